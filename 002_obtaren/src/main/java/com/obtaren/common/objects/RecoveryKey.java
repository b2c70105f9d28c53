/*
 * Describes a recovery key split into shares held by named users, with its creation date, total
 * share count and minimum number of shares needed. The count of verified shares and the list of
 * owner names are computed lazily from the share list and then cached. setKeyShares clears both
 * caches, so changes must go through it; edits to the list returned by getKeyShares leave the
 * cached values stale. Keys are ordered by creation date.
 */
package com.obtaren.common.objects;

import com.obtaren.common.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RecoveryKey implements Serializable, Comparable<RecoveryKey>
{
    private Date createDate;

    private int sharesCounter = 0;

    private int minSharesRequired = 0;

    private List<RecoveryKeyShare> keyShares = null;
    
    /**
     * Null means not yet computed; getVerifiedSharesCount fills it and setKeyShares resets it.
     */
    private Integer verifiedSharesCounter = null; // for caching
    
    /**
     * Owner names in share order, built on first use; the same list object is handed to every
     * caller.
     */
    private List<String> keyShareOwners = null; // for caching

    public Date getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(Date createDate)
    {
        this.createDate = createDate;
    }

    public int getSharesCount()
    {
        return sharesCounter;
    }

    public void setSharesCount(int sharesCounter)
    {
        this.sharesCounter = sharesCounter;
    }

    public int getMinSharesRequired()
    {
        return minSharesRequired;
    }

    public void setMinSharesRequired(int minSharesRequired)
    {
        this.minSharesRequired = minSharesRequired;
    }

    public List<RecoveryKeyShare> getKeyShares()
    {
        return keyShares;
    }

    public void setKeyShares(List<RecoveryKeyShare> keyShares)
    {
        this.keyShares = keyShares;
        this.verifiedSharesCounter = null;
        this.keyShareOwners = null;
    }
    
    public int getVerifiedSharesCount()
    {
        if (verifiedSharesCounter == null)
        {
            int l_verifiedSharesCount = 0;
            for(RecoveryKeyShare keyShare: getKeyShares())
            {
                if (keyShare.isVerified())
                {
                    l_verifiedSharesCount++;
                }
            }
            this.verifiedSharesCounter = l_verifiedSharesCount;
        }
        return this.verifiedSharesCounter;        
    }    

    public boolean isVerified()
    {
        // Compares against the stored share total, not the list size: a total of 3 with 3 verified
        // shares is verified, and a total of 0 is never verified.
        return getSharesCount() > 0 && getVerifiedSharesCount() == getSharesCount();
    }   
    
    public List<String> getKeyShareOwners()
    {
        if (keyShareOwners == null)
        {
            keyShareOwners = new ArrayList<String>();
            for(RecoveryKeyShare keyShare: getKeyShares())
            {
                keyShareOwners.add(keyShare.getUser());
            }
        }
        
        return keyShareOwners;
    }
    
    public boolean isRecoveryUser(User user)
    {
    	// Only users in the security-admin category can match; other categories return false
    	// before the owner list is built.
    	if (user == null || user.getCategory() != User.UserCategory.USER_SECURITY_ADMIN) return false;
    	
    	return getKeyShareOwners().contains(user.getName());
    }

    public RecoveryKeyShare getRecoveryKeyShare(String userName)
    {
        if (Util.isEmpty(userName)) return null;
        
        // Returns the first share whose user equals the name; names rejected by Util.isEmpty
        // return null without scanning.
        for(RecoveryKeyShare keyShare: getKeyShares())
        {
            if (userName.equals(keyShare.getUser()))
            {
                return keyShare;
            }
        }
        
        return null;
    }    
    
    public boolean isRecoveryUser(String userName)
    {
        if (Util.isEmpty(userName)) return false;
        
        return getKeyShareOwners().contains(userName);
    } 

    @Override
    public String toString()
    {
        return "RecoveryKey [createDate=" + createDate + ", sharesCounter=" + sharesCounter + ", minSharesRequired="
                + minSharesRequired + ", keyShares=" + (keyShares == null ? "null" : Arrays.toString(keyShares.toArray())) + "]";
    }

    @Override
    public int compareTo(RecoveryKey o)
    {
        // Ascending by creation date, so the oldest key sorts first.
        return getCreateDate().compareTo(o.getCreateDate());
    }
}
