/*
 * Keeps the defines in a map keyed by name, in registration order, guarded by the map's own lock
 * for reads, copies and changes. It answers lookups by name, by type, or, for array types, by
 * collecting every fitting bean. Adding, replacing or removing a define notifies each define aware
 * afterwards, outside the lock. The processor list is swapped as a whole and runs in order on each
 * object given to processBeanObject.
 */
package com.solmenia.bean.core;

import com.solmenia.bean.basis.BeanDefine;
import com.solmenia.bean.basis.BeanFactory;
import com.solmenia.bean.basis.BeanScope;
import com.solmenia.bean.config.IBeanDefineAware;
import com.solmenia.bean.config.IBeanObjectProcessor;
import com.solmenia.core.kernel.KernelClass;
import com.solmenia.core.kernel.KernelList;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the bean defines by name, tells the define awares of each change and runs the object
 * processors on each bean and context object.
 */
public class BeanFactoryImpl implements BeanFactory {

    /**
     * Insertion order makes the fallback by type pick the earliest registered fitting define; a
     * replaced name keeps its first position.
     */
    private final Map<String, BeanDefine> beanDefines = new LinkedHashMap<String, BeanDefine>();

    /**
     * Notified in the order they were added.
     */
    private final List<IBeanDefineAware> beanDefineAwares = new ArrayList<IBeanDefineAware>();

    /**
     * Replaced, never changed in place, so a processing pass already running keeps iterating the
     * old list.
     */
    private List<IBeanObjectProcessor> beanObjectProcessors = new ArrayList<IBeanObjectProcessor>();

    public BeanDefine getBeanDefine(String beanName) {
        synchronized (beanDefines) {
            return beanDefines.get(beanName);
        }
    }

    public Collection<BeanDefine> getBeanDefines() {
        synchronized (beanDefines) {
            // A copy, so callers can iterate while defines change, and beans are created without
            // the lock held.
            return new ArrayList<BeanDefine>(beanDefines.values());
        }
    }

    /**
     * Every bean whose type fits, created where its scope needs it.
     */
    public List<Object> getBeanObjects(Class<?> beanType) {
        List<Object> beanObjects = new ArrayList<Object>();
        for (BeanDefine beanDefine : getBeanDefines()) {
            // Matches by the define's declared type, so a subtype's bean fits. Only fitting
            // defines create an object.
            if (beanType.isAssignableFrom(beanDefine.getBeanType())) {
                Object beanObject = beanDefine.getBeanObject();
                // A define that yields null is left out rather than adding a null element.
                if (beanObject != null) {
                    beanObjects.add(beanObject);
                }
            }
        }

        return beanObjects;
    }

    @Override
    public Object getBeanObject(String beanName, Type beanType, boolean forcible) {
        // Generic arguments are dropped: List<Foo> looks for any List.
        Class<?> beanClass = KernelClass.rawClass(beanType);
        if (beanClass.isArray()) {
            // For Foo[] or a generic T[], every bean of the element class is collected, and the
            // result is empty when none fits. Name and forcible are ignored.
            Class<?> componentClass = beanType instanceof GenericArrayType ? KernelClass.rawClass(((GenericArrayType) beanType).getGenericComponentType())
                    : beanClass.getComponentType();
            List<Object> beanObjects = getBeanObjects(componentClass);
            // A typed array is built so the result can be assigned to a field or parameter of that
            // array type.
            return beanObjects.toArray((Object[]) Array.newInstance(componentClass, beanObjects.size()));
        }

        if (beanName != null) {
            BeanDefine beanDefine = getBeanDefine(beanName);
            // A named define of a type that doesn't fit is passed over, and the lookup goes on by
            // type.
            if (beanDefine != null && beanClass.isAssignableFrom(beanDefine.getBeanType())) {
                return beanDefine.getBeanObject();
            }
        }

        // forcible stops here and returns null instead of another bean of the type.
        if (!forcible) {
            for (BeanDefine beanDefine : getBeanDefines()) {
                if (beanClass.isAssignableFrom(beanDefine.getBeanType())) {
                    // The first fitting define in registration order wins: beans a then b, both
                    // Foo, give a.
                    return beanDefine.getBeanObject();
                }
            }
        }

        return null;
    }

    public void addBeanDefineAware(IBeanDefineAware beanDefineAware) {
        beanDefineAwares.add(beanDefineAware);
    }

    public void registerBeanDefine(BeanDefine beanDefine) {
        BeanDefine old;
        synchronized (beanDefines) {
            // put returns the define that held the name before; it picks register or replace
            // below.
            old = beanDefines.put(beanDefine.getBeanName(), beanDefine);
        }

        // Awares run after the lock is released, so they may call back into the factory.
        for (IBeanDefineAware beanDefineAware : beanDefineAwares) {
            if (old == null) {
                beanDefineAware.registerBeanDefine(this, beanDefine);

            } else {
                beanDefineAware.replaceRegisterBeanDefine(this, beanDefine);
            }
        }
    }

    /**
     * Registers a ready object as a singleton bean of its own class.
     */
    public void registerBeanObject(String beanName, final Object beanObject) {
        // The name defaults as for any type define, and the same given object is always handed
        // back as a singleton, without processing.
        registerBeanDefine(new BeanDefineType(beanName, beanObject.getClass()) {

            @Override
            public BeanScope getBeanScope() {
                return BeanScope.SINGLETON;
            }

            @Override
            public Object getBeanObject() {
                return beanObject;
            }
        });
    }

    public void unRegisterBeanObject(String beanName) {
        BeanDefine beanDefine;
        synchronized (beanDefines) {
            // An unknown name changes nothing and notifies no one.
            beanDefine = beanDefines.remove(beanName);
        }

        if (beanDefine != null) {
            for (IBeanDefineAware beanDefineAware : beanDefineAwares) {
                beanDefineAware.unRegisterBeanDefine(this, beanDefine);
            }
        }
    }

    /**
     * The processors run in ascending order.
     */
    public void setBeanObjectProcessors(List<IBeanObjectProcessor> processors) {
        KernelList.sortOrderable(processors);
        // The list is kept by reference, not copied.
        beanObjectProcessors = processors;
    }

    public void processBeanObject(BeanScope beanScope, Object beanObject) {
        for (IBeanObjectProcessor beanObjectProcessor : beanObjectProcessors) {
            // Each processor gets this factory, so lookups made during processing see the same
            // defines.
            beanObjectProcessor.processBeanObject(this, beanScope, beanObject);
        }
    }
}
