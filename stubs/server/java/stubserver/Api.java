/*
 * Part of the stand-in for the platform's back-end (stubs/server), used by the tests and the start
 * command: the dispatcher (request path -> handler method) and the JSON endpoints the app calls.
 * Every answer is made from the State and the request; the web pages live in Pages.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.State.Article;
import stubserver.State.Bid;
import stubserver.State.Card;
import stubserver.State.Commission;
import stubserver.State.Coupon;
import stubserver.State.Flow;
import stubserver.State.Message;
import stubserver.State.Period;
import stubserver.State.Tender;
import stubserver.State.User;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handlers are private methods reached through the routes table that the constructor fills;
 * dispatch looks a path up there, runs the handler while holding the State monitor, and wraps a
 * JsonObject result as JSON. Pages adds its own routes and is asked for any path the table lacks.
 * Handlers find the caller through the userId and tokenId fields and change the shared State
 * objects in place.
 */
final class Api {

    /** One request: its path without the leading "/" and its fields (query and body). */
    static final class Req {
        /**
         * Key into the routes table, e.g. "loginrel/login".
         */
        final String path;
        final Map<String, String> fields;

        Req(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }

        /**
         * A missing field reads as "" and values are trimmed, so handlers test isEmpty() and never
         * see null; "abc " arrives as "abc".
         */
        String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v.trim();
        }

        /**
         * The trimmed text goes to State.intOf together with the fallback, so an absent field
         * reaches intOf as "".
         */
        int i(String key, int otherwise) {
            return State.intOf(get(key), otherwise);
        }

