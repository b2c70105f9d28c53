/*
 * Provides an abstract Swing dialog where the user moves names between a left list of unassociated
 * objects and a right list of associated ones. Every move, whether by arrow, hot key or
 * assosiateColateralItems, is recorded as a net change in addSet and removeSet, so moving a name
 * back cancels its pending change instead of recording both. Subclasses supply the data,
 * per-object tooltips and warnings, validation and a hook run for each moved name. getLeftList
 * must build leftList before getRightList runs, because getRightList removes each associated name
 * from that field directly.
 */
package com.obtaren.dialogs;

import com.obtaren.XIVFonts;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.List.XIVListGroupCellRenderer;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToolTip;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("rawtypes")
public abstract class AssociationDialog extends XIVListsMoveDialog {

	private static final long serialVersionUID = 12L;
	protected ObjectsManager.ObjectType objectType;
	protected SystemState system;
	protected DefaultListModel leftList;
	protected DefaultListModel rightList;
	protected DefaultListModel disabledRightList;
	protected Set<String> addSet;
	protected Set<String> removeSet;
	protected String rightColumnXCLICommand;
	protected CreateDomain parent;
	protected MishmashMapResponse response;

	/**
	 * Orders objects by their presentation value through ignoreCaseComparator; only
	 * populateListsAfterInit uses it.
	 */
	private Comparator<XIVAbstractObject> xivAbstractObjectComparator = new Comparator<XIVAbstractObject>() {
		@Override
		public int compare(XIVAbstractObject o1, XIVAbstractObject o2) {
			String value1 = o1.getPresentationValue();
			String value2 = o2.getPresentationValue();
			return ignoreCaseComparator.compare(value1, value2);
		}
	};
	/**
	 * Compares ignoring case first, then breaks ties case-sensitively so different spellings keep
	 * a fixed order: for "Apple" and "apple" compareToIgnoreCase gives 0, then compareTo gives
	 * 'A'(65) - 'a'(97) = -32, so "Apple" sorts first; the result is 0 only for identical strings.
	 */
	protected Comparator<String> ignoreCaseComparator = new Comparator<String>() {
		@Override
		public int compare(String o1, String o2) {
			int result = o1.compareToIgnoreCase(o2);
			if (result != 0) {
				return result;
			} else {
				return o1.compareTo(o2);
			}
		}
	};

