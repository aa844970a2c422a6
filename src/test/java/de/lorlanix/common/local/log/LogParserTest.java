package de.lorlanix.common.local.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LogParserTest {

	@Test
	void typesWithoutAStringFilterTheirLinesOut() {
		LogParser parser = new LogParser("TEST");
		String line = "2024-05-06 13:45:11 myhost guardd[0]: TEST: ALERT: found";
		parser.setType(new int[] {LogParser.CRITICAL});
		assertEquals(-1, parser.parser(line, null));
		parser.setType(new int[] {LogParser.EMERGENCY, LogParser.ALERT});
		assertTrue(parser.parser(line, null) > 0);
	}
}
