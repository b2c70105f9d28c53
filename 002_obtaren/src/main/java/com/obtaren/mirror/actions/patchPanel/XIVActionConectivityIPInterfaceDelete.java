/*
 * Menu action that deletes the selected IP interface through the patch panel mirror, and is
 * enabled only when no target connectivity uses that interface's IP. Enablement runs the base
 * checks first. It then looks for a TARGET_CONNECTIVITY object whose local IP equals the second
 * string argument of the state's area. If one is found, it records IPI_HAS_CONNECTION as the
 * reason and turns the action off.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.common.XIVComponents.Menu.State.TargetSchemeP10ButtonsState;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.TargetConnectivity;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.PatchPanelsMirror;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class XIVActionConectivityIPInterfaceDelete extends ConnectivityPatchPanelAction {

	private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions, "IPI_DELETE");
	
	public XIVActionConectivityIPInterfaceDelete(PatchPanelsMirror element) {
		super(TITLE, element, "IPI_DELETE");
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		getElement().deleteComponent();
	}

	@Override
	public boolean isEnabled() {
		// Short-circuit order means the connectivity lookup, which may query the server, runs only
		// after the base checks pass.
		return super.isEnabled() && isIpInterfaceHasNoConnectedPort();
	}

    /**
     * Reads the current state from the mirror and records IPI_HAS_CONNECTION as the reason
     * whenever a matching connectivity exists.
     */
    protected boolean isIpInterfaceHasNoConnectedPort() {
        if (this.isIpInterfaceHasNoConnectedPort(getElement().getState()))
            return true;

        setReasonId(ActionReasons.ReasonIDs.IPI_HAS_CONNECTION);
        return false;
    }

    /**
     * Returns true only when neither lookup path finds a connectivity whose local IP matches the
     * area's second string argument.
     */
    protected boolean isIpInterfaceHasNoConnectedPort(TargetSchemeP10ButtonsState state) {
        XIVAbstractObject targetConnectivity = null;
        //iscsi local not connected
        if (state.getLocalComponentSelected() >= 0) {
            // The filter compares each connectivity's local IP with the search value, which is the
            // area's second string argument.
            targetConnectivity = ObjectsManager.getInstance().getObjectByFilter(getSystem(),
                    ObjectsManager.ObjectType.TARGET_CONNECTIVITY, state.getArea().getStrArg(1), new ObjectsFilter() {

                        @Override
                        public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
                            return ((TargetConnectivity) obj).getLocalIP().equals(searchVal);
                        }
                    });
        } else {
            // remote or connected iscsi
            SystemState system = getSystem(getElement().isLocalIPInterfaceArea());
            SystemState otherSystem = getOtherSystem(getElement().isLocalIPInterfaceArea());

            // Without a resolvable other system, the state's target name is used to query the
            // connectivities.
            String otherSystemName = otherSystem == null ? state.getTargetName() : otherSystem.getMachineName();
            
            Collection<XIVAbstractObject> tcs = ObjectsHelper.getObjectsFromServer(system, ObjectsManager.ObjectType.TARGET_CONNECTIVITY, otherSystemName);
            // The first connectivity with the same local IP is enough to block deletion, so the
            // scan stops there.
            for (XIVAbstractObject tc : tcs) {
            	if (((TargetConnectivity) tc).getLocalIP().equals(state.getArea().getStrArg(1))) {
            		targetConnectivity =  tc;
            		break;
            	}
            }
        }

        // no connectivity defined
        if (targetConnectivity == null)
            return true;

        return false;
    }

}
