/*
 * Opens a push's link page in the shared WebView when the row's direct button is clicked. It does
 * so only outside select mode and only when the adapter passed true, which it does when the item
 * has a non-empty link URL.
 */
package com.quavalio.powerapp.ccutti.adapter;

import android.view.View;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;

class DirectClickListener implements View.OnClickListener {
    final PushHistoryAdapter adapter;
    final int position;
    final boolean hasImage;
    DirectClickListener(PushHistoryAdapter adapter, int position, boolean hasImage) {
        this.adapter = adapter;
        this.position = position;
        this.hasImage = hasImage;
    }
    @Override
    public void onClick(View v) {
        AppUtil.log(AppUtil.LogLevel.ERROR, "LoadUrl :"+AppConfig.homeUrl+"m/" + adapter.items.get(position).getLinkUrl());
        if(!adapter.selectMode && hasImage)
        {
            adapter.triggerView.performClick();
            // The page is homeUrl plus "m/" plus the item's link path, for example homeUrl + "m/"
            // + "event1.html"; triggerView is clicked before the page loads.
            AppState.getInstance().getWebView().loadUrl(AppConfig.homeUrl+"m/" + adapter.items.get(position).getLinkUrl());
        }

    }
}
