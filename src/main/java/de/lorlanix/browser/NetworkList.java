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

/**
 * This class reads the list with the computer names to search for servers.
 */
public class NetworkList implements AVLocalizedResourceable {
  private final AVResource resource = AVResource.getResource(this);

  /**
   * The <code>ErrorHandler</code>
   */
  private AVErrorHandler errHandler = AVErrorHandler.getHandler();

  /**
   * The <code>BrowserMessenger</code>
   */
  private BrowserMessenger messenger = null;

  /**
   * The file with the raw network list data
   */
  private File networkList = new File(
    new StringBuffer(
      String.valueOf(Environment.getUserConfigDirectory())).append(
      "network.lst").toString());

  /**
   * The list with the raw networklist data
   */
  private static Vector rawNetworkList = new Vector();

  /**
   * The ROOTNODE of the networklist tree
   */
  protected final GroupNode ROOTNODE =
    new GroupNode(
      new String(resource.getLocalizedResourceString("netbrowser_no_group")));

  /**
   * The <code>NetTreeData</code>
   */
  private NetTreeData treeData = null;

  /**
   * The networklist lock mechanism
   */
  private boolean networkListLock = false;

  /**
   * Constructs the network list for the NetworkBrowser.
   *
   * @param netTreeData the <code>NetTreeData</code> to use
   */
  public NetworkList(NetTreeData netTreeData, BrowserMessenger browserMessenger) {
    treeData = netTreeData;
    this.messenger = browserMessenger;

    networkList = locateNetworkList();

    readNetworkList(networkList);
  }

  /**
   * Constructs a localized representation of the <code>NetworkList</code>
   * for the <code>NetworkBrowser</code>.
   *
   * @param  networkList  the network list to read
   * @param netTreeData the <code>NetTreeData</code> to use
   */
  public NetworkList(File networkList, NetTreeData netTreeData, BrowserMessenger browserMessenger) {
    this.networkList = networkList;
    treeData = netTreeData;
    this.messenger = browserMessenger;

    readNetworkList(networkList);
  }

  /**
   * Returns with the File instance of the current network list directory.
   */
  public File getCurrentNetworkListDirectory() {
    return networkList;
  }

  /**
   * Locates a network list file.
   */
  private final File locateNetworkList() {
    String netlist = Environment.getFrameworkProperty("net.environment");

    // not set, so lets use the default
    if(netlist == null) {
      // With no property set, the default file is used when it already has content; otherwise a
      // documented template is written, and null means neither worked.
      if(!((networkList.exists() && networkList.length() > 0) ||
        (writeNetworkList(networkList, true)))) {
        networkList = null;
      }

      return networkList;
    }

    // The property is first treated as a classpath resource; only when that fails is it taken as a
    // file path.
    URL fileURL = ClassLoader.getSystemResource(netlist);

    if(fileURL == null) {
      // maybe for example "~/testdir/testfile"
      if(netlist.startsWith("~")) {
        // A leading "~" is replaced with the user's home directory, e.g. "~/net.lst" becomes home
        // + "/net.lst".
        netlist =
          new StringBuffer(String.valueOf(System.getProperty("user.home"))).append(
            netlist.substring(1)).toString();
      }

      // then we search in "/" ...
      networkList = new File(netlist);

      if(networkList.isAbsolute()) {
        // if not, the file should be created
        if(!networkList.exists() &&
          networkList.getAbsolutePath().startsWith(Environment.getUserConfigDirectory()) &&
          !writeNetworkList(networkList, true)) {
          networkList = null;
        }

        return networkList;
      } else {
        // at least we search in the user settings dir
        networkList = new File(Environment.getUserConfigDirectory(), netlist);

        if(networkList.isAbsolute()) {
          // if not, the file should be created
          try {
            if(!networkList.exists() &&
              networkList.getCanonicalPath().startsWith(Environment.getUserConfigDirectory()) &&
              !writeNetworkList(networkList, true)) {
              networkList = null;
            }

            return networkList;
          } catch(IOException ioe) {
            return null;
          }
        }
      }
    }

    networkList = new File(fileURL.getFile());

    // An empty resource file is filled with the template; null is returned when that write fails.
    if(!((networkList.length() > 0) || (writeNetworkList(networkList, true)))) {
      networkList = null;
    }

    return networkList;
  }

