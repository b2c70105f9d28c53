/*
 * Shows a property dialog for the hardware row selected in a table frame. doActionPerformed reads
 * the selected row object and builds a two-dimensional string table and a title for a module, an
 * iSCSI port or a disk. It then opens an XIVPropertyWindow with them. The action is enabled only
 * when one row is selected, and the constructor allows it for read-only users and for disconnected
 * systems with cached data.
 */
package com.obtaren.hardware.actions;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.objects.Disk;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.SSD;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.HardwareUtils;
import com.obtaren.mirror.PatchPanelsMirror;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;

import java.awt.event.ActionEvent;

public class XIVActionHardwareProperties extends XIVFrameWithHierarchcalObjectAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "PROPERTIES");

	/**
	 * The isRemoteOperation flag is not used here; the call goes to the constructor that takes the
	 * display name first.
	 */
	public XIVActionHardwareProperties(XIVAbstractInternalFrameWithXTable element, String displayName , boolean isRemoteOperation) {
		this(displayName, element);
	}

	public XIVActionHardwareProperties(XIVAbstractInternalFrameWithXTable element) {
		this(DISPLAY_NAME, element );
	}
	
	public XIVActionHardwareProperties(String displayName, XIVAbstractInternalFrameWithXTable element) {
		super(displayName, element, XIVActionHardwareProperties.class.getName());
		setPermanent(true);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) { 
		String[][] hwProperties = null;
		String title = null;

		// For any other selection type, hwProperties and title stay null when the window is built
		// below.
		Object selectedObject = getElement().getTable().getSelectedRowObject();

		if (selectedObject instanceof Module) {
			Module module = (Module) selectedObject;
			hwProperties = HardwareUtils.createModuleProperties(module);
			title = ActionConstants.MODULE_PROPERTIES;
		} else if (selectedObject instanceof ISCSIPort)
		{
			ISCSIPort port = (ISCSIPort)selectedObject;
			hwProperties = PatchPanelsMirror.createISCSIPortProperties(port);
												
			String portType = port.getRole().toString();
			// The translation key is built from the role, as IP_INTERFACE_TYPE.<role>.VALUE. If no
			// text is found, the raw role string is used in the title instead.
			String portTypeTranslated = BundleManager.getInstance().getGlobalEnumValue("IP_INTERFACE_TYPE."+portType+".VALUE");
			portTypeTranslated = portTypeTranslated!=null ? portTypeTranslated : portType;
			title = BundleManager.getInstance().getMessage(Resource.actions, "PORT_PROPERTIES_DIALOG", portTypeTranslated);
		}
		else if (selectedObject instanceof Disk)
		{
			Disk disk = (Disk)selectedObject;
			hwProperties = HardwareUtils.createDiskProperties(disk);
			// SSD objects also pass the Disk test above, so this check picks the SSD title only
			// inside the disk branch.
			title = selectedObject instanceof SSD ?
					BundleManager.getInstance().getMessage(Resource.actions, "SSD_PROPERTIES_DIALOG") : 
					BundleManager.getInstance().getMessage(Resource.actions, "DISK_PROPERTIES_DIALOG");
		}
		XIVPropertyWindow pDialog = new XIVPropertyWindow(hwProperties,
				XIVLayout.pTextSnapsNameWidth, title);
				pDialog.setVisible(true);
	}
	
	@Override
	public XIVAbstractInternalFrameWithXTable getElement() {
		// The element is narrowed to the table-frame type so that getTable can be reached.
		return (XIVAbstractInternalFrameWithXTable) super.getElement();
	} 

	
	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isOneRowSelected();
	} 
	
	private String decorateEmptyString(String string)
	{
		return Util.isEmpty(string) ? Constants.N_A : string;
	}

	

	
}
