/*
 * Adds a port to the selected hosts: each selected row is cast to Host and the list goes to
 * HostsUtils.addPort. isEnabled needs the base checks, host actions allowed on every selected
 * object's system, all selected rows being the same host, and the port limit not reached. A
 * multiple selection counts as valid only when all rows are of the same type.
 */
package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Host;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * The class is a host action class.
 * The action is defined to add a port to the selected hosts.
 * </p>
 */
public class ActionHostAddPort extends XIVHostAction
{
    private static final long serialVersionUID = 12L;
    /**
     * The title is read from the titles bundle once, when the class is loaded.
     */
    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.ADD_PORT");

    public ActionHostAddPort(XIVAbstractInternalFrameWithXTable element)
    {
        super(DISPLAY_NAME,element, ActionHostAddPort.class.getName());
    }

    @Override
    public void doActionPerformed(ActionEvent e) {

        List<Host> hosts = new LinkedList<Host>();
        for (Object host : getElement().getTable().getSelectedRowObjects()) {

            // The cast assumes every selected row is a Host, which the same-host check in
            // isEnabled tests.
            hosts.add((Host)host);
        }

        HostsUtils.addPort(hosts);
    }

    @Override
    public boolean isEnabled()
    {
        return super.isEnabled() && isHostActionAllowedOnAllSelectedObjectsSystems() && areAllSelectedRowsAreTheSameHost() && isMaxPortsNotReached();
    }

    @Override
    public boolean isPermanent()
    {
        return true;
    }

    @Override
    public boolean isMultiSelectionValid()
    {
        return areSameRowTypesSelected(getElement().getSelectedRowObjects());
    }
}
