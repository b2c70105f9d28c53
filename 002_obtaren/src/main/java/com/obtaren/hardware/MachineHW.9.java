package com.obtaren.hardware;

import com.obtaren.XIVImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.objects.PSU;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;
import javax.swing.JPanel;

public class MachineHW extends JPanel implements CallBackAnimationInterface, AutomationAPI {      
       
   private String currentAreaData;
   /**
    * Vertical spacing unit. A title and its status line are 2 units apart.
    */
   private int yGapUnit = 9;
   /**
    * Every separator slice is drawn with the height of the left image.
    */
   private int separatorHeight=XIVImages.balloonSeparatorL.getHeight(null);
   
   public static class TemperatureThresholds implements Comparable<TemperatureThresholds>
   {
      private Integer minLimit;
      private Integer maxLimit;
      private SystemState.Version fromVersion;

      public TemperatureThresholds(Integer minLimit, Integer maxLimit, SystemState.Version fromVersion)
      {
         this.minLimit = minLimit;
         this.maxLimit = maxLimit;
         this.fromVersion = fromVersion;
      }

      public Integer getMinLimit()
      {
         return minLimit;
      }

      public Integer getMaxLimit() 
      {
         return maxLimit;
      }

      public SystemState.Version getFromVersion()
      {
         return fromVersion;
      }
      
      @Override
      public int compareTo(TemperatureThresholds o) 
      {
         return this.fromVersion.compareTo(o.fromVersion);
      }
   }
   
   private static enum TemperatureStatus
   {
      ALMOST_FROZEN(0, 0, 2, 0, new TemperatureThresholds(null,9,SystemState.Version.Version_10_0)),
      OK(0,75, 0,-1, new TemperatureThresholds(10,30,SystemState.Version.Version_10_0),new TemperatureThresholds(10,34,SystemState.Version.Version_11_0), new TemperatureThresholds(10,49,SystemState.Version.Version_11_3)),
      WARM(75,100, 2,0, new TemperatureThresholds(31,35,SystemState.Version.Version_10_0), new TemperatureThresholds(35,39,SystemState.Version.Version_11_0),new TemperatureThresholds(50,54,SystemState.Version.Version_11_3)),
      HOT(100,100, 1,2, new TemperatureThresholds(36,null,SystemState.Version.Version_10_0), new TemperatureThresholds(40,null,SystemState.Version.Version_11_0),new TemperatureThresholds(55,null,SystemState.Version.Version_11_3)),
      NA(0,0,4,-1,new TemperatureThresholds(null,null, SystemState.Version.Version_10_0));

      private TemperatureThresholds[] versionThresholds;
      private int maxPrecetage;
      private int minPrecentage;
      private int colorSerial;
      private int alertStatus;

      TemperatureStatus(int minPrecentage, int maxPrecentage, int colorSerial, int alertStatus, TemperatureThresholds ... thresholds)
      {
         this.versionThresholds = thresholds;
         // Sorts in place by fromVersion, ascending, so getThreshold can scan from the end and
         // take the newest threshold that applies. Thresholds with equal fromVersion compare as
         // equal, and their order after sorting decides which one is found.
         Arrays.sort(versionThresholds);
         this.colorSerial=colorSerial;
         this.alertStatus = alertStatus;
         this.minPrecentage = minPrecentage;
         this.maxPrecetage = maxPrecentage;
      }

      /**
       * @param temp Temperature
       * @return percentage in temperature range
       */
      public int getPrecentInInterval(int temp, SystemState.Version version)
      {
         TemperatureThresholds currentVersionThreshold = getThreshold(version);
         Integer minLimit = currentVersionThreshold.getMinLimit();
         Integer maxLimit = currentVersionThreshold.getMaxLimit();
         // A null min (ALMOST_FROZEN, NA) pins the result to 0. A null max (HOT) pins it to 100,
         // before any division happens.
         if (minLimit == null) {
            return 0;
         }
         if (maxLimit == null) {
            return 100;
         }
         int precentageRange = maxPrecetage - minPrecentage;
         // Maps temp linearly from minLimit..maxLimit onto this status's percentage range,
         // truncated toward zero. WARM with Version_10_0 (31..35 onto 75..100) and temp 33 gives
         // (2/4)*25+75 = 87.5, so 87.
         return (int) (((double) temp - (double) minLimit) / (double) (maxLimit - minLimit) * precentageRange + minPrecentage);
      }

