/*
 * Dialog that creates a cluster on the system owning the given hosts, then adds those hosts to it,
 * and can preview the LUN mapping changes this will cause. The hosts list is fixed at
 * construction, and the owning system is taken from its first host before any component is built.
 * Create runs validation and doCreate(), which issues cluster_create and then adds the hosts. One
 * host is added with its own mappings kept (map=host). Several hosts have their matching LUNs
 * mapped to the cluster first and are then added in one multi-command run (map=cluster), whose
 * completion callback closes the dialog.
 */
package com.obtaren.dialogs.hosts;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.LunUtil;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.SystemState;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Implements MultipleCommandUserInterface so the multi-host add can report completion back through
 * doneMultiCommand().
 */
public class CreateClusterAndAddHosts extends XIVDialogFrame implements MultipleCommandUserInterface
{
	
	private static final long serialVersionUID = 12L;
	
	private static final Logger log = Logger.getLogger(AddHostToCluster.class);

	/** 
	 * All components panel
	 */
	private JPanel jPanelAllCC = null;
	
	/** 
	 * buttons panel
	 */
	private ButtonsBar jPanelButtons = null;
	
	/** 
	 * create button
	 */
	private JButton jButtonCreate = null; 
	
	/** 
	 * cancel button
	 */
	private JButton jButtonCancel = null; 
	
	/** 
	 * label of system
	 */
	private JLabel jLabelSystem = null;

	/** 
	 * text field showing the system name
	 */
	private JTextField jTextSystem = null;
	
	/** 
	 * label of Cluster Name 
	 */
	private JLabel jLabelName = null;

	/** 
	 * text field for cluster name 
	 */
	private JTextField jTextName = null;
	
	/**
	 * Label indicating mapping change 
	 */
	private JLabel jLabelMappingChanged = null;
	
	/**
	 * flag indicating if the 'mapping change' details are shown or collapsed 
	 */
	private boolean isExpanded = false;
	
	/**
	 * Set only by refreshMappingChanges(); while false, the toggle label draws nothing extra and
	 * ignores clicks.
	 */
	private boolean changesExist = false;
	
	/**
	 * Label showing mapping details, to be placed inside #jScrollPaneChanges
	 */
	private JLabel jLabelMappingDetails = null;

	/**
	 * ScrollPane shown under #jLabelMappingChanged, holds mapping change details #jLabelMappingDetails 
	 */
	private JScrollPane jScrollPaneChanges = null;
	
	/**
	 * Both buttons get the width of the wider of the Cancel and Create captions, so they line up.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON);
	
	/**
	 * Mapping changes grouped by host name; each key becomes a header in the details label and its
	 * list becomes the rows under it.
	 */
	private HashMap<String, ArrayList<LunUtil.LunChangedObject>> changesAsHirarchy = null;
	
	/**
	 * Flat list of changes returned by LunUtil, kept only as the input to the grouping above.
	 */
	private Vector<LunUtil.LunChangedObject> changes = null;
	
	/**
	 * System owning the first host; every command and lookup in this dialog runs against it.
	 */
	private SystemState currentSystem = null;

	/**
	 * Shared Escape handler attached to both buttons so Escape closes the dialog even when a
	 * button has focus.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() 
	{
		public void keyPressed(KeyEvent e) 
		{		
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				doClose();
			}
		};
	};
	/**
	 * Result of the last cluster_create, readable by the caller after the dialog closes.
	 */
	private boolean isClusterCreated;
	/**
	 * Must hold at least one host: setSystem() and doCreate() read its first element. Elements are
	 * cast to Host throughout.
	 */
	private List<XIVAbstractObject> hosts = null;
			
	public boolean isClusterCreated() 
		{
			return isClusterCreated;
	}
	
