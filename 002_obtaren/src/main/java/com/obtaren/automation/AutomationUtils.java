package com.obtaren.automation;

import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Accessibility Utility.
 *
 */
public class AutomationUtils {
	/** The logger for this DP. */
	private static final Logger log = Logger.getLogger(AutomationUtils.class);

	/**Sets Accessible name of a specific component.
	 * @param comp  The component
	 * @param accessibleName The name to be set
	 */
	public static void setAccessibleName(Component comp, String accessibleName) {
		if (comp == null || comp.getAccessibleContext() == null || accessibleName == null) {
			return;
		}

		comp.getAccessibleContext().setAccessibleName(accessibleName);
	}

	/**
	 * Find an AutomationNode from the given string path.
	 *
	 * @param stringPath
	 * 			a ", "-delimited string path that equals to
	 * 			array of names from parent to a requested child
	 *
	 * @return an instance of AutomationNode whose name equals to the last name in the path
	 */
	public static AutomationNode find(final String stringPath) {
		// A null or empty path returns null without touching Swing.
		if (stringPath == null || stringPath.isEmpty()) {
			return null;
		}

		final AutomationNode[] result = new AutomationNode[1];

		Runnable findRun = new Runnable() {
			@Override
			public void run() {
				//change stringPath into an array of string names
				String[] path = stringPath.split(", ");
				XIVPortal portal = XIVPortal.getInstance();

				// A substring match, not equality: a first element containing the portal name is
				// taken as the portal itself and the search starts at index 1. Otherwise every
				// element is searched below the portal.
				if (path[0].contains(portal.getAccessibleContext().getAccessibleName()) && path.length == 1) {
					result[0] =  new AutomationNode(portal, portal.getAccessibleContext().getAccessibleName());
				} else if (path[0].contains(portal.getAccessibleContext().getAccessibleName())) {
					result[0] = bfsFind(new AutomationNode(portal, portal.getAccessibleContext().getAccessibleName()), 1, path);
				} else {
					result[0] = bfsFind(new AutomationNode(portal, portal.getAccessibleContext().getAccessibleName()), 0, path);
				}
			}
		};

		// invokeAndWait throws an Error when called on the event thread, so the search runs
		// directly there.
		if (SwingUtilities.isEventDispatchThread()) {
			findRun.run();

			return result[0];
		}

		try {
			SwingUtilities.invokeAndWait(findRun);
		} catch (Exception e) {
			// On failure no node is returned.
			log.error(e.getMessage(), e);
			return null;
		}

		return result[0];
	}

	/**
	  * A search utility that performs BFS from
	  * given AutomationNode to a string path.
	  *
	  * @param root
	  *        root for search
	  * @param i number find from
	  * @param path to search
	  * @return AutomationNode
	  */
	private static AutomationNode bfsFind(AutomationNode root, int i, final String... path) {
		// The first child whose name matches path[i] decides the branch. If the rest of the path
		// fails below it, null is returned without trying other nodes with the same name.
		AutomationNode cmp = root;
		Queue<AutomationNode> queue = new LinkedList<AutomationNode>();

		//doesn't find anything, break of recursion
		if (i == path.length) {
			return null;
		}

		//get a string name of the AutomationNode we're looking for
		final String pathVariable = path[i];

		queue.add(cmp);

		while (!queue.isEmpty()) {
			//get node from queue
			cmp = queue.remove();

			AutomationNode child = null;

			//got through children of this node if they are not null
			if (cmp.getComponent() != null) {
				Queue<AutomationNode> children = new LinkedList<AutomationNode>(getAllChildrenOfObject(cmp.getComponent()));
				while (!children.isEmpty()) {
					child = children.remove();

					//check if the name is what we're looking for
					//if it is then stop
					if (pathVariable.equals(child.getName())) {
						//if it was a last path whose name we're searching for
						//return the result
						if (i == path.length - 1) {
							return child;
						} else {
							//if it wasn't final's path string, then continue searching with
							//child as a new root and new name we're searching for
							return bfsFind(child, i + 1, path);
						}
					} else {
						// Children that do not match are queued, so the next path name may sit at
						// any depth and unnamed layers in between are skipped.
						queue.add(child);
					}
				}
			}
		}

		return null;
	}

