/*
 * Shows search results in a table inside an internal frame, where the object-type and system
 * filters and the search text together drive a query to MishmashManager. filterHasChanged is the
 * main path. It reads the three filter lists and builds system rows locally with
 * getMatchingSystems. It then asks the engine for the remaining rows and passes both to
 * addMatchingSystems, handleResultsAfterSearch and updateModel. Every row is a string map with
 * keys such as "name", "id", "system" and "object_type", turned into an XIVAbstractObject only on
 * demand and cached under "system-id". Sorting is done by the engine through sortOrder and
 * sortedByColumn, not by the table. A non-null callBackObject switches status text and row opening
 * to the pop-up behaviour.
 */
package com.obtaren.common.search;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ErrorsXFrame;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.EmptyIcon;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Table.XIVTableCorner;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarDarkUI;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.actions.XIVActionMachineProperties;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.engine.ISearchEngine;
import com.obtaren.msms.engine.SearchResults;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.CompareTypes;
import com.obtaren.xtable.HeaderTableRenderer;
import com.obtaren.xtable.XIVDefaultTableCellRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableFrame;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTreeGeneralLevelInfo;
import com.obtaren.xtable.filter.CallBackActionPerformed;
import com.obtaren.xtable.filter.FilterObjectConverter;
import com.obtaren.xtable.filter.XIVTableFilter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.table.TableCellRenderer;

public class SearchXFrame extends XIVAbstractInternalFrameWithXTable
{
	private static final long serialVersionUID = 12L;
	/**
	 * Positions of the filters in the list built by getFilterComponents, which are also the
	 * positions read from the filter data list in filterHasChanged and getMatchingSystems: 0 is
	 * text, 1 is object types, 2 is systems.
	 */
	private static final int TEXT_FILTER_INDEX = 0;
	private static final int OBJECTS_FILTER_INDEX = 1;
	private static final int SYSTEMS_FILTER_INDEX = 2;
	private final static Color maxResultsTextColor = Color.WHITE;

	/**
	 * Display label for snapshot rows, used both as an object-type filter entry and as a row's
	 * type. Selecting it in the filter maps to the VOLUME type for the engine.
	 */
	private final static String SNAPSHOT_STR = BundleManager.getInstance().getMessage(Resource.messages,
			"SEARCH_SNAPSHOT_STR");
	/**
	 * Marks the system rows built by getMatchingSystems in their "object_type" value;
	 * isResultMachine compares it case-insensitively.
	 */
	private final static String SYSTEM_STR = Constants.TITLE_SYSTEM;
	/**
	 * Entries placed at index 0 of the system and object-type filter lists; when the first
	 * selected value equals one of them, that filter does not restrict the search.
	 */
	private final static String ALL_SYSTEMS = BundleManager.getInstance().getMessage(Resource.titles,
			"SEARCH_ALL_SYSTEMS");
	private final static String ALL_OBJECTS = BundleManager.getInstance().getMessage(Resource.titles,
			"SEARCH_ALL_OBJECTS");

	/**
	 * Column the engine sorts by, either "GENERAL_NAME" or "SEARCH.SYSTEM" as set by
	 * doAfterSortOnColumn; it picks the search scheme and decides whether system rows follow
	 * sortOrder.
	 */
	private String sortedByColumn = "GENERAL_NAME";
	private ImageIcon emptyIcon = new EmptyIcon();

	/**
	 * Cap shared by system rows and engine rows: with 3 matching systems the engine is asked for
	 * at most 4997 rows.
	 */
	private static final int MAX_SEARCH_RESULTS = 5000;
	/**
	 * Total number of matches reported by the engine plus the matching systems, which can exceed
	 * the number of rows shown; tableStatusLabelIsHandled shows a "not enabled" message for -1.
	 */
	private int resultsFound = 0;
	/**
	 * Current table rows; a search replaces this list with a new modifiable copy, and updateModel
	 * hands it to the model.
	 */
	private List<Map<String, String>> results = new ArrayList<Map<String, String>>();

	/**
	 * When set, replaces the component that pop-up menus are positioned from.
	 */
	private Component popupInvoker = null;
	/**
	 * Non-null when the frame is used inside a pop-up; it then receives the status text and is
	 * called before a row is opened, while null selects the desktop behaviour in doubleClick and
	 * tableStatusLabelIsHandled.
	 */
	private CallBackActionPerformed callBackObject = null;
	/**
	 * Keyed by "system-id"; a null lookup result is cached too, so a failed lookup is not repeated
	 * until clearCacheMap runs.
	 */
	private Map<String, XIVAbstractObject> xivObjectsCache = new HashMap<String, XIVAbstractObject>();
	// key is system and value is number of results
	private Map<String, ValueCounter> systemsCountMap = null;
	// key is object type and value is number of results
	private Map<String, ValueCounter> objectsCountMap = new HashMap<String, ValueCounter>();

	/**
	 * Ordering passed to the search engine; updateSortOrder toggles it and getTranslatedSortOrder
	 * turns it into the header's sort arrow.
	 */
	private ISearchEngine.OrderingScheme sortOrder;

	public SearchXFrame(String accessibleName)
	{

		super(true, accessibleName);
		getTable().getTableFrame().getTableStatusLabel().setFont(XIVFonts.font1_plain_4);
	}

	@Override
	protected XTable createTable()
	{
		// The model holds string maps, so the selection getters are overridden to hand actions
		// converted XIVAbstractObject values instead of raw rows.
		XTable searchTable = new XTable(model)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Object getSelectedRowObject()
			{
				// Goes through the cache in getAbstractObjectFromRow, so the result can be null
				// when the row's object cannot be resolved.
				return SearchXFrame.this.getAbstractObjectFromRow((Map) super.getSelectedRowObject());
			}

			@Override
			public ArrayList getSelectedRowObjects()
			{
				// The list keeps the selection order, and a row that fails to resolve adds a null
				// entry instead of being skipped.
				ArrayList selectedRowObjects = super.getSelectedRowObjects();

				ArrayList<XIVAbstractObject> objects = new ArrayList<XIVAbstractObject>(selectedRowObjects.size());
				for (Object object : selectedRowObjects)
				{
					objects.add(SearchXFrame.this.getAbstractObjectFromRow((Map) object));
				}
				return objects;
			}

			@Override
			public void doAfterSortOnColumn(int modelColumnIndex)
			{
				// -1 means no model column was sorted, so the search is left as it is.
				if (modelColumnIndex == -1)
				{
					return;
				}

				AbstractXColumn column = model.getColumn(modelColumnIndex);
				// Only the name and system columns re-query; sorting on the object-type column
				// does not reach the engine.
				if (column.getColumnName().equals("GENERAL_NAME")
						|| column.getColumnName().equals("SEARCH.SYSTEM"))
				{

					// updateSortOrder must run before sortedByColumn changes, because it compares
					// the clicked column against the previous one.
					updateSortOrder(column);
					SearchXFrame.this.sortedByColumn = column.getColumnName();
					// Re-runs the whole search with the current filters so the engine returns the
					// rows in the new order.
					SearchXFrame.this.filterHasChanged(SearchXFrame.this.getTable().getTableFrame().getTableFilterData());

				}
			}

			// Clicking the column already sorted on flips the order, and clicking another column
			// starts at DESCENDING. For example, name ascending plus a click on name gives
			// DESCENDING, and a following click on the system column gives DESCENDING again.
			private void updateSortOrder(AbstractXColumn currentColumn)
			{
				if (currentColumn.getColumnName().equals(SearchXFrame.this.sortedByColumn))
				{
					if (SearchXFrame.this.sortOrder.equals(ISearchEngine.OrderingScheme.ASCENDING))
					{
						SearchXFrame.this.sortOrder = ISearchEngine.OrderingScheme.DESCENDING;
					}
					else
					{
						SearchXFrame.this.sortOrder = ISearchEngine.OrderingScheme.ASCENDING;
					}
				}
				else
				{
					SearchXFrame.this.sortOrder = ISearchEngine.OrderingScheme.DESCENDING;
                }
            }

            @Override
			protected TableCellRenderer getHeaderRenderer()
			{
				return new SearchTableHeaderRenderer();
			}
		};

