/*
 * Panel that paints a vertical two-colour gradient, using colours from XIVPreloadImages, as its
 * background. It renders the gradient once into an off-screen image and reuses that image until
 * the panel's size changes.
 */
package com.obtaren;

import com.obtaren.windows.LayersManager;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class PortalPanel extends JPanel
{
	private static final long serialVersionUID = 12L;
	private BufferedImage bgCache = null;
		
	public PortalPanel()
	{
        this.getAccessibleContext().setAccessibleName("Panel| Portal Panel");
	}
	
	public boolean isSkinDark()
    {
    	return LayersManager.getInstance().isDarkened();
    }

	@Override
	protected void paintComponent(Graphics g)
	{
		try
		{
			super.paintComponent(g);
			// Rebuilds the cache only when it is missing or sized differently; a zero width or
			// height makes the BufferedImage constructor throw, which the catch below prints.
			if(bgCache==null || bgCache.getWidth()!=this.getWidth() || bgCache.getHeight()!=this.getHeight()) {
				bgCache = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
		        Graphics2D g2d = bgCache.createGraphics();
		        // The gradient runs from 45% of the height to 150 pixels above the bottom; with a
		        // height of 1000 that is 450 to 850, with solid colours beyond each end.
		        Point2D startPoint = new Point2D.Float( 0, ((float)this.getHeight()) * 45 / 100.0f );
		        Point2D endPoint = new Point2D.Float( 0, (float)( this.getHeight()-150 ));
				g2d.setPaint(new GradientPaint(startPoint, XIVPreloadImages.portalBGTopColor, endPoint, XIVPreloadImages.portalBGBottomColor));
				g2d.fill(new Rectangle(0, 0, this.getWidth(), this.getHeight()));			
			}
					
			g.drawImage(bgCache, 0, 0, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
}
