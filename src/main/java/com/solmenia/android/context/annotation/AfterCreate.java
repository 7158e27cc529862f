/*
 * Marker annotation kept at runtime and allowed only on methods, so reflection can find it.
 */
package com.solmenia.android.context.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface AfterCreate {
}