		searchTable.setDefaultRenderer(Object.class, new SearchTableCellRenderer());
		searchTable.getTableHeader().setOpaque(false);
		// The header height is taken from the middle header image so the sliced header background
		// fits exactly.
		int width = searchTable.getTableHeader().getWidth();
		int height = XIVImages.searchTableTitleM.getHeight(null);
		searchTable.getTableHeader().setPreferredSize(new Dimension(width, height));
		searchTable.getTableHeader().setBackground(null);

		return searchTable;
	}

	@Override
	public List<XIVTableFilter.FilterType> getFilterComponents()
	{
		List<XIVTableFilter.FilterType> listTypes = new ArrayList<XIVTableFilter.FilterType>(3);
		// The default components come first so the text filter sits at TEXT_FILTER_INDEX. The two
		// lists added next must keep this order to match OBJECTS_FILTER_INDEX and
		// SYSTEMS_FILTER_INDEX.
		listTypes.addAll(getDefaultFilterComponentType());
		// type of objects list
		XIVTableFilter.FilterType listFilter = new XIVTableFilter.FilterType(OBJECTS_FILTER_INDEX,
				getObjectTypesForFilter(), new FilterObjectConverter()
				{
					@Override
					public Object getObjectForCompare(Object object)
					{
						// Rows are compared by the display string from getRowType, so the list's
						// snapshot and system entries match rows as well as the object types do.
						return getRowType(object);
					}
				});
		listFilter.setAllValue(ALL_OBJECTS);
		listTypes.add(listFilter);
		// system names list
		listFilter = new XIVTableFilter.FilterType(SYSTEMS_FILTER_INDEX, getSystemsForFilter());
		// The system list uses no converter; each list starts with ALL_SYSTEMS followed by systems
		// with results first, as built by getSystemsForFilter.
		listFilter.setAllValue(ALL_SYSTEMS);
		listTypes.add(listFilter);

		return listTypes;
	}

	@Override
	protected XTableFrame createXTableFrame(XIVViewport viewport)
	{
		XTableFrame tableFrame = new XTableFrame("", viewport)
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean isTextFieldFilterVisible()
			{
				// No text field is shown in the frame; setActivated can still fill in the text
				// filter through setFilterFieldText.
				return false;
			}

			@Override
			protected List<XIVTableFilter.FilterType> getFilterComponents()
			{
				return SearchXFrame.this.getFilterComponents();
			}

			@Override
			public void filterHasChanged(List<?> data)
			{
				// A filter change starts a new engine search instead of filtering the rows already
				// loaded.
				SearchXFrame.this.filterHasChanged(data);
			}

			@Override
			protected boolean isNotPopup()
			{
				return false;
			}

			@Override
			protected void setScrollPaneCorner()
			{
				// The upper-right corner paints nothing, which keeps the transparent header area
				// free of a default corner.
				jScrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, new XIVTableCorner()
				{
					@Override
					protected void paintComponent(Graphics g)
					{
						// nothing
					}
				});
			}

			@Override
			protected JScrollPane getNewScrollPane()
			{
				JScrollPane sp = new JScrollPane()
				{
					@Override
					public void setColumnHeaderView(Component view)
					{
						super.setColumnHeaderView(view);

						// keep the column header transparent
						super.getColumnHeader().setOpaque(false);
					}
				};
				return sp;
			}

			@Override
			protected JScrollPane getJScrollPane()
			{
				JScrollPane scrollPane = super.getJScrollPane();
				// The empty border removes the scroll pane's frame around the table.
				scrollPane.setBorder(BorderFactory.createEmptyBorder());
				return scrollPane;
			}

			@Override
			protected JScrollBar getNewVerticalScrollBar()
			{
				// The vertical bar is transparent and uses the dark UI with both arrows together.
				XIVVerticalScrollBar bar = new XIVVerticalScrollBar(XIVLayout.noRowsInViewBlock, 21);
				bar.setOpaque(false);
				bar.setUI(new XIVArrowsTogetherScrollBarDarkUI());

				return bar;
			}

			@Override
			protected boolean isFilterFadingOut()
			{
				return true;
			}
		};

		tableFrame.addFocusListener(new FocusListener()
		{

			@Override
			public void focusLost(FocusEvent e)
			{
			}

			@Override
			public void focusGained(FocusEvent e)
			{
				int selectedCount = getTable().getSelectedRowCount();
				int rowCount = getTable().getRowCount();
				// Selects the first row when the frame gains focus with nothing selected, so the
				// Enter key and the row actions have a target.
				if (selectedCount < 1 && rowCount > 0)
				{
					getTable().getSelectionModel().setSelectionInterval(0, 0);
				}
			}
		});
		return tableFrame;
	}

	protected void filterHasChanged(List<?> data)
	{
		// The table's first sort runs this from the super constructor, before the fields are set.
		if (results == null)
		{
			return;
		}
		try
		{
			// The wait cursor is reset in the finally block, which also covers the early return
			// below and any exception from the search.
			XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);

			Collection<DbObjectTypeEnum> objectTypes = null;
			// The filter data follows the index constants: text, object types, systems.
			List textList = (List) data.get(0);
			List objectTypesList = (List) data.get(1);
			List systemList = (List) data.get(2);

			// With all objects selected, objectTypes stays null and is passed to the engine as
			// null.
			if (ALL_OBJECTS.equals(objectTypesList.get(0)))
			{
				if (Util.isEmpty(textList))
				{
					// no criteria pattern is selected and all objects to search
					// on - don't run the search. just show system results that
					// match our table filters.
					resultsFound = 0;
					// Cleared in place because addMatchingSystems inserts into the same list.
					results.clear();
					Collection<Map<String, String>> matchingMachines = getMatchingSystems("");
					addMatchingSystems(matchingMachines);
					return;
				}
			}
			else
			{
				// A set avoids duplicates: selecting both the volume type and the snapshot entry
				// yields a single VOLUME.
				objectTypes = new HashSet<>();
				for (Object selectedType : objectTypesList)
				{
					ObjectsManager.ObjectType findTypeByDisplayString = null;
					if (SNAPSHOT_STR.equals(selectedType))
					{
						findTypeByDisplayString = ObjectsManager.ObjectType.VOLUME;
					}
					else
					{
						findTypeByDisplayString = ObjectsManager.ObjectType
								.findTypeByDisplayString((String) selectedType);
					}
					if (findTypeByDisplayString != null)
					{
						objectTypes.add(findTypeByDisplayString.getDbObjectType());
					}
					// if findTypeByDisplayString is null, then the display name
					// of the object type does not match to any of the enum -
					// could be an object type of "system"
				}
			}

			// Text is trimmed, and no text becomes "", which getMatchingSystems matches against
			// every system name.
			String searchString = Util.isEmpty(textList) ? "" : ((String) textList.get(0)).trim();

			// Sorting by name asks for name-then-system ordering; sorting by system asks for the
			// reverse.
			ISearchEngine.SearchSchemeEnum scheme = "GENERAL_NAME".equals(sortedByColumn)
					? ISearchEngine.SearchSchemeEnum.NAME_SYSTEM : ISearchEngine.SearchSchemeEnum.SYSTEM_NAME;
			// Only the first selected system is passed to the engine.
			String machineName = Util.isEmpty(systemList) || ALL_SYSTEMS.equals(systemList.get(0)) ? null
					: (String) systemList.get(0);

			// The display name is turned into the system's unique id; an unknown name becomes
			// null, the same value passed when all systems are chosen.
			if (machineName != null)
			{
				SystemState system = SystemsManager.getInstance().getSystem(null, machineName);
				machineName = system == null ? null : system.getUniqueId();
			}

			// System rows use part of the cap first: with 2 matching systems, maxResults is 4998.
			Collection<Map<String, String>> matchingMachines = getMatchingSystems(searchString);
			int maxResults = MAX_SEARCH_RESULTS - matchingMachines.size();

			SearchResults searchResults = MishmashManager.getInstance().search(machineName, objectTypes, searchString,
					maxResults, scheme, sortOrder);
			// The total counts every match, not just the rows returned, which is why the status
			// text can show more than MAX_SEARCH_RESULTS.
			resultsFound = searchResults.getTotalNumberOfMatchingObjects();
			// making a copy of the results list - to make it modifiable.
			results = new ArrayList<Map<String, String>>(searchResults.getResults());

			// System rows are added last so they end up in front of the engine rows.
			addMatchingSystems(matchingMachines);
		}
		finally
		{
			XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
		}
	}

	/**
	 * Puts the system rows at the head of results and adds them to the total. Their count tells
	 * handleResultsAfterSearch where the current system's rows are inserted, and updateModel then
	 * shows the list.
	 */
	private void addMatchingSystems(Collection<Map<String, String>> matchingMachines)
	{
		results.addAll(0, matchingMachines);
		resultsFound += matchingMachines.size();

		handleResultsAfterSearch(matchingMachines.size());
		// updates the label and the model with the new results
		updateModel();
	}

	/**
	 * Reads the object-type and system filters again from the table frame rather than from
	 * arguments. System rows are built only when all objects or the system entry is selected.
	 * Their name must contain value case-insensitively, and Pattern.quote makes characters like
	 * "." match literally.
	 */
	private Collection<Map<String, String>> getMatchingSystems(String value)
	{
		List<?> tableFilterData = getTable().getTableFrame().getTableFilterData();
		List objectTypesList = (List) tableFilterData.get(1);
		List systemList = (List) tableFilterData.get(2);

		boolean allObjectsSelected = ALL_OBJECTS.equals(objectTypesList.get(0));
		boolean machinesSelected = allObjectsSelected || objectTypesList.contains(SYSTEM_STR);

		List<Map<String, String>> resultsMachines = new ArrayList<Map<String, String>>();
		if (machinesSelected)
		{
			for (int i = 0; i < SystemsManager.getInstance().size(); i++)
			{
				SystemState machine = SystemsManager.getInstance().get(i).getSystem();
				String machineName = machine.getMachineName();
				// check system name for value
				if (Pattern.compile(Pattern.quote(value), Pattern.CASE_INSENSITIVE).matcher(machineName).find())
				{
					// check system filter for system name
					if (systemList.contains(ALL_SYSTEMS) || systemList.contains(machineName))
					{
						// A system row uses the machine name for name, id and system alike, so
						// getSystemFromRow and the cache key both resolve to that name.
						Map<String, String> result = new HashMap<String, String>();
						result.put("name", machineName);
						result.put("id", machineName);
						result.put("system", machineName);
						result.put("object_type", SYSTEM_STR);
						resultsMachines.add(result);
					}
				}
			}
		}
		Collections.sort(resultsMachines, new Comparator<Map<String, String>>()
		{
			@Override
			public int compare(Map<String, String> object1, Map<String, String> object2)
			{
				String machineName1 = object1.get("name");
				String machineName2 = object2.get("name");
				// System rows follow sortOrder only when sorting by name; when sorting by system
				// they stay ascending by name.
				int order = 1;
				if ("GENERAL_NAME".equals(sortedByColumn))
				{
					order = ISearchEngine.OrderingScheme.ASCENDING.equals(sortOrder) ? 1 : -1;
				}
				return CompareTypes.compareByString(machineName1, machineName2) * order;
			}
		});
		return resultsMachines;
	}

	/**
	 * Drops rows of the unwanted kind, because snapshots and master volumes share the VOLUME type
	 * in the engine. For example, selecting volumes without snapshots removes snapshot rows, and
	 * the reverse removes master volumes. When a single system's frame is current, that system's
	 * object rows are moved to follow the system rows. It then recounts results per system and per
	 * type and refreshes both filter lists so values with results come first.
	 */
	private void handleResultsAfterSearch(int matchingSystemsSize)
	{
		List<?> tableFilterData = getTable().getTableFrame().getTableFilterData();
		List objectTypesList = (List) tableFilterData.get(1);
		boolean volumesSelected = objectTypesList.contains(ObjectsManager.ObjectType.VOLUME.getDisplayString());
		boolean snapshotSelected = objectTypesList.contains(SNAPSHOT_STR);

		boolean needToRemoveSnapshots = volumesSelected && !snapshotSelected;
		boolean needToRemoveVolumes = !volumesSelected && snapshotSelected;

		// Null in the all-systems frame, which leaves the row order untouched.
		String currentSystemFirst = XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame() ? null
				: XIVState.getCurrentSystem().getMachineName();

		getSystemsCountMap().clear();
		getObjectsCountMap().clear();
		List<Map<String, String>> currentSystemResults = new ArrayList<Map<String, String>>();

		Iterator<Map<String, String>> iterator = results.iterator();
		while (iterator.hasNext())
		{
			Map<String, String> map = iterator.next();
			if (needToRemoveSnapshots && isResultSnapshot(map))
			{
				iterator.remove();
			}
			else if (needToRemoveVolumes && isResultMasterVolume(map))
			{
				iterator.remove();
			}
			else
			{
				String systemFromRow = getSystemFromRow(map);
				// System rows are never moved, so the system rows at the head stay in place.
				if (currentSystemFirst != null && currentSystemFirst.equals(systemFromRow)
						&& !isResultMachine(map))
				{
					currentSystemResults.add(map);
					iterator.remove();
				}
				// Moved rows are still counted, since counting does not depend on the move.
				if (!Util.isEmpty(systemFromRow))
				{
					increaseCountForKey(getSystemsCountMap(), systemFromRow);
				}
				increaseCountForKey(getObjectsCountMap(), getRowType(map));
			}
		}

		// Index matchingSystemsSize is right after the system rows, because none of them are
		// removed or moved above; the moved rows keep their relative order.
		results.addAll(matchingSystemsSize, currentSystemResults);

		List<String> systemsForFilter = getSystemsForFilter();
		getTable().getTableFrame().setTableFilterValues(SYSTEMS_FILTER_INDEX, systemsForFilter,
				getSeparatorIndex(SYSTEMS_FILTER_INDEX, systemsForFilter.size()));

		List<String> objectsForFilter = getObjectTypesForFilter();
		getTable().getTableFrame().setTableFilterValues(OBJECTS_FILTER_INDEX, objectsForFilter,
				getSeparatorIndex(OBJECTS_FILTER_INDEX, objectsForFilter.size()));
	}

	private void increaseCountForKey(Map<String, ValueCounter> countMap, String keyValue)
	{
		// A new counter starts at 1, so the first occurrence counts as one result.
		ValueCounter count = countMap.get(keyValue);
		if (count == null)
		{
			countMap.put(keyValue, new ValueCounter(keyValue));
		}
		else
		{
			count.incCounter();
		}
	}

	@Override
	protected void initialize()
	{
		super.initialize();
		// add enter action to show the selected object
		getTable().getTableFrame().addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				// Key code 10 is Enter, the same constant as KeyEvent.VK_ENTER; it opens the
				// selected row through the double-click path.
				if (e.getKeyCode() == 10)
				{
					doubleClick(null);
				}
			}
		});
		sortTableByDefaultSort();
		// The first model column is the icon column, which needs little width.
		getTable().getColumnModel().getColumn(0).setPreferredWidth(15);
	}

	@Override
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects)
	{
		// The list is rebuilt on each call, so the show action's label follows the current
		// selection.
		ArrayList<Action> actions = new ArrayList<Action>();
		actions.add(getShowInFrameAction());
		actions.add(new XIVActionSeparator());
		actions.add(getPropertiesAction());
		return actions;
	}

	private Action getShowInFrameAction()
	{
		// Picks the label: system rows get a "switch to system" label, and objects whose frame
		// exists get "show in" plus that frame's title. A null selection, or an object with no
		// open frame, gets the plain "show" label.
		XIVAbstractObject selectedRowObject = (XIVAbstractObject) getSelectedRowObject();
		// get default name
		String name;
		if (selectedRowObject instanceof XTreeGeneralLevelInfo.GeneralObject)
		{
			name = BundleManager.getInstance().getMessage(Resource.actions, "SEARCH_SWITCH_TO_SYSTEM");
		}
		else
		{
			// getFrameId gives 0 when the object has no known frame.
			int frameId = selectedRowObject == null ? 0 : getFrameId(selectedRowObject);
			if (selectedRowObject == null || XIVDesktop.getInstance().getFrameByID(frameId) == null)
			{
				name = BundleManager.getInstance().getMessage(Resource.actions, "SEARCH_SHOW");
			}
			else
			{
				name = BundleManager.getInstance().getMessage(Resource.actions, "SEARCH_SHOW_IN",
						XIVDesktop.getInstance().getFrameByID(frameId).getTitle());
			}
		}

		XIVFrameWithHierarchcalObjectAction action = new XIVFrameWithHierarchcalObjectAction(name, this, name)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void doActionPerformed(ActionEvent e)
			{
				SearchXFrame.this.doubleClick(null);
			}

			@Override
			public boolean isEnabled()
			{
				// Needs exactly one selected row, because doubleClick works on the single selected
				// row.
				return super.isEnabled() && isOneRowSelected();
			}

			@Override
			public boolean isPermanent()
			{
				return true;
			}
		};
		action.setAllowedForAppAdmin(true);
		action.setAllowedForReadOnly(true);
		action.setAllowedForDisconnectedSystemWithCachedData(true);
		return action;
	}

	/*
	 * this method retrieves XIVAbstractObject for the given row.
	 */
	private XIVAbstractObject getAbstractObjectFromRow(Map<String, String> row)
	{
		// A null row returns null without touching the cache; the finally block restores the
		// default cursor on every return.
		try
		{
			XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);
			XIVAbstractObject obj = null;
			if (row == null)
			{
				return obj;
			}

			String id = row.get("id");
			String system = row.get("system");

			// Combining system and id keeps equal ids from different systems apart, for example
			// "sysA-17" and "sysB-17".
			String cacheKey = system + "-" + id;
			if (!xivObjectsCache.containsKey(cacheKey))
			{
				// system rows become general objects
				if (SYSTEM_STR.equals(row.get("object_type")))
				{
					// The id of a system row is the machine name, so it serves as both arguments
					// of the general object.
					obj = new XTreeGeneralLevelInfo.GeneralObject(id, id);
				}
				else
				{
					SystemState systemById = SystemsManager.getInstance().getSystemById(system);
					if (systemById == null)
					{
						// fall back to a lookup by the system name of the row
						systemById = SystemsManager.getInstance().getSystem(null, getSystemFromRow(row));
					}
					if (systemById != null)
					{
						// The type comes from the row's "object_type" value; an unknown type
						// leaves obj null, and that null is cached.
						ObjectsManager.ObjectType type = getObjectTypeFromRow(row);
						if (type != null)
						{
							obj = ObjectsHelper.getObjectsByUniqueId(type, false, systemById, id);
						}
					}
				}
				xivObjectsCache.put(cacheKey, obj);
			}
			else
			{
				return xivObjectsCache.get(cacheKey);
			}
			return obj;
		}
		finally
		{
			XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
		}
	}

	private ObjectsManager.ObjectType getObjectTypeFromRow(Map<String, String> row)
	{
		if (row != null)
		{
			String type = row.get("object_type");
			// The "object_type" value is looked up as a database type string, not as a display
			// string.
			return ObjectsManager.ObjectType.findTypeByDbObjectType(type);
		}
		return null;
	}

	public SystemState getSystemFromGeneralObject(Object row)
	{
		// Treats the row's text as the system name and passes it as both lookup arguments; a
		// negative index means no match and gives null.
		SystemState system = null;
		int systemIndex = -1;
		String systemName = row.toString();
		systemIndex = SystemsManager.getInstance().getSystemIndexFromSystemName(systemName, systemName);
		if (systemIndex >= 0)
		{
			system = SystemsManager.getInstance().getSystem(systemIndex);
		}
		return system;

	}

	private XIVAction<?> getPropertiesAction()
	{
		// System rows get the machine properties action for the resolved system; other rows get a
		// generic properties action that shows the object's properties.
		if (getSelectedRowObject() instanceof XTreeGeneralLevelInfo.GeneralObject)// if row is machine
		{
			return new XIVActionMachineProperties(getSystemFromGeneralObject(getSelectedRowObject()));
		}
		else
		{
			XIVFrameWithHierarchcalObjectAction action = new XIVFrameWithHierarchcalObjectAction(
					Constants.PROPERTIES_TITLE, this, Constants.PROPERTIES_TITLE)
			{
				private static final long serialVersionUID = 1L;

				@Override
				public void doActionPerformed(ActionEvent e)
				{
					SearchXFrame.this.showProperties();
				}

				@Override
				public boolean isEnabled()
				{
					return super.isEnabled() && isOneRowSelected() && isPropertiesEnabledForObject();
				}

				private boolean isPropertiesEnabledForObject()
				{
					// properties are not supported for mirror objects
					if (SearchXFrame.this.getSelectedRowObject() instanceof Mirror)
					{
						setReasonId(ActionReasons.ReasonIDs.SEARCH_FRAME_NOT_SUPPORTED);
						return false;
					}
					return true;
				}

				@Override
				public boolean isPermanent()
				{
					return true;
				}
			};
			action.setAllowedForAppAdmin(true);
			action.setAllowedForReadOnly(true);
			action.setAllowedForDisconnectedSystemWithCachedData(true);
			return action;
		}

	}

	/*
	 * the selected row's object is passed on to XIVSearchPanel.handleRowClicked,
	 * since some objects are not in the current frame objects and cannot be
	 * found by the row in the table.
	 */
	@Override
	protected void doubleClick(Point point)
	{
		// On the desktop (the quick search's full results, no pop-up around the frame) a row opens
		// as the quick search opens the same engine row: in its view, expanded to it and selected.
		if (callBackObject == null)
		{
			// Uses the raw engine map rather than the converted object, and it is wrapped as a
			// QuickSearchResult for the search panel.
			Map<String, String> selected = (Map<String, String>) model.getRow(table.getSelectedRow());
			if (selected != null)
			{
				LayersManager.getInstance().getSearchPanel().handleRowClicked(new QuickSearchResult(selected), this);
			}
			return;
		}
		// In the pop-up path the overridden getSelectedRowObject already returns the converted
		// object or a system's general object.
		Object row = table.getSelectedRowObject();
		if (row == null)
		{
			return;
		}
		SystemState system = null;
		SearchResult result = null;
		if (row instanceof XTreeGeneralLevelInfo.GeneralObject)
		{
			result = new SearchResult();
			result.setText(row.toString());
			result.setSearchResultType(SearchResult.TYPE_MACHINE);
			system = getSystemFromGeneralObject(row);
		}
		else if (row instanceof XIVAbstractObject)
		{
			XIVAbstractObject xivAbstractObject = (XIVAbstractObject) row;
			system = xivAbstractObject.getOwnerSystemState();
			result = new SearchResult();
			int frameId = getFrameId(xivAbstractObject);
			result.setFrameId(frameId);
			result.setXIVObject(xivAbstractObject);
			if (xivAbstractObject instanceof Target)
			{
				Target target = (Target) xivAbstractObject;
				// A target whose type is "no" is marked as a DM target; any other type is marked
				// as a mirror target.
				result.setSearchResultType(target.getType().equals("no") ? SearchResult.TYPE_DM_TARGET
						: SearchResult.TYPE_MIRROR_TARGET);
			}
		}

		// Nothing happens unless an owning system was found. The callback is called with null
		// arguments before the result goes to the search panel.
		if (system != null)
		{
			callBackObject.doActionPerformed(null, null);
			XIVSearchPanel.handleRowClicked(result, this);
		}
	}

	private int getFrameId(XIVAbstractObject xivAbstractObject)
	{
		// Objects with a type use the search panel's type-to-frame map, and snapshot groups
		// without a type go to the consistency frame; all others give 0.
		ObjectsManager.ObjectType objectTypeEnum = xivAbstractObject.getObjectTypeEnum();
		int frameId = 0;

		if (objectTypeEnum != null)
		{
			frameId = XIVSearchPanel.objectTypeToFrameMap.get(objectTypeEnum);
		}
		else if (xivAbstractObject instanceof SnapshotGroup)
		{
			frameId = XIVLayout.CONSISTENCY_FRAME;
		}
		return frameId;
	}

	public String getSystemFromRow(Object row)
	{
		if (row != null)
		{
			Object system = ((Map) row).get("system");

			// The "system" value is preferred, and rows without one fall back to their name. Text
			// from the first ":" on is cut, so "sysA:vol" becomes "sysA"; a null row gives "".
			String sysName = system == null ? ((Map) row).get("name").toString() : system.toString();

			if (sysName.indexOf(":") != -1)
			{
				sysName = sysName.substring(0, sysName.indexOf(":"));
			}

			return sysName;
		}
		return "";
	}

	/**
	 * Checks snapshot first, then system row, then the type's display string. A type with no enum
	 * value falls back to the resolved object's class name split into words, so a SnapshotGroup
	 * object reads "Snapshot Group".
	 */
	private String getRowType(Object row)
	{
		if (row != null)
		{
			Map<String, String> map = ((Map) row);
			if (isResultSnapshot(map))
			{
				return SNAPSHOT_STR;
			}
			else if (isResultMachine(map))
			{
				return SYSTEM_STR;
			}
			else
			{
				ObjectsManager.ObjectType objectTypeEnum = getObjectTypeFromRow(map);
				return objectTypeEnum == null ? splitByUpperCaseLetters(
						getAbstractObjectFromRow(map).getClass().getSimpleName()) : objectTypeEnum.getDisplayString();
			}
		}
		return "";
	}

	private boolean isResultSnapshot(Map<String, String> map)
	{
		// The flag is read as text, and any casing of "true" counts.
		return "true".equalsIgnoreCase(map.get("is_snapshot"));
	}
	
	private boolean isResultSsdVol(Map<String, String> map)
	{
		// A volume with SSD caching "enabled" in any casing gets its own icon.
		return "enabled".equalsIgnoreCase(map.get("ssd_caching"));
	}

	private boolean isResultMachine(Map<String, String> map)
	{
		return SYSTEM_STR.equalsIgnoreCase(map.get("object_type"));
	}

	private boolean isResultPort(Map<String, String> row)
	{
		// Port rows pick their icon by object type and port type together.
		return DbObjectTypeEnum.PORT.toString().equals(row.get("object_type"));
	}

	private boolean isResultMasterVolume(Map<String, String> map)
	{
		// A master volume is a VOLUME row whose snapshot flag is not "true";
		// handleResultsAfterSearch drops these when only snapshots are wanted.
		return DbObjectTypeEnum.VOLUME.toString().equals(map.get("object_type"))
				&& !"true".equalsIgnoreCase(map.get("is_snapshot"));
	}

	private String splitByUpperCaseLetters(String name)
	{
		// Adds a space before every capital letter except the first character: "SnapshotGroup"
		// gives "Snapshot Group", and "ABc" gives "A Bc".
		String newName = "";
		char[] charArray = name.toCharArray();
		for (int i = 0; i < charArray.length; i++)
		{
			if (i > 0 && Character.isUpperCase(charArray[i]))
			{
				newName += " ";
			}
			newName += charArray[i];
		}
		return newName;
	}

	@Override
	protected void setModelColumns()
	{
		// The icon column has no text value; its icon is chosen in order: snapshot, SSD volume,
		// port by object type plus port type, system, then the type's icon or an empty icon.
		model.addColumn(new AbstractXColumn("", 55, AbstractXColumn.XVisibility.ALWAYS, 0, false)
		{
			@Override
			public Object getValue(Object row)
			{
				return null;
			}

			@Override
			public ImageIcon getRowIcon(Object row)
			{
				return getIconFromRow(row);
			}

			private ImageIcon getIconFromRow(Object row)
			{
				if (row != null)
				{
					Map<String, String> map = ((Map) row);
					if (isResultSnapshot(map))
					{
						return XIVPreloadImages.searchSnapshot;
					}
					else if (isResultSsdVol(map))
					{
						return XIVPreloadImages.searchSsdVolume;
					}
					else if (isResultPort(map))
					{
						return SearchConstants.iconsMap.get(map.get("object_type") + map.get("type"));
					}
					else if (isResultMachine(map))
					{
						return QuickSearchPanel.getMachineIcon(map.get("id"));
					}
					else
					{
						ImageIcon rowIcon = SearchConstants.iconsMap.get(map.get("object_type"));
						return rowIcon == null ? emptyIcon : rowIcon;
					}
				}
				return null;
			}

			@Override
			public Integer getRowIconFixedWidth()
			{
				// The fixed icon width comes from the snapshot icon.
				return XIVPreloadImages.searchSnapshot.getIconWidth();
			};
		});
		model.addColumn(new AbstractXColumn("GENERAL_NAME", 445, AbstractXColumn.XVisibility.ALWAYS, -1)
		{

			@Override
			public Object getValue(Object row)
			{
				if (row != null)
				{
					return ((Map) row).get("name");
				}
				return "";
			}

			@Override
			public SortOrder getSortOrder()
			{

				// Only the column named in sortedByColumn shows a sort arrow, taken from
				// sortOrder, so the header matches the engine's ordering.
				if (getColumnName().equals(sortedByColumn))
				{
					return getTranslatedSortOrder();
				}
				return SortOrder.UNSORTED;
			}
		});
		model.addColumn(new AbstractXColumn("SEARCH.SYSTEM", 90, AbstractXColumn.XVisibility.ALWAYS, -1)
		{

			@Override
			public Object getValue(Object row)
			{
				// System rows show an empty system cell, since their system is the row itself.
				if (isResultMachine((Map<String, String>) row))
				{
					return "";
				}
				return getSystemFromRow(row);
			}

			@Override
			public SortOrder getSortOrder()
			{

				if (getColumnName().equals(sortedByColumn))
				{
					return getTranslatedSortOrder();
				}
				return SortOrder.UNSORTED;
			}
		});
		model.addColumn(new AbstractXColumn("SEARCH.OBJECT_TYPE", 150, AbstractXColumn.XVisibility.ALWAYS, -1)
		{

			@Override
			public Object getValue(Object row)
			{
				return getRowType(row);
			}

		});
	}

	protected SortOrder getTranslatedSortOrder()
	{
		// Any value other than ASCENDING shows as descending.
		return sortOrder.equals(ISearchEngine.OrderingScheme.ASCENDING) ? SortOrder.ASCENDING : SortOrder.DESCENDING;
	}

	@Override
	public String getFrameTitle()
	{
		return Constants.TITLE_SEARCH;
	}

	@Override
	protected String getFrameTitleNotTranslated()
	{
		return "TITLE_SEARCH";
	}

	/*
	 * Updates the model with the 'results' list.
	 */
	@Override
	protected void updateModel()
	{
		// The rows go to the model first, then the status label is updated to match them.
		handleFlatRowsMode(results);
		tableStatusLabelIsHandled();
	}

	private void handleFlatRowsMode(Collection rows)
	{
		// The model receives the results list itself, so later changes to results go through
		// updateModel.
		XTableModel model = (XTableModel) getTable().getModel();
		model.setRows(rows);
	}

	private List<String> getObjectTypesForFilter()
	{
		// Types with results come first in count order, followed by the remaining types of the
		// search panel's map plus the snapshot and system entries sorted alphabetically, with
		// ALL_OBJECTS at the front. For example, with 5 volume rows and 2 host rows the list
		// begins with all objects, then volumes, then hosts, then the rest.
		List<String> types = new ArrayList<String>();
		for (ObjectsManager.ObjectType type : XIVSearchPanel.objectTypeToFrameMap.keySet())
		{
			if(!getObjectsCountMap().containsKey(type.getDisplayString()))
			{
				types.add(type.getDisplayString());
			}
		}
		if(!getObjectsCountMap().containsKey(SNAPSHOT_STR))
		{
			types.add(SNAPSHOT_STR);
		}
		if(!getObjectsCountMap().containsKey(SYSTEM_STR))
		{
			types.add(SYSTEM_STR);
		}
		
		List<String> sortedObjectsWithResults = getSortedValuesList(getObjectsCountMap().values());
		//sort the rest of the filter objects
		Collections.sort(types);
		//add all the object types (sorted) after all the sorted object with results.
		sortedObjectsWithResults.addAll(types);
		sortedObjectsWithResults.add(0, ALL_OBJECTS);
		return sortedObjectsWithResults;
	}

	private List<String> getSystemsForFilter()
	{
		// Built like the object list: systems with results by count, then every other known system
		// alphabetically, with ALL_SYSTEMS at index 0.
		List<String> systems = new ArrayList<String>();

		List<SystemThread> allSystems = SystemsManager.getInstance().getAllSystems();
		for (SystemThread systemThread : allSystems)
		{
			String machineName = systemThread.getSysConfig().getMachineName();
			if (!getSystemsCountMap().containsKey(machineName))
			{
				systems.add(machineName);
			}
		}
		List<String> sortedSystemsWithResults = getSortedValuesList(getSystemsCountMap().values());
		Collections.sort(systems);
		//add all the systems (sorted) after all the sorted systems with results.
		sortedSystemsWithResults.addAll(systems);
		sortedSystemsWithResults.add(0, ALL_SYSTEMS);
		return sortedSystemsWithResults;
	}
	
	private List<String> getSortedValuesList(Collection<ValueCounter> values)
	{
		// An empty input gives a new modifiable list, since callers add to the result.
		if(Util.isEmpty(values))
		{
			return new ArrayList<>(1);
		}
		List<ValueCounter> sortedList = new ArrayList<ValueCounter>(values);
		// Uses ValueCounter's ordering: a higher count comes first, and equal counts fall back to
		// alphabetical order.
		Collections.sort(sortedList);
		List<String> sortedValuesList = new ArrayList<String>(values.size());
		for (ValueCounter valueCount : sortedList)
		{
			sortedValuesList.add(valueCount.getValue());
		}
		return sortedValuesList;
	}

	@Override
	protected void updateToolbarState()
	{
		// no tool bar
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions()
	{
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		return actions;
	}

	@Override
	protected void setActivated()
	{
		// keep the border without dock also when this frame is active
		((JPanel) getContentPane()).setBorder(ErrorsXFrame.BORDER_WITHOUT_DOCK);
		// The border is set before the superclass activation so the frame keeps the border without
		// dock while active.
		super.setActivated();

		Map<String, Collection<Object>> frameParam = (Map<String, Collection<Object>>) XIVState
				.getCurrentFrameParameter();
		if (!Util.isEmpty(frameParam))
		{
			// The first key of the current frame parameter map becomes the text filter pattern.
			String pattern = frameParam.keySet().iterator().next();

			XTableFrame tableFrame = table.getTableFrame();
			if (tableFrame != null)
			{
				tableFrame.setFilterFieldText(pattern);
			}
		}
		// The system list is rebuilt on activation so it reflects the systems known at that
		// moment.
		List<String> systemsForFilter = getSystemsForFilter();
		getTable().getTableFrame().setTableFilterValues(SYSTEMS_FILTER_INDEX, systemsForFilter,
				getSeparatorIndex(SYSTEMS_FILTER_INDEX, systemsForFilter.size()));

	}

	private int getSeparatorIndex(int filterIndex, int allValuesListSize)
	{
		// Returns the number of filter values that have results, marking where a separator goes.
		// It returns -1 when none or all of them have results. For example, with 6 entries (ALL
		// plus 5) and 2 values with results it gives 2, and with all 5 values having results it
		// gives -1.
		int valuesWithResultsSize = filterIndex == SYSTEMS_FILTER_INDEX ? getSystemsCountMap().size()
				: getObjectsCountMap().size();
		if (valuesWithResultsSize != 0 && valuesWithResultsSize != allValuesListSize - 1)
		{
			return valuesWithResultsSize;
		}
		return -1;
	}

	@Override
	protected boolean tableStatusLabelIsHandled()
	{
		// Without a pop-up around it (the desktop frame), the table's own status label is used.
		if (callBackObject == null)
		{
			// False leaves the status label to the table itself.
			return false;
		}
		int resultsNum = resultsFound;
		String text = null;
		// The message depends on the count: -1 gives "not enabled". Up to the cap, an empty filter
		// asks for a search term and otherwise the count is shown. Above the cap both numbers are
		// shown, for example 5000 of 7200.
		if (resultsNum == -1)
		{
			text = BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_SEARCH_NOT_ENABLED");
		}
		else if (resultsNum <= MAX_SEARCH_RESULTS)
		{
			if (getTable().getTableFrame().isTableFilterEmpty())
			{
				text = BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_ENTER_SEARCH_TERM");
			}
			else
			{
				text = BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_RESULTS_FOUND", resultsNum);
			}
		}
		else
		{
			text = BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_RESULTS_FOUND", MAX_SEARCH_RESULTS,
					resultsNum);
		}

		List<Object> labelData = new ArrayList<Object>();
		labelData.add(text);
		// The status text is passed to the callback as the single element of a list.
		callBackObject.doActionPerformed(labelData, null);

		return true;
	}

	/**
	 * Counts how many rows share a system or type value, for ordering the filter lists.
	 */
	private class ValueCounter implements Comparable<ValueCounter>
	{
		private static final long serialVersionUID = 12L;

		private int counter;
		private String value;

		public ValueCounter(String value)
		{
			this.value = value;
			this.counter = 1;
		}

		public void incCounter()
		{
			this.counter++;
		}

		public String getValue()
		{
			return value;
		}
		
		@Override
		public int compareTo(ValueCounter o)
		{
			if(o == null)
			{
				return 1;
			}
			
			// The other counter is passed first, reversing the comparison on counts; equal counts
			// are ordered by value.
			int compare = CompareTypes.compareByInteger(o.counter, counter);
			if(compare == 0)//if they have the same number of results
			{
				compare = value.compareTo(o.getValue());
			}
			return compare;
		}
	}

	private class SearchTableCellRenderer extends XIVDefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Paints background, then text highlight, then either the mouse-over painter or white
		 * text, and finally the highlighted cell on top.
		 */
		@Override
		protected void paintComponent(Graphics g)
		{
			ViewUtils.enableAntiAliasing((Graphics2D) g);
			drawBground(g, this);
			drawTextHighlight(g);
			XTable.CellPainter mouseOverPainter = table.getMouseOverPainter(row, col);

			if (mouseOverPainter != null)
			{
				mouseOverPainter.paintCell(this, g, row, col, isSelected);
			}
			else
			{
				setForeground(Color.white);
				doPaintComponent(g);
			}
			drawHighlightedCell(g, shouldHighlightCell, cellValue, identForHighlightCell, this);
		}

		@Override
		protected Color getHighlightColor()
		{
			return XIVImages.filterHighlightSearchPopupColor;
		}

		private void drawBground(Graphics g, JComponent comp)
		{
			// Even rows use dark images and odd rows light ones, and selection overrides both.
			// Left and right end caps are drawn only in the first and last columns.
			boolean isEven = row % 2 == 0;
			boolean isMostLeft = col == 0;
			boolean isMostRight = col == table.getColumnCount() - 1;

			Image bgImageL = isEven ? XIVImages.searchTableCellDarkL : XIVImages.searchTableCellLightL;
			Image bgImageM = isEven ? XIVImages.searchTableCellDarkM : XIVImages.searchTableCellLightM;
			Image bgImageR = isEven ? XIVImages.searchTableCellDarkR : XIVImages.searchTableCellLightR;

			bgImageL = isSelected ? XIVImages.searchTableCellSelectedL : bgImageL;
			bgImageM = isSelected ? XIVImages.searchTableCellSelected : bgImageM;
			bgImageR = isSelected ? XIVImages.searchTableCellSelectedR : bgImageR;

			bgImageL = isMostLeft ? bgImageL : null;
			bgImageR = isMostRight ? bgImageR : null;

			AlphaComposite newAlphaComposite = (AlphaComposite) comp.getClientProperty("BG_ALPHA_COMPOSITE");
			comp.setOpaque(false);

			if (bgImageM != null)
			{
				Graphics2D g2d = (Graphics2D) g;
				AlphaComposite oldAlphaComp = null;
				// The alpha composite comes from the client property "BG_ALPHA_COMPOSITE", and the
				// previous composite is restored after drawing.
				if (newAlphaComposite != null)
				{
					oldAlphaComp = (AlphaComposite) g2d.getComposite();
					g2d.setComposite(newAlphaComposite);
				}

				ViewUtils.drawLeftCenterRightSlices(bgImageL, bgImageM, bgImageR, new Rectangle(comp.getSize()), g2d, comp);
				if (newAlphaComposite != null)
				{
					g2d.setComposite(oldAlphaComp);
				}
			}

			drawSeperator(isMostRight, g);
		}

		private void drawSeperator(boolean isMostRight, Graphics g)
		{
			// The last column gets no separator; the others get one at their right edge, stretched
			// to the cell's height.
			if (!isMostRight)
			{
				Image seperatorImage = XIVImages.searchTableCellSeperator;
				int x = getWidth() - seperatorImage.getWidth(null);
				int y = 0;
				int width = seperatorImage.getWidth(null);
				int height = getHeight();
				g.drawImage(seperatorImage, x, y, width, height, null);
			}
		}
	}

	private class SearchTableHeaderRenderer extends HeaderTableRenderer
	{
		private static final long serialVersionUID = 1L;

		public SearchTableHeaderRenderer()
		{
			// The header is transparent so the sliced title images and the transparent column
			// header show through.
			super(false, false);
			setBackground(null);
			setOpaque(false);
		}

		@Override
		protected void drawSeperator(Graphics g)
		{
			if (shouldDrawRightBorderLine)
			{
				Image seperatorImage = XIVImages.searchTableTitleSeperator;
				int x = getWidth() - seperatorImage.getWidth(null);
				int width = seperatorImage.getWidth(null);
				int height = seperatorImage.getHeight(null);
				g.drawImage(seperatorImage, x, 0, width, height, null, this);
			}
		}

		@Override
		protected Image getTableHeaderL()
		{
			return XIVImages.searchTableTitleL;
		}

		@Override
		protected Image getTableHeaderM()
		{
			return XIVImages.searchTableTitleM;
		}

		@Override
		protected Image getTableHeaderR()
		{
			return XIVImages.searchTableTitleR;
		}

		@Override
		public void doPaint(HeaderTableRenderer.RendererPanel p, Graphics g)
		{
			// The left and right caps are drawn only for the first and last columns; middle
			// columns use the middle slice.
			boolean isMostLeft = p.getCurrentColumn() == 0;
			boolean isMostRight = p.getCurrentColumn() == SearchXFrame.this.getTable().getColumnCount() - 1;

			Image bgImageL = isMostLeft ? getTableHeaderL() : null;
			Image bgImageM = getTableHeaderM();
			Image bgImageR = isMostRight ? getTableHeaderR() : null;

			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHints(XIVPreloadImages.aAliasT);
			Image[] slices = { bgImageL, bgImageM, bgImageR };
			Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
			ViewUtils.drawLeftCenterRightSlices(slices, bounds, g2d, this);

			drawSeperator(g2d);
		}
	}

	private Map<String, ValueCounter> getSystemsCountMap()
	{
		// Created on first use; both count maps are cleared and refilled by each search.
		if(systemsCountMap == null)
		{
			systemsCountMap = new HashMap<String, ValueCounter>();
		}
		return systemsCountMap;
	}
	
	private Map<String, ValueCounter> getObjectsCountMap()
	{
		if(objectsCountMap == null)
		{
			objectsCountMap = new HashMap<String, ValueCounter>();
		}
		return objectsCountMap;
	}
	
	@Override
	protected Component getPopupInvoker()
	{
		// Falls back to the superclass invoker until setPopupInvoker supplies one.
		if (popupInvoker == null)
		{
			return super.getPopupInvoker();
		}
		else
		{
			return popupInvoker;
		}

	}

	public void setPopupInvoker(Component popupInvoker)
	{
		this.popupInvoker = popupInvoker;
	}

	public void setCallBackObject(CallBackActionPerformed callBackObject)
	{
		this.callBackObject = callBackObject;
	}

	@Override
	protected int getPopupXCoordinate(int x, XIVPopUpMenusDynamicObject popup)
	{
		// Shifts pop-up menus 40 pixels right of the base position.
		return super.getPopupXCoordinate(x, popup) + 40;
	}

	@Override
	protected int getPopupYCoordinate(int y, XIVPopUpMenusDynamicObject popup)
	{
		// Shifts pop-up menus 60 pixels below the base position.
		return super.getPopupYCoordinate(y, popup) + 60;
	}

	public void clearCacheMap()
	{
		// After clearing, the next lookup of each row resolves its object again, including rows
		// whose earlier lookup gave null.
		xivObjectsCache.clear();
	}

	@Override
	protected XIVViewport createViewport(XTable table)
	{
		// The viewport paints nothing itself, so the table shows on the frame's background.
		XIVViewport viewport = new XIVViewport()
		{

			@Override
			public void paintComponent(Graphics g)
			{
				//avoid paint base class draw default background
			}
		};
		viewport.setView(table);
		viewport.setOpaque(false);
		return viewport;
	}

	/**
	 * Intentionally empty.
	 */
	@Override
	public void deleteObject()
	{
	}
	
	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns()
	{
		// no low level columns to expand
		return null;
	}

}
