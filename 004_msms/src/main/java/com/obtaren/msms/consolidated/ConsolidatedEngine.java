package com.obtaren.msms.consolidated;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.msms.Mishmash;
import com.obtaren.msms.consolidated.infras.ConsolidatedObject;
import com.obtaren.msms.consolidated.requests.FindDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.engine.FilterAttribute;
import com.obtaren.msms.engine.ISearchEngine;
import com.obtaren.msms.engine.SearchAttributes;
import com.obtaren.msms.engine.SearchResults;
import com.obtaren.msms.persistency.FileDataChunk;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Answers the consolidated views, the search and the view export from the objects the engine
 * monitors (read through Mishmash), for the systems each request names.
 * <p>
 * An exported view is a file in the engine's export folder, named by its file id: a Java
 * serialization stream of the view's rows (ConsolidatedObject), one object after the other in the
 * view's order, as many as the export reports.
 */
public class ConsolidatedEngine {

	private static final Logger log = Logger.getLogger(ConsolidatedEngine.class);

	private final Mishmash mishmash;
	private final PersistentObjects persistent;
	private File exportFolder;

	public ConsolidatedEngine(Mishmash mishmash) {
		this(mishmash, PersistentObjects.NONE);
	}

	/**
	 * @param persistent the cross-system groups the views show
	 */
	public ConsolidatedEngine(Mishmash mishmash, PersistentObjects persistent) {
		this.mishmash = mishmash;
		this.persistent = persistent;
	}

	/* ------- consolidated views ------- */

	/**
	 * The window of the view: the rows from the offset (or from the first row at or after it that
	 * the find text or descriptor finds) that fit the window size, preceded by the rows above the
	 * first of them in the tree.
	 */
	public AConsolidatedResponse getConsolidatedObjects(AConsolidatedRequest request) {
		ViewTree view = new ViewTree(request, mishmash, persistent);
		List<ViewTree.Row> rows = view.rows;
		int total = 0;
		int first = -1;
		int firstPosition = 0;
		int[] positions = new int[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			ViewTree.Row row = rows.get(i);
			positions[i] = total;
			if (first < 0 && row.weight > 0 && total >= request.getWindowOffset() && isFound(request, row.object)) {
				first = i;
				firstPosition = total;
			}
			total += row.weight;
		}
		LinkedList<ConsolidatedObject> window = new LinkedList<ConsolidatedObject>();
		if (first >= 0) {
			int last = first;
			for (int i = first; i < rows.size() && (long) positions[i] - firstPosition < request.getWindowSize(); i++) {
				if (rows.get(i).weight > 0) {
					last = i;
				}
			}
			for (int i = first; i <= last; i++) {
				window.add(rows.get(i).object);
			}
			for (ViewTree.Row above = rows.get(first).parent; above != null; above = above.parent) {
				window.addFirst(above.object);
			}
		}
		return new AConsolidatedResponse(new ArrayList<ConsolidatedObject>(window), first >= 0 ? firstPosition : request.getWindowOffset(),
				total, view.counters.getCounters(), view.changeIndexes, persistent.getIndex(), view.errors);
	}

	/**
	 * With a find text, rows whose name starts with it (case ignored); with a find descriptor,
	 * rows that pass it; every row otherwise.
	 */
	private static boolean isFound(AConsolidatedRequest request, ConsolidatedObject row) {
		if (request.getFind() != null) {
			return ViewLevel.text(row.getObjectData(), "name").toLowerCase().startsWith(request.getFind().toLowerCase());
		}
		FindDescriptor descriptor = request.getDefaultFindDescriptor();
		return descriptor == null || descriptor.matches(row.getSystemId(), row.getObjectData());
	}

	/* ------- export ------- */

	/**
	 * Writes the whole view (every row, no window) to a new file of the export folder.
	 */
	public ExportedConsolidatedObjectsResult saveConsolidatedQueryToFile(AConsolidatedRequest request, String view) {
		ViewTree tree = new ViewTree(request, mishmash, persistent);
		try {
			File file = File.createTempFile("export_" + (view == null ? "" : view.replaceAll("[^A-Za-z0-9._-]", "_")) + "_", ".dat", exportFolder());
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			try {
				for (ViewTree.Row row : tree.rows) {
					out.writeObject(row.object);
					out.reset();
				}
			} finally {
				out.close();
			}
			log.info("Exported " + tree.rows.size() + " rows of " + view + " to " + file);
			return new ExportedConsolidatedObjectsResult(file.getName(), tree.rows.size(), tree.errors);
		} catch (IOException e) {
			throw new UncheckedIOException("Could not export " + view, e);
		}
	}

