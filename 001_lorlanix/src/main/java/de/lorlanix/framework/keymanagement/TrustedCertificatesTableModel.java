package de.lorlanix.framework.keymanagement;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.CertificateData;
import de.lorlanix.framework.core.HandshakeManagerThread;
import de.lorlanix.framework.gui.AVMessageWindow;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.event.TableModelEvent;

/**
 * TrustedCertificatesTableModel provides the table model for the certificate table.
 */
public class TrustedCertificatesTableModel extends AbstractCertificateTableModel {
	/** Stores the tRustore reference for rebuilding the list (needed in case of changes) */
	private KeyStore trustedCerts = null;
	
	/** Stores the trustSession keystore for rebuilding the list (needed in case of changes) */
	private KeyStore trustSession = null;
	
	/** stores the row vector */
	private Vector rows = new Vector();

	/**
	 * Creates a new table model object 
	 * 
	 * @param trustedCertificates raw trustore
	 * @param trustSession trust session trustore 
	 */
	protected TrustedCertificatesTableModel(KeyStore trustedCertificates, KeyStore trustSession) {
		super();
		this.trustedCerts = trustedCertificates;
		this.trustSession = trustSession;

		// Rows are built here, so the model is populated before any view attaches; the keystore
		// fields must already be set.
		initData();
	}

	/**
	 * Initialize the elements 
	 */
	protected void initData() {
		// Clearing first lets initData be called again to rebuild the list after the keystores
		// change, without duplicating rows.
		rows.clear();

		try {
			if (trustedCerts != null) {
				Enumeration en = trustedCerts.aliases();
				while (en.hasMoreElements()) {
					String alias = (String) en.nextElement();
					if (alias == null) {
						continue;
					}
					
					addLine(alias, false);
				}
			}

			// Session entries are appended after the permanent ones, so row order is truststore
			// aliases first, then session aliases.
			if (trustSession != null) {
				Enumeration en = trustSession.aliases();
				while (en.hasMoreElements()) {
					String alias = (String) en.nextElement();
	
					addLine(alias, true);
				}
			}

		}
		catch (KeyStoreException e) {
			// A keystore failure stops the scan; rows added before it stay in the table.
			AVErrorHandler.getHandler().postError(e);
		}

	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Out-of-range writes are ignored silently rather than throwing.
		if (rowIndex >= rows.size()) {
			return;
		}
		
		if (columnIndex >= ((Vector)rows.elementAt(rowIndex)).size()) {
			return;
		}
		
		((Vector)rows.elementAt(rowIndex)).setElementAt(value, columnIndex);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Unlike setValueAt, an out-of-range index here throws from Vector.
		return ((Vector)rows.elementAt(rowIndex)).elementAt(columnIndex);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return rows.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// With no rows the column count falls back to 5, matching the five columns getColumnName
		// and addLine define.
		if (rows.size() == 0) {
			return 5;
		}
		
		return ((Vector)rows.elementAt(0)).size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return (String) Environment.getFrameworkResource("system_info_cert_hostname");
			case 1:
				return (String) Environment.getFrameworkResource("system_info_cert_md5_fingerprint");
			case 2:
				return (String) Environment.getFrameworkResource("system_info_cert_sha1_fingerprint");
			case 3:
				return (String) Environment.getFrameworkResource("system_info_cert_type");
			case 4:
				return "";
			default:
				AVErrorHandler.getHandler().printlnDebugString("Error: unknown column index ! ");
				return "";
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
		// Columns 0 to 3 hold text; column 4 holds the delete button created in addLine.
		if (columnIndex < 4) {
			return String.class;
		}
		
		return JButton.class;
	}

	/**
	 * Creates a new delete button
	 * @param alias the certificate alias string
	 * @return the delete button
	 */
	private DeleteCertificateButton createNewDeleteButton(String alias) {
		DeleteCertificateButton deleteCert = new DeleteCertificateButton((String) Environment.getFrameworkResource("system_info_cert_delete"), this, alias);
		return deleteCert;
	}

	/* (non-Javadoc)
	 * @see de.lorlanix.framework.keymanagement.AbstractCertificateTableModel#genericCallbackFunction(java.lang.Object, java.lang.Object[])
	 */
	public void genericCallbackFunction(Object source, Object[] param) {
		if (source instanceof DeleteCertificateButton) {
			int answer = AVMessageWindow.showMessageWindow((String) Environment.getFrameworkResource("confirmation"), MessageFormat.format((String) Environment.getFrameworkResource("system_info_question_cert_delete"), param), 0);
			// Only answer 0 deletes; any other answer leaves both keystores and the table
			// unchanged.
			if (answer == 0) { // yes
				DeleteCertificateButton b = (DeleteCertificateButton) source;
				String alias = b.getCertificateAlias();
				try {
					// The permanent truststore is checked first, and only its deletion is written
					// out via storeTrusted; session deletions stay in memory.
					if (trustedCerts.containsAlias(alias)) {
						trustedCerts.deleteEntry(alias);
						HandshakeManagerThread.storeTrusted();
					}
					else if (trustSession.containsAlias(alias)) {
						trustSession.deleteEntry(alias);
					}
				}
				catch (KeyStoreException e) {
					AVErrorHandler.getHandler().postError(e);
				}
				
				// param[1] must be the row index as an Integer; the row is removed even if the
				// keystore deletion failed.
				int row = ((Integer) param[1]).intValue();
				rows.remove(row);
				
				fireTableEvent(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
			}
		}
	}

	/**
	 * Adds a line to the end of the table
	 * @param alias the alias name
	 * @param session whether in session or in trustore
	 */
	protected void addLine(String alias, boolean session) {
		try {
			if (alias == null) {
				return;
			}

			
			CertificateData cd;
			if (session) {
				// Both keystores must be non-null here for the matching flag, or getCertificate
				// throws a NullPointerException that is not caught.
				cd = CertificateData.parseX509Certificate((X509Certificate) trustSession.getCertificate(alias));
			}
			else {
				cd = CertificateData.parseX509Certificate((X509Certificate) trustedCerts.getCertificate(alias));
			}
			
			Vector row = new Vector();
			
			row.addElement(alias);
			row.addElement(cd.getFingerprintMD5());
			row.addElement(cd.getFingerprintSHA1());
			// Every row is labelled permanent, including rows added from the trust session.
			row.addElement(Environment.getFrameworkResource("system_info_cert_permanent"));
			row.addElement(createNewDeleteButton(alias));
			
			rows.addElement(row);
			
			// The index passed is the row count after adding, one past the new row's index; for
			// example, the first row gets index 1 although it sits at 0.
			fireTableEvent(new TableModelEvent(this, getRowCount(), getRowCount(), TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
		}
		catch (KeyStoreException e) {
			AVErrorHandler.getHandler().postError(e);
		}
		
	}

}
