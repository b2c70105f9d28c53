package com.obtaren.path.view;

import com.obtaren.XIVLayout;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.path.IPathConstants;
import com.obtaren.path.interactive.XIVInteractivePathPanel;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.XTableStatusLabel;

import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

/**
 * This class will contain both the filter TextField and the label for
 * filter objects.
 */
public class PathFilterPanel extends JPanel implements XIVTooltipable, AutomationAPI {

    private final static int H_GAP = 10;

    private static final long serialVersionUID = 12L;
    XTableStatusLabel label;
    JTextField tabelFilter;

    List<String> allNames; // contains all the names of the elements who has Automation names

    private boolean isLabelShorten = false;

    public PathFilterPanel(String id) {
        setLayout(new FlowLayout(FlowLayout.LEFT, H_GAP, 2));
        setOpaque(false);
        AutomationUtils.setAccessibleName(this, id);

    }

    public void removeFilterTextFieldLabel() {
        removeAll();
        label = null;
        // With the label gone, the path panel returns to its long version.
        XIVPortal.getInstance().getIPathPanel().setShortVersion(false);
        revalidate();
    }

    public String getToolTipText(MouseEvent event) {
        if (tabelFilter == null)
            return super.getToolTipText(event);

        // Right of the filter, the default path falls through to getToolTipText(), which gives the
        // full label text only when it is clipped.
        if (event.getPoint().x > tabelFilter.getWidth() + tabelFilter.getX())
            return super.getToolTipText(event);

        // Over the filter itself the label text is never offered.
        return "";
    }

    public String getToolTipText() {
        if (label != null && isLabelShorten)
            return label.getText();

        return "";
    }

    public Point getToolTipLocation(MouseEvent event) {
        return XIVToolTip.getTooltipLocation(event, this);
    }

    public JToolTip createToolTip() {
        return XIVToolTip.createToolTip(this);
    }

