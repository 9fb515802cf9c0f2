/*
 * Runs on the UI thread when an image load completes. It hides the loading layout and stores the
 * bitmap's width as the item's priority and its height as its retry count.
 */
package com.quavalio.powerapp.ccutti.adapter;

import android.graphics.Bitmap;
import android.view.View;

class SetImageSizeRunnable implements  Runnable {
    final ImageLoadListener listener;
    final Bitmap bitmap;
    SetImageSizeRunnable(ImageLoadListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }
    @Override
    public void run() {
        listener.holder.loadingLayout.setVisibility(View.GONE);

        listener.adapter.items.get(listener.position).setPriority(bitmap.getWidth());
        listener.adapter.items.get(listener.position).setRetryCount(bitmap.getHeight());

        // A positive width triggers a rebind that shows the image in the small or large view; a
        // zero width leaves priority 0, so a later bind loads the image again.
        if(bitmap.getWidth() > 0){
            listener.adapter.notifyDataSetChanged();
        }
    }
}
