/*
 * Shows the hardware drawing of the current system in an internal frame and drives that drawing
 * from Swing visibility changes. The MachineHW panel sits in a static field, is built once by
 * getPanelHW and is shared through getMachineDrawing, so the repaint timer and the zoom logic all
 * act on that one panel. setVisible is the main path: when no system exists or several are
 * selected it opens the multi-system selection view instead, otherwise it rebuilds the panel's
 * tree and areas and starts or stops a 100 ms repaint timer according to the high-level GUI mode.
 * The static machineFrameObjects set, filled by the static block, is added to typesToLoad during
 * construction.
 */
package com.obtaren.hardware;

import com.obtaren.XIVMachineLayout;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.objects.Alert;
import com.obtaren.dialogs.server.manageSystems.SystemsSelectionXFrame;
import com.obtaren.hardware.actions.ActionSystemConfigure;
import com.obtaren.hardware.actions.ActionSystemLaunchTop;
import com.obtaren.hardware.actions.ActionSystemLaunchXcli;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

public class MachineFrame extends XIVAbstractInternalFrame
{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(MachineFrame.class);

	// Machine drawing
	private JPanel jContentPane = null;
	/**
	 * Static, so every MachineFrame shares one drawing; getPanelHW creates it only while it is
	 * null, so later frames reuse the same panel and its listeners.
	 */
	private static MachineHW panelHW = null;

	public MachineFrame(String accessibleName)
	{
		super(false);

		initialize();

		AutomationUtils.setAccessibleName(this, accessibleName);
	}

	private void initialize()
	{
		setTitle(Constants.TREE_2_SYSTEM);

		setContentPane(getJContentPane());

		setBorder(XIVMachineLayout.emptyBorder);

		// Static initializers run when the class is initialised, before any constructor, so the
		// set already holds all the hardware types listed in the static block at this point.
		typesToLoad.addAll(machineFrameObjects);
	}

	public static Set<ObjectsManager.ObjectType> machineFrameObjects = new HashSet<ObjectsManager.ObjectType>();

	@Override
	protected List<XIVAction<?>> getToolbarActions()
	{
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();

		// Each action is bound to the system that is current when the toolbar is built, not when
		// the action is later clicked.
		actions.add(new ActionSystemConfigure(XIVState.getCurrentSystem()));

		actions.add(new XIVActionSeparator());

		actions.add(new ActionSystemLaunchXcli(XIVState.getCurrentSystem()));
		actions.add(new ActionSystemLaunchTop(XIVState.getCurrentSystem()));

		if (SystemsManager.getInstance().isSingleSystemMode())
		{
			actions.add(new ConnectivityStage.XIVActionAddSystem());
		}

		return actions;
	}

	@Override
	public boolean forceToolbarOverride()
	{
		return true;
	}

