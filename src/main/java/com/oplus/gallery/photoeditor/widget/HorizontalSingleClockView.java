/*
 * Shows the current time as separate hour and minute texts plus a localized date line, all drawn
 * in one color. Inflation binds the child views and creates the calendar. Attaching, and every
 * later updateTime call, reads the clock and the 24-hour setting and rewrites the texts. The
 * constructor builds a context that carries the application's locales and records the locale tags
 * and flip font. onConfigurationChanged compares new values against these to decide whether to
 * reset the date typeface and refresh.
 */
package com.oplus.gallery.photoeditor.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.icu.text.DateFormat;
import android.icu.util.Calendar;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.gallery.addon.content.res.ConfigurationWrapper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;

/**
 * 横版时钟
 */
public class HorizontalSingleClockView extends LinearLayout implements IClockView {

    private static final String TAG = "HorizontalSingleClockView";

    /**
     * Created in onFinishInflate and again on attach; updateTime sets it to the current instant
     * before getDateStr formats it, so getDateStr depends on that order.
     */
    public Calendar mCalendar;

    /**
     * Starts as the constructor's context and is then replaced by a configuration context carrying
     * the application's locales; the 24-hour check and the Chinese-locale check read it.
     */
    public Context mContext;

    public TextView mHourView, mPointView, mMinuteView, mDateView;

    /**
     * Refreshed from the system setting at the start of every updateTime.
     */
    public boolean mIs24Hour;

    /**
     * 字体样式
     */
    public int mFlipFont;

    /**
     * Locale tags last seen, compared in onConfigurationChanged to detect a language change.
     */
    public String mLanguageTags;

    public HorizontalSingleClockView(Context context) {
        this(context, null);
    }

    public HorizontalSingleClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            mContext = context;
            // Keeps the view's own configuration but swaps in the application's locale list, so
            // date formatting follows the app locales.
            LocaleList localeList = mContext.getApplicationContext().getResources().getConfiguration().getLocales();
            Configuration wrapper = new Configuration(mContext.getResources().getConfiguration());
            wrapper.setLocales(localeList);
            mContext = mContext.createConfigurationContext(wrapper);
            mLanguageTags = mContext.getApplicationContext().getResources().getConfiguration().getLocales().toLanguageTags();
            mFlipFont = ConfigurationWrapper.getFlipFont(getResources().getConfiguration());
        } catch (Exception e) {
            // On failure, fields not yet assigned keep their defaults; a null mLanguageTags, for
            // example, makes the first configuration change count as a language change.
            GLog.e(TAG, "HorizontalSingleClockView: ", e);
        }
    }

    /**
     * DateFormat.getInstanceForSkeleton相当于与java.text.SimpleDateFormat
     * 两者功能相似但是前者在格式化日期时，分隔符、展示样式会自适应；而后者展示样式不会根据对应语言环境变化，也无法灵活处理分隔符
     *
     * @return 日期
     */
    private String getDateStr() {
        // Skeleton MMMEd asks ICU for weekday, day and abbreviated month, ordered and punctuated
        // for the default locale.
        DateFormat dateFormat = DateFormat.getInstanceForSkeleton("MMMEd");
        String date = dateFormat.format(mCalendar.getTime());
        // For a Chinese app locale the ICU result is discarded and TimeUtils builds the whole
        // Chinese date from the calendar instead.
        if (LocaleUtils.isChinese(mContext.getApplicationContext())) {
            return TimeUtils.getWholeChineseDateInfo(mCalendar);
        }
        // An empty result maps to an empty string, which updateTime treats as a reason to keep the
        // previous date.
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        return date.trim();
    }

    private Typeface getSansMediumFont() {
        Typeface typeface;
        try {
            // Falls back to the default typeface if creating the named family throws.
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        } catch (Exception e) {
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh calendar on attach picks up the current default time zone before the first
        // refresh.
        mCalendar = Calendar.getInstance();
        updateTime();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Only a changed flip font or locale list triggers work; other configuration changes
            // are ignored.
            int flipFont = ConfigurationWrapper.getFlipFont(newConfig);
            String languageTags = newConfig.getLocales().toLanguageTags();
            boolean needUpdate = false;
            if (flipFont != mFlipFont) {
                mFlipFont = flipFont;
                Typeface typeface = getSansMediumFont();
                // A font change resets only the date line to sans-serif medium; the hour and
                // minute views keep their typeface.
                mDateView.setTypeface(typeface);
                needUpdate = true;
            }
            if (!languageTags.equals(mLanguageTags)) {
                mLanguageTags = languageTags;
                needUpdate = true;
            }
            if (needUpdate) {
                // One refresh covers both kinds of change.
                updateTime();
            }
        } catch (Exception e) {
            GLog.e(TAG, "onConfigurationChanged: ", e);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // setTextColor and updateTime dereference these views, so both must run after inflation.
        mHourView = findViewById(R.id.tv_horizontal_clock_hour);
        mPointView = findViewById(R.id.tv_horizontal_clock_point);
        mMinuteView = findViewById(R.id.tv_horizontal_clock_minute);
        mCalendar = Calendar.getInstance();
        mDateView = findViewById(R.id.tv_date);
    }

    @Override
    public void setClockColor(int color) {
        setTextColor(color);
    }

    public void setTextColor(@ColorInt int color) {
        mHourView.setTextColor(color);
        // The separator view is only recolored here; nothing in this class sets its text.
        mPointView.setTextColor(color);
        mMinuteView.setTextColor(color);
        mDateView.setTextColor(color);
    }

    @Override
    public void updateTime() {
        // Read on every call, so a change of the system 24-hour setting shows at the next refresh.
        mIs24Hour = android.text.format.DateFormat.is24HourFormat(mContext);
        long currentTimeMillis = System.currentTimeMillis();
        mCalendar.setTimeInMillis(currentTimeMillis);
        // Skeleton mm yields two-digit minutes, so five past gives 05.
        android.icu.text.DateFormat dateFormat = DateFormat.getInstanceForSkeleton("mm");
        String minute = dateFormat.format(mCalendar.getTime());
        String hour;
        if (mIs24Hour) {
            // Whatever padding the locale gives for skeleton H, the hour is parsed and re-padded
            // with %02d, so 9 becomes 09 and 14 stays 14.
            dateFormat = DateFormat.getInstanceForSkeleton("H");
            hour = dateFormat.format(mCalendar.getTime());
            try {
                int mHour = Integer.parseInt(hour);
                hour = String.format("%02d", mHour);
            } catch (Exception e) {
                MiscUtils2.logConcat("fail to parse hour string to int, mHour = ", hour, TAG);
            }
        } else {
            // Uses the locale's 12-hour form for skeleton h without re-padding, so 21:00 gives the
            // hour 9.
            dateFormat = DateFormat.getInstanceForSkeleton("h");
            hour = dateFormat.format(mCalendar.getTime());
        }
        mHourView.setText(hour);
        mMinuteView.setText(minute);

        String dateStr = getDateStr();
        // An empty date leaves the previous text in place.
        if (!TextUtils.isEmpty(dateStr)) {
            mDateView.setText(dateStr);
        }
    }
}
