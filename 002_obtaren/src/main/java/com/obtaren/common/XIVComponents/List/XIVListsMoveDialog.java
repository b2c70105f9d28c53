/*
 * Builds a dialog that moves items between two lists, whose data models, titles and final action
 * come from the subclass. The components are built lazily by getter methods; initialize() sizes
 * the window and assembles them through the content pane. The arrow buttons, Space and
 * double-click move the selected rows between the two models, and selection listeners enable each
 * arrow. An optional read-only list of disabled items sits above the right list. Update and Cancel
 * record whether the lists changed, and the automation methods map item names to list rows.
 */
package com.obtaren.common.XIVComponents.List;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.ButtonsFocusManager;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVComponentShadow;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarUI;
import com.obtaren.common.XIVComponents.scrollbar.XIVScrollBarUI;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.images.XIVScrollBarUIImages;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is the table Dialog. It has two list, left list is invisible and the
 * right list is visible one. The subclass should implement the abstract
 * methods.
 */
public abstract class XIVListsMoveDialog extends XIVDialogFrame implements AutomationAPI {

    private static final long serialVersionUID = 12L;
    private ButtonsBar jPanelButtons = null;
    private JButton jButtonCancel = null;
    private JButton jButtonUpdate = null;
    private JButton jArrowRight = null;
    private JButton jArrowLeft = null;
    private JScrollPane jScrollPaneLeft = null;
    private JScrollPane jScrollPaneRight = null;
    private JScrollPane jScrollPaneRightDisable = null;
    protected JList jListLeft = null;
    protected JList jListRight = null;
    protected JList jListRightDisable = null;
    /**
     * Both dialog buttons are built with this width, taken from the wider of the Cancel and Update
     * labels, so they come out the same size.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.UPDATE_BUTTON);
    private JLabel jLabelTitle = null;
    private JPanel jPanelLists = null;
    private JPanel jPanelTitle = null;
    private JPanel jPanelTables = null;
    private JPanel jPanelLeft = null;
    private JPanel jPanelRight = null;
    private JPanel jPanelLeftTitle = null;
    private JPanel jPanelRightTitle = null;
    private JPanel jPanelLeftPaneWShadow = null;
    private JPanel jPanelRightPaneWShadow = null;
    private JPanel jPanelArrows = null;
    private JPanel jPanel2Areas = null;
    private JPanel jPanelMiddle = null;
    /**
     * Guarded by initializtionLock: it is read and written only inside synchronized blocks in
     * isInitializing() and setInitializing().
     */
    private boolean isInitializing = true;
    /**
     * Shared by the Update and Cancel buttons, which both receive it at construction.
     */
    protected ButtonsFocusManager bfm = new ButtonsFocusManager();
    /**
     * Set to true just before updateLists() runs (Update button or Enter) and to false on Cancel;
     * isListsChanged() exposes it to callers.
     */
    protected boolean listsChanged;

