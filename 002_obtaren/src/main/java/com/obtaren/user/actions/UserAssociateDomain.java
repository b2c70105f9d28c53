/*
 * Dialog that adds the selected users to a chosen domain, or removes them from one, depending on
 * its DialogMode. The domain combo lists only the domains that make sense for the mode and the
 * users selected, with "no-domain" pinned first. On confirm, one sub-command per affected user is
 * built and handed to MultipleCommandsUtil. A real domain gets domain_add_user or
 * domain_remove_user, while "no-domain" is handled by updating each user's exclusive attribute
 * with user_update. When the batch finishes, doneMultiCommand closes the dialog and asks
 * ChangesPoller to fetch the changes.
 */
package com.obtaren.user.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UserAssociateDomain extends XIVDialogFrame implements
		MultipleCommandUserInterface {

	public static enum DialogMode {
		ADD_TO_DOMAIN,
		REMOVE_FROM_DOMAIN
	}
	/**
	 * Attribute prefix passed to the multi-command runner; in the "no-domain" case each user's
	 * exclusive value is appended to it.
	 */
	private static final String EXCLUSIVE_ATT = "exclusive=";

	private static final String DOMAIN_ADD_USER = "domain_add_user "; //$NON-NLS-1$
	private static final String DOMAIN_REMOVE_USER = "domain_remove_user "; //$NON-NLS-1$

	private static String addTitle = Constants.MANAGE_USER_ADD_TO_DOMAIN_TITLE;
	private static String removeTitle = Constants.MANAGE_USER_REMOVE_FROM_DOMAIN_TITLE;
	private JButton jButtonCreate;
	private JButton jButtonCancel;
	/**
	 * Field initializer, so it runs after the superclass constructor; both buttons get the width
	 * of the wider of the Cancel and Update captions.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this,
			Constants.CANCEL_BUTTON, Constants.UPDATE_BUTTON);
	private JComboBox<Domain> jComboDomain;
	private JCheckBox jBoxExclusive;
	private JLabel jLabelDomain;
	private JLabel JLabelExclusive;

	private SystemState currentSystem;
	private Collection<User> selectedUsers;
	private DialogMode dialogMode;

	/**
	 * selectedObjects must hold at least one user, because getDomainsForCombobox reads its first
	 * element while the combo is being built.
	 */
	public UserAssociateDomain(SystemState system,
			Collection<User> selectedObjects, DialogMode mode) {
		super(mode == DialogMode.ADD_TO_DOMAIN ? addTitle : removeTitle,
				mode == DialogMode.ADD_TO_DOMAIN ? 2 : 1);
		dialogMode = mode;
		currentSystem = system;
		selectedUsers = selectedObjects;
		// initialize must come first, because the validity check and the extra text both read the
		// combo's selected item.
		initialize();
		validateConfirmButton();
		showSomeUsersInDomainTextIfNeeded();
	}

	/**
	 * @return true, if the dialog opened in mode each user will be added to
	 *         some Domain
	 */
	private boolean isAddToDomainMode() {
		return dialogMode == DialogMode.ADD_TO_DOMAIN;
	}

	/**
	 * Show the message,
	 * if there are more than one user
	 * and at least one's of them belongs to a domain which included yet in the
	 * selected Domain ''Select Domain'' combo box.
	 */
	private void showSomeUsersInDomainTextIfNeeded() {
		if (selectedUsers.size() > 1 //
				&& isAnySelectedUserIsAssociated() //
				&& isAddToDomainMode()) {
			setExtraTextToShow(BundleManager.getInstance()
					.getMessage(Resource.messages, "SOME_USERS_IN_DOMAIN")); //$NON-NLS-1$
			setExtraTextColor(Color.BLUE);
		}
	}

	/**
	 * Shared by both buttons and the combo: Escape closes the dialog, and Enter confirms only
	 * while the confirm button is enabled, so Enter cannot bypass the validity check.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		public void keyPressed(java.awt.event.KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				doClose();
			if (e.getKeyCode() == KeyEvent.VK_ENTER
					&& getJButtonCreate().isEnabled())
				doUpdate();
		}
	};

	private void initialize() {
		setContentPane(getJPanelAllCC());

		// Runs once the combo exists, so the checkbox starts in the state that matches the first
		// listed entry, normally "no-domain".
		refreshExclusiveCheckBoxState();
	}

	@Override
	protected int getMaxNameWidth() {
		// Sizes the label column to the wider of the base minimum and the rendered width of either
		// label; the domain label is measured with " *" appended, matching how it is shown.
		return Math.max(
				super.getMinNameWidth(),
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
						Constants.DOMAIN_SELECT + " *", //$NON-NLS-1$
						Constants.EXCLUSIVE_SELECT));
	}

	protected JComponent getFirstFocusedComponent() {
		return getJComboDomain();
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addKeyListener(keyAdapter);
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonCancel;
	}

	private JButton getJButtonCreate() {
		if (jButtonCreate == null) {
			jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
			jButtonCreate.setText(Constants.UPDATE_BUTTON);
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doUpdate();
				}
			});
			jButtonCreate.addKeyListener(keyAdapter);
		}
		return jButtonCreate;
	}

	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			String domainLabel = Constants.DOMAIN_SELECT;
			String checkBoxLabel = Constants.EXCLUSIVE_SELECT;
			jLabelDomain = StorageUtil.getLabel(domainLabel,
					getNameLabelDimension(), true);
			jPanelAllCC.add(jLabelDomain, null);
			jPanelAllCC.add(getJComboDomain());
			// In remove mode the exclusive checkbox is never placed on screen, although
			// refreshExclusiveCheckBoxState still creates and updates it.
			if (isAddToDomainMode()) {
				// Add checkbox only in add mode
				JPanel checkboxPanel = new JPanel(new BorderLayout());
				checkboxPanel.add(getJCheckExclusive(), BorderLayout.WEST);
				checkboxPanel.setOpaque(false);
				XIVLayout.setComponentSize(checkboxPanel,
						XIVLayout.dialogField);

				JLabelExclusive = StorageUtil.getLabel(checkBoxLabel,
						getNameLabelDimension());
				jPanelAllCC.add(JLabelExclusive, null);
				jPanelAllCC.add(checkboxPanel);
			}
		}

		return jPanelAllCC;
	}

	public JComboBox<Domain> getJComboDomain() {
		if (jComboDomain == null) {
			List<XIVAbstractObject> domainsForCombo = getDomainsForCombobox();

			// 'no-domain' is always listed first
			Collections.sort(domainsForCombo,
					new Util.IgnoreCaseComparator() {
						public int compare(Object strA, Object strB) {
							if ("no-domain".equals(strA.toString()))
								return -1;
							if ("no-domain".equals(strB.toString()))
								return 1;
							return super.compare(strA, strB);
						}
					});
			// The combo is built once from the filtered, sorted list; it is not rebuilt if users'
			// domains change while the dialog is open.
			jComboDomain = new XIVComboBox(domainsForCombo.toArray(), null);
			XIVLayout.setComponentSize(jComboDomain, XIVLayout.dialogField);
			jComboDomain.addKeyListener(keyAdapter);
			jComboDomain.setOpaque(false);
			// Reacts to both deselect and select events; the checkbox is refreshed only on select,
			// which is when the new item is available.
			jComboDomain.addItemListener(new ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					showSomeUsersInDomainTextIfNeeded();
					if (e.getStateChange() == ItemEvent.SELECTED)
						refreshExclusiveCheckBoxState();
				}
			});
		}
		return jComboDomain;
	}

	protected void refreshExclusiveCheckBoxState() {
		// A non-null tooltip is used as the flag for the "no-domain" case: the checkbox is then
		// disabled and cleared.
		String tooltip=null;
		
		// jComboDomain can be null during the exlusive's tooltip initialization
		if ( "no-domain".equals( getJComboDomain().getSelectedItem().toString() )) {
			tooltip = BundleManager.getInstance().getMessage(Resource.tooltips, "ONLY_FOR_REAL_DOMAIN"); //$NON-NLS-1$
		}
		
		// Choosing a real domain always re-enables and re-checks the box, so any earlier untick is
		// lost whenever the selection changes.
		getJCheckExclusive().setEnabled(tooltip==null);
		getJCheckExclusive().setSelected(tooltip==null);
		getJCheckExclusive().setToolTipText(tooltip);
	}

	/**
	 * @return the list of domains, to fill the combo box, according to the
	 *         dialog mode
	 * 
	 */
	protected List<XIVAbstractObject> getDomainsForCombobox() {

		// 1. extract all domains of users
		Set<String> usersDomains = new HashSet<String>();
		// Starts the intersection from the first user's domains; each pass of the loop then
		// narrows it, while usersDomains collects the union.
		Set<String> commonUsersDomains = new HashSet<String>(
				selectedUsers.iterator().next().getDomains());

		for (User userObj : selectedUsers) {
			usersDomains.addAll(userObj.getDomains());
			commonUsersDomains.retainAll(userObj.getDomains());
		}

		boolean isAddMode = isAddToDomainMode();
		// 2. get all domains
		@SuppressWarnings("unchecked")
		List<XIVAbstractObject> domainsForCombo = (List) ObjectsManager
				.getInstance().getObjectsByType(currentSystem,
						ObjectsManager.ObjectType.DOMAIN);
		// add 'no-domain' pseudo domain to allow user association to no-domained
		// users
		Domain noDomain = currentSystem.getNoDomain();
		if (noDomain != null)
			domainsForCombo.add(noDomain);

		// 3. filter the domains list
		Iterator<XIVAbstractObject> domainsIterator = domainsForCombo
				.iterator();
		while (domainsIterator.hasNext()) {
			Domain domain = (Domain) domainsIterator.next();

			// Example: user A in {d1,d2} and user B in {d2} give union {d1,d2} and common {d2}.
			// Add mode drops only d2, keeping d1 because B lacks it, while remove mode keeps just
			// d1 and d2. Filtering goes by domain name, and the "no-domain" entry is tested the
			// same way.
			if (isAddMode
					&& commonUsersDomains.contains(domain.getName()))
				// when add to domain, select domains which not common to all
				// users
				domainsIterator.remove();
			else if (!isAddMode && !usersDomains.contains(domain.getName())) {
				// when removing from domain, select only domains of at least
				// one of the users
				domainsIterator.remove();
				continue;
			}

		}

		return domainsForCombo;
	}

	private JCheckBox getJCheckExclusive() {
		if (jBoxExclusive == null) {
			jBoxExclusive = new XIVCheckBox();
			// Starts checked; refreshExclusiveCheckBoxState overrides this as soon as the dialog
			// is initialized.
			jBoxExclusive.setSelected(true);
		}
		return jBoxExclusive;
	}

	// this action button make all the actions on events.
	private void doUpdate() {
		if (isAddToDomainMode())
			doAddUsersToDomain();
		else
			doRemoveUsersFromDomain();
	}

	/**
	 * Only users that are actually in the chosen domain contribute entries, so names and
	 * exclusives stay the same length and in the same user order.
	 */
	private void doRemoveUsersFromDomain() {
		@SuppressWarnings("unchecked")
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		@SuppressWarnings("unchecked")
		ArrayList<SingleCommandChangingData> exclusives = new ArrayList<SingleCommandChangingData>();

		String selectedDomain = jComboDomain.getSelectedItem().toString();
		boolean isGlobalDomain = selectedDomain.equals("no-domain");

		for (User user : selectedUsers) {
			if (!user.isInDomain(selectedDomain))
				continue;

			String userName = user.getName().trim();
			names.add(new SingleCommandChangingData(user.getOwnerSystemState(), userName,
					"USER_CHANGING_PRIVILEGES", new Object[] { userName }));

			// create meta-data with "exclusive" toward remove 'no' attribute
			// from that user
			if (isGlobalDomain) {
				exclusives.add(new SingleCommandChangingData(user.getOwnerSystemState(),
						Constants.YES.toLowerCase().trim(),
						"USER_CHANGING_PRIVILEGES", new Object[] { Constants.YES.toLowerCase().trim() }));
			}
		}
		
		// for global domain - remove exclusive from user to define it as global
		// for a real domain - use remove from domain operation
		if (!isGlobalDomain) {
			StringBuilder command = new StringBuilder();
			command.append(DOMAIN_REMOVE_USER) //
					.append("domain=")
					.append(StorageUtil.addQuoteToName(selectedDomain));

			// to undo - same multi command command for each user with
			// domain_add_user
			MultipleCommandsUtil.runMultipleCommand(
					command.toString(), "user=", names, null, null,
					this, DOMAIN_ADD_USER, false, this);
		} else {

			// Here the exclusive values are the main per-user attribute and the names come second
			// with "user=", giving one user_update per user.
			MultipleCommandsUtil.runMultipleCommand(
					"user_update ", //$NON-NLS-1$
					EXCLUSIVE_ATT, exclusives, "user=", names,
					this, "user_update ", false, this);
		}

	}

	protected void doAddUsersToDomain() {
		StringBuilder command = new StringBuilder();
		boolean isExclusive = getJCheckExclusive().isSelected();
		String exclusive = isExclusive ? Constants.YES : Constants.NO;
		// The attribute value is sent in lowercase, taken from the YES or NO constant.
		exclusive = exclusive.toLowerCase();

		String selectedDomain = jComboDomain.getSelectedItem().toString();
		boolean isGlobalDomain = selectedDomain.equals("no-domain");

		// Stops before building anything when the single-user check reports that this user already
		// belongs to the chosen domain.
		ValidityCheckResult checkResult = checkValidityForConfirmButton();
		if (checkResult != null)
			return;

		@SuppressWarnings("unchecked")
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		@SuppressWarnings("unchecked")
		ArrayList<SingleCommandChangingData> exclusives = new ArrayList<SingleCommandChangingData>();

		// create multi domain command
		for (User user : selectedUsers) {
			// Don't execute commands for non-needed rows
			String userName = user.getName().trim();

			// Users already in the chosen domain are skipped, so with several users only the
			// missing ones are sent; the blue extra text warns about this case.
			if (user.isInDomain(selectedDomain))
				continue;

			names.add(new SingleCommandChangingData(user.getOwnerSystemState(), userName,
					"USER_CHANGING_PRIVILEGES", new Object[] { userName }));

			// create meta-data with "exclusive" toward update it to 'no'
			// value - if domain is global
			if (isGlobalDomain) {
				exclusives.add(new SingleCommandChangingData(user.getOwnerSystemState(),
						Constants.NO.toLowerCase().trim(),
						"USER_CHANGING_PRIVILEGES", new Object[] { Constants.NO.toLowerCase().trim() }));
			}

		}

		// Example: domain d1 with the box ticked yields domain_add_user domain=<quoted d1>
		// exclusive=<lowercased YES>, followed by one "user=" entry per remaining user. This
		// string is only used for real domains.
		command.append(DOMAIN_ADD_USER) //
				.append("domain=").append(
						StorageUtil.addQuoteToName(selectedDomain)).append(
						" ") //$NON-NLS-1$

				.append(EXCLUSIVE_ATT).append(exclusive);

		// if domain is not global - add user to domain
		// otherwise - update exclusive attribute in user to define that user
		// as users of that domain
		if (!isGlobalDomain) {
			MultipleCommandsUtil
					.runMultipleCommand(command.toString(),
							"user=", names, null, null, this,
							DOMAIN_ADD_USER, false, this);

		} else {
			// With "no-domain" the checkbox is disabled and unchecked, so exclusive is not read
			// from it; each user instead gets the lowercased NO value through user_update.
			MultipleCommandsUtil.runMultipleCommand(
					"user_update ", //$NON-NLS-1$
					EXCLUSIVE_ATT, exclusives, "user=", names,
					this, "user_update ", false, this);
		}
	}

	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		String msg = null;
		JComponent invalidField = null;
		// Only one selected user in add mode can make the dialog invalid; with several users the
		// blue message shows instead and the users already in the domain are skipped.
		if (selectedUsers.size() == 1// only for single user
				&& isAddToDomainMode()) {

			User user = selectedUsers.iterator().next();
			if (user.getDomains().contains(
					getJComboDomain().getSelectedItem().toString())) {
				setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
				msg = BundleManager.getInstance().getMessage(Resource.messages,
						"USER_IN_DOMAIN"); //$NON-NLS-1$
				invalidField = getJComboDomain();
			}
		}
		// The result is kept in lastValidityCheckResult as well as returned; null means valid.
		lastValidityCheckResult = (msg == null ? null
				: new ValidityCheckResult(invalidField, msg));
		return lastValidityCheckResult;
	}

	/**
	 * @return true, if at least one user associated to the domain which
	 *         included in the 'Select Domain' combo box.
	 */
	private boolean isAnySelectedUserIsAssociated() {
		// Compares each user's domain names against the string form of the combo's current item,
		// and stops at the first match.
		for (User user : selectedUsers) {
			if (user.getDomains().contains(
					getJComboDomain().getSelectedItem().toString()))
				return true;
		}
		return false;
	}

	@Override
	public JButton getConfirmButton() {
		return getJButtonCreate();
	}

	@Override
	protected JComponent[] getInputComponents() {
		return new JComponent[] { getJComboDomain() };
	};

	@Override
	public void doneMultiCommand(String atomicCommandId,
			List<ScriptCommandResultObject> results) {
		// Closes the dialog first, then asks the poller to fetch changes so the views pick up the
		// new memberships.
		doClose();
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	@Override
	public void handleMultiCommandError(Exception e) {

	}
}
