/*
 * Holds one OLVM relation's reported data. Setters tagged with attribute keys store the name,
 * role, link flags and sync figures, and the VOLUME-prefixed keys carry the volume's size,
 * capacity, pool and serial. Raw state and phase strings are turned into the SyncState and Phase
 * enums, which fall back to an UNKNOWN constant on unmatched text, and the mirror error goes
 * through Mirror.ErrorStatus. getComputedPhase, isProxy and isProxyReady then read these converted
 * values.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

public class OLVM extends XIVDomainManagedObject{
	

	private static final long serialVersionUID = 12L;
	
	/**
	 * Sync states with an int colour code that several states share, for example INITALIZING,
	 * PROXY and PROXIED all use 2. Each display name is fetched from the enums bundle under
	 * MIRROR_STATUS when the enum is first loaded.
	 */
	public enum SyncState {
		UNKNOWN_STATE("Unknown",0),
        INITALIZING("Initializing",2),
        UNSYNCHRONIZED("Unsynchronized",3),
        SYNCHRONIZED("Synchronized",1),
        PROXY("Proxy",2),
        CONSISTENT("Consistent",1),
        INCONSISTENT("Inconsistent",3),
        PROXIED("Proxied",2);
        
        String name;
        String displayName;
		int color;
        
        @Override
        public String toString(){
            return name;
        }
        private SyncState(String name,int color){
            this.name = name;
            this.displayName = BundleManager.getInstance().getMessage(Resource.enums, "MIRROR_STATUS", name);
            this.color=color;
        }
        
        public String getDisplayName(){
        	return displayName;
        }
		public int getColor() {
			return color;
		}
        
        /**
         * Matches on the exact, case-sensitive name: "Synchronized" gives SYNCHRONIZED, but
         * "synchronized" or null gives UNKNOWN_STATE.
         */
        public static SyncState getEnumFromLiteral(String syncState) {
            for(SyncState state : SyncState.values()){
                if (state.toString().equals(syncState)){
                    return state;
                }
            }
            return SyncState.UNKNOWN_STATE;
        }
    }
	
   /**
    * Each phase keeps one or more literals in vals. Every constant uses index 0, so its first
    * literal is both the value getValue returns and the key looked up under OLVM_PHASE for the
    * display name.
    */
   public enum Phase  {
	   UNKNOWN_PHASE("Unknown","Unknown"),
       INITIAL("Initial","OLVM_PHASE_INITIAL_COMPUTED"),
       MIGRATION("Migration","OLVM_PHASE_MIGRATION", "migration"),
       PROXY_READY("Proxy Ready","OLVM_PHASE_PROXY_READY","ready"),
       PROXY("Proxy","OLVM_PHASE_PROXY", "proxy"),
       FINAL("Final","OLVM_PHASE_FINAL_COMPUTED");
            
       String name;
       String displayName;
       String[] vals;
       int defaultIdx=0;
        
        @Override
        public String toString(){
            return name;
        }
        /**
         * Clones the literals so the constant holds its own array. vals[defaultIdx] must exist, so
         * a constant given no literal would fail while the enum loads.
         */
        Phase(String name,int defaultIndex,String ...values){
        	this.defaultIdx=defaultIndex;
            this.name = name;
            this.vals = values.clone();
            this.displayName = BundleManager.getInstance().getMessage(Resource.enums, "OLVM_PHASE", vals[defaultIdx]);
        }
        Phase(String name,String ...values){
            this(name, 0,values);
        }
        
        public String getDisplayName(){
        	return displayName;
        }
        
        public String getValue(){
        	return vals[defaultIdx];
        }

		public String[] getAllPossibleValue() {
			return vals;
		}
        
        /**
         * Compares case-insensitively against every literal of every phase in declaration order,
         * so "READY" and "OLVM_PHASE_PROXY_READY" both give PROXY_READY; null or unmatched text
         * gives UNKNOWN_PHASE.
         */
        public static Phase getEnumFromLiteral(String syncState) {
            for(Phase phase : Phase.values()){
            	for(String val:phase.getAllPossibleValue()){
                 if (val.equalsIgnoreCase(syncState)){
                    return phase;
                 }
            	}
            }
            return Phase.UNKNOWN_PHASE;
        }
    }

   private String name;
   private String targetName;
   private boolean source;
   private Boolean isActive;
   private Boolean isLinked;
   private Integer progress;
   private Long timeLeft;
   private Long sizeLeft;
   private SyncState state;
   private Mirror.ErrorStatus mirrorError;
   private Phase phase;
   private Double size;
   private Double usedCapacity;
   private Long sizeInBlocks; //In blocks;
   private Long usedCapacityMiB; //In MiB;
   private String poolName;
   private Integer serialNumber;
   
	@Override
	public String getName() {
		return name;
	}

	public String getTargetName() {
		return targetName;
	}
	
	public boolean isSource() {
		return source;
	}
	
	public Boolean isActive() {
		return isActive;
	}
	
	public Boolean isLinked() {
		return isLinked;
	}
	
	public Integer getProgress() {
		return progress;
	}
	public Long getTimeLeft() {
		return timeLeft;
	}
	public Long getSizeLeft() {
		return sizeLeft;
	}

	public SyncState getState() {
		return state;
	}

	public Mirror.ErrorStatus getError() {
		return mirrorError;
	}

	public Phase getPhase() {
		return phase;
	}
	
	/**
	 * An inactive relation always reports INITIAL, whatever phase was stored. The Boolean is
	 * unboxed, so the active flag must be set first or a NullPointerException is thrown.
	 */
	public Phase getComputedPhase() {
		return (isActive() ? phase : Phase.INITIAL);
	}

	@Override
	@Attribute("name")
	public void setName(String name) {
		this.name=name;
		
	}

	/**
	 * Only a role equal to "source", ignoring case, marks this side as the source; any other role
	 * gives false, and a null role throws.
	 */
	@Attribute("role")
	public void setSource(String role) {
		source = role.equalsIgnoreCase("source");
		
	}
	
	@Attribute({"active","yes"})
	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}
	
	
	@Attribute({"connected","yes"})
	public void setIsLinked(Boolean isLinked) {
		this.isLinked = isLinked;
	}

	@Attribute("target_name")
	public void setTargetName(String targetName) {
		this.targetName=targetName;
		
	}

	@Attribute("sync_progress")
	public void setProgress(Integer progress) {
		this.progress = progress;
		
	}

	@Attribute("estimated_sync_time")
	public void setTimeLeft(Long timeLeft) {
		this.timeLeft = timeLeft;
		
	}

	@Attribute("size_to_synchronize")
	public void setSizeLeft(Long sizeLeft) {
		this.sizeLeft = sizeLeft;
		
	}

	/**
	 * Unknown state text is stored as UNKNOWN_STATE rather than null.
	 */
	@Attribute("state")
	public void setState(String state) {
		this.state = SyncState.getEnumFromLiteral(state);
		
	}

	@Attribute("mirror_error")
	public void setError(String error) {
		this.mirrorError = Mirror.ErrorStatus.getEnumFromLiteral(error);
		
	}

	@Attribute("phase")
	public void setPhase(String phase) {
		this.phase = Phase.getEnumFromLiteral(phase);
	}

	/**
	 * Checks the sync state, not the phase; isProxyReady below checks the phase.
	 */
	public boolean isProxy() {
		return SyncState.PROXY.equals(state);
	}
	
	public boolean isProxyReady() {
		return Phase.PROXY_READY.equals(phase);
	}

	public Double getSize() {
		return size;
	}

	@Attribute("VOLUME.size")
	public void setSize(Double size) {
		this.size = size;
	}
	
	public Double getUsedCapacity() {
		return usedCapacity;
	}

	@Attribute("VOLUME.used_capacity")
	public void setUsedCapacity(Double usedCapacity) {
		this.usedCapacity = usedCapacity;
	}

	public Long getSizeInBlocks() {
		return sizeInBlocks;
	}

	@Attribute("VOLUME.capacity")
	public void setSizeInBlocks(Long blockSize) {
		this.sizeInBlocks = blockSize;
	}
	
	public Long getUsedCapacityMiB() {
		return usedCapacityMiB;
	}
	
	@Attribute("VOLUME.used_capacity_MiB")
	public void setUsedCapacityMiB(Long usedCapacityMiB) {
		this.usedCapacityMiB = usedCapacityMiB;
	}
	
	public String getPoolName() {
		return poolName;
	}

	@Attribute("VOLUME.pool_name")
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}
	
	public Integer getSerialNumber() {
		return serialNumber;
	}
	
	@Attribute("VOLUME.serial")
	public void setSerialNumber(Integer serialNumber) {
		this.serialNumber = serialNumber;
	}
}
