/*
 * Tracks the device's rough rotation from the accelerometer and turns it into a direction index, a
 * degree value or a FaceOrientation. One lazily created instance holds the SensorManager, the
 * listener and a started flag. start registers the listener, whose onSensorChanged keeps setting
 * orientation to 0 to 3. Then getDir and the methods built on it read that value, with -1 meaning
 * no reading is available. stop unregisters the listener but keeps it, so later reads return the
 * last orientation that was seen.
 */
package com.oplus.facedetectionapi.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.oplus.facedetectionapi.model.FaceOrientation;

public class AccelerometerManager {
    public static AccelerometerManager instance;
    public SensorManager sensorManager;
    public OrientationListener mOrientationListener;
    /**
     * Guards start so that calling it again does not register a second listener; stop clears it.
     */
    public boolean started = false;

    /**
     * Maps the possibly mirrored direction index through getFaceOrientation(int); for example, 3
     * gives RIGHT, and 1 gives RIGHT when mirrored.
     */
    public static FaceOrientation getFaceOrientation(boolean mirrored) {
        return getFaceOrientation(getDir(mirrored));
    }

    /**
     * Multiplies the direction index by 90; for example, index 3 gives 270, and with no listener
     * -1 gives -90.
     */
    public static int getDegree(boolean mirrored) {
        return getDir(mirrored) * 90;
    }

    /**
     * Reads the listener's last orientation; with no listener, because start was never called or
     * found no accelerometer, the result is -1.
     */
    public static int getDir(boolean mirrored) {
        int i;
        AccelerometerManager accelerometerManager = getInstance();
        if (accelerometerManager.mOrientationListener != null) {
            i = accelerometerManager.mOrientationListener.orientation;
            // swap left and right for mirrored frames
            if (mirrored && (i & 0x1) == 1)
                i ^= 0x2;
        } else {
            i = -1;
        }
        return i;
    }

    /**
     * Creates the single instance on first use; every static method goes through it.
     */
    public static AccelerometerManager getInstance() {
        if (instance == null) {
            instance = new AccelerometerManager();
        }
        return instance;
    }

    /**
     * Uses the application context for the sensor service. If there is no default accelerometer,
     * started still becomes true but no listener is made, so getDir keeps returning -1.
     */
    public static void start(Context context) {
        AccelerometerManager accelerometerManager = getInstance();
        if (!accelerometerManager.started) {
            accelerometerManager.started = true;
            accelerometerManager.sensorManager = (SensorManager)context.getApplicationContext().getSystemService("sensor");
            // Type 1 is Sensor.TYPE_ACCELEROMETER; the delay value 3 passed below is
            // SensorManager.SENSOR_DELAY_NORMAL.
            Sensor sensor = accelerometerManager.sensorManager.getDefaultSensor(1);
            if (sensor != null) {
                accelerometerManager.mOrientationListener = accelerometerManager.new OrientationListener();
                accelerometerManager.sensorManager.registerListener(accelerometerManager.mOrientationListener, sensor, 3);
            }
        }
    }

    /**
     * Does nothing if start was never called. The listener reference is kept, so orientation stays
     * frozen at its last value after this call.
     */
    public static void stop() {
        AccelerometerManager accelerometerManager = getInstance();
        if (accelerometerManager.started && accelerometerManager.sensorManager != null) {
            accelerometerManager.started = false;
            accelerometerManager.sensorManager.unregisterListener(accelerometerManager.mOrientationListener);
        }
    }

    /**
     * Same as getDegree(false).
     */
    public static int getDegree() {
        return getDir() * 90;
    }

    /**
     * Converts a direction index to FaceOrientation: 0 is UP, 1 is LEFT, 2 is DOWN and 3 is RIGHT.
     * Any other value, such as -1, gives UNKNOWN.
     */
    public static FaceOrientation getFaceOrientation(int dir) {
        FaceOrientation faceOrientation;
        switch (dir) {
            default:
                faceOrientation = FaceOrientation.UNKNOWN;
                break;
            case 3:
                faceOrientation = FaceOrientation.RIGHT;
                break;
            case 2:
                faceOrientation = FaceOrientation.DOWN;
                break;
            case 1:
                faceOrientation = FaceOrientation.LEFT;
                break;
            case 0:
                faceOrientation = FaceOrientation.UP;
                break;
        }
        return faceOrientation;
    }

    public static int getDir() {
        return getDir(false);
    }

    public class OrientationListener implements SensorEventListener {
        /**
         * Starts at -1 until the first reading that passes the threshold below.
         */
        public int orientation = -1;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == 1) {
                float f1 = event.values[0];
                float f2 = event.values[1];
                // Ignores readings where both x and y are within 0.5, such as a phone lying flat,
                // so the last orientation is kept.
                if (Math.abs(f1) > 0.5F || Math.abs(f2) > 0.5F)
                    if (Math.abs(f1) > Math.abs(f2)) {
                        this.orientation = (f1 > 0.0F) ? 0 : 2;
                    } else {
                        this.orientation = (f2 > 0.0F) ? 1 : 3;
                    }
            }
        }
    }
}
