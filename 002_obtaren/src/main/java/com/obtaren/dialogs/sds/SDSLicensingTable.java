/*
 * Shows licenses in a table with six columns: type, description, start, expiration and capacity in
 * two units. It offers add, edit, delete, import and export actions through a toolbar, a row menu
 * and double-click. The actions receive this table and call back into it: doActionPerformed
 * forwards to the owning licensing panel, and setLicenseToBeSelected stores a license that the
 * next refreshTable selects once it appears in the model. A refresh with mustRefresh asks the
 * panel to initState, then re-evaluates toolbar states and tries that pending selection. Rows that
 * are not perpetual and whose expiration has been reached are drawn in gray.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.msms.license.License;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.awt.Color;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
* SDSLicensingTable to manage grid containing licenses in Licensing SDS Management Tab
* @see LicensingSDSManagementTabPanel
*/
public class SDSLicensingTable extends XIVListsDialogXModel {

    private static final long serialVersionUID = 12L;
    
    /** LicensingSDSManagementTabPanel. */
    private LicensingSDSManagementTabPanel licensingSDSManagementTabPanel;
    /**
     * Built once by getToolbarActions and then reused, so the toolbar and its size override both
     * see the same five action instances.
     */
    private List<XIVAction<?>> toolbarActions = null;
    
    private XIVListToolBar toolBar;
    
    /**
     * Pending selection set by setLicenseToBeSelected. It is cleared only after the license is
     * found in the model, so it survives refreshes that run before the row arrives.
     */
    private License newlyCreatedLicense;
    
    /**
     * Constructor.
     * @param licensingSDSManagementTabPanel
     */
    public SDSLicensingTable(LicensingSDSManagementTabPanel licensingSDSManagementTabPanel) {
        super(false, false, false);
        
        this.licensingSDSManagementTabPanel = licensingSDSManagementTabPanel;
        
        // Calling getToolbar here builds the toolbar and gives it initial enabled states and
        // tooltips before any selection exists.
        setToolbarState();
    }

    /**
     * The row menu offers edit and delete. Unlike the toolbar's actions, these instances are
     * created anew on each call.
     */
    @Override
    protected List<? extends Action> getRowsActions() {
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(new XIVActionSDSLicenseEdit(this));//edit license
        actions.add(new XIVActionSDSLicenseDelete(this));//delete license
        return actions;
    }

    /**
     * Actions offered when no row is targeted: only add.
     */
    @Override
    protected List<? extends Action> getDefaultRowsActions() {
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(new XIVActionSDSLicenseAdd(this));//add license
        return actions;
    }

    /**
     * Called by the actions after they change licenses; the panel receives null for both
     * arguments.
     */
    public void doActionPerformed() {
        licensingSDSManagementTabPanel.doActionPerformed(null, null);        
    }

    @Override
    protected ButtonsBar getJPanelButtons() {
        return null;
    }

    @Override
    protected String getDialogTitle() {
        return Constants.TREE_2_EVENTS_DESTINATION;
    }

    @Override
    protected String[] getListHeaders() {
        return null;
    }

    @Override
    protected int[] getColumnsAlignments() {
        // One entry per column, six to match the columns added in setModelColumns; keep the count
        // in step if a column is added or removed.
        return new int[]{2, 2, 2, 2, 2, 2};
    }

    @Override
    protected String[] getListFilters() {
        return null;
    }

    @Override
    protected XIVListToolBar getToolbar() {
        if (toolBar == null) {
            // The anonymous subclass reports the toolbar size as the action count plus one, so
            // five actions give 6.
            toolBar = new XIVListToolBar(getToolbarActions(), -1, 0) {
                @Override
                public int getToolbarSize() {
                    return SDSLicensingTable.this.getToolbarActions().size() + 1;
                }
            };
        }
        return toolBar;
    }
    
    private List<XIVAction<?>> getToolbarActions() {
        if (toolbarActions == null) {
            toolbarActions = new ArrayList<>();
            toolbarActions.add(new XIVActionSDSLicenseAdd(this));//add license
            toolbarActions.add(new XIVActionSDSLicenseEdit(this));//edit license
            toolbarActions.add(new XIVActionSDSLicenseDelete(this));//delete license
            toolbarActions.add(new XIVActionSDSLicensesImport(this));//import licenses
            toolbarActions.add(new XIVActionSDSLicensesExport(this));//export licenses
        }
        return toolbarActions;
    }
    
    /**
     * Re-reads each toolbar action's enabled state and tooltip, then repaints so the change shows
     * at once. Runs on construction, on every selection change and on every refresh.
     */
    private void setToolbarState() {
        getToolbar().refreshStatesAndTooltips();
        getToolbar().repaint();
    }

    @Override
    protected void setButtonsBasedOnSelection() {
        setToolbarState();
    }
    
    @Override
    public void refreshTable(boolean mustRefresh) {
        // Only a forced refresh goes through the panel's initState; with false the rows are left
        // as they are.
        if (mustRefresh) {
            licensingSDSManagementTabPanel.initState();
        }
        setButtonsBasedOnSelection();
        // Runs after the toolbar update so that a newly added license becomes the selected row.
        selectedNewlyCreatedLicense();
    }

    /**
     * Selects the newly created license in the table.
     */
    private void selectedNewlyCreatedLicense() {
        if (newlyCreatedLicense != null) {
           // indexOf gives -1 while the license is not yet in the model; the field is then kept
           // for a later refresh.
           int rowIndex = getXModel().indexOf(newlyCreatedLicense);
           if (rowIndex != -1) {
               jListTableColumns.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
               newlyCreatedLicense = null;
           }
        }
    }

