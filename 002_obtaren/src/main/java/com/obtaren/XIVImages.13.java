package com.obtaren;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.NodeStatus;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.state.XIVState;
import java.awt.Component;
import java.awt.Image;

/**
 * Holds the status, rack, tile and bar images as shared static arrays, so every instance draws
 * from the same images. Each array is indexed first by a size or system type and then by the slots
 * the loader fills.
 */
public class XIVImages extends Component
{
	//XIV_IMAGES

	// General Classes
	public static final String[] barPosition;
	/**
	 * Only slots 0 and 2 are read here, for the two ends of a utilization tube.
	 */
	public static final String[] barVPosition;
	public static final String[] toolbarMtext;
	/**
	 * Picks the folder for each of the three background tile variants.
	 */
	public static final String[] TileMtext;
	
	// System + Systems Groups Classes
	public static final Image[][] systemsBells;
	public static final String[] barPositionExt;
	
	public static final Image[] systemsBGTL;
	public static final Image[] systemsBGTM;
	public static final Image[] systemsBGTR;
	public static final Image[] systemsBGML;
	public static final Image[] systemsBGMM;
	public static final Image[] systemsBGMR;
	public static final Image[] systemsBGBL;
	public static final Image[] systemsBGBM;
	public static final Image[] systemsBGBR;
	/**
	 * Indexed as [system type][size 0-8][layer]. The layers are 0 BG, 1 Rack, 2 Rack_shadow, 3
	 * CloseRack and 4 CloseRackSDS.
	 */
	public static final Image[][][] systemsRacks;
	public static final Image[] systemsSwitchCover;
	/**
	 * Indexed as [system type][size 0-8][node status 0-4]. The same shape applies to the disk,
	 * switch and UPS arrays below.
	 */
	public static final Image[][][] systemsModuleStatus;
	public static final Image[][][] systemsDiskStatus;
	public static final Image[][][] systemsSwitchStatus;
	/**
	 * Indexed only by [size][status], with no system type, because these images come from one
	 * fixed folder.
	 */
	public static final Image[][] systemsRPSStatus;
	public static final Image[][] systemsChewbaccaStatus;
	public static final Image[][][] systemsUPSStatus;
	/**
	 * Indexed as [size 0-5][colour][position]. The colours are 0 Gray, 1 Green, 2 Yellow, 3
	 * Orange, 4 Red, 5 LightGreen, 6 LightYellow, 7 LightOrange and 8 LightRed.
	 */
	public static final Image[][][] systemsBarStatus;
	public static final Image[][] systemsBarIOps;
	public static final Image[][] systemsAlerts;
	public static final Image[][] systemsModulesAlerts;
	public static final Image[][] systemsUtilTube;
	/**
	 * Fill slots 0-4 are Gray, Green, Yellow, Orange and Red, which is the same order as bar
	 * colours 0-4.
	 */
	public static final Image[][] systemsUtilFill;
	// XIV_IMAGES_END
	
	private void loadMultiSystemImages()
	{
		// One pass per system type, in the order of s_systemsTypes, so index k matches the type
		// name in the path.
		for(int k=0;k<XIVState.s_systemsTypes.length;k++)
		{
			// Load Racks ImageIcons
			for(int i=0;i<9;i++)
			{
				// The size folder is one-based. For example, i=2 with type T gives
				// images/Hardware/Systems/T/Size3/BG.png, with RESOURCE_DELIMITER between the
				// parts.
				systemsRacks[k][i][0] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
						XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"BG.png").getImage();
				systemsRacks[k][i][1] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
						XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Rack.png").getImage();
				systemsRacks[k][i][2] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
						XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Rack_shadow.png").getImage();
				// Uses the fixed System9-3-6-3 folder instead of type k, so each pass over k
				// writes the same image into slot i.
				systemsSwitchCover[i] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"System9-3-6-3"+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+
						"Switch-Cover.png").getImage();
				// Slot 3 is filled after the switch cover, but the layer order above still holds.
				systemsRacks[k][i][3] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
						XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"CloseRack.png").getImage();
				
