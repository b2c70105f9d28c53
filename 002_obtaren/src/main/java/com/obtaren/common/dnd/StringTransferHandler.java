package com.obtaren.common.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

/**
 * A transfer handler that moves data between components as a string: a subclass turns the dragged
 * rows into a string, handles the string dropped on the target, and cleans up the source when the
 * drag ends.
 */
public abstract class StringTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(StringTransferHandler.class);

	/** The string that stands for the dragged data of component c. */
	protected abstract String exportString(JComponent c);

	/** Handles str, dropped on component c. */
	protected abstract void importString(JComponent c, String str);

	/**
	 * Called on the source component when the drag ended.
	 * 
	 * @param remove
	 *            true if the data was moved (not copied) to the target.
	 */
	protected abstract void cleanup(JComponent c, boolean remove);

	@Override
	protected Transferable createTransferable(JComponent c) {
		return new StringSelection(exportString(c));
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

	@Override
	public boolean importData(JComponent c, Transferable t) {
		if (!canImport(c, t.getTransferDataFlavors())) {
			return false;
		}
		try {
			String str = (String) t.getTransferData(DataFlavor.stringFlavor);
			importString(c, str);
			return true;
		} catch (UnsupportedFlavorException e) {
			log.warn("Dropped data is not a string", e);
		} catch (IOException e) {
			log.warn("Couldn't read the dropped data", e);
		}
		return false;
	}

	@Override
	protected void exportDone(JComponent c, Transferable data, int action) {
		cleanup(c, action == MOVE);
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		for (DataFlavor flavor : flavors) {
			if (DataFlavor.stringFlavor.equals(flavor)) {
				return true;
			}
		}
		return false;
	}
}
