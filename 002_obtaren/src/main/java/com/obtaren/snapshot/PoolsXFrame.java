/*
 * Shows the storage pools of the selected systems as a table with one row per Pool, with capacity
 * bar columns and plain figure columns. Each bar column builds its image once per row object and
 * keeps it in one of three maps. Later calls to getValue update that image in place, so the hover
 * state stored in it lasts across model refreshes. setModelColumns creates the maps,
 * setPoolsColumns captures them in the columns, and setActivated empties them so images are
 * rebuilt. initStoragePoolsTableListeners fixes a uniform row height and feeds pointer position
 * and hovered row into every bar image. Both static methods take the table and maps as arguments,
 * so another frame can build the same table.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipSystemHW;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.CapacityHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.snapshot.actions.XIVActionPoolAdd;
import com.obtaren.snapshot.actions.XIVActionPoolConfigurePoolThreshold;
import com.obtaren.snapshot.actions.XIVActionVolumeByPoolsSwitchFrame;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.AbstractXColumn.XVisibility;
import com.obtaren.xtable.AbstractXCompressionSavingColumn;
import com.obtaren.xtable.XIVDefaultTableCellRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XVerticalScrollBar;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

public class PoolsXFrame extends XIVAbstractInternalFrameWithXTable {

	private static final long serialVersionUID = 12L;
	/**
	 * Read once when the class loads, and returned as the header tooltip of the usage column.
	 */
	public static final String SORT_BY_HARD_USAGE_TOOLTIP = XIVProperties.getInstance().getTooltipProperty(
			"POOL_SORT_BY_HARD_USAGE");

	/**
	 * Image caches keyed by the row object. They stay null until setModelColumns runs, and
	 * setActivated uses the null test on this one map for all three because they are always
	 * created together.
	 */
	private Map<Object, PoolUsageImage> capImageMap = null;
	private Map<Object, SimpleCapacityBarImage> snapshotImageMap = null;
	private Map<Object, SimpleCapacityBarImage> compressionImageMap = null;
	/**
	 * These names are matched with equals against table.getColumnName in the mouse handlers and
	 * getBarsColumnsIndexes. Changing a column's name here changes which column gets hover
	 * handling.
	 */
	public static final String usageColName = "POOLS.USAGE";
	private static final String snapshotsColName = "POOLS.SNAPSHOTS";
	public static final String compressionColName = "VOLUME_COL_COMPRESSION_SAVING";
	public static final String compressionSavingColName = "VOLUME_COL_COMPRESSION_STATUS";
	public static final String compressionDefault = "POOLS.COMPRESSION_DEFAULT";
	public static final String groupPoolName = "POOLS.GROUP";
	public static final String lockColName = "POOLS.LOCK";
	public static final String creatorColName = "POOLS.CREATOR";

	public PoolsXFrame(String accessibleName) {
		super(false, accessibleName);

		// Runs after the superclass constructor, because it uses the inherited table field.
		initStoragePoolsTableListeners(table);
	}

	public static void initStoragePoolsTableListeners(final XTable table) {
		// The height 66 is repeated in mouseMoved to turn a table y into a y inside the row. The
		// scroll bar below is also told that rows share one height, so all three must change
		// together.
		table.setRowHeight(66);

		table.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				Point mousePos = e.getPoint();
				final int columnAtPoint = table.columnAtPoint(mousePos);

				// columnAtPoint returns -1 when the pointer is past the last column, and then
				// nothing is updated.
				if (columnAtPoint < 0) {
					return;
				}

				String columnName = table.getColumnName(columnAtPoint);
				boolean isUsageCol = columnName.equals(usageColName);
				boolean isSnapshotsCol = columnName.equals(snapshotsColName);
				boolean isCompressionCol = columnName.equals(compressionSavingColName);
				int rowOver = table.rowAtPoint(mousePos);

				Object rowObject = table.getRow(rowOver);
				// Rows that are not Pool objects, including a null row, carry no bar images, so
				// the event is ignored there.
				if (!(rowObject instanceof Pool)) {
					return;
				}

				// Finds x, the pointer's distance from the left edge of the hovered column, by
				// stepping one pixel left at a time until the column index drops. For example, if
				// the column starts at pixel 200 and the pointer is at 230, the loop stops at i =
				// 199 and x = 31. In the first column the index never drops, so x stays 0.
				int x = 0;

				for (int i = mousePos.x - 1; i >= 0; i--) {
					if (table.getColumnModel().getColumnIndexAtX(i) < columnAtPoint) {
						x = mousePos.x - i;
						break;
					}
				}

				// Works only because every row is 66 pixels high. For example, pointer y 150 in
				// row 2 gives 150 - 132 = 18.
				int y = mousePos.y - rowOver * 66;
				// Looked up on each event rather than stored, so hidden, moved or rebuilt columns
				// (see componentResized) never leave stale indexes; a missing column is -1.
				int[] usageAndSnapshotsColumnsIndexes = getBarsColumnsIndexes(table);

				final int usageColIndex = usageAndSnapshotsColumnsIndexes[0];
				final int snapshotsColIndex = usageAndSnapshotsColumnsIndexes[1];
				final int compressionColIndex = usageAndSnapshotsColumnsIndexes[2];

				// Every Pool row is visited, not just the hovered one, so the row the pointer just
				// left gets false and loses its highlight. The hovered column's image receives the
				// real x and y, and the other bar columns get -1,-1 with a flag that is true only
				// on rowOver. Over a non-bar column, all three bars get the row flag without
				// coordinates.
				for (int currentRow = 0; currentRow < table.getRowCount(); currentRow++) {
					if (!(table.getRow(currentRow) instanceof Pool)) {
						continue;
					}

					if (isUsageCol) {
						setMouseIsOverUsageBarCol(table, columnAtPoint, rowOver, x, y, currentRow);
						setMouseIsOverSimpleBarRow(table, rowOver, snapshotsColIndex, currentRow);
						setMouseIsOverSimpleBarRow(table, rowOver, compressionColIndex, currentRow);
					} else if (isSnapshotsCol) {
						setMouseIsOverSimpleBarCol(table, columnAtPoint, rowOver, x, y, currentRow);
						setMouseIsOverUsageBarRow(table, rowOver, usageColIndex, currentRow);
						setMouseIsOverSimpleBarRow(table, rowOver, compressionColIndex, currentRow);
					} else if (isCompressionCol) {
						setMouseIsOverSimpleBarCol(table, columnAtPoint, rowOver, x, y, currentRow);
						setMouseIsOverSimpleBarRow(table, rowOver, snapshotsColIndex, currentRow);
						setMouseIsOverUsageBarRow(table, rowOver, usageColIndex, currentRow);
					} else {
						setMouseIsOverUsageBarRow(table, rowOver, usageColIndex, currentRow);
						setMouseIsOverSimpleBarRow(table, rowOver, compressionColIndex, currentRow);
						setMouseIsOverSimpleBarRow(table, rowOver, snapshotsColIndex, currentRow);
					}
				}

				// The images only hold state, so a repaint is needed before the change shows.
				table.repaint();
			}
		});

		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseExited(MouseEvent e) {

				int[] usageAndSnapshotsColumnsIndexes = getBarsColumnsIndexes(table);

				final int usageColIndex = usageAndSnapshotsColumnsIndexes[0];
				final int snapshotsColIndex = usageAndSnapshotsColumnsIndexes[1];
				final int compressionColIndex = usageAndSnapshotsColumnsIndexes[2];

				for (int currentRow = 0; currentRow < table.getRowCount(); currentRow++) {
					if (!(table.getRow(currentRow) instanceof Pool)) {
						continue;
					}
					// A rowOver of -1 matches no row, so every bar image in every Pool row is
					// cleared when the pointer leaves the table.
					setMouseIsOverUsageBarRow(table, -1, usageColIndex, currentRow);
					setMouseIsOverSimpleBarRow(table, -1, snapshotsColIndex, currentRow);
					setMouseIsOverSimpleBarRow(table, -1, compressionColIndex, currentRow);

				}
				table.repaint();

			}
		});

		// The cast assumes the table frame uses an XVerticalScrollBar. The flag agrees with the
		// fixed 66-pixel row height set above.
		XVerticalScrollBar scb = (XVerticalScrollBar) table.getTableFrame().getVerticalScrollbar();
		scb.setTableRowsHaveDifferentHeights(false);

		table.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {

				// Every resize rebuilds the column objects from the model.
				table.createDefaultColumnsFromModel();
			}
		});
	}

	/**
	 * Updates the usage bar of a column the pointer is not over. It passes -1,-1 as coordinates
	 * and does nothing when the usage column is not present.
	 */
	private static void setMouseIsOverUsageBarRow(XTable table, int rowOver, int usageColIndex, int currentRow) {
		if (usageColIndex != -1) {
			setMouseIsOverUsageBarCol(table, usageColIndex, rowOver, -1, -1, currentRow);
		}
	}

	private static void setMouseIsOverUsageBarCol(XTable table, final int columnAtPoint, int rowOver, int x, int y,
			int currentRow) {
		// The cast holds because callers pass the usage column index and only Pool rows, for which
		// that column's getValue returns a PoolUsageImage.
		PoolUsageImage valueAt = (PoolUsageImage) table.getValueAt(currentRow, columnAtPoint);
		valueAt.mouseIsOver(x, y, currentRow == rowOver);
	}

	private static void setMouseIsOverSimpleBarCol(XTable table, final int columnAtPoint, int rowOver, int x,
			int y, int row) {
		// Used for both the snapshots and compression columns; for Pool rows both return a
		// SimpleCapacityBarImage.
		SimpleCapacityBarImage valueAt = (SimpleCapacityBarImage) table.getValueAt(row, columnAtPoint);
		valueAt.mouseIsOver(x, y,  row == rowOver);
	}

	private static void setMouseIsOverSimpleBarRow(XTable table, int rowOver, final int desiredColumnIndex,
			int row) {
		// -1 means the column is not in the table, for example when the user has hidden it.
		if (desiredColumnIndex != -1) {
			setMouseIsOverSimpleBarCol(table, desiredColumnIndex, rowOver, -1, -1, row);
		}
	}

	@Override
	protected void selectEntries() {

		// try select current pool
		Object frameParam = XIVState.getCurrentFrameParameter();

		if (frameParam instanceof String) {
			// The parameter is a comma-separated list of entries of the form system~~~pool. For
			// "A~~~p1,A~~~p2" the system is looked up by "A" and the names are [p1, p2]. The table
			// then expands to p1 with both names passed.
			String[] poolNamesWithSystems = ((String) frameParam).split(",");

			List<String> poolsNames = new LinkedList<String>();

			SystemState system = null;

			for (String poolName : poolNamesWithSystems) {
				String[] split = poolName.split("~~~");

				// The system comes from the first entry whose lookup succeeds; system parts of
				// later entries are not looked up.
				if (system == null) {
					system = SystemsManager.getInstance().getSystem(null, split[0]);
				}

				// An entry without ~~~ adds no pool name, but its text may still be used for the
				// system lookup.
				if (split.length > 1) {
					poolsNames.add(split[1]);
				}
			}

			// If no system is found or no pool names were given, nothing is selected and the
			// superclass selection is not used either.
			if (system != null && !poolsNames.isEmpty()) {
				getTable().waitForUpdateAndExpandByName(system, poolsNames.get(0),
						ObjectsManager.ObjectType.POOL, poolsNames, ObjectsManager.ObjectType.POOL);
			}
		} else {
			super.selectEntries();
		}
	}

	private static int[] getBarsColumnsIndexes(XTable table) {
		// Indexes are returned in the order usage, snapshots, compression, as view column
		// positions, with -1 for a column not found. If two columns share a name, the later one
		// wins.
		int[] usageAndSnapshotsIndexes = new int[] { -1, -1, -1 };

		for (int i = 0; i < table.getColumnCount(); i++) {
			String currentColumnName = table.getColumnName(i);

			if (usageColName.equals(currentColumnName)) {
				usageAndSnapshotsIndexes[0] = i;
			} else if (snapshotsColName.equals(currentColumnName)) {
				usageAndSnapshotsIndexes[1] = i;
			} else if (compressionSavingColName.equals(currentColumnName)) {
				usageAndSnapshotsIndexes[2] = i;
			}
		}

		return usageAndSnapshotsIndexes;
	}

	@Override
	protected void updateToolbarState() {
	}

	@Override
	protected void setModelColumns() {
		// Fresh maps are created every time the columns are set, which drops every cached image
		// and its hover state.
		capImageMap = new HashMap<Object, PoolUsageImage>();
		snapshotImageMap = new HashMap<Object, SimpleCapacityBarImage>();
		compressionImageMap = new HashMap<Object, SimpleCapacityBarImage>();
		List<AbstractXColumn> columnsToAdd = new ArrayList<AbstractXColumn>();
		// Columns are collected in a list first and then added to the model in one call.
		setPoolsColumns(table, this, columnsToAdd, capImageMap, snapshotImageMap, compressionImageMap);
		XTableModel model = (XTableModel) table.getModel();
		model.addColumns(columnsToAdd);
	}

	public static void setPoolsColumns(final XTable table,
			final XIVAbstractInternalFrameWithXTable frame, List<AbstractXColumn> model,
			final Map<Object, PoolUsageImage> capImageMap,
			final Map<Object, SimpleCapacityBarImage> snapshotImageMap,
			final Map<Object, SimpleCapacityBarImage> compressionImageMap) {

		// The name column is always visible. In single-system mode it returns just the pool name.
		// Otherwise it returns a ValueWithSystem that also carries the owner system's name and
		// state for the renderer.
		AbstractXColumn nameSystemCol = new AbstractXColumn("GENERAL_NAME", 200, XVisibility.ALWAYS, -1, true, false) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof Pool) {
					if (SystemSelectionManager.isSingleSelectionMode()) {
						return ((Pool) row).getName();
					} else {
						return new XIVDefaultTableCellRenderer.ValueWithSystem(((Pool) row).getName(),
								((Pool) row).getOwnerSystemName(), ((Pool) row).getOwnerSystemState());
					}
				}

				return "";
			}

			@Override
			public ImageIcon getRowIcon(Object row) {
				// Soft and hard sizes are compared with equals, so the thin pool icon shows
				// whenever the two values differ. Non-Pool rows also get the plain pool icon.
				if (row instanceof Pool && !((Pool) row).getSoftSize().equals(((Pool) row).getSize())) {
					return XIVImages.thinPoolBig;
				} else {
					return XIVImages.poolBig;
				}
			}

			@Override
			public Font getFont(int row) {
				return XIVImages.rowRendererTitleFont;
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "name");
			}

			@Override
			public String getToolTipText(Object rowObj) {
				// When the table reports a system under the pointer, the tooltip is placed about
				// 100 pixels above the pointer inside the visible area. fixTooltipYPosition may
				// shift it, and the size of that shift is passed to the tooltip text builder.
				if (table.getTopLevelOverSystem() != null) {
					int oldTooltipY = table.getMousePosition().y - table.getVisibleRect().y - 100;
					int tooltipY = XIVToolTipSystemHW.fixTooltipYPosition(oldTooltipY, table);
					table.putClientProperty("tooltipLocation",
							new Point(getMinimumWidth() - 50, tooltipY + table.getVisibleRect().y));
					return XIVToolTipSystemHW.getViewToolTipText(((XIVAbstractObject) rowObj).getOwnerSystemId(), false,
							oldTooltipY - tooltipY);
				}

				return super.getToolTipText(rowObj);
			}

			@Override
			protected boolean isMouseOverIcon(Object rowObj) {
				// The pointer position comes from screen coordinates minus the table's screen
				// location, because this method receives no mouse event.
				int mouseX = MouseInfo.getPointerInfo().getLocation().x - table.getLocationOnScreen().x;

				int mouseY = MouseInfo.getPointerInfo().getLocation().y - table.getLocationOnScreen().y;
				int rowIdx = table.rowAtPoint(new Point(mouseX, mouseY));
				int colIdx = table.columnAtPoint(new Point(mouseX, mouseY));
				int colOffset = table.getColOffset(colIdx);

				if (rowIdx < 0 || colIdx < 0) {
					return false;
				}
				TableCellRenderer cellRnd = table.getCellRenderer(rowIdx, colIdx);
				if (cellRnd != null && cellRnd instanceof JComponent) {
					int xOffset = 20;
					int x = colOffset + xOffset;
					// The hit area runs from 20 pixels past the column's left edge to the icon's
					// right edge, both ends excluded. For example, with colOffset 0 and an icon 48
					// wide, mouseX must be between 20 and 48. On a hit, the tooltip is anchored at
					// the bottom of the row.
					if (mouseX > x && mouseX < (x + XIVImages.poolBig.getIconWidth() - xOffset)) {
						int y = getRowBottom(rowIdx, table, Pool.class);
						table.putClientProperty("tooltipLocation", new Point(mouseX, y));
						return true;
					}
					return false;
				}
				return false;
			}
		};
		model.add(nameSystemCol);
		model.add(CommonColumnsUtil.getDomainColumn("domain_name"));
		model.add(new AbstractXColumn(usageColName, 340, XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {

				if (row instanceof Pool) {
					Pool pool = (Pool) row;
					// The first call for a row object builds the image from the pool's figures.
					// Later calls update the same image from the pool, so hover state set by the
					// mouse listeners is kept.
					if (capImageMap.get(row) == null) {
						PoolUsageImage poolUsageImage = new PoolUsageImage(pool.getSize(), pool.getSoftSize(),
								pool.getFree(), pool.getSoftFree(), pool.getSnapshotsSize(), pool.getVolumesUsed(),
								pool.getSnapshotsUsed(), pool.getVolumeUsageColor(), pool.getOwnerSystemState());
						capImageMap.put(row, poolUsageImage);
					} else {
						capImageMap.get(row).update(pool);
					}

					return capImageMap.get(row);
				}
				return "";
			}

			@Override
			public boolean shouldCheckForManagedObject() {
				return false;
			}

			@Override
			public int getMinimumWidth() {
				// The minimum width is the widest of six localized long labels, measured in the
				// hover font with fixed arguments: 2.8 * 1000 = 2800 passed through getSizeString
				// twice, and the text 0.95. Fifty pixels are then added.
				FontMetrics fm = frame.getFontMetrics(XIVImages.poolUsageFontOver);
				String s = BundleManager.getInstance().getMessage(Resource.titles,
						"POOL_USAGE.VOLUMES_ALLOCATED.LONG", PoolUsageImage.getSizeString(2.8 * 1000),
						PoolUsageImage.getSizeString(2.8 * 1000), "0.95");
				int length = fm.stringWidth(s);

				s = BundleManager.getInstance().getMessage(Resource.titles, "POOL_USAGE.HARD.LONG",
						PoolUsageImage.getSizeString(2.8 * 1000), PoolUsageImage.getSizeString(2.8 * 1000), "0.95");
				length = Math.max(length, fm.stringWidth(s));

				s = BundleManager.getInstance().getMessage(Resource.titles,
						"POOL_USAGE.SNAPSHOTS_RESERVED.LONG", PoolUsageImage.getSizeString(2.8 * 1000),
						PoolUsageImage.getSizeString(2.8 * 1000), "0.95");
				length = Math.max(length, fm.stringWidth(s));

				s = BundleManager.getInstance().getMessage(Resource.titles, "POOL_USAGE.SOFT.LONG",
						PoolUsageImage.getSizeString(2.8 * 1000), PoolUsageImage.getSizeString(2.8 * 1000), "0.95");
				length = Math.max(length, fm.stringWidth(s));

				s = BundleManager.getInstance().getMessage(Resource.titles, "POOL_USAGE.USED_VOLUMES.LONG",
						PoolUsageImage.getSizeString(2.8 * 1000), PoolUsageImage.getSizeString(2.8 * 1000), "0.95");
				length = Math.max(length, fm.stringWidth(s));

				s = BundleManager.getInstance().getMessage(Resource.titles, "POOL_USAGE.USED_SNAPSHOTS.LONG",
						PoolUsageImage.getSizeString(2.8 * 1000), PoolUsageImage.getSizeString(2.8 * 1000), "0.95");
				length = Math.max(length, fm.stringWidth(s));
				// + border
				return length + 50;

			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Float.class, "POOL_USAGE");
			}

			public String getHeaderTooltip() {
				return SORT_BY_HARD_USAGE_TOOLTIP;
			}
		});

		model.add(new AbstractXColumn(snapshotsColName, 200, XVisibility.USER) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof Pool) {
					Pool pool = (Pool) row;
					// The snapshot figures fill the bar's three value slots: snapshots used is
					// passed as both saved and potential, with snapshots size as the total. The
					// snapshot color is passed for both color slots.
					return handleCapacitySnapshotBar(snapshotImageMap, pool, pool.getSnapshotsUsed(),
							pool.getSnapshotsSize(), pool.getSnapshotsUsed(), pool.getSnapshotUsageColor(),
							pool.getSnapshotUsageColor());
				}
				return "";
			}

			@Override
			public boolean shouldCheckForManagedObject() {
				return false;
			}

			@Override
			public int getMinimumWidth() {

				Collection<SimpleCapacityBarImage> images = snapshotImageMap.values();

				// Returns 0 until at least one snapshot image is cached. After that it asks
				// whichever image the HashMap yields first, so the width can change once rows have
				// been shown.
				return images.size() == 0 ? 0 : images.iterator().next().getMaxColumnTextSize(frame);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Float.class, "POOL_SNAPSHOT_USAGE");
			}
		});

		model.add(new AbstractXCompressionSavingColumn(compressionSavingColName, XVisibility.USER, false) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof Pool) {
					Pool pool = (Pool) row;
					// Total is volumes used plus snapshots used plus the saving. For example, 600
					// + 100 + 300 gives 1000, with 300 shown as saved, and the pool's potential
					// saving is passed as well.
					double saved = pool.getAggregatedPoolCompressionSaving();
					double total = pool.getAggregatedVolumesUsed() + pool.getSnapshotsUsed() + saved;
					double potential = pool.getPotentialSaving();

					return handleCapacityCompressionBar(compressionImageMap, pool, saved, total, potential, 1, 0);
				}
				return "";

			}

			@Override
			public boolean shouldCheckForManagedObject() {
				return false;
			}

			@Override
			public String getToolTipText(Object rowObj) {
				// SnapshotsUtil gets the pool row and the default tooltip text and returns the
				// text to show.
				return SnapshotsUtil.getPoolCompressionColumnTooltip(rowObj, super.getToolTipText(rowObj));
			}

			@Override
			public int getMinimumWidth() {
				Collection<SimpleCapacityBarImage> images = compressionImageMap.values();

				// As with the snapshots column, this is 0 until an image exists, then it takes the
				// first cached compression image's text size.
				return images.size() == 0 ? 0 : images.iterator().next().getMaxColumnTextSize(frame);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "saving_sort");
			}
		});

		// Each hidden-by-default figure column returns a raw Pool getter, and the server sorts it
		// by the given attribute as an Integer.
		model.add(new AbstractXColumn("POOLS.HARD_TOTAL", 30, XVisibility.USER) {
			@Override
			public Object getValue(Object row) {

				if (row instanceof Pool) {
					Pool pool = (Pool) row;
					return pool.getSize();

				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault() {
				return true;
			}

			@Override
			public String format(Number number) {
				// format assumes the value is an Integer. It multiplies in long arithmetic, so 5
				// becomes 5000000000 with no int overflow, before CapacityHandler formats it.
				return new CapacityHandler().getFormatedValue(((Integer) number).intValue() * 1000000000L);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Integer.class, "hard_size");
			}
		});
		model.add(new AbstractXColumn("POOLS.HARD_FREE", 30, XVisibility.USER) {
			@Override
			public Object getValue(Object row) {

				if (row instanceof Pool) {
					Pool pool = (Pool) row;
					return pool.getFree();

				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault() {
				return true;
			}

			@Override
			public String format(Number number) {
				// Same scaling as the hard total column: the integer is multiplied by 1000000000L
				// before formatting.
				return new CapacityHandler().getFormatedValue(((Integer) number).intValue() * 1000000000L);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Integer.class, "empty_space_hard");
			}
		});

		model.add(new AbstractXColumn("POOLS.SOFT_TOTAL", 30, XVisibility.USER) {
			@Override
			public Object getValue(Object row) {

				if (row instanceof Pool) {
					Pool pool = (Pool) row;
					return pool.getSoftSize();

				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault() {
				return true;
			}

			@Override
			public String format(Number number) {
				// Same Integer cast and long scaling as the other figure columns.
				return new CapacityHandler().getFormatedValue(((Integer) number).intValue() * 1000000000L);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Integer.class, "soft_size");
			}
		});

		model.add(new AbstractXColumn("POOLS.SOFT_FREE", 30, XVisibility.USER) {
			@Override
			public Object getValue(Object row) {

				if (row instanceof Pool) {
					Pool pool = (Pool) row;
					return pool.getSoftFree();

				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault() {
				return true;
			}

			@Override
			public String format(Number number) {
				return new CapacityHandler().getFormatedValue(((Integer) number).intValue() * 1000000000L);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Integer.class, "empty_space_soft");
			}
		});

		model.add(new AbstractXColumn("POOLS.SNAPSHOTS_TOTAL", 30, XVisibility.USER) {
			@Override
			public Object getValue(Object row) {

				if (row instanceof Pool) {
					Pool pool = (Pool) row;
					return pool.getSnapshotsSize();

				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault() {
				return true;
			}

			@Override
			public String format(Number number) {
				// Same Integer cast and long scaling as the other figure columns.
				return new CapacityHandler().getFormatedValue(((Integer) number).intValue() * 1000000000L);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Integer.class, "snapshot_size");
			}
		});

		model.add(new AbstractXColumn("POOLS.VOLUMES_USED", 30, XVisibility.USER) {
			@Override
			public Object getValue(Object row) {

				if (row instanceof Pool) {
					Pool pool = (Pool) row;
					return pool.getVolumesUsed();

				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault() {
				return true;
			}

			@Override
			public String format(Number number) {
				// Same Integer cast and long scaling as the other figure columns.
				return new CapacityHandler().getFormatedValue(((Integer) number).intValue() * 1000000000L);
			}

			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Integer.class, "used_by_volumes");
			}
		});

		model.add(new AbstractXColumn("POOLS.SNAPSHOTS_USED", 30, XVisibility.USER) {
			@Override
			public Object getValue(Object row) {

				if (row instanceof Pool) {
					Pool pool = (Pool) row;
					return pool.getSnapshotsUsed();

				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault() {
				return true;
			}

			@Override
			public String format(Number number) {
				// Same Integer cast and long scaling as the other figure columns.
				return new CapacityHandler().getFormatedValue(((Integer) number).intValue() * 1000000000L);
			}

			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Integer.class, "used_by_snapshots");
			}
		});

		// Returns the pool's lock behavior directly; the server sorts it as a string on
		// lock_behavior.
		model.add(new AbstractXColumn(lockColName, 80, XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Pool) {
					return ((Pool) row).getLockBehavior();
				}
				return "";
			}

			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "lock_behavior");
			}

		});

		model.add(new AbstractXColumn(groupPoolName, 80, XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Pool) {
					return ((Pool) row).getGroupPoolName();
				}
				return "";
			}

			@Override
			public boolean isVisible() {
				// The group column appears only if the user has not hidden it and at least one
				// selected system supports the multi-tenancy feature. It also starts out hidden.
				return super.isVisible() && FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSelectedSystemSupported();
			}

			public boolean isHiddenByDefault() {
				return true;
			}

			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "gp_name");
			}

		});

		model.add(new AbstractXColumn(creatorColName, 80, XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Pool) {
					return ((Pool) row).getCreator();
				}
				return "";
			}

			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "creator");
			}

			public boolean isHiddenByDefault() {
				return true;
			}

		});

		model.add(new AbstractXCompressionSavingColumn(compressionDefault, 30, XVisibility.USER) {

			@Override
			public Object getValue(Object row) {

				if (row instanceof Pool) {
					Pool pool = (Pool) row;
					// A pool on a system without real-time compression enabled shows N_A instead
					// of a yes/no value.
					if (!FeatureSupport.Feature.RealTimeCompressionSystemEnabled.isSupported(pool.getOwnerSystemState())) {
						return Constants.N_A;
					}
					return pool.isCompressionDefaultIsCompress() ? Constants.YES : Constants.NO;

				}
				return "";
			}

			@Override
			public String getToolTipText(Object rowObj) {
				if (rowObj instanceof Pool) {
					Pool pool = (Pool) rowObj;
					// The "not supported" check comes first, so a system lacking the feature gets
					// that message rather than the "not enabled" one. Otherwise the default
					// tooltip is used.
					if (!FeatureSupport.Feature.RealTimeCompression.isSupported(pool.getOwnerSystemState())) {
						return Constants.REAL_TIME_COMPRESSION_NOT_SUPPORTED;
					}
					if (!FeatureSupport.Feature.RealTimeCompressionSystemEnabled.isSupported(pool.getOwnerSystemState())) {
						return Constants.REAL_TIME_COMPRESSION_NOT_ENABLED;
					}
				}
				return super.getToolTipText(rowObj);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "compress");
			}
		});

		// The shared managed and aggregated compression saving columns are appended after the
		// pool-specific ones.
		model.add(CommonColumnsUtil.getIsManagedColumn());
		model.add(SnapshotsUtil.getSavedByCompressionAggregatedColumn());

	}

	private static SimpleCapacityBarImage handleCapacitySnapshotBar(
			final Map<Object, SimpleCapacityBarImage> imageMap, Pool pool, double saved, double total, double potential,
			int color, int potentialColor) {
		// Creates a SnapshotCapacityBarImage on the first call for a pool, and on later calls
		// updates it in place. Note that the constructor and update take total before saved, the
		// reverse of this method's parameters.
		if (imageMap.get(pool) == null) {
			SimpleCapacityBarImage poolCompressionImage = new SnapshotCapacityBarImage(total, saved,
					potential, color, potentialColor, isCachedData(pool));

			imageMap.put(pool, poolCompressionImage);
		} else {
			// The cached-data flag is evaluated again on every call, so the bar follows the owner
			// system's connection state.
			imageMap.get(pool).update(total, saved, potential, color, potentialColor, isCachedData(pool));
		}

		return imageMap.get(pool);
	}

	private static SimpleCapacityBarImage handleCapacityCompressionBar(
			final Map<Object, SimpleCapacityBarImage> imageMap, Pool pool, double saved, double total, double potential,
			int color, int potentialColor) {
		if (imageMap.get(pool) == null) {
			// Same create-or-update pattern as the snapshot bar, but CompressionBarImage also
			// receives the pool itself.
			SimpleCapacityBarImage poolCompressionImage = new CompressionBarImage(total, saved,
					potential, color, potentialColor, isCachedData(pool), pool);

			imageMap.put(pool, poolCompressionImage);
		} else {
			imageMap.get(pool).update(total, saved, potential, color, potentialColor, isCachedData(pool));
		}

		return imageMap.get(pool);
	}

	private static boolean isCachedData(Pool pool) {
		// True when the owner system is disconnected but cached data is still available; it is
		// passed to every bar image.
		return pool.getOwnerSystemState().isSystemDisconnectedWithCacheDataAvailable();
	}

	@Override
	protected void updateModel() {

		// Rows are replaced by all POOL objects that ObjectsManager holds for the currently
		// selected systems.
		getModel().setRows(ObjectsManager.getInstance().getObjectsByType(getSelectedSystems(),
				ObjectsManager.ObjectType.POOL));
	}

	@Override
	public void deleteObject() {

		// Nothing happens without a selection or when the selected row is not a Pool.
		// SnapshotsUtil.deletePools receives the frame, not the row.
		Object row = table.getSelectedRowObject();

		if (row == null) {
			return;
		}

		if (row instanceof Pool) {
			SnapshotsUtil.deletePools(this);
		}
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();

		// Toolbar order: add pool, switch to the volumes-by-pools frame, a separator, then
		// configure pool threshold.
		actions.add(new XIVActionPoolAdd(this));
		actions.add(new XIVActionVolumeByPoolsSwitchFrame());
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionPoolConfigurePoolThreshold(this));
		return actions;
	}

	@Override
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		// The choice depends on the table's single selected row object, and the result is an empty
		// list unless that row is a Pool.
		if (table.getSelectedRowObject() == null) {
			return actions;
		}
		Object row = table.getSelectedRowObject();

		if (row instanceof Pool) {
			return SnapshotsUtil.getPoolActions(this, false);
		}

		return actions;
	}

	@Override
	public String getFrameTitle() {
		return Constants.TITLE_STORAGE_POOLS;
	}

	@Override
	protected String getFrameTitleNotTranslated() {
		return "TITLE_STORAGE_POOLS";
	}

	@Override
	protected void setActivated() {
		// The caches are cleared after the superclass activation, so the next getValue calls build
		// new images. The null check covers activation before setModelColumns has created the
		// maps.
		super.setActivated();

		if (capImageMap != null) {
			capImageMap.clear();
			snapshotImageMap.clear();
			compressionImageMap.clear();
		}
	}

	@Override
	public boolean forceDoubleColumn() {
		return true;
	}

	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		return null;
	}

}
