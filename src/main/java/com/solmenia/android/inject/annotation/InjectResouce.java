package com.solmenia.android.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectResouce {

    // -1 is the unset value passed on to id resolution.
    public int value() default -1;

    public String type() default "";

    // When true, a missing resource throws at injection instead of being skipped.
    public boolean required() default true;
}
