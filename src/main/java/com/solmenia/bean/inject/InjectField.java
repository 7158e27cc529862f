/*
 * Injects one field with a bean from the factory, looked up by the Inject value when one is given
 * and by the field's name otherwise, and with the field's generic type either way.
 */
package com.solmenia.bean.inject;

import com.solmenia.bean.basis.BeanFactory;
import com.solmenia.bean.inject.value.InjectType;
import com.solmenia.core.kernel.KernelClass;
import com.solmenia.core.kernel.KernelLang;
import com.solmenia.core.kernel.KernelString;

import java.lang.reflect.Field;

public class InjectField extends InjectInvoker {

	/** field **/
	Field field;

	/** value **/
	String value;

	/**
	 * @param field
	 * @param value
	 * @param injectType
	 */
	public InjectField(Field field, String value, InjectType injectType) {
		super(injectType);
		this.field = field;
		// An empty value becomes null, which later selects the field name as the bean name.
		this.value = KernelString.isEmpty(value) ? null : value;
	}

	@Override
	public boolean support(Class<?> beanType) {
		return beanType.isAssignableFrom(KernelClass.componentClass(field.getGenericType()));
	}

	@Override
	public void invoke(BeanFactory beanFactory, Object beanObject) {
		// The third argument is true only when an explicit name was given.
		Object object = beanFactory.getBeanObject(value == null ? field.getName() : value, field.getGenericType(), value != null);
		// Only Required fails on a missing bean; other types set the field to null.
		if (injectType == InjectType.Required && object == null) {
			throw new RuntimeException("can not inject " + field.getDeclaringClass() + ".field " + field);
		}

		try {
			// beanObject is null when an observer runs a static field step.
			field.set(beanObject, object);

		} catch (Exception e) {
			throw new KernelLang.CauseRuntimeException(e);
		}
	}
}
