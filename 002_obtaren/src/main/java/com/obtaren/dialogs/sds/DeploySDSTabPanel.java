/*
 * Base for the tabs of the SDS deployment dialog: it keeps a back-reference to that dialog,
 * declares the hooks each tab uses to load from and write into DeploySdsXMLData, and supplies
 * shared label and field sizes. Key listening is wired to whatever the subclass returns from
 * getInputComponents. The final no-argument validity check always delegates to the boolean variant
 * with password checks on; subclasses override that variant, and the base one returns null,
 * meaning no error.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVLayout;
import com.obtaren.dialogs.server.TabPanelWithOnTheFlyValidation;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class DeploySDSTabPanel extends TabPanelWithOnTheFlyValidation{

	private static final long serialVersionUID = 12L;
	
	private Dimension nameLabelDim;
	private Dimension fieldDim;

	protected DeploySDS deploySDSDialog;
	
	public DeploySDSTabPanel(LayoutManager layout) {
		super(layout);
	}

	public void setDeploySDSParentDialog(DeploySDS deploySDSDialog){
		this.deploySDSDialog = deploySDSDialog;
	}
	
	public abstract void doUpdate(DeploySdsXMLData xmlData);

	public abstract void initState(DeploySdsXMLData xmlData);
	
	/**
	 * Each call appends exactly one row, and the varargs keep their order, so pass a label before
	 * its field.
	 */
	protected void addToOneLineList(List<List<Component>> oneLineComponentList, Component ...components){
		List<Component> oneLineList = new ArrayList<Component>();
		for (Component component : components) {
			oneLineList.add(component);
		}
		oneLineComponentList.add(oneLineList);
	}

	@Override
	protected Collection<Component> getComponentsForKeyListener() {
		Collection<Component> components = new LinkedList<Component>();
		JComponent[] inputComponents = getInputComponents();
		for (JComponent jComponent : inputComponents) {
			components.add(jComponent);
		}
		return components;
	}

	@Override
	protected JPanel getTitlePanel(String title, String desc) {
		// Default gaps for tabs using the two-argument form; a tab can call the full form directly
		// with other gaps.
		int titleLabelLeftGap = 8;
		int titleLabelTopGap = 15;
		int boxLeftGap = 200;
		int boxRightGap = 45;
	
	  	return getTitlePanel(title, desc, titleLabelLeftGap, titleLabelTopGap, boxLeftGap, boxRightGap, null, null);
	}
	
	private int getMaxNameWidth() {
		// Evaluates to 250, so name labels are 250 by 21 pixels.
		int maxname = Math.max(230, 250);
		return maxname;
	}
	

	protected Dimension getNameLabelDimension() {
		// Built on first use and cached, so every label sized through this method on one tab
		// shares a single Dimension instance.
		if (nameLabelDim == null){
			nameLabelDim = new Dimension(getMaxNameWidth(), 21);
		}
		return nameLabelDim;
	}

	protected Dimension getFieldDimension() {
		if (fieldDim == null){
			// Twenty pixels wider than the standard dialog field, with the same height.
			fieldDim =  new Dimension(XIVLayout.dialogField.width + 20, XIVLayout.dialogField.height);
		}
		return fieldDim;
	}
	
	@Override
	public final ValidityCheckResult checkValidityForConfirmButton() {
		return checkValidityForConfirmButton(false);
	}
	
	public ValidityCheckResult checkValidityForConfirmButton(boolean ignorePasswordFields) {
		return null;
	}
}
