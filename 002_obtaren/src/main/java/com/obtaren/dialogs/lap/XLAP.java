package com.obtaren.dialogs.lap;

import com.ibm.lex.lapapp.LAP;
import com.obtaren.common.util.FileUtil;

import java.io.File;

public class XLAP extends LAP
{
    public XLAP( String pathProp )
    {
        // initAndCreateArgs runs while the super call's arguments are evaluated, so its side
        // effect comes before this object's LAP setup.
        super( initAndCreateArgs( new String[]{ "-l", pathProp + "/Softcopy", "-s", pathProp, "-t", "5" } ) );
    }

    public void doLAP()
    {
        //disable the base class LAP functionality to approve LAP agreement each time it is called
        if( !licenseIsValid() )
        {
            return;
        }
    }

    public void doAcceptLicense()
    {
        File dirPathName = new File( getLicenseAcceptanceProcess().getExportPathName() );
        // The export folder is deleted before the base acceptance flow runs again.
        FileUtil.deleteFolder( dirPathName );
        super.doLAP();
    }

    /**
     * Static so it can run inside the super call; the anonymous LAP exists only to call
     * statusChanged(-1).
     */
    private static String[] initAndCreateArgs( String[] args )
    {
        //activate the statusChanged() function of LAP in order to create CLI directory properly
        new LAP()
        {
            public void doLAP()
            {
            }
        }.statusChanged( -1 );

        return args;
    }
}
