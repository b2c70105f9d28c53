/*
 * Generates a fixed XML skeleton describing one storage system's rack layout and writes it to a
 * file on disk. main fetches the single shared instance and calls saveFileToXML. That method
 * hard-codes the system name, version and component counts, then appends the output of nested
 * private builder methods to one StringBuffer. Each builder returns a complete XML fragment, and
 * large components such as switches, modules and the patch panel are built from small shared
 * pieces like x/y, w/h, area, balloon and text tags. Every leaf value written is the literal
 * "corwin", so the code fixes the structure of the output but not its values.
 */
package com.obtaren.hardware;

import com.obtaren.common.util.FileUtil;
import com.obtaren.common.xml.XMLParser;
import com.obtaren.common.xml.XMLParserFactory;

public class XIVCreateSystemPositionsTemplate 
{
    private static final long serialVersionUID = 10L;
	/**
	 * Holds the single shared instance; it stays null until the first call to getInstance.
	 */
	private static XIVCreateSystemPositionsTemplate m_Instance = null;
	
    // Members
    public static final XMLParser myParser = XMLParserFactory.getXMLParser(1);
    
    @SuppressWarnings("unused")
	private Object xmlDoc = null;	

    // Get singleton instance
    public static XIVCreateSystemPositionsTemplate getInstance()
    {
        // The first call creates the instance, and every later call returns that same object.
        if (m_Instance == null)
            m_Instance = new XIVCreateSystemPositionsTemplate();

        return m_Instance;
    }

    // Save file to local XML
    public synchronized void saveFileToXML()
    {
    	String systemName;
    	int size;
    	String version;
    	int rack;
    	int switchCount;
    	int rpsCount;
    	int upsCount;
    	int moduleCount;
    	int diskPerModuleCount;
    	
    	int i;
    	
    	String fullPathXML;
    	
    	// These hard-coded values fix the whole document's shape. With switchCount 2, rpsCount 1,
    	// moduleCount 15 and upsCount 3, the rack holds 2 switch, 1 rps, 15 module and 3 ups
    	// elements, plus 15 × 12 = 180 disk elements in total. rack is used only as the rack id
    	// attribute.
    	systemName = "System9-3-6-3";
    	size = 3;
    	version = "10.0";
    	rack = 1;
    	switchCount = 2;
    	rpsCount = 1;
    	upsCount = 3; 
    	moduleCount = 15;
    	diskPerModuleCount = 12;

    	// Absolute Windows path at the drive root; the backslash is doubled because it is an
    	// escape character in Java string literals.
    	fullPathXML = "C:\\PositionsTemplate.xml";
    			
        System.out.println("Going to store systems to XML file: " + fullPathXML);
        
        // Full XML file as string
        StringBuffer xmlContent = new StringBuffer();
                
        // System
        xmlContent.append("<system>");
        // Values are concatenated into the quoted attribute without escaping, so they must not
        // contain quotes, ampersands or angle brackets, or the output stops being well-formed XML.
        xmlContent.append("<name value=\"" + systemName + "\"/>");
        xmlContent.append("<size value=\"" + size + "\"/>");
        xmlContent.append("<version value=\"" + version + "\"/>");
        
        // Inside machine the order is machine shift, then patch panel, then rack, so the patch
        // panel always precedes the rack in the file.
        xmlContent.append("<machine>");
        
        // machine shift
        xmlContent.append("<machineShiftX value=\"corwin\"/>");
        xmlContent.append("<machineShiftY value=\"corwin\"/>");
        
        // patch panel
        xmlContent.append(getPPComponent());
        
        // Rack
        xmlContent.append("<rack id=\"" + rack + "\">");
        
        // refresh data icon location
        xmlContent.append(getRefreshRectangles());
            
        // number of data modules
        xmlContent.append("<dataModuleCount value=\"" + moduleCount + "\"/>");
            
        // switches cover
        xmlContent.append(getSwitchesCoverComponent());        
            
        // switches
        for (i = 0 ; i < switchCount; i++)
        {
            // Switch ids are zero-based, so the two switches get ids 0 and 1. The order of these
            // four loops fixes the element order inside rack: switches, then RPS, then modules,
            // then UPS.
            xmlContent.append(getSwitchComponent(i));
        }
            
        // RPS
        for (i = 0 ; i < rpsCount; i++)
        {
            xmlContent.append(getRpsComponent(i));
        }      
            
        // Modules
        for (i = 0 ; i < moduleCount; i++)
        {
            // Each module receives its own run of disks with ids 0 to 11. The ids restart for
            // every module, so a disk id is unique only within its module.
            xmlContent.append(getModuleComponent(i,diskPerModuleCount));
        }   
            
        // UPS
        for (i = 0 ; i < upsCount; i++)
        {
            xmlContent.append(getUPSComponent(i));
        }   
        
        // Closing tags are appended in reverse order of opening (rack, machine, system) so the
        // nesting matches the opening sequence above.
        xmlContent.append("</rack>");
        
        xmlContent.append("</machine>");
        
        xmlContent.append("</system>");

        // The whole document is built in memory first and written in one call. No XML declaration
        // is prepended, so the file starts directly with the system element.
        FileUtil.saveFile(fullPathXML, xmlContent.toString(), false);
    }
    