    @Override
    protected void doubleClicked() {
        // Double-click runs the same edit action as the menu, using a fresh instance and no event.
        new XIVActionSDSLicenseEdit(this).actionPerformed(null);
    }

    @Override
    protected void setModelColumns(XTableModel tableModel) {
        tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_MANAGEMENT.LICENSE_TYPE",AbstractXColumn.XVisibility.ALWAYS) { //$NON-NLS-1$
            @Override
            public Object getValue(Object row) {
                // Each column returns null for rows that are not License objects.
                if (row instanceof License) {
                    com.obtaren.core.common.Constants.LicenseType type = ((License) row).getType();
                    // The type enum is passed as the argument of the LICENSE_TYPE message in the
                    // enums bundle.
                    return BundleManager.getInstance().getMessage(Resource.enums, "LICENSE_TYPE", type);
                }
                return null;
            }
        });
        
        tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_MANAGEMENT.DESCRIPTION",AbstractXColumn.XVisibility.ALWAYS) { //$NON-NLS-1$
            @Override
            public Object getValue(Object row) {
                if (row instanceof License) {
                    return ((License) row).getDescription();
                }
                return null;
            }
        });
        
        tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_MANAGEMENT.START",AbstractXColumn.XVisibility.ALWAYS) { //$NON-NLS-1$
            @Override
            public Object getValue(Object row) {
                if (row instanceof License) {
                    License license = (License) row;
                    return SDSLicensingTable.this.formatDate(license.getStartDate());
                }
                return null;
            }
        });
        
        tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_MANAGEMENT.EXPIRATION",AbstractXColumn.XVisibility.ALWAYS) { //$NON-NLS-1$
            @Override
            public Object getValue(Object row) {
                if (row instanceof License) {
                    License license = (License) row;
                    // Perpetual licenses show the localized NEVER text instead of a date, so their
                    // expiration date is never read here.
                    if (license.getType() == com.obtaren.core.common.Constants.LicenseType.PERPETUAL) {
                    	return BundleManager.getInstance().getMessage(Resource.actions, "NEVER");
                    } else {
                    	return SDSLicensingTable.this.formatDate(license.getExpirationDate());
                    }
                }
                return null;
            }
        });
        
        tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_MANAGEMENT.CAPACITY_TIB",AbstractXColumn.XVisibility.ALWAYS) { //$NON-NLS-1$
            @Override
            public Object getValue(Object row) {
                if (row instanceof License) {
                    License license = (License) row;
                    // Capacity is taken as its long value and passed with false. readableGBCount
                    // returns strings that fill the message placeholders, and the Object[] cast
                    // hands them over as separate arguments rather than as one array argument.
                    String[] capacity = LicensingUtil.readableGBCount(license.getCapacity().longValue(), false);
                    return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_WITH_FRACTION_2", (Object[])capacity);
                }
                return null;
            }
        });
        
        tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_MANAGEMENT.CAPACITY_TB",AbstractXColumn.XVisibility.ALWAYS) { //$NON-NLS-1$
            @Override
            public Object getValue(Object row) {
                if (row instanceof License) {
                    License license = (License) row;
                    // The TB column scales the same long by GIB_TO_GB_MULTIPLIER into a double and
                    // passes true, so both capacity columns derive from one stored value.
                    double capacityInGB = license.getCapacity().longValue() * LicensingUtil.GIB_TO_GB_MULTIPLIER;
                    String[] capacity = LicensingUtil.readableGBCount(capacityInGB, true);
                    return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_WITH_FRACTION_2", (Object[])capacity);
                }
                return null;
            }
        });
    }

    @Override
    protected void setGroupsModelColumns(XTableModel tableModel) {
        
    }

    @Override
    protected String getGlobalizationKey() {
        return null;
    }
    
    public void clearTable() {
        // Does not remove rows: passing false skips the panel's initState and only updates toolbar
        // states and the pending selection.
        refreshTable(false);
    }
    
    @Override
    public JPanel getJPanelWithShadow() {
        return super.getJPanelWithShadow();
    }

    @Override
    public JComponent customizeRendererComponent(JComponent component, Object rowObj, int rowIndex, int columnIndex) {
        // The superclass renders the cell first; this method only adds a gray foreground.
        JComponent customizeRendererComponent = super.customizeRendererComponent(component, rowObj, rowIndex, columnIndex);
        if (rowObj instanceof License) {
            License license = (License) rowObj;
            boolean isTypePerpetual = (license.getType() == com.obtaren.core.common.Constants.LicenseType.PERPETUAL);
            Date currentDate = Calendar.getInstance().getTime();
            // Perpetual rows, and rows whose expiration is still after the current time, keep the
            // default color. A license expiring exactly now already counts as expired and turns
            // gray.
            if (isTypePerpetual || currentDate.before(license.getExpirationDate())) {
                return customizeRendererComponent;
            }
            customizeRendererComponent.setForeground(Color.GRAY);
        }
        return customizeRendererComponent;                
    }

    /**
     * @param createdLicense license to select on the next table refresh
     */
    public void setLicenseToBeSelected(License createdLicense) {
        // Only stores the license; the selection happens in the next refreshTable.
        newlyCreatedLicense = createdLicense;
    }
    
    /**
     * @param date Date		 
     * @return date as string
     */
    private String formatDate(Date date) {
    	// Formats with TimeUtils.formatPiiTime, using the DATE handler and short date and time
    	// styles.
    	return TimeUtils.formatPiiTime(date, DateHandler.DATE, DateFormat.SHORT, DateFormat.SHORT, true);
    }
}
