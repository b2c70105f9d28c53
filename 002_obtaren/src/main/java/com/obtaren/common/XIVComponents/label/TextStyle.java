/*
 * Holds text-drawing settings (a font, a main colour, a second colour with a point offset, and an
 * anti-aliasing flag), readable through getters, with only the flag settable after construction.
 */
package com.obtaren.common.XIVComponents.label;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

public class TextStyle {
	
	private Color belowColor=null;
	private Color mainColor=null;
	private Font font=null;
	private Point belowColorOffset=null;
	private boolean useAntiAlias=true;
	
	public TextStyle(){
	}
	
	public TextStyle(Font font, Color mainColor){
		// Leaves the second colour and offset null; anti-aliasing keeps its default of true.
		this(null, mainColor, font, null);
	}
	
	/**
	 * Copies references, so both styles share the same mutable Point; a null argument throws
	 * NullPointerException.
	 */
	public TextStyle(TextStyle s){
		belowColor = s.belowColor;
		mainColor=s.mainColor;
		font=s.font;
		belowColorOffset=s.belowColorOffset;
		useAntiAlias=s.useAntiAlias;
	}
	
	/**
	 * Anti-aliasing stays true unless set later.
	 */
	public TextStyle(Color belowColor, Color mainColor, Font font, Point belowColorOffset){
		this.belowColor=belowColor;
		this.mainColor=mainColor;
		this.font=font;
		this.belowColorOffset=belowColorOffset;
		
	}

	public Color getBelowColor() {
		return belowColor;
	}

	public Color getMainColor() {
		return mainColor;
	}

	public Font getFont() {
		return font;
	}

	public Point getBelowColorOffset() {
		return belowColorOffset;
	}
	
	public boolean useAntialising(){
		return useAntiAlias;
	}
	
	public void setUseAntiAlias(boolean useAntiAlias){
		this.useAntiAlias=useAntiAlias;
	}
}
