package de.lorlanix.framework.core;

import de.lorlanix.browser.NetworkManagerLocal;
import de.lorlanix.framework.Environment;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The NetworkMessenger-Class is responsible for all network communication with other
 * Hosts.
 */
public class NetworkMessenger extends AbstractNetworkMessenger {

    // Contains all current AVSocket objects.
    private CPacketSet cPacketSet = null;

    private SocketPacketFactory factory = null;

    private AVErrorHandler errHandler = AVErrorHandler.getHandler();

    private NetworkManagerLocal networkManager = null;

    /**
     * Creates a NetworkMessenger together with its connection package container,
     * its validator and its socket packet factory.
     *
     * @param controllerName the name of this messenger.
     * @param networkManager the local network manager.
     */
    public NetworkMessenger(String controllerName, NetworkManagerLocal networkManager) {

        // The CPacketSet is created first because the validator and the factory both take it.
        super(controllerName);
        this.networkManager = networkManager;

        errHandler.printDebugString("\t\tNetworkMessenger: creating CPacketSet...");
        // Create a new connection package container.
        cPacketSet = new CPacketSet(this);
        errHandler.printlnDebugString("done");

        // Create a new validator thread for the own packet path
        errHandler.printDebugString("\t\tNetworkMessenger: creating Validator...");
        // Created but not started; a START_VALIDATE request starts it.
        AVValidator validator = new AVValidator(cPacketSet);
        errHandler.printlnDebugString("done");

        cPacketSet.setValidator(validator);

        // Create the AVSocketFactory used to create the connections
        // to the other hosts.
        errHandler.printDebugString("\t\tNetworkMessenger: creating SocketPacketFactory...");
        factory = new SocketPacketFactory(this, cPacketSet);
        errHandler.printlnDebugString("done");
    }

    public String toString() {
        return "NetworkMessenger";
    }

