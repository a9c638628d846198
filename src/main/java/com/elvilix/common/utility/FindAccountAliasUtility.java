/*
 * Resolves display aliases for accounts identified by a combined number, location × 1000000 +
 * customer, by reading two databases reached through JNDI names. Both public methods query the
 * commerce database first, then a second account table, binding each input number into a generated
 * IN list. The second source fills only the accounts the first left unresolved. findAcctAlias
 * returns just the alias text, while findAcctDetails also returns ship-to and bill-to numbers as
 * AccountDetails, and each call opens and frees its own connections through DataSourceManager.
 */
package com.elvilix.common.utility;

import com.elvilix.webordering.common.errorhandling.ErrorHandlingHelper;
import com.elvilix.webordering.common.errorhandling.SystemException;
import com.elvilix.webordering.common.logging.MessageLoggerHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.naming.NamingException;

public class FindAccountAliasUtility {
    private static final String CLASS_NAME = FindAccountAliasUtility.class.getName();
    private static final Logger LOGGER = MessageLoggerHelper.getLogger(CLASS_NAME);

    /**
     * Returns a map from the ACCOUNT string the database returns to an alias, and accounts found
     * in neither source are absent. Each entry of accounts must parse as a long, such as
     * "42001234" for location 42 and customer 1234 (42 × 1000000 + 1234). Anything else raises
     * NumberFormatException, which the Throwable handler turns into SystemException.
     */
    public static Map<String, String> findAcctAlias(final List<String> accounts, final String commerceDBJndi, final String ddsJndi) throws SystemException {

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        Connection connectionDDS = null;
        PreparedStatement preparedStatementDDS = null;
        ResultSet resultSetDDS = null;

        Map<String, String> accountAlias = new HashMap<>();
        // Returning before any query avoids building an IN list with no placeholders and opening
        // two connections for nothing.
        if (accounts.isEmpty()) {
            return accountAlias;
        }
        try {

            // The computed expression lets one placeholder per account match both key columns at
            // once, and the attribute and store ids act as fixed filters. WITH UR reads at DB2's
            // uncommitted-read isolation, so rows not yet committed may be seen.
            StringBuffer query = new StringBuffer(
                    "SELECT SHIP_TO_LOC*1000000+SHIP_TO_CUST as ACCOUNT, STRINGVALUE  FROM WCSDBADM.MBRATTRVAL MAV, WCSDBADM.CH_ACCTSETTING CA WHERE MBRATTR_ID=12008 AND MAV.MEMBER_ID= CA.MBRGRP_ID AND STORE_ID=11300 AND SHIP_TO_LOC*1000000+SHIP_TO_CUST ");
            query.append(createINClause(accounts.size()));
            query.append(" WITH UR");

            connection = getConnection(commerceDBJndi);

            preparedStatement = connection.prepareStatement(query.toString());

            // JDBC parameters are 1-based and are bound in list order. A duplicate account in the
            // list simply repeats a placeholder.
            int index = 1;
            for (String account : accounts) {
                preparedStatement.setLong(index++, Long.parseLong(account));
            }
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                // Keys are the database's text form of the computed column, not the caller's
                // strings, so lookups must use that format. A later row for the same account
                // overwrites an earlier one.
                accountAlias.put(resultSet.getString("ACCOUNT"), resultSet.getString("STRINGVALUE"));
            }
            if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
                LOGGER.fine("Data fetch Successfully from commerce BD.");
            }

            // The second source is queried with the same key expression and the same number of
            // placeholders, so both result sets share one key space.
            query = new StringBuffer(
                    "SELECT SHIP_TO_LOCATION_NUM * 1000000 + SHIP_TO_CUSTOMER_NUM as ACCOUNT, ACCT_NAM from  HSCSP_DDS.ACCOUNTS  WHERE SHIP_TO_LOCATION_NUM * 1000000 + SHIP_TO_CUSTOMER_NUM ");
            query.append(createINClause(accounts.size()));
            query.append(" WITH UR");

            connectionDDS = getConnection(ddsJndi);

            preparedStatementDDS = connectionDDS.prepareStatement(query.toString());

            index = 1;
            for (String account : accounts) {
                preparedStatementDDS.setLong(index++, Long.parseLong(account));
            }

