package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.BottomMenuStore;
import com.quavalio.powerapp.ccutti.util.ChildWebView;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Main screen: builds the bottom tab bar, the slide menu with its alert, manager, barcode and
 * invite settings, and the optional floating folder button, all driven by AppConfig.settingsMap
 * and PrefsHelper values.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private CoordinatorLayout.LayoutParams behavior;

    private LinearLayout layoutHeader;
    LinearLayout bottomLayout;
    LinearLayout loginLayout;
    LinearLayout bannerLayout;
    private LinearLayout deliveryLayout;
    LinearLayout footerLayout;
    LinearLayout alimDetailLayout;
    LinearLayout alimMannerLayout;
    LinearLayout alimExtraLayout;
    private LinearLayout barcodeLineLayout;

    private LinearLayout alimLayout;
    private LinearLayout progressLayout;
    LinearLayout closeLayout2;
    private LinearLayout searchLayout;
    private LinearLayout couponLayout2;
    LinearLayout contentLayout2;
    private LinearLayout contentLayout;
    private LinearLayout contentLayout3;
    private LinearLayout alimLocationLayout;
    private LinearLayout barcodeButtonLayout;

    FrameLayout contentFrame;
    LinearLayout firstTabLayout;
    LinearLayout reserveLayout;
    LinearLayout emoneyLayout;
    LinearLayout fourthTabLayout;
    LinearLayout couponLayout;

    ImageView iconAlim;
    private ImageView iconAlim2;
    ImageView locationAlim2;
    private ImageView pushBadgeBtn;
    ImageView fabImage;

    private LinearLayout closeLayout;

    TextView firstTabText;
    TextView emoneyText;
    TextView pointText;
    TextView couponText;
    TextView userNameText;
    TextView userIdText;
    TextView statusText;

    private TextView joinText;
    private TextView openSourceText;
    private TextView barcodeText;

    private Bitmap barcodeBitmap;

    private ImageView barcodeImage;
    private TextView badgeText;


    EditText managerStartInput;
    EditText managerEndInput;

    String powerFolderEnabled;

    boolean fromPush;

    String alimValue;
    String managerValue;

    LinearLayout dimLayout;

    private FrameLayout folderContainer;

    ChildWebView childWebView;

    boolean isDialogShown;

    private int screenWidth;
    private int contentHeight;

    // 하단 메뉴 항목
    private ArrayList<String> menuItems;

    // 알림 온 설정
    private CompoundButton.OnCheckedChangeListener checkChangeListener;

    /**
     * Alert states. DEFAULT also stands for the plain alert-on case.
     */
    public enum AlimMode {
        DEFAULT, // 디폴트 포함 ALIM_ON
        ALIM_ON_ALERTPOPUP_OPEN, // Alim On, 팝업설정 열기
        ALIM_ON_NEVER_SHOW, // Alim On, 다시 보지 않기
        ALIM_ON_MAINTAIN, // Alim On, 그대로 유지하기
        ALIM_ON_CHANGE_YES, // Alim On, 수신설정 변경
        ALIM_ON_EVENT_COMPLETE, // Alim On, 신청완료
        ALIM_ON_EVENT_END; // Alim On, 마감


        /**
         * valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
         * null. Both are caught, so any unrecognised or missing value maps to DEFAULT.
         */
        public static AlimMode parse(String name) {
            AlimMode mode = DEFAULT;
            try {
                mode = valueOf(name);
            } catch (Exception e) {
                e.printStackTrace();
                mode = DEFAULT;
            }
            return mode;
        }
    }

    /* ======================================================================== */
    /**
     * 하단 메뉴 생성
     */
    @SuppressWarnings("deprecation")
    private void buildMenu(Map<String, Integer> menuMap, boolean isBannerClick) {

        // buildMenu appends to menuItems without clearing it, so menuItems must already exist.
        // Calling this twice adds duplicate tabs.
        powerFolderEnabled = AppConfig.settingsMap.get(AppConfig.folderYnKey);
        final PrefsHelper mPrefs = new PrefsHelper(this);

        List<String> menuKeyList = AppUtil.sortedKeys(menuMap);
        for (String key: menuKeyList) {

            AppUtil.log(AppUtil.LogLevel.ERROR, key + "///" + String.valueOf(menuMap.get(key)));

            // Menu keys carry their surrounding double quotes, so each comparison includes the
            // quote characters. Keys matching no branch are skipped, and the order of
            // AppUtil.sortedKeys decides the left-to-right tab order.
            if (key.equals("\"back_path\"")) {
                // Every flag read with get(...).equals must be present in settingsMap. A missing
                // entry throws NullPointerException before any tab is built.
                if (AppConfig.settingsMap.get(AppConfig.useBackBtnKey).equals("true")) {
                    menuItems.add("back");
                }
            } else if (key.equals("\"forward_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useForwardBtnKey).equals("true")) {
                    menuItems.add("forword");
                }
            } else if (key.equals("\"delivery_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useDeliveryBtnKey).equals("true")) {
                    menuItems.add("search");
                }
            } else if (key.equals("\"invite_path\"")) {
                // Invite requires both the invitation feature and its button flag, and review
                // requires both reviewKey "YES" and its button flag. Either one off drops the tab.
                if (AppConfig.settingsMap.get(AppConfig.isInvitationKey).equals("true")) {
                    if (AppConfig.settingsMap.get(AppConfig.useInviteBtnKey).equals("true")) {
                        menuItems.add("invite");
                    }
                }
            } else if (key.equals("\"review_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.reviewKey).equals("YES")) {
                    if (AppConfig.settingsMap.get(AppConfig.useReviewBtnKey).equals("true")) {
                        menuItems.add("review");
                    }
                }
            } else if (key.equals("\"push_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.usePushBtnKey).equals("true")) {
                    menuItems.add("push");
                }
            } else if (key.equals("\"menu_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useMenuBtnKey).equals("true"))  {
                    menuItems.add("more");
                }
            } else if (key.equals("\"home_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useHomeBtnKey).equals("true")) {
                    menuItems.add("home");
                }
            } else if (key.equals("\"mypage_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useMypageBtnKey).equals("true")) {
                    menuItems.add("my");
                }
            } else if (key.equals("\"basket_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useBasketBtnKey).equals("true")) {
                    menuItems.add("basket");
                }
            } else if (key.equals("\"refresh_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useRefreshBtnKey).equals("true")) {
                    menuItems.add("refresh");
                }
            } else if (key.equals("\"custom_menu_1_path\"")) {
                // custom_menu_1_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(0);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        menuItems.add("custom_1");
                    }
                }
            } else if (key.equals("\"custom_menu_2_path\"")) {
                // custom_menu_2_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(1);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        menuItems.add("custom_2");
                    }
                }
            } else if (key.equals("\"custom_menu_3_path\"")) {
                // custom_menu_3_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(2);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        menuItems.add("custom_3");
                    }
                }
            } else if (key.equals("\"custom_menu_4_path\"")) {
                // custom_menu_4_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(3);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        menuItems.add("custom_4");
                    }
                }
            } else if (key.equals("\"custom_menu_5_path\"")) {
                // custom_menu_5_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(4);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        menuItems.add("custom_5");
                    }
                }
            } else if (key.equals("\"custom_menu_6_path\"")) {
                // custom_menu_6_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(5);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        menuItems.add("custom_6");
                    }
                }    
            } else if (key.equals("\"custom_menu_7_path\"")) {
                // custom_menu_7_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(6);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        menuItems.add("custom_7");
                    }
                }
            } else if (key.equals("\"custom_menu_8_path\"")) {
                // custom_menu_8_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(7);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        menuItems.add("custom_8");
                    }
                }
            } else if (key.equals("\"custom_menu_9_path\"")) {
                // custom_menu_9_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(8);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        menuItems.add("custom_9");
                    }
                }
            } else if (key.equals("\"custom_menu_10_path\"")) {
                // custom_menu_10_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(9);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        menuItems.add("custom_10");
                    }
                }
            } else if (key.equals("\"category_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useCategoryBtnKey).equals("true")) {
                    menuItems.add("category");
                }
            } else if (key.equals("\"scrap_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useScrapBtnKey).equals("true")) {
                    menuItems.add("scrap");
                }
            }
        }

        if (powerFolderEnabled != null && powerFolderEnabled.equals("Y")) {
            // 추가
            int position = menuItems.size() / 2;
            menuItems.add(position, "powerFolder_empty");
        }
                                
        // push, menu 체크
        for (int i = 0, s = menuItems.size(); i < s; i++) {
            if (menuItems.get(i).equals("push")) {
                // 앱 푸시를사용 하고 있는 경우 true;
                fromPush = true;
                break;
            }
        }


        bannerLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        // Each tab fills the bar and takes weight 1, so all tabs share the width equally.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.weight = 1;
        // Icons are 40dp square. For example, at density 3.0 that is 120 px, and contentHeight
        // keeps this pixel height.
        layout3.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        layout3.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        contentHeight = layout3.height;

        for (int i = 0; i < menuItems.size(); i++) {
            ImageView bannerImageView = new ImageView(this);
            LinearLayout animallayout = new LinearLayout(this);
            LinearLayout alayout = new LinearLayout(this);
            animallayout.setLayoutParams(layout);
            alayout.setLayoutParams(layout);
            
            // A banner click always uses the light grey background, whatever the configured
            // colour. Otherwise a non-empty menuColor is used with "#" prepended. It must then be
            // 6 or 8 hex digits, or Color.parseColor throws IllegalArgumentException.
            if (!AppConfig.settingsMap.get(AppConfig.menuColorKey).isEmpty()) {
                if (isBannerClick) {
                    animallayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                } else {
                    animallayout.setBackgroundColor(Color.parseColor("#"+AppConfig.settingsMap.get(AppConfig.menuColorKey)));
                }
            } else {
                if (isBannerClick) {
                    animallayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                } else {
                    animallayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }

            alayout.setGravity(Gravity.CENTER);

            // Each item string doubles as a drawable name, which is why "forword" keeps that
            // spelling to match R.drawable.forword. getIdentifier returns 0 when no drawable has
            // that name. The result becomes the tab's view id, which is how onClick tells the tabs
            // apart.
            int drawableId = getResources().getIdentifier(menuItems.get(i), "drawable", getPackageName());

            animallayout.setId(drawableId);
            animallayout.setOnClickListener(this);

            if (menuItems.get(i).equals("back")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_back.png", R.drawable.back);
            }
            if (menuItems.get(i).equals("forword")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_forward.png", R.drawable.forword);
            }
            if (menuItems.get(i).equals("home")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_home.png", R.drawable.home);
            }
            if (menuItems.get(i).equals("category")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_category.png", R.drawable.category);
            }
            if (menuItems.get(i).equals("basket")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_basket.png", R.drawable.basket);
            }
            if (menuItems.get(i).equals("search")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_delivery.png", R.drawable.search);
            }
            if (menuItems.get(i).equals("my")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_mypage.png", R.drawable.my);
            }
            if(menuItems.get(i).equals("invite")){
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_invite.png", R.drawable.invite);
            }
            if (menuItems.get(i).equals("review")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_review.png", R.drawable.review);
            }
            if (menuItems.get(i).equals("push")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_push.png", R.drawable.push);
            }
            if (menuItems.get(i).equals("more")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_menu.png", R.drawable.more);
            }
            if (menuItems.get(i).equals("custom_1")) {
                // The custom icon file name comes from prefs and defaults to
                // powerapp_custom_menu_N, with ".png" appended in the app's files directory. The
                // second argument is the packaged drawable passed alongside it.
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu1PathKey, "powerapp_custom_menu_1") + ".png", R.drawable.custom_1);
            }
            if (menuItems.get(i).equals("custom_2")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu2PathKey, "powerapp_custom_menu_2") + ".png", R.drawable.custom_2);
            }
            if (menuItems.get(i).equals("custom_3")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu3PathKey, "powerapp_custom_menu_3") + ".png", R.drawable.custom_3);
            }
            if (menuItems.get(i).equals("custom_4")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu4PathKey, "powerapp_custom_menu_4") + ".png", R.drawable.custom_3);
            }
            if (menuItems.get(i).equals("custom_5")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu5PathKey, "powerapp_custom_menu_5") + ".png", R.drawable.custom_3);
            }
            if (menuItems.get(i).equals("custom_6")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu6PathKey, "powerapp_custom_menu_6") + ".png", R.drawable.custom_3);
            }
            if (menuItems.get(i).equals("custom_7")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu7PathKey, "powerapp_custom_menu_7") + ".png", R.drawable.custom_3);
            }
            if (menuItems.get(i).equals("custom_8")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu8PathKey, "powerapp_custom_menu_8") + ".png", R.drawable.custom_3);
            }
            if (menuItems.get(i).equals("custom_9")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu9PathKey, "powerapp_custom_menu_9") + ".png", R.drawable.custom_3);
            }
            if (menuItems.get(i).equals("custom_10")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu10PathKey, "powerapp_custom_menu_10") + ".png", R.drawable.custom_3);
            }
            if (menuItems.get(i).equals("refresh")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_refresh.png", R.drawable.refresh);
            }
            if (menuItems.get(i).equals("scrap")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_scrap.png", R.drawable.scrap);
            }
            if (menuItems.get(i).equals("powerFolder_empty")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + "test.png", 0);
            }
            bannerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bannerImageView.setLayoutParams(layout3);

            if (menuItems.get(i).equals("push") || (menuItems.get(i).equals("more"))) {
                // The badge wrapper goes on the "push" tab when one exists, otherwise on "more".
                // Every other tab gets the plain centred icon.
                if ((fromPush && menuItems.get(i).equals("push")) || (!fromPush && menuItems.get(i).equals("more"))) {
                    animallayout.addView(wrapWithBadge(alayout, bannerImageView));
                } else {
                    alayout.addView(bannerImageView);
                    animallayout.addView(alayout);
                }
            } else {
                alayout.addView(bannerImageView);
                animallayout.addView(alayout);
            }

            bannerLayout.addView(animallayout);

            closeLayout = (LinearLayout) findViewById(R.id.ly_close);

            closeLayout2 = (LinearLayout) findViewById(R.id.ly_close2);

            contentLayout = (LinearLayout) findViewById(R.id.btn_alim);
            alimMannerLayout = (LinearLayout) findViewById(R.id.btn_alim_manner);
            managerStartInput = (EditText) findViewById(R.id.start_edit);
            managerEndInput = (EditText) findViewById(R.id.end_edit);
            bottomLayout = (LinearLayout) findViewById(R.id.btn_update);
            layoutHeader = (LinearLayout) findViewById(R.id.btn_review);
            deliveryLayout = (LinearLayout) findViewById(R.id.btn_delivery);
            progressLayout = (LinearLayout) findViewById(R.id.btn_push);
            iconAlim = (ImageView) findViewById(R.id.iconAlim);
            iconAlim2 = (ImageView) findViewById(R.id.iconAlim2);
            couponLayout2 = (LinearLayout) findViewById(R.id.btn_invite);
            locationAlim2 = (ImageView) findViewById(R.id.locationAlim2);
            alimLocationLayout = (LinearLayout) findViewById(R.id.btn_alim_location_setting);

            contentLayout2 = (LinearLayout) findViewById(R.id.user_info_linear);
            contentLayout2.setOnClickListener(this);
            contentFrame = (FrameLayout) findViewById(R.id.menu_user_info_frame);
            searchLayout = (LinearLayout) findViewById(R.id.slide_scroll);
            searchLayout.setOnClickListener(this);
            userNameText = (TextView) findViewById(R.id.user_name_text);
            userIdText = (TextView) findViewById(R.id.user_id_text);
            statusText = (TextView) findViewById(R.id.user_group_text);

            firstTabLayout = (LinearLayout) findViewById(R.id.menu_group_linear);

            reserveLayout = (LinearLayout) findViewById(R.id.user_reserve_linear);
            reserveLayout.setOnClickListener(this);

            emoneyLayout = (LinearLayout) findViewById(R.id.user_emoney_linear);
            emoneyLayout.setOnClickListener(this);
            fourthTabLayout = (LinearLayout) findViewById(R.id.user_point_linear);
            fourthTabLayout.setOnClickListener(this);

            couponLayout = (LinearLayout) findViewById(R.id.user_coupon_linear);
            couponLayout.setOnClickListener(this);

            firstTabText = (TextView) findViewById(R.id.user_reserve_text);
            emoneyText = (TextView) findViewById(R.id.user_emoney_text);
            pointText = (TextView) findViewById(R.id.user_point_text);
            couponText = (TextView) findViewById(R.id.user_coupon_text);

            loginLayout = (LinearLayout) findViewById(R.id.btn_login);

            badgeText = (TextView)findViewById(R.id.btn_child_login);
            badgeText.setOnClickListener(this);

            // A value of "NOT" hides the invite entry in the slide menu. Any other value leaves it
            // as the layout sets it.
            if (AppConfig.settingsMap.get(AppConfig.useInvitationKey).equals("NOT")) {
                couponLayout2.setVisibility(View.GONE);
            }

            joinText = (TextView) findViewById(R.id.join_txt);
            alimExtraLayout = (LinearLayout) findViewById(R.id.btn_alim_manager_setting);
            footerLayout = (LinearLayout) findViewById(R.id.btn_join);
            if (AppConfig.settingsMap.get(AppConfig.reviewKey).equals("YES")) {
                layoutHeader.setVisibility(View.VISIBLE);
            } else {
                layoutHeader.setVisibility(View.GONE);
            }

            alimLayout = (LinearLayout) findViewById(R.id.btn_alim_keyword);
            if (AppConfig.settingsMap.get(AppConfig.reviewKey).equals("YES")) {
                layoutHeader.setVisibility(View.VISIBLE);
            } else {
                layoutHeader.setVisibility(View.GONE);
            }

            pushBadgeBtn = (ImageView) findViewById(R.id.pushBadgeBtn);
            pushBadgeBtn.setVisibility(View.GONE);

            alimDetailLayout = (LinearLayout) findViewById(R.id.noti_config_ly);

            /************************************************************************************************/
            boolean ledValue = mPrefs.getBoolean("PREF_LED_VALUE", true);
            boolean vibeValue = mPrefs.getBoolean("PREF_VIBRATION_VALUE", true);
            boolean soundValue = mPrefs.getBoolean("PREF_SOUND_VALUE", true);
            boolean screenValue = mPrefs.getBoolean("PREF_SCREEN_VALUE", true);

            final CheckBox checkLed = (CheckBox) findViewById(R.id.select_led);
            final CheckBox checkVibration = (CheckBox) findViewById(R.id.select_vibration);
            final CheckBox checkSound = (CheckBox) findViewById(R.id.select_sound);
            final CheckBox checkScreen = (CheckBox) findViewById(R.id.select_screen);

            checkScreen.setChecked(screenValue);
            checkLed.setChecked(ledValue);
            checkVibration.setChecked(vibeValue);
            checkSound.setChecked(soundValue);

            // Listeners are attached after the initial setChecked calls, so restoring saved values
            // does not fire checkChangeListener.
            checkLed.setOnCheckedChangeListener(checkChangeListener);
            checkVibration.setOnCheckedChangeListener(checkChangeListener);
            checkSound.setOnCheckedChangeListener(checkChangeListener);
            checkScreen.setOnCheckedChangeListener(checkChangeListener);

            /************************************************************************************************/

            footerLayout.setOnClickListener(this);

            closeLayout.setOnClickListener(this);
            // The layout may not contain ly_close2, so this view is only wired when found.
            if (closeLayout2 != null) {
                closeLayout2.setOnClickListener(this);
            }

            contentLayout.setOnClickListener(this);
            alimMannerLayout.setOnClickListener(this);
            alimExtraLayout.setOnClickListener(this);
            bottomLayout.setOnClickListener(this);
            layoutHeader.setOnClickListener(this);
            deliveryLayout.setOnClickListener(this);

            progressLayout.setOnClickListener(this);

            couponLayout2.setOnClickListener(this);

            alimLayout.setOnClickListener(this);
            managerStartInput.setOnTouchListener(this);
            managerEndInput.setOnTouchListener(this);

            alimLocationLayout.setOnClickListener(this);

            /************************************************************************************************/
            barcodeImage = (ImageView) findViewById(R.id.bacode_img);
            barcodeButtonLayout = (LinearLayout) findViewById(R.id.bacode_btn);
            barcodeLineLayout = (LinearLayout) findViewById(R.id.bacode_line);
            barcodeText = (TextView) findViewById(R.id.bacode_txt);

            contentLayout3 = (LinearLayout) findViewById(R.id.btn_event);
            openSourceText = (TextView) findViewById(R.id.open_source_text);
            openSourceText.setText(Html.fromHtml("Serviced by <b>PowerApp.</b> opensource license."));
            openSourceText.setOnClickListener(this);

            String bacodeFlag = AppConfig.settingsMap.get(AppConfig.bacodeKey);

            contentLayout3.setOnClickListener(this);

            // The user ID text is filled only when bacodeKey is exactly "YES". Any other value,
            // including "NO" written by an earlier pass, hides the barcode views.
            if (!bacodeFlag.equals("YES")) {
                barcodeButtonLayout.setVisibility(View.GONE);
                barcodeText.setVisibility(View.GONE);
                barcodeLineLayout.setVisibility(View.GONE);
            } else {
                barcodeButtonLayout.setVisibility(View.VISIBLE);
                barcodeLineLayout.setVisibility(View.VISIBLE);
                barcodeText.setVisibility(View.VISIBLE);

                // The ID shown under the barcode is the same PREF_USER_ID that is encoded below.
                // It defaults to empty.
                String userId = (String)mPrefs.getString("PREF_USER_ID", "");
                barcodeText.setText(userId);
            }

            LinearLayout qnaLayout = (LinearLayout) findViewById(R.id.btn_qna);

            barcodeLineLayout.setVisibility(View.VISIBLE);
            contentLayout3.setVisibility(View.GONE);
            qnaLayout.setVisibility(View.GONE);

            // Any stored value other than "Y" is normalised to "N", so alimValue only ever holds
            // "Y" or "N" after this point.
            alimValue = mPrefs.getString("PREF_ALIM_VALUE", "N");

            // 알림설정 Y/N 설정값

            if (alimValue.equals("Y")) {
                alimValue = "Y";
                alimDetailLayout.setVisibility(View.VISIBLE);
                alimMannerLayout.setVisibility(View.VISIBLE);
                alimExtraLayout.setVisibility(View.VISIBLE);
            } else {
                alimValue = "N";
                alimDetailLayout.setVisibility(View.GONE);
                alimMannerLayout.setVisibility(View.GONE);
                alimExtraLayout.setVisibility(View.GONE);
            }

            managerValue = mPrefs.getString("PREF_MANAGER_VALUE", "N");
            String managerStartValue = mPrefs.getString("PREF_MANAGER_START_VALUE", "");
            String managerEndValue = mPrefs.getString("PREF_MANAGER_END_VALUE", "");

            // The manner layout is visible only when both manager and alim settings are "Y". With
            // the manager setting off, both time inputs are cleared, whatever is saved.
            if (managerValue.equals("Y")) {
                managerValue = "Y";
                if (alimValue.equals("N")) {
                    alimMannerLayout.setVisibility(View.GONE);
                } else {
                    alimMannerLayout.setVisibility(View.VISIBLE);
                }
                managerStartInput.setText(managerStartValue);
                managerEndInput.setText(managerEndValue);
            } else {
                managerValue = "N";
                alimMannerLayout.setVisibility(View.GONE);
                managerStartInput.setText("");
                managerEndInput.setText("");
            }

            barcodeButtonLayout.setOnClickListener(this);

            String userId = new PrefsHelper(this).getString("PREF_USER_ID", "");

            int type = 0;

            for (int j = 0; j < userId.length(); j++) {
                type = Character.getType(userId.charAt(j));
                // 코드 128은 한글 등의 문자를 지원하지 않으므로 뷰는 hide
                if (type == Character.OTHER_LETTER) {
                    barcodeButtonLayout.setVisibility(View.GONE);
                    barcodeText.setVisibility(View.GONE);
                    barcodeLineLayout.setVisibility(View.GONE);
                    AppConfig.settingsMap.put(AppConfig.bacodeKey, "NO");
                    break;
                }
            }

            // Cleared first so that a failed encoding leaves barcodeBitmap null rather than
            // holding an earlier user's image.
            barcodeBitmap = null;

            // Requests a CODE_128 image of 400 by 100. FIT_XY stretches it to the view in both
            // directions. On WriterException the image view is left unchanged.
            try {
                barcodeBitmap = AppUtil.createQrBitmap(userId, BarcodeFormat.CODE_128, 400, 100);
                barcodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
                barcodeImage.setImageBitmap(barcodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            /************************************************************************************************/
        }

        // 하단버튼 설정의 display 가 “N” 이 아니고 FOLDER_YN 이 “Y” 인 경우
        String powerappBottomDisplay = new PrefsHelper(this).getString("PREF_BOTTOM_DISPLAY", "Y");

        // A missing PREF_BOTTOM_DISPLAY defaults to "Y", so the folder button is set up unless the
        // display is explicitly "N" and the folder flag is "Y".
        if (!powerappBottomDisplay.equals("N") && (powerFolderEnabled != null && powerFolderEnabled.equals("Y"))) {

            dimLayout = (LinearLayout) findViewById(R.id.folderParentLayout);
            folderContainer = (FrameLayout) findViewById(R.id.folderFrameLayout);

            fabImage = (ImageView) findViewById(R.id.fab);

            String foderType = AppConfig.settingsMap.get(AppConfig.folderTypeKey);

            // A null or empty folder type skips the whole floating-button setup. The fab then
            // keeps its layout defaults and gets no click listener here.
            if (foderType != null) {
                if (!foderType.isEmpty()) {
                    // If the pref is missing, the literal default is used as the file name before
                    // ".png" is appended.
                    final String folderIconPath = getFilesDir() + "/" + (mPrefs.getString(AppConfig.powerappFOpenImgKey, "FOLDER_TYPE_URL_OPEN_PATH")) + ".png";
                    loadIconOrDefault(fabImage, folderIconPath, R.drawable.powerfolder_open);

                    behavior = new CoordinatorLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    Point screenSize = new Point();
                    getWindowManager().getDefaultDisplay().getSize(screenSize);

                    // screenWidth holds the display width in physical pixels as reported by the
                    // default display.
                    screenWidth = dm.widthPixels;

                    String FLoadType = AppConfig.settingsMap.get(AppConfig.folderRendingKey);
                    float density = getResources().getDisplayMetrics().density;
                    // The button is 68.5dp square. For example, at density 2.0 that is 137 px.
                    double viewForWidth = 68.5 * density;
                    double viewForHeight = 68.5 * density;
                    behavior.width = (int) viewForWidth;
                    behavior.height = (int) viewForHeight;
                    // 블라인드 형태인 경우
                    if (FLoadType.equals("B")) {
                        // 기본 크기 유지
                    } else if (FLoadType.equals("S")) {
                        // Compound division truncates back to int. For example, 137 / 1.5 = 91.33
                        // gives 91 px.
                        behavior.width /= 1.5;
                        behavior.height /= 1.5;
                    } else if (FLoadType.equals("SS")) {
                        isDialogShown = true;
                    }

                    // The button is anchored to the bottom centre of the child container. It
                    // therefore moves with that view rather than with the screen edge.
                    behavior.setAnchorId(R.id.fl_activity_child_container);
                    behavior.anchorGravity = Gravity.BOTTOM | Gravity.CENTER;

                    fabImage.setLayoutParams(behavior);
                    fabImage.setOnClickListener(new ToggleClickListener(this));
                }
            }

        }

    } // END buildMenu()

}
