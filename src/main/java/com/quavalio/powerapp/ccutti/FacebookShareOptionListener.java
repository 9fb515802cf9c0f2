/*
 * Each instance is made for one row position. A click passes that position and the fixed option 2
 * to the activity's shareItem and ignores the clicked view.
 */
package com.quavalio.powerapp.ccutti;

import android.view.View;

/**
 * Share option 2, the Facebook row, for the item at position.
 */
class FacebookShareOptionListener implements View.OnClickListener {
    final ShareMenuListener owner;
    final int position;

    FacebookShareOptionListener(ShareMenuListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.shareItem(position, 2);
    }
}
