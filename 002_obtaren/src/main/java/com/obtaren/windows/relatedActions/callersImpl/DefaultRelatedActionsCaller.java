/*
 * Supplies the shared behaviour for objects that tell the related-actions panel which action
 * thumbnails to show for a frame and how each one looks. A subclass names its actions in
 * getCallerRelatedActions. getRelatedActions builds thumbnails from that array once and caches
 * them. On every call it resizes them from the count of visible thumbs and refreshes title,
 * visibility, enabled state, highlight and tooltip through overridable hooks that default to the
 * action's handler. getNewlyCreatedObjectId lets subclasses read and consume a new-object id a
 * system recorded. SystemLoadingChecker defers a task until a system stops loading.
 */
package com.obtaren.windows.relatedActions.callersImpl;

import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemsManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.RelatedActionMediator;
import com.obtaren.windows.relatedActions.RelatedActionMediator.RelatedDataKey;
import com.obtaren.windows.relatedActions.RelatedActionThumbnail;
import com.obtaren.windows.relatedActions.RelatedActionsCaller;
import com.obtaren.windows.relatedActions.RelatedActionsPanel.RelatedActions;

import java.awt.Dimension;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class DefaultRelatedActionsCaller implements RelatedActionsCaller {
	private static final Logger log = Logger.getLogger(DefaultRelatedActionsCaller.class);

	private XIVInternalFrame callerFrame;
	/**
	 * Cache of thumbnails, null until the first getRelatedActions call; afterwards the same
	 * thumbnail objects are updated in place on each call.
	 */
	protected List<RelatedActionThumbnail> relatedActions = null;

	public DefaultRelatedActionsCaller(XIVInternalFrame callerFrame) {
		this.callerFrame = callerFrame;
	}
	
	protected XIVInternalFrame getCallerFrame() {
		return callerFrame;
	}

	@Override
	public abstract Object getDataForRelatedAction(final RelatedActions action, RelatedActionMediator.RelatedDataKey configData, boolean forcedCreatedFrame);

	protected abstract RelatedActions[] getCallerRelatedActions();

	@Override
	public void relatedActionResultCallback(RelatedActions action, Map<RelatedDataKey, Object> resultData) {
	}
	
	/**
	 * if a specific related action thumb is not needed values-update - don't override this method <br>
	 * override methods which return the needed specific value
	 * 
	 *  @return a list of the caller relatedActions thumbNails or NULL if this thumbnails should currently be hidden<br>
	 *  	note that We refer here to weather the thumbNails should be hidden AT ALL - regardless of isVisible() in each thumb
	 */
	@Override
	public List<RelatedActionThumbnail> getRelatedActions() {
		// A null return hides the whole thumbnail area, and in guided process mode this happens
		// before any thumbnail list is built.
		if (callerFrame.isGuidedProcessMode()) {
			return null;
		}
		
		List<RelatedActionThumbnail> relatedActionsThumbnailsList = getRelatedActionsThumbnailsList();
		if (!Util.isEmpty(relatedActionsThumbnailsList)) {
			int count = 0;
			// count how many are visible
			for (RelatedActionThumbnail relatedActionThumbnail : relatedActionsThumbnailsList) {
				if (isThumbVisible(relatedActionThumbnail)) {
					count++;
				}
			}
			// Size comes from the number of visible thumbs, not the total; with 7 thumbs of which
			// 3 are visible, getThumbFullSize(3) is applied to all 7, hidden ones included.
			Dimension thumbFullSize = RelatedActionThumbnail.getThumbFullSize(count);
			for (RelatedActionThumbnail relatedActionThumbnail : relatedActionsThumbnailsList) {
				relatedActionThumbnail.updateSizeIfNeeded(thumbFullSize);
			}
			// Every hook is re-evaluated for every thumb on each call, so subclass overrides can
			// depend on the frame's current state.
			for (RelatedActionThumbnail relatedActionThumbnail : relatedActionsThumbnailsList) {
				if (relatedActionThumbnail.getRelatedAction() != null) {
					relatedActionThumbnail.setThumbTitle(getThumbTitle(relatedActionThumbnail));
					relatedActionThumbnail.setThumbVisible(isThumbVisible(relatedActionThumbnail));
					relatedActionThumbnail.setThumbEnabled(isThumbEnabled(relatedActionThumbnail));
					relatedActionThumbnail.setHighlight(isThumbHighlight(relatedActionThumbnail));
					relatedActionThumbnail.setThumbTooltip(getThumbTooltip(relatedActionThumbnail));
				}
			}
		}
		// When the subclass gives a null or empty action array this is an empty list, not null, so
		// the thumbnail area is not hidden.
		return relatedActionsThumbnailsList;
	}
	
	/**
	 * The default hooks all read the handler of the thumbnail's action; subclasses override them
	 * to use frame-specific state instead.
	 */
	protected boolean isThumbVisible(RelatedActionThumbnail relatedActionThumbnail) {
		return relatedActionThumbnail.getRelatedAction().getHandler().isVisible();
	}

	protected boolean isThumbHighlight(RelatedActionThumbnail relatedActionThumbnail) {
		return relatedActionThumbnail.getRelatedAction().getHandler().isHighlight();
	}

	protected boolean isThumbEnabled(RelatedActionThumbnail relatedActionThumbnail) {
		return relatedActionThumbnail.getRelatedAction().getHandler().isEnabled();
	}

	protected String getThumbTooltip(RelatedActionThumbnail relatedActionThumbnail) {
		return relatedActionThumbnail.getRelatedAction().getHandler().getTooltip();
	}

	protected String getThumbTitle(RelatedActionThumbnail relatedActionThumbnail) {
		return relatedActionThumbnail.getRelatedAction().getHandler().getTitle();
	}

	private List<RelatedActionThumbnail> getRelatedActionsThumbnailsList() {
		// Built only once; later results of getCallerRelatedActions are not picked up.
		if (relatedActions == null) {
			relatedActions = createRelatedActionsThumbnails(getCallerRelatedActions());
		}
		return relatedActions;
	}
	
	/**
	 * Thumbnail order follows the array order, and a null array gives an empty list.
	 */
	private List<RelatedActionThumbnail> createRelatedActionsThumbnails(RelatedActions... relatedActions){
		List<RelatedActionThumbnail> relatedActionsList = new LinkedList<>();
		if (relatedActions != null) {
			for (RelatedActions relatedAction : relatedActions) {
				relatedActionsList.add(new RelatedActionThumbnail(relatedAction));
			}
		}
		return relatedActionsList;
	}

	@Override
	public boolean isCallerShowing() {
		return callerFrame.isShowing();
	}

	/**
	 * Takes the first type key and the first id pair under it, in the map's iteration order, and
	 * returns that pair's left value as a string. Finding one clears the whole map, entries of
	 * other types included, so a second call returns null until new ids are recorded. If the first
	 * type's collection is empty, null is returned and the map is left as it is.
	 */
	protected Pair<ObjectType, String> getNewlyCreatedObjectId(SystemState system) {
		Pair<ObjectType, String> result = null;
		if (system != null) {
			Map<ObjectType, Collection<Pair<Object, Object>>> newObjectsObjectIDs = system.getNewObjectsObjectIDs();
			if (!Util.isEmpty(newObjectsObjectIDs)) {
				ObjectType type = newObjectsObjectIDs.keySet().iterator().next();
				if (!Util.isEmpty(newObjectsObjectIDs.get(type))) {
					Pair<Object, Object> objectIdPair = newObjectsObjectIDs.get(type).iterator().next();
					result = new Pair<>(type, objectIdPair.left.toString());
					newObjectsObjectIDs.clear();
				}
			}
		}
		return result;
	}

	public static class SystemLoadingChecker implements Runnable {
		private String systemToCheckFirstIp;
		private Runnable doAfterSystemNotLoadingTask;

		public SystemLoadingChecker(String systemToCheckFirstIp, Runnable doAfterSystemNotLoadingTask) {
			super();
			this.systemToCheckFirstIp = systemToCheckFirstIp;
			this.doAfterSystemNotLoadingTask = doAfterSystemNotLoadingTask;
			// The constructor schedules the checker itself, so creating it is enough to start the
			// polling.
			SystemsSummaryThread.getInstance().invokeAfterNextSummaryThread(this, true);
		}

		@Override
		public void run() {
			SystemState system = SystemsManager.getInstance().getSystem(systemToCheckFirstIp, null);
			// system not ready yet? - re-launch this checker again - next cycle
			if (system == null || !system.isSystemLoadingOrTryingToConnect()) {
				doAfterSystemNotLoadingTask.run();
			} else {
				SystemsSummaryThread.getInstance().invokeAfterNextSummaryThread(this, true);
			}
		}
	} // end SystemLoadingChecker
}
