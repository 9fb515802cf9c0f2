/*
 * Holds process-wide application settings as public static fields: runtime flags, fixed app and
 * site identifiers, menu title arrays and a long list of key strings such as "popup_link" or
 * "use_back_btn". None of them is final, so any code may reassign a value and every reader in the
 * process sees the change. All values return to these initializers when the process restarts. In
 * this document the only reader is FileUploader, which compares its host parameter with
 * boardUploadHost.
 */
package com.quavalio.powerapp.ccutti.util;

import java.util.HashMap;

public class AppConfig {
	
	/**
	 * Never created here, so it stays null until other code assigns a map; reading from it before
	 * then throws NullPointerException.
	 */
	public static HashMap<String, String> settingsMap;
	
	/**
	 * These runtime state flags start false on every process start.
	 */
	public static boolean isInitialized = false;
	
	public static boolean isPaused = false;

	public static boolean isRunning = false;

	public static String vendorName = "vendor";

	public static String apiSecret = "SAMPLE_TRACK_KEY";

	/**
	 * Display titles for menu entries, two here, two in the secondary array and one in the push
	 * array; the arrays are public and mutable, so callers can change both their contents and
	 * their length.
	 */
	public static String[] primaryMenuTitles = { 
		"알림수신" , "회원정보수정"
	};

	public static String[] secondaryMenuTitles = { 
		"간편리뷰작성" , "간편배송조회"
	};

	public static String[] pushMenuTitles = { "쇼핑몰 알림 메세지 보기" };
	
	public static String appName = "sampleshop";

	public static String appId = "sampleshop";

	public static String homeUrl = "http://www.sampleshop.example/";

	public static String siteHost = "www.sampleshop.example";

	/**
	 * A plain int counter that starts at zero in each process and has no synchronization.
	 */
	public static int launchCount = 0;

	public static String minAppVersion = "0";

	public static String appInfoUrl = "http://api.vendor.example/appinfo/list.html";

	public static String pushSenderId = "YOUR_PUSH_SENDER_ID";

	/**
	 * An action string in the app's own package namespace; senders and receivers must use exactly
	 * this text.
	 */
	public static String receivedAction = "com.quavalio.powerapp.ccutti.noti.RECEIVED";

	public static String vendorHost = "www.vendor.example";
	
	/**
	 * The key strings from here on are plain literals, and a lookup made with one matches only
	 * that exact, case-sensitive text.
	 */
	public static String bacodeKey = "bacode";

	public static String reviewKey = "review";

	public static String pushColorKey = "pushcolor";

	public static String applyDayKey = "apply_day";

	public static String popupKey = "popup";

	public static String popupImageKey = "popup_image";

	public static String popupLinkKey = "popup_link";

	public static String introAndroidKey = "intro_android";

	public static String useIntroImageKey = "use_intro_image";

	public static String pushBenefitKey = "push_benefit";

	public static String invitationBenefitKey = "invitation_benefit";

	public static String isInvitationKey = "is_invitation";

	public static String serverKey = "server";

	public static String isJoinKey = "is_join";

	public static String backPathKey = "back_path";

	public static String forwardPathKey = "forward_path";

	public static String deliveryPathKey = "delivery_path";

	public static String invitePathKey = "invite_path";

	public static String reviewPathKey = "review_path";

	public static String pushPathKey = "push_path";

	public static String menuPathKey = "menu_path";

	public static String passwordRuleKey = "password_rule";

	public static String updateDateKey = "update_date";

	public static String homePathKey = "home_path";

	public static String categoryPathKey = "category_path";

	public static String mypagePathKey = "mypage_path";

	public static String basketPathKey = "basket_path";

	public static String useBackBtnKey = "use_back_btn";

	public static String useForwardBtnKey = "use_forward_btn";

	public static String useHomeBtnKey = "use_home_btn";
	 
	public static String useCategoryBtnKey = "use_category_btn";

	public static String useMypageBtnKey = "use_mypage_btn";

	public static String useBasketBtnKey = "use_basket_btn";

	public static String useDeliveryBtnKey = "use_delivery_btn";

	public static String useInviteBtnKey = "use_invite_btn";

	public static String useReviewBtnKey = "use_review_btn";

	public static String usePushBtnKey = "use_push_btn";

	public static String useMenuBtnKey = "use_menu_btn";

	public static String endDateKey = "enddate";

