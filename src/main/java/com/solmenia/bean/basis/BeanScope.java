/*
 * The scope decides whether a define keeps its object or builds a new one for each lookup.
 */
package com.solmenia.bean.basis;

public enum BeanScope {

    /** one object for the whole factory */
    SINGLETON,

    /** a new object each time */
    PROTOTYPE,
}
