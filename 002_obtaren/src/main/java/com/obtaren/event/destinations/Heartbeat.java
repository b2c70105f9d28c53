/*
 * Dialog for choosing a heartbeat schedule as one hour of day plus a set of weekdays, read from
 * and written back to a string of the form HH:00,Day,Day or HH:00 followed by the every-day
 * constant. The constructor keeps the caller's string, builds the panels, and updateCurrentState
 * marks the matching hour and day items. Update checks that an hour is chosen, rebuilds the string
 * in doUpdate and closes; Cancel closes with the string unchanged, and the caller reads the result
 * through getNewSelected.
 */
package com.obtaren.event.destinations;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.SystemState;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Heartbeat extends XIVDialogFrame
{

	private static final long serialVersionUID = 12L;
	/**
	 * Day labels in grid order; a day's index here is both its cell in the days panel and the text
	 * written into the schedule string.
	 */
	private static final String[] days = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

	private JPanel jPanelAllCC = null;

	private JButton jButtonUpdate = null;
	private JButton jButtonCancel = null;
	private JLabel jLabelTitle = null;
	private JLabel jLabelSeparator = null;

	private GroupTimeItems jPanelDays = null;
	private GroupTimeItems jPanelHours = null;
	private JPanel jPanelTitle = null;

	/**
	 * Holds the schedule string; it starts as the caller's value and only doUpdate replaces it.
	 */
	private String newSelected;
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.UPDATE_BUTTON);

	public Heartbeat(String currentState)
	{
		super(Constants.CDH_TITLE, 324, 248, 30, 35, new SystemState[0]);

		newSelected = currentState;

		initialize();
	}

	private void initialize()
	{
		this.setContentPane(getJPanelAllCC());

		configureHotKeys();

		updateCurrentState();
	}

	private void configureHotKeys()
	{
		// Enter closes when the Cancel button reports itself selected, or validates and updates
		// when the Update button does; otherwise it does nothing.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel())
		{
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt)
			{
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

	private void updateCurrentState()
	{
		// An empty schedule leaves every hour and day item unselected.
		if (newSelected.length() == 0)
		{
			return;
		}

		// Get and update hour
		int hour = (Integer.parseInt(newSelected.substring(0, 2)) + 23) % 24;
		// Hour cells start at 01, so the cell index is (HH + 23) % 24: "07" maps to index 6 and
		// "00" to index 23, the last cell.
		jPanelHours.setSelected(hour, true);
		// What about days
		String selectedDays = newSelected.substring(6);
		// If Every Day == Nothing Selected
		if (selectedDays.equals(Constants.CDH_EVERY_DAY))
		{
			// An every-day schedule leaves all day items clear, which doUpdate maps back to every
			// day.
			return;
		}
		// Selecting each day
		for (int i = 0; i < Heartbeat.days.length; i++)
		{
			// selectedDays is the text after the six characters "HH:00,", such as "Mon,Wed" from
			// "07:00,Mon,Wed"; each day label found in it selects that day's cell.
			if (selectedDays.indexOf(Heartbeat.days[i]) >= 0)
			{
				jPanelDays.setSelected(i, true);
			}
		}
	}

	@Override
	protected ButtonsBar getJPanelButtons()
	{
		if (jPanelButtons == null)
		{
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonUpdate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private JButton getJButtonCancel()
	{
		if (jButtonCancel == null)
		{
			jButtonCancel = new XIVDialogButton(bfm,buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					doClose();
				}
			});
		}
		return jButtonCancel;
	}

	private JButton getJButtonUpdate()
	{
		if (jButtonUpdate == null)
		{
			jButtonUpdate = new XIVDialogButton(bfm,buttonWidth);
			jButtonUpdate.setText(Constants.UPDATE_BUTTON);
			setDefaultButton(jButtonUpdate);
			jButtonUpdate.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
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
	
	@Override
	protected JComponent getFirstFocusedComponent()
	{
		return null;
	}
	
	/**
	 * @return the Panel that holds all the cross components
	 */	
	@Override
	protected JPanel getJPanelAllCC()
	{
		if (jPanelAllCC == null)
		{
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			// Draws two one-pixel lines just below the vertical middle, top colour then bottom
			// colour; a label 10 pixels high gets lines at y 5 and 6.
			jLabelSeparator = new JLabel()
			{
				private static final long serialVersionUID = 12L;
				@Override
				public void paintComponent(Graphics g)
				{
					super.paintComponent(g);
					g.setColor(XIVImages.separatorTColor);
					g.drawLine(0, (getHeight() - 2) / 2 + 1, getWidth(), (getHeight() - 2) / 2 + 1);
					g.setColor(XIVImages.separatorBColor);
					g.drawLine(0, (getHeight() - 2) / 2 + 2, getWidth(), (getHeight() - 2) / 2 + 2);
				}
			};
			XIVLayout.setComponentSize(jLabelSeparator, XIVLayout.heartbeatSeparatorD);
			jPanelAllCC.add(getJPanelTitle(), null);
			jPanelAllCC.add(getJPanelDays(), null);
			jPanelAllCC.add(jLabelSeparator, null);
			jPanelAllCC.add(getJPanelHours(), null);
		}
		return jPanelAllCC;
	}

	@Override
	protected int getMaxNameWidth()
	{
		return super.getMinNameWidth();
	}

	public String getNewSelected()
	{
		return newSelected;
	}

	private boolean checkValidity()
	{
		// Only an hour is required; an empty day selection is valid and means every day.
		if (jPanelHours.isSelected())
		{
			return true;
		}
		MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("DESTINATION_HEARTBEAT_SELECT_HOUR"),
				Constants.CDH_TITLE, false);
		return false;
	}

	private void doUpdate()
	{
		// Hour + Days
		int[] selectedDays = jPanelDays.getAllSelected();
		int selectedHour = jPanelHours.getFirstSelected();
		// Builds the day part first and prefixes the hour last, reversing updateCurrentState: hour
		// index 6 becomes (6 + 1) % 24 = 7 and index 23 wraps to 0, so index 6 with days {1, 3}
		// gives "07:00,Mon,Wed".
		newSelected = "";
		// Format HH:00,Day,Day
		// No days or all days selected --> every day
		if (selectedDays.length == 0 || selectedDays.length == 7)
		{
			// Choosing no days or all seven both collapse to the every-day constant, so the seven
			// days are never written out one by one.
			newSelected += "," + Constants.CDH_EVERY_DAY;
		}
		else
		{
			for (int i = 0; i < selectedDays.length; i++)
			{
				// Place Day,
				newSelected += "," + Heartbeat.days[selectedDays[i]];
			}
		}
		// Hour
		newSelected = StorageUtil.addLeadingChar((selectedHour + 1) % 24, 2, "0") + ":00" + newSelected;
		// Quit
		doClose();
	}

	private JPanel getJPanelDays()
	{
		if (jPanelDays == null)
		{
			// One row of seven cells, one per entry of days, with no side border.
			jPanelDays = new GroupTimeItems(1, 7, 7, 0, XIVLayout.heartbeatDaysD);
			for (int i = 0; i < 7; i++)
			{
				jPanelDays.add(new TimeItemPanel(days[i]), null);
			}
		}
		return jPanelDays;
	}

	private JPanel getJPanelHours()
	{
		if (jPanelHours == null)
		{
			// Four rows of six hour cells; the cell at index k is labelled (k + 1) % 24, so the
			// grid reads 01 through 23 and ends with 00, and each cell also receives this panel
			// and its own index.
			jPanelHours = new GroupTimeItems(4, 6, 7, 24, XIVLayout.heartbeatHoursD);
			for (int i = 0; i < 4; i++)
			{
				for (int j = 0; j < 6; j++)
				{
					jPanelHours.add(new TimeItemPanel(StorageUtil.addLeadingChar((i * 6 + j + 1) % 24, 2, "0"), jPanelHours, i
							* 6 + j), null);
				}
			}
		}
		return jPanelHours;
	}

	private JPanel getJPanelTitle()
	{
		if (jPanelTitle == null)
		{
			jPanelTitle = new JPanel();
			jPanelTitle.setOpaque(false);
			jPanelTitle.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelTitle, XIVLayout.heartbeatTitleD);
			jLabelTitle = StorageUtil.getLabel(Constants.CDH_FULL_TITLE, XIVLayout.heartbeatTitleD,
					XIVImages.tableTitleFont);
			jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
			jPanelTitle.add(jLabelTitle, null);
		}
		return jPanelTitle;
	}
}
