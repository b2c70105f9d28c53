/*
 * Holds a snapshot of one desktop state: the frame ID in moduleIndex, its parameter, the view, the
 * selection and the selected row objects, all filled through setters. isValid asks the XIVDesktop
 * frame registry and SystemsManager whether that snapshot can still be restored. The frame must
 * exist and must not be an all-systems frame in single-system mode. The selection must be present
 * and valid, and the frame must accept the parameter and first system or name an alternate frame.
 * equals and hashCode both cover all five fields.
 */
package com.obtaren.state;

import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemsManager;

import java.util.Collection;

/**
 * Stores a state of the <code>XIVDesktop</code>. Includes: The internal frame
 * ID, its parameter, its view, its selection and its selected rows.<br>
 * 
 */
public class XIVHistoryState
{

	private int moduleIndex = 0;
	private UserView view = null;
	private Selection selection;
	private Object param = null;
	private Collection<?> selectedRowObjects;

	/**
	 * clear the state
	 */
	public void clear()
	{
		moduleIndex = 0;
		setParameter(null);
		setView(null);
		setSelectedRowObjects(null);
	}

	/**
	 * 
	 * @return True if there is a valid selection and the selected module
	 *         can be restored with it (or has an alternate frame).
	 */
	public boolean isValid(Object frameSelection)
	{
		if (!hasValidSystem())
		{
			return false;
		}

		// Index 0 is the value after construction or clear; if no frame is registered under the
		// stored index, the state is invalid.
		XIVInternalFrame frame = XIVDesktop.getInstance().getFrameByID(moduleIndex);
		if (frame == null)
		{
			return false;
		}

		// In single-system mode, a frame that treats the stored parameter as covering all systems
		// cannot be restored.
		if (SystemsManager.getInstance().isSingleSystemMode())
		{
			if (isAnAllSystemsFrame(frame))
			{
				return false;
			}
		}

		if (getSelection() == null || !getSelection().isValid())
		{
			return false;
		}

		// Only the first system of the selection is passed to the frame's restore check.
		SystemState sys = getSelection().getFirstSystem();

		boolean canRestoreToFrame = frame.canRestore(param, sys, frameSelection, false);

		// An alternate frame ID other than -1 means the state can be restored to another frame, so
		// it counts as valid even when this frame refuses.
		if (!canRestoreToFrame && frame.getAlternateFrameID(param, frameSelection) != -1)
		{
			return true;
		}

		return canRestoreToFrame;
	}

	private boolean hasValidSystem()
	{
		int moduleIndex = getModuleIndex();
		XIVInternalFrame frame = XIVDesktop.getInstance().getFrameByID(moduleIndex);
		if (frame == null)
		{
			return false;
		}

		if (isAnAllSystemsFrame(frame))
		{
			return true;
		}

		return true;
	}

	private boolean isAnAllSystemsFrame(XIVInternalFrame frame)
	{
		// The frame decides from the stored parameter whether it shows all systems.
		return frame.isAnAllSystemsFrame(getParameter());
	}

	/**
	 * @return the view
	 */
	public UserView getView()
	{
		return view;
	}

	public void setView(UserView view)
	{
		this.view = view;
	}

	public void setModuleIndex(int moduleIndex)
	{
		this.moduleIndex = moduleIndex;
	}

	public void setParameter(Object param)
	{
		this.param = param;
	}

	public void setSelectedRowObjects(Collection<?> selectedRowObjects)
	{
		this.selectedRowObjects = selectedRowObjects;
	}

	public Collection<?> getSelectedRowObjects()
	{
		return this.selectedRowObjects;
	}

	public int getModuleIndex()
	{
		return moduleIndex;
	}

	public Object getParameter()
	{
		return param;
	}

	public Selection getSelection()
	{
		return this.selection;
	}

	public void setSelection(Selection selection)
	{
		this.selection = selection;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Uses the same fields as equals, so equal states hash alike; every field is settable, so
		// a state's hash changes when it is mutated while held as a hash key.
		result = prime * result + moduleIndex;
		result = prime * result + ((param == null) ? 0 : param.hashCode());
		result = prime * result + ((selectedRowObjects == null) ? 0 : selectedRowObjects.hashCode());
		result = prime * result + ((selection == null) ? 0 : selection.hashCode());
		result = prime * result + ((view == null) ? 0 : view.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Fields are compared one by one, two nulls counting as equal; views compare through
		// UserView.equals.
		XIVHistoryState other = (XIVHistoryState) obj;
		if (moduleIndex != other.moduleIndex)
			return false;
		if (param == null)
		{
			if (other.param != null)
				return false;
		} else if (!param.equals(other.param))
			return false;
		if (selectedRowObjects == null)
		{
			if (other.selectedRowObjects != null)
				return false;
		} else if (!selectedRowObjects.equals(other.selectedRowObjects))
			return false;
		if (selection == null)
		{
			if (other.selection != null)
				return false;
		} else if (!selection.equals(other.selection))
			return false;
		if (view == null)
		{
			if (other.view != null)
				return false;
		} else if (!view.equals(other.view))
			return false;
		return true;
	}
	
	
}
