/*
 * Click listener that runs a supplied Kotlin no-argument function when clicked, whatever the view;
 * a null function makes the click do nothing.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment;

import kotlin.jvm.functions.Function0;

/**
 * 点击时执行传入的函数
 */
public final class FunctionClickListener implements View.OnClickListener {
    public final Function0 action;
    /**
     * Branch selector for onClick; type 0, type 1 and any other value behave the same way,
     * invoking the action if it is present.
     */
    public final int type;

    public FunctionClickListener(Function0 action, int type) {
        this.type = type;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                Function0 action = this.action;
                TemplateFragment.Companion companion = TemplateFragment.Companion;
                if (action != null) {
                    // The function's return value is discarded.
                    action.invoke();
                    return;
                }
                return;
            }
            case 1: {
                Function0 action = this.action;
                TemplateFragment.Companion companion = TemplateFragment.Companion;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
            }
            default: {
                Function0 action = this.action;
                TemplateFragment.Companion companion = TemplateFragment.Companion;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
            }
        }
    }
}
