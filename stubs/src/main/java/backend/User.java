// Stand-in for the app's backend: one account and everything the server records for it.
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class User {
    public String token, userCode, name, avatar = "avatar.png";
    public String deviceCode = "", phone = "", wxId = "", inviterCode = "";
    public int balance, totalGold, todaySteps, targetSteps;
    /** The date (yyyy-MM-dd) the per-day fields below belong to. */
    public String day;
    /** Steps of earlier days by date; today's are in todaySteps. */
    public final Map<String, Integer> dailySteps = new TreeMap<>();
    public final List<Entry> ledger = new ArrayList<>();
    public int signDays, signTotal;
    public boolean signedToday;
    public final Set<Integer> claimedBubbles = new HashSet<>();
    public final Set<String> claimedCups = new HashSet<>();
    public final Set<String> claimedWelfare = new HashSet<>();
    public int wheelLeft, luckyLeft, videoViews;
    public final List<Draw> draws = new ArrayList<>();
    public final List<MatchEntry> matchEntries = new ArrayList<>();
    public final List<CashOrder> cashOrders = new ArrayList<>();
    public final List<RedPacket> invites = new ArrayList<>();
    public final Set<String> badges = new HashSet<>();

    public boolean isBidding() { return !wxId.isEmpty(); }

    public static class Entry {
        public int amount;
        public String title, time;
    }

    public static class Draw {
        public String id, time;
        public int first, second, third, golds;
    }

    public static class MatchEntry {
        public String matchId, day;
        public int steps, bonus;
    }

    public static class CashOrder {
        public String id, createTime, applyTime = "", finshTime = "";
        public int gold, status;
        public double money;
    }

    public static class RedPacket {
        public double cashMoney;
        public String createTime, redTitle, redDesc;
    }
}
