/*
 * Collects stateless static helpers for a capacity-oriented Swing UI. They convert between
 * 512-byte blocks, decimal GB, binary GiB/MiB and system partitions. They pad, quote, join and
 * parse strings, versions, commands and colon-separated component IDs, and compare nested
 * Vector/Map table data. They also build anti-aliased labels, read-only text fields, browse
 * buttons, flow layouts and separators. The comparison helpers stack: compare2DVector sends each
 * row to compare1DMap or compare1DVector, which calls compare1Element per cell. The label
 * overloads funnel into the four-argument getLabel. The only shared data are the static style
 * constants and the logger, so calls need no particular order.
 */
package com.obtaren.common.util;

import com.ibm.icu.text.SimpleDateFormat;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVSmallDialogButton;
import com.obtaren.common.XIVComponents.Layout.FlowLayoutWithoutNorthSpace;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.textfield.XIVTextField;
import com.obtaren.globalization.CapacityHandler;
import com.obtaren.state.SystemState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class StorageUtil {
    /**
     * These colors are read only while building the two text styles below.
     */
    private static final Color light   = Color.WHITE;
    private static final Color dark    = new Color(118, 119, 122);
    private static final Color shadow  = new Color(39, 59, 83);

    private static final TextStyle TS = new TextStyle(shadow, light, null, new Point(0, 1));
    private static final TextStyle DISABLED_TS = new TextStyle(null, dark, null, null);

    /**
     * Used only by getFormattedSize to trace the raw value before formatting.
     */
    private static final Logger log = Logger.getLogger(StorageUtil.class);

    /**
     * Method convertPartitionAmountToGB.
     * @param partitionAmount long
     * @param state SystemState
     * @return double in GB
     */
    public static double convertPartitionAmountToGB(long partitionAmount, SystemState state) {
        // The cast applies to state.PARTITION before the multiplication, so the product is
        // computed in double and cannot overflow long. The result is divided by 10^9 to give
        // decimal gigabytes.
        return (double) state.PARTITION * partitionAmount / 1000000000;
    }

    /**
     * Unlike the overload above, the partition size is passed in directly, so no SystemState is
     * needed; the arithmetic is done in double for the same reason.
     */
    public static double convertPartitionAmountToGB(int partitionAmount, double partition) {
        return partition * partitionAmount / 1000000000;
    }

    /**
     * Static method that takes value return from panels and returns the exact value of size of system.
     * @param roundSize double
     * @param state SystemState
     * @return double
     */
    public static double convertSizeFromRoundGBToExactSize(double roundSize, SystemState state) {
        // A null state falls back to a unit of 1, which simply rounds the size up to the next
        // whole number.
        double volumeUnit = (state == null) ? 1 : state.VOLUME_UNIT;
        // Rounds up to the next multiple of the unit. For example, with a unit of 17 and roundSize
        // 34.5, 34.5/17 ≈ 2.03, ceil gives 3, and the result is 51; an exact multiple such as 34
        // stays 34.
        return Math.ceil(roundSize / volumeUnit) * volumeUnit;
    }

    public static double convertBlockAmountToGB(long blockAmounts) {
        // A block is 512 bytes, and the cast makes the multiplication happen in double. For
        // example, 1953125 blocks give exactly 1.0 GB.
        return (double) 512 * blockAmounts / 1000000000;
    }

    public static double convertBlockAmountToGiB(long blockAmounts) {
        // The divisor 1073741824 still fits in an int. For example, 2097152 blocks give exactly
        // 1.0 GiB.
        return (double) 512 * blockAmounts / (1024 * 1024 * 1024);
    }

    /**
     * We want the conversion to round to the closest Block (a block is 512 Bytes)
     * @param size in GB
     * @return
     */
    public static long convertGBToBlock(double size) {
        // Rounds to the nearest block rather than truncating. For example, 1 GB gives exactly
        // 1953125 blocks.
        return Math.round(size * 1000000000 / 512);
    }

    public static double convertGiBAmountToGB(long gibAmount) {
        // The leading cast turns the whole chain into double arithmetic, so large gibAmount values
        // do not overflow int. For example, 1 GiB gives 1.073741824 GB.
        return (double) 1024 * 1024 * 1024 * gibAmount / 1000000000;
    }

    public static double convertGiBAmountToExactGB(double gibAmount) {
        return (double) 1024 * 1024 * 1024 * gibAmount / 1000000000;
    }

    public static double convertMiBToGB(long mibAmount) {
        // Divides in double first, so a partial GiB is kept. For example, 512 MiB gives 0.5 GiB,
        // which is 0.536870912 GB.
        return convertGiBAmountToExactGB(mibAmount / 1024d);
    }

    public static long convertGBToGiB(double size) {
        // The fractional part is dropped by the cast below. For example, 1000 GB is about 931.32
        // GiB, which becomes 931.
        double roundedSize = size * 1000000000 / (1024 * 1024 * 1024);
        return (long) roundedSize;
    }

    public static long convertGiBToBlocks(double size) {
        // The long cast truncates any partial block. For example, 1.0 GiB gives 2097152 blocks.
        return (long) (size * (1024 * 1024 * 1024) / 512);
    }

    public static long convertMibToBlockAmount(long sizeInMib) {
    	// This is done entirely in long arithmetic, and each MiB is 2048 blocks.
    	return (sizeInMib * 1024 * 1024) / 512;
    }

    public static String getFormattedSize(long size, boolean withFraction) {
    	log.debug("size to format = " + size);
        // A new CapacityHandler is created on each call, with the fraction flag chosen by the
        // caller.
        return new CapacityHandler(withFraction).getFormatedValue(size);
    }

    public static int getUsedPercentage(double used, double all) {
        // If all is zero, the quotient is infinite or NaN rather than an exception. For example,
        // used 1 and all 3 give 33.33, which rounds to 33.
        double usedPD = 100 * (used / all);
        return (int) Math.round(usedPD);
    }

    public static int getFloorPercentage(double used, double all) {
        double usedPD = 100 * (used / all);
        // Same ratio as getUsedPercentage, but it never rounds up. For example, 2 of 3 gives 66
        // here, where the rounded version gives 67.
        return (int) Math.floor(usedPD);
    }

    public static String convertGbToTb(double sizeInGb) {
        // Keeps one decimal of TB, using 1 TB = 1000 GB. For example, 1234 GB → 12.34 → rounds to
        // 12 → 1.2, and 2000 GB → 20 → 2.0.
        double result = (int) Math.round(sizeInGb / 100) / 10d;
        // Turns a whole result such as "2.0" into "2", while "1.2" stays unchanged.
        return Double.toString(result).replace(".0","");
    }

    public static String addQuoteToName(String name) {
        return "\"" + name + "\"";
    }

    public static String removeQuotesFromName(String name) {
    	name = name.trim();
        // A quote anywhere in the trimmed name causes the first and last characters to be dropped.
        // So "\"vol1\"" gives vol1.
        if (name.indexOf("\"") != -1) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }

    public static int getBarWidth() {
        // The bar is kept 8 pixels narrower than the layout's big bar width.
        return XIVLayout.barBigWidth - 8;
    }

    /**
     * For source = 5, length = 4, and leadingChar = "0" -> result will be: "0005"
     * @param source
     * @param length
     * @param leadingChar
     * @return
     */
    public static String addLeadingChar(int source, int length, String leadingChar) {
    	String fixSizedString = "" + source;
    	// If the number already has length digits or more, howMany is zero or negative, and the
    	// string comes back unchanged.
    	int howMany = length - fixSizedString.length();
    	for (int i = 0; i < howMany; i++) {
    		fixSizedString = leadingChar + fixSizedString;
    	}
    	return fixSizedString;
    }

    /**
     * For source = "5", length = 4, leadingChar = "_" and leading = false -> result will be: "5___"
     * @param source
     * @param length
     * @param leadingChar
     * @param leading - for leading -> true, following -> false
     * @return
     */
    public static String fillWithChars(String source, int length, String leadingChar, boolean leading) {
    	String fixSizedString = source;
    	// A multi-character fill string is added whole on each pass, so the result can be longer
    	// than length.
    	int howMany = length - fixSizedString.length();
    	for (int i = 0; i < howMany; i++) {
    		fixSizedString = leading ? (leadingChar + fixSizedString) : (fixSizedString + leadingChar);
    	}
    	return fixSizedString;
    }

    public static String addLeadingChar(String source, int length, String leadingChar) {
    	return fillWithChars(source, length, leadingChar, true);
    }

    public static String addFollowingChar(String source, int length, String followingChar) {
    	return fillWithChars(source, length, followingChar, false);
    }

    /**
     * Compares with images taken into account.
     */
    public static boolean compare1Element(Object vObj1, Object vObj2) {
        return compare1Element(vObj1, vObj2, false);
    }

    public static boolean compare1Element(Object vObj1, Object vObj2, boolean ignoreImages) {
        // This also covers the case where both are null.
        if (vObj1 == vObj2) {
            return true;
        }

        if (vObj1 == null && vObj2 != null || vObj2 == null && vObj1 != null) {
            return false;
        }
        // The casts assume both objects have the same class. A mismatch throws ClassCastException,
        // which compare1DVector catches and reports as false.
        if (vObj1.getClass() == Integer.class) {
            return (((Integer)vObj1).intValue() == ((Integer)vObj2).intValue());
        }
        if (vObj1.getClass() == Double.class) {
            return (((Double)vObj1).doubleValue() == ((Double)vObj2).doubleValue());
        }
        if (vObj1.getClass() == ImageIcon.class) {
            if (ignoreImages || vObj2.getClass() != ImageIcon.class) {
                return true;
            }
            // Two icons are compared by their string form, not by pixels.
            return ((ImageIcon)vObj1).toString().equals(((ImageIcon)vObj2).toString());
        }
        return vObj1.equals(vObj2);
    }

    /**
     * Compares element by element with images taken into account.
     */
    public static boolean compare1DVector(Vector vVector1,
                                          Vector vVector2) {
        return compare1DVector(vVector1, vVector2, false);
    }

    public static boolean compare1DVector(Vector vVector1, Vector vVector2, boolean ignoreImages) {
        if (vVector1 == vVector2) {
            return true;
        }

        if (vVector1 == null && vVector2 != null || vVector2 == null && vVector1 != null) {
            return false;
        }

        // Checking the size first means the two enumerations below always run out together.
        if (vVector1.size() != vVector2.size()) {
            return false;
        }

        // Any exception from an element comparison, such as a class mismatch between paired cells,
        // is turned into a false result.
        try {
            Enumeration e1 = vVector1.elements();
            Enumeration e2 = vVector2.elements();

            while (e1.hasMoreElements()) {
                if (!compare1Element(e1.nextElement(), e2.nextElement(), ignoreImages)) {
                    return false;
                }
            }
            return true;
        } catch (Exception exp) {
            return false;
        }
    }

    /**
     * Equal sizes plus every key of the first map having an equal value in the second means the
     * two maps hold the same entries.
     */
    public static boolean compare1DMap(Map mMap1, Map mMap2) {
        if (mMap1 == mMap2) {
            return true;
        }

        if (mMap1 == null && mMap2 != null || mMap2 == null && mMap1 != null) {
            return false;
        }

        if (mMap1.size() != mMap2.size()) {
            return false;
        }

        try {
            Iterator m1Iterator = mMap1.entrySet().iterator(); // Get the iterator
            Map.Entry m1Entry;
            String m1Key;


            while (m1Iterator.hasNext()) {
                m1Entry = (Map.Entry) m1Iterator.next(); // Get the next entry

                // Keys must be Strings. Any other key type throws ClassCastException, and the
                // catch below turns that into false.
                m1Key = (String) m1Entry.getKey();

                // A key whose value in the second map is null is treated as absent, so the maps
                // compare unequal.
                if (mMap2.get(m1Key) == null) { // there isn't such key in the second map
                    return false;
                } else if (!(m1Entry.getValue().equals((mMap2.get(m1Key))))) { // it exists, check if their values are equal
                    return false;
                }
            }
            return true;
        } catch (Exception exp) {
            return false;
        }
    }

    /**
     *
     * @param vVector1
     * @param vVector2
     * @return boolean
     */
    @SuppressWarnings("unchecked")
    public static boolean compare2DVector(Vector vVector1,
                                          Vector vVector2) {
        return compare2DVector(vVector1, vVector2, false);
    }

    /**
     * Each row must be either a HashMap or a Vector. The row type is chosen from the first vector,
     * and the matching row of the second vector is cast to the same type.
     */
    @SuppressWarnings("unchecked")
    public static boolean compare2DVector(Vector vVector1, Vector vVector2, boolean ignoreImages) {
        if (vVector1 == vVector2) {
            return true;
        }

        if (vVector1 == null && vVector2 != null || vVector2 == null && vVector1 != null) {
            return false;
        }

        if (vVector1.size() != vVector2.size()) {
            return false;
        }

        for (int i = 0; i < vVector1.size(); i++) {
            if (vVector1.get(i).getClass() == HashMap.class) {
                if (!compare1DMap((HashMap)vVector1.get(i),
                                  (HashMap)vVector2.get(i))) {
                    return false;
                }
            } else if (!compare1DVector((Vector)vVector1.get(i), (Vector)vVector2.get(i), ignoreImages)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Method drawMustField. Draw * on left of line
     * @param g Graphics
     */
    public static Rectangle drawMustField(Graphics g, int leftMargin) {
        // Places the asterisk 13 pixels left of the margin and one pixel from the top, sized to
        // the image. The same rectangle is returned so the caller knows the area painted.
        Rectangle r = new Rectangle(leftMargin - 13, 1, XIVImages.asterisk.getWidth(null), XIVImages.asterisk.getHeight(null));
        g.drawImage(XIVImages.asterisk, r.x, r.y, null);

        return r;
    }

    public static int findStringPositionInArray(final String[] arraySrc,
                                                final String lookFor) {
        // Elements are compared exactly, and the first match wins. -1 means there is no match.
        for (int i = 0; i < arraySrc.length; i++) {
            if (arraySrc[i].equals(lookFor)) {
                return i;
            }
        }

        return -1;
    }

    public static boolean isStringInArray(final Object[] arraySrc,
                                          final String lookFor) {
        for (int i = 0; i < arraySrc.length; i++) {
            // Matches on each element's toString, so non-String arrays can be searched by display
            // text.
            if (lookFor.equals(arraySrc[i].toString())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isStringInVector(final Vector<?> vectorSrc,
                                           final String lookFor) {
        for (Object obj  : vectorSrc) {
            // Like isStringInArray, this matches on the display text of each element.
            if (lookFor.equals(obj.toString())) {
                return true;
            }
        }

        return false;
    }

    public static String getCollectionAsString(Collection<String> coll) {
        return getCollectionAsString(coll, ",");
    }

    /**
     * Empty strings are skipped entirely, so ["a", "", "b"] with "," gives "a,b" rather than
     * "a,,b".
     */
    public static String getCollectionAsString(Collection<String> coll, String seperator) {
        StringBuffer sb = new StringBuffer();

        Iterator it = coll.iterator();

        while (it.hasNext()) {
            String oneObj = (String)it.next();
            if (oneObj.isEmpty()) {
                continue;
            }
            sb.append(oneObj);
            sb.append(seperator);
        }

        // drop the trailing separator
        if (sb.length() > 0) {
            // Cutting by the separator's length keeps this correct for multi-character separators.
            sb.setLength(sb.length() - seperator.length());
        }

        return sb.toString();
    }

    public static String getValueTruncated(double value) {
        // At 100 or more, the fraction is dropped completely. So 123.9 gives "123".
        if (value >= 100) {
            return Integer.toString((int) value);
        }
        // Below 100, it floors to one decimal. For example, 12.38 → 123.8 → 123 → "12.3".
        return Double.toString(Math.floor(value * 10) / 10d);
    }

    /**
     * Method getLabel.
     * @param labelText String
     * @param labelSize Dimension
     * @param labelFont Font
     * @param mustField boolean
     * @return JLabel
     */
    public static XIVLabel getLabel(String labelText, Dimension labelSize, Font labelFont, boolean mustField) {
        XIVLabel jLabel = new XIVLabel(mustField);

        // A null size leaves the label at its default sizing.
        if (labelSize != null) {
            XIVMachineLayout.setComponentSize(jLabel, labelSize);
        }
        jLabel.setFont(labelFont);
        jLabel.setText(labelText);
        jLabel.setForeground(XIVPreloadImages.dialogLabelsColor);

        return jLabel;
    }

    /**
     * Method getLabelWithBold.
     * @param labelText String
     * @param labelSize Dimension
     * @param labelFont Font
     * @param boldText String
     * @return JLabel
     */
    public static JLabel getLabelWithBold(String labelText, Dimension labelSize, Font labelFont, String boldText) {
        JLabel jLabel = null;

        // The painter splits the text at the first colon. It then draws the part of text[0] before
        // boldedText, then boldedText in black, then the rest, all in the label's own font. For
        // example, labelText "Delete vol1 now:" with boldText "vol1" gives "Delete vol1 now:vol1".
        // That paints "Delete ", then "vol1" in black, then " now". So labelText must contain a
        // colon and also the bold text before it.
        jLabel = new JLabel() {
                private static final long serialVersionUID = 12;

            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                g.setColor(XIVPreloadImages.dialogLabelsColor);

                String fullText = getText();
                String[] text = fullText.split(":");
                String labelText = text[0];
                String boldedText = text[1];
                String firstPart = labelText.substring(0, labelText.indexOf(boldedText));
                g.drawString(firstPart, 0, getHeight() - 5);
                Font currentFont = getFont();
                int firstPartWidth = getFontMetrics(currentFont).stringWidth(firstPart);
                int spaceWidth = getFontMetrics(currentFont).stringWidth(" ");
                g.setColor(Color.black);
                // An extra space width is added between the first part and the black text.
                g.drawString(boldedText, firstPartWidth+ spaceWidth, getHeight() - 5);

                String lastPart = labelText.substring(labelText.indexOf(boldedText) + boldedText.length(), labelText.length());
                int boldPartWidth = getFontMetrics(getFont()).stringWidth(boldedText);
                g.setColor(XIVPreloadImages.dialogLabelsColor);
                g.drawString(lastPart, firstPartWidth+ spaceWidth + boldPartWidth, getHeight() - 5);

            }
        };
        XIVLayout.setComponentSize(jLabel, labelSize);
        jLabel.setFont(labelFont);
        // The bold text is appended after labelText, so the split in paintComponent finds it as
        // the part after the colon.
        jLabel.setText(labelText + boldText);

        return jLabel;
    }

    /**
     * Method getLabel.
     * @param labelText String
     * @param labelFont Font
     * @return JLabel
     */
    public static JLabel getLabel(String labelText, Font labelFont) {
        JLabel jLabel = null;

        // Anti-aliasing hints are applied before the normal label painting.
        jLabel = new JLabel() {
                private static final long serialVersionUID = 12;

            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                super.paintComponent(g);
            }
        };
        jLabel.setFont(labelFont);
        jLabel.setText(labelText);

        return jLabel;
    }

    /**
     * Method getLabel.
     * @param labelText String
     * @param labelSize Dimension
     * @param labelFont Font
     * @return JLabel
     */
    public static XIVLabel getLabel(String labelText, Dimension labelSize, Font labelFont) {
        // Delegates with mustField false.
        return getLabel(labelText, labelSize, labelFont, false);
    }


    /**
     * Method getLabel.
     * @param labelText String
     * @param labelSize Dimension
     * @param mustField boolean
     * @return JLabel
     */
    public static XIVLabel getLabel(String labelText,
                                        Dimension labelSize,
                                        boolean mustField) {
        // Uses the standard middle dialog font.
        return getLabel(labelText, labelSize, XIVPreloadImages.dialogFontMiddle, mustField);
    }

    /**
     * Method getLabel.
     * @param labelText String
     * @param labelSize Dimension
     * @return JLabel
     */
    public static XIVLabel getLabel(String labelText, Dimension labelSize) {
        // Uses the middle dialog font and no must-field marker.
        return getLabel(labelText, labelSize, XIVPreloadImages.dialogFontMiddle);
    }

    public static JTextField getSelectableTextField(String text, Dimension size) {
        JTextField jTF = null;

        // A read-only, non-opaque field lets the user select and copy the text while it looks like
        // a label.
        jTF = new XIVTextField() {
                private static final long serialVersionUID = 12;

            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                super.paintComponent(g);
            }
        };
        if (size != null) {
            XIVLayout.setComponentSize(jTF, size);
        }
        jTF.setFont(XIVPreloadImages.dialogFontMiddle);
        // When Util.isEmpty reports the text empty, the field shows Constants.VALUE_NONE_G
        // instead.
        jTF.setText(!Util.isEmpty(text) ? text : Constants.VALUE_NONE_G);
        jTF.setEditable(false);
        jTF.setOpaque(false);

        return jTF;

    }

    public static JButton createBrowseButton(Component comp) {
        // The text must be chosen first, because the width is computed from whichever text was
        // picked.
        String browseText = getBrowseButtonText(comp);
        int browseWidth = getBrowseButtonWidth(comp, browseText);

        JButton btn = new XIVSmallDialogButton(null, browseWidth);
        btn.setFont(XIVImages.mainButton2LinesFont);
        btn.setText(browseText);
        btn.setMargin(XIVMachineLayout.browseButtonInsets);

        return btn;
    }

    /**
     * @param comp
     * @param browseText
     * @return
     */
    public static int getBrowseButtonWidth(Component comp, String browseText) {
        // The full browse text is sized like other dialog buttons. The "..." fallback is sized to
        // its own measured width plus 20 pixels.
        if (Constants.BROWSE_BUTTON.equals(browseText)) {
            return XIVDialogButton.getMaxWidth(comp, browseText);
        }
        return comp.getFontMetrics(XIVImages.mainButton2LinesFont).stringWidth(browseText) + 20;
    }

    /**
     * @param comp
     * @return
     */
    public static String getBrowseButtonText(Component comp) {
        FontMetrics fm = comp.getFontMetrics(XIVImages.mainButton2LinesFont);
        // If the configured browse text renders wider than the literal "Browse...", the short
        // "..." is used instead.
        if (fm.stringWidth("Browse...") < fm.stringWidth(Constants.BROWSE_BUTTON)) {
            return "...";
        } else {
            return Constants.BROWSE_BUTTON;
        }
    }

    public static FlowLayout getFlowLayout() {
        // Both gaps are zero.
        return getFlowLayout(0);
    }

    public static FlowLayout getFlowLayout(int verticalGap) {
        return getFlowLayout(0, verticalGap);
    }

    public static FlowLayout getFlowLayout(int horizontalGap, int verticalGap) {
        // Keeps FlowLayout's default centered alignment; only the gaps are changed.
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setHgap(horizontalGap);
        flowLayout.setVgap(verticalGap);

        return flowLayout;
    }

    public static FlowLayout getFlowLayoutWithoutNorthSpace(int horizontalGap, int verticalGap) {
        // Same gap setup as getFlowLayout, but on the FlowLayoutWithoutNorthSpace subclass.
        FlowLayout flowLayout = new FlowLayoutWithoutNorthSpace();
        flowLayout.setHgap(horizontalGap);
        flowLayout.setVgap(verticalGap);

        return flowLayout;
    }

    /**
     * Selects the first combo box item whose text equals the given value
     * @param selected the text of the item to select
     * @param combo the combo box
     */
    public static void setComboboxItem(String selected, JComboBox combo) {
        // If no item matches, the current selection is left unchanged.
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (selected.equals(combo.getItemAt(i).toString())) {
                combo.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Selects the first combo box item equal to the given object
     * @param selected the item to select
     * @param combo the combo box
     */
    public static void setComboboxItem(Object selected, JComboBox combo) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            // Items are matched with selected.equals, not by their display text.
            if (selected.equals(combo.getItemAt(i))) {
                combo.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * @param textField
     * @param defaultValue
     */
    public static void setTextForegroundBasedOnValue(JTextField textField,
                                                     String defaultValue) {
        // Text equal to the default value is shown in the dialog default color, and anything else
        // in black.
        if (textField.getText().equals(defaultValue)) {
            textField.setForeground(XIVImages.dialogDefaultFG);
        } else {
            textField.setForeground(Color.BLACK);
        }
    }

    public static int getFirstNoDigitInPhone(String phone) {
        char[] phoneChars = phone.toCharArray();
        // For example, "12-34" returns 2. A string made only of digits, including an empty one,
        // returns -1.
        for (int i = 0; i < phoneChars.length; i++) {
            if (!Character.isDigit(phoneChars[i])) {
                return i;
            }
        }
        return -1;
    }

    public static int countStringInLine(String oneLine, String lookFor) {
        int pos = 0;
        int counter = 0;

        // Each search restarts after the previous match, so matches never overlap. For example,
        // "aaaa" with "aa" counts 2.
        for (int i = 0; i < oneLine.length(); i = pos + lookFor.length()) {
            pos = oneLine.indexOf(lookFor, i);
            if (pos < 0) {
                break;
            }
            counter++;
        }

        return counter;
    }

    /**
     * Returns true only when v1 is strictly newer than v2. Equal versions and any null give false.
     */
    public static boolean compareVersions(String v1, String v2) {
        if (v1 == null || v2 == null) {
            return false;
        }

        String[] v1Parts = v1.split("\\.");
        String[] v2Parts = v2.split("\\.");

        // Up to three dot-separated parts are compared numerically. A non-numeric part among them
        // throws NumberFormatException.
        for (int i = 0; i < Math.min(3, Math.min(v1Parts.length, v2Parts.length)); i++) {
            int i1 = Integer.parseInt(v1Parts[i]);
            int i2 = Integer.parseInt(v2Parts[i]);

            if (i1 != i2) {
                return i1 > i2;
            }
        }

        // If the first parts tie, the version with more parts wins. For example, "2.3.1" is newer
        // than "2.3". When both have four parts, the fourth is compared as text, so "1.2.3.b"
        // beats "1.2.3.a".
        if (v1Parts.length != v2Parts.length) {
            return v1Parts.length > v2Parts.length;
        } else if (v1Parts.length == 4) {
            return v1Parts[3].compareTo(v2Parts[3]) > 0;
        }

        return false;
    }

    public static String getValueFromCommand(String command, String name) {
        // Only the first occurrence of name is used, and the value starts immediately after it.
        int nameInCommand = command.indexOf(name);
        if (nameInCommand < 0) {
            return null;
        }

        command = command.substring(nameInCommand + name.length());
        // A quoted value runs to the next quote, so spaces inside it are kept. For example, name
        // "vol=" in `vol="my vol" size=17` gives my vol.
        if (command.startsWith("\"")) {
            command = command.substring(1);
            int valueEnd = command.indexOf("\"");
            command = command.substring(0, valueEnd);
        } else {
            // An unquoted value ends at the next space. With no space, the rest of the command is
            // returned, so "size=" above gives 17.
            int valueEnd = command.indexOf(" ");
            if (valueEnd > 0) {
                command = command.substring(0, valueEnd);
            }
        }

        return command;
    }

    public static String convertListToCommaSeparated(DefaultListModel listModel) {
        String list = "";
        for (int i = 0; i < listModel.size(); i++) {
            // Every item, including the last, is followed by a comma. An empty model gives "".
            list += listModel.get(i).toString() + ",";
        }

        return list;
    }

    public static boolean isKeyCharVisible(int key) {
        // Only these three keys are excluded; any other key code counts as visible.
        return (key != KeyEvent.VK_BACK_SPACE &&  // 8
                key != KeyEvent.VK_DELETE &&      // 127
                key != KeyEvent.VK_ENTER);   	  // 10
    }

    /**
     * @param item
     * @param itemsList
     */
    public static boolean isItemInList(String item, String[] itemsList) {
        for (int i = 0; i < itemsList.length; i++) {
            // Both sides are trimmed, so " a " matches "a".
            if (item.trim().equals(itemsList[i].trim())) {
                return true;
            }
        }

        return false;
    }

    public static Point getLineLineIntersection(int l1X1, int l1Y1, int l1X2, int l1Y2,
                                                int l2X1, int l2Y1, int l2X2, int l2Y2) {
        Point intersection = new Point();

        // Uses the two-point determinant formula for infinite lines. For example, (0,0)-(4,4) and
        // (0,4)-(4,0) give x = -64 / -32 = 2. Parallel lines make the denominator zero, which
        // raises ArithmeticException.
        intersection.x= det(det(l1X1,l1Y1,l1X2,l1Y2), l1X1-l1X2,
                            det(l2X1,l2Y1,l2X2,l2Y2), l2X1-l2X2)/
                        det(l1X1-l1X2,l1Y1-l1Y2,l2X1-l2X2,l2Y1-l2Y2) ;

        // Same denominator as x. In the example above, y = -64 / -32 = 2, so the result is (2, 2).
        // Integer division truncates, so results are not rounded.
        intersection.y= det (det(l1X1,l1Y1,l1X2,l1Y2), l1Y1-l1Y2,
                             det(l2X1,l2Y1,l2X2,l2Y2), l2Y1-l2Y2)/
                        det(l1X1-l1X2, l1Y1 - l1Y2, l2X1-l2X2, l2Y1-l2Y2) ;

        return intersection;
    }

    private static int det(int a, int b, int c ,int d) {
        // The 2x2 determinant of rows (a, b) and (c, d).
        return (a*d-b*c);
    }

    /**
     * Method getVersionParts.
     * @param version
     * @return the first three numeric parts of the version, e.g., 2.3.0 gives {2, 3, 0}
     */
    public static int[] getVersionParts(String version) {
        int[] versionParts = new int[3];

        int pos = 0;
        int i = 0;
        for (i = 0; i < 3; i++) {
            // Each pass takes the number before the next dot. A non-numeric part here throws
            // NumberFormatException.
            pos = version.indexOf(".") ;

            if (pos < 0) {
                break;
            }

            versionParts[i] = Integer.parseInt(version.substring(0, pos));
            version = version.substring(pos + 1);
        }

        // Three dotted parts were consumed, so anything after the third dot is ignored. For
        // example, "2.0.8.beta1" gives {2, 0, 8}.
        if (i == 3) {
            return versionParts;
        }

        // insert version[i] = 'the rest' of version as int - be careful, version may be 2.0.8.beta1
        try {
            // Otherwise the remainder fills the next slot. "2.3" gives {2, 3, 0}, and "2.3b" fails
            // here but the retry without the last character gives 3.
            versionParts[i] = Integer.parseInt(version);
        } catch (Exception e1) {
            try {
                versionParts[i] = Integer.parseInt(version.substring(0, version.length() - 1));
            } catch (Exception e2) { // anyway it is 0
            }
        }
        return versionParts;
    }

    // soft sizes are currently always supported
    public static boolean isSoftSizeSupported() {
        return true;
    }

    public static int getComponentID(String value, int pos) {
        // pos is 1-based, and pos - 1 leading fields are dropped. For example, "1:Disk:5:12" with
        // pos 3 leaves "5:12".
        for (int i = 1; i < pos ; i++) {
            int colonPos = value.indexOf(":");
            value = value.substring(colonPos + 1);
        }

        int colonPos = value.indexOf(":");
        // The value is cut at the next colon if there is one, so "5:12" gives 5. The last field is
        // parsed whole.
        if (colonPos > 0) {
            value = value.substring(0, colonPos);
        }

        return Integer.parseInt(value);
    }

    public static String getFanComponentID(int rack, int module, int fan) {
        // All component IDs share the rack:Type:... layout, which getComponentID and
        // getModuleComponentID parse back by colon position.
        return rack + ":" + "Fan" + ":" + module + ":" + fan;
    }

    public static String getPSUComponentID(int rack, int module, int psu) {
        return rack + ":" + "PSU" + ":" + module + ":" + psu;
    }

    public static String getSSDComponentID(int rack, int module, int psu) {
        return rack + ":" + "SSD" + ":" + module + ":" + psu;
    }

    public static String getDiskComponentID(int rack, int module, int disk) {
        return rack + ":" + "Disk" + ":" + module + ":" + disk;
    }
    
    public static String getModuleComponentID(String hardwareComponentID) {
		// Reads the rack from field 0 and the module from field 2. For example, "1:Disk:5:12"
		// gives "1:Module:5". The ID must have at least three fields.
		String[] splittedDiskComponentID = hardwareComponentID.split(":");
		String racNum = splittedDiskComponentID[0];
		String moduleNum = splittedDiskComponentID[2];
		return racNum + ":" + "Module" + ":" + moduleNum;
	}

    public static String getModuleComponentID(int rack, int module) {
        return rack + ":" + "Module" + ":" + module;
    }

    public static String getDataComponentID(int rack, int module) {
        return rack + ":" + "Data" + ":" + module;
    }

    public static String getInterfaceComponentID(int rack, int module) {
        return rack + ":" + "Interface" + ":" + module;
    }

    public static String getRemoteComponentID(int rack, int module) {
        return rack + ":" + "Remote" + ":" + module;
    }

    public static String getSwitchComponentID(int rack, int switchNo) {
        return rack + ":" + "Switch" + ":" + switchNo;
    }

    public static String getIBSwitchPortComponentID(int rack, int switchNo, int portNo) {
        return rack + ":" + "IB_Switch_Port" + ":" + switchNo + ":" + portNo;
    }

    public static String getRpsComponentID(int rack, int rpsNo) {
        return rack + ":" + "RPS" + ":" + rpsNo;
    }

    public static String getUPSComponentID(int rack, int ups) {
        return rack + ":" + "UPS" + ":" + ups;
    }

    public static String getFCPortComponentID(int rack, int module, int port) {
        return rack + ":" + "FC_Port" + ":" + module + ":" + port;
    }


    public static String getServiceComponentID(int rack, int module, int serviceIndex) {
        // The type field comes from Constants.MODULE_CO_SERVICE at serviceIndex. Unlike the other
        // IDs, the module number follows the type and no further index is added.
        return rack + ":" + Constants.MODULE_CO_SERVICE[serviceIndex] + ":" + module;
    }


	public static int getGroupIndexFromFrameIndex(int frameIndex) {
        // Several frames share the same group index. Any frame not listed falls to the default of
        // 0.
        switch (frameIndex) {
            case XIVLayout.HOSTS_FRAME: return 0;
            case XIVLayout.HOSTS_CONN_FRAME: return 2;
            case XIVLayout.VOLUMES_FRAME: return 0;
            case XIVLayout.CONSISTENCY_FRAME: return 1;
            case XIVLayout.POOLS_FRAME: return 2;
            case XIVLayout.VOLUMES_BY_POOLS_FRAME: return 3;
            case XIVLayout.MIRROR_FRAME: return 4;
            case XIVLayout.DATA_MIGRATION_FRAME: return 5;
            case XIVLayout.USERS_FRAME: return 0;
            case XIVLayout.USERS_GROUPS_FRAME: return 1;
            case XIVLayout.ACCESS_CONTROL_FRAME: return 2;
            case XIVLayout.CG_IN_TREE_FRAME: return 6;
            case XIVLayout.VOL_IN_TREE_FRAME: return 7;
            case XIVLayout.HOSTS_MAPPINGS_FRAME: return 1;

            default: return 0;
        }
    }

    public static String getIndent(int indent) {
        String shiftIndent = "";

        // Each level adds five spaces. For example, 2 gives ten spaces, and zero or a negative
        // level gives "".
        for (int i = 0; i < indent; i++) {
            shiftIndent += "     ";
        }

        return shiftIndent;
    }

    /**
     * Formats the given date, or the current date if none is given.
     * @param useThisDate date to be formatted
     * @return String
     */
    public static String getDefaultDateFormatAsString(final Date useThisDate) {
        // A new ICU formatter is built on each call. The pattern separates fields with hyphens and
        // an underscore, with no spaces or colons.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        return sdf.format((useThisDate == null) ? new Date() : useThisDate);
    }

    public static JComponent createSeperator() {
        // A transparent panel that paints the left, center and right separator images across its
        // full bounds.
        JComponent comp = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                ViewUtils.drawLeftCenterRightSlices(XIVImages.tabsSeperatorL,
                                                    XIVImages.tabsSeperatorC,
                                                    XIVImages.tabsSeperatorR,
                                                    new Rectangle(0, 0, getWidth(), getHeight()),
                                                    g,
                                                    this);
            }
        };
        comp.setOpaque(false);

        return comp;
    }

    /**
     * String to check
     * @param value input
     * @return
     */
    public static boolean isYesOrTrue(String value) {
        // equalsIgnoreCase on a null argument returns false, so null counts as neither.
        return "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }



    public static String convertStringToSupportXMLSpecialChars(String str) {
    	// The ampersand must be escaped first. Otherwise entities added by the later replacements,
    	// such as "&lt;", would be escaped again into "&amp;lt;".
    	str = str.replace("&", "&amp;");
    	str = str.replace("<", "&lt;");
    	str = str.replace(">", "&gt;");
    	str = str.replace(String.valueOf('"'), "&quot;");
    	str = str.replace("'", "&apos;");
    	return str;
    }

    // General Util helper for labels
	public static int getMaxWidth(Font font, String... strings) {
		// A throwaway label supplies FontMetrics for the font, so no visible component is needed.
		final JLabel labelForMeasures = getLabel("", font);
		FontMetrics fm = labelForMeasures.getFontMetrics(font);
		int max = 0;
		// Widths are in pixels, and no strings gives 0.
		for (String s : strings) {
			max = Math.max(fm.stringWidth(s), max);
		}
		return max;
	}
}
