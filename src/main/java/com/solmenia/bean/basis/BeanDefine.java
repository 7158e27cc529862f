/*
 * Describes one bean: its name, its declared type, its scope, and how an object is obtained.
 */
package com.solmenia.bean.basis;

public interface BeanDefine {

    public String getBeanName();

    public Class<?> getBeanType();

    public BeanScope getBeanScope();

    public Object getBeanObject();
}
