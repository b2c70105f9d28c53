/*
 * Draws the link between two machine views on a connectivity stage and tracks the sub connections
 * that make up that link. updateAreaSizeAndLocation projects both machines' 3D base locations onto
 * the layer and builds the two hit areas and the points of several side-by-side cubic curves. It
 * then sets the component bounds and shifts every stored point into component-local coordinates,
 * which paintComponent reads later. When the connection is idle, or the layers are darkened, it
 * paints flat parallel lines; when hovered, it paints a shadow plus arched curves. The palette
 * follows the mirroring and multipath state, which addSubConn feeds unless the Boolean overrides
 * are set, and a click opens the patch panel dialog when the zoom rules allow it.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.objects.Target;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.engine.CubicCurve3D;
import com.obtaren.engine.math.Number3D;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.ResourceCacheKey;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.stage.AbstractStage;
import com.obtaren.stage.components.AbstractLayerComponent;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * Also serves the automation lookups: the connection ID is its single named child, and
 * getAreaByName returns a screen rectangle for it.
 */
public class XIVConnection extends AbstractLayerComponent implements AutomationAPI {

  /**
   * Spacing between neighbouring curves in 3D units, before division by the stage growth factor;
   * with a growth factor of 2 the step is 7 / 2 = 3.5.
   */
  protected static final int SPACE_BETWEEN_LINES_3D = 7;
  /**
   * The arch lift is the machine distance divided by this, so machines 60 units apart get control
   * points raised by 10.
   */
  protected static final int HEIGHT_DIVIDER = 6;
  private final static Logger log = Logger.getLogger(XIVConnection.class);
  /**
   * Unit vector along Z, used to lift polygon ends straight up.
   */
  private static Number3D AXIS_Z = new Number3D(0, 0, 1);
  /**
   * Wide hit area built from the raised band; getOverArea reports it while the connection is
   * hovered.
   */
  protected XIVComponentArea overAreaUp;
  /**
   * Narrow hit area, 8 pixels to each side of the unraised line, reported while the connection is
   * not hovered.
   */
  protected XIVComponentArea overAreaDown;

  private static final long serialVersionUID = 1L;

  /**
   * Thinner stroke used for the hovered curves after the shadow lines are drawn with S2.
   */
  private static final BasicStroke S1_6 = new BasicStroke(1.6f);

  /**
   * Stroke for the flat lines and the shadow lines, set again by paintLines on every call.
   */
  private static final BasicStroke S2 = new BasicStroke(2f);
  private Dimension size;
  /**
   * The list of sub connections that go from the first machine to the second machine.
   */
  private List<XIVSubConnnection> subConnsFirstToSecond;
  /**
   * Sub connections whose from-machine is not the first machine; addSubConn creates the list
   * lazily, so it may be null.
   */
  private List<XIVSubConnnection> subConnsSecondToFirst;
  /**
   * Per-direction up and down counters, raised only by addSubConn and read by isMirroringPossible
   * and isMirroringPossibleFirstToSecond.
   */
  private int subConnsUpFirstToSecondCount = 0;
  private int subConnsDownFirstToSecondCount = 0;
  private int subConnsUpSecondToFirstCount = 0;
  private int subConnsDownSecondToFirstCount = 0;
  private String firstMachineName;
  private String secondMachineName;

  /**
   * Set by the constructor; getStage casts it to ConnectivityStage, so the stage passed in must be
   * one.
   */
  protected AbstractStage stage = null;

  /**
   * First machine's projected 2D location, in component-local coordinates once
   * calculate3DConnection has run; null before that.
   */
  protected Point source;
  /**
   * Second machine's projected 2D location, shifted the same way as source.
   */
  protected Point dest;
  /**
   * Cached anchor for the number on the flat line; each recalculation clears it and paintComponent
   * rebuilds it lazily.
   */
  protected Point flatLineNumPoint = null;
  /**
   * Curve start points, one per entry of red_thick; index i of this array and of the three below
   * gives the four points of the i-th hovered curve, so a palette passed to drawCurves needs at
   * least this many colors.
   */
  private Point[] sources_thick = new Point[red_thick.length];
  private Point[] midPoints1_thick = new Point[red_thick.length];
  private Point[] midPoints2_thick = new Point[red_thick.length];
  private Point[] dests_thick = new Point[red_thick.length];
  private String protocol;
  private boolean isSymmetric = true;
  private boolean isSatellite = false;
  /**
   * Fixed at construction; it turns off the monitored check in isMirroringPossible, skips the
   * remote target test when zooming and is passed on to the patch panel dialog.
   */
  private boolean isDMConnection = false;
  /**
   * Null means the value is derived from the sub connections; a non-null value overrides
   * isMirroringPossible() and also makes isEmpty() return false.
   */
  private Boolean isMirroringPossible;
  /**
   * Null means the value is derived by module counting; a non-null value overrides isMultiPath().
   */
  private Boolean isMultiPath;


  /**
   * Creates a connection that is not DM.
   */
  public XIVConnection(String fromMachineName, String toMachineName, AbstractStage stage,
      String protocol) {
    this(fromMachineName, toMachineName, stage, protocol, false);
  }

  public XIVConnection(String fromMachineName, String toMachineName, AbstractStage stage,
      String protocol, boolean isDM) {
    // The ID keeps the names in the given order, so A to B and B to A get different IDs, "A-B" and
    // "B-A".
    super(createID(fromMachineName, toMachineName));
    this.stage = stage;
    // The first and second roles decide how addSubConn files sub connections and how
    // zoomToPatchPanels orders the dialog.
    this.firstMachineName = fromMachineName;
    this.secondMachineName = toMachineName;
    this.protocol = protocol;
    this.isDMConnection = isDM;
  }

  public Boolean getIsMirroringPossible() {
    return isMirroringPossible;
  }

  public void setIsMirroringPossible(Boolean isMirroringPossible) {
    this.isMirroringPossible = isMirroringPossible;
  }

  public Boolean getIsMultiPath() {
    return isMultiPath;
  }

  public void setIsMultiPath(Boolean isMultiPath) {
    this.isMultiPath = isMultiPath;
  }

  /**
   * Joins the names with a hyphen; for example "M1" and "M2" give "M1-M2".
   */
  public static String createID(String firstMachineName, String secondMachineName) {
    return firstMachineName + "-" + secondMachineName;
  }

  public ConnectivityStage getStage() {
    return (ConnectivityStage) this.stage;
  }

  public String getFirstMachineName() {
    return firstMachineName;
  }

  public String getSecondMachineName() {
    return secondMachineName;
  }


  @Override
  public void setOver(boolean isover) {
    super.setOver(isover);
  }

  /**
   * True when either end matches sysName under case-sensitive String.equals.
   */
  public boolean isConnectedTo(String sysName) {
    return getFirstMachineName().equals(sysName) || getSecondMachineName().equals(sysName);
  }

  /**
   * Recalculates the connection's size and location from the positions of both machine views.
   */
  public void updateAreaSizeAndLocation() {
    // Returns early, leaving bounds, hit areas and points as they were, when the layer has no
    // components or either machine view is missing.
    BasicMachinesLayer machinesLayer = getMachinesLayer();
    if (machinesLayer.getAllLayerComponents() == null) {
      return;
    }

    // Machine views are looked up by the machine name, used as their layer component ID.
    XIVBasicMachineView first =
        (XIVBasicMachineView) machinesLayer.findLayerComponentByID(getFirstMachineName());
    XIVBasicMachineView second =
        (XIVBasicMachineView) machinesLayer.findLayerComponentByID(getSecondMachineName());

    if (first == null || second == null) {
      return;
    }

    calculate3DConnection(machinesLayer, first, second);
  }

