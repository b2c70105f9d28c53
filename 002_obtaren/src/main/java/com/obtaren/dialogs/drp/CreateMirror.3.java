package com.obtaren.dialogs.drp;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.ScheduleInterval;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.ScheduleUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.progress.MassConfigProgressHandler;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.jobsManager.McResponseWrapper;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.operationsManager.operations.Mc3WayMirrorOperationFactory;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class CreateMirror extends RefreshingFrameWithTarget
{
	private static final Logger log = Logger.getLogger(CreateMirror.class);

	private JLabel	jLabelPrimaryName   	 = null;
	private XIVHierarchyFilterComboBox jComboPrimary		 = null;
	private XIVAbstractObjectComboItem jComboPrimaryLastSelectedValue = null;
	private XIVComboBox jComboTarget		 = null;
	private JLabel jLabelCreateSecondary    = null;
	private JPanel createSecondaryCheckboxPanel;
	
	private boolean isAsyncMirror        	  	   = false;
	private boolean createSlave        	  	   = false;
	private boolean selectedCG						= false;


	/**
	 * Placeholder data held until real three-way mirror data is set.
	 */
	private CreateThreeWayMirrorData threeWayMirrorData = CreateThreeWayMirrorData.createDumyCreateThreeWayMirrorData();

	private void doCreateXmirror()
	{
		// The data is revalidated before any of its mirrors or systems are read below.
		CreateThreeWayMirrorData.revalidateThreeWayMirrorData(threeWayMirrorData);
		String targetName = jComboTarget.getSelectedItem().toString();
		SystemState targetSystem = getSystemFromTarget();
		String primaryName = getSelectedPrimaryObjectsName();
		String secondaryPoolName = getSecondaryPool();
		String secondaryVolumeName = getSecondaryName();
		// For a sync mirror the secondary source is the chosen target system itself, so both sides
		// resolve to the same system.
		SystemState secondarySourceSystem = isAsyncMirror ?  getSecondarySourceSystem() : getSystemFromTarget();
		String smasterName = null;
		String smasterId = null;
		String slaveName = null;
		String slaveId = null;
		// When the source mirror is async, the chosen target becomes the smaster and the source
		// mirror's target becomes the slave; for a sync source mirror the two roles swap.
		if(this.threeWayMirrorData.getSourceMirror().getSyncType() == Mirror.SyncType.ASYNC_INTERVAL){
			slaveName = this.threeWayMirrorData.getSourceMirror().getTargetName();
			slaveId = this.threeWayMirrorData.getDestinationSystem() == null ? null : this.threeWayMirrorData.getDestinationSystem().getUniqueId();
			smasterId = targetSystem == null ? null : targetSystem.getUniqueId();
			smasterName = targetName;
		}else{
			slaveName = targetName;
			slaveId = targetSystem == null ? null : targetSystem.getUniqueId();
			smasterId = secondarySourceSystem == null ? null : secondarySourceSystem.getUniqueId();
			smasterName = this.threeWayMirrorData.getSourceMirror().getTargetName();
		}
		
		log.debug("Going to create mirror between " + primaryName + " to " + secondaryVolumeName + " on " + targetName );
		McOperation<?> createCombinedMirrorOperation = null;
		McOperation<?> createStandbyMirrorOperation = null;
		String rpo = null;
		String schedule = null;
		String initType = null;
		//create mirror
		if(this.threeWayMirrorData.getCombinedMirror() == null){
			// The combined mirror takes the opposite sync type of the source mirror, so it needs
			// an RPO and schedule only when the source mirror is not async.
			if(this.threeWayMirrorData.getSourceMirror().getSyncType() != Mirror.SyncType.ASYNC_INTERVAL){
				if(getSystem().isSupportingVersion(SystemState.Version.Version_10_2_1)  && getJComboInterval().getSelectedItem() == "External"){
					schedule = "never";
				}else{
					int secondsFromRPO = ScheduleUtil.getSecondsFromTime(getJTextRPO().getText(), 30);
					int suggestedIntervalByRPO = ScheduleUtil.getSuggestedIntervalByRPO(secondsFromRPO);
					ScheduleInterval interval = ScheduleUtil.getClosestInterval(getSystem(), suggestedIntervalByRPO);
					// One millisecond stamp is shared by both schedule calls and the schedule
					// name, so the local and remote schedules match.
					String uniqueID = String.valueOf(System.currentTimeMillis());
					schedule = ScheduleUtil.getScheduleName(getSystem(), interval.getInterval(), uniqueID);
					// Either schedule failing returns before any operation is built, so no mirror
					// command is sent.
					if (!ScheduleUtil.createNewSchedule(getSystem(), ScheduleUtil.getDomain(this.threeWayMirrorData.getSourceMirrorSourceVolume()), this, interval.getInterval().intValue(), uniqueID, true))
					{
						return;
					}
					if (!ScheduleUtil.createNewSchedule(getSystem(), ScheduleUtil.getDomain(getSecondaryDomainContainerObject()), this, interval.getInterval().intValue(), targetName, uniqueID, true))
					{
						return;
					}
				}
				rpo = String.valueOf(ScheduleUtil.getSecondsFromTime(getJTextRPO().getText(), 30));
			}
			if (FeatureSupport.Feature.OfflineInit.isSupported(this.threeWayMirrorData.getSourceMirror().getOwnerSystemState()) && getJCheckOfflineInit().isSelected())
			{
				initType = "offline";
			}
			// An unlicensed remote system stops the whole creation, including the standby mirror
			// and the xmirror definition.
			if (targetSystem != null && ELicenseStatus.NOT_ACCEPTED.equals(XIVPortal.licenseStatusGet(targetSystem)))
			{
				String message = BundleManager.getInstance().getMessage(Resource.messages, "REMOTE_SYSTEM_UNLICENSED");
				String title = BundleManager.getInstance().getMessage(Resource.titles, "ERROR_CREATING_MIRROR");
				MessageDialogs.showMessage(message, title);
				return;
			}
	
			// The combined mirror starts from the source mirror's source volume and uses the
			// opposite of the source mirror's sync type.
			createCombinedMirrorOperation = (McOperation)Mc3WayMirrorOperationFactory.createMirror( this.threeWayMirrorData.getSourceMirror().getOwnerSystemId(), this.threeWayMirrorData.getSourceMirrorSourceVolume().getName(), targetName, 
					secondaryPoolName, secondaryVolumeName, (createSlave?"yes":"no"), this.threeWayMirrorData.getSourceMirror().getSyncType().getOppositType().toString(), rpo, schedule, true, initType);
		}
		//create standby mirror 
		if(this.threeWayMirrorData.getStandbyMirror() == null && SystemsManager.isSystemExistsAndConnected(secondarySourceSystem) && getJCheckCreate3wayWithStandby().isSelected()){
			String sourceSystemId = secondarySourceSystem.getUniqueId();
			String sourceVolumeName = this.threeWayMirrorData.getSourceMirror().getRemoteName();
			// With an async source mirror, the standby runs from the new secondary volume on the
			// chosen target toward the source mirror's target volume, so source, destination and
			// pool are reassigned here.
			if(this.threeWayMirrorData.getSourceMirror().getSyncType() == Mirror.SyncType.ASYNC_INTERVAL){
				rpo = String.valueOf(ScheduleUtil.getSecondsFromTime(this.threeWayMirrorData.getSourceMirror().getRpo(), 30));
				schedule = this.threeWayMirrorData.getSourceMirror().getScheduler();
				targetName = this.threeWayMirrorData.getSourceMirror().getTargetName();
				sourceSystemId = targetSystem.getUniqueId();
				sourceVolumeName = secondaryVolumeName;
				secondaryVolumeName = this.threeWayMirrorData.getSourceMirrorTargetVolume().getName();
				secondaryPoolName = this.threeWayMirrorData.getSourceMirrorTargetVolume().getPoolName();
				targetSystem = getSystemFromTarget();
			}else if(this.threeWayMirrorData.getCombinedMirror() != null && 
					this.threeWayMirrorData.getCombinedMirror().getSyncType() == Mirror.SyncType.ASYNC_INTERVAL){
				rpo = String.valueOf(ScheduleUtil.getSecondsFromTime(this.threeWayMirrorData.getCombinedMirror().getRpo(), 30));
				schedule = this.threeWayMirrorData.getCombinedMirror().getScheduler();
			}
			if (FeatureSupport.Feature.OfflineInit.isSupported(targetSystem) && getJCheckOfflineInit().isSelected()){
				initType = "offline";
			}
			if (targetSystem != null && ELicenseStatus.NOT_ACCEPTED.equals(XIVPortal.licenseStatusGet(targetSystem))){
				String message = BundleManager.getInstance().getMessage(Resource.messages, "REMOTE_SYSTEM_UNLICENSED");
				String title = BundleManager.getInstance().getMessage(Resource.titles, "ERROR_CREATING_MIRROR");
				MessageDialogs.showMessage(message, title);
				return;
			}
			// The standby mirror is always ASYNC_INTERVAL and never creates its own slave volume.
			createStandbyMirrorOperation = (McOperation)Mc3WayMirrorOperationFactory.createMirror( sourceSystemId, sourceVolumeName, targetName, 
					secondaryPoolName, secondaryVolumeName, "no", "ASYNC_INTERVAL", rpo, schedule, true, initType);
		}
		List<McOperation<?>> operations = new ArrayList<McOperation<?>>();
		String generatedXMirrorName = this.threeWayMirrorData.generateThreeWayMirrorName();
	
		// A single xmirror operation wraps the combined and standby operations; either may be null
		// when that mirror already exists.
		operations.add(Mc3WayMirrorOperationFactory.create(generatedXMirrorName, this.threeWayMirrorData.getSourceMirror().getOwnerSystemId(), this.threeWayMirrorData.getSourceMirror().getOwnerSystemName(), 
				this.threeWayMirrorData.getSourceMirrorSourceVolume().getName(), smasterId, smasterName, slaveId, slaveName, createCombinedMirrorOperation, createStandbyMirrorOperation));
		// Progress is tracked on both the source mirror's owner system and the smaster system.
		ProgressHandler massConProgressHandler = new MassConfigProgressHandler(operations, Arrays.asList(this.threeWayMirrorData.getSourceMirror().getOwnerSystemId(), smasterId), true, XIVProperties.getInstance().getMessageProperty("3WAY_MIRROR_DEFINE_IN_PROGRESS")) {
			
			@Override
			protected void doWhenNoFailuers(List<McJobStatus> jobStatuses,
					List<McResponseWrapper> successfullResultWrappers) {
				Object newlyCreatedObjectId = null;
				for (McResponseWrapper resultWrapper : successfullResultWrappers){
					MishmashMapResponse response  = (MishmashMapResponse)resultWrapper.getResponse();
					// The trailing space limits the match to the xmirror_define command rather
					// than any command whose name begins with it.
					if(resultWrapper.getCommand().contains("xmirror_define ")){
						// Only the first entry of remote_xmirror is read; if no define result is
						// present the new object id stays null.
						HashMap xmirrorAtributes =(HashMap)((List)(response.get("remote_xmirror").getValue())).get(0);
						newlyCreatedObjectId = ((MsmsStringValue)xmirrorAtributes.get("xmirror_global_id")).getValue();

					}
				}
				//updating data
				QuickSearchAndSelectWorker.getInstance().addNewCrossSystemsObjectsIDs( ObjectsManager.ObjectType.THREE_WAY_MIRROR, newlyCreatedObjectId, null);
					
				//activate mirror if necessary
				if (CreateMirror.this.getJCheckActivateMirror().isSelected()) {
					MirrorUtils.activateThreeWayMirror(generatedXMirrorName, CreateMirror.this.getSystem(), CreateMirror.this, true);
				}
				ChangesPoller.getInstance().notifyChangesGetNeeded();
				CreateMirror.this.doClose();

			}
			
			 @Override
			 protected void handleFailures(List<MishmashMapResponse> failures) {
				
				 for (MishmashMapResponse mishmashMapResponse : failures) {
					// The standby snapshot error gets its own dialog. Returning right after the
					// removal stops the for-each from stepping over the changed list, and it also
					// skips the generic handling of any other failures.
					if ("VOLUME_HAS_STANDBY_SNAPSHOTS".equals(mishmashMapResponse.getErrorCode())) {
						MessageDialogs.showFailureMessage(BundleManager.getInstance().getMessage(Resource.messages, "VOLUME_HAS_STANDBY_SNAPSHOTS_ERROR_MESSAGE"), new Dimension(600, 270));
						failures.remove(mishmashMapResponse);
						return;
					}
				}
				super.handleFailures(failures); 
			}
		};
		MultipleCommandsUtil.runMultipleCommandWithLogics(massConProgressHandler);

	}
	
	private void doCreateMirror ()
	{
		String targetName = jComboTarget.getSelectedItem().toString();
		String primaryName = getSelectedPrimaryObjectsName();
		// Consistency group mirroring is used only on systems from 10.2, even if a group is
		// selected.
		boolean isCG = getSystem().isSupportingVersion(SystemState.Version.Version_10_2) && isSelectedPrimaryCG();
		String secondaryPool = getSecondaryPool();
		String secondaryName = getSecondaryName();
		log.debug("Going to create mirror between " + primaryName + " to " + secondaryName + " on " + targetName );
		String fullCommand = "mirror_create target=" + StorageUtil.addQuoteToName(targetName) + " ";
		if (isCG)
		{
			fullCommand += "cg=" + StorageUtil.addQuoteToName(primaryName ) + " " + "slave_cg=" + StorageUtil.addQuoteToName(secondaryName)+ " "; 
		}
		else
		{
			// The parameter names come from the Constants arrays, chosen by system version: the
			// primary index is 1 from 10.1 and 0 before; the secondary index is 2 from 10.1, 1
			// from 10.0 and 0 before.
			fullCommand += Constants.MIRROR_PRIMARY[getSystem().isSupportingVersion(SystemState.Version.Version_10_1 ) ? 1 : 0] + StorageUtil.addQuoteToName(primaryName ) + " " + Constants.MIRROR_SECONDARY[getSystem().isSupportingVersion(SystemState.Version.Version_10_1 ) ? 2 : (getSystem().isSupportingVersion(SystemState.Version.Version_10_0)? 1 : 0) ] + StorageUtil.addQuoteToName(secondaryName)+ " ";
		}
		if (!Util.isEmpty(secondaryPool))
		{
			fullCommand += "remote_pool=" + StorageUtil.addQuoteToName(secondaryPool) + " ";
		}
		if (createSlave) {
			fullCommand += Constants.MIRROR_CREATE_SECONDARY[getSystem().isSupportingVersion(SystemState.Version.Version_10_0 ) ? 1 : 0] + "yes" +" ";
		}
		// Async parameters are added only from 10.2. The same RPO and schedule name are sent for
		// both the local and remote side.
		if (getSystem().isSupportingVersion(SystemState.Version.Version_10_2) && isAsyncMirror)
		{
			String schedule = null;
			if(getSystem().isSupportingVersion(SystemState.Version.Version_10_2_1)  && getJComboInterval().getSelectedItem() == "External"){
				schedule = "never";
			}else{
				int secondsFromRPO = ScheduleUtil.getSecondsFromTime(getJTextRPO().getText(), 30);
				int suggestedIntervalByRPO = ScheduleUtil.getSuggestedIntervalByRPO(secondsFromRPO);
				ScheduleInterval interval = ScheduleUtil.getClosestInterval(getSystem(), suggestedIntervalByRPO);
				String uniqueID = String.valueOf(System.currentTimeMillis());
				schedule = ScheduleUtil.getScheduleName(getSystem(), interval.getInterval(), uniqueID);
				if (!ScheduleUtil.createNewSchedule(getSystem(), ScheduleUtil.getDomain(getPrimaryDomainContainerObject()), this, interval.getInterval().intValue(), uniqueID, true))
				{
					return;
				}
				if (!ScheduleUtil.createNewSchedule(getSystem(), ScheduleUtil.getDomain(getSecondaryDomainContainerObject()), this, interval.getInterval().intValue(), targetName, uniqueID, true))
				{
					return;
				}

			}
			// The RPO is parsed again from the same text and with the same arguments as the
			// schedule interval above, so both agree.
			int rpo = ScheduleUtil.getSecondsFromTime(getJTextRPO().getText(), 30);
			fullCommand += "type=ASYNC_INTERVAL " + 
					"rpo=" + rpo + " "+ 
					"remote_rpo=" + rpo + " "+
					"schedule=" + StorageUtil.addQuoteToName(schedule) + " "+
					"remote_schedule=" + StorageUtil.addQuoteToName(schedule);
		}
		if (FeatureSupport.Feature.OfflineInit.isSupported(getSystem()) && getJCheckOfflineInit().isSelected())
		{
			// The leading space is needed because the async parameters end without a trailing
			// space.
			fullCommand += " init_type=offline ";
		}
		// The target is looked up by name; if it is not found, the license check is skipped.
		SystemState targetSystem = SystemsManager.getInstance().getSystem(null, targetName);
		if (targetSystem != null && ELicenseStatus.NOT_ACCEPTED.equals(XIVPortal.licenseStatusGet(targetSystem))){
			String message = BundleManager.getInstance().getMessage(Resource.messages, "REMOTE_SYSTEM_UNLICENSED");
			String title = BundleManager.getInstance().getMessage(Resource.titles, "ERROR_CREATING_MIRROR");
			MessageDialogs.showMessage(message, title);
			return;
		}
		//cleaning for new mirrors
		getSystem().getNewObjectsObjectIDs().clear();
		ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(getSystem(), this, "mirror_create ", fullCommand,
				"OPERATION_FAILED", Constants.FAILED_TITLE, false, true);
		if (result.isSuccessful()) {
			// The first object id is the local mirror; together with the remote mirror id it forms
			// the coupled mirror id recorded as a new object.
			String sourceMirrorId = (String)result.getObjectId().get(0);
			String remoteMirrorId = result.getAdditionalParam("remote_mirror_id");
			String createdCoupledMirrorId = CoupledMirror.createCoupledMirrorId(getSystem(), sourceMirrorId, remoteMirrorId);
			getSystem().addNewObjectsIDs(ObjectsManager.ObjectType.MIRROR, createdCoupledMirrorId, "0");
			// A change poll is requested only when activation succeeds, but the dialog closes
			// either way after a successful create.
			if (getJCheckActivateMirror().isSelected() && MirrorUtils.activateMirror(primaryName, isCG, targetName, getSystem(), this, true)) {
				ChangesPoller.getInstance().notifyChangesGetNeeded();
			}
			doClose();
		} 
	}
	

	/**
	 * Returns an empty string while nothing is selected, so it can be passed straight into command
	 * text and names.
	 */
	private String getSelectedPrimaryObjectsName ()
	{
		if (jComboPrimaryLastSelectedValue != null && jComboPrimaryLastSelectedValue.getValue() != null)
		{
			return jComboPrimaryLastSelectedValue.getValue().toString();
		}
		return "";
	}

	private XIVAbstractObject getSelectedPrimaryObject ()
	{
		// Null while nothing is selected.
		if (jComboPrimaryLastSelectedValue == null) return null;
		return jComboPrimaryLastSelectedValue.getValue();
	}

	public XIVHierarchyFilterComboBox getJComboPrimary ()
	{
		if (jComboPrimary == null)
		{
			jComboPrimary = new XIVHierarchyFilterComboBox(null, "ComboBox| Primary Combo")
			{
				private static final long serialVersionUID = 1L;

				@Override
				public void setEnabled (boolean enabled)
				{
					// the label follows the enabled state of the combo
					if (CreateMirror.this.jLabelPrimaryName != null)
					{
						CreateMirror.this.jLabelPrimaryName.setEnabled(enabled);
					}
					super.setEnabled(enabled);
				}
			};
			XIVLayout.setComponentSize(jComboPrimary, XIVLayout.dialogField);
			jComboPrimary.setMaximumRowCount(8);
			jComboPrimary.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed (ActionEvent e)
				{
					// Reference equality skips events that reselect the same item, which avoids
					// repeating the background refreshes below.
					if (CreateMirror.this.jComboPrimaryLastSelectedValue == CreateMirror.this.jComboPrimary.getSelectedObject())
					{
						return;
					}
					CreateMirror.this.jComboPrimaryLastSelectedValue = (XIVAbstractObjectComboItem)CreateMirror.this.jComboPrimary.getSelectedObject();
					CreateMirror.this.updateCapacityData(CreateMirror.this.jComboPrimaryLastSelectedValue.getValue());
					CreateMirror.this.setSecondaryName(CreateMirror.this.getSelectedPrimaryObjectsName());
					// The target list depends on the primary only for sync mirrors.
					if (!CreateMirror.this.isAsyncMirror)
					{
						CreateMirror.this.resetTargetListInTheBackground(CreateMirror.this.getTargets());
					}
					if (CreateMirror.this.isSelectedPrimaryCG())
					{
						CreateMirror.this.jComboPrimary.setFont(XIVImages.dialogComboBoldFont);
						CreateMirror.this.selectedCG = true;
						// A consistency group must mirror to an existing target group, so creating
						// the slave is turned off with that tooltip.
						CreateMirror.this.setCreateSlaveMode(false, XIVProperties.getInstance().getTooltipProperty("TARGET_CG_FOR_MIRRORING_MUST_BE_SELECTED"));
					}
					else
					{
						CreateMirror.this.selectedCG = false;
						CreateMirror.this.jComboPrimary.setFont(XIVImages.dialogComboPlainFont);
					}
					// creating the secondary is not offered for consistency groups
					if (CreateMirror.this.createSecondaryCheckboxPanel != null)
					{
						CreateMirror.this.createSecondaryCheckboxPanel.setVisible(!CreateMirror.this.selectedCG);
						CreateMirror.this.jLabelCreateSecondary.setVisible(!CreateMirror.this.selectedCG);
					}
					CreateMirror.this.setComponentsEnabled(true);
					CreateMirror.this.refreshOfflineInitState();
					CreateMirror.this.refreshSlaveComboInTheBackground();
					CreateMirror.this.refreshPoolsComboInTheBackground();
				}
			});
			jComboPrimary.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist()
			{
				@Override
				public boolean isBold (boolean isSelected, Object itemObject, String itemName, boolean isActive, boolean isParent)
				{
					// Parent entries in the hierarchy are drawn bold.
					return isParent;
				}
			});
			jComboPrimary.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed (KeyEvent e)
				{
					// hot keys are handled only while the popup is closed
					if (CreateMirror.this.jComboPrimary.isPopupVisible())
					{
						return;
					}
					// Hot keys are handled only while the popup is closed, so the popup's own key
					// navigation is left alone.
					CreateMirror.this.handleHotKeys(e.getKeyCode());
				}
			});
			// Keeps the dialog's default button while the editor has focus.
			jComboPrimary.getEditor().getEditorComponent().addFocusListener(defaultButtonSelectionKeeper);
			// The list is filled in the background; until then the combo is empty and no selection
			// event has fired.
			refillComboPrimaryInTheBackground();
		}
		return jComboPrimary;
	}
}
