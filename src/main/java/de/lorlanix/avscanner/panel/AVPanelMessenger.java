/*
 * Turns framework messages for the scanner panel into GUI updates, running scan counters and
 * report output. newMessage moves each message onto the AWT event thread, where handleMessage
 * branches on its type: status messages set the executable flag, info messages fill version fields
 * in GLOBALDATA, scanner messages drive per-file progress and the end-of-scan summary, and
 * computer list messages refresh the file tree. The scan counters, pathtable, currentscans and
 * report are shared between handleMessage and resetGUI, which clears them after each scan.
 * handleMessage reads config and startcaldiff without checks, so init and setStartTime must run
 * before scanner messages are processed, and setBlocking(false) must be called or those messages
 * are dropped.
 */
package de.lorlanix.avscanner.panel;

import de.lorlanix.avscanner.messages.AVInfoMessage;
import de.lorlanix.avscanner.messages.AVScannerMessage;
import de.lorlanix.avscanner.messages.AVScannerPanelMessage;
import de.lorlanix.avscanner.messages.AVStatusMessage;
import de.lorlanix.avscanner.messages.NodeListMessage;
import de.lorlanix.avscanner.messages.PrefixMessage;
import de.lorlanix.avscanner.panel.cardpanel.LoadScannerConfig;
import de.lorlanix.avscanner.panel.cardpanel.ScannerConfig;
import de.lorlanix.avscanner.panel.dialogs.StatusDialog;
import de.lorlanix.avscanner.panel.filetree.ComputerNode;
import de.lorlanix.avscanner.panel.filetree.Node;
import de.lorlanix.avscanner.panel.filetree.NodePanel;
import de.lorlanix.avscanner.panel.reports.Report;
import de.lorlanix.avscanner.panel.utils.RessourceDummy;
import de.lorlanix.common.local.AVComputerListDiff;
import de.lorlanix.common.local.AVComputerListDiffList;
import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.AVAbstractMessenger;
import de.lorlanix.framework.core.AVComputer;
import de.lorlanix.framework.core.AVComputerListMessage;
import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.core.AVMessage;
import de.lorlanix.framework.core.AVMessageRecipient;
import de.lorlanix.framework.core.AVRegisterId;
import de.lorlanix.framework.core.AVSystemMessage;
import de.lorlanix.framework.core.AWTPoster;
import de.lorlanix.framework.resources.AVLocalizedResourceable;
import de.lorlanix.framework.resources.AVResource;

import java.io.FileNotFoundException;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Verantwortlich für die Kommunikation und Sicherstellung der Bedienung
 */
public class AVPanelMessenger extends AVAbstractMessenger implements AVLocalizedResourceable
{

    // Konstanten für Scanmodi
    public static final int LOCAL = 0;
    /**
     * Scan modes stored in scanstatus; LOCAL sends output to the single file walker panel, while
     * REMOTE and MULTI send it to the multi-computer panel.
     */
    public static final int REMOTE = 1;
    public static final int MULTI = 2;

    // Variablen um den blockierten Status zu setzen
    private boolean blocking = true;

    /**
     * Number of virus hits in the current scan; resetGUI sets it back to zero.
     */
    private long virenanzahl = 0;
    private long warnings = 0;
    private GregorianCalendar startcalabsolut = null;
    /**
     * Start of the scan in a fixed time zone; every elapsed time in handleMessage is the current
     * time in the same zone minus this value.
     */
    private GregorianCalendar startcaldiff = null;
    /**
     * singlecounter counts files in local mode, one per message with a non-empty file name;
     * multicounter adds up the file counts reported by scan-ended messages.
     */
    private long singlecounter = 0;
    private long multicounter = 0;
    public static long ABSTAND = 100;

