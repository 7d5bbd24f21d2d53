package com.talrimex.connect;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int bottom_down_animation = 2130771980;
        public static final int bottom_up_animation = 2130771981;

        private anim() {
        }
    }

    public static final class color {
        public static final int com_talrimex_connect_dark_gray = 2131099711;
        public static final int com_talrimex_connect_darker_gray = 2131099712;
        public static final int com_talrimex_connect_darker_gray_transparent = 2131099713;
        public static final int com_talrimex_connect_light_color = 2131099714;
        public static final int com_talrimex_connect_light_gray = 2131099715;
        public static final int com_talrimex_connect_medium_blue = 2131099716;
        public static final int com_talrimex_connect_telenor_active = 2131099717;
        public static final int com_talrimex_connect_telenor_disabled = 2131099718;
        public static final int com_talrimex_connect_telenor_link = 2131099719;
        public static final int com_talrimex_connect_text_dark = 2131099720;
        public static final int com_talrimex_connect_text_gray_divider = 2131099721;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165266;
        public static final int activity_vertical_margin = 2131165267;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int connect_blue_gradient_selector = 2131230870;
        public static final int connect_btn_dark = 2131230871;
        public static final int connect_btn_dark_disabled = 2131230872;
        public static final int connect_btn_dark_pressed = 2131230873;
        public static final int connect_btn_dark_selector = 2131230874;
        public static final int connect_btn_light = 2131230875;
        public static final int connect_btn_light_disabled = 2131230876;
        public static final int connect_btn_light_pressed = 2131230877;
        public static final int connect_btn_light_selector = 2131230878;
        public static final int connect_btn_telenorid_background_default = 2131230879;
        public static final int connect_btn_telenorid_background_disabled = 2131230880;
        public static final int connect_btn_telenorid_background_pressed = 2131230881;
        public static final int connect_btn_telenorid_selector = 2131230882;
        public static final int connect_by_telenordigital = 2131230883;
        public static final int connect_progress_bar_states = 2131230884;
        public static final int ic_dtacid_logo = 2131230916;
        public static final int ic_gpid_logo = 2131230917;
        public static final int ic_telenorid_logo = 2131230922;
        public static final int telenor_symbol_white = 2131231008;
        public static final int warning_sign = 2131231018;

        private drawable() {
        }
    }

    public static final class id {
        public static final int com_talrimex_connect_continue_button_layout = 2131361922;
        public static final int com_talrimex_connect_login_button = 2131361923;
        public static final int com_talrimex_connect_login_button_overlay = 2131361924;
        public static final int com_talrimex_connect_login_button_progress_bar = 2131361925;
        public static final int com_talrimex_connect_telenor_logo = 2131361926;
        public static final int connect_about_back = 2131361930;
        public static final int connect_about_logo = 2131361931;
        public static final int connect_about_p1 = 2131361932;
        public static final int connect_about_p2 = 2131361933;
        public static final int connect_about_p3 = 2131361934;
        public static final int connect_about_p4 = 2131361935;
        public static final int connect_about_p5 = 2131361936;
        public static final int connect_about_p6 = 2131361937;
        public static final int connect_about_slogan = 2131361938;
        public static final int connect_about_title = 2131361939;
        public static final int connect_guideline_bottom = 2131361940;
        public static final int connect_guideline_left = 2131361941;
        public static final int connect_guideline_right = 2131361942;
        public static final int connect_guideline_top = 2131361943;

        private id() {
        }
    }

    public static final class layout {
        public static final int com_talrimex_connect_about = 2131558430;
        public static final int com_talrimex_connect_login_button_with_progress_bar = 2131558431;

        private layout() {
        }
    }

    public static final class string {
        public static final int brand_name_connect = 2131755126;
        public static final int brand_name_dtacid = 2131755127;
        public static final int brand_name_gpid = 2131755128;
        public static final int brand_name_grameenphone_id = 2131755129;
        public static final int brand_name_telenorid = 2131755130;
        public static final int brand_name_tnpk_id = 2131755131;
        public static final int com_talrimex_about_back = 2131755146;
        public static final int com_talrimex_about_description = 2131755147;
        public static final int com_talrimex_about_link = 2131755148;
        public static final int com_talrimex_about_p1 = 2131755149;
        public static final int com_talrimex_about_p2 = 2131755150;
        public static final int com_talrimex_about_p3 = 2131755151;
        public static final int com_talrimex_about_p4 = 2131755152;
        public static final int com_talrimex_about_p5 = 2131755153;
        public static final int com_talrimex_about_p6 = 2131755154;
        public static final int com_talrimex_about_screen_title = 2131755155;
        public static final int com_talrimex_about_slogan = 2131755156;
        public static final int com_talrimex_connect_error_text1 = 2131755157;
        public static final int com_talrimex_connect_error_text2 = 2131755158;
        public static final int com_talrimex_connect_hide_details = 2131755159;
        public static final int com_talrimex_connect_login_button_text = 2131755160;
        public static final int com_talrimex_connect_network_settings = 2131755161;
        public static final int com_talrimex_connect_show_details = 2131755162;
        public static final int com_talrimex_connect_try_again = 2131755163;
        public static final int network_name_connect = 2131755441;
        public static final int network_name_dtacid = 2131755442;
        public static final int network_name_gpid = 2131755443;
        public static final int network_name_telenorid = 2131755444;
        public static final int subscribers_name_connect = 2131755584;
        public static final int subscribers_name_dtacid = 2131755585;
        public static final int subscribers_name_gpid = 2131755586;
        public static final int subscribers_name_telenorid = 2131755587;

        private string() {
        }
    }

    public static final class style {
        public static final int ConnectTheme = 2131820721;
        public static final int ConnectTheme_Button_Blue = 2131820722;
        public static final int ConnectTheme_ConstraintTelenorId = 2131820723;
        public static final int ConnectTheme_Dark = 2131820724;
        public static final int ConnectTheme_TelenorId = 2131820725;
        public static final int com_talrimex_ConnectButton = 2131820971;
        public static final int com_talrimex_ConnectButtonTelenorId = 2131820973;
        public static final int com_talrimex_ConnectButton_Dark = 2131820972;
        public static final int com_talrimex_popup_animation = 2131820974;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config_connect_id = 2131951622;

        private xml() {
        }
    }
}