  /**
   * Checks if the needed directory exists.
   */
  private final boolean preparePath(File path) {
    if(path == null) {
      return false;
    }

    // The parent directory is cut off at the last separator; a name without a separator is checked
    // as it stands.
    int index = path.getPath().lastIndexOf(File.separatorChar);

    if(index != -1) {
      path = new File(path.getPath().substring(0, index));
    }

    // Only absolute paths are accepted, so a relative file is never written.
    if(path.isAbsolute() && (path.exists() || path.mkdirs())) {
      return true;
    }

    return false;
  }

  /**
   * Returns with the String to be used as the default
   * contents for the basic networklist.
   */
  private final String constructBasicNetworkEnvironment() {
    return "# This file is used by the NetworkBrowser to find connections\n"
        + "# to remote computers which have a running Framework too.\n"
        + "# You can specify an IP address or a hostname for a computer.\n"
        + "# Further you can give each computer entry an alias.\n"
        + "# And last but not least you can group computer entries.\n"
        + "# The local computer and the network root are always handled,\n"
        + "# so there is no need to add it here, unless you woud like to\n"
        + "# add an alias for your local computer.\n" + "#\n"
        + "# The format looks like this:\n" + "#\n" + "# [<group>]\n"
        + "# <computer> <alias>\n" + "#\n"
        + "# Explanation of the format:\n" + "#\n"
        + "# - If you dont't enter a <group>, the computers are placed on\n"
        + "#   the network root.\n"
        + "# - If you dont't enter an <alias>, the <computer> entry is shown instead.\n"
        + "#   <alias> could be written with spaces.\n"
        + "# - <computer> could be either:\n" + "#   - an IP address "
        + "(only the validity of the address format is checked)\n"
        + "#   - a domain name " + "(trying to resolve the IP address)\n"
        + "#   If something fails with the <computer> entry, it's "
        + "not shown in the network.\n" + "#\n"
        + "# For example:\n" + "#\n"
        + "# your.home      Your Home  | "
        + "Placed in network root, alias 'Home'\n"
        + "# 192.168.0.300             | "
        + "IP format invalid, entry is not shown\n" + "#\n"
        + "# [My Group]                | New group\n"
        + "# 192.168.0.1               | "
        + "Placed in 'My Group', alias '192.168.0.1'\n"
        + "# your.friend               | Placed in 'My Group', alias "
        + "'your.friend'\n"
        + "#                           | Space(s) between entries are ignored\n"
        + "# your.neighbor  Neighbor   | "
        + "Placed in 'My Group', alias 'Neighbor'\n" + "\n";
  }


