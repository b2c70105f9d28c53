/*
 * Shows alerts from the selected connected systems, plus management-server alerts, in a sortable
 * XTable, and sends double-clicks and system clicks on rows to the frame or dialog that handles
 * each alert. updateModel gathers the alerts prefetched for each system and drops
 * compression-service alerts on systems without compression and disk hardware alerts on
 * deferred-maintenance systems. It keeps one connectivity alert per pair of systems, then replaces
 * the table rows. The current frame parameter from XIVState sets isForAllSystems, which in turn
 * drives the title, the system column's visibility and double-click routing. For a connectivity
 * alert, the two systems are resolved by name and a mirroring target linking them is searched for
 * before the patch panel dialog opens.
 */
package com.obtaren.bars;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Table.XIVTableHeaderUI;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipSystemHW;
import com.obtaren.common.XIVStatus.EventStatus;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.TargetPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MutableString;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.dialogs.users.ChangeAdminDefaultPassword;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ConnectivityThread;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.db.alerts.AlertsMetaData;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.TargetFault;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.CompareTypes;
import com.obtaren.xtable.SortDescriptor;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.filter.FilterObjectConverter;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

public class ErrorsXFrame extends XIVAbstractInternalFrameWithXTable
{
    private static final Logger log = Logger.getLogger(ErrorsXFrame.class);
    

    public static final Border BORDER_WITH_DOCK = BorderFactory.createEmptyBorder(0, 40, 15, 0);
    public static final Border BORDER_WITHOUT_DOCK = BorderFactory.createEmptyBorder(0, 5, 15, 0);

    /**
     * Column keys shared by the column definitions, the default sort and the severity re-sort;
     * renaming one means changing every place that looks columns up by it.
     */
    private static final String SEVERITY_COLUMN_NAME = "EVENTS.SEVERITY_ICON";
    private static final String WHEN_COLUMN_NAME = "ERRORS.WHEN";
    private static final String TYPE_COLUMN_NAME = "ERRORS.TYPE";
    /**
     * Translated header of the type column, computed once at class load; getColumnFilterString
     * uses it as the column prefix of a filter string.
     */
    private static final String TYPE_COLUMN_TRANSLATED = XIVTableHeaderUI.getPiiColumnName(TYPE_COLUMN_NAME);
    
    private static final String MINUTE = "Min";
    private static final String HOUR = "Hour";
    private static final String DAY = "Day";
    private static final String WEEK = "Week";
    private static final String LESS_THAN_TIME_PERIOD = "LESS_THAN_TIME_PERIOD";
    
    /**
     * Labels parallel to TIME_LEAPS: entry i is shown when an alert's age is below TIME_LEAPS[i],
     * so both arrays must keep the same length and order.
     */
    private static final String[] TIME_LEAPS_STRING = { 
        BundleManager.getInstance().getMessage(Resource.messages, LESS_THAN_TIME_PERIOD, 1, MINUTE),
        BundleManager.getInstance().getMessage(Resource.messages, LESS_THAN_TIME_PERIOD, 5, MINUTE), 
        BundleManager.getInstance().getMessage(Resource.messages, LESS_THAN_TIME_PERIOD, 15, MINUTE), 
        BundleManager.getInstance().getMessage(Resource.messages, LESS_THAN_TIME_PERIOD, 30, MINUTE), 
        BundleManager.getInstance().getMessage(Resource.messages, LESS_THAN_TIME_PERIOD, 1, HOUR), 
        BundleManager.getInstance().getMessage(Resource.messages, LESS_THAN_TIME_PERIOD, 1, DAY), 
        BundleManager.getInstance().getMessage(Resource.messages, LESS_THAN_TIME_PERIOD, 1, WEEK) };
    
    private static final long MILLIS_IN_SECOND = 1000;
    private static final long MILLIS_IN_MINUTE = MILLIS_IN_SECOND * 60;
    private static final long MILLIS_IN_HOUR = MILLIS_IN_MINUTE * 60;
    private static final long MILLIS_IN_DAY = MILLIS_IN_HOUR * 24;
    /**
     * Ascending age thresholds in milliseconds. getDateDisplayString returns the first one the age
     * is below, so the order matters: 20 minutes (1,200,000 ms) passes 60,000, 300,000 and 900,000
     * and stops at 1,800,000, giving the 30-minute label.
     */
    private static final long[] TIME_LEAPS = { MILLIS_IN_MINUTE, MILLIS_IN_MINUTE * 5, MILLIS_IN_MINUTE * 15, MILLIS_IN_MINUTE * 30, MILLIS_IN_HOUR,
        MILLIS_IN_DAY, MILLIS_IN_DAY * 7 };
    
