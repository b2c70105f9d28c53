/*
 * Shows the shared global search table inside an undecorated internal frame that paints its own
 * nine-slice border and a "quick navigation" title row. The constructor takes the desktop's single
 * SearchXFrame and registers this frame as its popup invoker and callback target. initialize then
 * builds the panels around that frame's table and filter field, and it sets up a focus cycle
 * between those two components. Each activation resets the filter and clears the search frame's
 * cache. Escape or the close button disposes the frame, and doActionPerformed either closes it or
 * stores the results text drawn beside the title.
 */
package com.obtaren.common.search;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.switchSystems.FloatingButton;
import com.obtaren.common.switchSystems.SwitchSystems;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.xtable.filter.CallBackActionPerformed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.apache.log4j.Logger;

/**
 * A pop-up that encloses the Global Search dialog
 */
public class XIVSearchPopupFrame extends XIVInternalFrame implements CallBackActionPerformed {

    private static final long serialVersionUID = 12L;

    private static final Logger _log = Logger.getLogger(XIVSearchPopupFrame.class);

    /**
     * Looked up once, when the class loads, from the titles bundle, so the label does not follow a
     * locale change made later.
     */
    private static final String QUICK_NAVIGATION = BundleManager.getInstance().getMessage(Resource.titles,
            "QUICK_NAVIGATION");

    private final static Color quickNavTextColor = new Color(220, 220, 220);

    /**
     * Popup frame background images
     */
    public static final Image FrameTL = SwitchSystems.FrameTL;
    public static final Image FrameTR = SwitchSystems.FrameTR;
    public static final Image FrameTM = SwitchSystems.FrameTM;

    public static final Image FrameBL = SwitchSystems.FrameBL;
    public static final Image FrameBR = SwitchSystems.FrameBR;
    public static final Image FrameBM = SwitchSystems.FrameBM;

    public static final Image FrameWM = SwitchSystems.FrameWM;
    public static final Image FrameEM = SwitchSystems.FrameEM;
    public static final Image FrameMM = SwitchSystems.FrameMM;

    public final static Image[] iconClose = SwitchSystems.iconClose;

    /**
     * These border sizes come from the image dimensions. They set the insets of the inner panels
     * and are added to the content size in both setSize and paintComponent, so the outer size and
     * the painted background always match.
     */
    private final static int EastBorderSize = XIVImages.searchTableBorderEM.getWidth(null);
    private final static int WestBorderSize = XIVImages.searchTableBorderWM.getWidth(null);
    private final static int TopBorderSize = XIVSearchPopupFrame.FrameTM.getHeight(null);
    private final static int BottomBorderSize = XIVSearchPopupFrame.FrameBM.getHeight(null);

    /**
     * The inner width in pixels, without borders. The full frame width is this value plus the east
     * and west border widths.
     */
    private int contentWidth = 850;

    public static final int TABLE_HEADER_HEIGHT = XIVImages.searchTableTitleM.getHeight(null);
    public static int frameTitleHeight = XIVImages.textBoxBG[4][1].getHeight(null);

    /**
     * Integer division truncates, so a top border 31 pixels high gives 62 / 3 = 20.
     */
    private int titleTopInset = TopBorderSize * 2 / 3;
    private int titleButtomInset = 5;
    /**
     * The inner height is the fixed 357 plus the table header height, the title row height, both
     * title insets and 1. The frame height adds the top and bottom border heights to this.
     */
    private int contentHeight =
            357 + TABLE_HEADER_HEIGHT + frameTitleHeight + titleTopInset + titleButtomInset + 1;

    private JPanel jPanelBorderTop;

    private SearchXFrame searchXFrame;

    /**
     * The search frame must be fetched before initialize, because initialize adds listeners to the
     * search frame's table and filter field and places them in its panels.
     */
    public XIVSearchPopupFrame() {

        searchXFrame = getSearchFrame();
        // Registering this frame as the callback lets the search frame deliver results, or a null
        // list that closes the popup, through doActionPerformed.
        searchXFrame.setPopupInvoker(this);
        searchXFrame.setCallBackObject(this);

        initialize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Only the rectangle's fields are changed. The origin is set to 0,0 because painting uses
        // local coordinates, and the size is recomputed with the same formula as setSize in
        // initialize.
        Rectangle bounds = getBounds();
        bounds.x = 0;
        bounds.y = 0;
        bounds.width = contentWidth + (EastBorderSize + WestBorderSize);
        bounds.height = contentHeight + (TopBorderSize + BottomBorderSize);

        // The slices are in row order: the top row left, middle and right, then west, centre and
        // east, then the bottom row.
        Image[] slices =
                new Image[] { FrameTL, FrameTM, FrameTR, FrameWM, FrameMM, FrameEM, FrameBL, FrameBM,
                        FrameBR };

        ViewUtils.drawNineSlices(slices, bounds, g, null);
    }

