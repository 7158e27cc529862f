/*
 * Re-runs a static injection step, with a null target object, whenever a changed bean define's
 * type concerns it.
 */
package com.solmenia.bean.inject;

import com.solmenia.bean.basis.BeanDefine;
import com.solmenia.bean.core.BeanFactoryImpl;

public class InjectObserver {

	/** injectInvoker **/
	InjectInvoker injectInvoker;

	/**
	 * @param injectInvoker
	 */
	public InjectObserver(InjectInvoker injectInvoker) {
		this.injectInvoker = injectInvoker;
	}

	public void changed(BeanFactoryImpl beanFactory, BeanDefine beanDefine, boolean register) {
		if (injectInvoker.support(beanDefine.getBeanType())) {
			injectInvoker.invoke(beanFactory, null);
		}
	}
}
