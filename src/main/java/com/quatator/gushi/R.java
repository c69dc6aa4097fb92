package com.quatator.gushi;

public final class R {
	public static final class color {
		/** 文本标准颜色 */
		public static final int TextColorBlack = 0x7f060000;
		public static final int TextColorWhite = 0x7f060001;
		public static final int TextColorGray = 0x7f060002;
		public static final int ToastBgColor = 0x7f060003;
		public static final int btnColor = 0x7f060004;
		public static final int textColorforItemTitle = 0x7f060005;
		public static final int secondbtntextColor = 0x7f060006;
		public static final int textColorforCheckBox = 0x7f060007;
		public static final int bgColor = 0x7f060008;
		public static final int downLoadTextNomal = 0x7f060009;
		public static final int downLoadTextPressed = 0x7f06000a;
		public static final int downLoadBackNomal = 0x7f06000b;
		public static final int downLoadBackPressed = 0x7f06000d;
		public static final int downLoadBackFocus = 0x7f06000c;
		/** 对话框标题颜色 */
		public static final int dialog_tiltle_blue = 0x7f06000e;
		public static final int bgcolor = 0x7f06000f;
		public static final int bgcolor_gray = 0x7f060010;
		public static final int bgcolor_while = 0x7f060011;
		public static final int font_white1 = 0x7f060012;
		public static final int font_white2 = 0x7f060013;
		public static final int font_white3 = 0x7f060014;
		public static final int font_white4 = 0x7f060015;
		public static final int font_gray = 0x7f060016;
		public static final int font_grayblack = 0x7f060017;
		public static final int font_grayblack1 = 0x7f060018;
		public static final int font_black = 0x7f060019;
		public static final int font_red = 0x7f06001a;
		public static final int font_red_orange = 0x7f06001b;
		public static final int font_yellow = 0x7f06001c;
		public static final int font_blue_link = 0x7f06001d;
		public static final int bg_item = 0x7f06001e;
		public static final int bg_item_lighhight = 0x7f06001f;
		public static final int list_divider = 0x7f060020;
		public static final int list_item_bg = 0x7f060021;
		public static final int list_item_lightbg = 0x7f060022;
		public static final int list_item_playingbg = 0x7f060023;
		public static final int list_item_title_general = 0x7f060024;
		public static final int list_item_durable_general = 0x7f060025;
		public static final int list_item_title_light = 0x7f060026;
		public static final int list_item_durable_light = 0x7f060027;
		public static final int tab_item_text_light = 0x7f060028;
		public static final int tab_item_text_none = 0x7f060029;
		public static final int umeng_socialize_comments_bg = 0x7f06002a;
		public static final int umeng_socialize_color_group = 0x7f06002b;
		public static final int umeng_socialize_list_item_textcolor = 0x7f06002c;
		public static final int umeng_socialize_list_item_bgcolor = 0x7f06002d;
		public static final int umeng_socialize_divider = 0x7f06002e;
		public static final int umeng_socialize_text_time = 0x7f06002f;
		public static final int umeng_socialize_text_title = 0x7f060030;
		public static final int umeng_socialize_text_friends_list = 0x7f060031;
		public static final int umeng_socialize_text_share_content = 0x7f060032;
		public static final int umeng_socialize_ucenter_bg = 0x7f060033;
		public static final int umeng_socialize_text_ucenter = 0x7f060034;
		public static final int umeng_socialize_edit_bg = 0x7f060035;
		public static final int umeng_socialize_grid_divider_line = 0x7f060036;
		public static final int umeng_socialize_shart_item_hover = 0x7f060037;
	}

	public static final class string {
		public static final int app_name = 0x7f07000d;
		public static final int alert_wait = 0x7f07000e;
		public static final int alert_waitForSave = 0x7f07000f;
		public static final int alert_waitForRead = 0x7f070010;
		public static final int alert_waitForDownload = 0x7f070011;
		public static final int alert_NetWorkErr = 0x7f070012;
		public static final int alert_NetWork_Unavailable = 0x7f070013;
		public static final int alert_ServerErr = 0x7f070014;
		public static final int alert_Timeout = 0x7f070015;
		public static final int alert_action_success = 0x7f070016;
		public static final int alert_action_faild = 0x7f070017;
		public static final int alert_action_cancel = 0x7f070018;

		public static final int alert_ParameterErr = 0x7f070019;
		public static final int alert_SDCardInvalid = 0x7f07001a;
		public static final int alert_IOError = 0x7f07001b;
		public static final int alert_JsonDataError = 0x7f07001c;
		public static final int alert_loading = 0x7f07001d;
		public static final int text_password = 0x7f07001e;
		public static final int alert_title = 0x7f070025;
		public static final int validate_error_empty = 0x7f070026;
		public static final int validate_error_format = 0x7f070027;

		public static final int footer_loadmore = 0x7f070028;
		public static final int footer_loadmore_theend = 0x7f070029;

		public static final int alert_save_success = 0x7f07001f;
		public static final int alert_save_fail = 0x7f070020;
		public static final int alert_delete_success = 0x7f070021;
		public static final int alert_download_success = 0x7f070022;
		public static final int alert_download_fail = 0x7f070023;
		public static final int alert_access_media_error = 0x7f07002a;

		public static final int alert_ZoomBitmapErr = 0x7f07002b;
		public static final int menu_title = 0x7f070024;
		public static final int alert_clickback_again = 0x7f07002c;
		public static final int alert_shareing = 0x7f07002d;
		public static final int alert_share_success = 0x7f07002e;
		public static final int alert_share_faild = 0x7f07002f;

		public static final int btn_next = 0x7f070030;
		public static final int btn_previous = 0x7f070031;
		public static final int btn_ok = 0x7f070032;
		public static final int btn_cancel = 0x7f070033;
		public static final int btn_yes = 0x7f070034;
		public static final int btn_no = 0x7f070035;
		public static final int btn_back = 0x7f070036;
		public static final int btn_finish = 0x7f070037;
		public static final int btn_submit = 0x7f070038;
		public static final int btn_edit = 0x7f070039;
		public static final int btn_checkall = 0x7f07003a;
		public static final int btn_cancelall = 0x7f07003b;
		public static final int btn_updatenow = 0x7f07003c;
		public static final int btn_ignore = 0x7f07003d;
		public static final int btn_search = 0x7f07003e;
		public static final int btn_search1 = 0x7f07003f;
		public static final int btn_stop = 0x7f070040;
		public static final int btn_refresh = 0x7f070042;
		public static final int btn_delete = 0x7f070043;
		public static final int btn_continue = 0x7f070044;
		public static final int btn_download = 0x7f070045;
		public static final int btn_auth = 0x7f070046;

		public static final int error_nick_invalid = 0x7f070047;
		public static final int error_shop_invalid = 0x7f070048;
		public static final int error_NetWorkErr = 0x7f070049;
		public static final int error_Timeout = 0x7f07004a;
		public static final int error_ServerErr = 0x7f07004b;
		public static final int error_ActionErr = 0x7f07004c;
		public static final int error_ParameterErr = 0x7f07004d;
		public static final int error_SDCardInvalid = 0x7f07004e;
		public static final int error_IOError = 0x7f07004f;
		public static final int error_parsejson_fail = 0x7f070050;
		public static final int error_access_media_error = 0x7f070051;
		public static final int error_request_input = 0x7f070052;
		public static final int error_invalid_input = 0x7f070053;
		public static final int error_zoom_bitmap = 0x7f070054;
		public static final int error_sendto_email = 0x7f070055;
		public static final int error_sendto_sms = 0x7f070056;

		public static final int news_hits = 0x7f07005e;
		public static final int news_flag_video = 0x7f07005f;
		public static final int news_flag_audio = 0x7f070060;
		public static final int news_comment_title = 0x7f070061;
		public static final int news_comment_anonymity = 0x7f070062;
		public static final int news_comment_miss = 0x7f070063;
		public static final int news_comment_ugly = 0x7f070064;
		public static final int news_comment_success = 0x7f070065;
		public static final int news_good_success = 0x7f070066;
		public static final int news_favorite_success = 0x7f070067;
		public static final int news_hasnextpage = 0x7f070068;
		public static final int news_nohasprevpage = 0x7f070069;
		public static final int news_nohasnextpage = 0x7f07006a;
		public static final int news_btncopy = 0x7f07006b;
		public static final int news_btngivengood = 0x7f07006c;
		public static final int news_copy_success = 0x7f07006d;
		public static final int news_btndownloadad = 0x7f07006e;
		public static final int news_add_comment = 0x7f07006f;
		public static final int covert_miss_title = 0x7f070070;
		public static final int covert_miss_content = 0x7f070071;
		public static final int covert_confirm_discard = 0x7f070072;
		public static final int covert_post_success = 0x7f070073;

