/*
 * Opens a push's link page in the shared WebView when the large image is tapped. It does so only
 * outside select mode and only when the adapter passed true, which happens when the item has a
 * non-empty link.
 */
package com.quavalio.powerapp.ccutti.adapter;

import android.view.View;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;

class ImageClickListener implements View.OnClickListener {
    final PushHistoryAdapter adapter;
    final int position;
    final boolean hasImage;
    ImageClickListener(PushHistoryAdapter adapter, int position, boolean hasImage) {
        this.adapter = adapter;
        this.position = position;
        this.hasImage = hasImage;
    }
    @Override
    public void onClick(View v) {
        AppUtil.log(AppUtil.LogLevel.ERROR, "LoadUrl :" + AppConfig.homeUrl+"m/"+adapter.items.get(position).getLinkUrl());
        if(!adapter.selectMode && hasImage)
        {
            adapter.triggerView.performClick();
            // triggerView is clicked first, then the WebView loads homeUrl plus "m/" plus the
            // item's link path.
            AppState.getInstance().getWebView().loadUrl(AppConfig.homeUrl+"m/" + adapter.items.get(position).getLinkUrl());
        }

    }
}
