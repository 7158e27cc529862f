/*
 * Reflection helpers that walk a class and its superclasses. They find a field or method by name,
 * read and write fields with access checks turned off, and feed each class, method or field to a
 * CallbackBreak. Checked reflection failures come back as CauseRuntimeException. A BreakException
 * thrown by the callback ends the walk quietly.
 */
package com.solmenia.core.kernel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class KernelReflect {

    /**
     * The field of that name declared by the class or its nearest superclass, made accessible, or
     * null.
     */
    public static Field declaredField(Class<?> cls, String name) {
        for (; cls != null; cls = cls.getSuperclass()) {
            // getDeclaredField sees only this class's own fields, so a miss moves on to the
            // superclass instead of failing.
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field;

            } catch (NoSuchFieldException e) {
            }
        }

        return null;
    }

    public static Object get(Object obj, Field field) {
        try {
            // Set on every call because the Field may come from somewhere other than declaredField
            // and may not yet be accessible.
            field.setAccessible(true);
            return field.get(obj);

        } catch (Exception e) {
            throw new KernelLang.CauseRuntimeException(e);
        }
    }

    public static void set(Object obj, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(obj, value);

        } catch (Exception e) {
            throw new KernelLang.CauseRuntimeException(e);
        }
    }

    /**
     * The method of that name and parameter types, looked up from the most derived class up; null
     * when none declares it.
     */
    public static Method declaredMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        for (; cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                // Parameter types must match exactly and in order, so a subtype does not count;
                // because the walk starts at the derived class, an override is found before the
                // method it overrides.
                if (method.getName().equals(name) && Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                    return method;
                }
            }
        }

        return null;
    }

    public static void doWithClasses(Class<?> cls, KernelLang.CallbackBreak<Class<?>> callback) {
        // Stopping at Object means Object itself is never handed to the callback.
        doWithClasses(cls, callback, Object.class);
    }

    /**
     * Hands the class and then each superclass to the callback, stopping before stop (not into it)
     * or when the callback breaks.
     */
    public static void doWithClasses(Class<?> cls, KernelLang.CallbackBreak<Class<?>> callback, Class<?> stop) {
        try {
            // If stop is not in the chain, the walk runs until null; for example, a stop of String
            // for an ArrayList visits every class up to and including Object.
            for (; cls != null && cls != stop; cls = cls.getSuperclass()) {
                callback.doWith(cls);
            }

        } catch (KernelLang.BreakException e) {
        }
    }

    /**
     * The declared methods of the class and of its superclasses, most derived first.
     */
    public static void doWithDeclaredMethods(Class<?> cls, KernelLang.CallbackBreak<Method> callback) {
        try {
            for (; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                // A break partway through one class's methods also skips every superclass.
                for (Method method : cls.getDeclaredMethods()) {
                    callback.doWith(method);
                }
            }

        } catch (KernelLang.BreakException e) {
        }
    }

    /**
     * The declared fields of the class and of its superclasses, most derived first.
     */
    public static void doWithDeclaredFields(Class<?> cls, KernelLang.CallbackBreak<Field> callback) {
        try {
            for (; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                for (Field field : cls.getDeclaredFields()) {
                    callback.doWith(field);
                }
            }

        } catch (KernelLang.BreakException e) {
        }
    }
}
