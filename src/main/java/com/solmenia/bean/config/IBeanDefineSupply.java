/*
 * Turns one scanned type into zero or more defines, which the provider registers on the factory.
 */
package com.solmenia.bean.config;

import com.solmenia.bean.basis.BeanDefine;
import com.solmenia.bean.core.BeanFactoryImpl;

import java.util.List;

public interface IBeanDefineSupply {

    public List<BeanDefine> getBeanDefines(BeanFactoryImpl beanFactory, Class<?> beanType);
}
