/*
 * Stateless singleton IKeyBuilder. It gives an empty key only for a level-0 element without a
 * value attribute, otherwise the element name, and always uses the element name as object id.
 */
package com.obtaren.core.cmds;

import com.obtaren.core.communication.SAXResponseHandler.IKeyBuilder;

public class ValueKeyBuilder implements IKeyBuilder {
	private static ValueKeyBuilder instance = new ValueKeyBuilder();
	public static ValueKeyBuilder get() {
		return instance;
	}
	private ValueKeyBuilder() {
	}
	@Override
	public String getKey(String elementName, String idAtt,String valueAtt,int level) {
		return (level==0&&valueAtt==null)?"":elementName;
	}
	@Override
	public String getKeyForObjectId() {
		return null;
	}
	@Override
	public String getObjectId(String elementName, String idAtt,String valueAtt) {
		return elementName;
	}
}
