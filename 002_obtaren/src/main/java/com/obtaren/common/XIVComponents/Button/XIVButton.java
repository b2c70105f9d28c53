/*
 * Swing button skinned with preloaded icons, font and insets, whose selected state follows
 * keyboard focus so that the selected icons mark the focused button. An optional
 * ButtonsFocusManager registers each button when it is built and receives Left and Right arrow
 * presses to move focus among its buttons. Tooltips are built and placed by XIVToolTip.
 */
package com.obtaren.common.XIVComponents.Button;

import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JToolTip;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class XIVButton extends JButton implements XIVTooltipable {
    private static final long serialVersionUID = 12L;
    /**
     * Initial enabled state, applied once in initialize through forceEnabled; later enable or
     * disable calls do not update it.
     */
    private boolean state;
    /**
     * Optional; when null the button takes no part in arrow-key navigation.
     */
    private ButtonsFocusManager buttonsFocusManager = null;

    public XIVButton() {
        this(false, null);
    }

    public XIVButton(boolean state, ButtonsFocusManager bfm) {
        this.state = state;
        buttonsFocusManager = bfm;
        if (buttonsFocusManager != null) {
            // Registers the button before initialize installs the key listener that calls back
            // into the manager.
            buttonsFocusManager.addButton(this);
        }

        initialize();
    }

    /**
     * Form used by the older dialogs. Their second flag is always false, and this button has no
     * variant for it.
     */
    public XIVButton(boolean state, boolean variant, ButtonsFocusManager bfm) {
        this(state, bfm);
    }

    public XIVButton(boolean state, boolean variant) {
        this(state, variant, null);
    }

    private void initialize() {
        setMargin(XIVPreloadImages.rButtonInsets);
        XIVMachineLayout.setComponentSize(this, XIVMachineLayout.rButtonDimension);
        setBorder(null);
        setContentAreaFilled(false);
        setFocusPainted(false);
        // Calls the superclass setEnabled directly, so any override of setEnabled, including one
        // in a subclass, is skipped during construction.
        forceEnabled(state);
        setHorizontalAlignment(LEFT);
        setIcon(XIVPreloadImages.upIcon);
        setPressedIcon(XIVPreloadImages.downIcon);
        setRolloverIcon(XIVPreloadImages.overIcon);
        setDisabledIcon(XIVPreloadImages.disableIcon);
        setSelectedIcon(XIVPreloadImages.selectedIcon);
        setRolloverSelectedIcon(XIVPreloadImages.overSelIcon);
        setHorizontalTextPosition(CENTER);
        setFont(XIVPreloadImages.rButtonsFont);
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Runs on every model change; a disabled button is deselected so the selected
                // icons never show while it is disabled, even if it still holds focus.
                if (!isEnabled()) {
                    setSelected(false);
                }
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                setSelected(false);
            }

            public void focusGained(FocusEvent e) {
                setSelected(true);
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Without a manager the arrow keys do nothing; keys other than Left and Right are
                // ignored either way.
                if (buttonsFocusManager == null) {
                    return;
                }
                if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    buttonsFocusManager.moveToNextButton();
                } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                    buttonsFocusManager.moveToPreviousButton();
                }
            }
        });
    }

    public void setEnabled() {
        setEnabled(true);
    }

    @Override
    public void setEnabled(boolean enableItem) {
        super.setEnabled(enableItem);
    }

    public void forceEnabled(boolean enableItem) {
        super.setEnabled(enableItem);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // Applies the preloaded rendering hints before the default painting, so icons and text are
        // drawn with them.
        g2d.setRenderingHints(XIVPreloadImages.aAliasT);
        super.paintComponent(g2d);
    }

    public JToolTip createToolTip() {
        return XIVToolTip.createToolTip(this);
    }

    public Point getToolTipLocation(MouseEvent event) {
        return XIVToolTip.getTooltipLocation(event, this);
    }
}
