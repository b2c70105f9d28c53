package com.obtaren.msms.consolidated;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.Mishmash;
import com.obtaren.msms.MishmashError;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.ConsolidatedObject;
import com.obtaren.msms.consolidated.requests.IModifierDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The whole of one consolidated view, as a request asks for it: each system's objects made into
 * the view's tree (ViewLevel), filtered, counted and ordered, then laid out as rows in order with
 * only the children of expanded rows (see AConsolidatedRequest for the rules).
 */
final class ViewTree {

	/** An object (or a row the view makes) in the tree, whether or not it is in the view. */
	private static final class Node {
		final ViewLevel level;
		final Node parent;
		final String systemId;
		final String id;
		final Map<String, IMsmsParameterValue> data;
		final List<Node> children = new ArrayList<Node>();
		boolean passed;
		boolean included;

		Node(ViewLevel level, Node parent, String systemId, String id, Map<String, IMsmsParameterValue> data) {
			this.level = level;
			this.parent = parent;
			this.systemId = systemId;
			this.id = id;
			this.data = data;
		}

		ConsolidatedObject forSorting() {
			return new ConsolidatedObject(level.kind, systemId, id, data, 0, 0, true);
		}
	}

	/** A row of the view: its depth, its parent row and how much it counts in the window. */
	static final class Row {
		final Row parent;
		final int weight;
		final ConsolidatedObject object;

		Row(Row parent, int weight, ConsolidatedObject object) {
			this.parent = parent;
			this.weight = weight;
			this.object = object;
		}
	}

	/** The system id of the rows that belong to no single system. */
	static final String CROSS_SYSTEM = "CROSS_SYSTEM";

	private final AConsolidatedRequest request;
	private final PersistentObjects persistent;
	private final int topRowWeight;
	/** The request's systems that answered, in order. */
	private final List<SystemObjects> systems = new ArrayList<SystemObjects>();
	/** The names of the systems the engine monitors, by id. */
	private final Map<String, String> monitored = new HashMap<String, String>();
	final OrganizedObjects counters = new OrganizedObjects();
	final Map<String, Long> changeIndexes = new HashMap<String, Long>();
	final Map<String, MishmashError> errors = new LinkedHashMap<String, MishmashError>();
	/** The view in order. */
	final List<Row> rows = new ArrayList<Row>();

	ViewTree(AConsolidatedRequest request, Mishmash mishmash) {
		this(request, mishmash, PersistentObjects.NONE);
	}

	/**
	 * The cross-system rows (persistent) are built once, after the systems' own.
	 */
	ViewTree(AConsolidatedRequest request, Mishmash mishmash, PersistentObjects persistent) {
		this.request = request;
		this.persistent = persistent;
		this.topRowWeight = ViewLevel.topRowWeight(request);
		List<ViewLevel> levels = ViewLevel.of(request);
		List<List<Node>> topByLevel = new ArrayList<List<Node>>();
		for (int i = 0; i < levels.size(); i++) {
			topByLevel.add(new ArrayList<Node>());
		}
		addCounters(levels);
		for (String systemId : request.getSystems()) {
			SystemObjects system = new SystemObjects(mishmash, systemId, persistent);
			List<List<Node>> systemTop = new ArrayList<List<Node>>();
			for (ViewLevel level : levels) {
				systemTop.add(level.made == ViewLevel.Made.CROSS_SYSTEM ? new ArrayList<Node>() : build(level, null, false, system));
			}
			if (system.getError() != null) {
				errors.put(systemId, system.getError());
				continue;
			}
			for (int i = 0; i < levels.size(); i++) {
				topByLevel.get(i).addAll(systemTop.get(i));
				count(systemTop.get(i));
			}
			if (system.getChangeIndex() != null) {
				changeIndexes.put(systemId, system.getChangeIndex());
			}
			systems.add(system);
		}
		for (String systemId : mishmash.getMsmsMonitor().getMachines()) {
			SystemState system = mishmash.getMsmsMonitor().getSystem(systemId);
			if (system != null) {
				monitored.put(systemId, system.getMachineName());
			}
		}
		for (int i = 0; i < levels.size(); i++) {
			if (levels.get(i).made == ViewLevel.Made.CROSS_SYSTEM) {
				topByLevel.get(i).addAll(build(levels.get(i), null, false, null));
				count(topByLevel.get(i));
			}
		}
		emit(order(topByLevel, levels), 0, null);
	}

