/*
 * Options dialog with three tabs (general, regional settings and client certificate management),
 * described by an enum whose ordinal serves as the tab index. On OK, doUpdate applies only the tab
 * that is currently selected. For the general and regional tabs it stores the properties,
 * refreshes GUI modes, bars and the current frame, and then closes the dialog. Any other selected
 * tab returns without doing this. When the regional tab reports that a restart is needed, the user
 * is offered an exit. Certificate-driven system reloads are triggered separately through
 * reloadSystemsAfterCertsChangesIfNeeded.
 */
package com.obtaren.dialogs.customize;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.certManagement.CertificateManagementContentPanel;
import com.obtaren.dialogs.certManagement.CertificateManagementTabPanel;
import com.obtaren.dialogs.server.ResizableTabbedOptionsDialog;
import com.obtaren.dialogs.server.TabPanel;
import com.obtaren.dialogs.server.TabPanels;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class Customize extends ResizableTabbedOptionsDialog {
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(Customize.class);
	
	/**
	 * Each constant creates its tab panel once, when the enum is initialized, so every Customize
	 * dialog shares the same panel instances.
	 */
	public enum CustomizeTabPanels implements TabPanels {
		TAB_GENERAL(BundleManager.getInstance().getMessage(Resource.labels, "GENERAL_SETTINGS"), new GeneralSettingsTab(), true),
		TAB_REGIONAL_SETTINGS(BundleManager.getInstance().getMessage(Resource.labels, "REGIONAL_SETTINGS"), new RegionalSettingsTab(), true),
		/**
		 * This tab is declared with updateButtonNeeded set to false, unlike the other two.
		 */
		TAB_MANAGE_CERTIFICATES(Constants.TAB_CERTIFICATE_MANAGE, new CertificateManagementTabPanel(CertificateManagementContentPanel.CertificatesType.CLIENT), false);
		
		private String title;
		private TabPanel tabPanel;
		private boolean updateButtonNeeded;

		private CustomizeTabPanels(String title, TabPanel tabPanel, boolean updateButtonNeeded) {
			this.title = title;
			this.tabPanel = tabPanel;
			this.updateButtonNeeded = updateButtonNeeded;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public TabPanel getTabPanel() {
			return tabPanel;
		}
		
		@Override
		public boolean isUpdateButtonNeeded() {
			return updateButtonNeeded;
		}

		@Override
		public int getIndex() {
			// The index is the declaration position, and doUpdate relies on this by using the
			// selected tab index to look up values(). Reordering the constants therefore changes
			// which tab each index maps to.
			return ordinal();
		}

		@Override
		public Pair<String, Color> getExtraTextAndColorToShow() {
			return null;
		}		
	}
		
	public Customize() {
		super(Constants.C_TITLE, 10);
	}
	
	@Override
	protected int getMaxInternalWidth() {
		return 600;
	}
	
	@Override
	protected int getMaxNameWidth() {
		// The name column width is the larger of the base minimum width and the widest of these
		// labels, each with " *" appended, measured in the dialog's middle font.
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, 	Constants.C_DOCK+" *",
																										Constants.C_UTILIZATION+" *",
																										Constants.C_TOOLBAR+" *",
																										Constants.C_SHOW_TIPS+" *",
																										Constants.C_LOG_FOLDER_SIZE+" *",
		 													  													Constants.SESSION_TIMEOUT_LABEL+" *",
																										Constants.C_GUI_MODE+" *", 
																										Constants.C_DYNAMIC_POPUPS+" *", 
																										Constants.C_PINNED_ITEMS+" *", 
																										Constants.C_VOL_SERIAL_BASE+" *", 
																										Constants.C_IFC_LANGUAGE + " *", 
																										Constants.C_TIMEZONE + " *"));
	}
	
	@Override
	protected TabPanels[] getTabPanels() {
		return CustomizeTabPanels.values();
	}
	
	@Override
	protected JComponent getFirstFocusedComponent() {
		return null;
	}
					
	@Override
	protected void doUpdate(boolean closeAfterUpdate) {
		boolean restartNeeded = false;
		TabPanels pnl = getTabPanels()[tabPane.getSelectedIndex()];
		if (pnl.equals(CustomizeTabPanels.TAB_GENERAL)) {
			// The general tab's doUpdate result is ignored, so only a regional change can request
			// a restart.
			pnl.getTabPanel().doUpdate();
		} else if (pnl.equals(CustomizeTabPanels.TAB_REGIONAL_SETTINGS)) {
			restartNeeded = pnl.getTabPanel().doUpdate();
		} else {
			// Any other tab (the certificate tab here) leaves without storing properties,
			// refreshing or closing the dialog.
			return;
		}
		
		XIVProperties.getInstance().store();
		XIVPortal.getInstance().updateGuiModes();
		XIVPortal.getInstance().updateBars();
		
		if (restartNeeded) {
			// This property is set after store() has already run above, so that call does not
			// write it.
			XIVProperties.getInstance().setProperty("is_celsius", "none");
			// The application exits only if the user confirms; otherwise execution falls through
			// to refresh the frame and close the dialog.
			if (MessageDialogs.confirmMessage(BundleManager.getInstance().getMessage(Resource.messages, "LANGUAGE_WILL_CHANGE_ON_NEXT_STARTUP"), BundleManager.getInstance().getGlobalEnumValue("LANGUAGE_CHANGE_NOTIFICATION_TITLE"))) {
				XIVPortal.getInstance().exitApplication();
			}
		}
		
		XIVDesktop.getInstance().refreshCurrentFrame();

		doClose();
	}
	
	@Override
    protected String getUpdateButtonText() {
    	return Constants.OK_BUTTON;
    }
	
	/**
	 * The cast depends on TAB_MANAGE_CERTIFICATES being constructed with a
	 * CertificateManagementTabPanel. Because the panel is shared through the enum, the call
	 * reaches the same instance the dialog displayed.
	 */
	public void reloadSystemsAfterCertsChangesIfNeeded(){
		((CertificateManagementTabPanel) CustomizeTabPanels.TAB_MANAGE_CERTIFICATES.getTabPanel()).reloadSystemsIfNeeded();
	}
}
