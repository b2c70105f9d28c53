package com.obtaren.core.communication;

import com.obtaren.core.Retry;
import com.obtaren.core.communication.socket.UnrecoverableNetworkProblemException;
import com.obtaren.core.state.MonitoringState;
import com.obtaren.core.state.SystemState;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Wrapper around an ICommand that talks to the system over the network.
 * 
 * If the command fails for a recoverable reason, this class retries
 * the execution.
 */
abstract class CommCommand<ReturnType> {

    private ICommand<ReturnType> delegate;

    CommCommand(ICommand<ReturnType> delegate) {
        this.delegate = delegate;    
    }

    protected static final long RETRY_DELAY = 1000;

    /**
     * Runs the delegate under Retry, disables the system when it finally fails, and returns null
     * unless an UnrecoverableNetworkProblemException is found in the cause chain.
     */
    public ReturnType doIt(final SystemState system) throws UnrecoverableNetworkProblemException {
        try {
            return new Retry<ReturnType>(1) {

                @Override
                public ReturnType call() throws Exception {
                    try {
                        return delegate.call(system);
                    } catch (AdministratorCmd.CommandFailedException e) {
                        // A network problem marked unrecoverable is not retried; it is wrapped in
                        // FailedException and handled by the outer catch.
                        if (e.getCause() != null && e.getCause() instanceof UnrecoverableNetworkProblemException) {
                            throw new Retry.FailedException((UnrecoverableNetworkProblemException)e.getCause());
                        }
                        // for other situations (e.g. timeout) retry
                        getLogger().info("Retrying call to system", e);
                        // Moves to the next active manager before the next attempt.
                        system.getSysConfig().increaseActiveManagerCyclically();
                        // Wrap the exception so that the command is tried again.
                        throw new Retry.TryAgain(e);
                        
                    }
                }

                // Retry 0 waits 500 ms, retry 1 waits 1000 ms, retry 2 waits 2000 ms.
                @Override
                protected long getDelay(int retry) {
                    // 500 ms, doubled with each retry
                    return 500 * (1 << retry);
                }
            }.doIt();
        } catch (Retry.FailedException e) {
            getLogger().warn("FailedException | command failed |" + this + " | for system " + system.getMachineName(), e);
            // can not reset or restart this machine -- I keep it disabled 
            system.moveToDisableState(e.getMessage(), MonitoringState.Transition.PROBLEM);
            /* cause may be Unrecoverable... If so, we rethrow it. 
             * If not, null is returned.
             */
            Throwable t = e.getCause();
            // Remembers visited causes so that a cyclic cause chain cannot loop forever.
            Set<Throwable> excps = new HashSet<Throwable>();
            while (t != null) {
                if (excps.contains(t)) {
                    break;
                }
                excps.add(t);
                if (t instanceof UnrecoverableNetworkProblemException) {
                    throw (UnrecoverableNetworkProblemException)t;
                }
                t = t.getCause();
            }
        } catch (InterruptedException e) {
            getLogger().warn("InterruptedException | command interrupted | " + this + " | for system " + system.getMachineName(), e);
            system.moveToDisableState(e.getMessage(), MonitoringState.Transition.PROBLEM);
            Thread.currentThread().interrupt();
        }
        // Reached after the system was disabled with no unrecoverable cause, or after an
        // interrupt.
        return null;
    }

    protected abstract Logger getLogger();

    public interface ICommand<ReturnType> {
        ReturnType call(SystemState sys) throws AdministratorCmd.CommandFailedException;
    }
}
