/*
 * Shows one row per SDS system with its name, hard capacity and call-home state. A single
 * configure action is offered from the row menu, from the toolbar and on double-click. Rows are
 * expected to be LicensingCallHomeData; any other row object gives empty cells. Loading belongs to
 * the owning tab panel: a forced refresh asks the panel to rebuild its state, and
 * doActionPerformed reaches back into the panel.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.XIVBorderCellRenderer;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.msms.license.LicensingCallHomeData;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SDSCallHomeTable extends XIVListsDialogXModel
{

	private static final long serialVersionUID = 12L;
	
	/**
	 * The owning panel; refreshTable and doActionPerformed delegate to it.
	 */
	private LicensingSDSCallHomeTabPanel licensingSDSCallHomeTabPanel;
	/**
	 * Created on the first getToolbar call and reused after that.
	 */
	private XIVListToolBar toolBar;

	public SDSCallHomeTable(LicensingSDSCallHomeTabPanel licensingSDSCallHomeTabPanel)
	{
		super(false, false, false);
		this.licensingSDSCallHomeTabPanel = licensingSDSCallHomeTabPanel;
	}

	@Override
	protected List<? extends Action> getRowsActions()
	{
		ArrayList<Action> actions = new ArrayList<>();
		actions.add(new XIVActionSDSCallHomeConfigure(this));

		return actions;
	}
	
	/**
	 * Forwards to the panel with both arguments null.
	 */
	public void doActionPerformed()
	{
		this.licensingSDSCallHomeTabPanel.doActionPerformed(null, null);
	}
	
	@Override
	protected ButtonsBar getJPanelButtons()
	{
		return null;
	}

	@Override
	protected String getDialogTitle()
	{
		return Constants.TREE_2_EVENTS_DESTINATION;
	}

	@Override
	protected String[] getListHeaders()
	{
		return null;
	}

	@Override
	protected int[] getColumnsAlignments()
	{
		return new int[] { SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT };
	}

	@Override
	protected String[] getListFilters()
	{
		return null;
	}

	@Override
	protected String getGlobalizationKey()
	{
		return null;
	}

	/**
	 * The anonymous subclass reports a toolbar size of one more than the action count.
	 */
	@Override
	protected XIVListToolBar getToolbar() {
		if (this.toolBar == null) {
			this.toolBar = new XIVListToolBar(this.getToolbarActions(), -1, 0) {

				@Override
				public int getToolbarSize() {
					return SDSCallHomeTable.this.getToolbarActions().size() + 1;
				}
			};
		}
		return this.toolBar;
	}

	/**
	 * Each call builds a new action instance bound to this table.
	 */
	private List<XIVAction<?>> getToolbarActions() {
		List<XIVAction<?>> actions = new ArrayList<>();
		actions.add(new XIVActionSDSCallHomeConfigure(this));
		return actions;
	}

	@Override
	protected void setButtonsBasedOnSelection()
	{
		this.getToolbar().refreshStatesAndTooltips();
		this.getToolbar().repaint();
	}
	
	/**
	 * Only a true flag reloads through the panel. Toolbar states and tooltips are refreshed either
	 * way, so they follow the current selection.
	 */
	@Override
	public void refreshTable(boolean mustRefresh)
	{
		if (mustRefresh)
		{
			licensingSDSCallHomeTabPanel.initState();
		}
		
		setButtonsBasedOnSelection();
	}
	
	/**
	 * Runs a new configure action directly, with a null event.
	 */
	@Override
	protected void doubleClicked()
	{
		new XIVActionSDSCallHomeConfigure(this).actionPerformed(null);
	}
	
	protected void showProperties()
	{
		// Do nothing
	}

	@Override
	protected void setModelColumns(XTableModel tableModel) {
		tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_CALL_HOME.SYSTEM_NAME", AbstractXColumn.XVisibility.ALWAYS)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof LicensingCallHomeData)
				{
					LicensingCallHomeData systemData = (LicensingCallHomeData) row;
					return systemData.getSystemName();
				}
				return null;
			}
		});
		
		tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_CALL_HOME.HARD_CAPACITY", AbstractXColumn.XVisibility.ALWAYS)
		{
			@Override
			public Object getValue(Object row) {
				if (row instanceof LicensingCallHomeData) {
					LicensingCallHomeData systemData = (LicensingCallHomeData) row;
					// Treats used capacity as decimal gigabytes and converts it to gibibytes, then
					// shows it in binary units with two decimals. For example, about 2199.02 GB
					// becomes 2048 GiB and shows as 2.00 TiB.
					double capacityInGiB = systemData.getUsedCapacity() / LicensingUtil.GIB_TO_GB_MULTIPLIER;
					String[] capacity = LicensingUtil.readableGBCount(capacityInGiB, false);
					return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_WITH_FRACTION_2", (Object[]) capacity);
				}
				return null;
			}
		});
		
		tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_CALL_HOME.CALL_HOME", AbstractXColumn.XVisibility.ALWAYS)
		{
			@Override
			public Object getValue(Object row) {
				if (row instanceof LicensingCallHomeData) {
					LicensingCallHomeData systemData = (LicensingCallHomeData) row;
					String statusValue = systemData.isCallHomeEnabled() ? Constants.ENABLED_STR : Constants.DISABLED_STR;
					// The same flag chooses both the status text and the matching icon.
					XIVBorderCellRenderer.ValueWithIcon value = new XIVBorderCellRenderer.ValueWithIcon(statusValue, systemData.isCallHomeEnabled() ? XIVImages.callHomeEnabled : XIVImages.callHomeDisabled);
					
					return value;
				}
				return null;
			}
		});
	}
	
	@Override
	protected void setGroupsModelColumns(XTableModel tableModel) {
	}
	
	/**
	 * Passes false, so it only refreshes toolbar states and does not reload.
	 */
	public void clearTable()
	{
		this.refreshTable(false);
	}
	
	@Override
	public JPanel getJPanelWithShadow()
	{
		return super.getJPanelWithShadow();
	}

}
