/*
 * Builds and runs a flat, single-level table of storage domains gathered from one or more systems,
 * with one row per domain. addModelColumns creates two image caches and hands them to
 * setDomiansColumns, whose column objects keep drawing into the same cached bar images for each
 * row; setActivated clears those caches through the fields. initDomainsTableListeners, called from
 * the constructor, pushes the pointer position into the cached images of the two bar columns and
 * repaints the table. Each data fetch starts from a DomainsRequest that receives the domain sort
 * and an optional name filter. The context menu shrinks when every selected system is a
 * security-admin system, and CSV export puts the raw capacity columns in place of the usage bar.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.MenuBarPopupMenus;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipSystemHW;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.common.util.MutableString;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.domins.actions.XIVActionDomainClusterAssosiation;
import com.obtaren.domins.actions.XIVActionDomainCreate;
import com.obtaren.domins.actions.XIVActionDomainCreateFromPools;
import com.obtaren.domins.actions.XIVActionDomainDelete;
import com.obtaren.domins.actions.XIVActionDomainEdit;
import com.obtaren.domins.actions.XIVActionDomainHostAssociation;
import com.obtaren.domins.actions.XIVActionDomainPoolAssosiation;
import com.obtaren.domins.actions.XIVActionDomainProperties;
import com.obtaren.domins.actions.XIVActionDomainTargetAssosiation;
import com.obtaren.domins.actions.XIVActionDomainUserGroupsAssosiation;
import com.obtaren.domins.actions.XIVActionDomainUsersAssosiation;
import com.obtaren.domins.actions.XIVActionDomainViewObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.CapacityHandler;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.globalization.PercentageHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.domains.DomainsRequest;
import com.obtaren.perfClass.ActionAddObjectsToPerfClass;
import com.obtaren.perfClass.ActionCreatePerfClassWithSelectedObjects;
import com.obtaren.snapshot.CompressionBarImage;
import com.obtaren.snapshot.DomainUsageImage;
import com.obtaren.snapshot.PoolUsageImage;
import com.obtaren.snapshot.PoolsXFrame;
import com.obtaren.snapshot.SimpleCapacityBarImage;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionGroup;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.AbstractXCompressionSavingColumn;
import com.obtaren.xtable.XIVDefaultTableCellRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XVerticalScrollBar;
import com.obtaren.xtable.export.CSVTopLevelExporter;
import com.obtaren.xtable.filter.FilterByEnum;
import com.obtaren.xtable.filter.FilterObject;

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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

public class ConsolidatedDomainsFrame extends ConsolidatedFrame
{

	/**
	 * Key of the usage-bar column. The hover listeners find the column by comparing
	 * table.getColumnName to this key, so they react only while the column name equals the key.
	 */
	private static final String DOMAIN_UTILIZATION_COL = "DOMAIN.UTILIZATION";
	/**
	 * Key of the aggregated compression-bar column, used by the hover listeners in the same way as
	 * DOMAIN_UTILIZATION_COL.
	 */
	private static final String DOMAIN_AGGREGATED_SAVED = "VOLUME_COL_COMPRESSION_STATUS";
	private static final long serialVersionUID = 12L;

	/**
	 * Domains are the only object type this view counts; getCountTypesByOrder returns this shared
	 * array.
	 */
	private static final CommonTypes.CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES =
	{ CommonTypes.CONSOLIDATED_OBJECT_TYPE.DOMAIN };
	/**
	 * Usage-bar images keyed by row object. The field stays null until addModelColumns runs, which
	 * is why setActivated checks it before clearing.
	 */
	private Map<Object, DomainUsageImage> capImageMap = null;
	/**
	 * Compression-bar images keyed by domain, filled by handleCapacityCompressionBar. It is
	 * assigned together with capImageMap, so a non-null capImageMap means this map exists too.
	 */
	private Map<Object, SimpleCapacityBarImage> compressionImageMap = null;

	/**
	 * The listeners go on the inherited table. The 66-pixel row height must stay equal to the 66
	 * used in mouseMoved to work out the pointer's y inside a row.
	 */
	public ConsolidatedDomainsFrame(String accessibleName)
	{

		super(accessibleName);
		initDomainsTableListeners(table);
		table.setRowHeight(66);
	}

	@Override
	protected void setActivated()
	{
		// Clearing both caches makes the next getValue build new images, so images held for rows
		// from an earlier activation are dropped.
		super.setActivated();
		// Only capImageMap is checked because both maps are created in the same call.
		if (capImageMap != null)
		{
			capImageMap.clear();
			compressionImageMap.clear();
		}
	}

	@Override
	protected boolean isTreeMode()
	{
		return false;
	}

	@Override
	public boolean shouldAddSystemColumnAfterName()
	{
		return false;
	}

	@Override
	protected String getFrameSubTitle()
	{
		return Constants.TITLE_DOMAINS;
	}

	@Override
	protected String getFrameTitleNotTranslated()
	{
		return "TITLE_DOMIANS";
	}

	/**
	 * Domains have no parent row in this flat view, so no parent id is ever returned.
	 */
	@Override
	public String getParentUniqueIdWithoutSystem(Object obj)
	{
		return null;
	}

	/**
	 * Runs the delete action only when the selected row is a Domain; any other selection is
	 * ignored.
	 */
	@Override
	public void deleteObject()
	{
		Object row = table.getSelectedRowObject();
		if (row instanceof Domain)
		{
			performAction(new XIVActionDomainDelete(this));
		}
	}

	/**
	 * New maps are created here and passed in. The anonymous columns capture these exact
	 * instances, and setActivated empties them through the fields.
	 */
	@Override
	protected void addModelColumns()
	{

		capImageMap = new HashMap<Object, DomainUsageImage>();
		compressionImageMap = new HashMap<Object, SimpleCapacityBarImage>();
		setDomiansColumns(table, this, capImageMap, compressionImageMap);
	}

	/**
	 * Static, so any XTable that shows these columns can reuse it. It installs a hover listener,
	 * an exit listener and a resize listener.
	 */
	public static void initDomainsTableListeners(XTable table)
	{
		table.addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseMoved(MouseEvent e)
			{
				Point mousePos = e.getPoint();
				int columnAtPoint = table.columnAtPoint(mousePos);
				// A negative index means the pointer is outside every column, so hover state is
				// left as it is.
				if (columnAtPoint < 0)
				{
					return;
				}

				String columnName = table.getColumnName(columnAtPoint);

				boolean isUsageCol = columnName.equals(DOMAIN_UTILIZATION_COL);
				boolean isCompressionCol = columnName.equals(DOMAIN_AGGREGATED_SAVED);

				// The hover state changes only when the pointer is over a Domain row; other rows
				// return early.
				int rowOver = table.rowAtPoint(mousePos);
				if (!(table.getRow(rowOver) instanceof Domain))
				{
					return;
				}
				// Scans left one pixel at a time until the column under x is left of the hovered
				// one. The distance to that point is the pointer's offset inside the column: if
				// the column starts at x=200 and the pointer is at 250, the scan stops at 199 and
				// x = 51. If the hovered column is the leftmost one, the loop never breaks and x
				// stays 0.
				int x = 0;
				for (int i = mousePos.x - 1; i >= 0; i--)
				{
					if (table.getColumnModel().getColumnIndexAtX(i) < columnAtPoint)
					{
						x = mousePos.x - i;
						break;
					}
				}

				// Assumes every row is 66 pixels high. For example, y=150 on row 2 gives 150 - 132
				// = 18 inside the row.
				int y = mousePos.y - rowOver * 66;
				// Indices are looked up by name on every move. A hidden or absent column yields
				// -1, and the Row helpers then do nothing.
				int usageColIndex = ConsolidatedDomainsFrame.getColumnIndexForName(table, DOMAIN_UTILIZATION_COL);
				int compressionColIndex = ConsolidatedDomainsFrame.getColumnIndexForName(table, DOMAIN_AGGREGATED_SAVED);

				// Every domain row is updated, not just the hovered one. The hovered column's
				// image gets the real coordinates, with the "over" flag true only on rowOver. The
				// other bar column is reset with (-1, -1), so a bar highlighted earlier in another
				// row or column is cleared.
				for (int i = 0; i < table.getRowCount(); i++)
				{
					if (table.getRow(i) instanceof Domain)
					{

						// Three cases: pointer on the usage bar, on the compression bar, or
						// elsewhere. In the last case both bars are reset.
						if (isUsageCol)
						{
							setMouseIsOverUsageBarCol(table, columnAtPoint, rowOver, x, y, i);
							setMouseIsOverSimpleBarRow(table, rowOver, compressionColIndex, i);
						}
						else if (isCompressionCol)
						{
							setMouseIsOverSimpleBarCol(table, columnAtPoint, rowOver, x, y, i);
							setMouseIsOverUsageBarRow(table, rowOver, usageColIndex, i);
						}
						else
						{
							setMouseIsOverUsageBarRow(table, rowOver, usageColIndex, i);
							setMouseIsOverSimpleBarRow(table, rowOver, compressionColIndex, i);
						}

					}
				}
				// The images change state without notifying the table model, so an explicit
				// repaint is needed to show the new hover state.
				table.repaint();
			}
		});

		// Passing -1 as rowOver makes currentRow == rowOver false for every row, so all bars leave
		// their hover state when the pointer leaves the table.
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseExited(MouseEvent e)
			{

				int usageColIndex = ConsolidatedDomainsFrame.getColumnIndexForName(table, DOMAIN_UTILIZATION_COL);
				int compressionColIndex = ConsolidatedDomainsFrame.getColumnIndexForName(table, DOMAIN_AGGREGATED_SAVED);

				for (int i = 0; i < table.getRowCount(); i++)
				{
					if (table.getRow(i) instanceof Domain)
					{

						setMouseIsOverUsageBarRow(table, -1, usageColIndex, i);
						setMouseIsOverSimpleBarRow(table, -1, compressionColIndex, i);

					}
				}
				table.repaint();

			}
		});

		((XVerticalScrollBar) table.getTableFrame().getVerticalScrollbar()).setTableRowsHaveDifferentHeights(false);

		// Each resize rebuilds the table columns from the model.
		table.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				table.createDefaultColumnsFromModel();
			}
		});

	}

	/**
	 * Resets the usage bar of one row by sending coordinates (-1, -1). It is skipped when the
	 * usage column was not found.
	 */
	private static void setMouseIsOverUsageBarRow(XTable table, int rowOver, int usageColIndex, int currentRow)
	{
		if (usageColIndex != -1)
		{
			setMouseIsOverUsageBarCol(table, usageColIndex, rowOver, -1, -1, currentRow);
		}
	}

	private static void setMouseIsOverUsageBarCol(XTable table, int columnAtPoint, int rowOver, int x, int y,
			int currentRow)
	{

		// The cast requires the cell to hold a PoolUsageImage. Callers pass only Domain rows,
		// whose value in this column is the cached DomainUsageImage.
		PoolUsageImage valueAt = (PoolUsageImage) table.getValueAt(currentRow, columnAtPoint);
		valueAt.mouseIsOver(x, y, ((currentRow == rowOver)));

	}

	private static void setMouseIsOverSimpleBarCol(XTable table, int columnAtPoint, int rowOver, int x, int y, int row)
	{

		// For Domain rows the compression column returns the SimpleCapacityBarImage cached by
		// handleCapacityCompressionBar, which is the object this call mutates.
		SimpleCapacityBarImage valueAt = (SimpleCapacityBarImage) table.getValueAt(row, columnAtPoint);
		valueAt.mouseIsOver(x, y, (row == rowOver));

	}

	/**
	 * Same reset as setMouseIsOverUsageBarRow, applied to the compression bar. It is skipped when
	 * the index is -1.
	 */
	private static void setMouseIsOverSimpleBarRow(XTable table, int rowOver, int desiredColumnIndex, int row)
	{
		if (desiredColumnIndex != -1)
		{
			setMouseIsOverSimpleBarCol(table, desiredColumnIndex, rowOver, -1, -1, row);
		}
	}

	/**
	 * Linear search over the current columns; it returns the first column whose name equals
	 * colName, or -1 if none does.
	 */
	public static int getColumnIndexForName(XTable table, String colName)
	{
		for (int i = 0; i < table.getColumnCount(); i++)
		{
			String currentColumnName = table.getColumnName(i);
			if (colName.equals(currentColumnName))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds every domain column to the model in display order. Both image maps are captured by the
	 * bar columns and must stay the same instances the frame clears.
	 */
	public static void setDomiansColumns(XTable table, final XIVAbstractInternalFrameWithXTable frame,
			final Map<Object, DomainUsageImage> capImageMap,
			final Map<Object, SimpleCapacityBarImage> compressionImageMap)
	{
		XTableModel model = (XTableModel) table.getModel();
		// Name column, always visible, 200 pixels wide. It shows the domain icon and sorts on the
		// server by "name".
		AbstractXColumn nameSystemCol = new AbstractXColumn("GENERAL_NAME", 200, AbstractXColumn.XVisibility.ALWAYS, -1, true, false)
		{

			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					// With a single selected system the plain name is enough. Otherwise the value
					// also carries the owner system name and state for the renderer.
					if (SystemSelectionManager.isSingleSelectionMode())
					{
						return ((Domain) row).getName();
					}
					else
					{
						return new XIVDefaultTableCellRenderer.ValueWithSystem( ((Domain) row).getName(), ((Domain) row).getOwnerSystemName(), ((Domain) row).getOwnerSystemState());
					}

				}
				return "";
			}

			@Override
			public ImageIcon getRowIcon(Object row)
			{
				return XIVImages.domainBig;
			}


			@Override
			public Font getFont(int row)
			{
				return XIVImages.rowRendererTitleFont;
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class, "name");
			}

			@Override
			public String getToolTipText(Object rowObj)
			{
				//the icon hover tooltip logic is performed here
				if (table.getTopLevelOverSystem() != null)
				{

					// Starts 100 pixels above the pointer, measured inside the visible area. The
					// difference between the raw and the corrected y is passed on so the tooltip
					// content can allow for the shift.
					int oldTooltipY = table.getMousePosition().y - table.getVisibleRect().y - 100;
					int tooltipY = XIVToolTipSystemHW.fixTooltipYPosition(oldTooltipY, table);
					// The tooltip is anchored 50 pixels left of the column's minimum width, at the
					// corrected y converted back to table coordinates.
					table.putClientProperty("tooltipLocation", new Point(getMinimumWidth() - 50, tooltipY + table
							.getVisibleRect().y));
					table.putClientProperty("tooltipLocation", new Point(getMinimumWidth() - 50, tooltipY + table
							.getVisibleRect().y));

					return XIVToolTipSystemHW
							.getViewToolTipText(((XIVAbstractObject) rowObj).getOwnerSystemId(), false, oldTooltipY
									- tooltipY);
				}
				else
				{
					return super.getToolTipText(rowObj);
				}
			}

			@Override
			protected boolean isMouseOverIcon(Object rowObj)
			{
				//set tooltip location and return true only when hovering over an icon
				int mouseX =
						MouseInfo.getPointerInfo().getLocation().x - table.getLocationOnScreen().x;
				int mouseY =
						MouseInfo.getPointerInfo().getLocation().y - table.getLocationOnScreen().y;

				Point point = new Point(mouseX, mouseY);

				int rowIdx = table.rowAtPoint(point);
				int colIdx = table.columnAtPoint(point);
				int colOffset = table.getColOffset(colIdx);
				// Pointers outside any row or column never count as being over the icon.
				if (rowIdx >= 0 && colIdx >= 0)
				{
					TableCellRenderer cellRnd = table.getCellRenderer(rowIdx, colIdx);
					if (cellRnd != null && cellRnd instanceof JComponent)
					{
						int x = colOffset;
						// The icon occupies the pixels from the column's left offset to offset
						// plus the icon width; both edge pixels are excluded.
						if (mouseX > x && mouseX < x + XIVImages.domainBig.getIconWidth())
						{
							// On a hit, the tooltip is placed at the bottom of the hovered row, at
							// the pointer's x.
							int y = getRowBottom(rowIdx, table, Domain.class);
							table.putClientProperty("tooltipLocation", new Point(mouseX, y));
							return true;
						}
					}
					return false;
				}
				return false;
			}
		};
		model.addColumn(nameSystemCol);
		// Usage-bar column, 340 pixels wide and always visible. Its value is a cached
		// DomainUsageImage, not a number.
		model.addColumn(new AbstractXColumn(DOMAIN_UTILIZATION_COL, 340, AbstractXColumn.XVisibility.ALWAYS)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain doamin = (Domain) row;
					int hardCapacity = doamin.getHardCapacity();
					int freeHardCapacity = doamin.getFreeHardCapacity();
					// Used hard capacity is computed before any clamping so that it keeps its real
					// value.
					int usedHard = hardCapacity - freeHardCapacity;
					Integer softCapacity = doamin.getSoftCapacity();

					// Example: hard 1000, free 400 and soft 800 give used 600. Hard is clamped to
					// 800 and free becomes 200, with isUsableHard true. When hard <= soft, nothing
					// changes.
					boolean isUsableHard = hardCapacity > softCapacity;
					// usable hard capacity is limited by the soft capacity
					if (isUsableHard)
					{
						hardCapacity = softCapacity;
						freeHardCapacity = hardCapacity - usedHard;
					}

					// Each row keeps one image instance that is updated in place. The hover
					// listeners reach the image through getValueAt, so they must change the same
					// object that gets painted.
					if (capImageMap.get(row) == null)
					{
						DomainUsageImage poolUsageImage =
								new DomainUsageImage(hardCapacity,
										softCapacity,
										freeHardCapacity,
										doamin.getFreeSoftCapacity(), 0, doamin.getUsedCapacity(), 0,
										doamin.getOwnerSystemState(),
										isUsableHard);
						capImageMap.put(row, poolUsageImage);
					}
					else
					{
						capImageMap.get(row).initialize(
								hardCapacity,
								softCapacity,
								freeHardCapacity,
								doamin.getFreeSoftCapacity(),
								doamin.getUsedCapacity(),
								doamin.getOwnerSystemState(),
								isUsableHard
						);
					}
					return capImageMap.get(row);
				}
				return "";
			}

			@Override
			public boolean shouldCheckForManagedObject()
			{
				return false;
			}

			@Override
			public int getMinimumWidth()
			{
				// Measured with the hover font. The result is the width of the widest of the six
				// long usage labels, each filled with the same sample size and ratio arguments,
				// plus 50 pixels.
				FontMetrics fm = frame.getFontMetrics(XIVImages.poolUsageFontOver);
				String s =
        BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_USAGE.VOLUMES_ALLOCATED.LONG",
				DomainUsageImage.getSizeString(2800), DomainUsageImage.getSizeString(2800), "0.95");
				int length = fm.stringWidth(s);

				s = BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_USAGE.HARD.LONG", DomainUsageImage
        .getSizeString(2800), DomainUsageImage.getSizeString(2800), "0.95");
				length = Math.max(length, fm.stringWidth(s));

				s =
        BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_USAGE.SNAPSHOTS_RESERVED.LONG",
				DomainUsageImage.getSizeString(2800), DomainUsageImage.getSizeString(2800), "0.95");
				length = Math.max(length, fm.stringWidth(s));

				s = BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_USAGE.SOFT.LONG", DomainUsageImage
        .getSizeString(2800), DomainUsageImage.getSizeString(2800), "0.95");
				length = Math.max(length, fm.stringWidth(s));

				s = BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_USAGE.USED_VOLUMES.LONG",
				DomainUsageImage.getSizeString(2800), DomainUsageImage.getSizeString(2800), "0.95");
				length = Math.max(length, fm.stringWidth(s));

				s = BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_USAGE.USED_SNAPSHOTS.LONG",
				DomainUsageImage.getSizeString(2800), DomainUsageImage.getSizeString(2800), "0.95");
				length = Math.max(length, fm.stringWidth(s));

				return length + 50;
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				// Sorts on the server by "used_by_volumes", the same attribute as the
				// DOMAIN.USED_CAPACITY column.
				return new ServerSortAttributeMap(Float.class, "used_by_volumes");
			}

			@Override
			public String getHeaderTooltip()
			{
				return PoolsXFrame.SORT_BY_HARD_USAGE_TOOLTIP;
			}
		});

		// Hard-capacity column, hidden by default. When soft < hard, it shows a "usable out of
		// hard" text; otherwise it shows the raw number, formatted by format.
		model.addColumn(new AbstractXColumn("DOMAIN.HARD_CAPACITY", 30, AbstractXColumn.XVisibility.USER, 4)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{

					// A non-empty message means usable capacity is limited, and that message
					// replaces the number.
					String value = getValueOrTooltip(row, Resource.labels);
					if (!Util.isEmpty(value))
					{
						return value;
					}

					Domain domain = (Domain) row;
					return domain.getHardCapacity();
				}
				return "";
			}

			@Override
			public String getToolTipText(Object rowObj)
			{
				if (rowObj instanceof Domain)
				{
					return getValueOrTooltip(rowObj, Resource.tooltips);
				}
				return "";
			}

			// Builds the same message from the labels or the tooltips resource. It returns "" when
			// soft >= hard, for example when both are 500.
			protected String getValueOrTooltip(Object rowObj, Resource resource)
			{
				Domain domain = (Domain)rowObj;
				Integer hardCapacity = domain.getHardCapacity();
				Integer softCapacity = domain.getSoftCapacity();
				Integer usableHardCapacity = hardCapacity;
				if (softCapacity < hardCapacity)
				{
					// usable hard capacity is limited by the soft capacity
					usableHardCapacity = softCapacity;
					// An Integer times a long literal is computed in long, so 3000 * 1000000000L =
					// 3000000000000 does not overflow int. This is the same factor that format
					// applies.
					return BundleManager.getInstance().getMessage(resource, "USABLE_OUT_OF_FREE_HARD",
							usableHardCapacity * 1000000000L, hardCapacity * 1000000000L);
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}

			@Override
			public String format(Number number)
			{
				// Casting to long before multiplying keeps large capacities from overflowing int.
				// The value must be the Integer that getValue returned.
				return (new CapacityHandler()).getFormatedValue((long) ((Integer) number) * 1000000000L);
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort()
			{
				return new AbstractXColumn.ServerSortAttributeMap(Integer.class, "hard_capacity");
			}
		});

		// The next four capacity columns each show one raw Domain value, scaled by the same
		// 1000000000L factor for CapacityHandler, hidden by default and sorted on the server by
		// the matching attribute.
		model.addColumn(new AbstractXColumn("DOMAIN.FREE_HARD_CAPACITY", 30, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return domain.getFreeHardCapacity();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}

			@Override
			public String format(Number number)
			{
				return (new CapacityHandler()).getFormatedValue((long) ((Integer) number) * 1000000000L);
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort()
			{
				return new AbstractXColumn.ServerSortAttributeMap(Integer.class, "free_hard_capacity");
			}
		});

		model.addColumn(new AbstractXColumn("DOMAIN.SOFT_CAPACITY", 30, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return domain.getSoftCapacity();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}

			@Override
			public String format(Number number)
			{
				return (new CapacityHandler()).getFormatedValue((long) ((Integer) number) * 1000000000L);
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort()
			{
				return new AbstractXColumn.ServerSortAttributeMap(Integer.class, "soft_capacity");
			}
		});

		model.addColumn(new AbstractXColumn("DOMAIN.FREE_SOFT_CAPACITY", 30, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return domain.getFreeSoftCapacity();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}

			@Override
			public String format(Number number)
			{
				return (new CapacityHandler()).getFormatedValue((long)((Integer) number) * 1000000000L );
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort()
			{
				return new AbstractXColumn.ServerSortAttributeMap(Integer.class, "free_soft_capacity");
			}
		});

		model.addColumn(new AbstractXColumn("DOMAIN.USED_CAPACITY", 30, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return domain.getUsedCapacity();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}

			@Override
			public String format(Number number)
			{
				return (new CapacityHandler()).getFormatedValue((long)((Integer) number) * 1000000000L );
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort()
			{
				return new AbstractXColumn.ServerSortAttributeMap(Integer.class, "used_by_volumes");
			}
		});

		// Shows "used out of total" pools. The long form serves both as the tooltip and as the CSV
		// value.
		model.addColumn(new AbstractXColumn("DOMAIN.USED_POOLS", 30, AbstractXColumn.XVisibility.USER, 4)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return BundleManager.getInstance().getMessage(Resource.labels, "USED_OUT_OF_TOTAL", domain.getUsedPools(),
							domain.getMaxPools()
					);
				}
				return "";
			}

			@Override
			public String getToolTipText(Object rowObj)
			{
				if (rowObj instanceof Domain)
				{
					Domain domain = (Domain) rowObj;
					return BundleManager.getInstance().getMessage(Resource.labels, "USED_OUT_OF_TOTAL_LONG", domain.getUsedPools(),
							domain.getMaxPools()
					);
				}
				return null;
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort()
			{
				// Sorted on the server by "used_pools", although the cell shows text.
				return new AbstractXColumn.ServerSortAttributeMap(Double.class, "used_pools");
			}

			@Override
			public String getValueForExportCSV(Object row)
			{
				return getToolTipText(row);
			}

		});

		// Free pools as a plain integer through IntegerHandler, hidden by default.
		model.addColumn(new AbstractXColumn("FREE_POOLS_COL", 30, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return domain.getFreePools();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}

			@Override
			public String format(Number number)
			{
				return (new IntegerHandler()).getFormatedValue(number);
			}
			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(Double.class, "pools_free");
			}

		});

		// Same pattern as the pools column, for volumes: a short "used out of total" text in the
		// cell and the long form for tooltip and CSV.
		model.addColumn(new AbstractXColumn("DOMAIN.USED_VOLUMES", 30, AbstractXColumn.XVisibility.USER, 4)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return BundleManager.getInstance().getMessage(Resource.labels, "USED_OUT_OF_TOTAL", domain.getUsedVolumes(),
							domain.getMaxVolumes()
					);
				}
				return "";
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(Double.class, "used_volumes");
			}

			@Override
			public String getToolTipText(Object rowObj)
			{
				if (rowObj instanceof Domain)
				{
					Domain domain = (Domain) rowObj;
					return BundleManager.getInstance().getMessage(Resource.labels, "USED_OUT_OF_TOTAL_LONG",
							domain.getUsedVolumes(), domain.getMaxVolumes());
				}
				return null;
			}

			@Override
			public String getValueForExportCSV(Object row)
			{
				return getToolTipText(row);
			}

		});

		// Free volumes as a plain integer, hidden by default.
		model.addColumn(new AbstractXColumn("FREE_VOLUMES_COL", 30, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return domain.getFreeVolumes();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}

			@Override
			public String format(Number number)
			{
				return (new IntegerHandler()).getFormatedValue(number);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(Double.class, "volumes_free");
			}


		});

		// Consistency groups in "used out of total" form, hidden by default. Tooltip and CSV use
		// the long form.
		model.addColumn(new AbstractXColumn("DOMAIN.USED_CGS", 30, AbstractXColumn.XVisibility.USER, 4)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return BundleManager.getInstance().getMessage(Resource.labels, "USED_OUT_OF_TOTAL", domain.getUsedCgs(),
							domain.getMaxCgs());
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(Double.class, "used_cgs");
			}

			@Override
			public String getToolTipText(Object rowObj)
			{
				if (rowObj instanceof Domain)
				{
					Domain domain = (Domain) rowObj;
					return BundleManager.getInstance().getMessage(Resource.labels, "USED_OUT_OF_TOTAL_LONG", domain.getUsedCgs(),
							domain.getMaxCgs());
				}
				return null;
			}

			@Override
			public String getValueForExportCSV(Object row)
			{
				return getToolTipText(row);
			}

		});

		model.addColumn(new AbstractXColumn("FREE_CGS_COL", 30, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return domain.getFreeCgs();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}

			@Override
			public String format(Number number)
			{
				return (new IntegerHandler()).getFormatedValue(number);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(Double.class, "cgs_free");
			}

		});

		// Mirrors in "used out of total" form. The long form is produced only when a used count
		// exists.
		model.addColumn(new AbstractXColumn("DOMAIN.USED_MIRRORS", 30, AbstractXColumn.XVisibility.USER, 4)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return BundleManager.getInstance().getMessage(Resource.labels, "USED_OUT_OF_TOTAL", domain.getUsedMirror(),
							domain.getMaxMirror());
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(Double.class, "used_mirrors");
			}

			@Override
			public String getToolTipText(Object rowObj)
			{
				if (rowObj instanceof Domain)
				{
					Domain domain = (Domain) rowObj;
					// With no used mirror count, the tooltip is null, and so is the CSV value,
					// since export reuses getToolTipText.
					if (domain.getUsedMirror() != null)
					{
						return BundleManager.getInstance().getMessage(Resource.labels, "USED_OUT_OF_TOTAL_LONG",
								domain.getUsedMirror(), domain.getMaxMirror());
					}
				}
				return null;
			}

			@Override
			public String getValueForExportCSV(Object row)
			{
				return getToolTipText(row);
			}

		});

		// Free mirrors as a plain integer, hidden by default.
		model.addColumn(new AbstractXColumn("FREE_MIRRORS_COL", 30, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return domain.getFreeMirror();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}

			@Override
			public String format(Number number)
			{
				return (new IntegerHandler()).getFormatedValue(number);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(Double.class, "mirrors_free");
			}

		});

		// Data migrations follow the mirror pattern: there is no long form when the used count is
		// null.
		model.addColumn(new AbstractXColumn("DOMAIN.USED_DMS", 30, AbstractXColumn.XVisibility.USER, 4)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return BundleManager.getInstance().getMessage(Resource.labels, "USED_OUT_OF_TOTAL", domain.getUsedDMS(),
							domain.getMaxDMS());
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(Double.class, "used_dms");
			}

			@Override
			public String getToolTipText(Object rowObj)
			{
				if (rowObj instanceof Domain)
				{
					Domain domain = (Domain) rowObj;
					if (domain.getUsedDMS() != null)
					{
						return BundleManager.getInstance().getMessage(Resource.labels, "USED_OUT_OF_TOTAL_LONG",
								domain.getUsedDMS(), domain.getMaxDMS());
					}
				}
				return null;
			}

			@Override
			public String getValueForExportCSV(Object row)
			{
				return getToolTipText(row);
			}

		});

		// Free data-migration slots as a plain integer, hidden by default.
		model.addColumn(new AbstractXColumn("FREE_DMS_COL", 30, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return domain.getFreeDMS();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}

			@Override
			public String format(Number number)
			{
				return (new IntegerHandler()).getFormatedValue(number);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(Double.class, "dm_free");
			}

		});

		// The domain's DN, hidden by default and sorted on the server by "ldap_id".
		model.addColumn(new AbstractXColumn("DOMAIN.DN", 30, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return domain.getDn();
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort()
			{
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "ldap_id");
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}
		});

		// The domain's performance class, hidden by default.
		model.addColumn(new AbstractXColumn("DOMAIN.PERF_CLASS", 30, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					return domain.getPerformanceClass();
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort()
			{
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "ldap_id");
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}
		});

		// Shows YES only for a Domain with the flag set. Every other row, including non-Domain
		// rows, shows NO.
		model.addColumn(new AbstractXColumn("DOMAIN.ALLOW_SSD_CACHING", 30, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					if (domain.isAllowSsdCaching())
					{
						return com.obtaren.common.Constants.YES;
					}
				}
				return com.obtaren.common.Constants.NO;
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort()
			{
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "allow_ssd_caching");
			}

			@Override
			public boolean isHiddenByDefault()
			{
				return true;
			}
		});

		// Compression-bar column. Its value is a cached image built from aggregated pool usage and
		// savings.
		model.addColumn(new AbstractXCompressionSavingColumn(DOMAIN_AGGREGATED_SAVED, AbstractXColumn.XVisibility.USER, false)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					// Null savings count as 0 and are rounded to an int. For example, used 300 and
					// saved 120.4 give saved 120 and total 420.
					int saved =
							(int) Math.round(domain.getAggregatedPoolCompressionSaving() != null ? domain
									.getAggregatedPoolCompressionSaving() : 0);
					int total = (int) (domain.getAggregatedUsed() + saved);
					int potential = (int) domain.getPotentialSaving();
					// The constant colour arguments are passed through unchanged to the image.
					return handleCapacityCompressionBar(compressionImageMap, domain, saved, total, potential,
							1,
							0);
				}
				return "";
			}

			@Override
			public String getValueForExportCSV(Object row)
			{
				// Only a CompressionBarImage supplies CSV text; any other value exports as "".
				Object itemData = getValue(row);
				String str = "";
				if (itemData instanceof CompressionBarImage)
				{
					str = ((CompressionBarImage) itemData).getCSVString();
				}

				return itemData == null ? "" : str;
			}

			public boolean shouldCheckForManagedObject()
			{
				return false;
			}

			@Override
			public String getToolTipText(Object rowObj)
			{
				if (rowObj instanceof Domain)
				{
					Domain domain = (Domain) rowObj;
					// Systems without real-time compression support get a fixed message instead of
					// the bar tooltip.
					if (!FeatureSupport.Feature.RealTimeCompression.isSupported(domain.getOwnerSystemState()))
					{
						return Constants.REAL_TIME_COMPRESSION_NOT_SUPPORTED;
					}
					else
					{
						return super.getToolTipText(rowObj);
					}
				}
				else
				{
					return super.getToolTipText(rowObj);
				}
			}


			@Override
			public int getMinimumWidth()
			{
				// Takes the width from any cached image. It returns 0 when the map is empty, which
				// is the case before the first getValue and right after setActivated.
				Collection<SimpleCapacityBarImage> images = compressionImageMap.values();
				return images.size() == 0 ? 0 :
						images.iterator().next().getMaxColumnTextSize(frame);

			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class, "msms_domain_saving_sort");
			}

			@Override
		public String format(Number number)
		{
			// Shows whole numbers followed by "GB".
			return  BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION",
					Integer.valueOf(number.intValue()), "GB");
		}


		});

		// Numeric savings column. It is empty for non-Domain rows and for systems without
		// real-time compression.
		model.addColumn(new AbstractXCompressionSavingColumn(
				"VOLUME_COL_COMPRESSION_SAVING", AbstractXColumn.XVisibility.USER, false)
		{

			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Domain)
				{
					Domain domain = (Domain) row;
					if (!FeatureSupport.Feature.RealTimeCompression.isSupported(domain.getOwnerSystemState()))
					{
						return "";
					}
					else
					{
						return domain.getAggregatedPoolCompressionSaving();
					}
				}
				else
				{
					return "";
				}
			}

			@Override
			public String getToolTipText(Object rowObj)
			{
				if (rowObj instanceof Domain)
				{
					Domain domain = (Domain) rowObj;
					if (!FeatureSupport.Feature.RealTimeCompression.isSupported(domain.getOwnerSystemState()))
					{
						return Constants.REAL_TIME_COMPRESSION_NOT_SUPPORTED;
					}
					else
					{
						return "";
					}
				}
				else
				{
					return "";
				}
			}

			@Override
			public String getValueForExportCSV(Object row)
			{
				Object itemData = getValue(row);
				if (itemData instanceof Double)
				{
					// Rounds to a whole value; negative values export as N_A. For example, 12.6
					// becomes 13.0, which String.valueOf writes as "13.0".
					double size = Math.round((Double)itemData);
					if (size >= 0)
					{
						itemData = String.valueOf(size);
					}
					else
					{
						itemData = Constants.N_A;
					}
				}
				return itemData == null ? "" : itemData.toString();
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(Double.class, "domain_aggregated_saving_MiB");
			}

			@Override
			public int getAlignment()
			{
				return 4;
			}

			@Override
			public String format(Number number)
			{
				return  BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION",
						Integer.valueOf(number.intValue()), "GB");
			}
		}
		);

		// The shared managed-object column is added last.
		model.addColumn(CommonColumnsUtil.getIsManagedColumn());
	}

	/**
	 * Values of 1 or more show the "fully allocated" label. Values below 0.0095 (such as 0.005)
	 * keep one fraction digit, and values from 0.0095 up to 1 (such as 0.5) keep none.
	 */
	protected static String formatPercentageValue(Number number)
	{
		PercentageHandler handler = new PercentageHandler();
		MessageParameter param = new MessageParameter(Resource.messages , "" , "" ,  number );
		handler.setParameter(param);

		if (number.doubleValue() < 1)
		{
			if (number.doubleValue() < 0.0095)
			{
				handler.setMaximumFractionDigits(1);
			}
			else
			{
				handler.setMaximumFractionDigits(0);
			}
			return handler.getFormatedValue();
		}
		else
		{
			return BundleManager.getInstance().getMessage(Resource.labels, "FULLY_ALLOCATED");
		}
	}

	@Override
	public boolean forceDoubleColumn()
	{
		return true;
	}

	@Override
	public boolean isTopLevelType(ObjectsManager.ObjectType type)
	{
		return false;
	}

	@Override
	protected boolean isParentIsTopLevel(Object object)
	{
		return false;
	}

	@Override
	protected int getTopLevelRowWeight()
	{
		return 1;
	}

	/**
	 * When every selected system is a security-admin system, isNotSecAdmin is false. The menu then
	 * shrinks to the "view users" action, one separator and the properties action. The
	 * manage-associations group is also left out, even though it holds the users association.
	 */
	@Override
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects)
	{

		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		boolean isNotSecAdmin = !MenuBarPopupMenus.isAllSystemsSecAdmin(getSystemsFromSelectedObjects());
		ArrayList<XIVAction<?>> manageActions = new ArrayList<XIVAction<?>>();

        addActionIfNeeded(manageActions ,new XIVActionDomainPoolAssosiation(this) , isNotSecAdmin);
        addActionIfNeeded(manageActions ,new XIVActionDomainHostAssociation(this) , isNotSecAdmin);
	    addActionIfNeeded(manageActions ,new XIVActionDomainClusterAssosiation(this) , isNotSecAdmin);
	    addActionIfNeeded(manageActions ,new XIVActionDomainTargetAssosiation(this) , isNotSecAdmin);
        addActionIfNeeded(manageActions ,new XIVActionDomainUsersAssosiation(this) , true);
        addActionIfNeeded(manageActions ,new XIVActionDomainUserGroupsAssosiation(this) , isNotSecAdmin);
		// The group is built even when it stays empty, but it is added to the menu only when
		// isNotSecAdmin is true.
		XIVActionGroup manageActionsGroup = new XIVActionGroup(ActionConstants.MANAGE_ASSOCIATIONS, manageActions);

        addActionIfNeeded(actions ,new XIVActionDomainEdit(this) , isNotSecAdmin);
        addActionIfNeeded(actions ,new XIVActionDomainDelete(this) , isNotSecAdmin);
        addActionIfNeeded(actions ,new XIVActionSeparator() , isNotSecAdmin);
        addActionIfNeeded(actions ,manageActionsGroup , isNotSecAdmin);
        addActionIfNeeded(actions ,new XIVActionSeparator() , isNotSecAdmin);
        addActionIfNeeded(actions ,new XIVActionDomainViewObject(ActionConstants.DOMAIN_VIEW_POOLS , XIVLayout.STORAGE_POOLS_CONS_FRAME , this , false , false) , isNotSecAdmin);
        addActionIfNeeded(actions ,new XIVActionDomainViewObject(ActionConstants.DOMAIN_VIEW_HOSTS_AND_CLUSTERS , XIVLayout.HOSTS_AND_CLUSTERS_CONS_FRAME , this , true , false) , isNotSecAdmin);
        addActionIfNeeded(actions , new XIVActionDomainViewObject(ActionConstants.DOMAIN_VIEW_USERS , XIVLayout.USERS_CONS_FRAME , this , false , true) , true);
        addActionIfNeeded(actions , new XIVActionSeparator() , isNotSecAdmin);
        addActionIfNeeded(actions , new ActionAddObjectsToPerfClass(this , ObjectsManager.ObjectType.DOMAIN) , isNotSecAdmin);
        addActionIfNeeded(actions , new ActionCreatePerfClassWithSelectedObjects(this , ObjectsManager.ObjectType.DOMAIN), isNotSecAdmin);
        addActionIfNeeded(actions , new XIVActionSeparator() , true);
		addActionIfNeeded(actions , new XIVActionDomainProperties(this) , true);
        return actions;
	}
    
    /**
     * Adds the action only when the flag is true; the order of calls fixes the menu order.
     */
    private void addActionIfNeeded(ArrayList<XIVAction<?>> actions , XIVAction<?> xivAction , boolean shouldAddAction){
    	if (shouldAddAction) actions.add(xivAction);
    }

	/**
	 * Drag-and-drop onto domain rows is never accepted.
	 */
	@Override
    public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
        return false;
    }

    /**
     * The toolbar always offers the two create actions, whatever the selection.
     */
    @Override
    protected List<XIVAction<?>> getToolbarActions()
    {
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new XIVActionDomainCreate());
        actions.add(new XIVActionDomainCreateFromPools());

        return actions;
    }

	@Override
	public CSVTopLevelExporter createTopLevelCSVExporter()
	{
		return new DoaminCSVExporter();
	}

	/**
	 * The visible export columns lose the usage bar and the five raw capacity columns. Those five
	 * are then inserted from the full column list, in model order, right after the first column.
	 * For example, [name, used pools, ...] becomes [name, hard, free hard, soft, free soft, used,
	 * used pools, ...].
	 */
	@Override
	public List<AbstractXColumn> getColumnsToExportFromTable(XTable table, boolean exportAllColumns)
	{
		List<AbstractXColumn> defaultCols = super.getColumnsToExportFromTable(table, exportAllColumns);
		Set<String> colsToRemove = new HashSet<String>();
		colsToRemove.add(DOMAIN_UTILIZATION_COL);
		colsToRemove.add("DOMAIN.HARD_CAPACITY");
		colsToRemove.add("DOMAIN.SOFT_CAPACITY");
		colsToRemove.add("DOMAIN.FREE_HARD_CAPACITY");
		colsToRemove.add("DOMAIN.FREE_SOFT_CAPACITY");
		colsToRemove.add("DOMAIN.USED_CAPACITY");

		for (Iterator<AbstractXColumn> iterator = defaultCols.iterator(); iterator.hasNext();)
		{
			AbstractXColumn abstractXColumn = iterator.next();
			if(colsToRemove.contains(abstractXColumn.getFirstNameGlobalKey())){
				iterator.remove();
			}
		}
		// keep usage col
		colsToRemove.remove(DOMAIN_UTILIZATION_COL);
		// The full list is used so that the capacity columns are exported even when they are
		// hidden in the table.
		List<AbstractXColumn> allCols = super.getColumnsToExportFromTable(table,true);
		int i = 0;
		for (Iterator<AbstractXColumn> iterator = allCols.iterator(); iterator.hasNext();)
		{
			AbstractXColumn abstractXColumn = iterator.next();
			if(colsToRemove.contains(abstractXColumn.getFirstNameGlobalKey())){
				// add after usage col
				defaultCols.add(1 + i, abstractXColumn);
				i++;
			}
		}
		return defaultCols;
	}

	/**
	 * An inner class that reads the enclosing frame's table and export-column logic, so CSV
	 * headers follow getColumnsToExportFromTable.
	 */
	public class DoaminCSVExporter implements CSVTopLevelExporter
	{
		@Override
		public List<String> getColumnsNamesForCSV()
		{
			List<String> columnsNames = new ArrayList<String>();
			List<AbstractXColumn> defaultCols = getColumnsToExportFromTable(table, false);
			for (AbstractXColumn col: defaultCols)
			{
				String firstNameGlobalKey = col.getFirstNameGlobalKey();
				// The savings column's CSV header is replaced by the pool aggregated-saved header
				// constant.
				if (firstNameGlobalKey.equals("VOLUME_COL_COMPRESSION_SAVING"))
				{
					firstNameGlobalKey = Constants.POOL_AGGREGATED_SAVED_GB;
				}
				columnsNames.add(firstNameGlobalKey);
			}

			return columnsNames;
		}

		@Override
		public String getColumnsPrefix(int columnIndex)
		{
			return ObjectsManager.ObjectType.DOMAIN.getDisplayString();
		}

		/**
		 * Returns an empty list for every row.
		 */
		@Override
		public List<Pair<String, String>> getDataForCSV(Object row)
		{
			List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();
			return data;
		}

		@Override
		public boolean ignoreTableColumns()
		{
			return false;
		}



	}

	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns()
	{
		return null;
	}

	@Override
	protected AConsolidatedRequest getRequest()
	{
		return new DomainsRequest();
	}

	@Override
	protected void setExpandCollapseStateForRequest(AConsolidatedRequest request)
	{

	}

	@Override
	protected void setParentsToIgnoreFilterForChildren(AConsolidatedRequest request)
	{

	}

	/**
	 * Domain sorts are read from the lower-level map under the null key. The top-level sort list
	 * is ignored.
	 */
	@Override
	protected void addSortsForRequest(AConsolidatedRequest request, List<SortDescriptor> topLevelSortAttribute, Map<ObjectsManager.ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes)
	{
		DomainsRequest req = (DomainsRequest) request;
		req.setDomainSort(lowerLevelsSortAttributes.get(null));
	}

	@Override
	public boolean doesTableHaveLevelInTree(int level)
	{
		// Only level 0 exists, since the table has no tree.
		return level <= 0;
	}

	@Override
	protected CommonTypes.CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder()
	{
		return COUNT_TYPES;
	}



	/**
	 * Runs the edit action only when it is enabled, and reports whether it ran.
	 */
	@Override
	public boolean showEditDialog()
	{
		XIVActionDomainEdit xivActionDomainEdit = new XIVActionDomainEdit(this);

		if (xivActionDomainEdit.isEnabled())
		{
			xivActionDomainEdit.doActionPerformed(null);
			return true;
		}
		return false;
	}

	/**
	 * A name filter is added only when a filter object exists and its text is non-empty. The
	 * specific filter is then set from the same text.
	 */
	@Override
	protected void addTableFilterAttributeIfNeeded(AConsolidatedRequest request)
	{
		FilterObject filterObject = getXTableFrame().getFilterObject();
		String filterText = filterObject != null ? filterObject.getFilterText() : null;
		if (filterObject != null && !Util.isEmpty(filterText))
		{
			request.setFilterForAllObjects(new FieldFilterDescriptor("name" , filterText , filterObject.getPredicate()));
			setSpecficFilterForRequest(request, filterText);
		}
	}

	/**
	 * A filter text that starts with the domain prefix, in any letter case, loses that prefix. A
	 * prefix found later in the text is left alone.
	 */
	@Override
	protected void filterMutableObject(MutableString filterFieldText)
	{

		String filterString = filterFieldText.getString();
		String domainPrefix = FilterByEnum.DOMAIN.getPrefix().toLowerCase();

		int indexOfPrefix = filterString.toLowerCase().indexOf(domainPrefix);
		if (indexOfPrefix == 0)
		{
			filterFieldText.setString(filterString.substring(domainPrefix.length(),filterString.length()));
		}
	}

	/**
	 * True only when the system has at least one domain, its access policy is closed, and the user
	 * has access to global domains.
	 */
	private static boolean isGlobalUserWithClosedPolicyAndDomainExist(SystemState sys)
	{
		return !ObjectsManager.getInstance().getObjectsByType(sys, ObjectsManager.ObjectType.DOMAIN).isEmpty() &&
				sys.isAccessPolicyOpen() == false &&
				sys.hasGlobalsDomainAccess();

	}

	@Override
	protected boolean isViewAllowed(SystemState system) {
		return true;
	}

	/**
	 * The image is cached per domain. It is created on first use and afterwards updated in place,
	 * so hover state set through getValueAt stays on the painted instance.
	 */
	private static Object handleCapacityCompressionBar(Map<Object, SimpleCapacityBarImage> imageMap, Domain domain, int saved, int total, int potential, int color, int potentialColor)
	{
		// In that access case, a domain that is not global and not among the user's domains is
		// drawn with zero saved and zero potential.
		if (isGlobalUserWithClosedPolicyAndDomainExist(domain.getOwnerSystemState()))
		{
			// hide savings of non-global domains the user is not associated with
			if (!domain.getOwnerSystemState().getDomainsForUser().contains(domain.getUniqueId()) &&
					!domain.isGlobalDomain())
			{
				saved = 0;
				potential = 0;
			}
		}
		if (imageMap.get(domain) == null)
		{
			SimpleCapacityBarImage poolCompressionImage =
					new CompressionBarImage(total, saved, potential, color,
							potentialColor, isCachedData(domain), domain);

			imageMap.put(domain, poolCompressionImage);
		}
		else
		{
			imageMap.get(domain).update(total, saved, potential, color, potentialColor, isCachedData(domain));
		}
		return imageMap.get(domain);
	}

	/**
	 * Cached data means the owner system is disconnected but its cached data is still shown; the
	 * value is passed to every bar image.
	 */
	private static boolean isCachedData(XIVAbstractObject object)
	{
		return object.getOwnerSystemState().isSystemDisconnectedWithCacheDataAvailable();
	}

}
