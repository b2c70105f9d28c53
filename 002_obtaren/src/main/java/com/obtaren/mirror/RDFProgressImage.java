/*
 * Holds the display state of one replication row and paints it as a table cell bar. The state
 * covers coupling status, progress percentage, time and size left, and flags such as active,
 * primary, async and link. Each supported object kind (plain or coupled mirror, three-way mirror,
 * data migration, OLVM) has an update overload that refills the same fields, so one instance can
 * be reused as the row changes. doPaintIcon reads those fields, picks a colour and a text, and
 * caches the text so getStatus and toString return what was last painted. The tooltip, CSV text
 * and priority are derived from the same fields.
 */
package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVStatus.CouplingStatus;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.ResourceCacheKey;
import com.obtaren.snapshot.TableProgressBar;
import com.obtaren.state.SystemState;

import java.awt.Component;
import java.awt.Graphics;

import org.apache.log4j.Logger;

/**
 * This class is responsible for drawing the progress bar itself, the percentage , time left , etc, associated
 * with a Remote data facility (mirror). All these attributes and functions are implemented in this class.
 *
 */
public class RDFProgressImage extends TableProgressBar {

    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(RDFProgressImage.class);

    /**
     * The mode chooses what the text of an incomplete synchronous bar shows; its ordinal is also
     * what the row constructor receives.
     */
    public enum BarMode { SHOW_PROGRESS, SHOW_TIME_LEFT, SHOW_SIZE_LEFT };

    protected CouplingStatus.Status status;
    protected int priority, percentage;
    protected long timeLeft;
    protected int sizeLeft;
    protected BarMode mode = BarMode.SHOW_PROGRESS;
    protected boolean isPrimary, isActive, isAsync, isLinkUp, isSystemInDisconnectedState;
    protected boolean isOLVM = false;
    protected boolean isStandby = false;
    /**
     * Set on each paint; it stays empty until the first paint, so getStatus and toString return an
     * empty string before that.
     */
    private String text = "";

    public RDFProgressImage(Mirror mirror) {
        update(mirror);
    }

    /**
     * Builds the bar from the values of a coupling row. mode is the ordinal of the BarMode.
     */
    public RDFProgressImage(CouplingStatus.Status status, int percentage, int timeLeft, int sizeLeft, int mode,
            boolean isPrimary, boolean isActive) {
        // isAsync, isLinkUp and isStandby are not set by this constructor and keep their false
        // defaults.
        this.status = status;
        this.percentage = percentage;
        this.priority = status.calculatePriority(percentage);
        this.timeLeft = timeLeft;
        this.sizeLeft = sizeLeft;
        // The int is used as an ordinal, so 1 gives SHOW_TIME_LEFT, and a value outside 0..2
        // throws ArrayIndexOutOfBoundsException.
        this.mode = BarMode.values()[mode];
        this.isPrimary = isPrimary;
        this.isActive = isActive;
    }

    public void update(Mirror mirror){
        // Overloads are chosen at compile time, so a CoupledMirror held as a Mirror arrives here;
        // the instanceof check re-dispatches it to the coupled overload.
        if (mirror instanceof CoupledMirror) {
            update((CoupledMirror)mirror);
            return;
        }

        SystemState ownerSystemState = mirror.getOwnerSystemState();
        // Without an owner system the mode falls back to SHOW_PROGRESS; otherwise the stored mode
        // for this object's id is looked up, with the current mode passed along.
        if(ownerSystemState == null){
            mode = BarMode.SHOW_PROGRESS;
            isSystemInDisconnectedState = false;
        }else {
            mode = StorageFunctions.getSnapshotDRPStatusMode(ownerSystemState, mirror.getUniqueId(), mode);
            isSystemInDisconnectedState = ownerSystemState.isSystemDisconnectedWithCacheDataAvailable();
        }

        status = CouplingStatus.getCouplingStatus(mirror.getStatus(), mirror.getError());
        percentage = mirror.getProgress();
        priority = status.calculatePriority(percentage);
        timeLeft = mirror.getTimeLeft();
        // Scales the reported size by the unsynced fraction and truncates to int: at 40% with 1000
        // reported, (100-40)/100 * 1000 gives 600. Dividing by 100d keeps the fraction from
        // becoming 0 through integer division.
        sizeLeft = (int) ((100 - percentage) / 100d * mirror.getSizeLeft().longValue()); // Size in MB ;

        isPrimary = mirror.isLocalType();
        isActive = mirror.isActive();
        // Async is detected by comparing the sync type's display name with the async display
        // constant.
        isAsync = mirror.getSyncType().getDisplayName().equals(Mirror.COUPLING_TYPE_ASYNC_4_DISPLAY);
        isLinkUp = mirror.isLinked();
        isStandby = mirror.isStandBy();
    }

