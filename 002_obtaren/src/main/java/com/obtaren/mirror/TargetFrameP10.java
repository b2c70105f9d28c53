/*
 * Hosts one shared PatchPanelsMirror drawing in target mode inside an internal frame and forwards
 * mouse input to it. The drawing lives in a static field, so every frame instance and both static
 * accessors use the same panel. The first call to getTargetScheme creates the panel and attaches
 * its listeners. Showing or hiding the frame passes the visibility to the drawing's refresh, and
 * activating the frame switches the drawing to target and updates its areas.
 */
package com.obtaren.mirror;

import com.obtaren.XIVLayout;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.panel.XIVPanel;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class TargetFrameP10 extends XIVAbstractInternalFrame {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(TargetFrameP10.class);
	private XIVPanel jContentPane = null;
	/**
	 * Static and never reset once set, so the drawing and its mouse listeners are created only
	 * once for the whole class.
	 */
	private static PatchPanelsMirror panelTarget = null;


	public TargetFrameP10(String accessibleName) {
		super(false);
		initialize();
		AutomationUtils.setAccessibleName(this, accessibleName);
	}
	private void initialize() {

		setTitle(BundleManager.getInstance().getMessage(Resource.titles,
				"SATTELITE_VIEW_TARGET"));
		setContentPaneWithInsets(getJContentPane());
		setBorder(XIVLayout.emptyBorder);

	}

	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		// Skips the refresh while no drawing exists yet, instead of creating one just to refresh
		// it.
		if (panelTarget != null) {		
			getTargetScheme().refresh(isVisible);
		}
	}
		
	public static PatchPanelsMirror getTargetDrawing() {
		return getTargetScheme();
	}

	private JPanel getJContentPane() {

		if (jContentPane == null) {

			jContentPane = new XIVPanel(
					getTargetScheme());

		}
		return jContentPane;
	}

	public static PatchPanelsMirror getTargetScheme() {

		// Lazy creation: the first call builds the panel and wires the listeners, and later calls
		// return that same panel.
		if (panelTarget == null) {
			panelTarget = new PatchPanelsMirror(true);
			panelTarget.setName("panelTargets");
			panelTarget.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseExited(MouseEvent e) {

					panelTarget.mouseExit(e.getX(), e.getY());
				}

				@Override
				public void mousePressed(MouseEvent e) {
					// Passes the press position, a right-button flag (BUTTON3) and whether Ctrl or
					// Meta was held.
					panelTarget.mouseDown(e.getX(), e.getY(),
							e.getButton() == MouseEvent.BUTTON3,
							ViewUtils.isCtrlOrMetaDown(e));
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					panelTarget.mouseReleased(e.getX(), e.getY());
				}
			});
			panelTarget.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					panelTarget.mouseMove(e.getX(), e.getY(), e);
				}

				@Override
				public void mouseDragged(MouseEvent e) {
					panelTarget.mouseDragged(e.getX(), e.getY());
				}

			});
		}

		return panelTarget;
	}

	@Override
	protected void refresh(boolean visible) {				
	}

	@Override
	protected void setActivated() {
		// Switches the shared drawing to target mode before recomputing its areas.
		getTargetDrawing().switchToTarget();
		getTargetDrawing().updateAreas();
	}

}
