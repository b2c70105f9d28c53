package com.obtaren.state;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The View class use to hold System configurations and sub groups.
 * There are two kind of views:
 * <ul>
 * <li>Views which hold a list of system configurations and a list of groups.</li>
 * <li>Views which use a value extractor to build their groups by property.</li>
 * </ul>
 * 
 */
public class UserView extends SystemGroup
{
	/**
	 * For automatic views this list is replaced as a whole on every rebuild, so callers should not
	 * keep references to individual entries across a rebuild.
	 */
	private List<SystemGroup> groups = new ArrayList<SystemGroup>();
	
	private String viewId = null;
	private String displayName;
	private boolean isNeedRebuild;
	SystemValueExtractor valExtractor = null;
	
	/**
	 * Creates a view without a value extractor
	 * @param viewId The view ID
	 */
	protected UserView(String viewId)
	{
		this(viewId,null /* No extractor */);
		setDisplayName(BundleManager.getInstance().getMessage(Resource.actions, viewId));
	}
		
	protected UserView(String viewId, SystemValueExtractor valExtractor)
	{
		super(viewId, -1);
		
		if(viewId == null)
		{
			throw new IllegalArgumentException("viewId can't be null");
		}
		
		this.valExtractor = valExtractor;
		this.viewId = viewId;
		// Automatic views start out needing a rebuild, so their groups are built on first access.
		// Views without an extractor never rebuild.
		isNeedRebuild = isAutomaticView();
		setDisplayName(BundleManager.getInstance().getMessage(Resource.actions, viewId));
	}
	
	public void setNeedRebuild(boolean needRebuild)
	{
		this.isNeedRebuild = needRebuild;
	}

	public boolean isNeedRebuild()
	{
		return this.isNeedRebuild;
	}
		
	public boolean isAutomaticView()
	{
		return (valExtractor != null);
	}
	
	/**
	 * 
	 * @return True if this view contains at least one system, otherwise false
	 */
	public boolean hasSystems()
	{
		return sysConfigs.size() > 0;
	}
	
	public boolean canAddSystem()
	{
		rebuildBySystemStatesIfNeeded();
		return (sysConfigs.size() + groups.size() < XIVSystems.MAX_SYSTEMS_PER_SCREEN);		
	}

	public boolean canAddGroup()
	{
		rebuildBySystemStatesIfNeeded();
		// A view with no systems of its own is capped by the group limit. Once it holds systems,
		// systems and groups share the MAX_SYSTEMS_PER_SCREEN limit.
		if(sysConfigs.size() == 0)
		{
			return groups.size() < XIVSystems.MAX_GROUPS_PER_SCREEN;
		}
		return (sysConfigs.size() + groups.size() < XIVSystems.MAX_SYSTEMS_PER_SCREEN);	
	}
	
	protected boolean addGroup(SystemGroup group)
	{
		return (groups.add(group));
	}
	
	protected boolean removeGroup(SystemGroup group)
	{
		return (groups.remove(group));
	}
	
	protected boolean removeGroupByGroupId(String groupId)
	{
		rebuildBySystemStatesIfNeeded();
		for(int i = 0; i < groups.size(); i++)
		{
			SystemGroup systemGroup = groups.get(i);
			if(systemGroup.getGroupId().equals(groupId))
			{
				// Only an empty group is removed; a matching group that still holds configurations
				// makes the call return false and leaves the list unchanged.
				if(systemGroup.getSysConfigsCount() == 0)
				{
					groups.remove(i);
					return true;
				}
				else
				{
					return false;					
				}
			}
		}
		return false;
	}
	
	public SystemGroup getGroup(String groupId)
	{
		rebuildBySystemStatesIfNeeded();
		
		if(groupId != null)
		{
			for(SystemGroup g: groups)
			{
				// The "~~G~~" marker is stripped from the requested id before comparing, so marked
				// and plain ids find the same group.
				if(g.getGroupId().equals(groupId.replace("~~G~~","")))
				{
					return g;
				}
			}
		}
		return null;
	}
	
	/**
	 * Checks if view should be rebuild, and if so rebuilds it, using a value extractor (if the view is an 'automatic' view).
	 */
	private synchronized void rebuildBySystemStatesIfNeeded()
	{
		// Note that a value extractor is needed only for 'group by' views
		if(isNeedRebuild() && isAutomaticView())
		{
			// The new groups are computed before the old list is cleared, so an exception from the
			// extractor leaves the previous groups in place and the rebuild flag still set.
			List<SystemGroup> groupsByProp = createGroupsByProperty(getSystemValueExtractor());
			groups.clear();
			groups.addAll(groupsByProp);
			
		    // Configuration group ids are only reassigned when this view is the one currently
		    // shown; rebuilding a view in the background leaves them alone.
		    if(XIVSystems.getInstance().getCurrentView() == this)
		    {
		    	updateSysConfGroupIds();
		    }
		    
			// Cleared only after a complete rebuild, so a failed rebuild is tried again on the
			// next access.
			setNeedRebuild(false);
		}
	}
		
	/**
	 * 
	 * @return The value extractor that creates the automatic groups, or null if not exists
	 */
	private SystemValueExtractor getSystemValueExtractor()
	{
		return valExtractor;
	}

