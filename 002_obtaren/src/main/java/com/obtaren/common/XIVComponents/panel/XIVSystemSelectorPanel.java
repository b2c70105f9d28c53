/*
 * Shows the connected systems as a tree table with group rows on top and system rows below them.
 * The selected system ids are reported to a listener, leaving out group rows and systems marked as
 * disabled. Each update of the state lists or of the validator goes through updateModel. That
 * method rebuilds the tree from XIVState and XIVSystems and then recomputes which row indices
 * cannot be selected. Those indices are shared by the custom key navigation and the selection
 * model, so that selection skips group rows and disabled systems. The panel is painted into an
 * off-screen ARGB buffer so that its top and bottom bands can fade out through alpha.
 */
package com.obtaren.common.XIVComponents.panel;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVComponents.scrollbar.XIVTransparentVerticalScrollBarUI;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.server.manageSystems.XIVGroupGeneralObject;
import com.obtaren.dialogs.server.manageSystems.XIVSystemGeneralObject;
import com.obtaren.dialogs.server.manageSystems.XIVSystemGroupRowRenderer;
import com.obtaren.dialogs.server.manageSystems.XIVSystemsWithExtraData;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeGeneralLevelInfo;
import com.obtaren.xtable.XTreeLevel;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class XIVSystemSelectorPanel extends JPanel {
	private static final long serialVersionUID = 12L;
	/**
	 * Created in createTableAndModel before the viewport, because createViewport wraps this same
	 * table inside the ContentPanel.
	 */
	protected SystemsXTable table;
	protected XTableModel model;
	private XIVVerticalScrollBar vBar = null;
	private XTreeBuilder treeBuilder = null;
	private ContentPanel contentPanel = null;
	private SelectionListener selectionListener = null;
	/**
	 * When set, buildSystemsList replaces disabledSystems with a fresh map of the reasons this
	 * validator returns.
	 */
	private SystemValidator systemValidator = null;

	/**
	 * Reused between paints while the panel size stays the same; paint reallocates it when the
	 * width or height changes.
	 */
	private BufferedImage bufferImage = null;
	/**
	 * Holds one band of GRADIENT_HEIGHT rows, width * 100 ints, and is read and written for the
	 * top band and the bottom band in turn.
	 */
	private int[] bufferImagePixels = null;
	private final int GRADIENT_HEIGHT = 100;
	/**
	 * Exponent applied to the band position, so the alpha rises slowly at first and then faster,
	 * e.g. y = 25 gives (0.25)^1.5 = 0.125.
	 */
	private final double GRADIENT_SHAPE_POWER = 1.5;
	private final int GRADIENT_TOP_OFFSET = 0;
	private final int GRADIENT_BOTTOM_OFFSET = 40;
	/**
	 * Extends the scrollbar this many pixels down into the bottom fade band.
	 */
	private final int GRADIENT_AND_SCROLLBAR_OVERLAP = 60;
	private final Color CLEAN_BG_COLOR = new Color(0, 0, 0, 0);
	private final Color DISABLED_OVERLAY_COLOR = new Color(102, 102, 102, 200);
	/**
	 * Maps a system unique id to the reason text shown as its tooltip; systems in this map are
	 * listed but cannot be selected.
	 */
	private HashMap<String, String> disabledSystems = null;
	/**
	 * Ids of systems that get the state-column icon and the overwrite warning tooltip.
	 */
	private HashSet<String> warningStateSystems = null;

	public XIVSystemSelectorPanel() {
		initialize();
	}

	public void setDisabledSystems(HashMap<String, String> disabledSystems) {
		// Dropping the validator makes the rebuild keep this map; otherwise buildSystemsList would
		// replace it with the validator's results.
		this.disabledSystems = disabledSystems;
		systemValidator = null;
		updateModel();
	}

	public void setSystemValidator(SystemValidator validator) {
		this.systemValidator = validator;
	}

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	public void setWarningStateSystems(HashSet<String> warningStateSystems) {
		// The model is rebuilt so the state column and the tooltips pick up the new set.
		this.warningStateSystems = warningStateSystems;
		updateModel();
	}

	/**
	 * Walks the table's selected row objects and keeps only system rows whose id is not in
	 * disabledSystems, in selection order.
	 */
	public Collection<String> getSelectedSystems() {
		ArrayList<String> list = new ArrayList<String>(table.getSelectedRowObjects().size());
		for (Object o : table.getSelectedRowObjects()) {
			if (o instanceof XIVSystemGeneralObject) {
				XIVSystemGeneralObject sys = (XIVSystemGeneralObject) o;
				// A second check on top of the selection model, so a disabled system never reaches
				// the caller even when it was selected before the disabled map changed.
				if(!Util.isEmpty(disabledSystems) && disabledSystems.containsKey(sys.getUniqueId())) 
					continue;
				list.add(sys.getUniqueId());
			}
		}

		return list;
	}

	public void updateSystemsList() {
		updateModel();
	}

	private void initialize() {
		setOpaque(false);
		setLayout(new BorderLayout());

		// Not set as the scroll pane's managed bar in the usual way: the overridden doLayout below
		// positions it by hand.
		vBar = new XIVVerticalScrollBar(XIVLayout.noRowsInViewBlock, 21);
		vBar.setOpaque(false);
		vBar.setUI(new XIVTransparentVerticalScrollBarUI());

		createTableAndModel();

		JScrollPane scrollPane = new JScrollPane() {
			private static final long serialVersionUID = 1L;

			@Override
			public void doLayout() {
				super.doLayout();
				// Gives the table fillers the viewport height minus 20 so the table can be
				// centered vertically.
				ContentPanel cp = (ContentPanel) getViewport().getView();
				if (cp != null)
					cp.recalcSize(getViewport().getBounds().height - 20);

				// Places the scrollbar over the right edge of the viewport, 12 pixels in from it
				// and 20 wide. Its height is the pane height - 40 - 100 - 40 + 60, i.e. height -
				// 120; a 500 pixel pane gives a 380 pixel bar starting at y = 40.
				Rectangle bounds = new Rectangle(getViewport().getBounds());
				bounds.x = bounds.width - 12;
				bounds.width = 20;
				bounds.y = GRADIENT_BOTTOM_OFFSET;
				bounds.height = getBounds().height - bounds.y - GRADIENT_HEIGHT - GRADIENT_BOTTOM_OFFSET + GRADIENT_AND_SCROLLBAR_OVERLAP;
				vBar.setBounds(bounds);
			}
		};

		scrollPane.setViewport(createViewport());
		scrollPane.setVerticalScrollBar(vBar);
		// Adds the bar at layer 4 so it paints above the viewport content, since it overlaps the
		// view rather than sitting beside it.
		scrollPane.add(vBar, new Integer(4), 0);
		scrollPane.setOpaque(false);
		// The 22 pixel bottom and 10 pixel right insets keep the content clear of the bottom fade
		// area and of the overlaid bar.
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 22, 10));
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		add(scrollPane);

		// Fills the table for the first time once the table, the viewport and the scrollbar all
		// exist.
		updateModel();
	}

	/**
	 * The tree has two levels. Group objects hang under the ALL_SYSTEMS group id, and each system
	 * hangs under its own parent id; a system with no parent id goes under the TOP_LEVEL_VIEW
	 * group.
	 */
	protected void updateModel() {
		Pair<List<Object>, List<Object>> groupsAndSystems = buildSystemsList();
		List<Object> groups = groupsAndSystems.left;
		List<Object> systems = groupsAndSystems.right;

		// A new builder is created on every call, so no levels from an earlier build carry over.
		treeBuilder = new XTreeBuilder(false);
		XTreeLevel groupsLevel = new XTreeLevel();
		groupsLevel.addLevelInfo(new XTreeGeneralLevelInfo(groups) {
			@Override
			public String getParentUniqueId(XIVAbstractObject obj) {
				return XIVGroupGeneralObject.GROUP_ID_PREFIX + Constants.ALL_SYSTEMS;
			}
		});

		XTreeLevel systemsLevel = new XTreeLevel();
		systemsLevel.addLevelInfo(new XTreeGeneralLevelInfo(systems) {
			@Override
			public String getParentUniqueId(XIVAbstractObject obj) {

				String parentKey = ((XIVSystemGeneralObject) obj).getParentUniqueId();
				if (parentKey != null && parentKey.length() != 0)
					return parentKey;

				return XIVGroupGeneralObject.GROUP_ID_PREFIX + Constants.TOP_LEVEL_VIEW;
			}
		});

		treeBuilder.addLevel(groupsLevel);
		treeBuilder.addLevel(systemsLevel);

		// The tree is replaced first; expansion and disabled-row indices depend on the new row
		// order.
		getModel().setTreeRoot(treeBuilder.buildTree(null));
		((XTableModel) getTable().getModel()).expandAllRows();
		// Must follow the tree rebuild, because the disabled set stores row indices and these
		// change with the row order.
		getTable().rebuildDisabledRows(disabledSystems);
	}

	/**
	 * Systems are added to the following two lists: - Each connected system is
	 * added in the form of XIVSystemGeneralObject, with appropriate
	 * parent/groups according to real configuration - Groups that contain
	 * any real systems will be also added in the form of XIVGroupGeneralObject
	 */
	private Pair<List<Object>, List<Object>> buildSystemsList() {
		List<Object> groupsObjects = new ArrayList<Object>();
		List<Object> systemsObjects = new LinkedList<Object>();
		// The old map is dropped rather than cleared, so a caller still holding the map passed to
		// setDisabledSystems keeps it unchanged.
		if (systemValidator != null)
			disabledSystems = new HashMap<String, String>();

		Collection<SystemState> systems = XIVState.getSelectedConnectedSystems();
		XIVSystemsWithExtraData xivSystems = new XIVSystemsWithExtraData(null);
		// Each system that reports itself as connected is registered in xivSystems keyed by its
		// machine IPs. The object stored there is the one put in the list, so setGroupId below
		// changes the list entries too.
		for (SystemState sys : systems) {
			if (!sys.isConnected())
				continue;
			xivSystems.addSystemData(sys.getMachineName(), sys.getUniqueId(), null, sys.getSysConfig().getMachineIPs(), sys.getSystemStatus(), sys.isConnected(), sys.getRebuildDone());
			systemsObjects.add(xivSystems.getSystemData(sys.getSysConfig().getMachineIPs()));
			if (systemValidator != null) {
				String retReason = systemValidator.validateSystem(sys.getUniqueId());
				// Only a non-empty reason disables the system; the reason becomes its tooltip.
				if (!Util.isEmpty(retReason))
					disabledSystems.put(sys.getUniqueId(), retReason);
			}
		}
		// The top-level view group is always the first group object, whether or not any system
		// falls under it.
		groupsObjects.add(new XIVGroupGeneralObject(Constants.TOP_LEVEL_VIEW));

		// Add the groups that contain systems
		List<SystemConfiguration> sysConfigs = null;
		// A group is listed only when at least one of its configurations matches a registered
		// system by machine IPs; each match is tagged with the group's id.
		for (String groupId : XIVSystems.getInstance().getGroupsIds()) {
			SystemGroup systemGroup = XIVSystems.getInstance().getGroup(groupId);

			sysConfigs = systemGroup.getSysConfigs();

			boolean emptyGroup = true;
			for (SystemConfiguration sysConf : sysConfigs) {
				XIVSystemGeneralObject systemData = xivSystems.getSystemData(sysConf.getMachineIPs());

				// Maybe it is a disconnected machine
				if (systemData != null) {
					emptyGroup = false;
					systemData.setGroupId(systemGroup.getGroupId());
				}
			}
			if (!emptyGroup)
				groupsObjects.add(new XIVGroupGeneralObject(systemGroup.getGroupId()));
		}

		return new Pair<List<Object>, List<Object>>(groupsObjects, systemsObjects);
	}

	/**
	 * Stacks a top filler, the table and a bottom filler vertically, so the table can sit centered
	 * in a tall viewport and the fades have space above and below it.
	 */
	private class ContentPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		/**
		 * A see-through spacer whose reported minimum, maximum and current size are the same
		 * fixedSize object, so setHeight changes all three at once.
		 */
		private class FillerPanel extends JPanel {
			private static final long serialVersionUID = 1L;
			private Dimension fixedSize = new Dimension(50, 150);
			private java.awt.Color c;
			Component rb;

			public FillerPanel(java.awt.Color c) {
				setOpaque(false);
				this.c = c;
				rb = Box.createRigidArea(fixedSize);
				add(rb);
			}

			public void setHeight(int newHeight) {
				// The Dimension is mutated in place rather than replaced; the getters return this
				// same object.
				fixedSize.height = newHeight;
				rb.setSize(fixedSize);
			}

			@Override
			public Dimension getMaximumSize() {
				return fixedSize;
			}

			@Override
			public Dimension getMinimumSize() {
				return fixedSize;
			}

			@Override
			public Dimension getSize() {
				return fixedSize;
			}

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setColor(c);
				g.fillRect(0, 0, getWidth(), getHeight());
			}

		}

		private FillerPanel topPnl;
		private FillerPanel btmPnl;
		private XTable table;
		/**
		 * Neither filler gets shorter than this, so the table always keeps some space before the
		 * top fade and after the bottom fade.
		 */
		private final int MINIMAL_FILLER_HEIGHT = 50;
		private final int TOP_DIFF = 50;

		public ContentPanel(XTable table) {
			this.table = table;
			topPnl = new FillerPanel(new java.awt.Color(192, 192, 192, 255));
			btmPnl = new FillerPanel(new java.awt.Color(192, 192, 192, 255));
			setOpaque(false);
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder());
			add(topPnl, BorderLayout.PAGE_START);
			add(table, BorderLayout.CENTER);
			add(btmPnl, BorderLayout.PAGE_END);
		}

		/**
		 * The top filler is half of the spare height minus TOP_DIFF, raised to at least 50; the
		 * bottom filler takes the rest, also at least 50. With 600 available and a 200 pixel
		 * table, the top is 400 / 2 - 50 = 150 and the bottom is 250. With a 550 pixel table, the
		 * top becomes -25, so 50, and the bottom becomes 50.
		 */
		public void recalcSize(int availableHeight) {
			int pHeight = table.getSize().height;
			int fillerHeight = (availableHeight - pHeight) / 2 - TOP_DIFF;
			if (fillerHeight < MINIMAL_FILLER_HEIGHT)
				fillerHeight = MINIMAL_FILLER_HEIGHT;
			topPnl.setHeight(fillerHeight);
			btmPnl.setHeight(Math.max(availableHeight - fillerHeight - pHeight, MINIMAL_FILLER_HEIGHT));
		}
	}

	private XIVViewport createViewport() {
		contentPanel = new ContentPanel(table);
		XIVViewport viewport = new XIVViewport();
		viewport.setView(contentPanel);
		viewport.setOpaque(false);

		// The listener sits on the content panel, so it fires over the fillers. When the pointer's
		// screen y is below the table's bottom edge, any open table tooltip is closed.
		contentPanel.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				Point tableLocation = getTable().getLocationOnScreen();
				int tableHeight = getTable().getHeight();
				// check if is's out of the xtabel and if is then clear the
				// current tool tip if exist
				if (tableLocation.y + tableHeight < MouseInfo.getPointerInfo().getLocation().y)
					XIVToolTip.resetTooltip();
			}
		});

		return viewport;
	}

	/**
	 * Called during initialize method. Creates table/model object and applies
	 * initial configuration
	 */
	@SuppressWarnings("serial")
	protected void createTableAndModel() {
		// The model must exist first because createTable passes the model field to the table
		// constructor.
		model = createTableModel();
		table = createTable();
		table.setOpaque(false);
		table.setFont(XIVPreloadImages.tableRowFont);
		table.setForeground(XIVPreloadImages.rowRendererTitleColor);
		// The columns are added before the renderer is set; the renderer's title column index 2 is
		// the third column, systemCol.
		setModelColumns();
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// The anonymous renderer only draws non-system rows (see getRowRendererForRow), and all of
		// them use the group icon.
		table.setRowRenderer(new XIVSystemGroupRowRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			protected Image getRowIcon(Object row) {
				return XIVImages.systemSelectionGroupIcon.getImage();
			}

			protected int getInitialLeftInset(Object row) {
				return 5;
			};

			@Override
			protected int getTitleColumnIdx() {
				return 2;
			};

			@Override
			protected boolean addExpandCollapseInset() {
				return false;
			}

			protected void setTextFontAndColor(Graphics g) {
				super.setTextFontAndColor(g);
			};

		});

	}

	/**
	 * Group rows and disabled systems are kept in one index set that drives the selection model,
	 * the key navigation and the gray overlay. Layout changes are passed on to the overlaid
	 * scrollbar as well.
	 */
	private class SystemsXTable extends XTable {
		private static final long serialVersionUID = 1L;
		private HashSet<Integer> allDisbaledRows = null;

		public SystemsXTable(XTableModel model) {
			super(model);
		}

		/**
		 * Builds a set that holds only group rows and disabled systems rows;
		 * it is used for not letting those types of rows get selected.
		 */
		public void rebuildDisabledRows(HashMap<String, String> disabledSystems) {
			// Rebuilt from scratch on each call, since the indices describe the current rows only.
			allDisbaledRows = new HashSet<Integer>();
			for (int i = 0; i < getRowCount(); i++) {
				Object row = getRow(i);
				// Every group row counts as disabled, so group rows cannot be selected as rows
				// themselves; the selection model turns a click on one into a selection of its
				// children.
				if (row instanceof XIVGroupGeneralObject)
					allDisbaledRows.add(i);
				else if (disabledSystems != null && row instanceof XIVSystemGeneralObject) {
					XIVSystemGeneralObject sys = (XIVSystemGeneralObject) row;
					if (disabledSystems.containsKey(sys.getUniqueId()))
						allDisbaledRows.add(i);
				}
			}
		}

		@Override
		protected HashSet<Integer> getDisabledRows() {
			return allDisbaledRows;
		}

		@Override
		public void toggleCollapseExpand(int rowIndex) {
		}

		@Override
		protected AbstractRowRenderer getRowRendererForRow(int rowIndex) {
			// Only non-system rows get the custom renderer; system rows get null.
			if (!(getRow(rowIndex) instanceof XIVSystemGeneralObject) && rowRenderer != null) {
				return rowRenderer;
			}

			return null;
		}

		@Override
		protected void updateAllRowHeights() {
			super.updateAllRowHeights();
			// Group rows are set to 42 pixels after the base heights are computed, so the base
			// pass cannot overwrite them.
			for (int i = 0; i < getRowCount(); i++)
				if (!(getRow(i) instanceof XIVSystemGeneralObject) && getRowRendererForRow(i) != null)
					setRowHeight(i, 42);
		}

		@Override
		public XTableModel.ExpandCollapseState getRowState(Object row) {
			return XTableModel.ExpandCollapseState.NONE;
		}

		@Override
		protected Image getBgImageForRow(int row, boolean isSelected) {
			// Level 0 rows, the first child of a parent and all later children each get their own
			// background. The later children alternate dark and light according to their distance
			// from the parent row.
			int level = getLevelForRow(row);
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) getTreeNodeContaining(getRow(row));

			// Top level row
			if (level == 0)
				return isSelected ? XIVImages.SelectorRowBg2Selected : XIVImages.SelectorRowBg2;
			if (isFirstChild(row, treeNode))
				return isSelected ? XIVImages.SelectorRowBg3FirstSelected : XIVImages.SelectorRowBg3First;

			if (getRowDistanceFromParent(row) % 2 == 0)
				return isSelected ? XIVImages.SelectorRowBg3DarkSelected : XIVImages.SelectorRowBg3Dark;
			else
				return isSelected ? XIVImages.SelectorRowBg3LightSelected : XIVImages.SelectorRowBg3Light;
		}

		@Override
		protected Color getBgOverlayColorForRow(int row, int column, boolean isSelected) {
			// Disabled systems are grayed out; group rows are in the same disabled set but keep
			// their normal look.
			if (getDisabledRows().contains(row) && !(getRow(row) instanceof XIVGroupGeneralObject))
				return DISABLED_OVERLAY_COLOR;
			return null;
		}

		/**
		 * Walks upward from the row and counts down once per step, so the result is zero or
		 * negative. Three rows below the parent gives -3, and -3 % 2 is -1, so the light image is
		 * used; two rows below gives -2, so dark. If the parent is never met, 0 is returned.
		 */
		private int getRowDistanceFromParent(int row) {
			int distance = 0;
			Object parent = getParentRowObject(getRow(row));
			for (int i = row; i >= 0; i--) {
				if (getRow(i) == parent)
					return distance;
				distance--;
			}
			return 0;
		}

		@Override
		public void repaint(long tm, int x, int y, int width, int height) {
			// The scrollbar is drawn over the table inside the viewport, so each table repaint
			// also repaints the bar to keep it on top.
			super.repaint(tm, x, y, width, height);
			if (vBar != null)
				vBar.repaint();
		}

		@Override
		public void repaint(Rectangle r) {
			super.repaint(r);
			if (vBar != null)
				vBar.repaint();
		}

		@Override
		public void repaint() {
			super.repaint();
			if (vBar != null)
				vBar.repaint();
		}

		@Override
		public void revalidate() {
			// The same forwarding applies to layout passes, so the hand-placed bar stays in step
			// with table size changes.
			super.revalidate();
			if (vBar != null)
				vBar.revalidate();
		}

		@Override
		public void invalidate() {
			super.invalidate();
			if (vBar != null)
				vBar.invalidate();
		}

		@Override
		public void validate() {
			super.validate();
			if (vBar != null)
				vBar.validate();
		}

		protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
			return super.processKeyBinding(ks, e, condition, pressed);
		}

		@Override
		public int getIndentForRow(int row) {
			// A fixed indent is used for every row, regardless of tree depth.
			return 4;
		}

		protected void addExpandCollapseColumnIfNeeded() {
		}

		;
	}

	protected SystemsXTable createTable() {
		SystemsXTable table = new SystemsXTable(model);
		// A null transfer handler turns off drag and clipboard transfer for the rows.
		table.setTransferHandler(null);
		table.setFocusable(true);

		table.addKeyListener(new KeyListener() {
			// Steps forward from startIdx + 1 to the first row not in the disabled set. When no
			// disabled rows exist, startIdx is returned as is; when no enabled row follows, it
			// falls back to startIdx.
			private int getFirstEnabledItemAfterThisOne(int startIdx) {

				int resIdx = startIdx;
				if (!Util.isEmpty(table.getDisabledRows())) {
					boolean newSelectedRowIsOk = false;
					while (resIdx < table.getRowCount() - 1) {
						resIdx++;
						if (!table.getDisabledRows().contains(resIdx)) {
							newSelectedRowIsOk = true;
							break;
						}
					}
					if (!newSelectedRowIsOk)
						resIdx = startIdx;
				}
				return resIdx;
			}

			@Override
			public void keyPressed(KeyEvent e) {
				int code = e.getKeyCode();
				boolean processedEvent = false;

				// The modifier flags are stored on the table for its own selection handling, and
				// keyReleased clears them.
				table.setCtrlPressed(ViewUtils.isCtrlOrMetaDown(e));
				table.setShiftPressed(e.isShiftDown());

				try {
					// Up/down navigation
					if ((code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) && table.getRowCount() > 0) {

						int newSelectedRow = 0;
						int[] selectedRows = table.getSelectedRows();
						if (selectedRows.length > 0) {
							if (code == KeyEvent.VK_UP) // Up
							{
								// Up walks backward from the first selected row to the nearest
								// enabled row, and stays put if there is none. Example: rows 1 and
								// 2 disabled and row 3 selected, so Up lands on row 0.
								if (!Util.isEmpty(table.getDisabledRows())) {
									newSelectedRow = selectedRows[0];
									boolean newSelectedRowIsOk = false;
									while (newSelectedRow > 0) {
										newSelectedRow--;
										if (!table.getDisabledRows().contains(newSelectedRow)) {
											newSelectedRowIsOk = true;
											break;
										}
									}
									if (!newSelectedRowIsOk)
										newSelectedRow = selectedRows[0];
								}
								else {
									// With no disabled rows, Up moves one row and stops at row 0.
									newSelectedRow = (selectedRows[0] == 0 ? 0 : selectedRows[0] - 1);
								}
							}
							else // down
							{
								// Down mirrors Up, starting from the last selected row. Without
								// disabled rows it moves one row and stops at the last row.
								if (!Util.isEmpty(table.getDisabledRows())) {
									int lastSelectedRowIndex = selectedRows[selectedRows.length - 1];
									newSelectedRow = lastSelectedRowIndex;
									boolean newSelectedRowIsOk = false;
									while (newSelectedRow < table.getRowCount() - 1) {
										newSelectedRow++;
										if (!table.getDisabledRows().contains(newSelectedRow)) {
											newSelectedRowIsOk = true;
											break;
										}
									}
									if (!newSelectedRowIsOk)
										newSelectedRow = lastSelectedRowIndex;
								}
								else {
									int lastSelectedRowIndex = selectedRows[selectedRows.length - 1];
									newSelectedRow = (lastSelectedRowIndex == table.getRowCount() - 1 ? lastSelectedRowIndex : lastSelectedRowIndex + 1);
								}
							}
						}
						else {
							// This means no rows were selected. In this case we
							// need to select a default row for the keyboard
							// usage

							if (!Util.isEmpty(table.getDisabledRows())) {
								newSelectedRow = 0;
								while (newSelectedRow < table.getRowCount() - 1) {
									newSelectedRow++;
									if (!table.getDisabledRows().contains(newSelectedRow)) {
										break;
									}
								}
							}
						}

						// Shift with a selection shrinks the range from the far end when moving
						// back toward the anchor. Example: lead 3 with rows 3 to 5 selected, so Up
						// removes row 5; otherwise the target row is added.
						if (e.isShiftDown() && selectedRows.length > 0) {
							int leadSelectionIndex = table.getSelectionModel().getLeadSelectionIndex();
							int firstSelectedIndex = selectedRows[0];
							int lastSelectedIndex = selectedRows[selectedRows.length - 1];

							if (code == KeyEvent.VK_UP) {
								if (lastSelectedIndex <= leadSelectionIndex && selectedRows.length > 1)
									table.removeRowSelectionInterval(lastSelectedIndex, lastSelectedIndex);
								else
									table.addRowSelectionInterval(newSelectedRow, newSelectedRow);
							}
							else {
								if (firstSelectedIndex >= leadSelectionIndex && selectedRows.length > 1)
									table.removeRowSelectionInterval(firstSelectedIndex, firstSelectedIndex);
								else
									table.addRowSelectionInterval(newSelectedRow, newSelectedRow);
							}
						}
						else if (ViewUtils.isCtrlOrMetaDown(e) || e.isShiftDown()) {
							// Only reached when Shift is not down, i.e. Ctrl or Meta, which adds
							// the target row to the current selection.
							if (newSelectedRow < 0 || newSelectedRow == table.getRowCount()) {
								return;
							}
							table.addRowSelectionInterval(newSelectedRow, newSelectedRow);
						}
						else {
							// Keep the index within the table's row range
							newSelectedRow = (newSelectedRow + table.getRowCount()) % table.getRowCount();
							table.clearSelection();
							table.addRowSelectionInterval(newSelectedRow, newSelectedRow);
						}

						int firstRowVisible = getTable().getRowIndexInVisibleRect(true);
						Rectangle newCellRect = table.getCellRect(newSelectedRow, 0, true);

						// If cursor key was pressed and we selected to previous
						// row with smaller height, we cannot scroll to
						// visible (height mismatch) so this is the workaround
						// we need.
						if (code == KeyEvent.VK_DOWN && getTable().getRowHeight(firstRowVisible) > newCellRect.height) {
							newCellRect.height = getTable().getRowHeight(firstRowVisible);
						}

						// The listener returns right after scrolling; the finally block still
						// consumes the event and saves the selection.
						table.scrollRectToVisible(newCellRect);
						processedEvent = true;
						return;
					}
					else if ((code == KeyEvent.VK_HOME || code == KeyEvent.VK_END || code == KeyEvent.VK_PAGE_DOWN || code == KeyEvent.VK_PAGE_UP) && table.getRowCount() > 0) {
						int newSelectedRow;

						if (code == KeyEvent.VK_HOME) {
							// Home targets the first enabled row after row 0 when disabled rows
							// exist, and row 0 otherwise.
							newSelectedRow = getFirstEnabledItemAfterThisOne(0);
						}
						else if (code == KeyEvent.VK_END) {
							// End targets the last row without checking the disabled set; the
							// selection model below drops it if it is disabled.
							newSelectedRow = table.getRowCount() - 1;
						}
						else if (code == KeyEvent.VK_PAGE_UP) {
							// The current selection is scrolled into view first, so the page is
							// measured from where the selection is.
							Rectangle vr = table.getCellRect(table.getSelectedRow(), 0, true);
							table.scrollRectToVisible(vr);

							Rectangle viewRect = table.getVisibleRect();
							newSelectedRow = table.rowAtPoint(new Point(0, viewRect.y));

							// With disabled rows, the target steps down at least one row from the
							// top visible row to the first enabled one. It falls back to row 0
							// when none is found.
							if (!Util.isEmpty(table.getDisabledRows())) {
								boolean newSelectedRowIsOk = false;
								while (newSelectedRow < table.getRowCount() - 1) {
									newSelectedRow++;
									if (!table.getDisabledRows().contains(newSelectedRow)) {
										newSelectedRowIsOk = true;
										break;
									}
								}
								if (!newSelectedRowIsOk)
									newSelectedRow = 0;
							}
							// If the target is already selected, the selection is at the top of
							// the page, so the target jumps back one visible page and stops at row
							// 0.
							if (table.isRowSelected(newSelectedRow)) {
								int lastVisibleRow = table.rowAtPoint(new Point(0, viewRect.y + viewRect.height - 1));
								int rowsVisible = lastVisibleRow - newSelectedRow + 1;
								newSelectedRow -= rowsVisible;
								if (newSelectedRow < 0) {
									newSelectedRow = 0;
								}
							}
						}
						else // VK_PG_DOWN
						{
							table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));

							Rectangle viewRect = table.getVisibleRect();
							newSelectedRow = table.rowAtPoint(new Point(0, viewRect.y + viewRect.height - 1));

							// Page Down takes the bottom visible row, and if that row is already
							// selected it jumps forward one page, stopping at the last row.
							if (table.isRowSelected(newSelectedRow)) {
								int firstVisibleRow = table.rowAtPoint(new Point(0, viewRect.y));
								int rowsVisible = newSelectedRow - firstVisibleRow + 1;
								newSelectedRow += rowsVisible;
								if (newSelectedRow >= table.getRowCount()) {
									newSelectedRow = table.getRowCount() - 1;
								}
							}
						}

						processedEvent = true;
						if (!ViewUtils.isCtrlOrMetaDown(e) && !e.isShiftDown()) {
							table.clearSelection();
						}
						// Shift adds the whole range from the lead selected row to the target; the
						// selection model removes any disabled rows inside that range.
						if (e.isShiftDown() && table.getSelectedRow() >= 0) {
							table.addRowSelectionInterval(table.getSelectedRow(), newSelectedRow);
						}
						else {
							table.addRowSelectionInterval(newSelectedRow, newSelectedRow);
						}

						table.scrollRectToVisible(table.getCellRect(newSelectedRow, 0, true));

						return;
					}
					if ((code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT) && table.getRowCount() > 0) {
						// Left and Right act only in tree tables with exactly one row selected.
						if (!table.isTreeTable())
							return;

						if (table.getSelectedRowCount() != 1)
							return;

						int selectedRowIndex = table.getSelectedRow();
						Object row = table.getRow(selectedRowIndex);
						TreeNode node = table.getTreeNodeContaining(row);

						// Left on a leaf below the top level moves the selection to its parent
						// row. Any other Left, or a Right on a leaf, only consumes the key.
						if (node.getChildCount() <= 0 || code != KeyEvent.VK_RIGHT) {
							if (code == KeyEvent.VK_LEFT) {
								boolean topLevelNode = table.isTopLevelNode(node);
								if (!topLevelNode) {
									if (node.getChildCount() == 0) {
										DefaultMutableTreeNode father = (DefaultMutableTreeNode) node.getParent();
										if (father != null) {
											table.clearSelection();
											int fatherRowIndex = table.indexOf(father.getUserObject());
											table.addRowSelectionInterval(fatherRowIndex, fatherRowIndex);
											table.scrollRectToVisible(table.getCellRect(fatherRowIndex, 0, true));
										}
									}
								}
							}
							processedEvent = true;
							return;
						}

						// The next row is the node's first child
						int firstChildRowIndex = selectedRowIndex + 1;
						table.clearSelection();
						table.addRowSelectionInterval(firstChildRowIndex, firstChildRowIndex);
						table.scrollRectToVisible(table.getCellRect(firstChildRowIndex, 0, true));

					}

				}
				finally {
					// Only handled keys are consumed, so other keys still reach the table's
					// default bindings; saveSelection runs on every key press.
					if (processedEvent) {
						e.consume();
					}
					table.saveSelection();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Both modifier flags are cleared on any key release, whichever key it was.
				XTable tv = getTable();
				tv.setCtrlPressed(false);
				tv.setShiftPressed(false);
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}
		});

		table.setSelectionModel(new DefaultListSelectionModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public void setSelectionInterval(int index0, int index1) {
				
				// With a disabled set present, the selection is rebuilt as runs of enabled rows.
				// Otherwise the standard replacing behavior is kept.
				HashSet<Integer> disabledRows = table.getDisabledRows();
				if(disabledRows != null) {
					super.clearSelection(); // replaces the current selection
					addSelectionIntervalsExcludingDisabeledRows(index0, index1, disabledRows);
				} else {
					super.setSelectionInterval(index0, index1);
				}
			}
			
			private void selectAllGroupsChildren(int index, HashSet<Integer> disabledRows) {
				// The children run from the row after the group up to the next group row or the
				// end of the table. The end index is a disabled group, which is dropped, or is
				// clamped to the last row. A group with no children yields a one-row range on the next
				// group, which then selects that group's children instead.
				int startIdx = index + 1;
				int endIdx = startIdx;
				while(endIdx < table.getRowCount() && !(table.getRow(endIdx) instanceof XIVGroupGeneralObject))
					endIdx++;
				if(endIdx == table.getRowCount())
					endIdx--;
				
				if(endIdx >= startIdx)
					addSelectionIntervalsExcludingDisabeledRows(startIdx, endIdx, disabledRows);
			}
			
			// A single disabled group row becomes a selection of its children. Any other range is
			// split around disabled rows, with the ends taken in either order. Example: 2 to 6
			// with row 4 disabled adds 2 to 3 and 5 to 6.
			private void addSelectionIntervalsExcludingDisabeledRows(int index0, int index1, HashSet<Integer> disabledRows) {
				if(index0 == index1 && disabledRows.contains(index0) && table.getRow(index0) instanceof XIVGroupGeneralObject) {
					selectAllGroupsChildren(index0, disabledRows);
					return;
				}
				if(index0 > index1) {
					//swap
					int temp = index0;
					index0 = index1;
					index1 = temp;
				}
				int start = index0;
				for(int i = index0; i <= index1; i++) {
					if(disabledRows.contains(i)) {
						// Closes the run of enabled rows before this disabled one; consecutive
						// disabled rows give empty runs, which are skipped.
						if(i != start)
							super.addSelectionInterval(start, i - 1);
						start = i + 1;
					}
				}
				if(start <= index1)
					super.addSelectionInterval(start, index1);
			}

			@Override
			public void addSelectionInterval(int index0, int index1) {
				HashSet<Integer> disabledRows = table.getDisabledRows();
				// Unlike setSelectionInterval, this adds the whole range first and then removes
				// each disabled index inside it, using isBetween because index0 may be greater
				// than index1.
				if (disabledRows != null && disabledRows.size() > 0) {
					if(index0 == index1 && disabledRows.contains(index0) && table.getRow(index0) instanceof XIVGroupGeneralObject) {
						selectAllGroupsChildren(index0, disabledRows);
						return;
					}
					super.addSelectionInterval(index0, index1);
					for (Integer index : disabledRows) {
						if (isBetween(index, index0, index1))
							removeSelectionInterval(index, index);
					}
				} else {
					super.addSelectionInterval(index0, index1);
				}
			}

			@Override
			public void removeSelectionInterval(int index0, int index1) {
				super.removeSelectionInterval(index0, index1);
			}

			private boolean isBetween(Integer index, int index0, int index1) {
				// Accepts the bounds in either order, so 5 to 2 and 2 to 5 both contain 3.
				return (index >= index0 && index <= index1) || (index <= index0 && index >= index1);
			}

		});

		// Each change of the selection model, including intermediate ones, sends the filtered list
		// of selected system ids to the current listener, if any is set.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (selectionListener != null)
					selectionListener.newSelection(getSelectedSystems());
			}
		});
		return table;
	}

	protected XTableModel createTableModel() {
		// Reporting the collapse and expand columns as already added stops the model from adding
		// them, and the table's addExpandCollapseColumnIfNeeded is empty as well.
		return new XTableModel() {
			@Override
			protected boolean hasAddedCollapseExpandColumns() {
				return true;
			}
		};
	}

	public SystemsXTable getTable() {
		return table;
	}

	public XTableModel getModel() {
		return model;
	}

	protected void setModelColumns() {
		// An empty spacer column, 10 pixels wide.
		AbstractXColumn gapCol = new AbstractXColumn("Gap", 10, AbstractXColumn.XVisibility.ALWAYS, 0, false) {
			@Override
			public Object getValue(Object row) {
				return null;
			}

			@Override
			public ImageIcon getRowIcon(Object row) {
				return null;
			}
		};

		AbstractXColumn stateCol = new AbstractXColumn("State", 25, AbstractXColumn.XVisibility.ALWAYS, 0, false) {
			@Override
			public Object getValue(Object row) {
				return null;
			}

			@Override
			public ImageIcon getRowIcon(Object row) {
				// Only system rows whose id is in warningStateSystems show an icon in the state
				// column.
				if (row instanceof XIVSystemGeneralObject && !Util.isEmpty(warningStateSystems) && warningStateSystems.contains(((XIVSystemGeneralObject) row).getUniqueId()))
					return XIVImages.eventIcons[4];
				return null;
			}

		};
		// Shows the name of any general tree object, and an empty string for other rows.
		AbstractXColumn systemCol = new AbstractXColumn("GENERAL_NAME", 180, AbstractXColumn.XVisibility.ALWAYS, 2, true) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof XTreeGeneralLevelInfo.GeneralObject)
					return ((XTreeGeneralLevelInfo.GeneralObject) row).getName();
				return "";
			}

			@Override
			public ImageIcon getRowIcon(Object row) {
				if (row instanceof XIVSystemGeneralObject)
					return XIVImages.systemSelectionSystemIcon;
				else
					return XIVImages.systemSelectionGroupIcon;
			}

			@Override
			public int compare(Object rowA, Object rowB) {
				// Keep the top level view first in its level
				if (Constants.TOP_LEVEL_VIEW.equals(getValue(rowA)))
					return -1;
				if (Constants.TOP_LEVEL_VIEW.equals(getValue(rowB)))
					return 1;

				return super.compare(rowA, rowB);
			}

			@Override
			public String getToolTipText(Object rowObj) {
				if (rowObj instanceof XIVSystemGeneralObject) {
					XIVSystemGeneralObject sys = ((XIVSystemGeneralObject) rowObj);
					// A disabled reason takes precedence over the warning text; a system in
					// neither set falls back to the column's default tooltip.
					if (disabledSystems != null && disabledSystems.containsKey(sys.getUniqueId()))
						return disabledSystems.get(sys.getUniqueId());
					else if (warningStateSystems != null && warningStateSystems.contains(sys.getUniqueId()))
						return "System Settings Will Be Overwritten!";
				}
				return super.getToolTipText(rowObj);
			}

		};

		getModel().addColumn(gapCol);
		getModel().addColumn(stateCol);
		getModel().addColumn(systemCol);

	}

	@Override
	protected void paintComponent(Graphics g) {
		// Anti-aliasing is switched on for the panel's own background painting.
		ViewUtils.enableAntiAliasing((Graphics2D) g);
		super.paintComponent(g);
	}

	@Override
	public void doLayout() {
		super.doLayout();
	}

	/**
	 * Applies a gradient on the panel's content
	 */
	@Override
	public void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		// The buffer is reallocated only on a size change; bufferImagePixels is checked separately
		// and depends on the width alone.
		if (bufferImage == null || width != bufferImage.getWidth() || height != bufferImage.getHeight())
			bufferImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		if (bufferImagePixels == null || width != (bufferImagePixels.length / GRADIENT_HEIGHT))
			bufferImagePixels = new int[width * GRADIENT_HEIGHT];

		// buffer the original image and apply gradient on it
		Graphics2D bufImgGC = bufferImage.createGraphics();
		// CLEAR wipes the reused buffer to fully transparent; SRC_OVER is then restored so the
		// children paint normally over it.
		bufImgGC.setColor(CLEAN_BG_COLOR);
		bufImgGC.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
		bufImgGC.fillRect(0, 0, width, height);
		bufImgGC.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));

		// Children paint into the buffer instead of the screen, so their alpha can be adjusted
		// before the final draw.
		super.paint(bufImgGC); // buff original
		bufferImage.getRaster().getDataElements(0, 0, width, GRADIENT_HEIGHT, bufferImagePixels);

		int alphaValue;
		// The top band fades in. Row y keeps srcA * 255 * (y / 100)^1.5 >> 8 of its alpha, so y =
		// 0 is fully transparent and y = 25 keeps about 1/8. The >> 8 divides by 256, so even a
		// factor of 255 keeps slightly less than the source alpha.
		for (int y = 0; y < GRADIENT_HEIGHT; y++) {
			double gPos = (double) y / GRADIENT_HEIGHT;
			gPos = Math.pow(gPos, GRADIENT_SHAPE_POWER);
			alphaValue = (int) (255.0 * gPos);
			alphaValue = (alphaValue < 0 ? 0 : (alphaValue > 255 ? 255 : alphaValue));

			for (int i = y * width; i < (y + 1) * width; i++) {
				int srcA = ((bufferImagePixels[i] & 0xFF000000) >> 24) & 0xFF;
				int resAlpha = (srcA * alphaValue) >> 8;
				// Only the alpha byte is replaced; the RGB bytes are kept unchanged.
				bufferImagePixels[i] = (bufferImagePixels[i] & 0x00FFFFFF) + (resAlpha << 24);
			}
		}

		bufferImage.getRaster().setDataElements(0, 0, width, GRADIENT_HEIGHT, bufferImagePixels);
		// The bottom band starts GRADIENT_HEIGHT + GRADIENT_BOTTOM_OFFSET, i.e. 140 pixels, above
		// the bottom. These raster reads assume the panel is at least that tall.
		bufferImage.getRaster().getDataElements(0, height - GRADIENT_HEIGHT - GRADIENT_BOTTOM_OFFSET, width, GRADIENT_HEIGHT, bufferImagePixels);
		for (int y = 0; y < GRADIENT_HEIGHT; y++) {
			// The factor runs in reverse here, so the band's first row is opaque and it fades out
			// toward its last row.
			double gPos = 1 - ((double) y / GRADIENT_HEIGHT);
			gPos = Math.pow(gPos, GRADIENT_SHAPE_POWER);
			alphaValue = (int) (255.0 * gPos);
			alphaValue = (alphaValue < 0 ? 0 : (alphaValue > 255 ? 255 : alphaValue));

			for (int i = y * width; i < (y + 1) * width; i++) {
				int srcA = ((bufferImagePixels[i] & 0xFF000000) >> 24) & 0xFF;
				int resAlpha = (srcA * alphaValue) >> 8;
				bufferImagePixels[i] = (bufferImagePixels[i] & 0x00FFFFFF) + (resAlpha << 24);
			}
		}
		bufferImage.getRaster().setDataElements(0, height - GRADIENT_HEIGHT - GRADIENT_BOTTOM_OFFSET, width, GRADIENT_HEIGHT, bufferImagePixels);
		bufImgGC.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
		// The bottom 40 pixels below the fade band are cleared completely.
		bufImgGC.fillRect(0, height - GRADIENT_BOTTOM_OFFSET, width, GRADIENT_BOTTOM_OFFSET);

		// Draw buffered image to jpanel's graphics
		g.drawImage(bufferImage, 0, 0, null);

		// Dispose temporary graphics
		bufImgGC.dispose();
	}

	/**
	 * Receives the ids from getSelectedSystems after each selection change.
	 */
	public static interface SelectionListener {
		public void newSelection(Collection<String> selectedSystems);
	}

	/**
	 * Called once per connected system during each rebuild while it is set; a reason counted as
	 * empty by Util.isEmpty leaves the system enabled.
	 */
	public static interface SystemValidator {
		/**
		 * 
		 * @param uniqueId
		 * @return null for no problems, otherwise a reason to disable the system
		 */
		public String validateSystem(String uniqueId);
	}

}
