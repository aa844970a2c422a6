package de.lorlanix.browser;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.AVMessageDispatcherThread;
import de.lorlanix.framework.core.BrowserComputerListMessage;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.tree.TreeModel;

public class NetworkList implements AVLocalizedResourceable {
	private final AVResource resource = AVResource.getResource(this);
	private AVErrorHandler errHandler = AVErrorHandler.getHandler();
	private BrowserMessenger messenger = null;
	private File networkList = new File((Environment.getUserConfigDirectory()+"network.lst"));
	private static Vector rawNetworkList = new Vector();
	protected final GroupNode ROOTNODE = new GroupNode(new String(resource.getLocalizedResourceString("netbrowser_no_group")));
	private NetTreeData treeData = null;
	private boolean networkListLock = false;


	public NetworkList(NetTreeData treeData, BrowserMessenger messenger) {
		this.treeData = treeData;
		this.messenger = messenger;
		networkList = locateNetworkList();
		readNetworkList(networkList);
	}


	public NetworkList(File networkList, NetTreeData treeData, BrowserMessenger messenger) {
		this.networkList = networkList;
		this.treeData = treeData;
		this.messenger = messenger;
		readNetworkList(networkList);
	}


	public File getCurrentNetworkListDirectory(){
		return this.networkList;
	}


	private final File locateNetworkList() {
		String file = Environment.getFrameworkProperty("net.environment");

		if(file == null) {
			if(networkList.exists() && networkList.length() > 0
			  || writeNetworkList(networkList, true)) return networkList;
			else return null;
		} else {
			URL fileURL = ClassLoader.getSystemResource(file);

			if(fileURL == null) {
				// Expand a leading '~' to the user's home directory.
				if(file.startsWith("~")) file = System.getProperty("user.home") + file.substring(1);
				networkList = new File(file);

				if(networkList.isAbsolute()) {
					if(!networkList.exists() && networkList.getAbsolutePath().startsWith(Environment.getUserConfigDirectory())) {
						if(writeNetworkList(networkList, true)) return networkList;
						else return null;
					} else return networkList;
				} else {
					networkList = new File(Environment.getUserConfigDirectory(), file);

					if(networkList.isAbsolute()) {
						try {
							if(!networkList.exists() && networkList.getCanonicalPath().startsWith(Environment.getUserConfigDirectory())) {
								if(writeNetworkList(networkList, true)) return networkList;
								else return null;
							} else return networkList;
						} catch(IOException e) {
							return null;
						}
					}
				}
			}

			networkList = new File(fileURL.getFile());

			if(networkList.length() <= 0) {
				if(writeNetworkList(networkList, true)) return networkList;
				else return null;
			} else return networkList;
		}
	}


	private final boolean preparePath(File file) {
		if(file != null) {
			int index = file.getPath().lastIndexOf(File.separatorChar);

			if(index != -1) file = new File(file.getPath().substring(0, index));
			if(file.isAbsolute() && (file.exists() || file.mkdirs())) return true;
			else return false;
		} else return false;
	}


	private final String constructBasicNetworkEnvironment(){
		String networkList = "# This file is used by the NetworkBrowser to find connections\n";
		networkList += "# to remote computers which have a running Framework too.\n";
		networkList += "# You can specify an IP address or a hostname for a computer.\n";
		networkList += "# Further you can give each computer entry an alias.\n";
		networkList += "# And last but not least you can group computer entries.\n";
		networkList += "# The local computer and the network root are always handled,\n";
		networkList += "# so there is no need to add it here, unless you woud like to\n";
		networkList += "# add an alias for your local computer.\n";
		networkList += "#\n";
		networkList += "# The format looks like this:\n";
		networkList += "#\n";
		networkList += "# [<group>]\n";
		networkList += "# <computer> <alias>\n";
		networkList += "#\n";
		networkList += "# Explanation of the format:\n";
		networkList += "#\n";
		networkList += "# - If you dont't enter a <group>, the computers are placed on\n";
		networkList += "#   the network root.\n";
		networkList += "# - If you dont't enter an <alias>, the <computer> entry is shown instead.\n";
		networkList += "#   <alias> could be written with spaces.\n";
		networkList += "# - <computer> could be either:\n";
		networkList += "#   - an IP address (only the validity of the address format is checked)\n";
		networkList += "#   - a domain name (trying to resolve the IP address)\n";
		networkList += "#   If something fails with the <computer> entry, it's not shown in the network.\n";
		networkList += "#\n";
		networkList += "# For example:\n";
		networkList += "#\n";
		networkList += "# your.home      Your Home  | Placed in network root, alias 'Home'\n";
		networkList += "# 192.168.0.300             | IP format invalid, entry is not shown\n";
		networkList += "#\n";
		networkList += "# [My Group]                | New group\n";
		networkList += "# 192.168.0.1               | Placed in 'My Group', alias '192.168.0.1'\n";
		networkList += "# your.friend               | Placed in 'My Group', alias 'your.friend'\n";
		networkList += "#                           | Space(s) between entries are ignored\n";
		networkList += "# your.neighbor  Neighbor   | Placed in 'My Group', alias 'Neighbor'\n\n";
		return networkList;
	}


