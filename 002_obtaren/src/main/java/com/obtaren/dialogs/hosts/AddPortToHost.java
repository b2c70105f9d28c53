/*
 * A dialog that adds one FC or iSCSI port to the first host it is given, across the systems chosen
 * in the inherited system selector. The form shows a read-only host name and a connection-type
 * combo, and then either an editable WWPN combo (FC) or a free-text iSCSI name field; fcMode swaps
 * which one is visible. The FC list is loaded off the event thread by refillFcPortList, which is
 * rerun when the system selection changes and keeps only WWPNs reported by every selected system.
 * checkForErrors validates the visible input, and getOperations builds a single add operation and
 * records the port. Once getCreatedObjectId runs, isPortAdded turns true and getPortName returns
 * that port.
 */
package com.obtaren.dialogs.hosts;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigInputDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.HostPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ValidLengthFilter;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.operationsManager.operations.McHostOperationFactory;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 * Dialog for adding an FC or iSCSI port to a host
 */
public class AddPortToHost extends XIVMassConfigInputDialogFrame<Host> {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(AddPortToHost.class);

	private static final int ISCSI_NAME_MAX_LENGTH = 254;
	/**
	 * One shared static filter built with the 254-character limit; getJTextPort installs it on the
	 * iSCSI field's document.
	 */
	private static final XIVDocFilter VALID_LENGTH_DOC_FILTER = new XIVDocFilter(new ValidLengthFilter(ISCSI_NAME_MAX_LENGTH));
	
	private JPanel jPanelAllCC;

	private JButton jButtonCreate;
	private JButton jButtonCancel;

	/**
	 * Holds a value from Constants.HOST_TYPES_INT. Index 0 is treated as FC in fcMode,
	 * getOperations and checkForErrors, and index 1 as iSCSI in checkForErrors; initialize
	 * overwrites this default.
	 */
	private int portType = Constants.HOST_TYPES_INT[0];

	private JLabel jLabelHost;
	private JTextField jTextHost;

	private JLabel jLabelType;
	private XIVComboBox jComboType;

	private XIVComboBox jComboPort;
	private JLabel jLabelPort;
	private JTextField jTextPort;
	
	/**
	 * A single instance is attached to both buttons, so Escape closes the dialog while either
	 * button has focus.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {

		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
		}
	};

	/**
	 * Set only in getCreatedObjectId, so a port recorded by getOperations is not reported until
	 * creation is confirmed through that callback.
	 */
	private boolean isPortAdded = false;
	
	private String addedPort = null;

	public boolean isPortAdded() {
		return isPortAdded;
	}

	public AddPortToHost(List<Host> hosts) {
		// Only the first host in the list is used, for both the displayed name and the operations.
		super(Constants.AP_TITLE, 4, hosts);
		initialize();
	}

	private void initialize() {
		// Must come first: it creates jTextPort, jComboPort and jLabelPort, which fcMode
		// dereferences.
		this.setContentPane(getJPanelAllCC());
		final boolean isSDS = currentSystem.isSDS();
		// An SDS system starts in iSCSI mode (type index 1, fcMode(false)); any other system
		// starts in FC mode.
		final int index = isSDS ? 1 : 0;
		portType = Constants.HOST_TYPES_INT[index];
		fcMode(!isSDS);
		configureHotKeys();
	}