    /**
     * Number of distinct directories seen, with pathtable used as the set of directories already
     * counted.
     */
    private long foldercounter = 0;
    /**
     * Starts as a localized placeholder text, as do lastwarning and novirus; resetGUI restores
     * this one but not lastwarning.
     */
    private String lastvirus = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label67");
    /**
     * Last file name, without its directory, as shown in the panel; set from each per-file scanner
     * message.
     */
    private String lastfileofscan = "";
    /**
     * Full scanned name (with computer alias in remote mode), used as the history entry when a
     * virus is found.
     */
    private String lastfileofreport = "";
    /**
     * Directory part of the last scanned name, also the key used to count folders.
     */
    private String lastdirectory = "";
    /**
     * Localized status text passed to the local panel; replaced on unpacking messages and on every
     * message that carries a file name.
     */
    private String status = "";
    private String lastwarning = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label67");
    /**
     * Starts at the same value as scanstoend and drops by one for each computer that reports busy;
     * shown as the computer count in the multi summary.
     */
    private int computercounter = 0;
    /**
     * Scans still outstanding; the summary dialog is shown when this reaches exactly zero.
     */
    private int scanstoend = 0;
    /**
     * Current scan mode, one of LOCAL, REMOTE or MULTI, returned by getScanType.
     */
    private int scanstatus = 0;
    /**
     * Set true by any status message other than the executable error; while false, unblocked
     * scanner messages only show the executable error.
     */
    private boolean correctexec = false;
    private String novirus = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label67");
    private StatusDialog statusfenster = null;
    private AVScannerPanel panel = null;
    private Report report = null;
    /**
     * Holds two kinds of keys: directory strings mapped to themselves for folder counting, and
     * AVComputer objects mapped to a Long holding the last file count from that computer.
     */
    private Hashtable pathtable = new Hashtable();
    /**
     * Computers taking part in the current scan; busy computers are removed, and a new computer
     * list is checked against it to detect an offline scan target.
     */
    private Vector currentscans = new Vector();
    /**
     * Keeps the previous computer list so that each new list can be turned into added and removed
     * entries.
     */
    private AVComputerListDiff differ = new AVComputerListDiff();
    /**
     * Text of a warning about one particular signature file name, with its first seven characters
     * cut off; empty until such a warning arrives.
     */
    private String avWarning = "";
    String blscannedfile = "";
    String lastMULTIscannedfile = "";
    /**
     * Set by init; read for report mode, acoustic alert and the executable path, so it must be set
     * before resetGUI, postInfoMessage or scanner messages run.
     */
    ScannerConfig config = null;
    /**
     * Ensures only the first prefix message from the local computer is applied.
     */
    private boolean firstprefixmessage = true;
    public final static int NO_COMMERCIAL = 1;
    public final static int COMMERCIAL = 2;
    /**
     * COMMERCIAL until the first local prefix message replaces it; any other value switches the
     * panel to its non-commercial mode.
     */
    public static int mode = COMMERCIAL;


    /**
     * Creates the status dialog on the given panel; init still has to be called to give the dialog
     * and this messenger their configuration.
     */
    public AVPanelMessenger(String name, AVScannerPanel newpanel)
    {
        super(name);
        panel = newpanel;
        statusfenster = new StatusDialog(panel);
    }

    /**
     * Returns an empty string until a warning about the checked signature file has been received.
     */
    public String getAVWarning()
    {
        return avWarning;
    }

    /**
     * Hands the message to handleMessage on the AWT event thread, as the handlers change the
     * panels.
     */
    public void newMessage(AVRegisterId source, AVMessage message)
    {
        // The source id is not passed on; only the message object travels through the poster and
        // is cast back before dispatch.
        new AWTPoster()
        {
            public void actionPerformed(Object o)
            {
                handleMessage((AVMessage)o);
            }
        }.postObject(message);
    }

