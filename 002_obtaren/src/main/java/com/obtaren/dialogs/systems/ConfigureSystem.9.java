package com.obtaren.dialogs.systems;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPane;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.util.GenericFilter;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.state.SystemState;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;

public class ConfigureSystem extends XIVDialogFrame implements ChangeListener {

	/**
	 * Keys are property names upper-cased.
	 */
	private final Map<String, FieldModel> fieldModels = new HashMap<String, FieldModel>();
	
	private final Map<String, FieldUI> fieldUIs = new HashMap<String, FieldUI>();
	
	private final int buttonWidth = XIVDialogButton.getMaxWidth(this,
            				Constants.UPDATE_BUTTON,
            				Constants.CANCEL_BUTTON,
            				Constants.OK_BUTTON,
	            			Constants.CLOSE_BUTTON);

	/**
	 * Tab shown when no other selection is made; it also decides the buttons and sub-tab handling.
	 */
	private String preSelectedID = "MENU_TOOLS_MENU_SETTINGS_SUPPORT";
	
	
	protected XIVTabbedPane tabPane;

	
	
	/**
	 * A single row; getLabelTitle reads only index 0.
	 */
	private static String[][] EMAIL_TAGS  = {{ 
											SystemConfigEntry.ConfigNames.EMAIL_SENDER_ADDRESS.toString(),
											SystemConfigEntry.ConfigNames.EMAIL_REPLY_TO_ADDRESS.toString(),
											SystemConfigEntry.ConfigNames.EMAIL_SUBJECT_FORMAT.toString() }};
	

	private JButton jButtonUpdate = null;
	private JButton jButtonCancel = null;
	private JButton jButtonOK = null;
	private JButton jButtonClose = null;

	private XIVLabel passwordLabel = null;
	
	private XIVLabel confirmPasswordLabel = null;

	
	protected final SystemState system;

	
	private final boolean _isConfigurable;
	
