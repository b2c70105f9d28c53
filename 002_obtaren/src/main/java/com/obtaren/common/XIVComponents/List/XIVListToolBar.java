/*
 * Draws a vertical column of clickable toolbar icons and runs the matching action when an enabled
 * icon is pressed. The icons come from one of two sources: an enum of toolbar actions with image
 * and tooltip arrays, or a list of action objects that supply their own icons, names and enable
 * state. Most lookups branch on whether that list is null. Mouse movement tracks the hovered icon
 * in activeIcon, which sets the tooltip text and the hover image in paintComponent, and a press
 * fires that icon's action. Hit areas are built once in initialize from getIconY, so the height
 * and icon count must already be set when it runs.
 */
package com.obtaren.common.XIVComponents.List;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions.ToolBarAction;
import com.obtaren.common.XIVComponents.tooltip.AreasRenderer;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;

/**
 * Represents the XIV smaller icons bar.
 */
public class XIVListToolBar extends JPanel implements XIVTooltipable, AreasRenderer, AutomationAPI
{
    private static final long serialVersionUID = 12L;
    
    private static final Logger log = Logger.getLogger(XIVListToolBar.class);

    /**
     * Width is fixed at 40 by both main constructors. Height is either the fixed height passed in
     * or derived from the icon count.
     */
    private int toolBarWidth, toolBarHeight;

    private int numberOfIcons;
    
    /**
     * Indexes into each icon's image array, so every per-icon array must hold the up, hover and
     * disabled images at these positions.
     */
    private static final int STATE_UP = 0;
    private static final int STATE_OVER = 1;
    private static final int STATE_DISABLE = 2;
        
    /**
     * Passed to XIVToolBarActions.performAction when there is neither a listener nor an action
     * list. It is -1 when the toolbar is built with a listener.
     */
    private int index;

    private Image icons[][];

    /**
     * Exactly one of actionEnum and actions is set, depending on the constructor used.
     */
    private XIVToolBarActions.ToolBarAction[] actionEnum;
    private List<XIVAction<?>> actions;

    /**
     * Base text for each name slot. With an action list, only named non-separator actions own a
     * slot, so a slot index can differ from the icon position.
     */
    private String names[]; 
    /**
     * Indexed like names and holds the text actually shown.
     */
    private String tooltips[]; /* Reflecting enabled or disable state and full text if cut off */

    /**
     * Indexed by icon position. Every entry starts false, so each icon draws disabled and ignores
     * presses until setEnabled, forceEnabled or refreshStatesAndTooltips enables it.
     */
    private boolean iconsEnableState[];

    /**
     * Set by a press so the pressed icon paints its up image instead of the hover image until the
     * mouse moves again.
     */
    private boolean mousePressed = false;
    private boolean hasMoveIcons = false; // check for move item who needs to
                                          // introduce new items to toolBar
    
    private XIVComponentArea[] iconsAreas;
    
    /**
     * Used as both the width and the height of every icon's square hit area, taken from the width
     * of the first preloaded general toolbar image.
     */
    private static final int iconsAreaSize = XIVPreloadImages.toolbarGeneral[0][0].getWidth(null);;
    /**
     * Not final, because the list constructor can replace it.
     */
    private int iconsShiftX = 8;
    private static final int iconsShiftY = 6;
    private static final int iconsDownShiftY = 18; /* Shift last two down */
    private static final int iconsDownShiftYBig = 9; /* Shift last two down */
    private static final int iconsGapY = 4;

    /**
     * Position of the icon under the mouse, or -1 when the mouse is over none.
     */
    private int activeIcon = -1;
    
    /**
     * True when a positive fixed height was given. In that case getIconY pins the last two icons
     * to the bottom.
     */
    private boolean withMovingSupport;

    protected ActionListener actionListener;

    public XIVListToolBar( ToolBarAction[] actionEnum, int index, 
    		Image icons[][], String[] tooltips, int fixHeightWhenUsingMoveIcons)
    {
    	// No listener is given, so presses go to XIVToolBarActions.performAction together with
    	// this index.
    	this(actionEnum, index, icons, tooltips, fixHeightWhenUsingMoveIcons, null);
    }
    
    public XIVListToolBar( ToolBarAction[] actionEnum, ActionListener al, 
    		Image icons[][], String[] tooltips, int fixHeightWhenUsingMoveIcons)
    {
    	// Index -1 is stored, and presses go to the given listener.
    	this(actionEnum, -1, icons, tooltips, fixHeightWhenUsingMoveIcons, al);
    }
    
