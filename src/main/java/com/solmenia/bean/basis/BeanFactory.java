/*
 * Takes a generic Type rather than a Class, so field and parameter types keep their array and
 * generic forms when looked up.
 */
package com.solmenia.bean.basis;

import java.lang.reflect.Type;

public interface BeanFactory {

    /**
     * The bean of that name when it fits the type; unless forcible, else the first bean of the
     * type. An array type gives every bean of its element type.
     */
    public Object getBeanObject(String beanName, Type beanType, boolean forcible);
}
