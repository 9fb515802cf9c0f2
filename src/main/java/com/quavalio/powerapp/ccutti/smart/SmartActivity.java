/*
 * Ends itself inside onCreate right after the superclass call and never sets a content view, so
 * each start creates and destroys one instance.
 */
package com.quavalio.powerapp.ccutti.smart;

import android.app.Activity;
import android.os.Bundle;

/**
 * Keep-alive activity without a screen: SmartService starts it while the screen is off, and it
 * finishes at once.
 */
public class SmartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
