/*
 * Turns classes annotated with Bean or Configure into bean defines and injects dependencies into
 * each bean object the factory hands to it. Pluggable type, field and method supports decide which
 * members become InjectInvoker steps. processBeanObject walks a bean's class hierarchy to build
 * those steps, runs the static ones when the list is built, and runs the instance ones on every
 * object. Steps of type ObServed or ObServeRealed are kept as observers, so later register,
 * unregister or replace events run them again when the define's bean type fits. afterRegister runs
 * the adapters for static members queued in InjectAdapter, then creates the singleton inject
 * defines eagerly.
 */
package com.solmenia.bean.inject;

import com.solmenia.bean.basis.BeanDefine;
import com.solmenia.bean.basis.BeanFactory;
import com.solmenia.bean.basis.BeanScope;
import com.solmenia.bean.basis.Configure;
import com.solmenia.bean.config.IBeanDefineAware;
import com.solmenia.bean.config.IBeanDefineSupply;
import com.solmenia.bean.config.IBeanFactoryAware;
import com.solmenia.bean.config.IBeanObjectProcessor;
import com.solmenia.bean.config.IBeanTypeFilter;
import com.solmenia.bean.core.BeanDefineMethod;
import com.solmenia.bean.core.BeanDefineType;
import com.solmenia.bean.core.BeanFactoryImpl;
import com.solmenia.bean.inject.value.Bean;
import com.solmenia.bean.inject.value.Inject;
import com.solmenia.bean.inject.value.InjectType;
import com.solmenia.core.kernel.KernelArray;
import com.solmenia.core.kernel.KernelLang;
import com.solmenia.core.kernel.KernelList;
import com.solmenia.core.kernel.KernelReflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Carries Bean so that match and getBeanDefines accept this class like any other bean; its Inject
 * setters then extend the support arrays below.
 */
@Bean
public class InjectBeanFactory implements IBeanTypeFilter, IBeanDefineSupply, IBeanDefineAware, IBeanObjectProcessor, IBeanFactoryAware, IAdapterSupport {

	/** typeSupports **/
	private ITypeSupport[] typeSupports = new ITypeSupport[0];

	/** fieldSupports **/
	private IFieldSupport[] fieldSupports = new IFieldSupport[] { new IFieldSupport() {

		@Override
		public InjectInvoker getInjectInvoker(Field field) {
			Inject inject = field.getAnnotation(Inject.class);
			// Returning null means this support does not handle the field, and callers then skip
			// it.
			return inject == null ? null : new InjectField(field, inject.value(), inject.type());
		}
	} };

	/** methodSupports **/
	private IMethodSupport[] methodSupports = new IMethodSupport[] { new IMethodSupport() {

		@Override
		public boolean supportMethod(Method method) {
			// Checked before getInjectInvoker, so a method without Inject is never turned into an
			// invoker by this support.
			return method.getAnnotation(Inject.class) != null;
		}

		@Override
		public InjectInvoker getInjectInvoker(Method method) {
			Inject inject = method.getAnnotation(Inject.class);
			return inject == null ? null : new InjectMethod(method, inject.value(), inject.type());
		}
	} };

	/** injectObservers **/
	private final List<InjectObserver> injectObservers = new ArrayList<InjectObserver>();

	/** injectSoftObservers **/
	private final List<InjectSoftObserver> injectSoftObservers = new ArrayList<InjectSoftObserver>();

	/** injectInvokerCaches **/
	private final Map<Class<?>, List<InjectInvoker>> injectInvokerCaches = new ConcurrentHashMap<Class<?>, List<InjectInvoker>>();

	/**
	 * @param typeSupports
	 *            the typeSupports to set
	 */
	@Inject(type = InjectType.Selectable)
	private void setTypeSupports(ITypeSupport[] typeSupports) {
		// Concatenates rather than replaces, so the built-in supports stay first and keep being
		// consulted.
		this.typeSupports = KernelArray.concat(this.typeSupports, typeSupports);
	}

	/**
	 * @param fieldSupports
	 *            the fieldSupports to set
	 */
	@Inject(type = InjectType.Selectable)
	private void setFieldSupports(IFieldSupport[] fieldSupports) {
		this.fieldSupports = KernelArray.concat(this.fieldSupports, fieldSupports);
	}

