/*
 * Hooks a supply gets before the scanned types are defined and when the provider starts.
 */
package com.solmenia.bean.config;

import com.solmenia.bean.core.BeanFactoryImpl;

public interface IBeanFactoryAware {

    public void beforeRegister(BeanFactoryImpl beanFactory);

    public void afterRegister(BeanFactoryImpl beanFactory);
}
