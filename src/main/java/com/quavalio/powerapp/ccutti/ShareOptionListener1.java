package com.quavalio.powerapp.ccutti;

import android.view.View;

/**
 * Share option 1, the story row, for the item at position.
 */
class ShareOptionListener1 implements View.OnClickListener {
    final ShareMenuListener owner;
    final int position;

    ShareOptionListener1(ShareMenuListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.shareItem(position, 1);
    }
}