		public static final int share_weixin_start = 0x7f070074;
		public static final int share_success = 0x7f070075;
		public static final int share_faild = 0x7f070076;
		public static final int game_download_faild = 0x7f070077;
		public static final int game_waiting = 0x7f070078;
		public static final int download_fail = 0x7f070007;
		public static final int game_score = 0x7f070079;
		public static final int game_download_prompt = 0x7f07007a;
		public static final int game_app_notfound = 0x7f07007b;
		public static final int game_run_faild = 0x7f07007c;
		public static final int game_torun_app = 0x7f07007d;
		public static final int game_list_over = 0x7f07007e;
		public static final int user_btnpay_monthly = 0x7f07007f;
		public static final int user_btnpay_money = 0x7f070080;
		/**过期信息<br/>*/
		public static final int user_expiration = 0x7f070081;
		public static final int user_btnfavorite = 0x7f070082;
		public static final int user_btncomment = 0x7f070083;
		public static final int user_btnmonthly1 = 0x7f070084;
		public static final int user_btnmonthly2 = 0x7f070085;
		public static final int user_comment_list_title = 0x7f070086;
		public static final int user_favorite_list_title = 0x7f070087;
		public static final int user_pay_month = 0x7f070088;
		public static final int user_pay_halfyear = 0x7f070089;
		public static final int user_pay_year = 0x7f07008a;
		public static final int user_please_login = 0x7f07008b;
		public static final int user_logout_confirm = 0x7f07008c;
		public static final int user_logout_success = 0x7f07008d;
		public static final int user_logout_fiald = 0x7f07008e;
		public static final int user_pay_monthly_money = 0x7f07008f;
		public static final int user_pay_monthly_little = 0x7f070090;
		public static final int user_pay_monthly_success = 0x7f070091;
		public static final int user_pay_subject = 0x7f070092;
		public static final int user_pay_body = 0x7f070093;
		public static final int setting_clear_cache = 0x7f070096;
		public static final int setting_clear_cache_loading = 0x7f070097;
		public static final int setting_clear_cache_nodata = 0x7f070098;
		public static final int setting_clear_cache_comfirm = 0x7f070099;
		public static final int setting_clear_cache_clearing = 0x7f07009a;
		public static final int setting_clear_cache_success = 0x7f07009b;
		public static final int setting_clear_cache_faild = 0x7f07009c;
		public static final int setting_shareto_msg = 0x7f07009d;
		public static final int setting_feedback_miss = 0x7f07009e;
		public static final int setting_feedback_success = 0x7f07009f;
		public static final int setting_version = 0x7f0700a0;
		public static final int setting_version_updated = 0x7f0700a1;
		public static final int setting_version_foundnew = 0x7f0700a2;
		public static final int setting_version_downloading = 0x7f0700a3;
		public static final int setting_version_update_faild = 0x7f0700a4;
		public static final int user_please_loginvip = 0x7f070095;
		public static final int alipay_remote_call_failed  = 0x7f070094;
		
		public static final int pull_to_refresh_pull_label  = 0x7f070057;
		public static final int pull_to_refresh_release_label  = 0x7f070058;
		public static final int pull_to_refresh_tap_label  = 0x7f07005a;
		public static final int pull_to_refresh_refreshing_label  = 0x7f070059;
		public static final int pull_to_refresh_footer_pull_label = 0x7f07005c;
		public static final int pull_to_refresh_footer_release_label  = 0x7f07005b;
		public static final int pull_to_refresh_footer_refreshing_label  = 0x7f07005d;
		
		public static final int com_facebook_loading			 = 0x7f0700e7;
		public static final int UMAppUpdate	 = 0x7f0700f0; 
		public static final int UMBreak_Network	 = 0x7f0700e8;
		public static final int UMUpdateTitle	 = 0x7f0700e9;
		public static final int UMNewVersion	 = 0x7f0700ea;
		public static final int UMUpdateContent	 = 0x7f0700eb;
		public static final int UMUpdateSize	 = 0x7f0700ec;
		public static final int UMTargetSize	 = 0x7f0700ed;
		public static final int UMGprsCondition	 = 0x7f0700ee;
		public static final int UMUpdateNow	 = 0x7f0700ef;
		public static final int UMNotNow	 = 0x7f0700f1;
		public static final int UMIgnore = 0x7f0700f2;
		public static final int UMToast_IsUpdating = 0x7f0700f3;
		public static final int UMDialog_InstallAPK = 0x7f0700f4;
		
		/** 通知栏消息描述中常用到的 */
		public static final int umeng_common_download_notification_prefix = 0x7f0700aa;
		public static final int umeng_common_start_download_notification = 0x7f0700ab;
		public static final int umeng_common_start_patch_notification = 0x7f0700ac;
		public static final int umeng_common_info_interrupt       = 0x7f0700a6;
		public static final int umeng_common_action_pause         = 0x7f0700a7;
		public static final int umeng_common_action_continue      = 0x7f0700a8;
		public static final int umeng_common_action_cancel        = 0x7f0700a9;
		public static final int umeng_common_action_info_exist    = 0x7f0700a5;
		public static final int umeng_common_network_break_alert  = 0x7f0700ad;
		public static final int umeng_common_download_failed      = 0x7f0700ae;
		public static final int umeng_common_download_finish      = 0x7f0700af;
		public static final int umeng_common_patch_finish         = 0x7f0700b0;
		public static final int btn_background         			  = 0x7f070041;
		 
		public static final int confirm_title                     = 0x7f070000;
		public static final int ensure                            = 0x7f070001;
		public static final int cancel                            = 0x7f070002;
		public static final int content_description_icon          = 0x7f070003;
		public static final int refresh                           = 0x7f070004;
		public static final int processing                        = 0x7f070005;
		public static final int download                          = 0x7f070006;
		public static final int cancel_install_msp                = 0x7f070008;
		public static final int cancel_install_alipay             = 0x7f070009;
		public static final int redo                              = 0x7f07000a;
		public static final int install_msp                       = 0x7f07000b;
		public static final int install_alipay                    = 0x7f07000c;
		 
		/** 精确到秒的描述 */
		public static final int umeng_socialize_msg_sec           = 0x7f0700ba;
		public static final int umeng_socialize_msg_min           = 0x7f0700bb;
		public static final int umeng_socialize_msg_hor           = 0x7f0700bc;
		 
		public static final int umeng_example_home_btn_plus       = 0x7f0700e0;

		public static final int umeng_socialize_network_break_alert = 0x7f0700b1;
		public static final int umeng_socialize_comment = 0x7f0700b2;
		public static final int umeng_socialize_comment_detail = 0x7f0700b3;
		public static final int umeng_socialize_back = 0x7f0700b4;
		public static final int umeng_socialize_near_At = 0x7f0700b5;
		public static final int umeng_socialize_friends = 0x7f0700b6;
		public static final int umeng_socialize_send = 0x7f0700b7;
		public static final int umeng_socialize_tip_blacklist = 0x7f0700b8;
		public static final int umeng_socialize_tip_loginfailed = 0x7f0700b9;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f0700bd;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f0700be;
		public static final int umeng_socialize_share_content = 0x7f0700bf;
		public static final int umeng_socialize_login_qq = 0x7f0700c0;
		public static final int umeng_socialize_login = 0x7f0700c1;
		public static final int umeng_socialize_text_choose_account = 0x7f0700c2;
		public static final int umeng_socialize_text_authorize = 0x7f0700c3;
		public static final int umeng_socialize_text_unauthorize = 0x7f0700c4;
		public static final int umeng_socialize_text_ucenter = 0x7f0700c5;
		public static final int umeng_socialize_text_login_fail = 0x7f0700c6;
		public static final int umeng_socialize_text_comment_hint = 0x7f0700c7;
		public static final int umeng_socialize_text_friend_list = 0x7f0700c8;
		public static final int umeng_socialize_text_visitor = 0x7f0700c9;
		public static final int umeng_socialize_text_tencent_no_connection = 0x7f0700ca;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0700cb;
		public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0700cc;
		public static final int umeng_socialize_text_tencent_no_install = 0x7f0700cd;
		public static final int umeng_socialize_text_waitting = 0x7f0700ce;
		public static final int umeng_socialize_text_waitting_weixin = 0x7f0700cf;
		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f0700d0;
		public static final int umeng_socialize_text_waitting_yixin = 0x7f0700d1;
		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f0700d2;
		public static final int umeng_socialize_text_waitting_qq = 0x7f0700d3;
		public static final int umeng_socialize_text_waitting_redirect = 0x7f0700d4;
		public static final int umeng_socialize_text_waitting_message = 0x7f0700d5;
		public static final int umeng_socialize_text_loading_message = 0x7f0700d6;
		public static final int umeng_socialize_text_tencent_key = 0x7f0700d7;
		public static final int umeng_socialize_text_sina_key = 0x7f0700d8;
		public static final int umeng_socialize_text_qq_key = 0x7f0700d9;
		public static final int umeng_socialize_text_qq_zone_key = 0x7f0700da;
		public static final int umeng_socialize_text_renren_key = 0x7f0700db;
		public static final int umeng_socialize_text_douban_key = 0x7f0700dc;
		public static final int umeng_socialize_text_weixin_key = 0x7f0700dd;
		public static final int umeng_socialize_text_weixin_circle_key = 0x7f0700de;
		public static final int umeng_socialize_text_add_custom_platform = 0x7f0700df;
		public static final int umeng_socialize_text_waitting_share = 0x7f0700e1;
		public static final int umeng_socialize_content_hint = 0x7f0700e2;
		public static final int umeng_socialize_cancel_btn_str = 0x7f0700e3;
		public static final int umeng_socialize_send_btn_str = 0x7f0700e4;
		public static final int umeng_socialize_img_des = 0x7f0700e5;
		public static final int umeng_socialize_share = 0x7f0700e6;
		
	}