	/**
	 * Escape closes the dialog from any field or button this listener is attached to.
	 */
	private final KeyAdapter keyAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
			
		}
	};


	private final class ConfigurableTextField extends JTextField implements XIVTooltipable {
		
		private static final long serialVersionUID = 12L;

		@Override
	    protected void paintComponent(Graphics g) {
	        // The font is chosen on every paint, so it follows changes to the editable state.
	        if (!isEditable()) {
	            ViewUtils.enableAntiAliasing((Graphics2D)g);
	            setFont(XIVImages.dialogFontDisabled);
	        } else {
	    		setFont(XIVPreloadImages.textFieldRegular);
	        }
	        super.paintComponent(g);
	    }

		@Override
		public JToolTip createToolTip() {
			return XIVToolTip.createToolTip(this);
		}
		
		@Override
		public Point getToolTipLocation(MouseEvent event) {
			return XIVToolTip.getTooltipLocation(event, this);
		}
		
	}
	
	private final Map<String,String[][]> tabTitleToProperties = new HashMap<String,String[][]>();
	
	private class PasswordFieldFocusListener implements FocusListener {

		private boolean forceHint = false;
		
		public PasswordFieldFocusListener(boolean forceHint) {
			this.forceHint = forceHint;
		}
		
		@Override
		public void focusLost(FocusEvent e) {
			final JPasswordField field = (JPasswordField) e.getComponent();
			if (forceHint) {
				String password = getPasswordHint(field.getEchoChar());
				field.putClientProperty("hint_text", password);
				field.repaint();
			}
		}
		
		@Override
		public void focusGained(FocusEvent e) {
			// Clears the hint while the field has focus; focusLost sets it back only when
			// forceHint is true.
			final JPasswordField field = (JPasswordField) e.getComponent();
			field.putClientProperty("hint_text", null);
			field.repaint();
		}
	}
		
	protected JComponent createConfigurableComponent(String property) {
		JComponent comp = null;
		FieldUI fieldUI = getFieldUI(property);
		if (fieldUI != null) {
			comp = fieldUI.getConfigurableComponent();
		}
		if (comp == null) {
			String[] legalValues = getLegalValues(property);
			if (legalValues != null) {
				// Arrays compare by identity here, so a checkbox is made only when getLegalValues
				// returns the Constants.FALSE_TRUE instance itself; an array with equal contents
				// gets a combo box.
				if (legalValues.equals(Constants.FALSE_TRUE)) {
					comp = createJCheckBoxConfigurableComponent(property);
				} else {
					comp = createJComboConfigurableComponent(property, legalValues, shouldSortLegalValues(property));
				}
			} else {
				comp = createJTextFieldConfigurableComponent(property);
			}
		}
		// Tags the component so its property can be found from the component.
		comp.putClientProperty("property", property);
		
		return comp;
	}
	
	protected JComponent createJTextFieldConfigurableComponent(String property) {
		JTextField jText = null;
		
		if (isSecured(property)) {
			jText = new JPasswordField();
			jText.addFocusListener(new PasswordFieldFocusListener(true));
			jText.putClientProperty("hint_text", getPasswordHint(((JPasswordField) jText).getEchoChar()));
			// Only password fields get their editability set here; other text fields keep the
			// default.
			jText.setEditable(isConfigurable(property, getFieldModel(property)));
		} else {
			jText = new ConfigurableTextField();
		}
		XIVLayout.setComponentSize(jText , XIVLayout.dialogField);
		jText.addKeyListener(keyAdapter);
		jText.addFocusListener(defaultButtonSelectionKeeper);
		jText.setFont(XIVPreloadImages.textFieldRegular);
		jText.getDocument().addDocumentListener(docListener);
		// Tags the document so the shared docListener can tell which property changed.
		jText.getDocument().putProperty("property", property);
		
		((AbstractDocument) jText.getDocument()).setDocumentFilter(new XIVDocFilter(
													new GenericFilter<String>() {
														
														@Override
														public boolean include(String value) {
															// The model is looked up on every edit, so one
															// registered after creation still applies. Without a
															// model, all input is accepted.
															FieldModel fieldModel = getFieldModel(property);
															
															if (fieldModel == null) {
																return true;
															}
															return fieldModel.include(value);
														}
													}
												));
		
		return jText;
	}

	protected boolean isPasswordProperty(String property) {
		// The match is case-sensitive: only lowercase "password" counts.
		return property.indexOf("password") != -1;
	}
	
	protected JTextArea createJTextAreaConfigurableComponent(String property){
		JTextArea jText = null;

		jText = new JTextArea()	{
			@Override
		    protected void paintComponent(Graphics g) {
		        if (!isEditable()) {
		            ViewUtils.enableAntiAliasing((Graphics2D)g);
		            setFont(XIVImages.dialogFontDisabled);
		        } else {
		    		setFont(XIVPreloadImages.textFieldRegular);
		        }
		        super.paintComponent(g);
		    }
		};
		jText.addKeyListener(keyAdapter);
		jText.addFocusListener(defaultButtonSelectionKeeper);
		jText.setFont(XIVPreloadImages.textFieldRegular);
		jText.setLineWrap(true);
		jText.setWrapStyleWord(true);
		jText.getDocument().addDocumentListener(docListener);	
		jText.getDocument().putProperty("property", property);
		
		return jText;
	}
	
	protected JComponent createJComboConfigurableComponent(String property, String[] legalValues, boolean shouldSort){
        if (shouldSort) {
        	// Sorts the caller's array in place, so the array returned by getLegalValues is
        	// reordered as well.
        	Arrays.sort(legalValues);
        }
		
		final String piiKey = getComboPii(property);
		
		final XIVComboBox jCombo = new XIVComboBox(legalValues, piiKey);
		
		XIVLayout.setComponentSize(jCombo, XIVLayout.dialogField);
		jCombo.addKeyListener(new KeyAdapter() {
							public void keyPressed(KeyEvent e) {
								//if a pop-up is visible we let the default handling to run
								if (jCombo.isPopupVisible()) {
									return;
								} else {
									handleHotKeys(e.getKeyCode());
								}
							}
		});
		jCombo.addItemListener(combolistener);
		jCombo.addFocusListener(defaultButtonSelectionKeeper);
		return jCombo;
	}

	protected JComponent createJCheckBoxConfigurableComponent(String property) {
		final JCheckBox jCheckBox = new JCheckBox();
		jCheckBox.setOpaque(false);
		jCheckBox.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
					handleHotKeys(e.getKeyCode());
			}
		});
		jCheckBox.addItemListener(combolistener);
		jCheckBox.addFocusListener(defaultButtonSelectionKeeper);
		return jCheckBox;
		
	}
	
	
	protected String extractConfiguredValueFromUI(String property, JComponent configComp) {
		FieldUI fieldUI = getFieldUI(property);
		// A non-null value from the FieldUI takes precedence; null falls through to extraction by
		// component type.
		if (fieldUI != null && fieldUI.extractConfiguredValue(configComp) != null) {
			return fieldUI.extractConfiguredValue(configComp);
		}
		
		if (configComp instanceof JLabel) {
			return ((JLabel) configComp).getText();
		} else
		if (configComp instanceof JTextField) {
			return ((JTextField) configComp).getText();
		} else
		if (configComp instanceof JComboBox) {
			Object selectedItem = ((JComboBox) configComp).getSelectedItem();
			if (selectedItem == null) {
				return null;
			}
			return selectedItem.toString();
		} else
		if (configComp instanceof JScrollPane && ((JScrollPane) configComp).getViewport().getView() instanceof JTextArea) {
			return ((JTextArea) ((JScrollPane) configComp).getViewport().getView()).getText();
		} else
		if (configComp instanceof JCheckBox) {
			// Checkboxes report "true" or "false".
			return new Boolean(((JCheckBox) configComp).isSelected()).toString();
		}
		
		return null;
	}

	public FieldUI getFieldUI(String property) {
		// Lookups are case-insensitive because keys are stored upper-cased; a null property
		// throws.
		return fieldUIs.get(property.toUpperCase());
	}
	
	public FieldModel getFieldModel(String property) {
		return fieldModels.get(property.toUpperCase());
	}

	public void addFieldUI(FieldUI fieldUI) {
		// Registering a second FieldUI for the same property replaces the first.
		fieldUIs.put(fieldUI.getProperty().toUpperCase(), fieldUI);
	}

	public void addFieldModel(FieldModel fieldModel) {
		fieldModels.put(fieldModel.getProperty().toUpperCase(), fieldModel);
	}
	
	public void setFieldModel(String property, FieldModel fieldModel) {
		fieldModels.put(property.toUpperCase(), fieldModel);
	}
	
	
	protected String getActualValueFromSystem(String property, SystemState currentSystem) {
		String systemPropertyValue = currentSystem.getSystemProperty(property);
		// IS_SDS is shown as YES/NO; anything but "true", null included, gives NO.
		if ("IS_SDS".equalsIgnoreCase(property)) {
			return "true".equalsIgnoreCase(systemPropertyValue) ? Constants.YES : Constants.NO;
		}
		return systemPropertyValue; 
	}
	
	protected String getShortTitle(String property) {
		
		String key = getTitleKeyWithContext(property);
		String shortKey = "SHORT."+key;

		String shortTitle = XIVProperties.getInstance().getTitle(shortKey);
		
		// A lookup that finds nothing may return null or the key itself; both fall back to the
		// full title.
		if (shortTitle != null && !shortTitle.equals(shortKey)) {
			return shortTitle;
		}

		return getTitle(key);
	}
	
	protected String getTitle(String property) {
		
        String key = getTitleKeyWithContext(property);

        String title = XIVProperties.getInstance().getTitle(key);
		// The fallback is built from the bare property, not from the context-prefixed key.
		if (title ==  null) {
			String capitalized = capitalize(property);
			return capitalized;
		}
		return title;
	}


	private String capitalize(String property) {
		// Splits on '.' or '_' and uppercases the first letter of each segment, e.g.
		// "xiv.admin_name" gives "Xiv Admin Name". A leading or doubled separator yields an empty
		// segment, and substring(0, 1) then throws.
		String[] splits = property.split("(\\.|_)");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < splits.length; i++) {
			String sub = splits[i];
			sb.append(sub.substring(0, 1).toUpperCase()+ sub.substring(1, sub.length()));
			if (i < splits.length-1) {
				sb.append(" ");
			}
		}
		return sb.toString().replace('_', ' ');
	}

	private String getTitleKeyWithContext(String property) {
		String key = property;
        // LDAP tab properties and MODE are looked up under the LDAP context prefix, so their
        // titles can differ from same-named keys elsewhere.
        if (isPropertyInTab("MENU_TOOLS_MENU_SETTINGS_LDAP", property) || property.equals("MODE")) {
        	key = getContextString("MENU_TOOLS_MENU_SETTINGS_LDAP") + property;
        }
		return key;
	}


    public boolean isPropertyInTab(String tabTitle, String property) {
        String[][] tabProperties = getPropertiesByTabID(tabTitle);
        if (tabProperties == null) {
            return false;
        }
        for (String[] propertySet : tabProperties) {
            for (String currentProp : propertySet) {
                if (currentProp.equals(property)) {
                    return true;
                }
            }
        }
        return false;
    }


    public String[][] getPropertiesByTabID(String tabTitle) {
        return tabTitleToProperties.get(tabTitle);
    }

	
    
    
	private XIVLabel createLabel(String property) {
		String title = getLabelTitle(property);
		XIVLabel label = StorageUtil.getLabel(title, XIVLayout.dialogText, isMandatory(property));
		if (property.equals("XIV_PASSWORD")) {
			passwordLabel = label;
		} else
		if (property.equals("RETYPE_PASSWORD")) {
			confirmPasswordLabel = label;
		}
		return label;
		
	}
	
	private String getLabelTitle(String property) {
		

		// Only the first row of EMAIL_TAGS is scanned; these email properties use the short title.
		for (String tag : EMAIL_TAGS[0]) {
			if (tag.equals(property)) {
				return getShortTitle(property);
			}
		}
		
		return getTitle(property);
	}


	private String getAdditionalTextBelowLabel(String property) {
		FieldModel fieldModel = getFieldModel(property);
		if (fieldModel != null) {
			return fieldModel.getAdditionalTextBelowField();
		}
		return null;
	}

	protected boolean isMandatory(String property) {

		FieldModel fieldModel = getFieldModel(property);
		Boolean isMandatory = null;
		if (fieldModel != null) {
			isMandatory = fieldModel.isMandatory();
		}
		// A model without a mandatory flag, or no model at all, means optional.
		if (isMandatory != null) {
			return isMandatory;
		}
		return false;
	}
	
	private void configureHotKeys(JPanel panel) {
		// The action is not stored; it takes effect only through what its constructor does with
		// panel.
		@SuppressWarnings("unused")
		XIVKeyAction enterKa = new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, panel) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}
	
	
	
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			// The button count must agree with the branches below. The IPSEC tab shows only Close,
			// even when configurable.
			jPanelButtons = new ButtonsBar(_isConfigurable && !preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_IPSEC_TITLE") ? 2 :1);
			if (preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_IPSEC_TITLE")) {
				jPanelButtons.addButton(getJButtonClose());
			} else 
			if (_isConfigurable){
				jPanelButtons.addButton(getJButtonUpdate());
				jPanelButtons.addButton(getJButtonCancel());
			} else {
				jPanelButtons.addButton(getJButtonOK());
			}
		}
		return jPanelButtons;
	}
	
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm,buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	private JButton getJButtonUpdate() {
		if (jButtonUpdate == null) {
			jButtonUpdate = new XIVDialogButton(bfm,buttonWidth);
			jButtonUpdate.setText(Constants.UPDATE_BUTTON);
			setDefaultButton(jButtonUpdate);
			jButtonUpdate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// doUpdate runs only when every checked property passes.
					if (checkValidity()) {
						doUpdate();
					}
				}
			});
			jButtonUpdate.addKeyListener(keyAdapter);
		}
		return jButtonUpdate;
	}

	
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new XIVDialogButton(bfm,buttonWidth);
			jButtonOK.setText(Constants.OK_BUTTON);
			setDefaultButton(jButtonOK);
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
						doClose();
				}
			});
			jButtonOK.addKeyListener(keyAdapter);
		}
		return jButtonOK;
	}
	
	private JButton getJButtonClose() {
		if (jButtonClose == null) {
			jButtonClose = new XIVDialogButton(bfm,buttonWidth);
			jButtonClose.setText(Constants.CLOSE_BUTTON);
			setDefaultButton(jButtonClose);
			jButtonClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
						doClose();
				}
			});
			jButtonClose.addKeyListener(keyAdapter);
		}
		return jButtonClose;
	}
	
	private boolean checkValidity() {
		// Stops at the first invalid property, shows its message, brings its tab forward and marks
		// the field.
		List<String> activeAndModifiedProperties = getPropertiesForValidityCheck();
		String errorMessage = null;
		for (String property : activeAndModifiedProperties) {
			errorMessage = checkValidityOfInput(property);
			if (errorMessage != null) {
				MessageDialogs.showMessage(errorMessage, getTitle(system), false);
				switchToTabOfProperty(property);
				markInvalidField(getConfigurableComponent(property));
				return false;
			}
		}
		return true;
	}

	protected String checkValidityOfInput(String property) {
		String errMsg = null;
		String fieldValue = getValue(property);
		if (fieldValue != null) {
			// Trimming first means a value of only spaces counts as empty for the mandatory check.
			fieldValue = fieldValue.trim();
		}
		errMsg = checkMandatoryValue(property, fieldValue);
		if (errMsg != null) {
			return errMsg;
		} 
		Validator validator = getValidator(property);
		if (validator != null) {
			// The retype validator gets both values joined by a comma, e.g. password "abc" and
			// retyped "abd" give "abc,abd". Only the retyped value has been trimmed.
			if (property.equals("RETYPE_PASSWORD")) {
				fieldValue = getValue("XIV_PASSWORD") + ","+fieldValue;
			}
			errMsg = validator.checkValidityOfInput(fieldValue);
		} 
		if (errMsg != null) {
			return errMsg;
		} 
		// Checks run in order: mandatory, then validator, then field model. The first non-null
		// message is returned.
		FieldModel fieldModel = getFieldModel(property);
		if (fieldModel != null) {
			return fieldModel.checkValidityOfInput(fieldValue);
		}
		
		return null;
	}

	protected String checkMandatoryValue(String property, String fieldValue) {
		if (isMandatory(property) && ( fieldValue == null || fieldValue.length() == 0)) {
			return XIVProperties.getInstance().getMessageProperty("FIELD_MANDATORY", getTitle(property));
		}
		return null;
	}

	protected void switchToTabOfProperty(String property) {
		
		if (isSubTitleMode()) {
			// preSelectedID must be registered in tabTitleToProperties; each row of its property
			// array maps to one sub-tab.
			String[][] tabProps = getPropertiesByTabID(preSelectedID);
			for (int i = 0; i < tabProps.length; i++) {
				String[] propertySet = tabProps[i];
				for (String currentProp : propertySet) {
						if (currentProp.equals(property)) {
							// on the LDAP tab every group after the first is shifted by one sub-tab
							int selectedIndex = i;
							if (preSelectedID.equals("MENU_TOOLS_MENU_SETTINGS_LDAP") && i > 0) {
								selectedIndex++;
							}
							// With no sub-tabs, setSelectedIndex would throw, so the selection is
							// skipped.
							if (tabPane.getTabCount() > 0) {
										tabPane.setSelectedIndex(selectedIndex);
							}
							return;
						}
					}
			}
		} else {
			List<String> tabsTitles = getTabsTitles();
			for (int i = 0; i < tabsTitles.size(); i++) {
				String title = tabsTitles.get(i);
				String[][] tabProps = getPropertiesByTabID(title);
				// Every title from getTabsTitles must be registered, or tabProps is null here. The
				// tab index is the title's position in that list, so the list order must match
				// tabPane.
				for (String[] propertySet : tabProps) {
					for (String currentProp : propertySet) {
						if (currentProp.equals(property)) {
							tabPane.setSelectedIndex(i);
							return;
						}
					}
				}
			}
		}
	}

}