	public static String authTypeKey = "auth_type";

	public static String menuColorKey = "menu_color";

	public static String shopNameKey = "shopname";

	public static String androidVersionKey = "android_version";

	public static String freeShopKey = "free_shop";

	public static String useJoinKey = "use_join";

	public static String useInvitationKey = "use_invitation";

	/**
	 * An empty string rather than null, so appending it adds nothing.
	 */
	public static String extraParams = "";

	public static String pushAgreeKey = "push_agree";

	/**
	 * FileUploader.upload compares its "host" form parameter with this value using equals; only an
	 * exact match posts to this host with the fixed upload path.
	 */
	public static String boardUploadHost = "boardupload.vendor.example";

	public static String useSimpleJoinKey = "use_simple_join";

	public static String useCustomMenuBtnKey = "use_custom_menu_btn";

	public static String useOfflinePushKey = "use_offline_push";

	/**
	 * The numbered custom menu keys for use flags, names, links and menu paths each run from 1 to
	 * 10.
	 */
	public static String useCustomMenu1BtnKey = "use_custom_menu_1_btn";

	public static String useCustomMenu2BtnKey = "use_custom_menu_2_btn";

	public static String useCustomMenu3BtnKey = "use_custom_menu_3_btn";

	public static String useCustomMenu4BtnKey = "use_custom_menu_4_btn";

	public static String useCustomMenu5BtnKey = "use_custom_menu_5_btn";

	public static String useCustomMenu6BtnKey = "use_custom_menu_6_btn";

	public static String useCustomMenu7BtnKey = "use_custom_menu_7_btn";

	public static String useCustomMenu8BtnKey = "use_custom_menu_8_btn";
	
	public static String useCustomMenu9BtnKey = "use_custom_menu_9_btn";
	
	public static String useCustomMenu10BtnKey = "use_custom_menu_10_btn";

	public static String custom1NameKey = "custom_1_name";

	public static String custom2NameKey = "custom_2_name";

	public static String custom3NameKey = "custom_3_name";

	public static String custom4NameKey = "custom_4_name";

	public static String custom5NameKey = "custom_5_name";

	public static String custom6NameKey = "custom_6_name";

	public static String custom7NameKey = "custom_7_name";

	public static String custom8NameKey = "custom_8_name";
	
	public static String custom9NameKey = "custom_9_name";

	public static String custom10NameKey = "custom_10_name";

	public static String custom1LinkKey = "custom_1_link";

	public static String custom2LinkKey = "custom_2_link";

	public static String custom3LinkKey = "custom_3_link";

	public static String custom4LinkKey = "custom_4_link";

	public static String custom5LinkKey = "custom_5_link";

	public static String custom6LinkKey = "custom_6_link";

	public static String custom7LinkKey = "custom_7_link";

	public static String custom8LinkKey = "custom_8_link";
	
	public static String custom9LinkKey = "custom_9_link";

	public static String custom10LinkKey = "custom_10_link";

	/**
	 * The custom_menu_N_path keys differ from the customN_path keys further down, which have no
	 * underscore between "custom" and the number, so the two families are distinct strings.
	 */
	public static String customMenu1PathKey = "custom_menu_1_path";

	public static String customMenu2PathKey = "custom_menu_2_path";

	public static String customMenu3PathKey = "custom_menu_3_path";

	public static String customMenu4PathKey = "custom_menu_4_path";

	public static String customMenu5PathKey = "custom_menu_5_path";

	public static String customMenu6PathKey = "custom_menu_6_path";

	public static String customMenu7PathKey = "custom_menu_7_path";

	public static String customMenu8PathKey = "custom_menu_8_path";
	
	public static String customMenu9PathKey = "custom_menu_9_path";

	public static String customMenu10PathKey = "custom_menu_10_path";

	public static String snsFacebookKey = "sns_facebook";

	public static String snsNaverKey = "sns_naver";

	public static String snsKakaoKey = "sns_kakao";

	public static String useRefreshBtnKey = "use_refresh_btn";

	public static String refreshPathKey = "refresh_path";

	public static String bottomDisplayKey = "bottom_display";

	public static String useScrapBtnKey = "use_scrap_btn";

	public static String scrapPathKey = "scrap_path";

	public static String kakaoJsKey = "kakao_js_key";

	public static String useShareFbKey = "use_share_fb";

	public static String useShareTwKey = "use_share_tw";

