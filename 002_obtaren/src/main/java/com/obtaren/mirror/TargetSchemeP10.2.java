package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.XIVState;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;

public class TargetSchemeP10 extends JPanel implements ActionListener 
{
	
	/**
	 * Index in areas where connection areas begin; every area from here to the end is treated as a
	 * connection. A negative value means there are none yet, and each connection helper returns
	 * early.
	 */
	private static int  CONNECTIONS_ID = -1;
	

	private boolean			remoteToLocal 		= false;
	private boolean			localToRemote 		= false;

	private int	draggedFromX 			= 0;
	private int	draggedFromY 			= 0;
	private int draggedRemoteModule		= -1;
	private int draggedRemotePortInModule = -1;
	private String draggedRemoteWWPNorIP = null;
	private String draggedRemoteIPInterfaceName = null;
	private String draggedRemoteIPInterfaceAddress = null;

	private int	toXpos 				= 0;
	private int	toYpos 				= 0;
	private int draggedLocalModule		= -1;
	private int draggedLocalPortInModule = -1;
	private String draggedLocalIPInterfaceName = null;
	private String draggedLocalIPInterfaceAddress = null;

	private String targetProtocol;

  	int firstIconElement;
  	int	iconOverIndex 		= 99;
  	
  	int toolabrShiftX = 0;
  	
  	Vector <XIVComponentArea>	areas 					= new Vector<XIVComponentArea>(10,5);
  	XIVComponentArea 	area;
  	int 				activeArea 			= -1;
  	
  	boolean[] selectedConnection = new boolean[30];
  	
  	boolean [] toolbarState = new boolean [Constants.TARGET_ICON_TAGS.length];
  	
	boolean isLegendActive = false;

	Graphics offGraphics;	

