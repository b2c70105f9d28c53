/*
 * Holds one destination's settings as string fields, each filled by a setter tagged with an
 * @Attribute key, plus a gateway list parsed from a comma-separated string. The getters return the
 * stored values. getFullPhoneNumber and getGatewaysAsString build text from those values through
 * XIVProperties and StorageUtil.
 */
package com.obtaren.common.objects;

import com.obtaren.XIVProperties;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.StorageUtil;

import java.util.Arrays;
import java.util.Vector;

public class Destination extends XIVMultiDomainManagedObject {

    private static final long serialVersionUID = 12L;

    private String type;
    private String address;
    private String phone;
    private String SNMP;
    private String areaCode;
    private Vector<String> gateways;
    private String user;

    public String getType() {
	return type;
    }

    @Attribute("type")
    public void setType(String type) {
	this.type = type;
    }

    public String getAddress() {
	return address;
    }

    @Attribute("email_address")
    public void setAddress(String address) {
	this.address = address;
    }

    public String getPhone() {
	return phone;
    }

    @Attribute("number")
    public void setPhone(String phone) {
	this.phone = phone;
    }

    public String getSNMP() {
	return SNMP;
    }

    @Attribute("snmp_manager")
    public void setSNMP(String SNMP) {
	this.SNMP = SNMP;
    }

    public String getAreaCode() {
	return areaCode;
    }

    @Attribute("area_code")
    public void setAreaCode(String areaCode) {
	this.areaCode = areaCode;
    }

    public Vector<String> getGateways() {
	return gateways;
    }

    public String getGatewaysAsString() {
	return StorageUtil.getCollectionAsString(getGateways());

    }

    /**
     * Splits on commas without trimming, so "gw1, gw2" gives "gw1" and " gw2". String.split drops
     * trailing empty pieces, so "a,b," gives two items. An empty string gives an empty Vector
     * rather than one empty item, and a null argument throws NullPointerException at isEmpty.
     */
    @Attribute("gateways")
    public void setGateways(String gateways) {
	if (gateways.isEmpty()) {
	    this.setGateways(new Vector<String>());
	} else {
	    this.setGateways(new Vector<String>(Arrays.asList(gateways.split(","))));
	}
    }

    public void setGateways(Vector<String> gateways) {
	this.gateways = gateways;
    }

    public String getUser() {
	return user;
    }

    @Attribute("user")
    public void setUser(String user) {
	this.user = user;
    }

    /**
     * Formats through the FULL_PHONE message property with areaCode, then phone, as arguments;
     * either may still be null if its setter never ran.
     */
    public String getFullPhoneNumber() {
	return XIVProperties.getInstance().getMessageProperty("FULL_PHONE", areaCode, phone);
    }
}
