/*
 * Drives the backup recovery path through its Swing frame and then the helper classes, in @Order
 * sequence with shared static state. A sample installation is zipped into the target folder. A
 * first restore, before a zip path is entered, fails and leaves the folder as it was. A second
 * restore through another spelling of the path replaces the folder and connects. The later tests
 * then use the connected CCOHelper and CCOmHelper against a local HTTP server fed from
 * stubs/manager.json. An unordered test checks that unzipping rejects an entry leading outside the
 * target.
 */
package com.sap.customercheckout.tools.restore.helper;

import static com.sap.customercheckout.tools.restore.TestSupport.column;
import static com.sap.customercheckout.tools.restore.TestSupport.components;
import static com.sap.customercheckout.tools.restore.TestSupport.visibleFrame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.customercheckout.tools.restore.controller.UIController;
import com.sap.customercheckout.tools.restore.frame.backuprecovery.BackupRecoveryFrame;
import com.sap.customercheckout.tools.restore.frame.menu.MenuItem;
import com.sap.customercheckout.tools.restore.frame.sequencenumbers.ReceiptSequenceNumberFrame;
import com.sap.customercheckout.tools.restore.main.CCORestoreMain;
import com.sun.net.httpserver.HttpServer;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ManagerServer;
import standin.SampleInstallation;

