/*
 * Container row one level below the root of the certificate tree table, carrying a display name
 * and an icon. The name is also the row's toString text.
 */
package com.obtaren.dialogs.certManagement;

import com.obtaren.xtable.TreeTableProperties;

import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class CertManagementCertificatesGroup extends TreeTableProperties
{
	private String name;

	private ImageIcon groupIcon;
	
	CertManagementCertificatesGroup(String name, ImageIcon grpIcon) {
		super(1);
		this.name = name;
		groupIcon = grpIcon;
	}
	
	@Override
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}
	
	public ImageIcon getIcon() {
		return groupIcon;
	}
	
}
