/*
 * Abstract Swing panel that shows two lists side by side, with a column of two arrow buttons
 * between them, and moves the selected items from one list's model to the other's. Subclasses
 * supply the two DefaultListModels, the titles painted above each list, and a callback that runs
 * after every move in either direction. The subcomponents are built lazily by their getters, and
 * calling initialize() builds the whole tree. Each list's selection listener enables the arrow
 * that points away from that list. Both arrows start disabled. setListeners reads the button
 * fields directly, so it needs initialize() to have run first.
 */
package com.obtaren.common.XIVComponents.Wizard;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.List.XIVListGroupCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Many listSelections implementation
 * 
 */
public abstract class XIVWizardListsMove extends JPanel {
	private static final long serialVersionUID = 12L;

	private JButton jArrowRight = null;
	private JButton jArrowLeft = null;
	private JScrollPane jScrollPaneLeft = null;
	private JScrollPane jScrollPaneRight = null;

	/**
	 * These lists are null until initialize() builds them. They are protected so subclasses can
	 * read their selections and models.
	 */
	protected JList jListLeft = null;
	protected JList jListRight = null;

	private JPanel jPanelLeft = null;
	private JPanel jPanelRight = null;
	private JPanel jPanelLeftTitle = null;
	private JPanel jPanelRightTitle = null;
	private JPanel jPanelArrows = null;
	private JPanel jPanelMiddle = null;

	/**
	 * Stored for subclasses; nothing in this class reads it.
	 */
	protected XIVWizardFrame container = null;

