/*
 * Maps resource names to the integer identifiers that Android calls such as Context.getString,
 * Activity.setContentView, View.findViewById, Resources.openRawResource and
 * AnimationUtils.loadAnimation accept, grouped by resource type into six nested holder classes.
 * Nothing here runs: each member is a static final int constant that a caller reads and hands to
 * the platform, which resolves it against the resource table packaged with the app. Each value
 * follows the platform's 0xPPTTEEEE layout, with 0x7f as the package byte, a type byte shared by
 * every constant in one nested class, and a 16-bit entry index. The same name can appear under
 * several types with different values, so the nested class a caller picks decides which resource
 * is meant.
 */
package kr.co.sysavan.musicaliap;

/**
 * Android resource identifiers, one nested class per resource type.
 */
public final class ResourceIds {

	/**
	 * Animation identifiers with type byte 0x04, which AnimationUtils.loadAnimation and
	 * Activity.overridePendingTransition accept. The eleven constants run without a gap from
	 * 0x0000 for activity_fade_in to 0x000a for slide_up_show, in the same order as their names.
	 */
	public static final class AnimRes {
		/**
		 * Each constant in this file is a static final int with a literal value, so Java copies
		 * the number into every class that reads it when that class is built. A changed value
		 * reaches only code rebuilt afterwards. Each value must also equal the identifier that the
		 * packaged resource table holds for that name, or a lookup will resolve a different
		 * resource or throw Resources.NotFoundException.
		 */
		public static final int activity_fade_in = 0x7f040000;
		public static final int activity_fade_out = 0x7f040001;
		public static final int activity_hold = 0x7f040002;
		/**
		 * The numeric suffix is not the entry index: pg_appdown_rotate_1 is entry 0x0003 and
		 * pg_appdown_rotate_3 is 0x0005. Deriving an identifier from the suffix alone picks the
		 * wrong animation.
		 */
		public static final int pg_appdown_rotate_1 = 0x7f040003;
		public static final int pg_appdown_rotate_2 = 0x7f040004;
		public static final int pg_appdown_rotate_3 = 0x7f040005;
		public static final int pg_icon_scaledown = 0x7f040006;
		public static final int slide_down_hide = 0x7f040007;
		public static final int slide_down_show = 0x7f040008;
		public static final int slide_up_hide = 0x7f040009;
		public static final int slide_up_show = 0x7f04000a;
	}

