/*
 * Holds one bean object's observed injection steps and re-runs those that match a changed define's
 * type, as long as the object has not been collected.
 */
package com.solmenia.bean.inject;

import com.solmenia.bean.basis.BeanDefine;
import com.solmenia.bean.core.BeanFactoryImpl;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class InjectSoftObserver {

	/** injectInvokers **/
	List<InjectInvoker> injectInvokers = new ArrayList<InjectInvoker>();

	/** softReference **/
	SoftReference<Object> softReference;

	/**
	 * @param beanObject
	 */
	public InjectSoftObserver(Object beanObject) {
		// A soft reference does not by itself keep the bean alive, so the garbage collector may
		// reclaim it.
		softReference = new SoftReference<Object>(beanObject);
	}

	/**
	 * @param injectInvoker
	 */
	public void add(InjectInvoker injectInvoker) {
		injectInvokers.add(injectInvoker);
	}

	public boolean isEmpty() {
		return injectInvokers.size() <= 0;
	}

	/**
	 * @param beanFactory
	 * @param beanDefine
	 * @param register
	 * @return false once the observed bean object has been collected
	 */
	public boolean changed(BeanFactoryImpl beanFactory, BeanDefine beanDefine, boolean register) {
		// Read once into a local variable, so the object cannot vanish while the loop is running.
		Object beanObject = softReference.get();
		if (beanObject != null) {
			for (InjectInvoker injectInvoker : injectInvokers) {
				if (injectInvoker.support(beanDefine.getBeanType())) {
					injectInvoker.invoke(beanFactory, beanObject);
				}
			}

			return true;
		}

		// false tells changedBeanDefine to drop this observer.
		return false;
	}
}
