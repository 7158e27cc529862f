/*
 * Wraps a factory for one call's arguments. Each lookup uses up the next given value, keeps a
 * cursor, and notes whether that slot held null. Callers reset the cursor before each resolution
 * pass and read isOfferedNull right after each lookup.
 */
package com.solmenia.bean.core;

import com.solmenia.bean.basis.BeanFactory;
import com.solmenia.core.kernel.KernelClass;

import java.lang.reflect.Type;

/**
 * Offers the given values in turn, one for each lookup, before the wrapped factory: a value that
 * fits the asked type is taken; a null one gives way to a bean of the type, else is the value.
 */
public class BeanFactoryParameters implements BeanFactory {

    private BeanFactory beanFactory;

    private Object[] parameters;

    private int parameterIndex;

    private boolean offeredNull;

    public BeanFactoryParameters(BeanFactory beanFactory, Object[] parameters) {
        this.beanFactory = beanFactory;
        this.parameters = parameters;
    }

    public void resetParameterIndex() {
        parameterIndex = 0;
    }

    /**
     * Whether the last lookup was offered a null value, which a null result then stands for.
     */
    public boolean isOfferedNull() {
        return offeredNull;
    }

    @Override
    public Object getBeanObject(String beanName, Type beanType, boolean forcible) {
        offeredNull = false;
        if (parameterIndex < parameters.length) {
            // The slot is used up even when its value doesn't fit, so values line up with lookups
            // by position, not by type.
            Object parameter = parameters[parameterIndex++];
            if (parameter != null && KernelClass.rawClass(beanType).isInstance(parameter)) {
                return parameter;
            }

            // A null slot for a String parameter, with no String bean, gives null with offeredNull
            // true, so the caller passes that null as the argument.
            offeredNull = parameter == null;
        }

        return beanFactory.getBeanObject(beanName, beanType, forcible);
    }
}
