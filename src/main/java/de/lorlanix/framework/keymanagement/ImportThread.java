/*
 * Imports certificates from one or more keystore files into the trusted or the blacklist keystore
 * that the caller passes in, on a thread of its own. The run method loads each file in turn as a
 * JKS keystore and walks its aliases. It rejects an alias that matches the local host name (worked
 * out once in the constructor) or that is already in either keystore, showing an error window for
 * each. Accepted certificates are added in memory and to the caller's table model. After the loop,
 * only the changed stores are saved through HandshakeManagerThread, and a count of added
 * certificates is shown.
 */
package de.lorlanix.framework.keymanagement;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.Util;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.HandshakeManagerThread;
import de.lorlanix.framework.gui.AVMessageWindow;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Enumeration;

/**
 * Thread to import certificates into trusted or blacklist-files.
 * 
 */
public class ImportThread extends Thread {
	/* type for trust certificates */
	protected static final int TRUSTED = 1;
	/* type for blacklisted certificates */
	protected static final int BLACKLISTED = 2;
	/**
	 * Files are read in array order, and each must load as a JKS keystore.
	 */
	private File[] certFiles = null;
	
	private KeyStore trusted = null;
	private KeyStore blacklist = null;
	
	/**
	 * Compared case-insensitively with each alias so that the local host's own certificate is
	 * never imported.
	 */
	private String fqdn = null;
	/**
	 * TRUSTED or BLACKLISTED; with any other value the files are still loaded but nothing is added
	 * or saved.
	 */
	private int certType = 0;
	
	/**
	 * Cast in run to TrustedCertificatesTableModel or BlacklistCertificatesTableModel according to
	 * certType, so the model passed in must match the type.
	 */
	private AbstractCertificateTableModel model = null;
	
