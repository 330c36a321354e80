package com.cytavio.app;

import com.cytavio.x2.R;

/**
 * Server addresses. The base URLs come from the server_url / server_url_debug resources; [0] of
 * each list is the one in use, and the debug choice is kept in Settings.
 */
public class AppConst {

    private static final String KEY_DEBUG_SERVER = "debug_server";

    public static String[] SERVER_LIST = new String[1];
    public static String[] SERVER_LIST_HTTPS = new String[1];
    public static String[] UPLOAD_LIST = new String[1];

    static {
        useServer(isDebugServer());
    }

    public static boolean isDebugServer() {
        return Settings.get().getBoolean(KEY_DEBUG_SERVER, false);
    }

    public static void changeServer(boolean debug) {
        Settings.get().set(KEY_DEBUG_SERVER, debug);
        useServer(debug);
    }

    private static void useServer(boolean debug) {
        String base = XApp.self().getString(debug ? R.string.server_url_debug : R.string.server_url);
        SERVER_LIST[0] = base + "api";
        SERVER_LIST_HTTPS[0] = SERVER_LIST[0];
        UPLOAD_LIST[0] = base + "upload";
    }
}
