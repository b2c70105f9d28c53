/*
 * Two-item combo box that chooses the search scope. It paints its text through a shared
 * SearchLabel handed to the custom renderer and uses a custom UI. After installing the UI it
 * strips every mouse and motion listener present, so the box ignores the mouse unless other
 * listeners are added later. Its width follows the selected item: each selection change recomputes
 * the size from the matching label dimension plus the button panel width.
 */
package com.obtaren.common.search.components.northPanel;

import com.obtaren.XIVMachineLayout;
import com.obtaren.common.search.SearchConstants;
import com.obtaren.common.search.components.combo.SearchComboListRenderer;
import com.obtaren.common.search.components.combo.SearchComboUI;
import com.obtaren.common.util.ViewUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class SearchComboBox extends JComboBox
{
	
	private static final long serialVersionUID = 12L;
	
	/**
	 * The renderer receives this label, so whatever it draws uses the label's painting below.
	 */
	public JLabel labelText = new SearchComboBox.SearchLabel();
	
	/**
	 * Label that paints only its text, as foreground text over a white copy one pixel lower,
	 * without the usual JLabel painting.
	 */
	public static class SearchLabel extends JLabel
	{
		private static final long serialVersionUID = 12L;
		
		public SearchLabel()
		{
			setOpaque(false);
			setForeground(SearchConstants.searchLabelForeground);
			setFont(SearchConstants.searchLabelFont);
		}
		
		@Override
		public void setText(String text)
		{
			super.setText(text);
		}
		
		@Override
		public void paintComponent(Graphics g)
		{
			ViewUtils.enableAntiAliasing((Graphics2D)g);
			g.setColor(Color.white);
			// The white string sits at baseline 18 and the colored one at 17, giving a one-pixel
			// shadow under the text.
			g.drawString(getText(), 0, 18);
			g.setColor(SearchConstants.searchLabelForeground);
			g.drawString(getText(), 0, 17);
		}
			
	};
	
	public void setOnlyAllSystems()
	{
		// Index 1 is the second item, SEARCH_ALL_LABEL_TXT. The selection change fires the item
		// listener and resizes the box before it is disabled.
		setSelectedIndex(1);
		setEnabled(false);
	}
	

	public SearchComboBox()
	{
		// Item order matters: index 0 maps to dimension 0 and index 1 to dimension 1 in
		// adjustSizeBySelection, and setOnlyAllSystems picks index 1.
		super(
				new String[] {SearchConstants.SEARCH_SELECTED_LABEL_TXT, 
							  SearchConstants.SEARCH_ALL_LABEL_TXT});
		
		setForeground(SearchConstants.searchLabelForeground);
		
		setOpaque(false);
		
		setRenderer(new SearchComboListRenderer(true, labelText));
		
		setUI(new SearchComboUI());
		
		setFocusable(false);
		
		// The first item is selected by default, so the starting size comes from the first label
		// dimension.
		adjustSizeBySelection((String)getSelectedItem());
		
		setFont(SearchConstants.searchLabelFont);
		
		// This runs after setUI, so it also removes the listeners the UI just installed.
		for (MouseListener l : getMouseListeners())
			removeMouseListener(l);
		
		for (MouseMotionListener l : getMouseMotionListeners())
			removeMouseMotionListener(l);
	
		// Item listeners fire for both the deselected and the selected item; both calls read
		// getSelectedItem, so the final size matches the new selection.
		addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent ie)
				{
					String str = (String)getSelectedItem();
					adjustSizeBySelection(str);
				}
		
			});
	}
	
	/**
	 * Text that starts with neither label leaves the size unchanged. E.g. a 120x24 label dimension
	 * plus a 20-wide button panel gives 140x24, applied both to the current bounds and to the
	 * layout helper.
	 */
	private void adjustSizeBySelection(String str)
	{
		Dimension dim = null;
		if (str.startsWith(SearchConstants.SEARCH_SELECTED_LABEL_TXT))
			dim = new Dimension(SearchConstants.searchComboBoxLabelDimension[0]);
		else if (str.startsWith(SearchConstants.SEARCH_ALL_LABEL_TXT))
			dim = new Dimension(SearchConstants.searchComboBoxLabelDimension[1]);
		
		if (dim != null)
		{
			dim.setSize(dim.getWidth()+SearchConstants.searchComboButtonPanelDimension.getWidth(), dim.getHeight());
			this.setBounds(this.getX(), this.getY(), dim.width, dim.height);
			XIVMachineLayout.setComponentSize(this, dim);
			this.revalidate();
		}
	}

}
