/*
 * The factory hands each processor every object it processes, together with the object's scope and
 * the factory itself for lookups.
 */
package com.solmenia.bean.config;

import com.solmenia.bean.basis.BeanFactory;
import com.solmenia.bean.basis.BeanScope;
import com.solmenia.core.kernel.KernelList;

/**
 * Runs on each bean object and context object, in ascending order.
 */
public interface IBeanObjectProcessor extends KernelList.Orderable {

    public void processBeanObject(BeanFactory beanFactory, BeanScope beanScope, Object beanObject);
}
