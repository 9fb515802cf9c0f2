/*
 * Shows an item menu when the user long-presses an image in a WebView and passes the choice to
 * ImageContextMenuListener. Only image hits and images inside links open the menu; all other hits
 * are ignored.
 */
package com.quavalio.powerapp.ccutti;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;

import com.quavalio.powerapp.ccutti.util.AppUtil;

class ImageLongClickListener implements View.OnLongClickListener {

    final MainActivity activity;

    ImageLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
        AppUtil.log(AppUtil.LogLevel.ERROR, "getExtra = " + hitTestResult.getExtra() + "\t\t Type=" + hitTestResult.getType());
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("아래 항목을 선택하세요.");
            // Item order sets the indexes ImageContextMenuListener acts on: save, copy, then view.
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item);
            adapter.add("이미지 저장");
            adapter.add("이미지 복사");
            adapter.add("이미지보기");
            // The hit result is captured now because a later long press replaces the WebView's hit
            // test.
            builder.setAdapter(adapter, new ImageContextMenuListener(this, adapter, hitTestResult));
            builder.show();
        }
        // Returning false leaves the long press unconsumed, so the WebView's own handling still
        // runs.
        return false;
    }
}
