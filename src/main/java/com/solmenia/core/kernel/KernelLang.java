/*
 * Small shared types for the kernel helpers: callbacks and filters that end a walk by throwing
 * BreakException, a mutable holder, and an unchecked wrapper for checked failures.
 */
package com.solmenia.core.kernel;

public class KernelLang {

    /**
     * One shared zero-length array, which can be handed out freely because it has no elements to
     * change.
     */
    public static final String[] NULL_STRINGS = new String[0];

    /**
     * Called for each template; throwing BreakException ends the walk that calls it.
     */
    public interface CallbackBreak<T> {

        public void doWith(T template) throws BreakException;
    }

    /**
     * Accepts or rejects each template; throwing BreakException ends the walk that calls it.
     */
    public interface FilterTemplate<T> {

        public boolean doWith(T template) throws BreakException;
    }

    public static class BreakException extends Exception {

        private static final long serialVersionUID = 1L;
    }

    public static class ObjectTemplate<T> {

        /**
         * Public and mutable, so code inside a callback can leave a result here for the caller to
         * read after the walk.
         */
        public T object;
    }

    public static class CauseRuntimeException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public CauseRuntimeException(Throwable cause) {
            super(cause);
        }
    }
}
