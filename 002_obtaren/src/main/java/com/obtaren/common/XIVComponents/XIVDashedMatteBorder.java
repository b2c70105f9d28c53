/*
 * Paints a dotted vertical line down the left and/or right edge of a component. The constructor
 * builds a rounded dash stroke once and hands it to StrokeBorder. The side widths only act as
 * on/off flags: paintBorder draws a side when its value is above zero and never reads top or
 * bottom. Line thickness comes from the stroke, not from the widths.
 */
package com.obtaren.common.XIVComponents;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;

import javax.swing.border.StrokeBorder;

/**
 * Dashed border drawn with a stroke; only the left and right sides are painted.
 */
public class XIVDashedMatteBorder extends StrokeBorder
{
    private static final long serialVersionUID = 1L;

    protected int left;
    protected int right;
    protected int top;
    protected int bottom;
    protected Color color;

    public XIVDashedMatteBorder(int top, int left, int bottom, int right, Color color)
    {
        // Fixed stroke: thickness 2, length 1 and spacing 1 give the dash array {0, 4} and a miter
        // limit of 4, so each dash has zero length and the visible marks come from the round caps,
        // spaced 4 apart.
        super(initStroke((float) 2.0, (float) 1.0, (float) 1.0, true));
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
        this.color = color;
    }

    private static BasicStroke initStroke(float thickness, float length, float spacing,
                                          boolean rounded)
    {
        if (thickness < 1.0f)
        {
            throw new IllegalArgumentException("thickness is less than 1");
        }
        if (length < 1.0f)
        {
            throw new IllegalArgumentException("length is less than 1");
        }
        if (spacing < 0.0f)
        {
            throw new IllegalArgumentException("spacing is less than 0");
        }
        int cap = rounded
                ? BasicStroke.CAP_ROUND
                : BasicStroke.CAP_SQUARE;
        int join = rounded
                ? BasicStroke.JOIN_ROUND
                : BasicStroke.JOIN_MITER;
        // Round caps add half the thickness at both ends of each dash, so subtracting one from
        // length and adding one to spacing keeps the visible dash at thickness times length and
        // the visible gap at thickness times spacing.
        float[] array = new float[]{thickness * (length - 1.0f), thickness * (spacing + 1.0f)};
        return new BasicStroke(thickness, cap, join, 2.0f * thickness, array, 0.0f);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        float size = getStroke().getLineWidth();
        if (size > 0.0f)
        {
            // Works on a copy so the stroke, paint and antialiasing hint do not leak into the
            // caller's Graphics; the copy is disposed at the end.
            g = g.create();
            if (g instanceof Graphics2D)
            {
                Graphics2D g2d = (Graphics2D) g;
                g2d.setStroke(getStroke());
                g2d.setPaint(color != null ? color : c.getForeground());
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                //borders

                if (left > 0)
                {
                    g2d.draw(new Line2D.Float(-1, 0, -1, height));
                }
                if (right > 0)
                {
                    g2d.draw(new Line2D.Float(width, 0, width, height));
                }
            }
            g.dispose();
        }
    }
}
