/*
 * Contract for getting a parent name string from an XIVAbstractObject.
 */
package com.obtaren.common.XIVComponents.List;

import com.obtaren.common.objects.XIVAbstractObject;

public interface XIVAbstractObjectParentExtractor {

  public String getParentName(XIVAbstractObject obj);

}