	public static final class id {
		// 控件ID
		public static final int fullscreen = 0x7f050003;
		public static final int left = 0x7f050000;
		public static final int right = 0x7f050001;
		public static final int margin = 0x7f050002;
		public static final int selected_view = 0x7f050004;
		public static final int normal = 0x7f050005;
		public static final int sans = 0x7f050006;
		public static final int serif = 0x7f050007;
		public static final int monospace = 0x7f050008;

		public static final int pnlRoot = 0x7f050009;

		public static final int labTitle = 0x7f05001d;
		public static final int txtComment = 0x7f05001b;
		public static final int labDate = 0x7f05003c;
		public static final int labHits = 0x7f050047;
		public static final int btnFavorit = 0x7f050043;
		public static final int btnRefresh = 0x7f05007d;
		public static final int btnBack = 0x7f05000c;
		public static final int mainView = 0x7f050012;
		public static final int progHeader = 0x7f05000d;
		public static final int webView = 0x7f050013;
		public static final int pnlWaiting = 0x7f050016;
		public static final int pnlEmpty = 0x7f050017;
		public static final int linearLayout1 = 0x7f05001a;
		public static final int main_pull_refresh_view = 0x7f050018;
		public static final int ListView01 = 0x7f050019;
		public static final int textview1 = 0x7f050097;
		public static final int TextView01 = 0x7f0500a4;
		public static final int viewPager1 = 0x7f050096;
		public static final int labTitle1 = 0x7f05004e;
		public static final int labTitle2 = 0x7f050051;
		public static final int labTitle3 = 0x7f050054;
		public static final int labTitle4 = 0x7f050057;
		public static final int labTitle5 = 0x7f05005a;
		public static final int labTitle6 = 0x7f05005d;
		public static final int labTitle7 = 0x7f050060;
		public static final int imgBorder1 = 0x7f05004f;
		public static final int imgBorder2 = 0x7f050052;
		public static final int labSubtitle = 0x7f050062;
		public static final int btnSubmit = 0x7f05001c;
		public static final int btnCommentList = 0x7f050087;
		public static final int linearLayout2 = 0x7f0500c3;
		public static final int btnAboutme = 0x7f0500d1;
		public static final int btnFeedback = 0x7f0500cd;
		public static final int btnHelp = 0x7f0500cc;
		public static final int btnVersion = 0x7f0500ce;
		public static final int btnLookMarket = 0x7f0500d0;
		public static final int radio0 = 0x7f0500c5;
		public static final int radio1 = 0x7f0500c6;
		public static final int radio2 = 0x7f0500c7;
		public static final int chkHistory = 0x7f0500c8;
		public static final int btnClearCache = 0x7f0500ca;
		public static final int labContent = 0x7f05000f;
		public static final int imgPhoto = 0x7f0500a9;
		public static final int labFlag = 0x7f050046;
		public static final int labRemainMoney = 0x7f050077;
		public static final int labExpiration = 0x7f050079;
		public static final int labRemainDays = 0x7f05007a;
		public static final int btnLogout = 0x7f05007b;
		public static final int pnlTitle = 0x7f05000a;
		public static final int labNum = 0x7f050085;
		public static final int labNewsTitle = 0x7f05000b;
		public static final int btnEarn = 0x7f0500a5;
		public static final int imgIcon = 0x7f050035;
		public static final int pnlMain = 0x7f05007e;
		public static final int labMoneyUtit = 0x7f050099;
		public static final int btnMoney5 = 0x7f05009e;
		public static final int btnMoney10 = 0x7f05009f;
		public static final int btnMoney20 = 0x7f0500a0;
		public static final int btnMoney30 = 0x7f0500a1;
		public static final int btnMoney50 = 0x7f0500a2;
		public static final int btnMoney100 = 0x7f0500a3;
		public static final int btnMonth1 = 0x7f05009a;
		public static final int btnMonth3 = 0x7f05009b;
		public static final int btnMonth6 = 0x7f05009c;
		public static final int btnMonth12 = 0x7f05009d;
		public static final int btnPhoto = 0x7f0500a8;
		public static final int txtTitle = 0x7f0500a6;
		public static final int pull_to_refresh_progress = 0x7f05008f;
		public static final int row_icon = 0x7f0500ab;
		public static final int row_title = 0x7f0500ac;
		public static final int pull_to_refresh_updated_at = 0x7f0500aa;
		public static final int btnInstall = 0x7f05004a;
		public static final int btnCancel = 0x7f05004c;
		public static final int btnHasInstall = 0x7f05004b;
		public static final int progressBar1 = 0x7f050049;
		public static final int pnlBody = 0x7f05003f;
		public static final int btnComment = 0x7f050044;
		public static final int btnGood = 0x7f050041;
		public static final int btnShare = 0x7f050042;
		public static final int labComment = 0x7f05003d;
		public static final int labScore = 0x7f05003b;
		public static final int labIntro = 0x7f050038;
		public static final int btnDownload = 0x7f050039;
		public static final int btnRun = 0x7f05003a;
		public static final int labSize = 0x7f050037;
		public static final int labName = 0x7f050036;
		public static final int labCategoryNone = 0x7f0500c1;
		public static final int labCategoryLight = 0x7f0500c0;
		public static final int labStatus = 0x7f050048;
		public static final int pnlBody1 = 0x7f0500b5;
		public static final int pnlBody2 = 0x7f0500b6;
		public static final int textView1 = 0x7f050084;
		public static final int pnlButtons = 0x7f050083;
		public static final int dialog_split_v = 0x7f050027;
		public static final int pnlLookMarket = 0x7f0500cf;
		public static final int pager = 0x7f0500c2;
		public static final int radio_category = 0x7f0500b9;
		public static final int radio_covert = 0x7f0500ba;
		public static final int radio_game = 0x7f0500bb;
		public static final int radio_setting = 0x7f0500bc;
		public static final int btnOffline = 0x7f050034;
		public static final int pnlOffline = 0x7f050033;
		public static final int ll_main = 0x7f0500bf;
		public static final int scrollCategory = 0x7f0500be;
		public static final int rdoSizeGroup = 0x7f0500c4;
		public static final int btnGivenGood = 0x7f050074;
		public static final int pnlIsVip = 0x7f050078;

		public static final int left_sliding_tab = 0x7f050066;
		public static final int pnlLeftMenus = 0x7f050067;
		public static final int imgLevelVip = 0x7f050070;
		public static final int btnMonthly = 0x7f050073;

		public static final int labMoney = 0x7f050098;
		public static final int btnFree = 0x7f050072;
		public static final int rdoSMS = 0x7f050093;
		public static final int right_sliding_tab = 0x7f050068;
		public static final int pnlLogin = 0x7f050069;
		public static final int labRightTitle = 0x7f05006a;
		public static final int pnlNoLogin = 0x7f05006b;
		public static final int btnLoginQQ = 0x7f05006c;
		public static final int btnLoginSina = 0x7f05006d;
		public static final int pnlUserCenter = 0x7f05006e;
		public static final int labUserNick = 0x7f05006f;
		public static final int imgLevelNormal = 0x7f050071;
		public static final int btnUser = 0x7f050032;
		public static final int rdoGroup = 0x7f050092;
		public static final int rdoAliy = 0x7f050094;
		public static final int rdoBank = 0x7f050095;
		public static final int sliding_menu_view = 0x7f050064;
		public static final int sliding_body = 0x7f050065;
		public static final int pull_to_load_progress = 0x7f050063;
		public static final int pnlNoVip = 0x7f050076;
		public static final int btnPay = 0x7f050075;
		public static final int pull_to_load_text = 0x7f05008e;
		public static final int pull_to_load_image = 0x7f05008d;
		public static final int pull_to_refresh_header = 0x7f05008c;
		public static final int progress_text = 0x7f05002b;
		public static final int pull_to_refresh_text = 0x7f050091;
		public static final int pull_to_refresh_image = 0x7f050090;
		public static final int labInfo = 0x7f05008b;
		public static final int pnlAd = 0x7f050086;
		public static final int btnCategory = 0x7f050031;
		public static final int pnlTitleLine = 0x7f050082;
		public static final int labDatePrdfix = 0x7f050045;
		public static final int textView2 = 0x7f050010;
		public static final int pnlPhoto = 0x7f0500a7;
		public static final int btnReply = 0x7f05003e;
		public static final int pnlArticle = 0x7f050088;
		public static final int btnCopyUrl = 0x7f050080;
		public static final int btnDownloadAd = 0x7f050081;
		public static final int pnlNextArticle = 0x7f050089;
		public static final int imgThumb = 0x7f05008a;

		public static final int slideBar = 0x7f0500f0;
		public static final int umeng_socialize_shareboard_pltform_name = 0x7f050136;
		public static final int umeng_socialize_shareboard_image = 0x7f050135;
		public static final int umeng_socialize_avatar_imv = 0x7f0500eb;
		public static final int section = 0x7f0500ea;
		public static final int search_text = 0x7f0500ee;
		public static final int umeng_socialize_line_serach = 0x7f0500ed;
		public static final int umeng_socialize_follow_check = 0x7f05011c;
		public static final int umeng_socialize_toggle = 0x7f05014d;

		public static final int imgNew = 0x7f0500bd;
		public static final int imgPic1 = 0x7f05004d;
		public static final int imgPic2 = 0x7f050050;
		public static final int imgPic3 = 0x7f050053;
		public static final int imgPic4 = 0x7f050056;
		public static final int imgPic5 = 0x7f050059;
		public static final int imgPic6 = 0x7f05005c;
		public static final int imgPic7 = 0x7f05005f;

