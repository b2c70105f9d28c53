/*
 * Builds a popup menu that, once it holds six or more items and the time manager's day limit is
 * not Never, hides items that are neither pinned nor used within the limit, tidies the separators
 * left behind and appends an arrow item that reveals them again. The arrow reveals its own level
 * when clicked, or after 1.5 s of hovering; Alt+O expands or re-collapses the whole tree; Alt+E
 * toggles an edit mode where clicking an item flips its pin. The wasHidden list is the shared
 * state between a full expand and the next full collapse. When shown, the menu also drives a 50 ms
 * Swing timer that steps an animation frame on its items until none are still animating.
 */
package com.obtaren.common.XIVComponents.Menu;

import com.obtaren.XIVImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.stage.action.XIVActionGroup;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.XIVState;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;

/**
 * Listens to its own animation timer, so actionPerformed is the per-tick animation step.
 */
public class XIVPopUpMenusDynamicObject extends XIVPopUpMenusObject implements ActionListener
{

    private static final long serialVersionUID          = 12L;
    private static final Logger log             = Logger.getLogger(XIVPopUpMenusDynamicObject.class);

    /**
     * Sets up the menu only through the superclass; initialize is not called here, so no items are
     * hidden and no Alt key shortcuts are registered.
     */
    public XIVPopUpMenusDynamicObject(String type)
    {
        super(type);
        AutomationUtils.setAccessibleName(this, type);
    }


    /**
     * Both arrow images are loaded once when the class is initialised; paintComponent centres
     * either image using this image's size.
     */
    public static final Image dynamicArrow            = JwsResourcesUtil.getImageIconByPath("images"+Constants.RESOURCE_DELIMITER+"Menu"+Constants.RESOURCE_DELIMITER+"Popup"+Constants.RESOURCE_DELIMITER+"DynamicMenusArrow.png").getImage();
    private static final Image dynamicArrowOver       = JwsResourcesUtil.getImageIconByPath("images"+Constants.RESOURCE_DELIMITER+"Menu"+Constants.RESOURCE_DELIMITER+"Popup"+Constants.RESOURCE_DELIMITER+"DynamicMenusArrowOver.png").getImage();

    /**
     * Non-null only while an animation runs; setVisible and actionPerformed create, stop and clear
     * it.
     */
    private javax.swing.Timer animationTimer = null;
    
    /**
     * Reset to 0 each time the menu is shown and advanced once per timer tick that still has work.
     */
    private int 		animationFrame 	 = 0;


    /**
     * Arrow item appended to a level that has hidden items; its tree path carries only the nested
     * menu ids that lead to that level.
     */
    class xivDynamicOpenItam extends JComponent
    {
        private static final long serialVersionUID = 12L;
        private XIVTooltipsTreePath path = null;
        /**
         * True while the pointer is over the arrow; it selects the hover image and gates the
         * delayed grow.
         */
        private boolean inside=false;
        /**
         * Called by the delayed task, so the level grows only if the pointer is still over the
         * arrow when the delay expires.
         */
        public void maybeDynamicallyGrow(XIVTooltipsTreePath path)
        {
            if(inside)
                dynamicallyGrow(path);
        }
        xivDynamicOpenItam(XIVTooltipsTreePath treePath)
        {
            path = treePath;
            initialize();
        }

        /**
         * Runs on a java.util.Timer thread, so it hands the grow to the Swing event thread through
         * invokeLater before touching components.
         */
        class growDynamiclyTask extends TimerTask
        {
            private XIVTooltipsTreePath path;


            public growDynamiclyTask(XIVTooltipsTreePath path)
            {
                this.path = path;
            }


