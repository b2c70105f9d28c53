/*
 * Shows the rules of the selected system as a filterable table with row and toolbar actions. The
 * constructor sets the toolbar state, forces a full table fill, then starts the inherited refresh
 * timer. Later refreshes rebuild the rows only when the rule change index from ObjectsManager has
 * moved past the last value seen. When multi-tenancy is supported, a domain column, domain headers
 * and alignments, and attach/detach row actions are added. The toolbar is built lazily on first
 * use, and its states are refreshed after every refresh and on every selection change.
 */
package com.obtaren.event.rules;

import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Rule;
import com.obtaren.event.rules.actions.ActionRuleActivate;
import com.obtaren.event.rules.actions.ActionRuleAdd;
import com.obtaren.event.rules.actions.ActionRuleAttachToDomain;
import com.obtaren.event.rules.actions.ActionRuleDeactivate;
import com.obtaren.event.rules.actions.ActionRuleDelete;
import com.obtaren.event.rules.actions.ActionRuleDetachFromDomain;
import com.obtaren.event.rules.actions.ActionRuleEdit;
import com.obtaren.event.rules.actions.ActionRuleProperties;
import com.obtaren.event.rules.actions.ActionRuleRename;
import com.obtaren.event.rules.actions.ActionRuleShowWizard;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class Rules extends XIVListsDialogXModel
{

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(Rules.class);
	private SystemState	system;
	/**
	 * Built on first access by getToolbar, which the constructor reaches through setToolbarState
	 * before the first table fill.
	 */
	XIVListToolBar	toolBar;

	public Rules(SystemState system)
	{
		this.system = system;
		setToolbarState();
		refreshTable(true);
		startRefreshTimer();
	}

	@Override
	protected List<? extends Action> getRowsActions()
	{
		ArrayList<Action> actions = new ArrayList<>();
		actions.add(new ActionRuleEdit(this));
		actions.add(new ActionRuleDelete(this));
		actions.add(new ActionRuleRename(this));
		if(FeatureSupport.Feature.MultiTenancyUsed.isSupported(getSystem()))
		{
			actions.add(new XIVActionSeparator());
			actions.add(new ActionRuleAttachToDomain(this));
			actions.add(new ActionRuleDetachFromDomain(this));
		}
		actions.add(new XIVActionSeparator());
		actions.add(new ActionRuleActivate(this));
		actions.add(new ActionRuleDeactivate(this));
		actions.add(new XIVActionSeparator());
		actions.add(new ActionRuleProperties(this));
		return actions;
	}

	@Override
	protected ButtonsBar getJPanelButtons()
	{
		return null;
	}

	@Override
	protected String getDialogTitle() 
	{
		return Constants.TREE_2_EVENTS_RULE;
	}

	@Override
	protected String[] getListHeaders() 
	{
		// The same multi-tenancy check guards the headers, the alignments and the extra domain
		// column in setModelColumns, so the three stay the same length.
		if(FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()))
		{
			return Constants.RULE_COLUMNS_WITH_DOMAIN_FOR_LIST;
		}
		return Constants.RULE_COLUMNS_FOR_LIST;
	}

	@Override
	protected int[] getColumnsAlignments()
	{
		if(FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()))
		{
			return Constants.RULE_COLUMNS_WITH_DOMAIN_ALIGNMENTS;
		}
		return Constants.RULE_COLUMNS_ALIGNMENTS;
	}

	@Override
	protected String[] getListFilters() 
	{
		return Constants.RULE_FILTERS;
	}

	@Override
	protected XIVListToolBar getToolbar() 
	{
		if(toolBar == null)
		{
			// The toolbar is created once and reused, so its actions are built a single time per
			// dialog.
			toolBar = new XIVListToolBar(getToolbarActions(), 22, -1);
		}
		return toolBar;
	}

	private List<XIVAction<?>> getToolbarActions() 
	{
		List<XIVAction<?>> actions = new ArrayList<>();
		actions.add(new ActionRuleShowWizard(this));
		actions.add(new ActionRuleAdd(this));
		actions.add(new ActionRuleEdit(this));
		actions.add(new ActionRuleDelete(this));
		return actions;
	}

	private void setToolbarState() 
	{
		getToolbar().refreshStatesAndTooltips();
		getToolbar().repaint();
	}

	@Override
	protected void setButtonsBasedOnSelection()
	{
		setToolbarState();		
	}

	/**
	 * Picks one of three message forms for the filter column. If the event code is "all" (any
	 * case), only the minimum severity is shown. Otherwise, if the severity is exactly "none",
	 * only the code is shown. Otherwise both are shown, e.g. severity "major" and code "X" give
	 * RULE_FILTER with ("major", "X"). The event code must be non-null, since it is compared
	 * first.
	 */
	private String getFilterValue(Rule oneRule)
	{
		String ruleMinSeverity = oneRule.getMinSeverity();
		String ruleCode = oneRule.getEventCode();
		log.debug("ruleMinSeverity=" + ruleMinSeverity + ", ruleCode=" + ruleCode);
		if (ruleCode.equalsIgnoreCase("all"))     
		{
			return BundleManager.getInstance().getMessage(Resource.enums, "SEVERITY_COMBO", ruleMinSeverity);
		}
		else if(ruleMinSeverity.equals("none"))
		{
			return BundleManager.getInstance().getMessage(Resource.enums, "NAME_AND_NONE_COMBO", ruleCode);
		}
		else  
		{
			return BundleManager.getInstance().getMessage(Resource.messages, "RULE_FILTER", ruleMinSeverity, ruleCode);
		}
	}

	/**
	 * Starts at -1 so that the first check counts as changed for any change index above -1.
	 */
	long ruleChangeIndex = -1;
	
	private boolean isRulesChanged()
	{
		return ObjectsManager.ObjectType.RULE.getChangeIndex() > ruleChangeIndex;
	}
	
	private void updateRulesChangeIndex()
	{
		ruleChangeIndex = ObjectsManager.ObjectType.RULE.getChangeIndex();
	}

	@Override
	public void refreshTable(boolean mustRefresh)
	{
		// A forced refresh skips the change-index test; timer-driven calls with false rebuild only
		// after rules change.
		if(mustRefresh || isRulesChanged())
		{
			log.debug("Changed in rules - Refreshing");
			// The selection is saved before the rows are cleared and restored after they are
			// rebuilt, so the highlighted rule survives a rebuild when it is still listed.
			saveSelection();
			clearRows();
			
			for(Object oneRule : (ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectsManager.ObjectType.RULE)))
			{
				Rule rule = ((Rule)oneRule);
				// With the filter combo on "all" every rule is listed; any other choice keeps only
				// rules for which StorageFunctions.isAlerting returns true.
				if(jComboFilter.getSelectedItem().toString().equals("all") || StorageFunctions.isAlerting(rule))
				{
					addRow(rule);
				}
			}		
			restoreSelection();
			// Recording the index after the rebuild makes later timer calls skip work until rules
			// change again.
			updateRulesChangeIndex();
		}
		// Runs even when no rows changed, so toolbar enablement follows the current selection.
		setToolbarState();
	}

	/**
	 * Reads the globally selected system rather than the system field, so rows and row actions
	 * follow XIVState.
	 */
	private SystemState getSystem() 
	{
		return XIVState.getSelectedSystem();
	}

	@SuppressWarnings("unused")
	private Rule getSelectedRule() 
	{
		return (Rule) getXModel().getRow(jListTableColumns.getSelectedRow());
	}

	@Override
	protected void doubleClicked() 
	{
		// Double-clicking a row runs the same edit action as the menu and toolbar, with no event
		// object.
		new ActionRuleEdit(this).actionPerformed(null);
		
	}

	@Override
	protected void setModelColumns(XTableModel tableModel) 
	{
		tableModel.addColumn(new AbstractXColumn("GENERAL_NAME", AbstractXColumn.XVisibility.ALWAYS) 
		{
			@Override
			public Object getValue(Object row) 
			{
				return ((Rule) row).getName();
			}
		});
		
		tableModel.addColumn(new AbstractXColumn("RULES.FILTER", AbstractXColumn.XVisibility.ALWAYS) 
		{
			@Override
			public Object getValue(Object row) 
			{
				return getFilterValue(((Rule) row));
			}
		});

		if(FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()))
		{
			tableModel.addColumn(new AbstractXColumn("DOMAIN_NAME", AbstractXColumn.XVisibility.ALWAYS) 
			{
				@Override
				public Object getValue(Object row) 
				{
					if(row instanceof Rule)
					{
						// Non-Rule rows get an empty string instead of being cast.
						return ((Rule) row).getFormattedCommaSeparatedDomains();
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
		return;
	}

	@Override
	protected String getGlobalizationKey()
	{
		return "RULE_FILTER_COMBO";
	}

	public void reInitialize(SystemState system) 
	{
		// Replaces the system and forces a full rebuild, bypassing the change-index test.
		this.system = system;
		refreshTable(true);
	}

	@Override
	public JPanel getJPanelAllCC()
	{
		return super.getJPanelAllCC();
	}

}
