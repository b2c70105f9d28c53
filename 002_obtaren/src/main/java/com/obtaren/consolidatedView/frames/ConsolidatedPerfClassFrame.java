/*
 * Shows performance classes as the top-level rows of a consolidated table, with host, domain and
 * pool set rows beneath each class and the set members below those. The frame builds a
 * QoSPerformanceClassRequest and fills it with sort orders, expand/collapse defaults, exceptions
 * and per-row filters, so that expanding one row fetches only that row's children. Set rows are
 * synthetic objects whose index is their fixed name joined to the parent class id, and several
 * methods depend on adding, matching or stripping that same prefix. A private row renderer paints
 * each class's IOPS and bandwidth limits as bars, using per-system interface module counts rebuilt
 * after every model update. The CSV helpers export the class columns and shift lower rows under
 * matching headers.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport.Feature;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.objects.XIVPerfClassManagedInterface;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.common.util.effects.ImageProcessing.ImageCache.SmartBuilder;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData.DummyObjectData;
import com.obtaren.consolidatedView.ExpandCollapseRowsState;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.consolidatedView.XIVChildObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstants;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstantsManager;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.host.actions.ActionHostDelete;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.PREDICATE_TYPE;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.qos_performance_class.QoSPerformanceClassRequest;
import com.obtaren.perfClass.ActionPerfClassAdd;
import com.obtaren.perfClass.ActionPerfClassDelete;
import com.obtaren.perfClass.PerfClassActions;
import com.obtaren.perfClass.PerformanceClassUtils;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.ConsolidatedXTableModel;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.export.CSVExportHelper;
import com.obtaren.xtable.export.CSVExportHelper.ExportedFileData;
import com.obtaren.xtable.export.CSVTopLevelExporter;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

@SuppressWarnings({ "serial", "rawtypes" })
public class ConsolidatedPerfClassFrame extends ConsolidatedFrame {
	private final static Logger log = Logger.getLogger(ConsolidatedPerfClassFrame.class);

	private final static long serialVersionUID = 12;

	// Localized labels fetched once when the class loads. The three set row types return them as
	// display names in the name column, while their getName values stay fixed, untranslated
	// strings used inside ids.
	private static final String	HOST_SET_DISPLAY	= BundleManager.getInstance().getMessage(Resource.labels, "HOST_SET");
	private static final String	DOMAIN_SET_DISPLAY	= BundleManager.getInstance().getMessage(Resource.labels, "DOMAIN_SET");
	private static final String	POOL_SET_DISPLAY			= BundleManager.getInstance().getMessage(Resource.labels, "POOL_SET");

	public ConsolidatedPerfClassFrame(String accessibleName) {
		super(accessibleName);
	}

	@Override
	protected String getFrameSubTitle() {
		return Constants.TITLE_QOS_PERFORMANCE_CLASS;
	}

	@Override
	protected String getFrameTitleNotTranslated() {
		return "TITLE_QOS_PERFORMANCE_CLASS";
	}

	// Set rows keep their expand/collapse exceptions under their parent performance class id,
	// which is obtained by stripping the set name from their own unique id.
	@Override
	public String getUniqueIdForExpandCollapseExceptions(Object obj) {
		if (obj instanceof PerfClassSetObject) {
			return getParentUniqueIdWithoutSystem(obj);
		}
		return super.getUniqueIdForExpandCollapseExceptions(obj);
	}

	@Override
	public List<Feature> getRequiredFeatures() {
		ArrayList<Feature> features = new ArrayList<Feature>();
		features.add(Feature.QosPerformenceClass);
		return features;
	}

	@Override
	public AbstractRowRenderer getTallRowRendererForTableInit() {
		return new ConsolidatedPerfClassRowRenderer();
	}

	// For a performance class, the id without system is a two-element array: the class unique id
	// followed by its name. Other objects fall back to the superclass.
	@Override
	public String[] getUniqueIdWithoutSystem(Object obj) {
		if (obj instanceof PerformanceClass) {
			return new String [] {((PerformanceClass)obj).getUniqueId(),((PerformanceClass)obj).getName()};
		}
		return super.getUniqueIdWithoutSystem(obj);
	}

	// The set row test runs first, so it wins if a set row also matches a later test. Objects
	// implementing XIVPerfClassManagedInterface return the parent id they report, and an
	// XIVChildObject returns its parent id. Anything else, including a performance class, gets
	// null.
	@Override
	public String getParentUniqueIdWithoutSystem(Object obj) {
		if (obj instanceof PerfClassSetObject) {
			PerfClassSetObject perfClassSetObject = (PerfClassSetObject) obj;
			return perfClassSetObject.getParentUniqueId();
		}
		if (obj instanceof XIVPerfClassManagedInterface) {
			XIVPerfClassManagedInterface perfClassManagedInterface  = (XIVPerfClassManagedInterface) obj;
			return perfClassManagedInterface.getParentUniqueIdWithoutSystem();
		}
		if (obj instanceof XIVChildObject) {
			return ((XIVChildObject)obj).getParentId();
		}
		return null;
	}

	// Only objects implementing XIVPerfClassManagedInterface have a grandparent here, which is the
	// id of their performance class. Set rows and classes return null.
	@Override
	protected String getGrandParentIdForExpandCollapse(Object obj) {
		if (obj instanceof XIVPerfClassManagedInterface) {
			return ((XIVPerfClassManagedInterface) obj).getPerformanceClassId();
		}
		return null;
	}

	@Override
	protected void addModelColumns() {
		XTableModel model = (XTableModel) table.getModel();
		// Name column. Set rows show their localized display name rather than the fixed name that
		// prefixes their id. Rows that are neither set rows nor XIVLogicalObject show an empty
		// string.
		model.addColumn(new AbstractXColumn("GENERAL_NAME", 400, AbstractXColumn.XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof PerfClassSetObject) {
					return ((PerfClassSetObject) row).getDisplayName();
				} else if (row instanceof XIVLogicalObject) {
					return ((XIVLogicalObject)row).getName();
				}
				return "";
			}

			// Hosts, pools and domains get fixed icons, and loading placeholder rows get none.
			// Every other row, including set rows and classes, takes the column default.
			public ImageIcon getRowIcon(Object row) {
				if (row instanceof Host) {
					return XIVImages.hostSmall;
				} else if (row instanceof Pool) {
					return XIVPreloadImages.searchPool;
				} else if (row instanceof Domain) {
					return XIVPreloadImages.searchDomain;
				} else if (row instanceof ConsolidatedXTableModel.LoadingRow) {
					return null;
				}
				return super.getRowIcon(row);
			}

			// Server-side sorting of this column orders by the name attribute as a string.
			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "name");
			}
		});

		model.addColumn(CommonColumnsUtil.getDomainColumn("msms_domain_name_sort"));

		// Shows the name of the class a managed object belongs to, with a null name shown as
		// empty. Rows that are not managed objects, such as classes and set rows, get an empty
		// cell. Server sorting uses perf_class.
		model.addColumn(new AbstractXColumn("HOSTS.PERF_CLASS", 100, AbstractXColumn.XVisibility.USER) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof XIVPerfClassManagedInterface) {
					String name = ((XIVPerfClassManagedInterface)row).getPerformanceClass();
					return name == null? "": name;
				}
				return "";
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "perf_class");
			}
		});

	}

	@Override
	protected int getTopLevelRowWeight() {
		return 2;
	}

	// Only the performance class group type counts as top level, so hosts, pools and domains
	// always appear nested under it.
	@Override
	public boolean isTopLevelType(ObjectType type) {
		return ObjectType.PERF_CLASS_GROUP.equals(type);
	}

	// Set rows and objects implementing XIVPerfClassManagedInterface report a top-level parent.
	// Classes and all other rows do not.
	@Override
	protected boolean isParentIsTopLevel(Object object) {
		return object instanceof PerfClassSetObject || object instanceof XIVPerfClassManagedInterface;
	}

	@Override
	public String getAttributeValueForUngroupedObjects() {
		return "none";
	}

	// An id counts as a dummy whenever this class or the superclass finds a prefix for it. The
	// parameter is reused only to hold that prefix.
	@Override
	protected boolean isDummyObject(String uniqueId) {
		uniqueId = getDummyObjectPrefix(uniqueId);
		if (uniqueId != null) {
			return true;
		}
		return false;
	}

	// The three literals must equal the getName values of HostSetObject, PoolSetObject and
	// DomainSetObject, because setIndex builds set indexes by prepending that name. For example,
	// an id of Pool Set17 returns Pool Set. populateDummyExceptions matches the same literals.
	@Override
	protected String getDummyObjectPrefix(String uniqueId) {
		if (uniqueId.startsWith("Host Set")) {
			return "Host Set";
		} else if (uniqueId.startsWith("Pool Set")) {
			return "Pool Set";
		}else if (uniqueId.startsWith("Domain Set")) {
			return "Domain Set";
		}
		return super.getDummyObjectPrefix(uniqueId);
	}

	// A host or performance class under the point may supply an action. It runs only when enabled;
	// otherwise the click is handled as in the superclass.
	@Override
	protected void doubleClick(Point point) {
		XIVAction<?> action = HostsUtils.getDoubleClickOnHostOrPerfClass(this, point);
		if (action != null && action.isEnabled()) {
			performAction(action);
		} else {
			super.doubleClick(point);
		}
	}

	// Only performance class and host rows are deleted from here. Any other selection, including
	// set rows or no row, is ignored.
	@Override
	public void deleteObject() {
		Object selectedRow = getSelectedRowObject();
		if (selectedRow instanceof PerformanceClass) {
			performAction(new ActionPerfClassDelete(this));
		} else if (selectedRow instanceof Host) {
			performAction(new ActionHostDelete(this));
		}
	}

	// The toolbar offers only the add action. Row-specific actions come from getRowsActions.
	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new ActionPerfClassAdd(this));
		return actions;
	}

	@Override
	public String getUngroupedTitle() {
		return ConsolidatedFrame.STANDALONE_HOSTS_QOS;
	}

	// The renderer's module counts and bar width are refreshed only after super.updateModel has
	// run, so they are computed from the tree it leaves behind. The instanceof check skips the
	// refresh when a different top-level renderer is installed.
	@Override
	protected void updateModel() {
		super.updateModel();
		AbstractRowRenderer topLevelRowRenderer = table.getTopLevelRowRenderer();
		if (topLevelRowRenderer instanceof ConsolidatedPerfClassRowRenderer) {
			((ConsolidatedPerfClassRowRenderer)topLevelRowRenderer).rebuildInterfaceModulesMap();
		}

	}

	// A LinkedHashMap keeps the IOPS sorter ahead of the bandwidth sorter in the order they are
	// offered. Both compare integer values.
	@Override
	protected Map<String, XIVAbstractInternalFrameWithXTable.XIVComparator> getAdditionalTopLevelSorters() {
		Map<String, XIVAbstractInternalFrameWithXTable.XIVComparator> sorters = new LinkedHashMap<String, XIVAbstractInternalFrameWithXTable.XIVComparator>();
		sorters.put("PERF_CLASS_IOPS_LIMIT", new XIVAbstractInternalFrameWithXTable.XIVComparator(null, "PERF_CLASS_IOPS", Integer.class));
		sorters.put("PERF_CLASS_BW_LIMIT", new XIVAbstractInternalFrameWithXTable.XIVComparator(null, "PERF_CLASS_BW", Integer.class));
		return sorters;
	}

	@Override
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
		return PerfClassActions.getRowsActionsForPerfClassView(table, selectedRowObjects, this);
	}

	// Moves the objects through PerformanceClassUtils, then expands the target class to reveal
	// them. The casts rely on canImport having accepted only a PerformanceClass target, and on
	// every dragged object being an XIVAbstractObject.
	@Override
	public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {
		PerformanceClassUtils.rowDroppedPerfClass(rowDraggedTo, draggedObjects, this);
		LinkedList<XIVAbstractObject> selectedObjs = new LinkedList<XIVAbstractObject>();
		for (Object o : draggedObjects) {
			selectedObjs.add((XIVAbstractObject) o);
		}

		PerformanceClass perfClass = (PerformanceClass) rowDraggedTo;
		expandSelectedObjectsParents(selectedObjs, perfClass, perfClass.getOwnerSystemState());
	}

	// The target type is checked first, so the cast in the final expression cannot fail. Both the
	// superclass checks and PerformanceClassUtils must then accept the drop.
	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		if (!(rowDraggedTo instanceof PerformanceClass)) {
			return false;
		}
		return super.canImport(rowDraggedTo, draggedObjects) &&
				PerformanceClassUtils.canImportToPerfClass((PerformanceClass)rowDraggedTo, draggedObjects);
	}
	// Paints the limit bars on top-level rows. barWidth starts at -1, so paintRow draws nothing
	// until rebuildInterfaceModulesMap has measured at least one class to a positive width.
	// fontMetrics is shared state that setBarFont refreshes each time the font changes.
	private class ConsolidatedPerfClassRowRenderer extends AbstractRowRenderer {
		private String iopsLimitString = BundleManager.getInstance().getMessage(Resource.titles, "HRL_IOPS_LIMIT_TITLE");
		private String bwLimitString = BundleManager.getInstance().getMessage(Resource.titles, "HRL_BW_LIMIT_TITLE");
		private static final String MULTIPLY_STR = " X ";
		/**
		 * Gap in pixels between the total value and the per-module text. It is added into every
		 * computed bar width.
		 */
		private final int spaceBetweenTotalAndPerModule = 7;
		private FontMetrics fontMetrics;
		private Image[] barImages = XIVImages.barQosColors;
		private int barWidth;
		/**
		 * Maps each system unique id to its interface module count. It stays null until the first
		 * rebuild.
		 */
		private Map<String, Short> sysInterfaceModulesMap = null;

		public ConsolidatedPerfClassRowRenderer() {
			super(true);
			barWidth = -1;
		}

		@Override
		protected Image getRowIcon(Object row) {
			return XIVImages.hostsGroup;
		}

		/**
		 * Refreshes module counts for every system in the user's selection, then widens barWidth
		 * to fit the widest limit text among the visible top-level classes. The map is created
		 * once and its entries are overwritten, not cleared. barWidth is combined with its
		 * previous value through Math.max, so one shared width fits every class row measured so
		 * far.
		 */
		public void rebuildInterfaceModulesMap() {
			Collection<SystemState> systems = getAllSystemsInUserSelection();
			if (sysInterfaceModulesMap == null) {
				sysInterfaceModulesMap = new HashMap<String, Short>(systems.size());
			}

			for (SystemState sys : systems) {

				sysInterfaceModulesMap.put(sys.getUniqueId(), PerformanceClassUtils.getNumberOfInterfaceModules(sys));
			}

			DefaultMutableTreeNode filteredTreeRoot = getModel().getFilteredTreeRoot();
			if (filteredTreeRoot != null) {
				Enumeration topLevelChildren = filteredTreeRoot.children();
				while (topLevelChildren.hasMoreElements()) {
					DefaultMutableTreeNode topLevelNode = (DefaultMutableTreeNode) topLevelChildren.nextElement();
					Object userObject = topLevelNode.getUserObject();
					if (userObject instanceof PerformanceClass) {
						barWidth = Math.max(calculateBarWidth((PerformanceClass)userObject), barWidth);
					}
				}
			}

		}

		/**
		 * Returns 0 for a null class or for a system missing from the map, which makes both
		 * per-machine totals 0 and suppresses both bars. paintRow and
		 * getRowDisconnectedLabelAvailableWidth reach this only with a positive barWidth, which
		 * only the rebuild sets after creating the map.
		 */
		private int getNumberOfInterfaceModulesByHRLGroup(PerformanceClass row) {
			if (row == null) {
				return 0;
			}

			Short val = sysInterfaceModulesMap.get(row.getOwnerSystemId());
			if (val == null) {
				return 0;
			}
			return val.shortValue();
		}

		/**
		 * Returns the width needed for the wider of the two limits. Example: a max IO rate of 1000
		 * on a system with 4 modules gives a total of 4000. The IOPS width is then the
		 * regular-font width of 4000, plus the small-font width of the per-module message, plus 7.
		 * Bandwidth is measured the same way, and the larger result is returned.
		 */
		public int calculateBarWidth(final PerformanceClass hrlGroup) {
			int numberOfInterfaceModules = getNumberOfInterfaceModulesByHRLGroup(hrlGroup);

			String maxIORatePerModule = BundleManager.getInstance().getMessage(Resource.messages, "X_MULTIPLE_Y", hrlGroup.getMaxIoRate(), numberOfInterfaceModules);
			String maxBWRatePerModule  = BundleManager.getInstance().getMessage(Resource.messages, "X_MULTIPLE_Y", hrlGroup.getMaxBwRate() , numberOfInterfaceModules);

			int maxIORatePerMachine = hrlGroup.getMaxIoRate() * numberOfInterfaceModules;
			int maxBWRatePerMachine = hrlGroup.getMaxBwRate() * numberOfInterfaceModules;

			return Math.max(calculateBarStringWidth(maxIORatePerModule, maxIORatePerMachine), calculateBarStringWidth(maxBWRatePerModule, maxBWRatePerMachine));
		}

		/**
		 * The total is measured in the regular font and the per-module text in the small font,
		 * matching how paintRow draws them.
		 */
		private int calculateBarStringWidth(String maxRatePerModule,
				int maxRatePerMachine) {
			return getFontMetrics(getBarFont(false)).stringWidth(String.valueOf(maxRatePerMachine)) +
					getFontMetrics(getBarFont(true)).stringWidth(maxRatePerModule) + spaceBetweenTotalAndPerModule;
		}

		/**
		 * Each limit is drawn only when its per-machine total is positive. IOPS starts at one
		 * third of the row width and bandwidth at two thirds, whether or not IOPS was drawn.
		 */
		@Override
		protected void paintRow(Graphics g, Rectangle clip, Object row, boolean selected, boolean focus, TreeNode node, int rowWidth,
				int rowHeight, XTable table, int insetLeft) {

			if ((!(row instanceof PerformanceClass))  || barWidth <= 0) {
				return;
			}

			PerformanceClass hrlGroup  = (PerformanceClass)row;
			int numberOfInterfaceModules = getNumberOfInterfaceModulesByHRLGroup(hrlGroup);
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHints(XIVPreloadImages.aAliasT);
			setBarFont(g, false);
			// The vertical text position comes from the regular font metrics set just above and is
			// reused for both limits.
			int verticalYForTextCenter = getVerticalYForTextCenter(rowHeight, fontMetrics);

			String maxBwRate = BundleManager.getInstance().getMessage(Resource.messages, "X_MULTIPLE_Y", hrlGroup.getMaxBwRate(), numberOfInterfaceModules);
			int maxBwRatePerMachineInt = hrlGroup.getMaxBwRate() * numberOfInterfaceModules;
			String maxBwRatePerMachine = new IntegerHandler().getFormatedValue(maxBwRatePerMachineInt);

			String maxIoRate = BundleManager.getInstance().getMessage(Resource.messages, "X_MULTIPLE_Y", hrlGroup.getMaxIoRate(), numberOfInterfaceModules);
			int maxIoRatePerMachineInt = hrlGroup.getMaxIoRate() * numberOfInterfaceModules;
			String maxIoRatePerMachine = new IntegerHandler().getFormatedValue(maxIoRatePerMachineInt);
			// The insetLeft argument is overwritten, so placement depends only on rowWidth, not on
			// the inset passed in.
			insetLeft = rowWidth / 3;

			// Width of the left bar cap. Subtracting it from the text start makes the stretched
			// middle segment begin exactly where the total value is drawn.
			int barSideWidth = barImages[0].getWidth(null);
			if (maxIoRatePerMachineInt > 0) {
				g.drawString(iopsLimitString, insetLeft, verticalYForTextCenter);
				insetLeft += fontMetrics.stringWidth(iopsLimitString)+ 15;	//15: the space between label and bar
				int startXOfBar = insetLeft - barSideWidth;
				drawBar(g, rowHeight, startXOfBar);
				setBarFont(g, false);
				g.drawString(maxIoRatePerMachine, insetLeft , verticalYForTextCenter);
				setBarFont(g, true);
				// Right-aligns the per-module text at the end of the middle segment. Example:
				// rowWidth 900, label width 60, cap width 5, barWidth 80 and text width 30 give
				// label x 300, total x 375, bar x 370 and per-module x 370 + 80 - 30 + 5 = 425.
				// The per-module text is drawn one pixel higher than the total.
				insetLeft = startXOfBar + barWidth - fontMetrics.stringWidth(maxIoRate) + barSideWidth ;
				g.drawString(maxIoRate, insetLeft, verticalYForTextCenter - 1);
			}

			if (maxBwRatePerMachineInt > 0) {
				// The bandwidth block recomputes insetLeft from the row width, so its position
				// does not depend on the IOPS block.
				insetLeft = 2 * rowWidth / 3;
				setBarFont(g, false);
				g.drawString(bwLimitString, insetLeft, verticalYForTextCenter);
				insetLeft += fontMetrics.stringWidth(bwLimitString)+ 15;	//15: the space between label and bar
				int startXOfBar = insetLeft - barSideWidth;

				drawBar(g, rowHeight, startXOfBar);
				g.drawString(maxBwRatePerMachine, insetLeft, verticalYForTextCenter);
				setBarFont(g, true);
				insetLeft = startXOfBar + barWidth - fontMetrics.stringWidth(maxBwRate) + barSideWidth;
				g.drawString(maxBwRate, insetLeft, verticalYForTextCenter - 1);

			}
		}

		/**
		 * Sets font and color together and caches the resulting metrics in fontMetrics, which the
		 * width calculations in paintRow then read. The small font uses the QoS small font color;
		 * the regular one uses the renderer's text color.
		 */
		private void setBarFont(Graphics g, boolean isSmall) {
			g.setFont(getBarFont(isSmall));
			if (isSmall) {
				g.setColor(XIVImages.qosSmallFontColor);
			} else {
				setTextFontAndColor(g);
			}
			fontMetrics = g.getFontMetrics();
		}

		private Font getBarFont(boolean isSmall) {
			return  isSmall? XIVImages.qosRowRendererSmallFont: XIVImages.rowRendererTextFont;
		}

		/**
		 * Draws the bar from three images: a left cap at its natural size, a middle image
		 * stretched to barWidth, and a right cap. Example: rowHeight 30 and image height 14 give y
		 * = (30 - 14) / 2 + 2 = 10.
		 */
		private void drawBar(Graphics g, int rowHeight, int startX) {
			int leftWidth = barImages[0].getWidth(null);
			int leftHeight = barImages[0].getHeight(null);
			int imageY = (rowHeight - leftHeight)/ 2 + 2;
			// Disconnected rows use grayscale copies taken from a medium-life cache, keyed by the
			// bars group and the source image. The SmartBuilder supplies a grayscale copy when the
			// cache holds none.
			if (isDisconnectedStateRow()) {

				Image image0 = (Image) ImageProcessing.ImageCache.MEDIUMLIFE.smart("bars", barImages[0], new SmartBuilder() {

					@Override
					public Object buildObject() {
						return ImageProcessing.makeGrayscaleImageAccurate(barImages[0], 1.0);
					}
				});
				Image image1 = (Image) ImageProcessing.ImageCache.MEDIUMLIFE.smart("bars", barImages[1], new SmartBuilder() {

					@Override
					public Object buildObject() {
						return ImageProcessing.makeGrayscaleImageAccurate(barImages[1], 1.0);
					}
				});
				Image image2 = (Image) ImageProcessing.ImageCache.MEDIUMLIFE.smart("bars", barImages[2], new SmartBuilder() {

					@Override
					public Object buildObject() {
						return ImageProcessing.makeGrayscaleImageAccurate(barImages[2], 1.0);
					}
				});
				g.drawImage(image0, startX, imageY, leftWidth, leftHeight, null);
				g.drawImage(image1, startX + leftWidth, imageY, barWidth, leftHeight, null);
				g.drawImage(image2, startX + leftWidth + barWidth, imageY, leftWidth, leftHeight, null);
			} else {
				g.drawImage(barImages[0], startX, imageY, leftWidth, leftHeight, null);
				g.drawImage(barImages[1], startX + leftWidth, imageY, barWidth, leftHeight, null);
				g.drawImage(barImages[2], startX + leftWidth + barWidth, imageY, leftWidth, leftHeight, null);

			}
		}

		/**
		 * Titles may extend to 4/13 of the row width, ending before the IOPS block at one third.
		 * For a 1300 pixel row, that is 400 against 433.
		 */
		@Override
		protected int getMaxXForRowTitle() {
			return 4 * getRowWidth()/ 13;
		}
		/**
		 * The width left for the disconnected label ends where the first drawn limit block begins.
		 * That is one third of the row when IOPS is shown, two thirds when only bandwidth is, and
		 * otherwise the full row, each measured from nameStartX. Example: a 900 pixel row with
		 * nameStartX 40 and a positive IOPS total gives 300 - 40 = 260.
		 */
		@Override
		protected int getRowDisconnectedLabelAvailableWidth(Object row, int leftInset) {
			if ((row instanceof PerformanceClass) && barWidth > 0) {

				PerformanceClass hrlGroup  = (PerformanceClass)row;
				int numberOfInterfaceModules = getNumberOfInterfaceModulesByHRLGroup(hrlGroup);
				int maxBwRatePerMachineInt = hrlGroup.getMaxBwRate() * numberOfInterfaceModules ;
				int maxIoRatePerMachineInt = hrlGroup.getMaxIoRate() * numberOfInterfaceModules;
				if(maxIoRatePerMachineInt > 0) {
					return getRowWidth() / 3 - nameStartX;
				} else if (maxBwRatePerMachineInt > 0) {
					return 2 * getRowWidth() / 3 - nameStartX;
				} else {
					return getRowWidth() - nameStartX;
				}
			}
			return getRowWidth() - nameStartX;
		}
	}



	@Override
	public CSVTopLevelExporter createTopLevelCSVExporter() {
		return new PerfClassCSVExporter();
	}

	// Header prefixes for lower-level columns, in the order host, domain, pool. appendValuesForRow
	// below pads rows to fit this order.
	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		return new String[] { ObjectType.HOST.getDisplayString(),
				ObjectType.DOMAIN.getDisplayString(), ObjectType.POOL.getDisplayString() };
	}

	// Domain rows get one empty value block and pool rows two ahead of their own values, so each
	// lands under the matching prefix group; hosts need no padding. Set rows are left out of the
	// export.
	@Override
	public CSVExportHelper getCSVExportHelper(ExportedFileData exportedFileData) {
		return new CSVExportHelper(this, exportedFileData, forceExportAllTableColumns()) {
			@Override
			public void appendValuesForRow(StringBuffer rowBuffer, Object row, int rowLevel) {
				if (row instanceof Domain) {
					appendEmptyValuesForRow(rowBuffer);
				} else if (row instanceof Pool) {
					appendEmptyValuesForRow(rowBuffer);
					appendEmptyValuesForRow(rowBuffer);
				}

				super.appendValuesForRow(rowBuffer, row, rowLevel);
			}

			@Override
			protected boolean shouldIncludeRowAdditionalChecks(Object row, int rowLevel) {
				return !(row instanceof PerfClassSetObject);
			}
		};
	}

	// Exports four top-level columns: name, system, total IOPS and total bandwidth.
	// getColumnsPrefix gives indexes 0 to 3 the performance class group display name and returns
	// null for higher indexes.
	public static class PerfClassCSVExporter implements CSVTopLevelExporter {

		@Override
		public boolean ignoreTableColumns() {
			return false;
		}

		@Override
		public List<String> getColumnsNamesForCSV() {
			List<String> columnsNames = new ArrayList<String>();

			columnsNames.add("GENERAL_NAME");
			columnsNames.add("EVENTS.SYSTEM");
			columnsNames.add("PERF_CLASS_CSV_IOPS_TOTAL");
			columnsNames.add("PERF_CLASS_CSV_BANDWIDTH_TOTAL");
			return columnsNames;
		}

		@Override
		public String getColumnsPrefix(int columnIndex) {
			if (columnIndex < 4) {
				return ObjectType.PERF_CLASS_GROUP.getDisplayString();
			}
			return null;
		}

		/**
		 * Builds the pairs in the same order as getColumnsNamesForCSV, advancing the index once
		 * per pair. The name comes from toString, and the row must be an XIVAbstractObject. Rows
		 * that are not performance classes still get empty rate values, so every row has four
		 * entries. The rates are the class's own getMaxIoRate and getMaxBwRate values, not
		 * multiplied by the module count as paintRow does.
		 */
		@Override
		public List<Pair<String, String>> getDataForCSV(Object row) {
			List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();

			List<String> columnsNamesForCSV = getColumnsNamesForCSV();
			int i = 0;

			data.add(new Pair(columnsNamesForCSV.get(i++), row.toString()));

			data.add(new Pair(columnsNamesForCSV.get(i++), ((XIVAbstractObject)row).getOwnerSystemName()));
			if (row instanceof PerformanceClass) {
				int maxIoRate = ((PerformanceClass) row).getMaxIoRate();
				int maxBwRate = ((PerformanceClass) row).getMaxBwRate();
				IntegerHandler integerHandler = new IntegerHandler();
				data.add(new Pair(columnsNamesForCSV.get(i++), integerHandler.getFormatedValue(maxIoRate)));
				data.add(new Pair(columnsNamesForCSV.get(i++), integerHandler.getFormatedValue(maxBwRate)));
			} else {
				data.add(new Pair(columnsNamesForCSV.get(i++), ""));
				data.add(new Pair(columnsNamesForCSV.get(i++), ""));
			}

			return data;
		}
	}

	// Every request this frame builds is a QoSPerformanceClassRequest, which the casts in the
	// request methods below rely on.
	@Override
	protected AConsolidatedRequest getRequest() {
		return new QoSPerformanceClassRequest();
	}

	// The top-level default comes from isParentLevelExpanded(false, true), and one second-level
	// default applies to host, pool and domain sets alike. Regular exceptions are then passed per
	// system, and set exceptions are split by set type into three per-system id sets.
	@Override
	protected void setExpandCollapseStateForRequest(AConsolidatedRequest request) {
		QoSPerformanceClassRequest req = (QoSPerformanceClassRequest)request;
		boolean topLevelState = isParentLevelExpanded(false, true);
		req.setPerfClassCollapseExpandDefault(topLevelState);
		boolean secondLevelState = isParentLevelExpanded(false, false);
		req.setPerfClassHostsSetCollapseExpandDefault(secondLevelState);
		req.setPerfClassPoolsSetCollapseExpandDefault(secondLevelState);
		req.setPerfClassDomainsSetCollapseExpandDefault(secondLevelState);

		ExpandCollapseExceptionsData levelExceptions = getLevelExceptions(true);
		Map<String, Set<String>> regularObjectsExceptions = levelExceptions.getRegularObjectsExceptions();
		Set<String> keySet = regularObjectsExceptions.keySet();
		for(String sysId : keySet) {
			req.setPerfClassCollapseExpandExceptions(sysId, regularObjectsExceptions.get(sysId));
		}


		levelExceptions = getLevelExceptions(false);
		Map<String, Set<DummyObjectData>> dummyObjectsExceptions = levelExceptions.getDummyObjectsObjectsExceptions();
		Set<String> perfCLassSetExceptionsSystems = dummyObjectsExceptions.keySet();
		for(String sysId : perfCLassSetExceptionsSystems) {
			Set<DummyObjectData> dummyExceptions = dummyObjectsExceptions.get(sysId);
			Set<String> hostsDummyExceptions = new HashSet<String>();
			Set<String> domainsDummyExceptions = new HashSet<String>();
			Set<String> poolsDummyExceptions = new HashSet<String>();
			populateDummyExceptions(dummyExceptions, hostsDummyExceptions, domainsDummyExceptions, poolsDummyExceptions);
			req.setPerfClassHostsSetCollapseExpandExceptions(sysId, hostsDummyExceptions );
			req.setPerfClassDomainsSetCollapseExpandExceptions(sysId, domainsDummyExceptions);
			req.setPerfClassPoolsSetCollapseExpandExceptions(sysId, poolsDummyExceptions );
		}
	}

	// Sorts each set exception's parent id into the set matching its prefix; prefixes other than
	// the three set names are dropped. Example: Domain Set with parent 17 adds 17 to the domains
	// set.
	private void populateDummyExceptions(Set<DummyObjectData> dummyExceptions, Set<String> hostsDummyExceptions,
			Set<String> domainsDummyExceptions, Set<String> poolsDummyExceptions) {
		for (DummyObjectData dummyObjData : dummyExceptions) {
			String dummyPrefix = dummyObjData.getDummyPrefix();
			String parentId = dummyObjData.getParentId();
			if(dummyPrefix.equals("Host Set")) {
				hostsDummyExceptions.add(parentId);
			} else if (dummyPrefix.equals("Domain Set")) {
				domainsDummyExceptions.add(parentId);
			} else if (dummyPrefix.equals("Pool Set")) {
				poolsDummyExceptions.add(parentId);
			}
		}
	}

	// Set rows use their fixed name, the same prefix their index starts with, as their dummy
	// prefix.
	@Override
	protected String getDummyObjectPrefix(XIVAbstractObject xivAbstractObject) {
		if (xivAbstractObject instanceof PerfClassSetObject) {
			return ((PerfClassSetObject)xivAbstractObject).getName();
		}
		return super.getDummyObjectPrefix(xivAbstractObject);
	}

	// For each system, parents of set rows recorded as ignoring the filter are split by set type
	// and forced to pass the host, domain and pool filters.
	@Override
	protected void setParentsToIgnoreFilterForChildren(AConsolidatedRequest request) {
		QoSPerformanceClassRequest req = (QoSPerformanceClassRequest)request;
		ExpandCollapseExceptionsData secondLevelData = getParentsToIgnoreFilterForChildrenData(false);
		Map<String, Set<DummyObjectData>> dummyObjectsExceptions = secondLevelData.getDummyObjectsObjectsExceptions();
		Set<String> perfClassSetExceptionsSystems = dummyObjectsExceptions.keySet();
		for(String sysId : perfClassSetExceptionsSystems) {
			Set<DummyObjectData> dummyExceptions = dummyObjectsExceptions.get(sysId);
			Set<String> hostsDummyExceptions = new HashSet<String>();
			Set<String> domainsDummyExceptions = new HashSet<String>();
			Set<String> poolsDummyExceptions = new HashSet<String>();
			populateDummyExceptions(dummyExceptions, hostsDummyExceptions, domainsDummyExceptions, poolsDummyExceptions);
			req.forcePassFilterHosts(sysId, hostsDummyExceptions );
			req.forcePassFilterDomains(sysId, domainsDummyExceptions);
			req.forcePassFilterPools(sysId, poolsDummyExceptions );
		}
	}

	// The top-level sort goes to the classes. The host, pool and domain sorts all take the list
	// stored under the null key of lowerLevelsSortAttributes.
	@Override
	protected void addSortsForRequest(AConsolidatedRequest request, List<SortDescriptor> topLevelSortAttribute,
			Map<ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes) {
		QoSPerformanceClassRequest req = (QoSPerformanceClassRequest)request;

		req.setPerfClassSort(topLevelSortAttribute);
		req.setHostSort(lowerLevelsSortAttributes.get(null));
		req.setPoolSort(lowerLevelsSortAttributes.get(null));
		req.setDomainSort(lowerLevelsSortAttributes.get(null));
	}

	@Override
	protected CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder() {
		return COUNT_TYPES;
	}
	// Order in which object counts are reported: classes, hosts, domains, pools.
	public static final CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES = new CONSOLIDATED_OBJECT_TYPE[] {
		CONSOLIDATED_OBJECT_TYPE.PERF_CLASS,
		CONSOLIDATED_OBJECT_TYPE.HOST, 
		CONSOLIDATED_OBJECT_TYPE.DOMAIN,
		CONSOLIDATED_OBJECT_TYPE.POOL };

	// Every level is reported as present, including the set level between classes and their
	// members.
	@Override
	public boolean doesTableHaveLevelInTree(int level) {
		return true;
	}

	// A set type creates an expanded set row, and the search then looks for the owning class by
	// id, with the given name serving as that class's index. Other types are searched by name.
	@Override
	protected Pair<ObjectType, String> expandXTableByNameSpecialTypeTreatment(SystemState system, String name, ObjectType type) {
		if (ObjectType.HOST_SET.equals(type) || ObjectType.DOMAIN_SET.equals(type) || ObjectType.POOL_SET.equals(type)) {
			createPerfClassSetObject(type, system, name);
			type = ObjectType.PERF_CLASS_GROUP;
			return new Pair<ObjectType, String>(type, "id");
		} else {
			return new Pair<ObjectType, String>(type, "name");
		}
	}

	// Creates the set row reflectively from the type's class and marks it expanded in the model.
	// Because setIndex prefixes the name, name 17 on a host set yields index Host Set17. If
	// instantiation fails, the error is logged and nothing is marked.
	private void createPerfClassSetObject(ObjectType type, SystemState system, String name) {
		XIVAbstractObject object = null;
		try {
			object = (XIVAbstractObject) type.getTypeClass().newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			log.warn("Exception while creating a new instance ",e);
		}
		if (object != null) {
			object.setOwnerSystemId(system.getUniqueId());
			object.setIndex(name);
			getModel().markAsExpanded(object, true, false);
		}
	}

	// Set rows drop their id from both per-system exception sets, the ones returned for true and
	// for false, so the request defaults govern them again.
	@Override
	protected void expandCollapseRowSpecialTreatment(Object row, String sysId, String uniqueId,
			ExpandCollapseRowsState expandCollapseRowsState) {
		if (row instanceof PerfClassSetObject) {
			expandCollapseRowsState.getRowsExceptions(sysId, true).remove(uniqueId);
			expandCollapseRowsState.getRowsExceptions(sysId, false).remove(uniqueId);
		}
	}

	// Set rows are looked up by their name followed by the id, the same form setIndex builds. For
	// example, Pool Set with id 17 checks Pool Set17.
	@Override
	protected ExpandCollapseRowsState createFrameExpandCollapseRowState() {
		return new ExpandCollapseRowsState() {
			@Override
			protected boolean checkIsExpandedSpecialTreatment(Object row, String id, Set<String> rowsExceptionsBySystem) {
				if (row instanceof PerfClassSetObject) {
					String dummyPrefix = ((PerfClassSetObject)row).getName();
					return rowsExceptionsBySystem.contains(dummyPrefix+id);
				} else {
					return super.checkIsExpandedSpecialTreatment(row, id, rowsExceptionsBySystem);
				}
			}
		};
	}

	// Narrows the current request to the children of one row, starting by forcing the class
	// default to collapsed. An ungrouped row uses a FALSE filter so no class matches. A class
	// filters to its own id and is listed as expanded. A set row does the same for its parent
	// class, expands only its own set type and hides the other two. The request is then bound to
	// the row's system.
	@Override
	protected AConsolidatedRequest getRequestForChildrenGet(XIVAbstractObject xivObject, AConsolidatedRequest currentRequest) {
		String sysId = xivObject.getOwnerSystemId();
		QoSPerformanceClassRequest request = (QoSPerformanceClassRequest)currentRequest;
		request.setPerfClassCollapseExpandDefault(false);

		if (xivObject instanceof UngroupedObject) {
			request.setPerfClassFilter(new FieldFilterDescriptor("id", "", PREDICATE_TYPE.FALSE), true);
		} else if (xivObject instanceof PerformanceClass) {
			filterPerfClassForRequest(xivObject, request);
		} else if (xivObject instanceof PerfClassSetObject) {
			filterPerfClassForRequest((XIVAbstractObject)getTable().getParentRowObject(xivObject), request);
			if (xivObject instanceof HostSetObject) {
				request.setPerfClassHostsSetCollapseExpandDefault(true);
				request.hideDomainsSets();
				request.hidePoolsSets();
			} else if (xivObject instanceof PoolSetObject) {
				request.setPerfClassPoolsSetCollapseExpandDefault(true);
				request.hideDomainsSets();
				request.hideHostsSets();
			} else if (xivObject instanceof DomainSetObject) {
				request.setPerfClassDomainsSetCollapseExpandDefault(true);
				request.hideHostsSets();
				request.hidePoolsSets();
			}
		}
		request.setSystem(sysId);

		return request;
	}

	// The expand exception and the EQUALS_AS_STRING id filter together return just this one class,
	// already opened.
	private void filterPerfClassForRequest(XIVAbstractObject xivObject, QoSPerformanceClassRequest request) {
		request.setPerfClassCollapseExpandExceptions(xivObject.getOwnerSystemId(), Arrays.asList(xivObject.getUniqueId()));
		request.setPerfClassFilter(new FieldFilterDescriptor("id", xivObject.getUniqueId(), PREDICATE_TYPE.EQUALS_AS_STRING), true);
	}

	// Set rows have no id of their own; their identity is their fixed name combined with the
	// parent class id.
	public static abstract class PerfClassSetObject extends XIVLogicalObject {
		private final static long serialVersionUID = 12;
		public abstract String getName();
		public abstract String getDisplayName();

		/**
		 * Removes as many leading characters as getName has. Example: a unique id of Host Set17
		 * gives 17.
		 */
		public String getParentUniqueId() {
			return getUniqueId().substring(getName().length());
		}

		/**
		 * Prepends the fixed name, so the same parent index produces distinct values for host,
		 * domain and pool sets.
		 */
		@Attribute("id")
		public void setIndex(String index) {
			super.setIndex(getName()+index);
		}
	}

	public static class HostSetObject extends PerfClassSetObject {

		private static final long serialVersionUID = 12L;

		@Override
		public String getName() {
			return "Host Set";
		}
		@Override
		public String getDisplayName() {
			return HOST_SET_DISPLAY;
		}

	}

	public static class DomainSetObject extends PerfClassSetObject {
		private static final long serialVersionUID = 12L;

		@Override
		public String getName() {
			return "Domain Set";
		}

		@Override
		public String getDisplayName() {
			return DOMAIN_SET_DISPLAY;
		}
	}

	public static class PoolSetObject extends PerfClassSetObject {
		private static final long serialVersionUID = 12L;

		@Override
		public String getName() {
			return "Pool Set";
		}

		@Override
		public String getDisplayName() {
			return POOL_SET_DISPLAY;
		}
	}

	// Groups the objects by type, then asks the table of the desktop's performance class frame to
	// wait for an update and expand the destination class down to each group. Each call uses the
	// container type configured for that object type. A HashMap gives no fixed order across types.
	// The poller is told that changes are needed only after all expansions are requested.
	public void expandSelectedObjectsParents(List<XIVAbstractObject> selectedObjects, 
			PerformanceClass destPerfClass, SystemState system) {
		// 1. Group the selected objects by their type
		Map<ObjectType, List<XIVAbstractObject>> objectTypeToObjects = new HashMap<ObjectType, List<XIVAbstractObject>>();
		for (XIVAbstractObject object : selectedObjects) {
			ObjectType type = object.getObjectTypeEnum();
			List<XIVAbstractObject> objectsOfType = objectTypeToObjects.get(type);
			if (objectsOfType == null) {
				objectsOfType = new LinkedList<XIVAbstractObject>();
				objectTypeToObjects.put(type,objectsOfType);
			}
			objectsOfType.add(object);
		}
		
		// 2. For each object type, call waitForUpdateAndExpandByName
		for (ObjectType objectType : objectTypeToObjects.keySet()) {
			PerfClassObjectConstants constants = PerfClassObjectConstantsManager.instance().getInfo(objectType);
			XIVDesktop.getInstance().getPerfClassConsFrame().getTable().waitForUpdateAndExpandByName(system, 
					destPerfClass.getUniqueId(), constants.getContainerObjectType(), objectTypeToObjects.get(objectType), objectType, true);
		}
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	@Override
	public boolean showEditDialog() {
		return false;
	}

	// After the matching command, the distinct owner systems of the selected rows are collected in
	// a set, so each system is named once when the poller is notified. An empty selection skips
	// the notice. The superclass is always called afterwards.
	@Override
	public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results) {
		if ("perf_class_delete ".equals(atomicCommandId)) {
			ArrayList selectedRowObjects = getSelectedRowObjects();
			if(!Util.isEmpty(selectedRowObjects)){
				Set<SystemState> systems = new HashSet<SystemState>();
				for (Object perfClass : selectedRowObjects) {
					systems.add(((XIVAbstractObject) perfClass).getOwnerSystemState());
				} 
				
				ChangesPoller.getInstance().notifyChangesGetNeeded(systems.toArray(new SystemState[systems.size()]));
			}

		}
		super.doneMultiCommand(atomicCommandId, results);
	}
}
