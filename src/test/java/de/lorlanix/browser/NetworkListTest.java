/*
 * Each test writes network.lst by hand, builds NetTreeData and a NetworkList over it, makes one
 * change through the list and reads the file's lines back. The tests show that constructing the
 * NetworkList already reads the file into the data. All tests share the home made once in home, so
 * each test begins by overwriting the file.
 */
package de.lorlanix.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorlanix.framework.core.AVRegisterId;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** NetworkList reading network.lst into the tree data and writing its changes back. */
class NetworkListTest {

	/** the one network.lst of this JVM's home (Environment keeps the first home) */
	static File lst;

	@BeforeAll
	static void home() throws Exception {
		lst = BrowserFixture.newHome("");
	}

	@AfterAll
	static void delete() throws Exception {
		BrowserFixture.delete(BrowserFixture.home);
	}

	@Test
	void reloadKeepsNoComputerOfTheOldList() throws Exception {
		Files.writeString(lst.toPath(), "10.1.2.3 A\n10.1.2.4 B\n10.1.2.5 C\n");
		NetTreeData data = new NetTreeData("Network");
		NetworkList list = new NetworkList(data, new BrowserMessenger(null, "hbedv_browser_panel"));
		assertEquals(4, data.getAllComputerNodes().size());
		Files.writeString(lst.toPath(), "10.1.2.6 D\n");
		// Rereading must drop A, B and C, leaving the local computer first and then D.
		list.readNetworkList(lst);
		List<String> aliases = new ArrayList<>();
		for (Object c : data.getAllComputerNodes()) {
			// The local computer is written as "local" because the test does not fix its alias.
			aliases.add(((ComputerNode) c).isLocal() ? "local" : ((ComputerNode) c).getAlias());
		}
		assertEquals(List.of("local", "D"), aliases);
	}

	@Test
	void aComputerLineMatchesOnItsWholeAddress() throws Exception {
		Files.writeString(lst.toPath(), "[Tens]\n10.77.0.10 Ten\n10.77.0.1 One\n");
		NetworkList list = new NetworkList(new NetTreeData("Network"), new BrowserMessenger(null, "hbedv_browser_panel"));
		list.deleteNode(new ComputerNode("One", InetAddress.getByName("10.77.0.1")));
		List<String> lines = Files.readAllLines(lst.toPath());
		assertEquals(List.of("[Tens]", "10.77.0.10 Ten", ""), lines.subList(lines.indexOf("[Tens]"), lines.size()));
	}

	@Test
	void thisComputerIsWrittenBeforeTheFirstGroupAndAComputerAtTheEndOfItsGroup() throws Exception {
		Files.writeString(lst.toPath(), "[Office]\n10.77.0.1 Alpha\n10.77.0.2 Beta\n[Lab]\n");
		NetTreeData data = new NetTreeData("Network");
		NetworkList list = new NetworkList(data, new BrowserMessenger(null, "hbedv_browser_panel"));
		// Office is at index 1, after the group listed first.
		GroupNode office = (GroupNode) data.getAllGroupNodes().get(1);
		list.addComputerNode(new ComputerNode("Gamma", InetAddress.getByName("10.77.0.3")), office, null);
		List<String> lines = Files.readAllLines(lst.toPath());
		// Index 0 holds the local computer, written ahead of the first header; Gamma goes after
		// Beta, the last line of Office, and before [Lab].
		assertEquals(List.of("[Office]", "10.77.0.1 Alpha", "10.77.0.2 Beta", "10.77.0.3 Gamma", "[Lab]"), lines.subList(1, 6));
		// The split limit of 2 keeps an alias with spaces whole.
		assertEquals(data.getLocalComputer().getAlias(), lines.get(0).split(" ", 2)[1]);
	}

	@Test
	void aTabSeparatesTheHostFromAnAliasWithSpaces() throws Exception {
		Files.writeString(lst.toPath(), "10.77.0.5\tLab Box\n");
		NetTreeData data = new NetTreeData("Network");
		new NetworkList(data, new BrowserMessenger(null, "hbedv_browser_panel"));
		assertEquals("Lab Box", ((ComputerNode) data.getAllComputerNodes().get(0)).getAlias());
	}

	@Test
	void aNewGroupGoesBeforeTheNextGroupsHeader() throws Exception {
		Files.writeString(lst.toPath(), "[Office]\n10.77.0.1 Alpha\n[Lab]\n[Depot]\n10.77.0.4 Delta\n");
		NetTreeData data = new NetTreeData("Network");
		NetworkList list = new NetworkList(data, new BrowserMessenger(null, "hbedv_browser_panel"));
		list.addGroupNode(new GroupNode("Annex"), data.getGroupNode("Office"));
		list.addGroupNode(new GroupNode("Store"), data.getGroupNode("Lab"));
		List<String> lines = Files.readAllLines(lst.toPath());
		// Annex follows Office's block and Store follows the empty Lab block, each set off by
		// blank lines before the next header.
		assertEquals(List.of("[Office]", "10.77.0.1 Alpha", "", "[Annex]", "", "[Lab]", "", "[Store]", "", "[Depot]", "10.77.0.4 Delta", ""),
			lines.subList(lines.indexOf("[Office]"), lines.size()));
	}

	@Test
	void aGroupAddedAfterTheOnlyGroupWasDeletedIsWritten() throws Exception {
		Files.writeString(lst.toPath(), "[Solo]\n127.0.0.1 Me\n");
		NetTreeData data = new NetTreeData("Network");
		NetworkList list = new NetworkList(data, new BrowserMessenger(null, "hbedv_browser_panel"));
		list.deleteNode(data.getGroupNode("Solo"));
		list.addGroupNode(new GroupNode("New"), null);
		// With no group left, adding a group with no predecessor leaves a file holding only its
		// header between blank lines.
		assertEquals(List.of("", "[New]", ""), Files.readAllLines(lst.toPath()));
	}

	@Test
	void equalGroupAndProgramNodesAreOneHashKey() {
		assertTrue(new HashSet<>(List.of(new GroupNode("Lab"))).contains(new GroupNode("Lab")));
		ProgramNode scanner = new ProgramNode("Scanner", null);
		// The id is set on one node only and the set still finds the other, so the id is not part
		// of the hash key.
		scanner.setId(new AVRegisterId("hbedv_scanner_panel"));
		assertTrue(new HashSet<>(List.of(scanner)).contains(new ProgramNode("Scanner", null)));
	}
}
