/*
 * Declares a binding of listener classes to a method, with an optional target.
 */
package com.solmenia.android.view.annotation;

import com.solmenia.android.view.listener.Listener;

public @interface InjectBinder {

    String target() default "";

    String method();

    Class<? extends Listener>[] listeners();

}
