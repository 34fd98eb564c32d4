/*
 * Reads and writes vendor job-scheduling fields on a JobInfo.Builder through reflection handles
 * held by the nested BaseBuilderRef. Each public wrapper takes one handle from a BaseBuilderRef
 * getter and applies it to the builder passed in, so all state lives in that builder and none in
 * this class. Battery-idle is set through a method call but read back from a field, and the paired
 * setters write two fields one after the other.
 */
package com.oplus.compat.app.job;

import android.app.job.JobInfo;

import com.oplus.utils.reflect.MethodName;
import com.oplus.utils.reflect.RefBoolean;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefInt;
import com.oplus.utils.reflect.RefMethod;
import com.oplus.utils.reflect.RefObject;

public class JobInfoNativeOplusCompat {

    /**
     * Writes the field behind getIsOppoJob, the same one getOplusJobForQ reads, so the pair
     * round-trips.
     */
    public static void setOplusJobForQ(JobInfo.Builder builder, boolean value) {
        BaseBuilderRef.getIsOppoJob().set(builder, value);
    }

    public static Object getOplusJobForQ(JobInfo.Builder builder) {
        return BaseBuilderRef.getIsOppoJob().get(builder);
    }

    /**
     * Writes the same string field that getOplusExtraStrForQ reads back.
     */
    public static void setOplusExtraStrForQ(JobInfo.Builder builder, String value) {
        BaseBuilderRef.getOppoExtraStr().set(builder, value);
    }

    public static Object getOplusExtraStrForQ(JobInfo.Builder builder) {
        return BaseBuilderRef.getOppoExtraStr().get(builder);
    }

    public static void setHasCpuConstraintForQ(JobInfo.Builder builder, boolean value) {
        BaseBuilderRef.getHasCpuConstraint().set(builder, value);
    }

    public static Object getHasCpuConstraintForQ(JobInfo.Builder builder) {
        return BaseBuilderRef.getHasCpuConstraint().get(builder);
    }

    /**
     * Uses a reflective method call instead of a field write because the setter also takes
     * maxDelay; arguments must stay in the boolean, int order declared on setRequiresBattIdle.
     */
    public static void setRequiresBattIdleForQ(JobInfo.Builder builder, boolean value, int maxDelay) {
        BaseBuilderRef.getSetRequiresBattIdle().call(builder, value, maxDelay);
    }

    /**
     * Reads the mRequiresBattIdle field directly, so the maxDelay given to the setter is not
     * returned here.
     */
    public static Object getRequiresBattIdleForQ(JobInfo.Builder builder) {
        return BaseBuilderRef.getRequiresBattIdle().get(builder);
    }

    public static void setHasTemperatureConstraintForQ(JobInfo.Builder builder, boolean value) {
        BaseBuilderRef.getHasTemperatureConstraint().set(builder, value);
    }

    /**
     * The return type is Object, so the literal is autoboxed to an Integer; initTypeProtectForeNet
     * does the same with 1.
     */
    public static Object initTypeProtectForeFrame() {
        return 0;
    }

    public static Object initTypeProtectForeNet() {
        return 1;
    }

    /**
     * Two separate writes, the constraint flag first and then the scene number; if the second set
     * throws, the flag has already changed.
     */
    public static void setRequiresProtectSceneForQ(JobInfo.Builder builder, boolean value,
            int protectScene) {
        BaseBuilderRef.getHasProtectSceneConstraint().set(builder, value);
        BaseBuilderRef.getProtectScene().set(builder, protectScene);
    }

    /**
     * Sets the protect-foreground flag and its type together; the type int is stored as given.
     */
    public static void setRequiresProtectForeForQ(JobInfo.Builder builder, boolean value,
            int protectType) {
        BaseBuilderRef.getRequiresProtectFore().set(builder, value);
        BaseBuilderRef.getProtectForeType().set(builder, protectType);
    }

    /**
     * Changes only the flag, leaving any protect type set earlier on the builder untouched.
     */
    public static void setRequiresProtectForeForQ(JobInfo.Builder builder, boolean value) {
        BaseBuilderRef.getRequiresProtectFore().set(builder, value);
    }

    public static Object getRequiresProtectForeForQ(JobInfo.Builder builder) {
        return BaseBuilderRef.getRequiresProtectFore().get(builder);
    }

    /**
     * None of these handles is assigned in this class, so they depend on the RefClass.load call
     * below to bind them to the vendor builder class.
     */
    public static class BaseBuilderRef {
        private static RefBoolean mRequiresBattIdle;
        private static RefBoolean mHasCpuConstraint;
        private static RefBoolean mHasTemperatureConstraint;
        private static RefBoolean mHasProtectSceneConstraint;
        private static RefInt mProtectScene;
        private static RefInt mProtectForeType;
        private static RefBoolean mRequiresProtectFore;
        private static RefBoolean mIsOppoJob;
        private static RefBoolean mIsOplusJob;
        private static RefObject<String> mOplusExtraStr;
        private static RefObject<String> mOppoExtraStr;

        static {
            RefClass.load(BaseBuilderRef.class, "android.app.job.OppoBaseJobInfo$BaseBuilder");
        }

        /**
         * The params list boolean then int, matching the two arguments setRequiresBattIdleForQ
         * passes to call.
         */
        @MethodName(name = "setRequiresBattIdle", params = {boolean.class, int.class})
        private static RefMethod<Void> setRequiresBattIdle;

        public static RefBoolean getRequiresBattIdle() {
            return mRequiresBattIdle;
        }

        public static RefBoolean getHasCpuConstraint() {
            return mHasCpuConstraint;
        }

        public static RefBoolean getHasTemperatureConstraint() {
            return mHasTemperatureConstraint;
        }

        public static RefBoolean getHasProtectSceneConstraint() {
            return mHasProtectSceneConstraint;
        }

        public static RefBoolean getRequiresProtectFore() {
            return mRequiresProtectFore;
        }

        public static RefBoolean getIsOppoJob() {
            return mIsOppoJob;
        }

        public static RefObject getOppoExtraStr() {
            return mOppoExtraStr;
        }

        public static RefInt getProtectScene() {
            return mProtectScene;
        }

        public static RefInt getProtectForeType() {
            return mProtectForeType;
        }

        public static RefMethod getSetRequiresBattIdle() {
            return setRequiresBattIdle;
        }
    }
}
