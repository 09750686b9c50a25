// Stand-in for the app's backend: what each endpoint of Api.kt does.
package backend;

import backend.BackendServer.Refused;
import backend.BackendServer.Req;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.map;
import static backend.BackendServer.page;

class Routes {
    private final BackendServer s;
    private final Data d;

    private Routes(BackendServer s) {
        this.s = s;
        this.d = s.data;
    }

    static void register(BackendServer s) {
        Routes r = new Routes(s);
        s.route("POST", "/api/login", false, r::login);
        s.route("GET", "/api/login/getCode/*", false, r::sendSms);
        s.route("GET", "/api/login/tourist/*", false, r::touristLogin);
        s.route("GET", "/api/user/userInfo", true, q -> r.userInfo(q.user));
        s.route("POST", "/api/user/bindPhoneNumber", true, r::bindPhone);
        s.route("POST", "/api/user/bindWxChat", true, r::bindWx);
        s.route("GET", "/api/task/bubbles", true, r::bubbles);
        s.route("GET", "/api/user/motionRecord", true, r::motionRecord);
        s.route("POST", "/api/task/bubblesGold", true, r::claimBubble);
        s.route("POST", "/api/basics/steps", true, r::uploadSteps);
        s.route("GET", "/api/basics/books/*", false, r::book);
        s.route("POST", "/api/user/formCode", true, r::enterInviteCode);
        s.route("POST", "/api/user/setTargerSteps", true, r::setTarget);
        s.route("POST", "/api/user/updateUserName", true, r::setName);
        s.route("GET", "/api/user/userWallet", true, r::wallet);
        s.route("GET", "/api/user/goldDetails", true, r::goldDetails);
        s.route("GET", "/api/user/badge", true, r::badges);
        s.route("GET", "/api/task/redEnvelopes", true, r::welfare);
        s.route("POST", "/api/task/redEnvelopesReceive/*", true, r::claimWelfare);
        s.route("GET", "/api/task/userSigninRule", true, r::signInfo);
        s.route("POST", "/api/task/userSignIn", true, r::signIn);
        s.route("GET", "/api/task/healthGuide", true, r::cups);
        s.route("POST", "/api/task/waterSigns", true, r::claimCup);
        s.route("GET", "/api/task/matchSeason", true, r::matches);
        s.route("GET", "/api/task/userMatchSeason/*", true, r::matchRecord);
        s.route("POST", "/api/task/enrollMatch", true, r::enroll);
        s.route("GET", "/api/task/turntable", true, r::wheel);
        s.route("POST", "/api/task/turntableLottery/*", true, r::spin);
        s.route("POST", "/api/task/drawLottery", true, r::luckyDraw);
        s.route("POST", "/api/task/drawLotteryRecord", true, r::luckyRecords);
        s.route("GET", "/api/task/tasks", true, r::tasks);
        s.route("GET", "/api/user/cashMune", true, r::cashMenu);
        s.route("POST", "/api/user/applyCash", true, r::applyCash);
        s.route("GET", "/api/user/cashRecord", true, r::cashRecords);
        s.route("GET", "/api/user/cashSchedule/*", true, r::cashProgress);
        s.route("GET", "/api/user/invitationUser", true, r::invites);
        s.route("POST", "/api/task/videoViews", true, r::videoViewed);
    }

    // Sign-in

    private Object login(Req q) {
        String type = q.str("loginType");
        User u;
        if (type.equals("0")) {
            String wx = q.str("wxCode");
            if (wx.isEmpty()) throw new Refused("微信授权失败!");
            u = s.find(x -> x.wxId.equals(wx));
            if (u == null) {
                u = s.newUser();
                u.wxId = wx;
            }
        } else if (type.equals("1")) {
            String phone = checkSms(q);
            u = s.find(x -> x.phone.equals(phone));
            if (u == null) {
                u = s.newUser();
                u.phone = phone;
            }
        } else {
            throw new Refused("不支持的登录方式!");
        }
        return u.token;
    }

