// Stand-in for MobSDK ShareSDK's Wechat platform class (Mob's own repository, not on Maven Central): its name only.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
