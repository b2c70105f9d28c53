/*
 * Dialog that lets the user set two synchronization rates, an initial sync rate and a resync rate,
 * and sends them together as one sync_rates_set command. The constructor builds the content panel,
 * whose lazy getters create the two text fields, then seeds both fields with 1 and binds Enter.
 * Key listeners drop typed non-digit characters, and focus-loss handlers reset any field that is
 * empty or not a positive number back to 1. The Update button, or Enter while Update is selected,
 * calls doUpdate, which closes the dialog only when the command reports success.
 */
package com.obtaren.mirror;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class UpdateSyncRates extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(UpdateSyncRates.class);

	private JPanel jPanelAllCC = null;
	private JLabel jLabelInitialSyncRate = null;
	private JLabel jLabelResyncRate = null;
	private JLabel jLabelInitialSyncRateUnits = null;
	private JLabel jLabelResyncRateUnits = null;
	private JTextField jTextInitialSyncRate = null;
	private JTextField jTextResyncRate = null;
	private JButton jButtonUpdate = null;
	private JButton jButtonCancel = null;
	/**
	 * Both buttons get the width of the wider of the Cancel and Update captions, so they match in
	 * the button bar.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this,
			Constants.CANCEL_BUTTON, Constants.UPDATE_BUTTON);

	/**
	 * Shared by both buttons so that Escape closes the dialog while either button has keyboard
	 * focus; the text fields install their own Escape handling.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				doClose();
		}
	};

	public UpdateSyncRates() {
		super(Constants.MSR_TITLE, 2);
		// initialize must run here, because getFirstFocusedComponent reads the text field directly
		// and that field is only non-null once the content panel has been built.
		initialize();

	}

	private void initialize() {
		// Building the panel creates the text fields through their getters, so the setText calls
		// below act on fields that already exist.
		setContentPane(getJPanelAllCC());
		// Set default rates values = 1
		getJTextInitialSyncRate().setText("1");
		getJTextResyncRate().setText("1");
		configureHotKeys();
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return jTextInitialSyncRate;
	}

	private void configureHotKeys() {
		// Enter on the this dialog is handled as click on the default button
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};

	}

	/**
	 * Acts only on a button reported as selected: Update validates and sends the command, and
	 * Cancel closes the dialog; with neither selected, Enter does nothing.
	 */
	private void handleHotKeys(int key) {
		if (key == KeyEvent.VK_ENTER) {
			if (getJButtonUpdate().isSelected()) {
				if (checkValidity())
					doUpdate();
			} else if (getJButtonCancel().isSelected()) {
				doClose();
			}
		} else if (key == KeyEvent.VK_ESCAPE)
			doClose();
	}

	private void doUpdate() {
		// The command is built from the trimmed field values, and each key is added only when its
		// field is non-empty. For example, initial 5 and resync 3 give "sync_rates_set
		// initial_sync=5 resync=3"; an empty resync leaves "sync_rates_set initial_sync=5 " with
		// its trailing space.
		String initialSyncRate = getJTextInitialSyncRate().getText().trim();
		String resyncRate = getJTextResyncRate().getText().trim();
		log.info("Going to update synchronization rate: initial sync rate="
				+ initialSyncRate + ", resync rate=" + resyncRate);
		String fullCommand = "sync_rates_set ";
		if (!initialSyncRate.equals("")) {
			fullCommand += "initial_sync=" + initialSyncRate + " ";
		}
		if (!resyncRate.equals("")) {
			fullCommand += "resync=" + resyncRate;
		}
		// The dialog stays open when runSetCommand returns false, so the user can change the
		// values and try again.
		if (StorageFunctions.runSetCommand(this, "sync_rates_set ",
				fullCommand, false, true))
			doClose();

	}

	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);

			// The name labels share getNameLabelDimension, while the units labels get a fixed 50
			// by 20 size and three leading spaces to set them off from their field.
			jLabelInitialSyncRate = StorageUtil.getLabel(
					Constants.MSR_INIT_SYNC_RATE, getNameLabelDimension());
			jLabelResyncRate = StorageUtil.getLabel(Constants.MSR_RESYNC_RATE,
					getNameLabelDimension());
			jLabelInitialSyncRateUnits = StorageUtil.getLabel("   "
					+ Constants.MSR_SYNC_RATE_UNITS, new Dimension(50, 20));
			jLabelResyncRateUnits = StorageUtil.getLabel("   "
					+ Constants.MSR_SYNC_RATE_UNITS, new Dimension(50, 20));

			// Components are added in row order (label, field, units), first for the initial rate
			// and then for the resync rate; the layout from getContentLayout decides where each
			// one lands.
			jPanelAllCC.add(jLabelInitialSyncRate, null);
			jPanelAllCC.add(getJTextInitialSyncRate(), null);
			jPanelAllCC.add(jLabelInitialSyncRateUnits, null);

			jPanelAllCC.add(jLabelResyncRate, null);
			jPanelAllCC.add(getJTextResyncRate(), null);
			jPanelAllCC.add(jLabelResyncRateUnits, null);

		}
		return jPanelAllCC;
	}

	@Override
	protected int getMaxNameWidth() {
		// Takes the larger of the inherited minimum and the rendered width of either label with "
		// *" appended in the middle dialog font, so the longer caption fits.
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(
				XIVPreloadImages.dialogFontMiddle, Constants.MSR_INIT_SYNC_RATE
						+ " *", Constants.MSR_RESYNC_RATE + " *"));
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			// Built once; Update is added before Cancel.
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonUpdate());
			jPanelButtons.addButton(getJButtonCancel());
		}

		return jPanelButtons;
	}

	private JButton getJButtonUpdate() {
		if (jButtonUpdate == null) {
			jButtonUpdate = new XIVDialogButton(bfm, buttonWidth);
			jButtonUpdate.setText(Constants.UPDATE_BUTTON);
			setDefaultButton(jButtonUpdate);
			jButtonUpdate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Clicking Update follows the same validate-then-send path as Enter in
					// handleHotKeys.
					if (checkValidity())
						doUpdate();
				}
			});
			jButtonUpdate.addKeyListener(keyAdapter);
		}
		return jButtonUpdate;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					UpdateSyncRates.this.doClose();

				}
			});
			// Focus on Cancel runs the inherited selection cleaner, while the text fields run the
			// selection keeper when they gain focus.
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	private boolean checkValidity() {
		// Both initial Sync Rate and Resync rate values were verified by
		// keyTyped to be digits only
		return true;
	}

	/**
	 * Built once. The key filter consumes a typed character only when it is not a digit and
	 * StorageUtil.isKeyCharVisible accepts it; all other characters reach the field.
	 */
	private JTextField getJTextInitialSyncRate() {
		if (jTextInitialSyncRate == null) {
			jTextInitialSyncRate = new JTextField();
			XIVLayout.setComponentSize(jTextInitialSyncRate,
					XIVLayout.spinnerDimension);

			jTextInitialSyncRate.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					if (!(Character.isDigit(e.getKeyChar()))
							&& StorageUtil.isKeyCharVisible(e.getKeyChar()))
						e.consume();
				}

				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
						doClose();
				}
			});
			jTextInitialSyncRate.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					defaultButtonSelectionKeeper.focusGained(e);
				}

				@Override
				public void focusLost(FocusEvent e) {
					// Trimmed text that fails isValidNo, such as an empty value or 0, is replaced
					// by the default 1 when focus leaves the field.
					if (!isValidNo(jTextInitialSyncRate.getText().trim()))
						jTextInitialSyncRate.setText("1");
				}
			});
		}
		return jTextInitialSyncRate;
	}

	/**
	 * Same construction, key filter and focus rules as the initial-rate field, applied to the
	 * resync value.
	 */
	private JTextField getJTextResyncRate() {
		if (jTextResyncRate == null) {
			jTextResyncRate = new JTextField();
			XIVLayout.setComponentSize(jTextResyncRate,
					XIVLayout.spinnerDimension);
			jTextResyncRate.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					if (!(Character.isDigit(e.getKeyChar()))
							&& StorageUtil.isKeyCharVisible(e.getKeyChar()))
						e.consume();
				}

				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
						doClose();
				}
			});
			jTextResyncRate.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					defaultButtonSelectionKeeper.focusGained(e);
				}

				@Override
				public void focusLost(FocusEvent e) {
					if (!isValidNo(jTextResyncRate.getText().trim()))
						jTextResyncRate.setText("1");
				}
			});

		}
		return jTextResyncRate;
	}

	/**
	 * True only for non-empty text that StorageFunctions.isValidNumber accepts and that parses to
	 * an int above zero: "12" passes, while "0" and "" fail. The length check runs first, so an
	 * empty string never reaches the other two checks.
	 */
	private boolean isValidNo(String value) {
		return (value.length() > 0 && StorageFunctions.isValidNumber(value) && Integer
				.parseInt(value) > 0);
	}
}
