/*
 * Swing look-and-feel delegate for text areas that swaps in a fixed gap border and paints the
 * background as nine-slice art picked by state. paintBackground chooses focus, then enabled, then
 * disabled art, and paintSafely switches opacity so that the base class reaches paintBackground.
 */
package com.obtaren.common.XIVComponents.textarea;

import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.common.util.ViewUtils;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;

/**
 * The UI for XIV Text Area
 */
public class XIVTextAreaUI extends BasicTextAreaUI {
    
    /** @serial */
    private static final long serialVersionUID = 12L;

    public static ComponentUI createUI(JComponent c) {
        return new XIVTextAreaUI();
    }

    public void installUI(JComponent c) {
        super.installUI(c);

        c.setBorder(XIVMachineLayout.textAreaEmptyBorderGap);
    }

    protected void paintBackground(Graphics g) {
    			
    	// Focus art needs the area to be editable and focused; a read-only area falls through to
    	// the disabled art even when it is enabled.
    	if(this.getComponent().isEditable() && this.getComponent().isFocusOwner()) {

    		//paint focus
    		ViewUtils.drawNineSlices(XIVImages.textAreaBG[2], new Rectangle(getComponent().getWidth(), getComponent().getHeight()), g, null);
		}		 			
		else if (this.getComponent().isEditable() && this.getComponent().isEnabled() ){
			//if we are enabled, regular rendering
			ViewUtils.drawNineSlices(XIVImages.textAreaBG[0], new Rectangle(getComponent().getWidth(), getComponent().getHeight()), g, null);
		}
		else {
			//disabled 
			ViewUtils.drawNineSlices(XIVImages.textAreaBG[1], new Rectangle(getComponent().getWidth(), getComponent().getHeight()), g, null);
		}

    }
    
    /**
     * BasicTextUI paints the background only for an opaque component, so opacity is turned on for
     * this one call and then set back to false.
     */
    protected void paintSafely(Graphics g) {
        getComponent().setOpaque(true);
        super.paintSafely(g);
        getComponent().setOpaque(false);
    }
}