	public boolean mouseDown(int x, int y, boolean rightClick)
	{
    	// Drags and actions start only when the mode is not 1 and the press is over an area.
    	// Otherwise all selection and drag state is cleared.
    	if (XIVState.getCurrentSystem().getMode() != 1 && activeArea >= 0)
  	  	{
  	  		area = areas.elementAt(activeArea);

  	  		if (!rightClick)
  	  		{
	  	  		if (isRemotePortArea(area))
	  	  		{
	  	  			// With no target system any remote port may start a drag; otherwise the port
	  	  			// must pass the connection check.
	  	  			if ((XIVState.getTargetSystem() == null) || 
	  	  					(isValidPortForConnections(false,1,
	  	  				Integer.parseInt(area.getStrArg(1)),
	  	  				Integer.parseInt(area.getStrArg(2)))))
	  	  			{
		  	  			remoteToLocal = true;
		  	  			
		  	  			draggedRemoteModule = Integer.parseInt(area.getStrArg(1));
		  	  			draggedRemotePortInModule = Integer.parseInt(area.getStrArg(2));
		  	  			draggedRemoteWWPNorIP = area.getStrArg(5);
		  	  			
		  	  			toXpos = draggedFromX = getRemoteConnectionPointX();
		  	  			// Port areas store a module index, which is converted to a real module for
		  	  			// the point lookup. IP interface areas below do the opposite, because
		  	  			// their module comes from the component ID.
		  	  			toYpos = draggedFromY = getRemoteConnectionPointY(convertModuleIndexToModuleReal(draggedRemoteModule),draggedRemotePortInModule);
	  	  			}
	  	  		}
	  	  		else if (isLocalPortArea(area))
	  	  		{
	  	  			if (isValidPortForConnections(true,1,Integer.parseInt(area.getStrArg(1)),Integer.parseInt(area.getStrArg(2))))
	  	  			{
		  	  			localToRemote = true;

		  	  			draggedLocalModule = Integer.parseInt(area.getStrArg(1));
		  	  			draggedLocalPortInModule = Integer.parseInt(area.getStrArg(2));
		  	  			
		  	  			toXpos = draggedFromX = getLocalConnectionPointX(); 
		  	  			toYpos = draggedFromY = getLocalConnectionPointY(convertModuleIndexToModuleReal(draggedLocalModule),draggedLocalPortInModule);
	  	  			}
	  	  		}
	  	  		else if (area.getType().equals("localIPInterface"))
	  	  		{
	  	  			localToRemote = true;
	  	  			draggedLocalModule = StorageUtil.getComponentID(area.getStrArg(6),3);
	  	  			// A comma in arg 7 means the interface lists several ports, so the port is
	  	  			// stored as -1 instead of being parsed.
	  	  			draggedLocalPortInModule = (area.getStrArg(7).indexOf(",")>0)?-1:Integer.parseInt(area.getStrArg(7));
	  	  			draggedLocalIPInterfaceName = area.getStrArg(1);
	  	  			draggedLocalIPInterfaceAddress = area.getStrArg(2);

		  	  		toXpos = draggedFromX = getIPInterfacePointX(true); 
		  	  		toYpos = draggedFromY = getIPInterfacePointY(true,convertModuleRealToModuleIndex(draggedLocalModule),draggedLocalPortInModule);
	  	  		}
	  	  		else
	  	  		{
	  	  			if (area.getType().equals("remoteIPInterface"))
		  	  		{
		  	  			remoteToLocal = true;
		  	  			draggedRemoteModule = StorageUtil.getComponentID(area.getStrArg(6),3);
		  	  			draggedRemotePortInModule = (area.getStrArg(7).indexOf(",")>0)?-1:Integer.parseInt(area.getStrArg(7));
		  	  			draggedRemoteIPInterfaceName = area.getStrArg(1);
		  	  			draggedRemoteIPInterfaceAddress = area.getStrArg(2);
	
			  	  		toXpos = draggedFromX = getIPInterfacePointX(false); 
			  	  		toYpos = draggedFromY = getIPInterfacePointY(false,convertModuleRealToModuleIndex(draggedRemoteModule),draggedRemotePortInModule);
		  	  		}		  	  			
	  	  		}
  	  		}

  	  		// Runs for both left and right clicks, after any drag state above has been set.
  	  		if (isComponentValid(area.getType(),area.getID(), area.getStrArg(0)))
			{
  	  			performAreaAction(rightClick);
			}
	  	}
		else 
		{
			resetSelectedAll();
			localToRemote 		= false;
			remoteToLocal 		= false;
		}
			
	  	updateToolBarState();
		
		repaint();		
		return true;
	}
	
	public boolean mouseDragged(int x, int y)
	{
		if (remoteToLocal || localToRemote)
		{
			// The line follows the pointer unless it is snapped to a valid port or interface
			// below.
			toXpos = x; 
			toYpos = y;
			
			int targetArea = XIVComponentArea.getActiveArea(areas,x,y);

			if (targetArea >= 0)
			{
				area = areas.elementAt(targetArea);

				// Port areas snap the line only on the side opposite to where the drag started. IP
				// interface areas below snap whichever way the drag runs.
				if (remoteToLocal && isLocalPortArea(area))
		  		{
		  			if (isValidPortForConnections(true, 1, Integer.parseInt(area.getStrArg(1)),
		  					Integer.parseInt(area.getStrArg(2))))
		  			{
		  				int moduleInPP = Integer.parseInt(area.getStrArg(1));
		  				int portInModule =  Integer.parseInt(area.getStrArg(2));
		  			
			  			toXpos = getLocalConnectionPointX(); 
			  			toYpos = getLocalConnectionPointY(convertModuleIndexToModuleReal(moduleInPP),portInModule);			  			
		  			}
		  		}
		  		else if (localToRemote && isRemotePortArea(area))
		  		{
		  			if (isValidPortForConnections(false,1,Integer.parseInt(area.getStrArg(1)),Integer.parseInt(area.getStrArg(2))))
		  			{
		  				int moduleInPP = Integer.parseInt(area.getStrArg(1));
		  				int portInModule =  Integer.parseInt(area.getStrArg(2));
		  			
		  				toXpos = getRemoteConnectionPointX(); 
		  				toYpos = getRemoteConnectionPointY(convertModuleIndexToModuleReal(moduleInPP),portInModule);	
		  			}
		  		}
	  	  		else if (area.getType().equals("localIPInterface"))
	  	  	  	{
	  	  	  		int moduleInPP = StorageUtil.getComponentID(area.getStrArg(6),3);
	  		  		int portInModule = (area.getStrArg(7).indexOf(",")>0)?-1:Integer.parseInt(area.getStrArg(7));

	  	  	  		toXpos = getIPInterfacePointX(true);
	  	  	  		toYpos = getIPInterfacePointY(true,convertModuleRealToModuleIndex(moduleInPP),portInModule);
	  	  	  	}
	  	  	  	else if (area.getType().equals("remoteIPInterface"))
	  	  	  	{
	  	  	  		int moduleInPP = StorageUtil.getComponentID(area.getStrArg(6),3);
	  		  		int portInModule = (area.getStrArg(7).indexOf(",")>0)?-1:Integer.parseInt(area.getStrArg(7));

	  	  	  		toXpos = getIPInterfacePointX(false);
	  	  	  		toYpos = getIPInterfacePointY(false,convertModuleRealToModuleIndex(moduleInPP),portInModule);
	  	  	  	}
			}
			repaint();
		}
		return true;
	}
	
