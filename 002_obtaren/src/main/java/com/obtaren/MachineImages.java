/*
 * Interactive Swing tool for marking one point on each of 120 images. The left panel shows the
 * image for the current index, zoomed and centred. A left click stores the clicked position, in
 * image pixels, in points and moves on to the next image. The text area on the right mirrors
 * points as one "new Point(x,y)," line per index: editing it re-parses the points, and moving the
 * caret selects the index of the caret's line. update is the shared refresh step: it loads the
 * image for currentIndex, recomputes the layout and can also rewrite the text, while
 * dontCallUpdate keeps update's own text and caret changes from re-entering it through the caret
 * listener.
 */
package com.obtaren;

import com.obtaren.common.util.ViewUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Element;

public class MachineImages extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Directory holding the images, under the working directory; update appends "groupView", the
	 * index and ".png", so index 7 reads groupView7.png from here.
	 */
	static final String PREFIX = System.getProperty("user.dir") + File.separator + "images" + File.separator
			+ "Connectivity" + File.separator + "GroupViews" + File.separator;

	
	private static final String ELEMENT = "groupView";

	static final Font FILENAME_FONT = new Font("Arial", Font.PLAIN, 10);
	static final Font METRICS_FONT = new Font("Arial", Font.PLAIN, 12);
	static final Font NUMBER_FONT = new Font("Arial", Font.BOLD, 19);
	
	/**
	 * Running character offset at the end of each index's line in the generated text, filled by
	 * createTextForPoints and used by update to place the caret near the current line.
	 */
	int[] caretPositions = new int[120];

	/**
	 * One optional point per image index, in image pixels rather than screen pixels; null means
	 * that image has no point yet.
	 */
	Point[] points = new Point[120];
	Image current;
	int currentIndex = 0;

	Point mousePos = new Point();
	/**
	 * Screen pixels per image pixel, used both for drawing and for turning mouse positions back
	 * into image coordinates.
	 */
	double zoom = 3;

	String currentPath = "";
	private int imgStartX;
	private int imgStartY;
	private int imgWidth;
	private int imgHeight;

	private JPanel imgPanel;
	private JTextArea textArea;

	private JScrollPane scrollPane;
	
	/**
	 * Raised while code changes the text or caret, so the caret listener ignores those changes
	 * instead of calling update again.
	 */
	protected boolean dontCallUpdate;

	public MachineImages() {
		this.setLayout(new BorderLayout());

		imgPanel = new JPanel() {

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(800, 600);
			}

			@Override
			public void doLayout() {
				super.doLayout();
				// Re-centres the image on every layout pass, so imgStartX and imgStartY follow
				// resizes.
				calcPositions();
			}

			@Override
			protected void paintComponent(Graphics g) {
				g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
				if (current != null) {
					ViewUtils.enableAntiAliasing((Graphics2D) g);
					g.setFont(FILENAME_FONT);
					// Shows only the part of the path from "Connectivity" on, which PREFIX always
					// contains.
					g.drawString(currentPath.substring(currentPath.indexOf("Connectivity")), 3, 20);
					g.setFont(NUMBER_FONT);
					g.drawString("" + currentIndex, 5, 50);
					g.setFont(METRICS_FONT);

					
					g.drawRect(imgStartX - 1, imgStartY - 1, (int) (imgWidth * zoom) + 1,
							(int) (imgHeight * zoom) + 1);

					g.drawImage(current, imgStartX, imgStartY, (int) (imgWidth * zoom), (int) (imgHeight * zoom),
							new Color(200, 200, 200, 0), null);
					g.setColor(Color.white);
					// Converts the mouse position to image pixels: with imgStartX 100 and zoom 3,
					// a mouse x of 130 gives (130 - 100) / 3 = 10, and a mouse x of 70 gives -10.
					int posInImgX = (int) ((mousePos.x - imgStartX) / zoom);
					int posInImgY = (int) ((mousePos.y - imgStartY) / zoom);
					g.drawString(" " + posInImgX + "," + posInImgY, mousePos.x, mousePos.y);
					g.setColor(Color.red);
					g.drawLine(0, mousePos.y, getWidth(), mousePos.y);
					g.drawLine(mousePos.x, 0, mousePos.x, getHeight());
					g.setColor(Color.blue);
					int radius = 5;
					// Draws a circle of radius 5 centred on the stored point, mapped back to
					// screen pixels by the inverse of the conversion above.
					if (points[currentIndex] != null) {
						g.drawOval((int) (imgStartX + zoom * points[currentIndex].x - radius),
								(int) (imgStartY + zoom * points[currentIndex].y - radius), radius * 2, radius * 2);
					}
				}
			}
		};
		imgPanel.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				mousePos = e.getPoint();
				repaint();
			}
		});
		imgPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					// Uses the last position recorded by mouseMoved, not the press event's own
					// point, then advances so that points can be clicked in sequence.
					int posInImgX = (int) ((mousePos.x - imgStartX) / zoom);
					int posInImgY = (int) ((mousePos.y - imgStartY) / zoom);
					points[currentIndex] = new Point(posInImgX, posInImgY);
					next();
				}
			}
		});
		imgPanel.setOpaque(false);
		this.add(imgPanel, BorderLayout.WEST);

		JPanel buttonsPanel = new JPanel();
		JButton prevButton = new JButton("Prev");
		prevButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				prev();
			}
		});
		JButton nextButton = new JButton("Next");
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				next();
			}
		});
		buttonsPanel.add(prevButton);
		buttonsPanel.add(nextButton);
		add(buttonsPanel, BorderLayout.SOUTH);

		// Must run before update(true) below, because update reads both scrollPane and textArea.
		scrollPane = createTextAreaScroll(200, 600); 
		add(scrollPane);

		update(true);
	}

	JScrollPane createTextAreaScroll(final int width, final int height) {
		JScrollPane jsp = new JScrollPane() {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(width, height);
			}
		};
		
		textArea = new JTextArea() {
			// Programmatic setText raises dontCallUpdate so the caret moves it causes do not
			// change currentIndex.
			public void setText(String t) {
				dontCallUpdate = true;
				super.setText(t);
				dontCallUpdate = false;
			};
		};
		final JTextArea lines = new JTextArea("1");
		lines.setBackground(Color.LIGHT_GRAY);
		lines.setEditable(false);

		textArea.addCaretListener(new CaretListener() {
			
			@Override
			public void caretUpdate(CaretEvent e) {
				final int pos = e.getDot();
				Element root = textArea.getDocument().getDefaultRootElement();
				// The element index of the caret offset is its zero-based line number, which
				// becomes the current image index modulo 120.
				final int lineNum = root.getElementIndex(pos);
				System.out.println("line num = " + lineNum);
				if (dontCallUpdate) {
					return;
				}
				// Deferred with invokeLater so that update runs after the caret notification has
				// finished.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						currentIndex = lineNum%120;
						update(false);
					}
				});
			}
			
		});
		
		textArea.getDocument().addDocumentListener(new DocumentListener() {

			// Builds the gutter text: "0", then 1 up to the last line index, with "*" after the
			// number equal to currentIndex; a three-line document with currentIndex 2 gives 0, 1,
			// 2* on separate lines.
			public String getText() {
				int caretPosition = textArea.getDocument().getLength();
				Element root = textArea.getDocument().getDefaultRootElement();
				String text = "0" + System.getProperty("line.separator"); // Here is where I avoid line 0
				for (int i = 1; i < root.getElementIndex(caretPosition) + 1; i++) {
					String selected = (i==currentIndex) ? "*":"";
					text += i + selected + System.getProperty("line.separator");
				}
				return text;
			}

			@Override
			public void changedUpdate(DocumentEvent de) {
				String text = getText();
				lines.setText(text);
				points = parseImport(textArea.getText());
				update(false);
			}

			@Override
			public void insertUpdate(DocumentEvent de) {
				String text = getText();
				lines.setText(text);
				points = parseImport(textArea.getText());
				update(false);
			}

			@Override
			public void removeUpdate(DocumentEvent de) {
				String text = getText();
				lines.setText(text);
				points = parseImport(textArea.getText());
				update(false);
			}
		});

		jsp.getViewport().add(textArea);
		jsp.setRowHeaderView(lines);
		jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		return jsp;
	}

	void next() {
		// Wraps forward, so 119 goes to 0, and rewrites the text to match.
		currentIndex = (currentIndex + 1) % 120;
		update(true);
	}

	public void calcPositions() {
		if (current == null) {
			return;
		}
		imgWidth = current.getWidth(null);
		imgHeight = current.getHeight(null);
		// Centres the zoomed image: panel width 800, image width 200 and zoom 3 give (800 - 600) /
		// 2 = 100; an image wider than the panel gets a negative start.
		imgStartX = (int) ((imgPanel.getWidth() - imgWidth * zoom) / 2);
		imgStartY = (int) ((imgPanel.getHeight() - imgHeight * zoom) / 2);
	}

	void prev() {
		// Wraps backward, so 0 goes to 119.
		currentIndex--;
		if (currentIndex < 0) {
			currentIndex += 120;
		}
		update(true);
	}

	/**
	 * The first "(x,y)" match on each line fills the slot of that line. A line without a match or
	 * with an empty number leaves its slot null, and lines past the 120th are dropped by the
	 * caught index error.
	 */
	Point[] parseImport(String points) {
		Point[] newPoints = new Point[120];
		try {
			// Reads back the "new Point(12,-3)," lines written by createTextForPoints as 12 and
			// -3; the line index is the point index, which keeps text line n tied to image n.
			Pattern regex = Pattern.compile("\\((-?\\d*),(-?\\d*)\\)");
			String[] lines = points.split("\n", -1);
			for (int index = 0; index < lines.length; index++) {
				Matcher regexMatcher = regex.matcher(lines[index]);
				if (!regexMatcher.find()) {
					continue;
				}
				try {
					newPoints[index] = new Point(Integer.parseInt(regexMatcher.group(1)),
							Integer.parseInt(regexMatcher.group(2)));
				} catch (Exception e) {
					// ignore annomolies
				}
			}

		} catch (PatternSyntaxException ex) {
			// Syntax error in the regular expression
			return null;
		}
		return newPoints;
	}

	public void update(boolean setText) {
		try {
			currentPath = PREFIX + ELEMENT + currentIndex + ".png";
			// If reading throws, the stack trace is printed and the previously loaded image stays
			// shown.
			current = ImageIO.read(new File(currentPath));
		} catch (IOException e) {
			e.printStackTrace();
		}

		calcPositions();
		String newText = createTextForPoints(points);
		// The scroll position is captured before setText and restored afterwards, so rewriting the
		// text does not make the view jump.
		int value = scrollPane.getVerticalScrollBar().getValue();
		if (setText) {
			textArea.setText(newText);
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					// Puts the caret 40 characters before the end offset of the current index's
					// line, clamped at 0, with dontCallUpdate raised so this move does not select
					// a different index.
					int position = caretPositions[currentIndex] - 40;
					position = Math.max(0, position);
					dontCallUpdate = true;
					textArea.setCaretPosition(position);
					scrollPane.getVerticalScrollBar().setValue(value);
					dontCallUpdate = false;
				}
			});
		}
		repaint();
	}

	private String createTextForPoints(Point[] pointsToWrite) {
		StringBuilder sb = new StringBuilder();
		int caretPosition = 0;
		int pointIndex = 0;
		String newLine = System.getProperty("line.separator"); 

		// Writes exactly one line per slot, so line n of the text is point n, and
		// caretPositions[n] receives the running offset at the end of line n.
		for (Point point : pointsToWrite) {
			if (point == null) {
				sb.append(newLine);
				caretPosition++;
			} else {
				int before = sb.length();
				sb.append("new Point(").append(point.x).append(",").append(point.y).append("),").append(newLine);
				caretPosition += sb.length() - before;
			}
			caretPositions[pointIndex] = caretPosition;
			pointIndex++;
		}
		return sb.toString();
	}

	public static void main(String[] args) {
		ViewUtils.showInJFrame(new MachineImages());
	}
	

}