	/* ------- building ------- */

	/**
	 * The rows of a level under a parent (null at the top), each with its subtree. Cross-system
	 * rows (and the sets under them) have no system (null; CROSS_SYSTEM as their system id), and
	 * the objects under them come from each of the systems.
	 * 
	 * @param blocked whether an ancestor failed a strict filter
	 */
	private List<Node> build(ViewLevel level, Node parent, boolean blocked, SystemObjects system) {
		List<Node> nodes = new ArrayList<Node>();
		Node owner = parent != null && parent.level.made == ViewLevel.Made.SET ? parent.parent : parent;
		if (level.made == ViewLevel.Made.PER_SYSTEM) {
			nodes.add(new Node(level, parent, system.systemId, system.systemId, idOnly(system.systemId)));
		} else if (level.made == ViewLevel.Made.SET) {
			nodes.add(new Node(level, parent, parent.systemId, parent.id, idOnly(parent.id)));
		} else if (level.made == ViewLevel.Made.CROSS_SYSTEM) {
			for (Map<String, IMsmsParameterValue> data : level.kind == CONSOLIDATED_OBJECT_TYPE.THREE_WAY_MIRROR ? ViewLevel.threeWayMirrors(systems)
					: level.crossRowsUnder(persistent, owner == null ? null : owner.data, monitored, request.getSystems())) {
				nodes.add(new Node(level, parent, CROSS_SYSTEM, ViewLevel.text(data, "id"), data));
			}
		} else if (system == null) {
			for (SystemObjects each : systems) {
				nodes.addAll(build(level, parent, blocked, each));
			}
			return nodes;
		} else {
			for (Map<String, IMsmsParameterValue> data : level.rowsUnder(system, owner == null ? null : owner.data)) {
				if (request.isShowManagedObjects() || !"yes".equalsIgnoreCase(ViewLevel.text(data, "managed"))) {
					nodes.add(new Node(level, parent, system.systemId, ViewLevel.text(data, "id"), data));
				}
			}
		}
		boolean forced = parent != null && request.isForcedToPass(parent.level.kind, parent.systemId, parent.id);
		for (Node node : nodes) {
			node.passed = !blocked && (forced || passes(node, system));
			boolean childrenBlocked = blocked || (!node.passed && request.isStrictFilter(level.kind));
			List<List<Node>> byLevel = new ArrayList<List<Node>>();
			for (ViewLevel childLevel : level.children) {
				byLevel.add(build(childLevel, node, childrenBlocked, system));
			}
			node.children.addAll(order(byLevel, level.children));
			if (level.kind == CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP) {
				List<Map<String, IMsmsParameterValue>> members = new ArrayList<Map<String, IMsmsParameterValue>>();
				for (Node child : node.children) {
					members.add(child.data);
				}
				ViewLevel.addSnapGroupFields(node.data, members);
			}
			boolean childIncluded = false;
			for (Node child : node.children) {
				childIncluded |= child.included;
			}
			// a row that failed is only the path to the rows under it, so it needs them shown
			node.included = node.passed ? childIncluded || level.isObjects()
					: childIncluded && (isHiddenSet(node) || request.isExpanded(node.systemId, level.kind, expandId(node)));
		}
		return nodes;
	}

	/** The id the request's expand/collapse exceptions use for a node: a user group's name, else its id. */
	private static String expandId(Node node) {
		IMsmsParameterValue name = node.data == null ? null : node.data.get("name");
		return node.level.kind == CONSOLIDATED_OBJECT_TYPE.USER_GROUP && name != null ? String.valueOf(name.getValue()) : node.id;
	}

	private static Map<String, IMsmsParameterValue> idOnly(String id) {
		Map<String, IMsmsParameterValue> data = new HashMap<String, IMsmsParameterValue>();
		data.put("id", new MsmsStringValue(id));
		return data;
	}

