/*
 * Displays a read-only licensing capacity summary as rows of name, value and unit labels, with all
 * values in one shared size unit. The constructor builds the rows through getSummaryInnerPanel,
 * which also creates the unit labels and the free-capacity name label that setData later updates.
 * Each setData call picks a common unit, formats every figure and splits each formatted text into
 * its value and unit labels. It then widens the value labels to the widest number and switches the
 * free-capacity row to a colored "negative" wording when the free figure is below zero.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.msms.license.LicensingData;
import com.obtaren.msms.license.LicensingSummaryData;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class LicensingSDSSummaryTabPanel extends LicensingSDSTabPanel {

	private static final long serialVersionUID = 12L;

	/**
	 * Extra pixels added to the standard dialog field width by the base class's getFieldDimension.
	 */
	public static final int EXTRA_FIELD_WIDTH = 20;

	private JLabel jLabelTotalUsableCapacity;
	private JLabel jLabelTotalPerpetualCapacity;
	private JLabel jLabelTotalAvailableLicensedCapacity;
	private JLabel jLabelTotalFixedLeaseCapacity;
	private JLabel jLabelTotalFreeLicensedCapacity;

	/**
	 * Kept as a field, unlike the other name labels, because setData swaps its text and color
	 * according to the sign of the free capacity.
	 */
	private JLabel labelTotalFreeLicensedCapacity;

	private JLabel jLabelTotalUsableCapacityUnit;

	private JLabel jLabelTotalPerpetualCapacityUnit;

	private JLabel jLabelTotalAvailableLicensedCapacityUnit;

	private JLabel jLabelTotalFixedLeaseCapacityUnit;

	private JLabel jLabelTotalFreeLicensedCapacityUnit;

	public LicensingSDSSummaryTabPanel() {
		super(new BorderLayout());
		add(getSummaryInnerPanel(), BorderLayout.CENTER);
	}

	/**
	 * Each inner list is one row for XIVLayout.getTopAllignedPanel. The name labels share the base
	 * 250x21 size, so each vertical strut is 21 / 2 = 10 pixels tall and separates the groups. The
	 * "  - " prefix indents the perpetual and fixed-lease rows under the available-capacity row.
	 */
	private Component getSummaryInnerPanel() {
		List<List<Component>> oneLineComponentList = new ArrayList< >();

		Dimension dim = getNameLabelDimension();

		JLabel labelTotalUsableCapacity = StorageUtil.getLabel(Constants.TOTAL_USABLE_CAPACITY, dim);
		JLabel labelTotalAvailableLicensedCapacity = StorageUtil.getLabel(Constants.TOTAL_AVAILABLE_LICENSED_CAPACITY, dim);
		String prefix = "  - ";
		JLabel labelTotalPerpetualCapacity = StorageUtil.getLabel(prefix + Constants.TOTAL_PERPETUAL_CAPACITY, dim);
		JLabel labelTotalFixedLeaseCapacity = StorageUtil.getLabel(prefix + Constants.TOTAL_FIXED_LEASE_CAPACITY, dim);
		labelTotalFreeLicensedCapacity = StorageUtil.getLabel(Constants.TOTAL_FREE_LICENSED_CAPACITY_POSITIVE, dim);

		// Unit labels are a fixed 30 pixels wide but match the value field height so that the rows
		// line up.
		Dimension unitDim = new Dimension(30, getFieldDimension().height);

		jLabelTotalUsableCapacityUnit = StorageUtil.getLabel(null, unitDim);
		jLabelTotalAvailableLicensedCapacityUnit = StorageUtil.getLabel(null, unitDim);
		jLabelTotalPerpetualCapacityUnit = StorageUtil.getLabel(null, unitDim);
		jLabelTotalFixedLeaseCapacityUnit = StorageUtil.getLabel(null, unitDim);
		jLabelTotalFreeLicensedCapacityUnit = StorageUtil.getLabel(null, unitDim);

		addToOneLineList(oneLineComponentList, labelTotalUsableCapacity, getJLabelTotalUsableCapacity(), jLabelTotalUsableCapacityUnit);
		addToOneLineList(oneLineComponentList, Box.createVerticalStrut(dim.height / 2));
		addToOneLineList(oneLineComponentList, labelTotalAvailableLicensedCapacity, getJLabelTotalAvailableLicensedCapacity(), jLabelTotalAvailableLicensedCapacityUnit);
		addToOneLineList(oneLineComponentList, labelTotalPerpetualCapacity, getJLabelTotalPerpetualCapacity(), jLabelTotalPerpetualCapacityUnit);
		addToOneLineList(oneLineComponentList, labelTotalFixedLeaseCapacity, getJLabelTotalFixedLeaseCapacity(), jLabelTotalFixedLeaseCapacityUnit);
		addToOneLineList(oneLineComponentList, Box.createVerticalStrut(dim.height / 2));
		addToOneLineList(oneLineComponentList, labelTotalFreeLicensedCapacity, getJLabelTotalFreeLicensedCapacity(), jLabelTotalFreeLicensedCapacityUnit);

		return XIVLayout.getTopAllignedPanel(oneLineComponentList, 25, 5, 0);
	}

	/**
	 * Value labels start with no text and get their text from setData through setText.
	 */
	private JLabel initTextField(String accessibleName) {		
		JLabel label = StorageUtil.getLabel(null, getFieldDimension());
		AutomationUtils.setAccessibleName(label, accessibleName);
		return label;
	}

	/**
	 * The value getters create their label on first call and reuse it afterwards. This lets
	 * getSummaryInnerPanel and setData share one instance per row.
	 */
	private JLabel getJLabelTotalUsableCapacity() {
		if (jLabelTotalUsableCapacity == null) 
			jLabelTotalUsableCapacity = initTextField("Label| Total Usable capacity");

		return jLabelTotalUsableCapacity;
	}

	private JLabel getJLabelTotalPerpetualCapacity() {
		if (jLabelTotalPerpetualCapacity == null) 
			jLabelTotalPerpetualCapacity = initTextField("Label| Total Available Licensed Capacity");

		return jLabelTotalPerpetualCapacity;
	}

	private JLabel getJLabelTotalAvailableLicensedCapacity() {
		if (jLabelTotalAvailableLicensedCapacity == null) 
			jLabelTotalAvailableLicensedCapacity = initTextField("Label| Total Perpetual Capacity");

		return jLabelTotalAvailableLicensedCapacity;
	}

	private JLabel getJLabelTotalFreeLicensedCapacity() {
		if (jLabelTotalFreeLicensedCapacity == null) 
			jLabelTotalFreeLicensedCapacity = initTextField("Label| Total Fixed Lease Capacity");

		return jLabelTotalFreeLicensedCapacity;
	}

	private JLabel getJLabelTotalFixedLeaseCapacity() {
		if (jLabelTotalFixedLeaseCapacity == null) 
			jLabelTotalFixedLeaseCapacity = initTextField("Label| Total Leased Per Use Capacity");		

		return jLabelTotalFixedLeaseCapacity;
	}	

	@Override
	public void setData(LicensingData data) {
		// Colors are reset on every call first, so a red free-capacity row from an earlier
		// negative value does not persist.
		labelTotalFreeLicensedCapacity.setForeground(XIVPreloadImages.dialogLabelsColor);
		getJLabelTotalFreeLicensedCapacity().setForeground(XIVPreloadImages.dialogLabelsColor);
		jLabelTotalFreeLicensedCapacityUnit.setForeground(XIVPreloadImages.dialogLabelsColor);		

		// With no data or no summary, only the value labels are blanked. The method returns before
		// any unit or width is computed.
		if (data == null || data.getSummaryData() == null) {
			getJLabelTotalUsableCapacity().setText("");
			getJLabelTotalAvailableLicensedCapacity().setText("");
			getJLabelTotalPerpetualCapacity().setText("");
			getJLabelTotalFixedLeaseCapacity().setText("");
			getJLabelTotalFreeLicensedCapacity().setText("");
			return;
		}		

		LicensingSummaryData summaryData = data.getSummaryData();		

		// One unit is computed for all five figures, so every row uses the same scale.
		String unit = calculateBestIntegerUnitSizeForGigaBytes(summaryData);
		long totalFreeLicensedCapacity = summaryData.getFree();

		LicensingUtil.SizeUnitMetric sizeMetric = LicensingUtil.SizeUnitMetric.GIGA_BYTES;

		String[] strHardUsed = LicensingUtil.readableSizeCount(summaryData.getHardUsed(), true, sizeMetric, unit);
		String[] strTotal = LicensingUtil.readableSizeCount(summaryData.getTotal(), true, sizeMetric, unit);
		String[] strPerpetual = LicensingUtil.readableSizeCount(summaryData.getPerpetual(), true, sizeMetric, unit);
		String[] strLeasedFixed = LicensingUtil.readableSizeCount(summaryData.getLeasedFixed(), true, sizeMetric, unit);
		// The free figure is formatted by magnitude; a negative sign is conveyed instead by the
		// label wording and color set below.
		String[] strFree = LicensingUtil.readableSizeCount(Math.abs(totalFreeLicensedCapacity), true, sizeMetric, unit);

		String delimiter = " ";
		// Element 0 of each formatted pair is measured, giving the pixel width of the widest
		// number. That width sizes all value labels so the columns align.
		int biggestSizeLength = XIVDialogButton.getMaxWidth(
				this, 
				strHardUsed[0], 
				strTotal[0], 
				strPerpetual[0], 
				strLeasedFixed[0], 
				strFree[0]);		

		// The message pattern formats the number and unit into one string, which setText splits on
		// the space. For example, "12.50 TB" puts "12.50" into the value label and "TB" into the
		// unit label.
		setText(delimiter, BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_WITH_FRACTION_2", strHardUsed), getJLabelTotalUsableCapacity(), jLabelTotalUsableCapacityUnit);
		setText(delimiter, BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_WITH_FRACTION_2", strTotal), getJLabelTotalAvailableLicensedCapacity(), jLabelTotalAvailableLicensedCapacityUnit);
		setText(delimiter, BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_WITH_FRACTION_2", strPerpetual), getJLabelTotalPerpetualCapacity(), jLabelTotalPerpetualCapacityUnit);
		setText(delimiter, BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_WITH_FRACTION_2", strLeasedFixed), getJLabelTotalFixedLeaseCapacity(), jLabelTotalFixedLeaseCapacityUnit);

		// A negative free capacity colors the whole row with the status-line color and uses the
		// negative wording. Otherwise the positive wording is restored, because an earlier call
		// may have left the negative text in place.
		if (totalFreeLicensedCapacity < 0 && labelTotalFreeLicensedCapacity != null) {
			getJLabelTotalFreeLicensedCapacity().setForeground(XIVImages.resizeDialogStatusLineColor);
			labelTotalFreeLicensedCapacity.setForeground(XIVImages.resizeDialogStatusLineColor);
			jLabelTotalFreeLicensedCapacityUnit.setForeground(XIVImages.resizeDialogStatusLineColor);
			labelTotalFreeLicensedCapacity.setText(Constants.TOTAL_FREE_LICENSED_CAPACITY_NEGATIVE);
		}  
		else
		{
            labelTotalFreeLicensedCapacity.setText(Constants.TOTAL_FREE_LICENSED_CAPACITY_POSITIVE);
		}
		
		setText(delimiter, BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_WITH_FRACTION_2", strFree), getJLabelTotalFreeLicensedCapacity(), jLabelTotalFreeLicensedCapacityUnit);

		// Ten pixels of padding are added to the widest measured number so the digits are not
		// clipped.
		resizeLabels(biggestSizeLength + 10, 
				getJLabelTotalUsableCapacity(), 
				getJLabelTotalAvailableLicensedCapacity(), 
				getJLabelTotalPerpetualCapacity(), 
				getJLabelTotalFixedLeaseCapacity(), 
				getJLabelTotalFreeLicensedCapacity());
	}

	@Override
	public ValidityCheckResult checkValidityForConfirmButton() { 
		return null; 
	}

	@Override
	public JComponent[] getInputComponents() { 
		return null; 
	}

	@Override
	public boolean isDataChanged() {
		return false;
	}

	@Override
	public void initState() { }

	@Override
	public void setActivated(Object object) { 
		licensingSDSDialog = (LicensingSDS)object; 
	}

	/**
	 * Returns one unit string that every figure is then expressed in. It is the smallest
	 * gigabyte-metric unit when the summary is null or all figures are zero.
	 */
	private String calculateBestIntegerUnitSizeForGigaBytes(LicensingSummaryData summaryData) {

		if (summaryData == null)
			return LicensingUtil.SizeUnitMetric.GIGA_BYTES.getSmallestUnit(false);

		// All zero figures share this single array, which carries the largest unit. The identity
		// comparison below relies on that sharing.
		String[] zeroSizeData = new String[] {"0", LicensingUtil.SizeUnitMetric.GIGA_BYTES.getLargestUnit(false)};
		String[] strHardUsed = summaryData.getHardUsed() != 0 ? LicensingUtil.readableGBCount(summaryData.getHardUsed(), false) : zeroSizeData;
		String[] strTotal = summaryData.getTotal() != 0 ? LicensingUtil.readableGBCount(summaryData.getTotal(), false) : zeroSizeData;
		String[] strPerpetual = summaryData.getPerpetual() != 0 ? LicensingUtil.readableGBCount(summaryData.getPerpetual(), false) : zeroSizeData;
		String[] strLeasedFixed = summaryData.getLeasedFixed() != 0 ? LicensingUtil.readableGBCount(summaryData.getLeasedFixed(), false) : zeroSizeData;
		String[] strFree = summaryData.getFree() != 0 ? LicensingUtil.readableGBCount(summaryData.getFree(), false) : zeroSizeData;

		// Same array instance everywhere means all values are zero
		if (strHardUsed == strTotal && strTotal == strPerpetual && strPerpetual == strLeasedFixed && strLeasedFixed == strFree)
			return LicensingUtil.SizeUnitMetric.GIGA_BYTES.getSmallestUnit(false);

		// Element 1 of each pair is the unit chosen for that figure alone; findCommonIntegerUnit
		// reduces these to one shared unit.
		return LicensingUtil.findCommonIntegerUnit(LicensingUtil.SizeUnitMetric.GIGA_BYTES, false, strHardUsed[1], strTotal[1], strPerpetual[1], strLeasedFixed[1], strFree[1]);
	}

	/**
	 * Only the first min(tokens, labels) labels are set, so surplus tokens are dropped and surplus
	 * labels keep their old text. The delimiter is a regular expression, and consecutive spaces
	 * yield empty tokens.
	 */
	private void setText(String delimiter, String text, JLabel ...labelsCmps) {

		String[] splittedText = text.split(delimiter);

		int length = Math.min(splittedText.length, labelsCmps.length);

		for (int i = 0 ; i < length ; i++)
			labelsCmps[i].setText(splittedText[i]);		
	}		

	/**
	 * Gives every label the same width at the standard dialog field height. It then revalidates so
	 * the layout picks up the new sizes.
	 */
	private void resizeLabels(int length, JLabel ...jLabels) {

		for (JLabel jLabel : jLabels)
			XIVMachineLayout.setComponentSize(jLabel, new Dimension(length, XIVLayout.dialogField.height));

		revalidate();		
	}
}
