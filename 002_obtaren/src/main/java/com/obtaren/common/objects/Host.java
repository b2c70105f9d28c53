/*
 * Represents a host with its type, cluster, creator, map and user-group fields, CHAP name and
 * secret, and mapped volume size and used capacity, each filled by an @Attribute setter. Type
 * strings are turned into the nested HostType enum, whose constants can be gated by a feature so
 * that only the types supported at a given version are offered. Performance-class data is not
 * stored on the host; it goes to a handler created with the HOST_SET label, and the interface
 * getters read it back from there. Hosts sort by name, ignoring case.
 */
package com.obtaren.common.objects;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class Host extends XIVMultiDomainManagedObject implements Comparable<Host>, XIVPerfClassManagedInterface
{
	private static final long serialVersionUID = 1L;
	
	private HostType type;
	private String cluster;
	private String clusterIndex;
	private String creator;
	private String mapIndex;
	private String userGroup;
	private String chapName;
	private String chapSecret;

	public static final String HOST_SET = "Host Set";

	/**
	 * Each constant has a lower-case literal, the bar images shown for it and an optional feature;
	 * a null feature means the type is offered at every version.
	 */
	public static enum HostType
	{
		DEFAULT("default", XIVImages.hostTypeBarDark, null), HPUX("hpux", XIVImages.hostTypeBarWhite, null), ZVM("zvm", XIVImages.hostTypeBarDark, FeatureSupport.Feature.HostTypeZVMSupport), ESX("esx", XIVImages.hostTypeBarDark,
				FeatureSupport.Feature.HostTypeESXSupport);

		String literal;
		Image[] barImages;
		private FeatureSupport.Feature fromFeature;

		private HostType(String literal, Image[] barImages, FeatureSupport.Feature fromFeature) {
			this.literal = literal;
			this.barImages = barImages;
			this.fromFeature = fromFeature;
		}

		public String getDisplayString() {
			return BundleManager.getInstance().getMessage(Resource.enums, "MAPPING_TYPE_COMBO", literal);
		}

		@Override
		public String toString() {
			return literal;
		}

		public String getLiteral() {
			return literal;
		}

		public Image[] getBarImages() {
			return barImages;
		}

		/**
		 * Matches literals ignoring case and falls back to DEFAULT for an unknown or null name, so
		 * the result is never null.
		 */
		public static HostType getType(String name) {
			for (HostType type : HostType.values()) {
				if (type.literal.equalsIgnoreCase(name))
					return type;
			}
			return DEFAULT;
		}

		/**
		 * For example "ESX" gives 3, and an unknown literal gives 0, the ordinal of DEFAULT.
		 */
		public static int getOrdinalFromLiteral(String literal) {
			return getType(literal).ordinal();
		}

		/**
		 * Keeps declaration order: "default" and "hpux" are always included, while "zvm" and "esx"
		 * appear only when their features report support at minimumVersion.
		 */
		public static String[] getLiterals(SystemState.Version minimumVersion) {
			ArrayList<String> literals = new ArrayList<String>();
			for (HostType type : HostType.values()) {
				if (type.fromFeature == null || type.fromFeature.isSupported(minimumVersion))
					literals.add(type.literal);
			}
			return literals.toArray(new String[]{});
		}
	}

	/**
	 * Receives the performance-class setters and answers the matching getters below.
	 */
	private XIVPerfClassManagedHandler perfClassManagedHandler = new XIVPerfClassManagedHandler(HOST_SET);
	private Long mappedVolumesSize;
	private Long mappedVolumesUsedSize;
	
	
	public HostType getType()
	{
		return type;
	}
	
	@Attribute(value = "type")
	public void setType(String type)
	{
		// Unknown text becomes DEFAULT, so this setter never leaves type null.
		setType(HostType.getType(type));
	}

	public void setType(HostType type)
	{
		this.type = type;
	}
	
	public String getCluster()
	{
		return cluster;
	}
	
	@Attribute(value = "cluster")
	public void setCluster(String Cluster) 
	{
		this.cluster = Cluster;
	}

	public String getClusterIndex()
	{
		return clusterIndex;
	}
	
	@Attribute(value = "cluster_id")
	public void setClusterIndex(String ClusterIndex) 
	{
		this.clusterIndex = ClusterIndex;
	}
	
	public String getCreator()
	{
		return creator;
	}
	
	@Attribute(value = "creator")
	public void setCreator(String Creator) 
	{
		this.creator = Creator;
	}
	
	public String getMapIndex()
	{
		return mapIndex;
	}
	
	@Attribute(value = "map_id")
	public void setMapIndex(String MapIndex) 
	{
		this.mapIndex = MapIndex;
	}	
	
	public String getUserGroup()
	{
		return userGroup;
	}
	
	@Attribute(value = "user_group")
	public void setUserGroup(String UserGroup) 
	{	
		this.userGroup = UserGroup;
	}
	
	public String getChapName()
	{
		return chapName;
	}
	
	@Attribute(value = "iscsi_chap_name")
	public void setChapName(String ChapName) 
	{
		this.chapName = ChapName;
	}
	
	public String getChapSecret()
	{
		return chapSecret;
	}

	@Attribute(value = "iscsi_chap_secret")
	public void setChapSecret(String ChapSecret)
	{
		this.chapSecret = ChapSecret;
	}
	
	@Override
	public int compareTo(Host o) {
		// Compares names ignoring case, and a null argument sorts before this host.
		if(o!=null)
			return this.getName().compareToIgnoreCase(o.getName());
		else
			return 1;
	}

	@Override
	public ImageIcon getIcon() {
		return XIVPreloadImages.searchHost;
	}

	public Long getMappedVolumesSize() {
		return mappedVolumesSize;
	}

	@Attribute(value = "VOLUME.size")
	public void setMappedVolumesSize(Long mappedVolumesSize) {
		this.mappedVolumesSize = mappedVolumesSize;
	}

	public Long getMappedVolumesUsedSize() {
		return mappedVolumesUsedSize;
	}

	@Attribute(value = "VOLUME.used_capacity")
	public void setMappedVolumesUsedSize(Long mappedVolumesUsedSize) {
		this.mappedVolumesUsedSize = mappedVolumesUsedSize;
	}

	@Override
	@Attribute(value = "perf_class")
	public void setPerformanceClassPorts(String performanceClass) {
		perfClassManagedHandler.setPerformanceClassPorts(performanceClass);
	}
	@Override
	public String getPerformanceClass() {
		return perfClassManagedHandler.getPerformanceClass();
	}

	@Override
	public String getPerformanceClassId() {
		return perfClassManagedHandler.getPerformanceClassId();
	}
	/**
	 * The performance class id is read from the "PARENT_PRIMARY_KEY" attribute and kept in the
	 * handler, not on the host.
	 */
	@Override
	@Attribute(value = "PARENT_PRIMARY_KEY")
	public void setPerformanceClassId(String performanceClassId) {
		perfClassManagedHandler.setPerformanceClassId(performanceClassId);
	}
	
	/**
	 * Answered entirely by the handler.
	 */
	@Override
	public String getParentUniqueIdWithoutSystem() {
		return perfClassManagedHandler.getParentUniqueIdWithoutSystem();
	}
}
