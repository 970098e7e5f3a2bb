/*
 * Part of the stand-in for the platform's back-end (stubs/server), used by the tests and the start
 * command: everything the server knows, in memory. Seeded from seed.json at start (the fields below
 * carry the seed's names), changed by the requests, read by the tests through StubServer.state().
 * Every public method locks the state, as the request handlers do.
 */
package stubserver;

import com.google.gson.Gson;

import javax.crypto.Cipher;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class State {

    // ---- shapes of the seed ----
    public static final class Version { public String versionNo, remark, appUrl; }
    public static final class StartImage { public String image, show; }
    public static final class Platform { public double baseInvest, baseIncome; public int baseRegistered; }
    public static final class Gift { public int activityStatus; public double rate; }

    public static final class User {
        public long id, referrerId;
        public String phone, password, tranPassword = "", name, realName = "", idCard = "", email = "";
        public int userType = 1;
        /** "2" = custody account opened; "0" = registered only (the app shows the name of "1", "2" and "3"). */
        public String platform = "0";
        public double balance;
        public String recommendCode, birthdayTip = "0", newCouponTip = "0", orgPersonTipFlag = "0", registerTime;
        public List<Card> cards = new ArrayList<Card>();
        public List<Coupon> coupons = new ArrayList<Coupon>();
        public List<Message> messages = new ArrayList<Message>();
        public List<Prize> prizes = new ArrayList<Prize>();

        public boolean opened() {
            return "2".equals(platform) || "3".equals(platform);
        }
    }

    public static final class Card {
        public int id;
        public String bankCode, cardNo, province, city, address;
        public boolean isDefault;
    }

    /** kind 0 red packet (money), 1 raise-interest ticket (rate), 2 withdraw ticket (money). useFlag 0 unused, 1 used, 8 expired. */
    public static final class Coupon {
        public int id, kind, useFlag;
        public double money, rate, lowestUseMoney;
        public String beginTime, endTime, source;
    }

    public static final class Message { public int id, isread; public String title, content, createTime; }
    public static final class Prize { public String prizeName, receiveTime, loanName, giveState; }
    public static final class Tranche { public double total, rate, award; }

    public static final class Bid {
        public int id, status, type, remonth, loanUnit, loansignTypeId, activityFlag, activityStatus, borrowerId;
        public String name, calculateInterestWay, publishTime, fullTime = "";
        public boolean newer;
        public long startsInSeconds;
        public Tranche prio, mid, after;
        public List<String> repayDays = new ArrayList<String>();
        transient long opensAt;
    }

    /** userId 0 = an investor outside the seeded accounts, shown by name. */
    public static final class Tender {
        public int id, bidId, loanType, redId, cardId;
        public long userId;
        public String name, time;
        public double money;
    }

    /** type 1 recharge, 2 invest, 3 withdraw, 4 repayment, 5 other; money signed; balance after it. */
    public static final class Flow {
        public int id, type, bidId;
        public long userId;
        public double money, balance;
        public String time, remark;
    }

    public static final class Borrower {
        public int id, userType, sex, userAge, married, successNumber, borrowTotal, payOffNumber, overdueNumber, seriousOverdueNumber;
        public double income, overMoney, repayInterest;
        public String nickname, educational, birthplace, industry, workPlace, loanMoney, creditMsg, account, legalPerson, repayPrincipal;
        public String history, futurePlan, behoof, attachmentsMsg, riskAdvice, recommandReason, remark;
        public List<Pictures> pictures = new ArrayList<Pictures>();
    }

    public static final class Pictures { public String title; public List<String> images; }
    /** type 41 news, 42 announcement, 43 repayment notice. */
    public static final class Article { public int id, type; public String title, createTime, titleImage, context; }
    public static final class Banner { public String title, image, page; }
    public static final class Activity { public int id; public String activityName, titleImage, beginTime, endTime, content; }
    public static final class Help { public int levelId; public String title, content; }
    public static final class Rule { public String title, contents; }
    public static final class Bank { public String code, name, quota; }
    public static final class Province { public String key, value; public List<String> cities; }

    /** One repayment period of a tender. */
    public static final class Period {
        public int index, count;
        public String date;
        public double principal, interest;
        public boolean paid;
    }

    /** One referral commission: what a referrer earns from one tender of someone they invited. */
    public static final class Commission {
        public User invitee;
        public Tender tender;
        public double bonus;
        public boolean received;
    }

    // ---- the state, named as in seed.json ----
    public String baseUrl;
    public Version version;
    public StartImage startImage;
    public Platform platform;
    public double commissionRate;
    public Gift investGift;
    public String consumerHotline;
    public List<User> users = new ArrayList<User>();
    public List<Bank> banks = new ArrayList<Bank>();
    public List<Province> provinces = new ArrayList<Province>();
    public List<Bid> bids = new ArrayList<Bid>();
    public List<Tender> tenders = new ArrayList<Tender>();
    public List<Flow> flows = new ArrayList<Flow>();
    public List<Borrower> borrowers = new ArrayList<Borrower>();
    public List<Article> articles = new ArrayList<Article>();
    public List<Banner> banners = new ArrayList<Banner>();
    public List<Activity> activities = new ArrayList<Activity>();
    public List<Help> help = new ArrayList<Help>();
    public List<Rule> recommendRules = new ArrayList<Rule>();

    // ---- made while running ----
    private transient Map<String, Long> tokens;
    private transient Map<String, String> codes;
    private transient Set<String> verifiedPhones;
    public transient List<String> feedback;
    private transient int nextId;
    private transient PrivateKey key;
    private transient SecureRandom random;

    static State load(File seed) throws Exception {
        Reader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8);
        State s;
        try {
            s = new Gson().fromJson(in, State.class);
        } finally {
            in.close();
        }
        s.tokens = new HashMap<String, Long>();
        s.codes = new HashMap<String, String>();
        s.verifiedPhones = new HashSet<String>();
        s.feedback = new ArrayList<String>();
        s.random = new SecureRandom();
        s.nextId = 100000;
        s.key = readKey(new File(seed.getAbsoluteFile().getParentFile(), "private_key.b64"));
        s.resolveTimes();
        return s;
    }

    private static PrivateKey readKey(File file) throws Exception {
        byte[] text = Form.readAll(new FileInputStream(file));
        byte[] der = Base64.getMimeDecoder().decode(new String(text, StandardCharsets.US_ASCII).trim());
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    /** Relative seed times ("-30d 10:00") become dates; ids and balances after each flow are filled in. */
    private void resolveTimes() {
        long start = System.currentTimeMillis();
        for (User u : users) {
            u.registerTime = time(u.registerTime);
            for (Coupon c : u.coupons) {
                c.beginTime = day(c.beginTime);
                c.endTime = day(c.endTime);
            }
            for (Message m : u.messages) {
                m.createTime = time(m.createTime);
            }
            for (Prize p : u.prizes) {
                p.receiveTime = time(p.receiveTime);
            }
        }
        for (Bid b : bids) {
            b.publishTime = time(b.publishTime);
            b.fullTime = b.fullTime == null || b.fullTime.isEmpty() ? "" : time(b.fullTime);
            List<String> days = new ArrayList<String>();
            for (String d : b.repayDays) {
                days.add(day(d));
            }
            b.repayDays = days;
            b.opensAt = start + b.startsInSeconds * 1000;
        }
        int id = 1;
        for (Tender t : tenders) {
            t.id = id++;
            t.time = time(t.time);
        }
        for (Flow f : flows) {
            f.id = id++;
            f.time = time(f.time);
        }
        for (User u : users) {
            double after = u.balance;
            for (int i = flows.size() - 1; i >= 0; i--) {
                Flow f = flows.get(i);
                if (f.userId == u.id) {
                    f.balance = Json.money(after);
                    after -= f.money;
                }
            }
        }
        for (Article a : articles) {
            a.createTime = time(a.createTime);
        }
        for (Activity a : activities) {
            a.beginTime = day(a.beginTime);
            a.endTime = day(a.endTime);
        }
    }

    // ---- time ----
    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+)d(?:\\s+(\\d{1,2}):(\\d{2}))?");

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    /** "-30d 10:00" → "yyyy-MM-dd HH:mm:ss"; absolute values are kept. */
    static String time(String s) {
        if (s == null) {
            return "";
        }
        Matcher m = RELATIVE.matcher(s.trim());
        if (!m.matches()) {
            return s;
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
        c.set(Calendar.HOUR_OF_DAY, m.group(2) == null ? 10 : Integer.parseInt(m.group(2)));
        c.set(Calendar.MINUTE, m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    static String day(String s) {
        String t = time(s);
        return t.length() >= 10 ? t.substring(0, 10) : t;
    }

    static int intOf(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static double numberOf(String s, double otherwise) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    synchronized int newId() {
        return ++nextId;
    }

    // ---- users, sessions, codes ----
    public synchronized User user(long id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users) {
            if (phone != null && u.phone.equals(phone.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The user of a userId + tokenId pair, or null when blank, unknown or expired. */
    synchronized User session(String userId, String tokenId) {
        if (userId == null || tokenId == null || tokenId.trim().isEmpty()) {
            return null;
        }
        Long id = tokens.get(tokenId.trim());
        return id != null && String.valueOf(id).equals(userId.trim()) ? user(id) : null;
    }

    synchronized String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    /** Ends every session of the user: their next private call answers rcode -1. */
    public synchronized void expireTokens(long userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    /** A random 6-digit code for a phone number or an e-mail address, printed as the gateway would send it. */
    synchronized String newCode(String target, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(target, code);
        System.out.println("[stub] " + (target.contains("@") ? "E-mail" : "SMS") + " code for " + target + " (" + purpose + ") : " + code);
        return code;
    }

    /** The last code made for a phone number or e-mail address (null when none is pending). */
    public synchronized String lastCode(String phoneOrMail) {
        return codes.get(phoneOrMail);
    }

    /** True when the code matches the one pending for the target; a matching code is used up. */
    synchronized boolean useCode(String target, String code) {
        String pending = target == null ? null : codes.get(target);
        if (pending != null && code != null && pending.equals(code.trim())) {
            codes.remove(target);
            return true;
        }
        return false;
    }

    synchronized void markVerified(String phone) {
        verifiedPhones.add(phone);
    }

    synchronized boolean takeVerified(String phone) {
        return verifiedPhones.remove(phone);
    }

    /** Decrypts a field the app encrypted with the project's public key (RSA PKCS#1, base64); null when it is not one. */
    String decrypt(String base64) {
        if (base64 == null || base64.trim().isEmpty()) {
            return null;
        }
        try {
            byte[] data = Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            int block = (((java.security.interfaces.RSAKey) key).getModulus().bitLength() + 7) / 8;
            if (data.length == 0 || data.length % block != 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, block));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A new user, as registration makes one. */
    synchronized User register(String phone, String password, User referrer) {
        User u = new User();
        u.id = users.isEmpty() ? 10001 : users.get(users.size() - 1).id + 1;
        u.phone = phone;
        u.password = password;
        u.name = phone;
        u.recommendCode = "U" + u.id;
        u.referrerId = referrer == null ? 0 : referrer.id;
        u.registerTime = now();
        u.newCouponTip = "1";
        Coupon welcome = new Coupon();
        welcome.id = newId();
        welcome.kind = 0;
        welcome.money = 20;
        welcome.lowestUseMoney = 500;
        welcome.beginTime = today();
        welcome.endTime = day("+30d");
        welcome.source = "注册红包";
        u.coupons.add(welcome);
        users.add(u);
        return u;
    }

    public synchronized User userByRecommendCode(String code) {
        for (User u : users) {
            if (code != null && !code.trim().isEmpty() && (code.trim().equalsIgnoreCase(u.recommendCode) || code.trim().equals(u.phone))) {
                return u;
            }
        }
        return null;
    }

    // ---- bids ----
    public synchronized Bid bid(int id) {
        for (Bid b : bids) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    Tranche tranche(Bid b, int loanType) {
        return loanType == 1 ? b.prio : loanType == 2 ? b.mid : b.after;
    }

    /** Yearly rate of a tranche: the priority one includes its reward. */
    double rate(Bid b, int loanType) {
        Tranche t = tranche(b, loanType);
        return loanType == 1 ? t.rate + t.award : t.rate;
    }

    synchronized double invested(Bid b, int loanType) {
        double sum = 0;
        for (Tender t : tenders) {
            if (t.bidId == b.id && (loanType == 0 || t.loanType == loanType)) {
                sum += t.money;
            }
        }
        return sum;
    }

    double rest(Bid b, int loanType) {
        return Math.max(0, tranche(b, loanType).total - invested(b, loanType));
    }

    double rest(Bid b) {
        return rest(b, 1) + rest(b, 2) + rest(b, 3);
    }

    double issue(Bid b) {
        return b.prio.total + b.mid.total + b.after.total;
    }

    /** Percent invested, e.g. 80.5. */
    double progress(Bid b) {
        return issue(b) <= 0 ? 0 : Math.round((issue(b) - rest(b)) * 1000 / issue(b)) / 10.0;
    }

    /** Open for investment: status 1 and its start time reached. */
    boolean open(Bid b) {
        return b.status == 1 && System.currentTimeMillis() >= b.opensAt;
    }

    /** Seconds until the bid opens (0 when open). */
    long startsIn(Bid b) {
        return Math.max(0, (b.opensAt - System.currentTimeMillis() + 999) / 1000);
    }

    /** The term in years: type 1 quarter, 2 month, 3 day. */
    static double years(Bid b) {
        return b.type == 1 ? b.remonth / 4.0 : b.type == 3 ? b.remonth / 365.0 : b.remonth / 12.0;
    }

    synchronized List<Tender> tendersOn(int bidId) {
        List<Tender> list = new ArrayList<Tender>();
        for (Tender t : tenders) {
            if (t.bidId == bidId) {
                list.add(t);
            }
        }
        return list;
    }

    public synchronized List<Tender> tendersOf(long userId) {
        List<Tender> list = new ArrayList<Tender>();
        for (Tender t : tenders) {
            if (t.userId == userId) {
                list.add(t);
            }
        }
        return list;
    }

    /** Newest first; the later booking first within the same second. */
    static List<Tender> newestFirst(List<Tender> list) {
        Collections.reverse(list);
        Collections.sort(list, (a, b) -> b.time.compareTo(a.time));
        return list;
    }

    /** The repayment periods of a tender on a lent bid (status 6-8); interest evenly, principal with the last. */
    List<Period> periods(Tender t) {
        List<Period> list = new ArrayList<Period>();
        Bid b = bid(t.bidId);
        if (b == null || b.status < 6 || b.status > 8 || b.repayDays.isEmpty()) {
            return list;
        }
        int n = b.repayDays.size();
        double interest = t.money * rate(b, t.loanType) * years(b) / n;
        for (int i = 0; i < n; i++) {
            Period p = new Period();
            p.index = i + 1;
            p.count = n;
            p.date = b.repayDays.get(i);
            p.interest = Json.money(interest);
            p.principal = i == n - 1 ? t.money : 0;
            p.paid = b.status == 8 || p.date.compareTo(today()) <= 0;
            list.add(p);
        }
        return list;
    }

    /** Expected interest of a tender over its whole term. */
    double expectedInterest(Tender t) {
        Bid b = bid(t.bidId);
        return b == null || b.status == 9 ? 0 : Json.money(t.money * rate(b, t.loanType) * years(b));
    }

    /** Money still to come back to a user from their tenders: {principal, interest}; and what came back: received interest. */
    public synchronized double[] holdings(User u) {
        double principal = 0, interest = 0, received = 0, frozen = 0;
        for (Tender t : tendersOf(u.id)) {
            Bid b = bid(t.bidId);
            if (b == null || b.status == 9) {
                continue;
            }
            if (b.status <= 5) {
                principal += t.money;
                interest += expectedInterest(t);
                frozen += t.money;
                continue;
            }
            for (Period p : periods(t)) {
                if (p.paid) {
                    received += p.interest;
                } else {
                    principal += p.principal;
                    interest += p.interest;
                }
            }
        }
        return new double[] {Json.money(principal), Json.money(interest), Json.money(received), Json.money(frozen)};
    }

    /** What a referrer earns: one commission per tender of each user they invited (failed bids earn none). */
    public synchronized List<Commission> commissions(User referrer) {
        List<Commission> list = new ArrayList<Commission>();
        for (User invitee : users) {
            if (invitee.referrerId != referrer.id) {
                continue;
            }
            for (Tender t : tendersOf(invitee.id)) {
                Bid b = bid(t.bidId);
                if (b == null || b.status == 9) {
                    continue;
                }
                Commission c = new Commission();
                c.invitee = invitee;
                c.tender = t;
                c.bonus = Json.money(t.money * commissionRate);
                c.received = b.status >= 6;
                list.add(c);
            }
        }
        return list;
    }

    public synchronized List<User> invitees(User referrer) {
        List<User> list = new ArrayList<User>();
        for (User u : users) {
            if (u.referrerId == referrer.id) {
                list.add(u);
            }
        }
        return list;
    }

    Borrower borrower(Bid b) {
        for (Borrower x : borrowers) {
            if (x.id == b.borrowerId) {
                return x;
            }
        }
        return borrowers.isEmpty() ? new Borrower() : borrowers.get(0);
    }

    // ---- coupons ----
    public synchronized Coupon coupon(User u, int id) {
        for (Coupon c : u.coupons) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** Unused and within its dates. */
    static boolean usable(Coupon c) {
        return c.useFlag == 0 && c.endTime.compareTo(today()) >= 0 && c.beginTime.compareTo(today()) <= 0;
    }

    /** Flags an unused coupon past its end date as expired (8). */
    static int flag(Coupon c) {
        return c.useFlag == 0 && c.endTime.compareTo(today()) < 0 ? 8 : c.useFlag;
    }

    // ---- money movements (booked after the custody page was paid) ----
    synchronized Flow addFlow(User u, int type, double money, int bidId, String remark) {
        u.balance = Json.money(u.balance + money);
        Flow f = new Flow();
        f.id = newId();
        f.userId = u.id;
        f.type = type;
        f.money = Json.money(money);
        f.bidId = bidId;
        f.time = now();
        f.balance = u.balance;
        f.remark = remark;
        flows.add(f);
        return f;
    }

    /** Why a tender cannot be made, or null: amounts[0..2] = priority, middle, after. */
    synchronized String checkTender(User u, Bid b, double[] amounts, Coupon red, Coupon raise) {
        if (b == null) {
            return "标的不存在";
        }
        if (!u.opened()) {
            return "请先开通存管账户";
        }
        if (b.status != 1) {
            return "该标的已停止投标";
        }
        if (!open(b)) {
            return "该标的尚未开始投标";
        }
        double total = 0;
        for (int i = 0; i < 3; i++) {
            double a = amounts[i];
            if (a <= 0) {
                continue;
            }
            if (a < b.loanUnit || a % b.loanUnit != 0) {
                return "投资金额须为" + b.loanUnit + "元的整数倍";
            }
            if (a > rest(b, i + 1)) {
                return "投资金额超过可投金额";
            }
            total += a;
        }
        if (total <= 0) {
            return "请输入投资金额";
        }
        if (b.newer && !tendersOf(u.id).isEmpty()) {
            return "新手标仅限首次投资用户";
        }
        if (red != null && (!usable(red) || red.kind != 0 || red.lowestUseMoney > amounts[0])) {
            return "红包不可用";
        }
        if (raise != null && (!usable(raise) || raise.kind != 1 || raise.lowestUseMoney > amounts[0])) {
            return "加息券不可用";
        }
        if (total - (red == null ? 0 : red.money) > u.balance) {
            return "可用余额不足";
        }
        return null;
    }

    /** Books a tender checked by checkTender: balance, tranche rests, coupons, flows; a bid with nothing left becomes full. */
    synchronized List<Tender> bookTender(User u, Bid b, double[] amounts, Coupon red, Coupon raise) {
        List<Tender> made = new ArrayList<Tender>();
        for (int i = 0; i < 3; i++) {
            if (amounts[i] <= 0) {
                continue;
            }
            Tender t = new Tender();
            t.id = newId();
            t.bidId = b.id;
            t.userId = u.id;
            t.name = u.phone;
            t.loanType = i + 1;
            t.money = amounts[i];
            t.time = now();
            t.redId = i == 0 && red != null ? red.id : 0;
            t.cardId = i == 0 && raise != null ? raise.id : 0;
            tenders.add(t);
            addFlow(u, 2, -amounts[i], b.id, null);
            made.add(t);
        }
        if (red != null) {
            red.useFlag = 1;
            addFlow(u, 5, red.money, b.id, "红包抵扣");
        }
        if (raise != null) {
            raise.useFlag = 1;
        }
        if (rest(b) <= 0) {
            b.status = 2;
            b.fullTime = now();
        }
        return made;
    }

    synchronized void bookRecharge(User u, double amount) {
        addFlow(u, 1, amount, 0, null);
    }

    /** Withdrawal fee: 2 yuan a time, none with a withdraw ticket. */
    static double withdrawFee(Coupon ticket) {
        return ticket == null ? 2.0 : 0;
    }

    synchronized void bookWithdraw(User u, double amount, Coupon ticket) {
        addFlow(u, 3, -amount, 0, null);
        if (ticket != null) {
            ticket.useFlag = 1;
        }
    }

    synchronized void bookAccountOpening(User u, String realName, String idCard) {
        u.platform = "2";
        if (realName != null && !realName.trim().isEmpty()) {
            u.realName = realName.trim();
        }
        if (idCard != null && !idCard.trim().isEmpty()) {
            u.idCard = idCard.trim();
        }
    }

    synchronized Card bookCard(User u, String bankCode, String cardNo, String province, String city, String address) {
        Card c = new Card();
        c.id = newId();
        c.bankCode = bankCode;
        c.cardNo = cardNo;
        c.province = province;
        c.city = city;
        c.address = address;
        c.isDefault = u.cards.isEmpty();
        u.cards.add(c);
        return c;
    }

    Bank bank(String codeOrName) {
        for (Bank b : banks) {
            if (b.code.equalsIgnoreCase(codeOrName) || b.name.equals(codeOrName)) {
                return b;
            }
        }
        return null;
    }

    /** Card number as lists show it: 6222 **** **** 5678. */
    static String masked(String cardNo) {
        if (cardNo == null || cardNo.length() < 8) {
            return cardNo;
        }
        return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    /** Phone as other users see it: 138****0001. */
    static String maskedPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    String displayName(Tender t) {
        User u = t.userId == 0 ? null : user(t.userId);
        return u == null ? t.name : maskedPhone(u.phone);
    }
}