	public static String useShareKaKey = "use_share_ka";

	public static String useShareKsKey = "use_share_ks";

	public static String useShareInKey = "use_share_in";

	public static String adultTypeKey = "adult_type";

	public static String logUrlKey = "log_url";

	public static String slideColorKey = "slide_color";

	public static String menuUserInfoKey = "menu_user_info";

	public static String slideTypeKey = "slide_type";

	public static String shopCategoryKey = "shop_category";

	public static String extraParamsAlt = "";

	public static String reeketAdKey = "reeket_ad";

	/**
	 * Both ad URLs end in an empty domain= query parameter, so text appended directly becomes its
	 * value.
	 */
	public static String reeketAdLinkUrl = "http://ad-test.adservice.example/powerapp/links.html?domain=";

	public static String adLinkUrl = "http://ad.adservice.example/powerapp/links.html?domain=";

	public static String useKeywordKey = "use_keyword";

	public static String useIntroTimeKey = "use_intro_time";

	public static String useIntroEffectKey = "use_intro_effect";

	/**
	 * The upper-case T is part of this key.
	 */
	public static String slideTInfoKey = "slide_T_info";

	public static String colorKey = "color";

	public static String alignKey = "align";

	/**
	 * This is a Boolean wrapper, not a boolean; if it is ever set to null, using it as a condition
	 * throws NullPointerException on unboxing.
	 */
	public static Boolean debugMode = false;
	
	public static String userInfoDefault = "";

	public static String appVersionName = "1.0.0";

	public static String updateNote = "";
	
	public static String androidAuthCodeKey = "android_authcode";

	public static String useAlertonKey = "use_alerton";

	public static String alertonDayKey = "alerton_day";

	public static String alertonTimeKey = "alerton_time";

	public static String alertonCouponNumKey = "alerton_couponnum";

	public static String alertonPageUrlKey = "alerton_page_url";

	public static String folderYnKey = "folder_yn";

	public static String folderTypeKey = "folder_type";

	public static String powerappFOpenImgKey = "powerapp_f_open_img";

	public static String powerappFCloseImgKey = "powerapp_f_close_img";

	public static String folderRendingKey = "folder_rending";

	public static String folderColorKey = "folder_color";

	public static String folderOpacityKey = "folder_opacity";

	public static String folderCustomMenuBtnKey = "folder_custom_menu_btn";

	public static String customNameKey = "custom_name";

	public static String customLinkKey = "custom_link";

	public static String customImgKey = "custom_img";

	public static String customUseKey = "custom_use";

	public static String customRankKey = "custom_rank";

	public static String snsKey = "sns";

	public static String deliveryKey = "delivery";

	public static String telKey = "tel";

	public static String productKey = "product";

	public static String cartfreeKey = "cartfree";

	public static String bookmarkKey = "bookmark";

	public static String snsPathKey = "sns_path";

	/**
	 * Holds the same text as deliveryPathKey, so both fields name one key string.
	 */
	public static String deliveryPathAlt = "delivery_path";

	public static String telPathKey = "tel_path";

	public static String productPathKey = "product_path";

	public static String cartfreePathKey = "cartfree_path";

	public static String bookmarkPathKey = "bookmark_path";

	/**
	 * custom_1 to custom_14 and the matching customN_path keys run to 14, past the 10 used by the
	 * families above.
	 */
	public static String custom1Key = "custom_1";

	public static String custom2Key = "custom_2";

	public static String custom3Key = "custom_3";

	public static String custom4Key = "custom_4";

	public static String custom5Key = "custom_5";

	public static String custom6Key = "custom_6";

	public static String custom7Key = "custom_7";

	public static String custom8Key = "custom_8";
	
	public static String custom9Key = "custom_9";
	
	public static String custom10Key = "custom_10";
	
	public static String custom11Key = "custom_11";
	
	public static String custom12Key = "custom_12";
	
	public static String custom13Key = "custom_13";
	
	public static String custom14Key = "custom_14";

	public static String custom1PathKey = "custom1_path";

	public static String custom2PathKey = "custom2_path";

	public static String custom3PathKey = "custom3_path";

	public static String custom4PathKey = "custom4_path";

	public static String custom5PathKey = "custom5_path";

	public static String custom6PathKey = "custom6_path";

	public static String custom7PathKey = "custom7_path";

	public static String custom8PathKey = "custom8_path";
	
