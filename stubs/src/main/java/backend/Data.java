// Stand-in for the app's backend: the fixed lists it serves, read from data.json and rules.json.
package backend;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class Data {
    public int defaultTargetSteps, bubbleSteps, bubbleGold, bubbleMax, wheelPerDay, luckyPerDay;
    public double inviteCash, inviteThreshold;
    public String walletRule;
    public List<SignRule> signRules;
    public List<Cup> cups;
    public List<Welfare> welfare;
    public List<Prize> wheel;
    public List<Menu> cashMenu;
    public List<Match> matches;
    public List<Task> tasks;
    public List<Badge> badges;
    public List<Book> books;

    public static class SignRule { public int signDay, signGold; }
    public static class Item { public String id; }
    public static class Cup extends Item { public String signTitle, signDesc; public int signTimes, gold; }
    public static class Welfare extends Item { public int targetSteps, gold; }
    public static class Prize extends Item { public int turntableMin, turntableMax; }
    public static class Menu extends Item { public double muneMoney; public int muneGold; }
    public static class Match extends Item {
        public String matchTitle;
        public int matchSteps, matchSignGold, matchMinBonus, matchJackpotGold;
    }
    public static class Task extends Item {
        public String taskTitle, taskDesc;
        public int taskIden, taskGold, taskFrequency;
    }
    public static class Badge extends Item {
        public String kind, typeName, badgeTitle, badgeDesc, badgeImage, badgeImage2;
        public int badgeCondition, badgeGold;
    }
    public static class Book { public int id; public String bookTitle, bookContent; }

    static Data load() {
        Gson gson = new Gson();
        Data d = gson.fromJson(read("data.json"), Data.class);
        d.books = gson.fromJson(read("rules.json"), Data.class).books;
        return d;
    }

    private static Reader read(String name) {
        return new InputStreamReader(Data.class.getResourceAsStream("/backend/" + name), StandardCharsets.UTF_8);
    }

    Task task(int iden) {
        for (Task t : tasks) if (t.taskIden == iden) return t;
        return null;
    }

    static <T extends Item> T byId(List<T> list, String id) {
        for (T t : list) if (t.id.equals(id)) return t;
        return null;
    }
}
