/*
 * Dialog button listener that hides the invite check box on the LoginActivity that owns the given
 * CheckInviteTask. GONE also removes the box's layout space.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.view.View;

class HideViewClickListener implements DialogInterface.OnClickListener {
    final LoginActivity.CheckInviteTask state;

    HideViewClickListener(LoginActivity.CheckInviteTask state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        state.owner.inviteCheckBox.setVisibility(View.GONE);
    }
}
