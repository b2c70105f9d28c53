package com.obtaren.msms.db;

/**
 * helpers for building connection names between two machines.
 */
public class ConnectionsUtils {

	/**
	 * compare the machines and return the first machine.
	 * @param first is machine to compare.
	 * @param second is machine to compare.
	 * @return the first machine.
	 */
	public static String getFirstMachine(String first, String second){
		// Lexicographic order; equal names return first. Null names throw NullPointerException.
		if (first.compareTo(second) <= 0) {
			return first;
		}
		return second;
	}
	
	/**
	 * compare the machines and return the second machine.
	 * @param first is machine to compare.
	 * @param second is machine to compare.
	 * @return the second machine.
	 */
	public static String getSecondMachine(String first, String second){
		// Returns whichever name getFirstMachine did not pick; for equal names both are the same.
		if(getFirstMachine(first, second).equals(first)){
			return second;
		}
		return first;
	}
	
	/**
	 * this method get 2 machine names and create the connection row name.
	 * @param first is machine to compare.
	 * @param second is machine to compare.
	 * @return the connection name.
	 */
	public static String getConnectionRowName(String first, String second){
		// Order-independent: ("b", "a") and ("a", "b") both give "a~b", so both machines map to
		// one row.
		StringBuilder sb = new StringBuilder(getFirstMachine(first, second));
		sb.append('~');
		sb.append(getSecondMachine(first, second));
		return sb.toString();
	}
	
	/**
	 * this method get 2 machine names and return the opposite connection sub-name.
	 * @param sourceMachineName is the source machine.
	 * @param targetMachineName is the target machine.
	 * @return the opposite connection sub-name.
	 */
	public static String getOppositeSubConnectionName(String sourceMachineName,
			String targetMachineName) {
		// Direction matters here: ("a", "b") gives "b~a", the reverse of getSubConnectionName.
		return targetMachineName + '~' + sourceMachineName;
	}

	/**
	 * this method get 2 machine names and get the connection sub-name.
	 * @param sourceMachineName is the source machine.
	 * @param targetMachineName is the target machine.
	 * @return the connection sub-name.
	 */
	public static String getSubConnectionName(String sourceMachineName,
			String targetMachineName) {
		// Keeps the given direction: ("a", "b") gives "a~b" even when "a" sorts after "b".
		return sourceMachineName + '~' + targetMachineName;
	}

}
