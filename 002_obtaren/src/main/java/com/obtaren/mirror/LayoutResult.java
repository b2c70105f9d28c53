package com.obtaren.mirror;

import com.obtaren.mirror.components.XIVTiledLayerComponent;
import com.obtaren.stage.components.LayerComponent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * the results of a layout in a field.<p>
 * 
 * encapsolates the many calculations needed to layout the comps in a field: deciding on a comp size (from predefined comps sizes),
 * number of columns, cols widths, horz space, vertical space, and so on.
 * 
 * @see TilesLayout for how this is used
 */
public class LayoutResult {
	private ArrayList<XIVTiledLayerComponent> currentRow = new ArrayList<XIVTiledLayerComponent>();
	private ArrayList<ArrayList<XIVTiledLayerComponent>> rows = new ArrayList<ArrayList<XIVTiledLayerComponent>>();
	private XIVTileable.SizeOption sizeOption;
	private int numberOfColumns;
	private int insetsHorz;
	private int insetsVert;
	private int minHorzSpaceBetweenComps;
	private int minVertSpaceBetweenComps;
	private int currentMinHeight;
	private int groupInsetsHorz;

	private int groupInsetsVert;

	private boolean isTopLevelContainer;
	private int minWidth;
	private int deepRowCount;
	private int availableHeight;
	private int availableWidth;
	private boolean firstIsNotGroup=false;

	public LayoutResult(XIVTileable.SizeOption sizeOption,int numberOfCols,int insetsHorz,int insetsVert,int groupInsetsHorz,int groupInsetsVert,int minHorzSpeceBetweenComps,int minVertSpaceBetweenComps,int availableWidth,int availableHeight,boolean isTopLevelContainer){
		super();
		// rows holds currentRow from the start, so currentRow is always the last list in rows and
		// the first comps added are laid out without calling newRow.
		rows.add(currentRow);
		this.sizeOption=sizeOption;
		numberOfColumns=numberOfCols;
		this.insetsHorz=insetsHorz;
		this.insetsVert=insetsVert;
		this.minHorzSpaceBetweenComps=minHorzSpeceBetweenComps;
		this.minVertSpaceBetweenComps=minVertSpaceBetweenComps;
		// A top-level container starts at one minimum vertical gap plus both insets, e.g. gap 10
		// and insets 5 give 20. A group starts at its two group insets only, e.g. 4 gives 8.
		currentMinHeight=isTopLevelContainer?minVertSpaceBetweenComps+insetsVert*2:groupInsetsVert*2;
		this.isTopLevelContainer=isTopLevelContainer;
		// Counts one minimum space per column, not per gap. For example, 3 cols of width 100 with
		// min space 10 give 330.
		minWidth=numberOfCols*sizeOption.getWidth()+(numberOfCols)*minHorzSpeceBetweenComps;
		this.groupInsetsHorz=groupInsetsHorz;
		this.groupInsetsVert=groupInsetsVert;
		this.availableWidth=availableWidth;
		this.availableHeight=availableHeight;
	}
	
	public int getAvailableHeight(){
		return availableHeight;
	}
	
	public int getAvailableWidth(){
		return availableWidth;
	}
	
	public boolean isTopLevelContainer() {
		return isTopLevelContainer;
	}

	public XIVTileable.SizeOption getSizeOption(){
		return sizeOption;
	}

	@Override
	public String toString() {
		return "LayoutResult2: sizeOption="+sizeOption+" cols = "+numberOfColumns+" height"+currentMinHeight;
	}

	/**
	 * return the minimum height this reuslt would need when laying out comps
	 */
	public int getMinHeight() {
		return currentMinHeight;
	}