    public void setFilterTextFieldAndLabel(JTextField filter, XTableStatusLabel label, boolean showWiderFilter) {
        this.tabelFilter = filter;
        // briefly add the label to the panel and remove it again
        this.add(label);
        this.remove(label);
        this.label = label;
        this.tabelFilter.putClientProperty("is_ipath_filter", Boolean.TRUE);
        this.tabelFilter.putClientProperty("has_x_icon", Boolean.TRUE);

        // Y is dependent on the iPath panel, while X is static
        int heightOf = this.getParent().getHeight();

        // update sizes
        XIVLayout.setComponentHeightFitSize(this, heightOf);
        XIVLayout.setComponentSize(filter, showWiderFilter ? IPathConstants.iPathFilterSizeWider : IPathConstants.iPathFilterSize);
        tabelFilter.setBorder(BorderFactory.createEmptyBorder(0, 19, 0, 22));
        tabelFilter.setFont(IPathConstants.iPathFilterFont);
        tabelFilter.setForeground(IPathConstants.iPathFilterForeground);
        this.setFont(IPathConstants.iPathInfoFont);
        this.setForeground(IPathConstants.iPathFilterForeground);

        // Registration makes the tooltip manager consult the tooltip overrides below.
        ToolTipManager.sharedInstance().registerComponent(this);

        // This drops any earlier filter so that only the new one is laid out.
        this.removeAll();
        this.add(filter);
        this.label.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // make sure we repaint when the labels value changes without us
                // knowing about it
                PathFilterPanel.this.repaint();

            }
        });
        // Adding and then removing detaches the label from any previous container, so it is never
        // a child here and is only painted by paintComponent.
        this.add(this.label);
        this.remove(this.label);

        // check to see if we need to update the iPath Version if needed ( short
        // or long )
        checkAndSetShortIPathVersionIfNeeded();
        AutomationUtils.setAccessibleName(filter, "Search Button| Default");
        revalidate();
    }

    @Override
    public boolean isVisible() {
        // if we are covered by the panel show all we set visibility to false
        if (super.isVisible()) {
            // the filter may not be set yet
            if (tabelFilter != null) {
                // The panel reports itself hidden once the filter plus a 20 px gap no longer fits
                // inside it.
                if (tabelFilter.getWidth() + 20 > this.getWidth())
                    return false;
                else
                    return true;
            } else
                return true;
        } else
            return false;
    }

    /**
     * overriding because we need to paint the label, not using any layout tricks
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (label == null || tabelFilter == null)
            return;

        int x = tabelFilter.getWidth();

        // Fewer than 10 px left after the filter and the 20 px gap means nothing is drawn.
        if (getWidth() - x - 20 < 10)
            return; // not enough space to show anything ..

        // This is called during painting and also updates isLabelShorten and the path panel's
        // short or long state.
        String clippedTxt = checkAndSetShortIPathVersionIfNeeded();
        if (clippedTxt == null)
            return;
        ViewUtils.enableAntiAliasing((Graphics2D) g);
        // The text starts 20 px past the filter's width. The baseline is half the height plus a
        // quarter of the font height: height 24 with font height 16 gives y = 16.
        g.drawString(clippedTxt, x + 20, (getHeight() / 2) + (getFontMetrics(this.getFont()).getHeight() / 4));

    }

    private String checkAndSetShortIPathVersionIfNeeded() {
        // Requires both the filter and the label to be set. The text may use the width left after
        // the filter and a 30 px margin: a 300 px panel with a 200 px filter leaves 70 px.
        int maxWidth = getWidth() - tabelFilter.getWidth() - 30;
        FontMetrics fm = getFontMetrics(getFont());
        String clippedTxt = ViewUtils.getClippedText(label.getText(), fm, maxWidth);
        // check if we are forced to use the short version
        XIVInteractivePathPanel iPathPanel = XIVPortal.getInstance().getIPathPanel();
        if (clippedTxt.endsWith("...")) {
            isLabelShorten = true;
            // we need short version only if the short version is NOT set
            if (!iPathPanel.isShortenVersion()) {
                iPathPanel.setShortVersion(true);
                // Painting is skipped after every switch, so text is only drawn while the short or
                // long state stays unchanged.
                return null; // don't draw the clipped text this time
            }
        } else {
            isLabelShorten = false;
            // check back to see if we can use a larger version
            if (iPathPanel.isShortenVersion() && fm.stringWidth(this.label.getText()) < maxWidth - 50) {
                iPathPanel.setShortVersion(false); // change the icons back to
                // long version
                return null;
            }
        }
        return clippedTxt;
    }

    /*
     * methods from interface @AutomationAPI
     */
    public Rectangle getAreaByName(String name) {
        if (!isValidName(name))
            return null;

        if (tabelFilter != null) {
            Rectangle rect = new Rectangle(this.getVisibleRect());
            // This area covers what lies right of the filter, narrowed by the filter width and
            // H_GAP. A 300 px visible width with a 200 px filter gives 90 px.
            rect.setBounds(tabelFilter.getX() + tabelFilter.getWidth(), rect.y, rect.width - tabelFilter.getWidth() - H_GAP, rect.height);
            return XIVPortal.convertRectToScreen(rect, this);
        }
        return new Rectangle();
    }

    public List<String> getAllNames() {
        // The list is built once, and the same list instance is returned on every call.
        if (allNames == null) {
            allNames = new ArrayList<String>();
            allNames.add("Table status");
        }
        return allNames;
    }

    public boolean isChildEnabled(String name) {
        return isValidName(name) && label.isEnabled();
    }

    public String getValueByName(String name) {
        if (!isValidName(name))
            return null;

        return label.getText();
    }

    public boolean isShowingByName(String name) {
        if (!isValidName(name))
            return false;

        return label != null;
    }

    private boolean isValidName(String name) {
        // Without a label every name is invalid, and a null name is never dereferenced. With a
        // label set, the name must be non-null.
        return label != null && name.equals("Table status");
    }
}
