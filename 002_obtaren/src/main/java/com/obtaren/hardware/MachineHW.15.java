package com.obtaren.hardware;

import com.ibm.icu.util.ULocale;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.DiskStatus;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionSystemConfigure;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.actions.XIVActionMachineProperties;
import com.obtaren.mirror.components.XIVMachineView;
import com.obtaren.msms.db.alerts.AlertsMetaData;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPanel;

public class MachineHW extends JPanel implements CallBackAnimationInterface, AutomationAPI
{
	private float moduleZoomAnimationBgAlpha = 0;

	/**
	 * Swaps each adjacent pair of fan IDs, so area ID 0 is shown as fan 1 and then as "2" once
	 * names are made one-based. IDs above 9 fall outside the table and throw.
	 */
	private int[] fansNumberOrder = new int[] { 1, 0, 3, 2, 5, 4, 7, 6, 9, 8 };
	private Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(130, 5);
	private String currentAreaData;
	private XIVComponentArea area;

	int activeArea = -1;
	private boolean isPPOpen = false;
	private int zoomActiveIndex = -1;
	private int cacheZoomActiveIndex = -1;
	private boolean runAnimation = false;
	private int currentAnimation = 0;

	private Boolean isCurrentLanguageEnglish = null;

	/**
	 * The alert's "temperature" parameter must be a decimal integer string, or parseInt throws and
	 * the balloon is left half drawn.
	 */
	private void drawSystemThermalAlert(Graphics g, Alert temperatureAlert)
	{
		int x = XIVMachineLayout.systemThermometerBalloonX;
		int y = XIVMachineLayout.systemThermometerBalloonY;

		// balloon
		g.drawImage(XIVImages.getZoomBalloon(), x, y, this);

		((Graphics2D) g).setRenderingHints(XIVPreloadImages.aAliasT);

		// title
		String clippedSystemName = ViewUtils.getClippedTextAtTheEnd(getSystem().getMachineName(), g.getFontMetrics(), 120, 3);

		// Drawn twice, one pixel apart, first in the current colour and then in light grey, to
		// give a shadowed title.
		drawComponentTitle(g, BundleManager.getInstance().getMessage(Resource.titles, "M_SYSTEM_NAME", clippedSystemName), x + 20, y + 29);
		g.setColor(Color.lightGray);
		drawComponentTitle(g, BundleManager.getInstance().getMessage(Resource.titles, "M_SYSTEM_NAME", clippedSystemName), x + 20, y + 30);

		// thermometer
		Integer temperature = Integer.parseInt((String) temperatureAlert.getParameters().get("temperature"));
		String temperatureString = temperature == null ? "N/A" : getTemperatureAsString(temperature);
		temperatureString = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", temperatureString);
		drawComponentTitle(g, temperatureString, x + 234, y + 27);

		// The liquid level comes from the alert severity, not from the reported temperature. Each
		// severity is drawn at the lower limit of its matching band.
		Integer temperatureBySeverity = getTemperatureBySeverity(temperatureAlert.getSeverity());
		TemperatureStatus temperatureStatus = TemperatureStatus.getTemperatureStatus(temperatureBySeverity, getSystem().getSystemVersionEnum());

		g.setColor(XIVImages.machineBalloonsColor);

		g.drawImage(XIVImages.getZoomThermometerBack(), x + 220, y + 13, this);

		if (!temperatureStatus.equals(TemperatureStatus.NA))
		{
			drawThermometerLiquid(temperatureBySeverity, x + 220, y + 13, g);
		}

		// front image drawn over the liquid
		g.drawImage(XIVImages.getZoomThermometerFront(), x + 220, y + 13, this);

		String status = BundleManager.getInstance().getMessage(Resource.labels, "Alert");
		Integer statusColor = getStatusColorBySeverity(temperatureAlert.getSeverity());

		//print with dark foreground
		drawComponentStatus(g, Constants.M_STATUS, status, 4, x + 20, y + 59);
		g.setColor(Color.lightGray);
		
		//print with light background
		drawComponentStatus(g, Constants.M_STATUS, status, statusColor, x + 20, y + 60);

		Integer alertColorBySeverity = getAlertColorBySeverity(temperatureAlert.getSeverity());
		g.drawImage(XIVImages.systemsAlerts[1][alertColorBySeverity], x + 233, y + 40, this);
	}

