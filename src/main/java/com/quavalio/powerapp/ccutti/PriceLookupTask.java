/*
 * Reports a price to TrackingManager.trackReferrer together with the activity's lastUrl, the
 * one-time rkey, its stored input time, and the variable and address strings.
 */
package com.quavalio.powerapp.ccutti;

import com.cydaren.core.TrackingManager;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.text.ParseException;

class PriceLookupTask implements Runnable {

    final MainActivity.AndroidBridge owner;

    final String price;
    final String variable;
    final String address;

    PriceLookupTask(MainActivity.AndroidBridge owner, String price, String variable, String address) {
        this.owner = owner;
        this.price = price;
        this.variable = variable;
        this.address = address;
    }

    @Override
    public void run() {
        String mKey = "";
        String inputTime = "";
        // If reading the key throws ParseException, mKey stays empty and is still sent.
        try {
            mKey = AppUtil.getOneTimeRkey(this.owner.activity);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        AppUtil.log(AppUtil.LogLevel.ERROR, "get price :" + price);
        AppUtil.log(AppUtil.LogLevel.ERROR, "get value :" + this.owner.activity.lastUrl);
        AppUtil.log(AppUtil.LogLevel.ERROR, "get mKey :" + mKey);
        AppUtil.log(AppUtil.LogLevel.ERROR, "get var :" + variable);
        AppUtil.log(AppUtil.LogLevel.ERROR, "get addr :" + address);

        // The input time is read only when a key exists; with an empty key both values go out as
        // empty strings.
        if (!mKey.isEmpty()) {
            PrefsHelper prefsHelper = new PrefsHelper(this.owner.activity);
            inputTime = prefsHelper.getString("PREF__ONETIME__RKEY_INPUT_TIME", "");
        }

        // Arguments go in fixed positional order: price, an empty string, lastUrl, key, input
        // time, variable, address.
        TrackingManager.getInstance().trackReferrer(
                this.owner.activity,
                false,
                price,
                "",
                this.owner.activity.lastUrl,
                mKey,
                inputTime,
                variable,
                address
        );
    }
}
