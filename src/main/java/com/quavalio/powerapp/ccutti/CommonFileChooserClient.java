/*
 * Chrome client for CommonWebView that serves page file-upload requests and JavaScript alert and
 * confirm dialogs. An upload request stores the page's callback and a fresh camera output file on
 * the activity. It then launches a chooser that lists an image picker plus every camera app, and
 * the activity receives the outcome under request code 10001. Alerts and confirms are shown as
 * native dialogs whose buttons settle the JsResult through the listener classes.
 */
package com.quavalio.powerapp.ccutti;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class CommonFileChooserClient extends WebChromeClient {

    
    final CommonWebView activity;

    CommonFileChooserClient(CommonWebView activity) {
        this.activity = activity;
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        this.openChooser(callback);
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType) {
        this.openChooser(callback);
    }

    // Offers the camera apps alongside an image picker; a photo is written to cameraFile
    private void openChooser(ValueCallback<Uri> callback) {
        // The callback is held on the activity so the result handling can pass the chosen Uri back
        // to the page.
        this.activity.filePathCallback = callback;
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "test");
        if(!dir.exists()) {
            dir.mkdir();
        }

        // The file is named from the current epoch milliseconds, as photo_<millis>.jpg, so each
        // request gets a distinct file in the test directory.
        this.activity.cameraFile = new File(dir, "photo_" + (new Date()).getTime() + ".jpg");
        ArrayList cameraIntents = new ArrayList();
        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // One copy of the capture intent is made per installed camera app; each copy is pinned to
        // that app's component and told to write the photo to cameraFile.
        List resolveInfos = this.activity.getPackageManager().queryIntentActivities(captureIntent, 0);
        Iterator iterator = resolveInfos.iterator();

        while(iterator.hasNext()) {
            ResolveInfo info = (ResolveInfo)iterator.next();
            String packageName = info.activityInfo.packageName;
            Intent cameraIntent = new Intent(captureIntent);
            cameraIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            cameraIntent.setPackage(packageName);
            cameraIntent.putExtra("output", Uri.fromFile(this.activity.cameraFile));
            cameraIntents.add(cameraIntent);
        }

        Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
        contentIntent.addCategory("android.intent.category.OPENABLE");
        contentIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(contentIntent, "File Chooser");
        // The camera intents appear as extra choices alongside the GET_CONTENT image picker in the
        // same chooser.
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[])cameraIntents.toArray(new Parcelable[0]));
        this.activity.startActivityForResult(chooserIntent, 10001);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        (new AlertDialog.Builder(this.activity)).setMessage(message).setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result)).setCancelable(false).create().show();
        // Returning true tells WebView this client shows the dialog. Because the dialog cannot be
        // cancelled, the user must press a button, so the JsResult is always settled.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        (new AlertDialog.Builder(this.activity)).setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result)).setNegativeButton(android.R.string.cancel, new JsConfirmCancelListener(this, result)).setCancelable(false).create().show();
        return true;
    }
}