	public boolean mouseReleased(int x, int y)
	{
    	if (remoteToLocal || localToRemote)
    	{
    		int targetArea = XIVComponentArea.getActiveArea(areas,x,y);
			if (targetArea >= 0)
			{
		  		area = areas.elementAt(targetArea);
		  		
  		  		if (remoteToLocal && TargetProtocols.isFC(targetProtocol) && isLocalPortArea(area))
		  		{
		  			draggedLocalModule = Integer.parseInt(area.getStrArg(1));
		  			draggedLocalPortInModule = Integer.parseInt(area.getStrArg(2));
		  			// Without a target system the WWPN captured at press time is used; otherwise
		  			// column 1 of the port object is read.
		  			String remoteWWNP = (XIVState.getTargetSystem() == null)?draggedRemoteWWPNorIP:(String)getPortObject(false,1,draggedRemoteModule,draggedRemotePortInModule).get(1);
		  			runFCConnectionCommand(draggedLocalModule, draggedLocalPortInModule, 
		  					draggedRemoteModule, draggedRemotePortInModule, remoteWWNP);
		  		}
	  	  		else if (localToRemote && TargetProtocols.isFC(targetProtocol) && isRemotePortArea(area))
		  		{
		  			draggedRemoteModule = Integer.parseInt(area.getStrArg(1));
		  			draggedRemotePortInModule = Integer.parseInt(area.getStrArg(2));
	
		  			String remoteWWNP = (XIVState.getTargetSystem() == null)?area.getStrArg(5):getWWPN(false,area);  					  					
		  			
		  			runFCConnectionCommand(draggedLocalModule, draggedLocalPortInModule, 
		  					draggedRemoteModule, draggedRemotePortInModule, remoteWWNP);
		  		}
	  	  		else if (localToRemote && !TargetProtocols.isFC(targetProtocol) && (XIVState.getTargetSystem() == null) && isRemotePortArea(area))
		  		{
  	  				// Without a target system, the remote address is taken from the dropped port
  	  				// area's arg 5.
  	  				draggedRemoteIPInterfaceAddress = area.getStrArg(5);
  	  				
  	  				runISCSIConnectionCommand(draggedLocalIPInterfaceName, 
  	  						draggedLocalIPInterfaceAddress,
  	  						draggedRemoteIPInterfaceName, 
  	  						draggedRemoteIPInterfaceAddress);
		  		}
	  	  		else if (remoteToLocal && !TargetProtocols.isFC(targetProtocol) && area.getType().equals("localIPInterface"))
	  	  		{
	  	  			draggedLocalIPInterfaceName = area.getStrArg(1);
	  	  			draggedLocalIPInterfaceAddress = area.getStrArg(2);
	  	  			String remoteIP = (XIVState.getTargetSystem() == null)?draggedRemoteWWPNorIP:draggedRemoteIPInterfaceAddress;
	  	  			
	  	  			runISCSIConnectionCommand(draggedLocalIPInterfaceName, 
	  	  					draggedLocalIPInterfaceAddress,
	  	  					draggedRemoteIPInterfaceName, 
	  	  					remoteIP);
	  	  			
	  	  		}
	  	  		else if (localToRemote && !TargetProtocols.isFC(targetProtocol) && area.getType().equals("remoteIPInterface"))
	  	  		{
	  	  			draggedRemoteIPInterfaceName = area.getStrArg(1);
	  	  			draggedRemoteIPInterfaceAddress = area.getStrArg(2);
	  	  			
	  	  			runISCSIConnectionCommand(draggedLocalIPInterfaceName, 
	  	  					draggedLocalIPInterfaceAddress,
	  	  					draggedRemoteIPInterfaceName, 
	  	  					draggedRemoteIPInterfaceAddress);
	  	  		}
			}
			
			// Cleared whether or not the drop hit a valid target, so releasing anywhere else
			// cancels the drag.
			localToRemote 		= false;
			remoteToLocal 		= false;
			
			repaint();

    	}
		
		return true;
	}
	

