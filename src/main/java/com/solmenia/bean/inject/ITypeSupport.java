/*
 * Maps one bean type to an invoker for it.
 */
package com.solmenia.bean.inject;

public interface ITypeSupport {

	public InjectInvoker getInjectInvoker(Class<?> beanType);
}
