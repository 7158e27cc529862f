/*
 * Inflates a layout for a target, records it for later view lookups, adds it to a parent view and
 * optionally stores it in a field. The static injectFlaterView is shared with InjectViewFlaters,
 * which passes no field.
 */
package com.solmenia.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import com.solmenia.android.view.annotation.InjectFlater;
import com.solmenia.core.kernel.KernelLang;
import com.solmenia.core.kernel.KernelObject;

import java.lang.reflect.Field;

public class InjectViewFlater extends InjectViewAbstract {

    private Field field;

    private InjectFlater injectFlater;

    public static void injectFlaterView(InjectExcutorObject<Object> injectExcutorObject, InjectFlater injectFlater, Field field) {
        // With a field, the id is resolved with type layout and the field name; with no field
        // units is null, so the annotation id is used directly and must be positive.
        View flaterView = injectExcutorObject.loadView(injectFlater.value(), "layout", field == null ? null : field.getName());
        if (flaterView != null) {
            // Recorded before the parent lookup, so a superViewId can be found inside this or
            // earlier inflated views.
            injectExcutorObject.addFlaterView(flaterView);
            Object object = null;
            // A positive superViewId wins; otherwise superViewTarget is read from the object by
            // expressGetter.
            if (injectFlater.superViewId() > 0) {
                object = injectExcutorObject.findViewById(injectFlater.superViewId(), null, null);

            } else {
                object = KernelObject.expressGetter(injectExcutorObject.getObject(), injectFlater.superViewTarget());
            }

            // Only a ViewManager parent receives the view, full width; any other result adds
            // nothing.
            if (object != null && object instanceof ViewManager) {
                ((ViewManager) object).addView(flaterView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (field != null) {
                // The field is set only when its type accepts the inflated view; otherwise it
                // stays unchanged.
                if (field.getType().isAssignableFrom(flaterView.getClass())) {
                    try {
                        field.set(injectExcutorObject.getObject(), flaterView);

                    } catch (Exception e) {
                        throw new KernelLang.CauseRuntimeException(e);
                    }
                }
            }
        }
    }

    public InjectViewFlater(Field field, InjectFlater injectFlater) {
        // Made accessible once so the later field.set works on non-public fields.
        field.setAccessible(true);
        this.field = field;
        this.injectFlater = injectFlater;
    }

    @Override
    public void injectExcutor(InjectExcutorObject<Object> injectExcutorObject) {
        injectFlaterView(injectExcutorObject, injectFlater, field);
    }
}
