package com.obtaren.msms.db;

import com.obtaren.core.MsmsException;
import com.obtaren.core.MsmsIncompatibleVersionException;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds, per key, one value per version range. A lookup returns the value of the first range, in
 * VersionRange order, that includes the version.
 */
public class VersionedMap<KeyType, ValueType> {

        private final Map<KeyType, Map<VersionRange,ValueType>> mapping = new HashMap<KeyType,Map<VersionRange,ValueType>>();

        /**
         * Constructor to override and set values using the put API
         */
        public VersionedMap(){
        	// Runs before subclass field initializers, so an initMap override must not rely on
        	// subclass fields.
        	initMap();
        }

        /**
         * Extend this method to set the map upon creation
         */
        protected void initMap() {
        }

        /**
         * 
         * @param vr
         * @param type
         * @return a new map containing the VR -> type mapping
         */
        private TreeMap<VersionRange,ValueType> newVersionAndType(VersionRange vr, ValueType type) {
        	TreeMap<VersionRange, ValueType> map = new TreeMap<VersionRange, ValueType>();
        	map.put(vr, type);
        	return map;
        }

        /**
         * Add the given value for the key with the VR mapping.
         * @param vr version range
         * @param key
         * @param objectType the value to map
         */
        public void put(VersionRange vr, KeyType key, ValueType objectType) {
        	Map<VersionRange, ValueType> map = mapping.get(key);
			if (null == map){
                // A new key gets a TreeMap, so its ranges iterate from the lowest end upward.
                map = newVersionAndType(vr, objectType);
        	}
            mapping.put(key, addVersionRange(map, objectType, vr));
        }

        public void put(VersionRange.Version v, KeyType key, ValueType objectType){
        	Map<VersionRange, ValueType> map = mapping.get(key);
        	// A single version becomes the inclusive range from v to v.
        	VersionRange vr = new VersionRange(v,v);
        	if (null == map){
                map = newVersionAndType(vr, objectType);
        	}
            mapping.put(key, addVersionRange(map, objectType, vr));
        }
        
        /**
         * Add the given value for the key for all versions
         * @param key
         * @param objectType
         */
        public void put(KeyType key, ValueType objectType) {
            put(VersionRange.ALL, key, objectType);
        }

        /**
         * Adds the VR -> value mapping to the given map
         * @param map  original map
         * @param value the value to map
         * @param vr version range
         */
        private Map<VersionRange, ValueType> addVersionRange(Map<VersionRange, ValueType> map, ValueType value, VersionRange vr)
        {
        	// A range with the same end and inclusiveness as an existing one replaces that entry's
        	// value, whatever its start.
        	map.put(vr, value);
            return map;
        }

        public ValueType get(VersionRange.Version v, KeyType key) throws MsmsException{
        	// Ranges are tried from the lowest end up. With overlapping ranges, the one ending
        	// earlier wins.
        	Map<VersionRange, ValueType> map = mapping.get(key);
        	if (null != map) {
        	for (VersionRange vr : map.keySet()){
				if (vr.includes(v)){
					return map.get(vr);
				}
			}
        	}
			throw new MsmsIncompatibleVersionException("Node not known for version. |" + key + "|, |" + v +"|");
        }
        
        public ValueType get(KeyType key) throws MsmsException {
        	// OMEGA is included only by ranges ending at OMEGA inclusively, such as those added by
        	// put(key, value). Otherwise this throws.
        	return get(VersionRange.OMEGA, key);
        }
}
