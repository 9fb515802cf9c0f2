/*
 * Dismisses the thumbnail dialog and loads the URL stored in the tapped thumbnail's tag in the
 * main WebView.
 */
package com.quavalio.powerapp.ccutti;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {

    final ThumbnailGridBuilder grid;

    ThumbnailClickListener(ThumbnailGridBuilder grid) {
        this.grid = grid;
    }

    @Override
    public void onClick(View view) {
        grid.dialog.dismiss();
        MainActivity.mainWebView.loadUrl(view.getTag().toString());
    }
}
