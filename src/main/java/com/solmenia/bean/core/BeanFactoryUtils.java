/*
 * Static holder for the factory the provider last built, so defines and framework callbacks can
 * reach it without a reference. Each process call treats the object as a singleton.
 */
package com.solmenia.bean.core;

import com.solmenia.bean.basis.BeanScope;

/**
 * The running factory, and the processing of context objects (activities, services, providers,
 * view beans) that the framework creates outside it.
 */
public class BeanFactoryUtils {

    /**
     * Null until a provider has been built; each new provider replaces it.
     */
    private static BeanFactoryImpl Bean_Factory;

    public static BeanFactoryImpl getBeanFactory() {
        return Bean_Factory;
    }

    static void setBeanFactory(BeanFactoryImpl beanFactory) {
        Bean_Factory = beanFactory;
    }

    /**
     * Runs the factory's processors on the object in their order: views first, then its Inject
     * members.
     */
    public static void onCreate(Object object) {
        processBeanObjec(object);
    }

    /**
     * Observers hold context objects softly, so nothing is kept for a destroyed one.
     */
    public static void onDestroy(Object object) {
    }

    public static void processBeanObjec(Object object) {
        // Needs a provider to have set the factory first.
        Bean_Factory.processBeanObject(BeanScope.SINGLETON, object);
    }
}
