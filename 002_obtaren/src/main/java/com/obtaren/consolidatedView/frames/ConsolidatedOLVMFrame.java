/*
 * Shows OLVM objects from a consolidated request as a flat table, one row per OLVM, with columns
 * for name, domain, role, phase, link state, mirror progress, capacity figures, serial and remote
 * system. The phase column gets a custom graphic: a cache of small square-strip icons is built
 * once, keyed by phase, link, highlight and disconnection state. A hover painter looks up and
 * draws the icon for the cell under the mouse. Mirror-status images are kept per row object and
 * refreshed on each read. The map is emptied whenever the frame is activated. Toolbar and
 * row-context actions are the OLVM create and per-row mirror actions.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DoubleHandler;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.mirror.RDFProgressImage;
import com.obtaren.mirror.actions.XIVActionOLVMAbort;
import com.obtaren.mirror.actions.XIVActionOLVMActivate;
import com.obtaren.mirror.actions.XIVActionOLVMCreate;
import com.obtaren.mirror.actions.XIVActionOLVMDeactivate;
import com.obtaren.mirror.actions.XIVActionOLVMDelete;
import com.obtaren.mirror.actions.XIVActionOLVMProperties;
import com.obtaren.mirror.actions.XIVActionOLVMProxy;
import com.obtaren.mirror.actions.XIVActionOLVMShowDestinationOLVM;
import com.obtaren.mirror.actions.XIVActionOLVMShowDestinationVolume;
import com.obtaren.mirror.actions.XIVActionOLVMShowMirrorConnectivity;
import com.obtaren.mirror.actions.XIVActionOLVMShowSourceOLVM;
import com.obtaren.mirror.actions.XIVActionOLVMShowSourceVolume;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.olvm.OLVMRequest;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.ConsolidatedXTable;
import com.obtaren.xtable.XIVDefaultTableCellRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * Consolidated frame for OLVM rows; it turns off tree mode, drag-and-drop import and top-level
 * typing, so every row is a single, non-nested level.
 */
public class ConsolidatedOLVMFrame extends ConsolidatedFrame {
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(ConsolidatedOLVMFrame.class);

	/**
	 * The only object type counted for this frame; getCountTypesByOrder returns this same array
	 * instance on every call.
	 */
	private static final CommonTypes.CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES = {CommonTypes.CONSOLIDATED_OBJECT_TYPE.OLVM};

	/**
	 * Keyed by the row object itself, so a row keeps one RDFProgressImage that is updated in place
	 * on each status-column read rather than rebuilt. Cleared in setActivated.
	 */
	private Map<Object, RDFProgressImage> progressImageMap = new HashMap<Object, RDFProgressImage>();

	/**
	 * Shared between the hover painter and getPhaseIcon(OLVM): the painter sets it for the cell
	 * being painted, and getPhaseIcon reads it to pick the highlighted or normal icon. It must be
	 * assigned before each icon lookup.
	 */
	private boolean isHighlightedPhaseCellIcon = false;

	/**
	 * Icon cache keyed by buildPhaseIconKey strings; null until buildPhaseIcons runs, which the
	 * constructor does.
	 */
	private Map<String, ImageIcon> phaseIcons = null;

	public ConsolidatedOLVMFrame(String accessibleName) {
		super(accessibleName);

		// Builds the icon cache before any paint can ask for a phase icon.
		buildPhaseIcons();

		getTable().addMouseListener(new MirrorUtils.BarModeChangeMouseAdapter(this));
	}

