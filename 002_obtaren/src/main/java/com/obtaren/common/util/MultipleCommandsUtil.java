/*
 * Runs a batch of storage commands, one item at a time, on a SwingWorker background thread, and
 * shows an animated full-window progress overlay only when the batch is judged slow. The first
 * command actually run is timed, and if its duration times the number of remaining commands
 * reaches 300 ms, showProgressImmediatly builds the panel and starts a thread that cycles shadow
 * frames and fades in a dark backdrop. Progress, pause, error and closing state live in static
 * fields shared by the worker, the animation thread and the Swing event thread, and each new run
 * resets them. Callers with their own loop use runMultipleCommandWithLogics, driving the same
 * overlay through startFirstCommandTimingTest, finishFirstCommandTimingTest, setProgress, abort
 * and done. After an error the overlay stays until a key or click dismisses it, and Alt+F4 asks
 * for Y or N while the worker blocks on a shared monitor.
 */
package com.obtaren.common.util;

import com.ibm.icu.util.ULocale;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.globalization.PercentageHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.state.SystemState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Utility class to help running multiple into the servers with showing progress.
 * 
 */
public class MultipleCommandsUtil {
	
	private static final Logger log = Logger.getLogger(MultipleCommandsUtil.class);

	/**
	 * Threshold on the estimated remaining time. For example, a first command of 50 ms with 7
	 * commands to run gives 50 * 6 = 300, which reaches it, so the overlay is shown.
	 */
	public static final int TIME_IN_MILLISECONDS_TO_SHOW_PROGRESS = 300;
	
	/**
	 * Minimum time the overlay stays after its fade-in ends, used by done(); the worker path uses
	 * the literal 1000 instead.
	 */
	private static final int MIN_TIME_IN_MILLISECONDS_TO_SHOW_PROGRESS = 1000;
	
	/**
	 * Horizontal step in pixels between the digit images and the percent sign in the US-locale
	 * percentage.
	 */
	private static final int SPACE_BETWEEN_DIGITS = 28;
	
	/**
	 * Subtracted from the shadow image width to get the width of the progress bar drawn inside it.
	 */
	private static final int shadowAndProgressBarWidthDiff = 160;
	
	/**
	 * Resolved once when the class loads, so the text stays in the locale active at that moment.
	 */
	private static String CLOSING_WINDOW_WARNING = BundleManager.getInstance().getMessage(Resource.messages, "MULTI_COMMAND_EXIT_ARE_YOU_SURE");
	
	/**
	 * Image sizes are read once from the first frame, so every shadow frame is placed and sized as
	 * frame 0 is.
	 */
	private static int digitWidth = XIVImages.progressNumbers[0].getWidth(null);

	private static int progressBarWidth = XIVImages.progressShadow[0].getWidth(null) - shadowAndProgressBarWidthDiff;

	private static int progressBarHeight = XIVImages.progressBarGrayBG.getHeight(null);
	
	private static int progressShadowHeight = XIVImages.progressShadow[0].getHeight(null);
	
	/**
	 * Non-null only while an overlay exists; the animation thread loops until hideProgress sets it
	 * back to null.
	 */
	private static JPanel progressPanel = null; 

	private static Thread progressShadowAnimationThread = null; 

	/**
	 * Index of the shadow frame being painted, advanced modulo the frame count by the animation
	 * thread.
	 */
	private static int shadowImageNumber = 0; 

	/**
	 * Holds a fraction from 0 to 1 (updateProgress stores percents / 100f), which the painter
	 * multiplies by the bar width.
	 */
	public static float percents = 0;
	
	/**
	 * Decimal digits of the integer percentage, used as indexes into the digit images.
	 */
	private static int singles = 0;

	private static int tens = 0;
	
	private static int hundreds = 0;
	
	/**
	 * May hold several lines separated by "\n"; each is painted centered on its own row.
	 */
	public static String progressText = null;

	private static Color progressTextColor = XIVImages.progressTextColor; 
	
	/**
	 * Timestamps for the first-command timing test; 0 means not yet taken in this run.
	 */
	private static long initialTime = 0;

	private static long timeAfterOneCommand = 0;
	
	/**
	 * Becomes true once the overlay is chosen for the current run and stays so until the next run
	 * resets it.
	 */
	private static boolean isShowingProgress = false;

	/**
	 * Read by the key and mouse listeners, which dismiss the overlay only after a failure.
	 */
	private static boolean errorHasOccured = false;

	/**
	 * Volatile because the animation thread reads it while other threads set it.
	 */
	public static volatile boolean paused = false;
	
	/**
	 * Set by Alt+F4 or setClosingApplication; while true the progress text becomes the closing
	 * warning and the worker blocks.
	 */
	private static boolean isClosingApplication = false;

	/**
	 * Monitor the worker or logic thread waits on for the user's answer; the key listener notifies
	 * it.
	 */
	private static Object mainWaitObject = new Object();

	/**
	 * Monitor the paused animation thread waits on; resumeProgress and hideProgress notify it.
	 */
	private static Object animationWaitObject = new Object();

	private static boolean fadingIn = false;

	/**
	 * Backdrop alpha, raised by 40 per animation frame up to the alpha of darkenBG.
	 */
	private static int alpha = 0;

