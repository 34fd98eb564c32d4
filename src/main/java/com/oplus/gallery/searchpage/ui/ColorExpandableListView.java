/*
 * ExpandableListView whose only addition is scrollToLayoutGridContent. It computes the bottom edge
 * of a guide view and, when the content view's top is positive, posts a delayed scroll runnable
 * for that distance.
 */
package com.oplus.gallery.searchpage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.oplus.aiunit.vision.FocusScrollDelegateRunnable;
import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * 可折叠列表控件
 */
public class ColorExpandableListView extends ExpandableListView {
    /**
     * Delay in milliseconds before the scroll runnable is run.
     */
    public static final int DELAY_MILLIS = 5;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ColorExpandableListView(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性对象
     */
    public ColorExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param attrs        属性对象
     * @param defStyleAttr Theme中的属性
     */
    public ColorExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 延迟滚动到网格内容位置，滚动距离为引导布局的底部位置
     *
     * @param layoutGuide 引导布局
     * @param layoutContent 内容布局
     */
    public void scrollToLayoutGridContent(View layoutGuide, View layoutContent) {
        if (layoutGuide == null) {
            GLog.d("ColorExpandableListView", "scrollToLayoutGridContent, layoutGuide is null");
            return;
        }
        int height = layoutGuide.getHeight();
        int top = layoutGuide.getTop();
        // The distance is the guide's bottom in parent coordinates, floored at zero. Example: top
        // -40 and height 30 give 0.
        int distance = Math.max(0, top + height);
        GLog.d("ColorExpandableListView", "scrollToLayoutGridContent,distance: ".concat(String.valueOf(distance)));

        // 仅当内容布局顶部位置大于0时滚动
        int contentTop = layoutContent.getTop();
        // layoutContent is dereferenced without a check, so it must be non-null.
        if (contentTop <= 0) {
            return;
        }
        // postDelayed runs the runnable on this view's UI thread after DELAY_MILLIS. It is built
        // with this list, the distance and the value 18.
        postDelayed(new FocusScrollDelegateRunnable(this, distance, 18), DELAY_MILLIS);
    }
}
