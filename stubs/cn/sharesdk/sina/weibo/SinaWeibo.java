// Stand-in for MobSDK ShareSDK's SinaWeibo platform class (Mob's own repository, not on Maven Central): its name only.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
