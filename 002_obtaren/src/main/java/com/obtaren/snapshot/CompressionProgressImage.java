/*
 * Table-cell progress bar for a volume's compression or decompression. update copies the volume's
 * state into fields and then rebuilds the display text. doPaintIcon splits the bar into processed,
 * to-be-processed and not-processed widths according to the transformation mode, then draws the
 * text in full or clipped. Fields persist between updates. When compression is unsupported, only
 * compressionState, the disconnected flag and compressedState are refreshed, and the rest keep
 * earlier values.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Component;
import java.awt.Graphics;

public class CompressionProgressImage extends TableProgressBar {
    private static final long serialVersionUID = 12L;

    protected Volume.CompressionState compressionState;
    private String compressedState;
    private int compressionRatio;
    private int potentialCompressionRatio;
    private int originalCompressionRatio;
    private boolean isInflated;
    private boolean isMetadataMismatch;
    private static enum TransformationMode {
        TRANSFORMATION_MODE_NONE, TRANSFORMATION_MODE_COMPRESSING, TRANSFORMATION_MODE_DECOMPRESSING
    }
    
    private TransformationMode transformationMode = TransformationMode.TRANSFORMATION_MODE_NONE;
    private boolean isMirrorOlvmDestination = false;

    public CompressionProgressImage(Volume vol) {
        super();
        update(vol);
    }

    @SuppressWarnings("deprecation")
    public void update(Volume vol) {
        // Let the volume correct its transformation status where needed
        compressionState = vol.updateTransStatusIfNeeded(vol.getTransformStatus());
        isSystemInDisconnectedState = vol.getOwnerSystemState().isSystemDisconnectedWithCacheDataAvailable();

        if (vol.isCompressionSupported()) { 
            percentage = vol.getTransformProgress();
            priority = compressionState.calculatePriority(percentage);
            timeLeft = vol.getTransformEstimatedCompleteDuration().intValue();
            isActive = vol.isTransformationRunning();
            // Standby means a transformation exists but is not currently running.
            isStandby = vol.isTransformationExist() && !isActive();
            compressedState = vol.getCompressionState();
            potentialCompressionRatio = vol.getPotentialCompressionRatio();
            // Refreshed only for a compressed volume; otherwise the previous value, initially 0,
            // remains.
            if (vol.isTransformationStatusCompressed()) {
                compressionRatio = vol.getCompressionRatio();
            }
            originalCompressionRatio = vol.getOriginalCompressionRatio();
            isMirrorOlvmDestination = vol.isMirrorOlvmDestination();
            isInflated = vol.isInflated();
            isMetadataMismatch = vol.isMetadataMismatch();

            // A mode is set only while running or pending; the decompress flag chooses between the
            // two modes.
            if (Volume.CompressionState.TRANSFORMATION_RUNNING.equals(compressionState) ||
                    Volume.CompressionState.TRANSFORMATION_PENDING.equals(compressionState)) {
                if (vol.isTransformationModeDecompress()) {
                    transformationMode = TransformationMode.TRANSFORMATION_MODE_DECOMPRESSING;
                } else {
                    transformationMode = TransformationMode.TRANSFORMATION_MODE_COMPRESSING;
                }
            } else {
                transformationMode = TransformationMode.TRANSFORMATION_MODE_NONE;
            }
        } else {
            // Unsupported volumes show just the state's display name.
            compressedState = compressionState.getDisplayName();
        }
        
        updateText();
    }

    @SuppressWarnings("deprecation")
    private void updateText() {
        StringBuilder builder = new StringBuilder();
        // Only TRANSFORMATION_COMPRESSED shows a ratio. The checks go in order: inflated, then
        // metadata mismatch, then mirror destination (plain state), then the plain percentage,
        // with the ratio divided by 100, e.g. 4250 gives 42.5.
        switch (compressionState) {
        case TRANSFORMATION_COMPRESSED:
            if (isInflated) {
                builder.append(BundleManager.getInstance()
                        .getMessage(Resource.messages,
                                "PERCENTAGE_INFLATED", (double) compressionRatio / 100));
            } else if (isMetadataMismatch) {
                builder.append(BundleManager.getInstance().getMessage(
                        Resource.messages, "PERCENTAGE_METADATA_MISMATCH", (double) compressionRatio / 100));
            } else if (isMirrorOlvmDestination) {
                builder.append(compressedState);
            } else {
                builder.append(BundleManager.getInstance()
                        .getMessage(Resource.messages,
                                "PERCENTAGE", (double) compressionRatio / 100));
            }
            break;
        default:
            builder.append(compressedState);
        }

        text = builder.toString();
    }

    @Override
    protected int getColorFromStatus() {
        return compressionState.getColor();
    }

    @Override
    protected int getProgressColorFromStatus() {
        return compressionState.getProgressColor();
    }

    @Override
    public void doPaintIcon(Component c, Graphics g, int x, int y) {
        int processed = 1;
        int toBeProcessed = 0;
        int notProcessed = 0;

        // Derived from x, e.g. x = 58 gives a 100-pixel bar.
        barWidth = 2 * (x - 8);

        g.setFont(XIVImages.tableRowBarFont);
        g.setColor(XIVImages.tableRowBarColor);

        // At 0 or 100 percent and above, the bar is one solid status color, drawn only when wider
        // than 20 pixels.
        if (percentage >= 100) {
            if (barWidth > 20){
                paintOneColor(getColorFromStatus(), c, g);
            }
        } else if (percentage == 0) {
            if (barWidth > 20){
                paintOneColor(getColorFromStatus(), c, g);
            }
        } else {
            // Default split, with barWidth 100, leftWidth 4, percentage 30 and potential 50:
            // processed is 30, delta is 30, toBeProcessed is 20, leaving 50 unprocessed.
            processed = Math.min(Math.max((percentage * barWidth / 100), leftWidth), barWidth - leftWidth);
            int delta = Math.max(percentage, leftWidth / 2);
            toBeProcessed = Math.max(((potentialCompressionRatio - delta) * barWidth / 100), 0);

            // Compressing scales progress within the potential share. With barWidth 100, potential
            // 50 and percentage 40, the total is 50, processed is 20 and toBeProcessed is 30.
            if (TransformationMode.TRANSFORMATION_MODE_COMPRESSING.equals(transformationMode) &&
                    potentialCompressionRatio > 0) {
                int toBeProcessedTotal = Math.max(potentialCompressionRatio * barWidth / 100, 0);
                processed = Math.max(percentage * toBeProcessedTotal / 100, leftWidth);
                toBeProcessed = Math.max(toBeProcessedTotal - processed, 0);
            } else if (TransformationMode.TRANSFORMATION_MODE_DECOMPRESSING.equals(transformationMode)) {
                // Falls back to the original ratio when the current one is 0.
                int ratio = (compressionRatio != 0 ? compressionRatio : originalCompressionRatio);
                int toBeProcessedTotal = Math.max(ratio * barWidth / 100, 0);
                // Processed shrinks as progress grows. Example: ratio 60, percentage 25 and
                // barWidth 100 give processed 45, toBeProcessed 0 and 55 unprocessed.
                processed = Math.max((100 - percentage) * toBeProcessedTotal / 100, leftWidth);
                toBeProcessed = 0;
            }

            // Whatever remains after the two other segments, so the three widths add up to
            // barWidth.
            notProcessed = barWidth - toBeProcessed - processed;

            if (barWidth > 20){
                drawProgressBarWithThreeColors(c, g, processed, toBeProcessed, notProcessed);
            }
        }

        // Full text is drawn only if it fits inside the bar with margins; otherwise it is clipped
        // to barWidth minus 30.
        if (barWidth - 5 > g.getFontMetrics(TEXT_STYLE.getFont()).stringWidth(text) + 8 + 5 ) {
            ViewUtils.drawStringByTextStyle(g, text, 8 + 9 + xOffsetGap, 7 + 7 + yOffsetGap, TEXT_STYLE, null);
        } else {
            ViewUtils.drawStringByTextStyle(g, ViewUtils.getClippedText(text, g.getFontMetrics(TEXT_STYLE.getFont()), barWidth - (8 + 11 + 5 + 6)), 8 + 9 +
                    xOffsetGap, 7 + 7 + yOffsetGap, TEXT_STYLE, null);
        }
    }

    /**
     * Draws the left cap, then the processed width in the progress color, then the middle width
     * from row 5, then the remainder in the status color, then the right cap, all offset 8 pixels
     * from the cell edge.
     */
    protected void drawProgressBarWithThreeColors(Component c, Graphics g, int firstColorWidth, int secondColorWidth, int thirdColorWidth) {
        int localYOffsetGap = 2 + yOffsetGap;
        // Draw left rounded corner in correct color
        g.drawImage(XIVPreloadImages.barSmallColors[getProgressColorFromStatus()][0], 8 + xOffsetGap, localYOffsetGap, c);
        // Draw the transformed part 
        g.drawImage(XIVPreloadImages.barSmallColors[getProgressColorFromStatus()][1], 8 + (leftWidth) + xOffsetGap, localYOffsetGap,
                firstColorWidth - (leftWidth), leftHeight, c);
        // Draw the middle part (to be transformed)
        int widthOfToBeProgressPart = Math.max(secondColorWidth, 0);
        // A negative middle width is clamped to 0 for drawing, but the next segment's x still uses
        // the raw value.
        g.drawImage(XIVPreloadImages.barSmallColors[5][1], 8 + (firstColorWidth) + xOffsetGap, localYOffsetGap, widthOfToBeProgressPart,
                leftHeight, c);
        // Draw the non transformed part 
        g.drawImage(XIVPreloadImages.barSmallColors[getColorFromStatus()][1],
                8 + (firstColorWidth + secondColorWidth) + xOffsetGap, localYOffsetGap, thirdColorWidth
                        - (leftWidth), leftHeight, c);
        // Draw right rounded corner in correct color
        g.drawImage(XIVPreloadImages.barSmallColors[getColorFromStatus()][2],
                8 - (leftWidth) + barWidth + xOffsetGap, localYOffsetGap, c);
    }

    @Override
    protected String getStatusText() {
        return compressionState.getDisplayName();
    }

    @Override
    public String getStatusTextForCSV() {
        // Null-safe variant for CSV export, unlike getStatusText, which dereferences the state
        // directly.
        return (compressionState == null ? null : compressionState.getDisplayName());
    }

    public String getTooltip() {
        return (compressionState == null ? null : compressionState.getToolTip());
    }

    private boolean isActive() {
        return isActive;
    }
}