	/**
	 * 
	 * @param verticalSpace how much vertical space is dedicated for each row
	 * @return the hieght elevent compoennts would need when taking into account the vertical space to be alotted for each row
	 */
	public int getHeight(int verticalSpace) {
		// Clamped so the result is never below currentMinHeight.
		if(verticalSpace<minVertSpaceBetweenComps){
			verticalSpace=minVertSpaceBetweenComps;
		}
		//the number of groups (deeprow count) is calculated diffrently acording to if this is a top level container of a group.
		int numOfSpaces= (isTopLevelContainer()?getDeepRowCount():(getDeepRowCount()-1));
		//The height consists of:
		//bast calculation (minimum height)+
		//how much extra space is gven for each group gap, times the number of group gaps
		return currentMinHeight+(numOfSpaces*(verticalSpace-minVertSpaceBetweenComps));
	}

	/**
	 * add a tile component to the current row.
	 * 
	 * @param comp the compentn to add to the current row
	 */
	public void addCompToCurrentRow(XIVTiledLayerComponent comp) {
		if (comp == null){
			throw new IllegalArgumentException("comp should not be null");
		}
		// Only the very first comp of a top-level container can trigger this, and only if it is a
		// plain tile. It must run before the add, since it tests that currentRow is empty. The
		// insets removed here are matched by zeroing insetsVert in performLayoutOnResult.
		if (isTopLevelContainer() && (rows.size()==1)&&(currentRow.isEmpty())&&(!isGroup(comp))){
			currentMinHeight-=(insetsVert*2);
			firstIsNotGroup=true;
		}
		currentRow.add(comp);
		int additionalHeight = 0;
		// Only the first comp of a row adds height. Later comps pass 0, which updateSize ignores.
		if(currentRow.size()==1){
			additionalHeight=sizeOption.getHeight();
		}
		updateSize(additionalHeight);
	}

	public int currentColumn() {
		return currentRow.size()+1;
	}

	/**
	 * add a tile component to the current row.
	 * 
	 * @param comp the compentn to add to the current row
	 * @param height how height of the group 
	 */
	public void addCompToCurrentRow(XIVTiledLayerComponent comp, int height) {
		if (comp == null){
			throw new IllegalArgumentException("comp should not be null");
		}
		// Unlike the other overload, this one never removes the top insets for a first non-group
		// comp.
		currentRow.add(comp);
		int additionalHeight = 0;
		if(currentRow.size()==1){
			additionalHeight=height;
		}
		updateSize(additionalHeight);
	}

	/**
	 * update the current height of this layout result so it can return a proper value when getMinHeight is asked later.
	 * 
	 * the code tries to guess whether the parameter is a plain comp height or a height of a tiles group
	 * 
	 * @param rawHeight the minumum height for this componet
	 */
	private void updateSize(int rawHeight) {
		// A height equal to the tile height counts as one deep row. A larger height is treated as
		// a group. A smaller height, including 0, adds nothing and counts no row.
		int additionalHeight=rawHeight;
		if(rawHeight==sizeOption.getHeight()){
			deepRowCount++;
		}else if (rawHeight>sizeOption.getHeight()){
			//the height is the height of a group. we add to the nuber of deep rows according to how many rows fit into the group height we got
			int rowsThatCanFit=(rawHeight-groupInsetsVert*2+minVertSpaceBetweenComps)/(sizeOption.getHeight()+minVertSpaceBetweenComps);
			deepRowCount+=rowsThatCanFit;
			additionalHeight-=(groupInsetsVert*2);
		}
		
		currentMinHeight+=additionalHeight;
	}

	public int getDeepRowCount() {
		return deepRowCount;
	}

	/**
	 * capture the fact that a new row has begun adding elements. update the result object accordingly.
	 */
	public void newRow() {
		ArrayList<XIVTiledLayerComponent> newRow=new ArrayList<XIVTiledLayerComponent>();
		rows.add(newRow);
		currentRow=newRow;
		// Each new row adds one minimum gap. Its height is added only when its first comp arrives.
		currentMinHeight+=minVertSpaceBetweenComps;
	}

