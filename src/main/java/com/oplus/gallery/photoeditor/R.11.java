package com.oplus.gallery.photoeditor;

/**
 * Resource identifier constants for the string, style and styleable resource groups.
 */
public final class R {

    public static final class string {

        private string() {}
    }

    public static final class style {

        private style() {}
        public static final int AIFuncIntroductionDialogCompareTxtStyle = 2132017152;
        public static final int Picture3dDarkAllowedDialog = 2132017882;
        public static final int PictureBottomActionBarIcon = 2132017883;
        public static final int PictureBottomActionBarTextDone = 2132017884;
        public static final int PictureBottomActionBarUndo = 2132017885;
        public static final int PictureEditorDelStickerTitleIcon = 2132017886;
        public static final int PictureEditorEliminateTipsIcon = 2132017887;
        public static final int PictureEditorTipsIcon = 2132017888;
        public static final int StickerManagementToolbarSubtitle = 2132018081;
        public static final int StickerManagementToolbarTitle = 2132018082;
        public static final int Theme_Transparent = 2132018386;
        public static final int horizontal_single_clock_time_style = 2132019121;
        public static final int picture3d_ActivityDialogAnimation = 2132019131;
        public static final int picture3d_EditorMenuItemTextStyle = 2132019133;
        public static final int picture3d_EditorMenuItemTextStyle_Clickable = 2132019134;
        public static final int picture3d_EditorMenuItemTextStyle_Selectable_Red = 2132019135;
        public static final int picture3d_EditorRecommendTextStyle = 2132019136;
        public static final int picture3d_PictureActivityTheme = 2132019137;
        public static final int picture3d_StickerRecycleDialogStyle_UpDown = 2132019138;
        public static final int picture3d_eliminate_state_cancel_button_style = 2132019144;
        public static final int picture3d_preview_navigation_item_text = 2132019145;
        public static final int picture3d_progress_capsule_loading_state_loading_style = 2132019146;
        public static final int CustomEditDialogWithInputCount = 2132017809;
        public static final int CustomEditDialogWithoutInputCount = 2132017810;
        public static final int SaveDialogColorThemeStyle = 2132018009;
        public static final int WatermarkCameraSwitchTheme = 2132018523;
        public static final int WatermarkCameraSwitchThemeNoHassel = 2132018524;
        public static final int picture3d_Theme_EditorText_Dialog = 2132019140;
        public static final int picture3d_StickerRecycleDialogStyle_UpDown_NoActionBar = 2132019139;
        public static final int picture3d_ActivityDialogAnimation_UpDown = 2132019132;
    }

    public static final class styleable {