	/**
	 * 0 until the fade finishes; after that the animation thread refreshes it on each frame it
	 * runs.
	 */
	private static long fadeInEndTime = 0;

	/**
	 * Caller-supplied logic of the current logic-driven run: resumed on the N answer, paused by
	 * setProgress, cleared by done.
	 */
	private static MultiCommandWithLogics logics = null;
	
	/**
	 * Same as the next overload with no second attribute; the nulls are passed on in its place.
	 */
	public static void runMultipleCommand(
			final String commandWithoutChangingParam,
			final String [] changingAttributes,
			ArrayList<SingleCommandChangingData> values,
			Component refComponent,
			String commandWithoutParams,
			boolean darken,
			MultipleCommandUserInterface caller)
	{
		runMultipleCommand(commandWithoutChangingParam, changingAttributes, values, null, null, refComponent, commandWithoutParams, darken, caller);
	}

	/**
	 * Single-attribute form with no second attribute.
	 */
	public static void runMultipleCommand(
			final String commandWithoutChangingParam,
			final String changingAttribute,
			ArrayList<SingleCommandChangingData> values,
			Component refComponent,
			String commandWithoutParams,
			boolean darken,
			MultipleCommandUserInterface caller)
	{
		runMultipleCommand(commandWithoutChangingParam, changingAttribute, values, null, null, refComponent, commandWithoutParams, darken, caller);
	}

	public static void runMultipleCommand(
			final String commandWithoutChangingParam,
			final String changingAttribute,
			ArrayList<SingleCommandChangingData> values,
			String secondChangingAttribute,
			ArrayList<SingleCommandChangingData> secondAttValues,
			Component refComponent,
			String commandWithoutParams,
			boolean darken,
			MultipleCommandUserInterface caller)
	{
		// Wraps the single attribute in a one-element array, so every value's attribute index must
		// be 0.
		runMultipleCommand(commandWithoutChangingParam, new String [] {changingAttribute}, values, secondChangingAttribute, secondAttValues, refComponent, commandWithoutParams, darken, caller);
	}

	public static void runMultipleCommand(
			final String commandWithoutChangingParam,
			final String [] changingAttributes,
			ArrayList<SingleCommandChangingData> values,
			String secondChangingAttribute,
			ArrayList<SingleCommandChangingData> secondAttValues,
			Component refComponent,
			String commandWithoutParams,
			boolean darken,
			MultipleCommandUserInterface caller)
	{
		// Uses the command values also as the per-item list that drives counting, skipping and
		// messages.
		runMultipleCommand(commandWithoutChangingParam, changingAttributes, values, values, secondChangingAttribute, secondAttValues, refComponent, commandWithoutParams, darken, caller);
	}

	public static void runMultipleCommand(
			final String commandWithoutChangingParam,
			final String [] changingAttributes,
			ArrayList<SingleCommandChangingData> values,
			ArrayList<SingleCommandChangingData> valuesForDisplay,
			String secondChangingAttribute,
			ArrayList<SingleCommandChangingData> secondAttValues,
			Component refComponent,
			String commandWithoutParams,
			boolean darken,
			MultipleCommandUserInterface caller)
	{
		// Runs with no remote target.
		runMultipleCommand(commandWithoutChangingParam, changingAttributes, values, valuesForDisplay, secondChangingAttribute, secondAttValues, refComponent, commandWithoutParams, darken, caller, null);
	}

	/**
	 * Builds one sub-command from the arguments and runs it per item, with valuesForDisplay as the
	 * item list and commandWithoutParams also serving as the id handed to caller.doneMultiCommand.
	 */
	public static void runMultipleCommand(
			final String commandWithoutChangingParam,
			final String [] changingAttributes,
			ArrayList<SingleCommandChangingData> values,
			ArrayList<SingleCommandChangingData> valuesForDisplay,
			String secondChangingAttribute,
			ArrayList<SingleCommandChangingData> secondAttValues,
			Component refComponent,
			String commandWithoutParams,
			boolean darken,
			MultipleCommandUserInterface caller, String remoteTarget)
	{
		ArrayList<SubAtomicCommandData> commands = new ArrayList<SubAtomicCommandData>();
		// Inserting at index 0 of the empty list simply appends the only sub-command.
		commands.add(0, new SubAtomicCommandData(commandWithoutChangingParam, changingAttributes, values, secondChangingAttribute, secondAttValues, commandWithoutParams));
		runMultipleCommand(commands, false, valuesForDisplay, secondAttValues, commandWithoutParams, refComponent, darken, caller, remoteTarget);
	}
	
	/**
	 * Groups items by their system in first-seen order (LinkedHashMap), with command values on the
	 * left of each pair and second-attribute values on the right.
	 */
	private static Map<SystemState, Pair<ArrayList<SingleCommandChangingData>, ArrayList<SingleCommandChangingData>>> getSystemToCommandsMap(ArrayList<SingleCommandChangingData> values,
			ArrayList<SingleCommandChangingData> secondAttValues) {
		
		Map<SystemState, Pair<ArrayList<SingleCommandChangingData>, ArrayList<SingleCommandChangingData>>> resultMap = 
			new LinkedHashMap<SystemState, Pair<ArrayList<SingleCommandChangingData>,ArrayList<SingleCommandChangingData>>>();
		
		putCommandListInMap(values, resultMap, true);
		putCommandListInMap(secondAttValues, resultMap, false);

		return resultMap;
	}

