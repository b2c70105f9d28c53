/*
 * Keeps a group's destination names as a Vector, filled from a comma-separated string by the dests
 * setter and rendered back to text through StorageUtil.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.StorageUtil;

import java.util.Arrays;
import java.util.Vector;

public class DestinationGroup extends XIVMultiDomainManagedObject {

    private Vector<String> destinations;

    public Vector<String> getDestinations() {
	return destinations;
    }

    public String getDestinationsAsString() {
	return StorageUtil.getCollectionAsString(getDestinations());

    }

    /**
     * An empty string yields an empty Vector; otherwise the text is split on commas with no
     * trimming, so "a,,b" keeps an empty middle entry.
     */
    @Attribute("dests")
    public void setDestinations(String destinations) {
	if (destinations.isEmpty()) {
	    this.setDestinations(new Vector<String>());
	} else {
	    this.setDestinations(new Vector<String>(Arrays.asList(destinations.split(","))));
	}

    }

    public void setDestinations(Vector<String> destinations) {
	this.destinations = destinations;
    }

}
