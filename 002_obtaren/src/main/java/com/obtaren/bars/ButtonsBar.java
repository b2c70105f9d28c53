package com.obtaren.bars;

import com.obtaren.XIVLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.TexturePaint;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class represents the layered pane custom bar - which can hold buttons in it
 */
public class ButtonsBar extends JPanel{

	private static final long serialVersionUID = 12L;
	private Rectangle imageRectangle;
	private TexturePaint imageTiled;
	private JLabel[] betweenButtons = null;
	private int currentButtonPosition = 1;
	private int buttonWidth = XIVLayout.cRegularButtonsWidth;

	
	public ButtonsBar(int size){
		
		initialize(size);
	}
	
	public ButtonsBar(int size, int buttonWidth){
		
		this.buttonWidth = buttonWidth;
		
		initialize(size);
	}	
	
	/**
	 * A bar for buttons 
	 */
	private void initialize(int size) {
		
		// Least width: size buttons of buttonWidth plus the spacing around them, e.g. size 3,
		// buttonWidth 80: 240 + 28*2 + 20 = 316. The bar widens to the buttons it holds (fitButtons).
		int totalWidth = buttonWidth*size + 28*(size-1) + 20;
		
		FlowLayout flowLayout = new FlowLayout();
		this.setLayout(flowLayout);
		this.setOpaque(false);
		
		XIVLayout.setComponentSize(this, new Dimension(totalWidth,XIVLayout.buttonsBGSideHeight));
		flowLayout.setVgap(XIVLayout.buttonsVgap);
		flowLayout.setHgap(0);
		
		
		// One label before each button and one after the last, so size buttons need size+1 labels.
		betweenButtons = new JLabel[size+1];
				
		for (int i=0; i<=size; i++){
			
			betweenButtons[i] = new JLabel();
			//set everything but edges to be middle bar sized
			XIVLayout.setComponentSize(betweenButtons[i], 
									 (i!=0 && i!=size) ? XIVLayout.buttonMiddleD : XIVLayout.buttonLeftD);
			
			// Labels are added first; buttons are later inserted between them, giving label,
			// button, label, ... label.
			add(betweenButtons[i], null);
		}

	}
	
	/**
	 * Adds a button to this buttons bar
	 * @param comp Button to add
	 */
	public void addButton(Component comp){
		
		// Starts at 1 and steps by 2, so each button lands right after its label, e.g. child
		// indexes 1, 3, 5. After size buttons the index equals the child count; one more call
		// passes an index beyond it, which Container.add rejects.
		super.add(comp, null, currentButtonPosition);
		currentButtonPosition += 2;
	}
	
	/**
	 * Adds a button with some gap before it (for separation between set of buttons)
	 * @param comp Button to add
	 * @param gap Additional width added to the label before the button
	 */
	public void addButtonWithGap(Component comp, int gap){

		super.add(comp, null, currentButtonPosition);
		// The label before the button has index currentButtonPosition / 2, e.g. position 5 gives
		// label 2.
		JLabel labelBeforeButton = betweenButtons[currentButtonPosition / 2];
		XIVLayout.setComponentSize(labelBeforeButton, 
				new Dimension(labelBeforeButton.getPreferredSize().width + gap, 
				labelBeforeButton.getPreferredSize().height));
		currentButtonPosition += 2;		
	}
	
	/**
	 * Not narrower than the labels and buttons it holds side by side as they are now (a dialog button
	 * is as wide as its label), so its FlowLayout keeps them in one row inside the bar.
	 */
	private Dimension fitButtons(Dimension size) {
		return new Dimension(Math.max(size.width, getLayout().preferredLayoutSize(this).width), size.height);
	}

	@Override
	public Dimension getPreferredSize() {
		return fitButtons(super.getPreferredSize());
	}

	@Override
	public Dimension getMinimumSize() {
		return fitButtons(super.getMinimumSize());
	}

	@Override
	public Dimension getMaximumSize() {
		return fitButtons(super.getMaximumSize());
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

}