		public static final int viewFlipper = 0x7f0500b4;
		public static final int slidingmenumain = 0x7f0500b2;
		public static final int labNone = 0x7f0500b7;
		public static final int btnWrite = 0x7f05001e;

		public static final int listView = 0x7f0500ef;

		public static final int header = 0x7f05010f;

		public static final int umeng_common_notification = 0x7f0500d6;
		public static final int umeng_common_notification_controller = 0x7f0500d3;
		public static final int umeng_common_progress_text = 0x7f0500d2;
		public static final int umeng_common_rich_notification_continue = 0x7f0500d4;
		public static final int umeng_common_rich_notification_cancel = 0x7f0500d5;
		public static final int umeng_common_title = 0x7f0500d7;
		public static final int umeng_common_progress_bar = 0x7f0500d8;

		public static final int umeng_socialize_action_comment_im = 0x7f0500db;
		public static final int umeng_socialize_action_comment_tv = 0x7f0500dc;
		public static final int umeng_socialize_action_like_tv = 0x7f0500e0;
		public static final int umeng_socialize_action_share_im = 0x7f0500e3;
		public static final int umeng_socialize_action_share_tv = 0x7f0500e4;
		public static final int umeng_socialize_action_user_center_im = 0x7f0500e6;
		public static final int umeng_socialize_action_user_center_tv = 0x7f0500e7;
		public static final int umeng_socialize_action_pv_im = 0x7f0500e8;
		public static final int umeng_socialize_action_pv_tv = 0x7f0500e9;

		public static final int imgStart = 0x7f0500b3;
		public static final int imgArrow = 0x7f050159;
		public static final int btnStart = 0x7f050155;

		public static final int umeng_socialize_pb = 0x7f05010a;
		public static final int umeng_socialize_first_area = 0x7f050113;
		public static final int umeng_socialize_location_ic = 0x7f050123;
		public static final int umeng_socialize_location_progressbar = 0x7f050124;
		public static final int umeng_socialize_comment_list = 0x7f05010d;
		public static final int umeng_socialize_comment_list_progress = 0x7f05010e;
		public static final int umeng_socialize_loginNm = 0x7f050144;
		public static final int umeng_socialize_loginButton = 0x7f050146;

		public static final int imageView1 = 0x7f05000e;
		public static final int imageView2 = 0x7f050011;
		public static final int AlipayTitle = 0x7f050014;
		public static final int btn_refresh = 0x7f050015;
		public static final int button1 = 0x7f05001f;
		public static final int content_frame = 0x7f050020;
		public static final int dialog_title = 0x7f050021;
		public static final int dialog_divider = 0x7f050022;
		public static final int dialog_message = 0x7f050023;
		public static final int dialog_content_view = 0x7f050024;
		public static final int dialog_button_group = 0x7f050025;
		public static final int left_button = 0x7f050026;
		public static final int right_button = 0x7f050028;
		public static final int app = 0x7f050029;
		public static final int appIcon = 0x7f05002a;
		public static final int notification = 0x7f05002c;
		public static final int title = 0x7f05002d;
		public static final int description = 0x7f05002e;
		public static final int progress_bar = 0x7f05002f;
		public static final int txtContact = 0x7f050030;
		public static final int imgPic = 0x7f050040;
		public static final int imgBorder3 = 0x7f050055;
		public static final int imgBorder4 = 0x7f050058;
		public static final int imgBorder5 = 0x7f05005b;
		public static final int imgBorder6 = 0x7f05005e;
		public static final int imgBorder7 = 0x7f050061;
		public static final int btnOnline = 0x7f05007c;
		public static final int scrollView1 = 0x7f05007f;
		public static final int btnWeixin = 0x7f0500ad;
		public static final int btnSina = 0x7f0500ae;
		public static final int btnQQWB = 0x7f0500af;
		public static final int btnQQZone = 0x7f0500b0;
		public static final int btnRenRen = 0x7f0500b1;
		public static final int main_radio = 0x7f0500b8;
		public static final int LinearLayout01 = 0x7f0500c9;
		public static final int LinearLayout02 = 0x7f0500cb;
		public static final int umeng_socialize_funcation_area = 0x7f0500d9;
		public static final int umeng_socialize_comment_bt = 0x7f0500da;
		public static final int umeng_socialize_like_bt = 0x7f0500dd;
		public static final int umeng_socialize_like_bt_show = 0x7f0500de;
		public static final int umeng_socialize_like_icon = 0x7f0500df;
		public static final int umeng_socialize_like_bt_progress = 0x7f0500e1;
		public static final int umeng_socialize_share_bt = 0x7f0500e2;
		public static final int umeng_socialize_user_center_bt = 0x7f0500e5;
		public static final int umeng_socialize_text_view = 0x7f0500ec;
		public static final int umeng_socialize_progress = 0x7f0500f1;
		public static final int umeng_socialize_tipinfo = 0x7f0500f2;
		public static final int umeng_socialize_alert_body = 0x7f0500f3;
		public static final int umeng_socialize_alert_footer = 0x7f0500f4;
		public static final int umeng_socialize_alert_button = 0x7f0500f5;
		public static final int umeng_socialize_bind_qzone = 0x7f0500f6;
		public static final int umeng_socialize_bind_tel = 0x7f0500f7;
		public static final int umeng_socialize_bind_sina = 0x7f0500f8;
		public static final int umeng_socialize_bind_renren = 0x7f0500f9;
		public static final int umeng_socialize_bind_douban = 0x7f0500fa;
		public static final int umeng_socialize_bind_no_tip = 0x7f0500fb;
		public static final int umeng_socialize_bind_cancel = 0x7f0500fc;
		public static final int umeng_socialize_comment_item = 0x7f0500fd;
		public static final int umeng_socialize_comment_item_profile_gp = 0x7f0500fe;
		public static final int umeng_socialize_comment_avatar = 0x7f0500ff;
		public static final int umeng_socialize_comment_item_name = 0x7f050100;
		public static final int umeng_socialize_comment_item_content = 0x7f050101;
		public static final int umeng_socialize_comment_item_time = 0x7f050102;
		public static final int umeng_socialize_comment_item_has_location = 0x7f050103;
		public static final int umeng_socialize_map = 0x7f050104;
		public static final int umeng_socialize_map_invisable = 0x7f050105;
		public static final int umeng_socialize_info = 0x7f050106;
		public static final int umeng_socialize_comment_more_root = 0x7f050107;
		public static final int umeng_socialize_content = 0x7f050108;
		public static final int umeng_socialize_text = 0x7f050109;
		public static final int umeng_socialize_line_edit = 0x7f05010b;
		public static final int umeng_socialize_comment_write = 0x7f05010c;
		public static final int umeng_socialize_title = 0x7f050110;
		public static final int umeng_xp_ScrollView = 0x7f050111;
		public static final int umeng_socialize_first_area_title = 0x7f050112;
		public static final int umeng_socialize_second_area_title = 0x7f050114;
		public static final int umeng_socialize_second_area = 0x7f050115;
		public static final int umeng_socialize_full_alert_dialog_item_icon = 0x7f050116;
		public static final int umeng_socialize_full_alert_dialog_item_text = 0x7f050117;
		public static final int umeng_socialize_full_alert_dialog_item_status = 0x7f050118;
		public static final int umeng_socialize_full_alert_dialog_divider = 0x7f050119;
		public static final int umeng_socialize_titlebar = 0x7f05011a;
		public static final int umeng_socialize_follow = 0x7f05011b;
		public static final int progress_bar_parent = 0x7f05011d;
		public static final int umeng_socialize_post_comment_titlebar = 0x7f05011e;
		public static final int umeng_socialize_post_comment_bottom_area = 0x7f05011f;
		public static final int umeng_socialize_post_comment_fetch_img = 0x7f050120;
		public static final int umeng_socialize_post_comment_location = 0x7f050121;
		public static final int umeng_socialize_post_comment_previewImg = 0x7f050122;
		public static final int umeng_socialize_post_ws_area = 0x7f050125;
		public static final int umeng_socialize_post_comment_edittext = 0x7f050126;
		public static final int umeng_socialize_post_cws_ic = 0x7f050127;
		public static final int umeng_socialize_post_cws_selected = 0x7f050128;
		public static final int umeng_socialize_share_root = 0x7f050129;
		public static final int umeng_socialize_share_titlebar = 0x7f05012a;
		public static final int umeng_socialize_share_bottom_area = 0x7f05012b;
		public static final int umeng_socialize_post_fetch_image = 0x7f05012c;
		public static final int umeng_socialize_follow_layout = 0x7f05012d;
		public static final int umeng_socialize_share_location = 0x7f05012e;
		public static final int umeng_socialize_share_at = 0x7f05012f;
		public static final int umeng_socialize_share_previewImg = 0x7f050130;
		public static final int umeng_socialize_share_previewImg_remove = 0x7f050131;
		public static final int umeng_socialize_share_previewImg_progressbar = 0x7f050132;
		public static final int umeng_socialize_share_edittext = 0x7f050133;
		public static final int umeng_socialize_share_word_num = 0x7f050134;
		public static final int umeng_socialize_spinner_img = 0x7f050137;
		public static final int umeng_socialize_spinner_txt = 0x7f050138;
		public static final int umeng_socialize_title_bar_leftBt = 0x7f050139;
		public static final int umeng_socialize_title_bar_middleTv = 0x7f05013a;
		public static final int umeng_socialize_title_bar_middle_tab = 0x7f05013b;
		public static final int umeng_socialize_title_middle_left = 0x7f05013c;
		public static final int umeng_socialize_title_middle_right = 0x7f05013d;
		public static final int umeng_socialize_title_bar_rightBt = 0x7f05013e;
		public static final int umeng_socialize_title_bar_rightBt_progress = 0x7f05013f;
		public static final int umeng_socialize_load_error = 0x7f050140;
		public static final int umeng_socialize_ucenter_info = 0x7f050141;
		public static final int umeng_socialize_ic = 0x7f050142;
		public static final int umeng_socialize_title_tv = 0x7f050143;
		public static final int umeng_socialize_login_switch = 0x7f050145;
		public static final int umeng_socialize_loginAddr = 0x7f050147;
		public static final int umeng_socialize_share_area = 0x7f050148;
		public static final int umeng_socialize_share_tv = 0x7f050149;
		public static final int umeng_socialize_share_config_area = 0x7f05014a;
		public static final int umeng_socialize_icon = 0x7f05014b;
		public static final int umeng_socialize_msg = 0x7f05014c;
		public static final int umeng_socialize_divider = 0x7f05014e;
		public static final int umeng_update_wifi_indicator = 0x7f05014f;
		public static final int umeng_update_id_close = 0x7f050150;
		public static final int umeng_update_content = 0x7f050151;
		public static final int umeng_update_id_ok = 0x7f050152;
		public static final int umeng_update_id_cancel = 0x7f050153;
		public static final int umeng_update_id_ignore = 0x7f050154;
		public static final int pnlPoint = 0x7f050156;
		public static final int pnlArrowFrame = 0x7f050157;
		public static final int pnlArrow = 0x7f050158;

	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f02007e;
		public static final int base_loading_large_icon = 0x7f020000;
		public static final int base_loading_small_icon = 0x7f020001;

