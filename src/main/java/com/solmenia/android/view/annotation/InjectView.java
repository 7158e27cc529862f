/*
 * Marks a non-static, non-final field for view injection.
 */
package com.solmenia.android.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {

    /**
     * -1 marks an id left unset; InjectViewUtils.getResouceId(int, String, String) resolves such
     * an id by name and falls back to 0.
     */
    public static final int ID_NONE = -1;

    // 属性ID
    int value() default ID_NONE;

    // 绑定属性
    InjectBinder[] binders() default {};

}
