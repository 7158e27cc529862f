/*
 * Strategy for one target kind that sets a layout, inflates a layout and finds views; the
 * constructor takes type from the subclass's generic superclass via KernelClass.componentClass.
 */
package com.solmenia.android.view;

import android.view.View;

import com.solmenia.core.kernel.KernelClass;

public abstract class InjectExcutor<T> {

    protected Class<?> type;

    public InjectExcutor() {
        type = KernelClass.componentClass(getClass().getGenericSuperclass());
    }

    public abstract void setLayer(T object, int layer);

    public abstract View loadView(T object, int flaterId);

    public abstract View findViewById(T object, int viewId);

}
