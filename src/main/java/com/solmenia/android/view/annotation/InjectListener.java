/*
 * Pairs an event id, which defaults to InjectView.ID_NONE, with the listener classes to bind.
 */
package com.solmenia.android.view.annotation;

import com.solmenia.android.view.listener.Listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectListener {

    // 绑定事件ID
    int value() default InjectView.ID_NONE;

    // 监听器
    Class<? extends Listener>[] listener();
}
