/*
 * Defines the base for table columns: a subclass supplies getValue for a row object, and this
 * class turns that value into sorting, tooltips, icons, CSV text and header metadata. A column
 * keeps a display name and a global key, and can become a double column that joins two localized
 * names through a bundle template. The comparator, tooltip, icon, font and click paths fall back
 * to an optional ColumnBehaviorCallBack when set. Sort order lookups and double-column changes go
 * through the attached XTableModel, so setTableModel must be called before either is used. The
 * nested ServerSortAttributeMap maps object types to the attribute and class used for server-side
 * sorting.
 */
package com.obtaren.xtable;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintable;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ColumnBehaviorCallBack;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DoubleHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.RDFProgressImage;
import com.obtaren.snapshot.PoolUsageImage;
import com.obtaren.snapshot.SimpleCapacityBarImage;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SortOrder;

/**
 * Acts as the row comparator for its own column: compare reads getValue for both rows, so the sort
 * order depends only on this column's value.
 */
public abstract class AbstractXColumn implements Comparator<Object>, XIVNewNotionHintable {
	/**
	 * Minimum width returned by getMinimumWidth only for a single column whose key matches
	 * GENERAL_NAME, ignoring case.
	 */
	private static final int NAME_COLUMN_MIN_WIDTH = 150;
    protected static final int STATUS_COLUMN_MIN_WIDTH = 185;

	public enum XVisibility {
		ALWAYS, // Visible Column and always appear when calling to get()
				// Visible Columns function.
		USER, // Visible Column and appear when calling to get() Visible
				// Columns function if selected by user.
		XIV, // Allows to not display the column
		NEVER;
	}

	public enum ExportState {
		EXPORTED, NOT_EXPORTED, SHARED;
	}

	/**
	 * Holds whether the column should be visible or not when setting all the
	 * default columns
	 */
	private boolean isHiddenByDefault = false;
	public static final int REVERSE_SORTED = -1;
	public static final int NOT_SORTED = 0;
	public static final int SORTED = 1;
	public static final int AUTO_ALIGN = -1;
	/**
	 * Must be set through setTableModel before getSortOrder, getSortOrderIndex or
	 * setSecondColumnForDoubleColumn, which all dereference it.
	 */
	protected XTableModel tableModel = null;
	private boolean isEmptyHeader = false;
	private boolean mergeHeaderWithNextColumn = false;
	protected boolean isSortable = true;
	private String columnName;
	private XVisibility visibility = XVisibility.USER;
	private boolean isResizable;
	private int defaultWidth;
	/**
	 * Starts at -1, which equals AUTO_ALIGN.
	 */
	private int alignment = -1;
	private DoubleHandler formatSingleFractionDigit = new DoubleHandler();
	private String secondName = null;
	private String firstName = null;
	/**
	 * Set from the constructor name and later overwritten by setColumnFirstName;
	 * getColumnNameForImportExportState, getNotionId and toString all build on it.
	 */
	private String firstNameGlobalKey = null;
	private String secondNameGlobalKey = null;
	private boolean isDoubleColumn = false;
	/**
	 * Index of the partner column; -1 means this is not a double column.
	 */
	private int secondColumn = -1;
	/**
	 * EXPORTED and SHARED both make shouldExportToCSV true; only NOT_EXPORTED excludes the column.
	 */
	private ExportState exportState = ExportState.EXPORTED;
	private XIVAbstractInternalFrameWithXTable.XIVSortAction sortAction = null;
	private ColumnBehaviorCallBack columnBehaviorCallBack = null;

	/**
	 * Uses a default width of 75, then hides every column that is not ALWAYS; for example a USER
	 * column starts hidden and an ALWAYS column stays shown.
	 */
	public AbstractXColumn(String name, XVisibility visibility) {
		this(name, 75, visibility);
		if (visibility != XVisibility.ALWAYS) {
			// Columns that are not always visible start hidden by default
			setHiddenByDefault(true);
		}
	}

