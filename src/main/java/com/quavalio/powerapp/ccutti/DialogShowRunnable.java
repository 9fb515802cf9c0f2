/*
 * Shows the activity's alertDialog once. dialogShown is set before show(), so while the flag stays
 * true, later runs do nothing.
 */
package com.quavalio.powerapp.ccutti;

/**
 * 다이얼로그를 아직 표시하지 않았으면 한 번 표시한다.
 */
class DialogShowRunnable implements Runnable {
    final MainActivity activity;

    DialogShowRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.dialogShown) {
            this.activity.dialogShown = true;
            this.activity.alertDialog.show();
        }
    }
}
