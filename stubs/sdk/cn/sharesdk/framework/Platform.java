// Stand-in for a ShareSDK platform: signs in the account the runner gives as system properties.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private static final String[] KEYS = {"unionid", "nickname", "icon", "gender"};

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the account from the system properties unionid, nickname, icon and gender. With a
     * unionid it fills the db and answers onComplete, else onError; either on the main thread.
     */
    public void showUser(String account) {
        final HashMap<String, Object> res = new HashMap<>();
        for (String key : KEYS) {
            String value = System.getProperty(key);
            db.put(key, value);
            if (value != null) {
                res.put(key, value);
            }
        }
        final boolean signedIn = db.get("unionid") != null && !db.get("unionid").isEmpty();
        final PlatformActionListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (signedIn) {
                    target.onComplete(Platform.this, ACTION_USER_INFOR, res);
                } else {
                    target.onError(Platform.this, ACTION_USER_INFOR,
                            new Throwable("no " + name + " account given (system property unionid)"));
                }
            }
        });
    }
}
