package com.obtaren.common.XIVComponents;

import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Action to assign command to keys
 */
public class XIVKeyAction extends AbstractAction
{
    private static final long serialVersionUID = 12L;

    /**
     * Constructor. Simplified version for <code>XIVKeyAction</code> which calls <code>XIVKeyAction(String keyName, int
     * keyEvent, int keyMask, boolean onKeyRelease, JComponent parentObject)</code> and sets <code>onKeyRelease</code> to <code>false</code>
     *
     * @param keyName      name of the key
     * @param keyEvent     see {@link java.awt.event.KeyEvent KeyEvent}
     * @param keyMask      see {@link java.awt.event.KeyEvent#getModifiers() KeyEvent.getModifiers()}
     * @param parentObject main parent object
     */
    public XIVKeyAction(String keyName, int keyEvent, int keyMask, JComponent parentObject)
    {
        this(keyName, keyEvent, keyMask, false, parentObject);
    }

    /**
     * Constructor.
     * <p>
     *
     * @param keyName      name of the key
     * @param keyEvent     see {@link java.awt.event.KeyEvent KeyEvent}
     * @param keyMask      see {@link java.awt.event.KeyEvent#getModifiers() KeyEvent.getModifiers()}
     * @param onKeyRelease if <code>true</code> it will be fired onKeyRelease otherwise onKeyPress
     * @param parentObject main parent object
     */
    public XIVKeyAction(String keyName, int keyEvent, int keyMask, boolean onKeyRelease,
                        JComponent parentObject)
    {
        // Must run first: initialize reads the name back from the action and uses it as the map
        // key.
        super(keyName);
        initialize(keyEvent, keyMask, onKeyRelease, parentObject);
    }

    /**
     * Sets action to a component
     *
     * @param keyEvent
     * @param keyMask
     * @param onKeyRelease
     * @param parentObject
     */
    private void initialize(int keyEvent, int keyMask, boolean onKeyRelease,
                            JComponent parentObject)
    {
        // Create the key stroke, let comp use it
        KeyStroke strokeKey = KeyStroke.getKeyStroke(keyEvent, keyMask, onKeyRelease);
        // The name is the key in both maps, so a second action with the same name on the same
        // component replaces the first one in the action map.
        Object key = this.getValue(Action.NAME);
        // WHEN_IN_FOCUSED_WINDOW fires whenever the window holding parentObject has focus, not
        // only when parentObject itself does. A null parentObject throws here.
        parentObject.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(strokeKey, key);
        parentObject.getActionMap().put(key, this);
    }

    /**
     * This must be overridden to do something, by default nothing is done when key is pressed
     *
     * @param e
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Fired on keypress
    }

    /**
     * Reads the shared XIVState.s_isBlocked flag at call time; nothing in this class checks it
     * before actionPerformed.
     */
    public static boolean notBlocked()
    {
        return !XIVState.s_isBlocked;
    }
}