				systemsRacks[k][i][4] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
						XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"CloseRackSDS.png").getImage();
			}
			
			// Load Status ImageIcons
			for(int i=0;i<9;i++)
				for(int j=0;j<5;j++)
				{
					// j selects the status folder from NODE_STATUS[j], so slot j always matches
					// that status name.
					systemsModuleStatus[k][i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
							XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+NodeStatus.NODE_STATUS[j]+
								Constants.RESOURCE_DELIMITER+"Cache.png").getImage();
					systemsDiskStatus[k][i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
							XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+NodeStatus.NODE_STATUS[j]+
								Constants.RESOURCE_DELIMITER+"Disk.png").getImage();
					systemsSwitchStatus[k][i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
							XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+NodeStatus.NODE_STATUS[j]+
								Constants.RESOURCE_DELIMITER+"Switch.png").getImage();
					systemsUPSStatus[k][i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
							XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+NodeStatus.NODE_STATUS[j]+
								Constants.RESOURCE_DELIMITER+"UPS.png").getImage();
					
					// This path ignores k, so the last pass over the system types leaves the final
					// value in place.
					systemsRPSStatus[i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"System9-3-6-3"+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+
							NodeStatus.NODE_STATUS[j]+Constants.RESOURCE_DELIMITER+"RPS.png").getImage();
					systemsChewbaccaStatus[i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"System9-3-6-3"+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+
							NodeStatus.NODE_STATUS[j]+Constants.RESOURCE_DELIMITER+"RPS.png").getImage();
				}
			
		}
		
		// Load Tiles ImageIcons
		for(int i=0;i<3;i++)
		{
			systemsBGTL[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"TL.png").getImage();
			systemsBGTM[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"TM.png").getImage();
			systemsBGTR[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"TR.png").getImage();
			systemsBGML[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"ML.png").getImage();
			systemsBGMM[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"MM.png").getImage();
			systemsBGMR[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"MR.png").getImage();
			systemsBGBL[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"BL.png").getImage();
			systemsBGBM[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"BM.png").getImage();
			systemsBGBR[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"BR.png").getImage();
		}
		
		// Load Bar Status ImageIcons
		for(int i=0;i<6;i++)
		{
			// Gray is loaded for all five positions from barPositionExt, while the coloured images
			// below exist only for the first three.
			for(int j=0;j<5;j++)
			{
				systemsBarStatus[i][0][j] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
						"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"Gray"+barPositionExt[j]+".png").getImage();
				
				// Colours 1-8 are only ever written for positions 0-2, so positions 3-4 hold only
				// Gray.
				if(j<3)
				{
					systemsBarStatus[i][1][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
							"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"Green"+barPositionExt[j]+".png").getImage();
					systemsBarStatus[i][2][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
							"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"Yellow"+barPositionExt[j]+".png").getImage();
					systemsBarStatus[i][3][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
							"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"Orange"+barPositionExt[j]+".png").getImage();
					systemsBarStatus[i][4][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
							"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"Red"+barPositionExt[j]+".png").getImage();
					// Size 0 has no light colours, so systemsBarStatus[0][5..8] are never assigned
					// here.
					if(i>0)
					{
						systemsBarStatus[i][5][j] = JwsResourcesUtil.getImageIconByPath(
								"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
									"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"LightGreen"+barPositionExt[j]+".png").getImage();
								systemsBarStatus[i][6][j] = JwsResourcesUtil.getImageIconByPath(
									"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
										"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"LightYellow"+barPositionExt[j]+".png").getImage();
								systemsBarStatus[i][7][j] = JwsResourcesUtil.getImageIconByPath(
									"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
										"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"LightOrange"+barPositionExt[j]+".png").getImage();
								systemsBarStatus[i][8][j] = JwsResourcesUtil.getImageIconByPath(
									"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
										"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"LightRed"+barPositionExt[j]+".png").getImage();
					}
				}
				// IOps images use barPosition rather than barPositionExt, and only its first three
				// entries.
				if(j<3)
					systemsBarIOps[i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
							"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"IOps"+Constants.RESOURCE_DELIMITER+barPosition[j]+".png").getImage();
			}
		}
		
		// Bells come in four sizes, while bars come in six.
		for(int i=0;i<4;i++)
		{
			for(int j=0;j<2;j++)
			{
				// Load Bells For systems
				systemsBells[i][j] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bells"+Constants.RESOURCE_DELIMITER+
					"Size"+(i+1)+Constants.RESOURCE_DELIMITER+barPosition[j]+".png").getImage();
				// Shifts by two so the toolbar variants follow the plain ones. For example, j=1
				// fills slot 3 from barPosition[2] plus toolbarMtext[1].
				systemsBells[i][j+2] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bells"+Constants.RESOURCE_DELIMITER+
					"Size"+(i+1)+Constants.RESOURCE_DELIMITER+barPosition[2]+toolbarMtext[j]+".png").getImage();
			}
		}
		// Load Alerts Icons
		for(int i=0;i<4;i++)
			for(int j=0;j<3;j++)
				systemsAlerts[i][j] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Alerts"+Constants.RESOURCE_DELIMITER+
						"SystemAlert"+Constants.RESOURCE_DELIMITER+
						"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Alert"+ComponentStatus.STATUS_ALERT[j]+".png").getImage();
		
		// Load Modules Alerts Icons
		for(int i=0;i<2;i++)
			for(int j=0;j<3;j++)
				systemsModulesAlerts[i][j] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Alerts"+Constants.RESOURCE_DELIMITER+
						"ModuleAlert"+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Alert"+ComponentStatus.STATUS_ALERT[j]+".png").getImage();
		
		// Utilization Tubes		
		for(int i=0;i<2;i++)
		{
			// Slot 0 is the barVPosition[0] end, and slot 1 is the barVPosition[2] end. The "1"
			// prefix marks tube files.
			systemsUtilTube[i][0] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"1"+barVPosition[0]+".png").getImage();
			systemsUtilTube[i][1] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"1"+barVPosition[2]+".png").getImage();
			// The "2" prefix marks fill files, followed by the colour name.
			systemsUtilFill[i][0] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"2Gray"+".png").getImage();
			systemsUtilFill[i][1] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"2Green"+".png").getImage();
			systemsUtilFill[i][2] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"2Yellow"+".png").getImage();
			systemsUtilFill[i][3] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"2Orange"+".png").getImage();
			systemsUtilFill[i][4] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"2Red"+".png").getImage();
		}
	}
}
