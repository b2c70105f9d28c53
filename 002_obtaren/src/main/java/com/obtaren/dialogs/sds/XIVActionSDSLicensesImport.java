/*
 * Imports licenses from a user-chosen XML file in the format the export action writes, and creates
 * each one the table does not already show. The file is read through a namespace-aware SAX reader
 * with external entities and external DTD loading turned off. JAXB unmarshals it into an
 * XMLListWrapper of License objects. Each new license is copied field by field into a
 * CREATE_LICENSE database operation run through MishmashManager. The table is refreshed
 * afterwards, including after a logged parse failure.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.MishmashManager;
import com.obtaren.msms.license.License;
import com.obtaren.msms.license.XMLListWrapper;
import com.obtaren.msms.persistent_database.dbOperations.DbOperationsTypes;
import com.obtaren.msms.persistent_database.dbOperations.LicenseOperation;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XIVActionSDSLicensesImport extends XIVActionSDSLicense
{
    
    private static final Logger log = Logger.getLogger(XIVActionSDSLicensesImport.class);
    
    private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.IMPORT_LICENSES;

	public XIVActionSDSLicensesImport(SDSLicensingTable element)
	{
		super(DISPLAY_NAME, element, XIVActionSDSLicensesImport.class.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
	    try {
            JAXBContext jaxbContext = JAXBContext.newInstance( XMLListWrapper.class, License.class );
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            
            String fileName = ImportExportFileUtil.showFileDialog(Constants.LICENSING_SDS_IMPORT, true, "*." + XML_EXT, XML_EXT);
            // A null name returns from the method at once, so unlike the error paths the table is
            // not refreshed.
            if (fileName == null)
                return;
            
            File file = new File( fileName );

            // Parse with external entities disabled
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
            // Handing JAXB this SAXSource instead of the File keeps the configured reader in
            // charge of parsing; the file is given as a URI string for the reader to open.
            SAXSource source = new SAXSource(xmlReader, new InputSource(file.toURI().toString()));

            @SuppressWarnings("rawtypes")
            List currentLicenses = getElement().getXModel().getRows();
            List<License> licensesFromFile = ((XMLListWrapper) jaxbUnmarshaller.unmarshal( source )).getItems();
            for (License license : licensesFromFile) {
                // Duplicates are found with contains, so whether a license from the file counts as
                // already present depends on License.equals.
                if (currentLicenses.contains(license))
                    continue;
                
                // Only capacity, description, expiration date, start date and type are copied into
                // the operation.
                LicenseOperation operation = new LicenseOperation(DbOperationsTypes.LicenseOperationType.CREATE_LICENSE);
                operation.setCapacity(license.getCapacity());
                operation.setDescription(license.getDescription());
                operation.setExpirationDate(license.getExpirationDate());
                operation.setStartDate(license.getStartDate());
                operation.setType(license.getType());
                MishmashManager.getInstance().performDbOperation(operation);
            }
            
        } catch (JAXBException exception) {
            log.error(exception.getMessage(), exception);
        } catch (ParserConfigurationException | SAXException exception) {
            log.error(exception.getMessage(), exception);
        }
	    
	    getElement().refreshTable(true);
	}
	
	@Override
	public boolean isEnabled()
	{
		// Always enabled, so licenses can be imported into an empty table.
		return true;
	}

	@Override
	public Image[] getIcons()
	{
	    return XIVImages.barIconImportLicenses;
	}

}