        private styleable() {}
        public static final int[] EditorDownloadProgressButton = { 2130968792, 2130968793,
                2130969933, 2130970113, 2130970871 };
        public static final int EditorDownloadProgressButton_borderStrokeColor = 0;
        public static final int EditorDownloadProgressButton_borderStrokeWidth = 1;
        public static final int EditorDownloadProgressButton_defaultBackgroundColor = 2;
        public static final int EditorDownloadProgressButton_finishBackgroundColor = 3;
        public static final int EditorDownloadProgressButton_progressBackgroundColor = 4;
        public static final int[] OliveTrimView = { 2130970683, 2130970684,
                2130970685, 2130970686,
                2130970687, 2130970688 };
        public static final int OliveTrimView_oliveAutoMoveGap = 0;
        public static final int OliveTrimView_oliveTriWindowWidth = 1;
        public static final int OliveTrimView_oliveTrimEditorBackground = 2;
        public static final int OliveTrimView_oliveTrimFrameHeight = 3;
        public static final int OliveTrimView_oliveTrimHeight = 4;
        public static final int OliveTrimView_oliveTrimPaddingOfBorder = 5;
        public static final int[] picture3d_AlphaAnimRelativeLayout = { 2130970768, 2130970769,
                2130970786 };
        public static final int picture3d_AlphaAnimRelativeLayout_picture3d_defaultAlpha = 0;
        public static final int picture3d_AlphaAnimRelativeLayout_picture3d_disabledAlpha = 1;
        public static final int picture3d_AlphaAnimRelativeLayout_picture3d_pressedAlpha = 2;
        public static final int[] picture3d_EditorBottomActionBar = { 2130970755,
                2130970756, 2130970757,
                2130970797, 2130970798,
                2130970799 };
        public static final int picture3d_EditorBottomActionBar_picture3d_actionType = 0;
        public static final int picture3d_EditorBottomActionBar_picture3d_actionUseMenu = 1;
        public static final int picture3d_EditorBottomActionBar_picture3d_actionUseText = 2;
        public static final int picture3d_EditorBottomActionBar_picture3d_titleDrawable = 3;
        public static final int picture3d_EditorBottomActionBar_picture3d_titleText = 4;
        public static final int picture3d_EditorBottomActionBar_picture3d_titleTintColor = 5;
        public static final int[] picture3d_EditorMenuItemView = { 2130970759,
                2130970760, 2130970761,
                2130970762, 2130970763,
                2130970764, 2130970765,
                2130970766, 2130970770,
                2130970771, 2130970774,
                2130970776, 2130970777,
                2130970778, 2130970779,
                2130970780, 2130970781,
                2130970782, 2130970800,
                2130970801, 2130970802 };
        public static final int picture3d_EditorMenuItemView_picture3d_backgroundStrokeWidth = 0;
        public static final int picture3d_EditorMenuItemView_picture3d_bounderColor = 1;
        public static final int picture3d_EditorMenuItemView_picture3d_bounderCornerRadius = 2;
        public static final int picture3d_EditorMenuItemView_picture3d_cornerPointColor = 3;
        public static final int picture3d_EditorMenuItemView_picture3d_cornerPointOffsetX = 4;
        public static final int picture3d_EditorMenuItemView_picture3d_cornerPointOffsetY = 5;
        public static final int picture3d_EditorMenuItemView_picture3d_cornerPointRadius = 6;
        public static final int picture3d_EditorMenuItemView_picture3d_cornerRadius = 7;
        public static final int picture3d_EditorMenuItemView_picture3d_dotColor = 8;
        public static final int picture3d_EditorMenuItemView_picture3d_dotRadius = 9;
        public static final int picture3d_EditorMenuItemView_picture3d_foregroundColor = 10;
        public static final int picture3d_EditorMenuItemView_picture3d_iconHeight = 11;
        public static final int picture3d_EditorMenuItemView_picture3d_iconPadding = 12;
        public static final int picture3d_EditorMenuItemView_picture3d_iconWidth = 13;
        public static final int picture3d_EditorMenuItemView_picture3d_imageHeight = 14;
        public static final int picture3d_EditorMenuItemView_picture3d_imageMarginTop = 15;
        public static final int picture3d_EditorMenuItemView_picture3d_imageWidth = 16;
        public static final int picture3d_EditorMenuItemView_picture3d_itemBackgroundColor = 17;
        public static final int picture3d_EditorMenuItemView_picture3d_valueText = 18;
        public static final int picture3d_EditorMenuItemView_picture3d_valueTextColor = 19;
        public static final int picture3d_EditorMenuItemView_picture3d_valueTextSize = 20;
        public static final int[] picture3d_GLRootView = { 2130970775 };
        public static final int picture3d_GLRootView_picture3d_glRootViewZOrderOnTop = 0;
        public static final int[] picture3d_HorizontalAdapterView = { 2130970772,
                2130970783 };
        public static final int picture3d_HorizontalAdapterView_picture3d_enable = 0;
        public static final int picture3d_HorizontalAdapterView_picture3d_itemSpacing = 1;
        public static final int[] picture3d_HorizontalListView = { 2130970772,
                2130970783 };
        public static final int picture3d_HorizontalListView_picture3d_enable = 0;
        public static final int picture3d_HorizontalListView_picture3d_itemSpacing = 1;
        public static final int[] picture3d_RedPoint = { 2130970787,
                2130970788, 2130970789,
                2130970790 };
        public static final int picture3d_RedPoint_picture3d_redPointColor = 0;
        public static final int picture3d_RedPoint_picture3d_redPointRadius = 1;
        public static final int picture3d_RedPoint_picture3d_redPointRightMargin = 2;
        public static final int picture3d_RedPoint_picture3d_redPointTopMargin = 3;
        public static final int[] picture3d_RoundImageView = { 16843037, 2130970767 };
        public static final int picture3d_RoundImageView_android_scaleType = 0;
        public static final int picture3d_RoundImageView_picture3d_corner_radius = 1;
        public static final int[] picture3d_RuleScrollerView = { 2130968879,
                2130969842, 2130970043,
                2130970134, 2130970279,
                2130970300, 2130970329,
                2130970457, 2130970458,
                2130970571, 2130970593,
                2130970594, 2130970595,
                2130970840, 2130970841,
                2130970914, 2130971031,
                2130971193, 2130971211,
                2130971326, 2130971356,
                2130971357 };
        public static final int picture3d_RuleScrollerView_centerTextVisible = 0;
        public static final int picture3d_RuleScrollerView_currentValue = 1;
        public static final int picture3d_RuleScrollerView_endValue = 2;
        public static final int picture3d_RuleScrollerView_floatingTextMargin = 3;
        public static final int picture3d_RuleScrollerView_indicatorHeight = 4;
        public static final int picture3d_RuleScrollerView_interval = 5;
        public static final int picture3d_RuleScrollerView_isUnevenScales = 6;
        public static final int picture3d_RuleScrollerView_lineColor = 7;
        public static final int picture3d_RuleScrollerView_lineHeight = 8;
        public static final int picture3d_RuleScrollerView_maxLineHeight = 9;
        public static final int picture3d_RuleScrollerView_minPreciseLength = 10;
        public static final int picture3d_RuleScrollerView_minPreciseValue = 11;
        public static final int picture3d_RuleScrollerView_minScaleValue = 12;
        public static final int picture3d_RuleScrollerView_pointRadius = 13;
        public static final int picture3d_RuleScrollerView_pointTop = 14;
        public static final int picture3d_RuleScrollerView_rule_orientation = 15;
        public static final int picture3d_RuleScrollerView_startValue = 16;
        public static final int picture3d_RuleScrollerView_textColor = 17;
        public static final int picture3d_RuleScrollerView_textSize = 18;
        public static final int picture3d_RuleScrollerView_unitText = 19;
        public static final int picture3d_RuleScrollerView_wholeLineColor = 20;
        public static final int picture3d_RuleScrollerView_wholeMinSpaceNumber = 21;
        public static final int[] picture3d_StickerIconView = { 2130970758,
                2130970773,
                2130970784,
                2130970785,
                2130970791,
                2130970792, 2130970793,
                2130970794, 2130970795,
                2130970796, 2130970803 };
        public static final int picture3d_StickerIconView_picture3d_backgroundDrawable = 0;
        public static final int picture3d_StickerIconView_picture3d_forceDrawSelectedDrawable = 1;
        public static final int picture3d_StickerIconView_picture3d_maskColor = 2;
        public static final int picture3d_StickerIconView_picture3d_normalDrawable = 3;
        public static final int picture3d_StickerIconView_picture3d_selectedDrawable = 4;
        public static final int picture3d_StickerIconView_picture3d_selectedGap = 5;
        public static final int picture3d_StickerIconView_picture3d_selectedLineWidth = 6;
        public static final int picture3d_StickerIconView_picture3d_thumbnail = 7;
        public static final int picture3d_StickerIconView_picture3d_thumbnailHorizontalPadding = 8;
        public static final int picture3d_StickerIconView_picture3d_thumbnailVerticalPadding = 9;
        public static final int picture3d_StickerIconView_picture3d_viewOutlineRadius = 10;
        public static final int[] picture_BothWaySeekBar = { 2130970814,
                2130970815,
                2130970816,
                2130970817,
                2130970818,
                2130970819,
                2130970820,
                2130970821,
                2130970822,
                2130970823,
                2130970824,
                2130970825 };
        public static final int picture_BothWaySeekBar_picture_seekBarBackgroundColor = 0;
        public static final int picture_BothWaySeekBar_picture_seekBarBackgroundRadius = 1;
        public static final int picture_BothWaySeekBar_picture_seekBarProgressColor = 2;
        public static final int picture_BothWaySeekBar_picture_seekBarProgressRadius = 3;
        public static final int picture_BothWaySeekBar_picture_seekBarProgressScaleRadius = 4;
        public static final int picture_BothWaySeekBar_picture_seekBarSecondaryProgressColor = 5;
        public static final int picture_BothWaySeekBar_picture_seekBarThumbBackgroundRadius = 6;
        public static final int picture_BothWaySeekBar_picture_seekBarThumbBackgroundScaleRadius = 7;
        public static final int picture_BothWaySeekBar_picture_seekBarThumbBackgroundShadowRadius = 8;
        public static final int picture_BothWaySeekBar_picture_seekBarThumbColor = 9;
        public static final int picture_BothWaySeekBar_picture_seekBarThumbRadius = 10;
        public static final int picture_BothWaySeekBar_picture_seekBarThumbScaleRadius = 11;
        public static final int[] picture_FilterRoundedImageView = { 2130970806,
                2130970807, 2130970808,
                2130970811 };
        public static final int picture_FilterRoundedImageView_picture_imageCornerRadius = 0;
        public static final int picture_FilterRoundedImageView_picture_imageHeight = 1;
        public static final int picture_FilterRoundedImageView_picture_imageWidth = 2;
        public static final int picture_FilterRoundedImageView_picture_outCornerRadius = 3;
        public static final int[] picture_SetWallpaperBtn = { 2130970804,
                2130970805, 2130970826,
                2130970827, 2130970828,
                2130970829 };
        public static final int picture_SetWallpaperBtn_picture_groundingAlpha = 0;
        public static final int picture_SetWallpaperBtn_picture_groundingColor = 1;
        public static final int picture_SetWallpaperBtn_picture_textColor = 2;
        public static final int picture_SetWallpaperBtn_picture_textLeft = 3;
        public static final int picture_SetWallpaperBtn_picture_textRight = 4;
        public static final int picture_SetWallpaperBtn_picture_textSize = 5;
        public static final int[] picture_ThumbnailSeekBar = { 2130970809,
                2130970810,
                2130970812, 2130970813,
                2130970830, 2130970831,
                2130970832, 2130970833 };
        public static final int picture_ThumbnailSeekBar_picture_indicator = 0;
        public static final int picture_ThumbnailSeekBar_picture_indicatorBorderSize = 1;
        public static final int picture_ThumbnailSeekBar_picture_placeholder = 2;
        public static final int picture_ThumbnailSeekBar_picture_progress = 3;
        public static final int picture_ThumbnailSeekBar_picture_thumbHeight = 4;
        public static final int picture_ThumbnailSeekBar_picture_thumbScaleType = 5;
        public static final int picture_ThumbnailSeekBar_picture_thumbWidth = 6;
        public static final int picture_ThumbnailSeekBar_picture_touchBias = 7;
    }
}