  /**
   * Read the network list already defined in "net.environment".
   *
   * @param  networkList
   * @return  True if the network list was read successfully.
   */
  protected boolean readNetworkList(File networkList) {
    LineNumberReader reader = null;
    String line = "";
    String alias = null;
    InetAddress computer = null;
    GroupNode lastGroup = null;

    // A fresh list is created on every read, so lines from an earlier file never survive a reload;
    // the field is static, so all instances share the latest read.
    rawNetworkList = new Vector();

    TreeModel model = treeData.getModel();

    lastGroup = treeData.getDefaultGroup();

    // The tree is cleared and detached from its model while entries are added, then the saved
    // model is put back in the finally block, even when reading fails.
    treeData.clear();
    treeData.setModel(null);

    try {
      // The lock keeps a read from starting while a write is in progress and the reverse; when it
      // is already set, nothing is read but true is still returned.
      if((networkList != null) && !networkListLock) {
        networkListLock = true;

        reader = new LineNumberReader(new FileReader(networkList));

        while((line = reader.readLine()) != null) {
          line = line.trim();

          // backup file content line by line for later use
          rawNetworkList.add(line);

          if(!(line.equals("") || line.startsWith("#") || line.startsWith(";"))) {
            // if the line is no comment and one of the
            // following patterns, then it's a group
            if(line.startsWith("[")) {
              // A line starting with "[" but without "]" is skipped entirely; "[My Group] x"
              // becomes the group "My Group" and the trailing text is dropped.
              if(line.indexOf("]") != -1) {
                line = line.substring(1, line.indexOf("]"));

                GroupNode groupNode = new GroupNode(line);

                // The next group is placed after the last one added, so groups keep file order; if
                // adding fails, later groups still follow the previous one.
                if(addGroupNode(groupNode, lastGroup)) {
                  lastGroup = groupNode;
                }
              }
            } else {
              int whitespaceIndex;
              String hostname;

              // try to get space or tab as indicator between
              // hostname and alias
              if((whitespaceIndex = line.split("[ \t]", 2)[0].length()) == line.length()) {
                // in this case, no whitespace is found,
                // so the entry is assumed to be the only hostname
                hostname = line.trim();
                alias = hostname;
              } else {
                // split entry in hostname and alias
                hostname = line.substring(0, whitespaceIndex).trim();
                alias = line.substring(whitespaceIndex + 1, line.length()).trim();
              }

              // check if the parsed line is a valid IP address or hostname
              // use an inner try/catch block to resume with next line
              // when a parsing error occurs!
              try {
                // This may do a name lookup for host names and can block; an unresolvable entry is
                // skipped but its raw line stays in the list.
                computer = InetAddress.getByName(hostname);
              } catch(UnknownHostException e) {
                // when no valid IP address or hostname was found,
                // the entry is not added to the list ...
                continue; // interrupt current loop
              }

              ComputerNode computerNode =
                new ComputerNode(alias, computer);

              // The computer goes into the most recent group, or the default group if none has
              // been read yet.
              addComputerNode(computerNode, lastGroup, null);
            }
          }
        }

        // the raw list always ends with an empty line
        if(rawNetworkList.isEmpty() || ((String)rawNetworkList.lastElement()).length() != 0) {
          rawNetworkList.add("");
        }
      }
    } catch(FileNotFoundException e) {
      errHandler.postError(e);

      return false;
    } catch(IOException e) {
      errHandler.postError(e);

      return false;
    } finally {
      // The local computer is always added, even after a failed or skipped read, so the tree never
      // lacks it; if its host name cannot be resolved it is left out silently.
      if(treeData.getLocalComputer() == null) {
        AVComputer localComputer =
          AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer();

        try {
          ComputerNode computerNode =
            new ComputerNode(localComputer.getAlias(), InetAddress.getByName(localComputer.getHostname()));

          addComputerNode(computerNode, treeData.getDefaultGroup(), null);
        } catch(UnknownHostException uhe) {
          // sorry, not our problem ...
        }
      }

      treeData.setModel(model);

      networkListLock = false;

      try {
        if(reader != null) {
          reader.close();
        }
      } catch(IOException e) {
        errHandler.postError(e);

        // Returning from finally overrides any earlier return value, so a close failure reports
        // false even after a successful read.
        return false;
      }
    }

    return true;
  }

  /**
   * Writes the network list.
   *
   * @param  networkList
   * @param  basicList  Write basic networklist with documentation if true
   * @return  True if the network list wrote list successfully.
   */
  protected boolean writeNetworkList(File networkList, boolean basicList) {
    PrintWriter w = null;
    int i = 0;

    try {
      // When the lock is held nothing is written, yet true is returned.
      if(!networkListLock) {
        networkListLock = true;

        if(preparePath(networkList)) {
          w = new PrintWriter(new FileOutputStream(networkList));

          if(basicList == false) {
            for(i = 0; i < rawNetworkList.size(); i++) {
              w.println(rawNetworkList.get(i));
            }

            // an empty raw list is written as an empty file
            if(!rawNetworkList.isEmpty() && ((String)rawNetworkList.lastElement()).length() != 0) {
              w.println();
            }
          } else {
            w.print(constructBasicNetworkEnvironment());
          }

          w.flush();
        }
      }
    } catch(FileNotFoundException e) {
      errHandler.postError(e);

      return false;
    } finally {
      if(w != null) {
        w.close();
        w = null;
      }

      networkListLock = false;
    }

    return true;
  }