    /********************** start 3-way mirror *******************************/
    public void update(CoupledMirror mirror){
        SystemState ownerSystemState = mirror.getSourceSystemState();
        mode = StorageFunctions.getSnapshotDRPStatusMode(ownerSystemState, mirror.getUniqueId(), mode);
        // The row counts as disconnected if the source system, or failing that the destination
        // system, is disconnected with cached data; a null source system counts as connected.
        isSystemInDisconnectedState = ownerSystemState==null?false:ownerSystemState.isSystemDisconnectedWithCacheDataAvailable();
        if(!isSystemInDisconnectedState && mirror.getDestinationSystemState()!=null){
            isSystemInDisconnectedState = mirror.getDestinationSystemState().isSystemDisconnectedWithCacheDataAvailable();
        }
        status = CouplingStatus.getCouplingStatus(mirror);
        percentage = mirror.getProgress();
        priority = status.calculatePriority(percentage);
        timeLeft = mirror.getTimeLeft();
        sizeLeft = (int) ((100 - percentage) / 100d * mirror.getSizeLeft().longValue()); // Size in MB ;

        isPrimary = mirror.isLocalType();
        isActive = mirror.isActive();
        isAsync = mirror.getSyncType().getDisplayName().equals(Mirror.COUPLING_TYPE_ASYNC_4_DISPLAY);
        isLinkUp = mirror.isLinked();
        isStandby = mirror.isStandBy();

        // Rows of mirrored consistency groups move the painted text and switch down by 11 pixels.
        yOffsetGap = mirror.isMirroredCG()? 11 : 0;
    }

    public RDFProgressImage(DataMigration dm) {
        update(dm);
    }

    public RDFProgressImage(ThreeWayMirror threeWayMirror)
    {
        update(threeWayMirror);
    }

    public void update(ThreeWayMirror threeWayMirror)
    {
        // A three-way mirror is always shown as a complete primary bar with a live link, so only
        // its status and activity vary.
        mode = BarMode.SHOW_PROGRESS;
        status = CouplingStatus.getThreeWayStatus(threeWayMirror);
        percentage = 100;
        priority = status.calculatePriority(percentage);
        timeLeft = 0l;
        sizeLeft = 0;

        isPrimary = true;
        isActive = threeWayMirror.canBeDeactivated();        // So that the progress field with the sync switch is painted
        isAsync = false;
        isLinkUp = true;
        isSystemInDisconnectedState = false;

        // Three-way rows always use the 11-pixel vertical offset.
        yOffsetGap = 11;
    }

    /********************** end of 3-way mirror *******************************/


    public void update(DataMigration dm) {

        SystemState ownerSystemState = dm.getOwnerSystemState();
        // Without an owner system nothing is changed and the fields keep their previous values;
        // when called from the constructor they stay at their defaults, including a null status.
        if(ownerSystemState == null)
            return;

        mode = StorageFunctions.getSnapshotDRPStatusMode(ownerSystemState, dm.getUniqueId(), mode);
        status = getDMCouplingStatus(dm);
        percentage = dm.getProgress();
        priority = status.calculatePriority(percentage);
        timeLeft = dm.getTimeLeft();
        sizeLeft = (int) ((100 - percentage) / 100d * dm.getSizeLeft().longValue()); // Size in MB ;

        isPrimary = true;
        isActive = dm.isActive();
        isAsync = false;
        isLinkUp = dm.isLinked();
        isSystemInDisconnectedState = ownerSystemState.isSystemDisconnectedWithCacheDataAvailable();
    }

    /**
     * Data migrations pass no error value to the status lookup; being protected, this can be
     * overridden to supply another status.
     */
    protected CouplingStatus.Status getDMCouplingStatus(DataMigration dm) {
        return CouplingStatus.getCouplingStatus(dm.getStatus(), null);
    }
    public RDFProgressImage(OLVM olvm) {
        update(olvm);
    }

    public void update(OLVM olvm) {

        SystemState ownerSystemState = olvm.getOwnerSystemState();
        if(ownerSystemState == null)
            return;

        mode = StorageFunctions.getSnapshotDRPStatusMode(ownerSystemState, olvm.getUniqueId(), mode);
        status = CouplingStatus.getOLVMCouplingStatus(olvm.getState(), olvm.getError());
        // The PROXY state is shown as 100% whatever progress is reported, which also makes
        // sizeLeft 0 below.
        percentage = OLVM.SyncState.PROXY.equals(olvm.getState()) ? 100 : olvm.getProgress().intValue();
        priority = status.calculatePriority(percentage);
        timeLeft = olvm.getTimeLeft();
        sizeLeft = (int) ((100 - percentage) / 100d * olvm.getSizeLeft().longValue());

        isPrimary = olvm.isSource();
        isActive = olvm.isActive();
        isAsync = false;
        isLinkUp = olvm.isLinked();
        isSystemInDisconnectedState = ownerSystemState.isSystemDisconnectedWithCacheDataAvailable();
        // isOLVM is only ever set to true, here.
        isOLVM = true;
    }

