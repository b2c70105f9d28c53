package com.obtaren.common.XIVComponents.Dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;

/**
 * Remembers which of the components around an XIVIntervalField held the focus last, so the field
 * can tell whether focus came back from the component after it (then it starts at the seconds) or
 * from elsewhere (then it starts at the hours).
 */
public class XIVIntervalFieldHelper {

	private JComponent previousFocusHolder;

	/**
	 * From now on, the component is remembered each time it loses the focus.
	 */
	public void attachComponentFocusListener(final JComponent comp) {
		comp.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				previousFocusHolder = comp;
			}
		});
	}

	/**
	 * @return the attached component that lost the focus last, or null when none has
	 */
	public JComponent getPreviousFocusHolder() {
		return previousFocusHolder;
	}
}
