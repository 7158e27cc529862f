/*
 * Adds nothing to DynaBinder; it inherits all of its behavior under its own type.
 */
package com.solmenia.android.inject;

import com.solmenia.core.dyna.DynaBinder;

public class DynaXmlResouceBinder extends DynaBinder {
}
