/*
 * A Swing tabbed-pane look that forces tabs into a left-hand column, paints image strips behind
 * that column above and below the selected tab, draws separator images between tabs and leaves out
 * the content border and focus ring. createLayoutManager fixes font and placement and registers a
 * hierarchy listener; whenever the pane's ancestry changes, the listener checks whether the pane
 * sits inside another JTabbedPane and, if so, switches to smaller sub-pane settings. uninstallUI
 * removes that listener. paint first recomputes tabHeight, then paints the column images, then
 * lets the base class call paintTab for the labels, then draws separators. All tabs share one
 * growing width, widestTabWidth, which also feeds the preferred size.
 */
package com.obtaren.common.XIVComponents.tabbedpane;

import com.obtaren.XIVImages;
import com.obtaren.common.util.ViewUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * UI for a tabbed pane with the tabs on the left, painted with background
 * images
 * 
 */
public class XIVTabbedPaneUI extends BasicTabbedPaneUI
{
	public static final int SELECTED_SEPERATOR_INNER_OFFSET = 2;

	/**
	 * The top variants crop with a one-pixel inset on the top edge of the two separator images;
	 * the bottom variants at 241 and 243 use the same images with the inset on the bottom edge
	 * instead.
	 */
	static final Image selectedSeperatorTopInner = ViewUtils
			.createCroppedImage(XIVImages.tabsSelectedSeperatorT, new Insets(1, 0, 0, 0), null);
	static final Image selectedSeperatorTopLeftInner = ViewUtils
			.createCroppedImage(XIVImages.tabsSelectedSeperatorTL, new Insets(1, 0, 0, 0), null);
	static final Image selectedSeperatorBottomInner = ViewUtils
			.createCroppedImage(XIVImages.tabsSelectedSeperatorT, new Insets(0, 0, 1, 0), null);
	static final Image selectedSeperatorBottomLeftInner = ViewUtils
			.createCroppedImage(XIVImages.tabsSelectedSeperatorTL, new Insets(0, 0, 1, 0), null);
	/**
	 * All zero, so paintSeperators stretches each separator over the full tab width.
	 */
	static final Insets seperatorInsets = new Insets(0, 0, 0, 0);
	
	/**
	 * Set by initIsSubPane on every hierarchy change; true when some ancestor, searched up to the
	 * first Window or JInternalFrame, is a JTabbedPane.
	 */
	protected boolean isSubPane;
	/**
	 * Placeholder until calculateTabHeight overwrites it, which paint does before anything reads
	 * it; isLast and paintLeftPane divide the usable height by it.
	 */
	int tabHeight = 40;
	protected int minTabWidth = 150;
	/**
	 * Grows in calculateTabWidth, so every tab gets the widest width seen so far. It is reset
	 * when a sub pane is detected.
	 */
	protected int widestTabWidth = minTabWidth;
	protected int maxTabWidth = 40;
	private HierarchyListener subPaneListener;

	/**
	 * Create the UI
	 * 
	 * @param x
	 * @return
	 */
	public static ComponentUI createUI(JComponent x)
	{
		// A new instance per pane, because tabHeight, widestTabWidth, isSubPane and the listener
		// are per-pane state.
		return new XIVTabbedPaneUI();
	}

	/**
	 * Create the layout manager
	 */
	@Override
	protected LayoutManager createLayoutManager()
	{
		this.tabPane.getInsets();
		this.tabPane.setFont(XIVImages.tabFont);
		// Placement is forced to LEFT whatever the caller set; the painting below assumes a
		// vertical tab column.
		this.tabPane.setTabPlacement(SwingConstants.LEFT);
		
		// Add one listener to detect sub panes
		this.subPaneListener = new HierarchyListener()
		{
			@Override
			public void hierarchyChanged(HierarchyEvent e)
			{
				// The parent chain is only known once the pane is added somewhere, so sub-pane
				// detection reruns on every hierarchy event instead of once at install time.
				initIsSubPane(XIVTabbedPaneUI.this.tabPane);
			}
		};
		// Kept in a field so uninstallUI can remove exactly this listener instance.
		this.tabPane.addHierarchyListener(this.subPaneListener);
		return new TabbedPaneLayout();
	}
	

