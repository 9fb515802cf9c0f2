/*
 * Refreshes the main screen's member panel from the price state it is given, then syncs the
 * notification setting and the LED indicator; it touches views, so it must run on the UI thread.
 * When AppState reports loading and the menuUserInfoKey setting is "Y", it shows the stored user
 * name and ID and reveals the point, coupon, reserve and e-money rows only for non-empty values,
 * formatting whole numbers with digit grouping. The LED view is hidden when loading and ledOn both
 * hold, and animated otherwise.
 */
package com.quavalio.powerapp.ccutti;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.quavalio.powerapp.ccutti.util.AlimSetTask;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.text.NumberFormat;

class UiUpdateRunnable implements Runnable {
    final MainActivity.MainActivityPriceState activity;
    final PrefsHelper prefs;
    final String savedValue;
    final boolean ledOn;

    UiUpdateRunnable(MainActivity.MainActivityPriceState activity, PrefsHelper prefs, String savedValue, boolean ledOn) {
        this.activity = activity;
        this.prefs = prefs;
        this.savedValue = savedValue;
        this.ledOn = ledOn;
    }

    @Override
    public void run() {
        // A dialog held in joinListener is closed first, if one exists.
        if (activity.joinListener != null) {
            activity.joinListener.dismiss();
        }
        activity.activity.refreshScreen();

        if (AppState.getInstance().isLoading() && AppConfig.settingsMap.get(AppConfig.menuUserInfoKey).equals("Y")) {
            String userID = prefs.getString("PREF_USER_ID", "");
            String userName = prefs.getString("PREF_USER_NAME", "");

            // Missing prefs fall back to "", giving an empty name and "()" for the ID.
            activity.activity.userNameText.setText(userName + "");
            activity.activity.userIdText.setText("(" + userID + ")");
            // Every optional row starts hidden and the status text invisible, so only the values
            // checked below are shown again.
            activity.activity.statusText.setVisibility(View.INVISIBLE);
            activity.activity.firstTabLayout.setVisibility(View.VISIBLE);
            activity.activity.fourthTabLayout.setVisibility(View.GONE);
            activity.activity.reserveLayout.setVisibility(View.GONE);
            activity.activity.couponLayout.setVisibility(View.GONE);
            activity.activity.emoneyLayout.setVisibility(View.GONE);

            // The whole price layout is hidden when all four values are null or empty; userGroup
            // alone does not keep it visible.
            if ((activity.userReserve == null || activity.userReserve.isEmpty()) &&
                    (activity.userPoint == null || activity.userPoint.isEmpty()) &&
                    (activity.userCoupon == null || activity.userCoupon.isEmpty()) &&
                    (activity.userEmoney == null || activity.userEmoney.isEmpty())) {
                activity.activity.firstTabLayout.setVisibility(View.GONE);
            }

            // A non-empty userGroup is shown as the status text.
            if (activity.userGroup != null && !activity.userGroup.isEmpty()) {
                activity.activity.statusText.setVisibility(View.VISIBLE);
                activity.activity.statusText.setText(activity.userGroup);
            }

            // userPoint drives fourthTabLayout and pointText.
            if (activity.userPoint != null && !activity.userPoint.isEmpty()) {
                activity.activity.fourthTabLayout.setVisibility(View.VISIBLE);
                try {
                    // Formatting groups digits by locale, so "12345" becomes "12,345" in an
                    // English locale; non-numeric text or values beyond int range throw and are
                    // shown as received.
                    activity.activity.pointText.setText(NumberFormat.getIntegerInstance().format(Integer.parseInt(activity.userPoint)));
                } catch (Exception e) {
                    activity.activity.pointText.setText(activity.userPoint);
                }
            }

            if (activity.userCoupon != null && !activity.userCoupon.isEmpty()) {
                activity.activity.couponLayout.setVisibility(View.VISIBLE);
                try {
                    activity.activity.couponText.setText(NumberFormat.getIntegerInstance().format(Integer.parseInt(activity.userCoupon)));
                } catch (Exception e) {
                    activity.activity.couponText.setText(activity.userCoupon);
                }
            }

            // Reserve is written to firstTabText but reveals reserveLayout, not firstTabLayout.
            if (activity.userReserve != null && !activity.userReserve.isEmpty()) {
                activity.activity.reserveLayout.setVisibility(View.VISIBLE);
                try {
                    activity.activity.firstTabText.setText(NumberFormat.getIntegerInstance().format(Integer.parseInt(activity.userReserve)));
                } catch (Exception e) {
                    activity.activity.firstTabText.setText(activity.userReserve);
                }
            }

            if (activity.userEmoney != null && !activity.userEmoney.isEmpty()) {
                activity.activity.emoneyLayout.setVisibility(View.VISIBLE);
                try {
                    // The "장" suffix is added in both branches, so "3" becomes "3장".
                    activity.activity.emoneyText.setText(NumberFormat.getIntegerInstance().format(Integer.parseInt(activity.userEmoney)) + "장");
                } catch (Exception e) {
                    activity.activity.emoneyText.setText(activity.userEmoney + "장");
                }
            }
        }

        // Push the notification setting to the server when it differs from the stored one
        PrefsHelper prefs2 = new PrefsHelper(activity.activity);
        // The comparison reads a new PrefsHelper, while the value sent comes from the prefs passed
        // in; both default to "N".
        String savedAlimValue = prefs2.getString("PREF_ALIM_VALUE", "N");
        if (!savedAlimValue.equals(savedValue)) {
            AlimSetTask task1 = new AlimSetTask(activity.activity, false);
            // AlimSetTask runs in the background; the UI thread does not wait for it.
            task1.execute(prefs.getString("PREF_ALIM_VALUE", "N"));
        }

        ImageView ledOn2 = activity.activity.findViewById(R.id.ledonView);
        // Hiding needs both loading and ledOn; the animation loaded there is discarded, and any
        // running one is cleared and cancelled.
        if (AppState.getInstance().isLoading() && ledOn) {
            ledOn2.setVisibility(View.GONE);
            AnimationUtils.loadAnimation(activity.activity, R.anim.transparent);
            ledOn2.clearAnimation();
            ledOn2.animate().cancel();
        } else {
            ledOn2.setVisibility(View.VISIBLE);
            // Otherwise the indicator is shown and runs the transparent animation.
            ledOn2.startAnimation(AnimationUtils.loadAnimation(activity.activity, R.anim.transparent));
        }
    }
}