	/**
	 * CRITICAL and MAJOR share the HOT band. Any other severity, including ones not listed, falls
	 * back to the OK band.
	 */
	private Integer getTemperatureBySeverity(AlertsMetaData.AlertSeverity severity)
	{
		Integer temperature = 0;
			
		switch (severity)
		{
			case CRITICAL:
			case MAJOR:
				temperature =  TemperatureStatus.HOT.getThreshold(getSystem().getSystemVersionEnum()).getMinLimit();
				break;
			case WARNING:
				temperature = TemperatureStatus.WARM.getThreshold(getSystem().getSystemVersionEnum()).getMinLimit();
				break;
			default:
				temperature = TemperatureStatus.OK.getThreshold(getSystem().getSystemVersionEnum()).getMinLimit();
				break;
		}

		return temperature;
	}

	/**
	 * Index for drawComponentStatus. Index 4 is reserved for the dark shadow pass in
	 * drawSystemThermalAlert.
	 */
	private Integer getStatusColorBySeverity(AlertsMetaData.AlertSeverity severity)
	{
		Integer color;
		switch (severity)
		{
			case CRITICAL:
				color = 1;
				break;
			case MAJOR:
				color = 3;
				break;
			case WARNING:
				color = 2;
				break;
			default:
				color = 0;
				break;
		}
		return color;
	}

	/**
	 * Column in XIVImages.systemsAlerts, limited to 0..2. WARNING and unlisted severities share
	 * column 0.
	 */
	private Integer getAlertColorBySeverity(AlertsMetaData.AlertSeverity severity)
	{
		Integer color;
		switch (severity)
		{
			case CRITICAL:
				color = 2;
				break;
			case MAJOR:
				color = 1;
				break;
			case WARNING:
				color = 0;
				break;
			default:
				color = 0;
				break;
		}
		return color;
	}

	/**
	 * Picks the first "cache" area whose trimmed ID equals the decimal form of index. activeArea
	 * must be set before getActiveArea() is read and before the zoom starts. If nothing matches,
	 * nothing changes.
	 */
	protected void zoomByIndex(int index)
	{
		for (XIVComponentArea currentArea : areas)
		{
			if (!currentArea.getType().equalsIgnoreCase("cache"))
			{
				continue;
			}
			String id = currentArea.getID().trim();
			if (!id.equals(Integer.toString(index)))
			{
				continue;
			}
			activeArea = areas.indexOf(currentArea);
			area = getActiveArea();
			zoomCache();
			runAnimation();
			break;
		}
	}

	public void rebuildTree()
	{
		getSystem().getMachineTree().rebuild();
	}

	/**
	 * A slot whose disk ID is -1 reports the fixed status 4 without querying the tree.
	 */
	private int getDiskStatus(int cacheRealIndex, int diskIndex)
	{
		return getSystem().getMachineTree().getCache(cacheRealIndex).getDisk(diskIndex).getID() == -1 ? 4 : getSystem().getMachineTree().getDiskStatus(cacheRealIndex,
		            diskIndex);
	}

	/**
	 * A slot whose disk ID is -1 is never reported as deferred.
	 */
	private boolean getDiskDeferred(int cacheRealIndex, int diskIndex)
	{
		return getSystem().getMachineTree().getCache(cacheRealIndex).getDisk(diskIndex).getID() == -1 ? false : getSystem().getMachineTree().getDiskDeferred(cacheRealIndex, diskIndex);
	}

	public void setModuleZoomAnimationBgAlpha(float alpha)
	{
		this.moduleZoomAnimationBgAlpha = alpha;
	}

	public float getModuleZoomAnimationBgAlpha()
	{
		return moduleZoomAnimationBgAlpha;
	}

