/*
 * Runs on the UI thread when an image load starts and shows the loading layout of the row that
 * started it.
 */
package com.quavalio.powerapp.ccutti.adapter;

import android.view.View;

class ShowImageRunnable implements Runnable {
    final ImageLoadListener listener;
    ShowImageRunnable(ImageLoadListener listener){
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.holder.loadingLayout.setVisibility(View.VISIBLE);
    }
}
