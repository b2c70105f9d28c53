/*
 * Checks that two neighbouring names associated together both leave the left list and both reach
 * the right one. The class setup runs once, before the test builds the dialog on the event thread.
 * The Hosts stub supplies the names and answers every other hook with nothing, false, null or an
 * empty value, so only the dialog's own list handling is exercised.
 */
package com.obtaren.dialogs;

import static org.junit.Assert.assertEquals;

import com.obtaren.TestInstall;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Items associated along with another (a pool's hosts) leave the left list, also when they sit
 * next to each other there. Needs a display (Xvfb).
 */
public class AssociationDialogTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
	}

	@Test
	public void adjacentCollateralItemsAllLeaveTheLeftList() throws Exception {
		// invokeAndWait runs the construction and the assertions on the event thread; a failed
		// assertion comes back wrapped in an InvocationTargetException, which still fails the
		// test.
		SwingUtilities.invokeAndWait(() -> {
			AssociationDialog dialog = new Hosts();

			// h1 and h2 sit at indexes 0 and 1 of the left list [h1, h2, h3], so both entries
			// leave from next to each other.
			dialog.assosiateColateralItems(Arrays.asList("h1", "h2"), true);

			// Comparing toString output checks order as well as content: [h3] is what is left of
			// [h1, h2, h3], and the right list must hold h1 before h2.
			assertEquals("[h3]", dialog.getLeftList().toString());
			assertEquals("[h1, h2]", dialog.getRightList().toString());
		});
	}

	private static class Hosts extends AssociationDialog {
		Hosts() { super(null, null, null, null); }
		@Override protected void initDataModel() { }
		/**
		 * A new ArrayList on each call, so the list can change size, which the fixed-size list
		 * from Arrays.asList cannot.
		 */
		@Override protected List<String> getAllObjectsNamesForLeftList() { return new ArrayList<String>(Arrays.asList("h1", "h2", "h3")); }
		/**
		 * Nothing is associated at the start, so the right list begins empty and holds only what
		 * the test moves.
		 */
		@Override protected List<String> getAssociatedObjects() { return new ArrayList<String>(); }
		@Override protected boolean shouldDisplayInfoIconForRightListObject(Object value) { return false; }
		@Override protected boolean shouldDisplayInfoIconForLeftListObject(Object value) { return false; }
		@Override protected List<String> getRightListObjectTooltip(String name) { return null; }
		@Override protected List<String> getLeftListObjectTooltip(String name) { return null; }
		@Override protected void updateDataOnAssociatedItems(String name, boolean create) { }
		@Override public boolean validateSelectedAssociatedItems() { return true; }
		@Override protected void doOnAssociatedListInitPerObject(String item) { }
		@Override protected String getLeftTitle() { return ""; }
		@Override protected String getRightTitle() { return ""; }
		@Override public ActionReasons.ReasonWithArgs validateContradiction(Collection<String> values, int type) { return null; }
	}
}