  /**
   * Builds all geometry for one layout pass. The arch control points sit at 30% and 70% of the way
   * from first to second, at the first machine's Z plus distance / HEIGHT_DIVIDER: with the first
   * machine at (0,0,0) and the second at (100,0,0) they land at (30,0,16.7) and (70,0,16.7).
   * Bounds come from the untranslated wide band, and only after that are source, dest, both bands
   * and the curve points shifted by minus its origin.
   */
  protected void calculate3DConnection(BasicMachinesLayer machinesLayer, XIVBasicMachineView first,
      XIVBasicMachineView second) {
    Rectangle boundingBox = null;

    Number3D firstLocation3D = first.getBaseLocation3D();
    Number3D secondLocation3D = second.getBaseLocation3D();

    // Length is taken before normalizing, so dist keeps the real separation while firstToSecond
    // becomes the unit direction used for the offsets and for the sideways curve spacing.
    Number3D firstToSecond = Number3D.sub(secondLocation3D, firstLocation3D);
    double dist = firstToSecond.modulo();
    firstToSecond.normalize();
    Number3D firstOffset = Number3D.mult(firstToSecond, dist * (0.3));
    double overHeight3d = dist / HEIGHT_DIVIDER; 
    // Setting Z outright rather than scaling it with the direction keeps the lift equal whatever
    // the height difference between the machines.
    firstOffset.z = overHeight3d;
    Number3D secondOffset = Number3D.mult(firstToSecond, dist * (0.7));
    secondOffset.z = overHeight3d;
    Number3D midPointFirst3D = Number3D.add(firstLocation3D, firstOffset);
    Number3D midPointSecond3D = Number3D.add(firstLocation3D, secondOffset);

    source = machinesLayer.calculateLocation2DOnLayer(firstLocation3D);
    dest = machinesLayer.calculateLocation2DOnLayer(secondLocation3D);
    Number3D camPos = machinesLayer.getCameraPosition();
    double elipseGrowthFactor = getStage().getGrowthFactor();
    // Dividing by the growth factor keeps the on-screen gap between curves steady while zooming;
    // for example 7 / 1.4 = 5.
    double step3D = SPACE_BETWEEN_LINES_3D / elipseGrowthFactor;

    // The wide band reaches 50 times the growth factor in pixels to each side, raised by a quarter
    // of the arch lift, and its bounds become the component bounds.
    Polygon planeArea = createPolyByThickness(50 * elipseGrowthFactor, overHeight3d/4, 
        firstLocation3D,
        secondLocation3D, camPos);
    overAreaUp = new XIVComponentArea(planeArea);

    fillPoints3d(firstLocation3D, secondLocation3D, firstToSecond, midPointFirst3D, midPointSecond3D,
        camPos, step3D);
    boundingBox = planeArea.getBounds();

    // Narrow band with zero lift, lying on the ground line between the machines.
    Polygon poly = createPolyByThickness(8, 0, firstLocation3D, secondLocation3D, camPos);
    overAreaDown = new XIVComponentArea(poly);
    // Shifted by the wide band's origin so both bands share one local origin.
    poly.translate(-boundingBox.x, -boundingBox.y);

    this.setBounds(boundingBox);

    source.translate(-boundingBox.x, -boundingBox.y);
    dest.translate(-boundingBox.x, -boundingBox.y);
    // Makes paintComponent recompute the flat-line number anchor from the new source and dest.
    flatLineNumPoint = null;
    planeArea.translate(-boundingBox.x, -boundingBox.y);

    translateByBoundingBox(boundingBox);
  }

  /**
   * Projects each of the four curve anchors into a row of sideways-spread points, filling the four
   * arrays in place; all rows share one direction and step, so index i lines up across them.
   */
  private void fillPoints3d(Number3D firstLocation3D, Number3D secondLocation3D,
      Number3D firstToSecond, Number3D midPointFirst3D, Number3D midPointSecond3D, Number3D camPos,
      double step3D) {
    fillPoints3D(firstLocation3D, camPos, sources_thick, step3D, firstToSecond, stage);
    fillPoints3D(midPointFirst3D, camPos, midPoints1_thick, step3D, firstToSecond, stage);
    fillPoints3D(midPointSecond3D, camPos, midPoints2_thick, step3D, firstToSecond, stage);
    fillPoints3D(secondLocation3D, camPos, dests_thick, step3D, firstToSecond, stage);
  }

  /**
   * Shifts every stored curve point by minus the bounds origin, changing the Point objects in
   * place.
   */
  private void translateByBoundingBox(Rectangle boundingBox) {
    // moves the curve points relative to the bounding box
    XIVConnection.this.translatePoints(XIVConnection.this.sources_thick, -boundingBox.x,
        -boundingBox.y);

    XIVConnection.this.translatePoints(XIVConnection.this.midPoints1_thick, -boundingBox.x,
        -boundingBox.y);

    XIVConnection.this.translatePoints(XIVConnection.this.midPoints2_thick, -boundingBox.x,
        -boundingBox.y);

    XIVConnection.this.translatePoints(XIVConnection.this.dests_thick, -boundingBox.x,
        -boundingBox.y);
  }

  /**
   * Builds a four-corner band around the segment, with thickness as a half-width, so 8 gives a
   * band 16 pixels wide. For source (0,0), dest (3,4) and thickness 5, the perpendicular is (4,-3)
   * and the corners are (4,-3), (-4,3), (-1,7) and (7,1), truncated to int.
   */
  public  static Polygon createOutlinePoly(double thickness, Point source, Point dest) {
    java.awt.geom.Point2D.Double perpendic = createPerpendicOffsetVec(
        thickness, source.x, source.y, dest.x, dest.y);
    Polygon poly = new Polygon();
    poly.addPoint((int) (source.x + perpendic.x), (int) (source.y + perpendic.y));
    poly.addPoint((int) (source.x - perpendic.x), (int) (source.y - perpendic.y));
    poly.addPoint((int) (dest.x - perpendic.x), (int) (dest.y - perpendic.y));
    poly.addPoint((int) (dest.x + perpendic.x), (int) (dest.y + perpendic.y));

    return poly;
  }

  /**
   * Lifts both ends along Z by height3d / growth factor, projects them through the machines layer
   * and wraps them in an outline band; height3d 0 keeps the band on the ground line.
   */
  protected Polygon createPolyByThickness(double thickness, double height3d,
      Number3D sourceLocation, Number3D targetLocation, Number3D camPos) {
    Number3D offsetUp = Number3D.mult(AXIS_Z, height3d / getStage().getGrowthFactor());
    Number3D raisedTarget = Number3D.add(targetLocation, offsetUp);
    Number3D raisedSource = Number3D.add(sourceLocation, offsetUp);

    BasicMachinesLayer ml = getMachinesLayer();
    Point posSource2d = ml.calculateLocation2DOnLayer(raisedSource);
    Point posTarget2d = ml.calculateLocation2DOnLayer(raisedTarget);
    return createOutlinePoly(thickness, posSource2d, posTarget2d);
  }