	/**
	 * Runs the two-argument constructor first, so the explicit flag overrides its ALWAYS-based
	 * default.
	 */
	public AbstractXColumn(String name, XVisibility visibility, boolean isHiddenByDefault) {
		this(name, visibility);
		setHiddenByDefault(isHiddenByDefault);
	}

	public AbstractXColumn(String name, int defaultWidth, XVisibility visibility) {
		this(name, defaultWidth, visibility, AUTO_ALIGN);
	}

	public AbstractXColumn(String name, int defaultWidth, XVisibility visibility, int alignment) {
		this(name, defaultWidth, visibility, alignment, true);
	}

	public AbstractXColumn(String name, int defaultWidth, XVisibility visibility, int alignment, boolean isResizable) {
		this(name, defaultWidth, visibility, alignment, isResizable, false);
	}

	/**
	 * Localizes both keys, fills DOUBLE_COLUMN_TEMPLATE with the five-space separator between
	 * them, and keeps the full result as the column name.
	 */
	private void initDoubleColumn(String name1, String name2) {
		String realName1 = BundleManager.getInstance().getMessage(Resource.columnsNames, name1);
		String realName2 = BundleManager.getInstance().getMessage(Resource.columnsNames, name2);
		final String space = "     ";
		setColumnName(BundleManager.getInstance().getMessage(Resource.columnsNames, "DOUBLE_COLUMN_TEMPLATE", realName1, space,
				realName2));
		String s = getColumnName();
		// The first name is cut from the filled template at the first separator, so the localized
		// template must place that separator right after the first name.
		realName1 = s.substring(0, s.indexOf(space));
		setColumnFirstName(realName1, name1);
		setColumnSecondName(realName2, name2);
		setDoubleColumn(true);
	}

	public boolean shouldCheckForManagedObject() {
		return true;
	}

	public String getColumnNameForImportExportState() {
		return getColumnNameForImportExportState(firstNameGlobalKey, secondNameGlobalKey);
	}

	/**
	 * With a second key the template is filled with an empty separator, giving a key built from
	 * both names; with no second key the first key alone is returned.
	 */
	public static String getColumnNameForImportExportState(String firstNameGlobalKey, String secondNameGlobalKey) {
		if (secondNameGlobalKey != null) {
			return BundleManager.getInstance().getMessage(Resource.columnsNames, "DOUBLE_COLUMN_TEMPLATE", firstNameGlobalKey, "",
					secondNameGlobalKey);
		}
		return firstNameGlobalKey;
	}

	public AbstractXColumn(String name, int defaultWidth, XVisibility visibility, int alignment, boolean isResizable,
			boolean isEmptyHeader) {
		// The raw name becomes both the visible name and the global key, so until a double column
		// is set up they match.
		setColumnName(name);
		firstNameGlobalKey = name;
		this.visibility = visibility;
		this.alignment = alignment;
		this.isResizable = isResizable;
		this.isEmptyHeader = isEmptyHeader;
		this.defaultWidth = defaultWidth;
		formatSingleFractionDigit.getFormatedValue(1);
		// Fixes the shared DoubleHandler to exactly one fraction digit for
		// formatSingleFractionDigit.
		formatSingleFractionDigit.setMinimumFractionDigits(1);
		formatSingleFractionDigit.setMaximumFractionDigits(1);
	}

	public void setDefaultWidth(int defaultWidth) {
		this.defaultWidth = defaultWidth;
	}

	public XVisibility getVisibility() {
		return visibility;
	}

	public void setVisibility(XVisibility visibility) {
		this.visibility = visibility;
	}

	public boolean isResizable() {
		return isResizable;
	}

	public void setResizable(boolean isResizable) {
		this.isResizable = isResizable;
	}

	public int getDefaultWidth() {
		return defaultWidth;
	}

	/*
	 * Whether this column is "fit" to the current management domain
	 */
	public boolean isVisible() {
		return true;
	}

