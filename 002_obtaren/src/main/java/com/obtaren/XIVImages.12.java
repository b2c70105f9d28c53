package com.obtaren;

import com.obtaren.common.CommonImages;
import com.obtaren.common.Constants;
import java.awt.Component;
import java.awt.Image;

/**
 * Utilities class to get/initialize images
 */
public class XIVImages extends Component {

    private static final String HARDWARE_CONNECTIVITY_PATH;

    // arrowUp images
    public final static Image[] statisticsDialogArrowU;
    /**
     * The index picks both the array slot and the toolbarMtext suffix in the file name, so the two
     * arrays must stay the same length and order.
     */
    public static Image getStatisticsArrowUp(int i) {
        return CommonImages.getImage(statisticsDialogArrowU, i,
        		"images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER +
                "Filter" + Constants.RESOURCE_DELIMITER + "Objects" +
                 Constants.RESOURCE_DELIMITER + "ArrowUp" + toolbarMtext[i] + ".png");
    }
    
    // arrowDown images
    public final static Image[] statisticsDialogArrowD;
    public static Image getStatisticsArrowDown(int i) {
        return CommonImages.getImage(statisticsDialogArrowD, i,
        		"images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER +
                "Filter" + Constants.RESOURCE_DELIMITER + "Objects" +
                 Constants.RESOURCE_DELIMITER + "ArrowDown" + toolbarMtext[i] + ".png");
    }

    // Category images
    public final static Image[][] statisticsCategory;


    /**
     * i picks the category name from Constants.ST_CATEGORIES and j picks the suffix from
     * toolbarMtext, matching the two levels of statisticsCategory.
     */
    public static Image getStatisticsCategory(int i, int j) {
        return CommonImages.getImage(statisticsCategory, i, j,
                "images"+Constants.RESOURCE_DELIMITER+"Statistics"+ Constants.RESOURCE_DELIMITER +
                "Filter"+Constants.RESOURCE_DELIMITER+"Categories"+ Constants.RESOURCE_DELIMITER +
                "Statistics" + Constants.ST_CATEGORIES[i] + toolbarMtext[j] + ".png");
    }

    // statistic object images, one set per size
    public final static Image[][][] statisticsObject;

    /**
     * The size is 1-based: size 1 reads statisticsObject[0] and the "Size1" folder, so size 0
     * fails with an out-of-range index.
     */
    public static Image getStatisticsObject(int tab, int name, int size) {
        return CommonImages.getImage(statisticsObject[size-1], tab, name, 
        		"images" + Constants.RESOURCE_DELIMITER + "Statistics" +Constants.RESOURCE_DELIMITER+
        		"Filter"+Constants.RESOURCE_DELIMITER+"Objects"+
        		Constants.RESOURCE_DELIMITER+"Size"+size+	Constants.RESOURCE_DELIMITER + "Statistics" + 
                 Constants.ST_TITLE[tab] + targetMtext[name] + ".png");
    }

    // statistic port object images, one set per size
    public final static Image[][][] statisticsPortObject;
    
    /**
     * Same 1-based size as getStatisticsObject; ps picks the file suffix from targetMtext, so it
     * must be in range for both that array and the second level of the image array.
     */
    public static Image getStatisticsPortObj(int type, int ps, int size) {
        return CommonImages.getImage(statisticsPortObject[size-1], type, ps, 
        		"images" + Constants.RESOURCE_DELIMITER + "Statistics" +Constants.RESOURCE_DELIMITER+
        		"Filter"+Constants.RESOURCE_DELIMITER+"Objects"+
        		Constants.RESOURCE_DELIMITER+"Size"+size+	Constants.RESOURCE_DELIMITER + "Statistics" + 
                 Constants.HOST_TYPES_GUI_RAW[type] + targetMtext[ps] + ".png");
    }

    public static final String[] targetMtext;

    public static final String[] targetMtextGen3;
    public static final String[] targetRacktext;
    public static final String[] toolbarMtext;
    public static Image[] targetPointGen3;
    public static Image[][][] targetPortBalloon;
    public static Image[][] targetPortBalloonGen3;

    public static Image[] targetIPBalloonGen3;
    public static Image[] targetIPFrameGen3;
    public static Image[] targetRack;
    public static Image[] targetPlate;
    public static Image[][] targetIPFrame;
    public static Image[][] targetIPBalloon;
    public static Image[] targetAggregatedBalloon;
    public static Image[][] targetRackNo;
    private static final Image[] targetModuleText;
    private static final Image[][] targetModuleNo;

