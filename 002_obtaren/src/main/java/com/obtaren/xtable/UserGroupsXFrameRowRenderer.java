/*
 * Paints the LDAP part of a user-group row: an LDAP on/off icon placed a fixed distance from the
 * right edge, then the group's LDAP role text clipped to the width that remains. While painting,
 * it records per row object the icon bounds and, when the role was clipped, the role text bounds.
 * getToolTipText later reads these two maps to choose between the full role, the LDAP-mode tooltip
 * and the superclass tooltip. A row must therefore be painted before these tooltips can appear,
 * and a row that stops qualifying loses its entries.
 */
package com.obtaren.xtable;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.state.SystemState;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.TreeNode;

public class UserGroupsXFrameRowRenderer extends AbstractRowRenderer{
	
	private static final long serialVersionUID = 12L;
	
	public UserGroupsXFrameRowRenderer(){
		this(false);
	}
	
	public UserGroupsXFrameRowRenderer(boolean paintSystemName){
		super(paintSystemName);
	}
	
	/**
	 * Only UserGroup rows get the user-group icon; any other row gets null.
	 */
	@Override
    protected Image getRowIcon(Object row){
		if(!(row instanceof UserGroup)){
			return null;
		}
	
		return XIVImages.userGroup;
	}

	
	
	/**
	 * Bounds of the clipped role text and of the LDAP icon, keyed by row object in row-local
	 * coordinates; paintRow writes them and getToolTipText reads them.
	 */
	private Map<Object, Rectangle> ldapRoleRectMap = new HashMap<Object, Rectangle>();
	private Map<Object, Rectangle> ldapIconRectMap = new HashMap<Object, Rectangle>();

