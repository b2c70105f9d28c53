package com.obtaren.dialogs.certManagement;

import com.obtaren.XIVCertUtils;
import com.obtaren.XIVCertUtils.RecordType;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarUI;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.core.common.util.Pair;
import com.obtaren.core.state.CertificateErrorHolder;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * This class shows details of a certificate in a read-only format, or allows to accept it---once or always.
 * Depending on the type of the dialog the appropriate buttons are shown.
 */
public class CertificateDetailsDialog extends XIVDialogFrame {
	/**
	 * Serialization version
	 */
	private static final long serialVersionUID = 12L;

	private ButtonsBar jPanelButtons = null;
	private JButton jButtonClose = null;
	private JButton jButtonAcceptOnce = null;
	private JButton jButtonAcceptAlways = null;
	private JScrollPane pane = null;
	private JLabel captionLabel = null;
	private String captionText = "";
	private InfoLabel textLabel = null;

	private JLabel jIcon = null;
	private final int buttonWidth;

	// Pop-up window dimensions
	private final int windowWidth = 600;
	/**
	 * 600 - 150 = 450 px for the text column; the icon column takes the rest.
	 */
	private final int windowContentWidth = windowWidth - 150;
	private int windowExtraHeight = 0;

	// Certificate details
	private X509Certificate certificate = null;
	private CertificateErrorHolder.CERTIFICATE_PROBLEM certificateProblem = null;
	private boolean certExpired = false;
	private boolean certNotYetValid = false;
	/**
	 * No shown code changes this, so details are always drawn and the show/hide link is never
	 * drawn.
	 */
	private boolean alwaysShowDetails = true;
	/**
	 * Starts equal to alwaysShowDetails.
	 */
	private boolean detailedMode = alwaysShowDetails;

	private final int WINDOW_HEIGHT_NORMAL;
	private final int WINDOW_HEIGHT_DETAILED;
	private HashMap<XIVCertUtils.RecordType, Object> parsedCert;
	
	/**
	 * Type of the certificate dialog; determines which buttons to show
	 */
	public enum CertificateDetailsDialogType {
		ONLY_DETAILS,                 // Only has the "CLOSE" button
		ACCEPT_ALWAYS_ONLY,           // Only allows accepting permanently
		ACCEPT_ONCE_ONLY,             // Only allows accepting for the current session
		ACCEPT_ONCE_AND_ALWAYS,       // Allows accepting for this session and permanently
		/**
		 * Same buttons as ACCEPT_ONCE_AND_ALWAYS, with its own caption.
		 */
		ACCEPT_SERVER                
	}

	/**
	 * User response to this dialog
	 */
	public enum CertificateDetailsDialogResponse {
		/** User accepted for the current session only */
		ACCEPT_ONCE,    
		/** User accepted for all future times (permanently) */
		ACCEPT_ALWAYS,  
		/** User rejected the certificate */
		REJECT         
	}

	private final CertificateDetailsDialogType dlgType;
	/**
	 * Stays null until a button, hot key or frame close sets it; callers must treat null as not
	 * accepted.
	 */
	private CertificateDetailsDialogResponse dlgResponse = null; // Default response is none of the others => CLOSE/REJECT

