/*
 * Binds one InjectMethod-annotated method as a listener: for each InjectListener it finds the
 * view, then gives each listener class the view, the target object and the method name.
 */
package com.solmenia.android.view;

import android.view.View;

import com.solmenia.android.view.annotation.InjectListener;
import com.solmenia.android.view.annotation.InjectMethod;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.Listener;
import com.solmenia.core.kernel.KernelLang;
import com.solmenia.core.kernel.KernelString;

import java.lang.reflect.Method;

public class InjectViewMethod extends InjectViewAbstract {

    private Method method;

    private InjectMethod injectMethod;

    public InjectViewMethod(Method method, InjectMethod injectMethod) {
        this.method = method;
        this.injectMethod = injectMethod;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void injectExcutor(InjectExcutorObject<Object> injectExcutorObject) {
        // Each entry is handled on its own; one whose view is not found adds no listeners.
        for (InjectListener injectListener : injectMethod.value()) {
            View injectView;
            // With ID_NONE the view id is resolved from the method name via
            // subLastUncapitalizeString; any other value is used directly.
            if (injectListener.value() == InjectView.ID_NONE) {
                injectView = injectExcutorObject.findViewById(injectListener.value(), "id", KernelString.subLastUncapitalizeString(method.getName()));

            } else {
                // Null type and name skip resolution, so the given id is used directly and must be
                // positive.
                injectView = injectExcutorObject.findViewById(injectListener.value(), null, null);
            }

            if (injectView != null) {
                for (Class<? extends Listener> listener : injectListener.listener()) {
                    try {
                        // A new listener instance is made per class, and the method is passed by
                        // name rather than as the Method object.
                        listener.newInstance().listener(injectView, injectExcutorObject.getObject(), method.getName());

                    } catch (Exception e) {
                        // Instantiation or listener failures are rethrown unchecked.
                        throw new KernelLang.CauseRuntimeException(e);
                    }
                }
            }
        }
    }
}
