/*
 * Shows one row per detect element from ReaderLorlanix__Config: its short text, a checkbox for its
 * current state, and an info button that shows the long text in a dialog. prefixdata mirrors the
 * checkboxes as rows of element name and Boolean; actionPerformed keeps it up to date and
 * getPrefixData returns it. Row order follows the Hashtable's key enumeration, which both
 * constructor loops use.
 */
package de.lorlanix.common.local.config;

import de.lorlanix.avguard.panel.IMAGES;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PrefixPanel extends JPanel implements ActionListener {

    private ReaderLorlanix__Config readerconfig = null;
    /**
     * One row per element: index 0 holds the name, also used as the checkbox action command, and
     * index 1 holds the selected state.
     */
    private Object[][] prefixdata = null;
    /**
     * Number of elements, counted before prefixdata is sized; it also bounds the search in
     * actionPerformed.
     */
    private int counter = 0;
    private Hashtable hash;
    /**
     * Lets the inner ButtonEvents use this panel as the dialog parent.
     */
    private PrefixPanel prefixpanel = null;
    
    public PrefixPanel() {
        super();
        prefixpanel = this;
        readerconfig = new ReaderLorlanix__Config();
        this.setBackground(Color.WHITE);
        hash = readerconfig.getPrefixValues();
        
        
        for (Enumeration keys = hash.keys(); keys.hasMoreElements();) {
            keys.nextElement();
            counter++;
        }
        
        prefixdata = new Object[counter][2];
        
        // Absolute positions are used: row i sits at y = 10 + 35 * i, so the third row (i = 2) is
        // at y = 80.
        setLayout(null);
        int i = 0;
        ButtonEvents buttonevents = new ButtonEvents();
        for (Enumeration keys = hash.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            LorlanixDetectElement elem = (LorlanixDetectElement) hash.get(key);   
            
            prefixdata[i][0] = elem.name;
            prefixdata[i][1] = new Boolean(elem.CURR);
     
            JLabel elemlabel = new JLabel(elem.TXTS);
            elemlabel.setBounds(10, 10 + i* 35, 200, 20);
            add(elemlabel);
            
            JCheckBox checkbox = new JCheckBox();
            checkbox.setBounds(220, 10 + i* 35, 30, 20);
            // The element name lets actionPerformed find the matching prefixdata row.
            checkbox.setActionCommand(elem.name);
            if(elem.CURR) {
                checkbox.setSelected(true);    
            } else {
                checkbox.setSelected(false);    
            };
                
            checkbox.addActionListener(this);
            add(checkbox);    
            
            //Buttons
            JButton infobutton;
            new IMAGES();
            infobutton = new JButton(IMAGES.getIcon(1));
            infobutton.setBounds(260, 10 + i* 35, 24, 24);
            // The "Info " prefix is five characters long, which ButtonEvents strips to get the
            // name back.
            infobutton.setActionCommand("Info " + elem.name);
            infobutton.addActionListener(buttonevents);
            add(infobutton);
            
            
            i++;
        }
    }
    
    class ButtonEvents implements ActionListener {
        
        public void actionPerformed(ActionEvent evt) {
            String arg = evt.getActionCommand();
            
            
            
            if (arg.startsWith("Info")) {
                 // Keys equal element names because both are built from the same prefix, so this
                 // finds the element whose long text is shown.
                 String name = arg.substring(5);
                 for (Enumeration keys = hash.keys(); keys.hasMoreElements();) {
                     String key = (String) keys.nextElement();
                     if (key.equals(name)) {
                         LorlanixDetectElement elem = (LorlanixDetectElement)hash.get(key);
                         JOptionPane.showMessageDialog(prefixpanel, elem.TXTL);
                     }
                 }
            }
            
        }
         
    }
    
    
    public void actionPerformed(ActionEvent evt) {
        
        String arg = evt.getActionCommand();
        // This listener is added only to the checkboxes here, so the source is a JCheckBox whose
        // state is copied into the row named by the action command.
        JCheckBox src = (JCheckBox) evt.getSource();
        
        for (int i = 0; i < counter;i++) {
            if (prefixdata[i][0].equals(arg)) {
                if (src.isSelected()) {
                    prefixdata[i][1] = new Boolean(true);
                } else {
                    prefixdata[i][1] = new Boolean(false);    
                }
            }
        }
        
    }
    
    public Object[][] getPrefixData() {
        return prefixdata;
    }
    
    
}
