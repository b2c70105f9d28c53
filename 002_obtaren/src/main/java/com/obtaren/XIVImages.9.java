package com.obtaren;
import static com.obtaren.common.Constants.RESOURCE_DELIMITER;

import com.obtaren.common.util.JWS.JwsResourcesUtil;
import java.awt.Component;
import java.awt.Image;

/**
 * Holds toolbar icons as shared static arrays, one image per suffix variant, plus tables that
 * group those arrays for each toolbar.
 */
public class XIVImages extends Component {

	/**
	 * Suffixes appended to each icon base name. They are read at indices 0 to 2, so this needs at
	 * least three entries, and every barIcon and targetIcon array needs length 3 or more.
	 */
	public static final String[] toolbarMtext;
	/**
	 * Root folder for the target icons, used in place of images/Menu/Toolbars.
	 */
	private static final String HARDWARE_CONNECTIVITY_PATH;

	/**
	 * Each barIcon array holds one image per toolbarMtext suffix, with index i matching
	 * toolbarMtext[i].
	 */
	public static final Image[] barIconAdd;
	public static final Image[] barIconAddPool;
	public static final Image[] barIconAddDomain;
	public static final Image[] barIconAddDomainFromPools;
	public static final Image[] barIconAddCG;
	public static final Image[] barIconAddVolumes;
	public static final Image[] barIconAddMirror;
	public static final Image[] barIconAddHost;
	public static final Image[] barIconAddCluster;
	public static final Image[] barIconAlertsFrame;
	public static final Image[] barIconAddUser;
	public static final Image[] barIconAddUserGroup;
	public static final Image[] barIconDelete;
	public static final Image[] barIconShow;
	public static final Image[] barIconHide;
	public static final Image[] barIconImportCert;
	public static final Image[] barIconExportCert;
	public static final Image[] barIconImportCert12;
	public static final Image[] barIconExportCSR;
	public static final Image[] barIconEdit;
	public static final Image[] barIconLink;
	public static final Image[] barIconDuplicate;
	public static final Image[] barIconMapping;
	public static final Image[] barIconPActivate;
	public static final Image[] barIconPDeactivate;
	public static final Image[] barIconCActivate;
	public static final Image[] barIconCDeactivate;
	public static final Image[] barIconConnect;
	public static final Image[] barIconConnectP10;
	public static final Image[] barIconSwitch;
	public static final Image[] barIconTreeViewSwitch;
	public static final Image[] barIconYellowAlert;
	public static final Image[] barIconVPViewSwitch;
	public static final Image[] barIconVViewSwitch;
	public static final Image[] barIconLViewSwitch;
	public static final Image[] barIconMoveUp;
	public static final Image[] barIconMoveDown;
	public static final Image[] barIconGateway;
	public static final Image[] barIconDestination;
	public static final Image[] barIconRule;
	public static final Image[] barIconTest;
	public static final Image[] barIconWizard;
	public static final Image[] barIconPhaseIn;
	public static final Image[] barIconPhaseOut;
	public static final Image[] barIconAllSystems;
	public static final Image[] barIconExportCSV;
	public static final Image[] barIconSCConnect;
	public static final Image[] barIconSCDisconnect;
	public static final Image[] barIconPlay;
	public static final Image[] barIconPause;
	public static final Image[] barIconSave;
	public static final Image[] barIconClean;
	public static final Image[] barIconImportXML;
	public static final Image[] barIconExportXML;
	public static final Image[] barIconProperties;
	public static final Image[] barIconCertImport;
	public static final Image[] barIconImportLicenses;
	public static final Image[] barIconExportLicenses;
	public static final Image[] barIconGeneratePDF;

	public static final Image[][] toolbarIPInterface;           //Interfaces/Interface Sets
	public static final Image[][] toolbarHostsP9;
	public static final Image[][] toolbarHostsP10;
	public static final Image[][] toolbarLUNsMaps;
	public static final Image[][] toolbarMapLUNs;
	public static final Image[][] toolbarLUNs;
	/**
	 * Three levels: row set, then slot, then one of the three suffix variants.
	 */
	public static final Image[][][] toolbarVolumes;
	public static final Image[][] toolbarConnectivity;
	public static final Image[][] toolbarConnectivityP10;
	public static final Image[][] toolbarMirrorConnectivity;
	public static final Image[][] toolbarStarView;
	public static final Image[][] toolbarEvents;
	public static final Image[][] toolbarRules;
	public static final Image[][] toolbarGateways;

