/*
 * Supplies the view shown on a cast presentation screen and routes incoming cast actions to that
 * view and its view model. The caller sets the source data and the play callbacks. A lifecycle
 * owner and a view model bound to that owner's store are created lazily, and the content view is
 * built on the first getContent call with a ViewGroup root. Lifecycle events arrive as actions and
 * are handled on the UI dispatcher: create loads the source data and links LiveData to the
 * callbacks, and destroy tears the view down. The sourceDataChangedConsumed flag makes each source
 * data set reach the view model once, until setSourceData runs again.
 */
package com.oplus.gallery.cast_page

import android.app.Application
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.oplus.gallery.cast_page.ui.PresentationContentView
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel
import com.oplus.gallery.cast_page.viewmodel.PresentationOwner
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cast.ICastAction
import com.oplus.gallery.framework.abilities.cast.ICastCustomContent
import com.oplus.gallery.framework.abilities.cast.PlayInfo
import com.oplus.gallery.framework.abilities.cast.PlayState
import com.oplus.gallery.framework.abilities.cast.SourceData
import com.oplus.gallery.framework.abilities.cast.action.LifeCycleEventAction
import com.oplus.gallery.framework.abilities.cast.action.PageScrollAction
import com.oplus.gallery.framework.abilities.cast.action.PageSnapbackAction
import com.oplus.gallery.framework.abilities.cast.action.PlayerOperationAction
import com.oplus.gallery.framework.abilities.cast.action.SnapbackFrom
import com.oplus.gallery.framework.abilities.cast.action.TransformAction
import com.oplus.gallery.framework.abilities.cast.action.UpdateContentAction
import com.oplus.gallery.framework.abilities.cast.action.CommonAction
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PresentationCustomContent : ICastCustomContent {
    /**
     * False means the current source data has not yet been pushed to the view model. setSourceData
     * clears it, and reloadSourceData sets it only after pushing non-null data.
     */
    private var sourceDataChangedConsumed = false
    private var contentView: PresentationContentView? = null
    private val owner by lazy {
        PresentationOwner()
    }
    private val viewModel by lazy {
        // The factory casts the global context to Application, so that context must be an
        // Application instance.
        ViewModelProvider(owner.viewModelStore, object : ViewModelProvider.AndroidViewModelFactory(ContextGetter.context as Application) {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val viewModel = super.create(modelClass)
                // A model that is a LifecycleObserver is registered on the owner's lifecycle, so
                // it also sees the events forwarded through onLifeCycleEventHandle. ON_DESTROY
                // removes it again.
                if (viewModel is LifecycleObserver) {
                    owner.lifecycle.addObserver(viewModel)
                }
                return viewModel
            }
        })[PresentationContentViewModel::class.java]
    }
    private var currentSourceData: SourceData? = null
    private var currentPlayStateCallback: ((PlayState) -> Unit)? = null
    private var currentPlayInfoCallback: ((PlayInfo) -> Unit)? = null

    override fun getSourceData(): SourceData? = currentSourceData

    override fun setSourceData(sourceData: SourceData?) {
        // The flag is cleared before the data is stored, so the next ON_CREATE, ON_START or
        // UpdateContentAction pushes this data even if it equals the previous set.
        sourceDataChangedConsumed = false
        currentSourceData = sourceData
    }

    override fun getPlayStateCallback(): ((PlayState) -> Unit)? = currentPlayStateCallback

    override fun setPlayStateCallback(playStateCallback: ((PlayState) -> Unit)?) {
        currentPlayStateCallback = playStateCallback
    }

    override fun getPlayInfoCallback(): ((PlayInfo) -> Unit)? = currentPlayInfoCallback

    override fun setPlayInfoCallback(playInfoCallback: ((PlayInfo) -> Unit)?) {
        currentPlayInfoCallback = playInfoCallback
    }

    private fun reloadSourceData() {
        if (sourceDataChangedConsumed) {
            GLog.d(TAG, "reloadSourceData sourceDataChangedConsumed=true no need reload")
            return
        }
        // When the data is null the flag stays false, so a later ON_START or UpdateContentAction
        // tries again.
        sourceData?.run {
            GLog.d(TAG, "reloadSourceData sourceData=$this")
            viewModel.resetSourceData(this)
            sourceDataChangedConsumed = true
        } ?: GLog.d(TAG, "reloadSourceData sourceData is null")
    }

    /**
     * For a ViewGroup root, the same containerView is returned on every call until ON_DESTROY
     * clears contentView. Any other root gets a fresh placeholder instead.
     */
    override fun getContent(rootView: View): View {
        if (rootView is ViewGroup) {
            if (contentView == null) {
                contentView = PresentationContentView(owner, viewModel, rootView)
            }
            contentView?.let {
                return it.containerView
            }
        }
        // The placeholder is an empty red vertical layout that is not tied to the view model.
        return LinearLayout(rootView.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.RED)
        }
    }

    override fun onCastActionHandle(action: ICastAction, result: ((Int, ICastAction, String?) -> Unit)?) {
        when (action) {
            is LifeCycleEventAction -> {
                // With the immediate dispatcher, the block runs inline when the caller is already
                // on the main thread and is posted otherwise. The owner receives the event only
                // after the local handling below.
                AppScope.launch(Dispatchers.UI.immediate) {
                    when (action.event) {
                        Lifecycle.Event.ON_CREATE -> {
                            GLog.d(TAG, "onCreate")
                            contentView?.onCreate()
                            reloadSourceData()
                            // Observers are added on each ON_CREATE. The callbacks are read at
                            // each emission, so one set after creation is still used, and null
                            // values are skipped.
                            viewModel.playInfoLiveData.observe(owner) { it?.let { info -> playInfoCallback?.invoke(info) } }
                            viewModel.playStateLiveData.observe(owner) { it?.let { state -> playStateCallback?.invoke(state) } }
                        }

                        Lifecycle.Event.ON_START -> {
                            GLog.d(TAG, "onStart")
                            reloadSourceData()
                        }

                        Lifecycle.Event.ON_DESTROY -> {
                            GLog.d(TAG, "onDestroy")
                            contentView?.onDestroy()
                            contentView = null
                            owner.lifecycle.removeObserver(viewModel)
                            // Clearing the store calls onCleared on the models it holds.
                            // contentView is set to null first, so the next getContent builds a
                            // new view.
                            owner.viewModelStore.clear()
                        }

                        else -> GLog.d(TAG, "onCastActionHandle no need to handle the event:${action.event}")
                    }

                    owner.onLifeCycleEventHandle(action.event)
                }
            }

            is PlayerOperationAction -> {
                AppScope.launch(Dispatchers.UI.immediate) {
                    contentView?.onPlayerOperationHandle(
                        action.operation,
                        action.seekToPosition.toLong(),
                        action.startPosition.toLong()
                    )
                }
                // The result code 0 is reported right away, so when called off the main thread it
                // may arrive before the scheduled operation runs.
                result?.invoke(0, action, null)
            }

            is UpdateContentAction -> {
                // The first update after new source data reloads everything. Later updates only
                // move the selection to action.slot.
                if (!sourceDataChangedConsumed) {
                    reloadSourceData()
                } else {
                    // Source data already loaded, only update the selected slot
                    contentView?.updateSlotSelection(action.slot)
                }
            }

            is TransformAction -> {
                viewModel.transform(action)
                // Success is reported with an empty message here, while PlayerOperationAction
                // passes null.
                result?.invoke(0, action, "")
            }

            is PageScrollAction -> {
                viewModel.scrollPage(action.position, action.positionOffset)
            }

            is PageSnapbackAction -> {
                // Only snapbacks caused by rotation move the view model's page. Others are
                // ignored.
                if (action.from == SnapbackFrom.ROTATE) {
                    viewModel.snapbackPage(action.position)
                }
            }

            is CommonAction<*, *> -> {
                when (action.key) {
                    // A null or non-Boolean value falls back to true. Keys other than
                    // KEY_CAN_REFRESH_DATA are ignored.
                    KEY_CAN_REFRESH_DATA -> viewModel.isActive = action.value as? Boolean ?: true
                }
            }

            else -> GLog.d(TAG, "onCastActionHandle no need to handle the action:$action")
        }
    }

    private companion object {
        private const val TAG = "PresentationCustomContent"
        private const val KEY_CAN_REFRESH_DATA = "key_can_refresh_data"
    }
}
