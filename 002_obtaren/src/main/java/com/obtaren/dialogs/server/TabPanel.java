package com.obtaren.dialogs.server;

import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.Dialog.XIVIPField;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintable;
import com.obtaren.common.util.ViewUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * <pre>
 *   all tab panels must extend this class, 
 *   in order to easily provide all basic mechanisms such as, imageIcon etc...
 * </pre>
 */
public abstract class TabPanel extends JPanel implements XIVNewNotionHintable {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(TabPanel.class);

	// wraps and delegates to the listener set through setKeyListener
	protected TabKeyListener keyListener = new TabKeyListener();

	// flag if the keyListener has been added to the relevant components
	private boolean keyListenerAdded = false;

	/**
	 * Null unless built with timer support. When present it fires every 3000 ms on the event
	 * dispatch thread, stops itself once shouldRefresh returns false, and is restarted by
	 * setActivated.
	 */
	protected Timer refreshTimer = null;

	/**
	 * @param layout
	 */
	public TabPanel(LayoutManager layout) {
		this(layout, false);
	}

	/**
	 * @param layout
	 * @param withTimerSupport
	 *            true means there is a {@link #refreshTimer}
	 */
	public TabPanel(LayoutManager layout, boolean withTimerSupport) {
		super(layout);

		setOpaque(false);
		// Called from the constructor, so an override runs before the subclass's own fields are
		// initialized.
		initBorder();

		if (withTimerSupport) {
			// Failures of one refresh are logged here rather than thrown out of the timer
			// callback.
			refreshTimer = new javax.swing.Timer(3000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (shouldRefresh()) {
						try {
							doRefreshTimerAction();
						} catch (Exception ex) {
							log.error(ex.getMessage(), ex);
						}
					} else {
						// Once stopped, only setActivated starts the timer again.
						refreshTimer.stop();
					}
				}
			});
			// A zero initial delay queues the first refresh as soon as the panel is built, not 3
			// seconds later.
			refreshTimer.setInitialDelay(0);
			refreshTimer.start();
		}
	}

	/**
	 * the actual refresh logic if there is a {@link #refreshTimer}<br>
	 * The timer is stopped once {@link #shouldRefresh()} returns false.
	 */
	protected void doRefreshTimerAction() {
	}

	/**
	 * whether we should get the refresh data
	 * 
	 * @return
	 */
	protected boolean shouldRefresh() {
		// The default keeps the timer running for the life of the panel.
		return true;
	}

	protected void initBorder() {
		this.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 6));
	}

	/**
	 * most of the tab panels load data in {@link #setActivated} so normally no
	 * need to override this
	 */
	public void initState() {
	}

	/**
	 * this method is invoked when the tab panel has been activated
	 * 
	 * @param notificationObject
	 *            the notification object could be configured
	 */
	public void setActivated(Object notificationObject) {
		// Restarts a timer that stopped itself. With zero initial delay a refresh follows right
		// after activation.
		if (refreshTimer != null && !refreshTimer.isRunning()) {
			refreshTimer.start();
		}
	}

	/**
	 * this method is invoked just before another tab panel has been activated
	 * and the current one deactivated
	 * 
	 * @param notificationObject
	 */
	public void setDeactivated(Object notificationObject) {
	}

	/**
	 * whether the data on this tab is valid
	 * 
	 * @return
	 */
	public boolean isValidData() {
		return true;
	}

	/**
	 * this is used to check if update button on single tab panel is understood
	 * to be clicked
	 */
	public abstract boolean isDataChanged();

	/**
	 * do the updating on this tab...
	 * 
	 * @return if successful updated
	 */
	public boolean doUpdate() {
		return false;
	}

	/**
	 * delegates key events of the relevant components to the given
	 * {@link KeyListener}
	 * 
	 * @param keyListener
	 */
	public void setKeyListener(KeyListener keyListener) {
		// The delegate is replaced on every call. Components are asked for and registered only on
		// the first call, so later calls just swap the delegate.
		this.keyListener.setDelegate(keyListener);

		if (!keyListenerAdded) {
			Collection<Component> comps = getComponentsForKeyListener();
			if (comps != null) {
				for (Component c : comps) {
					c.addKeyListener(this.keyListener);
				}
			}
			// Set even when no components were returned, so a later override result is never
			// picked up.
			keyListenerAdded = true;
		}
	}

	/**
	 * the components for the TabKeyListener
	 * 
	 * @return
	 */
	protected Collection<Component> getComponentsForKeyListener() {
		// Null means no component forwards key events.
		return null;
	}

	/**
	 * a simple wrapper for {@link KeyListener} to deal with more than one
	 * {@link KeyListener}
	 * 
	 */
	public static class TabKeyListener implements KeyListener {

		private KeyListener delegate = null;

		public void setDelegate(KeyListener delegate) {
			this.delegate = delegate;
		}

		public void keyTyped(KeyEvent e) {
			if (delegate != null) {
				delegate.keyTyped(e);
			}
		}

		public void keyReleased(KeyEvent e) {
			if (delegate != null) {
				delegate.keyReleased(e);
			}
		}

		public void keyPressed(KeyEvent e) {
			if (delegate != null) {
				delegate.keyPressed(e);
			}
		}
	}

	/**
	 * focus the invalid field and select its text
	 * 
	 * @param invalidField
	 */
	protected void markInvalidField(JComponent invalidField) {
		// Every component gets focus; only text components also get their text selected.
		invalidField.requestFocus();
		if (invalidField instanceof JTextComponent) {
			((JTextComponent) invalidField).selectAll();
		}
	}

	@Override
	public final String getNotionId() {
		// A null title gives a null notion id; otherwise the title is prefixed, e.g. "Hosts" gives
		// "TAB_Hosts". Final so subclasses only choose the title.
		if (getTabGlobalizedTitle() == null) {
			return null;
		}
		return "TAB_" + getTabGlobalizedTitle();
	}

	/**
	 * the title used to build the notion id
	 * 
	 * @return
	 */
	protected String getTabGlobalizedTitle() {
		return null;
	}

	/** for flag */
	private static ImageIcon flagIcon = null;

	/**
	 * @see com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint#getNotionIcon()
	 */
	@Override
	public ImageIcon getNotionIcon() {
		if (flagIcon == null) {
			// the flag icon is painted 6 pixels higher
			flagIcon = new ImageIcon(XIVNewNotionHint.getNotionIcon(false)
					.getImage()) {
				
				private static final long serialVersionUID = 1L;

				@Override
				public synchronized void paintIcon(java.awt.Component c,
						java.awt.Graphics g, int x, int y) {
					// Drawn 6 pixels above the requested position, e.g. y = 10 paints at y = 4.
					super.paintIcon(c, g, x, y - 6);
				}
			};
		}
		return flagIcon;
	}

	/**
	 * @see com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint#getNotionTooltip()
	 */
	@Override
	public String getNotionTooltip() {
		return XIVNewNotionHint.getNotionTooltip(this);
	}

	/**
	 * @return
	 * @see com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint#isNotionVisible()
	 */
	@Override
	public boolean isNotionVisible() {
		return XIVNewNotionHint.isNotionVisible(this);
	}

	/**
	 * @return
	 * @see com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint#setNewNotionOff()
	 */
	@Override
	public boolean turnOffNewNotion() {
		return XIVNewNotionHint.setNewNotionOff(this);
	}

	/**
	 * @see com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint#getFlagEntranceOrder()
	 */
	@Override
	public FlagEntranceOrder getFlagEntranceOrder() {
		return XIVNewNotionHint.getFlagEntranceOrder();
	}

	/**
	 * @see com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint#getNotionTooltipParameters()
	 */
	@Override
	public String[] getNotionTooltipParameters() {
		return XIVNewNotionHint.getNotionTooltipParameters();
	}

	/**
	 * @param title
	 * @return
	 */
	protected JPanel getTitlePanel(String title) {
		return getTitlePanel(title, null);
	}

	/**
	 * @param title
	 * @param subTitle
	 *            can be <code>null</code>
	 * @return
	 */
	protected JPanel getTitlePanel(String title, String subTitle) {
		// Default box is 200 wide and 20 high, or 40 high to fit a subtitle line; text starts at
		// (8, 15).
		return getTitlePanel(title, subTitle, 8, 15, 200,
				(subTitle != null ? 40 : 20), null, null);
	}

	/**
	 * @param title
	 * @param textX
	 * @param textY
	 * @param width
	 * @param height
	 * @param ts
	 * @return
	 */
	public static JPanel getTitlePanel(String title, int textX, int textY,
			int width, int height, TextStyle ts) {
		// No subtitle is drawn here; the subtitle style only fills the parameter.
		return getTitlePanel(title, null, textX, textY, width, height, ts,
				ServerSystemsTabPanel.subTitleTS);
	}

	/**
	 * @param title
	 * @param subTitle
	 * @param textX
	 * @param textY
	 * @param width
	 * @param height
	 * @param ts
	 * @param subTs
	 * @return
	 */
	protected static JPanel getTitlePanel(final String title,
			final String subTitle, final int textX, final int textY,
			int width, int height, TextStyle ts, TextStyle subTs) {
		// Null styles fall back to the ServerSystemsTabPanel title and subtitle styles.
		if (ts == null) {
			ts = ServerSystemsTabPanel.titleTS;
		}
		if (subTs == null) {
			subTs = ServerSystemsTabPanel.subTitleTS;
		}
		final TextStyle titleTS = ts;
		final TextStyle subtitleTS = subTs;
		JPanel titlePanel = new JPanel() {
			
			private static final long serialVersionUID = 12L;

			@Override
			protected void paintComponent(Graphics g) {
				ViewUtils.drawStringByTextStyle(g, title, textX, textY,
						titleTS, null);

				if (subTitle != null) {
					// The subtitle sits one title-font line below the title, e.g. textY 15 with a
					// 16 px line height gives 31.
					ViewUtils.drawStringByTextStyle(g, subTitle, textX, textY
							+ getFontMetrics(titleTS.getFont()).getHeight(),
							subtitleTS, null);
				}
			}
		};
		titlePanel.setOpaque(false);
		// The panel has a fixed size and does not grow to fit its text.
		XIVLayout.setComponentSize(titlePanel, new Dimension(width, height));
		return titlePanel;
	}

	/**
	 * clear all (except radio & button)components
	 * 
	 * @param inputComponents
	 */
	protected void clearAllFields(JComponent[] inputComponents) {
		// A null array leaves everything unchanged.
		if (inputComponents == null) {
			return;
		}
		for (JComponent c : inputComponents) {
			// Combo boxes go back to their first item, so each must hold at least one. Radio
			// buttons, buttons and other types are left as they are.
			if (c instanceof JTextField) {
				((JTextField) c).setText("");
			} else if (c instanceof XIVIPField) {
				((XIVIPField) c).setIPText("");
			} else if (c instanceof JComboBox) {
				((JComboBox) c).setSelectedIndex(0);
			} else if (c instanceof JCheckBox) {
				((JCheckBox) c).setSelected(false);
			}
		}
	}
}
