/*
 * Sets up and runs the MPIO management main window. main shows a splash window and queues creation
 * of the single frame on the Swing event thread. initialize sizes the frame, loads images,
 * installs a PortalPanel as content pane and builds a menu bar with File, Tools and Help menus.
 * Each menu listener dispatches on the id of the chosen item: Tools swaps the centre panel through
 * setCurrentPanel, Help opens an about window that disables the frame until it closes, and File
 * exits. The frame is a lazily built singleton reached through getInstance.
 */
package com.obtaren.windows;

import com.obtaren.PortalPanel;
import com.obtaren.XIVImages;
import com.obtaren.bars.MainBar;
import com.obtaren.common.XIVComponents.Menu.XIVBarMenu;
import com.obtaren.common.XIVComponents.Menu.XIVMenu;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.logging.XIVAppender;
import com.obtaren.mpio.SamplePanel;
import com.obtaren.mpio.SamplePanel2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class MPIO extends JFrame {
	private static final long serialVersionUID = 5312734620114513958L;

	private static final Logger log = Logger.getLogger(MPIO.class);

	// ----- For the Main Menu -----//
	private MainBar jMainBar;
	private XIVBarMenu jMenuTool;
	private XIVBarMenu jMenuFile;
	private XIVBarMenu jMenuHelp;
	/**
	 * Non-null only while an about window opened from Help is alive; windowClosed resets it and
	 * windowActivated uses it to keep that window in front.
	 */
	private AboutWindow aboutWin = null;

	private static boolean MPIO_MODE = false;

	private PortalPanel contentPane;

	public static void main(String[] args) {
		XIVAppender.configureLogger("MPIO", "log4j-mpio.lcf");
		log.error("mpio test");
		// The splash is an AboutWindow shown before the frame exists; createAndShowGUI hides it
		// once initialize has finished.
		final AboutWindow splashWin = new AboutWindow(true, "ABOUT_MPIO");
		splashWin.setLocationRelativeTo(null);
		splashWin.setVisible(true);
		splashWin.setStatusText("Loading MPIO Components...");

		// Calling getInstance inside this job makes the frame get constructed on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				MPIO.getInstance().createAndShowGUI(splashWin);
			}
		});
		XIVPortal.initializeLookAndFeel();

	}

	public void createAndShowGUI(final AboutWindow splashWin) {

		// Queues a further job, so initialize runs on the event thread, and the splash is hidden
		// and the frame shown only after initialize returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				initialize();
				splashWin.setVisible(false);
				MPIO.this.setVisible(true);
			}
		});
	}

	private void initialize() {
		this.setSize(new Dimension(1024, 723));
		setLocationRelativeTo(null);
		// While the about window is open the frame is disabled; activating the frame brings the
		// about window back to the front and gives it focus.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				if (MPIO.this.aboutWin != null && MPIO.this.aboutWin.isVisible()) {
					MPIO.this.aboutWin.toFront();
					MPIO.this.aboutWin.requestFocus();
				}
			}
		});

		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setTitle("MPIO Management");

		XIVImages.getInstance().load();

		Image bgImg = XIVImages.portalBG;
		contentPane = new PortalPanel();
		contentPane.setLayout(new BorderLayout());
		this.setContentPane(contentPane);
		// getJJMenuBar builds the bar once and returns the same instance on later calls.
		this.setJMenuBar(getJJMenuBar());
	}

	public void setCurrentPanel(JPanel current) {
		// Leaves the content unchanged when the panel already shown equals the one given; sample
		// and sample2 pass a new instance on each call.
		if (contentPane.getComponentCount() > 0 && contentPane.getComponent(0).equals(current)) {
			return;
		}

		// Only one panel is ever kept, in CENTER; revalidate makes the layout pick up the swap.
		contentPane.removeAll();
		contentPane.add(current, BorderLayout.CENTER);
		contentPane.revalidate();
	}

	/**
	 * This method initializes jJMenuBar
	 *
	 * @return javax.swing.JMenuBar
	 */
	private JMenuBar getJJMenuBar() {
		if (jMainBar == null) {
			jMainBar = new MainBar();
			jMainBar.setOpaque(false);
			jMainBar.add(getJMenuFile());
			jMainBar.add(getJMenuTool());
			jMainBar.add(getJMenuHelp());
			// Passes the number of menus added just above, which is 3.
			jMainBar.setMenuNum(jMainBar.getMenuCount());
		}
		return jMainBar;
	}

	/**
	 * This method initializes jJMenu
	 *
	 * @return javax.swing.JMenu
	 */
	private XIVMenu getJMenuHelp() {
		if (jMenuHelp == null) {
			jMenuHelp = new XIVBarMenu("Help", false, 2, 1, "HELP_MPIO", null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The source is cast to XIVTooltipExtendedMenuItem; only MENU_ABOUT triggers
					// an action, and any other id is just logged.
					XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) e.getSource();
					String actionID = itemSelected.getId();
					log.debug(actionID);
					if (actionID.equals("MENU_ABOUT")) {
						launchAboutDialog();
					}
				}
			});
			jMenuHelp.setMnemonic('h');
		}
		return jMenuHelp;
	}

	/**
	 * Method to launch about window
	 *
	 */
	protected void launchAboutDialog() {
		aboutWin = new AboutWindow(true, "ABOUT_MPIO");
		aboutWin.setLocationRelativeTo(this);
		// The frame stays disabled until the windowClosed listener below re-enables it, requests
		// focus and clears aboutWin.
		setEnabled(false);
		aboutWin.setVisible(true);
		aboutWin.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent e) {
				MPIO.this.setEnabled(true);
				MPIO.this.requestFocus();
				aboutWin = null;
			}
		});
	}

	/**
	 * This method initializes jJMenu
	 *
	 * @return javax.swing.JMenu
	 */
	private JMenu getJMenuFile() {
		if (jMenuFile == null) {
			jMenuFile = new XIVBarMenu("File", true, 2, 1, "FILE", null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) e.getSource();
					String actionID = itemSelected.getId();
					log.debug(actionID);
					if (actionID.equals("MENU_EXIT")) {
						exitApplication();
					}
				}
			});
			jMenuFile.setMnemonic('f');
		}
		return jMenuFile;
	}

	/**
	 * This method initializes jMenuTool
	 *
	 * @return javax.swing.JMenu
	 */
	private XIVMenu getJMenuTool() {
		if (jMenuTool == null) {
			jMenuTool = new XIVBarMenu("Tools", false, 2, 1, "TOOLS_MPIO", null, new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					// The work is deferred with invokeLater, so the panel switch happens after the
					// current menu event has been handled.
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) e.getSource();
							String actionID = itemSelected.getId();
							log.debug(actionID);
							if (actionID.equals("MENU_MPIO_SAMPLE")) {
								sample();
							} else if (actionID.equals("MENU_MPIO_SAMPLE2")) {
								sample2();
							}
						}
					});
				}
			});
			jMenuTool.setMnemonic('t');
		}
		return jMenuTool;
	}

	protected void sample() {
		setCurrentPanel(new SamplePanel());
	}

	protected void sample2() {
		setCurrentPanel(new SamplePanel2());
	}

	/**
	 * Exits the application when the Exit menu option is selected.
	 *
	 */
	protected void exitApplication() {
		// Ends the JVM, matching the frame's EXIT_ON_CLOSE behaviour.
		System.exit(0);
	}

	/**
	 * INSTANCE is created when this class is first initialised, on the first getInstance call, and
	 * the JVM does that only once.
	 */
	private static class SingletonHolder {
		private final static MPIO INSTANCE = new MPIO();
	}

	public static MPIO getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Returns the static MPIO_MODE flag, which is initialised to false.
	 */
	public static boolean isMpioMode() {
		return MPIO_MODE;
	}

}
