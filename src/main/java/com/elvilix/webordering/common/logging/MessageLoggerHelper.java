/*
 * Thin helpers over java.util.logging: named loggers, level checks and one-line error messages for
 * log output.
 */
package com.elvilix.webordering.common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class MessageLoggerHelper {

    private MessageLoggerHelper() {
    }

    public static Logger getLogger(final String name) {
        return Logger.getLogger(name);
    }

    /**
     * FINE counts as trace and FINER as entry/exit trace, so a logger at FINER passes both checks
     * and one at FINE only the first.
     */
    public static boolean isTraceEnabled(final Logger logger) {
        return logger.isLoggable(Level.FINE);
    }

    public static boolean isEntryExitTraceEnabled(final Logger logger) {
        return logger.isLoggable(Level.FINER);
    }

    /**
     * Labels each value in a fixed order, so errorCode SYS-9999 gives "..., errorCode=SYS-9999,
     * ...", and ends with "at Class.method"; null values print as null.
     */
    public static String buildErrorMessage(final String shipToAccount, final String loginId, final String transactionId,
            final String errorCode, final String errorMessage, final String errorDetail, final String errorData,
            final String className, final String methodName) {
        return new StringBuilder().append("shipToAccount=").append(shipToAccount).append(", loginId=").append(loginId)
                .append(", transactionId=").append(transactionId).append(", errorCode=").append(errorCode)
                .append(", errorMessage=").append(errorMessage).append(", errorDetail=").append(errorDetail)
                .append(", errorData=").append(errorData).append(", at ").append(className).append('.')
                .append(methodName).toString();
    }
}
