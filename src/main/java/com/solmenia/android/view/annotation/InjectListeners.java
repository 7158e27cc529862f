/*
 * Groups InjectListener entries under an optional target, which is empty by default.
 */
package com.solmenia.android.view.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectListeners {

    // 目标
    String target() default "";

    // 监听器属性
    InjectListener[] value();
}
