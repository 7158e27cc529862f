/*
 * Base service that runs bean-factory hooks around the platform lifecycle, using the factory from
 * BeanFactoryUtils for its BeforeCreate and AfterCreate methods.
 */
package com.solmenia.android.app;

import android.app.Service;

import com.solmenia.android.context.ContextUtils;
import com.solmenia.bean.core.BeanFactoryUtils;
import com.solmenia.bean.inject.InjectInvoker;

public abstract class ServiceBean extends Service {

    /**
     * Runs in the same order as activities: BeforeCreate methods, super.onCreate,
     * BeanFactoryUtils.onCreate, then AfterCreate methods. A failure fails the service's creation.
     */
    @Override
    public void onCreate() {
        try {
            // Invokers are looked up for the concrete service class, so annotated methods declared
            // in subclasses are found.
            InjectInvoker[][] invokers = ContextUtils.getCreateInvokers(getClass());
            for (InjectInvoker injectInvoker : invokers[0]) {
                injectInvoker.invoke(BeanFactoryUtils.getBeanFactory(), this);
            }

            super.onCreate();
            BeanFactoryUtils.onCreate(this);
            for (InjectInvoker injectInvoker : invokers[1]) {
                injectInvoker.invoke(BeanFactoryUtils.getBeanFactory(), this);
            }

        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The destroy hook runs before the platform teardown, and an exception from it is
            // printed so that super.onDestroy is still reached.
            BeanFactoryUtils.onDestroy(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

}
