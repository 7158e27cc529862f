/*
 * Marks a field or method for injection at runtime, and says which bean to use and what to do when
 * none is found.
 */
package com.solmenia.bean.inject.value;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Inject {

    // bean name; empty: by the field name, then by type
    String value() default "";

    InjectType type() default InjectType.Required;
}
