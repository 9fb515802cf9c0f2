/*
 * Dialog button handler that finishes IntroActivity when pressed, closing the intro screen.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

class IntroExitListener implements DialogInterface.OnClickListener {

    
    final IntroActivity activity;

     IntroExitListener(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
