/*
 * Manages the effect list for the video editor's effects page and keeps the engine's applied
 * effect in line with the committed one. loadData replaces fxItemList in the background, installs
 * every item into the engine, then posts COMPLETE through loadState. applyVideoFx previews an
 * effect at a time, and clickPlayButton toggles playback. clickDoneButton commits the engine's
 * current effect and restoreFxState reapplies the committed one. Effects are matched by file path
 * against the loaded list, so getCurrentItem and getIndex find nothing before loading completes.
 */
package com.oplus.gallery.videoeditorpage.video.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoThumbnailView
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadDataListener
import com.oplus.gallery.videoeditorpage.resource.room.bean.FxItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class EditorFxViewModel : BaseResourceViewModel<FxItem, Any>() {
    /**
     * Effect committed by initDefaultItem or clickDoneButton, compared by resourcePath with the
     * engine's current effect.
     */
    private var appliedFxItem: FxItem? = null

    var fxItemList: ArrayList<FxItem> = ArrayList()
        private set

    private val loadStateLiveData = MutableLiveData<LoadDataState>()
    val loadState: LiveData<LoadDataState>
        get() = loadStateLiveData

    init {
        loadStateLiveData.postValue(LoadDataState.IDLE)
    }

    /**
     * A null item or a missing engine does nothing. The old effect is removed before the new one
     * is applied at time. A non-empty file path plays from time to the total time; an empty path
     * uses plain play.
     */
    fun applyVideoFx(item: FxItem?, time: Long) {
        val fx = item?.convertFxInfo() ?: return
        val videoEngineManager = getVideoEngineManager() ?: return
        videoEngineManager.removeVideoFx()
        videoEngineManager.applyVideoFx(fx, time)
        if (!TextUtils.isEmpty(fx.filePath)) {
            videoEngineManager.play(time, videoEngineManager.getTotalTime())
        } else {
            videoEngineManager.play()
        }
    }

    /**
     * The inner return false leaves the method without touching appliedFxItem. When the path
     * changed, the last effect is cleared and playback resumes. appliedFxItem then becomes the
     * matching list item, or null if none matches.
     */
    fun clickDoneButton(): Boolean {
        var isChanged = false
        getVideoEngineManager()?.let { videoEngineManager ->
            val currentFxInfo = videoEngineManager.getCurrentFxInfo() ?: return false
            if (!TextUtils.equals(currentFxInfo.filePath, appliedFxItem?.resourcePath)) {
                isChanged = true
                videoEngineManager.clearLastFx()
                videoEngineManager.play()
            }
            appliedFxItem = getItemByFilepath(currentFxInfo.filePath, fxItemList)
        }
        return isChanged
    }

    /**
     * Pauses when playing. Otherwise it restarts when the thumbnail was pressed or the current
     * time is within 100 of the end; for example, with a total of 10000, a current time of 9950
     * restarts because 9950 >= 9900. A restart plays from initFxTime when the current effect's
     * position is above 0, else plain play. All other cases resume from the current time.
     */
    fun clickPlayButton(isFxThumb: Boolean, initFxTime: Long) {
        getVideoEngineManager()?.run {
            if (isPlaying()) {
                pause()
            } else if (isFxThumb || getCurrentTime() >= getTotalTime() - 100) {
                if (getIndex() > 0) {
                    play(initFxTime, -1L)
                } else {
                    play()
                }
            } else {
                play(getCurrentTime(), -1L)
            }
        }
    }

    fun getAppliedFxTime(): Long? = getVideoEngineManager()?.getAppliedFxTime()

    fun getCurrentItem(): FxItem? {
        val currentFxInfo = getVideoEngineManager()?.getCurrentFxInfo() ?: return null
        return getItemByFilepath(currentFxInfo.filePath, fxItemList)
    }

    /**
     * Returns 0 for no engine, no current effect or no match, so 0 cannot tell these apart from
     * the item at position 0.
     */
    fun getIndex(): Int {
        val currentFxInfo = getVideoEngineManager()?.getCurrentFxInfo() ?: return 0
        return getItemByFilepath(currentFxInfo.filePath, fxItemList)?.position ?: 0
    }

    /**
     * A null item is passed on, which sets the engine to a null effect and clears the committed
     * item.
     */
    fun initDefaultItem(item: FxItem?) {
        getVideoEngineManager()?.run {
            setCurrentFxInfo(item?.convertFxInfo())
        }
        appliedFxItem = item
    }

    fun loadData() {
        viewModelScope.async(Dispatchers.Default) {
            loadStateLiveData.postValue(LoadDataState.LOADING)
            val resourceManager = currentResourceManager ?: run {
                loadStateLiveData.postValue(LoadDataState.ERROR)
                return@async
            }
            resourceManager.loadData(
                "video",
                object : OnLoadDataListener<FxItem> {
                    override fun onError(errCode: Int) {
                        GLog.e(TAG, "loadData.onError, errCode = $errCode")
                        loadStateLiveData.postValue(LoadDataState.ERROR)
                    }

                    override fun onFinish(code: Int, list: MutableList<FxItem>?) {
                        GLog.d(TAG, "loadData.onFinish, allItem = $list")
                        // Anything other than an ArrayList, including null, reports ERROR and
                        // leaves the previous list in place.
                        val tempList = list as? ArrayList<FxItem> ?: run {
                            loadStateLiveData.postValue(LoadDataState.ERROR)
                            return
                        }
                        fxItemList.clear()
                        fxItemList.addAll(tempList)
                        // Every item is installed into the engine before COMPLETE is posted.
                        fxItemList.forEach { fxItem ->
                            getVideoEngineManager()?.installVideoFx(fxItem.convertFxInfo())
                        }

                        loadStateLiveData.postValue(LoadDataState.COMPLETE)
                    }

                    override fun onRefresh(code: Int, item: FxItem) {
                        GLog.d(TAG, "loadData.onRefresh, code = $code, item = $item")
                    }
                }
            )
        }
    }

    /**
     * Reapplies at the engine's applied effect time, or at -1 if the engine has gone by then.
     * Returns true only when a reapply happened.
     */
    fun restoreFxState(): Boolean {
        return getVideoEngineManager()?.let { videoEngineManager ->
            val currentFxInfo = videoEngineManager.getCurrentFxInfo() ?: return@let false
            val tempAppliedFxItem = appliedFxItem ?: return@let false
            if (!TextUtils.equals(currentFxInfo.filePath, tempAppliedFxItem.resourcePath)) {
                applyVideoFx(tempAppliedFxItem, getVideoEngineManager()?.getAppliedFxTime() ?: -1L)
                return@let true
            } else {
                return@let false
            }
        } ?: false
    }

    fun setAppliedFxTime(time: Long) {
        getVideoEngineManager()?.setAppliedFxTime(time)
    }

    fun showFxThumbLoader(fxThumbView: GalleryVideoThumbnailView) {
        getVideoEngineManager()?.let { engineManager ->
            engineManager.showFxThumbLoader(fxThumbView)
        }
    }

    companion object {
        private const val TAG = "EditorFxViewModel"
    }
}
