/*
 * Shows the per-system results of a robot user update in a dialog frame: a caption taken from the
 * map's HEADER entry, an alert icon, a scrollable custom-painted report and one close button. The
 * constructor first derives the LDAP server and system sets from the server-to-systems map, then
 * lays out the frame. The inner label counts outcomes, adds a SUMMARY entry to the caller's map
 * and measures its own height before it is first painted. It paints in one of three modes held in
 * infoMode: the full report, an LDAP-only view, or a waiting animation while reauthentication
 * runs. The close button, Enter, Escape and frame closing all go through doClose, which stops the
 * callback first.
 */
package com.obtaren.dialogs.server;

import com.ibm.icu.text.BreakIterator;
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
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemAccount;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemAccount.RUUStatus;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemAccount.reauthenticateLDAPCallback;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class UpdateRobotUserSummaryDialog extends XIVDialogFrame {
	private static final long serialVersionUID = 12L;

	private ButtonsBar jPanelButtons = null;
	private JButton jButtonOK = null;

	private JScrollPane pane = null;
	private JLabel captionLbl = null;

	private JButton jIcon = null;
	/**
	 * Index into XIVImages.alertIcons, used only when that array's first slot is filled.
	 */
	private final int iconIndex;
	
	/**
	 * Sized for the close caption, which is the only button this dialog shows.
	 */
	private final int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CLOSE_BUTTON);
	/**
	 * Bounds for the centre panel's height; initialize clamps its estimate between these two.
	 */
	private final int minimumHeight = XIVLayout.alertIconHeight + 100;
	private final int maximumHeight = 400;

	private final int windowWidth = 580;
	/**
	 * The icon column takes alertIconWidth plus 60 of the 580 pixels, and the report area is 40
	 * narrower again; that width is used both for wrapping and for the caption's HTML div.
	 */
	private final int windowContentWidth = windowWidth - XIVLayout.alertIconWidth - 60;
	private final int windowDetailsPanelWidth = windowContentWidth - 40; 
	/**
	 * Filled by calculateSize when the report pane is built, and added to the centre height
	 * estimate.
	 */
	private int textPrefHeight = 0;
	
	/**
	 * Derived state rebuilt by refillLDAPBlock from ldapSystemsMap; the count is the number of
	 * distinct systems across all servers.
	 */
	private boolean showLDAPBlock = false;
	private HashMap<String, Collection<String>> ldapSystemsMap = null;
	private int ldapSystemsCount = 0;
	private HashSet<String> ldapServers = null;
	private HashSet<String> ldapAuthSystems = null;
	/**
	 * Hit area of the reauthentication link, set while drawLDAPData paints and read by the label's
	 * mouse listeners; it stays null until the LDAP block has been painted once.
	 */
	private Rectangle ldapReAuthLableRect = null;
	private boolean autoMode;
	
	/**
	 * Created at the end of initialize; it forwards completion to the report label and is stopped
	 * in doClose.
	 */
	private reauthenticateLDAPCallback ldapCallback = null;

	/**
	 * The view the report label paints: FULL_REPORT at start, REAUTH while reauthentication runs,
	 * LDAP once it is done.
	 */
	enum InfoMode {
		FULL_REPORT,
		LDAP,
		REAUTH;
	}
	
	private InfoMode infoMode = InfoMode.FULL_REPORT;
	
	@SuppressWarnings("unchecked")
	public UpdateRobotUserSummaryDialog(Map<String, Pair<String, RUUStatus>> text, int iconIndex, HashMap<String, Collection<String>> ldapSystems, boolean autoMode) {
		super(XIVProperties.getInstance().getMessageProperty(
				"UPDATE_ROBOT_SUMMARY_TITLE"),
				0);
		
		// autoMode must be set before initialize, because the label's outcome counts and the LDAP
		// bullet colour both depend on it.
		this.autoMode = autoMode;
		ldapSystemsMap = ldapSystems;
		
		// Runs before initialize so that showLDAPBlock and ldapSystemsCount are ready when
		// calculateSize measures the report.
		refillLDAPBlock();		
		
		this.iconIndex = iconIndex;
		
		// Any layout failure, including a map without a HEADER entry, is printed here and leaves
		// the frame partly built rather than failing the constructor.
		try {
			initialize(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null map hides the block but leaves any earlier sets and count as they were; otherwise
	 * both sets are rebuilt from scratch, so a system listed under two servers is counted once.
	 */
	private void refillLDAPBlock() {
		if (ldapSystemsMap == null) {
			showLDAPBlock = false;
			return;
		}
		
		ldapAuthSystems = new HashSet<String>();
		ldapServers = new HashSet<String>();
		
		for (String server : ldapSystemsMap.keySet()) {
			ldapServers.add(server);
		}
		
		for (Collection<String> systems : ldapSystemsMap.values()) {
			for (String sys : systems) {
				ldapAuthSystems.add(sys);
			}
		}

		// For example, {s1=[a,b], s2=[b]} gives two servers, two systems and a visible block.
		ldapSystemsCount = ldapAuthSystems.size();
		showLDAPBlock = ldapSystemsCount > 0;
	}

	/**
	 * Builds the content pane: the caption and optional report on the east side, the icon on the
	 * west and the button bar on the south, then sizes the frame to the result.
	 */
	private void initialize(Map<String, Pair<String, RUUStatus>> text) throws Exception {
		JPanel bg = new JPanel(new BorderLayout());
		bg.setBackground(XIVImages.dialogBG);
		bg.setOpaque(false);

		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.PAGE_AXIS));
		center.setOpaque(false);

		// The caption is wrapped in an HTML div so the label breaks it at the report width.
		captionLbl = StorageUtil.getLabel(String.format("<html><div width='%d'> %s </div></html>", windowDetailsPanelWidth, text.get("HEADER").left), XIVPreloadImages.dialogFontMiddle);
		captionLbl.setBorder(new EmptyBorder(30, 0, 0, 0));
		captionLbl.setAlignmentX(0.5F);
		captionLbl.setOpaque(false);
		center.add(captionLbl);

		center.add(Box.createRigidArea(new Dimension(0, 10)));
		// The 85 pixels cover the caption's borders, the rigid gap and the centre panel's empty
		// border.
		int centerHeight = captionLbl.getPreferredSize().height + 85;

		// A map holding only HEADER has no per-system lines, so no report pane or label is created
		// and textLabel stays null.
		if (text.keySet().size() > 1) {
			pane = getJScrollPaneMappingDetails(text);
			center.add(pane);
			centerHeight += textPrefHeight + 10;
		}

		center.setOpaque(false);
		center.setBorder(new EmptyBorder(10, 0, 40, 40));
		
		// For example, a 40-pixel caption and a 500-pixel report give 40+85+500+10 = 635, clamped
		// down to 400, and the scroll pane takes up the rest.
		centerHeight = Math.min(Math.max(centerHeight, minimumHeight), maximumHeight);
		XIVLayout.setComponentSize(center, new Dimension(windowContentWidth, centerHeight));
		bg.add(center, BorderLayout.EAST);

		// Added after the report is built, so the icon button's fixed size does not depend on it.
		bg.add(getJIcon(), BorderLayout.WEST);

		JPanel panelButtons = getJPanelButtons();
		JPanel buttonsWrapper = new JPanel(new GridBagLayout());

		buttonsWrapper.add(panelButtons);
		buttonsWrapper.setOpaque(false);

		XIVLayout.setComponentSize(buttonsWrapper,
				new Dimension(windowWidth,
						XIVPreloadImages.IFrameBL.getHeight(null)));

		bg.add(buttonsWrapper, BorderLayout.SOUTH);

		setContentPane(bg);

		this.configureHotKeys(bg);

		// Sizes the frame from the finished content pane, so every component must be added before
		// this line.
		XIVLayout.setComponentSize(this, bg.getPreferredSize());
		this.setSize(this.getPreferredSize());
		
		// The null check covers dialogs built without a report pane, where no label exists to
		// update.
		ldapCallback = new reauthenticateLDAPCallback() {
			@Override
			public void onDone() {
				if (textLabel != null)
					textLabel.onReauthDone();
			}
		};

		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				doClose();
			}
		});
	}

	/**
	 * Created once and then reused; the button is only an unfocusable, borderless holder for the
	 * alert image.
	 */
	private JButton getJIcon() {
		if (jIcon == null) {
			jIcon = new JButton();
			jIcon.setMargin(XIVPreloadImages.rButtonInsets);

			XIVMachineLayout.setComponentSize(jIcon, new Dimension(
					XIVLayout.alertIconWidth + 60, XIVLayout.alertIconHeight + 100));

			jIcon.setBorder(new EmptyBorder(40, 40, 0, 0));
			jIcon.setContentAreaFilled(false);
			jIcon.setFocusPainted(false);
			jIcon.setFocusable(false);
			jIcon.setHorizontalAlignment(JButton.LEFT);
			jIcon.setVerticalAlignment(JButton.TOP);
			// When the image array's first slot is empty, the single fallback alertIcon is used
			// and iconIndex is ignored.
			jIcon.setIcon(XIVImages.alertIcons[0] == null ? XIVImages.alertIcon : XIVImages.alertIcons[iconIndex]);
		}

		return jIcon;
	}

	/**
	 * The custom-painted report; set only when getJScrollPaneMappingDetails runs.
	 */
	private MyJLabel textLabel = null;

	/**
	 * Created once. Building the label adds the SUMMARY entry to the map and stores its measured
	 * height in textPrefHeight for initialize.
	 */
	private JScrollPane getJScrollPaneMappingDetails(Map<String, Pair<String, RUUStatus>> text) {

		if (pane == null) {

			textLabel = new MyJLabel(text);
			pane = new JScrollPane(textLabel);

			pane.setViewportBorder(BorderFactory.createLineBorder(XIVImages.addHostToClusterMapChangeDetailsBorder[1]));
			pane.setBorder(BorderFactory.createLineBorder(XIVImages.addHostToClusterMapChangeDetailsBorder[0]));

			pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

			pane.getVerticalScrollBar().setUI(new XIVArrowsTogetherScrollBarUI());

			// Measured with the same width the caption uses, before the pane has a real size.
			textPrefHeight = textLabel.calculateSize(textLabel, windowDetailsPanelWidth);

			textLabel.setOpaque(false);
			textLabel.setBorder(null);

			pane.setOpaque(false);
			pane.getViewport().setOpaque(false);
		}

		return pane;
	}

	/**
	 * Both keys close the dialog; the Escape action is built with the constructor overload that
	 * takes an extra true flag.
	 */
	private void configureHotKeys(JPanel panel) {
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, panel) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				UpdateRobotUserSummaryDialog.this
						.handleHotKeys(KeyEvent.VK_ENTER);
			}
		};

		new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, panel) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				UpdateRobotUserSummaryDialog.this
						.handleHotKeys(KeyEvent.VK_ESCAPE);
			}
		};

	}

	/**
	 * Initial focus goes to the close button.
	 */
	protected JComponent getFirstFocusedComponent() {
		return jButtonOK;
	}

	/**
	 * The key code is not used, because every bound key closes the dialog.
	 */
	private void handleHotKeys(int key) {
		doClose();
	}

	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(1);
			jPanelButtons.addButton(getJButtonOK());
		}

		return jPanelButtons;
	}

	/**
	 * Created once; clicking it closes through doClose, as the hotkeys do.
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {

			jButtonOK = new XIVDialogButton(bfm, buttonWidth);
			jButtonOK.setText(Constants.CLOSE_BUTTON);
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});

			jButtonOK.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonOK;
	}

	/**
	 * This dialog supplies no panel for this hook.
	 */
	protected JPanel getJPanelAllCC() {
		return null;
	}

	/**
	 * Returns zero for this hook because the dialog shows no name column.
	 */
	@Override
	protected int getMaxNameWidth() {
		return 0;
	}

	/**
	 * Paints the whole report itself. The field y is both the running pen position while painting
	 * or measuring and the height returned by getPreferredSize, so each paint or calculateSize
	 * call resets the size.
	 */
	private class MyJLabel extends JLabel {
		private static final long serialVersionUID = 1L;
		int y;
		Map<String, Pair<String, RUUStatus>> text;
		Font defaultFont = XIVImages.dialogLegendFont;
		int spacing = 15;
		int spacingBetweenBlocks = 7;
		int bulletOffset = 10;
		int paragraphOffset = 25;
		int topOffset = 23;
		Color colorBulletSuccess = Color.green;
		Color colorBulletFail = Color.red;
		Color colorBulletSkip = new Color(0xFF, 0xcb, 0x3d, 0xff);
		Color legendColor = new Color(80, 80, 80, 255);
		Color legendSummaryColor = new Color(0, 0, 0, 255);
		Color separatorColor = new Color(0xaa, 0xac, 0xae);
		
		/**
		 * The timer advances animationFrameCounter every 40 ms and repaints, which cycles through
		 * the waiting frames while in REAUTH mode.
		 */
		Timer animationTimer = null;
		int animationFrameCounter = 0;
		int waitIconTotalFrames = XIVPreloadImages.popupItemWaitingAnimation.length;
		/**
		 * Order in which entries are drawn. FAILED_LDAP is not listed, so such entries are never
		 * drawn as report lines; the LDAP block stands in for them.
		 */
		LinkedList<RUUStatus> statusOrder = null;

		/**
		 * Counts outcomes over every entry except HEADER, then adds a SUMMARY line with INFO
		 * status to the map it was given, overwriting any SUMMARY already there.
		 */
		public MyJLabel(Map<String, Pair<String, RUUStatus>> text) {
			this.text = text;
			
			statusOrder = new LinkedList<RUUStatus>();
			statusOrder.add(RUUStatus.INFO);
			statusOrder.add(RUUStatus.FAILED);
			statusOrder.add(RUUStatus.FAILED_UPN_NON_LDAP);
			statusOrder.add(RUUStatus.SUCCEEDED);
			statusOrder.add(RUUStatus.SKIPPED);
			
			int skipped = 0;
			int failed = 0;
			int succeeded = 0;
			
				for (String key : text.keySet()) {
					if (key.equals("HEADER"))
						continue;
					
					switch (text.get(key).right) {
					case FAILED:
					case FAILED_UPN_NON_LDAP:
						failed++;
						break;
					// In auto mode an LDAP failure is counted as skipped rather than failed, which
					// matches the amber bullet drawLDAPData uses then.
					case FAILED_LDAP:
						if (autoMode) {
							skipped++;
						} else {
							failed++;
						}
						break;
					case SUCCEEDED:
						succeeded++;
						break;
					// Falls through to default, which only breaks; INFO entries are not counted.
					case SKIPPED:
						skipped++;
					default:
						break;
					}
				}
			
			// The count is taken before this put, so the SUMMARY entry itself is never counted.
			text.put("SUMMARY", new Pair<String, RUUStatus>(
					XIVProperties.getInstance().getMessageProperty( 
							"UPDATE_ROBOT_DETAILED_SUMMARY", succeeded, failed, skipped), RUUStatus.INFO));
			
			// Shows the hand cursor only over the link, and only outside REAUTH mode, so the link
			// cannot be triggered while a reauthentication is in progress.
			this.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					if (ldapReAuthLableRect != null && (infoMode == InfoMode.FULL_REPORT || infoMode == InfoMode.LDAP)) {						
						if (ldapReAuthLableRect.contains(e.getX(), e.getY()))
							 MyJLabel.this.setCursor(XIVPreloadImages.HandCursor);
						else
							MyJLabel.this.setCursor(XIVPreloadImages.DefaultCursor);
					}
				}
			});
			
			// A press inside the link area starts reauthentication; the same mode check blocks a
			// second start.
			this.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					if (ldapReAuthLableRect != null && (infoMode == InfoMode.FULL_REPORT || infoMode == InfoMode.LDAP)) {						
						if (ldapReAuthLableRect.contains(e.getX(), e.getY()))
							startReauth();
					}
				}

			});

		}
		
		/**
		 * Switches to REAUTH, so the next paint shows only the animation and the current system,
		 * then starts the timer and hands the whole server map and callback to the server account
		 * action.
		 */
		public void startReauth() {
			infoMode = InfoMode.REAUTH;
			this.setCursor(XIVPreloadImages.WaitCursor);
			captionLbl.setText(String.format("<html><div width='%d'> %s </div></html>", windowDetailsPanelWidth,
					XIVProperties.getInstance().getMessageProperty("DF_LDAP_LBL_REAUTH")));
			
			// Reset so each run starts on the first frame; the timer is created only once and
			// reused on later runs.
			animationFrameCounter = 0;
			if (animationTimer == null) {
				animationTimer = new Timer(40, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						animationFrameCounter++;
						repaint();
					}
				});
			}
			
			repaint();
			// Resizes to the height left in y by the most recent paint or calculateSize.
			setSize(getPreferredSize());
			
			animationTimer.start();
			
			// Called last so the animation is already running when the work begins; onReauthDone
			// runs when the callback reports completion.
			XIVActionServerSystemAccount.reauthenticateLDAPSystems(ldapSystemsMap, ldapCallback);
		}
		
		/**
		 * Rebuilds the LDAP sets from whatever ldapSystemsMap now holds, then either shows the
		 * remaining LDAP failures or, when none remain, switches to alertIcons[2] and hides the
		 * report pane.
		 */
		private void onReauthDone() {
			refillLDAPBlock();
			
			animationTimer.stop();
			this.setCursor(XIVPreloadImages.DefaultCursor);
			infoMode = InfoMode.LDAP;
			
			// Systems still failing: the label stays in LDAP mode and paints only the LDAP block
			// and its link.
			if (showLDAPBlock) {
				captionLbl.setText(String.format("<html><div width='%d'> %s </div></html>", windowDetailsPanelWidth,
						XIVProperties.getInstance().getMessageProperty("UPDATE_ROBOT_SUMMARY_ERRORS")));
				repaint();
				setSize(getPreferredSize());
			} else {
				captionLbl.setText(String.format("<html><div width='%d'> %s </div></html>", windowDetailsPanelWidth,
						XIVProperties.getInstance().getMessageProperty("UPDATE_ROBOT_SUMMARY")));
				jIcon.setIcon(XIVImages.alertIcons[2]);

				pane.setVisible(false);
			}
		}

		public void paint(Graphics g) {
			super.paint(g);
			customPaint(g);
		}

		/**
		 * Fills the background, then draws the view for infoMode, advancing y as it goes; the
		 * final y becomes the preferred height.
		 */
		public void customPaint(Graphics g) {
			y = topOffset;
			boolean firstDetailsLine;

			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHints(XIVPreloadImages.aAliasT);
			RenderingHints rh = g2d.getRenderingHints();
			rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHints(rh);

			g2d.setFont(defaultFont);
			g2d.setColor(XIVImages.addHostToClusterMapChangeBG);
			g2d.fillRect(0, 0, this.getWidth(), this.getHeight());

			switch (infoMode) {
			case FULL_REPORT:
				// First pass: only INFO entries, such as SUMMARY, are drawn here, in the darker
				// summary colour and 15 pixels left of the detail text.
				for (RUUStatus statusToShow : statusOrder) {
					
					for (String s : text.keySet()) {
						if (s.equals("HEADER"))
							continue;
						
						if (text.get(s).right == statusToShow) {
							if (text.get(s).right != RUUStatus.INFO)
								continue;
							
							String changeString = text.get(s).left;
							if (changeString == null)
								continue;
							
							g2d.setColor(legendSummaryColor);
							List<String> wrappedText = wrapText(g2d.getFontMetrics(), changeString,
									getWidth() - paragraphOffset - 10);

							for (String wrap : wrappedText) {
								g2d.drawString(wrap, paragraphOffset -15, y);
								y += spacing;
							}

							y += spacingBetweenBlocks;
						}

					}
				}
				// Removes the gap and line step left after the last summary block; the clamp
				// covers a report with no INFO lines.
				y -= spacingBetweenBlocks + spacing;
				if (y < topOffset)
					y = topOffset;
				drawSeparator(g2d);
				y += spacingBetweenBlocks;
				// The LDAP block sits between the summary and the per-system lines; removing one
				// spacing offsets the step its last server line added.
				if (showLDAPBlock) {
					drawLDAPData(g2d);
					y -= spacing;
				}
				y -= spacingBetweenBlocks;
				// A second separator is drawn before the first detail line only when the LDAP
				// block was shown above it.
				firstDetailsLine = showLDAPBlock;
				
				// Second pass: all non-INFO entries in statusOrder, each drawn with a coloured
				// bullet and wrapped text indented to paragraphOffset.
				for (RUUStatus statusToShow : statusOrder) {

					for (String s : text.keySet()) {
						if (s.equals("HEADER"))
							continue;

						if (text.get(s).right == statusToShow) {

							// INFO lines were drawn in the first pass; here they only add a block
							// gap before the detail lines.
							if (text.get(s).right == RUUStatus.INFO) {
								y += spacingBetweenBlocks;
								continue;
							}
							
							// The INFO check comes first, so the separator appears before the
							// first real detail line and not before a summary entry.
							if (firstDetailsLine) {
								drawSeparator(g2d);
								y += spacingBetweenBlocks;
								firstDetailsLine = false;
							}

							String changeString = text.get(s).left;
							if (changeString == null)
								continue;

							switch (text.get(s).right) {
							case FAILED:
							case FAILED_UPN_NON_LDAP:
								g2d.setColor(colorBulletFail);
								break;
							case SUCCEEDED:
								g2d.setColor(colorBulletSuccess);
								break;
							case SKIPPED:
								g2d.setColor(colorBulletSkip);
								break;
							default:
								break;
							}

							// The 7-pixel bullet sits just above the baseline of the entry's first
							// line.
							g2d.fillOval(bulletOffset, y - 7, 7, 7);

							g2d.setColor(legendColor);
							List<String> wrappedText = wrapText(g2d.getFontMetrics(), changeString,
									getWidth() - paragraphOffset - 10);

							for (String wrap : wrappedText) {
								g2d.drawString(wrap, paragraphOffset, y);
								y += spacing;
							}


							y += spacingBetweenBlocks;
						}

					}
				}
				break;
			// After reauthentication only the LDAP block is painted, along with its link, if any
			// systems still fail.
			case LDAP:
				if (showLDAPBlock) {
					drawLDAPData(g2d);
					y -= spacing;
				}
				break;
			case REAUTH:
				// The animation frame cycles modulo the frame count, and its x position is taken
				// from y, which is always 23 at this point.
				g2d.drawImage(XIVPreloadImages.popupItemWaitingAnimation[animationFrameCounter % waitIconTotalFrames], y - 10, 10, null);			
				g2d.setColor(legendColor);
				g2d.drawString(XIVProperties.getInstance().getMessageProperty("DF_LDAP_MSG_REAUTH", ldapCallback.getCurrentSystem()), 40, y);
			}
			// Trims the trailing block gap so that the preferred height ends near the last line.
			y -= spacingBetweenBlocks;
		}
		
		/**
		 * Draws the LDAP failure message with the link part in blue and underlined, records the
		 * link's hit area, then lists each server under it.
		 */
		public void drawLDAPData(Graphics2D g2d) {
			String msg = XIVProperties.getInstance().getMessageProperty("DF_LDAP_MSG_FIX", 
					ldapSystemsCount, "{!pre!}", "{!post!}");
			// The message is first formatted with marker strings to find where the link text sits.
			// For a text "Fix {!pre!}here{!post!} now", linkStart is 4 and the post marker is at
			// 15, so linkLength is 15-4-7 = 4, which covers "here"; 7 is the marker's length.
			int linkStart = msg.indexOf("{!pre!}");
			int linkLength = (msg.indexOf("{!post!}") - linkStart - 7);
			
			// wrapText drops the line-break character when it splits, so linkStart is moved back
			// one to match the character offsets that lCounter sums.
			if (msg.indexOf('\n') != -1)
				linkStart --;
			
			// Formatted again with empty markers; this is the text that is drawn and whose offsets
			// the link positions refer to.
			msg = XIVProperties.getInstance().getMessageProperty("DF_LDAP_MSG_FIX", 
						ldapSystemsCount, "", "");
			
			// Amber in auto mode and red otherwise, matching how the constructor counts
			// FAILED_LDAP entries.
			g2d.setColor(autoMode ? colorBulletSkip : colorBulletFail);
			g2d.fillOval(bulletOffset, y - 7, 7, 7);

			g2d.setColor(legendColor);
			List<String> wrappedText = wrapText(g2d.getFontMetrics(), msg,
					getWidth() - paragraphOffset - 10);
			
			String preLinkStr, linkStr, postLinkStr;
			// lCounter is the number of message characters drawn before the current wrapped line;
			// line-instance breaks keep trailing spaces, so the lines add up to the whole text.
			int lCounter = 0;
			for (String wrap : wrappedText) {
				// Plain lines end at or before the link start, or begin after it. The other branch
				// assumes the whole link fits on one wrapped line, because the substrings use
				// linkLength within it.
				if (lCounter + wrap.length() <= linkStart || lCounter > linkStart) {
					g2d.drawString(wrap, paragraphOffset, y);
					lCounter += wrap.length();
				} else {
					preLinkStr = wrap.substring(0, linkStart - lCounter);
					linkStr = wrap.substring(linkStart - lCounter, (linkStart - lCounter) + linkLength);
					postLinkStr = wrap.substring(linkStart - lCounter + linkLength);
					
					// The hit box starts 2 pixels left of the link text and is 4 pixels wider, and
					// it spans one font height ending 3 pixels below the baseline.
					ldapReAuthLableRect = new Rectangle(paragraphOffset
							+ g2d.getFontMetrics().stringWidth(preLinkStr) - 2, y - g2d.getFontMetrics().getHeight() + 3,
							g2d.getFontMetrics().stringWidth(linkStr) + 4, g2d.getFontMetrics().getHeight());
					
					g2d.drawString(preLinkStr, paragraphOffset, y);
					g2d.setColor(Color.BLUE);
					g2d.drawString(linkStr, ldapReAuthLableRect.x + 2, y);

					// The underline runs along the bottom row of the hit box.
					g2d.drawLine(ldapReAuthLableRect.x, ldapReAuthLableRect.y + ldapReAuthLableRect.height - 1, 
							ldapReAuthLableRect.x + ldapReAuthLableRect.width, ldapReAuthLableRect.y + ldapReAuthLableRect.height - 1);
					g2d.setColor(legendColor);
					g2d.drawString(postLinkStr, ldapReAuthLableRect.x + ldapReAuthLableRect.width - 2, y);
					lCounter += wrap.length();
				}
				y += spacing;
			}
			
			y += spacingBetweenBlocks;
			
			g2d.setColor(legendColor);
			// Each server gets a small dot and a line, indented under the message.
			for (String srv : ldapServers) {
				g2d.fillOval(paragraphOffset, y - 6, 5, 5);
				g2d.drawString(srv, 15 + paragraphOffset, y);
				y += spacing;
			}
		}
		
		/**
		 * Adds one spacing of gap above and below a grey line that is inset 5 pixels from each
		 * edge.
		 */
		public void drawSeparator(Graphics2D g2d) {
			y += spacing;
			g2d.setColor(separatorColor);
			g2d.drawLine(5, y, getWidth() - 5, y);
			y += spacing;
		}

		@Override
		public Cursor getCursor() {
			if (ldapReAuthLableRect != null) {
			}
			return super.getCursor();
		}
		
		
		
		/**
		 * The width is zero and the height is whatever the last paint or calculateSize left in y,
		 * so the scroll pane tracks the painted height.
		 */
		@Override
		public Dimension getPreferredSize() {
			return new Dimension(0, y);
		}

		/*
		 * Splits the text at line breaks and wraps each line to fit lengthLimit.
		 */
		public List<String> wrapText(FontMetrics fm, String text, int lengthLimit) throws IllegalArgumentException {
			// One ICU line BreakIterator for the label's locale is shared by every line; wrapLine
			// resets it with setText.
			BreakIterator boundary = BreakIterator.getLineInstance(
					getLocale());

			List<String> lines = new LinkedList<String>();

			// An empty line yields one empty string, which still takes one line of spacing when
			// drawn or counted.
			String[] originalLines = text.split("\r\n|\n|\r|\u0085|\u2028|\u2029");
			for (String line : originalLines) {
				lines.addAll(wrapLine(fm, line, lengthLimit, boundary));
			}

			return lines;
		}

		/**
		 * Greedy wrap: it extends to the next break while the text fits, and on overflow it steps
		 * back one boundary and emits the line. For example, with breaks at 4, 8 and 11 and room
		 * for 8 characters, "aaa bbb " is emitted at 11, and "ccc" is added after the loop.
		 */
		private List<String> wrapLine(FontMetrics fm, String originalLine,
				int lengthLimit, BreakIterator boundary) {

			int begin = 0, end;
			List<String> lines = new LinkedList<String>();

			if (originalLine.equals("")) {
				lines.add(originalLine);
				return lines;
			}

			boundary.setText(originalLine);
			end = boundary.next();

			// After a line is emitted, next() returns the boundary that overflowed, which is then
			// measured against the new begin.
			while (end != BreakIterator.DONE) {
				String line = originalLine.substring(begin, end);

				if (fm.stringWidth(line) > lengthLimit) {
					end = boundary.previous();
					// Stepping back onto begin means a single unbreakable piece is wider than the
					// limit, so it throws instead of looping.
					if (begin == end) {
						throw new IllegalArgumentException(
								"Length Limitation is too small. (originalLine = \""
										+ originalLine + "\")", null);
					}
					lines.add(originalLine.substring(begin, end));
					begin = end;
				}

				end = boundary.next();
			}

			// Adds whatever remains after the last emitted line; this is also the whole line when
			// it fits in one piece.
			if (begin < boundary.last()) {
				lines.add(originalLine.substring(begin, boundary.last()));
			}
			return lines;
		}

		/**
		 * Estimates the report height before the first paint, using the component's metrics for
		 * defaultFont. It leaves the result in y, so it also serves as the preferred height until
		 * a paint replaces it.
		 */
		public int calculateSize(Component c, int width) {
			y = topOffset;
			FontMetrics fm = c.getFontMetrics(defaultFont);
			boolean deatilsAreAvailable = false;
			
			// Counts every non-HEADER entry with text, SUMMARY included, as wrapped lines plus one
			// block gap.
			for (String s : text.keySet()) {
				if (s.equals("HEADER"))
					continue;
				
				// An entry other than FAILED_LDAP means detail lines follow the LDAP block, which
				// costs one more spacing.
				if (text.get(s).right != RUUStatus.FAILED_LDAP)
					deatilsAreAvailable = true;
				
				String changeString = text.get(s).left;
				if (changeString == null)
					continue;

				List<String> wrappedText = wrapText(fm, changeString,
						width - paragraphOffset - 10);

				y += spacing * wrappedText.size();
				y += spacingBetweenBlocks;
			}
			y -= spacingBetweenBlocks;

			// Counts only the LDAP message's wrapped lines; the server list lines are not included
			// in this estimate.
			if (showLDAPBlock) {
				String msg = XIVProperties.getInstance().getMessageProperty("DF_LDAP_MSG_FIX", 
						ldapSystemsCount, "", "");
				List<String> wrappedText = wrapText(fm, msg, width - paragraphOffset - 10);
				
				y += spacing * wrappedText.size();
				
				if (deatilsAreAvailable)
					y += spacing; 
			} else {
				// Without the LDAP block, this reserves the two spacings around the separator.
				y += spacing * 2;
			}
			
			return y;
		}
	}
	
	/**
	 * Stops the reauthentication callback before the frame's own close handling, so completion is
	 * no longer reported to this dialog through it.
	 */
	@Override
	protected void doClose() {
		if (ldapCallback != null)
			ldapCallback.stop();
		super.doClose();
	}

}
