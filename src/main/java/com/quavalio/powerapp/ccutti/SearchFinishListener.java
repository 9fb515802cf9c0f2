/*
 * Dialog button handler raised from FindAccountTask; pressing it finishes the SearchActivity that
 * the task belongs to, closing the search screen.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

class SearchFinishListener implements android.content.DialogInterface.OnClickListener {

    
    final SearchActivity.FindAccountTask outer;

    SearchFinishListener(SearchActivity.FindAccountTask task) {
        this.outer = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.outer.activity.finish();
    }
}