    @Override
    public boolean equals(Object o2)
    {
        // The exact-class check means an argument whose class is a subclass is never equal.
        if (o2.getClass() != RDFProgressImage.class)
            return false;

        RDFProgressImage o2RDF =   (RDFProgressImage) o2;
        log.debug("Compare RDF images: o1 to o2");
        log.debug("o1: " + status + ", " + percentage+ ", " + timeLeft + ", " + sizeLeft + ", " + mode);
        log.debug("o2: " + o2RDF.status + ", " + o2RDF.percentage+ ", " + o2RDF.timeLeft + ", " + o2RDF.sizeLeft + ", " + o2RDF.mode);

        // Only status, percentage, timeLeft, sizeLeft and mode are compared; the boolean flags do
        // not affect equality.
        if ( (status != o2RDF.status) ||
             (percentage != o2RDF.percentage))
             return false;

        if ( (timeLeft != o2RDF.timeLeft) ||
             (sizeLeft != o2RDF.sizeLeft) ||
             (mode != o2RDF.mode))
             return false;

        log.debug("Objects are same !!!");
        return true;
    }

    public String getStatus() {
        return text;
    }

    public int getPriority() {
        // Inactive rows report -1 instead of the status-based priority, even when their status is
        // an error.
        return isActive() ? priority : -1 ;
    }

    /**
     * Treats timeLeft as seconds. A negative value gives an empty key, under 60 gives seconds,
     * under an hour gives whole minutes, under two hours gives the singular hour key, and anything
     * longer gives hours. For example, 5400 gives HOUR_REMAIN with 1 and 7300 gives HOURS_REMAIN
     * with 2.
     */
    private ResourceCacheKey formatTimeLeft() {
        if (timeLeft < 0)
            return new ResourceCacheKey(null, Resource.messages.getName(), "", null, "");
        if (timeLeft < 60)
            return new ResourceCacheKey(null, Resource.messages.getName(), "SEC_REMAIN", new Object[] {timeLeft}, "");
        if (timeLeft < (60 * 60))
            return new ResourceCacheKey(null, Resource.messages.getName(), "MIN_REMAIN", new Object[] {timeLeft / 60}, "");
        else if (timeLeft < (60 * 60 * 2))
            return new ResourceCacheKey(null, Resource.messages.getName(), "HOUR_REMAIN", new Object[] {timeLeft / 3600}, "");
        else
            return new ResourceCacheKey(null, Resource.messages.getName(), "HOURS_REMAIN", new Object[] {timeLeft / 3600}, "");
    }

    private ResourceCacheKey formatSizeLeft() {
        // sizeLeft holds MB; multiplying by long literals converts it to bytes without int
        // overflow, so 600 MB becomes 629145600.
        long sizeBytes = sizeLeft * 1024L * 1024L;
        return new ResourceCacheKey(null, Resource.messages.getName(), "CAPACITY_REMAIN", new Object[] {sizeBytes}, "");
    }

    @Override
    protected int getColorFromStatus()            {return isActiveStatus() ? status.getColor() : 0;}


