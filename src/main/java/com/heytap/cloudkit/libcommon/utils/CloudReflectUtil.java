/*
 * Wraps Java reflection to read fields, call methods and build objects of classes looked up by
 * name, reaching private members by turning off access checks. Each helper catches every
 * exception, logs it and returns null. A null result can therefore mean a failure or a member that
 * really holds or returns null. The variants that take a Context load the class through its class
 * loader; the others use Class.forName.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;

import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CloudReflectUtil {

    /**
     * Only fields declared directly on obj's runtime class are found, not inherited ones; a null
     * obj fails and returns null.
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        try {
            // Class.forName resolves the name through the class loader of this utility class, so
            // that loader must be able to see obj's class.
            Class<?> aClass = Class.forName(obj.getClass().getName());
            Field declaredField = aClass.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            return declaredField.get(obj);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogTextBuilderUtils.newLogBuilder("getFieldValue exception "), "CloudReflectUtil");
        }
        return null;
    }


    /**
     * Builds a fresh instance with the given constructor and reads the field from it, so the value
     * is whatever construction leaves there, not the state of any existing object.
     */
    public static Object getFieldValue(String targetClassName, Class[] constructorParamTypes, Object[] constructorParams, String fieldName) {
        try {
            Class<?> aClass = Class.forName(targetClassName);
            Constructor<?> constructor = aClass.getDeclaredConstructor(constructorParamTypes);
            constructor.setAccessible(true);
            Object obj = constructor.newInstance(constructorParams);
            Field declaredField = aClass.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            return declaredField.get(obj);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogTextBuilderUtils.newLogBuilder("getFieldValue2 exception "), "CloudReflectUtil");
        }
        return null;
    }

    public static Object getStaticFieldValue(String targetClassName, String fieldName) {
        try {
            Class<?> aClass = Class.forName(targetClassName);
            Field declaredField = aClass.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            // A null target works only for static fields; an instance field fails here and returns
            // null.
            return declaredField.get(null);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogTextBuilderUtils.newLogBuilder("getStaticFieldValue exception "), "CloudReflectUtil");
        }
        return null;
    }


    public static Object getStaticFieldValue(Context context, String className, String fieldName) {
        // Uses the context's class loader instead of Class.forName; loadClass does not initialise
        // the class until the field is read.
        ClassLoader classLoader = context.getClassLoader();
        try {
            Class<?> myCusClass = classLoader.loadClass(className);
            Field field = myCusClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            VisionUtils.logExceptionMessage(e, new StringBuilder().append("getStaticFieldValue2 exception "), "CloudReflectUtil");
        }
        return null;
    }

    public static Object invokeMethod(Object obj, String methodName, Class[] paramsClazz, Object[] params) {
        try {
            Class<?> aClass = Class.forName(obj.getClass().getName());
            // Parameter types must match the declaration exactly, and a method with no arguments
            // needs an empty array.
            Method declaredMethod = aClass.getDeclaredMethod(methodName, paramsClazz);
            declaredMethod.setAccessible(true);
            // An exception thrown by the target method arrives wrapped in
            // InvocationTargetException and is caught here, so the result is null.
            return declaredMethod.invoke(obj, params);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogTextBuilderUtils.newLogBuilder("invokeMethod exception "), "CloudReflectUtil");
        }
        return null;
    }

    /**
     * Like the constructor variant of getFieldValue: each call creates a new instance and runs the
     * method on it.
     */
    public static Object invokeMethod(String targetClassName, Class[] constructorParamTypes, Object[] constructorParams, String methodName, Class[] methodParamTypes, Object[] methodParams) {
        try {
            Class<?> aClass = Class.forName(targetClassName);
            Constructor<?> constructor = aClass.getDeclaredConstructor(constructorParamTypes);
            constructor.setAccessible(true);
            Object obj = constructor.newInstance(constructorParams);
            Method declaredMethod = aClass.getDeclaredMethod(methodName, methodParamTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(obj, methodParams);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogTextBuilderUtils.newLogBuilder("invokeMethod2 exception "), "CloudReflectUtil");
        }
        return null;
    }

    public static Object invokeStaticMethod(String targetClassName, String methodName, Class[] paramsClazz, Object[] params) {
        try {
            Class<?> aClass = Class.forName(targetClassName);
            Method declaredMethod = aClass.getDeclaredMethod(methodName, paramsClazz);
            declaredMethod.setAccessible(true);
            // For a method with no parameters, params may be null, which is how
            // getCurrentProcessName calls it.
            return declaredMethod.invoke(null, params);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogTextBuilderUtils.newLogBuilder("invokeStaticMethod1 exception "), "CloudReflectUtil");
        }
        return null;
    }

    public static Object invokeStaticMethod(Context context, String className, String methodName, Class[] paramsClazz, Object[] params) {
        ClassLoader classLoader = context.getClassLoader();
        try {
            // Same lookup as getStaticFieldValue with a Context, then the static method runs.
            Class<?> myCusClass = classLoader.loadClass(className);
            Method method = myCusClass.getDeclaredMethod(methodName, paramsClazz);
            method.setAccessible(true);
            return method.invoke(null, params);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogTextBuilderUtils.newLogBuilder("invokeStaticMethod2 exception "), "CloudReflectUtil");
        }
        return null;
    }

    /**
     * Reaches private constructors too, because access checks are turned off before newInstance; a
     * constructor failure is logged and gives null.
     */
    public static Object newInstance(String targetClassName, Class[] constructorParamTypes,
                                     Object[] constructorParams) {
        try {
            Class<?> aClass = Class.forName(targetClassName);
            Constructor<?> constructor = aClass.getDeclaredConstructor(constructorParamTypes);
            constructor.setAccessible(true);
            Object obj = constructor.newInstance(constructorParams);
            return obj;
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogTextBuilderUtils.newLogBuilder("newInstance exception "), "CloudReflectUtil");
        }
        return null;
    }
}
