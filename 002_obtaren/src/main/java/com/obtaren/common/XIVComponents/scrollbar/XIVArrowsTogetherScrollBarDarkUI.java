/*
 * Dark variant of the arrows-together scroll bar delegate: the constructor replaces the thumb,
 * arrow and track images with the search-table image set, and the bottom placeholder height is
 * reported as zero so the vertical bar reserves and paints no placeholder.
 */
package com.obtaren.common.XIVComponents.scrollbar;

import com.obtaren.XIVImages;

import javax.swing.JScrollBar;

public class XIVArrowsTogetherScrollBarDarkUI extends XIVArrowsTogetherScrollBarUI {

    /**
     * The implicit no-argument super constructor runs first, so these assignments override
     * whatever images it set.
     */
    public XIVArrowsTogetherScrollBarDarkUI() {
        this.scrollbarThumbTop = XIVImages.searchTableScrollThumbT;
        this.scrollbarThumbTopOver = XIVImages.searchTableScrollThumbTOver;
        this.scrollbarThumbTopFocused = XIVImages.searchTableScrollThumbTFocused;
        this.scrollbarThumbCenter = XIVImages.searchTableScrollThumbM;
        this.scrollbarThumbCenterOver = XIVImages.searchTableScrollThumbMOver;
        this.scrollbarThumbCenterFocused = XIVImages.searchTableScrollThumbMFocused;
        this.scrollbarThumbBottom = XIVImages.searchTableScrollThumbB;
        this.scrollbarThumbBottomOver = XIVImages.searchTableScrollThumbBOver;
        this.scrollbarThumbBottomFocused = XIVImages.searchTableScrollThumbBFocused;

        this.scrollbarArrowTop = XIVImages.searchTableScrollArrowUp;
        this.scrollbarArrowTopOver = XIVImages.searchTableScrollArrowUpOver;
        this.scrollbarArrowTopFocused = XIVImages.searchTableScrollArrowUpFocused;
        this.scrollbarArrowBottom = XIVImages.searchTableScrollArrowDown;
        this.scrollbarArrowBottomOver = XIVImages.searchTableScrollArrowDownOver;
        this.scrollbarArrowBottomFocused = XIVImages.searchTableScrollArrowDownFocused;

        this.scrollbarTrackTop = XIVImages.searchTableScrollTrackT;
        this.scrollbarTrackTopOver = XIVImages.searchTableScrollTrackTFocused;
        this.scrollbarTrackCenter = XIVImages.searchTableScrollTrackM;
        this.scrollbarTrackCenterFocused = XIVImages.searchTableScrollTrackMFocused;
        this.scrollbarTrackBottom = XIVImages.searchTableScrollTrackB;
        this.scrollbarTrackBottomOver = XIVImages.searchTableScrollTrackBFocused;
    }

    /**
     * With zero here, layoutVScrollbar leaves the track full height and moves the increase button
     * up by exactly the track height, and paintTrack skips the bottom placeholder.
     */
    @Override
    protected int getBottomPlaceHolderHeight(JScrollBar sb) {
        return 0;
    }
}
