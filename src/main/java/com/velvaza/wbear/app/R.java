package com.velvaza.wbear.app;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int event_detail_tabs = 2130903040;

        public static int feed_tabs = 2130903042;

        public static int onboarding_gradient = 2130903056;

        public static int private_viewers_tabs = 2130903057;

        public static int profile_tabs = 2130903058;
    }

    public static final class attr {
        private attr() {}

        public static int bgColor = 2130968959;

        public static int chipsLayout = 2130969062;

        public static int defaultTab = 2130969283;

        public static int ev_bgColor = 2130969369;

        public static int iconColor = 2130969491;

        public static int preferenceMaxValue = 2130969911;

        public static int preferenceMinValue = 2130969912;

        public static int preferenceTitle = 2130969916;

        public static int progressBarColor = 2130969925;

        public static int retryButtonBgColor = 2130969947;

        public static int retryButtonTextColor = 2130969948;

        public static int textColor = 2130970187;

        public static int titleLayout = 2130970249;

        public static int type = 2130970296;
    }

    public static final class color {
        private color() {}

        public static int accent = 2131099673;

        public static int accent_dark = 2131099674;

        public static int activity_border = 2131099677;

        public static int bottom_bar_divider = 2131099684;

        public static int bottom_sheet_divider = 2131099685;

        public static int bottom_sheet_subtitle = 2131099686;

        public static int bottom_sheet_text = 2131099687;

        public static int bottom_sheet_title = 2131099688;

        public static int button_fill_selector = 2131099695;

        public static int button_stroke = 2131099698;

        public static int button_text_disabled = 2131099699;

        public static int button_text_enabled = 2131099700;

        public static int carousel_divider = 2131099705;

        public static int chat_other_message_text = 2131099706;

        public static int chat_own_message_text = 2131099707;

        public static int chip_default = 2131099708;

        public static int chip_default_text = 2131099711;

        public static int chip_selected = 2131099712;

        public static int chip_selected_text = 2131099715;

        public static int comments_avatar = 2131099716;

        public static int comments_profile_name = 2131099717;

        public static int comments_text = 2131099718;

        public static int conversation_avatar = 2131099730;

        public static int dark_button = 2131099731;

        public static int dark_button_pressed = 2131099732;

        public static int divider = 2131099775;

        public static int empty_view_button = 2131099776;

        public static int empty_view_button_pressed = 2131099777;

        public static int empty_view_button_pressed_bg = 2131099778;

        public static int empty_view_subtitle = 2131099779;

        public static int empty_view_title = 2131099780;

        public static int event_bar = 2131099783;

        public static int event_titles = 2131099784;

        public static int event_titles_shadow = 2131099785;

        public static int feed_actions_bar = 2131099794;

        public static int filter_text_bg = 2131099795;

        public static int filter_text_bg_pressed = 2131099796;

        public static int full_screen_image_bg = 2131099799;

        public static int gallery_divider = 2131099800;

        public static int generic_dialog_border = 2131099801;

        public static int generic_dialog_gradient_end = 2131099802;

        public static int generic_dialog_gradient_start = 2131099803;

        public static int generic_dialog_subtitle = 2131099804;

        public static int generic_dialog_title = 2131099805;

        public static int icons = 2131099808;

        public static int icons_dark = 2131099809;

        public static int important_button = 2131099926;

        public static int important_button_pressed = 2131099927;

        public static int input = 2131099928;

        public static int input_text = 2131099929;

        public static int input_text_disabled = 2131099930;

        public static int input_text_enabled = 2131099931;

        public static int input_text_hint = 2131099932;

        public static int invite_a_friend_image_border = 2131099933;

        public static int like_button_selector = 2131099934;

        public static int links = 2131099935;

        public static int list_background = 2131099936;

        public static int media_action_button_activated = 2131100505;

        public static int media_action_button_default = 2131100506;

        public static int media_actions_bar = 2131100507;

        public static int media_input_bar = 2131100508;

        public static int onboarding_action_buttons_bg = 2131100567;

        public static int onboarding_bg = 2131100568;

        public static int overlay = 2131100569;

        public static int primary = 2131100571;

        public static int primary_dark = 2131100572;

        public static int private_viewer_deny = 2131100581;

        public static int private_viewer_grant = 2131100582;

        public static int private_viewer_location = 2131100583;

        public static int private_viewer_name = 2131100584;

        public static int private_viewers_title = 2131100585;

        public static int profile_action_button_bg_selector = 2131100586;

        public static int profile_action_button_icon_selector = 2131100587;

        public static int profile_connected = 2131100588;

        public static int profile_details_bg = 2131100589;

        public static int profile_details_info_text = 2131100590;

        public static int profile_details_info_title = 2131100591;

        public static int profile_details_title_bg = 2131100592;

        public static int profile_details_title_text = 2131100593;

        public static int profile_header = 2131100594;

        public static int profile_pic = 2131100595;

        public static int profile_pic_pressed = 2131100596;

        public static int quick_actions = 2131100597;

        public static int quick_actions_divider = 2131100598;

        public static int quick_actions_image = 2131100599;

        public static int quick_actions_image_border = 2131100600;

        public static int settings_action_panel = 2131100609;

        public static int settings_button = 2131100610;

        public static int settings_button_pressed = 2131100611;

        public static int settings_button_text = 2131100612;

        public static int settings_preference_title = 2131100613;

        public static int settings_preference_value = 2131100614;

        public static int subscription_button_bg = 2131100615;

        public static int subscription_button_bg_pressed = 2131100616;

        public static int subscription_button_border = 2131100617;

        public static int subscription_status_subscribed = 2131100618;

        public static int subscription_status_unsubscribed = 2131100619;

        public static int subscription_text = 2131100620;

        public static int subscription_title = 2131100621;

        public static int subtitles = 2131100622;

        public static int tabs = 2131100629;

        public static int text = 2131100630;

        public static int titles = 2131100631;

        public static int white_button = 2131100634;

        public static int white_button_pressed = 2131100635;

        public static int window_background = 2131100636;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_big_image_size = 2131165265;

        public static int activity_border = 2131165266;

        public static int activity_border_radius = 2131165267;

        public static int activity_divider_size = 2131165268;

        public static int activity_list_height = 2131165269;

        public static int activity_small_image_size = 2131165270;

        public static int activity_type_size = 2131165271;

        public static int ad_size = 2131165272;

        public static int around_me_divider_size = 2131165274;

        public static int avatar_initials_text_size = 2131165275;

        public static int avatar_size = 2131165276;

        public static int big_progress_bar = 2131165277;

        public static int big_space = 2131165278;

        public static int blocked_profile_action_button_size = 2131165281;

        public static int blocked_profile_avatar_size = 2131165282;

        public static int bottom_bar_height = 2131165283;

        public static int bottom_bar_icon_size = 2131165284;

        public static int bottom_sheet_button_grid_icon_size = 2131165285;

        public static int bottom_sheet_button_height = 2131165286;

        public static int bottom_sheet_button_list_icon_size = 2131165287;

        public static int bottom_sheet_grid_padding = 2131165288;

        public static int bottom_sheet_grid_text_size = 2131165289;

        public static int bottom_sheet_horizontal_padding = 2131165290;

        public static int bottom_sheet_subtitle_size = 2131165291;

        public static int bottom_sheet_text_size = 2131165292;

        public static int bottom_sheet_title_height = 2131165293;

        public static int bottom_sheet_title_size = 2131165294;

        public static int bottom_sheet_vertical_padding = 2131165295;

        public static int button_radius = 2131165296;

        public static int carousel_divider = 2131165300;

        public static int chat_message_date_text_size = 2131165301;

        public static int chat_message_location_size = 2131165302;

        public static int chat_message_margin = 2131165303;

        public static int chat_message_max_height = 2131165304;

        public static int chat_message_min_width = 2131165305;

        public static int chat_message_padding = 2131165306;

        public static int chat_message_text_size = 2131165307;

        public static int chat_message_title_text_size = 2131165308;

        public static int clear_search_box_button = 2131165312;

        public static int comment_avatar_border = 2131165314;

        public static int comment_avatar_size = 2131165315;

        public static int comments_text_size = 2131165316;

        public static int complete_profile_input_height = 2131165324;

        public static int conversation_avatar_border = 2131165328;

        public static int conversation_icons_padding = 2131165329;

        public static int conversation_last_message_date_text_size = 2131165330;

        public static int conversation_last_message_text_size = 2131165331;

        public static int conversation_name_text_size = 2131165332;

        public static int create_profile_pic_size = 2131165333;

        public static int event_image_height = 2131165394;

        public static int event_list_divider_height = 2131165395;

        public static int feed_horizontal_divider_size = 2131165434;

        public static int feed_vertical_divider_size = 2131165435;

        public static int feeds_divider = 2131165436;

        public static int filter_active_text_padding = 2131165437;

        public static int filter_active_text_size = 2131165438;

        public static int filter_image_height = 2131165439;

        public static int gallery_divider_size = 2131165448;

        public static int generic_dialog_border_radius = 2131165449;

        public static int generic_dialog_border_width = 2131165450;

        public static int header_horizontal_padding = 2131165451;

        public static int header_vertical_padding = 2131165452;

        public static int input_radius = 2131165460;

        public static int input_text_size = 2131165461;

        public static int list_divider_height = 2131165466;

        public static int media_actions_bar_arrow_size = 2131165866;

        public static int media_actions_bar_height = 2131165867;

        public static int normal_space = 2131166064;

        public static int onboarding_logo_width = 2131166080;

        public static int private_viewers_title = 2131166090;

        public static int profile_action_button_margin = 2131166091;

        public static int profile_action_button_size = 2131166092;

        public static int profile_connected_indicator_size = 2131166093;

        public static int profile_details_description_text_size = 2131166094;

        public static int profile_details_distance_text_size = 2131166095;

        public static int profile_details_info_item_height = 2131166096;

        public static int profile_details_info_padding = 2131166097;

        public static int profile_details_info_text_size = 2131166098;

        public static int profile_details_info_title_text_size = 2131166099;

        public static int profile_details_info_title_width = 2131166100;

        public static int profile_details_title_text_size = 2131166101;

        public static int profile_pic_border = 2131166102;

        public static int profile_pic_size = 2131166103;

        public static int profiles_list_avatar_size = 2131166104;

        public static int quick_action_item_height = 2131166105;

        public static int quick_actions_horizontal_margin = 2131166106;

        public static int quick_actions_icon_size = 2131166107;

        public static int quick_actions_image_border = 2131166108;

        public static int quick_actions_image_size = 2131166109;

        public static int quick_actions_item_height = 2131166110;

        public static int quick_actions_line_divider_margin = 2131166111;

        public static int quick_actions_vertical_margin = 2131166112;

        public static int sectioned_chip_title_size = 2131166117;

        public static int send_message_bar_height = 2131166118;

        public static int send_message_bar_icon_size = 2131166119;

        public static int settings_content_margin = 2131166120;

        public static int settings_item_height = 2131166121;

        public static int settings_item_icon_size = 2131166122;

        public static int settings_item_text_size = 2131166123;

        public static int small_button_padding = 2131166124;

        public static int small_progress_bar = 2131166127;

        public static int small_space = 2131166128;

        public static int splash_spinner_size = 2131166129;

        public static int splash_status_text = 2131166130;

        public static int timeline_activity_icon_size = 2131166133;

        public static int timeline_description_size = 2131166134;

        public static int timeline_image_size = 2131166135;

        public static int timeline_title_size = 2131166136;

        public static int toolbar_avatar_border_size = 2131166137;

        public static int toolbar_avatar_size = 2131166138;

        public static int toolbar_title_text_size = 2131166139;

        public static int very_big_space = 2131166151;

        public static int very_small_space = 2131166152;

        public static int vip_ads_height = 2131166153;

        public static int vip_ads_margin = 2131166154;

        public static int vip_icon_size = 2131166155;

        public static int vip_product_subtitle_size = 2131166156;

        public static int vip_product_title_size = 2131166157;

        public static int vip_subscription_info_text_size = 2131166158;

        public static int w_bear_big_height = 2131166159;

        public static int w_bear_big_width = 2131166160;

        public static int w_bear_small_height = 2131166161;

        public static int w_bear_small_width = 2131166162;
    }

    public static final class drawable {
        private drawable() {}

        public static int avatar_rules_not_ok = 2131230839;

        public static int avatar_rules_ok = 2131230840;

        public static int big_space_horizontal_divider = 2131230843;

        public static int button_fill_accent_bg = 2131230852;

        public static int button_fill_accent_bg_pressed = 2131230853;

        public static int button_fill_accent_selector = 2131230854;

        public static int button_fill_bg = 2131230855;

        public static int button_fill_bg_disabled = 2131230856;

        public static int button_fill_bg_pressed = 2131230857;

        public static int button_fill_selector = 2131230858;

        public static int button_small = 2131230859;

        public static int button_stroke_accent_bg = 2131230860;

        public static int button_stroke_accent_selector = 2131230861;

        public static int button_stroke_bg = 2131230862;

        public static int button_stroke_dark_bg = 2131230863;

        public static int button_stroke_dark_bg_pressed = 2131230864;

        public static int button_stroke_dark_selector = 2131230865;

        public static int button_stroke_important_bg = 2131230866;

        public static int button_stroke_important_bg_pressed = 2131230867;

        public static int button_stroke_important_selector = 2131230868;

        public static int button_stroke_selector = 2131230869;

        public static int button_stroke_white_bg = 2131230870;

        public static int button_stroke_white_bg_pressed = 2131230871;

        public static int button_stroke_white_selector = 2131230872;

        public static int carousel_divider = 2131230874;

        public static int char_count_bg_not_ok = 2131230875;

        public static int char_count_bg_ok = 2131230876;

        public static int circle_button_bg = 2131230879;

        public static int close_button_selector = 2131230880;

        public static int dialog_carousel_bg = 2131230905;

        public static int dialog_generic_bg = 2131230906;

        public static int divider_horizontal = 2131230907;

        public static int divider_vertical = 2131230908;

        public static int empty_view_button_selector = 2131230909;

        public static int filter_active_text_bg = 2131230989;

        public static int global_progress_bg = 2131230990;

        public static int ic_action_search = 2131230993;

        public static int ic_activity_album_request = 2131230994;

        public static int ic_activity_comment = 2131230995;

        public static int ic_activity_follow = 2131230996;

        public static int ic_activity_like = 2131230997;

        public static int ic_activity_unlock_album = 2131230998;

        public static int ic_activity_view = 2131230999;

        public static int ic_add_a_photo = 2131231000;

        public static int ic_add_me = 2131231001;

        public static int ic_add_me_primary_color = 2131231002;

        public static int ic_around_me = 2131231003;

        public static int ic_arrow = 2131231004;

        public static int ic_attach = 2131231007;

        public static int ic_back = 2131231008;

        public static int ic_blocked_profiles = 2131231009;

        public static int ic_browser = 2131231010;

        public static int ic_camera = 2131231011;

        public static int ic_chat = 2131231012;

        public static int ic_chat_small = 2131231013;

        public static int ic_check = 2131231014;

        public static int ic_chevron = 2131231015;

        public static int ic_clear = 2131231016;

        public static int ic_comments = 2131231019;

        public static int ic_copy = 2131231020;

        public static int ic_crop = 2131231021;

        public static int ic_delete = 2131231022;

        public static int ic_deny = 2131231023;

        public static int ic_double_check = 2131231024;

        public static int ic_email = 2131231025;

        public static int ic_empty_blocked = 2131231026;

        public static int ic_empty_error = 2131231027;

        public static int ic_empty_favorites = 2131231028;

        public static int ic_empty_followers = 2131231029;

        public static int ic_empty_following = 2131231030;

        public static int ic_empty_likes = 2131231031;

        public static int ic_empty_search = 2131231032;

        public static int ic_events = 2131231033;

        public static int ic_favorite_small = 2131231034;

        public static int ic_favorites = 2131231035;

        public static int ic_folder = 2131231036;

        public static int ic_followers = 2131231037;

        public static int ic_following = 2131231038;

        public static int ic_gallery = 2131231039;

        public static int ic_grant = 2131231040;

        public static int ic_grid = 2131231041;

        public static int ic_group = 2131231042;

        public static int ic_hotspot_off = 2131231043;

        public static int ic_hotspot_on = 2131231044;

        public static int ic_insert_photo = 2131231045;

        public static int ic_invite = 2131231046;

        public static int ic_key = 2131231047;

        public static int ic_key_bg = 2131231048;

        public static int ic_key_small = 2131231049;

        public static int ic_legal = 2131231051;

        public static int ic_like = 2131231052;

        public static int ic_like_outline = 2131231053;

        public static int ic_lock = 2131231054;

        public static int ic_lock_open = 2131231055;

        public static int ic_main_view_content = 2131231059;

        public static int ic_media = 2131231060;

        public static int ic_minus = 2131231061;

        public static int ic_notification_w = 2131231066;

        public static int ic_notifications = 2131231067;

        public static int ic_overflow = 2131231068;

        public static int ic_party_location = 2131231069;

        public static int ic_play_circle = 2131231070;

        public static int ic_play_shadow = 2131231071;

        public static int ic_plus = 2131231072;

        public static int ic_privacy = 2131231073;

        public static int ic_private_album_lock = 2131231074;

        public static int ic_private_viewers = 2131231075;

        public static int ic_profile_connected = 2131231076;

        public static int ic_profile_placeholder = 2131231077;

        public static int ic_quick_actions = 2131231078;

        public static int ic_reload = 2131231079;

        public static int ic_remove = 2131231080;

        public static int ic_remove_me = 2131231081;

        public static int ic_remove_me_primary_color = 2131231082;

        public static int ic_rotate_left = 2131231083;

        public static int ic_rotate_right = 2131231084;

        public static int ic_ruler = 2131231085;

        public static int ic_search = 2131231086;

        public static int ic_search_profile = 2131231088;

        public static int ic_send = 2131231089;

        public static int ic_settings = 2131231090;

        public static int ic_sort = 2131231091;

        public static int ic_ticket = 2131231092;

        public static int ic_timeline = 2131231093;

        public static int ic_undo = 2131231094;

        public static int ic_upload = 2131231095;

        public static int ic_video = 2131231096;

        public static int ic_vip = 2131231097;

        public static int ic_vip_action = 2131231098;

        public static int ic_vip_only = 2131231099;

        public static int ic_w_bear = 2131231100;

        public static int ic_w_logo_onboarding = 2131231101;

        public static int ic_w_logo_update_avatar = 2131231102;

        public static int ic_web = 2131231103;

        public static int initials_bg = 2131231631;

        public static int input_bg = 2131231632;

        public static int invite_a_friend_mask = 2131231633;

        public static int logo = 2131231634;

        public static int message_date_bg = 2131231656;

        public static int normal_space_horizontal_divider = 2131231695;

        public static int normal_space_vertical_divider = 2131231696;

        public static int other_message_bg = 2131231709;

        public static int own_message_bg = 2131231710;

        public static int pic = 2131231718;

        public static int private_viewers_button_bg = 2131231720;

        public static int profile_details_divider = 2131231721;

        public static int profile_pic_bg = 2131231722;

        public static int rounded_input = 2131231725;

        public static int see_more_button_bg = 2131231726;

        public static int see_more_button_bg_pressed = 2131231727;

        public static int see_more_button_selector = 2131231728;

        public static int send_message_bar = 2131231729;

        public static int settings_section_divider = 2131231730;

        public static int small_space_horizontal_divider = 2131231731;

        public static int small_space_vertical_divider = 2131231732;

        public static int splash = 2131231733;

        public static int subscription_button_bg = 2131231734;

        public static int subscription_button_pressed = 2131231735;

        public static int subscription_button_selector = 2131231736;

        public static int subscription_button_with_border_bg = 2131231737;

        public static int subscription_button_with_border_pressed = 2131231738;

        public static int subscription_button_with_border_selector = 2131231739;

        public static int subscription_gradient_bg = 2131231740;

        public static int very_small_space_horizontal_divider = 2131231744;

        public static int very_small_space_vertical_divider = 2131231745;
    }

    public static final class id {
        private id() {}

        public static int aboutMeInput = 2131361819;

        public static int aboutMeText = 2131361820;

        public static int aboutMeTitle = 2131361821;

        public static int actionButton = 2131361859;

        public static int actionButtons = 2131361860;

        public static int action_block = 2131361868;

        public static int action_button = 2131361869;

        public static int action_delete = 2131361872;

        public static int action_filter = 2131361874;

        public static int action_lock_album = 2131361876;

        public static int action_open_link = 2131361882;

        public static int action_report = 2131361883;

        public static int action_set_avatar = 2131361884;

        public static int action_sort = 2131361885;

        public static int actionsBar = 2131361888;

        public static int actionsLayout = 2131361889;

        public static int activityBigImage = 2131361890;

        public static int activityIcon = 2131361891;

        public static int activityList = 2131361892;

        public static int activitySmallImage = 2131361893;

        public static int adsContainer = 2131361898;

        public static int age = 2131361899;

        public static int ageButton = 2131361900;

        public static int appBar = 2131361911;

        public static int appBarAvatar = 2131361912;

        public static int appBarImage = 2131361913;

        public static int appBarSpinner = 2131361914;

        public static int appBarStartButton = 2131361915;

        public static int appBarStartButtonIcon = 2131361916;

        public static int appBarText = 2131361917;

        public static int appBarTextContainer = 2131361918;

        public static int appBarToolbar = 2131361919;

        public static int attachButton = 2131361924;

        public static int attendButton = 2131361925;

        public static int attendantsText = 2131361926;

        public static int avatar = 2131361931;

        public static int avatarContainer = 2131361932;

        public static int backgroundView = 2131361933;

        public static int badge = 2131361934;

        public static int becomeVipTitle = 2131361937;

        public static int blockedProfilesButton = 2131361942;

        public static int bottomBar = 2131361946;

        public static int bottomBars = 2131361947;

        public static int bottomSheetBackButton = 2131361948;

        public static int bottomSheetButtonIcon = 2131361949;

        public static int bottomSheetButtonText = 2131361950;

        public static int bottomSheetSubtitle = 2131361951;

        public static int bottomSheetTitle = 2131361952;

        public static int bottomSpinner = 2131361953;

        public static int cameraFab = 2131361960;

        public static int cancelButton = 2131361964;

        public static int centerAnchor = 2131361968;

        public static int chatButton = 2131361975;

        public static int chatButtonContainer = 2131361976;

        public static int chatMessagesContentEnabledSwitch = 2131361977;

        public static int chatMessagesEnabledSwitch = 2131361978;

        public static int chatMessagesSoundsEnabledSwitch = 2131361979;

        public static int chatSpinner = 2131361980;

        public static int choosePictureIcon = 2131361983;

        public static int clearCacheButton = 2131361986;

        public static int clearSearchBoxButton = 2131361987;

        public static int collapsing_toolbar = 2131361993;

        public static int commentActions = 2131361999;

        public static int commentAvatar = 2131362000;

        public static int commentDate = 2131362001;

        public static int commentProfileName = 2131362002;

        public static int commentText = 2131362003;

        public static int commentsEnabledSwitch = 2131362004;

        public static int commentsList = 2131362005;

        public static int commentsSoundsEnabledSwitch = 2131362006;

        public static int contactButton = 2131362011;

        public static int container = 2131362012;

        public static int contentView = 2131362017;

        public static int coordinatorLayout = 2131362020;

        public static int couponButton = 2131362023;

        public static int couponInput = 2131362024;

        public static int datePicker = 2131362032;

        public static int deleteCommentSpinner = 2131362038;

        public static int deleteProfileButton = 2131362039;

        public static int denyButton = 2131362041;

        public static int description = 2131362042;

        public static int descriptionCharCount = 2131362043;

        public static int descriptionInput = 2131362044;

        public static int dismissView = 2131362058;

        public static int divider = 2131362059;

        public static int doneButton = 2131362060;

        public static int editProfileButton = 2131362074;

        public static int emailInput = 2131362079;

        public static int emailPasswordButton = 2131362080;

        public static int emptyView = 2131362082;

        public static int emptyView_content = 2131362083;

        public static int emptyView_image = 2131362084;

        public static int emptyView_progressBar = 2131362085;

        public static int emptyView_retryButton = 2131362086;

        public static int emptyView_subtitle = 2131362087;

        public static int emptyView_textContent = 2131362088;

        public static int emptyView_title = 2131362089;

        public static int eventDescription = 2131362095;

        public static int eventDuration = 2131362096;

        public static int eventImage = 2131362097;

        public static int eventLocation = 2131362098;

        public static int eventName = 2131362099;

        public static int eventTag = 2131362100;

        public static int eventTitle = 2131362101;

        public static int favoritesButton = 2131362157;

        public static int feedSpanPreference = 2131362158;

        public static int filterActiveText = 2131362163;

        public static int followButton = 2131362183;

        public static int followersButton = 2131362184;

        public static int followingButton = 2131362185;

        public static int followsEnabledSwitch = 2131362186;

        public static int followsSoundsEnabledSwitch = 2131362187;

        public static int formContent = 2131362190;

        public static int fragmentContainer = 2131362191;

        public static int gradientView = 2131362199;

        public static int grantButton = 2131362200;

        public static int grantedEmptyView = 2131362201;

        public static int grantedList = 2131362202;

        public static int gridSpanPreference = 2131362206;

        public static int height = 2131362211;

        public static int heightButton = 2131362212;

        public static int heightSelector = 2131362213;

        public static int heightText = 2131362214;

        public static int homeInput = 2131362218;

        public static int horizontalDivider = 2131362221;

        public static int icon = 2131362223;

        public static int image = 2131362230;

        public static int imageView = 2131362231;

        public static int indicator = 2131362234;

        public static int infoPanel = 2131362236;

        public static int infoTitle = 2131362237;

        public static int initials = 2131362238;

        public static int inputView = 2131362239;

        public static int integerPreference_minusButton = 2131362240;

        public static int integerPreference_plusButton = 2131362241;

        public static int integerPreference_seekBar = 2131362242;

        public static int integerPreference_title = 2131362243;

        public static int inviteButton = 2131362245;

        public static int lastMessage = 2131362254;

        public static int lastMessageDate = 2131362255;

        public static int legalButton = 2131362262;

        public static int likeIcon = 2131362264;

        public static int likesEnabledSwitch = 2131362265;

        public static int likesSoundsEnabledSwitch = 2131362266;

        public static int likesText = 2131362267;

        public static int linksBar = 2131362271;

        public static int locationInput = 2131362275;

        public static int logOutButton = 2131362276;

        public static int loginButton = 2131362277;

        public static int loginEmailInput = 2131362278;

        public static int loginPasswordInput = 2131362279;

        public static int logo = 2131362280;

        public static int map = 2131362283;

        public static int measureSystemButton = 2131362308;

        public static int media = 2131362309;

        public static int messageContainer = 2131362313;

        public static int messageDate = 2131362314;

        public static int messageImage = 2131362315;

        public static int messageInput = 2131362316;

        public static int messageText = 2131362317;

        public static int messageTitle = 2131362318;

        public static int messageUploadIndicator = 2131362319;

        public static int messageUploadIndicatorIcon = 2131362320;

        public static int name = 2131362357;

        public static int nameInput = 2131362358;

        public static int negativeButton = 2131362366;

        public static int nextButton = 2131362368;

        public static int notableAttendantsRecyclerView = 2131362372;

        public static int notificationSettingsButton = 2131362374;

        public static int overflowButton = 2131362385;

        public static int pager = 2131362387;

        public static int partiesRecyclerView = 2131362393;

        public static int partyAddress = 2131362394;

        public static int partyAttendButton = 2131362395;

        public static int partyDescription = 2131362396;

        public static int partyHotspotButton = 2131362397;

        public static int partyHour = 2131362398;

        public static int partyName = 2131362399;

        public static int passwordInput = 2131362400;

        public static int pictureView = 2131362406;

        public static int pictureViewContainer = 2131362407;

        public static int picturesButton = 2131362408;

        public static int playerView = 2131362411;

        public static int positiveButton = 2131362413;

        public static int privacyButton = 2131362419;

        public static int privacyPolicyCheckBox = 2131362420;

        public static int privateAlbumRequestsEnabledSwitch = 2131362421;

        public static int privateAlbumRequestsSoundsEnabledSwitch = 2131362422;

        public static int privateAlbumUnlocksEnabledSwitch = 2131362423;

        public static int privateAlbumUnlocksSoundsEnabledSwitch = 2131362424;

        public static int privateGallery = 2131362425;

        public static int productAnnualPrice = 2131362426;

        public static int productDiscount = 2131362427;

        public static int productMonthlyPrice = 2131362428;

        public static int productPerMonthText = 2131362429;

        public static int productSubtitle = 2131362430;

        public static int productTitle = 2131362431;

        public static int productsList = 2131362432;

        public static int productsSpinner = 2131362433;

        public static int profileActionsLayout = 2131362434;

        public static int profileConnected = 2131362435;

        public static int profileDescription = 2131362436;

        public static int profileDetails = 2131362437;

        public static int profileDistance = 2131362438;

        public static int profileImage = 2131362439;

        public static int profileInfoItemText = 2131362440;

        public static int profileInfoItemTitle = 2131362441;

        public static int profileLastConnected = 2131362442;

        public static int profileLocation = 2131362443;

        public static int profileName = 2131362444;

        public static int profileNameBottom = 2131362445;

        public static int profileNameTop = 2131362446;

        public static int progressBar = 2131362448;

        public static int progressView = 2131362449;

        public static int publicGallery = 2131362452;

        public static int quickActionIcon = 2131362453;

        public static int quickActionImage = 2131362454;

        public static int quickActionName = 2131362455;

        public static int quickActionTitle = 2131362456;

        public static int reasonInput = 2131362460;

        public static int recyclerView = 2131362462;

        public static int refreshLayout = 2131362464;

        public static int refreshLayout1 = 2131362465;

        public static int refreshLayout2 = 2131362466;

        public static int removeButton = 2131362467;

        public static int repeatPasswordInput = 2131362468;

        public static int requestAccessButton = 2131362470;

        public static int requestAccessLayout = 2131362471;

        public static int requestAccessTitle = 2131362472;

        public static int requestEmptyView = 2131362473;

        public static int requestList = 2131362474;

        public static int resetButton = 2131362475;

        public static int resetLater = 2131362476;

        public static int resetPassword = 2131362477;

        public static int revokeButton = 2131362479;

        public static int safeModeSwitch = 2131362491;

        public static int scrollView = 2131362501;

        public static int searchBox = 2131362503;

        public static int searchButton = 2131362504;

        public static int searchContainer = 2131362505;

        public static int searchImage = 2131362506;

        public static int searchInput = 2131362507;

        public static int secondaryAppBar = 2131362532;

        public static int sectionChips = 2131362533;

        public static int sectionTitle = 2131362534;

        public static int sendMessageButton = 2131362545;

        public static int sendMessageInput = 2131362546;

        public static int sendMessageSpinner = 2131362547;

        public static int sendReportButton = 2131362548;

        public static int signUpButton = 2131362555;

        public static int signUpEmailInput = 2131362556;

        public static int signUpPasswordInput = 2131362557;

        public static int sortTabs = 2131362567;

        public static int sort_date = 2131362568;

        public static int sort_distance = 2131362569;

        public static int spinner = 2131362573;

        public static int statusText = 2131362589;

        public static int subtitle = 2131362595;

        public static int tabDate = 2131362600;

        public static int tabDistance = 2131362601;

        public static int tabLayout = 2131362602;

        public static int tabName = 2131362605;

        public static int tabs = 2131362606;

        public static int tags = 2131362620;

        public static int text = 2131362622;

        public static int textView = 2131362630;

        public static int ticketsButton = 2131362641;

        public static int title = 2131362643;

        public static int titleContainer = 2131362644;

        public static int tosButton = 2131362652;

        public static int updateAboutMeButton = 2131362667;

        public static int updateAgeButton = 2131362668;

        public static int updateDescriptionButton = 2131362669;

        public static int updateEmailButton = 2131362670;

        public static int updateHeightButton = 2131362671;

        public static int updateLocationButton = 2131362672;

        public static int updateNameButton = 2131362673;

        public static int updatePasswordButton = 2131362674;

        public static int updateWeightButton = 2131362675;

        public static int uploadAvatarButton = 2131362676;

        public static int uploadPictureProgressBar = 2131362677;

        public static int versionText = 2131362680;

        public static int verticalDivider = 2131362682;

        public static int videoIcon = 2131362683;

        public static int viewPager = 2131362685;

        public static int vipIcon = 2131362691;

        public static int vipMember = 2131362692;

        public static int vipMemberTitle = 2131362693;

        public static int vipStatus = 2131362694;

        public static int vipStatusTitle = 2131362695;

        public static int webView = 2131362698;

        public static int websiteButton = 2131362699;

        public static int weight = 2131362700;

        public static int weightButton = 2131362701;

        public static int weightSelector = 2131362702;

        public static int weightText = 2131362703;
    }

    public static final class integer {
        private integer() {}

        public static int bottom_sheet_span = 2131427332;

        public static int chip_animation = 2131427334;

        public static int default_feed_span = 2131427338;

        public static int default_grid_span = 2131427339;

        public static int max_grid_span = 2131427381;

        public static int max_grid_span_to_show_names = 2131427382;

        public static int min_grid_span = 2131427383;

        public static int quick_actions_grid_span = 2131427407;

        public static int transition_duration_ms = 2131427410;
    }

    public static final class layout {
        private layout() {}

        public static int activity_debug = 2131558428;

        public static int activity_empty = 2131558429;

        public static int activity_home = 2131558430;

        public static int activity_onboarding = 2131558431;

        public static int activity_sign_up = 2131558432;

        public static int activity_splash = 2131558433;

        public static int activity_update_avatar = 2131558434;

        public static int app_bar = 2131558435;

        public static int app_bar_image = 2131558436;

        public static int chip_profile_details = 2131558437;

        public static int chip_tags = 2131558438;

        public static int component_app_bar = 2131558439;

        public static int component_bottom_bar_item = 2131558440;

        public static int component_gallery_add_media_button = 2131558441;

        public static int component_gallery_image = 2131558442;

        public static int component_integer_preference = 2131558443;

        public static int component_nearby_profile_item = 2131558444;

        public static int component_profile_details = 2131558445;

        public static int component_profile_details_info_item = 2131558446;

        public static int component_profiles_list_item = 2131558447;

        public static int component_small_progress_bar = 2131558448;

        public static int component_timeline_item = 2131558449;

        public static int dialog_carousel = 2131558467;

        public static int dialog_check_coupon = 2131558468;

        public static int dialog_gallery_bottom_sheet = 2131558469;

        public static int dialog_generic = 2131558470;

        public static int dialog_recycler_bottom_sheet = 2131558471;

        public static int fragment_around_me = 2131558483;

        public static int fragment_around_me_filters = 2131558484;

        public static int fragment_blocked_profiles = 2131558485;

        public static int fragment_carousel = 2131558486;

        public static int fragment_change_email = 2131558487;

        public static int fragment_change_password = 2131558488;

        public static int fragment_chat = 2131558489;

        public static int fragment_choose_location = 2131558490;

        public static int fragment_complete_profile = 2131558491;

        public static int fragment_create_account = 2131558492;

        public static int fragment_create_profile = 2131558493;

        public static int fragment_debug = 2131558494;

        public static int fragment_dummy = 2131558495;

        public static int fragment_edit_profile = 2131558496;

        public static int fragment_event_detail = 2131558497;

        public static int fragment_event_list = 2131558498;

        public static int fragment_feed = 2131558499;

        public static int fragment_feeds = 2131558500;

        public static int fragment_invite_friends = 2131558501;

        public static int fragment_login = 2131558502;

        public static int fragment_media = 2131558503;

        public static int fragment_new_profiles_list = 2131558504;

        public static int fragment_notification_settings = 2131558505;

        public static int fragment_onboarding = 2131558506;

        public static int fragment_premium_subscription = 2131558507;

        public static int fragment_private_viewers = 2131558508;

        public static int fragment_profile = 2131558509;

        public static int fragment_profiles_list = 2131558510;

        public static int fragment_quick_actions = 2131558511;

        public static int fragment_report = 2131558512;

        public static int fragment_reset_password = 2131558513;

        public static int fragment_rooms = 2131558514;

        public static int fragment_set_date_of_birth = 2131558515;

        public static int fragment_set_height = 2131558516;

        public static int fragment_set_home = 2131558517;

        public static int fragment_set_weight = 2131558518;

        public static int fragment_settings = 2131558519;

        public static int fragment_tags = 2131558520;

        public static int fragment_timeline = 2131558521;

        public static int fragment_update_avatar = 2131558522;

        public static int fragment_video_player = 2131558523;

        public static int fragment_webview = 2131558524;

        public static int grid_item_bottom_sheet = 2131558525;

        public static int grid_item_gallery = 2131558526;

        public static int image_viewer = 2131558528;

        public static int list_item_activity = 2131558588;

        public static int list_item_activity_see_more = 2131558589;

        public static int list_item_attendant = 2131558590;

        public static int list_item_blocked_profile = 2131558591;

        public static int list_item_bottom_sheet = 2131558592;

        public static int list_item_bottom_sheet_divider = 2131558593;

        public static int list_item_bottom_sheet_title = 2131558594;

        public static int list_item_comment = 2131558595;

        public static int list_item_debug_action = 2131558596;

        public static int list_item_event = 2131558597;

        public static int list_item_location_message = 2131558598;

        public static int list_item_media_message = 2131558599;

        public static int list_item_new_profile_list = 2131558600;

        public static int list_item_party_divider = 2131558601;

        public static int list_item_party_entry = 2131558602;

        public static int list_item_party_header = 2131558603;

        public static int list_item_private_viewer_granted = 2131558604;

        public static int list_item_private_viewer_request = 2131558605;

        public static int list_item_quick_action_button = 2131558606;

        public static int list_item_quick_action_icon = 2131558607;

        public static int list_item_quick_action_image = 2131558608;

        public static int list_item_quick_action_line_divider = 2131558609;

        public static int list_item_quick_action_space_divider = 2131558610;

        public static int list_item_room = 2131558611;

        public static int list_item_room_empty = 2131558612;

        public static int list_item_subscription_product = 2131558613;

        public static int list_item_text_message = 2131558614;

        public static int list_item_timeline = 2131558615;

        public static int section_chips_edit_profile = 2131558698;

        public static int section_chips_profile_details = 2131558699;

        public static int section_chips_tags = 2131558700;

        public static int section_title_around_me_filters = 2131558701;

        public static int section_title_edit_profile = 2131558702;

        public static int section_title_profile_details = 2131558703;

        public static int section_title_tags = 2131558704;

        public static int text_become_a_vip = 2131558709;

        public static int widget_comment_input = 2131558710;

        public static int widget_empty_view = 2131558711;
    }

    public static final class menu {
        private menu() {}

        public static int around_me = 2131689472;

        public static int chat = 2131689473;

        public static int event_list = 2131689474;

        public static int media = 2131689475;

        public static int other_comment_options = 2131689476;

        public static int other_comment_own_media_options = 2131689477;

        public static int own_comment_options = 2131689478;

        public static int profile = 2131689479;

        public static int sign_up = 2131689480;

        public static int web_view = 2131689481;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131755008;
    }

    public static final class plurals {
        private plurals() {}

        public static int likes_template = 2131820565;
    }

    public static final class raw {
        private raw() {}

        public static int paws_up = 2131886568;
    }

    public static final class string {
        private string() {}

        public static int activitytableviewcell_commentedonyourpost_label = 2131951643;

        public static int activitytableviewcell_gaveyouaccesstoalbum_label = 2131951644;

        public static int activitytableviewcell_likedyourpost_label = 2131951645;

        public static int activitytableviewcell_requestedaccesstoyouralbum_label = 2131951646;

        public static int activitytableviewcell_startedfollowingyou_label = 2131951647;

        public static int activitytableviewcell_viewedyourprofile_label = 2131951648;

        public static int addavatarviewcontroller_nextbutton_label = 2131951649;

        public static int addavatarviewcontroller_subtitlelabel_label = 2131951650;

        public static int addavatarviewcontroller_titlelabel_label = 2131951651;

        public static int albumaccessrequestcollectionviewcell_contextuallabelhasreceived_label = 2131951652;

        public static int albumaccessrequestcollectionviewcell_contextuallabelnoaccess_label = 2131951653;

        public static int albumaccessrequestcollectionviewcell_requestbuttonrequestaccess_label = 2131951654;

        public static int albumaccessrequestcollectionviewcell_requestbuttonrequestsent_label = 2131951655;

        public static int albumtranslations_genericerrorrequestingprivatealbummessage_label = 2131951656;

        public static int albumtranslations_genericerrorrequestingprivatealbumtitle_label = 2131951657;

        public static int albumtranslations_maxprivatealbumrequestsviplimitationmessage_label = 2131951658;

        public static int albumtranslations_maxprivatealbumrequestsviplimitationtitle_label = 2131951659;

        public static int alertsnavigator_alertactioncancel_label = 2131951660;

        public static int androidimagepicker_camerabutton_label = 2131951661;

        public static int androidimagepicker_gallerybutton_label = 2131951662;

        public static int androidimagepicker_title_label = 2131951663;

        public static int androidmediapicker_externalstorage_label = 2131951664;

        public static int androidmediapicker_imagebutton_label = 2131951665;

        public static int androidmediapicker_internalstorage_label = 2131951666;

        public static int androidmediapicker_title_label = 2131951667;

        public static int androidmediapicker_videobutton_label = 2131951668;

        public static int androidvideopicker_title_label = 2131951669;

        public static int app_name = 2131951671;

        public static int appdelegate_gotocancelaction_alert = 2131951673;

        public static int appdelegate_gototitleaction_alert = 2131951674;

        public static int appdelegate_okaction_alert = 2131951675;

        public static int aroundme_screentitle = 2131951676;

        public static int aroundmeviewcontroller_emptysearch_alert = 2131951677;

        public static int aroundmeviewcontroller_filteractive_label = 2131951678;

        public static int aroundmeviewcontroller_filterisactive_label = 2131951679;

        public static int aroundmeviewcontroller_whoisaround_label = 2131951680;

        public static int aroundmeviewcontroller_whoisaroundme_label = 2131951681;

        public static int avatardismissedviewcontroller_nextbuttonlabel_label = 2131951682;

        public static int avatardismissedviewcontroller_subtitle_label = 2131951683;

        public static int avatardismissedviewcontroller_titlelabel_label = 2131951684;

        public static int blockedprofileslistviewcontroller_emptylabelsubtitletext_empty = 2131951685;

        public static int blockedprofileslistviewcontroller_emptylabeltext_empty = 2131951686;

        public static int blockedprofileslistviewcontroller_emptylabeltext_failed = 2131951687;

        public static int blockedprofileslistviewcontroller_loadnextpagetext_failed = 2131951688;

        public static int blockedprofileslistviewcontroller_refreshbuttontitle = 2131951689;

        public static int blocktableviewcell_unblockprofilebutton_label = 2131951690;

        public static int bottom_bar_behavior = 2131951691;

        public static int changepasswordviewcontroller_passwordinput_placeholder = 2131951698;

        public static int changepasswordviewcontroller_repeatpasswordinput_placeholder = 2131951699;

        public static int changepasswordviewcontroller_title_label = 2131951700;

        public static int changepasswordviewcontroller_updatepasswordbutton_label = 2131951701;

        public static int char_count_template = 2131951702;

        public static int chatnotification_chatnotlocation = 2131951706;

        public static int chatnotification_chatnotpicture = 2131951707;

        public static int chatpresenter_unsupportedmessage_message = 2131951708;

        public static int checkinviewcontroller_connecting_state = 2131951709;

        public static int checkinviewcontroller_contactbutton_label = 2131951710;

        public static int checkinviewcontroller_errortitle_alert = 2131951711;

        public static int checkinviewcontroller_getkey_state = 2131951712;

        public static int checkinviewcontroller_hello_state = 2131951713;

        public static int checkinviewcontroller_identification_state = 2131951714;

        public static int checkinviewcontroller_receivingid_state = 2131951715;

        public static int checkinviewcontroller_retrybutton_label = 2131951716;

        public static int checkinviewcontroller_welcome_state = 2131951717;

        public static int checkinviewcontroller_welcomeback_state = 2131951718;

        public static int checkinviewcontroller_wnetworkerrorid_state = 2131951719;

        public static int checkinviewcontroller_wnetworksecurity_state = 2131951720;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951722;

        public static int couponviewcontroller_checkcouponbutton_label = 2131951742;

        public static int couponviewcontroller_codeinput_placeholder = 2131951743;

        public static int couponviewcontroller_invalidcouponmessage_alert = 2131951744;

        public static int couponviewcontroller_invalidcoupontitle_alert = 2131951745;

        public static int couponviewcontroller_okbutton_label = 2131951746;

        public static int couponviewcontroller_supportbutton_label = 2131951747;

        public static int couponviewcontroller_validcoupontitle_alert = 2131951748;

        public static int datecollectionreusableview_unknowndistancechecklocation_label = 2131951749;

        public static int default_web_client_id = 2131951750;

        public static int detailedeventviewcontroller_eventstabtitle_label = 2131951751;

        public static int detailedeventviewcontroller_infotabtitle_label = 2131951752;

        public static int detailedeventviewcontroller_ticketsurlbutton_label = 2131951753;

        public static int detailedeventviewcontroller_websiteurlbutton_label = 2131951754;

        public static int distance_away = 2131951755;

        public static int distance_feet = 2131951756;

        public static int distance_kilometers = 2131951757;

        public static int distance_kilometers_one_decimal = 2131951758;

        public static int distance_kilometers_two_decimal = 2131951759;

        public static int distance_meters = 2131951760;

        public static int distance_miles = 2131951761;

        public static int distance_near = 2131951762;

        public static int easyloginviewcontroller_enterwbearbuttonlabel_label = 2131951763;

        public static int emailpasswordviewcontroller_emailconflict_alert = 2131951764;

        public static int emailpasswordviewcontroller_emailinput_placeholder = 2131951765;

        public static int emailpasswordviewcontroller_title_label = 2131951766;

        public static int emailpasswordviewcontroller_updateemailbutton_label = 2131951767;

        public static int emailpasswordviewcontroller_updatepasswordbutton_label = 2131951768;

        public static int entranceviewcontroller_loginbuttonlabel_label = 2131951769;

        public static int entranceviewcontroller_privacypolicybuttonlabel_label = 2131951770;

        public static int entranceviewcontroller_signupbuttonlabel_label = 2131951771;

        public static int entranceviewcontroller_termsofservicebuttonlabel_label = 2131951772;

        public static int eulaviewcontroller_agreementlabel_label = 2131951775;

        public static int eulaviewcontroller_nextbuttondisabled_label = 2131951776;

        public static int eulaviewcontroller_nextbuttonnormal_label = 2131951777;

        public static int eulaviewcontroller_titlelabel_label = 2131951778;

        public static int eventscollectionviewcontroller_sortbydatetitle_label = 2131951779;

        public static int eventscollectionviewcontroller_sortbydistancetitle_label = 2131951780;

        public static int eventscollectionviewcontroller_sorteventstitle_label = 2131951781;

        public static int eventscollectionviewcontroller_title = 2131951782;

        public static int fab_behavior = 2131951838;

        public static int file_provider_authority = 2131951842;

        public static int filtermaintableviewcontroller_hissearchlabel_label = 2131951843;

        public static int filtermaintableviewcontroller_histagslabel_label = 2131951844;

        public static int filtermaintableviewcontroller_locationdescriptionlabel_around_label = 2131951845;

        public static int filtermaintableviewcontroller_locationdescriptionlabel_aroundme_label = 2131951846;

        public static int filtermaintableviewcontroller_locationdescriptionlabel_currentlocation_label = 2131951847;

        public static int filtermaintableviewcontroller_locationtitlelabel_label = 2131951848;

        public static int filtermaintableviewcontroller_resetbuttonlabel_label = 2131951849;

        public static int filtermaintableviewcontroller_searchlabel_label = 2131951850;

        public static int filtermapviewcontroller_descriptionlabel_label = 2131951851;

        public static int filtermapviewcontroller_resetpositionbuttonlabel_label = 2131951852;

        public static int filtertagslistviewcontroller_search_placeholder = 2131951853;

        public static int firebase_database_url = 2131951854;

        public static int followtableviewcell_follow_label = 2131951855;

        public static int followtableviewcell_following_label = 2131951856;

        public static int gcm_defaultSenderId = 2131951857;

        public static int generic_govipbuttontitle = 2131951858;

        public static int generic_limitexceededtitle = 2131951859;

        public static int generic_playrewardedvideobuttontitle = 2131951860;

        public static int global_camerapermissions_alert = 2131951861;

        public static int global_camerapermissionsdenied_alert = 2131951862;

        public static int global_changegridsize_label = 2131951863;

        public static int global_locationnotfound_alert = 2131951864;

        public static int global_locationpermission_alert = 2131951865;

        public static int global_locationpermissiondenied_alert = 2131951866;

        public static int global_opensettingsbutton_label = 2131951867;

        public static int global_retrybutton_label = 2131951868;

        public static int global_seemorebutton_label = 2131951869;

        public static int global_sessionexpired_alert = 2131951870;

        public static int global_timeout_alert = 2131951871;

        public static int google_api_key = 2131951872;

        public static int google_app_id = 2131951873;

        public static int google_crash_reporting_api_key = 2131951874;

        public static int google_storage_bucket = 2131951875;

        public static int height_centimeters = 2131951876;

        public static int height_feet_and_inches = 2131951877;

        public static int homeviewcontroller_detailstring_label = 2131951879;

        public static int homeviewcontroller_following_segmented = 2131951880;

        public static int homeviewcontroller_likes = 2131951881;

        public static int homeviewcontroller_private_segmented = 2131951882;

        public static int homeviewcontroller_privateviewers = 2131951883;

        public static int homeviewcontroller_profileblocked_alert = 2131951884;

        public static int homeviewcontroller_starttofollowcollectionviewcell_baselinelabel_label = 2131951885;

        public static int homeviewcontroller_starttofollowcollectionviewcell_gotoaroundme_label = 2131951886;

        public static int homeviewcontroller_starttofollowcollectionviewcell_titlelabel_label = 2131951887;

        public static int homeviewcontroller_worldwide_segmented = 2131951888;

        public static int homeviewcontrollerdetailcelldelegate_areyousurerequestaccessmessage_alert = 2131951889;

        public static int homeviewcontrollerdetailcelldelegate_block_alert = 2131951890;

        public static int homeviewcontrollerdetailcelldelegate_blockerrormessage_alert = 2131951891;

        public static int homeviewcontrollerdetailcelldelegate_blockmessage_alert = 2131951892;

        public static int homeviewcontrollerdetailcelldelegate_blocksuccessmessage_alert = 2131951893;

        public static int homeviewcontrollerdetailcelldelegate_cancel_alert = 2131951894;

        public static int homeviewcontrollerdetailcelldelegate_gotoprivatealbum_alert = 2131951895;

        public static int homeviewcontrollerdetailcelldelegate_gotoprofiletitle_alert = 2131951896;

        public static int homeviewcontrollerdetailcelldelegate_gotoprofiletitleprofile_alert = 2131951897;

        public static int homeviewcontrollerdetailcelldelegate_gotoprofiletitleview_alert = 2131951898;

        public static int homeviewcontrollerdetailcelldelegate_privatealbumtomessage_alert = 2131951899;

        public static int homeviewcontrollerdetailcelldelegate_privatealbumtotitle_alert = 2131951900;

        public static int homeviewcontrollerdetailcelldelegate_reportaction_alert = 2131951901;

        public static int homeviewcontrollerdetailcelldelegate_reportmediamessage_alert = 2131951902;

        public static int homeviewcontrollerdetailcelldelegate_reportmediatitle_alert = 2131951903;

        public static int homeviewcontrollerdetailcelldelegate_requestaccesstotitle_alert = 2131951904;

        public static int homeviewcontrollerdetailcelldelegate_requestnowaction_alert = 2131951905;

        public static int homeviewcontrollerdetailcelldelegate_unblock_alert = 2131951906;

        public static int homeviewcontrollerdetailcelldelegate_unblockerrormessage_alert = 2131951907;

        public static int homeviewcontrollerdetailcelldelegate_unblocksuccessmessage_alert = 2131951908;

        public static int homeviewcontrollerdetailcelldelegate_viewprofile_alert = 2131951909;

        public static int inlinevideotranslations_videolimitrewardedvideoerrormessage = 2131952002;

        public static int inlinevideotranslations_videolimittimeerrormessage = 2131952003;

        public static int inlinevideotranslations_videolimitunknownremainingtimeerrormessage = 2131952004;

        public static int inviteafriendviewcontroller_cancelaction_alert = 2131952005;

        public static int inviteafriendviewcontroller_copytoclipboard_alert = 2131952006;

        public static int inviteafriendviewcontroller_errormessage_alert = 2131952007;

        public static int inviteafriendviewcontroller_errortitle_alert = 2131952008;

        public static int inviteafriendviewcontroller_invitationfacebooktitle_alert = 2131952009;

        public static int inviteafriendviewcontroller_invitationinstagrammessage_alert = 2131952010;

        public static int inviteafriendviewcontroller_invitationinstagramtitle_alert = 2131952011;

        public static int inviteafriendviewcontroller_invitationsubject_label = 2131952012;

        public static int inviteafriendviewcontroller_invitationtext_label = 2131952013;

        public static int inviteafriendviewcontroller_invitationtitle_alert = 2131952014;

        public static int inviteafriendviewcontroller_invitationtodownloadtext_label = 2131952015;

        public static int inviteafriendviewcontroller_okaction_alert = 2131952016;

        public static int inviteafriendviewcontroller_requestpermissions_alert = 2131952017;

        public static int inviteafriendviewcontroller_sharevialabel_label = 2131952018;

        public static int inviteafriendviewcontroller_title_label = 2131952019;

        public static int legaltableviewcontroller_privacypolicy_seguetitle = 2131952025;

        public static int legaltableviewcontroller_privacypolicycelllabel_label = 2131952026;

        public static int legaltableviewcontroller_termsofservice_seguetitle = 2131952027;

        public static int legaltableviewcontroller_termsofservicecelllabel_label = 2131952028;

        public static int locationdeniedviewcontroller_enablelaterbutton_label = 2131952029;

        public static int locationdeniedviewcontroller_opensettingsbutton_label = 2131952030;

        public static int locationdeniedviewcontroller_opensettingsmessage_alert = 2131952031;

        public static int locationdeniedviewcontroller_opensettingstitle_alert = 2131952032;

        public static int locationdeniedviewcontroller_steplabel_label = 2131952033;

        public static int locationdeniedviewcontroller_subtitlelabel_label = 2131952034;

        public static int locationdeniedviewcontroller_titlelabel_label = 2131952035;

        public static int locationdeniedviewcontroller_warninglabel_label = 2131952036;

        public static int locationrequestviewcontroller_enablelaterbutton_label = 2131952037;

        public static int locationrequestviewcontroller_enablelocationbutton_label = 2131952038;

        public static int locationrequestviewcontroller_subtitlelabel_label = 2131952039;

        public static int locationrequestviewcontroller_titlelabel_label = 2131952040;

        public static int locationrequestviewcontroller_warninglabel_label = 2131952041;

        public static int loginviewcontroller_contactwsupportbuttonlabel_label = 2131952042;

        public static int loginviewcontroller_email_placeholder = 2131952043;

        public static int loginviewcontroller_emaildefaulttext = 2131952044;

        public static int loginviewcontroller_emaildefaulttextadditionaltext = 2131952045;

        public static int loginviewcontroller_emailmessagemessage_alert = 2131952046;

        public static int loginviewcontroller_emailmessagetitle_alert = 2131952047;

        public static int loginviewcontroller_emailorpasswordemptycontent_alert = 2131952048;

        public static int loginviewcontroller_emailorpasswordemptytitle_alert = 2131952049;

        public static int loginviewcontroller_genericloginerrorcontent_alert = 2131952050;

        public static int loginviewcontroller_genericloginerrortitle_alert = 2131952051;

        public static int loginviewcontroller_iforgotbutton_label = 2131952052;

        public static int loginviewcontroller_invalidcredentials_alert = 2131952053;

        public static int loginviewcontroller_loginbuttonlabel_label = 2131952054;

        public static int loginviewcontroller_malformedemailcontent_alert = 2131952055;

        public static int loginviewcontroller_malformedemailtitle_alert = 2131952056;

        public static int loginviewcontroller_password_placeholder = 2131952057;

        public static int maps_api_key = 2131952073;

        public static int mediapageviewcontroller_blockprofileaction_alert = 2131952096;

        public static int mediapageviewcontroller_cancelaction_alert = 2131952097;

        public static int mediapageviewcontroller_comment_placeholder = 2131952098;

        public static int mediapageviewcontroller_commentlenghtmessage_alert = 2131952099;

        public static int mediapageviewcontroller_commentlenghttitle_alert = 2131952100;

        public static int mediapageviewcontroller_deletemediaaction_alert = 2131952101;

        public static int mediapageviewcontroller_deletemediaconfirmationbutton_label = 2131952102;

        public static int mediapageviewcontroller_deletemediaconfirmationtitle_alert = 2131952103;

        public static int mediapageviewcontroller_errorsettingavatar_alert = 2131952104;

        public static int mediapageviewcontroller_firsttocomment_label = 2131952105;

        public static int mediapageviewcontroller_gotoprofiletitleaction_alert = 2131952106;

        public static int mediapageviewcontroller_gotoprofiletitleprofileaction_alert = 2131952107;

        public static int mediapageviewcontroller_gotoprofiletitleviewaction_alert = 2131952108;

        public static int mediapageviewcontroller_likes_seguetitle = 2131952109;

        public static int mediapageviewcontroller_medianotfound_alert = 2131952110;

        public static int mediapageviewcontroller_pictureremoved_alert = 2131952111;

        public static int mediapageviewcontroller_reportaction_alert = 2131952112;

        public static int mediapageviewcontroller_seemorebutton_label = 2131952113;

        public static int mediapageviewcontroller_sendbuttonlabel_label = 2131952114;

        public static int mediapageviewcontroller_setasavatar_alert = 2131952115;

        public static int mediapageviewcontroller_videolimitreached_alert = 2131952116;

        public static int mediapageviewcontrollercommenttableviewcelldelegate_cancelaction_alert = 2131952117;

        public static int mediapageviewcontrollercommenttableviewcelldelegate_deleteaction_alert = 2131952118;

        public static int mediapageviewcontrollercommenttableviewcelldelegate_reportcommenttitle_alert = 2131952119;

        public static int menu_screentitle = 2131952120;

        public static int notificationdeniedviewcontroller_enablelaterbutton_label = 2131952184;

        public static int notificationdeniedviewcontroller_opensettingsbutton_label = 2131952185;

        public static int notificationdeniedviewcontroller_opensettingsmessage_alert = 2131952186;

        public static int notificationdeniedviewcontroller_opensettingstitle_alert = 2131952187;

        public static int notificationdeniedviewcontroller_steplabel_label = 2131952188;

        public static int notificationdeniedviewcontroller_subtitlelabel_label = 2131952189;

        public static int notificationdeniedviewcontroller_titlelabel_label = 2131952190;

        public static int notificationrequestviewcontroller_enablelaterbutton_label = 2131952191;

        public static int notificationrequestviewcontroller_enablenotificationbutton_label = 2131952192;

        public static int notificationrequestviewcontroller_subtitlelabel_label = 2131952193;

        public static int notificationrequestviewcontroller_titlelabel_label = 2131952194;

        public static int notificationsettingsviewcontroller_chatmessage_categorysetting = 2131952195;

        public static int notificationsettingsviewcontroller_comments_categorysetting = 2131952196;

        public static int notificationsettingsviewcontroller_enabled_label = 2131952197;

        public static int notificationsettingsviewcontroller_follows_categorysetting = 2131952198;

        public static int notificationsettingsviewcontroller_likes_categorysetting = 2131952199;

        public static int notificationsettingsviewcontroller_notificationsettings_label = 2131952200;

        public static int notificationsettingsviewcontroller_notificationsnotenabledmessage_alert = 2131952201;

        public static int notificationsettingsviewcontroller_notificationsnotenabledtitle_alert = 2131952202;

        public static int notificationsettingsviewcontroller_opensettings_label = 2131952203;

        public static int notificationsettingsviewcontroller_previewmessage_label = 2131952204;

        public static int notificationsettingsviewcontroller_privatealbum_categorysetting = 2131952205;

        public static int notificationsettingsviewcontroller_privateunlocks_categorysetting = 2131952206;

        public static int notificationsettingsviewcontroller_soundenabled_label = 2131952207;

        public static int nsdate_chattimedisplay_minago_label = 2131952208;

        public static int nsdate_chattimedisplay_now_label = 2131952209;

        public static int onboarding_image_a1 = 2131952210;

        public static int onboarding_image_a2 = 2131952211;

        public static int onboarding_image_a3 = 2131952212;

        public static int onboarding_image_b1 = 2131952213;

        public static int onboarding_image_b2 = 2131952214;

        public static int onboarding_image_b3 = 2131952215;

        public static int onboarding_image_c1 = 2131952216;

        public static int onboarding_image_c2 = 2131952217;

        public static int onboarding_image_c3 = 2131952218;

        public static int onboarding_image_d1 = 2131952219;

        public static int onboarding_image_d2 = 2131952220;

        public static int onboarding_image_d3 = 2131952221;

        public static int onboardingbirthdayviewcontroller_dateofbirthtextfield_label = 2131952222;

        public static int onboardingbirthdayviewcontroller_dateofbirthtextfieldyearsold_label = 2131952223;

        public static int onboardingbirthdayviewcontroller_howoldlabel_label = 2131952224;

        public static int onboardingbirthdayviewcontroller_nextnavitem_label = 2131952225;

        public static int onboardingbirthdayviewcontroller_title_label = 2131952226;

        public static int onboardingheightviewcontroller_heightlabel_label = 2131952227;

        public static int onboardingheightviewcontroller_heighttextfield_label = 2131952228;

        public static int onboardingheightviewcontroller_nextnavitem_label = 2131952229;

        public static int onboardingheightviewcontroller_title_label = 2131952230;

        public static int onboardingheightviewcontroller_whatisheightlabel_label = 2131952231;

        public static int onboardinghomeviewcontroller_hometextfield_label = 2131952232;

        public static int onboardinghomeviewcontroller_nextnavitem_label = 2131952233;

        public static int onboardinghomeviewcontroller_settocurrentlocationbuttonlabel_label = 2131952234;

        public static int onboardinghomeviewcontroller_title_label = 2131952235;

        public static int onboardinghomeviewcontroller_wheredoyoulivelabel_label = 2131952236;

        public static int onboardinglocationviewcontroller_enablenotificationbutton_label = 2131952237;

        public static int onboardinglocationviewcontroller_explanationlabel_label = 2131952238;

        public static int onboardinglocationviewcontroller_label_label = 2131952239;

        public static int onboardinglocationviewcontroller_title_label = 2131952240;

        public static int onboardinglocationviewcontroller_warninglabel_label = 2131952241;

        public static int onboardingloginpasswordviewcontroller_emailpasswordmatchmessage_alert = 2131952242;

        public static int onboardingloginpasswordviewcontroller_emailpasswordmatchtitle_alert = 2131952243;

        public static int onboardingloginpasswordviewcontroller_emailtextfield_placeholder = 2131952244;

        public static int onboardingloginpasswordviewcontroller_emailtextfieldmessage_alert = 2131952245;

        public static int onboardingloginpasswordviewcontroller_emailtextfieldtitle_alert = 2131952246;

        public static int onboardingloginpasswordviewcontroller_okaction_label = 2131952247;

        public static int onboardingloginpasswordviewcontroller_password1textfield_placeholder = 2131952248;

        public static int onboardingloginpasswordviewcontroller_password2textfield_placeholder = 2131952249;

        public static int onboardingloginpasswordviewcontroller_registration_emailalreadyinuseerrortitle_alert = 2131952250;

        public static int onboardingloginpasswordviewcontroller_registration_emailalreadyinusemessage_alert = 2131952251;

        public static int onboardingloginpasswordviewcontroller_registrationerrorcontent_alert = 2131952252;

        public static int onboardingloginpasswordviewcontroller_registrationerrortitle_alert = 2131952253;

        public static int onboardingloginpasswordviewcontroller_signupbuttonlabel_label = 2131952254;

        public static int onboardingloginpasswordviewcontroller_startnow_label = 2131952255;

        public static int onboardingnamepictureviewcontroller_cancelbarbuttonlabel_label = 2131952256;

        public static int onboardingnamepictureviewcontroller_emptynameerror_alert = 2131952257;

        public static int onboardingnamepictureviewcontroller_name_placeholder = 2131952258;

        public static int onboardingnamepictureviewcontroller_profilecreationerrormessage_alert = 2131952259;

        public static int onboardingnamepictureviewcontroller_profilecreationsuccessmessage_alert = 2131952260;

        public static int onboardingnamepictureviewcontroller_title_label = 2131952261;

        public static int onboardingnamepictureviewcontroller_uploadapicture_label = 2131952262;

        public static int onboardingnotificationviewcontroller_enablenotificationbutton_label = 2131952263;

        public static int onboardingnotificationviewcontroller_label_label = 2131952264;

        public static int onboardingnotificationviewcontroller_title_label = 2131952265;

        public static int onboardingproviderpickerviewcontroller_emailtitlelabel_label = 2131952266;

        public static int onboardingproviderpickerviewcontroller_icloudloginfailedcontent_alert = 2131952267;

        public static int onboardingproviderpickerviewcontroller_icloudloginfailedtitle_alert = 2131952268;

        public static int onboardingproviderpickerviewcontroller_icloudregisterfailedcontent_alert = 2131952269;

        public static int onboardingproviderpickerviewcontroller_icloudregisterfailedtitle_alert = 2131952270;

        public static int onboardingproviderpickerviewcontroller_icloudtitle_label = 2131952271;

        public static int onboardingproviderpickerviewcontroller_loginwith = 2131952272;

        public static int onboardingproviderpickerviewcontroller_or = 2131952273;

        public static int onboardingproviderpickerviewcontroller_registerwith = 2131952274;

        public static int onboardingweightviewcontroller_nextnavitem_label = 2131952275;

        public static int onboardingweightviewcontroller_title_label = 2131952276;

        public static int onboardingweightviewcontroller_weightlabel_label = 2131952277;

        public static int onboardingweightviewcontroller_weighttextfield_label = 2131952278;

        public static int onboardingweightviewcontroller_whatisweightlabel_label = 2131952279;

        public static int onboardingwhatamilookingforviewcontroller_nextnavitem_label = 2131952280;

        public static int onboardingwhatamilookingforviewcontroller_search_placeholder = 2131952281;

        public static int onboardingwhatamilookingforviewcontroller_title_label = 2131952282;

        public static int onboardingwhatamilookingforviewcontroller_whatamilookingforlabel_label = 2131952283;

        public static int onboardingwhatisonyourmindviewcontroller_baselinetitle_label = 2131952284;

        public static int onboardingwhatisonyourmindviewcontroller_completeyourprofile_label = 2131952285;

        public static int onboardingwhatisonyourmindviewcontroller_donebuttonlabel_label = 2131952286;

        public static int onboardingwhoamiviewcontroller_nextnavitem_label = 2131952287;

        public static int onboardingwhoamiviewcontroller_search_label = 2131952288;

        public static int onboardingwhoamiviewcontroller_title_label = 2131952289;

        public static int onboardingwhoamiviewcontroller_whoamilabel_label = 2131952290;

        public static int picturepagecontentviewcontroller_blockaction_alert = 2131952562;

        public static int picturepagecontentviewcontroller_cancelaction_alert = 2131952563;

        public static int picturepagecontentviewcontroller_deleteaction_alert = 2131952564;

        public static int picturepagecontentviewcontroller_gotoprofileaction_alert = 2131952565;

        public static int picturepagecontentviewcontroller_gotoprofileprofileaction_alert = 2131952566;

        public static int picturepagecontentviewcontroller_gotoprofileviewaction_alert = 2131952567;

        public static int picturepagecontentviewcontroller_reportaction_alert = 2131952568;

        public static int play_store_url = 2131952569;

        public static int postpicture_retryalert_message = 2131952570;

        public static int postpicture_retryalert_title = 2131952571;

        public static int postpicture_retryalert_videomessage = 2131952572;

        public static int postpicture_retryalert_videotitle = 2131952573;

        public static int postpicture_retryalertcancel_action = 2131952574;

        public static int postpicture_retryalertretry_action = 2131952575;

        public static int premiumviewcontroller_becomeviptitle_label = 2131952577;

        public static int premiumviewcontroller_couponalert_title = 2131952578;

        public static int premiumviewcontroller_couponbutton_label = 2131952579;

        public static int premiumviewcontroller_discount_label = 2131952580;

        public static int premiumviewcontroller_durationsixmonths_label = 2131952581;

        public static int premiumviewcontroller_durationthreemonths_label = 2131952582;

        public static int premiumviewcontroller_durationtwelvemonths_label = 2131952583;

        public static int premiumviewcontroller_errorloadingoptionscaseretry_button = 2131952584;

        public static int premiumviewcontroller_errorloadingoptionscasetitle_label = 2131952585;

        public static int premiumviewcontroller_errorredeemingcouponalert_message = 2131952586;

        public static int premiumviewcontroller_errorredeemingcouponalert_title = 2131952587;

        public static int premiumviewcontroller_errorrestoringpurchasesalert_message = 2131952588;

        public static int premiumviewcontroller_errorrestoringpurchasesalert_title = 2131952589;

        public static int premiumviewcontroller_freetrialdiscount_label = 2131952590;

        public static int premiumviewcontroller_freetrialdurationonemonth_label = 2131952591;

        public static int premiumviewcontroller_freetrialdurationsixmonths_label = 2131952592;

        public static int premiumviewcontroller_freetrialdurationthreemonths_label = 2131952593;

        public static int premiumviewcontroller_freetrialdurationtwelvemonths_label = 2131952594;

        public static int premiumviewcontroller_freetrialprice_label = 2131952595;

        public static int premiumviewcontroller_membernotapplicable_label = 2131952596;

        public static int premiumviewcontroller_membertitle_label = 2131952597;

        public static int premiumviewcontroller_monthly_label = 2131952598;

        public static int premiumviewcontroller_paidquarterly_label = 2131952599;

        public static int premiumviewcontroller_paidyearly_label = 2131952600;

        public static int premiumviewcontroller_price_label = 2131952601;

        public static int premiumviewcontroller_pricepermonthafterfreetrial_label = 2131952602;

        public static int premiumviewcontroller_priceperquarterafterfreetrial_label = 2131952603;

        public static int premiumviewcontroller_priceperyearafterfreetrial_label = 2131952604;

        public static int premiumviewcontroller_quarterly_label = 2131952605;

        public static int premiumviewcontroller_restorepurchases_bar_button_item = 2131952606;

        public static int premiumviewcontroller_statustitle_label = 2131952607;

        public static int premiumviewcontroller_subscribed_status = 2131952608;

        public static int premiumviewcontroller_successfullyrestoredpurchasesalert_message = 2131952609;

        public static int premiumviewcontroller_successfullyrestoredpurchasesalert_title = 2131952610;

        public static int premiumviewcontroller_title_label = 2131952611;

        public static int premiumviewcontroller_unsubscribed_status = 2131952612;

        public static int premiumviewcontroller_yearly_label = 2131952613;

        public static int privacy_url = 2131952614;

        public static int privacypolicy_checkbox_label = 2131952615;

        public static int privacypolicyviewcontroller_title_label = 2131952616;

        public static int profiledetailstableviewcontroller_aboutmetitle_label = 2131952617;

        public static int profiledetailstableviewcontroller_agetitle_label = 2131952618;

        public static int profiledetailstableviewcontroller_ageyears_label = 2131952619;

        public static int profiledetailstableviewcontroller_heighttitle_label = 2131952620;

        public static int profiledetailstableviewcontroller_imlookingfortitle_label = 2131952621;

        public static int profiledetailstableviewcontroller_infotitle_label = 2131952622;

        public static int profiledetailstableviewcontroller_locationtitle_label = 2131952623;

        public static int profiledetailstableviewcontroller_mytagstitle_label = 2131952624;

        public static int profiledetailstableviewcontroller_weighttitle_label = 2131952625;

        public static int profileeditionviewcontroller_aboutmelabel_label = 2131952626;

        public static int profileeditionviewcontroller_addtagstoprofile_tag = 2131952627;

        public static int profileeditionviewcontroller_addtagstosearch_tag = 2131952628;

        public static int profileeditionviewcontroller_agelabel_label = 2131952629;

        public static int profileeditionviewcontroller_dateofbirthtextfield_label = 2131952630;

        public static int profileeditionviewcontroller_dateofbirthtextfield_placeholder = 2131952631;

        public static int profileeditionviewcontroller_editionfailed_alert = 2131952632;

        public static int profileeditionviewcontroller_editionsuccess_alert = 2131952633;

        public static int profileeditionviewcontroller_heightlabel_label = 2131952634;

        public static int profileeditionviewcontroller_heighttextfield_placeholder = 2131952635;

        public static int profileeditionviewcontroller_homelabel_label = 2131952636;

        public static int profileeditionviewcontroller_locationtextfield_placeholder = 2131952637;

        public static int profileeditionviewcontroller_moreaboutmelabel_label = 2131952638;

        public static int profileeditionviewcontroller_mysearchlabel_label = 2131952639;

        public static int profileeditionviewcontroller_mysearchtitle_segue = 2131952640;

        public static int profileeditionviewcontroller_mytagslabel_label = 2131952641;

        public static int profileeditionviewcontroller_mytagstitle_segue = 2131952642;

        public static int profileeditionviewcontroller_nametextfield_placeholder = 2131952643;

        public static int profileeditionviewcontroller_savebuttonlabel_label = 2131952644;

        public static int profileeditionviewcontroller_titlelabel_label = 2131952645;

        public static int profileeditionviewcontroller_weightlabel_label = 2131952646;

        public static int profileeditionviewcontroller_weighttextfield_placeholder = 2131952647;

        public static int profileeditionviewcontroller_whatisonmindlabel_label = 2131952648;

        public static int profilelisttableviewcontroller_authorizeduserlisttitle = 2131952649;

        public static int profilelisttableviewcontroller_userrequestlisttitle = 2131952650;

        public static int profilelistviewcontroller_emptycasemessage_label = 2131952651;

        public static int profilelistviewcontroller_erroraddingfavoritemessage_label = 2131952652;

        public static int profilelistviewcontroller_erroraddingfavoritetitle_label = 2131952653;

        public static int profilelistviewcontroller_erroraddingfollowingmessage_label = 2131952654;

        public static int profilelistviewcontroller_erroraddingfollowingtitle_label = 2131952655;

        public static int profilelistviewcontroller_errorcasemessage_label = 2131952656;

        public static int profilelistviewcontroller_errorfootermessage_label = 2131952657;

        public static int profilelistviewcontroller_errorlikingmediamessage_label = 2131952658;

        public static int profilelistviewcontroller_errorlikingmediatitle_label = 2131952659;

        public static int profilelistviewcontroller_errorremovingfavoritemessage_label = 2131952660;

        public static int profilelistviewcontroller_errorremovingfavoritetitle_label = 2131952661;

        public static int profilelistviewcontroller_errorremovingfollowingmessage_label = 2131952662;

        public static int profilelistviewcontroller_errorremovingfollowingtitle_label = 2131952663;

        public static int profilelistviewcontroller_errorunlikingmediamessage_label = 2131952664;

        public static int profilelistviewcontroller_errorunlikingmediatitle_label = 2131952665;

        public static int profilelistviewcontroller_favoritestitle_label = 2131952666;

        public static int profilelistviewcontroller_followerstitle_label = 2131952667;

        public static int profilelistviewcontroller_followingtitle_label = 2131952668;

        public static int profilelistviewcontroller_govipbuttontitle_label = 2131952669;

        public static int profilelistviewcontroller_govipfooterbuttontitle_label = 2131952670;

        public static int profilelistviewcontroller_govipfootertitle_label = 2131952671;

        public static int profilelistviewcontroller_likesemptycaseaction_label = 2131952672;

        public static int profilelistviewcontroller_likesemptycasemessage_label = 2131952673;

        public static int profilelistviewcontroller_likesemptycasetitle_label = 2131952674;

        public static int profilelistviewcontroller_likessearchemptycasemessage_label = 2131952675;

        public static int profilelistviewcontroller_likessearchemptycasetitle_label = 2131952676;

        public static int profilelistviewcontroller_likestitle_label = 2131952677;

        public static int profilelistviewcontroller_maxblockedapilimitationmessage_label = 2131952678;

        public static int profilelistviewcontroller_maxblockedviplimitationmessage_label = 2131952679;

        public static int profilelistviewcontroller_maxfavoritesapilimitationmessage_label = 2131952680;

        public static int profilelistviewcontroller_maxfavoritesapilimitationtitle_label = 2131952681;

        public static int profilelistviewcontroller_maxfavoritesviplimitationmessage_label = 2131952682;

        public static int profilelistviewcontroller_maxfavoritesviplimitationtitle_label = 2131952683;

        public static int profilelistviewcontroller_maxfollowingsapilimitationmessage_label = 2131952684;

        public static int profilelistviewcontroller_maxfollowingsapilimitationtitle_label = 2131952685;

        public static int profilelistviewcontroller_maxfollowingsviplimitationmessage_label = 2131952686;

        public static int profilelistviewcontroller_maxfollowingsviplimitationtitle_label = 2131952687;

        public static int profilelistviewcontroller_myfavoritesemptycasemessage_label = 2131952688;

        public static int profilelistviewcontroller_myfavoritesemptycasetitle_label = 2131952689;

        public static int profilelistviewcontroller_myfavoritessearchemptycasemessage_label = 2131952690;

        public static int profilelistviewcontroller_myfavoritessearchemptycasetitle_label = 2131952691;

        public static int profilelistviewcontroller_myfollowersemptycasemessage_label = 2131952692;

        public static int profilelistviewcontroller_myfollowersemptycasetitle_label = 2131952693;

        public static int profilelistviewcontroller_myfollowerssearchemptycasemessage_label = 2131952694;

        public static int profilelistviewcontroller_myfollowerssearchemptycasetitle_label = 2131952695;

        public static int profilelistviewcontroller_myfollowingemptycasemessage_label = 2131952696;

        public static int profilelistviewcontroller_myfollowingemptycasetitle_label = 2131952697;

        public static int profilelistviewcontroller_myfollowingsearchemptycasemessage_label = 2131952698;

        public static int profilelistviewcontroller_myfollowingsearchemptycasetitle_label = 2131952699;

        public static int profilelistviewcontroller_orderbydate_label = 2131952700;

        public static int profilelistviewcontroller_orderbydistance_label = 2131952701;

        public static int profilelistviewcontroller_orderbyname_label = 2131952702;

        public static int profilelistviewcontroller_othersfollowersemptycaseaction_label = 2131952703;

        public static int profilelistviewcontroller_othersfollowersemptycasemessage_label = 2131952704;

        public static int profilelistviewcontroller_othersfollowersemptycasetitle_label = 2131952705;

        public static int profilelistviewcontroller_othersfollowerssearchemptycasemessage_label = 2131952706;

        public static int profilelistviewcontroller_othersfollowerssearchemptycasetitle_label = 2131952707;

        public static int profilelistviewcontroller_othersfollowingsemptycasemessage_label = 2131952708;

        public static int profilelistviewcontroller_othersfollowingsemptycasetitle_label = 2131952709;

        public static int profilelistviewcontroller_othersfollowingssearchemptycasemessage_label = 2131952710;

        public static int profilelistviewcontroller_othersfollowingssearchemptycasetitle_label = 2131952711;

        public static int profilelistviewcontroller_profilesearchemptycasemessage_label = 2131952712;

        public static int profilelistviewcontroller_profilesearchemptycasetitle_label = 2131952713;

        public static int profilelistviewcontroller_searchprofilescasemessage_label = 2131952714;

        public static int profilelistviewcontroller_searchprofilescasetitle_label = 2131952715;

        public static int profilelistviewcontroller_searchprofiletitle_label = 2131952716;

        public static int profilelistviewcontroller_unfavoriteeditbuttontitle_label = 2131952717;

        public static int profilelistviewcontroller_unfolloweditbuttontitle_label = 2131952718;

        public static int profilelistviewcontroller_vipcasebuttontitle_label = 2131952719;

        public static int profilelistviewcontroller_vipcasemessage_label = 2131952720;

        public static int profilelistviewcontroller_vipcasetitle_label = 2131952721;

        public static int profileselectorcontroller_connecting_state = 2131952722;

        public static int profileselectorcontroller_profile_state = 2131952723;

        public static int profileselectorcontroller_profileactivation_state = 2131952724;

        public static int profileselectorcontroller_updating_state = 2131952725;

        public static int profileselectorcontroller_welcome_state = 2131952726;

        public static int profileslistviewcontroller_searchbar_placeholder = 2131952727;

        public static int profileslistviewcontroller_sortbydate_label = 2131952728;

        public static int profileslistviewcontroller_sortbydistance_label = 2131952729;

        public static int profileslistviewcontroller_sortbyname_label = 2131952730;

        public static int profileviewcontroller_blockprofiletitle_alert = 2131952731;

        public static int profileviewcontroller_cancelaction_alert = 2131952732;

        public static int profileviewcontroller_distance_label = 2131952733;

        public static int profileviewcontroller_editprofilebutton_label = 2131952734;

        public static int profileviewcontroller_followbuttonfollow_label = 2131952735;

        public static int profileviewcontroller_followbuttonfollowing_label = 2131952736;

        public static int profileviewcontroller_followersbuttonlabel_label = 2131952737;

        public static int profileviewcontroller_followerstitle_segue = 2131952738;

        public static int profileviewcontroller_followingbuttonlabel_label = 2131952739;

        public static int profileviewcontroller_info_label = 2131952740;

        public static int profileviewcontroller_lastactivelabellastonline_label = 2131952741;

        public static int profileviewcontroller_lastactivelabelonline_label = 2131952742;

        public static int profileviewcontroller_otherisfollowingtitle_segue = 2131952743;

        public static int profileviewcontroller_otherprofilefollowers_segue = 2131952744;

        public static int profileviewcontroller_postsbuttonlabel_label = 2131952745;

        public static int profileviewcontroller_privatepost_label = 2131952746;

        public static int profileviewcontroller_profilenotfound_alert = 2131952747;

        public static int profileviewcontroller_providereason_alert = 2131952748;

        public static int profileviewcontroller_publicpost_label = 2131952749;

        public static int profileviewcontroller_reason_placeholder = 2131952750;

        public static int profileviewcontroller_removeaccessprivatetitle_alert = 2131952751;

        public static int profileviewcontroller_reportaction_alert = 2131952752;

        public static int profileviewcontroller_reportprofiletitle2_alert = 2131952753;

        public static int profileviewcontroller_reportprofiletitle_alert = 2131952754;

        public static int profileviewcontroller_yourefollowingtitle_segue = 2131952755;

        public static int profileviewcontroller_yourfollowerstitle_segue = 2131952756;

        public static int project_id = 2131952757;

        public static int qasettingstableviewcontroller_blockedprofilescelllabel_label = 2131952758;

        public static int qasettingstableviewcontroller_clearcachecellbuttonlabel_label = 2131952759;

        public static int qasettingstableviewcontroller_contactsupportcellbuttonlabel_label = 2131952760;

        public static int qasettingstableviewcontroller_deleteprofilecellbuttonlabel_label = 2131952761;

        public static int qasettingstableviewcontroller_deleteusercancel_alert = 2131952762;

        public static int qasettingstableviewcontroller_deleteusersuremessage_alert = 2131952763;

        public static int qasettingstableviewcontroller_deleteusersuretitle_alert = 2131952764;

        public static int qasettingstableviewcontroller_deleteusertitle_alert = 2131952765;

        public static int qasettingstableviewcontroller_emaildefaulttext = 2131952766;

        public static int qasettingstableviewcontroller_emaildefaulttextadditionaltext = 2131952767;

        public static int qasettingstableviewcontroller_emailmessagemessage_alert = 2131952768;

        public static int qasettingstableviewcontroller_emailmessagetitle_alert = 2131952769;

        public static int qasettingstableviewcontroller_emailtitletext = 2131952770;

        public static int qasettingstableviewcontroller_feedspan_label = 2131952771;

        public static int qasettingstableviewcontroller_galleryspan_label = 2131952772;

        public static int qasettingstableviewcontroller_imperialsystem_label = 2131952773;

        public static int qasettingstableviewcontroller_legalcelllabel_label = 2131952774;

        public static int qasettingstableviewcontroller_logoutcellbuttonlabel_label = 2131952775;

        public static int qasettingstableviewcontroller_logoutconfirmationlabel_label = 2131952776;

        public static int qasettingstableviewcontroller_metricsystem_label = 2131952777;

        public static int qasettingstableviewcontroller_notificationsettingscelllabel_label = 2131952778;

        public static int qasettingstableviewcontroller_pinchgesturetutorial_label = 2131952779;

        public static int qasettingstableviewcontroller_showblockedprofiles_seguetitle = 2131952780;

        public static int qasettingstableviewcontroller_spantemplate_label = 2131952781;

        public static int quickactionviewcontroller_edityourprofile_label = 2131952782;

        public static int quickactionviewcontroller_eventbutton_label = 2131952783;

        public static int quickactionviewcontroller_events_label = 2131952784;

        public static int quickactionviewcontroller_favorites_label = 2131952785;

        public static int quickactionviewcontroller_favorites_seguetitle = 2131952786;

        public static int quickactionviewcontroller_favoritesbutton_label = 2131952787;

        public static int quickactionviewcontroller_findyourfriends_label = 2131952788;

        public static int quickactionviewcontroller_followers_label = 2131952789;

        public static int quickactionviewcontroller_followers_seguetitle = 2131952790;

        public static int quickactionviewcontroller_followersbutton_label = 2131952791;

        public static int quickactionviewcontroller_following_label = 2131952792;

        public static int quickactionviewcontroller_following_seguetitle = 2131952793;

        public static int quickactionviewcontroller_followingbutton_label = 2131952794;

        public static int quickactionviewcontroller_invitefriends_label = 2131952795;

        public static int quickactionviewcontroller_invitefriendsbutton_label = 2131952796;

        public static int quickactionviewcontroller_memberssectiontitle = 2131952797;

        public static int quickactionviewcontroller_privateviewers_label = 2131952798;

        public static int quickactionviewcontroller_privateviewers_seguetitle = 2131952799;

        public static int quickactionviewcontroller_privateviewersbutton_label = 2131952800;

        public static int quickactionviewcontroller_searchprofiles_label = 2131952801;

        public static int quickactionviewcontroller_settings_label = 2131952802;

        public static int quickactionviewcontroller_settingsbutton_label = 2131952803;

        public static int quickactionviewcontroller_shopbutton_label = 2131952804;

        public static int quickactionviewcontroller_store_label = 2131952805;

        public static int quickactionviewcontroller_timeline_label = 2131952806;

        public static int quickactionviewcontroller_timeline_seguetitle = 2131952807;

        public static int quickactionviewcontroller_timelinebutton_label = 2131952808;

        public static int quickactionviewcontroller_vip_label = 2131952809;

        public static int quickactionviewcontroller_vipbutton_label = 2131952810;

        public static int quickactionviewcontroller_yourprofilebutton_label = 2131952811;

        public static int ratedialog_contactsupportbutton_label = 2131952812;

        public static int ratedialog_ratebutton_label = 2131952813;

        public static int ratedialog_subtitle_alert = 2131952814;

        public static int ratedialog_title_alert = 2131952815;

        public static int reportreason_alert_placeholder = 2131952816;

        public static int reportviewcontroller_reason_placeholder = 2131952817;

        public static int reportviewcontroller_reportsuccess_label = 2131952818;

        public static int reportviewcontroller_sendreportbutton_label = 2131952819;

        public static int reportviewcontroller_title_label = 2131952820;

        public static int resetpasswordviewcontroller_emailtextfield_label = 2131952821;

        public static int resetpasswordviewcontroller_resetlaterbutton_label = 2131952822;

        public static int resetpasswordviewcontroller_resetpasswordbutton_label = 2131952823;

        public static int resetpasswordviewcontroller_subtitlelabel_label = 2131952824;

        public static int resetpasswordviewcontroller_titlelabel_label = 2131952825;

        public static int richemptycaseview_emptycaseviewretry_label = 2131952826;

        public static int richemptycaseview_emptycaseviewsubtitle_label = 2131952827;

        public static int richemptycaseview_emptycaseviewtitle_label = 2131952828;

        public static int roomspresenter_chatsdefault_title = 2131952829;

        public static int roomspresenter_chatssynching_title = 2131952830;

        public static int roomspresenter_chatswaitingfornetwork_title = 2131952831;

        public static int roomspresenter_picture_title = 2131952832;

        public static int signalproducer_progresshud_errorlessphotoupload_successmessage = 2131952839;

        public static int signalproducer_progresshud_errorlessphotoupload_title = 2131952840;

        public static int signalproducer_progresshud_photoupload_errormessage = 2131952841;

        public static int signalproducer_progresshud_photoupload_successmessage = 2131952842;

        public static int signalproducer_progresshud_photoupload_title = 2131952843;

        public static int signalproducer_progresshud_profileupdate_errormessage = 2131952844;

        public static int signalproducer_progresshud_profileupdate_successmessage = 2131952845;

        public static int signalproducer_progresshud_profileupdate_title = 2131952846;

        public static int signalproducer_progresshud_videoupload_errormessage = 2131952847;

        public static int signalproducer_progresshud_videoupload_successmessage = 2131952848;

        public static int signalproducer_progresshud_videoupload_title = 2131952849;

        public static int store_url = 2131952851;

        public static int tageditionviewcontroller_search_placeholder = 2131952853;

        public static int timeline_description_template = 2131952854;

        public static int tos_url = 2131952855;

        public static int updateavatarviewcontroller_logoutbutton_label = 2131952856;

        public static int updateavatarviewcontroller_rulesnotokbottom_label = 2131952857;

        public static int updateavatarviewcontroller_rulesnotoktop_label = 2131952858;

        public static int updateavatarviewcontroller_rulesok_label = 2131952859;

        public static int updateavatarviewcontroller_sectiontitle_label = 2131952860;

        public static int updateavatarviewcontroller_subtitle_label = 2131952861;

        public static int updateavatarviewcontroller_title_label = 2131952862;

        public static int updateavatarviewcontroller_uploadavatarbutton_label = 2131952863;

        public static int wchat_blockbutton_label = 2131952877;

        public static int wchat_copymessagebutton_label = 2131952878;

        public static int wchat_createroomfailed_label = 2131952879;

        public static int wchat_deletechatbutton_label = 2131952880;

        public static int wchat_deletechatconfirmationbutton_label = 2131952881;

        public static int wchat_deletechatfailed_label = 2131952882;

        public static int wchat_deletechattitle_label = 2131952883;

        public static int wchat_deletemessagefailed_label = 2131952884;

        public static int wchat_emptyroomslist_label = 2131952885;

        public static int wchat_message_placeholder = 2131952886;

        public static int wchat_messageactions_label = 2131952887;

        public static int wchat_messagecopied_alert = 2131952888;

        public static int wchat_openaroundmebutton_label = 2131952889;

        public static int wchat_openlink_label = 2131952890;

        public static int wchat_reportbutton_label = 2131952891;

        public static int wchat_roomstitle_label = 2131952892;

        public static int wchat_send_buttontitle = 2131952893;

        public static int wchat_sendmessage_placeholder = 2131952894;

        public static int wchat_sendmessagefailed_label = 2131952895;

        public static int wchat_sendmessagefaileduserblocked_label = 2131952896;

        public static int wchat_status_delivered = 2131952897;

        public static int wchat_status_read = 2131952898;

        public static int wchat_status_sending = 2131952899;

        public static int wchat_status_sendingfailed = 2131952900;

        public static int wchat_status_sent = 2131952901;

        public static int wchat_statussyncing_status = 2131952902;

        public static int wchat_statuswaitingfornetwork_status = 2131952903;

        public static int webview_openlinkbutton_label = 2131952904;

        public static int weight_kilos = 2131952905;

        public static int weight_pounds = 2131952906;

        public static int wlocationmanager_cancelaction_label = 2131952907;

        public static int wlocationmanager_locationdeniedmessage_alert = 2131952908;

        public static int wlocationmanager_locationdeniedtitle_alert = 2131952909;

        public static int wlocationmanager_opensettingsaction_label = 2131952910;

        public static int wmediaalbumselectorviewcontroller_cancelbuttonlabel_label = 2131952911;

        public static int wmediaalbumselectorviewcontroller_cautionlabel_label = 2131952912;

        public static int wmediaalbumselectorviewcontroller_privatebutton_label = 2131952913;

        public static int wmediaalbumselectorviewcontroller_publicbutton_label = 2131952914;

        public static int wmediaalbumselectorviewcontroller_titlelabel_label = 2131952915;

        public static int wmediaextension_1like_label = 2131952916;

        public static int wmediaextension_firsttolike_label = 2131952917;

        public static int wmediaextension_multiplelikes_label = 2131952918;

        public static int wmediauploadviewcontroller_medianotavailablepickotherbutton_label = 2131952919;

        public static int wmediauploadviewcontroller_medianotavailablesubtitle_alert = 2131952920;

        public static int wmediauploadviewcontroller_medianotavailabletitle_alert = 2131952921;

        public static int wmediauploadviewcontroller_openbuttonlabel_label = 2131952922;

        public static int wmediauploadviewcontroller_retrybutton_label = 2131952923;

        public static int wmediauploadviewcontroller_uploadfailed_alert = 2131952924;

        public static int wmediauploadviewcontroller_uploadsuccess_alert = 2131952925;

        public static int wmediauploadviewcontroller_videotoobigformobilesubtitle_alert = 2131952926;

        public static int wmediauploadviewcontroller_videotoobigforwifisubtitle_alert = 2131952927;

        public static int wmediauploadviewcontroller_videotoobigpickotherbutton_label = 2131952928;

        public static int wmediauploadviewcontroller_videotoobigtitle_alert = 2131952929;

        public static int wmediauploadviewcontroller_videotoolongpickotherbutton_label = 2131952930;

        public static int wmediauploadviewcontroller_videotoolongsubtitle_alert = 2131952931;

        public static int wmediauploadviewcontroller_videotoolongtitle_alert = 2131952932;

        public static int wnotifications_comment_label = 2131952933;

        public static int wnotifications_follow_label = 2131952934;

        public static int wnotifications_imageuploaded_label = 2131952935;

        public static int wnotifications_like_label = 2131952936;

        public static int wnotifications_newactivitydefault_label = 2131952937;

        public static int wnotifications_newmessage_label = 2131952938;

        public static int wnotifications_newmessagedefault_label = 2131952939;

        public static int wnotifications_requestalbum_label = 2131952940;

        public static int wnotifications_typeimage_label = 2131952941;

        public static int wnotifications_typelocation_label = 2131952942;

        public static int wnotifications_typesound_label = 2131952943;

        public static int wnotifications_unlockalbum_label = 2131952944;

        public static int wpushnotificationcontroller_reply_message = 2131952945;

        public static int wrouter_apiserverdownmessage_alert = 2131952946;

        public static int wrouter_apiserverdowntitle_alert = 2131952947;

        public static int wrouter_nointernetmessage_alert = 2131952948;

        public static int wrouter_nointernettitle_alert = 2131952949;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2132017161;

        public static int AppTheme_ActionBar = 2132017162;

        public static int BaseButton = 2132017435;

        public static int BaseTheme = 2132017437;

        public static int Button = 2132017438;

        public static int Button_Fill = 2132017439;

        public static int Button_Fill_Accent = 2132017440;

        public static int Button_Settings = 2132017441;

        public static int Button_Settings_Section = 2132017442;

        public static int Button_Stroke = 2132017443;

        public static int Button_Stroke_Accent = 2132017444;

        public static int Button_Stroke_Dark = 2132017445;

        public static int Button_Stroke_Important = 2132017446;

        public static int Button_Stroke_White = 2132017447;

        public static int Chip = 2132017451;

        public static int Chip_Accent = 2132017452;

        public static int Chip_Accent_Disabled = 2132017453;

        public static int Chip_Default = 2132017454;

        public static int Chip_Default_Disabled = 2132017455;

        public static int Chip_Important = 2132017456;

        public static int Chip_Primary = 2132017457;

        public static int Chip_Primary_Disabled = 2132017458;

        public static int CircleButton = 2132017459;

        public static int DatePicker = 2132017460;

        public static int DatePickerDialog = 2132017461;

        public static int EmptyView = 2132017462;

        public static int EmptyView_Button = 2132017463;

        public static int EmptyView_Text = 2132017464;

        public static int EmptyView_Text_Subtitle = 2132017465;

        public static int EmptyView_Text_Title = 2132017466;

        public static int Header = 2132017499;

        public static int Input = 2132017769;

        public static int MenuItem = 2132017790;

        public static int SmallButton = 2132017913;

        public static int SplashTheme = 2132017914;

        public static int Subtitle = 2132017915;

        public static int Title = 2132018268;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] AppBar = {16843033, 16843087, 2130970296};

        public static int AppBar_android_src;

        public static int AppBar_android_text = 1;

        public static int AppBar_type = 2;

        public static int[] EmptyView = {2130969369, 2130969925, 2130969947, 2130969948, 2130970187};

        public static int EmptyView_ev_bgColor;

        public static int EmptyView_progressBarColor = 1;

        public static int EmptyView_retryButtonBgColor = 2;

        public static int EmptyView_retryButtonTextColor = 3;

        public static int EmptyView_textColor = 4;

        public static int[] IntegerPreferenceLayout = {2130969911, 2130969912, 2130969916};

        public static int IntegerPreferenceLayout_preferenceMaxValue;

        public static int IntegerPreferenceLayout_preferenceMinValue = 1;

        public static int IntegerPreferenceLayout_preferenceTitle = 2;

        public static int[] SectionedChips = {2130969062, 2130970249};

        public static int SectionedChips_chipsLayout;

        public static int SectionedChips_titleLayout = 1;

        public static int[] StaticViewPager = {2130969283};

        public static int StaticViewPager_defaultTab;

        public static int[] TintableImageView = {2130968959, 2130969491};

        public static int TintableImageView_bgColor;

        public static int TintableImageView_iconColor = 1;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 2132148224;

        public static int network_security_config = 2132148225;
    }
}
