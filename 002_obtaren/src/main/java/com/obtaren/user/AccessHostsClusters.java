/*
 * Builds a two-list move dialog for editing which hosts and clusters a user group can access. The
 * left list is built once from the object manager. It holds clusters (only when withClusters is
 * set) and hosts with no cluster name, minus anything already in the selected collection. The
 * right list starts from that collection, with clusters wrapped in XIVListGroupObject. A
 * left-to-right move goes ahead only if UserUtils' check on membership in another group allows it.
 * updateLists rebuilds newSelected from the right list, unwrapping clusters, then closes the
 * dialog; until it runs, getNewSelected returns the collection passed in.
 */
package com.obtaren.user;

import com.obtaren.common.XIVComponents.List.XIVListGroupObject;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;

public class AccessHostsClusters extends XIVListsMoveDialog {


	private static final long serialVersionUID = 12L;

	private String title;

	private Collection<XIVAbstractObject> selected;

	private boolean withClusters;

	private DefaultListModel unselectedHosts = null;
	private DefaultListModel selectedHosts = null;
	private DefaultListModel disableHosts = null;

	private UserGroup theGroup;

	private Collection<XIVAbstractObject> newSelected;


	/**
	 * All fields are set before initialize() so that the overridden list and title getters find
	 * them set whenever they are called. theGroup must not be null, since its name is read here.
	 */
	public AccessHostsClusters(UserGroup theGroup, Collection<XIVAbstractObject> selected, boolean withClusters) {
		super();
		this.selected = selected;
		// newSelected starts as the same collection object as selected, so getNewSelected hands
		// back the caller's own collection if updateLists never runs.
		this.newSelected = selected;
		this.theGroup = theGroup;
		this.title = theGroup.getName();
		this.withClusters = withClusters;

		initialize();
	}


	public Collection<XIVAbstractObject> getNewSelected() {
		return newSelected;
	}


	/**
	 * Linear scan using equals. getLeftList calls it once per candidate cluster or host, so the
	 * cost is candidates times selected size.
	 */
	private boolean isHostSelected(XIVAbstractObject host) {
		for (XIVAbstractObject selcted : selected) {
			if (host.equals(selcted)) {
				return true;
			}
		}
		return false;
	}


	@Override
	protected void updateLists() {
		// A new list is built on each call, so the caller's original collection is never changed.
		// Entries keep the right list's top-to-bottom order.
		newSelected = new ArrayList<XIVAbstractObject>();
		for (int i = 0; i < jListRight.getModel().getSize(); i++) {
			Object elementAt = jListRight.getModel().getElementAt(i);
			// Clusters sit in the models wrapped in XIVListGroupObject (see getLeftList and
			// getRightList), so the wrapper is unwrapped to store the Cluster itself. Hosts are
			// stored directly.
			if (elementAt instanceof XIVListGroupObject) {
				newSelected.add((XIVAbstractObject) ((XIVListGroupObject) elementAt).getValue());
			} else {
				newSelected.add((XIVAbstractObject) elementAt);
			}
		}
		doClose();
	}


	@Override
	protected DefaultListModel getLeftList() {
		// The model is built on the first call only. Later calls return the same model, including
		// any items moved out of it since.
		if (unselectedHosts == null) {
			unselectedHosts = new DefaultListModel();

			// Clusters are offered only when the dialog was opened with withClusters true.
			// Already-selected clusters are skipped.
			if (withClusters) {
				for (XIVAbstractObject oneCluster : ObjectsManager.getInstance().getObjectsByType(theGroup.getOwnerSystemState(),
						ObjectsManager.ObjectType.CLUSTER)) {
					Cluster cluster = (Cluster) oneCluster;
					if (!isHostSelected(cluster)) {
						unselectedHosts.addElement(new XIVListGroupObject(cluster));
					}
				}
			}

			for (XIVAbstractObject oneHost : ObjectsManager.getInstance()
					.getObjectsByType(theGroup.getOwnerSystemState(), ObjectsManager.ObjectType.HOST)) {
				Host host = (Host) oneHost;
				String clusterName = host.getCluster();
				// Only hosts whose cluster name is null or empty are offered. A host with cluster
				// name "c1" never appears on its own in this list.
				if (clusterName == null || clusterName.length() == 0) {
					if (!isHostSelected(host)) {
						unselectedHosts.addElement(host);
					}
				}
			}
		}

		return unselectedHosts;
	}
	@Override
	protected DefaultListModel getRightList() {
		// Built once from the constructor's collection. Later moves change this cached model, not
		// the collection.
		if (selectedHosts == null) {
			selectedHosts = new DefaultListModel();
			for (XIVAbstractObject selected : this.selected) {
				// Clusters are wrapped the same way as in the left list, so updateLists and
				// moveLeftItemToRight unwrap both lists in the same way.
				if (selected instanceof Cluster) {
					selectedHosts.addElement(new XIVListGroupObject(selected));
				} else {
					selectedHosts.addElement(selected);
				}
			}
		}
		return selectedHosts;
	}
	@Override
	protected DefaultListModel getRightDisableList() {
		// This model starts empty and nothing in this class adds to it.
		if (disableHosts == null) {
			disableHosts = new DefaultListModel();
		}
		return disableHosts;
	}

	@Override
	protected String getDialogTitle() {
		return BundleManager.getInstance().getMessage(Resource.titles, "USER_GROUP_ACCESS_CONTROL");
	}

	@Override
	protected String getListsTitle() {
		// The list title takes the group name captured in the constructor as its message argument.
		return BundleManager.getInstance().getMessage(Resource.titles, "ACCESS_CONTROL_LISTS", title);
	}

	@Override
	protected String getLeftTitle() {
		return BundleManager.getInstance().getMessage(Resource.titles, "ACCESS_CONTROL_LEFT");
	}

	@Override
	protected String getRightTitle() {
		return BundleManager.getInstance().getMessage(Resource.titles, "ACCESS_CONTROL_RIGHT");
	}

	@Override
	protected void moveLeftItemToRight(int leftItemToMove) {

        DefaultListModel leftModel = (DefaultListModel)jListLeft.getModel();
        DefaultListModel rightModel = (DefaultListModel)jListRight.getModel();
        Object element = leftModel.getElementAt(leftItemToMove);
        // A one-element list, because the membership check takes a list of objects.
        List<XIVAbstractObject> checkedObject = new ArrayList<>(1);

        if (element instanceof XIVListGroupObject) {
            checkedObject.add((XIVAbstractObject) ((XIVListGroupObject) element).getValue());
        } else {
            checkedObject.add((XIVAbstractObject) element);
        }
        // If the check refuses, both lists stay unchanged. Otherwise the element is appended to
        // the right list and removed from the left at the same index.
        boolean canContinue = UserUtils.canContinueAfterCheckBelongsToAnotherGroup(theGroup, checkedObject);
        if (canContinue) {
		rightModel.addElement(element);
		leftModel.remove(leftItemToMove);
        }

	}
}
