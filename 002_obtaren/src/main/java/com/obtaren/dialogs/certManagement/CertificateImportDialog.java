/*
 * Dialog that shows the text of a PEM certificate file and imports it into the truststore. A
 * caller passes a file to setCertificateContentFromFile. That call reads the file through
 * getCertificateFileContents, which counts BEGIN and END marker lines, shows the text, and enables
 * Import only when the counts match and are non-zero. Import hands the stored text to the manager,
 * records success in importedNewCert, and closes the dialog in every case. Escape, Cancel and
 * Enter on the selected Cancel button all close the dialog without importing.
 */
package com.obtaren.dialogs.certManagement;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class CertificateImportDialog extends XIVDialogFrame
{
	private static final long serialVersionUID = 0x0c;
	private static final Logger log = Logger.getLogger(CertificateImportDialog.class);

	protected static final String DIALOG_TITLE =
			BundleManager.getInstance().getMessage(Resource.titles, "CERTIFICATE_IMPORT_TITLE");

	private JPanel		jPanelAllCC		   = null;
	private ButtonsBar	jPanelButtons	   = null;
	private JButton		jButtonImport	   = null;
	private JButton		jButtonCancel      = null;
	
	private JLabel		jIcon = null;
	private JTextArea jTextCertificate = null;

	/**
	 * Both buttons are built with this one width, computed from the two button labels when the
	 * dialog is constructed.
	 */
	private final int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.IMPORT_BUTTON);

	/**
	 * Shared by both buttons and the text area, so Escape closes the dialog whichever of them has
	 * focus.
	 */
	private final KeyAdapter keyAdapter = new KeyAdapter()
	{
		@Override
		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				doClose();
		}
	};
	
	private String certContent;
	/**
	 * Counts of BEGIN and END marker lines in the last file read; both are reset to zero at the
	 * start of every read.
	 */
	private int certContentBegins; //begins and ends can differ in case of errors in the import file
	private int certContentEnds; 
	
	/**
	 * Set only after a successful import; callers read it after the dialog closes to decide
	 * whether to reload the list.
	 */
	private boolean importedNewCert = false;

	/**
	 * Fixed per dialog; doImport passes its negation to the manager.
	 */
	private final boolean importedToServer;

	public CertificateImportDialog(boolean serverImport)
	{
		// Shows seven rows by default.
		this(serverImport, 7);
	}
	
	public CertificateImportDialog(boolean serverImport, int rows)
	{
		super(DIALOG_TITLE, rows);
		importedToServer = serverImport;
		initialize();
	}

	@Override
	protected int getMaxNameWidth()
	{
		return 0;
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		this.setContentPane(getJPanelAllCC());
		configureHotKeys();
	}

	/**
	 *  Create hot keys
	 */
	private void configureHotKeys()
	{

		// The action reads the button fields directly, so both buttons must already exist through
		// getJPanelButtons before Enter is pressed. When neither button is selected, Enter does
		// nothing.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel())
		{
			private static final long serialVersionUID = 0x0c;

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				if (jButtonCancel.isSelected())
				{
					doClose();
				} else if (jButtonImport.isSelected())
				{
					doImport(); 
				}
			}
		}; // End Enter KeyListener
	}

	@Override
	protected ButtonsBar getJPanelButtons()
	{
		if (jPanelButtons == null)
		{
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonImport());
			jPanelButtons.addButton(getJButtonCancel());

		}

		return jPanelButtons;
	}

	private JButton getJButtonCancel()
	{
		if (jButtonCancel == null)
		{
			jButtonCancel = new XIVDialogButton(bfm,buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					doClose();
				}
			});

			jButtonCancel.addKeyListener(keyAdapter);
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);

		}
		return jButtonCancel;
	}

	protected JButton getJButtonImport()
	{
		if (jButtonImport == null)
		{
			jButtonImport = new XIVDialogButton(bfm, buttonWidth);

			jButtonImport.setText(Constants.IMPORT_BUTTON);
			// Tooltips are switched on globally, because the disabled Import button explains
			// through its tooltip why it is disabled.
			ToolTipManager.sharedInstance().setEnabled(true);

			setDefaultButton(jButtonImport);

			jButtonImport.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					doImport();
				}

			});

			jButtonImport.addKeyListener(keyAdapter);
			
			// Import starts disabled. Only setCertificateContentFromFile enables it, after a
			// well-formed file has been read.
			jButtonImport.setEnabled(false);
			jButtonImport.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "CERT_MANAGEMENT_NO_CERT_TO_IMPORT"));
		}

		return jButtonImport;

	}

	@Override
	protected JPanel getJPanelAllCC()
	{
		if (jPanelAllCC == null)
		{
			jPanelAllCC = new JPanel(new BorderLayout());
			jPanelAllCC.setOpaque(false);

			jPanelAllCC.add(getJIcon(), BorderLayout.WEST);
			jPanelAllCC.add(getContent(), BorderLayout.CENTER);
		}

		return jPanelAllCC;
	}

	/**
	 * Builds a new panel on each call, but the text area inside it is the single cached instance.
	 */
	protected Component getContent()
	{
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
		content.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 10));
		content.setOpaque(false);

		JPanel certBrowsePanel = new JPanel();
		certBrowsePanel.setOpaque(false);
		certBrowsePanel.setLayout(new BoxLayout(certBrowsePanel, BoxLayout.X_AXIS));
		content.add(Box.createVerticalStrut(3));	
		JScrollPane scrollPane = new JScrollPane(getJTextCertificate());
		content.add(scrollPane);
		// Shows a prompt until a file is loaded; setCertificateContentFromFile replaces this text.
		getJTextCertificate().setText(BundleManager.getInstance().getMessage(Resource.titles, "CERT_MANAGEMENT_SELECT_CERTIFICATE"));
		content.add(Box.createVerticalStrut(2));
		certBrowsePanel.add(Box.createHorizontalGlue());
		content.add(certBrowsePanel);
		content.add(Box.createVerticalStrut(20));

		return content;
	}

	protected void doImport(){
		// The first argument is null and the content is the joined text read from the file. The
		// dialog closes after both success and failure.
		if(MishmashManager.getInstance().importCertificate(null, certContent, !importedToServer)) {
			importedNewCert = true;
		} else {
			String title = BundleManager.getInstance().getMessage(Resource.messages, "CERTIFICATE_MANAGEMENT_IMPORT_ERROR_TITLE");
			String message = BundleManager.getInstance().getMessage(Resource.messages, "CERTIFICATE_MANAGEMENT_IMPORT_ERROR_MESSAGE");
			MessageDialogs.showMessage(message, title, false);
		}
		doClose();
	}
	
	public boolean isImportedNewCert() {
		return importedNewCert;
	}
	
	protected JLabel getJIcon()
	{
		if (jIcon == null)
		{
			jIcon = new JLabel();
			ImageIcon icn = XIVImages.certX509Icon;
			Dimension iconDimensions = new Dimension(icn.getIconWidth(), icn.getIconHeight());
			// Ten pixels wider than the icon, which leaves a gap between the icon and the content.
			XIVMachineLayout.setComponentSize(jIcon, new Dimension(iconDimensions.width + 10, iconDimensions.height));
			jIcon.setBorder(new EmptyBorder(0, 0, 0, 0));
			jIcon.setHorizontalAlignment(SwingConstants.LEFT);
			jIcon.setVerticalAlignment(SwingConstants.TOP);
			jIcon.setIcon(icn);
		}

		return jIcon;
	}

	private JTextArea getJTextCertificate()
	{
		if (jTextCertificate == null)
		{
			jTextCertificate = new JTextArea();
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextCertificate);
			jTextCertificate.setFont(XIVFonts.font_mono1_plain_4);
			jTextCertificate.setEditable(false);
			jTextCertificate.setLineWrap(true);
			jTextCertificate.setWrapStyleWord(false); // will wrap on any char 
			jTextCertificate.setCaretPosition(0);
			jTextCertificate.addKeyListener(keyAdapter);
			jTextCertificate.addFocusListener(defaultButtonSelectionKeeper); 

		}

		return jTextCertificate;
	}
	
	/**
	 * @return the filePostfix
	 */
	protected static String getFilePostfix()
	{
			return "pem";
	}
	
	/**
	 * Joins the file into one string. Marker lines keep their own lines, while the body lines
	 * between them are joined with no separator. Example: the lines BEGIN, abc, def, END become
	 * "BEGIN\nabcdef\nEND", with Begins=1 and Ends=1. For a second certificate an extra newline is
	 * placed before its BEGIN line, so it starts on a new line after the previous END. Lines
	 * outside any block are appended as well.
	 */
	public String getCertificateFileContents(File aFile) {
		StringBuilder contents = new StringBuilder();
		try {
			// The counters are reset before the file is opened. If opening fails, they stay at
			// zero and the Import button stays disabled.
			certContentBegins = 0;
			certContentEnds = 0;

			BufferedReader input = new BufferedReader(new FileReader(aFile));
			try {
				String line = null;
				while (( line = input.readLine()) != null) {
					// Marker lines stay on their own lines, body lines are joined
					if(line.indexOf("BEGIN CERTIFICATE") != -1) {
						if(certContentBegins != 0) {
							contents.append("\n");
						}
						certContentBegins++;
						contents.append(line).append("\n");
					} else if (line.indexOf("END CERTIFICATE") != -1) {
						certContentEnds++;
						contents.append("\n").append(line);
					} else {
						contents.append(line);
					}
				}

			} finally {
				input.close();
			}
		} catch (IOException ex) {
			log.error("Failed to read certificate file", ex);
			String msg = BundleManager.getInstance().getMessage(Resource.messages, "FILE_READ_ERROR", ex.getMessage());
			MessageDialogs.showMessage(msg, XIVCertActionImport.FILE_ERROR_TITLE);
			return null;
		}
		return contents.toString();
	}	
	
	protected void setCertificateContentFromFile(File f) {
		
		certContent = getCertificateFileContents(f);
		jTextCertificate.setText(certContent);
		jTextCertificate.setCaretPosition(0);
		
		// Requires at least one block and the same number of BEGIN and END markers. For example, 2
		// BEGIN and 1 END marker, or no markers at all, keep Import disabled.
		if(certContentBegins == certContentEnds && certContentBegins > 0 ) {
			getJButtonImport().setEnabled(true);
			getJButtonImport().setToolTipText(null);
		} else {
			getJButtonImport().setEnabled(false);
			getJButtonImport().setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "CERT_MANAGEMENT_UNSUPPORTED_CERT_FORMAT"));
		}
		// The tooltip doubles as the dialog's extra text: it is null when the file is acceptable,
		// and otherwise it is the red unsupported-format message.
		setExtraTextToShow(getJButtonImport().getToolTipText());
	}
	

	@Override
	protected Color getExtraTextColor() {
		return Color.RED;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return jTextCertificate;
	}

	public String getCertContent() {
		return certContent;
	}

}