  /**
   * Add a <code>NetTreeNode</code> to the raw networklist in history
   * after a <code>NetTreeNode</code> that already exists in the history.
   *
   * @param node the <code>NetTreeNode</code> to add
   * @param afterThisNode the NetTreeNode which are existing in history
   */
  private void rawNetworkListAdd(NetTreeNode node, NetTreeNode afterThisNode) {
    if(rawNetworkListContains(node) == -1) {
      if(node instanceof GroupNode) {
        int location =
          (afterThisNode.equals(ROOTNODE)) ? 0
          : rawNetworkListContains(afterThisNode) + 1;

        String entry =
          new StringBuffer("[").append(((GroupNode)node).getGroupName()).append(
            "]").toString();

        for(int i = location; i < rawNetworkList.size(); i++) {
          String line = (String)rawNetworkList.get(i);

          // The new group goes before the next header or at the end, after the last non-empty line
          // seen, with blank lines kept around it.
          if((line.startsWith("[") && line.endsWith("]")) ||
            (rawNetworkList.size() == i + 1)) {
            if(location < i) {
              location++;
            }

            // line at location is not empty, so separate it by an empty line; a group header
            // there stays behind the new group
            if(((String)rawNetworkList.get(location)).length() != 0) {
              rawNetworkList.insertElementAt("", location);
              if(!(line.startsWith("[") && line.endsWith("]"))) {
                location++;
              }
            }

            // insert the group entry followed by an empty line
            rawNetworkList.insertElementAt(entry, location + 1);
            rawNetworkList.insertElementAt("", location + 2);

            break;
          }

          if(line.length() != 0) {
            location = i;
          }
        }
      }

      if(node instanceof ComputerNode) {
        // a top-level entry belongs before the first group line
        int location =
          (afterThisNode.equals(ROOTNODE)) ? -1
          : rawNetworkListContains(afterThisNode);

        String entry =
          new StringBuffer(
            String.valueOf(((ComputerNode)node).getComputer().getHostName())).append(
            " ").append(((ComputerNode)node).getAlias()).toString();

        // if behind computer node, insert right behind this node
        if(afterThisNode instanceof ComputerNode) {
          rawNetworkList.insertElementAt(entry, location + 1);
        } else
          // if behind group node, insert before next group node or at end of list
          if(afterThisNode instanceof GroupNode) {
          for(int i = location + 1; i < rawNetworkList.size(); i++) {
            String line = (String)rawNetworkList.get(i);

            if((line.startsWith("[") && line.endsWith("]")) ||
              (rawNetworkList.size() == i + 1)) {
              // insert entry right after the last non-empty line of the group
              rawNetworkList.insertElementAt(entry, location + 1);

              break;
            }

            if(line.length() != 0) {
              location = i;
            }
          }
        }
      }

      // Every change to the raw list is written back to the file at once.
      writeNetworkList(networkList, false);
    }
  }

  /**
   * Delete a <code>NetTreeNode</code> from the raw networklist in history.
   *
   * @param node the <code>NetTreeNode</code> to delete
   */
  private void rawNetworkListDelete(NetTreeNode node) {
    int location = 0;

    if((location = rawNetworkListContains(node)) != -1) {
      if(node instanceof GroupNode) {
        rawNetworkList.removeElementAt(location);

        // Lines after a group header are removed until the next header; the loop index steps
        // back after each removal because the next line moves into its place.
        for(int i = location; i < rawNetworkList.size(); i++) {
          String line = (String)rawNetworkList.get(i);

          if((line.startsWith("[") && line.endsWith("]")) ||
            (rawNetworkList.size() == i + 1)) {
            // the last line goes with the group, but not the raw list's closing empty line
            if((rawNetworkList.size() == i + 1) && (line.length() != 0)) {
              rawNetworkList.removeElementAt(i);
            }

            break;
          }

          rawNetworkList.removeElementAt(i--);
        }
      }

      if(node instanceof ComputerNode) {
        rawNetworkList.removeElementAt(location);
      }

      writeNetworkList(networkList, false);
    }
  }

