package com.obtaren.dialogs.server;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.ButtonsFocusManager;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPane;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class ResizableTabbedOptionsDialog<T> extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;

	/**
	 * This dialog has the update and "Cancel" buttons at the bottom of the
	 * form. These buttons are held by this ButtonsBar.
	 */
	protected ButtonsBar jPanelButtons = null;

	/**
	 * This one holds "Close" button (used when the selected tab does not need
	 * an update button).
	 */
	private ButtonsBar jPanelButtonsCloseOnly = null;

	/**
	 * This is the update button
	 */
	private JButton jButtonUpdate = null;

	/**
	 * This is the "Cancel" button
	 */
	private JButton jButtonCancel = null;

	/**
	 * This is the "Close" button
	 */
	private JButton jButtonClose = null;

	protected JButton jButtonOK = null;

	/**
	 * Computed once, after the superclass constructor returns and before initialInit, as the
	 * widest of the four captions, so every dialog button gets the same width. A subclass override
	 * of getUpdateButtonText runs here, before that subclass's own fields are initialized.
	 */
	protected int buttonWidth = XIVDialogButton.getMaxWidth(this,
			getUpdateButtonText(), Constants.CANCEL_BUTTON,
			Constants.CLOSE_BUTTON, Constants.OK_BUTTON);

	/**
	 * A JPanel which holds the buttons bar at the bottom of the form. The
	 * shown ButtonsBar is swapped inside it depending on the selected tab.
	 */
	private JPanel buttonsWrapper = null;

	/**
	 * Any changes in a dialog are reflected in this dialog params object. If
	 * <code>dialogParams</code> is <b>null</b> the tab panels are obtained
	 * without it.
	 */
	protected T dialogParams = null;

	protected XIVTabbedPane tabPane;
	private Image resizeImage = XIVPreloadImages.SelectorResizeOver;
	private Rectangle resizeRect = null;
	// resizeDragging - indicates in serving of resizing of dialog by dragging
	// mouse
	private boolean resizeDragging = false;

	protected KeyAdapter keyAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			handleHotKeys(e.getKeyCode());
		}
	};

	/**
	 * The Close button and the input panels are left as they are.
	 */
	protected void setDisabledMode() {
		getJButtonCancel().setEnabled(false);
		getJButtonCreate().setEnabled(false);
		tabPane.setEnabled(false);
	}

	protected void setEnabledMode() {
		getJButtonCancel().setEnabled(true);
		getJButtonCreate().setEnabled(true);
		tabPane.setEnabled(true);
	}

	@Override
	protected int getMaxNameWidth() {
		return 0; // not used
	}
	@Override
	protected int getMaxInternalWidth() {
		return 700;

	}
	@Override
	protected JPanel getJPanelAllCC() {
		// not used
		return null;
	}
	/**
	 * Dialog Constructor
	 * 
	 * @param title
	 *            Dialog's title
	 * @param rows
	 *            Number of internal panel's rows
	 * @param dialogParams
	 *            Any changes in a dialog are reflected in this dialog params
	 *            object. May be null.
	 */
	public ResizableTabbedOptionsDialog(String title, int rows, T dialogParams) {
		super(title, rows);
		this.dialogParams = dialogParams;
		// Runs before initialize so that anything it reads or sets up is available when
		// getTabPanels builds the tabs.
		initialInit(dialogParams);
		initialize();

		// During initialize the wrapper is still null while tabs are added, so this is the first
		// call that actually installs a button bar.
		updateButtonsPanel();

		// The size after layout becomes the floor; resizeComplete never shrinks the dialog below
		// it.
		setMinimumSize(getSize());
		setResizable(true);
	}

	/**
	 * This method is called before any UI components are build. In case some
	 * processing needs to be done before they build ( like reading
	 * configuration or settings ) override this method
	 * 
	 * @param dialogParams
	 */
	protected void initialInit(T dialogParams) {
	}

	/**
	 * Dialog Constructor
	 * 
	 * @param title
	 *            Dialog's title
	 * @param rows
	 *            Number of internal panel's rows
	 */
	public ResizableTabbedOptionsDialog(String title, int rows) {
		this(title, rows, null);
	}

	/**
	 * Builds the tabbed pane and the buttons area and sets them as the
	 * dialog's content pane
	 */
	private void initialize() {
		tabPane = new XIVTabbedPane() {
			private static final long serialVersionUID = 12L;

			@Override
			public void setSelectedIndex(int index) {
				// While the first tab is being added the selection is still -1, so no
				// unsaved-changes prompt or deactivation happens then.
				int currentSelectedTab = getSelectedIndex();
				if (currentSelectedTab >= 0 && currentSelectedTab != index) {
					// Tab panels are looked up again by position on every call, so getTabPanels
					// must return the same panels in the same order each time.
					TabPanels currentTab = getAllTabPanels(dialogParams)[currentSelectedTab];
					// if the current tab has unsaved changes, ask whether to
					// undo them; otherwise do not allow the tab change
					if (currentTab.getTabPanel().isDataChanged()) {
						if (!MessageDialogs.confirmMessage(
								XIVProperties.getInstance().getMessageProperty(
										"TAB_HAS_CHANGES"),
								BundleManager.getInstance().getMessage(
										Resource.titles,
										"TITLE_TAB_HAS_CHANGES"),
								new String[] { Constants.UNDO_CHANGES })) {
							// The user declined to undo the changes, so the selection, hooks and
							// button bar all stay as they were.
							return;
						}
						// Discards the unsaved edits before leaving the tab.
						currentTab.getTabPanel().initState();
					}
				}
				// in some cases we need to do additional actions - override
				// this method if needed. It is called before invoking the
				// super method which is changing the current tab
				doAdditionalActionsBeforeNewTabSelected(
						ResizableTabbedOptionsDialog.this, index);
				super.setSelectedIndex(index);
				updateButtonsPanel();
				doAdditionalActionsAfterTabSelected(ResizableTabbedOptionsDialog.this);
			}
		};
		tabPane.setFocusable(false);
		tabPane.setOpaque(false);
		TabPanels[] tabs = getAllTabPanels(dialogParams);
		// Validation listeners from any earlier build of the UI are removed before new input
		// components are wired.
		removeAllValidationListeners();
		for (int i = 0; i < tabs.length; i++) {
			String title = tabs[i].getTitle();
			TabPanel tabPanel = null;
			// actual panel
			tabPanel = tabs[i].getTabPanel();
			// Each panel starts in its initial state before it is shown.
			tabPanel.initState();
			tabPanel.setKeyListener(keyAdapter);
			JPanel wrapTabPanel = new JPanel(new BorderLayout());
			wrapTabPanel.setOpaque(false);
			wrapTabPanel.add(tabPanel);
			XIVLayout.setComponentSize(wrapTabPanel,
					wrapTabPanel.getMinimumSize());
			tabPane.addTab(title, wrapTabPanel);
			Pair<String, Color> extraTextAndColorToShow = tabs[i]
					.getExtraTextAndColorToShow();
			// Extra tab text is shown only when the text is non-empty; the color is ignored
			// otherwise.
			if (extraTextAndColorToShow != null
					&& !Util.isEmpty(extraTextAndColorToShow.left)) {
				tabPane.setExtraTextColor(extraTextAndColorToShow.right);
				tabPane.setExtraTextToShow(extraTextAndColorToShow.left,
						i);
			}
		}
		JPanel center = new JPanel(new BorderLayout());
		center.setOpaque(false);
		center.add(tabPane);
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setOpaque(false);
		contentPane.add(center, BorderLayout.CENTER);
		JPanel panelButtons = getJPanelButtons();
		buttonsWrapper = new JPanel(new GridBagLayout());
		buttonsWrapper.add(panelButtons);
		buttonsWrapper.setOpaque(false);
		// The bar's height follows the bottom frame image; the width is the dialog width at build
		// time.
		XIVLayout.setComponentSize(buttonsWrapper, new Dimension(getWidth(),
				XIVPreloadImages.IFrameBL.getHeight(null)));
		contentPane.add(buttonsWrapper, BorderLayout.SOUTH);
		// The resize grip is painted in the bottom-right corner, over this area, so mouse handling
		// for resizing is attached here.
		addResizeListener(buttonsWrapper);
		setContentPane(contentPane);
	}

	public void removeAllValidationListeners() {
		//before every new init of UI, remove validate listeners from previous UI
		JComponent[] inputComponents = getInputComponents();
		if (!Util.isEmpty(inputComponents)) {
			for (JComponent comp : inputComponents) {
				removeValidateListenerForInputComponent(comp);
			}
		}
	}

	/**
	 * this method is called after a tab is selected.
	 */
	protected void doAdditionalActionsAfterTabSelected(Object object) {
		getAllTabPanels(dialogParams)[tabPane.getSelectedIndex()].getTabPanel()
				.setActivated(object);
	}

	/**
	 * this method is called before a tab is selected; the current tab is
	 * deactivated only when switching to another tab (when current tab's id
	 * <> switchingToTabID)
	 */
	protected void doAdditionalActionsBeforeNewTabSelected(Object object,
			int switchingToTabID) {
		int currentID = tabPane.getSelectedIndex();
		// Reselecting the current tab does not deactivate it.
		if (switchingToTabID == currentID) {
			return;
		}
		if (currentID >= 0 && currentID < getAllTabPanels(dialogParams).length) {
			getAllTabPanels(dialogParams)[currentID].getTabPanel()
					.setDeactivated(object);
		}
	}

	/**
	 * 
	 * @return The tab panels between which we'll move the content of the
	 *         dialog.
	 */
	private TabPanels[] getAllTabPanels(T object) {
		// only dialogParams is passed here
		if (object == null) {
			// With null dialogParams the no-argument getTabPanels is used and getTabPanels(T) is
			// never called.
			return getTabPanels();
		}
		return getTabPanels(object);
	}

	/**
	 * 
	 * @return An array of TabPanels which are properly registered
	 */
	protected TabPanels[] getTabPanels(T object) {
		return getTabPanels();
	}

	/**
	 * This method is a forced method to all dialogs which allows them to be
	 * tabbed
	 * 
	 * @return
	 */
	protected abstract TabPanels[] getTabPanels();

	/**
	 * @return ButtonsBar
	 */
	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2, getButtonWidth());
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private ButtonsBar getJPanelButtonsCloseOnly() {
		if (jPanelButtonsCloseOnly == null) {
			jPanelButtonsCloseOnly = new ButtonsBar(1);
			jPanelButtonsCloseOnly.addButton(getJButtonClose());
		}
		return jPanelButtonsCloseOnly;
	}

	/**
	 * Shows the buttons bar matching the selected tab
	 */
	private void updateButtonsPanel() {
		// Also called from setSelectedIndex during tab creation, before the wrapper exists.
		if (buttonsWrapper != null) {
			buttonsWrapper.removeAll();
			boolean updateNeeded = getAllTabPanels(dialogParams)[tabPane
					.getSelectedIndex()].isUpdateButtonNeeded();
			if (!updateNeeded) {
				buttonsWrapper.add(getJPanelButtonsCloseOnly());
			} else {
				buttonsWrapper.add(getJPanelButtons());
			}
			buttonsWrapper.revalidate();
			repaint();
		}
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	protected JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, getButtonWidth());
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(new ButtonFocusHandler(
					jButtonCancel));
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	/**
	 * Button width defined in order to all buttons to have constant width
	 * 
	 * @return
	 */
	protected int getButtonWidth() {
		return buttonWidth;
	}

	/**
	 * This method initializes jButtonClose that replaces the update and cancel
	 * buttons when the selected tab does not need an update button
	 * 
	 * @return javax.swing.JButton
	 */
	protected JButton getJButtonClose() {
		if (jButtonClose == null) {
			jButtonClose = new XIVDialogButton(bfm, getButtonWidth());
			jButtonClose.setText(Constants.CLOSE_BUTTON);
			jButtonClose.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonClose.addFocusListener(new ButtonFocusHandler(jButtonClose));
			jButtonClose.addKeyListener(keyAdapter);
		}
		return jButtonClose;
	}

	/**
	 * This method initializes Create button
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getJButtonCreate() {
		if (jButtonUpdate == null) {
			jButtonUpdate = new XIVDialogButton(bfm, getButtonWidth());
			jButtonUpdate.setText(getUpdateButtonText());
			jButtonUpdate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Nothing is applied unless checkValidity passes; false marks this update as
					// coming from the button rather than a hot key.
					if (checkValidity()) {
						doUpdate(false);
					}
				}
			});
			handleUpdateButtonInDemoMode();
			jButtonUpdate.addFocusListener(new ButtonFocusHandler(
					jButtonUpdate));
			jButtonUpdate.addKeyListener(keyAdapter);
		}
		return jButtonUpdate;
	}

	protected void handleUpdateButtonInDemoMode() {
		if (XIVPortal.isDemoMode()) {
			// Applied only when the button is first created.
			jButtonUpdate.setEnabled(false);
			jButtonUpdate.setToolTipText(ActionsTooltips.getInstance()
					.getTooltip(ActionReasons.ReasonIDs.DEMO_MODE));
		}
	}

	protected String getUpdateButtonText() {
		return Constants.APPLY_BUTTON;
	}

	protected boolean checkValidity() {
		TabPanels[] tabs = getAllTabPanels(dialogParams);
		for (int i = 0; i < tabs.length; i++) {
			TabPanel tabPanel = tabs[i].getTabPanel();
			// Only tabs with changes are validated. The loop stops at the first invalid one,
			// leaving later tabs unchecked.
			if (tabPanel.isDataChanged() && !tabPanel.isValidData()) {
				// Jumps using the tab's own index rather than the loop position, through the
				// overridden setSelectedIndex.
				tabPane.setSelectedIndex(tabs[i].getIndex());
				return false;
			}
		}
		return true;
	}

	/**
	 * Any functionality for creating / updating object should be placed in this
	 * method
	 */
	protected abstract void doUpdate(boolean fromHotKey);

	/**
	 * Handles the pressed event for {@link KeyEvent#VK_ENTER VK_ENTER} and
	 * {@link KeyEvent#VK_ESCAPE VK_ESCAPE} keys
	 */
	protected void handleHotKeys(int key) {
		if (key == KeyEvent.VK_ENTER) {
			// Enter applies only when the Apply button is in its selected state. Otherwise it
			// closes when Cancel or Close is selected, and does nothing when neither is.
			if (getJButtonCreate().isSelected()) {
				if (checkValidity()) {
					doUpdate(true);
				}
			} else if (shouldCloseOnEnter()) {
				doClose();
			}
		} else if (key == KeyEvent.VK_ESCAPE) {
			// Escape always closes, whatever button is focused.
			doClose();
		}

	}

	protected boolean shouldCloseOnEnter() {
		return getJButtonCancel().isSelected()
				|| getJButtonClose().isSelected();
	}

	public void selectAllRows() {
	}

	/**
	 * Overriden here for painting the resize indication of the dialog
	 *
	 * @param g
	 *            Graphics context
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (isResizable()) {
			int resizeImageWidth = resizeImage.getWidth(null);
			int resizeImageHeight = resizeImage.getHeight(null);
			// The grip sits 7 px in from the bottom-right corner. For an 800x600 dialog and a
			// 16x16 image it is at (777, 577). It is recomputed on every paint, and it is null
			// when the dialog is not resizable, so hit tests then fail.
			resizeRect = new Rectangle(getWidth() - resizeImageWidth - 7, getHeight()
					- resizeImageHeight - 7, resizeImageWidth, resizeImageHeight);
			g.drawImage(resizeImage, resizeRect.x, resizeRect.y, this);
		} else {
			resizeRect = null;
		}
	}

	/**
	 * Adds the mouse listeners for the dialog's resize ability
	 *
	 * @param resizePanel
	 *            Panel to add listener to
	 * @return Same resize panel with added listener
	 */
	private JPanel addResizeListener(JPanel resizePanel) {
		resizePanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Any release ends the drag and applies the last movement.
				resizeDragging = false;
				resizeComplete(e, false);
				originalX = 0;
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (!isOnResizeImage(e)) {
					return;
				}
				resizeDragging = true;
				resizeStarted(e);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// While dragging, leaving the panel keeps the resize cursor.
				if (resizeDragging) {
					return;
				}
				setCursor(XIVPreloadImages.DefaultCursor);
				resizeImage = XIVPreloadImages.SelectorResize;
				repaint();
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				if (!isOnResizeImage(e)) {
					return;
				}
				setCursor(XIVPreloadImages.ResizeCursor2);
				resizeImage = XIVPreloadImages.SelectorResizeOver;
				repaint();
			}
		});
		resizePanel.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				if (resizeDragging) {
					return;
				}
				if (!isOnResizeImage(e)) {
					setCursor(XIVPreloadImages.DefaultCursor);
					resizeImage = XIVPreloadImages.SelectorResize;
				} else {
					setCursor(XIVPreloadImages.ResizeCursor2);
					resizeImage = XIVPreloadImages.SelectorResizeOver;
				}
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// Marked as dragging even when the press missed the grip. Resizing itself happens
				// only while the resize cursor shows, and that is set by hovering over the grip.
				resizeDragging = true;
				if (getCursor().getType() == XIVPreloadImages.ResizeCursor2.getType()) {
					resizeComplete(e, true);
				}
			}
		});
		return resizePanel;
	}

	/**
	 * Checks whether the mouse is over the resize indication
	 *
	 * @param e
	 *            MouseEvent instance
	 */
	private boolean isOnResizeImage(MouseEvent e) {
		// Mouse events come in the wrapper's coordinates, but resizeRect is in the dialog's
		// coordinates.
		Point convertPoint = SwingUtilities.convertPoint(buttonsWrapper,
				e.getPoint(), this);
		if (resizeRect != null && resizeRect.contains(convertPoint)) {
			return true;
		}
		return false;
	}

	/**
	 * Screen coordinates of the drag anchor. A zero X means no resize has started.
	 */
	private int originalX = 0;
	private int originalY = 0;

	/**
	 * Remembers the screen location where the resize started
	 */
	public void resizeStarted(MouseEvent e) {
		originalX = e.getLocationOnScreen().x;
		originalY = e.getLocationOnScreen().y;
	}

	/**
	 * Resizes the dialog by the mouse movement, not below its minimum size
	 *
	 */
	public void resizeComplete(MouseEvent e, boolean inProccess) {
		// Skips resizing when resizeStarted never ran, for example on a release that did not
		// follow a press on the grip.
		if (originalX != 0) {
			int deltaX = e.getLocationOnScreen().x - originalX;
			int deltaY = e.getLocationOnScreen().y - originalY;
			Dimension minimumSize = getMinimumSize();
			// Clamped to the minimum size. Width 500, minimum 450 and deltaX -80 gives 450.
			int newWidth = Math.max(minimumSize.width, getWidth() + deltaX);
			int newHeight = Math.max(minimumSize.height, getHeight() + deltaY);
			// The anchor moves only when not clamped. With the anchor at x=1000 and the pointer at
			// 920, the width stays at the minimum until the pointer passes 1000 again; at 1010 it
			// grows by 10.
			if (newWidth > minimumSize.width) {
				originalX = e.getLocationOnScreen().x;
			}
			if (newHeight > minimumSize.height) {
				originalY = e.getLocationOnScreen().y;
			}
			setSize(newWidth, newHeight);
			if (!inProccess) {
				setCursor(XIVPreloadImages.DefaultCursor);
			}
			// Lays out the children again for the new size.
			doLayout();
		}
	}

	public ButtonsFocusManager getButtonsFocusManager() {
		return bfm;
	}
}