    private String checkSms(Req q) {
        String phone = q.str("phoneNumber");
        String code = q.str("code");
        if (code.isEmpty() || !code.equals(s.smsCodes.get(phone))) throw new Refused("验证码错误!");
        s.smsCodes.remove(phone);
        return phone;
    }

    private Object sendSms(Req q) {
        String phone = q.arg;
        if (!phone.matches("1\\d{10}")) throw new Refused("请输入正确的手机号!");
        String code = String.valueOf(100000 + s.random.nextInt(900000));
        s.smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return null;
    }

    private Object touristLogin(Req q) {
        String device = q.arg.trim();
        if (device.isEmpty()) throw new Refused("设备码为空!");
        User u = s.find(x -> x.deviceCode.equals(device));
        if (u == null) {
            u = s.newUser();
            u.deviceCode = device;
            u.name = "游客" + u.userCode;
        }
        return u.token;
    }

    // Account

    private Object userInfo(User u) {
        return map("invitationType", u.inviterCode.isEmpty() ? 0 : 1, "isBidding", u.isBidding() ? 1 : 0,
                "userBalance", u.balance, "userCode", u.userCode, "userGold", u.totalGold,
                "userHeadPortrait", u.avatar, "userIden", u.phone.isEmpty() && u.wxId.isEmpty() ? 0 : 1,
                "userName", u.name, "userPhone", u.phone, "userTargetSteps", u.targetSteps,
                "userTodaySteps", u.todaySteps);
    }

    private Object bindPhone(Req q) {
        String phone = checkSms(q);
        User other = s.find(x -> x.phone.equals(phone));
        if (other != null && other != q.user) throw new Refused("该手机号已绑定其他账号!");
        q.user.phone = phone;
        return null;
    }

    private Object bindWx(Req q) {
        String wx = q.str("code");
        if (wx.isEmpty()) throw new Refused("微信授权失败!");
        User other = s.find(x -> x.wxId.equals(wx));
        if (other != null && other != q.user) throw new Refused("该微信已绑定其他账号!");
        if (q.user.isBidding() && !q.user.wxId.equals(wx)) throw new Refused("该账号已绑定其他微信!");
        q.user.wxId = wx;
        return userInfo(q.user);
    }

    private Object setTarget(Req q) {
        int target = q.num("userTargetSteps");
        if (target < 1 || target > 99999) throw new Refused("目标步数错误!");
        q.user.targetSteps = target;
        return null;
    }

    private Object setName(Req q) {
        String name = q.str("userName");
        if (name.isEmpty() || name.length() > 20) throw new Refused("请输入1到20个字的昵称!");
        q.user.name = name;
        return null;
    }

    private Object enterInviteCode(Req q) {
        User u = q.user;
        if (!u.inviterCode.isEmpty()) throw new Refused("邀请码已填写!");
        String code = q.str("formCode");
        User inviter = s.find(x -> x.userCode.equals(code));
        if (inviter == null) throw new Refused("邀请码不存在!");
        if (inviter == u) throw new Refused("不能填写自己的邀请码!");
        u.inviterCode = inviter.userCode;
        int gold = d.task(5).taskGold;
        s.credit(u, gold, "填写邀请码");
        User.RedPacket p = new User.RedPacket();
        p.cashMoney = d.inviteCash;
        p.createTime = s.now();
        p.redTitle = "邀请好友奖励";
        p.redDesc = "好友" + u.name + "填写了您的邀请码";
        inviter.invites.add(p);
        return gold;
    }

    private Object invites(Req q) {
        double money = 0;
        List<Object> list = new ArrayList<>();
        for (User.RedPacket p : q.user.invites) {
            money += p.cashMoney;
            list.add(map("cashMoney", p.cashMoney, "createTime", p.createTime, "redDesc", p.redDesc, "redTitle", p.redTitle));
        }
        return map("cashMoney", d.inviteThreshold, "invitationRedBoList", list, "userMoney", Math.round(money * 100) / 100.0);
    }