      /**
       *
       * @param version the version of the machine
       * @return the thershold which relevant to that specific version
       */
      public TemperatureThresholds getThreshold(SystemState.Version version)
      {
         // Walks from the newest fromVersion down and returns the first one not newer than the
         // given version. With Version_11_0, OK resolves to 10..34. The result is null when
         // version is older than every fromVersion.
         for (int i = versionThresholds.length - 1; i >= 0; --i)
         {
            if (versionThresholds[i].getFromVersion().isLowerOrEquals(version))
            {
               return versionThresholds[i];
            }
         }
         return null;
      }

      /**
       * @return Color for Status
       */
      public int getColorSerial()
      {
         return colorSerial;
      }

      /**
       * @param temp Temperature valus
       * @return matching TemperatureStatus for temperature
       */
      public static TemperatureStatus getTemperatureStatus(Integer temp, SystemState.Version version)
      {
         if (temp == null)
         {
             return NA;
         }
         // Declaration order matters: the first status whose max limit for the version is at least
         // temp wins, and HOT's null max catches everything above. With Version_11_0, temp 37
         // fails OK (max 34) and matches WARM (max 39). NA is only returned for a null temp, since
         // HOT already has a null max.
         for (TemperatureStatus tempStatus : TemperatureStatus.values())
         {
            TemperatureThresholds currentVersionThreshold = tempStatus.getThreshold(version);
            Integer maxLimit = currentVersionThreshold.getMaxLimit();
            if (maxLimit == null)
            {
               return tempStatus;
            }
            if (temp <= maxLimit)
            {
               return tempStatus;
            }
         }
         return NA;
      }
   };
   
   private void drawSeparator(Graphics g, int x  , int y , int width){
       Image[] separatorImages = {XIVImages.balloonSeparatorL, XIVImages.balloonSeparatorM, XIVImages.balloonSeparatorR};
       Rectangle theRect = new Rectangle(x , y , width , separatorHeight);      
       ViewUtils.drawLeftCenterRightSlices(separatorImages, theRect, g, this);
   }
   
   /**
    * This returns null for modules without IO, or when none of the module's services contains
    * MODULE_CO_SERVICE[1] in its ID.
    */
   private MachineTree.ServiceNode getModuleInterfaceService(int moduleIndex){
      MachineTree.ModuleNode module = getSystem().getMachineTree().getModule(moduleIndex);      
      if(!module.isIoAllowed()){
         return null;
      }
      List<MachineTree.ServiceNode> services = getSystem().getMachineTree().getServices(); 
      for (MachineTree.ServiceNode oneService : services)                 
      {                           
          String serviceComponentID = oneService.getID();         
          if ((StorageUtil.getComponentID(serviceComponentID, 3) != module.getID()) ||                           
               (serviceComponentID.indexOf(Constants.MODULE_CO_SERVICE[1])) < 0){
             continue;
          }
          return oneService;                        
      }          
      return null;
   }
   
   /**
    * This must use the same filters and loop bounds as drawModuleInternalData, so the measured
    * width covers every row that is drawn.
    */
   private int getModuleInternalDataWidth(Graphics g, int moduleIndex, boolean allowIO){
       int maxLabel=0;
       List<MachineTree.ServiceNode> services = getSystem().getMachineTree().getServices();                         
       // Without IO only the first service kind (index 0) is shown.
       for (int j = 0  ; j < (allowIO ? Constants.MODULE_CO_SERVICE.length : 1)   ; j++) {                              
           for (MachineTree.ServiceNode oneService : services)            
            {               
                String serviceComponent = oneService.getID();   
                // moduleIndex is zero-based, while the module field of the component ID is
                // one-based.
                if ((StorageUtil.getComponentID(serviceComponent, 3) != moduleIndex + 1) ||                           
                        (serviceComponent.indexOf(Constants.MODULE_CO_SERVICE[j])) < 0 ||
                        !shouldShowCompressionInfo(serviceComponent)){                                               
                    continue;                    
                }

                String serviceStatus = oneService.getStatus();

                maxLabel=Math.max(maxLabel, getComponentStatusWidth(g, Constants.M_SERVICES_NAMES[j], serviceStatus));   
            }
       }
       return maxLabel;
   }
   
