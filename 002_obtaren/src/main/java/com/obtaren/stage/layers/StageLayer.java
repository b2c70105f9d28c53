package com.obtaren.stage.layers;

import com.obtaren.stage.components.LayerComponent;

import java.awt.Point;
import java.util.List;

import javax.swing.JComponent;

/**
 * One transparent layer of a stage, covering the whole stage. Layers are stacked; the stage asks
 * them from the top down which component is under the mouse.
 */
public interface StageLayer {

	/**
	 * Identifies the layer within its stage, such as "Machines" or "Connections".
	 */
	public String getID();

	/**
	 * The components of the layer; null when it has none.
	 */
	public List<? extends LayerComponent> getAllLayerComponents();

	/**
	 * Rebuilds the components of the layer from the current state and lays them out.
	 */
	public void refreshAndLayout();

	/**
	 * Places the components of the layer.
	 */
	public void startLayout();

	/**
	 * Finds the component under the mouse and makes it the layer's over component.
	 * 
	 * @param mousePosition the mouse in stage coordinates; null when the mouse is not over this
	 *            layer, which clears the over component
	 * @param dragSourceComp the component being dragged, or null
	 * @return the component under the mouse, or null
	 */
	public JComponent handleOverMovement(Point mousePosition, LayerComponent dragSourceComp);
}