  /**
   * Changes a <code>NetTreeNode</code> in the raw networklist in history.
   *
   * @param node        the <code>NetTreeNode</code> to change
   * @param oldNode     the  <code>NetTreeNode</code> to be changed in history
   */
  private void rawNetworkListChange(NetTreeNode node, NetTreeNode oldNode) {
    int location = 0;

    if((location = rawNetworkListContains(oldNode)) != -1) {
      if((node instanceof GroupNode) && (oldNode instanceof GroupNode)) {
        String entry =
          new StringBuffer("[").append(((GroupNode)node).getGroupName()).append(
            "]").toString();

        rawNetworkList.set(location, entry);
      }

      if((node instanceof ComputerNode) && (oldNode instanceof ComputerNode)) {
        String entry =
          new StringBuffer(
            String.valueOf(((ComputerNode)node).getComputer().getHostName())).append(
            " ").append(((ComputerNode)node).getAlias()).toString();

        rawNetworkList.set(location, entry);
      }

      writeNetworkList(networkList, false);
    }
  }

  /**
   * Check if a <code>NetTreeNode</code> is exists in networklist history.
   *
   * @param node the <code>NetTreeNode</code> to check
   *
   * @return the line number or -1 if not found
   */
  private int rawNetworkListContains(NetTreeNode node) {
    if(!rawNetworkList.isEmpty()) {
      for(int i = 0; i < rawNetworkList.size(); i++) {
        String s = (String)rawNetworkList.get(i);

        if(!(s.startsWith("#") || s.startsWith(";"))) {
          if(node instanceof GroupNode) {
            if(s.startsWith(
              new StringBuffer("[").append(((GroupNode)node).getGroupName()).append(
                "]").toString())) {
              return i;
            }
          } else if(node instanceof ComputerNode) {
            String hostname =
              ((ComputerNode)node).getComputer().getHostName();

            // a line matches on its whole first field, the host name or the resolved address
            String first = s.split("[ \t]", 2)[0];

            try {
              if(first.equals(hostname)
                ||
                first.equals(InetAddress.getByName(hostname).getHostAddress())) {
                return i;
              }
            } catch(UnknownHostException uhe) {
              // sorry, not our problem ...
            }
          }
        }
      }

      return -1;
    }

    return -1;
  }

  /**
   * Adds a group to the existing networklist (as a top level entry).
   *
   * @param groupNode
   */
  protected boolean addGroupNode(GroupNode groupNode, GroupNode afterThisNode) {
    if((groupNode == null) || treeData.contains(groupNode)) {
      return false;
    }

    if(afterThisNode == null) {
      // With no position given, the group goes after the last existing group.
      afterThisNode =
        (GroupNode)(treeData.getAllGroupNodes().lastElement());
    }

    // add entry to networklist...
    rawNetworkListAdd(groupNode, afterThisNode);

    // ...and finally add to tree
    treeData.addGroup(groupNode, afterThisNode);

    return true;
  }