   /**
    * Draws one row per matching service, each 2*yGapUnit below the previous. The yGapUnit
    * parameter hides the field of the same name.
    */
   private int drawModuleInternalData(Graphics g, int moduleIndex, boolean allowIO, int x, int y, int yGapUnit){            
        List<MachineTree.ServiceNode> services = getSystem().getMachineTree().getServices();                         
        for (int j = 0  ; j < (allowIO ? Constants.MODULE_CO_SERVICE.length : 1)   ; j++) {                              
            for (MachineTree.ServiceNode oneService : services)            
            {               
                String serviceComponent = oneService.getID();   
                if ((StorageUtil.getComponentID(serviceComponent, 3) != moduleIndex + 1) ||                           
                        (serviceComponent.indexOf(Constants.MODULE_CO_SERVICE[j])) < 0 ||
                        !shouldShowCompressionInfo(serviceComponent)){                                               
                    continue;                    
                }

                String serviceStatus = oneService.getStatus();
                
                drawComponentString(g, Constants.M_SERVICES_NAMES[j], serviceStatus, ComponentStatus.getComponentStatus(serviceStatus), x, y); 
                y+=2*yGapUnit;
            }
        }
        // Steps back one row so the returned y is the baseline of the last row drawn. If nothing
        // was drawn, it is 2*yGapUnit above the input y.
        y-=2*yGapUnit;
        return y;
   }
   
   private int getModulePSUsDataWidth(Graphics g, int moduleIndex){        
        return getComponentStatusWidth(g, Constants.M_PSUS, (String)getModulePsuStatus(moduleIndex)[0]);
   }         
   
   private String drawModulePSUsData(Graphics g, int moduleIndex, int x, int y){
        Object[] psusStatus = getModulePsuStatus(moduleIndex);   
        drawComponentString(g, Constants.M_PSUS, (String)psusStatus[0], (Integer)psusStatus[1], x, y);
        
        return Constants.M_PSUS + (String)psusStatus[0] + "\n";
   }
   
   /**
    * Summarizes all PSUs of one zero-based module into a single text and status index. badPSUIndex
    * and badPSUStatus describe the last failing PSU seen.
    */
   private Object[] getModulePsuStatus(int moduleIndex){
        int totalPSUs = 0;
        int totalFailedPSUs = 0;
        int totalHardwareFailedPSUs = 0; // Number of PSU that got OK status but master reported NOK hardware status
        int badPSUIndex = 0;
        int badPSUStatus = 0;
        String psuStatus = "";
        String psuString = "";
        String hardwareStatus = "";
        String worstHardwareStatus = "OK";
        String componentID = StorageUtil.getPSUComponentID(getSystem().getCurrentRack(), moduleIndex + 1, 0);
        
        for(XIVAbstractObject onePSU : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.PSU)){
            PSU psu = (PSU)onePSU;
            // Dropping the last character of the ID built for PSU 0 leaves a prefix that matches
            // every PSU of this module, whatever its index.
            if(!psu.getComponentID().startsWith(componentID.substring(0, componentID.length()-1))){   // psu's of given module only                                               
                continue;
            }
            totalPSUs++;            
            int psuIndex = StorageUtil.getComponentID(psu.getComponentID(), 4);                               
            psuStatus = psu.getStatus();            
            // A PSU whose software status is not OK is counted as failed, and its hardware status
            // is not read. Only PSUs that are OK in software can add to totalHardwareFailedPSUs.
            if (!psuStatus.equals("OK")){                   // Software state should be valid 
                totalFailedPSUs++;
                badPSUIndex = psuIndex;
                badPSUStatus = ComponentStatus.getComponentStatus(psuStatus);
                continue;                                   // No reason to check next field
            }
            hardwareStatus = psu.getHardwareStatus();
            if (!hardwareStatus.equals("OK")){
                worstHardwareStatus = hardwareStatus;
                totalFailedPSUs++;   
                totalHardwareFailedPSUs++;                       
                badPSUIndex = psuIndex;
                // A hardware-only failure is shown with the "Ready" status index, not with an
                // index derived from the hardware text.
                badPSUStatus = ComponentStatus.getComponentStatus("Ready");
            }                
        }
        // This uses the software status of the last PSU visited, not necessarily one that failed.
        boolean isUnequipped = psuStatus.equals("Unequipped");
        if (totalPSUs == 0){
            psuString = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", "None");
            badPSUStatus = 1;
        }else if (totalFailedPSUs == 0){
            psuString = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", ComponentStatus.COMPONENT_STATUS[badPSUStatus]);
        }
        else if (totalFailedPSUs == 1){        
            if (worstHardwareStatus.equals("OK")){
                String badPsuStr = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", ComponentStatus.COMPONENT_STATUS[badPSUStatus]);
                psuString = BundleManager.getInstance().getMessage(Resource.systemMessages, "BAD_PSU", badPSUIndex, isUnequipped ? psuStatus : badPsuStr);               
            } else {
                psuString = BundleManager.getInstance().getMessage(Resource.systemMessages, "BAD_PSU", badPSUIndex, worstHardwareStatus);                     
            }            
        } else if(totalFailedPSUs > totalHardwareFailedPSUs){
            String badPsuStr = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", ComponentStatus.COMPONENT_STATUS[badPSUStatus]);
            psuString = BundleManager.getInstance().getMessage(Resource.systemMessages, "BAD_PSUS", totalFailedPSUs, totalPSUs, isUnequipped ? psuStatus : badPsuStr); 
        } else {
             psuString = BundleManager.getInstance().getMessage(Resource.systemMessages, "BAD_PSUS", totalFailedPSUs, totalPSUs, worstHardwareStatus);    
        }
      
