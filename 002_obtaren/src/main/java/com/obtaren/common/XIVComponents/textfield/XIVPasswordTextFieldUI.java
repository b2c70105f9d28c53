/*
 * Paints a password field's background from left, center and right image slices, and draws hint
 * text after the standard painting. The slices are chosen by the field's error, enabled and
 * editable state. While the component's loading_state client property is true, a loading animation
 * is overlaid. installUI sets the border and adds a listener that repaints when focus is lost, and
 * the first paintBackground call adds a listener that repaints when is_error changes. A 50 ms
 * Swing timer, started from paintBackground, advances the animation frame and repaints until
 * loading ends, and uninstallUI stops it and removes the listeners.
 */
package com.obtaren.common.XIVComponents.textfield;

import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.common.util.ViewUtils;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;
import javax.swing.text.JTextComponent;

public class XIVPasswordTextFieldUI extends BasicPasswordFieldUI {

    /**
     * Set once the is_error listener has been registered, so paintBackground adds it only on its
     * first call; uninstallUI clears it so that a later install registers it again.
     */
    boolean isInit;
    
    private FocusListener focusListener;
    
    private PropertyChangeListener errorListener;
    
    /**
     * Frame index handed to paintLoadingIcon; -1 means no tick has run since loading began or
     * since the animation was reset.
     */
    private int currentWaitAnimationFrame;
    private final Timer loadingFrameTimer;
    {
        isInit = false;
        
        focusListener = null;
        
        currentWaitAnimationFrame = -1;
        loadingFrameTimer = new Timer(50, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Each 50 ms tick while loading bumps the frame by one. Once loading_state is
                // false, the frame returns to -1 and the timer stops itself. Either way the
                // component repaints.
                if (XIVTextFieldUI.isLoadingState(getComponent())) {
                    currentWaitAnimationFrame++;
                } else {
                    currentWaitAnimationFrame = -1;
                    loadingFrameTimer.stop();
                }
                getComponent().repaint();
            }
        });
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Only the "is_error" property change listener added in paintBackground is removed.
        this.loadingFrameTimer.stop();
        if (this.focusListener != null) {
            this.getComponent().removeFocusListener(this.focusListener);
        }
        if (this.errorListener != null) {
            this.getComponent().removePropertyChangeListener("is_error", this.errorListener);
            this.errorListener = null;
            isInit = false;
        }
        super.uninstallUI(c);
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // The border is replaced unconditionally, so any border the field had before install is
        // discarded.
        c.setBorder(XIVMachineLayout.textFieldEmptyBorderGap);
        this.focusListener = new FocusListener() {            
            @Override
            public void focusLost(FocusEvent e) {
                if (getComponent() != null) getComponent().repaint();
            }            
            @Override
            public void focusGained(FocusEvent e) {}
        };
        c.addFocusListener(this.focusListener);
    }

    @Override
    protected void paintSafely(Graphics g) {
        /*
         * Paint opaque so the UI delegate clears the background, then make
         * the component non-opaque again and draw the hint on top.
         */
        getComponent().setOpaque(true);
        super.paintSafely(g);
        getComponent().setOpaque(false);
        ViewUtils.paintHintIfNeeded(getComponent(), g);
    }

    @Override
    protected void paintBackground(Graphics g) {
        
        if (!isInit) {
            isInit = true;
            
            errorListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    getComponent().repaint();
                }
            };
            getComponent().addPropertyChangeListener("is_error", errorListener);
        }
        
        boolean isError = XIVTextFieldUI.isError(getComponent());
        
        JTextComponent c = getComponent();
        
        // The error look takes priority even over the disabled or read-only look; only a field
        // without an error distinguishes editable and enabled (slice set 0) from any other state
        // (slice set 1).
        if (isError) {
            ViewUtils.drawLeftCenterRightSlices(
                    XIVImages.textBoxBG[3],
                    new Rectangle(c.getWidth(),c.getHeight()), 
                    g,null);
        } else {
            if (c.isEnabled() && c.isEditable()) {
                ViewUtils.drawLeftCenterRightSlices(
                        XIVImages.textBoxBG[0], 
                        new Rectangle(c.getWidth(),
                        c.getHeight()),
                        g,null);
            } else {
                ViewUtils.drawLeftCenterRightSlices(
                        XIVImages.textBoxBG[1], 
                        new Rectangle(c.getWidth(),
                        c.getHeight()), 
                        g,null);
            }
        }
        
        // Overlay loading animation frame if we need to.
        if (XIVTextFieldUI.isLoadingState(c)) {
            // The timer is restarted only when idle, so repeated paints during loading don't reset
            // its tick schedule; it stops itself when loading ends.
            if (!this.loadingFrameTimer.isRunning()) {
                this.loadingFrameTimer.restart();
            }
            ViewUtils.paintLoadingIcon(
                    c, 
                    g, 
                    currentWaitAnimationFrame);
        } 
    }
    
    public static ComponentUI createUI(JComponent c) {
        return new XIVPasswordTextFieldUI();
    }

}
