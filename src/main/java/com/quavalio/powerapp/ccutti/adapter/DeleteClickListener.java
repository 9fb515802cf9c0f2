/*
 * Removes a keyword when its row's delete button is clicked, but only while the adapter is
 * enabled, then asks KeywordActivity to refresh its list.
 */
package com.quavalio.powerapp.ccutti.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavalio.powerapp.ccutti.KeywordActivity;

class DeleteClickListener implements View.OnClickListener {
    final KeywordAdapter adapter;
    DeleteClickListener(KeywordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if(adapter.enabled)
        {
            // The row position is found at click time by walking up two parents from the button to
            // the ListView, so this depends on the row layout's nesting.
            View view = (View)v.getParent();
            LinearLayout layout = (LinearLayout)view.getParent();
            ListView listView = (ListView)layout.getParent();
            int position = listView.getPositionForView(view);

            ((KeywordActivity)adapter.context).removeKeyword(position);
            ((KeywordActivity)adapter.context).refreshKeywordList();
        }
    }
}
