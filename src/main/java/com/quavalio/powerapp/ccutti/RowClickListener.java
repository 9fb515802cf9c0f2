/*
 * Click handler for one share row: it calls the activity's shareItem with the row position fixed
 * at construction and 4 as the second argument.
 */
package com.quavalio.powerapp.ccutti;

import android.view.View;

class RowClickListener implements View.OnClickListener {

    
    final ShareMenuListener owner;
    final int position;

    RowClickListener(ShareMenuListener listener, int position) {
        this.owner = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.owner.activity.shareItem(this.position, 4);
    }
}