  /**
   * Creates a closed polygon between the lowered and raised source and target locations. The
   * offsets are divided by AbstractStage.getGrowthFactor() so the polygon keeps its size when
   * zooming in and out.
   */
  private Polygon createPlanePoly(double offsetDown3d, double offsetUp3d, Number3D sourceLocation,
      Number3D targetLocation, Number3D camPos) {
    Number3D offsetUp = Number3D.mult(AXIS_Z, offsetUp3d / getStage().getGrowthFactor());
    Number3D offsetDown = Number3D.mult(AXIS_Z, offsetDown3d / getStage().getGrowthFactor());
    Number3D raisedTarget = Number3D.add(targetLocation, offsetUp);
    Number3D raisedSource = Number3D.add(sourceLocation, offsetUp);
    // Corners go lowered source, lowered target, raised target, raised source, and
    // createClosedPolygon then repeats the first one.
    return createClosedPolygon(Number3D.sub(sourceLocation, offsetDown),
        Number3D.sub(targetLocation, offsetDown),
        raisedTarget, raisedSource);
  }

  /**
   * Projects each 3D point in order and appends the first point again at the end; with no points
   * the polygon stays empty.
   */
  private Polygon createClosedPolygon(Number3D... numbers3D) {
    Polygon polygon = new Polygon();
    BasicMachinesLayer ml = getMachinesLayer();
    for (Number3D number3D : numbers3D) {
      Point pos2d = ml.calculateLocation2DOnLayer(number3D);
      polygon.addPoint(pos2d.x, pos2d.y);
    }
    if (numbers3D.length > 0) {
      Point first = ml.calculateLocation2DOnLayer(numbers3D[0]);
      polygon.addPoint(first.x, first.y);
    }
    return polygon;
  }

  /**
   * Returns a stepSize-long vector perpendicular to both the line direction and the camera's view
   * ray to the point, so it points sideways on screen.
   */
  private Number3D createOffsetVec(Number3D camPos, double stepSize, Number3D location3D,
      Number3D sourceToDest) {
    Number3D camToPoint = Number3D.sub(location3D, camPos);
    Number3D offsetVec = Number3D.cross(sourceToDest, camToPoint, null);
    offsetVec.normalize();
    offsetVec = Number3D.mult(offsetVec, stepSize);
    return offsetVec;
  }


  /**
   * Returns a vector of length step that is perpendicular to the line from source to destination.
   */
  public static Point2D.Double createPerpendicOffsetVec(double step, double srcX, double srcY,
      double dstX, double dstY) {
    // Rotates the direction by swapping its components and negating one, then scales it to length
    // step. From (0,0) to (3,4) with step 2, (3,4) becomes (4,-3), its length is 5, and dividing
    // by 5 / 2 = 2.5 gives (1.6,-1.2).
    Point2D.Double perpendic = new Point2D.Double(dstX - srcX, dstY - srcY);
    double x = perpendic.x;
    perpendic.x = perpendic.y;
    perpendic.y = -x;
    double length = Math.sqrt(Math.pow(perpendic.x, 2) + Math.pow(perpendic.y, 2));
    perpendic.x /= length / step;
    perpendic.y /= length / step;
    return perpendic;
  }

  /**
   * Changes each point in place; every element must be non-null.
   */
  protected void translatePoints(Point[] points, int offsetX, int offsetY) {
    for (Point p : points) {
      p.translate(offsetX, offsetY);
    }
  }

  /**
   * Return the machines layer.
   */
  private BasicMachinesLayer getMachinesLayer() {
    // Fetches the stage layer with ID "Machines" and casts it.
    return (BasicMachinesLayer) getStage().getLayerByID("Machines");
  }

  /**
   * Fills toFill with 2D points spread sideways around location3D, centered on it.
   */
  public static void fillPoints3D(Number3D location3D, Number3D camPos, Point[] toFill,
      double stepSize, Number3D sourceToDest, AbstractStage stage) {
    // Point i is start plus i steps, with start toFill.length / 2 steps to one side. For length 5
    // the points fall at -2, -1, 0, 1 and 2 steps, so the middle one is on location3D; an even
    // length such as 4 gives -2 to 1, one step off centre. Projection goes through the stage
    // passed in.
    Number3D camToPoint = Number3D.sub(location3D, camPos);
    Number3D sideVec = Number3D.cross(sourceToDest, camToPoint, null);
    sideVec.normalize();
    Number3D stepVec = Number3D.mult(sideVec, stepSize);
    Number3D offsetVec = stepVec.clone();
    Number3D start = Number3D.sub(location3D, Number3D.mult(stepVec, toFill.length / 2));
    toFill[0] = stage.calculateLocation2DOnLayer(start);
    for (int i = 1; i < toFill.length; i++) {
      toFill[i] = stage.calculateLocation2DOnLayer(Number3D.add(start, offsetVec));
      offsetVec = Number3D.add(offsetVec, stepVec);
    }
  }

  /**
   * Splits a cubic curve into 2 sections at t. It returns the location of the split point. The
   * first or second section out parameters can be passed as null. Returns null if origCurve is null
   * or t is outside 0..1.
   * 
   * @param t
   *          place in the curve where the split occurs. 0 <= t <= 1
   */
  public static Point2D.Double splitCurve(CubicCurve2D origCurve, CubicCurve2D firstSection,
      CubicCurve2D secondSection, double t) {
    if (origCurve == null || t < 0 || t > 1) {
      return null;
    }
    double x1 = origCurve.getX1();
    double y1 = origCurve.getY1();

    double x2 = origCurve.getX2();
    double y2 = origCurve.getY2();

    double cx1 = origCurve.getCtrlX1();
    double cy1 = origCurve.getCtrlY1();

    double cx2 = origCurve.getCtrlX2();
    double cy2 = origCurve.getCtrlY2();
    // Three rounds of linear interpolation at t: along the control polygon edges, then between
    // those results, then the split point itself. For (0,0), (0,10), (10,10), (10,0) at t = 0.5
    // the m points are (0,5), (5,10) and (10,5), the mm points are (2.5,7.5) and (7.5,7.5), and
    // the split is (5,7.5).
    double m1X = x1 + t * (cx1 - x1);
    double m1Y = y1 + t * (cy1 - y1);
    double m2x = cx1 + t * (cx2 - cx1);
    double m2y = cy1 + t * (cy2 - cy1);
    double m3x = cx2 + t * (x2 - cx2);
    double m3y = cy2 + t * (y2 - cy2);

    double mm1x = m1X + t * (m2x - m1X);
    double mm1y = m1Y + t * (m2y - m1Y);
    double mm2x = m2x + t * (m3x - m2x);
    double mm2y = m2y + t * (m3y - m2y);

    double splitPointx = mm1x + t * (mm2x - mm1x);
    double splitPointy = mm1y + t * (mm2y - mm1y);
    // The two sections share the split point as the end of the first and the start of the second,
    // and together they trace the original curve.
    if (firstSection != null) {
      firstSection.setCurve(x1, y1, m1X, m1Y, mm1x, mm1y, splitPointx, splitPointy);
    }
    if (secondSection != null) {
      secondSection.setCurve(splitPointx, splitPointy, mm2x, mm2y, m3x, m3y, x2, y2);
    }
    return new Point2D.Double(splitPointx, splitPointy);
  }

