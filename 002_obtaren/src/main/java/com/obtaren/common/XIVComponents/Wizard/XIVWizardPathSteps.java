/*
 * Panel that paints a frame made of image pieces to the right of a 180 px strip, and in that strip
 * a staggered column of step buttons, one per applicable step. updatePathSteps must come before
 * painting, clicks or tooltip checks, because those read steps and stepsRects. Painting fills
 * stepsRects with hit rectangles, and mouse presses and tooltip lookups test points against them.
 * Pressing an applicable step that is not disabled calls parent.jumpStep with that step's index in
 * the full array. Names wider than 135 px are clipped, and the full name becomes that step's
 * tooltip.
 */
package com.obtaren.common.XIVComponents.Wizard;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.util.ViewUtils;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;

public class XIVWizardPathSteps extends JPanel implements XIVTooltipable {
	/**
	 * Used only in getYGap: the gap grows by 4 px for each step below nine, giving 12 px for 9
	 * steps and 28 px for 5.
	 */
	private static final int MAX_STEPS = 9;
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(XIVWizardPathSteps.class);
	
	// element sizes of the path
	// [ TL ][ TM ][ TR ]
	// [ ML ][ MM ][ MR ]
	// [ BL ][ BM ][ BR ]
	//
	// one (TM, ML, MM, MR, BM) stretches
	private final int width;
	private final int height;
	private final int pathWidth;

	/**
	 * The left width and top height come from the top-left image, and the right width and bottom
	 * height from the bottom-right image.
	 */
	private final int stepLeftWidth = XIVImages.wizardTL.getWidth(null);
	private final int stepTopHeight = XIVImages.wizardTL.getHeight(null);
	private final int stepRightWidth = XIVImages.wizardBR.getWidth(null);
	private final int stepBottomHeight = XIVImages.wizardBR.getHeight(null);

	// SIZES
	private int stepMiddleWidth = -1;
	private int stepMiddleHeight = -1;

	private final XIVWizardFrame parent;
	private XIVWizardStep[] steps;
	private XIVComponentArea[] stepsRects;
	private boolean rectsChanged = false;
	private final TextStyle textStyle = new TextStyle(XIVImages.wizardPathShadow, XIVImages.wizardPathCurrent, null, new Point(0, 1));