    /**
     * Handles browser requests, system messages and trust dialog answers; every other message is
     * written to the connections of its recipients.
     */
    public void newMessage(AVRegisterId id, AVMessage message) {

        // no null messages
        if (message == null) {
            return;
        }

        //
        // process all specific messages which come from other panels
        //
        if (message instanceof BrowserComputerListMessage) {
            BrowserComputerListMessage bclm = (BrowserComputerListMessage) message;
            Vector v = bclm.getRequestContainer();
            BrowserComputerListMessage.Request r = null;
            if (v != null) {
                // Requests run in order; null entries are skipped and an unknown type posts an
                // error and the loop continues.
                for (int i = 0; i < v.size(); i++) {
                    r = (BrowserComputerListMessage.Request) v.elementAt(i);
                    AVComputer comp;
                    if (r != null) {
                        switch (r.request) {
                            // add a host to the CPacketSet and start connecting
                            case BrowserComputerListMessage.ADD_COMPUTER:

                                try {
                                    // Always use the default port
                                    comp = new AVComputer(r.hostname, 50356);
                                    if (comp.isLocal()) {
                                        // A local host is replaced by the dispatcher's local
                                        // computer; the request's flags are not applied to it.
                                        comp = AVMessageDispatcherThread.getMessageDispatcher().buildLocalComputer(r.alias, r.hostname);
                                    } else {
                                        comp.setAlias((r.alias == null) ? r.hostname : r.alias);
                                        setFlagsForComputer(comp, r.flags);
                                        // Set after the flags, so a remote host is always marked
                                        // authenticated whatever bit 8 says.
                                        comp.setAuthenticated(true);
                                    }

                                    factory.createCPacket(comp);
                                } catch (UnknownHostException uhe) {
                                    errHandler.postError(uhe);
                                }
                                CPacketSetChanged(cPacketSet);
                                break;
                            // remove a host from the CPacketSet
                            case BrowserComputerListMessage.DELETE_COMPUTER:

                                // The socket is closed before the CPacket is removed, so no
                                // connection stays open for a host no longer listed.
                                if (cPacketSet.getCPacketForComputer(r.computer) != null) {
                                    // drop its connection, too
                                    if (cPacketSet.getCPacketForComputer(r.computer).getSocket() != null) {
                                        cPacketSet.getCPacketForComputer(r.computer).getSocket().close();
                                    }
                                    cPacketSet.removeCPacket(cPacketSet.getCPacketForComputer(r.computer));
                                    CPacketSetChanged(cPacketSet);
                                }

                                break;
                            // set the alias to r.alias and, for remote hosts, the address to r.hostname
                            case BrowserComputerListMessage.CHANGE_COMPUTER:

                                try {
                                    // The alias changes for every host; the address changes only
                                    // for a remote host whose hostname differs.
                                    CPacket cPacket = cPacketSet.getCPacketForComputer(r.computer);
                                    if (cPacket != null) {
                                        cPacket.getComputer().setAlias(r.alias);
                                        if (!r.computer.isLocal() &&
                                                !cPacket.getComputer().getHostname().equals(r.hostname)) {

                                            // close the connection to the old address
                                            if (cPacket.getSocket() != null) {
                                                cPacket.getSocket().close();
                                            }
                                            cPacket.disconnected();
                                            AVComputer computer = cPacket.getComputer().copy();
                                            // Resolved before anything is removed: an unknown host
                                            // leaves the CPacket filed under its old computer,
                                            // though already disconnected.
                                            computer.setAddress(InetAddress.getByName(r.hostname));
                                            // file the CPacket under its new address
                                            cPacketSet.removeCPacket(cPacket);
                                            cPacket.setComputer(computer);
                                            cPacketSet.addCPacket(cPacket);
                                        }
                                    }
                                } catch (UnknownHostException uhe) {
                                    errHandler.postError(uhe);
                                }

                                CPacketSetChanged(cPacketSet);

                                break;
                            // Start acceptor threads and therefore enable this
                            // host for network connections.
                            case BrowserComputerListMessage.START_ACCEPTOR:

                                if (factory != null) {
                                    // Start listening for connections by creating an
                                    // acceptor.
                                    new AVStartAcceptorThread(50356, factory).start();
                                }
                                break;
                            // start the validator thread.
                            case BrowserComputerListMessage.START_VALIDATE:

                                if (cPacketSet.getValidator() != null) {
                                    // Starting a thread that is still running would throw, so
                                    // start is only called when it is not alive.
                                    if (!cPacketSet.getValidator().isAlive()) {
                                        cPacketSet.getValidator().start();
                                        CPacketSetChanged(cPacketSet);
                                    }
                                }
                                break;
                            case BrowserComputerListMessage.SELECTED_ITEMS:

                                if ((bclm.getParameters() != null) && (bclm.getParameters().size() > 0)) {

                                    // get the computer to which the focus was set.
                                    AVSelectedItems selItems = (AVSelectedItems) (bclm.getParameters().elementAt(0));

                                    // Set the remote selection for the selected computers to true and for all the other computers
                                    // to false.
                                    if (selItems != null) {
                                        processSelectedComputers(selItems.getSelectedComputers());
                                    }

                                    // post the new Framework state to all the plugbars
                                    FrameworkComputerListMessage fclm =
                                            new FrameworkComputerListMessage(cPacketSet.getComputerList(),
                                                    (selItems != null) ? selItems.getFocusedProgram() : null);

                                    postMessage(fclm);
                                }

                                break;

                            default:
                                errHandler.postErrorString(this,
                                        (String) Environment.getFrameworkResource("net_err_unknown_browser_request"));
                                break;
                        }
                    }
                }
            }

            return;
        }

        // Handle system messages (e.g. START, STOP).
        if (message instanceof AVSystemMessage) {

            AVSystemMessage m = (AVSystemMessage) message;

            if (m.getStatus() == 14) {

                AVSystemMessage.SystemRequestContainer reply = m.getSystemReply();

                if (reply != null) {
                    // The request is currently ignored.
                    reply.getRequest();
                }
            }

            return;
        }

        // Handle dialog messages from the network dispatcher thread (e.g. trust dialog message).
        if (message instanceof TrustDialogMessage) {
            HandshakeManagerThread hmt = ((TrustDialogMessage) message).getHandshakeManager();
            // The result is set before the notify, so the waiting handshake thread reads the
            // answer once it wakes.
            hmt.dialogResult = ((TrustDialogMessage) message).getDialog().getDialogResult();
            hmt.myLock.sendNotify();
            return;
        }

        // check if message has recipients.
        if (message.getRecipient() == null || message.getRecipient().getComputers() == null
                || message.getRecipient().getComputers().size() == 0) {
            errHandler.postErrorString(this, (String) Environment.getFrameworkResource("net_err_invalid_message"));
            return;
        }

        // send message to all hosts listed in recipient.
        Vector v = message.getRecipient().getComputers();
        CPacket cp = null;
        for (int i = 0; i < v.size(); i++) {
            AVComputer comp = (AVComputer) (v.elementAt(i));

            // this does not happen ... but still better be safe than sorry
            if (comp == null) {
                errHandler.postErrorString(this, (String) Environment.getFrameworkResource("net_err_no_comp"));
            } else {
                cp = cPacketSet.getCPacketForComputer(comp);
                if (cp != null) {
                    // Messages for hosts that are offline, not handshaked, not authenticated or
                    // blacklisted are dropped without queueing.
                    if (cp.getComputer().isOnline() && cp.getComputer().isHandshaked() && cp.getComputer().isAuthenticated() &&
                            !cp.getComputer().isBlacklisted()) {
                        cp.writeMessage(message);
                    }
                }
            }
        }
    }

