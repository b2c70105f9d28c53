package com.obtaren.common.util.Thread;

import com.obtaren.XIVPreloadImages;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVCondition;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Runs executeInBackground on a SwingWorker thread while the calling event dispatch thread keeps
 * pumping events. Hooks and cursor changes run on the event dispatch thread.
 */
public abstract class XIVSwingWorker<T>
{
   private static final Logger log = Logger.getLogger(XIVSwingWorker.class);
   
   
   private String name;
   
   // runs on Swing GUI Thread
   private Runnable beforeExecute = null;
   
   // runs on Swing GUI Thread
   private Runnable alwaysDoAfterExecute = null;
   
   // reference component - used only for changing the cursor while task is executing
   private Component refComponent = null;
   
   // show wait cursor while the long running task executes
   private boolean showWaitCursor = false;
   
   public XIVSwingWorker( String name, Runnable beforeExecute, Runnable alwaysDoAfterExecute )
   {
      this( name, beforeExecute, alwaysDoAfterExecute, false, null );
   }
   
   public XIVSwingWorker( String name, Runnable beforeExecute, Runnable alwaysDoAfterExecute, boolean showWaitCursor, Component refComponent )
   {
      this.name = name;
      this.beforeExecute = beforeExecute;
      this.alwaysDoAfterExecute = alwaysDoAfterExecute;
      this.showWaitCursor = showWaitCursor;
      this.refComponent = refComponent;
   }
   
   
   public abstract T executeInBackground() throws Exception;
   
   
   /**
    * execute and wait for task while pumping GUI thread events
    * @return the result of the background task, or null if it failed
    */
   public final T executeTask()
   {
      if (!SwingUtilities.isEventDispatchThread())
      {
         // Hooks and cursor changes touch Swing components, which belong to the event dispatch
         // thread.
         throw new IllegalArgumentException("XIVSwingWorker must be called from the GUI thread (event dispatch thread)");
      }
      
      doBeforeExecuteCurrentThread();
      
      final SwingWorker<T, Void> worker = new SwingWorker<T, Void>() {
         @Override
         protected T doInBackground() 
               throws Exception 
         {
            return executeInBackground();
         }
      };
      // Only schedules doInBackground. executeTask returns after the pump below sees isDone.
      worker.execute();
      try
      {
         // wait while pumping GUI events so the app does not freeze
         LayersManager.getInstance().pumpGuiEventsUntilConditionMetSilent(new XIVCondition()
         {
            @Override
            public boolean isConditionMet()
            {
               return worker.isDone();
            }
            
            public String toString()
            {
               return "Waiting for XIVSwingWorker (" + name + ")";
            }
         });
      
         // The worker is already done, so get does not block. An exception from
         // executeInBackground arrives as an ExecutionException and yields null.
         return worker.get();
      }
      catch (Exception e)
      {
         // this should never happen
         log.error(e.getMessage(), e);
         return null;
      }
      finally
      {
         // Runs whether the task returned or failed, so the wait cursor is restored and the
         // after-hook always follows a started task.
         alwaysDoAfterExecute();
      }
      
   }
   
   private void doBeforeExecuteCurrentThread()
   {
      // The cursor changes only when both the flag and a component were given.
      if (showWaitCursor && refComponent != null)
      {
         refComponent.setCursor(XIVPreloadImages.WaitCursor);
      }
      
      if (beforeExecute != null)
      {
         beforeExecute.run();
      }
   }
   
   private void alwaysDoAfterExecute()
   {
      if (showWaitCursor && refComponent != null)
      {
         refComponent.setCursor(XIVPreloadImages.DefaultCursor);
      }
      
      if (alwaysDoAfterExecute != null)
      {
         alwaysDoAfterExecute.run();
      }
   }
}