	/**
	 * Drawable identifiers with type byte 0x02, listed in name order with entries rising from
	 * 0x0000 for about_bottom_bar to 0x00a9 for white_rounded_corner. Values like these go to
	 * calls such as ImageView.setImageResource, View.setBackgroundResource or
	 * Resources.getDrawable.
	 */
	public static final class DrawableRes {
		public static final int about_bottom_bar = 0x7f020000;
		public static final int about_bottom_bar_port = 0x7f020001;
		public static final int about_btn_back = 0x7f020002;
		public static final int about_btn_back_normal = 0x7f020003;
		public static final int about_btn_close = 0x7f020004;
		public static final int about_btn_close_new = 0x7f020005;
		public static final int about_btn_faq_normal = 0x7f020006;
		public static final int about_btn_faq_port_normal = 0x7f020007;
		public static final int about_btn_faq_port_press = 0x7f020008;
		public static final int about_btn_faq_press = 0x7f020009;
		public static final int about_btn_notice = 0x7f02000a;
		public static final int about_btn_notice_normal = 0x7f02000b;
		public static final int about_btn_notice_port = 0x7f02000c;
		public static final int about_btn_notice_port_normal = 0x7f02000d;
		public static final int about_btn_notice_port_press = 0x7f02000e;
		public static final int about_btn_notice_press = 0x7f02000f;
		public static final int about_btn_recommend = 0x7f020010;
		public static final int about_btn_recommend_normal = 0x7f020011;
		public static final int about_btn_recommend_port = 0x7f020012;
		public static final int about_btn_recommend_port_normal = 0x7f020013;
		public static final int about_btn_recommend_port_press = 0x7f020014;
		public static final int about_btn_recommend_press = 0x7f020015;
		public static final int about_btn_smartbooks = 0x7f020016;
		public static final int about_btn_smartbooks_normal = 0x7f020017;
		public static final int about_btn_smartbooks_port = 0x7f020018;
		public static final int about_btn_smartbooks_port_normal = 0x7f020019;
		public static final int about_btn_smartbooks_port_press = 0x7f02001a;
		public static final int about_btn_smartbooks_press = 0x7f02001b;
		public static final int about_btn_ssbooks = 0x7f02001c;
		public static final int about_btn_ssbooks_normal = 0x7f02001d;
		public static final int about_btn_ssbooks_port = 0x7f02001e;
		public static final int about_btn_ssbooks_port_normal = 0x7f02001f;
		public static final int about_btn_ssbooks_port_press = 0x7f020020;
		public static final int about_btn_ssbooks_press = 0x7f020021;
		public static final int about_btn_staff = 0x7f020022;
		public static final int about_btn_staff_normal = 0x7f020023;
		public static final int about_btn_staff_port = 0x7f020024;
		public static final int about_btn_staff_port_normal = 0x7f020025;
		public static final int about_btn_staff_port_press = 0x7f020026;
		public static final int about_btn_staff_press = 0x7f020027;
		public static final int about_title_bar = 0x7f020028;
		public static final int about_title_bar_new = 0x7f020029;
		public static final int about_title_help = 0x7f02002a;
		public static final int about_title_notice = 0x7f02002b;
		public static final int about_title_notice_en = 0x7f02002c;
		public static final int about_title_notice_ko = 0x7f02002d;
		public static final int about_title_privacy_en = 0x7f02002e;
		public static final int about_title_privacy_ko = 0x7f02002f;
		public static final int about_title_recommend = 0x7f020030;
		public static final int about_title_smartbooks = 0x7f020031;
		public static final int about_title_ssbooks = 0x7f020032;
		public static final int about_title_staff = 0x7f020033;
		public static final int about_title_terms_en = 0x7f020034;
		public static final int about_title_terms_ko = 0x7f020035;
		public static final int about_title_to_parent = 0x7f020036;
		/**
		 * The ten after frames are consecutive, so afterN equals 0x7f020036 + N for N from 1 to
		 * 10. For example, N = 4 gives 0x7f02003a, which is after0004. The relation holds only
		 * inside that range: N = 11 gives 0x7f020041, which is aos_570_back, not a frame.
		 */
		public static final int after0001 = 0x7f020037;
		public static final int after0002 = 0x7f020038;
		public static final int after0003 = 0x7f020039;
		public static final int after0004 = 0x7f02003a;
		public static final int after0005 = 0x7f02003b;
		public static final int after0006 = 0x7f02003c;
		public static final int after0007 = 0x7f02003d;
		public static final int after0008 = 0x7f02003e;
		public static final int after0009 = 0x7f02003f;
		public static final int after0010 = 0x7f020040;
		public static final int aos_570_back = 0x7f020041;
		public static final int aos_570_tv = 0x7f020042;
		public static final int arrow_left = 0x7f020043;
		public static final int arrow_left_normal = 0x7f020044;
		public static final int arrow_left_touch = 0x7f020045;
		public static final int arrow_right = 0x7f020046;
		public static final int arrow_right_normal = 0x7f020047;
		public static final int arrow_right_touch = 0x7f020048;
		public static final int banner_after = 0x7f020049;
		/**
		 * The before frames follow the same pattern one run later, with beforeN equal to
		 * 0x7f020049 + N for N from 1 to 10. N = 0 gives 0x7f020049, which is banner_after, the
		 * constant that sits between the two runs.
		 */
		public static final int before0001 = 0x7f02004a;
		public static final int before0002 = 0x7f02004b;
		public static final int before0003 = 0x7f02004c;
		public static final int before0004 = 0x7f02004d;
		public static final int before0005 = 0x7f02004e;
		public static final int before0006 = 0x7f02004f;
		public static final int before0007 = 0x7f020050;
		public static final int before0008 = 0x7f020051;
		public static final int before0009 = 0x7f020052;
		public static final int before0010 = 0x7f020053;
		public static final int bg_booktitle = 0x7f020054;
		public static final int bg_bottom_iphone = 0x7f020055;
		public static final int bg_previewpopup_iphone = 0x7f020056;
		public static final int bg_shelfunder_iphone = 0x7f020057;
		public static final int bg_top_iphone = 0x7f020058;
		public static final int bg_translation = 0x7f020059;
		public static final int black_top_rounded_corner = 0x7f02005a;
		public static final int btn_buy_banner = 0x7f02005b;
		public static final int btn_buy_iphone = 0x7f02005c;
		public static final int btn_close = 0x7f02005d;
		public static final int btn_down_iphone = 0x7f02005e;
		public static final int btn_fong_down = 0x7f02005f;
		public static final int btn_freedownload_iphone = 0x7f020060;
		public static final int btn_home = 0x7f020061;
		public static final int btn_home_normal = 0x7f020062;
		public static final int btn_home_touch = 0x7f020063;
		public static final int btn_play = 0x7f020064;
		public static final int btn_preview_iphone = 0x7f020065;
		public static final int btn_recommend_iphone = 0x7f020066;
		public static final int btn_restore_iphone = 0x7f020067;
		public static final int btn_script_iphone = 0x7f020068;
		public static final int btn_scroll_top = 0x7f020069;
		public static final int btn_tv_play = 0x7f02006a;
		public static final int com_rounded_corner = 0x7f02006b;
		/**
		 * Entry indices jump here from 0x006b (com_rounded_corner) straight to 0x0081. Adding a
		 * fixed offset to one drawable's identifier to reach another across this point yields a
		 * value that no constant in this class names.
		 */
		public static final int controlbar_home = 0x7f020081;
		public static final int controlbar_home_normal = 0x7f020082;
		public static final int controlbar_home_touch = 0x7f020083;
		public static final int controlbar_pause = 0x7f020084;
		public static final int controlbar_pause_normal = 0x7f020085;
		public static final int controlbar_pause_touch = 0x7f020086;
		public static final int controlbar_play = 0x7f020087;
		public static final int controlbar_play_normal = 0x7f020088;
		public static final int controlbar_play_touch = 0x7f020089;
		public static final int coverimage = 0x7f02008a;
		public static final int empty = 0x7f02008b;
		public static final int fongjump_preview_pic = 0x7f02008c;
		public static final int gift_iphone = 0x7f02008d;
		/**
		 * A worked split of the layout: 0x7f02008e is package 0x7f, type 0x02 (drawable) and entry
		 * 0x008e, which is 142 in decimal.
		 */
		public static final int icon = 0x7f02008e;
		/**
		 * The same name also exists in RawRes as intro_1920x1080 = 0x7f050003. The two are
		 * unrelated values, so the drawable must be requested through this constant and the raw
		 * file through the RawRes one. The same holds for intro_640x360.
		 */
		public static final int intro_1920x1080 = 0x7f02008f;
		public static final int intro_640x360 = 0x7f020090;
		public static final int pageindicator = 0x7f020091;
		public static final int pageindicator_1 = 0x7f020092;
		public static final int pageindicator_2 = 0x7f020093;
		public static final int popup_restore_btn_iphone = 0x7f020094;
		public static final int popup_restore_iphone = 0x7f020095;
		public static final int set_buy_popup = 0x7f020096;
		public static final int shelf_iphone = 0x7f020097;
		public static final int simple_agree_back = 0x7f020098;
		/**
		 * The seven slider_ drawables take 0x0099 through 0x009f in a row, left, mid and right for
		 * empty, then for gauge, then the thumb.
		 */
		public static final int slider_empty_left = 0x7f020099;
		public static final int slider_empty_mid = 0x7f02009a;
		public static final int slider_empty_right = 0x7f02009b;
		public static final int slider_gauge_left = 0x7f02009c;
		public static final int slider_gauge_mid = 0x7f02009d;
		public static final int slider_gauge_right = 0x7f02009e;
		public static final int slider_thumb = 0x7f02009f;
		public static final int ssmoreapp_back = 0x7f0200a0;
		public static final int ssmoreapp_close = 0x7f0200a1;
		public static final int ssmoreapp_top = 0x7f0200a2;
		public static final int ssmoreapp_top_moreapp = 0x7f0200a3;
		public static final int store_price_arrow = 0x7f0200a4;
		public static final int touched = 0x7f0200a5;
		public static final int translation_bg = 0x7f0200a6;
		public static final int translation_bg_frame = 0x7f0200a7;
		public static final int translation_btn_close = 0x7f0200a8;
		public static final int white_rounded_corner = 0x7f0200a9;
	}

