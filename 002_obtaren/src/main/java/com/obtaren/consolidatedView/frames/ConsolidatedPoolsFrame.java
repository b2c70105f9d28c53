/*
 * Shows storage pools from every selected system as one flat table in the consolidated view, with
 * no tree levels. The table is fed by a StoragePoolsRequest, and only pool sort descriptors are
 * forwarded to it. Most columns and listeners come from PoolsXFrame, which gets three image caches
 * owned here; this frame adds one column for where thresholds are configured. Row, toolbar and
 * delete actions act on the selected Pool. The nested exporter builds pool CSV rows from its own
 * fixed column list rather than from the visible table columns.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.storage_pools.StoragePoolsRequest;
import com.obtaren.snapshot.PoolUsageImage;
import com.obtaren.snapshot.PoolsXFrame;
import com.obtaren.snapshot.SimpleCapacityBarImage;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.snapshot.actions.XIVActionPoolAdd;
import com.obtaren.snapshot.actions.XIVActionPoolDelete;
import com.obtaren.snapshot.actions.XIVActionVolumeByPoolsSwitchFrame;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.export.CSVTopLevelExporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class ConsolidatedPoolsFrame extends ConsolidatedFrame
{
	private static final long			serialVersionUID							= 12L;

	private static final Logger			log										= Logger.getLogger( ConsolidatedPoolsFrame.class );

	/**
	 * The only object type counted for this frame, returned by getCountTypesByOrder.
	 */
	private static final CommonTypes.CONSOLIDATED_OBJECT_TYPE[]	COUNT_TYPES = {	CommonTypes.CONSOLIDATED_OBJECT_TYPE.POOL	};
	/**
	 * Caches of capacity bar images, filled by the columns PoolsXFrame creates. They stay null
	 * until addModelColumns runs, then all three are created together.
	 */
	private Map<Object, PoolUsageImage>		capImageMap								= null;
	private Map<Object, SimpleCapacityBarImage>		snapshotImageMap								= null;
	private Map<Object, SimpleCapacityBarImage>		compressionImageMap								= null;

	public ConsolidatedPoolsFrame( String accessibleName )
	{
		super( accessibleName );
		// Registers the shared pool table listeners on the table built by the superclass
		// constructor.
		PoolsXFrame.initStoragePoolsTableListeners( table );
	}

	@Override
	protected void updateModel()
	{
		super.updateModel();
	}

	@Override
	protected void setActivated()
	{
		super.setActivated();

		// The caches exist only after addModelColumns, so the null check guards activation before
		// that. One check covers all three because they are always assigned together.
		if ( capImageMap != null )
		{
			// Empties the image caches on each activation so the bars are drawn again from current
			// pool values rather than reused.
			capImageMap.clear();
			snapshotImageMap.clear();
			compressionImageMap.clear();
		}
	}

	@Override protected boolean isTreeMode()
	{
		return false;
	}

	@Override public boolean shouldAddSystemColumnAfterName()
	{
		return false;
	}

	@Override protected String getFrameSubTitle()
	{
		return Constants.TITLE_STORAGE_POOLS;
	}

	@Override protected String getFrameTitleNotTranslated()
	{
		return "TITLE_STORAGE_POOLS";
	}

	@Override
	public String getParentUniqueIdWithoutSystem( Object obj )
	{
		// Pools are top-level rows here, so no parent id is reported.
		return null;
	}

	@Override
	public void deleteObject()
	{
		// Only a single selected Pool row triggers the delete action; no selection or any other
		// row type does nothing.
		Object row = table.getSelectedRowObject();

		if ( row == null )
		{
			return;
		}

		if ( row instanceof Pool )
		{
			performAction( new XIVActionPoolDelete( this ) );
		}
	}

	@Override protected void addModelColumns()
	{
		// New caches are made on every column build and handed to PoolsXFrame, so older column
		// objects keep no link to the caches that setActivated clears.
		capImageMap = new HashMap<Object, PoolUsageImage>();
		snapshotImageMap = new HashMap<Object, SimpleCapacityBarImage>();
		compressionImageMap = new HashMap<Object, SimpleCapacityBarImage>();
		
		List<AbstractXColumn> columnsToAdd = new ArrayList<AbstractXColumn>();

		// Pool columns are appended to columnsToAdd first, so the threshold-source column always
		// comes after them.
		PoolsXFrame.setPoolsColumns( table, this, columnsToAdd, capImageMap, snapshotImageMap, compressionImageMap );
		columnsToAdd.add( new AbstractXColumn( "POOLS.THRESHOLDS_CONFIGURATION_SOURCE", 250, AbstractXColumn.XVisibility.USER )
		{
			@Override
			public Object getValue( Object row )
			{
				if ( row instanceof Pool )
				{
					Pool pool = (Pool) row;
					// Looks up the POOL_THRESHOLD_CONFIG enum text using the key SYSTEM when the
					// pool uses default thresholds and POOL otherwise. Non-Pool rows show an empty
					// string.
					String result = BundleManager.getInstance().getMessage( Resource.enums, "POOL_THRESHOLD_CONFIG",
																			pool.isUsingDefaultPoolThresholds()
																											? "SYSTEM"
																											: "POOL" );
					return result;
				}
				return "";
			}

			@Override public boolean shouldCheckForManagedObject()
			{
				return false;
			}
			
			public boolean isHiddenByDefault() {
				return true;
			}
			
			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				// Server-side sorting of this column uses the use_pool_thresholds attribute,
				// compared as a String.
				return new ServerSortAttributeMap( String.class, "use_pool_thresholds" );
			}
		} );
		// The model is cast to XTableModel so that all columns are added in one call.
		XTableModel model = (XTableModel) table.getModel();
		model.addColumns( columnsToAdd );
	}

	@Override
	public boolean forceDoubleColumn()
	{
		return true;
	}

	@Override
	public boolean isTopLevelType( ObjectsManager.ObjectType type )
	{
		return false;
	}

	@Override
	protected boolean isParentIsTopLevel( Object object )
	{
		return false;
	}

	@Override
	protected int getTopLevelRowWeight()
	{
		return 1;
	}

	@Override
	protected List<? extends Action> getRowsActions( XTable table, List<?> selectedRowObjects )
	{
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		// With nothing selected, an empty list is returned, so no row actions appear.
		if ( table.getSelectedRowObject() == null )
		{
			return actions;
		}

		Object row = table.getSelectedRowObject();

		if ( row instanceof Pool )
		{
			// The flag passed to getPoolActions depends on whether the pool's own owning system
			// supports per-pool thresholds. Pools from different systems can therefore get
			// different actions.
			return SnapshotsUtil.getPoolActions( this,
												 FeatureSupport.Feature.PoolsThresholdsPerPool.isSupported( ( (Pool) row ).getOwnerSystemState() ) );
		}

		return actions;
	}

	@Override
	public boolean canImport( Object rowDraggedTo, List<Object> draggedObjects )
	{
		return false;
	}

	@Override protected List< XIVAction< ? > > getToolbarActions()
	{
		// Order sets the toolbar layout: add pool, switch to the volumes-by-pool frame, then a
		// separator.
		ArrayList< XIVAction< ? > > actions = new ArrayList< XIVAction< ? > >();
		actions.add( new XIVActionPoolAdd( this ) );
		actions.add( new XIVActionVolumeByPoolsSwitchFrame() );
		actions.add( new XIVActionSeparator() );
		return actions;
	}
	
	@Override
	protected void selectEntries()
	{
		// A String frame parameter is treated as a pool reference and selected directly. Any other
		// parameter, including null, falls back to the superclass selection.
		Object frameParam = XIVState.getCurrentFrameParameter();
		if ( frameParam instanceof String )
		{
			selectEntriesOfObject( frameParam, ObjectsManager.ObjectType.POOL );
		}
		else
		{
			super.selectEntries();
		}
	}
	
	/**
	 * Writes CSV rows for pools. getDataForCSV must emit its pairs in exactly the order
	 * getColumnsNamesForCSV lists names, because it reads each name by a running index.
	 */
	public static class PoolCSVExporter implements CSVTopLevelExporter {

		public PoolCSVExporter() {}

		public List<String> getColumnsNamesForCSV()
		{
			List<String> columnsNames = new ArrayList<String>();
			columnsNames.add("GENERAL_NAME");
			columnsNames.add("EVENTS.SYSTEM");
			// The domain column and the two VVOL columns are added only when at least one selected
			// system supports the feature. The same checks repeat in getDataForCSV to keep both
			// lists aligned.
			if (FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSelectedSystemSupported())
			{
				columnsNames.add("DOMAIN_NAME");
			}
			if (isVvolSupported())
			{
				columnsNames.add("POOLS.GROUP");
				columnsNames.add("COL_EXTERNALLY_MANAGED");
			}
			// Each DataNeeded constant adds three names (size, used, utilization) in declaration
			// order: SOFT, HARD, VOLUMES, SNAPSHOTS.
			DataNeeded[] values = DataNeeded.values();
			for (int i=0; i < values.length; i++) {
				columnsNames.addAll(values[i].getColumnsNames());
			}
			columnsNames.add("POOLS.LOCK");
			columnsNames.add("POOLS.CREATOR");
			columnsNames.add("VOLUME_COL_COMPRESSION_STATUS");
			columnsNames.add("VOLUME_COL_COMPRESSION_SAVING");
			return columnsNames;
		}

		private boolean isVvolSupported() {
			return FeatureSupport.Feature.VVOL.isAtLeastOneSelectedSystemSupported();
		}

		@Override
		public String getColumnsPrefix(int columnIndex) {
			return ObjectsManager.ObjectType.POOL.getDisplayString();
		}

		@Override
		public List<Pair<String, String>> getDataForCSV(Object row) {
			List<Pair<String,String>> data = new ArrayList<Pair<String,String>>();
			// The name list is rebuilt for every row, so it reflects the feature support of the
			// selected systems at export time.
			List<String> columnsNamesForCSV = this.getColumnsNamesForCSV();
			int i = 0;
			Pool pool = (Pool)row;
			data.add(new Pair<String,String>(columnsNamesForCSV.get(i++), pool.getName()));
			data.add(new Pair<String,String>(columnsNamesForCSV.get(i++), pool.getOwnerSystemName()));
			if (FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSelectedSystemSupported())
			{
				data.add(new Pair<String, String>( columnsNamesForCSV.get( i++ ), CommonColumnsUtil.getDomainName( pool ) ));
			}
			if (isVvolSupported())
			{
				String groupName = pool.getGroupPoolName();
				// An empty or missing group name is written as N/A.
				data.add(new Pair<String, String>( columnsNamesForCSV.get( i++ ), Util.isEmpty(groupName) ? Constants.N_A :groupName) );
				data.add(new Pair<String, String>( columnsNamesForCSV.get( i++ ), pool.isManaged() ? Constants.YES : Constants.NO ) );
			}
			DataNeeded[] values = DataNeeded.values();
			for (int enumIndex=0; enumIndex < values.length; enumIndex++) {
				List<Pair<String,String>> dataForCSV = values[enumIndex].getDataForCSV(pool);
				data.addAll(dataForCSV);
				// The index moves past the names each constant wrote, so the names that follow
				// still line up. With both optional blocks present, i is 4 before this loop and 16
				// after it.
				i = i+dataForCSV.size();
			}
			data.add(new Pair<String,String>(columnsNamesForCSV.get(i++), pool.getLockBehavior().toString()));
			data.add(new Pair<String,String>(columnsNamesForCSV.get(i++), pool.getCreator()));
			String compSavingCSVText = getCompressionSavingColumnTextForCSV(pool);
			String saving = getCompressionColumnTextForCSV(pool);
			data.add(new Pair<String,String>(columnsNamesForCSV.get(i++), compSavingCSVText));
			data.add(new Pair<String,String>(columnsNamesForCSV.get(i++), saving));
			return data;
		}
		
		private String getCompressionSavingColumnTextForCSV(Pool pool)
		{
			StringBuilder sb = new StringBuilder();
			SystemState sys = pool.getOwnerSystemState();
			Double saved;
			if (!FeatureSupport.Feature.RealTimeCompression.isSupported(sys))
			{
				sb.append(BundleManager.getInstance().getMessage( Resource.titles, "COMPRESSION_UNSUPPORTED" ));
			}
			else
			{
				if (((saved = pool.getAggregatedPoolCompressionSaving()) == 0) &&
					(pool.getPotentialSaving() == 0))
				{
					sb = sb.append(BundleManager.getInstance().getMessage( Resource.titles, "COMPRESSION_NO_DATA" ));
				}
				else
				{
					// Total is the sum of saved space, used volume space and used snapshot space.
					// Example: saved 20, volumes 60, snapshots 20 gives a total of 100.
					Double total = saved + pool.getAggregatedVolumesUsed() + pool.getSnapshotsUsed();
					Double potential = pool.getPotentialSaving();
					int potentialPercentage, savedPercentage;				
					// Both percentages fall to 0 when the total is zero or negative, which avoids
					// dividing by zero. Otherwise they are floor percentages of saved over total
					// and of potential over total.
					potentialPercentage = total <= 0.0? 0 : StorageUtil.getFloorPercentage(saved, total);
					savedPercentage = total <= 0.0? 0 : StorageUtil.getFloorPercentage(potential, total);
					// With compression disabled on the system, only the potential text is written,
					// using potential/total as a percent.
					if (!sys.isCompressionEnabled())
					{
						sb = sb.append(BundleManager.getInstance().getMessage( Resource.titles, "COMPRESSION_SAVING_POTENTIAL", savedPercentage < 0 ? Constants.N_A : savedPercentage+"%" ));
					}
					else if (pool.getNotAggregatedPotentialSaving() == 0)
					{
						// The USED message receives saved/total as a fraction; for example, 20 of
						// 100 gives 20, which is passed as 0.2. When the pool has no
						// non-aggregated potential saving, potential is then reported as a fixed
						// 0%.
						sb = sb.append(BundleManager.getInstance().getMessage( Resource.titles, "COMPRESSION_SAVING_USED", potentialPercentage < 0 ? Constants.N_A : (double) potentialPercentage/100 ));
						sb = sb.append("; ").append(BundleManager.getInstance().getMessage( Resource.titles, "COMPRESSION_SAVING_POTENTIAL", "0%" ));
					}
					else
					{
						sb = sb.append(BundleManager.getInstance().getMessage( Resource.titles, "COMPRESSION_SAVING_USED", potentialPercentage < 0 ? Constants.N_A : (double) potentialPercentage/100 ));
						sb = sb.append("; ").append(BundleManager.getInstance().getMessage( Resource.titles, "COMPRESSION_SAVING_POTENTIAL", savedPercentage < 0 ? Constants.N_A : savedPercentage+"%" ));
					}
				}
			}
			return sb.toString();
		}
		
		private String getCompressionColumnTextForCSV(Pool pool) {
			String result = Constants.N_A;
			if (FeatureSupport.Feature.RealTimeCompression.isSupported( pool.getOwnerSystemState()))
			{
				Double aggregatedPoolCompressionSaving = pool.getAggregatedPoolCompressionSaving();
				// A negative aggregated saving is left as N/A; zero and positive values are
				// written as the raw number.
				if (aggregatedPoolCompressionSaving >= 0) {
					result = String.valueOf(aggregatedPoolCompressionSaving);
				}
			}
			return result;
		}	

		@Override
		public boolean ignoreTableColumns() {
			// Returning true makes the export use this exporter's own columns instead of the
			// table's columns.
			return true;
		}		
		

		/**
		 * Each constant pairs three CSV column names with its way of working out a total and a
		 * used size for a pool. Shared helpers turn the total and used values into three pairs. A
		 * null pool yields three empty values.
		 */
		public enum DataNeeded {
			SOFT("POOL_CSV_SOFT_SIZE", "POOL_CSV_SOFT_USED", "POOL_CSV_SOFT_UTIL")  {
						@Override public List<Pair<String, String>> getDataForCSV(Pool pool)
						{
							if (pool == null)
							{
								return getEmptyData();
							}
							int total = pool.getSoftSize();
							int used = total - pool.getSoftFree();
							return getDataForCSV(total, used);
						}},
			HARD("POOL_CSV_HARD_SIZE", "POOL_CSV_HARD_USED", "POOL_CSV_HARD_UTIL") {
						@Override public List<Pair<String, String>> getDataForCSV(Pool pool)
						{
							if (pool == null)
							{
								return getEmptyData();
							}
							// Hard free space is the pool size minus used snapshot space and used
							// volume space, so used works out to snapshots used plus volumes used.
							// Example: size 1000, snapshots used 100 and volumes used 300 give
							// free 600, used 400 and a utilization of 40.
							int hardFreeSize = pool.getSize().intValue() - pool.getSnapshotsUsed().intValue() - pool.getVolumesUsed().intValue();
							int total = pool.getSize();
							int used = total - hardFreeSize;							
							return getDataForCSV(total, used);
							}},
			VOLUMES("POOL_CSV_VOLUMES_SIZE", "POOL_CSV_VOLUMES_USED", "POOL_CSV_VOLUMES_UTIL") {
						@Override public List<Pair<String, String>> getDataForCSV(Pool pool)
						{
							if (pool == null)
							{
								return getEmptyData();
							}
							int softSize = pool.getSoftSize();
							int softSizeFree = pool.getSoftFree();
							// Converts soft size, soft free space and snapshot size from rounded
							// GB to the exact sizes of the owning system. The volume total is the
							// soft size minus the free space and the snapshot reserve, truncated
							// to int.
							int volumeSize = (int)(StorageUtil.convertSizeFromRoundGBToExactSize(softSize, pool.getOwnerSystemState()) -
							 StorageUtil.convertSizeFromRoundGBToExactSize(softSizeFree, pool.getOwnerSystemState()) -
									StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSnapshotsSize().intValue(), pool.getOwnerSystemState()));
							int total = volumeSize;
							int used = pool.getVolumesUsed();
							return getDataForCSV(total, used);
							}},
			SNAPSHOTS("POOL_CSV_SNAPSHOTS_SIZE", "POOL_CSV_SNAPSHOTS_USED", "POOL_CSV_SNAPSHOTS_UTIL") {
						@Override public List<Pair<String, String>> getDataForCSV(Pool pool)
						{
							if (pool == null)
							{
								return getEmptyData();
							}
							int total = pool.getSnapshotsSize();
							int used =pool.getSnapshotsUsed();
							return getDataForCSV(total, used);
							}};
			
			String[] columnsNames;
			DataNeeded(String ... columnsNames)
			{
				this.columnsNames = columnsNames;
			}			
			
			private static int getUsedPercents(int totalSize, int used) {
				// Rounds used/total to the nearest whole percent; for example, 333 of 1000 gives
				// 33. A zero total gives 0 instead of dividing by zero.
				return totalSize == 0 ? 0 : Math.round(used * 100.0F / totalSize);	
			}
			
			public List<String> getColumnsNames()
			{
				return Arrays.asList(columnsNames);
			}
			
			public abstract List<Pair<String, String>> getDataForCSV(Pool pool);
			
			/**
			 * Expects columnsNames to hold at least three entries, which every constant supplies.
			 */
			public List<Pair<String, String>> getDataForCSV(int total, int used) {
				List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();
				int i = 0;				
				data.add(new Pair<String, String>(columnsNames[i++], Integer.toString(total)));
				data.add(new Pair<String, String>(columnsNames[i++], Integer.toString(used)));
				data.add(new Pair<String, String>(columnsNames[i++], Integer.toString(getUsedPercents(total, used))));
				return data;
			}	
			
			public List<Pair<String, String>> getEmptyData() {
				List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();
				int i = 0;
				data.add(new Pair<String, String>(columnsNames[i++], ""));
				data.add(new Pair<String, String>(columnsNames[i++], ""));
				data.add(new Pair<String, String>(columnsNames[i++], ""));
				return data;
			}		
		}
	}

	@Override
	public CSVTopLevelExporter createTopLevelCSVExporter()
	{
		return new PoolCSVExporter();
	}
	
	public Object getFrameParameterByAlert( Alert alert )
	{
		switch ( alert.getType() )
		{
		case POOL_UTILIZATION:
			// For pool utilization alerts, builds a key from the system's machine name and the
			// component id, joined by "~~~". Every other alert type gets null.
			return alert.getSystem().getMachineName() + "~~~" + alert.getComponentId();
		}
		return null;
	}
	
	@Override protected String[] getCSVHeaderPrefixesForLowLevelColumns()
	{
		return null;
	}

	@Override protected AConsolidatedRequest getRequest()
	{
		return new StoragePoolsRequest();
	}

	@Override protected void setExpandCollapseStateForRequest( AConsolidatedRequest request )
	{
		
	}

	@Override protected void setParentsToIgnoreFilterForChildren( AConsolidatedRequest request )
	{
		
	}

	@Override protected void addSortsForRequest( AConsolidatedRequest request, List< SortDescriptor > topLevelSortAttribute,
			Map< ObjectsManager.ObjectType, List< SortDescriptor >> lowerLevelsSortAttributes )
	{
		StoragePoolsRequest req = (StoragePoolsRequest) request;
		// The pool sort list is read from the entry stored under the null key. If that entry is
		// absent, null is passed on.
		req.setPoolSort( lowerLevelsSortAttributes.get( null ) );
	}

	@Override public boolean doesTableHaveLevelInTree( int level )
	{
		// The flat table has only level 0; any deeper tree level is reported as absent.
		return level <= 0;
	}

	@Override protected CommonTypes.CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder()
	{
		return COUNT_TYPES;
	}
}
