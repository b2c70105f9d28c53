/*
 * Builds a user from an id and name map, opens ChangeUserPassword for it on the event thread, and
 * finds its two text fields by accessible name. It runs checkForErrors on three input pairs and
 * checks which field the last result marks: first the too-short password, then the differing
 * confirmation, then none, after which the dialog holds one operation.
 */
package com.obtaren.dialogs.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.obtaren.TestInstall;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.User;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The change-password dialog checks the fields it shows: a password that is too short first, then
 * a confirmation that differs. Needs a display (Xvfb).
 */
public class ChangeUserPasswordTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
	}

	@Test
	public void theShownFieldsAreCheckedLengthFirstThenTheConfirmation() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// A current system is set before the user and the dialog are built.
			XIVState.setCurrentSystem(new SystemState(new SystemConfiguration()));
			Map<String, IMsmsParameterValue> map = new HashMap<String, IMsmsParameterValue>();
			map.put("id", new MsmsStringValue("5"));
			map.put("name", new MsmsStringValue("u1"));
			User user = (User) ObjectsHelper.createObjectByType(ObjectsManager.ObjectType.USER, map, "sys-a");
			ChangeUserPassword dialog = new ChangeUserPassword(Collections.singletonList(user));

			JTextComponent password = shown(dialog, "JTextField| Password field");
			// The two names differ in case ("JTextField" against "JtextField") and are used
			// exactly as the dialog sets them. A name not found gives null, and the setText below
			// then throws.
			JTextComponent confirm = shown(dialog, "JtextField| confirm password");

			// "abc" has 3 characters and matches its confirmation, so only the length check can
			// fail. assertSame requires the very field instance found above.
			password.setText("abc");
			confirm.setText("abc");
			dialog.checkForErrors();
			assertSame(password, dialog.getLastValidityCheckResult().getInvalidField());

			// "newpass1" has 8 characters and differs from "newpass2" only in its last one, so the
			// length check passes and the confirmation check fails.
			password.setText("newpass1");
			confirm.setText("newpass2");
			dialog.checkForErrors();
			assertSame(confirm, dialog.getLastValidityCheckResult().getInvalidField());

			confirm.setText("newpass1");
			dialog.checkForErrors();
			// A null result means no field is invalid. The one operation matches the one user
			// passed in.
			assertNull(dialog.getLastValidityCheckResult());
			assertEquals(1, dialog.getOperations().size());
		});
	}

	/** The field of that accessible name in the dialog's content, as the user sees it. */
	private static JTextComponent shown(Container c, String accessibleName) {
		// Depth-first: the first matching text component found in the tree is returned.
		for (Component child : c.getComponents()) {
			if (child instanceof JTextComponent && accessibleName.equals(child.getAccessibleContext().getAccessibleName())) {
				return (JTextComponent) child;
			}
			JTextComponent inside = child instanceof Container ? shown((Container) child, accessibleName) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}
}