	protected boolean readNetworkList(File networkList) {
		LineNumberReader reader = null;
		String line = "";
		rawNetworkList = new Vector();
		TreeModel model = treeData.getModel();
		GroupNode lastGroup = treeData.getDefaultGroup();
		String alias = null;
		InetAddress computer = null;
		AVComputer localComputer;
		ComputerNode localComputerNode; 
		
		// The model is detached while nodes are added so the tree is rebuilt without per-node
		// updates; it is restored in the finally block on every path.
		treeData.clear();
		treeData.setModel(null);
		
		try {
			// A null file or a read/write already in progress skips parsing, but the finally block
			// still runs: the local computer is added and the lock is released, even though this
			// call did not take it.
			if(networkList == null || networkListLock) return true;
			else {
				networkListLock = true;
				reader = new LineNumberReader(new FileReader(networkList));
			}

			do{
				line = reader.readLine();
				if(line == null){
					// At end of file, guarantee the raw list ends with exactly one empty line so
					// later writes and group inserts have a trailing blank to anchor on.
					if(rawNetworkList.isEmpty() || ((String) rawNetworkList.lastElement()).length() != 0) rawNetworkList.add("");
					return true;
				}
				line = line.trim();
				// Every trimmed line, comments and blanks included, is kept so the file can be
				// rewritten later with its layout preserved.
				rawNetworkList.add(line);

				if(line.equals("") || line.startsWith("#") || line.startsWith(";")) continue;
				else{
					if(line.startsWith("[")) {
						if(line.indexOf("]") != -1) {
							line = line.substring(1, line.indexOf("]"));
							GroupNode groupNode = new GroupNode(line);
							// Later computer lines go into this group only if it was newly added;
							// a duplicate group name leaves them in the previous group.
							if(addGroupNode(groupNode, lastGroup)) lastGroup = groupNode;
						} else continue;
					} else {
						int whitespaceIndex;
						String hostname;

						// The first space, or failing that the first tab, splits host from alias,
						// so "host Some Alias" keeps the alias with its spaces.
						if((whitespaceIndex = line.indexOf(" ")) == -1
						  && (whitespaceIndex = line.indexOf("\t")) == -1) {
							hostname = line;
							alias = hostname;
						} else {
							hostname = line.substring(0, whitespaceIndex).trim();
							alias = line.substring(whitespaceIndex + 1, line.length()).trim();
						}

						try {
							computer = InetAddress.getByName(hostname);
						} catch (UnknownHostException e) {
							// Hosts that do not resolve are dropped from the tree but stay in the
							// raw list, so they survive a rewrite.
							continue;
						}
                        
                        ComputerNode computerNode = new ComputerNode(alias, computer);
						// addComputerNode also appends to the raw list, but the entry is already
						// there, so rawNetworkListContains finds it and nothing is written back.
						addComputerNode(computerNode, lastGroup, null);
					}
				}
			} while(true);
		} catch (FileNotFoundException e) {
			errHandler.postError(e);
		} catch (IOException e) {
			errHandler.postError(e);
		} finally {
			//do this in any case
			if(treeData.getLocalComputer() == null) { // if there is no alias for the local host,
				localComputer = AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer();
				try {
                    localComputerNode = new ComputerNode(localComputer.getAlias(),
                                                   InetAddress.getByName(localComputer.getHostname()));
					addComputerNode(localComputerNode, treeData.getDefaultGroup(), null); // create it here
				} catch (UnknownHostException e) {
				}

			}

			treeData.setModel(model);
			networkListLock = false;

			try{
				if(reader != null) {
					reader.close();
					reader = null;
				}
			} catch(IOException e){
				errHandler.postError(e);
				// A failed close overrides the earlier return value; normal end of file returns
				// true, while a read error falls through to false.
				return false;
			}
		}

		return false;
	}


