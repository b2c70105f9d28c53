/*
 * Login-screen password field delegate that keeps everything from XIVPasswordTextFieldUI except
 * the background, which is one image stretched to the component size: the focus variant when the
 * field is editable and focused, the plain variant otherwise.
 */
package com.obtaren.common.XIVComponents.textfield;

import com.obtaren.XIVPreloadImages;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The UI for XIV login password field
 */
public class XIVLoginPasswordTextFieldUI extends XIVPasswordTextFieldUI {

    /** @serial */
    private static final long serialVersionUID = 12L;

    protected void paintBackground(Graphics g) {

        if(this.getComponent().isEditable() && this.getComponent().isFocusOwner()) {
            g.drawImage(XIVPreloadImages.loginTextBoxFocusBG, 0,0, this.getComponent().getWidth(),this.getComponent().getHeight(), null);
        }                   
        else {
            g.drawImage(XIVPreloadImages.loginTextBoxBG, 0,0, this.getComponent().getWidth(),this.getComponent().getHeight(), null);
        }
    }

    /**
     * Swing calls this static factory, so each component gets its own delegate.
     */
    public static ComponentUI createUI(JComponent b) {
        return new XIVLoginPasswordTextFieldUI();
    }

}
