package com.quavalio.powerapp.ccutti;

import android.view.View;

/**
 * Share option 3, the Twitter row, for the item at position.
 */
class ShareOptionListener3 implements View.OnClickListener {
    final ShareMenuListener owner;
    final int position;

    ShareOptionListener3(ShareMenuListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.shareItem(position, 3);
    }
}