	/**
	 * Creates the panel for the given wizard frame
	 */
	public XIVWizardListsMove(XIVWizardFrame container) {
		// Only stores the frame and builds no components, so the subclass must call initialize()
		// before the panel is shown or setListeners is used.
		this.container = container;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	protected void initialize() {
		this.setSize(418, 184);
		// With a horizontal BoxLayout the order of the adds below is the visual order: left list,
		// arrows, right list.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setOpaque(false);
		this.setBackground(XIVImages.transparentBG);
		this.add(getJPanelLeft(), null);
		this.add(getJPanelMiddle(), null);
		this.add(getJPanelRight(), null);
	}

	/**
	 * Moves every selected left item to the end of the right model. getSelectedIndices is
	 * ascending, so the loop walks it backwards and removes the highest index first, which keeps
	 * the lower indices valid. For selection {1,3} it moves index 3 and then index 1. A forward
	 * walk would remove 1 first, and index 3 would then point at the old item 4. The moved items
	 * are therefore appended in reverse order.
	 */
	private void moveRight() {

		int[] leftItemsToMove = jListLeft.getSelectedIndices();
		// The casts hold because both lists are built on the DefaultListModel instances returned
		// by getLeftList and getRightList.
		DefaultListModel leftModel = (DefaultListModel) jListLeft.getModel();
		DefaultListModel rightModel = (DefaultListModel) jListRight.getModel();
		for (int i = leftItemsToMove.length - 1; i >= 0; i--) {
			rightModel.addElement(leftModel.getElementAt(leftItemsToMove[i]));
			leftModel.remove(leftItemsToMove[i]);
		}

		// update wizards buttons state
		updateWizardState();

	}

	/**
	 * Mirror of moveRight, from the right model to the end of the left model, also walking the
	 * selected indices from last to first.
	 */
	private void moveLeft() {

		int[] rightItemsToMove = jListRight.getSelectedIndices();
		DefaultListModel leftModel = (DefaultListModel) jListLeft.getModel();
		DefaultListModel rightModel = (DefaultListModel) jListRight.getModel();
		for (int i = rightItemsToMove.length - 1; i >= 0; i--) {
			leftModel.addElement(rightModel.getElementAt(rightItemsToMove[i]));
			rightModel.remove(rightItemsToMove[i]);
		}

		// update wizards buttons state
		updateWizardState();

	}

	/**
	 * This method initializes jPanelMiddle
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelMiddle() {
		if (jPanelMiddle == null) {
			jPanelMiddle = new JPanel();
			jPanelMiddle.setLayout(new BorderLayout());
			XIVLayout.setComponentSize(jPanelMiddle, XIVLayout.wizardArrowsD);
			jPanelMiddle.setOpaque(false);
			jPanelMiddle.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
			// Placed at SOUTH, the arrow pair sits at the bottom of the middle column and not at
			// its centre.
			jPanelMiddle.add(getJPanelArrows(), BorderLayout.SOUTH);
		}
		return jPanelMiddle;
	}

	/**
	 * This method initializes jListLeft
	 * 
	 * @return javax.swing.JList
	 */
	private JList getJListLeft() {
		if (jListLeft == null) {
			// getLeftList is called only here, once, so the model it returns is the one that
			// moveRight and moveLeft edit afterwards.
			jListLeft = new JList(getLeftList());
			jListLeft.setBackground(Color.WHITE);
			jListLeft.setCellRenderer(new XIVListGroupCellRenderer());
			jListLeft.setFocusable(false);
			// jArrowRight is still null when this listener is added, because initialize() builds
			// the left panel before the middle one. The listener only reads it on later selection
			// changes, and it enables the arrow whenever at least one left item is selected.
			jListLeft.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					jArrowRight.setEnabled(jListLeft.getSelectedIndices().length > 0);
				}
			});
		}
		return jListLeft;
	}

	/**
	 * This method initializes jListRight
	 * 
	 * @return javax.swing.JList
	 */
	private JList getJListRight() {
		if (jListRight == null) {
			// getRightList is called only here, once, so the model it returns is the one that both
			// move methods edit.
			jListRight = new JList(getRightList());
			jListRight.setBackground(Color.WHITE);
			jListRight.setCellRenderer(new XIVListGroupCellRenderer());
			jListRight.setFocusable(false);
			// Enables the left arrow whenever at least one right item is selected.
			jListRight.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					jArrowLeft.setEnabled(jListRight.getSelectedIndices().length > 0);
				}
			});
		}
		return jListRight;
	}

	/**
	 * This method initializes jScrollPaneLeft
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneLeft() {
		if (jScrollPaneLeft == null) {
			jScrollPaneLeft = new JScrollPane();
			jScrollPaneLeft.setOpaque(false);
			jScrollPaneLeft.setBackground(XIVImages.transparentBG);
			jScrollPaneLeft.setViewportView(getJListLeft());
		}
		return jScrollPaneLeft;
	}

	/**
	 * This method initializes jScrollPaneRight
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneRight() {
		if (jScrollPaneRight == null) {
			jScrollPaneRight = new JScrollPane();
			jScrollPaneRight.setOpaque(false);
			jScrollPaneRight.setBackground(XIVImages.transparentBG);
			jScrollPaneRight.setViewportView(getJListRight());
		}
		return jScrollPaneRight;
	}

	/**
	 * This method initializes jPanelLeft
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelLeft() {
		if (jPanelLeft == null) {
			jPanelLeft = new JPanel();
			jPanelLeft.setLayout(new BoxLayout(jPanelLeft, BoxLayout.Y_AXIS));
			jPanelLeft.setOpaque(false);
			jPanelLeft.setBackground(XIVImages.transparentBG);
			// Both side panels use the same size constant, so the two columns have equal width.
			XIVLayout.setComponentSize(jPanelLeft, XIVLayout.wizardList1TableD);
			jPanelLeft.add(getJPanelLeftTitle(), null);
			jPanelLeft.add(getJScrollPaneLeft(), null);
		}
		return jPanelLeft;
	}

	/**
	 * This method initializes jPanelRight
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelRight() {
		if (jPanelRight == null) {
			jPanelRight = new JPanel();
			jPanelRight.setLayout(new BoxLayout(jPanelRight, BoxLayout.Y_AXIS));
			jPanelRight.setOpaque(false);
			jPanelRight.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelRight, XIVLayout.wizardList1TableD);
			jPanelRight.add(getJPanelRightTitle(), null);
			jPanelRight.add(getJScrollPaneRight(), null);
		}
		return jPanelRight;
	}

	/**
	 * This method initializes jPanelLeftTitle
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelLeftTitle() {
		if (jPanelLeftTitle == null) {
			// Paints the left title centred over the list. shiftX = (wizardStepListTableWidth -
			// titleWidth) / 2, so a 200 px column and an 80 px title put the text at x = 60, on
			// baseline y = 15. getLeftTitle is called on every repaint.
			jPanelLeftTitle = new JPanel() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					// The anti-alias hints are set before super.paintComponent, so they also apply
					// to the drawString below.
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
					g.setFont(XIVImages.dialogFontSmall);
					g.setColor(XIVImages.listDialogFG);
					int titleWidth = g.getFontMetrics(XIVImages.dialogFontSmall).stringWidth(getLeftTitle());
					int shiftX = (XIVLayout.wizardStepListTableWidth - titleWidth) / 2;
					g.drawString(getLeftTitle(), shiftX, 15);
				}
			};
			jPanelLeftTitle.setOpaque(false);
			jPanelLeftTitle.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelLeftTitle, XIVLayout.wizardListTableTitleD);
		}
		return jPanelLeftTitle;
	}

	/**
	 * This method initializes jPanelRightTitle
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelRightTitle() {
		if (jPanelRightTitle == null) {
			jPanelRightTitle = new JPanel() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);

					g.setFont(XIVImages.dialogFontSmall);
					// The right title is drawn in tableTitle, while the left title uses
					// listDialogFG.
					g.setColor(XIVImages.tableTitle);
					int titleWidth = g.getFontMetrics(XIVImages.dialogFontSmall).stringWidth(getRightTitle());
					int shiftX = (XIVLayout.wizardStepListTableWidth - titleWidth) / 2;
					g.drawString(getRightTitle(), shiftX, 15);
				}
			};
			jPanelRightTitle.setOpaque(false);
			jPanelRightTitle.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelRightTitle, XIVLayout.wizardListTableTitleD);
		}
		return jPanelRightTitle;
	}

	/**
	 * This method initializes jPanelArrows
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelArrows() {
		if (jPanelArrows == null) {
			jPanelArrows = new JPanel();
			jPanelArrows.setOpaque(false);
			// One column of two rows with a 6 px gap, holding the right arrow on top and the left
			// arrow below.
			GridLayout gridLayout1 = new GridLayout();
			gridLayout1.setRows(2);
			gridLayout1.setColumns(1);
			gridLayout1.setVgap(6);
			jPanelArrows.setLayout(gridLayout1);
			jPanelArrows.add(getJArrowRight(), null);
			jPanelArrows.add(getJArrowLeft(), null);
		}
		return jPanelArrows;
	}

	/**
	 * This method initializes jArrowRight
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJArrowRight() {
		if (jArrowRight == null) {
			jArrowRight = new JButton();
			jArrowRight.setMargin(XIVPreloadImages.rButtonInsets);
			XIVLayout.setComponentSize(jArrowRight, XIVLayout.columnsDialogArrowD);
			jArrowRight.setBorder(null);
			jArrowRight.setContentAreaFilled(false);
			jArrowRight.setFocusPainted(false);
			jArrowRight.setHorizontalAlignment(SwingConstants.RIGHT);
			// Starts disabled, so the disabled icon shows until the left list's selection listener
			// turns it on.
			jArrowRight.setEnabled(false);
			jArrowRight.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					moveRight();
				}
			});
			jArrowRight.setIcon(XIVImages.RightUp);
			jArrowRight.setRolloverIcon(XIVImages.RightOver);
			jArrowRight.setDisabledIcon(XIVImages.RightDisable);
		}
		return jArrowRight;
	}

	/**
	 * This method initializes jArrowLeft
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJArrowLeft() {
		if (jArrowLeft == null) {
			jArrowLeft = new JButton();
			jArrowLeft.setMargin(XIVPreloadImages.rButtonInsets);
			XIVLayout.setComponentSize(jArrowLeft, XIVLayout.columnsDialogArrowD);
			jArrowLeft.setBorder(null);
			jArrowLeft.setContentAreaFilled(false);
			jArrowLeft.setFocusPainted(false);
			jArrowLeft.setHorizontalAlignment(SwingConstants.LEFT);
			// Starts disabled until the right list's selection listener finds a selection.
			jArrowLeft.setEnabled(false);
			jArrowLeft.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					moveLeft();
				}
			});
			jArrowLeft.setIcon(XIVImages.LeftUp);
			jArrowLeft.setRolloverIcon(XIVImages.LeftOver);
			jArrowLeft.setDisabledIcon(XIVImages.LeftDisable);
		}
		return jArrowLeft;
	}

	/**
	 * Attaches the listeners to the two arrow buttons only, since both lists are set
	 * non-focusable. It reads the button fields directly, which throws a NullPointerException if
	 * initialize() has not run.
	 */
	public void setListeners(KeyListener kl, FocusListener fl) {
		
		jArrowLeft.addKeyListener(kl);
		jArrowLeft.addFocusListener(fl);
		jArrowRight.addKeyListener(kl);
		jArrowRight.addFocusListener(fl);
		
	}
	
	
	
	/**
	 * Called once, when the left list is built. The returned model is the live backing store for
	 * the left side.
	 */
	protected abstract DefaultListModel getLeftList();

	protected abstract DefaultListModel getRightList();

	/**
	 * Both title getters are called twice on every repaint of their title panel, once to measure
	 * the text and once to draw it.
	 */
	protected abstract String getLeftTitle();

	protected abstract String getRightTitle();

	/**
	 * Called at the end of every move in either direction, after both models have been updated.
	 */
	protected abstract void updateWizardState();

}
