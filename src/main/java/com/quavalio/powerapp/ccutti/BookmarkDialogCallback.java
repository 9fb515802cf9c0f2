/*
 * Receives the og:image script result and opens a BookmarkDialog filled with the page title, the
 * current URL and the image path.
 */
package com.quavalio.powerapp.ccutti;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;

import com.quavalio.powerapp.ccutti.powerfolder.BookmarkDialog;

class BookmarkDialogCallback implements ValueCallback {

    final TitleCallback owner;

    BookmarkDialogCallback(TitleCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(Object o) {
        showBookmarkDialog((String) o);
    }

    /**
     * og:image 값으로 PowerFolder 북마크 저장 다이얼로그를 표시한다.
     * @param imageUrl og:image 값
     */
    public void showBookmarkDialog(String imageUrl) {
        String currentUrl = MainActivity.mainWebView.getUrl();
        String imagePath = null;
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // Strips every double quote from the JSON-serialized result, e.g. a value wrapped as
            // "a.jpg" becomes a.jpg; a null or empty value leaves imagePath null.
            imagePath = imageUrl.replace("\"", "");
        }
        // owner.owner reaches the MainActivity held by the ActionClickListener that started the
        // chain.
        View dialogView = ((LayoutInflater) owner.owner.activity.getSystemService("layout_inflater")).inflate(R.layout.powerfolder_bookmark_dialog, null);
        BookmarkDialog dialog = new BookmarkDialog(owner.owner.activity, dialogView);
        dialog.setBookmark(-1, owner.owner.activity.pageTitle, currentUrl, imagePath, true);
        dialog.show();
    }
}
