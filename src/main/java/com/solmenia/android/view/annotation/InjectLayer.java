/*
 * Names the layout that InjectViewUtils sets first; only the first annotated class it visits
 * counts.
 */
package com.solmenia.android.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayer {

    // 注入布局ID
    int value() default InjectView.ID_NONE;

}
