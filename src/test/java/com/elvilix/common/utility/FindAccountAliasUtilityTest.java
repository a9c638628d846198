/*
 * Checks how findAcctAlias and findAcctDetails combine Commerce and DDS data. A usable Commerce
 * alias wins, DDS fills in missing or blank ones, accounts absent from both are dropped, and an
 * unknown JNDI name ends in SystemException.
 */
package com.elvilix.common.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvilix.webordering.common.errorhandling.SystemException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FindAccountAliasUtilityTest {

    /**
     * 999000999 has rows in neither database, so it never appears in the results.
     */
    private static final List<String> ACCOUNTS = Arrays.asList("123000456", "7000008", "5000005", "6000006", "999000999");

    @BeforeEach
    void addAccounts() throws Exception {
        // Rebinding drops and recreates both databases before each test, so inserted rows never
        // carry over.
        StandIns.bind();
        // Only row 1 pairs 12008 with 11300 and has a non-blank value; row 2 is blank, and rows 3
        // and 4 match just one of the two numbers, so those accounts fall back to DDS.
        StandIns.execute(StandIns.COMMERCE_JNDI,
                "INSERT INTO WCSDBADM.CH_ACCTSETTING VALUES (1, 123, 456, 9, 99), (2, 7, 8, 7, 88), (3, 5, 5, 5, 5), (4, 6, 6, 6, 6)",
                "INSERT INTO WCSDBADM.MBRATTRVAL VALUES (1, 12008, 11300, 'Commerce Alias'), (2, 12008, 11300, '  '),"
                        + " (3, 12008, 10000, 'Other Store'), (4, 10000, 11300, 'Other Attribute')");
        StandIns.execute(StandIns.DDS_JNDI,
                "INSERT INTO HSCSP_DDS.ACCOUNTS VALUES (123, 456, 'DDS 1', 1, 1), (7, 8, 'DDS 2', 7, 2), (5, 5, 'DDS 3', 5, 3), (6, 6, 'DDS 4', 6, 4)");
    }

    @Test
    void commerceAliasWinsAndDdsFillsMissingOrBlankOnes() {
        final Map<String, String> aliases = FindAccountAliasUtility.findAcctAlias(ACCOUNTS, StandIns.COMMERCE_JNDI, StandIns.DDS_JNDI);

        assertEquals(Map.of("123000456", "Commerce Alias", "7000008", "DDS 2", "5000005", "DDS 3", "6000006", "DDS 4"), aliases);
    }

    @Test
    void detailsComeFromDdsWhenTheCommerceAliasIsBlank() {
        final Map<String, AccountDetails> details = FindAccountAliasUtility.findAcctDetails(ACCOUNTS, StandIns.COMMERCE_JNDI, StandIns.DDS_JNDI);

        assertEquals(4, details.size());
        // For 123000456 the bill-to 9/99 comes from Commerce; for 7000008, whose Commerce alias is
        // blank, every field, including bill-to 7/2, comes from DDS rather than Commerce's 7/88.
        assertEquals("AccountDetails [shipToCustomer = 456, shipToLocation = 123, acctAlias = Commerce Alias, billToCustomer = 99, billToLocation = 9] ",
                details.get("123000456").toString());
        assertEquals("AccountDetails [shipToCustomer = 8, shipToLocation = 7, acctAlias = DDS 2, billToCustomer = 2, billToLocation = 7] ",
                details.get("7000008").toString());
    }

    @Test
    void unknownJndiNameEndsInSystemExceptionWithTheErrorCode() {
        final SystemException alias = assertThrows(SystemException.class,
                () -> FindAccountAliasUtility.findAcctAlias(ACCOUNTS, "jdbc/unknown", StandIns.DDS_JNDI));
        final SystemException details = assertThrows(SystemException.class,
                () -> FindAccountAliasUtility.findAcctDetails(ACCOUNTS, StandIns.COMMERCE_JNDI, "jdbc/unknown"));

        // SYS-9999 is the code the message carries in brackets, and the failing JNDI name appears
        // in its text.
        assertTrue(alias.getMessage().contains("SYS-9999"), alias.getMessage());
        assertTrue(details.getMessage().contains("SYS-9999"), details.getMessage());
        assertTrue(alias.getMessage().contains("jdbc/unknown"), alias.getMessage());
    }

    @Test
    void noAccountsFindNothing() {
        // An empty account list gives an empty map, not null.
        assertEquals(Map.of(), FindAccountAliasUtility.findAcctAlias(List.of(), StandIns.COMMERCE_JNDI, StandIns.DDS_JNDI));
        assertEquals(Map.of(), FindAccountAliasUtility.findAcctDetails(List.of(), StandIns.COMMERCE_JNDI, StandIns.DDS_JNDI));
    }
}
