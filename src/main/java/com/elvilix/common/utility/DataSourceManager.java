/*
 * Opens JDBC connections from data sources found by JNDI name and later closes a result set,
 * statement and connection in one call. Callers use the shared instance to open a connection, then
 * pass what they opened to the static freeConnection, which skips nulls and only logs close
 * failures.
 */
package com.elvilix.common.utility;

import com.elvilix.webordering.common.logging.MessageLoggerHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public final class DataSourceManager {
    private static final String CLASS_NAME = DataSourceManager.class.getName();
    private static final Logger LOGGER = MessageLoggerHelper.getLogger(CLASS_NAME);

    private static final DataSourceManager INSTANCE = new DataSourceManager();

    private DataSourceManager() {
    }

    public static DataSourceManager getInstance() {
        return INSTANCE;
    }

    // the application server binds the data source under the JNDI name
    public Connection getConnection(final String jndiName) throws NamingException, SQLException {
        // Each call makes a new InitialContext and repeats the lookup, and the caller owns the
        // returned connection until it is freed.
        final DataSource dataSource = (DataSource) new InitialContext().lookup(jndiName);
        return dataSource.getConnection();
    }

    public static void freeConnection(final Connection connection, final Statement statement, final ResultSet resultSet) {
        // Closes in the reverse of opening order; a failed close is logged and the remaining ones
        // still close.
        close(resultSet);
        close(statement);
        close(connection);
    }

    private static void close(final AutoCloseable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (Exception e) {
                LOGGER.warning(new StringBuilder().append("Could not close ").append(resource).append(": ").append(e.getMessage()).toString());
            }
        }
    }
}
