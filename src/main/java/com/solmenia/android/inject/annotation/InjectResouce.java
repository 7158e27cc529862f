/*
 * Runtime field annotation read by InjectResouceSupply: value is the resource id, type the
 * resource type name, and required decides whether a failed injection throws.
 */
package com.solmenia.android.inject.annotation;

import com.solmenia.android.view.annotation.InjectView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectResouce {

    // ID_NONE is the unset value passed on to id resolution.
    public int value() default InjectView.ID_NONE;

    public String type() default "";

    public boolean required() default true;
}
