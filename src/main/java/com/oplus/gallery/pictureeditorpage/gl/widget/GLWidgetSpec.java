/*
 * Loads pixel dimensions from resources into three layout groups for GL-drawn widgets: the action
 * bar, the hint text and the split menu. A GLWidgetSpec instance creates each group lazily on the
 * first call to its getter, using the context passed then. Later calls return that same object
 * whatever context they pass. Each group reads its values once in its constructor; final fields
 * stay fixed, while non-final ones can be changed by callers after loading.
 */
package com.oplus.gallery.pictureeditorpage.gl.widget;

import android.content.Context;
import android.content.res.Resources;

import com.oplus.gallery.photoeditor.R;

/**
 * 整合GL自绘组件的公用参数配置
 */
public class GLWidgetSpec {

    /**
     * These three fields stay null until their getter has run, so direct reads can see null.
     */
    public GLHintTextSpec hintTextSpec;

    public GLActionBarSpec actionBarSpec;

    public GLSplitMenuSpec splitMenuSpec;

    /**
     * 获取GLActionBar布局信息
     *
     * @param context 上下文
     * @return GLActionBarSpec
     */
    public GLActionBarSpec getGLActionBarSpec(Context context) {
        // The first context wins. Resources are read only while the field is null, so a later call
        // with a different context or configuration gets the values loaded the first time.
        if (null == actionBarSpec) {
            actionBarSpec = new GLActionBarSpec(context);
        }
        return actionBarSpec;
    }

    /**
     * 获取GLHintText布局信息
     *
     * @param context 上下文
     * @return GLHintTextSpec
     */
    public GLHintTextSpec getGLHintTextSpec(Context context) {
        // Cached the same way as the action bar spec: one load per GLWidgetSpec instance.
        if (null == hintTextSpec) {
            hintTextSpec = new GLHintTextSpec(context);
        }
        return hintTextSpec;
    }

    /**
     * 获取GLSplitMenu布局信息
     *
     * @param context 上下文
     * @return GLSplitMenuSpec
     */
    public GLSplitMenuSpec getGLSplitMenuSpec(Context context) {
        // Also cached per instance, so a new GLWidgetSpec loads its own copy from the context it
        // is given.
        if (null == splitMenuSpec) {
            splitMenuSpec = new GLSplitMenuSpec(context);
        }
        return splitMenuSpec;
    }

    /**
     * GLSplitMenu布局
     */
    public static class GLSplitMenuSpec {

        //底部菜单image图标的最大尺寸
        public final int maxIconSize;

        //菜单项左padding
        public final int leftPadding;

        //菜单项上padding
        public final int topPadding;

        //容器左右padding
        public int containerLrPadding;

        //底部栏菜单原始尺寸
        public int containerHeight;

        public int photoPageHeight;

        public int photoPageLandHeight;

        //底部栏菜单当前尺寸
        public int currentHeight;

        //菜单项底部padding
        public int bottomPadding;

        //各item主icon的上padding
        public final int topDrawablePadding;

        //底部栏单个item左边图标与文字的间距
        public final int leftDrawablePadding;

        /**
         * getDimensionPixelSize converts each dimension resource to whole pixels for the context's
         * display density, so the values differ between devices and configurations.
         */
        public GLSplitMenuSpec(Context context) {
            Resources res = context.getResources();
            int splitMenuScreenWidth = res.getDisplayMetrics().widthPixels;
            //底部菜单总高度
            containerHeight = res.getDimensionPixelSize(R.dimen.picture3d_gl_split_menu_container_height);
            photoPageHeight = res
                    .getDimensionPixelSize(R.dimen.picture3d_gl_split_menu_photo_page_land_height);
            photoPageLandHeight = res
                    .getDimensionPixelSize(R.dimen.picture3d_gl_split_menu_photo_page_height);
            // currentHeight starts equal to containerHeight but is a separate field, so changing
            // one does not change the other.
            currentHeight = containerHeight;
            //容器左右padding
            containerLrPadding = res
                    .getDimensionPixelSize(R.dimen.picture3d_gl_split_menu_container_lr_padding);
            //底部菜单按钮图标最大尺寸
            maxIconSize = res.getDimensionPixelSize(R.dimen.picture3d_gl_split_menu_item_max_icon_size);
            // 每个菜单的宽度,暂时未用
            res.getDimensionPixelSize(R.dimen.picture3d_gl_split_menu_item_max_width);
            // topDrawablePadding and leftDrawablePadding are final and cannot be adjusted after
            // loading, unlike containerHeight or bottomPadding.
            topDrawablePadding = res.getDimensionPixelSize(R.dimen.picture3d_gl_split_menu_item_top_drawable_padding);
            leftDrawablePadding = res
                    .getDimensionPixelSize(R.dimen.picture3d_gl_split_menu_item_left_drawable_padding);
            leftPadding = res.getDimensionPixelSize(R.dimen.picture3d_gl_split_menu_item_left_padding);
            topPadding = res.getDimensionPixelSize(R.dimen.picture3d_gl_split_menu_item_top_padding);
            // 双行模式上padding，暂时未用
            res.getDimensionPixelSize(R.dimen.picture3d_gl_split_menu_item_double_lines_top_padding);
            // 底部菜单项padding值
            bottomPadding = res
                    .getDimensionPixelSize(R.dimen.picture3d_gl_split_menu_item_bottom_padding);
        }
    }

