/*
 * A Swing dialog that collects the old password, a new password and a retyped copy, checks them,
 * then sends one password-change command. Its mode depends on whether a SystemState was passed:
 * with none it runs set_gui_passwd with the new password; with one it runs user_update for the
 * user in the "last_user" property on that system. The Update button and the Enter key both run
 * checkValidity and then doUpdate, and the dialog closes only when the command reports success.
 * The three fields share the capsLockOn flag with the content panel's painting, which shows a
 * warning while Caps Lock is on.
 */
package com.obtaren.dialogs.Security;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.apache.log4j.Logger;

public class ChangePassword extends XIVDialogFrame
{
	private static final long serialVersionUID = 10L;

	private static final Logger log = Logger.getLogger(ChangePassword.class);

	private JPanel jPanelAllCC = null;

	private ButtonsBar jPanelButtons = null;

	private XIVButton jButtonUpdate = null;

	private XIVButton jButtonCancel = null;
	
	private JLabel jLabelOld = null;
	private JPasswordField jTextOld = null;
	
	private JLabel jLabelNew = null;
	private JPasswordField jTextNew = null;
	
	private JLabel jLabelConfirm = null;
	private JPasswordField jTextConfirm = null;

   /**
    * Null selects the set_gui_passwd path in checkValidity and doUpdate; non-null selects the
    * user_update path against this system.
    */
   private SystemState system;  

   /**
    * Set from the toolkit's Caps Lock state on each key press in any of the three fields, and read
    * by the content panel's paintComponent.
    */
   private boolean capsLockOn = false;

   /** 
    * This is the default constructor.
    *  
    * @param system
    */
   public ChangePassword(SystemState system)
   {
      super("Change Password", 3);
      this.system = system;
      initialize();
   }

   /** 
    * This method initializes this.
    */
   private void initialize()
   {
      // getJPanelAllCC creates all three password fields, so jTextOld, jTextNew and jTextConfirm
      // are non-null once this returns; checkValidity and getFirstFocusedComponent read them
      // directly.
      setContentPane(getJPanelAllCC());

      configureHotKeys();
   }

