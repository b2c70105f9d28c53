/*
 * Rebuilds the row order of a tree table from flat input rows in which each group row is followed
 * by the rows it contains, their count given by its third group parameter. sortByGroups picks the
 * top-level parents (grand groups, or plain groups when there are none), emits the rows before the
 * first parent, then each parent followed by its children and their member rows, sorting sibling
 * lists with sortByType. addRow appends each emitted row to the shared _controls and _data
 * vectors, stamping its new position, group id and sub-group id. The sort helpers reorder index
 * arrays in place, never the input vectors.
 */
package com.obtaren.common.XIVComponents.Tree;

import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.host.HostConnectedImage;
import com.obtaren.mirror.RDFProgressImage;
import com.obtaren.snapshot.PoolCapacitiesImage;
import com.obtaren.snapshot.PoolSnapshotsImage;
import com.obtaren.snapshot.PoolUsedImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

class TreeTableSorter
{	
	private static final Logger log = Logger.getLogger(TreeTableSorter.class );
	/**
	 * _controls and _data are reused across calls: sortByGroups clears them first and returns
	 * these same instances, so a result from an earlier call is emptied by the next one.
	 */
	private Vector<TreeTableRowControl> _controls = new Vector<TreeTableRowControl>();
	private Vector<Object> _data = new Vector<Object>();
	/**
	 * Input rows, read by index; the control and the data vector at the same index describe the
	 * same row.
	 */
	private Vector<TreeTableRowControl> _controlsBeforeSort;
	private Vector<Vector<Object>> _dataBeforeSort;
	/**
	 * Only tested for being greater than zero; zero or less means there are no parents, so every
	 * row counts as coming before the first group.
	 */
	private int _noOfFathers; 
	/**
	 * -1 keeps input order, 1 sorts by group name, 2 sorts by member count, and any other value is
	 * taken as the data column index to sort by.
	 */
	private int _sortType; 
	/**
	 * 1 sorts ascending and -1 descending; any other value makes every comparison false, so
	 * nothing is swapped.
	 */
	private int _direction; 
	/**
	 * Column in each data row that receives the row's new index.
	 */
	private int _dataToControlPointer; 
	
	public TreeTableSorter(Vector<TreeTableRowControl> controlsBeforeSort, Vector<Vector<Object>> dataBeforeSort,
			int noOfFathers, int sortType, int direction, int dataToControlPointer)
	{
		_controlsBeforeSort = controlsBeforeSort;
		_dataBeforeSort = dataBeforeSort;
		_noOfFathers = noOfFathers;
		_sortType = sortType;
		_direction = direction;
		_dataToControlPointer = dataToControlPointer;
	}
	
