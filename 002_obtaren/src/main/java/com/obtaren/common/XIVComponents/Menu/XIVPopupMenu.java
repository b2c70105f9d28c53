/*
 * A Swing popup menu that paints its own framed background from edge and corner images and sizes
 * itself from its content. In dynamic mode each added item adds 20 pixels of height and each
 * separator adds 9, plus the frame's top and bottom image heights. Width is the widest item text
 * plus fixed padding. show() recomputes the size from the visible children, then shifts the
 * position left or up so the menu stays inside the window size held in XIVPreloadImages, and
 * stores the final position for updateLocation. A static list shared by all instances lets
 * hideLastShownMenu close every registered custom popup at once. When the popup lands in a
 * heavyweight window, the first paint after each show captures the screen behind it as the parent
 * panel's background and forwards that window's mouse moves to the popup.
 */
package com.obtaren.common.XIVComponents.Menu;

import com.obtaren.PortalPanel;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintable;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.hardware.MachineHW;
import com.obtaren.images.PathDisplayImages;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.plaf.PanelUI;

import org.apache.log4j.Logger;

public class XIVPopupMenu extends JPopupMenu{


	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(XIVPopupMenu.class);
	/**
	 * Shared by every instance; filled by addCustomPopupSelection and emptied only by
	 * hideLastShownMenu or removeCustomPopupSelection.
	 */
	private static List<JPopupMenu> popupsToClose = new ArrayList<JPopupMenu>();
	/**
	 * True only while hideLastShownMenu iterates popupsToClose, so a removeCustomPopupSelection
	 * call made during that loop leaves the list untouched; the finally block clears it instead.
	 */
	private static boolean ignoreRemoves = false;
	/**
	 * Pixel gap kept between the popup's edge and the window's edge in every overflow check.
	 */
	private static final int MARGIN = 10;
	


	private final int MIN_TOP_OFFSET = 30;


	/**
	 * The frame sizes come from the corner images: top-left gives the left width and top height,
	 * and bottom-right gives the right width and bottom height. They are used both for painting
	 * and as the border insets.
	 */
	private int leftWidth = XIVPreloadImages.popupBGTL.getWidth(null);
	private int topHeight = XIVPreloadImages.popupBGTL.getHeight(null);
	private int rightWidth = XIVPreloadImages.popupBGBR.getWidth(null);
	private int bottomHeight = XIVPreloadImages.popupBGBR.getHeight(null);
	/**
	 * Extra width reserved when an item shows the waiting animation or the info icon: the larger
	 * of the first animation frame's width and the info icon's width.
	 */
	private int additioanlIconWidth = Math.max(XIVPreloadImages.popupItemWaitingAnimation[0].getWidth(null), XIVPreloadImages.popupItemInfoIcon.getWidth(null));
	private int additionalIconGap = 10;
	private int middleWidth;
	private int middleHeight;
	
	/**
	 * popupWidth is set to itemMaxWidth + 30 by fixItemsSizes; itemMaxWidth is the widest text +
	 * 38, and never less than 38.
	 */
	private int popupWidth; 
	private int parentPopupWidth = 0;
	private int itemMaxWidth; 
	private int popupHeight;
	
	/**
	 * Stays -1 until the first show; because sensitiveToGUISize is true, show reloads both values
	 * from the current window size every time.
	 */
	private int rootComponentWidth = -1;
	private int rootComponentHeight = -1;
	/**
	 * Kept up to date by add and remove only in dynamic mode; a dynamic open item is counted as a
	 * separator.
	 */
	private int noItems = 0,noSeparators =0;
	private MachineHW machineModuleForCallBack = null;
	private boolean isNested;
	private boolean sensitiveToGUISize = true;
	/**
	 * Set to true only by the boolean constructors; the count constructor leaves it false, so add
	 * and remove don't change the counts.
	 */
	private boolean dynamicSize = false;
	
	private Robot robot;	


	public XIVPopupMenu(){
		this(false);
	}
	
