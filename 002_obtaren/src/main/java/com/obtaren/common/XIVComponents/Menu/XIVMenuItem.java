/*
 * Renders a popup menu item from images and filters its clicks. A mouse press stores this item's
 * index in the shared XIVState.s_lastBarMenuItemPressedIndex. doClick fires a mouse click only
 * when that stored index matches its own, while Enter-key clicks and code clicks with no index
 * always fire. The menu selection path is kept across every click. The hover flag, driven by mouse
 * and armed-state listeners, picks one of four painting styles. Each style draws an optional
 * background from three images, then the text, then a bullet or sort arrow. New-notion hint
 * queries are passed to XIVNewNotionHint, keyed by the text the item was built with.
 */
package com.obtaren.common.XIVComponents.Menu;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintable;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.XIVState;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolTip;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;

import org.apache.log4j.Logger;

public class XIVMenuItem extends JRadioButtonMenuItem implements XIVTooltipable, XIVNewNotionHintable {
	
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(XIVMenuItem.class);
	/**
	 * When false, doClick deselects the item after every click, so a plain item never stays
	 * checked.
	 */
	private boolean isRadio = false;
	/**
	 * Hover flag that picks the paint style; the armed-state listener, mouse enter and exit, and
	 * addNotify all write it.
	 */
	protected boolean insideItem = false;
	/**
	 * Set by an Enter key press and cleared at the end of doClick, so a key-triggered click skips
	 * the mouse index check.
	 */
	private boolean keyAction = false;
	/**
	 * Negative means no index, and then every doClick fires.
	 */
	private int itemIndex = -1;
	/**
	 * Selection path captured at the start of doClick and put back at its end.
	 */
	private MenuElement[] currentPath = null;

	/**
	 * Text given at construction; later setText calls do not change it, so the notion id stays
	 * stable.
	 */
	private String originalText;
	private Image endOfTextImage = null;
	/**
	 * Arrows drawn in the left gap when the action asks for one; upArrow's size also positions the
	 * down arrow.
	 */
	private ImageIcon downArrow = XIVPreloadImages.sortIcons[0][2];
	private ImageIcon upArrow = XIVPreloadImages.sortIcons[1][2];
	
	public XIVMenuItem(String itemText) {
		this(itemText, false);
	}

	public XIVMenuItem(String itemText, boolean isRadio) {
		super();
		this.isRadio = isRadio;
		initialize(itemText);
	}	

	private void initialize(String itemText) {
		setText(itemText);
		originalText = itemText;
		// Not opaque, so paintComponent draws only its images and text over the parent's
		// background.
		setOpaque(false);
		
					
		addMenuKeyListener(new MenuKeyListener() {
				public void menuKeyPressed(MenuKeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						keyAction = true;						
					}
				}
				public void menuKeyReleased(MenuKeyEvent e) {	}
				public void menuKeyTyped(MenuKeyEvent e) {	}			
			}
		);
	
