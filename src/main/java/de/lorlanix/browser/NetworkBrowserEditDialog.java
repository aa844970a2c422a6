/*
 * A modal Swing dialog for creating or editing either a computer entry (alias, host name and
 * group) or a group entry (a name), chosen by the option given to the constructor. The constructor
 * builds one of two forms plus a shared OK/Cancel bar, each laid out by XmFormLayout constraints.
 * The setters prefill the fields and record the current nodes, and then showDialog blocks until a
 * button hides the dialog. On OK the inner listener checks the input, resolves the host through
 * InetAddress and builds new or copied nodes, keeping the replaced ones in the old-node fields.
 * The setters need the form built by the constructor, so they belong between construction and
 * showDialog.
 */
package de.lorlanix.browser;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.gui.XmFormLayout;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class NetworkBrowserEditDialog extends JDialog implements AVLocalizedResourceable {

    /**
     * OK and CANCEL are the values showDialog can return.
     */
    public static final int OK = 10;
    public static final int CANCEL = 11;

    /**
     * COMPUTER and GROUP choose which form the constructor builds; any other value builds no form
     * at all.
     */
    public static final int COMPUTER = 0;
    public static final int GROUP = 1;

    private int option;

    /**
     * The combo box is filled from this list, and OK finds the chosen group in it with indexOf,
     * which uses the elements' equals.
     */
    private Vector groupList = null;
    /**
     * A shared fixed label size gives the computer form's text fields a common left edge.
     */
    private Dimension labelSize = new Dimension(100, 18);

    private JPanel editPanel = null;
    private JTextArea description = null;
    private JLabel nameLabel = null;
    private JTextField nameText = null;
    private JLabel hostLabel = null;
    private JTextField hostText = null;
    private JLabel groupLabel = null;
    private JComboBox groupCombo = null;

    private JPanel buttonPanel = null;
    private JSeparator separator = null;
    private JButton cancel = null;
    private JButton ok = null;

    /**
     * These hold the dialog's result after OK; the old fields keep the node an edit replaced, so
     * both versions can be compared.
     */
    private transient ComputerNode computerNode = null;
    private transient ComputerNode oldComputerNode = null;
    private transient GroupNode groupNode = null;
    private transient GroupNode oldGroupNode = null;

    private transient AcceptListener accept = new AcceptListener();

    /**
     * Only the Cancel button sets CANCEL.
     */
    private int returnFlag = OK;
    private final AVResource resource = AVResource.getResource(this);

    public NetworkBrowserEditDialog(int option, Vector groupList, String title) {
        super();

        this.option = option;
        this.groupList = groupList;

        // Closing the window does nothing, so the dialog can only be left through OK or Cancel,
        // which set returnFlag.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Being modal is what makes showDialog block until the listener calls hide.
        setModal(true);
        setResizable(false);
        setTitle(title);

        if (option == COMPUTER) {
            initComputer();
        } else if (option == GROUP) {
            initGroup();
        }
    }

    private void initComputer() {

        setSize(300, 200);

        editPanel = new JPanel();
        // Each key matches the name used in editPanel.add. Each label copies the top of its field,
        // and each field row sits 5 pixels below the one above, or 10 below the description.
        String[] constraints =
            {
                "description.left=form.left+5",
                "description.top=form.top+5",
                "description.right=form.right-5",

                "nameLabel.left=form.left+5",
                "nameLabel.top=nameText.top",

                "nameText.left=nameLabel.right+5",
                "nameText.top=description.bottom+10",
                "nameText.right=form.right-5",

                "hostLabel.left=form.left+5",
                "hostLabel.top=hostText.top",

                "hostText.left=hostLabel.right+5",
                "hostText.top=nameText.bottom+5",
                "hostText.right=form.right-5",

                "groupLabel.left=form.left+5",
                "groupLabel.top=groupCombo.top",

                "groupCombo.left=groupLabel.right+5",
                "groupCombo.top=hostText.bottom+5",
                "groupCombo.right=form.right-5"
        };
        editPanel.setLayout(new XmFormLayout(constraints));

        description =
            new JTextArea(resource.getLocalizedResourceString("netbrowser_edit_dialog_description_computer"));
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        description.setFocusable(false);
        description.setOpaque(false);
        editPanel.add("description", description);

        nameLabel = new JLabel(resource.getLocalizedResourceString("netbrowser_edit_dialog_alias"));
        nameLabel.setPreferredSize(labelSize);
        editPanel.add("nameLabel", nameLabel);

        nameText = new JTextField();
        editPanel.add("nameText", nameText);

        hostLabel = new JLabel(resource.getLocalizedResourceString("netbrowser_edit_dialog_hostname"));
        hostLabel.setPreferredSize(labelSize);
        editPanel.add("hostLabel", hostLabel);

        hostText = new JTextField();
        editPanel.add("hostText", hostText);

        groupLabel = new JLabel(resource.getLocalizedResourceString("netbrowser_edit_dialog_group"));
        groupLabel.setPreferredSize(labelSize);
        editPanel.add("groupLabel", groupLabel);

        // With no group list the combo starts empty.
        if (groupList == null) {
            groupCombo = new JComboBox();
        } else {
            groupCombo = new JComboBox(prepareList(groupList));
        }
        // Width 0 leaves the width to the left and right constraints; only the 20 pixel height
        // matters.
        groupCombo.setPreferredSize(new Dimension(0, 20));
        editPanel.add("groupCombo", groupCombo);

        getContentPane().add(editPanel, BorderLayout.CENTER);
        getContentPane().add(initButtons(), BorderLayout.SOUTH);

    }

    private void initGroup() {

        setSize(300, 150);

        editPanel = new JPanel();
        // Both the label and the field sit 10 pixels below the description, so they share one row.
        String[] constraints =
            { "description.left=form.left+5", "description.top=form.top+5", "description.right=form.right-5",

            "nameLabel.left=form.left+5", "nameLabel.top=description.bottom+10",

            "nameText.left=nameLabel.right+5", "nameText.top=description.bottom+10", "nameText.right=form.right-5", };
        editPanel.setLayout(new XmFormLayout(constraints));

        description =
            new JTextArea(resource.getLocalizedResourceString("netbrowser_edit_dialog_description_group"));
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        description.setFocusable(false);
        description.setOpaque(false);
        editPanel.add("description", description);

        nameLabel = new JLabel(resource.getLocalizedResourceString("netbrowser_edit_dialog_groupname"));
        // This label has no fixed size, so right alignment keeps its text next to the field.
        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        editPanel.add("nameLabel", nameLabel);

        nameText = new JTextField();
        editPanel.add("nameText", nameText);

        getContentPane().add(editPanel, BorderLayout.CENTER);
        getContentPane().add(initButtons(), BorderLayout.SOUTH);

    }

    private JPanel initButtons() {

        buttonPanel = new JPanel();
        buttonPanel.setSize(0, 30);
        // Cancel is pinned to the right edge and OK to Cancel's left, both 5 pixels from the top
        // and bottom of the bar.
        String[] constraints =
            { "separator.left=form.left+5", "separator.top=form.top", "separator.right=form.right-5",

            "cancel.right=form.right-5", "cancel.top=form.top+5", "cancel.bottom=form.bottom-5",

            "ok.right=cancel.left-5", "ok.top=form.top+5", "ok.bottom=form.bottom-5" };
        buttonPanel.setLayout(new XmFormLayout(constraints));

        separator = new JSeparator();
        buttonPanel.add("separator", separator);

        cancel = new JButton((String) Environment.getFrameworkResource("button_cancel"));
        // One listener serves both buttons and tells them apart by event source.
        cancel.addActionListener(accept);
        buttonPanel.add("cancel", cancel);

        ok = new JButton((String) Environment.getFrameworkResource("button_ok"));
        // OK takes Cancel's preferred size so both buttons are the same width.
        ok.setPreferredSize(cancel.getPreferredSize());
        ok.addActionListener(accept);
        buttonPanel.add("ok", ok);

        return buttonPanel;
    }

    /**
     * Only GroupNode elements become entries, by group name; other elements are skipped, so combo
     * positions may differ from list positions, and lookups therefore go by name.
     */
    private Vector prepareList(Vector groupList) {

        Vector list = new Vector();

        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i) instanceof GroupNode) {
                list.add(((GroupNode) groupList.get(i)).getGroupName());
            }
        }

        return list;
    }

    public ComputerNode getComputerNode() {
        return computerNode;
    }

    public ComputerNode getOldComputerNode() {
        return oldComputerNode;
    }

    /**
     * hostText exists only in the computer form. The host is shown as its canonical name, the same
     * form OK compares against, so an untouched entry counts as unchanged.
     */
    public void setComputerNode(ComputerNode computerNode) {
        nameText.setText(computerNode.getAlias());
        hostText.setText(computerNode.getComputer().getCanonicalHostName());
        this.computerNode = computerNode;
    }

    public GroupNode getGroupNode() {
        return groupNode;
    }

    public GroupNode getOldGroupNode() {
        return oldGroupNode;
    }

    /**
     * In the computer form this only selects the node's group in the combo; in the group form it
     * prefills the name and records the node as both current and old.
     */
    public void setGroupNode(GroupNode groupNode) {

        if (option == COMPUTER) {
            setGroupSelected(groupNode);
        }
        if (option == GROUP) {
            nameText.setText(groupNode.getGroupName());
            this.groupNode = groupNode;
            this.oldGroupNode = groupNode;
        }
    }

    /**
     * The node must be in groupList: otherwise indexOf returns -1 and get throws. The stored node
     * is the list's own element, not the argument.
     */
    public void setGroupSelected(GroupNode groupNode) {
        groupCombo.setSelectedItem(groupNode.getGroupName());
        this.groupNode = (GroupNode) groupList.get(groupList.indexOf(groupNode));
        oldGroupNode = groupNode;
    }

    private class AcceptListener implements ActionListener {

        /**
         * Holds the resolved address between resolving it and building the node.
         */
        InetAddress computer = null;

        public void actionPerformed(ActionEvent e) {

            if (e.getSource().equals(cancel)) {

                // Clearing both results tells the caller nothing was chosen.
                computerNode = null;
                groupNode = null;
                returnFlag = CANCEL;
                hide();
                return;
            } else if (e.getSource().equals(ok)) {
                // OK with an empty host name (computer form) or empty name (group form) does
                // nothing, and the dialog stays open.
                if (option == COMPUTER && hostText.getText().length() != 0) {

                    try {
                        computer = InetAddress.getByName(hostText.getText());
                        // Writing back the canonical name makes the comparison below match what
                        // setComputerNode wrote.
                        hostText.setText(computer.getCanonicalHostName());
                    } catch (UnknownHostException ex) {
                        hostText.setForeground(Color.RED);
                        return;
                    }
                    // A node is built only when there was none or the alias or host changed; an
                    // unchanged edit keeps the same object and leaves oldComputerNode untouched.
                    if (computerNode == null ||
                    !computerNode.getAlias().equals(nameText.getText()) ||
                    !computerNode.getComputer().getCanonicalHostName().equals(hostText.getText())) {

                        if (computerNode != null) {
                            oldComputerNode = computerNode;
                            // Editing a copy keeps the original intact in oldComputerNode.
                            computerNode = (ComputerNode)oldComputerNode.copy();
                            // An empty alias falls back to the canonical host name.
                            computerNode.setAlias(
                                (nameText.getText().length() == 0)
                                    ? hostText.getText()
                                    : nameText.getText());

                            computerNode.setComputer(computer);

                        } else {
                            computerNode =
                                new ComputerNode(
                                    (nameText.getText().length() == 0)
                                        ? hostText.getText()
                                        : nameText.getText(),
                                        computer);
                            computerNode.setValid(true);
                        }
                    }
                    // The group is re-read only if the selected name differs from the current
                    // group. It is the list element equal to a temporary GroupNode built from that
                    // name.
                    if (groupNode == null || !groupNode.getGroupName().equals(groupCombo.getSelectedItem())) {
                        groupNode = (GroupNode) groupList.elementAt(
                            groupList.indexOf(new GroupNode((String) groupCombo.getSelectedItem())));
                    }
                    returnFlag = OK;
                    hide();
                    return;
                } else if (option == GROUP && nameText.getText().length() != 0) {

                    // The group form always yields a new GroupNode, even if the name is unchanged,
                    // and the previous node moves to oldGroupNode.
                    oldGroupNode = groupNode;
                    groupNode = new GroupNode(nameText.getText());
                    returnFlag = OK;
                    hide();
                    return;

                }
            }
        }
    }

    /**
     * show blocks because the dialog is modal, so returnFlag already holds the listener's choice
     * when it is returned.
     */
    public int showDialog() {

        super.show();
        return returnFlag;
    }

    /**
     * Base path of the resource bundle AVResource reads the netbrowser_edit_dialog strings from.
     */
    public String getLocalizedResourceFilename() {

        return "de/lorlanix/browser/resources/browser";
    }
}
