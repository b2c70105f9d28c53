/*
 * Dialog that lets the user pick one cross-system snapshot group of a cross-system consistency
 * group and overwrite it. init fills a single combo box with the snapshot groups of the first
 * group given. checkForErrors validates the selection and stores the result in the inherited
 * lastValidityCheckResult. getOperations turns the selection into one overwrite operation, and
 * handleProcessDone sets the flag that getSnapGroupName(true) reads afterwards. Escape pressed on
 * either button, or the Cancel button, closes the dialog.
 */
package com.obtaren.dialogs.xcg;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.CrossSystemSnapGroup;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McXcgSnapGroupOperationFactory;
import com.obtaren.snapshot.SnapshotGroupUtil;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.snapshot.xcgActions.XCGUtil;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class OverwriteCSCGSnapshotGroup extends XIVMassConfigInputDialogFrame<CrossSystemCG> {

	private static final long	serialVersionUID	= 12L;
	private static final Logger	log					= Logger.getLogger(OverwriteCSCGSnapshotGroup.class);
	/**
	 * Built lazily and cached, so repeated getJPanelAllCC calls add the label and combo box only
	 * once.
	 */
	private JPanel				jPanelAllCC;

	private JButton				jButtonCreate;
	private JButton				jButtonCancel;

	/**
	 * The first object handed to the dialog; set in init and read by both checkForErrors and
	 * getOperations.
	 */
	private CrossSystemCG		cscg;
	private JLabel				jLabelName;
	private XIVHierarchyFilterComboBox	jComboName;

	/**
	 * Stays false until handleProcessDone runs; while it is false, getSnapGroupName(true) returns
	 * null.
	 */
	private boolean				success				= false;

	/**
	 * Shared by both buttons: Escape closes the dialog, and every other key is ignored.
	 */
	private KeyAdapter			keyAdapter			= new KeyAdapter() {
														@Override
														public void keyPressed(KeyEvent e) {
															if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
																doClose();
															}
														};
													};


	public OverwriteCSCGSnapshotGroup(CrossSystemCG cscg) {
		this(Arrays.asList(cscg));
	}

	/**
	 * The whole list goes to super, but init reads only its first element. If two groups are
	 * passed, only the first one's snapshot groups are offered and overwritten.
	 */
	public OverwriteCSCGSnapshotGroup(List<CrossSystemCG> cscgs) {
		super(ActionConstants.OVERWRITE_XCG_SNAPSHOT_GROUP, 1, cscgs);
		init();
	}

	private void init() {
		// Setting the content pane first creates the combo box through getJPanelAllCC, so the
		// setContent call below has a component to fill.
		setContentPane(getJPanelAllCC());
		cscg = getObjects().iterator().next();
		// The combo box lists every cross-system snapshot group returned for cscg; checkForErrors
		// and getOperations later cast its selection back to CrossSystemSnapGroup.
		getJComboName().setContent(XIVHierarchyFilterComboBox.buildPairCollectionFromXIVAbstractObjects(cscg.getAllCrossSystemSnapGroupsOfXCG(), true), true);
	}

	public SystemState getSystem() {
		return currentSystem;
	}

	@Override
	protected int getMaxNameWidth() {
		// Takes the larger of the inherited minimum and the pixel width of the name label text
		// plus " *". For example, a minimum of 120 and a text width of 95 give 120.
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.CLS_NAME + " *"));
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

	private JButton getJButtonCreate() {
		if (jButtonCreate == null) {
			jButtonCreate = new XIVDialogButton(bfm, getButtonWidth());
			jButtonCreate.setText(getActionButtonText());
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					processAction();
				}
			});
			jButtonCreate.addKeyListener(keyAdapter);
		}
		return jButtonCreate;
	}

	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = super.getJPanelAllCC();
			jPanelAllCC.setOpaque(false);
			jLabelName = StorageUtil.getLabel(Constants.XCG_SNAPSHOT_GROUP, getNameLabelDimension(), true);
			jPanelAllCC.add(jLabelName, null);
			jPanelAllCC.add(getJComboName(), null);
		}
		return jPanelAllCC;
	}

	protected boolean shouldAddSystemCombo() {
		return false;
	}

	private XIVHierarchyFilterComboBox getJComboName() {
		if (jComboName == null) {
			jComboName = new XIVHierarchyFilterComboBox(null, "ComboBox|General name");
			XIVLayout.setComponentSize(jComboName, XIVLayout.dialogField);
			jComboName.addKeyListener(new KeyAdapter() {

				public void keyPressed(KeyEvent e) {
					// While the drop-down list is open, keys are left to the list; once it is
					// closed, every key is passed to handleHotKeys.
					if (jComboName.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboName.addFocusListener(defaultButtonSelectionKeeper);

		}
		return jComboName;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		// Returns the field directly; it is non-null after construction because init builds the
		// panel, which creates the combo box.
		return jComboName;
	}

	@Override
	protected JComponent[] getInputComponents() {
		return new JComponent[] { jComboName };
	}

	@Override
	protected String getCreatedObjectParent(SystemState system, String objectId) {
		return null;
	}

	@Override
	protected ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.XSNAPSHOT_GROUP;
	}

	@Override
	protected String getMcActionTitleId() {
		return "MC_LOG_TITLE_CSCG_SNAP_GROUP_OVERWRITE";
	}

	@Override
	protected List<McOperation<?>> getOperations() {
		List<McOperation<?>> operations = new LinkedList<>();
		// The cast relies on the combo box holding only the cross-system snapshot groups loaded in
		// init.
		CrossSystemSnapGroup cssg = (CrossSystemSnapGroup) getJComboName().getSelectedObject();
		// Exactly one operation is built, from the consistency group id, the snapshot group id and
		// that snapshot group's maximum priority.
		operations.add(McXcgSnapGroupOperationFactory.overwriteXcgSnapGroup(cscg.getCscgId(), cssg.getCssgId(), cssg.getMaximumPriority()));
		return operations;
	}

	@Override
	protected void doExtarSystemSelectionChange() {
	}

	@Override
	protected JButton getActionButton() {
		return getJButtonCreate();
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
		return Constants.OVERWRITE_BUTTON;
	}

	@Override
	protected void checkForErrors() {
		String msg = null;
		JComponent invalidField = jComboName;
		CrossSystemSnapGroup cssg = (CrossSystemSnapGroup) getJComboName().getSelectedObject();
		// Checks run in order and the first failure wins. If both the count and the volumes
		// mismatch, only the count message is reported, and the permission check is skipped.
		if (!XCGUtil.isCssgSnapGroupsCountEqualsCscgCgsCount(cscg, cssg)) {
			msg = XIVProperties.getInstance().getTooltipProperty("CSSG_SG_COUNT_NOT_MATCH_CG_COUNT");
		} else if (!isOverwriteAllowedForEverySnapshotGroupInCSSG(cssg)) {
			msg = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
		} else if (!XCGUtil.areCSSGSnapGroupsMatchCGVolumes(cssg)) {
			msg = XIVProperties.getInstance().getTooltipProperty("CSSG_SG_NOT_MATCH_CG_VOLUMES");
		}
		// Null means the selection passed all three checks; otherwise every message points at the
		// combo box, the only input.
		lastValidityCheckResult = (msg == null) ? null : new ValidityCheckResult(invalidField, msg);
	}

	/**
	 * Returns false only when SnapshotGroupUtil reports that the cross-system group's snapshot
	 * groups are not under access control; otherwise it returns true.
	 */
	private boolean isOverwriteAllowedForEverySnapshotGroupInCSSG(CrossSystemSnapGroup cssg) {
		List<SnapshotGroup> cssgSnapshotGroups = cssg.getCssgSnapshotGroups();
		if (!SnapshotGroupUtil.areSnapGroupsUnderAccessControl(cssgSnapshotGroups)) {
			return false;
		}
		return true;
	}

	@Override
	protected boolean isAllowedForSecAdmin() {
		return false;
	}

	public String getSnapGroupName(boolean checkForSuccess) {
		// The name is the selected object's toString and is read even when it is then discarded
		// for a false success flag.
		String name = getJComboName().getSelectedObject().toString();
		if (checkForSuccess) {
			if (success) {
				return name;
			} else {
				return null;
			}
		}
		return name;
	}

	@Override
	protected void handleProcessDone() {
		// This is the only place success becomes true, which lets getSnapGroupName(true) return
		// the name.
		success = true;
	}

	@Override
	protected boolean isSkipMeanFailure() {
		return true;
	}

	@Override
	protected boolean shouldRunWithDarkProgressMode() {
		return true;
	}

	@Override
	protected boolean shouldRunSingleCommandMode() {
		return false;
	}

	@Override
	public void updateNewObjectAndJumpToFrame() {
	}

	@Override
	protected void setCurrentSystemFromCB() {
	}
}
