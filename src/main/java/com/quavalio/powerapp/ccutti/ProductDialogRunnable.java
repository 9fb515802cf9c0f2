/*
 * Builds and shows a dialog of recently viewed products from the activity's historyList. It
 * inflates the layout, wires the close and cancel views to dismiss it, and sizes the window to 95
 * percent of the screen width. It then posts one ThumbnailGridBuilder per row to the content
 * layout, so rows are filled after run returns.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavalio.powerapp.ccutti.util.FontManager;

/**
 * 최근 본 상품 리스트를 표시하는 다이얼로그를 생성한다.
 * 상품 수에 따라 행 수를 결정하여 1행 또는 2행 레이아웃을 구성한다.
 */
class ProductDialogRunnable implements Runnable {
    final MainActivity activity;

    ProductDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null or empty list stops here with a toast, so the row logic below always sees at
        // least one product.
        if (this.activity.historyList == null || this.activity.historyList.isEmpty()) {
            Toast.makeText(MainActivity.appContext, "최근 본 상품이 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        Typeface titleFont = FontManager.getTypeface(MainActivity.appContext, FontManager.FontType.TITLE_FONT);
        Dialog dialog = new Dialog(MainActivity.appContext);
        View dialogView = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.powerfolder_product_dialog, null);
        LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.powerFolderProductDialog_contentLayout);
        TextView closeButton = (TextView) dialogView.findViewById(R.id.powerFolderProductDialog_closeTv);
        closeButton.setTypeface(titleFont);
        TextView cancelButton = (TextView) dialogView.findViewById(R.id.powerFolderProductDialog_cancleTv);
        closeButton.setOnClickListener(new DialogDismissClickListener(this, dialog));
        cancelButton.setOnClickListener(new DialogCloseClickListener(this, dialog));
        dialog.setContentView(dialogView);
        Context applicationContext = this.activity.getApplicationContext();
        this.activity.getApplicationContext();
        WindowManager windowManager = (WindowManager) applicationContext.getSystemService("window");
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Point size = new Point();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            windowManager.getDefaultDisplay().getSize(size);
            // Width is 95 percent of screenWidth, e.g. 1080 pixels gives 1026 after truncation to
            // int.
            params.width = (int) (this.activity.screenWidth * 0.95d);
        } else {
            params.width = (int) (this.activity.screenWidth * 0.95d);
        }
        dialog.getWindow().setAttributes(params);
        int rows = 1;
        // More than three products need a second row: three give one row, four give two, and the
        // count never exceeds two.
        if (this.activity.historyList.size() > 3) {
            rows = 2;
        }
        // Reset to 0 here, before any row builder is posted.
        this.activity.thumbnailIndex = 0;
        for (int i = 0; i < rows; i++) {
            LinearLayout rowLayout = new LinearLayout(MainActivity.appContext);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayout.setOrientation(0);
            if (i != 0) {
                // Each row after the first gets a 10 pixel top margin.
                rowParams.topMargin = 10;
            }
            rowLayout.setLayoutParams(rowParams);
            // post queues the builder on the UI thread's message queue, so it runs after this
            // method, not inside the loop.
            contentLayout.post(new ThumbnailGridBuilder(this, contentLayout, dialog, rowLayout));
        }
        dialog.show();
    }
}
