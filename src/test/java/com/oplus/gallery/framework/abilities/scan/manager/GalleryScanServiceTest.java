/*
 * Runs the scheduled media scan job under Robolectric in two device states. phone() fakes the
 * battery and screen state. scheduledJob() schedules the real job and rebuilds the JobParameters
 * the system would pass. Each test then calls onStartJob directly and reads the shadow's finished
 * and reschedule flags. The idle-and-charging test seeds a label row for a missing file and waits
 * on real time for the asynchronous scan to finish. The in-use test expects the job to end inside
 * onStartJob itself.
 */
package com.oplus.gallery.framework.abilities.scan.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.database.store.GalleryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;

/**
 * The system starts the scheduled media scan job: with the phone charging and its screen off the scan runs (it
 * clears what was found on photos that are gone) and finishes the job; while the user is using the phone the job
 * ends at once and asks to be run again later.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryScanServiceTest {
    /**
     * Sets the two inputs the service is expected to gate on, with charging status and screen
     * interactivity chosen by the caller.
     */
    private static void phone(boolean charging, boolean screenOn) {
        Context context = ApplicationProvider.getApplicationContext();
        // Level 90 of scale 100 gives 90 percent; temperature is in tenths of a degree Celsius, so
        // 300 means 30.0 degrees.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, charging
                        ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
        // Sent sticky, so anything that registers for ACTION_BATTERY_CHANGED afterwards receives
        // this intent at once.
        context.sendStickyBroadcast(battery);
        // isInteractive() false stands for the screen being off.
        shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(screenOn);
    }

    /** The job the app scheduled, as the system hands it to the service. */
    private static JobParameters scheduledJob() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Uses the app's own scheduling code, so the job id below matches whatever id the service
        // checks for.
        GalleryScanService.scheduleJob(context);
        // Assumes scheduleJob left at least one pending job and takes the first one.
        JobInfo job = context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        Constructor<?> constructor = JobParameters.class.getDeclaredConstructors()[0];
        // JobParameters has no public constructor, and its constructors differ between platform
        // levels. This loop picks the one with the most parameters so that all its fields exist.
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (c.getParameterCount() > constructor.getParameterCount()) {
                constructor = c;
            }
        }
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            // Fills each argument with a neutral value: 0 for int, false for boolean, and null for
            // every other type.
            args[i] = types[i] == int.class ? 0 : types[i] == boolean.class ? (Object) false : null;
        }
        constructor.setAccessible(true);
        JobParameters params = (JobParameters) constructor.newInstance(args);
        // Only the job id is copied in, since it is the field the service can use to tell which
        // job it was given.
        ReflectionHelpers.setField(params, "jobId", job.getId());
        return params;
    }

    @Test
    public void scanClearsLabelsOfDeletedPhotosAndFinishesTheJobWhileThePhoneIsIdleAndCharging() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        // A label found earlier on a photo that has since been deleted from the phone.
        ContentValues label = new ContentValues();
        label.put("_data", "/storage/emulated/0/DCIM/Camera/deleted.jpg");
        label.put("media_type", 1);
        label.put("scene_id", 7);
        app.getContentResolver().insert(GalleryStore.ScanLabel.getContentUri(), label);
        // Confirms the seeded row is present, so the later count of 0 proves the scan removed it.
        assertEquals(1, labelCount(app));
        phone(true, false);
        GalleryScanService service = Robolectric.buildService(GalleryScanService.class).create().get();
        ShadowJobService job = shadowOf(service);

        // True tells the system the work goes on after onStartJob returns, so the finish is
        // awaited below.
        assertTrue(service.onStartJob(scheduledJob()));
        // Polls for up to 60 s of real time, draining main-thread messages every 100 ms so
        // callbacks posted back from the scan's worker can run.
        long end = System.currentTimeMillis() + 60_000;
        while (!job.getIsJobFinished() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(job.getIsJobFinished());
        // A completed run must not ask the scheduler for a retry.
        assertFalse(job.getIsRescheduleNeeded());
        assertEquals(0, labelCount(app));
    }

    private static int labelCount(Context context) {
        // Queries every row in the scan label table; try-with-resources closes the cursor before
        // the count is returned.
        try (Cursor cursor = context.getContentResolver().query(GalleryStore.ScanLabel.getContentUri(),
                null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void jobEndsAtOnceAndIsRescheduledWhileThePhoneIsInUse() throws Exception {
        // The state that counts as the user using the phone: not charging and screen on.
        phone(false, true);
        GalleryScanService service = Robolectric.buildService(GalleryScanService.class).create().get();

        assertTrue(service.onStartJob(scheduledJob()));
        // Checked right after onStartJob with no waiting, so the service must call jobFinished
        // before it returns.
        assertTrue(shadowOf(service).getIsJobFinished());
        // The reschedule flag asks the system to try the job again later instead of dropping it.
        assertTrue(shadowOf(service).getIsRescheduleNeeded());
    }
}
