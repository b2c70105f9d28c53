/*
 * A borderless button whose normal, rollover and pressed icons come from one row of
 * XIVImages.statisticsMainIcons, chosen by the index given at construction. A click passes that
 * same index to the current system's updateChartLayout and then makes the statistics frame
 * visible.
 */
package com.obtaren.statistics;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;

public class StatisticsMainButton extends XIVListsMoveDialog.XIVNoBorderButton {

	private static final long serialVersionUID = 12L;
	/**
	 * Used both to pick the icon row and as the argument to updateChartLayout, so the icon shown
	 * and the chart layout chosen stay paired.
	 */
	private int index;

	public StatisticsMainButton(int index) {
		this.index = index;
		initialize();
	}

	private void initialize() {
		setMargin(XIVPreloadImages.rButtonInsets);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setHorizontalAlignment(SwingConstants.LEFT);
		// index must be a valid row of statisticsMainIcons, and each row is read at positions 0, 1
		// and 2.
		setIcon(XIVImages.statisticsMainIcons[index][0]);
		setRolloverIcon(XIVImages.statisticsMainIcons[index][1]);
		setPressedIcon(XIVImages.statisticsMainIcons[index][2]);

		addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				XIVState.getCurrentSystem().updateChartLayout(index);
				// 14 is the statistics frame
				XIVDesktop.getInstance().setCurrentFrameVisible(XIVLayout.STATISTICS_FRAME);
			}
		});
	}
}