	@Override
	public void uninstallUI(JComponent c)
	{
		// Removes only the hierarchy listener registered in createLayoutManager.
		this.tabPane.removeHierarchyListener(this.subPaneListener);
		super.uninstallUI(c);
	}

	/**
	 * Detect if this is a sub pane or not
	 * @param tabbedPane
	 */
	protected void initIsSubPane(JTabbedPane tabbedPane)
	{
		isSubPane = isSubPane(tabbedPane);
		// Only a true result changes anything; a false result leaves font, widths and insets as
		// they already are.
		if (isSubPane)
		{
			tabbedPane.setFont(XIVImages.dialogFontSmall);
			minTabWidth = 80;
			// Resetting lets tab widths shrink to the smaller minimum instead of keeping the width
			// accumulated under 150.
			widestTabWidth = minTabWidth;
			// These assign the UI's own inset fields directly, replacing the values
			// installDefaults loaded from UIManager.
			this.tabAreaInsets = new Insets(0, 0, 0, 0);
			this.contentBorderInsets = new Insets(0, 0, 0, 0);
		}
	}

	/**
	 * Update the UI Defaults: content opacity, TabAreaInsets and
	 * ContentBorderInsets
	 */
	@Override
	protected void installDefaults()
	{
		// The content area is not filled
		UIManager.put("TabbedPane.contentOpaque", Boolean.FALSE);

		Insets insets = new Insets(4, 4, 4, 0);
		// The values are written into the shared UIManager defaults before super.installDefaults
		// reads them; put after the super call, they would reach only panes installed later.
		UIManager.put("TabbedPane.tabAreaInsets", insets);

		// The negative left inset pulls the content three pixels over the tab column.
		insets = new Insets(4, -3, 6, 7);
		UIManager.put("TabbedPane.contentBorderInsets", insets);
		
		super.installDefaults();
	}

	/**
	 * Override to not fill the BG
	 */
	@Override
	public void update(Graphics g, JComponent c)
	{
		// The inherited update fills the background first when the component is opaque; calling
		// paint directly skips that fill.
		paint(g, c);
	}

	protected boolean isLast(int tabIndex)
	{
		// Example: pane height 174 with the default insets gives 174 - max(4,4) - max(4,6) = 164;
		// with tabHeight 41 that is 4 tabs and 164 % 41 == 0, so with 4 tabs index 3 is last. Any
		// leftover pixels make the result false for every index.
		int height = tabPane.getHeight()
				- Math.max(this.tabAreaInsets.top, this.contentBorderInsets.top)
				- Math.max(this.tabAreaInsets.bottom, this.contentBorderInsets.bottom);
		int maxTabs = height / tabHeight;
		boolean perfectFit = height % tabHeight == 0;
		return tabIndex == rects.length - 1 && maxTabs == rects.length && perfectFit;
	}

	/**
	 * Gets called for every tab
	 */
	@Override
	protected void paintTab(Graphics g,
							int tabPlacement,
							Rectangle[] rects,
							int tabIndex,
							Rectangle iconRect,
							Rectangle textRect)
	{
		int selectedIndex = tabPane.getSelectedIndex();
		Rectangle tabRect = rects[tabIndex];
		boolean isSelected = selectedIndex == tabIndex;
		boolean useRound = tabIndex == 0 && !isSubPane;
		boolean isLast = isLast(tabIndex);
		Color tabColor = isSelected ? Color.orange : Color.gray;
		g.setColor(tabColor);
		int tabWidth = rects[tabIndex].width;

		// Only the label is painted per tab; the column background and separators come from paint.
		paintTheText(g, tabPlacement, tabIndex, iconRect, textRect, tabRect, isSelected);
	}

