package com.elvilix.common.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elvilix.webordering.common.errorhandling.SystemException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DynamicComparatorTest {

    @Test
    void sortsByTheNamedPropertyIgnoringCaseBothWays() {
        final List<AccountDetails> accounts = accounts("beta", "Charlie", "alpha");

        DynamicComparator.sort(accounts, "acctAlias", true);
        assertEquals(List.of("alpha", "beta", "Charlie"), accounts.stream().map(AccountDetails::getAcctAlias).toList());

        DynamicComparator.sort(accounts, "acctAlias", false);
        assertEquals(List.of("Charlie", "beta", "alpha"), accounts.stream().map(AccountDetails::getAcctAlias).toList());
    }

    @Test
    void unknownPropertyEndsInSystemException() {
        assertThrows(SystemException.class, () -> DynamicComparator.sort(accounts("b", "a"), "nickname", true));
    }

    private static List<AccountDetails> accounts(final String... aliases) {
        final List<AccountDetails> accounts = new ArrayList<>();
        for (final String alias : aliases) {
            final AccountDetails account = new AccountDetails();
            account.setAcctAlias(alias);
            accounts.add(account);
        }
        return accounts;
    }
}
