/*
 * A settings dialog with eight labelled fields: dock magnification, capacity utilization, toolbar
 * text, pool usage, tips, log folder size, GUI mode and dynamic menus. Each field is prefilled
 * from XIVState statics, XIVProperties, TipsManager or XIVMenuItemTimeManger. The constructor
 * builds every field through its lazy getter, so all fields exist before any key, focus or button
 * handler reads them. Apply copies the selections back into XIVState and the managers, writes and
 * stores them as properties, refreshes the watch bar, portal, toolbars and desktop, then closes.
 * Enter and Escape from the fields reach handleHotKeys, where Enter acts on whichever button is
 * currently selected.
 */
package com.obtaren.dialogs;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Menu.XIVMenuItemTimeManger;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.apache.log4j.Logger;

public class Customize extends XIVDialogFrame
{
	private static final long				serialVersionUID	= 10L;
	private static final Logger				log					= Logger.getLogger(Customize.class);

	private JPanel							jPanelAllCC			= null;
	private ButtonsBar						jPanelButtons		= null;
	private XIVButton						jButtonApply		= null;
	private XIVButton						jButtonCancel		= null;

	private JLabel							jLabelDock			= null;
	private JComboBox						jComboDock			= null;
	private JLabel							jLabelUtilization	= null;
	private JComboBox						jComboUtilization	= null;
	private JLabel							jLabelToolbar		= null;
	private JComboBox						jComboToolbar		= null;
	private JLabel							jLabelPoolUsed		= null;
	private JComboBox						jComboPoolUsed		= null;
	private JLabel							jLabelShowTips		= null;
	private JComboBox						jComboShowTips		= null;
	private JLabel							jLabelLogFolderSize	= null;
	private JTextField						jTextLogFolderSize	= null;
	private JLabel							jLabelGuiMode		= null;
	private JComboBox						jComboGuiMode		= null;
	private JLabel							jLabelDynamicPopups	= null;
	private JComboBox						jComboDynamicPopups	= null;

	/**
	 * Both buttons share this listener: Escape while a button has focus closes the dialog without
	 * applying, and other keys do nothing here.
	 */
	private KeyAdapter						keyAdapter			= new KeyAdapter()
																{
																	public void keyPressed(java.awt.event.KeyEvent e)
																	{
																		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
																			doClose();
																	}
																};


	public Customize()
	{
		super("Customize", 8);
		// Building the whole panel here is what makes jComboDock and the other fields non-null
		// before getFirstFocusedComponent or doApply read them directly.
		initialize();
	}

	private void initialize()
	{
		setContentPane(getJPanelAllCC());
		configureHotKeys();
	}