	/**
	 * Wraps a single host in a one-element list so the rest of the code handles one or many hosts
	 * the same way.
	 */
	public CreateClusterAndAddHosts(Host host)
	{
		super(Constants.ATNC_TITLE, 3);
		List<XIVAbstractObject> singleHost = new ArrayList<XIVAbstractObject>();
		singleHost.add(host);
		this.hosts = singleHost; 
		initialize();		
	}
	
	public CreateClusterAndAddHosts(List<XIVAbstractObject> hosts) 
	{
		super(Constants.ATNC_TITLE, 3);
		this.hosts = hosts; 
		initialize();	
	}
	
	public SystemState getSystem() 
	{
		return currentSystem;
	}
	
	/**
	 * Assumes every host shares the first host's system; only the first element is consulted.
	 */
	private void setSystem() 
	{
		currentSystem = hosts.iterator().next().getOwnerSystemState();
	}
	
	/**
	 * Order matters: getJPanelAllCC() fills the system field from getSystem(), so the system is
	 * set first. refreshMappingChanges() repaints the toggle label and reads the name field, so it
	 * runs after the panel exists.
	 */
	private void initialize() 
	{
		setSystem();
		setContentPane(getJPanelAllCC());
		configureHotKeys();
		refreshMappingChanges();
	}
	
