/*
 * Pairs a target object with the InjectExcutor that handles it and records views inflated for it.
 * loadView and findViewById optionally resolve ids by resource type and name first, then delegate
 * to the executor. findViewById also searches the recorded inflated views when the executor finds
 * nothing.
 */
package com.solmenia.android.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class InjectExcutorObject<T> {

    private T object;

    private InjectExcutor<T> injectExcutor;

    /**
     * Views added by addFlaterView, searched in insertion order by findViewById.
     */
    private List<View> flaterViews = new ArrayList<View>();

    public InjectExcutorObject(T object, InjectExcutor<T> injectExcutor) {
        this.object = object;
        this.injectExcutor = injectExcutor;
    }

    public T getObject() {
        return object;
    }

    public InjectExcutor<T> getInjectExcutor() {
        return injectExcutor;
    }

    public void addFlaterView(View flaterView) {
        flaterViews.add(flaterView);
    }

    public View loadView(int flaterId, String resType, String units) {
        // Resolution runs only when both resType and units are given; otherwise flaterId is used
        // as is. Ids of zero or less return null without calling the executor.
        if (resType != null && units != null) {
            flaterId = InjectViewUtils.getResouceId(flaterId, resType, units);
        }

        return flaterId <= 0 ? null : injectExcutor.loadView(object, flaterId);
    }

    public View findViewById(int viewId, String resType, String units) {
        if (resType != null && units != null) {
            viewId = InjectViewUtils.getResouceId(viewId, resType, units);
        }

        if (viewId <= 0) {
            return null;
        }

        View view = injectExcutor.findViewById(object, viewId);
        if (view == null) {
            // fall back to views inflated into this object
            for (View flaterView : flaterViews) {
                if ((view = flaterView.findViewById(viewId)) != null) {
                    break;
                }
            }
        }

        return view;
    }
}