	public XIVWizardPathSteps(XIVWizardFrame parent) {
		this.setOpaque(false);
		this.parent = parent;

		// ALL SIZES
		this.pathWidth = 180;
		this.width = 692;
		this.height = 355;

		// The stretched strip fills what the 692 px width leaves after the path strip, the two
		// corner widths and a further 18 px.
		stepMiddleWidth = width - (pathWidth + stepLeftWidth + stepRightWidth) - 18;
		stepMiddleHeight = height - (stepTopHeight + stepBottomHeight);
		// A negative middle height is only logged, and paintComponent then skips the two side
		// strips.
		if (stepMiddleHeight < 0) {
			log.warn("Wizard height is too small. Check the code at XIVWizardFrame.java.");
		}
		
		this.addMouseListener(new MouseAdapter() {
			// Reacts on press, not on click, so the jump happens before the button is released.
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				jumpToStep(e.getX(), e.getY());
			}
		});
		ToolTipManager.sharedInstance().registerComponent(this);
		// The shared ToolTipManager is global, so the zero initial delay applies to every
		// registered component in the application.
		ToolTipManager.sharedInstance().setInitialDelay(0);
	}

	private void jumpToStep(int x, int y) {
		log.debug("Mouse clicked in steps area at " + x + "," + y);
		int activeJump = -1;
		// The first matching rectangle in array order wins. The index is into the full steps
		// array, including non-applicable entries, which is the index jumpStep receives.
		for (int i = 0; i < stepsRects.length; i++) {
			if (steps[i].isApplicable() && !steps[i].isDisable() && stepsRects[i] != null && stepsRects[i].inside(x, y)) {
				activeJump = i;
				break;
			}
		}
		if (activeJump >= 0) {
			parent.jumpStep(activeJump);
		}
	}

	public void updatePathSteps(XIVWizardStep[] steps) {
		this.steps = steps;
		// Fresh null rectangles mean no step can be hit until the next paint fills them.
		this.stepsRects = new XIVComponentArea[steps.length];
		rectsChanged = true;
	}

	public void updatePathStepState(int stepIndex, int stepState) {
		log.debug("Update step " + stepIndex);
		// Only changes the step's state; this method does not request a repaint.
		this.steps[stepIndex].setState(stepState);
	}

	/**
	 * Counts steps whose state is not STEP_STATE_NOT_APPLICABLE.
	 */
	private int getApplicableStepsAmount() {
		int applicableSteps = steps.length;
		for (int i = 0; i < steps.length; i++) {
			if (!steps[i].isApplicable()) {
				applicableSteps--;
			}
		}
		return applicableSteps;
	}

	/**
	 * Steps button has three general numbers:
	 * - width
	 * - height
	 * - -vertical space between buttons-
	 * [*currently independent from width*]
	 */
	private int getXShift(int buttonIndex) {

		// separate possible shifts to two columns
		int middle = (int) Math.floor(getApplicableStepsAmount() / 2);

		int shift = 1;
		// Integer division makes middle = count / 2, so this branch is the odd case. For 5 steps,
		// with middle 2, indices 0 to 4 get shifts 2,1,0,1,2, or 18,9,0,9,18 px. In the even case,
		// 4 steps give |1.5 - index| - 0.5, which is 1,0,0,1, or 9,0,0,9 px. The centre buttons
		// sit furthest left.
		if (2 * middle < getApplicableStepsAmount()) {
			shift = Math.abs(middle - buttonIndex);
		} else {
			shift = (int) (Math.abs((middle - 0.5) - buttonIndex) - 0.5);
		}

		return shift * 9;
	}

	private int getYGap() {
		return 12 + 4 * (MAX_STEPS - getApplicableStepsAmount());
	}

	private void paintPath(Graphics g) {
		
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);

		// Centres a block of n 24 px rows with n-1 gaps vertically in the 355 px height, then
		// lifts it by half the amount the button image exceeds 24 px. For 5 steps the gap is 28,
		// the block is 120 + 112 = 232, and the top is (355 - 232) / 2 = 61 before the lift.
		int y = (height - (getApplicableStepsAmount() * 24 + (getApplicableStepsAmount() - 1) * getYGap())) / 2 - (XIVLayout.wizardButtonImageH - 24) / 2;
		int x = 10;
		// j counts only applicable steps and sets each button's row and shift. i stays the array
		// index used for steps and stepsRects, so non-applicable steps leave no gap and keep a
		// null rectangle.
		int j = -1;
		for (int i = 0; i < steps.length; i++) {
			j++;
			if (!steps[i].isApplicable()) {
				j--;
				continue;
			}

			// evaluate images parameters
			int wizardbuttonimageH = XIVImages.wizardButtons[steps[i].getState()][0].getHeight(null);
			int xR = x + getXShift(j);
			int yR = y + j * (24 + getYGap());

			// fill bounders for rect
			if (rectsChanged) {
				// The hit area is the full 135 px button width by the height of the current
				// state's left cap.
				stepsRects[i] = new XIVComponentArea(new Rectangle(xR, yR, 135, wizardbuttonimageH));
			}

			// 3 buttons draw
			g.drawImage(XIVImages.wizardButtons[steps[i].getState()][0], xR, yR, this);
			// Each button is a left cap, a middle piece stretched to fill the rest, and a right
			// cap, for 135 px in total.
			int buttonMiddleWidth = 135 - 2 * XIVLayout.wizardButtonImageW;
			g.drawImage(XIVImages.wizardButtons[steps[i].getState()][1], XIVLayout.wizardButtonImageW + xR, yR, buttonMiddleWidth, wizardbuttonimageH, this);
			g.drawImage(XIVImages.wizardButtons[steps[i].getState()][2], XIVLayout.wizardButtonImageW + xR + buttonMiddleWidth, yR, this);

			Font fontUsed = XIVImages.wizardPathFontCurrent;

			g2d.setFont(fontUsed);
			// The tooltip is set only when clipping changed the text, so unclipped names show no
			// tooltip.
			String text = ViewUtils.getClippedText(steps[i].getStepName(), g2d.getFontMetrics(), 135);
			if (text.equals(steps[i].getStepName())) {
				steps[i].setTooltip(null);
			} else {
				steps[i].setTooltip(steps[i].getStepName());
			}
			// t centres the clipped text inside the 135 px button. Disabled steps are drawn in
			// plain wizardPathDisable, and all others go through textStyle, which adds a shadow
			// offset 1 px down.
			int t = (135 - g.getFontMetrics(fontUsed).stringWidth(text)) / 2;
			if (steps[i].isDisable()) {
				g.setColor(XIVImages.wizardPathDisable);
				g.drawString(text, x + getXShift(j) + t, yR + 19);
			} else {
				ViewUtils.drawStringByTextStyle(g2d, text, x + getXShift(j) + t, yR + 19, textStyle, this);
			}

		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The frame is drawn from x = pathWidth in image pieces: three top pieces, two stretched
		// side strips, and three bottom pieces, with the top and bottom middles stretched. No
		// image is drawn in the centre.
		g.drawImage(XIVImages.wizardTL, pathWidth, 0, this);
		g.drawImage(XIVImages.wizardTM, pathWidth + stepLeftWidth, 0, stepMiddleWidth, stepTopHeight, this);
		g.drawImage(XIVImages.wizardTR, pathWidth + stepLeftWidth + stepMiddleWidth, 0, this);
		
		if (stepMiddleHeight > 0) {
			g.drawImage(XIVImages.wizardML, pathWidth, stepTopHeight, stepLeftWidth, stepMiddleHeight, this);
			g.drawImage(XIVImages.wizardMR, pathWidth + stepLeftWidth + stepMiddleWidth, stepTopHeight, stepRightWidth, stepMiddleHeight, this);
		}
		
		g.drawImage(XIVImages.wizardBL, pathWidth, height - stepBottomHeight, this);
		g.drawImage(XIVImages.wizardBM, pathWidth + stepLeftWidth, height - stepBottomHeight, stepMiddleWidth, stepBottomHeight, this);
		g.drawImage(XIVImages.wizardBR, pathWidth + stepLeftWidth + stepMiddleWidth, height - stepBottomHeight, this);

		// paintPath changes the rendering hints, font and colour, so it gets its own Graphics
		// copy, which is disposed afterwards.
		Graphics pathGraphics = g.create();
		paintPath(pathGraphics);
		pathGraphics.dispose();
	}
	
	
	// **** TOOLTIP 
	@Override
	public boolean contains(int x, int y) {
		
		// Swing calls contains for tooltip checks, so the tooltip text is picked here as a side
		// effect. The result is still super.contains, so the whole panel counts as inside.
		boolean inside = false;
		for (int i = 0; i < stepsRects.length; i++) {
			if (stepsRects[i] != null && stepsRects[i].inside(x, y)) {
				setToolTipText(steps[i].getTooltip());
				inside = true;
				break;
			}
		}
		if (!inside) {
			setToolTipText(null);
		}
		return super.contains(x, y);
	}

	@Override
	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}
	
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		// Places the tooltip at the mouse point and not at Swing's default offset below the
		// cursor.
		return new Point(event.getX(), event.getY());
	}
}