	/**
	 * The name column is at least the base minimum, widened if the cluster name caption with " *"
	 * appended measures wider in the dialog font.
	 */
	@Override
	protected int getMaxNameWidth() {
		return Math.max(super.getMinNameWidth(),StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.ATC_NAME+" *"));
	}
	
	private void configureHotKeys() {
		
		// Binds Enter on the content panel to handleHotKeys(), which acts on whichever button is
		// currently selected.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, this.getContentPanel()) 
		{
			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt) 
			{ 	
				handleHotKeys(KeyEvent.VK_ENTER); 
			}
		};
	}
	
	protected ButtonsBar getJPanelButtons() 
	{
		if (jPanelButtons == null) 
		{
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
			
		}
		return jPanelButtons;
	}

	private JButton getJButtonCancel() 
	{
		if (jButtonCancel == null) 
		{
			jButtonCancel = new XIVDialogButton(bfm,buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{	
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	private JButton getJButtonCreate() 
	{
		if (jButtonCreate == null) 
		{
			jButtonCreate = new XIVDialogButton(bfm,buttonWidth);
			jButtonCreate.setText(Constants.CREATE_BUTTON);
			// Registered as the default button, so Enter and the focus listeners treat Create as
			// the selected action unless focus moves to Cancel.
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					// Nothing is sent to the system unless the name passes every check in
					// checkValidity().
					if(checkValidity()){
					doCreate();}
				}
			});
			jButtonCreate.addKeyListener(keyAdapter);
		}
		return jButtonCreate;
	}

	protected JPanel getJPanelAllCC() 
	{
		if (jPanelAllCC == null) 
		{
			
			// Components are added in layout order: system label and field, name label and field,
			// mapping toggle, then the initially hidden details pane.
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			
			jLabelSystem = StorageUtil.getLabel(Constants.TITLE_SYSTEM_SC, getNameLabelDimension());
			jLabelName = StorageUtil.getLabel(Constants.ATC_NAME, getNameLabelDimension(), true);
			
			jPanelAllCC.add(jLabelSystem,null);
			jPanelAllCC.add(getJTextSystem(), null);
			jPanelAllCC.add(jLabelName,null);
			jPanelAllCC.add(getJTextClusterName(),null);
			jPanelAllCC.add(getJLabelMappingChanged());
			jPanelAllCC.add(getJScrollPaneMappingDetails());
		}
		return jPanelAllCC;
	}

	private JLabel getJLabelMappingChanged()
	{
		if (jLabelMappingChanged == null)
		{
			// The label itself has no text; paint() draws an open or closed arrow icon and the
			// localized "mapping changes" caption, but only when changes exist.
			jLabelMappingChanged  = new XIVLabel()
			{
				public void paint(Graphics g) 
				{
					super.paint(g);
					
					if (!changesExist)
					{
						return;
					}
					if (isExpanded)
					{
						g.drawImage(XIVImages.detailsOpened.getImage(), 1, 10, null);
					}
					else
					{
						g.drawImage(XIVImages.detailsClosed.getImage(), 4, 8, null);
					}
					
					((Graphics2D) g).setRenderingHints(XIVPreloadImages.aAliasT);
					
					g.setColor(XIVImages.addHostToClusterMapChangeToggleFG);
					g.setFont(XIVImages.tableSmallTitleFont);				
					String labelText = BundleManager.getInstance().getMessage(
							Resource.titles, "HOSTS.MAPPING_CHANGES");
					g.drawString(labelText, 20, 18);
				}
			};
			jLabelMappingChanged.setFocusable(false);
			// The toggle spans the name column plus 240 pixels and is 21 pixels high, enough for
			// the icon at x 1-4 and the caption baseline at y 18.
			Dimension labelSize = new Dimension((int) (getNameLabelDimension()
			        .getWidth() + 240), 21);
			XIVLayout.setComponentSize(jLabelMappingChanged, labelSize);
			jLabelMappingChanged.setOpaque(false);
			
			// A click toggles the details pane; it does nothing while changesExist is false.
			jLabelMappingChanged.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					if (!changesExist)
					{
						return;
					}
					
					isExpanded = !isExpanded;
					// Seven rows make room for the details pane, two rows are the collapsed
					// dialog; 17 is passed through to changeDialogHeight unchanged.
					int rows = isExpanded ? 7 : 2; // the mapping change dialog is being expanded/collapsed
					
					// reset the mapping change dialog - showing / hiding the details in the scroll panel
					changeDialogHeight(rows, 17);
					
					if (isExpanded)
					{
						// Changes are recomputed on every expand so the preview reflects the
						// current cluster name; refreshMappingChanges() may itself collapse the
						// pane again if none are found.
						refreshMappingChanges();
					}
					
					jScrollPaneChanges.setVisible(isExpanded);
					// Clicking the label would take focus away, so focus and selection go back to
					// the default button to keep Enter working.
					if (defaultButton!= null) {
						defaultButton.setSelected(true);
						defaultButton.requestFocus();
					}
				}
			});
		}
		return jLabelMappingChanged;
	}
	private JTextField getJTextSystem() 
	{
		if (jTextSystem == null) 
		{
			// Read-only field showing the system name, painted with the dialog's antialiasing
			// hints.
			jTextSystem = new JTextField()
			{
				private static final long serialVersionUID = 12L;


				public void paintComponent(Graphics g)	
				{
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}
			};
			jTextSystem.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextSystem);
			XIVLayout.setComponentSize(jTextSystem, XIVLayout.dialogField);
			jTextSystem.setText(getSystem().getMachineName());
			jTextSystem.addKeyListener(new KeyAdapter() 
			{
				public void keyPressed(KeyEvent e) 
				{
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					{
						doClose();
					}
				}
			});
			jTextSystem.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextSystem, "JTextField| Machine Name ");
		}
		return jTextSystem;
	}
	
	/**
	 * Runs after validation. All hosts are checked for a common type and domains are resolved
	 * first; the cluster is created, and only on success are the hosts attached. The type is set
	 * and the new ID recorded before any host is added.
	 */
	private void doCreate() {
		String clusterName = getJTextClusterName().getText().trim();
		Host.HostType newClusterType = null;
		
		// With mixed host types the user must confirm creating the cluster with the default type;
		// declining returns before any command is sent. Only a shared type is later applied to the
		// cluster.
		if (areAllHostsOfSameType()) {
			Host firstHost = (Host) hosts.get(0);
			newClusterType = firstHost.getType();
		} else {
			String message = XIVProperties.getInstance().getMessageProperty("CLUSTER_TYPE_DEFAULT");
			if (!MessageDialogs.confirmMessage(message, Constants.ATNC_TITLE)) {
				return;
			}
		}
		
		log.debug("Going to create cluster " + clusterName + " in system " + ((Host) hosts.get(0)).getOwnerSystemName());
		// The domain parameter is added only when the hosts have a non-empty common domain string;
		// otherwise the command carries just the quoted cluster name.
		String domains = DomainsUtils.getCommonDomainsFromMultiDomainsObjects(hosts);
		String fullCommand = "cluster_create cluster="+ StorageUtil.addQuoteToName(clusterName)+(!Util.isEmpty(domains) ? (" domain="+StorageUtil.addQuoteToName(domains)) : "");
		// The system's list of new object IDs is cleared before the command, so the ID read from
		// the result belongs to this create.
		getSystem().getNewObjectsObjectIDs().clear();
		ScriptCommandResultObject result =StorageFunctions.runCreateSetCommand(getSystem(), this, "cluster_create ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE,false,true);
		isClusterCreated = result.isSuccessful();
		
		if (isClusterCreated) 
		{
			// cluster successfully created
			String createdClusterId = result.getObjectId().get(0);
			// newClusterType is null when the host types were mixed, so the type change is skipped
			// and the cluster keeps the default the user confirmed.
			if (newClusterType != null) {
				StorageFunctions.changeObjectType(getSystem(), "cluster=",  clusterName, newClusterType.toString(), this);
			}
			getSystem().addNewObjectsIDs(ObjectsManager.ObjectType.CLUSTER, createdClusterId, null);
			
			// One host is added with map=host, so its own mappings are carried over. Several hosts
			// need the shared LUNs mapped to the cluster first.
			if (hosts.size() == 1) { // case of 1 host

				addSingleHostToCluster(clusterName);
			} else { // case of > 1 host
				
				// The array index is the LUN number and each non-null entry is a volume's unique
				// ID. For example, entry 3 holding a volume ID maps that volume to the cluster at
				// lun=3.
				String[] matchingLuns = LunUtil.getMatchingLuns(hosts);
				for (int i = 0; i < matchingLuns.length; i++) {
					if (matchingLuns[i] != null) {
						Volume vol = (Volume) ObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.VOLUME, matchingLuns[i]);
						String mapCommand = Constants.OBJECT_MAP_VOLUME[1] + "cluster=" + StorageUtil.addQuoteToName(clusterName) + " " + "lun=" + i + " "
								+ "vol=" + StorageUtil.addQuoteToName(vol.getName());
						// A failed mapping closes the dialog and stops, so hosts are not added to
						// a partly mapped cluster; the cluster itself stays created.
						if (!StorageFunctions.runSetCommand(getSystem(),this, Constants.OBJECT_MAP_VOLUME[1], mapCommand, "OPERATION_FAILED", Constants.FAILED_TITLE,false,true)) {
							// mapping failed - closing the window
							doClose();
							return;
						}
					}
				}
				addManyHostsToCluster(clusterName);
			}
		}
	}

	/**
	 * Adds the single host with map=host and closes the dialog only when the command succeeds,
	 * leaving it open after a failure.
	 */
	private void addSingleHostToCluster(String clusterName) {

		log.debug("Going to add host " + ((Host) hosts.get(0)).getName() + " to cluster " + clusterName + " in system " + getSystem().getMachineName() + " with mapping scheme from host");
		String fullCommand = "cluster_add_host cluster="+	StorageUtil.addQuoteToName(clusterName) + " " 
			+"host="+ StorageUtil.addQuoteToName(((Host)hosts.get(0)).getName()) + " " + "map="+ "host";
		//run command
		if (StorageFunctions.runSetCommand(getSystem(),this,"cluster_add_host ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE,false,true)) {
		//command success
		doClose();
		} 
	}
	
	/**
	 * Builds one entry per host, each carrying the host's name and a progress message with host
	 * and cluster name, and hands them to MultipleCommandsUtil. That utility appends each as
	 * host=... to the shared cluster_add_host command with map=cluster.
	 */
	private void addManyHostsToCluster(String clusterName) {
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		for(int i=0 ; i < hosts.size() ; i++) {
			Host host = (Host) hosts.get(i);
			String hostName = host.getName();
			names.add(i,new SingleCommandChangingData(host.getOwnerSystemState(), hostName, "ADDING_HOST_TO_CLUSTER", new Object[] { hostName, clusterName }));
		}
		String command = "cluster_add_host cluster=" + StorageUtil.addQuoteToName(clusterName) + " " + "map=" + "cluster";
		// The dialog is passed as the callback, so doneMultiCommand() closes it when the run ends.
		MultipleCommandsUtil.runMultipleCommand(command, "host=", names, this, "cluster_add_host ", true, this);
	}

	
	private JTextField getJTextClusterName() 
	{
		if (jTextName == null) 
		{
			jTextName = new JTextField();
			jTextName.addKeyListener(new KeyAdapter()
			{
				// Once the text holds more than 62 characters, further visible characters are
				// swallowed, so typing stops at 63. Pasted text is not blocked here, which is why
				// checkValidity() still checks the length.
				public void keyTyped(KeyEvent e)
				{
					if (jTextName.getText().length() > 62 && StorageUtil.isKeyCharVisible(e.getKeyChar()))
					{
						e.consume();
					}
				}
			});
			XIVLayout.setComponentSize(jTextName, XIVLayout.dialogField);
			jTextName.addKeyListener(new KeyAdapter() 
			{
				public void keyPressed(KeyEvent e) 
				{
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					{
						doClose();
					}
				}
			});
			jTextName.addFocusListener(defaultButtonSelectionKeeper);
			
			AutomationUtils.setAccessibleName(jTextName, "JtextField| name");
		}
		return jTextName;
	}
	
	/**
	 * Focus starts in the cluster name field when the dialog opens.
	 */
	protected JComponent getFirstFocusedComponent() {
		return jTextName;
	}
	
	public String getClusterName() {
		return jTextName.getText();
	}
	
	/**
	 * Enter creates or cancels according to which button is selected; with neither selected it
	 * does nothing.
	 */
	private void handleHotKeys(int key)
	{
		if(key == KeyEvent.VK_ENTER)
		{
			if(getJButtonCreate().isSelected())
			{
				if (checkValidity()) 
				{
					doCreate();
				}
			}
			else if(getJButtonCancel().isSelected())
			{
				doClose();
			}
		}
		else if (key==KeyEvent.VK_ESCAPE)
		{
			doClose();
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.obtaren.common.util.MultipleCommandUserInterface#doneMultiCommand(java.lang.String, java.util.List)
	 */
	@Override
	public void doneMultiCommand(String command,
			List<ScriptCommandResultObject> results) {
		// close the dialog
		doClose();
	}

	/* (non-Javadoc)
	 * @see com.obtaren.common.util.MultipleCommandUserInterface#handleMultiCommandError(java.lang.Exception)
	 */
	@Override
	public void handleMultiCommandError(Exception e) {
		// nothing to do
	}
	
	private JScrollPane getJScrollPaneMappingDetails()
	{
		if (jScrollPaneChanges == null)
		{
			// Custom-painted label: after filling its background it draws each host as a numbered
			// header and each of its changes as a colored dot plus text.
			jLabelMappingDetails = new JLabel()
			{
				public void paint(Graphics g) 
				{
					super.paint(g);
					g.setColor(XIVImages.addHostToClusterMapChangeBG);
					g.fillRect(0, 0, getWidth(), getHeight());
					
					// Nothing beyond the background is drawn until refreshMappingChanges() has
					// grouped the changes.
					if (changesAsHirarchy == null)
					{
						return;
					}					
										
					int hostNum = 0;
					int y = 0;
					// Each header and each row advances y by 26 before drawing, so the first
					// header's baseline is at y 26. Two hosts with 2 and 1 changes end at y 5*26 =
					// 130.
					int spacing = 26;
					
					((Graphics2D) g).setRenderingHints(XIVPreloadImages.aAliasT);

					String sysName = getSystem().getMachineName();

					for (String hostName : changesAsHirarchy.keySet())
					{
						/*set height for title & draw it*/
						g.setFont(XIVImages.addHostToClusterMapChangeTitle);
						y += spacing;
						hostNum++;
						g.setColor(XIVImages.addHostToClusterMapChangeToggleFG);
						String header = BundleManager.getInstance().getMessage(Resource.messages, "HOSTS_LUN_CHANGE_HEADER", hostNum, hostName, sysName);
						
						g.drawString(header, 10, y);
						
						ArrayList<LunUtil.LunChangedObject> hostChanges = changesAsHirarchy.get(hostName);
						
						g.setFont(XIVImages.addHostToClusterMapChangeRow);

						for (LunUtil.LunChangedObject change: hostChanges) 
						{
							String changeString = change.getDescription();
							// Changes without a description are skipped and take no vertical
							// space, though refreshMappingChanges() still counts them when sizing
							// the label.
							if (changeString == null) {
								continue; // skip empty rows
							}
							
							y+=spacing;
							g.setColor(change.getColor());
							// The 7-pixel dot sits just above the text baseline, left of the row
							// text that starts at x 45.
							g.fillOval(30,y-7,7,7);
							g.drawString(changeString,45,y);
						}
					}
				}

			};
			jLabelMappingDetails.setOpaque(false);
			// Only vertical scrolling is allowed; the label's height is set to fit the rows, and
			// the width stays fixed to the pane.
			jScrollPaneChanges = new JScrollPane(jLabelMappingDetails);
			jScrollPaneChanges.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPaneChanges.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			
			Dimension fieldSize = new Dimension(470,147);
			XIVLayout.setComponentSize(jScrollPaneChanges,fieldSize);
			jScrollPaneChanges.setViewportBorder(BorderFactory.createLineBorder(XIVImages.addHostToClusterMapChangeDetailsBorder[1]));
			jScrollPaneChanges.setBorder(BorderFactory.createLineBorder(XIVImages.addHostToClusterMapChangeDetailsBorder[0]));		
			// Hidden until the user expands the mapping-changes toggle.
			jScrollPaneChanges.setVisible(false);
		}
		return jScrollPaneChanges;
	}
	
	/**
	 * Recomputes the preview for the cluster name currently typed, which may match no existing
	 * cluster. When the hosts have no mappings, changes stays null and changesExist false. When
	 * expanded it either collapses the empty preview or resizes the details label to fit.
	 */
	protected void refreshMappingChanges()
	{
		showWaitCursorOnCurrentFrameTable();	
		String selectedClusterName = getJTextClusterName().getText().trim();
		Cluster newCluster = (Cluster) ObjectsManager.getInstance()
		        .getObjectByName(getSystem(),CommonTypes.CONSOLIDATED_OBJECT_TYPE.CLUSTER,
		                selectedClusterName);
		
		ArrayList<Mappings> hostsMappings = HostsUtils.getHostsMappings(hosts);	
		
		changes = null;
		changesExist = false;
		// LUN changes are computed only when at least one host has mappings.
		if (hostsMappings != null && hostsMappings.size() > 0)
		{
			changes = LunUtil.getLunsChanges(newCluster, hosts, LunUtil.MappingTypeEnum.MAPPING_HOST_MATCHING, getSystem());
			changesAsHirarchy = LunUtil.getChangesAsHirarchicalObjects(changes);
			changesExist = changesAsHirarchy.size() > 0; 
		}
		
		hideWaitCursorOnCurrentFrameTable();
		jLabelMappingChanged.repaint();
		
		// While collapsed only the flag and toggle repaint matter; sizing is left for the next
		// expand.
		if (!this.isExpanded)
		{
			return; // the panel is collapsed, no need to align the JLabel and the JScrollPane
		}
		
		if (!changesExist)
		{
			// With nothing to show, the pane is forced closed and the dialog shrinks to two rows.
			isExpanded = false; // since no mapping changes exist, let's make sure we will show the change details (if exists) on next expand
			jScrollPaneChanges.setVisible(false);
			int rows = 2; // with no changes, we define the dialog with 2 rows (otherwise 7)
			changeDialogHeight(rows, 0);
			return;
		}
		
		// align the label and the scroll pane height to the number of changes
		int numOfLines = changesAsHirarchy.size(); 
		// Height counts one line per host header plus one per change entry, plus one spare line,
		// at 26 pixels each. Two hosts with 3 and 1 changes give 2 + 4 = 6 lines, so (6 + 1) * 26
		// = 182 pixels.
		for (String hostName: changesAsHirarchy.keySet())
		{
			numOfLines +=  changesAsHirarchy.get(hostName).size();
		}
		int spacing = 26;
		Dimension newSize = new Dimension(jLabelMappingDetails.getWidth(), (numOfLines + 1) * spacing);
		// Hiding and reshowing the label around the resize makes the scroll pane pick up the new
		// height.
		jLabelMappingDetails.setVisible(false); // so that the scroll pane would be aligned with the label on update
		XIVLayout.setComponentSize(jLabelMappingDetails, newSize);
		jLabelMappingDetails.setVisible(true); // so that the scroll pane would be aligned with the label on update
		jLabelMappingDetails.repaint();
		this.revalidate();
		// The scroll position is reset to the top after each refresh.
		jScrollPaneChanges.getVerticalScrollBar().setValue(0);
	}
	
	/**
	 * Checks in order: too long (limit 63 reported), empty, invalid characters, then name taken.
	 * The first failure shows its message and marks the field; only a unique, well-formed name
	 * returns true.
	 */
	private boolean checkValidity()
	{
		String msg;
		if(StorageFunctions.isNameTooLong(jTextName.getText().trim()))
		{
			msg = XIVProperties.getInstance().getMessageProperty("CLUSTER_NAME_TOO_LONG", 63);
		}
		else if(Util.isEmpty(jTextName.getText().trim()))
		{
			msg = XIVProperties.getInstance().getMessageProperty("CLUSTER_NAME_EMPTY");
		}
		else if (!StorageFunctions.isValidName(jTextName.getText().trim()))
		{
			msg = XIVProperties.getInstance().getMessageProperty("CLUSTER_NAME_INVALID");
		}
		else if (StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.CLUSTER, jTextName.getText().trim()))
		{
			return true;
		}
		else
		{	
			msg = XIVProperties.getInstance().getMessageProperty("CLUSTER_NAME_EXIST");
		}
			// Reached by every failed check; the message was chosen by whichever branch ran.
			MessageDialogs.showMessage(msg,Constants.CL_TITLE, false);
			markInvalidField(jTextName);
				
			return false;
	}
	
	/**
	 * Returns false at the first host whose type differs from the first host's; a list where all
	 * types are equal, or a single host, returns true.
	 */
	private boolean areAllHostsOfSameType() {
		Host.HostType firstHostType = null;
		for(Iterator<XIVAbstractObject> iterHosts = hosts.iterator();iterHosts.hasNext();) {
			Host host = (Host) iterHosts.next();
			Host.HostType type = host.getType();
			// The first iteration only records the reference type; comparison starts from the
			// second host.
			if (firstHostType == null) {
				firstHostType = type;
				continue;
			} else {
				if (!firstHostType.equals(type)) {
					return false;
				}
			}
		}
		return true;
	}
}
