/*
 * Part of the stand-in for the forum's back-end (see ForumServer): accounts: sign-in,
 * registration, verification codes, passwords, phone, nickname, profile text, avatar.
 */
package forumserver;

import static forumserver.ForumServer.ok;
import static forumserver.ForumServer.refuse;

import forumserver.ForumServer.Api;
import forumserver.ForumServer.Json;
import forumserver.ForumServer.Req;
import forumserver.ForumServer.Result;
import forumserver.Store.Feedback;
import forumserver.Store.Hospital;
import forumserver.Store.StoredFile;
import forumserver.Store.User;
import forumserver.Store.VerifyCode;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 账号与个人资料：登录、注册、验证码、找回/修改密码、绑定手机、资料、头像、认证、医院、反馈。
 */
final class AccountApi {
    /** 验证码有效期（秒）。 */
    private static final int CODE_SECONDS = 600;

    private final Store store;
    private final Random random = new Random();

    AccountApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Api> apis) {
        apis.put("login", this::login);
        apis.put("register", this::registerUser);
        apis.put("getIdentifyCodeAtRegiester", r -> identifyCode(r, true));
        apis.put("getIdentifyCode", r -> identifyCode(r, false));
        apis.put("FindPassword", this::findPassword);
        apis.put("ChangePassword", this::changePassword);
        apis.put("BindMobile", this::bindMobile);
        apis.put("getUserInfo", this::userInfo);
        apis.put("setprofile", this::setProfile);
        apis.put("setNickName", this::setNickName);
        apis.put("changeHeaderImg", this::changeHeader);
        apis.put("updatePhoto", this::certificationPhoto);
        apis.put("applyCertify", this::applyCertify);
        apis.put("getHospital", this::hospitals);
        apis.put("addadvise", this::advise);
    }

    /** username = phone number, password = MD5 hex (compared case-insensitively). */
    private Result login(Req r) {
        User u = store.byPhone(r.need("username", "用户名"));
        String password = r.text("password");
        if (u == null || u.password.isEmpty() || !u.password.equalsIgnoreCase(password)) {
            throw refuse("用户名或密码错误");
        }
        return ok("登录成功", store.userJson(u));
    }

    /** Creates the account (login name = phone) and answers it as logged in. */
    private Result registerUser(Req r) {
        String phone = r.need("phonenum", "手机号");
        String nickname = r.need("nickname", "昵称").trim();
        String password = r.need("password", "密码");
        if (store.byPhone(phone) != null) {
            throw refuse("该手机号已注册");
        }
        if (nicknameTaken(nickname, 0)) {
            throw refuse("该昵称已被使用");
        }
        long now = Store.now();
        User u = new User();
        u.id = store.newUserId();
        u.userName = phone;
        u.bindmobile = phone;
        u.password = password.toLowerCase();
        u.nickName = nickname;
        u.registmodel = r.text("registmodel");
        u.ip = r.text("ip");
        u.regdate = now;
        u.iconDate = String.valueOf(now);
        store.users.put(u.id, u);
        if (store.registerCoins > 0) {
            store.credit(u, Store.LEDGER_COIN, store.registerCoins, "注册", "注册奖励", "注册奖励", null, 0, now);
        }
        return ok("注册成功", store.userJson(u));
    }

    /**
     * Issues a 4-digit code for the phone (the same one again while it is valid). There is no SMS
     * gateway: the code is in the reply (identifyCode) and in the message; the app compares it.
     */
    private Result identifyCode(Req r, boolean forRegistration) {
        String phone = r.need("phone", "手机号");
        if (!phone.matches("1\\d{10}")) {
            throw refuse("手机号码格式有误");
        }
        if (forRegistration && store.byPhone(phone) != null) {
            throw refuse("该手机号已注册，请直接登录");
        }
        long now = Store.now();
        VerifyCode code = store.codes.get(phone);
        if (code == null || code.expires <= now) {
            code = new VerifyCode();
            code.code = String.format("%04d", random.nextInt(10000));
            code.expires = now + CODE_SECONDS;
            store.codes.put(phone, code);
        }
        return ok("验证码：" + code.code + "（" + CODE_SECONDS / 60 + "分钟内有效）",
                new Json().put("identifyCode", code.code).put("expired_time", code.expires).obj());
    }

    private Result findPassword(Req r) {
        User u = store.byPhone(r.need("phonenum", "手机号"));
        if (u == null || u.id == Store.SYSTEM_UID) {
            throw refuse("该手机号未注册");
        }
        u.password = r.need("pwd", "新密码").toLowerCase();
        return ok("密码重置成功，请使用新密码登录", null);
    }

    /** oldpwd/newpwd come in plain text and are compared/stored as MD5. */
    private Result changePassword(Req r) {
        User u = store.needUser(r.str("uid"));
        String oldPwd = r.need("oldpwd", "原密码");
        String newPwd = r.need("newpwd", "新密码");
        if (!u.password.equalsIgnoreCase(Store.md5(oldPwd))) {
            throw refuse("原密码错误");
        }
        if (newPwd.length() < 6) {
            throw refuse("新密码不能少于6位");
        }
        u.password = Store.md5(newPwd);
        return ok("密码修改成功", null);
    }

    private Result bindMobile(Req r) {
        User u = store.needUser(r.str("uid"));
        String phone = r.need("phonenum", "手机号");
        User owner = store.byPhone(phone);
        if (owner != null && owner != u) {
            throw refuse("该手机号已被其他账号绑定");
        }
        u.bindmobile = phone;
        return ok("手机号绑定成功", null);
    }

    /** userid = the profile shown, myuid = the viewer (for isfollowed). */
    private Result userInfo(Req r) {
        User u = store.needUser(r.str("userid"));
        JSONObject json = store.userJson(u);
        String viewer = r.str("myuid");
        new Json(json).put("isfollowed",
                viewer != null && store.follows(Store.parseId(viewer), u.id) ? 1 : 0);
        return ok(json);
    }

    private Result setProfile(Req r) {
        User u = store.needUser(r.str("uid"));
        u.profile = r.text("profile");
        return ok("简介修改成功", null);
    }

    private Result setNickName(Req r) {
        User u = store.needUser(r.str("uid"));
        String nickname = r.text("nickname").trim();
        if (nickname.isEmpty()) {
            throw refuse("昵称不能为空");
        }
        if (nicknameTaken(nickname, u.id)) {
            throw refuse("该昵称已被使用");
        }
        u.nickName = nickname;
        return ok("昵称修改成功", null);
    }

    private boolean nicknameTaken(String nickname, int self) {
        return store.users.values().stream().anyMatch(x -> x.id != self && x.nickName.equals(nickname));
    }

    private Result changeHeader(Req r) {
        User u = store.needUser(r.str("userid"));
        StoredFile file = r.file();
        u.icon = store.storeFile(file.bytes, file.type, null);
        u.iconDate = String.valueOf(Store.now());
        return ok("头像修改成功", null);
    }

    /** 认证照片：先于认证申请（applyCertify）上传。 */
    private Result certificationPhoto(Req r) {
        User u = store.needUser(r.str("userid"));
        StoredFile file = r.file();
        u.certificationPhoto = store.storeFile(file.bytes, file.type, null);
        return ok("认证照片上传成功", null);
    }

    private Result applyCertify(Req r) {
        User u = store.needUser(r.str("uid"));
        if (u.certificated == 1) {
            throw refuse("您已通过认证");
        }
        String realname = r.text("realname").trim();
        String hospital = r.text("hospital").trim();
        if (realname.isEmpty() || hospital.isEmpty()) {
            throw refuse("请填写真实姓名和所在医院");
        }
        String[] area = r.text("areatext").trim().split(" "); // "省 市 区", as the app writes it
        if (area.length > 0 && !area[0].isEmpty()) {
            u.province = area[0];
            u.city = area.length > 1 ? area[1] : area[0];
        }
        u.realname = realname;
        u.hospital = hospital;
        u.certificated = 2;
        return ok("认证申请已提交，请等待审核", null);
    }

    /** Hospitals of an area, named as the app's address list names it; an absent part matches all. */
    private Result hospitals(Req r) {
        String province = r.str("province");
        String city = r.str("city");
        String county = r.str("county");
        List<JSONObject> list = new ArrayList<>();
        for (Hospital h : store.hospitals) {
            if (area(province, h.province) && area(city, h.city) && area(county, h.county)) {
                list.add(new Json().put("id", h.id).put("name", h.name).obj());
            }
        }
        return ok(new Json().put("city", ForumServer.array(list)).obj());
    }

    private static boolean area(String asked, String name) {
        return asked == null || asked.trim().equals(name);
    }

    private Result advise(Req r) {
        String msg = r.text("msg").trim();
        if (msg.isEmpty()) {
            throw refuse("反馈内容不能为空");
        }
        Feedback f = new Feedback();
        f.uid = Store.parseId(r.text("uid"));
        f.msg = msg;
        f.created = Store.now();
        store.feedbacks.add(f);
        return ok("提交成功，感谢您的反馈", null);
    }
}
