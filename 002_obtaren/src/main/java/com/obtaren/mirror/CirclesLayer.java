/*
 * Paints a fading circle "plate" and overlay under each machine view of the stage's "Machines"
 * layer, and draws captions with a shadow and reflection under views whose system is offline with
 * cached data or whose license status asks for a notice. Each paint resets every known view to
 * NONE and then raises some to a hover, connected or selected state from the current drag or
 * mouse-over situation. Per-view PlateState objects move opacities toward those targets over
 * several frames. A Swing timer keeps repainting while any plate is still fading. Captions are
 * rendered off-screen into an ARGB image that holds the text, a mirrored reflection and a blurred
 * drop shadow.
 */
package com.obtaren.mirror;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.mirror.components.XIVCentralMachineView;
import com.obtaren.mirror.components.XIVConnection;
import com.obtaren.mirror.components.XIVMachineView;
import com.obtaren.mirror.components.XIVSatteliteView;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.stage.AbstractStage;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.stage.layers.AbstractStageLayer;
import com.obtaren.stage.layers.StageLayer;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Timer;

public class CirclesLayer extends AbstractStageLayer implements StageLayer
{
	/**
	 * Both flags are passed into PlateState; false makes the opacity getters jump straight to
	 * their target.
	 */
	private final boolean allowAnimation = true;
	private final boolean allowOverlayAnimation = true;
	/**
	 * Set at the start of every paint; the timer uses it to skip repaints that come within 20 ms
	 * of the previous one.
	 */
	private long lastRepaintTime = 0;

	/**
	 * Time of the last paint that advanced the fade animations, so fades step at most once per 20
	 * ms however often paint runs.
	 */
	private long lastAnimationFrameRefreshTime = 0;

	/**
	 * Target opacities as (plate, overlay); for example HOVER shows the plate at 0.2 and its
	 * overlay at 0.8, and SELECTED shows the plate at 0.9 with no overlay.
	 */
	enum FixedPlateState
	{
		NONE(0, 0),
		HOVER(0.2f, 0.8f),
		SELECTED(0.9f, 0),
		HOVER_SELECTED(1f, 0.8f),
		CONNECTED(0.3f, 0.3f),
		CONNECTED_SELECTED(1f, 0.3f);

		public float plateOpacity;
		public float plateOverlayOpacity;

		FixedPlateState(float plateOpacity, float plateOverlayOpacity)
		{
			this.plateOpacity = plateOpacity;
			this.plateOverlayOpacity = plateOverlayOpacity;
		}

	}

	/**
	 * Created lazily by the first paintComponent; until then setPlateState and platesNeedRepaint
	 * do nothing.
	 */
	private HashMap<XIVBasicMachineView, PlateState> platesMap = null;

	/**
	 * Animation state for one view: a target and a current opacity for each of the plate and the
	 * overlay, moved toward the target one step per animation frame.
	 */
	private class PlateState
	{
		/**
		 * Tolerance used when comparing opacities, so float rounding cannot keep an animation
		 * running forever.
		 */
		private final float accuracy = 0.001f;

		private float plateCurrentOpacity = 0.0f;
		private float plateTargetOpacity = 0.0f;
		/**
		 * Starts at -1 so that the first getPlateOpacity call always sees a changed target and
		 * sets up a fade.
		 */
		private float platePreviousTargetOpacity = -1.0f;
		private float plateFadeStartOpacity = 0.0f;

		private int plateCurrentStep = 0;

		/**
		 * Fade-in takes 6 steps with exponent 0.5, which moves quickly at first; fade-out takes 10
		 * steps with exponent 2, which starts slowly.
		 */
		private final int panelFadeInSteps = 6;
		private final float panelFadeInPower = 0.5f;

		private final int panelFadeOutSteps = 10;
		private final float panelFadeOutPower = 2.0f;

		private float overlayCurrentOpacity = 0.0f;
		private float overlayTargetOpacity = 0.0f;
		private float overlayPreviousTargetOpacity = -1.0f;
		private float overlayFadeStartOpacity = 0.0f;

		private int overlayCurrentStep = 0;

		private final int overlayFadeInSteps = 3;
		private final float overlayFadeInPower = 0.5f;

		private final int overlayFadeOutSteps = 5;
		private final float overlayFadeOutPower = 2.0f;

		/**
		 * Only sets targets; the fade itself starts on the next opacity getter call, which notices
		 * the changed target.
		 */
		public void setState(FixedPlateState value)
		{
			plateTargetOpacity = value.plateOpacity;
			overlayTargetOpacity = value.plateOverlayOpacity;
		}

