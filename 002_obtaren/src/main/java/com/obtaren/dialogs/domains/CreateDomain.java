/*
 * Runs a tabbed dialog that creates a storage domain, edits its capacity and limits, or manages
 * which users, user groups, hosts, clusters, targets and pools belong to it, depending on the
 * DomainDialogMode carried in DomainDialogParameter. The mode fixes how many tabs exist and where
 * they sit: CREATE_ADVANCED keeps capacity and properties at slots 0 and 1 and shifts the six
 * association tabs up by two, while MANAGE_ASSOCIATION holds its capacity and limit panels outside
 * the tab array. On confirm, doUpdate collects warnings, builds SubAtomicCommandData command
 * strings from the difference between panel values and the remembered original values, and hands
 * them to CreateDomainProgressHandler through runMultipleCommand. Results return through
 * doneMultiCommand, which refreshes the originals, closes on success and shows the collected
 * errors. Tab readiness is a boolean array guarded by initLock, and tab enabling, validation and
 * preselected pools wait until every tab has called setInitFinished.
 */
package com.obtaren.dialogs.domains;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPane;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.SubAtomicCommandData;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.AssociatePoolsDialog;
import com.obtaren.dialogs.server.ResizableTabbedOptionsDialog;
import com.obtaren.dialogs.server.TabPanel;
import com.obtaren.dialogs.server.TabPanels;
import com.obtaren.forms.MappingLUNsUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Implements MultipleCommandUserInterface so the command runner can report back through
 * doneMultiCommand and handleMultiCommandError.
 */