	private List<SystemGroup> createGroupsByProperty(SystemValueExtractor valExtrator)
	{
		SystemsManager mgr = SystemsManager.getInstance();
		int systemsAmount = mgr.getSystemsAmount();
		
		HashMap<String, List<SystemConfiguration>> valToSysConf = new HashMap<String, List<SystemConfiguration>>();
		for(int i = 0; i < systemsAmount; i++)
		{
			SystemState system = mgr.getSystem(i);
			Object value = valExtrator.getValue(system);
			// All systems whose extracted value is null share one "N/A" group. Values are keyed by
			// their text, so two different values with the same toString end up in one group.
			String val = ((value == null) ? "N/A" : value.toString());
			
			List<SystemConfiguration> list = valToSysConf.get(val);
			if(list == null)
			{
				list = new ArrayList<SystemConfiguration>();
				valToSysConf.put(val, list);
			}
			
			list.add(system.getSysConfig());
		}
		
		return createGroupsByMap(valToSysConf);
	}
	
	private List<SystemGroup> createGroupsByMap(HashMap<String, List<SystemConfiguration>> valToSysConf)
	{
		Set<Map.Entry<String, List<SystemConfiguration>>> entrySet = valToSysConf.entrySet();
		
		List<SystemGroup> groups = new ArrayList<SystemGroup>();
		for(Map.Entry<String, List<SystemConfiguration>> entry: entrySet)
		{
			SystemGroup group = new SystemGroup(entry.getKey(), -1);
			
			List<SystemConfiguration> sysconfs = entry.getValue();	
			if(sysconfs != null)
			{
				for(SystemConfiguration systemConfiguration : sysconfs)
				{
					group.addSysConfig(systemConfiguration);
				}
			}
			else
			{
				// Avoid adding empty groups
				continue;
			}
			
			groups.add(group);
		}
		
		// HashMap iteration order is unspecified; sorting by group id gives a stable display
		// order, for example "A", "B", "N/A".
		Collections.sort(groups, new Comparator<SystemGroup>() {
			
			@Override
			public int compare(SystemGroup object1, SystemGroup object2)
			{
				return object1.getGroupId().compareTo(object2.getGroupId());
			}
		});
		
		return groups;
	}

	@Override
	public boolean addSysConfig(SystemConfiguration sysConf)
	{		
		return super.addSysConfig(sysConf);
	}
	
	@Override
	public List<SystemConfiguration> getSysConfigs()
	{
		rebuildBySystemStatesIfNeeded();
		return super.getSysConfigs();
	}

	public List<SystemGroup> getGroups()
	{
		rebuildBySystemStatesIfNeeded();
		// Read-only wrapper around the live list, so a later rebuild changes what the caller sees.
		return Collections.unmodifiableList(groups);
	}
	
	/**
	 * @return the viewId
	 */
	public String getViewId()
	{
		return viewId;
	}

	/**
	 * @return The name to display
	 */
	public String getDisplayName()
	{
		// Falls back to the view id when no display name was set or the lookup returned null.
		if(displayName != null)
		{
			return displayName;
		}
		else
		{
			return getViewId();
		}
	}
	
	/**
	 * @param viewId the viewId to set
	 */
	protected void setViewId(String viewId)
	{
		this.viewId = viewId;
	}
	
	/**
	 * Called to set view display-name.
	 * @param displayName
	 */
	protected void setDisplayName(String displayName)
	{
		this.displayName = displayName;	
	}
	
	@Override
	public void updateSysConfGroupIds()
	{
		// First, reset all (configurations) group Ids
		if(sysConfigs != null)
		{
			for(SystemConfiguration sysConf: sysConfigs)
			{
				sysConf.setGroupId(null);
			}
		}
		
		if(groups != null)
		{
			// Set group ID in system configurations in groups that belongs to the view
			for(SystemGroup group: groups)
			{
				group.updateSysConfGroupIds();				
			}
		}
	}
	
	public SystemGroup findGroupOfSysConf(SystemConfiguration sysConf)
	{
		// Configurations held directly by the view are found without a rebuild; only the search
		// through groups triggers one.
		if(contains(sysConf))
		{
			return this;
		}
		
		rebuildBySystemStatesIfNeeded();
		for(SystemGroup group: groups)
		{
			if (group.contains(sysConf))
			{
				return group;
			}
		}
				
		return null;
	}
	
	@Override
	public boolean removeSysConfig(SystemConfiguration sysConf)
	{
		rebuildBySystemStatesIfNeeded();
		
		boolean removed;
		removed = super.removeSysConfig(sysConf);
		
		for(SystemGroup group: groups)
		{
			removed = removed || group.removeSysConfig(sysConf);
		}
		
		return removed;
	}

	public int getMaxAllowedElements()
	{
		rebuildBySystemStatesIfNeeded();
		
		// Up to XIVSystems.MAX_SYSTEMS_PER_SCREEN elements, if the view contains systems.
		// Up to XIVSystems.MAX_GROUPS_PER_SCREEN groups, if contains groups only.
		return (hasSystems() ? XIVSystems.MAX_SYSTEMS_PER_SCREEN : XIVSystems.MAX_GROUPS_PER_SCREEN);
	}

	public int getGroupCount()
	{
		rebuildBySystemStatesIfNeeded();
		return groups.size();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((viewId == null) ? 0 : viewId.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see com.obtaren.state.SystemGroup#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserView other = (UserView) obj;
		if (viewId == null)
		{
			if (other.viewId != null)
				return false;
		} else if (!viewId.equals(other.viewId))
			return false;
		return true;
	}

	/**
	 * 
	 * @return Total number of elements (systems and groups) in the view
	 */
	public int getTotalCount()
	{
		rebuildBySystemStatesIfNeeded();
		return (getSysConfigsCount() + getGroupCount());
	}
}
