/*
 * Mutable holder for one touch sample: position, pressure, axis tilt and a timestamp. Fields are
 * public and also exposed through final getters and setters, so either route reads and writes the
 * same values.
 */
package com.valberen.vfxsdk.forecast;

public class TouchPointInfo  {

    public float x;

    public float y;

    public float pressure;

    public float axisTilt;

    public long timestamp;

    /**
     * Every value starts at zero, so a point built this way reads as the origin with no pressure,
     * tilt or time until set.
     */
    public TouchPointInfo(){
        this.x = 0;
        this.y = 0;
        this.pressure = 0;
        this.axisTilt = 0;
        this.timestamp = 0;
    }

    public TouchPointInfo(float x, float y, float pressure, float axisTilt, long timestamp){
        // Chains to the no-arg constructor, then overwrites all five fields; for example new
        // TouchPointInfo(10f, 20f, 0.5f, 0f, 1000L) gives x 10, y 20 and pressure 0.5.
        this();
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.axisTilt = axisTilt;
        this.timestamp = timestamp;
    }

    public final float getX() {
        return this.x;
    }

    public final void setX(float x) {
        this.x = x;
    }

    public final float getY() {
        return this.y;
    }

    public final void setY(float y) {
        this.y = y;
    }

    public final float getPressure() {
        return this.pressure;
    }

    public final void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public final float getAxisTilt() {
        return this.axisTilt;
    }

    public final void setAxisTilt(float axisTilt) {
        this.axisTilt = axisTilt;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