    // Steps

    private Object uploadSteps(Req q) {
        int steps = q.num("steps");
        if (steps < 0) throw new Refused("步数错误!");
        User u = q.user;
        u.todaySteps = Math.min(steps, 99999);
        settleMatches(u);
        checkBadges(u);
        return null;
    }

    /** Today's challenge entries take today's steps; one that reaches its target earns the minimum bonus. */
    private void settleMatches(User u) {
        for (User.MatchEntry e : u.matchEntries) {
            if (!e.day.equals(u.day)) continue;
            e.steps = u.todaySteps;
            Data.Match m = Data.byId(d.matches, e.matchId);
            if (e.bonus == 0 && e.steps >= m.matchSteps) {
                e.bonus = m.matchMinBonus;
                s.credit(u, e.bonus, m.matchTitle + "达标赛奖励");
            }
        }
    }

    private static Map<String, Object> walk(int steps) {
        return map("walkConsumeTime", steps / 120, "walkData", steps, "walkEnergy", Math.round(steps * 0.4) / 10.0);
    }

    private Object motionRecord(Req q) {
        User u = q.user;
        List<Object> list = new ArrayList<>();
        LocalDate today = LocalDate.parse(u.day);
        for (int i = 6; i >= 0; i--) {
            String day = today.minusDays(i).toString();
            int steps = i == 0 ? u.todaySteps : u.dailySteps.getOrDefault(day, 0);
            Map<String, Object> m = walk(steps);
            m.put("walkTarget", u.targetSteps);
            m.put("walkTime", day);
            list.add(m);
        }
        return list;
    }

    private Object bubbles(Req q) {
        User u = q.user;
        List<Object> offered = new ArrayList<>();
        int earned = Math.min(u.todaySteps / d.bubbleSteps, d.bubbleMax);
        for (int i = 1; i <= earned; i++) {
            if (u.claimedBubbles.contains(i)) continue;
            offered.add(map("bubblesGold", d.bubbleGold, "bubblesTitle", i * d.bubbleSteps + "步", "id", "b" + i));
        }
        Map<String, Object> m = walk(u.todaySteps);
        m.put("bubblesEntityBos", offered);
        return m;
    }

    private Object claimBubble(Req q) {
        User u = q.user;
        int n;
        try {
            n = Integer.parseInt(q.str("taskId").substring(1));
        } catch (RuntimeException e) {
            throw new Refused("气泡不存在!");
        }
        if (n < 1 || n > Math.min(u.todaySteps / d.bubbleSteps, d.bubbleMax)) throw new Refused("暂无可领取项目!");
        if (!u.claimedBubbles.add(n)) throw new Refused("该气泡已领取!");
        s.credit(u, d.bubbleGold, "步数气泡奖励");
        return d.bubbleGold;
    }

    private Object welfare(Req q) {
        List<Object> list = new ArrayList<>();
        for (Data.Welfare w : d.welfare) list.add(map("id", w.id, "isReceive", welfareState(q.user, w), "targetSteps", w.targetSteps));
        return list;
    }

    private static int welfareState(User u, Data.Welfare w) {
        if (u.claimedWelfare.contains(w.id)) return 2;
        return u.todaySteps >= w.targetSteps ? 1 : 0;
    }

    private Object claimWelfare(Req q) {
        Data.Welfare w = Data.byId(d.welfare, q.arg);
        if (w == null) throw new Refused("福利不存在!");
        int state = welfareState(q.user, w);
        if (state == 0) throw new Refused("您还未达成这个目标!");
        if (state == 2) throw new Refused("您已经领过啦!");
        q.user.claimedWelfare.add(w.id);
        s.credit(q.user, w.gold, "每日福利" + w.targetSteps + "步");
        return w.gold;
    }

