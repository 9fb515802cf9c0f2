/*
 * Starts a download requested from the main activity's web view, following the same steps as the
 * popup listener but without closing any window. It needs storage permission from Android M on,
 * gets the file name from a background lookup that may time out, falls back to URLUtil's guess,
 * and queues the file in the public Downloads folder via DownloadManager, showing a toast.
 */
package com.quavalio.powerapp.ccutti;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class FileDownloadListener implements DownloadListener {

    final MainActivity activity;

    FileDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Uses request code 1; this call returns without downloading.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            String filename;
            // Encoding spaces first means the name lookup, the cookie lookup and Uri.parse all see
            // the same URL.
            url = url.replace(" ", "%20");

            AsyncTask<String, Void, String> nameTask = new MainActivity.FileNameFetchTask();
            nameTask.execute(url);
            try {
                // Waits on the background task for up to WAIT_SECONDS; interruption, task failure,
                // cancellation and timeout all end with an empty name.
                filename = nameTask.get(MainActivity.FileNameFetchTask.WAIT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                filename = "";
            } catch (ExecutionException e) {
                e.printStackTrace();
                filename = "";
            } catch (CancellationException e) {
                e.printStackTrace();
                filename = "";
            } catch (TimeoutException e) {
                // the server is slow to name the file: the name comes from the URL below
                filename = "";
            }

            String newfilename;
            // A name from the lookup wins; an empty or null one is replaced by a guess built from
            // the URL, Content-Disposition and MIME type.
            if (filename != null && filename.hashCode() != "".hashCode()) {
                newfilename = filename;
            } else {
                newfilename = URLUtil.guessFileName(url, contentDisposition, mimetype);
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimetype);
            String cookie = CookieManager.getInstance().getCookie(url);
            request.addRequestHeader("Cookie", cookie);
            request.addRequestHeader("User-Agent", userAgent);
            request.setDescription("Downloading File");
            request.setTitle(newfilename);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file lands in the public Downloads folder under the chosen name, with a
            // notification shown while it runs and after it completes.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, newfilename);
            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm != null) {
                dm.enqueue(request);
            }
            // The toast is shown even if no DownloadManager was found.
            Toast.makeText(activity.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
        }
    }
}
