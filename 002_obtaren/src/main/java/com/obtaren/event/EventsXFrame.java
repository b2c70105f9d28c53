/*
 * Shows a system's events in a sortable, filterable table inside an internal frame, filled by a
 * background thread. The inner EventsFetcher thread calls fetch, which empties the table once and
 * then runs passes until asked to stop: for each system in systemsDataMap it fetches a first batch
 * once, then newer events, then older ones, merging them through addEventsToTable under tableLock
 * and trimming the oldest rows above the configured maximum. setActivated rebuilds the system map
 * when the current system changed and starts or resumes the fetcher, while resetEvents stops it,
 * empties the table and starts it again. A custom viewport paints a load-progress badge whose
 * rectangle the mouse listeners track, blocking row selection while the pointer is over it and
 * opening a dialog to change the maximum on click.
 */
package com.obtaren.event;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.EventStatus;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.EventUnCleared;
import com.obtaren.common.objects.SystemStatus;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.Util;
import com.obtaren.event.actions.ActionEventClear;
import com.obtaren.event.actions.ActionEventClearWithPreceding;
import com.obtaren.event.actions.ActionEventProperties;
import com.obtaren.event.actions.ActionFilterEventsLastDay;
import com.obtaren.event.actions.ActionFilterEventsLastHour;
import com.obtaren.event.actions.ActionFilterEventsLastWeek;
import com.obtaren.event.actions.ActionSetup;
import com.obtaren.event.actions.ActionShowEmailConfigurations;
import com.obtaren.event.actions.ActionShowRuleConfigurationDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionGroup;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.CompareTypes;
import com.obtaren.xtable.SortDescriptor;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableFrame;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XVerticalScrollBar;
import com.obtaren.xtable.filter.FilterObjectConverter;
import com.obtaren.xtable.filter.XIVTableFilter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;

public class EventsXFrame extends XIVAbstractInternalFrameWithXTable implements ActionListener, MultipleCommandUserInterface {

  private static final long serialVersionUID = 12L;
  private static final Logger log = Logger.getLogger(EventsXFrame.class);
  /**
   * Created lazily by getJPanelFilter; the activation listener, updateDomains,
   * filterUnclearedEvents and refresh read the field directly, so they rely on getJPanelFilter
   * having run first, as createXTableFrame does.
   */
  private EventFilter jPanelFilter;
  /**
   * Bounds of the painted load-progress badge in viewport coordinates, set by paintChildren; null
   * whenever no badge is drawn, which turns updateEventsProgressState into a no-op.
   */
  private Rectangle loadProgressRect = null;
  /**
   * Whether the pointer was last seen inside the badge; it selects the longer badge text, makes
   * clicks open the dialog and stops double clicks from reaching the rows.
   */
  protected boolean mouseOverLoadProgress = false;
  /**
   * Set on a badge click and cleared after the dialog's setVisible returns, so repeated clicks
   * queue only one ChangeMaxEventsToLoad dialog.
   */
  private boolean changeMaxEventsFrameIsOpen = false;
  /**
   * Created lazily by getEventFetcher; stopFetching and setActivated replace it, because a Thread
   * can be started only once.
   */
  private EventsFetcher eventFetcher;
  /**
   * Static, so it is shared by all frames; it becomes true the first time any frame creates a
   * fetcher and is never reset in this class.
   */
  public static boolean isFetcherExist = false;
  /**
   * Holds the same events as the model, ordered by eventTimeComparator (timestamp, then event
   * index); addEventsToTable inserts into it by binary search and trims from its head, so the
   * oldest events are the ones dropped.
   */
  private List<Event> timeSortedEvents = new LinkedList<Event>();
  private final Comparator<Event> eventTimeComparator = new EventTimeComparator();
  /**
   * Guards replacing systemsDataMap and the fetch pass that iterates over it.
   */
  protected Object systemsMapLock = new Object();
  /**
   * Guards the model rows together with timeSortedEvents, so the two lists always change as a
   * pair.
   */
  protected Object tableLock = new Object();
  /**
   * Per-system data such as the system's last event index and the uncleared-change index; null
   * until setSystems runs and again after resetSystems, and setSystems gives it exactly one entry,
   * the current system.
   */
  protected Map<SystemState, EventsFrameData> systemsDataMap;
  /**
   * Last list built by createDomainsList; updateDomains re-filters only when a new list differs
   * from it.
   */
  private List<String> domains = new ArrayList<String>();

  public EventsXFrame(String accessibleName) {
    this(false, accessibleName);
  }

  public EventsXFrame(boolean isAnAllSystemsFrame, String accessibleName) {
    super(isAnAllSystemsFrame, accessibleName);
    init();
  }

