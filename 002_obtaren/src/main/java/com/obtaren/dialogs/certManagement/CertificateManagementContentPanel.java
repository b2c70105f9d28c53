package com.obtaren.dialogs.certManagement;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Table.XIVTableCorner;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarUI;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XTableImportExportHelper;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.ssl.CertificateHolder;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XIVDefaultTableCellRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableFrame;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.drag.XDragAndDropable;
import com.obtaren.xtable.drag.XTransferHandler;
import com.obtaren.xtable.filter.FilterObjectConverter;
import com.obtaren.xtable.filter.XIVTableFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

/**
 * The certificate management content panel.
 */
public class CertificateManagementContentPanel extends JPanel implements XDragAndDropable {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(CertificateManagementContentPanel.class);

	/** 1 - top part height */
	private int topHeight = XIVImages.listDialogTL.getHeight(null);

	/** 3 - right part width */
	private int rightWidth = XIVImages.listDialogTabTR.getWidth(null);

	/** 5 - bottom part height */
	private int tabBottomHeight = XIVImages.listDialogTabBR.getHeight(null);

	/** 2 - middle part height */
	private int tabMiddleHeight;

	private int toolbarSize;

	private int iconGap = 26;

	private int tableFrameNorthPanelHeight;

	private XTableModel model = null;
	private XTable table = null;
	private XIVListToolBar toolBar = null;

	private DefaultMutableTreeNode rootNode;
	private DefaultMutableTreeNode grpClinetGlobal = null;
	private DefaultMutableTreeNode grpClinetPrivate = null;
	private DefaultMutableTreeNode grpServerGlobal = null;
	private DefaultMutableTreeNode grpServerPrivate = null;

	private ImageIcon certStatusOkIcon = XIVImages.systemSelectionStatusIcons[1];
	private ImageIcon certStatusExpiredIcon = XIVImages.systemSelectionStatusIcons[4];

	private boolean certsStatusNewCertsImported = false;
	private boolean certsStatusSomeCertsRemoved = false;

	private boolean backgroundThreadIsRunning = false;
	private boolean runBackgroundThreadAgain = false;
	private final CertificatesType certificatesToMange;

	public enum CertificatesType {
		CLIENT,
		SERVER,
		CLIENT_SERVER;
	}

	/**
	 * Create a certificates management content panel.
	 * @param type The type of certificates to manage.
	 */
	public CertificateManagementContentPanel(CertificatesType type) {
		// init() runs before the type field is assigned, so nothing reached from init() may read
		// certificatesToMange. The table stays empty until updateContent() is called.
		super(new BorderLayout());
		init();
		certificatesToMange = type;
	}

	/**
	 * Get the type of certificates to manage in this panel.
	 * @return the type of certificates to manage in this panel.
	 */
	public CertificatesType getCertsManagementType() {
		return certificatesToMange;
	}

	/**
	 * Initialize the content panel.
	 */
	private void init() {
		setOpaque(false);
		initTable();

		// The toolbar is built after initTable() because its actions take the table.
		toolBar = new XIVListToolBar(getToolbarActions(), 0, -1, 4);

		add(table.getTableFrame(), BorderLayout.CENTER);

		JPanel eastPanel = new JPanel(new BorderLayout());
		eastPanel.setOpaque(false);
		eastPanel.add(Box.createVerticalStrut(15), BorderLayout.NORTH);
		eastPanel.add(toolBar, BorderLayout.CENTER);
		add(eastPanel, BorderLayout.EAST);

		// This is the y offset at which the toolbar tab decoration starts in paintComponent.
		tableFrameNorthPanelHeight = table.getTableFrame().getTableFrameInsets().top - 3;
		toolbarSize = toolBar.getToolbarSize();
	}

