package com.obtaren.common;

import com.obtaren.common.XIVComponents.XIVInternalFrame;

/**
 * Adds deleting the selected tree node to the frame contract, for frames built around a tree.
 */
public interface XIVInternalFrameWithTree extends XIVInternalFrame {
    public void deleteNode();
}