    /**
     * GLActionBar布局
     */
    public static class GLActionBarSpec {

        /**
         * 屏幕宽度
         */
        public int screenWidth;

        //ActionBar菜单的左边距，相对ActionBar的左边距
        public int menuItemsLeftMargin;

        //Action菜单的右边距，相对ActionBar的右边距
        public int menuItemsRightMargin;

        //横屏模式下菜单的左右边距
        public int menuItemsLandscapeSideMargin;

        //ActionBar菜单默认的顶边距
        public int menuItemsTopPadding;

        //ActionBar默认的顶边距
        public int topPadding;

        //ActionBar菜单的顶边距，是多窗口时的
        public int multiWindowTopPadding;

        //默认ActionBar菜单的高度
        public int menuItemsHeight;

        //标题位置调整值
        public int titleAdjustment;

        //ActionBar菜单项相对于顶部的间距
        public int menuItemsTopMargin;

        /**
         * Not loaded from resources; it starts at 0 and is left for callers to set.
         */
        public int extraOffset = 0;

        //标题最大宽度
        public final int titleMaxWidth;

        //标题padding
        public final int titlePadding;

        //单个菜单项最大宽度
        public final int menuItemMaxWidth;

        //单个菜单项最小宽度
        public final int menuItemMinWidth;

        //菜单项间距
        public final int menuItemSpacing;

        //返回标题左右padding
        public final int backTitleLrPadding;

        //标题距离顶部距离
        public final int titleMarginTop;

        //菜单项的分隔竖线宽
        public final int splitWidth;

        //菜单项的分隔竖线高
        public final int splitHeight;

        //菜单项的分隔竖线距离左边距
        public final int splitLeftPadding;

        //菜单项底部线离左边距
        public final int bottomDividerMarginLeft;

        //菜单项文字padding
        public final int menuItemTextPadding;

        /**
         * screenWidth is the display width in pixels at construction time. Because GLWidgetSpec
         * caches this object, a later change of display is not reflected here.
         */
        public GLActionBarSpec(Context context) {
            Resources res = context.getResources();
            screenWidth = res.getDisplayMetrics().widthPixels;
            menuItemsLeftMargin = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_menu_items_left_margin);
            menuItemsRightMargin = res
                    .getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_menu_items_right_margin);
            menuItemsLandscapeSideMargin = res
                    .getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_menu_items_margin_side_lr_in_landscape_mode);
            // menuItemsTopPadding, topPadding and multiWindowTopPadding are all loaded side by
            // side; nothing here chooses among them, which is left to the code reading the spec.
            menuItemsTopPadding = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_menu_items_default_top_padding);
            topPadding = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_default_top_padding);
            multiWindowTopPadding = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_multi_window_top_padding);
            menuItemsHeight = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_menu_items_default_height);
            titleAdjustment = res.getDimensionPixelSize(R.dimen.picture3d_photo_title_adjustment);
            //默认ActionBar菜单项相对于顶部的间距
            menuItemsTopMargin = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_menu_items_default_top_margin);
            menuItemSpacing = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_menu_item_spacing);
            titleMaxWidth = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_title_max_width);
            backTitleLrPadding = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_back_title_lr_padding);
            titlePadding = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_title_padding);
            titleMarginTop = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_title_margin_top);
            // 副标题顶部间距，暂未使用
            res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_sub_title_margin_top);
            splitWidth = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_split_width);
            splitHeight = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_split_height);
            splitLeftPadding = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_split_l_padding);
            bottomDividerMarginLeft = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_bottom_divider_margin_left);
            menuItemTextPadding = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_menu_item_text_padding);
            menuItemMaxWidth = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_menu_item_max_width);
            menuItemMinWidth = res.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_menu_item_min_width);

        }
    }

    /**
     * GLHintText布局
     */
    public static class GLHintTextSpec {

        //左边距
        public final int leftMargin;

        //右边距
        public final int rightMargin;

        /**
         * Both margins are final and fixed at construction.
         */
        public GLHintTextSpec(Context context) {
            Resources res = context.getResources();
            //左右边距
            leftMargin = res.getDimensionPixelSize(R.dimen.picture3d_gl_hint_text_left_margin);
            rightMargin = res.getDimensionPixelSize(R.dimen.picture3d_gl_hint_text_right_margin);
            //上边距，暂未使用
            res.getDimensionPixelSize(R.dimen.picture3d_gl_hint_text_margin_top);
        }
    }
}