	/**
	 * @param methodSupports
	 *            the methodSupports to set
	 */
	@Inject(type = InjectType.Selectable)
	private void setMethodSupports(IMethodSupport[] methodSupports) {
		this.methodSupports = KernelArray.concat(this.methodSupports, methodSupports);
	}

	@Override
	public int getOrder() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean match(Class<?> beanType) {
		// Interfaces are rejected, but abstract classes still match so their static Bean methods
		// and static members get handled.
		return !beanType.isInterface() && (beanType.getAnnotation(Bean.class) != null || beanType.getAnnotation(Configure.class) != null);
	}

	@Override
	public List<BeanDefine> getBeanDefines(final BeanFactoryImpl beanFactory, final Class<?> beanType) {
		BeanDefine beanDefine = null;
		final Bean bean = beanType.getAnnotation(Bean.class);
		final List<BeanDefine> beanDefines = new ArrayList<BeanDefine>();
		// An abstract class gets no define of its own, only defines from its static Bean methods.
		if (!Modifier.isAbstract(beanType.getModifiers())) {
			if (bean != null) {
				beanDefine = new InjectBeanDefine(new BeanDefineType(bean.value(), beanType), bean);
				beanDefines.add(beanDefine);
			}
		}

		// A final copy, so the callback below can see the type define or its absence.
		final BeanDefine beanDefine_ = beanDefine;
		KernelReflect.doWithDeclaredMethods(beanType, new KernelLang.CallbackBreak<Method>() {

			@Override
			public void doWith(Method template) throws KernelLang.BreakException {
				Bean bean = template.getAnnotation(Bean.class);
				// An instance Bean method needs an owning type define to call it on; a static one
				// is accepted even when the class has none.
				if (bean != null && (beanDefine_ != null || Modifier.isStatic(template.getModifiers()))) {
					String beanName = BeanDefineMethod.getBeanName(bean.value(), template);
					BeanDefine beanDefine = beanFactory.getBeanDefine(beanName);
					// Skipped when a define with that name already exists and its bean type fits
					// the return type, e.g. an existing ArrayList bean against a method returning
					// List.
					if (beanDefine == null || !template.getReturnType().isAssignableFrom(beanDefine.getBeanType())) {
						// Looked up again on beanType by name and parameter types; a null result
						// adds no define.
						Method method = KernelReflect.declaredMethod(beanType, template.getName(), template.getParameterTypes());
						if (method != null) {
							method.setAccessible(true);
							beanDefine = new InjectBeanDefine(new BeanDefineMethod(beanName, beanDefine_, method), bean);
							beanDefines.add(beanDefine);
						}
					}
				}
			}
		});

		// Runs only for classes without a type define, that is abstract Bean classes or Configure
		// classes; their annotated static members are queued in InjectAdapter for afterRegister.
		if (beanDefine_ == null && (bean != null || beanType.getAnnotation(Configure.class) != null)) {
			KernelReflect.doWithDeclaredFields(beanType, new KernelLang.CallbackBreak<Field>() {

				@Override
				public void doWith(Field template) throws KernelLang.BreakException {
					// Final static fields are left out; any annotation at all is enough to queue
					// the field.
					if (Modifier.isStatic(template.getModifiers()) && !Modifier.isFinal(template.getModifiers()) && template.getAnnotations().length > 0) {
						InjectAdapter.injectMember(template);
					}
				}
			});

			KernelReflect.doWithDeclaredMethods(beanType, new KernelLang.CallbackBreak<Method>() {

				@Override
				public void doWith(Method template) throws KernelLang.BreakException {
					if (Modifier.isStatic(template.getModifiers()) && template.getAnnotations().length > 0) {
						InjectAdapter.injectMember(template);
					}
				}
			});

		}

		return beanDefines;
	}

	@Override
	public void registerBeanDefine(BeanFactoryImpl beanFactory, BeanDefine beanDefine) {
		// Register and replace both notify with register true; only unregister passes false.
		changedBeanDefine(beanFactory, beanDefine, true);
	}

	@Override
	public void unRegisterBeanDefine(BeanFactoryImpl beanFactory, BeanDefine beanDefine) {
		changedBeanDefine(beanFactory, beanDefine, false);
	}

	@Override
	public void replaceRegisterBeanDefine(BeanFactoryImpl beanFactory, BeanDefine beanDefine) {
		changedBeanDefine(beanFactory, beanDefine, true);
	}

