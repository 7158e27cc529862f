/*
 * Read at runtime; InjectBeanDefine applies its scope to the define it wraps.
 */
package com.solmenia.bean.inject.value;

import com.solmenia.bean.basis.BeanScope;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Bean {

    // bean name; empty: from the type or method name
    String value() default "";

    // Left out, the result is one object built and shared.
    BeanScope scope() default BeanScope.SINGLETON;
}
