package com.solmenia.core.dyna;

/**
 * Base type of the framework's binders.
 */
public class DynaBinder {
}
