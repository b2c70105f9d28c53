/*
 * An action that stands for a menu separator, single or double. It carries no name or element and
 * does nothing when performed.
 */
package com.obtaren.stage.action;

import java.awt.event.ActionEvent;

public class XIVActionSeparator extends XIVAction<Void> {

   
   private static final long serialVersionUID = 1L;
   private boolean doubleSeparator = false;
   
   public XIVActionSeparator() {
      this(false);
   }
   
   public XIVActionSeparator(boolean isDoubleSeparator) {
      // An empty name, no element and the fixed action ID "separator" go to the base action.
      super("", null, "separator");
      doubleSeparator = isDoubleSeparator;
   }

   /**
    * Performing a separator has no effect.
    */
   @Override
   public void doActionPerformed(ActionEvent e) {
   }
   
   public boolean isDoubleSeparator() {
      return doubleSeparator;
   }
   
   public void setDoubleSeparator(boolean doubleSeparator) {
      this.doubleSeparator = doubleSeparator;
   }

}
