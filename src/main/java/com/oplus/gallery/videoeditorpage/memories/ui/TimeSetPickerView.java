/*
 * Lets the user pick a duration with a minute wheel and a second wheel, kept inside a range set by
 * setTotalTime. onFinishInflate finds both wheels and wires their change and touch-end events to
 * postUpdateTime, which debounces through the handler. Once both wheels have stopped, the handler
 * clamps minute*60+second into the range, moves the wheels if needed and reports the result in
 * milliseconds to the listener. The mMinute and mSecond fields are the state shared between the
 * wheel callbacks, updateValue and the handler. setTotalTime dereferences the wheels, so it must
 * follow inflation.
 */
package com.oplus.gallery.videoeditorpage.memories.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;

public class TimeSetPickerView extends ConstraintLayout {
    private static final String TAG = "TimeSetPickerView";

    // 分钟数最大值
    private static final int MAX_MINUTE_VALUE = 5;

    // 滚轮最小值
    private static final int BLANK_VALUE = 0;

    // 滚轮默认值
    public static final int DEFAULT_VALUE = BLANK_VALUE;

    // 分钟滚轮
    public LocalNumberPicker mMinutePicker;

    // 秒滚轮
    public LocalNumberPicker mSecondPicker;

    // 分钟显示值
    public final String[] mMinuteValues = new String[MAX_MINUTE_VALUE + 1];

    // 秒显示值
    public final String[] mSecondValues = new String[60];

    // 最小显示时间，单位s
    public int mMinTotalTime = 0;

    // 最大显示时间，单位s
    public int mMaxTotalTime = 0;

    // 时间变化监听
    public OnDataChangeListener mDataChangeListener;

    /**
     * Current minute and second held by the view. The value-change listeners write them as the
     * wheels move, updateValue rewrites both from a duration in seconds, and the delayed handler
     * reads them to build the duration it reports.
     */
    public int mSecond = 0;
    public int mMinute = 0;

