/*
 * Forwards a receive-button click as onReceive(position) to the adapter's host listener, but
 * ignores it while the adapter is in select mode.
 */
package com.quavalio.powerapp.ccutti.adapter;

import android.view.View;

class ReceiveClickListener implements View.OnClickListener {
    final PushHistoryAdapter adapter;
    final int position;
    ReceiveClickListener(PushHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        if(!adapter.selectMode)
        {
            adapter.listener.onReceive(position);
        }

    }
}