	public XIVPopupMenu(boolean isNested){
		setOpaque(false);
		dynamicSize = true;
		this.isNested = isNested;
		// Starts at the 38-pixel minimum width; the height is first set by the first add in
		// dynamic mode or by show.
		initialSetSizes();	
		robot = createRobot();
	}

	/**
	 * The Robot is used only by paintBG for screen captures; if creating it fails, null is
	 * returned.
	 */
	private static Robot createRobot() {
		try {
			return new Robot();
		} catch (AWTException e) {
			e.printStackTrace();
			return null;
		}
	}


	public XIVPopupMenu(int noItems, int noSeparators){
		this(noItems, noSeparators, false);
	}

	/**
	 * Example: 3 items and 1 separator give 3*20 + 9 + topHeight + bottomHeight. The same top and
	 * bottom heights become empty-border insets, so children are laid out inside the frame art, 1
	 * pixel in from the left.
	 */
	private void setSizes(int noItems, int noSeparators){

		// A local copy, so the reduced bottom used while a dynamic open item is present affects
		// only this height and border, not the field used for painting.
		int bottomHeight = this.bottomHeight;
		if (this instanceof XIVPopUpMenusDynamicObject && isHiding)
			bottomHeight = 9;
		// items are 20 pixels high, separators 9
		this.popupHeight = noItems*20+
				noSeparators*9+topHeight+bottomHeight;
		setPopupSize(popupWidth, popupHeight);
		setBorder(BorderFactory.createEmptyBorder(topHeight, 1, bottomHeight, 0));
	}

	private void initialSetSizes() {
		this.popupWidth = 38;
		itemMaxWidth = 38;
		this.setLightWeightPopupEnabled(true);
	}
	
	/**
	 * The height is fixed once from the given counts, although show still recomputes it from the
	 * visible children.
	 */
	public XIVPopupMenu(int noItems, int noSeparators, boolean isNested){
		this.isNested =isNested;
		robot = createRobot();
		initialSetSizes();
		setSizes(noItems,noSeparators);	
	}
	
	@Override
	public Component add(Component sep) {
		if (dynamicSize){
			noSeparators++;
			setSizes(noItems,noSeparators);
		}
		return super.add(sep);
	}
	
	/**
	 * True while a dynamic open item is in the menu; for XIVPopUpMenusDynamicObject it shrinks the
	 * bottom margin in setSizes.
	 */
	protected boolean isHiding = false;
	/**
	 * The last invoker and adjusted position passed to super.show, kept so updateLocation can
	 * recheck them.
	 */
	Component invoker;
	int x;
	int y;

	/*
	 * dynamic objects 
	 */
	public Component add(XIVPopUpMenusDynamicObject.xivDynamicOpenItam mi) {
		if (dynamicSize){
			noSeparators++;
			setSizes(noItems,noSeparators);
		}
		this.isHiding = true;
		return super.add(mi);
	}

	@Override
	public JMenuItem add(JMenuItem mi) {
		if (dynamicSize){
			noItems++;
			setSizes(noItems,noSeparators);
		}
		String newItem = mi.getText();
		FontMetrics fm = getFontMetrics(mi.getFont());	
		int itemWidth =  fm.stringWidth(newItem);

		if (itemWidth+38>itemMaxWidth)
			itemMaxWidth=itemWidth+38;
		
		return super.add(mi);
	}

	public void remove(XIVMenuSeparator mi) {
		if (dynamicSize){
			noSeparators--;
			setSizes(noItems,noSeparators);
		}
		super.remove(mi);
	}

	/**
	 * Unlike the other removes, this doesn't call setSizes, so the height changes only when show
	 * next recomputes it.
	 */
	public void remove(XIVPopUpMenusDynamicObject.xivDynamicOpenItam mi) {			
		if (dynamicSize){
			noSeparators--;
		}
		this.isHiding = false;
		super.remove(mi);
	}

	public void remove(JMenuItem mi) {
		if (dynamicSize){
			noItems--;
			setSizes(noItems,noSeparators);
		}		
		super.remove(mi);
	}

