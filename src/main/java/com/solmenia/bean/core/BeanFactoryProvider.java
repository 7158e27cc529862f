/*
 * Builds the bean factory for one scanned set of types. Construction publishes the factory,
 * creates every concrete define supply in class-name order, and registers each one as a singleton,
 * along with the factory and the given object. Each filtering supply then defines beans for every
 * scanned type. The supplies are processed by the supply processors, and the processor list then
 * becomes every processor bean. started() must follow construction: it runs the supplies'
 * afterRegister hooks and then processes the given object.
 */
package com.solmenia.bean.core;

import com.solmenia.bean.basis.BeanDefine;
import com.solmenia.bean.basis.BeanScope;
import com.solmenia.bean.config.IBeanDefineAware;
import com.solmenia.bean.config.IBeanDefineSupply;
import com.solmenia.bean.config.IBeanFactoryAware;
import com.solmenia.bean.config.IBeanObjectProcessor;
import com.solmenia.bean.config.IBeanTypeFilter;
import com.solmenia.core.kernel.KernelLang;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Builds the factory from the scanned types: the define supplies among them are created first and
 * define the beans of the rest. The given object is registered under the given name; started()
 * then creates the singletons, runs the static injections and injects that object.
 */
public class BeanFactoryProvider {

    /**
     * Published through BeanFactoryUtils before anything is registered, so defines and supplies
     * can reach it during setup.
     */
    private final BeanFactoryImpl beanFactory = new BeanFactoryImpl();

    /**
     * The created supplies, in class-name order; every later step walks this list.
     */
    private final List<Object> configBeans = new ArrayList<Object>();

    private final Object beanObject;

    public BeanFactoryProvider(Set<Class<?>> beanTypes, String beanName, Object beanObject) {
        this.beanObject = beanObject;
        BeanFactoryUtils.setBeanFactory(beanFactory);
        List<Class<?>> types = new ArrayList<Class<?>>(beanTypes);
        // Sorting by name gives the same supply order, processor order and define order on every
        // run, whatever order the set has.
        Collections.sort(types, new Comparator<Class<?>>() {

            @Override
            public int compare(Class<?> o1, Class<?> o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        for (Class<?> type : types) {
            // Abstract classes and interfaces are skipped. Each concrete supply needs a
            // no-argument constructor, which may be private.
            if (IBeanDefineSupply.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
                try {
                    Constructor<?> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    configBeans.add(constructor.newInstance());

                } catch (Exception e) {
                    throw new KernelLang.CauseRuntimeException(e);
                }
            }
        }

        List<IBeanObjectProcessor> processors = new ArrayList<IBeanObjectProcessor>();
        for (Object configBean : configBeans) {
            if (configBean instanceof IBeanDefineAware) {
                beanFactory.addBeanDefineAware((IBeanDefineAware) configBean);
            }

            if (configBean instanceof IBeanFactoryAware) {
                ((IBeanFactoryAware) configBean).beforeRegister(beanFactory);
            }

            if (configBean instanceof IBeanObjectProcessor) {
                processors.add((IBeanObjectProcessor) configBean);
            }

            // Each supply becomes a singleton named after its class, so FooSupply is registered as
            // fooSupply.
            beanFactory.registerBeanObject(BeanDefineType.getBeanName(null, configBean.getClass()), configBean);
        }

        // A fixed name lets beans look up the factory itself.
        beanFactory.registerBeanObject("beanFactory", beanFactory);
        beanFactory.registerBeanObject(beanName, beanObject);
        for (Class<?> type : types) {
            for (Object configBean : configBeans) {
                // A supply is a bean already, so it defines none of itself.
                if (configBean instanceof IBeanTypeFilter && !configBean.getClass().isAssignableFrom(type) && ((IBeanTypeFilter) configBean).match(type)) {
                    // The cast holds because only supply types were created into configBeans.
                    for (BeanDefine beanDefine : ((IBeanDefineSupply) configBean).getBeanDefines(beanFactory, type)) {
                        beanFactory.registerBeanDefine(beanDefine);
                    }
                }
            }
        }

        // The supplies are processed by themselves first, then every processor bean joins them.
        beanFactory.setBeanObjectProcessors(processors);
        for (Object configBean : configBeans) {
            // Supplies are registered as plain objects and never pass through a define, so they
            // are processed explicitly here.
            beanFactory.processBeanObject(BeanScope.SINGLETON, configBean);
        }

        // getBeanObjects creates every processor bean at this point, so singleton processors are
        // built, and processed by the supply processors, before anything else uses the list.
        beanFactory.setBeanObjectProcessors((List<IBeanObjectProcessor>) (List) beanFactory.getBeanObjects(IBeanObjectProcessor.class));
    }

    public void started() {
        // The hooks run in supply order, once every define exists.
        for (Object configBean : configBeans) {
            if (configBean instanceof IBeanFactoryAware) {
                ((IBeanFactoryAware) configBean).afterRegister(beanFactory);
            }
        }

        // The given object is processed only here, after the hooks, so its injections see the
        // complete factory.
        beanFactory.processBeanObject(BeanScope.SINGLETON, beanObject);
    }
}
