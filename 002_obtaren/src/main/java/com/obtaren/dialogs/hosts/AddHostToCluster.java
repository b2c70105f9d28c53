/*
 * Dialog that puts one or more hosts, possibly owned by several storage systems, into a cluster
 * picked from a combo box, either by adding them or by moving them between clusters. The combo
 * lists cluster names common to the selected systems. Each selection change starts a SwingWorker
 * that computes, per system and per host, the LUN mapping changes the assignment would cause.
 * These changes sit behind a clickable toggle label that opens a scrollable details pane. On
 * submit, checkForErrors validates the choice and confirmation asks only if changes exist.
 * getOperationsBySystem then builds, per system, an optional cluster creation followed by
 * change-cluster operations for its hosts.
 */
package com.obtaren.dialogs.hosts;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.LunUtil;
import com.obtaren.common.util.LunUtil.LunChangedObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.operationsManager.operations.McClusterOperationFactory;
import com.obtaren.operationsManager.operations.McHostOperationFactory;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * 
 * This class is reused for Move to Cluster. When a title changes it means that you're using the class
 * to move the host to a different cluster.
 * 
 *
 */
public class AddHostToCluster extends XIVMassConfigInputDialogFrame<Host> {

	/**
	 * Vertical step in pixels between drawn lines in the details pane; expandDialog sizes the pane
	 * with the same 20 px per line.
	 */
	private static final int SPACING = 20;
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(AddHostToCluster.class);

	private JPanel jPanelAllCC;
	private JButton jButtonAdd;
	private JButton jButtonCancel;
	private JLabel jLabelName;
	private XIVHierarchyFilterComboBox jComboName;
	private JLabel jLabelMappingChanged;
	/**
	 * Whether the mapping details pane is open; flipped by clicks on the toggle label and reset in
	 * done() when no changes remain.
	 */
	private boolean isExpanded;
	private JLabel jLabelMappingDetails;
	private JScrollPane jScrollPaneChanges;
	/**
	 * True while a SwingWorker is computing changes; paint code and areChangesExist treat the data
	 * as absent during that time.
	 */
	private boolean loadingMappingData = false;
	/**
	 * Set when a refresh is requested during a running load, so done() discards the stale result
	 * and starts one more load.
	 */
	private boolean loadingMappingDataNeedsRerun = false;
	/**
	 * Target cluster passed in by the caller; used for the initial combo selection and to enable
	 * the last permission rule in checkForErrors.
	 */
	private Cluster toCluster;
	/**
	 * Cluster name shared by every host, or null; checkForErrors uses it to reject a move into the
	 * hosts' current cluster.
	 */
	private String commonSourceCluster = null;
	/**
	 * System to host name to that host's LUN changes; only done() replaces it with a finished
	 * result.
	 */
	private Map<SystemState,  Map<String, ArrayList<LunChangedObject>>> changesForHostBySystem;

	/**
	 * @param hosts Hosts to add to cluster. Cannot be null
	 * @param cluster NULL selects the "add" title, otherwise the "move" title is used
	 * @param toCluster CAN be NULL
	 */
	public AddHostToCluster(List<Host> hosts, Cluster cluster, final Cluster toCluster) {
		// The title also drives getActionButtonText, which shows the move label only when the
		// title equals the move title.
		super(cluster == null ? Constants.ATC_TITLE : Constants.MTC_TITLE, 3, hosts);
		this.toCluster = toCluster;

		// initialize builds the combo, whose first refresh is skipped because the dialog is not
		// yet visible.
		initialize();
		initCommonSourceCluster();
		if (toCluster != null) {
			jComboName.setSelectedObject(toCluster.getName());
		}
		// Forcing bypasses the visibility check so the first mapping data loads before the dialog
		// is shown.
		refreshMappingChanges(true);
	}
	