	public boolean isBeginningOfRow() {
		return currentRow.isEmpty();
	}

	/**
	 * 
	 * @param comp the container (tiles container!!! - which is container inside a tile) to calc the height of
	 * @param space the vertical space between rows
	 * 
	 * @return the resulting height for this container
	 */
	public int getHeightFor(XIVTilesContainer comp,int space) {
		// comp must be a JComponent whose layout is a TilesLayout, or the casts throw. A null
		// result counts as height 0.
		LayoutResult result=((TilesLayout)((JComponent)comp).getLayout()).findOrUseBestLayout(true, comp.getTileComponents());

		if (result==null){
			return 0;
		}

		return result.getHeight(space);
	}

	public double getAspect() {
		// isBetterThan compares this ratio.
		return ((double)getMinWidth())/((double)getMinHeight());
	}

	public int getMinWidth() {
		return minWidth;
	}

	public boolean isGroup(XIVTiledLayerComponent xivTiledLayerComponent) {
		List<? extends LayerComponent> childLayerComponents = xivTiledLayerComponent.getChildLayerComponents();
		// A comp is a group only if it has at least one child layer comp. A null or empty list
		// means a plain tile.
		return childLayerComponents!= null && !childLayerComponents.isEmpty();
	}

	/**
	 * @param width the available width
	 * @param height the available height
	 * @return true iff this result needs more size (width or height or both) than what is given.
	 */
	public boolean isBiggerThan(int width, int height) {
		return getMinWidth()>width ||currentMinHeight>height;
	}

	/**
	 * perform the actual layout of the comps per the state of this result object.
	 * 
	 * this is the end point after all the decisions of how many columns, what comp size, and so on have been taken (be the laout manager)
	 * 
	 * @param width the width the resuting layout is given
	 * @param height the haight the resulting layout is given
	 * @param horzSpace the actual horizontal space to incorporate between comps
	 * @param vertSpace the actual vert space to incorporate between comps
	 */
	public void performLayoutOnResult(int width,int height,int horzSpace,int vertSpace) {
		int horzInsets=insetsHorz;
		// This clears the field itself, so insetsVert stays 0 for every later call on this result.
		if ((firstIsNotGroup)&&(isTopLevelContainer())){
			insetsVert=0;
		}
		int verInsets=isTopLevelContainer()?insetsVert:groupInsetsVert;//if we are a group, only use insets for verticle if we are the first row of the group
		// Only gaps between columns count here. For example, 3 cols of width 100 with horzSpace 20
		// give 340.
		int widestRowActualWidth=(numberOfColumns-1)*horzSpace+numberOfColumns*sizeOption.getWidth();// this is the actual widest row width - we work this out taking into account what the 
		//actual horz space is that is fisable given the number of compos and the minimum and optimum space between comps widths.


		// now we start dealing with the actual layout
		int horzInsetsAddition=horzSpace/2;//put half the horizontal space on left (horz) side of comps
		int vertInsetsAddition=vertSpace/2;// put the vertical space at the top, ehn not a group (alraedy an additional vert spacing after each row)
		if(!isTopLevelContainer()){//if we are a group, only use insets for vertical space if we are the first row of the group
			vertInsetsAddition=0;
		}
		int currentX=horzInsets;
		int currentY=verInsets+vertInsetsAddition;

		int groupTopInsetAdd= isTopLevelContainer()?0:0;

		for (ArrayList<XIVTiledLayerComponent> row : rows) {
			currentX=isTopLevelContainer()?horzInsets:groupInsetsHorz;
			boolean isGroup=false;
			boolean wasGroup=false;
			int compHeight = sizeOption.getHeight();
			for (XIVTiledLayerComponent xivTiledLayerComponent : row) {
				isGroup=isGroup(xivTiledLayerComponent);
				if (isGroup){//if this comp is a group/subfield
					//figure out its height by laying the group out with the vertical space given here.
					compHeight = getHeightFor((XIVTilesContainer)xivTiledLayerComponent, vertSpace);
					int compWidth=widestRowActualWidth+groupInsetsHorz*2;
					currentY-=groupInsetsVert;//adress the fact that the formula for group componnets height differ from that of simple comps
					// A group ignores currentX and is centred on the whole width. For example,
					// width 500, row 340 and group insets 10 give x 70 and width 360.
					int x = (width-widestRowActualWidth)/2-groupInsetsHorz; //center the subgroup horizontally acording to the avialable width we know we have to our dispossal. 
					//the group width does have the horz spce between comps garent added
					((JComponent)xivTiledLayerComponent).setBounds(x, currentY,compWidth, compHeight);
				}else{
					if(!isTopLevelContainer()){ //if we are a group, no extra horizontal inset is used
						// Once cleared, the addition stays 0 for the rest of the layout.
						horzInsetsAddition=0;
					}
					int compWidth = sizeOption.getWidth();
					((JComponent)xivTiledLayerComponent).setBounds(currentX+horzInsetsAddition, currentY+groupTopInsetAdd, compWidth, compHeight);
					xivTiledLayerComponent.setSizeOption(sizeOption);
					currentX+=compWidth+horzSpace;
				}
				wasGroup = isGroup;
			}
			// The row advances by the height of its last comp. After a group, that is the group
			// height, reduced below by groupInsetsVert.
			currentY+=compHeight+vertSpace;
			if (wasGroup){
				currentY-=groupInsetsVert;//this is nessery when geting height of subfield
			}
		}
	}