	/**
	 * Paint the text on the tab
	 */
	private void paintTheText(Graphics g, int tabPlacement, int tabIndex, Rectangle iconRect, Rectangle textRect, Rectangle tabRect, boolean isSelected)
	{
		ViewUtils.enableAntiAliasing((Graphics2D)g);
		String title = tabPane.getTitleAt(tabIndex);
		Font font = tabPane.getFont();
		FontMetrics metrics = tabPane.getFontMetrics(font);
		Icon icon = getIconForTab(tabIndex);
		// layoutLabel fills iconRect and textRect in place; paintText and paintIcon below draw
		// into those rectangles.
		layoutLabel(tabPlacement, metrics, tabIndex, title, icon, tabRect, iconRect, textRect, isSelected);
		// The base paintText reads the tab's foreground, so the colour must be set before it is
		// called.
		tabPane.setForegroundAt(tabIndex, isSelected ? XIVImages.tabsSelectedColor : XIVImages.tabsNonSelectedColor);

		// A custom tab component paints itself, so text and icon are drawn only when none is set.
		if (tabPane.getTabComponentAt(tabIndex) == null)
		{
			String clippedTitle = title;
			paintText(g, tabPlacement, font, metrics, tabIndex, clippedTitle, textRect, isSelected);
			paintIcon(g, tabPlacement, tabIndex, icon, iconRect, isSelected);
		}


	}

	@Override
	public Dimension getPreferredSize(JComponent c)
	{
		return calculateSize(false);
	}

	@Override
	public Dimension getMinimumSize(JComponent c)
	{
		return calculateSize(true);
	}

	/** size using the larger of the tab area and content border insets **/
	protected Dimension calculateSize(boolean minimum)
	{
		int tabPlacement = tabPane.getTabPlacement();
		Insets insets = tabPane.getInsets();
		Insets contentInsets = getContentBorderInsets(tabPlacement);
		Insets tabAreaInsets = getTabAreaInsets(tabPlacement);

		Dimension zeroSize = new Dimension(0, 0);
		int height = 0;
		int width = 0;
		int cWidth = 0;
		int cHeight = 0;

		// Determine minimum size required to display largest child in each
		// tab.
		for (int i = 0; i < tabPane.getTabCount(); i++)
		{
			Component component = tabPane.getComponentAt(i);
			if (component != null)
			{
				Dimension size = zeroSize;
				size = minimum ? component.getMinimumSize() : component.getPreferredSize();
				if (size != null)
				{
					cHeight = Math.max(size.height, cHeight);
					cWidth = Math.max(size.width, cWidth);
				}
			}
		}
		width += cWidth;
		height += cHeight;
		// Via calculateTabWidth this is widestTabWidth, not the width of any single title.
		int maxTabWidth = calculateMaxTabWidth(tabPane.getTabPlacement());

		int finalWidth = maxTabWidth + width + insets.left + insets.right + contentInsets.left + contentInsets.right
				+ tabAreaInsets.left + tabAreaInsets.right;

		int topInset = Math.max(tabAreaInsets.top, contentInsets.top);
		int bottomInset = Math.max(tabAreaInsets.bottom, contentInsets.bottom);
		int heightInsets = topInset + bottomInset;
		// This local shadows the tabHeight field; both come from calculateTabHeight.
		int tabHeight = calculateMaxTabHeight(tabPane.getTabPlacement());
		int tabAreaHeight = tabHeight * tabPane.getTabCount() + heightInsets;
		int contentHeight = height + insets.bottom + insets.top + topInset + bottomInset;

		int finalHeight = Math.max(tabAreaHeight, contentHeight);

		int finalHeightWithoutInsets = finalHeight - insets.bottom - insets.top - topInset - bottomInset;
		if (finalHeightWithoutInsets > 0)
		{
			// Rounds the height up to a whole number of tabs when the content is less than one tab
			// taller than the column. Example: tabHeight 41, 4 tabs, insets 4 and 6, content 190:
			// tabAreaHeight 174, contentHeight 200, remainder 190 % 41 = 26, delta 26, so height
			// becomes 215 and 205 px fit exactly 5 tabs.
			int remainder = finalHeightWithoutInsets % tabHeight;
			int delta = contentHeight - tabAreaHeight;
			if (delta > 0 && delta < tabHeight && remainder != 0)
			{
				finalHeight += tabHeight - remainder;
			}
		}
		return new Dimension(finalWidth, finalHeight);
	}

