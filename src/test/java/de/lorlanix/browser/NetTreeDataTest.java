package de.lorlanix.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.InetAddress;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The links NetTreeData keeps between groups, computers and programs. */
class NetTreeDataTest {

	@Test
	void removedGroupAndClearLeaveNoStaleLinks() throws Exception {
		// Only A gets a program. C has none when its group goes, and clear must take A's program
		// along with A.
		NetTreeData data = new NetTreeData("Network");
		GroupNode office = new GroupNode("Office"), lab = new GroupNode("Lab");
		ComputerNode a = new ComputerNode("A", InetAddress.getByName("10.1.2.3"));
		ComputerNode b = new ComputerNode("B", InetAddress.getByName("10.1.2.4"));
		ComputerNode c = new ComputerNode("C", InetAddress.getByName("10.1.2.5"));
		data.addGroup(office, null);
		data.addGroup(lab, null);
		data.addComputer(a, data.getDefaultGroup(), null);
		data.addComputer(b, office, null);
		data.addComputer(c, lab, null);
		data.addProgram(new ProgramNode("Scanner", null), a);
		// a computer without programs loses the removed group
		data.removeGroup(lab);
		assertEquals(List.of(), data.getGroupsForComputerNode(c));
		// no local computer: every computer goes, and with them their programs
		data.clear();
		assertEquals(List.of(), data.getAllComputerNodes());
		assertEquals(List.of(), data.getAllProgramNodes());
		// A lookup by name must miss too, not only the list of all programs.
		assertNull(data.getProgramNode("Scanner"));
	}
}