	public boolean isHiddenByDefault() {
		return isHiddenByDefault;
	}

	/**
	 * @param isHiddenByDefault
	 *            The isHiddenByDefault to set
	 */
	public void setHiddenByDefault(boolean isHiddenByDefault) {
		this.isHiddenByDefault = isHiddenByDefault;
	}

	public void setFixedWidth(int fixedWidth) {
		defaultWidth = fixedWidth;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setEmptyHeader(boolean isEmptyHeader) {
		this.isEmptyHeader = isEmptyHeader;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnFirstName(String firstName, String globalKey) {
		this.firstName = firstName;
		this.firstNameGlobalKey = globalKey;
	}

	public String getColumnFirstName() {
		// For a single column this falls back to the full column name, because firstName is only
		// filled by initDoubleColumn.
		return isDoubleColumn ? firstName : columnName;
	}

	public String getColumnNameKeyForCSV() {
		return getColumnFirstName();
	}

	public void setColumnSecondName(String secondName, String globalKey) {
		this.secondName = secondName;
		this.secondNameGlobalKey = globalKey;
	}

	public String getColumnSecondName() {
		return secondName;
	}

	public void setSecondColumnForDoubleColumn(int secondColumn, String secondName) {
		// Returns early when the index is unchanged, which also skips the table structure event.
		if (secondColumn == getSecondColumnForDoubleColumn()) return;
		this.secondColumn = secondColumn;
		// Either a -1 index or a null name reverts to a single column: the name is reset from the
		// stored global key and the second name and key are cleared.
		if (secondColumn == -1 || secondName == null) {
			setDoubleColumn(false);
			setColumnName(this.firstNameGlobalKey);
			setColumnSecondName(null, null);
		} else {
			initDoubleColumn(this.firstNameGlobalKey, secondName);
		}
		// Fires a structure change on the model so headers are rebuilt; this needs the table model
		// to be set.
		getTableModel().fireTableStructureChanged();
	}

	public int getSecondColumnForDoubleColumn() {
		return this.secondColumn;
	}

	public abstract Object getValue(Object row);

	/**
	 * An icon value is exported as its tooltip text, and a null value becomes an empty string, so
	 * the CSV cell is never the text null.
	 */
	public String getValueForExportCSV(Object row) {
		Object itemData = getValue(row);
		if (itemData instanceof XIVImageIcon) {
			itemData = ((XIVImageIcon) itemData).getTooltip();
		}
		return (itemData == null) ? "" : itemData.toString();
	}

	protected double getIconGrayscaleGamma(Object row) {
		return 1.0;
	}

	public ServerSortAttributeMap getAttributeForServerSort() {
		return null;
	}

	public Class<?> getColumnClass() {
		return null;
	}

	protected XTableModel getModel() {
		return tableModel;
	}

	/**
	 * Nulls sort before any non-null value, and two nulls are equal.
	 */
	public int compare(Object rowA, Object rowB) {
		Object valA = getValue(rowA);
		Object valB = getValue(rowB);

		if (valA == null && valB != null) {
			return -1;
		}
		if (valA == null && valB == null) {
			return 0;
		}
		if (valA != null && valB == null) {
			return 1;
		}

		Class aClass = valA.getClass();
		Class bClass = valB.getClass();

		// Type-specific comparison is used only when both values have exactly the same runtime
		// class; subclasses do not match these equals checks.
		if (aClass == bClass) {
			if (aClass.equals(String.class)) {
				return CompareTypes.compareByString((String) valA, (String) valB);
			}
			if (aClass.equals(Double.class)) {
				return CompareTypes.compareByDouble((Double) valA, (Double) valB);
			}
			if (aClass.equals(Long.class)) {
				return CompareTypes.compareByLong((Long) valA, (Long) valB);
			}
			if (aClass.equals(XIVImageIcon.class)) {
				// The arguments go in B, A order, the reverse of every other branch here, so icon
				// sort indexes order in the opposite direction.
				return CompareTypes.compareByInteger(((XIVImageIcon) valB).getSortIndex(), ((XIVImageIcon) valA).getSortIndex());
			}
			if (aClass.equals(Integer.class)) {
				return CompareTypes.compareByInteger((Integer) valA, (Integer) valB);
			}
			if (aClass.equals(Float.class)) {
				return CompareTypes.compareByFloat((Float) valA, (Float) valB);
			}
			if (aClass.equals(Date.class)) {
				return CompareTypes.compareByDate((Date) valA, (Date) valB);
			}
			if (aClass.equals(Boolean.class)) {
				return CompareTypes.compareByBoolean((Boolean) valA, (Boolean) valB);
			}
			if (aClass.equals(PoolUsageImage.class)) {
				return CompareTypes.compareByPoolUsageBarImage(valA, valB);
			}
			if (aClass.equals(SimpleCapacityBarImage.class)) {
				return CompareTypes.compareBySimpleBarImage(valA, valB);
			}
			if (aClass.equals(RDFProgressImage.class)) {
				return CompareTypes.compareByRDFProgressImage(valA, valB);
			}
		}
		// Mixed classes and unlisted classes fall back to comparing toString text, so for example
		// Integer 5 and Long 5 both become "5" and compare as strings.
		return CompareTypes.compareByString(valA.toString(), valB.toString());
	}

	public SortOrder getSortOrder() {
		return getTableModel().getSortOrder(this);
	}

	public int getSortOrderIndex() {
		return getTableModel().getSortOrderIndex(this);
	}

	public boolean isSortable() {
		return this.isSortable;
	}

	public void setSortable(boolean sortable) {
		this.isSortable = sortable;
	}

	/**
	 * Precedence is: expand/collapse columns get no tooltip, then an icon value's own tooltip,
	 * then the row icon's tooltip when the mouse is over it, then the callback's text.
	 */
	public String getToolTipText(Object rowObj) {
		if (this instanceof ExpandCollapseColumn) {
			return null;
		}
		Object value = getValue(rowObj);
		ImageIcon icon = getRowIcon(rowObj);
		if (value instanceof XIVImageIcon) {
			return ((XIVImageIcon) value).getTooltip();
		} else if (icon != null && isMouseOverIcon(rowObj)) {
			return getIconTooltipText(rowObj);
		}

		if (columnBehaviorCallBack != null) {
			return columnBehaviorCallBack.getTooltipTextInColumn(rowObj, this);
		}
		return null;
	}

	protected boolean isMouseOverIcon(Object rowObj) {
		return false;
	}

	/**
	 * Returns toolTip text for icon. By default tooltip returned for
	 * XIVDomainManagedObject that : <li>{@link XIVDomainManagedObject#isManaged()}
	 * returns true</li>
	 */
	public String getIconTooltipText(Object row) {
		// A managed XIVDomainManagedObject is tested before a managed Domain, and both checks are
		// skipped when shouldCheckForManagedObject returns false.
		boolean shouldCheckManaged = shouldCheckForManagedObject();
		if (shouldCheckManaged && row instanceof XIVDomainManagedObject && ((XIVDomainManagedObject) row).isManaged()) {
			return BundleManager.getInstance().getMessage(Resource.tooltips, "EXTERNALLY_MANAGED_OBJECT");
		} else if (shouldCheckManaged && row instanceof Domain && ((Domain) row).isManaged()) {
			return BundleManager.getInstance().getMessage(Resource.tooltips, "DOMAIN_MANAGED");
		}
		return null;
	}

	public JPanel getToolTipPanel(Object rowObj) {
		return null;
	}

	public String getImageName() {
		return null;
	}

	/**
	 * A null result leaves the icon to the row's own defaults.
	 */
	public ImageIcon getRowIcon(Object row) {
		if (columnBehaviorCallBack != null) {
			return columnBehaviorCallBack.getRowIconInColumn(row, this);
		}
		return null; // get defaults icons from row itself.
	}

	public Integer getRowIconFixedWidth() {
		return null;
	}

	public void setTableModel(XTableModel tableModel) {
		this.tableModel = tableModel;
	}

	public XTableModel getTableModel() {
		return tableModel;
	}

	public DataGuiConverter getDataGuiConverter() {
		return null;
	}

	public boolean isEmptyHeader() {
		return isEmptyHeader;
	}

	public int getEmptyHeaderWidth() {
		return 33;
	}

	protected String formatSingleFractionDigit(Number n) {
		return formatSingleFractionDigit.getFormatedValue(n);
	}

	public String format(Number number) {
		return null;
	}

	/**
	 * A double column uses its default width as its minimum; a single column gets 150 only when
	 * its key is GENERAL_NAME, and -1 otherwise.
	 */
	public int getMinimumWidth() {
		if (isDoubleColumn) {
			return defaultWidth;
		} else {
			if (getColumnNameForImportExportState().equalsIgnoreCase("GENERAL_NAME")) {
				return NAME_COLUMN_MIN_WIDTH;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Takes a row index rather than a row object, and returns null when no callback is set.
	 */
	public Font getFont(final int row) {
		if (columnBehaviorCallBack != null) {
			return columnBehaviorCallBack.getFontOverrideForRowInColumn(row, this);
		}
		return null;
	}

	public boolean isMergeHeaderWithNextColumn() {
		return mergeHeaderWithNextColumn;
	}

	public void setMergeHeaderWithNextColumn(boolean mergeHeaderWithNextColumn) {
		this.mergeHeaderWithNextColumn = mergeHeaderWithNextColumn;
	}

	public boolean isDoubleColumn() {
		return this.isDoubleColumn;
	}

	public void setDoubleColumn(boolean isDoubleColumn) {
		this.isDoubleColumn = isDoubleColumn;
	}

	public static class ServerSortAttribute {
		private Class<?> compareByClass;
		private String sortAttribute;

		public ServerSortAttribute(Class<?> compareByClass, String sortAttribute) {
			this.compareByClass = compareByClass;
			this.sortAttribute = sortAttribute;
		}

		public Class<?> getCompareByClass() {
			return compareByClass;
		}

		public String getSortAttribute() {
			return sortAttribute;
		}
	}

	public static class ServerSortAttributeMap {
		/**
		 * Created lazily by addSortAttribute, so it stays null until the first per-type override
		 * is added.
		 */
		private Map<ObjectsManager.ObjectType, ServerSortAttribute> map = null;
		ServerSortAttribute defaultServerSortAttribute;
		/**
		 * Passed in by the constructor and read back through needToRevert.
		 */
		boolean needToRevert;

		public ServerSortAttributeMap(Class<?> compareByClass, String sortAttribute, boolean needToRevert) {
			defaultServerSortAttribute = new ServerSortAttribute(compareByClass, sortAttribute);
			this.needToRevert = needToRevert;
		}

		public ServerSortAttributeMap(Class<?> compareByClass, String sortAttribute) {
			this(compareByClass, sortAttribute, false);
		}

		public void addSortAttribute(ObjectsManager.ObjectType type, Class<?> compareByClass, String sortAttribute) {
			if (map == null) {
				map = new HashMap<ObjectsManager.ObjectType, ServerSortAttribute>();
			}
			// Adding the same type again replaces its earlier entry.
			map.put(type, new ServerSortAttribute(compareByClass, sortAttribute));
		}

		/**
		 * A type with its own entry uses it; any other type, or any type while the map is still
		 * null, falls back to the default attribute.
		 */
		public String getSortAttribute(ObjectsManager.ObjectType type) {
			if (map != null && map.containsKey(type)) {
				return map.get(type).getSortAttribute();
			}
			return defaultServerSortAttribute.getSortAttribute();
		}

		public boolean needToRevert() {
			return needToRevert;
		}

		/**
		 * Returns a new list each call, so changing it does not affect the map; it is empty when
		 * no overrides have been added.
		 */
		public List<ObjectsManager.ObjectType> getNonDefaultSortTypes() {
			final List<ObjectsManager.ObjectType> list = new ArrayList<ObjectsManager.ObjectType>(3);
			if (!Util.isEmpty(map)) {
				list.addAll(map.keySet());
			}
			return list;
		}

		public Class<?> getCompareByClass(ObjectsManager.ObjectType type) {
			if (map != null && map.containsKey(type)) {
				return map.get(type).getCompareByClass();
			}
			return defaultServerSortAttribute.getCompareByClass();
		}

		/**
		 * Removes only the per-type overrides; the default attribute set in the constructor stays.
		 */
		public void clear() {
			if (map != null) {
				map.clear();
			}
		}
	}

	public XIVAbstractInternalFrameWithXTable.XIVSortAction getSortAction() {
		return this.sortAction;
	}

	public void setSortAction(XIVAbstractInternalFrameWithXTable.XIVSortAction sortAction) {
		this.sortAction = sortAction;
	}

	public boolean isSharedWhenExportingToCSV() {
		return ExportState.SHARED.equals(exportState);
	}

	public Color getSortBackgroundColorForGroupedRows() {
		return null;
	}

	public Color getSortBackgroundColorColumn() {
		return null;
	}

	public Color getForeground() {
		return new Color(56, 56, 60);
	}

	@Override
	public final String getNotionId() {
		return "COLUMN_" + getColumnNameForImportExportState();
	}

	@Override
	public ImageIcon getNotionIcon() {
		return XIVNewNotionHint.getNotionIcon(true);
	}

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
	public XIVNewNotionHintable.FlagEntranceOrder getFlagEntranceOrder() {
		return XIVNewNotionHint.getFlagEntranceOrder();
	}

	@Override
    public String[] getNotionTooltipParameters() {
	    return XIVNewNotionHint.getNotionTooltipParameters();
    }

	public boolean shouldExportToCSV() {
		return !ExportState.NOT_EXPORTED.equals(exportState);
	}

	public void setExportState(ExportState exportState) {
		this.exportState = exportState;
	}

	/**
	 * Does nothing unless a callback has been set through setRowClickedCallBack.
	 */
	public void rowClicked(Object row, boolean isMouseOverTextInCell) {
		if (columnBehaviorCallBack != null) {
			columnBehaviorCallBack.rowClickedInColumn(row, this, isMouseOverTextInCell);
		}
	}

	/**
	 * The same callback also serves the tooltip, row icon and font lookups, not only clicks.
	 */
	public void setRowClickedCallBack(ColumnBehaviorCallBack columnBehaviorCallBack) {
		this.columnBehaviorCallBack = columnBehaviorCallBack;
	}

	public boolean showHandCursor(Object row) {
		return false;
	}

	public String getFirstNameGlobalKey() {
		return firstNameGlobalKey;
	}

	public String getHeaderTooltip() {
		return null;
	}

	@Override
	public String toString() {
		// Returns the global key form, not the localized display name.
		return getColumnNameForImportExportState();
	}


	/**
	 * Return absolute y-axis pixel location of the bottom of the row.
	 * Only rows of the given type (passed as <code>clazz</code>) or String rows are counted.
	 * @param rowIdx
	 * @param table
	 * @param clazz
	 * @return The absolute y-axis pixel location of the bottom of the row.
	 */
	protected <T> int getRowBottom(int rowIdx, XTable table, Class<T> clazz) {
		// Counts rows 0 through rowIdx inclusive whose row is a clazz instance or a String. Each
		// counted row adds its own height, so e.g. 3 counted rows at height 20 give 60.
		int height = 0;
		// The loop runs rowIdx + 1 times, so a negative rowIdx returns 0.
		for (int i = 0; i <= rowIdx; i++) {
			Object row = table.getRow(i);

			if (clazz.isInstance(row) ||
					(row instanceof String))
				height += table.getRowHeight(i);
		}

		return height;
	}

}
