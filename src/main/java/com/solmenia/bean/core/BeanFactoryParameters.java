package com.solmenia.bean.core;

import com.solmenia.bean.basis.BeanFactory;
import com.solmenia.core.kernel.KernelClass;

import java.lang.reflect.Type;

/**
 * Offers the given values in turn, one for each lookup, before the wrapped factory: a value that
 * fits the asked type is taken, a null one stands for a missing value.
 */
public class BeanFactoryParameters implements BeanFactory {

    private BeanFactory beanFactory;

    private Object[] parameters;

    private int parameterIndex;

    public BeanFactoryParameters(BeanFactory beanFactory, Object[] parameters) {
        this.beanFactory = beanFactory;
        this.parameters = parameters;
    }

    public void resetParameterIndex() {
        parameterIndex = 0;
    }

    @Override
    public Object getBeanObject(String beanName, Type beanType, boolean forcible) {
        if (parameterIndex < parameters.length) {
            Object parameter = parameters[parameterIndex++];
            if (parameter == null || KernelClass.rawClass(beanType).isInstance(parameter)) {
                return parameter;
            }
        }

        return beanFactory.getBeanObject(beanName, beanType, forcible);
    }
}
