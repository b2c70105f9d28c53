/*
 * Shows the commands captured by CommandLogger in a table, filtered by a combo of logged systems,
 * and lets the user save them to a script file, load them from an XML file, reorder, delete or
 * clear them, and replay them on a connected target system. refreshTable appends rows
 * incrementally from lastAddedIndex, and every operation that changes the logger's list resets
 * that index to -1 so the next refresh rebuilds the whole table. A one-second Swing timer, started
 * by initialize and stopped by doClose, re-reads the connected systems and updates the Run button,
 * target combo and toolbar. The single instance either sits inside the main layout's log panel or
 * in its own window, as tracked by the static embedded flag. Replay runs through
 * MultipleCommandsUtil with the inner runCommnadsLogics, whose progress is published in the static
 * running and currentRow fields that the table renderer reads to color rows.
 */
package com.obtaren.dialogs;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVToolTips;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.commandsLog.CommandLogger;
import com.obtaren.commandsLog.CommandObjectForLog;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVSimpleButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVExternalPanel;
import com.obtaren.common.XIVComponents.List.XIVList;
import com.obtaren.common.XIVComponents.List.XIVListDialogBG;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Table.XIVTableCorner;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.Tree.LegacyTreeControlManager;
import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.xml.XMLParser;
import com.obtaren.common.xml.XMLParserFactory;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.XIVTop;
import com.obtaren.windows.xcli.Xcli;
import com.obtaren.windows.xcli.XcliUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Single panel instance, reached through getInstance, that also receives the toolbar's clicks as
 * their ActionListener.
 */
public class CommandsLogPanel extends XIVExternalPanel implements ActionListener
{
	private static final long	serialVersionUID	= 10L;
	private final static Logger	log					= Logger.getLogger(GetSupportLogs.class);
	/**
	 * Passed to the XIVExternalPanel constructor as the panel's internal width and height.
	 */
	private static int			DIALOG_DATA_INTERNAL_WIDTH	= 600;
	private static int			DIALOG_DATA_INTERNAL_HIGHT	= 226;							
	public static String				DIALOG_TITLE				= "Commands Log";
	/**
	 * True while the panel lives inside the LayersManager log panel rather than its own window; it
	 * decides what the attach/detach button does and what doClose disposes or hides.
	 */
	private static boolean		embedded				= false;
	
	/**
	 * Stores the mode and relabels the attach/detach button with the opposite action: "Detach"
	 * while embedded, "Attach" otherwise.
	 */
	public static void setEmbedded(boolean embedded) {
		getInstance();
		CommandsLogPanel.embedded = embedded;
		
		getInstance(); // to make sure panel is initialized
		if (CommandsLogPanel.embedded)
		{
			getInstance().jButtonDeAtTach.setText("Detach");
		}
		else
		{
			getInstance().jButtonDeAtTach.setText("Attach");
		}
	}

	/**
	 * javax.swing.Timer fires on the event thread every 1000 ms, so the target combo and toolbar
	 * follow systems connecting or disconnecting and logging being switched elsewhere, without any
	 * explicit notification.
	 */
	private Timer	timer					= new Timer(1000, new ActionListener()
											{
	
												public void actionPerformed(ActionEvent e)
												{
													refreshTargetCombo();
													updateToolbarState();
												}
	
											});

	private JPanel					jPanelAllCC					= null;

	private ButtonsBar			jPanelButtons				= null;
	private XIVButton				jButtonClose				= null;
	private XIVButton					jButtonStopContinue				= null;
	private XIVButton					jButtonDeAtTach				= null;
	private XIVButton						jButtonSave					= null;
	private XIVButton						jButtonLoad					= null;
	private TolltipableButton				jButtonRun					= null;
	private XIVButton				jButtonClear				= null;
	private JPanel							jPanelList					= null;
	private JPanel							jPanelCombo					= null;
	private JPanel							jPanelWithShadow			= null;
	private JScrollPane					jScrollPaneCommandsList		= null;

	private simpleTable					jListCommands;
	private XIVTableModel					commandsDataModel			= null;

	/**
	 * Index in the logger's command vector of the last command refreshTable has examined, whether
	 * or not it passed the filter; -1 means the table must be cleared and rebuilt from the first
	 * command.
	 */
	private int								lastAddedIndex				= -1;
	private JLabel							jLabelLoggedSystemsComboLabel			= null;
	private JLabel							jLabelCombosGap			= null;
	private JLabel							jLabelTargetSystemsComboLabel			= null;
	private JLabel							jLabelListToPathGap			= null;
	private JLabel							jLabelBottomGap				= null;
	private JLabel							jLabelEastGap				= null;
	private JLabel							jLabelWestGap				= null;
	private JLabel							jLabelBrowseWestGap			= null;
	private static CommandsLogPanel				m_Instance					= null;
	private JComboBox						jComboLoggedSystemsFilter				= null;
	private TooltipableCombo				jComboTargetSystems					= null;
	/**
	 * Set while refreshCombo rebuilds the filter combo, so the selection events fired by
	 * removeAllItems and addItem do not trigger a table rebuild.
	 */
	private boolean							disableComboActions			= false;
	private String[]						columnsNames;
	/**
	 * Model column indices; the model always holds all seven, but after removeHiddenColumns only
	 * Command and System are shown, while the rest stay in the model for saving, replay and
	 * mapping rows back to logger indices.
	 */
	static final int						timeCol						= 0;
	static final int						commandCol					= 1;
	static final int						systemCol					= 2;
	static final int						userCol						= 3;
	static final int						userCatagoryCol				= 4;
	static final int						XMLCommandCol				= 5;
	static final int						commandIndexCol				= 6;
	static final int						colNumber					= 7;
	/**
	 * Parser used both to read a loaded commands file and to pull field values out of each command
	 * element.
	 */
	public static final XMLParser			myParser					= XMLParserFactory.getXMLParser(1);

	private XIVListToolBar toolbar = null;
	
	/**
	 * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, and the static
	 * block runs initialize right after construction so the timer is running and the toolbar state
	 * set before any caller gets the instance.
	 */
	private static class SingletonHolder {
		private static final CommandsLogPanel INSTANCE = new CommandsLogPanel();

		static {
			INSTANCE.initialize();
		}
	}

