/*
 * Injects by calling a method whose parameters are resolved as beans from the factory, with
 * parameter names from BeanDefineMethod and the Inject value standing in for a lone unnamed
 * parameter.
 */
package com.solmenia.bean.inject;

import com.solmenia.bean.basis.BeanFactory;
import com.solmenia.bean.core.BeanDefineMethod;
import com.solmenia.bean.core.BeanFactoryParameters;
import com.solmenia.bean.inject.value.InjectType;
import com.solmenia.core.kernel.KernelClass;
import com.solmenia.core.kernel.KernelString;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class InjectMethod extends InjectInvoker {

	/** method **/
	Method method;

	/** names **/
	String[] paramNames;

	/**
	 * @param method
	 * @param value
	 * @param injectType
	 */
	public InjectMethod(Method method, String value, InjectType injectType) {
		super(injectType);
		this.method = method;
		this.paramNames = BeanDefineMethod.getBeanParamNames(method);
		// Only a single parameter that has no bean name of its own takes the annotation value as
		// its name.
		if (method.getParameterTypes().length == 1 && KernelString.isEmpty(paramNames[0]) && !KernelString.isEmpty(value)) {
			paramNames[0] = value;
		}
	}

	@Override
	public boolean support(Class<?> beanClass) {
		// True if any parameter's component class, read from its generic type as for fields, is
		// assignable to beanClass.
		boolean support = false;
		for (Type paramType : method.getGenericParameterTypes()) {
			if (beanClass.isAssignableFrom(KernelClass.componentClass(paramType))) {
				support = true;
				break;
			}
		}

		return support;
	}

	@Override
	public void invoke(BeanFactory beanFactory, Object beanObject) {
		// Required turns on strict resolution and ObServed a separate flag; ObServeRealed and the
		// other types pass false for both.
		BeanDefineMethod.getBeanObject(beanFactory, beanObject, method, paramNames, injectType == InjectType.Required, injectType == InjectType.ObServed);
	}

	/**
	 * @param beanFactory
	 * @param beanObject
	 * @param params
	 */
	public void invoke(BeanFactory beanFactory, Object beanObject, Object... params) {
		// Wraps the factory with explicit arguments so that resolution can take them into account.
		invoke(new BeanFactoryParameters(beanFactory, params), beanObject);
	}
}
