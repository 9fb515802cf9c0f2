/*
 * Bound to one row position, a click calls shareItem(position, 1) on the owning menu's activity;
 * the clicked view is not used.
 */
package com.quavalio.powerapp.ccutti;

import android.view.View;

/**
 * Share option 1, the story row, for the item at position.
 */
class StoryShareOptionListener implements View.OnClickListener {
    final ShareMenuListener owner;
    final int position;

    StoryShareOptionListener(ShareMenuListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.shareItem(position, 1);
    }
}
