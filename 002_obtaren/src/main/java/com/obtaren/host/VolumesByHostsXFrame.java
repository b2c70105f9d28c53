/*
 * Shows a tree table of clusters and hosts, with the volume mappings (LunMap rows) attached to
 * each of them. updateModel builds the tree in two levels. Clusters come first, with the LunMaps
 * of their mapping as children. Hosts nest under their cluster and get their own LunMaps only when
 * their mapping differs from the cluster's. The columns pick a value by row type and resolve
 * volumes and mappings through getObjectByUniqueId, which queries the consolidated manager in demo
 * mode and the global ObjectsManager otherwise. The custom renderer greys or overlays LunMap rows
 * depending on their parent and on the current selection. Delete, edit and double-click dispatch
 * on the type of the selected row.
 */
package com.obtaren.host;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ErrorsXFrame;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.consolidatedView.frames.ConsolidatedHostsAndClustersFrame;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.actions.ActionClusterDelete;
import com.obtaren.host.actions.ActionClusterEdit;
import com.obtaren.host.actions.ActionHostDelete;
import com.obtaren.host.actions.ActionHostEdit;
import com.obtaren.host.actions.HostActions;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.db.alerts.AlertsMetaData;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.snapshot.VolumesByPoolsXFrame;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.HostsAndClustersRowRenderer;
import com.obtaren.xtable.LunMapVolumesXTableModel;
import com.obtaren.xtable.XIVDefaultTableCellRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.XTreeLevelInfo;
import com.obtaren.xtable.export.CSVTopLevelExporter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class VolumesByHostsXFrame extends XIVAbstractInternalFrameWithXTable
	implements MultipleCommandUserInterface
{
	private static final long serialVersionUID = 12L;

	/**
	 * Creates a new instance of VolumesByHostsXFrame
	 *
	 * @param accessibleName accessible name to be used in ScreenReader
	 */
	public VolumesByHostsXFrame(String accessibleName)
	{
		super(false, accessibleName);
		getXTableFrame().setFirstIndexForSelectAll(1);
		init();
	}

	private void init()
	{
		// These four types feed the view: clusters and hosts become rows, LUN maps are looked up
		// as mappings, and volumes supply names and icons.
		typesToLoad.add(ObjectsManager.ObjectType.CLUSTER);
		typesToLoad.add(ObjectsManager.ObjectType.HOST);
		typesToLoad.add(ObjectsManager.ObjectType.LUN_MAP);
		typesToLoad.add(ObjectsManager.ObjectType.VOLUME);
	}

	public String getFrameTitle()
	{
		return Constants.TITLE_VOLUMES_BY_HOSTS;
	}

	@Override
	protected String getFrameTitleNotTranslated()
	{
		// Untranslated key, matching the name of the constant used by getFrameTitle.
		return "TITLE_VOLUMES_BY_HOSTS";
	}

	public AbstractRowRenderer getTallRowRendererForTableInit()
	{
		return new HostsAndClustersRowRenderer(true);
	}

	@Override
	protected XTable createTable()
	{
		return new XTable(model)
		{
			private static final long serialVersionUID = 12L;

			@Override
			protected void customizeRendererComponent(TableCellRenderer renderer, Component comp,
				int rowIndex, int colIndex)
			{
				// The cast assumes the table only hands this method XIVDefaultTableCellRenderer
				// instances; any other renderer throws ClassCastException.
				XIVDefaultTableCellRenderer xivRenderer = (XIVDefaultTableCellRenderer) renderer;
				Object lunMapRow = getRow(rowIndex);

				//Default color
				xivRenderer.setForeground(XIVPreloadImages.rowRendererTitleColor);

				// Only LunMap rows are changed. The default colour set just above matters because
				// a renderer is reused across cells, so a grey from an earlier row would otherwise
				// stay.
				if (lunMapRow instanceof LunMap)
				{
					Object parentRow = getParentRowObject(lunMapRow);

					// A LunMap under a host that itself sits in a cluster is greyed when
					// SnapshotsUtil reports it as mapped to that enclosing cluster.
					if (parentRow instanceof Host)
					{
						Object clusterRow = getParentRowObject(parentRow);

						if (clusterRow instanceof Cluster)
						{
							if (SnapshotsUtil.isLunMapMappedToObject((LunMap) lunMapRow, (Cluster) clusterRow))
							{
								xivRenderer.setForeground(Color.GRAY);
							}
						}
					}
					else if (parentRow instanceof Cluster)
					{
						List selectedRowObjects = getSelectedRowObjects();

						// Overlay if Volume is the same
						for (Object selectedRowObject : selectedRowObjects)
						{
							if (selectedRowObject instanceof LunMap)
							{
								if (((LunMap) selectedRowObject).getVolumeIndex().equals(
									((LunMap) lunMapRow).getVolumeIndex()))
								{
									if (selectedRowObject.equals(lunMapRow) == false)
									{
										// The image and the 0.15 alpha composite are handed to the
										// cell component as client properties, which its painter
										// reads; the cast assumes the component is a JComponent.
										float alpha = 0.15f;
										int type = AlphaComposite.SRC_OVER;
										AlphaComposite alphaComp = AlphaComposite.getInstance(type, alpha);

										((JComponent) comp).putClientProperty("BG_IMAGE",
											getBgImageForRow(rowIndex, true));
										((JComponent) comp).putClientProperty("BG_ALPHA_COMPOSITE", alphaComp);
									}
								}
							}
						}
					}

				}
			}

			@Override
			public void saveSelection()
			{
				// The overlay on cluster rows depends on the selection, so the whole table is
				// repainted afterwards to refresh every row, not only the ones that changed.
				super.saveSelection();

				// force repaint after selection
				repaint();
			}
		};
	}

	@Override
	protected XTableModel createTableModel()
	{
		return new LunMapVolumesXTableModel()
		{
			private static final long serialVersionUID = 12L;

			@Override
			protected XTableModel.UserObjectComparator getUserObjectComparator()
			{
				return new UserObjectComparatorVolumesFirst();
			}
		};
	}

	/**
	 * Orders sibling tree nodes so that a LunMap always sorts before a Host. A cluster's own
	 * volumes therefore list above its hosts: compare(node(LunMap), node(Host)) returns -1, and
	 * the reverse returns 1. All other pairs go to the inherited comparator, including arguments
	 * that are not DefaultMutableTreeNode, which reach it as null values.
	 */
	public class UserObjectComparatorVolumesFirst extends XTableModel.UserObjectComparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			Object value1 = null;
			Object value2 = null;

			if (o1 instanceof DefaultMutableTreeNode)
			{
				value1 = ((DefaultMutableTreeNode) o1).getUserObject();
			}

			if (o2 instanceof DefaultMutableTreeNode)
			{
				value2 = ((DefaultMutableTreeNode) o2).getUserObject();
			}

			if (value1 instanceof LunMap && value2 instanceof Host)
			{
				return -1;
			}
			else if (value1 instanceof Host && value2 instanceof LunMap)
			{
				return 1;
			}
			else
			{
				return comparator.compare(value1, value2);
			}
		}
	}

	@Override
	public XTable getTable()
	{
		return super.getTable();
	}

	private Mappings getMappingFromLunMap(LunMap lunmap)
	{
		// Mappings are stored under the LUN_MAP type and keyed by the LunMap's mapping index; the
		// cast assumes that is the object found.
		return (Mappings) getObjectByUniqueId(lunmap.getOwnerSystemState(), ObjectsManager.ObjectType.LUN_MAP,
			lunmap.getMappingIndex());
	}

	private XIVAbstractObject getObjectByUniqueId(SystemState system, ObjectsManager.ObjectType type, String uniqueId)
	{
		// Demo mode resolves through the consolidated manager, using this frame's query and its
		// view; otherwise the per-system ObjectsManager is asked directly.
		if (XIVPortal.isDemoMode())
		{
			QueryObjects query = getObjectsQuery();
			return ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(system, type, uniqueId,
				query.getView(), query);
		}
		else
		{
			return ObjectsManager.getInstance().getObjectByUniqueId(system, type, uniqueId);
		}
	}

	@Override
	protected Map<String, XIVComparator> getTopLevelSorters()
	{
		// A LinkedHashMap keeps the sorters in the order they are added.
		Map<String, XIVComparator> sorters = new LinkedHashMap<String, XIVComparator>();

		sorters.put("SORT_CLUSTER_TYPE", new XIVComparator(new Comparator<Object>()
		{
			public int compare(Object o1, Object o2)
			{
				// Rows that are not clusters compare as "", so in ascending order they come before
				// any cluster with a non-empty type, e.g. a Host against a cluster of type
				// "default" gives a negative result.
				String type1 = "";
				String type2 = "";

				if (o1 instanceof Cluster)
				{
					type1 = ((Cluster) o1).getType().toString();
				}
				if (o2 instanceof Cluster)
				{
					type2 = ((Cluster) o2).getType().toString();
				}
				return type1.compareTo(type2);
			}
		}, "type", String.class));

		return sorters;
	}

	@Override
	protected void setModelColumns()
	{
		XTableModel model = getModel();

		// Clusters and hosts show their own name; a LunMap shows the name of the volume it maps,
		// found through its volume index.
		model.addColumn(new AbstractXColumn("GENERAL_NAME", 548, AbstractXColumn.XVisibility.ALWAYS)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Host)
				{
					return ((Host) row).getName();
				}
				else if (row instanceof Cluster)
				{
					return ((Cluster) row).getName();
				}
				else if (row instanceof LunMap)
				{
					return getVolumeFromLunmap((LunMap) row).getName();
				}
				else
				{
					return "";
				}
			}

			@Override
			public ImageIcon getRowIcon(Object row)
			{
				if (row instanceof Host)
				{
					return XIVImages.hostSmall;
				}
				else if (row instanceof LunMap)
				{
					Volume volumeFromLunMap = getVolumeFromLunmap((LunMap) row);
					return XIVImages.getVolumeImage(volumeFromLunMap);
				}
				else
				{
					return null;
				}
			}

			@Override
			protected boolean isMouseOverIcon(Object row)
			{
				// The pointer's screen position minus the table's screen position gives
				// table-local coordinates for the hit test.
				int mouseX = MouseInfo.getPointerInfo().getLocation().x
					- getTable().getLocationOnScreen().x;
				int mouseY = MouseInfo.getPointerInfo().getLocation().y
					- getTable().getLocationOnScreen().y;

				int rowIndex = getTable().rowAtPoint(new Point(mouseX, mouseY));
				int columnIndex = getTable().columnAtPoint(new Point(mouseX, mouseY));

				int indent = getTable().getIndentForRow(rowIndex);
				int colOffset = getTable().getColOffset(columnIndex);
				// The volume icon is taken to start after the column offset, twice the row indent
				// and one host-icon width. With offset 0, indent 10 and a 16-pixel host icon, x =
				// 36, and the hover hits when the mouse is strictly between 36 and 36 plus the
				// volume-icon width. The tooltip is then anchored at x and at the bottom of the
				// row.
				int x = colOffset + indent * 2 + XIVImages.hostSmall.getIconWidth();

				if (mouseX > x && mouseX < x + XIVImages.ssdVolumeSmall.getIconWidth())
				{
					int y = getRowBottom(rowIndex, table, Cluster.class);
					getTable().putClientProperty("tooltipLocation", new Point(x, y));
					return true;
				}

				return false;
			}

			@Override
			public String getIconTooltipText(Object row)
			{
				// A tooltip from the base column wins; only when it is null does a LunMap row get
				// the volume tooltip from VolumesByPoolsXFrame.
				String iconTooltipText = super.getIconTooltipText(row);

				if (iconTooltipText != null)
				{
					return iconTooltipText;
				}

				if (row instanceof LunMap)
				{
					Volume volume = getVolumeFromLunmap((LunMap) row);

					return VolumesByPoolsXFrame.getVolumeIconTooltip(volume, table);
				}

				return null;
			}

			@Override
			public void rowClicked(Object row, boolean isMouseOverTextInCell)
			{
				// A click on the alert icon of an offline Volume opens the error messages frame,
				// filtered to volume alerts. Every click, including that one, is then passed to
				// the base class with isMouseOverTextInCell forced to false.
				if (row instanceof Volume)
				{
					Volume oneVol = (Volume) row;

					if (!oneVol.isOnline())
					{
						if (VolumesByPoolsXFrame
							.isMouseOverAlertIcon(table, XIVImages.poolSnapshotAlertRed.getWidth(null)))
						{
							XIVPortal.switchToFrame(XIVLayout.ERROR_MESSAGES_FRAME, ErrorsXFrame
								.getColumnFilterString(Alert.getTypeDisplayName(AlertsMetaData.AlertType.VOLUME)));
						}
					}
				}
				super.rowClicked(row, false);
			}
		});

		model.addColumn(new AbstractXColumn("HOSTS.TYPE", 115, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Host)
				{
					return ((Host) row).getType();
				}
				else if (row instanceof Cluster)
				{
					return ((Cluster) row).getType();
				}
				else if (row instanceof LunMap)
				{
					// Every LunMap row shows the same localized type text, taken from the titles
					// bundle.
					return BundleManager.getInstance().getMessage(Resource.titles, "LUNS.VOL");
				}
				else
				{
					return "";
				}
			}
		});

		model.addColumn(new AbstractXColumn("HOSTS.CREATOR", AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Host)
				{
					return ((Host) row).getCreator();
				}
				else if (row instanceof Cluster)
				{
					return ((Cluster) row).getCreator();
				}
				else if (row instanceof LunMap)
				{
					// A LunMap row shows the creator of the mapping it belongs to, not the creator
					// of the volume.
					return getMappingFromLunMap((LunMap) row).getCreator();
				}
				else
				{
					return "";
				}
			}
		});

		model.addColumn(new AbstractXColumn("HOSTS.CLUSTER", 100, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Host)
				{
					// Only hosts have a cluster value; clusters and LunMaps show "".
					return ((Host) row).getCluster();
				}
				else
				{
					return "";
				}
			}
		});

		model.addColumn(new AbstractXColumn("HOSTS.CHAP_NAME", AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Host)
				{
					return ((Host) row).getChapName();
				}
				else
				{
					return "";
				}
			}
		});

		model.addColumn(new AbstractXColumn("HOSTS.ACCESS", AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Host)
				{
					// The access column shows the user group of hosts and clusters.
					return ((Host) row).getUserGroup();
				}
				else if (row instanceof Cluster)
				{
					return ((Cluster) row).getUserGroup();
				}
				else
				{
					return "";
				}
			}
		});

		model.addColumn(new AbstractXColumn("LUN_MAPPING.LUN", 100, AbstractXColumn.XVisibility.USER)
		{
			@Override
			public Object getValue(Object row)
			{
				if (row instanceof LunMap)
				{
					// The LUN index under which the volume is mapped.
					return ((LunMap) row).getLunIndex();
				}
				else
				{
					return "";
				}
			}
		});
	}

	@Override
	protected void updateModel()
	{
		// The builder and its levels are created once and reused; each call rebuilds only the tree
		// root from the current query.
		if (treeBuilder == null)
		{
			treeBuilder = new XTreeBuilder();

			XTreeLevel clusterLevel = new XTreeLevel();
			// A cluster's children are every LunMap in the mapping found by the cluster's map
			// index.
			clusterLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.CLUSTER)
			{
				public Collection<XIVAbstractObject> getChildrenObjectList(XIVAbstractObject obj)
				{
					Collection<XIVAbstractObject> mappedVols = new ArrayList<XIVAbstractObject>();

					Mappings mapping = (Mappings) getObjectByUniqueId(obj.getOwnerSystemState(),
						ObjectsManager.ObjectType.LUN_MAP, ((Cluster) obj).getMapIndex());

					// A cluster with no mapping found gets no child rows.
					if (mapping != null)
					{
						for (LunMap oneMap : mapping.getMappings())
						{
							mappedVols.add(oneMap);
						}
					}

					return mappedVols;
				}
			});
			XTreeLevel hostLevel = new XTreeLevel();
			hostLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.HOST)
			{
				// A host's parent id is its cluster index, and this is what nests hosts under
				// their cluster.
				public String getParentUniqueId(XIVAbstractObject obj)
				{
					return ((Host) obj).getClusterIndex();
				}

				public Collection<XIVAbstractObject> getChildrenObjectList(XIVAbstractObject obj)
				{
					Collection<XIVAbstractObject> mappedVols = new ArrayList<XIVAbstractObject>();

					Host host = (Host) obj;
					Cluster cluster = (Cluster) getObjectByUniqueId(obj.getOwnerSystemState(),
						ObjectsManager.ObjectType.CLUSTER, host.getClusterIndex());

					// If host is in the cluster with the same mapping, then children should be added as the part of the clusters
					if (cluster == null || !cluster.getMapIndex().equals(host.getMapIndex()))
					{
						Mappings mapping = (Mappings) getObjectByUniqueId(obj.getOwnerSystemState(),
							ObjectsManager.ObjectType.LUN_MAP, host.getMapIndex());
						if (mapping != null)
						{
							for (LunMap oneMap : mapping.getMappings())
							{
								mappedVols.add(oneMap);
							}
						}
					}

					return mappedVols;
				}
			});
			// Relationship between objects

			treeBuilder.addLevel(clusterLevel);
			// The cluster level is added first, so hosts form the second level of the tree.
			treeBuilder.addLevel(hostLevel);
		}

		// The ungrouped-objects title is shared with HostsAndClustersXFrame.
		getModel().setTreeRoot(treeBuilder.buildTree(getObjectsQuery(), HostsAndClustersXFrame.ungroupedObjectsTitle));
	}

	@Override
	protected void updateToolbarState()
	{
	}

	/**
	 * This frame ignores multi-command results and errors; both callbacks are empty.
	 */
	public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results)
	{
	}

	public void handleMultiCommandError(Exception e)
	{
	}

	//*********************************************************************
	// Actions
	//*********************************************************************

	@Override
	public void deleteObject()
	{
		// Dispatches on the selected row type; with a LunMap or no selection, nothing is deleted.
		Object selectedRowObject = getSelectedRowObject();

		if (selectedRowObject instanceof Host)
		{
			performAction(new ActionHostDelete(this));
		}
		else if (selectedRowObject instanceof Cluster)
		{
			performAction(new ActionClusterDelete(this));
		}
	}

	@Override
	public boolean showEditDialog()
	{
		// Returns whatever performAction returns for the edit action, and false when the selection
		// is neither a host nor a cluster.
		Object selectedRowObject = getSelectedRowObject();

		if (selectedRowObject instanceof Host)
		{
			return performAction(new ActionHostEdit(this));
		}
		else if (selectedRowObject instanceof Cluster)
		{
			return performAction(new ActionClusterEdit(this));
		}

		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRows)
	{
		// The table and selectedRows parameters are not used; the frame's own table and its
		// current selection are passed instead.
		return HostActions.getRowsActionsForVolumesByHosts(getTable(), getTable().getSelectedRowObjects(), this);
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions()
	{
		return HostActions.getToolbarActions(this);
	}

	@Override // implement only if you want D&D
	public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects)
	{
	}

	@Override // implement only if you want D&D
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects)
	{
		// Returns false, so no drop is accepted and rowDropped is never expected to act.
		return false;
	}

	@Override
	protected void doubleClick(Point point)
	{
		// A host or cluster action for the clicked point runs only if it exists and is enabled;
		// otherwise the default double-click handling applies.
		XIVAction<?> action = HostsUtils.getDoubleClickOnHostOrCluster(this, point);

		if (action != null && action.isEnabled())
		{
			performAction(action);
		}
		else
		{
			super.doubleClick(point);
		}
	}

	private Volume getVolumeFromLunmap(LunMap lunmap)
	{
		// A null LunMap returns null without any lookup.
		if (lunmap == null)
		{
			return null;
		}

		return (Volume) getObjectByUniqueId(lunmap.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, lunmap
			.getVolumeIndex());
	}

	@Override
	public CSVTopLevelExporter createTopLevelCSVExporter()
	{
		// CSV export of top-level rows reuses the clusters exporter from the consolidated hosts
		// and clusters frame.
		return new ConsolidatedHostsAndClustersFrame.ClustersCSVExporter();
	}

	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns()
	{
		// The first prefix joins the host and LUN map display names with '/'; the second is the
		// LUN map display name alone.
		return new String[]{
			ObjectsManager.ObjectType.HOST.getDisplayString() + '/'
				+ ObjectsManager.ObjectType.LUN_MAP.getDisplayString(),
			ObjectsManager.ObjectType.LUN_MAP.getDisplayString()
		};
	}
}
