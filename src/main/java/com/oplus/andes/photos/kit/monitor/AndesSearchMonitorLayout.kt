/*
 * Shows the search monitor panel in an activity and keeps a single MonitorData in step with its
 * inputs. The threshold and slice-size fields are parsed once from their initial text and again on
 * every edit, and three check boxes set their flags. The batch button hands the MonitorData to the
 * readFileToQuery callback and shows the log. Messages sent through the MonitorData log are
 * appended to the log view on the main dispatcher within the activity's lifecycle scope, and each
 * change scrolls the view to its last line.
 */
package com.oplus.andes.photos.kit.monitor

import android.text.Editable
import android.text.Layout
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.coroutineScope
import com.oplus.andes.photos.kit.R
import com.oplus.andes.photos.kit.search.ability.ISqliteAbility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sets up the search monitor panel and binds its inputs to a [MonitorData].
 */
internal class AndesSearchMonitorLayout {
    fun initMonitor(parent: ComponentActivity,
                    searchHelper: ISearchHelper? = null,
                    sqliteAbility: ISqliteAbility? = null,
                    toast: IToast? = null,
                    readFileToQuery: (MonitorData) -> Unit) {
        // Views are looked up in the activity's content, so the layout containing these ids must
        // already be set.
        parent.findViewById<View>(R.id.andes_search_monitor_layout).apply {
            visibility = View.VISIBLE
        }

        val monitorData = MonitorData()

        val mmRecallThresholdET = parent.findViewById<EditText>(R.id.et_rp_threshold)
        val sliceSizeET = parent.findViewById<EditText>(R.id.et_query_slice_size)
        // Initial text is captured before the listeners exist and is parsed into monitorData
        // further down.
        val rpThreshold = mmRecallThresholdET.text.toString()
        val sliceSizeDefault = sliceSizeET.text.toString()

        mmRecallThresholdET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Parses on every keystroke, so a partial entry such as "-" falls back to 0 until it
            // becomes a number.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                monitorData.mmRecallThreshold = parseRecallThreshold(s.toString())
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })

        sliceSizeET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                monitorData.sliceSize = parseSliceSize(s.toString())
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })

        val resultLog = parent.findViewById<TextView>(R.id.result_log)
        resultLog.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Keeps the log scrolled to its last line.
            override fun afterTextChanged(editable: Editable) {
                // Aligns the bottom of the last line with the bottom of the view; 20 lines of 50
                // px in a 400 px view give getLineTop(20) = 1000 and a scroll of 600, and text
                // shorter than the view gives a negative value that is clamped to 0.
                var scrollAmount = 0
                if (!TextUtils.isEmpty(resultLog.text)) {
                    val lineCount: Int = resultLog.lineCount
                    if (lineCount > 0) {
                        val padding: Int = resultLog.height
                        val layout: Layout = resultLog.layout
                        val lineTop: Int = layout.getLineTop(lineCount)
                        val _scrollAmount: Int = lineTop - padding
                        scrollAmount = 0.coerceAtLeast(_scrollAmount)
                    }
                }
                resultLog.scrollTo(0, scrollAmount)
            }
        })
        // Also lets the user scroll the log by hand.
        resultLog.movementMethod = ScrollingMovementMethod()

        monitorData.mmRecallThreshold = parseRecallThreshold(rpThreshold)
        monitorData.sliceSize = parseSliceSize(sliceSizeDefault)
        monitorData.searchHelper = searchHelper
        monitorData.sqliteAbility = sqliteAbility
        monitorData.toast = toast
        // Messages may come from any thread; launching on Dispatchers.Main keeps TextView changes
        // on the UI thread, and the lifecycle scope cancels pending appends once the activity is
        // destroyed.
        monitorData.log = ILog { msg: String ->
            parent.lifecycle.coroutineScope.launch(Dispatchers.Main) {
                resultLog.append("$msg\n")
            }
        }

        val btnSearchKitSwitch = parent.findViewById<CheckBox>(R.id.btn_search_kit_switch)
        val btnWithFilter = parent.findViewById<CheckBox>(R.id.btn_with_filter)
        val btnResultWithScoreSwitch = parent.findViewById<CheckBox>(R.id.btn_result_with_score_switch)

        val btnBatchSearch = parent.findViewById<View>(R.id.btn_batch_search)
        val btnClearLog = parent.findViewById<View>(R.id.clear_log)

        // These states are set before the listeners are attached, so no listener runs for them and
        // monitorData keeps its own flag values until a box is toggled.
        btnSearchKitSwitch.isChecked = true
        btnWithFilter.isChecked = true
        btnResultWithScoreSwitch.isChecked = false

        btnSearchKitSwitch.setOnCheckedChangeListener { _, isChecked ->
            monitorData.useSmartSearch = isChecked
        }

        btnWithFilter.setOnCheckedChangeListener { _, isChecked ->
            monitorData.filterSwitch = isChecked
        }

        btnResultWithScoreSwitch.setOnCheckedChangeListener { _, isChecked ->
            monitorData.isDataAppendScore = isChecked
        }

        // The same monitorData object is passed each time, so the callback sees the latest field
        // and check box values.
        btnBatchSearch.setOnClickListener {
            readFileToQuery.invoke(monitorData)
            resultLog.visibility = View.VISIBLE
        }

        btnClearLog.setOnClickListener {
            // Only hides the view; its text is kept and appears again on the next batch search.
            resultLog.visibility = View.GONE
        }
    }

    /**
     * Text that is not a number gives 0, and results are clamped to [0, 1]: "1.5" becomes 1,
     * "-0.2" becomes 0 and "0.35" stays 0.35.
     */
    private fun parseRecallThreshold(mmRecallThreshold: String): Float {
        return mmRecallThreshold.runCatching { toFloat() }.getOrElse { 0f }.let {
            if (it < 0) {
                0f
            } else {
                it.coerceAtMost(1f)
            }
        }
    }

    /**
     * Text that is not a number, zero or negative becomes Int.MAX_VALUE, so empty, "0" and "-3"
     * all give Int.MAX_VALUE while "50" stays 50.
     */
    private fun parseSliceSize(sliceSize: String): Int {
        return sliceSize.runCatching { toInt() }.getOrElse { Int.MAX_VALUE }.let {
            if (it <= 0) {
                Int.MAX_VALUE
            } else {
                it
            }
        }
    }
}
