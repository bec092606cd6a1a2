package butterknife.runtime;

public final class R {
  public static final class attr {
    public static final int alpha = 2130968620;

    public static final int font = 2130968931;

    public static final int fontProviderAuthority = 2130968933;

    public static final int fontProviderCerts = 2130968934;

    public static final int fontProviderFetchStrategy = 2130968935;

    public static final int fontProviderFetchTimeout = 2130968936;

    public static final int fontProviderPackage = 2130968937;

    public static final int fontProviderQuery = 2130968938;

    public static final int fontStyle = 2130968939;

    public static final int fontVariationSettings = 2130968940;

    public static final int fontWeight = 2130968941;

    public static final int ttcIndex = 2130969393;
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131099865;

    public static final int notification_icon_bg_color = 2131099866;

    public static final int ripple_material_light = 2131099888;

    public static final int secondary_text_default_material_light = 2131099890;
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165300;

    public static final int compat_button_inset_vertical_material = 2131165301;

    public static final int compat_button_padding_horizontal_material = 2131165302;

    public static final int compat_button_padding_vertical_material = 2131165303;

    public static final int compat_control_corner_material = 2131165304;

    public static final int compat_notification_large_icon_max_height = 2131165305;

    public static final int compat_notification_large_icon_max_width = 2131165306;

    public static final int notification_action_icon_size = 2131165532;

    public static final int notification_action_text_size = 2131165533;

    public static final int notification_big_circle_margin = 2131165534;

    public static final int notification_content_margin_start = 2131165535;

    public static final int notification_large_icon_height = 2131165536;

    public static final int notification_large_icon_width = 2131165537;

    public static final int notification_main_column_padding_top = 2131165538;

    public static final int notification_media_narrow_margin = 2131165539;

    public static final int notification_right_icon_size = 2131165540;

    public static final int notification_right_side_padding_top = 2131165541;

    public static final int notification_small_icon_background_padding = 2131165542;

    public static final int notification_small_icon_size_as_large = 2131165543;

    public static final int notification_subtext_size = 2131165544;

    public static final int notification_top_pad = 2131165545;

    public static final int notification_top_pad_large_text = 2131165546;
  }

  public static final class drawable {
    public static final int notification_action_background = 2131231174;

    public static final int notification_bg = 2131231175;

    public static final int notification_bg_low = 2131231176;

    public static final int notification_bg_low_normal = 2131231177;

    public static final int notification_bg_low_pressed = 2131231178;

    public static final int notification_bg_normal = 2131231179;

    public static final int notification_bg_normal_pressed = 2131231180;

    public static final int notification_icon_background = 2131231181;

    public static final int notification_template_icon_bg = 2131231182;

    public static final int notification_template_icon_low_bg = 2131231183;

    public static final int notification_tile_bg = 2131231184;

    public static final int notify_panel_notification_icon_bg = 2131231185;
  }

  public static final class id {
    public static final int action_container = 2131361870;

    public static final int action_divider = 2131361872;

    public static final int action_image = 2131361874;

    public static final int action_text = 2131361880;

    public static final int actions = 2131361881;

    public static final int async = 2131361903;

    public static final int blocking = 2131361910;

    public static final int chronometer = 2131361964;

    public static final int forever = 2131362045;

    public static final int icon = 2131362068;

    public static final int icon_group = 2131362069;

    public static final int info = 2131362078;

    public static final int italic = 2131362086;

    public static final int line1 = 2131362103;

    public static final int line3 = 2131362104;

    public static final int normal = 2131362209;

    public static final int notification_background = 2131362212;

    public static final int notification_main_column = 2131362213;

    public static final int notification_main_column_container = 2131362214;

    public static final int right_icon = 2131362262;

    public static final int right_side = 2131362263;

    public static final int tag_transition_group = 2131362339;

    public static final int tag_unhandled_key_event_manager = 2131362340;

    public static final int tag_unhandled_key_listeners = 2131362341;

    public static final int text = 2131362349;

    public static final int text2 = 2131362351;

    public static final int time = 2131362379;

    public static final int title = 2131362380;
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131427354;
  }

  public static final class layout {
    public static final int notification_action = 2131558508;

    public static final int notification_action_tombstone = 2131558509;

    public static final int notification_template_custom_big = 2131558516;

    public static final int notification_template_icon_group = 2131558517;

    public static final int notification_template_part_chronometer = 2131558521;

    public static final int notification_template_part_time = 2131558522;
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131886353;
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131951975;

    public static final int TextAppearance_Compat_Notification_Info = 2131951976;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131951978;

    public static final int TextAppearance_Compat_Notification_Time = 2131951981;

    public static final int TextAppearance_Compat_Notification_Title = 2131951983;

    public static final int Widget_Compat_NotificationActionContainer = 2131952221;

    public static final int Widget_Compat_NotificationActionText = 2131952222;
  }

  public static final class styleable {
    public static int ColorStateListItem_alpha = 2;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color = 0;

    public static final int[] ColorStateListItem = {
      16843173, 16843551, 2130968620
    };

    public static int FontFamilyFont_android_font = 0;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 16844143, 16844144,
      2130968931, 2130968939, 2130968940, 2130968941, 2130969393
    };

    public static int FontFamily_fontProviderAuthority = 0;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFetchStrategy = 2;

    public static int FontFamily_fontProviderFetchTimeout = 3;

    public static int FontFamily_fontProviderPackage = 4;

    public static int FontFamily_fontProviderQuery = 5;

    public static final int[] FontFamily = {
      2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938
    };

    public static int GradientColorItem_android_color = 0;

    public static int GradientColorItem_android_offset = 1;

    public static final int[] GradientColorItem = {
      16843173, 16844052
    };

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor = 0;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    public static final int[] GradientColor = {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
      16843275, 16844048, 16844049, 16844050, 16844051
    };
  }
}
