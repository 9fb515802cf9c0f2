package com.quavalio.powerapp.ccutti.adapter;

import android.content.Intent;
import android.view.View;

import com.quavalio.powerapp.ccutti.CommonWebView;
import com.quavalio.powerapp.ccutti.db.LocalPushItem;

/**
 * Opens CommonWebView in map mode for a location push. The location comes from the local database;
 * a push with no local entry opens nothing.
 */
class MapClickListener implements View.OnClickListener {
    final PushHistoryAdapter adapter;
    final LocalPushItem location;
    MapClickListener(PushHistoryAdapter adapter, LocalPushItem location) {
        this.adapter = adapter;
        this.location = location;
    }
    @Override
    public void onClick(View v) {
        if (location == null) return;
        Intent intent = new Intent(adapter.context, CommonWebView.class);
        intent.putExtra("isAd", false);
        intent.putExtra("isMap", true);
        intent.putExtra("mUrl", "http://pushapp.example/api/map.html");
        intent.putExtra("latitude", location.latitude);
        intent.putExtra("longitude", location.longitude);
        intent.putExtra("mTitle", location.description);
        adapter.context.startActivity(intent);
    }
}
