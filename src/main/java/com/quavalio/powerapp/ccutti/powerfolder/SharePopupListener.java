/*
 * Opens the share popup for one bookmark when the adapter reports a share click. The popup shows
 * only the options that AppConfig.settingsMap allows, and each option gets its own click listener
 * carrying the item. Those listeners reach BookMarkActivity through this object's activity field
 * and call shareBookmark with a target code.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quavalio.powerapp.ccutti.R;
import com.quavalio.powerapp.ccutti.db.PushItem;
import com.quavalio.powerapp.ccutti.util.AppConfig;

class SharePopupListener implements BookmarkAdapter.OnShareListener {

	BookMarkActivity activity;
	public SharePopupListener (BookMarkActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onShareClick (final PushItem item, View v) {
		final LayoutInflater popupInflater = LayoutInflater.from (activity.context);
		final View view = popupInflater.inflate(R.layout.share_view, null);

		// 팝업창을 생성
		final PopupWindow popupWindow = new PopupWindow (view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// The popup is focusable and sized to its content; the transparent background leaves only
		// the inflated layout visible.
		popupWindow.setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));

		int[] location = new int[2];
		v.getLocationInWindow (location);
		// Shown at the anchor's window coordinates, moved up by 42 dp. Example: an anchor at y 500
		// on a 320 dpi screen puts the popup at y 500 - 84 = 416.
		popupWindow.showAtLocation (v, Gravity.NO_GRAVITY, location[0], location[1] - (int) activity.dpToPx (42f));

		LinearLayout kakaoLinear = (LinearLayout) view.findViewById(R.id.kakao_linear);
		LinearLayout kakaoStoryLinear = (LinearLayout) view.findViewById(R.id.story_linear);
		LinearLayout facebookLinear = (LinearLayout) view.findViewById(R.id.facebook_linear);
		LinearLayout twitterLinear = (LinearLayout) view.findViewById(R.id.tw_linear);
		LinearLayout instagramLinear = (LinearLayout) view.findViewById(R.id.insta_linear);

		// An option is hidden only when its setting is exactly the string false; any other value
		// keeps it shown.
		if (AppConfig.settingsMap.get (AppConfig.useShareKaKey).equals ("false")) { kakaoLinear.setVisibility(View.GONE); }
		if (AppConfig.settingsMap.get (AppConfig.useShareFbKey).equals ("false")) { facebookLinear.setVisibility(View.GONE); }
		if (AppConfig.settingsMap.get (AppConfig.useShareTwKey).equals ("false")) { twitterLinear.setVisibility(View.GONE); }
		if (AppConfig.settingsMap.get (AppConfig.useShareKsKey).equals ("false")) { kakaoStoryLinear.setVisibility(View.GONE); }
		if (AppConfig.settingsMap.get (AppConfig.useShareInKey).equals ("false")) { instagramLinear.setVisibility(View.GONE); }
		// The link option also needs the script key, because shareBookmark passes that key to the
		// share page's script.
		if (AppConfig.settingsMap.get (AppConfig.kakaoJsKey).isEmpty ()) { kakaoLinear.setVisibility(View.GONE); }

		// Listeners are attached even to hidden options; a view set to GONE receives no clicks.
		kakaoLinear.setOnClickListener (new KakaoLinkClickListener (this, item));
		kakaoStoryLinear.setOnClickListener (new KakaoStoryClickListener (this, item));
		facebookLinear.setOnClickListener (new FacebookShareClickListener (this, item));
		twitterLinear.setOnClickListener (new TwitterShareClickListener (this, item));
		instagramLinear.setOnClickListener (new InstagramShareClickListener (this, item));
	}
}
