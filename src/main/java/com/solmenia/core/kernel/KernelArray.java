/*
 * Array helpers that tolerate null input.
 */
package com.solmenia.core.kernel;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KernelArray {

    /**
     * A list the caller can add to; null gives null.
     */
    public static <T> List<T> toList(T[] array) {
        // Copied into an ArrayList because Arrays.asList gives a fixed-size view.
        return array == null ? null : new ArrayList<T>(Arrays.asList(array));
    }

    /**
     * The elements of a, then those of b; a null side gives the other one.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] concat(T[] a, T[] b) {
        if (a == null) {
            return b;
        }

        if (b == null) {
            return a;
        }

        // The result takes a's element class: concat on a String[2] and a String[1] gives a
        // String[3], so b's elements must fit that class.
        T[] array = (T[]) Array.newInstance(a.getClass().getComponentType(), a.length + b.length);
        System.arraycopy(a, 0, array, 0, a.length);
        System.arraycopy(b, 0, array, a.length, b.length);
        return array;
    }
}
