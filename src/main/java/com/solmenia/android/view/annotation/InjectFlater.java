/*
 * Marks a non-static, non-final field for a flater step; value and superViewId default to
 * InjectView.ID_NONE, and superViewTarget to empty.
 */
package com.solmenia.android.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectFlater {

    // 超类属性ID
    int superViewId() default InjectView.ID_NONE;

    // 超类属性路径
    String superViewTarget() default "";

    int value() default InjectView.ID_NONE;

}
