package com.obtaren.common.XIVComponents.Menu;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.XIVState;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Map;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class XIVTooltipExtendedMenuItem extends XIVMenuItem {

	private static final long serialVersionUID = 12L;

	/**
	 * Holds either a Properties object or a String map, so getTooltip converts each value with
	 * toString.
	 */
	private Map<?, ?> toolTips = null;
	private String id = null;
	private boolean permanent = false;
	private XIVTooltipsTreePath treePath = null;

	/**
	 * True from the start of a deferred configure until the queued processor runs; while it is
	 * true, paintComponent draws the waiting icon.
	 */
	private boolean deferredState = false;
	/**
	 * The wait icon size is read from frame 0 at construction, so the preloaded animation array
	 * must not be empty.
	 */
	private final int waitIconWidth = XIVPreloadImages.popupItemWaitingAnimation[0].getWidth(null);
	private final int waitIconHeight = XIVPreloadImages.popupItemWaitingAnimation[0].getHeight(null);
	private final int waitIconRightSpace = 10;
	private final int waitIconTotalFrames = XIVPreloadImages.popupItemWaitingAnimation.length;
	/**
	 * Set by configurePropertiesFromAction and cleared when a fade finishes; while it is true,
	 * setAnimationFrame returns false.
	 */
	private boolean itemAnimation = false;
	/**
	 * A value of -1 means no base frame has been recorded yet; setAnimationFrame measures fade
	 * progress from the first frame it sees while a fade is active.
	 */
	private int itemAnimationInitialFrame = -1;

	// self animating item
	private boolean itemStateAnimating = false;
	private int itemStateAnimationSteps = 10;
	private Color itemStateAnimationStartColor = XIVPreloadImages.popupDisabledFG;
	/**
	 * Field initialisers run after the superclass constructor, so this captures whatever
	 * foreground the superclass set up.
	 */
	private Color itemStateAnimationEndColor = getForeground();
	private Color itemStateAnimationCurrentColor = itemStateAnimationStartColor;

	private boolean showDisabledStateIcon = false;
	private final int infoIconWidth = XIVPreloadImages.popupItemInfoIcon.getWidth(null);
	private final int infoIconHeight = XIVPreloadImages.popupItemInfoIcon.getHeight(null);
	private final int infoIconRightSpace = 10;
	/**
	 * Rises from 0 to 1 over infoIconAnimationSteps frames and is used as the alpha for the info
	 * icon.
	 */
	private float infoIconCurrentTransparency = 0f;
	private int infoIconAnimationSteps = 20;
	private boolean infoIconAnimating = false;
	/**
	 * Stays zero-sized, so mouse hit tests never match, until paintComponent draws the icon for a
	 * disabled item.
	 */
	private Rectangle infoIconRect = new Rectangle(0, 0, 0, 0);

	private int currentAnimationFrame = 0;
	private int currentWaitAnimationFrame = 0;
	private boolean disableAllAnimations = false;

	public boolean isRenderWaitingIcon() {
		return deferredState;
	}

	public boolean isRenderInfoIcon() {
		return showDisabledStateIcon;
	}

	public void setShowDisabledStateIcon(boolean showDisabledStateIcon) {
		this.showDisabledStateIcon = showDisabledStateIcon;
	}

	public XIVTooltipsTreePath getTreePath() {
		return treePath;
	}

	/**
	 * A non-null value means edit mode; comparing it by identity with the pinned image gives the
	 * pinned state.
	 */
	private Image pinIcon = null;
	/**
	 * Filled by the disable methods and replayed by the enable methods, so each enable call must
	 * come after its matching disable call.
	 */
	private MouseListener[] disabledMouseListeners;
	private MouseMotionListener[] disabledMouseMotionListener;

	@Override
	public String toString() {
		return getText();
	}

	public void setToEditMode(boolean pinned) {
		if (pinned) {
			this.pinIcon = XIVImages.pinnedMenuItem;
		} else {
			this.pinIcon = XIVImages.unPinnedMenuItem;
		}
	}

	public boolean isPinned() {
		return this.pinIcon == XIVImages.pinnedMenuItem;
	}

	public void returnFromEditMode() {
		this.pinIcon = null;
	}

	private boolean inEditMode() {
		return this.pinIcon != null;
	}

	public boolean isPermanent() {
		return permanent;
	}

	/**************************************************/
	/* XIVMenuItem Implementation START. */
	/**************************************************/

	/**
	 * Creates an item whose tooltips come from a Properties object.
	 */
	public XIVTooltipExtendedMenuItem(String ItemID, String itemText, boolean isRadio, boolean isPermanent, Properties tooltips, XIVTooltipsTreePath treePath) {
		super(itemText, isRadio);

		initialize(ItemID, isPermanent, tooltips, treePath);

		// AUTOMATION. SETTING THE Automatic name
		AutomationUtils.setAccessibleName(this, itemText);
	}

	/**
	 * Creates an item whose tooltips come from a reason-to-tooltip map.
	 */
	public XIVTooltipExtendedMenuItem(String ItemID, String itemText, boolean isRadio, boolean isPermanent, Map<String, String> tooltips, XIVTooltipsTreePath treePath) {
		super(itemText, isRadio);

		initialize(ItemID, isPermanent, tooltips, treePath);

		// AUTOMATION. SETTING THE Automatic name
		AutomationUtils.setAccessibleName(this, itemText);
	}

	/**
	 * Creates a non-permanent item of a popup menu read from the menus XML. Its tree path is made
	 * of its own text and id.
	 */
	public XIVTooltipExtendedMenuItem(String ItemID, String itemText, boolean isRadio, Map<String, String> tooltips) {
		// Delegates with permanent set to false and a new tree path built from the item's own text
		// and id.
		this(ItemID, itemText, isRadio, false, tooltips, new XIVTooltipsTreePath(null, itemText, ItemID));
	}

	private void initialize(String ItemID, boolean isPermanent, Map<?, ?> tooltips, XIVTooltipsTreePath treePath) {

		// The item stores the result of clone() rather than the caller's object; a null path
		// leaves treePath null.
		if (treePath != null) {
			this.treePath = (XIVTooltipsTreePath) treePath.clone();
		}
		// A press records the item's tree path with the time manager unless the item is pinned.
		// Entering a disabled item over its info icon shortens the tooltip delays, and exiting
		// restores them.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!isPinned()) {
					XIVMenuItemTimeManger.getInstance().updateMenuItemDate(getTreePath());
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				if (!isEnabled() && showDisabledStateIcon && infoIconRect.contains(e.getX(), e.getY())) {
					setInfoIconTooltiopModeIfNecessary();
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				resetInfoIconTooltiopModeIfNecessary();
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// Switches the tooltip mode as the pointer crosses the last painted info icon
				// bounds.
				if (infoIconRect.contains(e.getX(), e.getY())) {
					setInfoIconTooltiopModeIfNecessary();
				} else {
					resetInfoIconTooltiopModeIfNecessary();
				}
			}
		});

		toolTips = tooltips;
		setId(ItemID);
		this.permanent = isPermanent;
		// isNotionVisible and getNotionTooltip are inherited; when the notion is hidden, the item
		// keeps no tooltip here.
		if (isNotionVisible()) {
			setToolTipText(getNotionTooltip());
		}
	}

	/**
	 * Sets a 2 ms initial delay and a one-hour dismiss delay (3600 * 1000 ms) on the shared
	 * manager, so the info icon's tooltip shows almost at once and stays up.
	 */
	public static void setInfoIconTooltiopModeIfNecessary() {
		if (!isTooltiopInInfoIconMode()) {
			ToolTipManager.sharedInstance().setInitialDelay(2);
			ToolTipManager.sharedInstance().setDismissDelay(3600 * 1000);
		}
	}

	public static void resetInfoIconTooltiopModeIfNecessary() {
		if (isTooltiopInInfoIconMode()) {
			// Puts back Swing's default delays of 750 ms and 4000 ms.
			ToolTipManager.sharedInstance().setInitialDelay(750);
			ToolTipManager.sharedInstance().setDismissDelay(4000);
		}
	}

	public static boolean isTooltiopInInfoIconMode() {
		// The mode counts as active if either delay matches the info-icon values, so one changed
		// delay is enough.
		return ToolTipManager.sharedInstance().getInitialDelay() == 2 || ToolTipManager.sharedInstance().getDismissDelay() == 3600 * 1000;
	}

	public String getTooltip(String reason) {
		// Returns null when no entry exists for the reason; otherwise it returns the entry's
		// string form.
		if (toolTips.get(reason) == null) {
			return null;
		}
		return toolTips.get(reason).toString();

	}

	public String getId() {
		return id;
	}

	protected void setId(String id) {
		this.id = id;
	}

	public void setToolTip(String reason, String... args) {
		// The text is resolved from the reason key and its format arguments through XIVProperties.
		String tooltip = XIVProperties.getInstance().getTooltipProperty(reason, args);
		setToolTipText(tooltip);
	}

	@Override
	protected void configurePropertiesFromAction(Action act) {
		// Animation is on unless the state is direct mode, and the info icon is always allowed
		// once an action is set.
		itemAnimation = !XIVState.isDirectMode();
		showDisabledStateIcon = true;

		// For a deferred action, a placeholder with the same name that reports disabled is applied
		// first, so the item shows as disabled at once. The real check runs later on the event
		// dispatch thread through the wrapper.
		if (act instanceof XIVAction && ((XIVAction) act).isDeferredEnableCheck()) {
			XIVAction<?> srcAction = (XIVAction<?>) act;
			// In direct mode, animation can still be switched on when the action allows deferral
			// in direct mode.
			itemAnimation |= srcAction.isDeferredAllowedInDirectMode();
			deferredState = true;
			XIVAction<?> tmpAction = new XIVAction<Object>((String) srcAction.getValue(Action.NAME), null, null) {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isEnabled() {
					return false;
				}

			};
			super.configurePropertiesFromAction(tmpAction);
			XIVActionWrapper activeAction = new XIVActionWrapper(srcAction);
			DeferredConfigurePropertiesFromAction dcp = new DeferredConfigurePropertiesFromAction(activeAction, this);
			SwingUtilities.invokeLater(dcp);
		} else {
			deferredState = false;
			if (itemAnimation) {
				// Resets the colour to the start colour before configuring, so a fade begins from
				// the disabled foreground.
				setItemStateAnimationColor(itemStateAnimationStartColor);
			}
			super.configurePropertiesFromAction(act);

			if (act instanceof XIVAction) {
				@SuppressWarnings("rawtypes")
				XIVAction action = ((XIVAction) act);
				if (!isEnabled() && action.getReasonID() != null) {
					setToolTip(action.getReasonID(), action.getReasonArgs());
				}
			}
			// An enabled item fades its text colour in, and a disabled one fades its info icon in;
			// at most one of the two runs.
			if (itemAnimation) {
				itemStateAnimating = isEnabled();
				infoIconAnimating = !itemStateAnimating;
			} else {
				infoIconAnimating = false;
				itemStateAnimating = false;
			}

		}
	}

	/**
	 * Caches the first isEnabled result of the wrapped action, so the base check runs once however
	 * many times the superclass asks. The reason getters pass straight through to the base action.
	 */
	private class XIVActionWrapper extends XIVAction<Object> {
		private XIVAction<?> baseAction;
		boolean isEnableProcessed = false;
		boolean isEnableResult;

		public XIVActionWrapper(XIVAction<?> baseAction) {
			super((String) baseAction.getValue(Action.NAME), baseAction.getElement(), baseAction.getActionID());
			this.baseAction = baseAction;
		}

		@Override
		public boolean isEnabled() {
			if (isEnableProcessed) {
				return isEnableResult;
			} else {
				isEnableResult = baseAction.isEnabled();
				isEnableProcessed = true;
				return isEnableResult;
			}

		}

		@Override
		public String getReasonID() {
			return baseAction.getReasonID();
		}

		@Override
		public String[] getReasonArgs() {
			return baseAction.getReasonArgs();
		}

		@Override
		public ActionReasons.ReasonIDs getReasonIdEnum() {
			return baseAction.getReasonIdEnum();
		}

	}

	private class DeferredConfigurePropertiesFromAction implements Runnable {
		private XIVActionWrapper action;
		private XIVTooltipExtendedMenuItem menu;

		public DeferredConfigurePropertiesFromAction(XIVActionWrapper action, XIVTooltipExtendedMenuItem menu) {
			super();
			this.action = action;
			this.menu = menu;
		}

		@Override
		public void run() {
			menu.deferredConfigurePropertiesFromActionProcessor(action);

		}

	}

	private void deferredConfigurePropertiesFromActionProcessor(XIVActionWrapper wrapper) {
		// The check is evaluated here so that every later isEnabled call during configuration
		// reads the cached result.
		wrapper.isEnabled(); // evaluates and caches the enabled state
		delayedConfigurePropertiesFromActionProcessor_Final(wrapper);

		if (itemAnimation) {
			itemStateAnimating = isEnabled();
			infoIconAnimating = !itemStateAnimating;
		} else {
			infoIconAnimating = false;
			itemStateAnimating = false;
		}

	}

	private void delayedConfigurePropertiesFromActionProcessor_Final(XIVActionWrapper wrapper) {
		// Cleared before configuring, so the repaint below takes the normal paint path instead of
		// the waiting one.
		deferredState = false;
		super.configurePropertiesFromAction(wrapper);

		XIVAction<?> action = wrapper;
		if (!isEnabled() && action.getReasonID() != null) {
			setToolTip(action.getReasonID(), action.getReasonArgs());
		}
		repaint();

	}

	public void removeToolTip() {
		setToolTipText(null);
	}

	private void drawIcon(Graphics g) {
		// 7,5 is the coordinates.
		// 10,12 is the size of the image.
		g.drawImage(pinIcon, 7, 5, 10, 12, this);
	}

	/**
	 * A pinned item gets the selected background, or the over-selected one while the pointer is
	 * inside; the text is drawn at the same baseline as in normal edit drawing.
	 */
	private void drawBackgroundImageAndText(Graphics g, Color textColor) {
		if (insideItem) {
			drawOverSelectedRectangle(g);
		} else {
			drawSelectedRectangle(g);
		}
		g.setColor(textColor);
		g.drawString(getText(), 25, 15);
	}

	/**
	 * Draws a three-slice background: the left and right caps keep their own widths, and the
	 * centre stretches over the rest. For example, a width of 200 with 6-pixel caps gives a
	 * 188-wide centre at x=6 and the right cap at x=194. The heights are drawn one pixel shorter
	 * than the images.
	 */
	private void drawSelectedRectangle(Graphics g) {
		int leftMarginWidth = XIVImages.menuItemSelectedLeft.getWidth(null);
		int leftMarginHeight = XIVImages.menuItemSelectedLeft.getHeight(null) - 1;

		int rightMarginWidth = XIVImages.menuItemSelectedRight.getWidth(null);
		int rightMarginHeight = XIVImages.menuItemSelectedLeft.getHeight(null) - 1;

		int centerHeight = XIVImages.menuItemSelectedCenter.getHeight(null) - 1;
		int centerWidth = getWidth() - (leftMarginWidth + rightMarginWidth);

		g.drawImage(XIVImages.menuItemSelectedLeft, 0, 0, leftMarginWidth, leftMarginHeight, this);
		g.drawImage(XIVImages.menuItemSelectedCenter, leftMarginWidth, 0, centerWidth, centerHeight, this);
		g.drawImage(XIVImages.menuItemSelectedRight, leftMarginWidth + centerWidth, 0, rightMarginWidth, rightMarginHeight, this);
	}

	private void drawOverSelectedRectangle(Graphics g) {
		int leftMarginWidth = XIVImages.menuItemOverSelectedLeft.getWidth(null);
		int leftMarginHeight = XIVImages.menuItemOverSelectedLeft.getHeight(null) - 1;

		int rightMarginWidth = XIVImages.menuItemOverSelectedRight.getWidth(null);
		int rightMarginHeight = XIVImages.menuItemOverSelectedLeft.getHeight(null) - 1;

		int centerHeight = XIVImages.menuItemOverSelectedCenter.getHeight(null) - 1;
		int centerWidth = getWidth() - (leftMarginWidth + rightMarginWidth);

		g.drawImage(XIVImages.menuItemOverSelectedLeft, 0, 0, leftMarginWidth, leftMarginHeight, this);
		g.drawImage(XIVImages.menuItemOverSelectedCenter, leftMarginWidth, 0, centerWidth, centerHeight, this);
		g.drawImage(XIVImages.menuItemOverSelectedRight, leftMarginWidth + centerWidth, 0, rightMarginWidth, rightMarginHeight, this);
	}

	private void drawOverRectangle(Graphics g) {
		int leftMarginWidth = XIVImages.menuItemOverLeft.getWidth(null);
		int leftMarginHeight = XIVImages.menuItemOverLeft.getHeight(null) - 1;

		int rightMarginWidth = XIVImages.menuItemOverRight.getWidth(null);
		int rightMarginHeight = XIVImages.menuItemOverLeft.getHeight(null) - 1;

		int centerHeight = XIVImages.menuItemOverCenter.getHeight(null) - 1;
		int centerWidth = getWidth() - (leftMarginWidth + rightMarginWidth);

		g.drawImage(XIVImages.menuItemOverLeft, 0, 0, leftMarginWidth, leftMarginHeight, this);
		g.drawImage(XIVImages.menuItemOverCenter, leftMarginWidth, 0, centerWidth, centerHeight, this);
		g.drawImage(XIVImages.menuItemOverRight, leftMarginWidth + centerWidth, 0, rightMarginWidth, rightMarginHeight, this);
	}

	/**
	 * An unpinned item in edit mode gets a hover background only while the pointer is inside.
	 */
	private void drawBackgroundAndText(Graphics g) {
		if (insideItem) {
			// Background.
			drawOverRectangle(g);
		}

		// Text.
		g.setColor(getForeground());
		g.drawString(getText(), 25, 15);
	}

	@Override
	public void paintComponent(Graphics g) {

		// Edit mode takes priority over the deferred state, and the deferred state takes priority
		// over normal painting.
		if (inEditMode()) {

			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHints(XIVPreloadImages.aAliasT);

			if (this.isPinned()) {
				drawBackgroundImageAndText(g, getForeground());
			} else {
				drawBackgroundAndText(g);
			}

			drawIcon(g);
		} else if (deferredState) {
			drawDelayedStateItem(g);
		} else {
			// The foreground is set on every paint, so a fade shows only while paint calls keep
			// coming.
			if (itemStateAnimating && !disableAllAnimations) {
				setForeground(itemStateAnimationCurrentColor);
			} else {
				setForeground(itemStateAnimationEndColor);
			}
			super.paintComponent(g);
			if (!this.isEnabled() && showDisabledStateIcon) {
				// The composite stays on g, but only the icon is drawn after it.
				if (infoIconAnimating && !disableAllAnimations) {
					((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, infoIconCurrentTransparency));
				}
				// Places the icon 10 pixels from the right edge and centres it vertically. For
				// example, a width of 200, a height of 24 and a 16x16 icon give x=174 and y=4.
				infoIconRect.setBounds(getWidth() - infoIconWidth - infoIconRightSpace, (this.getHeight() - infoIconHeight) / 2, infoIconWidth, infoIconHeight);
				g.drawImage(XIVPreloadImages.popupItemInfoIcon, infoIconRect.x, infoIconRect.y, null);
			}
		}

	}

	private void drawDelayedStateItem(Graphics g) {

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		super.drawBackgroundAndText(g2d, null, itemStateAnimationCurrentColor, null);
		// The modulo wraps the ever-rising frame number onto the available animation frames.
		if (isRenderWaitingIcon()) {
			// Draw waiting icon

			g2d.drawImage(XIVPreloadImages.popupItemWaitingAnimation[currentWaitAnimationFrame % waitIconTotalFrames], getWidth() - waitIconWidth - waitIconRightSpace, (this.getHeight() - waitIconHeight) / 2, null);
		}

	}

	/**************************************************/
	/* XIVMenuItem Implementation END. */
	/**************************************************/

	public Color getItemStateAnimationColor() {
		return itemStateAnimationCurrentColor;
	}

	public void setItemStateAnimationColor(Color textColor) {
		this.itemStateAnimationCurrentColor = textColor;

	}

	public float getInfoIconCurrentTransparency() {
		return infoIconCurrentTransparency;
	}

	/**
	 * A null argument throws on unboxing.
	 */
	public void setInfoIconCurrentTransparency(Float infoIconCurrentTransparency) {
		this.infoIconCurrentTransparency = infoIconCurrentTransparency;
	}

	public MouseListener[] getDisabledMouseListeners() {
		return disabledMouseListeners;
	}

	public void disableMouseListeners() {
		// All listeners are removed, including the ones initialize added; a second call before
		// enabling saves an empty array in place of the first one.
		disabledMouseListeners = getMouseListeners();
		for (MouseListener m : disabledMouseListeners) {
			removeMouseListener(m);
		}
	}

	public void disableMouseMotionListeners() {
		disabledMouseMotionListener = getMouseMotionListeners();
		for (MouseMotionListener m : disabledMouseMotionListener) {
			removeMouseMotionListener(m);
		}
	}

	public void enableMouseMotionListeners() {
		for (MouseMotionListener m : disabledMouseMotionListener) {
			addMouseMotionListener(m);
		}

	}

	public void enableMouseListeners() {
		for (MouseListener m : disabledMouseListeners) {
			addMouseListener(m);
		}
	}

	public boolean setAnimationFrame(int frameID) {
		// Computed before any state changes, so the frame that ends a fade still returns false.
		boolean returnValue = !deferredState && !itemAnimation;

		currentWaitAnimationFrame = frameID;

		if (itemAnimationInitialFrame < 0) {
			if (infoIconAnimating || itemStateAnimating) {
				itemAnimationInitialFrame = frameID;
			}
		}
		// Example: with a base frame of 100, frame 105 gives an offset of 5. That means an info
		// icon alpha of 5 * (1/20) = 0.25, or a colour progress p of 0.5.
		currentAnimationFrame = frameID - itemAnimationInitialFrame;

		if (infoIconAnimating) {
			infoIconCurrentTransparency = currentAnimationFrame * (1f / infoIconAnimationSteps);
			if (infoIconCurrentTransparency >= 1) {
				infoIconAnimating = false;
				itemAnimation = false;
			}
		}

		if (itemStateAnimating) {
			float p;
			p = currentAnimationFrame * (1f / itemStateAnimationSteps);
			// Once the offset passes 10 steps, p is clamped to 1, the end colour is used and the
			// fade stops.
			if (p > 1) {
				p = 1f;
				itemStateAnimating = false;
				itemAnimation = false;
			}
			int newR = blendValue(itemStateAnimationStartColor.getRed(), itemStateAnimationEndColor.getRed(), p);
			int newG = blendValue(itemStateAnimationStartColor.getGreen(), itemStateAnimationEndColor.getGreen(), p);
			int newB = blendValue(itemStateAnimationStartColor.getBlue(), itemStateAnimationEndColor.getBlue(), p);
			int newA = blendValue(itemStateAnimationStartColor.getAlpha(), itemStateAnimationEndColor.getAlpha(), p);
			itemStateAnimationCurrentColor = new Color(newR, newG, newB, newA);
		}
		return returnValue;
	}

	/**
	 * Moves linearly from start to end and truncates toward zero. For example, a start of 128, an
	 * end of 0 and a level of 0.5 give 128 + (int)(-64) = 64.
	 */
	private int blendValue(int startValue, int endValue, float level) {
		float d = (endValue - startValue) * level;
		return startValue + (int) d;
	}

	public boolean isDeferredState() {
		return deferredState;
	}

	public void setDisableAllAnimations() {
		this.disableAllAnimations = true;
		// A base frame of 0 and the largest int as the frame push any running fade straight to its
		// end state, and the colour is then forced to its final value.
		itemAnimationInitialFrame = 0;
		setAnimationFrame(Integer.MAX_VALUE);
		itemStateAnimating = false;
		itemAnimation = false;
		itemStateAnimationCurrentColor = itemStateAnimationEndColor;
	}

	@Override
	public String getNotionId() {
		return getId();
	}
}
