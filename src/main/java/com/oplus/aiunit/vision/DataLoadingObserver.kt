/*
 * Observes two kinds of values for a PhotoDataLoadingViewModel, chosen by eventKind: input
 * arguments (kind 0) and page operation state (any other kind). For input, it clears the focus
 * hint, builds a data key, swaps the view model's data session and share session, sets the new
 * focus, and tells the decider whether the focus hint was created or resumed. It then asks the
 * page to disable background data. For page operations, it derives a loading mode from the two
 * disable flags and passes it to the decider.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.Observer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.framework.abilities.data.DataKeyTool
import com.oplus.gallery.photo_page.viewmodel.dataloading.DataLoadingDecider
import com.oplus.gallery.photo_page.viewmodel.dataloading.DataLoadingMode
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState

private const val TAG = "PhotoDataLoadingViewModel"
/**
 * Only this value selects the input branch; every other eventKind is treated as a page operation
 * event.
 */
private const val EVENT_KIND_INPUT_DATA = 0
private const val PATH_STR = "path_str"
private const val SCOPE_GLOBAL = "scope_global"
private const val OPERATION_TOKEN_DATA_LOADING_RELOAD = "operator_token_data_loading_reload"

/**
 * 数据加载 ViewModel 的监听
 */
class DataLoadingObserver(
    private val dataLoadingViewModel: PhotoDataLoadingViewModel,
    private val eventKind: Int
) : Observer<Any?> {

    /**
     * Branches on the eventKind fixed at construction, so one observer instance handles one kind
     * of value; a value of the wrong type throws ClassCastException at the cast.
     */
    override fun onChanged(value: Any?) {
        when (eventKind) {
            // 初始化数据信息
            EVENT_KIND_INPUT_DATA -> {
                val dataSource = value as PhotoInputArgumentsViewModel.DataSource
                GLog.i(TAG, null, InitPhotoDataLog(dataSource))
                // 清空加载焦点
                dataLoadingViewModel.focusHintLiveData.setOrPostValue(null)
                // 构建数据唯一标识 dataKey
                val extra = dataSource.extra
                // An empty set path is not written, so the data key is then built without a path
                // entry.
                if (dataSource.setPath.isNotEmpty()) {
                    extra.putString(PATH_STR, dataSource.setPath)
                }

                val dataKey = DataKeyTool.buildDataKey(
                    dataSource.modelType,
                    extra,
                    SCOPE_GLOBAL
                )
                // 关闭已有的 data session
                dataLoadingViewModel.dataSession?.let {
                    dataLoadingViewModel.dataAbility?.data?.closeSession(it)
                }
                // 初始化以及注册数据会话
                dataLoadingViewModel.dataSession =
                    dataLoadingViewModel.dataAbility?.data?.getSession(dataKey)
                // The elvis branch logs when dataSession is null, since the safe call then yields
                // null and no listener is registered.
                dataLoadingViewModel.dataSession?.registerContentChangedListener(
                    dataLoadingViewModel.contentChangedListener
                ) ?: GLog.i(TAG, null, InitPhotoDataFailureLog(dataLoadingViewModel))
                // 没有数据会话的话，就不进行数据注册的操作
                dataLoadingViewModel.dataSession ?: GLog.i(TAG, null, PhotoDataRegisterLog)

                // 初始化以及注册分享会话
                dataLoadingViewModel.shareSession =
                    dataLoadingViewModel.dataAbility?.share?.findSession(dataSource.shareId)
                dataLoadingViewModel.shareSession
                    ?: GLog.i(TAG, null, InitPhotoDataShareFailureMessage(dataLoadingViewModel))

                // 判断聚焦是否是初次创建
                val createFocusHint = dataLoadingViewModel.focusId == null

                val itemPath = dataSource.itemPath
                // Both fields are assigned before applyPendingFocus is called, so they already
                // hold the new item path when it runs.
                dataLoadingViewModel.pendingFocus = true
                dataLoadingViewModel.focusId = itemPath
                dataLoadingViewModel.applyPendingFocus()
                // 让决策器更新状态值
                if (createFocusHint) {
                    dataLoadingViewModel.dataLoadingDecider.notifyEvent(
                        DataLoadingDecider.StateEvent.CreateFocusHintEvent
                    )
                } else {
                    dataLoadingViewModel.dataLoadingDecider.notifyEvent(
                        DataLoadingDecider.StateEvent.ResumeFocusHintEvent
                    )
                }
                // 禁用后台数据刷新
                dataLoadingViewModel.pageViewModel.pageManagement.requestPageOperation(
                    PageOperationState.DisableDataInBackground,
                    OPERATION_TOKEN_DATA_LOADING_RELOAD
                )
            }

            else -> {
                // A null operation is only logged and leaves the decider unchanged.
                val operation = value as PageOperationState?
                if (operation == null) {
                    GLog.i(TAG, null, LoadingModeLogger)
                } else {
                    val disableInForeground =
                        operation.contains(PageOperationState.DisableDataInForeground)
                    val disableDataInBackground =
                        operation.contains(PageOperationState.DisableDataInBackground)

                    // Each disable flag is inverted into an enabled flag; for example, an
                    // operation containing only DisableDataInBackground gives getMode(true,
                    // false).
                    val mode = DataLoadingMode.getMode(
                        !disableInForeground,
                        !disableDataInBackground
                    )
                    GLog.i(
                        TAG, null, DataLoadingModeUpdateMessage(
                            mode,
                            operation,
                            disableInForeground,
                            disableDataInBackground
                        )
                    )
                    dataLoadingViewModel.dataLoadingDecider.notifyEvent(
                        DataLoadingDecider.StateEvent.DataLoadingModeEvent(mode)
                    )
                    // The decider state is read after the mode event, so focus suppression is
                    // updated only when that event leaves a reload pending.
                    if (dataLoadingViewModel.dataLoadingDecider.state.pendingLoadState.hasPendingReload) {
                        GLog.i(TAG, null, UpdateDataLoadingModeLog)
                        dataLoadingViewModel.updateFocusSuppression()
                    }
                }
            }
        }
    }
}
