/*
 * Paints single-line text fields with image-slice backgrounds and an optional clear icon and
 * loading animation. The background style is chosen by Boolean client properties (search, path
 * filter, quick search, filter, error, small) and by the field's enabled, editable and focus
 * state. The static property readers are also used by the password delegate. paintBackground
 * re-reads the properties into instance flags on every paint, and on its first call adds the
 * clear-icon mouse listeners and an is_error repaint listener, so the properties that decide the
 * listeners must be set before the field first paints. installUI adjusts the border and adds a
 * repainting focus listener, installDefaults swaps in a custom font, and uninstallUI stops the
 * timer and removes the listeners this delegate added.
 */
package com.obtaren.common.XIVComponents.textfield;

import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.images.PathDisplayImages;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

public class XIVTextFieldUI extends BasicTextFieldUI {

    private static final Logger log = Logger.getLogger(XIVTextFieldUI.class);
    
    // Default look-and-feel font; fields still using it get the custom font.
    private static final Font defaultUIFont = UIManager.getFont("TextField.font");
    
    /**
     * Copies of the client properties, refreshed at the top of every paintBackground call; the
     * mouse listeners and getXIconXOffset read these copies between paints.
     */
    boolean isSmall, isError, isFilter, isSearch, isQuickSearch, isIPathFilter, hasXIcon;
    
    boolean isInit; {
        isInit = false;
    }
    
    /**
     * Listeners added by initMouseListeners, kept so that uninstallUI can remove exactly these and
     * then clear the lists.
     */
    private List<MouseListener> mouseListeners = new LinkedList<MouseListener>();
    private List<MouseMotionListener> mouseMotionListeners = new LinkedList<MouseMotionListener>();
    
    private FocusListener focusListener = null;
    
    private PropertyChangeListener isErrorListener = null;
    
