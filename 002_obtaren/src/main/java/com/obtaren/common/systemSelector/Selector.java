/*
 * Builds the singleton system-selection panel and shows it inside a popup menu: a title row with a
 * filter field, an "all systems" row, and the systems table owned by the shared static frame. Each
 * time the popup opens, the table is rebuilt from every system thread, all rows are expanded and
 * selected, and the popup is sized to fit its rows and the window. A 5-second timer refreshes the
 * frame while the panel is showing. Hot keys and a mouse-exit handler close the popup. A set of
 * system ids marked as new drives a clickable notice panel added to the alert popup layer.
 */
package com.obtaren.common.systemSelector;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.dialogs.server.manageSystems.SystemsSelectionXFrame;
import com.obtaren.dialogs.server.manageSystems.XIVSystemsWithExtraData;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.XTableFrame;
import com.obtaren.xtable.XTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A singleton panel whose sizing, hover and hot-key state lives in instance fields, while the
 * table it shows lives in the static frame.
 */
public class Selector extends JPanel {
	private static final long serialVersionUID = 12L;
	/**
	 * Text style for the new-systems notice text, drawn in the same bold-italic font used to
	 * measure the notice width.
	 */
	private static TextStyle newSystemTextStyle = new TextStyle(new Color(0, 0, 0, 56),
			new Color(255, 255, 255, 255), XIVFonts.font5_boldItalic_6, new Point(0, -1));
	/**
	 * Ids of systems marked as new. addNewSystem fills it, and setNewSystemExist(false) empties
	 * it. The notice panels draw nothing while it is empty.
	 */
	private Set<String> newSystems = new HashSet<String>();
	private JPanel titleJpanel = null;
	private JPanel newSystemsPanel = null;
	private JPanel allSystemsPanel = null;
	private Component parent;
	/**
	 * A fixed popup width; -1 means none. When set, setSize uses it instead of the requested
	 * width, though the window cap still applies. It starts from the "selectorWidth" property.
	 */
	private int manualSetWidth = -1;

	private static final int MINIMUM_NOT_FULL_WIDTH = 220;
	private static final int MINIMUM_NOT_FULL_HEIGHT = 70;
	private static final int MINIMUM_WIDTH = 400;
	private final int MINIMUM_HEIGHT = 280;
	/**
	 * Must be declared before instance, because static initializers run in text order and the
	 * constructor below already uses frame.
	 */
	public static SystemsSelectionXFrame frame = new SystemsSelectionXFrame("Frame| System Selection");
	private static Selector instance = new Selector();
	private Handler handler = null;
	/**
	 * Set by the Alt-S bindings and cleared by each showPopup. The Alt release bindings close the
	 * popup only while it is set.
	 */
	private boolean isAltSusedForSwitching = false;
	private boolean isFirstMouseCall = true;

	private Selector() {
		initialize();
		AutomationUtils.setAccessibleName(this, "Panel| Selector");
	}
	public static Selector getInstance() {
		return instance;
	}

	/**
	 * Replaces the frame first so the new Selector's constructor wires its table, listeners and
	 * title panel into the new frame rather than the old one.
	 */
	public static Selector resetSelector() {
		frame = new SystemsSelectionXFrame("Frame| System Selection");
		instance = new Selector();
		return instance;
	}

	@Override
	public Cursor getCursor() {
		return super.getCursor();
	}

	/**
	 * Walks the tree depth first. It adds l to comp and to each descendant Container, but skips a
	 * table frame fade panel together with everything under it.
	 */
	public static void addMouseListenerRecursive(Container comp,
			MouseListener l) {
		comp.addMouseListener(l);
		// The fade overlay of a table frame takes mouse events once it has a listener, and then
		// keeps them from the rows below it.
		for (Component child: comp.getComponents())
			if(child instanceof Container && !(child instanceof XTableFrame.FadePanel))
				addMouseListenerRecursive((Container) child, l);
	}

	/**
	 * Does nothing before the first getNewPopup call or while the popup is already hidden.
	 */
	public void hidePopup() {
		if (popup != null && popup.isVisible())
			popup.setVisible(false);
	}

	/**
	 * Refreshes the shared frame only while the singleton panel is on screen.
	 */
	public static void refresh() {
		if (getInstance().isShowing())
			frame.refresh();
	}

