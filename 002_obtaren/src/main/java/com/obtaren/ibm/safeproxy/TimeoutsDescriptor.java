/*
 * Gives the wait limit, in milliseconds, for a call from its method and arguments.
 */
package com.obtaren.ibm.safeproxy;

import java.lang.reflect.Method;

public interface TimeoutsDescriptor {
    
    int getTimeoutFor(Method method, Object[] args);

}
