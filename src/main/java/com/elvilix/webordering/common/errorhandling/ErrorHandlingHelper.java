/*
 * Maps error keys to error codes that are read once, when the class loads, from
 * ErrorCodes.properties beside this class; an unknown key returns null.
 */
package com.elvilix.webordering.common.errorhandling;

import com.elvilix.webordering.common.logging.MessageLoggerHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

public final class ErrorHandlingHelper {
    private static final String CLASS_NAME = ErrorHandlingHelper.class.getName();
    private static final Logger LOGGER = MessageLoggerHelper.getLogger(CLASS_NAME);

    private static final String ERROR_CODES_FILE = "ErrorCodes.properties";
    private static final Properties ERROR_CODES = new Properties();

    static {
        // The name has no leading slash, so it resolves within this class's package; a read error
        // is only logged and leaves the codes empty.
        try (InputStream input = ErrorHandlingHelper.class.getResourceAsStream(ERROR_CODES_FILE)) {
            ERROR_CODES.load(input);
        } catch (IOException e) {
            LOGGER.severe(new StringBuilder().append("Could not read ").append(ERROR_CODES_FILE).append(": ").append(e.getMessage()).toString());
        }
    }

    private ErrorHandlingHelper() {
    }

    public static String getErrorCodeByErrorKey(final String errorKey) {
        return ERROR_CODES.getProperty(errorKey);
    }
}
