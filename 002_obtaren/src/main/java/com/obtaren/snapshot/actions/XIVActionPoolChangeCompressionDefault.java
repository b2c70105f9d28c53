package com.obtaren.snapshot.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Pool;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;

/**
 * Action to Change Compression Default.
 */

public class XIVActionPoolChangeCompressionDefault extends XIVPoolAction {

 	private static final long serialVersionUID = -6210115791912814289L;
	private static final String DISPLAY_NAME = ActionConstants.POOL_CHANGE_COMPRESSION_DEFAULT ;
	private static final String ACTION_ID = "PoolChangeCompressionDefault";

	public XIVActionPoolChangeCompressionDefault(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SnapshotsUtil.changeCompressionDefault(getElement());
	}

	@Override
	public boolean isEnabled() {
		// Short-circuit order decides which reason is shown: feature support, then system
		// compression, then thin pools.
		return super.isEnabled() && this.isMultiSelectionSupportsCompression() && this.areAllSystemsCompressionEnabled() && this.areAllThinPools();
	}

	/**
	 * Check to see if selected system or systems support compression
	 *
	 * @return true if supports compression false if not
	 */
	private boolean isMultiSelectionSupportsCompression() {
		boolean status = true;

		if (!FeatureSupport.Feature.RealTimeCompression.isSupported( getElement().getSystemsFromSelectedObjects() )) {
			setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
			status = false;
		}

		return status;
	}

	/**
	 * Check to see if selected pool is a thin pool
	 *
	 * @return true if thin pool false if not, also set appropriate reason
	 */
	private boolean areAllThinPools() {
		// An empty selection returns true. The loop stops at the first thick pool.
		boolean status = true;

		List<Pool> selectedPoolList = getElement().getSelectedRowObjects();
		for(Pool pool : selectedPoolList){
			if (pool.isThinPool()) {
				continue;
			}
			status = false;
			// With several pools the reason is about the mix; for one pool it names the thick
			// pool.
			if (selectedPoolList.size() > 1) {
				setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
			} else {
				setReasonId(ActionReasons.ReasonIDs.COMPRESSION_NOT_SUPPORTED_THICK_POOL);
			}
			break;
		}
		return status;
	}

	/**
	 * check to see if compression is enabled for systems in case of mulit-selection.
	 *
	 * @return true if all systems are compression enabled, otherwise set appropriate reason and return false
	 */
	private boolean areAllSystemsCompressionEnabled() {
		boolean status = true;

		// The HashSet removes duplicate systems when several pools share one.
		HashSet<SystemState> systemSet =  new HashSet<>(getElement().getSystemsFromSelectedObjects());
		int compressionDisabledCount=0;
		for (SystemState systemState : systemSet) {
			if (!systemState.isCompressionEnabled() ) {
				compressionDisabledCount++;
			}
		}

		// An empty set also lands here (0 == 0). Example: 3 systems with 1 disabled gives
		// WRONG_MULTI_SELECT; 3 of 3 disabled gives SYSTEM_COMPRESSION_DISABLED.
		if (systemSet.size() == compressionDisabledCount) {
			setReasonId(ActionReasons.ReasonIDs.SYSTEM_COMPRESSION_DISABLED);
			status = false;
		} else if (compressionDisabledCount > 0) {
			setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
			status = false;
		}

		return status;
	}

	@Override
	public boolean isPermanent() {
		return true;
	}
}