  /**
   * Splits a 3D cubic curve into 2 sections at t. It returns the location of the split point. The
   * first or second section out parameters can be passed as null. Returns null if origCurve is null
   * or t is outside 0..1.
   * 
   * @param t
   *          place in the curve where the split occurs. 0 <= t <= 1
   */
  public static Number3D splitCurve3d(CubicCurve3D origCurve, CubicCurve3D firstSection,
      CubicCurve3D secondSection, double t) {
    if (origCurve == null || t < 0 || t > 1) {
      return null;
    }
    // Same three interpolation rounds as splitCurve, done on Number3D points through
    // getBetweenPoint3D.
    Number3D m1 = getBetweenPoint3D(origCurve.getSource(), origCurve.getMidPoint1(), t);
    Number3D m2 = getBetweenPoint3D(origCurve.getMidPoint1(), origCurve.getMidPoint2(), t);
    Number3D m3 = getBetweenPoint3D(origCurve.getMidPoint2(), origCurve.getDest(), t);
    Number3D mm1 = getBetweenPoint3D(m1, m2, t);
    Number3D mm2 = getBetweenPoint3D(m2, m3, t);
    Number3D splitPoint = getBetweenPoint3D(mm1, mm2, t);
    if (firstSection != null) {
      firstSection.setSource(origCurve.getSource());
      firstSection.setMidPoint1(m1);
      firstSection.setMidPoint2(mm1);
      firstSection.setDest(splitPoint);
    }
    if (secondSection != null) {
      secondSection.setSource(splitPoint);
      secondSection.setMidPoint1(mm2);
      secondSection.setMidPoint2(m3);
      secondSection.setDest(origCurve.getDest());
    }
    return splitPoint;
  }

  /**
   * Linear interpolation: t = 0 gives pointA and t = 1 gives pointB, so (0,0,0) to (10,0,0) at 0.3
   * gives (3,0,0); t outside 0..1 extrapolates.
   */
  public static Number3D getBetweenPoint3D(Number3D pointA, Number3D pointB, double t) {
    return Number3D.add(pointA, Number3D.mult(Number3D.sub(pointB, pointA), t));
  }


  public static void fillPoints3DWithNumber3D(Number3D location3D, Number3D camPos,
      Number3D[] toFill, double stepSize, Number3D sourceToDest, AbstractStage stage) {
    // Same sideways spread and centring as fillPoints3D, but the points stay in 3D instead of
    // being projected.
    Number3D camToPoint = Number3D.sub(location3D, camPos);
    Number3D sideVec = Number3D.cross(sourceToDest, camToPoint, null);
    sideVec.normalize();
    Number3D stepVec = Number3D.mult(sideVec, stepSize);
    Number3D offsetVec = stepVec.clone();
    Number3D start = Number3D.sub(location3D, Number3D.mult(stepVec, toFill.length / 2));
    toFill[0] = start;
    for (int i = 1; i < toFill.length; i++) {
      toFill[i] = Number3D.add(start, offsetVec);
      offsetVec = Number3D.add(offsetVec, stepVec);
    }
  }


  private static void fillOffsetPoints2D(java.awt.geom.Point2D.Double source,
      java.awt.geom.Point2D.Double target, double stepSize, Point[] toFill) {
    // Fills toFill with offsets from the line, not with absolute points: offset i is start plus i
    // unit perpendiculars of length stepSize. With a perpendicular of (1,0) and length 5, start is
    // (int) -2.5 = -2, giving x offsets -2, -1, 0, 1 and 2, truncated toward zero.
    java.awt.geom.Point2D.Double offsetVec = XIVConnection.createPerpendicOffsetVec(stepSize,
        source.x, source.y, target.x, target.y);
    double offsetVecX = offsetVec.x;
    double offsetVecY = offsetVec.y;
    // start depends on the length of the toFill array. Makes sure the line is in the center:
    Point start =
        new Point((int) (-offsetVecX * toFill.length / 2), (int) (-offsetVecY * toFill.length / 2));
    toFill[0] = start;
    for (int i = 1; i < toFill.length; i++) {
      toFill[i] = new Point((int) (start.x + offsetVecX), (int) (start.y + offsetVecY));
      offsetVecX += offsetVec.x;
      offsetVecY += offsetVec.y;
    }
  }

  @Override
  public void paintComponent(Graphics g) {
    // Nothing is painted until calculate3DConnection has built the hit areas and points.
    if (overAreaDown == null) {
      return;
    }
    boolean over = isOver();
    ((Graphics2D) g).setStroke(S2);
    ViewUtils.enableAntiAliasing((Graphics2D) g);
    BasicMachinesLayer machinesLayer = getMachinesLayer();
    LayerComponent lastOverComponent = machinesLayer.getLastOverComponent();
    // In star view, hovering either end machine also highlights this connection, except while
    // dragging, in drag action mode, or when the pointer is over a multi-satellite part of a
    // machine view.
    if (getStage().isInStarView() && !machinesLayer.isDragging()
        && !machinesLayer.isInDragActionMode()
        && lastOverComponent instanceof XIVBasicMachineView) {
      XIVBasicMachineView view = (XIVBasicMachineView) lastOverComponent;
      String machineName = view.getTargetName();
      boolean overSatt = (view instanceof XIVMachineView) && ((XIVMachineView) view).isOverMultiSattelite();
      if (!overSatt && (machineName.equals(firstMachineName) || machineName.equals(secondMachineName))) {
        over = true;
      }
    }
    // Hovered and not darkened: faint shadow lines on the straight path, then arched curves drawn
    // with the thinner stroke. Otherwise flat coloured lines, with the number at the midpoint;
    // source (10,20) and dest (50,60) give (30,40).
    if (over && !LayersManager.getInstance().isDarkened()) {
      paintLines(g, source, dest, getShadowColors());
      ((Graphics2D) g).setStroke(S1_6);
      drawConnectionOver(g);
    }
    else {
      paintConnection(g, source, dest, isMirroringPossible(), isMultiPath(), false, false);
      if (flatLineNumPoint == null) {
        flatLineNumPoint = new Point((source.x + dest.x) / 2, (source.y + dest.y) / 2);
      }
      drawNumber(flatLineNumPoint, g, over, (short) 2);
    }
  }

  /**
   * Overridable so a subclass can supply another shadow palette; paintLines draws one line per
   * entry.
   */
  protected Color[] getShadowColors() {
    return shadow_colors;
  }

  /**
   * The multipath palette takes priority over the mirroring state; the curve count comes from the
   * point arrays, which are sized from red_thick.
   */
  protected void drawConnectionOver(Graphics g) {
    Color[] colors = isMultiPath() ? multipath_thick : (isMirroringPossible() ? green_thick
        : red_thick);
    drawCurves(g, colors, XIVConnection.this.sources_thick,
        XIVConnection.this.dests_thick,
        midPoints1_thick, midPoints2_thick);
  }

  /**
   * Draws one cubic curve per index, using colors[i] for curve i, and also turns antialiasing on;
   * the middle index (length / 2) yields the number anchor through getNumPoint.
   */
  private Point drawCurves(Graphics g, Color[] colors, Point[] sources, Point[] dests,
      Point[] midPoints1, Point[] midPoints2) {
    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    Point numPoint = null;
    for (int i = 0; i < sources.length; i++) {
      g.setColor(colors[i]);
      CubicCurve2D.Double curve =
          new CubicCurve2D.Double(sources[i].getX(), sources[i].getY(), midPoints1[i].getX(),
              midPoints1[i].getY(), midPoints2[i].getX(), midPoints2[i].getY(), dests[i].getX(),
              dests[i].getY());
      if (i == sources.length / 2) {
        numPoint = getNumPoint(curve, curve.getFlatness());
      }
      ((Graphics2D) g).draw(curve);
    }
    return numPoint;
  }

  /**
   * Empty at this level, so no number is painted unless a subclass overrides it.
   */
  protected void drawNumber(Point numPoint, Graphics g, boolean isOver, short counterToDraw) {
  }

