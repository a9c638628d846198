package com.elvilix.common.utility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Stand-in for the application server and its DB2 databases: binds two in-memory H2 databases
 * in DB2 mode, Commerce and DDS, under JNDI names in simple-jndi's shared memory context,
 * each made anew from its schema script in src/main/resources/sql.
 */
public final class StandIns {
    public static final String COMMERCE_JNDI = "jdbc/commerceDB";
    public static final String DDS_JNDI = "jdbc/ddsDB";

    private StandIns() {
    }

    public static void bind() throws Exception {
        // Shared mode lets every new InitialContext see the same bindings. This matters because
        // DataSourceManager makes a new context per lookup.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
        System.setProperty("org.osjava.sj.jndi.shared", "true");
        bind(COMMERCE_JNDI, "commerce");
        bind(DDS_JNDI, "dds");
    }

    private static void bind(final String jndiName, final String database) throws Exception {
        final JdbcDataSource dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
        // Without it, tables would vanish between execute calls.
        dataSource.setURL("jdbc:h2:mem:" + database + ";MODE=DB2;DB_CLOSE_DELAY=-1");
        final Context context = new InitialContext();
        // rebind replaces the existing binding on each repeated bind() call, where bind would fail
        // on a name already bound.
        context.rebind(jndiName, dataSource);
        // Dropping everything first removes rows left by the previous test before the schema
        // script recreates the tables.
        execute(jndiName, "DROP ALL OBJECTS", "RUNSCRIPT FROM 'classpath:/sql/" + database + ".sql'");
    }

    public static void execute(final String jndiName, final String... statements) throws Exception {
        try (Connection connection = DataSourceManager.getInstance().getConnection(jndiName);
                Statement statement = connection.createStatement()) {
            for (final String sql : statements) {
                // All statements run in order on one connection. The first failure throws, and the
                // rest are skipped.
                statement.execute(sql);
            }
        }
    }

    /** the invoice-approval groups that the user is linked to in DDS, in ascending order */
    public static List<Long> groupsOf(final long userKeyNum) throws Exception {
        final List<Long> groups = new ArrayList<>();
        try (Connection connection = DataSourceManager.getInstance().getConnection(DDS_JNDI);
                ResultSet resultSet = connection.createStatement().executeQuery(
                        "SELECT GROUP_KEY_NUM FROM OE_INVOICE_APRV.GROUP_USER_RLT WHERE USER_ACCT_KEY_NUM = " + userKeyNum + " ORDER BY 1")) {
            while (resultSet.next()) {
                groups.add(resultSet.getLong(1));
            }
        }
        return groups;
    }
}
