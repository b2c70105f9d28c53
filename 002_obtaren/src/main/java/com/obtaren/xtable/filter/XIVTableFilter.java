/*
 * Builds up to four filter components from an ordered list of FilterType descriptions, shows them
 * over a painted bar, and combines their results into one Filter. The constructor indexes the
 * descriptions by position, then creates the components, either laid out in the filters panel
 * beside the painted right panel or, without a tail, kept unshown. Each component calls back into
 * doActionPerformed, which collects every component's current data and hands it to the
 * FilterChangeListener. passFilter, isEmpty and resetFilter all walk the same filters array and
 * skip empty slots.
 */
package com.obtaren.xtable.filter;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Layout.FlowLayoutWithoutNorthSpace;
import com.obtaren.xtable.Filter;
import com.obtaren.xtable.XTableFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Table filter
 */
public class XIVTableFilter extends JPanel implements CallBackActionPerformed, Filter {

    private static final long serialVersionUID = 12L;
    private JPanel filtersPanel;
    private JPanel rightPanel;
    /**
     * Read once from the slide image; the middle bar image is stretched to exactly this height.
     */
    private int panelHeight = XIVImages.filterBarSlide.getHeight(null);
    private boolean isTextFieldFilterVisible = true;
    private boolean isFadingOut = false;
    private int textFieldDelayTime;
    private FlowLayoutWithoutNorthSpace layout = new FlowLayoutWithoutNorthSpace(0, 0, 0);
    /**
     * One slot per level: slot i holds the component for entry i of filtersData, or null when
     * there is no such entry; entries past index 3 never get a component.
     */
    private FilterComponent[] filters = new FilterComponent[4];
    private Map<Integer, FilterType> filtersDataMap;
    private FilterChangeListener callBackObject;

    /**
     * XIVTableFilter: creates filter for the table.
     *
     * @param filtersData          List<FilterType>, filters data
     * @param callBackObject       FilterChangeListener
     * @param isTextFieldSeen      boolean, should be the text field visible
     * @param isFadingOut          boolean, does the filter fade out
     * @param textFieldDelayTime   int, the search delay for the table
     * @param shouldPaintTail      boolean, whether the filters panel and the painted bar are added
     */
    public XIVTableFilter(List<FilterType> filtersData, FilterChangeListener callBackObject, boolean isTextFieldSeen,
                          boolean isFadingOut, int textFieldDelayTime, boolean shouldPaintTail) {
        super(new BorderLayout(0, 0));
        this.callBackObject = callBackObject;
        isTextFieldFilterVisible = isTextFieldSeen;
        // Fading out only takes effect when the tail is painted, so components built without a
        // tail always get false.
        this.isFadingOut = isFadingOut && shouldPaintTail;
        this.textFieldDelayTime = textFieldDelayTime;
        // Must run before any component is built, since getFiltersPanel and getFilterComponent
        // read filtersDataMap.
        createMapFromFiltersData(filtersData);
        setOpaque(false);
        if (shouldPaintTail) {
            add(getFiltersPanel(), BorderLayout.WEST);
            add(getRightPanel(), BorderLayout.CENTER);
        } else {
            // Without a tail the components are still created and wired to this callback but never
            // added to the panel, so passFilter, isEmpty and the change callback keep working.
            for (int i = filters.length - 1; i >= 0; i--) {
                filters[i] = getFilterComponent(i);
            }
        }
    }

    /**
     * Keys are list positions, e.g. [text, list] maps 0 to the text filter and 1 to the list
     * filter; filtersData must not be null because size() is called on it.
     */
    private void createMapFromFiltersData(List<FilterType> filtersData) {
        filtersDataMap = new HashMap<Integer, FilterType>(filtersData.size());
        int level = 0;
        for (FilterType filterType : filtersData) {
            filtersDataMap.put(Integer.valueOf(level++), filterType);
        }
    }

    /**
     * Class describes one filter data.
     * To describe one filter you can use filter type, value list and converters.
     */
    public static class FilterType {