  /**
   * Return num point according to flatness.
   */
  protected static Point getNumPoint(Shape curve, double flatness) {
    // Flattens the curve with its tolerance lowered by 1 when above 1, skips the initial move-to
    // and returns the end of the first flattened segment, truncated to int.
    PathIterator iter =
        curve.getPathIterator(new AffineTransform(), flatness > 1 ? flatness - 1 : flatness);
    iter.next();
    double[] d = new double[6];
    iter.currentSegment(d);
    return new Point((int) d[0], (int) d[1]);
  }

  private boolean isSecondMachineMonitored() {
    // DM connections never treat the second machine as monitored; otherwise it counts as monitored
    // when SystemsManager knows it and reports it connected.
    if (isDMConnection) {
      return false;
    }
    SystemState secondMachine = SystemsManager.getInstance().getSystem(null, secondMachineName);
    return secondMachine != null && secondMachine.isConnected();
  }

  public boolean isEmpty() {
    // An explicit mirroring flag marks the connection as non-empty even with no sub connections.
    if (isMirroringPossible != null) {
      return false;
    }
    return getSubConnectionsCount() == 0;
  }


  public static void paintConnection(Graphics g, Point source, Point dest,
      boolean isMirroringPossible, boolean isMultiPath, boolean dragMode, boolean thick) {
    Color[] colors = null;
    // Palette priority: drag mode first (blue), then multipath, then mirroring possible (green),
    // otherwise red; thick picks the wide variant of each.
    colors =
        (dragMode) ? (thick ? blue_thick : blue_thin) : (isMultiPath ? (thick ? multipath_thick
            : multipath_thin) : (isMirroringPossible ? (thick ? green_thick
            : green_thin)
            : (thick ? red_thick : red_thin)));
    paintLines(g, source, dest, colors);
  }

  /**
   * Draws one straight line per colour, each shifted one pixel sideways from the last and centred
   * on the source-to-dest line, so the palette length sets the width in pixels.
   */
  public static void paintLines(Graphics g, Point source, Point dest, Color[] colors) {
    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    ((Graphics2D) g).setStroke(S2);
    Point[] offsetPoints = new Point[colors.length];
    fillOffsetPoints2D(new java.awt.geom.Point2D.Double(source.x, source.y), new java.awt.geom.Point2D.Double(dest.x, dest.y),
        1, offsetPoints);
    for (int c = 0; c < colors.length; c++) {
      g.setColor(colors[c]);
      g.drawLine(source.x + offsetPoints[c].x, source.y + offsetPoints[c].y, dest.x
          + offsetPoints[c].x,
          dest.y + offsetPoints[c].y);
    }
  }

  @Override
  public Dimension getPreferredSize() {
    return size;
  }

  @Override
  public Point getOffsetToBaseCenter() {
    return null;
  }

  /**
   * A hovered connection reports the wide raised band and an idle one the narrow ground band.
   */
  @Override
  public XIVComponentArea getOverArea() {
    return isOver() ? overAreaUp : overAreaDown;
  }

  @Override
  public boolean isDraggable(MouseEvent e) {
    return false;
  }

  @Override
  public boolean isOver(int x, int y) {
    return false;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // A click does nothing unless isZoomable holds.
    if (isZoomable()) {
      zoomToPatchPanels();
    }
  }

  /**
   * A connection is only zoomable if it is in star view, the first system has globals domain
   * access, and the second system is either unknown or has globals domain access too.
   */
  protected boolean isZoomable() {
    // Requires star view; after that the first system must have globals domain access, and the
    // second must be unknown to SystemsManager or have that access too.
    if (!((ConnectivityStage) stage).isInStarView()) {
      return false;
    }

    SystemState firstSystem =
        SystemsManager.getInstance().getSystemByName(firstMachineName);
    SystemState secondSystem =
        SystemsManager.getInstance().getSystemByName(secondMachineName);
    if (firstSystem.hasGlobalsDomainAccess()
        && (secondSystem == null || secondSystem.hasGlobalsDomainAccess())) {
      return true;
    }
    return false;
  }

  @Override
  public void mousePressed(MouseEvent mouseEvent) {
  }

  public void zoomToPatchPanels() {
    // When the current system is the second machine the order is swapped, so the current system
    // comes first: current system "B" on "A-B" opens B, then A.
    boolean switchMachinesOrderWhenZooming =
        XIVState.getCurrentSystem().getMachineName().equals(secondMachineName);
    if (isDMConnection) {
      navigateToPatchPanels(switchMachinesOrderWhenZooming);
    }
    else {

      // for monitored systems, we need to check if we need to define a remote target.
      String targetName =
          switchMachinesOrderWhenZooming ? firstMachineName : secondMachineName;
      // The remote side is whichever machine is not first after the swap. If its view is a
      // monitored machine and its system is known, the remote target is tested first, and
      // navigation happens only when no error key comes back; otherwise a localized message dialog
      // is shown instead.
      LayerComponent layerComp = getStage().findLayerComponentByID(targetName);
      SystemState targetSystem = SystemsManager.getInstance().getSystem(null, targetName);
      if (layerComp instanceof XIVMonitoredMachineView && targetSystem != null) {

        Target target = ((XIVMonitoredMachineView) layerComp).getTarget();
        ResourceCacheKey errorKey =
            ConnectivityStage.testAndSetRemoteToLocalTarget(null, targetSystem,
                null, target.getProtocol(), true,
                true, getStage());
        if (errorKey == null) {
          navigateToPatchPanels(switchMachinesOrderWhenZooming);
        }
        else {
          String message = BundleManager.getInstance().getMessage(errorKey);
          String title =
              BundleManager.getInstance().getMessage(Resource.titles,
                  "REMOTE_TARGET_DEFINITION");
          MessageDialogs.showMessage(message, title);
        }
      }
      else {
        navigateToPatchPanels(switchMachinesOrderWhenZooming);
      }
    }
  }

  private void navigateToPatchPanels(boolean switchMachinesOrderWhenZooming) {
    // Clears the hover state before the dialog opens.
    setOver(false);
    MirrorUtils.openConnectivityPatchPanelDialog(
        switchMachinesOrderWhenZooming ? secondMachineName : firstMachineName,
        switchMachinesOrderWhenZooming ? firstMachineName : secondMachineName, isDMConnection);

  }

  public String getProtocol() {
    return protocol;
  }

  @Override
  public LayerComponent getDragComponent(MouseEvent evtLocal) {
    return null;
  }

  @Override
  public String toString() {
    return getID();
  }

  @Override
  public List<Action> getActions() {
    return null;

  }

  public int getSubConnectionsCount() {
    // A list that was never created counts as zero.
    int firstToSecCount = subConnsFirstToSecond == null ? 0 : subConnsFirstToSecond.size();
    int secToFirstCount = subConnsSecondToFirst == null ? 0 : subConnsSecondToFirst.size();
    return firstToSecCount + secToFirstCount;
  }

  /**
   * Add the subConn to this connection.
   * 
   * @param subConn
   */
  public void addSubConn(XIVSubConnnection subConn) {
    // Direction is decided only by comparing the from-machine with the first machine name, so any
    // other name, even one matching neither end, is filed as second-to-first. Counters use isUp as
    // read at add time, and adding the same sub connection twice counts it twice.
    String fromMachineName = subConn.getFromMachineName();
    List<XIVSubConnnection> subConns = null;
    boolean up = subConn.isUp();
    if (fromMachineName.equals(firstMachineName)) {
      if (subConnsFirstToSecond == null) {
        subConnsFirstToSecond = new ArrayList<XIVSubConnnection>();
      }
      subConns = subConnsFirstToSecond;
      if (up) {
        subConnsUpFirstToSecondCount++;
      }
      else {
        subConnsDownFirstToSecondCount++;
      }
    }
    else {
      if (subConnsSecondToFirst == null) {
        subConnsSecondToFirst = new ArrayList<XIVSubConnnection>();
      }
      subConns = subConnsSecondToFirst;
      if (up) {
        subConnsUpSecondToFirstCount++;
      }
      else {
        subConnsDownSecondToFirstCount++;
      }
    }
    subConns.add(subConn);
  }