        double d(String key, double otherwise) {
            return State.numberOf(get(key), otherwise);
        }
    }

    /** What goes back: JSON, a page, a redirect or an image. */
    static final class Reply {
        /**
         * Stays 200 unless of() is given another status; the 404 for unknown paths is the only
         * other status set in this class.
         */
        int status = 200;
        String type;
        byte[] body;
        /**
         * Not set by any reply built in this class.
         */
        String location;

        static Reply json(JsonObject o) {
            return of(200, "application/json;charset=UTF-8", Json.GSON.toJson(o));
        }

        static Reply html(String html) {
            return of(200, "text/html;charset=UTF-8", html);
        }

        /**
         * The text is encoded as UTF-8 to match the charset named in every content type built
         * here.
         */
        static Reply of(int status, String type, String text) {
            Reply r = new Reply();
            r.status = status;
            r.type = type;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    /**
     * A handler gives back either a finished Reply or a JsonObject; dispatch casts anything that
     * is not a Reply to JsonObject, so any other type ends in a ClassCastException.
     */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    /**
     * Shared with Pages; handlers read and change it while dispatch holds its monitor.
     */
    private final State state;
    private final Pages pages;
    /**
     * Exact-path table, filled once by the constructor; Pages adds its entries last through
     * addRoutes.
     */
    private final Map<String, Route> routes = new HashMap<String, Route>();

    Api(State state) {
        this.state = state;
        // pages must be assigned before the table is filled: the bound reference pages::qrCode
        // further down evaluates pages at once and would throw NullPointerException if it were
        // still null.
        this.pages = new Pages(state, this);
        // A. account
        routes.put("loginrel/login", this::login);
        routes.put("app/toRegister", this::toRegister);
        routes.put("sdksmsemail/sendRegisterSmsCode", this::sendRegisterSmsCode);
        routes.put("loginrel/registration", this::registration);
        routes.put("sdksmsemail/findPasswordSmsCode", this::findPasswordSmsCode);
        routes.put("sdksmsemail/smsCodeValidate", this::smsCodeValidate);
        routes.put("sdkuserinfo/findPasswordV2", this::findPassword);
        // The three code senders share sendUserCode and differ only in the purpose text handed to
        // State.newCode, always for the logged-in user's own phone.
        routes.put("sdksmsemail/updatePasswordSmsCode", r -> sendUserCode(r, "修改登录密码"));
        routes.put("sdkuserinfo/updatePasswordV2", this::updatePassword);
        routes.put("sdksmsemail/updateTranPassSmsCode", r -> sendUserCode(r, "设置交易密码"));
        routes.put("sdkuserinfo/updateTranPassword", this::updateTranPassword);
        routes.put("sdkuserinfo/checkPassword", this::checkPassword);
        routes.put("sdksmsemail/sendMailCode", this::sendMailCode);
        routes.put("sdksmsemail/bindingMail", this::bindingMail);
        routes.put("app/userInfo", this::userInfo);
        routes.put("loginrel/updateOrgPersonFlag", this::updateOrgPersonFlag);
        // B. home and bids
        routes.put("app/initIndexV2", this::home);
        routes.put("app/pageInvest", this::pageInvest);
        routes.put("app/updateLoansignStatus", this::updateLoansignStatus);
        routes.put("loansign/loansignAdvance", this::loansignAdvance);
        routes.put("app/InitPlatformData", this::platformData);
        // C. bid detail
        routes.put("invest/toPurchase", this::toPurchase);
        routes.put("app/getLoansignByIdV2", this::loansignById);
        routes.put("app/picturesDisclosure", this::picturesDisclosure);
        routes.put("app/investmentRecord", this::investmentRecord);
        routes.put("app/projectDetail", this::projectDetail);
        routes.put("app/windcontrol", this::windcontrol);
        routes.put("sdksmsemail/purchaseSmsCode", r -> sendUserCode(r, "投资"));
        // D. personal centre, assets, records
        routes.put("app/personalInformation", this::personalInformation);
        routes.put("sdkuserinfo/assetDetailsV2", this::assetDetails);
        routes.put("app/fundsflow", this::fundsflow);
        routes.put("app/fundFlowHuiFu", this::fundFlowHuiFu);
        routes.put("app/myFinance", this::myFinance);
        routes.put("app/myFinanceDetail", this::myFinanceDetail);
        routes.put("app/investDetail", this::investDetail);
        routes.put("app/repayMentSchedule", this::repayMentSchedule);
        routes.put("app/repartmentSel", this::repartmentSel);
        routes.put("repaymentRel/queryRepaymentListByLoanId", this::repaymentListByLoanId);
        // E. coupons
        routes.put("app/myRedRecord", r -> coupons(r, 0, false));
        routes.put("app/myInterestCoupons", r -> coupons(r, 1, false));
        routes.put("sdkuserinfo/myWithdrawCardList", r -> coupons(r, 2, false));
        routes.put("app/availableRed", r -> coupons(r, 0, true));
        routes.put("app/availableHikeTicket", r -> coupons(r, 1, true));
        routes.put("sdkuserinfo/queryLatestWithdrawCard", this::latestWithdrawCard);
        routes.put("activity/birthdayGiftReceive", this::birthdayGift);
        routes.put("activity/updateCouponTipFlag", this::updateCouponTipFlag);
        // F. bank cards, recharge, withdraw
        routes.put("userFund/userBankCardList", this::bankCardList);
        routes.put("bankcard/queryProvinceAndBankList", this::provinceAndBankList);
        routes.put("bankcard/queryCityListByProvinceId", this::cityList);
        routes.put("bankcard/sendSmsCodeForBindCard", this::sendBindCardCode);
        routes.put("bankcard/bindBankCard", this::bindBankCard);
        // Binding and unbinding share one handler, which chooses the action from the opType field.
        routes.put("bankcard/bindAndUnbindCard", this::bindBankCard);
        routes.put("userFund/getBankCardMsg", this::bankCardMsg);
        routes.put("huiFuAccount/toHuiFuAccount", this::toHuiFuAccount);
        routes.put("sdksmsemail/sendWithdrawSmsCode", this::sendWithdrawSmsCode);
        routes.put("userFund/openWithdrawCashPage", this::openWithdrawCashPage);
        routes.put("app/queryFee", this::queryFee);
        routes.put("recharge/doRecharge", this::doRecharge);
        // G. messages and notices
        routes.put("msgtips/queryMessageList", this::messageList);
        routes.put("msgtips/updateMsgReadStatusById", this::readMessage);
        routes.put("msgtips/updateAllMsgReadStatus", this::readAllMessages);
        routes.put("msgtips/queryUnReadMsgNum", this::unreadCount);
        // Type 42 is the announcement type, the same one the home page takes its notices from;
        // news uses 41 and repayment notices 43.
        routes.put("msgtips/queryNoticeArticleList", r -> articles(r, 42));
        routes.put("repaymentRel/queryRepaymentListV2", this::repaymentNotices);
        // H. referrals
        routes.put("sdkuserinfo/queryRecommendListV2", this::findPage);
        routes.put("app/nowRecommend", this::nowRecommend);
        routes.put("sdkuserinfo/QRcode", pages::qrCode);
        routes.put("sdkuserinfo/queryRecommendList", this::recommendList);
        routes.put("sdkuserinfo/queryBonusDetailList", this::bonusDetailList);
        routes.put("sdkuserinfo/queryBonusDetailListV2", this::bonusDetailListV2);
        routes.put("sdkuserinfo/queryBonusRankListV2", this::bonusRank);
        routes.put("sdkuserinfo/queryPeopleListV2", this::peopleList);
        routes.put("sdkuserinfo/queryFriendInvestListV2", this::friendInvestList);
        routes.put("app/friendDueMoney", this::friendDueMoney);
        // I. help, news, activities
        routes.put("app/aboutUs", r -> Json.ok(Json.obj("hc9_url", url("page/about?from=app"))));
        routes.put("sdkuserinfo/helpCenterV2", this::helpCenter);
        routes.put("sdkuserinfo/feedBack", this::feedBack);
        // The article type comes from the request, falling back to the announcement type 42.
        routes.put("app/getArticleList", r -> articles(r, r.i("type", 42)));
        routes.put("activity/getActivityList", this::activityList);
        routes.put("sdkuserinfo/queryPrizeList", this::prizeList);
        // J. start image and update check
        routes.put("loginrel/getStartAdvertiseImage", r -> Json.ok(Json.obj("startImageUrl", image(state.startImage.image),
                "appStartImageFlag", state.startImage.show)));
        routes.put("loginrel/getUpdateAppContent", this::updateAppContent);
        // Runs after every entry above, so any key Pages puts again replaces the one set here, as
        // a plain HashMap put does.
        pages.addRoutes(routes);
    }

    /** Answers one request: a route by its exact path, else the page routes by their prefix, else 404. */
    Reply dispatch(Req r) throws Exception {
        // Holding the State monitor runs handlers one at a time, so a handler can check and then
        // change State without another request seeing a half-done update.
        synchronized (state) {
            // An exact match wins; only an unknown path falls through to Pages, and a path neither
            // knows gets a plain-text 404.
            Route route = routes.get(r.path);
            if (route == null) {
                route = pages.route(r.path);
            }
            if (route == null) {
                return Reply.of(404, "text/plain;charset=UTF-8", "no such path: " + r.path);
            }
            Object answer = route.handle(r);
            return answer instanceof Reply ? (Reply) answer : Reply.json((JsonObject) answer);
        }
    }

    // ---- helpers ----
    String url(String path) {
        // No separator is added, so baseUrl has to supply it; "img/x.png" is appended straight
        // after it.
        return state.baseUrl + path;
    }

    /**
     * Names come without extension: "bank_X" becomes baseUrl + "img/bank_X.png".
     */
    String image(String name) {
        return url("img/" + name + ".png");
    }

    private User me(Req r) {
        // Both fields must match a session in State; without one the result is null, which most
        // handlers answer with Json.expired().
        return state.session(r.get("userId"), r.get("tokenId"));
    }

    /** Public screens: blank identity is a visitor; a stale one too, except where noted. */
    private boolean staleToken(Req r) {
        // Used by toPurchase and activityList, which serve visitors but still turn away a login
        // that no longer matches.
        return !r.get("tokenId").isEmpty() && me(r) == null;
    }

    private static String fmt(double v) {
        // Two decimals, formatted with the JVM's default locale; 12.5 becomes "12.50".
        return String.format("%.2f", v);
    }

    private static String percent(double rate) {
        // The rate is a fraction: it is scaled to a percentage, rounded half-up to two places and
        // stripped of trailing zeros, so 0.085 gives "8.5%" and 0.08 gives 8.00 and then "8%";
        // going through BigDecimal keeps any binary tail of the double out of the text.
        return new java.math.BigDecimal(rate * 100).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "%";
    }

    private static boolean newerVersion(String server, String client) {
        // Compares dotted versions part by part as integers, padding the shorter one with 0:
        // "1.2.10" against "1.2.9" is newer because 10 > 9, though it sorts lower as text, and
        // "2.0" against "2" is not newer; each part is read through State.intOf with fallback 0.
        String[] a = server.split("\\."), b = client.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? State.intOf(a[i], 0) : 0, y = i < b.length ? State.intOf(b[i], 0) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static boolean goodPassword(String pwd) {
        // 6 to 16 printable ASCII characters without spaces (0x21 to 0x7e), with at least one
        // letter and one digit: "abc123" passes, "abcdef" and "abc 123" fail.
        return pwd != null && pwd.matches("(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{6,16}");
    }

    private static boolean goodPhone(String phone) {
        // Eleven digits starting with 1 and nothing else, since matches() tests the whole string.
        return phone != null && phone.matches("1\\d{10}");
    }

    private JsonObject userInfoJson(User u, String token) {
        // Shared by login and registration so both give the app the same userInfo shape; the token
        // is passed in because each handler makes its own.
        return Json.obj("userId", String.valueOf(u.id), "tokenId", token, "phone", u.phone, "name", u.realName,
                "userName", u.name, "platform", u.platform, "huiFuOpenUrl", url("huifu/open"), "userType", u.userType);
    }

    private JsonObject codeSent(String target, String purpose) {
        // The session id is random and goes only to the app; it is never handed to State, so later
        // checks find a code by its target (phone or mail) and the code text.
        String session = Long.toHexString(Double.doubleToLongBits(Math.random()));
        state.newCode(target, purpose);
        return Json.ok("验证码已发送", Json.obj("smsCodeSessionId", session));
    }

    // ================= A. account =================

    private Object login(Req r) {
        // The version gate runs before any credential check, so an outdated client never gets a
        // token; a request without versionNo skips it.
        String versionNo = r.get("versionNo");
        if (!versionNo.isEmpty() && newerVersion(state.version.versionNo, versionNo)) {
            JsonObject o = Json.envelope(Json.TOO_OLD, "当前版本过低，请更新到" + state.version.versionNo + "版本", null);
            o.add("versionVo", Json.obj("remark", state.version.remark, "appUrl", state.version.appUrl));
            return o;
        }
        // The user name may come encrypted or plain: when State.decrypt yields null the raw field
        // is taken as the phone.
        String phone = state.decrypt(r.get("userName"));
        if (phone == null) {
            phone = r.get("userName");
        }
        User u = state.userByPhone(phone);
        String pwd = state.decrypt(r.get("pwd"));
        if (u == null) {
            return Json.fail("该手机号尚未注册");
        }
        // A password that does not decrypt (null) fails with the same message as a wrong one.
        if (pwd == null || !pwd.equals(u.password)) {
            return Json.fail("用户名或密码错误");
        }
        String token = state.newToken(u);
        // Sums the tender money behind the commissions earned from invitees; it is reported only
        // from 10000 up, e.g. 6000 + 5000 gives "11000.00元", while 9000 leaves cashRewardTips
        // empty.
        double invited = 0;
        for (Commission c : state.commissions(u)) {
            invited += c.tender.money;
        }
        // total is the plain sum of the user's tenders; perYear weights each by State.years of its
        // bid, so a 10000 tender on a bid for which years gives 0.5 counts 5000. A tender whose
        // bid is gone adds to total only. returnCash is perYear times the gift rate.
        double perYear = 0, total = 0;
        for (Tender t : state.tendersOf(u.id)) {
            Bid b = state.bid(t.bidId);
            total += t.money;
            perYear += b == null ? 0 : t.money * State.years(b);
        }
        JsonObject data = Json.obj("userInfo", userInfoJson(u, token),
                "activityMap", Json.obj("totalTenderAmt", total, "rate", state.investGift.rate, "tenderAmtPerYear", Json.money(perYear),
                        "activityStatus", state.investGift.activityStatus, "returnCash", Json.money(perYear * state.investGift.rate)),
                "isAuthIps", u.opened() ? 1 : 0,
                "cashRewardTips", invited >= 10000 ? fmt(invited) + "元" : "",
                "h5RhargeServiceUrl", url("page/rechargeService?from=app"),
                "h5WithdrawServiceUrl", url("page/withdrawService?from=app"),
                "orgPersonTipFlag", u.orgPersonTipFlag,
                "loginHuiFuUrl", url("huifu/account"));
        return Json.ok("登录成功", data);
    }

    private Object toRegister(Req r) {
        return Json.ok(Json.obj("servicesAgreement_url", url("page/agreement")));
    }

    private Object sendRegisterSmsCode(Req r) {
        // Format and the not-yet-registered check come first, so this handler makes no code for an
        // invalid or taken number.
        String phone = r.get("phone");
        if (!goodPhone(phone)) {
            return Json.fail("请输入正确的手机号");
        }
        if (state.userByPhone(phone) != null) {
            return Json.fail("该手机号已注册");
        }
        return codeSent(phone, "注册");
    }

    private Object registration(Req r) {
        // Checks run from phone format through duplicates, password match, strength and referrer,
        // with the SMS code last, so a request failing any earlier rule never reaches useCode.
        String phone = r.get("phone");
        String pwd = state.decrypt(r.get("pwd"));
        String confirm = state.decrypt(r.get("confirmPwd"));
        if (!goodPhone(phone)) {
            return Json.fail("请输入正确的手机号");
        }
        if (state.userByPhone(phone) != null) {
            return Json.fail("该手机号已注册");
        }
        if (pwd == null || !pwd.equals(confirm)) {
            return Json.fail("两次输入的密码不一致");
        }
        if (!goodPassword(pwd)) {
            return Json.fail("密码须为6-16位字母和数字的组合");
        }
        User referrer = null;
        // An empty referral number registers without a referrer; a non-empty one that matches no
        // recommend code stops registration.
        if (!r.get("number").isEmpty()) {
            referrer = state.userByRecommendCode(r.get("number"));
            if (referrer == null) {
                return Json.fail("推荐人不存在");
            }
        }
        if (!state.useCode(phone, r.get("smsCode"))) {
            return Json.fail("短信验证码错误");
        }
        User u = state.register(phone, pwd, referrer);
        // Relies on State.register giving the new user at least one coupon; the first is reported
        // as the welcome envelope, with its money cut to whole yuan in tipsInfo (88.5 shows as
        // 88).
        Coupon welcome = u.coupons.get(0);
        return Json.ok("注册成功", Json.obj("userInfo", userInfoJson(u, state.newToken(u)),
                "hasAct", 1, "actData", couponJson(welcome), "activityFlag", 1,
                "tipsInfo", "注册成功，获得" + (int) welcome.money + "元红包",
                "finishAllTaskFlag", 0, "newerTaskActivityH5Url", url("page/newbie?from=app"),
                "h5RhargeServiceUrl", url("page/rechargeService?from=app"), "h5WithdrawServiceUrl", url("page/withdrawService?from=app"),
                "huiFuOpenUrl", url("huifu/open"), "loginHuiFuUrl", url("huifu/account")));
    }

    private Object findPasswordSmsCode(Req r) {
        String phone = r.get("phone");
        if (state.userByPhone(phone) == null) {
            return Json.fail("该手机号尚未注册");
        }
        return codeSent(phone, "找回密码");
    }

    private Object smsCodeValidate(Req r) {
        // First step of password recovery: a correct code marks the phone verified in State, the
        // mark findPassword later asks for.
        String phone = r.get("phone");
        if (state.userByPhone(phone) == null) {
            return Json.fail("该手机号尚未注册");
        }
        if (!state.useCode(phone, r.get("smsCode"))) {
            return Json.fail("短信验证码错误");
        }
        state.markVerified(phone);
        return Json.ok("验证成功", Json.obj());
    }

    private Object findPassword(Req r) {
        // Last recovery step: it needs no login, only the mark smsCodeValidate set, and tests
        // strength first, so a weak password is refused before takeVerified is reached.
        User u = state.userByPhone(r.get("phone"));
        String pwd = state.decrypt(r.get("pwd"));
        if (u == null) {
            return Json.fail("该手机号尚未注册");
        }
        if (!goodPassword(pwd)) {
            return Json.fail("密码须为6-16位字母和数字的组合");
        }
        if (!state.takeVerified(u.phone)) {
            return Json.fail("请先完成短信验证");
        }
        u.password = pwd;
        return Json.ok("密码重置成功", Json.obj());
    }

    /** A code sent to the logged-in user's own phone. */
    private Object sendUserCode(Req r, String purpose) {
        // The code goes to the phone on file, never to one named in the request; without a session
        // no code is made.
        User u = me(r);
        return u == null ? Json.expired() : codeSent(u.phone, purpose);
    }

    private Object sendBindCardCode(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // Unlike codeSent, makes the code without returning a session id.
        state.newCode(u.phone, "绑定银行卡");
        return Json.ok("验证码已发送", Json.obj());
    }

    private Object updatePassword(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        String old = state.decrypt(r.get("oldPassword"));
        String pwd = state.decrypt(r.get("newPassword"));
        String confirm = state.decrypt(r.get("confirmPassword"));
        // The old password must decrypt and match before the new pair is compared.
        if (old == null || !old.equals(u.password)) {
            return Json.fail("原密码错误");
        }
        if (pwd == null || !pwd.equals(confirm)) {
            return Json.fail("两次输入的新密码不一致");
        }
        if (!goodPassword(pwd)) {
            return Json.fail("密码须为6-16位字母和数字的组合");
        }
        u.password = pwd;
        return Json.ok("密码修改成功", Json.obj());
    }

    private Object updateTranPassword(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // Trading-password rules differ from login ones: only the length 6 to 16 is checked, with
        // no letter-and-digit rule, it must differ from the login password, and the SMS code is
        // checked last.
        String pwd = state.decrypt(r.get("newTranPwd"));
        String confirm = state.decrypt(r.get("sureTranPwd"));
        if (pwd == null || !pwd.equals(confirm)) {
            return Json.fail("两次输入的交易密码不一致");
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            return Json.fail("交易密码须为6-16位");
        }
        if (pwd.equals(u.password)) {
            return Json.fail("交易密码不能与登录密码相同");
        }
        if (!state.useCode(u.phone, r.get("validCode"))) {
            return Json.fail("短信验证码错误");
        }
        u.tranPassword = pwd;
        return Json.ok("交易密码修改成功", Json.obj());
    }

    private Object checkPassword(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        String pwd = state.decrypt(r.get("password"));
        // A password that does not decrypt counts as wrong.
        return pwd != null && pwd.equals(u.password) ? Json.ok("密码正确", Json.obj()) : Json.fail("密码错误！");
    }

    private Object sendMailCode(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        String mail = r.get("mail");
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Json.fail("请输入正确的邮箱地址");
        }
        // The address may not belong to another user, compared ignoring case; the caller's own
        // current address may be sent again.
        for (User other : state.users) {
            if (other != u && mail.equalsIgnoreCase(other.email)) {
                return Json.fail("该邮箱已被绑定");
            }
        }
        // The code is stored under the mail address, not the phone, so bindingMail must be sent
        // the same address to find it.
        state.newCode(mail, "绑定邮箱");
        return Json.ok("验证码已发送到邮箱", Json.obj());
    }

    private Object bindingMail(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        String mail = r.get("mail");
        // The code is looked up by the address sent now, so an address other than the one the code
        // went to finds nothing.
        if (!state.useCode(mail, r.get("mailCode"))) {
            return Json.fail("邮箱验证码错误");
        }
        u.email = mail;
        return Json.ok("绑定成功", Json.obj());
    }

    private Object userInfo(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // An id number longer than 8 keeps its first and last 4 characters with ten stars between,
        // so an 18-character number stays 18 long; 8 characters or fewer go out in full.
        // IDCardStatus turns 1 once a real name is stored.
        String card = u.idCard.length() > 8 ? u.idCard.substring(0, 4) + "**********" + u.idCard.substring(u.idCard.length() - 4) : u.idCard;
        return Json.ok(Json.obj("IDCardStatus", u.realName.isEmpty() ? 0 : 1, "userName", u.realName, "banKCardNum", u.cards.size(),
                "phone", u.phone, "email", u.email, "isAuthIps", u.opened() ? "1" : "0", "cardId", card, "platform", u.platform,
                "H5loginURL", url("huifu/account"), "appLoginHuiFuUrl", url("huifu/account")));
    }

    private Object updateOrgPersonFlag(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // Any value other than "1", a missing one included, stores "0".
        u.orgPersonTipFlag = "1".equals(r.get("resultFlag")) ? "1" : "0";
        return Json.ok("操作成功", null);
    }

    // ================= B. home and bids =================

    /** A bid as the app's Bid entity names its fields. */
    JsonObject bidJson(Bid b) {
        // Walks the repayment days in list order: last ends as the final day (sent as finishTime
        // once status is 8), and for status 6 or 7 every day after today counts as a remaining
        // period, next being the first of them. Days compare as strings, which follows date order
        // only while both sides share one fixed-width format.
        int restPeriods = 0;
        String next = "", last = "";
        for (String day : b.repayDays) {
            last = day;
            if (b.status >= 6 && b.status <= 7 && day.compareTo(State.today()) > 0) {
                restPeriods++;
                next = next.isEmpty() ? day : next;
            }
        }
        // Type 1 counts in quarters, 3 in days, any other in months, so remonth 3 with type 1
        // reads "3个季度". priority below is rate plus award rounded to six decimals, so a sum such
        // as 0.1 + 0.02 goes out as 0.12 without a binary tail.
        String unit = b.type == 1 ? "个季度" : b.type == 3 ? "天" : "个月";
        return Json.obj("id", b.id, "name", b.name, "status", b.status, "type", b.type, "remonth", b.remonth,
                "loanUnit", b.loanUnit, "strLoanUnit", b.remonth + unit,
                "issueLoan", state.issue(b), "restMoney", state.rest(b),
                "prioRestMoney", state.rest(b, 1), "midRestMoney", state.rest(b, 2), "afterRestMoney", state.rest(b, 3),
                "priority", Math.round((b.prio.rate + b.prio.award) * 1e6) / 1e6, "priorityNotAwordRate", b.prio.rate, "prioAwordRate", b.prio.award,
                "maxMiddleRate", b.mid.rate, "activityStatus", b.activityStatus, "activityFlag", b.activityFlag,
                "loansignTypeId", b.loansignTypeId, "investProgress", state.progress(b),
                "calculateInterestWay", b.calculateInterestWay, "finishTime", b.status == 8 ? last : "",
                "restPeriods", restPeriods, "preRepayDate", next,
                "partCount", state.tendersOn(b.id).size() + "人次", "timeDiff", duration(b.publishTime, b.fullTime));
    }

    /** "2天3小时15分" between two times; "" when either is missing. */
    private static String duration(String from, String to) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Whole minutes between the two times: 10:00 to 13:15 two days later is 3075 minutes,
            // 3075 / 1440 = 2 days, the 195 left give 3 hours and 15 minutes, "2天3小时15分". Under a
            // day the day part is left out; hours and minutes always appear.
            long minutes = (f.parse(to).getTime() - f.parse(from).getTime()) / 60000;
            return (minutes / 1440 > 0 ? minutes / 1440 + "天" : "") + (minutes % 1440 / 60) + "小时" + (minutes % 60) + "分";
        } catch (Exception e) {
            // Any failure, a null or badly formed time included, gives "".
            return "";
        }
    }

    /** A bid on the home page (Recommand, Preheat) or the preview list (NewMarkItem): all fields as strings. */
    private JsonObject featured(Bid b, boolean withStatus, boolean withStart) {
        // Every value is sent as a string, unlike bidJson; status and the time until opening are
        // added only where the caller asks for them.
        JsonObject o = Json.obj("id", String.valueOf(b.id), "name", b.name, "activityStatus", String.valueOf(b.activityStatus),
                "type", String.valueOf(b.type), "remonth", String.valueOf(b.remonth), "prioRate", String.valueOf(b.prio.rate),
                "prioAwordRate", String.valueOf(b.prio.award), "issueLoan", String.valueOf(state.issue(b)));
        if (withStatus) {
            o.addProperty("status", String.valueOf(b.status));
        }
        if (withStart) {
            o.addProperty("startBidTime", String.valueOf(state.startsIn(b)));
        }
        return o;
    }

    private Object home(Req r) {
        Bid preheat = null, recommend = null;
        // One pass picks two bids: preheat is the status-1 bid not yet open with the smallest
        // opensAt, recommend the first open bid in list order whose newer flag is off.
        for (Bid b : state.bids) {
            if (b.status == 1 && !state.open(b) && (preheat == null || b.opensAt < preheat.opensAt)) {
                preheat = b;
            }
            if (state.open(b) && !b.newer && recommend == null) {
                recommend = b;
            }
        }
        // With no such bid, the first bid in any state is used, so a recommendation is missing
        // only when there are no bids.
        if (recommend == null && !state.bids.isEmpty()) {
            recommend = state.bids.get(0);
        }
        JsonObject index = Json.obj("preheatStatus", preheat != null ? 1 : 0,
                "investProgress", preheat != null ? 0 : recommend == null ? 0 : state.progress(recommend));
        if (recommend != null) {
            index.add("recommand", featured(recommend, true, false));
        }
        if (preheat != null) {
            index.add("preheat", featured(preheat, true, true));
        }
        List<JsonElement> banners = new ArrayList<JsonElement>();
        for (int i = 0; i < state.banners.size(); i++) {
            State.Banner b = state.banners.get(i);
            banners.add(Json.obj("imgurl", image(b.image), "url", url("page/" + b.page + "?from=banner")));
        }
        List<JsonElement> loans = new ArrayList<JsonElement>();
        for (Bid b : state.bids) {
            if (state.open(b)) {
                loans.add(bidJson(b));
            }
        }
        List<JsonElement> notices = new ArrayList<JsonElement>();
        // Announcements come newest first, so the five kept are the newest five.
        for (Article a : articlesOf(42)) {
            if (notices.size() < 5) {
                notices.add(Json.obj("id", a.id, "title", a.title, "context", a.context));
            }
        }
        return Json.ok(Json.obj("bannerList", Json.arr(banners), "loanlist", Json.arr(loans),
                "briefList", Json.obj("newUser_url", url("page/newbie?from=app"), "hc9_url", url("page/about?from=app"),
                        "safeSecurity_url", url("page/security?from=app"), "financia_url", url("page/financial?from=app")),
                "articleList", Json.arr(notices), "indexLoanSign", index));
    }

    /** status: 0 all, 1 open, 2 repaying (6-7), 3 done (8), 4 full (2-5); filter: 1/2 progress asc/desc, 3/4 amount asc/desc. */
    private Object pageInvest(Req r) {
        // A status outside 0 to 4 matches no bid and gives an empty list.
        int status = r.i("status", 0);
        List<Bid> list = new ArrayList<Bid>();
        for (Bid b : state.bids) {
            boolean in = status == 0 || (status == 1 && b.status == 1) || (status == 2 && (b.status == 6 || b.status == 7))
                    || (status == 3 && b.status == 8) || (status == 4 && b.status >= 2 && b.status <= 5);
            if (in) {
                list.add(b);
            }
        }
        final int filter = r.i("filter", 0);
        // Default order is status ascending, then highest id first; filters 1 and 2 order by
        // progress, 3 and 4 by amount, and 2 and 4 reverse that order. Any other filter keeps the
        // default.
        Comparator<Bid> order = (a, b) -> a.status != b.status ? a.status - b.status : b.id - a.id;
        if (filter == 1 || filter == 2) {
            order = (a, b) -> Double.compare(state.progress(a), state.progress(b));
        } else if (filter == 3 || filter == 4) {
            order = (a, b) -> Double.compare(state.issue(a), state.issue(b));
        }
        Collections.sort(list, filter == 2 || filter == 4 ? order.reversed() : order);
        List<JsonElement> items = new ArrayList<JsonElement>();
        // Paging takes the raw pageNum and numPerPage text and runs after sorting, so each page is
        // a slice of the whole ordering.
        for (Bid b : Json.page(list, r.get("pageNum"), r.get("numPerPage"))) {
            items.add(bidJson(b));
        }
        return Json.ok(Json.obj("list", Json.arr(items)));
    }

    private Object updateLoansignStatus(Req r) {
        Bid b = state.bid(r.i("loansignId", 0));
        if (b == null) {
            return Json.fail("标的不存在");
        }
        List<Tender> on = state.tendersOn(b.id);
        // lastT is the final entry of tendersOn and maxT the largest amount; the strict
        // greater-than keeps the earliest of equal amounts, so 500, 800, 800 gives the first 800.
        Tender lastT = on.isEmpty() ? null : on.get(on.size() - 1), maxT = null;
        for (Tender t : on) {
            maxT = maxT == null || t.money > maxT.money ? t : maxT;
        }
        return Json.ok(Json.obj("loansignInfo", bidJson(b),
                "lastInvestName", lastT == null ? "" : state.displayName(lastT), "lastInvestMoney", lastT == null ? "" : fmt(lastT.money),
                "maxInvestName", maxT == null ? "" : state.displayName(maxT), "maxInvestMoney", maxT == null ? "" : fmt(maxT.money),
                "h5MonkeyAcvityUrl", url("page/activity/1?from=app"), "minRewordMoney", 5, "maxRewordMoney", 50, "maxMiddleRate", b.mid.rate));
    }

    private Object loansignAdvance(Req r) {
        List<Bid> coming = new ArrayList<Bid>();
        for (Bid b : state.bids) {
            // The same not-yet-open status-1 set the home page takes its preheat bid from, here
            // all of them, soonest opening first.
            if (b.status == 1 && !state.open(b)) {
                coming.add(b);
            }
        }
        Collections.sort(coming, (a, b) -> Long.compare(a.opensAt, b.opensAt));
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (Bid b : Json.page(coming, r.get("pageNum"), r.get("numPerPage"))) {
            items.add(featured(b, false, true));
        }
        return Json.ok(Json.obj("preLoansignList", Json.arr(items)));
    }

    private Object platformData(Req r) {
        double invest = 0, income = 0;
        // Adds real tenders, and interest only from periods already paid, onto the configured base
        // figures; registered people are the base count plus the users held.
        for (Tender t : state.tenders) {
            invest += t.money;
            for (Period p : state.periods(t)) {
                income += p.paid ? p.interest : 0;
            }
        }
        return Json.ok(Json.obj("PlatformData", Json.obj("totalInvest", fmt(state.platform.baseInvest + invest),
                "totalIncome", fmt(state.platform.baseIncome + income),
                "totalRegisteredPeople", state.platform.baseRegistered + state.users.size(),
                "deadLine", State.today())));
    }

    // ================= C. bid detail =================

    private Object toPurchase(Req r) {
        // A visitor without a token may open the purchase page and sees a balance of 0; a token
        // matching no session is refused.
        if (staleToken(r)) {
            return Json.expired();
        }
        User u = me(r);
        Bid b = state.bid(r.i("loansignId", 0));
        if (b == null) {
            return Json.fail("标的不存在");
        }
        return Json.ok(Json.obj("loansignInfo", bidJson(b), "tenderHuiFuUrl", url("huifu/tender"),
                "cashBalance", u == null ? 0 : u.balance,
                "prioRestMoney", state.rest(b, 1), "midRestMoney", state.rest(b, 2),
                "after", b.after.total > 0 ? 1 : 0, "afterMoney", (long) state.rest(b, 3), "restMoney", (long) state.rest(b),
                "powerOfAttorney_url", url("page/attorney/" + b.id), "newerLoanFlag", b.newer ? 1 : 0));
    }

    private Object loansignById(Req r) {
        Bid b = state.bid(r.i("loansignId", 0));
        if (b == null) {
            return Json.fail("标的不存在");
        }
        State.Borrower x = state.borrower(b);
        // The borrower is serialised whole and the long-text fields are then removed, because they
        // go out under borrowMsg and borrowDescript instead; removing a key that is not there
        // changes nothing.
        JsonObject borrower = Json.GSON.toJsonTree(x).getAsJsonObject();
        for (String k : new String[] {"id", "pictures", "history", "futurePlan", "behoof", "attachmentsMsg", "riskAdvice", "recommandReason", "remark"}) {
            borrower.remove(k);
        }
        return Json.ok(Json.obj("borrowerMsg", borrower,
                "borrowMsg", Json.obj("history", x.history, "futurePlan", x.futurePlan, "behoof", x.behoof,
                        "attachmentsMsg", x.attachmentsMsg, "riskAdvice", x.riskAdvice, "recommandReason", x.recommandReason),
                "borrowDescript", Json.obj("remark", x.remark)));
    }

    private Object picturesDisclosure(Req r) {
        Bid b = state.bid(r.i("loanId", 0));
        if (b == null) {
            return Json.fail("标的不存在");
        }
        List<JsonElement> groups = new ArrayList<JsonElement>();
        // Each picture group becomes a title with the URLs of all its images.
        for (State.Pictures p : state.borrower(b).pictures) {
            List<String> urls = new ArrayList<String>();
            for (String name : p.images) {
                urls.add(image(name));
            }
            groups.add(Json.obj("title", p.title, "contents", urls));
        }
        return Json.ok(Json.obj("picturesDisclosure", Json.arr(groups)));
    }

    private Object investmentRecord(Req r) {
        Bid b = state.bid(r.i("loanId", 0));
        if (b == null) {
            return Json.fail("标的不存在");
        }
        List<Tender> on = State.newestFirst(state.tendersOn(b.id));
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (Tender t : Json.page(on, r.get("pageNum"), r.get("numPerPage"))) {
            items.add(Json.obj("name", state.displayName(t), "loanType", t.loanType, "tenderMoney", t.money, "tenderTime", t.time));
        }
        return Json.ok(Json.obj("list", Json.arr(items)));
    }

    private Object projectDetail(Req r) {
        Bid b = state.bid(r.i("loanId", 0));
        if (b == null) {
            return Json.fail("标的不存在");
        }
        State.Borrower x = state.borrower(b);
        String info = "<p>项目名称：" + b.name + "</p><p>借款金额：" + fmt(state.issue(b)) + "元</p><p>借款期限：" + b.remonth
                + (b.type == 1 ? "个季度" : b.type == 3 ? "天" : "个月") + "</p><p>还款方式：" + b.calculateInterestWay + "</p>";
        return Json.ok(Json.obj("projectDetail", Json.arr(java.util.Arrays.<JsonElement>asList(
                Json.obj("title", "项目信息", "contents", info), Json.obj("title", "项目介绍", "contents", x.remark),
                Json.obj("title", "借款用途", "contents", "<p>" + x.behoof + "</p>"),
                Json.obj("title", "还款来源", "contents", "<p>" + x.futurePlan + "</p>")))));
    }

    private Object windcontrol(Req r) {
        Bid b = state.bid(r.i("loanId", 0));
        if (b == null) {
            return Json.fail("标的不存在");
        }
        State.Borrower x = state.borrower(b);
        List<JsonElement> items = new ArrayList<JsonElement>();
        items.add(Json.obj("type", 1, "title", "风控意见", "contents", "<p>" + x.riskAdvice + "</p>"));
        items.add(Json.obj("type", 1, "title", "推荐理由", "contents", "<p>" + x.recommandReason + "</p>"));
        for (State.Pictures p : x.pictures) {
            // Only the first image of each group is used, so every group must hold at least one
            // image.
            items.add(Json.obj("type", 2, "title", p.title, "contents", image(p.images.get(0))));
        }
        return Json.ok(Json.obj("windcontrol", Json.arr(items)));
    }

    // ================= D. personal centre =================

    private Map<Integer, Integer> couponCounts(User u) {
        // Counts per kind only the coupons State.usable accepts; a kind with none gets no entry,
        // which callers read as 0.
        Map<Integer, Integer> n = new HashMap<Integer, Integer>();
        for (Coupon c : u.coupons) {
            if (State.usable(c)) {
                n.put(c.kind, n.containsKey(c.kind) ? n.get(c.kind) + 1 : 1);
            }
        }
        return n;
    }

    /** Novice tasks: open the custody account and make a first investment. */
    private boolean tasksDone(User u) {
        // Both tasks must be done; personalInformation turns this into its finishAllTaskFlag.
        return u.opened() && !state.tendersOf(u.id).isEmpty();
    }

    private Object personalInformation(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // The holdings slots as assetDetails names them: h[0] expected principal, h[1] expected
        // reward, h[2] final money, h[3] frozen balance; total assets are balance plus h[0] and
        // h[1].
        double[] h = state.holdings(u);
        Map<Integer, Integer> n = couponCounts(u);
        // Kinds missing from the count map read as 0; sumCoupon adds the three kinds.
        int red = n.containsKey(0) ? n.get(0) : 0, raise = n.containsKey(1) ? n.get(1) : 0, ticket = n.containsKey(2) ? n.get(2) : 0;
        // finishAllTaskFlag reads "1" while the novice tasks remain and "0" once both are done;
        // all custody fields switch together on u.opened().
        return Json.ok(Json.obj("personalAssets", Json.obj("totalAssets", Json.money(u.balance + h[0] + h[1]), "cashBalance", u.balance, "realMoney", h[2]),
                "otherInformation", Json.obj("consumerHotline", state.consumerHotline, "safeSecurity", url("page/security?from=app")),
                "birthdayTipFlag", u.birthdayTip, "newCouponTipFlag", u.newCouponTip, "finishAllTaskFlag", tasksDone(u) ? "0" : "1",
                "newerTaskActivityH5Url", url("page/newbie?from=app"),
                "countCoupon", Json.obj("sumCoupon", String.valueOf(red + raise + ticket), "interestCard", String.valueOf(raise),
                        "redenvelope", String.valueOf(red), "withdrawcard", String.valueOf(ticket)),
                "huiHuBillNo", u.opened() ? "6000060" + u.id : "", "huiHuActivated", u.opened() ? "1" : "0",
                "huiHuFont", u.opened() ? "已开通" : "未开通", "huiFuPrivateMsg", u.opened() ? "" : "开通存管账户后即可投资",
                "huiFuBankCardUrl", url("huifu/bankcard")));
    }

    private Object assetDetails(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        double[] h = state.holdings(u);
        // Total money is balance plus principal and reward still due; frozen money is left out of
        // it but added into totalBalance.
        return Json.ok(Json.obj("assetDetails", Json.obj("totalMoney", Json.money(u.balance + h[0] + h[1]), "Balance", u.balance,
                "cacheBalance", u.balance, "frozenBalance", h[3], "totalBalance", Json.money(u.balance + h[3]),
                "expectPrincipal", h[0], "expectReward", h[1], "finalMoney", h[2], "totalFinalMoney", Json.money(h[1] + h[2]))));
    }

    /**
     * Indexed by flow type, so a type outside 0 to 5 would throw; type 5 flows show their remark
     * instead of this name.
     */
    private static final String[] FLOW_NAMES = {"", "充值", "投资", "提现", "回款", "其他"};

    private List<Flow> flowsOf(User u) {
        List<Flow> list = new ArrayList<Flow>();
        for (Flow f : state.flows) {
            if (f.userId == u.id) {
                list.add(f);
            }
        }
        // Reversing before the stable sort makes flows with equal times come out latest-recorded
        // first: A then B at one time end as B, A.
        Collections.reverse(list);
        Collections.sort(list, (a, b) -> b.time.compareTo(a.time));
        return list;
    }

    /**
     * A bid that no longer exists gives an empty name.
     */
    private String bidName(int bidId) {
        Bid b = state.bid(bidId);
        return b == null ? "" : b.name;
    }

    /** type 0 all, 1 recharge, 2 invest, 3 withdraw, 4 repayment, 5 other; item status 0 = done. */
    private Object fundsflow(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        int type = r.i("type", 0);
        List<Flow> list = new ArrayList<Flow>();
        for (Flow f : flowsOf(u)) {
            // Type 0 keeps every flow; 1 to 5 keep only that type.
            if (type == 0 || f.type == type) {
                list.add(f);
            }
        }
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (Flow f : Json.page(list, r.get("pageNum"), r.get("numPerPage"))) {
            // Type 5 flows show their remark instead of a bid name; only positive amounts get "+",
            // so 100 gives "+100.00", -50 gives "-50.00" and 0 gives "0.00".
            items.add(Json.obj("accountType", f.type, "loansignName", f.type == 5 ? f.remark : bidName(f.bidId),
                    "money", (f.money > 0 ? "+" : "") + fmt(f.money), "status", 0, "time", f.time));
        }
        return Json.ok(Json.obj("fundsflow", Json.obj("list", Json.arr(items))));
    }

    /** type 0 all, 1 income, 2 expenditure. */
    private Object fundFlowHuiFu(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        int type = r.i("type", 0);
        List<Flow> list = new ArrayList<Flow>();
        for (Flow f : flowsOf(u)) {
            // Income and expenditure split by the sign of the amount, so a flow of 0 appears only
            // under type 0.
            if (type == 0 || (type == 1 && f.money > 0) || (type == 2 && f.money < 0)) {
                list.add(f);
            }
        }
        // At least 1, so the page count never divides by zero; 23 flows at 10 a page give (23 + 9)
        // / 10 = 3 pages.
        int size = Math.max(1, r.i("numPerPage", 10));
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (Flow f : Json.page(list, r.get("pageNum"), r.get("numPerPage"))) {
            // Other types show their FLOW_NAMES entry, followed by the bid name in brackets when a
            // bid is linked.
            String name = f.type == 5 ? f.remark : FLOW_NAMES[f.type] + (f.bidId > 0 ? "(" + bidName(f.bidId) + ")" : "");
            items.add(Json.obj("fundType", name, "createTime", f.time, "fundTotal", (f.money > 0 ? "+" : "") + fmt(f.money),
                    "balanceFund", fmt(f.balance)));
        }
        return Json.ok(Json.obj("fundFlow", Json.arr(items), "totalCount", list.size(), "totalPage", (list.size() + size - 1) / size,
                "numPerPage", size, "pageNum", Math.max(1, r.i("pageNum", 1))));
    }

    private static String statusMsg(int status) {
        // 1 reads as open, other values up to 5 as full, 6 and 7 as repaying, 8 as finished,
        // anything higher as failed.
        return status == 1 ? "投标中" : status <= 5 ? "已满标" : status <= 7 ? "还款中" : status == 8 ? "已完成" : "已流标";
    }

    /** One row per bid the user holds, newest first. */
    private Object myFinance(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // The LinkedHashMap keeps bids in the order of their newest tender; firstTime is
        // overwritten on each pass and so ends with each bid's oldest tender time, e.g. tenders at
        // 05-02 and 03-01 leave 03-01.
        Map<Integer, double[]> sums = new LinkedHashMap<Integer, double[]>();
        Map<Integer, String> firstTime = new HashMap<Integer, String>();
        for (Tender t : State.newestFirst(state.tendersOf(u.id))) {
            if (!sums.containsKey(t.bidId)) {
                sums.put(t.bidId, new double[1]);
            }
            sums.get(t.bidId)[0] += t.money;
            firstTime.put(t.bidId, t.time);
        }
        List<JsonElement> rows = new ArrayList<JsonElement>();
        for (Map.Entry<Integer, double[]> e : sums.entrySet()) {
            // Each held bid must still exist; all rows are built before paging.
            Bid b = state.bid(e.getKey());
            rows.add(Json.obj("loansign_Name", b.name, "tender_Money", e.getValue()[0], "loansign_Id", String.valueOf(b.id),
                    "loanStatus_Msg", statusMsg(b.status), "tender_Time", firstTime.get(b.id), "loansign_status", String.valueOf(b.status)));
        }
        return Json.ok(Json.obj("MyFinanceList", Json.arr(Json.page(rows, r.get("pageNum"), r.get("numPerPage")))));
    }

    private Object myFinanceDetail(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        Bid b = state.bid(r.i("loansign_Id", 0));
        if (b == null) {
            return Json.fail("标的不存在");
        }
        // Indexed by loanType, so a tender's tier must lie in 0 to 3; slots 1 to 3 go out as the
        // prio, middle and after amounts and counts.
        double[] money = new double[4];
        int[] count = new int[4];
        double sum = 0, income = 0, nextMoney = 0;
        int paid = 0, periods = b.repayDays.size();
        String next = "";
        for (Tender t : state.tendersOf(u.id)) {
            if (t.bidId != b.id) {
                continue;
            }
            money[t.loanType] += t.money;
            count[t.loanType]++;
            sum += t.money;
            income += state.expectedInterest(t);
            for (Period p : state.periods(t)) {
                // Finds the earliest unpaid date across the user's tenders on this bid and sums
                // everything due that day: tender A due 100 on 03-01 and again on 04-01, tender B
                // due 50 on 03-01, give 03-01 and 150; an earlier date found later restarts the
                // sum.
                if (!p.paid && (next.isEmpty() || p.date.compareTo(next) <= 0)) {
                    nextMoney = p.date.equals(next) ? nextMoney + p.interest + p.principal : p.interest + p.principal;
                    next = p.date;
                }
            }
        }
        for (String day : b.repayDays) {
            // Before status 6 no day counts as paid; after that a day counts once it is today or
            // past, and every day counts once the bid is finished (8).
            paid += b.status >= 6 && (b.status == 8 || day.compareTo(State.today()) <= 0) ? 1 : 0;
        }
        return Json.ok(Json.obj("financeDetail", Json.obj("Sum_Tender", sum, "except_Income", Json.money(income), "loansign_Name", b.name,
                "re_Month", b.remonth, "loansign_Type", String.valueOf(b.type), "prio_Money", money[1], "middle_Money", money[2],
                "after_Money", money[3], "prio_Count", count[1], "middle_Count", count[2], "after_Count", count[3],
                "RepaySchedule", paid + "/" + periods, "preRepayDate", next.isEmpty() ? "--" : next,
                "preRepayMoney", Json.money(nextMoney), "loansign_Status", b.status)));
    }

    private Object investDetail(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // loanType 0 lists every tier of the chosen bid.
        int bidId = r.i("loansignId", 0), loanType = r.i("loanType", 0);
        List<JsonElement> rows = new ArrayList<JsonElement>();
        for (Tender t : state.tendersOf(u.id)) {
            Bid b = state.bid(t.bidId);
            if (t.bidId != bidId || (loanType != 0 && t.loanType != loanType)) {
                continue;
            }
            Coupon red = state.coupon(u, t.redId), raise = state.coupon(u, t.cardId);
            // A red envelope wins the text when both coupons are linked; the year rate adds a
            // raise coupon's rate to the tier rate, e.g. 0.08 + 0.01 gives "9%".
            String extend = red != null ? "使用" + (int) red.money + "元红包" : raise != null ? "使用" + percent(raise.rate) + "加息券" : "";
            rows.add(Json.obj("tenderTime", t.time, "tenderMoney", t.money, "extendMsg", extend,
                    "yearRate", percent(state.rate(b, t.loanType) + (raise == null ? 0 : raise.rate))));
        }
        return Json.ok(Json.obj("investDetail", Json.arr(Json.page(rows, r.get("pageNum"), r.get("numPerPage")))));
    }

    private Object repayMentSchedule(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        int bidId = r.i("loansign_Id", 0);
        List<JsonElement> rows = new ArrayList<JsonElement>();
        for (Tender t : state.tendersOf(u.id)) {
            if (t.bidId != bidId) {
                continue;
            }
            for (Period p : state.periods(t)) {
                // Pending periods are state "3" and paid ones "5"; a paid period sends its planned
                // date as the repayment time.
                rows.add(Json.obj("subType", String.valueOf(t.loanType), "repayedCount", p.index, "repayCount", p.count,
                        "tenderMoney", Json.money(p.interest + p.principal), "repayState", p.paid ? "5" : "3",
                        "repayStateMsg", p.paid ? "已还款" : "待还款", "preRepayDate", p.date, "repayTime", p.paid ? p.date : "--", "type", t.loanType));
            }
        }
        return Json.ok(Json.obj("repaymentSchedulelist", Json.arr(Json.page(rows, r.get("pageNum"), r.get("numPerPage")))));
    }

    /** status 1: holdings still being repaid (bids up to 7); 0: closed (done or failed). */
    private Object repartmentSel(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // status defaults to 1; 0 asks for closed holdings, meaning bids at status 8 or above.
        boolean closed = r.i("status", 1) == 0;
        List<JsonElement> rows = new ArrayList<JsonElement>();
        for (Tender t : State.newestFirst(state.tendersOf(u.id))) {
            Bid b = state.bid(t.bidId);
            if (closed != (b.status >= 8)) {
                continue;
            }
            // A failed bid (9) shows no date; otherwise the final repayment day, or "--" without
            // one, which the first unpaid period's date replaces when there is one.
            String when = b.status == 9 ? "" : b.repayDays.isEmpty() ? "--" : b.repayDays.get(b.repayDays.size() - 1);
            for (Period p : state.periods(t)) {
                if (!p.paid) {
                    when = p.date;
                    break;
                }
            }
            rows.add(Json.obj("losign_Name", b.name, "invest_Money", t.money, "repayMent_Time", when, "loanType", String.valueOf(t.loanType),
                    "status", b.status == 9 ? 1 : 0, "messageTip", b.status == 9 ? "流标，本金已退回" : ""));
        }
        return Json.ok(Json.obj("repartMentSel", Json.arr(Json.page(rows, r.get("pageNum"), r.get("numPerPage")))));
    }

    private Object repaymentListByLoanId(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        Tender t = null;
        for (Tender x : state.tendersOf(u.id)) {
            // The last record with the requested id is kept; the id is read from the request on
            // every pass.
            t = x.id == r.i("loanRecordId", 0) ? x : t;
        }
        if (t == null) {
            return Json.fail("投资记录不存在");
        }
        Bid b = state.bid(t.bidId);
        List<Period> periods = state.periods(t);
        int left = 0;
        List<JsonElement> rows = new ArrayList<JsonElement>();
        for (Period p : periods) {
            // leftNum counts the periods not yet paid.
            left += p.paid ? 0 : 1;
            rows.add(Json.obj("title", "第" + p.index + "期", "investMoney", t.money, "interestMoney", p.interest,
                    "totalInMoney", Json.money(p.interest + p.principal), "preRepaymentDate", p.date,
                    "repayState", p.paid ? "已还款" : "待还款", "realRepaymentDate", p.paid ? p.date : ""));
        }
        return Json.ok(Json.obj("basicInfo", Json.obj("loanName", b.name, "investType", t.loanType, "investRate", state.rate(b, t.loanType),
                "leftNum", left, "totalNum", periods.size(), "investMoney", t.money, "yearRate", state.rate(b, t.loanType), "investTime", t.time),
                "detailList", Json.arr(rows)));
    }

    // ================= E. coupons =================

    JsonObject couponJson(Coupon c) {
        // State.flag gives 0 for unused, 1 for used, and any other value reads as expired;
        // interest coupons (kind 1) carry a rate, the other kinds an amount.
        int flag = State.flag(c);
        JsonObject o = Json.obj("id", c.id, "useFlag", flag, "useState", flag == 0 ? "未使用" : flag == 1 ? "已使用" : "已过期",
                "lowestUseMoney", c.lowestUseMoney, "beginTime", c.beginTime, "endTime", c.endTime,
                "sourceType", c.kind, "sourceTypeMsg", c.source);
        if (c.kind == 1) {
            o.addProperty("interestRate", c.rate);
        } else {
            o.addProperty("money", c.money);
        }
        return o;
    }

    /** A user's coupons of one kind: all of them (unused first), or only those usable for an amount ("money") on a bid. */
    private Object coupons(Req r, int kind, boolean availableOnly) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // money defaults to -1, which turns the minimum-amount test off; with 500, a coupon that
        // needs 1000 is left out.
        double amount = r.d("money", -1);
        List<Coupon> list = new ArrayList<Coupon>();
        for (Coupon c : u.coupons) {
            if (c.kind == kind && (!availableOnly || (State.usable(c) && (amount < 0 || c.lowestUseMoney <= amount)))) {
                list.add(c);
            }
        }
        // Unused coupons first (flag ascending), then the one ending soonest; totalCount below
        // counts the whole list, not the page.
        Collections.sort(list, (a, b) -> State.flag(a) != State.flag(b) ? State.flag(a) - State.flag(b) : a.endTime.compareTo(b.endTime));
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (Coupon c : Json.page(list, r.get("pageNum"), r.get("numPerPage"))) {
            items.add(couponJson(c));
        }
        JsonObject page = Json.obj("list", Json.arr(items), "totalCount", list.size());
        String name = kind == 0 ? (availableOnly ? "myAvailableRed" : "myRed")
                : kind == 1 ? (availableOnly ? "myAvailableHikeTicket" : "myInterestCoupons") : "myWithdrawCardCoupons";
        return Json.ok(Json.obj(name, page));
    }

    /** The usable withdraw ticket that ends first. */
    private Coupon bestTicket(User u) {
        Coupon best = null;
        for (Coupon c : u.coupons) {
            // The strict less-than keeps the earlier of tickets that end on the same day.
            if (c.kind == 2 && State.usable(c) && (best == null || c.endTime.compareTo(best.endTime) < 0)) {
                best = c;
            }
        }
        return best;
    }

    private Object latestWithdrawCard(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        Coupon c = bestTicket(u);
        // withdrawCard is JSON null when no usable ticket exists.
        return Json.ok(Json.obj("withdrawCard", c == null ? null : Json.obj("id", c.id, "freeMoney", c.money)));
    }

    private Object birthdayGift(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // birthdayTip "1" means the gift can be claimed; it is set to "0" below, so a second claim
        // fails.
        if (!"1".equals(u.birthdayTip)) {
            return Json.fail("本月生日礼包已领取");
        }
        Coupon c = new Coupon();
        // A red envelope worth 50, usable from 1000, valid from today for 30 days; newCouponTip
        // then turns on the new-coupon hint that updateCouponTipFlag clears.
        c.id = state.newId();
        c.kind = 0;
        c.money = 50;
        c.lowestUseMoney = 1000;
        c.beginTime = State.today();
        c.endTime = State.day("+30d");
        c.source = "生日红包";
        u.coupons.add(c);
        u.birthdayTip = "0";
        u.newCouponTip = "1";
        return Json.ok("领取成功，获得" + (int) c.money + "元生日红包", null);
    }

    private Object updateCouponTipFlag(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        u.newCouponTip = "0";
        return Json.ok("操作成功", null);
    }

    // ================= F. bank cards, recharge, withdraw =================

    private JsonObject cardJson(User u, Card c) {
        // A bank code missing from State's bank list shows the code itself as the name and an
        // empty quota.
        State.Bank bank = state.bank(c.bankCode);
        return Json.obj("id", c.id, "bankCardNo", c.cardNo, "bankName", bank == null ? c.bankCode : bank.name, "bank_name", c.bankCode,
                "bank_no", State.masked(c.cardNo), "bankImgUrl", image("bank_" + c.bankCode), "userName", u.realName,
                "proValue", c.province, "cityValue", c.city, "bankAddress", c.address, "bankCardType", "储蓄卡",
                "bankTypeUrl", image("bank_" + c.bankCode), "holderName", u.realName, "quota", bank == null ? "" : bank.quota);
    }

    private Object bankCardList(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        List<JsonElement> items = new ArrayList<JsonElement>();
        // Cards are paged in the order they are stored.
        for (Card c : Json.page(u.cards, r.get("pageNum"), r.get("numPerPage"))) {
            items.add(cardJson(u, c));
        }
        return Json.ok(Json.obj("list", Json.arr(items)));
    }

    private Object provinceAndBankList(Req r) {
        if (me(r) == null) {
            return Json.expired();
        }
        List<JsonElement> provinces = new ArrayList<JsonElement>(), banks = new ArrayList<JsonElement>();
        for (State.Province p : state.provinces) {
            provinces.add(Json.obj("key", p.key, "value", p.value));
        }
        for (State.Bank b : state.banks) {
            banks.add(Json.obj("value", b.name));
        }
        // Both lists go at the top level of the reply, beside the envelope fields rather than
        // inside its data.
        JsonObject o = Json.ok(Json.obj());
        o.add("provinceList", Json.arr(provinces));
        o.add("bankList", Json.arr(banks));
        return o;
    }

    private Object cityList(Req r) {
        if (me(r) == null) {
            return Json.expired();
        }
        for (State.Province p : state.provinces) {
            // Province keys compare as text; an unknown id gets a failure.
            if (p.key.equals(r.get("provinceId"))) {
                List<JsonElement> cities = new ArrayList<JsonElement>();
                for (String c : p.cities) {
                    cities.add(Json.obj("value", c));
                }
                JsonObject o = Json.ok(Json.obj());
                o.add("cityList", Json.arr(cities));
                return o;
            }
        }
        return Json.fail("省份不存在");
    }

    /** opType "1" binds the card in the userBank JSON, "0" unbinds card "id"; both need the SMS code sent to the user's phone. */
    private Object bindBankCard(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        JsonObject bank;
        try {
            // An empty, malformed or non-object userBank ends in a RuntimeException from Gson and
            // a failure reply; a missing validate_code reads as "" and goes to useCode as it is.
            bank = JsonParser.parseString(r.get("userBank")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Json.fail("银行卡信息有误");
        }
        String code = bank.has("validate_code") ? bank.get("validate_code").getAsString() : "";
        // opType "0" unbinds; any other value, none included, takes the binding path.
        if ("0".equals(r.get("opType"))) {
            Card card = null;
            for (Card c : u.cards) {
                // The last card with the requested id is chosen, and it is looked for before the
                // code is used, so an unknown id never reaches useCode.
                card = c.id == r.i("id", 0) ? c : card;
            }
            if (card == null) {
                return Json.fail("银行卡不存在");
            }
            if (!state.useCode(u.phone, code)) {
                return Json.fail("短信验证码错误");
            }
            u.cards.remove(card);
            // When the removed card was the default, the first remaining card takes that flag, so
            // the user's other cards are not left without a default.
            if (card.isDefault && !u.cards.isEmpty()) {
                u.cards.get(0).isDefault = true;
            }
            return Json.ok("银行卡删除成功", Json.obj());
        }
        // The card number arrives encrypted and must decrypt to 12 to 19 digits; bank_name holds a
        // bank code looked up in State.
        String cardNo = bank.has("bank_no") ? state.decrypt(bank.get("bank_no").getAsString()) : null;
        State.Bank b = bank.has("bank_name") ? state.bank(bank.get("bank_name").getAsString()) : null;
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            return Json.fail("请输入正确的银行卡号");
        }
        if (b == null) {
            return Json.fail("请选择开户银行");
        }
        // One user cannot bind the same number twice; the code is checked only after every other
        // test.
        for (Card c : u.cards) {
            if (c.cardNo.equals(cardNo)) {
                return Json.fail("该银行卡已绑定");
            }
        }
        if (!state.useCode(u.phone, code)) {
            return Json.fail("短信验证码错误");
        }
        state.bookCard(u, b.code, cardNo, text(bank, "pro_value"), text(bank, "city_value"), text(bank, "bank_address"));
        return Json.ok("银行卡添加成功", Json.obj());
    }

    private static String text(JsonObject o, String key) {
        // A missing key or JSON null gives "", so the optional address fields never reach State as
        // null.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private Card defaultCard(User u) {
        for (Card c : u.cards) {
            if (c.isDefault) {
                return c;
            }
        }
        // Falls back to the first card when none is flagged, and to null when the user has none.
        return u.cards.isEmpty() ? null : u.cards.get(0);
    }

    private Object bankCardMsg(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        Card c = defaultCard(u);
        // returnCode 1 tells the app there is no card; the card fields are then empty.
        return Json.ok(Json.obj("toHuiFuPageUrl", url("huifu/recharge"), "balanceMoney", u.balance, "returnCode", c == null ? 1 : 0,
                "bankImg", c == null ? "" : image("bank_" + c.bankCode), "bankName", c == null ? "" : c.bankCode,
                "bankType", c == null ? "" : c.isDefault ? "默认提现卡" : "储蓄卡", "bankNo", c == null ? "" : State.masked(c.cardNo)));
    }

    private Object toHuiFuAccount(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // Opening is offered only while the custody account is not yet opened.
        return u.opened() ? Json.fail("存管账户已开通") : Json.ok(Json.obj("huiFuOpenUrl", url("huifu/open")));
    }

    private Object sendWithdrawSmsCode(Req r) {
        String phone = r.get("phone");
        User u = me(r);
        // A logged-in user always gets the code on their own phone, whatever phone was sent;
        // without a session the phone sent must be registered.
        if (u == null && state.userByPhone(phone) == null) {
            return Json.fail("该手机号尚未注册");
        }
        return codeSent(u != null ? u.phone : phone, "提现");
    }

    private Object openWithdrawCashPage(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        Card c = defaultCard(u);
        Coupon t = bestTicket(u);
        // freeMoneyId and freeMoney come from the ticket ending soonest, 0 without one; bankData
        // is null without a card.
        return Json.ok(Json.obj("withdrawURL", url("huifu/withdraw"), "extractMoney", u.balance, "userMoney", u.balance,
                "freeMoneyId", t == null ? 0 : t.id, "freeMoney", t == null ? 0 : t.money, "returnCode", c == null ? 1 : 0,
                "bankData", c == null ? null : Json.obj("bankImg", image("bank_" + c.bankCode), "bankName", c.bankCode, "bankNo", State.masked(c.cardNo))));
    }

    private Object queryFee(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // The fee comes from State.withdrawFee for the best ticket (null when there is none); the
        // amount less the fee is floored at 0, so 100 with a fee of 2 gives "98.00" and 1 gives
        // "0.00".
        double fee = State.withdrawFee(bestTicket(u));
        return Json.ok(Json.obj("fee", fee, "money", fmt(Math.max(0, r.d("money", 0) - fee)), "baoFuFee", "0"));
    }

    /** The third-party SDK's recharge prelude: an order number, top-level; the SDK stand-in answers unpaid, so nothing is booked here. */
    private Object doRecharge(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        if (r.d("rechargeMoney", 0) <= 0) {
            return Json.fail("请输入充值金额");
        }
        // Top-level rcode, msg and orderNo fields instead of the Json envelope; the order number
        // is "RC", the current time in milliseconds and the user id written together.
        JsonObject o = new JsonObject();
        o.addProperty("rcode", "0");
        o.addProperty("msg", "下单成功");
        o.addProperty("orderNo", "RC" + System.currentTimeMillis() + u.id);
        return o;
    }

    // ================= G. messages and notices =================

    private int unread(User u) {
        int n = 0;
        for (Message m : u.messages) {
            // isread 0 is unread; any other value counts as read.
            n += m.isread == 0 ? 1 : 0;
        }
        return n;
    }

    private Object messageList(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        List<Message> list = new ArrayList<Message>(u.messages);
        // Sorts a copy, newest first by createTime as text, so u.messages keeps its stored order.
        Collections.sort(list, (a, b) -> b.createTime.compareTo(a.createTime));
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (Message m : Json.page(list, r.get("pageNum"), r.get("numPerPage"))) {
            items.add(Json.obj("id", m.id, "title", m.title, "content", m.content, "createTime", m.createTime, "isread", m.isread));
        }
        return Json.ok(Json.obj("list", Json.arr(items)));
    }

    private Object readMessage(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        for (Message m : u.messages) {
            // msgId defaults to -1; only the first message with the id is marked.
            if (m.id == r.i("msgId", -1)) {
                m.isread = 1;
                return Json.ok("操作成功", null);
            }
        }
        return Json.fail("消息不存在");
    }

    private Object readAllMessages(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        for (Message m : u.messages) {
            m.isread = 1;
        }
        return Json.ok(Json.obj("unReadMsgNum", 0));
    }

    private Object unreadCount(Req r) {
        User u = me(r);
        return u == null ? Json.expired() : Json.ok(Json.obj("unReadMsgNum", unread(u)));
    }

    private List<Article> articlesOf(int type) {
        List<Article> list = new ArrayList<Article>();
        for (Article a : state.articles) {
            if (a.type == type) {
                list.add(a);
            }
        }
        // Newest first by createTime compared as text.
        Collections.sort(list, (a, b) -> b.createTime.compareTo(a.createTime));
        return list;
    }

    /** News (41, NewsData) or announcements (42, MyNotivity); "status" "1" marks one of the last 7 days. */
    private Object articles(Req r, int type) {
        // Cutoff is 00:00 seven days back, as text from State.time; announcements created at or
        // after it get status "1". News (41) gets a title image instead of id and status, "" when
        // it has none.
        String week = State.time("-7d 00:00");
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (Article a : Json.page(articlesOf(type), r.get("pageNum"), r.get("numPerPage"))) {
            items.add(type == 41 ? Json.obj("title", a.title, "createTime", a.createTime, "context", a.context,
                    "titleImage", a.titleImage == null ? "" : image(a.titleImage))
                    : Json.obj("id", a.id, "title", a.title, "createTime", a.createTime, "context", a.context,
                    "status", a.createTime.compareTo(week) >= 0 ? "1" : "0"));
        }
        return Json.ok(Json.obj("articleList", Json.arr(items)));
    }

    private Object repaymentNotices(Req r) {
        List<JsonElement> items = new ArrayList<JsonElement>();
        // Repayment notices are article type 43 and need no login.
        for (Article a : Json.page(articlesOf(43), r.get("pageNum"), r.get("numPerPage"))) {
            items.add(Json.obj("title", a.title, "createTime", a.createTime, "context", a.context));
        }
        return Json.ok(Json.obj("repayMentList", Json.arr(items)));
    }

    // ================= H. referrals =================

    private Object findPage(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        double total = 0, wait = 0, had = 0, due = 0;
        // total is the tender money behind every commission; wait and had split the bonuses by
        // whether they were received, and due adds each invitee's principal still due (holdings
        // slot 0).
        for (Commission c : state.commissions(u)) {
            total += c.tender.money;
            wait += c.received ? 0 : c.bonus;
            had += c.received ? c.bonus : 0;
        }
        for (User i : state.invitees(u)) {
            due += state.holdings(i)[0];
        }
        // Level by invited total: 200000 and up gives "3", 50000 and up "2", less "1", so 60000
        // gives "2".
        return Json.ok(Json.obj("financialLevel", total >= 200000 ? "3" : total >= 50000 ? "2" : "1", "financialRate", percent(state.commissionRate),
                "InvitedTotal", Json.money(total), "InvitedCount", state.invitees(u).size(), "WaitBonuses", Json.money(wait),
                "HavedBonuses", Json.money(had), "friendDueMoney", Json.money(due)));
    }

    private Object nowRecommend(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        List<JsonElement> rules = new ArrayList<JsonElement>();
        for (State.Rule rule : state.recommendRules) {
            rules.add(Json.obj("title", rule.title, "contents", rule.contents));
        }
        // GeneralizeMoneyRate is the raw fraction; findPage sends the same rate formatted by
        // percent.
        return Json.ok(Json.obj("recommendCode", u.recommendCode, "recommendUrl", url("page/invite?from=share"),
                "GeneralizeMoneyRate", state.commissionRate, "nowRecommend", Json.arr(rules)));
    }

    private double bonusOf(User referrer, User invitee) {
        double sum = 0;
        for (Commission c : state.commissions(referrer)) {
            // Invitees are matched by object identity, not by id; the sum is passed through
            // Json.money.
            sum += c.invitee == invitee ? c.bonus : 0;
        }
        return Json.money(sum);
    }

    private Object recommendList(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        List<JsonElement> items = new ArrayList<JsonElement>();
        double all = 0;
        for (User i : state.invitees(u)) {
            // registNum and commission cover all invitees; only the list is paged.
            all += bonusOf(u, i);
            items.add(Json.obj("userId", i.id, "name", State.maskedPhone(i.phone), "registerTime", i.registerTime, "bonusMoney", bonusOf(u, i)));
        }
        return Json.ok(Json.obj("registNum", items.size(), "commission", Json.money(all),
                "recommendList", Json.arr(Json.page(items, r.get("pageNum"), r.get("numPerPage")))));
    }

    /** Commissions from one invitee ("queryUserId"), or from all when absent. */
    private Object bonusDetailList(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // queryUserId 0 or absent takes every invitee; totalCount and commission count all matches
        // before paging.
        long only = r.i("queryUserId", 0);
        List<JsonElement> items = new ArrayList<JsonElement>();
        double sum = 0;
        for (Commission c : state.commissions(u)) {
            if (only == 0 || c.invitee.id == only) {
                sum += c.bonus;
                items.add(Json.obj("type", bidName(c.tender.bidId), "status", c.received ? 1 : 0,
                        "tenderTime", c.tender.time, "bonuses", c.bonus));
            }
        }
        return Json.ok(Json.obj("totalCount", items.size(), "commission", Json.money(sum),
                "bonusDetailList", Json.arr(Json.page(items, r.get("pageNum"), r.get("numPerPage")))));
    }

    /** "typeId" 1 received commissions, 0 pending ones. */
    private Object bonusDetailListV2(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        // typeId defaults to 1, and any value other than 1 asks for pending ones; level is "1"
        // only when the requesting user's type is 6.
        boolean received = r.i("typeId", 1) == 1;
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (Commission c : state.commissions(u)) {
            Bid b = state.bid(c.tender.bidId);
            if (c.received == received) {
                items.add(Json.obj("UserName", State.maskedPhone(c.invitee.phone), "TenderTime", c.tender.time, "Bonuses", c.bonus,
                        "TenderMoney", c.tender.money, "RemonthType", b.type, "Remonth", b.remonth, "level", u.userType == 6 ? "1" : "0"));
            }
        }
        return Json.ok(Json.obj("bonusDetailList", Json.arr(Json.page(items, r.get("pageNum"), r.get("numPerPage")))));
    }

    private Object bonusRank(Req r) {
        if (me(r) == null) {
            return Json.expired();
        }
        // Every user with a positive commission total is ranked, highest first; RankTime is the
        // first seven characters of State.today().
        List<JsonObject> rank = new ArrayList<JsonObject>();
        for (User x : state.users) {
            double sum = 0;
            for (Commission c : state.commissions(x)) {
                sum += c.bonus;
            }
            if (sum > 0) {
                rank.add(Json.obj("Name", x.phone, "SumBonuses", Json.money(sum)));
            }
        }
        Collections.sort(rank, (a, b) -> Double.compare(b.get("SumBonuses").getAsDouble(), a.get("SumBonuses").getAsDouble()));
        return Json.ok(Json.obj("RankTime", State.today().substring(0, 7), "BonusRankList", Json.arr(rank)));
    }

    private Object peopleList(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (User i : state.invitees(u)) {
            // Each invitee's invested total adds all their tenders; the bonus comes from bonusOf.
            double invested = 0;
            for (Tender t : state.tendersOf(i.id)) {
                invested += t.money;
            }
            items.add(Json.obj("name", State.maskedPhone(i.phone), "SumBounes", bonusOf(u, i), "SumTenderMonney", invested));
        }
        return Json.ok(Json.obj("peopleList", Json.arr(Json.page(items, r.get("pageNum"), r.get("numPerPage")))));
    }

    private Object friendInvestList(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        List<JsonElement> items = new ArrayList<JsonElement>();
        List<Commission> all = state.commissions(u);
        // Newest tender first, by time compared as text.
        Collections.sort(all, (a, b) -> b.tender.time.compareTo(a.tender.time));
        for (Commission c : all) {
            items.add(Json.obj("UserName", State.maskedPhone(c.invitee.phone), "tenderTime", c.tender.time,
                    "LoansignName", bidName(c.tender.bidId), "tenderMoney", c.tender.money));
        }
        return Json.ok(Json.obj("friendInvestList", Json.arr(Json.page(items, r.get("pageNum"), r.get("numPerPage")))));
    }

    /** Invitees' tenders whose principal has not come back yet. */
    private Object friendDueMoney(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (Commission c : state.commissions(u)) {
            Bid b = state.bid(c.tender.bidId);
            // Status 7 or below means the bid is neither finished (8) nor failed (9), so the
            // principal is still out.
            if (b.status <= 7) {
                items.add(Json.obj("UserName", State.maskedPhone(c.invitee.phone), "LoansignName", b.name,
                        "tenderMoney", c.tender.money, "tenderTime", c.tender.time));
            }
        }
        return Json.ok(Json.obj("friendDueMoneyList", Json.arr(Json.page(items, r.get("pageNum"), r.get("numPerPage")))));
    }

    // ================= I. help, feedback, activities, prizes =================

    private Object helpCenter(Req r) {
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (State.Help h : state.help) {
            // Only entries whose levelId equals the requested one; with levelId absent the
            // fallback -1 is compared instead.
            if (h.levelId == r.i("levelId", -1)) {
                items.add(Json.obj("title", h.title, "content", h.content));
            }
        }
        return Json.ok(Json.obj("helpRemark", Json.arr(items)));
    }

    private Object feedBack(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        String msg = r.get("suggestionMsg");
        if (msg.isEmpty()) {
            return Json.fail("请输入反馈内容");
        }
        // Kept in State and also printed to standard output.
        state.feedback.add(u.phone + ": " + msg);
        System.out.println("[stub] feedback from " + u.phone + " : " + msg);
        return Json.ok("感谢您的反馈", Json.obj());
    }

    /** status "1" while running, "0" once ended. */
    private Object activityList(Req r) {
        // As in toPurchase, visitors see the list and a token matching no session is refused.
        if (staleToken(r)) {
            return Json.expired();
        }
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (State.Activity a : Json.page(state.activities, r.get("pageNum"), r.get("numPerPage"))) {
            // An activity counts as running through its end day: status is "1" while endTime, as
            // text, is today or later.
            items.add(Json.obj("activityName", a.activityName, "activityUrl", url("page/activity/" + a.id + "?from=app"),
                    "titleImage", image(a.titleImage), "beginTime", a.beginTime, "endTime", a.endTime,
                    "status", a.endTime.compareTo(State.today()) >= 0 ? "1" : "0"));
        }
        return Json.ok(Json.obj("activityList", Json.arr(items)));
    }

    private Object prizeList(Req r) {
        User u = me(r);
        if (u == null) {
            return Json.expired();
        }
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (State.Prize p : Json.page(u.prizes, r.get("pageNum"), r.get("numPerPage"))) {
            // Each prize is serialised by Gson with all its fields, so its JSON follows the
            // State.Prize class.
            items.add(Json.GSON.toJsonTree(p));
        }
        return Json.ok(Json.obj("prizeList", Json.arr(items)));
    }

    // ================= J. update check =================

    private Object updateAppContent(Req r) {
        // Same comparison as the login gate, but here it only reports, with the update remark and
        // download URL.
        if (newerVersion(state.version.versionNo, r.get("versionNo"))) {
            return Json.ok("发现新版本" + state.version.versionNo, Json.obj("versionVo",
                    Json.obj("remark", state.version.remark, "appUrl", state.version.appUrl)));
        }
        return Json.ok("已是最新版本", Json.obj());
    }
}
