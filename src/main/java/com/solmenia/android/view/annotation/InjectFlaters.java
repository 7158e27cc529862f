/*
 * Groups InjectFlater entries on a class; InjectViewUtils runs them ahead of that class's
 * field-level flaters.
 */
package com.solmenia.android.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectFlaters {

    InjectFlater[] value();
}
