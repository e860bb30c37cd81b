/*
 * Stand-in, not part of the tool: creates a sample POS installation for the restore tool to work
 * on, since a real one cannot be had here. Usage: SampleInstallation <dir> <managerUrl>
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public final class SampleInstallation {

    private SampleInstallation() {
    }

    public static void main(String[] args) throws IOException, SQLException {
        if (args.length != 2) {
            System.err.println("Usage: SampleInstallation <dir> <managerUrl>");
            System.exit(2);
        }
        create(new File(args[0]), args[1]);
        System.out.println("Sample installation created in " + new File(args[0]).getAbsolutePath());
    }

    /**
     * Writes cco/conf/customerCheckout.properties and creates the Derby database cco/database with
     * the sample tables and rows, then shuts that database down so that the tool can open it.
     */
    public static void create(File dir, String managerUrl) throws IOException, SQLException {
        File conf = new File(dir, "cco" + File.separator + "conf");
        if (!conf.isDirectory() && !conf.mkdirs()) {
            throw new IOException("Could not create " + conf);
        }
        Properties props = new Properties();
        props.setProperty("erp.system", "ECC");
        props.setProperty("central.server.url", managerUrl);
        props.setProperty("version", "1.0.0");
        props.setProperty("customer.version", "SAMPLE");
        try (OutputStream out = new FileOutputStream(new File(conf, "customerCheckout.properties"))) {
            props.store(out, "Sample installation");
        }

        String database = "jdbc:derby:" + new File(dir, "cco" + File.separator + "database").getAbsolutePath();
        String script;
        try (InputStream in = SampleInstallation.class.getResourceAsStream("sample.sql")) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
        }
        try (Connection connection = DriverManager.getConnection(database + ";create=true;user=CCO");
                Statement statement = connection.createStatement()) {
            for (String sql : script.split(";")) {
                if (!sql.isBlank()) {
                    statement.execute(sql);
                }
            }
        }
        try {
            DriverManager.getConnection(database + ";shutdown=true");
        } catch (SQLException e) {
            // Derby reports a clean shutdown of one database with SQL state 08006.
            if (!"08006".equals(e.getSQLState())) {
                throw e;
            }
        }
    }
}
