package com.obtaren.common.XIVComponents.Button;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.combo.XIVComboBoxUI;
import com.obtaren.common.XIVComponents.combo.XIVComboListRenderer;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.util.ViewUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.plaf.ComboBoxUI;

/**
 * Combo box with a fixed XIV UI and renderer. Re-enabling restores the colours and the font
 * captured at initialization.
 */
public class XIVComboBox extends JComboBox implements XIVTooltipable {

    private static final long serialVersionUID = 12L;

    private Color bgColor = Color.WHITE;

    private Font enableStateFont = null;

    public XIVComboBox() {
        this(null);
    }

    public XIVComboBox(String key) {
        this(XIVImages.portalColor, key);
    }

    public XIVComboBox(Color cornersColor, String globalizationKey) {
        initialize(globalizationKey);
    }

    public XIVComboBox(Vector initialList, String globalizationKey) {
        super(initialList);
        initialize(globalizationKey);
    }

    public XIVComboBox(Object[] initialList, String globalizationKey) {
        super(initialList);
        initialize(globalizationKey);
    }

    public XIVComboBox(boolean isSmallComboBox, String globalizationKey) {
        // Small combo box is now with same size,
        //fonts, etc. as regular.
        initialize(globalizationKey);
        // This is set after initialize, so the renderer built there saw the property unset.
        putClientProperty("is_small", isSmallComboBox);
    }

    public void addAndSelect(String item, Object selectedItem){
        addItem(item);
        // The item must be non-null. A null selectedItem only adds the item without selecting it.
        if(item.equals(selectedItem)){
            setSelectedItem(item);
        }
    }

    public void selectItem(String item){
        for(int i = 0; i < getItemCount(); i++){
            // Entries are matched by toString, and the given String is what gets selected. With no
            // match the selection is unchanged.
            if(getItemAt(i).toString().equals(item)){
                setSelectedItem(item);
                break;
            }
        }
    }

    /**
     * Unlike setEnabled(boolean), this always calls the superclass and skips the look-and-feel
     * switch. When disabled, the tooltip shows the reason text.
     */
    public void setEnabled(boolean enable, ActionReasons.ReasonIDs reasonID, String... args) {
        super.setEnabled(enable);
        if (!enable) {
            setToolTipText(ActionsTooltips.getInstance().getTooltip(reasonID, args));
        } else {
            setToolTipText(null);
        }
    }

    /*
     * Small combo box is now with same look and feel as regular.
     */
    public void setUI(ComboBoxUI ui) {
        // Any non-null UI is replaced by the XIV UI, so look-and-feel changes keep this
        // appearance. Null still uninstalls.
        if (ui == null) {
            super.setUI(null);
        } else {
            super.setUI(createXIVComboBoxUI());
        }
    }

    protected XIVComboBoxUI createXIVComboBoxUI(){
        return new XIVComboBoxUI();
    }

    /**
     * will init renderer using some globalization key that provides of
     * font spec.
     *
     * @param globalizationKey
     */
    protected void initialize(String globalizationKey) {
        setBackground(bgColor);
        setForeground(XIVPreloadImages.comboboxForground);
        setOpaque(false);
        // Captured here so handleEnabledLookAndFeel can restore it after the disabled look changed
        // it.
        enableStateFont = getFont();
        setRenderer(new XIVComboListRenderer(isSmallComponent(this), globalizationKey));
        /* Passes error and loading state on to the editor text field of the combo box. */
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Forwarded only when the editor is a JTextField.
                if (("is_error".equals(evt.getPropertyName())
                        || "loading_state".equals(evt.getPropertyName()))
                        && getEditor().getEditorComponent() instanceof JTextField) {
                    ((JComponent) getEditor().getEditorComponent()).
                            putClientProperty(evt.getPropertyName(), evt.getNewValue());
                }
            }
        });

        AutomationUtils.setAccessibleName(this, "ComboBox|General name");
    }

    public JToolTip createToolTip() {
        return XIVToolTip.createToolTip(this);
    }

    public Point getToolTipLocation(MouseEvent event) {
        return XIVToolTip.getTooltipLocation(event, this);
    }

    /**
     * Does nothing when the enabled state does not change.
     *
     * @param b
     */
    public void setEnabled(boolean b) {
        // Skips repeated calls, so the look and feel is not reapplied for an unchanged state.
        if (isEnabled() == b) {
            return;
        }
        super.setEnabled(b);

        handleEnabledLookAndFeel(b);
    }

    /**
     * Handle case for changing of look and feel of combo box component
     * based on enabling or disabling state of component.
     *
     * @param b - whether component will be enabled or disabled.
     */
    protected void handleEnabledLookAndFeel(boolean b){
        if(!b){
            ViewUtils.setDisabledDialogComponentLookAndFeel(this);
        } else {
            setBackground(Color.white);
            setForeground(Color.black);
            setFont(enableStateFont);
        }
    }

    /**
     * Tells whether the component is marked as small.
     *
     * @param comp
     * @return
     */
    public static boolean isSmallComponent(JComponent comp){
        Object clientProperty = comp.getClientProperty("is_small");
        // A missing property means not small. A non-Boolean value throws ClassCastException.
        return clientProperty != null && (Boolean) clientProperty;
    }
}
