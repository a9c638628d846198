/*
 * Checks the two ways of removing a user's invoice-approval group links in DDS: removing all of
 * them, or keeping those tied to given accounts or to org codes under application 63. Each test
 * starts from the same groups, and failures must arrive as SystemException.
 */
package com.elvilix.common.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvilix.webordering.common.errorhandling.SystemException;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UserAccountDecommissionUtiltiyTest {

    @BeforeEach
    void addGroups() throws Exception {
        StandIns.bind();
        // Groups 10, 20 and 30 belong to accounts 123/456, 7/8 and 5/5; user 42 is in all three
        // and user 43 only in 10. Org code 600 appears under application 63 for 7/8 and under 64
        // for 5/5.
        StandIns.execute(StandIns.DDS_JNDI,
                "INSERT INTO HSCSP_DDS.ACCOUNTS VALUES (123, 456, 'A', 123, 456), (7, 8, 'B', 7, 8), (5, 5, 'C', 5, 5)",
                "INSERT INTO HSCSP_DDS.ACCT_APPL_RLT VALUES (123, 456, 63, 500), (7, 8, 63, 600), (5, 5, 64, 600)",
                "INSERT INTO OE_INVOICE_APRV.ACCT_GROUP VALUES (10, 123, 456), (20, 7, 8), (30, 5, 5)",
                "INSERT INTO OE_INVOICE_APRV.GROUP_USER_RLT VALUES (10, 42), (20, 42), (30, 42), (10, 43)");
    }

    @Test
    void removesAllOfTheUsersGroupLinks() throws Exception {
        UserAccountDecommissionUtiltiy.decommisionUserFromInvcWorkFlow("user42", 42, StandIns.DDS_JNDI);

        assertEquals(List.of(), StandIns.groupsOf(42));
        // The links of other users stay untouched.
        assertEquals(List.of(10L), StandIns.groupsOf(43));
    }

    @Test
    void keepsTheGroupsOfTheGivenAccounts() throws Exception {
        // Accounts written as location-customer keep groups 10 and 30, so only group 20 goes.
        UserAccountDecommissionUtiltiy.decommisionUserFromInvcWorkFlowForAcct(new String[] {"123-456", "5-5"}, null, "user42", 42, StandIns.DDS_JNDI);

        assertEquals(List.of(10L, 30L), StandIns.groupsOf(42));
    }

    @Test
    void withoutAccountsKeepsTheGroupsOfTheOrgCodesInApplication63() throws Exception {
        UserAccountDecommissionUtiltiy.decommisionUserFromInvcWorkFlowForAcct(null, List.of(new BigDecimal(600)), "user42", 42, StandIns.DDS_JNDI);

        // Only 7/8 has org code 600 under application 63, so group 20 stays; group 30 goes even
        // though 5/5 also has 600, because its row is under application 64.
        assertEquals(List.of(20L), StandIns.groupsOf(42));
    }

    @Test
    void withoutAccountsOrNonZeroOrgCodesToKeepNothingIsRemoved() throws Exception {
        UserAccountDecommissionUtiltiy.decommisionUserFromInvcWorkFlowForAcct(null, List.of(BigDecimal.ZERO), "user42", 42, StandIns.DDS_JNDI);
        // A zero org code alone, or an account written without the hyphen, leads to no removal at
        // all.
        UserAccountDecommissionUtiltiy.decommisionUserFromInvcWorkFlowForAcct(new String[] {"123000456"}, null, "user42", 42, StandIns.DDS_JNDI);

        assertEquals(List.of(10L, 20L, 30L), StandIns.groupsOf(42));
    }

    @Test
    void lookupAndDatabaseErrorsEndInSystemExceptionWithTheirCause() throws Exception {
        final SystemException lookup = assertThrows(SystemException.class,
                () -> UserAccountDecommissionUtiltiy.decommisionUserFromInvcWorkFlow("user42", 42, "jdbc/unknown"));
        assertTrue(lookup.getMessage().contains("jdbc/unknown"), lookup.getMessage());

        // Dropping the link table makes the SQL fail after the lookup succeeds, and both methods
        // still end in SystemException.
        StandIns.execute(StandIns.DDS_JNDI, "DROP TABLE OE_INVOICE_APRV.GROUP_USER_RLT");
        assertThrows(SystemException.class, () -> UserAccountDecommissionUtiltiy.decommisionUserFromInvcWorkFlow("user42", 42, StandIns.DDS_JNDI));
        assertThrows(SystemException.class, () -> UserAccountDecommissionUtiltiy.decommisionUserFromInvcWorkFlowForAcct(
                new String[] {"123-456"}, null, "user42", 42, StandIns.DDS_JNDI));
    }
}
