/*
 * Drives the filter sub-panel of the video editor. A tap on a filter icon is queued as a delayed
 * message, and only the last tap within the delay reaches the handler. The handler records the
 * position, updates the item's new-resource status, refreshes the list and applies the filter
 * through the view model. The view model is assigned only in createUIController, so the handler,
 * hide, cancel, done and click need that to have run first. cancel asks the view model to restore
 * the earlier filter and done commits it; each reports the stored position for tracking only when
 * the view model returns true.
 */
package com.oplus.gallery.videoeditorpage.video.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.resource.room.bean.FilterItem;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorFilterUIController;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorFilterViewModel;

/**
 * EditorFilterState
 */
public final class EditorFilterState extends VideoEditorBaseState
        implements EditorBaseUIController.OnIconClickListener<FilterItem> {
    /**
     * 状态名
     */
    public static final String TYPE_NAME = "EditorFilterState";

    private static final String TAG = "EditorFilterState";

    /**
     * 当前滤镜位置
     */
    public int position;

    /**
     * 处理滤镜切换的handler
     */
    public FilterChangeHandler handler = new FilterChangeHandler();

    /**
     * EditorFilterViewModel
     */
    public EditorFilterViewModel viewModel;

    /**
     * 处理滤镜切换消息的Handler
     */
    public class FilterChangeHandler extends Handler {
        /**
         * 绑定当前线程的Looper
         */
        public FilterChangeHandler() {
            // The field initializer runs on the thread that constructs the state, so filter
            // messages are handled on that thread's looper.
            super(Looper.myLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 10 is the only code that onIconClick sends; any other message is ignored.
            if (msg.what == 10) {
                int index = msg.arg1;
                FilterItem filterItem = (FilterItem) msg.obj;
                // A null item is logged and dropped before position changes, so position keeps the
                // last filter that really reached this point.
                if (filterItem == null) {
                    GLog.e(TAG, "handleMessage() MSG_CHANGE_FILTER filterItem is null.");
                    return;
                }
                // position is the index reported by the tracking calls in cancel, done and click.
                position = index;
                viewModel.updateItemNewResourceStatus(filterItem);
                ((EditorFilterUIController) getUIController()).notifyDataSetChanged();
                GLog.d(TAG, "handleMessage() MSG_CHANGE_FILTER position:" + index);
                // The sub-page click is tracked only when applyVideoFilter reports true, while the
                // filter-item event below is sent for every non-null tap.
                if (viewModel.applyVideoFilter(filterItem.convertFilterInfo())) {
                    VideoTrackHelper.trackVideoEditSubPageClickAction("4", String.valueOf(index));
                }
                VideoTrackHelper.trackVideoEditorClickFilterItemCommon(filterItem.getFilterId());
            }
        }
    }

    /**
     * 构造函数
     *
     * @param typeName          状态名
     * @param context           上下文
     * @param controlBarView    编辑面板
     */
    public EditorFilterState(String typeName, Context context, ControlBarView controlBarView) {
        super(typeName, context, controlBarView);
    }

    /**
     * 构造函数
     *
     * @param context           上下文
     * @param controlBarView    编辑面板
     */
    public EditorFilterState(Context context, ControlBarView controlBarView) {
        this(TYPE_NAME, context, controlBarView);
    }

    @Override
    public EditorBaseUIController createUIController() {
        viewModel = new ViewModelProvider((AppCompatActivity) mContext).get(EditorFilterViewModel.class);
        EditorBaseUIController elementUIController = new EditorFilterUIController(mContext,
                mControlBarView, this, 0, this);
        elementUIController.setOnIconClickListener(this);
        return elementUIController;
    }

    @Override
    public void hide(boolean isNeedAnimation) {
        super.hide(isNeedAnimation);
        // Statistics are reported before the queue is cleared, and the view model must already
        // exist here.
        viewModel.reportStatistics();
        if (handler != null) {
            // Dropping every pending message means a tap made less than 50 ms before hiding is
            // never applied.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void show(boolean isNeedAnimation, boolean isNeedReload) {
        super.show(isNeedAnimation, isNeedReload);
        // Syncs the play control with the player each time the panel is shown.
        onPlayStatusChange();
    }

    @Override
    public void cancel() {
        super.cancel();

        GLog.d(TAG, "cancel()");
        if (viewModel.restoreFilterState()) {
            VideoTrackHelper.trackVideoSubPageEditMenuClick("4", "2", String.valueOf(position), null);
        }
    }

    @Override
    public void done() {
        super.done();

        GLog.d(TAG, "done() ");
        if (viewModel.clickDoneButton()) {
            VideoTrackHelper.trackVideoSubPageEditMenuClick("4", "1", String.valueOf(position), null);
            FilterItem item = viewModel.getCurrentItem();
            if (item != null) {
                VideoTrackHelper.saveFilterOperation(item.getFilterId());
            }
        }
    }

    @Override
    public void click(View v) {
        if (v.getId() == R.id.editor_btn_play_and_time) {
            GLog.d(TAG, "click() editor_btn_play_and_time");
            // The reset flag is passed once and then cleared, so only the first play press after a
            // reset sees it as true.
            viewModel.clickPlayButton(mHaveReset);
            mHaveReset = false;
            VideoTrackHelper.trackVideoSubPageEditMenuClick("4", "3", String.valueOf(position), null);
        }
    }

    @Override
    public void onIconClick(View view, int index, FilterItem filterItem) {
        // 延迟发送并移除未处理的消息，快速连续点击时只应用最后一次
        Message message = handler.obtainMessage();
        message.what = 10;
        message.arg1 = index;
        message.obj = filterItem;
        // Example: taps at 0 ms and 30 ms. The second tap removes the first message, and only the
        // second is applied, at about 80 ms.
        handler.removeMessages(10);
        handler.sendMessageDelayed(message, 50L);
    }
}
