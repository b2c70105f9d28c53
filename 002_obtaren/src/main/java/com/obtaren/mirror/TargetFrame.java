/*
 * Shows one shared TargetScheme drawing inside an internal frame titled "Targets" and passes mouse
 * events on to it. Each time the frame is shown, it picks the first target of the current system
 * if none is selected. It also redraws the selected target if the system's targets, port sets or
 * connectivities were flagged as changed. The scheme lives in a static field, so every TargetFrame
 * and getTargetDrawing share one instance, built lazily when the first frame is constructed.
 */
package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.common.XIVComponents.panel.XIVPanel;
import com.obtaren.common.util.Util;
import com.obtaren.state.XIVState;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class TargetFrame extends JInternalFrame {

	private static final long serialVersionUID = 10L;
	private final static Logger log = Logger.getLogger(TargetFrame.class);

	private XIVPanel jContentPane	= null;

	/**
	 * Static and shared by all frames; setVisible reads it, so a TargetFrame must have been
	 * constructed before the frame is shown.
	 */
	private static TargetScheme panelTarget	= null;

	public TargetFrame() {
		super();
		initialize();
	}

	private void initialize() {
		this.setTitle("Targets");
		this.setContentPane(getJContentPane());
		this.setBorder(XIVMachineLayout.panelEmptyBorder);
	}

	// visibility of frame
	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		/*
		 * If nothing is selected we need to check if we can select something
		 */
		if (isVisible && Util.isEmpty(panelTarget.getCurrentTarget())) {
			if (XIVState.getCurrentSystem().getTargets().getSize() > 0) {
				log.debug("Select first target for system " + XIVState.getCurrentSystem().getMachineName());
				// Row 0 of the targets object table is a Vector, and its element at index 1 is
				// used as the target name to select.
				panelTarget.setTarget((String)((Vector) XIVState.getCurrentSystem() .getTargets().getS_objectTable().get(0)).get(1));
				panelTarget.switchToTarget();
			}
		}

		/*
		 * The targets, port sets, or connectivities have changed we need to refresh the
		 * selected target information
		 */
		if ((XIVState.getCurrentSystem().getTargets().isObjectChanged()
				|| XIVState.getCurrentSystem().getTargetsPortsets().isObjectChanged() 
				|| XIVState.getCurrentSystem().getTargetsConnectivities().isObjectChanged()) && isVisible) {
			log.debug("Changed in target - Refreshing. IsVisible? "+isVisible+", current Target="+(panelTarget==null?null:panelTarget.getCurrentTarget()));
			// Redrawing runs before the three change flags are cleared, so a later showing
			// refreshes again only after new changes are flagged.
			panelTarget.switchToTarget();
			XIVState.getCurrentSystem().getTargets().setObjectChanged(false);
			XIVState.getCurrentSystem().getTargetsPortsets().setObjectChanged(false);
			XIVState.getCurrentSystem().getTargetsConnectivities().setObjectChanged(false);
		}

		/*
		 * Update the toolbar state of the targets scheme
		 */
		if (panelTarget != null)
			panelTarget.updateToolBarState();
	}

	// returns the graphical device of targets
	public static TargetScheme getTargetDrawing() {
		return panelTarget;
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new XIVPanel(getTargetScheme());
		}
		return jContentPane;
	}

	// Creates and initialize TargetScheme
	private TargetScheme getTargetScheme() {
		if (panelTarget == null) {
			panelTarget = new TargetScheme();
			panelTarget.setName("panelTargets");
			panelTarget.setBackground(XIVImages.transparentBG);

			// Each listener passes only the event's x and y coordinates to the scheme's own
			// handler.
			panelTarget.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseExited(MouseEvent e) {
					panelTarget.mouseExit(e.getX(), e.getY());
				}

				@Override
				public void mousePressed(MouseEvent e) {
					panelTarget.mouseDown(e.getX(), e.getY());
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					panelTarget.mouseReleased(e.getX(), e.getY());
				}
			});
			panelTarget.addMouseMotionListener(new MouseMotionAdapter() {

				@Override
				public void mouseMoved(MouseEvent e) {
					panelTarget.mouseMove(e.getX(), e.getY());
				}

				@Override
				public void mouseDragged(MouseEvent e) {
					panelTarget.mouseDragged(e.getX(), e.getY());
				}
			});

			// init runs only after the name, background and listeners are set.
			panelTarget.init();
		}
		return panelTarget;
	}
}
