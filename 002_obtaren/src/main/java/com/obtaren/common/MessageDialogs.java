package com.obtaren.common;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.core.MsmsException;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.windows.LayersManager;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Static entry points for message dialogs. showMessage calls are queued and shown one after
 * another on the event dispatch thread. IS_ACTIVE is true while a queue loop or a confirm dialog
 * runs, or while showing is paused by setActive(true).
 */
public class MessageDialogs {
	
	private static final Logger log = Logger.getLogger(MessageDialogs.class);
	private static boolean IS_ACTIVE = false;
	/**
	 * Keyed by MessageData equality. A request whose text and title match one already waiting is
	 * dropped, and dialogs come out in set iteration order, not arrival order.
	 */
	private static Set<MessageData> messagesInQueue = new HashSet<MessageData>();
	
	/**
	 * Resolved once at class load. showMessage compares titles against this localized text with
	 * equals, so callers must pass this constant for the disconnect handling to apply.
	 */
	public static final String SYSTEM_DISCONNECTED = BundleManager.getInstance().getMessage(Resource.titles, "SYSTEM_DISCONNECTED");
	public static final String USER_UNAUTHORIZED = BundleManager.getInstance().getMessage(Resource.titles, "USER_UNAUTHORIZED");
	public static final String TIP = BundleManager.getInstance().getMessage(Resource.titles, "TIP");
	private static XIVDialog currentVisibleDialog;

	/**
	 * show a tip message with a tip check box
	 * {@code
	 * String message = "message";
	 * boolean checked = MessageDialogs.showTipMessage(message);
	 * }
	 * @param message
	 * @return true if the tip check box was checked
	 */
	public static boolean showTipMessage(final String message) {

		XIVDialogParm parm = new XIVDialogParm();
		// The result is read from parm after showMessage returns. If a dialog loop is already
		// running, showMessage only queues the request and returns, and parm still holds its
		// initial state.
		MessageDialogs.showMessage(message, MessageDialogs.TIP, 3, true, LayersManager.getInstance().getMainFrame(), 1, parm, null);
		return parm.isReturnChecked();
	}

	private static final String OPEN_CONTAINING_FOLDER = BundleManager.getInstance().getMessage(Resource.messages, "OPEN_CONTAINING_FOLDER");
	private static final String OPEN_REPORT_FILE = BundleManager.getInstance().getMessage(Resource.messages, "OPEN_REPORT_FILE");
	
	/**
	 * should be called when file retrieval has completed
	 * @param message
	 * @param title
	 * @param fileDirPath - file directory path
	 * @return whether the folder was opened
	 */
	public static boolean showFileRetrievalCompletionMessage(final String message, final String title, final String fileDirPath){
		return showFileRetrievalCompletionMessage(message, title, MessageDialogs.OPEN_CONTAINING_FOLDER, "open_containing_folder", fileDirPath, true);
	}
	
	/**
	 * should be called when a report file retrieval has completed
	 * @param message
	 * @param title
	 * @param filePath
	 * @return whether the file was opened
	 */
	public static boolean showReportFileRetrievalCompletionMessage(final String message, final String title, final String filePath){
		return showFileRetrievalCompletionMessage(message, title, MessageDialogs.OPEN_REPORT_FILE, "open_report_file", filePath, false);
	}
	
