package com.cm.gags.util;

import java.lang.reflect.Method;

/**
 * Calls public methods that the SDK hides, such as StorageManager.getVolumePaths.
 */
public class ReflectUtil {
    /**
     * Calls the named method of target with the given parameter types (null for none) and casts
     * the result to returnType. Gives null when the method is missing, inaccessible or throws;
     * arguments that do not fit the parameters throw IllegalArgumentException.
     */
    public static <T> T invoke(String methodName, Object target, Class<T> returnType, Class<?>[] paramTypes,
            Object[] args) {
        try {
            Method method = target.getClass().getMethod(methodName, paramTypes == null ? new Class<?>[0] : paramTypes);
            method.setAccessible(true);
            return returnType.cast(method.invoke(target, args == null ? new Object[0] : args));
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (ClassCastException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            return null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
