/*
 * Shows the ALU bindings of one volume in a list dialog with no toolbar and no double-click
 * action. A refresh sends "vol_bind_list vol=<name>" through MishmashManager for the current
 * system, reads the "vol_bind" collection from the reply and turns each entry into a record of
 * host, ALU and SLU LUN. setModelColumns shows four columns in the order volume name, ALU, SLU
 * LUN, host. The first column repeats the dialog's volume name on every row.
 */
package com.obtaren.dialogs.volumes;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.util.ArrayList;
import java.util.Map;

import org.apache.log4j.Logger;

public class VolumeALUBindingsXModel extends XIVListsDialogXModel
{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger( VolumeALUBindingsXModel.class );
	private String volumeName;
	private SystemState currentSystem;


	/**
	 * The title is set at once from volumeName, so the name must be assigned before updateTitle
	 * runs.
	 */
	public VolumeALUBindingsXModel( SystemState system, String volumeIndex, String volumeName )
	{
		super( false, false, false );
		currentSystem = system;
		this.volumeName = volumeName;
		updateTitle();
	}


	private SystemState getSystem()
	{
		return currentSystem;
	}


	@Override
	public void updateTitle()
	{
		this.setTitle( getDialogTitle() );
	}


	@Override
	protected String getDialogTitle()
	{
		return BundleManager.getInstance().getMessage( Resource.titles, "ALU_BINDINGS_FOR", volumeName );
	}


	@Override
	protected String[] getListHeaders()
	{
		return Constants.VOLUME_ALU_BINDINGS_COLUMNS_FOR_LIST;
	}


	@Override
	protected int[] getColumnsAlignments()
	{
		return Constants.VOLUME_ALU_BINDINGS_COLUMNS_ALIGNMENTS;
	}


	@Override
	protected String[] getListFilters()
	{
		// Reuses the second filter set of the volume mappings list.
		return Constants.VOLUME_MAPPINGS_FILTERS[1];
	}


	@Override
	protected XIVListToolBar getToolbar()
	{
		return null;
	}


	@Override
	protected void setButtonsBasedOnSelection()
	{
	}


	@Override
	protected void customizeList()
	{
		// The first column, holding the volume name, gets a fixed width of 60.
		jListTableColumns.setListColumnFixWidth( 0, 60 );
	}


	@Override
	protected void doubleClicked()
	{
	}


	@Override
	protected String getGlobalizationKey()
	{
		return "MAPPING_VIEW_TYPE";
	}


	@Override
	public void refreshTable( boolean mustRefresh )
	{
		// Rows are cleared and reloaded only when mustRefresh is true; otherwise the list stays as
		// it is.
		if ( mustRefresh )
		{
			log.debug( "Changes in alu bindings - Refreshing" );
			clearRows();
			refreshTable();
		}
	}


	private void refreshTable()
	{
		ArrayList<ALUBindingRecord> rows = new ArrayList<ALUBindingRecord>();
		String command = getBindingsListCommand( volumeName );
		Map<String, IMsmsParameterValue> performCallResult = MishmashManager.getInstance().performCall( getSystem().getUniqueId(), command, null, true );
		// A reply without "vol_bind" passes an empty list to setRows, so the table ends up empty
		// after the clear above.
		MsmsCollectionValue collection = (MsmsCollectionValue) performCallResult.get( "vol_bind" );

		if ( collection != null )
		{
			for ( Map<String, IMsmsParameterValue> mapItem : collection.getValue() )
			{
				// Each entry must carry host, alu and slu_lun; each value is converted to a
				// trimmed string.
				String host = mapItem.get( "host" ).getValue().toString().trim();
				String alu = mapItem.get( "alu" ).getValue().toString().trim();
				String sluLun = mapItem.get( "slu_lun" ).getValue().toString().trim();

				// The constructor order is host, SLU LUN, ALU, which differs from the column order
				// below.
				ALUBindingRecord record = new ALUBindingRecord( host, sluLun, alu );
				rows.add( record );
			}
		}
		getXModel().setRows( rows );
	}


	private String getBindingsListCommand( String volumeName )
	{
		// For volume vol1 this gives "vol_bind_list vol=vol1".
		return "vol_bind_list vol=" + volumeName;
	}


	/**
	 * Holds one binding row; the columns read its fields directly.
	 */
	private class ALUBindingRecord
	{
		private String host;
		private String sluLun;
		private String aluName;


		private ALUBindingRecord()
		{
		}


		private ALUBindingRecord( String host, String sluLun, String aluName )
		{
			this.host = host;
			this.sluLun = sluLun;
			this.aluName = aluName;
		}
	}


	@Override
	protected void setGroupsModelColumns( XTableModel tableModel )
	{
	}


	@Override
	protected void setModelColumns( XTableModel tableModel )
	{
		String[] columns = getListHeaders();

		tableModel.addColumn( new AbstractXColumn( columns[0], AbstractXColumn.XVisibility.ALWAYS ) {

			@Override
			public Object getValue( Object row )
			{
				// The row is ignored here: every row shows the dialog's volume name.
				return volumeName;
			}
		} );

		tableModel.addColumn( new AbstractXColumn( columns[1], AbstractXColumn.XVisibility.ALWAYS ) {

			@Override
			public Object getValue( Object row )
			{
				return ( (ALUBindingRecord) row ).aluName;
			}
		} );

		tableModel.addColumn( new AbstractXColumn( columns[2], AbstractXColumn.XVisibility.ALWAYS ) {

			@Override
			public Object getValue( Object row )
			{
				return ( (ALUBindingRecord) row ).sluLun;
			}
		} );

		tableModel.addColumn( new AbstractXColumn( columns[3], AbstractXColumn.XVisibility.ALWAYS ) {

			@Override
			public Object getValue( Object row )
			{
				return ( (ALUBindingRecord) row ).host;
			}
		} );

	}

}
