/*
 * Shows toasts through one shared Toast instance, so each new message cancels the toast this class
 * showed before it. Every show path calls createToast to cancel the old toast and build a fresh
 * one. It then sets the text, the duration and, for the bottom variant, the gravity before
 * showing. Exceptions raised in these steps are caught and logged, not thrown. The convenience
 * methods use ContextGetter.context, and reset cancels and drops the shared toast.
 */
package com.oplus.gallery.standard_lib.ui.util;

import android.content.Context;
import android.text.BidiFormatter;
import android.view.Gravity;
import android.widget.Toast;

import com.oplus.aiunit.vision.op;
import com.oplus.aiunit.vision.ExceptionLogQuoteUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.Locale;

/**
 * 封装的吐丝工具类
 */
public class ToastUtil {
    /**
     * The last toast created here. It is null before the first show and after reset, and each show
     * overwrites it.
     */
    public static Toast sToast;

    /**
     * 创建吐丝
     * 如果原来正在显示,就调用cancel
     *
     * @param context context
     */
    public static void createToast(Context context) {
        Toast toast = sToast;
        if (toast != null) {
            toast.cancel();
        }
        // The text starts empty, and every caller sets the real text right after.
        sToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    /**
     * 设置displayString
     *
     * @param context        context
     * @param displayStrID   最新的string资源id
     * @param displayTerm    Toast.LENGTH_LONG或Toast.LENGTH_SHORT
     */
    public static void showResourceToast(Context context, int displayStrID, int displayTerm) {
        // Resource id 0 is never a valid resource, so the call returns without cancelling a toast
        // already on screen.
        if (0 == displayStrID) {
            return;
        }
        try {
            createToast(context);
            sToast.setText(displayStrID);
            sToast.setDuration(displayTerm);
            sToast.show();
        } catch (Exception e) {
            op.y("showToast, e=", e, "ToastUtil");
        }
    }

    /**
     * 设置displayString相当于原Toast.makeText(context,displayText,dishplayTerm).show
     *
     * @param context     context
     * @param displayText 最新的display内容
     * @param displayTerm Toast.LENGTH_LONG或Toast.LENGTH_SHORT
     */
    public static void showTextToast(Context context, CharSequence displayText, int displayTerm) {
        try {
            createToast(context);
            sToast.setText(displayText);
            sToast.setDuration(displayTerm);
            sToast.show();
        } catch (Exception e) {
            op.y("showToast, e=", e, "ToastUtil");
        }
    }

    /**
     * 主动释放Toast资源
     */
    public static void reset() {
        Toast toast = sToast;
        if (toast != null) {
            // The toast is cancelled before the reference is dropped, so a visible toast is not
            // left showing with no way to reach it.
            toast.cancel();
            sToast = null;
        }
    }

    /**
     * 显示一个resource长时间Toast
     *
     * @param displayStrID 最新的string资源id
     */
    public static void showLongToast(int displayStrID) {
        showResourceToast(ContextGetter.context, displayStrID, Toast.LENGTH_LONG);
    }

    /**
     * 显示一个resource短时间Toast
     *
     * @param displayStrID 最新的string资源id
     */
    public static void showShortToast(int displayStrID) {
        showResourceToast(ContextGetter.context, displayStrID, Toast.LENGTH_SHORT);
    }

    /**
     * 显示一个text长时间Toast
     *
     * @param displayText 最新的display内容
     */
    public static void showLongToast(CharSequence displayText) {
        showTextToast(ContextGetter.context, displayText, Toast.LENGTH_LONG);
    }

    /**
     * 显示一个text短时间Toast
     *
     * @param displayText 最新的display内容
     */
    public static void showShortToast(CharSequence displayText) {
        showTextToast(ContextGetter.context, displayText, Toast.LENGTH_SHORT);
    }

    /**
     * 显示一个短时间Toast,用于显示和排除方向相关的UI文案, 可能是左边，也可能是右边。
     * 逻辑文案 转 显示文案
     *
     * @param displayID 资源id
     */
    public static void showShortBidirectionalToast(int displayID) {
        // The string is resolved first, so an unknown id throws here, outside the catch in
        // showTextToast.
        String label = ContextGetter.context.getString(displayID);
        showShortBidirectionalToast(label);
    }

    /**
     * 显示一个短时间Toast,用于显示和排除方向相关的UI文案, 可能是左边，也可能是右边。
     * 逻辑文案 转 显示文案
     *
     * @param displayText 链式调用 Unicode编码 的文本
     */
    public static void showShortBidirectionalToast(CharSequence displayText) {
        // unicodeWrap adds directional marks based on the default locale's direction. Text whose
        // direction differs from the UI, such as a left-to-right name in a right-to-left layout,
        // then keeps its order.
        CharSequence displayLabel = BidiFormatter.getInstance(Locale.getDefault()).unicodeWrap(displayText);
        showShortToast(displayLabel);
    }

    /**
     * 显示底部Toast
     *
     * @param displayText  最新的display内容
     * @param bottomOffset 距离底部的偏移
     */
    public static void showShortBottomToast(CharSequence displayText, int bottomOffset) {
        Context context = ContextGetter.context;
        try {
            createToast(context);
            sToast.setText(displayText);
            sToast.setDuration(Toast.LENGTH_SHORT);
            // Anchored at the bottom with x offset 0, so the toast sits bottomOffset pixels above
            // the bottom edge.
            sToast.setGravity(Gravity.BOTTOM, 0, bottomOffset);
            sToast.show();
        } catch (Exception e) {
            // Unlike the other show methods, a failure here is passed to
            // ExceptionLogQuoteUtils.logError.
            ExceptionLogQuoteUtils.logError("showBottomToast, e=", e, "ToastUtil");
        }
    }
}
