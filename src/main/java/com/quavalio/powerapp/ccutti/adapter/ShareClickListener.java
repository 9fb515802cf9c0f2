/*
 * Forwards a share-icon click to the host listener as onShare(position, view), passing the clicked
 * view; the click is ignored in select mode.
 */
package com.quavalio.powerapp.ccutti.adapter;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final PushHistoryAdapter adapter;
    final int position;
    ShareClickListener(PushHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        if(!adapter.selectMode)
        {
            adapter.listener.onShare(position, v);
        }

    }
}