	/**
	 * View identifiers with type byte 0x0b, listed by name rather than by value:
	 * about_bottom_layout is 0x000d, yet about_btn_back just below it is 0x000b. The 100 constants
	 * take each entry from 0x0009 to 0x006c exactly once, so no two names here share a value.
	 * findViewById returns null when the current view tree has no view with the given identifier.
	 */
	public static final class IdRes {
		public static final int about_bottom_layout = 0x7f0b000d;
		/**
		 * This name also appears in DrawableRes, where about_btn_back is 0x7f020002. Passing that
		 * drawable constant to findViewById looks for a different number and will not find the
		 * view that carries 0x7f0b000b.
		 */
		public static final int about_btn_back = 0x7f0b000b;
		public static final int about_btn_notice = 0x7f0b0012;
		public static final int about_btn_smartbooks = 0x7f0b0011;
		public static final int about_btn_ssbooks = 0x7f0b0014;
		public static final int about_btn_staff = 0x7f0b0013;
		public static final int about_inc_bottom_layout = 0x7f0b000f;
		public static final int about_inc_bottom_layout_port = 0x7f0b000e;
		public static final int about_root_layout = 0x7f0b0009;
		public static final int about_title = 0x7f0b000c;
		public static final int about_title_bar = 0x7f0b0015;
		public static final int about_top_layout = 0x7f0b000a;
		public static final int about_web = 0x7f0b0010;
		public static final int agree_bg = 0x7f0b0016;
		public static final int agree_dialog = 0x7f0b0059;
		public static final int agree_root = 0x7f0b0058;
		public static final int btn_agree = 0x7f0b005b;
		public static final int btn_buy = 0x7f0b0063;
		public static final int btn_buy_item = 0x7f0b0055;
		public static final int btn_buy_package = 0x7f0b0054;
		/**
		 * btn_close likewise exists as a drawable, 0x7f02005d, and about_title_bar as both
		 * 0x7f0b0015 here and 0x7f020028 there. Keep the identifier type matched to the call.
		 */
		public static final int btn_close = 0x7f0b0031;
		public static final int btn_download = 0x7f0b0064;
		public static final int btn_fong = 0x7f0b0036;
		public static final int btn_fong_download = 0x7f0b0032;
		public static final int btn_moreapps = 0x7f0b003e;
		public static final int btn_play = 0x7f0b0030;
		public static final int btn_restore = 0x7f0b003d;
		public static final int btn_view_translation = 0x7f0b0065;
		public static final int button_cancel = 0x7f0b0020;
		public static final int button_ok = 0x7f0b001f;
		public static final int check_privacy_policy = 0x7f0b001d;
		public static final int check_service_policy = 0x7f0b001a;
		public static final int ibtn_agree = 0x7f0b005c;
		public static final int iv_albumitem = 0x7f0b0023;
		public static final int iv_back = 0x7f0b0042;
		public static final int iv_banner_left = 0x7f0b0037;
		public static final int iv_banner_left_directbuy_btn = 0x7f0b003b;
		public static final int iv_banner_right = 0x7f0b0038;
		public static final int iv_banner_right_directbuy_btn = 0x7f0b003c;
		public static final int iv_btn_freedownload = 0x7f0b0024;
		public static final int iv_btn_preview = 0x7f0b0025;
		public static final int iv_close = 0x7f0b0043;
		public static final int iv_cover = 0x7f0b002a;
		public static final int iv_dialog = 0x7f0b0056;
		public static final int iv_gift_deco = 0x7f0b0026;
		public static final int iv_home = 0x7f0b0045;
		public static final int iv_movie_cutton = 0x7f0b002f;
		public static final int iv_pause = 0x7f0b0046;
		public static final int iv_play = 0x7f0b0047;
		public static final int iv_popup = 0x7f0b0053;
		public static final int iv_restore = 0x7f0b0057;
		public static final int iv_screenshot = 0x7f0b004e;
		public static final int iv_scroll_to_top = 0x7f0b0040;
		public static final int iv_touch = 0x7f0b0050;
		public static final int ll_page_indicator = 0x7f0b0066;
		public static final int movie = 0x7f0b004d;
		public static final int pb_current_playpos = 0x7f0b0048;
		public static final int pb_download = 0x7f0b0028;
		public static final int pb_spin = 0x7f0b0029;
		public static final int privacy_text = 0x7f0b001b;
		public static final int rl_albumitem_bottom = 0x7f0b0021;
		public static final int rl_control = 0x7f0b0051;
		public static final int rl_discount_price = 0x7f0b0068;
		public static final int rl_download = 0x7f0b0027;
		public static final int rl_eula_bottom = 0x7f0b005a;
		public static final int rl_main = 0x7f0b0033;
		public static final int rl_movie = 0x7f0b002e;
		public static final int rl_movie_view_root = 0x7f0b004c;
		public static final int rl_navi_control = 0x7f0b0052;
		public static final int rl_navigate = 0x7f0b0041;
		public static final int rl_panel_front = 0x7f0b0035;
		public static final int rl_panel_mid = 0x7f0b003f;
		public static final int rl_price_layouts = 0x7f0b0067;
		public static final int rl_root = 0x7f0b002d;
		public static final int rl_touch = 0x7f0b004f;
		public static final int sb_current_playpos = 0x7f0b0049;
		public static final int service_text = 0x7f0b0018;
		public static final int sv_eula = 0x7f0b005d;
		public static final int sv_main = 0x7f0b0034;
		public static final int title = 0x7f0b0017;
		public static final int title_desc = 0x7f0b001e;
		public static final int title_privacy_policy = 0x7f0b001c;
		public static final int title_service_policy = 0x7f0b0019;
		public static final int tv_banner_left_price = 0x7f0b0039;
		public static final int tv_banner_right_price = 0x7f0b003a;
		public static final int tv_book_text = 0x7f0b006c;
		public static final int tv_book_title = 0x7f0b0022;
		public static final int tv_current_playtime = 0x7f0b004a;
		public static final int tv_price = 0x7f0b006b;
		public static final int tv_price_after = 0x7f0b006a;
		public static final int tv_price_before = 0x7f0b0069;
		public static final int tv_privacy = 0x7f0b0061;
		public static final int tv_privacy_title = 0x7f0b0060;
		public static final int tv_service = 0x7f0b005f;
		public static final int tv_service_title = 0x7f0b005e;
		public static final int tv_total_playtime = 0x7f0b004b;
		public static final int tv_version = 0x7f0b002b;
		public static final int vp_preview = 0x7f0b0062;
		public static final int vw_bg = 0x7f0b002c;
		public static final int wv_main = 0x7f0b0044;
	}