   private void configureHotKeys(){
      new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel())
      {
			private static final long serialVersionUID = 10L;

			@Override
         public void actionPerformed(ActionEvent evt)
         {
            // Enter acts only when one of the two buttons reports itself selected; otherwise the
            // key press does nothing.
            if (jButtonCancel.isSelected())
            {
               doClose();
            }
            else if (jButtonUpdate.isSelected())
            {
               if (checkValidity())
               {
                  doUpdate();
               }
            }
         }
      };
   }

   protected ButtonsBar getJPanelButtons()
   {
      if (jPanelButtons == null)
      {
         jPanelButtons = new ButtonsBar(2);
         // Update is added before Cancel, so it comes first in the bar.
         jPanelButtons.addButton(getJButtonUpdate());
         jPanelButtons.addButton(getJButtonCancel());
      }

      return jPanelButtons;
   }

   private XIVButton getJButtonCancel()
   {
      if (jButtonCancel == null)
      {
         jButtonCancel = new XIVButton(true, false);
         jButtonCancel.setText("Cancel");
         jButtonCancel.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
               doClose();
            }
         });
      }
      return jButtonCancel;
   }

   private XIVButton getJButtonUpdate()
   {
      if (jButtonUpdate == null)
      {
         jButtonUpdate = new XIVButton(true, false);
         jButtonUpdate.setText("Update");
         jButtonUpdate.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
               if (checkValidity())
               {
                  doUpdate();
               }
            }
         });
      }
      return jButtonUpdate;
   }

   
   protected JPanel getJPanelAllCC()
   {
      if (jPanelAllCC == null)
      {
         jPanelAllCC = new JPanel(getContentLayout())
         {
				private static final long serialVersionUID = 10L;

				@Override
            public void paintComponent(Graphics g)
            {
               Graphics2D g2d = (Graphics2D) g;
               // The hints are set before super.paintComponent, so the background and the warning
               // text are both drawn with them.
               g2d.setRenderingHints(XIVImages.aAliasT);
               super.paintComponent(g2d);

               if (capsLockOn)
               {
                  g2d.setColor(Color.red);
                  g2d.setFont(XIVImages.dialogFontMsgItalic);
                  // The warning is drawn at fixed pixel coordinates, so it does not move if the
                  // layout of the labels and fields changes.
                  g2d.drawString("CAPS LOCK is Active", 182, 101);
               }

            }
         };
         jPanelAllCC.setOpaque(false);
         jPanelAllCC.setBackground(XIVImages.transparentBG);

         jLabelOld = StorageUtil.getLabel("Old Password:", XIVLayout.dialogText, true);
         // The label shows the allowed length range from the current system, for example "New
         // Password: (8-12)" when the minimum is 8 and the maximum is 12.
         jLabelNew = StorageUtil.getLabel("New Password: (" + XIVState.getCurrentSystem().getMinPassLength() + "-" +
                                          XIVState.getCurrentSystem().getMaxPassLength() + ")",
                                          XIVLayout.dialogText, true);

         jLabelConfirm = StorageUtil.getLabel("Retype New Password:", XIVLayout.dialogText, true);

         jPanelAllCC.add(jLabelOld, null);
         jPanelAllCC.add(getJTextOld(), null);
         jPanelAllCC.add(jLabelNew, null);
         jPanelAllCC.add(getJTextNew(), null);
         jPanelAllCC.add(jLabelConfirm, null);
         jPanelAllCC.add(getJTextConfirm(), null);
      }
      return jPanelAllCC;
   }

   protected void doClose()
   {
      setVisible(false);
      dispose();
   }


   private boolean checkValidity()
   {
      // A failed check outlines jTextNew unless a branch picks a different field; only the first
      // branch does.
      JComponent invalidField = jTextNew;
      String msg = null;
      
      // Without a system, a failed StorageFunctions.checkPassword on the old password leaves msg
      // null, so no message box appears and only the old field is marked.
      if (system == null && !StorageFunctions.checkPassword(jTextOld.getPassword()))
      {
         invalidField = jTextOld;
      }else if (system != null && !StorageFunctions.isValidLoginPassword(new String(jTextOld.getPassword())))
      {
    	  //check password length
         msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_INVALID", "6", "20");
         jTextOld.setText("");
      }
      else if (!StorageFunctions.isValidPassword(new String(jTextNew.getPassword())))
      {
    	  //check password length
         msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_INVALID", 
        		 String.valueOf(XIVState.getCurrentSystem().getMinPassLength()), 
        		 String.valueOf(XIVState.getCurrentSystem().getMaxPassLength()));
      }
      else if (!new String(jTextNew.getPassword()).equals(new String(jTextConfirm.getPassword())))
      {
    	  //check match
         msg = XIVProperties.getInstance().getMessageProperty("CONFIRM_PASSWORD_INVALID");
         jTextNew.setText("");
         jTextConfirm.setText("");
      }
      else if (system != null && !(XIVState.s_userPass.equals(new String(jTextNew.getPassword()))))
      {
    	  //check match with the login password
         msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_LOGIN_INVALID");
         jTextNew.setText("");
         jTextConfirm.setText("");
      }
      else
      {
         // Only this branch returns true; every failing branch falls through to the message and
         // marking below.
         return true;
      }

      // msg stays null only in the first branch, so that case marks a field without showing a
      // dialog.
      if (msg != null)
      {
         MessageDialogs.showMessage(msg, "Change Password", false);
      }
      markInvalidField(invalidField);

      return false;
   }

   /**
    * process the password.
    */
   private void doUpdate()
   {
	   // The same null test as in checkValidity chooses the command, so the two methods always
	   // follow the same mode.
	   if (system == null)
	   {
		   log.debug("Going to update password.");
		   // Builds "set_gui_passwd passwd=" followed by the value that
		   // StorageFunctions.getPassword returns for the new password and the system's maximum
		   // length.
		   String fullCommand = new StringBuilder("set_gui_passwd ").append("passwd=")
		   .append(StorageFunctions.getPassword(jTextNew.getPassword(), XIVState.getCurrentSystem().getMaxPassLength())).toString();
		   
		   // The dialog stays open when the command fails, so the user can retry without retyping
		   // the other fields.
		   if (StorageFunctions.runSetCommand(this, "set_gui_passwd ",
				   fullCommand, "OPERATION_FAILED","Failed",false))
		   {
			   doClose();
		   }
	   }
	   else
	   {
		   log.info(new StringBuilder().append("Going to update password for system ")
				   .append(system.getMachineName()).append(" and user ").append(XIVProperties.getInstance().getProperty("last_user")).toString());

		   // Builds "user_update user=<last_user> password=<s_userPass>
		   // password_verify=<s_userPass>", with each value passed through
		   // StorageUtil.addQuoteToName; the new-password field is not read here.
		   String fullCommand = new StringBuilder().append("user_update ").append("user=")
		   		.append(StorageUtil.addQuoteToName(XIVProperties.getInstance().getProperty("last_user"))).append(" ").append("password=")
                .append(StorageUtil.addQuoteToName(XIVState.s_userPass)).append(" ").append("password_verify=").
                append(StorageUtil.addQuoteToName(XIVState.s_userPass)).toString();
		   
		   // The old password is stored before runSetCommand is called, so it is already set for
		   // the duration of that call.
		   XIVState.s_oldUserPassOfSelectedSystem = new String(jTextOld.getPassword());
		   
		   if (StorageFunctions.runSetCommand(system, this, "user_update ",
				   fullCommand, false,true))
		   {
			   doClose();
		   }
		   else
		   {
			   // On failure the old-password field is marked, because after checkValidity has
			   // accepted the new password the old one is the remaining input.
			   markInvalidField(jTextOld);
		   }
	   }
   }

   /**
    * This method initializes jTextOld
    * 
    * @return javax.swing.JPasswordField
    */
   private JPasswordField getJTextOld()
   {
      if (jTextOld == null)
      {
         jTextOld = new JPasswordField();
         XIVLayout.setComponentSize(jTextOld, XIVLayout.dialogField);
         jTextOld.addKeyListener(new java.awt.event.KeyAdapter()
         {
            public void keyPressed(java.awt.event.KeyEvent e)
            {
               // The Caps Lock state is read from the toolkit on each key press rather than
               // toggled, so the flag cannot drift out of step with the key; the repaint then
               // shows or hides the warning.
               capsLockOn = getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
               jPanelAllCC.repaint();
            }
         });

      }
      return jTextOld;
   }

   /**
    * This method initializes jTextNew
    * 
    * @return javax.swing.JPasswordField
    */
   private JPasswordField getJTextNew()
   {
      if (jTextNew == null)
      {
         jTextNew = new JPasswordField();
         XIVLayout.setComponentSize(jTextNew, XIVLayout.dialogField);
         jTextNew.addKeyListener(new java.awt.event.KeyAdapter()
         {
            public void keyPressed(java.awt.event.KeyEvent e)
            {
               capsLockOn = getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
               jPanelAllCC.repaint();
            }
         });

      }
      return jTextNew;
   }

   /**
    * This method initializes jTextConfirm
    * 
    * @return javax.swing.JPasswordField
    */
   private JPasswordField getJTextConfirm()
   {
      if (jTextConfirm == null)
      {
         jTextConfirm = new JPasswordField();
         XIVLayout.setComponentSize(jTextConfirm, XIVLayout.dialogField);
         jTextConfirm.addKeyListener(new java.awt.event.KeyAdapter()
         {
            public void keyPressed(java.awt.event.KeyEvent e)
            {
               capsLockOn = getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
               jPanelAllCC.repaint();
            }
         });

      }
      return jTextConfirm;
   }

    
   /**
    * This dialog lays out its labels in its own panel, so the name column keeps the minimum
    * width and leaves the dialog width as given.
    */
   @Override
   protected int getMaxNameWidth()
   {
      return getMinNameWidth();
   }

   @Override
   protected JComponent getFirstFocusedComponent()
   {
      // This returns the field that initialize created through getJPanelAllCC, so the old-password
      // field gets focus first.
      return jTextOld;
   }

}
