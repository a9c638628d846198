/*
 * Removes a user's invoice-approval group memberships from OE_INVOICE_APRV.GROUP_USER_RLT, either
 * all of them or all except the groups tied to given accounts or org codes. Both public methods
 * open a connection through the private getConnection and run a single DELETE with the user key as
 * its only bound parameter. They release the connection and statement in finally. Any failure,
 * including errors raised while building the query, is rethrown as a SystemException keyed
 * THROWABLE_ERROR_KEY; the account/org variant logs it at severe level first.
 */
package com.elvilix.common.utility;

import com.elvilix.webordering.common.errorhandling.ErrorHandlingHelper;
import com.elvilix.webordering.common.errorhandling.SystemException;
import com.elvilix.webordering.common.logging.MessageLoggerHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Logger;

import javax.naming.NamingException;

public class UserAccountDecommissionUtiltiy {

    private static final String CLASS_NAME = UserAccountDecommissionUtiltiy.class
            .getName();
    private static final Logger LOGGER = MessageLoggerHelper
            .getLogger(CLASS_NAME);

    /**
     * Deletes every group relation held by userKeyNum, with no account or group filter.
     */
    public static void decommisionUserFromInvcWorkFlow(String loginId,
            long userKeyNum, String jndiName) {
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try {
            final String query = "DELETE FROM OE_INVOICE_APRV.GROUP_USER_RLT where USER_ACCT_KEY_NUM = ? ";
            // A SystemException from getConnection is caught by the Throwable handler below and
            // wrapped again, so its text ends up inside the new message.
            connection = getConnection(jndiName);

            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setLong(1, userKeyNum);

            preparedStatement.executeUpdate();
        } catch (final SQLException se) {
            final StringBuffer message = new StringBuffer(80);
            message.append("SQLException occured trying to obtain item override information from DDS");
            message.append(String.valueOf(se.getCause()));
            throw new SystemException("THROWABLE_ERROR_KEY",
                    ErrorHandlingHelper
                            .getErrorCodeByErrorKey("THROWABLE_ERROR_KEY"),
                    se.getClass() + " : " + message.toString() + " : "
                            + se.getMessage());
        } catch (final Throwable t) {
            throw new SystemException("THROWABLE_ERROR_KEY",
                    ErrorHandlingHelper
                            .getErrorCodeByErrorKey("THROWABLE_ERROR_KEY"), t
                            .getClass()
                            + ":"
                            + t.getCause()
                            + ":"
                            + t.getMessage());
        } finally {
            // Runs on success and on failure; the connection and statement are still null here
            // when getConnection or prepareStatement failed.
            DataSourceManager.freeConnection(connection, preparedStatement,
                    null);
        }
    }