	/**
	 * The dimmed background is cached in a static field and built only once, so the arguments
	 * matter only on the first call. SRC_IN keeps each pixel's alpha but replaces its colour. An
	 * opaque pixel becomes the grey at 135/255, about 53% opacity, and transparent pixels stay
	 * transparent.
	 */
	private Image getMachineBGDim(String system, int rack, int size)
	{
		if (XIVImages.machineBGDimImage == null)
		{
			Image machineBG = XIVImages.getMachineBG(system, rack, size, getSystemVersion());

			int width = machineBG.getWidth(this);
			int height = machineBG.getHeight(this);

			BufferedImage dimmedMachine = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

			Graphics2D dimmedGraphics = dimmedMachine.createGraphics();

			// draw the original image
			dimmedGraphics.drawImage(machineBG, 0, 0, this);

			// dim the entire image
			dimmedGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN));
			dimmedGraphics.setPaint(new Color(223, 223, 216, 135));
			dimmedGraphics.fillRect(0, 0, width, height);

			dimmedGraphics.dispose();

			XIVImages.machineBGDimImage = dimmedMachine;
		}

		return XIVImages.machineBGDimImage;
	}

	public void simulateClick()
	{
	}

	/**
	 * cacheZoomActiveIndex holds -1 whenever no module is zoomed.
	 */
	public boolean isZoomed()
	{
		return cacheZoomActiveIndex != -1;
	}

	public QueryObjects.QueryView getQueryView()
	{
		return QueryObjects.QueryView.SYSTEM_HW;
	}

	protected QueryObjects getObjectsQuery()
	{
		return QueryObjects.getMachineHWQuery(getSystem());
	}

	/**
	 * The locale is checked once and cached, so a later locale change is not picked up by this
	 * panel.
	 */
	private boolean isCurrentLanguageEnglish()
	{
		if (isCurrentLanguageEnglish == null)
		{
			isCurrentLanguageEnglish = ULocale.US.equals(BundleManager.getInstance().getLocale());
		}

		return isCurrentLanguageEnglish == null ? true : isCurrentLanguageEnglish.booleanValue();
	}

	public List<Action> getActions()
	{
		SystemState system = getSystem();

		Selection selection = SystemSelectionManager.getCurrentSelection();
		List<Action> actions = XIVMachineView.getBasicMachineViewActions(system, selection, false);
		actions.addAll(XIVMachineView.getMonitoredMachineBasicViewActions(system));

		if (XIVState.isChangingHierarchyAllowed())
		{
			// Both items are inserted at index 0, so the modify-IP action ends up first with the
			// separator right after it.
			actions.add(0, new XIVActionSeparator());
			actions.add(0, new XIVMachineView.XIVActionModifyIpAddresses(system));
		}

		XIVMachineView.addELicenseActionIfNeeded(actions, system);

		actions.add(new ActionSystemConfigure(system));
		if (SystemsManager.getInstance().isSingleSystemMode())
		{
			actions.add(new ConnectivityStage.XIVActionAddSystem());
		}

		// remove the last machine properties action
		for(int i=actions.size()-1;i>=0;i--)
		{
			if (actions.get(i) instanceof XIVActionMachineProperties)
			{
				actions.remove(i);
				break;
			}
		}
		return actions;
	}

	/**
	 * Order matters: the substring checks run before the lookup in getAllNames. openPP and closePP
	 * are never showing at the same time. Port and cache-background names are showing only in
	 * their animation stages, 5 and 3.
	 */
	@Override
	public boolean isShowingByName(String name)
	{
		if (name == null)
			return false;
		if (name.contains("zoomCacheBG"))
		{
			return currentAnimation == 3;
		}
		if (name.contains("fc_port") || name.contains("ethernet_port"))
		{
			return currentAnimation == 5;
		}
		if (name.contains("openPP"))
		{
			return !isPPOpen;
		}
		if (name.contains("closePP"))
		{
			return isPPOpen;
		}
		return getAllNames().contains(name);
	}

	/**
	 * Ellipses and polygons are reduced to their bounding rectangles. An area of none of the three
	 * shapes yields null.
	 */
	private Rectangle getRectangleByVariables(XIVComponentArea nameArea)
	{
		if (nameArea.isEllipse())
		{
			return XIVPortal.convertRectToScreen(new Rectangle(nameArea.getEllipse()), this);
		}
		else if (nameArea.isPoly())
		{
			return XIVPortal.convertRectToScreen(new Rectangle(nameArea.getPoly().getBounds()), this);
		}
		else if (nameArea.isRect())
		{
			return XIVPortal.convertRectToScreen(new Rectangle(nameArea.getRect()), this);
		}
		return null;
	}

	/**
	 * Matches the name built by getNameString for each area, which is the same form getAllNames
	 * lists. A disk gets a "Module N " prefix, where N is its real module index plus one. A fan ID
	 * goes through fansNumberOrder first. Any exception stops the search and returns null instead
	 * of trying later areas.
	 */
	@Override
	public Rectangle getAreaByName(String areaName)
	{
		for (int i = 0; i < areas.size(); i++)
		{
			try
			{
				String extra;
				if (areas.get(i).getType().equals("disk") && areaName.contains("disk"))
				{
					extra = "Module " + (getCacheRealIndex(Integer.parseInt(areas.get(i).getStrArg(1))) + 1) + " ";
				}
				else
				{
					extra = "";
				}
				String id;
				if (areas.get(i).getType().equals("zoomCacheFan") && areaName.contains("zoomCacheFan"))
				{
					id = String.valueOf(fansNumberOrder[Integer.valueOf(areas.get(i).getID())]);
				}
				else
				{
					id = areas.get(i).getID();
				}
				if (!getNameString(extra, areas.get(i).getType(), id).equals(areaName))

					continue;
				XIVComponentArea nameArea = areas.get(i);
				return getRectangleByVariables(nameArea);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	private boolean isInt(String string)
	{
		try
		{
			Integer.parseInt(string);
			return true;
		}
		catch (NumberFormatException er)
		{
			return false;
		}
	}

	/**
	 * Numeric IDs are shown one-based, so "7" becomes "type 8". Other IDs are appended unchanged.
	 */
	private String getNameString(String extra, String type, String id)
	{
		StringBuilder name = new StringBuilder();
		if (isInt(id))
		{
			return name.append(extra).append(type).append(" ").append(Integer.parseInt(id) + 1).toString();
		}
		return name.append(extra).append(type).append(" ").append(id).toString();
	}

	@Override
	public List<String> getAllNames()
	{
		List<String> allNames = new ArrayList<String>();
		String extra = "";
		for (int i = 0; i < areas.size(); i++)
		{
			if (areas.get(i).getType().equals("disk"))
			{
				extra = "Module " + (getCacheRealIndex(Integer.parseInt(areas.get(i).getStrArg(1))) + 1) + " ";
				allNames.add(getNameString(extra, areas.get(i).getType(), areas.get(i).getID()));
			}
			if (areas.get(i).getType().equals("zoomCacheFan"))
			{
				allNames.add(getNameString(extra, areas.get(i).getType(), String.valueOf(fansNumberOrder[Integer.parseInt(areas.get(i).getID())])));
			}
			else
			{
				allNames.add(getNameString(extra, areas.get(i).getType(), areas.get(i).getID()));
			}
			// Reset after each area so that only disk names carry the module prefix.
			extra = "";
		}
		return allNames;
	}

	@Override
	public boolean isChildEnabled(String name)
	{
		return isShowingByName(name);
	}

	@Override
	public String getValueByName(String areaName)
	{
		if (area == null)
			return null;
		String type = area.getType();
		if (type.equals("cache") || type.equals("disk") || type.equals("switch") || (FeatureSupport.Feature.RPS.isSupported(getSystem()) && type.equals("rps")) || (FeatureSupport.Feature.Chewbacca.isSupported(getSystem()) && type.equals("chewbacca")) || type.equals("portFC") || type.equals("portISCSI") || type.equals("ups"))
			return currentAreaData;
		else if (!runAnimation && type.equals("zoomCacheDisk"))
		{
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			// Area IDs for zoomed disks start at FIRST_DISKS_NODE, so subtracting it gives the
			// zero-based slot.
			int diskIndex = Integer.parseInt(area.getID()) - getSystem().FIRST_DISKS_NODE;
			int diskStatus = getDiskStatus(getCacheRealIndex(cacheIndex), diskIndex);
			if ("Empty".equals(DiskStatus.DISK_STATUS[diskStatus]))
				return null;
			else
				return currentAreaData;
		}
		else if (!runAnimation && type.equals("zoomCacheFan"))
		{
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int fanIndex = Integer.parseInt(area.getID());
			int fanStatus = getFanStatus(getCacheRealIndex(cacheIndex), fanIndex);
			if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[fanStatus]))
				return null;
			else
				return currentAreaData;
		}
		else if (!runAnimation && getSystem().isSSDCachingEnabled() && type.equals("zoomCacheSSD"))
		{
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int ssdIndex = Integer.parseInt(area.getID());
			int ssdStatus = getSSDStatus(getCacheRealIndex(cacheIndex), ssdIndex);
			if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[ssdStatus]))
				return null;
			else
				return currentAreaData;
		}
		else if (!runAnimation && type.equals("zoomCacheCard"))
		{
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int serviceIndex = Integer.parseInt(area.getID());
			int serviceStatus = getServiceStatus(getCacheRealIndex(cacheIndex), serviceIndex);
			if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[serviceStatus]))
				return null;
			else
				return currentAreaData;
		}
		else if (!runAnimation && type.equals("zoomCachePS"))
		{
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int psuIndex = Integer.parseInt(area.getID());
			int psuStatus = getPSUStatus(getCacheRealIndex(cacheIndex), psuIndex);
			if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[psuStatus]))
				return null;
			else
				return currentAreaData;
		}
		else if (!runAnimation && type.equals("zoomCacheTermometer"))
		{
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			int cacheRealIndex = getCacheRealIndex(cacheIndex);

			Integer temperature = getSystem().getMachineTree().getModule(cacheRealIndex).getTemperature();
			return temperature == null ? Constants.N_A : getTemperatureAsString(temperature);
		}
		return null;
	}

	/**
	 * moduleIndex is zero-based, while part 3 of the component ID is one-based, hence the +1.
	 * Without allowIO only the first service type is listed. Each match adds one line of name plus
	 * status.
	 */
	private String getModuleInternalData(int moduleIndex, boolean allowIO)
	{
		StringBuilder value = new StringBuilder();
		List<MachineTree.ServiceNode> services = getSystem().getMachineTree().getServices();
		for (int j = 0; j < (allowIO ? Constants.MODULE_CO_SERVICE.length : 1); j++)
		{
			for (MachineTree.ServiceNode oneService : services)
			{
				String serviceComponent = oneService.getID();
				if (StorageUtil.getComponentID(serviceComponent, 3) == moduleIndex + 1 && serviceComponent.indexOf(Constants.MODULE_CO_SERVICE[j]) >= 0 && shouldShowCompressionInfo(serviceComponent))
				{
					String serviceStatus = oneService.getStatus();
					value.append(Constants.M_SERVICES_NAMES[j] + serviceStatus + "\n");
				}
			}
		}
		return value.toString();
	}

	/**
	 * Services of the fourth MODULE_CO_SERVICE type are hidden while compression is disabled.
	 */
	private boolean shouldShowCompressionInfo(String serviceComponent)
	{
		if (serviceComponent.indexOf(Constants.MODULE_CO_SERVICE[3]) > 0 && getSystem().isCompressionEnabled() == false)
			return false;
		else
			return true;
	}

	private String getUnavailiableString(String preText)
	{
		return preText + Constants.M_UNAVAILABLE;
	}

}
