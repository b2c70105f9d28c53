/*
 * Fills the System pull-down. buildMenu first assembles a nested settings submenu whose items
 * depend on the current system, the user category, feature support and the encryption state. It
 * then adds that submenu and appends top-level items for import and export, deploy, server
 * configuration and exit, chosen by direct, demo and server-connection modes. Every item comes
 * from buildItem with a property key and the shared listener, and separators group the entries.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Menu.MainMenu.MenuContextEnum;
import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.sed.actions.DisableEncryptionMenuItem;
import com.obtaren.sed.actions.EnableEncryptionMenuItem;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionListener;

/**
 * Sets the popup pull down menu items of the System main menu
 *
 */
public class FileMenuBarPopupMenus extends MenuBarPopupMenus {

	private static final long serialVersionUID = 12L;

	public FileMenuBarPopupMenus(MenuContextEnum context, ActionListener listener)
	{
		super(context, listener );
	}

	@Override
	public void buildMenu(ActionListener listener) 
	{
		// The settings submenu always begins with the general system settings item; the rest is
		// added only under the conditions that follow.
		XIVTooltipExtendedNestedMenu systemMenu = buildMenu( "MENU_TOOLS_MENU_SETTINGS", listener );
		systemMenu.add( buildItem( "MENU_TOOLS_MENU_SETTINGS_SYSTEM", listener ) );

		try {
			SystemState currentSystem = XIVState.getCurrentSystem();
			// isSingleSystem is just currentSystem != null. The feature checks below receive the
			// system as is, even when it is null.
			boolean isSingleSystem = currentSystem != null;

			// Security administrators get only the certificate, IP access group and encryption
			// items, and none of the else branch items such as LDAP, thresholds, support or
			// shutdown.
			if (UserCategories.isSecurityAdminUser(currentSystem))
			{
				if (FeatureSupport.Feature.CertificateManagement.isSupported( currentSystem ))
				{
					systemMenu.add(buildItem("MENU_TOOLS_MENU_SETTINGS_CERTIFICATE_TITLE", listener));
				}
				if (FeatureSupport.Feature.IpAccessGroup.isSupported( currentSystem ))
				{
					systemMenu.add(buildItem("MENU_TOOLS_MENU_SETTINGS_IP_ACCESS_GROUP_TITLE", listener));
				}
				if ( FeatureSupport.Feature.SED_IMPLEMENTED.isSupported( currentSystem ) )
				{
					systemMenu.add( new XIVMenuSeparator() );
					systemMenu.add( buildItem("MENU_TOOLS_MENU_SETTINGS_SECURITY_MANAGE_KEY_SERVERS", listener) );
					systemMenu.add( buildItem("MENU_TOOLS_MENU_SETTINGS_SECURITY_ACQUIRE_RECOVERY_KEY", listener) );

					// The encryption items follow the state: PARTIAL offers both enable and
					// disable, ACTIVE only disable, DISABLED only enable, and any other state
					// offers neither.
					switch ( currentSystem.getEncryptionState() )
					{
						case PARTIAL:
							systemMenu.add( new EnableEncryptionMenuItem(listener) );
							systemMenu.add( new DisableEncryptionMenuItem(listener) );
							break;
						case ACTIVE:
							systemMenu.add( new DisableEncryptionMenuItem(listener) );
							break;
						case DISABLED:
							systemMenu.add( new EnableEncryptionMenuItem(listener) );
							break;
						default:
							break;
					}
				}
			}
			else
			{
				// Technicians skip this block of configuration items but can still reach the
				// support, upgrade and shutdown items below.
				if ( ! UserCategories.isTechUser() )
				{
					if ( isSingleSystem )
					{
						systemMenu.add( buildItem( "MENU_TOOLS_MENU_SETTINGS_LDAP", listener ) );
					}
					if (FeatureSupport.Feature.IPSEC.isSupported( currentSystem ))
					{
						systemMenu.add( buildItem( "MENU_TOOLS_MENU_SETTINGS_IPSEC_TITLE", listener ) );
					}
					if (FeatureSupport.Feature.CertificateManagement.isSupported( currentSystem ))
					{
						systemMenu.add( buildItem( "MENU_TOOLS_MENU_SETTINGS_CERTIFICATE_TITLE", listener ) );
					}
					if (FeatureSupport.Feature.IpAccessGroup.isSupported( currentSystem ))
					{
						systemMenu.add( buildItem( "MENU_TOOLS_MENU_SETTINGS_IP_ACCESS_GROUP_TITLE", listener ) );
					}
					systemMenu.add( buildItem( "MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS", listener ) );
				}
				if ( currentSystem != null )
				{
					// The support settings item is added only when the current system reports
					// support for Version_10_1.
					if ( currentSystem.isSupportingVersion( SystemState.Version.Version_10_1 ) )
					{
						systemMenu.add( buildItem( "MENU_TOOLS_MENU_SETTINGS_SUPPORT", listener ) );
					}
				}
				if ( isSingleSystem )
				{
					systemMenu.add(new XIVMenuSeparator());
					// A second separator follows only when the upgrade or IP-address item was
					// added. With neither, one separator comes before shutdown; with either or
					// both, the added items sit between two separators.
					boolean separatorNeeded = false;
					if (SystemSelectionManager.isSingleSDSSystemSelected())
					{
						systemMenu.add( buildItem( "MENU_TOOLS_MENU_SETTINGS_UPGRADE", listener ) );
						separatorNeeded = true;
					}
					if (XIVState.isDirectMode())
					{
						systemMenu.add( buildItem( "MENU_MODIFY_IP_ADDRESSES", listener) );
						separatorNeeded = true;
					}
					if(separatorNeeded == true)
					{
						systemMenu.add(new XIVMenuSeparator());
					}
					systemMenu.add( buildItem( "MENU_SHUTDOWN_SYSTEM", listener ));
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}

		// The submenu is added even when an ArrayIndexOutOfBoundsException stopped its building
		// early, and it then keeps whatever items were already in it.
		add( systemMenu );

		// Import and export need direct mode outside server demo mode. Deploy, below, needs direct
		// mode only, so in server demo mode with direct mode only deploy appears.
		if ( XIVState.isDirectMode() && !XIVPortal.isServerModeInDemoMode() )
		{
			add( new XIVMenuSeparator() );
			add( buildItem( "MENU_SYSTEMS_IMPORT", listener ) );
			add( buildItem( "MENU_SYSTEMS_EXPORT", listener ) );
		}

		if (XIVState.isDirectMode())
		{
			add(new XIVMenuSeparator());
			add(buildItem("MENU_TOOLS_MENU_SETTINGS_DEPLOY_SDS", listener));
		}

		// Server demo mode or a server connection adds the server admin, license and user server
		// items. Otherwise only users that isCurrentUserTechUser rejects get the user server item,
		// and technicians get no server item.
		if ( XIVPortal.isServerModeInDemoMode() || XIVState.isConnectedToServer() )
		{
			add( new XIVMenuSeparator() );
			add( buildItem( "MENU_ADMIN_CONFIGURE_SERVER", listener ) );

			add( buildItem( "MENU_TOOLS_MENU_SDS_LICENSE_MANAGEMENT", listener ) );

			add( buildItem( "MENU_USER_CONFIGURE_SERVER", listener ) );
		}
		else if ( ! UserCategories.isCurrentUserTechUser() )
		{
			add( new XIVMenuSeparator() );
			add( buildItem( "MENU_USER_CONFIGURE_SERVER", listener ) );
		}

		// Exit is added in every case, as the last entry after a separator.
		add( new XIVMenuSeparator() );
		add( buildItem( "MENU_EXIT", listener ) );
	}
}
