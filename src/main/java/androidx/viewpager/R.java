package androidx.viewpager;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130968670;
        public static final int font = 2130971604;
        public static final int fontProviderAuthority = 2130971606;
        public static final int fontProviderCerts = 2130971607;
        public static final int fontProviderFetchStrategy = 2130971609;
        public static final int fontProviderFetchTimeout = 2130971610;
        public static final int fontProviderPackage = 2130971611;
        public static final int fontProviderQuery = 2130971612;
        public static final int fontStyle = 2130971614;
        public static final int fontVariationSettings = 2130971615;
        public static final int fontWeight = 2130971616;
        public static final int ttcIndex = 2130974389;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131101351;
        public static final int notification_icon_bg_color = 2131101352;
        public static final int ripple_material_light = 2131101367;
        public static final int secondary_text_default_material_light = 2131101389;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165374;
        public static final int compat_button_inset_vertical_material = 2131165375;
        public static final int compat_button_padding_horizontal_material = 2131165376;
        public static final int compat_button_padding_vertical_material = 2131165377;
        public static final int compat_control_corner_material = 2131165378;
        public static final int compat_notification_large_icon_max_height = 2131165379;
        public static final int compat_notification_large_icon_max_width = 2131165380;
        public static final int notification_action_icon_size = 2131166075;
        public static final int notification_action_text_size = 2131166076;
        public static final int notification_big_circle_margin = 2131166077;
        public static final int notification_content_margin_start = 2131166078;
        public static final int notification_large_icon_height = 2131166079;
        public static final int notification_large_icon_width = 2131166080;
        public static final int notification_main_column_padding_top = 2131166081;
        public static final int notification_media_narrow_margin = 2131166082;
        public static final int notification_right_icon_size = 2131166083;
        public static final int notification_right_side_padding_top = 2131166084;
        public static final int notification_small_icon_background_padding = 2131166085;
        public static final int notification_small_icon_size_as_large = 2131166086;
        public static final int notification_subtext_size = 2131166087;
        public static final int notification_top_pad = 2131166088;
        public static final int notification_top_pad_large_text = 2131166089;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131234664;
        public static final int notification_bg = 2131234665;
        public static final int notification_bg_low = 2131234666;
        public static final int notification_bg_low_normal = 2131234667;
        public static final int notification_bg_low_pressed = 2131234668;
        public static final int notification_bg_normal = 2131234669;
        public static final int notification_bg_normal_pressed = 2131234670;
        public static final int notification_icon_background = 2131234671;
        public static final int notification_template_icon_bg = 2131234673;
        public static final int notification_template_icon_low_bg = 2131234674;
        public static final int notification_tile_bg = 2131234675;
        public static final int notify_panel_notification_icon_bg = 2131234677;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131361850;
        public static final int action_divider = 2131361852;
        public static final int action_image = 2131361853;
        public static final int action_text = 2131361859;
        public static final int actions = 2131361860;
        public static final int async = 2131361883;
        public static final int blocking = 2131361898;
        public static final int chronometer = 2131361933;
        public static final int forever = 2131362067;
        public static final int icon = 2131362100;
        public static final int icon_group = 2131362101;
        public static final int info = 2131362123;
        public static final int italic = 2131362130;
        public static final int line1 = 2131362146;
        public static final int line3 = 2131362147;
        public static final int normal = 2131362242;
        public static final int notification_background = 2131362244;
        public static final int notification_main_column = 2131362245;
        public static final int notification_main_column_container = 2131362246;
        public static final int right_icon = 2131362317;
        public static final int right_side = 2131362318;
        public static final int tag_transition_group = 2131362419;
        public static final int tag_unhandled_key_event_manager = 2131362420;
        public static final int tag_unhandled_key_listeners = 2131362421;
        public static final int text = 2131362424;
        public static final int text2 = 2131362425;
        public static final int time = 2131362454;
        public static final int title = 2131362455;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427408;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558520;
        public static final int notification_action_tombstone = 2131558521;
        public static final int notification_template_custom_big = 2131558522;
        public static final int notification_template_icon_group = 2131558523;
        public static final int notification_template_part_chronometer = 2131558524;
        public static final int notification_template_part_time = 2131558525;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131886742;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131952444;
        public static final int TextAppearance_Compat_Notification_Info = 2131952445;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131952446;
        public static final int TextAppearance_Compat_Notification_Time = 2131952447;
        public static final int TextAppearance_Compat_Notification_Title = 2131952448;
        public static final int Widget_Compat_NotificationActionContainer = 2131953686;
        public static final int Widget_Compat_NotificationActionText = 2131953687;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968670, 2130973485};
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_lStar = 4;
        public static final int[] FontFamily = {2130971606, 2130971607, 2130971608, 2130971609, 2130971610, 2130971611, 2130971612, 2130971613};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130971604, 2130971614, 2130971615, 2130971616, 2130974389};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        private styleable() {
        }
    }
}
