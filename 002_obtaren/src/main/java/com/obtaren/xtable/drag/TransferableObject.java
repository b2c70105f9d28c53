/*
 * Wraps a list of objects as a Transferable offered in a single flavor, an ObjectDataFlavor.
 * getTransferData returns that same list for an equal flavor and throws UnsupportedFlavorException
 * for any other.
 */
package com.obtaren.xtable.drag;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class TransferableObject implements Transferable, Serializable
{
	private static final long serialVersionUID = 12L;
	List<Object> objectsList; // the data that becomes part of the Transferable

	public TransferableObject(List<Object> objList)
	{
		objectsList = objList;
	}

	public List<Object> getObjectsList()
	{
		return objectsList;
	}


	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{

		if (isDataFlavorSupported(flavor))
		{
			return objectsList;
		}
		else throw new UnsupportedFlavorException(flavor);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		try
		{
			// A new flavor is built on each call. If building it fails, null is returned instead
			// of an array.
			DataFlavor objFlavor = new ObjectDataFlavor();
			return new DataFlavor[] { objFlavor };

		}
		catch (ClassNotFoundException e)
		{
			return null;
		}

	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{


		try
		{
			// Support is decided by equals against a fresh ObjectDataFlavor, and a failure to
			// build it makes every flavor unsupported.
			DataFlavor objFlavor = new ObjectDataFlavor();

			if (!objFlavor.equals(flavor))
			{
				return false;
			}
			return true;
		}
		catch (ClassNotFoundException cnf)
		{
			return false;
		}


	}

}
