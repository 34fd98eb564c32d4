// Stand-in for the payment SDK's conversions between its request and parameter types (field copies).
package com.oplus.pay.opensdk.utils;

import com.client.platform.opensdk.pay.PayRequest;
import com.oplus.pay.opensdk.model.PayParameters;
import com.oplus.pay.opensdk.model.PreOrderParameters;

import java.lang.reflect.Field;

public final class ConvertUtil {
    private ConvertUtil() {
    }

    public static PreOrderParameters convertPayParameters(PayRequest request) {
        PreOrderParameters parameters = new PreOrderParameters();
        copy(request, parameters);
        return parameters;
    }

    public static PayParameters convertPayParameters(PreOrderParameters request) {
        PayParameters parameters = new PayParameters();
        copy(request, parameters);
        return parameters;
    }

    private static void copy(Object from, Object to) {
        if (from == null) {
            return;
        }
        for (Field source : from.getClass().getFields()) {
            try {
                Field target = to.getClass().getField(source.getName());
                target.set(to, source.get(from));
            } catch (Exception ignored) {
                // the target has no such field
            }
        }
    }
}
