package de.lorlanix.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** NetworkList reading network.lst into the tree data. */
class NetworkListTest {

	@Test
	void reloadKeepsNoComputerOfTheOldList() throws Exception {
		File lst = BrowserFixture.newHome("10.1.2.3 A\n10.1.2.4 B\n10.1.2.5 C\n");
		try {
			NetTreeData data = new NetTreeData("Network");
			NetworkList list = new NetworkList(data, new BrowserMessenger(null, "hbedv_browser_panel"));
			assertEquals(4, data.getAllComputerNodes().size());
			Files.writeString(lst.toPath(), "10.1.2.6 D\n");
			list.readNetworkList(lst);
			List<String> aliases = new ArrayList<>();
			for (Object c : data.getAllComputerNodes()) {
				aliases.add(((ComputerNode) c).isLocal() ? "local" : ((ComputerNode) c).getAlias());
			}
			assertEquals(List.of("local", "D"), aliases);
		} finally {
			BrowserFixture.delete(BrowserFixture.home);
		}
	}
}