	/**
	 * Stores the cluster all hosts belong to, or null if they differ.
	 */
	private void initCommonSourceCluster() {
		// The first host seeds the candidate, and the first host whose cluster differs clears it.
		// For example, clusters c1, c1 give c1, c1, c2 give null, and an empty list gives null.
		String commonCluster = null;
		List<Host> hosts = getObjects();
		for (Host host : hosts) {
			if (commonCluster == null) {
				commonCluster = host.getCluster();
			}
			if (!commonCluster.equals(host.getCluster())) {
				commonCluster = null;
				break;
			}
		}
		commonSourceCluster = commonCluster;
	}

	/**
	 * Escape on either button closes the dialog without running the action.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
		}
	};

	private Map<SystemState, List<XIVAbstractObject>> hostBySystem;

	/**
	 * Lazily groups the hosts by owning SystemState and caches the result. For example, h1 and h2
	 * on A and h3 on B give {A:[h1,h2], B:[h3]}. Later calls reuse this map and never rebuild it.
	 */
	private Map<SystemState, List<XIVAbstractObject>> getHostsBySystem() {
		if (hostBySystem == null) {
			hostBySystem = new HashMap<>();
			for (Host host : getObjects()) {
				if (hostBySystem.get(host.getOwnerSystemState()) == null){
					hostBySystem.put(host.getOwnerSystemState(), new LinkedList<>());
				}
				hostBySystem.get(host.getOwnerSystemState()).add(host);
			}
		}
		return hostBySystem;
	}

	private void initialize() {
		setContentPane(getJPanelAllCC());
		configureHotKeys();

	}
	
