/*
 * Shows a read-only dialog that lists name/value rows taken from a String[][] table, and for
 * asynchronous mirrors lets the user choose a new sync interval. Every constructor chains to the
 * widest one. That constructor sizes the name column, fills null values, allocates the label and
 * field arrays and computes dynamicHeight, then calls initialize, which builds the content panel
 * through getJPanelAllCC. Each row becomes a clipped selectable text field, a yes/no icon, an
 * interval combo box, or, for the last row, a wrapping description area. OK re-reads the mirror
 * and, if the chosen interval changed, runs ScheduleUtil.changeInterval on a SwingWorker while GUI
 * events are pumped, then closes the window.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.textarea.XIVTextAreaUI;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.util.ScheduleUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVCondition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class XIVPropertyWindow extends XIVDialogFrame implements ChangeListener
{
	private static final Logger          log                         = Logger.getLogger(XIVPropertyWindow.class);
	/**
	 * Resolved once, when the class is loaded, from the labels bundle. It is appended to every row
	 * name so all labels end with the same localized separator.
	 */
	public static final String           CURRENT_LANG_COLON          = BundleManager.getInstance().getMessage(Resource.labels, "LABEL_VALUE_SEPARATOR");
	private static final long            serialVersionUID            = 12L;
	/**
	 * Values in this set, together with Constants.NO_VALUE, are drawn in the disabled foreground
	 * colour so "not applicable" rows stand out from real values.
	 */
	private static final TreeSet<String> NA_PROPERTIES_SET           = new TreeSet<String>(Arrays.asList(Constants.NOT_APPLICABLE, Constants.N_A));
	private JPanel                       jPanelAllCC                 = null;
	private ButtonsBar                   jPanelButtons               = null;
	private JButton                      jButtonOK                   = null;
	private JButton                      jButtonCancel               = null;
	/**
	 * Has one slot per row, plus one extra slot at index noFields for the title label when status
	 * icons are used.
	 */
	private JLabel[]                     jLabelName                  = null;
	/**
	 * Has noFields - 1 slots when a description is shown, because the last row goes to the text
	 * area instead. The slot for the interval row stays null, since a combo box replaces the field
	 * there.
	 */
	private JTextField[]                 jTextFieldValue             = null;
	private JLabel[]                     jLabelImageValue            = null;
	private JScrollPane                  jDescriptionScrollPane      = null;
	private JTextArea                    jDescriptionValue           = null;
	private String                       title                       = null;

	private String[][]                   objectProperties            = null;
	private int                          noFields;
	private boolean                      withDescription;
	private boolean                      replaceStatusWithIcon       = false;
	/**
	 * Example: 5 plain rows give 5*21 + (5+1)*8 = 153. With a description the result is 4*21 + 61
	 * + 48 = 193. With icons it is (1+5)*21 + (5+1+1)*8 = 182.
	 */
	private int                          dynamicHeight               = 0;
	private boolean                      isAsyncMirrorProperties     = false;
	private Mirror                       selectedMirror              = null;
	private SystemState                  currentSystem               = null;
	private XIVComboBox                  jComboIntervals;
	/**
	 * Only used to tell whether the spinner moved up or down; its absolute value never picks an
	 * interval.
	 */
	private int                          lastSpinnerValue            = 0;
	/**
	 * Index of the mirror's current interval in the combo box. OK compares the selection against
	 * it, so an unchanged selection sends no request.
	 */
	private int                          originalIntervalIndex       = 0;

	/**
	 * Sized from the OK text. The Cancel button reuses the same width, so both buttons line up.
	 */
	private int                          buttonWidth                 = XIVDialogButton.getMaxWidth(this, Constants.OK_BUTTON);

	/**
	 * Shared by the OK and Cancel buttons, the value fields and the interval combo so that Escape
	 * closes the window from any of them.
	 */
	private KeyAdapter                   keyAdapter                  = new KeyAdapter()
	                                                                 {
		@Override
		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE)
			{
				doClose();
			}
		}
	};

	public XIVPropertyWindow(final String[][] objectProperties)
	{
		this(objectProperties, false);
	}

	public XIVPropertyWindow(final String[][] objectProperties, final boolean withDescription)
	{
		this(objectProperties, XIVLayout.pTextNameWidth, withDescription, Constants.PROPERTIES_TITLE);
	}

	public XIVPropertyWindow(final String[][] objectProperties, final boolean withDescription, final String title)
	{
		this(objectProperties, XIVLayout.pTextNameWidth, withDescription, title);
	}

	public XIVPropertyWindow(final String[][] objectProperties, final int propertyNameWidth)
	{
		this(objectProperties, propertyNameWidth, false, Constants.PROPERTIES_TITLE);
	}

	public XIVPropertyWindow(final String[][] objectProperties, final int propertyNameWidth, final String title)
	{
		this(objectProperties, propertyNameWidth, false, title);
	}

	public XIVPropertyWindow(String[][] objectProperties, int propertyNameWidth, String title, Mirror selectedMirror, boolean isSpecialAsyncMirrorProperties)
	{
		this(objectProperties, propertyNameWidth, false, title, selectedMirror, isSpecialAsyncMirrorProperties);
	}

	public XIVPropertyWindow(final String[][] objectProperties, final int propertyNameWidth, final boolean isDescription)
	{
		this(objectProperties, propertyNameWidth, isDescription, ActionConstants.PROPERTIES);
	}

	public XIVPropertyWindow(final String[][] objectProperties, final int propertyNameWidth, final boolean isDescription, final String title)
	{
		this(objectProperties, propertyNameWidth, isDescription, title, false, null, false);

	}

	public XIVPropertyWindow(final String[][] objectProperties, final int propertyNameWidth, final boolean isDescription, final String title, Mirror selectedMirror, boolean isSpecialAsyncMirrorProperties)
	{
		this(objectProperties, propertyNameWidth, isDescription, title, false, selectedMirror, isSpecialAsyncMirrorProperties);
	}

	public XIVPropertyWindow(final String[][] objectProperties, final int propertyNameWidth, final boolean isDescription, final String title, boolean useWithIcons)
	{
		this(objectProperties, propertyNameWidth, isDescription, title, useWithIcons, null, false);
	}

	/**
	 * Every other constructor ends up here. Each row of objectProperties is expected to hold a
	 * name at [0], a value at [1] and, for text and description rows, an accessible name at [2].
	 */
	public XIVPropertyWindow(final String[][] objectProperties, final int propertyNameWidth, final boolean isDescription, final String title, boolean useWithIcons, Mirror mirror, boolean isSpecialAsyncMirrorProperties)
	{
		// The row count passed to the superclass includes the extra title row when icons replace
		// status values.
		super(title, 410, objectProperties.length + (useWithIcons ? 1 : 0), (isDescription ? 40 : 0) - 8, new SystemState[0]);
		this.replaceStatusWithIcon = useWithIcons;
		this.title = title;
		this.withDescription = isDescription;
		// Example: if the widest name measures 120 px, getMaxWidth returns 130. With a requested
		// width of 100, the names get 130 px and the values get 410 - 130 = 280 px.
		int nameMaxWidth = Math.max(propertyNameWidth, getMaxWidth(objectProperties));
		// These dimensions are static fields of XIVLayout, so the widths set here stay in place
		// after this window is built.
		XIVLayout.pDialogTextNameD.setSize(nameMaxWidth, XIVLayout.pDialogTextNameD.getHeight());
		XIVLayout.pDialogTextANameD.setSize(nameMaxWidth, XIVLayout.pDialogTextANameD.getHeight());
		XIVLayout.pDialogTextValueD.setSize(410 - nameMaxWidth, XIVLayout.pDialogTextValueD.getHeight());
		XIVLayout.pDialogATextValueD.setSize(410 - nameMaxWidth, XIVLayout.pDialogATextValueD.getHeight());

		this.objectProperties = objectProperties;
		this.noFields = objectProperties.length;
		// Must run before initialize, because getJPanelAllCC calls equals and getText on every
		// value, and a null value would fail there.
		this.fixProperties();
		this.isAsyncMirrorProperties = isSpecialAsyncMirrorProperties;
		if (mirror != null)
		{
			this.selectedMirror = mirror;
			this.currentSystem = mirror.getOwnerSystemState();
		}
		// All arrays and dynamicHeight must exist before initialize runs, since getJPanelAllCC
		// fills them in place by row index.
		jLabelName = new JLabel[noFields + (this.replaceStatusWithIcon ? 1 : 0)];
		if (this.replaceStatusWithIcon)
		{
			jLabelImageValue = new JLabel[noFields];
			this.dynamicHeight += (1 + noFields) * 21;
			setTitle(title);
		}
		else
		{
			if (isDescription)
			{
				this.jTextFieldValue = new JTextField[noFields - 1];
				this.dynamicHeight += ((noFields - 1) * 21) + 61;
			}
			else
			{
				this.jTextFieldValue = new JTextField[noFields];
				this.dynamicHeight += noFields * 21;
			}
		}

		this.dynamicHeight += ((noFields + 1 + (this.replaceStatusWithIcon ? 1 : 0)) * 8);

		initialize();
	}

	/**
	 * Measures each name in the dialog's middle font and adds 10 px of padding; the result is the
	 * widest of these. An empty table returns 0, so the constructor falls back to
	 * propertyNameWidth.
	 */
	private int getMaxWidth(String[][] objectProperties2)
	{
		int max = 0;
		for (String[] property : objectProperties2)
		{
			max = Math.max(max, this.getFontMetrics(XIVPreloadImages.dialogFontMiddle).stringWidth(property[0]) + 10);
		}
		return max;
	}

	/**
	 * Replaces null values with empty strings in the caller's own array, so the caller sees the
	 * change too.
	 */
	private void fixProperties()
	{
		// Written for a null table, although the constructor has already read
		// objectProperties.length before this point.
		if (objectProperties == null) return;
		for (int i = 0; i < objectProperties.length; i++)
		{
			if (objectProperties[i][1] == null)
			{
				objectProperties[i][1] = "";
			}
		}
	}

	private void initialize()
	{
		this.setContentPane(getJPanelAllCC());
		configureHotKeys();
	}

	private void configureHotKeys()
	{
		// Enter calls doClose directly and bypasses the OK button's listener, so pressing Enter
		// never submits an interval change.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel())
		{
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				doClose();
			}

		};
	}

	/**
	 * @param replaceStatusWithIcon the replaceStatusWithIcon to set
	 */
	public void setReplaceStatusWithIcon(boolean replaceStatusWithIcon)
	{
		this.replaceStatusWithIcon = replaceStatusWithIcon;
	}

	/**
	 * This method initializes jPanelButtons
	 * 
	 * @return com.obtaren.bars.ButtonsBar
	 */
	@Override
	protected ButtonsBar getJPanelButtons()
	{
		if (jPanelButtons == null)
		{
			// The Cancel button is only added in async-mirror mode, where OK can commit a change;
			// in every other mode, OK alone closes the window.
			int numOfButtons = isAsyncMirrorProperties ? 2 : 1;
			jPanelButtons = new ButtonsBar(numOfButtons);
			jPanelButtons.addButton(getJButtonOK());

			if (isAsyncMirrorProperties)
			{
				jPanelButtons.addButton(getJButtonCancel());
			}
		}
		return jPanelButtons;
	}

	/**
	 * This method initializes jButtonOK
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOK()
	{
		if (jButtonOK == null)
		{
			jButtonOK = new XIVDialogButton(bfm, buttonWidth);
			jButtonOK.setText(Constants.OK_BUTTON);
			jButtonOK.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Looks up the mirror again by unique id in the current system, so that the
					// decision below uses its present state rather than the copy passed in. If the
					// lookup returns null, nothing is changed.
					selectedMirror = selectedMirror == null ? null : (Mirror) ObjectsManager.getInstance().getObjectByUniqueId(currentSystem, ObjectsManager.ObjectType.MIRROR, selectedMirror.getUniqueId());
					// An interval change applies only to an async mirror whose volume is not under
					// a mirrored consistency group. The storage-admin permission check comes next.
					boolean isAsyncAndNotUnderMirroredCG = selectedMirror != null && isAsyncMirrorProperties && !MirrorUtils.isMirrorVolUnderMirroredCG(selectedMirror);
					if (isAsyncAndNotUnderMirroredCG && UserCategories.allowActionsForStorageAdmin(currentSystem))
					{
						int selectedIndex = getIntervalCombo().getSelectedIndex();
						// If the selection equals the index recorded when the row was built, no
						// request is sent and the window just closes.
						if (selectedIndex != originalIntervalIndex)
						{
							// Converts the selected display string into seconds, then formats
							// those seconds back into a time string that changeInterval receives
							// along with them.
							final int selectedIntervalInSeconds = ScheduleUtil.getInterval4DisplayInSeconds(currentSystem, (String) getIntervalCombo().getSelectedItem());
							final String formattedNewInterval = ScheduleUtil.getIntervalAsTime(selectedIntervalInSeconds, true);

							Runnable task = new Runnable()
							{
								@Override
								public void run()
								{
									ScheduleUtil.changeInterval(XIVPropertyWindow.this, selectedMirror, selectedIntervalInSeconds, formattedNewInterval, true);
								}
							};
							// Blocks here until the background task has reported, so doClose below
							// only runs after the change attempt has finished.
							blockWhileDoingInBackground(task);
						}
					}
					doClose();
				}
			});
			jButtonOK.addKeyListener(keyAdapter);
		}

		return jButtonOK;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel()
	{
		if (jButtonCancel == null)
		{
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			// Marked selected only in async mode, which is the only mode where this button is
			// created.
			jButtonCancel.setSelected(true);
			jButtonCancel.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					doClose();
				}
			});
			jButtonCancel.addKeyListener(keyAdapter);
		}

		return jButtonCancel;
	}

	// Runs the task in a background worker and pumps GUI events until it has finished
	private static void blockWhileDoingInBackground(final Runnable task)
	{

		// A one-slot holder that the worker writes from done() and the pump condition reads. It
		// stays null until the worker has finished.
		final Object[] error = new String[1];

		SwingWorker<Object, Void> sw = new SwingWorker<Object, Void>()
		{
			@Override
			protected String doInBackground() throws Exception
			{
				try
				{
					// Any exception from the task is caught and logged here, and its message
					// becomes the worker's result instead of being thrown.
					task.run();
				}
				catch (Exception e)
				{
					log.error("failed to change interval " + e);
					// String.valueOf turns a null message into the text "null", so error[0] still
					// becomes non-null and the wait below ends.
					return String.valueOf(e.getMessage());
				}
				return "OK";
			}

			@Override
			protected void done()
			{
				try
				{
					// get() returns either "OK" or the failure text from doInBackground. Storing
					// it is what satisfies the pump condition.
					Object err = get();
					error[0] = err;
				}
				catch (InterruptedException e)
				{
					log.error("interrupted while getting change-schedule error", e);

				}
				catch (ExecutionException e)
				{
					log.error("could not execute while getting change-schedule error", e);
				}
			}
		};

		sw.execute();

		// Keeps processing GUI events on the calling thread while it waits, which lets done() run
		// and set error[0].
		LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition()
		{
			@Override
			public boolean isConditionMet()
			{
				return (error[0] != null);
			}
		});
	}

	/**
	 * This method initializes jPanelAllCC
	 * 
	 * @return javax.swing.JPanel
	 */
	@Override
	protected JPanel getJPanelAllCC()
	{
		if (jPanelAllCC == null)
		{
			// Built once and then cached. It depends on the arrays and flags that the constructor
			// has already prepared.
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			if (replaceStatusWithIcon)
			{
				// The title label takes the extra last slot, at index noFields, and is added
				// before the property rows so it appears at the top.
				jLabelName[noFields] = StorageUtil.getLabel(title, new Dimension(XIVLayout.pTextNameWidth + XIVLayout.pTextValueWidth, 21));
				jPanelAllCC.add(jLabelName[noFields], null);
			}

			String colonToUse = CURRENT_LANG_COLON;
			// With a description the last row is left out here and handled after the loop.
			for (int i = 0; i < noFields - (withDescription ? 1 : 0); i++)
			{
				String labelText = objectProperties[i][0];

				// Removes one trailing character when a name already ends with the separator or
				// ':'. For example, "Name:" becomes "Name" and is then shown as "Name" plus the
				// localized separator.
				if (labelText.endsWith(colonToUse) || labelText.endsWith(":"))
				{
					labelText = labelText.substring(0, labelText.length() - 1);
				}
				jLabelName[i] = StorageUtil.getLabel(labelText + colonToUse, XIVLayout.pDialogTextNameD);
				jLabelName[i].setToolTipText(labelText);
				jPanelAllCC.add(jLabelName[i], null);

				if (replaceStatusWithIcon)
				{
					// Only the exact value "yes" gives the check image. Any other value, including
					// an empty one, gives the cross.
					jLabelImageValue[i] = new JLabel(objectProperties[i][1].equals("yes") ? XIVImages.tableV : XIVImages.tableX);
					XIVLayout.setComponentSize(jLabelImageValue[i], XIVLayout.pDialogTextValueD);
					jPanelAllCC.add(jLabelImageValue[i], null);
				}
				else
				{
					// In async mode the row whose name matches the localized interval column title
					// gets an editable combo box in place of a text field.
					if (isAsyncMirrorProperties && labelText.equals(BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.INTERVAL")))
					{
						Mirror mirror = selectedMirror;
						Vector<String> possibleIntervals = MirrorUtils.getPossibleIntervals(mirror);
						getIntervalCombo().setModel(new DefaultComboBoxModel<String>(possibleIntervals));

						// Recorded before the combo box is selected, so OK can tell later whether
						// the user picked a different interval.
						originalIntervalIndex = MirrorUtils.getSelectedIntervalIndex(mirror, possibleIntervals);

						getIntervalCombo().setSelectedIndex(originalIntervalIndex);

						JPanel intervalPanel = new JPanel(new BorderLayout());
						intervalPanel.setOpaque(false);
						XIVLayout.setComponentSize(intervalPanel, XIVLayout.pDialogTextValueD);
						// WEST keeps the combo box at its preferred width instead of stretching it
						// across the value column.
						intervalPanel.add(getIntervalCombo(), BorderLayout.WEST);

						jPanelAllCC.add(intervalPanel, null);
					}
					else
					{
						jTextFieldValue[i] = StorageUtil.getSelectableTextField(objectProperties[i][1], XIVLayout.pDialogTextValueD);
						jTextFieldValue[i].addKeyListener(keyAdapter);

						// clip property text
						String originalText = jTextFieldValue[i].getText();
						// The available width is the value column minus the left inset counted
						// twice, once for each side.
						setClippedTextIfPossible(jTextFieldValue[i], XIVLayout.pDialogATextValueD.width - (2 * jTextFieldValue[i].getInsets().left));
						// A changed text means it was clipped, so the full value is kept as the
						// tooltip.
						if (!originalText.equals(jTextFieldValue[i].getText()))
						{
							//check if clipped
							jTextFieldValue[i].setToolTipText(originalText);
						}

						// Checks the raw value against the N/A set and the displayed original text
						// against NO_VALUE; either match greys the field.
						if (NA_PROPERTIES_SET.contains(objectProperties[i][1]) || Constants.NO_VALUE.equals(originalText))
						{
							jTextFieldValue[i].setForeground(XIVPreloadImages.popupDisabledFG);
						}
						AutomationUtils.setAccessibleName(jTextFieldValue[i], objectProperties[i][2]);
						jPanelAllCC.add(jTextFieldValue[i], null);
					}
				}
			}

			if (withDescription)
			{
				// The description label uses the taller name dimension and is aligned to the top,
				// so it lines up with the first line of the wrapped text.
				jLabelName[noFields - 1] = StorageUtil.getLabel(objectProperties[noFields - 1][0] + colonToUse, XIVLayout.pDialogTextANameD);
				jLabelName[noFields - 1].setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
				jLabelName[noFields - 1].setVerticalAlignment(SwingConstants.TOP);
				JScrollPane descriptionScrollPane = getJDescriptionScrollPane(objectProperties[noFields - 1][1]);
				// Sets the accessible name on the text area inside the viewport, not on the scroll
				// pane around it.
				AutomationUtils.setAccessibleName(descriptionScrollPane.getViewport().getView(), objectProperties[noFields - 1][2]);

				jPanelAllCC.add(jLabelName[noFields - 1], null);
				jPanelAllCC.add(descriptionScrollPane, null);
			}
		}

		return jPanelAllCC;
	}

	/**
	 * This method initializes jDescriptionScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJDescriptionScrollPane(String value)
	{
		// Created once; a later call with a different value returns the existing pane and does not
		// change its text.
		if (jDescriptionScrollPane == null)
		{
			jDescriptionScrollPane = new JScrollPane();
			XIVLayout.setComponentSize(jDescriptionScrollPane, XIVLayout.pDialogATextValueD);
			jDescriptionScrollPane.setBorder(null);
			jDescriptionScrollPane.setOpaque(false);
			jDescriptionScrollPane.getViewport().setOpaque(false);
			jDescriptionScrollPane.setViewportView(getJDescriptionArea(value));
			updateAccessibleNamesButtons(jDescriptionScrollPane);
		}
		return jDescriptionScrollPane;
	}

	/**
	 * Gives automation names to the first two child components of each scroll bar, if a bar has at
	 * least two.
	 */
	private void updateAccessibleNamesButtons(JScrollPane pane)
	{
		if (pane == null) return;

		Component[] comps = pane.getVerticalScrollBar().getComponents();
		if (comps.length > 1)
		{
			AutomationUtils.setAccessibleName(comps[0], "Button| Arrow that points down");
			AutomationUtils.setAccessibleName(comps[1], "Button| Arrow that points up");
		}
		comps = pane.getHorizontalScrollBar().getComponents();
		if (comps.length > 1)
		{
			AutomationUtils.setAccessibleName(comps[0], "Button| Arrow that points right");
			AutomationUtils.setAccessibleName(comps[1], "Button| Arrow that points left");
		}
	}

	/**
	 * This method initializes jDescriptionValue
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJDescriptionArea(String value)
	{
		// Like the scroll pane, it is created once and later calls ignore value. Wrapping at word
		// boundaries avoids horizontal scrolling for long descriptions.
		if (jDescriptionValue == null)
		{
			jDescriptionValue = new JTextArea()
			{
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g)
				{
					// Applies the preloaded anti-aliasing hints before the normal paint, so the
					// description text is smoothed.
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}
			};
			jDescriptionValue.setUI(new XIVTextAreaUI());
			jDescriptionValue.setFont(XIVPreloadImages.dialogFontMiddle);
			jDescriptionValue.setText(value);
			jDescriptionValue.setEditable(false);
			jDescriptionValue.setLineWrap(true);
			jDescriptionValue.setWrapStyleWord(true);
			// Puts the caret at the start so a long description opens scrolled to its first line.
			jDescriptionValue.setCaretPosition(0);
		}
		return jDescriptionValue;
	}

	@Override
	protected JComponent getFirstFocusedComponent()
	{
		// Returns null, so no component is named for first focus.
		return null;
	}

	/**
	 * 
	 * Clips a given text field text according to a given max width
	 * @param jText
	 * @param maxTextWidth
	 */
	protected void setClippedTextIfPossible(JTextField jText, int maxTextWidth)
	{
		// A null field or empty text returns with nothing changed.
		if ((jText == null) || jText.getText().equals(""))
		{
			return;
		}

		FontMetrics fm = jText.getFontMetrics(jText.getFont());
		String text = jText.getText();
		int textWidth = SwingUtilities.computeStringWidth(fm, text);
		String clipString = "...";

		if (textWidth > maxTextWidth)
		{
			// Starts from the width of "..." and adds characters one at a time until the next one
			// would exceed the limit. Example: with "..." at 9 px, characters at 7 px and a limit
			// of 30 px, the sum reaches 30 after three characters and the fourth makes 37. The
			// text becomes those first three characters followed by "...".
			int totalWidth = SwingUtilities.computeStringWidth(fm, clipString);
			int nChars = 0;
			for (nChars = 0; nChars < text.length(); nChars++)
			{
				totalWidth += fm.charWidth(text.charAt(nChars));
				if (totalWidth > maxTextWidth)
				{
					break;
				}
			}
			jText.setText(text.substring(0, nChars) + clipString);
		}
	}

	/**
	 * Created lazily. It is first called while getJPanelAllCC builds the interval row, so
	 * selectedMirror and isAsyncMirrorProperties are already set by then.
	 */
	public XIVComboBox getIntervalCombo()
	{
		if (jComboIntervals == null)
		{
			jComboIntervals = new XIVComboBox("SCHEDULING_INTERVAL_COMBO");
			jComboIntervals.addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent e)
				{
					// While the drop-down is open, Escape is left to the combo box to close its
					// popup instead of closing the window.
					if (jComboIntervals.isPopupVisible()) return;
					keyAdapter.keyPressed(e);
				}
			});

			boolean isAsyncAndNotUnderMirroredCG = isAsyncMirrorProperties && !MirrorUtils.isMirrorVolUnderMirroredCG(selectedMirror);
			// Enabled only for an async mirror outside a mirrored consistency group and only for
			// XIV or storage-admin users. Otherwise the combo box is shown with the disabled
			// dialog look.
			boolean isEnabled = isAsyncAndNotUnderMirroredCG && (UserCategories.isXIVUser() || UserCategories.isStorageAdminUser());
			jComboIntervals.setEnabled(isEnabled);
			if (!isEnabled)
			{
				ViewUtils.setDisabledDialogComponentLookAndFeel(jComboIntervals);
			}
		}
		return jComboIntervals;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Uses the spinner's value only to find the direction of the change, then moves the combo
		// box by one entry in that direction.
		SpinnerNumberModel model = (SpinnerNumberModel) ((JSpinner) e.getSource()).getModel();
		int value = model.getNumber().intValue();
		boolean increase = value > lastSpinnerValue;
		lastSpinnerValue = value;

		int currSelectedIndex = getIntervalCombo().getSelectedIndex();
		int newSelectedIndex;
		if (increase)
		{
			// Stops at the ends of the list. Example: with 5 items, an increase at index 2 selects
			// 3, while at index 4 the selection stays at 4; a decrease at index 0 stays at 0.
			newSelectedIndex = ((currSelectedIndex + 1) == getIntervalCombo().getItemCount()) ? currSelectedIndex : currSelectedIndex + 1;
		}
		else
		{
			newSelectedIndex = (currSelectedIndex == 0) ? currSelectedIndex : currSelectedIndex - 1;
		}

		getIntervalCombo().setSelectedIndex(newSelectedIndex);
	}

	@Override
	protected int getMaxFieldWidth()
	{
		// Returns 0. The widths for this window are set in the constructor through the XIVLayout
		// dimensions instead.
		return 0;
	}

	@Override
	protected int getMaxNameWidth()
	{
		// Returns 0 for the same reason: the name column width is fixed in the constructor from
		// getMaxWidth.
		return 0;
	}
}
