/*
 * Provides the event filter bar and turns its controls into a filter string. initialize() calls
 * lazy getter methods that build the controls and add them in display order. updateComboLists
 * fills the code, severity, object type and domain lists from the given systems and domains. The
 * Filter button checks the dates, copies the controls into the parameter fields, and writes those
 * fields as space-separated key=value terms into currentFilter. It then records the control values
 * in fieldValues and calls resetEvents and setActivated on the current events frame, which
 * isAnAllSystemsFrame selects together with the time zone of the date fields.
 */
package com.obtaren.event;

import com.ibm.icu.text.SimpleDateFormat;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Button.XIVSmallDialogButton;
import com.obtaren.common.XIVComponents.Calendar.XIVCalendarField;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.EventDef;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.XIVSwingWorker;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class EventFilter extends JPanel
{
	private static final long serialVersionUID = 12L;
	private final static Logger log = Logger.getLogger(EventFilter.class);

	/**
	 * Left and right inset in pixels, applied to every row of the filter groups and to the date
	 * and button panels.
	 */
	private final int LRPADDING = 12;

	/**
	 * These localized labels have two uses: they are the captions of the controls and the keys of
	 * the fieldValues map that refreshValues fills and setValues reads back.
	 */
	public static final String TYPE = BundleManager.getInstance().getMessage(Resource.events, "EVENT_FILTER_TYPE");
	public static final String DOMAIN = BundleManager.getInstance().getMessage(Resource.events, "EVENT_FILTER_DOMAIN");
	public static final String NAME = BundleManager.getInstance().getMessage(Resource.events, "EVENT_FILTER_NAME");
	public static final String ALERTING = BundleManager.getInstance().getMessage(Resource.events, "EVENT_FILTER_ALERTING");
	public static final String UNCLEARED = BundleManager.getInstance().getMessage(Resource.events, "EVENT_FILTER_UNCLEARED");
	public static final String BEFORE = BundleManager.getInstance().getMessage(Resource.events, "EVENT_FILTER_BEFORE");
	public static final String AFTER = BundleManager.getInstance().getMessage(Resource.events, "EVENT_FILTER_AFTER");
	public static final String EVENT_CODE = BundleManager.getInstance().getMessage(Resource.events, "EVENT_FILTER_EVENT_CODE");
	public static final String MIN_SEVERITY = BundleManager.getInstance().getMessage(Resource.events, "EVENT_FILTER_MIN_SEVERITY");
	public static final String TITLE = BundleManager.getInstance().getMessage(Resource.titles, "EVENTS_FILTER");

    private JComboBox jComboMinSeverity = null;
	private XIVHierarchyFilterComboBox jComboCode = null;
	private XIVHierarchyFilterComboBox jComboDomain = null;
	private XIVCalendarField jDateBefore = null;
	private XIVCalendarField jDateAfter = null;
	private JComboBox jComboObjectType = null;
	private JCheckBox jCheckAlerting = null;
	private JCheckBox jCheckClearing = null;
    private JButton jButtonClear = null;
	private JButton jButtonSubmit = null;

	private static String CLEAR = BundleManager.getInstance().getMessage(Resource.events, "EVENT_FILTER_BUTTON_RESET");
	private static String FILTER = BundleManager.getInstance().getMessage(Resource.events, "EVENT_FILTER_BUTTON_FILTER");

	/**
	 * Measured from both button captions so the Filter and Reset buttons get the same width,
	 * whatever the length of their localized text.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, CLEAR, FILTER);

	/**
	 * Last filter built by createFilter; clearFilter empties it but leaves the parameter fields
	 * below unchanged until the next filterEvents.
	 */
	private String currentFilter = "";

	private FilterGroup jPanelTime = null;
	private JPanel jPanelBefore = null;
	private JPanel jPanelAfter = null;

	private SimpleDateFormat dateTimeFormatter  = null;

	private FilterGroup jPanelSeverityAndCode = null;
	private JPanel jPanelSeverity = null;
	private JPanel jPanelCode = null;

	private FilterGroup jPanelTypeAndDomain = null;
	private JPanel jPanelObjectType = null;
	private JPanel jPanelDomain;

	private FilterGroup jPanelAlertClear = null;
	private JPanel jPanelAlerting = null;
	private JPanel jPanelClearing = null;

	private FilterGroup jPanelControl = null;
	private JPanel jPanelSubmit = null;
	private JPanel jPanelClear = null;
	private boolean isAnAllSystemsFrame; //to change between XIVDesktop.getInstance().getCurrentEventsFrame() and
											// XIVDesktop.getInstance().getCurrentAllEventsFrame()

	private Map<String, Object> fieldValues;

	/**
	 * Parameters parsed from the controls by updateFilterParameters; null means the term is left
	 * out of the filter string.
	 */
	private String minSeverity = null;
	private String eventCode = null;
	private String isAlerting = null;
	private String isCleared = null;
	private String type = null;
	private String domain = null;
	private String name = null;
	private Date before = null;
	private Date after = null;

	DateHandler handler;

	public EventFilter(boolean isAnAllSystemsFrame)
	{
		super();
		this.isAnAllSystemsFrame=isAnAllSystemsFrame;
		initialize();
	}

	private void initialize()
	{
		// Groups are laid out left to right in the order they are added: time, severity and code,
		// type and domain, alerting and uncleared, then the buttons.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setOpaque(false);
		XIVMachineLayout.setComponentWidthFitSize(this, XIVMachineLayout.filterDataHeight);

		this.setBorder(BorderFactory.createLineBorder(new Color(0xb9,0xb9,0xb9),1));
		this.add(getJPanelTime(), null);
		this.add(getJPanelSeverityAndCode(), null);
		this.add(getJPanelTypeAndDomainObject(), null);
		this.add(getJPanelAlertClear(), null);
		this.add(getJPanelControl(), null);

		// Holds the snapshot taken by refreshValues after each successful filter; it stays empty
		// until the first one.
		fieldValues = new HashMap<String, Object>(7);
		// The pattern holds a space between date and time, which getCurrentFilter later replaces
		// with a dot so each date stays one token.
		this.dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		setDateFieldsHint();
	}
	
	/**
	 * Sets the hint shown in both date editors to GUI_TIME when the current frame's time zone is
	 * local and to SYSTEM_TIME otherwise; the getters create the date fields if they do not exist
	 * yet.
	 */
	public void setDateFieldsHint ()
	{
		boolean currentFrameTimeZoneLocal = TimeUtils.isCurrentFrameTimeZoneLocal();
		String hint = currentFrameTimeZoneLocal ? Constants.GUI_TIME : Constants.SYSTEM_TIME;
		getJDateBefore().getDateEditor().putClientProperty("hint_text", hint);
		getJDateAfter().getDateEditor().putClientProperty("hint_text", hint);
	}
	
	protected void paintComponent(Graphics g) {
		// The background image is drawn first and the panel is not opaque, so super.paintComponent
		// does not fill the background over it.
		g.drawImage(XIVImages.eventFilterBG, 0, 0, this.getWidth(), this.getHeight(), null);
		super.paintComponent(g);
	}

	public void setFocus()
	{
		// Uses the field directly, so it works only after the constructor has built the After date
		// field.
		jDateAfter.getDateEditor().getDateFieldComponent().requestFocus();
	}


	/**
	 * Builds one " key=value" term for each non-null parameter, in a fixed order: min_severity,
	 * code, alerting, cleared, object_type, domain, object_name, before, after. For example, with
	 * only a code X and the Alerting box checked it returns " code=X alerting=yes". It reads the
	 * parameter fields as they are, so updateFilterParameters must run first to reflect the
	 * controls.
	 */
	public String getCurrentFilter(SystemState system)
	{
		boolean convertToSystemTime = TimeUtils.isCurrentFrameTimeZoneLocal();

		// With no system, or when the frame time zone is not local, dates are formatted in
		// TimeUtils.getTimeZone(true); otherwise they are formatted in the given system's zone.
		dateTimeFormatter.setTimeZone(system ==null || !convertToSystemTime ? TimeUtils.getTimeZone(true) : TimeUtils.getTimeZone(system));
		// This local string is only returned; the currentFilter field is set by createFilter from
		// the return value.
		String currentFilter = "";
		if (minSeverity != null) currentFilter += " min_severity="+minSeverity;
		if (eventCode != null) currentFilter += " code="+eventCode;
		if (isAlerting != null) currentFilter += " alerting="+isAlerting;
		if (isCleared != null) currentFilter += " cleared="+isCleared;
		if (type != null) currentFilter += " object_type="+type;
		// The domain term is added only when the system supports multi-tenancy, so a selected
		// domain has no effect on other systems.
		boolean multiTenancySupported = FeatureSupport.Feature.MultiTenancyUsed.isSupported(system);
		if (multiTenancySupported)
		{
			if (domain != null) {
				// A value holding no-domain has the {!00!} prefix removed, so "{!00!}no-domain" is
				// written as domain=no-domain; other domains are written unchanged.
				String domainForFilter = domain.contains("no-domain") ?
						domain.replace("{!00!}", "") : domain;
				currentFilter += " domain="+domainForFilter;
			}
		}
		if (name != null) currentFilter += " object_name="+name;
		// A formatted value such as yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd.HH:mm:ss, so it cannot
		// break the space-separated term list.
		if (before != null) currentFilter += " before="+dateTimeFormatter.format(before).replaceAll(" ", ".");
		if (after != null) currentFilter += " after="+dateTimeFormatter.format(after).replaceAll(" ", ".");
		return currentFilter;
	}

	public SimpleDateFormat getDateTimeFormatter() {
		return dateTimeFormatter;
	}

	/**
	 * Resets only the controls; the parameter fields and fieldValues keep their old values until
	 * the next filterEvents.
	 */
	public void clearFilter()
	{

		try
		{
			currentFilter = "";

			jDateBefore.setDate(null);
			jDateAfter.setDate(null);

			// The combo boxes are reset only when the severity list has items, which happens once
			// updateComboLists has filled it; this avoids setting index 0 on an empty list. Index
			// 0 is the value that updateFilterParameters treats as no restriction.
			if(jComboMinSeverity.getItemCount()>0){
				jComboMinSeverity.setSelectedIndex(0);
				jComboCode.setSelectedIndex(0);
				jComboObjectType.setSelectedIndex(0);
				jComboDomain.setSelectedIndex(0);
			}

			jCheckAlerting.setSelected(false);
			jCheckClearing.setSelected(false);
		}
		catch (Exception ex)
		{
		}
	}


	/**
	 * Returns false after showing a message when a date field has text that does not parse, when
	 * both dates show the same value, or when Before is earlier than After. For example, After
	 * 10:00 and Before 09:00 on the same day gives compareTo < 0 and shows DATE_WRONG.
	 */
	private boolean filterValidate()
	{
		Date dateAfter=jDateAfter.getDate();
		String stringAfter=jDateAfter.getDateEditor().getText();
		// A null date with non-empty text means the editor could not parse the text; the text is
		// selected and focused so the user can correct it.
		if (dateAfter==null && stringAfter.length()>0)
		{
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("DATE_INVALID",stringAfter)
					, TITLE);
			jDateAfter.getDateEditor().selectAll();
			jDateAfter.getDateEditor().getDateFieldComponent().requestFocus();
			return false;
		}

		Date dateBefore=jDateBefore.getDate();
		String stringBefore = jDateBefore.getDateEditor().getText();
		if (dateBefore == null && stringBefore.length()>0)
		{
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("DATE_INVALID",stringBefore)
					, TITLE);
			jDateBefore.getDateEditor().selectAll();
			jDateBefore.getDateEditor().getDateFieldComponent().requestFocus();
			return false;
		}

		// Dates are compared through their toString output, which has whole-second resolution, so
		// two times in the same second are rejected as equal.
		if (dateAfter!=null && dateBefore!=null && dateBefore.toString().equals(dateAfter.toString()))
		{
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("DATE_WRONG",stringBefore, stringAfter)
					, TITLE);

			return false;

		}

		if (dateAfter!=null && dateBefore!=null && dateBefore.compareTo(dateAfter)<0)
		{
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("DATE_WRONG",stringBefore, stringAfter)
					, TITLE);
			return false;

		}



		return true;
	}

	/**
	 * The order matters: createFilter fills the parameter fields from the controls, and
	 * refreshValues then records the controls. Nothing happens if validation fails, and no frame
	 * is refreshed if none is current.
	 */
	public void filterEvents()
	{
		if (!filterValidate()) return;

		createFilter();
		refreshValues();

		EventsXFrame currentEventsFrame =getCurrentEventsFrame();
		if (currentEventsFrame != null)
		{
			currentEventsFrame.resetEvents();
			currentEventsFrame.setActivated();
		}
	}

	/**
	 * Starts from a full reset, so earlier date, severity, code, type and domain choices are
	 * dropped. The result is a filter of alerting=yes and cleared=no only.
	 */
	public void filterUnclearedEvents()
	{
		clearFilter();
		jCheckClearing.setSelected(true);
		jCheckAlerting.setSelected(true);
		filterEvents();
	}
	
	/**
	 * this method will apply a filter on events entered in given range, as the actual filter is now.
	 * @param fromDate from
	 * @param toDate to
	 */
	public void filterEventsInRange(Date fromDate, Date toDate){
		// The range end goes into Before and the range start into After, matching the before/after
		// terms in the filter string.
		jDateBefore.setDate(toDate);
		jDateAfter.setDate(fromDate);
		filterEvents();
		
	}


	/**
	 * Every parameter is set back to null first, so a control that was reset drops its term
	 * instead of keeping the previous value.
	 */
	private void updateFilterParameters()
	{
		minSeverity = null;
		eventCode = null;
		isAlerting = null;
		isCleared = null;
		type = null;
		domain = null;
		name = null;
		before = null;
		after = null;


		// Index 0 of each combo box is treated as no restriction; in the code and domain lists
		// that entry is ALL_WITH_META.
		if (jComboMinSeverity.getSelectedIndex()>0)
		{
			minSeverity = ((Event.Severity)jComboMinSeverity.getSelectedItem()).getName();
		}
		if (jComboCode.getSelectedIndex()>0)
		{
			eventCode = ((jComboCode.getSelectedObject().toString()));
		}

		if (jCheckAlerting.isSelected())
		{
			// The two check boxes add fixed terms: Alerting adds alerting=yes and Uncleared adds
			// cleared=no. An unchecked box adds nothing, not the opposite value.
			isAlerting ="yes";
		}

		if (jCheckClearing.isSelected())
		{
			isCleared = "no";
		}

		if (jComboObjectType.getSelectedIndex()>0)
		{
			type = jComboObjectType.getSelectedItem().toString();
		}



		if (jComboDomain.getSelectedIndex()>0)
		{
			domain = jComboDomain.getSelectedItem().toString();
		}

		if(!Util.isEmpty(jDateBefore.getDate()))
			before=jDateBefore.getDate();

		if (!Util.isEmpty(jDateAfter.getDate()))
			after=jDateAfter.getDate();
	}

	private void createFilter()
	{
		// Passes no system, so getCurrentFilter uses getTimeZone(true) for the dates and checks
		// multi-tenancy support with a null system.
		updateFilterParameters();
		currentFilter = getCurrentFilter(null);
	}

	private JComboBox getJComboMinSeverity()
	{
		if (jComboMinSeverity==null)
		{
			jComboMinSeverity=new XIVComboBox(true,"SEVERITY_COMBO");
			XIVMachineLayout.setComponentSize(jComboMinSeverity, XIVMachineLayout.filterField);
			jComboMinSeverity.setFont(XIVFonts.font1_bold_4);
			AutomationUtils.setAccessibleName(jComboMinSeverity,"Combo box| Severity");
		}
		return jComboMinSeverity;
	}

	private JComboBox getJComboCode()
	{
		if (jComboCode == null)
		{
			jComboCode = new XIVHierarchyFilterComboBox(null,"Combo box| Code");
			XIVMachineLayout.setComponentSize(jComboCode, XIVMachineLayout.filterField);
			jComboCode.setFont(XIVFonts.font1_bold_4);

			// The stylist returns false for every item, so no entry in the code list is shown in
			// bold.
			jComboCode.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist(){
				public boolean isBold(boolean isSlected, Object itemObject, String itemName, boolean isActive, boolean isMasterMember) {
					return false;
				}
			});


			//automation
			jComboCode.getAccessibleContext().setAccessibleName("Combo box| Code");
			AutomationUtils.setAccessibleName(jComboCode,"Combo box| Code");

		}
		return jComboCode;
	}

	/**
	 * Each list is rebuilt when force is set or when it holds at most one item, that is, when it
	 * is empty or holds only its first entry. Otherwise the current contents and selection are
	 * kept.
	 */
	public void updateComboLists(boolean force, Set<SystemState> systems, List<String> domains)
	{
		if (force || jComboCode.getItemCount()<=1)
			updateEventDefCombo(systems);
		if (force || jComboMinSeverity.getItemCount()<=1)
			updateEventSeverityCombo();
		if (force || jComboObjectType.getItemCount()<=1)
			updateEventObjectTypeCombo(systems);
		if (force || jComboDomain.getItemCount()<=1)
			updateEventDomainCombo(domains);
	}

	/**
	 * Only systems that support multi-tenancy filter events by domain, so the domain combo is
	 * enabled only for such a current system and only while it lists domains besides "all".
	 */
	public void setControlsBasedOnVersion()
	{
		jComboDomain.setEnabled(jComboDomain.getItemCount() > 1
				&& FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()));
	}

	public void updateEventDomainCombo(List<String> domains)
	{
		log.debug("Going to update the domain list combo");

		// The combo box is enabled only when the caller passes at least one domain;
		// setControlsBasedOnVersion can narrow this further.
		boolean anyDomainExists = !Util.isEmpty(domains);
		jComboDomain.setEnabled(anyDomainExists);

		// Inserts the "all" entry at index 0 of the caller's list itself, so the list passed in
		// grows by one element.
		domains.add(0, ALL_WITH_META);
		String domainWithFirstString = "{!00!}no-domain";
		Collection<Pair<String, Object>> pairList = XIVHierarchyFilterComboBox.buildBasicList(domains);
		jComboDomain.setContent(pairList,true);

		// A domain kept from an earlier selection survives only if it is still listed. A no-domain
		// value is switched to the exact listed "{!00!}no-domain" entry, and any other value is
		// dropped so the stale domain does not stay in the filter.
		if(!anyDomainExists || !domains.contains(domain)) //the domain HAS NOT been found in the set of domains
		{
			if(domain != null && domain.contains("no-domain") && domains.contains(domainWithFirstString))
				domain = domainWithFirstString;

			else
				this.domain = null;
		}

		if (domain != null)
		{

			jComboDomain.setSelectedObject(domain);
		}
	}

	private void updateEventObjectTypeCombo(Set<SystemState> systems)
	{
		log.debug("Going to update the object types list combo");
		Collection<XIVAbstractObject> eventsObjectTypes = getObjectsByTypeFromConnectedSystem(systems, ObjectsManager.ObjectType.EVENT_OBJECT_TYPE);
		Vector<String> newValues = ObjectsHelper.getEventTypes(eventsObjectTypes);
		// The model is replaced outright, and the earlier type is reselected only if one had been
		// chosen.
		jComboObjectType.setModel(new DefaultComboBoxModel<String>(newValues));
		if (type != null)
			jComboObjectType.setSelectedItem(type);
	}

	private void updateEventSeverityCombo()
	{
		// The model is rebuilt only when its size differs from the number of Severity constants,
		// so repeated calls keep the same model.
		if (jComboMinSeverity.getItemCount()!=Event.Severity.values().length)
		{
			jComboMinSeverity.setModel(new DefaultComboBoxModel<Object>((Object[]) Event.Severity.values()));
		}
		// An unknown or null name leaves the selection as it is.
		Event.Severity severity = Event.Severity.getSeverity(minSeverity);
		if (severity != null)
			jComboMinSeverity.setSelectedItem(severity);
	}

	/*
	 *  this method will return the objects from the connected systems (if none of the systems will be found - will return empty list)
	 *  the return value is ArrayList sorted by unique id, no duplications
	 */
	private Collection<XIVAbstractObject> getObjectsByTypeFromConnectedSystem(Set<SystemState> systems, ObjectsManager.ObjectType type)
	{

		// Returns an empty list right away when no systems are given.
		if(Util.isEmpty(systems))
			return new ArrayList<XIVAbstractObject>(1);

		// The set merges objects reported by more than one connected system, so each object
		// appears once.
		Set<XIVAbstractObject> set = new HashSet<XIVAbstractObject>();

		for(Iterator<SystemState> sysIterator = systems.iterator();sysIterator.hasNext() ;)
		{
			SystemState system = sysIterator.next();
			// Disconnected systems are skipped, so their objects are missing from the result.
			if (system.isConnected())
				set.addAll(ObjectsHelper.getObjectsByType(system, type));
		}

		ArrayList<XIVAbstractObject> returnedObjects = new ArrayList<XIVAbstractObject>(set);
		// Sorting by unique id gives the lists a stable order whatever order the systems and the
		// set return.
		Collections.sort(returnedObjects, new Comparator<XIVAbstractObject>(){
			@Override
			public int compare(XIVAbstractObject o1, XIVAbstractObject o2) {
				return o1.getUniqueId().compareTo(o2.getUniqueId());
			}
		});

		return returnedObjects;
	}

	private final static String ALL = BundleManager.getInstance().getMessage(Resource.events, "ALL");
	/**
	 * First entry of the code and domain lists, at index 0, which updateFilterParameters treats as
	 * no restriction.
	 */
	private static final String ALL_WITH_META = "{!00!}"+ALL;

	private void updateEventDefCombo(Set<SystemState> systems)
	{
		log.debug("Going to update the code list combo");
		Collection<XIVAbstractObject> eventsDefs = getObjectsByTypeFromConnectedSystem(systems, ObjectsManager.ObjectType.EVENT_DEF);
		Vector<String> eventCodes = new Vector<String>();

		eventCodes.add(ALL_WITH_META);

		Iterator<XIVAbstractObject> iterator = eventsDefs.iterator();

		while (iterator.hasNext())
		{
			EventDef eventDef = (EventDef) iterator.next();

			// A null internal flag counts as not internal. Internal codes are listed only when
			// UserCategories.allowActionsForTech() allows it.
			boolean internalEvent = Boolean.TRUE.equals(eventDef.getInternal());
			if (internalEvent && !UserCategories.allowActionsForTech())
				continue;

			eventCodes.add(eventDef.getCode());
		}

		// Duplicate codes are not removed here; each code appears once for each distinct EventDef
		// object returned.
		jComboCode.setContent(XIVHierarchyFilterComboBox.buildBasicList(eventCodes),true);

		// Restores the code chosen before the rebuild so that refreshing the list does not
		// silently drop it from the filter.
		if (eventCode != null)
			jComboCode.setSelectedObject(eventCode);

	}

	private XIVCalendarField getJDateBefore()
	{
		if (jDateBefore==null)
		{
			jDateBefore=new XIVCalendarField(isAnAllSystemsFrame,null,DateHandler.getDefault().getPattern(),true,true, "Data Field| Before");
			jDateBefore.getDateEditor().putClientProperty("is_small", true);
			XIVMachineLayout.setComponentSize(jDateBefore.getDateEditor(), XIVMachineLayout.filterDate);
		}
		return jDateBefore;
	}

	private XIVCalendarField getJDateAfter()
	{
		if (jDateAfter==null)
		{
			jDateAfter=new XIVCalendarField(isAnAllSystemsFrame,null,DateHandler.getDefault().getPattern(),true,true, "Data Field| After");
			jDateAfter.getDateEditor().putClientProperty("is_small", true);
			XIVMachineLayout.setComponentSize(jDateAfter.getDateEditor(), XIVMachineLayout.filterDate);
			// Focus traversal keys are turned off so that Tab reaches the key listener. Shift+Tab
			// goes back to the table of the current events frame and Tab goes to the Before field.
			jDateAfter.getDateEditor().setFocusTraversalKeysEnabled(false);
			jDateAfter.getDateEditor().addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e){
					if(e.getKeyCode() == KeyEvent.VK_TAB){
						if(e.isShiftDown()){
							if(isAnAllSystemsFrame)
								XIVDesktop.getInstance().getCurrentAllEventsFrame().getXTableFrame().requestFocus();
							else
								XIVDesktop.getInstance().getCurrentEventsFrame().getXTableFrame().requestFocus();
						}else{
							getJDateBefore().requestFocus();
						}
					}
				}
			});

		}
		return jDateAfter;
	}

	private JComboBox getJComboObjectType()
	{
		if (jComboObjectType==null)
		{
			jComboObjectType=new XIVComboBox(true,"NAME_AND_NONE_COMBO");
			jComboObjectType.setFont(XIVFonts.font1_bold_4);

			//automation
			jComboObjectType.getAccessibleContext().setAccessibleName("Combo box| Type");
			AutomationUtils.setAccessibleName(jComboObjectType,"Combo box| Type");
		}
		return jComboObjectType;
	}

	private XIVHierarchyFilterComboBox getJComboDomain()
	{
		if (jComboDomain==null)
		{

			jComboDomain = new XIVHierarchyFilterComboBox(null,"ComboBox| Domain Combo");
			XIVMachineLayout.setComponentSize(jComboDomain, XIVMachineLayout.filterField);
			jComboDomain.setFont(XIVFonts.font1_bold_4);
			jComboDomain.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist(){
				@Override
				public boolean isBold(boolean isSlected, Object itemObject, String itemName,
						boolean isActive, boolean isMasterMember)
				{
					return false;
				}
			});

			//automation
            jComboDomain.getAccessibleContext().setAccessibleName("ComboBox| Domain Combo");
            AutomationUtils.setAccessibleName(jComboDomain,"ComboBox| Domain Combo");
		}
		return  jComboDomain;
	}

	private JCheckBox getJCheckAlerting()
	{
		if (jCheckAlerting == null)
		{
			jCheckAlerting = new JCheckBox();
			jCheckAlerting.setOpaque(false);
			XIVMachineLayout.setComponentSize(jCheckAlerting, XIVMachineLayout.dialogCheckBox);
			AutomationUtils.setAccessibleName(jCheckAlerting,"Check box| Alerting");
		}
		return jCheckAlerting;
	}

	private JCheckBox getJCheckClearing()
	{
		if (jCheckClearing == null)
		{
			jCheckClearing = new JCheckBox();
			jCheckClearing.setOpaque(false);
			XIVMachineLayout.setComponentSize(jCheckClearing, XIVMachineLayout.dialogCheckBox);
			jCheckClearing.getAccessibleContext().setAccessibleName("Check box| Clearing");
			AutomationUtils.setAccessibleName(jCheckClearing,"Check box| Clearing");
		}
		return jCheckClearing;

	}


	private JButton getJButtonClear()
	{
		if (jButtonClear == null)
		{
			// Clicking Reset only clears the controls; the events shown do not change until the
			// next filter.
			jButtonClear = new XIVSmallDialogButton(null, buttonWidth);
			jButtonClear.setText(CLEAR);
            jButtonClear.setMargin(XIVMachineLayout.filterButtonInsets); 
			jButtonClear.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					clearFilter();
				}
			});
			// Tab leaves the Reset button for the events table and Shift+Tab returns to Filter.
			// Together with the After field's listener this makes focus cycle between the table
			// and the filter bar.
			jButtonClear.setFocusTraversalKeysEnabled(false);
			jButtonClear.addKeyListener
			(
					new KeyAdapter()
					{
						public void keyPressed(KeyEvent e)
						{
							if(e.getKeyCode() == KeyEvent.VK_TAB)
							{
								if(e.isShiftDown())
								{
									getJButtonSubmit().requestFocus();
								}
								else
								{
									if(isAnAllSystemsFrame)
										XIVDesktop.getInstance().getCurrentAllEventsFrame().getXTableFrame().requestFocus();
									else
										XIVDesktop.getInstance().getCurrentEventsFrame().getXTableFrame().requestFocus();
								}
							}
						}
					}
					);

		}
		return jButtonClear;
	}

	private JButton getJButtonSubmit()
	{
		if (jButtonSubmit == null)
		{
			jButtonSubmit = new XIVSmallDialogButton(null, buttonWidth);
			jButtonSubmit.setText(FILTER);
            jButtonSubmit.setMargin(XIVMachineLayout.filterButtonInsets);   
			jButtonSubmit.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					// The worker runs these around the task, so both buttons are disabled while
					// the filter is applied and are enabled again afterwards, even if the task
					// fails.
					Runnable beforeExecute = new Runnable() {
						public void run() {
							setBusy(true);
						}
					};

					Runnable alwaysDoAfterExecute = new Runnable() {
						public void run() {
							setBusy(false);
						}
					};

					XIVSwingWorker<Void> worker = new XIVSwingWorker<Void>("filterEvents()", beforeExecute, alwaysDoAfterExecute) {
						@Override
						public Void executeInBackground() throws Exception {
							// filterEvents reads and changes Swing components and can show
							// dialogs, so it runs on the event dispatch thread. invokeAndWait
							// keeps the worker waiting until it has finished, so the buttons are
							// enabled again only after the filtering is done.
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									filterEvents();
								}
							});
							return null;
						}
					};
					worker.executeTask();  
				}
			});
		}
		return jButtonSubmit;
	}

	private JPanel getJPanelTime()
	{
		if(jPanelTime == null)
		{
			jPanelTime = new FilterGroup(250, false);
			handler = DateHandler.getDefault();
			// After is added before Before, so it is placed first and matches the Tab order set in
			// getJDateAfter.
			jPanelTime.addRowToGroup(getJPanelAfter());
			jPanelTime.addRowToGroup(getJPanelBefore());
		}
		return jPanelTime;
	}

	private JPanel getJPanelSeverityAndCode()
	{
		if(jPanelSeverityAndCode == null)
		{
			jPanelSeverityAndCode = new FilterGroup(192);
			jPanelSeverityAndCode.addRowToGroupSubLayout(getJPanelSeverity(),3,LRPADDING);
			jPanelSeverityAndCode.addRowToGroupSubLayout(getJPanelCode(),3,LRPADDING);
		}
		return jPanelSeverityAndCode;
	}

	private JPanel getJPanelTypeAndDomainObject()
	{
		if(jPanelTypeAndDomain == null)
		{
			jPanelTypeAndDomain = new FilterGroup(192);
			jPanelTypeAndDomain.addRowToGroupSubLayout(getJPanelObjectType(),3,LRPADDING);
			jPanelTypeAndDomain.addRowToGroupSubLayout(getJPanelDomain(),3,LRPADDING);
		}
		return jPanelTypeAndDomain;
	}

	private JPanel getJPanelAlertClear()
	{
		if(jPanelAlertClear == null){
			jPanelAlertClear = new FilterGroup(20);
			jPanelAlertClear.addRowToGroupSubLayout(getJPanelAlerting(),3,LRPADDING);
			jPanelAlertClear.addRowToGroupSubLayout(getJPanelClearing(),3,LRPADDING);
			// Fixes the width of this narrow group at 120 pixels while using the common filter
			// height.
			XIVMachineLayout.setComponentSize(jPanelAlertClear, new Dimension(120, XIVMachineLayout.filterDataHeight) );

		}
		return jPanelAlertClear;
	}

	private JPanel getJPanelControl(){

		if(jPanelControl == null){
			jPanelControl = new FilterGroup(76);
			// A one-pixel line on the left separates the buttons from the field groups.
			jPanelControl.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, XIVMachineLayout.filterGroupSeparator));
			jPanelControl.addRowToGroup(getJPanelSubmit());
			jPanelControl.addRowToGroup(getJPanelClear());
		}
		return jPanelControl;
	}

	private JPanel getJPanelSeverity()
	{
		if(jPanelSeverity == null)
		{
			jPanelSeverity = new JPanel();
			JLabel jLabelSeverity = (JLabel)StorageUtil.getLabel(MIN_SEVERITY, new Dimension(120, 17),XIVPreloadImages.dialogFontMsg);
			jPanelSeverity.setLayout(new BorderLayout());
			jPanelSeverity.add(jLabelSeverity, BorderLayout.BEFORE_LINE_BEGINS);
			jPanelSeverity.add(getJComboMinSeverity(), BorderLayout.CENTER);
		}
		return jPanelSeverity;
	}

	private JPanel getJPanelCode()
	{
		if(jPanelCode == null)
		{
			jPanelCode = new JPanel();
			JLabel jLabelCode = (JLabel)StorageUtil.getLabel(EVENT_CODE, new Dimension(120, 17),XIVPreloadImages.dialogFontMsg);
			jPanelCode.setLayout(new BorderLayout());
			jPanelCode.add(jLabelCode, BorderLayout.BEFORE_LINE_BEGINS);
			jPanelCode.add(getJComboCode(), BorderLayout.CENTER);
		}
		return jPanelCode;
	}

	private JPanel getJPanelObjectType()
	{
		if(jPanelObjectType == null)
		{
			jPanelObjectType = new JPanel();
			JLabel jLabelType = (JLabel)StorageUtil.getLabel(TYPE, new Dimension(80, 17), XIVPreloadImages.dialogFontMsg);
			jPanelObjectType.setLayout(new BorderLayout());
			jPanelObjectType.add(jLabelType, BorderLayout.BEFORE_LINE_BEGINS);
			jPanelObjectType.add(getJComboObjectType(), BorderLayout.CENTER);
		}
		return jPanelObjectType;
	}

	private JPanel getJPanelDomain()
	{
		if(jPanelDomain == null)
		{
			jPanelDomain = new JPanel();
			JLabel jLabelType = (JLabel)StorageUtil.getLabel(DOMAIN, new Dimension(80, 17), XIVPreloadImages.dialogFontMsg);
			jPanelDomain.setLayout(new BorderLayout());
			jPanelDomain.add(jLabelType, BorderLayout.BEFORE_LINE_BEGINS);
			jPanelDomain.add(getJComboDomain(), BorderLayout.CENTER);
		}
		return jPanelDomain;
	}

	private JPanel getJPanelAlerting(){

		if(jPanelAlerting == null)
		{
			jPanelAlerting = new JPanel();
			jPanelAlerting.setLayout(new BoxLayout(jPanelAlerting, BoxLayout.X_AXIS));
			JLabel jLabelAlert = (JLabel) StorageUtil.getLabel(ALERTING, new Dimension(80, 17), XIVPreloadImages.dialogFontMsg);
			jPanelAlerting.add(jLabelAlert,null);
			jPanelAlerting.add(getJCheckAlerting(),null);
			jPanelAlerting.setOpaque(false);
		}
		return jPanelAlerting;
	}


	private JPanel getJPanelClearing(){

		if(jPanelClearing == null)
		{
			jPanelClearing = new JPanel();
			jPanelClearing.setLayout(new BoxLayout(jPanelClearing, BoxLayout.X_AXIS));
			JLabel jLabelClear = (JLabel)StorageUtil.getLabel(UNCLEARED, new Dimension(80, 17),XIVPreloadImages.dialogFontMsg);
			jPanelClearing.add(jLabelClear,null);
			jPanelClearing.add(getJCheckClearing(),null);
			jPanelClearing.setOpaque(false);
		}
		return jPanelClearing;
	}

	private JPanel getJPanelBefore(){

		if(jPanelBefore == null){
			jPanelBefore = new JPanel();
			jPanelBefore.setBorder(BorderFactory.createEmptyBorder(0, LRPADDING, 0, LRPADDING));
			JLabel jLabelBefore = (JLabel)StorageUtil.getLabel(BEFORE, new Dimension(80, 17), XIVPreloadImages.dialogFontMsg);
			jPanelBefore.add(jLabelBefore,null);
			jPanelBefore.add(getJDateBefore(),null);

		}
		return jPanelBefore;
	}

	private JPanel getJPanelAfter(){

		if(jPanelAfter == null){
			jPanelAfter = new JPanel();
			jPanelAfter.setBorder(BorderFactory.createEmptyBorder(0, LRPADDING, 0, LRPADDING));
			JLabel jLabelAfter = (JLabel)StorageUtil.getLabel(AFTER, new Dimension(80, 17), XIVPreloadImages.dialogFontMsg);
			jPanelAfter.add(jLabelAfter,null);
			jPanelAfter.add(getJDateAfter(),null);
		}
		return jPanelAfter;
	}

	private JPanel getJPanelSubmit(){
		if(jPanelSubmit == null){
			jPanelSubmit = new JPanel();
			jPanelSubmit.setBorder(BorderFactory.createEmptyBorder(0, LRPADDING, 0, LRPADDING));
			jPanelSubmit.add(getJButtonSubmit(),null);
		}
		return jPanelSubmit;
	}

	private JPanel getJPanelClear(){
		if(jPanelClear == null){
			jPanelClear = new JPanel();
			jPanelClear.setBorder(BorderFactory.createEmptyBorder(-1, LRPADDING, 0, LRPADDING));
			jPanelClear.add(getJButtonClear(),null);
		}
		return jPanelClear;
	}


	public void initFilter()
	{
	}

	/**
	 * A null argument leaves the matching date field unchanged instead of clearing it.
	 */
	public void initBeforeAndAfterDates(Date before, Date after)
	{
		if (before != null)
			getJDateBefore().setDate(before);
		if (after != null)
			getJDateAfter().setDate(after);
	}

	/**
	 * Takes a snapshot of every control, including unselected ones, so that setValues can later
	 * restore this same state into another EventFilter.
	 */
	private void refreshValues()
	{
		fieldValues.put(AFTER, getJDateAfter().getDate());
		fieldValues.put(ALERTING, getJCheckAlerting().isSelected());
		fieldValues.put(BEFORE, getJDateBefore().getDate());
		fieldValues.put(EVENT_CODE, getJComboCode().getSelectedItem());
		fieldValues.put(MIN_SEVERITY, getJComboMinSeverity().getSelectedItem());
		fieldValues.put(TYPE, getJComboObjectType().getSelectedItem());
		fieldValues.put(DOMAIN, getJComboDomain().getSelectedItem());
		fieldValues.put(UNCLEARED, getJCheckClearing().isSelected());
	}


	/**
	 * Returns the live map, not a copy, so later filters change what the caller sees.
	 */
	public Map<String, Object> getValues()
	{
		return fieldValues;
	}


	/**
	 * Null entries are skipped, so a missing key leaves that control as it is. AFTER and BEFORE
	 * must hold Date values and ALERTING and UNCLEARED Boolean values, or the casts fail.
	 */
	public void setValues(Map<String, Object> fieldValues)
	{
		if (fieldValues.get(AFTER)!=null)
			getJDateAfter().setDate((Date)fieldValues.get(AFTER));
		if (fieldValues.get(BEFORE)!=null)
			getJDateBefore().setDate((Date)fieldValues.get(BEFORE));
		if (fieldValues.get(ALERTING)!=null)
			getJCheckAlerting().setSelected((Boolean)fieldValues.get(ALERTING));
		if (fieldValues.get(UNCLEARED)!=null)
			getJCheckClearing().setSelected((Boolean)fieldValues.get(UNCLEARED));
		if (fieldValues.get(EVENT_CODE)!=null)
			getJComboCode().setSelectedItem(fieldValues.get(EVENT_CODE));
		if (fieldValues.get(DOMAIN)!=null)
			getJComboDomain().setSelectedItem(fieldValues.get(DOMAIN));
		if (fieldValues.get(MIN_SEVERITY)!=null)
			getJComboMinSeverity().setSelectedItem(fieldValues.get(MIN_SEVERITY));
		if (fieldValues.get(TYPE)!=null)
			getJComboObjectType().setSelectedItem(fieldValues.get(TYPE));

	}

	public void refresh()
	{
		// A single-system frame follows TimeUtils.getTimeZone(), while an all-systems frame uses
		// getTimeZone(true). The date fields then refresh to use that zone.
		if(!isAnAllSystemsFrame){
			jDateAfter.setTimeZone(TimeUtils.getTimeZone());
			jDateBefore.setTimeZone(TimeUtils.getTimeZone());
		}
		else{
			jDateAfter.setTimeZone(TimeUtils.getTimeZone(true));
			jDateBefore.setTimeZone(TimeUtils.getTimeZone(true));
		}
		jDateAfter.refresh();
		jDateBefore.refresh();
	}


	/**
	 * Returns the frame whose table this filter drives; it can be null, as filterEvents checks.
	 */
	private EventsXFrame getCurrentEventsFrame() {
		if (isAnAllSystemsFrame)
			return XIVDesktop.getInstance().getCurrentAllEventsFrame();
		else
			return XIVDesktop.getInstance().getCurrentEventsFrame();
	}
	
	/**
	 * Disables both buttons while busy, so Filter and Reset cannot be pressed again while a filter
	 * is running.
	 */
	public void setBusy(boolean isBusy) {
         getJButtonSubmit().setEnabled(!isBusy);
         getJButtonClear().setEnabled(!isBusy);        
	}
}