	/**
	 * should be called when file retrieval has completed. The user will be asked whether to open the resulted file
	 * @param message
	 * @param title
	 * @param openFileCheckboxText
	 * @param openFilePropertyName - the name of the property that remembers whether the user checked the checkbox last time
	 * @param filePath - the file's path (of the resulted file)
	 * @param isFolder - whether the file is a folder
	 * @return whether the file was opened
	 */
	private static boolean showFileRetrievalCompletionMessage(final String message, final String title, final String openFileCheckboxText, final String openFilePropertyName, final String filePath, final boolean isFolder){
		
		// Without java.awt.Desktop the file cannot be opened from here, so a plain info message is
		// shown and false returned.
		if(!Desktop.isDesktopSupported()){
			
			MessageDialogs.showInfoMessage(message, title);
		} else {
			
			XIVDialogParm parm = new XIVDialogParm();
			// A missing property gives Boolean.valueOf(null), which is false, so the checkbox
			// starts unchecked the first time.
			parm.setReturnChecked(Boolean.valueOf(XIVProperties.getInstance().getProperty(openFilePropertyName)));
			MessageDialogs.showMessage(message, title, 2, true, LayersManager.getInstance().getMainFrame(), 2, parm, openFileCheckboxText);
			// The choice is saved whether or not anything is opened, so the checkbox is preset the
			// same way next time.
			XIVProperties.getInstance().setProperty(openFilePropertyName, Boolean.toString(parm.isReturnChecked()));
			
			if(parm.isReturnChecked()){
				
				if(isFolder){
					
					FileUtil.openFolder(filePath);
				} else {
					
					FileUtil.openFile(filePath);
				}
				// True means an open was requested. Success of the open itself is not checked
				// here.
				return true;
			}
		}
		return false;
	}
	
	/**
	 * show an info message dialog
	 * {@code
	 * String message = "message";
	 * String title = "title";
	 * MessageDialogs.showInfoMessage(message, title);
	 * }
	 * 
	 * @param message
	 * @param title
	 * @param overrideButtonsTexts - in case some other text on the button is needed.
	 */
	public static void showInfoMessage(final String message, final String title, final String... overrideButtonsTexts) {

		MessageDialogs.showMessage(message, title, 2, true, LayersManager.getInstance().getMainFrame(), 0, null, null, overrideButtonsTexts);
	}

	
	/**
	 * show an info message dialog with the given size
	 * 
	 * @param message
	 * @param title 
	 * @param size
	 */
	public static void showInfoMessage(final String message, final String title, final Dimension size) {

		MessageDialogs.showMessage(message, title, 2, true, LayersManager.getInstance().getMainFrame(), 0, null, null, LayersManager.getInstance().getMainFrame(), size);
	}
	
	/**
	 * 
	 * @param message
	 * @param title
	 * @param overrideButtonsTexts - in case some other text on the button is needed.
	 */
	public static void showErrorMessage(final String message, final String title, final String... overrideButtonsTexts) {

		MessageDialogs.showMessage(message, title, 1, true, LayersManager.getInstance().getMainFrame(), 0, null, null, overrideButtonsTexts);
	}

	public static void showMessage(final String message, final String title) {

		MessageDialogs.showMessage(message, title, true);
	}

	public static void showMessage(final String message, final String title, final Component parent) {

		MessageDialogs.showMessage(message, title, true, parent);
	}
	
	public static void showMessage(final String message, final String title, final boolean darken, final JFrame portal) {

		MessageDialogs.showMessage(message, title, 1, darken, LayersManager.getInstance().getMainFrame(), 0, null, null, portal, null);
	}
	
	public static void showMessage(final String message, final String title, final boolean darken) {
		
		MessageDialogs.showMessage(message, title, 1, darken);
	}
	
	public static void showMessage(final String message, final String title, final boolean darken, final Component parent) {
		
		MessageDialogs.showMessage(message, title, 1, darken, parent);
	}
	
	public static void showMessage(final String message, final String title, final int iconIndex, final boolean darken) {

		MessageDialogs.showMessage(message, title, iconIndex, darken, LayersManager.getInstance().getMainFrame());
	}

	public static void showMessage(final String message, final String title, final int iconIndex, final boolean darken, final Component parent) {

		MessageDialogs.showMessage(message, title, iconIndex, darken, parent, 0, null, null);
	}
		
	public static void showMessage(final String message, final String title, final int iconIndex, final boolean darken, final Component parent, final int mode, final XIVDialogParm parm, final String tipCheckBoxText, final String...overrideButtonsTexts) {

		MessageDialogs.showMessage(message, title, iconIndex, darken, parent, mode, parm, tipCheckBoxText, LayersManager.getInstance().getMainFrame(), null, overrideButtonsTexts);
	}
	
