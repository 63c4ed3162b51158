/*
 * Groups int resource ids into two nested constant classes, Layout and Id, which callers read as
 * static fields. Each field is a static final int set from a literal, so it is a compile-time
 * constant that Java copies into every class using it. A changed value therefore reaches such a
 * class only when that class is recompiled too. The int type fits the resId parameters of
 * AdConfigSet.Builder, such as withLayout and withTitleView, but nothing here checks that a
 * constant is of the right kind.
 */
package com.ads.mediation;

public final class Resources {
    
    /**
     * Layout resource ids. Declaration order has no effect: native_card_full is declared after
     * native_card_small yet holds a lower value. Values also skip ranges between groups, so a new
     * constant need not follow its neighbours.
     */
    public static final class Layout {
        public static final int abc_action_bar_title_item = 0x7f0b0000;
        public static final int abc_action_bar_up_container = 0x7f0b0001;
        public static final int abc_action_menu_item_layout = 0x7f0b0002;
        public static final int abc_action_menu_layout = 0x7f0b0003;
        public static final int abc_action_mode_bar = 0x7f0b0004;
        public static final int abc_action_mode_close_item_material = 0x7f0b0005;
        public static final int abc_activity_chooser_view = 0x7f0b0006;
        public static final int abc_activity_chooser_view_list_item = 0x7f0b0007;
        public static final int abc_alert_dialog_button_bar_material = 0x7f0b0008;
        public static final int abc_alert_dialog_material = 0x7f0b0009;
        public static final int abc_alert_dialog_title_material = 0x7f0b000a;
        public static final int abc_dialog_title_material = 0x7f0b000b;
        public static final int abc_expanded_menu_layout = 0x7f0b000c;
        public static final int abc_list_menu_item_checkbox = 0x7f0b000d;
        public static final int abc_list_menu_item_icon = 0x7f0b000e;
        public static final int abc_list_menu_item_layout = 0x7f0b000f;
        public static final int abc_list_menu_item_radio = 0x7f0b0010;
        public static final int abc_popup_menu_header_item_layout = 0x7f0b0011;
        public static final int abc_popup_menu_item_layout = 0x7f0b0012;
        public static final int abc_screen_content_include = 0x7f0b0013;
        public static final int abc_screen_simple = 0x7f0b0014;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0015;
        public static final int abc_screen_toolbar = 0x7f0b0016;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0017;
        public static final int abc_search_view = 0x7f0b0018;
        public static final int abc_select_dialog_material = 0x7f0b0019;
        /**
         * Each *_item entry shares a stem with the layout beside it, as apnxt_s1t1 does with
         * apnxt_s1t1_item. Each is still a separate constant with its own value.
         */
        public static final int apnxt_banner = 0x7f0b0037;
        public static final int apnxt_banner_1 = 0x7f0b0038;
        public static final int apnxt_full_screen = 0x7f0b0039;
        public static final int apnxt_large_banner = 0x7f0b003a;
        public static final int apnxt_large_banner_1 = 0x7f0b003b;
        public static final int apnxt_medium_rectangle = 0x7f0b003c;
        public static final int apnxt_medium_rectangle_1 = 0x7f0b003d;
        public static final int apnxt_s1t1 = 0x7f0b003e;
        public static final int apnxt_s1t1_item = 0x7f0b003f;
        public static final int apnxt_s1t2 = 0x7f0b0040;
        public static final int apnxt_s1t2_item = 0x7f0b0041;
        public static final int apnxt_s1t3 = 0x7f0b0042;
        public static final int apnxt_s1t3_item = 0x7f0b0043;
        public static final int apnxt_s2t1 = 0x7f0b0044;
        public static final int apnxt_s3t1 = 0x7f0b0045;
        public static final int apnxt_s3t2 = 0x7f0b0046;
        public static final int apnxt_s3t2_item = 0x7f0b0047;
        public static final int apnxt_video_activity = 0x7f0b0048;
        public static final int exo_playback_control_view = 0x7f0b0061;
        public static final int exo_simple_player_view = 0x7f0b0062;
        /**
         * withLayout accepts any int, so choosing one of these card layouts over any other Layout
         * constant is left to the caller.
         */
        public static final int native_card_large = 0x7f0b0090;
        public static final int native_card_medium = 0x7f0b0091;
        public static final int native_card_small = 0x7f0b0092;
        public static final int native_card_full = 0x7f0b008f;
        public static final int notification_action = 0x7f0b0097;
        public static final int notification_action_tombstone = 0x7f0b0098;
        public static final int notification_media_action = 0x7f0b0099;
        public static final int notification_media_cancel_action = 0x7f0b009a;
        public static final int notification_template_big_media = 0x7f0b009b;
        public static final int notification_template_big_media_custom = 0x7f0b009c;
        public static final int notification_template_big_media_narrow = 0x7f0b009d;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b009e;
        public static final int notification_template_custom_big = 0x7f0b009f;
        public static final int notification_template_icon_group = 0x7f0b00a0;
        public static final int notification_template_lines_media = 0x7f0b00a1;
        public static final int notification_template_media = 0x7f0b00a2;
        public static final int notification_template_media_custom = 0x7f0b00a3;
        public static final int notification_template_part_chronometer = 0x7f0b00a4;
        public static final int notification_template_part_time = 0x7f0b00a5;
        public static final int select_dialog_item_material = 0x7f0b00bb;
        public static final int select_dialog_multichoice_material = 0x7f0b00bc;
        public static final int select_dialog_singlechoice_material = 0x7f0b00bd;
        public static final int support_simple_spinner_dropdown_item = 0x7f0b00be;
    }
    /**
     * View ids, declared roughly in name order. The order has no effect on their values.
     */
    public static final class Id {
        public static final int action0 = 0x7f090006;
        public static final int action_bar = 0x7f090007;
        public static final int action_bar_activity_content = 0x7f090008;
        public static final int action_bar_container = 0x7f090009;
        public static final int action_bar_root = 0x7f09000a;
        public static final int action_bar_spinner = 0x7f09000b;
        public static final int action_bar_subtitle = 0x7f09000c;
        public static final int action_bar_title = 0x7f09000d;
        public static final int action_container = 0x7f09000e;
        public static final int action_context_bar = 0x7f09000f;
        public static final int action_divider = 0x7f090010;
        public static final int action_image = 0x7f090011;
        public static final int action_menu_divider = 0x7f090012;
        public static final int action_menu_presenter = 0x7f090013;
        public static final int action_mode_bar = 0x7f090014;
        public static final int action_mode_bar_stub = 0x7f090015;
        public static final int action_mode_close_button = 0x7f090016;
        public static final int action_text = 0x7f090018;
        public static final int actions = 0x7f09001a;
        public static final int activity_chooser_view_content = 0x7f09001b;
        public static final int add = 0x7f09001e;
        public static final int adjust_height = 0x7f09001f;
        public static final int adjust_width = 0x7f090020;
        public static final int alertTitle = 0x7f090022;
        public static final int always = 0x7f090024;
        public static final int async = 0x7f09003f;
        public static final int auto = 0x7f090040;
        public static final int background_image = 0x7f090045;
        public static final int beginning = 0x7f090048;
        public static final int blocking = 0x7f090049;
        public static final int bottom = 0x7f09004c;
        public static final int button = 0x7f090062;
        public static final int buttonPanel = 0x7f090063;
        public static final int cancel_action = 0x7f090064;
        public static final int center = 0x7f090066;
        public static final int checkbox = 0x7f09006c;
        public static final int chronometer = 0x7f09006d;
        public static final int circle = 0x7f09006e;
        public static final int click = 0x7f090071;
        public static final int click_txt = 0x7f090072;
        public static final int close = 0x7f090077;
        public static final int collapseActionView = 0x7f090078;
        public static final int contentPanel = 0x7f090086;
        public static final int custom = 0x7f09008a;
        public static final int customPanel = 0x7f09008b;
        public static final int dark = 0x7f090090;
        public static final int decor_content_parent = 0x7f090094;
        public static final int default_activity_button = 0x7f090095;
        public static final int desc = 0x7f090096;
        public static final int description = 0x7f090097;
        public static final int disableHome = 0x7f0900a3;
        public static final int edit_query = 0x7f0900a8;
        public static final int end = 0x7f0900ac;
        public static final int end_padder = 0x7f0900ad;
        public static final int exo_artwork = 0x7f0900b1;
        public static final int exo_content_frame = 0x7f0900b2;
        public static final int exo_controller_placeholder = 0x7f0900b3;
        public static final int exo_duration = 0x7f0900b4;
        public static final int exo_ffwd = 0x7f0900b5;
        public static final int exo_next = 0x7f0900b6;
        public static final int exo_overlay = 0x7f0900b7;
        public static final int exo_pause = 0x7f0900b8;
        public static final int exo_play = 0x7f0900b9;
        public static final int exo_position = 0x7f0900ba;
        public static final int exo_prev = 0x7f0900bb;
        public static final int exo_progress = 0x7f0900bc;
        public static final int exo_rew = 0x7f0900bd;
        public static final int exo_shutter = 0x7f0900be;
        public static final int exo_subtitles = 0x7f0900bf;
        public static final int expand_activities_button = 0x7f0900c0;
        public static final int expanded_menu = 0x7f0900c1;
        public static final int extra = 0x7f0900c2;
        public static final int fill = 0x7f0900c8;
        public static final int fit = 0x7f0900cb;
        public static final int fixed_height = 0x7f0900cd;
        public static final int fixed_width = 0x7f0900ce;
        public static final int forever = 0x7f0900cf;
        public static final int home = 0x7f0900e3;
        public static final int homeAsUp = 0x7f0900e4;
        public static final int icon = 0x7f0900f3;
        public static final int icon_group = 0x7f0900f9;
        public static final int icon_only = 0x7f0900fa;
        public static final int ifRoom = 0x7f0900fb;
        public static final int image = 0x7f0900fc;
        public static final int info = 0x7f0900fd;
        public static final int install = 0x7f0900ff;
        public static final int italic = 0x7f090101;
        public static final int item1 = 0x7f090102;
        public static final int item2 = 0x7f090103;
        public static final int item3 = 0x7f090104;
        public static final int itemRelativeLayout = 0x7f090105;
        public static final int item_touch_helper_previous_elevation = 0x7f090109;
        public static final int light = 0x7f09011e;
        public static final int line1 = 0x7f090120;
        public static final int line3 = 0x7f090121;
        public static final int linearLayout = 0x7f090123;
        public static final int listMode = 0x7f090125;
        public static final int list_item = 0x7f090126;
        public static final int little_play_button = 0x7f090128;
        public static final int ll = 0x7f090129;
        public static final int loader = 0x7f09012b;
        public static final int media = 0x7f090139;
        public static final int media_actions = 0x7f09013a;
        public static final int media_view = 0x7f09013b;
        public static final int middle = 0x7f09013f;
        public static final int multiply = 0x7f090143;
        public static final int mute = 0x7f090144;
        /**
         * These native_ names echo the AdConfig setters the Builder calls (setActionBtnId,
         * setAdChoicesContainerId, setMediaCoverId, setIconId, setSubTitleId, setTitleId). Nothing
         * in this class ties a constant to a setter, so callers must pass the matching one
         * themselves, for example native_sub_title to withBodyView.
         */
        public static final int native_action_btn = 0x7f090145;
        public static final int native_ad_choices_container = 0x7f090148;
        public static final int native_cover_info = 0x7f090149;
        public static final int native_detail = 0x7f09014a;
        public static final int native_header_info = 0x7f09014b;
        public static final int native_icon = 0x7f09014c;
        public static final int native_image_cover = 0x7f09014d;
        public static final int native_media_cover = 0x7f09014e;
        public static final int native_native_ad_unit = 0x7f09014f;
        public static final int native_social = 0x7f090150;
        public static final int native_sponsored_label = 0x7f090151;
        public static final int native_sub_title = 0x7f090152;
        public static final int native_title = 0x7f090153;
        public static final int never = 0x7f090155;
        public static final int none = 0x7f090159;
        public static final int normal = 0x7f09015a;
        public static final int notification_background = 0x7f09015b;
        public static final int notification_main_column = 0x7f09015f;
        public static final int notification_main_column_container = 0x7f090160;
        public static final int parentPanel = 0x7f09016d;
        public static final int play = 0x7f090171;
        public static final int playButton = 0x7f090172;
        public static final int playGameTextView = 0x7f090173;
        public static final int play_icon = 0x7f090174;
        public static final int privacy = 0x7f090176;
        public static final int progress_circular = 0x7f09017b;
        public static final int progress_horizontal = 0x7f09017c;
        public static final int radio = 0x7f090183;
        public static final int rating = 0x7f090187;
        public static final int ratingBar = 0x7f090188;
        public static final int relativeLayout = 0x7f09018b;
        public static final int right_icon = 0x7f09018f;
        public static final int right_side = 0x7f090190;
        public static final int screen = 0x7f0901a4;
        public static final int scrollIndicatorDown = 0x7f0901a6;
        public static final int scrollIndicatorUp = 0x7f0901a7;
        public static final int scrollView = 0x7f0901a8;
        public static final int search_badge = 0x7f0901aa;
        public static final int search_bar = 0x7f0901ab;
        public static final int search_button = 0x7f0901ac;
        public static final int search_close_btn = 0x7f0901ad;
        public static final int search_edit_frame = 0x7f0901ae;
        public static final int search_go_btn = 0x7f0901af;
        public static final int search_mag_icon = 0x7f0901b0;
        public static final int search_plate = 0x7f0901b1;
        public static final int search_src_text = 0x7f0901b2;
        public static final int search_voice_btn = 0x7f0901b3;
        public static final int secondTile = 0x7f0901b4;
        public static final int select_dialog_listview = 0x7f0901b9;
        public static final int shortcut = 0x7f0901bc;
        public static final int showCustom = 0x7f0901bd;
        public static final int showHome = 0x7f0901be;
        public static final int showTitle = 0x7f0901bf;
        public static final int spacer = 0x7f0901c9;
        public static final int split_action_bar = 0x7f0901cd;
        public static final int src_atop = 0x7f0901d1;
        public static final int src_in = 0x7f0901d2;
        public static final int src_over = 0x7f0901d3;
        public static final int standard = 0x7f0901d4;
        public static final int status_bar_latest_event_content = 0x7f0901db;
        public static final int submenuarrow = 0x7f0901de;
        public static final int submit_area = 0x7f0901df;
        public static final int surface_view = 0x7f0901e0;
        public static final int tabMode = 0x7f0901e3;
        public static final int text = 0x7f0901e6;
        public static final int text2 = 0x7f0901e7;
        public static final int textSpacerNoButtons = 0x7f0901e8;
        public static final int textSpacerNoTitle = 0x7f0901e9;
        public static final int texture_view = 0x7f0901ed;
        public static final int time = 0x7f0901ee;
        public static final int timer = 0x7f0901ef;
        public static final int title = 0x7f0901f1;
        public static final int titleDividerNoCustom = 0x7f0901f2;
        public static final int title_template = 0x7f0901f3;
        public static final int toolbar = 0x7f0901f7;
        public static final int top = 0x7f0901fa;
        public static final int topPanel = 0x7f0901fb;
        public static final int up = 0x7f09023c;
        public static final int useLogo = 0x7f09023d;
        public static final int v_view = 0x7f09023e;
        public static final int view = 0x7f090243;
        public static final int wide = 0x7f09024b;
        public static final int wide_image = 0x7f09024c;
        public static final int withText = 0x7f090253;
        public static final int wrap_content = 0x7f090255;
    }

}
