/*
 * Callback that receives the settings object once loading has finished.
 */
package com.obtaren.core.common;

public interface IStatusUpdate {
    void updateStatusIndicators(XIVProperties propInstance);
}