	private void drawComponents()
	{
		((Graphics2D)offGraphics).setRenderingHints(XIVImages.aAliasT);
		((Graphics2D)offGraphics).setRenderingHints(XIVImages.antiAlias);
        ((Graphics2D)offGraphics).setStroke(new BasicStroke(2));
        // The source rectangle is offset by the hardware shift, so the panel shows the matching
        // slice of the background.
        offGraphics.drawImage(XIVImages.portalBG, 0, 0, getWidth(), getHeight(),
        		XIVLayout.hardwareShiftX, XIVLayout.hardwareShiftY, 
        		XIVLayout.hardwareShiftX + getWidth(), XIVLayout.hardwareShiftY + getHeight(),this);

        drawSystemIDMismatch();
        
        // The drag line is drawn before connections and components so they paint over it. The
        // toolbar icons go last, on top.
        if (remoteToLocal || localToRemote)
        {
  		  drawConnectionLine(2,draggedFromX, draggedFromY, toXpos, toYpos);
        }
        
        drawConnections();

        drawLocalComponents();

		drawRemoteComponents();
               
        drawIcons(false);
	}

	private void updateInternalToolbarStates()
	{
		boolean anyAutoDetectConnections =  areThereAnyAutoDetectConnections();
		
		// Icon 0 needs a target system, icon 1 also needs FC, and icons 2 and 3 need at least one
		// auto-detected connection.
		toolbarState[0] = (XIVState.getTargetSystem() != null);
		toolbarState[1] = (XIVState.getTargetSystem() != null)&&
									TargetProtocols.isFC(targetProtocol); 
		toolbarState[2] = anyAutoDetectConnections; 
		toolbarState[3] = anyAutoDetectConnections; 
	}
	
