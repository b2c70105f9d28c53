/*
 * Declares an empty public class with no fields or methods.
 */
package com.obtaren.manager;

public class ObjectParsingHandler {
	
}