	/**
	 * Initialize the table.
	 */
	private void initTable() {
		// build the model and table
		model = new XTableModel();
		table = new XTable(model);
		table.setOpaque(false);
		table.setFont(XIVPreloadImages.tableRowFont);
		table.setForeground(XIVPreloadImages.rowRendererTitleColor);
		table.setTableID(getClass().getSimpleName());

		table.setTransferHandler(new XTransferHandler(this));
		MouseListener popupListener = new PopupListener();
		addTableListeners(table, popupListener);
		table.setRowRenderer(new CertGroupRowRenderer());
		table.setDefaultRenderer(Object.class, new CertCellRenderer());

		initModelColumns();

		XTableImportExportHelper.importTableState(this.getClass(), table);

		XIVViewport viewport = new XIVViewport();
		viewport.setView(table);
		viewport.setOpaque(false);

		viewport.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// The viewport can be taller than the table. The tooltip is reset once the pointer
				// is below the table's bottom edge in screen coordinates.
				Point tableLocation = table.getLocationOnScreen();
				int tableHeight = table.getHeight();

				if ((tableLocation.y + tableHeight) < MouseInfo.getPointerInfo().getLocation().y) {
					XIVToolTip.resetTooltip();
				}
			}
		});

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				refreshToolbarState();
			}
		});

		XTableFrame tableFrame = new XTableFrame("", viewport, new Insets(20, 6, 0, 0)) {
			private static final long serialVersionUID = 1L;

			@Override
			protected List<XIVTableFilter.FilterType> getFilterComponents() {
				List<XIVTableFilter.FilterType> listTypes = new ArrayList<XIVTableFilter.FilterType>(1);
				listTypes.add(new XIVTableFilter.FilterType(0, null, getFilterObjectConverters()));
				return listTypes;
			}

			@Override
			public void filterHasChanged(List<?> data) {
				super.filterHasChanged(data);
			}

			@Override
			protected boolean shouldPaintFilterTail() {
				return true;
			}

			protected List<FilterObjectConverter> getFilterObjectConverters() {
				List<FilterObjectConverter> filterConverters = new ArrayList<FilterObjectConverter>();
				filterConverters.add(new FilterObjectConverter() {

					@Override
					public Object getObjectForCompare(Object row) {
						// Only certificate rows provide a filter string. Group rows give null.
						if (row instanceof CertManagementCertificate) {
							return ((CertManagementCertificate) row).getFilterString();
						}

						return null;
					}
				});

				return filterConverters;
			}

			@Override
			protected JScrollBar getNewVerticalScrollBar() {
				XIVVerticalScrollBar bar = new XIVVerticalScrollBar(XIVLayout.noRowsInViewBlock, 21, false);
				bar.setOpaque(false);
				bar.setUI(new XIVArrowsTogetherScrollBarUI());
				return bar;
			}

			@Override
			protected void setScrollPaneCorner() {
				jScrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new XIVTableCorner());
			}

			@Override
			protected int getWidthForTableFilter() {
				// Inside this anonymous frame, getWidth() is the frame's own width, so the filter
				// spans the whole frame.
				return getWidth();
			}
		};
		tableFrame.setUseFadePanel(false);
		table.setTableFrame(tableFrame);
	}

	/**
	 * Create and insert the columns into the model.
	 */
	private void initModelColumns() {
		model.addColumn(new AbstractXColumn("CERT_MAN.ISSUED_TO", 120, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof CertManagementCertificatesGroup) {
					return ((CertManagementCertificatesGroup) row).getName();
				}
				if (row instanceof CertManagementCertificate) {
					return ((CertManagementCertificate) row).getIssuedTo();
				}
				return "";
			}

			@Override
			public ImageIcon getRowIcon(Object row) {
				if (row instanceof CertManagementCertificatesGroup) {
					return ((CertManagementCertificatesGroup) row).getIcon();
				}
				if (row instanceof CertManagementCertificate) {
					// A certificate shows the OK icon only when both its from-date and to-date
					// checks pass.
					if (((CertManagementCertificate) row).isValidFromDate() && ((CertManagementCertificate) row).isValidToDate()) {
						return certStatusOkIcon;
					} else {
						return certStatusExpiredIcon;
					}
				}
				return super.getRowIcon(row);
			}

			@Override
			public String getToolTipText(Object row) {
				if (row instanceof CertManagementCertificate) {
					// The not-yet-valid check comes first, so a certificate failing both checks
					// shows the not-yet-valid tooltip.
					if (!((CertManagementCertificate) row).isValidFromDate()) {
						return BundleManager.getInstance().getMessage(Resource.tooltips, "CERTIFICATE_NOT_YET_VALID");
					} else if (!((CertManagementCertificate) row).isValidToDate()) {
						return BundleManager.getInstance().getMessage(Resource.tooltips, "CERTIFICATE_EXPIRED");
					}
				}
				return super.getToolTipText(row);
			}
		});
		model.addColumn(new AbstractXColumn("CERT_MAN.ISSUED_BY", 90, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof CertManagementCertificate) {
					return ((CertManagementCertificate) row).getIssuedBy();
				}
				return "";
			}
		});
		model.addColumn(new CertDateXColumn("CERT_MAN.VALID_FROM", 70, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof CertManagementCertificate) {
					return ((CertManagementCertificate) row).getValidFrom();
				}
				// Non-certificate rows show an empty cell in the date columns.
				return "";
			}

			@Override
			public int compare(Object rowA, Object rowB) {
				// Rows that are not both certificates, or that lack either date, compare as equal
				// (0). Groups and dateless certificates therefore keep their relative order when
				// sorted.
				if (rowA instanceof CertManagementCertificate && rowB instanceof CertManagementCertificate) {
					Date dA = ((CertManagementCertificate) rowA).getValidFromDate();
					Date dB = ((CertManagementCertificate) rowB).getValidFromDate();
					if (dA != null && dB != null) {
						return dA.compareTo(dB);
					}
				}
				return 0;
			}

			@Override
			public Color getColor(Object row) {
				if (row instanceof CertManagementCertificate && !((CertManagementCertificate) row).isValidFromDate()) {
					return Color.RED;
				}

				return super.getColor(row);
			}

			@Override
			public String getToolTipText(Object row) {
				if (row instanceof CertManagementCertificate && !((CertManagementCertificate) row).isValidFromDate()) {
					return BundleManager.getInstance().getMessage(Resource.tooltips, "CERTIFICATE_NOT_YET_VALID");
				}
				return super.getToolTipText(row);
			}
		});
		model.addColumn(new CertDateXColumn("CERT_MAN.VALID_TO", 70, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof CertManagementCertificate) {
					return ((CertManagementCertificate) row).getValidTo();
				}
				return "";
			}

			@Override
			public int compare(Object rowA, Object rowB) {
				if (rowA instanceof CertManagementCertificate && rowB instanceof CertManagementCertificate) {
					Date dA = ((CertManagementCertificate) rowA).getValidToDate();
					Date dB = ((CertManagementCertificate) rowB).getValidToDate();
					if (dA != null && dB != null) {
						return dA.compareTo(dB);
					}
				}
				return 0;
			}

			@Override
			public Color getColor(Object row) {
				if (row instanceof CertManagementCertificate && !((CertManagementCertificate) row).isValidToDate()) {
					return Color.RED;
				}

				return super.getColor(row);
			}

			@Override
			public String getToolTipText(Object row) {
				if (row instanceof CertManagementCertificate && !((CertManagementCertificate) row).isValidToDate()) {
					return BundleManager.getInstance().getMessage(Resource.tooltips, "CERTIFICATE_EXPIRED");
				}
				return super.getToolTipText(row);
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Dimension size = getSize();
		// The tab images are placed relative to the panel width minus 9 pixels, which is also the
		// cornerWidth used for the top bar.
		final int width = size.width - 9;
		final int h = 15;
		final int cornerWidth = 9;

		// Height of the toolbar tab's middle strip. For example, a toolbar of 3 icons gives (3 -
		// 1) * 26 + 15 = 67 pixels.
		tabMiddleHeight = (toolbarSize - 1) * iconGap + h;

		// Paint top multi color bar
		g.drawImage(XIVImages.listDialogTM, width - rightWidth - cornerWidth, tableFrameNorthPanelHeight, cornerWidth, topHeight, this);

		// Paint tab top
		g.drawImage(XIVImages.listDialogTabTR, width - rightWidth, tableFrameNorthPanelHeight, this);

		// Paint tab middle
		g.drawImage(XIVImages.listDialogTabMR, width - rightWidth, tableFrameNorthPanelHeight + topHeight, rightWidth, tabMiddleHeight, this);

		// Paint tab bottom
		g.drawImage(XIVImages.listDialogTabBR, width - rightWidth, tableFrameNorthPanelHeight + topHeight + tabMiddleHeight, XIVImages.listDialogTabBR.getWidth(null),
				tabBottomHeight, this);
	}

	/**
	 * Load the certificated in background.
	 */
	private void initContent() {

		if (!backgroundThreadIsRunning) {
			updateCertificatedInBackground();
		} else {
			runBackgroundThreadAgain = true;
		}
	}

	/**
	 * Create the table content.
	 */
	private void initContent(List<CertificateHolder> localCerts, List<CertificateHolder> remoteCerts) {
		if (rootNode == null) {
			rootNode = new DefaultMutableTreeNode();
		}

		CertManagementCertificatesGroup clientPrivategrpObject = null;
		CertManagementCertificatesGroup serverPrivategrpObject = null;

		if (shouldLoadLocalCerts()) {
			// A null list logs an error and leaves any existing group nodes and their previous
			// children untouched.
			if (localCerts != null) {
				// add client global node
				if (grpClinetGlobal == null) {
					String rowName = BundleManager.getInstance().getMessage(Resource.titles, "CERT_MANAGEMENT_GRP_CLIENT_GLOBAL");
					grpClinetGlobal = new DefaultMutableTreeNode(new CertManagementCertificatesGroup(rowName, XIVImages.certX509RowIcon));
					rootNode.add(grpClinetGlobal);
				} else {
					// Group nodes are created once and then reused. A reload only clears and
					// refills their children, so the order of groups under the root is fixed by
					// the first load that created them.
					grpClinetGlobal.removeAllChildren();
				}

				// add client private node
				if (grpClinetPrivate == null) {
					String rowName = BundleManager.getInstance().getMessage(Resource.titles, "CERT_MANAGEMENT_GRP_CLIENT_PRIVATE");
					clientPrivategrpObject = new CertManagementCertificatesGroup(rowName, XIVImages.certX509RowIcon);
					grpClinetPrivate = new DefaultMutableTreeNode(clientPrivategrpObject);
					rootNode.add(grpClinetPrivate);
				} else {
					grpClinetPrivate.removeAllChildren();
				}

				// build the children
				for (CertificateHolder ch : localCerts) {
					// if certificate type is not supported, skip this certificate:
					if (ch.getCert() instanceof X509Certificate) {
						CertManagementCertificate cr = new CertManagementCertificate((X509Certificate) ch.getCert(), ch.isGlobal(), ch.isPredefined(), false,
								ch.getAlias(), table);
						DefaultMutableTreeNode node = new DefaultMutableTreeNode(cr);
						if (ch.isGlobal()) {
							grpClinetGlobal.add(node);
						} else {
							grpClinetPrivate.add(node);
						}
					}
				}
			} else {
				log.error("Cannot get clinet certificates list");
			}
		}

		if (shouldLoadRemoteCerts()) {
			if (remoteCerts != null) {
				// add server global node
				if (grpServerGlobal == null) {
					String rowName = BundleManager.getInstance().getMessage(Resource.titles, "CERT_MANAGEMENT_GRP_SERVER_GLOBAL");
					grpServerGlobal = new DefaultMutableTreeNode(new CertManagementCertificatesGroup(rowName, XIVImages.certX509RowIcon));
					rootNode.add(grpServerGlobal);
				} else {
					grpServerGlobal.removeAllChildren();
				}

				// add server private node
				if (grpServerPrivate == null) {
					String rowName = BundleManager.getInstance().getMessage(Resource.titles, "CERT_MANAGEMENT_GRP_SERVER_PRIVATE");
					serverPrivategrpObject = new CertManagementCertificatesGroup(rowName, XIVImages.certX509RowIcon);
					grpServerPrivate = new DefaultMutableTreeNode(serverPrivategrpObject);
					rootNode.add(grpServerPrivate);
				} else {
					grpServerPrivate.removeAllChildren();
				}

				// build the children
				for (CertificateHolder ch : remoteCerts) {
					// if certificate type is not supported, skip this certificate:
					if (ch.getCert() instanceof X509Certificate) {
						// The only difference from the client loop is the fourth argument: true
						// here, false there.
						CertManagementCertificate cr = new CertManagementCertificate((X509Certificate) ch.getCert(), ch.isGlobal(), ch.isPredefined(), true,
								ch.getAlias(), table);
						DefaultMutableTreeNode node = new DefaultMutableTreeNode(cr);
						if (ch.isGlobal()) {
							grpServerGlobal.add(node);
						} else {
							grpServerPrivate.add(node);
						}
					}
				}
			} else {
				log.error("Cannot get server certificates list");
			}
		}

		model.setTreeRoot(rootNode);
		// Expand the Private (Local) certificates groups after update:
		if (clientPrivategrpObject != null) {
			model.expandRow(clientPrivategrpObject);
		}
		if (serverPrivategrpObject != null) {
			model.expandRow(serverPrivategrpObject);
		}

		refreshToolbarState();
	}

	/**
	 * Check if remote certificates should be loaded.
	 * @return true or false.
	 */
	private boolean shouldLoadRemoteCerts() {
		// This is evaluated both in the worker's background thread and again on the event thread
		// in initContent(lists). The connection state can differ between the two calls.
		return MishmashManager.getInstance().isConnectedToServer() && (certificatesToMange == CertificatesType.SERVER || certificatesToMange == CertificatesType.CLIENT_SERVER);
	}

	/**
	 * Check if local certificates should be loaded.
	 * @return true or false.
	 */
	private boolean shouldLoadLocalCerts() {
		return certificatesToMange == CertificatesType.CLIENT || certificatesToMange == CertificatesType.CLIENT_SERVER;
	}

	/**
	 * Reload the certificates list and update the table.
	 */
	public void updateContent() {
		table.saveSelection();
		// This only starts or queues the background load. The table is refilled later, in the
		// worker's done(), which then restores the selection.
		initContent();
	}

	/**
	 * Reload the certificates list and update the table after import certificate.
	 */
	public void updateContentAfterImport() {
		// Reload the certificates list and update the table
		updateContent();

		// The flag is set independently of whether the reload succeeds and stays true until
		// resetCertChangesStatus().
		certsStatusNewCertsImported = true;
	}

	/**
	 * Reload the certificates list and update the table after remove certificate(s).
	 */
	public void updateContentAfterRemove() {
		// Reload the certificates list and update the table
		updateContent();

		certsStatusSomeCertsRemoved = true;
	}

	/**
	 * Reset the certificates statuses to "no changes".
	 */
	public void resetCertChangesStatus() {
		certsStatusSomeCertsRemoved = false;
		certsStatusNewCertsImported = false;
	}

	/**
	 * Check if some certificates were removed.
	 * @return true if some certificates were removed, otherwise return false.
	 */
	public boolean isCertsRemoved() {
		return certsStatusSomeCertsRemoved;
	}

	/**
	 * Check if some certificates were imported.
	 * @return true if some certificates were imported, otherwise return false.
	 */
	public boolean isCertsImported() {
		return certsStatusNewCertsImported;
	}

	/**
	 * Custom group (and parents) renderer for the table
	 */
	public class CertGroupRowRenderer extends AbstractRowRenderer {

		private static final long serialVersionUID = 12L;

		public CertGroupRowRenderer() {
			super();
		}

		@Override
		protected String getRowSystemOrTitle(Object row, Graphics g, int leftInset, boolean isTitle) {
			return row.toString();
		}

		@Override
		public void setHighlightText(String filteredColumnKey, String textToHighlight, boolean isCaseSensitive) {
			// Passing nulls turns off filter highlighting for group rows.
			super.setHighlightText(null, null, isCaseSensitive);
		}

		@Override
		protected void paintRow(Graphics g, Rectangle clip, Object row, boolean selected, boolean focus, TreeNode node, int rowWidth, int rowHeight, XTable table,
				int insetLeft) {
			// do nothing
		}

		@Override
		protected Image getRowIcon(Object row) {
			// The renderer assumes every row it draws an icon for is a
			// CertManagementCertificatesGroup. Any other row object throws ClassCastException.
			return ((CertManagementCertificatesGroup) row).getIcon().getImage();
		}
	}

	/**
	 * Highlight filtered text, and set red color for expired / not yet valid certificates
	 */
	private class CertCellRenderer extends XIVDefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		public CertCellRenderer() {
			super();
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
		}

		@Override
		public void setHighlightText(String textToHighlight, boolean isCaseSensitive) {
			// The two date columns are added last. Only the columns before them take the filter
			// field text for highlighting, and the date columns keep the text passed in.
			if (col < model.getColumnCount() - 2) {
				textToHighlight = table.getTableFrame().getFilterFieldText();
			}
			super.setHighlightText(textToHighlight, isCaseSensitive);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// The view column index is converted to the model index, so the date colouring follows
			// the columns when they are reordered.
			AbstractXColumn modelCol = ((XTableModel) table.getModel()).getColumn(table.convertColumnIndexToModel(column));
			if (modelCol instanceof CertDateXColumn) {
				comp.setForeground(((CertDateXColumn) modelCol).getColor(model.getRow(row)));
			}

			return comp;
		}
	}

	/**
	 * An extension for {@link AbstractXColumn} that support color
	 */
	private abstract class CertDateXColumn extends AbstractXColumn {

		/**
		 * Create a column with the given name, default width and visibility.
		 */
		public CertDateXColumn(String name, int defaultWidth, XVisibility visibility) {
			// Date columns are right-aligned.
			super(name, defaultWidth, visibility, javax.swing.SwingConstants.RIGHT);
		}

		/**
		 * Get the column color for the given row.
		 * @param row - the row object
		 * @return the column color for the row
		 */
		public Color getColor(Object row) {
			// The default is the column's normal foreground. Subclasses return red for
			// certificates failing their date check.
			return getForeground();
		}
	}

	@Override
	public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {
		// Do nothing
	}

	@Override
	public void cleanupPostDrag(Object rowDraggedTo, List<Object> draggedObjects, boolean remove) {
		// Do nothing
	}

	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		// Drops onto this table are always refused, which is why the two drag callbacks above do
		// nothing.
		return false;
	}

	/**
	 * Open dialog for customize the view columns.
	 */
	protected void customizeColumns() {
		// EMPTY
	}

	/**
	 * Method invoked after the table double click.
	 */
	protected void doubleClick(Point point) {
		// The action uses the current selection, not the clicked point. The point parameter is not
		// read.
		Object row = table.getSelectedRowObject();
		if (row instanceof CertManagementCertificate) {
			doubleClickCert((CertManagementCertificate) row);
		} else if (row instanceof CertManagementCertificatesGroup) {
			table.toggleCollapseExpand(table.getSelectedRow());
		}
	}

	/**
	 * Add listeners. By default the following listeners are added - {@link PopupListener}, double click listener and customize columns listener.
	 * @param table the table
	 * @param popupListener A preexisting PopupListener instance
	 */
	protected void addTableListeners(final XTable table, final MouseListener popupListener) {
		// The popup listener is attached to both the table and this panel.
		table.addMouseListener(popupListener);
		addMouseListener(popupListener);
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int columnClicked = table.getTableHeader().columnAtPoint(new Point(e.getX(), e.getY()));
				// Only a right-click on an actual column header opens customization, and only if
				// the table allows customizing.
				if (columnClicked != -1 && e.getButton() == MouseEvent.BUTTON3 && table.isColumnsCanBeCostumized()) {
					customizeColumns();
				}
			}
		});

		// add listener on the table for double click
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Point mousePoint = e.getPoint();
				int columnClicked = table.getTableHeader().columnAtPoint(mousePoint);
				boolean legalColumn = columnClicked != -1;
				// Clicks on the expand/collapse column are excluded so that a double-click there
				// does not also toggle or open properties.
				boolean isExpandCollapseColumn = legalColumn && table.isExpandCollapseColumn(columnClicked);

				if (e.getButton() == MouseEvent.BUTTON1 && !isExpandCollapseColumn) {
					int rowClicked = table.rowAtPoint(mousePoint);
					if (table.isTopLevelRowWithRowRenderer(rowClicked)) {
						// Both branches handle a double-click the same way, on group rows and
						// certificate rows alike.
						if (e.getClickCount() >= 2) {
							doubleClick(mousePoint);
						}
					} else {
						if (e.getClickCount() >= 2) {
							// double click on cell
							doubleClick(mousePoint);
						}
					}
				}
			}
		});

	}

	/**
	 * Popup menu listener implementation for the table. Extend this class to implement your custom behavior.
	 */
	protected class PopupListener extends MouseAdapter {
		/**
		 * Default constructor
		 */
		public PopupListener() {
			super();
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Swing reports the popup trigger on press on some platforms and on release on others,
			// so both events are checked.
			showPopupIfNeeded(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			showPopupIfNeeded(e);
		}

		/**
		 * Checks if the trigger event is a popup trigger, and if so opens the popup menu
		 * @param e - a mouse event
		 */
		private void showPopupIfNeeded(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// Get position of mouse-click in relation to table
				int clickedRow = table.rowAtPoint(e.getPoint());
				// A click below the last row maps to -1 and shows no popup.
				if (clickedRow < 0) {
					return;
				}
				// if the clicked row is not selected clear selection and select the clicked row
				if (!table.isRowSelected(clickedRow)) {
					table.clearSelection();
					table.addRowSelectionInterval(clickedRow, clickedRow);
					table.saveSelection();
				}

				// Only y is converted to the table's parent coordinates. x is taken from the
				// original event unchanged.
				MouseEvent convertMouseEvent = ViewUtils.convertMouseEvent(table, e, table.getParent());
				openPopupMenuOnSelectedRow(clickedRow, e.getComponent(), e.getX(), convertMouseEvent.getY());
			}
		}

		/**
		 * Create and open pop-up menu for the selected row
		 * @param rowIndex the clicked row
		 * @param comp the component on which the pop-up menu will be invoked on
		 * @param x the x coordinate
		 * @param y the y coordinate
		 */
		protected void openPopupMenuOnSelectedRow(int rowIndex, Component comp, int x, int y) {
			List<? extends Action> rowsActions = getRowsActions(table.getSelectedRowObjects());
			// A null action list means no popup is shown at all.
			if (rowsActions != null) {
				XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(rowsActions, null);
				popup.show(getPopupInvoker(), getPopupXCoordinate(x, popup), getPopupYCoordinate(y, popup));
			}
		}
	}

	/**
	 * Get the component which will be used as the invoker of the pop-up menu.
	 * @return the component which will be used as the invoker of the pop-up menu.
	 */
	protected Component getPopupInvoker() {
		return this;
	}

	/**
	 * Get X-coordinate of pop-up menu
	 * @param x The x coordinate where the menu is to be invoked
	 * @param popup the popup menu to be invoked
	 * @return X-coordinate of pop-up menu
	 */
	protected int getPopupXCoordinate(int x, XIVPopUpMenusDynamicObject popup) {
		// The menu is offset 10 pixels right and 7 pixels down from the click.
		return x + 10;
	}

	/**
	 * Get Y-coordinate of pop-up menu
	 * @param y The Y coordinate where the menu is to be invoked
	 * @param popup the popup menu to be invoked
	 * @return Y-coordinate of pop-up menu
	 */
	protected int getPopupYCoordinate(int y, XIVPopUpMenusDynamicObject popup) {
		return y + 7;
	}

	/**
	 * Get the list of actions for the selected rows. Override this method to implement your own actions according to your needs.
	 * @param selectedRowObjects - a list of selected rows.
	 * @return The list of actions for the selected rows.
	 */
	protected List<? extends Action> getRowsActions(List<?> selectedRowObjects) {
		// An empty selection, a mix of groups and certificates, or any other row type yields null,
		// so no popup appears.
		if (Util.isEmpty(selectedRowObjects)) {
			return null;
		}

		boolean onlyGroups = true;
		boolean onlyCerts = true;

		for (Object so : selectedRowObjects) {
			if (so instanceof CertManagementCertificate) {
				onlyGroups = false;
			} else if (so instanceof CertManagementCertificatesGroup) {
				onlyCerts = false;
			} else {
				onlyGroups = false;
				onlyCerts = false;
			}
		}

		// Rows of any type other than certificates and groups clear both flags, so such a
		// selection falls through to null.
		if (onlyCerts) {
			return getCertRowsActions(selectedRowObjects);
		} else if (onlyGroups) {
			return getCertGroupRowsActions(selectedRowObjects);
		}

		return null;
	}

	/**
	 * Get the list of actions (pop-up menu's) for the selected certificates.
	 * @param selectedRowObjects - a list of selected certificates.
	 * @return The list of actions for the selected certificates.
	 */
	protected List<? extends Action> getCertRowsActions(List<?> selectedRowObjects) {
		LinkedList<XIVAction<?>> actions = new LinkedList<XIVAction<?>>();
		actions.add(new XIVCertActionRemove(table, this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVCertActionProperties(table));
		return actions;
	}

	/**
	 * Get the list of actions (pop-up menu's) for the selected certificate group.
	 * @param selectedRowObjects - a list of selected certificate groups.
	 * @return The list of actions for the selected certificate groups.
	 */
	protected List<? extends Action> getCertGroupRowsActions(List<?> selectedRowObjects) {
		// Group-only selections currently get no menu.
		return null;
	}

	/**
	 * Open the certificate properties dialog on double click.
	 * @param certManCert - The double clicked certificate.
	 */
	private void doubleClickCert(CertManagementCertificate certManCert) {
		XIVCertActionProperties.showCertPropertiesDialog(certManCert.getCert());
	}

	/**
	 * Refresh toolbar state
	 */
	private void refreshToolbarState() {
		// The selection listener is added in initTable(), before the toolbar exists, so a
		// selection event then must be ignored.
		if (toolBar != null) {
			toolBar.refreshStatesAndTooltips();
			toolBar.repaint();
		}
	}

	/**
	 * Get the list of actions for the toolbar.
	 * @return The list of actions for the toolbar.
	 */
	private List<XIVAction<?>> getToolbarActions() {
		LinkedList<XIVAction<?>> actions = new LinkedList<XIVAction<?>>();
		actions.add(new XIVCertActionImport(table, this));
		actions.add(new XIVCertActionRemove(table, this));
		actions.add(new XIVCertActionProperties(table));
		return actions;
	}

	/**
	 * Update the certificates in the certificates management panel in a background thread.
	 */
	private void updateCertificatedInBackground() {
		// backgroundThreadIsRunning and runBackgroundThreadAgain are read and written only on the
		// event thread (initContent() and done()). Any number of requests made during a load
		// collapse into a single extra load.
		XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);
		backgroundThreadIsRunning = true;

		SwingWorker<Pair<List<CertificateHolder>, List<CertificateHolder>>, Void> worker = new SwingWorker<Pair<List<CertificateHolder>, List<CertificateHolder>>, Void>() {
			@Override
			protected Pair<List<CertificateHolder>, List<CertificateHolder>> doInBackground() throws Exception {
				// A type that is not loaded yields null here. initContent(lists) does not touch
				// that side because its shouldLoad check is false as well.
				List<CertificateHolder> localCertificates = shouldLoadLocalCerts() ? MishmashManager.getInstance().getCertificates(true) : null;
				List<CertificateHolder> remoteCertificates = shouldLoadRemoteCerts() ? MishmashManager.getInstance().getCertificates(false) : null;
				return new Pair<List<CertificateHolder>, List<CertificateHolder>>(localCertificates, remoteCertificates);
			}

			@Override
			protected void done() {
				try {
					// get() rethrows any exception from doInBackground. It is logged, the table
					// keeps its old content, and the cursor is still restored in finally.
					Pair<List<CertificateHolder>, List<CertificateHolder>> pair = get();
					initContent(pair.left, pair.right);
					table.restoreSelection();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				} finally {
					XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
					// backgroundThreadIsRunning stays true until the queued rerun starts, so
					// requests arriving in between only set the rerun flag again instead of
					// starting a second worker.
					if (runBackgroundThreadAgain) {
						runBackgroundThreadAgain = false;
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								backgroundThreadIsRunning = false;
								initContent();
							}
						});
					} else {
						backgroundThreadIsRunning = false;
					}
				}
			}
		};

		worker.execute();
	}
}
