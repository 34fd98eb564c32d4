/*
 * Supplies location suggestions for the search page: on Dispatchers.ReloadTask it loads up to 20
 * entries from a location album set model and publishes them through LiveData, along with a
 * visibility flag. onStart registers a content listener and runs a full reload, and onStop
 * unregisters it. Each content change reloads and also refreshes the country/province set.
 * updateSearchKeyword shows or hides the suggestion depending on whether the keyword is a country
 * or province, fills the related-city list, installs a sorter built from it, and reloads without
 * refreshing that set.
 */
package com.oplus.gallery.searchpage.locationsuggestion

import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.LocationAlbumSetModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import com.oplus.gallery.searchpage.R
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 搜索Page的照片位置联想 ViewModel
 *
 */
class LocationSuggestionViewModel(application: Application) : BaseViewModel(application) {
    companion object {
        private const val TAG: String = "LocationSuggestionViewModel"

        /**
         * 获取照片位置联想MediaItems的最大个数
         */
        private const val MAX_LOCATION_ITEM_COUNT: Int = 20
    }

    /**
     * 照片位置建议可见性LiveData
     */
    private val suggestionVisible = MutableLiveData(false)

    /**
     * 照片位置建议数据集
     */
    private val locationInfoList: MutableList<LocationInfo> = mutableListOf()

    /**
     * 照片位置建议MediaItems的LiveData数据
     */
    internal val locationInfoLiveData = MutableLiveData<List<LocationInfo>>(locationInfoList.toList())

    /**
     * 照片位置建议DataModel
     */
    private val albumSetModel by lazy {
        // Created on first use. The cast throws ClassCastException if the repository returns
        // another model type for this path.
        DataRepository.getAlbumSetModel("/Location/LocationAlbumSet", Bundle()) as LocationAlbumSetModel
    }

    /**
     * 国家与省份集合
     */
    private val countryAndProvinceSet = mutableSetOf<String>()

    /**
     * 与搜索关键词相关的关联城市列表
     * 该列表仅仅在搜索关键词为省份/州时生效
     */
    internal val relativeCityList = mutableListOf<String>()

    /**
     * 数据监听器
     */
    private val contentChangeListener = object : OnContentChangedListener {
        override fun onContentChanged(model: BaseModel<*>) {
            // Content changes always refresh the country/province set too, so locations that were
            // added or removed are reflected in keyword matching.
            reloadData(true)
        }
    }

    /**
     * 加载数据
     * @param updateCountriesAndProvinces Boolean 是否更新国家与省份集合
     */
    fun reloadData(updateCountriesAndProvinces: Boolean) {
        launch(Dispatchers.ReloadTask) {
            val albumSetModel = albumSetModel
            albumSetModel.reload()
            val count = albumSetModel.count
            GLog.d(
                TAG,
                "reloadData. count=$count, model=$albumSetModel"
            )
            // For example, a count of 35 shows 20 items, and a count of 0 hides the suggestion. On
            // that early return the previous list, the LiveData value and the country/province set
            // are left unchanged.
            val needShowItemCount: Int = minOf(MAX_LOCATION_ITEM_COUNT, count)
            if (needShowItemCount <= 0) {
                // reloadData only ever sets visibility to false; it becomes true only through
                // updateSearchKeyword.
                suggestionVisible.postValue(false)
                return@launch
            }

            locationInfoList.clear()
            locationInfoList.addAll(
                albumSetModel.getItems(0, needShowItemCount).map { item ->
                    LocationInfo(item.name, item.path.toString())
                }
            )
            // The posted value is a copy of this list, so the next reload does not change a list
            // already handed out.
            locationInfoLiveData.postValue(locationInfoList.toList())

            if (updateCountriesAndProvinces) {
                countryAndProvinceSet.clear()
                // The same set is passed for both arguments, so countries and provinces go into
                // one collection. It is cleared first so that names no longer present do not
                // linger.
                albumSetModel.findAllCountryAndProvince(countryAndProvinceSet, countryAndProvinceSet)
            }
        }
    }

    /**
     * 获取数据LiveData
     * @return LiveData<List<LocationInfo>>
     */
    fun getLocationInfoLiveData(): LiveData<List<LocationInfo>> = locationInfoLiveData

    /**
     * 获取与搜索关键词相关的关联城市列表
     */
    fun getRelativeCityList(): List<String> = relativeCityList.toList()

    /**
     * 获取照片位置联想的可见性LiveData
     * @return LiveData<Boolean>
     */
    fun getSuggestionVisibleLiveData(): LiveData<Boolean> = suggestionVisible

    override fun onStart() {
        super.onStart()
        albumSetModel.registerContentChangedListener(contentChangeListener)
        // The listener is registered before the first reload, so content changes during that load
        // trigger another reload.
        reloadData(true)
    }

    override fun onStop() {
        super.onStop()
        // While stopped, content changes are not followed; the next onStart does a full reload
        // instead.
        albumSetModel.unregisterContentChangedListener(contentChangeListener)
    }

    /**
     * 更新搜索关键词
     * @param keyword String
     */
    @Suppress("CyclomaticComplexMethod")
    fun updateSearchKeyword(keyword: String) = launch(Dispatchers.ReloadTask) {
        val startTime: Long = SystemClock.elapsedRealtime()
        // Only the keyword is trimmed, and both sides are lowercased. A keyword of " Foo "
        // therefore matches an array entry "foo".
        val isSpecialCountry = run {
            val resources = ContextGetter.getContext().resources
            val specialCountryList = resources.getStringArray(R.array.searchpage_special_location_suggestion_country).map {
                it.lowercase()
            }
            specialCountryList.contains(keyword.lowercase().trim())
        }
        // Special countries skip the set lookup. Other keywords are first converted by
        // simplifiedLocation, so a match depends on that converted form.
        val isCountryOrProvince = isSpecialCountry || countryAndProvinceSet.contains(albumSetModel.simplifiedLocation(keyword))
        suggestionVisible.postValue(isCountryOrProvince)

        // When hidden, relativeCityList and the current sorter are left as they were.
        if (!isCountryOrProvince) {
            GLog.d(
                TAG,
                "updateSearchKeyword. Keyword(${DisplayNameMask.mask(keyword)}) is not country or province." +
                    " Hide location suggestion. consume=${SystemClock.elapsedRealtime() - startTime}"
            )
            return@launch
        }

        if (isSpecialCountry) {
            // A special country has no related cities, so the sorter gets an empty list.
            relativeCityList.clear()
        } else {
            relativeCityList.clear()
            relativeCityList.addAll(albumSetModel.findRelativeCities(keyword))
        }
        // The sorter is assigned before reloadData(false), so the reload launched next sorts with
        // it. The country/province set is kept because the keyword check depends on it.
        albumSetModel.sorter = LocationSuggestionSorter(relativeCityList)
        reloadData(false)
        GLog.d(
            TAG,
            "updateSearchKeyword. isSpecialCountry=$isSpecialCountry, isCountryOrProvince=$isCountryOrProvince, " +
                "consume=${SystemClock.elapsedRealtime() - startTime}"
        )
    }
}