    /**
     * Verarbeitet die eingehenden Nachrichten und aktualisiert die Oberfläche
     */
    private void handleMessage(AVMessage message)
    {
        //Message mit Infos über Ausführbarkeit
        if (message instanceof AVStatusMessage)
        {
            // The exact scanner output text decides between failure and success; any other text
            // counts as a working executable.
            AVStatusMessage m = (AVStatusMessage)message;
            if (m.getScannerOutput().equals("Executable error"))
            {
                // Clears counters and report, then blocks further scanner messages and returns to
                // the file tree before showing the error.
                resetGUI();
                resetFlags();
                panel.showCard("FileTreePanel");
                panel.showExeError();
            }
            else
            {
                this.setCorrectExecStatus(true);
            }
        }

        //Message mit Infos zu AV-Version
        if (message instanceof AVInfoMessage)
        {
            AVInfoMessage m = (AVInfoMessage)message;
            // At most one version field is stored per message, checked in the order AVE, program,
            // VDF; an empty string means the field is absent.
            if (m.getAVAVE().length() != 0)
            {
                GLOBALDATA.avAVE = m.getAVAVE();
            }
            else if (m.getAVProgram().length() != 0)
            {
                GLOBALDATA.avProgram = m.getAVProgram();
            }
            else if (m.getAVVDF().length() != 0)
            {
                GLOBALDATA.avVDF = m.getAVVDF();
            }
        }
        // Scanner messages are dropped entirely while blocking, which is the initial state and the
        // state after resetFlags.
        if ((message instanceof AVScannerMessage) && !this.isBlocking())
        {
            AVScannerMessage m = (AVScannerMessage)message;
            if (this.isCorrectExec())
            {
                // A busy computer counts as a finished scan. Example for a remote scan of three
                // computers: scanstoend 3 becomes 2, the condition is false, so the else branch
                // marks that computer busy and removes it from currentscans; only when the count
                // reaches 0 is the summary shown. In local mode the inner check still requires the
                // count to be exactly 0.
                if (m.isScannerBusy())
                {
                    scanstoend--;
                    if ((this.getScanType() != REMOTE && scanstatus != MULTI) || scanstoend <= 0)
                    {
                        if (scanstoend == 0)
                        {
                            // Elapsed time is measured in the same fixed zone as startcaldiff,
                            // while the end time shown uses the default calendar.
                            GregorianCalendar calaktuell = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
                            GregorianCalendar endzeitcal = new GregorianCalendar();
                            long totalzeit = calaktuell.getTimeInMillis() - startcaldiff.getTimeInMillis();
                            if (report != null)
                            {
                                // History state 2 is written here; the scan-ended branch uses the
                                // dialog's cancel state and the offline branch uses 3.
                                report.writeHistory(endzeitcal, virenanzahl, 2);
                            }
                            getStatusDialog().setValues(lastvirus, totalzeit, endzeitcal, m.getNumberOfFiles(),
                                    virenanzahl, warnings, foldercounter, m.getExitCode(), scanstatus, m);
                            if (report != null)
                            {
                                report.writeReportEnd(lastvirus, totalzeit, endzeitcal, singlecounter, virenanzahl, warnings, foldercounter, m.getExitCode(), scanstatus, m);
                            }
                            // This path calls resetGUI but not resetFlags, so blocking and
                            // correctexec keep their current values.
                            getStatusDialog().setBusyScanner(m.getOriginComputer().getAddress());
                            getStatusDialog().setCancelState(2, m);
                            resetGUI();
                            panel.showCard("FileTreePanel");
                            getStatusDialog().setVisible(true);
                            return;
                        }
                    }
                    else
                    {
                        computercounter--;
                        panel.getFileWalkerMultiPanel().setScannerBusy(m.getOriginComputer().getAlias());
                        this.getPCtoScan().remove(m.getOriginComputer());
                    }
                }
                else if (m.isScanEnded())
                {
                    // Each ended scan decrements the outstanding count and adds its file count.
                    // Example: two computers reporting 120 and 80 files give multicounter 200 in
                    // the summary.
                    scanstoend--;
                    multicounter += m.getNumberOfFiles();
                    if (this.getScanType() == REMOTE || scanstatus == MULTI)
                    {
                        // Per-computer results go to the multi panel only for REMOTE or MULTI
                        // scans; local scans have no per-computer row.
                        panel.getFileWalkerMultiPanel().setScanEnded(m.getOriginComputer().getAlias(), m.getNumberOfFiles(), m.getExitCode(), m.getErrorText());
                    }
                    if (scanstoend == 0)
                    {
                        GregorianCalendar calaktuell = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
                        GregorianCalendar endzeitcal = new GregorianCalendar();
                        long totalzeit = calaktuell.getTimeInMillis() - startcaldiff.getTimeInMillis();
                        if (report != null)
                        {
                            report.writeHistory(endzeitcal, virenanzahl, getStatusDialog().getCancelState());
                        }
                        // Remote and multi summaries use the summed file count, the time last
                        // stored in GLOBALDATA.REMOTETIME and the computer count; the report end
                        // still receives singlecounter and foldercounter.
                        if (this.getScanType() == MULTI || this.getScanType() == REMOTE)
                        {
                            GLOBALDATA.MULTICOUNTER = multicounter;
                            GLOBALDATA.VIRENANZAHL = virenanzahl;
                            GLOBALDATA.COMPUTERCOUNTER = computercounter;
                            getStatusDialog().setValues(lastvirus, GLOBALDATA.REMOTETIME, endzeitcal, multicounter,
                                    virenanzahl, warnings, computercounter, m.getExitCode(), scanstatus, m);
                            if (report != null)
                            {
                                report.writeReportEnd(lastvirus, totalzeit, endzeitcal, singlecounter, virenanzahl, warnings, foldercounter, m.getExitCode(), scanstatus, m);
                            }
                        }
                        else
                        {
                            getStatusDialog().setValues(lastvirus, totalzeit, endzeitcal, singlecounter, virenanzahl,
                                    warnings, foldercounter, m.getExitCode(), scanstatus, m);
                            if (report != null)
                            {
                                report.writeReportEnd(lastvirus, totalzeit, endzeitcal, singlecounter, virenanzahl, warnings, foldercounter, m.getExitCode(), scanstatus, m);
                            }
                        }
                        // resetGUI must run before resetFlags and before the dialog is shown so
                        // that the next scan starts from zeroed counters.
                        resetGUI();
                        resetFlags();
                        panel.showCard("FileTreePanel");
                        getStatusDialog().setVisible(true);
                        return;
                    }
                }
                else if (m.isWarning() && m.getScannedFileName().equals("lorlanix.vdf"))
                {
                    // Assumes the scanner output is at least seven characters long; a shorter text
                    // makes substring throw.
                    avWarning = (m.getScannerOutput()).substring(7);
                }
                else
                {
                    // Splits the scanned name into directory and file. With an archive marker, the
                    // directory ends one character before the first marker and the file starts
                    // four characters after the last one; for example "C:\a\x.zip >>> in.txt"
                    // gives "C:\a\x.zip" and "in.txt".
                    int last = 0;
                    if (this.getScanType() == LOCAL)
                    {

                        if (m.getScannedFileName().indexOf((">>>")) != -1)
                        {
                            last = (m.getScannedFileName()).indexOf((">>>"));
                            lastdirectory = (m.getScannedFileName()).substring(0, last - 1);
                            last = (m.getScannedFileName()).lastIndexOf((">>>"));
                            lastfileofscan = (m.getScannedFileName()).substring(last + 4);
                        }
                        else if (m.getScannedFileName().lastIndexOf("\\") > 0)
                        {
                            last = (m.getScannedFileName()).lastIndexOf("\\");
                            lastdirectory = m.getScannedFileName().substring(0, last + 1);
                            lastfileofscan = m.getScannedFileName().substring(last + 1);
                        }
                        else
                        {
                            last = (m.getScannedFileName()).lastIndexOf("/");
                            lastdirectory = m.getScannedFileName().substring(0, last + 1);
                            lastfileofscan = m.getScannedFileName().substring(last + 1);
                        }

                        // A directory is counted once, and only from messages that are not
                        // warnings or virus hits, so a folder holding only infected files is not
                        // counted.
                        if ((!pathtable.containsKey(lastdirectory)) && !m.isWarning() && !m.isArchiveWarning()
                                && !m.isVirusFound() && !m.isVirusInArchive())
                        {
                            foldercounter = foldercounter + 1;
                            pathtable.put(lastdirectory, lastdirectory);
                        }
                        lastfileofreport = m.getScannedFileName();
                    }
                    else if (this.getScanType() == REMOTE || scanstatus == MULTI)
                    {
                        // Seeds a file count of 0 for each computer so setCounter always has a
                        // stored value to fall back on.
                        if (!pathtable.containsKey(m.getOriginComputer()))
                        {
                            pathtable.put(m.getOriginComputer(), new Long(0));
                        }

                        if (m.getScannedFileName().indexOf((">>>")) != -1)
                        {
                            last = (m.getScannedFileName()).indexOf((">>>"));
                            // Directory and file names are prefixed with the computer alias, so
                            // the same path on two computers counts as two folders.
                            lastdirectory = m.getOriginComputer().getAlias() + " : " +
                                    (m.getScannedFileName()).substring(0, last - 1);
                            last = (m.getScannedFileName()).lastIndexOf((">>>"));
                            lastfileofscan = m.getOriginComputer().getAlias() + " : " +
                                    (m.getScannedFileName()).substring(last + 4);
                        }
                        else if (m.getScannedFileName().lastIndexOf("\\") > 0)
                        {
                            last = (m.getScannedFileName()).lastIndexOf("\\");
                            lastdirectory = m.getOriginComputer().getAlias() + " : " +
                                    m.getScannedFileName().substring(0, last + 1);
                            lastfileofscan = m.getOriginComputer().getAlias() + " : " +
                                    m.getScannedFileName().substring(last + 1);
                        }
                        else
                        {
                            last = (m.getScannedFileName()).lastIndexOf("/");
                            lastdirectory = m.getOriginComputer().getAlias() + " : " +
                                    m.getScannedFileName().substring(0, last + 1);
                            lastfileofscan = m.getOriginComputer().getAlias() + " : " +
                                    m.getScannedFileName().substring(last + 1);
                        }
                        if ((!pathtable.containsKey(lastdirectory)) && !m.isWarning() && !m.isArchiveWarning()
                                && !m.isVirusFound() && !m.isVirusInArchive())
                        {
                            foldercounter += 1;
                            pathtable.put(lastdirectory, lastdirectory);
                        }
                        lastfileofreport = m.getOriginComputer().getAlias() + " : " + m.getScannedFileName();
                    }

                    // A warning is written to the report unless reporting is off; the multi panel
                    // receives -1 as file count.
                    if (m.isWarning())
                    {
                        GregorianCalendar calaktuell = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
                        long totalzeit = calaktuell.getTimeInMillis() - startcaldiff.getTimeInMillis();
                        if (config.writeReportMode != ScannerConfig.REPORT_NO)
                        {
                            if (report != null)
                            {
                                report.println(m.getWarningText());
                            }
                        }
                        warnings = warnings + 1;
                        lastwarning = m.getWarningText();
                        GLOBALDATA.WARNINGS = warnings;
                        if (this.getScanType() == MULTI || this.getScanType() == REMOTE)
                        {
                            GLOBALDATA.REMOTETIME = totalzeit;
                            panel.getFileWalkerMultiPanel().setOutput(m.getOriginComputer().getAlias(),
                                    -1, m.isUnpacking(), false, m.isWarning(), novirus, totalzeit);
                        }
                        else
                        {
                            panel.getFileWalkerPanel().setOutput(lastdirectory, lastfileofscan, lastvirus,
                                    Long.toString(warnings), Long.toString(singlecounter),
                                    Long.toString(foldercounter), totalzeit, Long.toString(virenanzahl),
                                    status, lastwarning);
                        }
                    }
                    else if (m.isUnpacking())
                    {
                        // Unpacking updates only the display; in remote modes the row is updated
                        // only for computers already seeded in pathtable.
                        GregorianCalendar calaktuell = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
                        long totalzeit = calaktuell.getTimeInMillis() - startcaldiff.getTimeInMillis();
                        if (this.getScanType() == MULTI || this.getScanType() == REMOTE)
                        {
                            if (pathtable.containsKey(m.getOriginComputer()))
                            {
                                long counter = setCounter(m);
                                GLOBALDATA.REMOTETIME = totalzeit;
                                panel.getFileWalkerMultiPanel().setOutput(m.getOriginComputer().getAlias(),
                                        counter, m.isUnpacking(), false, false, novirus, totalzeit);
                            }
                        }
                        else
                        {
                            status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label18");
                            GLOBALDATA.REMOTETIME = totalzeit;
                            panel.getFileWalkerPanel().setOutput(lastdirectory, lastfileofscan, lastvirus,
                                    Long.toString(warnings), Long.toString(singlecounter), Long.toString(foldercounter),
                                    totalzeit, Long.toString(virenanzahl), status, lastwarning);
                        }
                    }
                    else if (m.isArchiveWarning())
                    {
                        // Archive warnings reach the report only when it is set to record all
                        // files, unlike plain warnings.
                        GregorianCalendar calaktuell = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
                        long totalzeit = calaktuell.getTimeInMillis() - startcaldiff.getTimeInMillis();
                        if (config.writeReportMode != ScannerConfig.REPORT_NO && config.writeOnlyAlertOrAll == ScannerConfig.REPORT_WITH_ALLFILES)
                        {
                            if (report != null)
                            {
                                report.println(m.getArchiveWarningText());
                            }
                        }
                        warnings = warnings + 1;
                        lastwarning = m.getArchiveWarningText();
                        GLOBALDATA.WARNINGS = warnings;
                        if (this.getScanType() == MULTI || this.getScanType() == REMOTE)
                        {
                            GLOBALDATA.REMOTETIME = totalzeit;
                            panel.getFileWalkerMultiPanel().setOutput(m.getOriginComputer().getAlias(),
                                    -1, m.isUnpacking(), false, m.isArchiveWarning(), novirus, totalzeit);
                        }
                        else
                        {
                            panel.getFileWalkerPanel().setOutput(lastdirectory, lastfileofscan, lastvirus,
                                    Long.toString(warnings), Long.toString(singlecounter), Long.toString(foldercounter),
                                    totalzeit, Long.toString(virenanzahl), status, lastwarning);
                        }

                    }
                    else if (m.isVirusFound() || m.isVirusInArchive())
                    {
                        GregorianCalendar calaktuell = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
                        long totalzeit = calaktuell.getTimeInMillis() - startcaldiff.getTimeInMillis();
                        if (config.writeReportMode != ScannerConfig.REPORT_NO)
                        {
                            if (report != null)
                            {
                                // The report line carries the host name and virus text, while the
                                // history entry below is added whenever a report exists,
                                // regardless of report mode.
                                report.println(m.getOriginComputer().getHostname() + "   " +
                                        m.getVirusText());
                            }
                        }
                        if (report != null)
                        {
                            report.addHistoryFile(lastfileofreport + "   " + m.getVirusName());
                        }

                        // The single panel's virus state is set in every scan mode, including
                        // remote and multi.
                        panel.getFileWalkerPanel().setVirusState(true);
                        lastvirus = m.getVirusName();
                        virenanzahl = virenanzahl + 1;
                        if (this.getScanType() == MULTI || this.getScanType() == REMOTE)
                        {
                            if (pathtable.containsKey(m.getOriginComputer()))
                            {
                                long counter = setCounter(m);
                                GLOBALDATA.REMOTETIME = totalzeit;
                                panel.getFileWalkerMultiPanel().setOutput(m.getOriginComputer().getAlias(),
                                        counter, m.isUnpacking(), true, false, lastvirus, totalzeit);
                            }
                        }
                        else
                        {
                            panel.getFileWalkerPanel().setOutput(lastdirectory, lastfileofscan, lastvirus,
                                    Long.toString(warnings), Long.toString(singlecounter), Long.toString(foldercounter),
                                    totalzeit, Long.toString(virenanzahl), status, lastwarning);
                        }

                        // Plays the configured sound once per detected virus when the acoustic
                        // option is on.
                        if (config.bAcoustic)
                        {
                            Environment.playAudio(config.acustic);
                        }
                    }

                    // Runs after the type-specific handling above, so a warning or virus message
                    // with a file name updates the display a second time; in local mode this pass
                    // also overwrites status, prints the progress line and counts the file.
                    if (!m.getScannedFileName().equals(""))
                    {
                        GregorianCalendar calaktuell = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
                        long totalzeit = calaktuell.getTimeInMillis() - startcaldiff.getTimeInMillis();
                        if (this.getScanType() == MULTI || this.getScanType() == REMOTE)
                        {
                            if (pathtable.containsKey(m.getOriginComputer()))
                            {
                                long counter = setCounter(m);
                                GLOBALDATA.REMOTETIME = totalzeit;
                                panel.getFileWalkerMultiPanel().setOutput(m.getOriginComputer().getAlias(),
                                        counter, m.isUnpacking(), false, false, novirus, totalzeit);
                            }
                        }
                        else
                        {
                            status = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label2");
                            GLOBALDATA.REMOTETIME = totalzeit;
                            panel.getFileWalkerPanel().setOutput(lastdirectory, lastfileofscan, lastvirus,
                                    Long.toString(warnings), Long.toString(singlecounter), Long.toString(foldercounter),
                                    totalzeit, Long.toString(virenanzahl), status, lastwarning);
                            if (report != null)
                            {
                                report.printDuringScan(lastdirectory, lastfileofscan);
                            }
                            singlecounter = singlecounter + 1;
                        }
                    }
                }
            }
            else
            {
                panel.showExeError();
            }
        }
        // Anfrage der Prefixdaten auf dem Localhost
        if (message instanceof PrefixMessage)
        {
            PrefixMessage prefmessage = (PrefixMessage)message;
            AVComputer avcomputer = prefmessage.getOriginComputer();
            // Only prefixes from the local computer are used, and only the first such message is
            // applied; later ones are ignored.
            if (avcomputer.isLocal())
            {
                if (firstprefixmessage)
                {
                    LoadScannerConfig.setPrefixDataFromPrefixMessage(prefmessage.getPrefixes());
                    mode = prefmessage.getMode();
                    if (mode != COMMERCIAL)
                    {
                        panel.setNO_COMMERCIALModus();
                    }
                    firstprefixmessage = false;
                }
            }
        }
        if (message instanceof AVSystemMessage)
        {
            AVSystemMessage sysM = ((AVSystemMessage)message);
            // System messages are not shown here; their text is forwarded to the global error
            // handler.
            AVErrorHandler.getHandler().postErrorString(this, sysM.getMessageText());
        }

        if (message instanceof AVComputerListMessage)
        {
            AVComputerListMessage m = (AVComputerListMessage)message;
            boolean offlinestatus = false;
            // A message without a computer list changes nothing.
            if (m.getComputerList() != null)
            {
                Vector computerlist = m.getComputerList().getComputers();
                AVComputerListDiffList differlist = this.differ.generateDeltaList(m.getComputerList());

                if (panel.getComputerlist() != null)
                {
                    for (int x = 0; x < computerlist.size(); x++)
                    {

                        // Tree nodes are looked up by "localhost:" for the local computer and by
                        // address plus colon for others.
                        String adresse = "";

                        if (((AVComputer)(computerlist.get(x))).isLocal())
                        {
                            adresse = "localhost:";
                        }
                        else
                        {
                            adresse = ((AVComputer)computerlist.get(x)).getAddress() + ":";
                        }
                        for (int y = 0; y < panel.getComputerlist().size(); y++)
                        {
                            // For each computer already known to the panel, the tree label shows
                            // its new alias and the node gets the new AVComputer; the list entry
                            // is removed and added again, which moves it to the end.
                            if (computerlist.get(x).equals(panel.getComputerlist().get(
                                    y)))
                            {
                                Node tempnode = panel.getFileTree().getNode(adresse);
                                if (tempnode != null)
                                {
                                    ((NodePanel)tempnode.getPanel()).getLabel().setText((
                                            (AVComputer)computerlist.get(x)).getAlias());
                                    ((ComputerNode)tempnode).setAVComputer((AVComputer)
                                            computerlist.get(x));
                                    panel.getComputerlist().remove(computerlist.get(x));
                                    panel.getComputerlist().add(computerlist.get(x));
                                }
                            }
                        }
                    }
                }
                // Tree and offline checks run only when the list actually changed against the
                // previous one.
                if ((differlist.getAddedComputers().size() != 0) || (differlist.getRemovedComputers().size() != 0))
                {
                    // An empty new list means every scan target is offline.
                    if (computerlist.size() == 0)
                    {
                        offlinestatus = true;
                    }

                    // A scan target is offline when it matches no entry of the new list; the outer
                    // loop stops at the first such target. Example: scanning A and B with new list
                    // [A, C]: A matches and resets the flag to false, B mismatches both entries so
                    // the flag stays true. With no scan targets the flag stays false.
                    for (int i = 0; i < this.getPCtoScan().size() && !offlinestatus; i++)
                    {
                        for (int a = 0; a < computerlist.size(); a++)
                        {
                            if (this.getPCtoScan().get(i).equals(computerlist.elementAt(a)))
                            {
                                offlinestatus = false;
                                break;
                            }
                            else
                            {
                                offlinestatus = true;
                            }
                        }
                    }
                    panel.setComputerlist(computerlist);
                    panel.getFileTree().refresh(differlist);
                    // Stops the running scan: history state 3, blocking on, counters cleared and
                    // the file tree shown.
                    if (offlinestatus)
                    {
                        if (report != null)
                        {
                            report.writeHistory(new GregorianCalendar(), virenanzahl, 3);
                        }
                        this.setBlocking(true);
                        resetGUI();
                        resetFlags();
                        panel.showCard("FileTreePanel");
                    }
                    // Asked after every list change; postInfoMessage itself only sends when
                    // exactly one computer is known.
                    postInfoMessage();
                }
            }
        }
        if (message instanceof NodeListMessage)
        {
            NodeListMessage m = (NodeListMessage)message;
            try
            {
                // Fills the tree with directories from the message; a missing file is reported to
                // the error handler instead of stopping message handling.
                panel.getFileTree().populateDirectories(m);
            }
            catch (FileNotFoundException ex)
            {
                AVErrorHandler.getHandler().postError(ex);
            }
        }
    }