	/**
	 * The request's filters; for a single-type request also its modifiers, then the filters after
	 * them.
	 */
	private boolean passes(Node node, SystemObjects system) {
		if (!request.passesFilters(node.level.kind, node.systemId, node.data)) {
			return false;
		}
		if (request instanceof SingleObjectTypeRequest) {
			SingleObjectTypeRequest single = (SingleObjectTypeRequest) request;
			for (IModifierDescriptor modifier : single.getModifierDescriptors()) {
				DbObjectTypeEnum type = modifier.getType().getDBObjectType();
				modifier.modify(node.data, type == null || system == null ? Collections.<Map<String, IMsmsParameterValue>> emptyList() : system.of(type));
			}
			return single.passesFiltersAfterModify(node.systemId, node.data);
		}
		return true;
	}

	/**
	 * Every kind of object of the view is counted, if only as none.
	 */
	private void addCounters(List<ViewLevel> levels) {
		for (ViewLevel level : levels) {
			if (level.isObjects() && !counters.getCounters().containsKey(level.kind)) {
				counters.getCounters().put(level.kind, new OrganizedObjects.ObjectCounters());
			}
			addCounters(level.children);
		}
	}

	private void count(List<Node> nodes) {
		for (Node node : nodes) {
			if (node.level.isObjects()) {
				counters.count(node.level.kind, node.passed);
			}
			count(node.children);
		}
	}

	/**
	 * The rows of sibling levels in order: each level's by its sort descriptors, then the levels
	 * one after the other, or merged when they are all sorted alike.
	 */
	private List<Node> order(List<List<Node>> byLevel, List<ViewLevel> levels) {
		List<Node> ordered = new ArrayList<Node>();
		List<SortDescriptor> common = null;
		boolean alike = true;
		for (int i = 0; i < levels.size(); i++) {
			List<SortDescriptor> sorts = request.getSortDescriptors().get(levels.get(i).kind);
			sort(byLevel.get(i), sorts);
			ordered.addAll(byLevel.get(i));
			alike &= sorts != null && (common == null || common.equals(sorts));
			common = sorts;
		}
		if (alike && levels.size() > 1) {
			sort(ordered, common);
		}
		return ordered;
	}

	private static void sort(List<Node> nodes, final List<SortDescriptor> sorts) {
		if (sorts == null || sorts.isEmpty()) {
			return;
		}
		final Map<Node, ConsolidatedObject> keys = new HashMap<Node, ConsolidatedObject>();
		for (Node node : nodes) {
			keys.put(node, node.forSorting());
		}
		Collections.sort(nodes, new Comparator<Node>() {
			public int compare(Node first, Node second) {
				for (SortDescriptor sort : sorts) {
					int order = sort.compare(keys.get(first), keys.get(second));
					if (order != 0) {
						return order;
					}
				}
				return 0;
			}
		});
	}

	/* ------- laying out ------- */

	/**
	 * Lays out the included nodes: a hidden set gives way to its children, and a row's children
	 * follow it only when it is expanded.
	 */
	private void emit(List<Node> nodes, int depth, Row parent) {
		for (Node node : nodes) {
			if (!node.included) {
				continue;
			}
			if (isHiddenSet(node)) {
				emit(node.children, depth, parent);
				continue;
			}
			Map<String, IMsmsParameterValue> data = new HashMap<String, IMsmsParameterValue>(node.data);
			if (parent != null) {
				data.put("PARENT_PRIMARY_KEY", new MsmsStringValue(parent.object.getObjectId()));
				data.put("PARENT_TYPE", new MsmsStringValue(parent.object.getType().name()));
			}
			int children = countShown(node.children);
			int weight = !node.passed ? 0 : depth == 0 ? topRowWeight : 1;
			Row row = new Row(parent, weight, new ConsolidatedObject(node.level.shownAs, node.systemId, node.id, data, depth, children, node.passed));
			rows.add(row);
			if (children > 0 && request.isExpanded(node.systemId, node.level.kind, expandId(node))) {
				emit(node.children, depth + 1, row);
			}
		}
	}

	private boolean isHiddenSet(Node node) {
		return node.level.made == ViewLevel.Made.SET && request.isSetHidden(node.level.kind);
	}

	private int countShown(List<Node> nodes) {
		int count = 0;
		for (Node node : nodes) {
			if (node.included) {
				count += isHiddenSet(node) ? countShown(node.children) : 1;
			}
		}
		return count;
	}
}
