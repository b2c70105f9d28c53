package com.obtaren.common.XIVComponents.Tree;

import com.obtaren.common.XIVComponents.Table.TableRowControl;

/**
 * class to store and control tree row attributes
 */
public class TreeTableRowControl implements TableRowControl {
	
	/**
	 * open group command
	 */
	public final static String COMMAND_OPEN  = "Open";
	/**
	 * close group command
	 */
	public final static String COMMAND_CLOSE = "Close";
	
	/**
	 * indent value for children from their parent
	 */
	public final static String CHILD_INDENT = "     ";
	

	private int       rowIndex;   //contains the index of the row in the tree sub-set
	private int       rowType;    //contains the type of the row
	private int       realIndex;  //contains the index of the row in the entire tree
	private int       groupID;    //contains the group ID of the tree row
	private int       subGroupID; //contains the sub-group ID of the tree row
	private String    objectID;   //contains the ID of the object
	private int       groupDepth; //contains the group depth of the row if it is a group
	private boolean   isGrandGroup;//true if it is a grand parent
	private boolean   isGroup;    //true if it is a group
	private boolean   isOpen;     //true if it is opened
	private Object[]  groupParms; //group parameters
	
	/* constructor */
	public TreeTableRowControl(int rowIndex, int rowType) {
		this.rowIndex     = rowIndex;
		// realIndex starts equal to rowIndex and only diverges once setRealIndex or setRowIndex is
		// called separately.
		this.realIndex    = rowIndex;
		this.rowType      = rowType;
		this.isGrandGroup = false;
		this.isGroup      = false;
		this.isOpen       = false;
		// -1 (and "-1" for objectID) marks group depth, group IDs and object ID as unset;
		// groupParms stays null until setGroupParms.
		this.groupDepth   = -1;
		this.groupID      = -1;
		this.subGroupID   = -1;
		this.objectID     = "-1";
		this.groupParms   = null;		
	}

	/*
	 * constructor (clone)
	 */
	public TreeTableRowControl(TreeTableRowControl src) {
		this.rowIndex     = src.getRowIndex      ();
		this.rowType      = src.getRowType       ();
		this.realIndex    = src.getRealIndex     ();
		this.groupID      = src.getGroupID       ();
		this.subGroupID   = src.getSubGroupID    ();
		this.objectID     = src.getObjectID      ();
		this.groupDepth   = src.getGroupDepth    ();
		// The group flags are read straight from the fields; the result is the same as through the
		// getters.
		this.isGrandGroup = src.isGrandGroup;
		this.isGroup      = src.isGroup;
		this.isOpen       = src.isOpen           ();
		// The copy shares the same groupParms array as src, so changing an element through either
		// row is seen by both.
		this.groupParms   = src.getGroupParms    ();
	}
	
	/* getters and setters */
	public void     setGroupID     (int     groupID    ) { this.groupID   =    groupID;    }
	public void     setSubGroupID  (int     subGroupID ) { this.subGroupID=    subGroupID; }
	public void     setObjectID    (String  objectID   ) { this.objectID  =    objectID;   }
	public void     setRealIndex   (int     realIndex  ) { this.realIndex =    realIndex;  }
	public void     setRowIndex    (int     rowIndex   ) { this.rowIndex  =    rowIndex;   }
	public void     setGroupDepth  (int     groupDepth ) { this.groupDepth=    groupDepth; }
	public void     setGrandGroup  (boolean isGrandGroup){this.isGrandGroup=isGrandGroup;  }
	public void     setGroup       (boolean isGroup    ) { this.isGroup     =    isGroup;    }
	public void     setGroupParms  (Object[] groupParms){ this.groupParms = groupParms;    }
	public Object[] getGroupParms  (                   ) { return groupParms;               }
	public Object   getGroupParm   (int          i     )
		{ if (groupParms == null) return null; if (i >= groupParms.length) return null; return groupParms[i]; }
	public void     setOpen        (boolean openFlag   ) { this.isOpen       =    openFlag;   }
	
	public int      getRowIndex    (                   ) { return rowIndex;                 }
	public int      getRowType     (                   ) { return rowType;                  }
	public boolean  isOpen         (                   ) { return isOpen;                   }
	public int      getGroupDepth  (                   ) { return groupDepth;               }
	public boolean  isGrandGroup   (                   ) { return isGrandGroup;             }
	public boolean  isGroup        (                   ) { return isGroup;                  }
	public int      getRealIndex   (                   ) { return realIndex;                }
	public int      getGroupID     (                   ) { return groupID;                  }
	public int      getSubGroupID  (                   ) { return subGroupID;               }
	public String   getObjectID    (                   ) { return objectID;                 }
	

}
