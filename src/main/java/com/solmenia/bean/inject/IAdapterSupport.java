/*
 * Receives the factory and the gathered member lists, so it can inject them in one pass.
 */
package com.solmenia.bean.inject;

import com.solmenia.bean.basis.BeanFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public interface IAdapterSupport {

	public void adapter(BeanFactory beanFactory, Object beanObject, List<Field> fields, List<Method> methods);
}
