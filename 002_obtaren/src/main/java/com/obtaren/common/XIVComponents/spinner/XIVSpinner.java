/*
 * A spinner that is not opaque and that replaces any non-null UI given to it with a new
 * XIVSpinnerUI. After normal painting, it draws a separator image against its right edge. Tooltip
 * creation and placement are handed to XIVToolTip.
 */
package com.obtaren.common.XIVComponents.spinner;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JSpinner;
import javax.swing.JToolTip;
import javax.swing.SpinnerModel;
import javax.swing.plaf.SpinnerUI;

/**
 * 标准的微调按钮控件
 * 
 */
public class XIVSpinner extends JSpinner implements XIVTooltipable {
    private static final long serialVersionUID = 12L;

    /** 分隔符的y轴 */
    private int seperatorY = XIVPreloadImages.spinnerBtnUp.getHeight(null);

    /** 分隔符的宽 */
    private int seperatorWidth = XIVPreloadImages.spinnerBtnUp.getWidth(null);

    public XIVSpinner() {
        super();
        initialize();
    }

    public XIVSpinner(SpinnerModel model) {
        super(model);
        initialize();
    }

    private void initialize() {
        setOpaque(false);
    }

    /**
     * Any non-null UI, including one installed by a look-and-feel update, is discarded in favor of
     * a new XIVSpinnerUI. A null UI passes through unchanged.
     */
    public void setUI(SpinnerUI ui) {
        if (ui == null) {
            super.setUI(null);
        } else {
            super.setUI(new XIVSpinnerUI());
        }
    }

    @Override
    public void paint(Graphics g) {
        // The separator is drawn after super.paint so it lies over the children. It is
        // right-aligned by seperatorWidth, and the disabled state picks the Dis image.
        super.paint(g);

        if (isEnabled()) {
            g.drawImage(XIVImages.spinnerBtnSeperator, getWidth() - seperatorWidth, seperatorY, seperatorWidth,
                    XIVImages.spinnerBtnSeperator.getHeight(null), null);
        } else {
            g.drawImage(XIVImages.spinnerBtnSeperatorDis, getWidth() - seperatorWidth, seperatorY, seperatorWidth,
                    XIVImages.spinnerBtnSeperatorDis.getHeight(null), null);
        }

    }

    /**
     * Tooltips use the shared XIVToolTip styling and placement.
     */
    @Override
    public JToolTip createToolTip() {
        return XIVToolTip.createToolTip(this);
    }

    @Override
    public Point getToolTipLocation(MouseEvent e) {
        return XIVToolTip.getTooltipLocation(e, this);
    }
}
