/*
 * Provides a filter panel whose single text field drives row filtering. Each edit copies the field
 * text into the shared FilterObject, then either restarts a one-shot Swing timer (when timerDelay
 * is positive) or calls doFilter at once; pressing Enter also calls doFilter. passFilter tests one
 * value against the field text. A filterMethod may decide first. Otherwise an optional column-key
 * prefix picks a FilterObjectConverter and is removed from the text, and what remains is matched
 * as a substring, ignoring case unless setCaseSensitive(true) was called.
 */
package com.obtaren.xtable.filter;

import com.obtaren.XIVFonts;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.tooltip.TextFieldTooltipable;
import com.obtaren.common.util.MutableString;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This component use a <code>JTextField</code> to enable filtering.
 * Filtering is done when user type or change the text in the <code>JTextField</code>.
 */

public class TextFieldFilterComponent extends FilterComponent {
	private static final long serialVersionUID = 12L;
	/**
	 * Near-black text at alpha 150 of 255, so typed text is drawn partly transparent.
	 */
	private static final Color textFieldForground = new Color(1, 1, 1, 150);

	private JTextField filterField;
	private boolean isCaseSensitive = false;

	/**
	 * Stays null while the delay is not positive; handleUpdate only touches it when timerDelay is
	 * above zero.
	 */
	private Timer timer = null;
	private int timerDelay;

	private FilterObject filterObject = new FilterObject();

	public TextFieldFilterComponent(int level, CallBackActionPerformed callBackObject, XIVTableFilter.FilterType filterType, int timerDelay) {
		super(level, callBackObject, filterType);
		this.timerDelay = timerDelay;
		// initialize runs after timerDelay is stored because initTimer reads it to decide whether
		// to build the timer.
		initialize();
	}

	private void initialize() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
		add(getFilterTextField());
		initTimer();
	}

	private void initTimer() {
		if (timerDelay > 0) {
			timer = new Timer(timerDelay, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doFilter();
				}
			});
			// One-shot timer: each restart pushes the single doFilter call back by the full delay.
			timer.setRepeats(false);
		}
	}

	public JTextField getFilterField() {
		return filterField;
	}

	public FilterObject getFilterObject() {
		return filterObject;
	}

	@Override
	public void setToolTipText(String text) {
		filterField.setToolTipText(text);
	}

	private JTextField getFilterTextField() {
		// Built once on first use; getDataForFilter also goes through this getter.
		if (filterField == null) {
			filterField = new TextFieldTooltipable();
			filterField
					.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "FILTER_TABLE"));
			// Tags the field with an is_filter client property that other code can read through
			// getClientProperty.
			filterField.putClientProperty("is_filter", Boolean.TRUE);
			XIVLayout.setComponentSize(filterField, new Dimension(120, 14));
			filterField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doFilter();
				}
			});
			filterField.setFont(XIVFonts.font1_plain_4);
			filterField.setForeground(textFieldForground);

			filterField.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
					handleUpdate();
				}

				public void insertUpdate(DocumentEvent e) {
					handleUpdate();
				}

				public void removeUpdate(DocumentEvent e) {
					handleUpdate();
				}
			});
		}
		return filterField;
	}

	private void handleUpdate() {
		filterObject.setFilterText(filterField.getText());
		// Example with a delay of 300 ms: three keystrokes 100 ms apart each restart the timer, so
		// doFilter runs once, about 300 ms after the last key.
		if (timerDelay > 0) {
			timer.restart();
		} else {
			doFilter();
		}
	}

	@Override
	public List<?> getDataForFilter() {
		// Returns an empty list for blank text, else a one-element list holding the raw text,
		// including any column-key prefix.
		ArrayList<String> list = new ArrayList<>(1);
		String filterText = getFilterTextField().getText();
		if (!Util.isEmpty(filterText)) {
			list.add(filterText);
		}
		return list;
	}

	public void setCaseSensitive(boolean isCaseSensitive) {
		this.isCaseSensitive = isCaseSensitive;
	}

	public void setText(String text) {
		filterField.setText(text);
	}

	@Override
	public boolean passFilter(Object object) {
		// filter method have the superiority over every filter!
		if (filterMethod != null) {
			// pass returning true accepts at once; isOverride returning true rejects at once;
			// otherwise the text test below still decides.
			if (filterMethod.pass(object)) {
				return true;
			} else if (filterMethod.isOverride(object)) {
				return false;
			}
		}
		// Mutable so getDesiredObjectConverter can strip the column-key prefix in place before the
		// substring test.
		MutableString textToFilter = new MutableString(filterField.getText());
		if (!Util.isEmpty(objectConvertersMap)) {
			// get the desired object converter
			FilterObjectConverter objectConverter = getDesiredObjectConverter(textToFilter);
			if (objectConverter != null) {
				object = objectConverter.getObjectForCompare(object);
			}
		}

		// Checked after conversion; an empty field accepts every object the filterMethod did not
		// reject.
		if (isEmpty())
			return true;

		if (object == null) {
			return false;
		} else {
			if (isCaseSensitive) {
				return object.toString().contains(textToFilter.getString());
			} else {
				return object.toString().toLowerCase().contains(textToFilter.toLowerCase());
			}
		}

	}

	/**
	 * The method take the "filterByCol" value from the text of the filter field
	 * and then remove it from the text perform the filter on.
	 * 
	 * @param text
	 *            - the mutable text of the filter.
	 * @return Best matched FilterObjectConverter.
	 */
	public FilterObjectConverter getDesiredObjectConverter(MutableString text) {
		if (Util.isEmpty(objectConvertersMap))
			return null;
		// Example: for text "Name" + separator + "abc" the key is "name"; if that key is in the
		// map, the text becomes "abc" and the name converter is returned. An unknown key returns
		// the default converter and leaves the text whole, separator included.
		int indexOfColumnSeparator = text.indexOf(FilterObjectConverter.FILTER_BY_COLUMN_SEPARATOR);
		if (Util.isEmpty(text) || indexOfColumnSeparator == -1) {
			return objectConvertersMap.get(FilterObjectConverter.DEFAULT_OBJECT_CONVERTER_KEY);
		}

		// The key is lowercased, so map keys must be lowercase to ever match.
		String columnKey = text.substring(0, indexOfColumnSeparator).toLowerCase();
		if (objectConvertersMap.containsKey(columnKey)) {
			text.setString(text.substring(indexOfColumnSeparator + 1));

			return objectConvertersMap.get(columnKey);
		} else {
			return objectConvertersMap.get(FilterObjectConverter.DEFAULT_OBJECT_CONVERTER_KEY);
		}
	}

	@Override
	public boolean isEmpty() {
		// Counts as empty before the field has been built.
		return filterField == null || Util.isEmpty(filterField.getText());
	}

	@Override
	public void resetFilter() {
		if (filterField != null)
			filterField.setText("");
	}

	public void setTimerDelay(int timerDelay) {
		this.timerDelay = timerDelay;
		// A missing timer is created only if the new delay is positive. An existing timer is
		// updated only for positive delays, and a non-positive delay makes handleUpdate filter
		// immediately instead.
		if (timer == null) {
			initTimer();
		} else if (timerDelay > 0) {
			timer.setInitialDelay(timerDelay);
			timer.setDelay(timerDelay);
		}
	}

}