    /**
     * Keeps the user's groups for the given accounts, or otherwise for the given org codes, and
     * deletes the rest. A non-null accounts array always takes precedence, so orgCodeList is
     * ignored even when no account yields a number.
     */
    public static void decommisionUserFromInvcWorkFlowForAcct(
            String[] accounts, List orgCodeList, String loginId,
            long userKeyNum, String jndiName) {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {

            String query = null;

            if (accounts != null) {
                final StringBuffer accountStr = new StringBuffer();
                for (final String account : accounts) {
                    // "location-customer" is encoded as location * 1000000 + customer
                    if (account.indexOf("-") > 0) {
                        // Entries without a dash after the first character, such as 12345 or -12,
                        // are skipped. Example: "12-345" gives 12 * 1000000 + 345 = 12000345, and
                        // "1-2-3" uses only 1 and 2. A non-numeric part throws
                        // NumberFormatException, which ends up as a SystemException.
                        final String[] accountParts = account.split("-");
                        // The separator goes only between entries, giving e.g. 12000345, 7000001.
                        if (accountStr.length() == 0) {
                            accountStr
                                    .append(Long.parseLong(accountParts[0])
                                            * 1000000
                                            + Long.parseLong(accountParts[1]));
                        } else {
                            accountStr
                                    .append(", ")
                                    .append(
                                            Long.parseLong(accountParts[0])
                                                    * 1000000
                                                    + Long
                                                            .parseLong(accountParts[1]));
                        }
                    }

                }
                // The numbers are written into the SQL text rather than bound, so only the user
                // key at index 1 is a parameter. The subquery applies the same location * 1000000
                // + customer formula to ACCT_GROUP so that both sides compare as equal numbers.
                query = accountStr.length() == 0 ? null : new StringBuilder(
                        " delete from OE_INVOICE_APRV.GROUP_USER_RLT where USER_ACCT_KEY_NUM = ? and GROUP_KEY_NUM not in (select group_key_num  from OE_INVOICE_APRV.ACCT_GROUP where SHIP_TO_LOCATION_NUM*1000000+SHIP_TO_CUSTOMER_NUM in (")
                        .append(accountStr).append("))").toString();

            } else if (orgCodeList != null && !orgCodeList.isEmpty()
                    && !orgCodeList.contains(BigDecimal.ZERO)) {
                // Reached only with a null accounts array and a non-empty org list without
                // BigDecimal.ZERO. contains uses equals, so a zero of another scale, such as 0.00,
                // does not block this branch.
                final StringBuffer orgStr = new StringBuffer();
                BigDecimal orgCode = null;
                for (final Object object : orgCodeList) {
                    // Every element must be a BigDecimal; any other type throws
                    // ClassCastException, which is wrapped like other failures.
                    orgCode = (BigDecimal) object;
                    if (orgStr.length() == 0) {
                        orgStr.append(String.valueOf(orgCode));
                    } else {
                        orgStr.append(", ").append(String.valueOf(orgCode));
                    }

                }
                // Keeps the groups whose ship-to account has an ACCT_APPL_RLT row with APPL_CDE 63
                // and an EFFECT_ORG_CDE in the list; e.g. orgs 10 and 20 give in(10, 20).
                query = new StringBuilder(
                        " delete from OE_INVOICE_APRV.GROUP_USER_RLT where USER_ACCT_KEY_NUM =? and GROUP_KEY_NUM not in (")
                        .append("  select group_key_num from OE_INVOICE_APRV.ACCT_GROUP AG ")
                        .append("INNER JOIN HSCSP_DDS.ACCOUNTS ACC ")
                        .append("ON   AG.SHIP_TO_LOCATION_NUM = ACC.SHIP_TO_LOCATION_NUM ")
                        .append("AND AG.SHIP_TO_CUSTOMER_NUM = ACC.SHIP_TO_CUSTOMER_NUM  ")
                        .append("INNER JOIN HSCSP_DDS.ACCT_APPL_RLT AAR ")
                        .append("ON AG.SHIP_TO_LOCATION_NUM = AAR.SHIP_TO_LOCATION_NUM  ")
                        .append("AND AG.SHIP_TO_CUSTOMER_NUM = AAR.SHIP_TO_CUSTOMER_NUM ")
                        .append("WHERE AAR.APPL_CDE = 63 ")
                        .append("  and EFFECT_ORG_CDE in(").append(orgStr)
                        .append("))").toString();
            }
            if (query == null) {
                // neither "location-customer" accounts nor org codes (without zero) to keep groups by: nothing is removed
                return;
            }

            // The connection is opened only once a query exists; the early return above still runs
            // the finally block, with both connection and statement null.
            connection = getConnection(jndiName);
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setLong(1, userKeyNum);
            // The row count is only logged at fine level together with the query; deleting zero
            // rows is not treated as an error.
            final int rowsUpdated = preparedStatement.executeUpdate();
            LOGGER.fine("decommisionUserFromInvcWorkFlowForAcct, query : "
                    + query);
            LOGGER
                    .fine("decommisionUserFromInvcWorkFlowForAcct, number of rows updated : "
                            + rowsUpdated);

        } catch (final SQLException se) {
            final StringBuffer message = new StringBuffer(80);
            message.append("SQLException occured trying to obtain item override information from DDS");
            message.append(String.valueOf(se.getCause()));
            // Logged with placeholder account and transaction ids plus the caller's loginId, then
            // rethrown as a SystemException.
            LOGGER.severe(MessageLoggerHelper.buildErrorMessage(
                    "noShipToAccount", loginId, "noTransactionId",
                    ErrorHandlingHelper
                            .getErrorCodeByErrorKey("THROWABLE_ERROR_KEY"),
                    se.getClass() + " : " + message.toString(), null, null,
                    CLASS_NAME, "decommisionUserFromInvcWorkFlowForAcct"));

            throw new SystemException("THROWABLE_ERROR_KEY",
                    ErrorHandlingHelper
                            .getErrorCodeByErrorKey("THROWABLE_ERROR_KEY"),
                    se.getClass() + " : " + message.toString() + " : "
                            + se.getMessage());
        } catch (final Throwable t) {
            // Failures other than SQLException, including a SystemException from getConnection or
            // a parse or cast error, are logged the same way before being wrapped.
            LOGGER.severe(MessageLoggerHelper.buildErrorMessage(
                    "noShipToAccount", loginId, "noTransactionId",
                    ErrorHandlingHelper
                            .getErrorCodeByErrorKey("THROWABLE_ERROR_KEY"),
                    t.getClass() + " : " + t.getCause() + " : " + t.getMessage(),
                    null, null, CLASS_NAME,
                    "decommisionUserFromInvcWorkFlowForAcct"));

            throw new SystemException("THROWABLE_ERROR_KEY",
                    ErrorHandlingHelper
                            .getErrorCodeByErrorKey("THROWABLE_ERROR_KEY"), t
                            .getClass()
                            + ":"
                            + t.getCause()
                            + ":"
                            + t.getMessage());
        } finally {
            DataSourceManager.freeConnection(connection, preparedStatement,
                    null);
        }
    }

    /**
     * Looks up the data source by JNDI name through the DataSourceManager singleton and measures
     * the lookup in milliseconds for trace logging.
     */
    private static Connection getConnection(String jndiName)
            throws SystemException {
        final String METHOD_NAME = "getConnection";
        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)) {
            LOGGER.entering(CLASS_NAME, METHOD_NAME);
        }
        final long startTime = Calendar.getInstance().getTimeInMillis();
        Connection connection = null;
        try {
            final DataSourceManager dBAccessor = DataSourceManager.getInstance();
            connection = dBAccessor.getConnection(jndiName);
        } catch (final NamingException | SQLException e) {
            // Lookup and connection failures become a SystemException carrying the cause's class
            // and message as text; the exception object itself is not passed on.
            throw new SystemException("THROWABLE_ERROR_KEY",
                    ErrorHandlingHelper
                            .getErrorCodeByErrorKey("THROWABLE_ERROR_KEY"), e
                            .getClass()
                            + ":"
                            + e.getMessage());
        }

        final long timetaken = Calendar.getInstance().getTimeInMillis()
                - startTime;
        if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
            LOGGER.fine("Got Connection Successfully in "
                    + String.valueOf(timetaken));
        }
        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER)) {
            LOGGER.exiting(CLASS_NAME, METHOD_NAME);
        }
        return connection;
    }

}
