/*
 * Shows the list of text-enhance effects and turns taps into effect changes for the sheet.
 * onViewCreated builds the adapter from TextEnhanceConstant's entry list and focuses the origin
 * entry given by the state. A tap on a different item calls the sheet's EffectChangeListener, then
 * moves mCurrentIndex and keeps the old value in mPreviousIndex. The sheet reads getCurrentEntry
 * to drop outdated requests, and selectLastIndex rolls the selection back one step.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.effect;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.AnalyticsActionFunction;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.EnhanceMenuDataAdapter;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.TextEnhanceConstant;
import com.oplus.gallery.pictureeditorpage.app.enhance.processor.TextEnhanceEntry;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.common.adapter.BaseEditRecycleAdapter;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The text effect ui controller.
 *
 */
public class EditorEnhanceTextEffectUIController extends EditorBaseUIController {
    /**
     * The call back listener of the effect changed.
     */
    public EnhanceTextEffectSheet.EffectChangeListener mEffectChangeListener;

    public EnhanceMenuDataAdapter mMenuAdapter;

    public List<TextEnhanceEntry> mEntries;

    public TextEnhanceEntry mOriginTextEnhanceEntry;

    /**
     * Both indexes start at -1, meaning nothing is focused yet; mPreviousIndex holds only the one
     * selection before the latest change.
     */
    public int mPreviousIndex = -1;

    public int mCurrentIndex = -1;

    public PrioritySession mWorkerSession;

    /**
     * Constructor for EditorEnhanceTextEffectUIController.
     *
     * @param pictureContext the context of the picture editor
     * @param rootView the root view.
     * @param state the state this controller belongs to.
     */
    public EditorEnhanceTextEffectUIController(PictureContext pictureContext, ViewGroup rootView, EditorBaseState state) {
        super(pictureContext, rootView, state);
        // Registers the horizontal list id in the base class's reconfigure list; it is the same
        // list view found in onViewCreated.
        mReconfigureViewIds = CollectionsKt.listOf(R.id.horizontal_list);
        mWorkerSession = pictureContext.getWorkerSession();
    }

    /**
     * mCurrentIndex is stored even before onViewCreated finds the list view; the focus position is
     * passed to the view only when it exists.
     */
    public final void setFocusedIndex(int index) {
        mCurrentIndex = index;
        if (mListView != null) {
            mListView.setKeepFocusItemPosition(index);
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();
        // Clears the worker session taken from the picture context after the base teardown.
        mWorkerSession.clear();
    }

    /**
     * Get current Entry.
     *
     * @return The Entry.
     */
    public TextEnhanceEntry getCurrentEntry() {
        // Returns null when no list exists or mCurrentIndex is not below its size, e.g. index 5
        // with 5 entries.
        if (mEntries != null && mEntries.size() > mCurrentIndex) {
            return mEntries.get(mCurrentIndex);
        }
        return null;
    }

    @Override
    public int getTitle() {
        return R.string.picture3d_enhance_text_enhance;
    }

    @Override
    public int getToolbarLayoutId(@NonNull final AppUiResponder.AppUiConfig config) {
        return EditorUIConfig.isEditorLandscape(config) ? R.layout.picture3d_enhance_text_efffect_toolbar_landscape :
                R.layout.picture3d_enhance_text_efffect_toolbar;
    }

    @Override
    public boolean isComparable() {
        return false;
    }

    @Override
    public void onViewCreated() {
        mListView = mToolBarContainer.findViewById(R.id.horizontal_list);

        mEntries = TextEnhanceConstant.getTextEnhanceEntryList();
        mMenuAdapter = new EnhanceMenuDataAdapter(mContext, mEntries);
        mMenuAdapter.setFastClickEnabled(true);
        mMenuAdapter.setItemClickListener(new BaseEditRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                final TextEnhanceEntry entry = (TextEnhanceEntry) data;
                // Tapping the item that is already focused does nothing, not even a tracking
                // event.
                if (position != mCurrentIndex) {
                    if (mEffectChangeListener != null) {
                        // The listener runs before mCurrentIndex changes, and the sheet's posted
                        // task later compares against the updated index. Without a listener the
                        // indexes stay put, but the tap is still tracked.
                        mEffectChangeListener.onEffectChange(entry);
                        mPreviousIndex = mCurrentIndex;
                        mCurrentIndex = position;
                        if (mListView != null) {
                            mListView.setKeepFocusItemPosition(position);
                        }
                    }
                    PictureEditTrackHelper.addSubEditPageAction("enhance_effect", String.valueOf(entry.getType()));
                    PictureEditTrackHelper.onEnhanceTextPageSubClick("enhance");
                }
            }

            @Override
            public void onItemUnSelected(int positon) {
            }

            @Override
            public void onItemSelected(View view, int i, Object data) {
                TextEnhanceEntry entry = (TextEnhanceEntry) data;
            }
        });

        // Queues an AnalyticsActionFunction built from this controller on the worker session
        // before the list is filled.
        mWorkerSession.submit(new AnalyticsActionFunction(this, 6));
        int originIndex = mEntries.indexOf(mOriginTextEnhanceEntry);
        // If the origin entry is not in the list, focus falls back to the first entry: indexOf
        // gives -1, so index becomes 0.
        int index = originIndex == -1 ? 0 : originIndex;
        setFocusedIndex(index);
        mMenuAdapter.setSelection(index);
        mListView.setAdapter(mMenuAdapter);
    }

    /**
     * Notice adapter to select the last entry.
     */
    public void selectLastIndex() {
        // Makes the previous index current again and selects it. For example, previous 1 and
        // current 3 become current 1 with item 1 selected. mPreviousIndex is left unchanged, so a
        // second call selects the same item.
        setFocusedIndex(mPreviousIndex);
        mMenuAdapter.setSelection(mCurrentIndex);
    }

    /**
     * Set the effect change listener for EnhanceTextEffectSheet.
     *
     * @param listener The listener.
     */
    public void setEffectChangeListener(EnhanceTextEffectSheet.EffectChangeListener listener) {
        this.mEffectChangeListener = listener;
    }

    /**
     * Set the origin type of picture.
     *
     * @param entry The origin entry.
     */
    public void setOriginTextEnhanceEntry(TextEnhanceEntry entry) {
        mOriginTextEnhanceEntry = entry;
    }
}
