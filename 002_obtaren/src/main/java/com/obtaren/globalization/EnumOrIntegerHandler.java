package com.obtaren.globalization;

/** 
 * EnumOrIntegerHandler
 * Enum value if exists, otherwise integer
 * */
public class EnumOrIntegerHandler extends EnumHandler{

	public String getFormatedValue() throws IllegalArgumentException {
		String value = parameter.getOriginalValueAsString();
		try{
			// Values outside int range or not numeric, "NULL" included, fall through to the enum
			// lookup, as does any failure while formatting.
			Integer.parseInt(value); // will throw exception if not integer
			IntegerHandler intHandler = new IntegerHandler();
			intHandler.setParameter(parameter);
			return intHandler.getFormatedValue();
		}catch(Exception e){
			return super.getFormatedValue();
		}
		
	}

}
