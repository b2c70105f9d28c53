/*
 * Runs a list of domain commands one after another, collects each command's result and gathers
 * failure messages into the caller's errors list. For each command it builds the full command text
 * from the command data and the first changing value. It formats a localized message with that
 * value's parameters plus the running index and total, then runs the command against that value's
 * system. The time taken by the first command decides whether progress is reported for the rest.
 * When finished, the results are handed back to the CreateDomain dialog through doneMultiCommand.
 */
package com.obtaren.dialogs.domains;

import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.SubAtomicCommandData;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CreateDomainProgressHandler extends ProgressHandler {

    /**
     * Owned by the caller: cleared when a run starts and refilled with one message per failure
     * that does not abort the run.
     */
    private List<String> errors;
    private List<SubAtomicCommandData> commands;
    private CreateDomain parentDialog;
    private List<SingleCommandChangingData> domains;
    /**
     * In create mode, a failure of the first command aborts the run.
     */
    private boolean isCreate;

    public CreateDomainProgressHandler(List<String> errors,
            List<SubAtomicCommandData> commands,
            CreateDomain parentDialog,
            List<SingleCommandChangingData> domains,
            boolean isCreate) {
        this.errors = errors;
        this.commands = commands;
        this.parentDialog = parentDialog;
        this.domains = domains;
        this.isCreate = isCreate;
    }

    protected Object doRunAction(ProgressHandler thisProgressHandler)
            throws Exception {

        errors.clear();
        // The total used for the progress percentage and the messages. For example, 2 commands
        // with 1 domain give 2, and the first command reports 1 * 100 / 2 = 50 percent.
        int commandsToRun = commands.size() * domains.size();
        List<ScriptCommandResultObject> results = new LinkedList<ScriptCommandResultObject>();
        int currentCommandIndex = 1;
        long firstCommandStartTime = System.currentTimeMillis();
        long firstCommandfinishTime = System.currentTimeMillis();
        boolean showProgress = false;

        for (SubAtomicCommandData commandData : commands) {

            // Only the first value of each command is used; its system, keys and parameters apply
            // to the whole command.
            SingleCommandChangingData domainData = commandData.getValues().get(0);
            String commandWithoutParams = commandData.getCommandWithoutParams();
            // Built as the command prefix, then the first changing attribute, then the quoted
            // value.
            String fullCommand = commandData.getCommandWithoutChangingParam() +
                commandData.getChangingAttributes()[0] +
                    StorageUtil.addQuoteToName(domainData.getValue());
            SystemState system = domainData.getSystem();
            List<Object> finalParams =
                getMessageParams(commandsToRun, currentCommandIndex, domainData);
            String message =
                BundleManager.getInstance().getMessage(Resource.messages, domainData.getMessageKey(),
                                                       finalParams.toArray());
            // The flag compares the index with the total, so it is true for the command whose
            // index equals commandsToRun.
            results.add(StorageFunctions.runSetCommandWithFullResult(system, parentDialog, commandWithoutParams,
                    fullCommand, null, null, false, true,
                    currentCommandIndex == commandsToRun, true, null));

            if (currentCommandIndex == 1) {
                //get time for first command - according to this
                // time will be
                // decided are we showing the progress bar.
                firstCommandfinishTime = System.currentTimeMillis();
                // The start time is taken before the loop. For example, a 50 ms first command with
                // 10 commands gives 500 > 300 and shows progress; 20 ms gives 200 and does not.
                showProgress = (firstCommandfinishTime - firstCommandStartTime) * commandsToRun >
                               300L;
            }
            //percentage of the commands completed so far
            int progress = currentCommandIndex * 100 / commandsToRun;

            if (showProgress) {
                ScriptCommandResultObject currentResult = results.get(results.size() - 1);
                // On failure, the progress message uses the failure key instead of the normal one,
                // with the same parameters.
                if (!currentResult.isSuccessful()) {
                    message =
                            BundleManager.getInstance().getMessage(Resource.messages, domainData.getFailureMessageKey(),
                                                                   finalParams.toArray());
                }
                processProgress(progress, message);
            }

            ScriptCommandResultObject currentResult = results.get(results.size() -
                                                                     1);
            if (!currentResult.isSuccessful()) {
                String error = currentResult.getXMLmsg();
                // The short failure text is looked up under the failure key plus "_SHORT".
                // FULL_OPERATION_FAILED then combines it with the command's XML message.
                String msg =
                        BundleManager.getInstance().getMessage(Resource.messages,
                                                               domainData.getFailureMessageKey() + "_SHORT",
                                                               finalParams.toArray());
                String fullMsg =
                        BundleManager.getInstance().getMessage(Resource.messages,
                                                               "FULL_OPERATION_FAILED",
                                                               msg, error);
                // In create mode a failed first command shows a dialog and returns at once with
                // only its own result. In other cases the message is recorded and the loop
                // continues.
                if (isCreate && currentCommandIndex == 1) {
                    //	first operation failed - more actions
                    // required:
                    if (isCreate) {
                        //for create domain we should
                        // print message and exit operation
                        MessageDialogs.showMessage(fullMsg,
                                                   Constants.TITLE_DOMAIN_CREATE);
                        return results;
                    }
                } else {
                    errors.add(fullMsg);
                }

            }
            currentCommandIndex++;
        }
        return results;
    }
    
    @SuppressWarnings("unchecked")
	@Override
    protected void doWhenFinished(Object result) {
        // The result is the list returned by doRunAction, cast without a check.
        super.doWhenFinished(result);
        //lets finish refreshing
        parentDialog.doneMultiCommand("create_domain", (List<ScriptCommandResultObject>)result);
    }
    
    @Override
    protected void doWhenError(Exception exception) {
        super.doWhenError(exception);
        // Logged after the base class handles the error.
        log.error(exception.getMessage(),exception);
    }

    private List<Object> getMessageParams(int commandsToRun,
                                          int commandIndex,
                                          SingleCommandChangingData domainData) {
        // The domain's own parameters come first, followed by the index and the total. For
        // example, params {"d1"} at index 2 of 5 give ["d1", 2, 5].
        List<Object> finalParams = new ArrayList<Object>();
        finalParams = new ArrayList<Object>();
        Object[] params = domainData.getParams();
        if (params != null && params.length > 0) {
            for (int j = 0 ;  j< params.length ; j++){
                finalParams.add(j, params[j]);
            }
        }
        finalParams.add(finalParams.size(),commandIndex);
        finalParams.add(finalParams.size(),commandsToRun);
        return finalParams;
    }
}