	/**
	 * A null list adds nothing. The pair and each side's list are created lazily, so a side stays
	 * null when no item of that side names the system. For example, left items a@S1, b@S2, c@S1
	 * give S1 -> ([a, c], null) and S2 -> ([b], null).
	 */
	protected static void putCommandListInMap(
			ArrayList<SingleCommandChangingData> values,
			Map<SystemState, Pair<ArrayList<SingleCommandChangingData>, ArrayList<SingleCommandChangingData>>> resultMap,
			boolean left)
	{
		if (values != null) {
			for (SingleCommandChangingData singleCommandChangingData : values) {
				SystemState system = singleCommandChangingData.getSystem();
				Pair<ArrayList<SingleCommandChangingData>, ArrayList<SingleCommandChangingData>> pair = resultMap.get(system);
				if (pair == null) {
					pair = new Pair<ArrayList<SingleCommandChangingData>, ArrayList<SingleCommandChangingData>>(null, null);
					resultMap.put(system, pair);
				}
				if (left && pair.left == null) {
					pair.left = new ArrayList<SingleCommandChangingData>();
				} else if (!left && pair.right == null) {
					pair.right = new ArrayList<SingleCommandChangingData>();
				}
				if (left) pair.left.add(singleCommandChangingData);
				else pair.right.add(singleCommandChangingData);
			}
		}
	}
	
	/**
	 * Reflects only the outcome of the item handled last in the latest run, and is reset when a
	 * run starts.
	 */
	public static boolean isErrorOccured() {
		return errorHasOccured;
	}

	/**
	 * Defaults remoteTarget to null.
	 */
	public static void runMultipleCommand(final ArrayList<SubAtomicCommandData> commands,
				final boolean updateAfterEachAtomicCommand,
				final ArrayList<SingleCommandChangingData> names,
				final ArrayList<SingleCommandChangingData> secondNames,
				final String atomicCommandId,
				final Component refComponent,
				final boolean darken,
				final MultipleCommandUserInterface caller) {
		runMultipleCommand(commands, updateAfterEachAtomicCommand, names, secondNames, atomicCommandId, refComponent, darken, caller, null);
	}

	public static void runMultipleCommand(final ArrayList<SubAtomicCommandData> commands,
			final boolean updateAfterEachAtomicCommand,
			final ArrayList<SingleCommandChangingData> names,
			final ArrayList<SingleCommandChangingData> secondNames,
			final String atomicCommandId,
			final Component refComponent,
			final boolean darken,
			final MultipleCommandUserInterface caller, String remoteTarget) {
		// Takes each item's system from names rather than from the sub-command values.
		runMultipleCommand(commands, updateAfterEachAtomicCommand, names, secondNames, atomicCommandId, refComponent, darken, caller, remoteTarget, false);
	}
	