	/**
	 * Forwards every key press on either list or either arrow to the parent's hot-key handler, so
	 * its shortcuts still work while focus is inside this dialog.
	 */
	private KeyListener keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			parent.handleHotKeys(e.getKeyCode());
		}

	};

	/**
	 * Fields are assigned before initialize() so the whole initialize chain can read them;
	 * subclass field initializers have not run yet when initialize() is called from here.
	 */
	public AssociationDialog(ObjectsManager.ObjectType obj, SystemState systemState, String rightColumnXCLICommand, CreateDomain parent) {
		this.objectType = obj;
		this.system = systemState;
		this.rightColumnXCLICommand = rightColumnXCLICommand;
		this.parent = parent;
		initialize();
	}

	@Override
	protected void initialize() {
		// Runs the subclass data-model setup before the base class builds its components.
		initDataModel();
		super.initialize();
		initListsRenderers();
		// Both sets start empty; they hold only names whose association changed since the dialog
		// was built, not the full contents of either list.
		addSet = new HashSet<String>();
		removeSet = new HashSet<String>();

		getJListRight().addKeyListener(keyAdapter);
		getJListLeft().addKeyListener(keyAdapter);
		getJArrowLeft().addKeyListener(keyAdapter);
		getJArrowRight().addKeyListener(keyAdapter);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected abstract void initDataModel();

	/**
	 * Initialize List renderers: Left and Right
	 */
	public void initListsRenderers() {
		getJListRight().setCellRenderer(new RightListCellRenderer());
		getJListLeft().setCellRenderer(new LeftListCellRenderer());
	}

	/**
	 * Keeps the left renderer's clipping and tooltip logic but takes the tooltip from
	 * getRightListObjectTooltip and bolds names that are pending additions.
	 */
	private class RightListCellRenderer extends LeftListCellRenderer {
		@Override
		protected String getObjectTooltip(String name) {
			List<String> rightListObjectWarnings = getRightListObjectTooltip(name);
			if (!Util.isEmpty(rightListObjectWarnings)) {
				// Only the first warning is shown in the tooltip; getWarnings collects all of
				// them.
				return rightListObjectWarnings.get(0);
			}
			return null;
		}

		@Override
		protected boolean shouldDisplayInfoIcon(Object value) {
			return shouldDisplayInfoIconForRightListObject(value);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
			if (shouldDisplayInfoIcon(value)) {
				label.setIcon(new ImageIcon(XIVPreloadImages.popupItemInfoIcon));
			}
			label.setHorizontalTextPosition(SwingConstants.LEFT);
			return label;
		}

		@Override
		public boolean isBold(Object value) {
			return isRightListItemBold(value.toString());
		}

	}

	/**
	 * @param value
	 *            right list object
	 * @return if bold
	 */
	protected boolean isRightListItemBold(String value) {
		// A right-list name is bold while it is a pending addition that has not been moved back.
		return addSet.contains(value);
	}

	/**
	 * Custom ListCellRenderer for Left List items
	 */
	protected class LeftListCellRenderer extends XIVListGroupCellRenderer implements XIVTooltipable {
		private static final long serialVersionUID = 1L;
		protected boolean isClipped = false;
		protected String fullName;

		@Override
		public String getToolTipText() {
			// Tooltip priority: an object-specific warning first, then the full name if the cell
			// text was clipped, otherwise the default tooltip.
			String tooltip = getObjectTooltip(fullName);
			if (!Util.isEmpty(tooltip)) {
				return tooltip;
			}
			if (isClipped) {
				return fullName;
			} else {
				return super.getToolTipText();
			}
		}

		protected String getObjectTooltip(String name) {
			List<String> leftListObjectWarnings = getLeftListObjectTooltip(name);

			if (!Util.isEmpty(leftListObjectWarnings)) {
				return leftListObjectWarnings.get(0);
			} else {
				return null;
			}
		}

		protected boolean shouldDisplayInfoIcon(Object value) {
			return shouldDisplayInfoIconForLeftListObject(value);
		}

		@Override
		public JToolTip createToolTip() {
			return XIVToolTip.createToolTip(this);
		}

		@Override
		public Point getToolTipLocation(MouseEvent event) {
			return XIVToolTip.getTooltipLocation(event, this);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
			// The clip width is the list width minus twice the info icon width, measured with the
			// same bold or plain font that is applied below, so the clipped text fits the final
			// font; for example a 200 px list with a 16 px icon leaves 168 px.
			boolean isBold = isBold(value);

			JLabel label = (JLabel) super.getListCellRendererComponent(list, ViewUtils.getClippedText(value.toString(),
					getFontMetrics(isBold ? XIVFonts.font1_bold_8 : XIVFonts.font1_plain_8),
					list.getWidth() - XIVPreloadImages.popupItemInfoIcon.getWidth(this) * 2, "..."), index, isSelected, hasFocus);
			if (shouldDisplayInfoIcon(value)) {
				label.setIcon(new ImageIcon(XIVPreloadImages.popupItemInfoIcon));
			}
			label.setHorizontalTextPosition(SwingConstants.LEFT);
			// Any difference between the displayed text and the full value means it was clipped,
			// for instance "..." was appended.
			isClipped = !value.toString().equals(getText());
			fullName = value.toString();

			// The font is set after the superclass call so the bold or plain choice is not
			// overwritten by it.
			if (isBold) {
				label.setFont(label.getFont().deriveFont(Font.BOLD));
			} else {
				label.setFont(label.getFont().deriveFont(Font.PLAIN));
			}

			return label;
		}

		public boolean isBold(Object value) {
			// A left-list name is bold while it is a pending removal.
			return removeSet.contains(value.toString());
		}
	}

	/**
	 * Left empty so the base dialog does not rebuild the lists; they change only through the moves
	 * in this class.
	 */
	@Override
	protected void updateLists() {
	}

	protected abstract boolean shouldDisplayInfoIconForRightListObject(Object value);

	protected abstract boolean shouldDisplayInfoIconForLeftListObject(Object value);

	protected abstract List<String> getRightListObjectTooltip(String name);

	/**
	 * Used for the summary of added objects; subclasses can override it to give different text
	 * there than in the tooltip.
	 */
	protected List<String> getRightListObjectTooltipForSummary(String name) {
		// in most dialogs it should be the same
		return getRightListObjectTooltip(name);
	}

	/**
	 * @param name
	 * @return tooltip text for item on left list
	 */
	protected abstract List<String> getLeftListObjectTooltip(String name);

	/**
	 * Builds name to warnings for every pending addition; a value may be empty, and addAllWarnings
	 * skips those.
	 */
	protected Map<String, List<String>> getAllAddedObjectsWithWarnings() {
		Map<String, List<String>> objectsWithWarnings = new HashMap<String, List<String>>();

		for (String object : getAddSet()) {
			List<String> warnings = getRightListObjectTooltipForSummary(object);
			objectsWithWarnings.put(object, warnings);
		}

		return objectsWithWarnings;
	}

	/**
	 * Removed names now sit on the left list, so their warnings come from the left tooltip
	 * provider.
	 */
	protected Map<String, List<String>> getAllRemovedObjectsWithWarnings() {
		Map<String, List<String>> objectsWithWarnings = new HashMap<String, List<String>>();

		for (String object : getRemoveSet()) {
			List<String> warnings = getLeftListObjectTooltip(object);
			objectsWithWarnings.put(object, warnings);
		}

		return objectsWithWarnings;
	}

	/**
	 * Associate/dissociate colateral items in left/right list
	 */
	public List<String> assosiateColateralItems(Collection<String> items, boolean add) {
		List<String> changedItems = new LinkedList<String>();
		if (add) {
			// move to the right items which are non existing
			for (String item : items) {
				if (!getRightList().contains(item)) {
					((DefaultListModel<String>) jListRight.getModel()).addElement(item); // add to right list
					if (!removeSet.contains(item.toString())) {
						addSet.add(item);
					}
					removeSet.remove(item);
					changedItems.add(item);
				}
			}
			// Scanned backwards so removing an element does not shift the indices still to be
			// visited.
			for (int i = getLeftList().getSize() - 1; i >= 0; i--) { // remove from left list
				Object obj = getLeftList().getElementAt(i);
				if (items.contains(obj.toString())) {
					getLeftList().removeElement(obj);
				}
			}
			setSelectedValues(getJListRight(), changedItems, true);
		} else {
			// dissociate from the right - means move it to the left
			for (String item : items) {
				if (!getLeftList().contains(item)) {
					getLeftList().addElement(item);
					getRightList().removeElement(item);
					if (!addSet.contains(item.toString())) {
						removeSet.add(item);
					}
					addSet.remove(item);
					changedItems.add(item);
				}
			}

			setSelectedValues(getJListLeft(), changedItems, true);
		}
		return changedItems;
	}

	protected abstract void updateDataOnAssociatedItems(String name, boolean create);

	/**
	 * Lazily builds the sorted left model once. Object presentation values take priority over
	 * plain names, so one of the two providers must return a non-null collection or the sort has
	 * nothing to work on.
	 */
	@SuppressWarnings("unchecked")
	final protected DefaultListModel getLeftList() {
		if (leftList == null) {
			leftList = new DefaultListModel();
			Collection<XIVAbstractObject> globalObjects = getAllObjectsForLeftList();
			List<String> names = new LinkedList<String>();
			if (globalObjects != null) {
				for (XIVAbstractObject item : globalObjects) {
					names.add(item.getPresentationValue());
				}
			} else {
				names = getAllObjectsNamesForLeftList();
			}
			// sort set
			Collections.sort(names, ignoreCaseComparator);
			for (String objectName : names) {
				leftList.addElement(objectName);
			}
		}
		return leftList;
	}

	/**
	 * @return List of objects for left list
	 */
	protected List<String> getAllObjectsNamesForLeftList() {
		return null;
	}

	/**
	 * @return List of objects for left list
	 */
	protected Collection<XIVAbstractObject> getAllObjectsForLeftList() {
		return null;
	}

	public abstract boolean validateSelectedAssociatedItems();

	/**
	 * @return the addSet
	 */
	public Set<String> getAddSet() {
		return addSet;
	}

	/**
	 * @return the removeSet
	 */
	public Set<String> getRemoveSet() {
		return removeSet;
	}

	/**
	 * This method will fill the right list with the proper data
	 * 
	 */
	@SuppressWarnings("unchecked")
	final protected DefaultListModel getRightList() {
		if (rightList == null) {
			rightList = new DefaultListModel();
			List<String> objectList = getAssociatedObjects();
			// sort set
			Collections.sort(objectList, ignoreCaseComparator);
			for (String item : objectList) { // add the associated items to the right list
				rightList.addElement(item);
				removeElementFromListByString(item, leftList);
				if (item != null) {
					doOnAssociatedListInitPerObject(item);
				}
			}
		}
		return rightList;
	}

	protected abstract void doOnAssociatedListInitPerObject(String item);

	/**
	 * Matches by toString so a String and an object with the same text are treated as equal;
	 * removes only the first match and returns it, or null if there is none or toRemove is null.
	 */
	private Object removeElementFromListByString(Object toRemove, DefaultListModel removeFrom) {
		if (toRemove == null) {
			return null;
		}
		for (int i = 0; i < removeFrom.getSize(); i++) {
			Object item = removeFrom.get(i);
			if ((item.toString()).equals(toRemove.toString())) {
				return removeFrom.remove(i);
			}
		}
		return null;
	}

	/**
	 * Return the dialog's title
	 * 
	 * @return the dialog's title
	 */
	@Override
	protected String getDialogTitle() {
		return "";
	}

	/**
	 * Return the list panel's title
	 * 
	 * @return the list panel title
	 */
	@Override
	protected String getListsTitle() {
		return "";
	}

	protected abstract List<String> getAssociatedObjects();

	/**
	 * This method will validate the selected items in the left list. important also when moving items from right to left (during associate dialog
	 * etc) {@inheritDoc}
	 */
	@Override
	protected boolean isRightListSelectionValid() {
		// Right-list validity is decided entirely by the subclass's
		// validateSelectedAssociatedItems.
		return validateSelectedAssociatedItems();
	}

	/**
	 * Move selected items from left list to right list {@inheritDoc}
	 */
	@Override
	protected void moveLeftItemToRight(int leftItemToMove) {
		// The element is read before the superclass moves it, because afterwards the index no
		// longer points to it.
		DefaultListModel leftModel = (DefaultListModel) jListLeft.getModel();
		Object element = leftModel.getElementAt(leftItemToMove);
		super.moveLeftItemToRight(leftItemToMove);
		// A name that was a pending removal simply returns to its original side, so neither set
		// keeps it; otherwise it becomes a pending addition.
		if (!removeSet.contains(element.toString())) {
			addSet.add(element.toString());
		}
		removeSet.remove(element.toString());
	}

	/**
	 * Move selected items from right list to left list
	 */
	@Override
	protected void moveRightItemToLeft(int leftItemToMove) {
		// The index here refers to the right list; the element is read before the superclass moves
		// it.
		DefaultListModel rightModel = (DefaultListModel) jListRight.getModel();
		Object element = rightModel.getElementAt(leftItemToMove);
		super.moveRightItemToLeft(leftItemToMove);
		// For example "a", originally associated and moved left, enters removeSet; moving it right
		// again removes it from removeSet without adding it to addSet, leaving both sets empty.
		if (!movedToRight(element)) {
			removeSet.add(element.toString());
		}
		addSet.remove(element.toString());
	}

	/**
	 * Tells whether a name reached the right side during this session; subclasses may widen this
	 * check.
	 */
	protected boolean movedToRight(Object element) {
		return addSet.contains(element.toString());
	}

	/**
	 * Names highlighted after recent moves; it grows while callers append and is replaced when
	 * they do not.
	 */
	protected Set lastModifiedItems = null;

	/**
	 * Clears the selection, then selects every remembered name found in this list's model and
	 * skips the rest. getSelectedIndex returns the lowest selected index, or -1 when nothing
	 * matched, in which case Swing does not scroll.
	 */
	public void setSelectedValues(JList list, Collection values, boolean append) {
		list.clearSelection();
		if (append && lastModifiedItems != null) {
			lastModifiedItems.addAll(values);
		} else {
			lastModifiedItems = new HashSet(values);
		}
		for (Object value : lastModifiedItems) {
			int index = getIndex(list.getModel(), value.toString());
			if (index >= 0) {
				list.addSelectionInterval(index, index);
			}
		}
		list.ensureIndexIsVisible(list.getSelectedIndex());
	}

	/**
	 * Returns -1 for null. A DefaultListModel is searched with its own indexOf, any other model by
	 * a linear equals scan.
	 */
	public int getIndex(ListModel model, Object value) {
		if (value == null) {
			return -1;
		} else if (model instanceof DefaultListModel) {
			return ((DefaultListModel) model).indexOf(value);
		} else {
			for (int i = 0; i < model.getSize(); i++) {
				if (value.equals(model.getElementAt(i))) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void moveRight() {
		// The selection is captured before the base move, which empties it, and comes back in list
		// order.
		List leftItemsToMove = jListLeft.getSelectedValuesList();//sorted
		super.moveRight();
		//sort right list
		sortJList((DefaultListModel) jListRight.getModel());
		// dataModel mapping add
		for (int i = 0; i < leftItemsToMove.size(); i++) {
			// The subclass is told about each added name with create set to true, after the move.
			updateDataOnAssociatedItems(leftItemsToMove.get(i).toString(), true);
		}
		// The moved names are added to the earlier highlight, so repeated moves keep all of them
		// selected.
		setSelectedValues(jListRight, leftItemsToMove, true);
		totalSizeToMove = 0;
		totalSoftSizeToMove = 0;
	}

	/**
	 * Both counters are reset to zero after every move in either direction.
	 */
	int totalSizeToMove = 0;
	int totalSoftSizeToMove = 0;

	@Override
	protected void moveLeft() {
		// dataModel mapping delete
		List rightItemsToMove = jListRight.getSelectedValuesList();
		for (int i = 0; i < rightItemsToMove.size(); i++) {
			// Unlike moveRight, the subclass is notified of each removal before the base move.
			updateDataOnAssociatedItems(rightItemsToMove.get(i).toString(), false);
		}
		super.moveLeft();
		//sort left list
		sortJList((DefaultListModel) jListLeft.getModel());
		// Replaces the highlight rather than adding to it, so only the names just moved left stay
		// selected.
		setSelectedValues(jListLeft, rightItemsToMove, false);
		totalSizeToMove = 0;
		totalSoftSizeToMove = 0;
	}

	/**
	 * Rebuilds the model from the elements' toString values, so any non-String elements are
	 * replaced by their text; the selection is lost, which is why callers reselect afterwards.
	 */
	private void sortJList(DefaultListModel list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getSize(); i++) {
			items.add(list.getElementAt(i).toString());
		}
		Collections.sort(items, ignoreCaseComparator);
		list.removeAllElements();
		for (String item : items) {
			list.addElement(item);
		}
	}

	/**
	 * Returns null when creating a new domain. Otherwise it runs the right-column command once for
	 * the original domain name, quoted by StorageUtil, and caches the result; a null result is not
	 * cached, so the next call tries again.
	 */
	protected MishmashMapResponse getRightItemsMsmsResponse() {
		if (parent.isCreate()) {
			return null;
		}
		if (response == null) {
			String sysId = system.getUniqueId();
			StringBuilder command = new StringBuilder();
			command.append(rightColumnXCLICommand).append(" domain=").append(StorageUtil.addQuoteToName(parent.getOriginalDomainName()));
			response = MishmashManager.getInstance().performCall(sysId, command.toString());
		}

		return response;
	}

	@Override
	protected abstract String getLeftTitle();

	@Override
	protected abstract String getRightTitle();

	public abstract ActionReasons.ReasonWithArgs validateContradiction(Collection<String> values, int type);

	@Override
	protected JList getJListLeft() {
		// The font is applied every time the list is fetched, not once.
		super.getJListLeft().setFont(XIVFonts.font1_plain_8);
		return super.getJListLeft();
	}

	@Override
	protected JList getJListRight() {
		super.getJListRight().setFont(XIVFonts.font1_plain_8);
		return super.getJListRight();
	}

	@Override
	protected DefaultListModel getRightDisableList() {
		// Lazily creates an empty model for disabled right-list entries.
		if (disabledRightList == null) {
			disabledRightList = new DefaultListModel();
		}
		return disabledRightList;
	}

	/**
	 * @return the main panel of the dialog
	 */
	public Component getMainPanel() {
		return getJPanelAllCC();
	}

	/**
	 * Class of Objects displayed on the left and the right lists in the Association Dialog.
	 */
	protected abstract class AssociationObjects {
		Collection<XIVAbstractObject> unassociatedObjects;

		public AssociationObjects(Collection<XIVAbstractObject> unassociatedObjects) {
			super();
			this.unassociatedObjects = unassociatedObjects;
		}

		/**
		 * @return the unassociatedObjects
		 */
		public Collection<XIVAbstractObject> getUnassociatedObjects() {
			return unassociatedObjects;
		}

	}

	@SuppressWarnings("unchecked")
	protected void populateListsAfterInit() {// populate left list before right
		Collection<?> objects = null;
		if (getAllObjectsForLeftList() != null) {
			List<XIVAbstractObject> objectsForLeftList = new ArrayList<XIVAbstractObject>(getAllObjectsForLeftList());
			Collections.sort(objectsForLeftList, xivAbstractObjectComparator);
			objects = objectsForLeftList;
		} else {
			List<String> objectsNamesForLeftList = new LinkedList<String>(getAllObjectsNamesForLeftList());
			Collections.sort(objectsNamesForLeftList, ignoreCaseComparator);
			objects = objectsNamesForLeftList;
		}
		for (Object obj : objects) {
			getLeftList().addElement(obj);
		}
		// populate right list
		populateRightList();
	}

	/**
	 * Appends to the existing rightList field, so the right model must already exist;
	 * getAssociatedObjects is sorted in place as in getRightList.
	 */
	protected void populateRightList() {
		List<String> objectList = getAssociatedObjects();
		// sort set
		Collections.sort(objectList, ignoreCaseComparator);
		for (String item : objectList) { // add the associated items to the right list
			rightList.addElement(item);
			removeElementFromListByString(item, leftList);
			if (item != null) {
				doOnAssociatedListInitPerObject(item);
			}
		}
	}

	/**
	 * Collects the warnings of all added and removed objects.
	 * 
	 * @return list of warnings
	 */
	public List<String> getWarnings() {
		// Warnings for additions come before those for removals; within each group the order
		// follows HashMap iteration.
		List<String> warnings = new LinkedList<String>();
		addAllWarnings(warnings, getAllAddedObjectsWithWarnings());
		addAllWarnings(warnings, getAllRemovedObjectsWithWarnings());
		return warnings;
	}

	/**
	 * Entries whose warning list Util.isEmpty reports as empty add nothing.
	 */
	public void addAllWarnings(List<String> warnings, Map<String, List<String>> objectsWithWarnings) {
		for (Map.Entry<String, List<String>> entry : objectsWithWarnings.entrySet()) {
			if (!Util.isEmpty(entry.getValue())) {
				warnings.addAll(entry.getValue());
			}
		}
	}

	/**
	 * The runnable runs on every selection change in either list, including intermediate changes
	 * and the null-event calls made by refreshArrowsForTable.
	 */
	public void addAssociationChangeAction(final Runnable runnable) {
		getJListLeft().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				runnable.run();
			}
		});
		getJListRight().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				runnable.run();
			}
		});
	}

	/**
	 * @return ReasonWithArgs if there is one else null
	 */
	protected ActionReasons.ReasonWithArgs isLoadingWithReason() {
		// While any of the parent's tabs is still initializing, the INITIALIZING reason is
		// returned; isLoading gives the same answer as a boolean.
		if (parent.isAllTabsFinishedInitializing()) {
			return null;
		} else {
			return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.INITIALIZING);
		}
	}

	public void refreshArrows() {
		refreshArrowsForTable(jListRight);
		refreshArrowsForTable(jListLeft);
	}

	/**
	 * Calls every selection listener of the list with a null event, so each listener registered on
	 * these lists must accept a null event.
	 */
	protected void refreshArrowsForTable(JList list) {
		for (ListSelectionListener l : list.getListSelectionListeners()) {
			l.valueChanged(null);
		}
	}
	/**
	 * @see com.obtaren.common.XIVComponents.List.XIVListsMoveDialog#isLoading()
	 */
	@Override
	protected boolean isLoading() {
		return !parent.isAllTabsFinishedInitializing();
	}
	
	/**
	 * Each object is selected on the left and moved at once, so every call runs the full moveRight
	 * path: sorting, the subclass notification and adding to the highlight.
	 */
	public void setPreSelectedObjects(List preselectedObjects) {
		for (Object obj: preselectedObjects) {
			jListLeft.setSelectedValue(obj, false);
			moveRight();
		
		}
	}
}
