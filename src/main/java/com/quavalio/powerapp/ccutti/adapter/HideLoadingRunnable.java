/*
 * Runs on the UI thread after an image load is cancelled and hides the loading layout of the row
 * that started that load.
 */
package com.quavalio.powerapp.ccutti.adapter;

import android.view.View;

class HideLoadingRunnable implements  Runnable {
    final ImageLoadListener listener;
    HideLoadingRunnable(ImageLoadListener listener){
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.holder.loadingLayout.setVisibility(View.GONE);
    }
}
