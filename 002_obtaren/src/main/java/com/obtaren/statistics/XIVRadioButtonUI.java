package com.obtaren.statistics;

import javax.swing.plaf.metal.MetalRadioButtonUI;

/**
 * Radio button UI of the portal. It paints the text in the colours its overridable methods give, so a
 * button can show its disabled text in its own colour by overriding getDisabledTextColor().
 */
public class XIVRadioButtonUI extends MetalRadioButtonUI {
}