  /**
   * Adds the four object types this frame reads (system status, event object types, severities,
   * uncleared events) to typesToLoad, and makes a press on the table move focus to the table
   * frame.
   */
  protected void init() {
    typesToLoad.add(ObjectsManager.ObjectType.SYSTEM_STATUS);
    typesToLoad.add(ObjectsManager.ObjectType.EVENT_OBJECT_TYPE);
    typesToLoad.add(ObjectsManager.ObjectType.EVENT_SEVERITY);
    typesToLoad.add(ObjectsManager.ObjectType.EVENT_UNCLEARED);
    getTable().addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        getXTableFrame().requestFocus();
      }
    });
  }

  /**
   * Converts a table-space point into the viewport space the badge was painted in by subtracting
   * the table's visible top, e.g. visible y 400 and mouse y 430 are tested as y 30; a repaint
   * happens only when the inside/outside state flips, so the badge switches text.
   */
  private void updateEventsProgressState(Point p) {
    if (loadProgressRect == null) {
      return;
    }
    boolean oldOverVal = mouseOverLoadProgress;
    Point tableRelatedPoint = new Point(p.x, p.y - getTable().getVisibleRect().y);
    mouseOverLoadProgress = loadProgressRect.contains(tableRelatedPoint);
    if (oldOverVal != mouseOverLoadProgress) {
      repaint();
    }
  }

  /**
   * Runs the base initialization first, then refreshes the filter combos and focus on every
   * activation and attaches the badge mouse handling.
   */
  protected void initialize() {
    super.initialize();
    addInternalFrameListener(new InternalFrameAdapter() {
      public void internalFrameActivated(InternalFrameEvent e) {
        jPanelFilter.updateComboLists(false, getSystems(), createDomainsList(getSystems()));
        jPanelFilter.setFocus();
      }
    });

    MouseAdapter mouseListener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Clicks count only over the badge; elsewhere they are left to the table.
        if (mouseOverLoadProgress) {
          if (changeMaxEventsFrameIsOpen) {
            return;
          }
          changeMaxEventsFrameIsOpen = true;
          // The dialog is built on the event dispatch thread after this click returns; the flag is
          // cleared only once setVisible returns.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              ChangeMaxEventsToLoad changeMaxDialog = new ChangeMaxEventsToLoad(isAnAllSystemsFrame(null));
              changeMaxDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
              changeMaxDialog.setVisible(true);
              changeMaxEventsFrameIsOpen = false;
            }
          });
          // Turns row selection back on, which mouseMoved disabled when the pointer entered the
          // badge.
          getTable().setIgnoreSelectionEvents(false);
          getTable().setForceIgnoreSelectionEvents(false);
        }
      }

      @Override
      public void mouseEntered(MouseEvent e) {
        // Enter and exit also refresh the over-badge state, so leaving the component clears the
        // highlight.
        updateEventsProgressState(e.getPoint());
      }

      @Override
      public void mouseExited(MouseEvent e) {
        updateEventsProgressState(e.getPoint());
      }
    };

    MouseMotionAdapter mouseMotionListener = new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        // Keeps the old state so selection blocking changes only on a transition into or out of
        // the badge.
        boolean oldVal = mouseOverLoadProgress;
        updateEventsProgressState(e.getPoint());
        if (!oldVal && mouseOverLoadProgress) {
          // ignore selection events while over the load progress indicator
          getTable().setIgnoreSelectionEvents(true);
          getTable().setForceIgnoreSelectionEvents(true);
        } else if (oldVal && !mouseOverLoadProgress) {
          // Leaving the badge gives row selection back to the table.
          getTable().setIgnoreSelectionEvents(false);
          getTable().setForceIgnoreSelectionEvents(false);
        }
      }
    };

    getTable().addMouseListener(mouseListener);
    getTable().addMouseMotionListener(mouseMotionListener);

    // The parent exists only if the table is already inside its viewport; it gets the same
    // listeners so moves over empty viewport area below the rows are tracked too.
    if (getTable().getParent() != null) {
      getTable().getParent().addMouseListener(mouseListener);
      getTable().getParent().addMouseMotionListener(mouseMotionListener);
    }
  }

  @Override
  protected void doubleClick(Point point) {
    // A double click on the badge belongs to the badge, not to the row painted under it.
    if (!mouseOverLoadProgress) {
      super.doubleClick(point);
    }
  }

  /**
   * Builds the filter panel on first use with the all-systems flag, then returns the same
   * instance.
   */
  public EventFilter getJPanelFilter() {
    if (this.jPanelFilter == null)
      jPanelFilter = new EventFilter(isAnAllSystemsFrame(null));
    return jPanelFilter;
  }

  public void clearFilter() {
    getJPanelFilter().clearFilter();
  }

  @Override
  protected XIVViewport createViewport(XTable table) {
    // The viewport paints the badge over the rows after its children, showing how many events are
    // loaded out of how many were found.
    XIVViewport viewport = new XIVViewport() {
      private static final long serialVersionUID = 12L;
      // Handle returned by showFetchingDataText; non-null means the text is shown, and the same
      // handle must be passed back to hideFetchingDataText, which makes the two helpers safe to
      // call repeatedly.
      private Runnable showFetchingDataText = null;

      private void updateShowFetchingDataText() {
        if (showFetchingDataText == null) {
          showFetchingDataText = getTable().showFetchingDataText();
        }
      }

      private void stopUpdateShowFetchingDataText() {
        if (showFetchingDataText != null) {
          getTable().hideFetchingDataText(showFetchingDataText);
          showFetchingDataText = null;
        }
      }

      protected void paintChildren(Graphics g) {
        super.paintChildren(g);
        // If any system lacks Version_10_1 support, no badge is drawn and loadProgressRect is
        // cleared so mouse tracking stops treating any area as the badge.
        if (systemsDataMap != null) {
          boolean allOldEventsFinished = true;
          for (SystemState sys : systemsDataMap.keySet()) {
            allOldEventsFinished = allOldEventsFinished
                && EventsCmd.isFetchingOfOldEventsFinished(sys, isAnAllSystemsFrame(null));
            if (!sys.isSupportingVersion(SystemState.Version.Version_10_1)) {
              loadProgressRect = null;
              return;
            }
          }
        }

        ((Graphics2D) g).setRenderingHints(XIVPreloadImages.antiAlias);

        g.setFont(XIVImages.legendTitleFont);
        g.setColor(XIVImages.eventTableLoadProgressFG);

        // When the table already holds every found event there is no badge; an empty table shows
        // the fetching text instead, and any other count hides it.
        int eventsInTable = getEventsInTable();
        int totalNumOfEvents = EventsCmd.getTotalEventsFoundNum(isAnAllSystemsFrame(null));
        String loadProgressText;
        if (eventsInTable == totalNumOfEvents) {
          loadProgressRect = null;
          stopUpdateShowFetchingDataText();
          return;
        } else if (eventsInTable <= 0) {
          updateShowFetchingDataText();
        } else {
          stopUpdateShowFetchingDataText();
        }

        // A negative total means the count is unknown, so only the number of events in the table
        // is passed to the message.
        if (totalNumOfEvents < 0) {
          // if unknown, don't show number
          String key = (eventsInTable == 0) ? "LOAD_DETAILS_1" : "LOAD_DETAILS_2";
          loadProgressText = BundleManager.getInstance().getMessage(Resource.events, key, eventsInTable);
        } else {
          // Hovered text, example with total 25000 and maximum 10000: 10000 in the table gives
          // LOAD_DETAILS_3 with 25000 and 10000, 4000 gives LOAD_DETAILS_4 with 25000, 10000 and
          // 4000; a total within the maximum gives LOAD_DETAILS_5 with the larger of total and
          // table count.
          int maxEventsInTable = EventsXFrame.getMaxEventsToShowInTable(isAnAllSystemsFrame(null));

          if (mouseOverLoadProgress) {
            if (totalNumOfEvents > maxEventsInTable) {
              if (eventsInTable == maxEventsInTable) {
                String key = "LOAD_DETAILS_3";
                loadProgressText = BundleManager.getInstance().getMessage(Resource.events, key, totalNumOfEvents,
                    maxEventsInTable);
              } else if (eventsInTable > maxEventsInTable) {
                String key = "LOAD_DETAILS_3";
                loadProgressText = BundleManager.getInstance().getMessage(Resource.events, key, totalNumOfEvents,
                    eventsInTable);
              } else {
                String key = "LOAD_DETAILS_4";
                loadProgressText = BundleManager.getInstance().getMessage(Resource.events, key, totalNumOfEvents,
                    maxEventsInTable, eventsInTable);
              }
            } else {
              String key = "LOAD_DETAILS_5";
              loadProgressText = BundleManager.getInstance().getMessage(Resource.events, key,
                  Math.max(totalNumOfEvents, eventsInTable), eventsInTable);
            }
          } else {
            // Without hover the text carries the filtered row count and the larger of table count
            // and total.
            String key = "LOAD_DETAILS_6";
            int actualRowsNumber = getModel().getRowCount();
            loadProgressText = BundleManager.getInstance().getMessage(Resource.events, key, actualRowsNumber,
                Math.max(eventsInTable, totalNumOfEvents));
          }
        }

        // Layout, example with text width 100, left cap 20 and viewport width 800: totalWidth 120,
        // rect x 660 and width 140, the stretched center image starts at 680, and the text x is
        // 660 + (70 - 50) + 15 = 695, 14 px below the rect top.
        int textWidth = g.getFontMetrics().stringWidth(loadProgressText);
        int totalWidth = textWidth + XIVLayout.eventTableLoadProgressLeftWidth;

        Rectangle rect = getVisibleRect();
        int y = rect.y + rect.height - XIVLayout.eventTableLoadProgressHeight;
        loadProgressRect = new Rectangle(getWidth() - totalWidth - XIVLayout.eventTableLoadProgressLeftWidth, y,
            totalWidth + XIVLayout.eventTableLoadProgressLeftWidth, XIVLayout.eventTableLoadProgressHeight);
        g.drawImage(XIVImages.eventTableLoadProgressCenter, getWidth() - totalWidth, loadProgressRect.y, totalWidth,
            XIVLayout.eventTableLoadProgressHeight, this);
        g.drawImage(XIVImages.eventTableLoadProgressLeft, loadProgressRect.x, loadProgressRect.y, this);

        g.drawString(loadProgressText, loadProgressRect.x
            + ((totalWidth + XIVLayout.eventTableLoadProgressLeftWidth) / 2 - textWidth / 2) + 15,
            loadProgressRect.y + 14);
      }
    };
    viewport.setView(table);
    viewport.setOpaque(false);
    return viewport;
  }

  @Override
  protected XTable createTable() {
    XTable table = new XTable(model) {

      private static final long serialVersionUID = 6042275011715450922L;

      @Override
      protected boolean isHighlightTextColumnName(String columnNameKey) {
        // Only the description column is highlighted, matched on its key without regard to case.
        return "EVENTS.DESCRIPTION".equalsIgnoreCase(columnNameKey);
      }
    };
    return table;
  }

  @Override
  protected XTableFrame createXTableFrame(XIVViewport viewport) {
    XTableFrame tableFrame = new XTableFrame("", viewport, getJPanelFilter()) {

      private static final long serialVersionUID = -5445937361377951222L;

      @Override
      protected List<XIVTableFilter.FilterType> getFilterComponents() {
        // The frame asks the enclosing window which filter components to show.
        return EventsXFrame.this.getFilterComponents();
      }
    };
    return tableFrame;
  }

  @Override
  protected FilterObjectConverter getDefaultObjectConverter() {
    FilterObjectConverter defaultConverter = new FilterObjectConverter() {

      @Override
      public Object getObjectForCompare(Object row) {
        // Rows are reduced to their description column value when filters that use this converter
        // compare them.
        return model.getColumn("EVENTS.DESCRIPTION").getValue(row);
      }
    };

    return defaultConverter;
  }

  @Override
  public String getFrameTitle() {
    return Constants.TITLE_EVENTS;
  }

  @Override
  protected String getFrameTitleNotTranslated() {
    return "TITLE_EVENTS";
  }

  @Override
  public XTable getTable() {
    return super.getTable();
  }

  @Override
  protected XTableModel getModel() {
    return (XTableModel) getTable().getModel();
  }

  @Override
  protected void setModelColumns() {
    // Columns are added in display order; every getValue returns an empty string for rows that
    // aren't Event objects.
    XTableModel model = getModel();

    AbstractXColumn severityIconCol = new AbstractXColumn("EVENTS.SEVERITY_ICON", 548,
        AbstractXColumn.XVisibility.ALWAYS, -1, false, true) {
      public Object getValue(Object row) {
        if (row instanceof Event) {
          Event e = (Event) row;

          // The severity name maps to an index into eventIcons; a negative index leaves the cell
          // blank instead of failing on the array.
          int eventStatus = EventStatus.getStatus(e.getSeverity().getName());
          if (eventStatus < 0) {
            return "";
          }
          return XIVImages.eventIcons[eventStatus];
        }
        return "";
      }
    };

    model.addColumn(severityIconCol);

    AbstractXColumn eventsClearIconCol = new AbstractXColumn("EVENTS.CLEAR", 548, AbstractXColumn.XVisibility.USER,
        -1, false, true) {
      @Override
      public Object getValue(Object row) {
        // Only alert events show an icon: alert while not cleared, alertCleared once cleared.
        if (row instanceof Event) {
          Event e = (Event) row;
          if (!e.getAlert()) {
            return "";
          }
          if (!e.getClear()) {
            return XIVImages.alert;
          }
          return XIVImages.alertCleared;
        }

        return "";
      }

    };
    model.addColumn(eventsClearIconCol);

    model.addColumn(new AbstractXColumn("EVENTS.DATE", 548, AbstractXColumn.XVisibility.USER) {
      @Override
      public Object getValue(Object row) {
        if (row instanceof Event) {
          return ((Event) row).getFormattedTimestamp(true);
        }
        return "";
      }

      @Override
      public boolean isHiddenByDefault() {
        return !TimeUtils.isCurrentFrameTimeZoneLocal();
      }

      @Override
      public int compare(Object rowA, Object rowB) {
        // Sorting uses the raw timestamp, not the formatted text, and breaks equal timestamps by
        // event index so events in the same second keep their order.
        int compare = ((Event) rowA).getTimestampForSortByGui().compareTo(((Event) rowB).getTimestampForSortByGui());
        if (compare != 0) {
          return compare;
        }

        return CompareTypes.compareByInteger(((Event) rowA).getEventIndex(), ((Event) rowB).getEventIndex());
      }
    });

    model.addColumn(new AbstractXColumn("EVENTS.SYSTEM_DATE", 548, AbstractXColumn.XVisibility.USER) {
      @Override
      public Object getValue(Object row) {
        if (row instanceof Event) {
          return ((Event) row).getFormattedTimestamp(false);
        }
        return "";
      }

      @Override
      public boolean isHiddenByDefault() {
        return TimeUtils.isCurrentFrameTimeZoneLocal();
      }

      @Override
      public int compare(Object rowA, Object rowB) {

        int compare = ((Event) rowA).getTimestampForSortBySystem()
            .compareTo(((Event) rowB).getTimestampForSortBySystem());
        if (compare != 0) {
          return compare;
        }
        return CompareTypes.compareByInteger(((Event) rowA).getEventIndex(), ((Event) rowB).getEventIndex());
      }
    });

    model.addColumn(new AbstractXColumn("EVENTS.EVENT_CODE", 548, AbstractXColumn.XVisibility.USER) {
      public Object getValue(Object row) {
        if (row instanceof Event) {
          return ((Event) row).getCode();
        }
        return "";
      }
    });

    model.addColumn(new AbstractXColumn("EVENTS.USER", 548, AbstractXColumn.XVisibility.USER) {
      public Object getValue(Object row) {
        if (row instanceof Event) {
          return ((Event) row).getUserName();
        }
        return "";
      }
    });

    model.addColumn(new AbstractXColumn("EVENTS.DESCRIPTION", 548, AbstractXColumn.XVisibility.USER) {
      public Object getValue(Object row) {
        if (row instanceof Event) {
          return ((Event) row).getPIIDescription();
        }
        return "";
      }
    });

    AbstractXColumn eventCleared = new AbstractXColumn("EVENTS.CLEARED", 548, AbstractXColumn.XVisibility.USER) {

      @Override
      public Object getValue(Object row) {
        // Yes or No only for alert events; other rows stay blank, and the column is hidden and
        // left out of exports.
        if (row instanceof Event) {
          if (!((Event) row).getAlert()) {
            return "";
          }

          if (((Event) row).getClear()) {
            return EventsXFrame.this.getString("YES");
          }

          return EventsXFrame.this.getString("NO");
        }
        return "";
      }

      @Override
      public boolean isHiddenByDefault() {
        return true;
      }

    };
    model.addColumn((eventCleared));

    eventCleared.setExportState(AbstractXColumn.ExportState.NOT_EXPORTED);

    model.addColumn(new AbstractXColumn("EVENTS.TROUBLE_SHOOTING", 548, AbstractXColumn.XVisibility.USER) {

      public Object getValue(Object row) {
        if (row instanceof Event) {
          return ((Event) row).getPiiTroubleShooting();
        }
        return "";
      }

      public boolean isHiddenByDefault() {
        return true;
      }
    });

    model.addColumn(new AbstractXColumn("EVENTS.INDEX", 548, AbstractXColumn.XVisibility.USER) {

      public Object getValue(Object row) {
        if (row instanceof Event) {
          // Displayed as a formatted number, but sorted by getEventIndex, so the formatted text
          // never decides the order.
          IntegerHandler iHandler = new IntegerHandler();
          iHandler.setParameter(new MessageParameter(Resource.events, "", "", ((Event) row).getIndex()));
          return iHandler.getFormatedValue();
        }
        return "";
      }

      @Override
      public int compare(Object rowA, Object rowB) {
        return CompareTypes.compareByInteger(((Event) rowA).getEventIndex(), ((Event) rowB).getEventIndex());
      }

      public boolean isHiddenByDefault() {
        return true;
      }
    });

    AbstractXColumn eventsLevelCol = new AbstractXColumn("EVENTS.SEVERITY", 548, AbstractXColumn.XVisibility.USER) {
      public Object getValue(Object row) {
        if (row instanceof Event) {
          // Localized severity text; hidden by default and left out of exports.
          return BundleManager.getInstance().getMessage(Resource.enums, "SEVERITY_COMBO",
              ((Event) row).getSeverity().toString());
        }
        return "";
      }

      public boolean isHiddenByDefault() {
        return true;

      }
    };

    model.addColumn(eventsLevelCol);
    eventsLevelCol.setExportState(AbstractXColumn.ExportState.NOT_EXPORTED);
  }

  /**
   * Picks the property by the all-systems flag; any value that fails to parse as an integer, null
   * included, falls back to 10000.
   */
  public static int getMaxEventsToShowInTable(boolean isAllEvents) {
    int maxEvents;
    try {
      String property = isAllEvents ? "all_events_max_to_fetch" : "events_max_to_fetch";
      maxEvents = Integer.valueOf(XIVProperties.getInstance().getProperty(property));
    } catch (NumberFormatException nfe) {
      // default: show up to 10000 events in the table at most
      maxEvents = 10000;
    }
    return maxEvents;
  }

  /*
   * How many events can be fetched in this call.
   */
  private int getMaxEventsToFetchInCurrentIteration(boolean fetchAnyway) {
    int maxEventsToShow = getMaxEventsToShowInTable(isAnAllSystemsFrame(null));
    int eventsInTable = getEventsInTable();

    // The batch is 300 once the table has rows and 50 for the first fill.
    int maxEventsToFetch = eventsInTable > 0 ?
        (isVisible() ? 300 : 300) :
        50;

    // Example with maximum 400, batch 300 and two systems: 400 < 600, so each system gets
    // ceil(min(300, 400) / 2) = 150.
    if (maxEventsToShow < maxEventsToFetch * getSystems().size()) {
      // split the fetch between the systems
      maxEventsToFetch = (int) Math.ceil((double) Math.min(maxEventsToFetch, maxEventsToShow) / getSystems().size());
    }
    // The batch is capped by the room left, e.g. maximum 10000 with 9900 in the table returns 100;
    // with no room it returns 0, or the full batch when fetchAnyway is set, relying on
    // addEventsToTable's trimming.
    if (maxEventsToShow - eventsInTable >= maxEventsToFetch) {
      return maxEventsToFetch;
    } else {
      int result = maxEventsToShow - eventsInTable;
      return result > 0 ? result : fetchAnyway ? maxEventsToFetch : 0;
    }
  }

  private int getEventsInTable() {
    // Counts all loaded rows, not just the filtered ones, so filtering never changes how many more
    // events may be fetched.
    return getModel().getUnfilteredRowCount();
  }

  @SuppressWarnings("unused")
  protected void updateModel() {

    // Per system, refreshes the last event index that fetchNewEvents compares against and the
    // cleared flags, then updates the status label and domain filter; exceptions are logged and
    // not passed on.
    if (systemsDataMap != null) {
      try {
        for (SystemState system : systemsDataMap.keySet()) {
          updateSystemLastEventIndex(system);
          updateClearedEvents(system);
        }

        printRowsCount();

        updateDomains(systemsDataMap.keySet());
      } catch (Exception e) {
        log.error(e.getMessage(), e);

      }
    }

  }

  /**
   * Gathers domain objects only from connected systems that support multi-tenancy; putting their
   * presentation values as keys of a HashMap removes duplicates across systems, and the resulting
   * order is the map's iteration order, not sorted.
   */
  public List<String> createDomainsList(Set<SystemState> systems) {
    List<XIVAbstractObject> objectsByType = new ArrayList<XIVAbstractObject>();
    if (!Util.isEmpty(systems)) {
      Iterator<SystemState> sysIterator = systems.iterator();

      while (sysIterator.hasNext()) {
        SystemState system = sysIterator.next();
        boolean multiTenancySupported = FeatureSupport.Feature.MultiTenancyUsed.isSupported(system);
        if (system.isConnected() && multiTenancySupported) {
          objectsByType.addAll(ObjectsManager.getInstance().getObjectsByType(system,
              ObjectsManager.ObjectType.DOMAIN));
        }
      }
    }

    Map<String, String> domains = new HashMap<String, String>();
    for (XIVAbstractObject object : objectsByType) {
      domains.put(object.getPresentationValue(), null);
    }
    Set<String> keySet = domains.keySet();
    List<String> list = new ArrayList<String>(keySet);
    // A fixed extra entry is appended when the systems are non-empty and UserCategories reports a
    // global domain user among them.
    if (!Util.isEmpty(systems) && UserCategories.isAnyGlobalDomainUser(systems)) {
      list.add("{!00!}no-domain");
    }
    return list;
  }

  private void updateDomains(Set<SystemState> systems) {
    List<String> domains = createDomainsList(systems);
    // List.equals is order-sensitive, so the same domains in a different order also trigger a
    // re-filter.
    if (!this.domains.equals(domains)) {
      this.domains = domains;
      jPanelFilter.filterEvents();
    }
  }

  /**
   * After each event fetched, needs to check which if any uncleared event got cleared and change the event status in
   * the gui.
   */
  protected void updateClearedEvents(SystemState system) {
    // Runs only when the system's uncleared index moved past the stored one, e.g. stored 5 and
    // current 7; a stored -1, meaning no frame data, skips the check.
    long eventUnclearedIndex = system.getEventUnclearedIndex();
    long unclearedEventsChangeIndex = getUnclearedEventsChangeIndex(system);
    if (unclearedEventsChangeIndex != -1 && eventUnclearedIndex > unclearedEventsChangeIndex) {
      // There was a change in uncleared event list. Check is some events should be cleared
      log.debug("Changes in uncleared event list. Check is some events should be cleared");
      for (Object oneEvent : getModel().getRows()) {
        Event event = (Event) oneEvent;
        // Rows are matched to the system by first IP, so other systems' events are never touched.
        if (!system.getFirstIP().equals(event.getSystemFirstIp())) {
          continue;
        }
        boolean isEventUnCleared = !event.getClear();
        if (isEventUnCleared) {
          Collection<XIVAbstractObject> eventsUncleard = ObjectsManager.getInstance().getObjectsByType(system,
              ObjectsManager.ObjectType.EVENT_UNCLEARED);
          EventUnCleared eventInUnClearedList = null;
          for (XIVAbstractObject xivAbstractObject : eventsUncleard) {
            if (((EventUnCleared) xivAbstractObject).getEventIndex().equals(event.getEventIndex())) {
              eventInUnClearedList = ((EventUnCleared) xivAbstractObject);
              break;
            }
          }
          // An uncleared row whose event index no longer appears in the system's uncleared list is
          // marked cleared.
          boolean eventRemovedFromUnClearedList = eventInUnClearedList == null;
          if (eventRemovedFromUnClearedList) {
            log.debug("Going to clear event id " + event.getIndex());
            event.setClear(true);
          }
        }
      }
      // Storing the new index means the same change, e.g. index 7, isn't scanned again on the next
      // call.
      setUnclearedEventsChangeIndex(system, eventUnclearedIndex);
    }
  }

  private long getUnclearedEventsChangeIndex(SystemState system) {
    EventsFrameData eventsFrameData = systemsDataMap.get(system);
    // -1 stands for no data for this system, which updateClearedEvents treats as nothing to check.
    if (eventsFrameData == null) {
      return -1;
    }
    return eventsFrameData.getUnclearedEventsChangeIndex();
  }

  /**
   * The system must already be a key of systemsDataMap.
   */
  public void setUnclearedEventsChangeIndex(SystemState system, long unclearedEventsChangeIndex) {
    systemsDataMap.get(system).setUnclearedEventsChangeIndex(unclearedEventsChangeIndex);
  }

  /**
   * delete all events which not related to the systems
   */
  protected void deleteEventsOfSystems(Set<String> systemsNamesToKeep) {

    // An empty or null set of names keeps no rows at all; otherwise only rows whose system name is
    // in the set survive.
    synchronized (tableLock) {
      List<Event> newRows = new ArrayList<Event>(table.getRowCount());

      if (!Util.isEmpty(systemsNamesToKeep)) {
        @SuppressWarnings("unchecked")
        Iterator<Event> iterator = ((XTableModel) table.getModel()).getRows().iterator();
        while (iterator.hasNext()) {
          Event event = iterator.next();
          if (systemsNamesToKeep.contains(event.getSystemName())) {
            newRows.add(event);
          }
        }
      }
      getModel().setRows(newRows);
      // timeSortedEvents is rebuilt from the kept rows and sorted again, so later trimming still
      // removes the oldest first.
      timeSortedEvents = newRows;
      Collections.sort(timeSortedEvents, eventTimeComparator);
    }
  }

  public void resetEvents() {
    resetEvents(true);
  }

  /**
   * Stops the fetcher, empties both row lists and drops the system map under tableLock, so the
   * next pass rebuilds the map for the current system; with resumeFetch false no fetcher runs
   * until setActivated starts one.
   */
  public void resetEvents(boolean resumeFetch) {
    // this kills the fetcher thread; with resumeFetch a new one is started below
    stopFetching();

    synchronized (tableLock) {
      getModel().setRows(new ArrayList<Event>());
      timeSortedEvents.clear();
      resetSystems();
    }

    EventsCmd.resetEventsState(isAnAllSystemsFrame(null));

    // A fetcher that was never started is started before being resumed.
    if (!getEventFetcher().isAlive() && resumeFetch) {
      getEventFetcher().start();
    }
    if (resumeFetch) {
      getEventFetcher().resumeFetching();
    }
  }

  private void stopFetching() {
    // killThread sets the stop and kill flags, and the interrupt wakes the thread from its sleep
    // or wait so it sees them.
    getEventFetcher().killThread();
    try {
      interruptFetcher();
      eventFetcher = null;
    } catch (Exception e1) {
      log.error(e1.getMessage(), e1);
    }
    synchronized (systemsMapLock) {
      // give the fetcher a moment to stop working
      if (getEventFetcher().isFetcherRunning()) {
        try {
          Thread.sleep(10);
        } catch (InterruptedException ignore) {
        }
      }
      if (getEventFetcher().isFetcherRunning()) {
        eventFetcher.killThread();
        eventFetcher = new EventsFetcher();
      }
    }
  }

  public void interruptFetcher() {
    getEventFetcher().interrupt();
  }

  /**
   * Creates an unstarted fetcher on first use and marks the static flag; callers start it
   * themselves.
   */
  public EventsFetcher getEventFetcher() {
    if (eventFetcher == null) {
      isFetcherExist = true;
      eventFetcher = new EventsFetcher();
    }
    return eventFetcher;
  }

  /**
   * Thread to fetch events
   */
  private class EventsFetcher extends Thread {
    /**
     * Pause between passes: 3 s while the frame is visible, 5 s while hidden.
     */
    private static final int EVENT_FETCH_THREAD_SLEEP_TIME = 3 * 1000;
    private static final int EVENT_FETCH_THREAD_SLEEP_TIME_NOT_VISIABLE = 5 * 1000;

    /**
     * Boxed so the current value object can be the monitor that run waits on and resumeFetching
     * notifies.
     */
    private Boolean stopFetcher = false;
    /**
     * True while fetch is running its pass loop.
     */
    private boolean fetcherRunning = false;
    /**
     * Ends the run loop once checked; stopFetcher only pauses it.
     */
    private boolean killMe = false;

    /**
     * Stops the current pass and makes run exit instead of waiting again.
     */
    public void killThread() {
      askToStopFetching();
      killMe = true;
    }

    public void askToStopFetching() {
      stopFetcher = true;
    }

    public void resumeFetching() {
      // the fetcher waits on the value stopFetcher had when it stopped
      Boolean waitingOn = stopFetcher;
      stopFetcher = false;

      // wake the fetcher
      synchronized (waitingOn) {
        waitingOn.notifyAll();
      }

      if (!isFetcherRunning()) {
      }
    }

    public boolean isFetcherRunning() {
      return fetcherRunning;
    }

    /**
     * Runs once per system: the first request adds a fixed beg argument to the filter, records the
     * newest and oldest fetched indexes and marks the first fetch done so later passes skip it.
     */
    private void fetchFirstEvents(SystemState system) {

      EventsCmd.MutableInt numFound = new EventsCmd.MutableInt();

      int numberOfFoundEvents = 0;
      List<Event> eventsLastResult = EventsCmd.getEvents(system, getFilterString(system, false) + " " + "beg=" + "-50",
          numFound);

      if (eventsLastResult == null) {
        eventsLastResult = new ArrayList<Event>(1);
      }
      numberOfFoundEvents += eventsLastResult.size();
      EventsCmd.updateNewetAndOldestFetchedEventsIndex(system, eventsLastResult, isAnAllSystemsFrame(null));
      checkIfErrorRaised(eventsLastResult);

      EventsCmd.setFirstTimeEventsFetched(system, isAnAllSystemsFrame(null));
      if (eventsLastResult.size() != 0 && !stopFetcher) {
        addEventsToTable(eventsLastResult, false);
      }

      // If room remains, older events are fetched; the total found is the first batch size plus
      // numFound, e.g. 50 + 1200 = 1250, which the badge compares with the table count.
      if (getMaxEventsToFetchInCurrentIteration(false) > 0) {
        eventsLastResult = EventsCmd.getOlderEvents(system, getFilterString(system, false), numFound,
            isAnAllSystemsFrame(null));

        if (eventsLastResult == null) {
          eventsLastResult = new ArrayList<Event>(1);
        }
        // When the first batch was empty, the newest and oldest indexes come from this batch
        // instead.
        if (numberOfFoundEvents == 0) {
          EventsCmd.updateNewetAndOldestFetchedEventsIndex(system, eventsLastResult, isAnAllSystemsFrame(null));
        }

        numberOfFoundEvents += numFound.getValue();
        checkIfErrorRaised(eventsLastResult);
        if (eventsLastResult.size() != 0 && !stopFetcher) {
          addEventsToTable(eventsLastResult, false);
        }
        EventsCmd.setTotalEventsFoundNum(system, numberOfFoundEvents, isAnAllSystemsFrame(null));
      }
    }

    private void fetchNewEvents(SystemState system) {
      // The system's last event index comes from updateSystemLastEventIndex; e.g. last 500 and
      // newest fetched 500 means nothing new, so no request is made.
      int newestFetchedEventIndex = EventsCmd.getNewestFetchedEventIndex(system, isAnAllSystemsFrame(null));
      int systemLastEventIndex = systemsDataMap.get(system).getSystemLastEventIndex();
      log.debug("Last event index " + systemLastEventIndex + ", Current max event index " + newestFetchedEventIndex);

      boolean eventsAreUpdated = systemLastEventIndex <= newestFetchedEventIndex;
      if (eventsAreUpdated) {
        return;
      }
      // fetchAnyway is true here, so new events are requested even when the table is full, and
      // trimming then drops the oldest ones.
      List<Event> eventsLastResult = EventsCmd.getNewerEvents(system, getFilterString(system, true),
          isAnAllSystemsFrame(null));
      if (eventsLastResult == null) {
        eventsLastResult = new ArrayList<Event>(1);
      }
      checkIfErrorRaised(eventsLastResult);
      if (eventsLastResult.size() != 0 && !stopFetcher) {
        addEventsToTable(eventsLastResult, true);
      }
    }

    private String getFilterString(SystemState system, boolean fetchAnyway) {
      // The max_events argument is added only for systems supporting Version_10_1.
      boolean supporting10_1 = system.isSupportingVersion(SystemState.Version.Version_10_1);
      int maxEventsToFetch = getMaxEventsToFetchInCurrentIteration(fetchAnyway);
      return EventsXFrame.this.getJPanelFilter().getCurrentFilter(system)
          + (supporting10_1 ? " max_events=" + maxEventsToFetch : "");
    }

    /**
     * Returns true when there is nothing to do or after a fetch, and false only when the table has
     * no room left.
     */
    private boolean fetchOldEvents(SystemState system) {
      boolean supporting10_1 = system.isSupportingVersion(SystemState.Version.Version_10_1);
      if (!supporting10_1
          || EventsCmd.isFetchingOfOldEventsFinished(system, EventsXFrame.this.isAnAllSystemsFrame(null))) {
        return true;
      }
      // With an empty table there is no oldest row to continue from, so old-event fetching is
      // marked finished.
      if (getModel().getRowCount() == 0) {
        EventsCmd.setFetchingOfOldEventsFinished(system, isAnAllSystemsFrame(null));
      } else {
        if (getMaxEventsToFetchInCurrentIteration(false) == 0) {
          return false;
        }
        List<Event> eventsLastResult = EventsCmd.getOlderEvents(system,
            getFilterString(system, false), isAnAllSystemsFrame(null));

        if (eventsLastResult == null) {
          eventsLastResult = new ArrayList<Event>(1);
        }
        checkIfErrorRaised(eventsLastResult);
        if (!eventsLastResult.isEmpty() && !stopFetcher) {
          addEventsToTable(eventsLastResult, false);
        }
      }
      return true;
    }

    private void addEventsToTable(List<Event> eventsLastResult, boolean toTheBegining) {
      synchronized (tableLock) {
        // The selection is saved and restored around the row changes, so inserted rows don't move
        // it.
        table.saveSelection();
        // reverse the order of the fetched events
        Collections.reverse(eventsLastResult);

        // An empty model takes the batch as its rows directly, and the scrollbar is re-applied
        // after validation.
        if (getModel().getRowCount() == 0) {
          getModel().setRows(eventsLastResult);
          if (table.getTableFrame() != null) {
            validate();
            XVerticalScrollBar verticalScrollbar = (XVerticalScrollBar) table.getTableFrame().getVerticalScrollbar();
            verticalScrollbar.doValueChange(verticalScrollbar.getValue(), verticalScrollbar, false);
          }
        } else {
          if (toTheBegining) {
            // Fetched [A,B,C] is reversed to [C,B,A]; inserting from its end at indexes 0, 1, 2
            // puts A, B, C on top, while appending adds C, B, A at the bottom.
            for (int index = 0; index < eventsLastResult.size(); index++) {

              getModel().insertRow(eventsLastResult.get(eventsLastResult.size() - 1 - index),
                  index);
            }
          } else {
            for (Event event : eventsLastResult) {
              getModel().insertRow(event, getModel().getRowCount());

            }
          }
        }
        table.restoreSelection();

        for (Event event : eventsLastResult) {
          // Binary search keeps timeSortedEvents ordered; an event already present (non-negative
          // index) isn't inserted twice.
          int index = Collections.binarySearch(timeSortedEvents, event, eventTimeComparator);
          if (index < 0) {
            timeSortedEvents.add(-index - 1, event);
          }
        }

        int maxEventsToShow = getMaxEventsToShowInTable(isAnAllSystemsFrame(null));
        int eventsInTable = getEventsInTable();

        // Example: maximum 10000 and 10300 rows after adding, so the 300 oldest are deleted from
        // the model and the sorted list together.
        if (eventsInTable > maxEventsToShow) {
          Iterator<Event> it = timeSortedEvents.iterator();
          for (int numEventsToRemove = eventsInTable - maxEventsToShow; it.hasNext() && numEventsToRemove > 0; numEventsToRemove--) {
            getModel().deleteRow(it.next());
            it.remove();
          }
        }
      } // end of synchronized (tableLock) block
    }

    /**
     * Exceptions from a pass are logged so the thread survives; after a pass it waits only if
     * still stopped, on the same Boolean object that resumeFetching notifies, and an interrupt
     * just re-checks killMe.
     */
    public void run() {

      while (!killMe) {
        if (!stopFetcher) {
          try {
            fetch();
          } catch (Exception e) {
            log.error(e.getMessage(), e);
          }
        }

        // now wait
        Boolean waitingOn = stopFetcher;
        synchronized (waitingOn) {
          try {
            if (waitingOn && stopFetcher) {
              waitingOn.wait();
            }
          } catch (InterruptedException ie) {
            continue;
          }
        }
      }
    }

    /**
     * The table and EventsCmd state are reset once under tableLock, so each start of fetching
     * rebuilds the events from scratch.
     */
    private void fetch() {
      fetcherRunning = true;
      synchronized (tableLock) {
        getModel().setRows(new ArrayList<Event>());
        timeSortedEvents.clear();
        EventsCmd.resetEventsState(isAnAllSystemsFrame(null));
      }
      while (true) {
        if (stopFetcher) {
          break;
        }
        // In dark skin the pass is skipped, but the thread still sleeps between checks.
        if (XIVPortal.getPortalPanel().isSkinDark()) {
          log.debug("Dark Mode - Ignore Refresh");
        } else {
          synchronized (systemsMapLock) {
            // Creates the system map on the first pass and rebuilds it if the current system
            // changed.
            setSystemsIfNeeded();

            try {
              for (SystemState sys : systemsDataMap.keySet()) {
                // First events come before new ones because fetchNewEvents compares against the
                // newest index that fetchFirstEvents records.
                if (!stopFetcher && !EventsCmd.isFirstTimeEventsFetched(sys, isAnAllSystemsFrame(null))) {
                  fetchFirstEvents(sys);
                }

                if (!stopFetcher) {
                  fetchNewEvents(sys);
                }

                if (!stopFetcher) {
                  fetchOldEvents(sys);
                }

                // the systems were replaced, stop iterating over the old ones
                if (setSystemsIfNeeded()) {
                  break;
                }
              }
            } catch (Exception e) {
              log.error(e.getMessage(), e);
            }
          }
        }
        sleepTillNextFetch();
      }
      // Cleared only after the loop ends on a stop request.
      fetcherRunning = false;
    }

    private void sleepTillNextFetch() {
      // if the frame is showing, we need to refresh the GUI more
      // often.
      try {
        // An interrupt just cuts the sleep short; the loop then checks stopFetcher.
        Thread.sleep(EventsXFrame.this.isVisible() ? EVENT_FETCH_THREAD_SLEEP_TIME
            : EVENT_FETCH_THREAD_SLEEP_TIME_NOT_VISIABLE);
      } catch (InterruptedException ie) {
      }
    }

    private void checkIfErrorRaised(List<Event> eventsLastResult) {
      // A single-element result whose event has a null index is treated as an error result, and
      // the view goes back on the event dispatch thread.
      if (eventsLastResult.size() == 1 && eventsLastResult.get(0).getIndex() == null) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            XIVState.goBack();
          }
        });
      }
    }
  }

  protected void updateSystemLastEventIndex(SystemState system) {
    // Takes the first SYSTEM_STATUS object; nothing is stored when there is no status or no frame
    // data for the system.
    Collection<XIVAbstractObject> systemsStatusMap = ObjectsManager.getInstance().getObjectsByType(system,
        ObjectsManager.ObjectType.SYSTEM_STATUS);
    if (!systemsStatusMap.isEmpty()) {
      SystemStatus systemStatus = (SystemStatus) systemsStatusMap.iterator().next();
      EventsFrameData eventsFrameData = systemsDataMap.get(system);
      if (eventsFrameData != null) {
        eventsFrameData.setSystemLastEventIndex(systemStatus.getLastEventIndex());
      }
    }
  }

  protected List<? extends Action> getRowsActions(XTable table, final List<?> selectedRowObjects) {
    // Menu order: the two clear actions, a separator, the interval filter group, a separator, then
    // properties.
    ArrayList<Action> actions = new ArrayList<Action>();
    actions.add(new ActionEventClear(this));
    actions.add(new ActionEventClearWithPreceding(this));

    actions.add(new XIVActionSeparator());

    final List<Action> filterActions = new ArrayList<Action>();
    filterActions.add(new ActionFilterEventsLastHour(this));
    filterActions.add(new ActionFilterEventsLastDay(this));
    filterActions.add(new ActionFilterEventsLastWeek(this));

    actions.add(new XIVActionGroup(getString("EVENTS_INTERVAL_ACTIONS_GROUP"), filterActions) {
      private static final long serialVersionUID = 7017787168122734481L;

      // The group is disabled on multi-selection with that reason; when no sub-action is enabled
      // and the first is an XIVAction, its reason is used and the group is disabled.
      public boolean isEnabled() {
        if (!super.isEnabled()) {
          return false;
        }

        if (selectedRowObjects.size() > 1) {
          setReasonId(ActionReasons.ReasonIDs.MULTI_SELECTION_NOT_SUPPORTED);
          return false;
        }
        if (!isAtLeastOneSubActionEnabled()) {
          Action representativeAction = filterActions.get(0);
          if (representativeAction instanceof XIVAction<?>) {
            setReasonId(((XIVAction<?>) representativeAction).getReasonIdEnum());
            return false;
          }
        }

        return true;
      }

      private boolean isAtLeastOneSubActionEnabled() {
        for (Action action : filterActions) {
          if (action.isEnabled()) {
            return true;
          }
        }
        return false;
      }
    });

    actions.add(new XIVActionSeparator());

    actions.add(new ActionEventProperties(this));
    return actions;
  }

  /**
   * Returns actions for component toolbar
   */
  protected List<XIVAction<?>> getToolbarActions() {
    List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
    actions.add(new ActionSetup(this));
    actions.add(new ActionShowRuleConfigurationDialog(this));
    actions.add(new ActionShowEmailConfigurations(this));

    return actions;
  }

  protected void updateToolbarState() {
  }

  public void actionPerformed(ActionEvent e) {
  }

  public void deleteObject() {
  }

  public void setVisible(boolean flag) {
    super.setVisible(flag);
  }

  @Override
  protected void setActivated() {
    // A single-system frame rebuilds its map and restarts fetching when the current system
    // changed.
    if (!isAnAllSystemsFrame(null)) {
      boolean changed = setSystemsIfNeeded();
      if (changed) {
        resetEvents();
      }
    }
    // need to set a filter?
    Object currentFrameParameter = XIVState.getCurrentFrameParameter();
    // A Map parameter replaces the current filters and is then removed, so it applies only on this
    // activation.
    if (currentFrameParameter != null && (currentFrameParameter instanceof Map<?, ?>)) {
      // a parameter was passed with the frame:
      // reset the existing filters, and set the filters according
      // to the parameter
      getJPanelFilter().clearFilter();
      getJPanelFilter().setValues((Map<String, Object>) currentFrameParameter);
      // clean the parameter, since we don't need it anymore
      XIVState.replaceCurrentFrameParameter(null);

      // re-filter, so new filters will take place
      getJPanelFilter().filterEvents();
    }

    // start the event fetcher, or resume it if it is already running
    if (!getEventFetcher().isAlive()) {
      if (eventFetcher != null) {
        eventFetcher = new EventsFetcher();
      }
      getEventFetcher().setName("EventFetcher");
      getEventFetcher().start();
    } else {
      getEventFetcher().resumeFetching();
    }
    super.setActivated();
  }

  /**
   * Under systemsMapLock, rebuilds the map and refreshes the filter combos only on change; fetch
   * uses the return value to abandon its iteration.
   */
  protected boolean setSystemsIfNeeded() {
    boolean changed;
    synchronized (systemsMapLock) {
      changed = isSystemChanged();
      if (changed) {
        setSystems();
        getJPanelFilter().updateComboLists(true, getSystems(), createDomainsList(getSystems()));
      }
    }

    return changed;
  }

  /**
   * Unchanged only when the map holds exactly one system and it is the current one; a null map
   * always counts as changed.
   */
  protected boolean isSystemChanged() {
    if (systemsDataMap == null) {
      return true;
    }

    if (systemsDataMap.size() == 1 && systemsDataMap.containsKey(XIVState.getCurrentSystem())) {
      return false;
    }

    return true;
  }

  /**
   * Returns the map's live key set, or null before setSystems or after resetSystems.
   */
  protected Set<SystemState> getSystems() {
    if (systemsDataMap == null) {
      return null;
    }
    return systemsDataMap.keySet();
  }

  /**
   * Replaces the map's content with the current system alone and fresh EventsFrameData,
   * initializes EventsCmd state for it and clears the filter.
   */
  protected void setSystems() {
    if (systemsDataMap == null) {
      systemsDataMap = new HashMap<SystemState, EventsFrameData>(1);
    }
    synchronized (systemsMapLock) {
      systemsDataMap.clear();
      systemsDataMap.put(XIVState.getCurrentSystem(), new EventsFrameData());
    }
    EventsCmd.initEventsState(getSystems(), isAnAllSystemsFrame(null));
    // reset the filter for the newly selected system
    clearFilter();
  }

  public void resetSystems() {
    // Nulling the map makes the next isSystemChanged return true, so the map is rebuilt on the
    // next pass or activation.
    if (systemsDataMap == null) {
      return;
    }
    synchronized (systemsMapLock) {
      systemsDataMap = null;
    }
  }

  public void filterUnclearedEvents() {
    jPanelFilter.filterUnclearedEvents();
  }

  protected List<SortDescriptor> getDefaultSortColumnsNames() {
    // Severity icon first, then whichever date column is shown by default for the frame's time
    // zone.
    List<SortDescriptor> list = new ArrayList<SortDescriptor>(2);
    list.add(new SortDescriptor("EVENTS.SEVERITY_ICON", true));
    list.add(new SortDescriptor(TimeUtils.isCurrentFrameTimeZoneLocal() ? "EVENTS.DATE" : "EVENTS.SYSTEM_DATE",
        true));
    return list;
  }

  public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
    return false;
  }

  protected int getPopupYCoordinate(int y, XIVPopUpMenusDynamicObject popup) {
    return super.getPopupYCoordinate(y, popup) + 85;
  }

  /**
   * Orders nulls first, then by timestamp, then by event index, e.g. equal timestamps with indexes
   * 7 and 9 put 7 first; binarySearch in addEventsToTable depends on this ordering.
   */
  private class EventTimeComparator implements Comparator<Event> {

    public int compare(Event a, Event b) {
      if (a == b) {
        return 0;
      }
      if (a == null && b != null) {
        return -1;
      }
      if (a != null && b == null) {
        return 1;
      }
      int compareTo = a.getTimeStamp().compareTo(b.getTimeStamp());
      if (compareTo != 0) {
        return compareTo;
      }

      return a.getEventIndex().compareTo(b.getEventIndex());
    }

  }

  /**
   * Looks up a message from the events bundle with optional parameters.
   */
  private String getString(String key, Object... params) {
    return BundleManager.getInstance().getMessage(Resource.events, key, params);
  }

  public void refresh() {
    super.refresh();
    // Also refreshes the filter panel, which must already exist.
    jPanelFilter.refresh();

  }

  protected void printRowsCount() {
    // The status label shows the model's row-count text for the events title.
    String count = ((XTableModel) getTable().getModel()).getRowCountForFlatTable(Constants.TITLE_EVENTS);
    getTable().getTableFrame().getTableStatusLabel().setText(count);
  }

  @Override
  protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
    return new String[] { ObjectsManager.ObjectType.EVENT.getDisplayString() };
  }

}
