/*
 * Shows an alert icon beside a text area and one button, with zero to three dots cycling after the
 * text while the dialog is visible. Showing the dialog starts a TimeThread with this dialog as its
 * callback. Each callback, run on the Swing event thread, advances the dots, redraws the text and
 * starts a fresh TimeThread; hiding the dialog interrupts the current thread, which ends the
 * chain. The button, Esc and the frame close box all reach doClose, which returns to frame 0,
 * closes all dialogs and hides this one. Subclasses change the text, button label, icon and
 * pre-close action through the protected hooks.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.util.Thread.CallBackTimeInterface;
import com.obtaren.common.util.Thread.TimeThread;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.manager.MishmashManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class ReconnectingDialog extends XIVDialogFrame implements CallBackTimeInterface {

	private static final long serialVersionUID = 12L;

	/**
	 * the icon on the left
	 **/
	private JPanel jPanelIcon = null;

	/**
	 * Ok Button
	 */
	protected JButton jButton;

	/**
	 * Cycles "." to ".." to "..." to "" on each tick, starting with one dot.
	 */
	private String currentDots = ".";

	private TimeThread progressThread;
	/**
	 * Passed as the first TimeThread argument each time the dot thread is started.
	 */
	private int updateTime = 400;
	protected ButtonsBar buttonsBar = null;

	/**
	 * Esc closes through the same path as the close box, which skips
	 * doAdditionalActionsBeforeDoClose.
	 */
	protected KeyAdapter defaultEscCloseKeyAdapter = new KeyAdapter() {
		@Override
		public void keyReleased(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doCloseWithoutButtonPress();
			}
		}
	};

	/**
	 * the default constructor.
	 */
	public ReconnectingDialog() {
		super(Constants.RECONNECT_DIALOG_TITLE, 400, 4, 0, new SystemState[0]);
		initDialog();
	}

	/**
	 * Constructor with title
	 *
	 * @param title
	 * @param width
	 * @param rows
	 */
	public ReconnectingDialog(String title, int width, int rows) {
		super(title, width, rows, 0, new SystemState[0]);
		initDialog();
	}

	private void initDialog() {
		// Building the content pane also sets the initial text.
		this.setContentPane(getJPanelAllCC());
		this.addInternalFrameListener(new InternalFrameAdapter() {

			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				doCloseWithoutButtonPress();
				super.internalFrameClosing(e);
			}

		});
	}

	protected void doCloseWithoutButtonPress() {
		this.doClose();

	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		// Built once, holds only the main button, and is sized to the dialog's width at that
		// moment.
		if (buttonsBar == null) {
			buttonsBar = new ButtonsBar(1);
			XIVLayout.setComponentSize(buttonsBar, new Dimension(this.getWidth(), XIVLayout.buttonsBGSideHeight));
			buttonsBar.addButton(getJButton());
		}
		return buttonsBar;
	}

	/**
	 * the data panel of the dialog
	 *
	 * @return
	 */
	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(new BorderLayout());
			jPanelAllCC.setOpaque(false);
			jPanelAllCC.add(getJIconPanel(), BorderLayout.WEST);
			jPanelAllCC.add(getJPanelData(), BorderLayout.CENTER);
		}
		return jPanelAllCC;
	}

	/**
	 * Returns the maximum length of all fields for formatting
	 *
	 * @return
	 */
	@Override
	protected int getMaxFieldWidth() {
		return 0;
	}

	/**
	 * Returns the maximum field name length of all field names for formatting
	 *
	 * @return
	 */
	@Override
	protected int getMaxNameWidth() {
		return 0;
	}

	/**
	 * the data panel
	 *
	 * @return
	 */
	private JPanel getJPanelData() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(getTextComponent(), BorderLayout.CENTER);
		// Setting the text here means it is shown before the first tick.
		setTextForTextComponent();
		return panel;
	}

	/**
	 * Initiates the text component for the dialog.
	 *
	 * @return
	 */
	protected JComponent getTextComponent() {
		// Overrides must return a JTextArea, because setTextForTextComponent casts to it.
		return getDefaultJTextArea();
	}

	private Component getJIconPanel() {
		if (jPanelIcon == null) {
			jPanelIcon = new JPanel(new BorderLayout()) {
				private static final long serialVersionUID = 12L;

				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					// Drawn right-aligned: x is the panel width minus the alert icon width, and y
					// centres the image vertically.
					ImageIcon imageIcon = XIVImages.alertIcons[getAlertIcon()];
					g.drawImage(imageIcon.getImage(), getWidth() - XIVLayout.alertIconD.width,
							ViewUtils.getVerticalYForImageCenter(getHeight(), imageIcon.getImage()), null);
				}

			};
			jPanelIcon.setOpaque(false);
			XIVMachineLayout.setComponentHeightFitSize(jPanelIcon, XIVLayout.alertIconD.width + 28);
		}
		return (jPanelIcon);
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return getJButton();
	}

	protected JButton getJButton() {
		if (jButton == null) {
			// The width is computed from the label, so the button also fits labels supplied by
			// subclasses.
			String buttonText = getButtonText();
			int buttonWidth = XIVDialogButton.getMaxWidth(this, getButtonText());
			jButton = new XIVDialogButton(bfm, buttonWidth);
			jButton.setText(buttonText);
			jButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only a button press runs this hook; Esc and the close box call doClose
					// directly.
					doAdditionalActionsBeforeDoClose();
					doClose();

				}

			});
			jButton.addFocusListener(defaultButtonSelectionCleaner);
		}
		return (jButton);
	}

	protected void doAdditionalActionsBeforeDoClose() {
	}

	protected String getButtonText() {
		return Constants.SYSTEM_RECONNECT_BUTTON_TEXT;
	}

	/**
	 *
	 * @return the basic text of the dialog
	 */
	protected String getReconnectDialogText() {
		return XIVState.isDirectMode() ? Constants.SYSTEM_RECONNECT_DIALOG_TEXT
				: Constants.SYSTEM_RECONNECT_DIALOG_TEXT_SERVER_MODE;
	}

	@Override
	public void callBackAfterTimeout(int timePassed) {
		// Returning here without starting a new thread ends the chain once the dialog is hidden.
		if (!isVisible()) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				if (progressThread != null) {
					progressThread = null;
				}

				// From "..." the append gives "...." of length 4, which resets to an empty string.
				currentDots += ".";
				if (currentDots.length() > 3) {
					currentDots = "";
				}
				setTextForTextComponent();

				progressThread = new TimeThread(updateTime, -1, ReconnectingDialog.this);
				progressThread.start();
			}
		});

	}

	/**
	 * set the right text that contains the animated dots
	 */
	protected void setTextForTextComponent() {
		((JTextArea) getTextComponent()).setText(getReconnectDialogText()
				+ (MishmashManager.getInstance().isServerCantCheckCompatibility() ? "" : currentDots));
	}

	@Override
	public void setVisible(boolean b) {

		// Stopping any running thread first keeps a second show from running two chains at once.
		if (progressThread != null) {
			progressThread.interrupt();
			progressThread = null;
		}

		if (b) {
			progressThread = new TimeThread(updateTime, -1, this);
			progressThread.start();
		}

		super.setVisible(b);
	}

	@Override
	protected void doClose() {
		// Hiding this dialog last also stops the dot thread through setVisible.
		XIVPortal.switchToFrame(0);
		// Close all dialogs
		LayersManager.getInstance().closeAllDialogs(false, null);
		this.setVisible(false);
	}

	@Override
	public Font getFont() {

		return this.getDefaultJTextArea().getFont();
	}

	protected int getAlertIcon() {
		// Index into XIVImages.alertIcons used by the icon panel.
		return 0;
	}

}
