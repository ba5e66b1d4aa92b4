// A plain stand-in of ShareSDK's ShareSDK entry class, written for this project.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
