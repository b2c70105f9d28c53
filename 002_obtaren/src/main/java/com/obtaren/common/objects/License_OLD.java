/*
 * Holds one license record: an id, a type, a description, start and expiration values and a
 * capacity, each filled through a setter tagged with an @Attribute key. The type arrives as text
 * and is parsed into Constants.LicenseType. The unique id comes from the inherited index, not from
 * the id field.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.core.common.Constants;

public class License_OLD extends XIVAbstractObject{

    private Long id;
    private Constants.LicenseType type;
    private String description;
    private Long startDate;
    private Long expirationDate;
    private Long capacity;
    
    /* (non-Javadoc)
     * @see com.obtaren.common.objects.XIVAbstractObject#getUniqueId()
     */
    @Override
    public String getUniqueId() {
        // Returns the inherited index rather than the id field, so two licenses with equal ids but
        // different indexes stay distinct.
        return getIndex();
    }
    
    public String getDescription() {
        return description;
    }

    @Attribute("description")
    public void setDescription(String description) {
        this.description = description;
    }
    
    public Long getId() {
        return id;
    }
    
    @Attribute("id")
    public void setId(Long id) {
        this.id = id;
    }

    public Constants.LicenseType getType() {
        return type;
    }
    
    @Attribute("type")
    public void setTypeAsString(String typeAsString) {
        // Enum valueOf needs an exact, case-sensitive constant name: any other text throws
        // IllegalArgumentException, and null throws NullPointerException.
        this.type = Constants.LicenseType.valueOf(typeAsString);
    }
    
    /**
     * Typed overload for callers that already hold the enum; it skips the text parsing above.
     */
    public void setType(Constants.LicenseType type) {
        this.type = type;
    }

    public Long getStartDate() {
        return startDate;
    }
    
    @Attribute("start")
    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getExpirationDate() {
        return expirationDate;
    }
    
    @Attribute("expiration")
    public void setExpirationDate(Long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Long getCapacity() {
        return capacity;
    }

    @Attribute("capacity")
    public void setCapacity(Long capacity) {
        this.capacity = capacity;
    }
}
