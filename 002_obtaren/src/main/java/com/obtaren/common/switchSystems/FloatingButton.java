/*
 * An 11 by 11 pixel image button. Entering and leaving it with the mouse sets the inside flag and
 * repaints. paintComponent picks one of three images from the enabled state and the hover flag,
 * and a click runs the supplied action only while the button is enabled.
 */
package com.obtaren.common.switchSystems;

import com.obtaren.XIVLayout;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

public class FloatingButton extends JComponent
{

	private static final long	serialVersionUID	= 10L;

	/**
	 * Indexed by State ordinal (up, over, disabled), so it must hold at least three images.
	 */
	Image						icon[];

	AbstractAction				action;

	boolean						inside				= false;

	final static int			SIZE				= 11;

	public FloatingButton(Image icon[], AbstractAction action)
	{
		this.icon = icon;
		this.action = action;
		initalize();
	}

	private void initalize()
	{
		addListeners();
		XIVLayout.setComponentSize(this, new Dimension(SIZE, SIZE));
	}

	private void addListeners()
	{
		this.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				inside = true;
				repaint();
			};

			public void mouseExited(MouseEvent e)
			{
				inside = false;
				repaint();
			}

			public void mouseClicked(MouseEvent e)
			{
				// Disabled buttons ignore clicks. The action gets this button as its source, the
				// mouse event's id and an empty command.
				if (isEnabled())
					action.actionPerformed(new ActionEvent(FloatingButton.this, e.getID(), ""));
			};
		});
	}

	enum State
	{
		UP, OVER, DISABELE
	};

	private void drawIcon(Graphics g, State state)
	{
		// The image is stretched to the component's current size.
		g.drawImage(icon[state.ordinal()], 0, 0, getWidth(), getHeight(), this);
	}

	protected void paintComponent(Graphics g)
	{
		if (isEnabled())
		{
			if (inside)
				drawIcon(g, State.OVER);
			else
				drawIcon(g, State.UP);
		} else
		{
			drawIcon(g, State.DISABELE);
		}
	}
}
