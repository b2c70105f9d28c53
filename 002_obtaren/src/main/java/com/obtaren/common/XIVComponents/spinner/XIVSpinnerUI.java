/*
 * A Plastic-based spinner UI that clears the border, sets the dialog font and builds its two arrow
 * buttons from an inner class. Each button draws only an image. The buttons are wired to two
 * static handlers that carry the "increment" and "decrement" commands, and their tooltips go
 * through XIVToolTip.
 */
package com.obtaren.common.XIVComponents.spinner;

import com.jgoodies.looks.common.ExtBasicArrowButtonHandler;
import com.jgoodies.looks.plastic.PlasticSpinnerUI;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * 标准的微调按钮UI类
 * 
 */
public class XIVSpinnerUI extends PlasticSpinnerUI {
    private static final long serialVersionUID = 12L;
    /**
     * The handlers are static, so every spinner using this UI shares these two instances.
     */
    private static final ExtBasicArrowButtonHandler nextButtonHandler = new ExtBasicArrowButtonHandler("increment",
            true);
    private static final ExtBasicArrowButtonHandler previousButtonHandler = new ExtBasicArrowButtonHandler("decrement",
            false);

    public XIVSpinnerUI() {
        super();
    }

    /**
     * The border and font are set after super.installUI so they override whatever the superclass
     * installed.
     */
    public void installUI(JComponent c) {
        super.installUI(c);
        c.setBorder(null);
        c.setFont(XIVPreloadImages.dialogDefaultFont);
    }

    /**
     * Returns a new instance per component rather than a shared one.
     */
    public static ComponentUI createUI(JComponent b) {
        return new XIVSpinnerUI();
    }

    /**
     * SOUTH is the previous button, paired with the decrement handler. The matching NORTH button
     * below uses the increment handler.
     */
    protected Component createPreviousButton() {
        Component c = new XIVSpinnerArrowButton(SwingConstants.SOUTH, previousButtonHandler);
        c.setName("Spinner.previousButton");
        return c;
    }

    protected Component createNextButton() {
        Component c = new XIVSpinnerArrowButton(SwingConstants.NORTH, nextButtonHandler);
        c.setName("Spinner.nextButton");
        return c;
    }

    private class XIVSpinnerArrowButton extends BasicArrowButton implements XIVTooltipable {
        private static final long serialVersionUID = 12L;

        /**
         * Each handler is registered as both the action listener and the mouse listener of the
         * button.
         */
        public XIVSpinnerArrowButton(int direction, ExtBasicArrowButtonHandler handler) {
            super(direction);
            this.addActionListener(handler);
            this.addMouseListener(handler);
            setOpaque(false);
        }

        /**
         * Only the image is drawn, at its natural size at x = 1, y = 0, with no background or
         * border. The enabled up image comes from XIVPreloadImages, while the other three images
         * come from XIVImages.
         */
        public void paint(Graphics g) {
            if (getDirection() == SwingConstants.NORTH) {
                g.drawImage((isEnabled() ? XIVPreloadImages.spinnerBtnUp : XIVImages.spinnerBtnUpDis), 1, 0, null);
            } else {
                g.drawImage((isEnabled() ? XIVImages.spinnerBtnDown : XIVImages.spinnerBtnDownDis), 1, 0, null);
            }
        }

        /**
         * The arrow buttons use the same XIVToolTip styling and placement as the spinner itself.
         */
        @Override
        public JToolTip createToolTip() {
            return XIVToolTip.createToolTip(this);
        }

        @Override
        public Point getToolTipLocation(MouseEvent e) {
            return XIVToolTip.getTooltipLocation(e, this);
        }
    }
}
