package de.lorlanix.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Properties listing the modules (local objects, panels and network classes)
 * to be loaded by the framework.
 * */
public class ModulesProperties
        extends Properties {

    /**
     * Contains the class of the scanner-panel
     * */
    private final static String scannerPanelClass =
            "de.lorlanix.avscanner.panel.AVScannerPanel";

    /**
     * Contains the class of the AvGuard-panel
     * */
    private final static String guardPanelClass =
            "de.lorlanix.avguard.panel.AVGuardPanel";

    /**
     * Contains the class of the MailGate-panel
     * */
    private final static String mailgatePanelClass =
            "de.lorlanix.avmailgate.panel.AVMailGatePanel";

    /**
     * Contains the class of the WebGate-panel
     * */
    private final static String webgatePanelClass =
            "de.lorlanix.avwebgate.panel.AVWebGatePanel";

    /**
     * Contains the class of the AvScanner-Local-Object
     * */
    private final static String scannerObjectClass =
            "de.lorlanix.avscanner.local.AVScannerLocal";

    /**
     * Contains the class of the AvGuard-Local-Object
     * */
    private final static String guardObjectClass =
            "de.lorlanix.avguard.local.AVGuardLocal";

    /**
     * Contains the class of the Mailgate-Local-Object
     * */
    private final static String mailgateObjectClass =
            "de.lorlanix.avmailgate.local.AVMailGateLocal";

    /**
     * Contains the class of the Webgate-Local-Object
     * */
    private final static String webgateObjectClass =
            "de.lorlanix.avwebgate.local.AVWebGateLocal";

    /**
     * Contains the class of the Network-Panel
     * */
    private final static String networkPanelClass =
            "de.lorlanix.browser.NetworkBrowserPanel";

    /**
     * Contains the class of the Network-Object
     * */
    private final static String networkObjectClass =
            "de.lorlanix.framework.NetworkManagerLocal";

    /**
     * Internal representation of LocalObjects
     * */
    private Vector objects = new Vector();

    /**
     * Internal representation of Graphical-Objects
     * */
    private Vector panels = new Vector();

    /**
     * Internal representation of Networks
     * */
    private String networkPanel;
    /**
     * Each of these two fields holds the value of the last network key whose name ends in panel or
     * object. They stay null if no such key is present.
     */
    private String networkObject;

    /**
     * Constructs the Properties-Object.
     *
     * @throws IOException
     * @throws FileNotFoundException
     * */
    public ModulesProperties()
            throws IOException, FileNotFoundException {

        // If the config directory cannot be made, the null path becomes the text "null" followed
        // by a separator, which never matches a real file, so the bundled defaults are used. The
        // directory path already ends with a separator, so the path contains a doubled separator.
        File modules = new File(new StringBuffer(String.valueOf(Environment.
                getUserConfigDirectory())).
                append(File.separator).append("modules.properties").toString());

        InputStream in = null;

        // user defined modules
        if (modules.exists() && modules.canRead()) {

            in = new FileInputStream(modules);

            // default modules
        } else {

            in = ClassLoader.getSystemResourceAsStream(
                    "resources/modules.properties");
        }

        // finally load the input-stream
        load(in);

        // The stream is not closed if load() throws. A missing bundled resource gives a null
        // stream and a NullPointerException instead of FileNotFoundException.
        in.close();
    }

    /**
     * Only accepts keys starting with object.*, panel.* or network.*
     * (case-insensitive) and records their values; all other keys are
     * ignored and <code>null</code> is returned.
     *
     * @see java.util.Properties#put(Object, Object)
     */
    public synchronized Object put(Object key, Object value) {

        // Properties.load calls put for every entry, so this filter decides which lines of the
        // file take effect. Keys must be Strings, or the cast throws.
        String module = ((String) key).toLowerCase();

        if (!module.startsWith(
                "object") && !module.startsWith("panel") && !module.startsWith(
                "network")) {
            return null;
        }

        // Prefix tests run in this order, so a key like "networkpanel" is matched only by the
        // network branch. Matching ignores case, but the original key is stored unchanged.
        if (module.startsWith("object")) {

            // Duplicate class names under different keys are loaded once. Order follows the order
            // put is called, which for Properties.load is file order.
            if (!objects.contains(value)) {

                objects.add(value);
            }

        } else if (module.startsWith("panel")) {

            if (!panels.contains(value)) {

                panels.add(value);
            }

        } else if (module.startsWith("network")) {

            // A key matching neither suffix is stored but has no effect on loading. A key ending
            // in both suffixes is impossible, so at most one field is set per key.
            if (module.endsWith("panel")) {

                networkPanel = (String) value;
            }

            if (module.endsWith("object")) {

                networkObject = (String) value;
            }
        }

        // Ignored keys never reach the map, so keySet() counts only accepted keys. That count
        // feeds the splash progress maximum.
        return super.put(key, value);
    }

    /**
     * <code>getLocalObjects()</code> returns all the objects in an
     * <code>Iterator</code>.
     *
     * @return Iterator contains all the objects as <code>String</code>-
     * classes.
     * */
    public Iterator getLocalObjects() {

        return objects.iterator();
    }

    /**
     * <code>getPanels()</code> returns all the panels in an
     * <code>Iterator</code>.
     *
     * @return Iterator contains all the panels as <code>String</code>-
     * classes.
     * */
    public Iterator getPanels() {

        return panels.iterator();
    }

    /**
     * <code>getNetworkPanel()</code> returns the Panel that'll
     * show network-objects.
     *
     * @return String contains a representation of the class
     * */
    public String getNetworkPanel() {

        return networkPanel;
    }

    /**
     * <code>getNetworkObject()</code> returns the network-object.
     *
     * @return String contains the class name of the network-object
     * */
    public String getNetworkObject() {

        return networkObject;
    }
}
