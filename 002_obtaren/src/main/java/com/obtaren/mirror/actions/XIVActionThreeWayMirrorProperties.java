/*
 * Opens a read-only properties dialog for one selected three-way mirror. showMirrorProperties
 * looks up the source, secondary source and destination volumes on their systems. For each volume
 * that is found on a system using multi-tenancy, it adds a domain row. It then fills a grid of
 * label, value and field type, sizes it to match, and shows it while the portal's modal flag is
 * raised. doActionPerformed passes the selected table row to it, and isEnabled adds only a
 * single-row check to the base checks.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.RDFProgressImage;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.MirrorTopLevelRowRenderer;

import java.awt.event.ActionEvent;

/**
 * The Class XIVActionThreeWayMirrorProperties.
 * <p/>
 * Shows the properties dialog of the selected three way mirror.
 */
public class XIVActionThreeWayMirrorProperties extends XIVThreeWayMirrorAction {

    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions,
            "MIRROR_PROPERTIES");
    private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions,
            "XMIRROR_PROPERTIES_DIALOG");

    public XIVActionThreeWayMirrorProperties(XIVAbstractInternalFrameWithXTable element,
            String displayName, boolean isRemoteOperation) {
        // Delegates to the display-name constructor, so this instance is configured exactly like
        // one built with a label alone.
        this(displayName, element);
    }

    /**
     * Constructor
     *
     * @param element the element
     */
    public XIVActionThreeWayMirrorProperties(XIVAbstractInternalFrameWithXTable element) {
        this(DISPLAY_NAME, element);
    }

    /**
     * Constructor
     *
     * @param displayName the display name
     * @param element     the element
     */
    public XIVActionThreeWayMirrorProperties(String displayName, XIVAbstractInternalFrameWithXTable element) {
        // The class name serves as the action id, so every instance shares one id whatever label
        // it shows.
        super(displayName, element, XIVActionThreeWayMirrorProperties.class.getName());
        setPermanent(true);
        // Unlike activate and deactivate, viewing properties is allowed for read-only users and
        // for disconnected systems that still have cached data.
        setAllowedForReadOnly(true);
        setAllowedForDisconnectedSystemWithCachedData(true);
    }

    /**
     * Create and show mirror properties dialog
     *
     * @param threeWayMirror the threeWayMirror
     */
    public static void showMirrorProperties(ThreeWayMirror threeWayMirror) {
        // Get number of fields - 9 basic three way mirror attributes
        int numOfFields = 9;
        // Any of the three systems may be null, so each volume lookup below runs only for a system
        // that is present and leaves the volume null otherwise.
        SystemState sourceSystem = threeWayMirror.getSourceSystem();
        SystemState secondarySourceSystem = threeWayMirror.getSecondarySourceSystem();
        SystemState destinationSystem = threeWayMirror.getDestinationSystem();
        XIVDomainManagedObject source = null;
        XIVDomainManagedObject secondarySource = null;
        XIVDomainManagedObject destination = null;
        if (sourceSystem != null) {
            source = (XIVDomainManagedObject) ObjectsManager.getInstance().getObjectByUniqueId(sourceSystem, ObjectsManager.ObjectType.VOLUME, threeWayMirror.getSourceVolId());
        }
        if (secondarySourceSystem != null) {
            secondarySource = (XIVDomainManagedObject) ObjectsManager.getInstance().getObjectByUniqueId(secondarySourceSystem, ObjectsManager.ObjectType.VOLUME, threeWayMirror.getSecondarySourceVolId());
        }
        if (destinationSystem != null) {
            destination = (XIVDomainManagedObject) ObjectsManager.getInstance().getObjectByUniqueId(destinationSystem, ObjectsManager.ObjectType.VOLUME, threeWayMirror.getDestinationVolId());
        }
        // A domain row is added only when the system uses multi-tenancy and its volume was found.
        // The same flags later guard the getDomain calls, so the row count and the rows written
        // stay in step.
        boolean isSourceWithDomian = FeatureSupport.Feature.MultiTenancyUsed.isSupported(sourceSystem) && source != null;
        boolean isSecondarySourceWithDomian = FeatureSupport.Feature.MultiTenancyUsed.isSupported(secondarySourceSystem) && secondarySource != null;
        boolean isDestinationWithDomian = FeatureSupport.Feature.MultiTenancyUsed.isSupported(destinationSystem) && destination != null;

        // Starting from 9 base rows, a mirror whose source and destination both have domains but
        // whose secondary source does not gets 9 + 1 + 1 = 11 rows. The array length must equal
        // the number of rows written below, or an index goes out of range.
        if (isSourceWithDomian) {
            numOfFields += 1;
        }
        if (isSecondarySourceWithDomian) {
            numOfFields += 1;
        }
        if (isDestinationWithDomian) {
            numOfFields += 1;
        }
        // Build the array with one row per field: label, value and field type
        String[][] volumeProperties = new String[numOfFields][3];

        // Populate the array
        int currentField = 0;
        // Rows are written in display order. The post-increment on each row's third column moves
        // currentField to the next row, so every block must set columns 0 and 1 before column 2.
        volumeProperties[currentField][0] = Constants.XMI_MASTER_SYSTEM_SC;
        volumeProperties[currentField][1] = MirrorTopLevelRowRenderer.getSystemNameToShow(threeWayMirror, ThreeWayMirror.Role.Master);
        volumeProperties[currentField++][2] = "TextField| Title";

        if (isSourceWithDomian) {
            volumeProperties[currentField][0] = Constants.TITLE_DOMAIN_SOURCE_SC;
            volumeProperties[currentField][1] = source.getDomain();
            volumeProperties[currentField++][2] = "TextField| Domain";
        }
        volumeProperties[currentField][0] = Constants.XMI_PRIMARY_NAME;
        String sourceVolName = threeWayMirror.getSourceVolName();
        // A missing volume name is shown as the N_A constant instead of leaving the cell null.
        volumeProperties[currentField][1] = sourceVolName == null ? Constants.N_A : sourceVolName;
        volumeProperties[currentField++][2] = "JtextField| name";

        volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.labels, "SMASTER_SYSTEM");
        volumeProperties[currentField][1] = MirrorTopLevelRowRenderer.getSystemNameToShow(threeWayMirror, ThreeWayMirror.Role.SMaster);
        volumeProperties[currentField++][2] = "JtextField| source id";

        if (isSecondarySourceWithDomian) {
            volumeProperties[currentField][0] = Constants.TITLE_DOMAIN_SECONDARY_SOURCE_SC;
            volumeProperties[currentField][1] = secondarySource.getDomain();
            volumeProperties[currentField++][2] = "TextField| Domain";
        }

        volumeProperties[currentField][0] = Constants.XMI_SECONDARY_NAME_SM;
        String secondarySourceVolName = threeWayMirror.getSecondarySourceVolName();
        volumeProperties[currentField][1] = secondarySourceVolName == null ? Constants.N_A : secondarySourceVolName;
        volumeProperties[currentField++][2] = "JtextField| source serial";

        volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.labels, "SLAVE_SYSTEM");
        volumeProperties[currentField][1] = MirrorTopLevelRowRenderer.getSystemNameToShow(threeWayMirror, ThreeWayMirror.Role.Slave);
        volumeProperties[currentField++][2] = "JTextField| Machine Name ";

        if (isDestinationWithDomian) {
            volumeProperties[currentField][0] = Constants.TITLE_DOMAIN_DESTINATION_SC;
            volumeProperties[currentField][1] = destination.getDomain();
            volumeProperties[currentField++][2] = "TextField| Domain";
        }
        volumeProperties[currentField][0] = Constants.XMI_SECONDARY_NAME_SL;
        String destinationVolName = threeWayMirror.getDestinationVolName();
        volumeProperties[currentField][1] = destinationVolName == null ? Constants.N_A : destinationVolName;
        volumeProperties[currentField++][2] = "TextField| Remote Volume";

        volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.labels, "RELATION_STATUS");
        // The relation status uses the same text that RDFProgressImage produces for CSV output, so
        // the dialog and exports agree.
        volumeProperties[currentField][1] = new RDFProgressImage(threeWayMirror).getStatusTextForCSV();
        volumeProperties[currentField++][2] = "JtextField| destination serial";

        volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.ACTIVATION_STATUS");
        volumeProperties[currentField][1] = threeWayMirror.getActivationState().getDisplayedValue();
        volumeProperties[currentField++][2] = "TextField| Activation status";

        volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.labels, "IS_STANDBY_DEFINED");
        // Only a true value is shown as Yes; any other result is shown as No.
        volumeProperties[currentField][1] = Boolean.TRUE.equals(threeWayMirror.isStandbyMirrorDefined()) ? Constants.YES
                : Constants.NO;
        volumeProperties[currentField++][2] = "JtextField| destination id";

        // The dialog receives the filled grid, the shared name-column width from XIVLayout and the
        // localized title.
        XIVPropertyWindow pDialog = new XIVPropertyWindow(volumeProperties, XIVLayout.pTextSnapsNameWidth, TITLE);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        // The portal's modal-dialog flag is raised before setVisible and cleared as soon as it
        // returns. It therefore covers the time the dialog is shown while setVisible blocks.
        XIVPortal.setModalDialogIsOpened(true);
        pDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // The cast relies on the table holding ThreeWayMirror rows, and isEnabled has already
        // required a single selection.
        ThreeWayMirror selectedMirror = (ThreeWayMirror) getElement().getTable().getSelectedRowObject();
        showMirrorProperties(selectedMirror);
    }

    @Override
    public boolean isEnabled() {
        // No mirror-state checks apply here, since the dialog changes nothing. Only the base
        // checks and the single-row rule decide whether it is enabled.
        return super.isEnabled() && isOneRowSelected();
    }
}