    // Sign-in, water, tasks

    private Object signInfo(Req q) {
        return map("signDays", q.user.signDays, "signStatus", q.user.signedToday ? 1 : 0, "signinRules", d.signRules);
    }

    private Object signIn(Req q) {
        User u = q.user;
        if (u.signedToday) throw new Refused("今日已签到!");
        u.signDays = u.signDays >= d.signRules.size() ? 1 : u.signDays + 1;
        u.signTotal++;
        u.signedToday = true;
        int gold = d.signRules.get(u.signDays - 1).signGold;
        s.credit(u, gold, "每日签到第" + u.signDays + "天");
        checkBadges(u);
        return gold;
    }

    private Object cups(Req q) {
        List<Object> list = new ArrayList<>();
        for (Data.Cup c : d.cups) {
            list.add(map("id", c.id, "isRecieved", q.user.claimedCups.contains(c.id) ? 1 : 0,
                    "signDesc", c.signDesc, "signTimes", c.signTimes, "signTitle", c.signTitle));
        }
        return list;
    }

    private Object claimCup(Req q) {
        Data.Cup c = Data.byId(d.cups, q.str("id"));
        if (c == null) throw new Refused("喝水打卡不存在!");
        if (!q.user.claimedCups.add(c.id)) throw new Refused("这杯水已经喝过啦!");
        int gold = q.str("isDoubles").equals("1") ? c.gold * 2 : c.gold;
        s.credit(q.user, gold, "喝水打卡" + c.signTitle);
        return gold;
    }

    private Object tasks(Req q) {
        User u = q.user;
        boolean enrolled = false;
        for (User.MatchEntry e : u.matchEntries) enrolled |= e.day.equals(u.day);
        List<Object> list = new ArrayList<>();
        for (Data.Task t : d.tasks) {
            int done = t.taskIden == 0 ? u.videoViews : 0;
            boolean finished;
            switch (t.taskIden) {
                case 0: finished = u.videoViews >= t.taskFrequency; break;
                case 1: finished = u.luckyLeft == 0; break;
                case 2: finished = enrolled; break;
                case 3: finished = u.signedToday; break;
                case 4: finished = u.badges.size() == d.badges.size(); break;
                default: finished = !u.inviterCode.isEmpty();
            }
            list.add(map("id", t.id, "isTaskFrequency", done, "taskDesc", t.taskDesc, "taskFrequency", t.taskFrequency,
                    "taskGold", t.taskGold, "taskIden", t.taskIden, "taskStatus", finished ? 1 : 0, "taskTitle", t.taskTitle));
        }
        return list;
    }

    private Object videoViewed(Req q) {
        Data.Task t = Data.byId(d.tasks, q.str("taskId"));
        if (t == null || t.taskIden != 0) throw new Refused("任务不存在!");
        if (q.user.videoViews >= t.taskFrequency) throw new Refused("今日视频任务已完成!");
        q.user.videoViews++;
        s.credit(q.user, t.taskGold, t.taskTitle);
        return t.taskGold;
    }

    // Games

    private Object wheel(Req q) {
        List<Object> prizes = new ArrayList<>();
        for (Data.Prize p : d.wheel) prizes.add(map("id", p.id, "turntableMax", p.turntableMax, "turntableMin", p.turntableMin));
        return map("finshDate", q.user.day + " 23:59:59", "frequency", q.user.wheelLeft, "moveTurntables", prizes);
    }

    private Object spin(Req q) {
        Data.Prize p = Data.byId(d.wheel, q.arg);
        if (p == null) throw new Refused("奖品不存在!");
        if (q.user.wheelLeft <= 0) throw new Refused("今日抽奖次数已用完!");
        q.user.wheelLeft--;
        int gold = p.turntableMin + s.random.nextInt(p.turntableMax - p.turntableMin + 1);
        s.credit(q.user, gold, "幸运转盘");
        return gold;
    }

