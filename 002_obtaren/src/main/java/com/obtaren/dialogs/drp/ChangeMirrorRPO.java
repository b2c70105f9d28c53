/*
 * Swing dialog that sets a new RPO on one or more selected mirrors and can also move each mirror's
 * schedule interval to fit it. The form is built lazily through the getters, starting from the
 * constructor. The RPO field is prefilled with the RPO that all mirrors share, or with 30 when
 * they differ, and accepts 30 to 86400 seconds. Apply stores the checkbox choice and passes this
 * object to MultipleCommandsUtil as a MultiCommandWithLogics, and run() does the per-mirror work.
 * run() shares its progress state (percents, txt) with resume() and aborts and closes the dialog
 * on the first failed command.
 */
package com.obtaren.dialogs.drp;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVIntervalField;
import com.obtaren.common.XIVComponents.Dialog.XIVIntervalFieldHelper;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.ScheduleInterval;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.ScheduleUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ChangeMirrorRPO extends XIVDialogFrame implements MultipleCommandsUtil.MultiCommandWithLogics {
    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(ChangeMirrorRPO.class);

    private JPanel jPanelAllCC = null;
    private ButtonsBar jPanelButtons = null;

    private JButton jButtonApply = null;
	private JButton jButtonCancel = null;

	private JLabel jLabelRPO =null;
	private XIVIntervalField jTextRPO = null;
    private JLabel jLabelAdjastInterval = null;
    private JCheckBox jCheckBoxAdjastInterval = null;

	private XIVIntervalFieldHelper intervalFieldHelper = new XIVIntervalFieldHelper();

	/**
	 * Filled by the constructor with a cast of each element, so a non-Mirror element throws
	 * ClassCastException. run() reads element 0, so it needs at least one mirror.
	 */
	private Vector<Mirror> selectedMirrors = new Vector<Mirror>();

	/**
	 * Last progress text and percentage, written by run() and replayed by resume(); currentPos is
	 * the 1-based index of the mirror being processed.
	 */
	private String txt;
	private int percents = 0;
	private int currentPos = 0;

	/**
	 * One width from the wider of the two button labels, so Apply and Cancel come out the same
	 * size.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.APPLY_BUTTON
            , Constants.CANCEL_BUTTON);
    /**
     * Shared by the field, checkbox and both buttons so Enter and Escape behave the same wherever
     * focus is.
     */
    private KeyAdapter keyAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			handleHotKeys(e.getKeyCode());
        }
	};
	/**
	 * Property key that remembers the checkbox state between runs; it is read when the checkbox is
	 * built and written on Apply.
	 */
	private static final String ADJAST_INTERVAL_PROP = "RPO.ADJAST_INTERVAL";

	/**
	 * Creates the dialog for the given mirrors.
	 */
    public ChangeMirrorRPO(ArrayList<XIVAbstractObject> selectedMirrors) {
        super(Constants.MI_CHANGE_RPO_TITLE, 2);
        for ( XIVAbstractObject oneMirror : selectedMirrors ) {
            this.selectedMirrors.add((Mirror) oneMirror);
        }
        // Must run after selectedMirrors is filled, because building the RPO field reads the
        // mirrors' current RPOs.
        initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setContentPane(getJPanelAllCC());
		setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
	}

    /**
	 * This method initializes jPanelButtons
	 *
	 * @return com.obtaren.bars.ButtonsBar
	 */
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {

            // Capacity 2 matches the two buttons added below, Apply first and then Cancel.
            jPanelButtons = new ButtonsBar(2);

            jPanelButtons.addButton(getJButtonApply());
            jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

    /**
	 * This method initializes jButtonCancel
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth );
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
                }
            });
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			intervalFieldHelper.attachComponentFocusListener(jButtonCancel);
			jButtonCancel.addKeyListener(keyAdapter);
        }
		return jButtonCancel;
	}

    /**
	 * This method initializes jButtonApply
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonApply() {
		if (jButtonApply == null) {
			jButtonApply = new XIVDialogButton(bfm, buttonWidth );
			jButtonApply.setText(Constants.APPLY_BUTTON);
            // Apply is registered as the dialog's default button before its listeners are
            // attached.
            setDefaultButton(jButtonApply);

			jButtonApply.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doApply();
                }
            });
			intervalFieldHelper.attachComponentFocusListener(jButtonApply);
			jButtonApply.addKeyListener(keyAdapter);
        }
		return jButtonApply;
	}

    /**
	 * This method initializes jPanel
	 *
	 * @return javax.swing.JPanel
	 */
	protected JPanel getJPanelAllCC() {

        if (jPanelAllCC == null) {
			// Label and input are added in pairs (RPO, then adjust-interval), and the content
			// layout places them in that order.
			jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);

            jLabelRPO = StorageUtil.getLabel(Constants.MI_NEW_RPO, getNameLabelDimension());
            jLabelAdjastInterval = StorageUtil.getLabel(Constants.MI_NEW_RPO_ADJAST_INTERVAL, getNameLabelDimension());

            jPanelAllCC.add(jLabelRPO, null);
            jPanelAllCC.add(getJTextRPO(), null);
            jPanelAllCC.add(jLabelAdjastInterval, null);
            jPanelAllCC.add(getJCheckBoxAdjastInterval(), null);
		}
		return jPanelAllCC;
	}

    /**
	 * This method initializes jCheckBoxAdjastInterval
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxAdjastInterval() {
		if (jCheckBoxAdjastInterval == null) {
			jCheckBoxAdjastInterval = new JCheckBox();
			jCheckBoxAdjastInterval.setOpaque(false);
			XIVLayout.setComponentSize(jCheckBoxAdjastInterval, XIVLayout.dialogField);
			// Falls back to "true" when the property is absent; Boolean.parseBoolean returns false
			// for any stored value other than "true", ignoring case.
			String defaultVal = XIVProperties.getInstance().getProperty(ADJAST_INTERVAL_PROP, Boolean.TRUE.toString());
			jCheckBoxAdjastInterval.setSelected(Boolean.parseBoolean(defaultVal));
            jCheckBoxAdjastInterval.addKeyListener(keyAdapter);
			jCheckBoxAdjastInterval.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jCheckBoxAdjastInterval;
	}

    /**
     * returns maximum length for column name text
     */
    protected int getMaxNameWidth() {
        // Sized for the longer of the two labels with an asterisk appended, and never narrower
        // than the superclass minimum.
        return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(
				XIVPreloadImages.dialogFontMiddle, Constants.MI_NEW_RPO + " *", Constants.MI_NEW_RPO_ADJAST_INTERVAL + "*"));
    }

	private void doApply() {
		// Also guards the Enter hot key, which calls this method directly and would otherwise
		// bypass a disabled Apply button.
		if (getConfirmButton() == null || !getConfirmButton().isEnabled()) {
			return;
		}

		// The checkbox choice is saved and stored before any command runs, so it is kept even if a
		// later command fails.
		XIVProperties.getInstance().setProperty(ADJAST_INTERVAL_PROP, Boolean.toString(jCheckBoxAdjastInterval.isSelected()));
		XIVProperties.getInstance().store();

		MultipleCommandsUtil.runMultipleCommandWithLogics(this);
	}

    @Override
    protected JComponent getFirstFocusedComponent() {
        return jTextRPO;
    }

    private void handleHotKeys(int key) {
        // Enter acts only when Apply or Cancel reports isSelected and is ignored otherwise; Escape
        // closes from any component using keyAdapter.
        if ( key == KeyEvent.VK_ENTER ) {
			if ( getJButtonApply().isSelected() ) {
				doApply();
            }
			else if ( getJButtonCancel().isSelected() ) {
				doClose();
            }
		} else if ( key == KeyEvent.VK_ESCAPE ) {
			doClose();
        }
	}

	private XIVIntervalField getJTextRPO() {
		if (jTextRPO == null) {
			// The first mirror's RPO string is the reference, and the loop stops at the first
			// mismatch. Example: "00:01:00" and "00:05:00" differ, so the field starts at 30
			// instead.
			boolean areAllWithSameRPO = true;

			String currentRPO = null;
			for( Mirror mirror : selectedMirrors ) {
				if ( currentRPO == null ) {
					currentRPO = mirror.getRpo();
                }
				else if ( !(currentRPO.equals(mirror.getRpo())) ) {
					areAllWithSameRPO = false;
					break;
                }
			}
			try{
				jTextRPO = new XIVIntervalField(
						areAllWithSameRPO ?
								ScheduleUtil.getSecondsFromTime( currentRPO, 30 )
								: 30,
						30,
						86400,
						getJButtonCancel(),
						getJButtonApply(),
						intervalFieldHelper );
			}
			catch( ParseException e1 ) {
				// Ignore
			}
			// jTextRPO is used here without a null check, so this line relies on the constructor
			// above having succeeded.
			XIVLayout.setComponentSize(jTextRPO, XIVLayout.dialogField);
            jTextRPO.addKeyListener(keyAdapter);
			jTextRPO.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextRPO;
	}

	/**
	 * Pausing needs no work because run() keeps its state in fields.
	 */
	public void pause() {
		// Ignore
	}

	public void resume() {
		// Re-publishes the last progress value and text that run() stored.
		MultipleCommandsUtil.setProgress(percents, txt);
	}

	/**
	 * Changes mirrors' RPO.
	 */
	public void run() {
		// The target RPO is parsed once from the field and compared with each mirror's current RPO
		// in seconds.
		int newRPO = ScheduleUtil.getSecondsFromTime(getJTextRPO().getText(), 30);
        Mirror firstMirror = selectedMirrors.get(0);
        // Only the first mirror decides whether all mirrors are treated as consistency-group
        // mirrors.
        boolean mirrorIsCG = firstMirror.getObjectType().equals(Mirror.MirrorObjectType.CG);
		boolean isFirstMirror = true;

        for ( int i = 0; i < selectedMirrors.size(); i++) {
            Mirror mirror = selectedMirrors.get(i);
			SystemState system = mirror.getOwnerSystemState();

			// The interval is the closest one the mirror's own system offers to the interval
			// suggested for the new RPO, so it can differ between systems.
			ScheduleInterval interval = ScheduleUtil.getClosestInterval(system,
					ScheduleUtil.getSuggestedIntervalByRPO(ScheduleUtil.
					getSecondsFromTime(getJTextRPO().getText(), 30)));

			currentPos = i + 1;

			// isFirstMirror is cleared only after a mirror is actually changed, so the timing test
			// restarts on each iteration until one is.
			if ( isFirstMirror ) {
				MultipleCommandsUtil.startFirstCommandTimingTest();
            }

			int currentRPO = ScheduleUtil.getSecondsFromTime(mirror.getRpo(), 30);
			String name = mirror.getLocalName();
            String targetName = mirror.getTargetName();
			txt = BundleManager.getInstance().getMessage(Resource.messages, "CHANGING_RPO", name, getJTextRPO().getText(),
					currentPos, selectedMirrors.size());

			String errorMsg = BundleManager.getInstance().getMessage(Resource.messages, "CHANGING_RPO_FAILURE",
					name, getJTextRPO().getText(), currentPos, selectedMirrors.size());
            boolean isMirrorLinkUp = mirror.isLinked();
			boolean adjustInterval = jCheckBoxAdjastInterval.isSelected();

			// Mirrors already at the new RPO are skipped entirely: no command is sent and no
			// progress is reported for them.
			if ( currentRPO != newRPO ) {
				// (1) If the current RPO is greater than the new one and the interval is to be adjusted, first
				// re-asign the schedule and then change the RPO. Otherwise do it in reverse order.
				//
				// (2) If "adjast interval" is not selected, the new RPO is less than the current one and the
				// new RPO is less than or equal to the interval, a failure to change the RPO is reported as such.
				if ( currentRPO > newRPO && adjustInterval ) {
					// Lowering the RPO with adjustment on changes the interval before the RPO.
					// Example: current 300, new 60 gives the interval first and then the RPO. A
					// null result from changeInterval counts as failure.
					if ( ScheduleUtil.changeInterval( this, mirror, interval.getInterval(),
							interval.getFormattedInterval(), false ) == null ) {
						// Abort.
						MultipleCommandsUtil.abort( system.getMachineName(), percents, "", errorMsg );
						doClose();

                        return;
                    }

					// The RPO goes to matchMirrorsRPO as a formatted time string built from the
					// seconds value.
					if ( !MirrorUtils.matchMirrorsRPO( system, this, mirrorIsCG, isMirrorLinkUp, name, targetName,
							ScheduleUtil.getIntervalAsTime(newRPO, true), false ) ) {
						// Abort.
						MultipleCommandsUtil.abort( system.getMachineName(), percents, "", errorMsg );
						doClose();

						return;
					}
				} else {
					// This branch covers a raised RPO, or a lowered one with adjustment off, and
					// sets the RPO first. Example: current 60, new 300 sets the RPO, then the
					// interval if adjustment is on.
					if ( !MirrorUtils.matchMirrorsRPO( system, this, mirrorIsCG, isMirrorLinkUp, name, targetName,
							ScheduleUtil.getIntervalAsTime(newRPO, true), false ) ) {
						// Attempt to set the new RPO failed, report acordingly.

						// Check if we need to inform the user about small RPO less than the interval and
						// include this information to the failure comments.
						if ( !adjustInterval && newRPO < currentRPO ) {
							// Looks up the mirror's current interval in seconds through its
							// scheduler name on the owning system.
							String scheduler = mirror.getScheduler();
							String intervalStr = ScheduleUtil.getIntervalFromScheduleName(system, scheduler);
							int intervalInt = ScheduleUtil.getIntervalInSeconds(system, intervalStr);

							// Example: interval 120, new RPO 60 with adjustment off. The generic
							// failure text is replaced by the message that the RPO is not above
							// the interval.
							if ( newRPO <= intervalInt ) {
								errorMsg = BundleManager.getInstance().getMessage(
										Resource.systemErrors_10_2_0_a,
										"RPO_EQUAL_TO_OR_SMALLER_THAN_MIRROR_INTERVAL" );

							}
						}
						// The abort reports the percentage reached by the last changed mirror, not
						// the one that failed.
						MultipleCommandsUtil.abort( system.getMachineName(), percents, "", errorMsg );
						doClose();

						return;
					}

					// For a raised RPO the interval follows the RPO, once the RPO change has
					// succeeded.
					if ( adjustInterval ) {
						// Change the interval accordingly.
						if ( ScheduleUtil.changeInterval( this, mirror, interval.getInterval(),
                                interval.getFormattedInterval(), false ) == null ) {
							// Abort.
							MultipleCommandsUtil.abort( system.getMachineName(), percents, "", errorMsg );
							doClose();

							return;
						}
					}
				}

				if ( isFirstMirror ) {
					MultipleCommandsUtil.finishFirstCommandTimingTest( selectedMirrors.size() );
					isFirstMirror = false;
                }
				// The float division avoids integer truncation to 0. Example: 3rd of 4 mirrors
				// gives 0.75 * 100 = 75.
				percents = (int)(((float)currentPos / (float)selectedMirrors.size()) * 100);
				MultipleCommandsUtil.setProgress(percents, txt);
			}
        }

		// The dialog closes before MultipleCommandsUtil is told the whole batch is done.
		doClose();
		MultipleCommandsUtil.done();
	}

    @Override
    protected JButton getConfirmButton() {
        return getJButtonApply();
    }

    @Override
    protected JComponent[] getInputComponents() {
        // Only the RPO field takes part in input validation; the checkbox has no invalid state.
        return new JComponent[] { jTextRPO };
    }

	@Override
    protected ValidityCheckResult checkValidityForConfirmButton() {
 		JComponent invalidField = null;
		String msg = null;

		// A disabled or not-yet-built field is not checked. The message carries the accepted
		// bounds, 30 and 86400.
		if (jTextRPO != null && jTextRPO.isEnabled()) {
			if (!jTextRPO.isValidInterval()) {
				msg = XIVProperties.getInstance().getMessageProperty("COUPLING_RPO_INVALID",
                        30, 86400);
				invalidField = jTextRPO;
			}
        }

		// The result is cached in lastValidityCheckResult; null means the input is valid.
		this.lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(invalidField, msg);

		return this.lastValidityCheckResult;
	}
}
