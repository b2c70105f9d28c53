/*
 * Stateless singleton IKeyBuilder. It gives an empty key at level 0 or when no value attribute
 * exists, else the element name, and uses the id attribute as object id when present.
 */
package com.obtaren.core.cmds;

import com.obtaren.core.communication.SAXResponseHandler.IKeyBuilder;

public class SimpleKeyBuilder implements IKeyBuilder {
	private static SimpleKeyBuilder instance = new SimpleKeyBuilder();
	public static SimpleKeyBuilder get() {
		return instance;
	}
	private SimpleKeyBuilder() {
	}
	@Override
	public String getKey(String elementName, String idAtt,String valueAtt,int level) {
		return (level==0||valueAtt==null)?"":elementName;
	}
	@Override
	public String getKeyForObjectId() {
		return null;
	}
	@Override
	public String getObjectId(String elementName, String idAtt,String valueAtt) {
		return idAtt !=null ?idAtt:elementName;
	}
}