	/**
	 * Create a new ImportThread.
	 * 
	 * @param owner owner frame
	 * @param certFiles keystores with certificates to import
	 * @param certType type of the certificate
	 */
	protected ImportThread(File[] certFiles, int certType, KeyStore certstore, KeyStore trusted, KeyStore blacklist, Frame owner, AbstractCertificateTableModel model) {
		super("ImportThread");
		this.trusted = trusted;
		this.blacklist = blacklist;
		this.certFiles = certFiles;
		this.certType = certType;
		this.model = model;
		// The host name lookups happen here, on the caller's thread, before start is called.
		this.fqdn = getFQDN();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run() {
		FileInputStream in = null;
		// A single KeyStore instance is reused, and each load replaces its contents with those of
		// the next file.
		KeyStore store = null;
		String alias = null;
		X509Certificate cert = null;
		// The count spans all files, and the two flags decide which stores are saved after the
		// loop.
		int importCount = 0;
		boolean trustedImported = false;
		boolean blacklistImported = false;
		
		try {
			// If no JKS implementation is available, the run ends here and nothing is imported or
			// saved.
			store = KeyStore.getInstance("JKS");
		}
		catch (KeyStoreException e) {
			AVErrorHandler.getHandler().postError(e);
			AVMessageWindow.showMessageWindow(
				(String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"),
				(String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"),
				AVMessageWindow.ERROR_MESSAGE);
			return;
		}
		
		for (int i = 0; i < certFiles.length; i++) {
			try {
				in = new FileInputStream(certFiles[i]);
				// A file that is not a readable keystore throws here and lands in one of the catch
				// blocks below.
				store.load(in, "".toCharArray());
				for (Enumeration en = store.aliases(); en.hasMoreElements();) {
					alias = (String)en.nextElement();
					if (alias != null) {
						cert = (X509Certificate)store.getCertificate(alias);
					
						// check trustlevel:
						if (certType == TRUSTED) {
							// Trusted imports check the own name first, then the trust store, then
							// the blacklist, so an alias found in both stores gets only the
							// "already trusted" message before the next alias is tried.
							if (alias.equalsIgnoreCase(fqdn)) {
								AVMessageWindow.showMessageWindow(
									(String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"),
									(String)Environment.getFrameworkResource("system_info_cannot_own_cert"),
									AVMessageWindow.ERROR_MESSAGE);
								continue;
							}
							// check if certificate already exists in trust filter:
							if (trusted.containsAlias(alias)) {
								String message = MessageFormat.format((String)Environment.getFrameworkResource("system_info_cert_already_trusted"), new String[] {alias});
								AVMessageWindow.showMessageWindow((String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"), message, AVMessageWindow.ERROR_MESSAGE);
								continue;
							}
							// check if certificate already exists in blacklist-filter:
							if (blacklist.containsAlias(alias)) {
								String message = MessageFormat.format((String)Environment.getFrameworkResource("system_info_cert_already_blacklist"), new String[] {alias});
								AVMessageWindow.showMessageWindow((String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"), message, AVMessageWindow.ERROR_MESSAGE);
								continue;
							}
							
							// The change is only in memory at this point; it is written out once
							// after all files are processed.
							trusted.setCertificateEntry(alias, cert);
							trustedImported = true;
							importCount++;
							
							// add new line to table-model
							((TrustedCertificatesTableModel)model).addLine(alias, false);
						}
						else if (certType == BLACKLISTED) {
						
							// The blacklist branch checks the blacklist before the trust store, so
							// for an alias in both stores the blacklist message is the one shown.
							if (alias.equalsIgnoreCase(fqdn)) {
								AVMessageWindow.showMessageWindow(
									(String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"),
									(String)Environment.getFrameworkResource("system_info_cannot_own_cert"),
									AVMessageWindow.ERROR_MESSAGE);
								continue;
							}
							// check if certificate already exists in blacklist-filter:
							if (blacklist.containsAlias(alias)) {
								String message = MessageFormat.format((String)Environment.getFrameworkResource("system_info_cert_already_blacklist"), new String[] {alias});
								AVMessageWindow.showMessageWindow((String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"), message, AVMessageWindow.ERROR_MESSAGE);
								continue;
							}
							// check if certificate already exists in trust filter:
							if (trusted.containsAlias(alias)) {
								String message = MessageFormat.format((String)Environment.getFrameworkResource("system_info_cert_already_trusted"), new String[] {alias});
								AVMessageWindow.showMessageWindow((String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"), message, AVMessageWindow.ERROR_MESSAGE);
								continue;
							}
							
							blacklist.setCertificateEntry(alias, cert);
							blacklistImported = true;
							importCount++;
							
							// add to table-model:
							((BlacklistCertificatesTableModel)model).addLine(alias);
						}
					}
				}	// end for each alias in keystore
			}
			catch (FileNotFoundException e) {
				// Unlike the catch blocks below, a missing file gets only the generic failure text
				// and does not name the file.
				AVErrorHandler.getHandler().postError(e);
				AVMessageWindow.showMessageWindow(
					(String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"),
					(String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"),
					AVMessageWindow.ERROR_MESSAGE);
				// Any failure ends the run; certificates already added from earlier files are
				// still saved and counted below.
				break;
			}
			catch (KeyStoreException e) {
				AVErrorHandler.getHandler().postError(e);
				String message = MessageFormat.format(
					(String)Environment.getFrameworkResource("system_info_cert_invalid_keystore"),
					new String[] {certFiles[i].toString()});
				AVMessageWindow.showMessageWindow(
					(String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"),
					message,
					AVMessageWindow.ERROR_MESSAGE);
				break;
			}
			catch (CertificateException e) {
				AVErrorHandler.getHandler().postError(e);
				String message = MessageFormat.format(
					(String)Environment.getFrameworkResource("system_info_cert_invalid_keystore"),
					new String[] {certFiles[i].toString()});
				AVMessageWindow.showMessageWindow(
					(String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"),
					message,
					AVMessageWindow.ERROR_MESSAGE);
				break;
			}
			catch (NoSuchAlgorithmException e) {
				AVErrorHandler.getHandler().postError(e);
				String message = MessageFormat.format(
					(String)Environment.getFrameworkResource("system_info_cert_invalid_keystore"),
					new String[] {certFiles[i].toString()});
				AVMessageWindow.showMessageWindow(
					(String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"),
					message,
					AVMessageWindow.ERROR_MESSAGE);
				break;
			}
			catch (IOException e) {
				AVErrorHandler.getHandler().postError(e);
				String message = MessageFormat.format(
					(String)Environment.getFrameworkResource("system_info_cert_invalid_keystore"),
					new String[] {certFiles[i].toString()});
				AVMessageWindow.showMessageWindow(
					(String)Environment.getFrameworkResource("system_info_cert_import_unsuccess"),
					message,
					AVMessageWindow.ERROR_MESSAGE);
				break;
			}
			finally {
				// Runs for every file, including after a break from a catch block, so each opened
				// stream is closed.
				try {
					if (in != null) {
						in.close();
					}
				}
				catch (IOException e) {
					AVErrorHandler.getHandler().postError(e);
				}
			}
		}
		
		// store post-processing:
		if (trustedImported) {
			HandshakeManagerThread.storeTrusted();
		}
		if (blacklistImported) {
			HandshakeManagerThread.storeBlacklist();
		}
		
		// success message box with number of saved
		// certificates:
		if (importCount > 0) {
			String message = MessageFormat.format(
				(String)Environment.getFrameworkResource("system_info_certs_imported"),
				new String[] {Integer.toString(importCount)});
			AVMessageWindow.showMessageWindow(
				(String)Environment.getFrameworkResource("system_info_cert_import"),
				message,
				AVMessageWindow.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Gets the localhost's fqdn.
	 * 
	 * @return localhost's fqdn
	 */
	private String getFQDN() {
		InetAddress[] addrs = null;
		try {
			// get the local addresses
			addrs = Util.getAllLocalNetworkAddresses();
			if (addrs != null) {
				// try to get the fqdn from all addresses up
				// to the first one that isn't the loopback:
				for (int i = 0; i < addrs.length; i++) {
					if (!addrs[i].isLoopbackAddress()) {
						// getCanonicalHostName returns the address text when reverse lookup fails,
						// so the result may be an IP string rather than a name.
						return addrs[i].getCanonicalHostName();
					}
				}
			}
		}
		catch (UnknownHostException e) {
			// ignore
		}
		// try to find it out by default mechanism:
		try {
			return InetAddress.getLocalHost().getCanonicalHostName();
		}
		catch (UnknownHostException e) {
			return "localhost";
		}
	}
}