		/**
		 * Returns the plate opacity for this frame, advancing one step only when doStep is true,
		 * so repaints in between redraw the same value.
		 */
		public float getPlateOpacity(boolean doStep, boolean allowAnimation)
		{
			if ( ! allowAnimation)
				return plateTargetOpacity;

			// A changed target restarts the fade from whatever opacity is showing now, so a fade
			// reversed halfway continues smoothly from its current value.
			if ( ! compareWithAccuracy(plateTargetOpacity, platePreviousTargetOpacity))
			{
				platePreviousTargetOpacity = plateTargetOpacity;

				plateCurrentStep = 0;
				plateFadeStartOpacity = plateCurrentOpacity;
			}

			if (compareWithAccuracy(plateCurrentOpacity, plateTargetOpacity))
				return plateCurrentOpacity;

			if (doStep)
			{
				// move forward in time
				plateCurrentStep ++;
			}

			// approach target position by current step number
			float tlPos;
			// Example fading out 0.9 to 0: step 5 gives tlPos (5/10)^2 = 0.25 and opacity 0.9 -
			// 0.9 * 0.25 = 0.675. Fading in 0 to 0.9: step 1 gives (1/6)^0.5 ≈ 0.408 and opacity ≈
			// 0.367.
			if (plateFadeStartOpacity > plateTargetOpacity)
				// fading out
				tlPos = (float) Math.pow((Math.min(plateCurrentStep / (float) panelFadeOutSteps, 1)), panelFadeOutPower);
			else
				// fading in
				tlPos = (float) Math.pow((Math.min(plateCurrentStep / (float) panelFadeInSteps, 1)), panelFadeInPower);

			// Interpolates from the fade start opacity to the target; once the step count reaches
			// its limit tlPos is 1 and the result equals the target.
			plateCurrentOpacity = plateFadeStartOpacity - (plateFadeStartOpacity - plateTargetOpacity) * tlPos;

			if (plateCurrentOpacity < 0)
				plateCurrentOpacity = 0;
			if (plateCurrentOpacity > 1)
				plateCurrentOpacity = 1;

			return plateCurrentOpacity;
		}

		/**
		 * Same scheme as getPlateOpacity, with its own state and shorter 3-step fade-in and 5-step
		 * fade-out.
		 */
		public float getOverlayOpacity(boolean doStep, boolean allowAnimation)
		{
			if ( ! allowAnimation)
				return overlayTargetOpacity;

			if ( ! compareWithAccuracy(overlayTargetOpacity, overlayPreviousTargetOpacity))
			{
				overlayPreviousTargetOpacity = overlayTargetOpacity;

				overlayCurrentStep = 0;
				overlayFadeStartOpacity = overlayCurrentOpacity;
			}

			if (compareWithAccuracy(overlayCurrentOpacity, overlayTargetOpacity))
				return overlayCurrentOpacity;

			if (doStep)
			{
				// move forward in time
				overlayCurrentStep ++;
			}

			// approach target position by current step number
			float tlPos;
			if (overlayFadeStartOpacity > overlayTargetOpacity)
				// fading out
				tlPos = (float) Math.pow((Math.min(overlayCurrentStep / (float) overlayFadeOutSteps, 1)), overlayFadeOutPower);
			else
				// fading in
				tlPos = (float) Math.pow((Math.min(overlayCurrentStep / (float) overlayFadeInSteps, 1)), overlayFadeInPower);

			overlayCurrentOpacity = overlayFadeStartOpacity - (overlayFadeStartOpacity - overlayTargetOpacity) * tlPos;

			if (overlayCurrentOpacity < 0)
				overlayCurrentOpacity = 0;
			if (overlayCurrentOpacity > 1)
				overlayCurrentOpacity = 1;

			return overlayCurrentOpacity;
		}

		private boolean compareWithAccuracy(float valueA, float valueB)
		{
			return (Math.abs(valueA - valueB) <= accuracy);
		}

		/**
		 * True while either the plate or the overlay opacity is further than the tolerance from
		 * its target.
		 */
		public boolean needAnimation()
		{
			if (compareWithAccuracy(plateCurrentOpacity, plateTargetOpacity) &&
					compareWithAccuracy(overlayCurrentOpacity, overlayTargetOpacity))
				return false;

			return true;
		}
	}

	/**
	 * Views without an entry in platesMap are ignored, so only views seen by a previous paint can
	 * be changed.
	 */
	private void setPlateState(XIVBasicMachineView view, FixedPlateState value)
	{
		if (platesMap == null)
			return;

		PlateState ps = platesMap.get(view);

		if (ps != null)
		{
			// A selected view is promoted: HOVER becomes HOVER_SELECTED, CONNECTED becomes
			// CONNECTED_SELECTED, and any other value, NONE included, becomes SELECTED.
			if (view.isSelected())
			{
				if (value == FixedPlateState.HOVER)
					value = FixedPlateState.HOVER_SELECTED;
				else
					if (value == FixedPlateState.CONNECTED)
						value = FixedPlateState.CONNECTED_SELECTED;
					else
						value = FixedPlateState.SELECTED;
			}
			ps.setState(value);
		}
	}

