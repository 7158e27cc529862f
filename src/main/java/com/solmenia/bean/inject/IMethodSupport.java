/*
 * supportMethod decides whether getInjectInvoker is asked for that method.
 */
package com.solmenia.bean.inject;

import java.lang.reflect.Method;

public interface IMethodSupport {

	public boolean supportMethod(Method method);

	public InjectInvoker getInjectInvoker(Method method);
}