  /**
   * Adds a <code>ComputerNode</code> to a <code>GroupNode</code> in
   * the existing networklist.
   *
   * @param  computerNode
   * @param  groupNode
   */
  protected void addComputerNode(ComputerNode computerNode,
    GroupNode groupNode, ComputerNode afterThisNode) {
    BrowserComputerListMessage bclm = null;

    if((computerNode == null) && (groupNode == null)) {
      return;
    }

    if((computerNode == null) || treeData.contains(computerNode)) {
      return;
    }

    // if no groupNode is a parameter the node is placed in the root
    if(groupNode == null) {
      groupNode = ROOTNODE;
    }

    // The raw list is updated before the tree, and the message is sent only after both.
    if(afterThisNode == null) {
      // add entry to networklist...
      rawNetworkListAdd(computerNode, groupNode);
    } else {
      // add entry to networklist...
      rawNetworkListAdd(computerNode, afterThisNode);
    }

    bclm = new BrowserComputerListMessage();
    bclm.addComputer(computerNode.getComputer().getCanonicalHostName(),
      computerNode.getAlias());

    // ...and finally add to tree
    treeData.addComputer(computerNode, groupNode, afterThisNode);

    // now its time to tell the generic message dispatcher
    messenger.postMessage(bclm);
  }

  /**
   * Changes a entry in the existing networklist.
   *
   * @param  node        the modified <code>NetTreeNode</code>
   * @param  nodeToChange   the <code>NetTreeNode</code> to be changed
   *                        in the networklist
   */
  protected void changeNode(NetTreeNode node, NetTreeNode nodeToChange) {
    BrowserComputerListMessage bclm = null;

    // -------------------------------------------------------------------
    if((node instanceof GroupNode) && (nodeToChange instanceof GroupNode)) { // are both entries GroupNodes?
      if(nodeToChange != null) {
        if(!node.equals(nodeToChange)) { // is the new node different from the old one?
          rawNetworkListChange(node, nodeToChange); // change networklist
          treeData.changeGroup((GroupNode)node, (GroupNode)nodeToChange); // change JTree
        }
      }
    }

    // -------------------------------------------------------------------
    if((node instanceof ComputerNode) && (nodeToChange instanceof ComputerNode)) { // are both entries ComputerNodes?
      if(nodeToChange != null) {
        // A computer is also counted as changed when only its alias differs, since equals may not
        // compare aliases.
        if(!node.equals(nodeToChange)
          || !((ComputerNode)node).getAlias().equals(((ComputerNode)nodeToChange).getAlias())) { // did the computer or its alias change?
          bclm = new BrowserComputerListMessage();
          bclm.changeComputer(((ComputerNode)nodeToChange).getComputer().getHostName(),
            ((ComputerNode)node).getComputer().getHostName(),
            ((ComputerNode)node).getAlias());

          rawNetworkListChange(node, nodeToChange); // change networklist

          treeData.changeComputer((ComputerNode)node,
            (ComputerNode)nodeToChange); // change JTree

          // now tell the generic message dispatcher
          messenger.postMessage(bclm);
        }
      }
    }
  }

  /**
   * Deletes an entry in the existing networklist.
   *
   * @param  node         a <code>NetTreeNode</code> to delete
   */

  protected void deleteNode(NetTreeNode node) {
    BrowserComputerListMessage bclm = null;

    // handle group deletion...
    if(node instanceof GroupNode) {
      Vector computers =
        treeData.getComputersForGroupNode((GroupNode)node);

      // The group's computers are deleted one by one first, so each one sends its own delete
      // message before the group is removed. deleteNode takes each computer out of this very
      // vector, so it is walked from the end; a group without computers has none.
      for(int i = (computers == null) ? -1 : computers.size() - 1; i >= 0; i--) {
        deleteNode((ComputerNode)computers.get(i));
      }

      // now that the group is empty and all computers which were in the group
      // have been deleted we only have to remove the group node
      treeData.removeGroup((GroupNode)node);
    }

    // handle computer deletion...
    if(node instanceof ComputerNode) {
      treeData.removeComputer((ComputerNode)node);

      bclm = new BrowserComputerListMessage();
      bclm.deleteComputer(((ComputerNode)node).getComputer().getCanonicalHostName());

      // now tell the generic message dispatcher
      messenger.postMessage(bclm);
    }

    // finally remove the node from networklist
    rawNetworkListDelete(node);
  }

  // from AVLocalizedResourceable interface
  public String getLocalizedResourceFilename() {
    return "de/lorlanix/browser/resources/browser";
  }
}
