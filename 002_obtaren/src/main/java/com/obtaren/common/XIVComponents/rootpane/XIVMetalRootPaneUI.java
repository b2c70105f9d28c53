/*
 * Supplies a Metal root pane delegate whose listener setup registers only this delegate for
 * property changes on the root pane; createUI returns a fresh instance per component.
 */
package com.obtaren.common.XIVComponents.rootpane;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRootPaneUI;

public class XIVMetalRootPaneUI extends MetalRootPaneUI {

    private static final long serialVersionUID = 12L;

    protected void installListeners(JRootPane root) {
        root.addPropertyChangeListener(this);
    }

    public static ComponentUI createUI(JComponent c) {
        return new XIVMetalRootPaneUI();
    }


}
