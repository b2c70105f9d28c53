/*
 * Keeps Swing buttons in insertion order and moves keyboard focus from the current focus owner to
 * the nearest enabled button after or before it.
 */
package com.obtaren.common.XIVComponents.Button;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

public class ButtonsFocusManager {
    
    private List<JButton> buttons = new ArrayList<JButton>();
    
    public ButtonsFocusManager() {
    }
    
    public void addButton(JButton btn) {
        // Inserting at index size() appends, so the order buttons are added in sets the direction
        // of both moves.
        buttons.add(buttons.size(), btn);
    }
    
    public void moveToNextButton() {
        if (buttons.size() == 1) return;
        boolean foundFocusedButton = false;
        for (int i = 0; i < buttons.size(); i++) {
            JButton btn = buttons.get(i);
            // There is no wrap-around: if no listed button owns focus, or no enabled button
            // follows the owner, focus stays where it is.
            if (foundFocusedButton && btn.isEnabled()) {
                btn.requestFocus();
                break;
            }
            if (btn.isFocusOwner()) {
                foundFocusedButton = true;
            }
        }
    }

    public void moveToPreviousButton() {
        if (buttons.size() == 1) return;
        boolean foundFocusedButton = false;
        for (int i = buttons.size() - 1; i >= 0; i--) {
            JButton btn = buttons.get(i);
            if (foundFocusedButton && btn.isEnabled()) {
                btn.requestFocus();
                break;
            }
            if (btn.isFocusOwner()) {
                foundFocusedButton = true;
            }
        }
    }

}