    /**
     * Fetches the desktop's search frame on the first call and caches it, so every later call,
     * including those from listeners and the focus policy, returns the same instance.
     */
    private SearchXFrame getSearchFrame() {
        if (searchXFrame == null) {
            searchXFrame = XIVDesktop.getInstance().getSearchXFrame();
        }

        return searchXFrame;
    }

    private JPanel searchPanel = null;

    /**
     * Initialize this form
     */
    private void initialize() {
        // Steps run in this order: the frame is bound and stripped of its title, listeners are
        // added, the layout and panels are set up, the focus policy is installed and finally the
        // frame is sized from the border images.
        SwitchSystems.bindToPortalCenter(this);

        removeTitle();

        setFocusable(true);

        addListeners();

        setLayout(new BorderLayout());

        add(getMainPanel(), BorderLayout.CENTER);

        initFocusPolicy();

        // This is the same width and height that paintComponent uses for the nine-slice
        // background.
        setSize(contentWidth + (EastBorderSize + WestBorderSize), contentHeight
                + (TopBorderSize + BottomBorderSize));

    }

    /**
     * Builds a two-element focus cycle. The filter field is the first and default component, so it
     * receives focus when the frame opens.
     */
    private void initFocusPolicy() {

        setFocusTraversalPolicyProvider(true);

        setFocusTraversalPolicy(new FocusTraversalPolicy() {

            public Component getLastComponent(Container aContainer) {
                return getSearchFrame().getXTableFrame();
            }

            public Component getFirstComponent(Container aContainer) {
                return getSearchFrame().getXTableFrame().getFilterTextField();
            }

            public Component getDefaultComponent(Container aContainer) {
                return getSearchFrame().getXTableFrame().getFilterTextField();
            }

            public Component getComponentBefore(Container aContainer, Component aComponent) {
                if (aComponent.equals(getSearchFrame().getXTableFrame().getFilterTextField())) {
                    return getSearchFrame().getXTableFrame();
                } else {
                    return getSearchFrame().getXTableFrame().getFilterTextField();
                }
            }

            // Forward traversal reuses the backward logic, so both directions simply toggle. From
            // the filter field focus goes to the table frame, and from any other component it goes
            // back to the filter field.
            public Component getComponentAfter(Container aContainer, Component aComponent) {
                return getComponentBefore(aContainer, aComponent);
            }
        });
    }

    /**
     * The panels are non-opaque so the nine-slice frame painted behind them stays visible.
     */
    private Component getMainPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        mainPanel.setOpaque(false);

        mainPanel.add(getSearchPanel(), BorderLayout.CENTER);
        mainPanel.add(getCloseButtonPanel(), BorderLayout.NORTH);