/**
 * The backup recovery path, in order: restore a zip over an existing folder, finish the day-end
 * closing, then the two sequence number screens against the manager stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackupRecoveryTest {

    @TempDir
    static Path dir;
    /**
     * Started once on a free port; the sample installation is given its address.
     */
    private static HttpServer manager;
    /**
     * Set by the first ordered test and used by the later ones, so those depend on it having run.
     */
    private static CCOHelper helper;
    private static CCOmHelper mHelper;

    @BeforeAll
    static void startManager() throws IOException {
        // Port 0 picks a free port; the JSON file holds the data the later tests expect, such as
        // the last receipt ID.
        manager = ManagerServer.start(0, new File("stubs/manager.json"));
        CCORestoreMain.initTranslator();
    }

    @AfterAll
    static void stopManager() {
        manager.stop(0);
    }

    @Test
    @Order(1)
    void restoresTheZipOverTheOldFolderAndConnects() throws Exception {
        Path source = dir.resolve("source");
        SampleInstallation.create(source.toFile(), "http://localhost:" + manager.getAddress().getPort());
        Path target = Files.createDirectories(dir.resolve("pos"));
        // A file standing for the old contents; later checks show whether it is kept or moved
        // away.
        Files.writeString(target.resolve("old.txt"), "old");
        // The zip holds everything under source/cco, named relative to source, so entries begin
        // with cco/.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target.resolve("backup.zip").toFile()));
                Stream<Path> files = Files.walk(source.resolve("cco"))) {
            for (Path file : files.collect(Collectors.toList())) {
                // Backslashes become slashes because zip entry names use forward slashes; folders
                // get a trailing slash.
                String name = source.relativize(file).toString().replace(File.separatorChar, '/');
                out.putNextEntry(new ZipEntry(Files.isDirectory(file) ? name + "/" : name));
                if (!Files.isDirectory(file)) {
                    Files.copy(file, out);
                }
            }
        }
        // A second spelling of the target folder, as a file system that ignores letter case gives.
        Files.createSymbolicLink(dir.resolve("POS"), Path.of("pos"));

        // Opens the recovery frame as the menu would, with a throwaway parent frame.
        new UIController().menuOpenNextFrame(new JFrame(), MenuItem.CCO_BACKUP_RECOVERY);
        BackupRecoveryFrame frame = (BackupRecoveryFrame) visibleFrame(BackupRecoveryFrame.class);
        assertEquals(new Dimension(380, 700), frame.getSize());
        List<JTextField> fields = components(frame.getContentPane(), JTextField.class);
        List<JButton> buttons = components(frame.getContentPane(), JButton.class);
        // The first text field takes the installation folder; the second, set later, takes the zip
        // file.
        fields.get(0).setText(target.toString());

        // The click runs later on the event thread because it opens a modal message dialog that
        // would block this thread; closeMessage polls for that dialog.
        SwingUtilities.invokeLater(buttons.get(3)::doClick);
        assertEquals("The backup could not be unpacked.", closeMessage());
        // The failed restore left the old folder in place.
        assertTrue(Files.exists(target.resolve("old.txt")));

        // The zip path goes through the upper-case link, so the tool meets a second spelling of
        // the folder it restores into.
        fields.get(1).setText(dir.resolve("POS/backup.zip").toString());
        SwingUtilities.invokeLater(buttons.get(3)::doClick);
        // Polls every 100 ms, for at most about 60 seconds, until the fifth button shows, which
        // marks the end of the connection step.
        for (int wait = 0; !buttons.get(4).isVisible(); wait++) {
            assertTrue(wait < 600, "the connection step did not end");
            Thread.sleep(100);
        }

        assertTrue(Files.exists(target.resolve("cco/conf/customerCheckout.properties")));
        // The old contents are moved, not deleted: exactly one OBSOLETE_CCO_ folder beside the
        // target now holds old.txt.
        assertFalse(Files.exists(target.resolve("old.txt")));
        try (Stream<Path> moved = Files.list(dir)) {
            assertEquals(1, moved.filter(p -> p.getFileName().toString().startsWith("OBSOLETE_CCO_")
                    && Files.exists(p.resolve("old.txt"))).count());
        }
        helper = CCOHelper.getInstance();
        assertEquals("X01", helper.getCashDeskPrefix());
        // Connects to the running HTTP server; the sequence number tests reuse this helper.
        mHelper = new CCOmHelper(helper);
    }

    /** Waits for a message dialog, closes it and gives its text. */
    private static String closeMessage() throws Exception {
        // Polls every 100 ms for up to 600 rounds, looking in every showing JDialog for a
        // JOptionPane.
        for (int wait = 0; wait < 600; wait++) {
            for (Window window : Window.getWindows()) {
                List<JOptionPane> panes = window.isShowing() && window instanceof JDialog
                        ? components(((JDialog) window).getContentPane(), JOptionPane.class) : List.of();
                if (!panes.isEmpty()) {
                    // Setting the pane's value on the event thread closes its dialog, which lets
                    // the blocked click return.
                    SwingUtilities.invokeAndWait(() -> panes.get(0).setValue(JOptionPane.OK_OPTION));
                    return String.valueOf(panes.get(0).getMessage());
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message dialog");
    }

    @Test
    @Order(2)
    void dayEndClosingVoidsNewReceiptsAndClosesTheOpenClosing() {
        // Works on the restored database: receipts with status 1 or 4 become 6, and the open
        // closing gets a close time.
        helper.voidNewReceipts();
        helper.finishCashDeskClosing();
        assertEquals(List.of("2", "2", "6", "6", "3", "6"), column("SELECT STATUS FROM RECEIPT ORDER BY ID"));
        assertEquals(List.of(), column("SELECT ID FROM CASHDESKCLOSING WHERE CLOSEDAT IS NULL"));
    }

    @Test
    @Order(3)
    void receiptScreenSuggestsTheManagersNumberAndSavesANewOne() throws Exception {
        // The manager's last receipt ID for X01; the frame fills its first field with 123, the
        // number part of that ID.
        assertEquals("X0100000123", mHelper.getLastReceiptFromServer("X01"));
        ReceiptSequenceNumberFrame frame = new ReceiptSequenceNumberFrame(helper, mHelper, "X01", null);
        assertEquals("123", components(frame.getContentPane(), JTextField.class).get(0).getText());

        // Writes 200 as the current receipt number; reading with type RECEIPT gives it back, so
        // the lower-case type reaches the same row.
        helper.changeSequenceNumber("200", "receipt");
        assertEquals("200", helper.getSequenceNumberCurrentNumber("RECEIPT"));
    }

    @Test
    @Order(4)
    void cashDeskClosingScreenComparesTheNewestIds() throws Exception {
        // The manager is one closing ahead of the local database.
        assertEquals("X01C00000003", mHelper.getLastCashDeskClosingFromServer("X01"));
        assertEquals("X01C00000002", helper.getLastCashDeskClosingId());
    }

    @Test
    void unzipRefusesAnEntryOutsideTheTarget() throws IOException {
        // Followed as written, the entry ../x would land in evil/x, beside the target folder.
        Path zip = dir.resolve("evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
            out.putNextEntry(new ZipEntry("../x"));
            out.write(1);
        }
        Path target = dir.resolve("evil/out");
        // unzipFile throws instead, and nothing is written outside the target.
        assertThrows(IOException.class, () -> FileHelper.INSTANCE.unzipFile(zip.toString(), target.toString()));
        assertFalse(Files.exists(dir.resolve("evil/x")));
    }
}
