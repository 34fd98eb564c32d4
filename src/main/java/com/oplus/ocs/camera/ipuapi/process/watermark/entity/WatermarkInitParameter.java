package com.oplus.ocs.camera.ipuapi.process.watermark.entity;

import com.oplus.ocs.camera.ipuapi.process.InitParameter;

/**
 * Watermark init parameter.
 */
public class WatermarkInitParameter implements InitParameter {
    /**
     * Flag returned by {@link #isRealme()}.
     */
    public boolean realme;
    /**
     * Sensor area.
     */
    public String sensorArea;
    /**
     * Whether this is an export build.
     */
    public boolean export;

    /**
     * Null unless set through the builder; the boolean flags default to false.
     */
    public String getSensorArea() {
        return sensorArea;
    }

    public boolean isExport() {
        return export;
    }

    public boolean isRealme() {
        return realme;
    }

    /**
     * Parameter builder for Watermark.
     */
    public static class ParameterBuilder {
        /**
         * All setters write into this single instance.
         */
        public WatermarkInitParameter parameter;

        /**
         * Constructor of ParameterBuilder.
         */
        public ParameterBuilder() {
            this.parameter = new WatermarkInitParameter();
        }

        /**
         * Set whether this is an export build.
         *
         * @param isExport whether this is an export build.
         */
        public ParameterBuilder setExport(boolean isExport) {
            parameter.export = isExport;
            return this;
        }

        /**
         * Set the flag returned by {@link WatermarkInitParameter#isRealme()}.
         *
         * @param isRealme the flag value
         */
        public ParameterBuilder setRealme(boolean isRealme) {
            parameter.realme = isRealme;
            return this;
        }

        /**
         * Set the sensor area.
         *
         * @param sensorArea sensor area
         */
        public ParameterBuilder setSensorArea(String sensorArea) {
            parameter.sensorArea = sensorArea;
            return this;
        }

        /**
         * Build the instance of WatermarkInitParameter
         *
         * @return the instance of WatermarkInitParameter
         */
        public WatermarkInitParameter build() {
            // Returns the same instance on every call without copying. Setters called after build
            // therefore change the object already handed out.
            return parameter;
        }
    }
}
