/*
 * Builds a read-only window that shows a domain's properties as rows, each a label beside a value,
 * capacity bar or used-out-of-max count. The constructor stores the domain, and initialize() then
 * installs the panel that getJPanelAllCC() builds lazily from that domain. The label column width
 * comes from getMaxNameWidth() and the value column from getMaxBarWidth(); their sum gives
 * rowDimension, which sizes every row panel. The OK button, Escape on that button and Enter on the
 * content panel all call doClose().
 */
package com.obtaren.domins;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.snapshot.PoolPropertiesDialog;
import com.obtaren.state.SystemState;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Properties dialogue for Domain
 * 
 */
public class DomainPropertiesDialog extends XIVDialogFrame {
	private static final long serialVersionUID = 12L;

	/**
	 * Wide enough for the OK caption, as measured by XIVDialogButton for this dialog.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.OK_BUTTON);
	/**
	 * Added to barAndTextGap and the measured capacity text to give the value column width in
	 * getMaxBarWidth().
	 */
	public static int barWidthWithoutText = 200;
	public static int barAndTextGap = 5;

	/**
	 * Set in the constructor before initialize(), because every row built by getJPanelAllCC()
	 * reads from it.
	 */
	private Domain domain;

	// Labels:
	private JLabel systemLabel;
	private JTextField systemNameLabel;
	private JLabel nameLabel;
	private JTextField domainNameLabel;
	private JLabel softSizeLabel;
	private JLabel hardSizeLabel;
	private JLabel numOfgps;
	private JLabel numOfpools;
	private JLabel numOfVolumes;
	private JLabel numOfCgs;
	private JLabel numOfMirrors;
	private JLabel numOfDms;
	private JLabel perfClassValue;
	private JTextField perfClassLabel;
	private JLabel allowSsdCaching;
	private JTextField allowSsdCachingLabel;
	private JLabel ldapId;
	private JTextField ldapIdLabel;
	private JLabel idLabel;
	private JTextField domainIdLabel;
	private JLabel externallyManagedLabel;
	private JTextField domainExternallyManagedLabel;

	private JButton jButtonOK;
	private Dimension rowDimension;

