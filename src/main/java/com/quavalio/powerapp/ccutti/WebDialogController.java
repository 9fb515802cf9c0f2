/*
 * Owns a dialog shown over a WebView. It sizes the dialog to 90% of the display width with a y
 * offset of -70, and reacts when Back closes it. BackPressDialog dismisses itself, marks its
 * controller as back-pressed, clears AppState's menu-open flag and calls handleGoBack.
 * handleGoBack logs the current screen and URL, sends message 2 to the navigation handler and
 * resets the current screen to NONE.
 */
package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;
import android.webkit.WebView;

import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;

@SuppressLint("NewApi")
public class WebDialogController {

    protected MainActivity.NavigationListener handler;
    private WebView webView;
    private BackPressDialog dialog;
    private Activity activity;

    private boolean backPressed;

    /**
     * Does nothing while no dialog is set.
     */
    public void adjustDialogWidth() {
        if(dialog != null) {
            WindowManager windowManager = (WindowManager) activity.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            android.view.WindowManager.LayoutParams  layoutParams = dialog.getWindow().getAttributes();
            Point size = new Point();

            // Newer API levels measure the display through getSize, and older ones through the
            // deprecated getWidth. Both truncate, so a 1080 px wide display gives a width of 972.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {	// 90% sizing
                windowManager.getDefaultDisplay().getSize(size);
                int width = size.x;
                double target = 0.9;
                layoutParams.width = (int) (width * target);
            }
            else {		// 90% sizing
                layoutParams.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.9);
            }
            layoutParams.y = -70;

            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * handler must be set before this runs, because message 2 is sent to it with no null check.
     */
    private void handleGoBack() {
        AppState state = AppState.getInstance();

        AppUtil.log(AppUtil.LogLevel.ERROR, String.valueOf(state.getCurrentScreen()));
        AppUtil.log(AppUtil.LogLevel.ERROR, "onWebViewGoBackUrl", webView.getUrl());

        handler.sendEmptyMessage(2);

        AppState.getInstance().setCurrentScreen(AppState.ScreenType.NONE);
    }

    /**
     * Its controller field must be assigned before the user presses Back, because onBackPressed
     * dereferences it.
     */
    private class BackPressDialog extends Dialog {

        WebDialogController controller;
        protected BackPressDialog() {
            super(null);
        }

        @Override
        public void onBackPressed() {
            // The dialog closes before the controller's flag, the menu state and the navigation
            // are updated.
            dismiss();

            controller.backPressed = true;
            AppState.getInstance().setMenuOpen(false);
            controller.handleGoBack();
        }
    }
}