            @Override
            public void run()
            {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run()
                    {
                        maybeDynamicallyGrow(path);
                    }
                });


            }
        }

        private void initialize()
        {
            addMouseListener(new MouseAdapter()
            {
                // One pending delayed-open timer per arrow; it is replaced on each entry and
                // cancelled on press or exit.
                java.util.Timer timer = null;
                @Override
                public void mousePressed(MouseEvent e)
                {
                    // Cancels any pending delayed open so the level is grown once, immediately.
                    if(timer != null)
                        timer.cancel();
                    dynamicallyGrow(((xivDynamicOpenItam)e.getSource()).getTreePath());
                }

                // Each hover gets its own timer thread, and the task cancels that timer after
                // running so the thread ends.
                private void openAfterDelay(XIVTooltipsTreePath path)
                {
                    final java.util.Timer t = new java.util.Timer();
                    timer = t;
                    t.schedule(new growDynamiclyTask(path) {
                        @Override
                        public void run()
                        {
                            super.run();
                            t.cancel();
                        }
                    }, 1500);
                }

                @Override
                public void mouseEntered(MouseEvent e)
                {
                    inside = true;
                    // Starts the 1500 ms countdown; mouseExited cancels it and clears inside.
                    openAfterDelay(path);
                    repaint();

                }

                @Override
                public void mouseExited(MouseEvent e)
                {
                    if(timer != null)
                        timer.cancel();
                    inside = false;
                    repaint();
                }
            });
        }

        public XIVTooltipsTreePath getTreePath()
        {
            return path;
        }

        @Override
        public void paintComponent(Graphics g)
        {
            g.setColor(XIVImages.popupBGM);
            // Centres the image and shifts it 4 px down; for example, a 100x30 arrow cell with a
            // 16x16 image draws at x=(100-16)/2=42, y=(30-16)/2+4=11.
            if(inside)
                g.drawImage(dynamicArrowOver , (getWidth() - dynamicArrow.getWidth(null)) / 2, (getHeight() - dynamicArrow.getHeight(null)) / 2 +4, null);
            else
                g.drawImage(dynamicArrow , (getWidth() - dynamicArrow.getWidth(null)) / 2, (getHeight() - dynamicArrow.getHeight(null)) / 2 +4, null);
        }

    }

    /**
     * Builds a selection path for menuItem from the current one: it keeps the prefix up to the
     * item's parent and appends the item. With [bar, popupA, itemX] selected and the parent being
     * popupA, the loop stops at j=1 and the result is [bar, popupA, menuItem]. If the parent is
     * last, the item is simply appended; an empty selection gives an empty path, and a parent not
     * found gives j=-1, so a one-element path.
     */
    public MenuElement[] getPath(JMenuItem menuItem)
    {
        MenuSelectionManager m = MenuSelectionManager.defaultManager();
        MenuElement[] oldPath = m.getSelectedPath();
        int i = oldPath.length;
        if (i == 0)
            return new MenuElement[0];

        Component parent = menuItem.getParent();
        MenuElement[] newPath;
        if (oldPath[i-1].getComponent() == parent)
        {
            newPath = new MenuElement[i+1];
            System.arraycopy(oldPath, 0, newPath, 0, i);
            newPath[i] = menuItem;
        }
        else
        {
            int j;
            for(j = oldPath.length-1; j >= 0; j--)
            {
                if( oldPath[j].getComponent() == parent)
                    break;
            }
            newPath = new MenuElement[j + 2];
            System.arraycopy(oldPath, 0, newPath, 0, j + 1);
            newPath[j+1] = menuItem;
        }
        return newPath;
    }

    /**
     * Added to items while in edit mode, after their normal listeners are disabled, so a press
     * toggles the pin instead of running the action.
     */
    class PinItemMouseListener extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent e)
        {
            XIVState.s_lastBarMenuItemPressedIndex = -1;
            changePin(((XIVTooltipExtendedMenuItem) e.getSource()));
        }

        @Override
        public void mouseEntered(MouseEvent e)
        {
            ((XIVTooltipExtendedMenuItem) e.getSource()).setArmed(true);
            ((XIVTooltipExtendedMenuItem) e.getSource()).insideItem  = true;
            ((XIVTooltipExtendedMenuItem) e.getSource()).repaint();
            MenuSelectionManager manager = MenuSelectionManager.defaultManager();

            //-------------------------------------------------------------------------
            final int modifiers = e.getModifiers();
            // While any mouse button is held (a drag into the item), the event is handed to the
            // selection manager; otherwise the item is selected directly through getPath.
            if((modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK)) != 0)
            {
                //forward all mouse events except the event on-entering the menuitem while being armed (must)
                MenuSelectionManager.defaultManager().processMouseEvent(e);
            } else {
                manager.setSelectedPath(getPath((JMenuItem)e.getSource()));
            }
            //-------------------------------------------------------------------------
        }

        @Override
        public void mouseExited(MouseEvent e)
        {
            ((XIVTooltipExtendedMenuItem) e.getSource()).insideItem  = false;
            ((XIVTooltipExtendedMenuItem) e.getSource()).repaint();
        }
    }

    /**
     * Flips the stored pin status by tree path, then redraws the item with its new pinned look
     * computed by isPinned.
     */
    private void changePin(XIVTooltipExtendedMenuItem menuItem)
    {
        XIVMenuItemTimeManger.getInstance().changeMenuItemPinStatus(menuItem.getTreePath());
        menuItem.setToEditMode(isPinned(menuItem));
        menuItem.repaint();
    }

    /**
     * Only the nested id list of the path is used: it resolves the popup that level refers to,
     * starting from this root menu, and appends the arrow as that popup's last component.
     */
    private void addOpenDynamicllyItem(Vector<String> nestedFathers)
    {
        //--------------------------------------------------------
        //i want to bring to the final level, so i will create
        //a TreePath with the last item and then simply using the
        //method that returns the popup menu of a path
        //--------------------------------------------------------

        XIVTooltipsTreePath path = new XIVTooltipsTreePath( "", "", ""); //"vector is all we need".
        path.getNestedItemsBefore().addAll(nestedFathers);
        xivDynamicOpenItam openDynamic = new xivDynamicOpenItam(path);
        XIVPopupMenu con = getInnerPopupMenuFromPath(path);
        con.add(openDynamic);
    }

    private void removeOpenDynamiclly(XIVPopupMenu con)
    {
    	removeOpenDynamiclly( con, false);
    }
    
    /**
     * Removes arrow items from con. In recursive mode each popup that held an arrow is recorded in
     * wasHidden and nested menus are searched too, which lets the next dynamicallyGrow re-hide
     * exactly those levels.
     */
    private void removeOpenDynamiclly(XIVPopupMenu con, boolean rec)
    {
        for (Component comp : con.getComponents())
        {
            if ( comp instanceof xivDynamicOpenItam)
            {
            	if ( rec) {
            		wasHidden.add( con);
            	}
                con.remove((xivDynamicOpenItam) comp);
            }
            else if ( rec && comp instanceof XIVTooltipExtendedNestedMenu)
            {
                removeOpenDynamiclly( ((XIVTooltipExtendedNestedMenu) comp).getPopupMenu(), rec);
            }
        }
    }

    /**
     * Builds items from the action list without loading them from XML, then runs initialize, so
     * hiding applies here as well.
     */
    public XIVPopUpMenusDynamicObject(List<? extends Action> actions, PopupMenuListener pListener)
    {
        super(false);
        buildPopup(actions, pListener);
        initialize();
        AutomationUtils.setAccessibleName(this, "Dynamic object| Menu");
    }

    /**
     * This constructor takes its items from the menus XML (see XIVPopUpMenusObject), so initialize
     * finds them.
     */
    public XIVPopUpMenusDynamicObject(String type, String subType, String fullClassName, ActionListener listener)
    {
        super(type, subType, fullClassName, listener);
        initialize();
        AutomationUtils.setAccessibleName(this, type);
    }

    private boolean hideOldItemsInAllLevels(XIVPopupMenu level, Vector<String> nestedFathers )
    {
    	return hideOldItemsInAllLevels( level, nestedFathers, false );
    }

    /**
     * Walks the tree depth first, hiding stale items only on levels that are this dynamic menu
     * type, large, and (in onlyInWasHidden mode) listed in wasHidden. A nested menu is hidden only
     * if the recursion into its popup returns true. The result is levelShouldBeHidden and-ed with
     * every hide attempt made here, so an ineligible level always returns false.
     */
    private boolean hideOldItemsInAllLevels(XIVPopupMenu level, Vector<String> nestedFathers, boolean onlyInWasHidden )
    {
        boolean isSubHiddenItems = false;
        boolean levelShouldBeHidden = (level instanceof XIVPopUpMenusDynamicObject) && ((XIVPopUpMenusDynamicObject) level).isLargeMenu() && (!onlyInWasHidden || wasHidden.contains(level));
        boolean isAllHidden = (levelShouldBeHidden);
        for (Component comp : level.getComponents())
        {
            if ( comp instanceof XIVTooltipExtendedMenuItem)
            {
                if( levelShouldBeHidden)
                {
                    boolean isHidden = hideMenuItem((XIVTooltipExtendedMenuItem) comp);
                    isAllHidden = (isAllHidden && isHidden);
                    isSubHiddenItems = (isSubHiddenItems || isHidden);
                }
            } else if (comp instanceof XIVTooltipExtendedNestedMenu) {
            	// Copied so each branch gets its own id list; with fathers [A], nested menu B
            	// recurses with [A, B] while sibling C still sees [A].
            	Vector<String> nestedBefore = (Vector<String>) nestedFathers.clone();
            	nestedBefore.add( ((XIVTooltipExtendedNestedMenu) comp).getId());
                if (hideOldItemsInAllLevels(((XIVTooltipExtendedNestedMenu) comp).getPopupMenu(), nestedBefore, onlyInWasHidden) && levelShouldBeHidden)
                {
                    boolean isHidden = hideNestedMenuItem((XIVTooltipExtendedNestedMenu) comp);
                    isSubHiddenItems = (isSubHiddenItems || isHidden);
                    isAllHidden = (isAllHidden && isHidden);
                }
            }
        }
        // Separators are fixed before the arrow is appended, so the arrow never counts as a
        // visible item in that pass.
        if( isSubHiddenItems)
        {
            hideExtraSeparators(level);
            addOpenDynamicllyItem(nestedFathers);
        }
        // In re-collapse mode the level is already laid out, so it is resized here to fit only the
        // items left visible.
        if ( onlyInWasHidden && levelShouldBeHidden) {
        	level.updateSizeByVisibleItems();
        	level.fixItemsSizes();
        }
        return isAllHidden;
    }

    private boolean hideNestedMenuItem(XIVTooltipExtendedNestedMenu menueItem)
    {
        // Same rule as hideMenuItem: hidden only when not pinned (permanent XOR pinned is false)
        // and the time manager reports the date as not valid.
        if (!( menueItem.isPermanent() ^ isMenuItemPinned(menueItem.getTreePath())) && !XIVMenuItemTimeManger.getInstance().isMenuItemDateValid(menueItem.getTreePath()))
        {
            menueItem.setVisible(false);
            return true;
        } else {
            return false;
        }
    }

    private boolean isMenuItemPinned(XIVTooltipsTreePath key)
    {
        return XIVMenuItemTimeManger.getInstance().isMenuItemPinned(key);
    }

    private boolean isMenuItemDateValid(XIVTooltipsTreePath key)
    {
        return XIVMenuItemTimeManger.getInstance().isMenuItemDateValid(key);
    }

    private boolean hideMenuItem(XIVTooltipExtendedMenuItem menueItem)
    {
        // A permanent item that the user has pinned counts as unpinned (true XOR true is false),
        // so it can be hidden like any other item whose date is no longer valid.
        if(!( menueItem.isPermanent() ^ isMenuItemPinned(menueItem.getTreePath())) && !isMenuItemDateValid(menueItem.getTreePath()))
        {
            menueItem.setVisible(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides leading separators, all but the first of a run and a trailing one. For [sep, item,
     * sep, sep, hiddenItem, item, sep], the first is hidden before any item, the second is kept,
     * the third is hidden, the invisible item does not end the run, and the last is hidden after
     * the loop.
     */
    private void hideExtraSeparators(Container level)
    {
        Component lastVisiableSeparator = null;
        boolean beforeFirstItem = true;
        for (Component comp : level.getComponents())
        {
            if (comp instanceof XIVMenuSeparator)
            {
                if( beforeFirstItem || lastVisiableSeparator != null)
                {
                    comp.setVisible(false);
                } else {
                    lastVisiableSeparator = comp;
                }
            } else if (comp.isVisible()) {
                lastVisiableSeparator = null;
                beforeFirstItem = false;
            }
        }
        if(lastVisiableSeparator != null)
            lastVisiableSeparator.setVisible(false);
    }

    /**
     * A null list adds no items and no popup listener.
     */
    private void buildPopup(List<? extends Action> actions, PopupMenuListener pListener)
    {
        if (actions == null)
        {
            return;
        }

        for (Action action : actions)
        {
            if (action instanceof XIVActionSeparator)
            {
                add(new XIVMenuSeparator(((XIVActionSeparator) action).isDoubleSeparator()));
            } else if (action instanceof XIVActionGroup) {
                XIVActionGroup actionGroup = (XIVActionGroup) action;
                boolean isPermanent = ((XIVActionGroup) action).isPermanent();
                // Each group gets a tree path keyed by its action id, which the time manager uses
                // for its pin and date lookups.
                XIVTooltipsTreePath path = new XIVTooltipsTreePath("ACTIONS", actionGroup.getActionID(), actionGroup.getActionID());
                XIVTooltipExtendedNestedMenu mi = new XIVTooltipExtendedNestedMenu((String) actionGroup.getValue(Action.NAME), actionGroup.getActions(), actionGroup.getActionID(), isPermanent, path);
                mi.setEnabled(actionGroup.isEnabled());
                // A disabled group shows a tooltip built from its reason id and arguments.
                if (!actionGroup.isEnabled())
                    mi.setToolTip(actionGroup.getReasonIdEnum(), actionGroup.getReasonArgs());
                add(mi);
            }
            else
            {
                add(action);
            }
        }
        // A supplied listener replaces the default one, which resets the info-icon tooltip mode
        // whenever the menu closes.
        if( pListener != null)
            addPopupMenuListener(pListener);
        else
        {
            addPopupMenuListener( new PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(final PopupMenuEvent e)
                {
                    // do nothing
                }

                @Override
                public void popupMenuWillBecomeInvisible(final PopupMenuEvent e)
                {
                    XIVTooltipExtendedMenuItem.resetInfoIconTooltiopModeIfNecessary();
                }

                @Override
                public void popupMenuCanceled(final PopupMenuEvent e)
                {
                    // do nothing
                }
            });
        }
    }

    /**
     * Six or more items, as counted by getNoItems, turn on hiding and the Alt shortcuts.
     */
    private boolean isLargeMenu()
    {
        return (getNoItems() >= 6);
    }

    /**
     * Hiding is done once, here at construction; later changes come only from the grow and
     * edit-mode paths. The key listener is always added, but it returns early on small menus.
     */
    private void initialize( )
    {
        Vector<String> allNestedFathers = new Vector<String>();
        if(!XIVMenuItemTimeManger.getInstance().getDaysLimit().equals(XIVMenuItemTimeManger.dayLimit.Never) &&
                isLargeMenu())
        {
            //hide old uses
            hideOldItemsInAllLevels( this, allNestedFathers );
        }
        addMenuKeyListener(new MenuKeyListener()
        {
            @Override
            public void menuKeyReleased(MenuKeyEvent e)
            {
            }

            @Override
            public void menuKeyPressed(MenuKeyEvent e)
            {
            	if ( !isLargeMenu() ) {
            		return;
            	}
                if (e.isAltDown() && (e.getKeyCode() == KeyEvent.VK_O))
                {
                    // Alt+O is ignored in edit mode, because leaving edit mode performs its own
                    // re-collapse.
                    if ( !inEditMode) {
                    	dynamicallyGrow();
                    }
                }
                else if (e.isAltDown() && (e.getKeyCode() == KeyEvent.VK_E))
                {
                    moveToEditMode();
                }
            }

            @Override
            public void menuKeyTyped(MenuKeyEvent e)
            {
            }
        });
    }

    private void insertHiddenItems( XIVPopupMenu level)
    {
    	insertHiddenItems( level, false);
    }
    
    /**
     * Makes items, nested menus and separators visible. In non-recursive mode the open popups of
     * nested menus are closed. In recursive mode each nested popup is handled through the
     * one-argument overload, so expansion reaches one level down and sub-menus below that are
     * closed rather than expanded.
     */
    private void insertHiddenItems( XIVPopupMenu level, boolean rec)
    {

        for (Component comp : level.getComponents())
        {
            if ( comp instanceof XIVTooltipExtendedMenuItem)
            {
                ((XIVTooltipExtendedMenuItem) comp).setVisible(true);
            } else if (comp instanceof XIVTooltipExtendedNestedMenu) {
            	if ( rec) {
            		insertHiddenItems( ((XIVTooltipExtendedNestedMenu) comp).getPopupMenu());
            	} else {
            		((XIVTooltipExtendedNestedMenu) comp).getPopupMenu().setVisible(false);
            	}
                ((XIVTooltipExtendedNestedMenu) comp).setVisible(true);
           } else if ( comp instanceof XIVMenuSeparator)
            {
                comp.setVisible(true);
            }
        }
        // Width, height and position are recomputed only for a showing level; a hidden one is laid
        // out when it next opens.
        if ( level.isVisible()) {
        	level.updateWidth();
        	level.updateSizeByVisibleItems();
        	level.updateLocation();
        }
    }

    /**
     * Follows one id per level. For ids [A, B] it finds A at the root, recurses into A's popup,
     * finds B, and returns B's nested menu component rather than its popup. No ids returns con
     * itself; an id with no match returns null.
     */
    private Container getInnerContainerFromPath(Container con, Iterator<String> currPath)
    {
        if (!currPath.hasNext())
        {
            return con;
        }
        // one path element per level, compared against every nested menu of this level
        String nextId = currPath.next();
        for (Component comp : con.getComponents())
        {
            if (comp instanceof XIVTooltipExtendedNestedMenu && ((XIVTooltipExtendedNestedMenu) comp).getId().equals(nextId))
            {
                return currPath.hasNext() ? getInnerContainerFromPath(((XIVTooltipExtendedNestedMenu) comp).getPopupMenu(), currPath) : (Container) comp;
            }
        }
        return null;
    }

    /**
     * An empty id list means the root level, which is this menu.
     */
    private XIVPopupMenu getInnerPopupMenuFromPath(XIVTooltipsTreePath path)
    {
        if(path.getNestedItemsBefore().isEmpty())
        {
            return this;
        }
        return ((XIVTooltipExtendedNestedMenu) getInnerContainerFromPath(this, path.getNestedItemsBefore().iterator())).getPopupMenu();
    }

    public void openNestedMenues(XIVTooltipsTreePath path)
    {
        // Opens the submenu of the last id in the path, resolved from this root menu.
        XIVTooltipExtendedNestedMenu nestedMenu = ((XIVTooltipExtendedNestedMenu) getInnerContainerFromPath(this, path.getNestedItemsBefore().iterator()));
        nestedMenu.setPopupMenuVisible(true);
    }

    /**
     * Restores each item's normal look and listeners and removes the shared pin listener,
     * recursing into nested popups.
     */
    private void returnFromEditMode(Container level)
    {
        inEditMode = false;
        for (Component comp : level.getComponents())
        {
            if (comp instanceof XIVTooltipExtendedMenuItem)
            {
                ((XIVTooltipExtendedMenuItem) comp).returnFromEditMode();
                ((XIVTooltipExtendedMenuItem) comp).removeMouseListener(pinItemMouseListener);
                ((XIVTooltipExtendedMenuItem) comp).enableMouseListeners();
                ((XIVTooltipExtendedMenuItem) comp).enableMouseMotionListeners();
            } else if (comp instanceof XIVTooltipExtendedNestedMenu)
            {
                returnFromEditMode(((XIVTooltipExtendedNestedMenu) comp).getPopupMenu());
            }
        }
        level.repaint();
    }

    /**
     * Acts as a toggle. Entering expands first, so hidden items can be pinned, and that expand
     * fills wasHidden. Leaving calls dynamicallyGrow again, which then takes its re-collapse
     * branch.
     */
    private void moveToEditMode()
    {
        if (inEditMode)
        {
            returnFromEditMode(this);
            dynamicallyGrow();
            return;
        }
        else
        {
            dynamicallyGrow();
            moveToEditMode(this);
        }
    }

    /**
     * One shared instance, so removeMouseListener in returnFromEditMode removes exactly the
     * listener that moveToEditMode added.
     */
    private PinItemMouseListener pinItemMouseListener = new PinItemMouseListener();

    /**
     * Pinned means the permanent flag and the stored pin status differ.
     */
    private boolean isPinned(XIVTooltipExtendedMenuItem menuItem)
    {
        return (menuItem.isPermanent() ^ isMenuItemPinned(menuItem.getTreePath()));
    }
    private boolean inEditMode = false;
    /**
     * Popups whose arrow was removed by a full expand; non-empty means the tree is currently
     * expanded, and it is cleared after re-collapsing.
     */
    private Vector<XIVPopupMenu> wasHidden = new Vector<XIVPopupMenu>();
    /**
     * Sets edit mode on every item in every nested level, drawing each with its current pinned
     * state.
     */
    private void moveToEditMode(Container level)
    {

        inEditMode = true;
        for (Component comp : level.getComponents())
        {
            if (comp instanceof XIVTooltipExtendedMenuItem)
            {
                ((XIVTooltipExtendedMenuItem) comp).setToEditMode(isPinned(((XIVTooltipExtendedMenuItem) comp)));
                ((XIVTooltipExtendedMenuItem) comp).disableMouseListeners();
                ((XIVTooltipExtendedMenuItem) comp).disableMouseMotionListeners();
                ((XIVTooltipExtendedMenuItem) comp).addMouseListener(pinItemMouseListener);
            } else if (comp instanceof XIVTooltipExtendedNestedMenu)
            {
                moveToEditMode(((XIVTooltipExtendedNestedMenu) comp).getPopupMenu());
            }
        }
        level.repaint();
    }

    /**
     * Toggles between the two states. With wasHidden empty it removes all arrows and reveals
     * items, which records the affected levels. Otherwise it re-hides only those levels, which
     * appends fresh arrows, and closes popups whose parent menu became hidden.
     */
    public void dynamicallyGrow()
    {
        if ( wasHidden.isEmpty())
        {
	        removeOpenDynamiclly( this, true);
	        insertHiddenItems(this, true);
		} else {
	        hideOldItemsInAllLevels( this, new Vector<String>(), true );
	        closeNestedMenusWOFather(this);
			wasHidden.clear();
			invalidate();
		}
    }

    /**
     * Closes the popup of every invisible nested menu, and their inner popups in turn, so no
     * submenu stays open without a visible parent.
     */
    private void closeNestedMenusWOFather( XIVPopupMenu level ) {
        for (Component comp : level.getComponents())
        {
            if ( !comp.isVisible() && (comp instanceof XIVTooltipExtendedNestedMenu))
            {
            	((XIVTooltipExtendedNestedMenu) comp).getPopupMenu().setVisible(false);
            	closeNestedMenusWOFather(((XIVTooltipExtendedNestedMenu) comp).getPopupMenu());
            }
        }
	}

	/**
	 * Grows only the level named by the path, without recursion and without touching wasHidden, so
	 * a later Alt+O still takes the full-expand branch.
	 */
	public void dynamicallyGrow(XIVTooltipsTreePath path)
    {
        XIVPopupMenu con = getInnerPopupMenuFromPath(path);
        log.debug("popup dynamicly going to grow.");
        removeOpenDynamiclly(con);
        insertHiddenItems(con);
    }

	@Override
	 public void setEnabled( XIVTooltipExtendedMenuItem menuelem, XIVButtonsState state ) {
     	menuelem.setEnabled();
    }
	@Override
	 public void setEnabled( XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state ) {
     	menuelem.setEnabled( true);
    }

	public boolean isToolbarMenu()
	{
		return isToolBarMenu();
	}


	@Override
    public void setVisible(boolean makeVisible)
    {
        super.setVisible(makeVisible);
        if(makeVisible)
        {
        	boolean allowAnimations = isDeferredItemsExists();
        	if( allowAnimations )
        	{
	        	animationFrame=0;
	
	            if( setAnimationFrameToAllItems() != null &&        //do not invoke the time if we have nothing to animate...
	            	animationTimer == null )                 	    //do not create a new timer over an existing one
	            {
	                animationTimer = new javax.swing.Timer(50, this);
	                animationTimer.start();
	            }
        	}
        	else
        	{
        		for (MenuElement el : getSubElements()) {
					if( el instanceof XIVTooltipExtendedMenuItem)
					{
						( (XIVTooltipExtendedMenuItem)el).setDisableAllAnimations();
					}
				}
        	}
        }
        else
        {
            if( animationTimer != null)
            {
                animationTimer.stop();
                animationTimer = null;
            }
        }
    }
 
	/**
	 * Passes the current frame to each direct item. Items whose call returns false still need
	 * painting, and their bounds are merged; for example, (0,0,100,20) and (0,40,100,20) give
	 * (0,0,100,60). A null result means every item returned true.
	 */
	private Rectangle setAnimationFrameToAllItems()
	{
        Rectangle combinedRect = null;
        
        for (MenuElement el : getSubElements())
        {
            if( el instanceof XIVTooltipExtendedMenuItem)
			{
            	if( !( (XIVTooltipExtendedMenuItem)el).setAnimationFrame( animationFrame ))
            	{
            		if (combinedRect == null)
                    {
                        combinedRect = (( XIVTooltipExtendedMenuItem ) el).getBounds();
                    }
                    else
                    {
                        combinedRect = combinedRect.union((( XIVTooltipExtendedMenuItem ) el).getBounds());
                    }
            	}
			}
		}    
        
        return combinedRect;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Rectangle repaintRect = setAnimationFrameToAllItems();
        
        if( repaintRect == null )
        {
        	animationTimer.stop();	//animation ended
        	animationTimer = null;
        }
        else
        {
	        animationFrame++;
	        repaint(repaintRect);
        } 
    }



	/**
	 * Only direct sub-elements are checked; items inside nested menus do not turn on animation.
	 */
	private boolean isDeferredItemsExists()
	{
		for (MenuElement el : getSubElements())
		{
			if( el instanceof XIVTooltipExtendedMenuItem &&
				( (XIVTooltipExtendedMenuItem)el).isDeferredState())
				return true;
		}
		return false;
	}
}
