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
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;

/**
 * <p><b>Title:</b><br>
 * TrustedCertificatesTableModel
 * 
 * <p>Table model to show the trusted certificates in a JTable.<br>
 * The table model will have 5 columns: certificate
 * alias, MD5 hash, SHA-1 hash, certificate state ("permanent" or "session")
 * and an action button (delete).<br>
 * It also supports action listeners to the button. So the certificate can
 * be deleted directly.<br>
 * 
 */
public class TrustedCertificatesTableModel extends AbstractCertificateTableModel {

	/**
	 * Keystore with the trusted certificates.
	 */
	private KeyStore trustedCerts = null;

	/**
	 * Keystore with the certificates that have been trusted for a single session.
	 */
	private KeyStore trustSession = null;

	/**
	 * Vector to store the rows of this table. Each row is again another vector!
	 */
	private Vector rows = new Vector();

	/** 
	 * Constructor to create the table model.
	 * 
	 * @param trustedCerts Keystore with trusted certificates.
	 * @param trustSession Keystore with session certificates.
	 */
	protected TrustedCertificatesTableModel(KeyStore trustedCerts, KeyStore trustSession) {
		// Both keystores must be set before initData, which reads them.
		this.trustedCerts = trustedCerts;
		this.trustSession = trustSession;
		initData();
	}


	/**
	 * Initializes the data.
	 */
	protected void initData() {

		// Clearing first lets initData be called again to rebuild the rows without duplicates.
		rows.clear();

		// A KeyStoreException from either keystore is posted and ends loading, so rows read so far
		// stay in the table.
		try {

			// first handle certificates from persistent keystore
			if (trustedCerts != null) {
				Enumeration en = trustedCerts.aliases();
				while (en.hasMoreElements()) {
					String alias = (String) en.nextElement();
					if (alias != null) {
						// Permanent entries are added before session entries, so the row order is
						// permanent first, then session.
						addLine(alias, false);
					}
				}
			}

			// now handle certificates that have been accepted for a single session
			if (trustSession != null) {
				Enumeration en = trustSession.aliases();
				while (en.hasMoreElements()) {
					String alias = (String) en.nextElement();
					// addLine skips a null alias itself, so no check is needed here.
					addLine(alias, true);
				}
			}



		} catch (KeyStoreException e) {
			AVErrorHandler.getHandler().postError(e);
		}
	}


	/**
	 * Sets the value at the given row and column.
	 * 
	 * @param value Object to be inserted.
	 * @param row Row number.
	 * @param column Column number.
	 */
	public void setValueAt(Object value, int row, int column) {
		// Out-of-range rows and columns are ignored silently instead of throwing.
		if (row >= rows.size()) return;
		if (column >= ((Vector) rows.elementAt(row)).size()) return;
		((Vector) rows.elementAt(row)).setElementAt(value, column);
	}


	/** 
	 * Returns the object at the given value position in the rows.
	 * 
	 * @param row Row number.
	 * @param column Column number.
	 * @return Object at the given row/column.
	 */
	public Object getValueAt(int row, int column) {
		return ((Vector) rows.elementAt(row)).elementAt(column);
	}


	/**
	 * Returns the number of rows.
	 * 
	 * @return Rows.
	 */
	public int getRowCount() {
		return rows.size();
	}


	/**
	 * Returns the number of columns.
	 * 
	 * @return Columns.
	 */
	public int getColumnCount() {
		if (rows.size() == 0) {
			// With no rows the width is fixed at 5: alias, MD5, SHA-1, type and the button column.
			return 5;
		} else {
			return ((Vector) rows.elementAt(0)).size();
		}
	}