		public static final int bg_left = 0x7f02000e;
		public static final int bg_right_body = 0x7f020020;
		public static final int loding = 0x7f0200c3;

		public static final int color_bottomtab = 0x7f020074;
		public static final int color_iconbutton = 0x7f020075;

		/** 分类按钮-分类 */
		public static final int tab_category = 0x7f0200ce;
		/** 分类按钮-编写 */
		public static final int tab_covert = 0x7f0200d1;
		/** 分类按钮-游戏 */
		public static final int tab_game = 0x7f0200d4;
		public static final int tab_setting = 0x7f0200d7;

		// 分类按钮字体大小
		public static final int tab_size_big = 0x7f0200da;
		public static final int tab_size_mid = 0x7f0200dd;
		public static final int tab_size_small = 0x7f0200e0;

		public static final int color_bottom_gray = 0x7f020072;
		public static final int color_bottom_yellow = 0x7f020073;

		/** Loading动画 */
		public static final int loading_large = 0x7f0200c1;

		// 按钮背景
		public static final int btn_newback = 0x7f020058;
		public static final int btn_newwrite = 0x7f02005b;
		public static final int btn_while = 0x7f02006c;
		public static final int btn_green = 0x7f02004d;

		// 对话框设置
		public static final int dialog_bg_click = 0x7f020076;
		public static final int dialog_bg_normal = 0x7f020077;

		public static final int dialog_split_h = 0x7f02007b;

		public static final int shadow = 0x7f0200cb;
		public static final int shadow_r = 0x7f0200cd;
		public static final int shadow_news_detail_bottom = 0x7f0200cc;

		public static final int bg_news_title = 0x7f020017;
		public static final int btn_category = 0x7f02003b;
		public static final int bg_news_page_title = 0x7f020016;

		public static final int myseekbar = 0x7f0200c4;
		public static final int pic_icon72 = 0x7f0200c6;
		public static final int dialog_cut_line = 0x7f02007a;
		public static final int bg_nothing = 0x7f020018;
		public static final int icon_badface = 0x7f020083;

		public static final int icon_logo96 = 0x7f0200a1;

		public static final int btn_pic_border = 0x7f020065;
		public static final int bg_pic_border_1 = 0x7f02001f;

		public static final int bg_left_item_light = 0x7f02000f;
		public static final int bg_left_menuitem = 0x7f020010;
		public static final int bg_item_whilte = 0x7f02000b;

		public static final int bg_left_title = 0x7f020011;
		public static final int bg_translucent = 0x7f02002b;

		public static final int title_background = 0x7f0200e4;

		public static final int pic_icon6 = 0x7f0200c5;

		/** 下拉刷新 */
		public static final int refresh_button = 0x7f0200c9;
		public static final int refresh = 0x7f0200c8;
		public static final int refresh_push = 0x7f0200ca;

		// 游戏
		public static final int icon_game1 = 0x7f02009b;

		public static final int btn_close = 0x7f02003e;
		public static final int btn_pay_money = 0x7f02005e;
		public static final int icon_pay_aliy = 0x7f0200a9;
		public static final int icon_pay_bank = 0x7f0200aa;
		public static final int icon_money_pay = 0x7f0200a3;
		public static final int icon_money_free = 0x7f0200a2;
		public static final int btn_money_free = 0x7f020052;
		public static final int btn_money_pay = 0x7f020055;
		public static final int bg_pay_option = 0x7f02001b;
		public static final int btn_pay_option = 0x7f020061;
		public static final int bg_user_center = 0x7f02002c;
		public static final int bg_login_space = 0x7f020014;

		public static final int bg_list_item_1 = 0x7f020013;
		public static final int icon_notify = 0x7f0200a8;
		public static final int icon_money_white = 0x7f0200a4;
		public static final int icon_money_yellow = 0x7f0200a5;
		public static final int btn_common = 0x7f020041;
		public static final int btn_common_gray = 0x7f02004a;
		public static final int btn_common_blue = 0x7f020047;
		public static final int btn_common_while = 0x7f02004b;
		public static final int icon_share = 0x7f0200b4;
		public static final int btn_back = 0x7f020038;
		public static final int btn_back_0 = 0x7f020039;
		public static final int btn_back_1 = 0x7f02003a;
		public static final int btn_write = 0x7f02006f;
		public static final int btn_write_0 = 0x7f020070;
		public static final int btn_write_1 = 0x7f020071;
		public static final int btn_category_0 = 0x7f02003c;
		public static final int btn_category_1 = 0x7f02003d;

		public static final int btn_close_0 = 0x7f02003f;
		public static final int btn_close_1 = 0x7f020040;

		public static final int bg_shade_black = 0x7f020022;

		public static final int tab_covert_0 = 0x7f0200d2;
		public static final int tab_covert_1 = 0x7f0200d3;

		public static final int bg_item_whilte_0 = 0x7f02000c;
		public static final int bg_item_whilte_1 = 0x7f02000d;

		public static final int tab_game_0 = 0x7f0200d5;
		public static final int tab_game_1 = 0x7f0200d6;

		public static final int tab_setting_0 = 0x7f0200d8;
		public static final int tab_setting_1 = 0x7f0200d9;

		public static final int icon_pay_sms = 0x7f0200ab;

		public static final int btn_pay_money_0 = 0x7f02005f;
		public static final int btn_pay_money_check = 0x7f020060;

		public static final int btn_money_pay_0 = 0x7f020056;
		public static final int btn_money_pay_1 = 0x7f020057;

		public static final int icon_pic_load_faild = 0x7f0200ac;

		public static final int btn_newback_0 = 0x7f020059;
		public static final int btn_newback_1 = 0x7f02005a;

		public static final int btn_newwrite_0 = 0x7f02005c;
		public static final int btn_newwrite_1 = 0x7f02005d;

		public static final int icon_pic_loading = 0x7f0200ad;

		public static final int bg_list_item = 0x7f020012;

		public static final int bg_pay_option_0 = 0x7f02001c;
		public static final int bg_pay_option_1 = 0x7f02001d;

		public static final int btn_pay_option_0 = 0x7f020062;
		public static final int btn_pay_option_1 = 0x7f020063;
		public static final int btn_pay_option_checked = 0x7f020064;

		public static final int btn_common_0 = 0x7f020045;
		public static final int btn_common_1 = 0x7f020046;

		public static final int glow = 0x7f02007d;

		public static final int icon_arrow_r = 0x7f020082;

		public static final int bg_paging_header = 0x7f02001a;
		public static final int bg_paging_footer = 0x7f020019;

		public static final int icon_covert_header = 0x7f020096;
		public static final int btn_user_0 = 0x7f020068;
		public static final int btn_user_1 = 0x7f020069;
		public static final int icon_take_photo_0 = 0x7f0200ba;
		public static final int icon_take_photo_1 = 0x7f0200bb;

		public static final int bg_glow = 0x7f02000a;

		public static final int btn_action1 = 0x7f020030;
		public static final int btn_action1_0 = 0x7f020031;
		public static final int btn_action1_1 = 0x7f020032;

		public static final int btn_action2 = 0x7f020033;
		public static final int btn_action2_0 = 0x7f020034;
		public static final int btn_action2_1 = 0x7f020035;

