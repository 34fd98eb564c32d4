/*
 * Helps OkHttp interceptors handle requests created by Retrofit. They read annotations from the
 * Retrofit service method, or from its declaring interface, through the Invocation tag. isExclude
 * lets an interceptor skip itself when the method lists its class in CloudExcludeInterceptors, and
 * printBody logs a request body as text.
 */
package com.heytap.cloudkit.libcommon.utils;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudExcludeInterceptors;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Invocation;

public class CloudInterceptorUtils {

    public static <T> T getAnnotation(Request request, Class<T> classAnnotation) {
        if (request == null) {
            return null;
        }
        // Retrofit tags the requests it builds with an Invocation; requests built another way have
        // no tag, and null is returned.
        Invocation invocation = request.tag(Invocation.class);
        Method method = invocation == null ? null : invocation.method();
        if (method == null) {
            return null;
        }
        Annotation[] annotations = method.getDeclaredAnnotations();
        for (Annotation annotation : annotations) {
            // Only annotations declared directly on the method count, and the type must match
            // exactly.
            if (annotation.annotationType().equals(classAnnotation)) {
                return classAnnotation.cast(annotation);
            }
        }
        return null;
    }

    public static <T> T getAnnotationOnInterface(Request request, Class<T> classAnnotation) {
        if (request == null) {
            return null;
        }
        Invocation invocation = request.tag(Invocation.class);
        Method method = invocation == null ? null : invocation.method();
        // The declaring class is the Retrofit service interface, so this reads annotations placed
        // on the interface, not on the method.
        Class<?> aClass = method == null ? null : method.getDeclaringClass();
        if (aClass == null) {
            return null;
        }
        Annotation[] annotations = aClass.getDeclaredAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().equals(classAnnotation)) {
                return classAnnotation.cast(annotation);
            }
        }
        return null;
    }

    public static boolean isExclude(Interceptor self, @NonNull Interceptor.Chain chain) {
        Request request = chain.request();
        CloudExcludeInterceptors annotation = CloudInterceptorUtils.getAnnotation(request, CloudExcludeInterceptors.class);
        if (annotation == null) {
            return false;
        }
        Class[] excludes = annotation.interceptors();
        if (excludes != null) {
            for (Class exclude : excludes) {
                // Compares exact runtime classes, so a subclass of a listed interceptor is not
                // excluded.
                if (exclude == self.getClass()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void printBody(String tag, RequestBody requestBody) {
        String substring = "";
        if (requestBody != null) {
            try {
                Buffer buffer = new Buffer();
                // Copies the body into an in-memory buffer and decodes it as UTF-8 whatever its
                // content type; after an IOException the log shows an empty body.
                requestBody.writeTo(buffer);
                substring = buffer.readString(StandardCharsets.UTF_8);
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        CloudKitLogUtil.i(tag, "body is:" + substring);
    }
}
