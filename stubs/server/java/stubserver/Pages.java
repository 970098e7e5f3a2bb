/*
 * Part of the stand-in for the platform's back-end (stubs/server), used by the tests and the start
 * command: the web pages the server hands out. The custody pages (tender, recharge, withdraw, account
 * opening, bank card) are a billing stand-in: they ask StubServer.billing, which answers unpaid
 * unless a test set it, book the order only when paid, and send the browser back to the return URL
 * the app's web views watch for, with result=success|fail and a msg. The other pages are small HTML
 * made from the state; images are plain generated PNGs.
 */
package stubserver;

import stubserver.Api.Reply;
import stubserver.Api.Req;
import stubserver.Api.Route;
import stubserver.State.Bid;
import stubserver.State.Coupon;
import stubserver.State.User;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class Pages {

    private final State state;
    private final Api api;

    Pages(State state, Api api) {
        this.state = state;
        this.api = api;
    }

    void addRoutes(Map<String, Route> routes) {
        routes.put("huifu/tender", r -> custody(r, "tender"));
        routes.put("huifu/recharge", r -> custody(r, "recharge"));
        routes.put("huifu/withdraw", r -> custody(r, "withdraw"));
        routes.put("huifu/open", r -> custody(r, "open"));
        routes.put("huifu/bankcard", r -> custody(r, "bankcard"));
        routes.put("huifu/account", this::account);
        // Return addresses the web views intercept; shown as a page when a web view loads them anyway.
        for (String back : new String[] {"app/toTender", "member_index/member_center.htm", "h5/index.htm", "h5/invest.htm",
                "app/toIndex", "app/goBackToIndex", "h5/login.htm", "h5/h5regist.htm", "h5/recharge.htm", "h5/withdraw.htm", "oldUserSign"}) {
            routes.put(back, this::result);
        }
    }

    /** Routes by prefix: page/<name>[/<id>], img/<name>.png. */
    Route route(String path) {
        if (path.startsWith("page/")) {
            return this::page;
        }
        if (path.startsWith("img/") && path.endsWith(".png")) {
            return r -> png(picture(path.substring(4, path.length() - 4)));
        }
        return null;
    }

    // ---- custody pages (billing stand-in) ----

    private Object custody(Req r, String kind) throws IOException {
        User u = state.session(r.get("userId"), r.get("tokenId"));
        if (u == null) {
            return redirect(api.url("h5/login.htm?from=" + kind));
        }
        Map<String, String> order = new LinkedHashMap<String, String>(r.fields);
        order.put("kind", kind);
        order.put("userId", String.valueOf(u.id));
        order.put("phone", u.phone);
        String problem = check(kind, u, r);
        if (problem == null && !StubServer.billing.paid(kind, Collections.unmodifiableMap(order))) {
            problem = "支付未完成，订单已取消";
        }
        String done = problem == null ? book(kind, u, r) : null;
        System.out.println("[stub] custody " + kind + " for " + u.phone + ": " + (problem == null ? "booked, " + done : "not booked, " + problem));
        return redirect(back(kind, r, problem == null, problem == null ? done : problem));
    }

    /** Why the order cannot go ahead, or null. */
    private String check(String kind, User u, Req r) {
        if (kind.equals("open")) {
            return u.opened() ? "存管账户已开通" : null;
        }
        if (!u.opened()) {
            return "请先开通存管账户";
        }
        if (kind.equals("tender")) {
            return state.checkTender(u, state.bid(r.i("loanId", 0)), amounts(r), coupon(u, r, "redId"), coupon(u, r, "cardId"));
        }
        if (kind.equals("recharge")) {
            double amount = r.d("amount", 0);
            return amount <= 0 || amount > 10000000 ? "充值金额有误" : null;
        }
        if (kind.equals("withdraw")) {
            double money = r.d("money", 0);
            Coupon ticket = coupon(u, r, "withdrawCardId");
            if (u.cards.isEmpty()) {
                return "请先绑定银行卡";
            }
            if (money <= 2 || money > u.balance) {
                return money <= 2 ? "提现金额必须大于2元" : "可提现金额不足";
            }
            return ticket != null && (ticket.kind != 2 || !State.usable(ticket)) ? "提现券不可用" : null;
        }
        // bankcard: the custody page collects the card
        if (state.bank(r.get("bankCode")) == null || !r.get("cardNo").matches("\\d{12,19}")) {
            return "未填写银行卡信息";
        }
        return null;
    }

    /** Books a paid order and says what was done. */
    private String book(String kind, User u, Req r) {
        if (kind.equals("tender")) {
            Bid b = state.bid(r.i("loanId", 0));
            double[] a = amounts(r);
            state.bookTender(u, b, a, coupon(u, r, "redId"), coupon(u, r, "cardId"));
            return "投资成功" + Json.money(a[0] + a[1] + a[2]) + "元";
        }
        if (kind.equals("recharge")) {
            state.bookRecharge(u, Json.money(r.d("amount", 0)));
            return "充值成功" + Json.money(r.d("amount", 0)) + "元";
        }
        if (kind.equals("withdraw")) {
            Coupon ticket = coupon(u, r, "withdrawCardId");
            state.bookWithdraw(u, Json.money(r.d("money", 0)), ticket);
            return "提现申请成功，手续费" + String.format("%.2f", State.withdrawFee(ticket)) + "元";
        }
        if (kind.equals("open")) {
            state.bookAccountOpening(u, r.get("realName"), r.get("idCard"));
            return "存管账户开通成功";
        }
        state.bookCard(u, state.bank(r.get("bankCode")).code, r.get("cardNo"), r.get("province"), r.get("city"), r.get("address"));
        return "银行卡绑定成功";
    }

    /**
     * Where each kind sends the browser back: the tender page to app/toTender (the bid screen takes
     * result 2), recharge and withdraw to member_index/member_center.htm (balance refreshed, page
     * closed), account opening and the bank-card page to h5/index.htm (verification refreshed).
     */
    private String back(String kind, Req r, boolean ok, String msg) {
        String path = kind.equals("tender") ? "app/toTender?loanId=" + r.get("loanId") + "&"
                : kind.equals("recharge") || kind.equals("withdraw") ? "member_index/member_center.htm?kind=" + kind + "&"
                : "h5/index.htm?kind=" + kind + "&";
        return api.url(path + "result=" + (ok ? "success" : "fail") + "&msg=" + encode(msg));
    }

    private static double[] amounts(Req r) {
        return new double[] {r.d("priority", 0), r.d("middle", 0), r.d("after", 0)};
    }

    private Coupon coupon(User u, Req r, String key) {
        int id = r.i(key, 0);
        return id > 0 ? state.coupon(u, id) : null;
    }

    /** The custody account: shown to an opened user, the opening page for the others. */
    private Object account(Req r) throws IOException {
        User u = state.session(r.get("userId"), r.get("tokenId"));
        if (u == null || !u.opened()) {
            return u == null ? redirect(api.url("h5/login.htm?from=account")) : custody(r, "open");
        }
        return Reply.html(html("存管账户", "<p>户名：" + esc(u.realName) + "</p><p>存管账号：6000060" + u.id + "</p><p>可用余额："
                + String.format("%.2f", u.balance) + "元</p><p><a href=\"" + api.url("h5/index.htm?kind=account") + "\">返回</a></p>"));
    }

    private Object result(Req r) {
        String msg = r.get("msg").isEmpty() ? "返回应用" : r.get("msg");
        return Reply.html(html("success".equals(r.get("result")) ? "操作成功" : "fail".equals(r.get("result")) ? "操作未完成" : "提示", "<p>" + esc(msg) + "</p>"));
    }

    // ---- plain pages ----

    private Object page(Req r) {
        String[] parts = r.path.substring(5).split("/");
        String name = parts[0];
        int id = parts.length > 1 ? State.intOf(parts[1], 0) : 0;
        User u = state.session(r.get("userId"), r.get("tokenId"));
        String body;
        if (name.equals("agreement")) {
            return Reply.html(html("注册服务协议", "<p>用户在注册前应仔细阅读本协议。用户注册即表示同意本协议全部条款。</p>"
                    + "<p>一、平台为用户提供借贷信息撮合服务，资金由第三方存管。</p><p>二、用户应妥善保管账户和密码。</p>"));
        } else if (name.equals("attorney")) {
            Bid b = state.bid(id);
            if (b == null) {
                return Reply.of(404, "text/plain;charset=UTF-8", "no such bid");
            }
            body = "<p>委托人：" + (u == null ? "（登录后显示）" : esc(u.realName.isEmpty() ? u.phone : u.realName)) + "</p><p>项目：" + esc(b.name)
                    + "</p><p>委托人授权平台在投资" + esc(b.name) + "时，代为签署借款合同并通过存管账户划付资金。</p>";
            return Reply.html(html("授权委托书", body));
        } else if (name.equals("newbie")) {
            if (u == null) {
                body = "<p>新用户注册即送20元红包。</p><p><a href=\"" + api.url("h5/h5regist.htm") + "\">立即注册</a> | <a href=\""
                        + api.url("h5/login.htm") + "\">登录</a></p>";
            } else {
                body = "<ol><li>注册账户：已完成</li><li>开通存管账户：" + (u.opened() ? "已完成" : "未完成") + "</li><li>首次投资："
                        + (state.tendersOf(u.id).isEmpty() ? "未完成" : "已完成") + "</li></ol><p><a href=\"" + api.url("h5/recharge.htm")
                        + "\">去充值</a> | <a href=\"" + api.url("h5/index.htm") + "\">去投资</a> | <a href=\"" + api.url("oldUserSign") + "\">签到</a></p>";
            }
            return Reply.html(html("新手任务", body));
        } else if (name.equals("activity")) {
            for (State.Activity a : state.activities) {
                if (a.id == id) {
                    return Reply.html(html(a.activityName, "<p>活动时间：" + a.beginTime + " 至 " + a.endTime + "</p>" + a.content
                            + "<p><a href=\"" + api.url("h5/index.htm") + "\">去投资</a></p>"));
                }
            }
            return Reply.of(404, "text/plain;charset=UTF-8", "no such activity");
        } else if (name.equals("invite")) {
            User by = state.userByRecommendCode(r.get("member"));
            body = "<p>" + (by == null ? "" : "您的好友" + State.maskedPhone(by.phone) + "邀请您加入。") + "注册即送红包，投资即可为好友赚取"
                    + String.format("%.1f", state.commissionRate * 100) + "%佣金。</p><p><a href=\"" + api.url("h5/h5regist.htm?member="
                    + encode(r.get("member"))) + "\">立即注册</a></p>";
            return Reply.html(html("邀请好友", body));
        } else if (name.equals("financial")) {
            return Reply.html(html("理财师", "<p>推荐好友投资累计满5万元升级为V2理财师，满20万元升级为V3，佣金比例随等级提高。</p>"));
        } else if (name.equals("security")) {
            return Reply.html(html("安全保障", "<p>资金第三方存管，专款专用；风险准备金保障；严格的借款人审核。</p>"));
        } else if (name.equals("about")) {
            return Reply.html(html("关于我们", "<p>本平台为个人和小微企业提供借贷信息撮合服务。</p><p>客服热线：" + esc(state.consumerHotline) + "</p>"));
        } else if (name.equals("rechargeService")) {
            return Reply.html(html("充值说明", "<p>充值免手续费，资金实时到账存管账户。</p>"));
        } else if (name.equals("withdrawService")) {
            return Reply.html(html("提现说明", "<p>提现每笔手续费2元，可用提现券抵扣；普通提现T+1到账。</p>"));
        }
        return Reply.of(404, "text/plain;charset=UTF-8", "no such page: " + name);
    }

    // ---- images ----

    /** The referral QR picture of the logged-in user: a module pattern drawn from their referral link (not a scannable code). */
    Object qrCode(Req r) throws Exception {
        User u = state.session(r.get("userId"), r.get("tokenId"));
        if (u == null) {
            return Reply.of(403, "text/plain;charset=UTF-8", "login required");
        }
        byte[] bits = MessageDigest.getInstance("SHA-256").digest((api.url("page/invite?from=share&member=") + u.recommendCode).getBytes("UTF-8"));
        int n = 25, scale = 8, quiet = 4;
        BufferedImage img = new BufferedImage((n + 2 * quiet) * scale, (n + 2 * quiet) * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int mx = x / scale - quiet, my = y / scale - quiet;
                boolean dark = false;
                if (mx >= 0 && my >= 0 && mx < n && my < n) {
                    // three finder squares with a white border, the rest from the link's digest
                    int fx = mx < 8 ? mx : mx >= n - 8 ? mx - (n - 7) : -99, fy = my < 8 ? my : my >= n - 8 ? my - (n - 7) : -99;
                    if (fx != -99 && fy != -99 && !(mx >= n - 8 && my >= n - 8)) {
                        boolean in = fx >= 0 && fx <= 6 && fy >= 0 && fy <= 6;
                        dark = in && (fx == 0 || fy == 0 || fx == 6 || fy == 6 || (fx >= 2 && fx <= 4 && fy >= 2 && fy <= 4));
                    } else {
                        int bit = (my * n + mx) % (bits.length * 8);
                        dark = ((bits[bit / 8] >> (bit % 8)) & 1) == 1;
                    }
                }
                img.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        return png(img);
    }

    /** A solid picture whose colour follows its name; bank icons are small squares. */
    private static BufferedImage picture(String name) {
        boolean icon = name.startsWith("bank_");
        BufferedImage img = new BufferedImage(icon ? 64 : 320, icon ? 64 : 160, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0x7F7F7F) | 0x404040;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        return img;
    }

    private static Reply png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        Reply r = new Reply();
        r.type = "image/png";
        r.body = out.toByteArray();
        return r;
    }

    // ---- html ----

    /** HTTP 302 to the URL, with the same URL as a link in the body. */
    static Reply redirect(String url) {
        Reply r = Reply.html(html("正在返回", "<p><a href=\"" + esc(url) + "\">返回应用</a></p>"));
        r.status = 302;
        r.location = url;
        return r;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
