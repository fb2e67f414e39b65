/*
 * Covers DialPlan.match, which looks up an account's dial plan through the Host's call manager and
 * returns a result holding a type, a number and an account. One rule on account 0 prefixes 9 to
 * any three-digit number. The tests trace which inputs come back rewritten, unchanged or emptied,
 * how the call manager not yet being started is handled, and how the list form picks an account.
 */
package com.torvelia.voip.call.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.torvelia.voip.Host;
import com.torvelia.voip.cfg.parcel.VoipAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialPlanTest {
    private Host host;
    private VoipAccount account;

    @Before
    public void setUp() {
        host = new Host();
        account = host.account(0, "1000");
        host.callManager.addDialPlanRule(0, "(\\d{3})", "9$1");
    }

    private static void assertResult(int type, String number, DialPlan.MatchResult result) {
        assertEquals(type, result.type);
        assertEquals(number, result.number);
    }

    @Test
    public void matchAsksTheCallManagerForTheAccountsDialPlan() {
        host.start();
        DialPlan.MatchResult result = DialPlan.match(account, "200");
        // "200" matches the rule, so it returns as 9200 with type 1 and the very account object
        // that was passed in.
        assertResult(1, "9200", result);
        assertSame(account, result.account);
    }

    @Test
    public void serviceCodesMapToAsIsReplacedOrNoMatch() {
        host.start();
        // "20" comes back unchanged with type 0, but with true it becomes type 5 with an empty
        // number. "#20" stays unchanged even with true. Four digits give type 5 with an empty
        // number, while a name and empty input come back as type 0.
        assertResult(0, "20", DialPlan.match(account, "20"));
        assertResult(5, "", DialPlan.match(account, "20", true));
        assertResult(0, "#20", DialPlan.match(account, "#20", true));
        assertResult(5, "", DialPlan.match(account, "2000"));
        assertResult(0, "alice", DialPlan.match(account, "alice"));
        assertResult(0, "", DialPlan.match(account, ""));
    }

    @Test
    public void withoutCallManagerNothingMatches() {
        // Before start, even a matching number gives type 5 with an empty number.
        assertResult(5, "", DialPlan.match(account, "200"));
    }

    @Test
    public void listMatchTakesTheFirstMatchingAccountWithASipUser() {
        host.start();
        VoipAccount noUser = host.account(1, "");
        VoipAccount second = host.account(2, "1002");
        host.callManager.addDialPlanRule(1, "(\\d{4})", "1$1");
        host.callManager.addDialPlanRule(2, "(\\d{4})", "2$1");

        // Account 0 has no four-digit rule and noUser is skipped for its empty SIP user, so
        // second's rule wins and 3000 becomes 23000.
        DialPlan.MatchResult result = DialPlan.match(account, "3000", Arrays.asList(account, noUser, second));
        assertResult(1, "23000", result);
        assertSame(second, result.account);

        // When no listed account matches, or the list is null, the result keeps the account passed
        // as the first argument.
        result = DialPlan.match(account, "30000", Arrays.asList(noUser, second));
        assertResult(5, "", result);
        assertSame(account, result.account);
        assertSame(account, DialPlan.match(account, "3000", null).account);
    }
}