	protected int getNoItems() {
		return noItems;
	}

	/**
	 * Rebuilds itemMaxWidth over all menu items, visible or not. Items that render an icon get its
	 * width plus the gap added: text 80 with the info icon gives 80 + icon width + 10 + 38.
	 */
	public void updateWidth() {
		itemMaxWidth = 38;
		for (Component comp : getComponents()) {
			if(comp instanceof JMenuItem) {
				String newItem = ((JMenuItem) comp).getText();
				FontMetrics fm = getFontMetrics(((JMenuItem) comp).getFont());	
				int itemWidth =  fm.stringWidth(newItem);
				
				if (comp instanceof XIVTooltipExtendedMenuItem && 
						(((XIVTooltipExtendedMenuItem)comp).isRenderWaitingIcon() || 
						((XIVTooltipExtendedMenuItem)comp).isRenderInfoIcon()))
					itemWidth += additioanlIconWidth + additionalIconGap;
				

				if (itemWidth+38>itemMaxWidth)
					itemMaxWidth=itemWidth+38;
				
			}    
		}
		fixItemsSizes();
		invalidate();
	}


	/**
	 * Counts only visible children. XIVMenuSeparator adds 9 pixels; menu items and any other
	 * visible component, including a plain JSeparator or a dynamic open item, add 20. Hidden items
	 * also don't count toward the width.
	 */
	public void updateSizeByVisibleItems() {
		int visibleItems = 0,visibleSeparators = 0;
		itemMaxWidth = 38;
		int componentCount = this.getComponentCount();
		for(int i=0;i<componentCount;i++) {  
			Component comp = getComponent(i);	   
			if((comp.isVisible())) {
				if (comp instanceof XIVMenuSeparator) {
					visibleSeparators++;
				} else if (comp instanceof JMenuItem) {
					String newItem = ((JMenuItem) comp).getText();
					FontMetrics fm = getFontMetrics(((JMenuItem) comp).getFont());	
					int itemWidth =  fm.stringWidth(newItem);

					if (comp instanceof XIVTooltipExtendedMenuItem && 
							(((XIVTooltipExtendedMenuItem)comp).isRenderWaitingIcon() || 
							((XIVTooltipExtendedMenuItem)comp).isRenderInfoIcon()))
						itemWidth += additioanlIconWidth + additionalIconGap;
					

					if (itemWidth+38>itemMaxWidth)
						itemMaxWidth=itemWidth+38;

					visibleItems++;
				} else {
					visibleItems++;
				}
			}    
		}

		setSizes(visibleItems,visibleSeparators);	
		fixItemsSizes();
	}   

	public void setRootComponentSize(int rootComponentWidth, int rootComponentHeight) {
	}
	
	/**
	 * Used only in nested placement, to push the popup further left past its parent popup.
	 */
	public void setParentPopupWidth(int parentPopupWidth) {
		this.parentPopupWidth = parentPopupWidth;
	}

	public void setMachineModuleForCallBack(MachineHW machineModuleForCallBack){
		this.machineModuleForCallBack = machineModuleForCallBack;
	}

	@Override
	public void setVisible(boolean makeVisible) {
		if (!makeVisible){
			if (machineModuleForCallBack != null){
				machineModuleForCallBack.popUpClosed();
			}		
		}
		if (!makeVisible) {
			XIVToolTip.resetTooltip();
			selectedPoint = null;
			if (heavyWeightParent != null) {
				heavyWeightParent.removeMouseMotionListener(heavyWeightForwarder);
				heavyWeightParent = null;
			}
		}
		super.setVisible(makeVisible);
	}

