/*
 * Shows the progress of a job that applies a set of operations to one or more systems, and reports
 * how each system fared. A subclass starts the job through runMC, which hands the systems and
 * operations to an MCWorker. On a background thread the worker may run a timed preparation
 * countdown, then submits the job through MishmashManager and polls its aggregated progress, which
 * feeds the counters and the ProgressPanel. While the job runs, setProgressOn lays a dimmed
 * GlassCoverPanel, a ShieldPanel and the progress bar over the dialog. Results go to the command
 * log, to a log file that DONE mode can open, and to a map of created object ids per system.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.commandsLog.CommandLogger;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.jobsManager.McExecutionSummary;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.jobsManager.McResponseWrapper;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.state.SystemState;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;

public abstract class XIVMassConfigProgressDialogFrame extends XIVDialogFrame {

	/**
	 * Base polling delay for job progress, which performMassConfig scales up as time passes.
	 */
	private static final int MIN_SAMPLE_INTERVAL = 200;

	private static final int MILISECONDS_IN_SECOND = 1000;

	/**
	 * Upper bound on the polling delay.
	 */
	private static final int MAX_SAMPLE_TIME = 2 * MILISECONDS_IN_SECOND;

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(XIVMassConfigProgressDialogFrame.class);

	protected final int prepTimeSec = 3;

	// used for system preparation before doing massconfig
	protected final int sleepTimeMS = 50;

	// height of progress area
	protected final int progressAreaHeight = 35;

	/**
	 * Changed only through setProgressOn, which returns early when the value is unchanged so the
	 * dialog height is never grown or shrunk twice.
	 */
	private boolean progressOn = false; // false if no progress cover

	private GlassCoverPanel glassCoverPanel = null;
	/**
	 * Built together with the glass cover on the first setProgressOn call; until then getProgress
	 * and getProgreassPanel return null and updateProgress draws nothing.
	 */
	private ProgressPanel progressOnCover = null;
	/**
	 * Set by writeLogToFile when a run reaches the end of doInBackground without returning early;
	 * openLastLog passes it to FileUtil.openTextFile.
	 */
	private File lastLog = null;
	/**
	 * Set by doClose when the user closes the dialog during PREPARE; doPrepare checks it at every
	 * step and abandons the run when it is true.
	 */
	protected boolean cancelPrepareMode = false;

	/**
	 * Overwritten from each polled McExecutionSummary by updateSysCounts; updateProgress adds the
	 * three together to show how many systems are finished and how many remain.
	 */
	protected int sysResOk = 0, sysResFail = 0, sysResSkip = 0;

	/**
	 * Maps a system id to the ids of objects created on it; the lists here are only appended to,
	 * so ids from repeated runs pile up and duplicates are kept.
	 */
	protected Map<String, List<String>> createdObjects = new HashMap<String, List<String>>();
	/**
	 * Statuses of the latest submitted job, fetched once polling ends; it keeps its old value when
	 * no remote call was made.
	 */
	protected List<McJobStatus> lastRunStatuses;

	/**
	 * Alpha that TRANSPARENT mode uses for the part of the bar past the current progress; the part
	 * before it is drawn fully opaque.
	 */
	protected float progressBarTransparentPartOpacity = 0.3f;

	/**
	 * Passed unchanged to both mcPerformCall variants.
	 */
	protected boolean stopOnError = true; // determines if stop is needed when
											// applying changes to many systems

	protected enum WindowMode {
		/**
		 * Each mode carries a progress color for the bar; only PROCESS carries BLUE.
		 */
		START(ProgressColor.TRANSPARENT), PREPARE(ProgressColor.TRANSPARENT), PROCESS(ProgressColor.BLUE), DONE(
			ProgressColor.TRANSPARENT);

		ProgressColor progressColor;

		WindowMode(ProgressColor progressColor) {
			this.progressColor = progressColor;
		}

		public ProgressColor getProgressColor() {
			return this.progressColor;
		}

	}

	/**
	 * Called by MCWorker on its background thread with PROCESS before the job is submitted, DONE
	 * after the log is written and START when preparation is cancelled; done() also passes START
	 * after a failure.
	 */
	protected abstract void setWindowMode(WindowMode mode);

	/**
	 * Read by doClose, processAction and doAdditionalActionsOnFocusChanged to decide whether
	 * closing, the main action and focus handling are allowed.
	 */
	protected WindowMode currentWindowMode = WindowMode.START;
	/**
	 * Filled by MCWorker.done from getCompletionNotice, and shown once by showCompletionMessage
	 * when the dialog is next hidden.
	 */
	protected String completionMessage = null;

	/**
	 * No WindowMode carries YELLOW; ProgressPanel draws it only when it is set through
	 * setProgressColor.
	 */
	protected enum ProgressColor {
		BLUE, YELLOW, TRANSPARENT
	}

	// basic ctors

	public XIVMassConfigProgressDialogFrame(String title, int dialogDataInternalWidth, int dialogDataInternalHeight,
		int shiftHGap, int shiftVGap, SystemState... systems) {
		super(title, dialogDataInternalWidth, dialogDataInternalHeight, shiftHGap, shiftVGap, systems);
	}

	public XIVMassConfigProgressDialogFrame(String title, int dialogDataInternalWidth, int rows, int heightAddition,
		SystemState... systems) {
		super(title, dialogDataInternalWidth, rows, heightAddition, systems);
	}

	public XIVMassConfigProgressDialogFrame(String title, int dialogDataInternalWidth, int dialogDataInternalHeight,
		SystemState... systems) {
		super(title, dialogDataInternalWidth, dialogDataInternalHeight, systems);
	}

	public XIVMassConfigProgressDialogFrame(String title, int rows, SystemState... systems) {
		super(title, rows, systems);
	}

	public XIVMassConfigProgressDialogFrame(SystemState... systems) {
		super(systems);
	}

	/**
	 * called after container creation
	 */
	protected void extraInit() {
		// With the default close disabled, every close request reaches doClose, which can refuse
		// it while the window is in PREPARE or PROCESS.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				doClose();
				super.internalFrameClosing(e);
			}
		});
	}

	public boolean isProgressOn() {
		return progressOn;
	}

	/**
	 * Turning the cover on grows the dialog by progressAreaHeight (35 px) and turning it off
	 * shrinks it by the same amount; the early return keeps these changes paired.
	 */
	public void setProgressOn(boolean progressOn) {
		if (this.progressOn == progressOn)
			return;

		this.progressOn = progressOn;
		// add or remove the height of the progress area
		if (progressOn) {
			changeDialogHeight(progressAreaHeight);
		} else {
			changeDialogHeight(-progressAreaHeight);

		}

		// The cover, shield and progress panel are built once and reused; later calls only toggle
		// focus and visibility.
		if (glassCoverPanel == null) {
			glassCoverPanel = new GlassCoverPanel();
			glassCoverPanel.setLayout(new BoxLayout(glassCoverPanel, BoxLayout.PAGE_AXIS));
			// The bottom inset matches the IFrameBL image height, the same amount the cover's
			// paint clip leaves off at the bottom.
			glassCoverPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, XIVPreloadImages.IFrameBL.getHeight(null),
				10));
			progressOnCover = new ProgressPanel(getProgressBarWidth());
			progressOnCover.setAlignmentX(Component.CENTER_ALIGNMENT);

			glassCoverPanel.add(Box.createVerticalGlue());
			glassCoverPanel.add(new ShieldPanel());
			glassCoverPanel.add(progressOnCover);

			// In automation mode the cover is added to the content pane instead of replacing the
			// glass pane.
			if (!XIVProperties.isAutomationMode()) {
				setGlassPane(glassCoverPanel);
			} else {
				getContentPane().add(glassCoverPanel);
			}
		}
		// Focus is taken from the direct children of getJPanelAllCC while the cover is shown and
		// given back when it is removed; nested components are not visited.
		if (progressOn) {
			glassCoverPanel.suspendComponents(getJPanelAllCC());
		} else {
			glassCoverPanel.wakeupComponents(getJPanelAllCC());
		}
		// The cover paints nothing while its stored height is 0, so the height is pushed on every
		// toggle, after the resize above.
		glassCoverPanel.setWindowHeight(getHeight());

		glassCoverPanel.setVisible(progressOn);

	}

	// default value =0 means - use default
	protected int getProgressBarWidth() {
		return 0;
	}

	/**
	 * Shows two labels above a bar filled to a 0 to 1 fraction of its width, and draws the
	 * subclass's warning text along the bottom edge.
	 */
	public class ProgressPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		private final int DEFAULT_BAR_WIDTH = 510;
		private final int progressBarWidth;
		private final int TOP_OFFSET = 16;

		private ProgressColor progressColor = ProgressColor.BLUE;

		private JLabel lblTop = null;
		private JLabel lblBottom = null;
		/**
		 * Fraction of the bar to fill: setProgress stores its percent divided by 100, and the
		 * starting 0.1 fills a tenth until the first update.
		 */
		private float currentProgressValue = 0.1f;

		/**
		 * Offscreen ARGB image of the bar, reused across paints and rebuilt only when the panel
		 * width or the corner image height changes.
		 */
		private BufferedImage progressBarBuffer = null;

		public ProgressPanel() {
			this(0);
		}

		/**
		 * A width of 0 or less selects DEFAULT_BAR_WIDTH, so the default getProgressBarWidth of 0
		 * gives a 510 px bar.
		 */
		public ProgressPanel(int barWidth) {
			if (barWidth > 0)
				progressBarWidth = barWidth;
			else
				progressBarWidth = DEFAULT_BAR_WIDTH;
			initialize();
		}

		public void setProgressColor(ProgressColor color) {
			this.progressColor = color;
		}

		private void initialize() {
			this.setOpaque(false);
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			this.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

			lblTop = new JLabel("");
			lblTop.setFont(XIVFonts.font1_bold_4);
			lblTop.setForeground(XIVPreloadImages.dialogLabelsColor);
			lblBottom = new JLabel("");
			lblBottom.setFont(XIVFonts.font1_bold_3);
			lblBottom.setForeground(XIVImages.progressTextColor);

			this.add(lblTop);
			this.add(Box.createRigidArea(new Dimension(0, 15)));
			this.add(lblBottom);

			lblTop.setAlignmentX(Component.CENTER_ALIGNMENT);
			lblBottom.setAlignmentX(Component.CENTER_ALIGNMENT);

			// The top label is kept 10 px narrower than the bar, and the panel itself is fixed at
			// the bar width by 50 px.
			XIVMachineLayout.setComponentSize(lblTop, new Dimension(progressBarWidth - 10, 15));
			Dimension size = new Dimension(progressBarWidth, 50);
			XIVMachineLayout.setComponentSize(this, size);
			this.setSize(size);
		}

		/**
		 * Builds the bar in progressBarBuffer from the left, stretched center and right images,
		 * adds the colored fill, then copies the buffer to the screen 16 px down.
		 */
		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHints(XIVPreloadImages.aAliasT);
			super.paintComponent(g);

			int xPos = 0;
			int barWidth = this.getWidth();
			int barHeight = XIVLayout.huProgressCornerHeight;

			if (progressBarBuffer == null || progressBarBuffer.getHeight() != barHeight
				|| progressBarBuffer.getWidth() != barWidth) {
				progressBarBuffer = new BufferedImage(barWidth, barHeight, BufferedImage.TYPE_INT_ARGB);
			}

			Graphics2D pbbg = progressBarBuffer.createGraphics();
			// The buffer is cleared to full transparency on each paint so an old fill does not
			// linger when progress drops, as after resetProgress.
			pbbg.setComposite(AlphaComposite.Clear);
			pbbg.fillRect(0, 0, barWidth, barHeight);
			pbbg.setComposite(AlphaComposite.SrcOver);

			pbbg.drawImage(XIVImages.huProgressLeft, 0, 0, null);
			pbbg.drawImage(XIVImages.huProgressCenter, XIVLayout.huProgressCornerWidth, 0, getWidth()
				- 2 * XIVLayout.huProgressCornerWidth, XIVLayout.huProgressCornerHeight, null);

			pbbg.drawImage(XIVImages.huProgressRight, getWidth() - XIVLayout.huProgressCornerWidth, 0, null);

			Image progressImage = null;

			switch (progressColor) {
				case BLUE:
					progressImage = XIVImages.huProgressBlue;
					break;
				case YELLOW:
					progressImage = XIVImages.huProgressYellow;
					break;
				default:
					break;
			}
			// For a 510 px bar at 0.42 this is 214.2, cut to 214, and it is capped at getWidth()
			// minus the corner width plus 1.
			float pWidth = this.progressBarWidth * currentProgressValue;
			int progressWidth = Math.min((int) pWidth, (getWidth() - XIVLayout.huProgressCornerWidth + 1));

			if (progressImage != null) {
				// The fill starts at (2, 1) inside the frame and is stretched to progressWidth by
				// the inner fill height.
				pbbg.drawImage(progressImage, 2, 1, progressWidth, XIVLayout.huProgressInsideColorHeight, null);
			}

			pbbg.dispose();
			// With a fill image the whole buffer is copied at full opacity; in TRANSPARENT there
			// is no fill, so the frame up to progressWidth is copied opaque and the rest at
			// progressBarTransparentPartOpacity, and progress shows as the brighter part of the
			// empty frame.
			if (progressImage != null) {
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
				g2d.drawImage(progressBarBuffer, xPos, TOP_OFFSET, null);
			} else {
				// for the "transparent" state
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
				g2d.drawImage(progressBarBuffer, xPos, TOP_OFFSET, xPos + progressWidth, TOP_OFFSET + barHeight, 0, 0,
					progressWidth, barHeight, null);
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					progressBarTransparentPartOpacity));
				g2d.drawImage(progressBarBuffer, xPos + progressWidth, TOP_OFFSET, xPos + barWidth, TOP_OFFSET
					+ barHeight, progressWidth, 0, barWidth, barHeight, null);
			}

			// draw the warning message
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			drawWarningMessage(g2d);

		}

		// draw the warning text at the bottom of the panel
		public void drawWarningMessage(Graphics2D g2d) {
			// The baseline sits the font descent plus 2 px above the bottom edge, so descenders
			// stay inside the panel; nothing is drawn while shouldShowWarning is false.
			if (shouldShowWarning()) {
				ViewUtils.enableAntiAliasing(g2d);
				g2d.setColor(getExtraTextColor());
				g2d.setFont(getExtraTextFont());
				int y = this.getHeight() - g2d.getFontMetrics().getDescent() - 2;
				g2d.drawString(getWarningMessage(), 0, y);
			}
		}

		/*
		 * @param float progress : percent complete 0-100
		 */
		public void setProgress(float progress, String topText, String bottomText) {
			if ((lblTop == null) || (lblBottom == null))
				return;
			this.lblTop.setText(topText);
			this.lblBottom.setText(bottomText);
			// A percent of 50 becomes 0.5. No clamping happens here; updateProgress clamps before
			// it calls, and doPrepare stays below 100 on its own.
			this.currentProgressValue = progress / 100;
			this.repaint();
		}

		public void resetProgress() {
			setProgress(0, "", "");
		}

	}

	/*
	 * catcher of all events in the progress panel
	 */
	public class ShieldPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * The empty mouse and motion listeners make this panel the target of events over the area
		 * it covers, so clicks stop here and do not reach the dialog below.
		 */
		public ShieldPanel() {
			addMouseListener(new MouseAdapter() {
			});
			addMouseMotionListener(new MouseMotionAdapter() {
			});
			addKeyListener(new KeyAdapter() {
			});
			setOpaque(false);
		}

		@Override
		public Dimension getPreferredSize() {
			// Fixed preferred size; the cover's vertical BoxLayout stacks the shield between the
			// glue and the progress panel.
			return new Dimension(100, 500);
		}
	}

	// inner class for glass pane to hide all other components. Not a real glass
	// just dark background.
	private class GlassCoverPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		/**
		 * Window height pushed in by setProgressOn; 0 means it is not set yet, and paintComponent
		 * then draws nothing.
		 */
		private int wndHeight = 0;

		/**
		 * Direct children that were focusable when the cover went on; the set is cleared and
		 * refilled on each suspend.
		 */
		private HashSet<Component> focusableComponents = null;

		public GlassCoverPanel() {
			super();
			setOpaque(false);
		}

		public void suspendComponents(Container container) {
			if (container == null)
				return;
			if (focusableComponents == null)
				focusableComponents = new HashSet<Component>();
			else
				focusableComponents.clear();
			for (Component c : container.getComponents()) {
				if (c.isFocusable()) {
					focusableComponents.add(c);
					c.setFocusable(false);
				}
			}
		}

		public void wakeupComponents(Container container) {
			if ((focusableComponents == null) || (container == null))
				return;
			for (Component c : container.getComponents()) {
				// Each child's focusability comes from the saved set, so a child that was
				// unfocusable before stays unfocusable, and one added while the cover was on ends
				// up unfocusable.
				c.setFocusable(focusableComponents.contains(c)); // restore only the focusable ones
			}
		}

		public void setWindowHeight(int wndHeight) {
			this.wndHeight = wndHeight;
		}

		/**
		 * Draws a nine-part frame stretched over the panel at getGlassOpacity, clipped 10 px in
		 * from the left, right and top, with a clip height of the panel height minus the IFrameBL
		 * height.
		 */
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (wndHeight == 0)
				return;
			Graphics2D g2d = (Graphics2D) g;
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getGlassOpacity()));
			int width = this.getWidth() - 20;
			// the height of the panel is the height of the window
			g2d.clipRect(10, 10, width, getHeight() - XIVPreloadImages.IFrameBL.getHeight(null));
			int unitWidth = XIVImages.xDialogTL.getWidth(null);
			int unitTopHeight = XIVImages.xDialogTL.getHeight(null);
			int unitBottomHeight = XIVImages.xDialogBL.getHeight(null);
			int middleWidth = this.getWidth() - 2 * unitWidth;

			int titleHeight = 0;
			// With titleHeight 0 the middle row takes what is left, for example 400 - (20 + 20 +
			// 30) = 330 px for a 400 px panel with 20 px top and bottom rows and a 30 px IFrameBL.
			int middleHeight = this.getHeight()
				- (titleHeight + unitTopHeight + unitBottomHeight + XIVPreloadImages.IFrameBL.getHeight(null));
			// top row
			g2d.drawImage(XIVImages.xDialogTL, 0, titleHeight, this);
			g2d.drawImage(XIVImages.xDialogTM, unitWidth, titleHeight, middleWidth, unitTopHeight, this);
			g2d.drawImage(XIVImages.xDialogTR, unitWidth + middleWidth, titleHeight, this);
			// middle row
			unitTopHeight += titleHeight;
			g2d.drawImage(XIVImages.xDialogML, 0, unitTopHeight, unitWidth, middleHeight, this);
			g2d.drawImage(XIVImages.xDialogMM, unitWidth, unitTopHeight, middleWidth, middleHeight, this);
			g2d.drawImage(XIVImages.xDialogMR, unitWidth + middleWidth, unitTopHeight, unitWidth, middleHeight, this);
			// bottom row
			g2d.drawImage(XIVImages.xDialogBL, 0, unitTopHeight + middleHeight, this);
			g2d.drawImage(XIVImages.xDialogBM, unitWidth, unitTopHeight + middleHeight, middleWidth, unitBottomHeight,
				this);
			g2d.drawImage(XIVImages.xDialogBR, unitWidth + middleWidth, unitTopHeight + middleHeight, this);

			// Opacity is reset so later painting on the same Graphics is not dimmed.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		}

	};

	/**
	 * Alpha of the cover's frame images; subclasses may override it to hide the dialog more or
	 * less.
	 */
	protected float getGlassOpacity() {
		return 0.80f;
	}

	/**
	 * During PREPARE a close only raises cancelPrepareMode, and doPrepare then returns the window
	 * to START without running the job. During PROCESS the close is ignored. In START and DONE,
	 * doBeforeClose runs first and then the dialog closes.
	 */
	@Override
	protected void doClose() {
		if (currentWindowMode == WindowMode.PREPARE) {
			cancelPrepareMode = true;
			return;
		}

		if (currentWindowMode == WindowMode.PROCESS) {
			// do nothing
		} else {
			// more custom actions on nesting class
			doBeforeClose();

			super.doClose();
		}
	}

	/**
	 * Hook for subclasses, run only when doClose actually closes the dialog.
	 */
	protected void doBeforeClose() {

	}

	public void openLastLog() {
		// lastLog stays null until some run has written its log.
		FileUtil.openTextFile(lastLog);
	}

	public ProgressPanel getProgress() {
		return progressOnCover;
	}

	/**
	 * Clamps the reading to 0..100 and truncates it, so 42.9 shows as 42 and 137 as 100. The
	 * bottom text gets the fraction 0.42, the finished count from the three counters, and
	 * getTotalSystems minus that count.
	 */
	protected void updateProgress(float jobProgress) {
		int progressValue = 0;

		progressValue = Math.min(100, Math.max(0, (int) jobProgress));

		if (progressOnCover != null) {
			String topText = "";
			int completed = sysResOk + sysResFail + sysResSkip;

			String bottomText = BundleManager.getInstance().getMessage(Resource.titles,
				"MC_PROPAGATING_PROGRESS_PROCESS", progressValue / 100.0f, completed,
				getTotalSystems() - completed);
			progressOnCover.setProgress(progressValue, topText, bottomText);
		}
	}

	/**
	 * Total the progress text counts against when it reports how many systems remain.
	 */
	protected abstract int getTotalSystems();

	/**
	 * Runs one job off the event thread. setParams must be called before execute with either a
	 * flat list of operations applied to every target system or a map of operations per system id;
	 * the list is checked first.
	 */
	protected class MCWorker extends SwingWorker<String, Void> {

		private SystemState[] targetSystems;
		private String logTitle;
		private List<McOperation<?>> operations;
		private Map<String, List<McOperation<?>>> operationsBySystem;
		/**
		 * Length of the preparation countdown; at sleepTimeMS of 50 the 60 steps take about 3
		 * seconds.
		 */
		private final int steps = 60;

		/**
		 * Returns null on success and a non-empty message on failure, which done() shows to the
		 * user; a cancelled preparation also returns null, and then no job is submitted.
		 */
		@Override
		public String doInBackground() {
			if (!doPrepare()) {

				return null;
			}
			setWindowMode(WindowMode.PROCESS);

			// get system ids
			ArrayList<String> sysIds = new ArrayList<String>(targetSystems.length);
			// The ids are used only by the flat-list variant of mcPerformCall.
			for (SystemState sys : targetSystems) {
				sysIds.add(sys.getUniqueId());
			}

			StringBuilder outputLog = new StringBuilder();

			outputLog.append(logTitle);
			outputLog.append("\n");
			outputLog.append("---------------------------\n");
			try {
				long jobId = -1;

				// jobId stays -1 when both the list and the map are empty; then nothing is
				// submitted, polled or checked, but the log header is still written to file.
				if (!Util.isEmpty(operations)) {
					jobId = MishmashManager.getInstance().mcPerformCall(operations, sysIds, stopOnError);

				} else if (!Util.isEmpty(operationsBySystem)) {
					jobId = MishmashManager.getInstance().mcPerformCall(operationsBySystem, stopOnError);

				}

				// wait till the action is done
				performMassConfig(jobId);
				if (jobId != -1) { // means some remote operations were invoked
					lastRunStatuses = MishmashManager.getInstance().getMcJobStatus(jobId);
					for (McJobStatus status : lastRunStatuses) {
						// This branch needs exactly one target and forceMultiOperationLogging
						// false, which by default means shouldRunSingleCommandMode is true. Its
						// first non-empty result ends the run at once, so no log file is written
						// and DONE is not set.
						if (!forceMultiOperationLogging() && targetSystems.length == 1) {
							String result = handleSingleOperationResultForOneSystem(status, false);
							if (!Util.isEmpty(result))
								return result;
						} else {
							handleSingleOperationResultLogging(status, outputLog, false);
						}
					}
				}

				// An interruption during this pause lands in the catch below and is reported as a
				// failure.
				Thread.sleep(100L);
			} catch (Exception e) {
				log.error("Exception in MC Sequential runner. ", e);
				// Falls back to toString when the message is empty, so an exception without a
				// message still yields text for done() to show.
				return Util.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
			}

			String theLog = outputLog.toString();

			// write log to file
			writeLogToFile(theLog);
			setWindowMode(WindowMode.DONE);

			return null;
		}

		/**
		 * Runs only when isPrepparationNeeded agrees, by default for more than one target. It
		 * fills the bar over 60 steps of 50 ms, so step 30 shows 50 percent, and returns false
		 * only when it sees cancelPrepareMode set.
		 */
		private boolean doPrepare() {
			if (isPrepparationNeeded(targetSystems)) {
				// begin prepare
				int currentStep = 0;
				while (currentStep < steps) {
					try {
						if (cancelPrepareMode == false) {
							if (getProgreassPanel() != null) {
								float progressValue = 100f * currentStep / steps;
								getProgreassPanel().setProgress(
									progressValue,
									"",
									BundleManager.getInstance().getMessage(Resource.titles,
										"MC_PROPAGATING_PROGRESS_PREPARE", progressValue / 100f));
							}
							Thread.sleep(sleepTimeMS);
							currentStep += 1;
						} else {
							// Returning to START lets processAction start the action again.
							setWindowMode(WindowMode.START);
							return false;
						}
					} catch (InterruptedException e) {
						// if job interrupted by exception - try to perform
						return true;
					}
				}
			}
			return true;
		}

		@Override
		protected void done() {
			try {

				// A non-empty result comes from the single-system path or from a remote call that
				// threw, and is shown as a failure, returning the window to START.
				if (!Util.isEmpty(get())) {
					setWindowMode(WindowMode.START);
					MessageDialogs.showMessage(get(), Constants.FAILED_TITLE);
				} else {
					// In single command mode the dialog is hidden at once, and the overridden
					// setVisible then shows the notice; otherwise the notice waits until the
					// dialog is hidden later.
					if (shouldRunSingleCommandMode()) {
						completionMessage = getCompletionNotice();
						setVisible(false);
					} else
						completionMessage = getCompletionNotice();
				}

			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}

		public void setParams(SystemState[] sysArray, List<McOperation<?>> operations, String logTitle) {
			this.operations = operations;
			targetSystems = sysArray;
			this.logTitle = logTitle;
		}

		public void setParams(SystemState[] sysArray, Map<String, List<McOperation<?>>> operationsBySystem,
			String logTitle) {
			this.operationsBySystem = operationsBySystem;
			targetSystems = sysArray;
			this.logTitle = logTitle;
		}

	}

	@Override
	public void setVisible(boolean flag) {
		// Hiding the dialog is what shows any pending completionMessage.
		super.setVisible(flag);
		if (!flag)
			showCompletionMessage();
	}

	/**
	 * Default false. When a subclass returns true, done() hides the dialog after a successful run,
	 * and forceMultiOperationLogging turns off multi-system logging.
	 */
	protected boolean shouldRunSingleCommandMode() {
		return false;
	}

	/**
	 * Blocks the calling thread until the job's aggregated progress reaches 100. Each poll
	 * refreshes the counters and the bar, and a last updateSysCounts records the final totals;
	 * nothing happens for jobId -1.
	 */
	public void performMassConfig(long jobId) throws InterruptedException {
		if (jobId != -1) {

			McExecutionSummary executionSummary = MishmashManager.getInstance()
				.getMcJobAggregatedProgress(jobId);
			double progress = executionSummary.getAggregatedProgress();
			int timePassed = 0, sampleInterval = MIN_SAMPLE_INTERVAL;
			boolean finish = false;
			while (!finish) {
				// finish comes from the value read at the end of the previous pass, so the pass
				// that sees 100 still updates the bar, sleeps and polls once more before the loop
				// ends.
				finish = progress >= 100;

				updateSysCounts(executionSummary);

				// progress increase over time to make it look more alive
				if (shouldFakeProgress()) {
					// Integer arithmetic gives 2 points per full second, so 1400 ms gives 2, and
					// the value stops at 80 after 40 seconds. Because progress is read again after
					// the sleep, the faked value never decides when the loop ends.
					double fakeProgress = Math.min(timePassed * 2 / MILISECONDS_IN_SECOND, 80);
					// fake progress should not be worse than real progress
					fakeProgress = Math.max(fakeProgress, progress);
					progress = fakeProgress;
				}
				updateProgress((float) progress);

				// For example, at 1400 ms elapsed the delay is 200 * 2 = 400 ms, and from 9000 ms
				// on the 2000 ms cap applies.
				int sleepTime = Math.min(sampleInterval * (1 + timePassed / MILISECONDS_IN_SECOND),
					MAX_SAMPLE_TIME); // sample interval grows with elapsed time, up to 2 seconds
				Thread.sleep(sleepTime);

				timePassed += sleepTime;
				executionSummary = MishmashManager.getInstance().getMcJobAggregatedProgress(jobId);
				progress = executionSummary.getAggregatedProgress();
			}
			updateSysCounts(executionSummary);
		}

	}

	/**
	 * Default false, so the bar shows only the real progress.
	 */
	protected boolean shouldFakeProgress() {
		return false;

	}

	/**
	 * By default the inverse of shouldRunSingleCommandMode, so MCWorker's single-system path is
	 * taken only in single command mode.
	 */
	protected boolean forceMultiOperationLogging() {
		return !shouldRunSingleCommandMode();

	}

	/**
	 * By default the preparation countdown runs only when more than one system is targeted.
	 */
	protected boolean isPrepparationNeeded(SystemState[] targetSystems) {

		return targetSystems.length > 1;
	}

	/**
	 * Returns an empty string on success so the caller carries on; otherwise it returns the skip
	 * message or the error text of the first failed command. A failed status with no failed
	 * response also returns empty. Passing true uses the skip reason's own message for
	 * MC_LOG_SKIP_CON.
	 */
	protected String handleSingleOperationResultForOneSystem(
		McJobStatus status, boolean isSourceTargetSystem) {
		StringBuilder sb = new StringBuilder();
		SystemState system = SystemsManager.getInstance().getSystemById(status.getSystemId());
		// Every command is written to the command log before the outcome is checked, on success as
		// well as failure.
		insertCommandsToLog(status);
		if (status.getStatus().equals(McJobStatus.McExecutionStatus.SUCCEDED)) {
			updateCreatedObjectIds(status, status.getSystemId());
			return "";
		} else if (status.getStatus().equals(McJobStatus.McExecutionStatus.SKIPPED)) {
			if (status.getSkipReasonCode().equals(McJobStatus.SkipReasonCode.MC_LOG_SKIP_CON)
				&& !isSourceTargetSystem) {
				sb.append(BundleManager.getInstance().getMessage(Resource.messages,
					"MC_LOG_SKIP_NO_COMMAND", (String) null));
			} else {
				sb.append(BundleManager.getInstance().getMessage(Resource.messages,
					status.getSkipReasonCode().toString(), (String) null));
			}
		} else {
			// The newest version's error bundle is used when the system id is not found locally.
			SystemState.Version ver = SystemState.Version.getMaxVersion();
			if (system != null)
				ver = system.getSystemVersionEnum();
			// some error occured - single system
			Resource systemErrorsResource = Resource.getErrorsResourceForVersion(ver);

			for (McResponseWrapper response : status.getResultWrappers()) {
				if (!response.getResponse().isSuccess()) {
					// only the first failed command
					MishmashMapResponse resp = response.getResponse();

					String msg = BundleManager.getInstance().getComplexSystemMessage(null,
						systemErrorsResource, resp.getErrorCode(), resp.getStatusStr());

					sb.append(BundleManager.getInstance().getMessage(Resource.messages,
						"MC_SINGLE_LOG_ERROR_NO_COMMAND", msg));

					return sb.toString();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Logs each command under the active machine address that MishmashManager returns for the
	 * status's system id.
	 */
	private void insertCommandsToLog(McJobStatus status) {
		for (McResponseWrapper response : status.getResultWrappers()) {
			CommandLogger.getInstance().logCommand(
				MishmashManager.getInstance().getActiveMachineIp(status.getSystemId()), false,
				response.getCommand());
		}
	}

	/**
	 * Appends one entry per system to outputLog: success, a skip reason, or a failure header
	 * followed by every failed command, with passwords masked, and its translated error. Unlike
	 * the single-system variant, all failed commands are listed, not only the first.
	 */
	protected void handleSingleOperationResultLogging(
		McJobStatus status, StringBuilder outputLog, boolean isOperationRequiresCommands) {
		// When the lookup returns null, the text before the first colon of the id serves as the
		// name, so "box1:42" shows as "box1".
		SystemState system = SystemsManager.getInstance().getSystemById(status.getSystemId());
		// when the system is not found, use the first part of the system id
		String systemName = system != null ? system.getMachineName() : status.getSystemId().split(
			":")[0];

		insertCommandsToLog(status);// logged also on success

		if (status.getStatus().equals(McJobStatus.McExecutionStatus.SUCCEDED)) {

			outputLog.append(BundleManager.getInstance().getMessage(Resource.messages,
				"MC_LOG_SUCCESS", systemName));

			updateCreatedObjectIds(status, status.getSystemId());

		} else if (status.getStatus().equals(McJobStatus.McExecutionStatus.SKIPPED)) {
			if (status.getSkipReasonCode().equals(McJobStatus.SkipReasonCode.MC_LOG_SKIP_CON)
				&& !isOperationRequiresCommands) {

				outputLog.append(BundleManager.getInstance().getMessage(Resource.messages,
					"MC_LOG_SKIP_NO_COMMAND", systemName));
			} else {
				outputLog.append(BundleManager.getInstance().getMessage(Resource.messages,
					status.getSkipReasonCode().toString(), systemName));
			}
		} else {
			SystemState.Version ver = SystemState.Version.getMaxVersion();
			if (system != null)
				ver = system.getSystemVersionEnum();

			Resource systemErrorsResource = Resource.getErrorsResourceForVersion(ver);
			// some error occured - log each failed command with its error
			outputLog.append(BundleManager.getInstance().getMessage(Resource.messages, "MC_LOG_FAIL",
				systemName, ""));

			for (McResponseWrapper response : status.getResultWrappers()) {
				if (!response.getResponse().isSuccess()) {
					MishmashMapResponse resp = response.getResponse();

					String msg = BundleManager.getInstance().getComplexSystemMessage(null,
						systemErrorsResource, resp.getErrorCode(), resp.getStatusStr());
					// mask passwords in the logged command
					String command = removePasswords(response.getCommand(), "password=",
						"password_verify=");
					outputLog.append(BundleManager.getInstance().getMessage(Resource.messages,
						"MC_LOG_ERROR_PLUS_COMMAND", command, msg));
				}
			}
		}
	}

	/**
	 * Overload keyed by the system's unique id.
	 */
	public void updateCreatedObjectIds(McJobStatus status, SystemState system) {
		updateCreatedObjectIds(status, system.getUniqueId());

	}

	/**
	 * Only successful responses are asked for created ids. A system's list is made on first use
	 * and then appended to, in response order.
	 */
	public void updateCreatedObjectIds(McJobStatus status, String systemId) {
		Vector<String> ceatedObjectIds;
		for (McResponseWrapper response : status.getResultWrappers()) {
			if (response.getResponse().isSuccess()) {
				MishmashMapResponse resp = response.getResponse();
				ceatedObjectIds = getCreatedObjectId(systemId, resp);
				if (ceatedObjectIds != null) {
					if (createdObjects.get(systemId) == null) {
						createdObjects.put(systemId, new LinkedList<String>());
					}
					createdObjects.get(systemId).addAll(ceatedObjectIds);
				}
			}
		}
	}

	/**
	 * Parses the response through AdministratorCmd and returns its object ids, or null for a
	 * failed response, which updateCreatedObjectIds skips.
	 */
	protected Vector<String> getCreatedObjectId(String systemId, MishmashMapResponse resp) {

		if (resp.isSuccess()) {
			ScriptCommandResultObject detailedResult = AdministratorCmd.getInstance()
				.hadleCommandReturnObject(resp);
			return detailedResult.getObjectId();// ids of the created objects
		}
		return null;
	}

	/**
	 * Replaces each attribute's double-quoted value with six asterisks, so password="abc" becomes
	 * password=******. The attribute text is used as a regular expression, and values without
	 * quotes are left as they are.
	 */
	public String removePasswords(String command, String... attributes) {
		String returnesValue = command;
		for (String attribute : attributes) {// pick the attribute to hide
			returnesValue = returnesValue.replaceAll(attribute + "\"[^\"]*\"", attribute + "******");
		}
		return returnesValue;
	}

	protected ProgressPanel getProgreassPanel() {
		return progressOnCover;
	}

	/**
	 * The counters are replaced, not added to, because each summary holds totals for the whole
	 * job.
	 */
	protected void updateSysCounts(McExecutionSummary executionSummary) {
		sysResOk = executionSummary.getTotalSuccess();
		sysResFail = executionSummary.getTotalFailure();
		sysResSkip = executionSummary.getTotalSkipped();

	}

	/**
	 * Each call starts a new MCWorker; the worker reads and writes this dialog's counters,
	 * statuses and created-object map.
	 */
	protected void runMC(SystemState[] sysArray, List<McOperation<?>> operations, String logTitle) {
		MCWorker worker = new MCWorker();
		worker.setParams(sysArray, operations, logTitle);
		worker.execute();
	}

	protected void runMC(SystemState[] sysArray, Map<String, List<McOperation<?>>> operationsBySystem,
		String logTitle) {
		MCWorker worker = new MCWorker();
		worker.setParams(sysArray, operationsBySystem, logTitle);
		worker.execute();
	}

	/**
	 * The file returned here is the one openLastLog opens later.
	 */
	protected void writeLogToFile(final String theLog) {

		lastLog = FileUtil.writeLogToFile(theLog, true);
	}

	/**
	 * In START this turns off on-the-fly validation and calls the subclass's doAction; in DONE it
	 * opens the last log; PREPARE and PROCESS ignore it.
	 */
	public final void processAction() {
		switch (currentWindowMode) {
			case START:
				setOnTheFlyValidationEnabled(false);
				doAction();
				break;
			case DONE:
				openLastLog();
				break;
			default:
				break;
		}
	}

	protected abstract void doAction();

	/**
	 * Shows the notice at most once, since it is cleared afterwards whether or not one was set.
	 */
	protected void showCompletionMessage() {
		if (completionMessage != null) {
			MessageDialogs.showInfoMessage(completionMessage, getTitle());
		}
		completionMessage = null;

	}

	/**
	 * Default null, which means no completion notice is shown.
	 */
	public String getCompletionNotice() {
		return null;
	}

	// focus change actions only in 'start' mode
	@Override
	protected void doAdditionalActionsOnFocusChanged() {
		if (currentWindowMode.equals(WindowMode.START)) {
			super.doAdditionalActionsOnFocusChanged();
		}
	}

	/**
	 * Checked on every ProgressPanel paint to decide whether getWarningMessage is drawn.
	 */
	public abstract boolean shouldShowWarning();

	public abstract String getWarningMessage();

	protected interface PreJobSystemValidator {
		public String validateSystem(SystemState system);
	}
}