	private void drawIcons(boolean mouseOver)
	{
		updateInternalToolbarStates();
		
		// An active legend moves the toolbar 49 px to the right.
		int newShift = isLegendActive?49:0;

		
		// Icon areas are moved only by the difference, so repeated calls do not stack. For
		// example, 0 to 49 moves them +49 and back moves them -49.
		if (toolabrShiftX != newShift)
		{
			for (int i = 0; i < Constants.TARGET_ICON_TAGS.length; i++)
				areas.get(firstIconElement + i).updateEllipse(newShift-toolabrShiftX, 0);
			
			toolabrShiftX=newShift;
		}
				
		// Icons before the hovered one are drawn at their normal place. With iconOverIndex at 99
		// (nothing hovered) this draws every icon. Image column 0 is enabled, 1 hovered, 2
		// disabled.
		for (int i = 0; i < Math.min(iconOverIndex, Constants.TARGET_ICON_TAGS.length); i++)
			if (!mouseOver)
				offGraphics.drawImage(XIVImages.targetInternalToolbar[i][toolbarState[i]?0:2], 
						XIVLayout.legendX+(i+1)*XIVLayout.legendSize + toolabrShiftX,XIVLayout.legendY-6, this);
		
		int shiftIconX = 0;
		
		if (iconOverIndex < Constants.TARGET_ICON_TAGS.length)
		{
			if (toolbarState[iconOverIndex])
			{
				if (mouseOver)
					offGraphics.drawImage(XIVImages.targetInternalToolbar[iconOverIndex][1],
						XIVLayout.legendX+(iconOverIndex+1)*XIVLayout.legendSize + toolabrShiftX
						,XIVLayout.legendY-6, this);				

				offGraphics.setFont(XIVImages.legendTitleFont);
				offGraphics.setColor(XIVImages.legendColor);
				// Icons after the hovered one are pushed right by the label width plus 7 px to
				// make room for its label.
				shiftIconX = 7+offGraphics.getFontMetrics().stringWidth(Constants.TARGET_ICON_TAGS[iconOverIndex]);

				offGraphics.drawString(Constants.TARGET_ICON_TAGS[iconOverIndex],
					XIVLayout.legendX+(iconOverIndex+1)*XIVLayout.legendSize +
					toolabrShiftX + XIVLayout.legendSize+2 , 
					XIVLayout.legendY+XIVLayout.legendSize-10);
			}
			else if (mouseOver)
				offGraphics.drawImage(XIVImages.targetInternalToolbar[iconOverIndex][2],
					XIVLayout.legendX+(iconOverIndex+1)*XIVLayout.legendSize + toolabrShiftX
					,XIVLayout.legendY-6, this);		
		}
			
		// When nothing is hovered this starts past the end and draws nothing.
		for (int i = iconOverIndex+1; i < Constants.TARGET_ICON_TAGS.length; i++)
			if (!mouseOver)
				offGraphics.drawImage(XIVImages.targetInternalToolbar[i][toolbarState[i]?0:2],
						XIVLayout.legendX+(i+1)*XIVLayout.legendSize + toolabrShiftX + shiftIconX
						,XIVLayout.legendY-6, this);
	}

	private void deleteAutoDetectConnections()
	{
		if (CONNECTIONS_ID < 0)
			return;
		
		// Walk backwards so that removing an element does not shift the indices still to be
		// visited.
		for (int i = areas.size()-1; i >= CONNECTIONS_ID; i--)
		{
			XIVComponentArea area =  areas.get(i);
			boolean isAutoDetected = area.getBoolArg(2);

			if (isAutoDetected)
				areas.remove(i);
		}
	}

	private boolean areThereAnyAutoDetectConnections()
	{
		if (CONNECTIONS_ID < 0)
			return false;
		
		for (int i = areas.size()-1; i >= CONNECTIONS_ID; i--)
		{
			XIVComponentArea area =  areas.get(i);
			boolean isAutoDetected = area.getBoolArg(2);

			if (isAutoDetected)
				return true;
		}
		
		return false;
	}
	
	private int getAmountConnectionsToTargetPort(String remoteWWPNorIP)
	{
		if (CONNECTIONS_ID < 0)
			return 0;
		
		int amount = 0;
		
		for (int i = CONNECTIONS_ID; i < areas.size(); i++)
		{
			XIVComponentArea area =  areas.get(i);
			
			// Counts connection areas whose arg 5 equals the given WWPN or IP.
			if (area.getStrArg(5).equals(remoteWWPNorIP))
				amount++;
		}
		
		return amount;
	}

	
	private int getAmountConnectionsToLocalPort(String localWWPNorIP)
	{
		int amount = 0;
		
		// Requires a target system. Column 7 of each connectivity row holds the WWPN or IP
		// compared here.
		for (int i = 0; i < XIVState.getTargetSystem().getTargetsConnectivities().getSize(); i++)
		{
			Vector oneConnection = (Vector)XIVState.getTargetSystem().getTargetsConnectivities().getS_objectTable().get(i);
			String wwpnOrIP = (String)oneConnection.get(7);
			
			if (wwpnOrIP.equals(localWWPNorIP))
				amount++;
		}
		
		return amount;
	}

