/*
 * Stand-in for the licence-acceptance library (com.ibm.lex.lapapp), which no public registry serves.
 * Only the members that the GUI's dialogs/lap classes use are here. It shows the licence text of the
 * folder given with -l and records the acceptance in the folder given with -s only when the user
 * presses Accept; it never accepts on its own.
 */
package com.ibm.lex.lapapp;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Licence acceptance run. Arguments: {@code -l <folder of the LA_<language> licence files>} and
 * {@code -s <status folder>}; other options are accepted and not used by the stand-in. The constructor
 * runs {@link #doLAP()}, which asks for acceptance unless the licence was accepted before.
 */
public class LAP {

	/** Status passed to {@link #statusChanged(int)} when the user accepts the licence. */
	private static final int STATUS_ACCEPTED = 9;

	/** Status passed to {@link #statusChanged(int)} when the user declines or closes the licence view. */
	private static final int STATUS_DECLINED = 3;

	/** Sub-folder of the status folder that holds the acceptance record. */
	private static final String EXPORT_FOLDER = "license";

	private static final String RECORD_FILE = "status.dat";

	private File licenseDir;

	private final LicenseAcceptanceProcess process;

	public LAP() {
		this(new String[0]);
	}

	public LAP(String[] args) {
		String statusDir = null;
		for (int i = 0; i < args.length - 1; i++) {
			if ("-l".equals(args[i])) {
				licenseDir = new File(args[++i]);
			} else if ("-s".equals(args[i])) {
				statusDir = args[++i];
			}
		}
		process = new LicenseAcceptanceProcess(statusDir == null ? null : new File(statusDir, EXPORT_FOLDER).getPath());
		doLAP();
	}

	/**
	 * Shows the licence text and records the acceptance when the user accepts it. Does nothing when
	 * the licence was accepted before or no licence text is found.
	 */
	public void doLAP() {
		if (licenseIsValid()) {
			return;
		}
		String text = readLicenseText();
		if (text == null) {
			System.err.println("LAP: no licence text in " + licenseDir);
			return;
		}
		statusChanged(showLicense(text) ? STATUS_ACCEPTED : STATUS_DECLINED);
	}

	/**
	 * @return true when the acceptance record of this licence exists
	 */
	public boolean licenseIsValid() {
		String exportPath = process.getExportPathName();
		return exportPath != null && new File(exportPath, RECORD_FILE).isFile();
	}

	public LicenseAcceptanceProcess getLicenseAcceptanceProcess() {
		return process;
	}

	/**
	 * Called with the user's answer. Only an acceptance is recorded, and only when a status folder
	 * was given; any other status changes nothing.
	 */
	public void statusChanged(int status) {
		String exportPath = process.getExportPathName();
		if (status != STATUS_ACCEPTED || exportPath == null) {
			return;
		}
		File dir = new File(exportPath);
		dir.mkdirs();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, RECORD_FILE)), StandardCharsets.UTF_8)) {
			out.write("accepted=" + new Date() + "\nlicense=" + licenseDir + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads LA_<language>_<country>, LA_<language> or LA_en, the first that exists, from the licence
	 * folder.
	 */
	private String readLicenseText() {
		if (licenseDir == null) {
			return null;
		}
		Locale locale = Locale.getDefault();
		String[] names = { "LA_" + locale.getLanguage() + "_" + locale.getCountry(), "LA_" + locale.getLanguage(), "LA_en" };
		for (String name : names) {
			File file = new File(licenseDir, name);
			if (file.isFile()) {
				try {
					byte[] bytes = Files.readAllBytes(file.toPath());
					boolean utf16 = bytes.length > 1 && ((bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF) || (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE));
					return new String(bytes, utf16 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Modal view of the licence text.
	 * @return true only when the user pressed Accept
	 */
	private static boolean showLicense(String text) {
		JTextArea area = new JTextArea(text);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(area);
		scroll.setPreferredSize(new Dimension(600, 450));
		String[] options = { "Accept", "Decline" };
		int answer = JOptionPane.showOptionDialog(null, scroll, "License Agreement", JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, options, options[1]);
		return answer == 0;
	}
}
