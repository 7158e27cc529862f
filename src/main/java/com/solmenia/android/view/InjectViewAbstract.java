/*
 * Base for one injection step applied to a target through its InjectExcutorObject.
 */
package com.solmenia.android.view;

public abstract class InjectViewAbstract {

    public abstract void injectExcutor(InjectExcutorObject<Object> injectExcutorObject);
}
