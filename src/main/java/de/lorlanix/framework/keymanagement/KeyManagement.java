/*
 * A Swing frame for managing certificates, with three tabs over a row of Import, Export and Close
 * buttons. The first tab shows the local certificate's fields, the second the trusted certificates
 * and the third the blacklisted certificates. The constructor stores the four keystores and then
 * builds the UI in init. stateChanged allows Export only on the own-certificate tab and Import
 * only on the two list tabs. actionPerformed hands the keystore work to ExportThread or
 * ImportThread, which share the same KeyStore objects and table models. setVisible refreshes every
 * table each time the frame is shown.
 */
package de.lorlanix.framework.keymanagement;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.Util;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.CertificateData;
import de.lorlanix.framework.gui.AVAbstractOEMFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implementation of the key management component. This component is used
 * to handle all local certificates and related functionality.
 * 
 *  
 */
@SuppressWarnings(value={"unchecked"})
public class KeyManagement extends AVAbstractOEMFrame implements ActionListener, ChangeListener {
	/** main tabs */
	private JTabbedPane tabs = null;
	
	/** certificate table refences: */
	private CertificateTable myCertTable = null;
	// Both are reset to null in init when there is no own certificate; stateChanged and setVisible
	// treat null as "unavailable".
	private CertificatesTable trustedTable = null;
	private CertificatesTable blacklistTable = null;
	
	/** our certificate store */
	private KeyStore certstore = null;
	/** trust and blacklisted filters */
	private KeyStore truststore = null;
	// Passed only to the trusted table model alongside truststore; import duplicate checks never
	// see it.
	private KeyStore sessionTruststore = null;
	private KeyStore blacklist = null;
	
	/** the main panel */
	private JPanel body = null;
	/** panels for each view of the tabs */
	private JPanel myCert = null;
	private JPanel blacklistedCerts = null;
	private JPanel trustedCerts = null;
	private JPanel buttonPanel = null;
	
	/** buttons */
	private JButton buttonOK = null;
	private JButton buttonExport = null;
	private JButton buttonImport = null;
	
	/** our certificate model */
	OwnCertificateTableModel certTableModel = null;
	
	/** file choosers */
	JFileChooser chooserExport = null;
	JFileChooser chooserImport = null;
	
	/** flags whether the object has been initialized */
	private boolean initialized = false;
	
	// The keystores must be assigned before init runs, because the panel builders read them.
	public KeyManagement(KeyStore certstore, KeyStore truststore, KeyStore sessionTruststore, KeyStore blacklist) {
		super((String)Environment.getFrameworkResource("system_menu_cert_management"),
			(Image)Environment.getFrameworkResource("logoIcon16"));
		this.certstore = certstore;
		this.truststore = truststore;
		this.sessionTruststore = sessionTruststore;
		this.blacklist = blacklist;
	
		init();
	}
	