	@Override
	protected JMenuItem createActionComponent(Action a) {
		String actionName = (String) a.getValue(Action.NAME);
		String actionId = actionName;
		boolean isPermanent = false;
		if (a instanceof XIVAction){
			actionId = ((XIVAction)a).getActionID();
			isPermanent = ((XIVAction)a).isPermanent();
		}
		final XIVTooltipsTreePath tPath = new XIVTooltipsTreePath("ACTIONS",actionId,actionId);
		tPath.setId(actionId);

		XIVTooltipExtendedMenuItem mi = new XIVTooltipExtendedMenuItem(actionId,actionName,false,isPermanent,ActionsTooltips.getInstance(),tPath) {
			private static final long serialVersionUID = 1L;

			@Override
			protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
				PropertyChangeListener pcl = XIVPopupMenu.this.createActionChangeListener(this);
				if (pcl == null) {
					pcl = super.createActionPropertyChangeListener(a);
				}
				return pcl;
			}
			@Override
			protected boolean hasIcon() {
				return XIVPopupMenu.this.isToolBarMenu();
			}
		};
		return mi;

	}

	/**
	 * Subclasses return true to make their items show icons through hasIcon.
	 */
	protected boolean isToolBarMenu() {
		return false;
	}


	/**
	 * Clears Swing's menu selection and closes the statistics-frame dialog popup in portal mode.
	 * It then hides each registered custom popup with the cancel property set, which JPopupMenu
	 * checks in order to fire popupMenuCanceled. Failures are logged and the list is always
	 * cleared.
	 */
	public static void hideLastShownMenu(){
		MenuSelectionManager.defaultManager ().clearSelectedPath ();
		if ((XIVPortal.isPortalMode()) && XIVDesktop.getInstance().getCurrentFrameVisible()==XIVLayout.STATISTICS_FRAME){
			XIVDesktop.getInstance().getStatisticsFrame().forceCloseObjectDialogPopup();
		}


		try{
			ignoreRemoves = true;
			for (JPopupMenu pop : popupsToClose){
				pop.putClientProperty("JPopupMenu.firePopupMenuCanceled", Boolean.TRUE);
				pop.setVisible(false);
			}
		}catch(Exception e){
			log.error("couldnt clear custom visible popups",e);
		}finally{
			popupsToClose.clear();
			ignoreRemoves = false;
		}
		
		LayersManager.getInstance().hideSearchPanel();
	}
	
	/**
	 * Duplicates are ignored, so each popup is hidden once.
	 */
	public static void addCustomPopupSelection(JPopupMenu popup){
		if (!popupsToClose.contains(popup)){
			popupsToClose.add(popup);
		}
	}
	
	public static void removeCustomPopupSelection(JPopupMenu popup){
		if (ignoreRemoves){
			return;
		}
		popupsToClose.remove(popup);
	}

	@Override
	public void show(Component invoker, int x, int y){
		show(invoker, x, y,false);
	}

	/**
	 * Rechecks the stored position against the root size saved by the last show and reshows only
	 * on overflow. Example: GUI x 900, width 168, margin 10, root 1000 gives an overflow of 78,
	 * and a non-nested menu moves 78 pixels left.
	 */
	public void updateLocation(){
		
		boolean needToRelocate = false;
		
		log.debug("Local: "+x+","+y+", Width="+this.getWidth()+", popupWidth="+popupWidth+", popupHeight="+popupHeight+", Root Width="+rootComponentWidth+", Root Height="+rootComponentHeight);
		try{
		Point guiPoint = SwingUtilities.convertPoint(this.invoker, x, y,null);
		
		log.debug("GUI: " + guiPoint.getX() + ","+guiPoint.getY());
		
		// If the popup menu is outside the window or leaking out the bottom of the
		// desktop, reposition
		double overFlowAtTheSide = guiPoint.getX()+popupWidth+MARGIN-rootComponentWidth;
		
		 if (overFlowAtTheSide >= 0) {
			needToRelocate = true;
			if (!isNested) {
				x = (int)(x - (overFlowAtTheSide + (this.isNested ?parentPopupWidth - 26:0)));			
			} else
				x -= popupWidth +parentPopupWidth  - 26;
		}

		// Shift the popup menu up
		double overFlowAtTheBottom = guiPoint.getY()+this.popupHeight+MARGIN-this.rootComponentHeight;
		if (overFlowAtTheBottom >= 0) {
			needToRelocate = true;
			y -= overFlowAtTheBottom;
		}

		log.debug("Show after at "+x+","+y);
			// Nested menus may sit above their invoker's origin; others are kept at y ≥ 0.
			y = isNested ? y : Math.max(y, 0);

		log.debug("Show after y adjustment "+x+","+y);
		if (needToRelocate) 
			super.show(invoker, this.x, this.y );	
	}catch(Error c) {
		System.out.println("no need to resize, nested popupMenu isn't conected to his source popup");
	}
	}
	
	/**
	 * A dialogPopup always opens to the left of the point, whether or not it overflows.
	 */
	public void show(Component invoker, int x, int y, boolean dialogPopup){
		this.invoker = invoker;
		// Sizes must be current before placement, because every overflow check uses popupWidth and
		// popupHeight.
		updateSizeByVisibleItems();	
		
		Component focusOwner = DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (!(focusOwner instanceof JRootPane))
			LayersManager.getInstance().setPotentialFocusOwner(focusOwner);
		
		if (this.itemMaxWidth>this.popupWidth)
			this.fixItemsSizes();

		
		// Placement is measured against the whole window's size, not the invoker's.
		if (this.rootComponentWidth < 0 || this.sensitiveToGUISize)
			this.rootComponentWidth = XIVPreloadImages.winCurrentWidth;
		if (this.rootComponentHeight < 0 || this.sensitiveToGUISize)
			this.rootComponentHeight = XIVPreloadImages.winCurrentHeight;		
		
		log.debug("Local: "+x+","+y+", Width="+this.getWidth()+", popupWidth="+popupWidth+", popupHeight="+popupHeight+", Root Width="+rootComponentWidth+", Root Height="+rootComponentHeight);
		Point guiPoint = SwingUtilities.convertPoint(invoker, x, y,null);
		
		log.debug("GUI: " + guiPoint.getX() + ","+guiPoint.getY());
		
		// First shift the popup menu side
		if (dialogPopup || guiPoint.getX()+popupWidth+MARGIN>= this.rootComponentWidth) {
			// Opens the menu to the left, overlapping the point by 26 pixels: a width of 168 gives
			// x -= 142. Nested menus move a further parentPopupWidth - 26.
			int horizonatleAjustment =  popupWidth - 26 + (this.isNested ? parentPopupWidth - 26:0);			
				x-=horizonatleAjustment;
		}

		
		// Then shift the popup menu up
		double overFlowAtTheBottom = guiPoint.getY()+this.popupHeight+MARGIN-this.rootComponentHeight;
		// Non-nested menus flip upward by their full height; nested menus move up only by the
		// overflow. If the top would then pass the title area (winTitleHeight + 36), y is pushed
		// down by that area plus the border and 21, plus popupHeight - guiY.
		if ((overFlowAtTheBottom) > 0) {
			y-=isNested ? overFlowAtTheBottom : this.popupHeight;
			if (guiPoint.getY()-popupHeight < XIVPreloadImages.winTitleHeight+36) {
				y = (int)(y + XIVPreloadImages.winTitleHeight + 36+PathDisplayImages.topBorderThickness+21+(guiPoint.getY()-popupHeight)*-1);
			}
		}

		log.debug("Show after at "+x+","+y);
			y = isNested ? y : Math.max(y, 0);

		guiPoint = SwingUtilities.convertPoint(invoker, x, y,null);
		// Second pass after the adjustments: move up by any remaining overflow, but not above
		// window y 30. -minPoint.y + 30 is that limit in invoker coordinates; an invoker at window
		// y 400 gives -370.
		if ((!(invoker instanceof XIVBarMenu)) && ((guiPoint.getY() + popupHeight+MARGIN)>this.rootComponentHeight) && y>0) {
			overFlowAtTheBottom = guiPoint.getY()+popupHeight + MARGIN -rootComponentHeight;
			Point minPoint = SwingUtilities.convertPoint(invoker, 0, 0,null);
			y = (int)Math.max(-minPoint.getY()+30,y - overFlowAtTheBottom);
		}
		log.debug("Show after y adjustment "+x+","+y);

		guiPoint = SwingUtilities.convertPoint(invoker, x, y,null);

			PortalPanel portalPanel = XIVPortal.getPortalPanel();
		
			// Repaints the portal panel region the popup will cover, in window coordinates.
			if (portalPanel != null) { 
					portalPanel.repaint((int)guiPoint.getX(),(int)guiPoint.getY(),popupWidth,popupHeight);
			}

		// Stored for updateLocation.
		this.x= x;
		this.y= y;
		super.show( invoker,  x, y);	

		// Clears the armed state of the first item so nothing appears highlighted on opening; an
		// empty menu or a non-item first element is ignored.
		try {
		((JMenuItem)this.getSubElements()[0]).setArmed(false);
		}catch(Exception e) {
			// no first item to disarm
		}
	}

	private void setPopupWidthByItemMaxWidth() {
		popupWidth = itemMaxWidth+30;
	}

	/**
	 * Items become popupWidth - 30 wide (equal to itemMaxWidth) and 20 high. XIVMenuSeparator
	 * keeps its own height, other separators get 9, and dynamic items get
	 * XIVLayout.dynamicPopupItemHeight. The popup height is left as setSizes set it.
	 */
	public void fixItemsSizes() {
		setPopupWidthByItemMaxWidth();
		setPopupSize(popupWidth, popupHeight);		
		for(int i =0;i<this.getComponentCount();i++) {
			if (getComponent(i) instanceof JMenuItem) {
				XIVLayout.setComponentSize((JMenuItem)getComponent(i), new Dimension(popupWidth-30,20));	
			}
			else if (getComponent(i) instanceof JSeparator) {		
				Dimension dimensions;
				if (getComponent(i) instanceof XIVMenuSeparator)
					dimensions = new Dimension(popupWidth-30,((XIVMenuSeparator)getComponent(i)).getSeparatorHeight()); 
				else
					dimensions = new Dimension(popupWidth-30,9); 
				XIVLayout.setComponentSize((JComponent)getComponent(i), dimensions);	
			}else if (getComponent(i) instanceof XIVPopUpMenusDynamicObject.xivDynamicOpenItam){ 
				XIVLayout.setComponentSize((XIVPopUpMenusDynamicObject.xivDynamicOpenItam)getComponent(i), new Dimension(popupWidth-30,XIVLayout.dynamicPopupItemHeight));	
			}
		}
	}

	/**
	 * Walks up the ancestors looking for Swing's heavyweight or medium-weight popup container by
	 * class simple name. On the first match it installs a forwarder that converts mouse moves into
	 * the popup's coordinates and records the parent so setVisible(false) can remove it.
	 */
	protected boolean isInHeavyWeightWin(final JComponent comp) {
		if (comp != null){
			Container parent = comp.getParent();
			while(parent != null){
				
				if (parent.getClass().getSimpleName().equals("HeavyWeightWindow") ||
						parent.getClass().getSimpleName().equals("MediumWeightComponent")		
					){
					log.warn("heavyWeight window in "+parent.getX()+","+parent.getY());
					
					// forward mouse moves from the heavy weight window to the popup
					heavyWeightForwarder = new MouseMotionAdapter() {
						@Override
						public void mouseMoved(MouseEvent e) {

							MouseEvent m=ViewUtils.convertMouseEvent(comp, e, XIVPopupMenu.this.getComponent());
							XIVPopupMenu.this.getComponent().dispatchEvent(m);

						}
					};
					heavyWeightParent = parent;
					parent.addMouseMotionListener(heavyWeightForwarder);

					return true;
				}
				parent = parent.getParent();
			}
		}
		return false;
	}

	
	/**
	 * The screen capture drawn behind the popup in a heavyweight window.
	 */
	private Image backgroundImage; 

	/**
	 * The popup's screen location at capture time; while it is non-null, paintBG does nothing.
	 */
	private Point selectedPoint;

	private Container heavyWeightParent;

	private MouseMotionAdapter heavyWeightForwarder;

	
	/**
	 * A nine-patch frame: corners drawn at natural size, edges stretched to the current size, and
	 * the centre filled with a solid colour.
	 */
	@Override
	protected void paintComponent(Graphics g){ 
		
		middleWidth = getWidth()-leftWidth-rightWidth;
		middleHeight = getHeight()-topHeight-bottomHeight;
		
		g.drawImage(XIVPreloadImages.popupBGTL, 0, 0, this);
		g.drawImage(XIVImages.popupBGTM, leftWidth, 0, middleWidth, topHeight, this);
		g.drawImage(XIVImages.popupBGTR, leftWidth+middleWidth, 0,this);

		g.drawImage(XIVImages.popupBGML, 0, topHeight, leftWidth,middleHeight, this);
		g.setColor(XIVImages.popupBGM);
		g.fillRect(leftWidth, topHeight, middleWidth, middleHeight);
		g.drawImage(XIVImages.popupBGMR, leftWidth+middleWidth, topHeight, rightWidth, middleHeight,this);
		
		g.drawImage(XIVImages.popupBGBL, 0, topHeight+middleHeight, this);
		g.drawImage(XIVImages.popupBGBM, leftWidth, topHeight+middleHeight, middleWidth, bottomHeight, this);
		g.drawImage(XIVPreloadImages.popupBGBR, leftWidth+middleWidth, topHeight+middleHeight, this);

		paintBG();

	}
	
	/**
	 * Drawn after the children so each visible notion icon overlaps its item. It is shifted left
	 * by a third of its width minus 2 and up 1 pixel; a 24-pixel icon on an item at x 1 lands at x
	 * -5.
	 */
	@Override
	protected void paintChildren(Graphics g) {
		
		super.paintChildren(g);
		int componentsCount = getComponentCount();
		for (int i = 0; i < componentsCount; i++) {
			Component comp = getComponent(i);
			if(comp instanceof XIVNewNotionHintable) {
				XIVNewNotionHintable newNotionComp = (XIVNewNotionHintable)comp;
				if(newNotionComp.isNotionVisible()) {
					ImageIcon icon = newNotionComp.getNotionIcon();
					g.drawImage(icon.getImage(), comp.getX()-icon.getIconWidth()/3+2, comp.getY()-1, null);
				}				
			}
		}
		
	}
	
	private void paintBG() {
		// The capture runs only on the first paint after each show; selectedPoint is cleared on hide.
		if (selectedPoint != null){
			return;
		}

		// The capture rectangle starts at the popup's screen position and uses popupWidth and
		// popupHeight.
		selectedPoint = this.getComponent().getLocationOnScreen();
		final JPanel panel =(JPanel) this.getParent();
	
		Rectangle backgroundRect = new Rectangle(selectedPoint.x,selectedPoint.y,popupWidth, popupHeight);
		backgroundImage = null;
		
		boolean isInHeavyWeightWin = isInHeavyWeightWin(panel);
		
		// a heavy weight window can't be transparent, so paint a capture of the screen behind it
		if (isInHeavyWeightWin && backgroundRect != null) {
			 backgroundImage = robot.createScreenCapture(backgroundRect);
			 	
			 log.debug("BG Capture");	
		}
		else{ 
			if (backgroundRect == null) {
				log.warn("RECT IS NULL!!!!!!!!!!!!!!!!!!!!!! ");
				return;
			}
			backgroundImage = null;
		}

		// The parent panel's UI is always replaced; outside a heavyweight window the image is
		// null, so the panel paints nothing under the popup.
		panel.setUI(new PanelUI(){ 
						@Override
						public void paint(Graphics g, JComponent c) {
							if (backgroundImage != null)
								g.drawImage(backgroundImage, 0, 0, XIVPopupMenu.this);
						}
					});
	}


	/**
	 * Total vertical frame size outside the content area.
	 */
	public int getTopAndBottomHeight() {
		return topHeight+ bottomHeight;
	}
	
	public int getLeftAndRightWidth() {
		return leftWidth+rightWidth;
	}

}