  /**
   * Return true if this is a multipath connection, unless it was set explicitly: more than one up
   * line between different modules from first to second, and more than one from second to first.
   */
  public boolean isMultiPath() {
    if (isMultiPath != null) {
      return isMultiPath;
    }
    // Both directions need more than one distinct up module pair; two disjoint up pairs one way
    // and only one the other way give false.
    return countDifferentModulesUp(subConnsFirstToSecond) > 1
        && countDifferentModulesUp(subConnsSecondToFirst) > 1;
  }

  /**
   * Counts the up sub connections whose local and remote modules were not used by a previously
   * counted one.
   */
  private int countDifferentModulesUp(List<XIVSubConnnection> subConns) {
    // Greedy count: an up sub connection counts only when neither its local nor its remote module
    // has been taken yet. For up pairs (1,5), (1,6), (2,5) and (3,7), (1,5) is taken, (1,6) is
    // skipped for local 1, (2,5) is skipped for remote 5 and (3,7) is taken, giving 2. The sets
    // grow in pairs, so the remote set size equals the count.
    if (subConns == null || subConns.isEmpty()) {
      return 0;
    }
    HashSet<Integer> localModules = new HashSet<Integer>();
    HashSet<Integer> remoteModules = new HashSet<Integer>();
    for (XIVSubConnnection subConnnection : subConns) {
      if (subConnnection.isUp() && !localModules.contains(subConnnection.getLocalModule())
          && !remoteModules.contains(subConnnection.getRemoteModule())) {
        localModules.add(subConnnection.getLocalModule());
        remoteModules.add(subConnnection.getRemoteModule());
      }
    }
    return remoteModules.size();
  }


  /**
   * Return true if mirroring is possible, unless it was set explicitly: at least one line up from
   * first to second, and, if the second machine is monitored, also at least one line up from second
   * to first.
   */
  public boolean isMirroringPossible() {
    if (isMirroringPossible != null) {
      return isMirroringPossible;
    }
    // An up line from first to second is always required; an up line back is required only when
    // the second machine is monitored, which never holds for DM connections.
    return subConnsUpFirstToSecondCount > 0
        && (!isSecondMachineMonitored() || subConnsUpSecondToFirstCount > 0);
  }

  /**
   * Ignores both the explicit override and the reverse direction.
   */
  public boolean isMirroringPossibleFirstToSecond() {
    return subConnsUpFirstToSecondCount > 0;
  }

  /**
   * In every palette each entry becomes one parallel line or curve, drawn in array order from one
   * side to the other, so the array length sets how many are drawn.
   */
  private static final Color[] blue_thick = new Color[] { new Color(0xFF, 0xFF, 0xFF, 6),
      new Color(0xFF, 0xFF, 0xFF, 18), new Color(0xFF, 0xFF, 0xFF, 39),
      new Color(0xFF, 0xFF, 0xFF, 65), new Color(0xFF, 0xFF, 0xFF, 100),
      new Color(0xFF, 0xFF, 0xFF, 140), new Color(0xFF, 0xFF, 0xFF, 179),
      new Color(0xFF, 0xFF, 0xFF, 179), new Color(0xFF, 0xFF, 0xFF, 179),
      new Color(0xA6, 0xC2, 0xD1, 240), new Color(0x8B, 0xAE, 0xC3, 255),
      new Color(0x63, 0x92, 0xAE, 255), new Color(0x40, 0x76, 0x95, 255),
      new Color(0x38, 0x67, 0x83, 255), new Color(0x55, 0x7C, 0x93, 240),
      new Color(0xFF, 0xFF, 0xFF, 179), new Color(0xFF, 0xFF, 0xFF, 179),
      new Color(0xFF, 0xFF, 0xFF, 179), new Color(0xFF, 0xFF, 0xFF, 140),
      new Color(0xFF, 0xFF, 0xFF, 100), new Color(0xFF, 0xFF, 0xFF, 65),
      new Color(0xFF, 0xFF, 0xFF, 39), new Color(0xFF, 0xFF, 0xFF, 18),
      new Color(0xFF, 0xFF, 0xFF, 6) };

  /**
   * Palette for flat lines in drag mode.
   */
  private static final Color[] blue_thin = new Color[] { new Color(0xDE, 0xDE, 0xDE, 255),
      new Color(0xA9, 0xC4, 0xD3, 255), new Color(0x67, 0x9E, 0xBB, 255),
      new Color(0x3B, 0x75, 0x97, 255), new Color(0x71, 0x8E, 0x9E, 255), };

  /**
   * Hovered-curve palette used when mirroring is possible and the connection is not multipath.
   */
  protected static final Color[] green_thick = new Color[] { new Color(0xFF, 0xFF, 0xFF, 6),
      new Color(0xFF, 0xFF, 0xFF, 18), new Color(0xFF, 0xFF, 0xFF, 39),
      new Color(0xFF, 0xFF, 0xFF, 65), new Color(0xFF, 0xFF, 0xFF, 100),
      new Color(0xFF, 0xFF, 0xFF, 140), new Color(0xFF, 0xFF, 0xFF, 179),
      new Color(0xFF, 0xFF, 0xFF, 179), new Color(0xFF, 0xFF, 0xFF, 179),
      new Color(0x95, 0xE3, 0x9A, 240), new Color(0x74, 0xDA, 0x7B, 255),
      new Color(0x74, 0xDA, 0x7B, 255), new Color(0x43, 0xCD, 0x4D, 255),
      new Color(0x43, 0xCD, 0x4D, 255), new Color(0x1C, 0xB8, 0x28, 255),
      new Color(0x1C, 0xB8, 0x28, 255), new Color(0x19, 0xA1, 0x23, 255),
      new Color(0x19, 0xA1, 0x23, 255), new Color(0x3A, 0xAC, 0x43, 240),
      new Color(0xFF, 0xFF, 0xFF, 179), new Color(0xFF, 0xFF, 0xFF, 179),
      new Color(0xFF, 0xFF, 0xFF, 179), new Color(0xFF, 0xFF, 0xFF, 140),
      new Color(0xFF, 0xFF, 0xFF, 100), new Color(0xFF, 0xFF, 0xFF, 65),
      new Color(0xFF, 0xFF, 0xFF, 39), new Color(0xFF, 0xFF, 0xFF, 18),
      new Color(0xFF, 0xFF, 0xFF, 6) };
  /**
   * Hovered-curve palette that drawConnectionOver picks for multipath connections.
   */
  protected static final Color[] multipath_thick = new Color[] { new Color(0xFF, 0xFF, 0xFF, 0),
      new Color(0xFF, 0xFF, 0xFF, 18), new Color(0xFF, 0xFF, 0xFF, 39),
      new Color(0xFF, 0xFF, 0xFF, 65), new Color(0xFF, 0xFF, 0xFF, 100),
      new Color(0xFF, 0xFF, 0xFF, 140), new Color(0xFF, 0xFF, 0xFF, 179),
      new Color(0x95, 0xE3, 0x9A, 240), new Color(0x74, 0xDA, 0x7B, 255),
      new Color(0x43, 0xCD, 0x4D, 255), new Color(0x1C, 0xB8, 0x28, 255),
      new Color(0x19, 0xA1, 0x23, 240), new Color(0xFF, 0xFF, 0xFF, 10),
      new Color(0xFF, 0xFF, 0xFF, 10), new Color(0x3A, 0xAC, 0x43, 240),
      new Color(0x95, 0xE3, 0x9A, 240), new Color(0x74, 0xDA, 0x7B, 255),
      new Color(0x43, 0xCD, 0x4D, 255), new Color(0x1C, 0xB8, 0x28, 255),
      new Color(0x19, 0xA1, 0x23, 255), new Color(0x3A, 0xAC, 0x43, 240),
      new Color(0xFF, 0xFF, 0xFF, 179), new Color(0xFF, 0xFF, 0xFF, 140),
      new Color(0xFF, 0xFF, 0xFF, 100), new Color(0xFF, 0xFF, 0xFF, 65),
      new Color(0xFF, 0xFF, 0xFF, 39), new Color(0xFF, 0xFF, 0xFF, 18),
      new Color(0xFF, 0xFF, 0xFF, 0) };