        // Element 0 is the display text and element 1 is the status index. Unequipped forces
        // status 1, the same index used when there are no PSUs.
        Object[] returnValue = {psuString, isUnequipped ? 1 : badPSUStatus};
        return returnValue;    
   }
   
   private void drawModulePSUData(Graphics g, int moduleIndex, int psuIndex, int x, int y){
        PSU psu = getPSU(moduleIndex, psuIndex);
        
        // A missing PSU is drawn with status index 4.
        int psuStatus = psu == null ? 4 : ComponentStatus.getComponentStatus(psu.getStatus());
        String psuStatusString = ComponentStatus.COMPONENT_STATUS[psuStatus];
        
        StringBuilder value = new StringBuilder();
        
        // A PSU that is OK in software but not in hardware shows the hardware text and the "Ready"
        // status index. getPSULongestData repeats this rule so the measured width matches what is
        // drawn.
        if ("OK".equals(ComponentStatus.COMPONENT_STATUS[psuStatus])){
            String hardwareStatus = getPSUHardwareStatus(moduleIndex, psuIndex);
            if (!hardwareStatus.equals("OK")){
                psuStatusString = hardwareStatus;
                psuStatus = ComponentStatus.getComponentStatus("Ready");
            }
        }
        
        String psuTitle = psu == null ? Constants.M_PSU : (psu.isHEPSU() ? Constants.M_HE_PSU : Constants.M_PSU);
        g.drawString(psuTitle + (psuIndex + 1), x, y); 
        value.append(psuTitle + (psuIndex + 1) + "\n");
        
        value.append(drawComponentStatus(g, Constants.M_STATUS, psuStatusString, psuStatus, x, y + 2 * yGapUnit));                
        // Keeps the text of the area last drawn, one entry per line.
        currentAreaData = value.toString();
   }
         
  
   private int getPSULongestData(Graphics g, int moduleIndex, int psuIndex){
       int psuStatus = 0;        
       String psuStatusString = "";
            
       psuStatus = getPSUStatus(moduleIndex, psuIndex);
       psuStatusString = ComponentStatus.COMPONENT_STATUS[psuStatus]; 
                
       if ("OK".equals(ComponentStatus.COMPONENT_STATUS[psuStatus])){
           String hardwareStatus =  getPSUHardwareStatus(moduleIndex, psuIndex);
           if (!hardwareStatus.equals("OK")){   
               psuStatusString = hardwareStatus; 
               psuStatus = ComponentStatus.getComponentStatus("Ready"); 
           }
       }
       
       int maxWidth = g.getFontMetrics().stringWidth(Constants.M_PSU + (psuIndex + 1));
       maxWidth = Math.max(maxWidth, getComponentStatusWidth(g,Constants.M_STATUS,psuStatusString)); 
       return maxWidth;
   }
   
   private int getPSUStatus(int moduleIndex, int psuIndex){
    
       PSU psu = getPSU(moduleIndex, psuIndex);
      
       return psu == null ? 4 : ComponentStatus.getComponentStatus(psu.getStatus());     
   }
   
   private PSU getPSU(int moduleIndex, int psuIndex){
      String componentID = StorageUtil.getPSUComponentID(getSystem().getCurrentRack(), moduleIndex + 1, 0);
        
      for(XIVAbstractObject onePSU : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.PSU)){
         PSU psu = (PSU)onePSU;
         if(!psu.getComponentID().startsWith(componentID.substring(0, componentID.length()-1))){   // psu's of given module only                                               
            continue;
         }
            
         // psuIndex is zero-based, while the index field of the component ID is one-based.
         if(StorageUtil.getComponentID(psu.getComponentID(), 4) == psuIndex + 1){
            return psu;
         }
      }
      
      return null;
   }
   
   private String getPSUHardwareStatus(int moduleIndex, int psuIndex){
        // This stays "Empty" when the module has no PSU at psuIndex.
        String psuStatus = "Empty";
        
        String componentID = StorageUtil.getPSUComponentID(getSystem().getCurrentRack(), moduleIndex + 1, 0);
        
        for(XIVAbstractObject onePSU : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.PSU)){
            PSU psu = (PSU)onePSU;
            if(!psu.getComponentID().startsWith(componentID.substring(0, componentID.length()-1))){   // psu's of given module only                                               
                continue;
            }
            
            int psuActualIndex = StorageUtil.getComponentID(psu.getComponentID(), 4);
            if (psuActualIndex == psuIndex + 1){
                psuStatus = psu.getHardwareStatus();
                break;
            }
        }
        
       return psuStatus;
   }      
          
   private void drawModuleServiceData(Graphics g, int moduleIndex, int serviceIndex, int x, int y){      
      StringBuilder value = new StringBuilder();
      boolean allowIO = getSystem().getMachineTree().getModule(moduleIndex).isIoAllowed();
      // Modules without IO have only service index 0. For other indexes the area text is cleared
      // and nothing is drawn.
      if(!allowIO && serviceIndex > 0){
         currentAreaData = null;
         return;
      }
       
      
      MachineTree.ServiceNode theService = null;
      for (int j = 0  ; j < (allowIO ? Constants.MODULE_CO_SERVICE.length : 1)   ; j++) {                              
         for (MachineTree.ServiceNode oneService : getSystem().getMachineTree().getServices())            
         {               
             String serviceComponent = oneService.getID();
             if ((StorageUtil.getComponentID(serviceComponent, 3) == moduleIndex + 1) &&                           
                     (serviceComponent.indexOf(Constants.MODULE_CO_SERVICE[serviceIndex])) >= 0)
             {
                theService = oneService;
                break;
            }            
         }
      }
      
      // When no service matches, nothing is drawn and the area text becomes an empty string.
      if(theService != null){
         drawComponentTitle(g, Constants.MODULE_CO_SERVICE_TRANSLATED[serviceIndex], x, y);
         value.append(Constants.MODULE_CO_SERVICE_TRANSLATED[serviceIndex] + "\n");
         value.append(drawComponentStatus(g, Constants.M_STATUS, theService.getStatus(), getServiceStatus(moduleIndex, serviceIndex), x, y + 2 * yGapUnit) + "\n");
      }
      
      currentAreaData = value.toString();
    }   
   
    private int getServiceLongestData(Graphics g, int moduleIndex, int serviceIndex){                                                                        
        boolean allowIO = getSystem().getMachineTree().getModule(moduleIndex).isIoAllowed();
        // Returns 0 for the same hidden services that drawModuleServiceData skips.
        if(!allowIO && serviceIndex > 0){
           return 0;
        }
     
        int serviceStatus = 0;        
        String serviceString = "";
        
        serviceStatus = getServiceStatus(moduleIndex, serviceIndex);
        serviceString = ComponentStatus.COMPONENT_STATUS[serviceStatus];
        
        
        int maxWidth = getComponentTitleWidth(g, Constants.MODULE_CO_SERVICE_TRANSLATED[serviceIndex]);
        return Math.max(maxWidth,getComponentStatusWidth(g, Constants.M_STATUS, serviceString));     
   }
     
 private int getServiceStatus(int moduleIndex, int serviceIndex)
 {
     // Status index 4 is returned when no service of this module matches. Otherwise the first
     // match wins.
     int serviceStatus = 4;
     
     List<MachineTree.ServiceNode> services = getSystem().getMachineTree().getServices();                         
     for (MachineTree.ServiceNode oneService : services)            
      {                           
      String serviceComponent = oneService.getID();                               
      if ((StorageUtil.getComponentID(serviceComponent, 3) == moduleIndex + 1) &&                           
              (serviceComponent.indexOf(Constants.MODULE_CO_SERVICE[serviceIndex])) >= 0){                                               
              
          serviceStatus = ComponentStatus.getComponentStatus(oneService.getStatus());
          break;
          }
      }
     return serviceStatus;
 }
 private int getModuleSSDsDataWidth(Graphics g, int moduleIndex){        
       return getComponentStatusWidth(g, Constants.M_SSD, (String)getModuleSSdStatus(moduleIndex)[0]);
   }    
   
}