        private static final long serialVersionUID = 12L;
        public static final int TEXT_FIELD_TYPE = 0;
        public static final int LIST_TYPE = 1;
        public static final int LIST_NO_MULTIPLE_SELECTION_TYPE = 2;
        private int type;
        private List<?> values;
        /**
         * Stays Constants.VALUE_ALL unless setAllValue replaces it.
         */
        private Object allValue = Constants.VALUE_ALL;
        private List<FilterObjectConverter> objectConverters = null;
        /**
         * Package-private and set only by the constructor that takes an OuterFilterMethod;
         * otherwise null.
         */
        OuterFilterMethod filterMethod;

        public FilterType(int type, List<?> values) {
            this.type = type;
            this.values = values;
        }

        public FilterType(int type, List<?> values, OuterFilterMethod filterMethod) {
            this(type, values);
            this.filterMethod = filterMethod;
        }
        
        /**
         * Wraps the single converter in a one-element list; a null converter leaves
         * objectConverters null rather than a list holding null.
         */
        public FilterType(int type, List<?> values, FilterObjectConverter objectConverter) {
            this(type, values, objectConverter == null ? null :
                Arrays.asList(new FilterObjectConverter[]{objectConverter}));
        }

        public FilterType(int type, List<?> values, List<FilterObjectConverter> objectConverters) {
            this(type, values);
            this.objectConverters = objectConverters;
        }

        public int getType() {
            return type;
        }

        public List<?> getValues() {
            return values;
        }

        public List<FilterObjectConverter> getObjectConverters() {
            return objectConverters;
        }

        public void setAllValue(Object allValue) {
            this.allValue = allValue;
        }

        public Object getAllValue() {
            return allValue;
        }

        public OuterFilterMethod getOuterFilterMethod() {
            return filterMethod;
        }
    }

    private Component getRightPanel() {
        if (null == rightPanel) {
            rightPanel = new JPanel() {
                public void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    
                    // Both image sets are picked by the same flag, so the three parts of the bar
                    // always match.
                    Image rightImage = isFadingOut ? XIVImages.searchTableFilterBarR : XIVImages.filterBarRight;
                    Image middleImage = isFadingOut ? XIVImages.searchTableFilterBarM : XIVImages.filterBarMiddle;
                    Image leftImage = isFadingOut ? XIVImages.searchTableFilterBarSlide : XIVImages.filterBarSlide;

                    g.drawImage(leftImage, 0, 0, null);

                    // The middle image starts after the slide width and stretches up to the right
                    // image, e.g. width 300, slide 20, right 30 gives a middle drawn at x 20 and
                    // 250 wide.
                    int x = XIVImages.filterBarSlide.getWidth(null);
                    g.drawImage(middleImage, x, 0, getWidth() - x - rightImage.getWidth(null), panelHeight, null);

                    // Anchored to the right edge whatever the panel width.
                    g.drawImage(rightImage, getWidth() - rightImage.getWidth(null), 0, null);
                }
            };
            rightPanel.setOpaque(false);
        }
        return rightPanel;
    }

    private JPanel getFiltersPanel() {
        if (null == filtersPanel) {
            filtersPanel = new JPanel(layout);
            filtersPanel.setOpaque(false);
            
            // When fading out, a fixed-size panel painting the left bar image is added ahead of
            // every filter component.
            if (isFadingOut) {
                JPanel fadeInPanel = new JPanel() {
                    protected void paintComponent(Graphics g) {
                        super.paintComponent(g);
                        g.drawImage(XIVImages.searchTableFilterBarL, 0, 0, this);
                    }
                };
                Image fadeInImg = XIVImages.searchTableFilterBarL;
                Dimension d = new Dimension(fadeInImg.getWidth(null), fadeInImg.getHeight(null));
                XIVLayout.setComponentSize(fadeInPanel, d);
                fadeInPanel.setOpaque(false);
                filtersPanel.add(fadeInPanel);
            }
            
            FilterComponent firstComponent = null;
            // Walks from level 3 down to 0, so the highest present level is added first and
            // becomes firstComponent; with two filters, level 1 is added and marked before level
            // 0.
            for (int i = filters.length - 1; i >= 0; i--) {
                filters[i] = getFilterComponent(i);
                if (filters[i] != null) {
                    if (firstComponent == null) {
                        firstComponent = filters[i];
                    }
                    // A hidden text field is still created and stored in filters, so it still
                    // takes part in filtering and callbacks, only not shown.
                    if (shouldAddFilterComponent(i)) {
                        filtersPanel.add(filters[i]);
                    }
                }
            }
            if (firstComponent != null) {
                firstComponent.setFirstComponent(true);
                firstComponent.setIsFadingOut(isFadingOut);
            }
        }
        return filtersPanel;
    }

    /**
     * Expects an entry for level; it is only called for non-null components, which exist only for
     * mapped levels.
     */
    private boolean shouldAddFilterComponent(int level) {
        FilterType filterType = filtersDataMap.get(Integer.valueOf(level));
        if (filterType.getType() == FilterType.TEXT_FIELD_TYPE && !isTextFieldFilterVisible) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when no FilterType is mapped at this level; the three type codes each pick the
     * matching component class.
     */
    protected FilterComponent getFilterComponent(int level) {
        FilterComponent filterComponent = null;
        FilterType filterType = filtersDataMap.get(Integer.valueOf(level));
        if (filterType != null) {
            if (filterType.getType() == FilterType.TEXT_FIELD_TYPE) {
                filterComponent = new TextFieldFilterComponent(level, this, filterType, textFieldDelayTime);
                ((TextFieldFilterComponent) filterComponent).getFilterField().addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyReleased(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP 
                                || e.getKeyCode() == KeyEvent.VK_PAGE_DOWN || e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
                            ((XTableFrame) callBackObject).requestFocusInWindow();
                            ((XTableFrame) callBackObject).keyPressed(e);
                        }
                    }
                });
            } else if (filterType.getType() == FilterType.LIST_TYPE) {
                 filterComponent = new ListFilterComponent(level, this, filterType);
            } else if (filterType.getType() == FilterType.LIST_NO_MULTIPLE_SELECTION_TYPE) {
                // Same class as LIST_TYPE, with the extra false argument marking the
                // no-multiple-selection variant.
                filterComponent = new ListFilterComponent(level, this, filterType, false);
            }
            filterComponent.setIsFadingOut(isFadingOut);
        }
        return filterComponent;
    }