	/**
	 * The title panel and table must be added before initSystemsTable fills the table. The
	 * listener registration and property reading come after, because they need the finished frame.
	 */
	private void initialize() {
		setOpaque(false);
		setFocusable(true);
		setLayout(new BorderLayout(0, 0));
		add(getTitleJpanel(), BorderLayout.NORTH);
		add(getSystemsTable(), BorderLayout.CENTER);
		initSystemsTable(true);
		// A Swing timer, so each tick runs on the event thread. An initial delay of 0 makes the
		// first tick fire as soon as it starts.
		Timer refreshTimer = new Timer(5000, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(isShowing())
					frame.refresh();
			}

		});
		refreshTimer.setInitialDelay(0);
		refreshTimer.start();
		// Hides the column header and gives it zero preferred height so the table rows sit
		// directly under the "all systems" row.
		frame.getTable().getTableHeader().setVisible(false);
		frame.getTable().getTableHeader().setPreferredSize(new Dimension(-1, 0));
		frame.addMouseListener(getMouseListener());
		setBorder(new EmptyBorder(TOP_INSET, LEFT_INSET, BOTTOM_INSET, RIGHT_INSET));
		configureHotKeys();
		addMouseListenerRecursive(frame, getMouseListener());
		addMouseListenerRecursive(frame.getXTableFrame(), getMouseListener());
		getTitleJpanel().addMouseListener(getMouseListener());
		getSystemsTable().addMouseListener(getMouseListener());
		// A numeric property such as "350" fixes the width at 350. A value that does not parse
		// falls back to -1, meaning no fixed width.
		String property = XIVProperties.getInstance().getProperty("selectorWidth");
		if (!Util.isEmpty(property)) {
			try {
				manualSetWidth = Integer.parseInt(property);
			} catch (Exception e) {
				manualSetWidth = -1;
			}
		}
	}

	/**
	 * Each repaint variant also lays out the table frame again, so its children follow any size
	 * change of the panel.
	 */
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		super.repaint(tm, x, y, width, height);
		frame.getXTableFrame().doLayout();
	}

	@Override
	public void repaint(Rectangle r) {
		super.repaint(r);
		frame.getXTableFrame().doLayout();
	}

	/**
	 * True only while a hot-key action is inside its setNextOrPrevRowSelected call; it is reset to
	 * false as soon as that call returns.
	 */
	public boolean isAltSPressed = false;
	@Override
	public void repaint() {
		super.repaint();
		frame.getXTableFrame().doLayout();
	}

	private void configureHotKeys() {
		// Alt-S passes true and Alt-Shift-S passes false to setNextOrPrevRowSelected. Both mark
		// the popup as being used for keyboard switching.
		new XIVKeyAction("Alt-S", KeyEvent.VK_S, InputEvent.ALT_MASK, this) {
			private static final long serialVersionUID = 12L;
			@Override
			public void actionPerformed(ActionEvent evt) {
				isAltSPressed = true;
				isAltSusedForSwitching = true;
				frame.setNextOrPrevRowSelected(true);
				isAltSPressed = false;
			}
		};

		new XIVKeyAction("Alt-Shift-S", KeyEvent.VK_S, InputEvent.ALT_MASK | KeyEvent.SHIFT_MASK, this) {
			private static final long serialVersionUID = 12L;
			@Override
			public void actionPerformed(ActionEvent evt) {
				isAltSusedForSwitching = true;
				isAltSPressed = true;
				frame.setNextOrPrevRowSelected(false);
				isAltSPressed = false;
			}
		};

		// The release bindings, with and without Shift, hide the popup only when Alt-S switching
		// happened since it was last shown. A plain Alt release leaves it open.
		new XIVKeyAction("Alt-Release", KeyEvent.VK_ALT, 0, true, this) {
			private static final long serialVersionUID = 12L;
			@Override
			public void actionPerformed(ActionEvent evt) {
				if (isAltSusedForSwitching)
					hidePopup();
			}
		};

		new XIVKeyAction("Alt-Shift-Release", KeyEvent.VK_ALT, KeyEvent.SHIFT_MASK, true, this) {
			private static final long serialVersionUID = 12L;
			@Override
			public void actionPerformed(ActionEvent evt) {
				if (isAltSusedForSwitching)
					hidePopup();
			}
		};


	}

	/**
	 * Records the pointer's screen position. A non-zero originalX also stops the mouse-exit
	 * handler from auto-hiding the popup.
	 */
	public void resizeStarted(MouseEvent e) {
		originalX = e.getLocationOnScreen().x;
		originalY = e.getLocationOnScreen().y;
	}
	/**
	 * Works incrementally. Each call measures movement from the last recorded position and then
	 * moves that position forward. Example: with originalX 500, a pointer at 530 and a width of
	 * 400, deltaX is 30 and setSize gets 430. Returns -1 when no resize was started (originalX is
	 * 0), otherwise the width chosen by setSize.
	 */
	public int resizeComplete(MouseEvent e, boolean inProccess) {
		if (originalX != 0) {
			int deltaX = e.getLocationOnScreen().x - originalX;
			int deltaY = e.getLocationOnScreen().y - originalY;
			originalX = e.getLocationOnScreen().x;
			originalY = e.getLocationOnScreen().y;
			int newWidth = getWidth() + deltaX;
			int newHeight = getHeight() + deltaY;
			return setSize(newWidth, newHeight, inProccess);
		}
		return -1;
	}

	public void setManualWidth(int widht) {
		manualSetWidth = widht;
	}

	private int originalX = 0;
	private int originalY = 0;
	private static final int TOP_INSET = 10;
	private static final int LEFT_INSET = 3;
	private static final int BOTTOM_INSET = 0;
	private static final int RIGHT_INSET = 5;
	/**
	 * Rebuilds the frame's data from every system thread, refreshes the frame, optionally expands
	 * every row, and then selects rows 0 through rowCount-1 so the whole table starts selected.
	 */
	public void initSystemsTable(boolean expandAll) {
		List<SystemThread> allSystems = SystemsManager.getInstance().getAllSystems();
		XIVSystemsWithExtraData xivSystems = new XIVSystemsWithExtraData(null);
		for (SystemThread systemThread : allSystems) {
			SystemState system = systemThread.getSystem();
			String sysId = system.getUniqueId();
			xivSystems.addSystemData(system.getMachineName(), sysId, null, system.getSysConfig().getMachineIPs(), system.getSystemStatus(), system.isConnected(), system.getRebuildDone());
		}
		frame.setCurrentXIVSystems(xivSystems);
		frame.refresh();
		if (expandAll)
			((XTableModel) frame.getTable().getModel()).expandAllRows();
		frame.getTable().getSelectionModel().addSelectionInterval(0, frame.getTable().getRowCount() - 1);
	}

	/**
	 * Removes the table frame's own north panel, because the filter field is shown in the title
	 * row instead.
	 */
	private Component getSystemsTable() {
		frame.getTable().getTableFrame().removeNorthPanel();
		return frame.getTable().getTableFrame();

	}

	/**
	 * Returns the table frame's own filter field, so typing in the title row filters the table
	 * directly. The client properties give it search styling with a clear icon.
	 */
	private JTextField getFilterTextField() {
		final JTextField filterTF = frame.getXTableFrame().getFilterTextField();
		filterTF.putClientProperty("is_search", Boolean.TRUE);
		filterTF.putClientProperty("has_x_icon", Boolean.TRUE);
		XIVLayout.setComponentSize(filterTF, XIVLayout.selectorSearchField);
		filterTF.setOpaque(false);
		AutomationUtils.setAccessibleName(filterTF, "JtextField| General");
		return filterTF;
	}

	/**
	 * The panel is sized to the text-box background image and paints that image at its origin,
	 * behind the filter field.
	 */
	private Component getFilterPanel() {
		final Image filterImage = XIVImages.textBoxBG[4][0];
		JPanel filterPanel = new JPanel(new FlowLayout()) {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Image filterImage = XIVImages.textBoxBG[4][0];
				g.drawImage(filterImage, 0, 0, filterImage.getWidth(null), filterImage.getHeight(null), null);

			}
		};
		XIVLayout.setComponentSize(filterPanel, new Dimension(filterImage.getWidth(null), filterImage.getHeight(null)));
		filterPanel.setOpaque(false);
		return filterPanel;
	}

	/**
	 * Built once and cached. The title label sits on the left, the filter panel and field on the
	 * right, and the "all systems" row along the bottom.
	 */
	private Component getTitleJpanel() {
		if (titleJpanel == null) {
			JPanel mainPanel = new JPanel(new BorderLayout(0,0));
			mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			mainPanel.setOpaque(false);
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(new EmptyBorder(4, 15, 10, 0));
			panel.setOpaque(false);
			String title = BundleManager.getInstance().getMessage(Resource.titles, "SYSTEM_SELECT");
			JLabel titleLabel = StorageUtil.getLabel(title, XIVFonts.font1_plain_8);
			titleLabel.setForeground(new Color(87, 87, 87, 255));
			panel.add(titleLabel, BorderLayout.WEST);
			JTextField filterTextField = getFilterTextField();
			JPanel subpanel = new JPanel();
			subpanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			subpanel.setOpaque(false);
			subpanel.add(getFilterPanel());
			subpanel.add(filterTextField);
			subpanel.setBorder(new EmptyBorder(0, 40, 0, 15));
			panel.add(subpanel, BorderLayout.EAST);
			mainPanel.add(panel, BorderLayout.NORTH);
			mainPanel.add(getAllSystemsPanel(), BorderLayout.SOUTH);
			titleJpanel =  mainPanel;
		}
		return titleJpanel;
	}

	/**
	 * With full true, one panel is built and cached in the field. With full false, a new panel is
	 * built on each call and given a preferred size of max(max(hint width, notice width) + 20,
	 * 220) by 70. Example: text widths 150 and 180 give max(200, 220) = 220.
	 */
	private JPanel getNewSystemsPanel(final boolean full) {
		if (this.newSystemsPanel == null || !full) {
			JPanel newSystemsPanel = new JPanel() {
				private boolean isFull;

				@Override
				protected void paintComponent(Graphics g) {
					isFull = full;
					// Draws nothing in full mode or while no system is marked new. Panels that
					// stay in the alert layer therefore go blank once the set is cleared.
					if (isFull || newSystems.isEmpty())
						return;
					if (!full)
						ViewUtils.drawNineSlices(XIVImages.SelectorBg, getBounds(), g,  null);
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					String newSystemLabel = BundleManager.getInstance().getMessage(Resource.titles, "NEW_SYSTEM_ADDED", newSystems.size());
					g.setFont(XIVFonts.font5_boldItalic_6);
					Image slices[] = new Image[] { XIVImages.SelectorNewSystemLeft, XIVImages.SelectorNewSystemCenter, XIVImages.SelectorNewSystemRight };
					int x = 15;
					// Only the not-full case gets past the early return, so the badge sits 40 px
					// above the bottom edge less its own height. The mouse handlers below repeat
					// this rectangle and must stay in step with it.
					int y = full ? 0 : -40;
					y += getSize().height - XIVImages.SelectorNewSystemLeft.getHeight(null);
					// The badge is as wide as its left and right end slices plus the text width
					// plus 6 px of padding. The text starts 3 px after the left slice.
					int width = XIVImages.SelectorNewSystemLeft.getWidth(null) + XIVImages.SelectorNewSystemRight.getWidth(null) + g.getFontMetrics().stringWidth(newSystemLabel) + 6;
					int height = XIVImages.SelectorNewSystemLeft.getHeight(null);
					Rectangle bounds = new Rectangle(x, y, width, height);
					ViewUtils.drawLeftCenterRightSlices(slices, bounds, g, null);
					x += 3 + XIVImages.SelectorNewSystemLeft.getWidth(null);
					// Places the baseline so the text is centred vertically in the badge: half the
					// badge height plus half the ascent, minus half the descent, then 1 px higher.
					y += XIVImages.SelectorNewSystemLeft.getHeight(null) / 2 + g.getFontMetrics().getAscent() / 2 - g.getFontMetrics().getDescent() / 2 - 1;
					ViewUtils.drawStringByTextStyle(g, newSystemLabel, x, y, newSystemTextStyle, null);
					if (isFull)
						x += width;
					else {
						x = 15;
						y += XIVImages.SelectorNewSystemLeft.getHeight(null);
					}

				}

			};
			newSystemsPanel.setOpaque(false);
			newSystemsPanel.setBorder(new EmptyBorder(10, 0, 5, 0));
			// Shows a hand cursor only while the pointer is over the badge rectangle. Full panels
			// ignore movement.
			newSystemsPanel.addMouseMotionListener(new MouseAdapter() {

				@Override
				public void mouseMoved(MouseEvent e) {
					if (full)
						return;
					int startX =  15;
					int startY = full ? 0 : -40;
					startY += ((JPanel) e.getSource()).getSize().height - XIVImages.SelectorNewSystemLeft.getHeight(null);
					int width = XIVImages.SelectorNewSystemLeft.getWidth(null) + XIVImages.SelectorNewSystemRight.getWidth(null) + getFontMetrics(XIVFonts.font5_boldItalic_6).stringWidth(BundleManager.getInstance().getMessage(Resource.titles, "NEW_SYSTEM_ADDED", newSystems.size())) + 6;
					int height = XIVImages.SelectorNewSystemLeft.getHeight(null);
					Rectangle serverCol = new Rectangle(startX, startY, width, height);
					if (serverCol.contains(e.getPoint())) {
						setCursor(XIVPreloadImages.HandCursor);
					} else {
						setCursor(XIVPreloadImages.DefaultCursor);
					}
					repaint();
				}

			});
			newSystemsPanel.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					if (full)
						return;
					int startX =  15;
					int startY = full ? 0 : -40;
					startY += ((JPanel) e.getSource()).getSize().height - XIVImages.SelectorNewSystemLeft.getHeight(null);
					int width = XIVImages.SelectorNewSystemLeft.getWidth(null) + XIVImages.SelectorNewSystemRight.getWidth(null) + getFontMetrics(XIVFonts.font5_boldItalic_6).stringWidth(BundleManager.getInstance().getMessage(Resource.titles, "NEW_SYSTEM_ADDED", newSystems.size())) + 6;
					int height = XIVImages.SelectorNewSystemLeft.getHeight(null);
					Rectangle serverCol = new Rectangle(startX, startY, width, height);
					if (serverCol.contains(e.getPoint())) {
						SystemSelectionManager.getInstance().setSelection(true, newSystems.toArray(new String[] {}));
						setNewSystemExist(false);
						XIVSystems.getInstance().clearNewSystemsStatus();
						frame.afterSelectionChange(SystemSelectionManager.getCurrentSelection());
					}
				}

				@Override
				public void mouseExited(MouseEvent e) {
						setCursor(XIVPreloadImages.DefaultCursor);
						repaint();
				}

			});

			// Only a full panel built while the cache was empty gets cached; it is returned below.
			// Every not-full panel is returned fresh.
			if (full && this.newSystemsPanel == null) {
				this.newSystemsPanel = newSystemsPanel;
			} else {
				int systemLength = getFontMetrics(XIVFonts.font1_plain_5).stringWidth(Constants.SEE_SERVER_OPTIONS);
				int serverLength = getFontMetrics(XIVFonts.font5_boldItalic_6).stringWidth(BundleManager.getInstance().getMessage(Resource.titles, "NEW_SYSTEM_ADDED", newSystems.size()));
				newSystemsPanel.setPreferredSize(new Dimension(
						Math.max(Math.max(systemLength, serverLength) + 20, MINIMUM_NOT_FULL_WIDTH), MINIMUM_NOT_FULL_HEIGHT));
				return newSystemsPanel;
			}
		}

		return this.newSystemsPanel;
	}

	/**
	 * Hover flag for the "all systems" row. Mouse movement sets it and exit clears it, and the
	 * row's paint uses it to pick the shading.
	 */
	public boolean isOverAllSystem = false;
	/**
	 * Built once. The row is painted as the row background across the table width at x 6, the
	 * group icon at x 16 centred vertically, and the label 5 px after the icon.
	 */
	public JPanel getAllSystemsPanel() {
		if (allSystemsPanel == null) {
			allSystemsPanel = new JPanel() {
				protected void paintComponent(Graphics g) {
					ViewUtils.enableAntiAliasing((Graphics2D) g);
					g.drawImage(XIVImages.SelectorRowBg1, 6, 0, frame.getTable().getBounds().width, XIVImages.SelectorRowBg1.getHeight(null), this);
					int x = 16;
					int y = XIVImages.SelectorRowBg1.getHeight(null) / 2 - XIVImages.systemSelectionGroupIcon.getImage().getHeight(null) / 2;
					g.drawImage(XIVImages.systemSelectionGroupIcon.getImage(), x, y, this);
					g.setFont(XIVFonts.font1_boldItalic_7);
					g.setColor(new Color(61, 61, 61, 150));
					x += XIVImages.systemSelectionGroupIcon.getImage().getWidth(this) + 5;
					// Centres the baseline: (row height + ascent - descent) / 2. Example: height
					// 24, ascent 10 and descent 2 give 16.
					y = (XIVImages.SelectorRowBg1.getHeight(null) + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2;
					g.drawString(getName(), x, y);
					// When not every system is selected, the row is shaded at 0.25 alpha, or
					// lighter at 0.12 while hovered. When every system is selected, it is shaded
					// at 0.12 only while the frame reports the pointer over it.
					if(!SystemSelectionManager.isAllSelected()) {

						if(isOverAllSystem)
							g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.12f));
						else
							g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.25f));
						g.fillRect(6, 0, frame.getTable().getBounds().width, getHeight());
					}
					if(SystemSelectionManager.isAllSelected() && frame.isOver) {
						g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.12f));
						g.fillRect(6, 0, frame.getTable().getBounds().width, getHeight());

					}
					}

				public String getName() {
					return Constants.ALL_SYSTEMS;
					}

			};
			allSystemsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			XIVLayout.setComponentSize(allSystemsPanel, new Dimension(getMinimumWidth(), XIVImages.SelectorRowBg1.getHeight(null)));
			allSystemsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			allSystemsPanel.setOpaque(false);
			// Registered as both the mouse listener and the motion listener, so mouseMoved is
			// delivered and the hover flag can be set. A press selects all systems, refreshes the
			// view and moves focus to the table.
			MouseAdapter allSystemMouseAdapter = new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					super.mousePressed(e);
					SystemSelectionManager.selectAllSystems();
					SystemsSelectionXFrame.refreshView(SystemSelectionManager.getCurrentSelection(), true);
					frame.getXTableFrame().requestFocusInWindow();
				}
				@Override
				public void mouseExited(MouseEvent e) {
					super.mouseExited(e);
					isOverAllSystem = false;
				}
				public void mouseMoved(MouseEvent e) {
					super.mouseMoved(e);
					isOverAllSystem = true;
				}
			};
			allSystemsPanel.addMouseListener(allSystemMouseAdapter);
			allSystemsPanel.addMouseMotionListener(allSystemMouseAdapter);
			AutomationUtils.setAccessibleName(allSystemsPanel, "Panel| Selector all systems");
		}
		return allSystemsPanel;
	}

	private JPopupMenu getNewPopup() {
		return getNewPopup(true);
	}

	/**
	 * The popup most recently built by getNewPopup; each call replaces it.
	 */
	JPopupMenu popup;
	/**
	 * Builds a new popup each call. In full mode it hosts the selector itself; otherwise it hosts
	 * a not-full new-systems panel. initFocusPolicy runs last because it configures this popup
	 * field.
	 */
	public JPopupMenu getNewPopup(boolean full) {
		isFirstMouseCall = true;
		popup = new JPopupMenu() {
			@Override
			protected void paintComponent(Graphics g) {
				frame.repaintVbar();
			}

			@Override
			public void repaint(long tm, int x, int y, int width, int height) {
				super.repaint(tm, x, y, width, height);
				frame.getXTableFrame().doLayout();
			}

			@Override
			public void repaint(Rectangle r) {
				super.repaint(r);
				frame.getXTableFrame().doLayout();
			}

			@Override
			public void repaint() {
				super.repaint();
				frame.getXTableFrame().doLayout();
			}
		};
		popup.setOpaque(false);
		popup.setFocusable(true);
		popup.setBorder(XIVLayout.emptyBorder);
		popup.setLightWeightPopupEnabled(true);
		popup.addMouseListener(getMouseListener());
		popup.add(full ? this : getNewSystemsPanel(full));
		popup.addPopupMenuListener(new PopupMenuListener() {

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			// Undoes showPopup's side effects on close. It shows the alert popups again, updates
			// history from the selection, and deselects the interactive path panel.
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				LayersManager.getInstance().getJPanelAlertPopupLayer().showAll();
				XIVState.updateHistoryBySelection();
				XIVPortal.getInstance().getIPathPanel().setSelected(false);

			}
		});
		initFocusPolicy();
		return popup;
	}

	/**
	 * The mouse listener attached to the selector's frame, table and panels.
	 *
	 * @return the shared mouse listener
	 */
	public MouseListener getMouseListener() {
		return getHandler();
	}

	/**
	 * Returns the same lazily created Handler as getMouseListener.
	 */
	public MouseMotionListener getMouseMotionListener() {
		return getHandler();
	}

	@Override
	protected void paintComponent(Graphics g) {

		// getBounds is in parent coordinates, so x and y are zeroed to paint the nine-slice
		// background from this panel's own origin across its full size.
		Rectangle bounds = getBounds();
		bounds.x = 0;
		bounds.y = 0;
		bounds.width = getWidth();
		bounds.height = getHeight();
		Image slices[] = XIVImages.SelectorBg;
		ViewUtils.drawNineSlices(slices, bounds, g, null);
	}

	private  boolean firstPopupShow = true;

	public void showPopup(final Component parent, int dx, int dy) {
		this.showPopup(parent, dx, dy, false);
	}

	/**
	 * Returns at once when a modal dialog is open or the layers are darkened. A null parent keeps
	 * the previous one. The order matters: the data is rebuilt, a new popup is created, and only
	 * then is it sized, because setSize resizes the popup field.
	 */
	public void showPopup(final Component parent, int dx, int dy, boolean isAltS) {
		isAltSusedForSwitching = false;
		if (XIVPortal.isModelDialogOpened() || LayersManager.getInstance().isDarkened())
			return;
		if(parent != null)
			this.parent = parent;
		refreshFrame();
		if (firstPopupShow) {
			firstPopupShow = false;
		}
		getNewPopup();
		resetSize();
		// Hides the alert popups while the selector is open; the popup's close listener shows them
		// again.
		LayersManager.getInstance().getJPanelAlertPopupLayer().hideAll();
		popup.show(this.parent, dx, dy);
		// A mouse or normal open puts focus in the filter field. An Alt-S open puts it on the
		// table so further Alt-S presses move through the rows.
		if(!isAltS)
			getFilterTextField().requestFocusInWindow();
		else
			frame.getXTableFrame().requestFocusInWindow();
	}

	/**
	 * Clears the filter text and tells the table frame about it before rebuilding, so the rebuilt,
	 * fully expanded table is not filtered.
	 */
	private void refreshFrame() {
		frame.resetTableFilter();
		frame.getXTableFrame().filterHasChanged(null);
		frame.setRefreshNeeded();
		initSystemsTable(true);
	}

	private boolean isTableSmaller = false;
	public boolean isTableSmaller() {
		return isTableSmaller;
	}
	/**
	 * Applies the fixed or minimum width, then caps the height at the row height + 120 and floors
	 * it at 280. Both sizes are then capped at the window size - 200. Example: rows 400 and window
	 * 1000x800 with a request of 400x600 give a width of 400 and a height of 520.
	 */
	public int setSize(int width, int height, boolean inProccess) {
		width = manualSetWidth != -1 ? manualSetWidth : Math.max(width, getMinimumWidth());
		height = Math.min(height, frame.getTotalRowHeight() + 120);
		// When the rows take less than 140 px, the height is set to exactly the row height + 120.
		// This overrides the 280 floor and the window cap, and the flag is reset before returning.
		isTableSmaller = frame.getTotalRowHeight() + 140 < MINIMUM_HEIGHT;
		height = Math.max(height, MINIMUM_HEIGHT );
		width = Math.min(width, XIVPreloadImages.winCurrentWidth - 200);
		height = Math.min(height, XIVPreloadImages.winCurrentHeight - 200);
		if (isTableSmaller) {
			height = frame.getTotalRowHeight() + 120;
			isTableSmaller = false;
		}
		// Outside a drag, the height is trimmed until height + 5 is a multiple of 21. Example: 300
		// gives 305 % 21 = 11, so the height becomes 289. During a drag, the fixed width is
		// dropped for later calls instead.
		if (!inProccess)
			height -= (height + 10 - 5) % 21;
		else
			setManualWidth(-1);
		if (popup != null)
			popup.setPopupSize(new Dimension(width, height));
		return width;
	}

	/**
	 * Used both by setSize and for the "all systems" row width; overriding it changes both.
	 */
	protected int getMinimumWidth() {
		return MINIMUM_WIDTH;
	}
	/**
	 * Every traversal direction returns the table frame, so Tab and Shift-Tab keep focus on the
	 * table inside the popup.
	 */
	private void initFocusPolicy() {
		popup.setFocusTraversalPolicyProvider(true);
		popup.setFocusTraversalPolicy(new FocusTraversalPolicy() {

			@Override
			public Component getLastComponent(Container aContainer) {
				return frame.getXTableFrame();
			}

			@Override
			public Component getFirstComponent(Container aContainer) {
				return frame.getXTableFrame();
			}

			@Override
			public Component getDefaultComponent(Container aContainer) {
				return frame.getXTableFrame();
			}

			@Override
			public Component getComponentBefore(Container aContainer,
					Component aComponent) {
				return frame.getXTableFrame();
			}

			@Override
			public Component getComponentAfter(Container aContainer,
					Component aComponent) {
				return getComponentBefore(aContainer, aComponent);
			}
		});
	}

	/**
	 * Works in screen coordinates by moving the path panel's bounds to its on-screen location.
	 * getLocationOnScreen throws if that panel is not showing.
	 */
	private static boolean isPointInsideInteractivePath(int x, int y){
            Rectangle ipathBounds = new Rectangle(XIVPortal.getInstance().getIPathPanel().getBounds());
            ipathBounds.x = XIVPortal.getInstance().getIPathPanel().getLocationOnScreen().x;
            ipathBounds.y = XIVPortal.getInstance().getIPathPanel().getLocationOnScreen().y;
            return ipathBounds.contains(x, y);
	}

