package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import com.quavalio.powerapp.ccutti.util.AppPreferences;
import com.quavalio.powerapp.ccutti.util.Config;
import com.quavalio.powerapp.ccutti.util.CustomWebView;
import com.quavalio.powerapp.ccutti.util.LogUtil;
import com.quavalio.powerapp.ccutti.util.WebLoadState;
import java.io.File;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends android.support.v7.app.l implements View.OnClickListener, View.OnTouchListener {

	private LinearLayout containerLayout;
	LinearLayout bottomLayout;
	int landscapeColumnHint;
	private FrameLayout folderContainer;
	ImageView fabImage;
	ImageView backgroundImage;
	LinearLayout dimLayout;
	DrawerLayout drawerLayout;
	/** 메인 웹뷰 */
	public static WebView mainWebView;
	private boolean busy;
	
	static Context appContext;
	private PageState uploadStep;
	/** 팝업웹뷰 */
	CustomWebView popupWebView;
	CustomWebView bottomBanner;
	/** 팝업웹뷰가 보여지고 있는지 상태값 */
	boolean isPopupShowing;
	boolean isLoggedIn;
	private long lastBackPressTime;
	private int cellWidth;
	private String barotalkName;
	private String appVersion;
	/* =========================================================== Methods */

	/**
	 * 폴더 메뉴 열기/닫기
	 * 
	 * @param isParamShow
	 */
	private void setFolderOpen(boolean isParamShow) {
		if (isParamShow) {
			String imagePath = getFilesDir()
					+ "/"
					+ new AppPreferences(MainActivity.this).getString(
							Config.FOLDER_CLOSE_ICON,
							"FOLDER_TYPE_URL_CLOSE_PATH") + ".png";
			loadIconOrDefault(fabImage, imagePath,
					R.drawable.powerfolder_close);
			// While the folder is open the web view gets a ConsumeTouchListener and its click
			// handlers are cleared. The close branch restores a ScrollTouchListener and resets
			// busy, which onKeyDown checks to close the folder on back.
			mainWebView.setOnTouchListener(new ConsumeTouchListener(this));
			mainWebView.setOnClickListener(null);
			mainWebView.setOnLongClickListener(null);
			busy = true;
			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			DisplayMetrics m = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(m);
			int widthPixels = m.widthPixels;
			String json_items = Config.settings.get(Config.FOLDER_ITEMS);
			JSONArray json_array;
			try {
				if (null != json_items && !json_items.isEmpty()) {
					json_array = new JSONArray(json_items);
					int count = json_array.length();
					int columns;
					int rows;

					int ori = getResources().getConfiguration().orientation;
					if (ori == Configuration.ORIENTATION_PORTRAIT) {
						// 한쪽 최대 넓이 지정
						cellWidth = widthPixels / 5;
						columns = 5;
					} else {
						// 가로로 놓고 한개의 최대 넓이 지정
						if (cellWidth == 0) {
							// cellWidth is set only by a portrait open, so it stays 0 until then
							// and the landscape grid falls back to landscapeColumnHint. Once set,
							// a 1080 px portrait width gives 216, and a later 1920 px landscape
							// width gives 1920 / 216 = 8 columns.
							columns = widthPixels / (landscapeColumnHint / 5);
						} else {
							columns = widthPixels / cellWidth;
						}
					}
					// Rows are the ceiling of count / columns, and at least one. For 7 items in 5
					// columns that is 2 rows, and for 10 items it is also 2. The divisible branch
					// applies only above 5 items, so exactly 5 in 5 columns takes the first
					// branch.
					if (count <= columns) {
						rows = 1;// 한번의 로우로 가능
					} else if (5 < count && (count % columns == 0)) {
						rows = count / columns;// 여러개의 로우로 가능
					} else {
						rows = (count / columns) + 1;// 여러개의 로우로 가능
					}
					// Landscape always builds at least two rows, leaving the second row as empty
					// cells when the items fit in one.
					if (ori != Configuration.ORIENTATION_PORTRAIT && rows == 1) {
						++rows;
					}
					// The integer division happens before the float division. At 1080 px and 5
					// columns, h = 216 / 200 = 1.08, so a cell is 216 wide and (int)(324) - 57 =
					// 267 high.
					float h = (widthPixels / columns) / 200F;// 사용할 자식레이아웃의 기준
																// 비율
					float w = widthPixels / columns; // 사용할 자식레이아웃의 기준 길이
					String color = Config.settings
							.get(Config.FOLDER_COLOR);

					String alpha = Config.settings
							.get(Config.FOLDER_ALPHA);

					LinearLayout mainFolderLayout = new LinearLayout(appContext);// 전체를
																					// 감싸는
																					// 부모
																					// 레이아웃
					LinearLayout.LayoutParams mainLayoutParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					// The eight radii are x/y pairs starting at the top-left corner. Only the two
					// top corners are rounded (45), so the panel has a square bottom edge.
					float[] outerR = new float[] { 45, 45, 45, 45, 0, 0, 0, 0 };// 컬러영역의
																				// 좌하단,우하단을
																				// 각지게,
																				// 상단을
																				// 둥글게
																				// 하는
																				// 설정변수
					float[] innerR = new float[] { 75, 75, 75, 75, 75, 75, 75,
							75 };// 중앙의 빈공간을 설정하는 변수
					mainFolderLayout.setOrientation(LinearLayout.VERTICAL);
					mainFolderLayout.setLayoutParams(mainLayoutParam);// 설정등

					RoundRectShape rr1 = new RoundRectShape(outerR, null, null);// 외곽
																				// 설정
					RoundRectShape rr2 = new RoundRectShape(outerR, null,
							innerR);
					ShapeDrawable colored = new ShapeDrawable(rr1);
					ShapeDrawable hole = new ShapeDrawable(rr2);
					// 최종적으로 바탕화면으로 설정될 뷰
					hole.getPaint().setColor(Color.parseColor("#"+color));// 컬러영역
																			// 색변경
					hole.getPaint().setStyle(Paint.Style.FILL);// 컬러영역 채우기
					hole.getPaint().setAntiAlias(true);
					Drawable[] layers = { colored, hole };
					LayerDrawable layerDrawable = new LayerDrawable(layers);

					// The container is cleared first so that reopening the folder, for example
					// after rotation, does not stack old grids. The background is added before the
					// grid so that it is drawn underneath.
					folderContainer.removeAllViews();

					// 배경 만들기
					LinearLayout background = new LinearLayout(appContext);
					LinearLayout.LayoutParams backgroundLayout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					background.setLayoutParams(backgroundLayout);
					background.setBackground(layerDrawable);
					background.setAlpha(Float.parseFloat(alpha));
					// 배경 만들기 끝

					folderContainer.addView(background);

					int currentPad = 0;
					for (int i = 0; i < rows; i++) {
						LinearLayout rowLayout = new LinearLayout(
								MainActivity.this);
						LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						rowLayout.setLayoutParams(rowLayoutParams);
						rowLayout.setOrientation(LinearLayout.HORIZONTAL);
						rowLayout.setBackgroundColor(Color
								.parseColor("#00000000"));
						for (int j = 0; j < columns; j++) {
							LinearLayout imageParent = new LinearLayout(
									MainActivity.this);
							LinearLayout.LayoutParams imageParentParams = new LinearLayout.LayoutParams(
									(int) w, (int) (300 * h) - 57);// 이미지틀의 높이 정의
							imageParent.setLayoutParams(imageParentParams);
							imageParent
									.setOrientation(LinearLayout.VERTICAL);
							imageParent.setGravity(Gravity.CENTER);
							imageParent.setBackgroundColor(Color
									.parseColor("#00000000"));
							int padding = 0;
							if (ori != Configuration.ORIENTATION_PORTRAIT) {
								padding = (widthPixels / 25) / 2;// 가로뷰일때
																	// 이미지
																	// 나누는
																	// 기준
																	// 값
							} else {
								padding = (widthPixels / 25);
								DisplayMetrics metrics = getResources()
										.getDisplayMetrics();
								// On density 2.0 screens the portrait padding is halved, for
								// example 1080 / 25 = 43 becomes 21.
								if (metrics.density == 2.0) {
									padding = padding / 2;
								}

							}

							imageParent.setPadding(padding, padding, padding,
									padding); // 이미지
											// 위지등
											// 설정

							ImageView imgView = new ImageView(
									MainActivity.this); // 이미지 뷰 변수
							LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							imgView.setLayoutParams(imageParams);

							String imgUrl = null;// 이미지 사용 값
							String actionUrl = null;// 이미지 선택시 사용 선택 값
							// Cells past the last item stay transparent so every row keeps the
							// full column count and the icons stay aligned.
							if (count <= currentPad) {
								imgView.setBackgroundColor(Color
										.parseColor("#00000000"));

							} else {
								// Items are matched by their 1-based order value, not by their
								// array position.
								JSONObject iconObject = getFolderItem(currentPad);
								String imgTag = iconObject
										.getString(Config.ITEM_TYPE);
								imgUrl = getIconPath(imgTag);
								actionUrl = iconObject
										.getString(Config.ITEM_ACTION);
								try {
									loadIconOrDefault(imgView, imgUrl,
											R.drawable.powerfolder_bookmark);
								} catch (Exception e) {
									e.printStackTrace();
									continue;
								}
								imgView.setTag(imgTag);

								imgView.setOnClickListener(new ActionClickListener(this, actionUrl));
							}
							imageParent.addView(imgView);
							rowLayout.addView(imageParent);
							currentPad++;
						}
						mainFolderLayout.addView(rowLayout);
					}
					if(ori != Configuration.ORIENTATION_PORTRAIT){
						// Landscape shows at most two rows' height, 2 × (int)(300 * h), and
						// scrolls when there are more rows.
						if (2 < rows) {
							ScrollView scrollView = new ScrollView(appContext);
							FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(300*h)*2);
							scrollView.setLayoutParams(scrollParams);
							scrollView.addView(mainFolderLayout);
							folderContainer.addView(scrollView);						
						}else{
							folderContainer.addView(mainFolderLayout);			
						}
					}else{
						folderContainer.addView(mainFolderLayout);			
					}
					
					dimLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{			
			String imagePath = getFilesDir()
					+ "/"
					+ new AppPreferences(MainActivity.this).getString(
							Config.FOLDER_OPEN_ICON,
							"FOLDER_TYPE_URL_OPEN_PATH") + ".png";
			loadIconOrDefault(fabImage, imagePath,
					R.drawable.powerfolder_open);
			mainWebView.setOnTouchListener(new ScrollTouchListener(this));
			busy = false;
			dimLayout.setVisibility(View.GONE);
		}
		
	}

	/** 이미지경로를 새로 만들어주는 함수 */
	private String getIconPath(String tag) {
		String iconUrl = null;
		AppPreferences preferences = new AppPreferences(MainActivity.this);
		if (tag.equals("sns")) {
			iconUrl = preferences.getString(Config.ICON_SNS,
					null);
		} else if (tag.equals("delivery")) {
			iconUrl = preferences.getString(
					Config.ICON_DELIVERY, null);
		} else if (tag.equals("tel")) {
			iconUrl = preferences.getString(Config.ICON_TEL,
					null);
		} else if (tag.equals("product")) {
			iconUrl = preferences.getString(Config.ICON_PRODUCT,
					null);
		} else if (tag.equals("cartfree")) {
			iconUrl = preferences.getString(Config.ICON_CARTFREE,
					null);
		} else if (tag.equals("bookmark")) {
			iconUrl = preferences.getString(Config.ICON_BOOKMARK,
					null);
		} else if (tag.equals("custom_1")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_1,
					null);
		} else if (tag.equals("custom_2")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_2,
					null);
		} else if (tag.equals("custom_3")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_3,
					null);
		} else if (tag.equals("custom_4")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_4,
					null);
		} else if (tag.equals("custom_5")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_5,
					null);
		} else if (tag.equals("custom_6")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_6,
					null);
		} else if (tag.equals("custom_7")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_7,
					null);
		} else if (tag.equals("custom_8")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_8,
					null);
		} else if (tag.equals("custom_9")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_9,
					null);
		} else if (tag.equals("custom_10")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_10,
					null);
		} else if (tag.equals("custom_11")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_11,
					null);
		} else if (tag.equals("custom_12")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_12,
					null);
		} else if (tag.equals("custom_13")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_13,
					null);
		} else if (tag.equals("custom_14")) {
			iconUrl = preferences.getString(Config.ICON_CUSTOM_14,
					null);
		}
		if (null != iconUrl) {
			iconUrl = getFilesDir() + "/" + iconUrl + ".png";
		}
		return iconUrl;
	}

	/** 폴더 이미지 가져오는 메소드 */
	private JSONObject getFolderItem(int position) {
		JSONObject object = null;
		try {
			String dbFolder = Config.settings.get(Config.FOLDER_ITEMS);
			JSONArray jArray = new JSONArray(dbFolder);
			int count = jArray.length();
			for (int i = 0; i < count; i++) {
				object = jArray.getJSONObject(i);
				if ((position + 1) == Integer.parseInt(object.getString(Config.ITEM_ORDER))) {
					return object;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 아이콘 파일이 있으면 그 이미지를, 없으면 기본아이콘을 대입하는 함수
	 * 
	 * @param view
	 * @param imgUrl
	 * @param defaultImgRes
	 */
	private void loadIconOrDefault(ImageView view, String imgUrl,
			int defaultImgRes) {
		// decodeFile returns null for an empty or undecodable file, so both a missing file and an
		// unreadable file fall back to the bundled resource.
		if (!new File(imgUrl).exists()) {
			view.setImageResource(defaultImgRes);
		} else {
			// 파일이 empty일 경우에 대해서 예외처리.
			Bitmap bitmap = BitmapFactory.decodeFile(imgUrl);
			if(bitmap == null){
				view.setImageResource(defaultImgRes);
			}else{
				view.setImageBitmap(bitmap);						
			}			
		}
	}

	/** 갤러리 이미지 선택 루틴 */
	private void openGalleryPicker() {
		// The state moves only from INIT to GALLY. Any later state is kept while the picker is
		// opened again. The result returns with request code 10002.
		if (uploadStep == PageState.INIT) {
			uploadStep = PageState.GALLY;
		}
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, 10002);
	}

	/**
	 * 뒤로 이동할 수 있는 페이지인지 확인 (항상 true)
	 */
	private boolean canGoBackTo(String targetPageUrl) {
		// Both branches return true, so any earlier history entry counts as a valid target.
		if (WebLoadState.getInstance().isLoading()) {
			// 웹페이지가 로딩중일때.
			return true;
		} else {
			// 웹페이지가 로딩하지 않을때.
			return true;
		}
	}

	/**
	 * 핸드폰 공통적으로 디바이스 뒤로가기 동작에 대한 코드
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is handled in this order: the logged-in bottom banner, then the popup web
				// view, then the drawer, then the open folder, then web history, and finally the
				// double-press exit.
				if (isPopupShowing && isLoggedIn) {
					if (bottomBanner != null) {
						if (bottomBanner.canGoBack()) {
							bottomBanner.goBack();
						} else {
							isLoggedIn = false;
							bottomBanner.closeWindow();
						}
					}
					return false;
				} else if (isPopupShowing) {
					if (popupWebView != null) {
						if (popupWebView.canGoBack()) {
							popupWebView.goBack();
						} else {
							isPopupShowing = false;
							popupWebView.closeWindow(); // 팝업웹뷰 닫기
						}
					}
					return false;
				} else {
					if (drawerLayout == null) {
						finish();
						return false;
					} else if (drawerLayout.g(Gravity.RIGHT)) {
						drawerLayout.f(Gravity.RIGHT);
						return false;
					}else if (busy) { 
						setFolderOpen(false);
						return false;
					}else if (mainWebView.canGoBack() == true) {
						handleBackNavigation();
					} else {
						long tempTime = System.currentTimeMillis();
						long intervalTime = tempTime - lastBackPressTime;
						// A second press within 2000 ms exits. The 0 <= check ignores a clock that
						// has moved backwards. The exit popup is used when the setting is "Y". The
						// hint toast is shown only for "N", so any other value exits silently on
						// the second press.
						if (0 <= intervalTime && 2000L >= intervalTime) {
							if (Config.settings.get(Config.EXIT_POPUP_ENABLED).equals("Y")) {
								startActivityForResult(new Intent(this, PopupActivity.class),
												30005);
							} else {
								finish();
							}
						} else {
							// lastBackPressTime is shared with handleBackNavigation, so presses
							// from either path count toward the same two-second window.
							lastBackPressTime = tempTime;
							if (Config.settings.get(Config.EXIT_POPUP_ENABLED).equals("N")) {
								Toast.makeText(this, "한번 더 누르시면 앱을 종료합니다.", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 뒤로 이동할 수 있는 이전 페이지를 찾아 이동한다.
	 */
	final void handleBackNavigation() {
		WebBackForwardList webBackForwardList = mainWebView.copyBackForwardList();
		int currentIndex = webBackForwardList.getCurrentIndex();
		LogUtil.log(LogUtil.LogLevel.ERROR, "currentIndex is : " + currentIndex);
		LogUtil.log(LogUtil.LogLevel.ERROR, "webBackForwardList size is : " + webBackForwardList.getSize());
		int foundIndex = -1;
		if (1 < currentIndex) {
			for (int i = currentIndex - 1; i > -1; --i) {
				String url = webBackForwardList.getItemAtIndex(i).getUrl();
				if (canGoBackTo(url)) {
					foundIndex = i;
					break;
				}
			}
		}
		// Index 1 goes straight to entry 0 through goBack, and falls back to the double-press exit
		// only if that entry is refused.
		if (currentIndex == 1) {
			String currentUrl = webBackForwardList.getItemAtIndex(1).getUrl();
			String previousUrl = webBackForwardList.getItemAtIndex(0).getUrl();
			if (canGoBackTo(previousUrl)) {
				mainWebView.goBack();
			} else {
				long tempTime = System.currentTimeMillis();
				long intervalTime = tempTime - lastBackPressTime;
				if (0 <= intervalTime && 2000L >= intervalTime) {
					finish();
				} else {
					lastBackPressTime = tempTime;
					Toast.makeText(MainActivity.this, "한번 더 누르시면 앱을 종료합니다.", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (foundIndex == -1) {
			long tempTime = System.currentTimeMillis();
			long intervalTime = tempTime - lastBackPressTime;
			if (0 <= intervalTime && 2000L >= intervalTime) {
				finish();
			} else {
				lastBackPressTime = tempTime;
				Toast.makeText(MainActivity.this, "한번 더 누르시면 앱을 종료합니다.", Toast.LENGTH_SHORT).show();
			}
		} else {
			int step = foundIndex - currentIndex;
			LogUtil.log(LogUtil.LogLevel.ERROR, "goBackOrForward : " + step);
			mainWebView.goBackOrForward(step);
		}
	}

	public enum PageState {
		NONE, INIT, GALLY, SETTING, FILE_UPLOAD, COMPLETE
	}

	public static enum AlimMode {
		DEFAULT, ALIM_ON_ALERTPOPUP_OPEN, ALIM_ON_NEVER_SHOW, ALIM_ON_MAINTAIN, ALIM_ON_CHANGE_YES, ALIM_ON_EVENT_COMPLETE, ALIM_ON_EVENT_END;
		/**
		 * valueOf throws for both null and unknown names, and either case yields DEFAULT.
		 */
		public static AlimMode parse(String value) {
			try {
				return valueOf(value);
			} catch (Exception e) {
				e.printStackTrace();
				return DEFAULT;
			}
		}
	}
}