    // Get refresh area icon location
    private String getRefreshRectangles()
    {
        // Produces a refresh element wrapping one leds element that carries a position (x, y) and
        // a size (w, h).
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<refresh>");
        xmlContent.append("<leds>");
        xmlContent.append(getXYTags());   
        xmlContent.append(getWHTags());    
        xmlContent.append("</leds>");
        xmlContent.append("</refresh>");
        
        return xmlContent.toString();
    }

    // Get string for patch panel
    private String getPPComponent()
    {
        // The patch panel combines a position, an animation block, a text position, the port grid
        // and the open/close arrows, in that order.
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<patchPanel>");
        xmlContent.append(getXYTags());
        xmlContent.append(getAnimationComponent());
        xmlContent.append(getTextComponent());
        xmlContent.append(getPPPortsComponent());
        xmlContent.append(getPPArrowsComponent());
        xmlContent.append("</patchPanel>");
        
        return xmlContent.toString();
    }
    
    // Get patch panel port component
    private String getPPPortsComponent()
    {
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<ports>");
        // Grid-level values for the whole port block: a top-left origin, a horizontal gap and two
        // vertical gaps (yGapS and yGapL). The individual fc and iSCSI entries below carry no
        // coordinates of their own beyond balloon and text.
        xmlContent.append("<xTL value=\"corwin\"/>");
        xmlContent.append("<yTL value=\"corwin\"/>");
        xmlContent.append("<xGap value=\"corwin\"/>");
        xmlContent.append("<yGapS value=\"corwin\"/>");
        xmlContent.append("<yGapL value=\"corwin\"/>");
        xmlContent.append(getPPFCPortsComponent());
        xmlContent.append(getPPiSCSIPortsComponent());
        xmlContent.append("</ports>");
        
        return xmlContent.toString();
    }
   
    // Get patch panel fc ports
    private String getPPFCPortsComponent()
    {
    	// Fixed at 24, so the fc entries get ids 0 to 23. Unlike the rack counts, this count is
    	// local rather than set in saveFileToXML.
    	int fcCount = 24; 
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<fcPorts>");
        xmlContent.append(getWHTags());
        xmlContent.append("<g value=\"corwin\"/>");
        
        for (int fc = 0; fc < fcCount ;fc++)
        {
            // Each fc entry uses the simple port balloon with a single x/y, not the two-part
            // arm/body balloon used by switches, modules and disks.
            xmlContent.append(getPPFCPortComponent(fc));
        }
        
        xmlContent.append("</fcPorts>");
        
        return xmlContent.toString();
    }
 
    // Get patch panel single fc port
    private String getPPFCPortComponent(int fcIndex)
    {
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<fc id=\"" + fcIndex + "\">");
        xmlContent.append(getPortBalloonComponent());
        xmlContent.append(getTextComponent());
        xmlContent.append("</fc>");
        
