/*
 * Applies each InjectFlater of an InjectFlaters annotation in array order, with no field, so each
 * view is inflated, recorded and added to its parent but stored in no field.
 */
package com.solmenia.android.view;

import com.solmenia.android.view.annotation.InjectFlater;
import com.solmenia.android.view.annotation.InjectFlaters;

public class InjectViewFlaters extends InjectViewAbstract {

    private InjectFlaters injectFlaters;

    public InjectViewFlaters(InjectFlaters injectFlaters) {
        this.injectFlaters = injectFlaters;
    }

    @Override
    public void injectExcutor(InjectExcutorObject<Object> injectExcutorObject) {
        for (InjectFlater injectFlater : injectFlaters.value()) {
            InjectViewFlater.injectFlaterView(injectExcutorObject, injectFlater, null);
        }
    }
}
