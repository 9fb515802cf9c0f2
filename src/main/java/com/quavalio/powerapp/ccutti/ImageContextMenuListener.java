/*
 * Carries out the choice made in the image long-press menu. Each choice uses the image URL from
 * the hit test: index 0 downloads it with the activity's ImageDownloadTask, index 1 copies the URL
 * text to the clipboard, and any other index opens it with a VIEW intent. The indexes must follow
 * the order in which ImageLongClickListener adds its menu items.
 */
package com.quavalio.powerapp.ccutti;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.quavalio.powerapp.ccutti.util.AppUtil;

class ImageContextMenuListener implements DialogInterface.OnClickListener {

    final ImageLongClickListener parent;
    final ArrayAdapter adapter;
    final WebView.HitTestResult hitResult;

    ImageContextMenuListener(ImageLongClickListener parent, ArrayAdapter adapter, WebView.HitTestResult hitResult) {
        this.parent = parent;
        this.adapter = adapter;
        this.hitResult = hitResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtil.log(AppUtil.LogLevel.ERROR, "id :" + which + ", name : " + ((String) adapter.getItem(which)));
        if (which == 0) {
            // A new task is created on each click because an AsyncTask can be run only once.
            parent.activity.new ImageDownloadTask().execute(hitResult.getExtra());
        } else if (which == 1) {
            ClipboardManager clipboard = (ClipboardManager) parent.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the image URL as plain text, not the image data.
            ClipData clip = ClipData.newPlainText("label", hitResult.getExtra());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(parent.activity, "클립보드에 복사 하였습니다.", Toast.LENGTH_SHORT).show();
        } else {
            // Any index other than 0 or 1 opens the URL in whatever app handles it.
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(hitResult.getExtra()));
            parent.activity.startActivity(viewIntent);
        }
    }
}
