package com.obtaren.dialogs.server;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPane;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.certManagement.CertificateManagementContentPanel;
import com.obtaren.dialogs.certManagement.CertificateManagementTabPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Server Administration Dialog.
 * <br>
 * Contains hard-coded tab panels.
 * <br>
 */
public class ServerAdminDialog extends ResizableTabbedOptionsDialog {
	/** Class ID for serialization */
	private static final long serialVersionUID = 12L;

	private String managerAccessCode = null;

	/**
	 * Enumeration of the tab panels.
	 */
	public enum AdminTabPanels implements TabPanels {
		/**
		 * Each constant builds its panel once, when the enum is first used, so every
		 * ServerAdminDialog shares these same panel instances.
		 */
		TAB_SERVER_SYSTEMS	(Constants.TAB_SYSTEMS_ADMIN, new ServerSystemsTabPanel(Constants.LABEL_SYSTEMS_MANAGEMENT), false),
		TAB_ROBOT			(Constants.TAB_ROBOT, new ServerRobotTabPanel(), true),
		TAB_OPERATIONS		(Constants.TAB_OPERATIONS, new OperationsTabPanel(), false),
		TAB_EMAILS			(Constants.TAB_EMAILS, new ServerEmailConfigTab(), true),
		TAB_SERVER_CM		(Constants.TAB_CERTIFICATE_MANAGE_XIV, new CertificateManagementTabPanel(CertificateManagementContentPanel.CertificatesType.SERVER), false),
		TAB_ABOUT			(Constants.TAB_ABOUT, new AboutTabPanel(), false);

		private String title;
		private TabPanel tabPanel;
		private boolean updateButtonNeeded;

		/**
		 * This one pair is mutated in place rather than replaced, so anyone holding the returned
		 * pair sees later text changes.
		 */
		private Pair<String,Color> extraTextData = new Pair<>(null, null);

		@Override
		public Pair<String,Color> getExtraTextAndColorToShow() {
			return extraTextData;
		}

		/**
		 * Constructor
		 * @param title	Title
		 * @param tabPanel	TabPanel
		 * @param updateButtonNeeded Should the Update button be shown when this tab is selected
		 */
		private AdminTabPanels(String title, TabPanel tabPanel, boolean updateButtonNeeded) {
			this.title = title;
			this.tabPanel = tabPanel;
			this.updateButtonNeeded = updateButtonNeeded;
		}

		/**
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * @return the tabPanel
		 */
		public TabPanel getTabPanel() {
			return tabPanel;
		}

		/**
		 * @return the updateButtonNeeded
		 */
		public boolean isUpdateButtonNeeded() {
			return updateButtonNeeded;
		}


		/**
		 * The tab index is the declaration order, so reordering the constants changes which tab
		 * each index selects, including the Robot tab chosen in the constructor.
		 */
		public int getIndex() {
			return ordinal();
		}

		public void setExtraTextToShowForTab (String extraTextToShow) {
			extraTextData.left = extraTextToShow;
			extraTextData.right = XIVImages.resizeDialogStatusLineColor;

			Container parent = tabPanel.getParent();
			// The panel's grandparent is the tabbed pane only once the panel has been added to it;
			// before that, the text is only stored in the pair.
			if (parent != null && parent.getParent() instanceof XIVTabbedPane) {

				XIVTabbedPane xivTabbedPane = (XIVTabbedPane)parent.getParent();
				xivTabbedPane.setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
				xivTabbedPane.setExtraTextToShow(extraTextToShow, getIndex());
				xivTabbedPane.repaint();
			}
		}
	}

	/**
	 * @param goToRobotTab  <code>true</code> if Robot tab should be selected, <code>false</code> otherwise
	 */
	public ServerAdminDialog(String accessCode, boolean goToRobotTab) {
		super(Constants.TITLE_SERVER_ADMIN_MANAGEMENT, 12);
		if (goToRobotTab) {
			tabPane.setSelectedIndex(AdminTabPanels.TAB_ROBOT.getIndex());
		}
		setDefaultButton(getJButtonClose());
		managerAccessCode = accessCode;
	}

	/**
	 * We overwrite so the systems table search will always be cleared when the dialog is hidden.
	 * @param flag
	 */
	@Override
	public void setVisible(boolean flag) {
		//If it's not visible, reset the table's filter
		if (!flag) {
			// The filter is reset before the dialog hides, so it is cleared on every hide.
			XIVDesktop.getInstance().getServerSystemsManageFrame().resetTableFilter();
		}
		super.setVisible(flag);
	}

	@Override
	protected TabPanels[] getTabPanels() {
		return AdminTabPanels.values();
	}

