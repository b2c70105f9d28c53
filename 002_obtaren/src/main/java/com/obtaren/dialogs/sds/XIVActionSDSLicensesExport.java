/*
 * Exports every license row of the table, not just the selection, to an XML file the user picks.
 * JAXB marshals the rows wrapped in XMLListWrapper, using the same pair of classes that the import
 * action unmarshals, so an exported file can be read back in. isEnabled turns the action off, with
 * a tooltip reason, when the table has no rows.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.msms.license.License;
import com.obtaren.msms.license.XMLListWrapper;
import com.obtaren.state.XIVState;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;

public class XIVActionSDSLicensesExport extends XIVActionSDSLicense
{
    
    private static final Logger log = Logger.getLogger(XIVActionSDSLicensesExport.class);
    
    private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.EXPORT_LICENSES;

	public XIVActionSDSLicensesExport(SDSLicensingTable element)
	{
		super(DISPLAY_NAME, element, XIVActionSDSLicensesExport.class.getCanonicalName());
	}

	@SuppressWarnings("rawtypes")
    @Override
	public void doActionPerformed(ActionEvent e)
	{
	    List licenses = getElement().getXModel().getRows();
	    
	    try {
            JAXBContext jaxbContext = JAXBContext.newInstance( XMLListWrapper.class, License.class );
            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
            
            // The suggested file name is the current date-time from the shared formatter, with
            // every '.' replaced by '_' and ".xml" appended; a formatted value a.b.c becomes
            // a_b_c.xml.
            String fileName = ImportExportFileUtil.showFileDialog(Constants.LICENSING_SDS_EXPORT_ALL, false, new StringBuilder(XIVState.dateTimeFormatter.format(new Date()).toString().replace('.', '_')).append(".").append(XML_EXT).toString(), XML_EXT);
            // A null name means the dialog gave no file, so nothing is written.
            if (fileName == null)
                return;
         
            File file = new File( fileName );
            
            jaxbMarshaller.marshal( new XMLListWrapper(licenses), file );
        } catch (JAXBException exception) {
            // JAXB failures are only logged and the action ends without further notice to the
            // user.
            log.error(exception.getMessage(), exception);
        }
	}
	
	@Override
	public boolean isEnabled()
	{
	    if ( !getElement().getXModel().getRows().isEmpty() )
	        return true;
	    // The reason is set only on the disabled path, so the tooltip explains why export is
	    // unavailable.
	    setReasonId(ActionReasons.ReasonIDs.LICENSING_SDS_NO_LICENSES_TO_EXPORT);
	    
		return false;
	}

	@Override
	public Image[] getIcons()
	{
	    return XIVImages.barIconExportLicenses;
	}

}