    /**
     * This method returns the internal <code>CPacketSet</code>.
     *
     * @return the internal CPacketSet of this NetworkMessenger.
     */
    protected CPacketSet getCPacketSet() {
        return cPacketSet;
    }

    /**
     * This method processes a message received over the network. Greeting and
     * remote selection messages are handled here, all others are posted.
     *
     * @param message The received AVMessage.
     */
    public void readMessage(AVMessage message) {

        if (message != null) {
            if (message instanceof AVGrussGottMessage) {

                // inform all the plugbars about the new network connections,
                // and mark the CPacket as online, handshaked and authenticated.
                CPacket cp = cPacketSet.getCPacketForComputer(message.fromComputer);

                if (!cp.getComputer().isOnline()) {
                    cp.getComputer().setOnline(true);
                }
                cp.getComputer().setHandshaked(true);

                cp.getComputer().setAuthenticated(true);
                cp.getComputer().setLocalObjectDescriptions(((AVGrussGottMessage) message).getObjectDescriptions());
                cp.getComputer().setPanelDescriptions(((AVGrussGottMessage) message).getPanelDescriptions());
                CPacketSetChanged(cPacketSet);

                // Test if the computer was added by DialogRemoteSelected,
                // if that is the case, remotely select it.
                if (cp.getComputer().isSelected()) {
                    Vector rcptComp = new Vector();
                    rcptComp.addElement(cp.getComputer());
                    AVMessageRecipient rcpt = new AVMessageRecipient(new AVRegisterId("hbedv_network_local"), rcptComp);
                    RemoteSelectedMessage m = new RemoteSelectedMessage(rcpt, true);
                    newMessage(getId(), m);
                }
            } else if (message instanceof RemoteSelectedMessage) {

                RemoteSelectedMessage m = (RemoteSelectedMessage) message;

                if (m.remoteSelected()) {
                    // Set this computer to be remotely selected.
                    CPacket cp = cPacketSet.getCPacketForComputer(m.getOriginComputer());
                    if (cp != null) {
                        AVComputer comp = cp.getComputer();
                        if (comp != null) {
                            // State changes and listeners are notified only when the remote
                            // selection actually differs.
                            if (!comp.isRemoteSelected(DependencyManager.getRemoteSelectionList())) {
                                cp.getComputer().setRemoteSelected(DependencyManager.getRemoteSelectionList());
                                CPacketSetChanged(cPacketSet);
                            }
                        }
                    }
                } else {
                    // Unset this computer as being remotely selected.
                    CPacket cp = cPacketSet.getCPacketForComputer(m.getOriginComputer());
                    if (cp != null) {
                        AVComputer comp = cp.getComputer();
                        if (comp != null) {
                            if (comp.isRemoteSelected(DependencyManager.getRemoteSelectionList())) {
                                cp.getComputer().setRemoteUnselected(DependencyManager.getRemoteSelectionList());
                                CPacketSetChanged(cPacketSet);
                            }
                        }
                    }
                }
            }
            // Post all Messages which are not processed here.
            else {
                postMessage(message);
            }
        }
    }

    /**
     * This method returns the internal <code>NetworkManagerLocal</code>.
     *
     * @return the internal NetworkManagerLocal.
     */
    protected NetworkManagerLocal getNetworkManager() {
        return networkManager;
    }

