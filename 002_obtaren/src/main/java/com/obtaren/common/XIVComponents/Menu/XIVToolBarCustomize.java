/*
 * Shows a right-click popup for choosing one tool bar text mode from Constants.C_TOOLBAR_VALUES,
 * keeps the choice in XIVState.s_toolbarTextIndicator, saves it to the properties and, in portal
 * mode, refreshes the current frame. The constructor builds the popup items once and puts them in
 * a ButtonGroup so only one is selected at a time, and showPopUp re-syncs that selection with the
 * shared indicator before each show.
 */
package com.obtaren.common.XIVComponents.Menu;

import com.obtaren.PortalPanel;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * XIVToolBarCustomize Class
 */
public class XIVToolBarCustomize implements ActionListener
{
	private static final long serialVersionUID = 12L;

	// Logger
	private static final Logger log = Logger.getLogger(XIVToolBarCustomize.class);

	private static XIVToolBarCustomize m_Instance;

	private XIVPopupMenu customizeMenu = null;
	private XIVMenuItem[] menuItemToolbar = null;

	public XIVToolBarCustomize()
	{
		customizeMenu = null;
		// Item i stands for text mode i, an index match that showPopUp and actionPerformed both
		// rely on.
		menuItemToolbar = new XIVMenuItem[Constants.C_TOOLBAR_VALUES.length];

		createPopUp();
	}

	public static XIVToolBarCustomize getInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new XIVToolBarCustomize();
		}
		return m_Instance;
	}

	/**
	 * Creates the Customization popup menu
	 */
	private void createPopUp()
	{
		customizeMenu = new XIVPopupMenu(Constants.C_TOOLBAR_VALUES.length, 0);
		ButtonGroup group = new ButtonGroup();

		for (int i = 0; i < Constants.C_TOOLBAR_VALUES.length; i++)
		{
			menuItemToolbar[i] = new XIVMenuItem(Constants.C_TOOLBAR_VALUES[i], true);
			menuItemToolbar[i].addActionListener(this);
			customizeMenu.add(menuItemToolbar[i]);
			group.add(menuItemToolbar[i]);
		}
	}

	/**
	 * Show Customization popup menu
	 */
	public void showPopUp(MouseEvent e)
	{
		log.debug("Right click on the Toolbar - Open Toolbar Pop-Up Menu");

		PortalPanel portalPanel = XIVPortal.getPortalPanel();

		if (portalPanel != null)
		{
			portalPanel.repaint(e.getX(), e.getY(), 200, 40);
		}

		for (int i = 0; i < Constants.C_TOOLBAR_VALUES.length; i++)
		{
			// The indicator is the selected mode's index, so a value of 1 marks only the second
			// item as selected.
			menuItemToolbar[i].setSelected((XIVState.s_toolbarTextIndicator == i));
		}

		customizeMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * User Actions performed on selection
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		final JMenuItem itemSelected = (JMenuItem) e.getSource();

		log.debug(itemSelected.getText());

		// Items are matched by text prefix against the first three values; if none matches, the
		// indicator keeps its old value and that value is still saved.
		if (itemSelected.getText().startsWith(Constants.C_TOOLBAR_VALUES[0]))
		{
			XIVState.s_toolbarTextIndicator = 0;
		}
		else if (itemSelected.getText().startsWith(Constants.C_TOOLBAR_VALUES[1]))
		{
			XIVState.s_toolbarTextIndicator = 1;
		}
		else if (itemSelected.getText().startsWith(Constants.C_TOOLBAR_VALUES[2]))
		{
			XIVState.s_toolbarTextIndicator = 2;
		}

		// Save the attribute to the properties
		XIVProperties.getInstance().setProperty("iconsWithTexts", XIVState.s_toolbarTextIndicator + "");
		// Stores the properties so the chosen mode persists.
		XIVProperties.getInstance().store();

		// Refresh Frame
		if (XIVPortal.isPortalMode())
		{
			XIVDesktop.getInstance().refreshCurrentFrame();
		}
	}
}