	public static final Image[][] toolbarLdapServers;
	public static final Image[][] toolbarLdapServersP10_2_2;
	public static final Image[][] toolbarGroupsDialog;
	public static final Image[][] toolbarDestinations;
	public static final Image[][] toolbarHrlGroups;
	public static final Image[][] toolbarModuleComp;
	/**
	 * Same layout as toolbarVolumes; only slot 0 of rows 0 and 1 is set below.
	 */
	public static final Image[][][] toolbarSnapshotTree;
	public static final Image[][] toolbarCommandsLog;
	public static final Image[][] toolbarSupportCenter;

	public static final Image[] targetIconSwitch;
	public static final Image[] targetIconAutoDetect;
	public static final Image[] targetIconHide;
	public static final Image[] targetIconApprove;

	/**
	 * Rows 0 to 3 are set to the four targetIcon arrays, so this needs at least four rows.
	 */
	public static final Image[][] targetInternalToolbar;

	/**
	 * Fills the elements of arrays that must already exist. Only elements are assigned, so any
	 * target array still null fails here with a NullPointerException. Each call reloads every
	 * image and overwrites the previous entries, and although this is an instance method it writes
	 * shared static state.
	 */
	private void loadToolBarImages()
	{
		// Each icon is loaded in three variants, one per toolbarMtext suffix
		for(int i=0; i<3; i++)
		{
			// The path is images, Menu, Toolbars, then base name plus suffix, joined by
			// RESOURCE_DELIMITER. With a delimiter of "/" and a suffix s, this gives
			// images/Menu/Toolbars/Add + s + .png. Base names are used exactly as written, so
			// lower-case ones such as importCert, play and save must match the file names.
			barIconAdd[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Add"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddPool[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddPool"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddDomain[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddDomain"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddDomainFromPools[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER
					+ "AddDomainFromPools" + toolbarMtext[i] + ".png").getImage();
			barIconAddCG[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddCG"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddVolumes[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddVolumes"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddMirror[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddMirror"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddHost[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddHost"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddCluster[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddCluster"
					+ toolbarMtext[i] + ".png").getImage();
			// This field loads the AddSystem image, not a file named after AlertsFrame.
			barIconAlertsFrame[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddSystem"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddUser[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddUser"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddUserGroup[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddUserGroup"
					+ toolbarMtext[i] + ".png").getImage();
			barIconShow[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Show"
					+ toolbarMtext[i] + ".png").getImage();
			barIconHide[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Hide"
					+ toolbarMtext[i] + ".png").getImage();
			barIconDelete[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Delete"
					+ toolbarMtext[i] + ".png").getImage();
			barIconImportCert[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "importCert"
					+ toolbarMtext[i] + ".png").getImage();
			barIconExportCert[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "exportCert"
					+ toolbarMtext[i] + ".png").getImage();
			barIconImportCert12[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "importPK12Cert"
					+ toolbarMtext[i] + ".png").getImage();
			barIconExportCSR[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "exportCSR"
					+ toolbarMtext[i] + ".png").getImage();
			barIconEdit[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Edit"
					+ toolbarMtext[i] + ".png").getImage();
			barIconLink[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Link"
					+ toolbarMtext[i] + ".png").getImage();
			barIconDuplicate[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Duplicate"
					+ toolbarMtext[i] + ".png").getImage();
			barIconMapping[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Mapping"
					+ toolbarMtext[i] + ".png").getImage();
			// The concatenation yields the base names ActivatePort, DeactivatePort,
			// ActivateConnectivity and DeactivateConnectivity.
			barIconPActivate[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Activate" + "Port"
					+ toolbarMtext[i] + ".png").getImage();
			barIconPDeactivate[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Deactivate" + "Port"
					+ toolbarMtext[i] + ".png").getImage();
			barIconCActivate[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Activate" + "Connectivity"
					+ toolbarMtext[i] + ".png").getImage();
			barIconCDeactivate[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Deactivate" + "Connectivity"
					+ toolbarMtext[i] + ".png").getImage();
			barIconConnect[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Connect"
					+ toolbarMtext[i] + ".png").getImage();
			barIconConnectP10[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "ConnectP10"
					+ toolbarMtext[i] + ".png").getImage();
			barIconSwitch[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Switch"
					+ toolbarMtext[i] + ".png").getImage();
			barIconYellowAlert[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "yellowAlert"
					+ toolbarMtext[i] + ".png").getImage();
			barIconVPViewSwitch[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "VolumeViewPoolSwitch"
					+ toolbarMtext[i] + ".png").getImage();
			barIconTreeViewSwitch[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "TreeViewSwitch"
					+ toolbarMtext[i] + ".png").getImage();
			barIconLViewSwitch[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "LUNsViewSwitch"
					+ toolbarMtext[i] + ".png").getImage();
			barIconVViewSwitch[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "VolumeUnmappedViewSwitch"
					+ toolbarMtext[i] + ".png").getImage();
			barIconMoveUp[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "MoveUp"
					+ toolbarMtext[i] + ".png").getImage();
			barIconMoveDown[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "MoveDown"
					+ toolbarMtext[i] + ".png").getImage();
			barIconGateway[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Gateway"
					+ toolbarMtext[i] + ".png").getImage();
			barIconDestination[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Destination"
					+ toolbarMtext[i] + ".png").getImage();
			barIconRule[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Rule"
					+ toolbarMtext[i] + ".png").getImage();
			barIconTest[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Test"
					+ toolbarMtext[i] + ".png").getImage();
			barIconWizard[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Wizard"
					+ toolbarMtext[i] + ".png").getImage();
			barIconPhaseIn[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "PhaseIn"
					+ toolbarMtext[i] + ".png").getImage();
			barIconPhaseOut[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "PhaseOut"
					+ toolbarMtext[i] + ".png").getImage();
			// Loads the same Switch file as barIconSwitch, but into its own array, so the two can
			// be changed independently.
			barIconAllSystems[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Switch"
					+ toolbarMtext[i] + ".png").getImage();
			barIconExportCSV[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "ExportCSV"
					+ toolbarMtext[i] + ".png").getImage();
			barIconSCConnect[i] = JwsResourcesUtil.getImageIconByPath(
					"images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "SupportCenterConnect" + toolbarMtext[i] + ".png").getImage();
			barIconSCDisconnect[i] = JwsResourcesUtil.getImageIconByPath(
					"images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "SupportCenterDisconnect" + toolbarMtext[i] + ".png").getImage();
			// Target icons come from HARDWARE_CONNECTIVITY_PATH and a singular Toolbar folder
			// instead of images/Menu/Toolbars, but use the same three suffixes. They are gathered
			// into targetInternalToolbar after the loop.
			targetIconSwitch[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + RESOURCE_DELIMITER + "Toolbar" + RESOURCE_DELIMITER + "Switch" + toolbarMtext[i] + ".png").getImage();
			targetIconAutoDetect[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + RESOURCE_DELIMITER + "Toolbar" + RESOURCE_DELIMITER + "AutoDetect" + toolbarMtext[i] + ".png").getImage();
			targetIconHide[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + RESOURCE_DELIMITER + "Toolbar" + RESOURCE_DELIMITER + "Hide" + toolbarMtext[i] + ".png").getImage();
			targetIconApprove[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + RESOURCE_DELIMITER + "Toolbar" + RESOURCE_DELIMITER + "Approve" + toolbarMtext[i] + ".png").getImage();
			barIconPlay[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "play"
					+ toolbarMtext[i] + ".png").getImage();
			barIconPause[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "pause"
					+ toolbarMtext[i] + ".png").getImage();
			barIconSave[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "save"
					+ toolbarMtext[i] + ".png").getImage();
			barIconClean[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "clean"
					+ toolbarMtext[i] + ".png").getImage();
			barIconImportXML[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "import"
					+ toolbarMtext[i] + ".png").getImage();
			barIconExportXML[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "export"
					+ toolbarMtext[i] + ".png").getImage();
			barIconProperties[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Properties"
					+ toolbarMtext[i] + ".png").getImage();
			// Same importCert file as barIconImportCert, held in a separate array.
			barIconCertImport[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "importCert"
					+ toolbarMtext[i] + ".png").getImage();
			barIconImportLicenses[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "importLicense"
					+ toolbarMtext[i] + ".png").getImage();
			barIconExportLicenses[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "exportLicense"
					+ toolbarMtext[i] + ".png").getImage();
			barIconGeneratePDF[i] = JwsResourcesUtil.getImageIconByPath(
					"images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "generatePDF" + toolbarMtext[i] + ".png").getImage();
		}
		// The toolbar tables store references to the icon arrays, not copies, so a later write
		// into barIconAdd or any other source array shows up in every table that holds it. Index
		// positions are fixed here, and moving one changes what every reader of that index gets.
		targetInternalToolbar[0] = targetIconSwitch;
		targetInternalToolbar[1] = targetIconAutoDetect;
		targetInternalToolbar[2] = targetIconHide;
		targetInternalToolbar[3] = targetIconApprove;

		toolbarIPInterface[0] = barIconAdd; toolbarIPInterface[1] = barIconEdit; toolbarIPInterface[2] = barIconDelete;

		// The Configure slot is taken from XIVPreloadImages rather than loaded here. The same
		// array reference is placed in every table that uses it.
		toolbarHostsP9[0] = barIconAdd; toolbarHostsP9[1] = XIVPreloadImages.barIconConfigure; toolbarHostsP9[2] = barIconDelete; toolbarHostsP9[3] = barIconLink;
		toolbarHostsP10[0] = barIconAddHost; toolbarHostsP10[1] = barIconAddCluster;
		toolbarHrlGroups[0] = barIconAddUserGroup; toolbarHrlGroups[1] = XIVPreloadImages.barIconConfigure;
		// Needs at least six slots; Configure sits at index 4, between Rule and ExportCSV.
		toolbarEvents[0] = barIconWizard; toolbarEvents[1] = barIconGateway; toolbarEvents[2] = barIconDestination; toolbarEvents[3] = barIconRule; toolbarEvents[4] = XIVPreloadImages.barIconConfigure; toolbarEvents[5] = barIconExportCSV;
		toolbarRules[0] = barIconWizard; toolbarRules[1] = barIconAdd; toolbarRules[2] = barIconEdit; toolbarRules[3] = barIconDelete;

		toolbarGateways[0] = barIconWizard; toolbarGateways[1] = barIconAdd; toolbarGateways[2] = barIconEdit; toolbarGateways[3] = barIconDelete; toolbarGateways[4] = barIconMoveUp; toolbarGateways[5] = barIconMoveDown;
		toolbarLdapServers[0] = barIconAdd; toolbarLdapServers[1] = barIconDelete;
		// Same as toolbarLdapServers with Edit inserted at index 1, which moves Delete to index 2.
		toolbarLdapServersP10_2_2[0] = barIconAdd; toolbarLdapServersP10_2_2[1] = barIconEdit; toolbarLdapServersP10_2_2[2] = barIconDelete;
		toolbarGroupsDialog[0] = barIconAdd;
		
		toolbarDestinations[0] = barIconWizard; toolbarDestinations[1] = barIconAdd; toolbarDestinations[2] = barIconEdit; toolbarDestinations[3] = barIconDelete; toolbarDestinations[4] = barIconTest;
		
		// Seven slots split over two lines, so toolbarSupportCenter needs length 7 or more.
		toolbarSupportCenter[0] = barIconAdd; toolbarSupportCenter[1] = barIconEdit; toolbarSupportCenter[2] = barIconDelete; toolbarSupportCenter[3] = barIconSCConnect; toolbarSupportCenter[4] = barIconSCDisconnect;
		toolbarSupportCenter[5] = barIconMoveUp; toolbarSupportCenter[6] = barIconMoveDown;
		
		toolbarModuleComp[0] = barIconPhaseIn; toolbarModuleComp[1] = barIconPhaseOut;
		toolbarLUNsMaps[0] = barIconAdd; toolbarLUNsMaps[1] = XIVPreloadImages.barIconConfigure; toolbarLUNsMaps[2] = barIconDelete; toolbarLUNsMaps[3] = barIconDuplicate;
		// The unmapped-volume view switch is at index 0 and the LUNs view switch at index 1.
		toolbarMapLUNs[0] = barIconVViewSwitch; toolbarMapLUNs[1] = barIconLViewSwitch;
		toolbarLUNs[0] = barIconMapping;
		// The first index selects one of six row sets (0 to 5) and the second a slot within it.
		// Rows 0, 1, 4 and 5 fill only slot 0; rows 2 and 3 fill slots 0 to 2.
		toolbarVolumes[0][0] = barIconAddVolumes;
		toolbarVolumes[1][0] = barIconAddCG;
		toolbarVolumes[2][0] = barIconAddPool; toolbarVolumes[2][1] = barIconVPViewSwitch; toolbarVolumes[2][2] = XIVPreloadImages.barIconConfigure;
		toolbarVolumes[3][0] = barIconAddVolumes; toolbarVolumes[3][1] = barIconAddPool; toolbarVolumes[3][2] = XIVPreloadImages.barIconConfigure;
		toolbarVolumes[4][0] = barIconAddMirror;
		// Rows 4 and 5 hold the same AddMirror array.
		toolbarVolumes[5][0] = barIconAddMirror;
		toolbarSnapshotTree[0][0] = barIconAddVolumes;
		toolbarSnapshotTree[1][0] = barIconAddCG;
		toolbarConnectivity[0] = barIconAdd; toolbarConnectivity[1] = barIconDelete; toolbarConnectivity[2] = barIconPActivate; toolbarConnectivity[3] = barIconPDeactivate;
		toolbarConnectivity[4] = barIconConnect; toolbarConnectivity[5] = barIconSwitch;
		toolbarConnectivityP10[0] = barIconAdd; toolbarConnectivityP10[1] = barIconSwitch;
		// Both slots refer to the same barIconAllSystems array, so they always show the same
		// image.
		toolbarMirrorConnectivity[0] = barIconAllSystems; toolbarMirrorConnectivity[1] = barIconAllSystems;
		toolbarStarView[0] = barIconAdd;
		toolbarCommandsLog[0] = barIconSave; toolbarCommandsLog[1] = barIconClean; toolbarCommandsLog[2] = barIconPause;
	}

}