    protected void newCPacketAdded(CPacket cpacket) {
        CPacketSetChanged(cPacketSet);
        // put a "GrussGottMessage" on the Network if a new CPacket is added
        Vector cmps = new Vector();
        cmps.addElement(cpacket.getComputer());
        AVMessageRecipient rcpt = new AVMessageRecipient(new AVRegisterId("hbedv_network_local"), cmps);
        AVGrussGottMessage ggm = AVMessageDispatcherThread.getMessageDispatcher().getGrussGottMessage(rcpt);
        // Written directly rather than through newMessage, because the peer is not yet handshaked
        // and newMessage would drop it; the peer's own greeting then sets those flags in
        // readMessage.
        cpacket.writeMessage(ggm);

    }

    // flags: 8 = authenticated, 4 = handshaked, 2 = online, 1 = visible
    private void setFlagsForComputer(AVComputer comp, int flags) {
        // Example with the values above: flags 6 (4 + 2) sets handshaked and online and clears
        // authenticated and visible.
        comp.setAuthenticated(BrowserComputerListMessage.COMPUTER_AUTHENTICATED == (flags & BrowserComputerListMessage.COMPUTER_AUTHENTICATED));
        comp.setHandshaked(BrowserComputerListMessage.COMPUTER_HANDSHAKED == (flags & BrowserComputerListMessage.COMPUTER_HANDSHAKED));
        comp.setOnline(BrowserComputerListMessage.COMPUTER_ONLINE == (flags & BrowserComputerListMessage.COMPUTER_ONLINE));
        comp.setVisible(BrowserComputerListMessage.COMPUTER_VISIBLE == (flags & BrowserComputerListMessage.COMPUTER_VISIBLE));
    }

    /**
     * This method is called when a connection breaks and thus
     * the processing of the disconnect event can be performed.
     *
     * @param cp The disconnected cp.
     */
    protected void disconnected(CPacket cp) {

        if (cp == null) {
            return;
        }

        // Clearing these flags makes newMessage stop writing to this host until the next greeting.
        cp.getComputer().setOnline(false);
        cp.getComputer().setAuthenticated(false);
        cp.getComputer().setHandshaked(false);

        cp.getComputer().setLocalObjectDescriptions(null);
        cp.getComputer().setPanelDescriptions(null);

        cp.getComputer().setRemoteUnselected(DependencyManager.getRemoteSelectionList());

        CPacketSetChanged(cPacketSet);
    }

    /**
     * This method is called when a connection was successfully esablished.
     *
     * @param c The connected cp.
     */
    protected void connected(CPacket c) {

        CPacketSetChanged(cPacketSet);
    }

    private void processSelectedComputers(Vector comps) {

        if (comps == null) {
            return;
        }

        // a) Send those computers the message for "remote unselection" which
        //    are not selected.
        // b) Send those computers the message for "remote selection" which
        //    are now selected.

        Hashtable cpl = getCPacketSet().getCPacketList();
        Iterator it = cpl.values().iterator();
        while (it.hasNext()) {
            CPacket cp = (CPacket) it.next();
            if (cp != null) {
                AVComputer comp = cp.getComputer();
                // The selected flag is changed only after sending, so the checks use the previous
                // selection: a message goes only to remote hosts whose state changes, while the
                // local host updates its own remote selection directly.
                if (comps.contains(comp.getComputer())) {
                    if (!comp.isSelected() && !comp.isLocal()) {

                        Vector rcptComp = new Vector();
                        rcptComp.addElement(comp);
                        AVMessageRecipient rcpt = new AVMessageRecipient(new AVRegisterId("hbedv_network_local"), rcptComp);
                        RemoteSelectedMessage m = new RemoteSelectedMessage(rcpt, true);
                        newMessage(getId(), m);

                    } else if (comp.isLocal()) {
                        // local computer
                        comp.setRemoteSelected(DependencyManager.getRemoteSelectionList());
                    }
                    // Set even if the message was dropped because the host is not handshaked; its
                    // greeting later resends the selection.
                    comp.setSelected(true);
                } else {
                    if (comp.isSelected() && !comp.isLocal()) {

                        Vector rcptComp = new Vector();
                        rcptComp.addElement(comp);
                        AVMessageRecipient rcpt = new AVMessageRecipient(new AVRegisterId("hbedv_network_local"), rcptComp);
                        RemoteSelectedMessage m = new RemoteSelectedMessage(rcpt, false);
                        newMessage(getId(), m);

                    } else if (comp.isLocal()) {
                        // local computer
                        comp.setRemoteUnselected(DependencyManager.getRemoteSelectionList());
                    }
                    comp.setSelected(false);
                }
            }
        }
    }

    protected SocketPacketFactory getFactory() {
        return factory;
    }
}
