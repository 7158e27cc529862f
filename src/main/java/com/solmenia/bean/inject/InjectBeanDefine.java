/*
 * Wraps another define and applies the scope from a Bean annotation, processing each newly built
 * object through the running factory.
 */
package com.solmenia.bean.inject;

import com.solmenia.bean.basis.BeanDefine;
import com.solmenia.bean.basis.BeanScope;
import com.solmenia.bean.core.BeanFactoryUtils;
import com.solmenia.bean.inject.value.Bean;

/**
 * Gives a define the scope of its Bean annotation: a singleton is created and processed once, a
 * prototype each time it is asked for.
 */
public class InjectBeanDefine implements BeanDefine {

	private BeanDefine beanDefine;

	private BeanScope beanScope;

	/**
	 * The kept singleton. It stays null when the wrapped define returns null, and the next call
	 * tries again.
	 */
	private Object beanObject;

	public InjectBeanDefine(BeanDefine beanDefine, Bean bean) {
		this.beanDefine = beanDefine;
		this.beanScope = bean.scope();
	}

	@Override
	public String getBeanName() {
		return beanDefine.getBeanName();
	}

	@Override
	public Class<?> getBeanType() {
		return beanDefine.getBeanType();
	}

	@Override
	public BeanScope getBeanScope() {
		return beanScope;
	}

	@Override
	public Object getBeanObject() {
		if (beanScope == BeanScope.SINGLETON) {
			// Locking on this define means concurrent first lookups build and process the
			// singleton only once.
			synchronized (this) {
				if (beanObject == null) {
					// Kept before processing, so a bean that injects itself back gets this object.
					beanObject = beanDefine.getBeanObject();
					if (beanObject != null) {
						BeanFactoryUtils.getBeanFactory().processBeanObject(beanScope, beanObject);
					}
				}

				return beanObject;
			}
		}

		// Prototype path: a new object on every call, processed each time.
		Object object = beanDefine.getBeanObject();
		if (object != null) {
			BeanFactoryUtils.getBeanFactory().processBeanObject(beanScope, object);
		}

		return object;
	}
}
