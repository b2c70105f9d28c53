/*
 * Presents a target's three maximum sync rates (sync job, resync and initialization) in filtered
 * text fields, checks how they are ordered, and sends one configuration command carrying only the
 * rates that differ from the target's current values. The constructor stores the target, and the
 * panel, fields and buttons are then built lazily through their getters, with each field seeded
 * from the target. The Update button and the Enter hot key both run checkValidity before doUpdate,
 * while Cancel and Escape close the dialog without sending anything. An empty field stands for the
 * target's current value in both validation and command building.
 */
package com.obtaren.dialogs.targets;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.Target;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidNumberLengthFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.state.XIVState;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

public class EditTarget extends XIVDialogFrame{
	
	private static final long serialVersionUID = 12L;
	private static final Logger log         = Logger.getLogger(EditTarget.class);
	private JPanel  jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;
	
	private JButton jButtonUpdate  = null;
	private JButton jButtonCancel  = null;
	
	private JLabel jLabelMaxSyncJob = null;
	private JTextField jTextMaxSyncJob = null;
	private JLabel jLabelMaxSyncJobRateUnits = null;
	private JLabel     jLabelMaxResync       = null;
	private JTextField jTextMaxResync        = null;
	private JLabel     jLabelMaxResyncRateUnits     = null;
	private JLabel     jLabelMaxInit               = null;
	private JTextField jTextMaxInit                = null;
	private JLabel     jLabelMaxInitRateUnits             = null;
	
	/**
	 * Used in four ways: it supplies each field's initial text, stands in for an emptied field, is
	 * the baseline for change detection and gives the target name used in the command.
	 */
	private Target originalTarget  = null;