	/**
	 * Same as calculateSize, but without rounding to whole tabs, and the content height adds the
	 * content border insets instead of the larger of the two inset sets.
	 */
	protected Dimension calculateSize_old(boolean minimum)
	{
		int tabPlacement = tabPane.getTabPlacement();
		Insets insets = tabPane.getInsets();
		Insets contentInsets = getContentBorderInsets(tabPlacement);
		Insets tabAreaInsets = getTabAreaInsets(tabPlacement);

		Dimension zeroSize = new Dimension(0, 0);
		int height = 0;
		int width = 0;
		int cWidth = 0;
		int cHeight = 0;

		// Determine minimum size required to display largest child in each
		// tab.
		for (int i = 0; i < tabPane.getTabCount(); i++)
		{
			Component component = tabPane.getComponentAt(i);
			if (component != null)
			{
				Dimension size = zeroSize;
				size = minimum ? component.getMinimumSize() : component.getPreferredSize();
				if (size != null)
				{
					cHeight = Math.max(size.height, cHeight);
					cWidth = Math.max(size.width, cWidth);
				}
			}
		}
		width += cWidth;
		height += cHeight;
		int maxTabWidth = calculateMaxTabWidth(tabPane.getTabPlacement());

		int finalWidth = maxTabWidth + width + insets.left + insets.right + contentInsets.left + contentInsets.right
				+ tabAreaInsets.left + tabAreaInsets.right;

		int tabAreaHeight = calculateMaxTabHeight(tabPane.getTabPlacement()) * tabPane.getTabCount()
				+ Math.max(tabAreaInsets.top, contentInsets.top) + Math.max(tabAreaInsets.bottom, contentInsets.bottom);

		int finalHeight = Math.max(tabAreaHeight,
				height + insets.bottom + insets.top + contentInsets.top + contentInsets.bottom);

		return new Dimension(finalWidth, finalHeight);
	}

