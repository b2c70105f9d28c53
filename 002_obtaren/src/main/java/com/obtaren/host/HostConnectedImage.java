package com.obtaren.host;

import com.obtaren.XIVImages;
import com.obtaren.common.util.effects.ImageProcessing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;

/**
 * Shows the ports of a host: one cell for each of port1-port6, connected ports are marked.
 * If the cell is too narrow, only the single connected port is shown, or an image when several ports are connected.
 */
 public class HostConnectedImage extends ImageIcon
{
	private static final long serialVersionUID = 12L;

	/**
	 * Returned by getConnectedPort when more than one port is connected. Any value of 6 or more
	 * works, because the painter treats a port number above 6 as "many": 9 becomes 10 and draws
	 * the portsConnected image.
	 */
	private static final int MANY_PORTS = 9; 
	/**
	 * Each entry is 0 or 1, and index i is shown as port i+1.
	 */
	private int[] ports = new int[6];
	private int moduleNo;
	private final double DISCONNECTED_STATE_GAMMA = 0.8f;
	

	/**
	 * Host image with all the ports and the connected ports marked
	 * @param moduleNo module number - include module connectivity
	 */
	public HostConnectedImage(int moduleNo)
	{
		this.moduleNo = moduleNo;
		initialize();
	}

	private boolean isSystemInDisconnectedState;
	public boolean isSystemInDisconnectedState()
	{
		return isSystemInDisconnectedState;
	}
	public void setSystemInDisconnectedState(boolean val)
	{
		this.isSystemInDisconnectedState = val;
	}
	
	/**
	 *	Any initialization goes here 
	 */
	private void initialize()
	{
		resetPorts();
	}
	
	/**
	 * Reset all ports status (no connections)
	 */
	public void resetPorts()
	{
		for (int i = 0; i < ports.length; i++)
			ports[i] = 0;
	}
	
	/**
	 * Set a port as connected
	 */
	public void setPort(int index)
	{
		// The index is 0-based and must be 0 to 5. Setting the same port twice has no further
		// effect.
		ports[index] = 1;
	}
	
	/**
	 * Get all active connections
	 * @return a number of which each bit represents an active connection
	 * 			a value of 8 means port 4 is active 
	 */
	public int getConnections()
	{
		int conn = 0;
		for (int i = 0; i < ports.length; i++)
			if (ports[i] == 1)
				conn = conn + (int)Math.pow(2.0f, i);
		return conn;
	}
	
	/**
	 * @return connected port number (0-based), -1 if none was found, MANY_PORTS if more than one port is active
	 */
	public int getConnectedPort()
	{
		int connectedPort = -1;
		for (int i = 0; i < ports.length; i++)
			if (ports[i] == 1)
			{
				if (connectedPort >= 0)
					return MANY_PORTS;
				else
					connectedPort = i;
			}
		return connectedPort;
	}
	
	public String toString()
	{
		StringBuffer formattedString = new StringBuffer();
		for (int i = 0; i < ports.length; i++)
		{
			if (ports[i] == 1)
				formattedString.append(i + 1).append(",");
		}
		if (formattedString.length() > 0)
			return formattedString.substring(0, formattedString.length() - 1);
		else
			return "";

	}
	
	public boolean equals(Object o2)
	{
		if (o2 == null || o2.getClass() != HostConnectedImage.class)
		{
			return false;
		}
		else
		{
			// Only the number of connected ports is compared, so ports 1,2 and ports 3,4 compare
			// equal.
			return this.getPortsAmount() == ((HostConnectedImage)o2).getPortsAmount();
		}
	}

	private boolean noInterface()
	{
		return false;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{

		if (isSystemInDisconnectedState)
		{
			RenderingHints hints = ((Graphics2D) g).getRenderingHints();
			// The gray version is painted into an image the size of the component and drawn at 0,0
			// rather than at x,y. The hints are copied so it renders like the direct path.
			Image img = ImageProcessing.makeGrayscaleImageFast(null, new ImageProcessing.PaintCallbackInterface()
			{
				
				@Override
				public void doPaint(Graphics2D g)
				{
					g.setRenderingHints(hints);
					doPaintIcon(c, g, x, y);
				}
				
				@Override
				public int getImageHeight()
				{
					return c.getSize().height;
				}
				
				@Override
				public int getImageWidth()
				{
					return c.getSize().width;
				}
			}, DISCONNECTED_STATE_GAMMA, null,null);
			g.drawImage(img, 0, 0, null);
		}
		else
			doPaintIcon(c, g, x, y);
	}

	
	public void doPaintIcon(Component c, Graphics g, int x, int y)
	{
		if (noInterface())
			return;
		
		// The width is split into six cells with a 1 pixel gap, and cell i starts at 1 + i *
		// (oneWidth + 1). A width of 125 gives cells of 20 and the full layout; 113 gives 18 and
		// the compact one.
		int oneWidth = ((c.getWidth() - 5) / 6);
		g.setFont(XIVImages.connectedPortFont);
		if (oneWidth > 18)
		{
			int imageGap = (oneWidth - XIVImages.hostConnected.getIconWidth()) / 2;
			for (int i = 0; i < ports.length; i++)
			{
				g.setColor(XIVImages.tableHostCoBG[i]);
				g.fillRect(1 + i + i * oneWidth, 0, oneWidth, c.getHeight());
				if (ports[i] == 1)
				{
					g.drawImage(XIVImages.hostConnected.getImage(), (imageGap + i * (1 + oneWidth)), 2, c);
					g.setColor(Color.BLACK);
					g.drawString("" + (i + 1), (imageGap + i * (1 + oneWidth)) + XIVImages.hostConnected.getIconWidth() - 1, 17);
				}
			}
		}
		else
		{
			if (getConnectedPort() >= 0)
			{
				int connectedPort = getConnectedPort() + 1;
				int imageGap = (c.getWidth() - XIVImages.hostConnected.getIconWidth()) / 2;
				g.setColor(Color.BLACK);
				// A single connected port gives 1 to 6 here, while MANY_PORTS arrives as 10.
				if(connectedPort <= ports.length)
				{
					g.drawImage(XIVImages.hostConnected.getImage(), imageGap, 2, c);
					g.drawString("" + connectedPort, imageGap + XIVImages.hostConnected.getIconWidth() - 1, 17);
				}
				else
				{
					g.drawImage(XIVImages.portsConnected.getImage(), imageGap - 1, 1, c);
				}
			}
		}	
	}

	public int getPortsAmount()
	{
		int amount = 0;
		for (int i = 0; i < ports.length; i++)
		{
			if(ports[i] == 1)
				amount ++;
		}
			
		return amount;
	}

}
