/*
 * An abstract internal-frame dialog base that turns a requested data-area size into frame
 * dimensions, then wraps the subclass's center panel in margin strips, a status strip and a
 * buttons strip. It paints a tiled image background behind the content. It also runs on-the-fly
 * validation: listeners on the subclass's input components call validateConfirmButton, which
 * enables or disables the confirm button and shows the message in the status strip. Subclasses
 * supply the name width, the first focused component, the buttons bar and the center panel, and
 * can override the confirm button, validity check and input component hooks. A domain combo lists
 * the domains common to all selected systems and caches each list by the current system's id.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Button.ButtonsFocusManager;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Calendar.XIVCalendarField;
import com.obtaren.common.XIVComponents.Calendar.XIVSpinObject;
import com.obtaren.common.XIVComponents.panel.XIVTooltipablePanel;
import com.obtaren.common.XIVComponents.spinner.XIVSpinner;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.text.JTextComponent;

public abstract class XIVDialogFrame extends XIVInternalFrame implements RefreshableDialog {

    /**
     * Returned by getSelectedDomains when the combo's selected text equals Constants.ALL.
     */
    public static final String ALL_DOMAINS = "*";

    private static final long serialVersionUID = 12L;

    /**
     * <code>int</code> constants representing
     * a special type of action, i.e. action not
     * related to any decent button.
     */
    public static final int EDIT = 0;
    /**
     * Codes for performAction, which does nothing in this class and leaves their handling to
     * subclasses.
     */
    public static final int RESET = 1;

    public static final String MODAL_PROPERTY = "MODAL";

    protected JPanel jContentPane = null;

    protected JPanel jPanelAll = null;

    protected JPanel jPanelAllN = null;

    protected JPanel jPanelAllW = null;

    protected JPanel jPanelAllE = null;

    protected JPanel jPanelAllC = null;

    protected JPanel jPanelBelowData = null;

    protected JPanel jPanelAllCS = null;

    /**
     * Text drawn in the status strip by getJPanelAllCS; null or empty draws nothing.
     * validateConfirmButton sets it to the current validation message.
     */
    protected String extraTextToShow = null;
    protected Color extraTextColor = Color.BLUE;

    /**
     * Both heights are read once, when the class loads, from the preloaded frame images; they feed
     * initDialogHeight, the buttons strip height and the footer painted in paintComponent.
     */
    private static int iFrameBottomHeight = XIVPreloadImages.IFrameBL.getHeight(null);
    private static int iFrameTitleHeight = XIVPreloadImages.IFrameTL.getHeight(null);
    /**
     * Exposed through getLastValidityCheckResult for callers that need the most recent check.
     */
    protected ValidityCheckResult lastValidityCheckResult = null;
    /**
     * When false, validateConfirmButton returns true at once and leaves the button, its tooltip
     * and the status text unchanged.
     */
    private boolean isOnTheFlyValidationEnabled = true;

    protected XIVHierarchyFilterComboBox jComboDomains;
    private String noneDomainItem;
    private String allDomainItem;
    /**
     * True when the current domain list holds at least one real domain. On a cache hit it is
     * derived as list size greater than one instead.
     */
    private boolean domainsAreAvailable;
    /**
     * Created lazily by refillComboDomains. Its key is the current system's unique id, or "-MSG-"
     * when there is no current system.
     */
    private HashMap<String, ArrayList<String>> domainsCache = null;

    protected JButton defaultButton = null;
    protected ButtonsFocusManager bfm = new ButtonsFocusManager();
    /**
     * Closes this dialog when the ESC key is pressed.
     */
    protected KeyAdapter defaultEscCloseKeyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(final KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }
    };

    /**
     * Runs on both focus gain and focus loss of fields using defaultButtonSelectionKeeper, so the
     * confirm button is rechecked whenever focus moves.
     */
    protected void doAdditionalActionsOnFocusChanged() {
        if (getConfirmButton() != null) {
            validateConfirmButton();
        }
    }

    /**
     * Adds a listener that keeps selections of the default dialog button.
     */
    protected FocusListener defaultButtonSelectionKeeper = new FocusAdapter() {
        @Override
        public void focusGained(final FocusEvent e) {
            // Keeps the default button drawn as selected while a field has focus, so the user sees
            // which button Enter would act on.
            if (defaultButton != null) {
                defaultButton.setSelected(true);
            }
            doAdditionalActionsOnFocusChanged();
        }

        @Override
        public void focusLost(FocusEvent e) {
            doAdditionalActionsOnFocusChanged();
        }

    };

    /**
     * Clears the selection of the default dialog button when focus is gained.
     */
    protected FocusListener defaultButtonSelectionCleaner = new FocusAdapter() {
        @Override
        public void focusGained(final FocusEvent e) {
            if (defaultButton != null) {
                defaultButton.setSelected(false);
            }
        }
    };


    /**
     * One shared listener instance is needed so removeValidateListenerForInputComponent can remove
     * the same object it added. keyReleased fires after the key has changed the field, so
     * validation sees the new text.
     */
    private KeyListener confirmButtonValidatorKeyListener = new KeyAdapter() {
        @Override
        public void keyReleased(KeyEvent e) {
            validateConfirmButton();
        }
    };

    private ActionListener confirmButtonValidatorActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            validateConfirmButton();
        }
    };

    /**
     * A selection change fires DESELECTED and then SELECTED. Reacting only to SELECTED validates
     * once per change, against the new item.
     */
    private ItemListener confirmButtonValidatorItemListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                validateConfirmButton();
            }
        }
    };

    /**
     * Cleared inside the deferred focus request, so the first focused component is asked for focus
     * only on the first open.
     */
    private boolean firstTimeActivated = true;

    /**
     * Specifies the height in pixels of the internal (only data) area that will be displayed to the user.
     */
    protected int dialogDataInternalHeight;

    /**
     * Specifies the width in pixels of the internal area that will be displayed to the user.
     */
    protected int dialogDataWidth;

    /**
     * Specifies the height in pixels of the internal area that will be displayed to the user.
     */
    protected int dialogDataHeight;

    /**
     * Specifies the actual width of the resultant frame.
     */
    protected int dialogWidth;

    /**
     * Specifies the actual height of the resultant frame.
     */
    protected int dialogHeight;

    /**
     * Specifies the horizontal indentation of the internal content
     * from the borders of the internal frame.
     */
    protected int dialogHGap;

    /**
     * Specifies the vertical indentation of the internal content
     * from the edges of the internal frame.
     */
    protected int dialogVGap;

    protected String title = null;

    protected JPanel jPanelAllCC = null;

    protected ButtonsBar jPanelButtons = null;

    private boolean packCalled = false;
    private boolean paintBackground = true;


    /**
     * Uses the default data width of 470 pixels and derives the height from the row count through
     * the rows constructor.
     */
    public XIVDialogFrame(String title, int rows, SystemState... systems) {
        this(title, 470, rows, 0, systems);
    }

    /**
     * Added to getMaxNameWidth to give the minimum data width; a wider request in the constructor
     * still wins.
     */
    protected int getMaxFieldWidth() {
        return 240;
    }

    protected abstract int getMaxNameWidth();

    protected int getMinNameWidth() {
        return 230;
    }

    protected Dimension labelDimension = null;

    /**
     * Built once and cached, so getMaxNameWidth is read only on the first call; later changes to
     * the name width do not reach this dimension.
     */
    protected Dimension getNameLabelDimension() {
        if (labelDimension == null) {
            labelDimension = new Dimension(getMaxNameWidth(), 21);
        }
        return labelDimension;
    }

    protected int getMaxInternalWidth() {
        return getMaxNameWidth() + getMaxFieldWidth();
    }

    /**
     * The width sign follows the flag: with widthAddition 50 the width is 470 + 50 = 520 when true
     * and 470 - 50 = 420 when false. No extra height is added.
     */
    public XIVDialogFrame(String title, int rows, int widthAddition, boolean isAdditionToWidth) {
        this(title, 470 + (isAdditionToWidth ? 1 : -1) * widthAddition, rows, 0);
    }

    /**
     * Height is rows * 29 + heightAddition, minus 16 when there is at least one row. For example,
     * 3 rows and 0 addition give 87 - 16 = 71 pixels; 0 rows give just heightAddition.
     */
    public XIVDialogFrame(String title, int dialogDataInternalWidth, int rows,
                          int heightAddition, SystemState... systems) {
        this(title, dialogDataInternalWidth, rows * 29 + heightAddition
                - (rows > 0 ? 16 : 0), systems);
    }

    public XIVDialogFrame(String title, int dialogDataInternalWidth, int dialogDataInternalHeight, SystemState... systems) {
        this(title, dialogDataInternalWidth, dialogDataInternalHeight, 0, 0, systems);
    }

    /**
     * Gives width 470 and one row, so the data height is 1 * 29 - 16 = 13 pixels.
     */
    public XIVDialogFrame(SystemState... systems) {
        this("", 1, systems);
    }

    /**
     * Gaps are 30 minus the shifts. The data width is the larger of the requested and minimum
     * internal widths plus both horizontal gaps, and the frame width adds both gaps again. For
     * example, with width 470, a name width of 200, no shifts and height 71: max(470, 440) + 60 =
     * 530, the frame width is 590, and the data height is 71 + 60 = 131. getMaxNameWidth runs here
     * during superclass construction, so overrides cannot rely on the subclass's own instance
     * fields.
     */
    public XIVDialogFrame(String title, int dialogDataInternalWidth, int dialogDataInternalHeight, int shiftHGap,
                          int shiftVGap, SystemState... systems) {
        setClosable(true);
        this.title = title;
        this.dialogDataInternalHeight = dialogDataInternalHeight;
        dialogHGap = 30 - shiftHGap;
        dialogVGap = 30 - shiftVGap;
        dialogDataWidth = Math.max(dialogDataInternalWidth, getMaxInternalWidth()) + 2 * dialogHGap;
        dialogDataHeight = dialogDataInternalHeight + 2 * dialogVGap;
        dialogWidth = dialogDataWidth + 2 * dialogHGap;
        initDialogHeight();
        // The focus request is posted with invokeLater so it runs after the opening event has
        // finished. A request made during opening could be lost when the frame then assigns its
        // own focus.
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameOpened(final InternalFrameEvent e) {
                if (firstTimeActivated && getFirstFocusedComponent() != null) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            getFirstFocusedComponent().requestFocus();
                            firstTimeActivated = false;
                        }
                    });
                }
            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                super.internalFrameClosed(e);
            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                super.internalFrameClosing(e);
            }
        });
        // Must come after all size fields are set, because it sizes the frame from dialogWidth and
        // dialogHeight.
        initialize();
    }

    /**
     * Adds the bottom and title image heights to the data height. It is overridable, and both
     * changeDialogHeight methods call it after recomputing dialogDataHeight.
     */
    protected void initDialogHeight() {
        this.dialogHeight = dialogDataHeight + iFrameBottomHeight + iFrameTitleHeight;
    }

    private void initialize() {
        setResizable(false);
        setTitle(title);
        // The title bar's preferred height is added on top of dialogHeight. The cast assumes the
        // current UI is a BasicInternalFrameUI; any other UI would throw ClassCastException here.
        double frameTitleHeight = ((BasicInternalFrameUI) getUI()).getNorthPane().getPreferredSize().getHeight();
        setSize(dialogWidth, (int) (dialogHeight + frameTitleHeight));
    }

    private JTextArea defaultjTextArea;

    /**
     * Created once. It is a wrapping, read-only, non-focusable text area painted with
     * anti-aliasing hints. It stays enabled, so the normal text color applies instead of the
     * disabled one.
     */
    protected JTextArea getDefaultJTextArea() {
        if (defaultjTextArea == null) {
            defaultjTextArea = new JTextArea() {
                private static final long serialVersionUID = 12L;

                public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                    super.paintComponent(g2d);
                }
            };
            XIVLayout.setComponentSize(defaultjTextArea, XIVLayout.alertMessageD);
            defaultjTextArea.setOpaque(false);
            defaultjTextArea.setDisabledTextColor(XIVImages.alertText);
            defaultjTextArea.setLineWrap(true);
            defaultjTextArea.setWrapStyleWord(true);
            defaultjTextArea.setEnabled(true);
            defaultjTextArea.setEditable(false);
            defaultjTextArea.setFocusable(false);
            defaultjTextArea.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                }
            });
            defaultjTextArea.setMargin(XIVLayout.alertTextAreaInsets);
            defaultjTextArea.setFont(XIVImages.dialogFontBig);
        }
        return defaultjTextArea;
    }

    /**
     * Focuses the field and, for text components, selects all text so the user's next keystroke
     * replaces the invalid value.
     */
    protected void markInvalidField(JComponent invalidField) {
        invalidField.requestFocus();
        if (invalidField instanceof JTextComponent) {
            ((JTextComponent) invalidField).selectAll();
        }
    }

    public JPanel getContentPanel() {
        return jContentPane;
    }

    public FlowLayout getContentLayout() {
        return StorageUtil.getFlowLayoutWithoutNorthSpace(0, 8);
    }

    /**
     * Final, so the nesting always holds: the createJContentPane hook makes the outer panel once,
     * then getJPanelAll goes into it. An override must return a panel whose layout accepts the
     * BorderLayout.CENTER constraint.
     */
    protected final JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = createJContentPane();
            jContentPane.add(getJPanelAll(), BorderLayout.CENTER);
        }
        return jContentPane;
    }

    protected JPanel createJContentPane() {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout());
        jPanel.setOpaque(false);
        return jPanel;
    }


    /**
     * The center panel gets a north gap strip, west and east side strips, the data panel with its
     * status strip, and the buttons strip at the south. Each strip comes from its own lazy getter.
     */
    protected final JPanel getJPanelAll() {
        if (jPanelAll == null) {
            jPanelAll = new JPanel(new BorderLayout());
            jPanelAll.setOpaque(false);
            JPanel center = new JPanel(new BorderLayout());
            center.setOpaque(false);
            center.add(getJPanelAllN(), BorderLayout.NORTH);
            center.add(getJPanelAllC(), BorderLayout.CENTER);
            center.add(getJPanelBelowData(), BorderLayout.SOUTH);
            center.add(getJPanelAllW(), BorderLayout.WEST);
            center.add(getJPanelAllE(), BorderLayout.EAST);
            jPanelAll.add(center, BorderLayout.CENTER);
        }
        return jPanelAll;
    }


    /**
     * The empty border reproduces the insets as transparent padding around the component.
     */
    protected JPanel wrapWithInsets(JComponent comp, Insets insets) {
        JPanel wrap = new JPanel(new BorderLayout());
        wrap.setOpaque(false);
        wrap.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
        wrap.add(comp);
        return wrap;
    }


    /**
     * Hides the frame before disposing of it.
     */
    protected void doClose() {
        setVisible(false);
        dispose();
    }

    public void pack() {
        super.pack();
        packCalled = true;
    }

    /**
     * When the subclass supplies a center panel, the argument is ignored and the built content
     * pane is installed instead. getJPanelAllCC is called on every invocation, and its result
     * replaces the stored field, so implementations should return the same panel each time.
     */
    public void setContentPane(Container c) {
        jPanelAllCC = getJPanelAllCC();
        if (jPanelAllCC == null) {
            super.setContentPane(c);
        } else {
            super.setContentPane(getJContentPane());
        }
        if (packCalled) {
            return;
        }
    }

    private void addRecursive(MouseMotionListener ml, JComponent comp) {
        comp.addMouseMotionListener(ml);
        Component[] childs = comp.getComponents();
        for (Component child : childs) {
            if (child instanceof JComponent) {
                addRecursive(ml, (JComponent) child);
            }
        }
    }

    /**
     * Sized dialogDataWidth by dialogVGap, so it reserves the top gap across the data width.
     */
    protected JPanel getJPanelAllN() {
        if (jPanelAllN == null) {
            jPanelAllN = new JPanel();
            jPanelAllN.setOpaque(false);
            XIVMachineLayout.setComponentSize(jPanelAllN, new Dimension(dialogDataWidth, dialogVGap));
        }
        return jPanelAllN;
    }

    /**
     * Sized dialogHGap by dialogDataHeight, so it reserves the left gap along the data height.
     * getJPanelAllE builds the matching right strip.
     */
    private JPanel getJPanelAllW() {
        if (jPanelAllW == null) {
            jPanelAllW = new JPanel();
            jPanelAllW.setOpaque(false);
            XIVMachineLayout.setComponentSize(jPanelAllW, new Dimension(dialogHGap, dialogDataHeight));
        }
        return jPanelAllW;
    }

    private JPanel getJPanelAllE() {
        if (jPanelAllE == null) {
            jPanelAllE = new JPanel();
            jPanelAllE.setOpaque(false);
            XIVMachineLayout.setComponentSize(jPanelAllE, new Dimension(dialogHGap, dialogDataHeight));
        }
        return jPanelAllE;
    }

    /**
     * Reuses the center panel already stored by setContentPane when there is one; otherwise it
     * fetches it from the subclass.
     */
    protected final JPanel getJPanelAllC() {
        if (jPanelAllC == null) {
            jPanelAllC = new JPanel(new BorderLayout());
            jPanelAllC.setOpaque(false);
            if (jPanelAllCC == null) {
                jPanelAllCC = getJPanelAllCC();
            }
            jPanelAllC.add(jPanelAllCC, BorderLayout.CENTER);
            jPanelAllC.add(getJPanelAllCS(), BorderLayout.SOUTH);
        }
        return jPanelAllC;
    }

    /**
     * GridBagLayout with default constraints centers the buttons bar. The strip is as tall as the
     * bottom frame image, so the buttons sit over the painted footer. With a null bar the strip
     * stays empty.
     */
    protected JPanel getJPanelBelowData() {
        if (jPanelBelowData == null) {
            jPanelBelowData = new JPanel();
            jPanelBelowData.setLayout(new GridBagLayout());
            jPanelBelowData.setOpaque(false);
            if (getJPanelButtons() != null) {
                jPanelBelowData.add(getJPanelButtons());
            }
            XIVMachineLayout.setComponentSize(jPanelBelowData, new Dimension(dialogDataWidth, iFrameBottomHeight));
        }
        return jPanelBelowData;
    }

    /**
     * Draws extraTextToShow at getExtraTextOffset, 6 pixels above the bottom, clipped to the
     * remaining width. For example, a width of 530 and an offset of 10 leave 520 pixels. The full
     * text becomes the tooltip only when the clipped result ends with "...". The panel name is set
     * to the text on every paint, for automation lookups.
     */
    protected JPanel getJPanelAllCS() {
        if (jPanelAllCS == null) {
            jPanelAllCS = new XIVTooltipablePanel() {
                private static final long serialVersionUID = 12L;

                public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                    super.paintComponent(g2d);
                    boolean textClipped = false;
                    if (!Util.isEmpty(extraTextToShow)) {
                        g2d.setColor(getExtraTextColor());
                        g2d.setFont(getExtraTextFont());
                        int offset = getExtraTextOffset();
                        int maxTextWidth = getWidth() - offset;
                        String clippedText = ViewUtils.getClippedText(extraTextToShow, g2d.getFontMetrics(), maxTextWidth);
                        textClipped = clippedText.endsWith("...");
                        g2d.drawString(clippedText, offset, getHeight() - 6);
                    }
                    setName(extraTextToShow);
                    setToolTipText(textClipped ? extraTextToShow : null);
                }
            };
            jPanelAllCS.setOpaque(false);
            XIVMachineLayout.setComponentSize(jPanelAllCS, new Dimension(dialogDataWidth, dialogVGap));
            AutomationUtils.setAccessibleName(jPanelAllCS, "Panel| Extra text to show panel");
        }
        return jPanelAllCS;
    }

    /**
     * Repaints only when the strip already exists; otherwise the text is drawn the first time the
     * strip paints.
     */
    public void setExtraTextToShow(String extraTextToShow) {
        this.extraTextToShow = extraTextToShow;
        if (jPanelAllCS != null) {
            jPanelAllCS.repaint();
        }
    }


    protected Color getExtraTextColor() {
        return extraTextColor;
    }

    public void setExtraTextColor(Color extraTextColor) {
        this.extraTextColor = extraTextColor;
    }

    protected int getExtraTextOffset() {
        return 10;
    }

    protected Font getExtraTextFont() {
        return XIVImages.resizeDialogStatusLineFont;
    }

    /**
     * Marks the button selected but does not clear the previous default; ButtonFocusHandler does
     * that. A null button throws NullPointerException.
     */
    public void setDefaultButton(JButton button) {
        button.setSelected(true);
        defaultButton = button;
    }

    protected JButton getDefaultButton() {
        return defaultButton;
    }

    /**
     * Starts at (0, 0), so every early return leaves the dialog at the origin, including when the
     * component has no containing internal frame. Otherwise it centers on that frame, minus the
     * window's and this frame's insets. For example, a frame at x=100 with width 600 has its
     * middle at 400; a 590-wide dialog then goes to 400 - 295 = 105, less the left insets.
     */
    public void setLocationRelativeTo(Component comp) {
        Point zeroLocation = new Point(0, 0);
        setLocation(zeroLocation);
        if (comp == null || comp.getParent() == null) {
            return;
        }
        Window frame = SwingUtilities.getWindowAncestor(comp.getParent());
        JInternalFrame containingFrame = ViewUtils.findContainingInternalFrame(comp);
        if (frame == null) {
            setLocationRelativeTo(null);
            return;
        }
        if (containingFrame != null) {
            int width = containingFrame.getWidth();
            int height = containingFrame.getHeight();
            int compMiddleX = containingFrame.getX() + width / 2;
            int compMiddleY = containingFrame.getY() + height / 2;
            int finalX = compMiddleX - getWidth() / 2 - frame.getInsets().left - getInsets().left;
            int finalY = compMiddleY - getHeight() / 2 - frame.getInsets().top - getInsets().top;
            setLocation(new Point(finalX, finalY));
        }
    }

    /**
     * Tiles a 3x3 image grid below the title height: corners at their natural size and edges and
     * center stretched. It then draws the footer images along the bottom and finally calls super,
     * so the components paint on top. The middle row height is the total height minus the title,
     * top, bottom and footer heights.
     */
    protected void paintComponent(Graphics g) {
        if (!paintBackground) {
            super.paintComponent(g);
            return;
        }

        final int unitWidth = XIVImages.xDialogTL.getWidth(null);
        int unitTopHeight = XIVImages.xDialogTL.getHeight(null);
        int unitBottomHeight = XIVImages.xDialogBL.getHeight(null);
        int middleWidth = getWidth() - 2 * unitWidth;
        int middleHeight;
        int titleHeight = iFrameTitleHeight;

        middleHeight = getHeight() - (titleHeight + unitTopHeight + unitBottomHeight + iFrameBottomHeight);

        //Top row
        g.drawImage(XIVImages.xDialogTL, 0, titleHeight, this);
        g.drawImage(XIVImages.xDialogTM, unitWidth, titleHeight, middleWidth, unitTopHeight, this);
        g.drawImage(XIVImages.xDialogTR, unitWidth + middleWidth, titleHeight, this);

        // From here on, unitTopHeight is the y at which the middle row starts, not the height of
        // the top images.
        unitTopHeight += titleHeight;
        //Middle row
        g.drawImage(XIVImages.xDialogML, 0, unitTopHeight, unitWidth, middleHeight, this);
        g.drawImage(XIVImages.xDialogMM, unitWidth, unitTopHeight, middleWidth, middleHeight, this);
        g.drawImage(XIVImages.xDialogMR, unitWidth + middleWidth, unitTopHeight, unitWidth, middleHeight, this);

        //Bottom row
        g.drawImage(XIVImages.xDialogBL, 0, unitTopHeight + middleHeight, this);
        g.drawImage(XIVImages.xDialogBM, unitWidth, unitTopHeight + middleHeight, middleWidth, unitBottomHeight, this);
        g.drawImage(XIVImages.xDialogBR, unitWidth + middleWidth, unitTopHeight + middleHeight, this);

        // The footer uses its own corner width from IFrameBL, so middleWidth is recomputed for the
        // footer's stretched middle piece.
        int footerStartY = getHeight() - iFrameBottomHeight;
        int fotterWidth = XIVPreloadImages.IFrameBL.getWidth(null);
        middleWidth = getWidth() - 2 * fotterWidth;
        g.drawImage(XIVPreloadImages.IFrameBL, 0, footerStartY, this);
        g.drawImage(XIVImages.IFrameBM, fotterWidth, footerStartY, middleWidth, iFrameBottomHeight, this);
        g.drawImage(XIVImages.IFrameBR, fotterWidth + middleWidth, footerStartY, this);

        super.paintComponent(g);
    }

    public void setPaintBackground(boolean paintBackground) {
        this.paintBackground = paintBackground;
    }

    /**
     * Changes the height of the dialog.
     */
    protected void changeDialogHeight(int newRows, int heightAddition) {
        if (jPanelAll == null) return;

        this.dialogDataInternalHeight = newRows * 21 + (newRows + 1) * 8
                + heightAddition
                + XIVLayout.alertTextAreaInsets.bottom
                + XIVLayout.alertTextAreaInsets.top;
        this.dialogDataHeight = dialogDataInternalHeight + 2 * dialogVGap;
        initDialogHeight();
        XIVMachineLayout.setComponentSize(jPanelAllC,
                new Dimension(dialogDataWidth, dialogDataHeight - XIVLayout.tableShadowHeight));
        XIVMachineLayout.setComponentSize(getJPanelAllW(), new Dimension(dialogHGap, dialogDataHeight));

        XIVMachineLayout.setComponentSize(jPanelAll, new Dimension(dialogWidth, dialogHeight));
        double frameTitleHeight = ((BasicInternalFrameUI) getUI()).getNorthPane().getPreferredSize().getHeight();
        setSize(dialogWidth, (int) (dialogHeight + frameTitleHeight));
        this.setContentPane(getJContentPane());
    }

    /**
     * Adds deltaHeight to the current data height, so repeated calls accumulate, and then resizes
     * the same panels as the row-based variant.
     */
    protected void changeDialogHeight(int deltaHeight) {
        if (jPanelAll == null) return;

        this.dialogDataInternalHeight = dialogDataInternalHeight + deltaHeight;
        this.dialogDataHeight = dialogDataInternalHeight + 2 * dialogVGap;
        initDialogHeight();
        XIVMachineLayout.setComponentSize(jPanelAllC,
                new Dimension(dialogDataWidth, dialogDataHeight - XIVLayout.tableShadowHeight));
        XIVMachineLayout.setComponentSize(getJPanelAllW(), new Dimension(dialogHGap, dialogDataHeight));

        XIVMachineLayout.setComponentSize(jPanelAll, new Dimension(dialogWidth, dialogHeight));
        double frameTitleHeight = ((BasicInternalFrameUI) getUI()).getNorthPane().getPreferredSize().getHeight();
        setSize(dialogWidth, (int) (dialogHeight + frameTitleHeight));
        this.setContentPane(getJContentPane());
    }

    /**
     * Makes the focused button the selected default button of the dialog.
     */
    public class ButtonFocusHandler implements FocusListener {

        private JButton button = null;

        public ButtonFocusHandler(JButton button) {
            this.button = button;
        }

        public void focusGained(final FocusEvent e) {
            if (defaultButton != null && !defaultButton.equals(button)) {
                defaultButton.setSelected(false);
            }
            setDefaultButton(button);
            button.setSelected(true);
        }

        public void focusLost(FocusEvent e) {
            if (defaultButton != null) {
                defaultButton.setSelected(true);
            }
        }

    }

    /**
     * Sets the wait cursor on the portal and, when the desktop's current frame shows a table, on
     * that table too. hideWaitCursorOnCurrentFrameTable restores the default cursor on the same
     * targets.
     */
    public void showWaitCursorOnCurrentFrameTable() {
        //waiting cursor
        XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);
        com.obtaren.common.XIVComponents.XIVInternalFrame currentFrame = XIVDesktop.getInstance().getCurrentFrame();
        if (currentFrame instanceof XIVAbstractInternalFrameWithXTable) {
            ((XIVAbstractInternalFrameWithXTable) currentFrame).getTable().setCursor(XIVPreloadImages.WaitCursor);
        }
    }

    public void hideWaitCursorOnCurrentFrameTable() {
        // default cursor
        XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
        com.obtaren.common.XIVComponents.XIVInternalFrame currentFrame = XIVDesktop.getInstance().getCurrentFrame();
        if (currentFrame instanceof XIVAbstractInternalFrameWithXTable) {
            ((XIVAbstractInternalFrameWithXTable) currentFrame).getTable().setCursor(XIVPreloadImages.DefaultCursor);
        }
    }

    public void setOnTheFlyValidationEnabled(boolean isOnTheFlyValidationEnabled) {
        this.isOnTheFlyValidationEnabled = isOnTheFlyValidationEnabled;
    }

    /**
     * Returns true without checking when there is no confirm button or validation is off.
     * Otherwise it returns whether the confirm button ended up enabled.
     */
    public boolean validateConfirmButton() {
        final JButton confirmButton = getConfirmButton();
        if ((confirmButton != null) && isOnTheFlyValidationEnabled) {
            return validateConfirmButton(confirmButton);
        }
        return true;
    }

    /**
     * A null return, the default, turns off on-the-fly validation.
     */
    protected JButton getConfirmButton() {
        return null;
    }

    /**
     * If the check reports initializing, the button is disabled and the status text cleared.
     * Otherwise every input component has its error flag reset and listeners attached; a null
     * entry stops the method with false before the button or text are touched. The message's
     * newlines become spaces and one trailing period is dropped: "Name is empty.\n" becomes "Name
     * is empty".
     */
    private final boolean validateConfirmButton(final JButton confirmButton) {
        ValidityCheckResult checkValidity = checkValidityForConfirmButton();

        if (checkValidity != null && checkValidity.isInitializing()) {
            setExtraTextToShow(null);
            confirmButton.setEnabled(false);
            return false;
        }

        JComponent[] inputComponents = getInputComponents();
        if (!Util.isEmpty(inputComponents)) {
            for (JComponent comp : inputComponents) {
                if (comp == null) {
                    return false;
                }
                comp.putClientProperty("is_error", Boolean.FALSE);
                addValidateListenerForInputComponent(comp);
            }
        }

        String msg = checkValidity == null ? null : checkValidity.getMessage();
        if (msg != null) {
            msg = msg.replace("\n\n", " ");
            msg = msg.replace("\n", " ").trim();
            if (msg.endsWith(".")) {
                msg = msg.substring(0, msg.length() - 1);
            }
            if (checkValidity.getInvalidField() != null) {
                checkValidity.getInvalidField().putClientProperty("is_error", Boolean.TRUE);
            }
        }
        if (confirmButton != null) {
            // A message without an invalid field still leaves the button enabled: the text is
            // shown as a warning and confirming stays possible. The tooltip carries the message
            // only when the button is disabled.
            confirmButton.setEnabled(msg == null || checkValidity.getInvalidField() == null);
            confirmButton.setToolTipText(confirmButton.isEnabled() ? null : msg);
            setExtraTextToShow(msg);
        }
        return confirmButton == null ? false : confirmButton.isEnabled();
    }

    /**
     * The "has_validate_listener" client property makes this idempotent, so validateConfirmButton
     * can call it on every check without stacking listeners. Compound components get listeners on
     * their inner editors. Other component types get no listener, but the flag is still set.
     */
    protected void addValidateListenerForInputComponent(JComponent comp) {
        Object clientProperty = comp.getClientProperty("has_validate_listener");
        if (Boolean.TRUE.equals(clientProperty)) return;
        comp.putClientProperty("has_validate_listener", Boolean.TRUE);

        if ((comp instanceof JTextField) || (comp instanceof XIVIPField)) {
            comp.addKeyListener(confirmButtonValidatorKeyListener);
        } else if (comp instanceof XIVPhoneField) {
            XIVPhoneField phoneField = (XIVPhoneField) comp;
            phoneField.getPhone().addKeyListener(confirmButtonValidatorKeyListener);
            phoneField.getArea().addKeyListener(confirmButtonValidatorKeyListener);
        } else if (comp instanceof JComboBox) {
            JComboBox<?> jComboBox = (JComboBox) comp;
            jComboBox.addItemListener(confirmButtonValidatorItemListener);
            if (jComboBox.isEditable()) {
                jComboBox.getEditor().getEditorComponent().addKeyListener(confirmButtonValidatorKeyListener);
            }
        } else if (comp instanceof XIVCalendarField) {
            XIVCalendarField calendar = (XIVCalendarField) comp;
            calendar.getDateEditor().addKeyListener(confirmButtonValidatorKeyListener);
        } else if (comp instanceof XIVSpinner) {
            XIVSpinner spinner = (XIVSpinner) comp;
            spinner.getEditor().addKeyListener(confirmButtonValidatorKeyListener);
        } else if (comp instanceof XIVSpinObject) {
            XIVSpinObject spinner = (XIVSpinObject) comp;
            spinner.getJTextField().addKeyListener(confirmButtonValidatorKeyListener);
        } else if (comp instanceof JToggleButton) {
            ((JToggleButton) comp).addActionListener(confirmButtonValidatorActionListener);
        }
    }

    /**
     * Mirrors addValidateListenerForInputComponent and clears the flag, so a later add attaches
     * the listeners again.
     */
    protected void removeValidateListenerForInputComponent(JComponent comp) {
        Object clientProperty = comp.getClientProperty("has_validate_listener");
        if (!Boolean.TRUE.equals(clientProperty)) return;
        comp.putClientProperty("has_validate_listener", Boolean.FALSE);

        if ((comp instanceof JTextField) || (comp instanceof XIVIPField)) {
            comp.removeKeyListener(confirmButtonValidatorKeyListener);
        } else if (comp instanceof XIVPhoneField) {
            XIVPhoneField phoneField = (XIVPhoneField) comp;
            phoneField.getPhone().removeKeyListener(confirmButtonValidatorKeyListener);
            phoneField.getArea().removeKeyListener(confirmButtonValidatorKeyListener);
        } else if (comp instanceof JComboBox) {
            JComboBox<?> jComboBox = (JComboBox) comp;
            jComboBox.removeItemListener(confirmButtonValidatorItemListener);
            if (jComboBox.isEditable()) {
                jComboBox.getEditor().getEditorComponent().removeKeyListener(confirmButtonValidatorKeyListener);
            }
        } else if (comp instanceof XIVCalendarField) {
            XIVCalendarField calendar = (XIVCalendarField) comp;
            calendar.getDateEditor().removeKeyListener(confirmButtonValidatorKeyListener);
        } else if (comp instanceof XIVSpinner) {
            XIVSpinner spinner = (XIVSpinner) comp;
            spinner.getEditor().removeKeyListener(confirmButtonValidatorKeyListener);
        } else if (comp instanceof XIVSpinObject) {
            XIVSpinObject spinner = (XIVSpinObject) comp;
            spinner.getJTextField().removeKeyListener(confirmButtonValidatorKeyListener);
        } else if (comp instanceof JToggleButton) {
            ((JToggleButton) comp).removeActionListener(confirmButtonValidatorActionListener);
        }
    }

    /**
     * Stores the flag as the "loading_state" client property of the component.
     */
    protected void setComponentLoadingState(JComponent comp, boolean isLoading) {
        comp.putClientProperty("loading_state", isLoading);
    }

    /**
     * Hook for the validation rule. A null return, the default, counts as valid and clears the
     * status text.
     */
    protected ValidityCheckResult checkValidityForConfirmButton() {
        return null;
    }

    public ValidityCheckResult getLastValidityCheckResult() {
        return lastValidityCheckResult;
    }

    /**
     * A null or empty array, the default, means no listeners are attached and no error flags are
     * reset.
     */
    protected JComponent[] getInputComponents() {
        return null;
    }

    public JPanel getActivePanelForBars() {
        return null;
    }

    /**
     * Returns the first component that should obtain focus when this dialog is opened.
     */
    protected abstract JComponent getFirstFocusedComponent();

    protected void performAction(int typeOfAction) {
    }

    protected abstract ButtonsBar getJPanelButtons();

    protected abstract JPanel getJPanelAllCC();

    /**
     * A dialog asks to be refreshed only while it is visible; doRefresh does nothing here.
     */
    public boolean isRefreshNeeded() {
        return isVisible();
    }

    public void doRefresh() {
    }


    @SuppressWarnings("rawtypes")
    protected XIVHierarchyFilterComboBox getJComboDomain(SystemState currentSystem,
                                                         Collection<SystemState> selectedSystems, KeyListener keyAdapter) {
        return getJComboDomain(currentSystem, selectedSystems, keyAdapter, false);
    }

    /**
     * With secondaryUse, a new combo is built, filled and returned on every call without being
     * stored. Otherwise the combo is built once, and later calls return it and ignore the
     * arguments. Every item is drawn bold, and each new selection calls doDomainChangedAction.
     */
    protected XIVHierarchyFilterComboBox getJComboDomain(SystemState currentSystem,
                                                         Collection<SystemState> selectedSystems, KeyListener keyAdapter, boolean secondaryUse) {
        XIVHierarchyFilterComboBox tempJComboDomains = null;

        if (secondaryUse || (jComboDomains == null)) {
            tempJComboDomains = new XIVHierarchyFilterComboBox("NAME_AND_NONE_DOMAIN_COMBO", "ComboBox| User group");
            tempJComboDomains.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist() {
                @Override
                public boolean isBold(boolean isSelected, Object object, String parentFullName, boolean isActive, boolean hasChildren) {
                    return true;
                }
            });

            XIVLayout.setComponentSize(tempJComboDomains, XIVLayout.dialogField);
            tempJComboDomains.addKeyListener(keyAdapter);
            tempJComboDomains.addFocusListener(defaultButtonSelectionKeeper);
            tempJComboDomains.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        doDomainChangedAction();
                    }
                }
            });

            refillComboDomains(tempJComboDomains, currentSystem, selectedSystems);
            if (secondaryUse) {
                return tempJComboDomains;
            }
            jComboDomains = tempJComboDomains;
        }

        return jComboDomains;
    }

    /**
     * Maps the ALL entry to "*" and empty, NO_VALUE or "no-domain" entries to null. A null combo
     * gives null. The combo must have a selected item, since its toString is called directly.
     */
    protected final String getSelectedDomains(XIVHierarchyFilterComboBox jComboDomains) {
        String selectedDomain = null;
        if (jComboDomains != null) {
            selectedDomain = jComboDomains.getSelectedItem().toString().trim();
            if (selectedDomain.equals(Constants.ALL)) {
                selectedDomain = ALL_DOMAINS;
            }
            if (Util.isEmpty(selectedDomain) ||
                    selectedDomain.equals(Constants.NO_VALUE) ||
                    selectedDomain.equals("no-domain")) {
                selectedDomain = null;
            }
        }
        return selectedDomain;
    }

    public String getSelectedDomains() {
        return getSelectedDomains(jComboDomains);
    }

    protected void doDomainChangedAction() {
    }

    protected final void refillComboDomains(SystemState currentSystem, Collection<SystemState> selectedSystems) {
        refillComboDomains(jComboDomains, currentSystem, selectedSystems);
    }

    /**
     * The cached list for a key is reused whatever selectedSystems holds on later calls. On a
     * miss, owner system ids are collected for each domain name, and names owned as many times as
     * there are selected systems are kept. For example, with systems A and B, d1 on both is kept
     * and d2 only on A is dropped. Then come the all item, the none item and the special item,
     * each only when its condition holds.
     */
    @SuppressWarnings("unchecked")
    protected final void refillComboDomains(XIVHierarchyFilterComboBox jComboDomains,
                                            SystemState currentSystem, Collection<SystemState> selectedSystems) {
        if (null == jComboDomains) {
            return;
        }
        if (null == domainsCache) {
            domainsCache = new HashMap();
        }

        String key;
        if (null == currentSystem) {
            key = "-MSG-";
        } else {
            key = currentSystem.getUniqueId();
        }
        ArrayList<String> list = null;
        if (domainsCache.containsKey(key)) {
            list = domainsCache.get(key);
            domainsAreAvailable = list.size() > 1;
        } else {

            HashMap<String, ArrayList<String>> domainToSystemsMap = new HashMap<String, ArrayList<String>>();
            for (XIVAbstractObject obj : ObjectsManager.getInstance().getObjectsByType(selectedSystems, ObjectsManager.ObjectType.DOMAIN)) {
                Domain domain = (Domain) obj;
                ArrayList l;
                if (domainToSystemsMap.containsKey(domain.getName())) {
                    l = domainToSystemsMap.get(domain.getName());
                } else {
                    l = new ArrayList();
                }
                l.add(domain.getOwnerSystemId());
                domainToSystemsMap.put(domain.getName(), l);
            }
            // keep only the domains defined on every selected system
            String k;
            ArrayList<String> commonDomains = new ArrayList<String>();
            for (Object key2 : domainToSystemsMap.keySet()) {
                k = (String) key2;
                // Compares the count of owner ids with the number of selected systems, so a domain
                // must appear once per system to count as common.
                if (domainToSystemsMap.get(k).size() == selectedSystems.size()) {
                    commonDomains.add(k);
                }
            }
            list = new ArrayList(commonDomains.size() + 1);

            // Both marker strings are built once and reused, so the selection code below can find
            // them again by equality.
            if (null == noneDomainItem) {
                noneDomainItem = "{!00!}" + Constants.NO_VALUE;
            }
            if (null == allDomainItem) {
                allDomainItem = "{!01!}" + Constants.ALL;
            }

            domainsAreAvailable = false;
            for (String domain : commonDomains) {
                list.add(domain);
                domainsAreAvailable = true;
            }

            // With one system and one common domain, the list is just that domain and no all item
            // is added.
            if (selectedSystems.size() > 1 || list.size() > 1) {
                list.add(allDomainItem);
            }
            if (UserCategories.areAllGlobalDomainUser(selectedSystems)) {
                list.add(noneDomainItem);
            }
            if (null != getSpecialDomainItem()) {
                list.add(getSpecialDomainItem());
            }

            domainsCache.put(key, list);
        }
        if (null != list) {
            jComboDomains.setContent(XIVHierarchyFilterComboBox.buildBasicList(list), true);
            // A lone item is selected and the combo is disabled, because there is no choice to
            // make. Otherwise the none item is selected for global domain users and the all item
            // for everyone else.
            if (list.size() == 1) {
                final Object singleItem = list.iterator().next();
                jComboDomains.setSelectedObject(singleItem);
                jComboDomains.setEnabled(false);
            } else {
                jComboDomains.setEnabled(true);
                if (UserCategories.areAllGlobalDomainUser(selectedSystems)) {
                    jComboDomains.setSelectedObject(noneDomainItem);
                } else {
                    jComboDomains.setSelectedObject(allDomainItem);
                }
            }
        }
    }

    /**
     * Hook for one extra entry appended after the others; a null return, the default, adds
     * nothing.
     */
    protected String getSpecialDomainItem() {
        return null;
    }
}
