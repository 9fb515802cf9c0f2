/*
 * Dismisses the product dialog it was built with; ProductDialogRunnable attaches it to the close
 * text view and passes in the Dialog to close.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Dialog;
import android.view.View;

/**
 * 상품 다이얼로그의 닫기 버튼 클릭 시 다이얼로그를 닫는다.
 */
class DialogDismissClickListener implements View.OnClickListener {
    final ProductDialogRunnable owner;
    final Dialog dialog;

    DialogDismissClickListener(ProductDialogRunnable productDialogRunnable, Dialog dialog) {
        this.owner = productDialogRunnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