	protected boolean writeNetworkList(File networkList, boolean basicList) {
		PrintWriter w = null;
		try {
			// If another read or write holds the lock, nothing is written yet true is still
			// returned.
			if(!networkListLock) {
				networkListLock = true;

				if(preparePath(networkList)) {
					w = new PrintWriter(new FileOutputStream(networkList));

					if(!basicList){
						for(int i=0;i<rawNetworkList.size();i++){
							w.println(rawNetworkList.get(i));
						}
						// Keeps one trailing empty line; the read path guarantees the list is not
						// empty, otherwise lastElement would throw.
						if(((String) rawNetworkList.lastElement()).length() != 0) w.println();
					} else w.print(constructBasicNetworkEnvironment());
					w.flush();
				}
			}
		} catch (FileNotFoundException e) {
			errHandler.postError(e);
			return false;
		} finally {
			if (w != null) {
				w.close();
				w = null;
			}
			networkListLock = false;
		}

		return true;
	}


	/**
	 * Inserts the new node's line into the raw list relative to otherNode, then rewrites the whole
	 * file; a node already present is left alone.
	 */
	private void rawNetworkListAdd(NetTreeNode node, NetTreeNode otherNode) {
		if(rawNetworkListContains(node) == -1) {
			if(node instanceof GroupNode) {
				// After the root a group goes from the start, otherwise right after the line of
				// the preceding group.
				int location = (otherNode.equals(ROOTNODE)) ? 0 : rawNetworkListContains(otherNode)+1;
				String entry = "["+((GroupNode)node).getGroupName()+"]";

				for(int i=location;i<rawNetworkList.size();i++) {
					String line = (String) rawNetworkList.get(i);

					// Scans to the next group header or the list end, tracking the last non-empty
					// line, then inserts a blank separator, the header and a blank line after it.
					if((line.startsWith("[") && line.endsWith("]")) || rawNetworkList.size() == i+1) {
						if(location+1 < rawNetworkList.size()) location++;
						if(((String) rawNetworkList.get(location)).length() != 0) {
							rawNetworkList.insertElementAt("", location);
							location++;
						}

						rawNetworkList.insertElementAt(entry, location+1);
						rawNetworkList.insertElementAt("", location+2);
						break;
					} else if(line.length() != 0) location = i;
				}
			}

			if(node instanceof ComputerNode) {
				// For a computer after another computer, the entry goes on the line directly after
				// that computer; after a group it goes after the last non-empty line of that
				// group's block.
				int location = (otherNode.equals(ROOTNODE)) ? 0 : rawNetworkListContains(otherNode);
				String entry = ((ComputerNode)node).getComputer().getHostName()+" "+((ComputerNode)node).getAlias();

				if(otherNode instanceof ComputerNode) {
					rawNetworkList.insertElementAt(entry, location+1);
				} else if(otherNode instanceof GroupNode) {
					for(int i=location;i<rawNetworkList.size();i++) {
						String line = (String) rawNetworkList.get(i);

						if((line.startsWith("[") && line.endsWith("]")) || rawNetworkList.size() == i+1) {
							rawNetworkList.insertElementAt(entry, location+1);
							break;
						} else if(line.length() != 0) location = i;
					}
				}
			}

			writeNetworkList(networkList, false);
		}
	}


	/**
	 * Removing a group drops its header and every following line up to the next header, including
	 * comments and blanks inside that block.
	 */
	private void rawNetworkListDelete(NetTreeNode node) {
		int location;

		if((location = rawNetworkListContains(node)) != -1) {
			if(node instanceof GroupNode) {
				rawNetworkList.removeElementAt(location);

				for(int i=location;i<rawNetworkList.size();i++) {
					String line = (String) rawNetworkList.get(i);

					if((line.startsWith("[") && line.endsWith("]")) || rawNetworkList.size() == i+1) {
						if(rawNetworkList.size() == i+1) rawNetworkList.removeElementAt(i);
						break;
					} else rawNetworkList.removeElementAt(i--);
				}
			}

			if(node instanceof ComputerNode) {
				rawNetworkList.removeElementAt(location);
			}

			writeNetworkList(networkList, false);
		}
	}


	private void rawNetworkListChange(NetTreeNode node, NetTreeNode oldNode) {
		int location;

		if((location = rawNetworkListContains(oldNode)) != -1) {
			if(node instanceof GroupNode && oldNode instanceof GroupNode) {
				String entry = "["+((GroupNode)node).getGroupName()+"]";

				rawNetworkList.set(location, entry);
			}

			if(node instanceof ComputerNode && oldNode instanceof ComputerNode) {
				String entry = ((ComputerNode)node).getComputer().getHostName()+" "+((ComputerNode)node).getAlias();
				rawNetworkList.set(location, entry);
			}
			writeNetworkList(networkList, false);
		}
	}


