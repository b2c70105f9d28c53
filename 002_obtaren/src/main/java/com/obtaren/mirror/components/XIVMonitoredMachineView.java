/*
 * Represents a monitored machine reached through a target of the main system, and builds that
 * machine's menu actions. The target is fixed at construction and shared with the delete action.
 * setTargetFault only ever adds a tooltip. getActions rebuilds its list on each call, in a fixed
 * order: delete, a separator, then a properties action whose enabled state follows the view's
 * connection state.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVDesktop;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Target;
import com.obtaren.mirror.ConnectivityFrame;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.actions.XIVActionDeleteTargetSymmetrical;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.mirror.layers.StarViewLayer;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.TargetFault;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class XIVMonitoredMachineView extends XIVMonitoredMachineBasicView
{
   private static final long serialVersionUID = 10L;

   /**
    * Set once in the constructor and returned as-is by getTarget; the same instance is handed to
    * the delete action in getActions.
    */
   private final Target target;

   public XIVMonitoredMachineView(String id, BasicMachinesLayer machineLayer, SystemState system, ConnectivityStage stage, Target target)
      {
      super(id, machineLayer, system, stage);
      this.target = target;
      }

   /**
    * @return the target of the main system that points to this machine
    */
   public Target getTarget()
      {
      return target;
      }

   /**
    * A fault with an alert message shows that message as the tooltip. Nothing is cleared.
    */
   public void setTargetFault(TargetFault fault)
      {
      // A null fault and a fault without an alert message both leave the tooltip untouched, so an
      // earlier alert stays visible after a later fault that carries no message.
      String alertMessage = fault == null ? null : fault.getAlertMessage();
      if (alertMessage != null)
         {
         setToolTipText(alertMessage);
         }
      }

   @Override
   public List<Action> getActions()
      {
      List<Action> actions = new ArrayList<Action>();
      List<XIVConnection> connections = getSystemConnections();
      XIVConnection relevantConnection = null;
      // Assumes the current frame is a ConnectivityFrame and its machines layer is a
      // StarViewLayer; any other frame or layer type throws ClassCastException before any action
      // is built.
      ConnectivityFrame frame = (ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame();
      ConnectivityStage stage = frame.getStage();
      String starMainMachineName = ((StarViewLayer)stage.getMachinesLayer()).getMainSystemInStar().getMachineName();
      // Takes the first connection that has the star's main machine at either end. If none
      // matches, relevantConnection stays null. The delete action reads the view's connections
      // itself (DeleteTargetSystem), so none is passed on.
      for (XIVConnection connection : connections == null ? new ArrayList<XIVConnection>() : connections) {
    	  if (connection.getFirstMachineName().equals(starMainMachineName) || connection.getSecondMachineName().equals(starMainMachineName)) {
		    relevantConnection = connection;
		    break;
      	  }
      }
      actions.add(new XIVActionDeleteTargetSymmetrical("Delete Target", this, target));
      actions.add(new XIVActionSeparator());
      actions.add(new XIVAction<SystemState>("Properties", system, "properties")
         {

         private static final long serialVersionUID = 1L;

         @Override
         protected void doActionPerformed(ActionEvent e)
            {
            StorageFunctions.configureSystem(getElement(), false);
            }

         @Override
         public boolean isEnabled()
            {
            // Checked each time the action's state is queried, so the entry follows the current
            // connection state. When disconnected, it records SYSTEM_NOT_CONNECTED with this
            // view's target name before returning false.
            if (XIVMonitoredMachineView.this.isConnected())
               {
               return true;
               }

            setReasonId(ActionReasons.ReasonIDs.SYSTEM_NOT_CONNECTED, XIVMonitoredMachineView.this.getTargetName());

            return false;
            }
         });
      return actions;
      }
   }