	private void configureHotKeys() {
		// Enter anywhere in the content panel goes through the same handleHotKeys path as the
		// combo's key listener.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};

	}


	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, getButtonWidth());
			jButtonCancel.setText(getCancelButtonText());
			jButtonCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	private JButton getJButtonAdd() {
		if (jButtonAdd == null) {
			jButtonAdd = new XIVDialogButton(bfm, getButtonWidth());
			jButtonAdd.setText(getActionButtonText());
			// Registered as the default button; the toggle label moves focus back to it after
			// expanding.
			setDefaultButton(jButtonAdd); 
			jButtonAdd.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					processAction();
				}
			});
			jButtonAdd.addKeyListener(keyAdapter);
		}
		return jButtonAdd;
	}

	@Override
    protected JPanel getJPanelAllCC() {
        if (jPanelAllCC == null) {
            // Extends the parent's panel with the name label, the cluster combo, the toggle label
            // and the details scroll pane, which starts hidden, in that order.
            jPanelAllCC = super.getJPanelAllCC();
            jPanelAllCC.setOpaque(false);
            jLabelName = StorageUtil.getLabel(Constants.ATC_NAME, getNameLabelDimension(), true);
            jPanelAllCC.add(jLabelName, null);
            jPanelAllCC.add(getJComboName(), null);

            jPanelAllCC.add(getJLabelMappingChanged());
            jPanelAllCC.add(getJScrollPaneMappingDetails());
        }
        return jPanelAllCC;
    }

	@Override
	protected int getMaxNameWidth() {
	    // The label must fit the name text plus the required-field marker, and never be narrower
	    // than the minimum name width.
	    return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.ATC_NAME + " *"));
	}
	
	/**
	 * Synchronized because the background worker also calls it, so only one label instance is
	 * created.
	 */
	private synchronized JLabel getJLabelMappingChanged() {
		if (jLabelMappingChanged == null) {
			jLabelMappingChanged = new XIVLabel() {
				@Override
				public void paint(Graphics g) {
					super.paint(g);

					// While loading, the loading message replaces the toggle icon and the text,
					// and painting stops there.
					if (loadingMappingData) {
						g.setColor(XIVImages.addHostToClusterMapChangeToggleFG);
						g.setFont(XIVImages.tableSmallTitleFont);
						String labelText = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.LOADING_MAPPING_CHANGES");
						g.drawString(labelText, 20, 18);
						return;
					}
					// Draw Toggle - NOT loading data
					if (isExpanded) {
						g.drawImage(XIVImages.detailsOpened.getImage(), 1, 10, null);
					} else {
						if (areChangesExist()) {
							g.drawImage(XIVImages.detailsClosed.getImage(), 4, 8, null);
						}
					}

					// Print Text Only if there are changes to display
					if (!areChangesExist()) {
						return;
					}

					((Graphics2D) g).setRenderingHints(XIVPreloadImages.aAliasT);
					g.setColor(XIVImages.addHostToClusterMapChangeToggleFG);
					g.setFont(XIVImages.tableSmallTitleFont);
					String labelText = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.MAPPING_CHANGES");
					g.drawString(labelText, 20, 18);
				}

			};
			jLabelMappingChanged.setFocusable(false);
			// Width is the name label width plus 240 px, and height is a fixed 21 px.
			Dimension labelSize = new Dimension(getNameLabelDimension().width + 240, 21);
			XIVLayout.setComponentSize(jLabelMappingChanged, labelSize);
			jLabelMappingChanged.setOpaque(false);
			jLabelMappingChanged.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {

					// Clicks do nothing when there are no changes, which includes the whole time a
					// load is running.
					if (!areChangesExist() ) {
						return;
					}
					
					isExpanded = !isExpanded;
					// The dialog grows to 7 rows when expanded and shrinks back to 3 when
					// collapsed.
					int rows = isExpanded ? 7 : 3;
					changeDialogHeight(rows, 10);

					if (isExpanded) {
						// The detail label is sized to its content before the scroll pane becomes
						// visible.
						expandDialog();
					}

					jScrollPaneChanges.setVisible(isExpanded);
					// Focus returns to the default button so Enter still submits after the toggle
					// was clicked.
					if (null != defaultButton) {
						defaultButton.setSelected(true);
						defaultButton.requestFocus();
					}
					
				}

			});

		}

		return jLabelMappingChanged;
	}

	/**
	 * Returns whether any host has mapping changes; false while loading.
	 */
	private boolean areChangesExist() {
		// A running load or missing data counts as no changes. Otherwise any system with a
		// non-empty host map is enough.
		if (loadingMappingData || changesForHostBySystem == null) {
			return false;
		}
		Collection<Map<String, ArrayList<LunChangedObject>>> values = changesForHostBySystem.values();
		for (Map<String, ArrayList<LunChangedObject>> changesPerHost : values) {
			if (!Util.isEmpty(changesPerHost)) {
				return true;
			}
		}
		
		return false;
	}

	public void expandDialog() {
		// Counts one header line per host plus one line per change. For example, h1 with 2 changes
		// and h2 with 1 gives 2 + 3 = 5 lines, so the height is (5 + 1) * 20 = 120 px.
		int numOfLines = 0;
		if (changesForHostBySystem != null) {
			Collection<Map<String, ArrayList<LunChangedObject>>> values = changesForHostBySystem.values();
			for (Map<String, ArrayList<LunChangedObject>> changesAsHirarchy : values) {
				numOfLines += changesAsHirarchy.size();
				for (String hostName : changesAsHirarchy.keySet()) {
					numOfLines += changesAsHirarchy.get(hostName).size();
				}
			}
		}
		Dimension newSize = new Dimension(jLabelMappingDetails.getWidth(), (numOfLines + 1) * 20);
		jLabelMappingDetails.setVisible(false);
		XIVLayout.setComponentSize(jLabelMappingDetails, newSize);
		jLabelMappingDetails.setVisible(true);
		jLabelMappingDetails.repaint();

		revalidate();
		// Resets the scroll position so the first host's header is visible after resizing.
		jScrollPaneChanges.getVerticalScrollBar().setValue(0);

	}

	/**
	 * Lazily creates the cluster name combo box.
	 */
	private XIVHierarchyFilterComboBox getJComboName() {
		if (jComboName == null) {
			jComboName = new XIVHierarchyFilterComboBox(null, "Combobox| Clusters");
			XIVLayout.setComponentSize(jComboName, XIVLayout.dialogField);
			// At most 6 cluster names are visible in the popup before it scrolls.
			jComboName.setMaximumRowCount(6);
			jComboName.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// While the popup is open, keys belong to the list, so Enter picks an item
					// instead of submitting.
					if (jComboName.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboName.addFocusListener(defaultButtonSelectionKeeper);
			jComboName.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Each selection change requests a new mapping computation; while the dialog
					// is hidden, refreshMappingChanges ignores the request.
					refreshMappingChanges(false);
				}
			});
			refillJComboCluster();

		}
		return jComboName;
	}

	private void refillJComboCluster() {
		// Only cluster names present on all selected systems are offered; after refilling, the
		// mapping changes are recomputed.
		Vector<String> commonClusters = getCommonClusters();
		getJComboName().setContent(XIVHierarchyFilterComboBox.buildBasicList(commonClusters), true);
		refreshMappingChanges(false);
	}

	public Vector<String> getCommonClusters() {
		// The same list also tells getOperationsBySystem whether the chosen name needs a new
		// cluster.
		Collection<SystemState> selectedSystems = getSelectedSystems();
		return HostsUtils.getCommonClusters(selectedSystems);
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return getJComboName();
	}

	@SuppressWarnings("serial")
	private JScrollPane getJScrollPaneMappingDetails() {
		if (jScrollPaneChanges == null) {
			jLabelMappingDetails = new JLabel() {
				@Override
				public void paint(Graphics g) {
					super.paint(g);

					g.setColor(XIVImages.addHostToClusterMapChangeBG);
					// The background is filled first so stale rows vanish when the data shrinks or
					// is loading.
					g.fillRect(0, 0, getWidth(), getHeight());

					if (loadingMappingData || changesForHostBySystem == null) {
						return;
					}
					int hostNum = 0;
					int y = 0;
					((Graphics2D) g).setRenderingHints(XIVPreloadImages.aAliasT);
					// Draw lines for each object
					for (SystemState system : changesForHostBySystem.keySet()) {
						Map<String, ArrayList<LunChangedObject>> changesAsHirarchy = changesForHostBySystem.get(system);
						for (String hostName : changesAsHirarchy.keySet()) {
							// Host Title Line
							g.setFont(XIVImages.addHostToClusterMapChangeTitle);
							y += SPACING;
							hostNum++;
							String systemName = system.getMachineName();
							// A system without a machine name is shown as the N/A constant in the
							// header.
							systemName = systemName == null ? Constants.N_A : systemName;
							g.setColor(XIVImages.addHostToClusterMapChangeToggleFG);
							String header = BundleManager.getInstance().getMessage(Resource.messages, "HOSTS_LUN_CHANGE_HEADER", hostNum, hostName, systemName);
							g.drawString(header, 10, y);

							// Host Description
							ArrayList<LunChangedObject> hostChanges = changesAsHirarchy.get(hostName);
							g.setFont(XIVImages.addHostToClusterMapChangeRow);
							for (LunChangedObject change : hostChanges) {
								String changeString = change.getDescription();
								// Changes without a description are skipped and do not advance y,
								// so they take no line.
								if (changeString == null) {
									continue;
								}
								// Increment to new line
								y += SPACING;

								// Color Marker
								g.setColor(change.getColor());
								// A 7 px dot in the change's color sits at x = 30, level with the
								// text that starts at x = 45.
								g.fillOval(30, y - 7, 7, 7);
								// Line Text
								g.drawString(changeString, 45, y);
							}
						}
					}
				}
			};
			jLabelMappingDetails.setOpaque(false);

			jScrollPaneChanges = new JScrollPane(jLabelMappingDetails);
			// The pane only scrolls vertically, so long change descriptions are not reachable
			// horizontally.
			jScrollPaneChanges.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPaneChanges.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			Dimension fieldSize = new Dimension(470, 136);
			XIVLayout.setComponentSize(jScrollPaneChanges, fieldSize);
			jScrollPaneChanges.setViewportBorder(BorderFactory.createLineBorder(XIVImages.addHostToClusterMapChangeDetailsBorder[1]));
			jScrollPaneChanges.setBorder(BorderFactory.createLineBorder(XIVImages.addHostToClusterMapChangeDetailsBorder[0]));
			jScrollPaneChanges.getVerticalScrollBar().setUnitIncrement(11);
			// Hidden until the toggle label expands it.
			jScrollPaneChanges.setVisible(false);
		}
		return jScrollPaneChanges;
	}

	@SuppressWarnings("rawtypes")
	protected void refreshMappingChanges(final boolean force) {
		if (loadingMappingData) {
			loadingMappingDataNeedsRerun = true;
			return;
		}
	
		// Unforced refreshes are dropped while the dialog is hidden, such as the ones raised while
		// it is being built.
		if (!force && !isVisible()) {
			return;
		}

		loadingMappingDataNeedsRerun = false;
		loadingMappingData = true;
		SwingWorker<Map<SystemState, Map<String, ArrayList<LunChangedObject>>>, Void> swingWorker = new SwingWorker<Map<SystemState, Map<String, ArrayList<LunChangedObject>>>, Void>() {
			@Override
			protected Map<SystemState, Map<String, ArrayList<LunChangedObject>>> doInBackground() throws Exception {
				// Runs on the worker thread and repaints the toggle so the loading text appears.
				getJLabelMappingChanged().repaint();
				// The cluster name is read once and looked up on every selected system.
				String selectedCluster = (String) getJComboName().getSelectedObject();
				
				showWaitCursorOnCurrentFrameTable();
				Map<SystemState, Map<String, ArrayList<LunChangedObject>>> changesForHostBySystem = new HashMap<>();
				// Gather data from each system
				for (SystemState system : getSelectedSystems()) {
					// A. Check if hosts have mappings
					Cluster toCluster;

					Object toClusterObj = ObjectsManager.getInstance().getObjectByName(system, ObjectsManager.ObjectType.CLUSTER, selectedCluster);
					// Systems with no cluster of this name get no entry, so no changes are listed
					// for them.
					if (toClusterObj == null) {
						continue;
					}
					toCluster = (Cluster) toClusterObj;

					ArrayList<Mappings> hostsMappings = HostsUtils.getHostsMappings((Collection) getHostsBySystem().get(system));
					ArrayList<Mappings> clustersMappings = HostsUtils.getClustersMappings(Arrays.asList(toCluster));
					// Only the first cluster mapping is considered, or null when there is none.
					Mappings clusterMapping = Util.isEmpty(clustersMappings) ? null : clustersMappings.iterator().next();
					// Check if hosts have mappings, or the cluster to which they are added has mappings
					if ((hostsMappings != null && hostsMappings.size() > 0) || (clusterMapping != null && clusterMapping.getMappings().size() > 0)) {

						// B. Get Changes
						HashMap<String, ArrayList<LunChangedObject>> changesAsHirarchy = null;
						Vector<LunChangedObject> changes = LunUtil.getLunsChanges(toCluster, (List) getHostsBySystem().get(system), LunUtil.MappingTypeEnum.MAPPING_CLUSTER, system);
						// The flat change list is regrouped into host name to changes, the shape
						// the painter and expandDialog read.
						changesAsHirarchy = LunUtil.getChangesAsHirarchicalObjects(changes);

						// This local map shadows the field; the field changes only in done(), on
						// the event thread.
						changesForHostBySystem.put(system, changesAsHirarchy);
					} 

				}
				
				return changesForHostBySystem;
			}

            @Override
            protected void done() {
                try {
                    // A newer request arrived, so the result is dropped; finally still clears the
                    // loading flag and starts the rerun.
                    if (loadingMappingDataNeedsRerun) {
                        return;
                    }
                    // get() rethrows a failure from doInBackground, which the catch logs while the
                    // previous data stays in place.
                    changesForHostBySystem = get();
                    
                    getJLabelMappingChanged().repaint();
                    // A collapsed dialog only needs the toggle repainted; an expanded one is
                    // resized or collapsed below.
                    if (!isExpanded) {
                        return;
                    }
                    
                    // Collapses the pane when the new selection produces no changes, so an empty
                    // pane is never left open.
                    if (!areChangesExist()) {
                        isExpanded = false;
						jScrollPaneChanges.setVisible(false);
						int rows = 3;
						changeDialogHeight(rows, 0);
                    } else {
                        expandDialog();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    return;
                } finally {
                    hideWaitCursorOnCurrentFrameTable();
                    // The loading flag is cleared before the rerun so the recursive call is not
                    // itself deferred.
                    loadingMappingData = false;
                    if (loadingMappingDataNeedsRerun) {
                        refreshMappingChanges(force);
                    }
                }
            }

		};

		swingWorker.execute();
	}
	
	@Override
	protected Vector<String> getCreatedObjectId(String systemId, MishmashMapResponse resp) {
		// One id for each host owned by the given system
		Vector<String> result = new Vector<String>();
		List<Host> objects = getObjects();
		for (Host host : objects) {
			if (systemId.equals(host.getOwnerSystemId())) {
				result.add(host.getUniqueId());
			}
		}
		
		return result;
	}

	@Override
	protected String getCreatedObjectParent(SystemState system, String oid) {
		// The parent is the selected cluster on that system; when no cluster of that name exists
		// there, the object id itself is returned.
		XIVLogicalObject cluster = ObjectsManager.getInstance().getObjectByName(system, ObjectsManager.ObjectType.CLUSTER, (String) getJComboName().getSelectedObject());
		if (cluster != null) {
			return cluster.getUniqueId();
		} else {
			return oid;
		}
	}

	@Override
	protected ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.HOST;
	}

	@Override
	protected String getMcActionTitleId() {
		return "MC_LOG_TITLE_HOST_MOVE_TO_CLUSTER";
	}

	@Override
	protected List<McOperation<?>> getOperations() {
		// Operations are supplied per system by getOperationsBySystem instead.
		return null;
	}
	@Override
	protected Map<String, List<McOperation<?>>> getOperationsBySystem() {
		Map<String, List<McOperation<?>>> operationsBySystem = new HashMap<>();
		String selectedObject = (String) getJComboName().getSelectedObject();
		// Decided once for all systems: a name missing from the common list is created on each
		// selected system.
		boolean isNewCluster = !getCommonClusters().contains(selectedObject);
		for (SystemState system : getSelectedSystems()) {
			List<McOperation<?>> operations = new LinkedList<>();
			if (isNewCluster) {
				// The cluster creation goes first in the list, ahead of the host moves, and uses
				// the domains common to that system's hosts.
				operations.add(McClusterOperationFactory.add(selectedObject, getDomainsFromHosts(system)));
			}
			for (XIVAbstractObject hostObj : getHostsBySystem().get(system)) {
				Host host = (Host) hostObj;
				// An empty cluster name is passed as null, meaning the host is currently in no
				// cluster.
				String oldClusterName = Util.isEmpty(host.getCluster()) ? null : host.getCluster();
				String newClusterName = selectedObject;
				operations.addAll(McHostOperationFactory.changeCluster(host.getName(), oldClusterName, newClusterName, "cluster"));
			}
			
			// Operations are keyed by the system's unique id, one list per selected system.
			operationsBySystem.put(system.getUniqueId(), operations);
		}
		
		return operationsBySystem;
	}
	
	private String getDomainsFromHosts(SystemState system) {
		Collection<XIVAbstractObject> hosts = getHostsBySystem().get(system);
		// Domain string shared by the system's hosts, used when a new cluster is created on that
		// system.
		return DomainsUtils.getCommonDomainsFromMultiDomainsObjects(hosts);
	}

	@Override
	protected void doExtarSystemSelectionChange() {
		// A different system selection changes the common clusters, so the combo is refilled and
		// the changes recomputed.
		refillJComboCluster();
	}

	@Override
	protected JButton getActionButton() {
		return getJButtonAdd();
	}

	@Override
	protected AbstractButton getCancelButton() {
		return getJButtonCancel();
	}

	@Override
	protected String getCancelButtonText() {
		return Constants.CANCEL_BUTTON;
	}

	@Override
	protected String getActionButtonText() {
		return Constants.MTC_TITLE.equals(getTitle()) ? Constants.MOVE_BUTTON : Constants.ADD_BUTTON;
	}

	@Override
	protected JComponent[] getInputComponents() {
		// Reads the combo field directly; it already exists once the content pane is built.
		return new JComponent[] {
				jComboName,
				getJComboSystem()
				};
	}

	@Override
	protected void checkForErrors() {
		// Rules are checked in order and the first match wins. A null message means the input is
		// valid, and lastValidityCheckResult is then cleared.
		String msg = null;
		JComponent invalidField = null;
		String selectedCluster = (String) getJComboName().getSelectedObject();
		// Fires only when all hosts share one cluster and it is the selected one. For example,
		// hosts in c1 with c1 selected give the already-belongs message, while hosts in c1 and c2
		// never trigger it.
		boolean allHostsBelongsToSelectedCluster = selectedCluster != null && selectedCluster.equals(commonSourceCluster);
		// With no current system there is no chosen cluster, so the last rule cannot match.
		Cluster chosenCluster = currentSystem == null ? null : (Cluster) ObjectsManager.getInstance().getObjectByName(currentSystem, ObjectsManager.ObjectType.CLUSTER, selectedCluster);
		if (allHostsBelongsToSelectedCluster) {
			List<Host> hosts = getObjects();
			// The host is named in the message only when exactly one host is selected; otherwise
			// null is passed.
			String hostName = hosts.size() == 1 ? hosts.iterator().next().toString() : null;
			msg = XIVProperties.getInstance().getMessageProperty("HOST_ALREADY_BELONGS_TO_CLUSTER", hostName, selectedCluster);
			invalidField = jComboName;
		} else if (!isClusterInAllSelectedHostsDomain(selectedCluster)) {
			msg = XIVProperties.getInstance().getMessageProperty("HOST_NOT_SAME_DOMAIN_CLUSTER", selectedCluster);
			invalidField = jComboName;
		} else if (!HostsUtils.isAllCompletelyManagedByCurrentUser(getObjects())) {
			List<Host> hosts = getObjects();
			String hostName = hosts.size() == 1 ? hosts.iterator().next().toString() : null;
			msg = XIVProperties.getInstance().getMessageProperty("NOT_PERMITED_ON_ALL_DOMAINS", hostName);
			invalidField = jComboName;
		} else if (chosenCluster != null && toCluster != null && !chosenCluster.isCompletelyManagedByCurrentUser()) {
			msg = XIVProperties.getInstance().getMessageProperty("NOT_PERMITED_ON_ALL_DOMAINS", chosenCluster.getPresentationValue());
			invalidField = jComboName;
		}
		
		lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(invalidField, msg, null);
	}
	
	@Override
	protected boolean confirmation() {
		// The prompt appears only when mapping changes exist, and it always uses the add title.
		return !areChangesExist() || MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("HOST_ADD_TO_CLUSTER_MAPPING"), Constants.ATC_TITLE, true, new String[] {});
	}
	
	@Override
	protected boolean isAllowedForSecAdmin() {
		return false;
	}
	
	/**
	 * The cluster is looked up only on the current system. A name not found there passes, and
	 * otherwise every host must belong to all of the cluster's comma-separated domains.
	 */
	private boolean isClusterInAllSelectedHostsDomain(
			String selectedCluster) {
		List<Host> hosts = getObjects();
		Cluster cluster = (Cluster) ObjectsManager.getInstance().getObjectByName(currentSystem, ObjectsManager.ObjectType.CLUSTER, selectedCluster);
		if (cluster == null) {
			return true;
		}
		for (Host host : hosts) {
			if (!host.isInAllDomains(cluster.getCommaSeparatedDomains())) {
				return false;
			}
		}
		return true;
	}


}