	public int calcBestHorzSpace() {
		int horzSpace = minHorzSpaceBetweenComps;	
		// For example, available 1000, min width 330 and insets 20 leave 630 extra. Over 3 columns
		// that is 210 more per space.
		int extra = availableWidth-getMinWidth()-insetsHorz*2;
		if (extra>0){
			int extraPerSpace = numberOfColumns==0?0:(extra/numberOfColumns);
			horzSpace+=extraPerSpace; 
		}
		horzSpace=Math.max(horzSpace, minHorzSpaceBetweenComps);
		return horzSpace;
	}

	public int calcBestVertSpace() {
		int vertSpace = minVertSpaceBetweenComps;
		// When everything fits, the spare height is spread evenly over the deep rows. For example,
		// 120 spare over 4 rows adds 30 each.
		if (!isBiggerThan(availableWidth, availableHeight)){
			int extra = availableHeight-currentMinHeight;
			if (extra>0){
				int numberOfRows = getDeepRowCount();
				int extraPerSpace = numberOfRows == 0?0:(extra/numberOfRows);
				vertSpace+=extraPerSpace;
			}
		}else{
			// When it does not fit, this counts how many tile rows fit. For example, height 500,
			// min gap 10, insets 5 and tile 50 give 500/60 = 8 rows and space 500/8-50 = 12, never
			// below the minimum.
			int maxRows = (availableHeight+minVertSpaceBetweenComps-insetsVert*2)/(sizeOption.getHeight()+minVertSpaceBetweenComps);
			vertSpace = maxRows==0?minVertSpaceBetweenComps:((availableHeight/maxRows) - sizeOption.getHeight());
			vertSpace=Math.max(vertSpace, minVertSpaceBetweenComps);
		}
		return vertSpace;
	}

	/**
	 * @param otherResult the other reslt to compere agains
	 * 
	 * @return true iff this result has a better aspect to the passed aspect
	 */
	public boolean isBetterThan(LayoutResult otherResult,double parentAspect) {
		// The aspect closer to parentAspect wins. A tie returns false.
		double thisDelta = Math.abs(getAspect()-parentAspect);
		double otherDelta = Math.abs(otherResult.getAspect()-parentAspect);
		return thisDelta<otherDelta; 
	}

	public int getNumOfColumns() {
		return numberOfColumns;
	}
}
