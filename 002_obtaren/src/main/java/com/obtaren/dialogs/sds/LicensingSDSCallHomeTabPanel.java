/*
 * Shows the call-home entries of licensing data in a single shadowed table that grows with the
 * panel, and feeds a warning into the dialog's confirm-button check. setData replaces the table
 * rows while keeping the selection, stores a warning if any entry has call home disabled, and then
 * asks the dialog to revalidate. checkValidityForConfirmButton hands that stored result back.
 * doRefreshTimerAction builds fresh data on a SwingWorker and passes it to setData on the event
 * thread, and shouldRefresh allows this only while the panel is on screen.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVLayout;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.msms.license.LicensingCallHomeData;
import com.obtaren.msms.license.LicensingData;
import com.obtaren.windows.relatedActions.ValidityCheckResult;
import com.obtaren.xtable.filter.CallBackActionPerformed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class LicensingSDSCallHomeTabPanel extends LicensingSDSTabPanel implements CallBackActionPerformed {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(LicensingSDSTabPanel.class);
	private SDSCallHomeTable callHomeTable;
	private JPanel callHomeTablePanel;

	/**
	 * Baseline table size: the resize handler never shrinks the table below these values, and
	 * grows it only by as much as the panel exceeds its minimum size.
	 */
	private int callHomeTableOriginalHeight = 350;
	private int callHomeTableOriginalWidth  = 500;
	/*
	 * The minimum size of the resizable component,return to it when dialog back to default
	 * size, also used to calculate of how much to enlarge the component when dialog bugger than
	 * default size.
	 */
	private Dimension minimumDialogSize = null;
	/**
	 * Result of the last scan for disabled call home; null means there is no warning for the
	 * confirm button.
	 */
	private ValidityCheckResult validationResult = null;

	public LicensingSDSCallHomeTabPanel() {
		super(new BorderLayout(),true);

		add(getCallHomePanel(), BorderLayout.CENTER);

		// Resizes the table panel whenever this panel changes size, so the table fills the extra
		// space.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// The minimum size is read once, on the first resize, and all later growth is
				// measured from it.
				if (minimumDialogSize == null) {
					minimumDialogSize = e.getComponent().getMinimumSize();
				}

				// resize the table to full dialog size.
				int newHeight = Math.max(callHomeTableOriginalHeight,
						callHomeTableOriginalHeight + getSize().height - (int)minimumDialogSize.getHeight());
				int newWidth  = Math.max(callHomeTableOriginalWidth,
						callHomeTableOriginalWidth + getSize().width  - (int)minimumDialogSize.getWidth());

				// Snaps the height to 17 times some count plus 2: for a panel 150 pixels over its
				// minimum, 350 + 150 = 500, 500 % 17 = 7, reminder is 5, and the height becomes
				// 495. A remainder of 0 or 1 gives a negative reminder, so the height rises
				// instead.
				int reminder = newHeight % 17 - 2;
				newHeight-= reminder;
				XIVLayout.setComponentSize(callHomeTablePanel, new Dimension(newWidth, newHeight));
				callHomeTablePanel.revalidate();
			}
		});
	}

	/**
	 * Builds the table with this panel as its callback target, fixes its starting size and wraps
	 * it in a top-aligned layout. The constructor calls this before it registers the resize
	 * listener, so the table fields are set by the time the listener uses them.
	 */
	private Component getCallHomePanel() {
		List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();
		callHomeTable = new SDSCallHomeTable(this);
		callHomeTablePanel = callHomeTable.getJPanelWithShadow();
		XIVLayout.setComponentSize(callHomeTablePanel, new Dimension(522, callHomeTableOriginalHeight));
		addToOneLineList(oneLineComponentList, callHomeTablePanel);

		return XIVLayout.getTopAllignedPanel(oneLineComponentList);
	}

	/**
	 * Any callback from the table asks the dialog to recheck its confirm button.
	 */
	@Override
	public void doActionPerformed(List<?> data, List<?> additionalData) {
		licensingSDSDialog.validateConfirmButton();
	}

	@Override
	public JComponent[] getInputComponents() {
		return null;
	}

	@Override
	public boolean isDataChanged() {
		return false;
	}

	/**
	 * Empties the table, then resets the owning dialog if one has been set.
	 */
	@Override
	public void initState() {
		callHomeTable.clearTable();
		if (licensingSDSDialog != null){
			licensingSDSDialog.initState();
		}
	}

	@Override
	public void setData(LicensingData data) {
		// The rows are a copy of the incoming list. With null data or an empty list the table is
		// cleared, and validationResult keeps whatever the previous non-empty call left.
		List<LicensingCallHomeData> callHomeDataList = new ArrayList<LicensingCallHomeData>();
		if (data != null && !Util.isEmpty(data.getCallHomeDataList())){
			callHomeDataList.addAll(data.getCallHomeDataList());
			validationResult = null;
			// Stops at the first entry with call home disabled, so one warning covers any number
			// of such entries.
			for (LicensingCallHomeData licensingCallHomeData : callHomeDataList) {
				if(!licensingCallHomeData.isCallHomeEnabled()) {
					validationResult =
							new ValidityCheckResult(null,
									BundleManager.getInstance().getMessage(Resource.messages,
											"CALL_HOME_IS_DISABLED_WARRNING"));
					break;
				}
			}
		}
		// The selection is saved before the rows are replaced and restored only after the change
		// event, so the new rows are in place when it is reapplied.
		callHomeTable.saveSelection();
		callHomeTable.getXModel().setRows(callHomeDataList);
		callHomeTable.getXModel().fireTableDataChanged();
		callHomeTable.restoreSelection();

		if(licensingSDSDialog!=null) {
			licensingSDSDialog.validateConfirmButton();
		}
	}

	/**
	 * Returns the value stored by the last setData without rescanning the table.
	 */
	@Override
	public ValidityCheckResult checkValidityForConfirmButton() {
		return validationResult;
	}

	/**
	 * Retrieves new data asynchronously
	 */
	@Override
	protected void doRefreshTimerAction() {
		// Builds the data off the event thread; done() then applies it through setData on the
		// event thread, where Swing updates belong.
		SwingWorker<LicensingData, Void> refreshTask = new SwingWorker<LicensingData, Void>() {
			@Override
			protected LicensingData doInBackground() throws Exception {
				LicensingData dummyData = new LicensingData();
				dummyData.setCallHomeDataList(LicensingUtil.createLicensingCallHomeData());
				return dummyData;
			}

			// A failure or an interruption is only logged, and the table keeps its previous rows.
			@Override
			protected void done() {
				try {
					LicensingData dummyData = get();
					setData(dummyData);
				} catch (InterruptedException | ExecutionException e) {
					log.error(e.getMessage(), e);
				}
			}
		};

		refreshTask.execute();
	}

	/**
	 * A refresh runs only while the panel is showing on screen.
	 */
	@Override
	protected boolean shouldRefresh() {
		return isShowing();
	}
}
