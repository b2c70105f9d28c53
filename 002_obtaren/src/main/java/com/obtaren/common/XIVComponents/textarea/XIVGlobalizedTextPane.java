package com.obtaren.common.XIVComponents.textarea;

import com.obtaren.XIVFonts;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.globalization.BundleManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.JToolTip;
import javax.swing.border.Border;

/**
 * Non-editable HTML text pane that sizes itself to the wrapped text, adds spacing between rows
 * and uses the XIV tooltip.
 * Note: {@link XIVFonts} should be already initialized.
 */
public class XIVGlobalizedTextPane extends JTextPane implements XIVTooltipable {

	private static final long serialVersionUID = 12L;

	// this field serve as containers for original formatted text, because we changing its value,
	// adding <html></html> params
	private String originalHtmlText;

    // spacing in pixels between rows
    private static int betweenLinesSpacing = 3;
    
    /**
     * Create XIV text pane without text and border.
     * @param virtualJAWSName accessible name of the component
     */
    public XIVGlobalizedTextPane(String virtualJAWSName) {
    	this(null, null, XIVFonts.font1_plain_5, virtualJAWSName);
    }
    
    public XIVGlobalizedTextPane(String text, Border border, Font font, String virtualJAWSName) {
    	
    		this.initialize(text, border, font);
    	AutomationUtils.setAccessibleName(this, virtualJAWSName);
	}
    
    private void initialize(String text, Border border, Font font) {

    	setOpaque(false);
		setEditable(false);
    		setFont(font);
    		setForeground(XIVPreloadImages.dialogLabelsColor);
		
		// The content type is set before any text, so the text is parsed as HTML rather than shown
		// as plain text.
		setContentType("text/html");
	    
    		if (border != null) {
    			setBorder(border);
    		}
    		if (text != null) {
    			setText(text);
    		}
    		
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// getText returns the unformatted original, so calling setText again re-wraps it
				// for the new width without nesting the formatting.
				if (originalHtmlText != null) {
					setText(getText());
				}
				
				XIVGlobalizedTextPane.this.repaint();
			}
		});
	}

	public void setText(String text) {
		Insets i = getInsets();

		// Before the first layout getWidth() is 0, so wrapping assumes 400 px. Otherwise it uses
		// the width inside the insets, e.g. 420 wide with 10 px insets on each side gives 400.
		int w = this.getWidth() == 0 ? 400 : this.getWidth() - i.left - i.right;

		FontMetrics fm = this.getFontMetrics(getFont());
		
		// each string contains one wrapped row of text
		List<String> rows = BundleManager.getInstance().wrapText(fm, getTextWithoutHtml(text), w);

		// The height is fitted to the wrapped rows, e.g. a font height of 14 with 3 rows gives (14
		// + 3) * 3 = 51 px.
		XIVLayout.setComponentSize(this, new Dimension(w + i.left + i.right, (fm.getHeight() + betweenLinesSpacing) * rows.size()));

		text = getFormattedTextWithFont(text);

		super.setText(text);
    }

    public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// The hints are applied before the superclass paints, so the text is drawn with them.
		g2.setRenderingHints(XIVPreloadImages.aAliasT);

		super.paintComponent(g);
	}

    public JToolTip createToolTip() {
        return XIVToolTip.createToolTip(this);
    }    
    
    public Point getToolTipLocation(MouseEvent event){
        return XIVToolTip.getTooltipLocation(event, this);    	
    }
    
    private String getFormattedTextWithFont(String text) {
    	
    	if(text.contains("<div style=")) {
    		// text is already formatted, don't apply formatting twice
    		return text;
    	}
    	
    	// The unformatted text is kept here so getText can return it instead of the generated div
    	// markup.
    	this.originalHtmlText = text;
    	
    	String[] rows = null;
    	if (isHtmlString(text)) {
    		// remove html tags from the string
    		int end = text.endsWith("</html>") ? text.length() - "</html>".length() : text.length();
    		text = text.substring("<html>".length(), end);
    		rows = text.split("<br>");
    	}
    	else {
        	// Plain text is split on newlines, and each row becomes its own div with the bottom
        	// margin.
        	rows = escapeHtml(text).split("\n");
    	}
			    	
    	// set font formatting
    	Font font = this.getFont();

    	String sb = addSpacingBetweenRows(rows, font);
    	
    	text = new StringBuffer().append("<html>").append(sb).append("</html>").toString();
    	
    	return text;
    }
    
    private String addSpacingBetweenRows(String[] rows, Font font) {
        String colorName = encodeRGB(this.getForeground());
        
		StringBuffer sb = new StringBuffer();
		
		String boldMod = font.isBold() ? "; font-weight: bold" : "";
		String italicMod = font.isItalic() ? "; font-style: italic" : "";
		
		for (String row : rows) {
			// Set font formatting: family, size, bold/italic and color.
			sb.append("<div style='margin-bottom:").append(betweenLinesSpacing).append("px; font-family:")
					.append(font.getFamily() + "; font-size:").append(font.getSize())
					.append(boldMod).append(italicMod).append("; color:").append(colorName).append("'>").append(row)
                    .append("</div>");
		}
		return sb.toString();
	}
    
    /**
	 * {@inheritDoc}
	 */
	@Override
	public String getText() {
		
		if(this.originalHtmlText == null) {
			// may be text was not set yet and we attempts to get it
			return super.getText();
		}
		
		return this.originalHtmlText;
	}
	
	private boolean isHtmlString(String string) {
		return string.startsWith("<html>");
	}
	
	private static String escapeHtml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 *   Translate a gfx Graphics.getColor() Color value to an HTML color tag value.
	 *   Use that return value like this  <code>foreground='#0000FF'</code>
	 *
	 *   @return The HTML color triplet value.
	 */
    private static String encodeRGB(Color color) {
		
    		if (null == color) {
			return "#000000";
		}
		else {
			// getRGB returns ARGB, and substring(2) drops the alpha byte, e.g. opaque blue
			// ff0000ff becomes #0000FF.
			return "#" + Integer.toHexString(color.getRGB()).substring(2).toUpperCase();
		}
	}
    /**
     * If given string is html string then clean it from html tags
     * else pass it to caller
     */
    public String getTextWithoutHtml(String outer) {
        if (!isHtmlString(outer)){
            return outer;
        }
    	
        // <br> becomes a newline before the tags are stripped, so wrapText still sees the row
        // breaks.
        String inner = outer.replace("<br>", "\n");
        // The non-greedy match removes each tag on its own, e.g. "<html><b>a</b></html>" becomes
        // "a".
        inner = inner.replaceAll("\\<.*?\\>", "");
        return inner;
    }
}
