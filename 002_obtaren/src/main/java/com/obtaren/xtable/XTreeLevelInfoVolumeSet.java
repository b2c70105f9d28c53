/*
 * Builds a level of volume-set nodes from CG objects. Each CG is replaced by a new VolumeSetObject
 * with the CG's owner system, whose index is "Volume Set " followed by the CG's unique id. The
 * parent id of that object is the CG's id again, so each volume set hangs under the node found for
 * that id.
 */
package com.obtaren.xtable;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.manager.ObjectsManager;

public class XTreeLevelInfoVolumeSet extends XTreeLevelInfo {

	public static final String VOLUME_SET = "Volume Set ";

	

	private static final long serialVersionUID = 12L;

	public XTreeLevelInfoVolumeSet() {
		super(ObjectsManager.ObjectType.CG);
	}



	@Override
	public String getParentUniqueId(XIVAbstractObject obj) {
		return ((VolumeSetObject) obj).getParentUniqueId();
	}

	@Override
	public String getUniqueId(XIVAbstractObject obj) {
		return obj.getUniqueId();
	}

	@Override
	public XIVAbstractObject getObject(XIVAbstractObject obj) {
		VolumeSetObject volumeSetObject = new VolumeSetObject();
		volumeSetObject.setIndex(obj.getUniqueId());
		volumeSetObject.setOwnerSystemId(obj.getOwnerSystemId());
		return volumeSetObject;
	}

	public static class VolumeSetObject extends XIVLogicalObject {

		

		private static final long serialVersionUID = 12L;

		public String getParentUniqueId() {
			// Drops the 11-character VOLUME_SET prefix; for example, "Volume Set 7" gives "7".
			return getUniqueId().substring(VOLUME_SET.length());
		}

		@Override
		@Attribute("id")
		public void setIndex(String index) {
			super.setIndex(VOLUME_SET + index);
		}

		@Override
		public String getName() {
			// Every volume-set object reports the same fixed name, whatever its index.
			return VOLUME_SET;
		}
	}
}
