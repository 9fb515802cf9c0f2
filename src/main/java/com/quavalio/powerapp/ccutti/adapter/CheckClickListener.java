/*
 * Forwards a click on a row's check box to the adapter's host listener as onCheck(position),
 * whether or not select mode is on.
 */
package com.quavalio.powerapp.ccutti.adapter;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
    final PushHistoryAdapter adapter;
    final int position;
    CheckClickListener(PushHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        adapter.listener.onCheck(position);
    }
}