	/**
	 * Returns a two-element Vector: the reordered controls first, then the matching data rows.
	 */
	public Vector sortByGroups()
	{
		Vector<Object> rowsWithControls = new Vector<Object>();
		
		_controls.removeAllElements();
		_data.removeAllElements();
		// groupID counts grand groups met so far, subGroupID rises for each group-level row
		// emitted so those rows get consecutive ids, and rowIndex is the next output position.
		int groupID = 0;		int subGroupID = 0; int rowIndex = 0; int ungroupedElements = 0;
		boolean isStartingFromGrandGroups = true;
		int [] fathersList;
		if(_noOfFathers > 0)
		{
			fathersList = getGrandGroupsElements();
			// With no grand groups, plain groups become the top-level parents, and the rows before
			// them are taken as leaf rows rather than groups.
			if(fathersList.length == 0)
			{
				isStartingFromGrandGroups = false;
				fathersList = getGroupsElements();
			}
		} 
		else
		{
			fathersList = new int[0];
		}
		int rowsBeforeFirstGroup;
		// fathersList is still in index order here, before sortByType runs, so element 0 is the
		// lowest parent index; with parents at 4 and 9, rows 0 to 3 are the leading rows.
		if(fathersList.length > 0)
		{
			rowsBeforeFirstGroup = fathersList[0]; // keep all rows up to first group
		} 
		else
		{
			rowsBeforeFirstGroup = _controlsBeforeSort.size();
		}
		int [] ungrouped;

		// In grand-group mode the leading rows are scanned for plain groups and sorted; otherwise
		// only leaf rows are kept, in input order.
		if(isStartingFromGrandGroups)
		{
			ungrouped = getChildsElements(0, rowsBeforeFirstGroup); 
			sortByType(ungrouped);
		}
		else
		{
			ungrouped = getGrandChildsElements(0, rowsBeforeFirstGroup); 
		} 
		for(int i=0; i<ungrouped.length; i++)
		{
			TreeTableRowControl oneControl = new TreeTableRowControl(_controlsBeforeSort.get(ungrouped[i]));
			// groupID is still 0 here, so every leading row gets group id 1.
			addRow(ungrouped[i],rowIndex++, i, groupID + 1, isStartingFromGrandGroups ? ++subGroupID : subGroupID);
			// Each leading group is followed by as many member rows as its third group parameter
			// says, taken in input order right after it. Arguments are evaluated left to right, so
			// rowIndex - 1 equals the index just passed: with rowIndex 5 the row goes to 5,
			// rowIndex becomes 6, and realIndex is 5 when all are expanded, otherwise -1.
			for(int j=1; oneControl.getGroupParms() != null && j<=((Integer)oneControl.getGroupParm(2)).intValue(); j++)
				addRow(ungrouped[i] + j, rowIndex++, TreeControlManager.shouldExpandAll() ? rowIndex - 1 : -1, -1, subGroupID);
			ungroupedElements++;
		}
		sortByType(fathersList);
			
		boolean isGrandFather;
		for(int i=0; i<fathersList.length; i++)
		{
			TreeTableRowControl oneControl = new TreeTableRowControl(_controlsBeforeSort.get(fathersList[i]));
			// Parent realIndex continues after the leading rows, so with 2 leading groups the
			// first parent gets 2. A grand group takes a fresh groupID, while a plain parent gets
			// groupID + 1 without advancing it, so in plain-group mode every parent gets 1.
			addRow(fathersList[i],rowIndex++, i + ungroupedElements, oneControl.isGrandGroup() ? ++groupID : groupID + 1, ++subGroupID); //add only the parents
			// The count of rows directly after the parent that belong to it; the scans below read
			// exactly that range, so it must not run past the end of the input.
			int noOfChilds = ((Integer)oneControl.getGroupParm(2)).intValue();
			// add only the childs of the father which is in vector row itself
			isGrandFather = oneControl.isGrandGroup();
			int [] childsList;
			// Under a grand group, nested groups are preferred and its leaf rows are used only
			// when there are none; either list is then sorted. Members of a plain group stay in
			// input order.
			if(isGrandFather) {
				childsList = getChildsElements(fathersList[i] + 1, noOfChilds);
				if(childsList.length == 0) {
					childsList = getGrandChildsElements(fathersList[i] + 1, noOfChilds);
				}
				sortByType(childsList);
			} else
				childsList = getGrandChildsElements(fathersList[i] + 1, noOfChilds);
			
			for(int j=0; j<childsList.length; j++)
			{
				TreeTableRowControl oneChildControl = new TreeTableRowControl(_controlsBeforeSort.get(childsList[j]));
				// A nested group takes the current grand group's id and a new sub-group id; a leaf
				// gets -1 and shares the current sub-group id.
				addRow(childsList[j],rowIndex++, TreeControlManager.shouldExpandAll() ? rowIndex - 1 : -1, oneChildControl.isGroup() ? groupID : -1, oneChildControl.isGroup() ? ++subGroupID : subGroupID);
				// Unlike the leading loop, this also checks the member count for null before
				// reading it.
				if(oneChildControl.getGroupParms() != null && oneChildControl.getGroupParm(2)!= null) {
					for(int h=1; h<=((Integer)oneChildControl.getGroupParm(2)).intValue(); h++)
						addRow(childsList[j] + h, rowIndex++, TreeControlManager.shouldExpandAll() ? rowIndex - 1 : -1, -1, subGroupID);
				}
			}
		}
		rowsWithControls.add(_controls);
		rowsWithControls.add(_data);
		return rowsWithControls;
	}
	
	
	/**
	 * The data vector is not copied: its pointer column is overwritten in place, so the caller's
	 * input rows also see the new index.
	 */
	private void addRow(int elementIndex, int rowIndex, int realIndex, int groupId, int subGroupId)
	{
		TreeTableRowControl oneControl = new TreeTableRowControl(_controlsBeforeSort.get(elementIndex));		
		Vector<Object> oneData = _dataBeforeSort.get(elementIndex);
		oneData.set(_dataToControlPointer, new Integer(rowIndex));
		oneControl.setRowIndex(rowIndex);
		oneControl.setRealIndex(realIndex);
		oneControl.setGroupID(groupId);
		oneControl.setSubGroupID(subGroupId);
		_controls.add(oneControl);
		_data.add(oneData);
	}

