/*
 * Moves XTable rows by drag and drop, leaving every decision to an XDragAndDropable delegate.
 * createTransferable captures the source table's selected row objects and wraps them for transfer.
 * canImport finds the row under the mouse and asks the delegate whether the captured objects may
 * drop there. importData reads the list back and reports the drop, and exportDone lets the
 * delegate clean up. Each method accepts either the table itself or an XIVViewport whose view is
 * the table.
 */
package com.obtaren.xtable.drag;

import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableFrame;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragSource;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

public class XTransferHandler extends TransferHandler
{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(XTransferHandler.class);
	private XDragAndDropable dragAndDrop;
	/**
	 * Set by createTransferable and read by passCanImport, so the drop check judges the objects of
	 * the last drag started through this handler.
	 */
	private List<Object> draggedObjects;

	public XTransferHandler(XDragAndDropable dragAndDrop)
	{
		this.dragAndDrop = dragAndDrop;
	}

	public int getSourceActions(JComponent c)
	{
		// Only moves are offered, never copy or link.
		return TransferHandler.MOVE;
	}

	protected Transferable createTransferable(JComponent c)
	{
		XTable source = null;
		if (c instanceof XTable)
			source = (XTable) c;
		else if (c instanceof XIVViewport)
		{
			XIVViewport viewport = (XIVViewport) c;
			source = (XTable) viewport.getView();
		}
		draggedObjects = source.getSelectedRowObjects();
		return new TransferableObject(draggedObjects);
	}

	public boolean importData(JComponent c, Transferable t)
	{
		if (canImport(c, t.getTransferDataFlavors()))
		{
			Object transferData;
			try
			{
				// The data is read in a fresh ObjectDataFlavor. Any failure to read it is logged
				// at debug level and refuses the drop.
				transferData = t.getTransferData(new ObjectDataFlavor());
			}
			catch (UnsupportedFlavorException e)
			{
				log.debug(e.getMessage(), e);
				return false;
			}
			catch (IOException e)
			{
				log.debug(e.getMessage(), e);
				return false;
			}
			catch (ClassNotFoundException e)
			{
				log.debug(e.getMessage(), e);
				return false;
			}
			@SuppressWarnings("unchecked")
			List<Object> objectsList = (List<Object>) transferData;

			XTable source = null;
			if (c instanceof XTable)
				source = (XTable) c;
			else if (c instanceof XIVViewport)
			{
				XIVViewport viewport = (XIVViewport) c;
				source = (XTable) viewport.getView();
			}
			// The target passed to the delegate is the object of the table's selected row, not of
			// the row under the mouse.
			dragAndDrop.rowDropped(source.getRow(source.getSelectedRow()), objectsList);
			return true;
		}
		return false;
	}

	protected void exportDone(JComponent c, Transferable data, int action)
	{
		TransferableObject objdata = (TransferableObject) data;
		List<Object> objectsList = objdata.getObjectsList();
		XTable source = null;
		if (c instanceof XTable)
			source = (XTable) c;
		else if (c instanceof XIVViewport)
		{
			XIVViewport viewport = (XIVViewport) c;
			source = (XTable) viewport.getView();
		}
		// The delegate learns whether the drag ended as a move. Any other action value passes
		// false.
		dragAndDrop.cleanupPostDrag(source.getRow(source.getSelectedRow()), objectsList, action == TransferHandler.MOVE);
	}

	/**
	 * Checks whether the dragged objects may be dropped onto the row under the mouse.
	 */
	public boolean canImport(JComponent c, DataFlavor flavors[])
	{
		XTable source = null;
		XIVViewport viewport = null;
		Object rowDraggedTo;
		if (c instanceof XTable)
			source = (XTable) c;
		else if (c instanceof XIVViewport)
		{
			viewport = (XIVViewport) c;
			source = (XTable) viewport.getView();
		}
		XTableFrame tableFrame = source.getTableFrame();
		Point mousePosition;
		// When the frame reports a mouse position, it is converted into table coordinates.
		// Otherwise the table's own position is used, and either can be null when the mouse is
		// outside.
		if (tableFrame != null && tableFrame.getMousePosition() != null)
			mousePosition = SwingUtilities.convertPoint(tableFrame, tableFrame.getMousePosition(), source);
		else
			mousePosition = source.getMousePosition();

		if (mousePosition == null)
		{
			// With no table position but the mouse over the viewport, the delegate is asked with a
			// null target row.
			if (viewport != null)
			{
				Point viewportMousePosition = viewport.getMousePosition();
				if (viewportMousePosition != null)
					return passCanImport(flavors, null, source);
			}
			return false;
		}
		int rowAtPoint = source.rowAtPoint(mousePosition);
		rowDraggedTo = source.getRow(rowAtPoint);
		return passCanImport(flavors, rowDraggedTo, source);
	}

	private boolean passCanImport(DataFlavor flavors[], Object rowDraggedTo, XTable source)
	{
		DataFlavor objDataFlavor;
		try
		{
			objDataFlavor = new ObjectDataFlavor();
		}
		catch (ClassNotFoundException e)
		{
			log.debug(e.getMessage(), e);
			return false;
		}
		// Only a flavor list containing an ObjectDataFlavor reaches the delegate. Otherwise false
		// is returned and the cursor is left alone.
		for (int i = 0; i < flavors.length; i++)
		{
			if (objDataFlavor.equals(flavors[i]))
			{
				// The delegate judges draggedObjects, not the data behind flavors, against the
				// target row. Only an accepted drop switches the cursor to the move-drop cursor.
				boolean canImport = dragAndDrop.canImport(rowDraggedTo, draggedObjects);
				if (canImport)
					source.setCursor(DragSource.DefaultMoveDrop);
				source.doAdditionalActionsWhenSelectionIsSet();// otherwise the selection will appear while moving the mouse

				return canImport;
			}
		}
		return false;
	}

}