            resultSetDDS = preparedStatementDDS.executeQuery();
            while (resultSetDDS.next()) {
                // A DDS name is used only where the commerce alias is absent, null or whitespace;
                // a non-blank commerce alias always wins.
                if (!(accountAlias.containsKey(resultSetDDS.getString("ACCOUNT"))) || accountAlias.get(resultSetDDS.getString("ACCOUNT")) == null ||
                        accountAlias.get(resultSetDDS.getString("ACCOUNT")).trim().length() == 0) {
                    accountAlias.put(resultSetDDS.getString("ACCOUNT"), resultSetDDS.getString("ACCT_NAM"));
                }
            }
            if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
                LOGGER.fine(new StringBuilder().append("Map Size").append(accountAlias.size()).toString());
                LOGGER.fine("Data fetch Successfully from PDS BD.");
            }
        } catch (SQLException se) {
            // The SQL failure is logged with its cause and rethrown as a SystemException whose
            // detail joins the exception's class, cause and message.
            StringBuffer message = new StringBuffer(80);
            message.append("SQLException occured while trying to read information from database");
            message.append(String.valueOf(se.getCause()));

            LOGGER.warning(message.toString());
            throw new SystemException("THROWABLE_ERROR_KEY",
                                      ErrorHandlingHelper.getErrorCodeByErrorKey("THROWABLE_ERROR_KEY"),
                                      se.getClass() + ":" + se.getCause() + ":" + se.getMessage());
        }

        catch (Throwable t) {
            // Every other failure is wrapped again under the same error key. This includes a
            // SystemException already thrown by getConnection and a NumberFormatException from
            // parsing an account.
            LOGGER.warning("Error occured while trying fetch accounts info.");
            throw new SystemException("THROWABLE_ERROR_KEY",
                                      ErrorHandlingHelper.getErrorCodeByErrorKey("THROWABLE_ERROR_KEY"),
                                      t.getClass() + ":" + t.getCause() + ":" + t.getMessage());
        } finally {
            // Runs on every exit, including a failure before the second connection, statement and
            // result set were assigned, when they are still null.
            DataSourceManager.freeConnection(connection, preparedStatement, resultSet);
            DataSourceManager.freeConnection(connectionDDS, preparedStatementDDS, resultSetDDS);
        }
        return accountAlias;
    }

    /**
     * Works like findAcctAlias, but maps each account to an AccountDetails holding the alias and
     * the bill-to and ship-to numbers from whichever source supplied it.
     */
    public static Map<String, AccountDetails> findAcctDetails(final List<String> accounts, final String commerceDBJndi, final String ddsJndi) throws SystemException {

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        Connection connectionDDS = null;
        PreparedStatement preparedStatementDDS = null;
        ResultSet resultSetDDS = null;

        Map<String, AccountDetails> accountDetails = new HashMap<>();
        if (accounts.isEmpty()) {
            return accountDetails;
        }
        // A scratch reference only; a fresh instance is built for every row stored, so map values
        // are never shared between accounts.
        AccountDetails details=null;
        try {

            StringBuffer query = new StringBuffer(
                    "SELECT SHIP_TO_LOC*1000000+SHIP_TO_CUST as ACCOUNT, STRINGVALUE, BILLTO_CUST_NUMBER,  BILLTO_LOC_NUMBER, SHIP_TO_CUST,  SHIP_TO_LOC ");
            query.append(" FROM WCSDBADM.MBRATTRVAL MAV, WCSDBADM.CH_ACCTSETTING CA WHERE MBRATTR_ID=12008 AND MAV.MEMBER_ID= CA.MBRGRP_ID");

            query.append(" AND STORE_ID=11300 AND SHIP_TO_LOC*1000000+SHIP_TO_CUST ");
            query.append(createINClause(accounts.size()));
            query.append(" WITH UR");

            connection = getConnection(commerceDBJndi);

            preparedStatement = connection.prepareStatement(query.toString());

            int index = 1;
            for (String account : accounts) {
                preparedStatement.setLong(index++, Long.parseLong(account));
            }
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                // Commerce rows with a null or blank alias are skipped entirely, which leaves that
                // account open for the second source.
                if(resultSet.getString("STRINGVALUE") != null && !resultSet.getString("STRINGVALUE").trim().isEmpty()){
                    details = new AccountDetails();
                    details.setAcctAlias(resultSet.getString("STRINGVALUE"));
                    details.setBillToCustomer(resultSet.getString("BILLTO_CUST_NUMBER"));
                    details.setBillToLocation(resultSet.getString("BILLTO_LOC_NUMBER"));
                    details.setShipToCustomer(resultSet.getString("SHIP_TO_CUST"));
                    details.setShipToLocation(resultSet.getString("SHIP_TO_LOC"));
                    accountDetails.put(resultSet.getString("ACCOUNT"), details);
                }
            }
            if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
                LOGGER.fine("Data fetch Successfully from commerce BD.");
            }

            query = new StringBuffer(
                    "SELECT SHIP_TO_LOCATION_NUM * 1000000 + SHIP_TO_CUSTOMER_NUM as ACCOUNT, ACCT_NAM, BILL_TO_CUSTOMER_NUM, BILL_TO_LOCATION_NUM, ");
            query.append(" SHIP_TO_CUSTOMER_NUM, SHIP_TO_LOCATION_NUM from  HSCSP_DDS.ACCOUNTS  WHERE SHIP_TO_LOCATION_NUM * 1000000 + SHIP_TO_CUSTOMER_NUM ");
            query.append(createINClause(accounts.size()));
            query.append(" WITH UR");

            connectionDDS = getConnection(ddsJndi);

            preparedStatementDDS = connectionDDS.prepareStatement(query.toString());

            index = 1;
            for (String account : accounts) {
                preparedStatementDDS.setLong(index++, Long.parseLong(account));
            }

            resultSetDDS = preparedStatementDDS.executeQuery();
            while (resultSetDDS.next()) {
                // Unlike findAcctAlias, a DDS row is taken only when the account has no entry at
                // all. All of its fields come from the DDS row, including an ACCT_NAM that is not
                // checked for blankness.
                if (!(accountDetails.containsKey(resultSetDDS.getString("ACCOUNT")))) {
                    details = new AccountDetails();
                    details.setAcctAlias(resultSetDDS.getString("ACCT_NAM"));
                    details.setBillToCustomer(resultSetDDS.getString("BILL_TO_CUSTOMER_NUM"));
                    details.setBillToLocation(resultSetDDS.getString("BILL_TO_LOCATION_NUM"));
                    details.setShipToCustomer(resultSetDDS.getString("SHIP_TO_CUSTOMER_NUM"));
                    details.setShipToLocation(resultSetDDS.getString("SHIP_TO_LOCATION_NUM"));
                    accountDetails.put(resultSetDDS.getString("ACCOUNT"), details);
                }
            }
            if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
                LOGGER.fine(new StringBuilder().append("Map Size").append(accountDetails.size()).toString());
                LOGGER.fine("Data fetch Successfully from PDS BD.");
            }
        } catch (SQLException se) {
            StringBuffer message = new StringBuffer(80);
            message.append("SQLException occured while trying to read information from database");
            message.append(String.valueOf(se.getCause()));

            LOGGER.warning(message.toString());
            throw new SystemException("THROWABLE_ERROR_KEY",
                                      ErrorHandlingHelper.getErrorCodeByErrorKey("THROWABLE_ERROR_KEY"),
                                      se.getClass() + ":" + se.getCause() + ":" + se.getMessage());
        }

        catch (Throwable t) {
            LOGGER.warning("Error occured while trying fetch accounts info.");
            throw new SystemException("THROWABLE_ERROR_KEY",
                                      ErrorHandlingHelper.getErrorCodeByErrorKey("THROWABLE_ERROR_KEY"),
                                      t.getClass() + ":" + t.getCause() + ":" + t.getMessage());
        } finally {
            DataSourceManager.freeConnection(connection, preparedStatement, resultSet);
            DataSourceManager.freeConnection(connectionDDS, preparedStatementDDS, resultSetDDS);
        }
        return accountDetails;

    }

    /**
     * Gets a connection by JNDI name from the DataSourceManager singleton and logs how many
     * milliseconds that took, turning naming and SQL failures into SystemException. The returned
     * connection is freed by the caller in its finally block.
     */
    private static Connection getConnection(final String jndiName) throws SystemException {
        final String METHOD_NAME = "getConnection";
        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)) {
            LOGGER.entering(CLASS_NAME, METHOD_NAME);
        }
        long startTime = Calendar.getInstance().getTimeInMillis();
        Connection connection = null;
        try {
            DataSourceManager dBAccessor = DataSourceManager.getInstance();
            connection = dBAccessor.getConnection(jndiName);
        } catch (NamingException | SQLException e) {
            throw new SystemException("THROWABLE_ERROR_KEY",
                                      ErrorHandlingHelper.getErrorCodeByErrorKey("THROWABLE_ERROR_KEY"),
                                      e.getClass() + ":" + e.getMessage());
        }
        long timetaken = Calendar.getInstance().getTimeInMillis() - startTime;
        if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
            LOGGER.fine(new StringBuilder().append("Got Connection Successfully in ").append(String.valueOf(timetaken)).toString());
        }
        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)) {
            LOGGER.exiting(CLASS_NAME, METHOD_NAME);
        }
        return connection;
    }

    private static String createINClause(final int numParam) {
        final String METHOD_NAME = "createINClause";
        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)) {
            LOGGER.entering(CLASS_NAME, METHOD_NAME);
        }
        // This is only an initial capacity, and the buffer grows as needed.
        int bufferSize = numParam * 2 + 7;
        StringBuffer buffer = new StringBuffer(bufferSize);
        buffer.append(" IN (");
        // For numParam 3 this yields " IN (? , ? , ? ) ", one placeholder per account in list
        // order, matching setLong indexes 1 to 3.
        for (int i = 0; i < numParam; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append("? ");
        }
        buffer.append(") ");
        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)) {
            LOGGER.exiting(CLASS_NAME, METHOD_NAME);
        }
        return buffer.toString();
    }
}