    private Object luckyDraw(Req q) {
        User u = q.user;
        int first = q.num("first"), second = q.num("second"), third = q.num("third");
        for (int n : new int[] {first, second, third}) if (n < 0 || n > 30) throw new Refused("参数错误!");
        if (u.luckyLeft <= 0) throw new Refused("摇奖次数已用尽!");
        u.luckyLeft--;
        User.Draw draw = new User.Draw();
        draw.id = "d" + (u.draws.size() + 1);
        draw.time = s.now();
        draw.first = first;
        draw.second = second;
        draw.third = third;
        draw.golds = first + second + third;
        u.draws.add(draw);
        s.credit(u, draw.golds, "好运摇奖");
        return String.valueOf(draw.golds);
    }

    private Object luckyRecords(Req q) {
        List<Object> list = new ArrayList<>();
        for (User.Draw w : q.user.draws) {
            list.add(map("createTime", w.time, "drawFirst", w.first, "drawGolds", w.golds, "drawSecond", w.second,
                    "drawThird", w.third, "id", w.id, "userId", q.user.userCode));
        }
        Collections.reverse(list);
        return page(list, q.num("pageRow", 0) + 1, q.num("pageSize", 20));
    }

    private Object matches(Req q) {
        User u = q.user;
        List<Object> list = new ArrayList<>();
        for (Data.Match m : d.matches) {
            int signed = 0;
            for (User x : s.users.values()) if (entry(x, m.id) != null) signed++;
            list.add(map("id", m.id, "isSignUp", entry(u, m.id) != null ? 1 : 0,
                    "matchJackpotGold", m.matchJackpotGold + signed * m.matchSignGold, "matchMinBonus", m.matchMinBonus,
                    "matchNumber", u.day.replace("-", ""), "matchSignGold", m.matchSignGold, "matchSignNumber", signed,
                    "matchStartTime", u.day, "matchSteps", m.matchSteps, "matchTitle", m.matchTitle, "pid", u.userCode));
        }
        return list;
    }

    private User.MatchEntry entry(User u, String matchId) {
        for (User.MatchEntry e : u.matchEntries) if (e.matchId.equals(matchId) && e.day.equals(s.today())) return e;
        return null;
    }

    private Object enroll(Req q) {
        Data.Match m = Data.byId(d.matches, q.str("taskId"));
        if (m == null) throw new Refused("比赛不存在!");
        if (entry(q.user, m.id) != null) throw new Refused("重复报名!");
        if (!q.str("videoStatus").equals("1")) s.credit(q.user, -m.matchSignGold, m.matchTitle + "达标赛报名");
        User.MatchEntry e = new User.MatchEntry();
        e.matchId = m.id;
        e.day = q.user.day;
        q.user.matchEntries.add(e);
        settleMatches(q.user);
        return null;
    }

    private Object matchRecord(Req q) {
        Data.Match m = Data.byId(d.matches, q.arg);
        if (m == null) throw new Refused("比赛不存在!");
        int count = 0, total = 0, maxBonus = 0, maxSteps = 0;
        for (User.MatchEntry e : q.user.matchEntries) {
            if (!e.matchId.equals(m.id)) continue;
            count++;
            total += e.bonus;
            maxBonus = Math.max(maxBonus, e.bonus);
            maxSteps = Math.max(maxSteps, e.steps);
        }
        return map("higthBonus", maxBonus, "higthSteps", maxSteps, "matchNums", count, "matchTitle", m.matchTitle, "totalBonus", total);
    }

    // Badges

    private void checkBadges(User u) {
        int maxSteps = u.todaySteps;
        for (int steps : u.dailySteps.values()) maxSteps = Math.max(maxSteps, steps);
        for (Data.Badge b : d.badges) {
            int value = b.kind.equals("steps") ? maxSteps : u.signTotal;
            if (value >= b.badgeCondition && u.badges.add(b.id)) s.credit(u, b.badgeGold, "获得徽章:" + b.badgeTitle);
        }
    }

