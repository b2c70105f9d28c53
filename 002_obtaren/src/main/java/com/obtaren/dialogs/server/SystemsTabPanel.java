/*
 * Lays out a systems table with a vertical action toolbar on its right and paints a tab-shaped
 * border behind the toolbar. Subclasses supply the systems frame, the table loading, doUpdate and,
 * optionally, the toolbar actions and the move-icon choice. The constructor wires the frame back
 * to this panel and refreshes the toolbar on every table selection change. initState reloads with
 * expansion, while the refresh timer reloads without expanding. Changes are never reported through
 * isDataChanged unless a subclass overrides it.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.dialogs.server.manageSystems.SystemsManageXFrame;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.XIVSystems;
import com.obtaren.xtable.XTableFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public abstract class SystemsTabPanel extends TabPanel
{
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(SystemsTabPanel.class);
	public static final Color TITLE_TEXT_COLOR = new Color(60, 60, 60);

	public static TextStyle titleTS = new TextStyle(Color.WHITE, TITLE_TEXT_COLOR, XIVFonts.font1_bold_9, new Point(0, 1));
	public static TextStyle subTitleTS = new TextStyle(Color.WHITE, TITLE_TEXT_COLOR, XIVPreloadImages.dialogFontMiddle, new Point(0, 1));

	private JPanel tablePanel = null;
	private XIVListToolBar toolBar = null;
	
	protected XIVSystems xivSystems = null;

	private String title;

	/**
	 * initialize runs inside this constructor, before subclass fields are set, so a subclass's
	 * getSystemsFrame must already work at that point.
	 */
	public SystemsTabPanel(String title)
	{
		super(new BorderLayout(), true);
		this.title = title;
		initialize();
	}

	public String getTitle()
	{
		return title;
	}

	protected void initialize()
	{
		add(getTablePanel(), BorderLayout.CENTER);
		getSystemsFrame().setSystemsTabPanel(this);
		getSystemsFrame().setPopupInvoker(this);
		getSystemsFrame().getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				refreshToolbar();
			}
		});
	}

	@Override
	protected void doRefreshTimerAction()
	{
		super.doRefreshTimerAction();
		initStateNoExpand();
	}

	protected abstract void initSystemsTable(boolean expand);

	@Override
	public void initState()
	{
		initSystemsTable(true);
	}
	
	public void initStateNoExpand()
	{
		initSystemsTable(false);
	}

	@Override
	protected Collection<Component> getComponentsForKeyListener()
	{
		Collection<Component> components = new LinkedList<Component>();

		// get the systems frame's XTableFrame
		components.add(getSystemsFrame().getXTableFrame());

		// Each call registers another listener on the filter field, which forwards only Escape and
		// Enter to the panel's inherited keyListener.
		getSystemsFrame().getXTableFrame().getFilterTextField().addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER)
					keyListener.keyPressed(e);
			}
		});
		
		return components;
	}

	// refresh the systems frame and the toolbar
	public void refreshTab()
	{
		getSystemsFrame().refresh();
		refreshToolbar();
	}

	public void refreshToolbar()
	{
		getToolbar().refreshStatesAndTooltips();
		getToolbar().repaint();
	}

	private JPanel getTablePanel()
	{
		if (tablePanel == null)
		{
			// Created lazily on first use and reused afterwards, so the table frame and toolbar
			// are placed only once.
			tablePanel = new ToolBarPanelWithTable(getSystemsFrame().getTable().getTableFrame(), getToolbar());
		}

		return tablePanel;
	}

	protected XIVListToolBar getToolbar()
	{
		if (toolBar == null)
		{
			int fixHeightWhenUsingMoveIcons = 0; // don't fix size
			// With move icons, the toolbar height is fixed at 360 pixels instead of following its
			// icons.
			if (hasMoveIcons())
			{
				// set the height for the toolbar, since we have move icons that
				// toolbar's size isn't determined by the icons but by the
				// content
				fixHeightWhenUsingMoveIcons = 360;
			}

			toolBar = new XIVListToolBar(getToolbarActions(), -1, fixHeightWhenUsingMoveIcons, 4);
			toolBar.setHasMoveIcons(hasMoveIcons());
		}

		return toolBar;
	}

	protected boolean hasMoveIcons()
	{
		// move icons are used by default
		return true;
	}

	/**
	 * Returns a new empty list by default; subclasses override it to fill the toolbar.
	 */
	protected List<XIVAction<?>> getToolbarActions()
	{
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		return actions;
	}
	
	public abstract SystemsManageXFrame getSystemsFrame();
	
	@Override
	public abstract boolean doUpdate();
	
	@Override
	public boolean isDataChanged()
	{
		return false;
	}

	/**
	 * Paints the tab image strip on the right that frames the toolbar, aligned with the table
	 * frame's top border.
	 */
	private class ToolBarPanelWithTable extends JPanel
	{
		private static final long serialVersionUID = 12L;
		private int topHeight = XIVImages.listDialogTL.getHeight(null);
		private int rightWidth = XIVImages.listDialogTabTR.getWidth(null);
		private int tabBottomHeight = XIVImages.listDialogTabBR.getHeight(null);
		private int tabMiddleHeight;
		private int toolbarSize;
		private int iconGap = 26;
		private int tableFrameNorthPanelHeight;

		public ToolBarPanelWithTable(XTableFrame tableFrame, XIVListToolBar toolbar)
		{
			super(new BorderLayout());
			init(tableFrame, toolbar);
		}

		private void init(XTableFrame tableFrame, XIVListToolBar toolbar)
		{
			setOpaque(false);
			
			// add the table frame
			add(tableFrame, BorderLayout.CENTER);

			// add margin and the toolbar
			JPanel eastPanel = new JPanel(new BorderLayout());
			eastPanel.setOpaque(false);
			eastPanel.add(Box.createVerticalStrut(15), BorderLayout.NORTH);
			eastPanel.add(toolbar, BorderLayout.CENTER);
			add(eastPanel, BorderLayout.EAST);
			
			// the toolbar tab is drawn from the top inset of the table frame so it lines up with the table frame's border
			tableFrameNorthPanelHeight = tableFrame.getTableFrameInsets().top - 3;

			// With move icons the count is reduced by 2, so the painted tab covers only the action
			// icons.
			toolbarSize = toolbar.getToolbarSize() - (toolbar.isHasMoveIcons() ? 2 : 0);
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);

			Dimension size = getSize();

			// Leaves a 9-pixel right margin; every tab piece is placed relative to this width.
			int width = size.width - 9;
			int cornerWidth = 9;

			// Each icon after the first adds iconGap (26) pixels; for example, a toolbarSize of 5
			// gives (5 - 1) * 26 = 104 pixels.
			tabMiddleHeight = ((toolbarSize - 1) * iconGap);

			// Pieces are stacked top to bottom: a 9-pixel top-middle piece left of the top-right
			// corner, the corner, the right edge stretched to tabMiddleHeight, then the
			// bottom-right corner.
			g.drawImage(XIVImages.listDialogTM, width - rightWidth - cornerWidth, tableFrameNorthPanelHeight, cornerWidth, topHeight, this);
			g.drawImage(XIVImages.listDialogTabTR, width - rightWidth, tableFrameNorthPanelHeight, this);
			g.drawImage(XIVImages.listDialogTabMR, width - rightWidth, tableFrameNorthPanelHeight + topHeight, rightWidth, tabMiddleHeight, this);
			g.drawImage(XIVImages.listDialogTabBR, width - rightWidth, tableFrameNorthPanelHeight + topHeight + tabMiddleHeight, XIVImages.listDialogTabBR.getWidth(null),
					tabBottomHeight, this);

		}
	}
}
