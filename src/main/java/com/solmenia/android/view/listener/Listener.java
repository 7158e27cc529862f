/*
 * There is one implementation per event kind, and callers hand it the view, the object that holds
 * the handler, and the handler's name.
 */
package com.solmenia.android.view.listener;

import android.view.View;

/**
 * Binds a view event to the method of that name on the target; implementations have a public
 * no-argument constructor.
 */
public interface Listener {

    public void listener(View view, Object target, String method);
}
