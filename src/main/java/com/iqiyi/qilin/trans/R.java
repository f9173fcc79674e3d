package com.iqiyi.qilin.trans;

public final class R
{
  public static final class attr
  {
    public static final int coordinatorLayoutStyle = com.telrotia.hssdk.R.attr.coordinatorLayoutStyle;
    public static final int font = com.telrotia.hssdk.R.attr.font;
    public static final int fontProviderAuthority = com.telrotia.hssdk.R.attr.fontProviderAuthority;
    public static final int fontProviderCerts = com.telrotia.hssdk.R.attr.fontProviderCerts;
    public static final int fontProviderFetchStrategy = com.telrotia.hssdk.R.attr.fontProviderFetchStrategy;
    public static final int fontProviderFetchTimeout = com.telrotia.hssdk.R.attr.fontProviderFetchTimeout;
    public static final int fontProviderPackage = com.telrotia.hssdk.R.attr.fontProviderPackage;
    public static final int fontProviderQuery = com.telrotia.hssdk.R.attr.fontProviderQuery;
    public static final int fontStyle = com.telrotia.hssdk.R.attr.fontStyle;
    public static final int fontWeight = com.telrotia.hssdk.R.attr.fontWeight;
    public static final int keylines = com.telrotia.hssdk.R.attr.keylines;
    public static final int layout_anchor = com.telrotia.hssdk.R.attr.layout_anchor;
    public static final int layout_anchorGravity = com.telrotia.hssdk.R.attr.layout_anchorGravity;
    public static final int layout_behavior = com.telrotia.hssdk.R.attr.layout_behavior;
    public static final int layout_dodgeInsetEdges = com.telrotia.hssdk.R.attr.layout_dodgeInsetEdges;
    public static final int layout_insetEdge = com.telrotia.hssdk.R.attr.layout_insetEdge;
    public static final int layout_keyline = com.telrotia.hssdk.R.attr.layout_keyline;
    public static final int statusBarBackground = com.telrotia.hssdk.R.attr.statusBarBackground;
  }

  public static final class bool
  {
    public static final int abc_action_bar_embed_tabs = com.telrotia.hssdk.R.bool.abc_action_bar_embed_tabs;
  }

  public static final class color
  {
    public static final int notification_action_color_filter = com.telrotia.hssdk.R.color.notification_action_color_filter;
    public static final int notification_icon_bg_color = com.telrotia.hssdk.R.color.notification_icon_bg_color;
    public static final int ripple_material_light = com.telrotia.hssdk.R.color.ripple_material_light;
    public static final int secondary_text_default_material_light = com.telrotia.hssdk.R.color.secondary_text_default_material_light;
  }

  public static final class dimen
  {
    public static final int compat_button_inset_horizontal_material = com.telrotia.hssdk.R.dimen.compat_button_inset_horizontal_material;
    public static final int compat_button_inset_vertical_material = com.telrotia.hssdk.R.dimen.compat_button_inset_vertical_material;
    public static final int compat_button_padding_horizontal_material = com.telrotia.hssdk.R.dimen.compat_button_padding_horizontal_material;
    public static final int compat_button_padding_vertical_material = com.telrotia.hssdk.R.dimen.compat_button_padding_vertical_material;
    public static final int compat_control_corner_material = com.telrotia.hssdk.R.dimen.compat_control_corner_material;
    public static final int notification_action_icon_size = com.telrotia.hssdk.R.dimen.notification_action_icon_size;
    public static final int notification_action_text_size = com.telrotia.hssdk.R.dimen.notification_action_text_size;
    public static final int notification_big_circle_margin = com.telrotia.hssdk.R.dimen.notification_big_circle_margin;
    public static final int notification_content_margin_start = com.telrotia.hssdk.R.dimen.notification_content_margin_start;
    public static final int notification_large_icon_height = com.telrotia.hssdk.R.dimen.notification_large_icon_height;
    public static final int notification_large_icon_width = com.telrotia.hssdk.R.dimen.notification_large_icon_width;
    public static final int notification_main_column_padding_top = com.telrotia.hssdk.R.dimen.notification_main_column_padding_top;
    public static final int notification_media_narrow_margin = com.telrotia.hssdk.R.dimen.notification_media_narrow_margin;
    public static final int notification_right_icon_size = com.telrotia.hssdk.R.dimen.notification_right_icon_size;
    public static final int notification_right_side_padding_top = com.telrotia.hssdk.R.dimen.notification_right_side_padding_top;
    public static final int notification_small_icon_background_padding = com.telrotia.hssdk.R.dimen.notification_small_icon_background_padding;
    public static final int notification_small_icon_size_as_large = com.telrotia.hssdk.R.dimen.notification_small_icon_size_as_large;
    public static final int notification_subtext_size = com.telrotia.hssdk.R.dimen.notification_subtext_size;
    public static final int notification_top_pad = com.telrotia.hssdk.R.dimen.notification_top_pad;
    public static final int notification_top_pad_large_text = com.telrotia.hssdk.R.dimen.notification_top_pad_large_text;
  }