		// Following the armed state means keyboard navigation that arms the item also gets the
		// hover look.
		addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				insideItem = isArmed();
			}
		});
		
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {				
				setArmed(true);
				insideItem = true;
				
				// Briefly turn tooltips off and back on so the tooltip restarts for this item
				ToolTipManager.sharedInstance().setEnabled(false);
				SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							ToolTipManager.sharedInstance().setEnabled(true);														
						}
					}
				);		
				repaint();			
			}
			public void mouseExited(MouseEvent e) {			
				insideItem = false;			
				repaint();
			}			

			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				log.debug( "\"" + getText() + "\" had mousePressed event. Index = " + itemIndex);
				// doClick compares this stored index with its own to tell a real press on this
				// item from a stray click.
				XIVState.s_lastBarMenuItemPressedIndex = itemIndex;
			}		
		});
	}	

	public void addNotify() {
		super.addNotify();
		// Clears any hover state left from the last time the popup was shown.
		insideItem = false;
	}
	
	@Override
	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}
	
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;			
	}

	public void setEnabled() {
		setEnabled(true);
	}
	
	/**
	 * Enabling also resets the tooltip to the notion tooltip when a notion is visible, or clears
	 * it; disabling leaves the tooltip unchanged.
	 */
	public void setEnabled(boolean enableItem) {	
		if (enableItem) {
			super.setEnabled(true);
			super.setToolTipText(isNotionVisible() ? getNotionTooltip() : null);			
		} else {
			super.setEnabled(false);			
		}		
	}
	
	/**
	 * Always reaches the plain menu item's setEnabled, so the tooltip is left as it is, even when
	 * a subclass overrides setEnabled.
	 */
	public void forceEnabled(boolean enableItem) {
		super.setEnabled(enableItem);
	}

	/**
	 * With index 3 and stored index 3, the click fires and the stored index becomes -1, so a
	 * repeated doClick from the same press does nothing. With stored index 5, left by another
	 * item, the click is dropped. The notion hint is turned off even when the click is dropped.
	 */
	public synchronized void doClick (int pressTime) {
		log.debug("\"" + getText() + "\" was clicked ! - Index = " + XIVState.s_lastBarMenuItemPressedIndex + ", key? " + keyAction + ", pressTime=" + pressTime);
		
		// Taken before the action runs and restored at the end, so the menu selection after the
		// click is the one from before it, whatever the action changed.
		currentPath = MenuSelectionManager.defaultManager().getSelectedPath();	
		turnOffNewNotion();		
		// Not triggered by mouse - Key or from code
		if (itemIndex < 0 || keyAction)  {			
			super.doClick(pressTime);
		}
		// Triggered by mouse
		else {
			// item already legitimately pressed, clear last pressed
			if (XIVState.s_lastBarMenuItemPressedIndex == itemIndex) {				
				XIVState.s_lastBarMenuItemPressedIndex = -1;
				super.doClick(pressTime);				
			}
		}
		MenuSelectionManager.defaultManager().setSelectedPath (currentPath);
		keyAction = false;
		// Radio items keep the selection the click gave them.
		if (!isRadio) {
			setSelected(false);
		}
	}
	
	public void paintComponent(Graphics g) {
		try {			
			Graphics2D	g2d = (Graphics2D) g;
			g2d.setRenderingHints (XIVPreloadImages.aAliasT);	
			
			// Hovered items get a background in the selected or disabled style. Idle enabled items
			// use the component foreground with no background. Idle disabled items get a white
			// shadow under the disabled text.
			if (isEnabled() && insideItem) {
				Image[] bg = {XIVImages.popupItemSelectedBGL, XIVImages.popupItemSelectedBGM, XIVImages.popupItemSelectedBGR};				
				drawBackgroundAndText(g, bg, XIVPreloadImages.popupSelectedFG, null);
			}
			else if (!isEnabled() && insideItem) {
				Image[] bg = {XIVImages.popupItemDisabledBGL, XIVImages.popupItemDisabledBGM, XIVImages.popupItemDisabledBGR};
				drawBackgroundAndText(g, bg, XIVPreloadImages.popupDisabledFG, null);
			}	
			else if (isEnabled() && !insideItem) {				
				drawBackgroundAndText(g, null, getForeground(), null);	
			} 
			else if (!isEnabled() && !insideItem) {				
				drawBackgroundAndText(g, null, XIVPreloadImages.popupDisabledFG, Color.white);	
			}
			
			drawBeforeTextImage(g);
			drawEndOfTextImage(g);
		} catch (Exception e) {
			// Errors are logged rather than thrown, so one failed paint does not break the rest of
			// the menu repaint.
			log.error(e.getMessage(), e);
		}
	}	
	
	/**
	 * When bg is given, bg[0] is drawn at its own width at x 0, bg[2] flush with the right edge,
	 * and bg[1] stretched between them. Each is centred vertically. For a 200-wide item with
	 * 6-wide edge images, the middle image spans x 6 to 194.
	 */
	protected void drawBackgroundAndText(Graphics g, Image[] bg, Color textColor, Color shadowColor) {	
		if (bg != null) {
			Image left = bg[2];
			Image center = bg[1];
			Image right = bg[0];				
			
			int flagOffset = 0;
			if (isNotionVisible()) {
			}
			
			// draw right
			g.drawImage(right,
					flagOffset, 
					(getHeight() - right.getHeight(null)) / 2,
					right.getWidth(null),
					right.getHeight(null),
					null);
			
			// draw center		
			g.drawImage(center,
					flagOffset + right.getWidth(null),
					(getHeight() - center.getHeight(null)) / 2, 
					getWidth() - right.getWidth(null) - left.getWidth(null) - flagOffset,
					center.getHeight(null),
					null);
					
			// draw left
			g.drawImage(left,
					getWidth() - left.getWidth(null),
					(getHeight() - left.getHeight(null)) / 2,
					left.getWidth(null),
					left.getHeight(null),
					this);
		}

		// The baseline is (height + 10) / 2, so a 20-high item puts its text baseline at 15.
		int fontSize = 10;
		
		if (shadowColor != null) {
			g.setColor(shadowColor);
			// The shadow is the same text, one pixel lower.
			g.drawString(getText(), getLeftGap(), (getHeight() + fontSize) / 2 + 1);
		}
		
		// draw text
		g.setColor(textColor);
		g.drawString(getText(), getLeftGap(), (getHeight() + fontSize) / 2);
		
		// An arrow takes precedence over a bullet. A positive arrow value draws up and a negative
		// one draws down. It is centred in the left gap and in a 20-pixel row: a 19 gap and a
		// 9-wide icon give x 5.
		if (isActionDrawArrow()) {
			Action action = getAction();
			// isActionDrawArrow returned true, which means the action is an XIVAction.
			boolean isUp = ((XIVAction)action).getArrowDisplay() > 0;
			Point drawPoint = new Point((getLeftGap() - upArrow.getIconWidth())/2, (20 - upArrow.getIconHeight())/2 + 1);
			if (isUp) {				
				g.drawImage(upArrow.getImage(), drawPoint.x, drawPoint.y, null);					
			} else {					
				g.drawImage(downArrow.getImage(), drawPoint.x, drawPoint.y, null);
			}			
		}
		else if (isRadio && isSelected() || isActionSelected()) {			
			if (insideItem) {
				g.drawImage(XIVImages.popupItemBulletSelected.getImage(),
						(getLeftGap() - XIVImages.popupItemBullet.getIconWidth())/2,
						(20 - XIVImages.popupItemBulletSelected.getIconHeight())/2 + 1, null);
			}
			else {
				g.drawImage(XIVImages.popupItemBullet.getImage(),
						(getLeftGap() - XIVImages.popupItemBullet.getIconWidth())/2,
						(20 - XIVImages.popupItemBullet.getIconHeight())/2 + 1, null);					
			}
		}	
	}

	/**
	 * Returns false when the action is null or not an XIVAction.
	 */
	private boolean isActionSelected() {
		Action action = getAction();
		if (action instanceof XIVAction) {
			return ((XIVAction)action).isSelected();	
		}		
		return false;
	}

	private boolean isActionDrawArrow() {
		Action action = getAction();
		if (action instanceof XIVAction) {
			return ((XIVAction)action).getArrowDisplay() != 0;			
		}
		return false;
	}
	
	public String getOriginalText() {
		return originalText;
	}

	private void drawEndOfTextImage(Graphics g) {
		if (endOfTextImage != null) {
			// The end image starts one space's width after the text, measured with the current
			// font.
			int endOfText = g.getFontMetrics().stringWidth(getText() + " ");
			g.drawImage(endOfTextImage,
					getLeftGap() + endOfText, 
					(getHeight() - endOfTextImage.getHeight(null)) / 2,
					null);
		}
	}

	private void drawBeforeTextImage(Graphics g) {
		if (hasIcon()) {
			// Casts without a check, so a subclass whose hasIcon returns true must supply an
			// XIVAction with at least one icon.
			XIVAction xivAction = (XIVAction)getAction();			
			Image img = xivAction.getIcons()[0];
			g.drawImage(img, 5, (getHeight() - img.getHeight(null)) / 2, null);
		}
	}

	/**
	 * Horizontal position where the item text starts.
	 */
	private int getLeftGap() {
		// An icon drawn at x 5 pushes the text start from 19 to 29.
		if (hasIcon()) {
			return 29;
		}
		return 19;
	}

	/**
	 * Subclasses override this to turn on the leading icon and the wider text gap.
	 */
	protected boolean hasIcon() {		
		return false;
	}

	public void setEndOfTextImage(Image endOfTextImage) {
		this.endOfTextImage = endOfTextImage;
	}

	@Override
	public String getNotionId() {
		return originalText;
	}

	@Override
	public ImageIcon getNotionIcon() {
		if (insideItem) {
			return XIVNewNotionHint.getNotionIcon(false);
		} else {			
			return XIVNewNotionHint.getNotionIcon(false);
		}
	}

	/**
	 * These notion methods delegate to XIVNewNotionHint, passing this item where the call needs
	 * it.
	 */
	@Override
	public String getNotionTooltip() {
		return XIVNewNotionHint.getNotionTooltip(this);
	}

	@Override
	public boolean isNotionVisible() {
		return XIVNewNotionHint.isNotionVisible(this);
	}

	@Override
	public boolean turnOffNewNotion() {
		return XIVNewNotionHint.setNewNotionOff(this);
	}

	@Override
	public FlagEntranceOrder getFlagEntranceOrder() {
		return XIVNewNotionHint.getFlagEntranceOrder();
	}

	@Override
	public String[] getNotionTooltipParameters() {
		return XIVNewNotionHint.getNotionTooltipParameters();
	}
}
