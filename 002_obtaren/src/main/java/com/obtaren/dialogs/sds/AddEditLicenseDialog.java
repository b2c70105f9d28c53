/*
 * Shows a Swing dialog that adds a new license or edits an existing one, collecting type, capacity
 * with a binary size unit, start date, lease length in months and a description. The constructor
 * builds the panel first, so the labels exist, then setData fills the fields from the given
 * license or from add-mode defaults, then the confirm button is validated.
 * checkValidityForConfirmButton checks the fields in a fixed order and reports only the first
 * failure. On confirm, doOKButton fills a create or update LicenseOperation from the screen and
 * hands it to MishmashManager; in create mode it also keeps an id-less License copy for
 * getCreatedLicense.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Calendar.XIVCalendarField;
import com.obtaren.common.XIVComponents.Calendar.XIVSpinObject;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.util.PositiveNumberLengthValidation;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidCharsAndLengthFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.common.Constants;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.XIVGlobalizationConstants;
import com.obtaren.manager.MishmashManager;
import com.obtaren.msms.license.License;
import com.obtaren.msms.persistent_database.dbOperations.DbOperationsTypes;
import com.obtaren.msms.persistent_database.dbOperations.LicenseOperation;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

public class AddEditLicenseDialog extends XIVDialogFrame {

	/**
	 * Bounds for the lease length in months, used both to build the spinner and in the range check
	 * of checkValidityForConfirmButton.
	 */
	private static final int MIN_LEASE_LENGTH = 1;
	private static final int MAX_LEASE_LENGTH = 99;
    private static final long serialVersionUID = 12L;
    /**
     * Each unit step is a factor of 1024, so GiB to TiB is 1024 and GiB to PiB is 1024 * 1024.
     */
    private static final int SIZE_UNIT_MULTIPLIER = 1024;
    /**
     * MIN_CAPACITY_TiB and MAX_CAPACITY_PiB only feed the range error message; the comparison
     * itself uses the GiB bounds below.
     */
    private static final long MIN_CAPACITY_TiB = 1;
    private static final long MAX_CAPACITY_PiB = 1023;
    /**
     * 1024 GiB equals the 1 TiB minimum.
     */
    private static final long MIN_CAPACITY_GiB = 1024;
    /**
     * 1024 * 1024 * 1023 = 1,072,693,248 GiB, which is 1023 PiB.
     */
    private static final long MAX_CAPACITY_GiB = SIZE_UNIT_MULTIPLIER
            * SIZE_UNIT_MULTIPLIER * MAX_CAPACITY_PiB;

    public static final int EXTRA_FIELD_WIDTH = 20;

    /**
     * The index of each unit is the power of 1024 that converts it to GiB: GiB is 0, TiB is 1, PiB
     * is 2.
     */
    private static final String UNITS[] = { "GiB", "TiB", "PiB" };
	/**
	 * Only these two types are offered in the type combo box.
	 */
	private static final com.obtaren.core.common.Constants.LicenseType[] LICENSE_TYPES = { com.obtaren.core.common.Constants.LicenseType.PERPETUAL,
			com.obtaren.core.common.Constants.LicenseType.LEASED_FIXED };

	private Dimension fieldDim;
    protected JPanel jPanelAllCC = null;
    protected ButtonsBar jPanelButtons = null;

	// all fields for the dialog
    private JButton jButtonAdd;
	private JButton jButtonCancel;
	private XIVComboBox jComboboxLicenseType;
    private JTextField jTextfieldCapacityValue;
    private JComboBox<String> jComboboxCapacityUnit;
	private XIVCalendarField calendarFieldStartDate;
	private XIVSpinObject spinnerLeaseLength;
	private JTextField jTextfieldDescription;
	private XIVLabel labelTypePerpetual, labelLeaseLength, labelStartDate, labelCapacity, labelDescription;
    /**
     * Filled on the first call to getInputComponents and reused after that.
     */
    private JComponent[] inputComponents;

	/**
	 * Null means add mode; a non-null value is the license being edited, set by setData.
	 */
	private License licenseData = null;

	/**
	 * Stays null until doCreate runs, so it remains null in edit mode and after Cancel.
	 */
	private License newlyCreatedLicenseWithoutId = null;
    /**
     * Widest of the Cancel, Add and Update texts, so both buttons share one width whichever text
     * the Add button ends up showing.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth(this,
            com.obtaren.common.Constants.CANCEL_BUTTON,
            com.obtaren.common.Constants.ADD_BUTTON,
            com.obtaren.common.Constants.UPDATE_BUTTON);

    // Escape closes the dialog, Enter confirms it
    private KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            // Attached to both buttons, so these keys act while a button has focus; Enter goes
            // straight to doOKButton.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                AddEditLicenseDialog.this.doClose();
            }
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                AddEditLicenseDialog.this.doOKButton();
            }
        }
    };

    /**
     * A null license selects the add title, any other value the edit title.
     */
    private static String getTitle(Object data) {
        return BundleManager.getInstance().getMessage(Resource.titles, data==null ? "ADD_LICENSE_TITLE" : "EDIT_LICENSE_TITLE");
    }

    /**
     * Opens the dialog in add mode.
     */
    public AddEditLicenseDialog() {
        this(null);
    }

	public AddEditLicenseDialog(License licenseData) {
		super(getTitle(licenseData), 5, 600, false);
        // Together with the date listener and the type listener, this keeps the confirm button's
        // state in step with the fields.
        setOnTheFlyValidationEnabled(true);

		// Must run before setData, because setData sets the must-field flags on the labels this
		// creates, and selecting a type fires the listener that uses labelLeaseLength.
		JPanel jPanelAllCC = getJPanelAllCC();
		setData(licenseData);
        setContentPane(jPanelAllCC);
        // The type can only be chosen when adding; an edited license keeps its type.
        getJComboboxLicenseType().setEnabled(licenseData==null);
        setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
		validateConfirmButton();
	}

    /**
     * Created lazily and cached, like the other field getters, so the layout, setData and
     * validation all work on the same instance.
     */
    private JTextField getJTextfieldCapacityValue() {
        if (jTextfieldCapacityValue == null) {
            jTextfieldCapacityValue = new JTextField();
            ((AbstractDocument) jTextfieldCapacityValue.getDocument())
                    .setDocumentFilter(new XIVDocFilter(
                            new PositiveNumberLengthValidation(18)));

            // The accessible names give automation a stable handle on each field.
            AutomationUtils.setAccessibleName(jTextfieldCapacityValue,
                    "TextField| License Capacity");
        }

        return jTextfieldCapacityValue;
    }

    private XIVSpinObject getSpinnerLeaseLength() {
        if (spinnerLeaseLength == null) {

            // The spinner's range matches the 1 to 99 months allowed by validation; its text field
            // gets a filter with a limit of 2.
            spinnerLeaseLength = new XIVSpinObject(MIN_LEASE_LENGTH, MAX_LEASE_LENGTH);
            ((AbstractDocument) spinnerLeaseLength.getJTextField()
                    .getDocument())
                    .setDocumentFilter(new XIVDocFilter(
                            new PositiveNumberLengthValidation(2)));

            AutomationUtils.setAccessibleName(spinnerLeaseLength,
                    "Spinner| Lease Length");
        }

		return spinnerLeaseLength;
	}

	private XIVCalendarField getCalendarFieldStartDate() {
        if (calendarFieldStartDate == null) {
            // The pattern given here is the editing pattern; the formatter set just below uses the
            // default locale's medium style.
            calendarFieldStartDate = new XIVCalendarField(false, null,
                    "dd/MM/yyyy", true);
            // An empty editor does not count as a valid date.
            calendarFieldStartDate.getDateEditor().setEmptyValid(false);
            calendarFieldStartDate.setDateFormatter(DateFormat
                    .getDateInstance(DateFormat.MEDIUM, Locale.getDefault()));
            AutomationUtils.setAccessibleName(calendarFieldStartDate,
                    "Calendar| Start Date");
            // Every change of the date re-runs validation, so the confirm button follows the date
            // field.
            calendarFieldStartDate.addPropertyChangeListener("date",
					new PropertyChangeListener() {
						
						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							validateConfirmButton();
						}
					});
        }

		return calendarFieldStartDate;
	}

	/**
	 * The filter on the description limits its content to 63 characters as
	 * ValidCharsAndLengthFilter defines them.
	 */
	public JTextField getJTextfieldDescription() {
        if (jTextfieldDescription == null) {
			jTextfieldDescription = new JTextField();
            ((AbstractDocument) jTextfieldDescription.getDocument())
                    .setDocumentFilter(new XIVDocFilter(
                            new ValidCharsAndLengthFilter(63)));
            AutomationUtils.setAccessibleName(jTextfieldDescription,
                    "TextField| Description");
		}
		return jTextfieldDescription;
	}

    public JComboBox<String> getJComboboxCapacityUnit() {
        if (jComboboxCapacityUnit == null) {

            // The entries follow UNITS, so a selected index is also the power of 1024 used by
            // getCapacityFromScreenInGiB.
            jComboboxCapacityUnit = new XIVComboBox(UNITS, "SIZE_UNITS_COMBO");
            AutomationUtils.setAccessibleName(jComboboxCapacityUnit,
                    "Combobox| License Capacity Unit");
        }

        return jComboboxCapacityUnit;
    }

    /**
     * Changing the type switches the lease length field between enabled and disabled and re-runs
     * validation; with the standard JComboBox behavior, the setSelectedItem calls in setData fire
     * this listener as well.
     */
    public XIVComboBox getJComboboxLicenseType() {
		if (jComboboxLicenseType == null) {
			jComboboxLicenseType = new XIVComboBox(LICENSE_TYPES, "LICENSE_TYPE");
			AutomationUtils.setAccessibleName(jComboboxLicenseType,
                    "Combobox| License Type");
			jComboboxLicenseType.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					String tooltip = null;
					// The check uses identity, which holds for enum constants; any type other than
					// PERPETUAL counts as leased here.
					boolean isTypeNotPerpetual = getJComboboxLicenseType().getSelectedItem() != com.obtaren.core.common.Constants.LicenseType.PERPETUAL;

					//adjust display
                    if (isTypeNotPerpetual) {
			            // Re-applies the spinner's current value to its own field; the perpetual
			            // branch below clears that field's text while leaving the value at the
			            // minimum.
			            getSpinnerLeaseLength().setValue(getSpinnerLeaseLength().getValue());
                    } else {
                        tooltip = BundleManager.getInstance().getMessage(
                                Resource.tooltips,
                                "LICENSING_LEASE_LENGTH_DISABLED");
                        // The value is reset to the minimum and the visible text is cleared, so a
                        // perpetual license shows no lease length.
                        getSpinnerLeaseLength().setValue(MIN_LEASE_LENGTH);
                        getSpinnerLeaseLength().getJTextField().setText("");
                    }

					// the lease length field is mandatory if not Perpetual and add mode
					labelLeaseLength.setMustField(isTypeNotPerpetual && licenseData == null);
					
					// The lease length must-field flag is set just above only when adding a
					// non-perpetual type; in edit mode it stays off.
					getSpinnerLeaseLength().setEnabled(isTypeNotPerpetual);
                    getSpinnerLeaseLength().setToolTipText(tooltip);
                    
					validateConfirmButton();
				}
			});
		}
		return jComboboxLicenseType;
	}

	/**
	 * Also callable after construction; passing null shows the add-mode defaults, and in both
	 * cases validation is queued at the end.
	 */
	public void setData(License license) {
		this.licenseData = license;
		if (this.licenseData != null) {
			
            // Converts the stored GiB capacity into a number and a unit name, e.g. 5120 GiB would
            // be shown as 5 with TiB if the helper returns those parts.
            String capacityWithUnit[] = LicensingUtil.readableGBCount(
                    this.licenseData.getCapacity(), false, false);
            int indexOfUnit = getIndexOfUnit(capacityWithUnit[1]);
            // When the returned unit is not one of UNITS, the raw GiB count is shown with the GiB
            // unit, so the value still converts back correctly.
            if (indexOfUnit == -1) {
                getJComboboxCapacityUnit().setSelectedIndex(0);
                getJTextfieldCapacityValue()
                        .setText(licenseData.getCapacity().toString());
            } else {
                getJComboboxCapacityUnit().setSelectedIndex(indexOfUnit);
                getJTextfieldCapacityValue().setText(capacityWithUnit[0]);
            }
            // Puts the caret at the start, so a long value is shown from its first digit.
            getJTextfieldCapacityValue().setCaretPosition(0);
            getCalendarFieldStartDate().setDate(
					this.licenseData.getStartDate());
			// Only leased licenses have an expiration date, so the lease length is derived only
			// for them.
			if(license.getType() != com.obtaren.core.common.Constants.LicenseType.PERPETUAL) {
				GregorianCalendar startCalendar = new GregorianCalendar();
				startCalendar.setTime(getCalendarFieldStartDate().getDate());
				GregorianCalendar endCalendar = new GregorianCalendar();
				endCalendar.setTime(this.licenseData.getExpirationDate());
				
				// Month difference by calendar fields only, ignoring days: a start in month index
				// 10 (November) and an end in month index 1 (February) of the next year gives 1 *
				// 12 + 1 - 10 = 3 months.
				int diffYear = endCalendar.get(Calendar.YEAR) 
					- startCalendar.get(Calendar.YEAR);
				int diffMonth = diffYear * 12 + endCalendar.get(Calendar.MONTH) 
					- startCalendar.get(Calendar.MONTH);
				
				getSpinnerLeaseLength().setValue(diffMonth);
			}
			// The type is selected after the spinner value is set, so the type listener sees the
			// lease length already in place.
			getJComboboxLicenseType().setSelectedItem(
					this.licenseData.getType());
			getJTextfieldDescription()
					.setText(this.licenseData.getDescription());
        } else {
            // Add mode starts as perpetual, which through the type listener disables and clears
            // the lease length.
            getJComboboxLicenseType()
                    .setSelectedItem(com.obtaren.core.common.Constants.LicenseType.PERPETUAL);
            getJComboboxCapacityUnit().setSelectedIndex(1);// start with TiB
		}

        // mandatory field settings for 'add' case
		boolean isMustField = (this.licenseData == null);
		labelTypePerpetual.setMustField(isMustField);
        labelStartDate.setMustField(isMustField);
        labelCapacity.setMustField(isMustField);
        // Validation runs again on the event thread after events already queued, such as those
        // caused by the selections above.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                validateConfirmButton();
            }
        });
	}

	@Override
	public ValidityCheckResult checkValidityForConfirmButton() {
		JComponent invalidField = null;
        String msg = null;
        String capacityValue = getJTextfieldCapacityValue().getText().trim();
        // A capacity is legal only when it is non-empty and StorageFunctions does not flag it as
        // not positive.
        boolean legalNumber = (!capacityValue.isEmpty() && !StorageFunctions
                .isNotPositiveNumber(capacityValue));

		// Always false, so the range error always uses the binary message key.
		boolean isDecimalMetric = false;//currently using binary = 1024

        // The range check below is only reached when legalNumber is true, so this placeholder
        // never reaches it.
        long currentCapacityValueInGiB = -1; // has illegal value in the case of
                                             // no number in the capacity field
        if(legalNumber) {
            currentCapacityValueInGiB = getCapacityFromScreenInGiB();
		}

		String leaseLength = getSpinnerLeaseLength().getJTextField().getText().trim();
		Object selectedLicenseType = getJComboboxLicenseType().getSelectedItem();
		boolean isTypePerpetual = (selectedLicenseType == com.obtaren.core.common.Constants.LicenseType.PERPETUAL);
		
        // A null type has to be tested first, because the later checks assume a type has been
        // chosen.
        if (selectedLicenseType == null) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
						"FIELD_CANNOT_BE_EMPTY", com.obtaren.common.Constants.ADD_EDIT_LABEL_TYPE);
			invalidField = getJComboboxLicenseType();
        } else if (Util.isEmpty(capacityValue)) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
						"FIELD_CANNOT_BE_EMPTY", com.obtaren.common.Constants.ADD_EDIT_LABEL_CAPACITY);
			invalidField = getJTextfieldCapacityValue();
        } else if (!legalNumber) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
                    "FIELD_NOT_POSITIVE_INTEGER_SHORT",
						com.obtaren.common.Constants.ADD_EDIT_LABEL_CAPACITY);
			invalidField = getJTextfieldCapacityValue();
        } else if(!(currentCapacityValueInGiB >= MIN_CAPACITY_GiB && currentCapacityValueInGiB <= MAX_CAPACITY_GiB)) {
            msg = BundleManager.getInstance().getMessage(
                    Resource.messages,
                    isDecimalMetric ? "LICENSE_CAPACITY_NOT_IN_RANGE_DECIMAL"
                            : "LICENSE_CAPACITY_NOT_IN_RANGE_BINARY",
                    MIN_CAPACITY_TiB, MAX_CAPACITY_PiB);
			invalidField = getJTextfieldCapacityValue();
        } else if(getCalendarFieldStartDate().getDate() == null || Boolean.TRUE.equals(getCalendarFieldStartDate().getClientProperty("is_error"))) {
			msg = XIVProperties.getInstance().getMessageProperty("DATE_INVALID", getCalendarFieldStartDate().getDateEditor().getText());
			invalidField = getCalendarFieldStartDate().getDateEditor();
		} else if(!isTypePerpetual && Util.isEmpty(leaseLength)) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
						"FIELD_CANNOT_BE_EMPTY", com.obtaren.common.Constants.ADD_EDIT_LABEL_LEASE_LENGTH);
			invalidField = getSpinnerLeaseLength();
		} else if(!isTypePerpetual && !StorageFunctions.isValidNumber(leaseLength, false)) {
            msg = BundleManager.getInstance().getMessage(Resource.messages,
                    "FIELD_NOT_POSITIVE_INTEGER_SHORT",
						com.obtaren.common.Constants.ADD_EDIT_LABEL_LEASE_LENGTH);
			invalidField = getSpinnerLeaseLength();
		} else if (!isTypePerpetual
				&& (MIN_LEASE_LENGTH > Integer.valueOf(leaseLength) || Integer
						.valueOf(leaseLength) > MAX_LEASE_LENGTH)) {
            msg = XIVProperties.getInstance().getMessageProperty(
					"LEASE_LENGTH_INVALID", MIN_LEASE_LENGTH, MAX_LEASE_LENGTH);
			invalidField = (this.getSpinnerLeaseLength());
		}
        // The result is stored in the inherited lastValidityCheckResult and returned; the leading
        // colon is taken off the message first.
        lastValidityCheckResult = (msg == null) ? null
                : new ValidityCheckResult(invalidField,
                        XIVGlobalizationConstants.removeFirstColon(msg));
		return lastValidityCheckResult;
}

	@Override
	public JComponent[] getInputComponents() {
		if (inputComponents == null) {
            inputComponents = new JComponent[] { getJTextfieldCapacityValue(),
                    getSpinnerLeaseLength(),
                    getCalendarFieldStartDate(),
                    getJComboboxCapacityUnit(),
                    getJTextfieldDescription(),
                    getJComboboxLicenseType() };
		}
		return inputComponents;
	}

	/**
	 * Each call adds one row, holding the given components in order, to the list that
	 * getTopAllignedPanel lays out.
	 */
	private void addToOneLineList(List<List<Component>> oneLineComponentList, Component... components) {
		List<Component> oneLineList = new ArrayList<Component>();
		for (Component component : components) {
			oneLineList.add(component);
		}
		oneLineComponentList.add(oneLineList);
	}
	
	@Override
	protected int getMaxNameWidth() {
		return 200;
	}
	
	@Override
	protected int getMaxFieldWidth() {
        return 130;
    }
	
	@Override
	protected JComponent getFirstFocusedComponent() {
		return null;
	}
	
	/**
	 * One shared size, the field column width by the standard dialog field height, so the field
	 * components line up in one column.
	 */
	private Dimension getFieldDimension() {
		if (fieldDim == null) {
            fieldDim = new Dimension(getMaxFieldWidth(),
                    XIVLayout.dialogField.height);
		}
		return fieldDim;
	}
	
	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();
			Dimension dim = getNameLabelDimension();

			// This reads the licenseData field, which the constructor has not yet set when it
			// calls this method; setData later sets the must-field flags again.
			boolean isAddMode = (this.licenseData == null);
			labelTypePerpetual = StorageUtil.getLabel(com.obtaren.common.Constants.ADD_EDIT_LABEL_TYPE, dim, isAddMode);
			// The lease length and description labels start without a must-field flag; the type
			// listener sets the lease length one.
			labelLeaseLength = StorageUtil.getLabel(com.obtaren.common.Constants.ADD_EDIT_LABEL_LEASE_LENGTH, dim);
			labelStartDate = StorageUtil.getLabel(com.obtaren.common.Constants.ADD_EDIT_LABEL_START_DATE, dim, isAddMode);
			labelCapacity = StorageUtil.getLabel(com.obtaren.common.Constants.ADD_EDIT_LABEL_CAPACITY, dim, isAddMode);
			labelDescription = StorageUtil.getLabel(com.obtaren.common.Constants.ADD_EDIT_LABEL_DESCRIPTION, dim);

            addToOneLineList(oneLineComponentList, labelTypePerpetual,
					getJComboboxLicenseType());
            JPanel jPanelCapacity = createCapacityPanel(
                    getJTextfieldCapacityValue(),
                    getJComboboxCapacityUnit());
            addToOneLineList(oneLineComponentList, labelCapacity,
					jPanelCapacity);
            addToOneLineList(oneLineComponentList, labelStartDate,
					getCalendarFieldStartDate());

            // lease length panel
            JPanel jPanelLeaseLength = new JPanel();
            jPanelLeaseLength.setOpaque(false);
            jPanelLeaseLength.setLayout(new BoxLayout(jPanelLeaseLength,
                    BoxLayout.X_AXIS));
			jPanelLeaseLength.add(getSpinnerLeaseLength());
			jPanelLeaseLength.add(Box.createHorizontalStrut(5));
            jPanelLeaseLength.add(StorageUtil.getLabel(
                    com.obtaren.common.Constants.ADD_EDIT_LABEL_MONTHS,
					new Dimension(70, dim.height)));

            addToOneLineList(oneLineComponentList, labelLeaseLength,
					jPanelLeaseLength);

            addToOneLineList(oneLineComponentList, labelDescription,
					getJTextfieldDescription());

			// From here dim is the field size, no longer the name label size.
			dim = getFieldDimension();
			
			XIVMachineLayout.setComponentSize(getJComboboxLicenseType(), dim);
			XIVMachineLayout.setComponentSize(getCalendarFieldStartDate(), dim);
			XIVMachineLayout.setComponentSize(getJTextfieldDescription(), dim);
			XIVMachineLayout.setComponentSize(jPanelLeaseLength, dim);
			XIVMachineLayout.setComponentSize(jPanelCapacity, dim);
			
			// The panel is cached, so later calls return it without rebuilding the rows.
			jPanelAllCC = XIVLayout.getTopAllignedPanel(oneLineComponentList);
		}
		return jPanelAllCC;
	}

    /**
     * The number field and the unit combo sit side by side with a 5 pixel gap, and the whole panel
     * is sized as one field.
     */
    private JPanel createCapacityPanel(JTextField capacityTextfield,
            JComboBox capacityUnits) {
        JPanel jPanelCapacity = new JPanel();
        jPanelCapacity.setOpaque(false);
        jPanelCapacity
                .setLayout(new BoxLayout(jPanelCapacity, BoxLayout.X_AXIS));
        jPanelCapacity.add(capacityTextfield);
		jPanelCapacity.add(Box.createHorizontalStrut(5));
        jPanelCapacity.add(capacityUnits);
        return jPanelCapacity;
    }
    
	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonAdd());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}
	
	private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            // bfm is passed through unchanged to the button.
            jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
            jButtonCancel.setText(com.obtaren.common.Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    AddEditLicenseDialog.this.doClose();
                }
			});
			jButtonCancel.addKeyListener(keyAdapter);
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
        }
		return jButtonCancel;
	}
	
	/**
	 * Also serves as the confirm button for the base class through getConfirmButton.
	 */
	private JButton getJButtonAdd() {
		if (jButtonAdd == null) {
            jButtonAdd = new XIVDialogButton(bfm, buttonWidth);
            // The label is chosen from licenseData when the button is first built, so it reads
            // Update for an edited license.
            jButtonAdd.setText(licenseData == null ? com.obtaren.common.Constants.ADD_BUTTON
                    : com.obtaren.common.Constants.UPDATE_BUTTON);
			// Registered as the dialog's default button.
			setDefaultButton(jButtonAdd);

            jButtonAdd.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doOKButton();
                }
            });
			jButtonAdd.addKeyListener(keyAdapter);
        }
		return jButtonAdd;
	}

	/**
	 * Chooses create or update from licenseData, then hides the dialog after the operation has
	 * been handed over.
	 */
	private void doOKButton() {
		if (licenseData == null) {
			doCreate();
		} else {
			doUpdate();
		}
		setVisible(false);
	}

	/**
	 * The id tells the update operation which stored license to change; the other values come from
	 * the screen.
	 */
	private void doUpdate() {
		LicenseOperation operation = new LicenseOperation(
				DbOperationsTypes.LicenseOperationType.UPDATE_LICENSE);

        if (licenseData != null) {
            operation.setId(licenseData.getId());
        }
        fillDataFromScreen(operation);
        MishmashManager.getInstance().performDbOperation(operation);
    }

    @Override
    protected JButton getConfirmButton() {
        return getJButtonAdd();
    }

	/**
	 * The operation is handed to MishmashManager before the local copy is built, and the copy is
	 * made from the same filled operation.
	 */
	private void doCreate() {
		LicenseOperation operation = new LicenseOperation(
				DbOperationsTypes.LicenseOperationType.CREATE_LICENSE);
		fillDataFromScreen(operation);

        MishmashManager.getInstance().performDbOperation(operation);
        // Kept for getCreatedLicense; the License has a null id because the id is not known here.
        newlyCreatedLicenseWithoutId = createLicenseFromOperationData(operation);
    }

    /**
     * The type is passed as its enum name, and the capacity is already in GiB because
     * fillDataFromScreen converted it.
     */
    private License createLicenseFromOperationData(LicenseOperation operation) {
		//note capacity is already converted to GiB due to operation data is already filled from screen.
        return new License(null, operation.getType().name(),
                operation.getDescription(), operation.getStartDate(),
                operation.getExpirationDate(), operation.getCapacity());
	}
	
	/**
	 * Copies type, start date, capacity, expiration date and description into the operation, but
	 * capacity only for types other than LEASED_PER_USE and expiration only for types other than
	 * PERPETUAL.
	 */
	private void fillDataFromScreen(LicenseOperation operation) {
		com.obtaren.core.common.Constants.LicenseType selectedLicenseType = (com.obtaren.core.common.Constants.LicenseType) getJComboboxLicenseType().getSelectedItem();
		operation.setType(selectedLicenseType);
		operation.setStartDate(getCalendarFieldStartDate().getDate());
		if(selectedLicenseType != com.obtaren.core.common.Constants.LicenseType.LEASED_PER_USE) {
            long capacity = getCapacityFromScreenInGiB();
			operation.setCapacity(capacity);
		}
		
		// Expiration is the start date plus the lease months, using Calendar.add; adding 12 months
		// keeps the day of month, and adding one month to 31 January gives the last day of
		// February.
		if(selectedLicenseType != com.obtaren.core.common.Constants.LicenseType.PERPETUAL) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(getCalendarFieldStartDate().getDate());
			cal.add(Calendar.MONTH, getSpinnerLeaseLength().getValue());
			operation.setExpirationDate(cal.getTime());
		}
		// The description is copied as typed, without trimming.
		operation.setDescription(getJTextfieldDescription().getText());
	}
	
    /**
     * 
     * @return capacity value in GiB
     */
    private long getCapacityFromScreenInGiB() {

        // The text is multiplied by 1024 raised to the unit index: 5 with TiB (index 1) gives 5 *
        // 1024 = 5120 GiB, and 2 with PiB (index 2) gives 2 * 1,048,576 = 2,097,152 GiB.
        return Long.valueOf(getJTextfieldCapacityValue().getText())
                * (long) Math.pow(SIZE_UNIT_MULTIPLIER,
                        getJComboboxCapacityUnit().getSelectedIndex());
    }

    /**
     * Matches ignoring case and returns the position in UNITS, or -1 when nothing matches.
     */
    private int getIndexOfUnit(String unit) {
        for (int i = 0; i < UNITS.length; i++) {
            if (UNITS[i].equalsIgnoreCase(unit)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns the license built by doCreate, or null if no create has happened.
     */
    public License getCreatedLicense() {
		return newlyCreatedLicenseWithoutId;
	}
}
