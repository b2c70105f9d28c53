/*
 * Shows a set of email destination strings as a sorted single-column list, with add, edit and
 * delete actions on a toolbar and as row actions. The set is held in emailAddresses. addEmail,
 * removeEmail and setEmailAddresses change it and then rebuild the rows through refreshTable,
 * which also refreshes the toolbar. The actions read isSMTPEnabled and the current selection to
 * decide whether they are enabled. After each one runs, it calls doActionPerformed, which forwards
 * to the callback given at construction.
 */
package com.obtaren.dialogs.server.smtp;

import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.util.Util;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.filter.CallBackActionPerformed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * List of server email destinations.
 */
public class ServerEmails extends XIVListsDialogXModel 
{
  private static final long serialVersionUID = 12L;

  private static final Logger log = Logger.getLogger(ServerEmails.class);

  /**
   * The actions read this through isSMTPEnabled, and it starts false, so all three actions start
   * disabled until setSMTPEnabled(true) is called.
   */
  private boolean               isSMTPEnabled  = false;
  /**
   * Null until addEmail or setEmailAddresses supplies a set. setEmailAddresses keeps the caller's
   * set itself, so later adds and removes change that same set.
   */
  private Set<String>           emailAddresses = null;
  private CallBackActionPerformed    callBack;
    
  XIVListToolBar toolBar;
    
  public ServerEmails(CallBackActionPerformed callBack)
  {
    super(false, false, false);
    setToolbarState();
    refreshTable(true);
    this.callBack = callBack;
  }
    
  @Override
  protected List<? extends Action> getRowsActions()
  {
    // These are fresh action instances, separate from the ones held by the toolbar, though both
    // sets act on this list.
    ArrayList<Action> actions = new ArrayList<Action>();
    actions.add(new XIVActionServerEmailAdd(this));
    actions.add(new XIVActionServerEmailEdit(this));
    actions.add(new XIVActionServerEmailDelete(this));
    return actions;
  }

  public void doActionPerformed()
  {
    callBack.doActionPerformed(null, null);
  }
  
  @Override
  protected ButtonsBar getJPanelButtons()
  {
    return null;
  }

  @Override
  protected String getDialogTitle()
  {
    return Constants.TREE_2_EVENTS_DESTINATION;
  }
  
  @Override
  protected String[] getListHeaders() 
  {
    return null;
  }
  
  @Override
  protected int[] getColumnsAlignments()
  {
    return new int[] { SwingConstants.LEFT };
  }

  @Override
  protected String[] getListFilters() 
  {
    return null;
  }

  @Override
  protected XIVListToolBar getToolbar()
  {
    // Created once and reused, so the two getToolbar calls in setToolbarState refresh and repaint
    // the same toolbar.
    if(toolBar == null) toolBar = new XIVListToolBar(getToolbarActions(), -1, 0);
    return toolBar;
  }
  
  private List<XIVAction<?>> getToolbarActions()
  {
    List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
    actions.add(new XIVActionServerEmailAdd(this));
    actions.add(new XIVActionServerEmailEdit(this));
    actions.add(new XIVActionServerEmailDelete(this));
    return actions;
  }

  @Override
  protected void customizeList()
  {
    jListTableColumns.setListColumnFixWidth(2, 60);
  }  
  
  private void setToolbarState()
  {
    getToolbar().refreshStatesAndTooltips();
    getToolbar().repaint();
  }
  
  @Override
  protected void setButtonsBasedOnSelection()
  {
    setToolbarState(); 
  }
  
  public Set<String> getEmails()
  {
    return emailAddresses;
  }
  
  public void addEmail(String s)
  {
    // Created on the first add. A HashSet ignores an address already present, so adding a
    // duplicate changes nothing apart from the refresh.
    if(emailAddresses == null) emailAddresses = new HashSet<String>();
    emailAddresses.add(s);
    refreshTable(true);
  }

  public void removeEmail(String s)
  {
    // When no set has been supplied yet, there is nothing to remove and no refresh happens.
    if(emailAddresses != null)
    {
      emailAddresses.remove(s);
      refreshTable(true);
    }
  }
  
  @Override
  public void refreshTable(boolean mustRefresh)
  {
    if (mustRefresh)
    {
      // The selection is saved before the rows are cleared so it can be restored once the new rows
      // are in place.
      saveSelection();
      
      clearRows();
  
      Set<String> emails = getEmails();
  
      if (!Util.isEmpty(emails))
      {
        List<String> sortedEmails = new ArrayList<String>(emails.size());
  
        for (String email : emails)
        {
          // Entries that Util.isEmpty rejects are skipped, and the rest are sorted in natural
          // String order, which is case-sensitive: {"b@x", "A@x", "c@x"} becomes rows "A@x",
          // "b@x", "c@x".
          if(!Util.isEmpty(email))
            sortedEmails.add(email);
        }
        
        Collections.sort(sortedEmails);
        getXModel().setRows(sortedEmails); 
      }  
      
      restoreSelection();
    }
    
    // This runs even when mustRefresh is false, so refreshTable(false) only updates the toolbar
    // state.
    setButtonsBasedOnSelection();
  }
     
  @Override
  protected void doubleClicked()
  {
  }
  
  protected void showProperties()
  {
  }
  
  @Override
  protected void setModelColumns(XTableModel tableModel)
  {
    tableModel.addColumn(new AbstractXColumn("SERVER_ADMIN.SERVER_DESTINATION_EMAIL", AbstractXColumn.XVisibility.ALWAYS)
    {
      @Override
      public Object getValue(Object row)
      {
        // Each row is the email String itself, so the single column shows it unchanged; the
        // alignment array has one entry to match.
        return row;
      }
    });
  }
  
  @Override
  protected void setGroupsModelColumns(XTableModel tableModel)
  {
  }

  @Override
  protected String getGlobalizationKey()
  {
    return null;
  }
  
  @Override
  public JPanel getJPanelAllCC()
  {
    return super.getJPanelAllCC();
  }
  
  @Override
  public JPanel getJPanelWithShadow()
  {
    return super.getJPanelWithShadow();
  }
  
  public void setEmailAddresses(Set<String> emailAddresses)
  {
    // The set is kept by reference, not copied, and the table is rebuilt from it at once.
    this.emailAddresses = emailAddresses;
    refreshTable(true);    
  }
  
  public void setSMTPEnabled(boolean b)
  {
    this.isSMTPEnabled = b;
    // Re-evaluates the toolbar state so the actions' enabled checks see the new flag.
    setButtonsBasedOnSelection(); 
  }
  
  public boolean isSMTPEnabled()
  {
    return isSMTPEnabled;
  }
}
