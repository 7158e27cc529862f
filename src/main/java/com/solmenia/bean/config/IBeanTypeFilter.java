/*
 * Lets a define supply choose which scanned types it defines beans for.
 */
package com.solmenia.bean.config;

public interface IBeanTypeFilter {

    public boolean match(Class<?> beanType);
}
