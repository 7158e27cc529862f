/*
 * Defines a bean by its class. The name defaults to the class's simple name, and every lookup
 * builds a new object through the declared no-argument constructor, even a private one. Singleton
 * behaviour has to come from a define that wraps this one.
 */
package com.solmenia.bean.core;

import com.solmenia.bean.basis.BeanDefine;
import com.solmenia.bean.basis.BeanScope;
import com.solmenia.core.kernel.KernelLang;
import com.solmenia.core.kernel.KernelString;

import java.lang.reflect.Constructor;

/**
 * A bean made by the type's no-argument constructor.
 */
public class BeanDefineType implements BeanDefine {

    private String beanName;

    private Class<?> beanType;

    public BeanDefineType(String beanName, Class<?> beanType) {
        this.beanName = getBeanName(beanName, beanType);
        this.beanType = beanType;
    }

    /**
     * An empty name gives the type's simple name uncapitalized: SharePreferenceManager gives
     * "sharePreferenceManager".
     */
    public static String getBeanName(String beanName, Class<?> beanType) {
        if (KernelString.isEmpty(beanName)) {
            String simpleName = beanType.getSimpleName();
            // Only the first character is lowered, so URLHelper gives uRLHelper.
            beanName = Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1);
        }

        return beanName;
    }

    @Override
    public String getBeanName() {
        return beanName;
    }

    @Override
    public Class<?> getBeanType() {
        return beanType;
    }

    @Override
    public BeanScope getBeanScope() {
        // Each call builds a fresh object.
        return BeanScope.PROTOTYPE;
    }

    @Override
    public Object getBeanObject() {
        try {
            Constructor<?> constructor = beanType.getDeclaredConstructor();
            // Opens private constructors. A missing or failing constructor is rethrown unchecked.
            constructor.setAccessible(true);
            return constructor.newInstance();

        } catch (Exception e) {
            throw new KernelLang.CauseRuntimeException(e);
        }
    }
}
