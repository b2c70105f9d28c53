/*
 * Holds every application font as a static constant, each looked up once by key in BundleManager's
 * font bundle when the class is first initialized. passwordFont uses the same key as font1_bold_6
 * but asks for the en_US locale explicitly, while every other lookup goes through the locale-free
 * overload. main walks all declared fields by reflection and prints the name of each one whose
 * font, or whose String key once looked up, comes back null.
 */
package com.obtaren;

import com.obtaren.globalization.BundleManager;

import java.awt.Font;
import java.lang.reflect.Field;

public class XIVFonts {
	/**
	 * Static fields are initialized in textual order on first use of the class, so BundleManager
	 * must be usable by then. An exception thrown by any lookup fails the class initialization and
	 * leaves every constant unusable.
	 */
	public static final Font font1_boldItalic_3 = getFont("FONT1_BOLDITALIC_3");
	public static final Font font1_boldItalic_4 = getFont("FONT1_BOLDITALIC_4");
	public static final Font font1_boldItalic_5 = getFont("FONT1_BOLDITALIC_5");
	public static final Font font1_boldItalic_6 = getFont("FONT1_BOLDITALIC_6");
	public static final Font font1_boldItalic_7 = getFont("FONT1_BOLDITALIC_7");
	public static final Font font1_boldItalic_9 = getFont("FONT1_BOLDITALIC_9");
	public static final Font font1_boldItalic_11 = getFont("FONT1_BOLDITALIC_11");
	public static final Font font1_boldItalic_13 = getFont("FONT1_BOLDITALIC_13");
	public static final Font font1_boldItalic_14 = getFont("FONT1_BOLDITALIC_14");
	public static final Font font1_boldItalic_15 = getFont("FONT1_BOLDITALIC_15");
	public static final Font font1_boldItalic_17 = getFont("FONT1_BOLDITALIC_17");
	public static final Font font1_boldItalic_20 = getFont("FONT1_BOLDITALIC_20");
	public static final Font font1_boldItalic_23 = getFont("FONT1_BOLDITALIC_23");
	public static final Font font1_boldItalic_27 = getFont("FONT1_BOLDITALIC_27");
	public static final Font font1_plain_8 = getFont("FONT1_PLAIN_8");	
	public static final Font font1_plain_5 = getFont("FONT1_PLAIN_5");
	public static final Font font1_plain_4 = getFont("FONT1_PLAIN_4");
	public static final Font font1_plain_3 = getFont("FONT1_PLAIN_3");
	public static final Font font1_plain_2 = getFont("FONT1_PLAIN_2");	
	public static final Font font1_bold_27 = getFont("FONT1_BOLD_27");
	public static final Font font1_bold_23 = getFont("FONT1_BOLD_23");
	public static final Font font1_bold_21 = getFont("FONT1_BOLD_21");
	public static final Font font1_bold_20 = getFont("FONT1_BOLD_20");
	public static final Font font1_bold_17 = getFont("FONT1_BOLD_17");
	public static final Font font1_bold_15 = getFont("FONT1_BOLD_15");
	public static final Font font1_bold_14 = getFont("FONT1_BOLD_14");
	public static final Font font1_bold_13 = getFont("FONT1_BOLD_13");
	public static final Font font1_bold_12 = getFont("FONT1_BOLD_12");
	public static final Font font1_bold_11 = getFont("FONT1_BOLD_11");	
	public static final Font font1_bold_9 = getFont("FONT1_BOLD_9");	
	public static final Font font1_bold_8 = getFont("FONT1_BOLD_8");
	public static final Font font1_bold_7 = getFont("FONT1_BOLD_7");
	public static final Font font1_bold_6 = getFont("FONT1_BOLD_6");	
	/**
	 * The second argument pins this lookup to en_US, so it can resolve to a different font than
	 * font1_bold_6 for the same key.
	 */
	public static final Font passwordFont = getFont("FONT1_BOLD_6","en_US");
	public static final Font font1_bold_5 = getFont("FONT1_BOLD_5");
	public static final Font font1_bold_4 = getFont("FONT1_BOLD_4");
	public static final Font font1_bold_3 = getFont("FONT1_BOLD_3");
	public static final Font font1_bold_2 = getFont("FONT1_BOLD_2");
	public static final Font font1_bold_1 = getFont("FONT1_BOLD_1");
	public static final Font font1_italic_4 = getFont("FONT1_ITALIC_4");
	public static final Font font1_italic_5 = getFont("FONT1_ITALIC_5");	
	public static final Font font1Black_bold_1 = getFont("FONT1_BLACK_BOLD_1");
	public static final Font font1Black_plain_6 = getFont("FONT1_BLACK_PLAIN_6");
	public static final Font font2_plain_6 = getFont("FONT2_PLAIN_6");	
	public static final Font font2_plain_4 = getFont("FONT2_PLAIN_4");
	public static final Font font2_plain_3 = getFont("FONT2_PLAIN_3");
	public static final Font font2_plain_2 = getFont("FONT2_PLAIN_2");
	public static final Font font2_bold_4 = getFont("FONT2_BOLD_4");
	public static final Font font2_bold_3 = getFont("FONT2_BOLD_3");
	public static final Font font2_bold_2 = getFont("FONT2_BOLD_2");
	public static final Font font3_bold_2 = getFont("FONT3_BOLD_2");	
	public static final Font font3_bold_3 = getFont("FONT3_BOLD_3");
	public static final Font font3_bold_9 = getFont("FONT3_BOLD_9");		
	public static final Font font2_boldItalic_1 = getFont("FONT2_BOLDITALIC_1");
	public static final Font font2_boldItalic_3 = getFont("FONT2_BOLDITALIC_3");	
	public static final Font font3_plain_7 = getFont("FONT3_PLAIN_7");
	public static final Font font3_boldItalic_0 = getFont("FONT3_BOLDITALIC_0");
	public static final Font font3_boldItalic_1 = getFont("FONT3_BOLDITALIC_1");
	public static final Font font3_boldItalic_2 = getFont("FONT3_BOLDITALIC_2");
	public static final Font font3_boldItalic_3 = getFont("FONT3_BOLDITALIC_3");		
	public static final Font font3_boldItalic_4 = getFont("FONT3_BOLDITALIC_4");	
	public static final Font font3_boldItalic_5 = getFont("FONT3_BOLDITALIC_5");	
	public static final Font font4_bold_2 = getFont("FONT4_BOLD_2");	
	public static final Font font4_bold_6 = getFont("FONT4_BOLD_6");
	public static final Font font5_bold_8 = getFont("FONT5_BOLD_8");	
	public static final Font font5_boldItalic_6 = getFont("FONT5_BOLDITALIC_6");	
	public static final Font font2_bold_33 = getFont("FONT2_BOLD_33");	
	public static final Font font_mono1_plain_4 = getFont("FONT_MONO1_PLAIN_4");
	
	
	/**
	 * These keys are also used by font2_plain_2 and font2_plain_3. Each field does its own lookup,
	 * and sharing a key does not make them the same field.
	 */
	public static final Font licenseHeadingFontLinux = getFont("FONT2_PLAIN_2");
    public static final Font licenseHeadingFontWindows = getFont("FONT2_PLAIN_3");


	
	
