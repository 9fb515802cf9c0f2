/*
 * Dialog button listener built around a LoginActivity.LoginTask; its onClick body is empty, so
 * pressing the button runs no code here.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
    final LoginActivity.LoginTask loginState;

    IgnoreClickListener(LoginActivity.LoginTask loginState) {
        this.loginState = loginState;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
