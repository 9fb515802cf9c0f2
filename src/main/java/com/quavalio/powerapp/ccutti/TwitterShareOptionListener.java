/*
 * Each instance keeps one row position, and a click hands it with the fixed option 3 to the
 * activity's shareItem, ignoring the view.
 */
package com.quavalio.powerapp.ccutti;

import android.view.View;

/**
 * Share option 3, the Twitter row, for the item at position.
 */
class TwitterShareOptionListener implements View.OnClickListener {
    final ShareMenuListener owner;
    final int position;

    TwitterShareOptionListener(ShareMenuListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.shareItem(position, 3);
    }
}
