/*
 * Injects one InjectView-annotated field: it finds the view by the annotation id or field name,
 * sets the field, then attaches the listeners named by each binder.
 */
package com.solmenia.android.view;

import android.view.View;

import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.Listener;
import com.solmenia.core.kernel.KernelLang;
import com.solmenia.core.kernel.KernelObject;

import java.lang.reflect.Field;

public class InjectViewField extends InjectViewAbstract {

    private Field field;

    private InjectView injectView;

    public InjectViewField(Field field, InjectView injectView) {
        // Made accessible once here so field.set in injectExcutor also works on non-public fields.
        field.setAccessible(true);
        this.field = field;
        this.injectView = injectView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void injectExcutor(InjectExcutorObject<Object> injectExcutorObject) {
        // The resource type id and the field name are passed to id resolution along with the
        // annotation value.
        View view = injectExcutorObject.findViewById(injectView.value(), "id", field.getName());
        // A missing view, or one not assignable to the field type, is skipped silently and no
        // binders run.
        if (view != null && field.getType().isAssignableFrom(view.getClass())) {
            try {
                field.set(injectExcutorObject.getObject(), view);
                for (InjectBinder injectBinder : injectView.binders()) {
                    // The binder target is read from the object by expressGetter; a null result
                    // skips that binder's listeners.
                    Object object = KernelObject.expressGetter(injectExcutorObject.getObject(), injectBinder.target());
                    if (object != null) {
                        for (Class<? extends Listener> listener : injectBinder.listeners()) {
                            // A new listener instance is created for each binding and given the
                            // view, the target object and the binder's method name.
                            listener.newInstance().listener(view, object, injectBinder.method());
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure, including listener instantiation, is rethrown unchecked.
                throw new KernelLang.CauseRuntimeException(e);
            }
        }
    }
}
