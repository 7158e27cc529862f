/*
 * Marks a method of an injected class; with no value given, it carries a single InjectListener
 * using OnClick and an id of InjectView.ID_NONE.
 */
package com.solmenia.android.view.annotation;

import com.solmenia.android.view.listener.OnClick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectMethod {

    // 关联的监听器
    InjectListener[] value() default {@InjectListener(listener = OnClick.class)};

}
