package com.quavalio.powerapp.ccutti.adapter;

import android.view.View;

/**
 * Hides every image view and clears the URL. The empty URL makes bindView skip this image from
 * then on, so it is not requested again.
 */
class HideProgressRunnable implements Runnable {
    final ImageLoadListener listener;
    HideProgressRunnable(ImageLoadListener listener){
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.holder.image.setVisibility(View.GONE);
        listener.holder.smallImage.setVisibility(View.GONE);
        listener.holder.loadingLayout.setVisibility(View.GONE);
        // 오류가 나는 이미지일 경우 다시 load 하는 것을 방지하기 위해 이미지 경로를 초기화
        listener.adapter.items.get(listener.position).setImageUrl("");
        listener.adapter.notifyDataSetChanged();
    }
}