    /**
     * Keeps only named non-separator actions, in list order, so the result is indexed by name slot
     * and not by icon position.
     */
    private static String [] getActionsNames(List<XIVAction<?>> actions){
    	ArrayList<String> namesList = new ArrayList<String>();
        for(int i =  0; i < actions.size(); i++){
        	if(isNamedAction(actions.get(i))){
         	   namesList.add(actions.get(i).getDisplayName()); 
        	}
        }
        return namesList.toArray(new String[namesList.size()]);
    }
    
    public XIVListToolBar(List<XIVAction<?>> actions, int index, int fixHeightWhenUsingMoveIcons)
    {
    	this(actions, index, fixHeightWhenUsingMoveIcons, 8);
    }
    
    public XIVListToolBar( List<XIVAction<?>> actions, int index, int fixHeightWhenUsingMoveIcons,
    		int iconsShiftX)
    {
    	this.actions = actions;
    	// Two separate arrays let the tooltips change while names keep the base text they are
    	// restored from.
    	this.names = getActionsNames(actions);
    	this.tooltips = getActionsNames(actions);
    	this.withMovingSupport = fixHeightWhenUsingMoveIcons > 0;
    	
    	this.numberOfIcons =  actions.size();
    	// Without moving support the height is getIconY(n) - 4 + 6 - 8, which works out to 4 + n ×
    	// (8 + iconsAreaSize). This runs before the shift parameter is stored below, so it
    	// subtracts the field's initial value 8.
    	this.toolBarHeight = withMovingSupport ?  fixHeightWhenUsingMoveIcons : 
            (getIconY(numberOfIcons) - iconsGapY + iconsShiftY - this.iconsShiftX);
        this.toolBarWidth = 40;
        this.iconsShiftX = iconsShiftX;
        
        this.index = index;

        // Must come last, since it builds the hit areas from toolBarHeight, numberOfIcons and
        // iconsShiftX.
        initialize(); 
    }

    protected XIVListToolBar( ToolBarAction[] actionEnum, int index, 
    		Image icons[][], String[] tooltips, int fixHeightWhenUsingMoveIcons, ActionListener al)
    {
        this.actionEnum = actionEnum;

        actionListener = al;
        this.withMovingSupport = fixHeightWhenUsingMoveIcons > 0;
        
        this.numberOfIcons =  actionEnum.length;
        
        this.toolBarHeight = withMovingSupport ? fixHeightWhenUsingMoveIcons : 
            (getIconY(numberOfIcons) - iconsGapY + iconsShiftY - iconsShiftX);
        this.toolBarWidth = 40;
        
        this.index = index;

        this.icons = icons;
        // names shares the caller's array, so setIconText writes into it. tooltips is a copy, so
        // tooltip changes leave the caller's array alone.
        this.names =  tooltips;
        this.tooltips = Arrays.copyOf(names, names.length);

        initialize(); 
    }
    
    /**
     * Rereads each action's enable state and disabled reason. Does nothing for toolbars built from
     * the enum.
     */
    public void refreshStatesAndTooltips(){
    	if(actions == null){
    		return;
    	}
    	String []reasonArgs;
    	ReasonIDs reasonID;
        boolean enabled;
    	// Counts only named non-separator actions, which own the tooltip slots. Enable states use
    	// full positions.
    	int currentAction = 0;
    	for(int i =  0; i < actions.size(); i++){
     	   // Separators are skipped, so their enable state stays false and they draw disabled and
     	   // ignore presses.
     	   if(actions.get(i) instanceof XIVActionSeparator){
     	      continue; 
     	   }
     	  Action action = actions.get(i);
     	  reasonID = null;
     	  reasonArgs = null;
     	  enabled = ((XIVAction)action).isEnabled();
     	  if (action instanceof XIVAction){
     		 reasonID = ((XIVAction)action).getReasonIdEnum();
             reasonArgs = ((XIVAction)action).getReasonArgs();
     	  }
     	 
          // Example: in [A, separator, B], B's state is stored at position 2 while its tooltip
          // goes to slot 1.
          iconsEnableState[i] = enabled;
          if(isNamedAction(actions.get(i))){
              updateTooltip(currentAction++, enabled, reasonID, reasonArgs);
          }
     	}
    }
    
    /**
     * A disabled action that has a reason gets its text from ActionsTooltips. Every other case
     * restores the name.
     */
    private void updateTooltip(int iconIndex, boolean enableItem, ReasonIDs reasonID, String ...args){
    	if(!enableItem && reasonID != null){
    		tooltips[iconIndex] = ActionsTooltips.getInstance().getTooltip(reasonID, args);
    	}
    	else{
    		tooltips[iconIndex] = names[iconIndex];
    	}
    }

