/*
 * Shows one system as a tile inside a tiled group and hands painting, hit testing and hover state
 * to a SystemTile built from that system. isOver updates the tile's hot-area flag. The click
 * handler then reads that flag to decide whether to open the machine frame or a popup.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.hardware.SystemTile;
import com.obtaren.manager.Selection;
import com.obtaren.mirror.XIVTileable;
import com.obtaren.stage.components.AbstractLayerComponent;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;

public class XIVTiledMachineView extends AbstractLayerComponent implements XIVTiledLayerComponent {
	SystemState system = null;
	SystemTile tile = null;
	private static final long serialVersionUID = 1L;

	public XIVTiledMachineView(String id, SystemState system) {
		super(id);
		this.system = system;
		this.tile = new SystemTile(system, 0);
		setBackground(Color.red);
	}

	@Override
	public Point getOffsetToBaseCenter() {
		return new Point();
	}

	@Override
	public XIVComponentArea getOverArea() {
		return null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The alerting-events check comes first, so a left click there switches the tile to
		// alerting events and never opens the machine frame.
		if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1 && tile.isMouseInAlertingEvents(e.getPoint())) {
			tile.switchToAlertingEvents();
		}
		else if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1 && isMouseInHotArea()){
			// The frame switch happens only when cached data for the system is available;
			// otherwise the click does nothing.
			if (system.isCachedDataAvailable()) {
				XIVPortal.switchToFrame(system.getMachineName(),
						XIVLayout.MACHINE_FRAME,
						null);
			}
		} else if (e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1 && isMouseInHotArea()){
		    tile.showPopup(this,e,getActions(),null);
		}
	}
	
	private boolean isMouseInHotArea() {
		return tile.isMouseInHotArea();
	}

	@Override
	public void mousePressed(MouseEvent mouseEvent) {

	}

	@Override
	public boolean isOver(int x, int y) {
		// The previous hover states are saved before the tile is updated so a change can be
		// detected. The hot area counts as hit when the point is over either the background or the
		// rack.
		boolean wasMouseInHotArea = isMouseInHotArea();
		Point p = new Point(x,y);
		boolean wasMouseInAlertingEvents = tile.getMouseInAlertingEvents();
		boolean isMouseInAlertingEvents = tile.isMouseInAlertingEvents(p);
		tile.setMouseOverHotArea(tile.isPointOverBG(p)||tile.isPointOverRack(p));
		if (wasMouseInHotArea!=isMouseInHotArea() || wasMouseInAlertingEvents != isMouseInAlertingEvents) {
			repaint();
		}
		repaint();
		// The result is the newly updated hot-area flag, so only the background or rack area
		// reports as over.
		return isMouseInHotArea();
	}

	@Override
	public boolean isDraggable(MouseEvent e) {
		return false;
	}

	@Override
	public void paintComponent(Graphics g) {
	    // Without a tile, an outline inset by one pixel keeps the rectangle inside the component
	    // bounds.
	    if (tile != null)
	        tile.paint(g, false);
	    else
	        g.drawRect(0,0,getWidth()-1,getHeight()-1);
	}

	@Override
	public LayerComponent getDragComponent(MouseEvent mouseEvtLocal) {
		return null;
	}

	@Override
	public List<Action> getActions() {
		// Actions work on a selection holding only this system. They are added in order: basic
		// machine actions, then monitored-machine actions, then modify and remove actions.
		Selection selection = new Selection();
		selection.addSystem(system);
		List<Action> actions =
				XIVBasicMachineView.getBasicMachineViewActions(
						system,
						selection,
						false);
		actions.addAll(XIVMonitoredMachineBasicView.getMonitoredMachineBasicViewActions(getSystem(),selection));
		XIVMachineView.addModifyAndRemoveActions(actions, system, selection);
		return actions;
	}

	@Override
	public int getPreferredHeight(XIVTileable.SizeOption so,int availableWidth) {
		// Height comes from the size option alone; the available width is not used.
		return so.getHeight();
	}
	
    @Override
    public void mouseMoved(Point p){
    		super.mouseMoved(p);
    }
    
	@Override
	public void setSizeOption(XIVTileable.SizeOption so) {
		tile.setSize(so);
	}
	public SystemState getSystem() {
		return system;
	}
	public void setMouseInHotArea(boolean isMouseInHotArea) {
		tile.setMouseOverHotArea(isMouseInHotArea);
	}
	
	
}