    public String toString()
    {
        return "hbedv_avscanner_panel";
    }

    public StatusDialog getStatusDialog()
    {
        return statusfenster;
    }

    /**
     * Ends the current scan on the GUI side. The report stream is closed only when reporting is
     * enabled, and the panel to reset is chosen from the scan type before it is forced back to
     * LOCAL; reversing that order would never reset the multi panel. lastwarning, status,
     * avWarning and scanstoend are left unchanged, and report becomes null, so later writes are
     * skipped until setReport.
     */
    public void resetGUI()
    {
        if (config.writeReportMode != ScannerConfig.REPORT_NO)
        {
            if (report != null)
            {
                report.closeStream();
            }
        }

        if (this.getScanType() == MULTI || this.getScanType() == REMOTE)
            panel.getFileWalkerMultiPanel().reset();
        else
            panel.getFileWalkerPanel().reset();
        report = null;
        pathtable.clear();
        this.setTypeOfScan(AVPanelMessenger.LOCAL);
        currentscans.clear();
        virenanzahl = 0;
        singlecounter = 0;
        multicounter = 0;
        warnings = 0;
        foldercounter = 0;
        lastvirus = AVResource.getResource(RessourceDummy.getMe()).getLocalizedResourceString("gui_label67");
        panel.reportEnable2();
        panel.getMenuHandler().enableAllMenues(true);
    }

