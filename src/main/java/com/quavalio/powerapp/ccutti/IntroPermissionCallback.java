/*
 * Called when UserNameLoader finishes; IntroActivity's app info is set up first, and only then
 * does the app move to the main screen.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.UserNameLoader;

class IntroPermissionCallback implements UserNameLoader.OnUserNameListener {

    
    final IntroActivity activity;

    IntroPermissionCallback(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public void onFinished() {
        activity.initAppInfo();
        activity.goToMain();
    }
}