	/**
	 * Collects, in ascending order, the indices in [startIndex, startIndex + noOfChilds) whose
	 * rows are groups but not grand groups. The array starts at full size and is trimmed to the
	 * hits; a count of zero yields an empty array.
	 */
	private int[] getChildsElements(int startIndex, int noOfChilds)
	{
		int [] childs = new int[noOfChilds];
		int childsCounter = 0;
		for(int i=startIndex; i<startIndex + noOfChilds; i++)
		{
			TreeTableRowControl control = _controlsBeforeSort.get(i);
			if(control.isGroup() && !control.isGrandGroup())
			{
				childs[childsCounter++] = i;
			}
		}
		if(noOfChilds > childsCounter) // modify array's size only if needed
		{
			childs = Arrays.copyOf(childs, childsCounter);
		}
		return childs;
	}
	
	/**
	 * Same scan as getChildsElements, but keeps rows that are neither groups nor grand groups.
	 */
	private int[] getGrandChildsElements(int startIndex, int noOfGrandChilds)
	{
		int [] grandChilds = new int[noOfGrandChilds]; // prepare array at maximum size
		int grandChildsCounter = 0;
		for(int i=startIndex; i<startIndex + noOfGrandChilds; i++)
		{
			TreeTableRowControl control = _controlsBeforeSort.get(i);
			if(!control.isGroup() && !control.isGrandGroup())
			{
				grandChilds[grandChildsCounter++] = i;
			}
		}
		if(noOfGrandChilds > grandChildsCounter) // modify array's size only if needed
		{
			grandChilds = Arrays.copyOf(grandChilds, grandChildsCounter);
		}
		return grandChilds;
	}
	
		
	private int[] getGrandGroupsElements()
	{
		Collection<Integer> ggList = new ArrayList<Integer>();
		for(int i=0; i<_controlsBeforeSort.size(); i++)
			if(_controlsBeforeSort.get(i).isGrandGroup())
				ggList.add(i);
		
		return convertIntegerListToIntArr(ggList);
	}
	
	private int[] getGroupsElements()
	{
		Collection<Integer> gList = new ArrayList<Integer>();
		for(int i=0; i<_controlsBeforeSort.size(); i++)
			if(_controlsBeforeSort.get(i).isGroup())
				gList.add(i);
		
		return convertIntegerListToIntArr(gList);
	}

	private int[] convertIntegerListToIntArr(Collection<Integer> list)
	{
		int [] intArr = new int[list.size()];
		int i=0;
		for(Integer val : list)
			intArr[i++] = val.intValue();
		return intArr;
	}

	/**
	 * Reorders the index array in place; an empty array is left untouched, which also protects the
	 * helpers that read list[0].
	 */
	private void sortByType(int [] list)
	{
		if(list.length > 0)
		{
			switch(_sortType)
			{
				case -1 /* NOT_SORTED */:
					break;
				case 1 /* GROUP_SORT*/:
					sortListByGroupName(list);
					break;
				case 2 /* NO_ELEMENTS_SORT */:
					sortListByGroupNoEle(list);
					break;
				default:
					sortListByDataColumn(_sortType, list);
					break;
			}
			
		}
	}
	
	/**
	 * Exchange sort: each position i is compared with every later one and swapped whenever the
	 * pair is out of order. It takes O(n squared) comparisons, is not stable, and never swaps
	 * equal counts.
	 */
	private void sortListByGroupNoEle(int [] list)
	{
		for(int i = skipForSorting(_controlsBeforeSort, list[0]) ? 1 : 0; i < list.length - 1; i++)
		{
			for(int j = i+1; j < list.length; j++)
			{
				int size1 = ((Integer)_controlsBeforeSort.get(list[i]).getGroupParm(2)).intValue();
				int size2 = ((Integer)_controlsBeforeSort.get(list[j]).getGroupParm(2)).intValue();
				if(_direction == 1  && size1 > size2
						|| _direction == -1 && size1 < size2)
				{
					int temp = list[i];
					list[i] = list[j];
					list[j] = temp;
				}
			}
		}
	}

