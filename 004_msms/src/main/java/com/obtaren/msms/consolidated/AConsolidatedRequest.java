package com.obtaren.msms.consolidated;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.FindDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.persistent_database.PersistentDbObjectTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Asks the engine for one window of a consolidated view: the objects of one view (a tree of kinds
 * of objects, given by the subclass) on the given systems, filtered, ordered and with the rows
 * the user collapsed left out, from the window offset on, at most window size of them.
 * <p>
 * The settings are kept per kind of row (CONSOLIDATED_OBJECT_TYPE); the subclasses name them by
 * the view's levels. For the engine that answers the request they mean:
 * <ul>
 * <li>Filters: an object passes the filters of its kind (all of them) when its kind has any, and
 * the filter for all objects otherwise (passesFilters). A strict filter also leaves out
 * everything under an object that fails it; an object that fails a filter that is not strict is
 * still returned (not visible) when something under it passes, as the path to it.</li>
 * <li>Forced children: the children of the given parents are returned even when they fail the
 * filters (isForcedToPass).</li>
 * <li>Collapse and expand: a row's children are returned only when it is expanded: its kind's
 * default, turned round for the exceptions (isExpanded). The per-system rows (the objects that
 * belong to no parent) take the system ids as their exceptions.</li>
 * <li>Sorts: the rows of a kind are ordered by its sort descriptors, the first deciding first.</li>
 * <li>Hidden sets: the set rows of a kind are left out and their children stand directly under
 * the set's parent (isSetHidden).</li>
 * <li>Window: the offset and size count rows of the whole view in order; the find text (or the
 * default find descriptor) moves the window's start to the first row from the offset on whose
 * name starts with the text (case ignored) or which passes the descriptor.</li>
 * </ul>
 * Requests are compared as cache keys: two requests are equal when all settings but the last
 * sending time are; equalsIgnorePage leaves out the window too.
 */
