/*
 * Declares the contract between the sticker list view and its controller: the view receives its
 * controller through setUiController, the controller receives the list view and a StickerView
 * through setViews, and item clicks reach the controller as an index plus the current item.
 */
package com.oplus.gallery.photoeditor.editingvvm.pmsticker;

import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PmStickerContract {

    interface BaseView<T> {
        void setUiController(T controller);
    }

    interface StickerListView extends BaseView<UiController> {

        void displayStickers(@NotNull List<PmStickerItem> stickers);

        void scrollToPosition(int position);

        void selectByStickerItem(@NotNull PmStickerItem stickerItem);

        /**
         * Selection can come from an item or a list position; clearSelection removes it.
         */
        void selectByPosition(int position);

        void clearSelection();
    }

    interface UiController {

        void setViews(@NotNull StickerListView listView, @NotNull StickerView stickerView);

        /**
         * currentStickerItem may be null, so implementations must handle a click with no current
         * item.
         */
        void onStickerItemClicked(int index, @Nullable PmStickerItem currentStickerItem);
    }
}
