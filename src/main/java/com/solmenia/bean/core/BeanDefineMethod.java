/*
 * Defines a bean by a factory method. Each lookup resolves the method's parameters from the
 * running factory, then calls the method on the owner define's object, or with no receiver when
 * the method is static, and returns the result; for that reason the scope is always prototype.
 * Other callers also use the static helpers: getBeanName and getBeanParamNames derive the lookup
 * keys, and getBeanObject resolves and invokes, with its own rules for missing arguments.
 */
package com.solmenia.bean.core;

import com.solmenia.bean.basis.BeanDefine;
import com.solmenia.bean.basis.BeanFactory;
import com.solmenia.bean.basis.BeanScope;
import com.solmenia.core.kernel.KernelLang;
import com.solmenia.core.kernel.KernelString;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * A bean returned by a method, called on its owner's bean (or statically) with its parameters
 * taken from the factory.
 */
public class BeanDefineMethod implements BeanDefine {

    private String beanName;

    /**
     * May be null, in which case the owner object passed to the call is null.
     */
    private BeanDefine ownerDefine;

    private Method method;

    public BeanDefineMethod(String beanName, BeanDefine ownerDefine, Method method) {
        this.beanName = getBeanName(beanName, method);
        this.ownerDefine = ownerDefine;
        this.method = method;
    }

    /**
     * An empty name gives the method's name.
     */
    public static String getBeanName(String beanName, Method method) {
        return KernelString.isEmpty(beanName) ? method.getName() : beanName;
    }

    /**
     * The names the parameters are looked up by; the compiled code keeps none, so each is null and
     * the parameters resolve by type.
     */
    public static String[] getBeanParamNames(Method method) {
        // The array length follows the parameter count, so paramNames can be indexed alongside the
        // generic parameter types.
        return new String[method.getParameterTypes().length];
    }

    /**
     * Resolves each parameter from the factory and calls the method. A missing parameter throws
     * when required; otherwise the call is skipped, unless observed, where null is passed. A null
     * that the factory offered as the value is passed as it is.
     */
    public static Object getBeanObject(BeanFactory beanFactory, Object beanObject, Method method, String[] paramNames, boolean required, boolean observed) {
        Type[] paramTypes = method.getGenericParameterTypes();
        Object[] params = new Object[paramTypes.length];
        for (int i = 0; i < paramTypes.length; i++) {
            // Not forcible, so a parameter with no name, or one whose name doesn't match, still
            // falls back to the first bean of its type.
            params[i] = beanFactory.getBeanObject(paramNames[i], paramTypes[i], false);
            // isOfferedNull reflects only the lookup just made, so it must be checked here, before
            // the next parameter's lookup resets it.
            if (params[i] == null && !(beanFactory instanceof BeanFactoryParameters && ((BeanFactoryParameters) beanFactory).isOfferedNull())) {
                if (required) {
                    throw new RuntimeException("can not inject " + method.getDeclaringClass() + ".method " + method + " parameter " + i);
                }

                // With required false and a missing second parameter: when not observed, the
                // method is never called and null is returned at once; when observed, the method
                // is called with params[1] null.
                if (!observed) {
                    return null;
                }
            }
        }

        try {
            method.setAccessible(true);
            // A static method gets no receiver, so any owner passed for it is ignored.
            return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : beanObject, params);

        } catch (Exception e) {
            // Access and target exceptions are rethrown unchecked.
            throw new KernelLang.CauseRuntimeException(e);
        }
    }

    @Override
    public String getBeanName() {
        return beanName;
    }

    @Override
    public Class<?> getBeanType() {
        return method.getReturnType();
    }

    @Override
    public BeanScope getBeanScope() {
        // Every lookup calls the method again; any caching comes from a define that wraps this
        // one.
        return BeanScope.PROTOTYPE;
    }

    @Override
    public Object getBeanObject() {
        // The owner is resolved again on each call, and every parameter is required, so a missing
        // one throws instead of giving null.
        Object owner = ownerDefine == null ? null : ownerDefine.getBeanObject();
        return getBeanObject(BeanFactoryUtils.getBeanFactory(), owner, method, getBeanParamNames(method), true, false);
    }
}