    private Object badges(Req q) {
        User u = q.user;
        checkBadges(u);
        Set<String> names = new LinkedHashSet<>();
        for (Data.Badge b : d.badges) names.add(b.typeName);
        List<Object> groups = new ArrayList<>();
        for (String name : names) {
            List<Object> records = new ArrayList<>();
            int received = 0;
            for (Data.Badge b : d.badges) {
                if (!b.typeName.equals(name)) continue;
                boolean has = u.badges.contains(b.id);
                if (has) received++;
                records.add(map("badgeCondition", b.badgeCondition, "badgeDesc", b.badgeDesc, "badgeGold", b.badgeGold,
                        "badgeImage", b.badgeImage, "badgeImage2", b.badgeImage2, "badgeStatus", has ? 1 : 0,
                        "badgeTitle", b.badgeTitle, "id", b.id));
            }
            groups.add(map("badgeRecords", records, "badgeTypeName", name, "received", received));
        }
        return map("badgeEntityNameBo", groups, "gainBadge", u.badges.size(), "noReceived", d.badges.size() - u.badges.size());
    }

    // Wallet and cash-out

    private Object book(Req q) {
        for (Data.Book b : d.books) if (String.valueOf(b.id).equals(q.arg)) return b;
        throw new Refused("文本不存在!");
    }

    private Object wallet(Req q) {
        int todayGold = 0;
        for (User.Entry e : q.user.ledger) if (e.amount > 0 && e.time.startsWith(q.user.day)) todayGold += e.amount;
        return map("ruleDesc", d.walletRule, "userBalance", q.user.balance, "userDayGold", todayGold, "userGold", q.user.totalGold);
    }

    private Object goldDetails(Req q) {
        List<Object> list = new ArrayList<>();
        for (User.Entry e : q.user.ledger) if (e.amount > 0) list.add(map("createTime", e.time, "goldContent", e.title, "golds", e.amount));
        Collections.reverse(list);
        int current = q.num("pageNo", q.num("pageRow", 1));
        return page(list, current, q.num("pageSize", 50));
    }

    private Object cashMenu(Req q) {
        return map("cashMuneEntityBos", d.cashMenu, "isBidding", q.user.isBidding() ? 1 : 0,
                "userHeadPortrait", q.user.avatar, "userName", q.user.name);
    }

    private Object applyCash(Req q) {
        User u = q.user;
        Data.Menu m = Data.byId(d.cashMenu, q.str("id"));
        if (m == null) throw new Refused("提现金额不存在!");
        if (!u.isBidding()) throw new Refused("请先绑定微信!");
        s.credit(u, -m.muneGold, "提现" + m.muneMoney + "元");
        User.CashOrder o = new User.CashOrder();
        o.id = "o" + u.userCode + "-" + (u.cashOrders.size() + 1);
        o.createTime = s.now();
        o.gold = m.muneGold;
        o.money = m.muneMoney;
        u.cashOrders.add(o);
        return cashMenu(q);
    }

    private Object cashRecords(Req q) {
        List<Object> list = new ArrayList<>();
        for (User.CashOrder o : q.user.cashOrders) list.add(map("cashGold", o.gold, "cashMoney", o.money, "createTime", o.createTime, "id", o.id));
        Collections.reverse(list);
        return page(list, q.num("pageRow", 1), q.num("pageSize", 20));
    }

    private Object cashProgress(Req q) {
        for (User.CashOrder o : q.user.cashOrders) {
            if (o.id.equals(q.arg)) return map("applyTime", o.applyTime, "createTime", o.createTime, "finshTime", o.finshTime, "status", o.status);
        }
        throw new Refused("提现记录不存在!");
    }
}
