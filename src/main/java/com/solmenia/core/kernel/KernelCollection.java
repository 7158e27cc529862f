/*
 * Copies a collection into a new array made exactly its size, with the given class as the runtime
 * component type.
 */
package com.solmenia.core.kernel;

import java.lang.reflect.Array;
import java.util.Collection;

public class KernelCollection {

    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Collection<? extends T> collection, Class<T> componentType) {
        return collection.toArray((T[]) Array.newInstance(componentType, collection.size()));
    }
}
