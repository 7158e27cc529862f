package com.solmenia.bean.inject;

import java.lang.reflect.Field;

/**
 * Maps one field to the invoker that injects it.
 */
public interface IFieldSupport {

	public InjectInvoker getInjectInvoker(Field field);
}