	/**
	 *
	 * Returns all available children's accessibleName of a given rootObj.
	 * @param obj
	 *            The object whose children names are returned
	 * @return ArrayList<String> containing children's names
	 */
	public static List<String> getAllObjectChildrenNames(final Object obj) {
		List<String> allNames = new ArrayList<String>();

		if (obj instanceof AutomationAPI) {
			AutomationAPI api = (AutomationAPI) obj;

			return api.getAllNames();
		}

		if (obj instanceof AccessibleContext) {
			AccessibleContext ac = (AccessibleContext) obj;

			for (int i = 0; i < ac.getAccessibleChildrenCount(); i++) {
				AccessibleContext child = ac.getAccessibleChild(i).getAccessibleContext();

				if (child != null) {
					allNames.add(child.getAccessibleName());
				}
			}

			// An accessible object with no children reports its own name.
			if (allNames.isEmpty()) {
				allNames.add(ac.getAccessibleName());
			}
		} else if (obj instanceof Component) {
			return getAllObjectChildrenNames(((Component) obj).getAccessibleContext());
		}

		return allNames;
	}

	/**
	 * Returns all children of a given JComponent (used as a helper method in parent method against Non Accessible components).
	 * @param father
	 *            Java Component
	 * @return ArrayList<AutomationNode> containing children objects
	 */
	private static List<AutomationNode> getAllChildrenOfObjectHelper(JComponent father) {
		List<AutomationNode> ret = new ArrayList<AutomationNode>();
		AccessibleContext ac = null;
		Component[] children = null;

		ac = father.getAccessibleContext();
		children = father.getComponents();

		// Accessible children are added first. Swing children are added only if no equal node
		// exists, where equality compares component and name.
		for (int i = 0; i < ac.getAccessibleChildrenCount(); i++) {
			Accessible accessibleChild = ac.getAccessibleChild(i);
			ret.add(new AutomationNode(accessibleChild, accessibleChild.getAccessibleContext().getAccessibleName()));
		}

		for (int i = 0; i < father.getComponentCount(); i++) {
			Component accessibleComponent = children[i];
			ac = accessibleComponent.getAccessibleContext();

			if (ac != null) {
				AutomationNode auto = new AutomationNode(accessibleComponent, ac.getAccessibleName());

				if (!ret.contains(auto)) {
					ret.add(new AutomationNode(accessibleComponent, ac.getAccessibleName()));
				}
			}
		}

		return ret;
	}

	/**
	 * returns all children of a given object.
	 * @param obj
	 *            Java Object
	 * @return ArrayList<AutomationNode> containing children objects,null otherwise
	 */
	public static List<AutomationNode> getAllChildrenOfObject(final Object obj) {
		if (obj == null) {
			return null;
		}

		List<AutomationNode> comps = new ArrayList<AutomationNode>();

		if (obj instanceof JComponent) {
			comps.addAll(getAllChildrenOfObjectHelper((JComponent) obj));
		} else if (obj instanceof Container) {
			Component[] containerContents = ((Container) obj).getComponents();
			List<String> allNames = getAllObjectChildrenNames(obj);

			// Components are paired with names by index, and only when the counts match; otherwise
			// this branch adds no children.
			if (containerContents.length == allNames.size()) {
				for (int i = 0; i < containerContents.length; i++) {
					comps.add(new AutomationNode(containerContents[i], allNames.get(i), containerContents[i].getBounds(), null));
				}
			}
		}
		// Not an else-if: a container that also implements AutomationAPI also gets its named areas
		// as children, with no component and itself as parent.
		if (obj instanceof AutomationAPI) {
			List<String> allNames = getAllObjectChildrenNames(obj);

			for (int i = 0; i < allNames.size(); i++) {
				AutomationAPI api = (AutomationAPI) obj;
				comps.add(new AutomationNode(null, allNames.get(i), api.getAreaByName(allNames.get(i)), obj));
			}
		}

		return comps;
	}

	/**
	* returns if percent window is active.
	 * @return boolean
	 */
	public static boolean isPercentWindowActive() {
		return LayersManager.getInstance().isProgressShowingAndRunning();
	}

	/**
	* returns a message from the percent screen.
	 * @return String
	 */
	public static String getProgressErrorMessage() {
		if (MultipleCommandsUtil.isDuringProgress() && MultipleCommandsUtil.isErrorOccured()) {
			return MultipleCommandsUtil.progressText;
		}

		return null;
	}
}
