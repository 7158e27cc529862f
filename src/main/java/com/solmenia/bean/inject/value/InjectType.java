/*
 * How an injection treats a missing bean, and whether it follows later define changes.
 */
package com.solmenia.bean.inject.value;

public enum InjectType {

    /** a missing bean throws */
    Required,

    /** a missing bean is skipped */
    Selectable,

    /** injected again whenever a fitting define changes, null included */
    ObServed,

    /** injected again whenever a fitting define changes, only with real beans */
    ObServeRealed,
}