	@Override
	protected void paintRow(Graphics g, Rectangle clip, Object row, boolean selected, boolean focus, TreeNode node, 
																							int rowWidth, int rowHeight,XTable table, int insetLeft) {
	    if(!(row instanceof UserGroup)){
	        return;
	    }
	    
	    UserGroup ug = (UserGroup)row;
	    
	    // A group without an LDAP role, or not authorized, drops its icon and role bounds, so no LDAP
	    // tooltip is shown for it.
	    if(ug == null || Util.isEmpty(ug.getLdapRole()) || !ug.isAuthorized()){
	        ldapIconRectMap.remove(row);
	        ldapRoleRectMap.remove(row);
	        return;
	    }
	    
	    String ldapRole = ug.getLdapRole();
	    
	    // Without an owner system the LDAP mode is unknown, so the row draws nothing and its
	    // bounds are dropped, the same as for a group without a role.
	    SystemState ownerSystemState = ug.getOwnerSystemState();
	    if(ownerSystemState == null) {
	        ldapIconRectMap.remove(row);
	        ldapRoleRectMap.remove(row);
            return;	        
	    }
	    boolean isLdapActive = ownerSystemState.isLdapModeActive();
	    Image ldapImage = isLdapActive ? XIVImages.ldapOn : XIVImages.ldapOff;
	    
	    // When the system is disconnected but cached data is shown, the icon is grayed at 0.7 and
	    // stored in the medium-life image cache under "Icons", so later paints can reuse the gray
	    // copy.
	    if(ug.getOwnerSystemState().isSystemDisconnectedWithCacheDataAvailable()){
	        final Image imgSrc = ldapImage;
	        ldapImage = (Image)ImageProcessing.ImageCache.MEDIUMLIFE.smart("Icons", imgSrc, new ImageProcessing.ImageCache.SmartBuilder() {
	            
	            @Override
	            public Object buildObject() {
	                return ImageProcessing.makeGrayscaleImageFast(imgSrc, null, 0.7f, null, null);
	            }
	        });
	    }
	    
	    // The icon sits 84 px plus its own width left of the row's right edge and is centred
	    // vertically; with rowWidth 400, a 16x16 icon and rowHeight 24 it lands at (300, 4).
	    int ldapImageX = rowWidth - 84-  ldapImage.getWidth(null);
	    int ldapImageY = (rowHeight - ldapImage.getHeight(null))/2;

	    g.setColor(XIVImages.rowRendererTextColor);
        g.setFont(XIVImages.rowRendererTextFont);
        
        
	    Rectangle ldapIconRect = null;
	    // The stored icon bounds are replaced only when their x changes, for example after the row
	    // width changes; a new y on its own does not rebuild them.
	    if(!ldapIconRectMap.containsKey(row)){
	        ldapIconRect = new Rectangle(ldapImageX, ldapImageY, ldapImage.getWidth(null), ldapImage.getHeight(null));
	        ldapIconRectMap.put(row, ldapIconRect);
	    }else{
	        ldapIconRect = ldapIconRectMap.get(row);
	        if(ldapIconRect.x != ldapImageX){
	            ldapIconRect = new Rectangle(ldapImageX, ldapImageY, ldapImage.getWidth(null), ldapImage.getHeight(null));
	            ldapIconRectMap.put(row, ldapIconRect);
	        }
	    }

	    g.drawImage(ldapImage, ldapIconRect.x, ldapIconRect.y, ldapIconRect.width, ldapIconRect.height, null);
	    
		
        // The role text starts 6 px right of the icon and may use the rest of the row: in the
        // example above it starts at 322 with 78 px available.
        int textStartX = ldapIconRect.x + ldapIconRect.width + 6;
        int textStartY = getVerticalYForTextCenter(rowHeight, g.getFontMetrics());
        
        int maxTextWidth = rowWidth - textStartX;
        
        String trimmedLdapRole = ViewUtils.getClippedText(ldapRole, g.getFontMetrics(), maxTextWidth);
        // A role rectangle is kept only when the text was clipped, spanning one font height up
        // from the baseline, so the full-role tooltip appears only for truncated roles.
        if(!trimmedLdapRole.equals(ldapRole)){
            ldapRoleRectMap.put(row, new Rectangle(textStartX, textStartY-g.getFontMetrics().getHeight(), maxTextWidth, g.getFontMetrics().getHeight()));
        }else{
            ldapRoleRectMap.remove(row);
        }
        
        
        g.drawString(trimmedLdapRole, textStartX, textStartY);
	}

	@Override
	protected int getRowDisconnectedLabelAvailableWidth(Object row,int leftInset){
		// The space for the disconnected label is what lies between the name start and the LDAP
		// icon, using the ldapOn width and the same 84 px margin as paintRow.
		return getRowWidth()-XIVImages.ldapOn.getWidth(null)-84-nameStartX;
	}
	
	@Override
	public String getToolTipText(Object row, Point point){
	    // Shifts the point into row-local coordinates to match the rectangles stored by paintRow;
	    // the caller's Point is changed in place.
	    point.translate(0, -expandCollapseCellRect.y);
	    if(ldapRoleRectMap.containsKey(row) && ldapRoleRectMap.get(row).contains(point)){
            UserGroup ug = (UserGroup)row;
	        return ug.getLdapRole();
	    }
	    
	    // Over the icon, the tooltip reports whether LDAP mode is active, read again from the
	    // owner system rather than taken from the painted image.
	    if(ldapIconRectMap.containsKey(row) && ldapIconRectMap.get(row).contains(point)){
	        UserGroup ug = (UserGroup)row;
	        SystemState ownerSystemState = ug.getOwnerSystemState();
	        if(ownerSystemState == null) {
                return super.getToolTipText(row, point);           
	        }
	        boolean isLdapActive = ownerSystemState.isLdapModeActive();
	        return XIVProperties.getInstance().getTooltipProperty(  isLdapActive ? "LDAP_ACTIVE" : "LDAP_NOT_ACTIVE" );
	    }
	    return super.getToolTipText(row, point); 
	}
	
	
}