public abstract class AConsolidatedRequest implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private LinkedHashSet<String> systems = new LinkedHashSet<String>();
	private int windowOffset = 0;
	private int windowSize = Integer.MAX_VALUE;
	private long lastSendingTime = 0;
	private String find;
	private FindDescriptor defaultFindDescriptor;
	private IFilterDescriptor filterForAllObjects;
	private boolean showManagedObjects = false;
	private boolean showHasMoreObject = false;

	private EnumMap<CONSOLIDATED_OBJECT_TYPE, Boolean> collapseExpandDefaults = new EnumMap<CONSOLIDATED_OBJECT_TYPE, Boolean>(CONSOLIDATED_OBJECT_TYPE.class);
	/**
	 * By kind, by system id: the ids of the rows whose collapse state is the other than the
	 * default.
	 */
	private EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeMap<String, TreeSet<String>>> collapseExpandExceptions = new EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeMap<String, TreeSet<String>>>(CONSOLIDATED_OBJECT_TYPE.class);
	/**
	 * By kind of per-system row: the systems whose row's collapse state is the other than the
	 * default.
	 */
	private EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeSet<String>> systemsCollapseExpandExceptions = new EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeSet<String>>(CONSOLIDATED_OBJECT_TYPE.class);
	/**
	 * By kind of cross-system row (whose ids hold on every system): the rows whose collapse state
	 * is the other than the default.
	 */
	private EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeSet<String>> crossSystemCollapseExpandExceptions = new EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeSet<String>>(CONSOLIDATED_OBJECT_TYPE.class);
	private EnumMap<CONSOLIDATED_OBJECT_TYPE, ArrayList<IFilterDescriptor>> filters = new EnumMap<CONSOLIDATED_OBJECT_TYPE, ArrayList<IFilterDescriptor>>(CONSOLIDATED_OBJECT_TYPE.class);
	private EnumSet<CONSOLIDATED_OBJECT_TYPE> strictFilters = EnumSet.noneOf(CONSOLIDATED_OBJECT_TYPE.class);
	private EnumMap<CONSOLIDATED_OBJECT_TYPE, ArrayList<SortDescriptor>> sorts = new EnumMap<CONSOLIDATED_OBJECT_TYPE, ArrayList<SortDescriptor>>(CONSOLIDATED_OBJECT_TYPE.class);
	/**
	 * By kind of parent, by system id: the parents whose children pass the filters.
	 */
	private EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeMap<String, TreeSet<String>>> forcePassFilterChildren = new EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeMap<String, TreeSet<String>>>(CONSOLIDATED_OBJECT_TYPE.class);
	/**
	 * By kind of per-system row: the systems whose row's children pass the filters.
	 */
	private EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeSet<String>> forcePassFilterSystemsChildren = new EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeSet<String>>(CONSOLIDATED_OBJECT_TYPE.class);
	/**
	 * By kind of cross-system parent: the parents whose children pass the filters.
	 */
	private EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeSet<String>> forcePassFilterCrossSystemChildren = new EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeSet<String>>(CONSOLIDATED_OBJECT_TYPE.class);
	private EnumSet<CONSOLIDATED_OBJECT_TYPE> hiddenSets = EnumSet.noneOf(CONSOLIDATED_OBJECT_TYPE.class);

	protected AConsolidatedRequest() {
	}

	/**
	 * A request for the given systems and window.
	 */
	protected AConsolidatedRequest(Collection<String> systems, int windowOffset, int windowSize) {
		setSystems(systems);
		this.windowOffset = windowOffset;
		this.windowSize = windowSize;
	}

	/* ------- what the view is ------- */

	/**
	 * The system object types of the rows the view returns.
	 */
	public abstract DbObjectTypeEnum[] getReturnedDbObjects();

	/**
	 * The system object types the view reads (those it returns and those it only uses, such as
	 * the objects a modifier adds fields from).
	 */
	public DbObjectTypeEnum[] getAllUsedDbObjects() {
		return getReturnedDbObjects();
	}

	/**
	 * The types of the engine's own database the view reads; none unless the view shows them.
	 */
	public PersistentDbObjectTypeEnum[] getAllUsedPersistentDbObjects() {
		return new PersistentDbObjectTypeEnum[0];
	}

	/**
	 * True when the view holds no system's objects (only objects of the engine's own database),
	 * so it is not asked for per system.
	 */
	public boolean isNonSystemObjectsOnly() {
		return false;
	}

	/* ------- systems and window ------- */

	public Collection<String> getSystems() {
		return Collections.unmodifiableCollection(systems);
	}

	public void setSystems(Collection<String> systems) {
		this.systems = new LinkedHashSet<String>(systems);
	}

	/**
	 * Asks for the objects of one system only.
	 */
	public void setSystem(String systemId) {
		this.systems = new LinkedHashSet<String>(Collections.singleton(systemId));
	}

	public int getWindowOffset() {
		return windowOffset;
	}

	public void setWindowOffset(int windowOffset) {
		this.windowOffset = windowOffset;
	}

	public int getWindowSize() {
		return windowSize;
	}

	public void setWindowSize(int windowSize) {
		this.windowSize = windowSize;
	}

	/**
	 * When the request was last answered (milliseconds since the epoch); not part of the
	 * request's identity.
	 */
	public long getLastSendingTime() {
		return lastSendingTime;
	}

	public void setLastSendingTime(long lastSendingTime) {
		this.lastSendingTime = lastSendingTime;
	}

	/**
	 * Milliseconds after the last sending time at which the view is to be read again in full
	 * rather than kept up to date from the systems' changes; 0 (as here) when the changes keep it
	 * up to date.
	 */
	public long getForceReloadInterval() {
		return 0;
	}

	/**
	 * The text the window is to start at (see the class comment); null for none.
	 */
	public String getFind() {
		return find;
	}

	public void setFind(String find) {
		this.find = find;
	}

	public FindDescriptor getDefaultFindDescriptor() {
		return defaultFindDescriptor;
	}

	public void setDefaultFindDescriptor(FindDescriptor defaultFindDescriptor) {
		this.defaultFindDescriptor = defaultFindDescriptor;
	}

	/**
	 * The filter of the objects whose kind has no filter of its own; null for none.
	 */
	public IFilterDescriptor getFilterForAllObjects() {
		return filterForAllObjects;
	}

	public void setFilterForAllObjects(IFilterDescriptor filterForAllObjects) {
		this.filterForAllObjects = filterForAllObjects;
	}

	/**
	 * Whether objects managed by another application (externally managed) are returned too.
	 */
	public boolean isShowManagedObjects() {
		return showManagedObjects;
	}

	public void setShowManagedObjects(boolean showManagedObjects) {
		this.showManagedObjects = showManagedObjects;
	}

	/**
	 * Whether a HAS_MORE_CHILDREN row stands for the children the window leaves out of a parent.
	 */
	public boolean isShowHasMoreObject() {
		return showHasMoreObject;
	}

	public void setShowHasMoreObject(boolean showHasMoreObject) {
		this.showHasMoreObject = showHasMoreObject;
	}

	/* ------- the settings by kind, for the engine ------- */

	/**
	 * The filters by kind (each kind's list: all must pass).
	 */
	public Map<CONSOLIDATED_OBJECT_TYPE, List<IFilterDescriptor>> getFilterDescriptors() {
		return Collections.<CONSOLIDATED_OBJECT_TYPE, List<IFilterDescriptor>> unmodifiableMap(filters);
	}

	/**
	 * Whether the filters of the kind are strict (see the class comment).
	 */
	public boolean isStrictFilter(CONSOLIDATED_OBJECT_TYPE type) {
		return strictFilters.contains(type);
	}

	/**
	 * The sort descriptors by kind.
	 */
	public Map<CONSOLIDATED_OBJECT_TYPE, List<SortDescriptor>> getSortDescriptors() {
		return Collections.<CONSOLIDATED_OBJECT_TYPE, List<SortDescriptor>> unmodifiableMap(sorts);
	}

	/**
	 * Whether an object passes the filters: those of its kind when it has any, the filter for all
	 * objects otherwise (every object passes when there is neither).
	 */
	public boolean passesFilters(CONSOLIDATED_OBJECT_TYPE type, String systemId, Map<String, IMsmsParameterValue> objectData) {
		List<IFilterDescriptor> typeFilters = filters.get(type);
		if (typeFilters != null) {
			for (IFilterDescriptor filter : typeFilters) {
				if (!filter.matches(systemId, objectData)) {
					return false;
				}
			}
			return true;
		}
		return filterForAllObjects == null || filterForAllObjects.matches(systemId, objectData);
	}

	/**
	 * Whether a row's children are returned. The rows of a kind without a default are collapsed.
	 * For a per-system row, id is ignored and the system decides; for a cross-system row, the
	 * system is ignored. A set row is named by the id of its parent.
	 */
	public boolean isExpanded(String systemId, CONSOLIDATED_OBJECT_TYPE type, String id) {
		Boolean defaultState = collapseExpandDefaults.get(type);
		boolean expanded = defaultState != null && defaultState.booleanValue();
		TreeSet<String> systemExceptions = systemsCollapseExpandExceptions.get(type);
		if (systemExceptions != null) {
			return expanded ^ systemExceptions.contains(systemId);
		}
		TreeSet<String> crossSystemExceptions = crossSystemCollapseExpandExceptions.get(type);
		if (crossSystemExceptions != null) {
			return expanded ^ crossSystemExceptions.contains(id);
		}
		TreeMap<String, TreeSet<String>> typeExceptions = collapseExpandExceptions.get(type);
		TreeSet<String> exceptions = typeExceptions == null ? null : typeExceptions.get(systemId);
		return expanded ^ (exceptions != null && exceptions.contains(id));
	}

	/**
	 * Whether the children of a parent (of the kind, on the system; the system alone for a
	 * per-system row) pass the filters whatever they hold.
	 */
	public boolean isForcedToPass(CONSOLIDATED_OBJECT_TYPE parentType, String systemId, String parentId) {
		TreeSet<String> systemParents = forcePassFilterSystemsChildren.get(parentType);
		if (systemParents != null && systemParents.contains(systemId)) {
			return true;
		}
		TreeSet<String> crossSystemParents = forcePassFilterCrossSystemChildren.get(parentType);
		if (crossSystemParents != null && crossSystemParents.contains(parentId)) {
			return true;
		}
		TreeMap<String, TreeSet<String>> typeParents = forcePassFilterChildren.get(parentType);
		TreeSet<String> parents = typeParents == null ? null : typeParents.get(systemId);
		return parents != null && parents.contains(parentId);
	}

	/**
	 * Whether the set rows of the kind are left out (see the class comment).
	 */
	public boolean isSetHidden(CONSOLIDATED_OBJECT_TYPE setType) {
		return hiddenSets.contains(setType);
	}

	/* ------- the settings by kind, for the subclasses ------- */

	/**
	 * @param expanded whether the kind's rows are expanded unless they are exceptions
	 */
	protected void setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE type, boolean expanded) {
		collapseExpandDefaults.put(type, expanded);
	}

	/**
	 * The ids of a system's rows of the kind whose state is not the default; replaces the
	 * system's earlier ones.
	 */
	protected void setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE type, String systemId, Collection<String> ids) {
		TreeMap<String, TreeSet<String>> typeExceptions = collapseExpandExceptions.get(type);
		if (typeExceptions == null) {
			typeExceptions = new TreeMap<String, TreeSet<String>>();
			collapseExpandExceptions.put(type, typeExceptions);
		}
		typeExceptions.put(systemId, new TreeSet<String>(ids));
	}

	/**
	 * The systems whose per-system row of the kind has not the default state.
	 */
	protected void setSystemsCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE type, Collection<String> systemIds) {
		systemsCollapseExpandExceptions.put(type, new TreeSet<String>(systemIds));
	}

	/**
	 * The cross-system rows of the kind whose state is not the default.
	 */
	protected void setCrossSystemCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE type, Collection<String> ids) {
		crossSystemCollapseExpandExceptions.put(type, new TreeSet<String>(ids));
	}

	/**
	 * The kind's only filter (it replaces earlier ones).
	 */
	protected void setFilter(CONSOLIDATED_OBJECT_TYPE type, IFilterDescriptor filter, boolean strict) {
		ArrayList<IFilterDescriptor> typeFilters = new ArrayList<IFilterDescriptor>(1);
		typeFilters.add(filter);
		filters.put(type, typeFilters);
		if (strict) {
			strictFilters.add(type);
		} else {
			strictFilters.remove(type);
		}
	}

	/**
	 * One more filter of the kind, which objects must pass too.
	 */
	protected void addFilter(CONSOLIDATED_OBJECT_TYPE type, IFilterDescriptor filter) {
		ArrayList<IFilterDescriptor> typeFilters = filters.get(type);
		if (typeFilters == null) {
			typeFilters = new ArrayList<IFilterDescriptor>(1);
			filters.put(type, typeFilters);
		}
		typeFilters.add(filter);
	}

	/**
	 * The kind's order; null for none.
	 */
	protected void setSort(CONSOLIDATED_OBJECT_TYPE type, List<SortDescriptor> sortDescriptors) {
		if (sortDescriptors == null) {
			sorts.remove(type);
		} else {
			sorts.put(type, new ArrayList<SortDescriptor>(sortDescriptors));
		}
	}

	/**
	 * The parents of the kind on a system whose children pass the filters; replaces the system's
	 * earlier ones.
	 */
	protected void forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE parentType, String systemId, Collection<String> parentIds) {
		TreeMap<String, TreeSet<String>> typeParents = forcePassFilterChildren.get(parentType);
		if (typeParents == null) {
			typeParents = new TreeMap<String, TreeSet<String>>();
			forcePassFilterChildren.put(parentType, typeParents);
		}
		typeParents.put(systemId, new TreeSet<String>(parentIds));
	}

	/**
	 * The systems whose per-system row of the kind lets all its children pass the filters.
	 */
	protected void forcePassFilterSystemsChildren(CONSOLIDATED_OBJECT_TYPE type, Collection<String> systemIds) {
		forcePassFilterSystemsChildren.put(type, new TreeSet<String>(systemIds));
	}

	/**
	 * The cross-system parents of the kind whose children pass the filters.
	 */
	protected void forcePassFilterCrossSystemChildren(CONSOLIDATED_OBJECT_TYPE parentType, Collection<String> parentIds) {
		forcePassFilterCrossSystemChildren.put(parentType, new TreeSet<String>(parentIds));
	}

	protected void hideSets(CONSOLIDATED_OBJECT_TYPE setType) {
		hiddenSets.add(setType);
	}

	/* ------- identity ------- */

	@Override
	public AConsolidatedRequest clone() {
		try {
			AConsolidatedRequest copy = (AConsolidatedRequest) super.clone();
			copy.systems = new LinkedHashSet<String>(systems);
			copy.collapseExpandDefaults = collapseExpandDefaults.clone();
			copy.collapseExpandExceptions = copyNested(collapseExpandExceptions);
			copy.systemsCollapseExpandExceptions = copySets(systemsCollapseExpandExceptions);
			copy.crossSystemCollapseExpandExceptions = copySets(crossSystemCollapseExpandExceptions);
			copy.filters = new EnumMap<CONSOLIDATED_OBJECT_TYPE, ArrayList<IFilterDescriptor>>(CONSOLIDATED_OBJECT_TYPE.class);
			for (Map.Entry<CONSOLIDATED_OBJECT_TYPE, ArrayList<IFilterDescriptor>> entry : filters.entrySet()) {
				copy.filters.put(entry.getKey(), new ArrayList<IFilterDescriptor>(entry.getValue()));
			}
			copy.strictFilters = strictFilters.clone();
			copy.sorts = new EnumMap<CONSOLIDATED_OBJECT_TYPE, ArrayList<SortDescriptor>>(CONSOLIDATED_OBJECT_TYPE.class);
			for (Map.Entry<CONSOLIDATED_OBJECT_TYPE, ArrayList<SortDescriptor>> entry : sorts.entrySet()) {
				copy.sorts.put(entry.getKey(), new ArrayList<SortDescriptor>(entry.getValue()));
			}
			copy.forcePassFilterChildren = copyNested(forcePassFilterChildren);
			copy.forcePassFilterSystemsChildren = copySets(forcePassFilterSystemsChildren);
			copy.forcePassFilterCrossSystemChildren = copySets(forcePassFilterCrossSystemChildren);
			copy.hiddenSets = hiddenSets.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeMap<String, TreeSet<String>>> copyNested(
			EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeMap<String, TreeSet<String>>> original) {
		EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeMap<String, TreeSet<String>>> copy = new EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeMap<String, TreeSet<String>>>(CONSOLIDATED_OBJECT_TYPE.class);
		for (Map.Entry<CONSOLIDATED_OBJECT_TYPE, TreeMap<String, TreeSet<String>>> entry : original.entrySet()) {
			TreeMap<String, TreeSet<String>> bySystem = new TreeMap<String, TreeSet<String>>();
			for (Map.Entry<String, TreeSet<String>> systemEntry : entry.getValue().entrySet()) {
				bySystem.put(systemEntry.getKey(), new TreeSet<String>(systemEntry.getValue()));
			}
			copy.put(entry.getKey(), bySystem);
		}
		return copy;
	}

	private static EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeSet<String>> copySets(
			EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeSet<String>> original) {
		EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeSet<String>> copy = new EnumMap<CONSOLIDATED_OBJECT_TYPE, TreeSet<String>>(CONSOLIDATED_OBJECT_TYPE.class);
		for (Map.Entry<CONSOLIDATED_OBJECT_TYPE, TreeSet<String>> entry : original.entrySet()) {
			copy.put(entry.getKey(), new TreeSet<String>(entry.getValue()));
		}
		return copy;
	}

	/**
	 * The settings that make the request, window excluded, in a fixed order.
	 */
	protected List<Object> getSettingsIgnoringPage() {
		List<Object> settings = new ArrayList<Object>();
		settings.add(systems);
		settings.add(find);
		settings.add(defaultFindDescriptor);
		settings.add(filterForAllObjects);
		settings.add(showManagedObjects);
		settings.add(showHasMoreObject);
		settings.add(collapseExpandDefaults);
		settings.add(collapseExpandExceptions);
		settings.add(systemsCollapseExpandExceptions);
		settings.add(crossSystemCollapseExpandExceptions);
		settings.add(filters);
		settings.add(strictFilters);
		settings.add(sorts);
		settings.add(forcePassFilterChildren);
		settings.add(forcePassFilterSystemsChildren);
		settings.add(forcePassFilterCrossSystemChildren);
		settings.add(hiddenSets);
		return settings;
	}

	/**
	 * Equal but for the window.
	 */
	public boolean equalsIgnorePage(AConsolidatedRequest other) {
		return other != null && other.getClass() == getClass()
				&& getSettingsIgnoringPage().equals(other.getSettingsIgnoringPage());
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof AConsolidatedRequest)) {
			return false;
		}
		AConsolidatedRequest that = (AConsolidatedRequest) other;
		return equalsIgnorePage(that) && windowOffset == that.windowOffset && windowSize == that.windowSize;
	}

	@Override
	public int hashCode() {
		return 31 * (31 * getSettingsIgnoringPage().hashCode() + windowOffset) + windowSize;
	}

	@Override
	public String toString() {
		Map<String, Object> settings = new HashMap<String, Object>();
		settings.put("window", windowOffset + "+" + windowSize);
		settings.put("systems", systems);
		settings.put("filters", filters);
		settings.put("filterForAllObjects", filterForAllObjects);
		settings.put("sorts", sorts);
		settings.put("expandDefaults", collapseExpandDefaults);
		settings.put("find", find != null ? find : defaultFindDescriptor);
		return getClass().getSimpleName() + settings;
	}
}