    private int currentWaitAnimationFrame;
    private final Timer loadingFrameTimer;
    {    
        currentWaitAnimationFrame = -1;
        // Ticks every 50 ms: while loading_state is true the frame advances; otherwise it resets
        // to -1 and the timer stops itself. Each tick repaints the component.
        loadingFrameTimer = new Timer(50, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (isLoadingState(getComponent())) {
                    currentWaitAnimationFrame++;
                } else {
                    currentWaitAnimationFrame = -1;
                    loadingFrameTimer.stop();
                }
                getComponent().repaint();
            }
        });
    }
    

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // A border that is already an EmptyBorder is kept, so callers can supply their own
        // padding; any other border is replaced by the shared gap border.
        boolean shouldReplaceBorder = !(c.getBorder() instanceof EmptyBorder);
        if (shouldReplaceBorder) {
            c.setBorder(XIVMachineLayout.textFieldEmptyBorderGap);
        }
        // Repaints on both focus gain and focus loss because paintBackground picks a different
        // image for the focused, editable state.
        this.focusListener = new FocusListener() {  
            @Override
            public void focusLost(FocusEvent e) {
                if (getComponent() != null) getComponent().repaint();
            }            
            @Override
            public void focusGained(FocusEvent e) {
                if (getComponent() != null) getComponent().repaint();
            }
        };
        c.addFocusListener(this.focusListener);
    }

    @Override
    public void uninstallUI(JComponent c) {
        
        this.loadingFrameTimer.stop();
        
        if (this.mouseListeners != null) {
            for (MouseListener l : this.mouseListeners) {
                this.getComponent().removeMouseListener(l);
            }
        }
        
        if (this.mouseMotionListeners != null) {
            for (MouseMotionListener l : this.mouseMotionListeners) {
                this.getComponent().removeMouseMotionListener(l);
            }
        }
        
        if (this.focusListener != null) {
            this.getComponent().removeFocusListener(this.focusListener);
        }

        // Only the "is_error" listener added by this delegate is removed.
        if (this.isErrorListener != null) {
            this.getComponent().removePropertyChangeListener("is_error", this.isErrorListener);
        }
        
        this.mouseListeners.clear();
        this.mouseMotionListeners.clear();
        
        super.uninstallUI(c);
    }
    
    private void initMouseListeners() {
    	// Path filter fields take precedence and hit-test against the path-filter icon, while
    	// filter, search and quick search share the search icon. Without has_x_icon, no listener
    	// is added.
    	if (this.isIPathFilter && this.hasXIcon) {
    		MouseAdapter mouseAdapter = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent me) {
                    Point p = me.getPoint();
                    // A press anywhere in the icon's horizontal band clears the text. The vertical
                    // position is not tested, and the press counts even when the icon is hidden
                    // because the text is empty.
                    if (isOverXIcon(p,PathDisplayImages.iPathFilterTextXIcon)) {
                        getComponent().setText("");
                    }
                }
            };
            this.mouseListeners.add(mouseAdapter);
            this.getComponent().addMouseListener(mouseAdapter);
            
            MouseMotionAdapter mouseMotionAdapter = new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent me) {
                    Point p = me.getPoint();
                    if (isOverXIcon(p,PathDisplayImages.iPathFilterTextXIcon)) {
                        getComponent().setCursor(XIVPreloadImages.DefaultCursor);
                    } else {
                        // Away from the icon, the cursor reverts to the text cursor only if it
                        // currently has the default type, so a cursor of any other type set
                        // elsewhere is left alone.
                        if (getComponent().getCursor().getType() == XIVPreloadImages.DefaultCursor.getType()) {
                            getComponent().setCursor(XIVPreloadImages.TextCursor);
                        }
                    }
                }
            };
            this.mouseMotionListeners.add(mouseMotionAdapter);
            this.getComponent().addMouseMotionListener(mouseMotionAdapter);
    	}
    	else if (this.isFilter || this.isSearch || this.isQuickSearch) {
            if (this.hasXIcon) {
                MouseAdapter mouseAdapter = new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent me) {
                        Point p = me.getPoint();
                        if (isOverXIcon(p,XIVImages.searchTextFieldXIcon)) {
                            getComponent().setText("");
                        }
                    }
                };
                this.mouseListeners.add(mouseAdapter);
                this.getComponent().addMouseListener(mouseAdapter);
                
                MouseMotionAdapter mouseMotionAdapter = new MouseMotionAdapter() {
                    @Override
                    public void mouseMoved(MouseEvent me) {
                        Point p = me.getPoint();
                        if (isOverXIcon(p,XIVImages.searchTextFieldXIcon)) {
                            getComponent().setCursor(XIVPreloadImages.DefaultCursor);
                        } else {
                            if (getComponent().getCursor().getType() == XIVPreloadImages.DefaultCursor.getType()) {
                                getComponent().setCursor(XIVPreloadImages.TextCursor);
                            }
                        }
                    }
                };
                this.mouseMotionListeners.add(mouseMotionAdapter);
                this.getComponent().addMouseMotionListener(mouseMotionAdapter);
            }
    	}
    }

    @Override
    protected void paintSafely(Graphics g) {
        /*
         * Paint opaque so the UI delegate clears the background, then make
         * the component non-opaque again and draw the hint on top.
         */
        getComponent().setOpaque(true);
        super.paintSafely(g);
        getComponent().setOpaque(false);
        ViewUtils.paintHintIfNeeded(getComponent(), g);
        
    }

    @Override
    protected void paintBackground(Graphics g) {
        JTextComponent c = getComponent();
        
        this.isSmall = XIVComboBox.isSmallComponent(c);
        this.isError = isError(c); 
        this.isFilter = isFilterField(c);
        this.isSearch = isSearchField(c);
        this.isIPathFilter = isIPathFilterField(c);
        this.isQuickSearch = isQuickSearchField(c);
        this.hasXIcon = hasXIcon(c);
        //First time initialization
        if (!isInit) {
            // Runs on the first paint only. The flags just read decide which clear-icon listeners
            // initMouseListeners adds, so later property changes neither add nor remove listeners.
            isInit = true;
            this.initMouseListeners();
            getComponent().addPropertyChangeListener("is_error",this.isErrorListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    getComponent().repaint();
                }
            });
        }        
        
        // Branch order sets precedence: search, path filter, quick search, filter, then the error,
        // focused, editable and fallback looks. For example, a field flagged as both search and
        // filter paints as search.
        if (isSearch) {
            Image right = XIVImages.textBoxBG[4][2];
            Image mid = XIVImages.textBoxBG[4][1];
            // The middle slice is reused in the left position, so the search background has no
            // distinct left cap.
            Image[] ims = new Image[]{mid,mid,right};
            ViewUtils.drawLeftCenterRightSlices(ims, 
                    new Rectangle(c.getWidth(),
                                  c.getHeight()), 
                    g,null);
            // The clear icon is drawn only when has_x_icon is set and the field contains text.
            if (this.hasXIcon && !c.getText().isEmpty()) {
                this.drawXIcon(g,XIVImages.searchTextFieldXIcon);
            }

        } else if(isIPathFilter) {
            Image left, mid, right;
            if (c.hasFocus()) {
                left = PathDisplayImages.iPathFilterTextFieldFocusL;
                mid = PathDisplayImages.iPathFilterTextFieldFocusC;
                right = PathDisplayImages.iPathFilterTextFieldFocusR;
            } else {
                left = PathDisplayImages.iPathFilterTextFieldL;
                mid = PathDisplayImages.iPathFilterTextFieldC;
                right = PathDisplayImages.iPathFilterTextFieldR;
            }
            Image[] ims = new Image[]{left,mid,right};
            ViewUtils.drawLeftCenterRightSlices(ims, 
                    new Rectangle(c.getWidth(),
                                  c.getHeight()), 
                    g,null);
            if (this.hasXIcon && !c.getText().isEmpty()) {
                this.drawXIcon(g,PathDisplayImages.iPathFilterTextXIcon);
            }

        } else if (isQuickSearch) {
            Image left = XIVImages.searchTextFieldL;
            Image mid = XIVImages.searchTextFieldC;
            Image right = XIVImages.searchTextFieldR;
            Image[] ims = new Image[]{left,mid,right};
            ViewUtils.drawLeftCenterRightSlices(ims, 
                    new Rectangle(c.getWidth(),c.getHeight()), 
                    g,null);
            if (this.hasXIcon && !c.getText().isEmpty()) {
                this.drawXIcon(g,XIVImages.searchTextFieldXIcon);
            }
        } else if (isFilter) {
            ViewUtils.drawLeftCenterRightSlices(
                    XIVImages.filterBarField, 
                    new Rectangle(c.getWidth(),
                    c.getHeight()), 
                    g,null);
            if (this.hasXIcon && !c.getText().isEmpty()) {
                this.drawXIcon(g,XIVImages.searchTextFieldXIcon);
            }
        } else if (isError && c.isEditable() && c.isEnabled()) {
            // The error look applies only while the field is editable and enabled. Small
            // components use index 2 for both error and focus, so a small field looks the same in
            // these two states.
            ViewUtils.drawLeftCenterRightSlices(
                    (this.isSmall ? XIVImages.smallTextBoxBG[2] : XIVImages.textBoxBG[3]), 
                    new Rectangle(c.getWidth(),c.getHeight()), 
                    g,null);
        } else if (c.isEditable() && c.isEnabled() && c.isFocusOwner()) {
            ViewUtils.drawLeftCenterRightSlices(
                    (this.isSmall ? XIVImages.smallTextBoxBG[2] : XIVImages.textBoxBG[2]), 
                    new Rectangle(c.getWidth(),
                    c.getHeight()), 
                    g,null);
        } else if (c.isEditable() && c.isEnabled()) {
            ViewUtils.drawLeftCenterRightSlices(
                    (this.isSmall ? XIVImages.smallTextBoxBG[0] : XIVImages.textBoxBG[0]), 
                    new Rectangle(c.getWidth(),
                    c.getHeight()), 
                    g,null);
        } else {
            ViewUtils.drawLeftCenterRightSlices(
                    (this.isSmall ? XIVImages.smallTextBoxBG[1] : XIVImages.textBoxBG[1]), 
                    new Rectangle(c.getWidth(),
                    c.getHeight()), 
                    g,null);
        }
        
        // Overlay loading animation frame if we need to.
        if (isLoadingState(c)) {
            // The timer is restarted only when idle, so repeated paints during loading keep its
            // schedule; it stops itself once loading_state clears.
            if (!this.loadingFrameTimer.isRunning()) {
                this.loadingFrameTimer.restart();
            }
            ViewUtils.paintLoadingIcon(
                    c, 
                    g, 
                    this.currentWaitAnimationFrame);
        }
    }
    
    /**
     * Returns a new delegate per component, because each instance holds its own flags, listeners
     * and timer.
     */
    public static ComponentUI createUI(JComponent c) {
        return new XIVTextFieldUI();
    }
    
    private void drawXIcon(Graphics g, Image xIcon) {
        int xOffset = this.getXIconXOffset(xIcon);
        // Centred vertically: for a 24 px field and a 10 px icon, (24 - 10) / 2 = 7.
        int yOffset = (this.getComponent().getHeight() - xIcon.getHeight(this.getComponent()))/2;
        g.drawImage(xIcon, xOffset , yOffset, this.getComponent());
    }

    private int getXIconXOffset(Image xIcon) {
    	
    	JTextComponent c = this.getComponent();
    	// Without a component, an error is logged and a fixed offset is returned: 269 for quick
    	// search, 99 otherwise.
    	if (c == null) {
    		XIVTextFieldUI.log.error("getComponent() is null");
    		return this.isQuickSearch ? (265+4) : (83+16);
		}
    	
        // The icon's left edge sits back from the right edge by 1.4 icon widths for quick search
        // and by 1.2 otherwise, truncated to int. A 200 px field with a 10 px icon gives 186 or
        // 188.
        if (this.isQuickSearch) {
            return (int)((c.getWidth() - xIcon.getWidth(null)*1.4));
        } else {
            return (int)((c.getWidth() - xIcon.getWidth(null)*1.2));
        }
    }
    
    private boolean isOverXIcon(Point p, Image xIcon) {
        // The hit band runs from the icon's left edge to that edge plus the icon width, with both
        // ends included; in the quick search example, x = 186 and x = 196 both count.
        int clearPxStart = this.getXIconXOffset(xIcon);
        int clearPxEnd = clearPxStart + xIcon.getWidth(this.getComponent());
        if (p.x < clearPxStart || p.x > clearPxEnd) {
            return false;
        }
        return true;
    }
    
    @Override
    protected void installDefaults() {
        super.installDefaults();
        JComponent editor = getComponent();
        // Only a font equal to the look-and-feel TextField.font captured at class load is switched
        // to the custom regular font; a font set to any other value is kept.
        if (this.shouldReplaceFont(editor.getFont())) {
            editor.setFont(XIVPreloadImages.textFieldRegular);
        }
    }
    
    private boolean shouldReplaceFont(Font currFont) {
        return XIVTextFieldUI.defaultUIFont.equals(currFont);
    }
    
    /**
     * Reads a Boolean client property: an absent value means false, and a present value that is
     * not a Boolean fails the cast with ClassCastException. The readers below apply the same rule
     * to their own keys.
     */
    public static boolean isError(JComponent comp) {
        Object val = comp.getClientProperty("is_error");
        if (val == null) return false;
        return (boolean)val;
    }
    
    public static boolean isFilterField(JComponent comp) {
        Object val = comp.getClientProperty("is_filter");
        if (val == null) return false;
        return (boolean)val;
    }
    
    
    public static boolean isSearchField(JComponent comp) {
        Object val = comp.getClientProperty("is_search");
        if (val == null) return false;
        return (boolean)val;
    }
    
    public static boolean isQuickSearchField(JComponent comp) {
        Object val = comp.getClientProperty("is_quick_search");
        if (val == null) return false;
        return (boolean)val;
    }
    
	public static boolean isIPathFilterField(JComponent comp) {
		Object val = comp.getClientProperty("is_ipath_filter");
		if (val == null)
			return false;
		return (boolean) val;
	}
	
    public static boolean hasXIcon(JComponent comp) {
        Object val = comp.getClientProperty("has_x_icon");
        if (val == null) return false;
        return (boolean)val;
    }
    
    /**
     * Read on each paint and on each timer tick; setting loading_state to true shows the animation
     * at the next background paint, which starts the timer.
     */
    public static boolean isLoadingState(JComponent comp) {
        Object val = comp.getClientProperty("loading_state");
        if (val == null) return false;
        return (boolean)val;
    }

}
