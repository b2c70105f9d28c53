/*
 * A move variant of the add-to-XCG dialog that puts the given CGs into a different existing XCG.
 * It reuses the parent's combo, loading and validation, then changes the title and button label.
 * It also removes from the combo every XCG that any given CG already belongs to. On confirm it
 * asks the user to approve removing the CGs from their current XCG, then moves only the CGs that
 * are not already in the target.
 */
package com.obtaren.dialogs.xcg;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.snapshot.xcgActions.XCGUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class MoveCgToXCGDialog extends CreateCrossSystemCG{	

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(MoveCgToXCGDialog.class);
	
	public MoveCgToXCGDialog(List<ConsistencyGroup> cgs){
		// Always add mode, so the parent shows the combo and starts loading XCGs.
		super(cgs, false);
	}
	
	/* (non-Javadoc)
	 * @see com.obtaren.dialogs.xcg.CreateCrossSystemCG#initialize()
	 */
	@Override
	protected void initialize(){		
		// The parent runs first so the button exists before it is relabeled; its background load
		// later calls this class's getXCGListAfterValidations.
		super.initialize();
		
		setTitle(Constants.MOVE_CG_TO_CSCG);
		getJButtonCreate().setText(Constants.MOVE_BUTTON);		
		
	}
	
	/* (non-Javadoc)
	 * @see com.obtaren.dialogs.xcg.CreateCrossSystemCG#getXCGListAfterValidations(java.util.Collection)
	 */
	@Override
	protected List<XIVAbstractObjectComboItem> getXCGListAfterValidations(Collection<XIVAbstractObject> xcgs){
		
		// Parent filtering is applied first, so unstable XCGs stay disabled before the CGs' own
		// XCGs are removed.
		List<XIVAbstractObjectComboItem> xcgListAfterValidations = super.getXCGListAfterValidations(xcgs);			
		
		Set<Long> XCGsIdsOfCGs = XCGUtil.getXCGsIdsOfCGs(cgsToAdd);
		
		Iterator<XIVAbstractObjectComboItem> iterator = xcgListAfterValidations.iterator();
		// Removing through the iterator avoids a ConcurrentModificationException while the list is
		// being filtered.
		while (iterator.hasNext()) {
			CrossSystemCG xcg = (CrossSystemCG) iterator.next().getValue();
			if (XCGsIdsOfCGs.contains(xcg.getCscgId())) {
				iterator.remove();
			}			
		}				
					
		return xcgListAfterValidations;
	}
	
	/* (non-Javadoc)
	 * @see com.obtaren.dialogs.xcg.CreateCrossSystemCG#doCreate()
	 */
	@Override
	protected void doCreate() {
		// ask the user to confirm removing the CGs from their current XCG
		String msg = XIVProperties.getInstance().getMessageProperty("XCG_CG_REMOVE_MANY");
		// A declined confirmation returns without any change and leaves the dialog open.
		if (!MessageDialogs.confirmMessage(msg,  BundleManager.getInstance().getMessage(Resource.actions, "REMOVE_CG_FROM_XCG"))) {
			return;
		}
		
		XIVAbstractObjectComboItem item = (XIVAbstractObjectComboItem)getJComboName().getSelectedObject();			 
		final CrossSystemCG selectedObject = (CrossSystemCG) item.getValue();			
		final Long xcgId = selectedObject.getCscgId();
		
								
		List<ConsistencyGroup> movedCGs = new LinkedList<ConsistencyGroup>();
		for (ConsistencyGroup cgToMove : cgsToAdd) {
			// CGs already in the target are skipped; for example, with target id 7, a CG whose
			// CSCGId is 7 is left out.
			if (!xcgId.equals(cgToMove.getCSCGId())) {
				movedCGs.add(cgToMove);
			}
		}
		
		boolean moveCGsToXCG = XCGUtil.moveCGsToXCG(xcgId, movedCGs);
		
		// If the move fails, xcgId stays unset and the dialog remains open.
		if (moveCGsToXCG){
			this.xcgId = xcgId.toString();        		
			doClose();
		}		
	}



}
