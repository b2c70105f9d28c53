/*
 * Loads actionsTooltips.txt from the install properties path into one lazily created properties
 * object, and looks up localized action tooltips by reason ID.
 */
package com.obtaren.common.XIVComponents.tooltips;

import com.obtaren.XIVProperties;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ActionsTooltips extends Properties {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(ActionsTooltips.class);

	/**
	 * A load failure is only logged, so the instance stays empty.
	 */
	private ActionsTooltips() {
		try {
			JwsResourcesUtil.loadPropertiesByPath(this, XIVProperties.installPropertiesPath + File.separator
					+ "actionsTooltips.txt");
		} catch (IOException e) {
			log.error("failed to load toolips actions", e);
		}
	}

	/**
	 * The holder class is initialized on the first getInstance call, so the file is read once, at
	 * that point, under Java's class initialization locking.
	 */
	private static class SingletonHolder {
		private static final ActionsTooltips INSTANCE = new ActionsTooltips();
	}

	public static ActionsTooltips getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Uses the reason ID's toString as the key in the tooltips bundle and passes args on with it.
	 */
	public String getTooltip(ActionReasons.ReasonIDs rid, String... args) {
		return BundleManager.getInstance().getMessage(Resource.tooltips, rid.toString(), args);
	}
}
