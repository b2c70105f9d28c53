package com.obtaren.windows.relatedActions;

import com.obtaren.XIVFonts;
import com.obtaren.XIVMachineLayout;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.windows.relatedActions.handlers.AddPoolBehaviorHandler;
import com.obtaren.windows.relatedActions.handlers.AddSystemBehviorHandler;
import com.obtaren.windows.relatedActions.handlers.AddSystemsGroupBehaviorHandler;
import com.obtaren.windows.relatedActions.handlers.AddTargetBehaviorHandler;
import com.obtaren.windows.relatedActions.handlers.ConnectivityBehaviorHandler;
import com.obtaren.windows.relatedActions.handlers.CreateCGBehaviorHandler;
import com.obtaren.windows.relatedActions.handlers.RelatedActionBehaviorHandler;
import com.obtaren.windows.relatedActions.handlers.RenameTargetBehaviorHandler;
import com.obtaren.windows.relatedActions.handlers.ResizePoolBehaviorHandler;
import com.obtaren.windows.relatedActions.handlers.ResizeVolumeBehaviorHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Component that is used to display the related actions dynamic panel. Related actions featured:
 * <ul>
 * <li>Add System</li>
 * <li>Add Systems Group</li>
 * <li>Add Pool</li>
 * <li>Create CG</li>
 * <li>Resize Pool</li>
 * <li>Add Target</li>
 * <li>Connectivity</li>
 * <li>Rename Target</li>
 * <li>Resize Volume</li>
 * </ul>
 * <p>
 * The thumbnails are shown through {@link #setVisible(List)}.
 * 
 */
public class RelatedActionsPanel extends JPanel {
	private static final Logger log = Logger.getLogger(RelatedActionsPanel.class);
	private static final long serialVersionUID = 12L;

	/**
	 * Represents the relation between a related action label and the handler for this related action.
	 */
	public static enum RelatedActions {
		/**
		 * Add a system.
		 */
		ADD_SYSTEM(new AddSystemBehviorHandler()),
		/**
		 * Add a systems group.
		 */
		ADD_SYSTEMS_GROUP(new AddSystemsGroupBehaviorHandler()),
		/**
		 * Add a pool.
		 */
		ADD_POOL(new AddPoolBehaviorHandler()),
		/**
		 * Open the create consistency group dialog.
		 */
		CREATE_CG(new CreateCGBehaviorHandler()),
		/**
		 * Open the resize pool dialog.
		 */
		RESIZE_POOL(new ResizePoolBehaviorHandler()),
		/**
		 * Open the add target dialog.
		 */
		ADD_TARGET(new AddTargetBehaviorHandler()),
		/**
		 * Check target's configuration and connectivity.
		 */
		CONNECTIVITY(new ConnectivityBehaviorHandler()),
		/**
		 * Rename the target and open add target dialog with populated data.
		 */
		RENAME_TARGET(new RenameTargetBehaviorHandler()),
		/**
		 * Resize the migrated volume, and on finish returns to the initiating dialog with all its data.
		 */
		RESIZE_VOLUME(new ResizeVolumeBehaviorHandler());

		private RelatedActionBehaviorHandler handler;

		private RelatedActions(RelatedActionBehaviorHandler handler) {
			this.handler = handler;
			// Each handler instance belongs to exactly one constant and is told which one at enum
			// initialization. Handlers are therefore shared by every panel that uses that
			// constant.
			handler.setRelatedAction(this);
		}

		public RelatedActionBehaviorHandler getHandler() {
			return handler;
		}

	}

	/**
	 * Text style of the drawn title.
	 */
	public static TextStyle titleTS = new TextStyle(XIVFonts.font1_bold_7, Color.WHITE);
	/**
	 * Optimization for dialog paints.
	 */
	private BufferedImage reusedBufferedImageForDialogPaints = null;
	/**
	 * The panel at the bottom that contains the thumbnails panel.
	 */
	private JPanel bottomPanel;
	/**
	 * The panel that contains the thumbnails only. Is embedded in the {@link #bottomPanel}.
	 */
	private JPanel thumbnailsPanel;
	/**
	 * The panel that contains the title only.
	 */
	private JPanel titlePanel;
	/**
	 * The actions currently set on this panel.
	 */
	private List<RelatedActionThumbnail> currentActions;
	/**
	 * Timer that sets the frequency of thumbnails refresh.
	 */
	protected Timer refreshTimer = null;
	/**
	 * Indicates if a refresh is in progress - in this case the timer skips its refresh.
	 */
	private boolean refreshInProgress;

	/**
	 * Create new related actions panel.
	 */
	public RelatedActionsPanel() {
		super(new BorderLayout());
		this.initialize();
	}

	/**
	 * Update and show the related action panel thumbnails.
	 * 
	 * @param relatedActions
	 *            the thumbnails to show; only the visible ones are added to the panel.
	 */
	public void setVisible(List<RelatedActionThumbnail> relatedActions) {
		// Clear first, so repeated calls replace the thumbnails instead of appending to them.
		thumbnailsPanel.removeAll();
		boolean atLeastOneIsVisible = false;
		// A null list leaves the panel empty, with no placeholder. The panel is still shown and
		// the timer still starts.
		if (relatedActions != null) {
			for (RelatedActionThumbnail action : relatedActions) {
				if (action.isThumbVisible()) {
					// Glue goes before the first visible thumbnail and after each one, so n
					// thumbnails get n+1 equal gaps. For example, 3 thumbnails give 7 children:
					// glue, t, glue, t, glue, t, glue.
					if (!atLeastOneIsVisible) {
						thumbnailsPanel.add(Box.createHorizontalGlue());
						atLeastOneIsVisible = true;
					}
					action.setAlignmentY(Component.BOTTOM_ALIGNMENT);
					thumbnailsPanel.add(action);
					thumbnailsPanel.add(Box.createHorizontalGlue());
				}
			}
			if (atLeastOneIsVisible) {
				refreshAllThumbs();
			} else { // no items
				// just stretches this component
				thumbnailsPanel.add(new RelatedActionThumbnail(null));
			}
			thumbnailsPanel.doLayout();
		}
		currentActions = relatedActions;
		// This resolves to the boolean overload, which starts the refresh timer.
		this.setVisible(true);
	}

	public int getVisibleRelatedActionsCount() {
		if (Util.isEmpty(currentActions)) {
			return 0;
		}
		int count = 0;
		for (RelatedActionThumbnail th : currentActions) {
			if (th.isThumbVisible()) {
				count++;
			}
		}
		return count;
	}

	/*
	 * Set the visibility of the panel. If the panel becomes invisible - stops the refresh timer.
	 * @see javax.swing.JComponent#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		if (aFlag) {
			// This relies on initTimer having run in the constructor. The initial delay of 0 makes
			// restart fire a refresh at once.
			if (!refreshTimer.isRunning()) {
				refreshTimer.restart();
			}
		} else {
			refreshTimer.stop();
		}
	}

	/**
	 * Changes the visibility without touching the refresh timer.
	 * 
	 * @param hidden
	 *            the hidden state is the opposite of visibility.
	 */
	public void setHidden(boolean hidden) {
		// This calls the superclass directly, so the timer is not stopped here. If the timer is
		// running, its next tick sees the panel invisible and stops itself.
		super.setVisible(!hidden);
	}

	private void initialize() {
		setOpaque(false);
		add(getBottomPanel(), BorderLayout.SOUTH);
		initTimer();
	}

	private void initTimer() {
		// This refreshes the thumbnails every 5000 ms while the panel is visible.
		refreshTimer = new Timer(5000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (RelatedActionsPanel.this.isVisible()) {
					// A tick that arrives while refreshAllThumbs is still running is skipped
					// rather than nested.
					if (!refreshInProgress) {
						refreshAllThumbs();
					}
				} else {
					refreshTimer.stop();
				}
			}
		});
		refreshTimer.setInitialDelay(0); // do the first shot immediately to set items like enable/disable, etc.
	}

	private JPanel getBottomPanel() {
		if (bottomPanel == null) {
			bottomPanel = new JPanel(new BorderLayout()) {

				private static final long serialVersionUID = 12L;

			};
			bottomPanel.setOpaque(false);
			// An empty listener still makes Swing deliver mouse events to this panel instead of
			// passing them up to the parent.
			bottomPanel.addMouseListener(new MouseAdapter() {
			});
			bottomPanel.add(getThumbnailsPanel(), BorderLayout.CENTER);
		}
		return bottomPanel;
	}

	private JPanel getThumbnailsPanel() {
		if (thumbnailsPanel == null) {
			thumbnailsPanel = new JPanel();
			thumbnailsPanel.setLayout(new BoxLayout(thumbnailsPanel, BoxLayout.X_AXIS));
			thumbnailsPanel.setOpaque(false);
		}
		return thumbnailsPanel;
	}

	private JPanel getThumbnailsTitle() {
		if (titlePanel == null) {
			titlePanel = new JPanel() {
				private static final long serialVersionUID = 12L;

				@Override
				protected void paintComponent(Graphics g) {
					String title = BundleManager.getInstance().getMessage(Resource.labels, "RELATED_ACTIONS_TITLE");
					ViewUtils.drawStringByTextStyle(g, title, 30, 21, titleTS, null);
				}

			};
			titlePanel.setOpaque(false);
			XIVMachineLayout.setComponentWidthFitSize(titlePanel, 25);
		}
		return titlePanel;
	}

	/**
	 * 
	 * @return the fixed height of the bottom panel.
	 */
	public int getBottomPanelHeight() {
		// This is the height of a full-size thumbnail for argument 1.
		return (int) RelatedActionThumbnail.getThumbFullSize(1).getHeight();
	}

	/**
	 * Refreshes, if needed, each of the current thumbnails.
	 */
	protected void refreshAllThumbs() {
		// The finally block clears the flag even if a thumbnail refresh throws, so later timer
		// ticks are not blocked forever.
		try {
			refreshInProgress = true;
			if (!Util.isEmpty(currentActions)) {
				for (RelatedActionThumbnail thumb : currentActions) {
					thumb.refreshIfNeeded(false);
				}
			}
		} finally {
			refreshInProgress = false;
		}
	}

	/**
	 * Optimization for dialog paints.
	 * 
	 * @param width
	 *            the wanted width for the bufferedImage.
	 * @param height
	 *            the wanted height for the bufferedImage.
	 * @return the wanted image - reference to the subImage with the requested size
	 */
	public BufferedImage getBufferedImage(int width, int height) {
		// A new buffer is made only when the request exceeds the current one in either dimension.
		// The new buffer is exactly the requested size, so a narrower-but-taller request shrinks
		// the width. For example, with a 200x100 buffer, a 150x120 request allocates 150x120.
		if (null == reusedBufferedImageForDialogPaints || reusedBufferedImageForDialogPaints.getWidth() < width
		        || reusedBufferedImageForDialogPaints.getHeight() < height) {
			reusedBufferedImageForDialogPaints = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}
		if (reusedBufferedImageForDialogPaints.getWidth() == width && reusedBufferedImageForDialogPaints.getHeight() == height) {
			return reusedBufferedImageForDialogPaints;
		}
		// The region is anchored at the bottom-right corner. With a 200x100 buffer, a 150x80
		// request starts at (50,20). The subimage shares pixels with the buffer, so earlier paint
		// content remains until the caller clears it.
		return reusedBufferedImageForDialogPaints.getSubimage(reusedBufferedImageForDialogPaints.getWidth() - width,
		        reusedBufferedImageForDialogPaints.getHeight() - height, width, height);
	}

	/**
	 * Resets the image returned by {@link #getBufferedImage(int, int)}. This causes its regeneration for next invocations of
	 * {@link #getBufferedImage(int, int)}.
	 */

	public void resetBufferedImage() {
		// The next getBufferedImage call allocates a fresh image of the requested size.
		reusedBufferedImageForDialogPaints = null;
	}

}