    /**
     * Escape handler shared by both buttons and both movable lists. The lists pass a key here only
     * after their own Space handling declines it.
     */
    private KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }
    };

    public XIVListsMoveDialog() {
        super();
    }

    /**
     * Must run after the subclass can answer the title and model methods, because the getters it
     * reaches call them. Building the content pane first means the hot key binding and the
     * automation names attach to the finished components.
     */
    protected void initialize() {
        this.setResizable(false);
        this.setTitle(getDialogTitle());
        // The width is enough to show both column titles side by side plus two horizontal gaps.
        // For example, titles 200 and 180 pixels wide with a gap of 20 give 420, which the next
        // line raises to the 533 minimum.
        int size = getFontMetrics(XIVPreloadImages.dialogFontMiddle)
                .stringWidth(getLeftTitle())
                + getFontMetrics(XIVPreloadImages.dialogFontMiddle)
                .stringWidth(getRightTitle()) + 2 * dialogHGap;
        this.setSize(Math.max(size, 533), XIVLayout.columnsDialogHeight);

        this.setContentPane(getJContentPane());
        configureHotKeys();

        // This call also creates the disabled list through getJListDisable(), even when its model
        // is empty and it was never added to the layout. As a result, jListRightDisable is not
        // null by the time the automation methods read it.
        updateForAutomation();
    }

    /**
     * Enter does not press a focused button. It checks the buttons' selected mark, with Cancel
     * tested first. When neither is selected, Enter does nothing.
     */
    protected void configureHotKeys() {
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getJContentPane()) {

            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                if (getJButtonCancel().isSelected()) {
                    listsChanged = false;
                    doClose();
                } else if (getJButtonUpdate().isSelected()) {
                    listsChanged = true;
                    updateLists();
                }
            }
        };
    }

    /**
     * The right list receives the rows in reverse selection order, because each one is appended as
     * it is removed from the left list.
     */
    protected void moveRight() {
        int[] leftItemsToMove = jListLeft.getSelectedIndices();
        // The loop walks from the highest index down so that each removal leaves the indices still
        // to be processed unchanged. For example, with B and D selected in [A,B,C,D], D goes first
        // and then B, and the right list ends with D, B. Walking forward would shift D to index 2
        // after B is removed.
        for (int i = leftItemsToMove.length - 1; i >= 0; i--) {
            moveLeftItemToRight(leftItemsToMove[i]);
        }

        // The hook runs after every move in either direction, once per batch rather than once per
        // item.
        refreshLeftList();
    }

    /**
     * Gives the lists their accessible names. The left list is named Hidden and the right list
     * Visible, matching the meaning of the two columns.
     */
    protected void updateForAutomation() {

        AutomationUtils.setAccessibleName(getJListLeft(), "Hidden");
        AutomationUtils.setAccessibleName(getJListRight(), "Visible");
        AutomationUtils.setAccessibleName(getJListDisable(), "Disabled");
        AutomationUtils.setAccessibleName(getJPanelLeftTitle(), "Left Title");
        AutomationUtils
                .setAccessibleName(getJPanelRightTitle(), "Right Title");
    }

    /**
     * Appends the item to the end of the right model before removing it from the left model. Both
     * models must be DefaultListModel instances, because of the casts here.
     */
    protected void moveLeftItemToRight(int leftItemToMove) {
        DefaultListModel leftModel = (DefaultListModel) jListLeft.getModel();
        DefaultListModel rightModel = (DefaultListModel) jListRight.getModel();
        rightModel.addElement(leftModel.getElementAt(leftItemToMove));
        leftModel.remove(leftItemToMove);
    }

    /**
     * Mirrors moveRight(): indices are processed from last to first so that removals do not shift
     * the rows still pending.
     */
    protected void moveLeft() {
        int[] rightItemsToMove = jListRight.getSelectedIndices();

        for (int i = rightItemsToMove.length - 1; i >= 0; i--) {
            moveRightItemToLeft(rightItemsToMove[i]);
        }

        refreshLeftList();
    }

    /**
     * Reordering works only on a single selected row. Zero rows or several rows leave the list
     * untouched.
     */
    protected void moveUp() {
        int[] rightItemsToMove = jListRight.getSelectedIndices();
        if (rightItemsToMove.length != 1) {
            return;
        }
        moveRightItemUp(rightItemsToMove[0]);
    }

    /**
     * Swaps the row with the one above it and moves the selection along, so repeated calls keep
     * lifting the same item. For example, [A,B,C] at index 2 becomes [A,C,B] with index 1
     * selected. Index 0 is a no-op.
     */
    protected void moveRightItemUp(int rightItemToMove) {
        DefaultListModel rightModel = (DefaultListModel) jListRight.getModel();
        if (rightItemToMove == 0) {
            return;
        }

        Object object = rightModel.get(rightItemToMove);
        rightModel.remove(rightItemToMove);
        rightModel.add(rightItemToMove - 1, object);
        jListRight.setSelectedIndex(rightItemToMove - 1);

    }

    /**
     * Like moveUp(), this acts only when exactly one row of the right list is selected.
     */
    protected void moveDown() {
        int[] rightItemsToMove = jListRight.getSelectedIndices();
        if (rightItemsToMove.length != 1) {
            return;
        }

        moveRightItemDown(rightItemsToMove[0]);
    }

    /**
     * Moves the row one step down and keeps it selected. For example, [A,B,C] at index 0 becomes
     * [B,A,C] with index 1 selected. The last row is left in place.
     */
    protected void moveRightItemDown(int rightItemToMove) {
        DefaultListModel rightModel = (DefaultListModel) jListRight.getModel();
        if (rightItemToMove == rightModel.getSize() - 1) {
            return;
        }

        Object object = rightModel.get(rightItemToMove);
        rightModel.remove(rightItemToMove);
        rightModel.add(rightItemToMove + 1, object);
        jListRight.setSelectedIndex(rightItemToMove + 1);
    }

    /**
     * Counterpart of moveLeftItemToRight(): the item is appended at the end of the left model,
     * whatever its earlier position there.
     */
    protected void moveRightItemToLeft(int rightItemToMove) {
        DefaultListModel leftModel = (DefaultListModel) jListLeft.getModel();
        DefaultListModel rightModel = (DefaultListModel) jListRight.getModel();
        leftModel.addElement(rightModel.getElementAt(rightItemToMove));
        rightModel.remove(rightItemToMove);
    }

    /**
     * Empty by default. Subclasses can use it to re-sort or rebuild the left model after items
     * move.
     */
    protected void refreshLeftList() {
    }

    public boolean isListsChanged() {
        return listsChanged;
    }

    /**
     * Update is added before Cancel, so it comes first in the two-slot bar.
     */
    @Override
    protected ButtonsBar getJPanelButtons() {
        if (jPanelButtons == null) {
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(getJButtonUpdate());
            jPanelButtons.addButton(getJButtonCancel());
        }
        return jPanelButtons;
    }

    /**
     * Update is marked as the default button on creation. Its selected mark is what lets Enter
     * trigger it through configureHotKeys().
     */
    protected JButton getJButtonUpdate() {
        if (jButtonUpdate == null) {
            jButtonUpdate = new XIVDialogButton(bfm, buttonWidth);
            jButtonUpdate.setText(getJButtonUpdateTitle());
            setDefaultButton(jButtonUpdate);
            jButtonUpdate.addActionListener(new ActionListener() {

                @Override
				public void actionPerformed(ActionEvent e) {
                    // The dialog stays open on this path; closing, if wanted, is up to the
                    // subclass's updateLists().
                    listsChanged = true;
                    updateLists();
                }
            });
            jButtonUpdate.addKeyListener(keyAdapter);
        }
        return jButtonUpdate;
    }

    /**
     * Cancel always uses the fixed label from Constants, while Update's label can be overridden
     * through getJButtonUpdateTitle().
     */
    protected JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new ActionListener() {

                @Override
				public void actionPerformed(ActionEvent e) {
                    listsChanged = false;
                    doClose();
                }
            });
            // When Cancel gains focus, Update loses its selected mark, so Enter no longer takes
            // the Update branch.
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
            jButtonCancel.addKeyListener(keyAdapter);
        }
        return jButtonCancel;
    }

    /**
     * This method initializes jPanelMiddle
     *
     * @return JPanel
     */
    private JPanel getJPanelMiddle() {
        // Holds the arrow pair. The arrows are docked at the bottom, below the lists' title row,
        // until removeTitles() moves them to the centre.
        if (jPanelMiddle == null) {
            jPanelMiddle = new JPanel();
            jPanelMiddle.setLayout(new BorderLayout());
            XIVLayout.setComponentSize(jPanelMiddle, XIVLayout.columnsDialogArrowsD);
            jPanelMiddle.setOpaque(false);
            jPanelMiddle.add(getJPanelArrows(), BorderLayout.SOUTH);
        }
        return jPanelMiddle;
    }

    /**
     * This method initializes jListLeft
     *
     * @return JList
     */
    protected JList getJListLeft() {
        // The left model comes from getLeftList() once, when the list is created; later changes
        // must go through that same model. Space and double-click move items right only while the
        // right arrow is enabled, so they follow the same rules as the arrow button.
        if (jListLeft == null) {
            jListLeft = new XIVListWithAutomation(getLeftList());
            jListLeft.setCellRenderer(new XIVListGroupCellRenderer());
            jListLeft.setFont(XIVImages.listRegularRowFont);
            jListLeft.setBackground(Color.WHITE);
            jListLeft.addKeyListener(new KeyAdapter() {

                @Override
				public void keyPressed(KeyEvent e) {
                    int code = e.getKeyCode();
                    if (code == KeyEvent.VK_SPACE
                            && getJArrowRight().isEnabled()) {
                        moveRight();
                        return;
                    }
                    keyAdapter.keyPressed(e);
                }
            });
            jListLeft.addMouseListener(new MouseAdapter() {

                @Override
				public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2
                            && getJArrowRight().isEnabled()) {
                        moveRight();
                        return;
                    }
                    super.mouseClicked(e);
                }
            });
            // When the list gains focus, Update gets its selected mark back, so Enter once again
            // performs Update.
            jListLeft.addFocusListener(defaultButtonSelectionKeeper);
            jListLeft.addListSelectionListener(new ListSelectionListener() {

                @Override
				public void valueChanged(ListSelectionEvent e) {
                    // Reads jArrowRight directly, so the arrow must already exist when the
                    // selection first changes. The arrow is enabled only for a non-empty selection
                    // that the subclass hook accepts. This recomputation overrides whatever
                    // setArrowRightEnabled() set earlier.
                    jArrowRight.setEnabled(jListLeft.getSelectedIndices().length > 0 && isLeftListSelectionValid());

                }
            });
        }

        return jListLeft;
    }

    /**
     * This method initializes jListRight
     *
     * @return JList
     */
    protected JList getJListRight() {
        // Set up like the left list, but in the opposite direction: Space and double-click move
        // items left, gated by the left arrow's enabled state.
        if (jListRight == null) {
            jListRight = new XIVListWithAutomation(getRightList());
            jListRight.setBackground(Color.WHITE);
            jListRight.setFont(XIVImages.listRegularRowFont);
            jListRight.setCellRenderer(new XIVListGroupCellRenderer());
            jListRight.addKeyListener(new KeyAdapter() {

                @Override
				public void keyPressed(final KeyEvent e) {
                    int code = e.getKeyCode();
                    if (code == KeyEvent.VK_SPACE
                            && getJArrowLeft().isEnabled()) {
                        moveLeft();
                        return;
                    }
                    keyAdapter.keyPressed(e);
                }
            });
            jListRight.addMouseListener(new MouseAdapter() {
                @Override
				public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2 && getJArrowLeft().isEnabled()) {
                        moveLeft();
                        return;
                    }
                    super.mouseClicked(e);
                }
            });
            jListRight.addFocusListener(defaultButtonSelectionKeeper);
            jListRight.addListSelectionListener(new ListSelectionListener() {

                @Override
				public void valueChanged(ListSelectionEvent e) {
                    int[] selectedIndices = jListRight.getSelectedIndices();
                    // Same rule as the left list: the left arrow needs at least one selected row
                    // and approval from isRightListSelectionValid().
                    jArrowLeft.setEnabled(selectedIndices.length > 0 && isRightListSelectionValid());
                }
            });
        }

        return jListRight;
    }

    /**
     * This method initializes jScrollPaneLeft
     *
     * @return JScrollPane
     */
    protected JScrollPane getJScrollPaneLeft() {
        // Both movable lists share the search-themed scroll bar, so their scroll bars look the
        // same.
        if (jScrollPaneLeft == null) {
            jScrollPaneLeft = new JScrollPane();
            XIVScrollBarUI searchUI = new XIVArrowsTogetherScrollBarUI(
                    XIVScrollBarUIImages.ScrollBarTheme.Search, false);
            jScrollPaneLeft.getVerticalScrollBar().setUI(searchUI);
            jScrollPaneLeft.setOpaque(false);
            jScrollPaneLeft.setViewportView(getJListLeft());
        }
        return jScrollPaneLeft;

    }

    /**
     * This method initializes jScrollPaneRight
     *
     * @return JScrollPane
     */
    protected JScrollPane getJScrollPaneRight() {
        if (jScrollPaneRight == null) {
            jScrollPaneRight = new JScrollPane();
            XIVScrollBarUI searchUI = new XIVArrowsTogetherScrollBarUI(
                    XIVScrollBarUIImages.ScrollBarTheme.Search, false);
            jScrollPaneRight.getVerticalScrollBar().setUI(searchUI);
            jScrollPaneRight.setOpaque(false);
            jScrollPaneRight.setViewportView(getJListRight());

        }
        return jScrollPaneRight;
    }

    /**
     * This method initializes jPanelLists
     *
     * @return JPanel
     */
    @Override
    protected JPanel getJPanelAllCC() {
        if (jPanelLists == null) {
            jPanelLists = new JPanel();
            // Axis 1 is BoxLayout.Y_AXIS, so the title row is stacked above the row of tables.
            jPanelLists.setLayout(new BoxLayout(jPanelLists, 1));
            jPanelLists.setOpaque(false);
            jPanelLists.add(getJPanelTitle(), null);
            jPanelLists.add(getJPanelTables(), null);
            return jPanelLists;
        }
        return jPanelLists;
    }

    /**
     * Reads jPanelLists, the shadow panels and jPanelMiddle directly, so it is valid only after
     * the content pane has been built. It drops the top title row and the column titles, and then
     * clears the 15-pixel top padding of both list panes.
     */
    public void removeTitles() {
        jPanelLists.remove(getJPanelTitle());
        getJPanelLeft().remove(getJPanelLeftTitle());
        getJPanelRight().remove(getJPanelRightTitle());
        jPanelLeftPaneWShadow.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 16));
        jPanelRightPaneWShadow.setBorder(BorderFactory.createEmptyBorder(0, 16, 0, 0));
        // The arrows are re-added at CENTER instead of SOUTH, so they are centred on the lists
        // once the titles are gone.
        jPanelMiddle.remove(getJPanelArrows());
        jPanelMiddle.add(getJPanelArrows(), BorderLayout.CENTER);
    }

    /**
     * This method initializes jPanelTables
     *
     * @return JPanel
     */
    protected JPanel getJPanelTables() {
        if (jPanelTables == null) {
            jPanelTables = new JPanel();
            // Axis 0 is BoxLayout.X_AXIS, which lays out the left list, the arrow column and the
            // right side in one row.
            jPanelTables.setLayout(new BoxLayout(jPanelTables, 0));
            jPanelTables.setOpaque(false);
            jPanelTables.add(getJPanelLeft(), null);
            jPanelTables.add(getJPanelMiddle(), null);
            jPanelTables.add(getJPanelRight(), null);
        }
        return jPanelTables;
    }

    /**
     * This method initializes jPanelTitle
     *
     * @return JPanel
     */
    private JPanel getJPanelTitle() {
        // The title label has a fixed size of 530 by 22 and is centred. getListsTitle() is read
        // only once, at creation.
        if (jPanelTitle == null) {
            jPanelTitle = new JPanel(getContentLayout());
            jPanelTitle.setOpaque(false);
            Dimension dim = new Dimension(530, 22);
            XIVLayout.setComponentSize(jPanelTitle, dim);
            jLabelTitle = StorageUtil.getLabel(getListsTitle(), dim,
                    XIVImages.listMoveDialogTitleFont);
            jLabelTitle.setForeground(XIVImages.listMoveDialogTitleColor);
            jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
            jPanelTitle.add(jLabelTitle, null);
        }
        return jPanelTitle;
    }

    /**
     * This method initializes jPanelLeft
     *
     * @return JPanel
     */
    protected JPanel getJPanelLeft() {
        // The column title is stacked above its list pane. removeTitles() later takes the title
        // out of this panel.
        if (jPanelLeft == null) {
            jPanelLeft = new JPanel();
            jPanelLeft.setLayout(new BoxLayout(jPanelLeft, 1));
            jPanelLeft.setOpaque(false);
            jPanelLeft.add(getJPanelLeftTitle(), null);
            jPanelLeft.add(getJPanelLeftPaneWShadow(), null);
        }
        return jPanelLeft;
    }

    /**
     * This method initializes jPanelRight
     *
     * @return JPanel
     */
    protected JPanel getJPanelRight() {
        if (jPanelRight == null) {
            jPanelRight = new JPanel();
            jPanelRight.setLayout(new BoxLayout(jPanelRight, 1));
            jPanelRight.setOpaque(false);
            jPanelRight.add(getJPanelRightTitle(), null);
            jPanelRight.add(getJPanelRightPaneWShadow(), null);
        }
        return jPanelRight;
    }

    /**
     * This method initializes jPanelLeftTitle
     *
     * @return JPanel
     */
    private JPanel getJPanelLeftTitle() {
        // The title is painted by hand in paintComponent rather than held by a label, so
        // drawTitle() can wrap it and grow the panel when it needs two lines.
        if (jPanelLeftTitle == null) {
            jPanelLeftTitle = new JPanel() {

                private static final long serialVersionUID = 12L;

                @Override
                public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                    super.paintComponent(g);
                    g.setFont(XIVPreloadImages.dialogFontMiddle);
                    g.setColor(XIVImages.listMoveDialogListTitleColor);
                    // The caller sets the font and colour before drawTitle(). The text is re-read
                    // from getLeftTitle() on every repaint.
                    drawTitle(g, getLeftTitle(), this);

                }
            };
            jPanelLeftTitle.setOpaque(false);
            XIVLayout.setComponentSize(jPanelLeftTitle, XIVLayout.columnsDialogLTitleD);
        }
        return jPanelLeftTitle;
    }

    /**
     * Ensures the one-time height increase in drawTitle() happens only once, whichever title panel
     * paints first.
     */
    private boolean isRefreshed = false;

    protected void drawTitle(Graphics g, String title, JPanel panel) {
        // The first time either title wraps to more than one line, both title panels are made 10
        // pixels taller, which keeps the columns aligned. Repaint and validate are then called so
        // the new size takes effect in the layout.
        if (!isRefreshed && getMaxLineTitle(g) > 1) {
            Dimension d = new Dimension((int) XIVLayout.columnsDialogLTitleD.getWidth(),
                    (int) XIVLayout.columnsDialogLTitleD.getHeight() + 10);

            XIVLayout.setComponentSize(jPanelLeftTitle, d);
            XIVLayout.setComponentSize(jPanelRightTitle, d);

            isRefreshed = true;
            repaint();
            invalidate();
            validate();
        }

        // Wraps the title to the column width minus 56 pixels, the 40 and 16 subtracted here. The
        // same limit is used in getMaxLineTitle() and in the centring below.
        List<String> titles = BundleManager.getInstance().wrapText(g
                .getFontMetrics(), title,
                XIVLayout.columnsTableLTitleWidth - 40 - 16);
        // The baseline of a one-line title is 19. A wrapped title starts at 14, so its lines sit
        // higher in the panel that has grown by 10 pixels.
        int y = 19 - (titles.size() > 1 ? 5 : 0);

        for (String s : titles) {
            int titleWidth = g
                    .getFontMetrics(XIVPreloadImages.dialogFontMiddle)
                    .stringWidth(s);
            int shiftX = (XIVLayout.columnsTableLTitleWidth - 40 - 16 - titleWidth) / 2;
            g.drawString(s, shiftX, y);
            // Each following line is drawn one line height lower, as measured with the graphics'
            // current font.
            y += g.getFontMetrics().getLineMetrics(s, g).getHeight();
        }


    }

    /**
     * Returns the larger line count of the two titles, wrapped to the same width, so that a long
     * title on either side grows both panels.
     */
    private int getMaxLineTitle(Graphics g) {
        return Math.max(
                BundleManager.getInstance().wrapText(g
                        .getFontMetrics(), getLeftTitle(),
                        XIVLayout.columnsTableLTitleWidth - 40 - 16).size(),
                BundleManager.getInstance().wrapText(g
                        .getFontMetrics(), getRightTitle(),
                        XIVLayout.columnsTableLTitleWidth - 40 - 16).size());
    }

    /**
     * This method initializes jPanelRightTitle
     *
     * @return JPanel
     */
    private JPanel getJPanelRightTitle() {
        // Same as the left title panel, but with the right title text. Both panels share
        // drawTitle() and the one-time growth it applies.
        if (jPanelRightTitle == null) {
            jPanelRightTitle = new JPanel() {

                private static final long serialVersionUID = 12L;

                @Override
                public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                    super.paintComponent(g);
                    g.setFont(XIVPreloadImages.dialogFontMiddle);
                    g.setColor(XIVImages.listMoveDialogListTitleColor);
                    drawTitle(g2d, getRightTitle(), this);
                }
            };
            jPanelRightTitle.setOpaque(false);
            XIVLayout.setComponentSize(jPanelRightTitle, XIVLayout.columnsDialogLTitleD);
        }
        return jPanelRightTitle;
    }

    /**
     * This method initializes jPanelLeftPaneWShadow
     *
     * @return JPanel
     */
    public JPanel getJPanelLeftPaneWShadow() {
        // Wraps the left scroll pane in a shadow panel. The empty border leaves 15 pixels above
        // and 16 on the side facing the arrows; removeTitles() later sets the top to zero.
        if (jPanelLeftPaneWShadow == null) {
            jPanelLeftPaneWShadow = new XIVComponentShadow(getJScrollPaneLeft());
            jPanelLeftPaneWShadow.setBorder(BorderFactory
                    .createEmptyBorder(15, 0, 0, 16));
            jPanelLeftPaneWShadow
                    .setPreferredSize(XIVLayout.spinnerDimension);
        }
        return jPanelLeftPaneWShadow;
    }

    /**
     * This method initializes jPanelRightPaneWShadow
     *
     * @return JPanel
     */
    public JPanel getJPanelRightPaneWShadow() {
        if (jPanelRightPaneWShadow == null) {
            // On the right, the shadow surrounds the combined area of the disabled and movable
            // lists. Its 16-pixel gap is on the left, facing the arrows.
            jPanelRightPaneWShadow = new XIVComponentShadow(getJPanel2Areas());
            jPanelRightPaneWShadow.setBorder(BorderFactory
                    .createEmptyBorder(15, 16, 0, 0));
            jPanelRightPaneWShadow.setPreferredSize(XIVLayout.spinnerDimension);
        }
        return jPanelRightPaneWShadow;
    }

    /**
     * This method initializes jPanelArrows
     *
     * @return JPanel
     */
    private JPanel getJPanelArrows() {
        // One column of two rows with a 6-pixel gap: the right arrow sits above the left arrow.
        if (jPanelArrows == null) {
            jPanelArrows = new JPanel();
            GridLayout gridLayout1 = new GridLayout();
            gridLayout1.setRows(2);
            gridLayout1.setColumns(1);
            gridLayout1.setVgap(6);
            jPanelArrows.setLayout(gridLayout1);
            jPanelArrows.setOpaque(false);
            jPanelArrows.add(getJArrowRight(), null);
            jPanelArrows.add(getJArrowLeft(), null);
        }
        return jPanelArrows;
    }

    /**
     * Sets the enabled state of the "right" arrow.
     *
     * If the reason is null, then the button is enabled, and no tooltip will
     * appear. Otherwise the button is disabled, and a tooltip should appear.
     * The tooltip will be derived using the reason & supplied arguments.
     */
    protected void setArrowRightEnabled(
            ActionReasons.ReasonWithArgs reasonWithArgs, boolean showExtarText) {
        // A null reason enables the arrow and clears the tooltip. Any reason disables it and looks
        // up the text for the reason ID and its arguments.
        getJArrowRight().setEnabled(reasonWithArgs == null);
        String tooltip = reasonWithArgs == null ? null : ActionsTooltips.getInstance().getTooltip(reasonWithArgs.reasonID, reasonWithArgs.args);
        // With showExtarText set, the text goes to the dialog's extra text, and the arrow's own
        // tooltip is left as it was.
        if (showExtarText) {
            setExtraTextToShow(tooltip);
        } else {
            getJArrowRight().setToolTipText(tooltip);
        }
        repaint();
    }

    /**
     * Sets the enabled state of the "left" arrow.
     *
     * If the reason is null, then the button is enabled, and no tooltip will
     * appear. Otherwise the button is disabled, and a tooltip should appear.
     * The tooltip will be derived using the reason & supplied arguments.
     */
    protected void setArrowLeftEnabled(ActionReasons.ReasonWithArgs reasonWithArgs) {
        // Same rule as setArrowRightEnabled(), except that the text always goes to the arrow's
        // tooltip.
        getJArrowLeft().setEnabled(reasonWithArgs == null);
        String tooltip = reasonWithArgs == null ? null : ActionsTooltips.getInstance().getTooltip(reasonWithArgs.reasonID, reasonWithArgs.args);
        getJArrowLeft().setToolTipText(tooltip);
        repaint();
    }

    /**
     * Checked on every selection change in the right list, together with the non-empty test, to
     * decide whether the left arrow is enabled.
     */
    protected boolean isRightListSelectionValid() {
        return true;
    }

    /**
     * Left-list counterpart, which gates the right arrow.
     */
    protected boolean isLeftListSelectionValid() {
        return true;
    }

    protected JButton getJArrowRight() {
        if (jArrowRight == null) {
            jArrowRight = new XIVNoBorderButton() {
                // Holds -1 while no animation is running and counts up once per timer tick while
                // loading.
                private int currentWaitAnimationFrame = -1;
                // Ticks every 50 ms, about 20 frames a second. When loading ends, the tick resets
                // the frame to -1, stops the timer and repaints, so the normal icon comes back.
                private Timer loadingFrameTimer = new Timer(50,
                        new ActionListener() {

                            @Override
							public void actionPerformed(ActionEvent e) {
                                if (isLoading()) {
                                    currentWaitAnimationFrame++;
                                } else {
                                    currentWaitAnimationFrame = -1;
                                    loadingFrameTimer.stop();
                                }
                                jArrowRight.repaint();
                            }
                        });

                @Override
                protected void paintComponent(Graphics g) {
                    // Painting starts the animation: the first paint while loading restarts the
                    // timer. A running timer is left as it is, so the frame count carries on.
                    if (isLoading()) {
                        if (!loadingFrameTimer.isRunning()) {
                            loadingFrameTimer.restart();
                        }
                        ViewUtils.paintLoadingIcon(jArrowRight, g,
                                currentWaitAnimationFrame);
                    } else {
                        super.paintComponent(g);
                    }
                }
            };
            jArrowRight.setMargin(XIVPreloadImages.rButtonInsets);
            XIVLayout.setComponentSize(jArrowRight, XIVLayout.columnsDialogArrowD);
            jArrowRight.setContentAreaFilled(false);
            jArrowRight.setFocusPainted(false);
            jArrowRight.setHorizontalAlignment(SwingConstants.RIGHT);
            // The arrow starts disabled until a selection in the left list enables it.
            jArrowRight.setEnabled(false);
            // The arrows never take keyboard focus, so focus stays on the lists and buttons.
            // Keyboard moves go through Space in the lists instead.
            jArrowRight.setFocusable(false);
            jArrowRight.addActionListener(new ActionListener() {

                @Override
				public void actionPerformed(ActionEvent e) {
                    moveRight();
                }
            });
            jArrowRight.setIcon(XIVImages.RightUp);
            jArrowRight.setRolloverIcon(XIVImages.RightOver);
            jArrowRight.setDisabledIcon(XIVImages.RightDisable);
            jArrowRight.setPressedIcon(XIVImages.RightUp);
            AutomationUtils.setAccessibleName(jArrowRight,
                    "Button| Arrow that points right");
        }
        return jArrowRight;
    }

    /**
     * Hook that switches the arrows into their loading state: the right arrow animates and the
     * left arrow paints nothing.
     */
    protected boolean isLoading() {
        return false;
    }

    protected JButton getJArrowLeft() {
        if (jArrowLeft == null) {
            jArrowLeft = new XIVNoBorderButton() {
                @Override
                protected void paintComponent(Graphics g) {
                    // While loading, the left arrow paints nothing at all, not even its icon.
                    if (isLoading()) {
                        return;
                    }
                    super.paintComponent(g);
                }
            };
            jArrowLeft.setMargin(XIVPreloadImages.rButtonInsets);
            XIVLayout.setComponentSize(jArrowLeft, XIVLayout.columnsDialogArrowD);
            jArrowLeft.setContentAreaFilled(false);
            jArrowLeft.setFocusPainted(false);
            jArrowLeft.setHorizontalAlignment(SwingConstants.LEFT);
            jArrowLeft.setEnabled(false);
            jArrowLeft.setFocusable(false);
            jArrowLeft.addActionListener(new ActionListener() {

                @Override
				public void actionPerformed(ActionEvent e) {
                    moveLeft();
                }
            });
            jArrowLeft.setIcon(XIVImages.LeftUp);
            jArrowLeft.setRolloverIcon(XIVImages.LeftOver);
            jArrowLeft.setDisabledIcon(XIVImages.LeftDisable);
            jArrowLeft.setPressedIcon(XIVImages.LeftUp);
            AutomationUtils.setAccessibleName(jArrowLeft,
                    "Button| Arrow that points left");
        }
        return jArrowLeft;
    }

    /**
     * A button for icon-only use. Its tooltips are created and positioned by XIVToolTip.
     */
    public static class XIVNoBorderButton extends JButton implements XIVTooltipable {

        private static final long serialVersionUID = 1L;

        public XIVNoBorderButton() {
            super();
        }

        public XIVNoBorderButton(Icon icon) {
            super(icon);
        }

        /**
         * Make this button always have no border.
         */
        @Override
		public void setBorder(Border border) {
            // The argument is ignored, so look-and-feel updates and callers cannot put a border on
            // this button.
            super.setBorder(null);
        }

        @Override
        public JToolTip createToolTip() {
            return XIVToolTip.createToolTip(this);
        }

        @Override
        public Point getToolTipLocation(MouseEvent event) {
        	return XIVToolTip.getTooltipLocation(event, this);
        }
    }

    /**
     * This method initializes jPanel2Areas
     *
     * @return JPanel
     */
    private JPanel getJPanel2Areas() {
        // The choice to show the disabled list is made once, when the panel is created. Items
        // added to that model later do not bring it into the layout.
        if (jPanel2Areas == null) {
            jPanel2Areas = new JPanel();
            jPanel2Areas.setLayout(new BorderLayout());
            jPanel2Areas.setOpaque(false);
            // The disabled list sits above the movable right list, in NORTH, only when its model
            // has at least one entry.
            if (getRightDisableList().size() > 0) {
                jPanel2Areas.add(getJScrollPaneRightDisable(),
                        BorderLayout.NORTH);
            }
            jPanel2Areas.add(getJScrollPaneRight(),
                    BorderLayout.CENTER);
        }
        return jPanel2Areas;
    }

    /**
     * This method initializes jScrollPaneRightDisable
     *
     * @return JScrollPane
     */
    private JScrollPane getJScrollPaneRightDisable() {
        if (jScrollPaneRightDisable == null) {
            jScrollPaneRightDisable = new JScrollPane();
            // The matte border is 1 pixel on the top, left and right, with no bottom edge. Below
            // it, in the layout, sits the right list's scroll pane.
            jScrollPaneRightDisable.setBorder(BorderFactory
                    .createMatteBorder(1, 1, 0, 1, Color.gray));
            jScrollPaneRightDisable.setOpaque(false);
            jScrollPaneRightDisable.setViewportView(getJListDisable());
            // The size comes from the row count: 1 plus 16 per row, so three disabled items give
            // 49.
            XIVLayout.setComponentWidthFitSize(jScrollPaneRightDisable, 1 + 16 * jListRightDisable
                    .getModel().getSize());

        }
        return jScrollPaneRightDisable;
    }

    /**
     * This method initializes jListRightDisable
     *
     * @return JList
     */
    private JList getJListDisable() {
        // The list shows getRightDisableList() in its own colours and is disabled, so its rows
        // cannot be selected or moved.
        if (jListRightDisable == null) {
            jListRightDisable = new XIVListWithAutomation(
                    getRightDisableList());
            jListRightDisable.setBackground(XIVImages.disableItemsBG);
            jListRightDisable.setFont(XIVImages.listRegularRowFont);
            jListRightDisable.setForeground(XIVImages.disableItemsFG);
            jListRightDisable.setEnabled(false);
        }
        return jListRightDisable;
    }

    /**
     * Marks the button as selected and records it as defaultButton. The two focus listeners below
     * then set and clear that mark.
     */
    protected void setDefaultButton(XIVButton button) {
        button.setSelected(true);
        defaultButton = button;
    }
    protected XIVButton defaultButton = null;
    /**
     * Attached to both movable lists: when a list gains focus, the default button is selected
     * again.
     */
    protected FocusListener defaultButtonSelectionKeeper = new FocusAdapter() {

        @Override
		public void focusGained(FocusEvent e) {
            if (defaultButton != null) {
                defaultButton.setSelected(true);
            }
        }
    };
    /**
     * Attached to Cancel, so that while Cancel has focus the default button does not look chosen
     * to the Enter handler.
     */
    protected FocusListener defaultButtonSelectionCleaner = new FocusAdapter() {

        @Override
		public void focusGained(FocusEvent e) {
            if (defaultButton != null) {
                defaultButton.setSelected(false);
            }
        }
    };

    /**
     * Returns null, so no component is named to receive focus when the dialog opens.
     */
    @Override
    protected JComponent getFirstFocusedComponent() {
        return null;
    }

    protected String getJButtonUpdateTitle() {
        return Constants.UPDATE_BUTTON;
    }

    /**
     * Called after listsChanged has been set to true, from the Update button or from Enter. The
     * dialog does not close on this path by itself.
     */
    protected abstract void updateLists();

    /**
     * Read once, when the left list is created. It must be a DefaultListModel because the move
     * methods cast the list model to that type.
     */
    protected abstract DefaultListModel getLeftList();

    protected abstract DefaultListModel getRightList();

    /**
     * Its size when the right-hand panel is built decides whether the disabled list is shown. The
     * model is also read when initialize() names the list for automation.
     */
    protected abstract DefaultListModel getRightDisableList();

    protected abstract String getDialogTitle();

    /**
     * Read once for the fixed title row. The left and right titles are re-read on every repaint
     * and when the window is sized.
     */
    protected abstract String getListsTitle();

    protected abstract String getLeftTitle();

    protected abstract String getRightTitle();

    /**
     * Returns null for a null list; otherwise returns each element's toString() in model order.
     */
    private List<String> getStringFromLists(JList<String> list) {
        if (list == null) {
            return null;
        }
        List<String> allNames = new ArrayList<String>();
        ListModel model = list.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            allNames.add(model.getElementAt(i).toString());
        }
        return allNames;
    }

    /**
     * Searches the left list, then the right, then the disabled list, and takes the first match:
     * the first occurrence in the first list that holds the name. If no list has it, the result is
     * null.
     */
    @Override
    public Rectangle getAreaByName(String areaName) {
        if (areaName == null) {
            return null;
        }
        List<String> extractedLists;
        Rectangle rect = null;
        int index = -1;
        JList jList = null;
        if ((index = (extractedLists = getStringFromLists(jListLeft)).
                indexOf(areaName)) > -1) {
            rect = jListLeft.getBounds();
            jList = jListLeft;
        }
        if (index < 0 && ((index = getStringFromLists(jListRight).indexOf(
                areaName)) > -1)) {
            rect = jListRight.getBounds();
            jList = jListRight;
        } else if (index < 0) {
            extractedLists = getStringFromLists(jListRightDisable);
            rect = jListRightDisable.getBounds();
            index = extractedLists.indexOf(
                    areaName);
            jList = jListRightDisable;
        }
        if (index < 0) {
            return null;
        }

        // Assumes rows 10 pixels high: index 3 gives a rectangle 30 pixels below the list's top
        // edge, 10 high and as wide as the list. It is then converted to screen coordinates
        // relative to the list.
        int addY = index * 10;
        return XIVPortal.convertRectToScreen(new Rectangle(rect.x,
                        rect.y + addY,
                        rect.width,
                        10),
                jList);
    }

    @Override
    public List<String> getAllNames() {
        // Names are listed in left, right, disabled order, and duplicates across lists are kept.
        List<String> allNames = new ArrayList<String>();
        allNames.addAll(getStringFromLists(jListLeft));
        allNames.addAll(getStringFromLists(jListRight));
        allNames.addAll(getStringFromLists(jListRightDisable));
        return allNames;
    }

    @Override
    public boolean isChildEnabled(String childName) {
        // Only names in the disabled list report false. Every other name, including names in no
        // list, reports true.
        return !getStringFromLists(jListRightDisable).contains(childName);
    }

    @Override
    public String getValueByName(String name) {
        // No item has a value, so the result is null for any name.
        return null;
    }

    @Override
    public boolean isShowingByName(String name) {
        // Items in the left (hidden) column also count as showing, because only membership in one
        // of the three lists is checked.
        return getAllNames().contains(name);
    }

    @Override
    protected int getMaxNameWidth() {
        // The maximum name width is reported as the superclass's minimum name width.
        return super.getMinNameWidth();
    }
    /**
     * Lock object for the isInitializing flag, used by both the getter and the setter.
     */
    private Object initializtionLock = new Object();

    public boolean isInitializing() {
        boolean isInitializing;
        // The flag is copied inside the lock and returned outside it.
        synchronized (initializtionLock) {
            isInitializing = this.isInitializing;
        }
        return isInitializing;
    }

    /**
     * Returns its argument, so a caller can set the flag and test the value in one expression.
     */
    protected boolean setInitializing(boolean initializing) {
        synchronized (initializtionLock) {
            this.isInitializing = initializing;
        }
        return initializing;
    }
}