    /**
     * After this, scanner messages are dropped until setBlocking(false), and once unblocked they
     * show the executable error until a status message arrives.
     */
    public void resetFlags()
    {
        this.setBlocking(true);
        this.setCorrectExecStatus(false);
    }

    public boolean isBlocking()
    {
        return blocking;
    }

    public void setBlocking(boolean status)
    {
        blocking = status;
    }

    /**
     * Adds a scan target without checking for duplicates.
     */
    public void setPCtoScan(AVComputer pc)
    {
        currentscans.add(pc);
    }

    /**
     * Returns the live vector, not a copy; handleMessage removes busy computers from it and
     * resetGUI clears it.
     */
    public Vector getPCtoScan()
    {
        return currentscans;
    }

    /**
     * Records the start in the fixed zone used for elapsed times and also in the default zone.
     */
    public void setStartTime()
    {
        startcaldiff = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
        startcalabsolut = new GregorianCalendar();
    }

    /**
     * Both counters start from the same value, for example 3 when three computers are scanned.
     */
    public void setNumberOfScansToEnd(int scanstoend)
    {
        this.scanstoend = scanstoend;
        this.computercounter = scanstoend;
    }

    /**
     * Expects LOCAL, REMOTE or MULTI; resetGUI sets it back to LOCAL.
     */
    public void setTypeOfScan(int status)
    {
        scanstatus = status;
    }

