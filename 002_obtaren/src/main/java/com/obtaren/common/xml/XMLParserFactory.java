/*
 * Maps a parser type number to a parser: 1 gives a new JdomXMLParser each call, any other number
 * gives null.
 */
package com.obtaren.common.xml;

public class XMLParserFactory {

	public static XMLParser getXMLParser(int xmlType){
		switch(xmlType){
		case 1:
			return new JdomXMLParser();
		default:
			return null;
		}
	}
	
}
