/*
 * Base for one injection step: it holds the inject type, reports whether a bean type concerns it,
 * and performs the injection on an object.
 */
package com.solmenia.bean.inject;

import com.solmenia.bean.basis.BeanFactory;
import com.solmenia.bean.inject.value.InjectType;
import com.solmenia.core.kernel.KernelList;

public abstract class InjectInvoker implements KernelList.Orderable {

	/** injectType **/
	InjectType injectType;

	/**
	 * @param injectType
	 */
	public InjectInvoker(InjectType injectType) {
		this.injectType = injectType;
	}

	/**
	 * @return the injectType
	 */
	public InjectType getInjectType() {
		return injectType;
	}

	/*
	 * (non-Javadoc)
	 * @see com.solmenia.core.kernel.KernelList.Orderable#getOrder()
	 */
	@Override
	public int getOrder() {
		// Every invoker shares order 0 unless a subclass overrides this, so sorting alone does not
		// reorder them.
		return 0;
	}

	/**
	 * @param beanClass
	 * @return
	 */
	public abstract boolean support(Class<?> beanClass);

	/**
	 * @param beanObject
	 */
	public abstract void invoke(BeanFactory beanFactory, Object beanObject);
}
