/*
 * Exposes a runtime bean's input arguments through JUnit's RuntimeMXBean interface by calling
 * getInputArguments reflectively on the wrapped object. A nested holder class looks up the Method
 * once, and any lookup or call failure gives an empty list instead of an exception.
 */
package com.oplus.aiunit.vision;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.junit.internal.Classes;
import org.junit.internal.management.RuntimeMXBean;

/**
 * Reads the input arguments of a runtime bean through reflection.
 */
public final class RuntimeMXBeanAdapter implements RuntimeMXBean {

    public final Object target;

    public RuntimeMXBeanAdapter(Object target) {
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<String> getInputArguments() {
        // The holder class is initialized, and the lookup run, on the first access here rather
        // than when this adapter is loaded.
        Method inputArgumentsMethod = InputArgumentsMethodHolder.inputArgumentsMethod;
        if (inputArgumentsMethod != null) {
            try {
                // target must be an instance of java.lang.management.RuntimeMXBean; otherwise
                // invoke throws IllegalArgumentException and the empty list is returned.
                return (List<String>) inputArgumentsMethod.invoke(this.target);
            } catch (ClassCastException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (IllegalArgumentException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
        return Collections.emptyList();
    }

    /**
     * Holds the reflected getInputArguments method, or null when it is not available.
     */
    public static final class InputArgumentsMethodHolder {
        public static final Method inputArgumentsMethod;

        static {
            Method method = null;
            try {
                Class<?> clazzForClassname = Classes.getClass("java.lang.management.RuntimeMXBean");
                method = clazzForClassname.getMethod("getInputArguments");
            } catch (ClassNotFoundException ignored) {
            } catch (NoSuchMethodException ignored) {
            } catch (SecurityException ignored) {
            }
            // Stays null when the class or method cannot be found or access is denied, which makes
            // every getInputArguments call return the empty list.
            inputArgumentsMethod = method;
        }
    }
}
