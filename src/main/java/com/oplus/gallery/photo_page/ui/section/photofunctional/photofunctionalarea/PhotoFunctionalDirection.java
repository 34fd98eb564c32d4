/*
 * Models the three layout directions as singleton types under one interface, so code can match a
 * direction by its type or by identity with INSTANCE.
 */
package com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea;

import org.jetbrains.annotations.NotNull;

/**
 * 功能区域方向
 * Start，作为第一个右对齐，超出屏幕就省略右侧，左侧靠近导航区域，显示对于用户更友好。
 * Center，作为中间位置，可以显示全，也可以左右侧，都需要响应省略
 * End，作为第2个右对齐，省略左侧，右侧靠近导航区域，显示对于用户更友好。
 */
@SuppressWarnings({"PMD"})
public interface PhotoFunctionalDirection {

    // The class has no equals override and keeps the default public constructor, so compare
    // against INSTANCE rather than creating new Start objects.
    final class Start implements PhotoFunctionalDirection {
        @NotNull
        public static final Start INSTANCE = new Start();

        /**
         * Returns the bare direction name instead of the default class-and-hash text.
         */
        @NotNull
        @Override
        public String toString() {
            return "Start";
        }
    }

    final class Center implements PhotoFunctionalDirection {
        @NotNull
        public static final Center INSTANCE = new Center();

        @NotNull
        @Override
        public String toString() {
            return "Center";
        }
    }

    final class End implements PhotoFunctionalDirection {
        @NotNull
        public static final End INSTANCE = new End();

        @NotNull
        @Override
        public String toString() {
            return "End";
        }
    }
}
