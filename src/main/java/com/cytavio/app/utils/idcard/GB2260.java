package com.cytavio.app.utils.idcard;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Region codes of GB/T 2260 (provinces and prefectures), read once from the asset gb2260.txt, one
 * "code&lt;TAB&gt;name" a line.
 */
public class GB2260 {

    private static final String ASSET_NAME = "gb2260.txt";

    private static Map<String, String> instance;

    /**
     * Code to region name; null when the asset cannot be read, and the next call tries again.
     */
    public static synchronized Map<String, String> getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static Map<String, String> load() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(XApp.self().getAssets().open(ASSET_NAME), "UTF-8"));
            Map<String, String> map = new HashMap<String, String>();
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab > 0) {
                    map.put(line.substring(0, tab), line.substring(tab + 1));
                }
            }
            return map;
        } catch (IOException e) {
            XLog.d("GB2260 load failed " + e.getMessage());
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    XLog.d("GB2260 close failed " + e.getMessage());
                }
            }
        }
    }
}