	public static CommandsLogPanel getInstance()
	{
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Created on first use with this panel as listener, so toolbar clicks reach actionPerformed
	 * and then performAction.
	 */
	protected XIVListToolBar getToolbar()
	{
		if (toolbar == null)
		{
			toolbar = XIVToolBarActions.createJCommandsLogToolBar(this);
		}
		return toolbar;
	}

	/**
	 * The label names the next action, "Stop" while logging and "Continue" otherwise; the button's
	 * listener and doLoad read this text back, so the label doubles as the logging state they act
	 * on.
	 */
	private void revertButtonStatus(boolean logging)
	{
		if (logging)
		{
			getJButtonStopContinue().setText("Stop");
		}
		else
		{
			getJButtonStopContinue().setText("Continue");
		}
	}

	/**
	 * Table that colors rows by replay progress and escapes its tooltips.
	 */
	private class simpleTable extends XIVList {
		
		private static final long serialVersionUID = 10L;
		
		public simpleTable(XIVTableModel dataModel, int[] columnsAlignments)
		{
			super(dataModel, columnsAlignments);
		}

		/**
		 * While a replay runs, rows already executed turn green and the row in progress blue; e.g.
		 * with currentRow 2, rows 0 and 1 are green, row 2 blue and rows 3 onward keep the
		 * renderer's color. Cells are opaque only when selected, so unselected cells let the panel
		 * background show through.
		 */
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
		{
			Component c = super.prepareRenderer(renderer, row, column);
			if (c instanceof JComponent)
			{
				if (running)
				{
					if (row < currentRow)
					{
						c.setForeground(Color.green);
					}
					else if (row == currentRow)
					{
						c.setForeground(Color.BLUE);
					}
				}
				if (isCellSelected(row, column))
				{
					((JComponent)c).setOpaque(true);
				}
				else
					((JComponent)c).setOpaque(false);
			}
			return c;
		}
		
		public String getToolTipText(MouseEvent e)
		{
			String tooltipText = super.getToolTipText(e);
			// Tooltip text is passed through StorageUtil's XML special-character conversion; no
			// tooltip stays null.
			return tooltipText != null ? StorageUtil.convertStringToSupportXMLSpecialChars(tooltipText) : null;
		}
	}

	/**
	 * Image button that explains through its tooltip why it is disabled.
	 */
	private final class TolltipableButton extends XIVSimpleButton implements XIVTooltipable
	{
		private static final long	serialVersionUID	= 10L;

		public TolltipableButton(Image[] up, Image[] over, Image[] overSelected, Image[] down)
		{
			// The gray button set has no images of its own for the focused and disabled states:
			// focus shows the over-selected images and a disabled button the normal ones.
			super(up, over, overSelected, overSelected, down, up);
		}

		public void paintComponent(Graphics g)
		{
			Graphics2D g2d = (Graphics2D)g;
			g2d.setRenderingHints(XIVImages.aAliasT);
			super.paintComponent(g2d);
		}
		
		public JToolTip createToolTip()
		{
			return XIVToolTip.createToolTip(this);
		}

		public Point getToolTipLocation(MouseEvent event)
		{
			return XIVToolTip.getTooltipLocation(event, this);
		}
		
		/**
		 * Plain enabling drops any tooltip left over from an earlier disable with a reason.
		 */
		public void setEnabled(boolean enable)
		{
			setToolTipText(null);
			super.setEnabled(enable);
		}
		
		/**
		 * Disabling shows the toolbar tooltip text registered for reasonID, enabling clears it,
		 * and the selected state is then made equal to the enabled state.
		 */
		public void setEnabled(boolean enable, String reasonID)
		{
			super.setEnabled(enable);
			if (!enable)
			{
				setToolTipText(XIVToolTips.getInstance().getToolTipForToolBar(reasonID));
			}
			else
				setToolTipText(null);
			setSelected(isEnabled());
		}
	}

	/**
	 * Combo counterpart of TolltipableButton, showing the reason it is disabled as its tooltip;
	 * unlike the button it leaves the selected state alone.
	 */
	private final class TooltipableCombo extends XIVComboBox implements XIVTooltipable 
	{
		private static final long serialVersionUID = 10L;

		public void paintComponent(Graphics g)
		{
			// Anti-aliasing hints from XIVImages are set before the normal painting so the combo's
			// text is smoothed.
			Graphics2D g2d = (Graphics2D)g;
			g2d.setRenderingHints(XIVImages.aAliasT);
			super.paintComponent(g2d);
		}
		
		public JToolTip createToolTip()
		{
			return XIVToolTip.createToolTip(this);
		}

		public Point getToolTipLocation(MouseEvent event)
		{
			return XIVToolTip.getTooltipLocation(event,this);
		}
		
		public void setEnabled(boolean enable)
		{
			setToolTipText(null);
			super.setEnabled(enable);
		}
		
		public void setEnabled(boolean enable, String reasonID)
		{
			super.setEnabled(enable);
			if (!enable)
			{
				setToolTipText(XIVToolTips.getInstance().getToolTipForToolBar(reasonID));
			}
			else
				setToolTipText(null);
		}	
	}
	
	/**
	 * SAVE is enabled only when the table has rows, otherwise disabled with the NO_COMMANDS
	 * reason; PAUSE_RECORD is always enabled and its label and icon show the action a click
	 * performs: "Pause" while logging, "Record" when not.
	 */
	private void updateToolbarState()
	{
		getToolbar().forceEnabled(XIVToolBarActions.ToolBarAction.SAVE, getJListCommands().getRowCount() > 0,"NO_COMMANDS");
		getToolbar().forceEnabled(XIVToolBarActions.ToolBarAction.CLEAR);
		getToolbar().forceEnabled(XIVToolBarActions.ToolBarAction.PAUSE_RECORD, true);
		if (CommandLogger.getInstance().isLogging())
		{
			getToolbar().setIconText(XIVToolBarActions.ToolBarAction.PAUSE_RECORD,"Pause");
			// Writes slot 2 of the shared XIVImages.toolbarCommandsLog array, so every reader of
			// that array sees the new icon; the repaint at the end makes the toolbar draw it.
			XIVImages.toolbarCommandsLog[2] = XIVImages.barIconPause;
		}
		else
		{
			getToolbar().setIconText(XIVToolBarActions.ToolBarAction.PAUSE_RECORD,"Record");
			XIVImages.toolbarCommandsLog[2] = XIVImages.barIconPlay;
		}
		getToolbar().repaint();
	}
	
	/**
	 * Runs once from the singleton holder; lastAddedIndex -1 makes the first refresh build the
	 * table from scratch, and restart starts the timer whether or not it was running.
	 */
	protected void initialize()
	{
		super.initialize();
		lastAddedIndex = -1;
		timer.restart();
		updateToolbarState();
	}

	/**
	 * Names are placed by the column constants so each lines up with its model column; they also
	 * serve as the XML element names written by CommandsToXML and read back by
	 * loadCommandFromCommandObject, so renaming a column changes the file format.
	 */
	private String[] createColumnNames()
	{
		columnsNames = new String[7];
		columnsNames[timeCol] = "Time";
		columnsNames[commandCol] = "Command";
		columnsNames[userCol] = "User";
		columnsNames[userCatagoryCol] = "Category";
		columnsNames[systemCol] = "System";
		columnsNames[XMLCommandCol] = "XML_Command";
		columnsNames[commandIndexCol] = "Command Index";
		return columnsNames;
	}

	/**
	 * The background is built for the toolbar's size; withUpDownArrows is a constant false, so
	 * nothing is subtracted. The list fills the center and the toolbar sits on the east side.
	 */
	private JPanel getJPanelWithShadow()
	{
		if (jPanelWithShadow == null)
		{
			final boolean withUpDownArrows = false;
			jPanelWithShadow = new XIVListDialogBG((getToolbar() == null ? 1 : getToolbar().getToolbarSize()) - (withUpDownArrows ? 2 : 0));
			// Empty border of 5 px top, 6 left, 11 bottom and 0 right around the list and toolbar.
			jPanelWithShadow.setBorder(BorderFactory.createEmptyBorder(5, 6, 11, 0));
			jPanelWithShadow.setLayout(new BorderLayout());
			jPanelWithShadow.setOpaque(false);
			jPanelWithShadow.setBackground(XIVImages.darkenBG);
			jPanelWithShadow.add(getJScrollPaneCommandsList(), BorderLayout.CENTER);
			jPanelWithShadow.add(getToolbar(),BorderLayout.EAST);
		}
		return jPanelWithShadow;
	}

	/**
	 * Collapses the status-and-log panel back to the status panel's width, hides the embedded log
	 * panel and has the portal open the log in its own window.
	 */
	private void doDetach()
	{
		embedded = false;
		jButtonDeAtTach.setText("Attach");
		XIVLayout.setComponentWidthFitSize(LayersManager.getInstance().getStatusAndLogPanel(),XIVMachineLayout.statusPanelThickness);
		LayersManager.getInstance().getLogPanel().setVisible(false);
		XIVPortal.getInstance().openCommandsLog();
	}
	
	/**
	 * Disposes the window currently holding this panel, widens the status-and-log panel by 370 px
	 * and adds the panel to the log panel; a Swing component has only one parent, so adding it
	 * moves it there.
	 */
	private void doAttache()
	{
		embedded = true;
		SwingUtilities.getWindowAncestor(this).dispose();
		jButtonDeAtTach.setText("Detach");
		XIVLayout.setComponentWidthFitSize(LayersManager.getInstance().getStatusAndLogPanel(),XIVMachineLayout.statusPanelThickness + 370);
		JPanel logPanel = LayersManager.getInstance().getLogPanel();
		logPanel.setVisible(true);
		logPanel.add(getInstance());
	}


	/**
	 * Stops the timer and tells the logger the view is closed; a separate window is disposed,
	 * while the embedded form is hidden and its area collapsed to the status panel's width.
	 */
	protected void doClose()
	{
		timer.stop();
		CommandLogger.getInstance().setViewOpen(false);
		if (!embedded)
			SwingUtilities.getWindowAncestor(this).dispose();
		else
		{
			XIVLayout.setComponentWidthFitSize(LayersManager.getInstance().getStatusAndLogPanel(),XIVMachineLayout.statusPanelThickness);
			LayersManager.getInstance().getLogPanel().setVisible(false);
		}
	}

	/**
	 * Flips the logger between logging and paused and updates the PAUSE_RECORD label and icon to
	 * match.
	 */
	private void doPauseRecord()
	{
		CommandLogger.getInstance().setLogging(!CommandLogger.getInstance().isLogging());
		updateToolbarState();
	}
	
	private void doStop()
	{
		CommandLogger.getInstance().setLogging(false);
		revertButtonStatus(false);
	}

	private void doContinue()
	{
		CommandLogger.getInstance().setLogging(true);
		revertButtonStatus(true);
	}

	/**
	 * The visible row number differs from the logger index whenever a filter hides rows, so the
	 * index is read from the hidden Command Index column; e.g. with logger systems [A, B, A, B]
	 * and filter B, visible row 1 holds index 3. The table is then rebuilt and the filter combo
	 * re-read from the logger's systems set.
	 */
	private void doDelete()
	{
		int selectedRow = getJListCommands().getSelectedRow();
		int commadIndex = getLoggedComandIndexFromRow(selectedRow);
		CommandLogger.getInstance().removeCommand(commadIndex);
		lastAddedIndex = -1;
		refreshDialog();
		refreshCombo();
	}
	
	/**
	 * Empties the logger's command vector and system-name set through the references its getters
	 * return, then rebuilds the empty table, filter combo and toolbar.
	 */
	public void doClear()
	{
		CommandLogger.getInstance().getCommands().getCommandsVector().clear();
		CommandLogger.getInstance().getSystemsNames().clear();
		lastAddedIndex = -1;
		refreshDialog();
		refreshCombo();
		updateToolbarState();
	}

	private String convertDataToCommand(String[] rowData)
	{
		return rowData[XMLCommandCol];
	}

	/**
	 * Suggests a name of "XIV-log--", the current time in XIVState's formatter and ".xcs"; a
	 * cancelled chooser returns null and nothing is written.
	 */
	public void exportCommands()
	{
		String suggestedFileName = "XIV-log--" + XIVState.dateTimeFormatter.format(new Date()).toString() + ".xcs";
		String title = "Export Commnds to file";
		FileNameExtensionFilter[] fileExtentions = { new FileNameExtensionFilter("Xiv Cli Script(*.xcs)", "xcs") };
		String selectedPath = chooseFileForSave(title, suggestedFileName, fileExtentions);
		if (selectedPath != null)
			saveCommandsToFile(selectedPath);
	}

	private String chooseFileForLoad(String title, String suggestedFileName, FileNameExtensionFilter[] fileExtentions)
	{
		return chooseFile(title, suggestedFileName, fileExtentions, false);
	}

	private String chooseFileForSave(String title, String suggestedFileName, FileNameExtensionFilter[] fileExtentions)
	{
		return chooseFile(title, suggestedFileName, fileExtentions, true);
	}

	/**
	 * macOS uses a JFileChooser with extension filters for saving; loading, and all other
	 * platforms, use the native AWT FileDialog.
	 */
	private String chooseFile(String title, String suggestedFileName, FileNameExtensionFilter[] fileExtentions, boolean toSave)
	{
		if (Constants.isMacOS && toSave)
		{
			return chooseFileForMac(title, suggestedFileName, fileExtentions);
		}

		return chooseFileForWin(title, suggestedFileName, toSave);
	}

	@SuppressWarnings("serial")
	private String chooseFileForMac(String title, String suggestedFileName, FileNameExtensionFilter[] fileExtentions)
	{
		final JFileChooser fc = new JFileChooser(suggestedFileName);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		for (int i = 0; i < fileExtentions.length; i++)
			fc.addChoosableFileFilter(fileExtentions[i]);
		// extensions of the last filter; the first entry follows the filter the user picks
		final String[] fileExt = fileExtentions[fileExtentions.length - 1].getExtensions();
		fc.setDialogTitle(title);
		fc.setSelectedFile(new File(suggestedFileName));
		// When the user switches filter, the extension of the chosen name is replaced with the
		// filter's first extension, e.g. "mylog.txt" becomes "mylog.xcs", and fileExt[0] follows
		// it for the check after approval.
		fc.addPropertyChangeListener("fileFilterChanged", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				Object o = evt.getNewValue();
				if (o instanceof FileNameExtensionFilter)
				{
					FileNameExtensionFilter filter = (FileNameExtensionFilter)o;
					String ex = filter.getExtensions()[0];
					fileExt[0] = ex;
					File selectedFile = fc.getSelectedFile();
					if (selectedFile == null)
						selectedFile = new File(suggestedFileName);
					String path = selectedFile.getName();
					int dotIndex = path.lastIndexOf(".");
					if (dotIndex >= 0)
						path = path.substring(0, dotIndex);
					fc.setSelectedFile(new File(path + "." +ex));
				}
			}
		});
		// The chooser's parent is the portal while no XIVTop instance exists, otherwise the top
		// frame.
		int returnVal = fc.showSaveDialog(!XIVTop.hasInstance() ? XIVPortal.getInstance() : XIVTop.getInstance().getFrame());
		String fileName = null;
		String fullPath = null;
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			fileName = file.getName();
			fullPath = file.getPath();
			// Adds the extension only when the name lacks it, so "mylog" is returned as
			// "mylog.xcs" and "mylog.xcs" stays as is; cancelling returns null.
			if (!fileName.endsWith(fileExt[0]))
			{
				fullPath += "." + fileExt[0];
				fileName += "." + fileExt[0];
			}
		}
		return fullPath;
	}

	private String chooseFileForLoadWin(String title, String suggestedFileName)
	{
		return chooseFileForWin(title, suggestedFileName, false);
	}

	private String chooseFileForSaveWin(String title, String suggestedFileName)
	{
		return chooseFileForWin(title, suggestedFileName, true);
	}

	/**
	 * Opens the native AWT dialog in save or load mode, parented the same way as the macOS
	 * chooser; FileDialog.getFile returns null on cancel, so the method returns null, otherwise
	 * directory plus file name.
	 */
	private String chooseFileForWin(String title, String suggestedFileName, boolean tosave)
	{
		log.debug("Going to choose file for export");
		boolean isPortalVisible = !XIVTop.hasInstance();
		String fileName = null;
		String fullPath = null;
		FileDialog fd = new FileDialog(isPortalVisible ? XIVPortal.getInstance() : XIVTop.getInstance().getFrame(), title, tosave ? FileDialog.SAVE : FileDialog.LOAD);
		fd.setFile(suggestedFileName);
		fd.setVisible(true);
		fileName = fd.getFile();
		if (fileName == null)
			return null;
		fullPath = fd.getDirectory() + fileName;
		return fullPath;
	}

	private void saveCommandsToFile1(String path)
	{
		new File(path);

		log.debug("Going to export log to " + path);
		String oneCommand = "";
		for (String[] oneRowData : (Vector<String[]>)(Vector)commandsDataModel.getDataVector())
		{
			oneCommand = convertDataToCommand(oneRowData);
		}
	}

	/**
	 * Escapes the value for XML and wraps it as an empty element with a value attribute, e.g.
	 * ("System", "x") gives <System value="x"/>; the field name is not escaped, so it must already
	 * be a valid XML name.
	 */
	private String makeXMLField(String fieldName, String value)
	{
		value = StorageUtil.convertStringToSupportXMLSpecialChars(value);
		return "<" + fieldName + " value=\"" + value + "\"" + "/>";
	}

	private final String	COMMANDS_LOG_ELEMENT	= "CommandsLog";
	private final String	COMMAND_ELEMENT			= "command";
	private static final boolean loggingBackwards = false;
	
	/**
	 * One Command column value per line, each followed by a newline, so n rows give n lines ending
	 * in a newline and an empty table gives an empty string.
	 */
	private String CommandsToTXT(Vector<Vector<String>> vectorData)
	{
		StringBuffer xmlContent = new StringBuffer();
		for (int i = 0; i < vectorData.size(); i++)
		{
			Vector<String> rowData = vectorData.get(i);
			xmlContent.append(rowData.get(commandCol));
			xmlContent.append('\n');
		}
		return xmlContent.toString();
	}

	/**
	 * Builds a CommandsLog root with one command element per row, holding six fields named after
	 * the columns; Command Index is not written. This is the layout loadCommandFromCommandObject
	 * reads back.
	 */
	private String CommandsToXML(Vector<Vector<String>> vectorData)
	{
		StringBuffer xmlContent = new StringBuffer();
		xmlContent.append("<" + COMMANDS_LOG_ELEMENT + ">");
		for (int i = 0; i < vectorData.size(); i++)
		{
			Vector<String> rowData = vectorData.get(i);
			xmlContent.append("<" + COMMAND_ELEMENT + ">");
			xmlContent.append(makeXMLField(columnsNames[timeCol], rowData.get(timeCol)));
			xmlContent.append(makeXMLField(columnsNames[commandCol], rowData.get(commandCol)));
			xmlContent.append(makeXMLField(columnsNames[userCol], rowData.get(userCol)));
			xmlContent.append(makeXMLField(columnsNames[userCatagoryCol], rowData.get(userCatagoryCol)));
			xmlContent.append(makeXMLField(columnsNames[systemCol], rowData.get(systemCol)));
			xmlContent.append(makeXMLField(columnsNames[XMLCommandCol], rowData.get(XMLCommandCol)));
			xmlContent.append("</" + COMMAND_ELEMENT + ">");
		}
		xmlContent.append("</" + COMMANDS_LOG_ELEMENT + ">");
		return xmlContent.toString();
	}

	/**
	 * Writes the text form from CommandsToTXT; the model holds only rows that passed the current
	 * filter, so only those are saved. An existing file is deleted and recreated first.
	 */
	private void saveCommandsToFile(String selectedPath)
	{
		String xmlContent = CommandsToTXT((Vector)commandsDataModel.getDataVector());
		File file = new File(selectedPath);
		try
		{
			if (file.exists())
			{
				file.delete();
				file.createNewFile();
			}
			DataOutputStream data_out = new DataOutputStream(new FileOutputStream(file));
			data_out.writeBytes(xmlContent);
			data_out.close();
		}
		catch (FileNotFoundException e)
		{
			// FileNotFoundException, e.g. a folder without write access, gets an error dialog;
			// other I/O errors are only printed to standard error.
			JOptionPane.showMessageDialog(null, "file " + selectedPath + " cant be saved", "Commnand Logger", JOptionPane.ERROR_MESSAGE, null);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes every model column of each row separated by single spaces, with a newline between
	 * rows but not after the last; XIVImageIcon cells are written as their tooltip text.
	 */
	private void saveCommandsToFile2(String selectedPath)
	{
		 File file = new File(selectedPath);
		 try
		 {
		 if (file.exists())
		 {
		 file.delete();
		 file.createNewFile();
		 }
		 DataOutputStream data_out = new DataOutputStream(new FileOutputStream(file));
		 Vector<Vector> vectorData = commandsDataModel.getDataVector();
		 boolean spaceNeeded = false;
		 for (int rowIndex = 0; rowIndex < vectorData.size(); rowIndex++)
		 {
			 spaceNeeded = false;
		 	for(int columnIndex = 0; columnIndex < commandsDataModel.getColumnCount(); columnIndex++)
		 	{
			 	Object itemData = commandsDataModel.getValueAt(rowIndex, columnIndex);
			 	if (itemData instanceof XIVImageIcon)
			 	{
			 		itemData = ((XIVImageIcon)itemData).getTooltip();
			 	}
			 	if (spaceNeeded)
				{
					data_out.writeBytes(" ");
					spaceNeeded = false;
				}
			 	
			 	data_out.writeBytes(itemData.toString());
 				spaceNeeded = true;
				
		 	}
		 	if (rowIndex < vectorData.size() - 1)
		 		data_out.writeBytes("\n");
		 }
		 data_out.close();
		 }
		 catch (FileNotFoundException e)
		 {
		 }
		 catch (IOException e)
		 {
		 e.printStackTrace();
		 }
	}

	/**
	 * Parses the file into the parser's document object, logging only outside CLI mode or in debug
	 * mode; any exception yields null, which the caller reports in an error dialog.
	 */
	private Object buildCommandsFromXML(String fullPathXML)
	{
		if (!Xcli.CLI_MODE || XcliUtils.DEBUG_MODE)
		{
			log.info("Going to build ToolTips from XML file: " + fullPathXML);
		}
		try
		{
			return myParser.getXMLDoc(fullPathXML, true);
		}
		catch (Exception e)
		{
			if (!Xcli.CLI_MODE || XcliUtils.DEBUG_MODE)
			{
				log.error("Couldn't load menues file: " + fullPathXML + ". Error: " + e.getMessage());
			}
			return null;
		}
	}

	/**
	 * The current log is cleared only after the file parsed and yielded a command list, so a
	 * failed parse leaves the log untouched. When the filter combo ends up holding "All" plus
	 * exactly one system, that system is selected, which the Run button needs before it can be
	 * enabled.
	 */
	private void loadCommandsFromFile(String selectedPath)
	{
		Object xmlDoc = buildCommandsFromXML(selectedPath);
		if (xmlDoc != null)
		{
			List<Object> allCommndsObjectList = myParser.getAllRootElements(xmlDoc, COMMAND_ELEMENT);
			if (allCommndsObjectList != null)
			{
				doClear();
				for (int i = 0; i < allCommndsObjectList.size(); i++)
				{
					loadCommandFromCommandObject(allCommndsObjectList.get(i));
				}
				refreshDialog();
				if (getJComboLoggedSystemsFilter().getItemCount() == 2)
					getJComboLoggedSystemsFilter().setSelectedIndex(1);
			}
		}
		else
		{
			JOptionPane.showMessageDialog(null, "file " + selectedPath + " cant be loaded", "Commnand Logger", JOptionPane.ERROR_MESSAGE, null);
		}
	}
	
	private void loadCommandFromCommandObject(Object oneCommand)
	{
		// Each field is read from the value attribute of the child element named after its column,
		// matching what CommandsToXML writes.
		String commandTime = myParser.getElementSonValueAtt(oneCommand, columnsNames[timeCol]);
		String commandCommand =  myParser.getElementSonValueAtt(oneCommand, columnsNames[commandCol]);
		String commandUser =  myParser.getElementSonValueAtt(oneCommand, columnsNames[userCol]);
		String commandUserCatagory =  myParser.getElementSonValueAtt(oneCommand, columnsNames[userCatagoryCol]);
		String commandSystem =  myParser.getElementSonValueAtt(oneCommand, columnsNames[systemCol]);
		String commandXMLCommand =  myParser.getElementSonValueAtt(oneCommand, columnsNames[XMLCommandCol]);
		CommandLogger.getInstance().getCommands().add(commandUser, commandUserCatagory, commandSystem, false, commandTime, commandCommand, commandXMLCommand);
		// Records the system in the logger's set so getListFilters offers it in the filter combo.
		CommandLogger.getInstance().getSystemsNames().add(commandSystem);
	}
	
	/**
	 * The save-only branch of chooseFile means loading always uses the native dialog. Logging is
	 * turned off first when the Stop/Continue label shows it is on, then the file replaces the
	 * log.
	 */
	private void doLoad()
	{
		log.debug("Going to load commands Log");
		String suggestedFileName = "*.xcs";
		String title = "Load Commnds from file";
		FileNameExtensionFilter[] fileExtentions = { new FileNameExtensionFilter("Xiv Cli Script(*.xcs)", "xcs") };
		String selectedPath = chooseFileForLoad(title, suggestedFileName, fileExtentions);
		if (selectedPath != null)
		{
			if (getJButtonStopContinue().getText().equals("Stop"))
				doStop();
			loadCommandsFromFile(selectedPath);
		}
	}

	private void doSave()
	{
		log.debug("Going to export chart");
		exportCommands();
	}

	protected JPanel getJPanelAllCC()
	{
		if (jPanelAllCC == null)
		{
			jPanelAllCC = new JPanel(new BorderLayout());
			jPanelAllCC.setOpaque(false);
			jPanelAllCC.add(getJPanelList(), BorderLayout.CENTER);
		}
		return jPanelAllCC;
	}

	private JPanel getJPanelList()
	{
		if (jPanelList == null)
		{
			jPanelList = new JPanel();
			jPanelList.setLayout(new BorderLayout());
			jPanelList.setOpaque(false);
			jPanelList.add(getJPanelWithShadow(),BorderLayout.CENTER);
		}
		return jPanelList;
	}

	/**
	 * JPanel keeps its default FlowLayout here, so the components appear left to right in the
	 * order they are added.
	 */
	private JPanel getjPanelCombo()
	{
		if (jPanelCombo == null)
		{
			jPanelCombo = new JPanel();
			jPanelCombo.setOpaque(false);
			jLabelLoggedSystemsComboLabel = new JLabel("Logged Systems");
			jLabelCombosGap = StorageUtil.getLabel("", new Dimension(40, 20));
			jLabelTargetSystemsComboLabel = new JLabel("Target Systems");
			jLabelLoggedSystemsComboLabel.setSize(50, 20);
			jPanelCombo.add(jLabelLoggedSystemsComboLabel,BorderLayout.WEST);
			jPanelCombo.add(getJComboLoggedSystemsFilter(),BorderLayout.WEST);
			jPanelCombo.add(jLabelCombosGap,BorderLayout.WEST);
			jPanelCombo.add(jLabelTargetSystemsComboLabel,BorderLayout.WEST);
			jPanelCombo.add(getJComboTargetSystems(),BorderLayout.WEST);
			jPanelCombo.add(getJButtonRun(),BorderLayout.WEST);
		}
		return jPanelCombo;
	}
	
	/**
	 * After the window is resized, the commands list takes the width and height the panel gained
	 * or lost, so the list fills the window and the other parts keep their sizes.
	 */
	public void recalculateFillerPanelSize()
	{
		JScrollPane commandsList = getJScrollPaneCommandsList();
		Dimension listSize = commandsList.getPreferredSize();
		Dimension panelSize = getPreferredSize();
		XIVLayout.setComponentSize(commandsList, new Dimension(Math.max(listSize.width + getWidth() - panelSize.width, 0),
				Math.max(listSize.height + getHeight() - panelSize.height, 0)));
		revalidate();
	}

	/**
	 * Starts at 400 by 300 px, the size recalculateFillerPanelSize grows or shrinks from; it uses
	 * the product's vertical scroll bar and a header-colored upper-right corner.
	 */
	@SuppressWarnings("serial")
	private JScrollPane getJScrollPaneCommandsList()
	{
		if (jScrollPaneCommandsList == null)
		{
			jScrollPaneCommandsList = new JScrollPane(){
				protected void paintComponent(Graphics g)
				{
					super.paintComponent(g);
				}
				
				
			};
			jScrollPaneCommandsList.setOpaque(false);
			jScrollPaneCommandsList.setBackground(XIVImages.transparentBG);
			jScrollPaneCommandsList.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), BorderFactory.createLineBorder(Color.gray,1)));
			XIVLayout.setComponentSize(jScrollPaneCommandsList, new Dimension(400, 300));
			jScrollPaneCommandsList.setVerticalScrollBar(new XIVVerticalScrollBar(11, 17));
			jScrollPaneCommandsList.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new XIVTableCorner(true, XIVImages.listHeaderBG, Color.gray));
			jScrollPaneCommandsList.setViewportView(getJListCommands());
		}
		return jScrollPaneCommandsList;
	}
	
	/**
	 * "All" always comes first, followed by the logger's system names in HashSet iteration order;
	 * e.g. the set {A, B} gives an array of length 3 starting with "All", with A and B in
	 * unspecified order.
	 */
	private String[] getListFilters()
	{
		HashSet<String> systemsNames =CommandLogger.getInstance().getSystemsNames();
		String systemsArray[] = new String[systemsNames.size() + 1];
		int i = 0;
		systemsArray[i++] = "All";
		for (String oneSystem : systemsNames)
		{
			systemsArray[i++] = oneSystem;
		}
		return systemsArray;
	}
	
	private JComboBox getJComboLoggedSystemsFilter()
	{
		if (jComboLoggedSystemsFilter == null)
		{
			jComboLoggedSystemsFilter = new XIVComboBox(getListFilters(), null);
			XIVLayout.setComponentSize(jComboLoggedSystemsFilter, XIVLayout.listFilterDimension);
			jComboLoggedSystemsFilter.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Ignored while refreshCombo rebuilds the items; a user choice resets
					// lastAddedIndex so the table is rebuilt under the new filter.
					if (disableComboActions)
						return;
					lastAddedIndex = -1;
					refreshDialog();
				}
				
			});
		}
		return jComboLoggedSystemsFilter;
	}
	
	/**
	 * Joins the names of connected systems with commas and splits them again, e.g. connected A and
	 * B give "A,B" and then ["A", "B"]; with none connected an empty array is returned, since
	 * splitting "" would give one empty entry.
	 */
	private String[] getListTargets()
	{
		String allSystemsNames = "";
		for (int i = 0; i < SystemsManager.getInstance().getSystemsAmount(); i++)
		{
			SystemState system = SystemsManager.getInstance().getSystem(i);
			if (system.isConnected())
			{
				if (allSystemsNames.length() > 0)
					allSystemsNames += ",";
				allSystemsNames += system.getMachineName();
			}
		}
		return allSystemsNames.length() > 0 ? allSystemsNames.split(",") : new String[0];
	}

	/**
	 * Filled from the connected systems once at creation; later the timer and refreshDialog update
	 * it through refreshTargetCombo.
	 */
	private TooltipableCombo getJComboTargetSystems()
	{
		if (jComboTargetSystems == null)
		{
			jComboTargetSystems = new TooltipableCombo();
			XIVLayout.setComponentSize(jComboTargetSystems, XIVLayout.listFilterDimension);
			jComboTargetSystems.setEditable(false);
			refreshTargetCombo();
		}
		return jComboTargetSystems;
	}

	/**
	 * The table is refreshed first so refreshTargetCombo sees the current row count when deciding
	 * whether Run can be enabled.
	 */
	public void refreshDialog()
	{
		refreshTable();
		refreshTargetCombo();
		updateToolbarState();
	}

	/**
	 * An empty combo or a different number of systems always triggers a refresh; otherwise every
	 * current entry is compared by position.
	 */
	private boolean isNeedToRefreshTargets(String currentSystems[])
	{
		if (getJComboTargetSystems().getItemCount() == 0)
			return true;
		if (currentSystems.length != getJComboTargetSystems().getItemCount())
			return true;

		for (int i = 0; i < getJComboTargetSystems().getItemCount(); i++)
		{
			if (!((String)getJComboTargetSystems().getItemAt(i)).equals(currentSystems[i]))
				return true;
		}
		return false;
	}

	/**
	 * Items are rebuilt only when the connected systems changed, so the timer's ticks leave the
	 * user's choice alone. The first unmet condition, in this order, decides the disable reason:
	 * no connected system, no rows, filter on "All", multi-command run in progress; e.g. two
	 * connected systems, rows present and filter "All" give NO_SOURCE_SYSTEM_SELECTED.
	 */
	private void refreshTargetCombo()
	{
		int selectedItemIndex = getJComboTargetSystems().getSelectedIndex();
		String currentSystems[] = getListTargets();
		if (isNeedToRefreshTargets(currentSystems))
		{
			getJComboTargetSystems().removeAllItems();
			for (String cSystem : currentSystems)
			{
				getJComboTargetSystems().addItem(cSystem);
			}
		}
		
		boolean doSystemsExist = currentSystems.length > 0;
		// The model is null until getJListCommands creates it, which counts as having no commands.
		boolean doCommandsExist = commandsDataModel != null ? commandsDataModel.getDataVector().size() > 0 : false;
		boolean isLoggedSystemSelected = !((String)getJComboLoggedSystemsFilter().getSelectedItem()).equals("All");
		boolean isNotDuringMulitipleProgress = !MultipleCommandsUtil.isDuringProgress();
		if (!doSystemsExist)
		{
			getJButtonRun().setEnabled(false,"NO_TARGET_SYSTEM_DEFINED");
			getJComboTargetSystems().setEnabled(false,"NO_TARGET_SYSTEM_DEFINED");
		}
		else if (!doCommandsExist)		
		{
			getJButtonRun().setEnabled(false,"NO_COMMANDS");
			getJComboTargetSystems().setEnabled(false,"NO_COMMANDS");
		}
		else if (!isLoggedSystemSelected)
		{
			getJButtonRun().setEnabled(false,"NO_SOURCE_SYSTEM_SELECTED");
			getJComboTargetSystems().setEnabled(false,"NO_SOURCE_SYSTEM_SELECTED");
		}
		else if (!isNotDuringMulitipleProgress)
		{
			getJButtonRun().setEnabled(false,"ALREADY_DURING_PROGRESS");
			getJComboTargetSystems().setEnabled(false,"ALREADY_DURING_PROGRESS");
		}
		else
		{
			getJButtonRun().setEnabled(true);
			getJComboTargetSystems().setEnabled(true);
		}
			
		// Reselects by the old index after a rebuild, but only when that index still exists and
		// the combo is enabled.
		if (selectedItemIndex >= 0 && selectedItemIndex < getJComboTargetSystems().getItemCount() && getJComboTargetSystems().isEnabled())	
			getJComboTargetSystems().setSelectedIndex(selectedItemIndex);
	}

	/**
	 * True when the system is not yet an item of the filter combo; refreshTable uses it to decide
	 * whether the combo must be rebuilt.
	 */
	private boolean needToRefresh(String newSystem)
	{
		for (int i = 0; i < getJComboLoggedSystemsFilter().getItemCount(); i++)
		{
			if (getJComboLoggedSystemsFilter().getItemAt(i).equals(newSystem))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Rebuilds the filter items from the logger's systems and reselects the previous item by
	 * value; the guard flag keeps the listener from rebuilding the table during the intermediate
	 * selection changes.
	 */
	private void refreshCombo()
	{
		disableComboActions = true;
		Object selectedItem = getJComboLoggedSystemsFilter().getSelectedItem();

		String currentSystems[] = getListFilters();
		getJComboLoggedSystemsFilter().removeAllItems();
		for (String cSystem : currentSystems)
		{
			getJComboLoggedSystemsFilter().addItem(cSystem);
		}
		if (selectedItem != null)
			getJComboLoggedSystemsFilter().setSelectedItem(selectedItem);
		disableComboActions = false;
	}

	/**
	 * "All" passes every command; otherwise the system name must match the selected item exactly.
	 */
	private boolean passFilter(String systemName)
	{
		String filter = (String)getJComboLoggedSystemsFilter().getSelectedItem();
		if (filter.equals("All"))
			return true;
		return filter.equals(systemName);
	}

	/**
	 * With lastAddedIndex -1 the model is cleared and the whole logger vector walked; otherwise
	 * existing rows stay and only newer commands are appended. E.g. lastAddedIndex 4 and seven
	 * logged commands: indices 5 and 6 are examined, those passing the filter are added with index
	 * "5" or "6" in the hidden column, and lastAddedIndex ends at 6. It works on a copy of the
	 * logger's vector.
	 */
	private void refreshTable()
	{
		CommandLogger commandLogger = CommandLogger.getInstance();
		Vector<CommandObjectForLog> commands = new Vector<CommandObjectForLog>(commandLogger.getCommands().getCommandsVector());
		int selectedRow = -1;
		boolean needToRefreshCombo = false;
		if (lastAddedIndex == -1)
			commandsDataModel.setRowCount(0);
		else
			selectedRow = getJListCommands().getSelectedRow();
		while (lastAddedIndex < commands.size() - 1)
		{
			CommandObjectForLog command = commands.get(lastAddedIndex + 1);
			if (passFilter(command.getSystemName()))
			{
				if (!needToRefreshCombo)
					needToRefreshCombo = needToRefresh(command.getSystemName());
				String[] oneRawData = new String[colNumber];
				oneRawData[timeCol] = command.getTime();
				oneRawData[commandCol] = command.getCommand();
				oneRawData[userCol] = command.getUser();
				oneRawData[userCatagoryCol] = command.getUserCatagory();
				oneRawData[systemCol] = command.getSystemName();
				oneRawData[XMLCommandCol] = command.getCommandXML();
				oneRawData[commandIndexCol] = Integer.toString(lastAddedIndex + 1);
				commandsDataModel.addRow(oneRawData);
			}
			// Advanced for filtered-out commands too, so they are not examined again until a full
			// rebuild.
			lastAddedIndex++;
		}
		if (needToRefreshCombo)
		{
			refreshCombo();
		}
		// Re-applies the row that was selected before appending, in incremental mode only.
		if (selectedRow >= 0)
			getJListCommands().getSelectionModel().addSelectionInterval(selectedRow, selectedRow);
	}

	/**
	 * Width in the table's font of the widest user category padded with "__" on both sides; 0 when
	 * there are no categories.
	 */
	private int getCategoryMaxWidth()
	{
		int width = 0;
		int newWidth = 0;
		for (String category : UserCategories.getUserCategories())
		{
			newWidth = jListCommands.getFontMetrics(jListCommands.getFont()).stringWidth("__" + category + "__");
			if (newWidth > width)
				width = newWidth;
		}
		return width;
	}

	/**
	 * Fixes the column to one width by making minimum, maximum and preferred equal and turning off
	 * resizing.
	 */
	private void setColumnWidth(int columnIndex, int width)
	{
		jListCommands.getColumnModel().getColumn(columnIndex).setResizable(false);
		jListCommands.getColumnModel().getColumn(columnIndex).setWidth(width);
		jListCommands.getColumnModel().getColumn(columnIndex).setPreferredWidth(width);
		jListCommands.getColumnModel().getColumn(columnIndex).setMaxWidth(width);
		jListCommands.getColumnModel().getColumn(columnIndex).setMinWidth(width);
	}

	/**
	 * Creates the model and table together; the model must exist before refreshTable runs. Widths
	 * are set before removeHiddenColumns, while all seven columns are still in the column model.
	 */
	private simpleTable getJListCommands()
	{
		if (jListCommands == null)
		{
			commandsDataModel = new XIVTableModel(new LegacyTreeControlManager(""));
			commandsDataModel.setColumnIdentifiers(createColumnNames());
			jListCommands = new simpleTable(commandsDataModel, new int[]{SwingConstants.LEFT,SwingConstants.LEFT,SwingConstants.LEFT,SwingConstants.LEFT,SwingConstants.LEFT,SwingConstants.LEFT});
			jListCommands.setBackground(XIVImages.portalColor);
			jListCommands.addMouseListener(new MouseAdapter()
			{

				public void mouseReleased(MouseEvent e)
				{
					updateToolbarState();
				}
			});
			// Category column sized to its widest possible value; System is fixed at 130 px.
			setColumnWidth(userCatagoryCol,getCategoryMaxWidth());
			setColumnWidth(systemCol,130);
			removeHiddenColumns();
			refreshTable();
			jListCommands.addFocusListener(defaultButtonSelectionKeeper);
		}
		
		return jListCommands;
	}

	/**
	 * Removes columns from the view only; the model keeps all seven at their original indices, so
	 * getDataVector and getValueAt still see them. All TableColumn objects are fetched before any
	 * removal because getColumn takes a view index, which shifts once a column is gone: after Time
	 * (view 0) is removed, User would sit at view 2, not 3.
	 */
	private void removeHiddenColumns()
	{
		TableColumn timeColumn = getJListCommands().getColumnModel().getColumn(timeCol);
		TableColumn userColumn = getJListCommands().getColumnModel().getColumn(userCol);
		TableColumn XMLCommandColumn = getJListCommands().getColumnModel().getColumn(XMLCommandCol);
		TableColumn commandIndexColumn = getJListCommands().getColumnModel().getColumn(commandIndexCol);
		TableColumn userCatagoryColumn = getJListCommands().getColumnModel().getColumn(userCatagoryCol);
		getJListCommands().getColumnModel().removeColumn(timeColumn);
		getJListCommands().getColumnModel().removeColumn(userColumn);
		getJListCommands().getColumnModel().removeColumn(userCatagoryColumn);
		getJListCommands().getColumnModel().removeColumn(XMLCommandColumn);
		getJListCommands().getColumnModel().removeColumn(commandIndexColumn);
	}

	protected ButtonsBar getJPanelButtons()
	{
		if (jPanelButtons == null)
		{
			jPanelButtons = new ButtonsBar(1);
			jPanelButtons.addButton(getJButtonClose());
		}
		return jPanelButtons;
	}

	private XIVButton getJButtonClose()
	{
		if (jButtonClose == null)
		{
			jButtonClose = new XIVButton(true, false, null);
			jButtonClose.setText("Close");
			jButtonClose.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doClose();
				}
			});
			jButtonClose.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonClose;
	}

	private XIVButton getJButtonClear()
	{
		if (jButtonClear == null)
		{
			jButtonClear = new XIVButton(true, false, null);
			jButtonClear.setText("Clear");
			jButtonClear.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doClear();
				}
			});
			jButtonClear.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonClear;
	}

	private XIVButton getJButtonStopContinue()
	{
		if (jButtonStopContinue == null)
		{
			jButtonStopContinue = new XIVButton(true, false, null);
			jButtonStopContinue.setText("Stop");
			jButtonStopContinue.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Dispatches on the label, which revertButtonStatus keeps matched to the
					// logging state.
					if (jButtonStopContinue.getText().equals("Stop"))
						doStop();
					else if (jButtonStopContinue.getText().equals("Continue"))
						doContinue();
				}
			});
			jButtonStopContinue.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonStopContinue;
	}

	private XIVButton getJButtonDeAtTach()
	{
		if (jButtonDeAtTach == null)
		{
			jButtonDeAtTach = new XIVButton(true, false, null);
			if (embedded)
				jButtonDeAtTach.setText("Detach");
			else
				jButtonDeAtTach.setText("Attach");
			jButtonDeAtTach.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Detaches when embedded, attaches otherwise, matching the label set at
					// creation.
					if (embedded)
						doDetach();
					else
						doAttache();
				}
			});
			jButtonDeAtTach.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonDeAtTach;
	}
	
	private XIVButton getJButtonSave()
	{
		if (jButtonSave == null)
		{
			jButtonSave = new XIVButton(true, false, null);
			jButtonSave.setText("Save");
			jButtonSave.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doSave();
				}
			});
			jButtonSave.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonSave;
	}

	private XIVButton getJButtonLoad()
	{
		if (jButtonLoad == null)
		{
			jButtonLoad = new XIVButton(true, false, null);
			jButtonLoad.setText("Load");
			jButtonLoad.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doLoad();
				}
			});
			jButtonLoad.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonLoad;
	}
	private TolltipableButton getJButtonRun()
	{
		if (jButtonRun == null)
		{
			// Each state uses three images, left end, stretchable center and right end, from the
			// gray button set.
			Image[] up = new Image[] {XIVImages.buttonGrayLeft,XIVImages.buttonGrayCenter,XIVImages.buttonGrayRight};
			Image[] over = new Image[] {XIVImages.buttonGrayLeftOver,XIVImages.buttonGrayCenterOver,XIVImages.buttonGrayRightOver};
			Image[] overSelected  = new Image[] {XIVImages.buttonGrayLeftOverSelected,XIVImages.buttonGrayCenterOverSelected,XIVImages.buttonGrayRightOverSelected};
			Image[] down = new Image[] {XIVImages.buttonGrayLeftDown,XIVImages.buttonGrayCenterDown,XIVImages.buttonGrayRightDown};
			jButtonRun = new TolltipableButton(up,over,overSelected,down);
			jButtonRun.setText("Run");
			jButtonRun.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doRun();
				}
			});
			jButtonRun.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonRun;
	}
	
	public CommandsLogPanel()
	{
		super(DIALOG_DATA_INTERNAL_WIDTH, DIALOG_DATA_INTERNAL_HIGHT);
	}

	protected JComponent getFirstFocusedComponent()
	{
		return null;
	}

	/**
	 * Offers every system name from SystemsManager in a list dialog and returns the string the
	 * dialog stored in parm.
	 */
	private String getDestSystemName()
	{
		XIVDialogParm parm = new XIVDialogParm();
		parm.setList(SystemsManager.getInstance().getSystemsNames("").toArray());
		XIVDialog systemsDialog = new XIVDialog("Run Commands","Select System",2,5,parm);
		systemsDialog.setLocationRelativeTo(getJButtonRun());
        systemsDialog.setVisible(true);
		return parm.getReturnString();
	}
	
	/**
	 * Nothing runs without a selected target or when that target is not connected. Otherwise
	 * logging is turned off and every model row, meaning only the rows visible under the current
	 * filter, is handed to MultipleCommandsUtil in table order.
	 */
	private void doRun()
	{
		String systemName =(String)getJComboTargetSystems().getSelectedItem();
		if (systemName != null)
		{
			SystemState targetSystem = SystemsManager.getInstance().getSystem(systemName);
			if (targetSystem.isConnected())
			{
				doStop();
				log.debug("Going to run commands on system " + targetSystem.getMachineName());
				MultipleCommandsUtil.runMultipleCommandWithLogics(new runCommnadsLogics((Vector)commandsDataModel.getDataVector(), targetSystem));
			}
		}
	}

	/**
	 * Replay state shared with the table renderer: running is true from the first command until
	 * the run ends or aborts, and currentRow is the row being executed, -1 when idle.
	 */
	static boolean running = false;
	static int currentRow = -1;
	
	/**
	 * Replays logged XML commands one by one on a single target system for MultipleCommandsUtil.
	 */
	private class runCommnadsLogics implements MultipleCommandsUtil.MultiCommandWithLogics
	{
		private String	runCommandProgressText;
		private int		runCommandProgressPercents;

		private int commToRunNum, commRunnedNum;
		
		private Vector<Vector<String>> vectorData;
		private SystemState targetSystem;
		private StringBuffer[] commands;

		
		/**
		 * The XML command strings are collected into commands up front; the Command column is
		 * still read from vectorData during the run for progress and error texts.
		 */
		public runCommnadsLogics(Vector<Vector<String>> vectorData, SystemState targetSystem)
		{
			super();
			this.vectorData = vectorData;
			this.targetSystem = targetSystem;
			commands = CommandsToXMLCommandsArray(vectorData);
		}
		
		private StringBuffer[] CommandsToXMLCommandsArray(Vector<Vector<String>> vectorData)
		{
			StringBuffer XMLCommandsArray[] = new StringBuffer[vectorData.size()];
			for (int i = 0; i < vectorData.size(); i++)
			{
				XMLCommandsArray[i] = new StringBuffer();
				Vector<String> rowData = vectorData.get(i);
				XMLCommandsArray[i].append(rowData.get(XMLCommandCol));
			}
			return XMLCommandsArray;
		}
		
		@Override
		public void pause()
		{
		}

		@Override
		public void resume()
		{
			MultipleCommandsUtil.setProgress(runCommandProgressPercents, runCommandProgressText);
		}

		/**
		 * Stops at the first failed command, reporting it through abort with the percent reached
		 * so far. The first command is bracketed by the timing test, finished with the total count
		 * only once it succeeded. After each success the percent is done over total, e.g. 3 of 4
		 * gives 75; the float casts keep integer division from making it 0.
		 */
		@Override
		public void run()
		{
			runCommandProgressPercents = 0;
			commToRunNum = commands.length;
			boolean firstCommand = true;
			for (int i = 0; i < commToRunNum; i++)
			{
				if (firstCommand)
				{
					running = true;
					MultipleCommandsUtil.startFirstCommandTimingTest();
				}
				currentRow = i;
				commRunnedNum = i + 1; 
				runCommandProgressText = "Running Logged Command " + vectorData.get(currentRow).get(commandCol) + " on " + targetSystem.getMachineName();
				String errorMsg = "Failed to Run Logged Command " + vectorData.get(currentRow).get(commandCol) + " on " + targetSystem.getMachineName();
				ScriptCommandResultObject result = AdministratorCmd.getInstance().RunLogCommand(targetSystem.getUniqueId(), commands[i]);
				if (!result.isSuccessful())
				{
					MultipleCommandsUtil.abort(targetSystem.getMachineName(), runCommandProgressPercents, errorMsg, result.getXMLmsg());
					running = false;
					return;
				}
				else
				{
					if (firstCommand)
					{
						MultipleCommandsUtil.finishFirstCommandTimingTest(commToRunNum);
						firstCommand = false;
					}
					getJListCommands().repaint();
				}
				runCommandProgressPercents = (int)((((float)commRunnedNum) / (float)commToRunNum) * 100);
				MultipleCommandsUtil.setProgress(runCommandProgressPercents, runCommandProgressText);
			}
			// Clears currentRow and repaints before dropping running, so the finished table shows
			// no progress colors.
			MultipleCommandsUtil.done();
			currentRow = -1;
			getJListCommands().repaint();
			running = false;
		}
	}

	/**
	 * The toolbar sends itself as source and the action's ordinal in ToolBarAction as the event
	 * ID; events from any other source are ignored.
	 */
	public void actionPerformed(ActionEvent event) 
	{
		if (event.getSource().equals(getToolbar()))
		{
			performAction(XIVToolBarActions.ToolBarAction.values()[event.getID()]);
			return;
		}
	}

	/**
	 * Moves refresh the toolbar here because the selection changes; the other actions update it
	 * inside their own methods.
	 */
	public void performAction(XIVToolBarActions.ToolBarAction action)
	{
		switch (action)
	    {
			case SAVE:
				doSave();
				break;
			case LOAD:
				doLoad();
				break;
			case DELETE:
				doDelete();
				break;
			case MOVE_UP:
				doMoveUp();
				updateToolbarState();
				break;
			case MOVE_DOWN:
				doMoveDown();
				updateToolbarState();
				break;
			case CLEAR:
				doClear();
				break;
			case PAUSE_RECORD:
				doPauseRecord();
				break;		
			default:
				log.error("Invalid action " + action);
				break;
	    }
	}

	private void doMoveUp()
	{
		doMove(getJListCommands().getSelectedRow(), getJListCommands().getSelectedRow() - 1);
	}
	
	private void doMoveDown()
	{
		doMove(getJListCommands().getSelectedRow(), getJListCommands().getSelectedRow() + 1);
	}

	/**
	 * Parses the hidden Command Index value of a visible row back to the logger index it was built
	 * from.
	 */
	private int getLoggedComandIndexFromRow(int row)
	{
		return Integer.valueOf((String)commandsDataModel.getDataVector().get(row).get(commandIndexCol));
	}
	
	/**
	 * Both visible rows are translated to logger indices, so under a filter the neighbor may be
	 * several logger positions away; after moveCommand the table is rebuilt and the selection
	 * moved to toRow to follow the command.
	 */
	private void doMove(int selectedRow, int toRow)
	{
		int selectedCommandIndex = getLoggedComandIndexFromRow(selectedRow);
		int targetCommandIndex = getLoggedComandIndexFromRow(toRow);
		
		CommandLogger.getInstance().moveCommand(selectedCommandIndex, targetCommandIndex);
		lastAddedIndex = -1;
		refreshDialog();
		getJListCommands().setRowSelectionInterval(toRow, toRow);
	}
	
	public void paint(Graphics g) {
		
		super.paint(g);
	}
}
