/*
 * Shows a tree table with clusters and per-system standalone-host groups at the top, hosts beneath
 * them, and volume mappings as the lowest rows, each Volume row carrying the map index it belongs
 * to. The id methods place each row in the tree, and the request methods turn expand/collapse
 * state, filter overrides and sorts into a VolumesByHostsRequest for the server. The custom table
 * grays or fades volume rows depending on how they are mapped and what is selected, and it
 * repaints after each selection save because of that. CSV export adds cluster capacity totals and
 * a usage percentage to the cluster columns.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ErrorsXFrame;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.consolidatedView.XIVChildObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.PercentageHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.host.actions.ActionClusterDelete;
import com.obtaren.host.actions.ActionHostDelete;
import com.obtaren.host.actions.HostActions;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.PREDICATE_TYPE;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.volumes_by_hosts.VolumesByHostsRequest;
import com.obtaren.msms.db.alerts.AlertsMetaData;
import com.obtaren.snapshot.VolumesByPoolsXFrame;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.AbstractXColumn.ServerSortAttributeMap;
import com.obtaren.xtable.AbstractXColumn.XVisibility;
import com.obtaren.xtable.ConsolidatedXTable;
import com.obtaren.xtable.ConsolidatedXTableModel;
import com.obtaren.xtable.HostsAndClustersRowRenderer;
import com.obtaren.xtable.XIVDefaultTableCellRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.export.CSVExportHelper;
import com.obtaren.xtable.export.CSVTopLevelExporter;
import com.obtaren.xtable.export.VolumesByHostsCSVExportHelper;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class ConsolidatedVolsByHostsFrame extends ConsolidatedFrame
{			
   private final static long serialVersionUID = 12L;
   
   /**
    * Count types in display order: clusters, then hosts, then volume mappings. The
    * VOLUME_SNAPSHOTS count is labelled as LUN maps by getDisplayStringForType.
    */
   private final static CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES = new CONSOLIDATED_OBJECT_TYPE[]
      { CONSOLIDATED_OBJECT_TYPE.CLUSTER, CONSOLIDATED_OBJECT_TYPE.HOST, CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS };

   private final static Logger log = Logger.getLogger(ConsolidatedVolsByHostsFrame.class);

   public ConsolidatedVolsByHostsFrame(String accessibleName)
   {   		   		
   	super(accessibleName);   		
   }

   @Override
   protected String getFrameSubTitle()
   {
      return Constants.TITLE_VOLUMES_BY_HOSTS;
   }

   @Override
   protected String getFrameTitleNotTranslated()
   {
      // Returns the literal resource key, not the translated title that getFrameSubTitle returns.
      return "TITLE_VOLUMES_BY_HOSTS";
   }

   @Override
   public AbstractRowRenderer getTallRowRendererForTableInit()
   {
      return new HostsAndClustersRowRenderer(true);
   }
      
   @Override   
   protected XTable createTable()
   {   	
   	// Table whose per-cell renderer customization depends on the row's place in the tree and on
   	// the current selection.
   	return new ConsolidatedXTable(model)
   	{
   	   private static final long serialVersionUID = 12L;
   	   
   	   @Override
   	   protected void customizeRendererComponent(TableCellRenderer renderer, Component comp, int row, int column)
   	   {
   	   	// The cast assumes every renderer reaching this table is an XIVDefaultTableCellRenderer;
   	   	// any other renderer type would throw ClassCastException here.
   	   	XIVDefaultTableCellRenderer xivRenderer = (XIVDefaultTableCellRenderer)renderer;
   				   				   				
   	   	Object lunMapRow = getRow(row);
   	   	
   	   	// The foreground is reset on every call before any gray is applied, so a shared renderer
   	   	// does not carry gray from one row into the next.
   	   	xivRenderer.setForeground(XIVPreloadImages.rowRendererTitleColor);
   	   	
         if (lunMapRow instanceof Volume)
         {
            Volume volumeRow = (Volume)lunMapRow;
            // A volume's parent row is a Host when it is mapped to a host, or a Cluster when it is
            // mapped to the cluster itself.
            Object parentRow = getParentRowObject(volumeRow);
            
            if (parentRow instanceof Host)
            {
               // A volume under a host is grayed when the same volume index is also a direct child
               // of that host's cluster, which marks it as coming from the cluster mapping rather
               // than the host's own.
               Object clusterRow = getParentRowObject(parentRow);
               if(clusterRow instanceof Cluster && isLunMapMappedToCluster(volumeRow, clusterRow))
               {
                  xivRenderer.setForeground(Color.GRAY);
               }
            }
            else if (parentRow instanceof Cluster)
            {               
               // Selected cells keep their normal look and get no fade.
               if(isCellSelected(row, column))
                  return;
               
               // For a cluster-level volume row, any selected volume with the same index but a
               // different unique id fades this row. For example, selecting volume index 7 under a
               // host fades index 7 under the cluster, while selecting the cluster's own index 7
               // row does not.
               List selectedRowObjects = getSelectedRowObjects();
               for (Object selectedRowObject : selectedRowObjects)
               {                     
                  if (selectedRowObject instanceof Volume &&
                        ((Volume)selectedRowObject).getIndex().equals(volumeRow.getIndex()) && 
                        !checkVolumesEquals((Volume)lunMapRow, (Volume)selectedRowObject)) // not same lun map, then gray out
                  {
                     // The row's background image is set with SRC_OVER at 15% alpha. The loop does
                     // not break, so several matches just set the same two client properties
                     // again.
                     float alpha = 0.15f;
                     AlphaComposite alphaComp = 
                        AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
                     
                     ((JComponent)comp).putClientProperty("BG_IMAGE",                         
                        getBgImageForRow(row, true));
                     
                     ((JComponent)comp).putClientProperty("BG_ALPHA_COMPOSITE", alphaComp);                        
                  }
               }
               
            } 
         }   	   	   
   	   }

         // Scans only the direct children of the cluster's tree node and compares volume indexes.
         // It returns false when no child Volume matches, including when the cluster node has no
         // children.
         private boolean isLunMapMappedToCluster(Volume volumeRow, Object clusterRow)
         {
            DefaultMutableTreeNode treeNodeContaining = getModel().getTreeNodeContaining(clusterRow);
            Enumeration clusterChildren = treeNodeContaining.children();
            while(clusterChildren.hasMoreElements())
            {
               DefaultMutableTreeNode child = (DefaultMutableTreeNode) clusterChildren.nextElement();
               Object childObj = child.getUserObject();
               if(childObj instanceof Volume && volumeRow.getIndex().equals(((Volume)childObj).getIndex()))
               {
                  return true;
               }
            }
            return false;
         }

         // Two rows are the same mapping only when the frame's unique id arrays match element by
         // element. Matching volume indexes alone are not enough.
         public boolean checkVolumesEquals(Volume lunMapRow, Volume selectedRowObject)
         {
            return Arrays.equals(ConsolidatedVolsByHostsFrame.this.getUniqueId(selectedRowObject),
                  ConsolidatedVolsByHostsFrame.this.getUniqueId((lunMapRow)));
         }

         // Gray and fade states depend on the selection, so the table is repainted after each save
         // to redraw rows whose look changed.
         @Override
         public void saveSelection()
         {
            super.saveSelection();
            repaint();
         }
      };
   }
   
	/**
	 * Gives the id of the row that holds obj. A standalone host (cluster index "0") returns its
	 * owner system id, e.g. "S1", so it sits in that system's standalone group. A clustered host
	 * returns its cluster index. A Volume returns its map index, and any other type returns null.
	 */
	@Override
   public String getParentUniqueIdWithoutSystem(Object obj)
   {
		if (obj instanceof Host)
		{
			Host host = (Host)obj;
			// we show standalone hosts under systems, and those have parentIndex == 0
			if ("0".equals(host.getClusterIndex()))
			{				
				return host.getOwnerSystemId();
			}
			else
			{				
				return host.getClusterIndex();
			}
		}
		else if (obj instanceof Volume)
		{
			return ((Volume)obj).getMapIndex();
		}
		else if (obj instanceof XIVChildObject)
		{
			return ((XIVChildObject) obj).getParentId();
		}
	  return null;
   }
	
	/**
	 * A cluster's id is the pair [uniqueId, mapIndex]. A volume's id is one string joining
	 * uniqueId and mapIndex, e.g. "12" and "5" give "12_5", so the same volume under two hosts
	 * gets two distinct ids. Other types use the superclass id.
	 */
	@Override
   public String[] getUniqueIdWithoutSystem(Object obj)
	{			   	   
		if (obj instanceof Cluster)
		{
			return new String[] { ((Cluster)obj).getUniqueId(), ((Cluster)obj).getMapIndex() };
		}		
		else if (obj instanceof Volume)
		{
			return new String[] { ((Volume)obj).getUniqueId() + "_" + ((Volume)obj).getMapIndex() };
		}		
	   return super.getUniqueIdWithoutSystem(obj);		
	}
	
	@Override
   protected void addModelColumns()
   {
   	// Each column returns "" for row types it does not apply to. Each ServerSortAttributeMap gives
   	// the value class and server attribute name used when sorting on the server.
   	XTableModel model = getModel();
   	
   	// Name column, 300 wide and never hideable. Every XIVLogicalObject shows its own name.
   	model.addColumn(new AbstractXColumn("GENERAL_NAME",300, XVisibility.ALWAYS)
      {            
         @Override
         public Object getValue(Object row)
         {
            if (row instanceof XIVLogicalObject)
            {
               return ((XIVLogicalObject)row).getName();                  
            }
            return "";
         }
         
         @Override
         public ImageIcon getRowIcon(Object row)
         {            
            if (row instanceof Host)
            {
               return XIVImages.hostSmall;
            }
            else if (row instanceof Volume)
            {
               return XIVImages.getVolumeImage((Volume)row);
            }
            else if (row instanceof ConsolidatedXTableModel.LoadingRow)
            {
               // Loading placeholder rows show the volume icon while children are fetched.
               return XIVImages.volumeSmall;
            }
            return super.getRowIcon(row);
         }
         
         @Override         
         protected boolean isMouseOverIcon(Object rowObj)
         {
            // Hit testing for the main or alert icon uses the helper shared with the
            // volumes-by-pools frame.
            return VolumesByPoolsXFrame.isMouseOverMainOrAlertIcon(rowObj, ConsolidatedVolsByHostsFrame.this.getTable());
         }

			@Override
			public String getIconTooltipText(Object row)
			{
				// The superclass tooltip wins, and the volume icon tooltip is used only when it is
				// null.
				String iconTooltipText = super.getIconTooltipText(row);
				return iconTooltipText != null ? iconTooltipText : VolumesByPoolsXFrame.getVolumeIconTooltip(row, ConsolidatedVolsByHostsFrame.this.table);
			}

         @Override
         public void rowClicked(Object row, boolean isMouseOverTextInCell)
         {
            if (row instanceof Volume)
            {
               Volume oneVol = (Volume)row;
               
               // A click on an offline volume within the red alert icon's width opens the error
               // messages frame, filtered to volume alerts. The click is then always passed on
               // with false, whatever the text-hover flag was.
               if ((!oneVol.isOnline()) &&
                   VolumesByPoolsXFrame.isMouseOverAlertIcon(ConsolidatedVolsByHostsFrame.this.table, XIVImages.poolSnapshotAlertRed.getWidth(null)))
                  XIVPortal.switchToFrame(XIVLayout.ERROR_MESSAGES_FRAME,
                     ErrorsXFrame.getColumnFilterString(Alert.getTypeDisplayName(AlertsMetaData.AlertType.VOLUME)));
            }
            
            super.rowClicked(row, false);
         }
         
         @Override
         public ServerSortAttributeMap getAttributeForServerSort()
         {
            return new ServerSortAttributeMap(String.class, "name");
         }
      }
      );
      
      model.addColumn(CommonColumnsUtil.getDomainColumn());
      
      // Type column: hosts and clusters show their own type, and volumes show the localized volume
      // label.
      model.addColumn(new AbstractXColumn("HOSTS.TYPE",115, XVisibility.USER)
      {            
         @Override
         public Object getValue(Object row)
         {
         	
         	if (row instanceof Host)
         	{
         		return ((Host)row).getType();
         	}
         	else if (row instanceof Cluster)
            {
               return ((Cluster)row).getType();
            }
            else if (row instanceof Volume)
            {
               return BundleManager.getInstance().getMessage(Resource.titles, "LUNS.VOL");
            }
            return "";
         }  
         
         @Override
         public ServerSortAttributeMap getAttributeForServerSort()
         {
            return new ServerSortAttributeMap(String.class,"type");
         }
         
         
      });
            
      // Used-size column, hidden by default: a volume's used capacity, or the total used size of a
      // host's mapped volumes. format keeps only intValue, so 12.9 is shown as 12.
      model.addColumn(new AbstractXColumn("VOLUME_COL_USED_GB", XVisibility.USER, false)
      {            
         @Override
         public Object getValue(Object row)
         {
            if (row instanceof Volume)
            {
               return((Volume)row).getUsedCapacity();
            }
            else if (row instanceof Host)
            {
               return ((Host)row).getMappedVolumesUsedSize();
            }
            else
            {
               return "";
            }
         }
         
         @Override
         public int getAlignment()
         {
            return SwingConstants.RIGHT;
         }
         
         @Override
         public ServerSortAttributeMap getAttributeForServerSort()
         {
            return new ServerSortAttributeMap(Double.class, "used_capacity");
         }
         
         @Override
         public String format(Number number) 
         {
            return BundleManager.getInstance().getMessage(Resource.titles, 
               "VOLUME.SIZE_TEXT2", number.intValue(), null);
         }               
         
         @Override
         public boolean isHiddenByDefault()
         {
            return true;
         }

      });
      
      // Size column in GB: volumes convert their block count, and hosts show the total size of
      // their mapped volumes. It is formatted without fractions and hidden by default.
      model.addColumn(new AbstractXColumn("VOLUME_COL_SIZE_GB",72, XVisibility.USER)
      {            
         @Override
         public Object getValue(Object row)
         {
            if (row instanceof Volume)
            {
               return StorageUtil.convertBlockAmountToGB(((Volume)row).getSizeInBlocks());
            }
            else if (row instanceof Host)
            {
               return ((Host)row).getMappedVolumesSize();
            }
            else
            {
               return "";
            }
         }
         
         @Override
         public ServerSortAttributeMap getAttributeForServerSort()
         {
            return new ServerSortAttributeMap(Double.class, "capacity");
         }
         
         @Override
         public String format(Number number) 
         {
            return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION",  number, null);
         }
         
         @Override
         public boolean isHiddenByDefault()
         {
            return true;
         }
         
         @Override
         public int getAlignment()
         {
            return SwingConstants.RIGHT;
         }
         
      });
      // Creator column; for volume rows it shows who created the mapping, not the volume.
      model.addColumn(new AbstractXColumn("HOSTS.CREATOR",XVisibility.USER)
      {            
         @Override
         public Object getValue(Object row)
         {
            if (row instanceof Host)
            {
               return ((Host)row).getCreator(); 
            }
            else if (row instanceof Cluster)
            {
               return ((Cluster)row).getCreator();
            }
            else if (row instanceof Volume)
            {
               return ((Volume)row).getMapCreator();
            }
            else
            {
               return "";
            }
         }
         
       @Override
       public ServerSortAttributeMap getAttributeForServerSort()
       {
           return new ServerSortAttributeMap(String.class,"creator");
       }
         
         
      });            
      // Cluster name column, filled only for host rows.
      model.addColumn(new AbstractXColumn("HOSTS.CLUSTER",100,XVisibility.USER)
      {            
         @Override
         public Object getValue(Object row)
         {
            if (row instanceof Host)
            {
               return ((Host)row).getCluster();
            }
            else
            {
               return "";
            }
         }
         
         @Override
         public ServerSortAttributeMap getAttributeForServerSort()
         {
            return new ServerSortAttributeMap(String.class,"cluster");
         }
         
      });
      
      // CHAP name column, filled only for host rows.
      model.addColumn(new AbstractXColumn("HOSTS.CHAP_NAME",XVisibility.USER)
      {            
         @Override
         public Object getValue(Object row)
         {
            if (row instanceof Host)
            {               
               return ((Host)row).getChapName();
            }
            else
            {
               return "";
            }
         }
         
         @Override
         public ServerSortAttributeMap getAttributeForServerSort()
         {
            return new ServerSortAttributeMap(String.class,"iscsi_chap_name");
         }
      });      
      
      
      //for row = cluster or host, show cluster/single host groups
      model.addColumn(new AbstractXColumn("HOSTS.ACCESS",XVisibility.USER)
      {            
         @Override
         public Object getValue(Object row)
         {
            if (row instanceof Host)
            {
               return ((Host)row).getUserGroup();
            }
            else if (row instanceof Cluster)
            {
               return ((Cluster)row).getUserGroup();
            }
            else
            {
               return "";
            }
         }
         
         @Override
         public ServerSortAttributeMap getAttributeForServerSort()
         {
            return new ServerSortAttributeMap(String.class,"user_group");
         }
         
         
      });
      
      // LUN number of each volume mapping, sorted on the server as an Integer.
      model.addColumn(new AbstractXColumn("LUN_MAPPING.LUN",100,XVisibility.USER)
      {            
         @Override
         public Object getValue(Object row)
         {
            if (row instanceof Volume)
            {
               return((Volume)row).getLunIndex();
            }
            else
            {
               return "";
            }
         }
         @Override
         public ServerSortAttributeMap getAttributeForServerSort()
         {
            return new ServerSortAttributeMap(Integer.class, "lun");
         }
         
         
      });
      
      // Raw block count, hidden by default. It sorts on the same "capacity" server attribute as
      // the GB size column, but as Long.
      model.addColumn(new AbstractXColumn("VOLUME_COL_SIZE_BLOCKS",XVisibility.USER)
      {            
         @Override
         public Object getValue(Object row)
         {
            if (row instanceof Volume)
            {
               return ((Volume)row).getSizeInBlocks();
            }
            else
            {
               return "";
            }
         }  
         
         @Override
         public int getAlignment()
         {
            return SwingConstants.RIGHT;
         }
         
         @Override
         public ServerSortAttributeMap getAttributeForServerSort()
         {
            return new ServerSortAttributeMap(Long.class, "capacity");
         }
        
         @Override
         public boolean isHiddenByDefault()
         {
            return true;
         }
       
      }
      );
      
      // Volume size shown with a "GB" unit; intValue drops any fraction before formatting.
      model.addColumn(new AbstractXColumn("VOLUME_COL_SIZE_DISK", XVisibility.USER, false)
      {            
         @Override
         public Object getValue(Object row)
         {
            if (row instanceof Volume)
            {
               return ((Volume)row).getSize();
            }
            else
            {
               return "";
            }
         }  
         
         @Override
         public int getAlignment()
         {
            return SwingConstants.RIGHT;
         }
         
         @Override
         public ServerSortAttributeMap getAttributeForServerSort()
         {
            return new ServerSortAttributeMap(Double.class, "size");
         }
        
         @Override
         public String format(Number number) 
         {
            return BundleManager.getInstance().getMessage(Resource.titles, 
               "VOLUME.SIZE_TEXT2", number.intValue(), "GB");
         }                 
       
      }
      );
      
      // Used capacity in MiB for volume rows only, hidden by default.
      model.addColumn(new AbstractXColumn("VOLUME_COL_USED_CAPACITY", XVisibility.USER)
      {            
         @Override
         public Object getValue(Object row)
         {
            if (row instanceof Volume)
            {
               return((Volume)row).getUsedCapacityMiB();
            }
            else
            {
               return "";
            }
         }
         
         @Override
         public int getAlignment()
         {
            return SwingConstants.RIGHT;
         }
         
         @Override
         public ServerSortAttributeMap getAttributeForServerSort()
         {
            return new ServerSortAttributeMap(Long.class, "used_capacity_MiB");
         }
         
         @Override
         public String format(Number number) 
         {
            return BundleManager.getInstance().getMessage(Resource.titles, 
               "VOLUME.SIZE_TEXT2", number.intValue(), null);
         }               
         
         @Override
         public boolean isHiddenByDefault()
         {
            return true;
         }
         
      });
   }


   @Override
   public boolean isTopLevelType(ObjectType type)
   {      
      // Clusters and the ungrouped standalone-host object are the only top-level row types.
      return ObjectType.CLUSTER.equals(type) || 
             ObjectType.UNGROUPED_OBJECT.equals(type); 
   }

   @Override
   protected boolean isParentIsTopLevel(Object object)
   {     
      // Hosts are the rows whose parent is a top-level row, whether a cluster or a standalone
      // group.
      return object instanceof Host;
   }

   @Override
   protected int getTopLevelRowWeight()
   {
      return 2;
   }

   @Override
   protected AConsolidatedRequest getRequest()
   {
      return new VolumesByHostsRequest();
   }

   @Override
   protected void setExpandCollapseStateForRequest(
         AConsolidatedRequest request)
   {
      // Clusters and per-system standalone groups share the top-level expand default, and hosts
      // use the next level's default. getLevelExceptions(true) gives top-level exceptions: its
      // regular map goes to clusters per system, and its ungrouped set goes to systems.
      // getLevelExceptions(false) gives the host exceptions per system.
      VolumesByHostsRequest req = (VolumesByHostsRequest)request;
      boolean topLevelState = isParentLevelExpanded(false, true);

      req.setClusterCollapseExpandDefault(topLevelState);

      req.setSystemsCollapseExpandDefault(topLevelState); 
      
      req.setHostCollapseExpandDefault(isParentLevelExpanded(false, false));
      
      ExpandCollapseExceptionsData levelExceptions = getLevelExceptions(true);
      Map<String, Set<String>> regularObjectsExceptions = levelExceptions.getRegularObjectsExceptions();
      Set<String> keySet = regularObjectsExceptions.keySet();
      for (String sysId : keySet)
      {
         req.setClusterCollapseExpandExceptions(sysId, regularObjectsExceptions.get(sysId));
      }
      req.setSystemsCollapseExpandExceptions(levelExceptions.getUngroupedObjectsExceptions());
      
      Map<String, Set<String>> parentLevelExceptions = getLevelExceptions(false).getRegularObjectsExceptions();
      for (String sysId : parentLevelExceptions.keySet())
            req.setHostCollapseExpandExceptions(sysId, parentLevelExceptions.get(sysId));                 
   }

   @Override
   protected void setParentsToIgnoreFilterForChildren(AConsolidatedRequest request)
   {
      // Same split as the expand/collapse state: top-level parents force their children through
      // filters as clusters per system or as whole systems, and host-level parents do the same as
      // hosts per system.
      VolumesByHostsRequest req = (VolumesByHostsRequest)request;
      
      ExpandCollapseExceptionsData topLevelData = getParentsToIgnoreFilterForChildrenData(true);
      
      Map<String, Set<String>> parents = topLevelData.getRegularObjectsExceptions();
      for (String sysId : parents.keySet())
      {
         req.forcePassFilterClustersChildren(sysId, parents.get(sysId));
      }
      req.forcePassFilterSystemsChildren(topLevelData.getUngroupedObjectsExceptions());

      parents = getParentsToIgnoreFilterForChildrenData(false).getRegularObjectsExceptions();
      for (String sysId : parents.keySet())
      {
         req.forcePassFilterHostsChildren(sysId, parents.get(sysId));
      }
   }

   @Override
   protected void addSortsForRequest(AConsolidatedRequest request,
         List<SortDescriptor> topLevelSortAttribute,
         Map<ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes)
   {
      VolumesByHostsRequest req = (VolumesByHostsRequest)request;      
      
      // The top-level sort is applied to both clusters and standalone-host systems, so both
      // top-level kinds order the same way.
      req.setClusterSort(topLevelSortAttribute);
      req.setSystemsSort(topLevelSortAttribute);
      
      // Volumes and hosts both use the list stored under the null key; any per-type entries in the
      // map are not read here.
      req.setVolumeSort(lowerLevelsSortAttributes.get(null));
      req.setHostSort(lowerLevelsSortAttributes.get(null)); 
   }
   
   @Override   
   protected CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder()
   {
      return COUNT_TYPES; 
   }
   

   
   @Override
   protected AConsolidatedRequest getRequestForChildrenGet(XIVAbstractObject xivObject, AConsolidatedRequest currentRequest)
   { 
      // Narrows the current request so the server returns only the children of xivObject. It
      // changes and returns the same request object. Every branch first collapses the defaults, so
      // only the named exceptions expand.
      VolumesByHostsRequest request = (VolumesByHostsRequest)currentRequest; 
      String sysId = xivObject.getOwnerSystemId();
   	if (xivObject instanceof UngroupedObject)
      {
         request.setClusterCollapseExpandDefault(false);
         request.setSystemsCollapseExpandDefault(false);
         request.setSystemsCollapseExpandExceptions(Arrays.asList(sysId));
         // The FALSE predicate matches no cluster, leaving just this system's standalone group
         // expanded.
         request.setClusterFilter(new FieldFilterDescriptor("id", "", PREDICATE_TYPE.FALSE), true);
      }
   	else if (xivObject instanceof Host)
   	{   	   
   	   Host host = (Host)xivObject;
       // This code exclude the single hosts group from the results        
        request.setClusterCollapseExpandDefault(false);
        request.setHostCollapseExpandDefault(false);
        request.setSystemsCollapseExpandDefault(false);
        // Only this host is expanded, and the host filter keeps only this host by id.
        request.setHostCollapseExpandExceptions(sysId, Arrays.asList(host.getUniqueId()));
        request.setHostFilter(new FieldFilterDescriptor("id", host.getUniqueId(), PREDICATE_TYPE.EQUALS_AS_STRING), true);
        
        String parentIdOfVolumeSet = getParentUniqueIdWithoutSystem(xivObject);
        // A standalone host's parent id is its system id, so its system is expanded and all
        // clusters are filtered out. A clustered host instead expands its cluster, filters out
        // systems and keeps only that cluster by id.
        if (xivObject.getOwnerSystemId().equals(parentIdOfVolumeSet))
        {
           request.setSystemsCollapseExpandExceptions(Arrays.asList(sysId));
           request.setClusterFilter(new FieldFilterDescriptor("id", "", PREDICATE_TYPE.FALSE), true);
        }
        else
        {         	        	  
           request.setClusterCollapseExpandExceptions(sysId, Arrays.asList(host.getClusterIndex()));
           request.setSystemFilter(new FieldFilterDescriptor("MSMS_system-id", "", PREDICATE_TYPE.FALSE), true);
           request.setClusterFilter(new FieldFilterDescriptor("id", host.getClusterIndex(), PREDICATE_TYPE.EQUALS_AS_STRING), true);
        }
   	}	   
      else if (xivObject instanceof Cluster)
      { 
         // For a cluster, only that cluster is expanded, systems are filtered out, and the cluster
         // filter keeps it alone by id.
         request.setClusterCollapseExpandDefault(false);
         request.setSystemsCollapseExpandDefault(false);
         request.setClusterCollapseExpandExceptions(sysId, Arrays.asList(xivObject.getUniqueId())); 
         request.setSystemFilter(new FieldFilterDescriptor(
               "MSMS_system-id", "", PREDICATE_TYPE.FALSE), true);
         request.setClusterFilter(
               new FieldFilterDescriptor("id", xivObject.getUniqueId(), PREDICATE_TYPE.EQUALS_AS_STRING), true);
      }
   	// The system is set in every case, including objects that match none of the branches above.
   	request.setSystem(sysId);   	
   	return request;
   }
   
   
   @Override
   public boolean doesTableHaveLevelInTree(int level)
   {      
      // Every tree level is reported as present in this table.
      return true;
   }
   
   @Override
   public String getAttributeValueForUngroupedObjects()
   {
      // "0" matches the cluster index that getParentUniqueIdWithoutSystem treats as a standalone
      // host.
      return "0";
   }
   
   @Override
   public String getUngroupedTitle()
   {
      return ConsolidatedFrame.STANDALONE_HOSTS;
   }
   
   @Override
   protected Map<String, XIVAbstractInternalFrameWithXTable.XIVComparator> getAdditionalTopLevelSorters()
   {
       // LinkedHashMap keeps the sorters in insertion order; the one extra sorter orders top-level
       // rows by their "type" string.
       Map<String, XIVAbstractInternalFrameWithXTable.XIVComparator> sorters = new LinkedHashMap<String, XIVAbstractInternalFrameWithXTable.XIVComparator>();
       sorters.put("SORT_CLUSTER_TYPE", new XIVAbstractInternalFrameWithXTable.XIVComparator(null, "type", String.class));
       return sorters;
   }
   
   @Override
   protected List<XIVAction<?>> getToolbarActions()
   {
       return HostActions.getToolbarActions(this);
   }
   
   @Override
   public void deleteObject()
   {
       // Only hosts and clusters can be deleted from this frame; a selected volume or any other
       // row does nothing.
       Object selectedRow = getSelectedRowObject();
       if (selectedRow instanceof Host)
       {
           performAction(new ActionHostDelete(this));
       }  
       else if (selectedRow instanceof Cluster)
       {
           performAction(new ActionClusterDelete(this));
       }
   }
   
   @Override
   protected List<? extends Action> getRowsActions(XTable table,
         List<?> selectedRowObjects)
   {
      // Actions are built from the frame table's current selection, not from the arguments passed
      // in.
      return HostActions.getRowsActionsForVolumesByHosts(getTable(), getTable().getSelectedRowObjects(), this);
   }
   
  
   
   @Override
   protected void doubleClick(Point point)
   {      
      // A double-click on a host or cluster runs its action when it exists and is enabled;
      // otherwise default double-click handling applies.
      XIVAction<?> action = HostsUtils.getDoubleClickOnHostOrCluster(this, point);
      if(action != null && action.isEnabled())      
      {
         performAction(action);
      }
      else
      {
         super.doubleClick(point);
      }
   }
   
   /**
    * Drops are ignored; canImport returns false, so this table never accepts dragged rows.
    */
   @Override
   public void rowDropped(Object rowDraggedTo,
         List<Object> draggedObjects)
   {      
   }
   
   @Override
   public boolean canImport(Object rowDraggedTo,
         List<Object> draggedObjects)
   {      
      return false;
   }
   
   @Override
   public CSVTopLevelExporter createTopLevelCSVExporter()
   {
      return new ClustersWithVolumesCSVExporter();
   }
   
   /**
    * Cluster CSV exporter that appends three capacity columns to the cluster columns.
    */
   public static class ClustersWithVolumesCSVExporter 
         extends ConsolidatedHostsAndClustersFrame.ClustersCSVExporter
   {
      PercentageHandler percentageHandler = new PercentageHandler();
      
      @Override
      public List<String> getColumnsNamesForCSV()
      {
         // The three names are appended after the superclass names. getDataForCSV starts at index
         // 3, so the superclass must supply exactly three names first.
         List<String> columnsNames = super.getColumnsNamesForCSV();
         
         columnsNames.add("VOLUME_COL_USED_GB");
         columnsNames.add("VOLUME_COL_SIZE_GB");
         columnsNames.add("POOLS.USAGE");
         
         return columnsNames;
      }
      
      @Override
      public String getColumnsPrefix(int columnIndex)
      {      
         // Every column in this exporter gets the cluster prefix, whatever its index.
         return ObjectType.CLUSTER.getDisplayString();
      }
      
      @Override
      public List<Pair<String, String>> getDataForCSV(Object row)
      {
         // Non-cluster rows get three empty cells, so every row has the same number of columns as
         // the header.
         List<Pair<String, String>> data = super.getDataForCSV(row);
         
         List<String> columnsNamesForCSV = getColumnsNamesForCSV();
         
         int i = 3; //columns Names index 0-2 are already handled
         if (row instanceof Cluster)
         {  
            Long mappedVolumesUsedSize = ((Cluster)row).getMappedVolumesUsedSize();
            Long mappedVolumesSize = ((Cluster)row).getMappedVolumesSize();            
            
            data.add(new Pair<String, String>(columnsNamesForCSV.get(i++), getNotNullValue(mappedVolumesUsedSize)));
            data.add(new Pair<String, String>(columnsNamesForCSV.get(i++), getNotNullValue(mappedVolumesSize)));            
            data.add(new Pair<String, String>(columnsNamesForCSV.get(i++), getUsagePercent(mappedVolumesUsedSize, mappedVolumesSize)));
         }
         else
         {
             data.add(new Pair<String, String>(columnsNamesForCSV.get(i++), ""));
             data.add(new Pair<String, String>(columnsNamesForCSV.get(i++), ""));
             data.add(new Pair<String, String>(columnsNamesForCSV.get(i++), ""));
         }
         return data;
      }

      /**
       * Returns "" if either size is null. A zero total size gives "0%" without calling
       * StorageUtil, which avoids dividing by zero. Otherwise the percentage from StorageUtil goes
       * through the locale handler.
       */
      private String getUsagePercent(Long mappedVolumesUsedSize, Long mappedVolumesSize)
      {
         if(mappedVolumesUsedSize == null || mappedVolumesSize == null)
            return "";
         int usedPercentage = 0;
         if(mappedVolumesSize != 0)
         {
            usedPercentage = StorageUtil.getUsedPercentage(mappedVolumesUsedSize, mappedVolumesSize);
         }
         return percentageHandler.getFormatedValue(usedPercentage +"%");
      }

      /**
       * Null becomes an empty cell, and any other value uses toString, e.g. 2048L gives "2048".
       */
      private String getNotNullValue(Object mappedVolumesUsedSize)
      {
         if(mappedVolumesUsedSize == null)
         {
            return "";
         }
         else
            return mappedVolumesUsedSize.toString();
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
      // Header prefixes for the lower levels, in tree order: host columns first, then LUN map
      // columns.
      return new String[] { ObjectType.HOST.getDisplayString(), ObjectType.LUN_MAP.getDisplayString() };
   }

   @Override
   public CSVExportHelper getCSVExportHelper(CSVExportHelper.ExportedFileData exportedFileData)
   {
      return new VolumesByHostsCSVExportHelper(this, exportedFileData, false);
   }
   
   @Override
   protected String getDisplayStringForType(CONSOLIDATED_OBJECT_TYPE type)
   {  
      if(CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS.equals(type)) //single host mapping to many volumes
      {
         return ObjectType.LUN_MAP.getDisplayString();
      }
      else
      {
         return super.getDisplayStringForType(type);
      }
   }
   
   @Override
   public boolean shouldSelectObjectsInCurrentFrame(Collection<Object> selectedObjects)
   {
      for (Object object : selectedObjects)
      {
         // Volume rows here are identified with their map index, so a selected Volume without one
         // cannot be placed in this tree, and selection in this frame is declined.
         if(object instanceof Volume && ((Volume)object).getMapIndex() == null)
         {  
            return false; //TODO - complicated navigation
         }
      }
      return super.shouldSelectObjectsInCurrentFrame(selectedObjects);
   }
}
