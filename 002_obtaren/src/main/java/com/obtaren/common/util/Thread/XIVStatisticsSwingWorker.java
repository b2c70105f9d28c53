package com.obtaren.common.util.Thread;

import com.obtaren.state.SystemState;
import com.obtaren.statistics.StatisticsFrame;

/**
 * The type parameter named Collection hides java.util.Collection here. It stands for whatever
 * getTableData returns.
 */
public abstract class XIVStatisticsSwingWorker<Collection> extends XIVSwingWorker<Collection>
{
   private StatisticsFrame statsFrame;
   
   public XIVStatisticsSwingWorker(String name, Runnable beforeExecute, StatisticsFrame statisticsFrame)
   {
      // No after-hook. The wait cursor is shown on the statistics frame.
      super(name, beforeExecute, null, true, statisticsFrame);
      this.statsFrame = statisticsFrame;
   }
   
   protected abstract Collection getTableData(SystemState systemState);
   
   @Override
   public Collection executeInBackground() throws Exception
   {
      // Captured before the work so that a system switch during getTableData is detected by
      // identity. Callers must treat null as "discard".
      SystemState systemAtExecute = statsFrame.getSystem();
      Collection tableData = getTableData(systemAtExecute);
      
      // check if the system has changed and return null if yes
      if (systemAtExecute == statsFrame.getSystem())
      {
         // it has not changed, can continue
         return tableData;
      }
      else
      {
         // the system has changed during calculation
         return null;
      }      
   }
}
