/*
 * Builds connection entries (CPackets) and registers them in the CPacketSet it shares with
 * NetworkMessenger. createCPacket files an entry with no socket yet. createPutCPacket wraps a
 * socket, runs its init and, only on success, marks the computer online and authenticated, files
 * the entry and notifies the messenger, which writes a greeting to it. startAcceptors launches an
 * AVAcceptor that uses this factory.
 */
package de.lorlanix.framework.core;

import java.io.IOException;
import java.net.Socket;

public class SocketPacketFactory {

    private NetworkMessenger messenger = null;
    private CPacketSet packetSet = null;

    protected SocketPacketFactory(NetworkMessenger messenger, CPacketSet set) {
        this.messenger = messenger;
        this.packetSet = set;
    }

    protected CPacket createCPacket(AVComputer computer) {

        // generate a new cpacket

        CPacket cp = new CPacket(packetSet);
        cp.setComputer(computer);
        cp.setSocket(null);
        packetSet.addCPacket(cp);

        return cp;
    }

    protected boolean createPutCPacket(Socket socket, AVComputer comp, HandshakeManagerThread hmt, boolean inbound) {

        CPacket cpacket;
        AVObjectStreamSocket avsock;
        // The lookup key is the address text plus the fixed port 50356, the same port
        // NetworkMessenger uses. If an entry exists under it, that entry is reused, but a
        // blacklisted computer makes the call return false before any socket wrapper is built.
        String key = comp.getAddress() + ":50356";

        // reuse an existing cpacket for this address if there is one.
        if (packetSet.getCPacketList().containsKey(key)) {
            cpacket = (CPacket) packetSet.getCPacketList().get(key);

            if ((cpacket.getComputer() != null) && cpacket.getComputer().isBlacklisted()) {
                return false;
            }
        } else {
            cpacket = new CPacket(packetSet);
            cpacket.setComputer(comp);
        }

        avsock = new AVObjectStreamSocket(cpacket, socket, new Boolean(inbound));
        if (hmt != null) {
            // init avsock for handshake thread
            hmt.setAVSocket(avsock);

            // set handshakemanager for socket
            avsock.setHandshakeManager(hmt);
        }

        // If init fails, the wrapper is closed and false is returned, so a new entry is never
        // added to the set.
        boolean result = avsock.init();

        if (result) {
            // set cpacket's objects
            cpacket.setSocket(avsock);
            comp.setOnline(true);
            comp.setAuthenticated(true);
            // The passed computer, now flagged, replaces the computer of a reused entry.
            cpacket.setComputer(comp);

            packetSet.addCPacket(cpacket);

            // notify networkmessenger
            messenger.newCPacketAdded(cpacket);

            return true;
        }
        
        // destroy the socket
        avsock.close();

        return false;
    }

    protected NetworkMessenger getNetworkMessenger() {
        return messenger;
    }

    protected boolean startAcceptors(int port) {

        try {
            AVAcceptor acceptor = new AVAcceptor(this, port);
            acceptor.start();
        } catch (IOException ioe) {
            // A failure to open the acceptor is reported only as false; nothing is started.
            return false;
        }

        return true;
    }

    public String toString() {
        return "SocketPacketFactory";
    }
}
