/*
 * Starts a file download that the child web view hands off, using the system DownloadManager. On
 * Android M and later, if storage write permission is missing, it only requests the permission and
 * returns. Otherwise it blocks for up to FileNameFetchTask.WAIT_SECONDS while a FileNameFetchTask
 * looks up a file name, and falls back to a name guessed from the URL. It then queues a request
 * carrying the page's cookies and user agent, shows a toast and closes the child window.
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

class DownloadStartListener implements DownloadListener {
    final ChildChromeClient host;

    DownloadStartListener(ChildChromeClient chromeClient) {
        host = chromeClient;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Without the permission, no download starts in this call; the page has to trigger it
        // again once the permission is granted.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (!(host.host.activity.getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))) {
            host.host.activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // Spaces are encoded so that the same string is valid for the task, Uri.parse and the
            // cookie lookup; for example "a b.pdf" becomes "a%20b.pdf".
            String trimmedUrl = url.replace(" ", "%20");
            AsyncTask<String, Void, String> task = new MainActivity.FileNameFetchTask();
            task.execute(trimmedUrl);

            // The empty start value means that any caught failure or timeout leaves the fallback
            // condition below true.
            String resultUrl = "";
            try {
                // This blocks the current call until the task returns or WAIT_SECONDS pass.
                resultUrl = task.get(MainActivity.FileNameFetchTask.WAIT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (ExecutionException e2) {
                e2.printStackTrace();
            } catch (CancellationException e3) {
                e3.printStackTrace();
            } catch (TimeoutException e4) {
                // the server is slow to name the file: the name comes from the URL below
            }

            // A null or empty name falls back to URLUtil.guessFileName, which uses the URL, the
            // Content-Disposition header and the MIME type.
            if ((resultUrl == null) || (resultUrl.hashCode() == "".hashCode())) {
                resultUrl = URLUtil.guessFileName(trimmedUrl, contentDisposition, mimetype);
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(trimmedUrl));
            request.setMimeType(mimetype);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(trimmedUrl);
            // The WebView's cookies for this URL go with the request, so the download runs in the
            // same session as the page.
            request.addRequestHeader("Cookie", cookie);
            request.addRequestHeader("User-Agent", userAgent);
            request.setDescription("Downloading File");
            request.setTitle(resultUrl);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(1);
            // The file is saved in the public Downloads directory under the resolved name, which
            // is also the notification title.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, resultUrl);

            DownloadManager downloadManager = (DownloadManager) host.host.activity.getSystemService(Context.DOWNLOAD_SERVICE);

            // getSystemService can return null; then nothing is queued, but the toast still shows
            // and the window still closes.
            if (downloadManager != null) {
                downloadManager.enqueue(request);
            }

            Toast.makeText(
                    host.host.activity.getApplicationContext(),
                    "Downloading File", Toast.LENGTH_LONG).show();
            host.host.activity.childWebView.closeWindow();
        }
    }
}
