/*
 * Shows a modal-style summary of status messages from a domain operation, with an alert icon on
 * the left, a caption and a scrollable bullet list on the right, and a row of buttons at the
 * bottom. The constructor calls initialize, which builds the caption, then the scroll pane (this
 * also measures the text height), then sizes the window from that height. The inner ErrorsLabel
 * draws each message as a bullet followed by word-wrapped lines. The same height is computed once
 * up front for layout and again on every paint. In error mode the second button saves all messages
 * to a user-chosen text file; otherwise it is a Cancel button. Enter, Esc and the buttons all
 * close the dialog, setting the flag read by isConfirmed.
 */
package com.obtaren.dialogs.domains;

import com.ibm.icu.text.BreakIterator;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.XIVState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class CreateDomainSummaryDialog extends XIVDialogFrame {

	/**
	 * Start of the suggested file name for the Save action; a formatted timestamp and ".txt" are
	 * appended to it.
	 */
	private static final String MANAGE_DOMAIN_FAILURE_FILE_PREFIX = "ManageDomainFailure_";
	private static final long serialVersionUID = 12L;
	private ButtonsBar jPanelButtons = null;
	private JButton jButtonOK = null;
	private JButton jButtonCancel = null;
	private JButton jButtonSave = null;
	private JScrollPane pane = null;
	private ErrorsLabel textLabel = null;
	private  JLabel captionLbl = null;
	private JButton jIcon = null;

	/**
	 * Selects the entry of XIVImages.alertIcons: 1 in error mode, 0 otherwise.
	 */
	private final int iconIndex;
	private final int buttonWidth = XIVDialogButton.getMaxWidth(this,
			Constants.CLOSE_BUTTON);
	/**
	 * The content panel height is clamped between this value and maximumHeight, so short message
	 * lists still fit the icon column and long ones scroll.
	 */
	private final int minimumHeight = XIVLayout.alertIconHeight + 100;
	private final int maximumHeight = 400;
	private final int windowWidth = 580;
	/**
	 * Width left for the caption and list after the icon column, which is getJIcon's
	 * alertIconWidth plus 60.
	 */
	private final int windowContentWidth = windowWidth
			- XIVLayout.alertIconWidth - 60;
	private final int windowDetailsPanelWidth = windowContentWidth - 40;
	/**
	 * Height of the wrapped message text, set by getJScrollPaneMappingDetails through
	 * ErrorsLabel.calculateSize and read by initialize afterwards.
	 */
	private int textPrefHeight = 0;
	private boolean isError = true;
	/**
	 * Messages shown in the list and written by Save; also read on every paint, so it must not be
	 * null.
	 */
	private List<String> messages;
	private String title;
	private boolean confirmed = false;
	
	/**
	 * Any exception thrown by initialize is only printed, so the frame can still be returned when
	 * it is only partly built.
	 */
	public CreateDomainSummaryDialog(String dialogTitle, List<String> statusMessages,
			String warningString, boolean isErr) {
		super(warningString, 0);
		messages = statusMessages;
		isError = isErr;
		iconIndex = isErr ? 1 : 0;
		this.title = dialogTitle;
		try {
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Error mode with no title, so initialize falls back to the localized "operation completed
	 * with errors" message.
	 */
	public CreateDomainSummaryDialog(List<String> statusMessages,
			String warningString) {
		this(null, statusMessages, warningString, true);
	}
	
	/**
	 * This method initializes this
	 * 
	 * @throws Exception
	 */
	private void initialize() throws Exception {
		final JPanel bg = new JPanel(new BorderLayout());
		bg.setBackground(XIVImages.dialogBG);
		bg.setOpaque(false);
		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
		center.setOpaque(false);
		if (title == null){
			title = BundleManager.getInstance().getMessage(Resource.messages, "OPERATION_COMPLETED_WITH_ERRORS");
		}
		captionLbl = StorageUtil
				.getLabel(
						String.format("<html><div width='%d'> %s </div></html>", windowDetailsPanelWidth,
								title),
						XIVPreloadImages.dialogFontMiddle);
		captionLbl.setBorder(new EmptyBorder(30, 0, 0, 0));
		captionLbl.setAlignmentX(0.5f);
		captionLbl.setOpaque(false);
		center.add(captionLbl);
		center.add(Box.createRigidArea(new Dimension(0, 10)));
		// The window height is built up as caption height plus 85, plus the text height plus 10,
		// then clamped. For example, a 20 px caption and a text height of 105 give 20+85+105+10 =
		// 220, which is kept if it lies between minimumHeight and 400.
		int centerHeight = captionLbl.getPreferredSize().height + 85;
		// Must run before the next line, because building the pane is what sets textPrefHeight.
		pane = getJScrollPaneMappingDetails();
		center.add(pane);
		centerHeight += textPrefHeight + 10;
		center.setOpaque(false);
		center.setBorder(new EmptyBorder(10, 0, 40, 40));
		centerHeight = Math.min(Math.max(centerHeight, minimumHeight),
				maximumHeight);
		XIVLayout.setComponentSize(center, new Dimension(windowContentWidth,
				centerHeight));
		bg.add(center, BorderLayout.EAST);
		bg.add(getJIcon(), BorderLayout.WEST);
		final JPanel panelButtons = getJPanelButtons();
		final JPanel buttonsWrapper = new JPanel(new GridBagLayout());
		buttonsWrapper.add(panelButtons);
		buttonsWrapper.setOpaque(false);
		XIVLayout.setComponentSize(buttonsWrapper, new Dimension(windowWidth,
				XIVPreloadImages.IFrameBL.getHeight(null)));
		bg.add(buttonsWrapper, BorderLayout.SOUTH);
		// frame initialization
		setContentPane(bg);
		configureHotKeys(bg);
		// The frame is sized to the content's preferred size, so the clamped center height and the
		// fixed button row decide the final window height.
		XIVLayout.setComponentSize(this, bg.getPreferredSize());
		setSize(getPreferredSize());
		// Closing the frame from its title bar goes through the same doClose path as the buttons,
		// and leaves confirmed unchanged.
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				doClose();
			}
		});
	}

	/**
	 * This method initializes jIcon
	 * 
	 * @return javax.swing.JButton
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
			jIcon.setHorizontalAlignment(SwingConstants.LEFT);
			jIcon.setVerticalAlignment(SwingConstants.TOP);		
			// If the first alert icon is not loaded, the single fallback alertIcon is used
			// regardless of mode.
			jIcon.setIcon(XIVImages.alertIcons[0] == null ? XIVImages.alertIcon : XIVImages.alertIcons[iconIndex]);

		}
		return jIcon;
	}

	/**
	 * This method initializes jScrollPaneMappingDetails
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneMappingDetails() {
		if (pane == null) {

			textLabel = new ErrorsLabel();
			// The anonymous subclass repaints the border edges after the normal paint. The top
			// edge stops short of a visible vertical scroll bar, and the right edge is drawn only
			// when there is no scroll bar.
			pane = new JScrollPane(textLabel) {
				private static final long serialVersionUID = 12L;

				private void fixScrollBorder(Graphics g) {
					final int scrollBarWidth = getVerticalScrollBar()
							.isVisible() ? getVerticalScrollBar().getWidth() + 1
							: 0;
					// fix top border
					g.setColor(XIVImages.wizardFixScrollT);
					g.drawLine(0, 0, getWidth() - 1 - scrollBarWidth, 0);
					// fix bottom borders
					g.setColor(XIVImages.wizardFixScrollB);
					g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
					if (getVerticalScrollBar().isVisible()) {
						g.setColor(XIVImages.wizardFixScrollC);
						g.drawLine(getWidth() - scrollBarWidth, 0, getWidth()
								- scrollBarWidth, 0);
					}
					// fix side borders
					final Graphics2D g2d = (Graphics2D) g;
					g2d.setPaint(XIVImages.wizardFixScrollL);
					g.drawLine(0, 0, 0, getHeight() - 1);
					if (!getVerticalScrollBar().isVisible()) {
						g.drawLine(getWidth() - 1, 0, getWidth() - 1,
								getHeight() - 1);
					}
				}

				@Override
				public void paint(Graphics g) {
					super.paint(g);
					fixScrollBorder(g);
				}
			};
			pane.setOpaque(false);
			pane.getViewport().setOpaque(false);	
			pane.setBackground(XIVImages.wizardDisableBG);
			pane.setViewportBorder(BorderFactory.createLoweredBevelBorder());
			// Measures the wrapped text at the details panel width before the label is laid out;
			// paint measures again later using the label's real width.
			textPrefHeight = textLabel.calculateSize(textLabel, windowDetailsPanelWidth);
			textLabel.setOpaque(false);
			textLabel.setBorder(null);
			// With no horizontal scrolling, all overflow has to be handled by the word wrapping in
			// ErrorsLabel, and long lists scroll vertically.
			pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				

		}
		return pane;
	}

	private void configureHotKeys(final JPanel panel) {
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0,
				panel) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				confirmed = true;
				// The key code is not used: Enter and Esc both just close, and they differ only in
				// the confirmed flag set here.
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
		new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0,
				true, panel) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				confirmed = false;
				handleHotKeys(KeyEvent.VK_ESCAPE);
			}
		};
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return jButtonOK;
	}

	private void handleHotKeys(int key) {
			doClose();

	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonOK());
			// Error mode gets Save as its second button, so there is no Cancel and the only
			// closing button is OK, labeled Close.
			jPanelButtons.addButton(isError ? getJButtonSave() : getJButtonCancel());
		}
		return jPanelButtons;
	}

	/**
	 * This method initializes jButtonOK
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new XIVDialogButton(bfm, buttonWidth);
			// In error mode the button reads Close, otherwise Continue; either way it sets
			// confirmed and closes.
			jButtonOK.setText(isError ? Constants.CLOSE_BUTTON : Constants.CONTINUE_BUTTON);
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					confirmed = true;
					doClose();
				}
			});
			jButtonOK.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonOK;
	}


	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					confirmed = false;
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonCancel;
	}

	private JButton getJButtonSave() {
		if (jButtonSave == null) {
			jButtonSave = new XIVDialogButton(bfm, buttonWidth);
			jButtonSave.setText(Constants.SAVE_BUTTON);
			jButtonSave.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Each message becomes a line starting with "-" and followed by a blank line,
					// matching the order of the messages list.
					StringBuilder sb = new StringBuilder();
					for (String error : messages) {
						sb.append("-").append(error).append("\n\n");
					}
					
					String suggestedFileName = MANAGE_DOMAIN_FAILURE_FILE_PREFIX + XIVState.dateTimeFormatter.format(new Date()).toString() + ".txt"; 
					String internalFileName = ImportExportFileUtil.getImportExportSelectedFile(
							false,
							suggestedFileName,
							"txt",
							getTitle(),
							CreateDomainSummaryDialog.this);
					// The file is written to whatever name the chooser returned; the dialog stays
					// open after saving.
					FileUtil.saveFile(internalFileName, sb.toString(), false, true);
				}
			});
			jButtonSave.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonSave;
	}
	
	@Override
	protected JPanel getJPanelAllCC() {
		return null;
	}

	@Override
	protected int getMaxNameWidth() {
		return 0;
	}
	
	/**
	 * Draws the messages itself instead of using JLabel text. The field y is shared: calculateSize
	 * and customPaint both rebuild it from topOffset, and getPreferredSize reports it as the
	 * height.
	 */
	private class ErrorsLabel extends JLabel {
		
		 private static final long serialVersionUID = 1L;
		 int y;
		 Font defaultFont = XIVImages.dialogLegendFont;
		 int spacing = 15;
		 int spacingBetweenBlocks = 7;
		 int bulletOffset = 10;
		 int paragraphOffset = 25;
		 int topOffset = 23;
		 Color legendColor = new Color(80, 80, 80, 255);
		
		 public ErrorsLabel() {
		     super();
		    
		 }

		 @Override
		 public void paint(Graphics g) {
		     super.paint(g);
		     customPaint(g);
		 }
		 
		 public void customPaint(Graphics g){
		     // Text starts 23 px down, so the first baseline leaves room for the ascent of the
		     // font and for the bullet drawn at y-7.
		     y = topOffset; //top offset
		     Graphics2D g2d = (Graphics2D)g;
		     g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		     
			 RenderingHints rh = g2d.getRenderingHints();
		     rh.put(RenderingHints.KEY_ANTIALIASING,
		         RenderingHints.VALUE_ANTIALIAS_ON);
		     g2d.setRenderingHints(rh);		     
		     g2d.setFont(defaultFont);
		     for (String error : messages){
		    	 if (isError){
		    		 g2d.setColor(XIVImages.resizeDialogStatusLineColor);
		    		 
		    	 } else {
		    		 g2d.setColor(legendColor);
		    	 }
		    	 // A 7×7 circle placed just above the current baseline at x=10, with the text
		    	 // starting at x=25. It is red-toned (status-line color) in error mode and the
		    	 // gray legend color otherwise.
		    	 g2d.fillOval(bulletOffset, y-7, 7, 7);
		    	 g2d.setColor(legendColor);
		         // Wraps using the label's actual width minus the 25 px text indent and a 10 px
		         // right margin.
		         List<String> wrappedText = wrapText(g2d.getFontMetrics(), error, getWidth() - paragraphOffset - 10);
		         for (String wrap : wrappedText){
		        	 g2d.drawString(wrap, paragraphOffset, y);
		        	 y+=spacing;
		         }
		         y+=spacingBetweenBlocks;
		     }
		     // Removes the gap added after the last block, so y ends at the bottom of the last
		     // line. This changes the preferred size reported after a paint.
		     y-=spacingBetweenBlocks;
		 }
		 
		 @Override
		 public Dimension getPreferredSize() {
		     return new Dimension(0, y);
		 }
		 
		 public List<String> wrapText(FontMetrics fm, String text, int lengthLimit)
		 	 throws IllegalArgumentException
		 {
		     /*
		      * The word-wrap algorithm uses a locale sensitive line BreakIterator.
		      * If a line is wider than the limit, the line is wrapped at word
		      * breaks found by the iterator.
		      */
		     BreakIterator boundary = BreakIterator.getLineInstance(getLocale());

		     // each explicit line of the text is wrapped separately
		     List<String> lines = new LinkedList<>();
		     // Splits on CRLF, LF, CR, NEL, LINE SEPARATOR and PARAGRAPH SEPARATOR. Under
		     // String.split rules, line breaks at the very end produce no trailing empty lines,
		     // but empty lines in the middle are kept.
		     String originalLines[] = text.split("\r\n|\n|\r|\u0085|\u2028|\u2029");
		     for (String line : originalLines)
		     {
		         lines.addAll(wrapLine(fm, line, lengthLimit, boundary));
		     }
		     return lines;
		 }

		 private List<String> wrapLine(FontMetrics fm, String originalLine, int lengthLimit, BreakIterator boundary)
		 {
		     // We use the boundary iterator to mark possible stops for word breaks

		     // The begin index and the end index delimit the substring within the
		     // string that should be returned; an "end" value of DONE signifies
		     // the end of the string.
		     int begin = 0;
		     int end = 0;
		     List<String> lines = new LinkedList<>();

		     // An empty source line yields one empty wrapped line, so blank lines in a message
		     // still take up vertical space.
		     if (originalLine.equals(""))
		     {
		         lines.add(originalLine);
		         return lines;
		     }
		     boundary.setText(originalLine);
		     end = boundary.next();

		     /*
		      * This loop delivers words (and tries to separate lines at word
		      * boundaries) until the end is reached. The substring between the
		      * begin index and end index is measured, and if this length is greater
		      * than the length limit, the string is wrapped earlier in the text
		      * -- backing up to the last boundary.
		      */

		     while (end != BreakIterator.DONE)
		     {
		         // Greedy wrapping: the candidate runs from the start of the current output line
		         // to the next break opportunity and is measured in pixels with the given font
		         // metrics.
		         String line = originalLine.substring(begin, end);
		         if (fm.stringWidth(line) > (lengthLimit))
		         {
		             // When the candidate is too wide, it steps back to the previous break, which
		             // ends the output line before the word that overflowed.
		             end = boundary.previous();

		             /*
		              * The following situation occurs when a single chunk of text goes
		              * beyond the length limit -- then, instead, we wrap that text at
		              * the limit specified.
		              */

		             if (begin == end)
		             {
		                 // A single unbreakable chunk is wider than the limit, so the code returns
		                 // to its end and trims one character at a time until it fits, then splits
		                 // mid-word there.
		                 end = boundary.next();	

		                 while (fm.stringWidth(line) > lengthLimit)
		                 {
		                     end--;
		                     line = originalLine.substring(begin, end);     
		                 }				
		             }
		             lines.add(originalLine.substring(begin, end));
		             begin = end;
		         }
		         // Continues from the iterator's current position; after a wrap, this is the break
		         // following the new begin.
		         end = boundary.next();
		     }

		     /*
		      * The following line grabs any remaining text that doesn't extend all
		      * the way to the last break point marker in the string.
		      */

		     if (begin < boundary.last())
		     {
		         // Adds the final piece that never grew past the limit, which the loop only emits
		         // when a wrap happens.
		         lines.add(originalLine.substring(begin, boundary.last()));
		     }

		     return lines;
		 }
		 
		/**
		 * Gives the same layout height as painting, without drawing. For example, with two
		 * messages wrapping to 2 lines and 1 line: 23 + (2·15+7) + (1·15+7) − 7 + 30 = 105. An
		 * empty list gives 23 − 7 + 30 = 46.
		 */
		public int calculateSize(Component c, int width) {
			y = topOffset; //top offset
			FontMetrics fm = c.getFontMetrics(defaultFont);
			for (String s : messages){
				List<String> wrappedText = wrapText(fm, s, width - paragraphOffset - 10);
				y+=spacing*wrappedText.size();
				y+=spacingBetweenBlocks;
			}
			y-=spacingBetweenBlocks;
			// Adds two extra line heights of padding beyond the painted height, so the initial
			// window has some room below the last line.
			y+=spacing*2;
			return y;
			
		}
	}

	public boolean isConfirmed() {
		return confirmed;
	}
}