		// 分类图标
		public static final int icon_category_1 = 0x7f020089;
		public static final int icon_category_2 = 0x7f02008b;
		public static final int icon_category_3 = 0x7f02008c;
		public static final int icon_category_4 = 0x7f02008d;
		public static final int icon_category_5 = 0x7f02008e;
		public static final int icon_category_6 = 0x7f02008f;
		public static final int icon_category_7 = 0x7f020090;
		public static final int icon_category_8 = 0x7f020091;
		public static final int icon_category_9 = 0x7f020092;
		public static final int icon_category_15 = 0x7f02008a;

		public static final int btn_common5_0 = 0x7f020042;
		public static final int btn_common5_1 = 0x7f020043;

		public static final int icon_point_0 = 0x7f0200ae;
		public static final int icon_point_1 = 0x7f0200af;

		public static final int btn_common6_0 = 0x7f020044;

		public static final int icon_post_article = 0x7f0200b0;

		// 列表动作图标
		public static final int icon_good = 0x7f02009c;
		public static final int icon_good_0 = 0x7f02009d;
		public static final int icon_good_1 = 0x7f02009e;

		public static final int icon_comment = 0x7f020093;
		public static final int icon_comment_0 = 0x7f020094;
		public static final int icon_comment_1 = 0x7f020095;

		public static final int icon_favorit = 0x7f020097;
		public static final int icon_favorit_0 = 0x7f020098;
		public static final int icon_favorit_1 = 0x7f020099;

		public static final int icon_share_0 = 0x7f0200b5;
		public static final int icon_share_1 = 0x7f0200b6;

		public static final int icon_level_vip = 0x7f0200a0;
		public static final int icon_level_normal = 0x7f02009f;

		public static final int icon_user_comment_0 = 0x7f0200bc;
		public static final int icon_user_comment_1 = 0x7f0200bd;
		public static final int icon_user_favorit_0 = 0x7f0200be;
		public static final int icon_user_favorit_1 = 0x7f0200bf;

		public static final int bg_textbox_top = 0x7f020028;
		public static final int bg_textbox_mid = 0x7f020026;
		public static final int bg_textbox_bottom = 0x7f020024;

		public static final int bg_textbox_bottom_1 = 0x7f020025;
		public static final int bg_textbox_mid_1 = 0x7f020027;
		public static final int bg_textbox_0 = 0x7f020023;
		public static final int bg_textbox_top_1 = 0x7f020029;

		public static final int btn_common_blue_0 = 0x7f020048;
		public static final int btn_common_blue_1 = 0x7f020049;

		public static final int bg_user_icon = 0x7f02002d;

		public static final int btn_take_photo = 0x7f020066;

		public static final int btn_while_0 = 0x7f02006d;
		public static final int btn_while_1 = 0x7f02006e;

		public static final int btn_glow = 0x7f02004c;

		public static final int bg_chkbox = 0x7f020007;
		public static final int bg_chkbox_1 = 0x7f020009;
		public static final int bg_chkbox_0 = 0x7f020008;

		public static final int icon_new = 0x7f0200a6;
		public static final int bg_news_flag = 0x7f020015;

		// 登陆
		public static final int btn_login_qq = 0x7f020050;
		public static final int btn_login_sina = 0x7f020051;

		public static final int btn_user_favorit = 0x7f02006b;
		public static final int btn_user_comment = 0x7f02006a;

		public static final int bg_right_title = 0x7f020021;

		public static final int icon_slide_left_arrow = 0x7f0200b8;
		public static final int icon_slide_right_arrow = 0x7f0200b9;
		public static final int bg_user_icon_small = 0x7f02002e;
		public static final int bg_aboutme_text = 0x7f020002;

		public static final int bg_body_shadow = 0x7f020003;

		public static final int icon_appname = 0x7f020081;

		public static final int ic_pulltorefresh_arrow = 0x7f02007f;
		public static final int icon_qqwb = 0x7f0200b1;
		public static final int icon_qzone = 0x7f0200b2;
		public static final int icon_renren = 0x7f0200b3;
		public static final int icon_sina = 0x7f0200b7;

		public static final int popup_bg = 0x7f0200c7;

		public static final int umeng_socialize_wechat = 0x7f020167;
		public static final int umeng_socialize_wxcircle = 0x7f02016a;
		public static final int umeng_socialize_google = 0x7f020120;
		public static final int umeng_socialize_wechat_gray = 0x7f020168;
		public static final int umeng_socialize_facebook = 0x7f020114;
		public static final int umeng_socialize_wxcircle_gray = 0x7f02016b;
		public static final int umeng_socialize_oauth_check_off = 0x7f02012d;
		public static final int umeng_socialize_qq_off = 0x7f020132;
		public static final int umeng_socialize_oauth_check_on = 0x7f02012e;
		public static final int umeng_socialize_qq_login = 0x7f020131;
		public static final int umeng_socialize_qzone_on = 0x7f020135;
		public static final int umeng_socialize_qzone_off = 0x7f020134;
		public static final int umeng_socialize_sina_on = 0x7f02014b;
		public static final int umeng_socialize_sina_off = 0x7f02014a;
		public static final int umeng_socialize_tx_off = 0x7f020164;
		public static final int umeng_socialize_follow_on = 0x7f02011d;
		public static final int umeng_socialize_follow_off = 0x7f02011c;
		public static final int umeng_socialize_renren_on = 0x7f020138;
		public static final int umeng_socialize_gmail_off = 0x7f02011f;
		public static final int umeng_socialize_renren_off = 0x7f020137;
		public static final int umeng_socialize_gmail = 0x7f02011e;
		public static final int umeng_socialize_douban_on = 0x7f020113;
		public static final int umeng_socialize_pv = 0x7f020130;
		public static final int umeng_socialize_douban_off = 0x7f020112;
		public static final int umeng_socialize_qq_on = 0x7f020133;
		public static final int umeng_socialize_facebook_off = 0x7f020116;