	private void addAutoDetectConnections()
	{
		// The remote FC port table is refreshed from the current system before matching, so
		// detection reflects the latest data.
		XIVState.getCurrentSystem().getPortsRemoteFC().setS_objectTable(StorageFunctions.getTableData(XIVState.getCurrentSystem(),"fc_connectivity_list ","REMOTE_FC_PORT_GET"));
		
		for (int i = 0; i < XIVState.getCurrentSystem().getPortsRemoteFC().getSize(); i++)
		{
			Vector detectFCPort = (Vector)(XIVState.getCurrentSystem().getPortsRemoteFC().getS_objectTable().get(i));
			String wwpn = (String)detectFCPort.get(1);

			for (int j = 0; j < XIVState.getTargetSystem().getPortsLocalFC().getSize(); j++)
			{
				Vector targetFCPort = (Vector)(XIVState.getTargetSystem().getPortsLocalFC().getS_objectTable().get(j));
				String remoteWWPN = (String)targetFCPort.get(1);

				// A detected port counts as connected when its WWPN equals one of the target
				// system's local FC WWPNs. Module and port come from fields 3 and 4 of the
				// component ID.
				if (wwpn.equals(remoteWWPN))
				{
					int localModule = StorageUtil.getComponentID((String)detectFCPort.get(0),3);
					int localPortInModule = StorageUtil.getComponentID((String)detectFCPort.get(0),4);
					
					int remoteModule = StorageUtil.getComponentID((String)targetFCPort.get(0),3);
					int remotePortInModule = StorageUtil.getComponentID((String)targetFCPort.get(0),4);

					// The existence check takes a module index, so the real module is converted
					// first. Already existing connections are not added again.
					if (!doesFCConnectionExist(convertModuleRealToModuleIndex(localModule),
								localPortInModule,remoteWWPN))
						areas.addElement(createConnectionArea(localModule,localPortInModule,remoteModule,remotePortInModule, 
									remoteWWPN,true,false, true));
				}
			}
		}
	}
	
	
	private void drawConnections()
	{
		if (CONNECTIONS_ID < 0)
			return;
		
		for (int i = CONNECTIONS_ID; i < areas.size(); i++)
			drawConnection(areas.get(i), false, 0);
	}

	private void drawConnection(XIVComponentArea area, boolean mouseOver, int drawPortOnIndex0)
	{
		int localModule = Integer.parseInt(area.getStrArg(1));
		int localPortInModule =  Integer.parseInt(area.getStrArg(2));
		int remoteModule =  Integer.parseInt(area.getStrArg(3));
		int remotePortInModule = Integer.parseInt(area.getStrArg(4));
		boolean isUp = area.getBoolArg(0);
		boolean isActive = area.getBoolArg(1);
		boolean isAutoDetected = area.getBoolArg(2);
		
		// The selected flag is indexed by the position relative to CONNECTIONS_ID, so that offset
		// must stay below selectedConnection.length (30). Image priority: selected 2, then
		// auto-detected 3, then up 0, else 4.
		int imageIndex = selectedConnection[getConnectionAreaPosition(localModule,localPortInModule,
				remoteModule,remotePortInModule)-CONNECTIONS_ID]?2:
									(isAutoDetected?3:(isUp?0:4));

		drawConnection(localModule, localPortInModule, remoteModule, remotePortInModule, imageIndex, 
				isActive, mouseOver, drawPortOnIndex0);
	}


}
