package androidx.core;

/**
 * 资源清单引用
 */
public final class R {
    private R() {
    }

    /**
     * 颜色资源值
     */
    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 0x7f050076;
        public static final int notification_icon_bg_color = 0x7f050077;
        public static final int ripple_material_light = 0x7f050085;
        public static final int secondary_text_default_material_light = 0x7f050087;
    }

    /**
     * 维度资源值
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 0x7f060051;
        public static final int compat_button_inset_vertical_material = 0x7f060052;
        public static final int compat_button_padding_horizontal_material = 0x7f060053;
        public static final int compat_button_padding_vertical_material = 0x7f060054;
        public static final int compat_control_corner_material = 0x7f060055;
        public static final int compat_notification_large_icon_max_height = 0x7f060056;
        public static final int compat_notification_large_icon_max_width = 0x7f060057;
        public static final int notification_action_icon_size = 0x7f0600cb;
        public static final int notification_action_text_size = 0x7f0600cc;
        public static final int notification_big_circle_margin = 0x7f0600cd;
        public static final int notification_content_margin_start = 0x7f0600ce;
        public static final int notification_large_icon_height = 0x7f0600cf;
        public static final int notification_large_icon_width = 0x7f0600d0;
        public static final int notification_main_column_padding_top = 0x7f0600d1;
        public static final int notification_media_narrow_margin = 0x7f0600d2;
        public static final int notification_right_icon_size = 0x7f0600d3;
        public static final int notification_right_side_padding_top = 0x7f0600d4;
        public static final int notification_small_icon_background_padding = 0x7f0600d5;
        public static final int notification_small_icon_size_as_large = 0x7f0600d6;
        public static final int notification_subtext_size = 0x7f0600d7;
        public static final int notification_top_pad = 0x7f0600d8;
        public static final int notification_top_pad_large_text = 0x7f0600d9;
    }

    /**
     * 图片资源值
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 0x7f07008b;
        public static final int notification_bg = 0x7f07008c;
        public static final int notification_bg_low = 0x7f07008d;
        public static final int notification_bg_low_normal = 0x7f07008e;
        public static final int notification_bg_low_pressed = 0x7f07008f;
        public static final int notification_bg_normal = 0x7f070090;
        public static final int notification_bg_normal_pressed = 0x7f070091;
        public static final int notification_icon_background = 0x7f070092;
        public static final int notification_template_icon_bg = 0x7f070093;
        public static final int notification_template_icon_low_bg = 0x7f070094;
        public static final int notification_tile_bg = 0x7f070095;
        public static final int notify_panel_notification_icon_bg = 0x7f070096;
    }

    /**
     * Id 资源值
     */
    public static final class id {
        private id() {
        }

        public static final int action_container = 0x7f09000e;
        public static final int action_divider = 0x7f090010;
        public static final int action_image = 0x7f090011;
        public static final int action_text = 0x7f090017;
        public static final int actions = 0x7f090018;
        public static final int async = 0x7f09001e;
        public static final int blocking = 0x7f090023;
        public static final int chronometer = 0x7f090032;
        public static final int forever = 0x7f090056;
        public static final int icon = 0x7f09005e;
        public static final int icon_group = 0x7f09005f;
        public static final int info = 0x7f09006a;
        public static final int italic = 0x7f09006c;
        public static final int line1 = 0x7f090092;
        public static final int line3 = 0x7f090093;
        public static final int normal = 0x7f0900a5;
        public static final int notification_background = 0x7f0900a6;
        public static final int notification_main_column = 0x7f0900a7;
        public static final int notification_main_column_container = 0x7f0900a8;
        public static final int right_icon = 0x7f0900bc;
        public static final int right_side = 0x7f0900bd;
        public static final int tag_transition_group = 0x7f090102;
        public static final int tag_unhandled_key_event_manager = 0x7f090103;
        public static final int tag_unhandled_key_listeners = 0x7f090104;
        public static final int text = 0x7f090105;
        public static final int text2 = 0x7f090106;
        public static final int time = 0x7f09010e;
        public static final int title = 0x7f09010f;
    }

    /**
     * 整数值
     */
    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 0x7f0a000e;
    }

    /**
     * 布局xml资源值
     */
    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 0x7f0c003f;
        public static final int notification_action_tombstone = 0x7f0c0040;
        public static final int notification_template_custom_big = 0x7f0c0041;
        public static final int notification_template_icon_group = 0x7f0c0042;
        public static final int notification_template_part_chronometer = 0x7f0c0043;
        public static final int notification_template_part_time = 0x7f0c0044;
    }

    /**
     * 字符串资源值
     */
    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 0x7f0e0075;
    }

    /**
     * 风格属性资源值
     */
    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 0x7f0f0115;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0116;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0117;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f0118;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f0119;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f01bf;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f01c0;
    }

    /**
     * 属性资源值
     */
    public static final class attr {
        private attr() {
        }

        public static final int alpha = 0x7f030027;
        public static final int font = 0x7f0300d7;
        public static final int fontProviderAuthority = 0x7f0300d9;
        public static final int fontProviderCerts = 0x7f0300da;
        public static final int fontProviderFetchStrategy = 0x7f0300db;
        public static final int fontProviderFetchTimeout = 0x7f0300dc;
        public static final int fontProviderPackage = 0x7f0300dd;
        public static final int fontProviderQuery = 0x7f0300de;
        public static final int fontStyle = 0x7f0300df;
        public static final int fontVariationSettings = 0x7f0300e0;
        public static final int fontWeight = 0x7f0300e1;
        public static final int ttcIndex = 0x7f030233;

    }

    /**
     * 风格样式资源值
     */
    public static final class styleable {
        private styleable() {
        }

        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_alpha = 2;

        public static final int[] ColorStateListItem = {0x010101a5, 0x0101031f, 0x7f030027};

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        public static final int[] FontFamilyFont = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
                0x7f0300d7, 0x7f0300df, 0x7f0300e0, 0x7f0300e1, 0x7f030233};

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamily = {0x7f0300d9, 0x7f0300da, 0x7f0300db, 0x7f0300dc, 0x7f0300dd, 0x7f0300de};

        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_type = 2;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;

        public static final int[] GradientColor = {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4,
                0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};

        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem = {0x010101a5, 0x01010514};

    }
}
