/*
 * Fills one row of three square thumbnails in the dialog and adds it to the container. Cells are
 * read from the activity's favorite and history lists starting at thumbnailIndex, which is shared
 * and advanced for every cell, so each run goes on where the last one stopped. It must run after
 * the container has been laid out, because a zero width gives zero-size cells.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.quavalio.powerapp.ccutti.util.AppConfig;

class ThumbnailGridBuilder implements Runnable {

    final ProductDialogRunnable host;
    final LinearLayout container;
    final Dialog dialog;
    final LinearLayout gridLayout;

    ThumbnailGridBuilder(ProductDialogRunnable host, LinearLayout container, Dialog dialog, LinearLayout gridLayout) {
        this.host = host;
        this.container = container;
        this.dialog = dialog;
        this.gridLayout = gridLayout;
    }

    @Override
    public void run() {
        int containerWidth = container.getWidth();
        for (int i = 0; i < 3; i++) {
            ImageView iv = new ImageView(MainActivity.appContext);
            // Each cell is a third of the container width: 900 px gives 300 px squares, and 1000
            // px gives 333 px with 1 px left over.
            iv.setLayoutParams(new LinearLayout.LayoutParams((containerWidth)/3, (containerWidth)/3));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            try {
                // A null favorite entry gives an empty transparent cell with no tap action.
                if (host.activity.favoriteList.get(host.activity.thumbnailIndex) == null) {
                    iv.setBackgroundColor(0);
                } else {
                    String thumbnailHistory = AppConfig.homeUrl + host.activity.historyList.get(host.activity.thumbnailIndex);
                    String thumbnailFavorite = AppConfig.homeUrl + host.activity.favoriteList.get(host.activity.thumbnailIndex);
                    GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(iv);
                    // The picture comes from the favorite entry, while the tap target in the tag
                    // comes from the history entry at the same index.
                    Glide.with(MainActivity.appContext).load(thumbnailFavorite).into(target);
                    iv.setTag(AppConfig.homeUrl + host.activity.historyList.get(host.activity.thumbnailIndex));
                    iv.setOnClickListener(new ThumbnailClickListener(this));
                }
            } catch (Exception ex) {
                iv.setBackgroundColor(0);
                ex.printStackTrace();
            }
            gridLayout.addView(iv);
            // Advances for blank and failed cells too, so list positions stay matched to grid
            // positions.
            host.activity.thumbnailIndex++;
        }
        container.addView(gridLayout);
    }
}