	/**
	 * Zero shifts and baseline offset keep the selected label at the same place as the others.
	 */
	@Override
	protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected)
	{
		return 0;
	}

	@Override
	protected int getTabLabelShiftY(int tabPlacement, int tabIndex, boolean isSelected)
	{
		return 0;
	}

	@Override
	protected int getBaselineOffset()
	{
		return 0;
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		Dimension size = c.getSize();
		int unit = XIVImages.dialogTL.getWidth(tabPane);

		// paintLeftPane indexes rects with the selected index, which is -1 while the pane has no
		// tabs.
		if (this.tabPane.getTabCount() > 0)
		{
			// Refreshes the tabHeight field from tab 0 and the current font before paintLeftPane
			// and isLast use it.
			calculateTabHeight(this.tabPane.getTabPlacement(), 0, this.getFontMetrics().getHeight());

			paintLeftPane(g, c, size, unit);
		}

		// Runs after the column images, so labels land on top of them, and before the separators,
		// so those land on top of the labels.
		super.paint(g, c);

		paintSeperators(g, c);
		
		g.setColor(Color.orange);
	}

	protected void paintSeperators(Graphics g, JComponent c)
	{
		// draw a seperator below each tab except the last one and the ones
		// directly above or at the selected tab
		int shiftX = 5;
		// Example with selected index 2 of four tabs: i = 0 gets a separator, i = 1 (directly
		// above the selected tab) and i = 2 do not, and i = 3 gets one unless isLast reports an
		// exact fit.
		for (int i = 0; i < rects.length; i++)
		{
			Rectangle tabRect = rects[i];
			boolean isLast = this.isLast(i);
			boolean isBelowSelected = i == tabPane.getSelectedIndex() - 1;
			boolean isSelected = i == tabPane.getSelectedIndex();
			Image sepCenter = XIVImages.tabsSeperator;

			int sepHeight = sepCenter.getHeight(tabPane);
			int finalWidth = tabRect.width - seperatorInsets.left - seperatorInsets.right;
			if (!isBelowSelected && !isLast && !isSelected)
			{
				// Subtracting half the image height centres the separator on the tab's bottom
				// edge.
				g.drawImage(sepCenter, shiftX, tabRect.y + tabRect.height - sepHeight / 2, finalWidth, sepHeight,
						tabPane);
			}
		}
	}

	/**
	 * Paints the column in two stacks: above the selected tab (only if it is not the first) an end
	 * cap, a stretched middle and a bottom piece ending at the tab's top; below it a top piece,
	 * stretched middle and end cap reaching the pane's bottom. The selected tab's own slot stays
	 * unpainted.
	 */
	private void paintLeftPane(Graphics g, JComponent c, Dimension size, int unit)
	{
		if (isSubPane)
		{
			unit = 0;
		}
		int leftPaneWidth = calculateMaxTabWidth(SwingConstants.LEFT);
		int shiftX = 5;

		// PAINT THE BORDERS
		Rectangle selectedRect = rects[tabPane.getSelectedIndex()];
		int upperLimit = selectedRect.y;
		int lowerLimit = selectedRect.y + selectedRect.height;
		int paneHeight = upperLimit;

		Image middle = XIVImages.tabsLeftCenter;
		Image top = XIVImages.tabsLeftTop;
		Image bottom = XIVImages.tabsLeftBottom;
		Image topEnd = XIVImages.tabsEndTop;
		Image bottomEnd = XIVImages.tabsEndBottom;

		int topEndHeight = topEnd.getHeight(null);
		int bottomEndHeight = bottomEnd.getHeight(null);
		if (tabPane.getSelectedIndex() > 0)
		{
			/** Top part **/
			g.drawImage(topEnd, shiftX, 0, leftPaneWidth, topEnd.getHeight(null), c);
			g.drawImage(middle, shiftX, topEndHeight, leftPaneWidth, paneHeight - bottom.getHeight(null) - topEndHeight,
					c);
			g.drawImage(bottom, shiftX, paneHeight - bottom.getHeight(null), leftPaneWidth, bottom.getHeight(null), c);
		}

		// This test uses only the tab-area insets and no exact-fit check, so it can differ from
		// isLast(int).
		int height = tabPane.getHeight() - this.tabAreaInsets.top - this.tabAreaInsets.bottom;
		int maxTabs = height / tabHeight;
		boolean isLast = tabPane.getSelectedIndex() == rects.length - 1 && maxTabs == rects.length;
		if (!isLast)
		{
			// paint the part below the selected tab down to the bottom
			paneHeight = size.height - lowerLimit;
			g.drawImage(top, shiftX, lowerLimit, leftPaneWidth, top.getHeight(null), c);
			g.drawImage(middle, shiftX, lowerLimit + top.getHeight(null), leftPaneWidth, paneHeight - top.getHeight(null) - bottomEndHeight, c);
			g.drawImage(bottomEnd, shiftX, size.height - bottomEndHeight, leftPaneWidth, bottomEndHeight, c);
		}
	}

	@Override
	protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex)
	{
		// the content border is not painted
	}

	@Override
	protected void paintFocusIndicator(Graphics g,
			int tabPlacement,
			Rectangle[] rects,
			int tabIndex,
			Rectangle iconRect,
			Rectangle textRect,
			boolean isSelected)
	{ // should not be painted
	}

	@Override
	protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics)
	{
		// Widths only grow. Example: minimum 150, first tab needs 120 and gets 150; a later tab
		// needs 180, so it and every tab laid out afterwards get 180.
		widestTabWidth = Math.max(widestTabWidth, Math.max(minTabWidth,
				super.calculateTabWidth(tabPlacement, tabIndex, metrics)));
		return widestTabWidth;
	}

	@Override
	/**
	 * Override to scale the default tab height and remember it
	 */
	protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight)
	{
		// Example: a base height of 18 becomes (int) 41.4 = 41.
		this.tabHeight = (int)(super.calculateTabHeight(tabPlacement, tabIndex, fontHeight) * 2.3f);
		return this.tabHeight;
	}

	/**
	 * No padding or rotation, so the left column keeps tab order and the selected tab never jumps
	 * rows.
	 */
	@Override
	protected boolean shouldPadTabRun(int tabPlacement, int run)
	{
		return false;
	}

	protected boolean shouldRotateTabRuns(int tabPlacement, int selectedRun)
	{
		return false;
	}

	int getRolloverTabIndex()
	{
		// Package-visible access to the protected rollover index.
		return getRolloverTab();
	}

	/**
	 * Layout that keeps run normalization only for top and bottom placement and drops rotation and
	 * selected-tab padding.
	 */
	public class TabbedPaneLayout extends BasicTabbedPaneUI.TabbedPaneLayout
	{
		public TabbedPaneLayout()
		{
			super();
		}

		@Override
		protected void normalizeTabRuns(int tabPlacement, int tabCount, int start, int max)
		{
			// only relevant when tabs are on the top or bottom
			if (tabPlacement == SwingConstants.TOP || tabPlacement == SwingConstants.BOTTOM)
			{
				super.normalizeTabRuns(tabPlacement, tabCount, start, max);
			}
		}

		@Override
		protected void rotateTabRuns(int tabPlacement, int selectedRun)
		{ // we dont need this
		}

		@Override
		protected void padSelectedTab(int tabPlacement, int selectedIndex)
		{ // we dont need this
		}
	}

	public static void main(String[] args)
	{
		// The setUI override installs this UI even when updateUI supplies the look-and-feel UI;
		// subPane below sits inside p5, so the hierarchy listener puts it into sub-pane mode.
		JTabbedPane pane = new JTabbedPane()
		{
			@Override
			public void setUI(TabbedPaneUI ui)
			{
				super.setUI(new XIVTabbedPaneUI());
			}
		};
		JPanel p1 = new JPanel();
		JPanel p2 = new JPanel();
		JPanel p3 = new JPanel();
		JPanel p4 = new JPanel();
		JPanel p5 = new JPanel(new BorderLayout())
		{
			@Override
			public void paintComponent(Graphics g)
			{
				g.setColor(Color.blue);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};

		Dimension size = new Dimension(300, 300);
		setComponentSize(p1, size);
		setComponentSize(p2, size);
		setComponentSize(p3, size);
		setComponentSize(p4, size);

		p1.setOpaque(true);
		p1.setBackground(new Color(0, 0, 240, 60));

		p2.setOpaque(false);
		p3.setOpaque(false);
		p4.setOpaque(false);
		p5.setOpaque(false);
		pane.setOpaque(false);


		p1.add(new JLabel("A"));
		p2.add(new JLabel("B"));
		p3.add(new JLabel("C"));
		p4.add(new JLabel("D"));

		JTabbedPane subPane = new JTabbedPane()
		{
			@Override
			public void setUI(TabbedPaneUI ui)
			{
				super.setUI(new XIVTabbedPaneUI());
			}
		};
		subPane.setOpaque(false);
		subPane.addTab("One", new JLabel("1"));
		subPane.addTab("Two", new JLabel("2"));
		subPane.addTab("Three", new JLabel("3"));
		subPane.addTab("Four", new JLabel("4"));
		p5.add(subPane);

		pane.addTab("General Settings", p1);
		pane.addTab("Support Settings", p2);
		pane.addTab("Ldap Settings", p3);
		pane.addTab("Sub Pane", p5);

		JPanel bg = new JPanel(new BorderLayout());
		bg.setBackground(XIVImages.dialogBG);
		bg.add(pane);
		ViewUtils.showInJFrame(bg);
	}

	protected boolean isSubPane(JTabbedPane pane)
	{
		return isParentTabbedPane(pane.getParent());
	}

	/**
	 * Check if the given component is a tabbed pane or one of its parents is a
	 * tabbed pane
	 * 
	 * @param comp
	 * @return
	 */
	private boolean isParentTabbedPane(Container comp)
	{
		// The recursion stops at a null parent, a Window or a JInternalFrame, so a pane in its own
		// internal frame inside a tabbed pane is not treated as a sub pane.
		if (comp instanceof JTabbedPane)
		{
			return true;
		}
		else if (comp != null && !(comp instanceof Window) && !(comp instanceof JInternalFrame))
		{
			return isParentTabbedPane(comp.getParent());
		}
		return false;
	}

	public static void setComponentSize(JComponent jComponent, Dimension newDimension)
	{
		// Setting all three sizes to the same value fixes the component's size under layouts that
		// honour them.
		jComponent.setMinimumSize(newDimension);
		jComponent.setPreferredSize(newDimension);
		jComponent.setMaximumSize(newDimension);
	}

	/**
	 * Get the width of the widest tab
	 * 
	 * @return
	 */
	public int getWidestTabWidth()
	{
		// Never shrinks except through the sub-pane reset in initIsSubPane.
		return widestTabWidth;
	}
}
