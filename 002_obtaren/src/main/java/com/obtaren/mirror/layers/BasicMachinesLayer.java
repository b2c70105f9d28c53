/*
 * Places one view per connected storage system on a circle in 3D space, projects those points onto
 * this 2D layer, and chooses what each view's caption shows. refresh() rebuilds the views from
 * SystemsManager, sorts them by layout index and hands each its connections. The layer is its own
 * layout manager, so Swing layout calls layoutLayer(), which computes circle points, stage scale
 * and z-order. After that the "Connections" layer is laid out. The TextMode enum turns a
 * SystemState into caption text and persists the chosen mode in XIVProperties.
 */
package com.obtaren.mirror.layers;

import com.obtaren.XIVFonts;
import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.Util;
import com.obtaren.engine.math.Number3D;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.mirror.components.XIVConnection;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.stage.layers.AbstractStageLayer;
import com.obtaren.stage.layers.StageLayer;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemValueExtractor;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class BasicMachinesLayer extends AbstractStageLayer implements LayoutManager2
{
	/**
	 * Smallest projected gap between neighbouring base locations, in layer pixels, before
	 * calculateScale shrinks the stage to SCALE_DOWN_FACTOR.
	 */
	private static final double SCALE_DOWN_DISTANCE2D_THRESHOLD = 177d;
	private static final double SCALE_DOWN_FACTOR = 0.7d;

	private static final Logger log = Logger.getLogger(BasicMachinesLayer.class);
	
	protected static final int MOVE_AREAS_POLY_STEPS = 15;
	
	private static final int RADIUS_IN_3D_SPACE_MORE_ODD = 5800;
	private static final int RADIUS_IN_3D_SPACE_MORE_DOUBLE = 5500;
	
	protected static final int STARVIEW_RADIUS_IN_3D_SPACE = 5000;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Radius of the 3D circle used by calculateMachineBaseLocations; resetAngleOffset switches it
	 * between the two radius constants whenever the system count changes.
	 */
	private int radiusIn3dSpace = RADIUS_IN_3D_SPACE_MORE_ODD;
	
	/**
	 * Rotation added to every machine angle; kept within (-2π, 2π) by setAngleOffset and so
	 * preserved across refreshes while the system count stays the same.
	 */
	protected double angleOffset = 0;
		
	protected List<XIVComponentArea> moveAreas = new ArrayList<>();
	
	/**
	 * Projected base locations from the last layoutLayer call, index-aligned with machineViews and
	 * circlePointsIn3D; stays null until the first layout with at least one view.
	 */
	protected Point[] machineBaseLocations = null;
	
	protected List<XIVBasicMachineView> machineViews;
	/**
	 * Reusable array passed to List.toArray in layoutLayer; refresh sizes it to the view count so
	 * toArray fills it rather than allocating.
	 */
	protected JComponent[] zOrderSortArray;
	
	protected Number3D[] circlePointsIn3D;
	
	/**
	 * The move area drawn filled by paintComponent; compared by identity, not equality.
	 */
	protected XIVComponentArea activeArea; 
	
	/**
	 * Starts at -1 so the first refresh always calls resetAngleOffset; later refreshes reset it
	 * only when the system count changes.
	 */
	protected int lastRefreshSystemsAmount = -1;
	
	private TextMode textMode = TextMode.IOPS;

	/**
	 * Caption modes for machine views. Each constant carries the action label, font, an optimal
	 * width, two colours, a nudge offset and an extractor that turns a SystemState into the text
	 * shown.
	 */
	public enum TextMode
	{
		IOPS(ActionConstants.SHOW_SYSTEMS_IOPS, XIVFonts.font2_bold_2, 112,
				new Color(0, 0, 0, 215), new Color(245, 245, 235, 235),
				new Point(0, -2),
				new SystemValueExtractor()
				{
					@Override
					public Object getValue(SystemState system)
					{
						// A total of -1 marks missing data; disconnected systems and users barred
						// from this mode also get the error label.
						int iopsTotal = system.getIOpsTotal();
						
						if (iopsTotal != -1 && system.isConnected() && IOPS.isAvailableForCurrentUser(system))
							return BundleManager.getInstance().getMessage(Resource.labels, "IOPS_DATA", iopsTotal);
						
						return BundleManager.getInstance().getMessage(Resource.labels, "IOPS_DATA_ERROR");
					}
				}),
		UTILIZATION(ActionConstants.SHOW_SYSTEMS_UTILIZATION, XIVFonts.font2_bold_2, 170,
				new Color(0, 0, 0, 215), new Color(245, 245, 235, 235),
				new Point(0, -2),
				new SystemValueExtractor()
				{
					@Override
					public Object getValue(SystemState system)
					{
						boolean isAvailableForCurrentUser = UTILIZATION.isAvailableForCurrentUser(system);
						if (!isAvailableForCurrentUser)
						{
							return BundleManager.getInstance().getMessage(Resource.labels, "UTILIZATION_DATA_ERROR");
						}
						
						// An allocated capacity of -1 means it is unknown. The label then shows
						// only the total, scaled by 10^9 to a long, or the error label if the
						// total is also -1.
						if (system.getDomainAwareAllocatedHardCapacity() == -1d)
						{
							if (system.getDomainAwareUserHardCapacity() == -1d)
							{
								return BundleManager.getInstance().getMessage(Resource.labels, "UTILIZATION_DATA_ERROR");
							}
							
							return BundleManager.getInstance().getMessage(Resource.labels, "UTILIZATION_DATA_TOTAL_ONLY",
									(long)(system.getDomainAwareUserHardCapacity() * 1000000000L));
						}
						
						// Hard values are used by default, with capacities multiplied by 1E09 and
						// the percentage turned into a fraction. For example, allocated 2.5, user
						// 10 and 25 percent give 2.5E9, 1.0E10 and 0.25.
						double usedInBytes = system.getDomainAwareAllocatedHardCapacity() * 1E09;
						double totalInBytes = system.getDomainAwareUserHardCapacity() * 1E09;
						double usedP = system.getDomainAwareUsedHardPercentage() / 100d;
						
						// A storage indicator of 2 swaps all three values for their soft-capacity
						// counterparts before formatting.
						if (XIVState.s_storageIndicator == 2)
						{
							usedInBytes = system.getDomainAwareUsedSoftCapacity() * 1E09;
							totalInBytes =system.getDomainAwareUserSoftCapacity() * 1E09;
							usedP = system.getDomainAwareUsedSoftPercentage() / 100d;
						}
						
						return  BundleManager.getInstance().getMessage(Resource.labels, "UTILIZATION_DATA",
								usedInBytes, totalInBytes, usedP);
					}
				}),
		STATUS(ActionConstants.SHOW_SYSTEMS_STATUS, XIVFonts.font2_bold_2, 140,
				new Color(255, 255, 255, 80), new Color(0, 0, 0, 180),
				new Point(0, 0),
				new SystemValueExtractor()
				{
					public Object getValue(SystemState system)
					{
						// Only this extractor and HARDWARE_TYPE's return an empty string instead
						// of an error label when the mode is not allowed.
						if (!STATUS.isAvailableForCurrentUser(system))
							return "";
						
						return system.getSystemStatusBar().getText();
					}
				}),
		HOSTS(ActionConstants.SHOW_SYSTEMS_NUMBER_OF_HOSTS, XIVFonts.font2_bold_2, 112,
				new Color(0, 0, 0, 215), new Color(245, 245, 235, 235),
				new Point(0, -2),
				new SystemValueExtractor()
				{
					@Override
					public Object getValue(SystemState system)
					{
						int hostsTotal = system.getDomainHostsTotal();
						
						if (hostsTotal != -1 && system.isConnected() && HOSTS.isAvailableForCurrentUser(system))
							return BundleManager.getInstance().getMessage(Resource.labels, "HOSTS_DATA", hostsTotal);
						
						return BundleManager.getInstance().getMessage(Resource.labels, "HOSTS_DATA_ERROR");
					}
				}),
		VOLUMES(ActionConstants.SHOW_SYSTEMS_NUMBER_OF_VOLUMES, XIVFonts.font2_bold_2, 125,
				new Color(0, 0, 0, 215), new Color(245, 245, 235, 235),
				new Point(0, -2),
				new SystemValueExtractor()
				{
					@Override
					public Object getValue(SystemState system)
					{
						// Snapshot total is fetched but only the volume total is checked against
						// -1 before both are formatted.
						int volumesTotal = system.getDomainVolumesTotal(true);
						int snapshotsTotal = system.getDomainSnapshotsTotal();
						
						if (volumesTotal != -1 && system.isConnected() && VOLUMES.isAvailableForCurrentUser(system))
						{
							return BundleManager.getInstance().getMessage(Resource.labels, "VOLUMES_DATA", volumesTotal, 
							snapshotsTotal);
						}
						
						return BundleManager.getInstance().getMessage(Resource.labels, "VOLUMES_DATA_ERROR");
					}
				}),
		HARDWARE_TYPE(ActionConstants.SHOW_HARDWARE_TYPE, XIVFonts.font2_bold_2, 140,
				new Color(0, 0, 0, 215), new Color(245, 245, 235, 235),
				new Point(0, -2),
				new SystemValueExtractor()
				{
					@Override
					public Object getValue(SystemState system)
					{
						if (!HARDWARE_TYPE.isAvailableForCurrentUser(system))
							return "";
						
						return system.getHardwareType();
					}
				}),
		SSD("Show SSD", XIVFonts.font2_bold_4, 90, new Color(0, 0, 0, 215), new Color(245, 245, 235, 235), new Point(0, 0),
				new SystemValueExtractor()
				{
					@Override
					public Object getValue(SystemState system)
					{
						double ssdRatio = system.getSSDHitToMissRatio();
						
						if (!(ssdRatio != -1 && system.isConnected() && SSD.isAvailableForCurrentUser(system)))
							return "";
						
						return "";
					}
				});

		private final SystemValueExtractor ext;

		private String displayText;
		private Font font;
		private int optimalWidth;
		private Color lowerColor;
		private Color upperColor;
		private Point nudgeOffset;
		
		TextMode(String displayText, Font font, int optimalWidth,
				Color lowerColor, Color upperColor, Point nudgeOffset,
				SystemValueExtractor ext)
		{
			this.ext = ext;
			this.displayText = displayText;
			this.font = font;
			this.optimalWidth = optimalWidth;
			this.lowerColor = lowerColor;
			this.upperColor = upperColor;
			this.nudgeOffset = nudgeOffset;
		}

		public int getOptimalWidth()
		{
			return optimalWidth;
		}

		/**
		 * SSD is the only mode left out of buildTextModeActions, so it is never offered in the
		 * menu.
		 */
		public boolean shouldDisplay()
		{
			return !this.equals(SSD);
		}
		
		public String getDisplayText()
		{
			return displayText;
		}
		
		public Color getUpperColor()
		{
			return upperColor;
		}
		
		public Color getLowerColor()
		{
			return lowerColor;
		}

		public Point getNudgeOffset()
		{
			return nudgeOffset;
		}

		public Font getFont()
		{
			return font;
		}

		public SystemValueExtractor getValueExtractor()
		{
			return ext;
		}
		
		/**
		 * Security admin users may see only STATUS, HARDWARE_TYPE and VOLUMES; every other user
		 * may see all modes.
		 */
		private boolean isAvailableForCurrentUser(SystemState system)
		{
			if (UserCategories.isSecurityAdminUser(system))
				return this == STATUS || this == HARDWARE_TYPE || this == VOLUMES; 
				
			return true;
		}
		
		/**
		 * A null system or a null extractor result both become an empty string, so callers never
		 * receive null.
		 */
		public String getValue(SystemState system)
		{
			if (system == null)
				return "";
						
			Object value = ext.getValue(system);
			
			return value == null ? "" : value.toString(); 
		}
	}

	/**
	 * Registers itself as layout manager, so each container layout pass runs startLayout. It then
	 * restores the last text mode from properties.
	 */
	public BasicMachinesLayer(ConnectivityStage mirrorStage)
	{
		super(mirrorStage, "Machines");

		setLayout(this);

		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		// An unknown stored name makes valueOf throw; the error is logged and textMode keeps its
		// IOPS default.
		String lastTextModeName = XIVProperties.getInstance().getProperty("last_text_mode", TextMode.IOPS.name());
		
		TextMode lastTM = null;
		try
		{
			lastTM = TextMode.valueOf(lastTextModeName);
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
		}
		
		if (lastTM != null)
			textMode = lastTM;
	}

	private SystemValueExtractor createSysNameValExtrator()
	{
		return new SystemValueExtractor()
		{
			@Override
			public Object getValue(SystemState system)
			{
				return system.getMachineName();
			}
		};
	}
	
	public boolean isDraggingConnection(LayerComponent lastPressedComponent)
	{
		return false;
	}

	/**
	 * Throws away all child components and builds a fresh view per non-null system. Each view is
	 * sized to its preferred size at the origin; real placement happens later in layoutLayer.
	 */
	public void refresh()
	{
		SystemsManager systemsManager = SystemsManager.getInstance();

		removeAll();

		ArrayList<XIVBasicMachineView> machineViews = new ArrayList<>();
		
		int size = systemsManager.getSystemsAmount();
		
		// Resetting only on a count change keeps any rotation applied through setAngleOffset while
		// the same systems are refreshed.
		if (lastRefreshSystemsAmount != size)
			resetAngleOffset(size);
		
		lastRefreshSystemsAmount = size;
		
		ArrayList<XIVConnection> connViews = getStage().getLastResultConnectionViews();
		
		for (int i=0; i<size; i++)
		{
			SystemState system = systemsManager.getSystem(i);
		
			if (system != null)
			{
				String name = system.getMachineName();
			
				XIVBasicMachineView machineView = new XIVBasicMachineView(name, this, system, getStage());
			
				machineViews.add(machineView);
				add(machineView);
			
				Dimension prefSize = machineView.getPreferredSize();
				machineView.setBounds(new Rectangle(0, 0, (int) prefSize.getWidth(), (int) prefSize.getHeight()));
				
				ArrayList<XIVConnection> systemConns = new ArrayList<>();
				// A connection belongs to a view when either end's machine name equals the
				// system's name, so one connection can be attached to two views.
				for (XIVConnection connection : connViews)
				{
					if (connection.getFirstMachineName().equals(name) || connection.getSecondMachineName().equals(name))
						systemConns.add(connection);
				}
				machineView.setSystemConnections(systemConns);
			}
		}
		
		// Ascending layout index decides which circle slot each view gets, since layoutLayer pairs
		// view i with angle index i.
		Collections.sort(machineViews, new Comparator<XIVBasicMachineView>()
		{
			@Override
			public int compare(XIVBasicMachineView mv1, XIVBasicMachineView mv2)
			{
				return mv1.getSystem().getSysConfig().getLayoutIndex() - mv2.getSystem().getSysConfig().getLayoutIndex();
			}
		});
		
		setMachineViews(machineViews);
		
		zOrderSortArray = new JComponent[machineViews.size()];
	}

	/**
	 * Advanced users count as moving even when no move areas exist.
	 */
	public boolean isMovingMachine()
	{
		return (XIVSystems.getInstance().isAdvancedUser()) || (moveAreas != null && !moveAreas.isEmpty());
	}

	protected void paintComponent(Graphics g)
	{
		// Move-area polygons are painted only while moving; views are painted as child components
		// by Swing.
		if (moveAreas != null && isMovingMachine())
		{
			if (Util.isEmpty(machineViews) || machineBaseLocations.length == 0)
				return;
			
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			//the active area is filled, all others are outlined
			for (XIVComponentArea area : moveAreas)
			{
				if (area == activeArea)
				{
					g.fillPolygon(area.getPoly());
				}
				else
					g.drawPolygon(area.getPoly());
			}
		}
	}

	protected Point getBaseLocation(LayerComponent comp)
	{
		// AWT getLocation returns a new Point, so adding the offset here does not move the
		// component.
		Point base = ((Component)comp).getLocation();
		Point offset = comp.getOffsetToBaseCenter();
		
		if (offset != null)
		{
			base.x += offset.x;
			base.y += offset.y;
		}
		
		return base;
	}

	public void mousePressed(MouseEvent e)
	{	
		super.mousePressed(e);
	}

	/**
	 * Sine goes to x and cosine to y, so angle 0 lies at (0, r, 0). Angle π/2 with radius 5500
	 * gives (5500, 0, 0); z is always 0.
	 */
	protected Number3D getPositionOnCircleByAngle(double angle, int radiusIn3DSpace)
	{
		int ax = (int)Math.round((Math.sin(angle) * radiusIn3DSpace));
		int ay = (int)Math.round((Math.cos(angle) * radiusIn3DSpace));
		int az = Math.round(0);
		
		return new Number3D(ax, ay, az);
	}
	
	/**
	 * Also refills circlePointsIn3D, which layoutLayer reads by the same index right after this
	 * call.
	 */
	protected Point[] calculateMachineBaseLocations(int size)
	{
		Point[] points = new Point[size];
				
		circlePointsIn3D = new Number3D[size];
		
		// A single machine is always placed at the 3D origin, ignoring radius and angle offset.
		if (size == 1)
		{
			circlePointsIn3D[0] = new Number3D();
			points[0] = getStage().calculateLocation2DOnLayer(new Number3D(0, 0, 0));	
		}
		else
			for (int i=0; i<size; i++)
			{
				double radAngle = getAngleByIndex(size, i);
			
				circlePointsIn3D[i] = getPositionOnCircleByAngle(radAngle, getRadiusIn3dSpace());	
			
			    Point pointOnLayer = getStage().calculateLocation2DOnLayer(circlePointsIn3D[i]); 
				points[i] = pointOnLayer;
			}
		
	    return points;
	}
	
	protected int getRadiusIn3dSpace()
	{
		return radiusIn3dSpace;
	}
	
	/**
	 * Slots are spread evenly, then the offset is added without wrapping. With 4 machines and
	 * offset 0.5, index 1 gives π/2 + 0.5. The modulo has no effect for i below machineCount.
	 */
	protected double getAngleByIndex(int machineCount, int i)
	{
		double radAngle = (2 * Math.PI / (float)machineCount) * i; 
		
		radAngle %= (2 * Math.PI);
		
		return radAngle + angleOffset;
	}

	private double calcStretchedAngle(double radAngle, double power)
	{
		 return Math.pow(radAngle/(Math.PI/2), power) * (Math.PI/2);
	}

	public void layoutLayer()
	{
		// The stage centre is recalculated before any 2D projection below.
		getStage().calcStageCenter();
		
		List<XIVBasicMachineView> machineViews = getMachineViews();
		
		if (machineViews == null || machineViews.isEmpty())
			return;
		
		machineBaseLocations = calculateMachineBaseLocations(machineViews.size());
		
		// Scale is derived from these freshly projected locations before any view is positioned.
		getStage().setScale(calculateScale(machineBaseLocations));
			
		for (int i=0; i<machineBaseLocations.length; i++)
		{
			XIVBasicMachineView machineView = machineViews.get(i);
			
			double angle = getAngleByIndex(machineViews.size(), i);
			
			Point baseLocation = machineBaseLocations[i];
		
			machineView.setBaseLocation(baseLocation);
			machineView.setBaseLocation3D(circlePointsIn3D[i]);	
			// Each view gets its 2D base, its 3D base and its angle, so it can size and shade
			// itself for its place on the circle.
			machineView.updatePositionSizeAndPaintParams(angle, machineBaseLocations.length);
		}
		
		// Z-ordering uses the same index-aligned views and 2D locations.
		updateComponentsZorder(machineViews.toArray(zOrderSortArray), machineBaseLocations);
		
		repaint();
	}
	
	//scales down when two neighbouring machines are closer than the threshold
	private double calculateScale(Point[] locations2d)
	{
		if (locations2d == null || locations2d.length <= 1)
			return 1d; 
			
		Point prev = locations2d[0];
		// Starts with the gap between the last and first point, so the wrap-around pair counts as
		// neighbours too. Gaps of 200, 150 and 300 give a minimum of 150, below 177, so the result
		// is 0.7.
		double minDist = locations2d[0].distance(locations2d[locations2d.length - 1]);
		
		for (int i=1; i<locations2d.length; i++)
		{
			double distance = prev.distance(locations2d[i]);
		
			if (distance < minDist)
				minDist = distance;
			
			prev = locations2d[i];
		}
		
		double threshold = SCALE_DOWN_DISTANCE2D_THRESHOLD;
		
		return (minDist < threshold) ? SCALE_DOWN_FACTOR : 1d;
	}

	public List<XIVBasicMachineView> getMachineViews()
	{
		return machineViews;
	}

	public void setMachineViews(List<XIVBasicMachineView> machineViews)
	{
		this.machineViews = machineViews;
	}

	public double getAngleOffset()
	{
		return angleOffset;
	}

	public void setAngleOffset(double angleOffset)
	{
		// Java's % keeps the sign, so a negative offset stays negative, for example -7.0 becomes
		// about -0.717.
		this.angleOffset = angleOffset % (Math.PI * 2);
	}
	
	//array of fixed angle offsets in radians, indexed by machines amount - 1
	private double[] offsetsByAmount = new double[]{5.445427161502553d, 0.8377370970062542d, 0.5864307333898499d, 0.7853981633974483d, 1.0471965039990465d,
	                                                0.5340707511102649d, 1.3508754162656502d, 0.35604612020929205d, 0.0d, 0.9424777960769379d, 0d,
	                                                1.832585242618534d, 0d, 2.0420352248333655d, 0d, 2.0420352248333655d
	};
	
	/**
	 * sets the angle offset and the radius used to position the machines on the circle, as a function of the machines amount.
	 * @param machinesAmount current machines amount
	 */
	protected void resetAngleOffset(int machinesAmount)
	{
		double angleOffset = 0;
		
		//an even amount of machines above 8 gets the larger radius, all others the smaller one
		radiusIn3dSpace = machinesAmount%2 == 0 & machinesAmount > 8 ? RADIUS_IN_3D_SPACE_MORE_ODD :  RADIUS_IN_3D_SPACE_MORE_DOUBLE;
		
		// Counts 1 to 16 use the table. A single machine gets its entry only in star view,
		// otherwise 0. A count of 0 or above 16 also gets 0. For example, 9 machines get radius
		// 5500 and 10 machines get 5800.
		if (machinesAmount >= 1 && machinesAmount <= offsetsByAmount.length)
		{
			if ((machinesAmount > 1) || (getStage().isInStarView()))
				angleOffset = offsetsByAmount[machinesAmount - 1];
		}
		else
			angleOffset = 0;
		
		setAngleOffset(angleOffset);
	}
	
	public ConnectivityStage getStage()
	{
		return (ConnectivityStage)super.getStage();
	}

	public Point calculateLocation2DOnLayer(Number3D p3d)
	{
		return getStage().calculateLocation2DOnLayer(p3d);
	}
	
	public Point[] getLastCalculatedMachineBaseLocations()
	{
		return machineBaseLocations;
	}
	
	@Override
	public List<? extends LayerComponent> getAllLayerComponents()
	{
		return machineViews;
	}

	/**
	 * Machines are laid out first, so the connections layer's layout runs after the machine
	 * positions here have been updated.
	 */
	@Override
	public void startLayout()
	{
		layoutLayer();
		
		StageLayer connectionsLayer = getStage().getLayerByID("Connections");
		if (connectionsLayer != null)
			connectionsLayer.startLayout();
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {}

	@Override
	public float getLayoutAlignmentX(Container target)
	{
		return 0;
	}

	@Override
	public float getLayoutAlignmentY(Container target)
	{
		return 0;
	}

	@Override
	public void invalidateLayout(Container target) {}

	@Override
	public Dimension maximumLayoutSize(Container target)
	{
		return getMinimumSize();
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {}

	/**
	 * Every Swing layout pass of this container recomputes the whole circle and then the
	 * connections layer.
	 */
	@Override
	public void layoutContainer(Container parent)
	{
		startLayout();
	}

	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		return getMinimumSize();
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		return getPreferredSize();
	}

	@Override
	public void removeLayoutComponent(Component comp) {}

	public Number3D getCameraPosition()
	{
		return getStage().getCamTransform().getCameraPosition();
	}

	//no drag action mode by default
	public boolean isInDragActionMode()
	{
		return false;
	}
	
	//no drag action source by default
	public XIVBasicMachineView getDragActionSource()
	{
		return null;
	}
	
	//no drag action destination by default
	public XIVBasicMachineView getDragActionDestination()
	{
		return null;
	}

	//sets the text mode shown on the machines and stores it as the last used one
	public void setTextMode(TextMode textMode)
	{
		// A null mode falls back to STATUS. Each change is written to properties at once, so the
		// constructor restores it on the next start.
		if (textMode == null)
			textMode = TextMode.STATUS;
		
		this.textMode = textMode;
		
		XIVProperties.getInstance().setProperty("last_text_mode", textMode.name());
		XIVProperties.getInstance().store();
	}
	
	//gets the text mode
	public TextMode getTextMode()
	{
		return textMode;
	}
	
	//builds the text mode actions and returns them
	public List<Action> buildTextModeActions()
	{
		List<Action> actions = new ArrayList<Action>();
		
		// One action per displayed mode, with the mode as the action's element. Selection is read
		// live from getTextMode, so only the current mode shows as selected.
		for (final TextMode textMode : TextMode.values())
		{
			if (textMode.shouldDisplay())
			{
				XIVAction<TextMode> action = new XIVAction<TextMode>(textMode.getDisplayText(), textMode, textMode.name())
				{
					private static final long serialVersionUID = 1L;
	
					@Override
					public void doActionPerformed(ActionEvent e)
					{
						// Caption text is rebuilt through refreshAndLayoutLayers after the mode
						// changes.
						BasicMachinesLayer.this.setTextMode(getElement());
						BasicMachinesLayer.this.getStage().refreshAndLayoutLayers();
					}
					
					@Override
					public boolean isSelected()
					{
						return BasicMachinesLayer.this.getTextMode() == getElement();
					}
				};
				
				// Allowed for read-only users and marked permanent, since switching captions
				// changes only the display and a stored property.
				action.setAllowedForReadOnly(true);
				action.setPermanent(true);
				actions.add(action);
			}
		}
		
		return actions;
	}

}
