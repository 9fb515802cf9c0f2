/*
 * Treats dimLayout's visibility as the open state: when it is VISIBLE the folder is closed, and in
 * any other state it is opened.
 */
package com.quavalio.powerapp.ccutti;

import android.view.View;

/**
 * 메뉴가 보이면 닫고, 아니면 연다.
 */
class ToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    ToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.dimLayout.getVisibility() == View.VISIBLE) {
            activity.setFolderOpen(false);
        } else {
            activity.setFolderOpen(true);
        }
    }
}