  /**
   * Flat-line palette for a connection where mirroring is possible.
   */
  private static final Color[] green_thin = new Color[] { new Color(0x0A, 0x9B, 0x00, 20),
      new Color(0x0A, 0x9B, 0x00, 30), new Color(0x0A, 0x9B, 0x00, 30),
      new Color(0x0A, 0x9B, 0x00, 30), new Color(0x0A, 0x9B, 0x00, 20) };

  /**
   * Flat-line palette for multipath connections, chosen ahead of the green one.
   */
  private static final Color[] multipath_thin = new Color[] { new Color(0x0A, 0x9B, 0x00, 20),
      new Color(0x0A, 0x9B, 0x00, 30), new Color(0x0A, 0x9B, 0x00, 30),
      new Color(0x0A, 0x9B, 0x00, 5), new Color(0xFF, 0xFF, 0xFF, 0),
      new Color(0x0A, 0x9B, 0x00, 5), new Color(0x0A, 0x9B, 0x00, 30),
      new Color(0x0A, 0x9B, 0x00, 30), new Color(0x0A, 0x9B, 0x00, 20) };

  /**
   * Default hovered-curve palette; its length also sizes the four curve point arrays, so the other
   * thick palettes are indexed up to this length.
   */
  protected static final Color[] red_thick = new Color[] { new Color(0xFF, 0xFF, 0xFF, 6),
      new Color(0xFF, 0xFF, 0xFF, 18), new Color(0xFF, 0xFF, 0xFF, 39),
      new Color(0xFF, 0xFF, 0xFF, 65), new Color(0xFF, 0xFF, 0xFF, 100),
      new Color(0xFF, 0xFF, 0xFF, 140), new Color(0xFF, 0xFF, 0xFF, 179),
      new Color(0xFF, 0xFF, 0xFF, 179), new Color(0xFF, 0xFF, 0xFF, 179),
      new Color(0xF0, 0x95, 0x95, 240), new Color(0xEB, 0x75, 0x75, 255),
      new Color(0xE4, 0x45, 0x45, 255), new Color(0xE4, 0x45, 0x45, 255),
      new Color(0xD2, 0x1E, 0x1E, 255), new Color(0xD2, 0x1E, 0x1E, 255),
      new Color(0xD2, 0x1E, 0x1E, 255), new Color(0xD2, 0x1E, 0x1E, 255),
      new Color(0xC0, 0x3C, 0x3C, 240), new Color(0xC0, 0x3C, 0x3C, 240),
      new Color(0xFF, 0xFF, 0xFF, 179), new Color(0xFF, 0xFF, 0xFF, 179),
      new Color(0xFF, 0xFF, 0xFF, 179), new Color(0xFF, 0xFF, 0xFF, 140),
      new Color(0xFF, 0xFF, 0xFF, 100), new Color(0xFF, 0xFF, 0xFF, 65),
      new Color(0xFF, 0xFF, 0xFF, 39), new Color(0xFF, 0xFF, 0xFF, 18),
      new Color(0xFF, 0xFF, 0xFF, 6) };

  /**
   * NOT IN USE!
   */
  private static final Color[] black_medium = new Color[] { new Color(0x00, 0x00, 0x00, 13),
      new Color(0x00, 0x00, 0x00, 30), new Color(0x00, 0x00, 0x00, 0),
      new Color(0x00, 0x00, 0x00, 0), new Color(0x00, 0x00, 0x00, 0),
      new Color(0x00, 0x00, 0x00, 30), new Color(0x00, 0x00, 0x00, 13), };

  /**
   * NOT IN USE!
   */
  private static final Color[] black_non_symmetric = new Color[] { new Color(0x00, 0x00, 0x00, 13),
      new Color(0x00, 0x00, 0x00, 20), new Color(0x00, 0x00, 0x00, 13) };

  /**
   * NOT IN USE!
   */
  private static final Color[] black_thick_non_symmetric =
      new Color[] { new Color(0x00, 0x00, 0x00, 0), new Color(0x00, 0x00, 0x00, 0),
          new Color(0xFF, 0xFF, 0xFF, 0), new Color(0xFF, 0xFF, 0xFF, 2),
          new Color(0xFF, 0xFF, 0xFF, 3), new Color(0xFF, 0xFF, 0xFF, 6),
          new Color(0xFF, 0xFF, 0xFF, 10), new Color(0xFF, 0xFF, 0xFF, 14),
          new Color(0xFF, 0xFF, 0xFF, 17), new Color(0xFF, 0xFF, 0xFF, 17),
          new Color(0xFF, 0xFF, 0xFF, 17), new Color(0xFF, 0xFF, 0xFF, 20),
          new Color(0xFF, 0xFF, 0xFF, 40), new Color(0x00, 0x00, 0x00, 20),
          new Color(0x00, 0x00, 0x00, 40), new Color(0x00, 0x00, 0x00, 20),
          new Color(0xFF, 0xFF, 0xFF, 40), new Color(0xFF, 0xFF, 0xFF, 20),
          new Color(0x00, 0x00, 0x00, 0), new Color(0x00, 0x00, 0x00, 0),
          new Color(0x00, 0x00, 0x00, 0), new Color(0xFF, 0xFF, 0xFF, 17),
          new Color(0xFF, 0xFF, 0xFF, 17), new Color(0xFF, 0xFF, 0xFF, 17),
          new Color(0xFF, 0xFF, 0xFF, 14), new Color(0xFF, 0xFF, 0xFF, 10),
          new Color(0xFF, 0xFF, 0xFF, 6), new Color(0xFF, 0xFF, 0xFF, 3),
          new Color(0xFF, 0xFF, 0xFF, 2), new Color(0xFF, 0xFF, 0xFF, 0), };

