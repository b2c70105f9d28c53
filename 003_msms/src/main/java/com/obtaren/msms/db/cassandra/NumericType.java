package com.obtaren.msms.db.cassandra;

/**
 * Compares keys made of one or more fields separated by '~' characters.
 * 
 * Fields are compared one by one. Numeric fields (optionally negative or with
 * a decimal point) are compared as decimal numbers and sort before text fields;
 * text fields are compared as strings. If all shared fields are equal, the key
 * with fewer fields comes first.
 */
public class NumericType {
	  
  /**
   * A null array sorts before any non-null one. Bytes are decoded with the platform default
   * charset, so the order can depend on that charset.
   */
  public int compare(byte[] arg0, byte[] arg1) {
    // two null columns are equal by convention
  	if (arg0 == null && arg1 == null)
      return 0;
    
    // The same array reference is equal without decoding it.
    boolean equalArrays = arg0 == arg1;
    if (equalArrays)
			return 0;

    if (arg0 == null)
      return(-1);

    if (arg1 == null)
      return(1);
    
    String s1 = new String(arg0);
    String s2 = new String(arg1);
  	return comp(s1,s2);
  }

  /**
   * Example: "a~2" vs "a~10" compares 2 with 10 as numbers, so the result is negative. "a" vs
   * "a~1" shares one equal field and returns 1 - 2 = -1.
   */
  static public int comp(String s1, String s2) {
  	String[] parts1 = split(s1);
    String[] parts2 = split(s2);
    for (int i = 0; i < Math.min(parts1.length, parts2.length); i++) {
        int comp = compareParts(parts1[i], parts2[i]);
        if (comp != 0)
            return comp;
    }
    // This is the difference in field counts, so only its sign carries meaning.
    return parts1.length - parts2.length;
  }

	
	  static final char SEP = "~".charAt(0);
	    /**
	     * Unlike String.split, empty fields are kept: "a~~" gives ["a", "", ""] and "" gives [""].
	     */
	    private static final String[] split(String s2) {
	    	int l = s2.length();
	    	int parts = 1;
	    	for (int i = 0; i < l; i++)
	    		if (s2.charAt(i) == SEP)
	    			parts++;
	    	String[] res = new String[parts];
	    	int part = 0;
	    	int lastPos = 0;
	    	for (int i = 0; i < l; i++)
	    		if (s2.charAt(i) == SEP) {
	    			res[part] = s2.substring(lastPos, i);
	    			part++;
	    			lastPos = i + 1;
	    		}
	    	res[part] = s2.substring(lastPos);
	    	return res;
	    }

	    private static int compareParts(String s1, String s2) {
	    	Double d1 = null;
	    	Double d2 = null;
	    	if (isNumeric(s1)) {
	    		if (isNumeric(s2)) {
		    		// Fields are parsed as doubles, so "1", "1.0" and "1." compare equal.
		    		d1 = Double.valueOf(s1);
		    		d2 = Double.valueOf(s2);
		    		return d1.compareTo(d2);
	    		} 
	    		return -1; // numbers before strings
	    	}
	    	if (isNumeric(s2))
	    		return 1; // strings after numbers
	    	return s1.compareTo(s2);
	    }
	    
	    /**
	     * Accepts digits with an optional leading '-' and at most one '.', such as "-3", "2." or
	     * ".5". Rejects "", "-", ".", "-.", "+3" and exponents like "1e3".
	     */
	    private static boolean isNumeric(String s1) {
	    	int length = s1.length();
	    	if (0 == length)
	    		return false;
	    	boolean decimalPoint = false;
	    	boolean isNeg = false;
	    	for (int i = 0; i < length; i++ ) {
	    		char c = s1.charAt(i);
	    		if (( c > '9' ) ||(c < '0' ) ) {
	    			if ((i == 0) && (c == '-') && (length > 1))
	    				isNeg = true;
	    			// a lone decimal point (optionally after the sign) is not a number
	    			else if ((c == '.') && !decimalPoint && ((i > 0 + (isNeg ? 1 : 0)) || 
	    					(i < length - 1)))
	    				decimalPoint = true;
	    			else 
	    				return false;
	    		}
	    	}
	    	return true;		
	    }
	    /**
	     * The first loop warms up and the second is timed. The output is microseconds per call
	     * with two decimals, and values under 10 print without the point.
	     */
	    public static void main(String[] args) {
	    	String s1 = "";
	    	StringBuilder sb = new StringBuilder("");
	    	sb.append('\uffff');
	    	sb.toString();
	    	int N = 20000;
	    	for (int i = 0; i < N; i++) 
	        	comp("Index~6~XIV MN00048d~599","Index~599~XIV MN00048d~599");
	    	long time = System.currentTimeMillis();
            for (int i = 0; i < N; i++) 
            	comp("Index~6~XIV MN00048d~599","Index~599~XIV MN00048d~599");
            
            System.err.println("comparing took: "+Long.toString((System.currentTimeMillis()-time)*100000/N).replaceAll("(..)$", ".$1")+"u");
	    }

}
