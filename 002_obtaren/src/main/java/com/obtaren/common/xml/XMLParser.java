/*
 * Declares a parser abstraction over an XML object model. Documents, elements and attributes are
 * all passed as plain Object, and lists, collections and iterators are raw, so each implementation
 * chooses the concrete node types. Callers first obtain a document, then pass that object, or
 * elements taken from it, back to the query methods.
 */
package com.obtaren.common.xml;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public interface XMLParser {

	/**
	 * Only the file-path variant takes the reparseXMLFile flag. All three overloads return the
	 * untyped document object that the other methods accept.
	 */
	Object getXMLDoc(final String filePath, final boolean reparseXMLFile);

	Object getXMLDoc(final InputStream inputStream);

	Object getXMLDoc(final StringReader stringReader);

	Object getRootElement( final Object xmlDoc );
	
	List getAllRootElements( final Object xmlDoc, final String elementName);

	List getAllSonElements( final Object parentElement, final String elementName);

	List getAllSonElements( final Object parentElement);

	Object getFirstRootElements( final Object xmlDoc, final String elementName );

	Object getLastRootElements( final Object xmlDoc, final String elementName );

	Object getFirstChildElement( final Object parentElement, final String elementName );

	Iterator getAllDescendantElements( final Object parentElement, final String elementName );

	String getElementName( final Object elementObj );

	List getAllElementAttributes( final Object xmlDoc, final String elementName);

	String getElementAttributeValue( final Object xmlDoc, final String elementName, final String attributeName);

	/**
	 * Two overloads share this name: one takes a document plus an element name, the other takes an
	 * element object already obtained.
	 */
	String getElementText( final Object xmlDoc, final String elementName);
	String getElementText ( final Object elementObj );
    
	String getElementSonText( final Object elementObj, final String elementName );
	String getElementSonValueAtt ( final Object elementObj, final String elementName );

	String getElementAttributeValue ( final Object elementObj, final String attributeName );
	String getAttributeValue ( final Object attributeObj );
    
	/**
	 * Results are raw Collections, so callers must know the element type the implementation puts
	 * in them.
	 */
	Collection getElementChildrenAttributeNameValues( final Object xmlDoc, final String elementName, final String attributeName );
	Collection getElementChildrenAttributeNameValues( final Object elementObj, final String attributeName );
	Collection getElementChildrenBasedAttributeValue( final Object elementObj, final String attributeName, final String attributeValue );

	Collection getElementChildrenObjectsBasedAttributeValue( final Object elementObj, final String attributeName, final String attributeValue );
	Object getElementChildObjectBasedAttributeValue( final Object elementObj, final String attributeName, final String attributeValue );

}
