/*
 * An abstract wizard step panel with a check box and label row on top and a content panel below,
 * which the subclass supplies. Toggling the check box enables or greys out the content panel's
 * children. Subclasses provide the label text, the content panel and the updateWizardState hook,
 * and may override clearPanelData. A subclass must call initialize to build the panel. Listeners
 * run updateState on every click and on the first focus gain, so the content matches the box's
 * initial selection.
 */
package com.obtaren.common.XIVComponents.Wizard;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.util.StorageUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class XIVWizardYesNoStep extends JPanel {

	private static final long serialVersionUID = 12L;
	private JPanel jPanelYesNo = null;
	private JLabel jLabelYesNo = null;
	protected JCheckBox jCheckBoxYesNo = null;

	/**
	 * Cleared on first focus so that the initial sync in focusGained runs only once.
	 */
	private boolean firstTimeFocused = true;

	protected void initialize() {

		this.setSize(418, 184);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setOpaque(false);
		this.setBackground(XIVImages.transparentBG);
		// Building this row also creates jLabelYesNo, which updateState uses, so initialize must
		// run before any toggle.
		this.add(getJPanelYesNo(), null);
		this.add(getYesNoContent(), null);

	}

	private JPanel getJPanelYesNo() {
		if (jPanelYesNo == null) {
			jPanelYesNo = new JPanel();
			jPanelYesNo.setLayout(new BoxLayout(jPanelYesNo, BoxLayout.X_AXIS));
			XIVLayout.setComponentSize(jPanelYesNo, XIVLayout.wizardSmallFieldRowD);
			jPanelYesNo.setOpaque(false);
			jPanelYesNo.setBackground(XIVImages.transparentBG);
			jPanelYesNo.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			// getYesNoString is read once here, so a subclass must be able to return its text by
			// the time initialize runs.
			jLabelYesNo = StorageUtil.getLabel(getYesNoString(), XIVLayout.wizardYesNoTextD);
			jPanelYesNo.add(getJCheckBoxYesNo(), null);
			jPanelYesNo.add(Box.createRigidArea(XIVLayout.wizardSmallFieldHGapD), null);
			jPanelYesNo.add(jLabelYesNo, null);
		}
		return jPanelYesNo;
	}

	/**
	 * Runs in this order: the subclass hook, then enabling or disabling the content, then clearing
	 * data, then recolouring the label to match the selection.
	 */
	private void updateState(boolean makeEnable) {
		updateWizardState();
		// getYesNoContent is called again here, so it must return the same panel instance that
		// initialize added, or a panel that is not shown would be toggled.
		JPanel contentPanel = getYesNoContent();
		for (int i = 0; i < contentPanel.getComponentCount(); i++) {
			// Only direct children change, because Swing's setEnabled on a container does not
			// reach nested components.
			contentPanel.getComponent(i).setEnabled(makeEnable);
			if (!(contentPanel.getComponent(i) instanceof JLabel)) {
				contentPanel.getComponent(i).setBackground(makeEnable ? Color.WHITE : XIVImages.wizardDisableBG);
			}
		}
		// Clears data on every toggle, both when enabling and when disabling.
		clearPanelData();
		jLabelYesNo.setForeground(jCheckBoxYesNo.isSelected() ? XIVImages.tableTitle : Color.BLACK);
		// Requires this panel to sit at least four containers deep; otherwise a null parent
		// throws.
		this.getParent().getParent().getParent().getParent().repaint();

	}

	public JCheckBox getJCheckBoxYesNo() {
		if (jCheckBoxYesNo == null) {
			jCheckBoxYesNo = new JCheckBox();
			jCheckBoxYesNo.setOpaque(false);
			XIVLayout.setComponentSize(jCheckBoxYesNo, XIVLayout.wizardSmallField);
			jCheckBoxYesNo.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {

				}

				@Override
				public void focusGained(FocusEvent e) {
					if (firstTimeFocused) {
						firstTimeFocused = false;
						updateState(jCheckBoxYesNo.isSelected());
					}
				}
			});
			jCheckBoxYesNo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateState(jCheckBoxYesNo.isSelected());
				}
			});
		}
		return jCheckBoxYesNo;
	}

	public boolean isUseCheckBoxTrue() {
		// Valid only after initialize has created the check box.
		return jCheckBoxYesNo.isSelected();
	}

	protected void clearPanelData() {
	}

	protected abstract String getYesNoString();

	protected abstract JPanel getYesNoContent();

	protected abstract void updateWizardState();

}
