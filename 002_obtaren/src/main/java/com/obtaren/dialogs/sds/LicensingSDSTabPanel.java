/*
 * Provides the shared base for the licensing dialog's tabs, with lazily cached label and field
 * sizes, a helper that builds layout rows and a reference to the owning dialog. Subclasses
 * implement setData and supply their input components, which the key-listener hook gathers.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVLayout;
import com.obtaren.dialogs.server.TabPanelWithOnTheFlyValidation;
import com.obtaren.msms.license.LicensingData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class LicensingSDSTabPanel extends TabPanelWithOnTheFlyValidation{

	private static final long serialVersionUID = 12L;
	private Dimension nameLabelDim;
	private Dimension fieldDim;

	/**
	 * Set either through setLicensingSDSParentDialog or by a subclass, as the summary tab does in
	 * setActivated.
	 */
	protected LicensingSDS licensingSDSDialog;

	public LicensingSDSTabPanel(LayoutManager layout, boolean withTimerSupport) {
		super(layout, withTimerSupport);
	}

	public LicensingSDSTabPanel(LayoutManager layout) {
		super(layout);
	}

	public void setLicensingSDSParentDialog(LicensingSDS licensingSDSDialog) {
		this.licensingSDSDialog = licensingSDSDialog;
	}		

	public abstract void setData(LicensingData data);

	/**
	 * Wraps the given components, in order, into one row list and appends it. An empty varargs
	 * call still adds an empty row.
	 */
	protected void addToOneLineList(
			List<List<Component>> oneLineComponentList,
			Component... components) {
		List<Component> oneLineList = new ArrayList<Component>();

		for(Component component : components) {
			oneLineList.add(component);
		}

		oneLineComponentList.add(oneLineList);
	}

	@Override
	protected Collection<Component> getComponentsForKeyListener() {
		Collection<Component> components = new LinkedList<Component>();		
		JComponent[] inputComponents = getInputComponents();

		if (inputComponents != null)
			for (JComponent jComponent : inputComponents)
				components.add(jComponent);

		return components;
	}

	@Override
	protected JPanel getTitlePanel(String title, String subTitle) {
		// Fixed spacing and size values are shared by every licensing tab's title panel.
		return TabPanelWithOnTheFlyValidation.getTitlePanel(title, subTitle, 
				8, 15, 200, 45, null, null);
	}   


	private int getMaxNameWidth() {
		// Always evaluates to 250.
		return Math.max(230, 250);
	}   

	/**
	 * Computed once and cached, so all rows of a tab share a single 250x21 Dimension instance.
	 */
	protected Dimension getNameLabelDimension() {
		if (nameLabelDim == null)
			nameLabelDim = new Dimension(getMaxNameWidth(), 21);
		return nameLabelDim;
	}

	/**
	 * The standard dialog field width is widened by EXTRA_FIELD_WIDTH, which is 20 pixels. The
	 * result is cached after the first call.
	 */
	protected Dimension getFieldDimension() {
		if (fieldDim == null) {
			fieldDim = new Dimension(XIVLayout.dialogField.width + LicensingSDSSummaryTabPanel.EXTRA_FIELD_WIDTH,
					XIVLayout.dialogField.height);
		}
		return fieldDim;
	}
}
