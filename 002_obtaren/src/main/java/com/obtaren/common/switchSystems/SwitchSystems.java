/*
 * Shows a borderless internal frame where the user picks one of the connected systems and switches
 * to it. The constructor sets the static open flag and calls initialize, which collects the
 * connected systems. It then shows either a grid of SystemComp tiles framed by image border panels
 * or, above 40 systems, a message panel that any input closes. The selection lives in selectedSys
 * and changes only through switchSelectedSystem, driven by arrow keys, Alt+S cycling or the mouse
 * hooks. Enter or a click switches the portal when needed, and every exit goes through cancel,
 * which clears the open flag and disposes the frame.
 */
package com.obtaren.common.switchSystems;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogBGResizable;
import com.obtaren.common.util.ImagePanel;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class SwitchSystems extends XIVInternalFrame
{

	private static final long		serialVersionUID	= 10L;

	/**
	 * Holds tiles for connected systems only, in SystemsManager order. A grid position maps to
	 * index row * machinesPerRow + col.
	 */
	Vector<SystemComp>				systems				= new Vector<SystemComp>();

	final static int				MIN_HEIHT			= 50;

	final static int				MIN_WIDTH			= 100;

	/**
	 * Content size excludes the border images. It is set by getSystemsPanel or getCancelPanel and
	 * read by setSize and the border panel builders.
	 */
	int								contentWidth		= MIN_WIDTH;

	int								contentHeight		= MIN_HEIHT;

	/**
	 * Stays null until setSelectedSystem runs. switchSelectedSystem and closeFrame both need it
	 * set.
	 */
	SystemComp						selectedSys			= null;

	/**
	 * While the too-many-systems message is shown, any key cancels and closeFrame never switches
	 * systems.
	 */
	boolean							errorMode			= false;

	/**
	 * The flag is static, so it describes the last opened instance. The constructor sets it and
	 * only cancel clears it.
	 */
	private static boolean			isOpen				= false;

	private boolean	fromTab	= false;
	
	public static boolean isOpen()
	{
		return isOpen;
	}

	public SwitchSystems(boolean fromTab)
	{
		isOpen = true;
		this.fromTab=fromTab;
		initialize();

	}

	private void addListeners()
	{
		// to support close Frame on tab, + cancel frame when fucused is lost
		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				if(fromTab)
					cancel();
			}
		});
		
		addKeyListener(new KeyAdapter()
		{
			
			// when opened from tab, releasing Alt closes the frame
			@Override
			public void keyReleased(KeyEvent e) {
				
				if(fromTab &&
					(e.getKeyCode() ==KeyEvent.VK_ALT))
				closeFrame();	
			}
			
			public void keyPressed(KeyEvent e)
			{
				// Escape is checked before errorMode, so it cancels in both modes.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					cancel();
				}
				else
				{
					if (errorMode)
					{
						cancel();
					}
					else
					{
						// Modifiers are compared for equality, so Alt+Shift+S steps back and Alt+S
						// steps forward. Any extra modifier matches neither.
						if ((e.getKeyCode() == KeyEvent.VK_S) &&
								(e.getModifiers() == (KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK)))
						{
							selectPrevSys();
						} else if ((e.getKeyCode() == KeyEvent.VK_S) &&
								(e.getModifiers() == (KeyEvent.ALT_MASK)))
						{
							selectNextSys();
						} else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
						{
							selectNextSys();
						} else if (e.getKeyCode() == KeyEvent.VK_LEFT)
						{
							selectPrevSys();
						} else if (e.getKeyCode() == KeyEvent.VK_UP)
						{
							selectUpSys();
						} else if (e.getKeyCode() == KeyEvent.VK_DOWN)
						{
							selectDownSys();
						} else if (e.getKeyCode() == KeyEvent.VK_ENTER)
						{
							closeFrame();
						}
					}
				}
			}
		});
	}

	private class rowCol
	{
		int	row = 0;

		int	col = 0;

		public rowCol(int row, int col)
		{
			this.row = row;
			this.col = col;
		}
	}

	/**
	 * Walks the grid in row-major order with a running list index. This relies on selectedSys
	 * being in systems, so a match is found before the index passes the last tile.
	 */
	private rowCol getSelectedSystemRowCol()
	{
		int i = 0;
		for (int row = 0; row < rowsNum; row++)
		{
			for (int col = 0; col < machinesPerRow; col++)
			{
				if (systems.get(i).equals(selectedSys))
					return new rowCol(row, col);
				i++;
			}
		}
		return null;
	}

	/**
	 * Wraps a position that stepped one row off the grid. Going below the last row lands on row 0
	 * of the next column, and going above row 0 lands on the last row of the previous column; the
	 * column then wraps. With 3 rows and 4 columns, down from (2,1) gives (0,2), and up from (0,0)
	 * gives (2,-1), then column 3. Landing on an empty filler slot returns null, so the selection
	 * stays put.
	 */
	private SystemComp getSystemFromRowCol(rowCol location)
	{
		if (location.row == rowsNum)
		{
			location.row = getModulo(location.row, rowsNum);
			location.col++;
		} else if (location.row < 0)
		{
			location.row = getModulo(location.row, rowsNum);
			location.col--;
		}
		location.col = getModulo(location.col, machinesPerRow);

		final int index = location.row * machinesPerRow + location.col;
		if (systems.size() > index)
			return systems.get(index);
		return null;
	}

	private void selectDownSys()
	{
		rowCol location = getSelectedSystemRowCol();
		location.row++;
		SystemComp sys = getSystemFromRowCol(location);
		if (sys != null)
			switchSelectedSystem(sys);
	}

	private void selectUpSys()
	{
		rowCol location = getSelectedSystemRowCol();
		location.row--;
		SystemComp sys = getSystemFromRowCol(location);
		if (sys != null)
			switchSelectedSystem(sys);
	}

	private void selectNextSys()
	{
		selectshiftedSys(true);
	}

	private void selectPrevSys()
	{
		selectshiftedSys(false);
	}

	/**
	 * Wraps values from -mod upward into [0, mod), because a negative value gets mod added only
	 * once. For example, getModulo(-1, 5) is 4 and getModulo(5, 5) is 0.
	 */
	private int getModulo(int i, int mod)
	{
		if (i < 0)
			i += mod;
		else
			i %= mod;
		return i;
	}

	/**
	 * Finds the selected tile's list index and steps one forward or back with wraparound. With 3
	 * systems, stepping back from index 0 gives index 2.
	 */
	private void selectshiftedSys(boolean next)
	{
		for (int i = 0; i < systems.size(); i++)
		{
			if (systems.get(i).equals(selectedSys))
			{
				i = next ? (i + 1) : (i - 1);
				i = getModulo(i, systems.size());
				switchSelectedSystem(systems.get(i));
				return;
			}
		}
	}

	private void createSystems()
	{
		int sysNum = SystemsManager.getInstance().getSystemsAmount();
		for (int systemIndex = 0; systemIndex < sysNum; systemIndex++)
		{
			SystemState oneSystem = SystemsManager.getInstance().getSystem(systemIndex);
			// Systems that are not connected get no tile.
			if (oneSystem.isConnected())
			{
				SystemComp sysComp = new SystemComp(oneSystem, this);
				systems.add(sysComp);
			}
		}
	}

	private class emptySpace extends JComponent
	{
		private static final long	serialVersionUID	= 10L;

		public emptySpace()
		{
			setOpaque(false);
			XIVLayout.setComponentSize(this, new Dimension(SystemComp.Width, SystemComp.Height));
		}
	}

	private JPanel getSystemsPanel()
	{
		// Uses 4 columns by default, fewer when there are under 4 systems, and 5 when there are
		// over 20. Rows round up, so 7 systems make a 4 by 2 grid and 23 make a 5 by 5 grid.
		machinesPerRow = 4;
		int machinesNum = systems.size();
		if (machinesNum < machinesPerRow)
			machinesPerRow = machinesNum;
		else if (machinesNum > 20)
			machinesPerRow = 5;
		rowsNum = (int) Math.ceil((double) machinesNum / (double) machinesPerRow);

		JPanel pnl = new JPanel(new GridLayout(rowsNum, machinesPerRow, 0, 0))
		{
			private static final long	serialVersionUID	= 10L;

			@Override
			public void paint(Graphics g)
			{
				// Draws the middle frame image across the whole panel before the tiles paint on
				// top of it.
				g.drawImage(FrameMM, 0, 0, getWidth(), getHeight(), this);
				super.paint(g);
			}
		};
		pnl.setOpaque(false);
		int topInset = 0;
		int leftInset = 0;
		int bottomInset = 7;
		int rightInset = 0;
		pnl.getInsets().set(topInset, leftInset, bottomInset, rightInset);

		// These values must be set before the border panels are built, because those panels size
		// themselves from them.
		contentHeight = (rowsNum * SystemComp.Height) + topInset + bottomInset;
		contentWidth = (machinesPerRow * SystemComp.Width) + leftInset + rightInset;

		for (SystemComp sys : systems)
		{
			pnl.add(sys);
		}
		// Fills the grid with transparent tile-sized fillers so the last row keeps its columns. A
		// 4 by 2 grid holding 7 systems gets 1 filler.
		int emptyItemsToAdd = (rowsNum * machinesPerRow) - systems.size();
		while (emptyItemsToAdd > 0)
		{
			emptyItemsToAdd--;
			pnl.add(new emptySpace());
		}

		pnl.setSize(contentWidth, contentHeight);
		return pnl;
	}

	private Font getTextFont()
	{
		return new Font("Arial", Font.BOLD, 12);
	}

	static class MessagePanel extends XIVDialogBGResizable
	{
		private static final long	serialVersionUID	= 10L;

		static final int			westSpace			= 52;

		static final int			eastSpace			= 45;

		static final int			topSpace			= 50;

		static final int			bottomSpace			= 70;

		static final Image			imgs[]				= { FrameTL, FrameTM, FrameTR, FrameWM, FrameMM,
				FrameEM, FrameBL, FrameBM, FrameBR		};

		String						reasonLines[]		= null;

		public MessagePanel(String reason[])
		{
			super(imgs);
			reasonLines = reason;
		}

		@Override
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			ViewUtils.enableAntiAliasing((Graphics2D) g);

			g.setColor(Color.white);
			int bottomLineSpace = bottomSpace;
			// The first line sits bottomSpace pixels above the bottom edge, and each later line
			// one font size lower. With a height of 200 and a 12-point font, the lines land at y
			// 130, 142 and so on.
			for (String reasonLine : reasonLines)
			{
				g.drawString(reasonLine, westSpace, getHeight() - bottomLineSpace);
				bottomLineSpace -= g.getFont().getSize();
			}
		}
	}

	private JPanel getCancelPanel(String reason)
	{
		// The widest line can only raise contentWidth, never lower it. The height is one font size
		// per line.
		String reasonLines[] = reason.split("\n");
		MessagePanel p = new MessagePanel(reasonLines);
		p.setFont(getTextFont());

		for (String reasonLine : reasonLines)
		{
			contentWidth = Math.max(contentWidth, getFontMetrics(getTextFont()).stringWidth(reasonLine));
		}
		contentHeight = (getTextFont().getSize() * reasonLines.length);

		final int minHeight = TopBorderSize + BottomBorderSize;
		// Adds the border sizes to the content and subtracts the text margins. The Math.max calls
		// below keep the size at least as large as the borders alone.
		final int prefHieght = minHeight + contentHeight - MessagePanel.bottomSpace;

		final int minWidth = EastBorderSize + WestBorderSize;
		final int prefWidth = minWidth + contentWidth - MessagePanel.westSpace;

		XIVLayout.setComponentSize(p, new Dimension(Math.max(prefWidth, minWidth), Math.max(prefHieght, minHeight)));

		// Any click or key on the message cancels the frame.
		p.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				cancel();
			}
		});
		p.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				cancel();
			}
		});
		return p;

	}

	private void initialize()
	{
		
		// keep the frame placed relative to the portal when the portal is resized
		bindToPortalCenter(this);
		removeTitle();
		setFocusable(true);
		addListeners();
		setLayout(new BorderLayout());
		createSystems();

		// With no connected systems, cancel is deferred with invokeLater. The constructor still
		// returns a frame, which then disposes itself on the event thread.
		if (systems.size() == 0)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					cancel();
				}
			});
		} else if (systems.size() > 40)
		{
			// Shows only the message panel, sized to its preferred size, with no grid and no
			// selection.
			errorMode = true;
			JPanel p = getCancelPanel(XIVProperties.getInstance()
					.getMessageProperty("SWITCH_SYSTEMS_MAX", "" + systems.size()));
			add(p, BorderLayout.CENTER);
			setSize(p.getPreferredSize());

		} else
		{
			add(getSystemsPanel(), BorderLayout.CENTER);
			// Preselects the current system's tile unless the all-systems frame is showing or no
			// tile matches. In those cases it falls back to the first tile.
			if((XIVState.getCurrentSystem() != null)&&
					(!XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame())){
				final SystemComp current = findSystemComp(XIVState.getCurrentSystem());
				setSelectedSystem(current != null ? current : systems.get(0));
			}
			else{
				setSelectedSystem(systems.get(0));
			}
			// The borders are added after getSystemsPanel because their sizes come from
			// contentWidth and contentHeight.
			add(getJPanelBorderTop(), BorderLayout.NORTH);
			add(getJPanelBorderWest(), BorderLayout.WEST);
			add(getJPanelBorderEast(), BorderLayout.EAST);
			add(getJPanelBorderBottom(), BorderLayout.SOUTH);
			setSize(contentWidth + (EastBorderSize + WestBorderSize),
					contentHeight + (TopBorderSize + BottomBorderSize));
		}
	}

	private static final String	switchSystemImagesFolder = "images" + Constants.RESOURCE_DELIMITER + "switchSystem" + Constants.RESOURCE_DELIMITER;
	
	/**
	 * The images load once, at class initialization. The border sizes below are read from them, so
	 * these fields must stay declared first.
	 */
	public static final Image	FrameTL		= JwsResourcesUtil.getImageIconByPath(switchSystemImagesFolder + "TL.png").getImage();
	public static final Image	FrameTR		= JwsResourcesUtil.getImageIconByPath(switchSystemImagesFolder + "TR.png").getImage();
	public static final Image	FrameTM		= JwsResourcesUtil.getImageIconByPath(switchSystemImagesFolder + "TM.png").getImage();
	public static final Image	FrameBL		= JwsResourcesUtil.getImageIconByPath(switchSystemImagesFolder + "BL.png").getImage();
	public static final Image	FrameBR		= JwsResourcesUtil.getImageIconByPath(switchSystemImagesFolder + "BR.png").getImage();
	public static final Image	FrameBM		= JwsResourcesUtil.getImageIconByPath(switchSystemImagesFolder + "BM.png").getImage();
	public static final Image	FrameWM		= JwsResourcesUtil.getImageIconByPath(switchSystemImagesFolder + "WM.png").getImage();
	public static final Image	FrameEM		= JwsResourcesUtil.getImageIconByPath(switchSystemImagesFolder + "EM.png").getImage();
	public static final Image	FrameMM		= JwsResourcesUtil.getImageIconByPath(switchSystemImagesFolder + "MM.png").getImage();
	
	public static final Image	iconClose[]	= loadIcon();

	/**
	 * Loads three close images whose order must match FloatingButton.State: up, over, disabled.
	 * Each file name takes its suffix from XIVImages.toolbarMtext.
	 */
	private static Image[] loadIcon()
	{
		Image[] iconClose = new Image[3];
		for (int i = 0; i < 3; i++)
		{
			iconClose[i] = JwsResourcesUtil.getImageIconByPath(switchSystemImagesFolder + "close" + XIVImages.toolbarMtext[i] + ".png").getImage();
		}
		return iconClose;
	}

	private static final int	EastBorderSize		= FrameEM.getWidth(null);

	private static final int	WestBorderSize		= FrameWM.getWidth(null);

	private static final int	TopBorderSize		= FrameTM.getHeight(null);

	private static final int	BottomBorderSize	= FrameBM.getHeight(null);

	/**
	 * Both fields stay zero until getSystemsPanel sets them. Keyboard grid navigation reads them.
	 */
	private int					machinesPerRow;

	private int					rowsNum;

	private JPanel getJPanelBorderTop()
	{
		ImagePanel p = new ImagePanel(false, FrameTL, FrameTM, FrameTR);
		FloatingButton close = new FloatingButton(iconClose, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});
		// A right-aligned flow with gaps of 39 and 30 places the close button inside the top
		// border image.
		p.setLayout(new FlowLayout(FlowLayout.RIGHT, 39, 30));
		p.add(close);

		XIVLayout.setComponentSize(p, new Dimension(contentWidth + (EastBorderSize + WestBorderSize), TopBorderSize));
		return p;
	}

	private JPanel getJPanelBorderBottom()
	{
		ImagePanel p = new ImagePanel(false, FrameBL, FrameBM, FrameBR);
		XIVLayout.setComponentSize(p, new Dimension(contentWidth + (EastBorderSize + WestBorderSize), BottomBorderSize));
		return p;
	}

	private JPanel getJPanelBorderEast()
	{
		ImagePanel p = new ImagePanel(true, null, FrameEM, null);
		XIVLayout.setComponentSize(p, new Dimension(EastBorderSize, contentHeight));
		return p;
	}

	private JPanel getJPanelBorderWest()
	{
		ImagePanel p = new ImagePanel(true, null, FrameWM, null);
		XIVLayout.setComponentSize(p, new Dimension(WestBorderSize, contentHeight));
		return p;
	}

	/**
	 * Sets the first selection without clearing any previous one, so only initialize uses it.
	 */
	private void setSelectedSystem(SystemComp sys)
	{
		selectedSys = sys;
		selectedSys.setSelected(true);
	}

	private SystemComp findSystemComp(SystemState system)
	{
		for (SystemComp oneSys : systems)
		{
			if (oneSys.getMachine().equals(system))
				return oneSys;
		}
		return null;
	}

	private void removeTitle()
	{
		// The cast assumes a BasicInternalFrameUI. Setting the north pane to null removes the
		// title bar.
		setRootPaneCheckingEnabled(false);
		InternalFrameUI ui = getUI();
		((BasicInternalFrameUI) ui).setNorthPane(null);
	}

	private void cancel()
	{
		isOpen = false;
		this.dispose();
	}

	private void closeFrame()
	{
		// Switches only outside error mode, and only when the selection differs from the current
		// system or the all-systems frame is showing. Otherwise it just closes.
		final boolean needToMove = !errorMode && (!selectedSys.getMachine().equals(XIVState.getCurrentSystem()) ||
				XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame());

		if(needToMove){
			moveToSys(selectedSys);
		}
		
		cancel();

	}

	public void mouseExitedFrom(SystemComp sys)
	{

	}

	/**
	 * Clicking a tile selects it and then confirms it, as Enter does.
	 */
	public void mouseClickedOn(SystemComp sys)
	{

		switchSelectedSystem(sys);

		closeFrame();
	}

	private void moveToSys(SystemComp sys)
	{
		// Switches the portal by machine name, then refreshes the general toolbar.
		XIVPortal.switchToSystemBySystemName(null, sys.getMachine().getMachineName());
		XIVState.updateGeneralToolBar();
	}

	private void switchSelectedSystem(SystemComp sys)
	{
		// Clears and repaints the old tile before marking and repainting the new one. selectedSys
		// must not be null.
		selectedSys.setSelected(false);
		selectedSys.repaint();

		selectedSys = sys;
		selectedSys.setSelected(true);
		selectedSys.repaint();
	}

	public void mouseEnteredTo(SystemComp sys)
	{
		switchSelectedSystem(sys);
	}
	
	/**
	 * Repositions the target relative to the portal on each portal resize. The listener is removed
	 * when the frame closes, so a closed frame is not moved again.
	 */
	public static void bindToPortalCenter(final XIVInternalFrame target) {
		   final ComponentAdapter listener = new ComponentAdapter() {
		     public void componentResized(ComponentEvent e) {
		       target.setLocationRelativeToPortal();
		       target.revalidate();
		       target.repaint();
		     }
		   };
		   XIVPortal.getPortalPanel().addComponentListener(listener);
		   target.addInternalFrameListener(new InternalFrameAdapter() {
		     public void internalFrameClosed(InternalFrameEvent e) {
		       XIVPortal.getPortalPanel().removeComponentListener(listener);
		     }
		   });
		}
	
}
