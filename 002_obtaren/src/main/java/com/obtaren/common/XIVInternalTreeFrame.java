/*
 * Abstract internal frame that shows a tree of volume or consistency-group nodes, with a
 * fixed-height property table and a second table stacked to its right, all built lazily through a
 * chain of getters that the constructor starts. Subclasses supply the tree model, the frame title,
 * the row actions and the content of the second table. Selecting a node passes its user object to
 * refreshClonesTables, and subclasses fill the property table through the buildShareTable methods.
 * refreshTables rebuilds the tree model while keeping the scroll position, the set of collapsed
 * objects and the selection. The shared ignoreChanges flag is raised around every programmatic
 * expansion, collapse or model swap, so the listeners do not record or react to those changes.
 */
package com.obtaren.common;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Table.XIVTableCorner;
import com.obtaren.common.XIVComponents.Tree.TreeNodesUtil;
import com.obtaren.common.XIVComponents.XIVComponentShadow;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarUI;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.FrameSaveState;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVHistoryState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTree;
import com.obtaren.xtable.XTreeSaveState;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public abstract class XIVInternalTreeFrame extends XIVAbstractInternalFrameWithHierarchicalModelObject implements
		TreeSelectionListener, XIVInternalFrameWithTree {

	private final static Logger log = Logger.getLogger(XIVInternalTreeFrame.class);

	private final static long serialVersionUID = 12;

	/**
	 * Card names for the content pane: the tree card holds the whole layout, and the other card is
	 * an empty panel shown when the feature cannot be used.
	 */
	private static final String TREE_CARD = "TREE";

	private final static String NOT_SUPPORTED_CARD = "NOT_SUPPORTED";

	private JPanel jContentPane = null;

	private JPanel jPanelCenter = null;

	private JPanel jPanelTables = null;

	private JPanel jPanelCE = null;

	private JPanel jPanelShareTableShadow = null;

	private JPanel jPanelShareWithHeader = null;

	protected JPanel jPanelShareHeader = null;

	private JPanel jPanelSnapshotsTableShadow = null;

	private JPanel jPanelSnapshotsWithHeader = null;

	protected JPanel jPanelSnapshotsHeader = null;

	private XTable jShareTable = null;

	private XIVViewport jShareViewport = null;

	private JScrollPane jScrollPaneShare = null;

	protected XTableModel shareTableModel = null;

	protected XTable jSnapshotsTable = null;

	private XIVViewport jSnapshotsViewport = null;

	private JScrollPane jScrollPaneSnapshots = null;

	protected XTableModel clonesTableModel = null;

	private XTree jTree = null;

	private XIVViewport jTreeViewport = null;

	private JScrollPane jScrollPaneTree = null;

	private JPanel jPanelTreeShadow = null;

	private JPanel jPanelTreeWithHeader = null;

	private JPanel jPanelTreeHeader = null;

	/**
	 * Raised while this code expands, collapses or replaces the tree model, so that saveExpansion
	 * and valueChanged ignore the events those changes fire.
	 */
	private boolean ignoreChanges = false;

	/**
	 * Read by the share header's paint method to pick the selected or normal header images and
	 * colors; subclasses toggle it together with the title below.
	 */
	protected boolean sharePanelHeaderSelected = false;

	protected String jPanelShareHeaderTitle = "";

	protected boolean snapshotsPanelHeaderSelected = false;

	/**
	 * Cleared after the first refreshTables, which is the only call that expands the whole tree
	 * and starts an empty collapsed set.
	 */
	private boolean firstTimeInFrame = true;

	/**
	 * Guards configureTable so each table model gets its columns only once, however often the
	 * frame is activated.
	 */
	private boolean tableConfigured = false;

	protected String jPanelSnapshotsHeaderTitle = "";

	private JPanel jPanelBelowTable = null;

	/**
	 * User objects of nodes the user has collapsed; every other node is treated as expanded. It
	 * stays null until the first refreshTables or a restore of saved data sets it.
	 */
	private Set<Object> treeCollapsedByFrame = null;

	protected Collection<SystemState> selectedSystems = new HashSet<SystemState>();

	public XIVInternalTreeFrame() {
		super(false);
		initialize();
	}

	/**
	 * The content pane must be built before addPopupListener runs, because building it is what
	 * creates jTree and jTreeViewport through the lazy getters; reversing the order would leave
	 * both fields null.
	 */
	private void initialize() {
		setTitle(getXFrameTitle());
		setContentPaneWithInsets(getJContentPane());
		setBorder(BorderFactory.createEmptyBorder(15, 22, 3, 23));
		addPopupListener();
		addComponentListener(new ComponentListener() {
			public void componentShown(ComponentEvent e) {
			}

			// Keeps the tree viewport height a multiple of the 21-pixel row height by resizing the
			// spacer panel below the tables. For example, a viewport of 200 leaves a remainder of
			// 11 and needs 10 more pixels: with 30 pixels of spacer, the spacer shrinks to 20 and
			// the viewport grows to 210, which is 10 rows; with only 5 pixels of spacer, it grows
			// to 16 and the viewport drops to 189, which is 9 rows.
			public void componentResized(ComponentEvent e) {
				int viewPortHeight = getJViewPortTree().getHeight();
				int availableSpace = getJPanelBelowTable().getHeight();

				double reminder = viewPortHeight % 21;
				int neededSpace = 21 - (int) reminder;

				if (reminder != 0) {
					int newHeight = (int) (availableSpace >= neededSpace ? availableSpace
							- neededSpace
							: availableSpace + reminder);
					XIVLayout
							.setComponentSize(
									getJPanelBelowTable(),
									new Dimension(
											getJPanelBelowTable().getWidth(),
											newHeight));
				}
			}

			public void componentMoved(ComponentEvent e) {
			}

			public void componentHidden(ComponentEvent e) {
			}
		});
	}

	/**
	 * One listener serves both the tree and its viewport, so a right click on the blank area below
	 * the last row also opens a menu.
	 */
	private void addPopupListener() {
		MouseListener popupListener = new PopupListener();
		jTree.addMouseListener(popupListener);
		jTreeViewport.addMouseListener(popupListener);
	}

	private class PopupListener extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {

				// The row under the pointer is selected before the menu opens, so getRowsActions
				// sees the clicked row as the selection. A row below zero means the click missed
				// every row and the general menu is offered instead.
				int selectedRow = jTree.getRowForLocation(e.getX(), e.getY());
				jTree.setSelectionRow(selectedRow);

				if (selectedRow < 0) {
					openPopupMenuOnEmptySpace(e.getComponent(), e.getX(),
							e.getY());
				} else {
					// Only the y coordinate is converted into the coordinates of the tree's
					// parent; x is passed through unchanged.
					MouseEvent convertMouseEvent = ViewUtils.convertMouseEvent(jTree, e,
									jTree.getParent());

					openPopupMenuOnSelectedRow(selectedRow, e.getComponent(),
							e.getX(), convertMouseEvent.getY());
				}
			}
		}
	}

	/**
	 * Offers the toolbar actions, including the default actions, as a context menu placed at the
	 * click point relative to this frame.
	 */
	public void openPopupMenuOnEmptySpace(Component component, int x, int y) {
		List<XIVAction<?>> toolbarActions = getToolbarActionsWithDefaultActions();

		if (!Util.isEmpty(toolbarActions != null)) {
			XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(
					toolbarActions, null);
			popup.show(this, x, y);
		}
	}

	/**
	 * Asks the subclass for the actions that apply to the tree's current selection rows. The menu
	 * is shifted right and down by the popup's own border sizes, and nothing opens when no action
	 * applies.
	 */
	protected void openPopupMenuOnSelectedRow(int rowIndex, Component comp,
			int x, int y) {
		List<? extends Action> rowsActions = getRowsActions(getXTree(),
				getXTree().getSelectionRows());
		if (rowsActions != null && !rowsActions.isEmpty()) {
			XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(
					rowsActions, null);
			popup
					.show(
							this,
							x + popup.getLeftAndRightWidth(),
							y + popup.getTopAndBottomHeight());
		}
	}

	protected abstract List<? extends Action> getRowsActions(XTree tree,
			int[] selectionRows);

	protected abstract String getXFrameTitle();

	/**
	 * Builds a card layout with the tree card added first, so that card is the one shown by
	 * default; refresh switches between the two cards.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			JPanel panel = new JPanel(new BorderLayout(0, 0));
			panel.setOpaque(false);
			panel.add(getJPanelCenter(), BorderLayout.CENTER);

			jContentPane = new JPanel(new CardLayout(0, 0));
			jContentPane.setOpaque(false);
			jContentPane.add(panel, TREE_CARD);

			// Empty panel whose painting is suppressed, so the not-supported card shows only what
			// lies behind the frame.
			panel = new JPanel(new BorderLayout(0, 0)) {
				@Override
				protected void paintComponent(Graphics g) {
					// no painting
				}
			};
			panel.setOpaque(false);
			jContentPane.add(panel, NOT_SUPPORTED_CARD);
		}
		return jContentPane;
	}

	/**
	 * The spacer panel sits below the tables, and its height is what the resize handler adjusts to
	 * align the tree rows.
	 */
	private JPanel getJPanelCenter() {
		if (jPanelCenter == null) {
			jPanelCenter = new JPanel(new BorderLayout());
			jPanelCenter.setOpaque(false);
			jPanelCenter.add(getJPanelTables(), BorderLayout.CENTER);
			jPanelCenter.add(getJPanelBelowTable(), BorderLayout.SOUTH);
		}
		return jPanelCenter;
	}

	/**
	 * This method initializes jPanelTables
	 * 
	 */
	private JPanel getJPanelTables() {
		if (jPanelTables == null) {
			BorderLayout borderLayout1 = new BorderLayout();
			// The BorderLayout passed to the constructor is replaced on the next line by
			// borderLayout1, which adds a 14-pixel horizontal gap between the tree in the center
			// and the table column on the east.
			jPanelTables = new JPanel(new BorderLayout());
			jPanelTables.setOpaque(false);
			jPanelTables.setLayout(borderLayout1);
			borderLayout1.setHgap(14);
			jPanelTables.add(getJPanelCE(), BorderLayout.EAST);
			jPanelTables.add(getJPanelTreeShadow(), BorderLayout.CENTER);
		}
		return jPanelTables;
	}

	/**
	 * This method initializes jPanelCE
	 * 
	 */
	private JPanel getJPanelCE() {
		// The share table goes to the north at its own fixed size, and the snapshots table goes to
		// the center, where it takes the remaining height of this column, with a 14-pixel gap
		// between them.
		if (jPanelCE == null) {
			BorderLayout borderLayout1 = new BorderLayout();
			jPanelCE = new JPanel();
			jPanelCE.setLayout(borderLayout1);
			jPanelCE.setOpaque(false);
			XIVLayout.setComponentHeightFitSize(jPanelCE, 310);
			borderLayout1.setVgap(14);
			jPanelCE.add(getJPanelShareTableShadow(), BorderLayout.NORTH);
			JPanel panelSnapshotsTableShadow = getJPanelSnapshotsTableShadow();
			jPanelCE.add(panelSnapshotsTableShadow, BorderLayout.CENTER);
		}
		return jPanelCE;
	}

	/**
	 * This method initializes jPanelShareTableShadow
	 * 
	 */
	private JPanel getJPanelShareTableShadow() {
		if (jPanelShareTableShadow == null) {
			jPanelShareTableShadow = new XIVComponentShadow(
					getJPanelShareWithHeader());
		}
		return jPanelShareTableShadow;
	}

	/**
	 * This method initializes jPanelShareWithHeader
	 * 
	 */
	private JPanel getJPanelShareWithHeader() {
		if (jPanelShareWithHeader == null) {
			jPanelShareWithHeader = new JPanel();
			jPanelShareWithHeader.setLayout(new BoxLayout(jPanelShareWithHeader,
					BoxLayout.Y_AXIS));
			jPanelShareWithHeader.setOpaque(false);
			jPanelShareWithHeader.add(getJPanelShareHeader(), null);
			jPanelShareWithHeader.add(getJScrollPaneShare(), null);
		}
		return jPanelShareWithHeader;
	}

	/**
	 * This method initializes jScrollPaneShare
	 * 
	 */
	private JScrollPane getJScrollPaneShare() {
		// The vertical bar is never shown, so the share table displays only the rows that fit in
		// the size set from XIVLayout.shareTableD. A custom scroll bar is still installed to match
		// the other panes, with a step of 21 that equals the tree row height.
		if (jScrollPaneShare == null) {
			jScrollPaneShare = new JScrollPane();
			jScrollPaneShare.setOpaque(false);
			jScrollPaneShare.setBorder(BorderFactory.createMatteBorder(0, 1, 1,
					1, XIVImages.tableBorderColor));
			jScrollPaneShare
					.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			jScrollPaneShare.setViewport(getJViewPortShare());
			jScrollPaneShare.setVerticalScrollBar(new XIVVerticalScrollBar(
					XIVLayout.noRowsInViewBlock, 21));
			jScrollPaneShare.getVerticalScrollBar().setUI(
					new XIVArrowsTogetherScrollBarUI());
			jScrollPaneShare.setCorner(JScrollPane.UPPER_RIGHT_CORNER,
					new XIVTableCorner());
			XIVLayout.setComponentSize(jScrollPaneShare, XIVLayout.shareTableD);
		}
		return jScrollPaneShare;
	}

	/**
	 * This method initializes jPanelShareHeader
	 * 
	 */
	protected JPanel getJPanelShareHeader() {
		if (jPanelShareHeader == null) {
			// The title is drawn twice: first in the shadow color one pixel lower and to the right
			// at (9,16), then in the foreground color at (8,15), which gives the text a drop
			// shadow. Both colors and the background follow sharePanelHeaderSelected.
			jPanelShareHeader = new JPanel() {
				private static final long serialVersionUID = 12;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g2d);
					drawHeaderBG(g, this.getWidth(), this.getHeight(),
							sharePanelHeaderSelected);
					g2d.setFont(XIVPreloadImages.tableHeaderFont);
					g2d
							.setColor(sharePanelHeaderSelected ? XIVImages.tableHeaderShadowFGSelected
									: XIVImages.tableHeaderShadowFGWithoutAlpha);
					g2d.drawString(jPanelShareHeaderTitle, 9, 16);
					g2d.setColor(sharePanelHeaderSelected ? XIVImages.tableHeaderFGSelected : XIVPreloadImages.tableHeaderFG);
					g2d.drawString(jPanelShareHeaderTitle, 8, 15);
				}
			};
			jPanelShareHeader.setBackground(XIVPreloadImages.tableHeaderBG);
			jPanelShareHeader.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(1, 1, 0, 1, XIVImages.tableBorderColor),
					BorderFactory.createEmptyBorder()));
			// Fixed 22-pixel header thickness, the same value used for the snapshots and tree
			// headers, so all three panel headers line up.
			XIVLayout.setComponentWidthFitSize(jPanelShareHeader, 22);
		}
		return jPanelShareHeader;
	}

	/**
	 * This method initializes jPanelSnapshotsTableShadow
	 * 
	 */
	private JPanel getJPanelSnapshotsTableShadow() {
		if (jPanelSnapshotsTableShadow == null) {
			jPanelSnapshotsTableShadow = new XIVComponentShadow(
					getJPanelSnapshotsWithHeader());
		}
		return jPanelSnapshotsTableShadow;
	}

	/**
	 * This method initializes jPanelSnapshotsWithHeader
	 * 
	 */
	private JPanel getJPanelSnapshotsWithHeader() {
		if (jPanelSnapshotsWithHeader == null) {
			jPanelSnapshotsWithHeader = new JPanel();
			jPanelSnapshotsWithHeader.setLayout(new BoxLayout(
					jPanelSnapshotsWithHeader, BoxLayout.Y_AXIS));
			jPanelSnapshotsWithHeader.setOpaque(false);
			JPanel panelSnapshotsHeader = getJPanelSnapshotsHeader();
			jPanelSnapshotsWithHeader.add(panelSnapshotsHeader, null);
			jPanelSnapshotsWithHeader.add(getJScrollPaneSnapshots(), null);
		}
		return jPanelSnapshotsWithHeader;
	}

	/**
	 * This method initializes jScrollPaneSnapshots
	 * 
	 */
	private JScrollPane getJScrollPaneSnapshots() {
		if (jScrollPaneSnapshots == null) {
			jScrollPaneSnapshots = new JScrollPane();
			jScrollPaneSnapshots.setOpaque(false);
			jScrollPaneSnapshots.setBorder(BorderFactory.createMatteBorder(0,
					1, 1, 1, XIVImages.tableBorderColor));
			jScrollPaneSnapshots.setViewport(getJViewPortSnapshots());
			jScrollPaneSnapshots.setVerticalScrollBar(new XIVVerticalScrollBar(
					XIVLayout.noRowsInViewBlock, 21));
			jScrollPaneSnapshots.getVerticalScrollBar().setUI(
					new XIVArrowsTogetherScrollBarUI());
			jScrollPaneSnapshots.setCorner(JScrollPane.UPPER_RIGHT_CORNER,
					new XIVTableCorner());
			XIVLayout.setComponentHeightFitSize(jScrollPaneSnapshots, 310);
		}
		return jScrollPaneSnapshots;
	}

	/**
	 * This method initializes jPanelSnapshotsHeader
	 * 
	 */
	protected JPanel getJPanelSnapshotsHeader() {
		if (jPanelSnapshotsHeader == null) {
			// Same double-drawn title as the share header, driven by snapshotsPanelHeaderSelected
			// and jPanelSnapshotsHeaderTitle, which subclasses set.
			jPanelSnapshotsHeader = new JPanel() {
				private static final long serialVersionUID = 12;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g2d);
					drawHeaderBG(g, this.getWidth(), this.getHeight(),
							snapshotsPanelHeaderSelected);
					g2d.setFont(XIVPreloadImages.tableHeaderFont);
					g2d.setColor(snapshotsPanelHeaderSelected ? XIVImages.tableHeaderShadowFGSelected
							: XIVImages.tableHeaderShadowFGWithoutAlpha);
					g2d.drawString(jPanelSnapshotsHeaderTitle, 9, 16);
					g2d.setColor(snapshotsPanelHeaderSelected ? XIVImages.tableHeaderFGSelected : XIVPreloadImages.tableHeaderFG);
					g2d.drawString(jPanelSnapshotsHeaderTitle, 8, 15);
				}
			};
			jPanelSnapshotsHeader.setBackground(XIVPreloadImages.tableHeaderBG);
			jPanelSnapshotsHeader.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(1, 1, 0, 1, XIVImages.tableBorderColor),
					BorderFactory.createEmptyBorder()));
			XIVLayout.setComponentWidthFitSize(jPanelSnapshotsHeader, 22);
		}
		return jPanelSnapshotsHeader;
	}

	/**
	 * This method initializes jPanelTreeShadow
	 * 
	 */
	private JPanel getJPanelTreeShadow() {
		if (jPanelTreeShadow == null) {
			jPanelTreeShadow = new XIVComponentShadow(getJPanelTreeWithHeader());
		}
		return jPanelTreeShadow;
	}

	/**
	 * This method initializes jPanelTreeWithHeader
	 * 
	 */
	private JPanel getJPanelTreeWithHeader() {
		if (jPanelTreeWithHeader == null) {
			jPanelTreeWithHeader = new JPanel();
			jPanelTreeWithHeader.setLayout(new BoxLayout(jPanelTreeWithHeader,
					BoxLayout.Y_AXIS));
			jPanelTreeWithHeader.setOpaque(false);
			jPanelTreeWithHeader.add(getJPanelTreeHeader(), null);
			jPanelTreeWithHeader.add(getJScrollPaneTree(), null);
		}
		return jPanelTreeWithHeader;
	}

	/**
	 * This method initializes jPanelTreeHeader
	 * 
	 */
	private JPanel getJPanelTreeHeader() {
		if (jPanelTreeHeader == null) {
			// The tree header always uses the unselected background, and its text is chosen by
			// isSnapshotsTreeXFrame each time it paints, so a subclass override changes it without
			// any rebuild.
			jPanelTreeHeader = new JPanel() {
				private static final long serialVersionUID = 12;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g2d);
					drawHeaderBG(g, this.getWidth(), this.getHeight(), false);
					g2d.setFont(XIVPreloadImages.tableHeaderFont);
					g2d.setColor(XIVImages.tableHeaderShadowFGWithoutAlpha);
					g2d.drawString(
							isSnapshotsTreeXFrame() ? Constants.CL_TREE
									: Constants.CS_TREE, 13, 16);
					g2d.setColor(XIVPreloadImages.tableHeaderFG);
					g2d.drawString(
							isSnapshotsTreeXFrame() ? Constants.CL_TREE
									: Constants.CS_TREE, 12, 15);
				}
			};
			jPanelTreeHeader.setBackground(XIVPreloadImages.tableHeaderBG);
			jPanelTreeHeader.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(1, 1, 0, 1, XIVImages.tableBorderColor),
					BorderFactory.createEmptyBorder()));
			XIVLayout.setComponentWidthFitSize(jPanelTreeHeader, 22);
		}
		return jPanelTreeHeader;
	}

	/**
	 * This method initializes jScrollPaneTree
	 * 
	 */
	private JScrollPane getJScrollPaneTree() {
		if (jScrollPaneTree == null) {
			jScrollPaneTree = new JScrollPane();
			jScrollPaneTree.setBorder(BorderFactory.createMatteBorder(0, 1, 1,
					1, XIVImages.tableBorderColor));
			jScrollPaneTree.setViewport(getJViewPortTree());
			jScrollPaneTree.setVerticalScrollBar(new XIVVerticalScrollBar(
					XIVLayout.noRowsInViewBlock, 21));
			jScrollPaneTree.getVerticalScrollBar().setUI(
					new XIVArrowsTogetherScrollBarUI());
			// Horizontal scrolling is disabled, so nodes wider than the pane are clipped instead
			// of scrolled.
			jScrollPaneTree
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPaneTree.setOpaque(false);
		}
		return jScrollPaneTree;
	}

	/**
	 * This method initializes jViewPortTree
	 * 
	 */
	private XIVViewport getJViewPortTree() {
		if (jTreeViewport == null) {
			jTreeViewport = new XIVViewport();
			jTreeViewport.setView(getXTree());
		}
		return jTreeViewport;
	}

	/**
	 * This method initializes jViewPortShare
	 * 
	 */
	private XIVViewport getJViewPortShare() {
		if (jShareViewport == null) {
			jShareViewport = new XIVViewport();
			jShareViewport.setTableType(5);
			jShareViewport.setView(getJTableShare());
		}
		return jShareViewport;
	}

	/**
	 * This method initializes jTableShare
	 * 
	 */
	private XTable getJTableShare() {
		// Building the table also creates shareTableModel as a side effect; configureTable and the
		// buildShareTable methods rely on this having happened during construction.
		if (jShareTable == null) {
			shareTableModel = new XTableModel();
			jShareTable = new XTable(shareTableModel);
			jShareTable.setFont(XIVImages.listRegularRowFont);
			jShareTable.setRowSelectionAllowed(false);
			jShareTable.setTableHeader(null);
		}
		return jShareTable;
	}

	/**
	 * This method initializes jViewPortSnapshots
	 * 
	 */
	private XIVViewport getJViewPortSnapshots() {
		if (jSnapshotsViewport == null) {
			jSnapshotsViewport = new XIVViewport();
			jSnapshotsViewport.setTableType(6);
			jSnapshotsViewport.setView(getJTableSnapshots());
		}
		return jSnapshotsViewport;
	}

	/**
	 * This method initializes jTableSnapshots
	 * 
	 */
	private XTable getJTableSnapshots() {
		if (jSnapshotsTable == null) {
			clonesTableModel = new XTableModel();
			jSnapshotsTable = new XTable(clonesTableModel);
			// Resizing is turned off while the default header still exists; once
			// setTableHeader(null) runs on the next lines, getTableHeader would no longer return
			// that header.
			jSnapshotsTable.getTableHeader().setResizingAllowed(false);
			jSnapshotsTable.setRowSelectionAllowed(false);
			jSnapshotsTable.setTableHeader(null);
			jSnapshotsTable.setFont(XIVImages.listRegularRowFont);
		}
		return jSnapshotsTable;
	}

	/**
	 * This method initializes jPanelBelowTable
	 * 
	 */
	private JPanel getJPanelBelowTable() {
		if (jPanelBelowTable == null) {
			jPanelBelowTable = new JPanel();
			jPanelBelowTable.setOpaque(false);
			XIVLayout.setComponentWidthFitSize(jPanelBelowTable,
					XIVMachineLayout.buttonsPanelThickness);
		}
		return jPanelBelowTable;
	}

	/**
	 * Copies the collapsed set into a new HashSet, so later expand and collapse events, which
	 * change treeCollapsedByFrame in place, do not alter a state that has already been saved. A
	 * null set is saved as an empty one.
	 */
	public XTreeSaveState getSavedData() {
		HashSet<Object> clonedTreeCollapsedByFrame = new HashSet<Object>();

		if (treeCollapsedByFrame != null) {
			clonedTreeCollapsedByFrame.addAll(treeCollapsedByFrame);
		}

		return new XTreeSaveState(clonedTreeCollapsedByFrame, jTree.getSelectedRowObjects());
	}

	/**
	 * After restoring, scrolls the first row that was reselected into view; when nothing was
	 * reselected (-1), the view is left where it is.
	 */
	public void restoreSavedData(Object saveData) {
		int firstSelectedRow = restoreSavedDataWithoutScroll(saveData);
		if(firstSelectedRow != -1) {
			this.jTree.scrollRowToVisible(firstSelectedRow);
		}
	}
	
	private int restoreSavedDataWithoutScroll(Object saveData) {
		// A tree state replaces the collapsed set and immediately reapplies it, before any
		// selection is restored, so that row indices below reflect the final expansion.
		if (saveData instanceof XTreeSaveState) {
			this.treeCollapsedByFrame = ((XTreeSaveState) saveData)
					.getTreeCollapsedByFrame();
			restoreExpansion();
		}

		// Without a frame state there are no selected objects to restore, so the method returns -1
		// and leaves the selection untouched.
		if (!(saveData instanceof FrameSaveState)) {
			return -1;
		}

		ArrayList selectedObjects = ((FrameSaveState) saveData)
				.getSelectedRowObjects();
		int selectedObjectsLeft = selectedObjects.size();

		int firstSelectedRow = -1;
		// for each node in the tree, try to select the row that fit the selected object
		for (int i = 0; i < this.jTree.getRowCount(); i++) {
			// Each visible row is compared against every saved object by equals on the node's user
			// object. A match adds the row to the current selection without clearing it, and the
			// break moves on to the next row.
			for (Object selectedObj : selectedObjects) {
				XIVAbstractObject nodeObject = (XIVAbstractObject) ((DefaultMutableTreeNode) this.jTree
						.getPathForRow(i).getLastPathComponent())
						.getUserObject();

				if (nodeObject.equals(selectedObj)) {
					this.jTree.addSelectionRow(i);

					if (firstSelectedRow == -1) {
						firstSelectedRow = i;
					}

					if (selectedObjectsLeft-- == 0) {
						// we restored all of the selected objects, quit
						return firstSelectedRow;
					}
					break;
				}
			}
		}

		return firstSelectedRow;
	}

	/**
	 * True unless the object was recorded as collapsed. Because the set stores user objects, the
	 * answer depends on how those objects define equals and hashCode.
	 */
	public boolean isObjectExpanded(Object obj) {
		return !this.treeCollapsedByFrame.contains(obj);
	}
	
	private XTree getXTree() {
		if (jTree == null) {
			// Starts with an empty placeholder root until refreshTables installs the model from
			// getTreeModel. The 21-pixel row height set just below is the value the resize handler
			// and scroll bars assume.
			jTree = new XTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
			jTree.getSelectionModel().setSelectionMode(
					javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
			jTree.setRowHeight(21);
			jTree.setShowsRootHandles(true);
			jTree.setFont(XIVPreloadImages.listRowFont);
			jTree.addTreeExpansionListener(new TreeExpansionListener() {
				public void treeCollapsed(TreeExpansionEvent event) {
					saveExpansion(event, false);
				}

				public void treeExpanded(TreeExpansionEvent event) {
					saveExpansion(event, true);
				}
			});

			// With the root hidden, top-level nodes have a path count of 2, which is how the
			// renderer below tells top-level nodes from their descendants.
			jTree.setRootVisible(false);

			DefaultTreeCellRenderer nodeRenderer = new DefaultTreeCellRenderer() {

				private static final long serialVersionUID = 12;

				@Override
				public Component getTreeCellRendererComponent(JTree tree,
						Object value, boolean isSelected, boolean isExpanded,
						boolean isLeaf, int row, boolean hasFocus) {
					super
							.getTreeCellRendererComponent(tree, value, isSelected,
									isExpanded, isLeaf, row, hasFocus);

					setBackgroundNonSelectionColor(XIVImages.transparentBG);
					setBackgroundSelectionColor(XIVImages.selectedBG);
					setForeground(Color.BLACK);
					try {
						setFont(tree.getFont());
						// Nodes deeper than the top level get snapshot icons (compressed or not)
						// in a snapshots frame, or snapshot-group icons otherwise, plus the
						// regular row font. Top-level nodes, and rows whose path cannot be found,
						// get volume or consistency-group icons and keep the tree font.
						if ((tree.getPathForRow(row) != null)
								&& (tree.getPathForRow(row).getPathCount() != 2)) {
							if (isSnapshotsTreeXFrame()) {
								if (isCompressed(value)) {
									setIcon(XIVImages.compressedSnapshotSmallTree);
								} else {
									setIcon(XIVImages.snapshotSmallTree);
								}
								setFont(XIVImages.listRegularRowFont);
							} else {
								setIcon(XIVImages.snapshotGroupSmallTree);
								setFont(XIVImages.listRegularRowFont);
							}
						} else {
							if (isSnapshotsTreeXFrame()) {
								if (isCompressed(value)) {
									setIcon(XIVImages.compressedVolumeSmallTree);
								} else {
									setIcon(XIVImages.volumeSmallTree);
								}
							} else {
								setIcon(XIVImages.cgSmallTree);
							}
						}
					} catch (Exception e) {
						log.error("row = " + row, e);
					}
					return this;
				}
				
				// Only nodes holding a Volume can count as compressed; any other user object
				// returns false.
				private boolean isCompressed(Object value) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
					if (node.getUserObject() instanceof com.obtaren.common.objects.Volume) {
						com.obtaren.common.objects.Volume volume = (com.obtaren.common.objects.Volume) node.getUserObject();
						if (volume.isCompressed()) {
							return true;
						}
					}
					return false;
				}
			};
			
			jTree.setCellRenderer(nodeRenderer);
			jTree.setOpaque(false);
			jTree.addTreeSelectionListener(this);
		}
		return jTree;
	}

	/**
	 * @return if the frame is CL or CS composite tree
	 */
	protected boolean isSnapshotsTreeXFrame() {
		return true;
	}

	/**
	 * Records only changes made by the user: a collapse adds the node's user object to the set and
	 * an expand removes it. This requires treeCollapsedByFrame to be non-null, which refreshTables
	 * or a restore ensures.
	 */
	protected void saveExpansion(TreeExpansionEvent event, boolean expanded) {
		if (ignoreChanges) {
			return;
		}

		Object object = ((DefaultMutableTreeNode) event.getPath()
				.getLastPathComponent()).getUserObject();
		if (expanded) {
			treeCollapsedByFrame.remove(object);
		} else {
			treeCollapsedByFrame.add(object);
		}
	}

	/**
	 * Expands every row first, then collapses each recorded object again. Objects are located by
	 * unique id rather than by node, because a rebuilt model contains new node instances.
	 */
	protected void restoreExpansion() {
		expandRows();
		if (treeCollapsedByFrame == null) {
			return;
		}
		// operate on a copy of the collapsed objects
		HashSet<Object> tmpCollapseddDescendants = new HashSet<Object>();
		tmpCollapseddDescendants.addAll(treeCollapsedByFrame);

		ignoreChanges = true;

		for (Object collapsedObj : tmpCollapseddDescendants) {
			String objectID = ((XIVAbstractObject) collapsedObj).getUniqueId();

			DefaultMutableTreeNode root = (DefaultMutableTreeNode) jTree
					.getModel().getRoot();
			DefaultMutableTreeNode node = TreeNodesUtil
					.findNodeInTreeByObjID(root, objectID);
			// the node might not exist anymore in the tree!
			if (node != null) {
				jTree.collapsePath(new TreePath(node.getPath()));
			}
		}
		ignoreChanges = false;
	}

	private void expandRows() {
		ignoreChanges = true;
		Vector tmpExpanded = new Vector();
		// getRowCount is read again on each pass, so rows revealed by expanding a parent are
		// themselves expanded later in the same loop. For example, two top-level rows give a count
		// of 2; expanding row 0, which has two children, raises it to 4, and the loop goes on
		// through those children.
		for (int i = 0; i < jTree.getRowCount(); i++) {
			jTree.expandRow(i);
		}
		ignoreChanges = false;
	}

	/**
	 * Draws the header background in three slices: the left cap at (1,1), the middle image
	 * stretched between the caps, and the right cap flush with the right edge, followed by a
	 * bottom border line. For example, with a width of 200 and caps 5 wide, the middle starts at
	 * x=6 and is 188 wide, and the right cap starts at x=194.
	 */
	private void drawHeaderBG(Graphics g, int width, int height,
			boolean isSelectedBG) {

		int leftWidth = isSelectedBG ? XIVImages.tableHeaderSelectedL.getWidth(null)
				: XIVImages.tableHeaderL.getWidth(null);
		int rightWidth = isSelectedBG ? XIVImages.tableHeaderSelectedR.getWidth(null)
				: XIVImages.tableHeaderR.getWidth(null);
		int headerHeight = isSelectedBG ? XIVImages.tableHeaderSelectedM.getHeight(null)
				: XIVImages.tableHeaderM.getHeight(null);

		g.drawImage(isSelectedBG ? XIVImages.tableHeaderSelectedL : XIVImages.tableHeaderL, 1, 1,
				this);
		g.drawImage(isSelectedBG ? XIVImages.tableHeaderSelectedM : XIVImages.tableHeaderM,
				1 + leftWidth, 1, width - 2 - leftWidth - rightWidth,
				headerHeight, this);
		g.drawImage(isSelectedBG ? XIVImages.tableHeaderSelectedR : XIVImages.tableHeaderR, width
				- 1 - rightWidth, 1, this);
		g.setColor(isSelectedBG ? XIVImages.tableHeaderBBSelected : XIVImages.tableHeaderBB);
		g.drawLine(0, height - 1, width - 1, height - 1);
	}
	
	/**
	 * Skipped while the model is being replaced, so the old tree's selection does not trigger a
	 * table refresh. Clearing the selection passes null to refreshClonesTables.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		if (ignoreChanges) {
			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTree
				.getLastSelectedPathComponent();

		refreshClonesTables(node == null ? null : 
				(XIVAbstractObject) node.getUserObject());
	}

	/**
	 * Column setup runs here on first activation. The selection is carried over from the previous
	 * frame only after a forward switch from a frame whose module index is above 0. If none of
	 * that frame's objects exist in this tree, this frame's own earlier selection is restored
	 * instead.
	 */
	protected void setActivated() {
		configureTable();
		
		XIVHistoryState previousValidHistoryState = XIVState.getPreviousValidHistoryState();
		if (previousValidHistoryState != null && previousValidHistoryState.getModuleIndex() > 0
				&& !XIVState.isLastNavigationIsHistoric() && XIVState.isLastNavigationSwitchedFrames()) {
			int frameIndex = previousValidHistoryState.getModuleIndex();
			XIVInternalFrame frame = XIVDesktop.getInstance().getFrameByID(frameIndex);
			// The other frame's saved data is cast to FrameSaveState, so every frame reached
			// through the history is expected to save data of that type.
			FrameSaveState previousFrameSaveState =((FrameSaveState) frame.getSavedData());
			if (previousFrameSaveState != null && !previousFrameSaveState.getSelectedRowObjects().isEmpty() ) {
				XTreeSaveState currentSavedData = getSavedData();
				// This frame's collapsed set is kept while the selection is taken from the
				// previous frame; getSelectedRowCount then reveals whether any of those objects
				// matched a row here.
				restoreSavedData(new XTreeSaveState(currentSavedData.getTreeCollapsedByFrame(),
						previousFrameSaveState.getSelectedRowObjects()));
				if (getSelectedRowCount() == 0) {
					if (!currentSavedData.getSelectedRowObjects().isEmpty()) {
						restoreSavedData(currentSavedData);
					}
				}
			} else {
				restoreSavedData(getSavedData());
			}
		}
		// The frame-switch flag is cleared on every activation, so a later activation that did not
		// come from a frame switch does not carry a selection over.
		XIVState.setLastNavigationUserSwitchedFrames(false);
	}

	private void configureTable() {
		if (tableConfigured) {
			return;
		}
		tableConfigured = true;
		// The share table gets a title column and a value column from TreeRow, both 548 wide. Rows
		// that are not TreeRow instances show empty text.
		shareTableModel.addColumn(new AbstractXColumn("GENERAL_NAME", 548, AbstractXColumn.XVisibility.ALWAYS) {
			public Object getValue(Object row) {
				if (row instanceof TreeRow) {
					return ((TreeRow) row).getTitle();
				} else {
					return "";
				}
			}
		});

		shareTableModel.addColumn(new AbstractXColumn("VALUE", 548, AbstractXColumn.XVisibility.ALWAYS) {
			public Object getValue(Object row) {
				if (row instanceof TreeRow) {
					return ((TreeRow) row).getValue();
				} else {
					return "";
				}
			}
		});

		// The second table has a single column, and it shows the row's value rather than its
		// title.
		clonesTableModel.addColumn(new AbstractXColumn("GENERAL_NAME", 548, AbstractXColumn.XVisibility.ALWAYS) {
			public Object getValue(Object row) {
				if (row instanceof TreeRow) {
					return ((TreeRow) row).getValue();
				} else {
					return "";
				}
			}
		});
	}

	/**
	 * Nothing happens while the frame is hidden. With more than one selected system the empty card
	 * is shown and the tree is not refreshed; otherwise the tree card is shown and the tables are
	 * rebuilt.
	 */
	protected void refresh(boolean visible) {
		if (visible) {
			// if we have multi system selected, show the none supported feature
			// message:
			if (SystemSelectionManager.getSelectedSystems().size() > 1) {
				CardLayout cl = ((CardLayout) getJContentPane()
						.getLayout());
				cl.show(getJContentPane(), NOT_SUPPORTED_CARD);
			} else {
				CardLayout cl = ((CardLayout) getJContentPane()
						.getLayout());
				cl.show(getJContentPane(), TREE_CARD);
				refreshTables();				
			}
		}
	}

	public void deleteNode() {
	}

	protected abstract void refreshClonesTables(XIVAbstractObject selectedObject);

	/**
	 * One row of the two-column property table: the title is a localized label and the value is
	 * either text or an image.
	 */
	protected abstract class TreeRow {

		public abstract String getTitle();

		public abstract Object getValue();
	}

	protected class NameRow extends TreeRow {
		String name;

		public NameRow(String name) {
			this.name = name;
		}

		public String getTitle() {
			return BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT_TREE.NAME_ROW");
		}

		public Object getValue() {
			return name;
		}
	}

	protected class SizeRow extends TreeRow {
		int size;

		public SizeRow(int size) {
			this.size = size;
		}

		public String getTitle() {
			return BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT_TREE.SIZE_ROW");
		}

		public Object getValue() {
			// A negative size is shown as the N/A text with an empty unit;
			// buildShareTableForMasterObject passes -1 while the volume is in its proxy phase.
			if (size >= 0) {
				return BundleManager.getInstance().getMessage(Resource.titles,
					"SNAPSHOT_TREE.SIZE_VALUE", size, "GB");
			} else {
				return BundleManager.getInstance().getMessage(Resource.titles,
						"SNAPSHOT_TREE.SIZE_VALUE", Constants.N_A, "");
			}
		}
	}

	protected class EmptyRow extends TreeRow {

		public EmptyRow() {
		}

		public String getTitle() {
			return "";
		}

		public Object getValue() {
			return "";
		}
	}

	protected class PoolRow extends TreeRow {
		String poolName;

		public PoolRow(String name) {
			this.poolName = name;
		}

		public String getTitle() {
			return BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT_TREE.POOL_ROW");
		}

		public Object getValue() {
			return poolName;
		}
	}

	protected class DomainRow extends TreeRow {
		String domain;

		public DomainRow(String domain) {
			this.domain = domain;
		}

		public String getTitle() {
			return BundleManager.getInstance().getMessage(Resource.columnsNames, "DOMAIN_NAME_TITLE");
		}

		public Object getValue() {
			return domain;
		}
	}
	
	protected class CGRow extends TreeRow {
		String cgName;

		public CGRow(String name) {
			this.cgName = name;
		}

		public String getTitle() {
			return BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT_TREE.CG_ROW");
		}

		public Object getValue() {
			return cgName;
		}
	}

	protected class LockedRow extends TreeRow {
		boolean locked;

		public LockedRow(boolean locked) {
			this.locked = locked;
		}

		public String getTitle() {
			return BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT_TREE.LOCKED_ROW");
		}

		public Object getValue() {
			// The value is an image when the volume is locked and empty text otherwise, so the
			// value column shows an icon rather than words.
			return locked ? XIVImages.locked : "";
		}
	}

	protected class CreatedRow extends TreeRow {
		String created;

		public CreatedRow(String created) {
			this.created = created;
		}

		public String getTitle() {
			// The label names which clock the time follows, local or system, chosen by the same
			// TimeUtils setting the caller uses to format the value.
			String timezone = TimeUtils.isCurrentFrameTimeZoneLocal() ? Constants.GUI_TIME : Constants.SYSTEM_TIME;
			return BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT_TREE.CREATED_ROW", timezone);
		}

		public Object getValue() {
			return created;
		}
	}

	protected class DeletePriorityRow extends TreeRow {
		int deletePriority;

		public DeletePriorityRow(int deletePriority) {
			this.deletePriority = deletePriority;
		}

		public String getTitle() {
			return BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT_TREE.DELETE_PRIORITY_ROW");
		}

		public Object getValue() {
			return "" + deletePriority;
		}
	}

	protected class ModifiedRow extends TreeRow {
		boolean modified;

		public ModifiedRow(boolean modified) {
			this.modified = modified;
		}

		public String getTitle() {
			return BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT_TREE.MODIFIED_ROW");
		}

		public Object getValue() {
			// Shows an image when the modified flag is set and empty text otherwise.
			return modified ? XIVImages.nonClone : "";
		}
	}

	/**
	 * Row layout with domains: Name, Size, Domain, Pool, CG, Empty, Locked, Empty. Without
	 * domains, a second empty row replaces Domain, so both layouts hold 8 rows and the Locked row
	 * is always the 7th.
	 */
	protected void buildShareTableForMasterObject(Volume oneVolume) {
		boolean showDomain = FeatureSupport.Feature.MultiTenancyUsed.isSupported(oneVolume.getOwnerSystemState());
		ArrayList<Object> rows = new ArrayList<Object>();
		rows.add(new NameRow(oneVolume.getName()));
		rows.add(new SizeRow(oneVolume.isVolumeOLVMSourceInProxyPhase() ? -1 : oneVolume.getSize().intValue()));
		
		if (showDomain) {
			rows.add(new DomainRow(getDomainName(oneVolume)));
		}
		
		rows.add(new PoolRow(oneVolume.getPoolName()));
		rows.add(new CGRow(oneVolume.getConsistencyGroupName()));
		
		rows.add(new EmptyRow());
		
		if (!showDomain) {
			rows.add(new EmptyRow());
		}
		
		rows.add(new LockedRow(oneVolume.isLocked()));
		rows.add(new EmptyRow());
		
		shareTableModel.setRows(rows);
	}

	/**
	 * When Util.isEmpty reports the object's domain name blank, the name is taken from the Domain
	 * object whose unique id equals the object's domain uid. If no such Domain is found, the blank
	 * name is returned unchanged.
	 */
	protected String getDomainName(XIVDomainManagedObject object) {
		
		if (Util.isEmpty(object.getDomain())) {
			Domain d = (Domain) ObjectsManager.getInstance().getObjectByFilter(object.getOwnerSystemState(), 
					ObjectsManager.ObjectType.DOMAIN, 
					object.getDomainUid(),
					new ObjectsFilter<com.obtaren.common.objects.XIVAbstractObject>() {
						public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
							return obj.getUniqueId().equals(searchVal);
						}
			});
			if (d != null) {
				return d.getName();
			}
		}
		
		return object.getDomain();
	}

	/**
	 * Snapshot layout with domains: Name, Size, Domain, Pool, Created, DeletePriority, Locked,
	 * Modified. Without domains, an empty row is inserted before Locked, so both layouts hold 8
	 * rows and Locked is always the 7th.
	 */
	protected void buildShareTableForSnapshotObject(Volume oneVolume) {
		boolean showDomain = FeatureSupport.Feature.MultiTenancyUsed.isSupported(oneVolume.getOwnerSystemState());
		ArrayList<Object> rows = new ArrayList<Object>();
		rows.add(new NameRow(oneVolume.getName()));
		rows.add(new SizeRow(oneVolume.getSize().intValue()));
		if (showDomain) {
			rows.add(new DomainRow(getDomainName(oneVolume)));
		}
		rows.add(new PoolRow(oneVolume.getPoolName()));
		rows.add(new CreatedRow(oneVolume.getCreatedTimeForTimezone(
				TimeUtils.isCurrentFrameTimeZoneLocal())));
		rows.add(new DeletePriorityRow(oneVolume.getDeletePriority().intValue()));
		
		if (!showDomain) {
			rows.add(new EmptyRow());
		}
		
		rows.add(new LockedRow(oneVolume.isLocked()));
		rows.add(new ModifiedRow(oneVolume.isModified()));
		
		shareTableModel.setRows(rows);
	}

	/**
	 * A field that is null or equal to "no" blanks the value but keeps the name. For example,
	 * ("Size", 10, "no") yields ["Size", ""].
	 */
	protected Vector getVectorFromValue(Object name, Object value, String field) {
		if (field == null || field.equals("no")) {
			return getVectorFromValue(name, "");
		}

		return getVectorFromValue(name, value);
	}

	/**
	 * A null name is left out, so the vector has one element when there is no name and two when
	 * there is one.
	 */
	protected Vector getVectorFromValue(Object name, Object value) {
		Vector<Object> oneRow = new Vector<Object>();
		if (name != null) {
			oneRow.add(name);
		}
		oneRow.add(value);
		return oneRow;
	}

	public void refreshTables() {
		// Stops before touching the tree when the dark skin is active or the subclass reports that
		// no update is needed.
		if (XIVPortal.getPortalPanel().isSkinDark() || !isUpdateNeeded()) {
			log.debug("Dark Mode - Ignore Refresh");
			return;
		}

		// The scroll position and the saved state are captured before the model is swapped; after
		// the swap, the old rows and their selection are gone.
		Point viewPosition = jTreeViewport.getViewPosition();
		ignoreChanges = true;
		XTreeSaveState savedData = getSavedData();
		jTree.setModel(getTreeModel());
		ignoreChanges = false;

		// Only on the first refresh is the whole tree expanded and the collapsed set started
		// empty; later refreshes reapply the user's collapsed set instead.
		if (firstTimeInFrame) {
			expandRowsAndSave();
			firstTimeInFrame = false;
		}

		log.debug("Tree model refreshed!");

		// When we scroll down in a tree and select a node, we must maintain the
		// nodes displaying by scrolling back after repainting
		jTreeViewport.setViewPosition(viewPosition);
		// Expansion is reapplied after the old view position is set back. The tables are then
		// cleared with a null object, and the old selection is restored without scrolling, so the
		// view stays where the user left it.
		restoreExpansion();

		refreshClonesTables(null);
		log.debug("Tables models refreshed!");

		restoreSavedDataWithoutScroll(savedData);
	}

	protected abstract DefaultTreeModel getTreeModel();

	/**
	 * Expands every row with the same growing-count loop as expandRows, then starts a new empty
	 * collapsed set, which becomes the baseline for later saveExpansion calls.
	 */
	private void expandRowsAndSave() {
		ignoreChanges = true;
		for (int i = 0; i < jTree.getRowCount(); i++) {
			jTree.expandRow(i);
		}
		treeCollapsedByFrame = new HashSet<Object>();
		ignoreChanges = false;
	}

	/**
	 * Both a finished multi-command and a failed one trigger a full refresh, so the tree reflects
	 * whatever the command actually changed.
	 */
	public void doneMultiCommand(String atomicCommandId,
			List<ScriptCommandResultObject> results) {
		refreshTables();
	}

	public void handleMultiCommandError(Exception e) {
		refreshTables();
	}
	
	public Object getSelectedRowObject() {
		return getXTree().getSelectedRowObject();
	}
	
	public int getSelectedRowCount() {
		return getXTree().getSelectedRowCount();
	}

	public ArrayList getSelectedRowObjects() {
		return getXTree().getSelectedRowObjects();
	}
	
	protected abstract boolean isUpdateNeeded();
	
	public QueryObjects.QueryView getQueryView() {
		return QueryObjects.QueryView.TREE_FRAME;
	}
	
	/**
	 * Queries only the currently selected system, and asks for consistency groups and volumes
	 * without filtering, the two object types the tree displays.
	 */
	protected QueryObjects getObjectsQuery() {
		QueryObjects query = new QueryObjects(QueryObjects.QueryView.TREE_FRAME);
		query.addSystemToQuery(XIVState.getSelectedSystem());
		query.addUnfilteredTypesToQuery(ObjectsManager.ObjectType.CG);
		query.addUnfilteredTypesToQuery(ObjectsManager.ObjectType.VOLUME);
		return query;
	}
	
	public Component getComponent() {
		return this;
	}
}
