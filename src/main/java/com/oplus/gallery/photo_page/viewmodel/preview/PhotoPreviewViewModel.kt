/*
 * Keeps track of which media items the user has selected while the photo page runs in preview
 * mode, and enforces selection limits that come from the page's input arguments. Each MediaItem is
 * turned into the path of its original item, which serves as the selection key. onCreate sets up
 * the selection model, either at once or when the data source arrives. Select and unselect calls
 * then change the model. The model's listener publishes the new count through selectedCount, and
 * onDestroy removes both the listener and the data-source observer.
 */
package com.oplus.gallery.photo_page.viewmodel.preview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionListener
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.viewmodel.limit.SelectLimitType
import com.oplus.gallery.business_lib.viewmodel.limit.SizeLimit
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.photo_page.helper.PhotoDataHelper
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

class PhotoPreviewViewModel(override val pageViewModel: PhotoViewModel) : PhotoSubViewModel(pageViewModel) {

    /**
     * Written only by the selection listener, so observers see the model's count after each
     * per-item change; it has no value before the first change.
     */
    private val selectedCountData = MutableLiveData<Int>()
    val selectedCount: LiveData<Int> get() = selectedCountData

    /**
     * Reads the count directly from the model on each access rather than from selectedCountData.
     * For example, 3 selected gives the plural string with quantity 3 and argument 3, and 0 gives
     * the plain select-image title. A negative count is logged and falls back to the same title.
     */
    val previewTitle: String
        get() {
            val selectedCount = selectionModel.getSelectedItemCount()
            return if (selectedCount > 0) {
                pageViewModel.context.resources.getQuantityString(
                    R.plurals.base_title_has_select,
                    selectedCount, selectedCount
                )
            } else if (selectedCount == 0) {
                pageViewModel.context.resources.getString(R.string.base_title_select_image)
            } else {
                GLog.e(TAG) { "[getPreviewTitle] error, count:$selectedCount " }
                pageViewModel.context.resources.getString(R.string.base_title_select_image)
            }
        }

    /**
     * Keyed by Path; its backing data and limit rules are installed by initSelectionModel, so
     * selection calls before that run against an uninitialised model.
     */
    private val selectionModel: ISelectionModel<Path> =
        PathQuickSelectionModel()

    /**
     * Resolving through the original item means every view of the same media maps to one key. Null
     * is logged here, and each caller then returns early.
     */
    private fun getSelectionPath(item: MediaItem): Path? {
        return item.toOriginalItem()?.path
            ?: (GLog.e(TAG) { "[getSelectionItemPath] mediaItem:$item toOriginalItem is null, so return null" }
                .let { null })
    }
    /**
     * Only these four limit types produce a refusal toast in selectItem; any other type reported
     * for a path lets the selection go ahead.
     */
    private val allowedLimitTypes by lazy {
        listOf(
            SelectLimitType.LIMIT_MAX_COUNT,
            SelectLimitType.LIMIT_MAX_SIZE,
            SelectLimitType.LIMIT_SINGLE_IMAGE_SIZE,
            SelectLimitType.LIMIT_SINGLE_VIDEO_SIZE
        )
    }

    private val selectionListener = object : OnSelectionListener<Path> {
        override fun onSelectItemChange(position: Int, selected: Boolean) {
            GLog.d(TAG) {
                "[onSelectItemChange] position:$position selected:$selected"
            }
            // Takes the count from the model instead of adjusting a local counter, so the LiveData
            // cannot drift from the model.
            selectedCountData.setOrPostValue(selectionModel.getSelectedItemCount())
        }

        // Only logs; the published count is driven by onSelectItemChange alone.
        override fun onSelectionChange(item: Path?, state: NotifyState) {
            GLog.d(TAG) {
                "[onSelectItemChange] item:${PathMask.mask(item?.toString())} state:$state"
            }

        }
    }

    override fun onCreate() {
        super.onCreate()
        // The same preview check guards onDestroy, so nothing is registered or removed outside
        // preview mode.
        if (!isPreviewMode) {
            return
        }
        // If the data source is already present, the model is initialised now and the observer is
        // never attached; otherwise initialisation waits for the first non-null emission.
        pageViewModel.inputArguments.dataSource.value?.let {
            initSelectionModel(it.selectionDataId)
            return
        }
        // observeForever has no lifecycle owner, which is why onDestroy has to remove this
        // observer explicitly.
        pageViewModel.inputArguments.dataSource.observeForever(dataSourceObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isPreviewMode) {
            return
        }
        selectionModel.unregisterOnSelectionListener(selectionListener)
        pageViewModel.inputArguments.dataSource.removeObserver(dataSourceObserver)
    }

    /**
     * Order matters: the selection data is created before the listener is registered, and limit
     * rules are applied last. The rules come from the current data source, so a missing config
     * leaves the model without limits and only logs.
     */
    fun initSelectionModel(selectionDataId: Int) {
        selectionModel.createSelectionData(selectionDataId)
        selectionModel.registerOnSelectionListener(selectionListener)
        pageViewModel.inputArguments.dataSource.value?.selectionLimitConfig?.let { config ->
            selectionModel.setSelectLimitRules(
                buildMap<SelectLimitType, SizeLimit> {
                    // The count limit is an Int widened to Long to fit SizeLimit; the three size
                    // limits are passed unchanged.
                    put(
                        SelectLimitType.LIMIT_MAX_COUNT,
                        SizeLimit(config.selectCountLimit.toLong())
                    )
                    put(
                        SelectLimitType.LIMIT_MAX_SIZE,
                        SizeLimit(config.selectSizeLimit)
                    )
                    put(
                        SelectLimitType.LIMIT_SINGLE_VIDEO_SIZE,
                        SizeLimit(config.selectSingleVideoSizeLimit)
                    )
                    put(
                        SelectLimitType.LIMIT_SINGLE_IMAGE_SIZE,
                        SizeLimit(config.selectSingleImageSizeLimit)
                    )
                }
            )
        } ?: GLog.e(TAG) { "[initSelectionModel] inputArguments.dataSource.selectionLimitConfig is null, can not setSelectLimitRules" }
    }