    /**
     * Handles message 100 posted by postUpdateTime. It only acts once both wheels report touch
     * end; otherwise it just logs, and a later touch-end callback posts the message again.
     */
    public Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        @SuppressWarnings({"checkstyle:EmptyBlock", "checkstyle:NestedIfDepth"})
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // 两个滚轮都停止滚动后再更新时间
                if (mMinutePicker != null && mMinutePicker.isTouchEnd()) {
                    if (mSecondPicker != null && mSecondPicker.isTouchEnd()) {
                        GLog.d(TAG, "updateTime minute = "
                                + mMinute + ", second = " + mSecond
                                + ", mMaxTotalTime = " + mMaxTotalTime);
                        // Worked example: minute 1 and second 40 give 100 s. With mMaxTotalTime 90
                        // that is over the range, so updateValue(90) moves the wheels to 1 and 30.
                        int duration = mMinute * 60 + mSecond;

                        // 时间超出有效范围时重新设置
                        if (duration > mMaxTotalTime) {
                            updateValue(mMaxTotalTime);
                        } else if (duration < mMinTotalTime) {
                            updateValue(mMinTotalTime);
                        }

                        // 回调停止时间
                        if (mDataChangeListener != null) {
                            // Reports milliseconds from the clamped fields, e.g. 1 min 30 s gives
                            // (60 + 30) * 1000 = 90000. The accessibility description is only set
                            // when a listener is attached.
                            mDataChangeListener.onTimeDataChange((mMinute * 60 + mSecond) * 1000);
                            // 设置无障碍描述。播放时间x分x秒
                            setContentDescription(getResources().getString(
                                    R.string.videoeditor_talkback_timeset_duration, mMinute, mSecond));
                        }
                    } else {
                        GLog.d(TAG, "updateTime mSecondPicker.isTouchEnd = "
                                + (mSecondPicker != null ? mSecondPicker.isTouchEnd() : null));
                    }
                } else {
                    GLog.d(TAG, "updateTime mMinutePicker.isTouchEnd = "
                            + (mMinutePicker != null ? mMinutePicker.isTouchEnd() : null));
                }
            }
        }
    };

    public TimeSetPickerView(Context context) {
        this(context, null);
    }

    public TimeSetPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSetPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化数据
        for (int i = 0; i < MAX_MINUTE_VALUE + 1; i++) {
            // Two-digit labels, so index 0 shows 00 and index 5 shows 05; the array index equals
            // the wheel value.
            mMinuteValues[i] = String.format("%02d", i);
        }

        for (int i = 0; i < 60; i++) {
            mSecondValues[i] = String.format("%02d", i);
        }

        // 读取文字大小（结果未使用）
        context.getResources().getDimensionPixelSize(R.dimen.memories_editor_timeset_menu_time_text_size);

        // 读取数字宽度（结果未使用）
        context.getResources().getDimensionPixelSize(R.dimen.memories_editor_timeset_menu_number_width);
    }

    /**
     * Removing any pending message first means a burst of scroll and touch events within 500 ms
     * yields a single range check and callback, timed from the last event.
     */
    public final void postUpdateTime() {
        // 延迟500ms后更新时间
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessageDelayed(100, 500);
    }

    /**
     * Splits a duration in seconds into wheel values, e.g. 75 gives minute 1 and second 15. A
     * field is only written when its wheel exists, so before inflation both fields keep their old
     * values. No clamping happens here.
     */
    public final void updateValue(int duration) {
        // 设置滚轮数字
        if (mMinutePicker != null) {
            mMinute = duration / 60;
            mMinutePicker.setValue(mMinute);
        }

        if (mSecondPicker != null) {
            mSecond = duration % 60;
            mSecondPicker.setValue(mSecond);
        }

        GLog.d(TAG, "updateValue minute = "
                + mMinute + ", second = " + mSecond);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both pickers must exist in the inflated layout under these ids; the calls below and
        // setTotalTime use them without a null check.
        mMinutePicker = findViewById(R.id.num_minute);
        mSecondPicker = findViewById(R.id.num_second);

        // 设置分钟数值控制
        mMinutePicker.setDisplayedValues(mMinuteValues);
        // Initial minute range is 0 to 1; setTotalTime later sets the top to the allowed maximum.
        mMinutePicker.setMaxValue(1);
        mMinutePicker.setMinValue(BLANK_VALUE);
        mMinutePicker.setPickerRowNumber(3);

        String unitText = getContext().getString(R.string.videoeditor_timeset_minute);
        mMinutePicker.setUnitText(unitText);

        // The touch-end and value-change paths post the same debounced update, so the handler runs
        // after whichever event comes last.
        mMinutePicker.setOnTouchEndListener(position -> postUpdateTime());
        mMinutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mMinute = newVal;
            postUpdateTime();
        });

        // 设置秒数值控制
        mSecondPicker.setDisplayedValues(mSecondValues);
        mSecondPicker.setMaxValue(59);
        mSecondPicker.setMinValue(BLANK_VALUE);
        mSecondPicker.setPickerRowNumber(3);

        unitText = getContext().getString(R.string.videoeditor_timeset_second);
        mSecondPicker.setUnitText(unitText);

        mSecondPicker.setOnTouchEndListener(position -> postUpdateTime());
        mSecondPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mSecond = newVal;
            postUpdateTime();
        });

        mMinutePicker.setWrapSelectorWheel(true); // 设置循环滚动
        mSecondPicker.setWrapSelectorWheel(true);

        GLog.d(TAG, "onFinishInflate minute = " + mMinute
                + ", second = " + mSecond);
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        mDataChangeListener = listener;
    }

    /**
     * Takes times in milliseconds and clamps the range to 6..90 s, with the max never below the
     * min. Example: maxTime 120000 and minTime 2000 give min 6 and max 90, so the minute wheel
     * tops at 1 and the second wheel at 59. With maxTime 45000 the max is 45 s, the minute wheel
     * tops at 0 and the second wheel at 45. currentValue is applied without clamping; the range is
     * enforced only when the delayed handler runs.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    public void setTotalTime(int maxTime, int minTime, int currentValue) {
        int minSecond = minTime / 1000;
        mMinTotalTime = Math.max(minSecond, 6);
        mMinTotalTime = Math.min(90, mMinTotalTime);

        int maxSecond = maxTime / 1000;
        mMaxTotalTime = Math.min(maxSecond, 90);
        mMaxTotalTime = Math.max(mMinTotalTime, mMaxTotalTime);

        GLog.d(TAG, "setTotalTime maxTime = "
                + maxSecond + ", minTime = " + minSecond + ", mMinTotalTime = " + mMinTotalTime
                + ", mMaxTotalTime = " + mMaxTotalTime + ", curTime = " + currentValue);

        mMinutePicker.setMaxValue(mMaxTotalTime / 60);
        if (mMaxTotalTime < 60) {
            mSecondPicker.setMaxValue(mMaxTotalTime);
        } else {
            mSecondPicker.setMaxValue(59);
        }

        updateValue(currentValue / 1000);
    }

    public interface OnDataChangeListener {
        /**
         * 确认时间后，回调结束时间。
         *
         * @param newTime 结束时间，单位ms
         */
        void onTimeDataChange(long newTime);
    }
}
