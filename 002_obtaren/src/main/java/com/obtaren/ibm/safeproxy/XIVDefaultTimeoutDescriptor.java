/*
 * Works out how long the safe proxy waits for each call, in milliseconds. A method named in
 * MethodTimeoutType takes its seconds from the property key made of "method_" plus the method
 * name, and falls back to the default for its type. performCall can instead take its limit from
 * its fourth argument. Every other method gets 1000 seconds.
 */
package com.obtaren.ibm.safeproxy;

import com.obtaren.XIVProperties;

import java.lang.reflect.Method;
import java.util.Map;

import org.apache.log4j.Logger;

public class XIVDefaultTimeoutDescriptor implements TimeoutsDescriptor {

    private static final int COMMAND_NO_TIMEOUT = 1000;

    private static final String METHOD_PREFIX_IN_PROPERTY_FILE = "method_";
    public enum MethodTimeoutType {
        PERFORM_CALL("performCall") {
            @Override
            public int getTimeoutInSeconds(Object[] args) {
                // Example with the default of 30: a "timeout" of "60" in the fourth argument gives
                // 90 seconds. With no "timeout" but a "remote_target" key it gives 60. Otherwise
                // the property lookup below applies. The value must be a String of decimal digits,
                // or the cast or the parse throws.
                if (args != null && args.length >= 4) {
                    Object msmsParams = args[3];
                    if (msmsParams instanceof Map) {
                        String msmsTimeout = (String) ((Map) msmsParams).get("timeout");
                        if (msmsTimeout != null) {
                            return Integer.parseInt(msmsTimeout) + COMMAND_DEFAULT_TIMEOUT_IN_SECS;
                        } else if (((Map) msmsParams).containsKey("remote_target")) {
                            return COMMAND_DEFAULT_TIMEOUT_IN_SECS * 2;
                        }
                    }
                }
                return super.getTimeoutInSeconds(args);
            }
        },
        SEARCH("search"),
        UPGRADE_SERVER("upgradeServer", 600);//10 minutes        
        ;
        private String methodName;
        private int defaultTimeoutInSeconds;
        /**
         * -1 means the property has not been read yet; the first call stores the result, so later
         * property changes are not seen.
         */
        private int timeoutInSeconds = -1;

        MethodTimeoutType(String methodName) {
            this(methodName, COMMAND_DEFAULT_TIMEOUT_IN_SECS);
        }

        MethodTimeoutType(String methodName, int defaultTimeoutInSeconds) {
            this.methodName = methodName;
            this.defaultTimeoutInSeconds = defaultTimeoutInSeconds;
        }

        public int getTimeoutInSeconds(Object[] args) {
            if (timeoutInSeconds == -1) {
                String methodKey = METHOD_PREFIX_IN_PROPERTY_FILE + methodName;
                try {

                    timeoutInSeconds = Integer.parseInt(
                            XIVProperties.getInstance().getProperty(methodKey, Integer.toString(defaultTimeoutInSeconds)));

                } catch (NumberFormatException ex) {
                    // A non-numeric property falls back to the gui_command value rather than the
                    // type's own default. For example, upgradeServer would get 30 seconds instead
                    // of 600 when the default is used.
                    timeoutInSeconds = COMMAND_DEFAULT_TIMEOUT_IN_SECS;
                }
            }
            return timeoutInSeconds;
        }

        public String getMethodName() {
            return methodName;
        }

        public static MethodTimeoutType getEnumFromLiteral(String methodName) {
            for (MethodTimeoutType methodTimeout : MethodTimeoutType.values()) {
                if (methodTimeout.getMethodName().equals(methodName)) {
                    return methodTimeout;
                }
            }
            return null;
        }
    }

    private final static Logger log = Logger.getLogger(XIVDefaultTimeoutDescriptor.class);

    /**
     * Read from the gui_command property with a default of 30 seconds; a non-numeric value makes
     * class initialization fail.
     */
    private static final int COMMAND_DEFAULT_TIMEOUT_IN_SECS = Integer.parseInt(
            XIVProperties.getInstance().getProperty("gui_command", "30"));

    public XIVDefaultTimeoutDescriptor() {
    }

    @Override
    public int getTimeoutFor(Method method, Object[] args) {
        // Matching is by method name only, so overloaded methods share one timeout.
        MethodTimeoutType enumFromLiteral = MethodTimeoutType.getEnumFromLiteral(method.getName());
        int timeoutInSeconds;
        if (enumFromLiteral == null) {
            timeoutInSeconds = COMMAND_NO_TIMEOUT;
        } else {
            timeoutInSeconds = enumFromLiteral.getTimeoutInSeconds(args);
        }
        // safe-proxy timeout is presented in milliseconds
        return timeoutInSeconds * 1000;

    }
}
