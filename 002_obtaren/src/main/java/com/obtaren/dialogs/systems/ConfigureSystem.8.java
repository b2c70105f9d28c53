package com.obtaren.dialogs.systems;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.PopupMenuesQueryUtil;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.label.XIVStyledLabel;
import com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPane;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.SystemVpdConfigEntry;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.state.SystemState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class ConfigureSystem extends XIVDialogFrame implements ChangeListener {

    /**
     * Remembers which field last put text on the tab, so that only that field clears it.
     */
    private FieldModel lastFieldModelModifiedWithExtraText = null;		
    private static TextStyle additionalFieldTextTS = new TextStyle(XIVFonts.font1_italic_4 , XIVPreloadImages.dialogLabelsColor );
    protected static final Logger log = Logger.getLogger(ConfigureSystem.class);
    /**
     * Keyed by the exact property string, unlike configuredValues.
     */
    private final Map<String, JComponent> configurableComponents = new HashMap<String, JComponent>(); 
    private static final String ENABLED = Constants.ENABLED_STR;
    private final List<String> allProperties = new ArrayList<String>();
    private final Map<String, String> configuredValues = new HashMap<String, String>(); 
    private String preSelectedID = "MENU_TOOLS_MENU_SETTINGS_SUPPORT";

    //-----------------------------------------------------------------------
    //-------------------------CALL HOME START------------------------------
    //-----------------------------------------------------------------------

    protected XIVTabbedPane tabPane;
    /**
     * The first entry is the switch itself. The others are enabled only while it is on.
     */
    private static final String[] CALL_HOME_FIELDS = {"CALL_HOME.ENABLED", "CALL_HOME.SMTP_GATEWAY"};

    /** The storage system to be configured. */
    protected final SystemState system;

    /** If system is someway configurable. */
    private final boolean _isConfigurable;

    private boolean ignoreUpdateEvents = false;

    private List<String> miscTags = null;

    private int indexOfCallHomeTab;

    Dimension labelSize = new Dimension(XIVLayout.IPV6_DIALOG_TEXT.width,XIVLayout.IPV6_DIALOG_TEXT.height) ;
    Dimension fieldSize = XIVLayout.IPV6_DIALOG_FIELD ;
    Dimension textAreaSize = new Dimension(242, 106) ;
    /**
     * Same height as the text area, so the label column lines up with it.
     */
    Dimension labelSizeForTextArea = new Dimension(202 , (int) textAreaSize.getHeight());

    private final Map<String, String[][]> tabTitleToProperties = new HashMap<String, String[][]>();

    private Map<String , XIVLabel> labels ;

    /** Fields that become mandatory while call home is enabled. */
    private List<String> remoteSupportContactFieldsMandatoryForCallHome = Arrays.asList(new String[]{"CALL_HOME.SMTP_GATEWAY",
            SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_NAME.toString(),
            SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_EMAIL.toString(),
            SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_OFFICE_PHONE.toString()});

    /**
     * Add the new field to container panel.
     * 
     * @param property the object of type String.
     * @param panel the container panel that field should be added to
     * @param leftInset the object of type int
     * @param rightInset the object of type int
     */
    private void addFieldToPanel(final String property, JPanel panel,final int leftInset,final int rightInset)
    {
        // Separator and spacer tags are layout markers only. They get no label, component or map
        // entry.
        if (isSeparatorTag(property)){
            ViewUtils.addSeparator(panel , true);
            return ;
        }
        if (isSpacerTag(property)){
            panel.add(Box.createRigidArea(new Dimension(450,2)), null);
            return;
        }
        XIVLabel label = createLabel(property);
        // Each property's component is created once and reused on later calls.
        if (!configurableComponents.containsKey(property)) {
            JComponent newConfigurableComponent = createConfigurableComponent(property);
            setConfigurableComponent(property, newConfigurableComponent);
        }

        JComponent newConfigurableComponent = configurableComponents.get(property);

        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.X_AXIS));
        fieldPanel.setOpaque(false);

        if(leftInset > 0){
            fieldPanel.add(Box.createRigidArea(new Dimension(leftInset , (int)labelSize.getHeight())));
        }

        // A JScrollPane is taken to hold a text area, which gets the taller 106-pixel field
        // height.
        boolean textAreaCase = newConfigurableComponent instanceof JScrollPane;
        int fieldHeight = textAreaCase ? (int)textAreaSize.getHeight() : (int)fieldSize.getHeight();

        if (label != null) {
            // labels must be assigned before this runs, since the field starts out null.
            labels.put(property, label) ;
            if(textAreaCase){
                //fix the label width . 
                JPanel labelWrap = wrapAndAlign(label , BorderLayout.NORTH);
                fieldPanel.add(labelWrap);
                // Label width is the normal width minus the inset, but never below 202. For
                // example, 180 left after the inset becomes 202.
                XIVLayout.setComponentSize(labelWrap,new Dimension( Math.max((int)labelSize.getWidth() - leftInset,labelSizeForTextArea.width), (int)labelSizeForTextArea.getHeight()));
            }else{
                fieldPanel.add(label);
                // The label shrinks by the left inset so that the field column stays aligned with
                // unindented rows.
                XIVLayout.setComponentSize(label,new Dimension((int) labelSize.getWidth() - leftInset, (int) labelSize.getHeight()));
            }
        }

        fieldPanel.add(newConfigurableComponent);

        // The field shrinks by the right inset for the same reason on the right edge.
        XIVLayout.setComponentSize(newConfigurableComponent,new Dimension((int) fieldSize.getWidth() - rightInset, fieldHeight)); 

        if(rightInset > 0){
            fieldPanel.add(Box.createRigidArea(new Dimension(rightInset , label.getHeight())));
        }

        String additionalTextBelowLabel = getAdditionalTextBelowLabel(property);
        if (additionalTextBelowLabel != null)
        {
            JPanel fieldPanelWithAdditionalText = new JPanel(new BorderLayout());
            fieldPanelWithAdditionalText.setOpaque(false);
            fieldPanelWithAdditionalText.add(fieldPanel, BorderLayout.CENTER);

            JPanel explainPanel = new JPanel();
            explainPanel.setLayout(new BoxLayout(explainPanel, BoxLayout.X_AXIS));
            explainPanel.setOpaque(false);

            // The strut matches the label width, so the explanation sits under the field and not
            // under the label.
            explainPanel.add(Box.createHorizontalStrut((int)labelSize.getWidth()));
            XIVStyledLabel lowerLabel = new XIVStyledLabel(additionalTextBelowLabel , SwingConstants.LEFT,additionalFieldTextTS , "Panel| Default label" );
            XIVLayout.setComponentSize(lowerLabel,fieldSize);    
            explainPanel.add(lowerLabel);
            fieldPanelWithAdditionalText.add(explainPanel, BorderLayout.SOUTH);

            // The combined row is label plus field wide, and label height plus the explanation's
            // preferred height tall.
            XIVLayout.setComponentSize(fieldPanelWithAdditionalText,new Dimension( (int) (fieldSize.getWidth() + labelSize.getWidth()),(int) (labelSize.getHeight() + lowerLabel.getPreferredSize().getHeight()))); 

            panel.add(fieldPanelWithAdditionalText);
        }else
        {
            panel.add(fieldPanel);
        }
    }

    /*
     * @param property the object of type String
     * @return true if needs to set a separator tag 
     */
    private boolean isSeparatorTag(String property){
        return "SEPARATOR_TAG".equals(property);
    }

    /*
     * @param property the object of type String
     * @return true if needs to set a spacer tag 
     */
    private boolean isSpacerTag(String property){
        return "SPACER_TAG".equals(property);
    }

    /**
     * @param comp the object of type JComponent
     * @param borderLayoutAlignement the object of type String
     * @return the JPanel that wraps the component according to position specified in {@code borderLayoutAlignement}
     */
    protected JPanel wrapAndAlign(JComponent comp , String borderLayoutAlignement){
        JPanel p = new JPanel(new BorderLayout());
        p.setOpaque(false);
        p.add(comp , borderLayoutAlignement);
        return p;
    }

    /**
     * Wraps the component with a panel that has transparent background and has the specified inset. 
     * @param comp
     * @param insets
     * @return the wrapping panel
     */
    @Override
    protected JPanel wrapWithInsets(JComponent comp, Insets insets) {
        final JPanel wrap = new JPanel( new BorderLayout());
        wrap.setOpaque(false);
        wrap.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
        wrap.add(comp);
        return wrap;
    }

    /**
     * Get a particular field's legal values.
     * 
     * @param property the object of type String
     * @return legalValues, or {@code null} if the field has no model
     */
    protected String[] getLegalValues(String property)
    {
        FieldModel fieldModel = getFieldModel(property);
        String[] legalValues = null;

        if (fieldModel != null)
        {
            legalValues = fieldModel.getLegalValues();
        }
        return legalValues;
    }

    /**
     * @param property
     * @return whether the legal values of the field should be sorted
     */
    private boolean shouldSortLegalValues(String property) {
        FieldModel fieldModel = getFieldModel(property);
        // Unlike getLegalValues, this expects a field model to exist for the property.
        return fieldModel.shouldSortLegalValues();
    }

    /**
     * Check for a particular field if it's secured or not.
     * 
     * @param property the object of type String
     * @return {@code true} if the field is secured, else {@code false}
     */
    protected boolean isSecured(String property)
    {
        FieldModel fieldModel = getFieldModel(property);
        if (fieldModel != null)
        {
            return fieldModel.isSecured();
        }

        return false;
    }

    /**
     * Obtain the piiKeyPattern if defined in field model.
     * @param property
     * @return the piiKeyPattern if defined.
     */
    protected String getComboPii(String property)
    {
        FieldModel fieldModel = getFieldModel(property);
        if (fieldModel != null)
        {
            return fieldModel.getPiiKey();
        }

        return null;
    }

    /**  
     * Updates the field model of the property named by the event source.
     * @param e the object of type ChangeEvent.
     */  
    @Override
    public void stateChanged(ChangeEvent e){
        // The event source's toString is taken as the property key, so every source registered
        // here must render as its exact property name.
        String property = e.getSource().toString(); 
        updateFieldModelWithConfiguredValue(property);               
    }

    //-----------------------------------------------------------------------
    //-------------------------CALL HOME END------------------------------
    //-----------------------------------------------------------------------  

    /**
     * Update the given field model.
     * 
     * @param property the object of type String
     */
    protected void updateFieldModelWithConfiguredValue(String property)
    {
        // Returns early while refreshUI is rewriting components. Otherwise every value pushed into
        // the UI would be read back as a user edit.
        if (ignoreUpdateEvents)
        {
            return;
        }

        JComponent configurableComponent = getConfigurableComponent(property);
        String newConfiguredVal = extractConfiguredValueFromUI(property, configurableComponent);

        FieldModel fieldModel = getFieldModel(property);
        if (fieldModel != null)
        {
            fieldModel.setConfiguredValue(newConfiguredVal);
        }
        else
        {
            // Properties without a field model keep their edited value here, keyed in upper case.
            // The lookups in getValue, getServerValue and isModified use the same key form.
            configuredValues.put(property.toUpperCase(), newConfiguredVal);
        }

        //-----------------------------------------------------------------------
        //-------------------------CALL HOME START------------------------------
        //-----------------------------------------------------------------------
        if("CALL_HOME.ENABLED".equals(property) || remoteSupportContactFieldsMandatoryForCallHome.contains(property)){
            // Toggling call home, or editing any field it makes mandatory, reruns the check so
            // that the tab message follows each keystroke.
            handleCallHomeEnabledChange();
        }
        //-----------------------------------------------------------------------
        //-------------------------CALL HOME END------------------------------
        //-----------------------------------------------------------------------

        setExtraTextToShowIfNeeded(fieldModel);
        
        // Skips the property that just changed, so the component the user is typing in is not
        // overwritten under the caret.
        refreshUI(property);
    }

    /**
     * Set the extra text to show in the tab 
     * @param fieldModel
     */
    private void setExtraTextToShowIfNeeded(FieldModel fieldModel){
        if(fieldModel == null){
            return;
        }
        
        int index = getIndexOfProperty(fieldModel.getProperty()); 
        if(tabPane!= null){
            String extraInfoTextToShow = fieldModel.getExtraInformationTextToShow();
            if(extraInfoTextToShow != null){
                tabPane.setExtraTextColor(Color.BLUE);
                tabPane.setExtraTextToShow(extraInfoTextToShow,index); 
                lastFieldModelModifiedWithExtraText = fieldModel;
            }else if(lastFieldModelModifiedWithExtraText != null && fieldModel.getProperty().equals(lastFieldModelModifiedWithExtraText.getProperty())){
                tabPane.setExtraTextToShow(null ,index); 
            }
        }
    }
    
    /**
     * Get the index of the tab where the property is in. 
     * @param property
     * @return the index, or -1 if the property is not found
     */
    private int getIndexOfProperty(String property){        
        for (String[][] singleTab : tabTitleToProperties.values()) {
            for(int i= 0 ; i < singleTab.length ; i++){
                for(int j = 0 ; j < singleTab[i].length ; j++){
                    // Returns the outer index i inside whichever tab's array holds the property
                    // first. The tabs are walked in HashMap order.
                    if(singleTab[i][j].equals(property)){
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    //-----------------------------------------------------------------------
    //-------------------------CALL HOME START------------------------------
    //-----------------------------------------------------------------------
    /**
     * If Call home is enabled update UI accordingly. 
     */
    private void handleCallHomeEnabledChange() {

        // Acts only when call-home configuration is allowed and the dialog was opened for the
        // support settings ID, which is the value preSelectedID starts with.
        if (!callHomeConfigurationAllowed() || !preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_SUPPORT"))
        {
            return;
        }

        // Boolean.valueOf gives true only for "true", ignoring case. A null or any other value
        // disables the dependent fields.
        Boolean enabled = Boolean.valueOf(getValue("CALL_HOME.ENABLED"));
        for (String callHomeField : CALL_HOME_FIELDS)
        {
            // The switch itself is skipped so that it stays editable while the other call-home
            // fields follow it.
            if(!("CALL_HOME.ENABLED".equals(callHomeField))){
                // Expects a field model for every call-home field. There is no null check here.
                getFieldModel(callHomeField).setConfigurable(enabled);
            }
        }

        for (String property : remoteSupportContactFieldsMandatoryForCallHome) {
            FieldModel fieldModel = getFieldModel(property);
            fieldModel.setMandatory(enabled);
        }

        // Runs after setMandatory, so blank contact fields count as errors only while call home is
        // on. The first failing field's message is kept and null means all passed.
        String validityCheckResult = null;
        for (String property : remoteSupportContactFieldsMandatoryForCallHome) {
            validityCheckResult =  checkValidityOfInput(property);
            if (validityCheckResult != null) {
                break;
            }
        }

        if(tabPane != null){
            tabPane.setExtraTextXOffset(220);
            if(enabled)
            {
                // When enabled, the tab shows either the first validation error in the status-line
                // colour or a confirmation naming the primary contact email.
                if(validityCheckResult != null){
                    tabPane.setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
                    tabPane.setExtraTextToShow(validityCheckResult,indexOfCallHomeTab);
                }else{
                    tabPane.setExtraTextColor(Color.BLUE);
                    tabPane.setExtraTextToShow(XIVProperties.getInstance().getMessageProperty("CONFIRMATION_EMAIL", getValue(SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_EMAIL.toString())) , indexOfCallHomeTab);
                }
            }
            else
            {
                tabPane.setExtraTextToShow(null,indexOfCallHomeTab);

            }
        }

    }

    //-----------------------------------------------------------------------
    //-------------------------CALL HOME END------------------------------
    //-----------------------------------------------------------------------
    /**
     * @param propertyToSkip
     *            the property that does not need to be refreshed (this is used
     *            when the skipped property is the one that just changed
     */
    protected void refreshUI(String propertyToSkip) {
        // Raised for the whole refresh so that the programmatic setText, setSelected and setModel
        // calls below do not loop back through updateFieldModelWithConfiguredValue. It is cleared
        // only at the very end, after the call-home pass.
        ignoreUpdateEvents = true;

        List<String> properties = getAllProperties();
        for (String property : properties) {
            if (!property.equals(propertyToSkip)) {
                if (isActive(property)) {
                    FieldModel fieldModel = getFieldModel(property);
                    FieldUI fieldUI = getFieldUI(property);
                    XIVLabel label = getFieldLabel(property);
                    if (label != null && fieldModel != null) {
                        label.setMustField(isMandatory(property));
                    }
                    JComponent configurableComponent = null;
                    if (fieldUI != null) {
                        configurableComponent = fieldUI.getConfigurableComponent();
                    }
                    try {
                        // A FieldUI that supplies its own component refreshes itself. The generic
                        // enable, tooltip and per-type handling below is skipped for it.
                        if (configurableComponent != null) {
                            fieldUI.refresh(fieldModel);
                            continue;
                        } else {
                            configurableComponent = getConfigurableComponent(property);
                            if (configurableComponent == null) {
                                // Separator and spacer tags never get a component, so only real
                                // properties are logged as missing one.
                                if (!isSeparatorTag(property) && !isSpacerTag(property)) {
                                    log.error("config comp of property " + property + " is null***********");
                                }
                            }
                            else{
                                boolean configurable = isConfigurable(property, fieldModel);
                                configurableComponent.setEnabled(configurable);    
                                configurableComponent.setToolTipText(fieldModel == null ? null : fieldModel.getTooltipText());
                            }
                            // The lowercased name goes to the refresh methods. Lookups through
                            // getValue still work because configuredValues is always read and
                            // written with upper-cased keys, but subclass hooks receive the
                            // lowercase form.
                            property = property.toLowerCase();
                            if (configurableComponent instanceof JLabel) {
                                refreshLabel(property, (JLabel) configurableComponent, fieldModel);
                                continue;
                            } else if (configurableComponent instanceof JTextField) {
                                refreshTextField(property, (JTextField) configurableComponent, fieldModel);
                                continue;
                            } else if (configurableComponent instanceof JComboBox) {
                                refreshCombo(property, (JComboBox) configurableComponent, fieldModel);
                                continue;
                            } else if (configurableComponent instanceof JCheckBox) {
                                refreshCheckBox(property, (JCheckBox) configurableComponent, fieldModel);
                                continue;
                            } else if (configurableComponent instanceof JScrollPane &&
                                    ((JScrollPane)configurableComponent).getViewport().getView() instanceof JTextArea){
                                refreshTextArea(property, (JTextArea)((JScrollPane)configurableComponent).getViewport().getView(), fieldModel);
                                continue;
                            }
                        }
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }

        //-----------------------------------------------------------------------
        //-------------------------CALL HOME START------------------------------
        //-----------------------------------------------------------------------
        handleCallHomeEnabledChange();
        //-----------------------------------------------------------------------
        //-------------------------CALL HOME END------------------------------
        //-----------------------------------------------------------------------

        ignoreUpdateEvents = false;
    }    

    /**
     * Get the label of a particular field.
     * 
     * @param property
     * @return the value of XIVLabel object.
     */
    private XIVLabel getFieldLabel(String property)
    {

        return labels.get(property);
    }

    /**
     * Check if the field should be configurable according to user's category.
     * In addition, a normal user cannot modify system information.
     * 
     * @param property
     * @param fieldModel
     * @return {@code true} if the field is configurable, else {@code false}
     */
    protected boolean isConfigurable(String property, FieldModel fieldModel)
    {
        // Checks run in order: global flag, then the miscTags block list, then the model. Fields
        // without a model are editable only in full mode or for storage admins.
        if (!_isConfigurable)
        {
            return false;
        }

        // miscTags is compared against the upper-cased property, so its entries must be upper
        // case.
        if (miscTags != null && miscTags.contains(property.toUpperCase()))
        {
            return false;
        }

        if (fieldModel == null)
        {
            return PopupMenuesQueryUtil.isFullMode() ||UserCategories.allowActionsForStorageAdmin(system);
        }

        return fieldModel.isConfigurable() && fieldModel.isUserAllowedForField(system);
    }

    /**
     * Get all properties of current configuration object. For example if it's
     * System Tab then the returned property descriptions will be of all
     * attributes of System tab, while Controllers Tab has descriptions of all
     * properties of Controllers tab.
     * 
     * @return the list of all property names of current configuration
     */
    protected List<String> getAllProperties() {
        return allProperties;
    }

    /**
     * @return the list of properties that should be checked for validity
     */
    protected List<String> getPropertiesForValidityCheck() {
        final List<String> allProperties = getAllProperties();

        final List<String> activeProps = new ArrayList<>();

        for (final String prop : allProperties) {
            // Unmodified optional fields are not validated. Mandatory ones are, even when
            // untouched.
            if (isActive(prop) && (isModified(prop) || isMandatory(prop))) {
                activeProps.add(prop);

            }

        }
        return activeProps;
    }

    /**
     * Set the contents of the label to the value of the field in the server configuration
     * 
     * @param property
     * @param configComp
     * @param fieldModel
     */
    protected void refreshLabel(String property, JLabel configComp, FieldModel fieldModel) {
        final String value = getValue(property, fieldModel);
        configComp.setText(value);
    }

    /**
     * Set the contents of the text field to the value of the field in the server configuration
     * 
     * @param property
     * @param configComp
     * @param fieldModel
     */
    protected void refreshTextField(String property, JTextField configComp, FieldModel fieldModel) {

        String value = null;
        value = getValue(property, fieldModel);

        // The document listener is detached while the text is replaced, so the refresh is not
        // reported as an edit. It is reattached right after.
        configComp.getDocument().removeDocumentListener(docListener);
        configComp.setText(value == null ? "" : value);
        configComp.getDocument().addDocumentListener(docListener);

        final boolean configurable = isConfigurable(property, fieldModel);

        configComp.setBackground(configurable ? Color.white : XIVImages.disabledFieldBG);
        configComp.setForeground(configurable ? Color.black : XIVImages.disabledFieldFG);
        // make the field always enabled so that users can see the content of
        // the field
        configComp.setEnabled(true);
        configComp.setEditable(configurable);
        // Scrolls back to the start so that long values show their beginning.
        configComp.setCaretPosition(0);
    }

    
    /**
     * Set the contents of the text area to the value of the field in the server configuration
     * 
     * @param property
     * @param configComp
     * @param fieldModel
     */
    protected void refreshTextArea(String property, JTextArea configComp, FieldModel fieldModel) {
        
        String value = null;

        value = getValue(property, fieldModel);

        configComp.getDocument().removeDocumentListener(docListener);
        configComp.setText(value);
        configComp.getDocument().addDocumentListener(docListener);

        final boolean configurable = isConfigurable(property, fieldModel);

        configComp.setBackground(configurable ? Color.white : XIVImages.disabledFieldBG);
        configComp.setForeground(configurable ? Color.black : XIVImages.disabledFieldFG);
        configComp.setEnabled(configurable);
        configComp.setEditable(configurable);
       
    }
    /**
     * Get the contents of the field (whether it is a label, text field or combo box) from the server configuration
     * 
     * @param property
     * @return the value of  wanted field
     */
    public String getValue(String property) {
        return getValue(property, getFieldModel(property));
    }

    /**
     * Get the contents of the field (whether it is a label, text field or combo box) from the server configuration
     * 
     * @param property
     * @return the value of  wanted field
     */
    public String getServerValue(String property) {
        FieldModel fieldModel = getFieldModel(property);
        String value;
        if (fieldModel == null)
        {
            String configuredValue = configuredValues.get(property.toUpperCase());
            // A locally configured value wins over the system value. Only values without a model
            // pass through convertDisplayValueToServerValue, while a model supplies its own server
            // value.
            value = configuredValue == null ? getActualValueFromSystem(property, system) : configuredValue;
            value = convertDisplayValueToServerValue(property, value);
        }
        else
        {
            value = fieldModel.getServerValue();
        }
        return value;
    }

    /**
     * Converts from the value shown in the dialog to the value that corresponds to the server that can also be represented as an the configuredValue in the FieldModel
     * @param property
     * @param value
     * @return the server value
     */
    protected String convertDisplayValueToServerValue(String property,String value) {
        // Identity by default. Subclasses override it where the display form differs from the
        // server form.
        return value;
    }

    /**
     * Get the contents of the field (whether it is a label, text field or combo box) from the server configuration
     * 
     * @param property
     * @param fieldModel
     * @return the value of wanted field
     */
    protected String getValue(String property, FieldModel fieldModel)
    {
        String value;
    
        if (fieldModel == null)
        {
            String configuredValue = configuredValues.get(property.toUpperCase());
            value = configuredValue == null ? getActualValueFromSystem(property, system) : configuredValue;
        }
        else
        {
            value = fieldModel.getValue();
        }
        return value;
    }

    /**
     * If the field was modified or not
     * 
     * @param property
     * @return {@code true} if the field was modified, else {@code false}
     */
    public boolean isModified(String property)
    {
        FieldModel fieldModel = getFieldModel(property);
        if (fieldModel != null)
        {
            return fieldModel.isModified();
        }
        else
        {
            String configuredValue = configuredValues.get(property.toUpperCase());
            // No stored entry means the user never touched the field.
            if (configuredValue == null)
            {
                return false;
            }

            String actualValue = getActualValueFromSystem(property, system);
            // Compared with the live system value, so typing the original value back counts as
            // unmodified.
            return !isSame(configuredValue, actualValue);
        }
    }

    /**
     * Here again the code is reusable in all configuration dialog classes.
     * 
     * @param property the propert name
     * @param configComp the combo box to refresh
     */
    protected void refreshCombo(String property, JComboBox configComp, FieldModel fieldModel)
    {
        // Same rule for combos: the item listener is off while the model and selection are
        // replaced.
        configComp.removeItemListener(combolistener);
        String value = getValue(property, fieldModel);

        String[] legalValues = null;
        // The item list is rebuilt only when a field model exists. Otherwise the combo keeps the
        // items it already has.
        if (fieldModel != null)
        {
            legalValues = fieldModel.getLegalValues();
            configComp.setModel(new DefaultComboBoxModel<String>(legalValues));
        }

        configComp.setSelectedItem(value);
        configComp.addItemListener(combolistener);
    }

    /**
     * The enable/disable booleans are read from the server configuration
     * 
     * @param property the object of type String
     * @param configComp the new check box
     */
    protected void refreshCheckBox(String property, JCheckBox configComp, FieldModel fieldModel){
        String value = getValue(property, fieldModel);
        // Selected for the ENABLED constant in any case, for exactly "true", or for "Enabled". A
        // null value leaves the box unchecked.
        boolean selected=ENABLED.equalsIgnoreCase(value) ||
                Boolean.TRUE.toString().equals(value) ||
                "Enabled".equals(value);

        configComp.setSelected(selected);
    }

    /**
     * Get configurable component.
     * 
     * @param property the object of type String as key
     * @return configurableComponent the configurable component if it was already created 
     */
    protected JComponent getConfigurableComponent(String property)
    {
        return configurableComponents.get(property);
    }

    /**
     * Put a new configurable component into the map of configurable components.
     * 
     * @param property the object of type String as key
     * @param configurableComponent the configurable component if it was already created
     */
    protected void setConfigurableComponent(String property, JComponent configurableComponent)
    {
        configurableComponents.put(property, configurableComponent);
    }
     
}