	@Override
	protected XTable createTable() {
		return new ConsolidatedXTable(model) {
			private static final long serialVersionUID = 12L;
			// Index of the phase column; it matches the order in addModelColumns (name 0, domain
			// 1, role 2, phase 3), so reordering those columns would move the hover painting onto
			// the wrong column.
			private static final int PHASE_COLUMN_ID = 3;

			private CellPainter phasePainter = new CellPainter() {
				@Override
				public void paintCell(XIVDefaultTableCellRenderer renderer, Graphics g, int row, int col, boolean isSelected) {
					// Highlight is true only when the painted cell is exactly the one the mouse is
					// over; the flag is written here so the getPhaseIcon call below sees it.
					isHighlightedPhaseCellIcon = row == ConsolidatedOLVMFrame.this.getTable().getOverCellRow()
							&& col == ConsolidatedOLVMFrame.this.getTable().getOverCellColumn();
					// Paints the normal cell first, then draws the phase icon over it at offset
					// (8,1); non-OLVM rows get only the normal painting.
					renderer.doPaintComponent(g);

					Object obj = model.getRow(row);
					if (obj instanceof OLVM) {
						g.drawImage((ConsolidatedOLVMFrame.this.getPhaseIcon((OLVM) obj)).getImage(), 8, 1, null);
					}
				}
			};

			@Override
			public com.obtaren.xtable.XTable.CellPainter getMouseOverPainter(int row, int col) {
				// Only the phase column gets the custom painter; other columns keep the inherited
				// hover behaviour.
				if (col == PHASE_COLUMN_ID) {
					return phasePainter;
				}
				return super.getMouseOverPainter(row, col);
			}

			@Override
			public boolean isMouseOverTextInCell(Point mousePoint, int row, int column) {
				if (column == PHASE_COLUMN_ID) {
					// Treats the whole phase cell as text-hovered regardless of mouse position, so
					// hover handling applies anywhere in the cell.
					return true;
				}
				return super.isMouseOverTextInCell(mousePoint, row, column);
			}

			@Override
			protected boolean allowOverCellCursor() {
				// Suppresses the over-cell cursor while hovering the phase column.
				return getOverCellColumn() != PHASE_COLUMN_ID;
			}
		};
	}

	@Override
	protected String getFrameSubTitle() {
		return Constants.TITLE_OLVM;
	}

	@Override
	protected String getFrameTitleNotTranslated() {
		return "TITLE_OLVM";
	}

	@Override
	protected void setActivated() {
		super.setActivated();
		// Drops cached progress images on activation, so status images are recreated from fresh
		// row objects on the next read.
		progressImageMap.clear();
	}

	@Override
	public String getParentUniqueIdWithoutSystem(Object obj) {
		return null;
	}

	@Override
	public void deleteObject() {}