	/**
	 * Runs showMessage on the event thread and blocks the caller until it returns. An interruption
	 * or an exception thrown inside is only logged, and the caller continues as if the message was
	 * shown.
	 */
	private static void waitAndShowMessage(final String _message, final String _title, final int _iconIndex, final boolean _darken, final Component _parent, final int _mode, final XIVDialogParm _parm, final String _tipCheckBoxText, final JFrame _portal, final String _key, final Dimension _size, final String... _overrideButtonsTexts){
		try {
			SwingUtilities.invokeAndWait( new Runnable() {
				@Override
				public void run() {
					showMessage(_message, _title, _iconIndex, _darken, _parent, _mode, _parm, _tipCheckBoxText, _portal, _key, _size, _overrideButtonsTexts);
				}
			});
		}  catch (InterruptedException e) { 
			log.error(e);
		}  catch (InvocationTargetException e){ 
			log.error(e);
		}
	}
	
	public static void showMessage(final String message, final String title, final int iconIndex, final boolean darken, final Component parent, final int mode, final XIVDialogParm parm, final String tipCheckBoxText, final JFrame portal, final Dimension size, final String... overrideButtonsTexts) {
		
		MessageDialogs.showMessage(message, title, iconIndex, darken, parent, mode, parm, tipCheckBoxText, portal, null, size, overrideButtonsTexts);
	}
		
	public static void showMessage(final String message, final String title, final int iconIndex, final boolean darken, final Component parent, final int mode, final XIVDialogParm parm, final String tipCheckBoxText, final JFrame portal, final String key, final Dimension size, final String... overrideButtonsTexts) {
		
		// Dialog and queue state are only touched on the event dispatch thread. Other threads hand
		// the request over here and wait.
		if (!SwingUtilities.isEventDispatchThread()) {
			
			waitAndShowMessage(message, title, iconIndex, darken, parent, mode, parm, tipCheckBoxText, portal, key, size, overrideButtonsTexts);
			return;
		}
		
		log.debug("showMessage: " + title + ", message: " + message);

		// A disconnect outside a multi-command run discards every pending message and hides the
		// current one, so the disconnect message is shown next. Resetting IS_ACTIVE lets this call
		// start a fresh loop even though a dialog was showing.
		if(SYSTEM_DISCONNECTED.equals(title) && !MultipleCommandsUtil.isDuringProgress()){
			
			IS_ACTIVE = false;
			MessageDialogs.messagesInQueue.clear();
			if(currentVisibleDialog != null && currentVisibleDialog.isVisible()){
				currentVisibleDialog.setVisible(false);
			}
		}
		MessageData msgData = new MessageData(message, title, iconIndex, darken, parent, mode, parm, tipCheckBoxText, portal, size, overrideButtonsTexts);
		// Queued before the IS_ACTIVE check. If a loop is already running, that loop picks this
		// entry up. A null message is still queued, but it never starts a loop itself.
		MessageDialogs.addRemoveMessageToQueue(msgData, true);
		
		if(message != null && !IS_ACTIVE) {
			
			IS_ACTIVE = true;
			
			// Drains the queue, including entries added while a dialog is visible. An entry leaves
			// the queue only after its dialog's setVisible returns. Removing the last entry clears
			// IS_ACTIVE and currentVisibleDialog.
			while(!messagesInQueue.isEmpty()){
				
				msgData = messagesInQueue.iterator().next();
				currentVisibleDialog = new XIVDialog(msgData.getTitle(), msgData.getMessageText(), msgData.getIconIndex(), msgData.getMode(), msgData.getParm(), key, msgData.getSize(),msgData.getOverrideButtonsTexts());
				
				if(msgData.getTipCheckBoxText() != null){
					currentVisibleDialog.setTipCheckBoxText(msgData.getTipCheckBoxText());
				}
				currentVisibleDialog.setLocationRelativeTo(msgData.getParent());
				currentVisibleDialog.setVisible(true, msgData.getPortal());
				MessageDialogs.addRemoveMessageToQueue(msgData, false);
			}
		}
	}

