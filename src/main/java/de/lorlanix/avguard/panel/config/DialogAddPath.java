package de.lorlanix.avguard.panel.config;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.TestingWindowListener;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog for collecting paths; after it closes, getNewPaths returns the list on OK or an
 * empty array on Cancel.
 */
public class DialogAddPath extends JDialog 
                           implements ActionListener, AVLocalizedResourceable {

                           	
   /**
	* Text field to write in new paths.
    */
   private JTextField field;
   /**
	* List to show added paths.
    */
   private JList      list;
   /**
    * Array of new paths
    */
   private String[]   newpaths = new String[0];

   /**
	* Strings gotten from the resource bundles and checks, if the localization strings are given.
	*/
	private AVResource resource = AVResource.getResource(this);


   /**
    * Creates a new DialogAddPath with the text on its components
    */
   public DialogAddPath() {
      setSize(210, 260);
  	  // Centres a point 200 pixels left of and above the screen middle, not the dialog itself,
  	  // which is 210 by 260.
  	  int x = Environment.getScreenSize().width/2 - 200;
  	  int y = Environment.getScreenSize().height/2 - 200;
  	  setLocation(x, y);
      setModal(true);
      
      setTitle(resource.getLocalizedResourceString("config_search_addpath"));
      
      getContentPane().setLayout(null);
      field = new JTextField();
      field.setSize(190, 20);
      field.setLocation(8, 20);
      getContentPane().add(field);

      JButton button = new JButton(resource.getLocalizedResourceString("config_search_addpath_add"));
      button.setActionCommand("Add");
      button.addActionListener(this);
      button.setSize(90, 24);
      button.setLocation(8, 52);
      getContentPane().add(button);

      button = new JButton(resource.getLocalizedResourceString("config_search_addpath_delete"));
      button.setActionCommand("Delete");
      button.addActionListener(this);
      button.setSize(90, 24);
      button.setLocation(108, 52);
      getContentPane().add(button);

      list = new JList();
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      DefaultListModel model = new DefaultListModel();
      list.setModel(model);
      JScrollPane scrollpane = new JScrollPane(list);
      scrollpane.setSize(190, 100);
      scrollpane.setLocation(8, 84);
      getContentPane().add(scrollpane);

      button = new JButton(resource.getLocalizedResourceString("config_search_addpath_ok"));
      button.setActionCommand("Ok");
      button.addActionListener(this);
      button.setSize(90, 24);
      button.setLocation(8, 192);
      getContentPane().add(button);

      button = new JButton(resource.getLocalizedResourceString("config_search_addpath_cancel"));
      button.setActionCommand("Cancel");
      button.addActionListener(this);
      button.setSize(90, 24);
      button.setLocation(108, 192);
      getContentPane().add(button);

      // Window listener taking the dialog name, used by the framework for this window.
      addWindowListener(new TestingWindowListener("DialogAddPath"));
   }

   /**
	* Gets the paths configured in this dialog.
    * 
    * @return List of configured paths.
    */
   public String[] getNewPaths() {
      return newpaths;
   }

   /**
    * Adds the path from the text field, if it is not already in the list.
    */
   private void addPath() {
      // Duplicates are compared with and without a leading slash, so "tmp" is refused when "/tmp"
      // is listed.
      String str = field.getText();
      if (!containsPath(str))
         addPath(str);
   }

   /**
    * Adds a single path to the list of paths, which should be
    * included while scanning.
    * 
    * @param str
    * 		path that should be scanned for viruses
    */
   private void addPath(String str) {
      if (str.length() > 0) {
         DefaultListModel model = (DefaultListModel)list.getModel();
         StringBuffer buffer = new StringBuffer(str);
         // Each stored path starts with "/"; relative input gets one added. Empty input is
         // ignored, so charAt(0) is never reached on an empty string.
         if (buffer.charAt(0) == '/')
            model.addElement(str);
         else
            model.addElement(new StringBuffer("/").append(str).toString());
      }
   }

   /**
	* Checks if the given list of paths, which should be scanned for viruses,
    * contains a path with the given path str.
    * 
    * @param str
    * 		the path, which should be checked for uniqueness
    * @return boolean
    * 		true, if the path is already in the list, false if not.
    */
   private boolean containsPath(String str) {
      DefaultListModel model = (DefaultListModel)list.getModel();
      if (model.contains(str))
         return true;
      if (model.contains(new StringBuffer("/").append(str).toString()))
         return true;
      return false;
   }

   /**
	* Handles the buttons of the dialog.
    */
   public void actionPerformed(ActionEvent e) {
      String arg = e.getActionCommand();
      if (arg.equals("Add"))
         addPath();
      else if (arg.equals("Delete")) {
         // With no selection this yields null, and nothing matches it, so the list is unchanged.
         String str = (String)list.getSelectedValue();
         DefaultListModel model = (DefaultListModel)list.getModel();
         model.removeElement(str);
      }
      else if (arg.equals("Ok")) {
         DefaultListModel model = (DefaultListModel)list.getModel();
         newpaths = new String[model.getSize()];
         // Copies the list in display order into a new array before the dialog is disposed.
         model.copyInto(newpaths);
         dispose();
      }
      else if (arg.equals("Cancel")) {
         // Cancel drops whatever was added, even after an earlier OK, and hides the dialog instead
         // of disposing it.
         newpaths = new String[0];
         hide();
      }
   }
   
   /**
	 * Returns location of resource bundle.
	 * 
	 * @return The current localized resource filename.
	 */
	public String getLocalizedResourceFilename() {
		return "de/lorlanix/avguard/panel/config/config";
	}
}
