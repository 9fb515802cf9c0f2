/*
 * Made for one row position, this forwards a click as shareItem(position, 0) to the owning menu's
 * activity and ignores the clicked view.
 */
package com.quavalio.powerapp.ccutti;

import android.view.View;

/**
 * Share option 0, the Kakao row, for the item at position.
 */
class KakaoShareOptionListener implements View.OnClickListener {
    final ShareMenuListener owner;
    final int position;

    KakaoShareOptionListener(ShareMenuListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.shareItem(position, 0);
    }
}