	/**
	 * Being a String, this field goes through main's second lookup step, which resolves its value
	 * as a font key before the null check.
	 */
	static final String badFont1 = "hummus";
	/**
	 * Resolved at class initialization like the public fonts; main reports it when the lookup
	 * returns null.
	 */
	static final Font badFont2 = getFont("tkhina");

	
	
	/**
	 * Both overloads delegate to the BundleManager singleton on every call; nothing is cached here
	 * beyond the static fields.
	 */
	private static Font getFont(String fontName) {

		return BundleManager.getInstance().getFont(fontName);
		
	}
	
	private static Font getFont(String fontName,String locale) {
		
		return BundleManager.getInstance().getFont(fontName,locale);

	}
	
	

	/**
	 *	   This is a simple test to ensure that all font mappings exist
	 */
	public static void main(String[] args) {
		
		System.out.println("started test");
		
		
		// getDeclaredFields returns only this class's own fields, all of which are static here, so
		// field.get(null) can read each one without an instance.
		for(Field field  : XIVFonts.class.getDeclaredFields()) {
			
			
			try {
				
				// Reads the value of a field that has already been initialized, so the Font fields
				// show the result of the class-load lookup.
				Object fieldValue = field.get(null);
				
				// A String field holds a font key rather than a font, so it is looked up now and
				// its result replaces the value for the null check.
				if(fieldValue instanceof String) { 
					
					
					fieldValue = BundleManager.getInstance().getFont(fieldValue.toString());
					
				}
				
				// Only null results are printed; fonts that resolve print nothing, so a run with
				// no mapping gaps shows just the start and finish lines.
				if(fieldValue==null) { 
					
					System.out.println("font data is null for font " + field.getName());
					
				}
				
		     }
			 catch (IllegalAccessException e) {

			  } catch (IllegalArgumentException e) {
		    	  
			  }

			
		}
		
		// Reached even when fields failed, because both reflection exceptions are caught and
		// ignored inside the loop, so every field is still checked.
		System.out.println("finished test");


	}
	
	
}