	/**
	 * Notifies the static and instance observers of a changed bean define.
	 * 
	 * @param beanFactory
	 * @param beanDefine
	 * @param register
	 */
	private synchronized void changedBeanDefine(BeanFactoryImpl beanFactory, BeanDefine beanDefine, boolean register) {
		for (InjectObserver injectObserver : injectObservers) {
			injectObserver.changed(beanFactory, beanDefine, register);
		}

		Iterator<InjectSoftObserver> iterator = injectSoftObservers.iterator();
		while (iterator.hasNext()) {
			// A soft observer returns false once its bean object is gone, and the iterator removes
			// it.
			if (!iterator.next().changed(beanFactory, beanDefine, register)) {
				iterator.remove();
			}
		}
	}

	@Override
	public void processBeanObject(final BeanFactory beanFactory, BeanScope beanScope, Object beanObject) {
		List<InjectInvoker> injectInvokers = null;
		// Only prototype beans use the cache; other scopes rebuild the invoker list for every
		// object.
		if (beanScope == BeanScope.PROTOTYPE) {
			injectInvokers = injectInvokerCaches.get(beanObject.getClass());
		}

		if (injectInvokers == null) {
			// Locks on the bean class and checks the cache again, so two threads building the same
			// prototype class do not both store a list.
			synchronized (beanObject.getClass()) {
				if (beanScope == BeanScope.PROTOTYPE) {
					injectInvokers = injectInvokerCaches.get(beanObject.getClass());
				}

				if (injectInvokers == null) {
					final List<InjectInvoker> sInvokerList = new ArrayList<InjectInvoker>();
					final List<InjectInvoker> iInvokerList = new ArrayList<InjectInvoker>();
					final List<InjectInvoker> sInvokerScope = new ArrayList<InjectInvoker>();
					final List<InjectInvoker> iInvokerScope = new ArrayList<InjectInvoker>();
					final Set<Method> iMethodSet = new HashSet<Method>();
					// Each visited class collects its own invokers into the scope lists, which are
					// sorted and then inserted at the front of the result, so a class visited
					// later runs before one visited earlier.
					KernelReflect.doWithClasses(beanObject.getClass(), new KernelLang.CallbackBreak<Class<?>>() {

						@Override
						public void doWith(Class<?> template) throws KernelLang.BreakException {
							for (ITypeSupport typeSupport : typeSupports) {
								InjectInvoker injectInvoker = typeSupport.getInjectInvoker(template);
								if (injectInvoker != null) {
									// Type-level invokers always count as instance steps.
									iInvokerScope.add(injectInvoker);
								}
							}

							for (Field field : template.getDeclaredFields()) {
								// Final fields are never injected.
								if (Modifier.isFinal(field.getModifiers())) {
									continue;
								}

								for (IFieldSupport fieldSupport : fieldSupports) {
									InjectInvoker injectInvoker = fieldSupport.getInjectInvoker(field);
									if (injectInvoker != null) {
										// Made accessible here, because the invoker later sets the
										// field reflectively, private fields included.
										field.setAccessible(true);
										if (Modifier.isStatic(field.getModifiers())) {
											sInvokerScope.add(injectInvoker);

										} else {
											iInvokerScope.add(injectInvoker);
										}
									}
								}
							}

							for (Method method : template.getDeclaredMethods()) {
								for (IMethodSupport methodSupport : methodSupports) {
									if (methodSupport.supportMethod(method)) {
										InjectInvoker injectInvoker = null;
										if (Modifier.isStatic(method.getModifiers())) {
											injectInvoker = methodSupport.getInjectInvoker(method);

										} else {
											// A non-private, non-final instance method may be
											// overridden: it is looked up again on the runtime
											// class, so the override and the method it overrides
											// count as one. A null result skips it.
											Method declaredMethod = method;
											if (!Modifier.isPrivate(method.getModifiers()) && !Modifier.isFinal(method.getModifiers())) {
												declaredMethod = KernelReflect.declaredMethod(beanObject.getClass(), method.getName(), method.getParameterTypes());
											}

											// iMethodSet lets only the first method that resolves
											// to a given runtime method produce an invoker, while
											// the invoker is still built from the method as
											// declared on the visited class.
											if (declaredMethod != null && !Modifier.isStatic(declaredMethod.getModifiers()) && iMethodSet.add(declaredMethod)) {
												injectInvoker = methodSupport.getInjectInvoker(method);
											}
										}

										if (injectInvoker != null) {
											method.setAccessible(true);
											if (Modifier.isStatic(method.getModifiers())) {
												sInvokerScope.add(injectInvoker);

											} else {
												iInvokerScope.add(injectInvoker);
											}
										}
									}
								}
							}

							// Sorting uses getOrder only within one class; invokers from different
							// classes keep the visiting order described above.
							KernelList.sortOrderable(sInvokerScope);
							KernelList.sortOrderable(iInvokerScope);
							sInvokerList.addAll(0, sInvokerScope);
							iInvokerList.addAll(0, iInvokerScope);
							// Cleared so the next visited class starts with empty scopes.
							sInvokerScope.clear();
							iInvokerScope.clear();
						}
					});

					// Static steps run here, once per build of the list, and not on the cached
					// path; for a static member the object passed is ignored by reflection.
					for (InjectInvoker injectInvoker : sInvokerList) {
						injectInvoker.invoke(beanFactory, beanObject);

						// Each build adds a new observer for an observed static step.
						if (injectInvoker.getInjectType() == InjectType.ObServed || injectInvoker.getInjectType() == InjectType.ObServeRealed) {
							// Under the lock that changedBeanDefine walks the observers with.
							synchronized (this) {
								injectObservers.add(new InjectObserver(injectInvoker));
							}
						}
					}

					// The same list is stored in the cache for prototypes and used directly for
					// other scopes.
					injectInvokers = iInvokerList;
					if (beanScope == BeanScope.PROTOTYPE) {
						injectInvokerCaches.put(beanObject.getClass(), iInvokerList);
					}
				}
			}
		}

		// Collects the object's observed instance steps while they run, holding the object only
		// through a soft reference.
		InjectSoftObserver injectSoftObserver = new InjectSoftObserver(beanObject);
		for (InjectInvoker injectInvoker : injectInvokers) {
			injectInvoker.invoke(beanFactory, beanObject);

			if (injectInvoker.getInjectType() == InjectType.ObServed || injectInvoker.getInjectType() == InjectType.ObServeRealed) {
				injectSoftObserver.add(injectInvoker);
			}
		}

		// Registered only when at least one observed step exists, so plain beans add nothing to
		// the observer list.
		if (!injectSoftObserver.isEmpty()) {
			synchronized (this) {
				injectSoftObservers.add(injectSoftObserver);
			}
		}
	}

