/*
 * A resizable top-level window that hosts one XIVExternalPanel, sized from the panel's preferred
 * size. Closing the window does not hide or dispose it; the close request goes to the panel's
 * doClose.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.common.CommonImages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A frame to put a XIVExternalPanel
 */
public class XIVExternalFrame extends JFrame {

	private static final long serialVersionUID = 12L;
	private XIVExternalPanel jContentPane = null;
	private String title = null;

	public XIVExternalFrame(String title, XIVExternalPanel contentPane, int minHeight, int minWidth) {
		this(title, contentPane);
		// The parameters arrive as (minHeight, minWidth), but Dimension takes width first, so they
		// are passed here in swapped order.
		this.setMinimumSize(new Dimension(minWidth, minHeight));
	}

	public XIVExternalFrame(String title, XIVExternalPanel contentPane) {
		super();
		this.jContentPane = contentPane;
		this.title = title;
		initialize();
	}

	private void initialize() {
		// The size is read once, at construction. Later changes to the panel's preferred size do
		// not resize the frame.
		this.setSize(jContentPane.getPreferredSize());
		this.setResizable(true);
		this.setTitle(title);
		this.setIconImages(CommonImages.appIconList[1]);
		this.setContentPane(jContentPane);
		// With DO_NOTHING_ON_CLOSE set, the window closes only if the panel's doClose closes it.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				jContentPane.doClose();
			}
		});
	}

	/**
	 * Every content pane is wrapped in a transparent BorderLayout panel, the one passed in by
	 * initialize included.
	 */
	@Override
	public void setContentPane(Container contentPane) {
		JPanel panelWithBorder = new JPanel(new BorderLayout());
		panelWithBorder.setOpaque(false);
		panelWithBorder.add(contentPane);
		super.setContentPane(panelWithBorder);
	}

}