	@Override
	protected void addModelColumns() {
		XTableModel model = getModel();

		// Column order here fixes the indices used by the table, including PHASE_COLUMN_ID. Each
		// getValue returns an empty string for non-OLVM rows.
		model.addColumn(new AbstractXColumn("GENERAL_NAME", 199, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof OLVM) {
					return ((OLVM) row).getName();
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "name");
			}
		});
		model.addColumn(CommonColumnsUtil.getDomainColumn());

		model.addColumn(new AbstractXColumn("MIRROR.ROLE", 26, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof OLVM) {
					// Returns an image rather than text; the header is left empty and the server
					// sorts by the "role" attribute.
					return ((OLVM) row).isSource() ? XIVImages.olvmSource : XIVImages.olvmDestination;
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "role");
			}

			@Override
			public boolean isEmptyHeader() {
				return true;
			}
		});
		model.addColumn(new AbstractXColumn("OLVM.PHASE", 150, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof OLVM) {
					return ((OLVM) row).getComputedPhase().getDisplayName();
				}
				return "";
			}

			@Override
			public ImageIcon getRowIcon(Object row) {
				if (row instanceof OLVM) {
					// Every OLVM row gets the transparent no-phase icon (key -1, all flags false).
					// The cell therefore reserves icon space, while the visible phase graphic is
					// drawn by the phase painter returned from getMouseOverPainter.
					return ConsolidatedOLVMFrame.this.getPhaseIcon(-1, false, false, false);
				}
				return super.getRowIcon(row);
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(Integer.class, "OLVM_PHASE");
			}

			@Override
			public boolean isHiddenByDefault() {
				return false;
			}

			@Override
			public int getMinimumWidth() {
				return 150;
			}

			@Override
			public String getToolTipText(Object rowObj) {
				if (rowObj instanceof OLVM) {
					OLVM.Phase phase = ((OLVM) rowObj).getComputedPhase();
					return getPhaseTooltipTextByPhase(phase);
				}
				return null;
			}

			private String getPhaseTooltipTextByPhase(OLVM.Phase phase) {
				String ttID = null;
				// Only the four listed phases map to a tooltip key; any other phase falls through
				// to default and yields no tooltip.
				switch (phase) {
					case INITIAL:
						ttID = "OLVM_PHASE_TT_INITIAL";
						break;
					case MIGRATION:
						ttID = "OLVM_PHASE_TT_MIGRATION";
						break;
					case PROXY_READY:
						ttID = "OLVM_PHASE_TT_PROXYREADY";
						break;
					case PROXY:
						ttID = "OLVM_PHASE_TT_PROXY";
						break;
					default:
						break;
				}

				if (ttID != null) {
					return BundleManager.getInstance().getMessage(Resource.tooltips, ttID);
				}
				return null;
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.LINK_STATUS", AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof OLVM) {
					return ((OLVM) row).isLinked() ? XIVImages.linked : XIVImages.unlinked;
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "connected");
			}

			@Override
			public boolean isEmptyHeader() {
				return true;
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.STATUS", 162, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof OLVM) {
					// Rows that have a parent row show nothing here; only rows without a parent
					// get a progress image.
					if (ConsolidatedOLVMFrame.this.getTable().getParentRowObject(row) != null) {
						return "";
					}

					// Creates the progress image on first read and afterwards updates the existing
					// one with the current OLVM state, so the map holds one image per row object.
					if (progressImageMap.get(row) == null) {
						progressImageMap.put(row, new RDFProgressImage((OLVM) row));
					} else {
						(progressImageMap.get(row)).update((OLVM) row);
					}

					return progressImageMap.get(row);
				}
				return "";
			}

			@Override
			public String getToolTipText(Object rowObj) {
				// A tooltip exists only after getValue has created an image for this row;
				// otherwise the inherited tooltip is used.
				RDFProgressImage rdfProgressImage = progressImageMap.get(rowObj);
				if (rdfProgressImage != null) {
					return rdfProgressImage.getTooltip();
				}
				return super.getToolTipText(rowObj);
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(Integer.class, "OLVM_STATUS_IMAGE");
			}

			@Override
			public int getMinimumWidth() {
				return 185;
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.POOL", AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof OLVM) {
					return ((OLVM) row).getPoolName();
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "pool_name");
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.SIZE_GB", AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof OLVM) {
					OLVM olvm = (OLVM) row;
					// Size is shown in GB converted from the block count, formatted without
					// fractions by the CAPACITY_NO_FRACTION message.
					return StorageUtil.convertBlockAmountToGB(olvm.getSizeInBlocks());
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(Double.class, "size");
			}

			@Override
			public String format(Number number) {
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION", number, null);
			}

			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.USED_GB", AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof OLVM) {
					OLVM olvm = (OLVM) row;
					return olvm.getUsedCapacity();
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(Double.class, "used_capacity");
			}

			@Override
			public String format(Number number) {
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", number, null);
			}

			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.SIZE_BLOCKS", AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof OLVM) {
					OLVM olvm = (OLVM) row;
					return olvm.getSizeInBlocks();
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				// Sorted on the server by the "capacity" attribute as a Long.
				return new AbstractXColumn.ServerSortAttributeMap(Long.class, "capacity");
			}

			@Override
			public String format(Number number) {
				return (new DoubleHandler()).getFormatedValue(number);
			}

			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.SIZE_DISK", AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof OLVM) {
					OLVM olvm = (OLVM) row;
					return olvm.getSize();
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(Long.class, "capacity");
			}

			@Override
			public String format(Number number) {
				// Formats the value with the CAPACITY message and the unit string "GB".
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", number, "GB");
			}

			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.USED_CAPACITY_MIB", AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof OLVM) {
					OLVM olvm = (OLVM) row;
					return olvm.getUsedCapacityMiB();
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(Long.class, "used_capacity_MiB");
			}

			@Override
			public String format(Number number) {
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", number, null);
			}

			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.SERIAL_NUMBER", AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof OLVM) {
					// The raw serial is converted with getVolDisplaySerial for display; sorting on
					// the server still uses the integer "serial" attribute.
					return StorageFunctions.getVolDisplaySerial(((OLVM) row).getSerialNumber());
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(Integer.class, "serial");
			}

			@Override
			public String format(Number number) {
				return (new IntegerHandler()).getFormatedValue(number);
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.REMOTE_SYSTEM", AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof OLVM) {
					return ((OLVM) row).getTargetName();
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "target_name");
			}

			@Override
			public boolean isHiddenByDefault() {
				return false;
			}

			@Override
			public String getToolTipText(Object rowObj) {
				if (rowObj instanceof OLVM) {
					// Delegates to the mirroring frame's shared target-tooltip helper, using this
					// frame's table and the row's target name.
					return ConsolidatedMirroringFrame.getTargetTooltip(ConsolidatedOLVMFrame.this.table,
							((OLVM) rowObj).getTargetName());
				}
				return super.getToolTipText(rowObj);
			}
		});
	}

	@Override
	public boolean isTopLevelType(ObjectsManager.ObjectType type) {
		return false;
	}

	@Override
	protected boolean isParentIsTopLevel(Object object) {
		return false;
	}

	@Override
	protected int getTopLevelRowWeight() {
		return 1;
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		// The toolbar offers only creation; all other OLVM actions come from the row menu.
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new XIVActionOLVMCreate(this));
		return actions;
	}

	@Override
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
		// Builds a fresh action list on each call, grouped by separators: state changes, stop
		// actions, navigation to source and destination OLVM, navigation to volumes, connectivity,
		// then properties. The selection arguments are not consulted here.
		ArrayList<Action> actions = new ArrayList<Action>();

		actions.add(new XIVActionOLVMActivate(this));
		actions.add(new XIVActionOLVMProxy(this));
		actions.add(new XIVActionOLVMDelete(this));
		actions.add(new XIVActionSeparator(true));

		actions.add(new XIVActionOLVMDeactivate(this));
		actions.add(new XIVActionOLVMAbort(this));

		actions.add(new XIVActionSeparator());

		actions.add(new XIVActionOLVMShowSourceOLVM(this));
        actions.add(new XIVActionOLVMShowDestinationOLVM(this));

		actions.add(new XIVActionSeparator());

		actions.add(new XIVActionOLVMShowSourceVolume(this));
        actions.add(new XIVActionOLVMShowDestinationVolume(this));

		actions.add(new XIVActionSeparator());

	    actions.add(new XIVActionOLVMShowMirrorConnectivity(this));

	    actions.add(new XIVActionSeparator());

		actions.add(new XIVActionOLVMProperties(this));

		return actions;
	}

	@Override
	protected boolean isTreeMode() {
		return false;
	}

	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		return false;
	}

	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		return new String[] {ObjectsManager.ObjectType.OLVM.getDisplayString()};
	}

	/**
	 * Draws one phase icon into a transparent ARGB image sized to the cover image, plus 4 pixels
	 * of height. For a phase outside 0..3 nothing is drawn, so the icon stays fully transparent.
	 */
	private ImageIcon buildPhaseIcon(int phase, boolean linkUp, boolean highlight, boolean disconnected) {
		final Color LINKUP_COLOR = new Color(140, 140, 140, 255);
		final Color LINKUP_COLOR_HL = new Color(140, 140, 140, 100);
		final Color LINKUP_COLOR_PROXY = new Color(140, 140, 140, 255);
		final Color LINKUP_COLOR_PROXY_HL = new Color(140, 140, 140, 120);
		final Color LINKDOWN_COLOR = new Color(140, 140, 140, 255);
		final Color LINKDOWN_COLOR_HL = new Color(140, 140, 140, 100);
		final Color DISCONNECTED_COLOR = new Color(20, 20, 20, 255);
		final Color DISCONNECTED_COLOR_HL = new Color(20, 20, 20, 100);

		int width = XIVImages.olvmPhaseIconCover.getWidth(null);
		int height = XIVImages.olvmPhaseIconCover.getHeight(null) + 4;

		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		if (phase >= 0 && phase <= 3) { // 0-3 are valid phases
			Graphics2D g2d = bi.createGraphics();

			// Starts from the shared preloaded hints, then adds antialiasing on top before
			// drawing.
			g2d.setRenderingHints(XIVPreloadImages.aAliasT);

			RenderingHints rh = g2d.getRenderingHints();
			rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHints(rh);

			// draw small rectangles according to current phase
			for (int phaseToDraw = 0; phaseToDraw <= phase; phaseToDraw++) {
				// Unhighlighted icons draw only the square for the current phase; highlighted ones
				// draw every square up to it. For example, phase 2 unhighlighted fills one 10x10
				// square at x=29, and highlighted fills x=9, 19 and 29.
				if (highlight || phaseToDraw >= phase) {
					int flagX = phaseToDraw * 10 + 9;
					int flagY = 6;

					Color c = LINKUP_COLOR;
					// Disconnection takes precedence over link state. Within link-up, the phase-3
					// square has its own highlight alpha (120 instead of 100).
					if (disconnected) {
						c = highlight ? DISCONNECTED_COLOR_HL : DISCONNECTED_COLOR;
					} else if (linkUp) {
						if (phaseToDraw == 3) {
							c = highlight ? LINKUP_COLOR_PROXY_HL : LINKUP_COLOR_PROXY;
						} else {
							c = highlight ? LINKUP_COLOR_HL : LINKUP_COLOR;
						}
					} else {
						c = highlight ? LINKDOWN_COLOR_HL : LINKDOWN_COLOR;
					}
					g2d.setColor(c);
					g2d.fillRect(flagX, flagY, 10, 10);
				}
			}

			// The cover image is drawn last, at y=3, so it sits over the filled squares.
			g2d.drawImage(XIVImages.olvmPhaseIconCover, 0, 3, null);
			g2d.dispose();
		}
		return new ImageIcon(bi);
	}

	/**
	 * The key joins all four inputs in a fixed order, so each combination maps to one string. For
	 * example, phase 2, linked, not highlighted, connected gives "2-linkupnormalnormal".
	 */
	private String buildPhaseIconKey(int phase, boolean linkUp, boolean highlight, boolean disconnected) {
		StringBuffer buf = new StringBuffer();
		buf.append(phase).append("-").append(linkUp ? "linkup" : "linkdown").append(highlight ? "highlight" : "normal").append(
				disconnected ? "disconnected" : "normal");
		return buf.toString();
	}

	protected void buildPhaseIcons() {
		phaseIcons = new HashMap<String, ImageIcon>();
		// Phases 0..4 times the 8 flag combinations give 40 entries. Each flag is true when its
		// bit of k is clear: k=0 means linked, highlighted and disconnected, and k=7 means all
		// three false. Phase 4 icons come out transparent because buildPhaseIcon draws only 0..3.
		for (int phase = 0; phase < 5; phase++) {
			for (int k = 0; k < 8; k++) {
				boolean linkUp = (k & 0x1) == 0;
				boolean highlight = (k & 0x2) == 0;
				boolean disconnected = (k & 0x4) == 0;
				phaseIcons.put(buildPhaseIconKey(phase, linkUp, highlight, disconnected), buildPhaseIcon(phase, linkUp, highlight,
						disconnected));
			}
		}
		// create a transparent image to represent an OLVM with no phase data
		phaseIcons.put(buildPhaseIconKey(-1, false, false, false), buildPhaseIcon(-1, false, false, false));
	}

	/**
	 * Maps the computed phase string to an icon index. A phase matching none of the four values
	 * keeps index 0 and looks like INITIAL. The disconnected flag comes from the owner system's
	 * state.
	 */
	protected ImageIcon getPhaseIcon(OLVM olvm) {
		String phase = olvm.getComputedPhase().getValue();
		int phaseID = 0;
		if (phase.equals(OLVM.Phase.INITIAL.getValue())) {
			phaseID = 0;
		} else if (phase.equals(OLVM.Phase.MIGRATION.getValue())) {
			phaseID = 1;
		} else if (phase.equals(OLVM.Phase.PROXY_READY.getValue())) {
			phaseID = 2;
		} else if (phase.equals(OLVM.Phase.PROXY.getValue())) {
			phaseID = 3;
		}

		return getPhaseIcon(phaseID, olvm.isLinked(), isHighlightedPhaseCellIcon, olvm.getOwnerSystemState().isSystemDisconnectedWithCacheDataAvailable());
	}

	protected ImageIcon getPhaseIcon(int phase, boolean linkUp, boolean highlight, boolean disconnected) {
		// Lazily rebuilds the cache if it is still null. A key not in the cache (for example phase
		// 5) makes this return null.
		if (phaseIcons == null) {
			buildPhaseIcons();
		}

		return phaseIcons.get(buildPhaseIconKey(phase, linkUp, highlight, disconnected));
	}

	@Override
	protected boolean isObjectBelongsToFrame(ObjectsManager.ObjectType objectTypeEnum) {
		return false;
	}

	@Override
	protected AConsolidatedRequest getRequest() {
		return new OLVMRequest();
	}

	@Override
	protected void setExpandCollapseStateForRequest(AConsolidatedRequest request) {

	}

	@Override
	protected void setParentsToIgnoreFilterForChildren(AConsolidatedRequest request) {

	}

	@Override
	protected void addSortsForRequest(AConsolidatedRequest request, List<SortDescriptor> topLevelSortAttribute, Map<ObjectsManager.ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes) {
		OLVMRequest req = (OLVMRequest) request;
		// The OLVM sort list is read from the map entry under the null key and passed straight to
		// the request; if no entry exists, null is passed.
		req.setOLVMSort(lowerLevelsSortAttributes.get(null));
	}

	@Override
	public boolean doesTableHaveLevelInTree(int level) {
		// Only level 0 exists, matching the flat, non-tree layout.
		return level <= 0;
	}

	@Override
	protected CommonTypes.CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder() {
		return COUNT_TYPES;
	}
}
