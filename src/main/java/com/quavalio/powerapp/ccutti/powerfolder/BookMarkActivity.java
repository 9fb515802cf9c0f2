/*
 * Shows the stored bookmarks as a paged list and lets the user select, delete or share them.
 * loadBookmarks reads pages from PushHistoryDb into one PushItem list that the BookmarkAdapter
 * displays, and onScroll asks for the next page once the end of the list is visible. In edit mode
 * the buttons set a per-item flag, and the delete button reads that flag. Sharing goes through a
 * WebView that loads the site's share page: some targets call that page's script functions, while
 * others open ShareActivity with a share URL. initViews must run before loadBookmarks, because the
 * adapter is built with the share listener that initViews creates.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavalio.powerapp.ccutti.MainActivity;
import com.quavalio.powerapp.ccutti.R;
import com.quavalio.powerapp.ccutti.ShareActivity;
import com.quavalio.powerapp.ccutti.db.PushHistoryDb;
import com.quavalio.powerapp.ccutti.db.PushItem;
import com.quavalio.powerapp.ccutti.util.AesCrypto;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.FontManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class BookMarkActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * Set to this activity in onCreate; SharePopupListener reads it to inflate its popup.
	 */
	Context context;
	private ListView bookmarkList;
	/**
	 * Holds every page loaded so far; it is emptied only when an initial load finds rows.
	 */
	private ArrayList<PushItem> bookmarks;
	/**
	 * Each loadBookmarks call replaces this with a newly opened helper; the delete button reopens
	 * the most recent one.
	 */
	private PushHistoryDb dbHelper;
	private TextView editView;
	private TextView allCheckView;
	private TextView completeView;
	private TextView closeView;
	private TextView deleteView;
	/**
	 * Select-all state. The complete button forces it to true and then clicks select-all, so it
	 * ends false with every item unchecked.
	 */
	private boolean allChecked = false;
	private Cursor cursor;

	/**
	 * Row offset of the next page. An initial load that finds rows resets it to 0, and each
	 * non-empty page then advances it by 10.
	 */
	private int nextOffset = 0;
	/**
	 * Row count of the last non-empty page. onScroll zeroes it before loading, so a page that
	 * returns no rows leaves it at 0 and stops further scroll loads.
	 */
	private int lastPageCount = 0;

	/**
	 * True only while loadBookmarks runs, so scroll callbacks that arrive while a page is being
	 * added start no second load.
	 */
	private boolean loadingInProgress;

	private BookmarkAdapter adapter;

	private WebView webView;
	private BookmarkAdapter.OnShareListener sharePopupListener;
	/**
	 * Receives the results of the share-page script calls made in shareBookmark.
	 */
	private ValueCallback<String> scriptCallback = new ScriptResultCallback(this);

	/**
	 * Order matters: initViews finds the views and creates the share listener, and applyTitleFont
	 * and the first loadBookmarks both depend on them.
	 */
	@Override
	protected void onCreate (Bundle _state) {
		super.onCreate (_state);
		setContentView (R.layout.powerfolder_activity_bookmark);
		context = this;

		initViews ();

		applyTitleFont ();

		loadBookmarks (0, true);
	}

	private void initViews () {
		bookmarkList = (ListView) findViewById(R.id.bookmarkActivity_listView);
		bookmarkList.setOnScrollListener (this);

		editView = (TextView) findViewById(R.id.bookmarkActivity_tvEdit);
		editView.setOnClickListener (this);

		allCheckView = (TextView) findViewById(R.id.bookmarkActivity_tvAllCheck);
		allCheckView.setOnClickListener (this);

		deleteView = (TextView) findViewById(R.id.bookmarkActivity_tvDelete);
		deleteView.setOnClickListener (this);

		completeView = (TextView) findViewById(R.id.bookmarkActivity_tvComplete);
		completeView.setOnClickListener (this);

		closeView = (TextView) findViewById(R.id.bookmarkActivity_tvClose);
		closeView.setOnClickListener (this);

		// This WebView hosts the share page whose script functions shareBookmark calls.
		webView = (WebView) findViewById (R.id.bookmarkActivity_share_webview);

		// Runs before loadUrl so that the first request for the share page already carries the
		// extended user-agent.
		applyUserAgent ();

		webView.getSettings ().setJavaScriptEnabled (true);
		webView.setWebViewClient (new BookMarkWebViewClient (this));
		webView.setWebChromeClient (new BookMarkChromeClient (this));
		webView.loadUrl (AppConfig.homeUrl + "m/share.html");

		// Created here, before loadBookmarks builds the adapter that receives it.
		sharePopupListener = new SharePopupListener (this);
	}


	/**
	 * Appends the encrypted device suffix and a fixed app marker to the default user-agent. The
	 * endsWith check skips the append when the marker is already present, so this method never
	 * adds the suffix twice.
	 */
	private void applyUserAgent () {
		String userAgent = webView.getSettings ().getUserAgentString ();
		AppUtil.log (AppUtil.LogLevel.ERROR, "User-Agent before: " + webView.getSettings ().getUserAgentString ());
		if (userAgent.endsWith (";powerapp_build_20160615; makeshopapp")) {
			AppUtil.log (AppUtil.LogLevel.ERROR, "User-Agent : " + webView.getSettings ().getUserAgentString ());
		} else {
			webView.getSettings ().setUserAgentString (userAgent + ";" + getAppKeySuffix () + ";powerapp_build_20160615; makeshopapp");
			AppUtil.log (AppUtil.LogLevel.ERROR, "User-Agent after: " + webView.getSettings ().getUserAgentString ());
		}
	}

	/**
	 * Encrypts the device id with AesCrypto. If any of the listed crypto exceptions is thrown, the
	 * result stays empty and gets no prefix, so the user-agent then has an empty segment between
	 * two semicolons.
	 */
	private String getAppKeySuffix () {
		String appSuffixKey = "";

		try {
			appSuffixKey = AesCrypto.encrypt (AppUtil.getDeviceId2 (this), "AES_KEY_PLACEHOLDER");
		} catch (InvalidKeyException e) {
			e.printStackTrace ();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace ();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace ();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace ();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace ();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace ();
		} catch (BadPaddingException e) {
			e.printStackTrace ();
		}

		if (!appSuffixKey.isEmpty()) {
			appSuffixKey = "PowerApp_" + appSuffixKey;
		}

		// Line breaks are removed because the value is placed in the user-agent, which must stay
		// on one line.
		return appSuffixKey.replace("\n", "");
	}

	// _code: 0 KakaoTalk, 1 KakaoStory, 2 Facebook, 3 Twitter
	void shareBookmark (PushItem item, int _code) {

		// The item's message holds the bookmark URL, since loadBookmarks stores bookmark_url
		// there, and its title is the share text. When URL encoding fails, each branch falls back
		// to the raw strings.
		String encodingTitle ="";
		String encodingTitleBreak ="";
		String encodingUrl = "";
		String description = "";
		String mShareTitle = item.getTitle();
		String mShareDesc = item.getTitle()+"\n";
		String mShareDescBreak = item.getTitle()+"\n";
		String imgUrl = item.getImageUrl();
		String mShareURL = item.getMessage();

		AppUtil.log (AppUtil.LogLevel.ERROR,"mShareURL :"+mShareURL);
		AppUtil.log (AppUtil.LogLevel.ERROR,"mShareImg :"+imgUrl);

		// Chooses the image or the text variant of the page script depending on whether the item
		// has an image URL. Both variants pass the configured script key, the URL-encoded title
		// with its trailing newline, the encoded title, and the share URL twice without encoding.
		if (_code == 0) {
			String uri = "";

			if (imgUrl != null && !imgUrl.isEmpty ()) {
				try {
					encodingTitle = URLEncoder.encode(mShareDescBreak, "UTF-8");
					description = URLEncoder.encode(item.getTitle(), "UTF-8");
					encodingUrl = mShareURL;
				}catch(Exception e) {
					e.printStackTrace();
					encodingTitle = mShareDescBreak;
					description = item.getTitle();
					encodingUrl = mShareURL;
				}

				// Every argument passes through escapeScriptString so that it stays inside its
				// single-quoted JavaScript literal.
				uri = "javascript:sendToImg('" + escapeScriptString (AppConfig.settingsMap.get (AppConfig.kakaoJsKey)) + "','"
						+ escapeScriptString (encodingTitle) + "','" + escapeScriptString (description) + "','" + escapeScriptString (imgUrl) + "','200','200','" + escapeScriptString (encodingUrl) + "','" + escapeScriptString (mShareURL) + "')";
			} else {

				try {
					encodingTitle = URLEncoder.encode(mShareDescBreak, "UTF-8");
					description = URLEncoder.encode(item.getTitle(), "UTF-8");
					encodingUrl = mShareURL;
				}catch(Exception e) {
					e.printStackTrace();
					encodingTitle = mShareDescBreak;
					description = item.getTitle();
					encodingUrl = mShareURL;
				}
				uri = "javascript:sendToText('" + escapeScriptString (AppConfig.settingsMap.get (AppConfig.kakaoJsKey)) + "','"
						+ escapeScriptString (encodingTitle) + "','" + escapeScriptString (description) + "','" + escapeScriptString (encodingUrl) + "','" + escapeScriptString (mShareURL) + "')";
			}

			// The called function must be defined by the page currently loaded in webView.
			AppUtil.evaluateScript (webView,uri, scriptCallback);

		} else if (_code == 1) {

			// The image URL may be null in this branch; escapeScriptString turns a null into the
			// four-letter text null.
			try {
				encodingTitle = URLEncoder.encode(mShareTitle, "UTF-8");
				encodingUrl = URLEncoder.encode(item.getTitle(), "UTF-8");
				description = URLEncoder.encode(item.getTitle(), "UTF-8");
			}catch(Exception e) {
				e.printStackTrace();
				encodingTitle = mShareTitle;
				encodingUrl = item.getTitle();
				description = item.getTitle();
			}

			String uri = "javascript:send_kakao_story('" + escapeScriptString (mShareURL) + "','"
					+ escapeScriptString (encodingTitle) + "','" + escapeScriptString (encodingUrl) + "','" + escapeScriptString (description) + "','" + escapeScriptString (imgUrl) + "')";
			AppUtil.evaluateScript (webView,uri, scriptCallback);

		} else if (_code == 2) {

			try {
				// The share URL is URL-encoded once and placed in the u parameter; ShareActivity
				// receives the full address in its url extra.
				String url = "https://www.facebook.com/sharer.php?u=" + URLEncoder.encode(mShareURL, "UTF-8");
				Intent facebookIntent = new Intent(context, ShareActivity.class);
				facebookIntent.putExtra("url", url);
				startActivity(facebookIntent);
			}catch (Exception e) {
				e.printStackTrace();
			}

		} else if (_code == 3) {
			try {
				// from API 19 on the text is encoded twice
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
					encodingTitle = URLEncoder.encode(mShareDesc, "UTF-8");
					encodingUrl = URLEncoder.encode(mShareURL, "UTF-8");
				}else{
					encodingTitle = URLEncoder.encode(URLEncoder.encode(mShareDesc, "UTF-8"),"UTF-8");
					encodingUrl = URLEncoder.encode(URLEncoder.encode(mShareURL, "UTF-8"),"UTF-8");
				}
				// Text and URL are joined with no separator except the newline that ends the
				// title. Example: a title "a b" becomes a+b%0A after one encoding and a%2Bb%250A
				// after two.
				String url = "https://www.twitter.com/share?text=" + encodingTitle + encodingUrl;
				Intent twitterIntent = new Intent(context, ShareActivity.class);
				twitterIntent.putExtra("url", url);
				startActivity(twitterIntent);
			}catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Replaces control characters, both quote marks, backslash, angle brackets, percent, and the
	 * line and paragraph separators with a backslash-u escape of four hex digits, which JavaScript
	 * reads back as the same character, so no value can end its literal. For example, the
	 * apostrophe in it's becomes the six characters backslash, u, 0, 0, 2, 7. A null input becomes
	 * the text null through String.valueOf.
	 */
	private static String escapeScriptString (String _value) {
		String value = String.valueOf (_value);
		StringBuilder sb = new StringBuilder (value.length ());
		for (int i = 0; i < value.length (); i++) {
			char c = value.charAt (i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '%'
					|| c == '\u2028' || c == '\u2029') {
				sb.append (String.format ("\\u%04x", (int) c));
			} else {
				sb.append (c);
			}
		}
		return sb.toString ();
	}

	/**
	 * Scales by densityDpi/160, the baseline density, and does not round the result. Example: 42
	 * dp on a 480 dpi screen gives 42 x 3 = 126 px.
	 */
	float dpToPx (float dp) {
		Resources resources = getResources ();
		DisplayMetrics metrics = resources.getDisplayMetrics ();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	private void applyTitleFont () {
		Typeface tf = FontManager.getTypeface(context, FontManager.FontType.TITLE_FONT);

		editView.setTypeface(tf);
		allCheckView.setTypeface(tf);
		completeView.setTypeface(tf);
		deleteView.setTypeface(tf);
		closeView.setTypeface(tf);
	}

	/**
	 * Reads the page at offset from the database and appends its rows as PushItems. isInitial
	 * marks a reload from the top: if rows are found it clears the list first, and if none are
	 * found it shows the empty message instead of the list.
	 */
	public void loadBookmarks (int offset, boolean isInitial) {
		loadingInProgress = true;

		// The adapter and list are created on the first call only; later calls reuse them.
		if (adapter == null) {
			bookmarks = new ArrayList<PushItem> ();
			adapter = new BookmarkAdapter (context, bookmarks, sharePopupListener);
			bookmarkList.setAdapter (adapter);
		}

		dbHelper = new PushHistoryDb (this);
		dbHelper.open ();

		cursor = null;
		cursor = dbHelper.queryBookmarkPage (offset);

		int loadedCount = cursor.getCount ();
		this.loadedCount += loadedCount;
		if (loadedCount == 0) {
			if (isInitial) {
				bookmarkList.setVisibility (View.GONE);
				((TextView) findViewById (R.id.bookmarkActivity_tvEmptyMessage)).setVisibility (View.VISIBLE);
			}

		} else {
			if (isInitial) {
				nextOffset = 0;
				if (bookmarks != null && bookmarks.size () > 0) {
					bookmarks.clear ();
				}
			}

			((TextView) findViewById (R.id.bookmarkActivity_tvEmptyMessage)).setVisibility (View.GONE);
			bookmarkList.setVisibility (View.VISIBLE);

			// Columns map to PushItem fields: bookmark_url is stored as the message and
			// bookmark_imgurl as the image URL.
			while (cursor.moveToNext ()) {				
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String bookmarkTitle = cursor.getString(cursor.getColumnIndex("bookmark_title"));
				String bookmarkUrl = cursor.getString(cursor.getColumnIndex("bookmark_url"));
				String bookmarkImgUrl = cursor.getString(cursor.getColumnIndex("bookmark_imgurl"));

				PushItem item = new PushItem();
				item.setId(id);
				item.setTitle(bookmarkTitle);
				item.setMessage(bookmarkUrl);
				item.setImageUrl(bookmarkImgUrl);

				bookmarks.add (item);
			}
			dbHelper.close ();

			adapter.setBookmarks (bookmarks);

			// Example: a first page of 10 rows gives nextOffset 10 and lastPageCount 10, which
			// lets onScroll request offset 10. If that page returns 3 rows, the list holds 13
			// while nextOffset becomes 20, so onScroll's nextOffset <= size test fails and paging
			// stops.
			lastPageCount = loadedCount;
			nextOffset += 10;
		}

		// Runs the complete button's handler, which leaves edit mode and unchecks every item. As a
		// result every load, including the reload after a delete, ends outside edit mode with
		// nothing selected.
		completeView.performClick ();

		loadingInProgress = false;
	}

	/**
	 * Handles the five header buttons. Selection is stored in each PushItem's read flag:
	 * select-all sets it and delete reads it.
	 */
	@Override
	public void onClick (View _view) {

		switch (_view.getId()) {
			case R.id.bookmarkActivity_tvEdit:
				// Edit mode is refused with a toast when no bookmarks are loaded.
				if (bookmarks == null || bookmarks.size() == 0) {
					Toast.makeText(context, getResources().getString(R.string.bookmarkActivity_emptyTxt), Toast.LENGTH_SHORT).show();
					break;
				}
				setEditMode(true);
				break;

			case R.id.bookmarkActivity_tvAllCheck:
				allChecked = !allChecked;

				if (allChecked == true) {
					((TextView) findViewById(R.id.bookmarkActivity_tvAllCheck)).setText(R.string.fontAwesome_selectedCheckSquare);
				} else {
					((TextView) findViewById(R.id.bookmarkActivity_tvAllCheck)).setText(R.string.fontAwesome_emptySquare);
				}

				for (int i = 0; i < bookmarks.size(); i++) {
					bookmarks.get(i).setRead(allChecked);
				}
				adapter.notifyDataSetChanged();
				break;

			case R.id.bookmarkActivity_tvDelete:

				// Collects the ids of all selected items first, then deletes them within a single
				// open and close of the database.
				ArrayList<Integer> deleteItemList = new ArrayList<Integer> ();

				PushItem item = null;

				int size = bookmarks.size ();
				for (int i = 0; i < size; i++) {
					item = bookmarks.get(i);
					if (item.isRead()) {
						deleteItemList.add(item.getId());
					}
				}

				int deleteSize = deleteItemList.size();

				if (deleteSize == 0) {
					Toast.makeText(context, getString(R.string.bookmarkActivity_selectDeleteTxt), Toast.LENGTH_SHORT).show();
					break;
				}

				dbHelper.open();

				for (int i = 0; i < deleteSize; i++) {
					dbHelper.deleteBookmark(deleteItemList.get(i));
				}

				dbHelper.close();

				// The deleted count is placed directly before the localized completion text.
				Toast.makeText(context, deleteSize + getResources().getString(R.string.bookmarkActivity_deleteCompleteTxxt), Toast.LENGTH_SHORT).show();

				// Reloads from offset 0 so that the list and the paging state match the database
				// after the deletion.
				loadBookmarks (0, true);

				break;

			case R.id.bookmarkActivity_tvComplete:
				setEditMode(false);

				// Setting this to true first means the select-all click that follows toggles it to
				// false, which shows the empty-square icon and clears every item's flag.
				allChecked = true;
				allCheckView.performClick();

				break;

			case R.id.bookmarkActivity_tvClose:
				finish();
				break;
		}
	}

	/**
	 * Edit mode shows select-all, delete and complete and hides edit and close; normal mode does
	 * the reverse. The adapter is told the mode so it can redraw its rows.
	 */
	private void setEditMode (boolean _isEditMode) {

		int normalMode = (_isEditMode == true) ? View.GONE : View.VISIBLE;
		int editMode = (_isEditMode == true) ? View.VISIBLE : View.GONE;

		editView.setVisibility(normalMode);
		closeView.setVisibility(normalMode);

		allCheckView.setVisibility(editMode);
		deleteView.setVisibility(editMode);
		completeView.setVisibility(editMode);

		adapter.setEditMode(_isEditMode);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged (AbsListView view, int scrollState) {}

	/**
	 * The end of the list counts as visible when totalItemCount - visibleItemCount <=
	 * firstVisibleItem; for example, 10 items with 6 visible and item 4 first qualifies.
	 * nextOffset > 0 requires at least one non-empty page to have been loaded.
	 */
	@Override
	public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// load the next page once the end of the list is visible
		if (!loadingInProgress && totalItemCount != 0
				&& (totalItemCount - visibleItemCount) <= firstVisibleItem
				&& bookmarks != null && nextOffset <= bookmarks.size ()
				&& nextOffset > 0 && lastPageCount > 0) {
			// Zeroed before the load so that repeated scroll callbacks cannot request the same
			// page again; loadBookmarks restores it only if the page has rows.
			lastPageCount = 0;
			loadBookmarks (nextOffset, false);
		}
	}

	private int loadedCount = 0;


	/**
	 * Loads the URL into MainActivity's static WebView, which must already exist, and then closes
	 * this screen.
	 */
	public void openUrlInMain (String _url) {
		MainActivity.mainWebView.loadUrl (_url);
		finish ();
	}
}