	/**
	 * Layout identifiers with type byte 0x03, the kind of value that setContentView and
	 * LayoutInflater.inflate take. The 21 constants run from 0x0000 for about to 0x0014 for
	 * translation_view_dialog, with no gap, in name order.
	 */
	public static final class LayoutRes {
		public static final int about = 0x7f030000;
		public static final int about_bottom = 0x7f030001;
		public static final int about_bottom_port = 0x7f030002;
		public static final int about_parent = 0x7f030003;
		public static final int agree = 0x7f030004;
		public static final int album_item_tale = 0x7f030005;
		public static final int bookshelf_row = 0x7f030006;
		public static final int cover_view = 0x7f030007;
		public static final int fongjump_dialog = 0x7f030008;
		public static final int intro_view = 0x7f030009;
		public static final int main_view = 0x7f03000a;
		public static final int more_apps = 0x7f03000b;
		public static final int movie_control = 0x7f03000c;
		public static final int movie_navi_control = 0x7f03000d;
		public static final int movie_view = 0x7f03000e;
		public static final int package_item_popup_dialog = 0x7f03000f;
		public static final int restore_dialog = 0x7f030010;
		public static final int simple_agree = 0x7f030011;
		public static final int talepreview_dialog = 0x7f030012;
		public static final int translation_view = 0x7f030013;
		public static final int translation_view_dialog = 0x7f030014;
	}

