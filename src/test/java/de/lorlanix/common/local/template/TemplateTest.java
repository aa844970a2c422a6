package de.lorlanix.common.local.template;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TemplateTest {

	@Test
	void aCloneChangesItsOwnParts() throws Exception {
		Template original = new Template("mail") {
			public String[] getPartKeys() {
				return new String[] {"subject"};
			}
		};
		original.setPart("subject", "old");
		((Template) original.clone()).setPart("subject", "new");
		assertEquals("old", original.getPart("subject"));
	}
}