	/**
	 * Constructor: Initializes the dialog frame, buttons, text etc...
	 * @param type Certificate dialog type---which buttons to include
	 */
	protected CertificateDetailsDialog(CertificateDetailsDialogType type) {
		super(XIVProperties.getInstance().getMessageProperty("CERTIFICATE_INFO_TITLE"), 0);
		dialogWidth = windowWidth;

		dlgType = type;
		// Base content height; ONLY_DETAILS gives 271 because its button panel is smaller.
		int defaultWndHeight = 296;
		switch (dlgType) {
		case ONLY_DETAILS:
			// Button width is measured from the same captions getJButtonClose and the accept
			// buttons use, so all buttons in a bar share one width.
			buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CLOSE_BUTTON);
			captionText = XIVProperties.getInstance().getMessageProperty("CERTIFICATE_INFO_CAPTION_DETAILS");
			defaultWndHeight -= 25; // smaller one button panel
			break;
		case ACCEPT_ALWAYS_ONLY:
			buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.TRUST_ALWAYS_BUTTON);
			captionText = XIVProperties.getInstance().getMessageProperty("CERTIFICATE_INFO_CAPTION_ACCEPT_ALWAYS");
			break;
		case ACCEPT_ONCE_ONLY:
			buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.TRUST_ONCE_BUTTON);
			captionText = XIVProperties.getInstance().getMessageProperty("CERTIFICATE_INFO_CAPTION_ACCEPT_ONCE");
			break;
		case ACCEPT_ONCE_AND_ALWAYS:
			buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.TRUST_ALWAYS_BUTTON,
					Constants.TRUST_ONCE_BUTTON);
			captionText = XIVProperties.getInstance().getMessageProperty(
					"CERTIFICATE_INFO_CAPTION_ACCEPT_ONCE_OR_ALWAYS");
			break;
		case ACCEPT_SERVER:
			buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.TRUST_ALWAYS_BUTTON,
					Constants.TRUST_ONCE_BUTTON);
			captionText = XIVProperties.getInstance().getMessageProperty("CERTIFICATE_INFO_CAPTION_ACCEPT_SERVER");
			break;
		// buttonWidth is final and must be set on every path.
		default:
			buttonWidth = 0;
		}
		WINDOW_HEIGHT_NORMAL = defaultWndHeight;
		// Both heights are equal, so switching modes never changes the window size.
		WINDOW_HEIGHT_DETAILED = WINDOW_HEIGHT_NORMAL;

		// Closing the frame counts as a rejection.
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				dlgResponse = CertificateDetailsDialogResponse.REJECT;
			}
		});
	}

	/**
	 * Constructor - builds the frame and initializes all of its components
	 * @param certError Certificates error from the certificates toolbox. This object holds the certificate
	 *        object and the problem the particular certificate has. If these are null, then no specific information
	 *        about the certificate is shown, just a message saying no certificate is available
	 * @param type Certificate dialog type---determines which buttons are shown.
	 */
	public CertificateDetailsDialog(CertificateErrorHolder.CertificateError certError,
			CertificateDetailsDialogType type) {
		this(type);
		// certError itself must not be null; its certificate must be an X509Certificate or the
		// cast fails.
		certificate = (X509Certificate) certError.getCertificate();
		certificateProblem = certError.getError();
		// A null certificate leaves parsedCert null, and paint then draws only the status line.
		parsedCert = certificate != null ? XIVCertUtils.parseX509Cert(certificate, true) : null;
		initialize();
	}

	/**
	 * Constructor - builds the frame and initializes all of its components
	 * @param cert The certificate to show the details for
	 * @param problem If the certificate has a problem, the problem number to show, or null if no such problem
	 * @param type Certificate dialog type---determines which buttons are shown.
	 */
	public CertificateDetailsDialog(X509Certificate cert, CertificateErrorHolder.CERTIFICATE_PROBLEM problem,
			CertificateDetailsDialogType type) {
		this(type);
		certificate = cert;
		certificateProblem = problem;
		parsedCert = XIVCertUtils.parseX509Cert(certificate, true);
		initialize();
	}

	/**
	 * Constructor for an ONLY_DETAILS dialog without any problems - builds the frame and initializes all of its
	 * components
	 * @param cert The certificate to show the details for
	 * @param type Certificate dialog type---determines which buttons are shown. This needs to be ONLY_DETAILS.
	 *        If it is not ONLY_DETAILS, then the special constructor should be called
	 *        {@link #CertificateDetailsDialog(X509Certificate, CertificateErrorHolder.CERTIFICATE_PROBLEM, CertificateDetailsDialogType)}
	 */
	public CertificateDetailsDialog(X509Certificate cert, CertificateDetailsDialogType type) {
		this(type);
		certificate = cert;
		certificateProblem = null;
		parsedCert = XIVCertUtils.parseX509Cert(certificate, true);
		initialize();
	}

	/**
	 * Returns the user's choice for the certificate.
	 * 
	 * @return accept once, accept always or reject.
	 */
	public CertificateDetailsDialogResponse getResponse() {
		return dlgResponse;
	}

	/**
	 * Builds the content panel of the window.
	 */
	private void initialize() {
		if (certificate != null) {
			try {
				// Checked against the current time; the two exceptions are exclusive, so at most
				// one flag is set.
				certificate.checkValidity();
			} catch (CertificateExpiredException e) {
				certExpired = true;
			} catch (CertificateNotYetValidException e) {
				certNotYetValid = true;
			}
		}
		JPanel bg = new JPanel(new BorderLayout());
		bg.setBackground(XIVImages.dialogBG);
		bg.setOpaque(false);


		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
		center.setOpaque(false);

		// Captions label
		captionLabel = StorageUtil.getLabel(
				String.format("<html><div width='%d'> %s </div></html>", windowContentWidth - 50, captionText),
				XIVPreloadImages.dialogFontMiddle);
		// Top gap keeps the caption off the frame's title bar.
		captionLabel.setBorder(new EmptyBorder(10, 0, 0, 0));
		captionLabel.setAlignmentX(0.5f);
		captionLabel.setOpaque(false);
		center.add(captionLabel);

		center.add(Box.createRigidArea(new Dimension(0, 10)));

		pane = getJScrollPane();
		center.add(pane);

		center.setOpaque(false);
		center.setBorder(new EmptyBorder(10, 0, 40, 40));

		// Fixes the text column at 450 px by the normal height; the scroll pane takes whatever the
		// caption leaves.
		XIVLayout.setComponentSize(center, new Dimension(windowContentWidth, WINDOW_HEIGHT_NORMAL));
		bg.add(getJIcon(), BorderLayout.WEST);
		bg.add(center, BorderLayout.EAST);

		JPanel panelButtons = getJPanelButtons();
		JPanel buttonsWrapper = new JPanel(new GridBagLayout());
		buttonsWrapper.add(panelButtons);
		buttonsWrapper.setOpaque(false);
		// The button row is exactly as tall as the bottom frame image.
		XIVLayout.setComponentSize(buttonsWrapper, new Dimension(windowWidth, XIVPreloadImages.IFrameBL.getHeight(null)));
		bg.add(buttonsWrapper, BorderLayout.SOUTH);

		setContentPane(bg);

		configureHotKeys(bg); // HotKeys

		// The frame takes the content's preferred size; switchInfoMode later sets the final
		// height.
		XIVLayout.setComponentSize(this, bg.getPreferredSize());
		setSize(getPreferredSize());

		// Second closing listener, added after the one from the base constructor; it runs the
		// dialog's own close handling.
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				doClose();
			}
		});

		// Title bar height plus the bottom frame image height; added to the content height in
		// switchInfoMode. It needs the installed UI, so it must run after the content is set.
		windowExtraHeight = (int) (((BasicInternalFrameUI) getUI()).getNorthPane().getPreferredSize().getHeight() + XIVPreloadImages.IFrameBL
				.getHeight(null));
		detailedMode = true;
		switchInfoMode();

		// Disable "accept" buttons if no certificate details are available so there is no confusion
		if (certificate == null) {
			if (jButtonAcceptAlways != null) {
				jButtonAcceptAlways.setEnabled(false);
				jButtonAcceptAlways.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips,
						"CERT_NO_CERTIFICATE_INFO_AVAILABLE"));
			}
			if (jButtonAcceptOnce != null) {
				jButtonAcceptOnce.setEnabled(false);
				jButtonAcceptOnce.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips,
						"CERT_NO_CERTIFICATE_INFO_AVAILABLE"));
			}
		}
	}

	/**
	 * Returns the icon of this dialog - an X.509 certificate image.
	 * @return The icon of this dialog
	 */
	private JLabel getJIcon() {
		if (jIcon == null) {
			jIcon = new JLabel();

			ImageIcon icon = XIVImages.certX509Icon;
			Dimension iconDimensions = new Dimension(icon.getIconWidth(), icon.getIconHeight());
			XIVMachineLayout.setComponentSize(jIcon, new Dimension(iconDimensions.width + 40, iconDimensions.height));
			jIcon.setBorder(new EmptyBorder(20, 30, 10, 10));
			jIcon.setHorizontalAlignment(SwingConstants.LEFT);
			jIcon.setVerticalAlignment(SwingConstants.TOP);
			jIcon.setIcon(icon);
		}
		return jIcon;
	}

	/**
	 * Creates and returns the panel with the details which is located above the JPanelButtons panel.
	 * 
	 * @return the panel with the details which is located above the JPanelButtons panel.
	 */
	private JScrollPane getJScrollPane() {
		if (pane == null) {
			textLabel = new InfoLabel();

			pane = new JScrollPane(textLabel);
			pane.setViewportBorder(BorderFactory.createLineBorder(XIVImages.addHostToClusterMapChangeDetailsBorder[1]));
			pane.setBorder(BorderFactory.createLineBorder(XIVImages.addHostToClusterMapChangeDetailsBorder[0]));
			// No horizontal scroll bar; wide values are wrapped in drawSimpleField or split into
			// 16-byte lines instead.
			pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			pane.getVerticalScrollBar().setUI(new XIVArrowsTogetherScrollBarUI());
			textLabel.setOpaque(false);
			textLabel.setBorder(null);

			pane.setOpaque(false);
			pane.getViewport().setOpaque(false);
		}
		return pane;
	}

	/**
	 * Configures dialog hot keys.
	 * @param panel The main content panel of the dialog
	 */
	private void configureHotKeys(JPanel panel) {
		// Enter pressed
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, panel) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
		// Esc pressed
		new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, panel) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ESCAPE);
			}
		};
	}

	/**
	 * Indicating that we want the first button to be focused in the beginning (when the window gets opened)
	 */
	@Override
	protected JComponent getFirstFocusedComponent() {
		// Focus starts on Close/Cancel rather than on an accept button.
		return jButtonClose;
	}

	/**
	 * Handles pressing of accelerator keys.
	 * @param key The key that was pressed.
	 */
	private void handleHotKeys(int key) {
		// Enter and Esc both close the dialog; REJECT is set only if no response was chosen yet,
		// so an earlier choice is kept.
		if (dlgResponse == null) {
			dlgResponse = CertificateDetailsDialogResponse.REJECT;
		}
		this.doClose();
	}

	/**
	 * This method initializes jPanelButtons.
	 * 
	 */
	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			switch (dlgType) {
			case ONLY_DETAILS:
				// The count passed to ButtonsBar matches the number of buttons added below.
				jPanelButtons = new ButtonsBar(1, buttonWidth);
				jPanelButtons.addButton(getJButtonClose());
				break;
			case ACCEPT_ALWAYS_ONLY:
				jPanelButtons = new ButtonsBar(2, buttonWidth);
				jPanelButtons.addButton(getJButtonAcceptAlways());
				jPanelButtons.addButton(getJButtonClose());
				break;
			case ACCEPT_ONCE_ONLY:
				jPanelButtons = new ButtonsBar(2, buttonWidth);
				jPanelButtons.addButton(getJButtonAcceptOnce());
				jPanelButtons.addButton(getJButtonClose());
				break;
			case ACCEPT_ONCE_AND_ALWAYS:
			// ACCEPT_SERVER shows the same three buttons as ACCEPT_ONCE_AND_ALWAYS; only the
			// caption differs.
			case ACCEPT_SERVER:
				jPanelButtons = new ButtonsBar(3, buttonWidth);
				jPanelButtons.addButton(getJButtonAcceptOnce());
				jPanelButtons.addButton(getJButtonAcceptAlways());
				jPanelButtons.addButton(getJButtonClose());
				break;
			default:
				break;
			}
		}
		return jPanelButtons;
	}

	/**
	 * This method initializes jButtonClose
	 * <p>The close button will always appear in all kinds of certificate details frames.
	 * 
	 * @return the "Close" button
	 */
	private JButton getJButtonClose() {
		if (jButtonClose == null) {
			jButtonClose = new XIVDialogButton(bfm, buttonWidth);
			// Close only when nothing can be accepted; otherwise the same button reads Cancel and
			// still rejects.
			if (dlgType == CertificateDetailsDialogType.ONLY_DETAILS) {
				jButtonClose.setText(Constants.CLOSE_BUTTON);
			} else {
				jButtonClose.setText(Constants.CANCEL_BUTTON);
			}

			jButtonClose.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dlgResponse = CertificateDetailsDialogResponse.REJECT;
					doClose();
				}
			});
			jButtonClose.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonClose;
	}

	/**
	 * This method initializes jButtonAcceptOnce
	 * <p>Accept once means accept only for this session + cancel if the window was closed.
	 * 
	 * @return a "Trust once" button
	 */
	private JButton getJButtonAcceptOnce() {
		if (jButtonAcceptOnce == null) {
			jButtonAcceptOnce = new XIVDialogButton(bfm, buttonWidth);
			jButtonAcceptOnce.setText(Constants.TRUST_ONCE_BUTTON);

			jButtonAcceptOnce.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dlgResponse = CertificateDetailsDialogResponse.ACCEPT_ONCE;
					doClose();
				}
			});

			jButtonAcceptOnce.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonAcceptOnce;
	}

	/**
	 * This method initializes jButtonAcceptAlways
	 * <p>Accept always means accept for all future times and stop this dialog from popping up.
	 * 
	 * @return a "Trust always" button
	 */
	private JButton getJButtonAcceptAlways() {
		if (jButtonAcceptAlways == null) {
			jButtonAcceptAlways = new XIVDialogButton(bfm, buttonWidth);
			jButtonAcceptAlways.setText(Constants.TRUST_ALWAYS_BUTTON);
			
			jButtonAcceptAlways.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dlgResponse = CertificateDetailsDialogResponse.ACCEPT_ALWAYS;
					doClose();
				}
			});
			jButtonAcceptAlways.addFocusListener(defaultButtonSelectionCleaner);
		}

		return jButtonAcceptAlways;
	}

	/**
	 * This method initializes jPanelAllCC.
	 */
	@Override
	protected JPanel getJPanelAllCC() {
		// TODO - Not implemented
		return null;
	}

	/**
	 * Return the width of the longed text that uses this view; should calculate the actual text width
	 */
	@Override
	protected int getMaxNameWidth() {
		// not implemented, not needed in this context
		return 0;
	}

	/**
	 * Switches between detailed and normal info mode
	 */
	private void switchInfoMode() {
		// With alwaysShowDetails true this always yields true; otherwise it toggles. Because
		// initialize sets detailedMode to true just before the first call, that call lands in
		// normal mode when details are optional.
		detailedMode = !detailedMode || alwaysShowDetails;

		if (textLabel != null) {
			textLabel.repaint();
			int newWindowHeight = windowExtraHeight + (detailedMode ? WINDOW_HEIGHT_DETAILED : WINDOW_HEIGHT_NORMAL);
			setSize(dialogWidth, newWindowHeight);
		}
		// Sizes the label from the y of the last paint, so the scrollable height follows what was
		// actually drawn.
		textLabel.setSize(textLabel.getPreferredSize());
	}



	/**
	 * Shows the certificate details
	 */
	private class InfoLabel extends JLabel {
		private static final long serialVersionUID = 1L;

		int y;
		Font fieldNameFont = XIVFonts.font1_bold_4;
		Font fieldValueFont = XIVFonts.font1_plain_4;
		Font fieldBinaryValueFont = XIVFonts.font_mono1_plain_4;
		int spacing = 14;
		int spacingBetweenBlocks = 5;
		int bulletOffset = 10;
		int paragraphOffset = 25;
		int paragraphDataOffset = 110;
		int topOffset = 15;

		final Color COLOR_BULLET = Color.darkGray;
		final Color COLOR_NAME = new Color(80, 80, 80, 255);
		final Color COLOR_DATA = new Color(80, 80, 80, 255);
		final Color COLOR_DATA_WARNING = new Color(250, 80, 80, 255);
		final Color COLOR_SEPARATOR = new Color(170, 172, 174);
		final Color COLOR_SEPARATOR_WEAK = new Color(170, 172, 174, 90);
		final Color COLOR_LINK = new Color(20, 20, 240, 255);

		private final String fieldIssuedTo = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_ISSUED_TO");
		private final String fieldIssuedBy = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_ISSUED_BY");
		private final String fieldValidity = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_VALIDITY");
		private final String fieldValidFrom = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_VALID_FROM");
		private final String fieldValidTo = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_VALID_TO");
		private final String fieldStatus = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_STATUS");
		private final String fieldStatusTrusted = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_STATUS_TRUSTED");
		private final String fieldStatusNotTrusted = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_STATUS_NOT_TRUSTED");
		private final String fieldStatusInvalid = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_STATUS_INVALID");
		private final String fieldStatusExpired = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_STATUS_EXPIRED");
		private final String fieldStatusInvalidPrivateKey = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_STATUS_INVALID_PRK");
		private final String fieldDetails = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_DETAILS");
		private final String fieldDetailsShow = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_DETAILS_SHOW");
		private final String fieldDetailsHide = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_DETAILS_HIDE");

		private final String fieldVersion = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_VERSION");
		private final String fieldSerial = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_SERIAL");
		private final String fieldSubject = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_SUBJECT");
		private final String fieldIssuer = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_ISSUER");
		private final String fieldAlgorithm = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_ALGORITHM");

		private final String fieldSignature = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_SIGNATURE");
		private final String fieldThumbprint = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_THUMBPRINT");
		private final String fieldPK = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_PK");
		private final String fieldPKModulus = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_PK_MODULUS");
		private final String fieldPKExponent = BundleManager.getInstance().getMessage(Resource.labels,
				"CERT_MANAGEMENT_FIELD_PK_EXPONENT");

		private Rectangle detailedInfoLinkArea = null;

		/**
		 * Baseline offset from y for every drawn string.
		 */
		private final int Y_OFFSET = 6;
		private final int EXTRA_DATA_OFFSET = 50;
		private final int H_PAD = 1;
		private final int BIN_SPACE = 17;

		/**
		 * Creates the label and registers the mouse listeners for the details link.
		 */
		public InfoLabel() {
			addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					// Null until the link has been painted at least once.
					if (detailedInfoLinkArea != null) {
						if (detailedInfoLinkArea.contains(e.getX(), e.getY())) {
							setCursor(XIVPreloadImages.HandCursor);
						} else {
							setCursor(XIVPreloadImages.DefaultCursor);
						}
					}
				}
			});

			addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					if (detailedInfoLinkArea != null && detailedInfoLinkArea.contains(e.getX(), e.getY())) {
						// Toggles the mode, repaints and resizes the window.
						switchInfoMode();
					}
				}
			});
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);

			// Every draw helper reads and advances the shared y, so the order of the calls below
			// is the vertical layout; y must be reset here or each repaint would start lower.
			y = topOffset;
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHints(XIVPreloadImages.aAliasT);
			RenderingHints rh = g2d.getRenderingHints();
			rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHints(rh);

			g2d.setFont(fieldNameFont);
			g2d.setColor(XIVImages.addHostToClusterMapChangeBG);
			g2d.fillRect(0, 0, getWidth(), getHeight());

			// Without a problem, the status reads trusted in green; problems not listed below keep
			// this text and color too.
			String status = fieldStatusTrusted;
			Color statusColor = new Color(0, 160, 0, 255);
			if (certificateProblem != null) {
				switch (certificateProblem) {
				case CERTIFICATE_NOT_TRUSTED:
					status = fieldStatusNotTrusted;
					statusColor = Color.RED;
					break;
				case CERTIFICATE_EXPIRED:
					status = fieldStatusExpired;
					statusColor = Color.RED;
					break;
				case CERTIFICATE_INVALID:
					status = fieldStatusInvalid;
					statusColor = Color.RED;
					break;
				case INVALID_PRIVATE_KEY:
					status = fieldStatusInvalidPrivateKey;
					statusColor = Color.RED;
					break;
				default:
					break;
				}
			}
			drawSimpleField(g2d, fieldStatus, status, statusColor);

			drawSeparator(g2d, COLOR_SEPARATOR_WEAK);

			if (parsedCert != null) {
				boolean issuedToDrawn = drawSimpleFieldFromMap(g2d, fieldIssuedTo, RecordType.ISSUED_TO);
				boolean issuedByDrawn = drawSimpleFieldFromMap(g2d, fieldIssuedBy, RecordType.ISSUED_BY);
				// One separator after the pair, drawn only if at least one of them was present.
				if (issuedToDrawn || issuedByDrawn) {
					drawSeparator(g2d, COLOR_SEPARATOR_WEAK);
				}

				Object validFrom = parsedCert.get(RecordType.VALID_FROM);
				Object validTo = parsedCert.get(RecordType.VALID_TO);
				if ((validFrom != null) && (validTo != null)) {
					// VALID_FROM and VALID_TO must hold Date objects; the block is skipped unless
					// both are present.
					Date validFromD = (Date) validFrom;
					Date validToD = (Date) validTo;

					DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);

					ArrayList<Pair<String, String>> validity = new ArrayList<Pair<String, String>>();
					// The marker colors the start date when checkValidity found the certificate
					// not yet valid, and the end date when it found it expired.
					validity.add(new Pair<String, String>(fieldValidFrom, (certNotYetValid ? "{!}" : "")
							+ df.format(validFromD)));
					validity.add(new Pair<String, String>(fieldValidTo, (certExpired ? "{!}" : "")
							+ df.format(validToD)));
					drawBlockField(g2d, fieldValidity, validity);
				}

				if (detailedMode) {
					drawSeparator(g2d, COLOR_SEPARATOR_WEAK);

					// Basic certificate data (version, serial number etc...)
					int blockFiledsCount = 0;
					if (drawSimpleFieldFromMap(g2d, fieldVersion, RecordType.VERSION)) {
						blockFiledsCount++;
					}
					if (drawBinaryFieldFromMap(g2d, fieldSerial, RecordType.SERIAL_NUMBER)) {
						blockFiledsCount++;
					}
					// Separator only when this block drew something, so empty blocks leave no
					// double lines.
					if (blockFiledsCount > 0) {
						drawSeparator(g2d, COLOR_SEPARATOR_WEAK);
					}

					// Subject/Issuer fields
					blockFiledsCount = 0;
					if (drawSimpleFieldFromMap(g2d, fieldSubject, RecordType.SUBJECT)) {
						blockFiledsCount++;
					}
					if (drawSimpleFieldFromMap(g2d, fieldIssuer, RecordType.ISSUER)) {
						blockFiledsCount++;
					}
					if (blockFiledsCount > 0) {
						drawSeparator(g2d, COLOR_SEPARATOR_WEAK);
					}
					
					// Signature
					if (drawBinaryFieldWithAlgorithmFromMap(g2d, fieldSignature, fieldAlgorithm,
							RecordType.SIGNATURE_ALGORITHM, RecordType.SIGNATURE)) {
						drawSeparator(g2d, COLOR_SEPARATOR_WEAK);
					}
					// Thumbprint
					if (drawBinaryFieldWithAlgorithmFromMap(g2d, fieldThumbprint, fieldAlgorithm,
							RecordType.THUMBPRINT_ALGORITHM, RecordType.THUMBPRINT)) {
						drawSeparator(g2d, COLOR_SEPARATOR_WEAK);
					}
					
					// PK
					drawBinaryFieldWithAlgorithmFromMap(g2d, fieldPK, fieldAlgorithm, RecordType.PK_ALGORITHM,
							RecordType.PK);

					// RSA public key
					drawBinaryFieldWithAlgorithmFromMap(g2d, fieldPKModulus, fieldPKExponent,
							RecordType.RSAPK_EXPONENT, RecordType.RSAPK_MODULUS);

				}
				// The link and its hit area exist only when details are optional; otherwise
				// detailedInfoLinkArea stays null and the mouse listeners do nothing.
				if (!alwaysShowDetails) {

					drawDoubleSeparator(g2d, COLOR_SEPARATOR);

					String detailsText = detailedMode ? fieldDetailsHide : fieldDetailsShow;
					detailedInfoLinkArea = drawLinkField(g2d, fieldDetails, detailsText);
				}
			}
			// Trailing gap so the last drawn line does not sit flush on the bottom edge of the
			// preferred size.
			y += spacing;
		}

		

		/**
		 * Formats a byte array into a String of hexadecimal numbers.
		 * 
		 * @param inArray       The bytes to format
		 * @param startPos      Index of the first byte to format
		 * @param count         Number of bytes to format, or -1 for all
		 * @param skipZeros     Skip zeros before the data, this is because of signed/unsigned casting
		 * 
		 * @return the bytes as space-separated hex pairs, or an empty string if startPos is out of range
		 */
		private String formatHexSubstring(byte[] inArray, int startPos, int count, boolean skipZeros) {
			// An out-of-range start, including any start on an empty array, gives an empty string
			// rather than an exception.
			if ((startPos < 0) || (startPos >= inArray.length)) {
				return "";
			}
			if (count == -1) {
				count = inArray.length;
			}

			// Clamps to the array end: with 20 bytes, startPos 16 and count 16, endPos is 20 and 4
			// bytes are formatted.
			int endPos = startPos + Math.min(inArray.length - startPos, count);
			StringBuffer sbuf = new StringBuffer();
			for (int i = startPos; i < endPos; i++) {
				// Only leading zero bytes are skipped; once a non-zero byte is seen, later zeros
				// are kept. An input of only zeros gives an empty string.
				if (skipZeros) {
					if (inArray[i] == 0) {
						continue;
					}
					skipZeros = false;
				}
				// For a byte argument %X prints the unsigned value, so -1 becomes "FF " and 10
				// becomes "0A "; each byte leaves a trailing space.
				sbuf.append(String.format("%02X ", inArray[i]));
			}

			return sbuf.toString();
		}

		/****************************************************************
		 * Paint info methods
		 ****************************************************************/

		public void drawSeparator(Graphics2D g2d, Color color) {
			g2d.setColor(color);
			g2d.drawLine(5, y, getWidth() - 5, y);
			y += spacing;
		}

		public void drawDoubleSeparator(Graphics2D g2d, Color color) {
			g2d.setColor(color);
			g2d.drawLine(5, y, getWidth() - 5, y);
			// Two lines 3 px apart mark the end of the details above the link.
			y += 3;
			g2d.drawLine(5, y, getWidth() - 5, y);
			y += spacing;
		}

		public Rectangle drawLinkField(Graphics2D g2d, String name, String value) {
			// Print the paragraph with the bullet at a certain position
			g2d.setColor(COLOR_BULLET);
			// Bullet top is at y; text baselines sit Y_OFFSET (6 px) lower.
			g2d.fillOval(bulletOffset, y, 6, 6);
			g2d.setFont(fieldNameFont);
			g2d.setColor(COLOR_NAME);
			g2d.drawString(name, paragraphOffset, y + Y_OFFSET);
			g2d.setFont(fieldValueFont);
			g2d.setColor(COLOR_LINK);
			// The rectangle is the clickable area used by the mouse listeners: 1 px left of the
			// text, 2 px above and 2 px wider, height plus 4.
			Rectangle rect = new Rectangle(paragraphDataOffset - 1, y - Y_OFFSET - 2, g2d.getFontMetrics()
					.stringWidth(value) + 2, g2d.getFontMetrics().getHeight() + 4);
			g2d.drawString(value, paragraphDataOffset, y + Y_OFFSET);
			// Underline
			int underlinePos = rect.y + rect.height - 2;
			g2d.drawLine(rect.x, underlinePos, rect.x + rect.width, underlinePos);

			y += spacingBetweenBlocks;

			return rect;
		}

		public void drawSimpleField(Graphics2D g2d, String name, String value, Color color) {
			// Print the paragraph with the bullet at a certain position
			g2d.setColor(COLOR_BULLET);
			g2d.fillOval(bulletOffset, y, 6, 6);

			g2d.setFont(fieldNameFont);
			g2d.setColor(COLOR_NAME);
			g2d.drawString(name, paragraphOffset, y + Y_OFFSET);

			g2d.setFont(fieldValueFont);
			g2d.setColor(color);

			List<String> wrappedText = BundleManager.getInstance().wrapText(g2d.getFontMetrics(), value,
					getWidth() - paragraphDataOffset - 20);
			for (String wrap : wrappedText) {
				g2d.drawString(wrap, paragraphDataOffset, y + Y_OFFSET);
				y += spacing;
			}

			y += spacingBetweenBlocks;
		}
		/**
		 * The value under alg is cast to String and the value under mapID to byte[]; the map must
		 * hold those types for both keys. Returns false and draws nothing if either is missing.
		 */
		public boolean drawBinaryFieldWithAlgorithmFromMap(Graphics2D g2d, String name, String algName,
				RecordType alg, RecordType mapID) {
			Object val = parsedCert.get(mapID);
			Object algVal = parsedCert.get(alg);
			if ((val == null) || (algVal == null)) {
				return false;
			}

			byte[] bytes = (byte[]) val;
			ArrayList<String> lines = new ArrayList<String>();
			// 16 bytes per line; a 20-byte value gives one line of 16 bytes and one of 4.
			for (int i = 0; i < bytes.length; i += 16) {
				lines.add(formatHexSubstring(bytes, i, 16, false));
			}

			ArrayList<Pair<String, String>> algList = new ArrayList<Pair<String, String>>();
			algList.add(new Pair<String, String>(algName, (String) algVal));
			drawBlockField(g2d, name, algList);
			// Takes back the block gap so the hex lines follow the algorithm line directly.
			y -= spacingBetweenBlocks;

			g2d.setFont(fieldBinaryValueFont);
			g2d.setColor(COLOR_DATA);
			for (String str : lines) {
				// The trailing space leaves an empty last token that split drops, so parts has one
				// entry per byte.
				String[] parts = str.split(" ");
				for (int i = 0; i < parts.length; i++) {
					// Each byte gets its own BIN_SPACE (17 px) column, so a full 16-byte line
					// spans 272 px from paragraphDataOffset.
					g2d.drawString(parts[i], paragraphDataOffset + i * BIN_SPACE, y + Y_OFFSET);
					if (i < (parts.length - 1)) {
						// Small dot between bytes, none after the last; 15 is BIN_SPACE - 2, the
						// same spot drawSimpleBlockField uses.
						g2d.fillRect(paragraphDataOffset + i * BIN_SPACE + 15, y + 2, H_PAD, H_PAD);
					}
				}
				y += spacing;
			}
			y += spacingBetweenBlocks;
			return true;
		}

		public boolean drawBinaryFieldFromMap(Graphics2D g2d, String name, RecordType mapID) {
			Object val = parsedCert.get(mapID);
			if (val == null) {
				return false;
			}

			byte[] bytes = (byte[]) val;
			ArrayList<String> lines = new ArrayList<String>();
			for (int i = 0; i < bytes.length; i += 16) {
				lines.add(formatHexSubstring(bytes, i, 16, false));
			}
			drawSimpleBlockField(g2d, name, lines, fieldBinaryValueFont, true, BIN_SPACE);
			return true;
		}

		public boolean drawSimpleFieldFromMap(Graphics2D g2d, String name, RecordType mapID) {
			Object val = parsedCert.get(mapID);
			if (val == null) {
				return false;
			}

			drawSimpleField(g2d, name, (String) val, COLOR_DATA);
			return true;
		}

		public void drawBlockField(Graphics2D g2d, String name, ArrayList<Pair<String, String>> blockValues) {
			// Print the paragraph with the bullet at a certain position
			g2d.setColor(COLOR_BULLET);
			// Field name on the first row; each pair then takes its own row, starting on that same
			// row.
			g2d.fillOval(bulletOffset, y, 6, 6);

			g2d.setFont(fieldNameFont);
			g2d.setColor(COLOR_NAME);
			g2d.drawString(name, paragraphOffset, y + Y_OFFSET);

			for (Pair<String, String> pair : blockValues) {

				g2d.setFont(fieldNameFont);
				g2d.setColor(COLOR_NAME);
				g2d.drawString(pair.left, paragraphDataOffset, y + Y_OFFSET);
				// Values start at least 50 px right of the sub-label, or 10 px past a longer
				// sub-label.
				int extraOffset = Math.max(EXTRA_DATA_OFFSET, g2d.getFontMetrics().stringWidth(pair.left) + 10);

				g2d.setFont(fieldValueFont);
				String text = pair.right;
				// "{!}" is an in-band marker from paint: it is stripped (3 characters) and the
				// value is drawn in the warning color.
				if (pair.right.startsWith("{!}")) {
					g2d.setColor(COLOR_DATA_WARNING);
					text = pair.right.substring(3);
				} else {
					g2d.setColor(COLOR_DATA);
				}
				g2d.drawString(text, paragraphDataOffset + extraOffset, y + Y_OFFSET);
				y += spacing;
			}
			y += spacingBetweenBlocks;
		}

		public void drawSimpleBlockField(Graphics2D g2d, String name, ArrayList<String> strings, Font dataFont,
				boolean splitBinary, int binSpace) {
			// Print the paragraph with the bullet at a certain position
			g2d.setColor(COLOR_BULLET);
			g2d.fillOval(bulletOffset, y, 6, 6);
			g2d.setFont(fieldNameFont);
			g2d.setColor(COLOR_NAME);
			g2d.drawString(name, paragraphOffset, y + Y_OFFSET);

			g2d.setFont(dataFont);
			g2d.setColor(COLOR_DATA);
			for (String str : strings) {
				if (splitBinary) {
					String[] parts = str.split(" ");
					for (int i = 0; i < parts.length; i++) {
						g2d.drawString(parts[i], paragraphDataOffset + i * binSpace, y + Y_OFFSET);
						if (i < (parts.length - 1)) {
							// binSpace - 2 places the dot just right of each two-digit byte.
							g2d.fillRect(paragraphDataOffset + i * binSpace + (binSpace - 2), y + 2, H_PAD, H_PAD);
						}
					}
				} else {
					g2d.drawString(str, paragraphDataOffset, y + Y_OFFSET);
				}
				y += spacing;
			}

			y += spacingBetweenBlocks;
		}

		@Override
		public Cursor getCursor() {
			return super.getCursor();
		}

		/**
		 * Preferred height is the y reached by the last paint, so the scroll pane learns the
		 * content height only after a paint; before the first paint it is 0.
		 */
		@Override
		public Dimension getPreferredSize() {
			return new Dimension(0, y);
		}
	}

	/**
	 * Closes the dialog.
	 */
	@Override
	protected void doClose() {
		super.doClose();
	}
}