	/**
	 * For each item in names, runs every sub-command in order, reading index i from each
	 * sub-command's values and second values, so those lists must be at least as long as names.
	 * Skipped items run nothing but still count toward the total in messages and percentages.
	 */
	public static void runMultipleCommand(final ArrayList<SubAtomicCommandData> commands,
			final boolean updateAfterEachAtomicCommand, final ArrayList<SingleCommandChangingData> names,
			final ArrayList<SingleCommandChangingData> secondNames, final String atomicCommandId,
			final Component refComponent, final boolean darken, final MultipleCommandUserInterface caller, final String remoteTarget, final boolean useSystemFromCommands)
	{
		// Clears the timing stamps so the first non-skipped command of this run is the one timed.
		initialTime = 0;
		timeAfterOneCommand = 0;
		isShowingProgress = false;
		SwingWorker<List<ScriptCommandResultObject>, Void> sw = new SwingWorker<List<ScriptCommandResultObject>, Void>()
		{
			@Override
			protected List<ScriptCommandResultObject> doInBackground() throws Exception
			{
				// The exception is logged here and rethrown so that get() in done() reports it to
				// the caller as an ExecutionException.
				try {
					return localDoInBackground();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					throw e;
				}
			}

			private List<ScriptCommandResultObject> localDoInBackground()
					throws Exception {
				List<ScriptCommandResultObject> multiResult = new ArrayList<ScriptCommandResultObject>();
				
				errorHasOccured = false;
				// These locals shadow the static fields: percents here is an integer from 0 to
				// 100, and counter counts items since the last refresh.
				int percents, counter;

				percents = counter = 0;
				
				// Only non-skipped items count toward the timing estimate.
				int atomicCommandsNo = names.size(); 
				int commandsToRun = 0;
				for (int i = 0; i < atomicCommandsNo; i++) {
					boolean skip = names.get(i).shouldSkip();
					if (!skip) commandsToRun++;
				}
				// Systems actually written to, collected for the periodic refresh and for the
				// final change notification.
				Set<SystemState> systemsToGetChanges = new HashSet<SystemState>();

				String lastSystemName = null;
				for (int i = 0; i < atomicCommandsNo; i++)
				{
					boolean skip = names.get(i).shouldSkip();
					for (int j = 0; j < commands.size(); j++) {
						SubAtomicCommandData subCommand = commands.get(j);
						String commandWithoutChangingParam = subCommand.getCommandWithoutChangingParam();
						String[] changingAttributes = subCommand.getChangingAttributes();
						ArrayList<SingleCommandChangingData> values = subCommand.getValues();
						String secondChangingAttribute = subCommand.getSecondChangingAttribute();
						ArrayList<SingleCommandChangingData> secondAttValues = subCommand.getSecondAttValues();
						String commandWithoutParams = subCommand.getCommandWithoutParams();
						SystemState system = (useSystemFromCommands ? values.get(i).getSystem() : names.get(i).getSystem());
						// The value's attribute index selects which option string of the
						// sub-command is used.
						String commandNameOption = changingAttributes[values.get(i).getAttributeIndex()];
						String name = values.get(i).getValue();
						// Concatenates the base command, a space, the chosen option directly
						// followed by the quoted value and, only when a second attribute exists, a
						// space, that attribute and its quoted value from the same index.
						String fullCommand = commandWithoutChangingParam + " " + commandNameOption + StorageUtil.addQuoteToName(name) + 
							(secondChangingAttribute == null ? "": " " + secondChangingAttribute + StorageUtil.addQuoteToName(secondAttValues.get(i).getValue()));
						// The clock starts just before the first real command, and the GUI is
						// blocked from then until the run ends or the overlay is shown.
						if (!skip && initialTime == 0)
						{
							initialTime = System.currentTimeMillis();
							LayersManager.getInstance().setGuiBlocked(true);
						}
						lastSystemName = system.getMachineName();
						if (!skip) { 
							// The call also receives whether this is the final item of the batch.
							multiResult.add(multiResult.size(),
									StorageFunctions.runSetCommandWithFullResult(system, refComponent, commandWithoutParams, fullCommand, null, null, false, darken, i == atomicCommandsNo - 1, true, remoteTarget));
							systemsToGetChanges.add(system);
						}
						// Evaluated once, after the first real command. For example, 120 ms with 4
						// commands to run gives 120 * 3 = 360 ≥ 300, so the overlay appears.
						if (!skip && timeAfterOneCommand == 0)
						{
							timeAfterOneCommand = System.currentTimeMillis();
							if ((timeAfterOneCommand - initialTime) * (commandsToRun - 1) >= TIME_IN_MILLISECONDS_TO_SHOW_PROGRESS)
							{
								isShowingProgress = true;
								showProgressImmediatly();
							}
						}
					}
					
					// A skipped item counts as a success; otherwise only the result added last,
					// that is the final sub-command of the item, decides.
					boolean wasLastCommandSuccessful = 
						skip || multiResult.get(multiResult.size() -1).isSuccessful();
					
					errorHasOccured = !wasLastCommandSuccessful;
					
					final String error = skip ? null : multiResult.get(multiResult.size() -1).getXMLmsg();
					
					if (isShowingProgress)
					{
						// A failed item is not counted as done. With 10 items and i = 3, a failure
						// shows 30 and a success 40.
						percents = (int) (((float) (errorHasOccured ? i : i + 1) / (float) atomicCommandsNo) * 100);

						List<Object> finalParams = new ArrayList<Object>();
						// Items with their own message key get their parameters first; the rest
						// fall back to the general executing messages.
						String msgKey = names.get(i).getMessageKey();
						if (msgKey != null)
						{
							finalParams = new ArrayList<Object>();
							Object [] params = names.get(i).getParams();
							if (params != null && params.length > 0)
							{
								for (int j = 0; j < params.length; j++) {
									finalParams.add(j, params[j]);
								}
							}
							msgKey = (wasLastCommandSuccessful ? msgKey : names.get(i).getFailureMessageKey());
						}
						else
						{
							msgKey = (wasLastCommandSuccessful ? "GENERAL_EXECUTING" : "GENERAL_EXECUTING_FAILURE");
						}
						// The 1-based item number and the total are always the last two message
						// parameters.
						finalParams.add(finalParams.size(), i + 1);
						finalParams.add(finalParams.size(), atomicCommandsNo);
						String text = BundleManager.getInstance().getMessage(Resource.messages, msgKey, finalParams.toArray());
						if (!wasLastCommandSuccessful && error != null && !error.trim().equals(""))
						{
							text += BundleManager.getInstance().getMessage(Resource.messages, "MULTI_COMMAND_ERROR_DETAILS", lastSystemName, error);
						}
						// While closing is pending, the warning replaces the text and the worker
						// blocks until the user answers.
						if (isClosingApplication) {
							text = CLOSING_WINDOW_WARNING;
						}
						updateProgress(percents, text, errorHasOccured);
						
						if (isClosingApplication) {
							waitForUserKeyPress();
						}
					}
					// On failure the animation is paused and the partial results are returned.
					// Without an overlay, the GUI is unblocked and a dialog is shown on the event
					// thread; with one, the panel stays until a key or click hides it.
					if (errorHasOccured)
					{
						pauseProgress();
						if (!isShowingProgress) {
							LayersManager.getInstance().setGuiBlocked(false);
							resumeProgress();
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									String msg = BundleManager.getInstance().getMessage(Resource.messages, "OPERATION_FAILED", error);
									MessageDialogs.showMessage(msg, Constants.FAILED_TITLE);
								}
							});
						}
						return multiResult;
					}
					// Refreshes after every item when asked to, otherwise once every 51 items,
					// when the pre-incremented counter passes 50.
					if (updateAfterEachAtomicCommand || ++counter > 50)
					{
						StorageFunctions.updateAfter(systemsToGetChanges.toArray(new SystemState[systemsToGetChanges.size()]));
						counter = 0;
					}
				}
				// With an overlay, it stays up at least 333 ms and then until about a second after
				// the last fade timestamp, so the final percentage can be seen.
				if (!isShowingProgress) LayersManager.getInstance().setGuiBlocked(false);
				else 
				{
					Thread.sleep(333);
					// A zero stamp means the fade never finished, so the full second is waited.
					if (fadeInEndTime == 0)
					{
						Thread.sleep(1000);
					}
					else
					{
						long timeLeftToShowProgress = 1000 - (System.currentTimeMillis() - fadeInEndTime);
						if (timeLeftToShowProgress > 0)
							Thread.sleep(timeLeftToShowProgress);
					}
				}
				// The touched systems are copied to an array and passed to ChangesPoller before
				// the overlay is hidden.
				if (isShowingProgress)
				{
					SystemState [] systems = new SystemState[systemsToGetChanges.size()];
					int index = 0;
					for (SystemState systemState : systemsToGetChanges) {
						systems[index++] = systemState;
					}
					ChangesPoller.getInstance().notifyAndWaitForNextChange(null, systems);
				}
				if (isClosingApplication) {
					waitForUserKeyPress();
				}
				hideProgress();
				return multiResult;
			}
			
			// Runs on the event thread; get() returns the results or throws the wrapped exception,
			// and both failure kinds go to handleMultiCommandError.
			@Override
			protected void done()
			{
				 if (caller == null) return;
				 try { caller.doneMultiCommand(atomicCommandId, get());
				 } catch (InterruptedException e) {
					 caller.handleMultiCommandError(e);
				 } catch (ExecutionException e) {
					 caller.handleMultiCommandError(e);
				 }
			}

		};
		
		sw.execute();
		
	}
	
	/**
	 * Blocks the calling thread until the key listener notifies mainWaitObject, after an N answer
	 * or any key pressed after a failure.
	 */
	public static void waitForUserKeyPress() throws InterruptedException
	{
		synchronized (mainWaitObject)
		{
			mainWaitObject.wait();
		}
	}
	
	/**
	 * Resets the fade, text and percentage, lifts the GUI block, builds the panel, starts the
	 * animation thread and installs the panel later on the event thread.
	 */
	private static void showProgressImmediatly() {
		LayersManager.getInstance().setGuiBlocked(false);
		alpha = 0;
		fadingIn = true;
		progressTextColor = XIVImages.progressTextColor;
		progressText = "";
		percents = 0;
		fadeInEndTime = 0;
		progressPanel = new JPanel() {
			
			private static final long serialVersionUID = 12L;

			@Override
			protected void paintComponent(final Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
			    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
				g.setColor(new Color(0,0,0,alpha));
				g.fillRect(0, 0, getWidth(), getHeight());
				int shadowY = getHeight()/2- XIVImages.progressShadow[0].getHeight(null)/2;
				int shadowX = getWidth()/2- XIVImages.progressShadow[0].getWidth(null)/2;
				g2d.drawImage(XIVImages.progressShadow[shadowImageNumber], shadowX, shadowY, this);
				
				// The digits sit at fixed offsets from the shadow's top-left corner.
				drawPercentage(g2d, shadowY + 89, shadowX + 90);

				// The bar is placed 73 px above the shadow's bottom edge and 72 px right of its
				// left edge.
				int progressBarY = shadowY + progressShadowHeight - 73;
				int progressBarX = shadowX + 80 - 8;
				g2d.drawImage(XIVImages.progressBarGrayBG,
						progressBarX,
						progressBarY,
						progressBarWidth,
						progressBarHeight,
						this);
				// The second draw, in the blue of the other progress bars, covers only the done
				// part. For example, a width of 400 at 0.35 gives 140 px.
				g2d.drawImage(XIVImages.huProgressBlue,
						progressBarX,
						progressBarY,
						(int) (progressBarWidth * percents),
						progressBarHeight,
						this);
				// Each line is centered, minus 8 px, with rows spaced by the font size plus 3 and
				// the first row 20 px below the bar's top.
				if (progressText != null)
				{
					g2d.setFont(XIVImages.progressTextFont);
					int textHeight = g.getFont().getSize() + 3;
					String [] text = progressText.split("\n");
					int textWidth, textX, textY; 
					g2d.setColor(progressTextColor);
					for (int i = 0; i < text.length; i++) {
						textWidth = g.getFontMetrics().stringWidth(text[i]);
						textX = getWidth() / 2 - textWidth / 2 - 8;
						textY = i * textHeight + progressBarY + 20;
						g2d.drawString(text[i], textX, textY);
					}
				}
			}
			
			// Non-US locales draw formatted text; the US locale draws digit images right to left
			// from the percent sign. For 42, tens is set, so the start shifts and the sign lands
			// at x+56, the 2 at x+28 and the 4 at x; for 100, the sign lands at x+84 and the
			// hundreds digit at x.
			private void drawPercentage(Graphics2D g2d, int percentsY, int percentsInitialX) {
				if(!BundleManager.getInstance().getLocale().equals(ULocale.US)) {
					drawPercentageNotEnglish(g2d, percentsY);
					return;
				}
				int numOfDigits = 1;
				if (hundreds > 0)
				{
					numOfDigits = 3; // show hundreds, to tens and to singles  
				}
				else
				{
					if (tens > 0)
					{
						percentsInitialX += 14 + digitWidth / 2 - 10;
						numOfDigits = 2; // show tens and to singles 
					}
					else
					{
						percentsInitialX += SPACE_BETWEEN_DIGITS + digitWidth - 20;
					}
				}
				g2d.drawImage(XIVImages.progressPercent, percentsInitialX + SPACE_BETWEEN_DIGITS * numOfDigits--, percentsY, this); 
				g2d.drawImage(XIVImages.progressNumbers[singles], percentsInitialX + SPACE_BETWEEN_DIGITS * numOfDigits--, percentsY, this);
				if (numOfDigits >= 0)
				{ // show tens
					g2d.drawImage(XIVImages.progressNumbers[tens], percentsInitialX + SPACE_BETWEEN_DIGITS * numOfDigits--, percentsY, this);
					if (numOfDigits == 0)
					{ // show hundreds
						g2d.drawImage(XIVImages.progressNumbers[hundreds], percentsInitialX, percentsY, this);
					}
					
				}
				
			}
			
			// Formats the static fraction with PercentageHandler, centers the string and draws
			// each character with a gradient and a mirrored copy at 75% opacity, restoring the
			// original composite afterwards.
			private void drawPercentageNotEnglish(Graphics2D g2d, int percentsY) {
				PercentageHandler handler = new PercentageHandler();
				handler.setParameter(new MessageParameter(Resource.messages, "", "", percents));
				g2d.setFont(XIVFonts.font2_bold_33);
				FontMetrics fontMetrics = g2d.getFontMetrics();
				
				Composite comp1 = g2d.getComposite();
				Composite comp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f);
				g2d.setComposite(comp);
				int x = getWidth() / 2 - fontMetrics.stringWidth(handler.getFormatedValue().toString()) / 2 - 8;
				int y = percentsY + XIVImages.progressPercent.getHeight(this) / 2 + 5;
				
				for (char c : handler.getFormatedValue().toCharArray()) {
					String currentChar = Character.toString(c);
					
					drawChar(g2d, x, y, percentsY, currentChar);
					
					//draw reflection
					drawCharReflection(g2d, x, y, percentsY, currentChar);
					
					x += fontMetrics.stringWidth(currentChar);
				}
				
				g2d.setComposite(comp1);
			}
			
			// Works on a copy of the graphics so the flip does not leak back. SRC_ATOP paints only
			// where pixels already exist, and the 0.05 alpha keeps the reflection faint.
			private void drawCharReflection(Graphics2D g2d, int x, int y,
					int percentsY, String currentChar) {
				FontMetrics fontMetrics = g2d.getFontMetrics();
				Graphics2D g2d2 = (Graphics2D) g2d.create();
				
				g2d2.translate(getWidth()/2.0, getHeight()/2.0+18);  // Translate the center of our coordinates.
				g2d2.scale(1, -1);
				g2d2.translate(-(getWidth()/2.0), -(getHeight()/2.0+18)); // Translate back.
				
				g2d2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP));
				float t = 0xa8 / 255.0f;
				g2d2.setPaint(new GradientPaint(x, y-fontMetrics.getHeight(), new Color(t, t, t, 0.05f), x, y, new Color(1.0f, 1.0f, 1.0f, 0.05f)));
				g2d2.drawString(currentChar, x, y);
				g2d2.dispose();
			}

			private void drawChar(Graphics2D g2d, int x, int y, int percentsY, String currentChar) {
				FontMetrics fontMetrics = g2d.getFontMetrics();
				// The gradient runs across the character's own width, from white to light gray.
				GradientPaint gp = new GradientPaint(x, percentsY, Color.WHITE, x+fontMetrics.stringWidth(currentChar), percentsY, new Color(0xae ,0xae ,0xae ,0xff));
				g2d.setPaint(gp);
				
				g2d.drawString(currentChar, x, y);
			}
			
		};
		// Not opaque, so Swing paints what lies beneath and the translucent backdrop darkens it.
		progressPanel.setOpaque(false);
		// Alt+F4 starts the closing question and pauses; Y exits the application, while N resumes
		// the animation, wakes the blocked worker and resumes any logic. After a failure any key,
		// Alt+F4 included, also hides the overlay and wakes waiting threads.
		progressPanel.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!isClosingApplication && e.getKeyCode() == KeyEvent.VK_F4 && e.isAltDown()) {
					isClosingApplication = true;
					pauseProgress();
				} else if (isClosingApplication && (e.getKeyCode() == KeyEvent.VK_Y || e.getKeyCode() == KeyEvent.VK_N)) {
					if (e.getKeyCode() == KeyEvent.VK_Y) {
						XIVPortal.getInstance().exitApplication();
					} else {
						isClosingApplication = false;
						resumeProgress();
						synchronized (mainWaitObject) {
							mainWaitObject.notifyAll();
						}
						if (logics != null) {
							logics.resume();
						}
					}
				}
				if (errorHasOccured)
				{
					hideProgress();
					synchronized (mainWaitObject)
					{
						mainWaitObject.notifyAll();
					}
				}
			}
		});
		// After a failure a click hides the overlay, but it does not notify a thread waiting on
		// mainWaitObject.
		progressPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (errorHasOccured) {
					hideProgress();
				}
			}
		});
		// Each frame takes about 30 ms; paused frames stop cycling the shadow but still repaint,
		// so the fade can finish. A target alpha of 150, for instance, is reached in four frames:
		// 40, 80, 120, 150.
		progressShadowAnimationThread = new Thread() {
			@Override
			public void run() {
				int numOfShadowImages = XIVImages.progressShadow.length;
				while (progressPanel != null) {
					if (!isPaused()) {
						shadowImageNumber++;
						shadowImageNumber = shadowImageNumber % numOfShadowImages;
					}
					// Copied to a local because hideProgress can set the field to null between the
					// check and the repaint.
					JPanel panel = progressPanel;
					if (panel != null) {
						if (fadingIn && alpha < XIVPreloadImages.darkenBG.getAlpha()) {
							alpha = Math.min(alpha + 40, XIVPreloadImages.darkenBG.getAlpha());
						} else {
							fadingIn = false;
							fadeInEndTime = System.currentTimeMillis();
						}
						panel.repaint();
					}
					try {
						Thread.sleep(30);
						// Once fade-in is over, a paused animation sleeps until resumeProgress
						// or hideProgress calls notifyAll.
						if (isPaused() && !fadingIn) {
							synchronized (animationWaitObject) {
								// Checked again under the lock so that a hideProgress that already
								// cleared the panel and notified cannot leave this thread waiting
								// for good.
								if (progressPanel != null) {
									animationWaitObject.wait();
								}
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		progressShadowAnimationThread.start();
		// Installed later on the event thread, and only if hideProgress has not run in the
		// meantime.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				if (progressPanel != null) {
					LayersManager.getInstance().setProgressPanel(progressPanel);
				}
			}
		});
	}

	/**
	 * Does nothing without an overlay. Clearing progressPanel ends the animation loop, and the
	 * notify wakes a paused animation thread so it can see that and exit.
	 */
	public static void hideProgress()
	{
		if (progressPanel == null) return;
		progressPanel.setVisible(false);
		if (progressShadowAnimationThread != null)
		{
			// Only the reference is dropped; the thread ends by itself on its next loop check.
			progressShadowAnimationThread = null;
		}
		LayersManager.getInstance().removeProgressPanel();
		MessageDialogs.setActive(false);
		progressPanel = null;
		synchronized (animationWaitObject)
		{
			animationWaitObject.notifyAll();
		}
	}
	
	/**
	 * Values outside 0 to 100 zero the digits but leave the fraction and text unchanged. For 57,
	 * hundreds is 0, tens 5, singles 7 and the fraction 0.57; the text turns red on an error or
	 * while closing.
	 */
	public static void updateProgress(int percents, String progressText, boolean isError)
	{
		XIVPortal.initSessionTimer();
		if (percents < 0 || percents > 100)
		{
			singles = tens = hundreds = 0;
			return;
		}
		hundreds = percents / 100;
		tens = (percents % 100) / 10;
		singles = percents % 10;
		MultipleCommandsUtil.percents = percents / 100f;
		MultipleCommandsUtil.progressText = progressText;
		progressTextColor = (!isError && !isClosingApplication) ? XIVImages.progressTextColor : Color.red;
	}

	public static void showUnknownProgress(boolean visible) {
	}

	/**
	 * True only while both the panel and the animation thread reference exist.
	 */
	public static boolean isDuringProgress() {
		return progressPanel != null && progressShadowAnimationThread != null;
	}

	/**
	 * Converts the stored fraction back to a whole percentage so the bar stays where it was while
	 * the warning shows.
	 */
	public static void setClosingApplication() {
		isClosingApplication = true;
		pauseProgress();
		updateProgress((int)(percents*100), CLOSING_WINDOW_WARNING, errorHasOccured);
	}
	
	public static interface MultiCommandWithLogics
	{
		public void run();
		
		public void pause();
		
		public void resume();
	}
	
	/**
	 * Resets the shared state, then runs the caller's logic on a background thread; an exception
	 * is logged and turned into abort with the current percentage and generic messages.
	 */
	public static void runMultipleCommandWithLogics(final MultiCommandWithLogics logics)
	{
		initialTime = 0;
		timeAfterOneCommand = 0;
		isShowingProgress = false;
		errorHasOccured = false;
		MultipleCommandsUtil.logics = logics;
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void> ()
		{
			@Override
			protected Void doInBackground()
			{
				try
				{
					logics.run();
				}
				catch (Exception e)
				{
					log.error("error while performing multicommand", e);
					
					String msg = BundleManager.getInstance().getMessage(Resource.messages, "UNEXPECTED_EXECUTING_FAILURE");
					String msgDetail = BundleManager.getInstance().getMessage(Resource.messages, "UNEXPECTED_EXECUTING_FAILURE_DETAIL");
					
					abort(null, (int) (percents*100), msg, msgDetail);
				}
				
				return null;
			}
		};
		
		sw.execute();
	}
	
	/**
	 * Marks the failure and pauses. Without an overlay, the detail goes into a dialog on the event
	 * thread; with one, the message, its details and the given percentage (0 to 100) are shown in
	 * red.
	 */
	public static void abort(final String systemName, int percents, final String message, final String detailedMsg)
	{
		errorHasOccured = true;
		pauseProgress();
		if (!isShowingProgress)
		{
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					String msg = BundleManager.getInstance().getMessage(Resource.messages, "OPERATION_FAILED", detailedMsg);
					MessageDialogs.showMessage(msg, Constants.FAILED_TITLE);
				}
			});
		}
		else
		{
			String text = message;
			if (detailedMsg != null && !detailedMsg.trim().equals(""))
			{
				text += BundleManager.getInstance()
					.getMessage(Resource.messages, "MULTI_COMMAND_ERROR_DETAILS", systemName, detailedMsg);
			}
			if (isClosingApplication) {
				text = CLOSING_WINDOW_WARNING;
			}
			updateProgress(percents, text, errorHasOccured);
		}
	}
	
	/**
	 * Takes the start time only once per run, since runMultipleCommandWithLogics resets it to 0.
	 */
	public static void startFirstCommandTimingTest()
	{
		if (initialTime == 0)
		{
			initialTime = System.currentTimeMillis();	
		}
	}
	
	/**
	 * Same estimate as the built-in worker, with the total count given by the caller, and taken
	 * only on the first call after a reset.
	 */
	public static void finishFirstCommandTimingTest(int totalNumOfCommandsToRun)
	{
		if (timeAfterOneCommand == 0)
		{
			timeAfterOneCommand = System.currentTimeMillis();
			if ((timeAfterOneCommand - initialTime) * (totalNumOfCommandsToRun - 1) >= TIME_IN_MILLISECONDS_TO_SHOW_PROGRESS)
			{
				isShowingProgress = true;
				showProgressImmediatly();
			}
		}
	}
	
	/**
	 * Shows the overlay without the timing test; the digits are zeroed only if it was not already
	 * chosen.
	 */
	public static void showProgress()
	{
		if (!isShowingProgress)
		{
			singles = tens = hundreds = 0;
		}
		isShowingProgress = true;
		MessageDialogs.setActive(true);
		showProgressImmediatly();
	}
	
	/**
	 * Only sets the flag; the animation thread stops cycling frames and, once the fade is over,
	 * waits.
	 */
	public static void pauseProgress()
	{
		paused = true;
	}
	
	/**
	 * Clears the flag and wakes a waiting animation thread.
	 */
	public static void resumeProgress()
	{
		paused = false;
		synchronized (animationWaitObject)
		{
			animationWaitObject.notifyAll();
		}
	}
	
	public static boolean isPaused()
	{
		return paused;
	}

	/**
	 * Meant for the logic thread, as it sleeps: it keeps the overlay for 333 ms plus up to
	 * MIN_TIME_IN_MILLISECONDS_TO_SHOW_PROGRESS after the last fade stamp, then hides it and
	 * clears the logic.
	 */
	public static void done() {
		try {
			if (isShowingProgress) {
				Thread.sleep(333);
				if (fadeInEndTime == 0)
				{
					Thread.sleep(1000);
				}
				else
				{
					long timeLeftToShowProgress = MIN_TIME_IN_MILLISECONDS_TO_SHOW_PROGRESS - (System.currentTimeMillis() - fadeInEndTime);
					if (timeLeftToShowProgress > 0)
						Thread.sleep(timeLeftToShowProgress);
				}
			}
		} catch(InterruptedException e) {
			log.warn("progress animation thread was interrupted", e);
		}
		hideProgress();
		logics = null;
	}

	/**
	 * Ignored without an overlay. While closing, the current percentage replaces the given one,
	 * the logic is paused and the calling thread blocks until the N answer notifies
	 * mainWaitObject.
	 */
	public static void setProgress(int percents, String txt) {
		if (isShowingProgress) {
			String text = txt;
			if (isClosingApplication) {
				text = CLOSING_WINDOW_WARNING;
				percents = (int)(MultipleCommandsUtil.percents*100);
			}
			updateProgress(percents, text, errorHasOccured);
			if (isClosingApplication) {
				logics.pause();
				try {
					synchronized (mainWaitObject) {
						mainWaitObject.wait();
					}
				} catch (InterruptedException e) {
					log.warn("progress animation thread was interrupted", e);
				}
			}
		}
	}
}