	private void configureHotKeys() {
		// Enter anywhere in the content panel is routed to handleHotKeys, alongside the default
		// button set in getJButtonCreate.
		new XIVKeyAction("Enter",KeyEvent.VK_ENTER, 0, getContentPanel()) {

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	private void fcMode(boolean isItFC) {
		jTextPort.setVisible(!isItFC);
		jComboPort.setVisible(isItFC);
		jLabelPort.setText(isItFC ? Constants.AP_PORT : Constants.AP_ISCSI_NAME);
		if(isItFC){
			jComboPort.requestFocus();
			// Puts the caret at the end of any text already in the WWPN editor so typing appends
			// to it; the editor component is assumed to be a JTextField.
			JTextField FCPortTextField = (JTextField)jComboPort.getEditor().getEditorComponent();
			FCPortTextField.setCaretPosition(FCPortTextField.getText().length());
		}
		else{
			jTextPort.requestFocus();
		}
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, getButtonWidth());
			jButtonCancel.setText(getCancelButtonText());
			jButtonCancel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jButtonCreate
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCreate() {
		if (jButtonCreate == null) {
			jButtonCreate = new XIVDialogButton(bfm, getButtonWidth());
			jButtonCreate.setText(getActionButtonText());
			// Registers Create as the dialog's default button; its click runs processAction.
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					processAction();
				}
			});
			jButtonCreate.addKeyListener(keyAdapter);
		}
		return jButtonCreate;
	}

	@Override
	protected int getMaxNameWidth() {
		// The label column is as wide as the larger of the base minimum and the rendered width of
		// the host and type labels, each with its " *" suffix, in the dialog's middle font.
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.AP_HOST + " *",
				Constants.AP_TYPE + " *"));
	}

	/**
	 * This method initializes jPanelAllCC
	 * 
	 * @return javax.swing.JPanel
	 */
	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = super.getJPanelAllCC();
			jPanelAllCC.setOpaque(false);
			jLabelHost = StorageUtil.getLabel(Constants.AP_HOST, getNameLabelDimension());
			jLabelType = StorageUtil.getLabel(Constants.AP_TYPE, getNameLabelDimension());
			// Starts with empty text; fcMode sets it to the FC or iSCSI caption.
			jLabelPort = StorageUtil.getLabel("", getNameLabelDimension(), true);
				
			jPanelAllCC.add(jLabelHost, null);
			jPanelAllCC.add(getJTextHost(), null);

			jPanelAllCC.add(jLabelType, null);
			jPanelAllCC.add(getJComboType(), null);

			jPanelAllCC.add(jLabelPort, null);
			// The combo and the text field share the last row; fcMode keeps exactly one of them
			// visible.
			jPanelAllCC.add(getJComboPort(), null);
			jPanelAllCC.add(getJTextPort(), null);
		}
		return jPanelAllCC;
	}

	private boolean isUniquePortName(String port) {
		// Returns false as soon as any selected system already has a port with this name, and true
		// when no system is selected.
		for (SystemState system : getSelectedSystems()) {
			if (HostsUtils.getPortByName(system, port) != null) {
				return false;
			}
		}

		return true;
	}

	private String getHostNameByPort(String port) {
		// Reports the owning host from the first selected system, in iteration order, that has the
		// port; returns null if none does.
		for (SystemState system : getSelectedSystems()) {
			HostPort p = HostsUtils.getPortByName(system, port);
			if (p != null)
				return p.getHost();
		}
		return null;
	}

	public String getPortName() {
		if (isPortAdded) {
			return addedPort;
		} else {
			return null;
		}
	}

	/**
	 * This method initializes jTextHost
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextHost() {
		if (jTextHost == null) {
			jTextHost = new JTextField() {

				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					// Applies the shared antialiasing hints before the normal painting.
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}
			};
			jTextHost.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextHost);
			XIVLayout.setComponentSize(jTextHost, XIVLayout.dialogField);
			// Shows the first host's name; the field is not editable.
			jTextHost.setText(getObjects().get(0).getName());
			jTextHost.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						doClose();
					}
				}
			});
			jTextHost.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextHost, "TextField| Host");
		}
		return jTextHost;
	}

	/**
	 * This method initializes jComboType
	 * 
	 * @return XIVComboBox
	 */
	private XIVComboBox getJComboType() {
		if (jComboType == null) {
			final boolean isSDS = FeatureSupport.Feature.SDS.isSupported(currentSystem);
			// The SDS choice here comes from FeatureSupport, while initialize uses
			// currentSystem.isSDS().
			String[] protocols = isSDS  ? Constants.HOST_TYPES_SDS_GUI_RAW : Constants.HOST_TYPES_GUI_RAW;
			jComboType = new XIVComboBox(protocols, "CONNECTION_TYPE_COMBO");
			XIVLayout.setComponentSize(jComboType, XIVLayout.dialogField);
			jComboType.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					String protocol = (String) jComboType.getSelectedItem();
					// The selected label is always looked up in HOST_TYPES_GUI_RAW, even when the
					// SDS list fills the combo; a label not found there maps to index 0, the FC
					// type.
					int protocolIndex = getProtocolIndex(Constants.HOST_TYPES_GUI_RAW, protocol);
					portType = Constants.HOST_TYPES_INT[protocolIndex];
					fcMode(portType == Constants.HOST_TYPES_INT[0]);
				}
			});
			jComboType.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					// While the popup is open, keys drive popup navigation rather than dialog
					// hotkeys.
					if (jComboType.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboType.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jComboType, "Combo box| Type");
		}
		return jComboType;
	}

	private static char toUpperCase(char c) {
		// ASCII-only conversion, e.g. 'b' plus ('A' - 'a' = -32) gives 'B'; digits, ':' and
		// non-ASCII letters pass through unchanged.
		if (c >= 'a' && c <= 'z') {
			final int toUper = 'A' - 'a';
			c = (char) (c + toUper);
		}
		return c;
	}

	private static char toLowerCase(char c) {
		if (c >= 'A' && c <= 'Z') {
			final int toLower = 'a' - 'A';
			c = (char) (c + toLower);
		}
		return c;
	}

	/**
	 * This method initializes jComboPort
	 * 
	 * @return XIVComboBox
	 */
	private XIVComboBox getJComboPort() {
		if (jComboPort == null) {
			Vector<String> wwpnList = new Vector<String>();
			// Starts empty; refillFcPortList fills it asynchronously.
			jComboPort = new XIVComboBox(wwpnList, null);
			XIVLayout.setComponentSize(jComboPort, XIVLayout.dialogField);
			jComboPort.setEditable(true);
			jComboPort.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

				@Override
				public void keyTyped(KeyEvent arg0) {
					// Each typed character is upper-cased before the editor receives it, so a
					// hand-typed WWPN is entered in upper case.
					arg0.setKeyChar(toUpperCase(arg0.getKeyChar()));
					super.keyTyped(arg0);
				}

				@Override
				public void keyPressed(KeyEvent e) {
					if (jComboPort.isPopupVisible()) {
						return;
					}
					AddPortToHost.this.handleHotKeys(e.getKeyCode());
				}
			});
			Component editorComponent = jComboPort.getEditor().getEditorComponent();
			editorComponent.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(editorComponent, "TextField| combobox editor");
			refillFcPortList();
		}
		return jComboPort;
	}

	private JTextField getJTextPort() {
		if (jTextPort == null) {
			jTextPort = new JTextField();
			XIVLayout.setComponentSize(jTextPort, XIVLayout.dialogField);
			((AbstractDocument) jTextPort.getDocument()).setDocumentFilter(VALID_LENGTH_DOC_FILTER);
			jTextPort.addKeyListener(new KeyAdapter() {

				@Override
				public void keyTyped(KeyEvent arg0) {
					// iSCSI names are forced to lower case as they are typed, using the ASCII-only
					// helper.
					arg0.setKeyChar(toLowerCase(arg0.getKeyChar()));
					super.keyTyped(arg0);
				}

				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						doClose();
					}
				}
			});
			jTextPort.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextPort, "TextField| Port name");
		}
		return jTextPort;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		// Returns the iSCSI field even when the dialog starts in FC mode, where that field is
		// hidden.
		return jTextPort;
	}

	@Override
	protected ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.PORT;
	}

	@Override
	protected String getMcActionTitleId() {
		return "MC_LOG_TITLE_HOST_PORT_ADD";
	}

	@Override
	protected List<McOperation<?>> getOperations() {
		List<McOperation<?>> operations = new LinkedList<McOperation<?>>();
		String hostName = getObjects().get(0).getName();
		String port = null;
		if (portType == Constants.HOST_TYPES_INT[0]) {
			// Strip the ':' separators from the WWPN entered by the user
			port = jComboPort.getEditor().getItem().toString().trim();
			// Example: "50:01:73:80:12:34:00:10" becomes "5001738012340010", the 16 characters
			// checkForErrors expects.
			port = port.replaceAll(":", "");
			operations.add(McHostOperationFactory.addFcPort(hostName, port));
		} else {
			port = jTextPort.getText().trim();
			operations.add(McHostOperationFactory.addIscsiPort(hostName, port));
		}

		// Recorded so that getCreatedObjectId and getPortName can report the port after the
		// operation runs.
		addedPort = port;

		return operations;
	}

	@Override
	protected void doExtarSystemSelectionChange() {
		// A new system selection changes which WWPNs are common to all systems, so the list is
		// reloaded.
		refillFcPortList();
	}

	/**
	 * True while a background WWPN load runs; setFcRefreshing also uses it to disable the port
	 * combo and to make checkForErrors report valid in FC mode.
	 */
	private boolean isFcRefreshing;
	/**
	 * Set when the selection moves away from currentlyRefreshedSystem during a load; the load's
	 * done() then drops its result and starts again.
	 */
	private boolean isFcReRefreshNeeded = false;
	private Object currentlyRefreshedSystem = null;

	private void refillFcPortList() {
		if (isFcRefreshing) {
			// A load is already running, so only record whether it is now stale. Example: a load
			// for system A runs and the user picks B, so the flag becomes true; if the user
			// returns to A before it finishes, the flag is false again and A's result is kept.
			isFcReRefreshNeeded = !((XIVHierarchyFilterComboBox) getJComboSystem()).getSelectedObject().equals(
					currentlyRefreshedSystem);
			// System selection changed on fly
			return;
		} else {
			setFcRefreshing(true);
		}

		isFcReRefreshNeeded = false;

		currentlyRefreshedSystem = ((XIVHierarchyFilterComboBox) getJComboSystem()).getSelectedObject();
		// Clears old entries before the fetch so entries from the previous selection are not shown
		// during the load.
		getJComboPort().removeAllItems();
		new SwingWorker<Vector<String>, Void>() {

			@Override
			protected Vector<String> doInBackground() throws Exception {
				// Runs off the event thread, because getWwpnList issues a command to every
				// selected system.
				return getWwpnList();
			}

			@Override
			protected void done() {
				// done() runs on the event thread, so the combo can be filled here.
				try {
					if (!isFcReRefreshNeeded) {
						Vector<String> wwpnList = get();
						for (String wwpn : wwpnList) {
							getJComboPort().addItem(wwpn);
						}
					}
				} catch (Exception e) {
					log.error("Error while refreshing fc ports list", e);
				} finally {
					// On a stale result the flag is cleared directly rather than through
					// setFcRefreshing, so the combo stays disabled and in its loading state while
					// the recursive call starts the new load.
					if (isFcReRefreshNeeded) {
						isFcRefreshing = false;
						refillFcPortList();
					} else {
						setFcRefreshing(false);
					}
				}
			}
		}.execute();
	}

	public void setFcRefreshing(boolean isRefreshing) {
		isFcRefreshing = isRefreshing;
		// Clears any error mark, asks the base dialog to revalidate the confirm button, and
		// disables the combo while a load runs.
		getJComboPort().putClientProperty("is_error", false);
		validateConfirmButton();
		getJComboPort().setEnabled(!isFcRefreshing);
		getJComboPort().putClientProperty("loading_state", isFcRefreshing);
	}

	/**
	 * Returns the WWPNs of the Fiber Channel ports common to all selected systems
	 */
	public Vector<String> getWwpnList() {
		Set<String> wwpns = null;
		for (SystemState system : getSelectedSystems()) {
			// Systems that support NewFcWwpn are asked with the connection-status command; the
			// others with the node-status command.
			String command = FeatureSupport.Feature.NewFcWwpn.isSupported(system)
				? "interface_node_connection_status_get " : "interface_node_status_get ";
			Vector<String> wwpnList = (Vector<String>)AdministratorCmd.getInstance().launchGetDataAsTableCommand(
					system, command);
			// The first system seeds the set and each later one narrows it. Example: {A,B,C} then
			// {B,C,D} leaves {B,C}, returned sorted as [B, C].
			if (wwpns == null) {
				wwpns = new HashSet<String>();
				wwpns.addAll(wwpnList);
			} else {
				wwpns.retainAll(wwpnList);
			}
		}
		Vector<String> wwpnList = new Vector<String>(wwpns);
		Collections.sort(wwpnList);
		return wwpnList;
	}

	@Override
	protected JButton getActionButton() {
		return getJButtonCreate();
	}

	@Override
	protected AbstractButton getCancelButton() {
		return getJButtonCancel();
	}

	@Override
	protected String getCancelButtonText() {
		return Constants.CANCEL_BUTTON;
	}

	@Override
	protected String getActionButtonText() {
		return Constants.ADD_BUTTON;
	}

	@Override
	protected JComponent[] getInputComponents() {
		// Includes the system combo, so a change of systems also goes through the base dialog's
		// input handling.
		return new JComponent[] { jComboPort, getJComboSystem(), jComboType, jTextPort };
	}

	@Override
	protected void checkForErrors() {
		JComponent compToMark = null;
		String msg = null;

		// While the FC list is loading, or when portType is 0, the check reports valid, so no
		// error is shown in the middle of a load.
		if ((isFcRefreshing && portType == Constants.HOST_TYPES_INT[0]) || (portType == 0)) {
			lastValidityCheckResult = new ValidityCheckResult(true);
			return;
		} else if (portType == Constants.HOST_TYPES_INT[1]) {
			compToMark = jTextPort;
			String port = jTextPort.getText().trim();
			// iSCSI checks run in order: empty, contains a space, then already present on a
			// selected system; only the first failure is reported.
			if (port.length() == 0) {
				msg = XIVProperties.getInstance().getMessageProperty("HOST_ISCSI_NAME_MISSING");
			} else if (port.indexOf(" ") > -1) {
				msg = XIVProperties.getInstance().getMessageProperty("HOST_ISCSI_NAME_WITH_SPACE");
			} else if (!isUniquePortName(port)) {
				msg = XIVProperties.getInstance().getMessageProperty("HOST_PORT_EXISTS", getHostNameByPort(port));
			}
		} else if (portType == Constants.HOST_TYPES_INT[0]) {
			// Colons are stripped only when the combo has a selected item; otherwise the raw
			// editor value is checked as is.
			String port = jComboPort.getSelectedItem() != null ? jComboPort.getEditor().getItem().toString().trim().replaceAll(":",
					"") : (String) jComboPort.getEditor().getItem();
			final int wwpnLength = 16;
			compToMark = jComboPort;
			// FC checks: empty, not exactly 16 characters after stripping, rejected by
			// isValidWWPN, then already used on a selected system.
			if (port.length() == 0) {
				msg = XIVProperties.getInstance().getMessageProperty("HOST_PORT_MISSING");
			} else if (port.length() != wwpnLength) {
				msg = XIVProperties.getInstance().getMessageProperty("HOST_PORT_LENGTH_INVALID", wwpnLength);
			} else if (!StorageFunctions.isValidWWPN(port)) {
				msg = XIVProperties.getInstance().getMessageProperty("HOST_PORT_INVALID");
			} else if (!isUniquePortName(port)) {
				msg = XIVProperties.getInstance().getMessageProperty("HOST_PORT_EXISTS", getHostNameByPort(port));
			}
		}

		// Set to null when every check passes, otherwise to a result that marks the failing
		// component with the message.
		lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(compToMark, msg, null);
	}

	@Override
	protected String getCreatedObjectParent(SystemState system, String objectId) {
		String hostName = getObjects().get(0).getName();
		// The parent is the host's unique id in that system, or an empty string when no host with
		// that name exists there.
		XIVAbstractObject object = ObjectsManager.getInstance().getObjectByName(system, ObjectsManager.ObjectType.HOST, hostName);
		return object != null ? object.getUniqueId() : "";
	}

	@Override
	protected Vector<String> getCreatedObjectId(String objectId, MishmashMapResponse resp) {
		Vector<String> result = new Vector<String>();
		// The id comes from the port recorded in getOperations, not from the response, and the
		// call marks the port as added.
		result.add(addedPort);
		isPortAdded = true;
		return result;
	}

	@Override
	protected boolean isAllowedForSecAdmin() {
		return false;
	}

	public static int getProtocolIndex(String[] array, String protocol) {
		// A position below 0 becomes 0, so an unmatched protocol maps to the first entry.
		int pos = StorageUtil.findStringPositionInArray(array, protocol);
		return Math.max(pos, 0);
	}
}
