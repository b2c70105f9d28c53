/*
 * Arranges tile components in rows and columns by trying size options and column counts and
 * picking the best fit. A top-level container tries every SizeOption in order with 1 to maxCols
 * columns each. It keeps the best result that fits the grandparent's width and height, or else the
 * widest one. A nested container instead copies its size option, column count and spacing from its
 * parent's TilesLayout. Groups (components with children) start their own row and span all
 * columns, and a plain tile after a group also starts a new row. preferredLayoutSize only
 * searches, while layoutContainer applies the chosen result and remembers it.
 */
package com.obtaren.mirror;

import com.obtaren.mirror.components.XIVTiledLayerComponent;
import com.obtaren.stage.components.LayerComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.List;

import javax.swing.JComponent;

public class TilesLayout implements LayoutManager2{

	public static final int GROUP_INSETS_HORZ = 2;
	public static final int GROUP_INSETS_VERT = 10;
	public static final int MIN_SPACE_HORZ = 15;
	public static final int MIN_SPACE_VERT = 40;
	public static final int INSETS_VERT = 0;
	public static final int INSETS_HORZ = 0;
	public static final int NAME_OFFSET = 0;

	private final Dimension min = new Dimension(10,10);
	private XIVTilesContainer container = null;
	private LayoutResult lastUsedResult;
	/**
	 * Every search resets and overwrites these fields, including find-only searches. Nested
	 * layouts read them through the getters.
	 */
	private int currentSizeOption;
	private int currentNumOfColumns;
	private int currentHorzSpace = MIN_SPACE_HORZ;
	private int currentVertSpace = MIN_SPACE_VERT;

	public TilesLayout(XIVTilesContainer container) {
		this.container = container;
	}

	public int getCurrentSizeOption() {
		return currentSizeOption;
	}

	public XIVTilesContainer getContainer() {
		return container;
	}

	public int getCurrentNumOfColumns() {
		return currentNumOfColumns;
	}

	public int getCurrentHorzSpace() {
		return currentHorzSpace;
	}

	public int getCurrentVertSpace() {
		return currentVertSpace;
	}

	protected LayoutResult findOrUseBestLayout(boolean findOnly, List<? extends XIVTiledLayerComponent> comps) {
		Container contParent = ((Container)container).getParent();
		// Returns null until the container has both a parent and a grandparent, because the
		// available size comes from those ancestors.
		if (comps == null || contParent == null || contParent.getParent() == null) {
			return null; // not included in UI yet
		}
		XIVTileable.SizeOption[] values = XIVTileable.SizeOption.values();
		currentSizeOption = 0;
		currentNumOfColumns = 0;
		LayoutResult currentResult = null;
		boolean isTopLevelContainer = container.isTopLevel();
		int availableHeight, availableWidth;
		if (isTopLevelContainer) {
			Container parent = contParent.getParent();
			availableHeight = parent.getHeight();
			availableWidth = parent.getWidth();
		} else {
			// A nested container requires its parent to use a TilesLayout, otherwise this cast
			// throws.
			TilesLayout parentLayout = ((TilesLayout)contParent.getLayout());
			currentSizeOption = parentLayout.getCurrentSizeOption();
			currentNumOfColumns =  parentLayout.getCurrentNumOfColumns();
			currentHorzSpace = parentLayout.getCurrentHorzSpace();
			currentVertSpace = parentLayout.getCurrentVertSpace();
			// Width covered by the parent's columns. For example, 3 columns of width 100 give
			// 3*(15+100)-15 = 330.
			availableWidth =  parentLayout.getCurrentNumOfColumns() * (MIN_SPACE_HORZ + values[currentSizeOption].getWidth()) - MIN_SPACE_HORZ;
			// A nested container gets the height of one tile of the parent's size plus 20.
			availableHeight = values[currentSizeOption].getHeight() + 20;//step down from super component			
		}
		// No layout needs more columns than the longest row the structure can produce.
		int structureMaxNumOfCols = calculateMaxNumOfCols(comps);
		double parentAspect = (double)availableWidth / availableHeight;
		LayoutResult bestResult = null;
		LayoutResult widestResult = null;
		if (isTopLevelContainer) {
			do {
				// Counts how many tiles of this size fit across as (W+15)/(w+15). For example, W =
				// 500 and w = 100 give 515/115 = 4.
				int maxNumOfColsThaCanFitInCurrentSize = (availableWidth+MIN_SPACE_HORZ-INSETS_HORZ) / (values[currentSizeOption].getWidth()+MIN_SPACE_HORZ);
				int maxCols = Math.min(maxNumOfColsThaCanFitInCurrentSize, structureMaxNumOfCols);
				// Tries one more column. Past maxCols it moves to the next size option and
				// restarts at one column.
				currentNumOfColumns++;
				if (currentNumOfColumns > maxCols) {//when there is no room for one more move to new size
					currentSizeOption++; // one step down
					currentNumOfColumns = 1;
				}
					// Stops when the sizes run out, or when a fitting result already uses a size
					// that isBigger than the next one. Smaller sizes therefore never replace a
					// fitting bigger one.
					if (currentSizeOption >= values.length || bestResult!=null && bestResult.getSizeOption().isBigger(values[currentSizeOption])) {
					break;
				}
				currentResult = layoutTiledComponents(values[currentSizeOption], comps,	currentNumOfColumns, availableWidth, availableHeight, isTopLevelContainer);

				// Each size's result at maxCols overwrites this, so it ends up holding the last
				// size tried at its column limit.
				if (currentNumOfColumns >= maxCols){//keep the widest layout as fallback
					widestResult = currentResult;
				}
				// Only results that fit the available area compete, and isBetterThan weighs them
				// against the parent's aspect ratio.
				if (!currentResult.isBiggerThan(availableWidth, availableHeight)) {
					if (bestResult == null || currentResult.isBetterThan(bestResult, parentAspect)){
						bestResult = currentResult;
					}
				}
			} while (currentSizeOption < values.length); // now recalculate for new size
			if (bestResult!= null){
				currentResult = bestResult;
			} else{
				currentResult = widestResult;
			}
		}else{
			currentResult = layoutTiledComponents(values[currentSizeOption],
					comps,
					currentNumOfColumns,
					availableWidth,
					availableHeight,
					isTopLevelContainer);
		}
		if (!findOnly) {
			// Stores the chosen size and columns for nested layouts to inherit. Only the top level
			// recomputes spacing; nested levels keep the spacing copied from their parent.
			currentSizeOption = currentResult.getSizeOption().ordinal();
			currentNumOfColumns = currentResult.getNumOfColumns();
			lastUsedResult = currentResult;		
			if (isTopLevelContainer){
				currentHorzSpace = currentResult.calcBestHorzSpace();
				currentVertSpace = currentResult.calcBestVertSpace();
			}
			currentResult.performLayoutOnResult(availableWidth, availableHeight, currentHorzSpace, currentVertSpace);
		}
		return currentResult;
	}