/**
 * One Handler is created lazily and shared by every component the selector's mouse listener is
 * added to.
 */
private Handler getHandler() {
	if (handler == null)
		handler = new Handler();
	return handler;
}
        private class Handler implements MouseListener, MouseMotionListener {
            @Override
            public void mouseClicked(MouseEvent e) {
            }
            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // Cleared when the pointer enters any component that uses the handler; each new
                // popup sets it true again.
                isFirstMouseCall = false;
            }

            /**
             * Runs on a separate thread so the 1-second wait does not block the event thread.
             * Nothing happens during a resize (originalX not 0) or when the panel is hidden. The
             * pointer position and selector bounds are taken before the wait, and those earlier
             * values are what get tested.
             */
            @Override
            public void mouseExited(MouseEvent e) {
                new Thread() {
                    public void run() {
                        if (originalX == 0) {
                            if (!isShowing()) {
                                return;
                            }
                            if(!isShowing() ) {
                                return;
                            }
                            int mouseX = MouseInfo.getPointerInfo().getLocation().x;
                            int mouseY = MouseInfo.getPointerInfo().getLocation().y;
                            int selectorStartX = getLocationOnScreen().x;
                            int selectorStartY = getLocationOnScreen().y;
                            int selectorEndX = selectorStartX + getWidth();
                            int selectorEndY = selectorStartY + getHeight();
                            waitOneSecond();
                            if(isOutsideSelector(mouseX, mouseY,selectorStartX, selectorStartY, selectorEndX, selectorEndY) )
                                hidePopup();
                        }
                    }

                    private void waitOneSecond(){
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e1) {
                            e1.printStackTrace();
                            }
                    }
                }.start();
            }

            /**
             * The bounds are exclusive, so a pointer exactly on an edge counts as outside.
             * Example: start 100 and width 400 give an end of 500, so x = 100 is outside. A point
             * over the interactive path panel counts as inside.
             */
            private boolean isOutsideSelector(int mouseX, int mouseY,int selectorStartX, int selectorStartY, int selectorEndX, int selectorEndY){
                    if( mouseX > selectorStartX &&  mouseX < selectorEndX && mouseY > selectorStartY &&  mouseY < selectorEndY)
                        return false;
                    if(isPointInsideInteractivePath(mouseX, mouseY))
                        return false;
                    return true;

            }

            /**
             * Rebuilds the event with its point in frame coordinates while keeping the source,
             * screen position and click count, and reports NOBUTTON.
             */
            protected MouseEvent convertMouseEvent(MouseEvent e) {
				Point convertedPoint = SwingUtilities.convertPoint(
						(Component) e.getSource(), e.getPoint(),
						frame);
				return new MouseEvent(
						(Component) e.getSource(), e.getID(), e.getWhen(),
						e.getModifiers(), convertedPoint.x, convertedPoint.y,
						e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(),
						e.isPopupTrigger(), MouseEvent.NOBUTTON);
			}
			@Override
			public void mouseMoved(MouseEvent anEvent) {
			}

			@Override
			public void mouseDragged(MouseEvent e) {
			}
        }

    /**
     * The set ignores a duplicate id, but each call still adds a new not-full notice panel to the
     * alert layer.
     */
    public void addNewSystem(String id) {
    	newSystems.add(id);
    	setNewSystemExist(true);
    }
    /**
     * Clears everything through setNewSystemExist once the last marked id is removed.
     */
    public void removeNewSystem(String id) {
    	newSystems.remove(id);
    	if (newSystems.size() == 0)
    		setNewSystemExist(false);
    }

    /**
     * Empties the set. Notice panels already in the alert layer stay there but paint nothing while
     * the set is empty.
     */
    public void clearNewSystems() {
    	setNewSystemExist(false);
    }

    public boolean isSystemMarkedAsNew(String id) {
    	return newSystems.contains(id);
    }

	private void setNewSystemExist(boolean isNewSystemExist) {
		if (isNewSystemExist) {
			JPanel popupPanel = getNewSystemsPanel(false);
			LayersManager.getInstance().getJPanelAlertPopupLayer()
					.addPopup(popupPanel);
		} else {
			newSystems.clear();
		}
	}

	/**
	 * Sets the parent component of the popup.
	 */
	public void setParent(JPanel parent) {
		this.parent = parent;
	}

	public void setRefreshNeeded() {
		frame.setRefreshNeeded();
	}

	/**
	 * Requests the minimum width and the window height - 200, leaving setSize to clamp and trim
	 * them. With no popup built yet, only the width is computed.
	 */
	public void resetSize() {
		setSize(MINIMUM_WIDTH, XIVPreloadImages.winCurrentHeight - 200, false);
	}
}