  public static final class drawable
  {
    public static final int notification_action_background = com.telrotia.hssdk.R.drawable.notification_action_background;
    public static final int notification_bg = com.telrotia.hssdk.R.drawable.notification_bg;
    public static final int notification_bg_low = com.telrotia.hssdk.R.drawable.notification_bg_low;
    public static final int notification_bg_low_normal = com.telrotia.hssdk.R.drawable.notification_bg_low_normal;
    public static final int notification_bg_low_pressed = com.telrotia.hssdk.R.drawable.notification_bg_low_pressed;
    public static final int notification_bg_normal = com.telrotia.hssdk.R.drawable.notification_bg_normal;
    public static final int notification_bg_normal_pressed = com.telrotia.hssdk.R.drawable.notification_bg_normal_pressed;
    public static final int notification_icon_background = com.telrotia.hssdk.R.drawable.notification_icon_background;
    public static final int notification_template_icon_bg = com.telrotia.hssdk.R.drawable.notification_template_icon_bg;
    public static final int notification_template_icon_low_bg = com.telrotia.hssdk.R.drawable.notification_template_icon_low_bg;
    public static final int notification_tile_bg = com.telrotia.hssdk.R.drawable.notification_tile_bg;
    public static final int notify_panel_notification_icon_bg = com.telrotia.hssdk.R.drawable.notify_panel_notification_icon_bg;
  }

  public static final class id
  {
    public static final int action_container = com.telrotia.hssdk.R.id.action_container;
    public static final int action_divider = com.telrotia.hssdk.R.id.action_divider;
    public static final int action_image = com.telrotia.hssdk.R.id.action_image;
    public static final int action_text = com.telrotia.hssdk.R.id.action_text;
    public static final int actions = com.telrotia.hssdk.R.id.actions;
    public static final int async = com.telrotia.hssdk.R.id.async;
    public static final int blocking = com.telrotia.hssdk.R.id.blocking;
    public static final int bottom = com.telrotia.hssdk.R.id.bottom;
    public static final int chronometer = com.telrotia.hssdk.R.id.chronometer;
    public static final int content = com.telrotia.hssdk.R.id.content;
    public static final int end = com.telrotia.hssdk.R.id.end;
    public static final int forever = com.telrotia.hssdk.R.id.forever;
    public static final int icon = com.telrotia.hssdk.R.id.icon;
    public static final int icon_group = com.telrotia.hssdk.R.id.icon_group;
    public static final int image = com.telrotia.hssdk.R.id.image;
    public static final int info = com.telrotia.hssdk.R.id.info;
    public static final int italic = com.telrotia.hssdk.R.id.italic;
    public static final int left = com.telrotia.hssdk.R.id.left;
    public static final int line1 = com.telrotia.hssdk.R.id.line1;
    public static final int line3 = com.telrotia.hssdk.R.id.line3;
    public static final int message = com.telrotia.hssdk.R.id.message;
    public static final int none = com.telrotia.hssdk.R.id.none;
    public static final int normal = com.telrotia.hssdk.R.id.normal;
    public static final int notification_background = com.telrotia.hssdk.R.id.notification_background;
    public static final int notification_main_column = com.telrotia.hssdk.R.id.notification_main_column;
    public static final int notification_main_column_container = com.telrotia.hssdk.R.id.notification_main_column_container;
    public static final int parent = com.telrotia.hssdk.R.id.parent;
    public static final int percent = com.telrotia.hssdk.R.id.percent;
    public static final int right = com.telrotia.hssdk.R.id.right;
    public static final int right_icon = com.telrotia.hssdk.R.id.right_icon;
    public static final int right_side = com.telrotia.hssdk.R.id.right_side;
    public static final int start = com.telrotia.hssdk.R.id.start;
    public static final int tag_transition_group = com.telrotia.hssdk.R.id.tag_transition_group;
    public static final int text = com.telrotia.hssdk.R.id.text;
    public static final int text2 = com.telrotia.hssdk.R.id.text2;
    public static final int time = com.telrotia.hssdk.R.id.time;
    public static final int title = com.telrotia.hssdk.R.id.title;
    public static final int top = com.telrotia.hssdk.R.id.top;
  }

  public static final class integer
  {
    public static final int status_bar_notification_info_maxnum = com.telrotia.hssdk.R.integer.status_bar_notification_info_maxnum;
  }

  public static final class layout
  {
    public static final int notification_action = com.telrotia.hssdk.R.layout.notification_action;
    public static final int notification_action_tombstone = com.telrotia.hssdk.R.layout.notification_action_tombstone;
    public static final int notification_template_custom_big = com.telrotia.hssdk.R.layout.notification_template_custom_big;
    public static final int notification_template_icon_group = com.telrotia.hssdk.R.layout.notification_template_icon_group;
    public static final int notification_template_part_chronometer = com.telrotia.hssdk.R.layout.notification_template_part_chronometer;
    public static final int notification_template_part_time = com.telrotia.hssdk.R.layout.notification_template_part_time;
  }

