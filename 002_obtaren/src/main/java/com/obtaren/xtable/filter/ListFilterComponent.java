package com.obtaren.xtable.filter;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.List.XIVListSeparator;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * Displays a single select or multiSelect list from which the user can choose one or more values to filter on. <BR/>
 */
public class ListFilterComponent extends FilterComponent implements CallBackActionPerformed {
	private static final long serialVersionUID = 12L;
	private static final Color labelForground = Color.WHITE;
	/**
	 * Values are split into up to 4 lists of 24, so at most 96 values fit.
	 */
	private static final int MAX_VALUES_IN_LIST = 24;
	private static final int NUM_OF_MULTIPLE_LISTS = 4;

	private JLabel label;
	private XIVFilterList[] list = new XIVFilterList[NUM_OF_MULTIPLE_LISTS];
	// all values to display, before they are split into the per-list arrays in values
	private Object[] valuesBeforeSplit;
	private Object[][] values = new Object[NUM_OF_MULTIPLE_LISTS][];
	private Object allValue;
	private JScrollPane[] scrollpane = new JScrollPane[NUM_OF_MULTIPLE_LISTS];
	private JPopupMenu[] objectPopupDialog = new JPopupMenu[NUM_OF_MULTIPLE_LISTS];
	private boolean multipleSelection = true;
	private boolean popupCanceledOverLabel = false;
	/**
	 * Values set while the popup is open are held here and applied when it closes.
	 */
	private List<?> newValuesForNextShow = null;
	private int separatorIndexForNextShow = -1;
	private XIVListSeparator listSeparator = new XIVListSeparator();
	
	/**
	 * the .setVisible(false) is triggered a few times inside showPopup(true). This will guard the popup from getting cleared/
	 * resized/set visible while it is visible.
	 */
	private boolean preventPopupsFromClosing = false; 

	public ListFilterComponent(int level, CallBackActionPerformed actionCallBackObject,XIVTableFilter.FilterType filterType) {
		this(level,actionCallBackObject,filterType,true);		
	}
	// // C'TORS
	public ListFilterComponent(int level, CallBackActionPerformed actionCallBackObject,XIVTableFilter.FilterType filterType, boolean multipleSelection) {
		super(level,actionCallBackObject,filterType);
		// The values must be split before initialize(), because the label and the lists read
		// values. values[0][0] must exist, so at least one value is required.
		this.valuesBeforeSplit = filterType.getValues().toArray();
		splitValuesAsNeeded();
		this.allValue = filterType.getAllValue();

		initialize();

		// This is assigned after initialize(), so the lists and sizes built there see the default
		// true.
		this.multipleSelection = multipleSelection;

		if(!this.multipleSelection){
			for(int i=0;i<NUM_OF_MULTIPLE_LISTS;i++){
				list[i].setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}
		}

		resetFilter();
	}
	