	private boolean noWidthForColumns(XIVTileable.SizeOption sizeOption,
			int availableWidth, int numOfCols) {
		int totalWidth = (sizeOption.getWidth()+ MIN_SPACE_HORZ) * numOfCols - MIN_SPACE_HORZ;
		return totalWidth>availableWidth;
	}

	public LayoutResult getLastUsedResult() {
		return lastUsedResult;
	}

	/**
	 * Plain tiles between groups form one row, and each group counts its children. For tile, tile,
	 * group(3), tile the rows are 2, 3 and 1, so the result is 3.
	 */
	private int calculateMaxNumOfCols(List<? extends XIVTiledLayerComponent> comps) {
		if (comps == null) {
			return 0;
		}
		int maxCompsInRow = 0;
		int currentInRow = 0;
		for (XIVTiledLayerComponent xivTiledLayerComponent : comps) {
			boolean isGroup = isGroup(xivTiledLayerComponent);
			if (isGroup) {
				currentInRow = xivTiledLayerComponent.getChildLayerComponents().size();
			} else {
				currentInRow++;
			}
			if (currentInRow > maxCompsInRow) {
				maxCompsInRow = currentInRow;
			}
			if (isGroup) {
				currentInRow = 0;
			}
		}
		return maxCompsInRow;
	}

	/**
	 * A component is a group only when its child list is non-null and non-empty.
	 */
	protected boolean isGroup(XIVTiledLayerComponent xivTiledLayerComponent) {
		List<? extends LayerComponent> childLayerComponents = xivTiledLayerComponent.getChildLayerComponents();
		return childLayerComponents!=null && !childLayerComponents.isEmpty();
	}

	protected LayoutResult layoutTiledComponents(XIVTileable.SizeOption sizeOption,
			List<? extends XIVTiledLayerComponent> comps, int numOfColumns,
			int fullWidth, int parentHeight, boolean isTopLevelContainer) {
		boolean previousWasGroup = false;
		LayoutResult result = new LayoutResult(sizeOption, numOfColumns, INSETS_VERT, INSETS_HORZ,
				GROUP_INSETS_HORZ, GROUP_INSETS_VERT, MIN_SPACE_HORZ, MIN_SPACE_VERT, fullWidth, parentHeight, isTopLevelContainer);
		for (XIVTiledLayerComponent comp : comps) {
			boolean isGroup = isGroup(comp);
			if (isGroup) {	
				if(!result.isBeginningOfRow()){
					result.newRow();
				}	
				// A group's width spans all columns, using the same formula as a nested
				// container's available width.
				int availableGroupWidth = numOfColumns * (sizeOption.getWidth()+MIN_SPACE_HORZ)-MIN_SPACE_HORZ;
				result.addCompToCurrentRow(comp, comp.getPreferredHeight(sizeOption, availableGroupWidth));
			} else {				
				if (previousWasGroup){
					result.newRow();
				}
				int currentColumnX = INSETS_HORZ + result.currentColumn() * (MIN_SPACE_HORZ + sizeOption.getWidth())- MIN_SPACE_HORZ;
				// Wraps to a new row when the column index passes numOfColumns or the computed x
				// position passes fullWidth.
				if (result.currentColumn() > numOfColumns || currentColumnX > fullWidth) {
					result.newRow();
				}				
				result.addCompToCurrentRow(comp);				
			} 
			previousWasGroup = isGroup;
		}
		return result;
	}


	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0;
	}
	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0;
	}
	@Override
	public void invalidateLayout(Container target) {
	}
	/**
	 * The maximum size is the same as the preferred size.
	 */
	@Override
	public Dimension maximumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}
	@Override
	public void layoutContainer(Container parent) {
		findOrUseBestLayout(false,((XIVTilesContainer)parent).getTileComponents());
	}
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return min;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		List<? extends XIVTiledLayerComponent> allLayerComponents = container.getTileComponents();
		if(allLayerComponents == null){
			return new Dimension();
		}
		// A find-only search, so no component is moved.
		LayoutResult layoutResult = findOrUseBestLayout(true, allLayerComponents);
		if (layoutResult == null) {
			return new Dimension();
		}
		// The height uses the best vertical spacing. The width follows the parent's width, so the
		// tiles never ask for more width.
		int height = layoutResult.getHeightFor(container, layoutResult.calcBestVertSpace());
		int width = ((JComponent)container).getParent().getWidth();
		return new Dimension(width, height);
	}
	@Override
	public void removeLayoutComponent(Component comp) {
	}

	
	
}
