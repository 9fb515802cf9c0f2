package com.quavalio.powerapp.ccutti.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Posts every callback to the UI thread through the loading layout of the row that started the
 * load: holder is the one bound for this position when the load began.
 */
class ImageLoadListener implements ImageLoadingListener {
    final PushHistoryAdapter adapter;
    final int position;
    final PushHistoryAdapter.PushHistoryViewHolder holder;
    ImageLoadListener(PushHistoryAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
        this.holder = adapter.holder;
    }
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        holder.loadingLayout.post(new ShowImageRunnable(ImageLoadListener.this));
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Load failures go to HideProgressRunnable; cancellation only hides the spinner.
        holder.loadingLayout.post(new HideProgressRunnable(ImageLoadListener.this));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.loadingLayout.post(new SetImageSizeRunnable(ImageLoadListener.this, loadedImage));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        holder.loadingLayout.post(new HideLoadingRunnable(ImageLoadListener.this));
    }
}