    @Override
    public JToolTip createToolTip()
    {
        return XIVToolTip.createToolTip(this);
    }

    @Override
    public Point getToolTipLocation(MouseEvent event)
    {
        return XIVToolTip.getTooltipLocation(event, this);
    }

    /**
     * Sets the component size and builds one hit area per icon at x = iconsShiftX, y =
     * getIconY(i). Then installs the hover and press listeners.
     */
    private void initialize()
    {
        XIVLayout.setComponentSize(this, new Dimension(toolBarWidth, toolBarHeight));
  
        setBorder(null);
        setEnabled(false); /* Disable all to avoid any interference */
        setOpaque(false);
        
        iconsEnableState = new boolean[numberOfIcons];
        iconsAreas = new XIVComponentArea[numberOfIcons];
        for(int i = 0; i < numberOfIcons; i++)
        {
            iconsAreas[i] = new XIVComponentArea(
            		new Rectangle(iconsShiftX, getIconY(i), 
            				iconsAreaSize, iconsAreaSize));
            iconsAreas[i].setID(""+(i+1)); /* IDs are 1-based icon positions */
        }

        addMouseMotionListener(new MouseMotionAdapter()
        {
            @Override
            public void mouseMoved(MouseEvent e)
            {
                mousePressed = false;

                // The previous hovered icon is kept so the tooltip change and the repaint happen
                // only when the hovered icon changes.
                int last = activeIcon;
                activeIcon = -1;

                // The first area containing the point wins.
                for(int i = 0; i < numberOfIcons; i++)
                {
                    if(iconsAreas[i].inside(e.getX(), e.getY()))
                    {
                        activeIcon = i;
                        break;
                    }
                }
                
                if(last != activeIcon) /* Only repaint once icon state changes */
                {
                    log.debug("Going to repaint ... last, activeIcon: " + last + "," + activeIcon);
                    if(activeIcon < 0)
                    {
                        setToolTipText(null);
                    }
                    else
                    {
                        // The tooltip manager is turned back on here because a press turns it off.
                        ToolTipManager.sharedInstance().setEnabled(true);
                        int nameIndex = getNameIndex(activeIcon);
                        // Separators and unnamed actions own no slot, so they show no tooltip.
                        setToolTipText(nameIndex < 0 ? null : tooltips[nameIndex]);
                        AreasRendererPanel.resetTooltip(); /* Make sure area tooltip does not interfere with mouse over */
                    }
                    repaint();
                }
            }
        });
        
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                // Presses off any icon, or on a disabled one, are ignored. The target is the icon
                // found by the last mouseMoved, not the press position.
                if(activeIcon >= 0 && iconsEnableState[activeIcon])
                {
                    log.debug("Going to peform toolbar action " + activeIcon );
                    mousePressed = true;
                    // Tooltips are suppressed while the action runs and re-enabled afterwards.
                    ToolTipManager.sharedInstance().setEnabled(false);
                    if(actions != null){
                    	// List actions receive an event with id -1 and an empty command.
                    	actions.get(activeIcon).actionPerformed(new ActionEvent(XIVListToolBar.this, -1, ""));
                    }
                    else{
                    	Enum actionID = actionEnum[activeIcon];
                        if(actionListener != null){
                         // The listener gets the enum constant's ordinal as both id and command.
                         // For example, ordinal 3 gives id 3 and command "3".
                         ActionEvent evt = new ActionEvent(
                            XIVListToolBar.this, actionID.ordinal(), Integer.toString(actionID.ordinal()));
                         actionListener.actionPerformed(evt);
                        }
                        else{
                            XIVToolBarActions.performAction(index, 
                        		(XIVToolBarActions.ToolBarAction) actionID);
                        }
                    }
                    ToolTipManager.sharedInstance().setEnabled(true);
                }
            }
        });
        
        AutomationUtils.setAccessibleName(this, "Toolbar|Default");
    }
    
    /**
     * A null tooltip or an enabled icon restores the name. Only a disabled icon with a given text
     * shows that text.
     */
    private void updateTooltip(int iconIndex, boolean enableItem, String toolTip)
    {
        if(!enableItem && toolTip != null)
        {
            tooltips[iconIndex] = toolTip;
        }
        else
        {
            tooltips[iconIndex] = names[iconIndex];
        }
    }

    public int getToolbarSize()
    {
        return numberOfIcons;
    }

    /**
     * iconIndex serves as both icon position and tooltip slot, so this suits enum-built toolbars,
     * where the two coincide.
     */
    public void setEnabled(int iconIndex, boolean enableItem, String toolTip)
    {
        boolean permitted = (XIVState.getCurrentSystem().getMode() != 1); /* Mode 1 does not permit toolbar actions */

        iconsEnableState[iconIndex] = permitted && enableItem;
        if(!permitted)
        {
            toolTip = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
        }
        updateTooltip(iconIndex, iconsEnableState[iconIndex], toolTip);
    }
    
    public void setEnabled(int iconIndex, boolean enableItem)
    {
    	 setEnabled(iconIndex, enableItem, null);
    }

    public void setEnabled(XIVToolBarActions.ToolBarAction action, boolean enableItem)
    {
    	 setEnabled(action, enableItem, null);	
    }
    
    /**
     * Matches by identity against the enum array given at construction. Every position holding the
     * action is updated.
     */
    public void setEnabled(XIVToolBarActions.ToolBarAction action, boolean enableItem, String toolTip)
    {
    	for (int iconIndex = 0; iconIndex < getActionEnum().length; iconIndex++)
    	{
    		if (action == getActionEnum()[iconIndex])
    		{
    			setEnabled(iconIndex, enableItem, toolTip);	
    		}
		}

    }

    public void setIconText(ToolBarAction action, String text){
    	setIconText(action, text, text);
    }
    
    public void setIconText(ToolBarAction action, String text, String tooltip){
    	for (int iconIndex = 0; iconIndex < getActionEnum().length; iconIndex++){
    		if (action == getActionEnum()[iconIndex]){
    			setIconText(iconIndex, text, tooltip);	
    		}
		}
    }
    
    /**
     * Only an enabled icon gets the given tooltip. A disabled icon keeps its
     * reason tooltip.
     */
    private void setIconText(int index, String text, String tooltip){
        names[index] = text;
        if(iconsEnableState[index]){
        	tooltips[index] = tooltip;
        }
    }

    /**
     * Unlike setEnabled, this skips the system mode check and stores the given state as is.
     */
    public void forceEnabled(int iconIndex, boolean enableItem, String toolTip)
    {
        iconsEnableState[iconIndex] = enableItem;
        updateTooltip(iconIndex, enableItem, toolTip);
    }

    public void forceEnabled(ToolBarAction action, boolean enableItem, String toolTip){
    	for (int iconIndex = 0; iconIndex < getActionEnum().length; iconIndex++)
    	{
    		if (action == getActionEnum()[iconIndex])
    		{
    			forceEnabled(iconIndex, enableItem, toolTip);	
    		}
		}
    }
    
    public void forceEnabled(ToolBarAction action, boolean enableItem){
    	forceEnabled(action, enableItem, null);
    }
    
    public void forceEnabled(ToolBarAction action){
    	forceEnabled(action, true);
    }
    
    private int getIconY(int i)
    {
        // Pinned case, for example with 5 icons and fixed height H: the last icon sits at H - 18 -
        // 4 - iconsAreaSize, and the one before it sits 4 + iconsAreaSize higher. With 7 or more
        // icons the bottom margin is 9 instead of 18.
        if(withMovingSupport && i >= (numberOfIcons - 2))
        {
            return getToolbarHeight() -
            		/* Pin the last two icons to the bottom */
            		(numberOfIcons < 7 ? iconsDownShiftY : iconsDownShiftYBig) - iconsGapY -
            		iconsAreaSize - (numberOfIcons - 1 - i) * (iconsGapY + iconsAreaSize);
        }
        else
        {
            // Stacks downward from y = 10 with 8-pixel gaps. For example, icon 2 starts at 10 + 2
            // × (8 + iconsAreaSize).
            return 10 + i * (8 + iconsAreaSize);
        }
    }
    
    public int getToolbarHeight()
    {
        return toolBarHeight;
    }
    
    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        for(int i = 0; i < numberOfIcons; i++)
        {
        	Image icons[] = getIcons(i);
            if(icons != null)
            {
                // Enabled icons show the hover image only while hovered and not just pressed.
                // Disabled icons always show the disabled image.
                g.drawImage(icons[
                 iconsEnableState[i] 
                 ? ((activeIcon == i && !mousePressed)? STATE_OVER : STATE_UP)
                 : STATE_DISABLE
                ], iconsShiftX, getIconY(i), this);
            }
        }
    }
    
    /**
     * Returns per-position images from the enum arrays or from the action itself. A null result
     * makes paintComponent skip the icon.
     */
    private Image[] getIcons(int actionIndex){
    	if(actions == null){
    		return icons[actionIndex];
    	}
    	else{
    	    return actions.get(actionIndex).getIcons();
    	}
    }

    /**
     * Counts the named actions before the position. In [A, separator, B], position 2 gives slot 1
     * and position 1 gives -1.
     */
    private int getNameIndex(int iconIndex){
    	if(actions == null){
    		return iconIndex;
    	}
    	if(!isNamedAction(actions.get(iconIndex))){
    		return -1;
    	}
    	int nameIndex = 0;
    	for(int i = 0; i < iconIndex; i++){
    		if(isNamedAction(actions.get(i))){
    			nameIndex++;
    		}
    	}
    	return nameIndex;
    }

    /**
     * Inverse of getNameIndex. In [A, separator, B], slot 1 gives position 2. Returns -1 when
     * there are too few named actions.
     */
    private int getIconIndex(int nameIndex){
    	if(actions == null){
    		return nameIndex;
    	}
    	for(int i = 0; i < actions.size(); i++){
    		if(isNamedAction(actions.get(i)) && nameIndex-- == 0){
    			return i;
    		}
    	}
    	return -1;
    }

    /** A named non-separator action owns a name and tooltip slot. */
    private static boolean isNamedAction(XIVAction<?> action){
    	return !(action instanceof XIVActionSeparator) && action.getDisplayName() != null;
    }

    @Override
    public int areaIndexAtPoint(Point p)
    {
        int overArea = -1;

        // Returns the first area containing the point, or -1 when the point hits no icon.
        for(int i = 0; i < iconsAreas.length; i++)
        {
            if(iconsAreas[i].inside((int)p.getX(), (int)p.getY()))
            {
                overArea = i;

                break;
            }
        }
        return overArea;
    }

    @Override
    public Rectangle getAreaBoundsByPoint(Point p)
    {
        int areaIndex = areaIndexAtPoint(p);

        return areaIndex == -1 ? null : iconsAreas[areaIndex].getBoundingBox();
    }

    public ToolBarAction[] getActionEnum()
    {
        return actionEnum;
    }

    public ActionListener getActionListener()
    {
        return actionListener;
    }

    public void setHasMoveIcons(boolean hasMoveIcons)
    {
        this.hasMoveIcons = hasMoveIcons;
    }

    public boolean isHasMoveIcons()
    {
        return hasMoveIcons;
    }
    
    /**
     * For the enum it returns the position by constant name. For a list it returns the name slot
     * by display name. The first match wins, so duplicate display names resolve to the earliest.
     */
    private int getActionIndex(String actionName){
    	if(actionEnum != null){
	    	for (int i = 0; i < actionEnum.length; i++)
			{
				if(actionEnum[i].name() != null && actionEnum[i].name().equals(actionName)){
					return i;
				}
			}
    	}
    	else{
    		String [] actionNames = getActionsNames(actions);
    		for (int i = 0; i < actionNames.length; i++)
			{
				if(actionNames[i].equals(actionName)){
					return i;
				}
			}
    	}
    	return -1;
    }
    
    @Override
    public Rectangle getAreaByName(String areaName)
    {
    	int index = getActionIndex(areaName);
    	if(index == -1){
    		return null;
    	}
		
		// The name slot is turned back into an icon position, and the area is copied before
		// conversion to screen coordinates.
		Rectangle rect = iconsAreas[getIconIndex(index)].getRect();
        return XIVPortal.convertRectToScreen(new Rectangle(rect), this);
    }

    @Override
    public List<String> getAllNames()
    {
    	if(actionEnum != null){
	    	List<String> all = new ArrayList<String>();
			for (int i = 0; i < actionEnum.length; i++)
			{
				if(actionEnum[i].name() != null){
					all.add(actionEnum[i].name());
				}
			}
			return all;
    	}
    	else{
    		// Rebuilt on each call, so the result follows the list's current display names.
    		String [] actionNames = getActionsNames(actions);
    		return Arrays.asList(actionNames);
    	}
    }

    @Override
    public boolean isChildEnabled(String childName)
    {
    	int index = getActionIndex(childName);
    	// The enum case reads the stored state. The list case asks the action itself, so it
    	// reflects the current state even before refreshStatesAndTooltips runs.
    	return (index != -1) && (actions == null ? iconsEnableState[index]
    			: actions.get(getIconIndex(index)).isEnabled());
    }
    
    @Override
    public String getValueByName(String name)
    {
        // No value;
        return null;
    }
    
    @Override
    public boolean isShowingByName(String name)
    {
    	// Reports only whether the name exists. Visibility is not checked.
    	return getActionIndex(name) > -1;
    }

    @Override
    public Cursor getCursor()
    {
        // The cursor always follows the parent container, so a parent must be present.
        return getParent().getCursor();
    }

}
