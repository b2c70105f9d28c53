/*
 * Renders a submenu entry with skinned images and keeps its popup filled with tooltip-aware menu
 * items built from a list of actions. Separator actions become separator items, and every other
 * action goes through createActionComponent. Mouse enter/exit and selection changes set the shared
 * insideItem flag, and paintComponent reads it to choose the highlighted, disabled or plain look
 * and the matching arrow image.
 */
package com.obtaren.common.XIVComponents.Menu;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class XIVNestedMenu extends XIVMenu
{
	private static final long serialVersionUID = 12L;
	private static final Logger log=Logger.getLogger(XIVNestedMenu.class);
	/**
	 * True while the pointer is over the item or while the menu is selected; drives every painting
	 * branch.
	 */
	private boolean insideItem=false;
	
	public XIVNestedMenu(String name)
	{
		this(name,null);
	}
	
	public XIVNestedMenu(String name,List<Action> actions)
	{
		super(-15,-48);
		// The popup must be installed before initialize adds items, or they would land in a
		// default popup. The instanceof test always yields true here.
		this.setPopupMenu(new XIVPopupMenu(this instanceof XIVNestedMenu));
		initialize(name,actions);
	}

	/**
	 * An empty nested menu whose popup is sized for the given numbers of items and separators.
	 */
	public XIVNestedMenu(String name, int noItems, int noSeparators)
	{
		super(-15,-48);
		this.setPopupMenu(new XIVPopupMenu(noItems, noSeparators, true));
		initialize(name,null);
	}
	
	private void initialize(String name,List<Action> actions)
	{
		setText(name);
		setOpaque(false);
		setArmed(false);
		if(actions!=null)
		{
			for (Action action : actions)
			{
				if(action instanceof XIVActionSeparator)
				{
					add(new XIVMenuSeparator());
				}
				else
				{
					// JMenu.add(Action) builds the item through the overridden
					// createActionComponent below.
					add(action);
				}
			}
		}
		
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				// Disabling the shared ToolTipManager hides any tooltip showing now; it is
				// re-enabled on the next event-queue turn so later tooltips still work.
				ToolTipManager.sharedInstance().setEnabled(false);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						ToolTipManager.sharedInstance().setEnabled(true); 
					}
				});
				insideItem=true;
				repaint();
			}
			@Override
			public void mouseExited(MouseEvent e)
			{
				insideItem=false;
				repaint();
			}
		});
		addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Selection overrides the mouse state, so an open submenu stays highlighted after
				// the pointer leaves it.
				insideItem=isSelected();
			}
			
		});
	}

	protected JMenuItem createActionComponent(Action a)
	{
		String actionName=(String) a.getValue("Name");
		// Plain actions use their display name as the tooltip id; XIVAction supplies its own id
		// and permanence.
		String actionId=actionName;
		boolean isPermanent=false;
		if(a instanceof XIVAction)
		{
				actionId=((XIVAction) a).getActionID();
				isPermanent=((XIVAction)a).isPermanent();
		}
		XIVTooltipsTreePath tPath=new XIVTooltipsTreePath("ACTIONS", actionId,actionId);
		tPath.setId(actionId);
		JMenuItem mi =new XIVTooltipExtendedMenuItem(actionId,actionName,false,isPermanent,ActionsTooltips.getInstance(), tPath) 
		{
			private static final long serialVersionUID = 1L;
			protected PropertyChangeListener createActionPropertyChangeListener(Action a)
			{
		        // Uses JMenu's action listener for this item and falls back to the default one
		        // only when it returns null.
		        PropertyChangeListener pcl = createActionChangeListener(this);
		        if (pcl == null)
		        {
		            pcl = super.createActionPropertyChangeListener(a);
		        }
		        return pcl;
		    }
		};
		((XIVTooltipExtendedMenuItem)mi).setDisableAllAnimations();
		return mi;
	}
	
	public void paintComponent(Graphics g)
	{
		Graphics2D g2d=(Graphics2D)g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		// The four branches cover each enabled/hover combination; only the hover branches draw a
		// background.
		if(isEnabled() && insideItem)
		{
			Image[] bg=new Image[]{XIVImages.popupItemSelectedBGL,XIVImages.popupItemSelectedBGM,XIVImages.popupItemSelectedBGR};
			drawBackgroundAndText(g, bg, XIVPreloadImages.popupSelectedFG);
		}
		else if(!isEnabled() && insideItem)
		{
			Image[] bg=new Image[]{XIVImages.popupItemDisabledBGL,XIVImages.popupItemDisabledBGM,XIVImages.popupItemDisabledBGR};
			drawBackgroundAndText(g, bg, XIVPreloadImages.popupDisabledFG);
		}
		else if(isEnabled() && !insideItem)
		{
			drawBackgroundAndText(g, null, getForeground());
		}
		else if(!isEnabled() && !insideItem)
		{
			drawBackgroundAndText(g, null, XIVPreloadImages.popupDisabledFG);
		}
		drawArrow(g);

	}

	protected void drawBackgroundAndText(Graphics g,Image[] bg,Color textColor)
	{
		if(bg!=null)
		{
			// The first array element is drawn at the left edge, the last at the right edge, and
			// the middle one is stretched between them. For example, with width 100 and 8-pixel
			// end pieces, the middle spans x=8 to 92.
			Image left=bg[2];
			Image center=bg[1];
			Image right=bg[0];
			int flagOffset=0;
			if(isNotionVisible())
			{
				//TODO: add the notions in the popup menu
			}
			g.drawImage(right,flagOffset	, (getHeight()-right.getHeight(null))/2,right.getWidth(null),right.getHeight(null),null);
			g.drawImage(center,flagOffset+right.getWidth(null)	, (getHeight()-center.getHeight(null))/2,getWidth()-right.getWidth(null)-left.getWidth(null)-flagOffset,center.getHeight(null),null);
			g.drawImage(left,getWidth()-left.getWidth(null)	, (getHeight()-left.getHeight(null))/2,left.getWidth(null),left.getHeight(null),this);
		}
		g.setColor(textColor);
		int fontSize=10;
		// The baseline is roughly centred for a 10-point font: height 20 gives y=15; text starts
		// 19 pixels in.
		g.drawString(getText(), 19, (getHeight()+fontSize)/2);
	}
	
	private void drawArrow(Graphics g)
	{
		// Integer division: width 120 and a 7-pixel arrow give x=120-13=107.
		int x=getWidth()-(19+XIVImages.popupItemArrow.getWidth(null))/2;
		int y=(getHeight()-XIVImages.popupItemArrow.getHeight(null))/2;
		if(isEnabled() && insideItem)
		{
			g.drawImage(XIVImages.popupItemArrowSelected, x, y, null);
		}
		else if(isEnabled())
		{
			g.drawImage(XIVImages.popupItemArrow, x, y, null);
		}
		else
		{
			g.drawImage(XIVImages.popupItemArrowDisabled, x, y, null);
		}
	}

	@Override
	public String getNotionId()
	{
		// Nested menus carry no notion id.
		return null;
	}
}
