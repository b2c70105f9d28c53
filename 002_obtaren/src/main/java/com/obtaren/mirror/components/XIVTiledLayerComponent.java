/*
 * Layer component that can be tiled and given a size option.
 */
package com.obtaren.mirror.components;

import com.obtaren.mirror.XIVTileable;
import com.obtaren.stage.components.LayerComponent;

public interface XIVTiledLayerComponent extends LayerComponent, XIVTileable {

	 void setSizeOption(SizeOption so);
}
