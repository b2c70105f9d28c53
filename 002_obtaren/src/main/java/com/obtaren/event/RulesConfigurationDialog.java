/*
 * Dialog that shows one system's gateway, destination and rule panels as three tabs above a
 * centred close button. The constructor builds the three models from the system and then calls
 * initialize, which assembles the content pane from their panels. The getters hand out those same
 * instances to other code. Each time the dialog is made visible, it first shows the rules tip
 * message.
 */
package com.obtaren.event;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.dialogs.massConfig.PropagationMode;
import com.obtaren.event.destinations.Destinations;
import com.obtaren.event.gateways.Gateways;
import com.obtaren.event.rules.Rules;
import com.obtaren.state.SystemState;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class RulesConfigurationDialog extends XIVDialogFrame {
	private JTabbedPane tabbedPane;
	private JButton jButtonClose = null;
	private final Gateways gateways;
	private final Destinations destinations;
	private final Rules rules;
	private final int buttonWidth;

	/**
	 * The title is the machine name, and the base frame receives an empty system array.
	 */
	public RulesConfigurationDialog(SystemState system) {
		super(system.getMachineName(), 300, 180, new SystemState[0]);
		// Must be computed before initialize, because the close button built through
		// getJPanelButtons takes this width.
		buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CLOSE_BUTTON);

		gateways = new Gateways(system);
		destinations = new Destinations(system);
		rules = new Rules(system);

		initialize();
	}

	/**
	 * The tip is shown on every call with true, even when the dialog is already visible. It is
	 * shown before the frame itself appears.
	 */
	@Override
	public void setVisible(boolean bool) {
		if(bool) {
			PropagationMode.RULES.showTipMessage();
		}
		super.setVisible(bool);
	}
	public Gateways getGateways(){
		return gateways;
	}

	public Destinations getDestinations(){
		return destinations;
	}

	public Rules getRules(){
		return rules;
	}
	@Override
	protected int getMaxNameWidth() {
		return 0;
	}

	@Override
	protected int getMaxInternalWidth() {
		// Fixed internal width of 600, independent of the tab contents.
		return 600;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return null;
	}

	/**
	 * Built once on first call, with room for one button, and reused afterwards; initialize is its
	 * first caller.
	 */
	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(1);
			jPanelButtons.addButton(getJButtonClose());
		}

		return jPanelButtons;
	}
	
	
	/**
	 * Created lazily and cached, so the listeners are attached only once. Both a click and Escape
	 * pressed while the button has focus close the dialog.
	 */
	protected JButton getJButtonClose() {
		if (jButtonClose == null) {
			jButtonClose = new XIVDialogButton(bfm, buttonWidth);
			jButtonClose.setText(Constants.CLOSE_BUTTON);
			jButtonClose.setSelected(true);
			jButtonClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonClose.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						doClose();
					}
				}
			});
		}

		return jButtonClose;
	}

	/**
	 * Returns null because initialize installs its own content pane instead.
	 */
	@Override
	protected JPanel getJPanelAllCC() {
		return null;
	}
	
	/**
	 * Builds the tabs for gateways, destinations and rules, with the close button below them.
	 */
	public void initialize() {
		// Tab indexes follow the addTab order: gateways 0, destinations 1, rules 2.
		tabbedPane = new JTabbedPane();
		tabbedPane.setFocusable(false);
		tabbedPane.setOpaque(false);

		tabbedPane.addTab(Constants.TREE_2_EVENTS_GATEWAY, gateways.getJPanelAllCC());
		tabbedPane.addTab(Constants.TREE_2_EVENTS_DESTINATION, destinations.getJPanelAllCC());
		tabbedPane.addTab(Constants.TREE_2_EVENTS_RULE, rules.getJPanelAllCC());

		JPanel bg = new JPanel(new BorderLayout());
		bg.setOpaque(false);
		bg.add(tabbedPane, BorderLayout.CENTER);
		
		JPanel panelButtons = getJPanelButtons();
		
		// A GridBagLayout with one child and default constraints centres the button bar. The
		// wrapper's height is taken from the IFrameBL image, and its width is read from getWidth
		// at this moment.
		JPanel buttonsWrapper = new JPanel(new GridBagLayout());
		buttonsWrapper.add(panelButtons);
		buttonsWrapper.setOpaque(false);
		XIVLayout.setComponentSize(buttonsWrapper, new Dimension(getWidth(), XIVPreloadImages.IFrameBL.getHeight(null)));
		
		bg.add(buttonsWrapper, BorderLayout.SOUTH);

		// Replaces the whole content pane, so calling initialize again would discard the earlier
		// tabs.
		setContentPane(bg);
	}
}