	/**
	 * Returns the first non-comment line starting with the group header or the host name or
	 * address, or -1. This is a prefix match, so a host whose name begins with another host's name
	 * can match the wrong line.
	 */
	private int rawNetworkListContains(NetTreeNode node) {
		if(!rawNetworkList.isEmpty()) {
			for(int i=0;i<rawNetworkList.size();i++) {
				String s = (String) rawNetworkList.get(i);

				if(s.startsWith("#") || s.startsWith(";")) continue;
				else {
					if(node instanceof GroupNode) {
						if(s.startsWith("["+((GroupNode)node).getGroupName()+"]")) return i;
					} else if(node instanceof ComputerNode) {
						String hostname = ((ComputerNode)node).getComputer().getHostName();
						try {
							if(s.startsWith(hostname) || s.startsWith(InetAddress.getByName(hostname).getHostAddress())) return i;
						} catch (UnknownHostException e) {
						}
					}
				}
			}
		}

		return -1;
	}


	protected boolean addGroupNode(GroupNode groupNode, GroupNode afterGroupNode) {
		if(groupNode != null && !treeData.contains(groupNode)) {
			// Without an explicit predecessor the group is appended after the last existing group.
			if(afterGroupNode == null) afterGroupNode = (GroupNode)treeData.getAllGroupNodes().lastElement();

			rawNetworkListAdd(groupNode, afterGroupNode);
			treeData.addGroup(groupNode, afterGroupNode);

			return true;
		} else return false;
	}


	protected void addComputerNode(ComputerNode computerNode, GroupNode groupNode, ComputerNode afterThisNode){
		BrowserComputerListMessage bclm = null;
		
		if(computerNode != null || groupNode != null) {
			if(computerNode != null && !treeData.contains(computerNode)) {			
				if(groupNode == null) groupNode = ROOTNODE;

				// The raw list is updated before the tree, and the message uses the canonical host
				// name.
				if(afterThisNode == null) rawNetworkListAdd(computerNode, groupNode);
				else rawNetworkListAdd(computerNode, afterThisNode);

				bclm  = new BrowserComputerListMessage();
				bclm.addComputer(computerNode.getComputer().getCanonicalHostName(), computerNode.getAlias());
				treeData.addComputer(computerNode, groupNode, afterThisNode);

				messenger.postMessage(bclm);
			}
		}
	}


	protected void changeNode(NetTreeNode node, NetTreeNode nodeToChange){
		BrowserComputerListMessage bclm = null;
		if(node instanceof GroupNode && nodeToChange instanceof GroupNode) {
			// The null checks here can never fail, since instanceof already rejects null.
			if(nodeToChange != null && !node.equals(nodeToChange)) {
				rawNetworkListChange(node, nodeToChange);
				treeData.changeGroup((GroupNode) node, (GroupNode) nodeToChange);
			}
		}

		if(node instanceof ComputerNode && nodeToChange instanceof ComputerNode) {
			// A computer counts as changed if the node differs or only its alias differs, so alias
			// renames are also persisted and announced.
			if(nodeToChange != null && (!node.equals(nodeToChange)||!((ComputerNode)node).getAlias().equals(((ComputerNode)nodeToChange).getAlias()))) {
				bclm = new BrowserComputerListMessage();
				bclm.changeComputer(((ComputerNode)nodeToChange).getComputer().getHostName(), ((ComputerNode)node).getComputer().getHostName(), ((ComputerNode)node).getAlias());

				rawNetworkListChange(node, nodeToChange);
				treeData.changeComputer((ComputerNode) node, (ComputerNode) nodeToChange);
				messenger.postMessage(bclm);
			}
		}
	}


	protected void deleteNode(NetTreeNode node) {
		BrowserComputerListMessage bclm = null; 
		
		if(node instanceof GroupNode) {
			// Member computers are deleted one by one first so each gets its own delete message
			// before the group is removed.
			Vector computers = treeData.getComputersForGroupNode((GroupNode) node);

			for(int i=0;i<computers.size();i++) {
				deleteNode((ComputerNode) computers.get(i));
			}

			treeData.removeGroup((GroupNode) node);
		}

		if(node instanceof ComputerNode) {
			treeData.removeComputer((ComputerNode) node);			
			bclm = new BrowserComputerListMessage();
			bclm.deleteComputer(((ComputerNode)node).getComputer().toString());
			messenger.postMessage(bclm);
		}

		// For a group this runs after its computers' lines were already removed, so only the
		// header block remains to drop.
		rawNetworkListDelete(node);
	}


	public String getLocalizedResourceFilename() {
		return "de/lorlanix/browser/resources/browser";
	}
}
