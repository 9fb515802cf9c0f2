/*
 * Handles three row events from the push history list adapter. onShare pops up a share menu above
 * the tapped view, hides each channel that settings disable and wires every channel to its own
 * listener with the row position. onCheck flips a row's silent flag and recomputes the activity's
 * allChecked state and header icon. onReceive starts a PushRegisterTask for a visible row when
 * AppState reports loading, and otherwise asks the user to log in. All three index activity.items
 * by the position the adapter passes.
 */
package com.quavalio.powerapp.ccutti;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavalio.powerapp.ccutti.adapter.PushHistoryAdapter;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.PushRegisterTask;

class ShareMenuListener implements PushHistoryAdapter.Listener {
    final PushHistoryActivity activity;

    ShareMenuListener(PushHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShare(final int position, final View v) {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.share_view, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Colour 0 is fully transparent, so only the share_view layout itself is drawn.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Positioned in window coordinates 42dp above the anchor's top-left corner; for an anchor
        // at (100, 500), if dpToPx(42) gives 84, the popup's corner lands at (100, 416).
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - (int) activity.dpToPx(42.0F));

        LinearLayout kakao_linear = popupView.findViewById(R.id.kakao_linear);
        LinearLayout story_linear = popupView.findViewById(R.id.story_linear);
        LinearLayout facebook_linear = popupView.findViewById(R.id.facebook_linear);
        LinearLayout tw_linear = popupView.findViewById(R.id.tw_linear);
        LinearLayout insta_linear = popupView.findViewById(R.id.insta_linear);

        // Each flag hides its channel only when the stored value is exactly "false"; any other
        // value keeps the channel shown.
        if (AppConfig.settingsMap.get(AppConfig.useShareKaKey).equals("false")) {
            kakao_linear.setVisibility(View.GONE);
        }
        if (AppConfig.settingsMap.get(AppConfig.useShareFbKey).equals("false")) {
            facebook_linear.setVisibility(View.GONE);
        }
        if (AppConfig.settingsMap.get(AppConfig.useShareTwKey).equals("false")) {
            tw_linear.setVisibility(View.GONE);
        }
        if (AppConfig.settingsMap.get(AppConfig.useShareKsKey).equals("false")) {
            story_linear.setVisibility(View.GONE);
        }
        // Instagram also needs the row to have a non-null, non-empty image URL.
        if (AppConfig.settingsMap.get(AppConfig.useShareInKey).equals("false") || activity.items.get(position).getImageUrl() == null || activity.items.get(position).getImageUrl().isEmpty()) {
            insta_linear.setVisibility(View.GONE);
        }
        // Kakao is hidden whenever the app key is empty, even if useShareKaKey allows it.
        if (AppConfig.settingsMap.get(AppConfig.kakaoJsKey).isEmpty()) {
            kakao_linear.setVisibility(View.GONE);
        }

        // Listeners are attached to hidden rows as well, but a GONE view receives no clicks.
        kakao_linear.setOnClickListener(new KakaoShareOptionListener(this, position));
        story_linear.setOnClickListener(new StoryShareOptionListener(this, position));
        facebook_linear.setOnClickListener(new FacebookShareOptionListener(this, position));
        tw_linear.setOnClickListener(new TwitterShareOptionListener(this, position));
        insta_linear.setOnClickListener(new RowClickListener(this, position));
    }

    @Override
    public void onCheck(int position) {
        // The row is toggled and the list redrawn before the header state is recomputed.
        activity.items.get(position).setSilent(!activity.items.get(position).isSilent());
        activity.adapter.notifyDataSetChanged();

        // allChecked is true only if every row is silent; the loop stops at the first non-silent
        // row, and an empty list leaves it true.
        boolean checked = true;
        int i = 0;
        while (true) {
            if (i >= activity.items.size()) {
                break;
            }
            if (!activity.items.get(i).isSilent()) {
                checked = false;
                break;
            }
            i++;
        }
        activity.allChecked = checked;

        // The header shows a checked square when all rows are silent, otherwise an empty one.
        if (activity.allChecked) {
            ((TextView) activity.findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_selectedCheckSquare);
        } else {
            ((TextView) activity.findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_emptySquare);
        }
    }

    @Override
    public void onReceive(int position) {
        // Taps on rows that are not visible are ignored.
        if (activity.items.get(position).isVisible()) {
            if (AppState.getInstance().isLoading()) {
                int notifyId = activity.items.get(position).getNotifyId();
                PushRegisterTask task = new PushRegisterTask(activity, notifyId, position);
                // Results come back through an inner ReadStateHandler of the activity, and the
                // row's category is the task's parameter.
                task.setHistoryHandler(activity.new ReadStateHandler());
                task.execute(activity.items.get(position).getCategory());
            } else {
                // The message says login is required to receive the benefit; the positive button
                // reads Cancel and only closes, while the negative Login button runs
                // ExitDialogListener.
                new AlertDialog.Builder(activity)
                        .setMessage("혜택을 받으려면 로그인이 필요합니다.")
                        .setCancelable(false)
                        .setPositiveButton("취소", null)
                        .setNegativeButton("로그인", new ExitDialogListener(this))
                        .create().show();
            }
        }
    }
}
