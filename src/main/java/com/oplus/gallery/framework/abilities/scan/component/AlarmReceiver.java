/*
 * Schedules and handles a night alarm broadcast that starts a full gallery data scan.
 * setAlarmReceiver picks a random moment between 02:00 and 05:00, and pushes it one day ahead if
 * that moment has passed; scheduleAlarm then registers a broadcast PendingIntent that comes back
 * to this receiver. Under the normal scan policy, onReceive postpones by half an hour while the
 * screen is on. Otherwise it fetches remote model info and starts the scan if the device is
 * charging or the monitor allows it, then books the next alarm one scan interval ahead.
 * scheduleAlarm and cancelAlarmReceiver build the same action and request code, so a cancel
 * matches the scheduled alarm.
 */
package com.oplus.gallery.framework.abilities.scan.component;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.MiscUtils;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.basebiz.helper.RemoteModelInfoManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil;
import com.oplus.gallery.framework.abilities.download.RemoteModelInfo;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanSyncTaskManager;
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;

import java.util.Calendar;
import java.util.HashMap;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";
    public static final int SCAN_USER_ACTION_ALARM_SCAN_TRIGGER_VALUE = 0;

    /**
     * Picks a uniform random instant between today's 02:00 and 05:00; for example, a random value
     * of 0.5 gives 03:30. The result may already be in the past, so callers add a day when needed.
     */
    public static long getRandomAlarmTime() {
        Calendar calendar = Calendar.getInstance();
        long nStartTime = getHourTimeInMillis(calendar, 2);
        long nEndTime = getHourTimeInMillis(calendar, 5);
        return nStartTime + (long) (Math.random() * (nEndTime - nStartTime));
    }

    /**
     * Resets cal to the current time and then zeroes minute, second and millisecond, so the result
     * is today's local time at hourTime:00:00.000; the passed calendar is changed in place.
     */
    public static long getHourTimeInMillis(Calendar cal, int hourTime) {
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, hourTime);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static void scheduleAlarm(Context context, long time) {
        GLog.d(TAG, VisionUtils.newLogBuilder("sendIntent: ").append(
                TimeUtils.getFormatDateTime(time)).toString());
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.oplus.gallery.action.trigger.detect");
        // Request code 0 and a fixed action give the same PendingIntent every time, so a new
        // schedule replaces the previous alarm rather than adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            // From API 31 an exact alarm needs permission; without it, setWindow lets the system
            // deliver the alarm at any point up to 24 hours after time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarm.canScheduleExactAlarms()) {
                    alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender);
                } else {
                    alarm.setWindow(AlarmManager.RTC_WAKEUP, time, 24 * 60 * 60 * 1000, sender);
                }
            } else {
                alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender);
            }
        }
    }

    public static void cancelAlarmReceiver(Context context) {
        GLog.d(TAG, "cancelAlarmReceiver");
        Intent Intent = new Intent(context, AlarmReceiver.class);
        Intent.setAction("com.oplus.gallery.action.trigger.detect");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, Intent, PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(sender);
    }

    /**
     * True when the current time lies between today's 02:00 and 05:00, both ends included.
     */
    public static boolean isInOcrTimeRange() {
        long nTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        long nEndTime = getHourTimeInMillis(calendar, 5);
        long nStartTime = getHourTimeInMillis(calendar, 2);
        return nTime >= nStartTime && nTime <= nEndTime;
    }

    /**
     * For example, at 04:00 a random pick of 03:10 has already passed, so the alarm is set for
     * 03:10 tomorrow.
     */
    public static void setAlarmReceiver(Context context) {
        if (!GalleryScanMonitor.allowScanWithAlarmTrigger(context)) {
            return;
        }
        long nTime = System.currentTimeMillis();
        long nInTime = getRandomAlarmTime();
        long nScheduleTime = nInTime;
        if (nTime > nInTime) {
            nScheduleTime += 24 * 60 * 60 * 1000;
        }
        scheduleAlarm(context, nScheduleTime);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MiscUtils.logConcat("onReceive, action:", action, TAG);
        if (action != null && action.equalsIgnoreCase("com.oplus.gallery.action.trigger.detect")) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            Calendar calendar = Calendar.getInstance();
            long currentTime = System.currentTimeMillis();
            long endTime = getHourTimeInMillis(calendar, 5);
            // Defaults to one day; it stays that way when no scan starts, so the alarm is retried
            // the next night.
            long nextTime = 24 * 60 * 60 * 1000;
            if (GalleryScanUtils.isNormalScanPolicy()) {
                // With the screen on, the alarm moves 30 minutes later unless that passes 05:00;
                // for example, at 04:40 the target 05:10 is too late, so a random window time
                // tomorrow is used. The return skips both the scan and the rescheduling below.
                if (powerManager != null && powerManager.isInteractive()) {
                    final long cDelayScanTime = 30 * 60 * 1000;
                    long delayTime = currentTime + cDelayScanTime;
                    if (delayTime < endTime) {
                        GLog.d(TAG, "onReceive, screen on, delay half hour to alarm!");
                    } else {
                        GLog.d(TAG, "onReceive, screen on, half hour later will exceed max start time, "
                                + "alarm abandon!");
                        // One day plus today's random window time gives a random moment in
                        // tomorrow's window.
                        delayTime = nextTime + getRandomAlarmTime();
                    }
                    scheduleAlarm(context, delayTime);
                    return;
                } else {
                    GLog.d(TAG, "onReceive, screen off, start scan!");
                }
            } else {
                // Outside the normal policy, the screen state is not checked and the scan starts
                // at once.
                GLog.d(TAG, "onReceive, test mode, start scan!");
            }
            boolean isInCharging = BatteryStatusUtil.isBatteryInCharging(false);
            if (isInCharging || GalleryScanMonitor.allowScanWithAlarmTrigger(context)) {
                // Both callbacks start the same scan, so the scan runs whether the model info
                // fetch succeeds or fails.
                RemoteModelInfoManager.fetch(context, new RemoteModelInfoManager.RequestListener() {
                    @Override
                    public void onSuccess(@NonNull final HashMap<String, RemoteModelInfo> remoteModelInfoMap) {
                        GalleryScanSyncTaskManager.INSTANCE.doAllDataScan(SCAN_USER_ACTION_ALARM_SCAN_TRIGGER_VALUE);
                    }

                    @Override
                    public void onFailure(final int requestId) {
                        GalleryScanSyncTaskManager.INSTANCE.doAllDataScan(SCAN_USER_ACTION_ALARM_SCAN_TRIGGER_VALUE);
                    }
                }, false, TAG);
                nextTime = GalleryScanMonitor.getCloudPhotoScanIntervalTime();
                // A zero interval from the monitor falls back to two days.
                if (nextTime == 0) {
                    nextTime = 2 * 24 * 60 * 60 * 1000;
                }
                GLog.v(TAG, "sendIntent delay time " + nextTime);
            }
            // After 05:00, for example when a windowed alarm arrived late, the next alarm is now
            // plus the interval. Otherwise it is a random window time plus the interval; with two
            // days, that is 02:00–05:00 two days later.
            if (currentTime > endTime) {
                scheduleAlarm(context, currentTime + nextTime);
            } else {
                scheduleAlarm(context, getRandomAlarmTime() + nextTime);
            }
        }
    }
}
