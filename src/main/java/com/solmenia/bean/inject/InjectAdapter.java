/*
 * Gathering point for static injection targets. Members are added under the class lock and read
 * back as the live lists. started() replaces both lists, so anyone holding the old ones keeps them
 * unchanged.
 */
package com.solmenia.bean.inject;

import com.solmenia.bean.inject.value.Bean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the static annotated members of types that have no instance define, so the factory's
 * adapters can inject them once every define is registered. The factory holds this bean until it
 * has started.
 */
@Bean
public class InjectAdapter {

	private static List<Field> Inject_Fields = new ArrayList<Field>();

	private static List<Method> Inject_Methods = new ArrayList<Method>();

	public static synchronized void injectMember(Field field) {
		Inject_Fields.add(field);
	}

	public static synchronized void injectMember(Method method) {
		Inject_Methods.add(method);
	}

	public static List<Field> injectFields() {
		// Returns the live list, not a copy, so a reader shares it with later additions until
		// started().
		return Inject_Fields;
	}

	public static List<Method> injectMethods() {
		return Inject_Methods;
	}

	/**
	 * The gathered members have been injected: later factories start from empty lists.
	 */
	public static synchronized void started() {
		Inject_Fields = new ArrayList<Field>();
		Inject_Methods = new ArrayList<Method>();
	}
}