public class CreateDomain extends ResizableTabbedOptionsDialog<CreateDomain.DomainDialogParameter>
implements MultipleCommandUserInterface{

	/**
	 * Written to only by handleMultiCommandError.
	 */
	private static final Logger log = Logger.getLogger(CreateDomain.class);
	private static final long serialVersionUID = 12L;


	// tabs index

	public static final int TAB_DOMAIN_CAPACITY = 0;
	public static final int TAB_DOMAIN_PROPERTIES = 1;

	/**
	 * Association tab constants are logical indexes that restart at 0; getRealTabIndex adds 2 in
	 * CREATE_ADVANCED, so users sits at slot 2 and pools at slot 7 there, while MANAGE_ASSOCIATION
	 * uses them unchanged (users 0, pools 5).
	 */
	public static final int TAB_DOMAIN_USERS = 0;
	public static final int TAB_DOMAIN_USER_GROUPS = 1;
	public static final int TAB_DOMAIN_HOSTS = 2;
	public static final int TAB_DOMAIN_CLUSTERS = 3;
	public static final int TAB_DOMAIN_TARGETS = 4;
	public static final int TAB_DOMAIN_POOLS = 5;
	// Msms command

	private static final String USER_ATT = " user=";

	/**
	 * Attribute fragments start with a space and end with '=', so a command is built by appending
	 * a fragment and then a quoted value, as in ' pool=' followed by the pool name.
	 */
	private static final String POOL_ATT = " pool=";

	private static final String DOMAIN_ADD_USER = "domain_add_user";

	private static final String DOMAIN_REMOVE_USER = "domain_remove_user";

	/**
	 * The pool commands end in a space because getMovePoolCommands appends 'dst_domain=' directly
	 * after DOMAIN_MOVE_POOL.
	 */
	private static final String DOMAIN_ADD_POOL = "domain_add_pool adjust=yes ";

	public static final String DOMAIN_MOVE_POOL = "domain_move_pool adjust=yes ";

	/**
	 * Used through getRemovePoolCommands, which queues one removal per pool name.
	 */
	public static final String DOMAIN_REMOVE_POOL = "domain_remove_pool adjust=yes ";

	public static final String NAME_ATT = " name=";

	private static final String HOST_TYPE = "host";

	private static final String CLUSTER_TYPE = "cluster";

	private static final String TARGET_TYPE = "target";

	private static final String USER_GROUP_TYPE = "user_group";
	public static final String RULE_TYPE = "rule";

	public static final String DEST_TYPE = "dest";

	public static final String DEST_GROUP_TYPE = "destgroup";

	public static final String TYPE_ATT = " type=";

	/**
	 * getAttachObjectCommands and getDetachObjectCommands prefix this with ' type=<type>
	 * domain=<quoted domain>' and supply each object through NAME_ATT.
	 */
	public static final String DOMAIN_ATTACH_OBJECT = "domain_attach_object";

	public static final String DOMAIN_DETACH_OBJECT = "domain_detach_object";

	/**
	 * Besides starting the create command, this value is also passed as the last argument of every
	 * SubAtomicCommandData built in this class, including update, rename, attach and move
	 * commands.
	 */
	private static final String DOMAIN_CREATE = "domain_create ";

	private static final String DOMAIN_UPDATE = "domain_update ";

	private static final String DOMAIN_RENAME = "domain_rename ";

	private static final String HARD_ATT = " hard_capacity=";

	private static final String SOFT_ATT = " soft_capacity=";

	/**
	 * Used as the object attribute of the update and rename commands, whose single object is the
	 * original domain name, and as the domain attribute of attach, add and remove commands.
	 */
	public static final String DOMAIN_NAME_ATT = " domain=";
	private static final String MAX_POOLS_ATT = " max_pools=";

	private static final String MAX_MIRRORS_ATT = " max_mirrors=";

	private static final String MAX_VOLUMES_ATT = " max_volumes=";

	private static final String MAX_DMS_ATT = " max_dms=";

	private static final String MAX_CGS_ATT = " max_cgs=";

	private static final String DN_ATT = " ldap_id=";

	private static final String SSD_ALLOWED_ATT = " allow_ssd_caching=";












	public static final String NONE = "{!00!}"+Constants.VALUE_NONE_G;

	/**
	 * One entry per real tab index, built lazily by getTabPanels with the length given by
	 * getRequiredTabsNum.
	 */
	private DomainTabPanel[] tabPanels;
	/**
	 * Off-screen panels built for MANAGE_ASSOCIATION and CREATE_ADVANCED; the getters return them
	 * only in MANAGE_ASSOCIATION, where no capacity or properties tab exists, so getSystem, limits
	 * and validation still have a source.
	 */
	private DomainCapacityTabPanel capacityPanel;
	private DomainLimitsTabPanel limitsPanel;
	/**
	 * True at each real tab index whose panel has not yet called setInitFinished; null means
	 * getIsTabsInitializing rebuilds it on next access.
	 */
	private boolean[] isTabsInitializing;
	/**
	 * When true, updateTabsEnabled disables the association tabs with the HARD_NO_STORAGE tooltip.
	 */
	private boolean noFreeSpace=false;
	/**
	 * Set by doneMultiCommand in creation modes from the first command result.
	 */
	private boolean isSuccess=false;
	private boolean isManaged;
	/**
	 * Title for the confirm, message and summary dialogs this class opens; starts as the dialog
	 * title and can be replaced with setTitleForGeneratedDialogs.
	 */
	private String titleForGeneratedDialogs;

	/**
	 * The ...Original fields are the baseline that getUpdateCommand and isAnythingChanged compare
	 * panel values against; they are filled from the domain in initialInit, from panel defaults in
	 * initOriginalsCreate, and from the applied panel values in updateOriginalsFromDialog.
	 */
	private String nameOriginal;
	private String hardCapacityOriginal;
	private String softCapacityOriginal;
	private String maxPoolsOriginal;
	private String maxVolumesOriginal;
	private String maxCgsOriginal;
	private String maxMirrorOriginal;
	private String maxDmsOriginal;
	private String ldapIdOriginal;
	/**
	 * Taken from the edited domain, or from the first object id returned when a create succeeds.
	 */
	private String domainUid;
	/**
	 * Boxed; compared against the panel's "yes"/"no" string converted with equals("yes").
	 */
	private Boolean allowSsdCachingOriginal;
	/**
	 * Set while commands are built in getUpdateCommand and getRenameCommands, then read and reset
	 * in doneMultiCommand to decide which result belongs to which command.
	 */
	private boolean isUpdateRequiresProperties = false;
	private boolean isUpdateRequiresRename=false;
	/**
	 * Set only by the tab-selecting constructor for tab values 0 or 1; because the users and
	 * user-groups constants share those values, requesting either of those tabs sets it too.
	 */
	public boolean allowDSO=false;
	public boolean isForManageAssociations = false;
	/**
	 * Lazily built by the init...Properties methods and dropped by initTabs so they are rebuilt
	 * from fresh data.
	 */
	private ClusterAssociationProperties clusterProperties;
	private HostAssociationProperties hostProperties;
	private UserGroupAssociationProperties userGroupProperties;
	/**
	 * Object type tag to object name to association data, filled once from domain_list_objects by
	 * initAllAssociationsMap and shared by the three properties classes.
	 */
	private Map<String, Map<String,ObjectAssociationData>> associationsMapByType;
	private Domain domain;
	/**
	 * Optional CreateDomainService set by delegateExtraText; it receives extra text, repaint,
	 * systemChanged and close calls alongside this dialog.
	 */
	CreateDomainService extraTextTarget = null;

	/**
	 * The domain field is assigned only after the superclass constructor returns. setNoSpace with
	 * the initial false value applies tab enabling, and stopInitiatingTwoFirstTabs then marks the
	 * capacity and properties panels ready in non-MANAGE modes.
	 */
	public CreateDomain(DomainDialogParameter domainDialogParameter) {
		super(domainDialogParameter.getTitle(),12, domainDialogParameter);
		domain=domainDialogParameter.getDomain();
		setDefaultButton(getJButtonClose());
		setNoSpace(noFreeSpace);
		stopInitiatingTwoFirstTabs();
		this.titleForGeneratedDialogs = domainDialogParameter.getTitle();
	}

	/**
	 * Outside MANAGE_ASSOCIATION the capacity and limit panels count as ready at once, so only
	 * association tabs keep the dialog loading; the offset makes setInitFinished reach slots 0 and
	 * 1 whatever the mode.
	 */
	protected void stopInitiatingTwoFirstTabs() {
		// if not manage_association mode, stop initiation of the two first tabs
		if (!getMode().equals(DomainDialogMode.MANAGE_ASSOCIATION)){
			setInitFinished(TAB_DOMAIN_CAPACITY + getTwoFirstTabsOffset());
			setInitFinished(TAB_DOMAIN_PROPERTIES + getTwoFirstTabsOffset());
			validateConfirmButton();
		}
	}

	/**
	 * setInitFinished passes its argument through getRealTabIndex, which adds 2 in
	 * CREATE_ADVANCED; subtracting 2 here cancels that, e.g. TAB_DOMAIN_PROPERTIES 1 plus -2 gives
	 * -1, and getRealTabIndex(-1) gives slot 1.
	 */
	protected int getTwoFirstTabsOffset() {
		if (getMode().equals(DomainDialogMode.CREATE_ADVANCED)){
			return -2;
		}
		else{
			return 0;
		}
	}

	/**
	 * Selects the requested logical tab after construction, e.g. TAB_DOMAIN_POOLS 5 becomes slot 7
	 * in CREATE_ADVANCED and stays 5 in MANAGE_ASSOCIATION.
	 */
	public CreateDomain(DomainDialogParameter domainDialogParameter, int tab) {
		this(domainDialogParameter);
		if (tab == TAB_DOMAIN_CAPACITY || tab == TAB_DOMAIN_PROPERTIES){
			allowDSO=true;
		}
		isForManageAssociations = true;
		tabPane.setSelectedIndex(getRealTabIndex(tab));
	}




	/**
	 * Mode decides the tab count in getRequiredTabsNum: 2 for CREATE_SIMPLE and EDIT, 8 for
	 * CREATE_ADVANCED, 6 for MANAGE_ASSOCIATION.
	 */
	public enum DomainDialogMode{
		CREATE_SIMPLE,//create a domain
		CREATE_ADVANCED,//create a domain with extra config (associations)
		EDIT,//update domain
		MANAGE_ASSOCIATION;//manage associations of domain
	}

	/**
	 * Snapshots the edited domain's values as strings so they can be compared with panel text; a
	 * null max mirror or max dms becomes "0". Without a domain isManaged is false, and with null
	 * parameters nothing is set.
	 */
	@Override
	protected void initialInit(DomainDialogParameter domainDialogParameter) {
		if (domainDialogParameter != null) {
			super.dialogParams = domainDialogParameter;
			Domain domain=domainDialogParameter.getDomain();
			if (domain!=null){
				nameOriginal=domain.getName();
				hardCapacityOriginal=domain.getHardCapacity().toString();
				softCapacityOriginal=domain.getSoftCapacity().toString();
				maxPoolsOriginal=domain.getMaxPools().toString();
				maxVolumesOriginal=domain.getMaxVolumes().toString();
				maxCgsOriginal=domain.getMaxCgs().toString();
				maxMirrorOriginal=domain.getMaxMirror() == null ? "0" : domain.getMaxMirror().toString();
				maxDmsOriginal=domain.getMaxDMS() == null ? "0" : domain.getMaxDMS().toString();
				ldapIdOriginal=domain.getDn();
				allowSsdCachingOriginal=domain.isAllowSsdCaching();
				domainUid = domain.getUniqueId();
				isManaged = domain.isManaged();
			}
			else{
				isManaged = false;
			}
		}
	}

	/**
	 * Called after an update batch with a success flag per part, so only the parts the system
	 * accepted become the new baseline; a failed rename keeps the old name while applied property
	 * values move into the originals.
	 */
	private void updateOriginalsFromDialog(boolean isUpdate, boolean isRename) {
		
		if (isUpdate){

			DomainCapacityTabPanel domainCapacityTabPanel = getDomainCapacityTabPanel();

			String hardCapacityNew = domainCapacityTabPanel.getDomainHardCapacity();
			String softCapacityNew = domainCapacityTabPanel.getDomainSoftCapacity();
			
			DomainLimitsTabPanel domainLimitsTabPanel = getDomainLimitsTabPanel();
			
			String maxPoolsNew = 		domainLimitsTabPanel.getMaxPools();
			String maxVolumesNew = 		domainLimitsTabPanel.getMaxVolumes();
			String maxCgsNew= 			domainLimitsTabPanel.getMaxCgs();
			String maxMirrorNew = 		domainLimitsTabPanel.getMaxMirror();
			String maxDmsNew = 			domainLimitsTabPanel.getMaxDms();
			String ldapIdNew = 			domainLimitsTabPanel.getLdapId();
			String allowSsdCachingNew=  domainLimitsTabPanel.getAllowSsdCaching();
			
			hardCapacityOriginal=hardCapacityNew;
			softCapacityOriginal=softCapacityNew;
			maxPoolsOriginal=maxPoolsNew;
			maxVolumesOriginal=maxVolumesNew;
			maxCgsOriginal=maxCgsNew;
			maxMirrorOriginal=maxMirrorNew;
			maxDmsOriginal=maxDmsNew;
			ldapIdOriginal=ldapIdNew;
			// The panel reports SSD caching as "yes" or "no"; anything other than "yes" counts as
			// false.
			allowSsdCachingOriginal = allowSsdCachingNew.equals("yes");
		}
		if (isRename){
			DomainCapacityTabPanel domainCapacityTabPanel = getDomainCapacityTabPanel();
			String domainNameNew = domainCapacityTabPanel.getDomainName();
			nameOriginal=domainNameNew;
		}
	}

	@Override
	protected JButton getDefaultButton(){
		return getJButtonCreate();
	}

	@Override
	protected TabPanels[] getTabPanels() {
		return getTabPanels(dialogParams);
	}

	@Override
	synchronized protected  TabPanels[] getTabPanels(DomainDialogParameter domainDialogParameter) {
		if (tabPanels == null){
			tabPanels = new DomainTabPanel[getRequiredTabsNum()];
			getIsTabsInitializing(); //initiating lock;
			Domain currentDomain = domainDialogParameter.getDomain();
			if (DomainDialogMode.EDIT.equals(getMode()) || DomainDialogMode.CREATE_SIMPLE.equals(getMode()) ||  DomainDialogMode.CREATE_ADVANCED.equals(getMode())){
				// In EDIT and both creation modes the capacity and properties tabs occupy slots 0
				// and 1; updateLimits runs only after both slots are set, because
				// getDomainCapacityTabPanel reads slot 0.
				tabPanels[TAB_DOMAIN_CAPACITY ] = new DomainTabPanel(Constants.TAB_DOMAIN_CAPACITY, new DomainCapacityTabPanel(currentDomain, this),true, TAB_DOMAIN_CAPACITY);
				tabPanels[TAB_DOMAIN_PROPERTIES ] = new DomainTabPanel(Constants.TAB_DOMAIN_PROPERTIES, new DomainLimitsTabPanel(currentDomain, this),true, TAB_DOMAIN_PROPERTIES);
				getDomainCapacityTabPanel().updateLimits();
			}

			// CREATE_ADVANCED builds these extra capacity and limit panels too, but there the
			// getters return the tab-array panels at slots 0 and 1.
			if (DomainDialogMode.MANAGE_ASSOCIATION.equals(getMode()) || DomainDialogMode.CREATE_ADVANCED.equals(getMode())){
				capacityPanel = new DomainCapacityTabPanel(currentDomain, this);
				limitsPanel =  new DomainLimitsTabPanel(currentDomain, this);
				getDomainCapacityTabPanel().updateLimits();
				tabPanels[getRealTabIndex(TAB_DOMAIN_USERS)] = new DomainTabPanel(Constants.TAB_DOMAIN_USERS, new DomainUserAssociationTabPanel(getSystem(), currentDomain, this),true, getRealTabIndex(TAB_DOMAIN_USERS));
				tabPanels[getRealTabIndex(TAB_DOMAIN_USER_GROUPS)] = new DomainTabPanel(Constants.TAB_DOMAIN_USER_GROUPS, new DomainUserGroupAssociationTabPanel(getSystem(), currentDomain, this),true, getRealTabIndex(TAB_DOMAIN_USER_GROUPS));
				tabPanels[getRealTabIndex(TAB_DOMAIN_HOSTS) ] = new DomainTabPanel(Constants.TAB_DOMAIN_HOSTS, new DomainAssociationTabPanel(ObjectsManager.ObjectType.HOST,getSystem(), currentDomain,this),true, getRealTabIndex(TAB_DOMAIN_HOSTS));
				tabPanels[getRealTabIndex(TAB_DOMAIN_CLUSTERS) ] = new DomainTabPanel(Constants.TAB_DOMAIN_CLUSTERS, new DomainAssociationTabPanel(ObjectsManager.ObjectType.CLUSTER,getSystem(), currentDomain,this),true, getRealTabIndex(TAB_DOMAIN_CLUSTERS));
				tabPanels[getRealTabIndex(TAB_DOMAIN_TARGETS) ] = new DomainTabPanel(Constants.TAB_DOMAIN_TARGETS, new DomainAssociationTabPanel(ObjectsManager.ObjectType.TARGET,getSystem(), currentDomain,this),true, getRealTabIndex(TAB_DOMAIN_TARGETS));
				tabPanels[getRealTabIndex(TAB_DOMAIN_POOLS) ] = new DomainTabPanel(Constants.TAB_DOMAIN_POOLS, new DomainPoolAssociationTabPanel(ObjectsManager.ObjectType.POOL, getSystem(), currentDomain,this),true, getRealTabIndex(TAB_DOMAIN_POOLS));
			}
		}
		return tabPanels;
	}

	/**
	 * Maps a logical association index to its slot, e.g. TAB_DOMAIN_HOSTS 2 becomes 4 in
	 * CREATE_ADVANCED; other modes return it unchanged.
	 */
	private int getRealTabIndex(int tab) {
		if (DomainDialogMode.CREATE_ADVANCED.equals(getMode())){
			return tab+2;
		}
		return tab;
	}

	/**
	 * CREATE_ADVANCED needs 8 slots: 2 for capacity and properties plus the 6 association tabs.
	 */
	protected int getRequiredTabsNum() {
		switch (getMode()) {
		case MANAGE_ASSOCIATION:
			return 6;			
		case CREATE_ADVANCED:
			return 8;
		default:
			return 2;
		}
	}

	/**
	 * @param extraTextToShow the extraTextToShow to set
	 */
	@Override
	public void setExtraTextToShow(String extraTextToShow) {

		// A non-empty text disables the create button before the text is shown on every built tab
		// and on the delegate.
		handleUpdateButtonState(extraTextToShow);
		if (tabPanels != null){
			for (DomainTabPanel  tab : tabPanels) {
				if (tab != null){
					tab.setExtraTextToShowForTab(extraTextToShow);
				}
			}
		}

		if (extraTextTarget != null){
			extraTextTarget.setExtraTextToShow(extraTextToShow);
		}
	}

	/**
	 * Takes a logical tab index and returns null when that slot does not hold a
	 * DomainAssociationTabPanel.
	 */
	public List<String> updateItemsInTab(int tab, Collection<String> items, boolean add) {

		TabPanel panel = tabPanels[getRealTabIndex(tab)].getTabPanel();
		if (panel instanceof DomainAssociationTabPanel){
			return ((DomainAssociationTabPanel) panel).associateCollateralItems( items,  add);
		}
		return null;
	}

	/**
	 * Immutable mode and domain pair passed to the constructor; getTitle puts the domain name into
	 * the MANAGE_ASSOCIATION title, or an empty string when there is no domain, and
	 * CREATE_ADVANCED falls through to the create title.
	 */
	public static class DomainDialogParameter {
		private DomainDialogMode mode;
		private Domain domain;

		public DomainDialogParameter(DomainDialogMode mode, Domain domain) {
			this.mode=mode;
			this.domain=domain;
		}

		public String getTitle(){
			switch (mode) {
			case MANAGE_ASSOCIATION:
				return BundleManager.getInstance().getMessage(Resource.titles, "MANAGE_ASSOCIATIOM_DOMAIN", domain!=null?domain.getName():"");
			case CREATE_SIMPLE:
				return Constants.TITLE_DOMAIN_CREATE;
			case EDIT:
				return Constants.TITLE_DOMAIN_UPDATE;
			default:
				return Constants.TITLE_DOMAIN_CREATE;
			}

		}

		public DomainDialogMode getMode() {
			return mode;
		}


		public Domain getDomain() {
			return domain;
		}
	}

	/**
	 * Asks the panel at logical tab whether items chosen on sourceTab conflict with its own
	 * selection; both indexes become real slots, and null comes back when that slot is not a
	 * DomainAssociationTabPanel.
	 */
	public ActionReasons.ReasonWithArgs isSelectedContradictsOtherTabSelection(
			Collection<String> selectedItems, int sourceTab, int tab) {
		TabPanel panel = tabPanels[getRealTabIndex(tab)].getTabPanel();
		if (panel instanceof DomainAssociationTabPanel){
			return ((DomainAssociationTabPanel) panel).validateContradiction(selectedItems, getRealTabIndex(sourceTab));
		}
		return null;
	}

	/**
	 * Nothing runs unless confirm accepts the warnings. For a managed domain in EDIT or
	 * MANAGE_ASSOCIATION the user must confirm again, and declining closes the dialog without
	 * sending commands.
	 */
	@Override
	protected void doUpdate(boolean closeAfterUpdate) {

		if (!confirm()){
			return;
		}
		if (getMode().equals(DomainDialogMode.CREATE_SIMPLE) || DomainDialogMode.CREATE_ADVANCED.equals(getMode())){
			doCreateDomain();
		}
		else{// EDIT or MANAGE_ASSOCIATION
			if (isManaged){
				String
				message = BundleManager.getInstance().getMessage(Resource.messages, "DOMAIN_MANAGED_EDIT",nameOriginal);
				if (MessageDialogs.confirmMessage(message, nameOriginal, new String[]{Constants.YES, Constants.NO})){
					doUpdateDomain();
				}
				else{
					doClose();
				}
			}
			else{
				doUpdateDomain();
			}


		}
	}

	/**
	 * Exactly one warning gets a simple confirm; two or more go to a summary dialog whose
	 * isConfirmed decides; none proceeds. CREATE_ADVANCED always puts the minimum-resources
	 * message first, so one pool warning there makes two and opens the summary dialog.
	 */
	private boolean confirm() {
		List<String> warnings = new LinkedList<>();
		if (DomainDialogMode.CREATE_SIMPLE.equals(getMode()) || DomainDialogMode.EDIT.equals(getMode()) || DomainDialogMode.CREATE_ADVANCED.equals(getMode())) {
			{
				String mssage = getLdapIdConfirmationMessage();
				if (mssage != null) {
					warnings.add(mssage);
				}
			}
			{
				String message = getSsdConfirmationMessage();
				if (message != null) {
					warnings.add(message);
				}
			}
		}
		if (DomainDialogMode.MANAGE_ASSOCIATION.equals(getMode()) || DomainDialogMode.CREATE_ADVANCED.equals(getMode())) {
			warnings.addAll(getDomainUsersTabPanel().getWarnings());
			warnings.addAll(getDomainUserGroupsTabPanel().getWarnings());
			warnings.addAll(getDomainHostsTabPanel().getWarnings());
			warnings.addAll(getDomainClustersTabPanel().getWarnings());
			warnings.addAll(getDomainTargetsTabPanel().getWarnings());
			warnings.addAll(getDomainPoolsTabPanel().getWarnings());
		}
		if (DomainDialogMode.CREATE_ADVANCED.equals(getMode())) {
			warnings.add(0, BundleManager.getInstance().getMessage(Resource.messages, "DOMAIN_WITH_MINIMUM_RESOURCES"));
		}
		if (warnings.size() == 1){
			String message = warnings.get(0);
			return MessageDialogs.confirmMessage(message, titleForGeneratedDialogs);
		}
		else if (!Util.isEmpty(warnings)){
			String subTitle = BundleManager.getInstance().getMessage(Resource.messages, "REVIEW_WARNINGS");
			CreateDomainSummaryDialog newPoolDialog = new CreateDomainSummaryDialog(subTitle, warnings, titleForGeneratedDialogs, false);
			newPoolDialog.setVisible(true);
			return newPoolDialog.isConfirmed();
		}
		return true;
	}

	/**
	 * In EDIT the property update is queued before the rename, and both address the domain by
	 * nameOriginal, so the update still finds the domain under its old name. In MANAGE_ASSOCIATION
	 * every removal is queued before any addition, and hosts, clusters and targets are detached in
	 * the reverse of their attach order.
	 */
	private void doUpdateDomain() {
		ArrayList<SubAtomicCommandData> updateCommands= new ArrayList<>();
		SystemState system=null;
		if (DomainDialogMode.EDIT.equals(getMode())){

			DomainCapacityTabPanel domainCapacityTabPanel = getDomainCapacityTabPanel();

			String domainNameNew = domainCapacityTabPanel.getDomainName();
			system = domainCapacityTabPanel.getSystem();

			getUpdateCommand(updateCommands);

			getRenameCommands( updateCommands, system, domainNameNew);
		}
		if (DomainDialogMode.MANAGE_ASSOCIATION.equals(getMode())){
			system = domain.getOwnerSystemState();

			getRemoveObjectCommands(nameOriginal, system, updateCommands, DOMAIN_REMOVE_USER, USER_ATT, getUsersToRemove(), "DOMAIN_DETACH_USER");

			getDetachObjectCommands(nameOriginal, system, updateCommands, USER_GROUP_TYPE, getUserGroupsToRemove(),"DOMAIN_DETACH_USER_GROUP");
			getDeleteUserGroupCommands(nameOriginal, system, updateCommands, USER_GROUP_TYPE, getUserGroupsToDelete(),"DOMAIN_DELETE_USER_GROUP");

			getRemovePoolCommands(nameOriginal, updateCommands, system, getPoolsToRemove());
			getDetachObjectCommands(nameOriginal, system, updateCommands, TARGET_TYPE, getTargetsToRemove(),"DOMAIN_DETACH_TARGET");
			getDetachObjectCommands(nameOriginal, system, updateCommands, CLUSTER_TYPE, getClustersToRemove(),"DOMAIN_DETACH_CLUSTER");
			getDetachObjectCommands(nameOriginal, system, updateCommands, HOST_TYPE, getHostsToRemove(),"DOMAIN_DETACH_HOST");
			getAttachObjectCommands(nameOriginal, system, updateCommands, HOST_TYPE, getHostsToAdd(), "DOMAIN_ATTACH_HOST");
			getAttachObjectCommands(nameOriginal, system, updateCommands, CLUSTER_TYPE, getClustersToAdd(), "DOMAIN_ATTACH_CLUSTER");
			getAttachObjectCommands(nameOriginal, system, updateCommands, TARGET_TYPE, getTargetsToAdd(), "DOMAIN_ATTACH_TARGET");
			getAddPoolCommands(nameOriginal, system, getPoolsToAdd(), updateCommands);
			getMovePoolCommands(nameOriginal, system, getPoolsToMove(), updateCommands);
			getAttachObjectCommands(nameOriginal, system, updateCommands, USER_GROUP_TYPE, getUserGroupsToAdd(), "DOMAIN_ATTACH_USER_GROUP");
			getAddObjectCommands(nameOriginal, system, updateCommands, DOMAIN_ADD_USER, USER_ATT, getUsersToAdd(),"DOMAIN_ATTACH_USER");

		}

		ArrayList<SingleCommandChangingData> domains = new ArrayList<>();
		// Describes the whole batch under the original name; an empty command list closes the
		// dialog without calling the runner.
		domains.add(new SingleCommandChangingData(system,nameOriginal, "DOMAIN_UPDATE", new Object[] {nameOriginal}));
		if(!Util.isEmpty(updateCommands)){
			runMultipleCommand(domains,updateCommands);
		}
		else{
			doClose();
		}
	}

	/**
	 * Queues one domain_remove_pool command per pool name, each keyed to the given domain.
	 */
	public static void getRemovePoolCommands(String domain, ArrayList<SubAtomicCommandData> updateCommands, SystemState system, Collection<String> pools) {
		getRemoveObjectCommands(domain, system, updateCommands, DOMAIN_REMOVE_POOL, POOL_ATT, pools, "DOMAIN_DETACH_POOL");
	}


	/**
	 * Records whether the name changed so doneMultiCommand knows to read the last result; renaming
	 * "a" to "b" queues domain_rename new_name=<quoted b> with domain=a supplied as its object.
	 */
	private void getRenameCommands(ArrayList<SubAtomicCommandData> updateCommands, SystemState system, String domainNameNew) {
		isUpdateRequiresRename=!domainNameNew.equals(nameOriginal);
		if (isUpdateRequiresRename){
			String renameCommand = DOMAIN_RENAME + "new_name=" + StorageUtil.addQuoteToName(domainNameNew);
			ArrayList<SingleCommandChangingData> domains = new ArrayList<>();
			domains.add(new SingleCommandChangingData(system, nameOriginal, "DOMAIN_RENAME", new Object[] {domainNameNew,nameOriginal}));
			SubAtomicCommandData updateCommand = new SubAtomicCommandData(renameCommand, DOMAIN_NAME_ATT, domains, null, null,DOMAIN_CREATE);
			updateCommands.add(updateCommand);
		}
	}




	/**
	 * Appends only changed attributes, so when nothing changed the command still equals
	 * DOMAIN_UPDATE and nothing is queued. Changing only hard capacity from 1000 to 2000 gives
	 * 'domain_update  hard_capacity=' followed by the quoted 2000, the two spaces coming from
	 * DOMAIN_UPDATE and HARD_ATT.
	 */
	private void getUpdateCommand(ArrayList<SubAtomicCommandData> updateCommands) {
		DomainCapacityTabPanel domainCapacityTabPanel = getDomainCapacityTabPanel();

		String hardCapacityNew = domainCapacityTabPanel.getDomainHardCapacity();
		String softCapacityNew = domainCapacityTabPanel.getDomainSoftCapacity();

		DomainLimitsTabPanel domainLimitsTabPanel = getDomainLimitsTabPanel();

		String maxPoolsNew = 		domainLimitsTabPanel.getMaxPools();
		String maxVolumesNew = 		domainLimitsTabPanel.getMaxVolumes();
		String maxCgsNew= 			domainLimitsTabPanel.getMaxCgs();
		String maxMirrorNew = 		domainLimitsTabPanel.getMaxMirror();
		String maxDmsNew = 			domainLimitsTabPanel.getMaxDms();
		String ldapIdNew = 			domainLimitsTabPanel.getLdapId();
		String allowSsdCachingNew=  domainLimitsTabPanel.getAllowSsdCaching();
		StringBuilder fullCommand=new StringBuilder(DOMAIN_UPDATE);
		addAttribueToUpdateCommandIfChanged(fullCommand,HARD_ATT,hardCapacityNew,hardCapacityOriginal);
		addAttribueToUpdateCommandIfChanged(fullCommand,SOFT_ATT,softCapacityNew,softCapacityOriginal);
		addAttribueToUpdateCommandIfChanged(fullCommand,MAX_POOLS_ATT,maxPoolsNew,maxPoolsOriginal);
		addAttribueToUpdateCommandIfChanged(fullCommand,MAX_VOLUMES_ATT,maxVolumesNew,maxVolumesOriginal);
		addAttribueToUpdateCommandIfChanged(fullCommand,MAX_CGS_ATT,maxCgsNew,maxCgsOriginal);
		addAttribueToUpdateCommandIfChanged(fullCommand,MAX_MIRRORS_ATT,maxMirrorNew,maxMirrorOriginal);
		addAttribueToUpdateCommandIfChanged(fullCommand,MAX_DMS_ATT,maxDmsNew,maxDmsOriginal);
		addAttribueToUpdateCommandIfChanged(fullCommand,DN_ATT,ldapIdNew,ldapIdOriginal);
		addAttribueToUpdateCommandIfChanged(fullCommand,SSD_ALLOWED_ATT,allowSsdCachingNew,allowSsdCachingOriginal?"yes":"no");


		this.isUpdateRequiresProperties=!fullCommand.toString().equals(DOMAIN_UPDATE);
		if (isUpdateRequiresProperties) {
			SystemState system = domainCapacityTabPanel.getSystem();
			// Clears the system's list of new object ids before the batch runs; doCreateDomain
			// does the same.
			system.getNewObjectsObjectIDs().clear();
			ArrayList<SingleCommandChangingData> domains = new ArrayList<>();
			domains.add(new SingleCommandChangingData(system, nameOriginal, "DOMAIN_UPDATE", new Object[] {nameOriginal}));
			SubAtomicCommandData updateCommand = new SubAtomicCommandData(fullCommand.toString(), DOMAIN_NAME_ATT, domains, null, null,DOMAIN_CREATE);
			updateCommands.add(updateCommand);
		}
	}

	/**
	 * Comparison is plain string equality, so "1000" against "1000.0" counts as changed. newValue
	 * must not be null; a null oldValue counts as changed.
	 */
	private void addAttribueToUpdateCommandIfChanged(StringBuilder fullCommand, String attribute, String newValue, String oldValue) {
		if (!newValue.equals(oldValue)) {

			fullCommand.append(attribute).append(StorageUtil.addQuoteToName(newValue));
		}
	}

	/**
	 * The create command is queued first, so doneMultiCommand's first result is its result. Values
	 * are appended unquoted except the LDAP id, which is added only when non-empty; association
	 * commands follow for EDIT or CREATE_ADVANCED mode.
	 */
	void doCreateDomain() {
		DomainCapacityTabPanel domainCapacityTabPanel = getDomainCapacityTabPanel();
		String domainName = domainCapacityTabPanel.getDomainName();

		String hardCapacity = getInitialValue(domainCapacityTabPanel.getDomainHardCapacity());
		String softCapacity = getInitialValue(domainCapacityTabPanel.getDomainSoftCapacity());
		DomainLimitsTabPanel domainLimitsTabPanel = getDomainLimitsTabPanel();
		String maxPools = getInitialValue(domainLimitsTabPanel.getMaxPools());
		String maxVolumes = getInitialValue(domainLimitsTabPanel.getMaxVolumes());
		String maxCgs= getInitialValue(domainLimitsTabPanel.getMaxCgs());
		String maxMirror = getInitialValue(domainLimitsTabPanel.getMaxMirror());
		String maxDms = getInitialValue(domainLimitsTabPanel.getMaxDms());
		String ldapId = domainLimitsTabPanel.getLdapId();
		String allowSsdCaching=domainLimitsTabPanel.getAllowSsdCaching();
		String fullCommand =
		DOMAIN_CREATE +
		HARD_ATT + hardCapacity +
		SOFT_ATT + softCapacity +
		MAX_POOLS_ATT + maxPools +
		MAX_VOLUMES_ATT + maxVolumes +
		MAX_CGS_ATT + maxCgs +
		MAX_MIRRORS_ATT + maxMirror +
		MAX_DMS_ATT + maxDms +
		(!Util.isEmpty(ldapId)?DN_ATT + StorageUtil.addQuoteToName(ldapId):"")+
		SSD_ALLOWED_ATT + allowSsdCaching;
		SystemState system = domainCapacityTabPanel.getSystem();
		system.getNewObjectsObjectIDs().clear();
		ArrayList<SingleCommandChangingData> domains = new ArrayList<>();
		domains.add(new SingleCommandChangingData(system,domainName, "DOMAIN_CREATE", new Object[] {domainName}));
		ArrayList<SubAtomicCommandData> createCommands= new ArrayList<>();
		SubAtomicCommandData createCommand = new SubAtomicCommandData(fullCommand,DOMAIN_NAME_ATT,domains,null,null,DOMAIN_CREATE);
		createCommands.add(createCommand);

		if (DomainDialogMode.EDIT.equals(getMode())||( DomainDialogMode.CREATE_ADVANCED.equals(getMode()))){


			getAttachObjectCommands(domainName, system, createCommands, HOST_TYPE, getHostsToAdd(), "DOMAIN_ATTACH_HOST");
			getAttachObjectCommands(domainName, system, createCommands, CLUSTER_TYPE, getClustersToAdd(), "DOMAIN_ATTACH_CLUSTER");
			getAttachObjectCommands(domainName, system, createCommands, TARGET_TYPE, getTargetsToAdd(), "DOMAIN_ATTACH_TARGET");
			getAddPoolCommands(domainName, system, getPoolsToAdd(), createCommands);
			getMovePoolCommands(domainName, system, getPoolsToMove(), createCommands);
			getAttachObjectCommands(domainName, system, createCommands, USER_GROUP_TYPE, getUserGroupsToAdd(), "DOMAIN_ATTACH_USER_GROUP");
			getAddObjectCommands(domainName, system, createCommands, DOMAIN_ADD_USER, USER_ATT, getUsersToAdd(),"DOMAIN_ATTACH_USER");
		}
		runMultipleCommand(domains, createCommands);
	}



	// advanced creation starts with zero resources
	private String getInitialValue(String value) {
		// Every numeric value passed in becomes "0" in CREATE_ADVANCED, whatever the panel shows;
		// other modes keep the panel value.
		if (DomainDialogMode.CREATE_ADVANCED.equals(getMode())){
			return "0";
		}
		return value;
	}

	/**
	 * Public entry for queuing pool moves into the named domain, one command per pool.
	 */
	public static void getMovePoolCommands(String domainName, SystemState system, Collection<Pool> pools, ArrayList<SubAtomicCommandData> createCommands) {
		getMovePoolCommands(domainName, system, createCommands, DOMAIN_MOVE_POOL, POOL_ATT, pools, "DOMAIN_ATTACH_POOL");
	}

	/**
	 * Public entry for queuing domain_add_pool commands, one per pool name.
	 */
	public static void getAddPoolCommands(String domainName, SystemState system, Collection<String> pools, ArrayList<SubAtomicCommandData> createCommands) {
		getAddObjectCommands(domainName, system, createCommands, DOMAIN_ADD_POOL, POOL_ATT, pools, "DOMAIN_ATTACH_POOL");
	}

	/**
	 * Passed to each CreateDomainProgressHandler; doneMultiCommand shows whatever it holds after a
	 * batch.
	 */
	public List<String> errors = new LinkedList<>();
	private Object initLock;
	/**
	 * Pools requested before loading finished; setInitFinished hands them to the pools tab once
	 * every tab is ready.
	 */
	private List preselectedPools;

	/**
	 * Runs the queued commands through MultipleCommandsUtil with a handler that knows whether this
	 * is a creation; completion comes back through doneMultiCommand.
	 */
	public void runMultipleCommand(
			ArrayList<SingleCommandChangingData> domains,
			ArrayList<SubAtomicCommandData> commands){
		CreateDomainProgressHandler handler = new CreateDomainProgressHandler(errors, commands,  this, domains,isCreate());
		MultipleCommandsUtil.runMultipleCommandWithLogics(handler);
	}

	/**
	 * Checks only a non-empty LDAP id that is new or differs from the original, then scans every
	 * domain of the system, skipping this domain itself when editing. Editing "d1" to id "x" while
	 * "d2" already has "x" returns the duplicate message naming d2.
	 */
	private String getLdapIdConfirmationMessage() {
		DomainLimitsTabPanel domainLimitsTabPanel = getDomainLimitsTabPanel();
		String ldapId = domainLimitsTabPanel.getLdapId();
		boolean isLdapIdChanged = !Util.isEmpty(ldapId) && (isCreate() || !ldapId.equals(ldapIdOriginal));
		if (isLdapIdChanged) {
			for (XIVAbstractObject domainObj : ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectsManager.ObjectType.DOMAIN)) {
				Domain domain = (Domain) domainObj;
				if ((!isCreate() && domain.getName().equals(nameOriginal)) ||
						(!domain.getDn().equals(ldapId))) {
					continue;
				}
				return XIVProperties.getInstance().getMessageProperty("DOMAIN_DUPLICATE_LDAP_ID", domain.getName());
			}
		}
		return null;
	}

	/**
	 * Warns only when editing, when caching is now off and the original value differs from false,
	 * and when the domain has at least one used volume.
	 */
	private String getSsdConfirmationMessage() {
		DomainLimitsTabPanel domainLimitsTabPanel = getDomainLimitsTabPanel();
		Boolean ssdEnabled = domainLimitsTabPanel.getAllowSsdCaching().equals("yes");
		boolean isAllowSsdChanged = !ssdEnabled && (!isCreate() && !ssdEnabled.equals(allowSsdCachingOriginal));
		if (isAllowSsdChanged && domain!=null && domain.getUsedVolumes().intValue()>0) {
			return XIVProperties.getInstance().getMessageProperty("DOMAIN_SSD_DISABLED");
		}
		return null;
	}


	/**
	 * Builds 'domain_attach_object type=<type> domain=<quoted domain>' and queues one copy per
	 * object name, each passed through ' name='.
	 */
	private void getAttachObjectCommands(String domainName, SystemState system, ArrayList<SubAtomicCommandData> commands, String objectType, Collection<String> objectsToAdd, String msgKey) {
		String attachCommand = DOMAIN_ATTACH_OBJECT + " type=" + objectType + DOMAIN_NAME_ATT + StorageUtil.addQuoteToName(domainName);
		addMultiComamndToList(domainName, system, commands, NAME_ATT, objectsToAdd, msgKey, attachCommand);
	}

	/**
	 * Mirrors the attach builder with domain_detach_object.
	 */
	private void getDetachObjectCommands(String domainName, SystemState system, ArrayList<SubAtomicCommandData> commands, String objectType, Collection<String> objectsToRemove, String msgKey) {
		String detachCommand = DOMAIN_DETACH_OBJECT + " type=" + objectType + DOMAIN_NAME_ATT + StorageUtil.addQuoteToName(domainName);
		addMultiComamndToList(domainName, system, commands, NAME_ATT, objectsToRemove, msgKey, detachCommand);
	}

	/**
	 * Queues one 'user_group_delete ' command per group with the object given through
	 * 'user_group='; domainName only fills the message arguments.
	 */
	private void getDeleteUserGroupCommands(String domainName, SystemState system, ArrayList<SubAtomicCommandData> commands, String objectType, Collection<String> objectsToRemove,
			String msgKey) {
		String deleteCommand = "user_group_delete ";
		addMultiComamndToList(domainName, system, commands, "user_group=", objectsToRemove, msgKey, deleteCommand);
	}

	/**
	 * Builds '<command> domain=<quoted domain>' and queues one copy per object, each given through
	 * objectAtt.
	 */
	public static void getAddObjectCommands(String domainName, SystemState system, ArrayList<SubAtomicCommandData> createCommands, String command, String objectAtt, Collection<String> objectsToAdd,
			String msgKey) {
		String addCommand = command+DOMAIN_NAME_ATT + StorageUtil.addQuoteToName(domainName);
		addMultiComamndToList(domainName, system, createCommands, objectAtt, objectsToAdd, msgKey, addCommand);
	}

	/**
	 * Builds '<command>dst_domain=<quoted domain>'; each pool's own source domain is added per
	 * pool.
	 */
	private static void getMovePoolCommands(String domainName, SystemState system, ArrayList<SubAtomicCommandData> createCommands, String command, String objectAtt, Collection<Pool> poolsToMove,
			String msgKey) {
		String addCommand = command + "dst_domain=" + StorageUtil.addQuoteToName(domainName);
		addMoveMultiComamndToList(domainName, system, createCommands, objectAtt, poolsToMove, msgKey, addCommand);
	}

	/**
	 * One command per pool because each pool carries its own src_domain, taken from
	 * pool.getDomain(); the message arguments are the pool name and target domain.
	 */
	private static void addMoveMultiComamndToList(String domainName, SystemState system, ArrayList<SubAtomicCommandData> createCommands, String objectAtt,
			Collection<Pool> objectsToMove, String msgKey, String moveCommand) {
		for (Pool pool: objectsToMove){
			ArrayList<SingleCommandChangingData> objects = new ArrayList<>();
			objects.add(new SingleCommandChangingData(system,pool.getName(), msgKey, new Object[] {pool.getName(),domainName}));
			SubAtomicCommandData commandData = new SubAtomicCommandData(moveCommand+" src_domain="+StorageUtil.addQuoteToName(pool.getDomain())+" ",objectAtt,objects,null,null,DOMAIN_CREATE);
			createCommands.add(commandData);
		}
	}

	/**
	 * Adds one SubAtomicCommandData per object, all with the same command prefix and each with a
	 * single SingleCommandChangingData naming that object; an empty collection adds nothing.
	 */
	private static void addMultiComamndToList(String domainName, SystemState system, ArrayList<SubAtomicCommandData> createCommands, String objectAtt, Collection<String> objectsToAdd, String msgKey, String addCommand) {
		for (String objectToAdd: objectsToAdd){
			ArrayList<SingleCommandChangingData> objects = new ArrayList<>();
			objects.add(new SingleCommandChangingData(system,objectToAdd, msgKey, new Object[] {objectToAdd,domainName}));
			SubAtomicCommandData commandData = new SubAtomicCommandData(addCommand,objectAtt,objects,null,null,DOMAIN_CREATE);
			createCommands.add(commandData);
		}
	}

	/**
	 * Builds '<command> domain=<quoted domain>' and queues one copy per object.
	 */
	private static void getRemoveObjectCommands(String domainName, SystemState system, ArrayList<SubAtomicCommandData> commands, String command, String objectAtt, Collection<String> objectsToRemove,String msgKey) {
		String removeCommand = command + DOMAIN_NAME_ATT + StorageUtil.addQuoteToName(domainName);
		addMultiComamndToList(domainName, system, commands, objectAtt, objectsToRemove, msgKey, removeCommand);
	}

	private Collection<String> getUsersToAdd() {
		return getDomainUsersTabPanel().getObjectsToAdd();
	}

	public DomainUserAssociationDialog.UserAssociationData getUserAssociationData(String userName) {
		return getDomainUsersTabPanel().getUserAssociationData(userName);
	}

	public Collection<String> getUserGroupsToAdd() {
		return getDomainUserGroupsTabPanel().getObjectsToAdd();
	}

	private Collection<String> getPoolsToAdd() {
		return getDomainPoolsTabPanel().getObjectsToAdd();
	}

	private Collection<Pool> getPoolsToMove() {
		return getDomainPoolsTabPanel().getPoolsToMove();
	}

	private Collection<String> getHostsToAdd() {
		return getDomainHostsTabPanel().getObjectsToAdd();
	}

	private Collection<String> getTargetsToAdd() {
		return getDomainTargetsTabPanel().getObjectsToAdd();
	}

	private Collection<String> getClustersToAdd() {
		return getDomainClustersTabPanel().getObjectsToAdd();
	}

	private Collection<String> getUsersToRemove() {
		return getDomainUsersTabPanel().getObjectsToRemove();
	}


	/**
	 * Together with getUserGroupsToDelete, splits the panel's removal list: groups in exactly one
	 * domain with no unseen domains are left out here and deleted instead. initUserGroupProperties
	 * must already have run, and each group needs association data.
	 */
	private Collection<String> getUserGroupsToRemove() {
		Collection<String> userGroupsToRemove = getDomainUserGroupsTabPanel().getObjectsToRemove();
		Iterator<String> ugIt = userGroupsToRemove.iterator();
		while (ugIt.hasNext()) {
			String userGroup = ugIt.next();
			ObjectAssociationData userGroupAssociationData = getUserGroupProperties().getUserGroupAssociationData(userGroup);
			if (!userGroupAssociationData.hasUnseenDomains() && userGroupAssociationData.isInSingleDomain()) {// such groups are deleted instead of detached
				ugIt.remove();
			}
		}
		return userGroupsToRemove;
	}

	/**
	 * Keeps only groups in exactly one domain with no unseen domains, the ones left out by
	 * getUserGroupsToRemove.
	 */
	private Collection<String> getUserGroupsToDelete() {
		Collection<String> userGroupsToRemove = getDomainUserGroupsTabPanel().getObjectsToRemove();
		Iterator<String> ugIt = userGroupsToRemove.iterator();
		while (ugIt.hasNext()) {
			String userGroup = ugIt.next();
			ObjectAssociationData userGroupAssociationData = getUserGroupProperties().getUserGroupAssociationData(userGroup);
			if (!userGroupAssociationData.hasUnseenDomains() && userGroupAssociationData.isInSingleDomain()) {
				continue;
			}
			ugIt.remove();
		}
		return userGroupsToRemove;
	}

	private Collection<String> getPoolsToRemove() {
		return getDomainPoolsTabPanel().getObjectsToRemove();
	}

	private Collection<String> getHostsToRemove() {
		return getDomainHostsTabPanel().getObjectsToRemove();
	}
	private Collection<String> getTargetsToRemove() {
		return getDomainTargetsTabPanel().getObjectsToRemove();
	}
	private Collection<String> getClustersToRemove() {
		return getDomainClustersTabPanel().getObjectsToRemove();
	}

	/**
	 * Uses the selected index directly as the slot, since the tab pane and the array share real
	 * indexes.
	 */
	public TabPanel getSelectedTab(){
		TabPanels[] tabs = getTabPanels();
		return tabs[tabPane.getSelectedIndex()].getTabPanel();
	}

	@Override
	protected void doAdditionalActionsAfterTabSelected(Object object) {
		super.doAdditionalActionsAfterTabSelected(object);

		// Selecting the pools tab, at slot 5 or 7 depending on mode, calls manageAdjustment on its
		// panel.
		if (tabPane.getSelectedIndex() == getRealTabIndex(TAB_DOMAIN_POOLS)){
			DomainPoolAssociationTabPanel poolTabPanel = (DomainPoolAssociationTabPanel) tabPanels[getRealTabIndex(TAB_DOMAIN_POOLS)].getTabPanel();
			poolTabPanel.manageAdjustment();
		}
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		
		return getJButtonClose();
	}

	

	/**
	 * A non-empty reason disables create and makes cancel the default button; an empty or null
	 * reason enables create again.
	 */
	public void handleUpdateButtonState(String translatedReasonTooltip) {


		if (!Util.isEmpty(translatedReasonTooltip)){
			getJButtonCreate().setEnabled(false);
			setDefaultButton(getJButtonCancel());
			getJButtonCreate().setSelected(false);
		}
		else{
			getJButtonCreate().setEnabled(true);
			setDefaultButton(getJButtonCreate());
			getJButtonCancel().setSelected(false);
		}

	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		
		if (jPanelButtons == null){
			jPanelButtons = new ButtonsBar(3);
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	@Override
	public JButton getConfirmButton() {
		
		return getJButtonCreate();
	}

	public SystemState getSystem(){
		return getDomainCapacityTabPanel().getSystem();
	}


	/**
	 * Only CREATE_SIMPLE shows the create label; CREATE_ADVANCED, EDIT and MANAGE_ASSOCIATION show
	 * the update label.
	 */
	@Override
	protected String getUpdateButtonText() {
		return dialogParams!= null && !dialogParams.getMode().equals(DomainDialogMode.CREATE_SIMPLE)?Constants.UPDATE_BUTTON:Constants.CREATE_BUTTON;
	}


	/**
	 * Outside MANAGE_ASSOCIATION returns the panel in slot 0, or null while that slot is empty; in
	 * MANAGE_ASSOCIATION returns the hidden capacityPanel.
	 */
	private DomainCapacityTabPanel getDomainCapacityTabPanel() {
		if (!getMode().equals(DomainDialogMode.MANAGE_ASSOCIATION)){
			if (tabPanels[TAB_DOMAIN_CAPACITY] !=null){
				return (DomainCapacityTabPanel) tabPanels[TAB_DOMAIN_CAPACITY].getTabPanel();
			}
			return null;
		}
		else{
			return capacityPanel;
		}
	}

	/**
	 * Skipped when no limits panel exists yet.
	 */
	public void updateLimits(double ratio){
		if (getDomainLimitsTabPanel() != null){
			getDomainLimitsTabPanel().updateMaxs(ratio);
		}
	}


	/**
	 * Result of a space check: SIZE when capacity fails, OBJECTS when limits fail, BOTH when both
	 * fail.
	 */
	public enum DomainResourceProblem{
		OK,
		SIZE,
		OBJECTS,
		BOTH
	}

	/**
	 * Checks the pool against the domain's capacity and its object limits separately, then
	 * combines them.
	 */
	public DomainResourceProblem isThereEnoughSpaceForAssociation(AssociatePoolsDialog.PoolProperties poolProperties) {
		boolean capacityOk = getDomainCapacityTabPanel().isFreeSpaceAvailable(poolProperties);
		boolean limitsOk = getDomainLimitsTabPanel().isFreeSpaceAvailable(poolProperties);

		return getDomainResourceProblem(capacityOk, limitsOk);
	}

	/**
	 * Capacity failure alone gives SIZE, limits failure alone gives OBJECTS.
	 */
	private DomainResourceProblem getDomainResourceProblem(boolean capacityOk, boolean limitsOk) {
		if (!capacityOk && !limitsOk){
			return DomainResourceProblem.BOTH;
		}
		else if (!capacityOk) return DomainResourceProblem.SIZE;
		else if (!limitsOk) return DomainResourceProblem.OBJECTS;
		else return DomainResourceProblem.OK;
	}

	/**
	 * CREATE_ADVANCED always reports OK because the new domain starts at zero resources; otherwise
	 * the pool is checked against system-level free space and resources.
	 */
	public DomainResourceProblem isThereEnoughSpaceForRemoval(AssociatePoolsDialog.PoolProperties poolProperties) {
		if (getMode().equals(DomainDialogMode.CREATE_ADVANCED)){
			return DomainResourceProblem.OK;
		}
		boolean capacityOk = getDomainCapacityTabPanel().isFreeSpaceAvailiableSystem(poolProperties);
		boolean limitsOk = getDomainLimitsTabPanel().isFreeResourcesAvailiableSystem(poolProperties);
		return getDomainResourceProblem(capacityOk, limitsOk);
	}



	/**
	 * Same rule as getDomainCapacityTabPanel, using slot 1 and the hidden limitsPanel.
	 */
	private DomainLimitsTabPanel getDomainLimitsTabPanel() {
		if (!getMode().equals(DomainDialogMode.MANAGE_ASSOCIATION)){
			return tabPanels[TAB_DOMAIN_PROPERTIES]==null?null:( DomainLimitsTabPanel)tabPanels[TAB_DOMAIN_PROPERTIES].getTabPanel();
		}
		else{
			return limitsPanel;
		}
	}


	/**
	 * These association getters are valid only in MANAGE_ASSOCIATION and CREATE_ADVANCED; in other
	 * modes the array has just two slots.
	 */
	private DomainAssociationTabPanel getDomainHostsTabPanel() {
		return (DomainAssociationTabPanel)tabPanels[getRealTabIndex(TAB_DOMAIN_HOSTS)].getTabPanel();
	}

	private DomainAssociationTabPanel getDomainClustersTabPanel() {
		return (DomainAssociationTabPanel)tabPanels[getRealTabIndex(TAB_DOMAIN_CLUSTERS)].getTabPanel();
	}

	private DomainAssociationTabPanel getDomainTargetsTabPanel() {
		return (DomainAssociationTabPanel)tabPanels[getRealTabIndex(TAB_DOMAIN_TARGETS)].getTabPanel();
	}

	private DomainUserAssociationTabPanel getDomainUsersTabPanel() {
		return (DomainUserAssociationTabPanel)tabPanels[getRealTabIndex(TAB_DOMAIN_USERS)].getTabPanel();
	}

	private DomainAssociationTabPanel getDomainUserGroupsTabPanel() {
		return (DomainAssociationTabPanel)tabPanels[getRealTabIndex(TAB_DOMAIN_USER_GROUPS)].getTabPanel();
	}


	private DomainPoolAssociationTabPanel getDomainPoolsTabPanel() {
		return (DomainPoolAssociationTabPanel)tabPanels[getRealTabIndex(TAB_DOMAIN_POOLS)].getTabPanel();
	}

	@Override
	public void handleHotKeys(int key) {
		super.handleHotKeys(key);
	}

	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		// While association tabs are loading this returns a non-null result, so checkValidity is
		// false. In MANAGE_ASSOCIATION slots 0 and 1 hold association tabs, so the second branch
		// still runs and checks the hidden panels; null from both panels means valid.
		if (!isAllTabsFinishedInitializing() && (getMode().equals(DomainDialogMode.CREATE_ADVANCED) || getMode().equals(DomainDialogMode.MANAGE_ASSOCIATION)) ){
			return new ValidityCheckResult(true);
		}
		else if ((tabPanels[TAB_DOMAIN_PROPERTIES] != null) && (tabPanels[TAB_DOMAIN_CAPACITY] !=null)){
			ValidityCheckResult result = getDomainCapacityTabPanel().checkValidityForConfirmButton();
			if (result != null){
				return result;
			}
			return getDomainLimitsTabPanel().checkValidityForConfirmButton();
		}

		return null;
	}

	@Override
	protected boolean checkValidity() {
		return checkValidityForConfirmButton()==null;
	}

	/**
	 * Notifies the changes poller first. In creation modes the first result decides: success
	 * stores the new domain id, sets isSuccess and closes, failure keeps the dialog open. For
	 * updates the first result belongs to the property update and the last to the rename, so an
	 * applied update with a failed rename keeps the old name but still closes.
	 */
	@Override
	public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results) {
		SystemState[] system = new SystemState[] {getSystem()};
		ConsolidatedChangesPoller.getInstance().notifyChangesGetNeeded(system);

		ScriptCommandResultObject result= results.get(0);
		if (isCreate()){
			if (result.isSuccessful()){
				if (!result.getObjectId().isEmpty()){
					domainUid = result.getObjectId().get(0);
					getSystem().addNewObjectsIDs(ObjectsManager.ObjectType.DOMAIN, domainUid, null);
				}
				isSuccess=true;

				doClose();
			}
			else{
				isSuccess=false;
			}
		}
		else{
			ScriptCommandResultObject lastResult = results.get(results.size()-1);
			boolean isUpdateSucceded=!isUpdateRequiresProperties || result.isSuccessful();
			boolean isRenameSucceded=!isUpdateRequiresRename || lastResult.isSuccessful();
			updateOriginalsFromDialog(isUpdateSucceded,isRenameSucceded);
			isUpdateRequiresProperties = false;
			isUpdateRequiresRename=false;
			if (isUpdateSucceded){
				doClose();
			}
		}
		// One error is shown as a plain message. Several are shown in a summary dialog, and
		// outside creation the list is then cleared.
		if (!Util.isEmpty(errors)){
			if (errors.size() == 1){
				MessageDialogs.showMessage(errors.get(0), titleForGeneratedDialogs);
			}
			else{
				CreateDomainSummaryDialog summaryDialog = new CreateDomainSummaryDialog(errors, titleForGeneratedDialogs);
				summaryDialog.setVisible(true);
				if (!isCreate()){
					errors.clear();
				}
			}
		}
	}

	/**
	 * Only logs the exception.
	 */
	@Override
	public void handleMultiCommandError(Exception e) {
		log.error(e.getMessage(),e);
	}

	public void setNoSpace(boolean noFreeSpace){
		this.noFreeSpace = noFreeSpace;
		updateTabsEnabled();
	}

	/**
	 * Acts only in the two association modes once tabs exist. The users tab takes the first
	 * applicable tooltip of no space, LDAP active, still loading; the other tabs use no space, no
	 * global-domain access, still loading. Any tooltip disables the tab, so with LDAP active,
	 * global access and loading done only users is disabled. A managed domain always disables
	 * pools.
	 */
	private void updateTabsEnabled() {
		if ((DomainDialogMode.MANAGE_ASSOCIATION.equals(getMode())||DomainDialogMode.CREATE_ADVANCED.equals(getMode())) && tabPane.getTabCount()>0 ){
			String tooltip;
			boolean isLdapEnabled = getSystem().isLdapModeActive();
			tooltip = noFreeSpace?XIVProperties.getInstance().getTooltipProperty("HARD_NO_STORAGE"):null;
			if (tooltip == null && (isLdapEnabled)){
				tooltip = XIVProperties.getInstance().getTooltipProperty("LDAP_AUTHENTICATION_ACTIVE");
			}
			if (tooltip == null && !isAllTabsFinishedInitializing()){
				tooltip = XIVProperties.getInstance().getTooltipProperty("INITIALIZING");
			}
			setTabEnabled(getRealTabIndex(TAB_DOMAIN_USERS), tooltip==null , tooltip);
			boolean isDsoUser = !getSystem().hasGlobalsDomainAccess();
			tooltip = noFreeSpace?XIVProperties.getInstance().getTooltipProperty("HARD_NO_STORAGE"):null;
			if (tooltip == null && (isDsoUser)){
				tooltip = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
			}
			if (tooltip == null && !isAllTabsFinishedInitializing()){
				tooltip = XIVProperties.getInstance().getTooltipProperty("INITIALIZING");
			}
			setTabEnabled(getRealTabIndex(TAB_DOMAIN_USER_GROUPS), tooltip==null , tooltip);
			if (DomainDialogMode.CREATE_ADVANCED.equals(getMode())){
				setTabEnabled(TAB_DOMAIN_CAPACITY, tooltip==null, tooltip);
				setTabEnabled(TAB_DOMAIN_PROPERTIES, tooltip==null, tooltip);
			}
			setTabEnabled(getRealTabIndex(TAB_DOMAIN_HOSTS), tooltip==null, tooltip);
			setTabEnabled(getRealTabIndex(TAB_DOMAIN_CLUSTERS), tooltip==null, tooltip);
			setTabEnabled(getRealTabIndex(TAB_DOMAIN_TARGETS), tooltip==null, tooltip);
			setTabEnabled(getRealTabIndex(TAB_DOMAIN_POOLS), tooltip==null, tooltip);
			if (isManaged){
				tooltip = XIVProperties.getInstance().getTooltipProperty("DOMAIN_MANAGED");
				setTabEnabled(getRealTabIndex(TAB_DOMAIN_POOLS),false, tooltip);
			}
		}
	}

	/**
	 * A null tooltip clears the tab's tooltip.
	 */
	private void setTabEnabled(int tabIndex, boolean enabled, String tooltip) {
		tabPane.setEnabledAt(tabIndex, enabled);
		tabPane.setToolTipTextAt(tabIndex, tooltip);
	}

	/**
	 * Adapter exposing one panel to the tabbed dialog with its title, update-button need, slot
	 * index and extra status text.
	 */
	public class DomainTabPanel implements TabPanels{

		private String title;
		private int index;
		private TabPanel tabPanel;
		private boolean updateButtonNeeded;
		private Pair<String, Color> extraTextData=new Pair<>(null, null);

		DomainTabPanel(String title, TabPanel tabPanel, boolean updateButtonNeeded, int index) {
			super();
			this.title = title;
			this.tabPanel = tabPanel;
			this.updateButtonNeeded = updateButtonNeeded;
			this.index=index;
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
			return index;
		}

		/**
		 * The text is painted only once the panel sits inside a container whose parent is an
		 * XIVTabbedPane; otherwise it is just stored for getExtraTextAndColorToShow.
		 */
		public void setExtraTextToShowForTab(String extraTextToShow) {
			extraTextData.left = extraTextToShow;
			extraTextData.right = XIVImages.resizeDialogStatusLineColor;
			Container parent=this.tabPanel.getParent();
			if (parent != null) {
				if (parent.getParent() instanceof XIVTabbedPane) {
					XIVTabbedPane xivTabbedPane = ((XIVTabbedPane) parent.getParent());
					xivTabbedPane.setExtraTextColor(extraTextData.right);
					xivTabbedPane.setExtraTextToShow(extraTextToShow, getIndex());
					xivTabbedPane.repaint();
				}
			}
		}

		@Override
		public Pair<String, Color> getExtraTextAndColorToShow() {

			return extraTextData;
		}


	}

	/**
	 * In association modes, setting the flag array to null makes the next access rebuild it with
	 * every association tab pending, and clearing the caches makes the properties classes reload
	 * domain_list_objects. stopInitiatingTwoFirstTabs then marks capacity and limits ready, and
	 * the originals are refreshed in every mode.
	 */
	public void initTabs() {
		if ((DomainDialogMode.MANAGE_ASSOCIATION.equals(getMode())||DomainDialogMode.CREATE_ADVANCED.equals(getMode())) && tabPanels[getRealTabIndex(TAB_DOMAIN_USERS)]!= null){
			isTabsInitializing = null;//flag for new init;
			getDomainCapacityTabPanel().setLoading(true);
			getDomainLimitsTabPanel().setLoading(true);
			preselectedPools = null;
			associationsMapByType = null;
			hostProperties = null;
			userGroupProperties = null;
			clusterProperties = null;
			getDomainUsersTabPanel().initState();
			getDomainUserGroupsTabPanel().initState();
			getDomainHostsTabPanel().initState();
			getDomainClustersTabPanel().initState();
			getDomainTargetsTabPanel().initState();
			getDomainPoolsTabPanel().initState();
			if (extraTextTarget !=null){
				extraTextTarget.systemChanged();
			}
			stopInitiatingTwoFirstTabs();

		}
		initOriginalsCreate();
	}

	/**
	 * In creation modes, after every tab is ready, records the form's starting values as the
	 * originals, so isAnythingChanged measures against what the form started with.
	 */
	protected void initOriginalsCreate() {
		if (isCreate()){
			
			if (isAllTabsFinishedInitializing()){
				DomainCapacityTabPanel domainCapacityTabPanel = getDomainCapacityTabPanel();
				nameOriginal = domainCapacityTabPanel.getDomainName();
				hardCapacityOriginal = domainCapacityTabPanel.getDomainHardCapacity();
				softCapacityOriginal = domainCapacityTabPanel.getDomainSoftCapacity();
				
				DomainLimitsTabPanel domainLimitsTabPanel = getDomainLimitsTabPanel();
				
				maxPoolsOriginal = 		domainLimitsTabPanel.getMaxPools();
				maxVolumesOriginal = 	domainLimitsTabPanel.getMaxVolumes();
				maxCgsOriginal= 			domainLimitsTabPanel.getMaxCgs();
				maxMirrorOriginal = 	domainLimitsTabPanel.getMaxMirror();
				maxDmsOriginal = 		domainLimitsTabPanel.getMaxDms();
				ldapIdOriginal = 		domainLimitsTabPanel.getLdapId();
				allowSsdCachingOriginal=  "yes".equals(domainLimitsTabPanel.getAllowSsdCaching());
			}
		}

	}
	public boolean isSuccess() {
		return isSuccess;
	}

	public String getOriginalDomainName() {
		return nameOriginal;
	}

	public boolean isCreate() {
		return getMode().equals(DomainDialogMode.CREATE_SIMPLE)|| getMode().equals(DomainDialogMode.CREATE_ADVANCED);
	}

	public String getDomainUid(){
		return domainUid;
	}

	public double getHardRatio() {
		return getDomainCapacityTabPanel().getHardRatio();
	}

	/**
	 * Takes a logical index, e.g. pools 5 clears slot 7 in CREATE_ADVANCED. Once the last flag
	 * clears, each panel's setEnabled(false) is called, tab enabling and validation run, loading
	 * indicators stop, creation originals are recorded and preselected pools are applied.
	 */
	public synchronized void setInitFinished(int tab) {
		synchronized (getInitLock()) {
			getIsTabsInitializing() [getRealTabIndex(tab)] = false;
			if (isAllTabsFinishedInitializing()){
				for (int i = 0; i < getTabPanels().length; i++) {
					if ((DomainTabPanel)getTabPanels()[i] != null)
					{
						TabPanel panel=((com.obtaren.dialogs.domains.CreateDomain.DomainTabPanel)getTabPanels()[i]).getTabPanel();
						panel.setEnabled(false);
					}

					updateTabsEnabled();
					validateConfirmButton();
				}
				stopLoading();
				initOriginalsCreate();
				setSelectedPools(preselectedPools);
			}
		}
	}

	/**
	 * Clears loading on whichever panels the mode built, then repaints this dialog and the
	 * delegate.
	 */
	protected void stopLoading() {
		// create or edit mode
		if (isCreate()||getMode().equals(DomainDialogMode.EDIT)){
			getDomainLimitsTabPanel().setLoading(false);
			getDomainCapacityTabPanel().setLoading(false);

		}
		// advanced or associate mode
		if (getMode().equals(DomainDialogMode.MANAGE_ASSOCIATION) || getMode().equals(DomainDialogMode.CREATE_ADVANCED)){
			getDomainClustersTabPanel().setLoading(false);
			getDomainHostsTabPanel().setLoading(false);
			getDomainTargetsTabPanel().setLoading(false);
			getDomainPoolsTabPanel().setLoading(false);
			getDomainUsersTabPanel().setLoading(false);
			getDomainUserGroupsTabPanel().setLoading(false);
		}
		this.repaint();
		if (extraTextTarget != null)
			extraTextTarget.repaint();
	}


	/**
	 * Builds the array on first call with association slots pending; outside MANAGE_ASSOCIATION
	 * slots 0 and 1 are also set pending on that call. So CREATE_ADVANCED starts with all 8 slots
	 * true, EDIT with 2, and MANAGE_ASSOCIATION with all 6 from the loop.
	 */
	private boolean[] getIsTabsInitializing() {
		boolean initMode = false;
		synchronized (getInitLock()) {

			if (isTabsInitializing == null){
				initMode = true;
				isTabsInitializing = new boolean[getRequiredTabsNum()];

				if (getMode().equals(DomainDialogMode.MANAGE_ASSOCIATION) || getMode().equals(DomainDialogMode.CREATE_ADVANCED)){
					for (int i = getRealTabIndex(TAB_DOMAIN_USERS); i < isTabsInitializing.length; i++) {
						isTabsInitializing[i] = true;
					}
				}
			}
		}
		if ((!getMode().equals(DomainDialogMode.MANAGE_ASSOCIATION) && initMode )) {
			isTabsInitializing[TAB_DOMAIN_CAPACITY] = true;
			isTabsInitializing[TAB_DOMAIN_PROPERTIES] = true;
			validateConfirmButton();
		}
		return isTabsInitializing;
	}



	/**
	 * Synchronized on the dialog so only one lock object is ever created.
	 */
	private synchronized Object getInitLock() {
		if (initLock == null) {
			initLock = new Object();
		}
		return initLock;
	}

	/**
	 * True only when every flag is false; calling it may create the flag array.
	 */
	public boolean isAllTabsFinishedInitializing(){
		synchronized (getInitLock()) {
			for (int i = 0; i < getIsTabsInitializing().length; i++) {
				if (getIsTabsInitializing()[i]){
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Gathers cluster data for the cluster tab: volumes with LUN data, hosts grouped by cluster
	 * name, cluster association data and clusters by presentation name. initHostByClusters must
	 * run before initClusterByName because it fills clusters.
	 */
	public class ClusterAssociationProperties{

		private Collection<XIVAbstractObject> volumes;
		private Collection<XIVAbstractObject> clusters;
		private Map<String, Collection<XIVAbstractObject>> HostsPerCluster;
		private Map<String,ObjectAssociationData> clusterAssociationsMap=new HashMap<>();
		private Map<String, Cluster> clusterByName;

		public ClusterAssociationProperties() {
			this.volumes = MappingLUNsUtil.getVolumesWithLunData(getSystem().getUniqueId(),true);			
			clusterByName = new HashMap<>();
			initHostByClusters();
			initAllAssociationsMap();
			// Null when domain_list_objects returned no cluster rows.
			clusterAssociationsMap=associationsMapByType.get(ObjectsManager.ObjectType.CLUSTER.getTypeTag());
			initClusterByName();
		}

		public ObjectAssociationData getAssociationData(String clusterName){
			return clusterAssociationsMap.get(clusterName);
		}


		public Collection<XIVAbstractObject> getClusters() {
			if (clusters == null){
				clusters = ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectsManager.ObjectType.CLUSTER);
			}
			return clusters;
		}

		private void initClusterByName() {
			for (XIVAbstractObject cluster : clusters) {
				clusterByName.put(cluster.getPresentationValue(), ((Cluster)cluster));
			}
		}

		public Cluster getClusterByName(String item) {
			return clusterByName.get(item);
		}

		private void initHostByClusters() {
			clusters = getClusters();
			// Builds the shared host properties first if they do not exist yet.
			Collection<XIVAbstractObject> hosts = initHostProperties().getHosts();
			HostsPerCluster = new HashMap<>();
			if (clusters == null){
				return;
			}
			for (XIVAbstractObject item : clusters) {
				Cluster cluster =(Cluster) item;
				HostsPerCluster.put(cluster.getPresentationValue(), getHostsByCluster(cluster,hosts));
			}
		}

		/**
		 * Matches each host's cluster name against the cluster's presentation value; hosts whose
		 * cluster name differs are left out.
		 */
		private Collection<XIVAbstractObject> getHostsByCluster(Cluster cluster, Collection<XIVAbstractObject> hosts) {
			Collection<XIVAbstractObject> hostForCluster = new ArrayList<>();
			for (XIVAbstractObject host: hosts){
				if (((Host)host).getCluster().equals(cluster.getPresentationValue())){
					hostForCluster.add(host);
				}
			}
			return hostForCluster;
		}

		public Collection<XIVAbstractObject> getVolumes() {
			return volumes;
		}


		public Collection<XIVAbstractObject> getHostsPerCluster(String clusterName) {
			return HostsPerCluster.get(clusterName);
		}

	}

	public ClusterAssociationProperties getClusterProperties() {
		return clusterProperties;
	}

	public ClusterAssociationProperties initClusterProperties() {
		if (clusterProperties == null){
			clusterProperties = new ClusterAssociationProperties();	
		}
		return clusterProperties;
	}


	/**
	 * Gathers host data for the host tab: volumes with LUN data, each host's cluster, host
	 * association data and hosts by presentation name.
	 */
	public class HostAssociationProperties{

		private Collection<XIVAbstractObject> volumes;
		private Map<String, Cluster> hostsCluster;
		private Collection<XIVAbstractObject> allHosts;
		private Map<String, Host> hostByNameMap;
		private Map<String,ObjectAssociationData> hostsAssociationsMap=new HashMap<>();

		public HostAssociationProperties() {
			this.volumes = MappingLUNsUtil.getVolumesWithLunData(getSystem().getUniqueId(), true);
			hostByNameMap = new HashMap<>();
			initAllAssociationsMap();
			hostsAssociationsMap = associationsMapByType.get(ObjectsManager.ObjectType.HOST.getTypeTag());
			initHostByClusters();
			initHostByName();
		}

		public Collection<XIVAbstractObject> getHosts(){
			if (allHosts == null){
				allHosts = ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectsManager.ObjectType.HOST);
			}
			return allHosts;
		}

		public ObjectAssociationData getAssociationData(String hostName){
			return hostsAssociationsMap.get(hostName);
		}

		private void initHostByName() {
			for(XIVAbstractObject host: getHosts()){
				hostByNameMap.put(host.getPresentationValue(), ((Host)host));
			}
		}

		public Host getHostByName(String hostName){
			return hostByNameMap.get(hostName);
		}

		private void initHostByClusters() {
			hostsCluster=new HashMap<>();
			allHosts = getHosts();
			if (allHosts == null){
				return;
			}
			for (XIVAbstractObject item : allHosts) {
				Host host =(Host) item;
				// Looks the cluster up by the name the host reports and stores whatever the lookup
				// returns.
				Cluster cluster = (Cluster) ObjectsManager.getInstance().getObjectByName(getSystem(), ObjectsManager.ObjectType.CLUSTER, host.getCluster());
				hostsCluster.put(host.getPresentationValue(), cluster);
			}
		}



		public Collection<XIVAbstractObject> getVolumes() {
			return volumes;
		}

		public Cluster getHostsPerCluster(String hostName) {
			return hostsCluster.get(hostName);
		}

	}

	public HostAssociationProperties getHostProperties() {
		return hostProperties;
	}

	public HostAssociationProperties initHostProperties() {
		if (hostProperties == null){
			hostProperties = new HostAssociationProperties();
		}
		return hostProperties;
	}


	/**
	 * User group association data plus the set of groups listed under the no-domain marker; with
	 * no user group rows the map stays empty instead of null.
	 */
	public class UserGroupAssociationProperties{

		private Map<String,ObjectAssociationData> userGroupAssociationsMap=new HashMap<>();
		private Set<String> globalUserGroups=new HashSet<>();

		public UserGroupAssociationProperties() {
			initAllAssociationsMap();
			Map<String, ObjectAssociationData> map = associationsMapByType.get(ObjectsManager.ObjectType.USER_GROUP.getTypeTag());
			if (map!=null){
				userGroupAssociationsMap=map;
			}
			initGlobalUserGroups();
		}

		private void initGlobalUserGroups() {
			for (Map.Entry<String, ObjectAssociationData> userGroupEntry : userGroupAssociationsMap.entrySet()) {
				if (userGroupEntry.getValue().isNdsoObject()){
					globalUserGroups.add(userGroupEntry.getKey());
				}
			}
		}

		public Collection<String> getGlobalUserGroups() {
			return globalUserGroups;
		}

		public ObjectAssociationData getUserGroupAssociationData(String userGroupName){
			return userGroupAssociationsMap.get(userGroupName);
		}
	}

	public UserGroupAssociationProperties getUserGroupProperties() {
		return userGroupProperties;
	}

	public UserGroupAssociationProperties initUserGroupProperties() {
		if (userGroupProperties == null){
			userGroupProperties = new UserGroupAssociationProperties();
		}
		return userGroupProperties;
	}

	/**
	 * Domains one object belongs to according to domain_list_objects. For example {"d1"} is in a
	 * single domain, {"no-domain"} is not, and {"d1","d2"} is not.
	 */
	public class ObjectAssociationData{
		private static final String NO_DOMAIN = "no-domain";
		private Set<String> domains = new HashSet<>();
		protected String name;
		protected ObjectsManager.ObjectType type;
		private XIVAbstractObject xivObj = null;
		private boolean isObjInitiated = false;
		private boolean hasUnseenDomains = false;

		public ObjectAssociationData(String name, String type) {
			this.name=name;
			this.type=ObjectsManager.ObjectType.findTypeByTypeTag(type);
		}
		public boolean isInDomain(String domainName){
			return domains.contains(domainName);
		}

		public void addDomain(String domainName){
			domains.add(domainName);
		}

		public boolean isNdsoObject() {
			return domains.contains(NO_DOMAIN);
		}

		public boolean isInSingleDomain(){
			return domains.size()==1 && !isNdsoObject();
		}

		public Set<String> getDomains() {
			return domains;
		}

		/**
		 * Looks the object up once and caches the result, including a null result.
		 */
		public XIVAbstractObject getObj() {
			if (!isObjInitiated){
				isObjInitiated = true;
				xivObj = ObjectsManager.getInstance().getObjectByName(getSystem(), type, name);
			}
			return xivObj;
		}

		public void setHasUnseenDomains(boolean hasUnseenDomains) {
			this.hasUnseenDomains = hasUnseenDomains;
		}

		public boolean hasUnseenDomains() {
			return hasUnseenDomains;
		}
	}

	/**
	 * Synchronized and run once per cache lifetime: each domain_list_objects row adds its domain
	 * to the object's set and overwrites the unseen flag. Rows (h1,d1,complete=1) then
	 * (h1,d2,complete=0) give h1 domains {d1,d2} with unseen true, because the last row decides.
	 */
	private synchronized void initAllAssociationsMap(){

		if (associationsMapByType == null){
			associationsMapByType=new HashMap<>();
			if (associationsMapByType.isEmpty()){
				MishmashMapResponse response = null;
				String sysId = getSystem().getUniqueId();
				StringBuilder command = new StringBuilder();
				command.append("domain_list_objects");
				response = MishmashManager.getInstance().performCall(sysId, command.toString());
				MsmsCollectionValue collection = (MsmsCollectionValue)response.get("map");
				if (collection != null) {
					for (Map<String, IMsmsParameterValue> mapItem : collection.getValue()) {
						String objName=mapItem.get("object_name").getValue().toString();
						String domainName=mapItem.get("domain_name").getValue().toString();
						String objectType=mapItem.get("object_type").getValue().toString();
						String objectComplete=mapItem.get("complete").getValue().toString();
						if (!associationsMapByType.containsKey(objectType)){
							associationsMapByType.put(objectType, new HashMap<String, ObjectAssociationData>());
						}
						Map<String, ObjectAssociationData> associationsMap = associationsMapByType.get(objectType);
						if (!associationsMap.containsKey(objName)){
							associationsMap.put(objName, new ObjectAssociationData(objName,objectType));
						}
						associationsMap.get(objName).addDomain(domainName);
						associationsMap.get(objName).setHasUnseenDomains("0".equals(objectComplete)?true:false);
					}
				}



			}


		}
	}

	/**
	 * Passes name edits to the limits panel so it can update the LDAP id; skipped until slot 1
	 * exists.
	 */
	public void doOnNameUpdate(String name) {
		if (tabPanels != null && tabPanels[TAB_DOMAIN_PROPERTIES] != null){
			getDomainLimitsTabPanel().updateLdapIdAccordingToName(name);
		}
	}

	/**
	 * Relies on dialogParams, which initialInit assigns.
	 */
	public DomainDialogMode getMode() {
		return dialogParams.getMode();
	}

	/**
	 * get current domain
	 * @return
	 */
	public Domain getDomain(){
		return domain;
	}


	public JComboBox<?> getSystemComponent() {
		return getDomainCapacityTabPanel().getSystemComponent();
	}

	public Component getPoolsPane() {
		return getDomainPoolsTabPanel().getMainPanel(false);
	}


	public void setTitleForGeneratedDialogs(String newTitle) {
		titleForGeneratedDialogs = newTitle;

	}

	public JTextField getNameComponent() {
		return getDomainCapacityTabPanel().getNameComponent();
	}

	public Component getPropertiesPanel(Dimension labelDimension, Dimension fieldDimension) {
		return getDomainLimitsTabPanel().getDomainPropertiesPanel(labelDimension,fieldDimension);
	}

	/**
	 * After this call the service receives extra text, repaint, systemChanged and close along with
	 * this dialog.
	 */
	public void delegateExtraText(
			CreateDomainService createDomainService) {
		extraTextTarget = createDomainService;

	}

	/**
	 * Closing also closes the delegate, if one is set.
	 */
	@Override
	protected void doClose() {
		super.doClose();
		if (extraTextTarget != null){
			extraTextTarget.close();
		}
	}



	@Override
	protected JComponent[] getInputComponents() {
		// Falls back to the superclass components while no capacity panel exists.
		if (getDomainCapacityTabPanel() != null){
			return getDomainCapacityTabPanel().getInputComponents();
		}
		return super.getInputComponents();
	}

	/**
	 * Returns false until every tab is ready; afterwards any difference from the originals counts,
	 * and outside CREATE_SIMPLE so does any pool queued for adding or moving.
	 */
	public boolean isAnythingChanged() {
		if (isAllTabsFinishedInitializing()){

			DomainCapacityTabPanel domainCapacityTabPanel = getDomainCapacityTabPanel();
			DomainLimitsTabPanel domainLimitsTabPanel = getDomainLimitsTabPanel();

			return !nameOriginal.equals(domainCapacityTabPanel.getDomainName()) ||
					!this.hardCapacityOriginal.equals(domainCapacityTabPanel.getDomainHardCapacity()) ||
					!this.softCapacityOriginal.equals(domainCapacityTabPanel.getDomainSoftCapacity()) ||
					!this.maxPoolsOriginal.equals(domainLimitsTabPanel.getMaxPools()) ||
					!this.maxVolumesOriginal.equals(domainLimitsTabPanel.getMaxVolumes()) ||
					!this.maxCgsOriginal.equals(domainLimitsTabPanel.getMaxCgs()) ||
					!this.maxMirrorOriginal.equals(domainLimitsTabPanel.getMaxMirror()) ||
					!this.maxDmsOriginal.equals(domainLimitsTabPanel.getMaxDms()) ||
					!this.ldapIdOriginal.equals(domainLimitsTabPanel.getLdapId()) ||
					!this.allowSsdCachingOriginal.equals("yes".equals(domainLimitsTabPanel.getAllowSsdCaching())) ||
							((!getMode().equals(DomainDialogMode.CREATE_SIMPLE)) && !Util.isEmpty(getPoolsToAdd())) ||
							((!getMode().equals(DomainDialogMode.CREATE_SIMPLE)) && !Util.isEmpty(getPoolsToMove()));







		}
		return false;
	}

	/**
	 * Stores the pools and applies them now if loading has finished; otherwise setInitFinished
	 * applies them later.
	 */
	public void setSelectedPools(List preselectedPools) {
		this.preselectedPools = preselectedPools;
		if (isAllTabsFinishedInitializing() && preselectedPools != null){
			getDomainPoolsTabPanel().setPreSelectedPools(preselectedPools);
		}
	}

	public void setSelectedSystem(SystemState system) {
		// Assumes the capacity panel's system combo is an XIVHierarchyFilterComboBox.
		XIVHierarchyFilterComboBox combo = (XIVHierarchyFilterComboBox)getSystemComponent();
		combo.setSelectedObject(system);
	}

	/**
	 * Registers the action with the pools dialog and also runs it once later on the event thread
	 * so the listener starts in step with the current selection.
	 */
	public void addPoolAssociationChangeActionListener(
			Runnable runnable) {
		getDomainPoolsTabPanel().dialog.addAssociationChangeAction(runnable);
		// run it once now for the current state
		SwingUtilities.invokeLater(runnable);
	}

	/**
	 * Both totals come from the pools tab's dialog, which must be an AssociatePoolsDialog.
	 */
	public double getTotalAddedPoolsHardSize(){
		AssociatePoolsDialog associatePoolsDialog = (AssociatePoolsDialog)getDomainPoolsTabPanel().dialog;
		return associatePoolsDialog.getTotalAddedPoolsHardSize();
	}

	public double getTotalAddedPoolsSoftSize(){
		AssociatePoolsDialog associatePoolsDialog = (AssociatePoolsDialog)getDomainPoolsTabPanel().dialog;
		return associatePoolsDialog.getTotalAddedPoolsSoftSize();
	}




}
