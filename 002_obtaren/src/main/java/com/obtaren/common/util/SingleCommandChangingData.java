/*
 * Holds what one command needs: the target system, a value, a message key with its format
 * parameters, an attribute index and a skip flag. The shorter constructors chain into the full
 * one, defaulting the attribute index to 0 and the skip flag to false. There are no setters, and
 * the params array is kept as it was passed.
 */
package com.obtaren.common.util;

import com.obtaren.state.SystemState;

public class SingleCommandChangingData
{
   private SystemState system = null;
   private boolean    skipCommand = false;
   private String     value = null;
   private int        attributeIndex = 0;
   private String     messageKey = null;
   private Object[]   params = null;



   public SingleCommandChangingData(SystemState system, String value, String key, Object... params)
   {
      this(system, value, key, 0, params);
   }

   public SingleCommandChangingData(SystemState system, String value, String key, boolean skip, Object... params)
   {
      this(system, value, key, skip, 0, params);

   }

   public SingleCommandChangingData(SystemState system, String value, String key, int attributeIndex, Object... params)
   {
      this(system, value, key, false, attributeIndex, params);
   }

   public SingleCommandChangingData(SystemState system, String value, String key, boolean skip, int attributeIndex, Object... params)
   {
      this.system = system;
      this.skipCommand = skip;
      this.attributeIndex = attributeIndex;
      this.messageKey = key;
      this.params = params;
      this.value = value;
   }

   public SystemState getSystem()
   {
      return system;
   }

   public boolean shouldSkip()
   {
      return skipCommand;
   }

   public String getValue()
   {
      return value;
   }

   public int getAttributeIndex()
   {
      return attributeIndex;
   }

   public String getMessageKey()
   {
      return messageKey;
   }

   public Object[] getParams()
   {
      return params;
   }
   /**
    * Derives the failure key by appending a suffix to the message key, so KEY becomes KEY_FAILURE;
    * a null key yields null_FAILURE.
    */
   public String getFailureMessageKey()
   {
      return getMessageKey() + "_FAILURE";
   }

}
