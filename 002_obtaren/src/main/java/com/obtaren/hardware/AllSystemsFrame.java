/*
 * Shows an internal frame whose title comes from the titles bundle and whose content is an empty,
 * horizontally laid-out panel, and keeps the shared systems toolbar in step with whether systems
 * may be added. The constructor runs initialize, which sets the title, content pane, border and
 * hot keys, and then sets the accessible name. Each time the frame is shown, updateToolbarState
 * recomputes the enabled state of the ADD and GOTO_MIRROR_CONNECTIVITY actions from demo mode and
 * the current system count. It then sizes the main bar's dynamic menu to the toolbar width.
 * refresh and setActivated have empty bodies.
 */
package com.obtaren.hardware;

import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarMenu;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemsManager;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class AllSystemsFrame extends XIVAbstractInternalFrame {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(AllSystemsFrame.class);

	private JPanel jContentPane = null;

	public AllSystemsFrame(String accessibleName)
	{
		super(true);
		initialize();
		AutomationUtils.setAccessibleName(this, accessibleName);
	}

	public void setVisible(boolean makeVisible)
	{
		// Toolbar state is recomputed only when showing, not when hiding. The portal icon call and
		// the super call run in both cases.
		if (makeVisible)
		{
			updateToolbarState();
		}
		XIVPortal.setPortalIconToGreen();
		super.setVisible(makeVisible);
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		setTitle(BundleManager.getInstance().getMessage(Resource.titles, "ALL_SYSTEM_HARDWARE"));
		setContentPane(getJContentPane());
		setBorder(XIVMachineLayout.emptyBorder);
		configureHotKeys();
	}

	/**
	 * Binds the A key on the content pane: on macOS with BUTTON3_MASK, where the action only logs,
	 * and elsewhere with Alt, where the action does nothing. The XIVKeyAction objects are not
	 * stored, so their constructors are their only effect here.
	 */
	private void configureHotKeys()
	{
		log.debug("isMacOS " + Constants.isMacOS);
		if (Constants.isMacOS)
		{
			new XIVKeyAction("Mac-A", KeyEvent.VK_A, InputEvent.BUTTON3_MASK, getJContentPane())
			{
				private static final long serialVersionUID = 12L;

				public void actionPerformed(ActionEvent evt)
				{
					log.debug("YANIV: BUTTON3_MASK");
				}
			};
		}
		else
		{
			new XIVKeyAction("Alt-A", KeyEvent.VK_A, InputEvent.ALT_MASK, getJContentPane())
			{
				private static final long serialVersionUID = 12L;

				public void actionPerformed(ActionEvent evt)
				{
				}
			};
		}

	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane()
	{
		// Lazily created once. initialize and configureHotKeys both call this method, and the null
		// check makes them share one panel.
		if (jContentPane == null)
		{
			jContentPane = new JPanel();
			jContentPane.setLayout(new BoxLayout(jContentPane, BoxLayout.X_AXIS));
		}
		return jContentPane;
	}

	public void updateToolbarState()
	{
		boolean isNotDemoMode = !XIVPortal.isDemoMode();
		// 512 is the cap: with 511 systems adding stays allowed, and with 512 or more it is
		// disabled.
		boolean isMaxMachinesNotReached = SystemsManager.getInstance().getSystemsAmount() < 512;
		boolean isSystemsToolbarEnabled = isNotDemoMode && isMaxMachinesNotReached;
		XIVToolBarMenu systemsToolbar = XIVToolBarActions.getJSystemsToolBar();
		// The reason stays null when ADD is enabled. Demo mode is checked first, so in demo mode
		// with 512 systems the DEMO_MODE tooltip wins over MAX_SYSTEMS.
		String addSystemReason = null;
		if (!isNotDemoMode)
		{
			addSystemReason = XIVProperties.getInstance().getTooltipProperty("DEMO_MODE");
		}
		else if (!isMaxMachinesNotReached)
		{	
			addSystemReason = XIVProperties.getInstance().getTooltipProperty("MAX_SYSTEMS");
		}
		systemsToolbar.forceEnabled(XIVToolBarActions.ToolBarAction.ADD, isSystemsToolbarEnabled, addSystemReason);
		// This action depends only on demo mode, so it stays enabled at the systems limit. The
		// DEMO_MODE tooltip is passed even when the action is enabled.
		systemsToolbar.forceEnabled(XIVToolBarActions.ToolBarAction.GOTO_MIRROR_CONNECTIVITY, isNotDemoMode, XIVProperties.getInstance()
				.getTooltipProperty("DEMO_MODE"));
		// Runs after both forceEnabled calls, so the main bar takes the toolbar width as it stands
		// after the changes; the repaint then shows them.
		XIVPortal.getMainBar().setDynamicMenuSize(systemsToolbar.getMenuWidth());
		systemsToolbar.repaint();
	}

	protected void refresh(boolean logic)
	{

	}

	protected void setActivated()
	{

	}
}
