/*
 * The factory calls these after each define is added, replaced under a name already held, or
 * removed, and passes itself so the aware can look further.
 */
package com.solmenia.bean.config;

import com.solmenia.bean.basis.BeanDefine;
import com.solmenia.bean.core.BeanFactoryImpl;

public interface IBeanDefineAware {

    public void registerBeanDefine(BeanFactoryImpl beanFactory, BeanDefine beanDefine);

    public void unRegisterBeanDefine(BeanFactoryImpl beanFactory, BeanDefine beanDefine);

    public void replaceRegisterBeanDefine(BeanFactoryImpl beanFactory, BeanDefine beanDefine);
}