    /**
     * Label used when an alert is at least a week old (604,800,000 ms), past the last threshold.
     */
    public static final String MAX_DATE_VALUE = BundleManager.getInstance().getMessage(Resource.messages, "MORE_THAN_TIME_PERIOD", 1, WEEK);
    private static final long serialVersionUID = 12L;
    /**
     * Frame parameter that marks the frame as covering all systems; selectEntries also writes it
     * back after applying a filter string.
     */
    public static final String ALL_SYSTEMS_FRAME_PARAMETER = "All Systems";
    
    /**
     * Starts true and is recomputed from the frame parameter on every updateModel call.
     */
    private boolean isForAllSystems = true;
    
    public ErrorsXFrame(String accessibleName)
    {
        super(false, accessibleName);
    }

    @Override
    protected void setModelColumns()
    {
        // Maps the severity name through EventStatus.getStatus to an index into
        // XIVImages.eventIcons, returning an empty string for a negative index. When the alert's
        // system is disconnected but has cached data, the icon comes from the medium-life image
        // cache under the "Errors" key, and the builder supplies a grayscale copy at 0.8.
        AbstractXColumn severityIconCol = new AbstractXColumn(SEVERITY_COLUMN_NAME, 75, AbstractXColumn.XVisibility.ALWAYS, -1, false, true) {
            public Object getValue(Object row) {
                if(row instanceof Alert){
                    Alert alert = (Alert)row;
                    int eventStatus = EventStatus.getStatus(alert.getSeverity().name());
                    
                    if(eventStatus < 0)
                        return "";
                    final ImageIcon ico = XIVImages.eventIcons[eventStatus];
                    SystemState sys = alert.getSystem();
                    if(sys != null && sys.isSystemDisconnectedWithCacheDataAvailable()){
                        return (ImageIcon)ImageProcessing.ImageCache.MEDIUMLIFE.smart("Errors", ico, new ImageProcessing.ImageCache.SmartBuilder()
                        {
                            public Object buildObject() {
                                return new ImageIcon(ImageProcessing.makeGrayscaleImageAccurate(ico.getImage(), 0.8f));
                            }
                        });
                    } else {
                        return ico;
                    }
                } else        
                    return "";
            }
        };
        
        // The icon column is left out of exports; it holds only icons or empty strings.
        severityIconCol.setExportState(AbstractXColumn.ExportState.NOT_EXPORTED);
        model.addColumn(severityIconCol);
        
        // Shows a coarse age bucket, but compare uses the raw timestamps, so sorting by this
        // column is chronological rather than by label text.
        model.addColumn(new AbstractXColumn(WHEN_COLUMN_NAME, 90, AbstractXColumn.XVisibility.ALWAYS, -1, false)
        {
            public Object getValue(Object row)
            {
                if (row instanceof Alert) {
                    return getDateDisplayString((Alert)row);
                } else {
                    return "";
                }
            }
            
            public int compare(Object rowA, Object rowB)
            {
                if (rowA instanceof Alert && rowB instanceof Alert) {
                    return CompareTypes.compareByLong(((Alert)rowA).getTimestamp(), ((Alert)rowB).getTimestamp());
                } else {
                    return 0;
                }
            }
            
            public String getDateDisplayString(Alert alert) {
				// A negative timestamp means no time is known, so the cell shows the not-available
				// constant instead of an age.
				if (alert.getTimestamp() < 0) {
					return Constants.N_A;
				}
				long diff = alert.getAgeInMillis();

				for (int i = 0; i < TIME_LEAPS.length; i++) {
					if (diff < TIME_LEAPS[i]) {
						return TIME_LEAPS_STRING[i];
					}
				}

				return MAX_DATE_VALUE;
			}
            
        });
        
        // The system column is as wide as a fixed run of X characters in the table's font, plus 16
        // pixels of padding, so it follows the current font size.
        int colWidth = getFontMetrics(table.getFont()).stringWidth("XXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        colWidth += 16;
        model.addColumn( new ErrorsXFrameSystemNameXColumn("EVENTS.SYSTEM", colWidth, AbstractXColumn.XVisibility.ALWAYS));
        
        // Alert code column: the user can show it, but it starts hidden.
        model.addColumn(new AbstractXColumn("ALERT_CODE", 100, AbstractXColumn.XVisibility.USER) {
            public Object getValue(Object row) {
                if (row instanceof Alert) {
                    return ((Alert)row).getCode();
                } else {
                    return "";
                }
            }
            
            @Override
            public boolean isHiddenByDefault() {
                return true;
            }
        });
        
        // The description column's key is also matched by the table's highlight check and by the
        // default filter converter, so all three must use the same key.
        model.addColumn(new AbstractXColumn("EVENTS.DESCRIPTION", 670, AbstractXColumn.XVisibility.ALWAYS)
        {
            public Object getValue(Object row)
            {
                if(row instanceof Alert)
                    return ((Alert)row).getFullText();
                else        
                    return "";
            }
        });
        
        // Alert type column, hidden by default; its translated header is the prefix that
        // getColumnFilterString builds filters against.
        model.addColumn(new AbstractXColumn(TYPE_COLUMN_NAME, 120, AbstractXColumn.XVisibility.USER)
        {
            public Object getValue(Object row)
            {
                if(row instanceof Alert){
                    return ((Alert)row).getTypeDisplayName();
                }
                else        
                    return "";
            }
            
            @Override
             public boolean isHiddenByDefault() {
                return true;
            }
        });
        
        // Shows the translated severity name.
        model.addColumn(new AbstractXColumn("EVENTS.SEVERITY", 120, AbstractXColumn.XVisibility.USER)
        {
            public Object getValue(Object row)
            {
                if(row instanceof Alert){
                    return ((Alert)row).getSeverityDisplayName();
                }
                else        
                    return "";
            }
            
            // Sorts with compareTo on the severity values themselves, so the order follows that
            // type's natural order rather than the translated text.
            public int compare(Object rowA, Object rowB)
            {
                if (rowA instanceof Alert && rowB instanceof Alert) {
                    return ((Alert)rowA).getSeverity().compareTo(((Alert)rowB).getSeverity());
                    
                } else {
                    return 0;
                }
            }
        });
    }
    
    /**
     * Splits a merged connectivity system name at the first " ~@~ " separator. For example "A ~@~
     * B" gives ["A", "B"], and a name without the separator gives a one-element list. Any later
     * separators stay inside the second name.
     */
    public static List<String> getSystemsNamesFromMergedName(String systemName) {
        List<String> systemsNames = new ArrayList<String>(2);
        int seperatorIndex = systemName.indexOf(" ~@~ ");
        if (seperatorIndex == -1) { // a single system name
            systemsNames.add(systemName);
            return systemsNames;
        } else {
            systemsNames.add(systemName.substring(0, seperatorIndex));
            systemsNames.add(systemName.substring(seperatorIndex + " ~@~ ".length()));
        }
        return systemsNames;
    }
    
    // Return true if the alert has a single owner system which is disconnected with cache data available
    public static boolean isDisconnectedSystemState(Alert alert) {
        List<String> systemsNames = alert.getSystemsFromConnectivityAlert();
        if (systemsNames.size() > 1) {
            return false;   // The alert is from systems group, and in this case we cannot use the system from alert
        }
        com.obtaren.state.SystemState ownerSystemState = alert.getSystem();
        return ownerSystemState != null && ownerSystemState.isSystemDisconnectedWithCacheDataAvailable();
    }
    
    /**
     * Looks up each system named by the alert in SystemsManager, passing null as the first
     * argument. The array has one entry per name, in the alert's order; the system column's
     * tooltip uses the first one.
     */
    public static SystemState[] getSystemStates(Alert alert) {
        List<String> systemsNames = alert.getSystemsFromConnectivityAlert();
        SystemState[] syss = new SystemState[systemsNames.size()];
        for (int i = 0 ; i < systemsNames.size() ; i++) {
            syss[i] = SystemsManager.getInstance().getSystem(null, systemsNames.get(i));
        }
        return syss;
    }
    
    /**
     * True for the all-systems marker and for the Alert, List and MutableString parameters that
     * selectEntries handles, so frames opened to select or filter rows keep all-systems mode. A
     * null parameter gives false.
     */
    public boolean isAnAllSystemsFrame(Object historyParam) {
        return ALL_SYSTEMS_FRAME_PARAMETER.equals(historyParam) || historyParam instanceof Alert || historyParam instanceof List || historyParam instanceof MutableString;
    }
    
    @Override
    protected List<SortDescriptor> getDefaultSortColumnsNames() {
        // Default sort keys in priority order: severity first, then time.
        List<SortDescriptor> list = new ArrayList<SortDescriptor>(2);
        list.add(new SortDescriptor(SEVERITY_COLUMN_NAME, false));
        list.add(new SortDescriptor(WHEN_COLUMN_NAME, true));
        return list;
    }
    
    private boolean isAlertOnCompressionService(Alert alert) {
        // Case-sensitive substring test on the component id.
        return alert.getComponentId().contains("Compression");
    }
    
    protected void updateModel()
    {
        Collection<SystemState> systems = new LinkedList<SystemState>();
        // Systems where the user is a security admin are left out, so none of their alerts are
        // gathered.
        for (SystemState sys : SystemSelectionManager.getSelectedConnectedSystems(-1)) {
            if (!UserCategories.isSecurityAdminUser(sys)) {
                systems.add(sys);
            }
        }
        // Prefetched alert objects, keyed by system. Every object is cast to Alert below, so this
        // type must only yield Alert instances.
        Map<String, Collection<XIVAbstractObject>> alertsBySystem = ConsolidatedObjectsManager.getInstance().getSystemsPrefetchedObjectsByType(systems, ObjectsManager.ObjectType.ALERT);
        List<Alert> alerts = new LinkedList<Alert>();
        // Management-server alerts go into the list first and are not passed through the filters
        // below.
        SystemsSummaryThread.getInstance().addMSMSAlertsToGivenCollection(alerts);

        // Connectivity alerts are collected once per pair of systems, filtering all the duplications.
        Set<String> connectivityAlerts = new HashSet<String>();
        Collection<Collection<XIVAbstractObject>> alertsObj = alertsBySystem.values();
        for (Collection<XIVAbstractObject> collection : alertsObj)
        {
            for (XIVAbstractObject alertObj : collection)
            {
                Alert alert = (Alert)alertObj;

                // The checks run in order. Compression alerts are dropped when the system has
                // compression off, which relies on getSystem being non-null for them. Connectivity
                // alerts then go through pair de-duplication and never reach the deferred-disk
                // check.
                if ((isAlertOnCompressionService(alert) && !alert.getSystem().isCompressionEnabled())) {
                    continue; // skip alerts from compression service on system without compression
                } else if (alert.getType().equals(AlertsMetaData.AlertType.CONNECTIVITY)) {
                    addConectivityAlert(alert, connectivityAlerts, alerts);
                } else if (! isDiskAlertOnDeferredSystem(alert)) {
                    alerts.add(alert);
                }
            }
        }

        // Recomputed on every refresh because the frame parameter changes as the user moves
        // between frames.
        isForAllSystems = isAnAllSystemsFrame(XIVState.getCurrentFrameParameter());
        
        this.model.setRows(alerts);
        // The structure change is fired only while activating; the system column's visibility
        // follows isForAllSystems, which was just recomputed.
        if(this.isActivating()){
            this.model.fireTableStructureChanged();
        }
    }
    
    
    /**
     * Identifies disk hardware alerts on a system whose maintenance is deferred; updateModel hides
     * them. A null alert, a non-hardware alert, another component (matched ignoring case) or a
     * missing system all give false.
     */
    public static boolean isDiskAlertOnDeferredSystem(Alert alert) {
        if (alert == null) {
            return false;
        }
        
        return alert.isHWAlert() &&
               alert.getComponentName().equalsIgnoreCase("DISK") && 
               alert.getSystem() != null && 
               alert.getSystem().isMaintenanceDeferred();
    }
    
    /**
     * Needs at least two system names on the alert. Both orderings of the concatenated names go
     * into the set, so the alerts A→B and B→A count as one pair. For example, names "s1" and "s2"
     * store "s1s2" and "s2s1", and a later alert naming "s2" then "s1" finds "s2s1" and is
     * skipped. Returns true only when the alert was added.
     */
    private boolean addConectivityAlert(Alert alert, Set<String> connectivityAlerts, List<Alert> alerts) {
        String[] sysNames = alert.getSystemsFromConnectivityAlert().toArray(new String[0]);
        if (connectivityAlerts.contains(sysNames[0] + sysNames[1])) {
            return false;
        }     
        
        connectivityAlerts.add(sysNames[1] + sysNames[0]);
        connectivityAlerts.add(sysNames[0] + sysNames[1]);
        alerts.add(alert);
        return true;
    }

    @Override
    protected boolean sortTableByDefaultSort() {
        if (super.sortTableByDefaultSort()) {
        // Force refresh on sorted column
        int columnIndex = table.getColumnModel().getColumnIndex(SEVERITY_COLUMN_NAME);
        int modelColIndex = table.convertColumnIndexToModel(columnIndex);
        // Toggling the sort on the severity column again once the base sort has applied forces the
        // table to refresh its sorted order.
        model.toggleSort(modelColIndex, true, table.isTableHasTopLevelRowRenderer());
        return true;
        } else {
            return false;
        }
    }
    
    public void deleteObject()
    {}
    
    protected void updateToolbarState()
    {}
    
    public String getFrameTitle()
    {
        return Constants.TITLE_ALL_ALERTS;
    }
    
    @Override
    protected String getFrameTitleNotTranslated() {
        return "TITLE_ALL_ALERTS";
    }
    
    public boolean isForAllSystems() {
        return isForAllSystems;
    }

    protected List<XIVAction<?>> getToolbarActions()
    {
        // A new empty list on each call: this frame has no toolbar actions.
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        return actions;
    }

    
    protected void setActivated()
    {
        super.setActivated();
        // Direct mode with all-systems coverage gets the all-alerts title; every other case gets
        // the plain alerts title.
        if(isForAllSystems)
            setTitle(XIVState.isDirectMode()?Constants.TITLE_ALL_ALERTS:Constants.TITLE_ALERTS);
        else
            setTitle(Constants.TITLE_ALERTS);
    }
    
    protected void selectEntries() {
        // A MutableString parameter holds the filter string for the frame.
        Object frameParam = XIVState.getCurrentFrameParameter();
        
        // When the parameter is a single alert, that row is selected, and the table scrolls only
        // if the row was found.
        if (frameParam instanceof Alert) {
            List<Alert> rows = new ArrayList<Alert>(1);
            rows.add((Alert)frameParam);
            List<Integer> indices = table.selectRowObjects(rows);
            if(!indices.isEmpty())
                table.scrollTableToSelectedRows();
        }
        else if( frameParam instanceof List) {
            // Each map pairs a system name with the other system of a connectivity link; the cast
            // is unchecked.
            List<Map<String, String>> toSelectList = (List<Map<String, String>>) frameParam;
            selecteEntriesBySystemNames(toSelectList);
        }
        else if( frameParam instanceof MutableString ) {
                // A MutableString parameter is applied as filter text. Sort keys are cleared, the
                // default sort is reapplied and the rows are rebuilt. The parameter is then
                // replaced with the all-systems marker, so later calls fall through to the base
                // selection while the frame stays in all-systems mode.
                getXTableFrame().setFilterFieldText(frameParam.toString());
                getModel().clearSortKeys();
                sortTableByDefaultSort();
                updateModel();
                XIVState.replaceCurrentFrameParameter(ALL_SYSTEMS_FRAME_PARAMETER);
        }
        else {
            super.selectEntries();
        }
    }

    /**
     * Uses only the first key of each map and scans every table row once per pair, matching
     * connectivity alerts that name both systems in either order. It assumes every row is an
     * Alert.
     */
    private void selecteEntriesBySystemNames(List<Map<String, String>> toSelectList) {
        // Select the connectivity alerts between each pair of systems in toSelectList.
        List<Alert> alerts = new ArrayList<Alert>();
        for( Map<String, String> map : toSelectList) {
            String system = map.keySet().iterator().next();
            String otherSystem = map.get(system);
            
            for(int i = 0; i < this.getTable().getRowCount(); i ++) {
                Alert alert = (Alert) this.getTable().getRow(i);
                if( alert.getType().equals(AlertsMetaData.AlertType.CONNECTIVITY) && 
                    alert.getSystemsFromConnectivityAlert().contains(system) && 
                    alert.getSystemsFromConnectivityAlert().contains(otherSystem))
                {
                    alerts.add(alert);
                }
            }
        }

        List<Integer> indices = table.selectRowObjects(alerts);
        if(!indices.isEmpty())
            table.scrollTableToSelectedRows(); 
    }
    
    /**
     * Routing order: connectivity alerts open the connectivity handling, licensing alerts open the
     * license dialog, and the default admin password code opens the password dialog. Any other
     * alert switches to the frame given by its frame id.
     */
    protected void doubleClick(Point point) {
        if (this.getTable().getSelectedRowObject() instanceof Alert) {
            Alert alert = (Alert) this.getTable().getSelectedRowObject();
            int frameIndex = alert.getFrameId();
            
            if (AlertsMetaData.AlertType.CONNECTIVITY.equals(alert.getType())) {
                this.handleConnectivityMessage(alert);
                return;
            }
            else if (AlertsMetaData.AlertType.LICENSING.equals(alert.getType())) {
                XIVPortal.getInstance().openSDSLicenseDialog();
                return;
            }
            else if ("DEFAULT_ADMIN_PASSWORD".equals(alert.getCode())) {
                handleDefaultAdminPasswordAlert(alert);
                return;
            }

            // For the events frame, the filter string is set to show uncleared events.
            if (frameIndex == XIVLayout.ALL_EVENTS_FRAME) {
                XIVDesktop.getInstance().getCurrentAllEventsFrame().filterUnclearedEvents();
            }

            // Error-message alerts switch frames wherever the click lands, passing the all-systems
            // marker only in all-systems mode. Other frames switch only when the click hits a
            // column, and they pass the alert's own frame parameter.
            if (frameIndex == XIVLayout.ERROR_MESSAGES_FRAME) {
                String param = (isForAllSystems) ? "All Systems" : null;
                XIVPortal.switchToFrame(alert.getSystem().getMachineName(), frameIndex, param);                
            } else if (this.getTable().columnAtPoint(point) != -1) { // clicked on a regular column 
                Object createFrameParamter = alert.getFrameParamter();
                XIVPortal.switchToFrame(alert.getSystem().getMachineName(), frameIndex, createFrameParamter);
            }
        }
    }
    
    public void handleDefaultAdminPasswordAlert(Alert alert) {
        // The password dialog is built for the alert's own system.
        com.obtaren.dialogs.users.ChangeAdminDefaultPassword changePasswordDialog = new ChangeAdminDefaultPassword (alert.getSystem());
        changePasswordDialog.setVisible(true);
    }
    
    @Override
    protected void handleSystemClicked(Point point) {
        // Does nothing for connectivity alerts and error-message alerts; otherwise it does the
        // same column-checked frame switch as doubleClick.
        if (this.getTable().getSelectedRowObject() instanceof Alert) {
            Alert alert = (Alert) this.getTable().getSelectedRowObject();
            int frameIndex = alert.getFrameId();
            
            if (alert.getType().equals(AlertsMetaData.AlertType.CONNECTIVITY) || frameIndex == XIVLayout.ERROR_MESSAGES_FRAME) {
                return;
            }
            
            if (this.getTable().columnAtPoint(point) != -1) { // clicked on a regular column 
                Object createFrameParamter = alert.getFrameParamter();
                XIVPortal.switchToFrame(alert.getSystem().getMachineName(), frameIndex, createFrameParamter);
            }

        }
    }

    
    public void handleConnectivityMessage(Alert alert) {
        // The alert must name at least two systems; the first is taken as the source and the
        // second as the target.
        List<String> systemsNames = alert.getSystemsFromConnectivityAlert();
        SystemState sourceSystem = SystemsManager.getInstance().getSystem(null, systemsNames.get(0));
        SystemState targetSystem = SystemsManager.getInstance().getSystem(null, systemsNames.get(1));
        
        // Stops silently unless both systems have global domain access.
        if (! sourceSystem.hasGlobalsDomainAccess() || ! targetSystem.hasGlobalsDomainAccess()) {
            return;
        }
        
        // iterate over targets in both systems to verify that a connection exist
        
        Collection<Target> sourceTargets = StorageFunctions.getTargetsForMirroring(sourceSystem);
        Collection<Target> targetTargets = StorageFunctions.getTargetsForMirroring(targetSystem);
        Target theTarget = null;
        
        // find a target of the source system named after the target system; otherwise a target of the
        // target system named after the source system, in which case the two systems are swapped
        Iterator<Target> iterator = sourceTargets.iterator();
        // First pass: a source target named after the target system's machine name. If none is
        // found, the second pass looks for a target-system target named after the source, and
        // swaps the two so that sourceSystem is always the system that owns theTarget.
        while( iterator.hasNext() && theTarget == null )
        {
            Target target = iterator.next();
    
            if( target.getName().equals(targetSystem.getMachineName()) )
            {
                theTarget = target;
            }
        }
        if (theTarget == null)
        {
            iterator = targetTargets.iterator();
            while( iterator.hasNext() && theTarget == null )
            {
                Target target = iterator.next();
    
                if( target.getName().equals(sourceSystem.getMachineName()) )
                {
                    theTarget = target;
                    SystemState tempSystem = sourceSystem;
                    sourceSystem = targetSystem;
                    targetSystem = tempSystem;
                    
                }
            }            
        }

        // When a target matched by name, the connection is tested and set using that target's
        // protocol, and the patch panel opens for the peer's machine name. Otherwise, matching
        // falls back to target faults.
        if (theTarget != null) {
            ConnectivityStage.testAndSetRemoteToLocalTarget(sourceSystem, targetSystem, null, theTarget.getProtocol(), true, true, this);                
            MirrorUtils.openConnectivityPatchPanelDialog(sourceSystem, targetSystem.getMachineName(), false);                
        } else {
            handleConnMsgWithTargetFaults(sourceSystem, sourceTargets, targetSystem, targetTargets);
        }
    }
    
    /**
     * Fallback used when no target is named after the peer system. It matches targets by the
     * system id that ConnectivityStage.getTargetFault finds behind each target's ports, using the
     * maps from the latest connectivity scan. Without a scan result it returns silently.
     */
    private void handleConnMsgWithTargetFaults(SystemState sourceSystem, Collection<Target> sourceTargets, SystemState targetSystem, Collection<Target> targetTargets){

        ConnectivityThread.Result lastResult = ConnectivityThread.getRemotePortMaps();
        if (lastResult == null) {
            return;
        }

        HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheFc = lastResult.getRemotePortsPerSystemCacheFc();
        HashMap<SystemState, Collection<XIVAbstractObject>> remotePortsPerSystemCacheScsi = lastResult.getRemotePortsPerSystemCacheScsi();
        Map<String, SystemState> remotePortToSystem = lastResult.getRemotePortToSystemMap();
        Collection<XIVAbstractObject> allTargetPorts = ObjectsManager.getInstance().getObjectsByType(sourceSystem, ObjectsManager.ObjectType.TARGET_PORT);
        // Target ports of the source system grouped by target name, so each target's port set is a
        // single lookup.
        Map<String, Set<TargetPort>> targetPortsByTarget = ConnectivityStage.createTargetPortsByTargetMap(allTargetPorts);
        TargetFault targetFault;
        Target theTarget = null;

        Iterator<Target> iterator = sourceTargets.iterator();
        while( iterator.hasNext() && theTarget == null )
        {
            Target target = iterator.next();

            Set<TargetPort> targetPorts = targetPortsByTarget.get(target.getName());
            targetFault = ConnectivityStage.getTargetFault(target, targetPorts, remotePortToSystem, remotePortsPerSystemCacheFc, remotePortsPerSystemCacheScsi);

            // A target matches when the system found behind its ports is the peer, compared by
            // unique id.
            if( targetFault.getMatchedSystemId() != null &&
                    targetFault.getMatchedSystemId().equals(targetSystem.getUniqueId())) {
                theTarget = target;
            }
        }


        if( theTarget == null ) {
            // iterate over targets in both systems to verify that a connection exist
            allTargetPorts = ObjectsManager.getInstance().getObjectsByType(targetSystem, ObjectsManager.ObjectType.TARGET_PORT);
            // The port map is rebuilt from the target system's ports because the second pass walks
            // that system's targets.
            targetPortsByTarget = ConnectivityStage.createTargetPortsByTargetMap(allTargetPorts);

            iterator = targetTargets.iterator();
            while( iterator.hasNext() && theTarget == null )
            {
                Target target = iterator.next();
                Set<TargetPort> targetPorts = targetPortsByTarget.get(target.getName());
                targetFault = ConnectivityStage.getTargetFault(target, targetPorts, remotePortToSystem, remotePortsPerSystemCacheFc, remotePortsPerSystemCacheScsi);

                if(targetFault.getMatchedSystemId() != null &&
                        targetFault.getMatchedSystemId().equals(sourceSystem.getUniqueId())) {
                    theTarget = target;
                    // found the target to patch
                    // so switch sourceSystem and targetSystem
                    SystemState tempSystem = sourceSystem;
                    sourceSystem = targetSystem;
                    targetSystem = tempSystem;
                }
            }
        }


        // Unlike the name-matched path, this opens the patch panel for the matched target's name
        // and does no test-and-set step first.
        if( theTarget != null ) {
            MirrorUtils.openConnectivityPatchPanelDialog(sourceSystem, theTarget.getName(), false);
        }
    }
    
    // This class is the value to be displayed for systems names. Normally, we just hold the system name.
    // But in the case when the alert is for systems group, we hold the pair of two systems (that received the alert).
    public class ErrorsXFrameSystemNameValue {
        private String value;
        public ErrorsXFrameSystemNameValue(String value) {
            this.value = value;
        }
        
        public String getValue() {
            return value;
        }
        
        /**
         * The text of the value is the raw name or merged pair, so rendering and filtering see the
         * same string. It is null when the alert has no owner system and is not a
         * management-server alert.
         */
        @Override
        public java.lang.String toString() {
            return value;
        };
    }

    public class ErrorsXFrameSystemNameXColumn extends AbstractXColumn
    {
        public ErrorsXFrameSystemNameXColumn(String name, int defaultWidth, XVisibility visibility)
        {
            super(name, defaultWidth, visibility, -1, true);
        }
        
        /**
         * Returns three kinds of value. The disconnected-with-cache case is checked first, so even
         * connectivity alerts from such a system get the disconnected wrapper. Other
         * non-connectivity alerts show the owner's machine name, or the management-server constant
         * when the owner id is "MSMS_SYSTEMS". Connectivity alerts join the "system" and
         * "otherSystem" parameters with the separator that getSystemsNamesFromMergedName splits
         * on.
         */
        public Object getValue(Object row)
        {
            if(row instanceof Alert){
                Alert alert = (Alert)row;
                com.obtaren.state.SystemState ownerSystemState = alert.getSystem();
                if( ownerSystemState != null && 
                    ownerSystemState.isSystemDisconnectedWithCacheDataAvailable()) 
                {
                    return new XTable.DisconnectedSystem(ownerSystemState);
                } 
                else if (! alert.getType().equals(AlertsMetaData.AlertType.CONNECTIVITY)) {
                    String systemName = (ownerSystemState == null) ? null : ownerSystemState.getMachineName();
                    if ("MSMS_SYSTEMS".equals(alert.getOwnerSystemId())) {
                        systemName = Constants.IBM_XIV_MANAGEMENT_SERVER;
                    }
                    return new ErrorsXFrameSystemNameValue(systemName);
                } else {
                    return new ErrorsXFrameSystemNameValue(alert.getParameters().get("system") + " ~@~ " + alert.getParameters().get("otherSystem"));
                }
            } else        
                return "";
        }
        
        /**
         * For example, the exported cell for "A ~@~ B" reads "A - B".
         */
        public String getValueForExportCSV(Object row) {
            //Ensure that the system names will be displayed well in the exported files.
            return getValue(row).toString().replace(" ~@~ ", " - ");
        }
        
        /**
         * The system column shows only when the frame covers all systems.
         */
        public boolean isVisible(){
            return ErrorsXFrame.this.isForAllSystems();
        }
        
        /**
         * Returning the default width as the minimum stops the user from narrowing the column
         * below its font-based width.
         */
        public int getMinimumWidth(){
            return getDefaultWidth();
        }
        
        public Class<?> getColumnClass()
        {
            return null;
        }
        
        /**
         * Returns null when the pointer is over no cell. The tooltip's y position is the cell's
         * middle relative to the visible area, less 100. For example, a cell at y 400 with height
         * 20 in a view scrolled to 300 gives 400 - 300 + 10 - 100 = 10, which fixTooltipYPosition
         * may then move. The shift between the two values is passed on to the tooltip text, and
         * the row object must be an Alert.
         */
        public java.lang.String getToolTipText(Object rowObj) {
            int row = ErrorsXFrame.this.table.getOverCellRow();
            if(row == -1){
                return null;
            }
            int col = ErrorsXFrame.this.table.getOverCellColumn();
            Rectangle r = ErrorsXFrame.this.table.getCellRect(row, col, true);

            int oldTooltipY = r.y - ErrorsXFrame.this.table.getVisibleRect().y + r.height / 2 - 100;
            int tooltipY = XIVToolTipSystemHW.fixTooltipYPosition(
                    oldTooltipY,
                    ErrorsXFrame.this.table);
            // The tooltip is anchored 50 pixels right of the cell's center through the table's
            // "tooltipLocation" client property.
            ErrorsXFrame.this.table.putClientProperty("tooltipLocation", new Point(r.x + r.width / 2 + 50, ErrorsXFrame.this.table.getVisibleRect().y + tooltipY));
            SystemState[] sys = getSystemStates((Alert)rowObj);
            if (sys.length > 0) {
                return XIVToolTipSystemHW.getViewToolTipText(sys[0].getUniqueId(), false, oldTooltipY - tooltipY);
            }
            else {
                return null;
            }
        }
    }
    
    protected void createTableAndModel() {
        super.createTableAndModel();
    }
    
    @Override
    protected XTable createTable()
    {
        // Text highlighting applies only to the description column, matched by key ignoring case.
        return new XTable(model)
        {
            private static final long serialVersionUID = 3683766734027217503L;

            @Override
            protected boolean isHighlightTextColumnName(String columnNameKey) {
                return "EVENTS.DESCRIPTION".equalsIgnoreCase(columnNameKey);
            }
        };
    }
    
    @Override
    protected com.obtaren.xtable.filter.FilterObjectConverter getDefaultObjectConverter() 
    {
        // Free-text filtering compares against each row's description column value.
        FilterObjectConverter defaultConverter = new FilterObjectConverter() { 
            @Override
            public Object getObjectForCompare(Object row) {
                return  ErrorsXFrame.this.model.getColumn("EVENTS.DESCRIPTION").getValue(row);
            }
        };
        return defaultConverter;
    }
    
    @Override
    protected void printRowsCount() {
        // The status label shows the flat-table row count under the alerts title.
        String count = ((XTableModel)getTable().getModel()).getRowCountForFlatTable(Constants.TITLE_ALERTS);
        getTable().getTableFrame().getTableStatusLabel().setText(count);
    }
    
    /**
     * Builds a column filter string of the translated type header, the filter separator and the
     * given key. Passed as a frame parameter, selectEntries puts it into the filter field.
     */
    public static MutableString getColumnFilterString(String columnNameGlobalKey) {
        return new MutableString(TYPE_COLUMN_TRANSLATED + FilterObjectConverter.FILTER_BY_COLUMN_SEPARATOR + columnNameGlobalKey);
    }
    
    @Override
    public boolean needWiderTextFieldFilter() {
        return true;
    }
    
    protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
        // Low-level columns in the CSV header get the translated "ALERT" label as their prefix.
        return new String[]{BundleManager.getInstance().getMessage(Resource.labels, "ALERT")};
    }
}
