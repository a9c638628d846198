/*
 * Seeds in-memory Commerce and DDS databases, then runs each public operation once and prints its
 * result. The lookups read the seeded rows, the removals change DDS group links, and the sort
 * works on what a lookup returns.
 */
package com.elvilix.common.utility;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Binds the stand-ins, adds a few rows, runs each of the library's six jobs once and prints what comes back. */
public final class Example {

    public static void main(final String[] args) throws Exception {
        // Binds both JNDI names and rebuilds each database from its schema script, so every run
        // starts from empty tables.
        StandIns.bind();
        StandIns.execute(StandIns.COMMERCE_JNDI,
                "INSERT INTO WCSDBADM.CH_ACCTSETTING VALUES (1, 123, 456, 9, 99)",
                "INSERT INTO WCSDBADM.MBRATTRVAL VALUES (1, 12008, 11300, 'Main Street Store')");
        StandIns.execute(StandIns.DDS_JNDI,
                "INSERT INTO HSCSP_DDS.ACCOUNTS VALUES (123, 456, 'MAIN ST PHARMACY', 9, 99), (7, 8, 'Harbor Clinic', 7, 1)",
                "INSERT INTO HSCSP_DDS.ACCT_APPL_RLT VALUES (123, 456, 63, 500), (7, 8, 63, 600)",
                "INSERT INTO OE_INVOICE_APRV.ACCT_GROUP VALUES (10, 123, 456), (20, 7, 8)",
                "INSERT INTO OE_INVOICE_APRV.GROUP_USER_RLT VALUES (10, 42), (20, 42), (10, 43), (20, 43)");

        // Each key joins the ship-to location with the customer padded to six digits: 123000456 is
        // 123 and 456, and 7000008 is 7 and 8.
        final List<String> accounts = Arrays.asList("123000456", "7000008");
        System.out.println("1. findAcctAlias: " + FindAccountAliasUtility.findAcctAlias(accounts, StandIns.COMMERCE_JNDI, StandIns.DDS_JNDI));
        System.out.println("2. findAcctDetails: " + FindAccountAliasUtility.findAcctDetails(accounts, StandIns.COMMERCE_JNDI, StandIns.DDS_JNDI));

        UserAccountDecommissionUtiltiy.decommisionUserFromInvcWorkFlow("user42", 42, StandIns.DDS_JNDI);
        // User 42 was in groups 10 and 20 and loses both, so an empty list prints.
        System.out.println("3. decommisionUserFromInvcWorkFlow, user 42's groups left: " + StandIns.groupsOf(42));
        // Org code 600 belongs to account 7/8 under application 63, whose group is 20, so user 43
        // keeps group 20 and loses group 10.
        UserAccountDecommissionUtiltiy.decommisionUserFromInvcWorkFlowForAcct(null, Arrays.asList(new BigDecimal(600)), "user43", 43, StandIns.DDS_JNDI);
        System.out.println("4. decommisionUserFromInvcWorkFlowForAcct keeping org code 600, user 43's groups left: " + StandIns.groupsOf(43));

        // Copied into an ArrayList because sort reorders the list in place.
        final List<AccountDetails> details = new ArrayList<>(
                FindAccountAliasUtility.findAcctDetails(accounts, StandIns.COMMERCE_JNDI, StandIns.DDS_JNDI).values());
        DynamicComparator.sort(details, "acctAlias", false);
        System.out.println("5. DynamicComparator.sort by acctAlias descending: " + details.stream().map(AccountDetails::getAcctAlias).toList());

        // Changes the JVM-wide default zone so that the formatter parses and prints in EST, the
        // converter's input zone.
        TimeZone.setDefault(TimeZone.getTimeZone("EST"));
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final Date converted = OrderUtility.dateTimeZoneConverter(format.parse("2026-01-15 12:00"), "EST", "PST");
        System.out.println("6. dateTimeZoneConverter 2026-01-15 12:00 from EST to PST: " + format.format(converted));
    }
}
