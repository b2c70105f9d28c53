/*
 * Combines a notifications panel on the left, the interactive path display in the center and the
 * arrow button on the right into one selectable, see-through panel. Hover and selection are passed
 * to all three children by setting their public isOver and isSelected flags and then repainting
 * this panel. Selecting the panel also shows the LayersManager transparent layer, and deselecting
 * it hides that layer. The preferred width is the sum of the three children's widths. showPopup
 * opens the shared Selector popup just below the panel.
 */
package com.obtaren.path.interactive;

import com.obtaren.XIVMachineLayout;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.images.PathDisplayImages;
import com.obtaren.path.ISelectablePanel;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.path.XIVPathAbstractButton;
import com.obtaren.path.interactive.notifications.XIVNotificationsPanel;
import com.obtaren.windows.LayersManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Contains data and attributes relative to current system
 */
public class XIVInteractivePathPanel extends JPanel implements ISelectablePanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Package-private, so code in the same package can reach the children directly as well as
	 * through the getters below.
	 */
	XIVInteractivePath iPathDisplay = null;
	XIVPathAbstractButton arrowButton = null;
	XIVNotificationsPanel notificationsPanel;
	public boolean ignoreNextClick;
	private boolean isShortenVersion=false;
		
	public XIVInteractivePathPanel(LinkedInteractivePathSupplierInterface pathSupplier, String AccessibleName){
		super();
		
		// The panel starts hidden, so it appears only once another caller makes it visible.
		this.setVisible(false);

		this.setLayout(new BorderLayout());
		
		this.setAlignmentY(.5f);
		
		this.setOpaque(false);
		
		notificationsPanel = new XIVNotificationsPanel();
		
		iPathDisplay = new XIVInteractivePath(pathSupplier, AccessibleName);
		
		arrowButton = new XIVIPathButton(this, "Button| Arrow button - System selector");
		arrowButton.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "IPATH_SELECTOR", ViewUtils.getAltKeyString()));
		
		XIVMachineLayout.setComponentWidthFitSize(iPathDisplay, PathDisplayImages.topBorderThickness);
		
		this.add(notificationsPanel, BorderLayout.WEST);
		this.add(iPathDisplay, BorderLayout.CENTER);
		this.add(arrowButton, BorderLayout.EAST);	
		
		
		// The hover handlers set the same three flags that setOver sets. Repainting this panel
		// redraws all three children with their new state.
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				XIVInteractivePathPanel.this.iPathDisplay.isOver = true;
				XIVInteractivePathPanel.this.notificationsPanel.isOver = true;
				XIVInteractivePathPanel.this.arrowButton.isOver = true;
				XIVInteractivePathPanel.this.repaint();
			}
			@Override
			public void mouseExited(MouseEvent e) {
				XIVInteractivePathPanel.this.iPathDisplay.isOver = false;
				XIVInteractivePathPanel.this.notificationsPanel.isOver = false;				
				XIVInteractivePathPanel.this.arrowButton.isOver = false;
				XIVInteractivePathPanel.this.repaint();
			}
		});
		
	}	
	
	public XIVNotificationsPanel getNotificationPanel() {
		return notificationsPanel;
	}

	public boolean isShortenVersion() {
		return isShortenVersion;
	}

	/**
	 * The flag is only stored here. revalidate asks Swing for a new layout pass so that any size
	 * change can take effect.
	 */
	public void setShortVersion(boolean isShortenVersion) {
		this.isShortenVersion = isShortenVersion;
		this.revalidate();
	}

	@Override
	public Dimension getPreferredSize() {				
		// The height comes from the path display alone. For example, a 200px path, a 25px
		// notifications panel and a 16px arrow give a preferred width of 241.
		Dimension dim = iPathDisplay.getPreferredSize();
		dim.width += notificationsPanel.getPreferredSize().width + arrowButton.getPreferredSize().width;
		// Getting the preferred size also applies that size to the panel through XIVMachineLayout.
		XIVMachineLayout.setComponentSize(this,dim);
		return dim;
	}

	@Override
	public void setSelected(boolean isSelected) {
		// The same flag goes to all three children so that they paint as one highlighted unit.
		if (isSelected) {
			notificationsPanel.isSelected = true;
			iPathDisplay.isSelected = true;
			arrowButton.setSelected(true);
			LayersManager.getInstance().showTransparentLayer(true);
		}
		else {
			notificationsPanel.isSelected = false;
			iPathDisplay.isSelected = false;
			arrowButton.setSelected(false);				
			LayersManager.getInstance().showTransparentLayer(false);
		}			
		repaint();
	}
	
	@Override
	public void setOver(boolean isOver) {
		if (isOver) {
			iPathDisplay.isOver = true;
			notificationsPanel.isOver = true;
			arrowButton.isOver = true;
		}
		else {
			iPathDisplay.isOver = false;
			notificationsPanel.isOver = false;
			arrowButton.isOver = false;
		}			
		repaint();
		
	}


	public XIVInteractivePath getiPathDisplay() {
		return iPathDisplay;
	}

	public JButton getArrowButton() {
		return arrowButton;
	}

	@Override
	public void showPopup() {
		// Deferred to the event queue so the popup opens after the current event finishes. The y
		// offset of height-3 makes the popup overlap the bottom three pixels of the panel.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Selector.getInstance().showPopup(XIVInteractivePathPanel.this, 0, XIVInteractivePathPanel.this.getHeight()-3);
				// Runs after the popup request in the same queued task.
				iPathDisplay.turnOffNewNotion();
			};
		});
	}

	@Override
	public void hidePopup() {
		
	}

	@Override
	public boolean isPopupShowing() {
		// This reports the state of the single Selector instance, so it is true whenever that
		// popup is open, whichever panel opened it.
		return Selector.getInstance().isShowing();
	}
}
