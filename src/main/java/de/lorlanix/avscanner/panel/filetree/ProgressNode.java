package de.lorlanix.avscanner.panel.filetree;

import de.lorlanix.avscanner.panel.utils.RessourceDummy;
import de.lorlanix.framework.resources.AVResource;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

/**
 * platzhalter NODE, der angezeigt wird bis die kinder eines knotens geladen sind
 * 
 */
public class ProgressNode extends Node {
    //label mit text und icon des platzhalters
    public NodeLabel text = new NodeLabel();

    public ProgressNode(Node parent) {
        this.parent = parent;

        //lokalisierter text des platzhalters
        this.name = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label11");
        // The localized text doubles as the key, so all placeholders share the same outputToString
        // value.
        this.absolutpath = this.name;

        this.text.setText(this.name);
        this.graph.add(this.text);
        this.graph.setBackground(null);

        this.text.setIcon(this.loadingIcon);

    }

    //setzt vektor als inhalt der node
    public void setChildren(Vector children, boolean isfile) {

    }

    //progress node hat nie kinder, gibt immer false zurück
    public boolean hasChildren() {
        return false;
    }

    public NodeLabel getLabel() {
        return this.text;
    }

    //setzt bei selektion label auf selected
    public void setLabelSelection(boolean status) {
        this.text.setSelected(status);
    }

    //setzt label auf enabled/disabled
    public void setLabelEnabled(boolean status) {
        this.text.setEnabled(status);
    }

    //setzt den font des labels
    public void setLabelFont(Font textfont) {
        this.text.setFont(textfont);
    }

       //setzt bei ensetzung focus
    public void setLabelFocus(boolean status) {
        this.text.setFocus(status);
    }

    //setzt die schriftfarbe des labels
    public void setLabelForeground(Color labelcolor) {
        this.text.setForeground(labelcolor);
    }

   }
