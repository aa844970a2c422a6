package de.lorlanix.avguard.panel;

import de.lorlanix.common.panel.AVAbstractComputerManager;
import de.lorlanix.common.panel.AVManageable;
import de.lorlanix.framework.core.AVComputer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The list of the computers shown in the diagram, one <code>JLabel</code> with the
 * alias each. The computer selected here is drawn red in the diagram.
 *
 */
public class PanelComputerList extends JPanel implements AVManageable {

	private JList list = new JList();

	/**
	 * @param panelDiagram told of the selected computer
	 */
	public PanelComputerList(PanelDiagram panelDiagram) {
		super(new BorderLayout());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected,
					boolean focus) {
				// Entries are JLabels; only their text is shown, since for a non-icon value the
				// default renderer would show toString.
				return super.getListCellRendererComponent(l, ((JLabel) value).getText(), index, selected, focus);
			}
		});
		// The diagram listens here and takes the selected label's text as the alias it draws red.
		list.addListSelectionListener(panelDiagram);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	public void computersChanged(AVAbstractComputerManager computerManager, int option) {
		Vector labels = new Vector();
		Vector computers = computerManager.getAVComputerList();
		for (int i = 0; i < computers.size(); i++) {
			// Labels are rebuilt on each change. setListData replaces the model, which clears the
			// selection.
			labels.add(new JLabel(((AVComputer) computers.get(i)).getAlias()));
		}
		list.setListData(labels);
	}

	public void computerValuesChanged(AVAbstractComputerManager computerManager, int option) {
	}
}
