package com.obtaren.automation;

import static org.junit.Assert.assertNull;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * A node around something that is not a component, made without a location, has no location to
 * give.
 */
public class AutomationNodeTest {

	@Test
	public void aNodeOfAnAccessibleContextWithoutLocationGivesNoLocation() {
		AutomationNode node = new AutomationNode(new JLabel("label").getAccessibleContext(), "label");

		assertNull(node.getLocation());
	}
}
