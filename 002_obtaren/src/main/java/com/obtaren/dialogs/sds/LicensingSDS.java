/*
 * Shows SDS licensing information in four tabs, with a Close button and a button that generates a
 * licensing report. The tab panels are created once per enum constant and are therefore shared by
 * every dialog instance, so each constructor rebinds them to itself. initState fetches licensing
 * data off the event thread and pushes it to every tab through setData. Validation checks the
 * selected tab first and then the others, remembering which tab failed so setExtraTextToShow can
 * name it.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVMachineLayout;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPaneUI;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.server.ResizableTabbedOptionsDialog;
import com.obtaren.dialogs.server.TabPanelWithOnTheFlyValidation;
import com.obtaren.dialogs.server.TabPanels;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.msms.license.LicensingData;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class LicensingSDS extends ResizableTabbedOptionsDialog<Object>{

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(LicensingSDS.class);
	
	
	/**
	 * Constant order fixes tab order, and getIndex returns the ordinal, so reordering the
	 * constants moves tabs and indexes together. Titles are looked up once, when the enum is
	 * loaded.
	 */
	public enum LicensingSDSTabPanels implements TabPanels{
		TAB_LICENSING_SUMMARY(BundleManager.getInstance().getMessage(Resource.labels,"LICENSING_SDS_SUMMARY_TAB"), new LicensingSDSSummaryTabPanel(), true),
		TAB_LICENSING_MANAGEMENT(BundleManager.getInstance().getMessage(Resource.labels,"LICENSING_SDS_MANAGEMENT_TAB"), new LicensingSDSManagementTabPanel(), true),
		TAB_LICENSING_CAPACITY_CHANGES(BundleManager.getInstance().getMessage(Resource.labels,"LICENSING_CAPACITY_CHANGES_TAB"), new LicensingSDSCapacityChangesTabPanel(), true),
		TAB_LICENSING_CALL_HOME(BundleManager.getInstance().getMessage(Resource.labels,"LICENSING_SDS_CALL_HOME_TAB"), new LicensingSDSCallHomeTabPanel(), true);
		
		
		private String title;
		private  LicensingSDSTabPanel tabPanel;
		private boolean updateButtonNeeded;

		LicensingSDSTabPanels(String title, LicensingSDSTabPanel tabPanel, boolean updateButtonNeeded){
			this.title = title;
			this.tabPanel = tabPanel;
			this.updateButtonNeeded = updateButtonNeeded;
		}

		@Override
		public String getTitle(){
			return title;
		}
		
		@Override
		public LicensingSDSTabPanel getTabPanel(){
			return tabPanel;
		}


		@Override
		public boolean isUpdateButtonNeeded() {
			return updateButtonNeeded;
		}

		@Override
		public int getIndex() {
			return ordinal();
		}

		@Override
		public Pair<String, Color> getExtraTextAndColorToShow() {
			return null;
		}
		
		
		public void setData(LicensingData data){
			tabPanel.setData(data);
		}
	}

	/**
	 * Index of the tab that produced the last validity result, or -1 before any check;
	 * setExtraTextToShow reads it.
	 */
	private int errorTabIndex = -1;
	/**
	 * Ensures only one background refresh runs at a time. It is volatile so the false written in
	 * done() is seen by later calls to initState.
	 */
	private volatile boolean isRefreshingData = false;
	
	public LicensingSDS(String title) {
		super(title, 12);
		
		LicensingSDSTabPanels[] tabPanels = getTabPanels();
		// The enum-held panels outlive any single dialog, so each new dialog must point them back
		// at itself before validation or data loading starts.
		for (LicensingSDSTabPanels licensingSDSTabPanels : tabPanels) {
			licensingSDSTabPanels.getTabPanel().setLicensingSDSParentDialog(this);
		}

		validateConfirmButton();
		// The constructor returns before the data arrives; the tabs receive it later through
		// setData.
		initState();
	}

	
	public LicensingSDS() {
		this(Constants.LICENSING_SDS_TITLE);
	}

	@Override
	protected int getButtonWidth() {
		return XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CLOSE_BUTTON);
	}
	
	@Override
	protected LicensingSDSTabPanels[] getTabPanels() {
		return LicensingSDSTabPanels.values();
	}
	
	@Override
	protected JComponent getFirstFocusedComponent() {
		return getJButtonClose();
	}
	
	@Override
	protected void doUpdate(boolean isClosingWindow) {
		// The update button only triggers report generation; isClosingWindow is ignored.
		LicensingUtil.generateReport();
	}
	
	@Override
	protected String getUpdateButtonText() {
		return Constants.LICENSING_SDS_GENERATE_REPORT_BUTTON;
	}
	
	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			int length = XIVDialogButton.getMaxWidth(this,getUpdateButtonText());
			// The create button is sized to fit the report button's text while keeping its current
			// preferred height.
			XIVMachineLayout.setComponentSize(getJButtonCreate(),new Dimension(length,getJButtonCreate().getPreferredSize().height));
			jPanelButtons = new ButtonsBar(2, length);
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonClose());
		}

		return jPanelButtons;
	}

	@Override
	protected void doAdditionalActionsAfterTabSelected(Object object) {
		super.doAdditionalActionsAfterTabSelected(object);
		// Revalidates on every tab switch, because the order of the checks depends on which tab is
		// selected.
		validateConfirmButton();
	}
	
	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		// Example: with tab 2 selected and valid, tabs 0, 1 and 3 are checked in that order. If
		// tab 1 fails first, errorTabIndex becomes 1 and its result is returned. When every tab is
		// valid, the result is null and errorTabIndex stays at the selected index.
		LicensingSDSTabPanels[] tabPanels = getTabPanels();
		int selectedIndex = tabPane.getSelectedIndex();
		LicensingSDSTabPanels tabPanel = tabPanels[selectedIndex];
		ValidityCheckResult checkValidityForTab = checkValidityForTab(tabPanel.getTabPanel());
		int errorTabIndex = selectedIndex;
		if (checkValidityForTab == null){
			for (int i = 0; i < tabPanels.length; i++) {
				if (i != selectedIndex){
					tabPanel = tabPanels[i];
					checkValidityForTab = checkValidityForTab(tabPanel.getTabPanel());
					if (checkValidityForTab != null){
						errorTabIndex = i;
						break;
					}
				}
			}
		}
		this.errorTabIndex    = errorTabIndex;
		lastValidityCheckResult = checkValidityForTab;
		return lastValidityCheckResult;
	}
	
	private ValidityCheckResult checkValidityForTab(TabPanelWithOnTheFlyValidation tabPanel) {
		return tabPanel.checkValidityForConfirmButton();
	}

	@Override
	protected JComponent[] getInputComponents() {
		LicensingSDSTabPanels[] tabPanels = getTabPanels();
		List<JComponent> components = new ArrayList<JComponent>();
		for (LicensingSDSTabPanels tabPanel : tabPanels) {
			TabPanelWithOnTheFlyValidation panel = tabPanel.getTabPanel();
			JComponent[] inputComponents = panel.getInputComponents();
			// Tabs returning null contribute nothing; the rest are flattened in tab order.
			if (inputComponents != null){
				for (JComponent comp : inputComponents) {
					components.add(comp);
				}
			}
		}
		return components.toArray(new JComponent[components.size()]);
	}
	
	@Override
	protected JButton getConfirmButton() {
		return getJButtonCreate();
	}
	
	public void setData(LicensingData data){
		for (LicensingSDSTabPanels panel : LicensingSDSTabPanels.values()) {
			panel.setData(data);
		}
	}
	
	public void initState() {
		if (!isRefreshingData){
			isRefreshingData = true;
	    	final SwingWorker<LicensingData, Void> refreshTask = new SwingWorker<LicensingData, Void>() {
				
				@Override
				protected LicensingData doInBackground() throws Exception {
					// Runs on a background thread. Call-home data is attached only when licensing
					// data came back.
					LicensingData licensingData = MishmashManager.getInstance().getLiceningData();
					if (licensingData != null){
						licensingData.setCallHomeDataList(LicensingUtil.createLicensingCallHomeData());
					}
					return licensingData;
				}
				
				@Override
				protected void done() {
					// done() runs on the event thread, so setData may touch Swing components. A
					// null response leaves the tabs as they were.
					LicensingData response;
					try {
						response = get();
						if (response != null){
							setData(response);
						}
					} catch (InterruptedException | ExecutionException e) {
						// A failed fetch is only logged, and the finally block still clears the
						// flag so a later initState can retry.
						log.error(e.getMessage(), e);
					} finally {
						isRefreshingData = false;
					}
				}
			};
			refreshTask.execute();
		}
	}
	
	
	@Override
	public void setExtraTextToShow(String extraTextToShow) {
		super.setExtraTextToShow(extraTextToShow);
		int currentTabIndex = tabPane.getSelectedIndex();
		// When the failing tab is not the one on screen, the message is wrapped with that tab's
		// title.
		if (errorTabIndex >= 0 && errorTabIndex < tabPane.getTabCount() && errorTabIndex != currentTabIndex ){
			tabPane.setExtraTextToShow(BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_SDS_ERROR_WITH_TAB_NAME",
					tabPane.getTitleAt(errorTabIndex), extraTextToShow), currentTabIndex);
		} else {
			tabPane.setExtraTextToShow(extraTextToShow, currentTabIndex);
		}
		// With the XIV tab UI, the text starts 20 pixels right of the widest tab, so a widest tab
		// of 180 gives 200; otherwise it uses a fixed 220.
		int extraTextXOffset = 220;
		if (tabPane.getUI() instanceof XIVTabbedPaneUI){
			extraTextXOffset = ((XIVTabbedPaneUI)tabPane.getUI()).getWidestTabWidth() + 20;
		}
		tabPane.setExtraTextXOffset(extraTextXOffset);
	}
}
