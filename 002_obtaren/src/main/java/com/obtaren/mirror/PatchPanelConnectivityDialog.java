/*
 * Shows a patch-panel mirror for one system as a modal internal dialog, with a centred Done button
 * underneath. The constructor runs a fixed order: it sizes the frame, initialises the mirror,
 * darkens the layer behind, installs the content pane and listeners, then refreshes. The dialog
 * registers itself as the mirror's mouse and motion listener and hands each event back to the
 * mirror's own handler. Done closes the dialog, first asking for confirmation when the mirror
 * reports that an exit warning is needed.
 */
package com.obtaren.mirror;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVConnectivityButton;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * a modal dialog displaying the current connectivity.
 * 
 * <p>containes an instance of {@link ModalPatchPanelsMirror} and a 'done' button.
 */
public class PatchPanelConnectivityDialog extends XIVDialogFrame implements MouseMotionListener,MouseListener {
	private static final long serialVersionUID = 12L;
	private boolean isDM;
	private ModalPatchPanelsMirror patchPanels=null;
	private JPanel mainPanel;
	private JButton doneButton;

	/**
	 * instantiate this object the given params
	 * 
	 * @param leftSystem the system whos connectivity we want to show
	 * @param targetName the target whos connectivity we want to show
	 * @param isDM whther the pannel is the dm panel or not. this is propgated to the pp mirror.
	 */
	public PatchPanelConnectivityDialog(SystemState leftSystem, String targetName,boolean isDM) {
		super(Constants.T_CONNECTIVITY,2);
		setSize(new Dimension(1000,710));
		this.isDM = isDM;
		// isDM is assigned on the line above because getPatchPanels creates the mirror lazily from
		// that flag. This call also sets the patchPanels field that doRefresh reads directly.
		getPatchPanels().init(leftSystem,targetName,null);//the ppp tile in the main stage should not change due to the dialog. 
		initDarkenedPanelAndResetDragLayer();
		setPaintBackground(false);
		setContentPane(getMainPanel());
		initListeners();
		// Refreshes now and once more after the events already queued on the Swing event thread
		// have run.
		doRefresh();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				doRefresh();
			}
		});
	}
	
	private void initDarkenedPanelAndResetDragLayer() {
		XIVInternalFrame frm=XIVDesktop.getInstance().getCurrentFrame();
		// Only a current frame that is a ConnectivityFrame has its stage's top-layer components
		// reset; any other frame is left unchanged.
		if(frm instanceof ConnectivityFrame){
			((ConnectivityFrame)frm).getStage().resetTopLayerCompsAndRefresh();
		}
		XIVPortal.setShowDarkenLayerWithGradient(true);
	}
	
	@Override
	public void doRefresh() {
		// Nothing is refreshed until the consolidated manager reports the left system fully loaded
		// (timezone aside), so an early refresh may leave the mirror as it was.
		if(ConsolidatedObjectsManager.getInstance().isSystemFullyLoadedExceptTimezone(patchPanels.getLeftSystem().getUniqueId())){
			getPatchPanels().refreshAndLayout();
		}
	}
	
	@Override
	public void setVisible(boolean b) {
		// Registration with the poller happens only when the dialog is shown; hiding it does not
		// go through this branch.
		if(b){//register myself for poling-refresh when consolidated changes arrive.
			ConsolidatedChangesPoller.getInstance().addToRefreshFrames(this);
		}
		super.setVisible(b);
	}

	private Container getMainPanel() {
		// Built once and reused: the mirror fills the centre and the button strip sits to the
		// south.
		if (mainPanel == null){
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setOpaque(false);
			mainPanel.add(getPatchPanels(), BorderLayout.CENTER);
			mainPanel.add(getButtonPanel(),BorderLayout.SOUTH);
		}
		return mainPanel;
	}
	
	private JPanel getButtonPanel(){
		// A new strip is made on each call, but it always holds the same cached Done button.
		JPanel buttonPanel  = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
		buttonPanel.setOpaque(false);
		buttonPanel.add(getDoneButton());
		return buttonPanel;
	}

	private JButton getDoneButton(){
		if (doneButton == null){
			String buttonText=Constants.DONE_BUTTON;
			doneButton = new XIVConnectivityButton(null,XIVDialogButton.getMaxWidth(this,buttonText));
			doneButton.setText(buttonText);
			doneButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (patchPanels.isExitWarningNeeded()){
						String msg = XIVProperties.getInstance().getMessageProperty("TARGET_AUTO_DETECT_WARNING");
						// Declining the confirmation returns before doClose, so the dialog stays
						// open.
						if (!MessageDialogs.confirmMessage(msg, Constants.T_CONNECTIVITY)){ 
							return;
						}
					}
					doClose();
				}
			});
			// Lets Escape close the dialog while the Done button has focus.
			doneButton.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return doneButton;
	}
	

	@Override
	public void setContentPane(Container c) {
		super.setContentPane(c);
		((BasicInternalFrameUI)getUI()).setNorthPane(null);
	}
	
	private ModalPatchPanelsMirror getPatchPanels() {
		if (patchPanels == null){
			patchPanels = new ModalPatchPanelsMirror(isDM);
		}
		return patchPanels;
	}
	
	private void initListeners(){
		getPatchPanels().addMouseListener(this);
		getPatchPanels().addMouseMotionListener(this);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// A resize of this dialog triggers repositioning of every internal frame managed
				// by LayersManager.
				LayersManager.getInstance().repositionAllInternalFrames();
			}
		});
	}
	
	@Override
	protected int getMaxNameWidth() {
		// The parent hooks get a zero name width and no buttons bar or CC panel, because the
		// dialog supplies its own button strip.
		return 0;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return getDoneButton();
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		return null;
	}

	@Override
	protected JPanel getJPanelAllCC() {
		return null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		getPatchPanels().mouseClicked(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		getPatchPanels().mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		getPatchPanels().mouseReleased(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		getPatchPanels().mouseEntered(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// The mirror names its handler mouseExit, not mouseExited.
		getPatchPanels().mouseExit(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		getPatchPanels().mouseDragged(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		getPatchPanels().mouseMoved(e);
	}
	
	@Override
	public void setForThumbnailPainting(boolean set) {
		super.setForThumbnailPainting(set);
		// Only turning thumbnail painting on changes the size, to the hidden-layer size; turning
		// it off keeps the current size.
		if (set){
			setSize(LayersManager.hiddenLayerSize);
			
		}
		
	}
}
