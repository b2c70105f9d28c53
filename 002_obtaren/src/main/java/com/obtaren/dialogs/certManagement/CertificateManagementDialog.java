/*
 * Builds a resizable dialog that shows a client-certificate content panel above a bar with a
 * single close button, and paints a resize grip in its bottom-right corner. paintComponent
 * recomputes the grip rectangle on every paint, and the mouse handlers on the button strip
 * hit-test against it. Hovering swaps the grip image and cursor, a press on the grip records the
 * screen start point, and drags and the release resize the dialog from that point. Afterwards,
 * callers can ask the content panel, through this dialog, whether certificates were imported or
 * removed.
 */
package com.obtaren.dialogs.certManagement;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;

import java.awt.BorderLayout;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CertificateManagementDialog extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;

	private ButtonsBar jPanelButtons = null;
	private JButton jButtonClose = null;
	/**
	 * One width derived from the close-button label, shared by the button bar and the button so
	 * both agree.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CLOSE_BUTTON);
	private JPanel buttonsWrapper = null;

	/**
	 * Current grip image, swapped between the hover and normal variants by the mouse handlers; it
	 * starts as the hover variant.
	 */
	private Image resizeImage = XIVPreloadImages.SelectorResizeOver;
	/**
	 * Null while the dialog is not resizable or before the first paint, so isOnResizeImage returns
	 * false then.
	 */
	private Rectangle resizeRect = null;
	/**
	 * Set by a press on the grip and cleared on release; mouseMoved also clears it.
	 */
	private boolean resizeDragging = false;

	private CertificateManagementContentPanel contentPanel = null; 

	@Override
	protected int getMaxNameWidth() {
		return 0;
	}

	@Override
	protected int getMaxInternalWidth() {
		return 720;
	}	

	@Override
	protected JPanel getJPanelAllCC() {
		return null;
	}

	public CertificateManagementDialog() {
		super(
				XIVProperties.getInstance().getMessageProperty("CERTIFICATE_MANAGEMENT_TITLE"),
				12
		);
		// The minimum becomes the size the superclass constructor gave, so resizeComplete never
		// shrinks the dialog below its opening size.
		setMinimumSize(getSize());
		setResizable(true);
		initialize();
	}

	private void initialize() {

		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setOpaque(false);
		JPanel center = new JPanel(new BorderLayout());
		center.setOpaque(false);
		center.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 30));		
		
		contentPanel = new CertificateManagementContentPanel(CertificateManagementContentPanel.CertificatesType.CLIENT);
		center.add(contentPanel, BorderLayout.CENTER);

		JPanel panelButtons = getJPanelButtons();
		buttonsWrapper = new JPanel(new GridBagLayout());
		buttonsWrapper.add(panelButtons);
		buttonsWrapper.setOpaque(false);
		// The strip is as tall as the bottom frame image and as wide as the dialog at
		// construction.
		XIVLayout.setComponentSize(buttonsWrapper, new Dimension(getWidth(), XIVPreloadImages.IFrameBL.getHeight(null)));
		contentPane.add(buttonsWrapper, BorderLayout.SOUTH);
		// The grip is drawn over this bottom strip, so the strip receives its mouse events;
		// isOnResizeImage converts their points to dialog coordinates.
		addResizeListener(buttonsWrapper);
		
		contentPane.add(center, BorderLayout.CENTER);

		setContentPane(contentPane);
		
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		// Created lazily so repeated calls, also from getJButtonClose users such as hotkeys and
		// first focus, reuse one bar and one button.
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(1, buttonWidth);
			jPanelButtons.addButton(getJButtonClose());
		}
		return jPanelButtons;
	}

	protected JButton getJButtonClose() {
		if (jButtonClose == null) {
			jButtonClose = new XIVDialogButton(bfm, buttonWidth);
			jButtonClose.setText(Constants.CLOSE_BUTTON);
			jButtonClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonClose.addFocusListener(new ButtonFocusHandler(jButtonClose));
			// Routes Enter and Escape on the focused close button to handleHotKeys.
			jButtonClose.addKeyListener(keyAdapter);
		}
		return jButtonClose;
	}

	protected KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			handleHotKeys(e.getKeyCode());
		}
	};

	private void handleHotKeys(int key) {
		// Enter closes only while the close button reports itself selected; Escape always closes.
		if (key == KeyEvent.VK_ENTER) {
			if (getJButtonClose().isSelected()) {
				doClose();
			}
		} else if (key == KeyEvent.VK_ESCAPE) {
			doClose();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (isResizable()) {
			int resizeImageWidth = resizeImage.getWidth(null);
			int resizeImageHeight = resizeImage.getHeight(null);
			// Anchors the grip 7 pixels in from the bottom-right corner, e.g. a 600x400 dialog
			// with a 16x16 image gives a rectangle at (577, 377).
			resizeRect = new Rectangle(
					getWidth() - resizeImageWidth - 7,
					getHeight() - resizeImageHeight - 7,
					resizeImageWidth,
					resizeImageHeight
			);
			g.drawImage(resizeImage, resizeRect.x, resizeRect.y, this);
		} else {
			resizeRect = null;
		}
	}

	private JPanel addResizeListener(JPanel resizePanel) {

		resizePanel.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (resizeDragging) {
					resizeComplete(e, false);
					resizeDragging = false;
				}
			}

			public void mousePressed(MouseEvent e) {
				// Presses outside the grip are ignored, so ordinary clicks in the strip never
				// start a resize.
				if (!isOnResizeImage(e)) {
					return;
				}
				resizeDragging = true;
				resizeStarted(e);
			}

			public void mouseExited(MouseEvent e) {
				// While dragging, leaving the strip keeps the resize cursor and image.
				if (resizeDragging) {
					return;
				}
				setCursor(XIVPreloadImages.DefaultCursor);
				resizeImage = XIVPreloadImages.SelectorResize;
				CertificateManagementDialog.this.repaint();
			}

			public void mouseEntered(MouseEvent e) {
				if (!isOnResizeImage(e)) {
					return;
				}
				setCursor(XIVPreloadImages.ResizeCursor2);
				resizeImage = XIVPreloadImages.SelectorResizeOver;
				CertificateManagementDialog.this.repaint();
			}
		});

		resizePanel.addMouseMotionListener(new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				// Moved events come only with no button held, so any plain move ends the drag
				// state.
				resizeDragging = false;
				if (!isOnResizeImage(e)) {
					setCursor(XIVPreloadImages.DefaultCursor);
					resizeImage = XIVPreloadImages.SelectorResize;
				} else {
					setCursor(XIVPreloadImages.ResizeCursor2);
					resizeImage = XIVPreloadImages.SelectorResizeOver;
				}
				CertificateManagementDialog.this.repaint();
			}

			public void mouseDragged(MouseEvent e) {
				if (resizeDragging) {
					resizeComplete(e, true);
				}
			}

		});

		return resizePanel;

	}

	private boolean isOnResizeImage(MouseEvent e) {
		// Event points are relative to buttonsWrapper, but resizeRect is in dialog coordinates.
		Point convertPoint = SwingUtilities.convertPoint(buttonsWrapper, e.getPoint(), this);
		if (resizeRect != null && resizeRect.contains(convertPoint)) {
			return true;
		}
		return false;
	}

	private int originalX = 0; 
	private int originalY = 0; 

	public void resizeStarted(MouseEvent e) {
		originalX = e.getLocationOnScreen().x;
		originalY = e.getLocationOnScreen().y;
	}

	public void resizeComplete(MouseEvent e, boolean inProccess) {
		// A zero x means resizeStarted has recorded no start point, and nothing is resized.
		if (originalX != 0) {
			int deltaX = e.getLocationOnScreen().x - originalX;
			int deltaY = e.getLocationOnScreen().y - originalY;
			Dimension minimumSize = getMinimumSize();
			int newWidth = Math.max(minimumSize.width, getWidth() + deltaX);
			int newHeight = Math.max(minimumSize.height, getHeight() + deltaY);
			// The anchor moves only when the size is above the minimum. With a minimum width of
			// 500, a width of 600 and a delta of -150, the width is clamped to 500 and originalX
			// stays put, so the pointer must come back past it before the dialog grows again.
			if (newWidth > minimumSize.width) {
				originalX = e.getLocationOnScreen().x;
			}
			if (newHeight > minimumSize.height) {
				originalY = e.getLocationOnScreen().y;
			}
			setSize(newWidth, newHeight);
			// On release the cursor returns to the default; during a drag it is left as the resize
			// cursor.
			if (!inProccess) {
				setCursor(XIVPreloadImages.DefaultCursor);
			}
			// Re-lays out children after the size change.
			doLayout();
		}
	}
	
	@Override
	protected JComponent getFirstFocusedComponent() {
		// Initial focus goes to the close button so its key listener receives Enter and Escape.
		return getJButtonClose();
	}

	public boolean isCertsImported(){
		// contentPanel is created in initialize during construction, so it is set by the time this
		// delegates.
		return contentPanel.isCertsImported();
	}

	public boolean isCertsRemoved(){
		return contentPanel.isCertsRemoved();
	}
}
