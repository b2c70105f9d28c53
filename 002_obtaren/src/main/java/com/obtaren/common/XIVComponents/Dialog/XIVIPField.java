/*
 * An address field with an optional port part: a host text field and, to its right, a colon label
 * and a port field that start hidden. changePortVisibility shows or hides the port part and
 * resizes the host field to match. Validity combines an IP-or-DNS check on the trimmed host text
 * with a numeric check on the port text, both from StorageFunctions. An "is_error" property change
 * on the panel is copied as a client property onto both text fields. When a wizard Next button is
 * given, it is enabled or disabled after each key release in the host field.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVLayout;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.textfield.DocumentSizeFilter;
import com.obtaren.common.util.StorageUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class XIVIPField extends JPanel {

	private static final long serialVersionUID = 12L;
	private JTextField jTextIP = null;
	private JLabel jLabelColon = null;
	private JTextField jTextPort = null;
	private XIVButton wizardNextButton = null;

	private boolean dnsIsAcceptable = true;
	private int index;

	public XIVIPField(XIVButton wizardNextButton, int index, String accessibleName) {
		super();
		this.wizardNextButton = wizardNextButton;
		this.index = index;
		initialize();
		// The given accessible name goes to the port field; the host field gets its own name built
		// from index.
		AutomationUtils.setAccessibleName(jTextPort, accessibleName);
	}

	public void setDnsIsAcceptable(boolean acceptDns) {
		this.dnsIsAcceptable = acceptDns;
	}

	public int getIndex() {
		return index;
	}

	private void initialize() {
		BorderLayout layout = new BorderLayout();
		this.setLayout(layout);
		this.setOpaque(false);
		int colonWidth = 5;
		// The gap is (8 - 5) / 2 = 1 px, because of integer division.
		layout.setHgap((8 - colonWidth) / 2);
		jLabelColon = StorageUtil.getLabel(":", new Dimension(colonWidth, 21));
		this.add(getJTextIP(), BorderLayout.CENTER);
		JPanel portPanel = new JPanel(new BorderLayout());
		portPanel.setOpaque(false);
		portPanel.add(jLabelColon, BorderLayout.WEST);
		portPanel.add(getJTextPort(), BorderLayout.EAST);
		this.add(portPanel, BorderLayout.EAST);
		// The port starts hidden, so the host field starts 242 px wide.
		changePortVisibility(false);
		addPropertyChangeListener("is_error", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				getJTextIP().putClientProperty(evt.getPropertyName(), evt.getNewValue());
				getJTextPort().putClientProperty(evt.getPropertyName(), evt.getNewValue());
			}
		});
	}

	public void changePortVisibility(boolean visible) {
		jLabelColon.setVisible(visible);
		getJTextPort().setVisible(visible);
		// Visible port: the host field is IPV6_PHONE_WIDTH - 10 wide. Hidden port: it takes the
		// fixed width of 242.
		XIVLayout.setComponentSize(getJTextIP(), new Dimension((visible ? XIVLayout.IPV6_PHONE_WIDTH
			- 10
			: 242), 21));
		this.repaint();
	}

	public JTextField getJTextIP() {
		if (jTextIP == null) {
			jTextIP = new JTextField();
			XIVLayout.setComponentSize(jTextIP, new Dimension(XIVLayout.IPV6_PHONE_WIDTH - 10, 21));
			jTextIP.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					jTextIP.selectAll();
				}
			});
			if (wizardNextButton != null) {
				jTextIP.addKeyListener(new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						// isIPEmpty trims the text, so a host field holding only spaces keeps the
						// button disabled.
						wizardNextButton.forceEnabled(!isIPEmpty());
					}
				});
			}

			AutomationUtils.setAccessibleName(jTextIP, "JtextField| MachineIP " + index);

		}
		return jTextIP;
	}

	public JTextField getJTextPort() {
		if (jTextPort == null) {
			jTextPort = new JTextField();
			((AbstractDocument) jTextPort.getDocument()).setDocumentFilter(new DocumentSizeFilter(
					5));
			XIVLayout.setComponentSize(jTextPort, new Dimension(50, 21));
			jTextPort.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					jTextPort.selectAll();
				}
			});
		}
		return jTextPort;
	}

	@Override
	public void requestFocus() {
		// Uses the field directly; initialize has already created it by the time the constructor
		// returns.
		jTextIP.requestFocus();
	}

	public boolean isIPEmpty() {
		return getIPText().length() == 0;
	}

	public boolean isPortEmpty() {
		return getPortText().length() == 0;
	}

	public boolean isPortVisible() {
		return jTextPort.isVisible();
	}

	public boolean isValidText() {
		// The no-argument form uses createSystem false. The port is checked whether or not it is
		// shown.
		return isValidIP(false) && isValidPort();
	}

	public boolean isValidText(boolean isCreateSystem) {
		return isValidIP(isCreateSystem) && isValidPort();
	}

	/**
	 * The host is accepted if it passes the IP check for the given flag, or, while dnsIsAcceptable
	 * is true (the default), the DNS check. After setDnsIsAcceptable(false), only the IP check can
	 * pass.
	 */
	public boolean isValidIP(boolean createSystem) {
		return StorageFunctions.isValidIP(getIPText(), createSystem)
			|| (dnsIsAcceptable && StorageFunctions.isValidDNS(getIPText()));
	}

	public boolean isValidPort() {
		return StorageFunctions.isValidNumber(getPortText());
	}

	public String getPortText() {
		return jTextPort.getText();
	}

	public void setPortText(int port) {
		// Turns the int into its decimal text, for example 8080 becomes "8080".
		setPortText(port + "");
	}

	public void setPortText(String port) {
		jTextPort.setText(port);
	}

	public String getIPText() {
		// Surrounding spaces are dropped on read, and setIPText drops them on write, so callers
		// always see trimmed text.
		String ret = jTextIP.getText();
		if (ret != null) {
			ret = ret.trim();
		}
		return ret;
	}

	public void setIPText(String ip) {
		if (ip != null) {
			ip = ip.trim();
		}
		jTextIP.setText(ip);
	}

	/**
	 * This method returns the textBox of the IP address field
	 * 
	 * @return The text field
	 */
	public JTextField getIP() {
		return getJTextIP();
	}

	/**
	 * This method returns the textBox of the Port field
	 * 
	 * @return The text field
	 */
	public JTextField getPort() {
		return getJTextPort();
	}

	@Override
	public synchronized void addKeyListener(KeyListener l) {
		super.addKeyListener(l);
		jTextIP.addKeyListener(l);
		jTextPort.addKeyListener(l);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getJTextIP().setEnabled(enabled);
		getJTextPort().setEnabled(enabled);
	}

	public void setLoadingData(boolean isLoadingData) {
		// The same loading flag is written to both fields, just as the "is_error" listener mirrors
		// its value.
		getJTextIP().putClientProperty("loading_state", isLoadingData);
		getJTextPort().putClientProperty("loading_state", isLoadingData);
	}

}