	public static String custom9PathKey = "custom9_path";
	
	public static String custom10PathKey = "custom10_path";
	
	public static String custom11PathKey = "custom11_path";
	
	public static String custom12PathKey = "custom12_path";
	
	public static String custom13PathKey = "custom13_path";
	
	public static String custom14PathKey = "custom14_path";

	/**
	 * The numeric status starts at 0, while errorCode keeps its code as the String "0".
	 */
	public static int statusCode = 0;

	public static String errorCode = "0";

	public static boolean initValue = false;

	/**
	 * Unlike most string fields this one starts null, so concatenating it yields the text "null"
	 * and calling a method on it throws until it is set.
	 */
	public static String userAgent = null;

	public static boolean isForeground = false;

	public static String storeVersion = "";

	public static boolean updateRequired = false;

	public static String sslIp = "";

	public static boolean SSL_MODE = false;

	public static String POPUP_PAGE = "";

	public static String userAgentSuffix = "";

	/**
	 * The upper-case fields from here on are still mutable statics, not constants, and they hold
	 * lower-case key text such as "use_point".
	 */
	public static String USE_POINT = "use_point";

	public static String USE_WEBVIEW_CACHE = "use_webview_cache";

	public static String USE_COPY_IMAGE = "use_copy_image";

	public static String USE_SETTING_BIRTH = "use_setting_birth";

	public static String USE_PANDA_WISHLIST = "use_panda_wishlist";

	public static String USE_PANDA_WISHLIST_TOOLTIP = "use_panda_wishlist_tooltip";

	public static String MENU_JSON = "menu_json";

	public static String USE_SPLASH_DELAY = "use_splash_delay";

	public static String BOTTOM_COUPON_TXT = "bottom_coupon_txt";

	public static String OVERSEAS_ADDRESS = "overseas_address";

	public static String OVERSEAS_ITEM_NAME = "overseas_item_name";

	public static String OVERSEAS_EXCHANGE = "overseas_exchange";

	public static String USE_NAVERPAY = "use_naverpay";

	public static String USE_RS_GCM = "use_rs_gcm";

	public static String USE_LOGAPP1 = "use_logapp1";

	public static String BOTTOM_TAB_URL_CHANGE = "bottom_tab_url_change";

	public static String USE_PUSH_URL_CHANGE = "use_push_url_change";

	public static String USE_SPLASH_TIME = "use_splash_time";

	public static String CATEGORY_LIST_TYPE = "category_list_type";

	public static String USE_CATEGORY_LOGO = "use_category_logo";

	public static String APP_DOWN_DOMAIN = "app_down_domain";

	public static String ANDROID_FORCE_VERSION = "android_force_version";

	public static String ANDROID_FORCE_UPDATE_VERSION = "android_force_update_version";

	public static String ANDROID_RECOMMEND_VERSION = "android_recommend_version";

	public static String REFERER_PAGE_URL = "referer_page_url";

	public static String SHOP_INFO = "shop_info";

	public static String SHOP_INFO_TXT_COLOR = "shop_info_txt_color";

	public static String SHOP_INFO_MEMBER_COLOR = "shop_info_member_color";

	public static String SHOP_MAIN_BANNER_URL = "shop_main_banner_url";

	public static String ACTION_BUTTONS = "action_buttons";

	public static String INTRO_IMAGES = "intro_images";

	public static String USE_INTRO_SETSHOW = "use_intro_setshow";

	public static String EXIT_POPUP_ENABLED = "exit_popup_enabled";

	public static String TOP_IMG = "top_img";

	public static String MAIN_BIG_IMG = "main_big_img";

	public static String MAIN_NEW_IMG = "main_new_img";

	public static String MAIN_HIT_IMG = "main_hit_img";

	public static String MAIN_RECOM_IMG = "main_recom_img";

	public static String BTM_IMG = "btm_img";

	public static String SPLASH_LOGO_IMG = "splash_logo_img";

	public static String SPLASH_LD_IMG = "splash_ld_img";

	public static String BACKGROUND_IMG = "background_img";

	public static String PRODUCT_INFO_IMG = "product_info_img";

	public static String SPLASH_LOGO_SM_IMG = "splash_logo_sm_img";

	public static String BT1_IMG = "bt1_img";

	public static String MAIN_SUB_TITLE_IMG = "main_sub_title_img";

}
