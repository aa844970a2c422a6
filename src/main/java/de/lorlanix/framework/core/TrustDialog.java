/*
 * Shows a peer's certificate and name in a non-modal dialog and sends the user's trust decision
 * back through the messaging system. The caller fills the peer name and certificate text, then
 * calls display with a TrustDialogMessage and a messenger; display stores both in fields. Each of
 * the three buttons, and closing the window, records a result constant in dialogResult. The same
 * message object is then readdressed to hbedv_network_local on the computer it came from and
 * posted through that messenger.
 */
package de.lorlanix.framework.core;

import de.lorlanix.framework.Environment;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

/**
 * Dieser "modale" Dialog wird immer dann angezeigt,
 * wenn sich eine HBENetwork mit einer anderen verbinden
 * will und er sich nicht mit einem bekannten Zertifikat
 * ausweisen kann.
 *
 */
public final class TrustDialog
		extends JDialog
		implements ActionListener
{
	/**
	 * Set only by display; actionPerformed and dispose read its origin computer, so they need
	 * display to have run first.
	 */
	private TrustDialogMessage message = null;
	/**
	 * Messenger that posts the answer; like message, it is set only by display.
	 */
	private AVAbstractMessenger messenger = null;

	/** Das Zertifikat wird nicht vertraut */
	public static final int CERTIFICATE_NOT_TRUSTED = 1;
	/** Das Zertifikat wird für die Dauer dieser Session vertraut */
	public static final int CERTIFICATE_TRUSTED_FOR_SESSION = 2;
	/** Das Zertifikat wird dauerhaft vertraut */
	public static final int CERTIFICATE_TRUSTED_PERMANENTLY = 3;

	// innere Felder
	private int dialogResult = -1;

	/**
	 * The three buttons share this dialog as listener, and actionPerformed tells them apart by
	 * object identity.
	 */
	private JButton bNichtVertrauen;
	private JButton bTrustForSession;
	private JButton bTrustPermanently;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JScrollPane jScrollPane1;
	private JLabel peerName;
	private JTextArea tpCertificate;

	/** Creates new form Dialog */
	public TrustDialog()
	{
		// A fresh hidden Frame acts as owner, and false makes the dialog non-modal;
		// setModal(false) in initComponents keeps that setting.
		super(new Frame(), false);

		initComponents();
	}


	private void initComponents()
	{
		jLabel1 = new JLabel();
		bTrustForSession = new JButton();
		bTrustPermanently = new JButton();
		bNichtVertrauen = new JButton();
		jScrollPane1 = new JScrollPane();
		tpCertificate = new JTextArea();
		tpCertificate.setLineWrap(false);
		tpCertificate.setWrapStyleWord(false);

		jLabel2 = new JLabel();
		peerName = new JLabel();

		// With no layout manager, every component is placed by its own setBounds inside the fixed
		// 460x350 window.
		getContentPane().setLayout(null);

		// The window does not close by itself, so the title-bar close goes through closeDialog and
		// then dispose, which answers with CERTIFICATE_NOT_TRUSTED.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle((String)Environment.getFrameworkResource("net_cert_connection"));
		setModal(false);
		setResizable(false);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				closeDialog(evt);
			}
		});

		jLabel1.setText((String)Environment.getFrameworkResource("net_cert_unknown"));
		getContentPane().add(jLabel1);
		jLabel1.setBounds(5, 10, 320, 15);

		bTrustPermanently.setText((String)Environment.getFrameworkResource("net_cert_trust_perm"));
		bTrustPermanently.setToolTipText((String)Environment.getFrameworkResource("net_cert_trust_perm"));
		bTrustPermanently.addActionListener(this);
		getContentPane().add(bTrustPermanently);
		bTrustPermanently.setBounds(80, 230, 300, 25);

		bTrustForSession.setText((String)Environment.getFrameworkResource("net_cert_trust_session"));
		bTrustForSession.setToolTipText((String)Environment.getFrameworkResource("net_cert_trust_session"));
		bTrustForSession.addActionListener(this);
		getContentPane().add(bTrustForSession);
		bTrustForSession.setBounds(80, 260, 300, 25);

		bNichtVertrauen.setText((String)Environment.getFrameworkResource("net_cert_reject"));
		bNichtVertrauen.setToolTipText((String)Environment.getFrameworkResource("net_cert_reject"));
		bNichtVertrauen.addActionListener(this);
		getContentPane().add(bNichtVertrauen);
		bNichtVertrauen.setBounds(80, 290, 300, 25);

		tpCertificate.setEditable(false);
		jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1.setViewportView(tpCertificate);

		getContentPane().add(jScrollPane1);
		jScrollPane1.setBounds(5, 75, 450, 150);

		jLabel2.setText((String)Environment.getFrameworkResource("net_cert_data"));
		getContentPane().add(jLabel2);
		jLabel2.setBounds(5, 60, 450, 15);

		peerName.setText("...");
		getContentPane().add(peerName);
		peerName.setBounds(5, 30, 450, 15);

		// Centers the window; on a 1024x768 screen the origin is ((1024-460)/2, (768-350)/2) =
		// (282, 209).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds( (screenSize.width - 460) / 2, (screenSize.height - 350) / 2, 460, 350);
	}


	/** Closes the dialog */
	final void closeDialog(WindowEvent evt)
	{
		setVisible(false);
		dispose();
	}


	/**
	 * Setzt den Namen des Peers
	 */
	protected void setPeerName(String peerName)
	{
		this.peerName.setText(peerName);
	}


	/**
	 * Retrieves the dialog result.
	 * The dialog result will be one of
	 * the values defined in this class as
	 * constants: CERTIFICATE_NOT_TRUSTED,
	 * CERTIFICATE_TRUSTED_FOR_SESSION or
	 * CERTIFICATE_TRUSTED_PERMANENTLY.
	 */
	protected final int getDialogResult()
	{
		// Stays -1 until a button is pressed or dispose runs.
		return dialogResult;
	}


	/**
	 * Fills the text area that holds the
	 * (peer) certificate data.
	 * @param	data 	the certificate data
	 */
	protected void setCertData(String data)
	{
		tpCertificate.setText(data);
	}


	public void actionPerformed(ActionEvent e)
	{
		// An event from any other source leaves dialogResult unchanged, but the message is still
		// posted.
		if (e.getSource() == bTrustForSession)
			dialogResult = CERTIFICATE_TRUSTED_FOR_SESSION;
		else if (e.getSource() == bTrustPermanently)
			dialogResult = CERTIFICATE_TRUSTED_PERMANENTLY;
		else if (e.getSource() == bNichtVertrauen)
			dialogResult = CERTIFICATE_NOT_TRUSTED;

		// Hides the window, then replaces the message's recipient with hbedv_network_local on the
		// origin computer, so the reply goes back to the sender.
		setVisible(false);

		Vector v = new Vector();
		v.addElement(message.getOriginComputer());

		AVMessageRecipient rcpt = new AVMessageRecipient(new AVRegisterId("hbedv_network_local"), v);
		message.setRecipient(rcpt);

		messenger.postMessage(message);
	}


	/**
	 * Overrides dispose and is reached from closeDialog; it treats closing the window as a
	 * rejection and posts the message like a button press.
	 */
	public void dispose()
	{
		dialogResult = CERTIFICATE_NOT_TRUSTED;
		setVisible(false);

		Vector v = new Vector();
		v.addElement(message.getOriginComputer());

		AVMessageRecipient rcpt = new AVMessageRecipient(new AVRegisterId("hbedv_network_local"), v);
		message.setRecipient(rcpt);

		messenger.postMessage(message);
	}


	/**
	 * Zeigt den Dialog an.
	 */
	protected void display(TrustDialogMessage message, AVAbstractMessenger m)
	{
		// Both fields are stored before setVisible so that the button handlers and dispose find
		// them.
		messenger = m;
		this.message = message;

		setVisible(true);
	}
}
