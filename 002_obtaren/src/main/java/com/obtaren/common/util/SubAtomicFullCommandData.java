/*
 * Pairs a command string with its parameters against the same command without them, for one
 * system. Equality and hashing cover all three fields and treat two nulls as equal, so instances
 * can serve as keys in hash maps and sets.
 */
package com.obtaren.common.util;

import com.obtaren.state.SystemState;

public class SubAtomicFullCommandData
{
   private String                 commandWithoutParams;
   private String                 fullCommandWithParameters;
   private SystemState            system;

   public SubAtomicFullCommandData(SystemState system, String fullCommand, String commandWithoutParams)
   {
      this.system = system;
      this.fullCommandWithParameters = fullCommand;
      this.commandWithoutParams = commandWithoutParams;
   }
   public final String getCommandWithoutParams()
   {
      return commandWithoutParams;
   }
   
   public SystemState getSystem()
   {
      return system;
   }
   
   /**
    * The system and the full command can be changed and both feed hashCode, so changing either on
    * an instance already held in a hash set or map leaves it filed under its old hash.
    */
   public void setSystem(SystemState system)
   {
      this.system = system;
   }
   
   public String getFullCommandWithParameters()
   {
      return fullCommandWithParameters;
   }
   
   public void setFullCommandWithParameters(String fullCommandWithParameters)
   {
      this.fullCommandWithParameters = fullCommandWithParameters;
   }
   
   /**
    * Mixes the three field hashes with multiplier 31 and counts a null as 0; with all fields null
    * the result is 29791.
    */
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((commandWithoutParams == null) ? 0 : commandWithoutParams.hashCode());
      result = prime * result + ((fullCommandWithParameters == null) ? 0 : fullCommandWithParameters.hashCode());
      result = prime * result + ((system == null) ? 0 : system.hashCode());
      return result;
   }
   
   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Comparing exact classes means a subclass instance never equals an instance of this class.
      if (getClass() != obj.getClass())
         return false;
      SubAtomicFullCommandData other = (SubAtomicFullCommandData) obj;
      if (commandWithoutParams == null)
      {
         if (other.commandWithoutParams != null)
            return false;
      }
      else if (!commandWithoutParams.equals(other.commandWithoutParams))
         return false;
      if (fullCommandWithParameters == null)
      {
         if (other.fullCommandWithParameters != null)
            return false;
      }
      else if (!fullCommandWithParameters.equals(other.fullCommandWithParameters))
         return false;
      if (system == null)
      {
         if (other.system != null)
            return false;
      }
      else if (!system.equals(other.system))
         return false;
      return true;
   }
}
