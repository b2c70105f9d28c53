/*
 * Presents a dialog for choosing between direct mode and a server address, and applies the choice
 * while the user waits for the connection result. The OK button, the Enter key and the Cancel
 * button all lead to doUpdate or doClose. doUpdate may lock the dialog, pump GUI events until the
 * connection attempt settles, and then either close or show an error line and unlock. The panel's
 * state is stored whenever the dialog opens. doClose puts that state back and switches the server
 * mode when the dialog is closed while not connected, with no certificate error and not in direct
 * mode.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.manager.MishmashManager;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVCondition;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;

public class ConfigureServerAddress extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(ConfigureServerAddress.class);

	private ServerAddressPanel serverAddressPanel = null;
	private boolean modeWasChanged = false;

	private JPanel jPanelAllCC = null;

	private ButtonsBar jPanelButtons = null;
	
	private JButton jButtonUpdate = null;
	private JButton jButtonCancel = null;
	
	private Color extraTextColor;

	/**
	 * Both buttons share the width of the wider of the OK and Cancel captions, so they line up in
	 * the buttons bar.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.OK_BUTTON, Constants.CANCEL_BUTTON);

	public ConfigureServerAddress(){
		super(Constants.TITLE_SERVER_CONFIGURATIONS, 3);
		initialize();
	}

	private void initialize() {
		// *****************
		// *   MAIN PANEL  *
		// *****************
		
		this.setContentPane(getJPanelAllCC());
		
		configureHotKeys();
		
		// The window close control only closes the dialog while Cancel is enabled. setDisabledMode
		// turns Cancel off during a connection attempt, so closing is ignored until the attempt
		// ends.
		this.addInternalFrameListener(new InternalFrameAdapter(){
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				if (getJButtonCancel().isEnabled()){
					doClose();
				}
			}
		});
	}
	
	private void configureHotKeys() {
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};

		new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, getContentPanel()) {
			
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ESCAPE);			
			}
		};
	}
	
	/**
	 * Enter runs validation and the update when OK is enabled, and otherwise closes when Cancel is
	 * enabled. Esc only closes when Cancel is enabled. While both buttons are disabled during a
	 * connection wait, neither key does anything.
	 */
	private void handleHotKeys(int key) {
		if (key == KeyEvent.VK_ENTER) {
			if(getJButtonCreate().isEnabled()) {
				if (checkValidity()){
					doUpdate();
				}
			} else if(getJButtonCancel().isEnabled()) {
				doClose();
			}
		} else if (key == KeyEvent.VK_ESCAPE) {
			if(getJButtonCancel().isEnabled()) {
				doClose();
			}
		}	
	}
	
	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonCancel;
	}

	private JButton getJButtonCreate() {
		if (jButtonUpdate == null) {
			jButtonUpdate = new XIVDialogButton(bfm, buttonWidth);
			jButtonUpdate.setText(Constants.OK_BUTTON);
			setDefaultButton(jButtonUpdate);
			jButtonUpdate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (checkValidity()) {
						doUpdate();
					}
				}	
			});
		}
		return jButtonUpdate;
	}

	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = getServerAddressPanel();
		}
		return jPanelAllCC;
	}

	public ServerAddressPanel getServerAddressPanel() {
		if(serverAddressPanel == null){
			serverAddressPanel = new ServerAddressPanel(getNameLabelDimension());
		}
		return serverAddressPanel;
	}

	@Override
	protected int getMaxNameWidth() {
		// Adds 20 to the larger of the base minimum and the widest of the three labels in the
		// dialog font. For example, a minimum of 100 and a widest label of 130 give 150.
		return 20 + Math.max(getMinNameWidth(), 
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, 
					Constants.LABEL_SERVER_ADDRESS_1,
					Constants.LABEL_SERVER_ADDRESS_2,
					Constants.LABEL_USE_DIRECT_MODE));
	}
	
	@Override
	protected int getMinNameWidth() {
		return super.getMinNameWidth();
	}
	
	@Override
	protected int getMaxFieldWidth() {
		return super.getMaxFieldWidth();
	}

	private boolean checkValidity(){
		// Reads the field directly rather than through the getter. The constructor already created
		// the panel through getJPanelAllCC, so the field is set by the time a button or key can
		// reach this.
		return serverAddressPanel.checkValidity();
	}

	private void doUpdate() {
		// Records whether the panel applied a mode change. Callers can read this later through
		// isModeWasChanged.
		modeWasChanged = getServerAddressPanel().doUpdateIfNeeded();
		// Clears the exit flag before waiting, so a true value left by an earlier attempt cannot
		// end the new wait at once.
		ConsolidatedObjectsManager.getInstance().setShouldExitConnectingToServerStatus(false);
		// A connection wait happens only when the new mode is not direct and something actually
		// changed. If the mode is unchanged and the dialog is neither in direct mode nor
		// connected, it stays open with nothing updated.
		if(!XIVState.isDirectMode() && modeWasChanged){
			setDisabledMode();
			serverAddressPanel.initState();
			setExtraTextToShow(Constants.SERVER_CONNECTING_TEXT);
			waitForServerToConnect();
			// After the wait, a reconnecting proxy means the attempt failed. The status line then
			// shows the specific cause (certificate, compatibility check, incompatible version, or
			// a general connection failure), and the dialog is unlocked so the user can retry or
			// cancel.
			if(MishmashManager.getInstance().proxyIsReconnecting()) {
				if(MishmashManager.getInstance().isServerErrorIsCertificateError()){
					setExtraTextToShow(Constants.BAR_S_CERT_ERROR, XIVImages.resizeDialogStatusLineColor);
					setEnabledMode();
				} else if(MishmashManager.getInstance().isServerCantCheckCompatibility()){
					setExtraTextToShow(Constants.SERVER_CANT_CHECK_COMPATIBILITY_CHECK_DIRECT, XIVImages.resizeDialogStatusLineColor);
					setEnabledMode();
				} else if(MishmashManager.getInstance().isServerIncompatible()){
					String msg = XIVPortal.getInstance().getIncompatibleRMIVersionDialog().getMainMessage();
					setExtraTextToShow(msg, XIVImages.resizeDialogStatusLineColor);
					setEnabledMode();
				} else{
					setExtraTextToShow(Constants.SERVER_FAILED_TO_CONNECT_DUE_CONNECTION_FAILURE_DIRECT, XIVImages.resizeDialogStatusLineColor);
					setEnabledMode();
				}
			} else{
				doClose();
			}
		} else if(XIVState.isDirectMode() || MishmashManager.getInstance().isConnectedToServer()){
			doClose();
		}
	}
	
	private void waitForServerToConnect() {
		// Keeps the GUI responsive while blocking this call. It returns once the exit flag is
		// raised or the server reports that it can't check compatibility.
		LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition() {
			@Override
			public boolean isConditionMet() {
				if(ConsolidatedObjectsManager.getInstance().shouldExitConnectingToServerStatus()){
					return true;
				}
				return MishmashManager.getInstance().isServerCantCheckCompatibility();
			}
		});
	}

	private void setDisabledMode(){
		// Blocking the window close operation together with disabling Cancel keeps the user from
		// leaving mid-connection.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getJButtonCancel().setEnabled(false);
		getJButtonCreate().setEnabled(false);
		getServerAddressPanel().setEnabled(false);
	}

	public void setEnabledMode(){
		getJButtonCancel().setEnabled(true);
		getJButtonCreate().setEnabled(true);
		getServerAddressPanel().setEnabled(true);
		setDefaultCloseOperation(3);
	}

	public boolean isModeWasChanged() {
		return modeWasChanged;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {		
		return getServerAddressPanel().getJRadioDirectMode();
	}
	
	@Override
	public Color getExtraTextColor() {
		return this.extraTextColor;
	}
	
	@Override
	public void setExtraTextColor(Color extraTextColor) {
		this.extraTextColor = extraTextColor;
	}
	
	@Override
	public void setExtraTextToShow(String extraTextToShow) {
		// Uses the base class's color, not this class's stored color, and then stores that color
		// through the two-argument overload.
		setExtraTextToShow(extraTextToShow, super.getExtraTextColor());
	}
	
	public void setExtraTextToShow(String extraTextToShow, Color color) {
		setExtraTextColor(color);
		super.setExtraTextToShow(extraTextToShow);
	}

	@Override
	public void setVisible(boolean flag, JFrame frm) {
		if(flag){//open
			// Snapshots the panel each time the dialog opens, so doClose can put the settings back
			// with restoreState.
			storeState();
		}
		super.setVisible(flag, frm);
	}

	public void storeState() {
		getServerAddressPanel().storeState();
	}

	public void restoreState() {
		getServerAddressPanel().restoreState();
	}

	@Override
	protected void doClose() {
		// Rolls back only when no connection exists, the failure was not a certificate error, and
		// direct mode is not active. A certificate-error attempt therefore keeps the entered
		// settings.
		if(!MishmashManager.getInstance().isConnectedToServer() && 
				!MishmashManager.getInstance().isServerErrorIsCertificateError() && 
				!XIVState.isDirectMode()) {
			restoreState();
			MishmashManager.getInstance().changeServerMode();
		}
		super.doClose();
	}
}