	/**
	 * Resumes a paused queue by resubmitting the first waiting entry. It equals the entry already
	 * in the set, so the add is a no-op, and the loop then drains everything.
	 */
	private static void startShowingMessages() {
		
		if(!messagesInQueue.isEmpty()) {
			MessageData msgData = messagesInQueue.iterator().next();
			MessageDialogs.showMessage(msgData.getMessageText(), msgData.getTitle(), msgData.getIconIndex(), msgData.getDarken(), msgData.getParent(), msgData.getMode(), msgData.getParm(), msgData.getTipCheckBoxText(), msgData.getPortal(), null, msgData.getSize(), msgData.getOverrideButtonsTexts());
		}
	}

	/**
	 * Single place where entries enter or leave the set. Removing the last entry also ends the
	 * active state.
	 */
	private static synchronized void addRemoveMessageToQueue(MessageData message, boolean isAdding){

		if(isAdding){
			messagesInQueue.add(message);
		} else {
			messagesInQueue.remove(message);
			if(messagesInQueue.isEmpty()){
				IS_ACTIVE = false;
				currentVisibleDialog = null;
			}
		}
	}
	
	/**
	 * calling this method with false resumes showing the queued message dialogs
	 * @param active
	 */
	public static void setActive(final boolean active) {

		if(!SwingUtilities.isEventDispatchThread()) {
			
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setActive(active);
				}
			});
			return;
		}
		IS_ACTIVE = active;
		if(!IS_ACTIVE) {
			startShowingMessages();
		}
	}

	/**
	 * show a property message with parameters and notes under the message.
	 * Assuming the properties file contains a property with the name 'messageKey'.
	 * 
	 * @param messageKey
	 * @param msgParams - parameters that will replace places in the message.
	 * @param notesRelativeSize
	 * @param notesSpace
	 * @param title
	 * @param additionalWidth - in case width needs to be bigger than there is.
	 * @param fixedHeightDelta - in case height needs to be bigger than there is.
	 * @param alternateIcon - alternate dialog icon
	 * @param overrideButtonsTexts - in case some other text on the buttons is needed.
	 * @return true if the user confirmed
	 */
	public static boolean confirmMessageWithNote(
			final String messageKey, 
			final Object[] msgParams, 
			final int notesRelativeSize,
			final int notesSpace, 
			final String title, 
			final int additionalWidth, 
			final Integer fixedHeightDelta, 
			final ImageIcon alternateIcon, 
			final String... overrideButtonsTexts) {

		final String message = XIVProperties.getInstance().getMessageProperty(messageKey, msgParams);
		return MessageDialogs.confirmMessageWithNote(message, notesRelativeSize, notesSpace, title, additionalWidth, fixedHeightDelta, alternateIcon, overrideButtonsTexts);
	}

	/**
	 * show a message with notes under the message.
	 * Use the method {@link MessageDialogs#confirmMessageWithNote(String messageKey, Object[] msgParams, int notesRelativeSize, int notesSpace, String title, int additionalWidth,  Integer fixedHeightDelta, ImageIcon alternateIcon, String ...overrideButtonsTexts)} to show a message of a message properties file.
	 * @param translatedMessage
	 * @param notesRelativeSize
	 * @param notesSpace
	 * @param title
	 * @param additionalWidth - in case width needs to be bigger than there is.
	 * @param fixedHeightDelta - in case height needs to be bigger than there is.
	 * @param alternateIcon - alternate dialog icon
	 * @param overrideButtonsTexts - in case some other text on the buttons is needed.
	 * @return - true if the user confirmed
	 */
	public static boolean confirmMessageWithNote(
			final String translatedMessage, 
			final int notesRelativeSize,
			final int notesSpace, 
			final String title, 
			final int additionalWidth, 
			final Integer fixedHeightDelta,
			final ImageIcon alternateIcon, 
			final String... overrideButtonsTexts){

		final String message = XIVLayout.makeHTMLFormattedMessage(translatedMessage, notesRelativeSize, notesSpace);
		// Subject to the same rule as the other confirm overloads: false is returned without
		// showing anything while another dialog is active.
		return MessageDialogs.confirmMessage(message, title, true, 9, null, LayersManager.getInstance().getMainFrame(), 0, additionalWidth, alternateIcon, fixedHeightDelta, overrideButtonsTexts);
	}

	/**
	 * Show an info message dialog of a message properties file, with notes under the message.
	 * Unlike confirmMessageWithNote, this one does not ask to confirm the dialog.
	 * @param messageKey - the key in the message properties file.
	 * @param msgParams - parameters that will replace places in the message.
	 * @param notesRelativeSize - font size change (positive/negative)
	 * @param notesSpace
	 * @param title
	 */
	public static void showInfoMessageWithNote(
			final String messageKey, 
			final Object[] msgParams, 
			final int notesRelativeSize, 
			final int notesSpace, 
			final String title){

		final String messageText = XIVProperties.getInstance().getMessageProperty(messageKey, msgParams);
		final String message = XIVLayout.makeHTMLFormattedMessage(messageText, notesRelativeSize, notesSpace);
		MessageDialogs.showInfoMessage(message, title);
	}

	/**
	 * 
	 * @param message
	 * @param title
	 * @param overrideButtonsTexts - in case some other text on the buttons is needed.
	 * @return - true if the user confirmed
	 */
	public static boolean confirmMessage(final String message, final String title, final String... overrideButtonsTexts) {

		return MessageDialogs.confirmMessage(message, title, true, overrideButtonsTexts);
	}

	public static boolean confirmMessage(final String message, final String title, final Component parent, final String... overrideButtonsTexts) {

		return MessageDialogs.confirmMessage(message, title, false, 9, parent, overrideButtonsTexts);
	}

	public static boolean confirmMessage(final String message, final String title, final boolean darken, final String... overrideButtonsTexts) {
		
		return MessageDialogs.confirmMessage(message, title, darken, 9, overrideButtonsTexts);
	}
	
	/**
	 * @param message
	 * @param title
	 * @param darken
	 * @param mode
	 * @param overrideButtonsTexts - in case some other text on the buttons is needed.
	 * @return - true if the user confirmed
	 */
	public static boolean confirmMessage(final String message, final String title, final boolean darken, final int mode, final String... overrideButtonsTexts) {
		
		return MessageDialogs.confirmMessage(message, title, darken, mode, LayersManager.getInstance().getMainFrame(), overrideButtonsTexts);
	}
	
	/**
	 * @param message
	 * @param title
	 * @param darken
	 * @param mode
	 * @param parent
	 * @param overrideButtonsTexts - in case some other text on the buttons is needed.
	 * @return - true if the user confirmed
	 */
	public static boolean confirmMessage(final String message, final String title, final boolean darken, final int mode, final Component parent, final String... overrideButtonsTexts) {
		
		return MessageDialogs.confirmMessage(message, title, darken, mode, parent, 0, 0, null, overrideButtonsTexts);
	}

	/**
	 * 
	 * @param message
	 * @param title
	 * @param darken
	 * @param dialogType - the dialog mode
	 * @param parent
	 * @param dialogIcon - the dialog icon index
	 * @param additionalWidth - in case width needs to be bigger than there is.
	 * @param alternateIcon - alternate dialog icon
	 * @param overrideButtonsTexts - in case some other text on the buttons is needed.
	 * @return true if the user confirmed
	 */
	public static boolean confirmMessage(final String message, final String title, final boolean darken, final int dialogType, final Component parent, final int dialogIcon, final int additionalWidth, final ImageIcon alternateIcon, final String... overrideButtonsTexts){
		
		return confirmMessage(message, title, darken, dialogType, null, parent, dialogIcon, additionalWidth, alternateIcon, null, overrideButtonsTexts);
	}
	
	/**
	 * Show a message (Dialog) with a confirm/cancel option.
	 * Nothing is shown while another message is displayed.
	 * 
	 * @param message
	 * @param title
	 * @param darken
	 * @param dialogType - the dialog mode
	 * @param returnedDialogParameter - receives back the dialog result; a new one is created when null
	 * @param parent - the message dialog is related to this component
	 * @param dialogIcon - the dialog icon index
	 * @param additionalWidth - the number of pixels to add to the message box horizontal width.
	 * @param alternateIcon - alternate dialog icon
	 * @param fixedHeightDelta - in case height needs to be bigger than there is.
 	 * @param overrideButtonsTexts
 	 * @return true if the user confirmed
	 */
	public static boolean confirmMessage(final String message, final String title, final boolean darken, final int dialogType, final XIVDialogParm returnedDialogParameter, final Component parent, final int dialogIcon, final int additionalWidth, final ImageIcon alternateIcon, final Integer fixedHeightDelta, final String... overrideButtonsTexts) {

		log.debug("confirmMessage: " + title + ", message: " + message);

		// A confirm request is never queued. With a null message or an active dialog it is dropped
		// and false returned, the same as a decline.
		if(message != null && !IS_ACTIVE) {
			
			IS_ACTIVE = true;
			
			// if the user did not specify the dialog parameters, create a new one
			XIVDialogParm parm = null;
			if(returnedDialogParameter == null) {
				parm = new XIVDialogParm();
			} else {
				parm = returnedDialogParameter;
			}
			
			// When the caller supplies parm, these settings overwrite whatever values it held.
			parm.setDialogWidthAddition(additionalWidth);
			parm.setAlternateDialogIcon(alternateIcon);
			parm.setDialogFixedHeightDelta(fixedHeightDelta);
			
			XIVDialog confirmDialog = new XIVDialog(title, message, dialogIcon, dialogType, parm, overrideButtonsTexts);

			confirmDialog.setLocationRelativeTo(parent); // center dialog
			confirmDialog.setVisible(true);
			
			// Reset only after setVisible returns. Messages queued by showMessage in the meantime
			// wait until the next showMessage or setActive(false).
			IS_ACTIVE = false;
			
			return parm.isReturnBoolean();
		}
		
		return false;
	}

	/**
	 *  test if there is an active message showing
	 * @return
	 */
	public static boolean isDisplayingMessage(){
		// Also true while showing is paused by setActive(true), not only while a dialog is
		// visible.
		return IS_ACTIVE;
	}
	
	/**
	 * Show a message that asks the user to enter a string.
	 *  
	 * @param title			- of the message dialog
	 * @param message		- of the message dialog
	 * @param dialogType	- the dialog mode
	 * @param parent		- the message dialog is related to this component
	 * @param dialogIcon	- the dialog icon index
	 * @param parm			- receives back the dialog result
	 * @return String		- the value the user typed on the field.
	 */
	public static String inputTextMessage(final String title, final String message, final int dialogType, final Component parent, final int dialogIcon, final XIVDialogParm parm) {
		
		// Bypasses the queue and IS_ACTIVE, so it shows even while another dialog is up. parm must
		// not be null, because the result is read from it.
		XIVDialog inputDialog = new XIVDialog(title, message, dialogIcon, dialogType, parm);

		inputDialog.setLocationRelativeTo(parent); // center dialog
		inputDialog.setVisible(true);

		return parm.getReturnString();
	}
	
	public static void showMsmsErrorMessage(final MsmsException e, final Object... parameters){
		
		showMsmsErrorMessage(Constants.FAILED_TITLE, e, parameters);
	}
	
	public static void showMsmsErrorMessage(final String title, final MsmsException e, final Object... parameters){
		
		String msg = BundleManager.getInstance().getMessage(Resource.messages, e.getCode().name(), parameters);
		// A lookup that returns the code name itself is taken as having no localized text, and the
		// exception's own message is shown instead.
		if(msg.equals(e.getCode().name())){
			
			msg = e.getMessage();
		}
		
		MessageDialogs.showMessage(msg, title);
	}
	
	public static void showFailureMessage(final String message, final Dimension size) {

		MessageDialogs.showMessage(message, Constants.FAILED_TITLE, 1, true, LayersManager.getInstance().getMainFrame(), 0, null, null, LayersManager.getInstance().getMainFrame(), size);
	}
}
