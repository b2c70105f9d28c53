package com.obtaren.common.XIVComponents.tabbedpane;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintable;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JToolTip;

/**
 * JTabbedPane with NewNotion support and common functionality.
 * 
 */
public class XIVTabbedPane extends JTabbedPane implements XIVTooltipable
{
	private static final long serialVersionUID = 12L;

	/**
	 * Keys are tab indices, not components, so an entry stays with its index when tabs are
	 * inserted or removed.
	 */
	Map<Integer,String> extraTextToShowForTabMap = new HashMap<Integer, String>();
	private Color extraTextColor;
	private Font extraTextFont;
	private int extraTextXOffset;

	public XIVTabbedPane()
	{
		this.extraTextColor = XIVImages.resizeDialogStatusLineColor;
		this.extraTextFont = XIVImages.resizeDialogStatusLineFont;
		this.extraTextXOffset = 170;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JTabbedPane#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		// Super paints first so the extra text is drawn on top of the tabs.
		super.paintComponent(g2d);
		int selectedIndex = getSelectedIndex();
		
		// draw an Extra Text if required
		String extraText = extraTextToShowForTabMap.get(selectedIndex);
		// With no selection the index is -1, which has no entry unless text was set for -1.
		if (!Util.isEmpty(extraText))
		{
			g2d.setColor(extraTextColor);
			g2d.setFont(extraTextFont);
			// Room left of the right edge after the offset and a 20 px margin, e.g. width 600 and
			// offset 170 leave 410 px; the baseline sits 6 px above the bottom.
			extraText = ViewUtils.getClippedText(extraText, g.getFontMetrics(), getWidth() - getExtraTextXOffset() - 20);
			g2d.drawString(extraText, getExtraTextXOffset(), getHeight()-6);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.JTabbedPane#setSelectedIndex(int)
	 */
	@Override
	public void setSelectedIndex(int index) 
	{
		// Super must run first so getSelectedComponent returns the newly selected tab.
		super.setSelectedIndex(index);
		Component tabComponentAt = getSelectedComponent();
		XIVNewNotionHintable newNotionHintableComp = getNewNotionHintableComponentIfExist(tabComponentAt);
		
		// Selecting a tab whose notion is showing clears it and removes that tab's notion icon and
		// tooltip.
		if(newNotionHintableComp != null && newNotionHintableComp.isNotionVisible())
		{
			newNotionHintableComp.turnOffNewNotion();
			setIconAt(index, null);
			setToolTipTextAt(index, null);
		}		
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JTabbedPane#addTab(java.lang.String, java.awt.Component)
	 */
	@Override
	public void addTab(String title, Component component) 
	{
		XIVNewNotionHintable newNotionHintableComp = getNewNotionHintableComponentIfExist(component);
		// The notion icon and tooltip are chosen only when the tab is added.
		if(newNotionHintableComp != null && newNotionHintableComp.isNotionVisible())
		{
			super.addTab(title, newNotionHintableComp.getNotionIcon(), component,  newNotionHintableComp.getNotionTooltip());
		}
		else
		{
			super.addTab(title, component);
		}
	}	
	
	/**
	 * Looks at the component itself and then only its direct children. A non-null component that
	 * is not a JComponent makes the cast throw.
	 */
	private XIVNewNotionHintable getNewNotionHintableComponentIfExist(Component component)
	{
		if(component instanceof XIVNewNotionHintable)
		{
			return (XIVNewNotionHintable)component;
		}
		if(component == null)
		{
			return null;
		}
		
		// also check the direct children of the component
		int componentCount = ((JComponent)component).getComponentCount();		
		for(int i=0;i<componentCount;i++)
		{
			Component comp = ((JComponent)component).getComponent(i);
			if(comp instanceof XIVNewNotionHintable)
			{
				return (XIVNewNotionHintable)comp;
			}			
		}		
		return null;
	}

	/**
	 * @return the extraTextXOffset
	 */
	public int getExtraTextXOffset()
	{
		return extraTextXOffset;
	}

	/**
	 * @param extraTextXOffset the extraTextXOffset to set
	 */
	public void setExtraTextXOffset(int extraTextXOffset)
	{
		this.extraTextXOffset = extraTextXOffset;
	}	

	/**
	 * Set the extra Text which will be displayed at the bottom of this tabbed pane.
	 * To display a text, you just need to set it. No need for a separate call to set the visibility.
	 * @param extraTextToShow
	 */
	public void setExtraTextToShow(String extraTextToShow, int tabIndexToShowExtraText)
	{
		// Null removes the entry. An empty string is stored but is not painted.
		if(extraTextToShow != null)
		{
			extraTextToShowForTabMap.put(tabIndexToShowExtraText, extraTextToShow);			
		}
		else
		{	// set this only if not null. If extraTextToShow is null, better remove key from the map.
			extraTextToShowForTabMap.remove(tabIndexToShowExtraText);
		}
		repaint();
	}

	/**
	 * @param extraTextColor the extraTextColor to set
	 */
	public void setExtraTextColor(Color extraTextColor)
	{
		// Null is ignored and the previous color stays.
		if(extraTextColor != null)
		{
			this.extraTextColor = extraTextColor;
		}
	}

	/**
	 * @param extraTextFont the extraTextFont to set
	 */
	public void setExtraTextFont(Font extraTextFont)
	{
		this.extraTextFont = extraTextFont;
	}

	@Override
	public JToolTip createToolTip()
	{
		return XIVToolTip.createToolTip(this);
	}

	@Override
	public Point getToolTipLocation(MouseEvent event)
	{
		return XIVToolTip.getTooltipLocation(event,
				(JComponent) getSelectedComponent());
	}
}
