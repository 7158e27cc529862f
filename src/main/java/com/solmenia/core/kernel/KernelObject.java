/*
 * Reads, copies and walks fields by reflection, finding each field through
 * KernelReflect.declaredField so that private and inherited fields count. get chooses between a
 * static lookup for Class objects and an instance lookup, expressGetter chains get along a dotted
 * path, and copy walks the source's class chain.
 */
package com.solmenia.core.kernel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class KernelObject {

    /**
     * The value of a field declared by the object's class or a superclass, whatever its access.
     */
    public static Object declaredGet(Object obj, String name) {
        // Lookup starts at the runtime class and climbs, so a subclass field that hides a
        // superclass field of the same name wins.
        Field field = KernelReflect.declaredField(obj.getClass(), name);
        return field == null ? null : KernelReflect.get(obj, field);
    }

    /**
     * For a Class, the value of its static field of that name (R$id's ids read this way); for any
     * other object, its field of that name. Null when there is no such field.
     */
    public static Object get(Object obj, String name) {
        if (obj instanceof Class) {
            Field field = KernelReflect.declaredField((Class<?>) obj, name);
            // A field that exists but is not static counts as absent, because there is no instance
            // to read it from.
            return field == null || !Modifier.isStatic(field.getModifiers()) ? null : KernelReflect.get(null, field);
        }

        return declaredGet(obj, name);
    }

    /**
     * Copies the instance fields of every class that both objects share, from the first to the
     * second.
     */
    public static void copy(Object from, Object to) {
        for (Class<?> cls = from.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            // Only classes that the target is also an instance of are copied, because setting a
            // field declared by a class the target lacks would throw.
            if (cls.isAssignableFrom(to.getClass())) {
                for (Field field : cls.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        KernelReflect.set(to, field, KernelReflect.get(from, field));
                    }
                }
            }
        }
    }

    /**
     * Follows a dotted field path from obj, "a.b" reads obj.a.b; an empty path gives obj itself and
     * a null on the way gives null.
     */
    public static Object expressGetter(Object obj, String express) {
        if (!KernelString.isEmpty(express)) {
            for (String name : express.split("\\.")) {
                // Once a step yields null, the remaining names are skipped and null is returned.
                if (obj == null) {
                    break;
                }

                obj = get(obj, name);
            }
        }

        return obj;
    }
}
