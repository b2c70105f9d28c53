/*
 * Exposes a container's tiled layer components and whether it is top level.
 */
package com.obtaren.mirror;

import com.obtaren.mirror.components.XIVTiledLayerComponent;

import java.util.List;

public interface XIVTilesContainer {
	public List<? extends XIVTiledLayerComponent> getTileComponents();

	public boolean isTopLevel();
}
