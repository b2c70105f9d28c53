/*
 * A Swing tab panel that collects per-module hardware settings and a table of module entries, and
 * moves them to and from a DeploySdsXMLData. The settings are cores, memory, data disk count and
 * SSD count, each picked from a range read from properties. initState(xmlData) fills the combos
 * and rebuilds the table from saved server entries, and doUpdate writes the selections and one
 * server entry per table row back. checkValidityForConfirmButton checks the module count bounds,
 * then walks the modules looking for per-module errors, repeated indices, and names or addresses
 * shared with other nodes. The dialog stored by setActivated decides adding-node mode and receives
 * the confirm-button revalidation requests that come through doActionPerformed.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.util.PositiveNumberLengthValidation;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.XIVGlobalizationConstants;
import com.obtaren.windows.relatedActions.ValidityCheckResult;
import com.obtaren.xtable.filter.CallBackActionPerformed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class DeploySDSModuleTabPanel extends DeploySDSTabPanel implements CallBackActionPerformed {

  private static final long serialVersionUID = 12L;

  /**
   * isVirtualDisksEnabled returns this constant, so every virtual-disk branch in this class,
   * including the capacity fields and disk clearing, runs only when it is true.
   */
  public static final boolean VIRUTAL_DISKS_ENABLED = false;

  /**
   * Each limit below is parsed once, at class load, from XIVProperties, with the quoted default
   * used when the key is absent; a non-numeric value makes Integer.parseInt throw and class
   * initialization fail.
   */
  private static final int MIN_MODULE_COUNT = Integer.parseInt(XIVProperties.getInstance().getProperty(
      "deploy_min_module_count", "3"));

  public static final int MAX_MODULE_COUNT = Integer.parseInt(XIVProperties.getInstance().getProperty(
      "deploy_max_module_count", "15"));

  /**
   * Upper bound on new modules when adding nodes to an existing system; when adding, the lower
   * bound is fixed at 1 instead of MIN_MODULE_COUNT.
   */
  public static final int MAX_MODULE_ADDING_COUNT = Integer.parseInt(XIVProperties.getInstance().getProperty(
      "deploy_max_module_adding_count","1"));
  /**
   * The min/max pairs from here on become inclusive combo ranges through getIntegerArray; with
   * defaults the cores combo offers 4..20, which is 17 entries.
   */
  private static final int DEPLOY_XML_MIN_CORES = Integer.parseInt(XIVProperties.getInstance().getProperty(
      "deploy_min_module_cores", "4"));

  private static final int DEPLOY_XML_MAX_CORES = Integer.parseInt(XIVProperties.getInstance().getProperty(
      "deploy_max_module_cores", "20"));

  private static final int DEPLOY_XML_MIN_MEMORY = Integer.parseInt(XIVProperties.getInstance().getProperty(
      "deploy_min_module_memory", "24"));

  private static final int DEPLOY_XML_MAX_MEMORY = Integer.parseInt(XIVProperties.getInstance().getProperty(
      "deploy_max_module_memory", "128"));

  private static final int DEPLOY_XML_MIN_DISKS_COUNT = Integer.parseInt(XIVProperties.getInstance().getProperty(
      "deploy_min_disk_count", "6"));

  private static final int DEPLOY_XML_MAX_DISKS_COUNT = Integer.parseInt(XIVProperties.getInstance().getProperty(
      "deploy_max_disk_count", "12"));

  private static final int DEPLOY_XML_MIN_SSD_COUNT = Integer.parseInt(XIVProperties.getInstance().getProperty(
      "deploy_min_ssd_count", "0"));

  private static final int DEPLOY_XML_MAX_SSD_COUNT = Integer.parseInt(XIVProperties.getInstance().getProperty(
      "deploy_max_ssd_count", "1"));

  /**
   * Label texts are formatted once with the configured min and max as message arguments, so a
   * property change needs a restart to show in the labels.
   */
  private static final String DEPLOY_XML_MODULE_CORES = BundleManager.getInstance().getMessage(
      Resource.labels,
      "DEPLOY_XML_MODULE_CORES",
      DEPLOY_XML_MIN_CORES,
      DEPLOY_XML_MAX_CORES);

  private static final String DEPLOY_XML_MODULE_MEMORY = BundleManager.getInstance().getMessage(
      Resource.labels,
      "DEPLOY_XML_MODULE_MEMORY",
      DEPLOY_XML_MIN_MEMORY,
      DEPLOY_XML_MAX_MEMORY);

  private static final String DEPLOY_XML_MODULE_DISK_COUNT = BundleManager.getInstance().getMessage(
      Resource.labels,
      "DEPLOY_XML_MODULE_DISK_COUNT",
      DEPLOY_XML_MIN_DISKS_COUNT,
      DEPLOY_XML_MAX_DISKS_COUNT);

  private static final String DEPLOY_XML_MODULE_SSD_COUNT = BundleManager.getInstance().getMessage(
      Resource.labels,
      "DEPLOY_XML_MODULE_SSD_COUNT",
      DEPLOY_XML_MIN_SSD_COUNT,
      DEPLOY_XML_MAX_SSD_COUNT);

  private XIVHierarchyFilterComboBox jComboCores;
  private XIVHierarchyFilterComboBox jComboMemory;
  private JComboBox<Integer> jComboDiskCount;
  private JComboBox<Integer> jComboSSDCount;
  /**
   * Used through getJComboVirtualDisks; nothing in the shown constructor path calls that getter.
   */
  private JComboBox<String> jComboVirtualDisks;
  private JTextField jTextDiskCapacity;
  private JTextField jTextSSDDiskCapacity;
  private SDSModuleConfigTable modulesTable;
  private JPanel modulesTablePanel;
  /**
   * Starting height of the table panel and also its floor: the resize listener never sets a height
   * below this value.
   */
  private int modulesTableOriginalHeight = 200;
  /**
   * -1 means "not yet measured"; the first resize event replaces it with the panel's minimum
   * height, and the value is then kept for every later resize.
   */
  private int minimumDialogSize = -1;
  private XIVLabel jLabelDiskCapacity;
  private XIVLabel jLabelSSDDiskCapacity;

  /**
   * The main panel is built and added before the resize listener is attached, so modulesTablePanel
   * already exists when the listener first runs.
   */
  public DeploySDSModuleTabPanel() {
    super(new BorderLayout());
    add(getMainPanel(), BorderLayout.CENTER);

    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Captured lazily on the first resize because the minimum size depends on the laid-out
        // children, which exist only after getMainPanel.
        if( minimumDialogSize == -1) {
          minimumDialogSize = (int)e.getComponent().getMinimumSize().getHeight();
        }

        // The table grows by however far the panel exceeds its minimum height, e.g. original 200,
        // minimum 400, current 450 gives max(200, 250) = 250.
        int newHeight = Math.max(modulesTableOriginalHeight, (modulesTableOriginalHeight + getSize().height)
                - minimumDialogSize);

        // we want to adjust the with to the rows hight
        int reminder = newHeight % 17 - 2;
        // Trims the height so it leaves a remainder of 2 modulo 17: 250 % 17 = 12, minus 2 gives
        // 10, so 250 becomes 240; when the remainder is 0 or 1 the subtraction is negative and the
        // height grows by 2 or 1 instead.
        newHeight = newHeight - reminder;

        // Only the height follows the panel; the width stays at the same fixed value used when the
        // table panel is first created.
        XIVLayout.setComponentSize(modulesTablePanel, new Dimension(522, newHeight));
        // revalidate makes the layout apply the new preferred size; without it the table would
        // keep its old size until some other layout pass.
        modulesTablePanel.revalidate();
      }
    });
  }

  private Component getMainPanel() {
    JPanel managerPanel = new JPanel(new BorderLayout());
    managerPanel.setOpaque(false);

    // Title row across the top, with settings and the table below in the centre; the numeric
    // arguments are passed through to the inherited getTitlePanel unchanged.
    managerPanel.add(getTitlePanel(Constants.DEPLOY_SDS_GENERAL_NODE_SETTINGS, null,
        8,
        15,
        200,
        30,
        null,
        null),
        BorderLayout.NORTH);

    managerPanel.add(getModuleSettingsPanel(), BorderLayout.CENTER);
    return managerPanel;
  }

  private Component getModuleSettingsPanel() {
    // Each inner list becomes one row of the top-aligned layout: a label and its control, or the
    // table panel alone in the last row.
    List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();
    Dimension dim = getNameLabelDimension();
    // All labels share the name-label dimension so the controls line up in one column.
    JLabel jLabelCores = StorageUtil.getLabel(DEPLOY_XML_MODULE_CORES, dim, true);
    JLabel jLabelMemory = StorageUtil.getLabel(DEPLOY_XML_MODULE_MEMORY, dim, true);
    JLabel jLabelDiskCount = StorageUtil.getLabel(DEPLOY_XML_MODULE_DISK_COUNT, dim, true);
    JLabel jLabelSSDCount = StorageUtil.getLabel(DEPLOY_XML_MODULE_SSD_COUNT, dim, true);
    JLabel jLabelEnableVirtual = StorageUtil.getLabel(Constants.DEPLOY_XML_MODULE_USE_VIRTUAL_DISKS, dim, true);
    // The capacity labels are kept in fields because handleVirtualDiskStateChange and
    // handleSSDDiskCapacityStatus toggle their mandatory marker later, so they must exist before
    // either handler runs.
    jLabelDiskCapacity = StorageUtil.getLabel(Constants.DEPLOY_XML_MODULE_VIRTUAL_DISKS_CAPACITY, dim, true);
    jLabelSSDDiskCapacity = StorageUtil.getLabel(Constants.DEPLOY_XML_MODULE_VIRTUAL_SSD_DISKS_CAPACITY, dim, true);

    // Description
    jLabelCores.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_SYSTEM_CORES_DESC"));
    jLabelMemory.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_SYSTEM_MEMORY_DESC"));
    jLabelDiskCount.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_SYSTEM_DISK_COUNT_DESC"));
    jLabelSSDCount.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_SYSTEM_SSD_COUNT_DESC"));
    jLabelEnableVirtual.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_SYSTEM_VIRTUAL_DISKS_DESC"));

    addToOneLineList(oneLineComponentList, jLabelCores, getJComboCores());
    addToOneLineList(oneLineComponentList, jLabelMemory, getJComboMemory());
    addToOneLineList(oneLineComponentList, jLabelDiskCount, getJComboDiskCount());
    addToOneLineList(oneLineComponentList, jLabelSSDCount, getJComboSSDCount());

    // The table is created after the four count combos; their item listeners read modulesTable,
    // which is safe only because those listeners are added after the initial setSelectedIndex(0).
    modulesTable = new SDSModuleConfigTable(this);
    modulesTablePanel = modulesTable.getJPanelWithShadow();
    XIVLayout.setComponentSize(modulesTablePanel, new Dimension(522, modulesTableOriginalHeight));
    addToOneLineList(oneLineComponentList, modulesTablePanel);

    return XIVLayout.getTopAllignedPanel(oneLineComponentList);
  }

  /**
   * Lazily creates the combo on first call and returns the same instance afterwards, so layout,
   * validation and doUpdate all read one shared control; the memory getter below works the same
   * way.
   */
  private XIVHierarchyFilterComboBox getJComboCores() {
    if (jComboCores == null) {
      Integer[] integerArray = getIntegerArray(DEPLOY_XML_MIN_CORES, DEPLOY_XML_MAX_CORES);
      jComboCores = new XIVHierarchyFilterComboBox(
          XIVHierarchyFilterComboBox.buildBasicList(integerArray),
              false, null, "ComboBox| Primary Combo");
      XIVLayout.setComponentSize(jComboCores, getFieldDimension());
      // At most six entries show before the dropdown scrolls.
      jComboCores.setMaximumRowCount(6);
    }
    return jComboCores;
  }

  private XIVHierarchyFilterComboBox getJComboMemory() {
    if (jComboMemory == null) {
      Integer[] integerArray = getIntegerArray(DEPLOY_XML_MIN_MEMORY, DEPLOY_XML_MAX_MEMORY);
      jComboMemory = new XIVHierarchyFilterComboBox(
          XIVHierarchyFilterComboBox.buildBasicList(integerArray),
          false, null, "ComboBox| Primary Combo");
      XIVLayout.setComponentSize(jComboMemory, getFieldDimension());
      jComboMemory.setMaximumRowCount(6);
    }
    return jComboMemory;
  }

  /**
   * Offers the inclusive data-disk range (6..12 with defaults) and starts on the first, lowest
   * value.
   */
  private JComboBox<Integer> getJComboDiskCount() {
    if (jComboDiskCount == null) {
      jComboDiskCount = new XIVComboBox(getIntegerArray(DEPLOY_XML_MIN_DISKS_COUNT, DEPLOY_XML_MAX_DISKS_COUNT), null);
      // If the configured minimum exceeds the maximum the array is empty and
      // JComboBox.setSelectedIndex(0) throws IllegalArgumentException, so the properties must keep
      // min <= max.
      jComboDiskCount.setSelectedIndex(0);
      XIVLayout.setComponentSize(jComboDiskCount, getFieldDimension());

      // A JComboBox fires an item event for both the deselected and the newly selected item, so
      // this loop runs twice per change, each time pushing the current count into every module's
      // virtual disk data.
      jComboDiskCount.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          List<SDSModuleData> sortedModules = modulesTable.getSortedModules();
          int diskCount = getDiskCount();
          for (SDSModuleData sdsModuleData : sortedModules) {
            // false here and true in the SSD listener are the only difference between the two
            // count updates.
            sdsModuleData.getVirtualDisksData().setMaxDiskCount(diskCount, false);
          }
        }
      });
    }
    return jComboDiskCount;
  }

  /**
   * Builds the inclusive range min..max, e.g. (0, 1) gives {0, 1}; when min > max the result is an
   * empty array.
   */
  private Integer[] getIntegerArray(int minValue, int maxValue) {
    List<Integer> intList = new ArrayList<Integer>();
    for (int i = minValue; i <= maxValue; i++) {
      intList.add(i);
    }
    return intList.toArray(new Integer[intList.size()]);
  }

  private JComboBox<Integer> getJComboSSDCount() {
    if (jComboSSDCount == null) {
      jComboSSDCount = new XIVComboBox(getIntegerArray(DEPLOY_XML_MIN_SSD_COUNT, DEPLOY_XML_MAX_SSD_COUNT), null);
      jComboSSDCount.setSelectedIndex(0);
      // The listener is attached after the initial selection, so construction does not run it
      // while modulesTable is still null.
      jComboSSDCount.addItemListener(new ItemListener() {

        @Override
        public void itemStateChanged(ItemEvent e) {
          List<SDSModuleData> sortedModules = modulesTable.getSortedModules();
          int diskCount = getSSDCount();
          for (SDSModuleData sdsModuleData : sortedModules) {
            sdsModuleData.getVirtualDisksData().setMaxDiskCount(diskCount, true);
          }
          // The SSD capacity field depends on the SSD selection, so its enabled state is refreshed
          // after every change.
          handleSSDDiskCapacityStatus();
        }
      });
      XIVLayout.setComponentSize(jComboSSDCount, getFieldDimension());
    }
    return jComboSSDCount;
  }

  /**
   * Shared setup for the two capacity fields: field-sized and given the accessible name passed in.
   */
  private JTextField initTextField(String accessibleName) {
    JTextField jTextField = new JTextField();
    XIVLayout.setComponentSize(jTextField, getFieldDimension());
    AutomationUtils.setAccessibleName(jTextField, accessibleName);
    return jTextField;
  }

  private JTextField getJTextDiskCapacity() {
    if (jTextDiskCapacity == null) {
      jTextDiskCapacity = initTextField("TextField| MTU");

      int maxLength = 4;
      ((AbstractDocument) jTextDiskCapacity.getDocument()).setDocumentFilter(new XIVDocFilter(
          new PositiveNumberLengthValidation(maxLength)));
    }
    return jTextDiskCapacity;
  }

  private JTextField getJTextSSDDiskCapacity() {
    if (jTextSSDDiskCapacity == null) {
      jTextSSDDiskCapacity = initTextField("JtextField| phone area code");
      int maxLength = 4;
      ((AbstractDocument) jTextSSDDiskCapacity.getDocument()).setDocumentFilter(new XIVDocFilter(
          new PositiveNumberLengthValidation(maxLength)));
    }
    return jTextSSDDiskCapacity;
  }

  private JComboBox<String> getJComboVirtualDisks() {
    if (jComboVirtualDisks == null) {
      // Index 0 is the disabled entry and is the initial selection, matching how
      // isVirtualDisksEnabled starts.
      jComboVirtualDisks = new XIVComboBox(new String[]{Constants.DISABLED_STR, Constants.ENABLED_STR}, null);
      jComboVirtualDisks.setSelectedIndex(0);
      XIVLayout.setComponentSize(jComboVirtualDisks, getFieldDimension());
      jComboVirtualDisks.addItemListener(new ItemListener() {

        @Override
        public void itemStateChanged(ItemEvent e) {
          // When virtual disks are off, each module's virtual disk data is cleared before the
          // table refresh so no stale names remain for doUpdate or validation.
          if (isVirtualDisksEnabled() == false) {
            List<SDSModuleData> sortedModules = modulesTable.getSortedModules();
            for (SDSModuleData sdsModuleData : sortedModules) {
              sdsModuleData.getVirtualDisksData().clear();
            }
          }
          handleVirtualDiskStateChange();
          modulesTable.refreshTable(false);
        }
      });
    }
    return jComboVirtualDisks;
  }

  /**
   * Requires getModuleSettingsPanel to have run, because it touches jLabelDiskCapacity and
   * modulesTable; the constructor guarantees that.
   */
  protected void handleVirtualDiskStateChange() {
    boolean virtualDisksEnabled = isVirtualDisksEnabled();
    getJTextDiskCapacity().setEnabled(virtualDisksEnabled);
    handleSSDDiskCapacityStatus();
    jLabelDiskCapacity.setMustField(virtualDisksEnabled);
    modulesTable.updateVirtualDiskColumnVisibility();
  }

  public void handleSSDDiskCapacityStatus() {
    // Uses the selected index, not the value: with the default SSD range 0..1, index 1 means one
    // SSD, so the capacity field is enabled only for a non-minimum SSD count and only while
    // virtual disks are on.
    boolean isEnabled = getJComboSSDCount().getSelectedIndex() > 0 && isVirtualDisksEnabled();
    getJTextSSDDiskCapacity().setEnabled(isEnabled);
    jLabelSSDDiskCapacity.setMustField(isEnabled);
  }

  /**
   * @see com.obtaren.xtable.filter.CallBackActionPerformed#doActionPerformed(java.util.List, java.util.List)
   */
  @Override
  public void doActionPerformed(List<?> data, List<?> additionalData) {
    // Depends on setActivated having stored the dialog; before that deploySDSDialog is not set by
    // this class.
    deploySDSDialog.validateConfirmButton();
  }

  @Override
  public void doUpdate(DeploySdsXMLData xmlData) {
    // Combo selections are stored as strings, e.g. a cores selection of 8 becomes "8".
    xmlData.setMachineCores(getCoresText());
    xmlData.setMachineMemoryGB(getMemoryText());
    xmlData.setMachineDataDisks(getJComboDiskCount().getSelectedItem().toString());
    xmlData.setMachineSSDDisks(getJComboSSDCount().getSelectedItem().toString());
    xmlData.setMachineUseVirtualDisks(Boolean.toString(isVirtualDisksEnabled()));
    // Capacities are written only in virtual-disk mode, and the SSD capacity only while its field
    // is enabled, so a disabled field's leftover text never reaches xmlData.
    if (isVirtualDisksEnabled()) {
      xmlData.setMachineDataDisksSize(getJTextDiskCapacity().getText().trim());
      if (getJTextSSDDiskCapacity().isEnabled()) {
        xmlData.setMachineSSDDisksSize(getJTextSSDDiskCapacity().getText().trim());
      }
    }
    List<SDSModuleData> modules = modulesTable.getSortedModules();

    // Builds one server entry per table module in table order, replacing whatever server list
    // xmlData held.
    List<DeploySdsXMLData.DeploySdsServerXMLData> serversData = new ArrayList<DeploySdsXMLData.DeploySdsServerXMLData>();
    for (SDSModuleData sdsModuleData : modules) {
      serversData.add(new DeploySdsXMLData.DeploySdsServerXMLData(sdsModuleData));
    }
    xmlData.setServersData(serversData);
  }

  private String getCoresText() {
    return getJComboCores().getSelectedObject().toString();
  }

  private String getMemoryText() {
    return getJComboMemory().getSelectedObject().toString();
  }

  @Override
  public ValidityCheckResult checkValidityForConfirmButton(boolean ignorePasswordFields) {

    JComponent invalidField = null;
    String msg = null;
    // Adding nodes relaxes the lower bound to 1 and uses the adding cap, e.g. a new deployment
    // with 2 new modules fails the default minimum of 3, while adding 1 node passes.
    boolean addingNodes = this.isAddingNodes();
    int minModuleCount = addingNodes ? 1 : MIN_MODULE_COUNT;
    int maxModuleCount = addingNodes ? MAX_MODULE_ADDING_COUNT : MAX_MODULE_COUNT;
    // Only new modules are counted, so existing nodes in the table do not count toward either
    // bound.
    if (modulesTable.getNewModulesCount() < minModuleCount) {
      msg = BundleManager.getInstance().getMessage(Resource.messages, isAddingNodes() ? "SDS_MODULE_MINIMUM_ONE_NEW"
                                                                                      : "SDS_MODULE_MINIMUM_COUNT",
            minModuleCount);
      invalidField = modulesTable;
    } else if (modulesTable.getNewModulesCount() > maxModuleCount) {
      msg = BundleManager.getInstance().getMessage(Resource.messages,
          isAddingNodes() ? "SDS_MODULE_MAXIMUM_ONE_NEW"
                          : "SDS_MODULE_MAXIMUM_COUNT",
          maxModuleCount);
      invalidField = modulesTable;
    } else {
      int diskCount = getDiskCount();
      int ssdCount = getSSDCount();
      List<SDSModuleData> sortedModules = modulesTable.getSortedModules();

      SDSModuleUniqueData modulesUsedData = modulesTable.getModulesUsedData();
      Iterator<SDSModuleData> it = sortedModules.iterator();
      // Every failure in the loop points at the table as the invalid component, since the
      // per-module fields are edited there.
      invalidField = modulesTable;
      // Holds the previous module's index; it is updated even for skipped modules, so a repeat is
      // reported only when it directly follows the same index in the list order.
      int previousNodeNumber = -1;
      // One validation dialog is reused for all modules, with resetDialogData loading each module
      // before its check.
      CreateSDSModule dialogForValidate = new CreateSDSModule(CreateSDSModule.DialogMode.CREATE, null, null);
      // The loop stops at the first message, so only one error, from the first failing module, is
      // reported.
      while (it.hasNext() && msg == null) {
        SDSModuleData sdsModuleData = it.next();
        int currentNodeNumber = sdsModuleData.getModuleIndex();
        // When adding nodes, existing nodes are not revalidated; only new ones are checked.
        boolean shouldSkip = addingNodes && sdsModuleData.isNewNode() == false;
        if (shouldSkip == false) {
          // first check all general node params are filled - no missing stuff
          dialogForValidate.resetDialogData(sdsModuleData, modulesUsedData);
          ValidityCheckResult checkValidityForConfirmButton = dialogForValidate.checkValidityForConfirmButton(ignorePasswordFields);
          // The checks run in a fixed order (general fields, virtual disk name counts, repeated
          // index, datastore, hostname, management IP, interconnect IP, then disk names), and the
          // first failing one supplies the message.
          if (checkValidityForConfirmButton != null) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
                "SDS_MODULE_VALIDITY_CHECK",
                currentNodeNumber,
                checkValidityForConfirmButton.getMessage());
          } else if (checkMissingVirtualDisksNames(diskCount, ssdCount, sdsModuleData)) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
                "SDS_MODULE_MISSING_VIRTUAL_DISKS",
                sdsModuleData.getModuleIndex());
          } else if (previousNodeNumber == currentNodeNumber) {
            msg = XIVProperties.getInstance().getMessageProperty("SDS_MODULE_NUMBER_USED_BY_NODE",
                sdsModuleData.getModuleIndex());
          } else if (modulesUsedData.getNodeUsingDatastorName(
                                                              sdsModuleData.getDatastoreName(), currentNodeNumber) != null) {
            msg = XIVProperties.getInstance().getMessageProperty("SDS_MODULE_DATASTORE_USED_BY_NODE",
                sdsModuleData.getDatastoreName(),
                currentNodeNumber,
                modulesUsedData.getNodeUsingDatastorName(sdsModuleData.getDatastoreName(),
                    currentNodeNumber));
          } else if (modulesUsedData.getNodeUsingHostname(
                                                           sdsModuleData.getModuleHostName(), currentNodeNumber) != null) {
            msg = XIVProperties.getInstance().getMessageProperty("SDS_MODULE_HOSTNAME_USED_BY_NODE",
                sdsModuleData.getModuleHostName(),
                currentNodeNumber,
                modulesUsedData.getNodeUsingHostname(sdsModuleData.getModuleHostName(),
                    currentNodeNumber));
          } else if (modulesUsedData.getNodeUsingManagementIp(
                                                              sdsModuleData.getModuleIp(), currentNodeNumber) != null) {
            msg = XIVProperties.getInstance().getMessageProperty("SDS_MODULE_MANAGEMENT_IP_USED_BY_NODE",
                sdsModuleData.getModuleIp(),
                currentNodeNumber,
                modulesUsedData.getNodeUsingManagementIp(sdsModuleData.getModuleIp(),
                    currentNodeNumber));
          } else if (modulesUsedData.getNodeUsingInterconnectIp(
                                                                sdsModuleData.getInterconnectIpAddress(),
                                                                currentNodeNumber) != null) {
            msg = XIVProperties.getInstance().getMessageProperty("SDS_MODULE_INTERCONNECT_IP_USED_BY_NODE",
                sdsModuleData.getInterconnectIpAddress(),
                currentNodeNumber,
                modulesUsedData.getNodeUsingInterconnectIp(
                                                           sdsModuleData.getInterconnectIpAddress(),
                                                           currentNodeNumber));
          }
          else {

            // Virtual disk names must be non-empty and unique within the module, ignoring case,
            // and unused by any other node; the true flag selects virtual-disk lookup.
            if (isVirtualDisksEnabled()) {
              Set<String> usedVirtualDisksNames = new HashSet<String>();
              List<String> currentNodeVirtualDisksNames = sdsModuleData.getVirtualDisksData().getVirtualDisksNames();
              for (int i = 0; i < currentNodeVirtualDisksNames.size(); i++) {
                String diskName = currentNodeVirtualDisksNames.get(i);
                if (Util.isEmpty(diskName)) {
                  String labelText = BundleManager.getInstance().getMessage(Resource.labels,
                      "DEPLOY_SDS_MODULE_VD_NAME",
                      i + 1);
                  msg = BundleManager.getInstance().getMessage(Resource.messages,
                      "FIELD_CANNOT_BE_EMPTY",
                      labelText);
                  break;
                } else if (usedVirtualDisksNames.contains(diskName.toLowerCase())) {
                  msg = BundleManager.getInstance().getMessage(Resource.messages,
                      "SDS_MODULE_VIRTUAL_DISK_NAME_USED",
                      diskName);
                  break;
                } else if (modulesUsedData.getNodeUsingDiskName(diskName, currentNodeNumber, true) != null) {
                  msg = BundleManager.getInstance().getMessage(Resource.messages,
                      "SDS_MODULE_VIRTUAL_DISK_NAME_USED_BY_NODE",
                      diskName,
                      modulesUsedData.getNodeUsingDiskName(diskName, currentNodeNumber, true));
                  break;
                }
                // Names are stored lower-cased so "Disk1" and "disk1" count as a duplicate.
                usedVirtualDisksNames.add(diskName.toLowerCase());
              }
            }
            // Physical disk names get the same three checks, with false passed to the other-node
            // lookup; this runs only if the virtual disk checks found nothing.
            if (msg == null) {
              Set<String> usedDisksNames = new HashSet<String>();
              List<String> currentNodeDisksNames = sdsModuleData.getDisksData().getDisksNames();
              for (int i = 0; i < currentNodeDisksNames.size(); i++) {
                String diskName = currentNodeDisksNames.get(i);
                if (Util.isEmpty(diskName)) {
                  String labelText = BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_SDS_MODULE_DISK_NAME", i + 1);
                  msg = BundleManager.getInstance().getMessage(Resource.messages, "FIELD_CANNOT_BE_EMPTY", labelText);
                  break;
                } else if (usedDisksNames.contains(diskName.toLowerCase())) {
                  msg = BundleManager.getInstance().getMessage(Resource.messages, "SDS_MODULE_DISK_NAME_USED", diskName);
                  break;
                } else if (modulesUsedData.getNodeUsingDiskName(diskName, currentNodeNumber, false) != null) {
                  msg = BundleManager.getInstance().getMessage(Resource.messages,
                      "SDS_MODULE_DISK_NAME_USED_BY_NODE",
                      diskName,
                      modulesUsedData.getNodeUsingDiskName(diskName, currentNodeNumber, false));
                  break;
                }
                usedDisksNames.add(diskName.toLowerCase());
              }
            }
            // Messages from the disk name loops are wrapped with the node number here; the earlier
            // conflict messages already carry it as an argument.
            if (msg != null) {
              msg = BundleManager.getInstance().getMessage(Resource.messages,
                  "SDS_MODULE_VALIDITY_CHECK",
                  currentNodeNumber,
                  msg);
            }
          }
        }
        previousNodeNumber = currentNodeNumber;
      }

    }
    // null means the confirm button may be enabled; otherwise the message, after removeFirstColon,
    // goes with the invalid component.
    return msg == null ? null : new ValidityCheckResult(invalidField,
        XIVGlobalizationConstants.removeFirstColon(msg));
  }

  /**
   * True only in virtual-disk mode when the module has no virtual disk data or its name lists
   * differ in size from the selected counts, e.g. 8 data disks selected but 6 names gives true;
   * the null test runs first so the size calls never see null.
   */
  private boolean checkMissingVirtualDisksNames(int diskCount, int ssdCount, SDSModuleData sdsModuleData) {
    return isVirtualDisksEnabled() && (sdsModuleData.getVirtualDisksData() == null ||
        diskCount != sdsModuleData.getVirtualDisksData().getVirtualDisksNames().size() ||
        ssdCount != sdsModuleData.getVirtualDisksData().getVirutalSSDNames().size());
  }

  @Override
  public JComponent[] getInputComponents() {
    // The four count combos are the only components cleared by initState; the table and capacity
    // fields are reset separately.
    return new JComponent[]{
                            getJComboCores(),
                            getJComboMemory(),
                            getJComboDiskCount(),
                            getJComboSSDCount()
    };
  }

  @Override
  public boolean isDataChanged() {
    return false;
  }

  @Override
  public void initState() {
    // Clears the inputs, then reapplies the virtual disk state so field enablement and column
    // visibility match, and finally empties the table.
    clearAllFields(getInputComponents());
    handleVirtualDiskStateChange();
    modulesTable.clearTable();
  }

  @Override
  public void initState(DeploySdsXMLData xmlData) {
    // Each saved value is applied only when it is a valid number; otherwise the combo keeps its
    // current selection.
    if (StorageFunctions.isValidNumber(xmlData.getMachineDataDisks(), false)) {
      // The disk and SSD counts are set before the table is rebuilt, so their listeners update the
      // modules still in the table, not the loaded ones.
      getJComboDiskCount().setSelectedItem(Integer.parseInt(xmlData.getMachineDataDisks()));
    }

    if (StorageFunctions.isValidNumber(xmlData.getMachineSSDDisks(), false)) {
      getJComboSSDCount().setSelectedItem(Integer.parseInt(xmlData.getMachineSSDDisks()));
    }

    if (StorageFunctions.isValidNumber(xmlData.getMachineCores(), false)) {
      getJComboCores().setSelectedObject(Integer.parseInt(xmlData.getMachineCores()));
    }

    if (StorageFunctions.isValidNumber(xmlData.getMachineMemoryGB(), false)) {
      getJComboMemory().setSelectedObject(Integer.parseInt(xmlData.getMachineMemoryGB()));
    }

    List<DeploySdsXMLData.DeploySdsServerXMLData> serversData = xmlData.getServersData();
    modulesTable.clearTable();
    for (DeploySdsXMLData.DeploySdsServerXMLData deploySdsServerXMLData : serversData) {
      // Loaded modules are added straight into the table's list and marked new only when the saved
      // data is not in adding-node mode, so existing nodes are not validated as new.
      modulesTable.getSortedModules().add(new SDSModuleData(deploySdsServerXMLData, xmlData.isAddingNodes() == false));
    }

    handleVirtualDiskStateChange();
    // Field states are refreshed before the table redraws so virtual disk column visibility
    // already matches the loaded data.
    modulesTable.refreshTable(true);
  }

  @Override
  public void setActivated(Object object) {
    getJComboCores().requestFocus();
    // The argument must be a DeploySDS or the cast throws ClassCastException; it is the dialog
    // used for adding-node mode and confirm-button revalidation.
    deploySDSDialog = (DeploySDS)object;
  }

  public int getDiskCount() {
    // Unboxes the selected Integer, so the combo must have a selection or this throws
    // NullPointerException; the getter's setSelectedIndex(0) provides one.
    return ((Integer)getJComboDiskCount().getSelectedItem());
  }

  public int getSSDCount() {
    return ((Integer)getJComboSSDCount().getSelectedItem());
  }

  public boolean isVirtualDisksEnabled() {
    return VIRUTAL_DISKS_ENABLED;
  }

  public boolean isAddingNodes() {
    // false until setActivated has stored a dialog, so count bounds use the full-deployment limits
    // before activation.
    return deploySDSDialog != null && deploySDSDialog.isAddingNodes();
  }
}
