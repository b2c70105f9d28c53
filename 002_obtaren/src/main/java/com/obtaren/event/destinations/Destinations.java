/*
 * Shows a system's event destinations and destination groups in two lists, giving the inherited
 * list dialog its row actions, headers, alignments, table columns and toolbar. refreshTable
 * rebuilds each list only when forced, or when the ObjectsManager change index for that object
 * type has risen past the index recorded at the last rebuild, so a call with false does little
 * when nothing has changed. The type filter combo narrows the destination list by matching each
 * destination's type position in DESTINATION_FILTERS. When multi-tenancy is supported on the
 * current system, the headers, alignments, model columns and both row menus all gain domain
 * entries.
 */
package com.obtaren.event.destinations;

import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.objects.DestinationGroup;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.event.destinations.actions.ActionDestinationAttachToDomain;
import com.obtaren.event.destinations.actions.ActionDestinationDelete;
import com.obtaren.event.destinations.actions.ActionDestinationDetachFromDomain;
import com.obtaren.event.destinations.actions.ActionDestinationEdit;
import com.obtaren.event.destinations.actions.ActionDestinationGroupAttachToDomain;
import com.obtaren.event.destinations.actions.ActionDestinationGroupDelete;
import com.obtaren.event.destinations.actions.ActionDestinationGroupDetachFromDomain;
import com.obtaren.event.destinations.actions.ActionDestinationGroupEdit;
import com.obtaren.event.destinations.actions.ActionDestinationGroupProperties;
import com.obtaren.event.destinations.actions.ActionDestinationGroupRename;
import com.obtaren.event.destinations.actions.ActionDestinationProperties;
import com.obtaren.event.destinations.actions.ActionDestinationRename;
import com.obtaren.event.destinations.actions.ActionDestinationShowWizard;
import com.obtaren.event.destinations.actions.ActionDestinationTest;
import com.obtaren.event.destinations.actions.ActionDestinationsDelete;
import com.obtaren.event.destinations.actions.ActionDestinationsEdit;
import com.obtaren.event.destinations.actions.ActionDestinationsShowAddMenu;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class Destinations extends XIVListsDialogXModel
{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(Destinations.class);

	private SystemState system;
	private static int iFrameTitleHeight = XIVPreloadImages.IFrameTL.getHeight(null);
	XIVListToolBar toolBar;

	/**
	 * The system is stored before the forced first refresh because refreshTable asks
	 * ObjectsManager for that system's objects; the refresh timer is started only after both lists
	 * are filled.
	 */
	public Destinations(SystemState system)
	{
		super(true);
		this.system = system;
		refreshTable(true);
		startRefreshTimer();
	}

	/**
	 * The attach and detach domain pair, with its own separator, is inserted only when
	 * multi-tenancy is supported; otherwise the menu goes straight from rename to test.
	 */
	@Override
	protected List<? extends Action> getRowsActions()
	{
		ArrayList<Action> actions = new ArrayList<Action>();
		actions.add(new ActionDestinationEdit(this));
		actions.add(new ActionDestinationDelete(this));
		actions.add(new ActionDestinationRename(this));
		actions.add(new XIVActionSeparator());
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()))
		{
			actions.add(new ActionDestinationAttachToDomain(this));
			actions.add(new ActionDestinationDetachFromDomain(this));
			actions.add(new XIVActionSeparator());
		}
		actions.add(new ActionDestinationTest(this));
		actions.add(new XIVActionSeparator());
		actions.add(new ActionDestinationProperties(this));
		return actions;
	}

	/**
	 * Same layout as the destination row menu, built from group actions and without a test entry.
	 */
	@Override
	protected List<? extends Action> getGroupsRowsActions()
	{
		ArrayList<Action> actions = new ArrayList<Action>();
		actions.add(new ActionDestinationGroupEdit(this));
		actions.add(new ActionDestinationGroupDelete(this));
		actions.add(new ActionDestinationGroupRename(this));
		actions.add(new XIVActionSeparator());
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()))
		{
			actions.add(new ActionDestinationGroupAttachToDomain(this));
			actions.add(new ActionDestinationGroupDetachFromDomain(this));
			actions.add(new XIVActionSeparator());
		}
		actions.add(new ActionDestinationGroupProperties(this));
		return actions;
	}

	/**
	 * No button bar is supplied; the toolbar and the row menus carry the actions of this list.
	 */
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

	/**
	 * Chosen under the same multi-tenancy test that setModelColumns uses for its domain column,
	 * which keeps headers, alignments and columns in step.
	 */
	@Override
	protected String[] getListHeaders()
	{
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()))
		{
			return Constants.DESTINATION_COLUMNS_WITH_DOMAIN_FOR_LIST;
		}
		return Constants.DESTINATION_COLUMNS_FOR_LIST;
	}

	@Override
	protected int[] getColumnsAlignments()
	{
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()))
		{
			return Constants.DESTINATION_COLUMNS_WITH_DOMAIN_ALIGNMENTS;
		}
		return Constants.DESTINATION_COLUMNS_ALIGNMENTS;
	}

	@Override
	protected String[] getListFilters()
	{
		return Constants.DESTINATION_FILTERS;
	}

	/**
	 * Created on first use and cached, so later calls return the same toolbar and the same action
	 * instances.
	 */
	@Override
	protected XIVListToolBar getToolbar()
	{
		if (toolBar == null)
		{
			toolBar = new XIVListToolBar(getToolbarActions(), 21, -1);
		}
		return toolBar;
	}

	/**
	 * Toolbar actions in display order; setButtonsBasedOnSelection refreshes their states and
	 * tooltips after each table refresh.
	 */
	private List<XIVAction<?>> getToolbarActions()
	{
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new ActionDestinationShowWizard(this));
		actions.add(new ActionDestinationsShowAddMenu(this));
		actions.add(new ActionDestinationsEdit(this));
		actions.add(new ActionDestinationsDelete(this));
		actions.add(new ActionDestinationTest(this));
		return actions;
	}

	@Override
	protected String[] getGroupsListHeaders()
	{
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()))
		{
			return Constants.GROUPS_COLUMNS_WITH_DOMAIN_FOR_LIST;
		}
		return Constants.GROUPS_COLUMNS_FOR_LIST;
	}

	@Override
	protected int[] getGroupsColumnsAlignments()
	{
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()))
		{
			return Constants.GROUPS_COLUMNS_WITH_DOMAIN_ALIGNMENTS;
		}
		return Constants.GROUPS_COLUMNS_ALIGNMENTS;
	}

	/**
	 * Maps a groups-table row to that group's destination list; a row with no group object yields
	 * an empty vector instead of null.
	 */
	@Override
	protected Vector<String> getGroupElements(int group)
	{
		DestinationGroup destGroup = getDestinationGroup(group);
		if (destGroup == null)
		{
			return new Vector<String>();
		}
		else
		{
			return destGroup.getDestinations();
		}
	}

	/**
	 * Runs at the end of every refreshTable call, so the toolbar state follows the rebuilt and
	 * restored selection.
	 */
	@Override
	protected void setButtonsBasedOnSelection()
	{
		getToolbar().refreshStatesAndTooltips();
		getToolbar().repaint();
	}

	/**
	 * Picks the destination column text by the type's position in DESTINATION_FILTERS: position 1
	 * gives the SNMP value, 2 the e-mail address and 3 the full phone number, and any other
	 * position gives an empty string. For e-mail and phone, a non-empty user is combined with the
	 * address through the USER_DATA message, unless isEdit is set, which returns the bare address
	 * or number.
	 */
	static String getDestinationFilterBased(Destination oneDestination, boolean isEdit)
	{
		String destinationType = oneDestination.getType();
		// Set name/number based on type
		switch (StorageUtil.findStringPositionInArray(Constants.DESTINATION_FILTERS, destinationType))
		{
		case 1:
			return oneDestination.getSNMP();
		case 2:
			String userMail = oneDestination.getUser();
			String email = oneDestination.getAddress();
			if (userMail.equals("") || isEdit)
			{
				return email;
			}
			else
			{
				return XIVProperties.getInstance().getMessageProperty("USER_DATA", userMail, email);
			}
		case 3:
			String userPhone = oneDestination.getUser();
			String phone = oneDestination.getFullPhoneNumber();
			if (userPhone.equals("") || isEdit)
			{
				return phone;
			}
			else
			{
				return XIVProperties.getInstance().getMessageProperty("USER_DATA", userPhone, phone);
			}
		}
		return "";
	}

	/**
	 * Selected index of the type combo; refreshTable treats 0 as no filtering, and a combo with no
	 * selection gives -1.
	 */
	private int getDestinationFilter()
	{
		return jComboFilter.getSelectedIndex();
	}

	/**
	 * Change indexes seen at the last rebuild of each list; starting at -1 makes the first check
	 * report a change whenever the manager's index is zero or more.
	 */
	long destinationsChangeIndex = -1;
	long destinationGroupsChangeIndex = -1;

	/**
	 * True when ObjectsManager has counted destination changes since the last rebuild of this
	 * list.
	 */
	private boolean isDestinationsChanged()
	{
		return (destinationsChangeIndex < ObjectsManager.ObjectType.DESTINATION.getChangeIndex());
	}

	private void setDestinationsUpdated()
	{
		destinationsChangeIndex = ObjectsManager.ObjectType.DESTINATION.getChangeIndex();
	}

	private boolean isDestinationGroupsChanged()
	{
		return (destinationGroupsChangeIndex < ObjectsManager.ObjectType.DESTINATION_GROUP.getChangeIndex());
	}

	private void setDestinationGroupsUpdated()
	{
		destinationGroupsChangeIndex = ObjectsManager.ObjectType.DESTINATION_GROUP.getChangeIndex();
	}

	/**
	 * Rebuilds the destination list, then the groups list, each only if forced or changed; the
	 * toolbar is refreshed in every case, even when neither list changed.
	 */
	@Override
	public void refreshTable(boolean mustRefresh)
	{
		// Selection is saved before the rows are cleared and restored after refilling, so a
		// rebuild does not drop what the user had selected.
		if (mustRefresh || isDestinationsChanged())
		{
			//
			// Handle Destinations
			log.debug("Changed in destinations - Refreshing");
			// Selection
			saveSelection();
			// Clear
			clearRows();
			// Refill, based on filter
			for (Object destination : ObjectsManager.getInstance().getObjectsByType(system,
					ObjectsManager.ObjectType.DESTINATION))
			{
				Destination oneDestination = (Destination) destination;
				// Filter index 0 keeps every destination; a positive index keeps only types found
				// at that position in DESTINATION_FILTERS. For example, with index 2 selected, a
				// destination whose type sits at position 3 is skipped.
				if (getDestinationFilter() > 0)
				{
					if (getDestinationFilter() != StorageUtil.findStringPositionInArray(Constants.DESTINATION_FILTERS, oneDestination.getType()))
					{
						continue;
					}
				}
				addRow(destination);
			}
			// Selection
			restoreSelection();
			// Recorded after the refill, so later calls without force skip this block until the
			// manager's index rises again.
			setDestinationsUpdated();
		}
		//
		// Handle destinations groups
		if (mustRefresh || isDestinationGroupsChanged())
		{
			// Groups are not filtered by the type combo; every group of the system is listed.
			log.debug("Changed in destinations groups - Refreshing");
			// Selection
			saveGroupsSelection();
			// Clear
			clearGroupsRows();
			// Add
			for (Object destinationGroup : ObjectsManager.getInstance().getObjectsByType(system,
					ObjectsManager.ObjectType.DESTINATION_GROUP))
			{
				DestinationGroup oneDestinationGroup = (DestinationGroup) destinationGroup;
				addGroupRow(oneDestinationGroup);
			}
			// Selection
			restoreGroupsSelection();
			setDestinationGroupsUpdated();
		}
		//
		// All
		setButtonsBasedOnSelection();
	}

	/**
	 * Gets Destination type from list filters
	 * 
	 * @return Destination type string
	 */
	public String getDestinationType()
	{
		// Returns the filter string at the combo's index, or null when the combo has no selection;
		// index 0 returns the first filter entry, which refreshTable treats as unfiltered.
		String destType = null;
		if (getDestinationFilter() >= 0)
		{
			destType = Constants.DESTINATION_FILTERS[getDestinationFilter()];
		}
		return destType;
	}

	/**
	 * Gets the destination group at the given groups row
	 * 
	 * @return the destination group
	 */
	private DestinationGroup getDestinationGroup(int row)
	{
		// The cast expects the groups model to hold only DestinationGroup rows.
		return (DestinationGroup) getGroupsXModel().getRow(row);
	}

	@Override
	protected void doubleClicked()
	{
		// Double-clicking a row runs the same multi-edit action as the toolbar, passing no event
		// object.
		new ActionDestinationsEdit(this).actionPerformed(null);
	}

	@Override
	protected void setModelColumns(XTableModel tableModel)
	{
		// The name column casts without a type check, so every row here must be a Destination; the
		// destination and domain columns instead fall back to an empty string for other row types.
		tableModel.addColumn(new AbstractXColumn("GENERAL_NAME", AbstractXColumn.XVisibility.ALWAYS)
		{
			@Override
	       	public Object getValue(Object row)
			{
				return ((Destination)row).getName();
			}
		});
		tableModel.addColumn(new AbstractXColumn("DESTINATIONS.DESTINATION", AbstractXColumn.XVisibility.ALWAYS)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Destination)
				{
					return getDestinationFilterBased((Destination)row, false);
				}
				else
				{
					return "";
				}
			}
		});
		// Added under the same multi-tenancy test used by getListHeaders and getColumnsAlignments,
		// so the column count matches the headers.
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()))
		{
			tableModel.addColumn(new AbstractXColumn("DOMAIN_NAME", AbstractXColumn.XVisibility.ALWAYS)
		        {
				@Override
				public Object getValue(Object row)
				{
					if (row instanceof Destination)
					{
						return ((Destination)row).getFormattedCommaSeparatedDomains();
					}
					else
					{
						return "";
					}
				}
			});
		}
	}

	@Override
	protected void setGroupsModelColumns(XTableModel tableModel)
	{
		// Group columns follow the destination table: name first, then domains only when
		// multi-tenancy is supported.
		tableModel.addColumn(new AbstractXColumn("DESTINATIONS_GROUP.NAME", AbstractXColumn.XVisibility.ALWAYS)
		{
			@Override
	       	public Object getValue(Object row)
			{
				return ((DestinationGroup)row).getName();
			}
		});

		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()))
		{
			tableModel.addColumn(new AbstractXColumn("DOMAIN_NAME", AbstractXColumn.XVisibility.ALWAYS)
		        {
				@Override
				public Object getValue(Object row)
				{
					return ((DestinationGroup)row).getFormattedCommaSeparatedDomains();
				}
			});
		}
	}

	@Override
	protected String getGlobalizationKey()
	{
		return "DEST_TYPE_COMBO";
	}

	/**
	 * Switches to another system and forces both lists to rebuild regardless of the recorded
	 * change indexes, so rows from the previous system are replaced.
	 */
	public void reInitialize(SystemState system)
	{
		this.system = system;
		refreshTable(true);
	}

	/**
	 * @return the Panel that holds all the cross components
	 */
	@Override
	public JPanel getJPanelAllCC()
	{
		// Adds no behaviour; because it is public here, callers outside the class hierarchy can
		// reach the inherited panel.
		return super.getJPanelAllCC();
	}
}
