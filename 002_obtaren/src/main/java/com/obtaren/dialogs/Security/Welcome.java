/*
 * An internal frame with no title bar that shows a read-only, word-wrapped message inside a
 * nine-slice image border. Below the message are an OK button and an Exit button, and a floating
 * close icon sits at the top. OK, the close icon, Enter and Escape all dispose the frame, while
 * Exit asks XIVPortal to exit the application. The frame size comes from a fixed content width
 * plus the border sizes, and paintComponent uses the same sums. initialize fills the button image
 * arrays before building the panels that pass those arrays to the buttons.
 */
package com.obtaren.dialogs.Security;

import com.obtaren.XIVFonts;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVSimpleButton;
import com.obtaren.common.XIVComponents.Table.XIVTableCorner;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarDarkUI;
import com.obtaren.common.switchSystems.FloatingButton;
import com.obtaren.common.switchSystems.SwitchSystems;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class Welcome extends XIVInternalFrame {

	private static final long serialVersionUID = 12L;
	/**
	 * Light gray used for the message text.
	 */
	private static final Color textColor = new Color(0xdc, 0xdc, 0xdc);

	public static final Image FrameTL = XIVPreloadImages.SwitchSystemFrameTL;
	public static final Image FrameTR = XIVPreloadImages.SwitchSystemFrameTR;
	public static final Image FrameTM = XIVPreloadImages.SwitchSystemFrameTM;
	public static final Image FrameBL = XIVPreloadImages.SwitchSystemFrameBL;
	public static final Image FrameBR = XIVPreloadImages.SwitchSystemFrameBR;
	public static final Image FrameBM = XIVPreloadImages.SwitchSystemFrameBM;
	public static final Image FrameWM = XIVPreloadImages.SwitchSystemFrameWM;
	public static final Image FrameEM = XIVPreloadImages.SwitchSystemFrameEM;
	public static final Image FrameMM = XIVPreloadImages.SwitchSystemFrameMM;

	public static final Image[] iconClose = XIVPreloadImages.SwitchSystemIconClose;

	/**
	 * The side borders are fixed, while the top and bottom borders take the heights of the frame
	 * images. Image.getHeight returns -1 if an image's height is not yet known when the class
	 * initializes.
	 */
	private static final int EastBorderSize = 29;
	private static final int WestBorderSize = 34;
	private static final int TopBorderSize = FrameTM.getHeight(null);
	private static final int BottomBorderSize = FrameBM.getHeight(null);

	private int contentWidth = 770;
	/**
	 * Two thirds of the top border, with integer division: a top border of 30 gives 20.
	 */
	private int titleTopInset = (TopBorderSize * 2) / 3;
	private int titleButtomInset = 5;
	/**
	 * 770 / 3 = 256, so with a 30-pixel top border the height is 256 + 20 + 5 = 281.
	 */
	private int contentHeight = contentWidth / 3 + titleTopInset + titleButtomInset;

	private XIVSimpleButton closeButton;

	private XIVSimpleButton exitButton;

	private String message = null;

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle bounds = getBounds();
		bounds.x = 0;
		bounds.y = 0;
		bounds.width = contentWidth + (EastBorderSize + WestBorderSize);
		bounds.height = contentHeight + (TopBorderSize + BottomBorderSize);
		Image[] slices = { FrameTL, FrameTM, FrameTR, FrameWM, FrameMM, FrameEM, FrameBL, FrameBM, FrameBR };
		ViewUtils.drawNineSlices(slices, bounds, g, null);
	}

	private JScrollPane messagePanel = null;
	private JTextArea messageArea = null;

	public Welcome(String message) {
		this.message = message;
		initialize();
	}

	private void initialize() {
		// The image arrays must be filled before getMainPanel builds the buttons that hold them.
		initImages();

		// Must run before setLayout and add. With root-pane checking disabled, those calls apply
		// to the frame itself instead of its content pane.
		removeTitle();
		setBorder(null);
		setFocusable(true);
		addListeners();

		setLayout(new BorderLayout());
		add(getMainPanel(), BorderLayout.CENTER);

		initFocusPolicy();

		// Same width and height sums as paintComponent, so the drawn border matches the frame
		// size.
		setSize(contentWidth + (EastBorderSize + WestBorderSize), contentHeight + (TopBorderSize + BottomBorderSize));

		configureHotKeys();
	}

	private void configureHotKeys() {
		// Enter and Escape both click the OK button, so they dismiss the frame the same way a
		// mouse click does.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, Welcome.this) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				closeButton.doClick();
			}
		};
		new XIVKeyAction("ESC", KeyEvent.VK_ESCAPE, 0, Welcome.this) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				closeButton.doClick();
			}
		};
	}

	private void initImages() {
		// The index j matches the three-element image arrays: slot 0 is the left end, 1 the
		// center, 2 the right end.
		String[] barPosition = { "left", "center", "right" };
		for (int j = 0; j < barPosition.length; j++) {
			String pos = barPosition[j];

			// Paths are joined with Constants.RESOURCE_DELIMITER; the variant images add a suffix
			// such as "Over" or "Down" to the position name.
			buttonUpImages[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + pos + ".png")
					.getImage();
			buttonOverImages[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + pos + "Over" + ".png")
					.getImage();

			buttonDisabledImages[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + pos + ".png")
					.getImage();

			buttonDownImages[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + pos + "Down" + ".png")
					.getImage();

			buttonSelectedImages[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + pos + "OverSelected"
					+ ".png").getImage();
			buttonOverSelectedImages[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + pos + "OverSelected"
					+ ".png").getImage();
		}
	}

	private void initFocusPolicy() {
		setFocusTraversalPolicyProvider(true);
		// Keyboard traversal cycles between the two buttons only. Any component other than OK maps
		// to OK, and OK maps to Exit, in both directions.
		setFocusTraversalPolicy(new FocusTraversalPolicy() {
			@Override
			public Component getLastComponent(Container aContainer) {
				return getExitButton();
			}

			@Override
			public Component getFirstComponent(Container aContainer) {
				return getCloseButton();
			}

			@Override
			public Component getDefaultComponent(Container aContainer) {
				return getCloseButton();
			}

			@Override
			public Component getComponentBefore(Container aContainer, Component aComponent) {
				return aComponent.equals(getCloseButton()) ? getExitButton() : getCloseButton();
			}

			@Override
			public Component getComponentAfter(Container aContainer, Component aComponent) {
				return aComponent.equals(getCloseButton()) ? getExitButton() : getCloseButton();
			}
		});
	}

	private Component getMainPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setOpaque(false);
		// The message fills the center. The floating close icon sits in the top row and the two
		// buttons in the bottom row.
		mainPanel.add(getMessagePanel(), BorderLayout.CENTER);
		mainPanel.add(getExitButtonPanel(), BorderLayout.NORTH);
		mainPanel.add(getCloseButtonPanel(), BorderLayout.SOUTH);
		return mainPanel;
	}

	private Component getCloseButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(getCloseButton());
		buttonPanel.add(getExitButton());
		buttonPanel.setOpaque(false);
		// Bottom padding equal to the bottom border keeps the buttons above the bottom frame
		// slice.
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, BottomBorderSize, 0));
		return buttonPanel;
	}

	private Component getCloseButton() {
		if (closeButton == null) {
			Color light = Color.WHITE;
			Color dark = Color.black;

			TextStyle textStyle = new TextStyle(light, dark, XIVFonts.font1_plain_5, new Point(0, 1));
			closeButton = new XIVSimpleButton(buttonUpImages, buttonOverImages, buttonSelectedImages, buttonOverSelectedImages, buttonDownImages, buttonDisabledImages, null, textStyle);
			closeButton.setText(Constants.OK_BUTTON);
			closeButton.addActionListener(new CloseFrameAction());
		}
		return closeButton;
	}

	/**
	 * Three images per button state, one for each position, filled by initImages. Instance
	 * initializers run before the constructor body, so the arrays exist when initImages runs.
	 */
	public final Image[] buttonUpImages = new Image[3];
	public final Image[] buttonOverImages = new Image[3];
	public final Image[] buttonDisabledImages = new Image[3];
	public final Image[] buttonDownImages = new Image[3];

	public final Image[] buttonSelectedImages = new Image[3];
	public final Image[] buttonOverSelectedImages = new Image[3];

	private Component getExitButton() {
		if (exitButton == null) {
			Color light = Color.WHITE;
			Color dark = Color.black;

			TextStyle textStyle = new TextStyle(light, dark, XIVFonts.font1_plain_5, new Point(0, 1));

			exitButton = new XIVSimpleButton(buttonUpImages, buttonOverImages, buttonSelectedImages, buttonOverSelectedImages, buttonDownImages, buttonDisabledImages, null, textStyle);
			exitButton.setText(Constants.EXIT_BUTTON);
			exitButton.addActionListener(new ExitGUIAction());
		}
		return exitButton;
	}

	private Component getExitButtonPanel() {
		// The local closeButton is a separate floating icon with its own CloseFrameAction; the
		// closeButton field is not changed.
		FloatingButton closeButton = new FloatingButton(iconClose, new CloseFrameAction());

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(closeButton);
		buttonPanel.setOpaque(false);
		// Top padding is a third of the top border plus 6, and right padding is WestBorderSize, so
		// the icon sits inside the frame image.
		buttonPanel.setBorder(BorderFactory.createEmptyBorder((TopBorderSize) / 3 + 6, 0, 0, WestBorderSize));
		return buttonPanel;
	}

	private void addListeners() {
	}

	private void removeTitle() {
		setRootPaneCheckingEnabled(false);
		// The cast expects a BasicInternalFrameUI; removing its north pane drops the title bar.
		InternalFrameUI ui = getUI();
		((BasicInternalFrameUI) ui).setNorthPane(null);
	}

	private JScrollPane getMessagePanel() {
		if (messagePanel == null) {
			messagePanel = getJScrollPane();

			messagePanel.setOpaque(false);

			messagePanel.getViewport().add(getMessageArea(), BorderLayout.CENTER);
			messagePanel.getViewport().setOpaque(false);

			// Deferred to the event queue so the message is scrolled to the top after the first
			// layout.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					messagePanel.getViewport().setViewPosition(new Point(0, 0));
				}
			});
		}
		return messagePanel;
	}

	private JTextArea getMessageArea() {
		if (messageArea == null) {
			messageArea = new JTextArea();
			// A null message shows as empty text.
			messageArea.setText((message != null) ? message : "");
			messageArea.setEditable(false);
			messageArea.setOpaque(false);
			messageArea.setForeground(textColor);

			// Word wrapping combined with line wrapping breaks long lines at word boundaries, so
			// the text only scrolls vertically.
			messageArea.setWrapStyleWord(true);
			messageArea.setLineWrap(true);
		}
		return messageArea;
	}

	private void closeFrame() {
		// Both CloseFrameAction instances end here.
		dispose();
	}

	private class CloseFrameAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			closeFrame();
		}
	}

	private class ExitGUIAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// Exits through the portal.
			XIVPortal.getInstance().exitApplication();
		}
	}

	JScrollPane jScrollPane = null;

	protected JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setOpaque(false);

			jScrollPane.setVerticalScrollBar(getNewVerticalScrollBar());

			// Must follow the assignment above, since setScrollPaneCorner uses the jScrollPane
			// field directly.
			setScrollPaneCorner();

			// The left inset is 20 pixels more than the west border, the right inset matches it,
			// and the bottom inset is titleButtomInset.
			jScrollPane.setBorder(BorderFactory.createEmptyBorder(0, WestBorderSize + 20, titleButtomInset, WestBorderSize));
		}
		return jScrollPane;
	}

	protected void setScrollPaneCorner() {
		// The corner's painting is overridden to draw nothing, so the frame image shows through.
		jScrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new XIVTableCorner() {
			protected void paintComponent(Graphics g) {
			}
		});
	}

	protected JScrollBar getNewVerticalScrollBar() {
		XIVVerticalScrollBar bar = new XIVVerticalScrollBar(XIVLayout.noRowsInViewBlock, 21);
		bar.setOpaque(false);
		bar.setUI(new XIVArrowsTogetherScrollBarDarkUI());

		// drop the first adjustment listener the scroll bar was created with
		java.awt.event.AdjustmentListener[] listeners = bar.getAdjustmentListeners();
		bar.removeAdjustmentListener(listeners[0]);

		return bar;
	}

	/**
	 * The frame is repositioned on every portal resize until it is closed, which removes the
	 * listener.
	 */
	public void bindToPortalCenter() {
		SwitchSystems.bindToPortalCenter(this);
	}
}