        return xmlContent.toString();
    }
    
    // Get patch panel iscsi ports
    private String getPPiSCSIPortsComponent()
    {
    	// Fixed at 15, so the iSCSI entries get ids 0 to 14. Shared size and g tags come first,
    	// followed by the per-port entries.
    	int iscsiCount = 15; 
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<iscsiPorts>");
        xmlContent.append(getWHTags());
        xmlContent.append("<g value=\"corwin\"/>");
        
        for (int iscsi = 0; iscsi < iscsiCount ;iscsi++)
        {
            xmlContent.append(getPPiSCSIPortComponent(iscsi));
        }
        
        xmlContent.append("</iscsiPorts>");
        
        return xmlContent.toString();
    }
   
    // Get patch panel single iscsi port
    private String getPPiSCSIPortComponent(int iscsiIndex)
    {
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<iscsi id=\"" + iscsiIndex + "\">");
        xmlContent.append(getPortBalloonComponent());
        xmlContent.append(getTextComponent());
        xmlContent.append("</iscsi>");
        
        return xmlContent.toString();
    }
  
    // Get patch panel arrows component
    private String getPPArrowsComponent()
    {
        // The open and close arrows share an identical structure, a position plus a one-point
        // area, and differ only in their wrapper tag.
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<arrows>");
        xmlContent.append("<arrowOpen>");
        xmlContent.append(getXYTags());
        xmlContent.append(getAreaComponent());
        xmlContent.append("</arrowOpen>");
        xmlContent.append("<arrowClose>");
        xmlContent.append(getXYTags());
        xmlContent.append(getAreaComponent());
        xmlContent.append("</arrowClose>");
        xmlContent.append("</arrows>");
        
        return xmlContent.toString();
    }
    
    // Get string for switch
    private String getSwitchComponent(int switchIndex)
    {
        // A switch has a position, a clickable area, a two-part balloon, an alert position and a
        // text position. UPS entries use the same sequence, while RPS entries omit the alert.
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<switch id=\"" + switchIndex + "\">");
        xmlContent.append(getXYTags());
        xmlContent.append(getAreaComponent());
        xmlContent.append(getBalloonComponent());
        xmlContent.append(getAlertComponent());
        xmlContent.append(getTextComponent());
        xmlContent.append("</switch>");
        
        return xmlContent.toString();
    }

    // Get string for switch cover component
    private String getSwitchesCoverComponent()
    {
        // The cover for all switches is emitted once, before the individual switch elements, and
        // carries an extra l value alongside its position and area.
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<switchesCover>");
        xmlContent.append(getXYTags());
        xmlContent.append("<l value=\"corwin\"/>");
        xmlContent.append(getAreaComponent());
        xmlContent.append("</switchesCover>");
        
        return xmlContent.toString();
    }
    
    // Get string for RPS
    private String getRpsComponent(int rpsIndex)
    {
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<rps id=\"" + rpsIndex + "\">");
        xmlContent.append(getXYTags());
        xmlContent.append(getAreaComponent());
        xmlContent.append(getBalloonComponent());
        xmlContent.append(getTextComponent());
        xmlContent.append("</rps>");
        
        return xmlContent.toString(); 
    }

    // Get string for UPS
    private String getUPSComponent(int upsIndex)
    {
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<ups id=\"" + upsIndex + "\">");
        xmlContent.append(getXYTags());
        xmlContent.append(getAreaComponent());
        xmlContent.append(getBalloonComponent());
        xmlContent.append(getAlertComponent());
        xmlContent.append(getTextComponent());
        xmlContent.append("</ups>");
        
        return xmlContent.toString(); 
    }
    
    // Get string for module
	private String getModuleComponent(int moduleIndex, int diskPerModuleCount)
    {
        // Module content comes first (position, area, balloon, alert, text, label, led and
        // disk-text positions), followed by the nested disks. The per-module disk count comes from
        // the caller rather than being fixed here.
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<module id=\"" + moduleIndex + "\">");
        xmlContent.append(getXYTags());
        xmlContent.append(getAreaComponent());
        xmlContent.append(getBalloonComponent());
        xmlContent.append(getAlertComponent());
        xmlContent.append(getTextComponent());
        xmlContent.append(getLabelComponent());
        xmlContent.append(getLedComponent());
        xmlContent.append(getDiskTextComponent());
        
        for (int disk = 0; disk < diskPerModuleCount ; disk++)
        {
            xmlContent.append(getDiskComponent(disk));
        }
        
        xmlContent.append("</module>");
        
        return xmlContent.toString();     	
    }
    
    // Get string for disk
	private String getDiskComponent(int diskIndex)
    {
        StringBuffer xmlContent = new StringBuffer();
        // Each disk reuses the arm/body balloon from getBalloonComponent and adds its own led
        // position.
        xmlContent.append("<disk id=\"" + diskIndex + "\">");
        xmlContent.append(getXYTags());
        xmlContent.append(getAreaComponent());
        xmlContent.append(getBalloonComponent());
        xmlContent.append(getLedComponent());
        xmlContent.append("</disk>");
        
        return xmlContent.toString();     	
    }
	
    // Get string for XY tags
	private String getXYTags()
    {
        // The smallest building block: it is called by nearly every other builder, so an x/y pair
        // appears inside almost every element in the output.
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<x value=\"corwin\"/>");
        xmlContent.append("<y value=\"corwin\"/>");
        
        return xmlContent.toString();     	
    }

    // Get string for W H tags
	private String getWHTags()
    {
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<w value=\"corwin\"/>");
        xmlContent.append("<h value=\"corwin\"/>");
        
        return xmlContent.toString();     	
    }
 
    // Get string for area tags
	private String getAreaComponent()
    {
        // An area always contains exactly one point, with id 0.
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<area>");
        xmlContent.append(getPointComponent(0));
        xmlContent.append("</area>");
        
        return xmlContent.toString();     	
    }

    // Get string for point tags
	private String getPointComponent(int id)
    {
        StringBuffer xmlContent = new StringBuffer();
        // The id is written as given; getAreaComponent always passes 0.
        xmlContent.append("<point id=\"" + id + "\">");
        xmlContent.append(getXYTags());   
        xmlContent.append("</point>");
        
        return xmlContent.toString();     	
    }

    // Get string for alert tags
	private String getAlertComponent()
    {
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<alert>");
        xmlContent.append(getXYTags());   
        xmlContent.append("</alert>");
        
        return xmlContent.toString();     	
    }
	
    // Get string for text tags
	private String getTextComponent()
    {
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<text>");
        xmlContent.append(getXYTags());   
        xmlContent.append("</text>");
        
        return xmlContent.toString();     	
    }
	
    // Get string for animation tags
	private String getAnimationComponent()
    {
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<animation>");
        xmlContent.append(getXYTags());
        xmlContent.append("<l value=\"corwin\"/>");
        xmlContent.append("</animation>");
        
        return xmlContent.toString();      	
    }
    
    // Get string for diskText tags
	private String getDiskTextComponent()
    {
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<diskText>");
        xmlContent.append(getXYTags());   
        xmlContent.append("</diskText>");
        
        return xmlContent.toString();     	
    }
	
    // Get string for balloon tags
	private String getPortBalloonComponent()
    {
        // Emits a balloon tag with a single x/y pair. This is the same tag name as
        // getBalloonComponent but a different inner structure, so readers must tell the two apart
        // by context (port vs. other components).
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<balloon>");
        xmlContent.append(getXYTags());   
        xmlContent.append("</balloon>");
        
        return xmlContent.toString();     	
    }
	
    // Get string for diskBalloon tags
	private String getDiskBalloonComponent()
    {
        // Same arm id 0 and body id 1 layout as getBalloonComponent, but wrapped in a diskBalloon
        // tag instead of balloon.
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<diskBalloon>");
        xmlContent.append("<arm id=\"0\">");
        xmlContent.append(getXYTags());   
        xmlContent.append("</arm>");
        xmlContent.append("<body id=\"1\">");
        xmlContent.append(getXYTags());   
        xmlContent.append("</body>");
        xmlContent.append("</diskBalloon>");
        
        return xmlContent.toString();     	
    }
    // Get string for label tags
	private String getLabelComponent()
    {
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<label>");
        xmlContent.append(getXYTags());   
        xmlContent.append("</label>");
        
        return xmlContent.toString();     	
    }
	
    // Get string for led tags
	private String getLedComponent()
    {
        // Shared by modules and disks, so each module contains its own led plus one led inside
        // each of its disks.
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<led>");
        xmlContent.append(getXYTags());   
        xmlContent.append("</led>");
        
        return xmlContent.toString();     	
    }
	
    // Get string for balloon tags
	private String getBalloonComponent()
    {
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<balloon>");

        // The arm always has id 0 and the body id 1; both ids are literals, not parameters.
        xmlContent.append("<arm id=\"0\">");
        xmlContent.append(getXYTags());   
        xmlContent.append("</arm>");

        xmlContent.append("<body id=\"1\">");
        xmlContent.append(getXYTags());   
        xmlContent.append("</body>");
        
        xmlContent.append("</balloon>");
        
        return xmlContent.toString();     	
    }
    
	
    /**
     * Command-line entry point: it generates and writes the template once, and prints the
     * confirmation only after saveFileToXML returns.
     */
    public static void main(String args[])
    {
    	XIVCreateSystemPositionsTemplate.getInstance().saveFileToXML();
    	System.out.println("-------- Stored");
    }
}
