/*
 * Starts the silent mode's main class in a child JVM with the same Java and class path, passing
 * settings as system properties. It checks the child's console output and exit code. One case then
 * reads the changed prefix straight from the installation's Derby database.
 */
package com.sap.customercheckout.tools.restore.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.SampleInstallation;

/**
 * Runs the silent mode as its own program, in a child JVM on this test's class path.
 */
class CCORestoreSilentTest {

    @TempDir
    Path dir;

    @Test
    void changesThePrefixAndPrintsTheChanges() throws Exception {
        SampleInstallation.create(dir.toFile(), "http://localhost/");

        // Only ccoPath and prefix are given; the output lists the prefix change and the finished
        // day-end closing.
        String output = runSilent("-DccoPath=" + dir, "-Dprefix=X09");

        assertTrue(output.contains("Changes made:\n\n- POS system ID changed\n- Open day-end closing finished\n"), output);
        // Opened only after the child has exited, since an embedded Derby database is booted by
        // one JVM at a time.
        try (Connection connection = DriverManager.getConnection("jdbc:derby:" + dir + "/cco/database;user=CCO");
                ResultSet prefix = connection.createStatement().executeQuery("SELECT PREFIX FROM CASH_DESKS")) {
            prefix.next();
            assertEquals("X09", prefix.getString(1));
        }
    }

    @Test
    void reportsAMissingFolderAndAFolderWithoutInstallation() throws Exception {
        // A missing folder and a folder without an installation both end with exit code 0, so the
        // cause shows only in the output.
        assertTrue(runSilent("-DccoPath=" + dir.resolve("missing")).contains("The folder does not exist."));
        String output = runSilent("-DccoPath=" + dir);
        assertTrue(output.contains("No installation found in this folder."), output);
    }

    private static String runSilent(String... properties) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.addAll(List.of(properties));
        command.add(CCORestoreSilent.class.getName());
        // Standard error is merged in so the assertions see every message; the output is read
        // fully before waitFor, so the child cannot stall on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A nonzero exit fails the test with the child's output as the message.
        assertEquals(0, process.waitFor(), output);
        return output;
    }
}
