/*
 * Panel that draws a single line of info text with a white shadow, and can animate a loading
 * message. setAndAnimateLoadingText installs a 500 ms repeating Swing timer that cycles the text
 * from the loading prefix through one, two and three trailing dots and back, repainting each step.
 * Only one timer is kept: starting stops the previous one, and stopAnimateLoadingText stops and
 * drops it. The text lives in a plain field that paint reads directly.
 */
package com.obtaren.common.search.components.northPanel;

import com.obtaren.common.search.SearchConstants;
import com.obtaren.common.util.ViewUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class SearchInfoLabelPanel extends JPanel
{

	private static final long serialVersionUID = 12L;
	
	/**
	 * Public and read directly by paint; writes to it do not trigger a repaint.
	 */
	public String text = "";
	
	private Timer animationTimer = null;



	public SearchInfoLabelPanel()
	{
		setFont(SearchConstants.searchInfoFont);
	}

	public String getText()
	{
		return text;
	}
	
	/**
	 * Does not repaint; callers must call repaint for the change to show.
	 */
	public void setText(String txt)
	{
		text = txt;
	}
	
	public void setAndAnimateLoadingText()
	{
		setText(SearchConstants.SEARCH_LABEL_LOADING_PREFIX);
		// Stopping first keeps a single timer running when this is called again.
		stopAnimateLoadingText();
		animationTimer = new Timer(500,
			new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Swing Timer already fires on the event thread; invokeLater defers the step
					// to a later turn of the event queue.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// If the text was changed to anything outside the four loading states,
							// no branch matches and it stays as it is; only the repaint happens.
							if (getText().
								equals(SearchConstants.
										SEARCH_LABEL_LOADING_PREFIX))
								setText(SearchConstants.
										SEARCH_LABEL_LOADING_PREFIX + 
										".");
							else if (getText().
								equals(SearchConstants.
									SEARCH_LABEL_LOADING_PREFIX + 
									"."))
								setText(SearchConstants.
										SEARCH_LABEL_LOADING_PREFIX + 
										"..");
							else if (getText().
								equals(SearchConstants.
									SEARCH_LABEL_LOADING_PREFIX + 
									".."))
								setText(SearchConstants.
										SEARCH_LABEL_LOADING_PREFIX + 
										"...");
							else if (getText().
								equals(SearchConstants.
									SEARCH_LABEL_LOADING_PREFIX + 
									"..."))
								setText(SearchConstants.
										SEARCH_LABEL_LOADING_PREFIX);
							
							// Needed because setText does not repaint.
							repaint();
						}
					});
				}
			
			});
		animationTimer.setRepeats(true);
		animationTimer.restart();
	}
	
	public void stopAnimateLoadingText()
	{
		if (animationTimer != null)
			animationTimer.stop();
		// Cleared so that a second stop does nothing and the next start creates a new timer.
		animationTimer = null;
	}

	/**
	 * Paints the text vertically centered in the panel, with a white shadow
	 * one pixel below it.
	 */
	@Override
	public void paint(Graphics g)
	{
		// Overriding paint rather than paintComponent means no background, border or child
		// components are drawn, only the two strings.
		ViewUtils.enableAntiAliasing((Graphics2D)g);
		int textY = ViewUtils.getVerticalYForTextCenter(this.getHeight()+9, g.getFontMetrics());
		textY+=2; // magic number :D
		g.setColor(Color.white);
		// Text starts 6 pixels from the left edge.
		g.drawString(text, 6, textY+1);
		g.setColor(SearchConstants.searchInfoTextForeground);
		g.drawString(text, 6, textY);
	}

}