        return mainPanel;
    }

    private Component getCloseButtonPanel() {
        FloatingButton closeButton;
        closeButton = new FloatingButton(iconClose, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                closeFrame();
            }

        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(closeButton);
        buttonPanel.setOpaque(false);
        // The top inset is one third of the top border height plus 6, and the right inset is the
        // east border width plus 5. This keeps the button inside the painted frame edge.
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(TopBorderSize / 3 + 6, 0, 0,
                EastBorderSize + 5));
        return buttonPanel;

    }

    private void addListeners() {
        // Each activation first resets the table filter, then passes the filter data that results
        // from the reset to filterHasChanged. This order matters, because reading the data before
        // the reset would pass the old filter.
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                // We should reset the table
                // filter every time the search
                // pop-up is open
                getSearchFrame().getTable().getTableFrame().resetTableFilter();

                getSearchFrame().filterHasChanged(
                        getSearchFrame().getTable().getTableFrame().getTableFilterData());

                // clean cacheMap. InternalFrame can open and close multiple
                // times. Data for table have to be reloaded.
                getSearchFrame().clearCacheMap();
            }
        });

        // The same listener is attached to the filter field and to the table frame, so Escape
        // closes the popup whichever of the two has focus.
        KeyAdapter keyAdapter = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeFrame();
                }
            }
        };

        // close frame on ESC when focus in the filter or the table
        getSearchFrame().getTable().getTableFrame().getFilterTextField().addKeyListener(keyAdapter);
        getSearchFrame().getTable().getTableFrame().addKeyListener(keyAdapter);
    }

    private void removeTitle() {
        // With root-pane checking disabled, the later setLayout and add calls act on the frame
        // itself rather than on its content pane. Setting the north pane to null removes the title
        // bar, and the cast requires a BasicInternalFrameUI.
        setRootPaneCheckingEnabled(false);

        InternalFrameUI ui = getUI();
        ((BasicInternalFrameUI) ui).setNorthPane(null);
    }

    /**
     * This is the container for the searchXFrame
     */
    private JPanel getSearchPanel() {
        // The panel is built on the first call only. Later calls return the same panel, so the
        // table frame is added to a container just once.
        if (searchPanel == null) {
            searchPanel = new JPanel(new BorderLayout());

            searchPanel.setOpaque(false);

            searchPanel.add(getQuickNavPanel(), BorderLayout.NORTH);

            searchPanel.add(getSearchFrame().getTable().getTableFrame(), BorderLayout.CENTER);

            // The west and east insets equal the border image widths, so the table sits between
            // the painted side slices.
            searchPanel.setBorder(BorderFactory.createEmptyBorder(
                    0, WestBorderSize, titleButtomInset,
                    EastBorderSize));
        }

        return searchPanel;
    }

    /**
     * Handles building the quickNav panel
     */
    private JPanel getQuickNavPanel() {
        JPanel quickNavPanel = new JPanel(new BorderLayout()) {
            @Override
            public void paint(Graphics g) {

                super.paint(g);

            }
        };
        quickNavPanel.setOpaque(false);
        quickNavPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, titleButtomInset, 30));

        JPanel labelPanel = new JPanel() {
            @Override
            public void paint(Graphics g) {
                // The title is drawn in bold 13 at x = 2. The results text follows directly after
                // the title's measured width, in a smaller bold font and prefixed with " - ". The
                // vertical position is computed before the title font is set.
                Graphics2D g2d = (Graphics2D) g;

                g2d.setRenderingHints(XIVPreloadImages.aAliasT);

                super.paintComponent(g2d);

                g.setColor(quickNavTextColor);

                int startX = 2;
                int startY = ViewUtils.getVerticalYForTextCenter(getHeight(), g.getFontMetrics());

                g.setFont(XIVFonts.font1_bold_13);
                g.drawString(QUICK_NAVIGATION, startX, startY);

                startX += g.getFontMetrics().stringWidth(QUICK_NAVIGATION);

                g.setFont(XIVFonts.font1_bold_6);
                if (resultsDataText != null) {
                    g.drawString(" - " + resultsDataText, startX, startY);
                }

            }
        };

        labelPanel.setOpaque(false);

        quickNavPanel.add(labelPanel, BorderLayout.CENTER);

        JTextField filterTextField =
                getSearchFrame().getTable().getTableFrame().getFilterTextField();
        // The filter field is tagged with the client property is_search and sized to the layout's
        // search field dimension. It sits on the east side of the title row, just after the image
        // panel, with no gaps between them.
        filterTextField.putClientProperty("is_search", Boolean.TRUE);

        XIVLayout.setComponentSize(filterTextField, XIVLayout.searchField);
        JPanel subpanel = new JPanel();
        subpanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        subpanel.setOpaque(false);
        subpanel.add(getFilterPanel());
        subpanel.add(filterTextField);

        quickNavPanel.add(subpanel, BorderLayout.EAST);

        return quickNavPanel;
    }

    private Component getFilterPanel() {
        // The panel's fixed size equals the width and height of this background image, which is
        // painted at the panel's origin.
        Image filterImage = XIVImages.textBoxBG[4][0];

        JPanel filterPanel = new JPanel(new FlowLayout()) {

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);

                Image filterImage = XIVImages.textBoxBG[4][0];
                g.drawImage(filterImage, 0, 0, filterImage.getWidth(null),
                        filterImage.getHeight(null), null);
            }
        };

        XIVLayout.setComponentSize(filterPanel,
                new Dimension(filterImage.getWidth(null), filterImage.getHeight(null)));
        filterPanel.setOpaque(false);
        return filterPanel;
    }

    /**
     * Closes the pop-up frame
     */
    private void closeFrame() {
        this.dispose();
    }

    /*
     * Results text shown next to the title, set by doActionPerformed
     */
    private String resultsDataText = null;

    @Override
    public void doActionPerformed(List<?> data, List<?> additionalData) {

        // A null data list closes the popup. Otherwise the string form of its first element
        // becomes the results text, and repaint makes the label panel draw it.
        if (data == null) {
            closeFrame();
        } else {
            resultsDataText = data.get(0).toString();

            repaint();
        }

    }
}
