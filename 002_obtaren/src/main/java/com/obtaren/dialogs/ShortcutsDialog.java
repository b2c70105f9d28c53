package com.obtaren.dialogs;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.state.SystemState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The Class ShortcutsDialog.
 * 
 * Shows all the shortcuts
 */
public class ShortcutsDialog extends XIVDialogFrame {

    private static final long serialVersionUID = 1L;

    private JPanel jPanelAllCC = null;

    private JButton jButtonOK = null;

    /**
     * Shared by the OK button and every key and description label, so Esc or Enter closes the
     * dialog wherever focus sits.
     */
    private KeyAdapter keyAdapter = new KeyAdapter() {
        public void keyPressed(java.awt.event.KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                ShortcutsDialog.this.doClose();
            }
        };
    };

    private static final Font font = XIVImages.dialogFontSmall;

    static final int CONTENT_WIDTH = 470;

    static final int SHORTCUT_KEY_WIDTH = 120;

    /**
     * One pixel above the font size; a 12-point font gives rows 13 pixels high.
     */
    static final int SHORTCUT_HEIGHT = font.getSize() + 1;

    static final int SPACE_BEFORE_TEXT = 60;

    static final int SEPARATOR_HEIGHT = 8;

    private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.OK_BUTTON);

    /**
     * Each constant reads its key text from "SHORTCUT_" + name and its description from
     * "SHORTCUT_DETAILS_" + name. SEPARATOR is only a spacer.
     */
    enum Shortcut {
        SEARCH(Constants.COMMAND_KEY), SWITCH_SYSTEM, ALL_MENU_ITEMS, CHANGE_VIEW, EDIT_MENU_ITEMS, GO_BACK, GO_FORWARD, SEPARATOR;

        private String shortcut = "";

        Shortcut() {
        }

        Shortcut(String shortcut) {
            this.shortcut = shortcut;
        }

        /**
         * The key string is passed as the message argument. It is the one given to the constant
         * (only SEARCH has one) or, when none was given, the Alt key string.
         */
        public String getShortcut() {
            return XIVProperties.getInstance().getMessageProperty("SHORTCUT_" + name(),
                    !Util.isEmpty(shortcut) ? shortcut : ViewUtils.getAltKeyString());
        }

        public String getText() {
            return XIVProperties.getInstance().getMessageProperty("SHORTCUT_DETAILS_" + name());
        }
    };

    /**
     * Display order, top to bottom. Each SEPARATOR adds an 8-pixel gap, and two in a row give 16.
     */
    Shortcut[] shortcuts = new Shortcut[] { Shortcut.SEARCH, Shortcut.SEPARATOR, Shortcut.SEPARATOR,
            Shortcut.SWITCH_SYSTEM, Shortcut.SEPARATOR, Shortcut.CHANGE_VIEW, Shortcut.SEPARATOR, Shortcut.SEPARATOR,
            Shortcut.ALL_MENU_ITEMS, Shortcut.SEPARATOR, Shortcut.EDIT_MENU_ITEMS, Shortcut.SEPARATOR,
            Shortcut.SEPARATOR, Shortcut.GO_BACK, Shortcut.SEPARATOR, Shortcut.GO_FORWARD };

    @Override
    protected int getMaxFieldWidth() {
        return 240;
    }

    @Override
    protected int getMaxNameWidth() {
        return 0;
    }

    /**
     * This is the default constructor
     */
    public ShortcutsDialog() {
        super(Constants.SHORTCUTS_TITLE, 240, 2, 0, new SystemState[0]);
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setOpaque(false);
        contentPane.add(getJPanelAllCC(), BorderLayout.CENTER);
        setContentPane(contentPane);
        pack();
    }

    /**
     * This method initializes jPanelAllCC
     * 
     * @return javax.swing.JPanel
     */
    protected JPanel getJPanelAllCC() {
        if (jPanelAllCC == null) {
            // Create main panel
            JPanel contents = createContentPanel();
            // Create a non-opaque panel for the top area
            JPanel bgPanel = new JPanel(new BorderLayout());
            bgPanel.add(contents);
            bgPanel.setOpaque(false);
            // Add the top area into the main panel
            jPanelAllCC = new JPanel(new BorderLayout());
            jPanelAllCC.setOpaque(false);
            jPanelAllCC.add(bgPanel);
        }
        return jPanelAllCC;
    }

    /**
     * Creates the content panel (all the shortcuts)
     * 
     * @return the content panel
     */
    private JPanel createContentPanel() {
        int width = CONTENT_WIDTH;
        // Create shortcuts panel, painted with antialiasing
        JPanel shortCutsPanel = new JPanel() {

            private static final long serialVersionUID = 12L;

            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                super.paintComponent(g2d);
            }
        };
        shortCutsPanel.setLayout(new BoxLayout(shortCutsPanel, BoxLayout.Y_AXIS));
        shortCutsPanel.setOpaque(false);

        // Stack one row per shortcut vertically
        for (Shortcut shortcut : shortcuts) {
            shortCutsPanel.add(createShortcutPanel(width, shortcut));
        }
        // The height comes from calculateHeight, not from the rows' own sizes, so row heights
        // changed in createShortcutPanel must be matched there.
        XIVLayout.setComponentSize(shortCutsPanel, new Dimension(width, calculateHeight()));
        return shortCutsPanel;
    }

    /**
     * Creates single shortcut panel (shortcut/key + details)
     * 
     * @param width
     *            the width
     * @param shortcut
     *            the shortcut
     * @return the component
     */
    private Component createShortcutPanel(int width, Shortcut shortcut) {
        // If it is a separator, use a vertical strut of the height needed
        if (shortcut == Shortcut.SEPARATOR) {
            return Box.createVerticalStrut(SEPARATOR_HEIGHT);
        }

        // Otherwise, use a box layout
        JPanel p = new JPanel();
        p.setFocusable(false);
        p.setOpaque(false);
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));

        int shortcutKeyWidth = SHORTCUT_KEY_WIDTH;

        // Create a label for the shortcut key + key listener
        JLabel shortcutTf =
                StorageUtil.getLabel(shortcut.getShortcut(), new Dimension(shortcutKeyWidth, SHORTCUT_HEIGHT));
        shortcutTf.addKeyListener(keyAdapter);
        p.add(shortcutTf);

        // Add space
        p.add(Box.createHorizontalStrut(SPACE_BEFORE_TEXT));
        // 470 - 120 - 60 = 290 pixels are left for the description. Wrapping at this width decides
        // between a label and a text area.
        int labelWidth = CONTENT_WIDTH - SHORTCUT_KEY_WIDTH - SPACE_BEFORE_TEXT;
        int lines =
                BundleManager.getInstance().wrapText(getFontMetrics(font), shortcut.getText(), labelWidth).size();

        JComponent description = null;
        // Create description based on needed width + add key listener
        if (lines == 1) {
            // width equals CONTENT_WIDTH here, so this is the same 290 pixels.
            description =
                    StorageUtil.getLabel(shortcut.getText(), new Dimension(width - shortcutKeyWidth
                            - SPACE_BEFORE_TEXT, SHORTCUT_HEIGHT));
        }
        else {
            // Multi-line descriptions use a read-only wrapping text area, since a plain label
            // would not wrap.
            JTextArea descriptionArea = new JTextArea();
            descriptionArea.setText(shortcut.getText());
            descriptionArea.setOpaque(false);
            descriptionArea.setBorder(null);
            descriptionArea.setWrapStyleWord(true);
            descriptionArea.setLineWrap(true);
            descriptionArea.setEditable(false);
            // One spare line of height: three wrapped lines at 13 pixels give 52.
            XIVLayout.setComponentSize(descriptionArea, new Dimension(labelWidth, (lines + 1) * SHORTCUT_HEIGHT));
            description = descriptionArea;
        }
        p.add(description);

        // Make all the text one color
        Color fontColor = new Color(68, 68, 68);
        shortcutTf.setForeground(fontColor);
        description.setForeground(fontColor);

        // Set the font for both texts the same too
        shortcutTf.setFont(font);
        description.setFont(font);

        // Add a key listener to description too
        description.addKeyListener(keyAdapter);

        return p;
    }

    /**
     * Calculates the height needed for all the shortcuts panel
     * 
     * @return the height
     */
    private int calculateHeight() {
        // Separators count 8 pixels, single-line rows count SHORTCUT_HEIGHT, and text area rows
        // count their wrapped line count plus one spare line times SHORTCUT_HEIGHT. With the
        // current array (9 separators, 7 single-line rows) and 13-pixel rows: 72 + 91 = 163.
        int sum = 0;
        for (Shortcut shortcut : shortcuts) {
            String desc = shortcut.getText();
            int labelWidth = CONTENT_WIDTH - SHORTCUT_KEY_WIDTH - SPACE_BEFORE_TEXT;
            int lines = BundleManager.getInstance().wrapText(getFontMetrics(font), desc, labelWidth).size();
            sum += shortcut == Shortcut.SEPARATOR ? SEPARATOR_HEIGHT
                    : (SHORTCUT_HEIGHT * (lines == 1 ? lines : lines + 1));
        }
        return sum;
    }

    /**
     * This method initializes jPanelButtons
     * 
     * @return the buttons bar
     */
    protected ButtonsBar getJPanelButtons() {
        ButtonsBar jPanelButtons = new ButtonsBar(1);
        jPanelButtons.addButton(getJButtonOK());
        return jPanelButtons;
    }

    /**
     * This method initializes jButtonOK
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonOK() {
        if (jButtonOK == null) {
            jButtonOK = new XIVDialogButton(bfm, buttonWidth);
            jButtonOK.setText(Constants.OK_BUTTON);
            setDefaultButton(jButtonOK);
            jButtonOK.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    doClose();
                }
            });
            jButtonOK.addKeyListener(keyAdapter);
        }
        return jButtonOK;
    }

    @Override
    protected JComponent getFirstFocusedComponent() {
        // Focus starts on OK, so Esc and Enter work through keyAdapter as soon as the dialog
        // opens.
        return getJButtonOK();
    }
}