  /**
   * NOT IN USE!
   */
  private static final Color[] black_thick_symmetric =
      new Color[] { new Color(0x00, 0x00, 0x00, 0), new Color(0xFF, 0xFF, 0xFF, 0),
          new Color(0xFF, 0xFF, 0xFF, 2), new Color(0xFF, 0xFF, 0xFF, 3),
          new Color(0xFF, 0xFF, 0xFF, 6), new Color(0xFF, 0xFF, 0xFF, 10),
          new Color(0xFF, 0xFF, 0xFF, 14), new Color(0xFF, 0xFF, 0xFF, 17),
          new Color(0xFF, 0xFF, 0xFF, 17), new Color(0xFF, 0xFF, 0xFF, 17),
          new Color(0x00, 0x00, 0x00, 5), new Color(0x00, 0x00, 0x00, 20),
          new Color(0x00, 0x00, 0x00, 50), new Color(0x00, 0x00, 0x00, 0),
          new Color(0x00, 0x00, 0x00, 0), new Color(0x00, 0x00, 0x00, 0),
          new Color(0x00, 0x00, 0x00, 0), new Color(0x00, 0x00, 0x00, 0),
          new Color(0x00, 0x00, 0x00, 0), new Color(0x00, 0x00, 0x00, 50),
          new Color(0x00, 0x00, 0x00, 20), new Color(0xFF, 0xFF, 0xFF, 17),
          new Color(0xFF, 0xFF, 0xFF, 17), new Color(0xFF, 0xFF, 0xFF, 17),
          new Color(0xFF, 0xFF, 0xFF, 14), new Color(0xFF, 0xFF, 0xFF, 10),
          new Color(0xFF, 0xFF, 0xFF, 6), new Color(0xFF, 0xFF, 0xFF, 3),
          new Color(0xFF, 0xFF, 0xFF, 2), new Color(0xFF, 0xFF, 0xFF, 0), };

  /**
   * Flat-line palette used when mirroring is not possible.
   */
  private static final Color[] red_thin = new Color[] { new Color(0xDF, 0x00, 0x00, 20),
      new Color(0xDF, 0x00, 0x00, 30), new Color(0xDF, 0x00, 0x00, 30),
      new Color(0xDF, 0x00, 0x00, 30), new Color(0xDF, 0x00, 0x00, 20) };

  private static final Color[] sattelite_blue_thick = new Color[] { new Color(0x00, 0x00, 0x00, 20),
      new Color(0x00, 0x00, 0x00, 30), new Color(0x00, 0x00, 0x00, 30),
      new Color(0x00, 0x00, 0x00, 30), new Color(0x00, 0x00, 0x00, 20) };

  private static final Color[] sattelite_red_thick =
      new Color[] { new Color(0xDF, 0x00, 0x00, 10), new Color(0xDF, 0x00, 0x00, 150),
          new Color(0xDF, 0x00, 0x00, 100) };

  private static final Color[] sattelite_green_thick =
      new Color[] { new Color(0x0A, 0x9B, 0x00, 100), new Color(0x0A, 0x9B, 0x00, 150),
          new Color(0x0A, 0x9B, 0x00, 100) };

  private static final Color[] sattelite_red_thin =
      new Color[] { new Color(0xDF, 0x00, 0x00, 15), new Color(0xDF, 0x00, 0x00, 30),
          new Color(0xDF, 0x00, 0x00, 15) };

  private static final Color[] sattelite_green_thin =
      new Color[] { new Color(0x0A, 0x9B, 0x00, 15), new Color(0x0A, 0x9B, 0x00, 30),
          new Color(0x0A, 0x9B, 0x00, 15) };

  private static final Color[] sattelite_black_medium =
      new Color[] { new Color(0x00, 0x00, 0x00, 11), new Color(0x00, 0x00, 0x00, 2),
          new Color(0x00, 0x00, 0x00, 0), new Color(0x00, 0x00, 0x00, 2),
          new Color(0x00, 0x00, 0x00, 11) };

  private static final Color[] sattelite_black_thick =
      new Color[] { new Color(0x00, 0x00, 0x00, 100), new Color(0x00, 0x00, 0x00, 8),
          new Color(0x00, 0x00, 0x00, 0), new Color(0x00, 0x00, 0x00, 8),
          new Color(0x00, 0x00, 0x00, 100) };
  /**
   * Instance palette returned by getShadowColors and drawn with paintLines under the hovered
   * curves, giving a band one pixel per entry.
   */
  private final Color[] shadow_colors = new Color[] { 
      new Color(0x00, 0x00, 0x00,  0x01),  
      new Color(0x00, 0x00, 0x00,  0x01),  
      new Color(0x00, 0x00, 0x00,  0x02),  
      new Color(0x00, 0x00, 0x00,  0x03),  
      new Color(0x00, 0x00, 0x00,  0x04),  
      new Color(0x00, 0x00, 0x00,  0x02), 
      new Color(0x00, 0x00, 0x00,  0x02),  
      new Color(0x00, 0x00, 0x00,  0x02),  
      new Color(0x00, 0x00, 0x00,  0x02),  
      new Color(0x00, 0x00, 0x00,  0x04),  
      new Color(0x00, 0x00, 0x00,  0x03), 
      new Color(0x00, 0x00, 0x00,  0x02),  
      new Color(0x00, 0x00, 0x00,  0x01),  
      new Color(0x00, 0x00, 0x00,  0x01)
};


  /**
   * Shows the zoom cursor exactly when a click would zoom, by running the same isZoomable test as
   * mouseClicked.
   */
  @Override
  public Cursor getOverCursor(Point p) {

    return (isZoomable() ? XIVImages.getZoomCursor() : super.getOverCursor(p));

  }

  public void setSymmetric(boolean b) {
    this.isSymmetric = b;

  }

  public void setSatellite(boolean b) {
    this.isSatellite = b;

  }

  public boolean isDMConnection() {
    return this.isDMConnection;
  }

  @Override
  public Rectangle getAreaByName(String areaName) {
    // Only the name that matches the accessible name yields an area; any other name, including
    // null, gets an empty rectangle.
    if (areaName == null || !areaName.equals(getAccessibleContext().getAccessibleName())) {
      return new Rectangle();
    }

    int fixedSize = 20;
    int x = 0;
    int y = 0;
    // The midpoint of source and dest, or (0,0) before any geometry exists.
    if (source != null && dest != null) {
      x = (source.x + dest.x) / 2;
      y = (source.y + dest.y) / 2;
    }

    Rectangle rect;
    // With no visible area or a zero-height one, the box is 40 by 40 with its top-left corner at
    // the midpoint. Otherwise it is 20 by 20 and ends at the visible centre: a visible rect at
    // (0,0) sized 100 by 60 has centre (50,30), so the box starts at (30,10).
    if ((getVisibleRect() == null) || (getVisibleRect().height == 0)) {
      fixedSize = 40;
      Dimension d = new Dimension(fixedSize, fixedSize);
      Point pt = new Point(x, y);
      rect = new Rectangle(pt, d);
    }
    else {
      rect = getVisibleRect();
      Point pt = new Point((int) rect.getCenterX() - fixedSize, (int) rect.getCenterY() - fixedSize);
      rect.setLocation(pt);
      rect.setSize(fixedSize, fixedSize);
    }
    // Converts from component coordinates to screen coordinates.
    return XIVPortal.convertRectToScreen(rect, this);
  }

  /**
   * Exposes the connection ID as the only child name.
   */
  @Override
  public List<String> getAllNames() {
    List<String> allNames = new ArrayList<String>();
    allNames.add(getID());
    return allNames;
  }

  @Override
  public boolean isChildEnabled(String childName) {
    // Only the ID counts as a child, and it is enabled only while the component is both enabled
    // and showing.
    if (getID().equals(childName)) {
      return isEnabled() && isShowing();
    }
    return false;
  }

  /**
   * No value is reported for any name.
   */
  @Override
  public String getValueByName(String name) {
    return null;
  }

  /**
   * Uses the same test as isChildEnabled.
   */
  @Override
  public boolean isShowingByName(String name) {
    return isChildEnabled(name);
  }

}
