/*
 * Connects the file inputs and JavaScript dialogs of BlankActivity's page to native pickers and
 * alert dialogs. The older openFileChooser overloads store a single-file callback and open an
 * image picker. onShowFileChooser stores the multi-file callback and also offers the camera. Each
 * stored callback waits in the activity until its result handler answers it.
 */
package com.quavalio.powerapp.ccutti;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

/**
 * BlankActivity's chrome client: file choosers for the page's upload inputs (request codes 2000
 * and 1000, which BlankActivity.onActivityResult answers) and the page's alert/confirm dialogs.
 */
class UploadWebChromeClient extends WebChromeClient {

    final BlankActivity activity;

    UploadWebChromeClient(BlankActivity activity) {
        this.activity = activity;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // An empty accept type is passed, though the two-argument form ignores it.
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        activity.setUploadCallback(uploadMsg);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), 2000);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture hint is dropped, so this path offers no camera option.
        openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (activity.filePathCallback != null) {
            // A pending callback is answered with null before it is replaced, so the page's
            // earlier request ends with no file instead of being left open.
            activity.filePathCallback.onReceiveValue(null);
        }
        activity.filePathCallback = filePathCallback;

        // A camera shot is written to a new file whose path is kept in imagePath; the result
        // then carries no data and onActivityResult falls back to that path.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = activity.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent[] intentArray;
        // If createImageFile threw, only the picker is offered, and imagePath keeps whatever value
        // it held before.
        if (photoFile != null) {
            activity.imagePath = "file:" + photoFile.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            intentArray = new Intent[] { takePictureIntent };
        } else {
            intentArray = new Intent[0];
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        activity.startActivityForResult(chooserIntent, 1000);
        // Returning true tells the WebView that this client will answer filePathCallback.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Because the dialog is not cancelable, it closes only through its OK button, whose
        // listener answers the JsResult. Returning true tells the WebView the client shows the
        // dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, new JsResultConfirmListener(this, result)).setCancelable(false).create().show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, new UploadJsConfirmListener(this, result)).setNegativeButton(android.R.string.cancel, new JsDialogCancelListener(this, result)).setCancelable(false).create().show();
        return true;
    }
}
