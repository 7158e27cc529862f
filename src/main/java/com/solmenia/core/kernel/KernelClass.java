/*
 * Reflection helpers that reduce a generic Type to a usable Class. rawClass gives the class a
 * value of the type has; componentClass gives the class the type carries, such as an element or a
 * type argument. Both fall back to Object when nothing narrower is known.
 */
package com.solmenia.core.kernel;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

public class KernelClass {

    /**
     * The class of that name, or null when it can't be loaded.
     */
    public static Class<?> forName(String className) {
        try {
            return Class.forName(className);

        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The raw class of a type: a parameterized type gives its raw type.
     */
    public static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;

        } else if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());

        } else if (type instanceof GenericArrayType) {
            // A generic array becomes the array class of its erased element: List<String>[] gives
            // List[].
            return java.lang.reflect.Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();

        } else if (type instanceof WildcardType) {
            // A wildcard takes its first upper bound: ? extends Number gives Number, and a bare ?
            // gives Object.
            return rawClass(((WildcardType) type).getUpperBounds()[0]);

        } else if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            // A type variable takes its first bound: T extends Comparable<T> gives Comparable.
            return bounds.length == 0 ? Object.class : rawClass(bounds[0]);
        }

        return Object.class;
    }

    /**
     * The class a type carries: an array gives its element class, a parameterized type such as
     * List&lt;X&gt; or Excutor&lt;X&gt; its first type argument, a class whose superclass is
     * parameterized that argument, and any other class itself.
     */
    public static Class<?> componentClass(Type type) {
        if (type instanceof Class) {
            Class<?> cls = (Class<?>) type;
            if (cls.isArray()) {
                return cls.getComponentType();
            }

            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                // class Names extends ArrayList<String> gives String.
                return rawClass(((ParameterizedType) superType).getActualTypeArguments()[0]);
            }

            return cls;

        } else if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getActualTypeArguments()[0]);

        } else if (type instanceof GenericArrayType) {
            return rawClass(((GenericArrayType) type).getGenericComponentType());
        }

        return rawClass(type);
    }
}