	/**
	 * Reads up to size bytes of an exported file from offset on; with deleteWhenDone the file is
	 * deleted once its last byte was read.
	 */
	public FileDataChunk getExportedFileContents(String fileId, int offset, int size, boolean deleteWhenDone) {
		File folder = exportFolder();
		File file = new File(folder, fileId);
		if (!folder.equals(file.getParentFile())) {
			throw new IllegalArgumentException("Not an exported file: " + fileId);
		}
		FileDataChunk chunk = new FileDataChunk(fileId, offset);
		try {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try {
				long length = in.length();
				byte[] data = new byte[(int) Math.max(0, Math.min(size, length - offset))];
				in.seek(offset);
				in.readFully(data);
				chunk.setData(data);
				chunk.setBytesRead(data.length);
				chunk.setBytesLeft((int) (length - offset - data.length));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Could not read the exported file " + fileId, e);
		}
		if (deleteWhenDone && chunk.getBytesLeft() == 0 && !file.delete()) {
			log.warn("Could not delete the exported file " + file);
		}
		return chunk;
	}

	private synchronized File exportFolder() {
		if (exportFolder == null) {
			try {
				exportFolder = Files.createTempDirectory("consolidated-export").toFile();
			} catch (IOException e) {
				throw new UncheckedIOException("Could not make the export folder", e);
			}
		}
		return exportFolder;
	}

	/* ------- search ------- */

	/**
	 * Searches the names of the objects of the types (all types when null) on the systems (all
	 * monitored systems when null).
	 */
	public SearchResults search(Collection<String> systemsIds, Collection<DbObjectTypeEnum> objectTypes, String searchString,
			int maxResults, ISearchEngine.SearchSchemeEnum scheme, ISearchEngine.OrderingScheme sortOrder) {
		return search(Collections.singletonList(new SearchAttributes(systemsIds, objectTypes, searchString, null)), maxResults, scheme, sortOrder);
	}

	/**
	 * Each part's objects whose name contains its text (case ignored) and that pass its filter for
	 * their type, ordered by the scheme, at most maxResults of them. A result holds the object's
	 * text fields with its "name", "id", "system", "object_type" (the type's name), for volumes
	 * "is_snapshot" and, for the types shown under a parent row, "parent".
	 */
	public SearchResults search(List<SearchAttributes> searchAttributesList, int maxResults,
			final ISearchEngine.SearchSchemeEnum scheme, ISearchEngine.OrderingScheme sortOrder) {
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		for (SearchAttributes attributes : searchAttributesList) {
			String text = attributes.getSearchString() == null ? "" : attributes.getSearchString().toLowerCase();
			Collection<String> systems = attributes.getSystemsIds() != null ? attributes.getSystemsIds() : mishmash.getMsmsMonitor().getMachines();
			for (String systemId : systems) {
				SystemObjects system = new SystemObjects(mishmash, systemId);
				// no types: all of them, as no systems are all systems (the GUI restricts the types only for some user categories)
				for (DbObjectTypeEnum type : attributes.getObjectTypes() != null ? attributes.getObjectTypes() : Arrays.asList(DbObjectTypeEnum.values())) {
					FilterAttribute filter = attributes.getFilter(type);
					for (Map<String, IMsmsParameterValue> object : system.of(type)) {
						String name = ViewLevel.text(object, "name").isEmpty() ? ViewLevel.text(object, "port_name") : ViewLevel.text(object, "name");
						if (name.toLowerCase().contains(text) && (filter == null || filter.passes(object))) {
							results.add(result(object, name, systemId, type));
						}
					}
				}
			}
		}
		final int direction = sortOrder == ISearchEngine.OrderingScheme.DESCENDING ? -1 : 1;
		Collections.sort(results, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> first, Map<String, String> second) {
				String[] fields = scheme == ISearchEngine.SearchSchemeEnum.SYSTEM_NAME ? new String[] { "system", "name" } : new String[] { "name", "system" };
				for (String field : fields) {
					int order = first.get(field).compareToIgnoreCase(second.get(field));
					if (order != 0) {
						return direction * order;
					}
				}
				return 0;
			}
		});
		int total = results.size();
		return new SearchResults(new ArrayList<Map<String, String>>(results.subList(0, Math.min(Math.max(maxResults, 0), total))), total);
	}

	/** The field naming an object's parent row, by type. */
	private static final Map<DbObjectTypeEnum, String> PARENT_FIELDS = new HashMap<DbObjectTypeEnum, String>();
	static {
		PARENT_FIELDS.put(DbObjectTypeEnum.VOLUME, "pool_name");
		PARENT_FIELDS.put(DbObjectTypeEnum.USER, "group");
		PARENT_FIELDS.put(DbObjectTypeEnum.HOST, "cluster");
		PARENT_FIELDS.put(DbObjectTypeEnum.PORT, "host");
		PARENT_FIELDS.put(DbObjectTypeEnum.SNAPSHOT_GROUP, "cg");
	}

	private static Map<String, String> result(Map<String, IMsmsParameterValue> object, String name, String systemId, DbObjectTypeEnum type) {
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, IMsmsParameterValue> field : object.entrySet()) {
			if (field.getValue() != null && field.getValue().getValue() instanceof String) {
				result.put(field.getKey(), (String) field.getValue().getValue());
			}
		}
		result.put("name", name);
		result.put("system", systemId);
		result.put("object_type", type.toString());
		boolean snapshot = false;
		if (type == DbObjectTypeEnum.VOLUME) {
			String master = ViewLevel.text(object, "master_id");
			snapshot = !master.isEmpty() && !"0".equals(master);
			result.put("is_snapshot", String.valueOf(snapshot));
		}
		// the name of the row the object stands under, which the GUI expands to show it ("" for none)
		String parent = snapshot ? "master_name" : PARENT_FIELDS.get(type);
		if (parent != null) {
			result.put("parent", ViewLevel.text(object, parent));
		}
		return result;
	}
}