	@Override
	public void adapter(BeanFactory beanFactory, Object beanObject, List<Field> fields, List<Method> methods) {
		// Every support is asked about every given member, without the final or static filtering
		// that processBeanObject applies.
		for (Field field : fields) {
			for (IFieldSupport fieldSupport : fieldSupports) {
				InjectInvoker injectInvoker = fieldSupport.getInjectInvoker(field);
				if (injectInvoker != null) {
					field.setAccessible(true);
					injectInvoker.invoke(beanFactory, beanObject);
				}
			}
		}

		for (Method method : methods) {
			for (IMethodSupport methodSupport : methodSupports) {
				InjectInvoker injectInvoker = methodSupport.getInjectInvoker(method);
				if (injectInvoker != null) {
					method.setAccessible(true);
					injectInvoker.invoke(beanFactory, beanObject);
				}
			}
		}
	}

	@Override
	public void beforeRegister(BeanFactoryImpl beanFactory) {

	}

	@Override
	public void afterRegister(BeanFactoryImpl beanFactory) {
		InjectAdapter injectAdapter = new InjectAdapter();
		// The raw cast converts the factory's object list to the adapter type without a
		// compile-time check.
		for (IAdapterSupport adapterSupport : (List<IAdapterSupport>) (List) beanFactory.getBeanObjects(IAdapterSupport.class)) {
			// The shared InjectAdapter instance serves as the target object, together with the
			// fields and methods queued in getBeanDefines.
			adapterSupport.adapter(beanFactory, injectAdapter, InjectAdapter.injectFields(), InjectAdapter.injectMethods());
		}

		// Fetching the object of each singleton inject define creates it now, which runs
		// processBeanObject on it.
		for (BeanDefine beanDefine : beanFactory.getBeanDefines()) {
			if (beanDefine instanceof InjectBeanDefine && beanDefine.getBeanScope() == BeanScope.SINGLETON) {
				beanDefine.getBeanObject();
			}
		}

		InjectAdapter.started();
		// After started, the InjectAdapter bean is unregistered under its default type name.
		beanFactory.unRegisterBeanObject(BeanDefineType.getBeanName(null, InjectAdapter.class));
	}
}
