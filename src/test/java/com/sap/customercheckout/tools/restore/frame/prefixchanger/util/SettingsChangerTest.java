/*
 * Runs the prefix changer's jobs against one sample installation in a temporary folder, in @Order
 * sequence. First it reads the cash desk and ERP settings, then it refuses bad input without
 * writing. Next it applies a valid change, then makes the lower-level helper calls, and finally
 * checks the manager connection errors. All tests share the database and the CCOHelper set up once
 * in connect. So each test's expected rows depend on what the tests before it wrote.
 */
package com.sap.customercheckout.tools.restore.frame.prefixchanger.util;

import static com.sap.customercheckout.tools.restore.TestSupport.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.customercheckout.tools.restore.helper.CCOHelper;
import com.sap.customercheckout.tools.restore.helper.CCOmHelper;
import com.sap.customercheckout.tools.restore.main.CCORestoreMain;
import com.sap.scco.ap.pos.dao.CDBSession;
import com.sap.scco.ap.pos.dao.CDBSessionFactory;
import com.sap.scco.util.conf.CConfig;
import com.sap.scco.util.exception.ValidationException;
import com.sap.scco.util.exception.WrongConfigurationException;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.SampleInstallation;

/**
 * The prefix changer's jobs on one sample installation, in order: connect, refused changes, a
 * change, then the helper calls no screen uses.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsChangerTest {
    /**
     * Each receipt is given as ID:STATUS:ERP posting status, so one string compares all three
     * columns; SAMPLE_RECEIPTS is the state before any change.
     */
    private static final String RECEIPTS = "SELECT ID || ':' || STATUS || ':' || TRIM(CHAR(ERP_POSTING_STATUS)) FROM RECEIPT ORDER BY ID";
    private static final List<String> SAMPLE_RECEIPTS = List.of("X0100000001:2:1", "X0100000002:2:1", "X0100000003:1:0",
            "X0100000004:4:0", "X0100000005:3:0", "X0100000006:1:0");
    private static final String CASH_DESK = "SELECT PREFIX || ':' || SERIALNUMBER FROM CASH_DESKS";
    /**
     * A closing with no CLOSEDAT is an open day-end closing.
     */
    private static final String OPEN_CLOSINGS = "SELECT ID FROM CASHDESKCLOSING WHERE CLOSEDAT IS NULL";

    @TempDir
    static Path dir;
    /**
     * A port found free at setup and released at once, so no server of this test listens there.
     */
    private static int closedPort;

    @BeforeAll
    static void connect() throws Exception {
        // Port 0 lets the system pick a free port, and the socket closes at the end of the try,
        // leaving the port unused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The sample installation gets the closed port as its manager address, which the last test
        // relies on.
        SampleInstallation.create(dir.toFile(), "http://localhost:" + closedPort + "/");
        CCORestoreMain.initTranslator();
        // Connects the helper to the installation in the folder; the tests then reach it through
        // getInstance.
        CCOHelper.init(dir.toString());
    }

    @Test
    @Order(1)
    void connectReadsTheCashDeskAndTheNewestErpSettings() {
        CCOHelper helper = CCOHelper.getInstance();
        CashDeskSettings cashDesk = helper.getCashDeskSettings();
        assertEquals("X01", cashDesk.getPrefix());
        assertEquals("SN-4711-0042", cashDesk.getSerialNumber());
        assertTrue(helper.isERPSupported());
        try (CDBSession session = CDBSessionFactory.instance.createSession()) {
            // Of the two ECCINTEGRATIONSETTINGS rows, STORE-OLD and STORE-0815 by ID, these are
            // the values of the second one.
            ERPSettings erp = helper.getLastERPSettings(session);
            assertEquals("STORE-0815", erp.getStoreId());
            assertEquals("/srv/idoc/in", erp.getIdocReadLocation());
            assertEquals("ALT-7", erp.getAlternativePosId());
        }
    }

    @Test
    @Order(2)
    void refusedSettingsReportTheRuleAndWriteNothing() {
        // The hyphen in X-1 breaks the rule of 1 to 10 letters or digits; no ERP settings are
        // passed.
        SettingsChangeResult badPrefix = new SettingsChanger().changeSettings(new CashDeskSettings("X-1", ""), null);
        assertTrue(badPrefix.isValidationFailed());
        assertTrue(badPrefix.getErrorMessage().toString().contains("The POS system ID must have 1 to 10 letters or digits."));

        // A valid prefix with a 41-character store ID fails on the 40-character limit; the message
        // is a heading line and the rule, each ending in a newline.
        SettingsChangeResult longStoreId = new SettingsChanger().changeSettings(new CashDeskSettings("X05", ""),
                new ERPSettings("S".repeat(41), null, null));
        assertTrue(longStoreId.isValidationFailed());
        assertEquals("The settings could not be changed.\nThe store ID may have at most 40 characters.\n",
                longStoreId.getErrorMessage().toString());

        // After both refusals, all four queries still give the sample values, so nothing was
        // written.
        assertEquals(List.of("X01:SN-4711-0042"), column(CASH_DESK));
        assertEquals(List.of("STORE-OLD", "STORE-0815"), column("SELECT STOREID FROM ECCINTEGRATIONSETTINGS ORDER BY ID"));
        assertEquals(SAMPLE_RECEIPTS, column(RECEIPTS));
        assertEquals(List.of("X01C00000002"), column(OPEN_CLOSINGS));
    }

    @Test
    @Order(3)
    void changeWritesTheSettingsVoidsNewReceiptsAndClosesTheDay() {
        // Exactly 40 characters, the limit, so it passes where 41 failed.
        String storeId = "S".repeat(40);
        // An empty serial number and an empty IDoc path are given; below, the serial number is
        // stored empty while both IDoc paths keep their old values.
        SettingsChangeResult result = new SettingsChanger().changeSettings(new CashDeskSettings("X02", ""),
                new ERPSettings(storeId, "", null));

        assertFalse(result.isValidationFailed());
        assertFalse(result.hasErrors());
        // The final message lists each change made, in this order.
        assertEquals("\nChanges made:\n\n- POS system ID changed\n- Open day-end closing finished\n- Store ID changed\n",
                result.getFinalMessage());
        assertEquals(List.of("X02:"), column(CASH_DESK));
        // The store ID is written to both settings rows, not just the newest one.
        assertEquals(List.of(storeId + ":/srv/idoc/old", storeId + ":/srv/idoc/in"),
                column("SELECT STOREID || ':' || IDOCREADPATH FROM ECCINTEGRATIONSETTINGS ORDER BY ID"));
        // Receipts with status 1 or 4 become status 6 with posting status 1; those with status 2
        // or 3 keep their values.
        assertEquals(List.of("X0100000001:2:1", "X0100000002:2:1", "X0100000003:6:1", "X0100000004:6:1",
                "X0100000005:3:0", "X0100000006:6:1"), column(RECEIPTS));
        assertEquals(List.of(), column(OPEN_CLOSINGS));
        // The formerly open closing now has status 4.
        assertEquals(List.of("4"), column("SELECT STATUS FROM CASHDESKCLOSING WHERE ID = 'X01C00000002'"));
    }

    @Test
    @Order(4)
    void helperCallsTakeTheNewestRowsAndWriteThePrefixAndSerialNumber() throws ValidationException {
        CCOHelper helper = CCOHelper.getInstance();
        helper.changePrefix("X07");
        assertEquals("X07", helper.getCashDeskPrefix());
        // The space breaks the prefix rule, so ValidationException is thrown.
        assertThrows(ValidationException.class, () -> helper.changePrefix("X 7"));
        try (CDBSession session = CDBSessionFactory.instance.createSession()) {
            // With an empty prefix, X07 stays in place while the serial number is written.
            helper.changeCashDeskSettings(new CashDeskSettings("", "SN-0001"), session);
        }
        assertEquals(List.of("X07:SN-0001"), column(CASH_DESK));
        // The newest customer and voucher IDs are read from the database.
        assertEquals("BP-0002", helper.getLastCustomerId());
        assertEquals("V-0002", helper.getLastVoucherId());
    }

    @Test
    @Order(5)
    void managerUnreachableOrNotConfigured() {
        CCOHelper helper = CCOHelper.getInstance();
        // The sample's manager URL points at closedPort, so the constructor fails with an
        // IOException.
        assertThrows(IOException.class, () -> new CCOmHelper(helper));

        // Properties with erp.system but no central.server.url make building the REST client fail
        // with WrongConfigurationException.
        Properties withoutUrl = new Properties();
        withoutUrl.setProperty("erp.system", "ECC");
        CConfig.INSTANCE.setCCOProperties(withoutUrl);
        assertThrows(WrongConfigurationException.class, () -> new CCOmHelper(helper));
    }
}
