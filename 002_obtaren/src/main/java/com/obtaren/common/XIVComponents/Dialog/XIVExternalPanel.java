/*
 * An abstract base for panels shown in XIVExternalFrame. initialize builds a nested BorderLayout
 * frame around the subclass's parts: a spacer strip on top, side strips of gap width, the subclass
 * content with a spacer beneath it, and the button bar at the bottom at footer height. The
 * constructor does not call initialize, so a subclass must call it once its own state is ready,
 * because building the layout calls the abstract getters. paintComponent draws a stretched
 * background image and a footer image behind the children. The two focus listeners let subclasses
 * select or deselect the default button as focus moves.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.XIVComponents.Button.ButtonsFocusManager;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.util.StorageUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public abstract class XIVExternalPanel extends JPanel {

	private static final long serialVersionUID = 12L;

	/*
	 * Panel and components
	 */
	private JPanel jPanelAll = null;
	private JPanel jPanelAllN = null;
	private JPanel jPanelAllW = null;
	private JPanel jPanelAllE = null;
	private JPanel jPanelAllC = null;
	private JPanel jPanelAllCS = null;
	private JPanel jPanelBelowData = null;

	protected XIVButton defaultButton = null;
	protected ButtonsFocusManager bfm = new ButtonsFocusManager();

	/**
	 * Attach to components whose focus should leave the default button selected;
	 * defaultButtonSelectionCleaner below does the reverse. Both do nothing while defaultButton is
	 * null.
	 */
	protected FocusListener defaultButtonSelectionKeeper = new FocusAdapter() {

		public void focusGained(FocusEvent e) {
			if (defaultButton != null) {
				defaultButton.setSelected(true);
			}
		}
	};

	protected FocusListener defaultButtonSelectionCleaner = new FocusAdapter() {

		public void focusGained(FocusEvent e) {
			if (defaultButton != null) {
				defaultButton.setSelected(false);
			}
		}
	};

	/**
	 * Cleared only after focus is actually requested. If getFirstFocusedComponent returns null,
	 * the flag stays true and the next componentShown tries again.
	 */
	private boolean firstTimeActivated = true;

	private int dialogDataWidth;
	private int dialogDataHeight;
	private int dialogHGap;
	private int dialogVGap;

	protected JPanel jPanelAllCC = null;
	protected ButtonsBar jPanelButtons = null;

	public XIVExternalPanel(int dialogDataInternalWidth, int dialogDataInternalHeight) {
		super();
		dialogDataWidth = dialogDataInternalWidth;
		dialogDataHeight = dialogDataInternalHeight;
		// Both gaps are fixed at 30 px. They set the thickness of the top strip and the two side
		// strips built below.
		this.dialogHGap = 30;
		this.dialogVGap = 30;

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				if (firstTimeActivated && getFirstFocusedComponent() != null) {
					getFirstFocusedComponent().requestFocus();
					firstTimeActivated = false;
				}
			}
		});
	}

	/**
	 * Call at most once, after the subclass can answer getJPanelAllCC and getJPanelButtons. The
	 * lazy getters build the tree on the first call only.
	 */
	protected void initialize() {
		this.setLayout(new BorderLayout());
		this.setOpaque(false);
		this.add(getJPanelAll());
	}

	/**
	 * Focus moves to the component, and a text component also has all its text selected, so the
	 * user can type over the bad value.
	 */
	protected void markInvalidField(JComponent component) {
		component.requestFocus();
		if (component instanceof JTextComponent) {
			((JTextComponent) component).selectAll();
		}
	}

	public FlowLayout getContentLayout() {
		return StorageUtil.getFlowLayout(8);
	}

	/*
	 * COMPONENTS GETTERS
	 */
	private JPanel getJPanelAll() {
		if (jPanelAll == null) {
			jPanelAll = new JPanel(new BorderLayout());
			jPanelAll.setOpaque(false);
			JPanel jPanelTemp = new JPanel(new BorderLayout());
			jPanelTemp.setOpaque(false);
			jPanelTemp.add(getJPanelAllN(), BorderLayout.NORTH);
			jPanelTemp.add(getJPanelAllC());
			jPanelTemp.add(getJPanelBelowData(), BorderLayout.SOUTH);
			jPanelTemp.add(getJPanelAllW(), BorderLayout.WEST);
			jPanelTemp.add(getJPanelAllE(), BorderLayout.EAST);
			jPanelAll.add(jPanelTemp, BorderLayout.CENTER);
		}
		return jPanelAll;
	}

	private JPanel getJPanelAllN() {
		if (jPanelAllN == null) {
			jPanelAllN = new JPanel();
			jPanelAllN.setOpaque(false);
			XIVLayout.setComponentSize(jPanelAllN, new Dimension(dialogDataWidth, dialogVGap));
		}
		return jPanelAllN;
	}

	private JPanel getJPanelAllE() {
		if (jPanelAllE == null) {
			jPanelAllE = new JPanel();
			jPanelAllE.setOpaque(false);
			XIVLayout.setComponentSize(jPanelAllE, new Dimension(dialogHGap, dialogDataHeight));
		}
		return jPanelAllE;
	}

	private JPanel getJPanelAllW() {
		if (jPanelAllW == null) {
			jPanelAllW = new JPanel();
			jPanelAllW.setOpaque(false);
			XIVLayout.setComponentSize(jPanelAllW, new Dimension(dialogHGap, dialogDataHeight));
		}
		return jPanelAllW;
	}

	private JPanel getJPanelAllC() {
		if (jPanelAllC == null) {
			jPanelAllC = new JPanel(new BorderLayout());
			jPanelAllC.setOpaque(false);
			jPanelAllC.add(getJPanelAllCC(), BorderLayout.CENTER);
			jPanelAllC.add(getJPanelAllCS(), BorderLayout.SOUTH);
		}
		return jPanelAllC;
	}

	private JPanel getJPanelAllCS() {
		if (jPanelAllCS == null) {
			jPanelAllCS = new JPanel();
			jPanelAllCS.setOpaque(false);
			// The strip below the content is dialogVGap - 5, which is 25 px with the fixed gap of
			// 30.
			XIVLayout.setComponentSize(jPanelAllCS, new Dimension(dialogDataWidth, dialogVGap - 5));
		}
		return jPanelAllCS;
	}

	private JPanel getJPanelBelowData() {
		if (jPanelBelowData == null) {
			jPanelBelowData = new JPanel();
			jPanelBelowData.setLayout(new GridBagLayout());
			jPanelBelowData.setOpaque(false);
			jPanelBelowData.add(getJPanelButtons());
			// The row is as tall as the footer image, so the button bar sits over the footer that
			// paintComponent draws.
			XIVLayout.setComponentSize(jPanelBelowData, new Dimension(dialogDataWidth,
					XIVImages.ExPanelFotterM.getHeight(null)));
		}
		return jPanelBelowData;
	}

	protected abstract JPanel getJPanelAllCC();

	protected abstract ButtonsBar getJPanelButtons();

	/**
	 * The new button is marked selected before it is stored; the earlier default button's
	 * selection is not changed here.
	 */
	protected void setDefaultButton(XIVButton newDefaultButton) {
		newDefaultButton.setSelected(true);
		this.defaultButton = newDefaultButton;
	}

	/**
	 * An empty hook that a subclass may override.
	 */
	protected void performAction(int keycode) {
	};

	protected abstract JComponent getFirstFocusedComponent();

	protected abstract void doClose();

	@Override
	protected void paintComponent(Graphics g) {

		// Example: a panel 400 px high with a 50 px footer gets the background stretched over rows
		// 0 to 350 and the footer over 350 to 400.
		int footerHeight = XIVImages.ExPanelFotterM.getHeight(null);

		g.drawImage(XIVImages.xDialogMM, 0, 0, getWidth(), getHeight()
			- footerHeight, null);
		g.drawImage(XIVImages.ExPanelFotterM, 0, getHeight() - footerHeight, getWidth(),
				footerHeight, null);
		// Runs after the images are drawn. Since initialize makes the panel non-opaque, this call
		// does not paint over them with a background fill.
		super.paintComponent(g);
	}
}