	// Closes the dialog on Escape
	private KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				DomainPropertiesDialog.this.doClose();
			}
		}
	};

	/**
	 * Creates the properties dialog for the given domain.
	 */
	public DomainPropertiesDialog(Domain domain) {
		//TODO manage the height in one central place
		super(Constants.DOMAIN_PROPERTIES_TITLE, 410,
				13 + (FeatureSupport.Feature.VVOL.isSupported(domain.getOwnerSystemState()) ? 
						(1 + (domain.isManaged() ? 1 : 0)) : 0), -12, new SystemState[0]);
					// Height: Real amount of lines in the layout + 1 default (existence)

		this.domain = domain;
		// The row count passed to super is 13, plus one when VVOL is supported and one more when
		// the domain is also managed. For example, a managed domain on a VVOL system gives 13 + 1
		// + 1 = 15, and a domain on a system without VVOL gives 13.
		initialize();
		// The over-provisioning note is shown only for externally managed domains.
		if (domain != null && domain.isManaged()) {
			setExtraTextToShow(XIVProperties.getInstance().getMessageProperty(
					"DOMAIN_EXTERNALLY_MANAGED_OVERPROVISIONING"));
		}
	}

	/**
	 * Initialize all the dialogue
	 */
	private void initialize() {
		setContentPane(getJPanelAllCC());
		configureHotKeys();
	}

	@Override
	protected int getMaxNameWidth() {
		// The label column is at least 145 px wide. It grows to the widest of these titles, each
		// measured in dialogFontMiddle with " *" appended.
		return Math.max(145, StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.TITLE_SYSTEM + " *",
				BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN.NAME") + " *",
				BundleManager.getInstance().getMessage(Resource.titles,
						"DOMAIN.PROPERTIES.HARD") + " *", BundleManager
						.getInstance().getMessage(Resource.titles, "DOMAIN.PROPERTIES.SOFT")
						+ " *", BundleManager.getInstance().getMessage(Resource.titles,
						"DOMAIN.PROPERTIES.GPS") + " *", BundleManager.getInstance().getMessage(
						Resource.titles, "DOMAIN.PROPERTIES.POOLS") + " *", BundleManager
						.getInstance().getMessage(Resource.titles, "DOMAIN.PROPERTIES.VOLUMES")
						+ " *", BundleManager.getInstance().getMessage(Resource.titles,
						"DOMAIN.PROPERTIES.CGS") + " *", BundleManager.getInstance().getMessage(
						Resource.titles, "DOMAIN.PROPERTIES.MIRRORS") + " *", BundleManager
						.getInstance().getMessage(Resource.titles, "DOMAIN.PROPERTIES.DMS")
						+ " *", BundleManager.getInstance().getMessage(Resource.titles,
						"DOMAIN.PROPERTIES.PERF_CLASS") + " *", BundleManager.getInstance()
						.getMessage(Resource.titles, "DOMAIN.PROPERTIES.SSD_CACHING") + " *",
				BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN.PROPERTIES.LDAP_ID")
						+ " *", Constants.EXTERNALLY_MANAGED_SC + " *", Constants.C_DYNAMIC_POPUPS + " *",
				Constants.C_PINNED_ITEMS + " *", Constants.C_VOL_SERIAL_BASE + " *", Constants.C_IFC_LANGUAGE + " *",
				Constants.C_TIMEZONE + " *" ));
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		// Opening focus on OK is what lets the Escape listener on that button work straight away.
		return getJButtonOK();
	}
	
	/**
	 * Getter for the buttons panel and initializing it if neccecary.
	 * @return
	 */
	@Override
	protected ButtonsBar getJPanelButtons() {
		// Built once with a single slot, and it holds only the OK button.
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(1);
			jPanelButtons.addButton(getJButtonOK());
		}
		return jPanelButtons;
	}

	/** 
	 * This method initializes jButtonOK	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonOK() {
		// Created lazily so the buttons bar and the first-focus lookup share one button instance.
		if (jButtonOK == null) {
			jButtonOK = new XIVDialogButton(bfm, buttonWidth);
			jButtonOK.setText(Constants.OK_BUTTON);
			jButtonOK.setSelected(true);
			jButtonOK.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DomainPropertiesDialog.this.doClose();
				}
			});
			// Escape is handled only while this button has keyboard focus. Enter is bound
			// separately in configureHotKeys().
			jButtonOK.addKeyListener(keyAdapter);
		}
		return jButtonOK;
	}

	@Override
	public JPanel getActivePanelForBars() {
		// The bars are placed on the same panel that holds the content rows.
		return getJPanelAllCC();
	}

	@Override
	protected JPanel getJPanelAllCC() {

		// Rows are added only on the first call, so later calls return the same panel without
		// adding duplicate rows.
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());

			String sizeUnits = Constants.GB_UNITS;
			jPanelAllCC.setOpaque(false);

			// Every label shares one width, so the value column lines up across all rows.
			Dimension labelsSize = new Dimension(getMaxNameWidth(), 21);
			// Depends on the domain's capacities, so it is computed here and not as a field
			// default.
			int barMaxWidth = getMaxBarWidth(domain);
			Dimension textFieldSize = new Dimension(barMaxWidth, 21);

			systemLabel = StorageUtil.getLabel(Constants.TITLE_SYSTEM + ":", labelsSize);
			// The values use selectable text fields, so users can select and copy them.
			systemNameLabel = StorageUtil.getSelectableTextField(domain.getOwnerSystemName(),
					textFieldSize);
			AutomationUtils.setAccessibleName(systemNameLabel, "JTextField| Machine Name ");

			nameLabel = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.titles,
					"DOMAIN.NAME")
					+ ":", labelsSize);
			domainNameLabel = StorageUtil
					.getSelectableTextField(domain.getName(), textFieldSize);
			AutomationUtils.setAccessibleName(domainNameLabel, "JtextField| name");

			softSizeLabel = StorageUtil.getLabel(BundleManager.getInstance().getMessage(
					Resource.titles, "DOMAIN.PROPERTIES.SOFT"), labelsSize);

			hardSizeLabel = StorageUtil.getLabel(BundleManager.getInstance().getMessage(
					Resource.titles, "DOMAIN.PROPERTIES.HARD"), labelsSize);

			numOfgps = StorageUtil.getLabel(BundleManager.getInstance().getMessage(
					Resource.titles, "DOMAIN.PROPERTIES.GPS"), labelsSize);

			numOfgps = StorageUtil.getLabel(BundleManager.getInstance().getMessage(
					Resource.titles, "DOMAIN.PROPERTIES.GPS"), labelsSize);

			numOfpools = StorageUtil.getLabel(BundleManager.getInstance().getMessage(
					Resource.titles, "DOMAIN.PROPERTIES.POOLS"), labelsSize);

			numOfVolumes = StorageUtil.getLabel(BundleManager.getInstance().getMessage(
					Resource.titles, "DOMAIN.PROPERTIES.VOLUMES"), labelsSize);

			numOfCgs = StorageUtil.getLabel(BundleManager.getInstance().getMessage(
					Resource.titles, "DOMAIN.PROPERTIES.CGS"), labelsSize);

			numOfMirrors = StorageUtil.getLabel(BundleManager.getInstance().getMessage(
					Resource.titles, "DOMAIN.PROPERTIES.MIRRORS"), labelsSize);

			numOfDms = StorageUtil.getLabel(BundleManager.getInstance().getMessage(
					Resource.titles, "DOMAIN.PROPERTIES.DMS"), labelsSize);

			perfClassValue = StorageUtil.getLabel(BundleManager.getInstance().getMessage(
					Resource.titles, "DOMAIN.PROPERTIES.PERF_CLASS"), labelsSize);
			perfClassLabel = StorageUtil.getSelectableTextField(domain.getPerformanceClass(),
					textFieldSize);
			AutomationUtils.setAccessibleName(perfClassLabel, "TextField| Performance Class");

			allowSsdCaching = StorageUtil.getLabel(BundleManager.getInstance().getMessage(
					Resource.titles, "DOMAIN.PROPERTIES.SSD_CACHING"), labelsSize);
			allowSsdCachingLabel = StorageUtil.getSelectableTextField(domain.isAllowSsdCaching() ? Constants.YES
					: Constants.NO, textFieldSize);
			AutomationUtils.setAccessibleName(allowSsdCachingLabel, "TextField| SSD Caching");

			ldapId = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.titles,
					"DOMAIN.PROPERTIES.LDAP_ID"), labelsSize);
			ldapIdLabel = StorageUtil.getSelectableTextField(domain.getDn(), textFieldSize);
			AutomationUtils.setAccessibleName(ldapIdLabel, "TextField| LDAP");

			idLabel = StorageUtil.getLabel(Constants.OBJECT_ID_TITLE_SC, labelsSize);
			domainIdLabel = StorageUtil.getSelectableTextField(domain.getUniqueId(), textFieldSize);
			AutomationUtils.setAccessibleName(domainIdLabel, "TextField| Id");

			// These fields are created only on VVOL systems. The same check guards the row added
			// further down.
			if (FeatureSupport.Feature.VVOL.isSupported(domain.getOwnerSystemState())) {
				externallyManagedLabel = StorageUtil.getLabel(Constants.EXTERNALLY_MANAGED_SC, labelsSize);
				domainExternallyManagedLabel = StorageUtil.getSelectableTextField(domain
						.isManaged() ? Constants.YES : Constants.NO, textFieldSize);
				AutomationUtils.setAccessibleName(domainExternallyManagedLabel, "TextField| Externally Managed");
			}

			// Must be set before any addItems call below, because each row panel is sized with it.
			rowDimension = new Dimension(labelsSize.width + barMaxWidth,
					XIVLayout.dialogField.height);

			addItemsToMainPane(systemLabel, systemNameLabel);

			addItemsToMainPane(nameLabel, domainNameLabel);

			// Soft and hard capacities are drawn as bars from total and free values, with GB as
			// the unit.
			addItemsBarToMainPane(softSizeLabel, domain.getSoftCapacity(), domain
					.getFreeSoftCapacity(), sizeUnits, barMaxWidth, "Panel| Soft size");

			addItemsBarToMainPane(hardSizeLabel, domain.getHardCapacity(), domain
					.getFreeHardCapacity(), sizeUnits, barMaxWidth, "Panel| Hard size");

			// The group row appears only for managed domains. Every other count row is always
			// shown.
			if (domain.isManaged()) {
				addItemsToMainPane(numOfgps, getObjectsAmountPanel(domain.getUsedGp(), domain.getMaxGp(),
						textFieldSize));
			}
			addItemsToMainPane(numOfpools, getObjectsAmountPanel(domain.getUsedPools(), domain.getMaxPools(),
					textFieldSize));

			addItemsToMainPane(numOfVolumes, getObjectsAmountPanel(domain.getUsedVolumes(), domain.getMaxVolumes(),
					textFieldSize));

			addItemsToMainPane(numOfCgs, getObjectsAmountPanel(domain.getUsedCgs(), domain.getMaxCgs(),
					textFieldSize));

			addItemsToMainPane(numOfMirrors, getObjectsAmountPanel(domain
					.getUsedMirror(), domain.getMaxMirror(), textFieldSize));

			addItemsToMainPane(numOfDms, getObjectsAmountPanel(domain.getUsedDMS(), domain.getMaxDMS(),
					textFieldSize));

			addItemsToMainPane(perfClassValue, perfClassLabel);

			// Placed between the performance class row and the SSD caching row, so the display
			// order differs from the order the fields were created in.
			if (FeatureSupport.Feature.VVOL.isSupported(domain.getOwnerSystemState())) {
				addItemsToMainPane(externallyManagedLabel, domainExternallyManagedLabel);
			}
			
			addItemsToMainPane(allowSsdCaching, allowSsdCachingLabel);

			addItemsToMainPane(ldapId, ldapIdLabel);

			addItemsToMainPane(idLabel, domainIdLabel);
		}
		return jPanelAllCC;
	}

	/**
	 * Wraps one selectable text field in a one-element array so it fits the varargs of
	 * addItemsToMainPane. The text is the OUT_OF tooltip message filled with used and then total,
	 * so used 3 and total 10 give that message with 3 and 10 in order.
	 */
	private JComponent[] getObjectsAmountPanel(Integer used, Integer total, Dimension componentDimension) {
		JComponent[] components = new JComponent[1];
		Dimension textFieldSize = componentDimension;
		JTextField usedField = StorageUtil.getSelectableTextField(BundleManager.getInstance()
				.getMessage(Resource.tooltips, "OUT_OF", used, total), textFieldSize);
		components[0] = usedField;

		return components;
	}

	/**
	 * add barSize row to jPanelAllCC
	 */
	private void addItemsBarToMainPane(JLabel decription, int total, int free, String sizeUnits,
			int barMaxWidth, String accessibleName) {
		// Builds a horizontal row of the label followed by a PoolPropertiesDialog.BarSizePanel,
		// sized to rowDimension like the plain rows.
		PoolPropertiesDialog.BarSizePanel barSizePanel = null;
		JPanel sizePanel = new JPanel();
		sizePanel.setOpaque(false);
		sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));
		XIVLayout.setComponentSize(sizePanel, rowDimension);
		sizePanel.add(decription);

		// The bar receives total and free capacity, the unit text, the shared bar width, this
		// dialog and the domain.
		barSizePanel = new PoolPropertiesDialog.BarSizePanel(total, free, sizeUnits, barMaxWidth, this,
				domain);
		sizePanel.add(barSizePanel);

		// The accessible name set here, such as "Panel| Soft size", is what automation uses to
		// find this bar.
		AutomationUtils.setAccessibleName(barSizePanel, accessibleName);

		// Rows appear in the order these calls are made, so call order sets the display order.
		jPanelAllCC.add(sizePanel);
	}

	/**
	 * add row to jPanelAllCC
	 */
	private void addItemsToMainPane(JLabel decription, JComponent... data) {
		// Each extra component in data is added after the label, left to right, in the given
		// order.
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		// Fixing every row to rowDimension keeps the rows the same size as the bar rows.
		XIVLayout.setComponentSize(panel, rowDimension);
		panel.add(decription);
		for (JComponent comp : data) {
			panel.add(comp);
		}

		jPanelAllCC.add(panel);
	}

	private int getMaxBarWidth(Domain domain) {
		// Starts at 200 + 5 = 205 px for the bar and its gap.
		int barWidth = barWidthWithoutText + DomainPropertiesDialog.barAndTextGap;
		// Measures the usage text for the larger of soft and hard capacity, so both bars get one
		// width that fits the longer text. For example, if that text measures 60 px, the result is
		// 205 + 60 = 265.
		String maxString = BundleManager.getInstance().getMessage(Resource.titles,
				"POOL_USAGE_TOTAL",
				Math.max(domain.getSoftCapacity(), domain.getHardCapacity()), "GB");
		// Measured with the same font used for the bar's percentage text.
		return barWidth + getFontMetrics(XIVImages.poolBarPercentagesFont).stringWidth(maxString);
	}

	private void configureHotKeys() {
		// Hot Keys:
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;
			@Override
			public void actionPerformed(ActionEvent evt) {
				DomainPropertiesDialog.this.doClose();
			}
		};
	}
}
