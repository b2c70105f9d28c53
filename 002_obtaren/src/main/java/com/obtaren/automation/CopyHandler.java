package com.obtaren.automation;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Represents a transferable handler that must adhere to a certain basic contract for
 * clipboard to process this object correctly.
 * <br> Usage: the basic usage is to override the handler of a specific component/panel		<br>
 * 		with this, thus, allowing the focus to be filtered on only components that need to	<br>
 * 		be automated or filtered to be copied.												<br>
 */
class CopyHandler extends TransferHandler {
	private static final long serialVersionUID = 12L;

	/**
	 * Exports the given component into a clip board.
	 * @param comp
	 * 			The component to be handled.
	 * @param clip
	 * 			A clip board.
	 * @param action
	 * 			The copy handler will handle the action.
	 *
	 */
	@Override
	public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
		// The handler expects to be installed on a JTree; any other component fails this cast.
		JTree tree = (JTree) comp;
		TreePath path = tree.getSelectionPath();
		// Only a selected node whose label contains "(" is copied; all others copy the fixed
		// message.
		if ((path != null) && (tree.getSelectionPath().getLastPathComponent().toString().contains("("))) {
			// TreePath prints as "[A, B (x), C]"; the brackets are stripped and the text is split
			// on ", ".
			String[] strPath = path.toString().substring(1, path.toString().length() - 1).split(", ");

			clip.setContents(
					new StringSelection(Arrays.toString(filterPath(strPath, true))),
					null
			);
		} else {
			clip.setContents(
					new StringSelection("The component you are looking for is unsupported"),
					null
			);
		}
	}

	/**
	 * Filters a given string path into corresponding accessible or
	 * simple class names.
	 *
	 * @param path
	 * 		string array of paths output by JTree
	 * @param accessibleOnly
	 * 		flag to output only Automation Component names
	 *
	 * @return filtered path array
	 */
	private String[] filterPath(String[] path, boolean accessibleOnly) {
		ArrayList<String> filteredPath = new ArrayList<String>();

		for (int i = 0; i < path.length; i++) {
			// The non-accessible branch drops elements containing "java", "Layer" or "Frame";
			// every call shown passes true.
			if ((accessibleOnly == false)
				&& (!path[i].contains("java")
				&& (!path[i].contains("Layer")
				&& (!path[i].contains("Frame"))))) {
					filteredPath.add(path[i]);
			}
			//else means it is only an automated path
			else if (accessibleOnly && path[i].contains("(")) {
				filteredPath.add(getSimpleClassNameOrAccessibleName(path[i]));
			}
		}

		return filteredPath.toArray(new String[0]);
	}

	/**
	 * Filter a string path and returns a simple class name or
	 * an accessible name in case if this object is built as an automation
	 *
	 * @param path
	 * 		a string path to be filtered
	 *
	 * @return Accessible name, if "(" exists in the path, simple class name otherwise
	 */
	private static String getSimpleClassNameOrAccessibleName(String path) {
		//if path contains "(" we're interested in accessible name inside parethesis
		if (path.contains("(")) {
			// Expects the text to end with ")": "JPanel (Table status)" gives "Table status".
			int start = path.indexOf('(');
			return path.substring(start + 1, path.length() - 1);
		} else {
			//else we're interested in simple class name
			String[] s = path.split("\\.");
			return s[s.length - 1];
		}
	}

	/**
	 * Test method for retrieved path.
	 * @param strPath
	 * 			String of path.
	 *
	 */
	@SuppressWarnings("unused")
	private void pathTest(String[] strPath) {
		try {
			String test = "[XIV Storage Management, Panel| Portal Panel, Table status]";

			test.toString().substring(1, test.toString().length() - 1).split(", ");

			AutomationNode obj = AutomationUtils.find(stringArrayToString(filterPath(strPath, true)));

			obj.refreshData();

			System.out.println(obj.getValue());
			System.out.println(obj.isEnabled());
			System.out.println(obj.isShowing());
			System.out.println(obj.getLocation());

			System.out.println(obj.getLocationByName("mn52"));

			if (obj.getComponent() instanceof AutomationTableApi) {
				AutomationTableApi table = (AutomationTableApi) obj.getComponent();
				table.getHeaders();

				System.out.println("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  Format a string array into a single string.
	 * @param path
	 *            String
	 * @return a string
	 */
	private String stringArrayToString(String[] path) {
		StringBuilder sb = new StringBuilder();

		if ((path == null) || (path.length == 0)) {
			return null;
		}

		// Joins with ", " so the result matches the split used in AutomationUtils.find.
		for (int i = 0; i < path.length - 1; i++) {
			sb.append(path[i]).append(", ");
		}
		sb.append(path[(path.length - 1)]);
		return sb.toString();
	}
}
