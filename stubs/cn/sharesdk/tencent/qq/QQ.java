// Stand-in for MobSDK ShareSDK's QQ platform class (Mob's own repository, not on Maven Central): its name only.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
