/*
 * Checks that DynamicComparator.sort reorders a list in place by a property named in a string, in
 * either direction, and how it treats case, nulls, primitives, Object-typed values and unknown
 * names.
 */
package com.elvilix.common.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elvilix.webordering.common.errorhandling.SystemException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DynamicComparatorTest {

    @Test
    void sortsByTheNamedPropertyIgnoringCaseBothWays() {
        final List<AccountDetails> accounts = accounts("beta", "Charlie", "alpha");

        // Ascending ignores case; a plain string order would put Charlie first, since uppercase
        // letters sort before lowercase.
        DynamicComparator.sort(accounts, "acctAlias", true);
        assertEquals(List.of("alpha", "beta", "Charlie"), accounts.stream().map(AccountDetails::getAcctAlias).toList());

        DynamicComparator.sort(accounts, "acctAlias", false);
        assertEquals(List.of("Charlie", "beta", "alpha"), accounts.stream().map(AccountDetails::getAcctAlias).toList());
    }

    @Test
    void unknownPropertyEndsInSystemException() {
        // AccountDetails has no nickname property, and the failure surfaces as the unchecked
        // SystemException.
        assertThrows(SystemException.class, () -> DynamicComparator.sort(accounts("b", "a"), "nickname", true));
    }

    @Test
    void nullValuesSortFirst() {
        final List<AccountDetails> accounts = accounts("beta", null, "alpha");

        DynamicComparator.sort(accounts, "acctAlias", true);
        // Arrays.asList is used because List.of rejects null elements.
        assertEquals(Arrays.asList(null, "alpha", "beta"), accounts.stream().map(AccountDetails::getAcctAlias).toList());
    }

    @Test
    void primitivesSortByTheirValueAndObjectPropertiesKeepTheirOrder() {
        final List<Item> items = new ArrayList<>(List.of(new Item(1.7, false, "b"), new Item(1.2, true, "a")));

        // amount and flag are primitives, giving 1.2 before 1.7 and false before true; value is
        // typed Object, and its strings b and a stay in the given order.
        DynamicComparator.sort(items, "amount", true);
        assertEquals(List.of(1.2, 1.7), items.stream().map(Item::getAmount).toList());
        DynamicComparator.sort(items, "flag", true);
        assertEquals(List.of(false, true), items.stream().map(Item::getFlag).toList());
        DynamicComparator.sort(items, "value", true);
        assertEquals(List.of("b", "a"), items.stream().map(Item::getValue).toList());
    }

    /**
     * Get-prefixed accessors sit beside the record's generated amount(), flag() and value(), in
     * the same form as getAcctAlias for acctAlias.
     */
    record Item(double amount, boolean flag, Object value) {
        public double getAmount() {
            return amount;
        }

        public boolean getFlag() {
            return flag;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Returns a mutable ArrayList, which the in-place sort needs.
     */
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