	/**
	 * This is a field initializer, so it runs before the constructor body. It sizes both buttons
	 * to the wider of the Cancel and Update labels so the two match.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.UPDATE_BUTTON);
	
	/**
	 * Attached to the three text fields and both buttons, so pressing Escape while any of them has
	 * focus closes the dialog.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter(){
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE){
				doClose();
			}
		}
	};
	
	public EditTarget(Target target) {
		super(ActionConstants.EDIT_TARGET,3);
		this.originalTarget = target;
		// Must run after originalTarget is assigned, because the text field getters read it to
		// fill in their initial values.
		initialize();
	}

	private void initialize() {
		setContentPane(getJPanelAllCC());
		configureHotKeys();
	}

	private void configureHotKeys() {
		// Enter is bound on the content panel and routed to handleHotKeys, which only acts when
		// the Update or Cancel button reports itself selected.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;
			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonUpdate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}
	
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
		    jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					doClose();
				}});
		    jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		    jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	private JButton getJButtonUpdate() {
		if (jButtonUpdate == null) {
			jButtonUpdate = new XIVDialogButton(bfm, buttonWidth);
			jButtonUpdate.setText(Constants.UPDATE_BUTTON);
			setDefaultButton(jButtonUpdate);
			jButtonUpdate.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// On failure checkValidity has already shown a message and marked the
					// offending field, so the dialog stays open for correction.
					if (checkValidity()){
						doUpdate();
					}
				}});
			jButtonUpdate.addKeyListener(keyAdapter);
		}
		return jButtonUpdate;
	}
	
	
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			jLabelMaxSyncJob    = StorageUtil.getLabel(Constants.MAX_SYNCJOB_RATE, getNameLabelDimension());
			jLabelMaxResync  = StorageUtil.getLabel(Constants.MAX_RESYNC_RATE, getNameLabelDimension());
			jLabelMaxInit   = StorageUtil.getLabel(Constants.MAX_INITIALIZATION_RATE, getNameLabelDimension());
			
			// All three unit labels share this fixed 50x20 size. The leading spaces in each label
			// text set it apart from its field.
			Dimension rateUnitSize = new Dimension(50, 20);
			jLabelMaxSyncJobRateUnits = StorageUtil.getLabel("   " + Constants.MSR_SYNC_RATE_UNITS , rateUnitSize);
			jLabelMaxResyncRateUnits = StorageUtil.getLabel("   " + Constants.MSR_SYNC_RATE_UNITS , rateUnitSize);
			jLabelMaxInitRateUnits = StorageUtil.getLabel("   " + Constants.MSR_SYNC_RATE_UNITS , rateUnitSize);
			
			jPanelAllCC.add(jLabelMaxSyncJob,   null);
			jPanelAllCC.add(getJTextMaxSyncJob(), null);
			jPanelAllCC.add(jLabelMaxSyncJobRateUnits, null);
			jPanelAllCC.add(jLabelMaxResync,	null);
			jPanelAllCC.add(getJTextMaxResync(),  null);
			jPanelAllCC.add(jLabelMaxResyncRateUnits,	null);
			jPanelAllCC.add(jLabelMaxInit,	null);
			jPanelAllCC.add(getJTextMaxInit(),  null);
			jPanelAllCC.add(jLabelMaxInitRateUnits,	null);
		}
		return jPanelAllCC;
	}

	private JTextField getJTextMaxSyncJob() {
		if (jTextMaxSyncJob == null) {
			jTextMaxSyncJob = new JTextField();
			((AbstractDocument)jTextMaxSyncJob.getDocument()).setDocumentFilter(new XIVDocFilter(new ValidNumberLengthFilter(9)));
			XIVLayout.setComponentSize(jTextMaxSyncJob, XIVLayout.dialogField);
			jTextMaxSyncJob.addKeyListener(keyAdapter);
			jTextMaxSyncJob.addFocusListener(defaultButtonSelectionKeeper);
			jTextMaxSyncJob.setText(Integer.toString(originalTarget.getMaxSyncJobRate()));
		}
		return jTextMaxSyncJob;
	}

	private JTextField getJTextMaxResync() {
		if (jTextMaxResync == null) {
			jTextMaxResync = new JTextField();
			((AbstractDocument)jTextMaxResync.getDocument()).setDocumentFilter(new XIVDocFilter(new ValidNumberLengthFilter(9)));
			XIVLayout.setComponentSize(jTextMaxResync, XIVLayout.dialogField);
			jTextMaxResync.addKeyListener(keyAdapter);
			jTextMaxResync.addFocusListener(defaultButtonSelectionKeeper);
			jTextMaxResync.setText(Integer.toString(originalTarget.getMaxResyncRate()));
		}
		return jTextMaxResync;
	}

	private JTextField getJTextMaxInit() {
		if (jTextMaxInit == null) {
			jTextMaxInit = new JTextField();
			((AbstractDocument)jTextMaxInit.getDocument()).setDocumentFilter(new XIVDocFilter(new ValidNumberLengthFilter(9)));
			XIVLayout.setComponentSize(jTextMaxInit, XIVLayout.dialogField);
			jTextMaxInit.addKeyListener(keyAdapter);
			jTextMaxInit.addFocusListener(defaultButtonSelectionKeeper);
			jTextMaxInit.setText(Integer.toString(originalTarget.getMaxInitRate()));
		}
		return jTextMaxInit;
	}


	
	/**
	 * Measures each rate label with " *" appended in the dialog's middle font and never returns
	 * less than the base class minimum name width.
	 */
	protected int getMaxNameWidth(){
		return Math.max(super.getMinNameWidth(), 
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
				Constants.MAX_SYNCJOB_RATE + " *",		
				Constants.MAX_RESYNC_RATE  + " *",
				Constants.MAX_INITIALIZATION_RATE   + " *"));
	}
	
	/**
	 * Enforces initialization <= sync job <= resync and reports only the first violation found.
	 * For example, init 100 and sync 80 fails on the init field with INVALID1. Init 50, sync 80
	 * and resync 60 passes the first check but fails on the sync job field with INVALID2.
	 */
	private boolean checkValidity(){
		JComponent invalidField = null;
		String msg              = null;
		
		String initRateStr = jTextMaxInit.getText();
		String resyncStr = jTextMaxResync.getText();
		String syncJobStr = jTextMaxSyncJob.getText();
		
		int initRate = Util.isEmpty(initRateStr) ? originalTarget.getMaxInitRate() : Integer.parseInt(initRateStr); //empty keeps current value

		int resync = Util.isEmpty(resyncStr) ? originalTarget.getMaxResyncRate() : Integer.parseInt(resyncStr); //empty keeps current value
		
		int syncJob = Util.isEmpty(syncJobStr) ? originalTarget.getMaxSyncJobRate() : Integer.parseInt(syncJobStr); //empty keeps current value
		
		// The init-versus-sync check comes first, so when both rules are broken the initialization
		// field is the one marked.
		if (initRate > syncJob){
			invalidField = jTextMaxInit;
			msg = XIVProperties.getInstance().getMessageProperty("TARGET_MAX_RATE_INVALID1");
		}else if (syncJob > resync){
			invalidField = jTextMaxSyncJob;
			msg = XIVProperties.getInstance().getMessageProperty("TARGET_MAX_RATE_INVALID2");
		}else{
			return true;	
		}

		MessageDialogs.showMessage(msg, Constants.CT_TITLE, false);
		markInvalidField(invalidField);

		return false;
	}
	
	/**
	 * The dialog closes once configureTargetSync returns, including when nothing changed and no
	 * command was sent.
	 */
	private void doUpdate(){
		configureTargetSync(originalTarget.getName());
		doClose();
	}
	
	private void configureTargetSync(String targetName){
		
		// An empty field keeps the target's current value here, so it never counts as a change.
		// checkValidity treats an empty field the same way.
		String initRate   = Util.isEmpty(jTextMaxInit.getText()) ? Integer.toString(this.originalTarget.getMaxInitRate()) : jTextMaxInit.getText();
		String resync     = Util.isEmpty(jTextMaxResync.getText()) ? Integer.toString(this.originalTarget.getMaxResyncRate()) : jTextMaxResync.getText();
		String syncJob    = Util.isEmpty(jTextMaxSyncJob.getText()) ? Integer.toString(this.originalTarget.getMaxSyncJobRate()) : jTextMaxSyncJob.getText();
		
		// Changes are detected by comparing text against Integer.toString of the current value.
		// With a current rate of 100, the text "100" counts as unchanged and "120" counts as
		// changed.
		boolean isInitChanged = !initRate.equals(Integer.toString(this.originalTarget.getMaxInitRate()));	
		boolean isResyncChanged = !resync.equals(Integer.toString(this.originalTarget.getMaxResyncRate()));
		boolean isSyncChanged = !syncJob.equals(Integer.toString(this.originalTarget.getMaxSyncJobRate()));
		
		
		// Each changed rate adds its own key=value pair, followed by a space. If only resync
		// changed to 200, the command becomes target_config_sync_rates target=<quoted name>
		// max_resync_rate=200 followed by a trailing space.
		if (isInitChanged || isResyncChanged || isSyncChanged){
			String fullCommand = "target_config_sync_rates" 
					+ " target="
					+ StorageUtil.addQuoteToName(targetName)
					+ " "
					+ (!isInitChanged ? "" : "max_initialization_rate="	+ initRate + " ")
					+ (!isResyncChanged ? "" : "max_resync_rate=" + resync + " ")
					+ (!isSyncChanged ? "" : "max_syncjob_rate=" + syncJob + " ");

			// Runs against the currently selected system, with this dialog passed in. On failure
			// it reports using the OPERATION_FAILED key and the failed title.
			StorageFunctions.runSetCommand(XIVState.getCurrentSystem(), this, "target_config_sync_rates", fullCommand, 
					"OPERATION_FAILED", Constants.FAILED_TITLE, false, true,null);
		}
		
	}
	
	protected JComponent getFirstFocusedComponent(){
		// Focus starts on the sync job field, the first field in the panel.
		return getJTextMaxSyncJob();
	}
	
	/**
	 * For Enter, nothing happens unless one of the two buttons is selected. In this file
	 * configureHotKeys passes only VK_ENTER, so the Escape branch is reached only by other
	 * callers.
	 */
	private void handleHotKeys(int key) {
		if (key == KeyEvent.VK_ENTER) {
			if (getJButtonUpdate().isSelected()) {
				if (checkValidity()){
					doUpdate();
				}
			} else if (getJButtonCancel().isSelected()) {
				doClose();
			}
		} else if (key == KeyEvent.VK_ESCAPE) {
			doClose();
		}
	}
}