	private void initialize() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));

		add(getTitleLabel());

		// create the popup dialogs and their lists up front
		for (int i = 0; i < NUM_OF_MULTIPLE_LISTS; i++) {
			// All four popups and lists are created up front, because later code indexes list[i]
			// and objectPopupDialog[i] without null checks.
			getJPopupDialog(i);
		}
	}

	private JLabel getTitleLabel() {
		if (label == null) {

			label = new JLabel() {
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);

					g.setColor(labelForground);
					g.setFont(getLabelFont(isMouseOverLabel));

					g.drawString(getText(), 3, 11);

					int isOver   = isMouseOverLabel                    ? 1 : 0;
					// isOpen is 0 while the popup is visible. The arrow table is indexed
					// [isOpen][isOver].
					int isOpen   = objectPopupDialog[0].isVisible()    ? 0 : 1;

					ImageIcon arrow = (isFadingOut?XIVImages.filterBarComboArrowFadingOut:XIVImages.filterBarComboArrow)[isOpen][isOver];
					g.drawImage(arrow.getImage(),
							this.getWidth()-arrow.getIconWidth()-6,
							ViewUtils.getVerticalYForImageCenter(this.getHeight(), arrow.getImage()), null);
				 }
			};
			
			label.setText(values[0][0].toString());
			label.setFont(getLabelFont(false));
			XIVLayout.setComponentSize(label, getLabelSize(values[0][0].toString()));
			label.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
				    super.mouseClicked(e);
				}
				public void mousePressed(MouseEvent e) {

					// A press on the label while the popup is open cancels the popup before this
					// runs. The flag set in setVisible keeps that same press from reopening it.
					showPopup(!objectPopupDialog[0].isVisible() && !popupCanceledOverLabel);
					popupCanceledOverLabel = false;
				}
				@Override
				public void mouseExited(MouseEvent e) {
					isMouseOverLabel = false;
					repaint();
				}
			});

			label.addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent e) {
					isMouseOverLabel = true;
					repaint();
				}
			});
		}

		return label;
	}

	/**
	 * @param isBold
	 */
	private Font getLabelFont(boolean isBold) {
		return isBold ? XIVFonts.font1_boldItalic_4 : XIVFonts.font1_italic_4;
	}
	
	/**
	 * determines the size label should be: based on the selected text, or, if it is null, on the text of the longest Item in the lists
	 */
	private Dimension getLabelSize(String selectedText) {

		int max = 0;
		// With null, the size is the widest item in the plain font, which sets the list width.
		// Otherwise it is the bold text width plus the arrow and 5px. The height is fixed at 14.
		if(selectedText==null){

			for(int index=0; index < NUM_OF_MULTIPLE_LISTS;index++){

				for (int i = 0; i < values[index].length; i++) { 
					String value = values[index][i].toString();
					max = Math.max(max, label.getFontMetrics(getLabelFont(false)).stringWidth(value));
				}
			}
		}else{
			max = label.getFontMetrics(getLabelFont(true)).stringWidth(selectedText) + XIVImages.filterBarComboArrow[0][0].getIconWidth();
			max += 5;
		}

		Image image = XIVImages.filterBarLvl[1][2];
		return new Dimension(max + image.getWidth(null), 14);
	}

	public JPopupMenu getJPopupDialog(final int index) {
		if (objectPopupDialog[index] == null) {
			objectPopupDialog[index] = new JPopupMenu() {
				private static final long serialVersionUID = 12L;

				@Override
				public void setVisible(boolean makeVisible) {
					// Showing one popup hides the others, so hides are ignored while
					// showPopup(true) runs.
					if (preventPopupsFromClosing && !makeVisible) {
						return;					
					}
					
					Boolean isCanceled = (Boolean) getClientProperty("JPopupMenu.firePopupMenuCanceled");
					if (isCanceled != null && !makeVisible && isCanceled && isMouseOverLabel) {
						popupCanceledOverLabel = true;						
					}
					super.setVisible(makeVisible);

					// Deferred values are applied only after the popup is really hidden.
					if (!makeVisible && newValuesForNextShow != null) {
						List<?> pendingValues = newValuesForNextShow;
						int pendingSeparatorIndex = separatorIndexForNextShow;
						newValuesForNextShow = null;
						separatorIndexForNextShow = -1;
						setValues(pendingValues, pendingSeparatorIndex);
					}

					// Hiding one popup hides them all. The recursion ends because only visible
					// popups are hidden again, and hidden lists drop their highlight.
					for (int i = 0; i < NUM_OF_MULTIPLE_LISTS; i++) {
						if (objectPopupDialog[i].isVisible()) {
							objectPopupDialog[i].setVisible(false);
						}
						else {
							list[i].setHighlightedIndex(-1);
						}
					}			
				}

				// draw the dropdown background image
				protected void paintComponent(Graphics g) {
					Rectangle bounds = this.getBounds();
					ViewUtils.drawNineSlices(XIVImages.filterBarMenu, bounds, g, this);
					super.paintComponent(g);
				}
			};

			objectPopupDialog[index].setOpaque(false);
			objectPopupDialog[index].setBorderPainted(false);
			objectPopupDialog[index].setBorder(XIVLayout.emptyBorder);
			objectPopupDialog[index].setLightWeightPopupEnabled(true);

			objectPopupDialog[index].add(getListScrollPane(index));
		}

		return objectPopupDialog[index];
	}

	private JScrollPane getListScrollPane(final int index) {

		if (scrollpane[index] == null) {

			list[index] = new XIVFilterList(values[index],this);
			list[index].setAtLeastOneSelected(multipleSelection);
			scrollpane[index] = new JScrollPane(list[index]);
			scrollpane[index].setOpaque(false);
			scrollpane[index].setBorder(null);
			scrollpane[index].getViewport().setOpaque(false);
			scrollpane[index].getViewport().setBorder(null);

			setListSize(index, false);
		}

		return scrollpane[index];
	}

	
	private void setListSize(int index, boolean hasSeparator) {
		// The width is the wider of 100 and the widest item, plus two menu border widths, the
		// selection icon and 15.
		int width = Math.max(100, getLabelSize(null).width)+
				XIVImages.filterBarMenu[2][0].getWidth(null)*2+
				getSelectedIcon().getIconWidth()+15;

		// For example, with a row height of 18, 24 items give 432 + 15 + the border, plus one
		// separator row because the list is full.
		int height = list[0].getRowHeight() * values[index].length + 15 + 
					 XIVImages.filterBarMenu[2][0].getHeight(null);
		if (hasSeparator || values[index].length == MAX_VALUES_IN_LIST) {
			height += list[0].getSeparatorRowHeight();  
		}
					
		XIVLayout.setComponentSize(scrollpane[index], new Dimension(width, height));
		// One separator is shared by all lists, so it takes the width of the list sized last.
		listSeparator.setListWidth(width - 30);
	}

	/**
	 * @return selected icon image icon
	 * 
	 */
	private ImageIcon getSelectedIcon() {
		
		if(multipleSelection){
			return XIVImages.filterBarCheckMark[0];
		}else
			return XIVImages.popupItemBullet;
	}


	public void showPopup(boolean makeVisible) {

		if (makeVisible) {
			preventPopupsFromClosing = true;
			for (int index = 0; index < NUM_OF_MULTIPLE_LISTS; index++) {
				// calculate where to place the popup menu 
				if (makeVisible && values[index].length > 0) {
					// Each popup is shifted by the previous pane's width minus 24. For example,
					// index 2 with 124px panes gives -6 + 2*100 = 194.
					int offset = -6 + (index == 0 ? 0 : (index * (scrollpane[index - 1].getWidth() - 24)));  
					objectPopupDialog[index].show((Component)callBackObject,  getBounds().x + offset,  18);
				}
			}
			preventPopupsFromClosing = false;
		}
		else {
			for (int i = 0; i < NUM_OF_MULTIPLE_LISTS; i++) {
				objectPopupDialog[i].setVisible(false);
			}			
		}
	}

	public List<?> getDataForFilter() {
		List<Object>  selectedValues = new ArrayList<Object>();
		
		for (int i = 0; i < NUM_OF_MULTIPLE_LISTS; i++) {
			Object[] selectedValuesFromCurrentList = list[i].getSelectedValues();
			
			if(selectedValuesFromCurrentList.length > 0){
				for (int j = 0; j < selectedValuesFromCurrentList.length; j++) {
					selectedValues.add(selectedValuesFromCurrentList[j]);
				}
			}
		}

		return selectedValues;
	}

	public void doActionPerformed(List<?> data, List<?> additionalData) {		
		resetLabelText(data);
		
		if (!multipleSelection) {
			showPopup(false);

			if(data.size()>0){
				// select only the first value in every list
				for(int i=0;i<NUM_OF_MULTIPLE_LISTS;i++){      
					// remove the listeners so we don't catch the select event. 
					ListSelectionListener listSelectionListeners[] = list[i].getListSelectionListeners();
					// Only the first listener is removed, so the forced selection does not fire
					// it. At least one listener must be registered.
					list[i].removeListSelectionListener(listSelectionListeners[0]);

					list[i].clearSelection();

					// The first value is selected in every list; a list that does not contain it
					// keeps no selection.
					list[i].setSelectedValue(data.get(0), false);

					// bring back listeners 
					list[i].addListSelectionListener(listSelectionListeners[0]);
				}
			}
		} else {
			// In multiple selection, the popup stays open only when additionalData starts with
			// Boolean TRUE; null or empty closes it.
			if (Util.isEmpty(additionalData) || !((Boolean)additionalData.get(0))) {
					showPopup(false);
			}			
		}
		
		// doFilter re-reads the selection from the lists rather than using data.
		doFilter(data);
		
	}

	/**
	 * the resetLabelText will check the selected values and reset the label to the appropriate string and size.
	 * 
	 * @param data
	 *            - the selected values for that filter
	 */
	
	private void resetLabelText(List<?> data) {
		// One selected value shows its text. None or several show the multiple label, and several
		// in single selection show ERROR.
		String labelText = getMultipleSelectionLabel();
		if (data.size() == 1) {
			labelText = data.get(0).toString();
		}
		if (data.size() > 1 && !multipleSelection) {
			labelText = ERROR;
		}
		label.setText(labelText);

		Dimension labelSize = getLabelSize(labelText);
		XIVLayout.setComponentSize(label, labelSize);
	}

	private static final String ERROR = BundleManager.getInstance().getMessage(Resource.labels,"ERROR");
	private static final String MULTIPLE = BundleManager.getInstance().getMessage(Resource.labels,"MULTIPLE");
	/**
	 * @return the label text shown when several values are selected; subclasses may override it
	 */
	protected String getMultipleSelectionLabel() {
		return MULTIPLE;
	}

	public boolean passFilter(Object obj) {

		if(!Util.isEmpty(objectConvertersMap)){
			// HashMap order is unspecified, so with several converters any one of them may be
			// used.
			FilterObjectConverter filterObjectConverter = objectConvertersMap.values().iterator().next();// only the first converter is used
			obj = filterObjectConverter.getObjectForCompare(obj);
		}
		
		// An empty filter passes every object.
		if (isEmpty()) {
			return true;
		}		

		boolean passed = false;
		
		Object[] selectedValues = getDataForFilter().toArray();

		for (int i = 0; i < selectedValues.length && !passed; i++) {
			// Selected values are compared with equals against the converted object.
			if (selectedValues[i].equals(obj))
				passed = true;
		}

		return passed;

	}
	
	public boolean isEmpty() {
		
		boolean noneIsSelected = true;

		for(int i = 0; i < NUM_OF_MULTIPLE_LISTS; i++){
			if(list[i].getSelectedIndex() != -1){
				noneIsSelected = false;
			}
		}
		
		// empty also if the first selected value is allValue.
		return (list == null || noneIsSelected || (list[0].getSelectedValue() != null && list[0].getSelectedValue().toString().equals(allValue)));
	}

	public void resetFilter() {

		for(int i=0;i<NUM_OF_MULTIPLE_LISTS;i++){
			if(list[i]!=null && list[i].getModel().getSize() > 0){    
				list[i].setSelectedValue(allValue, false);
			}
		}
		
		resetLabelText(getDataForFilter());
	}

	/**
	 * Replaces the values shown in the lists, keeping the previous selection where possible. <BR/>
	 * If the popup is visible, the change is deferred until it is closed.
	 * @param newValues the new values
	 * @param separatorIndex index after which a separator is shown, or -1 for none
	 */
	public void setValues(List<?> newValues, int separatorIndex){		
		
		if (objectPopupDialog[0].isVisible()) {
			newValuesForNextShow = newValues;
			separatorIndexForNextShow = separatorIndex;
			return;
		}
		valuesBeforeSplit = newValues.toArray();
		splitValuesAsNeeded();
		
		// For example, separatorIndex 30 gives list 1 and position 6, and the separator is
		// inserted at 7, just after that item.
		int separatorListIndex = separatorIndex == -1 ? -1 : separatorIndex / MAX_VALUES_IN_LIST;
		int separatorIndexInList = separatorIndex == -1 ? -1 : separatorIndex % MAX_VALUES_IN_LIST;

		for(int index=0; index < NUM_OF_MULTIPLE_LISTS;index++){

			// remove the first listener so we don't catch the select event; it is added back at the end
			ListSelectionListener listSelectionListeners[] = list[index].getListSelectionListeners();
			// The listener is off while the model is rebuilt, so clearing and reselecting do not
			// trigger filtering.
			list[index].removeListSelectionListener(listSelectionListeners[0]);

			// get all the current selected field values.
			Object[] selectedValues = list[index].getSelectedValues();

			// clear the previous data; the selection is kept in selectedValues.
			list[index].getModel().clear();
			list[index].setSeparatorIndex(-1);
	
			for (int i = 0; i < values[index].length; i++) { 
				list[index].getModel().addElement(values[index][i]);
			}
			
			if (index == separatorListIndex) {
				list[index].getModel().add(separatorIndexInList + 1, listSeparator);
				list[index].setSeparatorIndex(separatorIndexInList + 1);				
			}

			// go through the previous selected values in the list and now select them, index by index
			for (int i = 0; i < selectedValues.length; i++) {
				// The previous selection is restored by equality within the same list; values that
				// are no longer present are dropped.
				int indexOf = list[index].getModel().indexOf(selectedValues[i]);
				if (indexOf != -1) {
					list[index].addSelectionInterval(indexOf, indexOf);
				}
			}
			
			setListSize(index, index == separatorListIndex);

			// bring back listeners
			list[index].addListSelectionListener(listSelectionListeners[0]);
		}
	}

	private void splitValuesAsNeeded() {
		for (int i=0;i<NUM_OF_MULTIPLE_LISTS;i++) {
			// For example, 30 values give lists of 24, 6, 0 and 0.
			int currentLength = Math.max(0, valuesBeforeSplit.length - i * MAX_VALUES_IN_LIST);  
			values[i] = new Object[Math.min(currentLength, MAX_VALUES_IN_LIST)];
		}
		for (int i = 0; i < valuesBeforeSplit.length; i++) {
			int list = i / MAX_VALUES_IN_LIST;
			values[list][i % MAX_VALUES_IN_LIST] = valuesBeforeSplit[i];
		}
	}

	public Cursor getCursor() {
		return XIVPreloadImages.DefaultCursor;
	}

}
