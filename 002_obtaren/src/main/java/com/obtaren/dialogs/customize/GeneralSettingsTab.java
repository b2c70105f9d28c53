/*
 * Builds a settings tab that pairs a label with a combo box, text field or button for each general
 * preference. Each control is pre-filled from the static XIVState fields, XIVProperties,
 * TipsManager or XIVMenuItemTimeManger. Every control except the button is recorded in a snapshot
 * so isDataChanged can compare against it. doUpdate copies the selections back into XIVState and
 * then persists them through XIVProperties. The lazy getters create each control once, and
 * initState nulls them all so initialize rebuilds every control from the current stored values;
 * key presses are forwarded to the tab's shared hot-key listener.
 */
package com.obtaren.dialogs.customize;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVSimpleButton;
import com.obtaren.common.XIVComponents.Button.XIVSmallDialogButton;
import com.obtaren.common.XIVComponents.Menu.XIVMenuItemTimeManger;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.common.util.PositiveNumberLengthValidation;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.dialogs.server.TabPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.XIVState;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class GeneralSettingsTab extends TabPanel {

  private static final long serialVersionUID = 12L;

  /**
   * Cached by getNameLabelDimension so every label shares one Dimension object and all labels get
   * the same width.
   */
  private Dimension labelDimension = null;
    
  private JLabel jLabelDock = null;

  private JComboBox jComboDock = null;

  private JLabel jLabelUtilization = null;

  private JComboBox jComboUtilization = null;

  private JLabel jLabelToolbar = null;

  private JComboBox jComboToolbar = null;

  private JLabel jLabelShowTips = null; 

  private JComboBox jComboShowTips = null;

  private JLabel jLabelLogFolderSize = null;

  private JTextField jTextLogFolderSize = null; 

  private JLabel jLabelShowExternallyManaged = null;

  private JComboBox jComboShowExternallyManaged = null;

  private JLabel jLabelSessionTimeout = null;

  private JTextField jTextlSessionTimeout = null;

  private JLabel jLabelGuiMode = null;

  private JComboBox jComboGuiMode = null;

  private JLabel jLabelDynamicPopups = null;

  private JComboBox jComboDynamicPopups = null;
  
  private JLabel jLabelVolSerialBase = null;

  private JComboBox jComboVolSerialBase = null;

  private JLabel jLabelPinnedItems = null;


  private XIVSimpleButton resetPinnedItems = null; 

  private JPanel content = null;

  /**
   * Keys are the controls themselves. Values are the boxed selected index for combo boxes and the
   * text for text fields, both taken when initialize runs; the pinned-items button is not tracked.
   */
  private HashMap<Object, Object> initialStates = new HashMap<>();
  
  public GeneralSettingsTab()  {
    // The content panel built in initialize reuses this same layout manager instance through
    // getLayout().
    super(StorageUtil.getFlowLayoutWithoutNorthSpace(0, 8));
    initialize();
  }

  private void initialize()  {

    // Each getLabel call receives the same cached Dimension, so the first call fixes the width for
    // all later labels.
    jLabelDock = StorageUtil.getLabel(Constants.C_DOCK, getNameLabelDimension());
    jLabelUtilization = StorageUtil.getLabel(Constants.C_UTILIZATION, getNameLabelDimension());
    jLabelToolbar = StorageUtil.getLabel(Constants.C_TOOLBAR, getNameLabelDimension());
    jLabelShowTips = StorageUtil.getLabel(Constants.C_SHOW_TIPS, getNameLabelDimension());
    jLabelLogFolderSize = StorageUtil.getLabel(Constants.C_LOG_FOLDER_SIZE, getNameLabelDimension());
    jLabelGuiMode = StorageUtil.getLabel(Constants.C_GUI_MODE, getNameLabelDimension());
    jLabelDynamicPopups = StorageUtil.getLabel(Constants.C_DYNAMIC_POPUPS, getNameLabelDimension());
    jLabelPinnedItems = StorageUtil.getLabel(Constants.C_PINNED_ITEMS, getNameLabelDimension());
    jLabelVolSerialBase = StorageUtil.getLabel(Constants.C_VOL_SERIAL_BASE, getNameLabelDimension());
    jLabelSessionTimeout = StorageUtil.getLabel(Constants.SESSION_TIMEOUT_LABEL, getNameLabelDimension());
    jLabelSessionTimeout.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "SESSION_TIMEOUT_TOOLTIP"));
    jLabelShowExternallyManaged = StorageUtil.getLabel(Constants.C_SHOW_EXTERNALLY_MANAGED, getNameLabelDimension());

    // All controls go into this fixed-size inner panel, which is then added to the tab as its only
    // child.
    content = new JPanel(getLayout());
    content.setOpaque(false);

    XIVLayout.setComponentSize(content, new Dimension(500, 330));
    // Controls are added as label-then-control pairs, and this order sets the order they appear on
    // screen.
    content.add(jLabelDock, null);
    content.add(getJComboDock(), null);
    content.add(jLabelUtilization, null);
    content.add(getJComboUtilization(), null);
    content.add(jLabelToolbar, null);
    content.add(getJComboToolbar(), null);
    content.add(jLabelShowTips, null);
    content.add(getJComboShowTips(), null);
    content.add(jLabelLogFolderSize, null);
    content.add(getJTextLogFolderSize(), null);
    content.add(jLabelGuiMode, null);
    content.add(getJComboGuiMode());
    content.add(jLabelDynamicPopups, null);
    content.add(getJComboDynamicPopups());
    content.add(jLabelPinnedItems, null);
    content.add(getJButtonResetPinnedItems());
    content.add(jLabelVolSerialBase, null);
    content.add(getJComboVolSerialBase());
    content.add(jLabelSessionTimeout, null);
    content.add(getJTextSessionTimeout());
    content.add(jLabelShowExternallyManaged);
    content.add(getJComboShowExternallyManaged());
    add(content);
    
    // initState runs this method again after nulling the fields, so the getters build new
    // controls; without the clear, stale keys for the discarded controls would stay and keep being
    // compared.
    initialStates.clear();
    // These getters return the instances already added above, so each snapshot holds the value the
    // control was just initialised with.
    initialStates.put(getJComboDock(), getJComboDock().getSelectedIndex());
    initialStates.put(getJComboUtilization(), getJComboUtilization().getSelectedIndex());
    initialStates.put(getJComboToolbar(), getJComboToolbar().getSelectedIndex());
    initialStates.put(getJComboShowTips(), getJComboShowTips().getSelectedIndex());
    initialStates.put(getJTextLogFolderSize(), getJTextLogFolderSize().getText());
    initialStates.put(getJComboGuiMode(), getJComboGuiMode().getSelectedIndex());
    initialStates.put(getJComboDynamicPopups(), getJComboDynamicPopups().getSelectedIndex());
    initialStates.put(getJComboVolSerialBase(), getJComboVolSerialBase().getSelectedIndex());
    initialStates.put(getJTextSessionTimeout(), getJTextSessionTimeout().getText());
    initialStates.put(getJComboShowExternallyManaged(), getJComboShowExternallyManaged().getSelectedIndex());
  }
  
  @Override
  public boolean isDataChanged() {

    for (Object o : initialStates.keySet()) {
      
      if (o instanceof JComboBox) {
        Integer idx = ((JComboBox)o).getSelectedIndex();
        if (!idx.equals(initialStates.get(o))) {
          return true;
        }
      }
      
      else if (o instanceof JTextField) {
        String text = ((JTextField)o).getText();
        if (!text.equals(initialStates.get(o))) {
          return true;
        }  
      }
    }

    return false;
  }

  public void initState() {
    // Discards every child component and nulls each control field so initialize recreates them
    // from current state. labelDimension is kept, so the cached label width carries over.
    super.initState();

    content.removeAll();
    removeAll();

    jLabelDock = null;
    jComboDock = null;
    jLabelUtilization = null;
    jComboUtilization = null;
    jLabelToolbar = null;
    jComboToolbar = null;
    jLabelShowTips = null; 
    jComboShowTips = null;
    jLabelLogFolderSize = null;
    jTextLogFolderSize = null;
    jLabelShowExternallyManaged = null;
    jComboShowExternallyManaged = null;

    jLabelGuiMode = null;
    jComboGuiMode = null;
    jLabelDynamicPopups = null;
    jComboDynamicPopups = null;
    jLabelVolSerialBase = null;
    jComboVolSerialBase = null;

    jTextlSessionTimeout = null;

    jLabelPinnedItems = null;
    resetPinnedItems = null;

    initialize();
  }

  
  @Override
  public boolean doUpdate() {

    XIVState.s_dockSizeIndicator = jComboDock.getSelectedIndex();
    
    // Stored one-based, the inverse of the minus one in getJComboUtilization; index 0 becomes
    // indicator 1.
    XIVState.s_storageIndicator = jComboUtilization.getSelectedIndex()+1;

    XIVState.s_toolbarTextIndicator = jComboToolbar.getSelectedIndex();

    // The text passes through the same normalisation used on focus loss, so the stored size
    // matches what the field shows after leaving it.
    int newLogFolderSize = XIVProperties.getValidLogFolderSize(jTextLogFolderSize.getText());
    XIVState.setS_logFolderSize(newLogFolderSize); 
        
    // Index 0 means tips are shown, matching the 0-for-true mapping in getJComboShowTips.
    TipsManager.getInstance().getUserTips().setIsTipAvailable(TipsManager.TIPS.SHOW_TIPS, jComboShowTips.getSelectedIndex() == 0, true);
    
    // Relies on the item order built in getJComboDynamicPopups: index 0 is Never, anything else is
    // WEEK.
    XIVMenuItemTimeManger.setDaysLimit(
        (getJComboDynamicPopups().getSelectedIndex() == 0) ? 
         XIVMenuItemTimeManger.dayLimit.Never : XIVMenuItemTimeManger.dayLimit.WEEK);

    XIVProperties.getInstance().setProperty("dockMagnification", XIVState.s_dockSizeIndicator+"");
    XIVProperties.getInstance().setProperty("utilization", XIVState.s_storageIndicator+"");
    XIVProperties.getInstance().setProperty("iconsWithTexts", XIVState.s_toolbarTextIndicator+"");
    // s_poolUsedIndicator is not edited on this tab; its current value is simply re-saved along
    // with the rest.
    XIVProperties.getInstance().setProperty("showUsedPercentage", XIVState.s_poolUsedIndicator+"");
    XIVProperties.getInstance().setProperty("logFolderSize", XIVState.getS_logFolderSize()+"");
    // Lower-cased here and re-capitalised when the combo is built, so the property stays lower
    // case while the list shows capitalised items.
    XIVProperties.getInstance().setProperty("gui_mode", jComboGuiMode.getSelectedItem().toString().toLowerCase());
    XIVProperties.getInstance().setProperty("dynamic_menus", getJComboDynamicPopups().getSelectedItem().toString())  ;
    XIVProperties.getInstance().setProperty("vol_serial_base", getJComboVolSerialBase().getSelectedItem().toString())  ;
    // The parse only validates. Text that parses is stored unchanged, while empty text or a number
    // too large for an int throws and is replaced by the default.
    String sessionTimeout = getJTextSessionTimeout().getText();
    try {
      Integer.parseInt(getJTextSessionTimeout().getText());
    } 
    catch (NumberFormatException pe) {
      sessionTimeout = Constants.SESSION_TIMEOUT_DEFAULT_VALUE;
    }
    XIVProperties.getInstance().setProperty("session_timeout", sessionTimeout);

    XIVProperties.getInstance().setProperty("show_externally_managed",
        String.valueOf(getJComboShowExternallyManaged().getSelectedIndex() == 0));

    return true;
  }

  /**
   * Computed lazily because getMaxNameWidth measures text with a font; the height is fixed at 21.
   */
  protected Dimension getNameLabelDimension() {
    if (labelDimension == null) {
      labelDimension = new Dimension(getMaxNameWidth(), 21);
    }
    return labelDimension;
  }

  /**
   * Measures each label with a " *" suffix in the dialog font and takes the widest, but never less
   * than getMinNameWidth. The measured set includes the language and timezone labels, which this
   * tab does not show, so the width can exceed what this tab's own labels need.
   */
  protected int getMaxNameWidth() {
    return Math.max(getMinNameWidth(), 
        StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
            Constants.C_DOCK+" *", Constants.C_UTILIZATION+" *", Constants.C_TOOLBAR+" *",  
            Constants.C_SHOW_TIPS+" *", Constants.C_LOG_FOLDER_SIZE+" *", Constants.SESSION_TIMEOUT_LABEL+" *", Constants.C_GUI_MODE+" *", Constants.C_DYNAMIC_POPUPS+" *",  Constants.C_PINNED_ITEMS+" *", Constants.C_VOL_SERIAL_BASE+" *", Constants.C_IFC_LANGUAGE+" *",  Constants.C_TIMEZONE+" *", Constants.C_SHOW_EXTERNALLY_MANAGED+" *"));
  }

  /**
   * Protected so a subclass can raise or lower the floor used by getMaxNameWidth.
   */
  protected int getMinNameWidth() {
    return 230;
  }
  
  /**
   * Clears the pinned items at once rather than in doUpdate, then puts the button into the same
   * disabled, explained state it is given at creation when nothing is pinned.
   */
  private void resetPinnedItems()  {
    XIVMenuItemTimeManger.getInstance().resetPinnedItems();
    getJButtonResetPinnedItems().setEnabled(false);
    getJButtonResetPinnedItems().setToolTipText(ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.PINNED_ITEMS_RESET));
  }
  
  /**
   * The button is sized to fit its caption and enabled only while pinned items exist; when
   * disabled, a tooltip gives the reason.
   */
  private XIVSimpleButton getJButtonResetPinnedItems()   {
    if (resetPinnedItems == null)  {
      
      resetPinnedItems = new XIVSmallDialogButton(null, 
          XIVDialogButton.getMaxWidth(this, Constants.RESTORE_FACTORY_DEFAULTS));
      resetPinnedItems.setText(Constants.RESTORE_FACTORY_DEFAULTS);
      
      XIVLayout.setComponentSize(resetPinnedItems, XIVLayout.dialogField);
      boolean isEnabled = !XIVMenuItemTimeManger.getInstance().isPinnedItemsEmpty(); 
      resetPinnedItems.setEnabled(isEnabled);
      if (!isEnabled) {
        resetPinnedItems.setToolTipText(ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.PINNED_ITEMS_RESET));
      }
      resetPinnedItems.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          resetPinnedItems();                    
        }
      });
    }
    return resetPinnedItems;
  } 
  
  /**
   * Combo getters follow one pattern: build once, select the stored value, size the control, and
   * forward keys to the hot-key handler.
   */
  private JComboBox getJComboDock()  {
    if (jComboDock == null)  {
      jComboDock = new XIVComboBox(Constants.C_DOCK_VALUES, "DOCK_SIZE_COMBO");
      // Math.min clamps an oversized stored indicator to the last entry, since setSelectedIndex
      // throws for an index past the end; for example, 5 with three values selects index 2.
      jComboDock.setSelectedIndex(Math.min(XIVState.s_dockSizeIndicator, Constants.C_DOCK_VALUES.length-1));
      XIVLayout.setComponentSize(jComboDock, XIVLayout.dialogField);
      jComboDock.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e)  {
          // While the popup is open, keys belong to list navigation, so they are not passed on as
          // hot keys.
          if (jComboDock.isPopupVisible()){
            return;
          }
          handleHotKeys(e);
      }});
    } 
    return jComboDock;
  }

  private JComboBox getJComboGuiMode()  {
    if (jComboGuiMode == null)  {
      jComboGuiMode = new XIVComboBox(Constants.C_GUI_MODE_VALUES, "GUI_MODE_COMBO");
      String currentVal = XIVProperties.getInstance().getProperty("gui_mode");
      //make first character capital
      currentVal = capitalize(currentVal);
      jComboGuiMode.setSelectedItem(currentVal);
      XIVLayout.setComponentSize(jComboGuiMode, XIVLayout.dialogField);
      jComboGuiMode.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e)  {
          if (jComboGuiMode.isPopupVisible()){
            return;
          }
          handleHotKeys(e);
        }});
    } 
    return jComboGuiMode;
  }
  
  /**
   * Upper-cases only the first character, so "abc" becomes "Abc". An empty string makes substring
   * throw, and null throws as well.
   */
  private String capitalize(String currentVal) {
    return  currentVal.substring(0, 1).toUpperCase() + currentVal.substring(1, currentVal.length());

  }
  
  private JComboBox getJComboShowTips()  {
    if (jComboShowTips == null)  {
      jComboShowTips = new XIVComboBox(Constants.C_SHOW_TIPS_VALUES, "YES_NO_COMBO");
      // An available tip maps to index 0, the first item, and an unavailable one to index 1.
      jComboShowTips.setSelectedIndex(TipsManager.getInstance().getUserTips().isTipAvailable(TipsManager.TIPS.SHOW_TIPS) ? 0 : 1);
      XIVLayout.setComponentSize(jComboShowTips, XIVLayout.dialogField);
      jComboShowTips.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e)  {
          if (jComboShowTips.isPopupVisible()){
            return;
          }
          handleHotKeys(e);
      }});
    } 
    return jComboShowTips;
  }

  private JComboBox getJComboShowExternallyManaged()  {
    if (jComboShowExternallyManaged == null)  {
      jComboShowExternallyManaged = new XIVComboBox(Constants.C_SHOW_EXTERNALLY_MANAGED_VALUES, "YES_NO_COMBO");

      // Boolean.valueOf is true only for "true" in any case, so a missing or different property
      // selects index 1.
      jComboShowExternallyManaged.setSelectedIndex(
          Boolean.valueOf(XIVProperties.getInstance().getProperty("show_externally_managed")) ? 0 : 1);

      XIVLayout.setComponentSize(jComboShowExternallyManaged, XIVLayout.dialogField);
      jComboShowExternallyManaged.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e)  {
          if (jComboShowExternallyManaged.isPopupVisible()){
            return;
          }
          handleHotKeys(e);
        }});
    } 
    return jComboShowExternallyManaged;
  }


  private JComboBox getJComboVolSerialBase()  {
    if (jComboVolSerialBase == null)  {
      jComboVolSerialBase = new XIVComboBox(Constants.base.values(), "BASE_COMBO");
      // toBase turns the stored property text back into the enum value that the combo holds as its
      // item.
      jComboVolSerialBase.setSelectedItem(Constants.base.toBase(XIVProperties.getInstance().getProperty("vol_serial_base")));
      XIVLayout.setComponentSize(jComboVolSerialBase, XIVLayout.dialogField);
      jComboVolSerialBase.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e)  {
          if (jComboVolSerialBase.isPopupVisible()){
            return;
          }
          handleHotKeys(e);
        }});
    } 
    return jComboVolSerialBase;
  }

  private JComboBox getJComboDynamicPopups()  {
    if (jComboDynamicPopups == null)  {
      // The order here defines the index mapping that doUpdate relies on: 0 is Never, 1 is WEEK.
      String[] items = {XIVMenuItemTimeManger.dayLimit.Never.text(), XIVMenuItemTimeManger.dayLimit.WEEK.text()};
      jComboDynamicPopups = new XIVComboBox(items, "DAY_LIMIT_COMBO");
      jComboDynamicPopups.setSelectedItem(XIVMenuItemTimeManger.getInstance().getDaysLimit().text());
      XIVLayout.setComponentSize(jComboDynamicPopups, XIVLayout.dialogField);
      jComboDynamicPopups.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e)  {
          if (jComboDynamicPopups.isPopupVisible()){
            return;
          }
          handleHotKeys(e);
        }});
    } 
    return jComboDynamicPopups;
  }
  
  private JTextField getJTextSessionTimeout()  {
    if (jTextlSessionTimeout == null)  {
      // The filter is installed after construction, so the initial property text is not checked by
      // it. Text fields forward every key because they have no popup.
      jTextlSessionTimeout = new JTextField(XIVProperties.getInstance().getProperty("session_timeout"));
      XIVLayout.setComponentSize(jTextlSessionTimeout, XIVLayout.dialogField);
      ((AbstractDocument)jTextlSessionTimeout.getDocument()).setDocumentFilter(
          new XIVDocFilter(new PositiveNumberLengthValidation(8))); 
      jTextlSessionTimeout.addKeyListener(new KeyAdapter()  {
        public void keyPressed(KeyEvent e)   {
          handleHotKeys(e);
        }});
    }
    return jTextlSessionTimeout;
  }

  private JTextField getJTextLogFolderSize()   {  
    if (jTextLogFolderSize == null)  {
      jTextLogFolderSize = new JTextField(String.valueOf(XIVState.getS_logFolderSize()));
      XIVLayout.setComponentSize(jTextLogFolderSize, XIVLayout.dialogField);

      // accept digits only
      DocumentFilter filter = new DocumentFilter() {
        public void insertString(FilterBypass fb, int offset,
            String string, AttributeSet attr) throws BadLocationException {
          if (string.matches("[0-9]*")) {
            super.insertString(fb, offset, string, attr);
          }
        }
        public void replace(FilterBypass fb, int offset, int length,
            String text, AttributeSet attrs) throws BadLocationException {
          if (text.matches("[0-9]*")) {
            super.replace(fb, offset, length, text, attrs);
          }
        }
      };
      ((AbstractDocument)jTextLogFolderSize.getDocument()).setDocumentFilter(filter);
      jTextLogFolderSize.addKeyListener(new KeyAdapter()   {
        public void keyPressed(KeyEvent e)    {
          handleHotKeys(e);
        }});

      jTextLogFolderSize.addFocusListener(new FocusListener() {
        // Rewrites the field with the normalised value when focus leaves it, so the user sees the
        // size doUpdate would store.
        public void focusLost(FocusEvent e)   {
          jTextLogFolderSize.setText(""+XIVProperties.getValidLogFolderSize(jTextLogFolderSize.getText()));
        }
        public void focusGained(FocusEvent e) {}
      });
    } 
    return jTextLogFolderSize;
  }

  private JComboBox getJComboUtilization()  {
    if (jComboUtilization == null)  {
      jComboUtilization = new XIVComboBox(Constants.C_UTILIZATION_VALUES, "UTILIZATION_COMBO");
      // The state value is one-based while combo indices are zero-based, so indicator 1 selects
      // index 0.
      jComboUtilization.setSelectedIndex( XIVState.s_storageIndicator-1);
      XIVLayout.setComponentSize(jComboUtilization, XIVLayout.dialogField);
      jComboUtilization.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          if (jComboUtilization.isPopupVisible()){
            return;
          }
          handleHotKeys(e);
      }});
   } 
    return jComboUtilization;
  }

  private JComboBox getJComboToolbar()    {
    if (jComboToolbar == null)  {
      jComboToolbar = new XIVComboBox(Constants.C_TOOLBAR_VALUES, "TOOLBAR_COMBO");
      // Used as a direct zero-based index, unlike the utilization indicator.
      jComboToolbar.setSelectedIndex(XIVState.s_toolbarTextIndicator);
      XIVLayout.setComponentSize(jComboToolbar, XIVLayout.dialogField);
      jComboToolbar.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          if (jComboToolbar.isPopupVisible()){
            return;
          }
          handleHotKeys(e);
      }});
    } 
    return jComboToolbar;
  }

  /**
   * keyListener is not declared in this class; every control routes its hot keys through it.
   */
  private void handleHotKeys(KeyEvent e)  {
    keyListener.keyPressed(e);
  }

}