    public static Image getTargetPointGen3(int i) {
        return CommonImages.getImage(targetPointGen3, i,
                     HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Ports" +
                     Constants.GEN_3_PATH + Constants.RESOURCE_DELIMITER + "Point" +
                     targetMtextGen3[i] + ".png");
    }

    /**
     * The file name is built from the raw col and row numbers, so the cached slot [type][col][row]
     * and "Balloon<col>-<row>.png" always refer to the same image.
     */
    public static Image getTargetPortBalloon(int type, int col, int row) {
        return  CommonImages.getImage(targetPortBalloon, type, col, row,
        		HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Over-Zoom" +
        		Constants.RESOURCE_DELIMITER + Constants.HOST_TYPES_GUI_RAW[type] + "Balloon" +
        		col + "-" + row + ".png");
    }

    /**
     * Only two variants exist: i == 0 maps to the "L" file and any other value maps to "R", even
     * though i still selects its own array slot.
     */
    public static Image getTargetPortBalloonGen3(int type, int i) {
        return  CommonImages.getImage(targetPortBalloonGen3, type, i,
        		HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Over-Zoom" +
        		Constants.GEN_3_PATH + Constants.RESOURCE_DELIMITER + 
        		Constants.HOST_TYPES_GUI_RAW[type] + "Balloon" + (i == 0 ? "L" : "R") + ".png");
    }
        
    public static Image getTargetIPFrame(int col, int row) {
        return CommonImages.getImage(targetIPFrame, col, row,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "IPInterfaces" +
                Constants.RESOURCE_DELIMITER + "IPInterface" + col + "-" + row + ".png");
    }

    /**
     * Index 0 is the plain frame and any other index is the "Selected" frame.
     */
    public static Image getTargetIPFrameGen3(int i) {
        return CommonImages.getImage(targetIPFrameGen3, i,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "IPInterfaces" +
                Constants.GEN_3_PATH + Constants.RESOURCE_DELIMITER + "IPInterface" +
                (i == 0 ? "" : "Selected") + ".png");
    }

    public static Image getTargetIPBalloon(int col, int row) {
        return CommonImages.getImage(targetIPBalloon, col, row,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Over-Zoom" +
                Constants.RESOURCE_DELIMITER + "IPInterface" + col + "-" + row + ".png");
    }

    public static Image getTargetIPBalloonGen3(int i) {
        return CommonImages.getImage(targetIPBalloonGen3, i,
                HARDWARE_CONNECTIVITY_PATH+ Constants.RESOURCE_DELIMITER + "Over-Zoom" +
                Constants.GEN_3_PATH + Constants.RESOURCE_DELIMITER + "IPInterface" +
                (i == 0 ? "L" : "R")+".png");
    }

    public static Image getTargetAggregatedBaloon(int i) {
        return CommonImages.getImage(targetAggregatedBalloon, i,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Over-Zoom" +
                Constants.SDS_PATH + Constants.RESOURCE_DELIMITER + "Aggregated" + 
                (i == 0 ? "L" : "R") + ".png");
    }
    
    public static Image getTargetRackNumber(int type, int i) {
        // i is 1-based and matches the file name: rack number 1 uses slot [type][0] and the file
        // "1.png".
        return CommonImages.getImage(targetRackNo, type, i - 1,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "MultiRack" +
                Constants.RESOURCE_DELIMITER + targetRacktext[type] +
                Constants.RESOURCE_DELIMITER + i + ".png");
    }

    public static Image getTargetRack(int i) {
        return  CommonImages.getImage(targetRack, i,
        		HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "MultiRack" + 
        		Constants.RESOURCE_DELIMITER + "Rack" + targetMtext[i]  + ".png");
    }

    public static Image getTargetPlate(int i) {
        // Plates start at number 2: i = 2 uses slot 0 and "Plate2.png", so any i below 2 gives a
        // negative index.
        return CommonImages.getImage(targetPlate, i - 2,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "MultiRack" + 
                Constants.RESOURCE_DELIMITER + "Plate" + i  + ".png");
    }
    
    public static Image getTargetModuleText(int i) {
        return CommonImages.getImage(targetModuleText, i,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "PPNumbers" + 
        		Constants.RESOURCE_DELIMITER + "module" + "-" + i + ".png");
    }

    /**
     * Both zem and i are used unchanged as the array indexes and in the file name, for example zem
     * 1 and i 3 read "1-3.png".
     */
    public static Image getTargetModuleNo(int zem, int i) {
        return  CommonImages.getImage(targetModuleNo, zem, i, 
        		HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "PPNumbers" + 
        		Constants.RESOURCE_DELIMITER + zem + "-" + i + ".png");
    }
}
