package com.quavalio.powerapp.ccutti.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Posts every callback to the UI thread through the loading layout. Note that adapter.holder is
 * the holder from the most recent bind, which need not be the row for this position.
 */
class ImageLoadListener implements ImageLoadingListener {
    final PushHistoryAdapter adapter;
    final int position;
    ImageLoadListener(PushHistoryAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        adapter.holder.loadingLayout.post(new ShowImageRunnable(ImageLoadListener.this));
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Load failures go to HideProgressRunnable; cancellation only hides the spinner.
        adapter.holder.loadingLayout.post(new HideProgressRunnable(ImageLoadListener.this));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        adapter.holder.loadingLayout.post(new SetImageSizeRunnable(ImageLoadListener.this, loadedImage));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        adapter.holder.loadingLayout.post(new HideLoadingRunnable(ImageLoadListener.this));
    }
}
