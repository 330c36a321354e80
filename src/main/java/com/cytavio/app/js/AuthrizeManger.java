/*
 * Decides whether a page URL may call a named script method, using a per-URL bit mask. A URL is
 * matched against three lists of rules in a fixed order, and the first matching rule gives the
 * mask; no match gives 0. Each method name maps to a bit position, and the method is allowed only
 * when that bit is set in the mask. A short list of method names bypasses the mask check entirely.
 */
package com.cytavio.app.js;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthrizeManger {
    /**
     * One rule. It pairs a matching mode and its pattern with the permission mask that a matching
     * URL receives.
     */
    public static class AuthrizationInfo {
        public static final int TYPE_HOST = 1;
        public static final int TYPE_EXACT = 2;
        public static final int TYPE_REGEX = 3;

        /**
         * Bit n set means the method mapped to n in methodToMaskMap is allowed.
         */
        long mask;
        Pattern regex;

        String pattern;
        int type;

        public AuthrizationInfo() {

        }

        /**
         * The pattern is compiled here, once, and only for TYPE_REGEX rules.
         */
        public AuthrizationInfo(int type, String pattern, long mask) {
            this.type = type;
            this.mask = mask;
            this.pattern = pattern;
            if (this.type == TYPE_REGEX) {
                regex = Pattern.compile(pattern);
            }
        }

        /**
         * Every type other than TYPE_HOST and TYPE_EXACT takes the regex branch.
         */
        public boolean match(String url, String host) {
            if (type == TYPE_HOST) {
                // A leading asterisk matches by suffix: pattern "*.b.com" becomes ".b.com", so
                // host "a.b.com" matches but "b.com" does not.
                if (pattern.startsWith("*")) {
                    String h = pattern.substring(1);
                    if (host.endsWith(h)) {
                        return true;
                    }
                } else {
                    // The comparison is case-sensitive and getMask lowercases the host, so host
                    // patterns need to be written in lower case to match.
                    if (host != null && host.equals(pattern)) {
                        return true;
                    }
                }
            } else if (type == TYPE_EXACT) {
                if (url.equals(pattern)) {
                    return true;
                }
            } else {
                // matches() needs the whole URL to fit the pattern, not just a part of it.
                Matcher m = regex.matcher(url);
                return m.matches();
            }

            return false;
        }
    }
    private static AuthrizeManger instance;

    /**
     * Checked last, after the added and settings lists. Long.MAX_VALUE sets bits 0 to 62, so every
     * method in methodToMaskMap is allowed for these URLs.
     */
    private static final AuthrizationInfo[] DEFAULT_AUTHRIZATION_LIST = {
                    new AuthrizationInfo(AuthrizationInfo.TYPE_REGEX, "https://192\\.168\\.1\\.11(:\\d+)?([/?#].*)?", Long.MAX_VALUE),
                    new AuthrizationInfo(AuthrizationInfo.TYPE_HOST, "portal.sample.example", Long.MAX_VALUE),
                    new AuthrizationInfo(AuthrizationInfo.TYPE_HOST, "assets.sample.example", Long.MAX_VALUE)};

    private List<AuthrizationInfo> settingsAuthrizeList = new ArrayList<>();
    /**
     * Wrapped so that addAuthrization can be called from any thread.
     */
    private final List<AuthrizationInfo> authrizeList = Collections.synchronizedList(new ArrayList<AuthrizationInfo>());

    private static final Map<String, Integer> methodToMaskMap = new HashMap<String, Integer>();

    private static final Map<String, Integer> noAuthrizeMethodMap = new HashMap<String, Integer>();

    private AuthrizeManger() {

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AuthrizeManger getInstance() {
        if (instance == null) {
            instance = new AuthrizeManger();
        }

        return instance;
    }

    public void addAuthrization(AuthrizationInfo ai) {
        authrizeList.add(ai);
    }

    /**
     * Names in the no-authorization map and "isInterfaceReady" pass without any URL check. A name
     * missing from both maps is refused even when the URL has a full mask.
     */
    public boolean authorize(String url, String method) {
        if (method.equals("isInterfaceReady") ||
                        noAuthrizeMethodMap.containsKey(method)) {
            return true;
        }

        long mask = getMask(url);

        Integer n = methodToMaskMap.get(method);
        if (n != null) {
            long tmp = 1;
            // Example: "getNetInfo" maps to 6, and a mask of Long.MAX_VALUE shifted right by 6 has
            // its lowest bit set, so the call is allowed; a mask of 0 refuses every mapped method.
            long out = (mask >>> n) & (tmp);
            return out == tmp;
        }

        return false;
    }

    /**
     * True when some rule matches the URL with a non-zero mask; a rule whose mask is 0 counts as
     * no rule here.
     */
    public boolean existAuthInfo(String url) {
        return getMask(url) != 0;
    }

    /**
     * Returns the mask of the first matching rule, checking added rules before settings rules
     * before the defaults, so an added rule can override a default. An empty URL or one with no
     * host gives 0.
     */
    private long getMask(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                // Lowercased so that a host typed in mixed case still matches lowercase patterns.
                host = host.toLowerCase();
                for (AuthrizationInfo ai : authrizeList) {
                    if (ai.match(url, host)) {
                        return ai.mask;
                    }
                }

                for (AuthrizationInfo ai : settingsAuthrizeList) {
                    if (ai.match(url, host)) {
                        return ai.mask;
                    }
                }

                for (AuthrizationInfo ai : DEFAULT_AUTHRIZATION_LIST) {
                    if (ai.match(url, host)) {
                        return ai.mask;
                    }
                }
            }
        }

        return 0;
    }

    static {
        // "toast" also appears in the no-authorization map, which authorize checks first, so its
        // bit 23 is never consulted.
        methodToMaskMap.put("curl", 1);
        methodToMaskMap.put("getNetInfo", 6);
        methodToMaskMap.put("getMobileInfo", 7);
        methodToMaskMap.put("setWebView", 9);
        methodToMaskMap.put("closeWebView", 10);
        methodToMaskMap.put("pageControl", 11);
        methodToMaskMap.put("store", 12);
        methodToMaskMap.put("getStoreByKey", 13);
        methodToMaskMap.put("getAllStore", 14);
        methodToMaskMap.put("gray", 15);
        methodToMaskMap.put("loadByAnotherWebBrowser", 16);
        methodToMaskMap.put("getVersion", 17);
        methodToMaskMap.put("getStatTime", 21);
        methodToMaskMap.put("toast", 23);
        methodToMaskMap.put("showPics", 24);
        methodToMaskMap.put("openNewWindow", 26);
        methodToMaskMap.put("showErrorPage", 30);
        methodToMaskMap.put("report", 31);
        methodToMaskMap.put("call", 32);
        methodToMaskMap.put("sms", 33);

        noAuthrizeMethodMap.put("test", 0);
        noAuthrizeMethodMap.put("toast", 0);
        noAuthrizeMethodMap.put("scrollToTop", 0);
        noAuthrizeMethodMap.put("loginCallback", 0);
        noAuthrizeMethodMap.put("stateCallback", 0);

    }
}
