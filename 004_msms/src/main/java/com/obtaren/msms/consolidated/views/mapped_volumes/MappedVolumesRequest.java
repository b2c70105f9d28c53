package com.obtaren.msms.consolidated.views.mapped_volumes;

import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.Collection;
import java.util.List;

/**
 * The volumes (and snapshots) that are mapped to a host or cluster, each with its mappings.
 */
public class MappedVolumesRequest extends SingleObjectTypeRequest {

	private static final long serialVersionUID = 1L;

	private boolean returnNonPrivilegedVolumesMappings = false;

	public MappedVolumesRequest(Collection<String> systems, int windowOffset, int windowSize) {
		super(CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, systems, windowOffset, windowSize);
	}

	/**
	 * The volumes and the mappings, hosts and clusters that give them their mappings.
	 */
	@Override
	public DbObjectTypeEnum[] getAllUsedDbObjects() {
		return new DbObjectTypeEnum[] { DbObjectTypeEnum.VOLUME, DbObjectTypeEnum.MAP, DbObjectTypeEnum.HOST,
				DbObjectTypeEnum.CLUSTER };
	}

	/**
	 * Whether the mappings to hosts and clusters the user has no rights on are returned too.
	 */
	public boolean isReturnNonPrivilegedVolumesMappings() {
		return returnNonPrivilegedVolumesMappings;
	}

	public void setReturnNonPrivilegedVolumesMappings(boolean returnNonPrivilegedVolumesMappings) {
		this.returnNonPrivilegedVolumesMappings = returnNonPrivilegedVolumesMappings;
	}

	@Override
	protected List<Object> getSettingsIgnoringPage() {
		List<Object> settings = super.getSettingsIgnoringPage();
		settings.add(returnNonPrivilegedVolumesMappings);
		return settings;
	}
}