    public boolean isCorrectExec()
    {
        return correctexec;
    }

    /**
     * Only handleMessage and resetFlags change this flag.
     */
    private void setCorrectExecStatus(boolean status)
    {
        this.correctexec = status;
    }

    public int getScanType()
    {
        return scanstatus;
    }

    public String getCommonResourceFilename()
    {
        return "de/lorlanix/avscanner/panel/resources/gui";
    }

    public String getLocalizedResourceFilename()
    {
        return "de/lorlanix/avscanner/panel/resources/res";
    }

    /**
     * A null report is allowed; every write in this class checks for null first.
     */
    public void setReport(Report report)
    {
        this.report = report;
    }

    /**
     * Requests the scanner version only when exactly one computer is known, addressing the local
     * scanner id with the panel's computer list and the configured executable path; config must
     * already be set by init.
     */
    public void postInfoMessage()
    {
        if ((panel.getComputerlist() != null) && (panel.getComputerlist().size() == 1))
        {
            AVScannerPanelMessage m = new AVScannerPanelMessage(new
                    AVMessageRecipient(new AVRegisterId("hbedv_avscanner_local"),
                    panel.getComputerlist()), AVScannerPanelMessage.VERSION);
            m.setLorlaNixCommand(config.exepath);
            m.setShowVersion(true);
            postMessage(m);
        }
    }

    /**
     * Returns the file count to display for a computer. Example: a message with 250 files stores
     * and returns 250; a following message with 0 files returns the stored 250. Callers check that
     * the computer is already a key in pathtable, as a missing key would fail on the cast.
     */
    private long setCounter(AVScannerMessage m)
    {
        long counter = 0;
        long number = m.getNumberOfFiles();
        if (number <= 0)
        {
            counter = ((Long)pathtable.get(m.getOriginComputer())).longValue();
        }
        else
        {
            counter = number;
            pathtable.put(m.getOriginComputer(), new Long(number));
        }
        return counter;
    }

    /**
     * Stores the configuration and passes it on to the status dialog; needed before any scan
     * messages or resets.
     */
    public void init(ScannerConfig aConfig)
    {
        config = aConfig;
        statusfenster.init(aConfig);
    }
}
