package com.obtaren.xtable.drag;

import java.awt.datatransfer.DataFlavor;

/**
 * The flavor of dragged table rows: a java.util.List of the row objects, passed by reference
 * inside this JVM. All instances are equal, so a new one can be built wherever a flavor is
 * checked.
 */
public class ObjectDataFlavor extends DataFlavor
{
	private static final long serialVersionUID = 12L;

	public ObjectDataFlavor() throws ClassNotFoundException
	{
		super(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + java.util.List.class.getName());
	}
}
