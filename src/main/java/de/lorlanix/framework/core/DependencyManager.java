/*
 * Decides which computers each program panel and each local messenger gets to see, and keeps the
 * tab pane in step with that. checkDepend is the entry point. It sends each panel messenger the
 * online, selected computers that provide every ID the panel needs, and enables or disables its
 * tab through EnableTabPoster. It then picks a visible tab. Finally it sends each local messenger
 * the online, remote-selected computers whose panel dependencies name that messenger's ID.
 */
package de.lorlanix.framework.core;

import de.lorlanix.framework.gui.AVAbstractOEMPanel;
import de.lorlanix.framework.gui.AVAbstractPanel;
import de.lorlanix.framework.gui.AVMissingLocalPanel;
import de.lorlanix.framework.gui.AVOEMOutterPanel;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

public class DependencyManager 
{
	private AVMessageDispatcherThread dispatcher=null;
	private JTabbedPane tabs= null;
	
	
	/**
	 * Shared by all instances and created lazily by getRemoteSelectionList. It is passed to
	 * isRemoteSelected when filtering computers for local messengers.
	 */
	private static Vector remoteSelectionList = null;
	
	 private DependencyManager()
	{
		
	}
	
	 protected static Vector getRemoteSelectionList()
	 {
		 if(remoteSelectionList == null)
			 remoteSelectionList = new Vector();
		 return remoteSelectionList;
	 }
	 
	protected DependencyManager(AVMessageDispatcherThread dispatcher, JTabbedPane tabs)
	{
		this.dispatcher=dispatcher;
		this.tabs = tabs;	
	}
	
	
	protected void checkDepend(AVComputerList cList,Vector panelMessengers,Vector localMessengers, FrameworkComputerListMessage fcl)
	{
		boolean focusSet = false;
		Vector v=null;
		int index=-1;
		int currentSelected = -1;
		// Each panel messenger gets a fresh list, and a computer joins it only if isOK confirms
		// that it offers all of that panel's needed IDs. An empty list still reaches the
		// messenger, and it also disables the messenger's tab.
		for (int i=0;i<panelMessengers.size();i++)
		{
			//normal panels
			v=new Vector();
			for(int j=0;j<cList.getComputers().size();j++)
			{
				if(((AVComputer)cList.getComputers().elementAt(j)).isOnline() && ((AVComputer)cList.getComputers().elementAt(j)).isSelected())
				{
					if(isOK(((AVAbstractMessenger)panelMessengers.elementAt(i)),(AVComputer)cList.getComputers().elementAt(j)))
					{
						v.addElement(cList.getComputers().elementAt(j));
					}
				}
				
			}
			postComputerList((AVAbstractMessenger)panelMessengers.elementAt(i),new AVComputerList(v));
			//enable-disable tab
			new EnableTabPoster((AVAbstractMessenger)panelMessengers.elementAt(i),v.size()!=0);
		}
		// The first enabled tab becomes the fallback choice. The current selection is remembered
		// before anything changes, so it can be kept if its tab is still enabled.
		if(tabs!=null)
		{
			boolean allDisabled=true;
			currentSelected = tabs.getSelectedIndex();
			for(int i=0;i<tabs.getComponentCount();i++)
			{
				if(tabs.isEnabledAt(i)==true)
				{
					index=i;
					allDisabled=false;
					break;
				}
			}
			// With no enabled tab, the whole pane is hidden and the selection is cleared.
			if(allDisabled)
			{
				tabs.setVisible(false);
				tabs.setSelectedIndex(-1);
			}
			else
			{
				tabs.setVisible(true);
				// A focus request in the message wins. The tab whose panel title matches the
				// focused program's panel is selected, and every other tab's component is hidden.
				// OEM outer panels are unwrapped so that the title of their user panel is
				// compared.
				if(fcl!=null && fcl.getFocusedProgram()!=null)
				{
					AVAbstractPanel p = dispatcher.getPanelForId(fcl.getFocusedProgram());
					if(p!=null)
					{
						for(int i=0; i<tabs.getComponentCount();i++)
						{
							AVAbstractPanel panelSelection = (AVAbstractPanel)tabs.getComponentAt(i);
							if(panelSelection instanceof AVOEMOutterPanel)
								panelSelection = ((AVOEMOutterPanel)panelSelection).getUserPanel();
							if(p.getTitle().equals(panelSelection.getTitle()))
							{
								tabs.setSelectedIndex(i);
								p.setVisible(true);
								focusSet = true;
							}
							else
							{
								((AVAbstractPanel)tabs.getComponentAt(i)).setVisible(false);
							}
						}
					}
				}
				//nobody claims to have the focus
				if(!focusSet && index !=-1)
				{
					// Without a matched focus, the previous tab stays selected if it is still
					// enabled; otherwise the first enabled tab found above is chosen.
					if(currentSelected!=-1 && tabs.isEnabledAt(currentSelected))
					{
						tabs.setSelectedIndex(currentSelected);
					}
					else
					{
						tabs.setSelectedIndex(index);
					}
					
				}
			}
		}
		//local messengers
		AVComputer comp = null;
		AVObjectDescription pDescr = null;
		Vector deps = null;
		for (int i=0;i<localMessengers.size();i++)
		{
			v=new Vector();
			for(int j=0;j<cList.getComputers().size();j++)
			{
				comp = ((AVComputer)cList.getComputers().elementAt(j));
				// A computer qualifies when it is online, remote-selected, and any one of its
				// panel dependencies needs this messenger's ID. The contains check stops it from
				// being added once per matching dependency.
				if(comp.isOnline() && comp.isRemoteSelected(getRemoteSelectionList()))
				{
					pDescr = comp.getPanelDescriptions();
					if(pDescr!=null && pDescr.getPanelDependencies()!=null)
					{
						deps = pDescr.getPanelDependencies();
						for(int k=0; k<deps.size();k++)
						{
								if((((AVPanelDependencies)deps.elementAt(k)).getNeededIDs().contains(((AVAbstractMessenger)localMessengers.elementAt(i)).getId()))
								&& !v.contains(comp))
								v.addElement(comp);
						}	
					}
				}
			}
			postComputerList((AVAbstractMessenger)localMessengers.elementAt(i),new AVComputerList(v));			
		}
	}
	