	private void configureHotKeys()
	{
		// Binds Enter with no modifiers on the content panel to handleHotKeys, so Enter has the
		// same apply-or-cancel effect as the Enter handling in the field key listeners.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel())
		{
			private static final long	serialVersionUID	= 10L;

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}


	protected ButtonsBar getJPanelButtons()
	{
		if (jPanelButtons == null)
		{
			// Two slots, filled with Apply first and Cancel second.
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonApply());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private XIVButton getJButtonCancel()
	{
		if (jButtonCancel == null)
		{
			jButtonCancel = new XIVButton(true, false, bfm);
			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					doClose();
				}
			});
			// Cancel gets the superclass's cleaner focus listener, Apply gets none, and every
			// input field gets the keeper; handleHotKeys depends on which button is selected after
			// these focus changes.
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	private XIVButton getJButtonApply()
	{
		if (jButtonApply == null)
		{
			jButtonApply = new XIVButton(true, false, bfm);
			jButtonApply.setText("Apply");
			// Apply is registered as the default button, and the log-folder field's focusGained
			// selects defaultButton, so Enter in that field applies.
			setDefaultButton(jButtonApply);
			jButtonApply.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					doApply();
				}
			});
			jButtonApply.addKeyListener(keyAdapter);
		}
		return jButtonApply;
	}

	protected JPanel getJPanelAllCC()
	{
		if (jPanelAllCC == null)
		{
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			jPanelAllCC.setBackground(XIVImages.transparentBG);
			jLabelDock = StorageUtil.getLabel("Dock Magnification:", XIVLayout.dialogText);
			jLabelUtilization = StorageUtil.getLabel("Capacity Utilization:", XIVLayout.dialogText);
			jLabelToolbar = StorageUtil.getLabel("Toolbars:", XIVLayout.dialogText);
			jLabelPoolUsed = StorageUtil.getLabel("Pool Usage:", XIVLayout.dialogText);
			jLabelShowTips = StorageUtil.getLabel("Show Tips:", XIVLayout.dialogText);
			jLabelLogFolderSize = StorageUtil.getLabel("Log Folder Size:", XIVLayout.dialogText);
			jLabelGuiMode = StorageUtil.getLabel("GUI Mode:", XIVLayout.dialogText);
			jLabelDynamicPopups = StorageUtil.getLabel("Dynamic Menus:", XIVLayout.dialogText);

			// The panel gets eight label-then-field pairs in this order; to add a setting, add its
			// label and field together at the matching position.
			jPanelAllCC.add(jLabelDock, null);
			jPanelAllCC.add(getJComboDock(), null);
			jPanelAllCC.add(jLabelUtilization, null);
			jPanelAllCC.add(getJComboUtilization(), null);
			jPanelAllCC.add(jLabelToolbar, null);
			jPanelAllCC.add(getJComboToolbar(), null);
			jPanelAllCC.add(jLabelPoolUsed, null);
			jPanelAllCC.add(getJComboPoolUsed(), null);
			jPanelAllCC.add(jLabelShowTips, null);
			jPanelAllCC.add(getJComboShowTips(), null);
			jPanelAllCC.add(jLabelLogFolderSize, null);
			jPanelAllCC.add(getJTextLogFolderSize(), null);
			jPanelAllCC.add(jLabelGuiMode, null);
			jPanelAllCC.add(getJComboGuiMode());
			jPanelAllCC.add(jLabelDynamicPopups, null);
			jPanelAllCC.add(getJComboDynamicPopups());
		}

		return jPanelAllCC;
	}

	protected void doClose()
	{
		setVisible(false);
		dispose();
	}

	private void doApply()
	{
		log.debug("Customization done. Used selected: Dock = " + jComboDock.getSelectedItem().toString()
				+ ", Utilization = " + jComboUtilization.getSelectedItem().toString() + ", Toolbar = "
				+ jComboToolbar.getSelectedItem().toString() + ", Pool Used = "
				+ jComboPoolUsed.getSelectedItem().toString() + ", Show Tips = "
				+ jComboShowTips.getSelectedItem().toString());
		// State is updated first, properties are then written from that state, and views are
		// refreshed last, so the refreshed components read the new values.
		XIVState.s_dockSizeIndicator = jComboDock.getSelectedIndex();
		// The utilization combo is zero-based but the stored indicator is one-based: index 0
		// stores 1 and index 2 stores 3; getJComboUtilization subtracts 1 when loading.
		XIVState.s_storageIndicator = jComboUtilization.getSelectedIndex() + 1;
		XIVState.s_toolbarTextIndicator = jComboToolbar.getSelectedIndex();
		// Index 0 maps to true and every other index to false, the reverse of getJComboPoolUsed,
		// which selects 0 for true.
		XIVState.s_poolUsedIndicator = (jComboPoolUsed.getSelectedIndex() == 0 ? true : false);
		// The digit filter still allows an empty field, so the text always passes through
		// getValidLogFolderSize, and the value it returns is what gets stored.
		XIVState.s_logFolderSize = XIVProperties.getValidLogFolderSize(jTextLogFolderSize.getText());

		TipsManager.getInstance().getUserTips()
				.setIsTipAvailable(TipsManager.TIPS.SHOW_TIPS, jComboShowTips.getSelectedIndex() == 0, true);

		// Index 0 maps to Never and index 1 to WEEK, matching the item order built in
		// getJComboDynamicPopups.
		XIVMenuItemTimeManger.setDaysLimit((getJComboDynamicPopups().getSelectedIndex() == 0 ? XIVMenuItemTimeManger.dayLimit.Never : XIVMenuItemTimeManger.dayLimit.WEEK));

		// Values are written as strings from the state just updated; the pool flag becomes "true"
		// or "false".
		XIVProperties.getInstance().setProperty("dockMagnification", "" + XIVState.s_dockSizeIndicator);
		XIVProperties.getInstance().setProperty("utilization", "" + XIVState.s_storageIndicator);
		XIVProperties.getInstance().setProperty("iconsWithTexts", "" + XIVState.s_toolbarTextIndicator);
		XIVProperties.getInstance().setProperty("showUsedPercentage", "" + XIVState.s_poolUsedIndicator);
		XIVProperties.getInstance().setProperty("logFolderSize", "" + XIVState.s_logFolderSize);
		// GUI mode is saved lower-cased; getJComboGuiMode capitalizes the first letter on reload,
		// so an item like "Abc" round-trips as "abc" and back only if its other letters are
		// already lower case.
		XIVProperties.getInstance().setProperty("gui_mode", "" + jComboGuiMode.getSelectedItem().toString().toLowerCase());
		// This saves the item's text, a dayLimit text() value, not its index.
		XIVProperties.getInstance().setProperty("dynamic_menue", "" + getJComboDynamicPopups().getSelectedItem().toString());
		// Store runs once, after all properties are set.
		XIVProperties.getInstance().store();

		LayersManager.getInstance().getWatchBar().repaint();
		XIVPortal.getInstance().updateGuiModes();
		XIVPortal.updateUtilizationBar();
		XIVToolBarActions.updateToolbarsState();

		XIVDesktop.getInstance().refreshCurrentFrame();

		// The dialog closes only after every refresh call has returned.
		doClose();
	}

	private JComboBox getJComboDock()
	{
		if (jComboDock == null)
		{
			jComboDock = new XIVComboBox(Constants.C_DOCK_VALUES, null);
			// Math.min clamps a saved indicator past the last option: with 3 values, indicator 5
			// selects index 2.
			jComboDock.setSelectedIndex(Math.min(XIVState.s_dockSizeIndicator, Constants.C_DOCK_VALUES.length - 1));
			XIVLayout.setComponentSize(jComboDock, XIVLayout.dialogField);
			jComboDock.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(java.awt.event.KeyEvent e)
				{
					// While the popup list is open the listener ignores the key, so Enter or
					// Escape used on the list does not also apply or close the dialog.
					if (jComboDock.isPopupVisible())
					{
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboDock.addFocusListener(defaultButtonSelectionKeeper);

		}
		return jComboDock;
	}

	private JComboBox getJComboGuiMode()
	{
		if (jComboGuiMode == null)
		{
			jComboGuiMode = new XIVComboBox(Constants.C_GUI_MODE_VALUES, null);
			// The property is stored lower-cased by doApply; capitalizing it lets setSelectedItem
			// match the capitalized combo item.
			String currentVal = XIVProperties.getInstance().getProperty("gui_mode");
			currentVal = capitalize(currentVal);
			jComboGuiMode.setSelectedItem(currentVal);
			XIVLayout.setComponentSize(jComboGuiMode, XIVLayout.dialogField);
			jComboGuiMode.addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(java.awt.event.KeyEvent e)
				{
					if (jComboGuiMode.isPopupVisible())
					{
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboGuiMode.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboGuiMode;
	}

	private String capitalize(String currentVal)
	{
		// Only the first character is upper-cased and the rest is kept: "abc" becomes "Abc".
		return currentVal.substring(0, 1).toUpperCase() + currentVal.substring(1, currentVal.length());
	}

	private JComboBox getJComboPoolUsed()
	{
		if (jComboPoolUsed == null)
		{
			jComboPoolUsed = new XIVComboBox(Constants.C_POOL_USED_VALUES, null);
			// true selects index 0 and false selects index 1, the inverse of doApply's mapping.
			jComboPoolUsed.setSelectedIndex(XIVState.s_poolUsedIndicator ? 0 : 1);
			XIVLayout.setComponentSize(jComboPoolUsed, XIVLayout.dialogField);
			jComboPoolUsed.addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(java.awt.event.KeyEvent e)
				{
					if (jComboPoolUsed.isPopupVisible())
					{
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboPoolUsed.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboPoolUsed;
	}

	private JComboBox getJComboShowTips()
	{
		if (jComboShowTips == null)
		{
			jComboShowTips = new XIVComboBox(Constants.C_SHOW_TIPS_VALUES, null);
			// An available SHOW_TIPS tip selects index 0 and anything else selects 1, matching
			// doApply, which enables tips only for index 0.
			jComboShowTips.setSelectedIndex(TipsManager.getInstance().getUserTips().isTipAvailable(TipsManager.TIPS.SHOW_TIPS) ? 0 : 1);
			XIVLayout.setComponentSize(jComboShowTips, XIVLayout.dialogField);
			jComboShowTips.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(java.awt.event.KeyEvent e)
				{
					if (jComboShowTips.isPopupVisible())
					{
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboShowTips.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboShowTips;
	}

	private JComboBox getJComboDynamicPopups()
	{
		if (jComboDynamicPopups == null)
		{
			// Items come from the enum texts in Never, WEEK order; doApply converts the selected
			// index back using this order.
			String[] items = new String[2];
			items[0] = XIVMenuItemTimeManger.dayLimit.Never.text();
			items[1] = XIVMenuItemTimeManger.dayLimit.WEEK.text();
			jComboDynamicPopups = new XIVComboBox(items, null);
			// Preselects by text, so the current limit's text() must equal one of the two items
			// for it to be shown.
			jComboDynamicPopups.setSelectedItem(XIVMenuItemTimeManger.getInstance().getDaysLimit().text());
			XIVLayout.setComponentSize(jComboDynamicPopups, XIVLayout.dialogField);
			jComboDynamicPopups.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(java.awt.event.KeyEvent e)
				{
					if (jComboDynamicPopups.isPopupVisible())
					{
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboDynamicPopups.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboDynamicPopups;
	}

	private JTextField getJTextLogFolderSize()
	{
		if (jTextLogFolderSize == null)
		{
			jTextLogFolderSize = new JTextField(String.valueOf(XIVState.s_logFolderSize));
			XIVLayout.setComponentSize(jTextLogFolderSize, XIVLayout.dialogField);
			// Only digits may be typed or pasted into the field
			DocumentFilter filter = new DocumentFilter()
			{
				@Override
				public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException
				{
					// "[0-9]*" also matches the empty string, so empty inserts pass, while any
					// string with a non-digit is dropped whole: pasting "12a" inserts nothing.
					if (string.matches("[0-9]*"))
					{
						super.insertString(fb, offset, string, attr);
					}
				}

				@Override
				public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
				{
					// replace covers typing over a selection and most pastes, with the same
					// all-digits rule; removals are not filtered, so the field can still become
					// empty.
					if (text.matches("[0-9]*"))
					{
						super.replace(fb, offset, length, text, attrs);
					}
				}
			};
			((AbstractDocument) jTextLogFolderSize.getDocument()).setDocumentFilter(filter);
			jTextLogFolderSize.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(java.awt.event.KeyEvent e)
				{
					// Unlike the combos there is no popup to check, so Enter and Escape go
					// straight to handleHotKeys.
					handleHotKeys(e.getKeyCode());
				}
			});
			jTextLogFolderSize.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
					if (defaultButton != null)
					{
						// Selecting the default button, Apply, here makes handleHotKeys apply on
						// Enter from this field.
						defaultButton.setSelected(true);
					}
				}

				public void focusLost(FocusEvent e)
				{
					// On focus loss the text is replaced by the validated value, so the field
					// shows what Apply would store.
					jTextLogFolderSize.setText("" + XIVProperties.getValidLogFolderSize(jTextLogFolderSize.getText()));
				}
			});

		}
		return jTextLogFolderSize;
	}

	private JComboBox getJComboUtilization()
	{
		if (jComboUtilization == null)
		{
			jComboUtilization = new XIVComboBox(Constants.C_UTILIZATION_VALUES, null);
			// Subtracts 1 to turn the one-based stored indicator back into a zero-based combo
			// index.
			jComboUtilization.setSelectedIndex(XIVState.s_storageIndicator - 1);
			XIVLayout.setComponentSize(jComboUtilization, XIVLayout.dialogField);
			jComboUtilization.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (jComboUtilization.isPopupVisible())
					{
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboUtilization.addFocusListener(defaultButtonSelectionKeeper);

		}
		return jComboUtilization;
	}

	private JComboBox getJComboToolbar()
	{
		if (jComboToolbar == null)
		{
			jComboToolbar = new XIVComboBox(Constants.C_TOOLBAR_VALUES, null);
			// The stored indicator is used directly as the index, since doApply saves the raw
			// index.
			jComboToolbar.setSelectedIndex(XIVState.s_toolbarTextIndicator);
			XIVLayout.setComponentSize(jComboToolbar, XIVLayout.dialogField);
			jComboToolbar.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (jComboToolbar.isPopupVisible())
					{
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboToolbar.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboToolbar;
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

	protected JComponent getFirstFocusedComponent()
	{
		// The field is already built by the constructor, so this getter can return it without
		// calling getJComboDock.
		return jComboDock;
	}

	private void handleHotKeys(int key)
	{
		// Enter applies only if Apply is selected, closes if Cancel is selected, and otherwise
		// does nothing; Escape always closes without applying, and all other keys are ignored.
		if (key == KeyEvent.VK_ENTER)
		{
			if (getJButtonApply().isSelected())
				doApply();
			else if (getJButtonCancel().isSelected())
				doClose();
		}
		else if (key == KeyEvent.VK_ESCAPE)
		{
			doClose();
		}
	}
}
