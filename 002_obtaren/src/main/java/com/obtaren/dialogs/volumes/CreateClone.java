/*
 * Builds a dialog that creates or duplicates a snapshot of one volume, or a snapshot group of a
 * consistency group, on one storage system. The constructor first resolves the source object and
 * its master name. From the source's pool it then decides whether priority index 0 is allowed,
 * before the form is built, because the default name and the first validity check depend on these
 * values. Each confirm, by button or Enter, reruns checkValidityForConfirmButton and calls
 * doCreate only on a null result. doCreate assembles a command string, runs it through
 * StorageFunctions and, on success, records the new object's ID with its parent and closes.
 */
package com.obtaren.dialogs.volumes;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class CreateClone extends XIVDialogFrame
{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(CreateClone.class);
	private JPanel jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;
	private JButton jButtonCreate = null;
	private JButton jButtonCancel = null;

	private String fatherName;
	private String masterName;
	private String title;
	/**
	 * Priority of the source snapshot. A value above 0 fixes the combo to that index; 0 together
	 * with a duplicate action locks the combo to an added "0" entry.
	 */
	private int currentPriority;
	/**
	 * True when the source is a snapshot group or consistency group rather than a single volume.
	 * It picks the lookups, labels, name suffix, validity messages and command constants.
	 */
	private boolean cloneSet;
	private boolean isDuplicateAction;
	private Volume theVolume = null;

	private JLabel jLabelName = null;
	private JTextField jTextName = null;
	private JLabel jLabelPriority = null;
	private XIVComboBox jComboPriority = null;
	private SystemState currentSystem = null;
	/**
	 * Widest of the three button captions, so Create or Duplicate and Cancel share one width
	 * whichever caption is shown.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth( this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON, Constants.DUPLICATE_BUTTON );
	/**
	 * Set in initialize. It is true only when the source's pool is thin and the system supports
	 * the GoldenSnapshot feature; when false, priority index 0 is rejected at validation.
	 */
	boolean isGoldenSnapshotSupported;


	public CreateClone( SystemState system, String fatherName, int currentPriority, boolean cloneSet, boolean duplicateAction )
	{
		super( "", 2 );
		String title = "";

		// The title comes from two flags: duplicateAction picks duplicate or create, and cloneSet
		// picks group or single snapshot.
		if ( duplicateAction )
		{
			if ( cloneSet )
				title = ActionConstants.DUPLICATE_SNAPSHOT_GROUP_TITLE;
			else
				title = ActionConstants.DUPLICATE_SNAPSHOT_TITLE;
		}
		else
		{
			if ( cloneSet )
				title = ActionConstants.CREATE_CG_SNAPSHOT_GROUP;
			else
				title = ActionConstants.CREATE_VOLUME_SNAPSHOT;
		}

		setTitle( title );

		this.currentPriority = currentPriority;
		this.cloneSet = cloneSet;
		this.title = ( ( currentPriority > 0 ) ? Constants.DUPLICATE_BUTTON : Constants.CREATE_BUTTON ) + " " + ( cloneSet ? Constants.CL_CLONE_SET_TITLE :
				Constants.CL_CLONE_TITLE );
		// fatherName is trimmed once here, and every lookup and command below uses the trimmed
		// form.
		this.fatherName = fatherName.trim();
		this.isDuplicateAction = duplicateAction;
		this.currentSystem = system;
		// initialize must run before the validity check. It sets masterName and the pool flag, and
		// it builds the text field whose default text uses masterName.
		initialize();
		checkValidityForConfirmButton();
	}


	public SystemState getSystem()
	{
		return currentSystem;
	}


	private void initialize()
	{
		// For a group, fatherName is matched against each volume's snapshot group name. If no
		// volume matches, fatherName itself is used as the master (a consistency group name);
		// otherwise the matched volume's consistency group name is used.
		if ( cloneSet )
		{
			theVolume = (Volume) ObjectsManager.getInstance().getObjectByFilter( getSystem(), ObjectsManager.ObjectType.VOLUME, fatherName, new ObjectsFilter()
				{
					@Override
					public boolean doesObjectMatchCriteria( XIVAbstractObject obj, Object searchVal )
					{
						return ( ( (Volume) obj ).getSnapshotGroupName().equals( searchVal ) );
					}
				} );

			if ( theVolume == null )
				masterName = fatherName;
			else
				masterName = theVolume.getConsistencyGroupName();
		}
		else
		{
			theVolume = (Volume) ObjectsManager.getInstance().getObjectByName( getSystem(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, fatherName );

			// A master ID of "0" makes the source's own name the master. Otherwise the master
			// volume is looked up by unique ID and its name is used.
			if ( theVolume.getMasterId().equals( "0" ) )
				masterName = fatherName;
			else
			{
				Volume masterVol = (Volume) ObjectsManager.getInstance().getObjectByUniqueId( getSystem(), ObjectsManager.ObjectType.VOLUME, theVolume.getMasterId() );
				masterName = masterVol.getName();
			}
		}

		Pool fatherPool;
		// With no matched volume, the pool comes from the consistency group named by masterName;
		// otherwise it comes from the volume's own pool ID.
		if ( theVolume == null )
		{
			String poolId = ( (ConsistencyGroup) ObjectsManager.getInstance().getObjectByName( getSystem(), ObjectsManager.ObjectType.CG, masterName ) ).getPoolId();
			fatherPool = (Pool) ObjectsManager.getInstance().getObjectByUniqueId( getSystem(), ObjectsManager.ObjectType.POOL, poolId );
		}
		else
		{
			fatherPool = (Pool) ObjectsManager.getInstance().getObjectByUniqueId( getSystem(), ObjectsManager.ObjectType.POOL, theVolume.getPoolId() );
		}
		isGoldenSnapshotSupported = fatherPool.isThinPool() && FeatureSupport.Feature.GoldenSnapshot.isSupported( getSystem() );

		setContentPane( getJPanelAllCC() );

		configureHotKeys();
	}


	@Override
	protected int getMaxNameWidth()
	{
		// The label column width is the larger of the base minimum and the widest of the three
		// possible labels with their " *" suffix, measured in the dialog's middle font.
		return Math.max( super.getMinNameWidth(), StorageUtil.getMaxWidth( XIVPreloadImages.dialogFontMiddle, Constants.CLS_NAME + " *",
				Constants.CL_PRIORITY + " *", Constants.CL_NAME + " *" ) );
	}


	private void configureHotKeys()
	{
		// Enter anywhere in the content panel goes through handleHotKeys, so it acts only on
		// whichever button is selected.
		new XIVKeyAction( "Enter", KeyEvent.VK_ENTER, 0, getContentPanel() ) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed( ActionEvent evt )
			{
				handleHotKeys( KeyEvent.VK_ENTER );
			}
		};
	}


	@Override
	protected ButtonsBar getJPanelButtons()
	{
		if ( jPanelButtons == null )
		{
			jPanelButtons = new ButtonsBar( 2 );
			jPanelButtons.addButton( getJButtonCreate() );
			jPanelButtons.addButton( getJButtonCancel() );
		}
		return jPanelButtons;
	}


	private JButton getJButtonCancel()
	{
		if ( jButtonCancel == null )
		{
			jButtonCancel = new XIVDialogButton( bfm, buttonWidth );
			jButtonCancel.setText( Constants.CANCEL_BUTTON );
			jButtonCancel.addActionListener( new ActionListener()
				{
					@Override
					public void actionPerformed( ActionEvent e )
					{
						doClose();
					}
				} );
			jButtonCancel.addFocusListener( defaultButtonSelectionCleaner );
			jButtonCancel.addKeyListener( keyAdapter );
		}
		return jButtonCancel;
	}


	private JButton getJButtonCreate()
	{
		if ( jButtonCreate == null )
		{
			jButtonCreate = new XIVDialogButton( bfm, buttonWidth );
			jButtonCreate.setText( isDuplicateAction ? Constants.DUPLICATE_BUTTON : Constants.CREATE_BUTTON );
			// This is the default button, but its listener still reruns the validity check and
			// does nothing while any check fails.
			setDefaultButton( jButtonCreate );
			jButtonCreate.addActionListener( new ActionListener()
				{
					@Override
					public void actionPerformed( ActionEvent e )
					{
						if ( checkValidityForConfirmButton() == null )
							doCreate();
					}
				} );
			jButtonCreate.addKeyListener( keyAdapter );
		}
		return jButtonCreate;
	}


	/**
	 * Shared by both buttons so that Escape closes the dialog while either one has focus.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter()
	{
		@Override
		public void keyPressed( KeyEvent e )
		{
			if ( e.getKeyCode() == KeyEvent.VK_ESCAPE )
				doClose();
		}
	};


	@Override
	protected JPanel getJPanelAllCC()
	{
		if ( jPanelAllCC == null )
		{
			jPanelAllCC = new JPanel( getContentLayout() );
			jPanelAllCC.setOpaque( false );
			// The name field is created here, so masterName must already be set for its default
			// text.
			jLabelName = StorageUtil.getLabel( cloneSet ? Constants.CLS_NAME : Constants.CL_NAME, getNameLabelDimension(), true );
			jLabelPriority = StorageUtil.getLabel( Constants.CL_PRIORITY, getNameLabelDimension() );
			jPanelAllCC.add( jLabelName, null );
			jPanelAllCC.add( getJTextName(), null );
			jPanelAllCC.add( jLabelPriority, null );
			jPanelAllCC.add( getJComboPriority(), null );
		}
		return jPanelAllCC;
	}


	@Override
	protected ValidityCheckResult checkValidityForConfirmButton()
	{
		// Checks run in a fixed order and the first failure wins: too long, empty, invalid name,
		// name already taken, then priority. A null return means valid, and the result is also
		// kept in lastValidityCheckResult.
		String msg = null;
		jTextName = getJTextName();
		JComponent invalidField = null;
		String prefix = cloneSet ? "SNAP_GROUP" : "VOLUME";
		String objName = jTextName.getText().trim();

		if ( StorageFunctions.isNameTooLong( objName ) )
		{
			// Groups and volumes use different message keys, both filled with the 63-character
			// limit that the name field's key listener also enforces.
			msg = XIVProperties.getInstance().getMessageProperty( cloneSet ? "NAME_TOO_LONG" : "VOLUME_NAME_TOO_LONG", 63 );
			invalidField = jTextName;
		}
		else if ( Util.isEmpty( objName ) )
		{
			msg = XIVProperties.getInstance().getMessageProperty( prefix + "_NAME_EMPTY" );
			invalidField = jTextName;
		}
		else if ( !StorageFunctions.isValidName( objName ) )
		{
			msg = XIVProperties.getInstance().getMessageProperty( "NAME_INVALID" );
			invalidField = jTextName;
		}
		else if ( ObjectsManager.isObjectWithNameExist( getSystem(), cloneSet ? ObjectsManager.ObjectType.SNAPSHOT_GROUP : ObjectsManager.ObjectType.VOLUME, objName ) )
		{
			msg = XIVProperties.getInstance().getMessageProperty( prefix + "_NAME_EXIST" );
			invalidField = jTextName;
		}
		else if ( getJComboPriority().getSelectedItem() instanceof XIVListString )
		{
			// Only XIVListString items carry an enabled flag. The plain "0" string added for
			// duplicates skips this branch, so a locked duplicate priority passes here.
			XIVListString selectedItem = (XIVListString) getJComboPriority().getSelectedItem();
			if ( !selectedItem.isEnabled() )
			{
				msg = Constants.SNAPSHOT_VERSION_UNSUPPORTED;
				selectedItem.setTooltip( msg );
				invalidField = jComboPriority;
			}
			else if ( selectedItem.isEnabled() && !isGoldenSnapshotSupported && getJComboPriority().getSelectedIndex() == 0 )
			{
				// The combo list is built from the feature flag alone. Index 0 can therefore be
				// enabled yet still be refused here when the source pool is not thin, since
				// isGoldenSnapshotSupported also requires a thin pool.
				msg = Constants.SNAPSHOT_TYPE_UNSUPPORTED;
				selectedItem.setTooltip( msg );
				invalidField = jComboPriority;
			}
		}
		lastValidityCheckResult = msg == null ? null : new ValidityCheckResult( invalidField, msg );
		return lastValidityCheckResult;
	}


	private void doCreate()
	{
		log.debug( isDuplicateAction ? "duplicating" : "creating" );
		// Index 1 picks the second entry of each command constant array, both for the full command
		// and for the command key passed to runCreateSetCommand.
		int indexCommand = 1;
		String fullCommand = "";
		// The combo index is sent as delete_priority: with the default selection of 1, a create
		// command ends in "delete_priority=1". The duplicate commands omit it.
		int selectedIndex = jComboPriority.getSelectedIndex();

		if ( cloneSet )
		{
			if ( isDuplicateAction )
			{
				fullCommand = Constants.CG_CLONE_SET_DUPLICATE[indexCommand] + Constants.CLONE_SET_NAME[indexCommand]
						+ StorageUtil.addQuoteToName( fatherName ) + " " + Constants.CLONESET_NEW_NAME[indexCommand]
						+ StorageUtil.addQuoteToName( jTextName.getText().trim() );

			}
			else
			{
				fullCommand = Constants.CG_CLONE_SET_CREATE[indexCommand] + "cg=" + StorageUtil.addQuoteToName( fatherName ) + " "
						+ Constants.CLONE_SET_NAME[indexCommand] + StorageUtil.addQuoteToName( jTextName.getText().trim() ) + " " + "delete_priority="
						+ selectedIndex;
			}
		}
		else
		{
			if ( isDuplicateAction )
			{
				fullCommand = Constants.CLONE_DUPLICATE[indexCommand] + Constants.CLONE_NAME[indexCommand] + StorageUtil.addQuoteToName( fatherName ) + " "
						+ "name=" + StorageUtil.addQuoteToName( jTextName.getText().trim() );
			}
			else
			{
				// For source vol1 and name vol1.snapshot_1 this yields CLONE_CREATE[1], then vol=,
				// name= and delete_priority, with both names passed through addQuoteToName.
				fullCommand = Constants.CLONE_CREATE[indexCommand] + "vol=" + StorageUtil.addQuoteToName( fatherName ) + " " + "name="
						+ StorageUtil.addQuoteToName( jTextName.getText().trim() ) + " " + "delete_priority=" + selectedIndex;
			}

		}
		SystemState system = getSystem();
		// Cleared before the run, so entries left from earlier commands are gone before this
		// command's new object is added.
		system.getNewObjectsObjectIDs().clear();
		ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand( system, this, cloneSet ? Constants.CG_CLONE_SET_CREATE[indexCommand]
				: Constants.CLONE_CREATE[indexCommand], fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false );

		// On failure the dialog stays open with the user's input intact.
		if ( result.isSuccessful() )
		{
			if ( cloneSet )
			{
				// A group's parent is the consistency group named by masterName, or null when
				// masterName is empty.
				String parentId = Util.isEmpty( masterName ) ? null : ObjectsManager.getInstance()
						.getObjectByName( system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, masterName ).getUniqueId();
				String cgsgName = jTextName.getText().trim();
				system.addNewObjectsIDs( ObjectsManager.ObjectType.SNAPSHOT_GROUP, cgsgName, parentId );
			}
			else
			{
				// A new snapshot's parent is the source volume, but a duplicate's parent is the
				// source's master, so source and copy get the same parent ID. The first object ID
				// in the result is taken as the new volume.
				Object parentId = ( theVolume == null ) ? null : isDuplicateAction ? theVolume.getMasterId() : theVolume.getUniqueId();
				system.addNewObjectsIDs( ObjectsManager.ObjectType.VOLUME, result.getObjectId().get( 0 ), parentId );
			}
			doClose();
		}
	}


	private JComboBox getJComboPriority()
	{
		if ( jComboPriority == null )
		{
			// The default selection is index 1. A positive currentPriority overrides it and locks
			// the combo, so the copy keeps the source priority.
			jComboPriority = new XIVComboBox( StorageFunctions.getPriorities( FeatureSupport.Feature.GoldenSnapshot.isSupported( currentSystem ) ), "SNAPSHOT_PRIORITY_COMBO" );
			XIVLayout.setComponentSize( jComboPriority, XIVLayout.dialogField );
			jComboPriority.setSelectedIndex( 1 );

			if ( currentPriority > 0 )
			{
				jComboPriority.setSelectedIndex( currentPriority );
				jComboPriority.setEnabled( false );
			}
			else if ( isDuplicateAction && currentPriority == 0 )
			{
				// A duplicate of a priority-0 source appends a plain "0" entry and locks it. Its
				// index is the last one in the list, not 0.
				jComboPriority.addItem( "0" );
				jComboPriority.setSelectedItem( "0" );
				jComboPriority.setEnabled( false );
			}
			jComboPriority.addKeyListener( new KeyAdapter()
				{
					@Override
					public void keyPressed( KeyEvent e )
					{
						// Keys are ignored while the popup is open, so Enter picks a list entry
						// instead of confirming the dialog.
						if ( jComboPriority.isPopupVisible() )
							return;

						handleHotKeys( e.getKeyCode() );
					}
				} );

			jComboPriority.addFocusListener( defaultButtonSelectionKeeper );
		}
		return jComboPriority;
	}


	private JTextField getJTextName()
	{
		if ( jTextName == null )
		{
			jTextName = new JTextField();

			jTextName.addKeyListener( new KeyAdapter()
				{
					@Override
					public void keyTyped( KeyEvent e )
					{
						// Once the text already holds 63 or more characters, further visible
						// characters are consumed. For example, at 62 characters one more is
						// accepted, but at 63 the next is dropped. Keys that isKeyCharVisible
						// rejects still pass.
						if ( jTextName.getText().length() > 62 )
						{
							if ( StorageUtil.isKeyCharVisible( e.getKeyChar() ) )
							{
								e.consume();
							}
						}
					}
				} );
			XIVLayout.setComponentSize( jTextName, XIVLayout.dialogField );
			// Prefills masterName plus a suffix: master db1 gives "db1.snapshot_" or
			// "db1.snap_group_", leaving the user to append the rest.
			jTextName.setText( masterName + ( cloneSet ? ".snap_group_" : ".snapshot_" ) );
			jTextName.addKeyListener( new KeyAdapter()
				{
					@Override
					public void keyPressed( KeyEvent e )
					{
						if ( e.getKeyCode() == KeyEvent.VK_ESCAPE )
						{
							doClose();
						}
					}
				} );
			jTextName.addFocusListener( defaultButtonSelectionKeeper );
		}
		return jTextName;
	}


	@Override
	protected JComponent getFirstFocusedComponent()
	{
		// Returns the field built during initialize, so focus starts on the name.
		return jTextName;
	}


	/** Enter activates the selected button (create or cancel), Escape closes the dialog. */
	private void handleHotKeys( int key )
	{
		if ( key == KeyEvent.VK_ENTER )
		{
			// Enter acts only on a selected button; with neither button selected it does nothing.
			if ( getJButtonCreate().isSelected() )
			{
				if ( checkValidityForConfirmButton() == null )
					doCreate();
			}
			else if ( getJButtonCancel().isSelected() )
				doClose();
		}
		else if ( key == KeyEvent.VK_ESCAPE )
			doClose();
	}


	@Override
	public JButton getConfirmButton()
	{
		return getJButtonCreate();
	}


	@Override
	protected JComponent[] getInputComponents()
	{
		// Both entries are the fields built in initialize; before getJPanelAllCC runs they would
		// be null.
		return new JComponent[] { jTextName, jComboPriority };
	}


	@Override
	protected Color getExtraTextColor()
	{
		return XIVImages.resizeDialogStatusLineColor;
	}


	@Override
	protected Font getExtraTextFont()
	{
		return XIVImages.resizeDialogStatusLineFont;
	}
}