	/**
	 * Raw resource identifiers with type byte 0x05. Resources.openRawResource on one of these
	 * returns an InputStream over the file's bytes exactly as packaged. The ten constants take
	 * 0x0000 through 0x0009 in name order.
	 */
	public static final class RawRes {
		public static final int balloon = 0x7f050000;
		public static final int bgm = 0x7f050001;
		public static final int fongjump_preview_movie = 0x7f050002;
		/**
		 * This is not the drawable of the same name, which is 0x7f02008f.
		 */
		public static final int intro_1920x1080 = 0x7f050003;
		public static final int intro_640x360 = 0x7f050004;
		public static final int mainbutton = 0x7f050005;
		public static final int privacy = 0x7f050006;
		public static final int service = 0x7f050007;
		public static final int simple_privacy = 0x7f050008;
		public static final int simple_service = 0x7f050009;
	}

	/**
	 * String identifiers with type byte 0x06, resolved by getString for the device's current
	 * locale. The 76 constants take each entry from 0x0011 to 0x005c exactly once, but they are
	 * listed by name, so neighbouring lines need not have neighbouring values.
	 */
	public static final class StringRes {
		public static final int alert_msg_after_review_event = 0x7f060032;
		public static final int alert_msg_review = 0x7f060033;
		public static final int alert_msg_review_event = 0x7f060034;
		public static final int alert_title_event = 0x7f060035;
		/**
		 * This one breaks the rising run around it: app_jump_message is 0x005b, and
		 * connection_failed below is 0x005c, the two highest string entries here. Meanwhile
		 * alert_title_event just above is 0x0035.
		 */
		public static final int app_jump_message = 0x7f06005b;
		public static final int app_terminate = 0x7f060036;
		public static final int base_app_name = 0x7f060037;
		public static final int blank = 0x7f060038;
		public static final int can_not_play_song = 0x7f060039;
		public static final int cancel = 0x7f06003a;
		public static final int confirm = 0x7f06003b;
		public static final int connection_failed = 0x7f06005c;
		public static final int download_data = 0x7f06003c;
		public static final int download_data_hold = 0x7f06003d;
		public static final int exit_program = 0x7f06003e;
		public static final int external_storage_exceed = 0x7f06003f;
		public static final int external_storage_exceed_for_download = 0x7f060040;
		public static final int external_storage_not_installed = 0x7f060041;
		public static final int first_restore_notice = 0x7f060042;
		public static final int fong_install_dialog_cancel = 0x7f060043;
		public static final int fong_install_dialog_install = 0x7f060044;
		public static final int fong_install_dialog_message_song = 0x7f060045;
		public static final int fong_install_dialog_message_story = 0x7f060046;
		public static final int fong_install_dialog_title = 0x7f060047;
		public static final int info_ready_to_start = 0x7f060048;
		public static final int later = 0x7f060049;
		public static final int movie_can_not_playable = 0x7f06004a;
		public static final int network_not_connected = 0x7f06004b;
		public static final int network_not_good = 0x7f06004c;
		public static final int no = 0x7f06004d;
		public static final int no_visit_14days_localpush = 0x7f06004e;
		public static final int no_visit_7days_localpush = 0x7f06004f;
		public static final int notice = 0x7f060050;
		public static final int package_item_include_other_item_warning = 0x7f060051;
		public static final int play_noti_first_song = 0x7f060052;
		public static final int play_noti_last_song = 0x7f060053;
		public static final int restore_all_success = 0x7f060054;
		public static final int restore_all_success_but_nohistory = 0x7f060055;
		public static final int review = 0x7f060056;
		/**
		 * The ssiap_ strings hold the lowest entries, 0x0011 through 0x0022 in name order. They
		 * come ahead of the sspatcher_ run at 0x0023 through 0x0031, and only then the remaining
		 * names from 0x0032 upward.
		 */
		public static final int ssiap_alert_title_info = 0x7f060011;
		public static final int ssiap_already_purchased = 0x7f060012;
		public static final int ssiap_btn_cancel = 0x7f060013;
		public static final int ssiap_btn_confirm = 0x7f060014;
		public static final int ssiap_btn_no = 0x7f060015;
		public static final int ssiap_btn_yes = 0x7f060016;
		public static final int ssiap_canceled_purchase = 0x7f060017;
		public static final int ssiap_check_bought_history = 0x7f060018;
		public static final int ssiap_complete_purchase = 0x7f060019;
		public static final int ssiap_confirm_purchase = 0x7f06001a;
		public static final int ssiap_fail_etc = 0x7f06001b;
		public static final int ssiap_fail_maintenance = 0x7f06001c;
		public static final int ssiap_fail_network = 0x7f06001d;
		public static final int ssiap_fail_restore = 0x7f06001e;
		public static final int ssiap_popup_title_confirm = 0x7f06001f;
		public static final int ssiap_processing_consume = 0x7f060020;
		public static final int ssiap_processing_purchase = 0x7f060021;
		public static final int ssiap_succ_restore = 0x7f060022;
		public static final int sspatcher_check_update = 0x7f060023;
		public static final int sspatcher_dlg_cancel = 0x7f060024;
		public static final int sspatcher_dlg_confirm = 0x7f060025;
		public static final int sspatcher_dlg_exit = 0x7f060026;
		public static final int sspatcher_dlg_retry = 0x7f060027;
		public static final int sspatcher_dlg_update = 0x7f060028;
		public static final int sspatcher_fatal_dlg_title = 0x7f060029;
		public static final int sspatcher_fatal_failed_to_connect_to_server = 0x7f06002a;
		public static final int sspatcher_network_airplane = 0x7f06002b;
		public static final int sspatcher_network_file_invalid = 0x7f06002c;
		public static final int sspatcher_network_file_not_downloaded = 0x7f06002d;
		public static final int sspatcher_network_not_available = 0x7f06002e;
		public static final int sspatcher_network_timeout = 0x7f06002f;
		public static final int sspatcher_notice_dlg_title = 0x7f060030;
		public static final int sspatcher_patcher_updating_now = 0x7f060031;
		public static final int store_buy_freeitem = 0x7f060057;
		public static final int store_movie_can_not_playable = 0x7f060058;
		public static final int threeg_download_alert = 0x7f060059;
		/**
		 * yes (0x005a) and no (0x004d) are separate entries from ssiap_btn_yes (0x0016) and
		 * ssiap_btn_no (0x0015). Each constant yields whatever text the resource table holds for
		 * its own entry.
		 */
		public static final int yes = 0x7f06005a;
	}
}
