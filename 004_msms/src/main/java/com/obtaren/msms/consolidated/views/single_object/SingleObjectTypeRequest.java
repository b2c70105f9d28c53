package com.obtaren.msms.consolidated.views.single_object;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IModifierDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A flat list of the objects of one kind. An object is returned when it passes the filters, then,
 * after the modifiers have changed it (in their order), the filters after modify as well.
 */
public class SingleObjectTypeRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private final CONSOLIDATED_OBJECT_TYPE type;
	private ArrayList<IModifierDescriptor> modifierDescriptors = new ArrayList<IModifierDescriptor>();
	private ArrayList<IFilterDescriptor> filtersAfterModify = new ArrayList<IFilterDescriptor>();

	/**
	 * For the systems the request is given later (setSystem or setSystems).
	 */
	public SingleObjectTypeRequest(CONSOLIDATED_OBJECT_TYPE type, int windowOffset, int windowSize) {
		this(type, Collections.<String> emptyList(), windowOffset, windowSize);
	}

	public SingleObjectTypeRequest(CONSOLIDATED_OBJECT_TYPE type, Collection<String> systems, int windowOffset, int windowSize) {
		super(systems, windowOffset, windowSize);
		this.type = type;
	}

	public CONSOLIDATED_OBJECT_TYPE getType() {
		return type;
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		DbObjectTypeEnum dbObjectType = type.getDBObjectType();
		return dbObjectType == null ? new DbObjectTypeEnum[0] : new DbObjectTypeEnum[] { dbObjectType };
	}

	/**
	 * The returned type and the types of the objects the modifiers read.
	 */
	@Override
	public DbObjectTypeEnum[] getAllUsedDbObjects() {
		Set<DbObjectTypeEnum> used = new LinkedHashSet<DbObjectTypeEnum>();
		Collections.addAll(used, getReturnedDbObjects());
		for (IModifierDescriptor modifier : modifierDescriptors) {
			if (modifier.getType().getDBObjectType() != null) {
				used.add(modifier.getType().getDBObjectType());
			}
		}
		return used.toArray(new DbObjectTypeEnum[used.size()]);
	}

	/**
	 * The only filter of the objects (it replaces earlier ones).
	 */
	public void setFilter(IFilterDescriptor filter) {
		setFilter(type, filter, false);
	}

	/**
	 * One more filter the objects must pass.
	 */
	public void addFilter(IFilterDescriptor filter) {
		addFilter(type, filter);
	}

	public List<IModifierDescriptor> getModifierDescriptors() {
		return Collections.<IModifierDescriptor> unmodifiableList(modifierDescriptors);
	}

	public void setModifierDescriptors(List<IModifierDescriptor> modifierDescriptors) {
		this.modifierDescriptors = new ArrayList<IModifierDescriptor>(modifierDescriptors);
	}

	/**
	 * The only filter after modify (it replaces earlier ones).
	 */
	public void setFilterAfterModify(IFilterDescriptor filter) {
		filtersAfterModify = new ArrayList<IFilterDescriptor>(1);
		filtersAfterModify.add(filter);
	}

	/**
	 * One more filter after modify the objects must pass.
	 */
	public void addFilterAfterModify(IFilterDescriptor filter) {
		filtersAfterModify.add(filter);
	}

	public List<IFilterDescriptor> getFiltersAfterModify() {
		return Collections.<IFilterDescriptor> unmodifiableList(filtersAfterModify);
	}

	/**
	 * Whether an object, as the modifiers left it, passes the filters after modify.
	 */
	public boolean passesFiltersAfterModify(String systemId, Map<String, IMsmsParameterValue> objectData) {
		for (IFilterDescriptor filter : filtersAfterModify) {
			if (!filter.matches(systemId, objectData)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public SingleObjectTypeRequest clone() {
		SingleObjectTypeRequest copy = (SingleObjectTypeRequest) super.clone();
		copy.modifierDescriptors = new ArrayList<IModifierDescriptor>(modifierDescriptors);
		copy.filtersAfterModify = new ArrayList<IFilterDescriptor>(filtersAfterModify);
		return copy;
	}

	@Override
	protected List<Object> getSettingsIgnoringPage() {
		List<Object> settings = super.getSettingsIgnoringPage();
		settings.add(type);
		settings.add(modifierDescriptors);
		settings.add(filtersAfterModify);
		return settings;
	}

	@Override
	public String toString() {
		return super.toString() + " of " + type + (modifierDescriptors.isEmpty() ? "" : " modified by " + modifierDescriptors)
				+ (filtersAfterModify.isEmpty() ? "" : " then filtered by " + filtersAfterModify);
	}
}
