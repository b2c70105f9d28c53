/*
 * Shows a list dialog of either SMTP or SMS gateways, chosen by the filter combo, with rows sorted
 * by priority. refreshTable copies the combo choice into the static isSMTP flag. getGatewaysType,
 * showProperties and callers of the public isSMTP() all read that flag. Rows are reloaded only
 * when forced, or when the object type's change index has moved past the one stored at the last
 * load. Toolbar and row-menu actions each receive this dialog, and the properties view builds a
 * row table whose size and layout depend on the gateway kind.
 */
package com.obtaren.event.gateways;

import com.obtaren.XIVLayout;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Gateway;
import com.obtaren.common.objects.SMSGateway;
import com.obtaren.common.objects.SMTPGateway;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.event.gateways.actions.ActionGatewayAdd;
import com.obtaren.event.gateways.actions.ActionGatewayDelete;
import com.obtaren.event.gateways.actions.ActionGatewayEdit;
import com.obtaren.event.gateways.actions.ActionGatewayMoveDown;
import com.obtaren.event.gateways.actions.ActionGatewayMoveUp;
import com.obtaren.event.gateways.actions.ActionGatewayProperties;
import com.obtaren.event.gateways.actions.ActionGatewayRename;
import com.obtaren.event.gateways.actions.ActionGatewayShowWizard;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class Gateways extends XIVListsDialogXModel
{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(Gateways.class);

	private SystemState system;
	XIVListToolBar toolBar;

	public Gateways(SystemState system)
	{
		super(true, false);

		// Set panel class attributes
		setToolbarState();
		this.system = system;

		// Forced so the rows load at construction regardless of the stored change index.
		refreshTable(true);
	}

	@Override
	protected List<? extends Action> getRowsActions()
	{
		// Row menu order: edit, delete, rename, a separator, then properties.
		ArrayList<Action> actions = new ArrayList<Action>();
		actions.add(new ActionGatewayEdit(this));
		actions.add(new ActionGatewayDelete(this));
		actions.add(new ActionGatewayRename(this));
		actions.add(new XIVActionSeparator());
		actions.add(new ActionGatewayProperties(this));
		return actions;
	}

	protected ButtonsBar getJPanelButtons()
	{
		// Returns null, so no button bar is supplied for this dialog.
		return null;
	}

	@Override
	protected String getDialogTitle()
	{
		return Constants.TREE_2_EVENTS_GATEWAY;
	}

	@Override
	protected String[] getListHeaders()
	{
		return Constants.GATEWAY_COLUMNS_FOR_LIST;
	}

	@Override
	protected int[] getColumnsAlignments()
	{
		return Constants.GATEWAY_COLUMNS_ALIGNMENTS;
	}

	@Override
	protected String[] getListFilters()
	{
		return Constants.GATEWAY_FILTERS;
	}

	@Override
	protected XIVListToolBar getToolbar()
	{
		if (toolBar == null)
		{
			// Built once and cached, so later refreshes reuse the same toolbar and its actions.
			toolBar = new XIVListToolBar(getToolbarActions(), 20, XIVLayout.listDialogTabHeight);
		}
		return toolBar;
	}

	private List<XIVAction<?>> getToolbarActions()
	{
		// A fresh list each call; edit and delete also appear in the row menu, as separate action
		// instances.
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new ActionGatewayShowWizard(this));
		actions.add(new ActionGatewayAdd(this));
		actions.add(new ActionGatewayEdit(this));
		actions.add(new ActionGatewayDelete(this));
		actions.add(new ActionGatewayMoveUp(this));
		actions.add(new ActionGatewayMoveDown(this));
		return actions;
	}

	protected void customizeList()
	{
		// fix the priority column width
		jListTableColumns.setListColumnFixWidth(2, 60);
	}

	private void setToolbarState()
	{
		this.getToolbar().refreshStatesAndTooltips();
		this.getToolbar().repaint();
	}

	protected void setButtonsBasedOnSelection()
	{
		setToolbarState();
	}

	/**
	 * Starts at -1, so a first comparison reports a change whenever the type's change index is
	 * zero or more.
	 */
	long gatewaysChangeIndex = -1;

	private boolean isGatewaysChanged()
	{
		// Reports a change when the index recorded at the last load is lower than the type's
		// current index.
		return (gatewaysChangeIndex < getGatewaysType().getChangeIndex());
	}

	private void setGatewaysUpdated()
	{
		// Recorded only after the rows are set, so a later call compares against the state
		// actually loaded.
		gatewaysChangeIndex = getGatewaysType().getChangeIndex();
	}

	private ObjectsManager.ObjectType getGatewaysType()
	{
		return GatewaysUtils.getGatewaysType(isSMTP());
	}

	private Collection<XIVAbstractObject> getGateways()
	{
		return ObjectsManager.getInstance().getObjectsByType(system, getGatewaysType());
	}

	/**
	 * Static, so it is shared by every Gateways instance and readable through isSMTP() without
	 * one.
	 */
	private static boolean isSMTP = true;

	public static boolean isSMTP()
	{
		return isSMTP;
	}

	@Override
	public void refreshTable(boolean mustRefresh)
	{
		// Combo index 0 means SMTP. Any other index means the non-SMTP kind, which showProperties
		// treats as SMSGateway.
		isSMTP = jComboFilter.getSelectedIndex() == 0;
		if (mustRefresh || isGatewaysChanged())
		{

			log.debug("Changed in smtp /sms gateways - Refreshing");
			// The selection is saved before the rows are cleared and restored after the new rows
			// are set, so a reload keeps the user's selection where possible.
			saveSelection();
			clearRows();
			ArrayList<Gateway> sortedGateways = new ArrayList<Gateway>(getGateways().size());
			for (XIVAbstractObject gateway : getGateways())
			{
				sortedGateways.add((Gateway) gateway);
			}
			// Sorted by priority through getComparator before being handed to the table model.
			Collections.sort(sortedGateways, Gateways.getComparator());
			getXModel().setRows(sortedGateways);
			setGatewaysUpdated();
			restoreSelection();
		}
		// Runs even when nothing was reloaded, so toolbar states and tooltips follow the current
		// selection.
		setButtonsBasedOnSelection();
	}

	public static Comparator<XIVAbstractObject> getComparator()
	{
		return new Comparator<XIVAbstractObject>()
		{
			public int compare(XIVAbstractObject o1, XIVAbstractObject o2)
			{
				// Casts both objects to Gateway and orders by the natural ordering of their
				// priority values, lowest first.
				return ((Gateway) o1).getPriority().compareTo(((Gateway) o2).getPriority());
			}
		};
	}

	@Override
	protected void doubleClicked()
	{
		// A double click runs the same edit action as the toolbar and row menu, with a null event.
		new ActionGatewayEdit(this).actionPerformed(null);
	}

	// show gateway properties dialog
	protected void showProperties()
	{
		Gateway theGateway = getSelectedGateway();
		String selectedName = theGateway.getName();

		// SMTP uses 4 rows (name, address, priority, sender) and SMS uses 6 (name, address,
		// priority, gateways, subject, body). Rows 0 and 2 are filled the same way for both kinds.
		String[][] gatewayProperties = new String[isSMTP() ? 4 : 6][3];

		// All Properties
		gatewayProperties[0][0] = Constants.GATEWAY_COLUMNS_NAMES[0];
		gatewayProperties[0][1] = selectedName;
		gatewayProperties[0][2] = "JtextField| name";

		gatewayProperties[2][0] = Constants.GATEWAY_COLUMNS_NAMES[2];
		gatewayProperties[2][1] = theGateway.getPriority().toString();
		gatewayProperties[2][2] = "TextField| Priority";

		if (isSMTP())
		{

			String selectedFromAddress = ((SMTPGateway) theGateway).getFromAddress();
			String selectedAddress = ((SMTPGateway) theGateway).getAddress();

			gatewayProperties[1][0] = Constants.GATEWAY_COLUMNS_NAMES[1];
			gatewayProperties[1][1] = selectedAddress;
			gatewayProperties[1][2] = "TextField| Address";

			// The sender caption is reused with its last character removed.
			gatewayProperties[3][0] = Constants.CSMTPG_SENDER.substring(0, Constants.CSMTPG_SENDER.length() - 1);
			gatewayProperties[3][1] = selectedFromAddress;
			gatewayProperties[3][2] = "TextField| From Address";
		}
		else
		{
			String selectedAddress = ((SMSGateway) theGateway).getAddress();
			String selectedSubject = ((SMSGateway) theGateway).getSubject();
			String selectedBody = ((SMSGateway) theGateway).getBody();
			String selectedGateways = StorageUtil.getCollectionAsString(((SMSGateway) theGateway).getGateways());

			// The SMS address caption likewise drops its last character.
			gatewayProperties[1][0] = Constants.CSMSG_ADDRESS.substring(0, Constants.CSMSG_ADDRESS.length() - 1);
			gatewayProperties[1][1] = selectedAddress;
			gatewayProperties[1][2] = "TextField| Address";

			gatewayProperties[3][0] = Constants.GATEWAY_COLUMNS_NAMES[6];
			gatewayProperties[3][1] = selectedGateways;
			gatewayProperties[3][2] = "TextField| Gateway";

			gatewayProperties[4][0] = Constants.GATEWAY_COLUMNS_NAMES[4];
			gatewayProperties[4][1] = selectedSubject;
			gatewayProperties[4][2] = "TextField| selected";

			gatewayProperties[5][0] = Constants.GATEWAY_COLUMNS_NAMES[5];
			gatewayProperties[5][1] = selectedBody;
			gatewayProperties[5][2] = "TextField| Body";
		}

		XIVPropertyWindow pDialog;
		if (isSMTP())
		{
			// The two property windows differ only in the boolean passed as the third argument.
			pDialog = new XIVPropertyWindow(gatewayProperties, XIVLayout.pTextGatewaysNameWidth, false);
		}
		else
		{
			pDialog = new XIVPropertyWindow(gatewayProperties, XIVLayout.pTextGatewaysNameWidth, true);
		}
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		pDialog.setVisible(true);
	}

	private Gateway getSelectedGateway()
	{
		// Uses the table's selected row index as the model row index.
		return (Gateway) getXModel().getRow(jListTableColumns.getSelectedRow());
	}

	protected void setModelColumns(XTableModel tableModel)
	{
		// Column - Name
		tableModel.addColumn(new AbstractXColumn("GENERAL_NAME",
				AbstractXColumn.XVisibility.ALWAYS)
		{
			public Object getValue(Object row)
			{
				return ((Gateway) row).getName();
			}
		});

		// Column - Address
		tableModel.addColumn(new AbstractXColumn("GATEWAYS.ADDRESS",
				AbstractXColumn.XVisibility.ALWAYS)
		{
			public Object getValue(Object row)
			{
				// The address column serves both gateway kinds and shows an empty string for any
				// other row type.
				if (row instanceof SMSGateway)
					return ((SMSGateway) row).getAddress();
				else if (row instanceof SMTPGateway)
					return ((SMTPGateway) row).getAddress();
				else
					return "";
			}
		});
	}
	
	/**
	 * Left empty, so no group columns are added.
	 */
	@Override
	protected void setGroupsModelColumns(XTableModel tableModel)
	{
	}

	@Override
	protected String getGlobalizationKey()
	{
		return "GATEWAYS_FILTER_COMBO";
	}

	public void reInitialize(SystemState system)
	{
		// Rebinds the dialog to another system and forces a reload, since the stored change index
		// belongs to the previous data.
		this.system = system;
		refreshTable(true);
	}

	@Override
	public JPanel getJPanelAllCC()
	{
		// Overrides only to make the parent's panel getter public, and returns the same panel.
		return super.getJPanelAllCC();
	}

}
