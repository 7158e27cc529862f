/*
 * Finds the BeforeCreate and AfterCreate methods of a context class and its ancestors and wraps
 * each as an InjectMethod. The application, activity, provider and service bases invoke these
 * around their platform create calls. Results can be kept in a static map keyed by class.
 */
package com.solmenia.android.context;

import com.solmenia.android.context.annotation.AfterCreate;
import com.solmenia.android.context.annotation.BeforeCreate;
import com.solmenia.bean.inject.InjectMethod;
import com.solmenia.bean.inject.value.InjectType;
import com.solmenia.core.kernel.KernelCollection;
import com.solmenia.core.kernel.KernelLang;
import com.solmenia.core.kernel.KernelReflect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContextUtils {

    /**
     * Keyed by context class; entries are stored only by singleton lookups at the end of
     * getCreateInvokers.
     */
    private static final Map<Class<?>, InjectMethod[][]> Context_Type_Map_InjectInvokes = new HashMap<Class<?>, InjectMethod[][]>();

    /**
     * Collects the BeforeCreate and AfterCreate methods of a context type.
     */
    public static InjectMethod[][] getCreateInvokers(Class<?> contextType) {
        return getCreateInvokers(contextType, false);
    }

    /**
     * Collects the BeforeCreate methods (index 0) and AfterCreate methods (index 1)
     * of a context type, superclass methods first.
     */
    public static InjectMethod[][] getCreateInvokers(final Class<?> contextType, boolean singleton) {
        // A singleton lookup skips the map and always builds fresh arrays, while a non-singleton
        // lookup builds them only when the map has no entry for the class.
        InjectMethod[][] injectInvokers = singleton ? null : Context_Type_Map_InjectInvokes.get(contextType);
        if (injectInvokers == null) {
            final List<InjectMethod> bInvokerList = new ArrayList<>();
            final List<InjectMethod> bInvokerScope = new ArrayList<>();
            final List<InjectMethod> aInvokerList = new ArrayList<>();
            final List<InjectMethod> aInvokerScope = new ArrayList<>();
            // Holds the resolved Methods already taken, so a method reached through several
            // classes is wrapped once.
            final Set<Method> iMethodSet = new HashSet<>();
            KernelReflect.doWithClasses(contextType, new KernelLang.CallbackBreak<Class<?>>() {

                @Override
                public void doWith(Class<?> template) throws KernelLang.BreakException {
                    Method declaredMethod;
                    // Because of the else-if, a method carrying both annotations counts as
                    // BeforeCreate only.
                    for (Method method : template.getDeclaredMethods()) {
                        if (method.getAnnotation(BeforeCreate.class) != null) {
                            // The method is looked up again on contextType by name and parameter
                            // types, and a null result drops it. Collecting the resolved Method
                            // rather than the declared one lets a signature annotated in several
                            // classes join the set once.
                            if ((declaredMethod = KernelReflect.declaredMethod(contextType, method.getName(), method
                                    .getParameterTypes())) != null && iMethodSet.add(declaredMethod)) {
                                bInvokerScope.add(new InjectMethod(declaredMethod, null, InjectType.Required));
                            }

                        } else if (method.getAnnotation(AfterCreate.class) != null) {
                            if ((declaredMethod = KernelReflect.declaredMethod(contextType, method.getName(), method
                                    .getParameterTypes())) != null && iMethodSet.add(declaredMethod)) {
                                aInvokerScope.add(new InjectMethod(declaredMethod, null, InjectType.Required));
                            }
                        }
                    }
                    // Each class's batch goes to the front, so a class visited later comes before
                    // those visited earlier: visiting Child with [c1] and then Base with [b1]
                    // yields [b1, c1]. The scope lists are then cleared for the next class.
                    bInvokerList.addAll(0, bInvokerScope);
                    aInvokerList.addAll(0, aInvokerScope);
                    bInvokerScope.clear();
                    aInvokerScope.clear();
                }
            });

            injectInvokers = new InjectMethod[][]{KernelCollection.toArray(bInvokerList, InjectMethod.class), KernelCollection.toArray(aInvokerList,
                    InjectMethod.class)};
            if (singleton) {
                Context_Type_Map_InjectInvokes.put(contextType, injectInvokers);
            }
        }

        return injectInvokers;
    }
}