	private void postComputerList(AVAbstractMessenger messenger,AVComputerList list)
	{
		Vector computers  = new Vector();
		// The message is addressed to the messenger's ID on the local computer only, while the
		// payload is the filtered list.
		computers.addElement(dispatcher.buildLocalComputer());
		AVComputerListMessage message= new AVComputerListMessage(new AVMessageRecipient(messenger.getId(),computers),list);
		dispatcher.postComputerListMessage(messenger,message);
	}
	
	/**
	 * Returns true only if the computer reports local object IDs, the panel has dependencies, and
	 * every needed ID is among them. A panel with an empty needed list therefore accepts any
	 * computer that has an ID list.
	 */
	private boolean isOK(AVAbstractMessenger pMessenger, AVComputer comp)
	{
		if(comp.getLocalObjectDescriptions()==null)
			return false;
		AVPanelDependencies deps=pMessenger.getPanelDependencies();
		if(deps==null)
			return false;
		Vector v=comp.getLocalObjectDescriptions().getLocalObjectIds();
		if(v==null)
			return false;
		for(int k=0;k<deps.getNeededIDs().size();k++)
		{
			if(!v.contains(deps.getNeededIDs().elementAt(k)))
				return false;
		}
		return true;
	}
	
	private class EnableTabPoster  extends AWTPoster
	{
		AVAbstractMessenger pMessenger;
		boolean enabled;
		
		/**
		 * Posting happens in the constructor, so creating the object is enough; the tab change
		 * itself runs in actionPerformed.
		 */
		public EnableTabPoster(AVAbstractMessenger pMessenger, boolean enabled)
		{
			this.pMessenger = pMessenger;
			this.enabled = enabled;
			postObject(null);
		}

		public void actionPerformed(Object o)
		{
			enableTab(pMessenger,enabled);
		}
		
		private void enableTab(AVAbstractMessenger pMessenger,boolean enabled)
		{	
			// Tabs are matched by panel title. Enabling replaces a missing-local placeholder with
			// the messenger's panel, wrapped in an AVOEMOutterPanel for OEM panels. Disabling puts
			// a new initialized placeholder in its place, but only where the tab holds this
			// messenger's panel, either directly or inside an OEM wrapper.
			if(tabs!=null){
				Component c = tabs.getSelectedComponent();
				for(int i=0;i<tabs.getComponentCount();i++)
				{
					if(tabs.getComponentAt(i) instanceof AVAbstractPanel)
					{
						AVAbstractPanel pan = (AVAbstractPanel)tabs.getComponentAt(i);
						if(pan.getTitle().equals(pMessenger.getPanel().getTitle()))
						{
							if(tabs.getComponentAt(i) instanceof AVMissingLocalPanel && enabled == true)
								{
									if(pMessenger.getPanel() instanceof AVAbstractOEMPanel)
									{
										tabs.setComponentAt(i,new AVOEMOutterPanel((AVAbstractOEMPanel)pMessenger.getPanel()));
									}
									else
									{
										tabs.setComponentAt(i, pMessenger.getPanel());
									}
									
								}
							else if(enabled == false)
									{
										if(
												(tabs.getComponentAt(i) instanceof AVOEMOutterPanel 
														&& (!((AVOEMOutterPanel)tabs.getComponentAt(i)).getUserPanel().equals(pMessenger.getPanel())))
											||
											(!(tabs.getComponentAt(i) instanceof AVOEMOutterPanel)
												&&!tabs.getComponentAt(i).equals(pMessenger.getPanel())))
										{
											continue;
										}	
										AVMissingLocalPanel missingLocal = new AVMissingLocalPanel(pMessenger.getPanel().getTitle());
										missingLocal.init();
										tabs.setComponentAt(i,missingLocal);
									}
							// If the swap changed the selected component, the pane's second
							// registered change listener is called directly with a fresh
							// ChangeEvent, so at least two listeners must be registered. updateUI
							// then refreshes the pane.
							if(!c.equals(tabs.getSelectedComponent()))
							{
								tabs.getChangeListeners()[1].stateChanged(new ChangeEvent(tabs));
							}
							tabs.updateUI();
						}
					}
					
				}
			}
			
		}
	}

}
