/*
 * Dialog button listener that finishes the login flow. It starts MainActivity with the task's
 * secure key and member key, the owner's direct link and a true status flag.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.content.Intent;

class MainLaunchClickListener implements DialogInterface.OnClickListener {
    final LoginActivity.LoginTask loginState;

    MainLaunchClickListener(LoginActivity.LoginTask loginState) {
        this.loginState = loginState;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(loginState.owner, MainActivity.class);
        intent.putExtra("msecurekey", loginState.secureKey);
        intent.putExtra("mkey", loginState.memberKey);

        intent.putExtra("direct_link", loginState.owner.directLink);

        intent.putExtra("status", true);

        loginState.owner.startActivity(intent);
        // Finishing after startActivity takes the login screen off the back stack, so Back in
        // MainActivity does not return to it.
        loginState.owner.finish();
    }
}
