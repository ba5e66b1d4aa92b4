// A plain stand-in of ShareSDK's PlatformDb, written for this project: nobody is signed in, so it holds nothing.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}