		public static final int bg_category_b = 0x7f020004;
		public static final int bg_category_b_n = 0x7f020005;
		public static final int bg_category_bf_hover = 0x7f020006;
		public static final int bg_pic_border = 0x7f02001e;
		public static final int bg_top_tab = 0x7f02002a;
		public static final int btn_action = 0x7f02002f;
		public static final int btn_action_0 = 0x7f020036;
		public static final int btn_action_1 = 0x7f020037;
		public static final int btn_green_0 = 0x7f02004e;
		public static final int btn_green_1 = 0x7f02004f;
		public static final int btn_money_free_0 = 0x7f020053;
		public static final int btn_money_free_1 = 0x7f020054;
		public static final int btn_user = 0x7f020067;
		public static final int dialog_button_colorlist = 0x7f020078;
		public static final int dialog_button_submit = 0x7f020079;
		public static final int dialog_split_v = 0x7f02007c;
		public static final int ic_pulltorefresh_arrow_up = 0x7f020080;
		public static final int icon_boot01 = 0x7f020084;
		public static final int icon_boot02 = 0x7f020085;
		public static final int icon_boot03 = 0x7f020086;
		public static final int icon_boot04 = 0x7f020087;
		public static final int icon_boot05 = 0x7f020088;
		public static final int icon_favorite = 0x7f02009a;
		public static final int icon_nothing = 0x7f0200a7;
		public static final int icon_weixin = 0x7f0200c0;
		public static final int loading_small = 0x7f0200c2;
		public static final int tab_category_0 = 0x7f0200cf;
		public static final int tab_category_1 = 0x7f0200d0;
		public static final int tab_size_big_0 = 0x7f0200db;
		public static final int tab_size_big_1 = 0x7f0200dc;
		public static final int tab_size_mid_0 = 0x7f0200de;
		public static final int tab_size_mid_1 = 0x7f0200df;
		public static final int tab_size_small_0 = 0x7f0200e1;
		public static final int tab_size_small_1 = 0x7f0200e2;
		public static final int title = 0x7f0200e3;
		public static final int umeng_common_gradient_green = 0x7f0200e5;
		public static final int umeng_common_gradient_orange = 0x7f0200e6;
		public static final int umeng_common_gradient_red = 0x7f0200e7;
		public static final int umeng_socialize_action_back = 0x7f0200e8;
		public static final int umeng_socialize_action_back_normal = 0x7f0200e9;
		public static final int umeng_socialize_action_back_selected = 0x7f0200ea;
		public static final int umeng_socialize_action_comment_normal = 0x7f0200eb;
		public static final int umeng_socialize_action_comment_selected = 0x7f0200ec;
		public static final int umeng_socialize_action_item_bg = 0x7f0200ed;
		public static final int umeng_socialize_action_like = 0x7f0200ee;
		public static final int umeng_socialize_action_personal_icon = 0x7f0200ef;
		public static final int umeng_socialize_action_personal_normal = 0x7f0200f0;
		public static final int umeng_socialize_action_personal_selected = 0x7f0200f1;
		public static final int umeng_socialize_action_share_icon = 0x7f0200f2;
		public static final int umeng_socialize_action_share_normal = 0x7f0200f3;
		public static final int umeng_socialize_action_share_selected = 0x7f0200f4;
		public static final int umeng_socialize_action_unlike = 0x7f0200f5;
		public static final int umeng_socialize_actionbar_bg = 0x7f0200f6;
		public static final int umeng_socialize_at_button = 0x7f0200f7;
		public static final int umeng_socialize_at_label_bg = 0x7f0200f8;
		public static final int umeng_socialize_at_normal = 0x7f0200f9;
		public static final int umeng_socialize_at_search_bg = 0x7f0200fa;
		public static final int umeng_socialize_at_selected = 0x7f0200fb;
		public static final int umeng_socialize_bind_bg = 0x7f0200fc;
		public static final int umeng_socialize_bind_bt = 0x7f0200fd;
		public static final int umeng_socialize_bind_select_bg = 0x7f0200fe;
		public static final int umeng_socialize_button_blue = 0x7f0200ff;
		public static final int umeng_socialize_button_grey = 0x7f020100;
		public static final int umeng_socialize_button_grey_blue = 0x7f020101;
		public static final int umeng_socialize_button_login = 0x7f020102;
		public static final int umeng_socialize_button_login_normal = 0x7f020103;
		public static final int umeng_socialize_button_login_pressed = 0x7f020104;
		public static final int umeng_socialize_button_red = 0x7f020105;
		public static final int umeng_socialize_button_red_blue = 0x7f020106;
		public static final int umeng_socialize_button_white = 0x7f020107;
		public static final int umeng_socialize_button_white_blue = 0x7f020108;
		public static final int umeng_socialize_checked = 0x7f020109;
		public static final int umeng_socialize_comment_bg = 0x7f02010a;
		public static final int umeng_socialize_comment_icon = 0x7f02010b;
		public static final int umeng_socialize_comment_item_bg_shape = 0x7f02010c;
		public static final int umeng_socialize_comment_normal = 0x7f02010d;
		public static final int umeng_socialize_comment_selected = 0x7f02010e;
		public static final int umeng_socialize_commnet_header_bg = 0x7f02010f;
		public static final int umeng_socialize_default_avatar = 0x7f020110;
		public static final int umeng_socialize_divider_line = 0x7f020111;
		public static final int umeng_socialize_facebook_close = 0x7f020115;
		public static final int umeng_socialize_fetch_image = 0x7f020117;
		public static final int umeng_socialize_fetch_image_disabled = 0x7f020118;
		public static final int umeng_socialize_fetch_location = 0x7f020119;
		public static final int umeng_socialize_fetch_location_disabled = 0x7f02011a;
		public static final int umeng_socialize_follow_check = 0x7f02011b;
		public static final int umeng_socialize_google_off = 0x7f020121;
		public static final int umeng_socialize_input_bar = 0x7f020122;
		public static final int umeng_socialize_light_bar_bg = 0x7f020123;
		public static final int umeng_socialize_light_bar_bg_pad = 0x7f020124;
		public static final int umeng_socialize_location_grey = 0x7f020125;
		public static final int umeng_socialize_location_ic = 0x7f020126;
		public static final int umeng_socialize_location_mark = 0x7f020127;
		public static final int umeng_socialize_location_off = 0x7f020128;
		public static final int umeng_socialize_location_on = 0x7f020129;
		public static final int umeng_socialize_nav_bar_bg = 0x7f02012a;
		public static final int umeng_socialize_nav_bar_bg_pad = 0x7f02012b;
		public static final int umeng_socialize_oauth_check = 0x7f02012c;
		public static final int umeng_socialize_pulltorefresh_arrow = 0x7f02012f;
		public static final int umeng_socialize_refersh = 0x7f020136;
		public static final int umeng_socialize_search_icon = 0x7f020139;
		public static final int umeng_socialize_shape_bt = 0x7f02013a;
		public static final int umeng_socialize_shape_cyan = 0x7f02013b;
		public static final int umeng_socialize_shape_hollow_grey = 0x7f02013c;
		public static final int umeng_socialize_shape_red = 0x7f02013d;
		public static final int umeng_socialize_shape_solid_black = 0x7f02013e;
		public static final int umeng_socialize_shape_solid_grey = 0x7f02013f;
		public static final int umeng_socialize_shape_yellow = 0x7f020140;
		public static final int umeng_socialize_share_music = 0x7f020141;
		public static final int umeng_socialize_share_pic = 0x7f020142;
		public static final int umeng_socialize_share_to_button = 0x7f020143;
		public static final int umeng_socialize_share_transparent_corner = 0x7f020144;
		public static final int umeng_socialize_share_video = 0x7f020145;
		public static final int umeng_socialize_shareboard_item_background = 0x7f020146;
		public static final int umeng_socialize_sidebar_normal = 0x7f020147;
		public static final int umeng_socialize_sidebar_selected = 0x7f020148;
		public static final int umeng_socialize_sidebar_selector = 0x7f020149;
		public static final int umeng_socialize_slate_bg = 0x7f02014c;
		public static final int umeng_socialize_sms = 0x7f02014d;
		public static final int umeng_socialize_sms_off = 0x7f02014e;
		public static final int umeng_socialize_switchbutton_bottom = 0x7f02014f;
		public static final int umeng_socialize_switchbutton_btn_pressed = 0x7f020150;
		public static final int umeng_socialize_switchbutton_btn_unpressed = 0x7f020151;
		public static final int umeng_socialize_switchbutton_frame = 0x7f020152;
		public static final int umeng_socialize_switchbutton_mask = 0x7f020153;
		public static final int umeng_socialize_switchimage_choose = 0x7f020154;
		public static final int umeng_socialize_switchimage_unchoose = 0x7f020155;
		public static final int umeng_socialize_title_back_bt = 0x7f020156;
		public static final int umeng_socialize_title_back_bt_normal = 0x7f020157;
		public static final int umeng_socialize_title_back_bt_selected = 0x7f020158;
		public static final int umeng_socialize_title_right_bt = 0x7f020159;
		public static final int umeng_socialize_title_right_bt_normal = 0x7f02015a;
		public static final int umeng_socialize_title_right_bt_selected = 0x7f02015b;
		public static final int umeng_socialize_title_tab_button_left = 0x7f02015c;
		public static final int umeng_socialize_title_tab_button_right = 0x7f02015d;
		public static final int umeng_socialize_title_tab_left_normal = 0x7f02015e;
		public static final int umeng_socialize_title_tab_left_pressed = 0x7f02015f;
		public static final int umeng_socialize_title_tab_right_normal = 0x7f020160;
		public static final int umeng_socialize_title_tab_right_pressed = 0x7f020161;
		public static final int umeng_socialize_twitter = 0x7f020162;
		public static final int umeng_socialize_twitter_off = 0x7f020163;
		public static final int umeng_socialize_tx_on = 0x7f020165;
		public static final int umeng_socialize_ucenter_hbg = 0x7f020166;
		public static final int umeng_socialize_window_shadow_pad = 0x7f020169;
		public static final int umeng_socialize_x_button = 0x7f02016c;
		public static final int umeng_update_button_cancel_bg_focused = 0x7f02016d;
		public static final int umeng_update_button_cancel_bg_normal = 0x7f02016e;
		public static final int umeng_update_button_cancel_bg_selector = 0x7f02016f;
		public static final int umeng_update_button_cancel_bg_tap = 0x7f020170;
		public static final int umeng_update_button_close_bg_selector = 0x7f020171;
		public static final int umeng_update_button_ok_bg_focused = 0x7f020172;
		public static final int umeng_update_button_ok_bg_normal = 0x7f020173;
		public static final int umeng_update_button_ok_bg_selector = 0x7f020174;
		public static final int umeng_update_button_ok_bg_tap = 0x7f020175;
		public static final int umeng_update_close_bg_normal = 0x7f020176;
		public static final int umeng_update_close_bg_tap = 0x7f020177;
		public static final int umeng_update_dialog_bg = 0x7f020178;
		public static final int umeng_update_title_bg = 0x7f020179;
		public static final int umeng_update_wifi_disable = 0x7f02017a;
	}

	public static final class anim {
		public static final int news_slide_in_from_top = 0x7f040002;
		public static final int news_slide_out_from_top = 0x7f040005;
		public static final int news_slide_out_from_bottom = 0x7f040004;
		public static final int news_slide_in_from_bottom = 0x7f040001;
		public static final int news_slide_in_slow_from_bottom = 0x7f040003;
		public static final int news_nextpage_flash = 0x7f040000;

		public static final int welcome_arrow = 0x7f04000c;
		public static final int welcome_arrow1 = 0x7f04000d;

		/** 友盟分享 */
		public static final int umeng_socialize_fade_in = 0x7f040006;
		public static final int umeng_socialize_fade_out = 0x7f040007;
		public static final int umeng_socialize_shareboard_animation_in = 0x7f040008;
		public static final int umeng_socialize_shareboard_animation_out = 0x7f040009;
		public static final int umeng_socialize_slide_in_from_bottom = 0x7f04000a;
		public static final int umeng_socialize_slide_out_from_bottom = 0x7f04000b;
	}

	public static final class style {
		// 控件 Style
		public static final int window = 0x7f080003;

		public static final int font_shadow_black = 0x7f080004;

		public static final int umeng_socialize_action_bar_itemlayout = 0x7f080005;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f080007;
		public static final int umeng_socialize_action_bar_item_im = 0x7f080006;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f080008;
		public static final int umeng_socialize_popup_dialog = 0x7f080009;

		public static final int umeng_socialize_dialog_animations = 0x7f08000a;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f08000b;

		// 弹出菜单
		public static final int umeng_socialize_shareboard_animation = 0x7f08000c;

		// 对话框风格
		public static final int Theme_UMDialog = 0x7f08000d;
		public static final int Theme_UMDefault = 0x7f08000e;

