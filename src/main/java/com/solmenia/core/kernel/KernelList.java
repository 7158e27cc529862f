/*
 * Sorts lists of objects that report an integer order, using one shared stateless comparator.
 */
package com.solmenia.core.kernel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KernelList {

    public interface Orderable {

        public int getOrder();
    }

    private static final Comparator<Orderable> ORDERABLE_COMPARATOR = new Comparator<Orderable>() {

        @Override
        public int compare(Orderable o1, Orderable o2) {
            // Integer.compare is used instead of subtraction, which overflows for orders such as
            // Integer.MIN_VALUE and 1.
            return Integer.compare(o1.getOrder(), o2.getOrder());
        }
    };

    /**
     * Ascending by order; equal orders keep their places.
     */
    public static void sortOrderable(List<? extends Orderable> list) {
        Collections.sort(list, ORDERABLE_COMPARATOR);
    }
}
