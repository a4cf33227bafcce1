/*
 * Part of the stand-in for the forum's back-end (see ForumServer): feedback, help, agreement,
 * about and the update check.
 */
package forumserver;

import static forumserver.ForumServer.ok;

import forumserver.ForumServer.Api;
import forumserver.ForumServer.Json;
import forumserver.ForumServer.Req;
import forumserver.ForumServer.Result;

import java.util.Map;

/**
 * 静态内容：用户协议、关于、新手帮助与版本升级，都取自种子。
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
        apis.put("checkUpgrade", this::upgrade);
    }

    /**
     * The version record of the seed. The app offers the update when its versionCode is below
     * upgradeVersion and forces it below constraintUpgradeVersion; downloadURL serves the package,
     * whose length is packageSize.
     */
    private Result upgrade(Req r) {
        String file = store.upgrade.optString("file");
        return ok(new Json()
                .put("upgradeVersion", store.upgrade.optInt("upgradeVersion"))
                .put("constraintUpgradeVersion", store.upgrade.optInt("constraintUpgradeVersion"))
                .put("desc", store.upgrade.optString("desc"))
                .put("downloadURL", store.url(ForumServer.FILE_PATH + file))
                .put("packageSize", store.files.get(file).bytes.length)
                .obj());
    }
}