	/**
	 * Used by the timer: true as soon as any current machine view that has a PlateState is still
	 * fading.
	 */
	private boolean platesNeedRepaint()
	{
		if (platesMap == null)
			return false;

		// The cast assumes the layer registered as "Machines" is a BasicMachinesLayer.
		BasicMachinesLayer machinesLayer = (BasicMachinesLayer)getStage().getLayerByID("Machines");

		if ((machinesLayer == null) || (machinesLayer.getMachineViews() == null))
			return false;

		for (XIVBasicMachineView bmv: machinesLayer.getMachineViews())
			if (platesMap.containsKey(bmv))
				if (platesMap.get(bmv).needAnimation())
					return true;

		return false;
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Polls for running fades; it is started and stopped with the layer's presence on screen.
	 */
	private Timer timer;

	public CirclesLayer(AbstractStage stage, String id)
	{
		super(stage, id);
		
		// animate plates fading in and out
		timer = (new Timer(0,
				new ActionListener()
				{
					@Override
					public void actionPerformed(java.awt.event.ActionEvent evt)
					{
						// Repaints only when more than 20 ms have passed since the last paint and
						// a fade is still running, so an idle layer is not repainted.
						if (System.currentTimeMillis() - lastRepaintTime > 20)
							if (platesNeedRepaint())
								repaint();
					}
				}));
		
		// The timer fires every 15 ms, but the 20 ms check above limits repaints to one per 20 ms
		// at most.
		timer.setDelay(15); // frame duration in ms
		// addNotify starts the timer once the layer is on screen.
	}

	/**
	 * Starts polling once the layer has a native peer; the running check avoids a second start if
	 * addNotify is called again.
	 */
	@Override
	public void addNotify()
	{
		super.addNotify();
		if ( ! timer.isRunning())
			timer.start();
	}

	/**
	 * Stops polling before the layer leaves the screen so the timer no longer calls repaint on it.
	 */
	@Override
	public void removeNotify()
	{
		timer.stop();
		super.removeNotify();
	}

	@Override
	public void refresh()
	{
	}

	/**
	 * This layer holds no components of its own and returns null, not an empty list.
	 */
	@Override
	public List<? extends LayerComponent> getAllLayerComponents()
	{
		return null;
	}

	@Override
	public void startLayout()
	{
	}

	/**
	 * Decides each view's target plate state from the current interaction, draws all plates, then
	 * draws the captions on top of them.
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		lastRepaintTime = System.currentTimeMillis();

		boolean refreshFrame = false;
		
		// Example: paints at 0, 15 and 30 ms step the animation at 0 and 30 ms only, since 15 ms
		// is not more than 20 ms after the last step.
		if (lastRepaintTime - lastAnimationFrameRefreshTime > 20)
		{
			lastAnimationFrameRefreshTime = lastRepaintTime;
			refreshFrame = true;
		}
		
		
		StageLayer lastOverLayer = getStage().getLastOverLayer();
		
		BasicMachinesLayer machinesLayer = (BasicMachinesLayer)getStage().getLayerByID("Machines");

		// The map is created even if the machines layer is missing below, so later calls no longer
		// see null.
		if (platesMap == null)
			platesMap = new HashMap<XIVBasicMachineView, PlateState>();

		if ((machinesLayer == null) || (machinesLayer.getMachineViews() == null))
			return;

		for (XIVBasicMachineView bmv: machinesLayer.getMachineViews())
		{
			// New views get a fresh PlateState; existing ones keep theirs so their fades carry on
			// across paints.
			if ( ! platesMap.containsKey(bmv))
				platesMap.put(bmv, new PlateState());

			// Resetting to NONE first means any view not picked by the branches below fades out;
			// because only the last target set before drawing counts, a view reset and then set to
			// HOVER in the same paint does not restart its fade.
			setPlateState(bmv, FixedPlateState.NONE);
		}

		// Only one branch runs, in this order of priority: drag action, plain dragging, hovering a
		// connection, hovering a machine view, hovering a satellite.
		if (machinesLayer.isInDragActionMode())
		{
			XIVBasicMachineView viewSource = machinesLayer.getDragActionSource();
			XIVBasicMachineView viewDest = machinesLayer.getDragActionDestination();

			setPlateState(viewSource, FixedPlateState.HOVER);
			setPlateState(viewDest, FixedPlateState.HOVER);
		}
		else
			if (machinesLayer.isDragging() && !machinesLayer.isMovingMachine())
			{
				// During a drag that is not moving a machine, both the pressed view and the view
				// under the mouse are shown as hovered.
				LayerComponent view = machinesLayer.getLastPressedComponent();
				LayerComponent lastOverComponent = machinesLayer.getLastOverComponent();
				
				if (view instanceof XIVBasicMachineView)
					setPlateState((XIVBasicMachineView)view, FixedPlateState.HOVER);
				
				if (lastOverComponent instanceof XIVBasicMachineView && lastOverComponent != view)
					setPlateState((XIVBasicMachineView)lastOverComponent, FixedPlateState.HOVER);
			}
			else
				if (lastOverLayer instanceof AbstractStageLayer &&
						((AbstractStageLayer)lastOverLayer).getLastOverComponent() instanceof XIVConnection)
				{
					// Hovering a connection marks both machines it joins as CONNECTED; a name that
					// matches no view is skipped.
					XIVConnection conn = (XIVConnection)((AbstractStageLayer)lastOverLayer).getLastOverComponent();
					
					XIVBasicMachineView view = (XIVBasicMachineView)machinesLayer.findLayerComponentByID(conn.getFirstMachineName());

					if (view != null)
						setPlateState(view, FixedPlateState.CONNECTED);

					view = (XIVBasicMachineView)machinesLayer.findLayerComponentByID(conn.getSecondMachineName());

					if (view != null)
						setPlateState(view, FixedPlateState.CONNECTED);
				}
				else
					if (lastOverLayer instanceof AbstractStageLayer &&
							((AbstractStageLayer)lastOverLayer).getLastOverComponent() instanceof XIVBasicMachineView)
					{
						XIVBasicMachineView view = (XIVBasicMachineView)((AbstractStageLayer)lastOverLayer).getLastOverComponent();

						if (view != null)
						{
							// The neighbors are highlighted only when the mouse is not over a
							// multi-satellite of the view and the stage is in star view.
							boolean isOverSattelite = (view instanceof XIVMachineView) && ((XIVMachineView)view).isOverMultiSattelite();

							setPlateState(view, FixedPlateState.HOVER);

							if ( ! isOverSattelite)
								if (((ConnectivityStage)getStage()).isInStarView())
								{
									ArrayList<String> machineNamesToDrawCirclesOf = new ArrayList<String>();
									fillMachineNamesConnectedTo(view, machineNamesToDrawCirclesOf);

									List<LayerComponent> views = machinesLayer.findLayerComponentsByIDs(machineNamesToDrawCirclesOf.toArray(new String[0]));

									for (LayerComponent neighbor: views)
									{
										setPlateState((XIVBasicMachineView)neighbor, FixedPlateState.HOVER);
									}
								}
						}
					}
					else
						if (lastOverLayer instanceof AbstractStageLayer &&
								((AbstractStageLayer)lastOverLayer).getLastOverComponent() instanceof XIVSatteliteView)
						{
							// Hovering a satellite highlights the machine view that contains it.
							XIVSatteliteView satt = (XIVSatteliteView)((AbstractStageLayer)lastOverLayer).getLastOverComponent();
							XIVBasicMachineView view = (XIVBasicMachineView)satt.getParent();

							if (view != null)
							{
								setPlateState(view, FixedPlateState.HOVER);
							}
						}

		// Draws plates for every machine view; refreshFrame decides whether their fades advance by
		// one step in this paint.
		for (XIVBasicMachineView bmv: machinesLayer.getMachineViews())
			drawViewPlate((Graphics2D)g, bmv, refreshFrame);

		
		// show cache data tags
		for(int i = 0; i < machinesLayer.getComponentCount(); i++)
		{
			// Walks the machines layer's child components and draws a caption under each machine
			// or central machine view that needs one.
			Component c = machinesLayer.getComponent(i);
			if (c instanceof XIVMachineView)
			{
				XIVMachineView view = (XIVMachineView)c;
				
				String theMessage = null;
				
				SystemState system = view.getSystem();
				
				// The offline duration takes precedence; the license notice is only considered for
				// a system that is not offline with cached data.
				if (system.isSystemDisconnectedWithCacheDataAvailable())
					theMessage = system.getOfflineDuration(true);
				else {

					ELicenseStatus licenseStatusGet = XIVPortal.licenseStatusGet(system);
					if (ELicenseStatus.NOT_ACCEPTED.equals(licenseStatusGet) || ELicenseStatus.MODIFIED.equals(licenseStatusGet))
						theMessage = BundleManager.getInstance().getMessage(Resource.messages, "NEWLY_INSTATED");
				}
				
				// do not draw caption if empty
				if ( ! Util.isEmpty(theMessage))
				{
					double distanceFromCamera = view.getDistanceFromCamera();
					
					// Styles are listed by descending threshold, so the first one whose threshold
					// is below the distance is chosen; for example a distance of 13500 skips 17000
					// and 14000 and picks FAR.
					InfoTextStyle[] values = InfoTextStyle.values();
					InfoTextStyle selectedStyle = values[0];
					for(InfoTextStyle style : values)
					{
						if(distanceFromCamera > style.distanceThreshold)
						{
							selectedStyle = style;
							break;
						}
					}
					
					Pair<Point, BufferedImage> result =
							render3DMessage(g, theMessage, selectedStyle.font, selectedStyle.color, 
									selectedStyle.horizontalShadowBlurRadius, selectedStyle.verticalShadowBlurRadius,
									selectedStyle.shadowOpacity, selectedStyle.reflectionOpacity, selectedStyle.reflectionEdge);

					if (result != null)
					{
						// The caption is placed only when XIVImages.extraMessageOffsets is set.
						if (XIVImages.extraMessageOffsets != null)
						{
							Point renderBasePoint = result.left;
							Image renderedImage = result.right;

							Point baseLocation = view.getBaseLocation();
							Point offset = view.getExtraTextOffset();

							// Subtracting the image's anchor aligns the caption's center and its
							// text/reflection boundary with the view's base location plus its
							// extra text offset, then the position is kept inside the layer
							// horizontally.
							Point textLocation = calculateBoundsBasedExtraTextPosition(renderedImage,
									new Point(baseLocation.x - renderBasePoint.x + offset.x, baseLocation.y - renderBasePoint.y + offset.y));
							
							g.drawImage(renderedImage, textLocation.x, textLocation.y, null);
						}
					}
				}
			}
			// Central machine views get only the offline caption, centered under their floor
			// middle point.
			if (c instanceof XIVCentralMachineView)
			{
				XIVCentralMachineView view = (XIVCentralMachineView)c;
				
				String theMessage = null;
				SystemState system = view.getSystem();
				if (system.isSystemDisconnectedWithCacheDataAvailable())
					theMessage = system.getOfflineDuration(true);
				
				// do not draw caption if empty
				if ( ! Util.isEmpty(theMessage))
				{
					double distanceFromCamera = view.getDistanceFromCamera();
					
					InfoTextStyle[] values = InfoTextStyle.values();
					InfoTextStyle selectedStyle = values[0];
					for(InfoTextStyle style : values)
					{
						if(distanceFromCamera > style.distanceThreshold)
						{
							selectedStyle = style;
							break;
						}
					}
					
					Pair<Point, BufferedImage> result =
							render3DMessage(g, theMessage, selectedStyle.font, selectedStyle.color, 
									selectedStyle.horizontalShadowBlurRadius, selectedStyle.verticalShadowBlurRadius,
									selectedStyle.shadowOpacity, selectedStyle.reflectionOpacity, selectedStyle.reflectionEdge);
					
					
					if(result != null)
					{
						Point middlePoint2D = view.getMachineFloorMiddlePoint();

						// Moves the caption up as the view gets farther away; for example a
						// distance of 13000 gives 15 - 10 = 5 pixels below the middle point.
						int yCorrectionFactor = (int)(15 - view.getDistanceFromCamera() / 1300d);
						
						g.drawImage(result.right, middlePoint2D.x - result.left.x, middlePoint2D.y + yCorrectionFactor, null);
					}
				}
			}
		}
	}

	/**
	 * Clamps only x: a position left of the left border snaps to it; otherwise an image that would
	 * end past the right border is moved left to end there.
	 */
	private Point calculateBoundsBasedExtraTextPosition(Image img, Point preferredLocation)
	{
		// Subtracting the layer's own x converts a fixed 60-pixel margin in the parent's
		// coordinates into this layer's coordinates.
		int leftBorder = 60 - getLocation().x;
		int rightBorder = getWidth() - 20;
		
		Point resultPoint = new Point(preferredLocation);

		if (preferredLocation.x < leftBorder)
			resultPoint.x = leftBorder;
		else
		{
			int imgWidth = img.getWidth(null);
			// Example: width 800, image width 100 and preferred x 750 give 850 > 780, so x becomes
			// 680.
			if (preferredLocation.x + imgWidth > rightBorder)
				resultPoint.x = rightBorder - imgWidth;
		}
		
		return resultPoint; 
	}

/**
 * Enum used to render text with different styles, according to its distance from the camera
 * 
 * @see XIVBasicMachineView#getDistanceFromCamera()
 */
enum InfoTextStyle
{
	
	/**
	 * The order matters: paintComponent takes the first constant whose threshold is below the
	 * view's distance, so the thresholds must stay in descending order.
	 */
	VERY_VERY_FAR				(17000, 
									XIVFonts.font1_boldItalic_3,
									new Color(20, 20, 20, 220),
									3.0f, 1.5f, 1.0f, 0.4f, 
									3),
	VERY_FAR				(14000, 
								XIVFonts.font1_boldItalic_4,
								new Color(0, 0, 0, 190), 
								3.0f, 1.5f, 0.8f, 0.3f, 
								4),
	FAR				(13000, 
						XIVFonts.font1_boldItalic_4,
						new Color(0, 0, 0, 190), 
						3.0f, 1.5f, 0.8f, 0.3f, 
						5),
	CLOSE			(12000, 
						XIVFonts.font1_boldItalic_5,
						new Color(0, 0, 0, 180), 
						3.0f, 1.5f, 0.7f, 0.3f, 
						5),
	VERY_CLOSE		(11000, 
						XIVFonts.font1_boldItalic_6, 
						new Color(0, 0, 0, 170), 
						3.0f, 1.5f, 0.7f, 0.3f, 
						5),
	VERY_VERY_CLOSE	(0, 
						XIVFonts.font1_boldItalic_7,
						new Color(0, 0, 0, 160), 
						3.0f, 1.5f, 0.7f, 0.2f, 
						6);
	
	/**
	 * The remaining fields feed render3DMessage directly: shadow blur radii, shadow and reflection
	 * opacity, and reflectionEdge, the number of rows under the top spacing that stay out of the
	 * reflection.
	 */
	public int distanceThreshold;
	public Font font;
	public Color color;
	public float horizontalShadowBlurRadius;
	public float verticalShadowBlurRadius;
	public float shadowOpacity;
	public float reflectionOpacity;
	public int reflectionEdge;
	
	InfoTextStyle(int distanceThreshold, Font font, Color color,
			float horizontalShadowBlurRadius, float verticalShadowBlurRadius, float shadowOpacity, float reflectionOpacity,
			int reflectionEdge)
	{
		this.distanceThreshold = distanceThreshold;
		this.font = font;
		this.color = color;
		this.horizontalShadowBlurRadius = horizontalShadowBlurRadius;
		this.verticalShadowBlurRadius = verticalShadowBlurRadius;
		this.shadowOpacity = shadowOpacity;
		this.reflectionOpacity = reflectionOpacity;
		this.reflectionEdge = reflectionEdge;
	}

}
	/**
	 * Builds an image twice the text height: the text in the top half, its mirrored fading
	 * reflection in the bottom half, and a blurred shadow strip around the border between them;
	 * returns the image with an anchor point.
	 */
	private Pair<Point, BufferedImage> render3DMessage(Graphics g, String theMessage, Font font, Color color,
			float horizontalShadowBlurRadius, float verticalShadowBlurRadius, float shadowOpacity, float reflectionOpacity, int reflectionEdge)
	{
		// Empty messages produce no image, which callers test for as null.
		if (Util.isEmpty(theMessage))
			return null;

		final int SPACING = 5;

		// The text bounds are taken from the target Graphics so the image is sized for how the
		// text renders there.
		Rectangle textRect = getFontMetrics(font).getStringBounds(theMessage, g).getBounds();

		int imgWidth = textRect.width + SPACING * 2;
		// Example: text 80x15 gives an image of 90 by (15 + 5) * 2 = 40, with rows 0-19 for the
		// text area and rows 20-39 for the reflection.
		int imgHeight = (textRect.height + SPACING) * 2;

		BufferedImage theImage = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D imgGC = theImage.createGraphics();

		imgGC.setFont(font);
		imgGC.setColor(color);
		imgGC.setRenderingHints(XIVPreloadImages.aAliasT);
		// Draws the baseline at row SPACING + text height, leaving SPACING pixels above and to the
		// left of the text.
		imgGC.drawString(theMessage, SPACING, SPACING + textRect.height);

		int textAreaHeight = textRect.height + SPACING;

		// For a TYPE_INT_ARGB image the data elements come back as one packed ARGB int per pixel,
		// row after row.
		int[] pixels = (int[])theImage.getRaster().getDataElements(0, 0, imgWidth, imgHeight, null);
		
		// The shadow is built in a separate 10-row float buffer of alpha values before it is
		// merged into the image.
		final int shadowBufferHeight = 10;
		float[] shadowBuffer = new float[imgWidth * shadowBufferHeight];
		float[] shadowBufferSpare = new float[imgWidth * shadowBufferHeight];

		// Each pixel adds alpha/textAreaHeight, so a column's sum is the average opacity of that
		// text column, between 0 and 1.
		float weightOfPixel = 1f / textAreaHeight;

		// Every column sum goes into buffer rows 4 and 5, giving a two-row band that the blur
		// later spreads over the 10 rows.
		int dstLinePtr01 = imgWidth * (10 - 6);
		int dstLinePtr02 = imgWidth * (10 - 5);

		// create reflection
		float maxShadowValue = 0;

		// One pass computes both shadow and reflection. gradientVal is 0 for the top SPACING +
		// reflectionEdge rows and then rises toward 255 for rows near the baseline; for example
		// with textAreaHeight 20 and edge 5, rows below 10 get 0 and row 15 gets (15 - 10) * 255 /
		// 10 = 127.
		for (int y = 0; y < textAreaHeight; y++)
		{
			// calculate reflection opacity gradient
			int gradientVal = y < SPACING + reflectionEdge ? 0
					: (y - SPACING - reflectionEdge) * 255 / (textAreaHeight - SPACING - reflectionEdge);

			int linePtr = y * imgWidth;

			// Mirrors around the text area's bottom edge: with textAreaHeight 20, row 0 maps to
			// row 39 and row 19 to row 20, so the strongest reflection rows sit just under the
			// text.
			int reflectionLinePtr = (textAreaHeight * 2 - y - 1) * imgWidth;

			for (int x = 0; x < imgWidth; x++)
			{
				// shadow
				
				float srcAlphaValue = ((pixels[linePtr + x] & 0xFF000000) >> 24 & 0xFF) / 255f;
				
				float srcPixelWeight = srcAlphaValue * weightOfPixel;
				
				// Accumulates this column's weighted alpha; maxShadowValue then tracks the densest
				// column for normalisation below.
				shadowBuffer[dstLinePtr01 + x] += srcPixelWeight;
				shadowBuffer[dstLinePtr02 + x] = shadowBuffer[dstLinePtr01 + x];
				
				if(maxShadowValue < shadowBuffer[dstLinePtr01 + x])
					maxShadowValue = shadowBuffer[dstLinePtr01 + x];
				
				// reflection
				
				int pixelValueSrc = pixels[linePtr + x];

				int pAs = ((pixelValueSrc & 0xFF000000) >> 24) & 0xFF;
				int pRs = (pixelValueSrc & 0xFF0000) >> 16;
				int pGs = (pixelValueSrc & 0xFF00) >> 8;
				int pBs = pixelValueSrc & 0xFF;

				// The reflection's colour is mixed from the pixel already at the mirrored row and
				// the source pixel, weighted by the existing pixel's alpha, so on a transparent
				// row it becomes the source colour.
				int pixelValueDst = pixels[reflectionLinePtr + x];

				int pAd = ((pixelValueDst & 0xFF000000) >> 24) & 0xFF;
				int pRd = (pixelValueDst & 0xFF0000) >> 16;
				int pGd = (pixelValueDst & 0xFF00) >> 8;
				int pBd = pixelValueDst & 0xFF;

				// mix src and dst pixel
				pRd = (pRd * pAd + pRs * (255 - pAd)) >> 8;
				pGd = (pGd * pAd + pGs * (255 - pAd)) >> 8;
				pBd = (pBd * pAd + pBs * (255 - pAd)) >> 8;
				
				// reflection calculation
				pAs = (int)((pAs * gradientVal / 255) * reflectionOpacity);
				
				// calculate resulting alpha
				pAd = 255 - (255 - pAs) * (255 - pAd) / 255;

				// Example: source alpha 200, gradient 127 and reflectionOpacity 0.3 give 200 * 127
				// / 255 = 99, then 29; over a transparent pixel the combined alpha is 255 - 226 =
				// 29.
				pixels[reflectionLinePtr + x] = (pAd << 24) + (pRd << 16) + (pGd << 8) + pBd; 
			}
		}

		// Scales the band so its densest column reaches exactly shadowOpacity.
		final float saturationK = 1.0f / maxShadowValue * shadowOpacity;
		// adjust shadow transparency
		for (int i = 0; i < imgWidth * shadowBufferHeight; i++)
			shadowBuffer[i] *= saturationK;

		// blur shadow horizontally
		if (horizontalShadowBlurRadius > 0)
		{
			// Horizontal pass reads shadowBuffer and writes shadowBufferSpare, repeating edge
			// columns for kernel positions outside the image.
			float[] kernel = buildGaussianBlurKernel(horizontalShadowBlurRadius);
			int kernelSize = kernel.length;
			int kernelMiddlePoint = kernelSize / 2;

			for (int y = 0; y < shadowBufferHeight; y++)
			{
				int linePtr = y * imgWidth;

				for (int x = 0; x < imgWidth; x++)
				{
					float val = 0;
					for (int k = 0; k < kernelSize; k++)
					{
						int sPos = k - kernelMiddlePoint + x;
						// Clamps the sample position to columns 0 .. imgWidth - 1.
						sPos = sPos < 0 ? 0 : sPos >= imgWidth ? imgWidth - 1 : sPos;

						val += shadowBuffer[linePtr + sPos] * kernel[k];
					}
					shadowBufferSpare[linePtr + x] = val;
				}
			}
		}
		
		// blur shadow vertically
		if (verticalShadowBlurRadius > 0)
		{
			// The vertical pass reads the horizontal result from shadowBufferSpare and writes back
			// into shadowBuffer, which the merge below reads.
			float[] kernel = buildGaussianBlurKernel(verticalShadowBlurRadius);
			int kernelSize = kernel.length;
			int kernelMiddlePoint = kernelSize / 2;

			for (int y = 0; y < shadowBufferHeight; y++)
				for (int x = 0; x < imgWidth; x++)
				{
					float val = 0;
					
					for (int k = 0; k < kernelSize; k++)
					{
						int linePtr = (k - kernelMiddlePoint + y) * imgWidth;
						
						// Clamps the row offset to rows 0 .. 9 of the shadow buffer, repeating the
						// first or last row at the edges.
						linePtr = linePtr < 0 ? 0 : linePtr >= shadowBufferHeight * imgWidth ? (shadowBufferHeight - 1) * imgWidth : linePtr;
						
						val += shadowBufferSpare[linePtr + x] * kernel[k];
					}
					
					shadowBuffer[y * imgWidth + x] = val;
				}
		}

		// merge shadow with the text image
		for (int y = 0; y < shadowBufferHeight; y++)
		{
			int linePtr = y * imgWidth;
			// Shadow row 0 lands at image row textAreaHeight - SPACING, i.e. the text height; with
			// text height 15 the shadow covers rows 15-24 across the text/reflection boundary.
			int dstLinePtr = (y + textAreaHeight - SPACING) * imgWidth;
			for (int x = 0; x < imgWidth; x++)
			{
				float srcValue = shadowBuffer[linePtr + x];
				
				// Shadow pixels are black, with the blurred value as alpha.
				int dstPix = ((int)(srcValue * 255) << 24); 
				pixels[dstLinePtr + x] = 
						blenPixelsARGB(pixels[dstLinePtr + x], dstPix);
			}
		}
		
		theImage.getRaster().setDataElements(0, 0, imgWidth, imgHeight, pixels);
		
		imgGC.dispose();

		// The anchor is the horizontal centre and the row where text area and reflection meet;
		// callers subtract it to place the image.
		return new Pair<Point, BufferedImage>(new Point(imgWidth / 2, textAreaHeight), theImage);
	}

	/**
	 * Builds an odd-length symmetric Gaussian kernel with sigma equal to blurRadius.
	 */
	private float[] buildGaussianBlurKernel(float blurRadius)
	{
		// Length is 2.5 times the radius, rounded up to odd: radius 3.0 gives 7 taps (middle index
		// 3) and radius 1.5 gives 3 taps (middle index 1).
		int kernelSize = (int)(blurRadius * 2.5);

		if (kernelSize % 2 == 0)
			kernelSize ++;

		float[] kernel = new float[kernelSize];

		int middlePoint = kernelSize / 2;

		for (int i = 0; i <= middlePoint; i++)
		{
			// Fills the middle and the right half from the Gaussian formula and mirrors each value
			// to the left.
			kernel[i + middlePoint] = (float)((1 / (Math.sqrt(2 * Math.PI) * blurRadius)) * Math.exp(- (i * i) / (2 * blurRadius * blurRadius)));
			kernel[middlePoint - i] = kernel[i + middlePoint];
		}

		return kernel;
	}

	/**
	 * 
	 * @param src - source pixel - on bottom level
	 * @param dst - destination pixel - on top level
	 * @return composite pixel in ARGB format
	 */
	private int blenPixelsARGB(int src, int dst)
	{
		// Colours are weighted by the first pixel's alpha, so an opaque first pixel keeps its
		// colour and the second pixel's colour shows only where the first is transparent; alpha
		// combines as 255 - (255 - a1) * (255 - a2) / 255.
		final int pAs = ((src & 0xFF000000) >> 24) & 0xFF;
		final int pRs = (src & 0xFF0000) >> 16;
		final int pGs = (src & 0xFF00) >> 8;
		final int pBs = src & 0xFF;

		int pAd = ((dst & 0xFF000000) >> 24) & 0xFF;
		int pRd = (dst & 0xFF0000) >> 16;
		int pGd = (dst & 0xFF00) >> 8;
		int pBd = dst & 0xFF;
		
		// mix src and dst pixel
		pRd = (pRs * pAs + pRd * (255 - pAs)) / 255;
		pGd = (pGs * pAs + pGd * (255 - pAs)) / 255;
		pBd = (pBs * pAs + pBd * (255 - pAs)) / 255;
		
		// calculate resulting alpha
		pAd = 255 - (255 - pAs) * (255 - pAd) / 255;

		// Channels stay within 0..255, so adding the shifted values packs them as they would be by
		// OR.
		return (pAd << 24) + (pRd << 16) + (pGd << 8) + pBd; 
	}

	/**
	 * Appends, for every connection of the view, the name of the machine at its other end;
	 * connections that do not name this view are skipped, and a name can be added more than once.
	 */
	private void fillMachineNamesConnectedTo(XIVBasicMachineView view,
			ArrayList<String> machineNamesToDrawCirclesOf)
	{
		List<XIVConnection> systemConnections = view.getSystemConnections();

		if (systemConnections == null)
			return;

		// collect the names of the machines on the other end of this machine's connections
		String sysName = view.getTargetName();

		for(XIVConnection connection: systemConnections)
			if (connection.getFirstMachineName().equals(sysName))
				machineNamesToDrawCirclesOf.add(connection.getSecondMachineName());
			else
				if (connection.getSecondMachineName().equals(sysName))
					machineNamesToDrawCirclesOf.add(connection.getFirstMachineName());
	}

	/**
	 * Draws one view's plate and its overlay with the current fade opacities; nextFrame decides
	 * whether the fades advance a step.
	 */
	private void drawViewPlate(Graphics2D g, XIVBasicMachineView view, boolean nextFrame)
	{
		if ((platesMap == null) || ( ! platesMap.containsKey(view)))
			return;

		// Both opacities are read before any threshold check, so both fades advance even while the
		// plate is not drawn.
		float opacityValue = platesMap.get(view).getPlateOpacity(nextFrame, allowAnimation);
		float overlayOpacity = platesMap.get(view).getOverlayOpacity(nextFrame, allowOverlayAnimation);

		// Plates at 0.001 or below are skipped entirely, overlay included.
		if (opacityValue > 0.001f)
		{
			Image circleImg;
			
			SystemState system = view.getSystem();
			// Systems that are offline with cached data get a grayscale copy of the circle image.
			if(system != null && system.isSystemDisconnectedWithCacheDataAvailable())
				circleImg = ImageProcessing.makeGrayscaleImageFast(view.getCurrentCircleImage(), null, 0.800000011920929, null, null);
			else
				circleImg = view.getCurrentCircleImage();
			
			if (circleImg == null)
				return;

			Point offset = view.getCircleImageOffset();
			Point offsetToBase = view.getOffsetToBaseCenter();

			// The plate and the overlay use the same position: the view's location moved to its
			// base centre, minus the circle image's own offset.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacityValue));

			g.drawImage(circleImg, view.getLocation().x + offsetToBase.x - offset.x,
					view.getLocation().y + offsetToBase.y - offset.y, this);

			if (overlayOpacity > 0.001f)
			{
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, overlayOpacity));

				g.drawImage(view.getCurrentOverlayImage(), view.getLocation().x + offsetToBase.x - offset.x,
						view.getLocation().y + offsetToBase.y - offset.y, this);
			}

			// Restores full opacity so later drawing with this Graphics, such as the next plate or
			// the captions, is not faded.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		}
	}

	private void drawCircleOfView(Graphics g, XIVBasicMachineView view, BasicMachinesLayer machinesLayer)
	{
		if (!view.isCachedDataAvailable())
			return;
		if (!view.calculateHilighted())
			return;

		Image circleImg = view.getCurrentCircleImage();

		Point offset = view.getCircleImageOffset();
		Point offsetToBase = view.getOffsetToBaseCenter();

		g.drawImage(circleImg, view.getLocation().x + offsetToBase.x - offset.x,
				view.getLocation().y + offsetToBase.y - offset.y, this);
	}

	private void drawSelectedCircles(Graphics g, BasicMachinesLayer machinesLayer)
	{
		if (machinesLayer.getMachineViews() == null)
			return;

		for (XIVBasicMachineView v: machinesLayer.getMachineViews())
		{
			Image circleImg = v.getCurrentOverlayImage();

			Point offset = v.getCircleImageOffset();
			Point offsetToBase = v.getOffsetToBaseCenter();

			if (v.isSelected())
				g.drawImage(circleImg, v.getLocation().x + offsetToBase.x - offset.x,
						v.getLocation().y + offsetToBase.y - offset.y, this);
		}
	}
}
