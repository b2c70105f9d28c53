/*
 * A base for objects that have a name. The name serves as both the display text and the text that
 * search matches, while the unique id comes from the index.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * An abstract xiv object containing a 'name' attribute.
 *
 */
public abstract class XIVLogicalObject extends XIVAbstractObject {

	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(XIVLogicalObject.class);
	
	
	/** The logical name attribute*/
	protected String name;

	public String getName() {
		return name;
	}

	@Attribute ( "name" )
	public void setName(String name) {
		this.name = name;
		// The type enum is looked up by class only while it is still unset, so a type set earlier
		// is kept.
		setObjectTypeEnum();
	}

	@Override
	public String getUniqueId() {
		return getIndex();
	}
	
	@Override
	public String toString() {
		return this.getName();
	}
	
	public String  getPresentationValue() {
		return this.getName();
	}
	
	@Override
	public boolean search(String searchFor) {
		// Quoting makes the search text literal, so "vol" matches "MyVOL1" and "." matches only a
		// dot.
		Pattern p = Pattern.compile(Pattern.quote(searchFor), Pattern.CASE_INSENSITIVE);
		return p.matcher(getName()).find();
	}

}