	@Override
	protected void doUpdate(boolean closeAfterUpdate) {
		TabPanels[] tabs = getTabPanels();
		for (int i = 0; i < tabs.length; i++) {
			TabPanel tabPanel = tabs[i].getTabPanel();
			if (tabPanel.isDataChanged()) {
				// Tabs are updated in order, and the first failing tab is selected and stops the
				// loop. Earlier tabs stay saved, later ones are left unsaved, and the dialog stays
				// open.
				if (!tabPanel.doUpdate()) {
					tabPane.setSelectedIndex(tabs[i].getIndex());
					return;
				}
				// The state is reset only after a successful update, so a failed tab keeps its
				// changed data.
				tabPanel.initState();
			}
		}
		if (closeAfterUpdate) {
			doClose();
		}
		else {
			getSelectedTab().setActivated(this);
		}
	}

	/**
	 * Gets the selected tab.
	 * @return the tab
	 */
	public TabPanel getSelectedTab() {
		TabPanels[] tabs = getTabPanels();
		// This relies on the tab order matching values(), and a tab must be selected or the index
		// is out of range.
		return tabs[tabPane.getSelectedIndex()].getTabPanel();
	}

	public void selectAllRows() {
		if (tabPane.getSelectedIndex() == AdminTabPanels.TAB_SERVER_SYSTEMS.getIndex()) {
			((ServerSystemsTabPanel)AdminTabPanels.TAB_SERVER_SYSTEMS.getTabPanel()).getSystemsFrame().selectAll();
		}
	}

	@Override
	protected void doAdditionalActionsAfterTabSelected(Object object) {
		super.doAdditionalActionsAfterTabSelected(object);
		int selectedIndex = tabPane.getSelectedIndex();
		if (selectedIndex != AdminTabPanels.TAB_ROBOT.getIndex() && selectedIndex != AdminTabPanels.TAB_EMAILS.getIndex()) {
			getJButtonClose().requestFocus();
		}
		//For robot & Email tabs, focus Cancel when Create is not the default button.
		else if (!getDefaultButton().equals(getJButtonCreate())) {
			getJButtonCancel().requestFocus();
		}
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return getJButtonClose();
	}


	public String getManagerAccessCode() {
		return managerAccessCode;
	}


	public void setManagerAccessCode(String managerAccessCode) {
		this.managerAccessCode = managerAccessCode;
	}

	/**
	 * Shows tooltip on Create button, and a colored line with the same text when first landing to the Email/Robot (where applicable)
	 *
	 * @param translatedReasonTooltip
	 * @param adminTab
	 */
	public void handleUpdateButtonState(String translatedReasonTooltip, AdminTabPanels adminTab, boolean includeOKButton) {
		//Set tootip to Create anyways
		getJButtonCreate().setToolTipText(translatedReasonTooltip);

		//Only for the Email & Robot tabs, if having a reason in parameter, include it into the status line at initial landing & update the button states
		if (adminTab != null) {
			// The status line shows the reason only when OK is included; otherwise any earlier
			// text is cleared.
			adminTab.setExtraTextToShowForTab(includeOKButton ? translatedReasonTooltip : null);
		}

		// A null reason enables Create and makes it the default button. Any reason disables Create
		// and makes Cancel the default.
		if (translatedReasonTooltip != null) {
			getJButtonCreate().setEnabled(false);
			setDefaultButton(getJButtonCancel());
			getJButtonCreate().setSelected(false);
		}
		else {
			getJButtonCreate().setEnabled(true);
			setDefaultButton(getJButtonCreate());
			getJButtonCancel().setSelected(false);
		}
		// When includeOKButton is false, OK is always enabled with no tooltip; otherwise it
		// mirrors the Create button's state and tooltip.
		getJButtonOK().setEnabled(includeOKButton ? getJButtonCreate().isEnabled() : true);
		getJButtonOK().setToolTipText(includeOKButton ? getJButtonCreate().getToolTipText() : null);
	}

	public void reloadSystemsAfterCertsChangesIfNeeded() {
		((CertificateManagementTabPanel)AdminTabPanels.TAB_SERVER_CM.getTabPanel()).reloadSystemsIfNeeded();
	}

	/**
	 * Buttons bar with OK, Cancel and Create buttons.
	 */
	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			// The bar is built once; the order OK, Cancel, Create is the on-screen order.
			jPanelButtons = new ButtonsBar(3);
			jPanelButtons.addButton(getJButtonOK());
			jPanelButtons.addButton(getJButtonCancel());
			jPanelButtons.addButton(getJButtonCreate());
		}
		return jPanelButtons;
	}

	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new XIVDialogButton(bfm, buttonWidth);
			jButtonOK.setText(Constants.OK_BUTTON);
			jButtonOK.addActionListener(
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Validation runs first, and only a valid form is updated and closed.
							if (checkValidity()) {
								doUpdate(true);
							}
						}
					}
				);
			jButtonOK.addFocusListener(new XIVDialogFrame.ButtonFocusHandler(jButtonOK));
			jButtonOK.addKeyListener(keyAdapter);
		}
		return jButtonOK;
	}
}
