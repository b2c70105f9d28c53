package com.obtaren.windows.top;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Stacks panels one under the other, each under a title bar; a click on the title bar collapses the
 * panel to its bar or expands it again.
 */
public class ExpandPanelsManager {

	/**
	 * A panel with the title of its bar.
	 */
	public static class PotentialExpandPanel {

		private final String title;

		private final JPanel panel;

		public PotentialExpandPanel(String title, JPanel panel) {
			this.title = title;
			this.panel = panel;
		}
	}

	/** Weight of the filler under the panels: it takes the height only when no panel is expanded. */
	private static final double FILLER_WEIGHT = 1e-6;

	private static final int TITLE_GAP = 6;

	private final JPanel panelsContainer = new JPanel(new GridBagLayout());

	private final JPanel mainPanel = new JPanel(new BorderLayout());

	private final List<ExpandPanel> expandPanels = new ArrayList<ExpandPanel>();

	private final int gap;

	private final boolean scrollable;

	/**
	 * Expanded panels, no gaps, sharing the height of the main panel.
	 */
	public ExpandPanelsManager(ArrayList<PotentialExpandPanel> panels) {
		this(panels, 0, 0, 0, true, false);
	}

	/**
	 * @param gap the vertical space between two panels
	 * @param horizontalMargin the space left and right of the panels
	 * @param verticalMargin the space above and below the panels
	 * @param expanded whether the panels start expanded
	 * @param scrollable true: the panels keep their preferred heights and the main panel scrolls; false:
	 *            the expanded panels share the height of the main panel
	 */
	public ExpandPanelsManager(ArrayList<PotentialExpandPanel> panels, int gap, int horizontalMargin, int verticalMargin,
			boolean expanded, boolean scrollable) {
		this.gap = gap;
		this.scrollable = scrollable;
		panelsContainer.setOpaque(false);
		panelsContainer.setBorder(BorderFactory.createEmptyBorder(verticalMargin, horizontalMargin, verticalMargin, horizontalMargin));
		for (PotentialExpandPanel panel : panels) {
			expandPanels.add(new ExpandPanel(panel, expanded));
		}
		layoutPanels();
		mainPanel.setOpaque(false);
		if (scrollable) {
			JScrollPane scrollPane = new JScrollPane(panelsContainer);
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			scrollPane.setBorder(null);
			mainPanel.add(scrollPane, BorderLayout.CENTER);
		} else {
			mainPanel.add(panelsContainer, BorderLayout.CENTER);
		}
	}

	/**
	 * @return the panel holding all the panels with their title bars
	 */
	public JPanel getMainPanel() {
		return mainPanel;
	}

	private void layoutPanels() {
		panelsContainer.removeAll();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.BOTH;
		for (int i = 0; i < expandPanels.size(); i++) {
			ExpandPanel panel = expandPanels.get(i);
			constraints.gridy = i;
			constraints.insets = new Insets(i == 0 ? 0 : gap, 0, 0, 0);
			constraints.weighty = (panel.expanded && !scrollable) ? 1 : 0;
			panelsContainer.add(panel, constraints);
		}
		JPanel filler = new JPanel();
		filler.setOpaque(false);
		constraints.gridy = expandPanels.size();
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weighty = FILLER_WEIGHT;
		panelsContainer.add(filler, constraints);
		panelsContainer.revalidate();
		panelsContainer.repaint();
	}

	/**
	 * One panel with its title bar on top and a footer under it.
	 */
	private class ExpandPanel extends JPanel {

		private static final long serialVersionUID = 10L;

		private final JPanel content;

		private boolean expanded;

		ExpandPanel(PotentialExpandPanel potentialPanel, boolean expanded) {
			super(new BorderLayout());
			setOpaque(false);
			this.content = potentialPanel.panel;
			this.expanded = expanded;
			content.setVisible(expanded);
			add(new TitleBar(potentialPanel.title), BorderLayout.NORTH);
			add(content, BorderLayout.CENTER);
			add(new ImagesBar(XIVImages.expandPanelFooterL, XIVImages.expandPanelFooterM, XIVImages.expandPanelFooterR), BorderLayout.SOUTH);
		}

		private void toggle() {
			expanded = !expanded;
			content.setVisible(expanded);
			layoutPanels();
		}

		/**
		 * The title bar: the expand or collapse icon and the title over the header images.
		 */
		private class TitleBar extends ImagesBar {

			private static final long serialVersionUID = 10L;

			private final String title;

			TitleBar(String title) {
				super(XIVImages.expandPanelHeaderL, XIVImages.expandPanelHeaderM, XIVImages.expandPanelHeaderR);
				this.title = title;
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						toggle();
					}
				});
			}

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHints(XIVPreloadImages.aAliasT);
				Image icon = expanded ? XIVImages.expandPanelCollapse : XIVImages.expandPanelExpand;
				int x = XIVImages.expandPanelHeaderL.getWidth(null) + TITLE_GAP;
				g2d.drawImage(icon, x, (getHeight() - icon.getHeight(null)) / 2, this);
				x += icon.getWidth(null) + TITLE_GAP;
				g2d.setFont(XIVImages.expandPanelTitleFont);
				g2d.setColor(XIVImages.expandPanelTitleColor);
				int baseline = (getHeight() + g2d.getFontMetrics().getAscent() - g2d.getFontMetrics().getDescent()) / 2;
				g2d.drawString(title, x, baseline);
			}
		}
	}

	/**
	 * A bar of a left image, a stretched middle image and a right image, as high as the middle image.
	 */
	private static class ImagesBar extends JPanel {

		private static final long serialVersionUID = 10L;

		private final Image left;

		private final Image middle;

		private final Image right;

		ImagesBar(Image left, Image middle, Image right) {
			this.left = left;
			this.middle = middle;
			this.right = right;
			setOpaque(false);
		}

		@Override
		public Dimension getPreferredSize() {
			return new Dimension(left.getWidth(null) + right.getWidth(null), middle.getHeight(null));
		}

		@Override
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		@Override
		protected void paintComponent(Graphics g) {
			int leftWidth = left.getWidth(null);
			int rightWidth = right.getWidth(null);
			g.drawImage(left, 0, 0, this);
			g.drawImage(middle, leftWidth, 0, getWidth() - leftWidth - rightWidth, getHeight(), this);
			g.drawImage(right, getWidth() - rightWidth, 0, this);
		}
	}
}
