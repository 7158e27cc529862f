/*
 * Looks up the named method that takes one View on the target's class once, at bind time, and
 * installs a click listener that calls it reflectively with the clicked view.
 */
package com.solmenia.android.view.listener;

import android.view.View;

import com.solmenia.core.kernel.KernelLang;
import com.solmenia.core.kernel.KernelReflect;

import java.lang.reflect.Method;

/**
 * A click calls target.method(view).
 */
public class OnClick implements Listener {

    @Override
    public void listener(View view, final Object target, String method) {
        final Method clickMethod = KernelReflect.declaredMethod(target.getClass(), method, View.class);
        // A missing handler fails when the view is bound, not at the first click.
        if (clickMethod == null) {
            throw new RuntimeException("no method " + method + "(View) on " + target.getClass());
        }

        clickMethod.setAccessible(true);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    clickMethod.invoke(target, v);

                } catch (Exception e) {
                    // Any exception from the handler is rethrown unchecked, since onClick can't
                    // declare checked ones.
                    throw new KernelLang.CauseRuntimeException(e);
                }
            }
        });
    }
}
