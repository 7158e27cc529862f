/*
 * Base content provider whose final onCreate wraps subclass setup: BeforeCreate methods, then
 * onCreateBean, then BeanFactoryUtils.onCreate, then AfterCreate methods, all using the shared
 * bean factory.
 */
package com.solmenia.android.app;

import android.content.ContentProvider;

import com.solmenia.android.context.ContextUtils;
import com.solmenia.bean.core.BeanFactoryUtils;
import com.solmenia.bean.inject.InjectInvoker;

public abstract class ProviderBean extends ContentProvider {

    @Override
    public final boolean onCreate() {
        try {
            InjectInvoker[][] invokers = ContextUtils.getCreateInvokers(getClass());
            for (InjectInvoker injectInvoker : invokers[0]) {
                injectInvoker.invoke(BeanFactoryUtils.getBeanFactory(), this);
            }

            boolean created = onCreateBean();
            BeanFactoryUtils.onCreate(this);
            for (InjectInvoker injectInvoker : invokers[1]) {
                injectInvoker.invoke(BeanFactoryUtils.getBeanFactory(), this);
            }

            // The subclass result is returned only if every later step succeeds; an exception is
            // printed and onCreate reports false.
            return created;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    protected abstract boolean onCreateBean();
}