	/**
	 * A javax.swing.Timer fires on the event thread every 100 ms; it is created stopped and only
	 * setVisible starts or stops it, and each tick repaints only while this frame is visible.
	 */
	private Timer lightsTimer = new Timer(100, new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			if (MachineFrame.this.isVisible())
			{
				MachineFrame.getMachineDrawing().repaint();
			}
		}
	});
	static
	{
		machineFrameObjects.add(ObjectType.UPS);
		machineFrameObjects.add(ObjectType.NODE);
		machineFrameObjects.add(ObjectType.DISK);
		machineFrameObjects.add(ObjectType.MODULE);
		machineFrameObjects.add(ObjectType.SWITCH);
		machineFrameObjects.add(ObjectType.RPS);
		machineFrameObjects.add(ObjectType.UPS_NMC);
		machineFrameObjects.add(ObjectType.PSU);
		machineFrameObjects.add(ObjectType.FAN);
		machineFrameObjects.add(ObjectType.SERVICE);
		machineFrameObjects.add(ObjectType.ATS);
		machineFrameObjects.add(ObjectType.PORT);
		machineFrameObjects.add(ObjectType.FC_PORT);
		machineFrameObjects.add(ObjectType.ISCSI_PORT);
		machineFrameObjects.add(ObjectType.SSD);
		machineFrameObjects.add(ObjectType.IPSEC);
		machineFrameObjects.add(ObjectType.IB_PORT);
		machineFrameObjects.add(ObjectType.CHEWBACCA);
	}

	@Override
	public void setVisible(boolean makeVisible)
	{
		// True only on a hidden-to-shown change: showing an already visible frame gives false, so
		// the rebuild mark, the zoom and the deferred timer start are skipped.
		boolean justActivated = (!isVisible() && makeVisible);

		/*
		 * checking the current system machine selection if needed
		 */
		if (makeVisible
				&& (SystemsManager.getInstance().size() == 0 || SystemSelectionManager.getSelectedSystems().size() > 1))
		{
			log.warn("MachineFrame - Selected systems size is: " + SystemSelectionManager.getSelectedSystems().size() + ", switching to mutli selection view");
			// Returns before super.setVisible, so the frame keeps its previous visibility and the
			// timer is left as it was.
			SystemsSelectionXFrame.refreshView(SystemSelectionManager.getCurrentSelection(), false);
			return;
		}
		if (justActivated)
		{
			// Positions are reloaded before rebuildTree below uses the drawing.
			XIVState.reloadSystemPositionsXMLs();
			// force rebuild since we know we are re-entering the frame
			// this way we can pass between different systems without waiting for the machine tree to finish previous
			// one and return to it if moving between systems quickly
			XIVState.getCurrentSystem().getMachineTree().markAsRebuilding();
		}
		// showing the frame
		super.setVisible(makeVisible);
		// Failures in the drawing steps are logged and swallowed; by now super.setVisible has
		// already shown or hidden the frame.
		try
		{
			if (makeVisible)
			{
				getMachineDrawing().rebuildTree();
				getMachineDrawing().setAreas();
				if (justActivated)
				{
					// Deferred so the zoom and timer start run after rebuildTree and setAreas have
					// finished and the current event is handled.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// Update the frame in case a module number is provided
							zoomToModuleIfNeeded();

							// Let the lights blink!
							if (XIVPortal.isHighLevelGUIMode())
							{
								lightsTimer.start();
							}
						}
					});
				}
				else
				{
					// On a repeat show the timer follows the current GUI mode: started if needed
					// in high-level mode, otherwise stopped.
					if (XIVPortal.isHighLevelGUIMode())
					{
						if (!lightsTimer.isRunning())
						{
							lightsTimer.start();
						}
					}
					else
					{
						lightsTimer.stop();
					}
				}
			}
			else
			{
				if (lightsTimer != null)
				{
					lightsTimer.stop();
				}
				if (getMachineDrawing() != null)
				{
					// Resetting zoom on hide lets zoomToModuleIfNeeded, which acts only when the
					// drawing is not zoomed, zoom again on the next show.
					getMachineDrawing().resetZoomMode();
				}

			}
		}
		catch (Exception e)
		{
			log.error("failed to refresh machine hw frame", e);
		}
	}

	/**
	 * In case that the {@link XIVState#currentFrameParameter} is a string which represents a module id, we would like to zoom on this module
	 * NOTE: this method will set the {@link XIVState#currentFrameParameter} to <code>null</code>
	 */
	private void zoomToModuleIfNeeded()
	{
		if (XIVState.getCurrentFrameParameter() instanceof String)
		{
			String frameParam = (String) XIVState.getCurrentFrameParameter();

			if (!getMachineDrawing().isZoomed() && frameParam != null && !frameParam.equals(""))
			{
				// The parameter is a 1-based module number, so "3" zooms the drawing at index 2; a
				// non-numeric string makes Integer.valueOf throw NumberFormatException and the
				// parameter stays set.
				int index = Integer.valueOf(frameParam).intValue() - 1;
				getMachineDrawing().zoomByIndex(index);

				// Cleared only after a zoom; if the drawing was already zoomed the parameter is
				// left in place.
				XIVState.replaceCurrentFrameParameter(null);
			}
		}
	}

	/**
	 * Returns null until the first frame has built its content pane.
	 */
	public static MachineHW getMachineDrawing()
	{
		return panelHW;
	}

	private JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			jContentPane = new JPanel();
			jContentPane.setLayout(new BoxLayout(jContentPane, BoxLayout.X_AXIS));
			jContentPane.setOpaque(false);
			jContentPane.add(getPanelHW(), null);
		}
		return jContentPane;
	}

	private MachineHW getPanelHW()
	{
		if (panelHW == null)
		{
			panelHW = new MachineHW();
			panelHW.setName("panelHW");
			panelHW.setOpaque(false);
			panelHW.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseExited(MouseEvent e)
				{
					panelHW.mouseExit(e.getX(), e.getY());
				}

				@Override
				public void mousePressed(MouseEvent e)
				{
					// if mouse is not left click it is assumed to be right click. this expression will return true for
					// right click
					// and false otherwise
					panelHW.mouseDown(e.getX(), e.getY(), e.getButton() == MouseEvent.BUTTON3);
				}
			});
			panelHW.addMouseMotionListener(new MouseMotionAdapter()
			{
				@Override
				public void mouseMoved(MouseEvent e)
				{
					panelHW.mouseMove(e.getX(), e.getY());
				}
			});

			// Areas are computed once here and recomputed by setVisible on every show.
			panelHW.setAreas();
		}
		return panelHW;
	}

	@Override
	protected void refresh(boolean visible)
	{
		// Left empty on purpose: all refresh work is done in setVisible.
		return;
	}

	@Override
	protected void setActivated()
	{
		return;
	}

	@Override
	public boolean canRestore(Object historyParam, SystemState systemInstance, Object selection,
			boolean sameSystemAsPrevious)
	{
		// A null system or one without cached data returns false without consulting the
		// superclass.
		return (systemInstance != null && systemInstance.isCachedDataAvailable())
				&& super.canRestore(historyParam, systemInstance, selection, sameSystemAsPrevious);
	}

	@Override
	public Object getFrameParameterByAlert(Alert alert)
	{
		// For module-level hardware alerts the module id becomes the frame parameter, which
		// zoomToModuleIfNeeded uses only if it is a String; every other alert type gives null and
		// no zoom.
		switch (alert.getType())
		{
			case HARDWARE_INSIDE_MODULE:
			case HARDWARE_MODULE:
				return alert.getModuleId();
		}
		return null;
	}

}
