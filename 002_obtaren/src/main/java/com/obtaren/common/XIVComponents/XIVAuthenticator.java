package com.obtaren.common.XIVComponents;

import java.awt.GridLayout;
import java.net.Authenticator;
import java.net.PasswordAuthentication;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks the user for a user name and password when a server or proxy that the GUI connects to over
 * HTTP (such as the updates site) requires them.
 */
public class XIVAuthenticator extends Authenticator {

	/**
	 * Shows a modal dialog naming the host and its prompt. Cancelling returns null, so the request
	 * fails as unauthorized.
	 */
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		JTextField userField = new JTextField(15);
		JPasswordField passwordField = new JPasswordField(15);
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(new JLabel((getRequestorType() == RequestorType.PROXY ? "Proxy " : "") + getRequestingHost()
				+ (getRequestingPrompt() == null ? "" : ": " + getRequestingPrompt())));
		panel.add(new JLabel("User name:"));
		panel.add(userField);
		panel.add(new JLabel("Password:"));
		panel.add(passwordField);
		int option = JOptionPane.showConfirmDialog(null, panel, "Authentication Required", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		if (option != JOptionPane.OK_OPTION) {
			return null;
		}
		return new PasswordAuthentication(userField.getText(), passwordField.getPassword());
	}
}