	private void sortListByGroupName(int [] list)
	{
		if(list.length == 0)
			return;
		// If the first entry is of a pinned row type, i starts at 1, so list[0] is never moved.
		for(int i = skipForSorting(_controlsBeforeSort, list[0]) ? 1 : 0; i < list.length - 1; i++)
		{
			for(int j = i+1; j < list.length; j++)
			{
				String name1 = (String)_controlsBeforeSort.get(list[i]).getGroupParm(0);
				String name2 = (String)_controlsBeforeSort.get(list[j]).getGroupParm(0);
				if(_direction == 1  && name1.compareToIgnoreCase(name2) > 0
						|| _direction == -1  && name1.compareToIgnoreCase(name2) < 0)
				{
					int temp = list[i];
					list[i] = list[j];
					list[j] = temp;
				}
			}
		}
	}

	private void sortListByDataColumn(final int column, int [] list)
	{
		if(list.length == 0)
			return;
		for(int i = skipForSorting(_controlsBeforeSort, list[0]) ? 1 : 0; i < list.length - 1; i++)
		{
			for(int j = i+1; j < list.length; j++)
			{
				String text1 = "";
				String text2 = "";
				int value1 = 0;
				int value2 = 0;
				try 
			    {
					Vector v1 = _dataBeforeSort.get(list[i]);
					Vector v2 = _dataBeforeSort.get(list[j]);
					// The value type is taken from the first row's cell only; if the second row
					// holds another type, the cast throws and the catch keeps whatever was
					// assigned before it.
					Class columnClass = v1.get(column).getClass();
					if(columnClass == String.class) 
			    	{
						text1 = (String)(v1.get(column));
						text2 = (String)(v2.get(column));
			    	}
					else if(columnClass == Integer.class)
					{
						value1 = ((Integer)v1.get(column)).intValue();
						value2 = ((Integer)v2.get(column)).intValue();
					} 
					else if(columnClass == Double.class)
					{
						// Doubles are truncated, so 2.7 and 2.2 both become 2 and compare equal,
						// leaving the pair unswapped.
						value1 = ((Double)v1.get(column)).intValue();
						value2 = ((Double)v2.get(column)).intValue();
					} 
					else if(columnClass == RDFProgressImage.class)
					{
						value1 = ((RDFProgressImage)v1.get(column)).getPriority(); 
						value2 = ((RDFProgressImage)v2.get(column)).getPriority(); 
					} 
					else if(columnClass == PoolCapacitiesImage.class)
					{
						value1 = ((PoolCapacitiesImage)v1.get(column)).getPriority(); 
						value2 = ((PoolCapacitiesImage)v2.get(column)).getPriority(); 
					} 
					else if(columnClass == PoolSnapshotsImage.class)
					{
						value1 = ((PoolSnapshotsImage)v1.get(column)).getPriority(); 
						value2 = ((PoolSnapshotsImage)v2.get(column)).getPriority(); 
					}
					else if(columnClass == PoolUsedImage.class)
					{
		                value1 = ((PoolUsedImage)v1.get(column)).getPoolFillLevel(); 
		                value2 = ((PoolUsedImage)v2.get(column)).getPoolFillLevel(); 
					} 
					else if(columnClass == HostConnectedImage.class)
					{
						value1 = ((HostConnectedImage)v1.get(column)).getPortsAmount();
						value2 = ((HostConnectedImage)v2.get(column)).getPortsAmount();
					} 
					else if(columnClass == ImageIcon.class)
					{
						// the digit just before the file extension of the icon's description
						String icon1 = v1.get(column).toString();
						String icon2 = v2.get(column).toString();
						value1 = Integer.parseInt(icon1.substring(icon1.length()-5, icon1.length() - 4));
						value2 = Integer.parseInt(icon2.substring(icon2.length()-5, icon2.length() - 4));						
					} 
					else if(columnClass == XIVImageIcon.class)
					{ 
						value1 = ((XIVImageIcon)v1.get(column)).getSortIndex(); 
						value2 = ((XIVImageIcon)v2.get(column)).getSortIndex(); 
					}
			    } 
				catch(Exception e)
			    {
			    }
				// For any given type only one pair is filled; the other stays 0 or empty and
				// compares equal, so the test acts on the filled pair alone.
				if(_direction == 1  && (value1 > value2 || text1.compareToIgnoreCase(text2) > 0)
						|| _direction == -1  && (value1 < value2 || text1.compareToIgnoreCase(text2) < 0))
				{
					int temp = list[i];
					list[i] = list[j];
					list[j] = temp;
				}
			}
		}
	}
	
	private boolean skipForSorting(Vector controlsBeforeSort, int row) // a first row of type 9 or 10 keeps its place
	{
		int rowType = ((TreeTableRowControl)controlsBeforeSort.get(row)).getRowType(); 
		return (rowType == 9 || rowType == 10);
	}
	
}
