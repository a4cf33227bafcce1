package forumserver;

import static forumserver.ForumServer.ok;

import forumserver.ForumServer.Api;
import forumserver.ForumServer.Json;
import forumserver.ForumServer.Req;
import forumserver.ForumServer.Result;

import java.util.Map;

/**
 * 静态内容：用户协议、关于、新手帮助、广告与版本升级，都取自种子。
 */
final class MiscApi {
    private final Store store;

    MiscApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Api> apis) {
        apis.put("getprotocol", r -> ok(new Json().put("protocol", store.texts.optString("protocol")).obj()));
        apis.put("get_about", r -> ok(new Json().put("about", store.texts.optString("about")).obj()));
        apis.put("getNewhelp", r -> ok(new Json().put("newhelp", store.texts.optString("newhelp")).obj()));
        apis.put("getAdImage", this::ad);
        apis.put("checkUpgrade", this::upgrade);
    }

    /** The seed's ad, if any (image file, link type, link target); all empty = no ad. */
    private Result ad(Req r) {
        String image = store.ad.optString("image");
        return ok(new Json()
                .put("image", image.isEmpty() ? "" : store.url(ForumServer.FILE_PATH + image))
                .put("linktype", store.ad.optString("linktype"))
                .put("url", store.ad.optString("url"))
                .obj());
    }

    /**
     * The version record of the seed. The app offers the update when its versionCode is at most
     * upgradeVersion and forces it below constraintUpgradeVersion; downloadURL serves the package.
     */
    private Result upgrade(Req r) {
        return ok(new Json()
                .put("upgradeVersion", store.upgrade.optInt("upgradeVersion"))
                .put("constraintUpgradeVersion", store.upgrade.optInt("constraintUpgradeVersion"))
                .put("versionName", store.upgrade.optString("versionName"))
                .put("desc", store.upgrade.optString("desc"))
                .put("downloadURL", store.url(ForumServer.FILE_PATH + store.upgrade.optString("file")))
                .obj());
    }
}
