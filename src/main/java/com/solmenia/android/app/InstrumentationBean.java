/*
 * Instrumentation installed by ApplicationBean that wraps activity creation and destruction with
 * bean-factory hooks. Creation runs an activity's BeforeCreate methods, the platform onCreate,
 * BeanFactoryUtils.onCreate and then its AfterCreate methods. Destruction calls
 * BeanFactoryUtils.onDestroy before the platform teardown.
 */
package com.solmenia.android.app;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import com.solmenia.android.context.ContextUtils;
import com.solmenia.bean.basis.BeanFactory;
import com.solmenia.bean.basis.Configure;
import com.solmenia.bean.core.BeanFactoryParameters;
import com.solmenia.bean.core.BeanFactoryUtils;
import com.solmenia.bean.inject.InjectInvoker;
import com.solmenia.bean.inject.value.Inject;

@Configure
public class InstrumentationBean extends Instrumentation {

    /**
     * Static and injected, so every activity created through this instrumentation shares one
     * factory.
     */
    @Inject
    static BeanFactory Bean_Factory;

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        try {
            InjectInvoker[][] invokers = ContextUtils.getCreateInvokers(activity.getClass());
            for (InjectInvoker injectInvoker : invokers[0]) {
                injectInvoker.invoke(Bean_Factory, activity);
            }

            super.callActivityOnCreate(activity, icicle);
            BeanFactoryUtils.onCreate(activity);
            // AfterCreate methods get the saved-state bundle as an extra parameter, and the index
            // is reset so each method reads parameters from the first one.
            BeanFactoryParameters factoryParameters = new BeanFactoryParameters(Bean_Factory, new Object[]{icicle});
            for (InjectInvoker injectInvoker : invokers[1]) {
                factoryParameters.resetParameterIndex();
                injectInvoker.invoke(factoryParameters, activity);
            }

        } catch (Exception e) {
            // A failed creation fails the launch, as it would without injection.
            throw e;
        }
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        try {
            // A failure in the destroy hook is printed, and the platform teardown still runs.
            BeanFactoryUtils.onDestroy(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.callActivityOnDestroy(activity);
    }
}
