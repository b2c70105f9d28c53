package com.obtaren.manager;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.core.common.util.IMsmsParameterValue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Fills an object first through its setters annotated with {@link Attribute}, then calls the
 * object's own init(params) so it can work on the values already set.
 * The annotated setters of the class (and of its super classes) are looked up once, when the
 * initializer is built.
 */
public class AnnotationsFirstInitializer implements ObjectsInitializer {

	private static final Logger log = Logger.getLogger(AnnotationsFirstInitializer.class);

	private final List<Method> attributeSetters = new ArrayList<Method>();

	public AnnotationsFirstInitializer(Class typeClass) {
		// An overriding setter hides the one it overrides; the overridden method's annotation
		// still counts when the override has none (invoking it reaches the override anyway).
		Set<String> seen = new HashSet<String>();
		for (Class c = typeClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (!m.isAnnotationPresent(Attribute.class) || m.getParameterTypes().length != 1) {
					continue;
				}
				String signature = m.getName() + Arrays.toString(m.getParameterTypes());
				if (seen.add(signature)) {
					m.setAccessible(true);
					attributeSetters.add(m);
				}
			}
		}
	}

	public void initObject(Map<String, IMsmsParameterValue> params, XIVAbstractObject obj) {
		for (Method m : attributeSetters) {
			setInitValue(obj, m, params);
		}
		obj.init(params);
	}

	/**
	 * Takes the first annotation value as the parameter key. The second value is used only as the
	 * comparison string for Boolean setters.
	 */
	private void setInitValue(Object obj, Method m, Map<String, IMsmsParameterValue> params) {
		try {
			Attribute attrAnnotation = m.getAnnotation(Attribute.class);
			if (attrAnnotation.value().length == 0 || !params.containsKey(attrAnnotation.value()[0])) {
				// An empty annotation is logged at WARN level. A key missing from params is
				// only logged at DEBUG level.
				Level level = (attrAnnotation.value().length == 0) ? Level.WARN : Level.DEBUG;
				log.log(level, "couldn't find any attribute to set for Class: " + obj.getClass().getName() + " Method: " + m.getName());
				return;
			}
			Class parameterTypeClass = m.getParameterTypes()[0];
			IMsmsParameterValue parameterValue = params.get(attrAnnotation.value()[0]);
			Object value = (parameterValue == null) ? null : parameterValue.getValue();
			// A list value is passed only to a setter that accepts a List.
			if (value instanceof List) {
				if (parameterTypeClass.isAssignableFrom(List.class)) {
					m.invoke(obj, value);
				} else {
					log.debug("couldn't set a list attribute for Class: " + obj.getClass().getName() + " Method: " + m.getName());
				}
				return;
			}
			// Any other non-String value fails this cast and is logged by the catch below.
			String attributeValue = (String) value;
			// Null, or empty for a setter that does not take a String, leaves the field untouched, so
			// defaults survive; a String setter gets the empty value (User.getDisplayPhone, EditHost's
			// CHAP check tell an empty value from a missing one).
			if (attributeValue == null || (attributeValue.isEmpty() && parameterTypeClass != String.class)) {
				log.debug("couldn't set empty attribute for Class: " + obj.getClass().getName() + " Method: " + m.getName());
				return;
			}
			if (parameterTypeClass == String.class) {
				m.invoke(obj, attributeValue);
			} else if (parameterTypeClass == Integer.class) {
				m.invoke(obj, Integer.valueOf(attributeValue));
			} else if (parameterTypeClass == Double.class) {
				m.invoke(obj, Double.valueOf(attributeValue));
			} else if (parameterTypeClass == Long.class) {
				m.invoke(obj, Long.valueOf(attributeValue));
			} else if (parameterTypeClass == Float.class) {
				m.invoke(obj, Float.valueOf(attributeValue));
			} else if (parameterTypeClass == Boolean.class) {
				// True only if the value equals the second annotation element, ignoring case.
				// A one-element annotation throws here and is logged.
				String compareStr = attrAnnotation.value()[1];
				m.invoke(obj, Boolean.valueOf(attributeValue.equalsIgnoreCase(compareStr)));
			} else {
				log.warn("couldn't find any attribute to set for Class: " + obj.getClass().getName() + " Method: " + m.getName());
			}
		} catch (Throwable t) {
			log.error("invokation failed for Class: " + obj.getClass().getName() + " Method: " + m.getName(), t);
		}
	}
}
