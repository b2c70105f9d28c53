/*
 * Builds two users with the same id and name but different systems and phones, opens EditUser for
 * both, and finds the phone combo by accessible name. It types an area code with an empty number
 * and expects checkForErrors to mark that combo as the invalid field.
 */
package com.obtaren.dialogs.users;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.obtaren.TestInstall;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.Dialog.XIVComboPhoneField;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Editing one user of several systems whose phones differ shows a phone combo; the phone typed
 * there is the one checked. Needs a display (Xvfb).
 */
public class EditUserTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
	}

	@Test
	public void aHalfTypedPhoneInTheComboIsMarkedThere() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			XIVState.setCurrentSystem(new SystemState(new SystemConfiguration()));
			// The area codes are 03 and 04 and the numbers 5551234 and 5559876, so the two phones
			// differ.
			EditUser dialog = new EditUser(Arrays.asList(user("sys-a", "03", "5551234"), user("sys-b", "04", "5559876")));

			XIVComboPhoneField phone = (XIVComboPhoneField) shown(dialog, "Combobox| phone");
			assertNotNull(phone);
			// An area code of 12 with an empty number is the half-typed phone the check must
			// reject.
			phone.setAreaText("12");
			phone.setPhoneText("");
			dialog.checkForErrors();
			// assertSame requires the combo instance found above, not some other phone field.
			assertSame(phone, dialog.getLastValidityCheckResult().getInvalidField());
		});
	}

	/**
	 * Builds a user from a parameter map for the named system. Every user gets id 5, name u1 and
	 * an empty e-mail address, so only the system and the phone differ.
	 */
	private static User user(String system, String area, String number) {
		Map<String, IMsmsParameterValue> map = new HashMap<String, IMsmsParameterValue>();
		map.put("id", new MsmsStringValue("5"));
		map.put("name", new MsmsStringValue("u1"));
		map.put("email_address", new MsmsStringValue(""));
		map.put("area_code", new MsmsStringValue(area));
		map.put("number", new MsmsStringValue(number));
		return (User) ObjectsHelper.createObjectByType(ObjectsManager.ObjectType.USER, map, system);
	}

	/** The component of that accessible name in the dialog's content, as the user sees it. */
	private static Component shown(Container c, String accessibleName) {
		for (Component child : c.getComponents()) {
			// Any component type is matched, not only text fields, so the result is cast to the
			// combo class by the caller; the search is depth-first and returns the first match.
			if (accessibleName.equals(child.getAccessibleContext().getAccessibleName())) {
				return child;
			}
			Component inside = child instanceof Container ? shown((Container) child, accessibleName) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}
}
