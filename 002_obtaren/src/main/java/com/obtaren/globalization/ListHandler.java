/*
 * Joins the items of a List value into one text through two bundle messages, one between inner
 * items and one before the last.
 */
package com.obtaren.globalization;

import java.util.Iterator;
import java.util.List;

public class ListHandler extends FormatHandler {

	public String getFormatedValue() throws IllegalArgumentException {
		Object originalValue = parameter.getOriginalValue();
		if (originalValue instanceof List<?>) {
			// Stays null for an empty list, so null is returned, and one item returns its own
			// text; [a, b, c] gives LIST_SEPARATED_VALUES(a, b), then LIST_SEPARATED_LAST_VALUES
			// of that and c.
			String previousValues = null;
			List<?> list = (List<?>) originalValue;
			Iterator<?> i = list.iterator();
			while (i.hasNext()) {
				String currentValue = i.next().toString();
				if (previousValues == null) {
					previousValues = currentValue;

				} else {
					if (i.hasNext()) {
						previousValues = BundleManager.getInstance()
								.getMessage(Resource.messages,
										"LIST_SEPARATED_VALUES",
										previousValues, currentValue);

					} else {
						previousValues = BundleManager.getInstance()
								.getMessage(Resource.messages,
										"LIST_SEPARATED_LAST_VALUES",
										previousValues, currentValue);

					}
				}
			}
			return previousValues;

		}
		// Any value that is not a List gives an empty string.
		return "";
	}

	protected void initFormatter() {

	}
}
