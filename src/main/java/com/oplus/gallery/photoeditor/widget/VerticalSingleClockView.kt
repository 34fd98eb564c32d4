/*
 * Shows a vertical lock-screen clock by filling four text views with the current date, hour,
 * minute and AM/PM marker. The views are found only once inflation finishes, so setClockColor and
 * updateTime may only be called after onFinishInflate. Each updateTime call reads the current time
 * once. It then picks the date format by whether the locale is Chinese, and the hour format by the
 * device's 12/24-hour setting.
 */
package com.oplus.gallery.photoeditor.widget

import android.content.Context
import android.icu.text.DateFormat
import android.icu.util.Calendar
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils

/**
 * 闭屏/锁屏页面竖屏时钟
 */
class VerticalSingleClockView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr), IClockView {
    // 日期
    private lateinit var dateTextView: TextView

    // 小时
    private lateinit var timeHour: TextView

    // 分钟
    private lateinit var timeMinute: TextView

    // 12时制时使用
    private lateinit var timeAmPm: TextView

    /**
     * The lateinit views are set only here, so any use of them before inflation finishes throws
     * UninitializedPropertyAccessException.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        dateTextView = findViewById(R.id.date_textview)
        timeHour = findViewById(R.id.lockscreen_time_hour)
        timeMinute = findViewById(R.id.lockscreen_time_minute)
        timeAmPm = findViewById(R.id.lockscreen_time_ampm)
    }

    /**
     * The one color is applied to the date, hour, minute and AM/PM views alike.
     */
    override fun setClockColor(@ColorInt color: Int) {
        dateTextView.setTextColor(color)
        timeHour.setTextColor(color)
        timeMinute.setTextColor(color)
        timeAmPm.setTextColor(color)
    }

    override fun updateTime() {
        val calendar = Calendar.getInstance()
        // 首先统一日期显示格式
        dateTextView.text = if (LocaleUtils.isChinese(context)) {
            TimeUtils.getWholeChineseDateInfo(calendar)
        } else {
            // This skeleton asks for an abbreviated month, the day and the weekday, and lets the
            // locale decide their order and separators.
            val dateSkeleton = "MMMEd"
            DateFormat.getInstanceForSkeleton(dateSkeleton).format(calendar.time)
        }
        // 其次根据12 or 24时制分别显示
        var hour: String
        val ampm: String?
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            // The "H" skeleton may give an unpadded 24-hour value, such as "7" at 07:xx.
            hour = DateFormat.getInstanceForSkeleton("H").format(calendar.time)
            // The hour is reformatted to two digits, so "7" becomes "07". If the string does not
            // parse as an Int, the error is logged and the formatted string is kept as it is.
            hour = runCatching {
                String.format("%02d", hour.toInt())
            }.onFailure {
                GLog.e(TAG, "fail to parse hour string to int, hour = $hour")
            }.getOrDefault(hour)
            // In 24-hour mode the AM/PM view is set to null text, which empties it.
            ampm = null
        } else {
            // The 12-hour "h" skeleton is not padded here, so 7 pm shows "7" next to the marker.
            hour = DateFormat.getInstanceForSkeleton("h").format(calendar.time)
            ampm = android.text.format.DateFormat.format("a", calendar.time).toString()
        }
        timeHour.text = hour
        // The "mm" skeleton keeps minutes at two digits, so 5 becomes "05".
        timeMinute.text = DateFormat.getInstanceForSkeleton("mm").format(calendar.time)
        timeAmPm.text = ampm
    }

    companion object {
        private const val TAG = "VerticalSingleClockView"
    }
}