	/**
	 * Returns the name of the given column.
	 * 
	 * @param column Index of the column.
	 * @return Name of the column.
	 */
	public String getColumnName(int column) {

		switch (column) {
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

	/**
	 * Returns the class information for the given column.
	 * 
	 * @param column Index of the column.
	 * @return String.class for columns 0-3, JButton.class otherwise.
	 */
	public Class getColumnClass(int column) {

		// Column 4 and any higher index report JButton, to match the delete button stored in each
		// row.
		if (column < 4) {
			return String.class;
		} else {
			return JButton.class;
		}
	}


	/**
	 * Creates a new delete button with the action listener.
	 * 
	 * @return JButton.
	 */
	private DeleteCertificateButton createNewDeleteButton(String alias) {

		return new DeleteCertificateButton((String) Environment.getFrameworkResource("system_info_cert_delete"), this, alias);
	}


	/**
	 * Implements custom function for delete button.
	 * 
	 * source is the delete button that has performed an action.
	 * 
	 * param[0] contains the alias name.
	 * param[1] contains the row.
	 */
	public void genericCallbackFunction(Object source, Object[] param) {

		// Events from any other source are ignored.
		if (source instanceof DeleteCertificateButton) {

			// ask user if trusted certificate should really be removed

			if (AVMessageWindow.showMessageWindow(
					(String) Environment.getFrameworkResource("confirmation"),
					MessageFormat.format((String) Environment.getFrameworkResource("system_info_question_cert_delete"), param),
					AVMessageWindow.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {

				// The alias is taken from the button, while the confirmation text is built from
				// param.
				DeleteCertificateButton b = (DeleteCertificateButton) source;
				String alias = b.getCertificateAlias();

				try {

					// The permanent keystore is checked first, so an alias present in both is
					// removed there only.
					if (trustedCerts.containsAlias(alias)) {

						// certificate is in permanent keystore

						trustedCerts.deleteEntry(alias);
						// Only the permanent keystore is written back; session deletions stay in
						// memory.
						HandshakeManagerThread.storeTrusted();

					} else if (trustSession.containsAlias(alias)) {

						// certificate is in session keystore

						trustSession.deleteEntry(alias);

					}

				} catch (KeyStoreException e) {
					AVErrorHandler.getHandler().postError(e);
				}

				// remove line from table model

				int row = ((Integer) param[1]).intValue();
				rows.remove(row);
				// The event carries the index the row had before removal, as listeners expect for
				// DELETE.
				fireTableEvent(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));

			}
		}
	}


	/**
	 * Adds a new line to the table model.
	 * 
	 * @param alias Alias name of the certificate.
	 * @param session If true it is a session certificate, otherwise a permanent certificate
	 */
	protected void addLine(String alias, boolean session) {
		try {

			if (alias != null) {

				CertificateData cd = null;
				if (session) {
					// The certificate is read from the keystore that matches the session flag; a
					// wrong flag makes the lookup miss.
					cd = CertificateData.parseX509Certificate((X509Certificate) trustSession.getCertificate(alias));
				} else {
					cd = CertificateData.parseX509Certificate((X509Certificate) trustedCerts.getCertificate(alias));
				}

				Vector row = new Vector();
				row.addElement(alias);
				row.addElement(cd.getFingerprintMD5());
				row.addElement(cd.getFingerprintSHA1());
				row.addElement(Environment.getFrameworkResource(session ? "system_info_cert_session" : "system_info_cert_permanent"));

				row.addElement(createNewDeleteButton(alias));

				rows.addElement(row);
				// getRowCount() is read after the add, so the INSERT event index is one past the
				// new row; with 3 rows it reports 3, not 2.
				fireTableEvent(new TableModelEvent(this, getRowCount(), getRowCount(), TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));

			}

		} catch (KeyStoreException e) {
			AVErrorHandler.getHandler().postError(e);
		}
	}



	/**
	 * Creates a new move button with the action listener.
	 * 
	 * @return JButton.
	 */
	private MoveCertificateButton createNewMoveButton(String alias) {

		return new MoveCertificateButton((String) Environment.getFrameworkResource("system_info_cert_move_blacklist"), this, alias);
	}

}
