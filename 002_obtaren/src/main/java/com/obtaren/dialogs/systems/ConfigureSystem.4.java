package com.obtaren.dialogs.systems;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVSmallDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPane;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.LdapConfigEntry;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.DoubleHandler;
import com.obtaren.globalization.PercentageHandler;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ConfigureSystem extends XIVDialogFrame implements ChangeListener {
    private static final Insets fieldsInsets = new Insets(25, 24, 25, 25);
    protected XIVTabbedPane tabPane;
    private static String[] tabsTitles10 = { "MENU_TOOLS_MENU_SETTINGS_SYSTEM", "MENU_TOOLS_MENU_SETTINGS_SUPPORT",
            "MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS"};
    private static final String LDAP_SERVERS = getTitleStr("LDAP_SERVERS");

	protected final SystemState system; 

    // Closes the dialog when Escape is pressed
    private final KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }
    };
    
    private IPsecPanel createIpsecPanel() {
    	IPsecPanel panel = new IPsecPanel(system);
    	return panel;
    }
    
    private JPanel wrapPanel(JPanel panel) {
        return wrapWithInsets(panel, new Insets(25, 24, 19, 20));
    }

    private JPanel createLdapPanel() {
        ArrayList<JPanel> panels = new ArrayList<JPanel>();
        List<String> subTitles = new ArrayList<String>(getSubTitles("MENU_TOOLS_MENU_SETTINGS_LDAP"));
        String[][] allLdapProps = getPropertiesByTabID("MENU_TOOLS_MENU_SETTINGS_LDAP");
        for (int i = 0; i < allLdapProps.length; i++) {
            String[] propertySet = allLdapProps[i];
            JPanel propPanel;
            // A property set that contains the first expiration event gets the layout with an
            // expiration section. Every other set gets the plain property layout.
            if(ViewUtils.contains(propertySet, LdapConfigEntry.LdapConfigNames.FIRST_EXPIRATION_EVENT.toString())) {
                propPanel = createLdapSecurePanel(propertySet);
            } else {
                propPanel = createPropertiesPanel(propertySet, !isSubTitleMode());
            }
            panels.add(propPanel);
        }

        LdapServers ldapServersPanel = new LdapServers(system);
        // The servers panel is inserted at the position of its own subtitle so that panels and
        // titles stay aligned. The subtitle list must contain LDAP_SERVERS at an index no greater
        // than the number of panels already added.
        panels.add(subTitles.indexOf(LDAP_SERVERS), wrapWithInsets(ldapServersPanel, new Insets(25, 24, 19, 20)));
        return createSubPanels(panels, subTitles);
    }

    private JPanel createIPSecTabedPanel() {
        ArrayList<JPanel> panels = new ArrayList<JPanel>();
        List<String> subTitles = new ArrayList<String>(getSubTitles("MENU_TOOLS_MENU_SETTINGS_IPSEC_TITLE"));
        IPsecPanel ipSecPanel = createIpsecPanel();
        // The IPsec tab holds a single panel, so it sits at index 0 and lines up with the first
        // subtitle.
        panels.add(0, wrapPanel(ipSecPanel));
        return createSubPanels(panels, subTitles);
    }


    private JPanel createLdapSecurePanel(String[] propertySet) {
        addProperties(propertySet);
        JPanel panel = preparePanelForFields();
        List<String> expirationProps = Arrays.asList(
            LdapConfigEntry.LdapConfigNames.FIRST_EXPIRATION_EVENT.toString(),
            LdapConfigEntry.LdapConfigNames.SECOND_EXPIRATION_EVENT.toString(),
            LdapConfigEntry.LdapConfigNames.THIRD_EXPIRATION_EVENT.toString());
        List<String> propsListNoExpiration = new ArrayList<>(Arrays.asList(propertySet));
        // Removes every occurrence of the expiration properties, so they appear only once, in the
        // indented section below.
        propsListNoExpiration.removeAll(expirationProps);
        addFieldsToPanel(propsListNoExpiration.toArray(new String[0]), 0, 0, panel);

        JLabel expirationTitle = createLabel("EXPIRE_TITLE");
        // A null preferred size lets the title take the width of its text.
        expirationTitle.setPreferredSize(null);

        JPanel expirationWrap = new JPanel();
        expirationWrap.setLayout(new BoxLayout(expirationWrap, BoxLayout.X_AXIS));
        expirationWrap.setOpaque(false);
        expirationWrap.add(expirationTitle);
        expirationWrap.add(Box.createHorizontalGlue());

        expirationTitle.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(Box.createVerticalStrut(8));
        panel.add(Box.createVerticalStrut(8));
        panel.add(expirationWrap);
        panel.add(Box.createVerticalStrut(8));
        // The expiration fields are added indented by 40.
        addFieldsToPanel(expirationProps.toArray(new String[0]), 40, 0, panel);

        return wrapWithInsets(panel, fieldsInsets);
    }
    
    protected int[] getVolumeThresholds() {
    	return system.getVolumeThresholds();
    }
    
    protected int[] getSnapshotsThresholds() {
    	return system.getSnapshotsThresholds();
    }

    private JPanel createThresholdsPanel(String thresholdType) {
    	// Both groups are stored in fields. enableThresholdsPanels uses them, so it must only run
    	// after this method.
    	thresholdsGroupVolumes = new ThresholdsGroup(ThresholdsGroup.ThresholdType.Volume,
                "STORAGE_POOL_VOLUME_USAGE_INCREASED",  thresholdType, getThresholdsGroupEnabled());
    	thresholdGroupSnapshots = new ThresholdsGroup(ThresholdsGroup.ThresholdType.Snapshot,
    			"STORAGE_POOL_SNAPSHOT_USAGE_INCREASED",  thresholdType, getThresholdsGroupEnabled());
    	    	
    	int[] volumeThresholds = getVolumeThresholds();
    	int[] snapShotsThresholds = getSnapshotsThresholds();
        
    	JPanel thresholdsVolumesPanel = createThresholdsPanel(thresholdsGroupVolumes, volumeThresholds);
    	JPanel thresholdsSnapshotsPanel = createThresholdsPanel(thresholdGroupSnapshots, snapShotsThresholds);
    	
        ArrayList<JComponent> orderVolumes = createOrder(thresholdsGroupVolumes);
    	ArrayList<JComponent> orderSnapshots = createOrder(thresholdGroupSnapshots);

        List<JPanel> listPanels = Arrays.asList(thresholdsVolumesPanel, thresholdsSnapshotsPanel);
        JPanel subPanels = createSubPanels(listPanels, getSubTitles(thresholdType));

        final LayoutFocusTraversalPolicy[] focusPolicies = 
        {
        		createFocusPolicy(thresholdsVolumesPanel, orderVolumes),
        		createFocusPolicy(thresholdsSnapshotsPanel, orderSnapshots)
        };
        // The volume policy is installed first. The listener switches the policy whenever the tab
        // changes, so tabPane must already exist here.
        setFocusTraversalPolicy(focusPolicies[0]);
        tabPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged( ChangeEvent e ) {
            	// The selected index picks the policy: 0 uses the volume order and 1 uses the
            	// snapshot order. The array holds only these two.
            	setFocusTraversalPolicy(focusPolicies[tabPane.getSelectedIndex()]);
            }
        });

        return subPanels;
    }

	/**
	 * Tab order is the checkboxes, then the value fields, then the reset button. The sliders are
	 * left out because they are made unfocusable.
	 */
	private ArrayList<JComponent> createOrder(ThresholdsGroup group) {
		ArrayList<JComponent> order = new ArrayList<>();
        order.addAll(group.getCheckBoxes());
        order.addAll(group.getValTextFields());
        order.add(group.getResetButton());
		return order;
	}
	
	protected JPanel createThresholdsPanel(ThresholdsGroup sliderGroup, int[] thresholds) {
		// NONE is removed, so the panel builds one row for each remaining severity. The control
		// arrays are sized to match.
		Vector<Event.Severity> severityStrings = new Vector<>(Arrays.asList(Event.Severity.values())); 
        severityStrings.remove(Event.Severity.NONE);
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);

        panel.setLayout(layout);
        
        addAdditionalFields(panel);

        JSlider sliders[] = new JSlider[severityStrings.size()];
        JTextField valTextFields[] = new JTextField[severityStrings.size()];
        JCheckBox checkBoxes[] = new JCheckBox[severityStrings.size()];

        JButton resetButton = new XIVSmallDialogButton(null, XIVDialogButton.getMaxWidth(this, Constants.RESTORE_FACTORY_SETTINGS));
        resetButton.setText(Constants.RESTORE_FACTORY_SETTINGS);
        // The reset button is shown only when the group's thresholds come from the system
        // thresholds tab.
        resetButton.setVisible("MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS".equals(sliderGroup.getThresholdSource()));

        createAndFillPanelControls(severityStrings, panel, sliders, valTextFields, checkBoxes, resetButton);

        initGroup(sliderGroup, thresholds, sliders, valTextFields, checkBoxes, severityStrings, resetButton);
        
        return wrapWithInsets(panel, new Insets(11 , 0 ,0 ,0));
        
	}

	protected void addAdditionalFields(JPanel panel) {
		
	}

	protected boolean getThresholdsGroupEnabled() {
		return true;
	}

	
    /**
     * Requires the threshold panels to have been built first, since both groups are null until
     * then.
     */
    public void enableThresholdsPanels(boolean enabled) {
		thresholdsGroupVolumes.enable(enabled);
		thresholdGroupSnapshots.enable(enabled);
	}
    
    private LayoutFocusTraversalPolicy createFocusPolicy(JPanel panel, ArrayList<JComponent> order) {
    	
        // Inside the panel, focus follows the given order rather than the layout. Outside the
        // panel, the layout order applies, but the panel's children are skipped so they are only
        // entered through the order.
        LayoutFocusTraversalPolicy policy = new LayoutFocusTraversalPolicy()
        {
            public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
            	Component nextComp = getNextComp(aComponent,  order);
            	// Only a component inside the panel moves along the order. If the order has no
            	// later enabled, focusable entry, the code below leaves the panel.
            	if (nextComp != null && SwingUtilities.isDescendingFrom(aComponent, panel))
            		return nextComp;
            	if (aComponent instanceof XIVButton) {
            		return super.getComponentAfter(focusCycleRoot, aComponent);
            	}
            	else {
            		// Steps forward until the layout order yields a component outside the panel.
            		Component outside = super.getComponentAfter(focusCycleRoot, aComponent);
            		while (SwingUtilities.isDescendingFrom(outside, panel))
            			outside = super.getComponentAfter(focusCycleRoot, outside);
            		return outside;
            	}
            	
            }
            // A component not in the order has index -1, so the search starts at entry 0. Disabled
            // or unfocusable entries are skipped. Returns null once the end of the order is
            // reached.
            private Component getNextComp(Component aComponent, ArrayList<JComponent> order) {
        		int size = order.size();
        		int index = order.indexOf(aComponent);
        		Component nextComp = null;
        		do {
        			index++;
        			if (index == size)
        			{
        				nextComp = null;
        				break;
        			}
        			nextComp = order.get(index);
        		} while (nextComp != null && (!nextComp.isEnabled() || !nextComp.isFocusable()));
				return nextComp;
			}

        	// A component not in the order starts at -1, and the first step returns null. Disabled
        	// or unfocusable entries are skipped.
        	private Component getPreviousComp(Component aComponent, ArrayList<JComponent> order) {
        		int index = order.indexOf(aComponent);
        		Component prevComp = null;
        		do {
        			index--;
        			if (index <= -1)
        			{
        				prevComp = null;
        				break;
        			}
        			prevComp = order.get(index);
        		} while (prevComp != null && (!prevComp.isEnabled() || !prevComp.isFocusable()));
				return prevComp;
			}
			public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
				Component prevComp = getPreviousComp(aComponent,  order);
            	if (prevComp != null && SwingUtilities.isDescendingFrom(aComponent, panel))
            		return prevComp;
            	if (aComponent instanceof XIVButton) {
            		Component comp = super.getComponentBefore(focusCycleRoot, aComponent);
            		// Stepping back from a button into the panel lands on the last usable entry of
            		// the order, not on whatever the layout puts last. This is the reset button
            		// when it can take focus.
            		if (SwingUtilities.isDescendingFrom(comp, panel)) {
                		// The order is never empty because createOrder always appends the reset
                		// button.
                		JComponent lastComp = order.get(order.size() - 1);
                		if (lastComp.isEnabled() && lastComp.isFocusable())
                			return lastComp;
                		else return getPreviousComp(lastComp, order);
            		}
            		else return comp;
            	}
            	else {
            		Component outside = super.getComponentBefore(focusCycleRoot, aComponent);
            		while (SwingUtilities.isDescendingFrom(outside, panel) ) {
            			Component compBefore = super.getComponentBefore(focusCycleRoot, outside);
            			// Stops if the layout order returns the same component, so the loop cannot
            			// cycle on it.
            			if (outside == compBefore)
            				break;
            			outside = compBefore;
            		}
            		return outside;
            	}
            }
        };
		return policy;
	}

	private void createAndFillPanelControls(Vector<Event.Severity> severityStrings, JPanel panel, JSlider[] sliders, JTextField[] valTextField, JCheckBox[] checkBoxes, JButton resetBtn) {
		
		for (int i =0 ; i < severityStrings.size();i++) {
            sliders[i] = new JSlider();
            valTextField[i] = new JTextField();
            checkBoxes[i] = new JCheckBox();
            // The same keeper is handed to the group in initGroup.
            checkBoxes[i].addFocusListener(defaultButtonSelectionKeeper);
            JSlider slider = sliders[i];
            slider.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
            slider.setOpaque(false);
            slider.setPaintLabels(false);
            slider.setSnapToTicks(true);
            // The slider cannot take focus, which matches its absence from the focus order.
            slider.setFocusable(false);

            JPanel sliderWrap = new JPanel();
            sliderWrap.setOpaque(false);
            sliderWrap.setLayout(new BoxLayout(sliderWrap, BoxLayout.X_AXIS));

            checkBoxes[i].setOpaque(false);
            
            JLabel severityLabel = createLabel(severityStrings.get(i).getSeverityPiiString());
            XIVLayout.setComponentSize(severityLabel, new Dimension(85, 22));

            // Escape in a value field closes the dialog.
            valTextField[i].addKeyListener(keyAdapter);
            valTextField[i].setFont(XIVPreloadImages.textFieldRegular);
            
            // Derive the locale's percent sign and whether it precedes the number
            PercentageHandler handler = new PercentageHandler();
            // Each string is formatted and the number part is stripped to leave the sign. For
            // example, if 1 formats as "100%" and 100 formats as "100", the sign is "%". It is not
            // a prefix, so the value field goes before the label.
            String formatedPercent = handler.getFormatedValue(Integer.valueOf(1));
            
            DoubleHandler doubleHandler = new DoubleHandler();
            String doubleString = doubleHandler.getFormatedValue(Integer.valueOf(100));
            // replaceAll treats doubleString as a regular expression.
            String percentSign = formatedPercent.replaceAll(doubleString, "");
            boolean isPercentBefore = formatedPercent.equals(percentSign + doubleString);
            
            JLabel percentLabel = createLabel(percentSign);

            XIVLayout.setComponentSize(valTextField[i], new Dimension(28, 16));
            XIVLayout.setComponentSize(slider, new Dimension(280, 16));
            XIVLayout.setComponentSize(percentLabel, new Dimension(20, 16));

            sliderWrap.add(Box.createHorizontalStrut(30));
            sliderWrap.add(checkBoxes[i]);
            sliderWrap.add(Box.createHorizontalStrut(10));
            sliderWrap.add(severityLabel);
            sliderWrap.add(Box.createHorizontalStrut(10));
            sliderWrap.add(slider);
            sliderWrap.add(Box.createHorizontalStrut(5));
            if(isPercentBefore) {
                sliderWrap.add(percentLabel);
                sliderWrap.add(Box.createHorizontalStrut(5));
                sliderWrap.add(valTextField[i]);
            } else {
                sliderWrap.add(valTextField[i]);
                sliderWrap.add(Box.createHorizontalStrut(5));
                sliderWrap.add(percentLabel);
            }
            sliderWrap.add(Box.createHorizontalStrut(30));

            Dimension sliderWrapMinSize = sliderWrap.getMinimumSize();
            // The row keeps its minimum width and is fixed at 40 pixels high.
            XIVLayout.setComponentSize(sliderWrap, new Dimension((int) sliderWrapMinSize.getWidth(), 40));

            panel.add(sliderWrap);
            // A separator is placed between rows but not after the last row.
            if(i != sliders.length - 1) {
                JComponent separator = StorageUtil.createSeperator();
                XIVLayout.setComponentSize(separator, new Dimension(panel.getPreferredSize().width, 2));
                panel.add(separator);
            }
        }

        JPanel btnPanel = new JPanel();
        btnPanel.setOpaque(false);
        btnPanel.setBorder(BorderFactory.createEmptyBorder(0, 270, 0, 0));
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
        btnPanel.add(resetBtn);

        // The button takes the height of the button image. Its width is fixed at 170.
        XIVLayout.setComponentSize(resetBtn, new Dimension(170, XIVPreloadImages.buttonUpImages[1][0].getHeight(null)));
		panel.add(btnPanel);
	}

	private void initGroup(ThresholdsGroup group, int[] thresholds, JSlider[] sliders, JTextField[] valTextFields, JCheckBox[] checkBoxes, List<?> severityStrings, JButton resetButtton) {
    	group.init(Arrays.asList(sliders), Arrays.asList(valTextFields), Arrays.asList(checkBoxes), severityStrings, resetButtton, defaultButtonSelectionKeeper, keyAdapter);
    	
    	// The thresholds are handed to the group in reverse order. For example, [10, 20, 30] is
    	// refreshed as [30, 20, 10].
    	int[] thresholdsArray = createReversedArray(thresholds);
    	
        group.refresh(thresholdsArray);
	}

	/**
	 * Returns a new array and leaves the input unchanged. Element 0 of the result is the last
	 * input element. An empty input gives an empty array.
	 */
	private int[] createReversedArray(int[] thresholds) {
		int length = thresholds.length;
		int[] reversedThresholds = new int[length];
		for (int i = length - 1; i >= 0; i--)
			reversedThresholds[length - 1 - i] = thresholds[i];
		return reversedThresholds;
	}

	private List<Integer> createReversedList(int[]volumeThresholds) {
		List<Integer> thresholds = new ArrayList<>();
		for (int i = volumeThresholds.length - 1; i >= 0 ; i--)
			thresholds.add(new Integer(volumeThresholds[i]));
		return thresholds;
	}

    ThresholdsGroup thresholdsGroupVolumes = null;
    ThresholdsGroup thresholdGroupSnapshots = null;
	private boolean extraLarge;

    private final class ConfigurableTextField extends JTextField implements XIVTooltipable {
        private static final long serialVersionUID = 12L;

        @Override
        protected void paintComponent(Graphics g) {
            // The font is chosen on every paint, so a change in editability takes effect on the
            // next repaint.
            if (!isEditable()) {
                ViewUtils.enableAntiAliasing((Graphics2D) g);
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

    protected List<String> getTabsTitles() {
        // Subtitle mode always uses the full tab list. Otherwise versions are checked from newest
        // to oldest, and the first match wins.
        if(isSubTitleMode()) {
            return Arrays.asList(tabsIDsAll);
        }
        
        if (XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_11_0))
        	return Arrays.asList(tabsTitles11);
        
        if (XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_1)) 
        	return Arrays.asList(tabsTitles10_1);

        return Arrays.asList(tabsTitles10);
    }


}
