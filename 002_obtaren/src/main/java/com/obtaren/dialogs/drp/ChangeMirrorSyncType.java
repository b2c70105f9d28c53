/*
 * Shows a Swing dialog that changes the sync type of mirrors, given as row indices into the
 * current system's snapshot table data. Construction builds the content panel, preselects a type
 * from the chosen rows and binds Enter. Picking index 1 in the type combo (async) shows the RPO
 * field and schedule combo; other picks hide them. Apply runs doChange, which handles each row in
 * turn, either by building a mirror_change_sync_type command or, for async-to-async, by repointing
 * schedules on both systems, then closes the dialog. Escape or Cancel only closes it.
 */
package com.obtaren.dialogs.drp;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVIntervalField;
import com.obtaren.common.XIVComponents.Dialog.XIVIntervalFieldHelper;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVStatus.CouplingStatus;
import com.obtaren.common.util.ScheduleUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ChangeMirrorSyncType extends XIVDialogFrame{
	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(ChangeMirrorSyncType.class);
	private JPanel jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;
	private XIVButton jButtonChange = null;
	private XIVButton jButtonCancel = null;
	private JComponent separator = null;
	private JLabel jLabelType = null;
	private JComboBox jComboType = null;
	private JLabel jLabelRPO = null;
	private XIVIntervalField jTextRPO = null;
	private JLabel jLabelInterval = null;
	private JComboBox jComboInterval = null;
	/**
	 * Row indices into getSnapshotTableData(); both selectInitialSyncType and doChange read them,
	 * so they must still match the table's rows when Apply runs.
	 */
	private int[] selectedMirrors;
	/**
	 * One helper gets the focus listeners of both the RPO field and the interval combo, and is
	 * also passed into the RPO field.
	 */
	private XIVIntervalFieldHelper intervalFieldHelper = new XIVIntervalFieldHelper();
	/**
	 * Shared by both buttons so Escape closes the dialog while either has focus.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter(){
		@Override
		public void keyPressed(KeyEvent e){
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE){
				doClose();
			}
		}
	};

	public ChangeMirrorSyncType(int[] selectedMirrors) {
		super("Change Mirror Sync Type", 3);
		this.selectedMirrors = selectedMirrors;
		// Runs after selectedMirrors is set, because selectInitialSyncType reads the rows.
		initialize();
	}

	private void initialize() {
		// Must come first: it creates the separator, labels and combos that selectInitialSyncType
		// then selects and hides.
		setContentPane(getJPanelAllCC());
		selectInitialSyncType();
		configureHotKeys();
	}

	private void configureHotKeys(){
		// Enter on the content panel acts only if a button is selected; otherwise handleHotKeys
		// does nothing.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 10L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};

	}

	protected ButtonsBar getJPanelButtons(){
		if (jPanelButtons == null){
			jPanelButtons = new ButtonsBar(2);
			// Apply is added before Cancel, so it comes first in the bar.
			jPanelButtons.addButton(getJButtonApply());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private XIVButton getJButtonCancel(){
		if (jButtonCancel == null){
			jButtonCancel = new XIVButton(true, false, bfm);
			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	private XIVButton getJButtonApply(){
		if (jButtonChange == null ){
			jButtonChange = new XIVButton(true, false, bfm);
			jButtonChange.setText("Apply");
			// Apply is the dialog's default button.
			setDefaultButton(jButtonChange);
			jButtonChange.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					doChange();
				}
			});
			jButtonChange.addKeyListener(keyAdapter);
		}
		return jButtonChange;
	}

	protected JPanel getJPanelAllCC(){
		if (jPanelAllCC == null){
			// Components are added in display order under the layout from getContentLayout, so the
			// RPO and schedule rows follow the separator.
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			jPanelAllCC.setBackground(XIVImages.transparentBG);
			jLabelType = StorageUtil.getLabel("New Sync Type:", XIVLayout.dialogText, true);
			jLabelRPO = StorageUtil.getLabel("RPO (HH:MM:SS):", XIVLayout.dialogText);
			jLabelInterval = StorageUtil.getLabel("Schedule Management:", XIVLayout.dialogText);
			jPanelAllCC.add(jLabelType, null);
			jPanelAllCC.add(getJComboType(), null);
			separator = StorageUtil.createSeperator();
			XIVLayout.setComponentSize(separator, new Dimension(450, 2));
			jPanelAllCC.add(separator, null);
			jPanelAllCC.add(jLabelRPO, null);
			jPanelAllCC.add(getJTextRPO(), null);
			intervalFieldHelper.attachComponentFocusListener(getJTextRPO());
			jPanelAllCC.add(jLabelInterval, null);
			jPanelAllCC.add(getJComboInterval(), null);
			intervalFieldHelper.attachComponentFocusListener(getJComboInterval());
		}
		return jPanelAllCC;
	}

	protected void doClose()
	{
		setVisible(false);
		dispose();
	}

	private void doChange(){
		// This name goes into the command text only; sync_type alone is enough for async-to-sync.
		String syncType = isNewSyncTypeAsync()? "ASYNC_INTERVAL" : "SYNC_BEST_EFFORT";

		for (int rowIndex : selectedMirrors){
			Vector theCoupling = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
			String mirrorName = (String) theCoupling.get(Constants.SnapsTablesColumns.NAME.ordinal());
			boolean mirrorIsCG = "CG".equals( (String) theCoupling.get(Constants.SnapsTablesColumns.TYPE.ordinal()) );
			boolean isCurrentSyncTypeAsync = "Async".equals( (String) theCoupling.get(Constants.SnapsTablesColumns.SYNC_TYPE.ordinal()) );
			String targetName =(String) theCoupling.get(Constants.SnapsTablesColumns.REMOTE_SYSTEM.ordinal());

			// A row that is sync now and stays sync needs no command and is skipped.
			if (isNewSyncTypeAsync() || isCurrentSyncTypeAsync){
				// isNewSyncTypeAsync ==> Mirror is going to be Async (was Sync before), so we should configure RPO.
				// !isNewSyncTypeAsync ==> Mirror is going to be Sync (was Async before): we should delete its schedule.
				// So only in case !isNewSyncTypeAsync && !isCurrentSyncTypeAsync we don't have to perform "mirror_change_sync_type" command.

				log.debug("Going to add change sync type for mirror " + mirrorName+ " to " + syncType);

				String fullCommand = "mirror_change_sync_type " + (mirrorIsCG? "cg=" : "vol=") +
										StorageUtil.addQuoteToName(mirrorName) + " " +
										"sync_type=" + StorageUtil.addQuoteToName(syncType) + " ";
				if ( isNewSyncTypeAsync() ){ // if the new Sync type is Async, we have to create schedule and then add the command rpo=<value> and schedule=<schedule>
					String schedule = null;
					Vector scheduleIntervals = XIVState.getCurrentSystem().getScheduleIntervals().getS_objectTable();
					// On systems supporting 10.2.1, interval index 0 means the "never" schedule,
					// and no schedule is created.
					if ( XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_2_1) &&
						getJComboInterval().getSelectedIndex() == 0 ){
						// take "Never" schedule
						schedule = "never";
					}else{
						// A third of the RPO, in seconds, is looked up among the system's
						// intervals; an RPO of 100 seconds asks for the interval closest to 33
						// (integer division).
						int intervalInSeconds = ScheduleUtil.getClosestInterval(XIVState.getCurrentSystem(), ScheduleUtil.getSecondsFromTime(getJTextRPO().getText(), 30)/3).getInterval();
						// One millisecond stamp is passed to both createNewSchedule calls and to
						// getScheduleName, so the local and remote schedules line up.
						String uniqueID = String.valueOf(System.currentTimeMillis());
						schedule = ScheduleUtil.getScheduleName(XIVState.getCurrentSystem(), intervalInSeconds, uniqueID);
						// The schedule is created locally first, then with targetName. If either
						// call fails, doChange returns without closing the dialog, and rows
						// already handled keep their changes.
						if (!ScheduleUtil.createNewSchedule(XIVState.getCurrentSystem(), null, this, intervalInSeconds, uniqueID, true)){
							return;
						}
						if (!ScheduleUtil.createNewSchedule(XIVState.getCurrentSystem(), null, this, intervalInSeconds, targetName, uniqueID, true)){
							return;
						}
					}

					// Async to async: no sync type command is run; only the schedules of both
					// sides change, then the loop moves on.
					if (isCurrentSyncTypeAsync){ // if the new sync type is Async, but the original sync type is Async too - we just need to create a new schedule with the new interval, and to update the mirror with this new schedule.
						ScheduleUtil.updateMirrorSchedule(XIVState.getCurrentSystem(), this, mirrorName, targetName, mirrorIsCG, schedule, true);
						// On the target, the target that points back is named after this system.
						ScheduleUtil.updateMirrorSchedule(XIVState.getCurrentSystem(), this, mirrorName, XIVState.getCurrentSystem().getMachineName(), mirrorIsCG, schedule, targetName, true);
						continue;
					}

					// The same RPO goes to the local and remote side, and the one schedule name
					// replaces the previous schedule on both.
					int rpo = ScheduleUtil.getSecondsFromTime(getJTextRPO().getText(), 30);
					fullCommand += "rpo=" + rpo + " " 		  +
							"remote_rpo=" + rpo + " " 		  +
							"schedule=" + StorageUtil.addQuoteToName(schedule) + " " + // override the previous schedule
							"remote_schedule=" + StorageUtil.addQuoteToName(schedule);  // override the previous schedule
				}

				// A failed command stops the remaining rows, but the dialog still closes below.
				if (!StorageFunctions.runSetCommand(this, "mirror_change_sync_type ", fullCommand, "OPERATION_FAILED", "Failed", false)){
					break;
				}
			}
		}

		// finish
		doClose();
		return;
	}

	private JComboBox getJComboType(){
		if (jComboType == null){
			// Items come from CouplingStatus.COUPLING_SYNC_TYPE_P10_2; the whole dialog treats
			// index 1 as async.
			jComboType = new XIVComboBox(CouplingStatus.COUPLING_SYNC_TYPE_P10_2, null);
			XIVLayout.setComponentSize(jComboType, XIVLayout.dialogField);
			jComboType.addKeyListener(new KeyAdapter(){
				@Override
	            public void keyPressed(KeyEvent e){
					// While the popup is open, keys are left to it, so Enter picks an item instead
					// of applying.
					if (jComboType.isPopupVisible()){
						return;
					}
					handleHotKeys(e.getKeyCode());
		         }
			});

			jComboType.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean asyncTypeSelected = jComboType.getSelectedIndex() == 1;
					// Guards against the listener firing before getJPanelAllCC has created the
					// separator.
					if (separator != null){
						separator.setVisible(asyncTypeSelected);
					}
					jLabelRPO.setVisible(asyncTypeSelected);
					getJTextRPO().setVisible(asyncTypeSelected);
					jLabelInterval.setVisible(asyncTypeSelected);
					getJComboInterval().setVisible(asyncTypeSelected);
				}
			});
			jComboType.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboType;
	}

	/**
	 * This dialog lays out its labels in its own panel, so the name column keeps the minimum
	 * width and leaves the dialog width as given.
	 */
	@Override
	protected int getMaxNameWidth() {
		// The name column always keeps its minimum width here.
		return getMinNameWidth();
	}

	@Override
	protected JComponent getFirstFocusedComponent(){
		// Returns the combo built by getJPanelAllCC, so the panel must exist before focus is set.
		return jComboType;
	}

	private void handleHotKeys(int key){
		if (key == KeyEvent.VK_ENTER){
			// Enter follows whichever button is selected; if neither is, it is ignored.
			if (getJButtonApply().isSelected()){
				doChange();
			}else if (getJButtonCancel().isSelected()){
				doClose();
			}
		}else if (key == KeyEvent.VK_ESCAPE){
			doClose();
		}
	}


	private XIVIntervalField getJTextRPO(){
		if (jTextRPO == null){
			try {
				// The type combo and interval combo are handed to the field, which builds them
				// first if needed.
				jTextRPO = new XIVIntervalField(30, 30,
															 86400, getJComboType(), getJComboInterval(), intervalFieldHelper);
			} catch (ParseException e1) {
			}
			XIVLayout.setComponentSize(jTextRPO, XIVLayout.dialogField);
			jTextRPO.addKeyListener(new KeyAdapter(){
				@Override
				public void keyPressed(KeyEvent e) {
					// Only Escape is handled here; Enter reaches the dialog through the binding on
					// the content panel.
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						doClose();
					}
				}
			});
			jTextRPO.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextRPO;
	}

	private JComboBox getJComboInterval(){
		if (jComboInterval == null){
			// Items come from Constants.MI_INTERVAL_LIST; doChange reads only whether index 0 is
			// selected, and only on 10.2.1 systems.
			jComboInterval = new XIVComboBox(Constants.MI_INTERVAL_LIST, null);
			XIVLayout.setComponentSize(jComboInterval, XIVLayout.dialogField);
			jComboInterval.addKeyListener(new KeyAdapter(){
				@Override
	            public void keyPressed(KeyEvent e){
					if (jComboInterval.isPopupVisible()){
						return;
					}
					handleHotKeys(e.getKeyCode());
		         }
			});
			jComboInterval.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboInterval;
	}

	private boolean isNewSyncTypeAsync(){
		// Index 1 of the type combo stands for async, matching the visibility toggle in
		// getJComboType.
		return getJComboType().getSelectedIndex() == 1;
	}

	private void selectInitialSyncType(){
		boolean areAllWithSameSyncType = true;
		String currentSyncType = null;
		// Stops at the first row whose type differs from the first row's.
		for (int j = 0; j < selectedMirrors.length; j++){
			Vector mirror = (Vector)XIVState.getCurrentSystem().getSnapshotTableData().get(selectedMirrors[j]);
			if (currentSyncType == null){
				currentSyncType = (String)mirror.get(Constants.SnapsTablesColumns.SYNC_TYPE.ordinal());
			}else {
				if (!currentSyncType.equals((String)mirror.get(Constants.SnapsTablesColumns.SYNC_TYPE.ordinal()))){
					areAllWithSameSyncType = false;
					break;
				}
			}
		}
		// Preselects the opposite of a shared type: all "Sync" gives index 1, all "Async" gives
		// index 0, mixed gives 0. With no rows, currentSyncType stays null, so index 1 is picked.
		boolean shouldSelectAsync = areAllWithSameSyncType? !"Async".equals(currentSyncType) : false;
		getJComboType().setSelectedIndex(shouldSelectAsync? 1 : 0);
		// The separator's visibility is also set directly here, to match the chosen type.
		separator.setVisible(shouldSelectAsync);
	}
}
