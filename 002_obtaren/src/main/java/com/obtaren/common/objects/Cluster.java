/*
 * Holds a cluster's host type, map index, user group, creator, member host names, and the size and
 * used capacity of its mapped volumes. Each value is filled by a setter tagged with an @Attribute
 * key and read back through a getter. The authorized flag starts true until a value arrives
 * through setDisabled. The icon always comes from the preloaded image set.
 */
package com.obtaren.common.objects;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.annotation.Attribute;

import javax.swing.ImageIcon;

public class Cluster extends XIVMultiDomainManagedObject {

    private static final long serialVersionUID = 1L;
    private Host.HostType type;
    private String mapIndex;
    private String userGroup;
    private String creator;
    private String[] hosts;
    /**
     * Defaults to true; setDisabled stores its argument here unchanged.
     */
    private boolean authorized = true;
    private Long mappedVolumesSize;
    private Long mappedVolumesUsedSize;
    
	public Host.HostType getType() {
		return type;
	}
	
	@Attribute({"non-domain", "false"})
	public void setDisabled(Boolean bool) {
	      authorized = bool;
	}
	
	public boolean isAuthorized() {
		return authorized;
	}
	
	@Attribute("type")
	public void setType(String type) {
		this.setType(Host.HostType.getType(type));
	}
	
	public void setType(Host.HostType type) {
		this.type = type;
	}
	
	public String getMapIndex() {
		return mapIndex;
	}
	
	@Attribute("map_id")
	public void setMapIndex(String mapIndex) {
		this.mapIndex = mapIndex;
	}

	public String getUserGroup() {
		return userGroup;
	}
	
	@Attribute("user_group")
	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}
	
	public String getCreator() {
		return creator;
	}
	
	@Attribute("creator")
	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String[] getHosts() {
		return hosts;
	}
	
	@Attribute(value = "hosts")
	public void setHosts(String hostsStr) {
		// Blank or whitespace-only text gives an empty array; otherwise entries are split on
		// commas and keep their surrounding spaces, e.g. "a, b" gives "a" and " b". A null
		// argument throws on trim.
		hosts = (hostsStr.trim().isEmpty() ? new String[] {} : hostsStr.split(","));
	}

	@Override
	public ImageIcon getIcon() {
		return XIVPreloadImages.searchCluster;
	}

	public Long getMappedVolumesSize() {
		return mappedVolumesSize;
	}

	@Attribute("VOLUME.size")
	public void setMappedVolumesSize(Long mappedVolumesSize) {
		this.mappedVolumesSize = mappedVolumesSize;
	}

	public Long getMappedVolumesUsedSize() {
		return mappedVolumesUsedSize;
	}

	@Attribute("VOLUME.used_capacity")
	public void setMappedVolumesUsedSize(Long mappedVolumesUsedSize) {
		this.mappedVolumesUsedSize = mappedVolumesUsedSize;
	}

}