    private val isPreviewMode: Boolean
        get() = PhotoDataHelper.isPreviewType(pageViewModel.inputArguments.features.value?.photoType)

    /**
     * Called for every data source the LiveData emits; null emissions are ignored.
     */
    private val dataSourceObserver = Observer<PhotoInputArgumentsViewModel.DataSource> { dataSource ->
        dataSource?.let {
            initSelectionModel(it.selectionDataId)
        }
    }

    /**
     * getItemSelectLimitType reports which limit, if any, the path would hit. Only a type outside
     * allowedLimitTypes reaches selectionModel.selectItem. For one of the four types, a missing
     * config gives true with no toast, and a present config gives false plus a message. For
     * example, LIMIT_MAX_COUNT with selectCountLimit 9 builds the max-count toast with 9.
     */
    fun selectItem(position: Int, mediaItem: MediaItem) {
        val path = getSelectionPath(mediaItem) ?: (
                GLog.e(TAG) {
                    "[selectItem] position:$position path is null, can not select item"
                }.let {
                    return
                })
        GLog.d(TAG) { "[selectItem] position:$position path:$path" }

        // Yields a pair of (passed, toast message); the early returns leave the run block, not the
        // method.
        val (checkResult, checkResultMsg) = run {
            val type = selectionModel.getItemSelectLimitType(path)
            if (!(allowedLimitTypes.contains(type))) {
                selectionModel.selectItem(position, path)
                return@run true to ""
            }
            val config = pageViewModel.inputArguments.dataSource.value?.selectionLimitConfig
            if (config == null) {
                GLog.i(TAG) {
                    "[selectItem] selectionLimitConfig is null, no toast message"
                }
                return@run true to ""
            }
            val checkResultMsg = when (type) {
                SelectLimitType.LIMIT_MAX_COUNT -> pageViewModel.context.getString(
                    R.string.base_select_max_count_limit_toast,
                    config.selectCountLimit
                )

                // Byte limits are turned into display text by FilePathUtils.getUnitValue before
                // formatting.
                SelectLimitType.LIMIT_MAX_SIZE -> pageViewModel.context.getString(
                    R.string.base_select_max_size_limit_toast,
                    FilePathUtils.getUnitValue(pageViewModel.context, config.selectSizeLimit)
                )

                SelectLimitType.LIMIT_SINGLE_IMAGE_SIZE -> pageViewModel.context.getString(
                    R.string.base_select_image_size_limit_toast,
                    FilePathUtils.getUnitValue(pageViewModel.context, config.selectSingleImageSizeLimit)
                )

                SelectLimitType.LIMIT_SINGLE_VIDEO_SIZE -> pageViewModel.context.getString(
                    R.string.base_select_video_size_limit_toast,
                    FilePathUtils.getUnitValue(pageViewModel.context, config.selectSingleVideoSizeLimit)
                )

                else -> {
                    GLog.d(TAG) { "[selectItem] no toast message for limit type:$type" }
                    return@run true to ""
                }
            }
            return@run false to checkResultMsg
        }
        // A toast is shown only for a refused selection. The logged count is the last published
        // LiveData value and may be null.
        if (!checkResult) {
            pageViewModel.pageManagement.showShortToast(checkResultMsg)
            GLog.d(TAG) {
                "[selectItem] is error, position$position can not be selected, there are selected ${selectedCount.value} items"
            }
        }
    }

    /**
     * Unselecting never consults the limit rules.
     */
    fun unselectItem(position: Int, mediaItem: MediaItem) {
        val path = getSelectionPath(mediaItem) ?: (
                GLog.e(TAG) {
                    "[unselectItem] position:$position path is null, can not unselect item"
                }.let {
                    return
                })
        selectionModel.unSelectItem(position, path)
    }

    /**
     * Unlike selectItem, toggling selects without checking any limit, and an unresolved path is
     * logged at debug level rather than as an error.
     */
    fun toggleItemSelection(position: Int, mediaItem: MediaItem) {
        val path = getSelectionPath(mediaItem) ?: (
                GLog.d(
                    TAG,
                    "[toggleItemSelection] position:$position path is null, can not toggle select item"
                ).let {
                    return
                }
                )
        if (selectionModel.isItemSelected(path)) {
            selectionModel.unSelectItem(position, path)
        } else {
            selectionModel.selectItem(position, path)
        }

    }

    /**
     * Reports false when the item has no original path, so unresolved items always appear
     * unchecked.
     */
    fun isItemChecked(mediaItem: MediaItem): Boolean {
        val path = getSelectionPath(mediaItem) ?: (
                GLog.e(TAG) {
                    "[isItemChecked] mediaItem:$mediaItem path is null, can not check item"
                }.let {
                    return false
                })
        val isSelected = selectionModel.isItemSelected(path)
        GLog.d(TAG) { "[isItemChecked] path:$path isItemSelected;$isSelected" }
        return isSelected
    }

    companion object {
        private const val TAG = "PhotoPreviewViewModel"
    }
}