		public static final int umeng_socialize_divider = 0x7f08000f;
		public static final int umeng_socialize_list_item = 0x7f080010;
		public static final int umeng_socialize_edit_padding = 0x7f080011;

		public static final int AppBaseTheme = 0x7f080000;

		/**
		 * Application theme.
		 */
		public static final int AppTheme = 0x7f080001;
		/** 弹出对话框风格 */
		public static final int AlertDialog = 0x7f080002;
	}

	// 布局
	public static final class layout {

		public static final int main = 0x7f030018;
		public static final int news_detail = 0x7f03001c;// 新闻内容
		public static final int help = 0x7f03000c;// 帮助
		public static final int feedback = 0x7f030009;// 反馈
		public static final int notification_download = 0x7f030021;// 自定义Notification
		public static final int aboutme = 0x7f030000;// 关于我
		public static final int startpage = 0x7f03002f;// 启动页面
		public static final int dialog_alert = 0x7f030007;
		public static final int news_page = 0x7f030020;
		public static final int news_list = 0x7f03001f;
		public static final int temp = 0x7f030037;
		public static final int row = 0x7f03002b;
		/** 支付包 */
		public static final int alipay = 0x7f030001;
		/** 支付标题 */
		public static final int alipay_title = 0x7f030002;
		public static final int slidingmenumain = 0x7f03002d;
		public static final int paging_header = 0x7f030023;
		public static final int paging_footer = 0x7f030022;

		// 底部导航
		public static final int tab_main = 0x7f030034;// 分类
		public static final int tab_news = 0x7f030035;// 新闻列表
		public static final int tab_game = 0x7f030033;// 游戏
		public static final int tab_setting = 0x7f030036;// 设置
		public static final int tab_empty = 0x7f030032;// 无功能
		public static final int tab_covert = 0x7f030031;

		public static final int list_item_game = 0x7f030013;// 游戏列表子项
		public static final int list_item_covert = 0x7f030011;
		public static final int list_item_hotnews = 0x7f030014;
		public static final int list_item_comment = 0x7f03000f;
		public static final int list_item_user_comment = 0x7f030017;
		public static final int list_item_favorite = 0x7f030012;
		public static final int list_item_news = 0x7f030015;

		// 新闻内容布局
		public static final int news_detail_comments = 0x7f03001d;// 新闻内容评论列表
		public static final int comment = 0x7f030004;

		public static final int news_detail_test = 0x7f03001e;
		public static final int swfplayer = 0x7f030030;// Flash播放器

		public static final int game_news_page = 0x7f03000a;
		public static final int game_temp = 0x7f03000b;
		public static final int post_covert = 0x7f030028;// 编写文章
		public static final int comment_list = 0x7f030005;// 评论列表

		// 用户功能布局
		public static final int user_comment_list = 0x7f030057;// 用户评论列表
		public static final int user_favorite_list = 0x7f030058;// 用户收藏列表
		public static final int pay = 0x7f030024;
		public static final int pay_monthly = 0x7f030025;
		public static final int pay_page = 0x7f030026;
		public static final int appwall = 0x7f030003;// 推荐更多应用墙

		public static final int refresh_header = 0x7f03002a;// 刷新头
		public static final int refresh_footer = 0x7f030029;// 刷新尾
		public static final int list_header_covert = 0x7f03000d;// 编写头
		public static final int menu_left = 0x7f030019;
		public static final int menu_right = 0x7f03001a;
		public static final int menu_user_center = 0x7f03001b;

		public static final int list_item_refresh_footer = 0x7f030016;// Loadmore
		public static final int list_item_appwall = 0x7f03000e;
		public static final int pay_prompt = 0x7f030027;// 支付说明
		public static final int sms_pay_page = 0x7f03002e;
		public static final int list_item_comment1 = 0x7f030010;

		public static final int umeng_common_download_notification = 0x7f030038;
		public static final int umeng_socialize_shareboard_item = 0x7f030050;
		public static final int content_frame = 0x7f030006;

		// 教程
		public static final int welcome = 0x7f030059;
		public static final int shareto = 0x7f03002c;

		public static final int umeng_socialize_at_overlay = 0x7f03003b;
		public static final int umeng_socialize_base_alert_dialog = 0x7f03003d;
		public static final int umeng_socialize_full_alert_dialog = 0x7f030048;
		public static final int umeng_socialize_full_curtain = 0x7f03004a;
		public static final int umeng_socialize_post_share = 0x7f03004e;
		public static final int umeng_socialize_titile_bar = 0x7f030052;
		public static final int umeng_socialize_titile_bar_comment = 0x7f030053;

		// 友盟
		public static final int umeng_socialize_at_view = 0x7f03003c;
		public static final int umeng_socialize_at_item = 0x7f03003a;

		/** 友盟自动更新布局 */
		public static final int umeng_update_dialog = 0x7f030056;
		public static final int umeng_socialize_comment_detail = 0x7f030041;

		public static final int download_notification = 0x7f030008;
		public static final int umeng_socialize_actionbar = 0x7f030039;
		public static final int umeng_socialize_base_alert_dialog_button = 0x7f03003e;
		public static final int umeng_socialize_bind_select_dialog = 0x7f03003f;
		public static final int umeng_socialize_comment_content = 0x7f030040;
		public static final int umeng_socialize_comment_detail_nomap = 0x7f030042;
		public static final int umeng_socialize_comment_item = 0x7f030043;
		public static final int umeng_socialize_comment_more = 0x7f030044;
		public static final int umeng_socialize_comment_view = 0x7f030045;
		public static final int umeng_socialize_composer_header = 0x7f030046;
		public static final int umeng_socialize_failed_load_page = 0x7f030047;
		public static final int umeng_socialize_full_alert_dialog_item = 0x7f030049;
		public static final int umeng_socialize_oauth_dialog = 0x7f03004b;
		public static final int umeng_socialize_post_comment = 0x7f03004c;
		public static final int umeng_socialize_post_comment_platform = 0x7f03004d;
		public static final int umeng_socialize_pull_to_refresh_header = 0x7f03004f;
		public static final int umeng_socialize_simple_spinner_item = 0x7f030051;
		public static final int umeng_socialize_ucenter = 0x7f030054;
		public static final int umeng_socialize_ucenter_platform_item = 0x7f030055;
	}

	// 数据
	public static final class array {

		// 分类字数组
		public static final int CategoryText = 0x7f090000;
		public static final int CategoryId = 0x7f090001;
		public static final int ReTakePhoto = 0x7f090002;
	}

	public static final class integer {
		public static final int num_cols = 0x7f0b0000;
	}

	public static final class dimen {
		// 常用尺寸
		public static final int slidingmenu_offset = 0x7f0a0000;

		public static final int list_padding = 0x7f0a0001;
		public static final int shadow_width = 0x7f0a0002;
		public static final int alphabet_size = 0x7f0a0003;
		/** * 分享平台选择界面按钮 PadWindow 宽度 */
		public static final int umeng_socialize_pad_window_width = 0x7f0a0005;
		/** * 分享平台选择界面按钮 PadWindow 高度 */
		public static final int umeng_socialize_pad_window_height = 0x7f0a0004;

	}

	public static final class styleable {
		public static final int[] CYTextView = { 0x7f01000e, 0x7f01000f,
				0x7f010010, 0x7f010011, 0x7f010012 };

		public static final int CYTextView_textwidth = 0;

		public static final int CYTextView_typeface = 1;

		public static final int CYTextView_textSize = 2;

		public static final int CYTextView_textColor = 3;

		public static final int CYTextView_lineSpacingExtra = 4;

		public static final int[] SlidingMenu = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d };

		public static final int SlidingMenu_mode = 0;

		public static final int SlidingMenu_viewAbove = 1;

		public static final int SlidingMenu_viewBehind = 2;

		public static final int SlidingMenu_behindOffset = 3;

		public static final int SlidingMenu_behindWidth = 4;

		public static final int SlidingMenu_behindScrollScale = 5;

		public static final int SlidingMenu_touchModeAbove = 6;

		public static final int SlidingMenu_touchModeBehind = 7;

		public static final int SlidingMenu_shadowDrawable = 8;

		public static final int SlidingMenu_shadowWidth = 9;

		public static final int SlidingMenu_fadeEnabled = 10;

		public static final int SlidingMenu_fadeDegree = 11;

		public static final int SlidingMenu_selectorEnabled = 12;

		public static final int SlidingMenu_selectorDrawable = 13;
	};

	public static final class attr {
		public static final int mode = 0x7f010000;

		public static final int viewAbove = 0x7f010001;

		public static final int viewBehind = 0x7f010002;

		public static final int behindOffset = 0x7f010003;

		public static final int behindWidth = 0x7f010004;

		public static final int behindScrollScale = 0x7f010005;

		public static final int touchModeAbove = 0x7f010006;

		public static final int touchModeBehind = 0x7f010007;

		public static final int shadowDrawable = 0x7f010008;

		public static final int shadowWidth = 0x7f010009;

		public static final int fadeEnabled = 0x7f01000a;

		public static final int fadeDegree = 0x7f01000b;

		public static final int selectorEnabled = 0x7f01000c;

		public static final int selectorDrawable = 0x7f01000d;

		public static final int textwidth = 0x7f01000e;

		public static final int typeface = 0x7f01000f;

		public static final int textSize = 0x7f010010;

		public static final int textColor = 0x7f010011;

		public static final int lineSpacingExtra = 0x7f010012;
	};
}
