// Stand-in for the PersistentCookieJar library's persistor: keeps cookies that carry an expiry in
// SharedPreferences, each as its Set-Cookie text.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] hostAndCookie = String.valueOf(entry.getValue()).split("\n", 2);
            // Each entry holds the cookie's domain, a newline, then its Set-Cookie text, which is
            // reparsed here against that domain; the library stores a serialized cookie instead.
            Cookie cookie = Cookie.parse(HttpUrl.get("http://" + hostAndCookie[0] + "/"), hostAndCookie[1]);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void save(Cookie cookie) {
        prefs.edit().putString(key(cookie), cookie.domain() + "\n" + cookie).commit();
    }

    public void remove(Cookie cookie) {
        prefs.edit().remove(key(cookie)).commit();
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }
}