//////////////////////////////////////////////////////////////////////////
//////////////////////////// Callback ////////////////////////////////////
//////////////////////////////////////////////////////////////////////////
    public void doActionPerformed(List<?> data, List<?> additionalData) {
        // The arguments are ignored; data is rebuilt from every present component in level order,
        // and since map keys run 0, 1, 2 without gaps, list index matches level.
        List<List<?>> filterData = new ArrayList<List<?>>();
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] != null) {
                filterData.add(filters[i].getDataForFilter());
            }
        }
        callBackObject.filterHasChanged(filterData);
    }

//////////////////////////////////////////////////////////////////////////
//////////////////////////// Filter //////////////////////////////////////
//////////////////////////////////////////////////////////////////////////
    public FilterComponent[] getFilters() {
        // Returns the internal array itself, so callers who write to it change this filter.
        return filters;
    }

    @Override
    public boolean passFilter(Object object) {
        // Logical AND over the components with no early exit, so every component is asked; empty
        // slots count as passing.
        boolean pass = true;
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] != null && !filters[i].passFilter(object)) {
                pass = false;
            }
        }
        return pass;
    }

    @Override
    public boolean isEmpty() {
        // True only when every present component is empty, and also when every slot is null.
        boolean empty = true;
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] != null && !filters[i].isEmpty()) {
                empty = false;
            }
        }
        return empty;
    }
    
    @Override
    public void resetFilter() {
        for (int i = 0; i < filters.length; i++) {
            // Only components that hold a value are reset.
            if (filters[i] != null && !filters[i].isEmpty()) {
                filters[i].resetFilter();
            }
        }
    }
    
    /**
     * Default method that passes every object and never overrides; a FilterType holds one only
     * through its three-argument constructor that takes it.
     */
    public static class OuterFilterMethod {
        public boolean pass(Object o) {
            return true;
        }
        
        public boolean isOverride(Object o) {
            return false;
        }
    }
}