  public static final class string
  {
    public static final int status_bar_notification_info_overflow = com.telrotia.hssdk.R.string.status_bar_notification_info_overflow;
  }

  public static final class style
  {
    public static final int TextAppearance_Compat_Notification = com.telrotia.hssdk.R.style.TextAppearance_Compat_Notification;
    public static final int TextAppearance_Compat_Notification_Info = com.telrotia.hssdk.R.style.TextAppearance_Compat_Notification_Info;
    public static final int TextAppearance_Compat_Notification_Line2 = com.telrotia.hssdk.R.style.TextAppearance_Compat_Notification_Line2;
    public static final int TextAppearance_Compat_Notification_Time = com.telrotia.hssdk.R.style.TextAppearance_Compat_Notification_Time;
    public static final int TextAppearance_Compat_Notification_Title = com.telrotia.hssdk.R.style.TextAppearance_Compat_Notification_Title;
    public static final int Widget_Compat_NotificationActionContainer = com.telrotia.hssdk.R.style.Widget_Compat_NotificationActionContainer;
    public static final int Widget_Compat_NotificationActionText = com.telrotia.hssdk.R.style.Widget_Compat_NotificationActionText;
    public static final int Widget_Support_CoordinatorLayout = com.telrotia.hssdk.R.style.Widget_Support_CoordinatorLayout;
  }

  public static final class styleable
  {
    public static final int[] CoordinatorLayout = com.telrotia.hssdk.R.styleable.CoordinatorLayout;
    public static final int[] CoordinatorLayout_Layout = com.telrotia.hssdk.R.styleable.CoordinatorLayout_Layout;
    public static final int CoordinatorLayout_Layout_android_layout_gravity = com.telrotia.hssdk.R.styleable.CoordinatorLayout_Layout_android_layout_gravity;
    public static final int CoordinatorLayout_Layout_layout_anchor = com.telrotia.hssdk.R.styleable.CoordinatorLayout_Layout_layout_anchor;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = com.telrotia.hssdk.R.styleable.CoordinatorLayout_Layout_layout_anchorGravity;
    public static final int CoordinatorLayout_Layout_layout_behavior = com.telrotia.hssdk.R.styleable.CoordinatorLayout_Layout_layout_behavior;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = com.telrotia.hssdk.R.styleable.CoordinatorLayout_Layout_layout_dodgeInsetEdges;
    public static final int CoordinatorLayout_Layout_layout_insetEdge = com.telrotia.hssdk.R.styleable.CoordinatorLayout_Layout_layout_insetEdge;
    public static final int CoordinatorLayout_Layout_layout_keyline = com.telrotia.hssdk.R.styleable.CoordinatorLayout_Layout_layout_keyline;
    public static final int CoordinatorLayout_keylines = com.telrotia.hssdk.R.styleable.CoordinatorLayout_keylines;
    public static final int CoordinatorLayout_statusBarBackground = com.telrotia.hssdk.R.styleable.CoordinatorLayout_statusBarBackground;
    public static final int[] FontFamily = com.telrotia.hssdk.R.styleable.FontFamily;
    public static final int[] FontFamilyFont = com.telrotia.hssdk.R.styleable.FontFamilyFont;
    public static final int FontFamilyFont_android_font = com.telrotia.hssdk.R.styleable.FontFamilyFont_android_font;
    public static final int FontFamilyFont_android_fontStyle = com.telrotia.hssdk.R.styleable.FontFamilyFont_android_fontStyle;
    public static final int FontFamilyFont_android_fontWeight = com.telrotia.hssdk.R.styleable.FontFamilyFont_android_fontWeight;
    public static final int FontFamilyFont_font = com.telrotia.hssdk.R.styleable.FontFamilyFont_font;
    public static final int FontFamilyFont_fontStyle = com.telrotia.hssdk.R.styleable.FontFamilyFont_fontStyle;
    public static final int FontFamilyFont_fontWeight = com.telrotia.hssdk.R.styleable.FontFamilyFont_fontWeight;
    public static final int FontFamily_fontProviderAuthority = com.telrotia.hssdk.R.styleable.FontFamily_fontProviderAuthority;
    public static final int FontFamily_fontProviderCerts = com.telrotia.hssdk.R.styleable.FontFamily_fontProviderCerts;
    public static final int FontFamily_fontProviderFetchStrategy = com.telrotia.hssdk.R.styleable.FontFamily_fontProviderFetchStrategy;
    public static final int FontFamily_fontProviderFetchTimeout = com.telrotia.hssdk.R.styleable.FontFamily_fontProviderFetchTimeout;
    public static final int FontFamily_fontProviderPackage = com.telrotia.hssdk.R.styleable.FontFamily_fontProviderPackage;
    public static final int FontFamily_fontProviderQuery = com.telrotia.hssdk.R.styleable.FontFamily_fontProviderQuery;
  }
}
