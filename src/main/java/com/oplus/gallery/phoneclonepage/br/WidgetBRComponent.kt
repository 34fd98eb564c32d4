/*
 * Backs up and restores gallery widget data as a single JSON file for phone cloning, and builds a
 * trimmed summary of that JSON for tracking. backup takes the widget manager's string, writes it
 * to widget.json under rootPath, and tracks the write result along with the summary. restore reads
 * the file, hands its text to the manager and tracks the outcome the same way. The class keeps no
 * state between calls, and cancelling has no effect on it.
 */
package com.oplus.gallery.phoneclonepage.br

import android.content.Context

import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.UserAssetsTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

public class WidgetBRComponent : IBaseBRComponent {

    /**
     * Produces {"track_widget_array": [...]} with up to 100 entries: widget_set entries first,
     * then widget_display_list entries, each with last_display_data and _data removed. It returns
     * "data is null" for an empty string. It returns "cause is fail" when parsing throws, for
     * example when either array key is absent, because getJSONArray throws rather than returning
     * null.
     */
    private fun buildTrackInfo(data: String): String {
        try {
            var allWidgetJsonArry: JSONArray
            val jsonArray = JSONArray()
            if (data.isNotEmpty()) {
                val widgetJsonObject = JSONObject(data)
                val widgetDisplayListArray: JSONArray = widgetJsonObject.getJSONArray("widget_display_list")
                val widgetSetArray: JSONArray = widgetJsonObject.getJSONArray("widget_set")

                //所有的widget元素组成一个信息数组，每一条就是原本备份数据中普通的数据信息。
                allWidgetJsonArry = JSONArray()
                //将widget_set添加进去
                if (widgetSetArray != null && widgetSetArray.length() > 0) {
                    var i = 0
                    while (i < widgetSetArray.length()) {
                        allWidgetJsonArry.put(widgetSetArray.getJSONObject(i))
                        i++
                    }
                }
                //将widget_display_list添加进去
                if (widgetDisplayListArray != null && widgetDisplayListArray.length() > 0) {
                    var i = 0
                    while (i < widgetDisplayListArray.length()) {
                        allWidgetJsonArry.put(widgetDisplayListArray.getJSONObject(i))
                        i++
                    }
                }

                //将多余的字段属性剔除，不会添加到新的数组中
                if (allWidgetJsonArry.length() > 0) {
                    // Example: 60 set entries and 70 display entries give 130 entries in total.
                    // The loop breaks after index 99, so it keeps all 60 set entries and the first
                    // 40 display entries.
                    var i = 0
                    while (i < allWidgetJsonArry.length()) {
                        val dataJson = allWidgetJsonArry.getJSONObject(i)
                        if (dataJson.has("last_display_data")) {
                            dataJson.remove("last_display_data")
                        }
                        if (dataJson.has("_data")) {
                            dataJson.remove("_data")
                        }
                        //只关注操作的widget，不关注具体的细节元素。
                        jsonArray.put(dataJson)
                        //最多取100条
                        if (i == 100 - 1) {
                            break
                        }
                        i++
                    }
                }
            } else {
                //以下是继续沿用原参数的埋点
                return "data is null"
            }
            //将新的array作为track_widget_array放入新的json中
            val jsonData = JSONObject()
            jsonData.put("track_widget_array", jsonArray)
            return jsonData.toString()
        } catch (e: JSONException) {
            GLog.e(TAG_WIDGET, 3, "e.message::" + "${e.message}")
        }
        return "cause is fail"
    }

    /**
     * A null from the manager is tracked and returns false without writing anything. Otherwise the
     * write result is both tracked and returned.
     */
    override fun backup(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        val data: String? = ApiDmManager.getWidgetDM().backup()
        if (data == null) {
            UserAssetsTrackHelper.trackPhoneClone(TAG_WIDGET, false, 0, "data is null")
            return false
        }

        val fd = plugin.getFileDescriptor("$rootPath${File.separator}$WIDGET_ASSETS_PATH")
        val result = BRFileHelper.writeToFile(fd, data)
        UserAssetsTrackHelper.trackPhoneClone(TAG_WIDGET, result, 0, buildTrackInfo(data))
        return result
    }

    override fun restore(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        val backupFilePath = "$rootPath${File.separator}$WIDGET_ASSETS_PATH"
        var content = ""
        var result = false
        runCatching {
            val fd = plugin.getFileDescriptor(backupFilePath)
            // A null read makes `!!` throw, which onFailure catches, so it returns false and is
            // tracked as "cause is fail".
            content = BRFileHelper.readFromFileDescriptor(fd)!!
            result = ApiDmManager.getWidgetDM().restore(content)
            UserAssetsTrackHelper.trackPhoneClone(TAG_WIDGET, result, 1, buildTrackInfo(content))
        }.onFailure {
            GLog.w(TAG_WIDGET, 3, "restore, error: $it")
            UserAssetsTrackHelper.trackPhoneClone(TAG_WIDGET, false, 1, "cause is fail")
            return false
        }
        return result
    }

    /**
     * Left empty: widget backup and restore each make one manager call with no cancel checks.
     */
    override fun onCancel() {
    }

    companion object {
        private const val TAG_WIDGET = "WidgetBRComponent"
        private const val WIDGET_ASSETS_PATH = "/Gallery/Widget/widget.json"
    }
}