	// The change listener is added only after all tabs exist, so the enabled states set here stand
	// until the user first switches tabs; Import starts disabled to match the own-certificate tab
	// shown first.
	private void init() {
		body = new JPanel();
		body.setLayout(new BorderLayout());
		body.setBorder(new EmptyBorder(0, 0, 0, 4));
		body.setOpaque(false);
		
		tabs = new JTabbedPane();
		myCert = new JPanel(new BorderLayout());
		trustedCerts = new JPanel(new BorderLayout());
		blacklistedCerts = new JPanel(new BorderLayout());
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 12));
		buttonPanel.setOpaque(false);
		// A width of 0 is harmless, since the SOUTH region of a BorderLayout uses only the
		// preferred height.
		buttonPanel.setPreferredSize(new Dimension(0, 48));
		
		buttonImport = new JButton((String)Environment.getFrameworkResource("system_info_cert_import"));
		buttonImport.addActionListener(this);
		buttonImport.setEnabled(false);
		buttonPanel.add(buttonImport);
		
		buttonExport = new JButton((String)Environment.getFrameworkResource("system_info_cert_export"));
		buttonExport.addActionListener(this);
		buttonPanel.add(buttonExport);
		
		buttonOK = new JButton((String)Environment.getFrameworkResource("button_close"));
		buttonOK.addActionListener(this);
		buttonPanel.add(buttonOK);
		body.add(buttonPanel, BorderLayout.SOUTH);
		
		createCertificatePanel();
		createTrustedCertsPanel();
		createBlacklistCertsPanel();
		
		tabs.addTab((String)Environment.getFrameworkResource("system_info_my_cert"), myCert);
		tabs.addTab((String)Environment.getFrameworkResource("system_info_trusted"), trustedCerts);
		tabs.addTab((String)Environment.getFrameworkResource("system_info_blacklisted"), blacklistedCerts);
		tabs.addChangeListener(this);
		body.add(tabs, BorderLayout.CENTER);
		
		// myCertTable stays null when the certstore is null, empty or unreadable. Nulling the list
		// tables then keeps Import disabled on their tabs and skips their refresh, although the
		// panels remain in the tabs.
		if (myCertTable == null) {
			buttonExport.setEnabled(false);
			// no need to enable import, since
			// neither trust- nor blacklist-filters exist
			// in that case:
			trustedTable = null;
			blacklistTable = null;
		}
		
		// setVisible refreshes tables only once this is set, so any show before init completes
		// skips the refresh.
		initialized = true;
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == buttonOK) {
			this.dispose();
		}
		else if (e.getSource() == buttonExport) {
			String alias = null;
			
			// ask user for the alias, because there may be several aliases
			// for the local server; to prevent confusing the user, ask him
			// for which server he would like to export the certificates...
			try {
				// If init already settles the result as cancel, export stops; if it is neither
				// cancel nor OK, the dialog is shown and only OK continues.
				AliasChooserDialog acd = new AliasChooserDialog(this, Util.getAllLocalNetworkAddresses());
				acd.init();
				if (acd.getResult() == AliasChooserDialog.RESULT_CANCEL) {
					return;
				}
				else if (acd.getResult() != AliasChooserDialog.RESULT_OK) {
					acd.setVisible(true);
					if (acd.getResult() != AliasChooserDialog.RESULT_OK) {
						return;
					}
				}
				
				alias = acd.getAlias();
				if (alias == null) {
					// A null alias or a failed address lookup both fall back to "localhost", which
					// also gives the suggested file name "localhost.jks".
					alias = "localhost";
				}	
			}
			catch (UnknownHostException ex) {
				alias = "localhost";
			}
			
			// The chooser is built once, so its suggested file name comes from the alias of the
			// first export only.
			if (chooserExport == null) {
				createExportFileChooser(alias);
			}
			int i = chooserExport.showSaveDialog(this);
			// Any result other than cancel or error is treated as approval.
			if (i != JFileChooser.CANCEL_OPTION && i != JFileChooser.ERROR_OPTION) {
				// The export runs on its own thread with the chosen file, the alias and the own
				// keystore, keeping file I/O off the event thread.
				new ExportThread(chooserExport.getSelectedFile(), alias, certstore, this).start();
			}
		}
		else if (e.getSource() == buttonImport) {
			if (chooserImport == null) {
				createImportFileChooser();
			}
			
			int i = chooserImport.showOpenDialog(this);
			if (i != JFileChooser.CANCEL_OPTION && i != JFileChooser.ERROR_OPTION) {
				// check if certificates can be imported..
				if (chooserImport.getSelectedFiles() != null
					&& chooserImport.getSelectedFiles().length > 0)
				{
					// import the certs
					if (tabs.getSelectedComponent() == trustedCerts) {
						// The target list comes from the selected tab. Both shared stores are
						// passed so duplicates are checked against each, and the visible table's
						// model is passed so new rows appear in it.
						new ImportThread(
							chooserImport.getSelectedFiles(),
							ImportThread.TRUSTED,
							certstore,
							truststore,
							blacklist,
							this,
							(AbstractCertificateTableModel)trustedTable.getModel()).start();
					}
					else if (tabs.getSelectedComponent() == blacklistedCerts) {
						new ImportThread(
							chooserImport.getSelectedFiles(),
							ImportThread.BLACKLISTED,
							certstore,
							truststore,
							blacklist,
							this,
							(AbstractCertificateTableModel)blacklistTable.getModel()).start();
					}
				}
			}
		}
	}
	
	private void createTrustedCertsPanel() {
		JScrollPane scrollPane = null;
		// The model is given both the persistent and the session trust stores.
		TrustedCertificatesTableModel model = new TrustedCertificatesTableModel(truststore, sessionTruststore);
		
		trustedTable = new CertificatesTable(model);
		scrollPane = new JScrollPane(trustedTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.getViewport().setBackground(trustedTable.getBackground());
		trustedTable.getTableHeader().setReorderingAllowed(false);
		trustedCerts.add(scrollPane, BorderLayout.CENTER);
	}
	
	// Builds the blacklist tab the same way as the trusted tab, but with a model over the
	// blacklist store only.
	private void createBlacklistCertsPanel() {
		JScrollPane scrollPane = null;
		BlacklistCertificatesTableModel model = new BlacklistCertificatesTableModel(blacklist);
		
		blacklistTable = new CertificatesTable(model);
		scrollPane = new JScrollPane(blacklistTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.getViewport().setBackground(blacklistTable.getBackground());
		blacklistTable.getTableHeader().setReorderingAllowed(false);
		blacklistedCerts.add(scrollPane, BorderLayout.CENTER);
	}
	
	private void createCertificatePanel() {
		String[][] rowData = null;
		String[] columnNames = null;
		
		// Returning early leaves myCertTable null, which init then uses to disable export and
		// import.
		if (certstore == null) {
			return;
		}
		
		// get our one
		CertificateData cd = null;
		try {
			Enumeration en = certstore.aliases();
			if (en != null && en.hasMoreElements()) {
				// Only the first alias the enumeration returns is shown, even if the store holds
				// several.
				String alias = (String)en.nextElement();
				cd = CertificateData.parseX509Certificate((X509Certificate)certstore.getCertificate(alias));
			}
			else {
				// no certificates in store, so simply return
				return;
			}
		}
		catch (KeyStoreException e) {
			AVErrorHandler.getHandler().postError(e);
			return;
		}
		
		// Nine fixed rows, with the label in column 0 and the matching value in column 1; the row
		// order must be kept the same in both blocks below.
		rowData = new String[9][2];
		/* names on left-side */
		rowData[0][0] = (String)Environment.getFrameworkResource("net_cert_cn") + " (CN):";
		rowData[1][0] = (String)Environment.getFrameworkResource("net_cert_o") + " (O):";
		rowData[2][0] = (String)Environment.getFrameworkResource("net_cert_ou") + " (OU):";
		rowData[3][0] = (String)Environment.getFrameworkResource("net_cert_l") + " (L):";
		rowData[4][0] = (String)Environment.getFrameworkResource("net_cert_st") + " (ST):";
		rowData[5][0] = (String)Environment.getFrameworkResource("net_cert_c") + " (C):";
		rowData[6][0] = (String)Environment.getFrameworkResource("net_cert_serial") + ":";
		rowData[7][0] = (String)Environment.getFrameworkResource("net_cert_md5_fingerprint") + ":";
		rowData[8][0] = (String)Environment.getFrameworkResource("net_cert_sha1_fingerprint") + ":";
			
		/* values on the right-side */
		rowData[0][1] = cd.getCommonName();
		rowData[1][1] = cd.getOrganization();
		rowData[2][1] = cd.getOrganizationUnit();
		rowData[3][1] = cd.getLocation();
		rowData[4][1] = cd.getState();
		rowData[5][1] = cd.getCountryCode();
		rowData[6][1] = cd.getSerialNumber();
		rowData[7][1] = cd.getFingerprintMD5();
		rowData[8][1] = cd.getFingerprintSHA1();
		
		// create column-names
		columnNames = new String[2];
		columnNames[0] = (String)Environment.getFrameworkResource("system_info_name");
		columnNames[1]= (String)Environment.getFrameworkResource("system_info_value");
		
		certTableModel = new OwnCertificateTableModel(rowData, columnNames);
		myCertTable = new CertificateTable(certTableModel);
		myCertTable.getTableHeader().setReorderingAllowed(false);
		
		JScrollPane certTableScrollPane = new JScrollPane(myCertTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		certTableScrollPane.getViewport().setBackground(myCertTable.getBackground());
		myCert.add(certTableScrollPane, BorderLayout.CENTER);
	}
	
	// Refreshing on each show picks up certificates that import threads added while the frame was
	// hidden.
	public void setVisible(boolean b) {
		if (b && initialized) {
			if (myCertTable != null) {
				myCertTable.refresh();
			}
			if (trustedTable != null) {
				trustedTable.refresh();
			}
			if (blacklistTable != null) {
				blacklistTable.refresh();
			}
		}
		super.setVisible(b);
	}
	
	// Starts in the user's home directory, or "." if the property is missing. For example, the
	// alias " host " gives the suggested file "host.jks" after trimming.
	private void createExportFileChooser(String suggestedAlias) {
		// use dialog for exporting certificates:
		String userHome = null;
		String home = System.getProperty("user.home");
		if (home == null) {
			// default to current directory if the user home is unknown
			userHome = ".";
		}
		else {
			userHome = home;
		}
		chooserExport = new JFileChooser(userHome);
		chooserExport.setDialogTitle((String)Environment.getFrameworkResource("system_info_cert_export"));
		chooserExport.setDialogType(JFileChooser.SAVE_DIALOG);
		chooserExport.setApproveButtonText((String)Environment.getFrameworkResource("button_export"));
		chooserExport.setSelectedFile(new File(suggestedAlias.trim() + ".jks"));
		chooserExport.setMultiSelectionEnabled(false);
		// Unlike the import chooser, only a single file can be chosen for export.
		chooserExport.setFileFilter(new CertificateFileFilter());
	}
	
	private void createImportFileChooser() {
		// use dialog for importing certificates:
		String userHome = null;
		String home = System.getProperty("user.home");
		if (home == null) {
			// default to current directory if the user home is unknown
			userHome = ".";
		}
		else {
			userHome = home;
		}
		chooserImport = new JFileChooser(userHome);
		chooserImport.setDialogTitle((String)Environment.getFrameworkResource("system_info_cert_import"));
		chooserImport.setDialogType(JFileChooser.OPEN_DIALOG);
		chooserImport.setApproveButtonText((String)Environment.getFrameworkResource("button_import"));
		// Multi-selection lets one ImportThread run handle several keystore files.
		chooserImport.setMultiSelectionEnabled(true);
		chooserImport.setFileFilter(new CertificateFileFilter());
	}
	
	// Export is enabled only on the own-certificate tab when a certificate was loaded. Import is
	// enabled on a list tab only when its table reference is non-null.
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == tabs) {
			Component comp = tabs.getSelectedComponent();
			if (comp == myCert) {
				buttonImport.setEnabled(false);
				if (myCertTable != null) {
					buttonExport.setEnabled(true);
				}
				else {
					buttonExport.setEnabled(false);
				}
			}
			else if (comp == trustedCerts) {
				if (trustedTable != null) {
					buttonImport.setEnabled(true);
				}
				else {
					buttonImport.setEnabled(false);
				}
				buttonExport.setEnabled(false);
			}
			else if (comp == blacklistedCerts) {
				if (blacklistTable != null) {
					buttonImport.setEnabled(true);
				}
				else {
					buttonImport.setEnabled(false);
				}
				buttonExport.setEnabled(false);
			}
		}
	}
	
	public JComponent getBody() {
		// Returns the panel built in init, holding the tabs and the button row.
		return body;
	}
	
	public Dimension getInitialSize() {
		// A fixed starting size of 700 by 400 pixels.
		return new Dimension(700, 400);
	}
	
	public boolean useMenuBar() {
		// The frame has no menu bar; every action goes through the buttons.
		return false;
	}
}