    @Override
    public void doPaintIcon(Component c, Graphics g, int x, int y) {
    	
    	// The bar width is derived from the x argument, so x = 60 gives 2*(60-8) = 104 pixels;
    	// widths of 20 or less skip most bar drawing below.
    	barWidth = 2*(x - 8) ;

        boolean isDrawingSwitch = false;

        g.setFont(XIVImages.tableRowBarFont);
        g.setColor(XIVImages.tableRowBarColor);

        text =  getStatusText();
        // Only an incomplete bar on the primary side gets the two-part progress painting, the
        // detailed text and the switch; complete or secondary rows are painted in one colour.
        if (percentage < 100 && isPrimary) {
            if(isActive() && percentage!=0) {
                // The synced part is clamped so both parts keep at least leftWidth pixels. With
                // barWidth 104, 3% gives 3, which is raised to leftWidth, and 99% gives 102, which
                // is capped at barWidth - leftWidth.
                int syncPart = Math.min( Math.max( percentage * barWidth / 100, leftWidth), barWidth - leftWidth);
                int unsyncPart = barWidth - syncPart;

                if (barWidth > 20)drawProgressBar(c, g, syncPart, unsyncPart);
            }else{
                if(barWidth > 20) paintOneColor(getColorFromStatus(), c, g);
            }

            // Paint percentage for sync pairs
            if(!isAsync && shouldShowPercentageByStatus())
                if(!isLinkUp){
                    text = getStatusText("MIRROR_STATUS_LINK_DOWN");
                }else {
                    // Picks the time-left, size-left or percentage text; the percentage is passed
                    // as a fraction, so 40 becomes 0.4.
                    switch (mode) {
                        case SHOW_TIME_LEFT:
                            text =  getStatusText(formatTimeLeft());
                            break;
                        case SHOW_SIZE_LEFT:
                            text =  getStatusText(formatSizeLeft());
                            break;
                        case SHOW_PROGRESS:
                        default:
                            text = getStatusText(new ResourceCacheKey(null, Resource.messages.getName(), "PERCENTAGE", new Object[] {percentage / 100.0}, ""));
                            break;
                    }
                }

            if(isActive() && isLinkUp && !isAsync) {
                if(barWidth>20) {
                    // The switch image sits 17 pixels in from the right end of the bar, and
                    // isDrawingSwitch reserves its width when the text fit is checked below.
                    g.drawImage(XIVImages.tableBarSwitch, 8 + barWidth - 17 + xOffsetGap, 5 + yOffsetGap, c);
                    isDrawingSwitch = true;
                }
            }
        } else {
            // Complete or secondary rows replace the status text with the link-down text only when
            // the bar is wider than 20 pixels, but they are always painted in one colour.
            if (barWidth > 20) {
                if(!isLinkUp)
                    text = getStatusText("MIRROR_STATUS_LINK_DOWN");
            }
            paintOneColor(getColorFromStatus(), c, g);
        }
        // Runs after every text choice, so an inactive row that is not in error always shows the
        // standby or inactive label instead.
        text = replaceTextIfInactive(text);

        //Rule: check if remaining width is big enough to fit text with some spare place before draw otherwise clip text to fit into that place.
        if ((barWidth - 5) > (g.getFontMetrics(TEXT_STYLE.getFont()).stringWidth(text ) + 8 + (isDrawingSwitch ? XIVImages.tableBarSwitch.getWidth(null) : 0) +5) ) //Don't touch
            ViewUtils.drawStringByTextStyle(g, text, 17 + xOffsetGap, 14 + yOffsetGap, TEXT_STYLE, null);
        else{
            // When the text plus margins and any switch image would not fit, the text is clipped
            // to barWidth - 30 pixels.
            ViewUtils.drawStringByTextStyle(g, ViewUtils.getClippedText(text, g.getFontMetrics(TEXT_STYLE.getFont()), barWidth - 30), 17 + xOffsetGap, 14 + yOffsetGap, TEXT_STYLE, null);
        }
    }

    private String getStatusText(ResourceCacheKey key) {
        return status.getDisplayName(key);
    }
    protected boolean shouldShowPercentageByStatus() {return !status.isError()  ;}
    protected String replaceTextIfInactive(String text){
        // An error status counts as active here, so error text is kept even on an inactive row.
        return isActiveStatus()? text : (isStandby() ? Constants.STANDBY : Constants.INACTIVE);
    }
    @Override
    protected String getStatusText()                  {return status.getDisplayName() ;}
    @Override
    public String getStatusTextForCSV()                  {
    	// Returns null when there is no status; otherwise it makes the same active, standby or
    	// inactive choice as the painted text, using the plain status name.
    	return status == null ? null : (isActiveStatus() ? status.getDisplayName() : (isStandby() ? Constants.STANDBY : Constants.INACTIVE));
    }
    protected String getStatusText(String pattern)    {return status.getDisplayName(pattern) ;}
    public String getTooltip(){
        // Makes the same choice as the CSV text, but gives the status tooltip for active or error
        // rows.
        return status==null?null: (isActiveStatus()?status.getToolTipText():(isStandby()?Constants.STANDBY:Constants.INACTIVE));
    }
     @Override
    public String toString() { return text;} // Public return the current displayText

    private boolean isActive()
    {
        return isActive;
    }
    private boolean isStandby()
    {
        return isStandby;
    }
    private boolean isError() {
        return (status!=null && status.isError());
    }
    private boolean isActiveStatus()
    {
        // A row counts as active for display when it is active or its status is an error; a null
        // status is not an error.
        return isActive() || isError();
    }


    @Override
    protected int getProgressColorFromStatus() {
        return 1;
    }
}
