package com.obtaren.dialogs.drp;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectParentExtractor;
import com.obtaren.common.XIVComponents.List.XIVComboItem;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class CreateMirror extends RefreshingFrameWithTarget {
	private static final Logger log = Logger.getLogger(CreateMirror.class);

	private XIVHierarchyFilterComboBox	jComboPrimary					= null;
	private XIVAbstractObjectComboItem	jComboPrimaryLastSelectedValue	= null;
	private XIVComboBox					jComboTarget					= null;
	private String						prevSelectedTarget				= null;
	private JLabel						jLabelSecondaryPool				= null;
	private JTextField					jTextSecondaryPool				= null;
	private XIVHierarchyFilterComboBox	jComboSecondaryPool				= null;
	private JLabel						jLabelSecondaryName				= null;
	private JTextField					jTextSecondaryName				= null;
	private XIVHierarchyFilterComboBox	jComboSecondaryName				= null;
	private JCheckBox					jCheckCreateSecondary			= null;
	private boolean						currentSystem_support10_2		= false;

	private boolean						noPrimaryObjects				= false;
	private boolean						createSlave						= false;
	private boolean						selectedCG						= false;

	private HashMap<SystemState, Collection<XIVAbstractObject>>
														cacheSystemVols	= null;
	private HashMap<SystemState, Collection<XIVAbstractObject>>
														cacheSystemCGs	= null;
	private boolean										jComboTargetUpdating	= false;
	private boolean										jComboPrimaryUpdating	= false;
	private boolean										jComboSecondaryUpdating	= false;
	private boolean										jComboPoolUpdating		= false;

	private boolean										jComboPrimaryNeedRerun	= false;
	private XIVAbstractObjectParentExtractor			parentExtractor			= new ParentExtractor();

	private KeyAdapter									escCloseKeyAdapter		= new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE
					&& getJButtonCancel().isEnabled()) {
				doClose();
			}
		}
	};
	private CreateThreeWayMirrorData					threeWayMirrorData		= CreateThreeWayMirrorData
			.createDumyCreateThreeWayMirrorData();

	private Collection<XIVAbstractObject> getVolumesForRemoteOperationsCached(
			final SystemState sys) {
		if (cacheSystemVols == null) {
			cacheSystemVols = new HashMap<SystemState, Collection<XIVAbstractObject>>();
		}
		// The first result for a system is kept and reused. A later change to threeWayMirrorData
		// does not change an entry that is already cached.
		if (cacheSystemVols.containsKey(sys)) {
			return cacheSystemVols.get(sys);
		}

		Collection<XIVAbstractObject> c = SnapshotsUtil
				.getVolumesForRemoteOperations(
						sys,
						null,
						threeWayMirrorData.getSourceMirror() == null ? null
								: Arrays.asList(threeWayMirrorData
										.getSourceMirrorSourceVolume()
										.getUniqueId()));
		cacheSystemVols.put(sys, c);
		return c;

	}

	private Collection<XIVAbstractObject> getCGsForRemoteOperationsCached(
			final SystemState sys) {
		if (cacheSystemCGs == null) {
			cacheSystemCGs = new HashMap<SystemState, Collection<XIVAbstractObject>>();
		}
		if (cacheSystemCGs.containsKey(sys)) {
			return cacheSystemCGs.get(sys);
		}

		Collection<XIVAbstractObject> c = SnapshotsUtil
				.getCGsForAsyncMirroring(sys);
		cacheSystemCGs.put(sys, c);
		return c;

	}
	private void refillComboPrimaryInTheBackground() {
		if (jComboPrimary == null || jComboPrimaryUpdating) {
			// a request during a running refill is replayed once it finishes
			jComboPrimaryNeedRerun = jComboPrimaryUpdating;
			return;
		}

		jComboPrimaryUpdating = true;
		setComponentLoadingState(jComboPrimary, true);

		SwingWorker<Collection<XIVAbstractObject>, Void> worker = new SwingWorker<Collection<XIVAbstractObject>, Void>() {

			@Override
			protected Collection<XIVAbstractObject> doInBackground()
					throws Exception {
				// This runs on the worker thread. It is reset here and set again in done() from
				// the combo's item count.
				noPrimaryObjects = false;

				// Older systems list only volumes. Systems with 10.2 support list volumes first
				// and then consistency groups.
				if (!currentSystem_support10_2) {
					return getVolumesForRemoteOperationsCached(getSystem());
				} else {
					Collection<XIVAbstractObject> vols = getVolumesForRemoteOperationsCached(getSystem());
					Collection<XIVAbstractObject> cgs = getCGsForRemoteOperationsCached(getSystem());
					Collection<XIVAbstractObject> combined = new ArrayList<XIVAbstractObject>(
							vols.size() + cgs.size());
					combined.addAll(vols);
					combined.addAll(cgs);

					return combined;
				}

			}

			@Override
			protected void done() {
				try {
					// A newer request came in while this load ran, so its result is dropped. The
					// finally block still runs and starts the replay.
					if (jComboPrimaryNeedRerun) {
						return;
					}

					Collection<XIVAbstractObject> volumesAndCgs = get();
					if (!currentSystem_support10_2) {
						jComboPrimary
								.setContent(
										XIVHierarchyFilterComboBox
												.buildPairCollectionFromXIVAbstractObjects(
														volumesAndCgs,
														parentExtractor), true);
					} else {

						jComboPrimary
								.setContent(
										XIVHierarchyFilterComboBox
												.buildPairCollectionFromXIVAbstractObjects(
														volumesAndCgs,
														parentExtractor),
										false);
					}

					// An empty list is replaced by a single placeholder item, and the combo is
					// then disabled below.
					noPrimaryObjects = jComboPrimary.getItemCount() <= 0;
					if (noPrimaryObjects) {
						jComboPrimary
								.setContent(
										new ArrayList<Pair<String, XIVAbstractObjectComboItem>>(
												Arrays.asList(new Pair<String, XIVAbstractObjectComboItem>(
														null,
														new XIVAbstractObjectComboItem(
																null, true,
																null)))),
										false);
						// no CG and no volumes
					}

					// A three-way mirror must start from the source mirror's source volume, so
					// that volume is selected and the combo is locked.
					if (isCreatingThreeWayMirror()) {
						getJComboPrimary().setSelectedObject(
								threeWayMirrorData
										.getSourceMirrorSourceVolume());
						getJComboPrimary()
								.setEnabled(false);
					} else {
						jComboPrimary.setEnabled(!noPrimaryObjects);
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				} finally {
					setComponentLoadingState(jComboPrimary, false);
					jComboPrimaryUpdating = false;
					// The confirm button is validated only after the last queued refill, not after
					// each one that was replaced.
					if (jComboPrimaryNeedRerun) {
						jComboPrimaryNeedRerun = false;
						refillComboPrimaryInTheBackground();
					} else {
						validateConfirmButton();
					}
				}

			}
		};

		worker.execute();
	}

	/**
	 * This uses the last selected value that was recorded, not the combo's current selection. It
	 * is false until a value has been recorded.
	 */
	public boolean isSelectedPrimaryCG() {
		if (jComboPrimary != null && jComboPrimaryLastSelectedValue != null) {
			return jComboPrimaryLastSelectedValue.getValue() instanceof ConsistencyGroup;
		}

		return false;
	}
	@Override
	public XIVComboBox getJComboTarget() {
		if (jComboTarget == null) {
			jComboTarget = new XIVComboBox(null);
			XIVLayout.setComponentSize(jComboTarget, XIVLayout.dialogField);
			jComboTarget.setMaximumRowCount(6);

			jComboTarget.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					// Keys are left to the open popup so list navigation is not taken as a hotkey.
					if (jComboTarget.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}

			});

			jComboTarget.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {

					// Only SELECTED events count, so each change is handled once and not also for
					// the item that was deselected.
					if (e.getStateChange() == ItemEvent.SELECTED) {

						// Items that the code itself puts in the combo must not start a target
						// change.
						if (jComboTargetUpdating) {
							return;
						}

						// The secondary name is refilled from the primary on every target
						// selection, even when the target name has not changed.
						if (jComboPrimary.getItemCount() > 0) {
							setSecondaryName(getSelectedPrimaryObjectsName());
						}

						XIVListString selectedItem = (XIVListString) jComboTarget
								.getSelectedItem();
						if (selectedItem != null) {
							// Targets are compared by display text, and targetSelectionChanged
							// runs only when the text differs from the previous one.
							if (!selectedItem.toString().equals(
									prevSelectedTarget)) {
								targetSelectionChanged(selectedItem);
							}

							prevSelectedTarget = selectedItem.toString();
						}

					}
				}
			});

			jComboTarget.addFocusListener(defaultButtonSelectionKeeper);

		}

		return jComboTarget;

	}

	@Override
	protected Color getExtraTextColor() {
		return XIVImages.resizeDialogStatusLineColor;
	}
	@Override
	protected Font getExtraTextFont() {
		return XIVImages.resizeDialogStatusLineFont;
	}
	/**
	 * This returns null when the combo is hidden, has no selection, or the selected item is
	 * enabled. Otherwise it returns the disabled item's tooltip as the reason.
	 */
	private String checkSelectedItemValidity(JComboBox comboBox) {
		if (!comboBox.isVisible()) {
			return null;
		}

		XIVComboItem selectedItem = (XIVComboItem) (comboBox instanceof XIVHierarchyFilterComboBox ? ((XIVHierarchyFilterComboBox) comboBox)
				.getSelectedObject() : comboBox.getSelectedItem());

		return selectedItem != null ? (selectedItem.isEnabled() ? null
				: selectedItem.getTooltip()) : null;
	}

	public SystemState getSystemFromTarget() {
		Object selectedItem = getJComboTarget().getSelectedItem();
		// An empty target selection gives null, so callers must handle having no target system.
		if (Util.isEmpty(selectedItem)) {
			return null;
		}
		String targetName = selectedItem.toString();
		SystemState system = MirrorUtils.getSystemByTargetName(getSystem(),
				targetName);
		return system;
	}

	private boolean isLoadingInProgress() {
		return jComboTargetUpdating || jComboPrimaryUpdating
				|| jComboSecondaryUpdating || jComboPoolUpdating;
	}

	private JTextField getJTextSecondaryPool() {
		if (jTextSecondaryPool == null) {
			jTextSecondaryPool = new JTextField();
			XIVLayout.setComponentSize(jTextSecondaryPool, XIVLayout.dialogField);
			jTextSecondaryPool.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						doClose();
					}
				}
			});
			jTextSecondaryPool.addFocusListener(defaultButtonSelectionKeeper);
			jTextSecondaryPool.setText("");
			AutomationUtils.setAccessibleName(jTextSecondaryPool, "TextField| Pool");
		}

		return jTextSecondaryPool;

	}

	public XIVHierarchyFilterComboBox getJComboSecondaryName() {
		if (jComboSecondaryName == null) {
			jComboSecondaryName = new XIVHierarchyFilterComboBox(null, "ComboBox| Secondary Combo");
			// Parent entries are drawn bold, and disabled items are drawn light gray so they can
			// be told apart from ones that can be chosen.
			jComboSecondaryName.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist() {

				@Override
				public boolean isBold(boolean isSelected, Object itemObject, String itemName,
						boolean isActive, boolean isParent) {
					return isParent;
				}

				@Override
				public Color itemColor(boolean isSelected, Object itemObject, String itemName,
						boolean isActive, boolean isParent) {
					if (itemObject != null && !((XIVComboItem) itemObject).isEnabled()) {
						return Color.LIGHT_GRAY;
					}
					return super.itemColor(isSelected, itemObject, itemName, isActive, isParent);
				}
			});
			XIVLayout.setComponentSize(jComboSecondaryName, XIVLayout.dialogField);
			jComboSecondaryName.setEditable(true);
			jComboSecondaryName.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Object selectedItem = jComboSecondaryName.getSelectedItem();
					if (selectedItem == null) {
						return;
					}
					String targetName = getJComboTarget().getSelectedItem().toString();

					// The capacity check uses the CG type when the primary is a consistency group
					// and the volume type otherwise.
					updateTargetCapacityData(selectedItem, isSelectedPrimaryCG() ? ObjectsManager.ObjectType.CG
							: ObjectsManager.ObjectType.VOLUME, targetName);

				}
			});

			jComboSecondaryName.getEditor().getEditorComponent()
					.addKeyListener(new KeyAdapter() {

						@Override
						public void keyPressed(KeyEvent e) {
							if (jComboSecondaryName.isPopupVisible()) {
								return;
							}
							handleHotKeys(e.getKeyCode());
						}

					});

			jComboSecondaryName.getEditor().getEditorComponent()
					.addFocusListener(defaultButtonSelectionKeeper);
			jComboSecondaryName.addKeyListener(escCloseKeyAdapter);

		}

		return jComboSecondaryName;
	}

	public XIVHierarchyFilterComboBox getJComboSecondaryPool() {
		if (jComboSecondaryPool == null) {
			jComboSecondaryPool = new XIVHierarchyFilterComboBox(null, "Combobox| Pools");
			XIVLayout.setComponentSize(jComboSecondaryPool, XIVLayout.dialogField);
			jComboSecondaryPool.setMaximumRowCount(8);

			jComboSecondaryPool.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					if (jComboSecondaryPool.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}

			});

			jComboSecondaryPool.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					updateTargetCapacityData();
				}
			});
			jComboSecondaryPool.addFocusListener(defaultButtonSelectionKeeper);
			jComboSecondaryPool.addKeyListener(escCloseKeyAdapter);
		}

		return jComboSecondaryPool;
	}

	private JTextField getJTextSecondaryName() {
		if (jTextSecondaryName == null) {
			jTextSecondaryName = new JTextField();
			XIVLayout.setComponentSize(jTextSecondaryName, XIVLayout.dialogField);
			jTextSecondaryName.setText(getSelectedPrimaryObjectsName());
			jTextSecondaryName.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					// Once the text is longer than 62 characters, further visible characters are
					// dropped. At 63 characters the next letter is ignored, while keys such as
					// Backspace still work.
					if (jTextSecondaryName.getText().length() > 62
							&& StorageUtil.isKeyCharVisible(e.getKeyChar())) {
						e.consume();
					}
				}

				@Override
				public void keyPressed(KeyEvent e) {
					if (getJButtonCancel().isEnabled()) {
						if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
							doClose();
						}
					}
				}
			});
			AutomationUtils.setAccessibleName(jTextSecondaryName, "JtextField| name");
			jTextSecondaryName.addFocusListener(defaultButtonSelectionKeeper);
		}

		return jTextSecondaryName;

	}

	public JCheckBox getJCheckCreateSecondary() {
		if (jCheckCreateSecondary == null) {
			// The field is assigned before setCreateSlaveMode runs. That method calls this getter
			// again, and the new check box must be returned instead of building a second one.
			jCheckCreateSecondary = new XIVCheckBox();
			jCheckCreateSecondary.setOpaque(false);

			// setCreateSlaveMode writes tooltips on jLabelSecondaryName and jLabelSecondaryPool,
			// so both labels must exist before this getter is first called.
			setCreateSlaveMode(true);

			jCheckCreateSecondary.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The mode is toggled from the createSlave field rather than from the check
					// box state, which keeps the two in step through setCreateSlaveMode.
					setCreateSlaveMode(!createSlave);

					// Only systems with 10.2 support fill the pool and secondary combos, so other
					// systems skip the refresh.
					if (currentSystem_support10_2) {
						refreshPoolsComboInTheBackground();
						refreshSlaveComboInTheBackground();
					}

					if (createSlave) {
						setSecondaryName(getSelectedPrimaryObjectsName());
					}

					refreshOfflineInitState();

					refreshRelatedActions();
				}
			});
			jCheckCreateSecondary.addFocusListener(defaultButtonSelectionCleaner);
			jCheckCreateSecondary.addKeyListener(escCloseKeyAdapter);
			AutomationUtils.setAccessibleName(jCheckCreateSecondary, "Default| Check box");
		}

		return jCheckCreateSecondary;
	}

	private void setCreateSlaveMode(boolean createSlave) {
		setCreateSlaveMode(createSlave, null);
	}

	private void setCreateSlaveMode(boolean createSlave, String disabledTooltip) {
		this.createSlave = createSlave;
		getJCheckCreateSecondary().setSelected(createSlave);
		// A null tooltip enables the check box. Any other text disables it and shows that text as
		// the reason.
		getJCheckCreateSecondary().setEnabled(disabledTooltip == null);
		getJCheckCreateSecondary().setToolTipText(disabledTooltip);

		handlePoolComboAndTextStatus();
		handleSlaveComboAndTextStatus();

		String secondaryRole = Constants.ROLE_SLAVE;
		// In a three-way mirror, an async source mirror makes the new secondary ROLE_SMASTER. A
		// sync source mirror keeps it ROLE_SLAVE.
		if (isCreatingThreeWayMirror()) {
			secondaryRole = MirrorUtils.isMirrorAsync(threeWayMirrorData
					.getSourceMirror()) ? Constants.ROLE_SMASTER
					: Constants.ROLE_SLAVE;
		}

		String key = createSlave ? "MIRROR_SLAVE_CG_VOL_WHEN_CREATE" :
				selectedCG ? "MIRROR_SLAVE_CG_VOL_WHEN_NOT_CREATE_CG_SELECTED" :
					"MIRROR_SLAVE_CG_VOL_WHEN_NOT_CREATE";
		jLabelSecondaryName.setToolTipText(XIVProperties.getInstance().getTooltipProperty(key, secondaryRole));

		key = createSlave ? "MIRROR_SELECT_POOL_WHEN_CRAETE"
				: "MIRROR_SELECT_POOL_WHEN_NOT_CRAETE";
		jLabelSecondaryPool.setToolTipText(XIVProperties.getInstance().getTooltipProperty(key, secondaryRole));

		validateConfirmButton();
	}

	private void handleSlaveComboAndTextStatus() {
		// Systems without 10.2 support always take the secondary name as free text.
		if (!currentSystem_support10_2) {
			getJComboSecondaryName().setVisible(false);
			getJTextSecondaryName().setVisible(true);
		} else {
			// The name is misleading: it holds true when the secondary combo is empty.
			boolean secondaryComboItemsCount = getJComboSecondaryName().getItemCount() == 0;
			// An existing secondary is picked from the combo only when one is not being created
			// and there are items or the target can be reached. Otherwise the name is typed in the
			// text field.
			if (!createSlave && (!secondaryComboItemsCount || isSelectedTargetSystemReachable())) {
				getJComboSecondaryName().setVisible(true);
				// A combined mirror target volume fixes the secondary, so the combo stays visible
				// but locked.
				getJComboSecondaryName()
						.setEnabled(
								threeWayMirrorData.getCombinedMirrorTargetVolume() == null);
				getJTextSecondaryName().setVisible(false);
			} else {
				getJComboSecondaryName().setVisible(false);

				getJComboSecondaryName().setEnabled(false);
				getJTextSecondaryName().setVisible(true);

			}
		}

	}

}
