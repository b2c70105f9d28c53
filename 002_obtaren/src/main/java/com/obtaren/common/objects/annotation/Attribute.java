package com.obtaren.common.objects.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a setter that takes one field of the object maps the system returns.
 * value()[0] is the field name (the key of the map). For a Boolean setter value()[1] is the
 * literal that gives true: {"locked", "yes"} sets true when "locked" is "yes" (ignoring case).
 * The setter's parameter type gives the conversion (String, Integer, Long, Double, Float,
 * Boolean, or List for nested lists). See manager.AnnotationsFirstInitializer.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Attribute {
	String[] value();
}
