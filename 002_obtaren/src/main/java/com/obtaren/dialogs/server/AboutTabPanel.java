/*
 * Builds the About tab: a painted title panel with the server version at the top, localized about
 * text in the centre and a capabilities list at the bottom. The server version is fetched off the
 * event thread and cached in serverVersion. The title panel asks for the version on every paint
 * and shows a fetching placeholder until the background call finishes and repaints. initState
 * clears the cache and starts a new fetch. The tab never reports changed data.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVFonts;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.textarea.XIVGlobalizedTextPane;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

public class AboutTabPanel extends TabPanel {
	private static final long serialVersionUID = 12l;
	private static final Logger log = Logger.getLogger(AboutTabPanel.class);
	private static final Color VERSION_TEXT_COLOR = new Color(90, 90, 90);
	public static TextStyle versionTS = 
			new TextStyle(Color.WHITE, VERSION_TEXT_COLOR, XIVFonts.font1_bold_7, new Point(0, 1));

	private JPanel titlePanel;
	private JPanel textAreaPanel;
	private JPanel capabitliesPanel;
	/**
	 * Cache for the version text. Null means no fetch has started. The fetching placeholder means
	 * a fetch is running.
	 */
	private String serverVersion = null;
	
	public AboutTabPanel() {
		super(new BorderLayout());
		add(getTitlePanel(), BorderLayout.NORTH);
		add(getTextAreaPanel(), BorderLayout.CENTER);
		
		// The capabilities panel is wrapped in its own transparent BorderLayout panel so that it
		// fills the SOUTH slot.
		JPanel certAndCapabilitiesPanel = new JPanel(new BorderLayout());
		certAndCapabilitiesPanel.setOpaque(false);
		certAndCapabilitiesPanel.add(getCapabilitiesPanel(),BorderLayout.CENTER);
		add(certAndCapabilitiesPanel, BorderLayout.SOUTH);			
	}

	@Override
	public void initState() {
		super.initState();
		// Clearing the cache first gets getServerVersion past its null check, so reinitialising
		// the tab fetches the version again instead of showing the old value.
		serverVersion = null;
		getServerVersion();
	}

	private JPanel getTextAreaPanel() {
		if (textAreaPanel == null) {
			textAreaPanel = new JPanel(new BorderLayout());
			textAreaPanel.setOpaque(false);
			Border createEmptyBorder = BorderFactory.createEmptyBorder(0, 8, 20, 20);
			JTextPane textPane = new XIVGlobalizedTextPane(getAboutText(),
					createEmptyBorder, XIVFonts.font1_plain_5, "Message| General message");
			textAreaPanel.add(textPane, BorderLayout.CENTER);
		}
		return textAreaPanel;
	}


	private Component getCapabilitiesPanel() {
		if (capabitliesPanel == null) {
			capabitliesPanel = new JPanel(new BorderLayout());
			capabitliesPanel.setOpaque(false);
			XIVLayout.setComponentSize(capabitliesPanel, new Dimension(200,100));
			capabitliesPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 20));
			String capabilities = BundleManager.getInstance().getMessage(Resource.labels,"SERVER_CAPABILITIES_LABLE");
			
			JLabel jLabelCapabilities = StorageUtil.getLabel(capabilities, new Dimension(200, 20));
			jLabelCapabilities.setHorizontalTextPosition(SwingConstants.LEFT);

			capabitliesPanel.add(jLabelCapabilities,BorderLayout.NORTH);
			String capabilitie1 = BundleManager.getInstance().getMessage(Resource.labels,"SERVER_CAPABILITY_1");
			String capabilitie2 = BundleManager.getInstance().getMessage(Resource.labels,"SERVER_CAPABILITY_2");
			String capabilitie3 = BundleManager.getInstance().getMessage(Resource.labels,"SERVER_CAPABILITY_3");

			JLabel capabilitiesValue1 = StorageUtil.getLabel(capabilitie1, new Dimension(200, 20));
			JLabel capabilitiesValue2 = StorageUtil.getLabel(capabilitie2, new Dimension(200, 20));
			JLabel capabilitiesValue3 = StorageUtil.getLabel(capabilitie3, new Dimension(200, 20));

			// Four grid rows hold the three capability labels and a 10-pixel strut, and GridLayout
			// gives each row an equal share of the height.
			JPanel capabilitiesLabelsPanel = new JPanel(new GridLayout(4,1));
			capabilitiesLabelsPanel.setOpaque(false);
			capabilitiesLabelsPanel.setBorder(BorderFactory.createEmptyBorder(0, 50, 0, 0));
			capabilitiesLabelsPanel.add(capabilitiesValue1);
			capabilitiesLabelsPanel.add(capabilitiesValue2);
			capabilitiesLabelsPanel.add(capabilitiesValue3);
			capabilitiesLabelsPanel.add(Box.createVerticalStrut(10));
			capabitliesPanel.add(capabilitiesLabelsPanel, BorderLayout.CENTER);
		}
		return capabitliesPanel;
	}

	private String getAboutText(){
		return BundleManager.getInstance().getMessage(Resource.messages,"SERVER_ABOUT_TEXT");
	}
	
	@Override
	public boolean isDataChanged() {
		// The tab has no editable state, so it never reports changes.
		return false;
	}
	
	private static final String title = Constants.IBM_XIV_MANAGEMENT_SERVER;

	private JPanel getTitlePanel(){

		if(titlePanel == null){
			// Draws the title at (8, 15) and the version line at (8, 45) inside the 200 by 70
			// panel, reading the version again on each repaint.
			titlePanel = new JPanel(){
				private static final long serialVersionUID = 12l;

				protected void paintComponent(Graphics g) {
					ViewUtils.drawStringByTextStyle((Graphics2D)g, title, 8, 15, 
							ServerSystemsTabPanel.titleTS, null);
					// Calling getServerVersion here starts the first fetch if none is running.
					// Once done() stores the result and repaints, the next paint shows it.
					String version =  Constants.LABEL_SERVER_VERSION + " " + getServerVersion();
					ViewUtils.drawStringByTextStyle((Graphics2D)g, version, 8, 45, 
							versionTS, null);	
				}
			};
			titlePanel.setOpaque(false);
			XIVLayout.setComponentSize(titlePanel, new Dimension(200, 70));
		}
		return titlePanel;
	}

	private String getServerVersion() {
		if (serverVersion == null) {
			// The placeholder is set before the worker starts, so repaints during the fetch see a
			// non-null value and do not start a second worker.
			serverVersion = Constants.BAR_S_FETCHING;
			SwingWorker<String,Void> worker = new SwingWorker<String,Void>(){

				@Override
				protected String doInBackground() throws Exception {
					// Runs on a worker thread so the server call does not block painting.
					return MishmashManager.getInstance().getServerVersion();
				}
				
				@Override
				protected void done() {
					try {
						// done() runs on the event thread. If get() throws, the cache is cleared,
						// so the next paint starts a new fetch.
						serverVersion = get();
						titlePanel.repaint();
					} catch (Exception e) {
						log.error(e.getMessage(), e);
						serverVersion = null;
					}
				};
			};
			worker.execute();
		}
		return serverVersion;
	}
}
