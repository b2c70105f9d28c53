/*
 * Wraps another XIVAction so that running it in the current thread also notifies a listener
 * afterwards. Enablement and reason state are read from, and written to, the wrapped action, so
 * the wrapper and the wrapped action share them.
 */
package com.obtaren.stage.action;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

public class XIVActionWrapper extends XIVAction{

   private static final long serialVersionUID = 1L;
   private XIVAction wrappedAction;
   private ActionListener actionDoneListener;

   public XIVActionWrapper(Action wrappedAction, ActionListener actionDoneListener) {
      // The wrapped Action must be an XIVAction, or this cast throws ClassCastException. Its NAME
      // value and action ID are reused for the wrapper.
      super((String) wrappedAction.getValue(Action.NAME), null, ((XIVAction)wrappedAction).getActionID());
      this.wrappedAction = (XIVAction)wrappedAction;
      this.actionDoneListener = actionDoneListener;
   }

   @Override
   public void doActionPerformed(ActionEvent e) {
      wrappedAction.performActionInCurrentThread(e);
      // Reached only after the wrapped action returns normally, and it receives the same event. An
      // exception from the wrapped action skips the listener.
      actionDoneListener.actionPerformed(e);
   }

   @Override
   public boolean isEnabled() {
      return wrappedAction.isEnabled();
   }

   @Override
   public void setReasonId(ActionReasons.ReasonIDs id, String... args) {
      wrappedAction.setReasonId(id, args);
   }

   @Override
   public String getReasonID() {
      return wrappedAction.getReasonID();
   }

   @Override
   public String[] getReasonArgs() {
      return wrappedAction.getReasonArgs();
   }
}
