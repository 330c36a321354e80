/*
 * Models promotional entries such as start ads, banners and discovery items, read from JSON
 * objects. shouldShowAD decides from a last-shown time and a gap rule whether a start ad may
 * appear again. loadList fills a response's base fields, parses the "o_ret" array into items and
 * sorts them with compareTo. The static equals then compares two such sorted lists pair by pair.
 */
package com.cytavio.data.struct;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.data.XItem;
import com.cytavio.data.XResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * app network data response for actions data, include banner(轮播图）\start
 * advertisement(启动广告)\discover(发现)
 */
public class ActionItem implements XItem, Serializable, Comparable<ActionItem> {
    private static final long serialVersionUID = 100L;

    /**
     * 启动广告标识
     */
    public static final String TYPE_AD = "startad";
    /**
     * 轮播图标识
     */
    public static final String TYPE_BANNER = "banner";
    /**
     * 发现Action Type
     */
    public static final String TYPE_FIND = "discovery";

    /**
     * 首页tab Action Type
     */
    public static final String TYPE_HOMETAB = "hometab";

    /**
     * 插件Action Type
     */
    public static final String TYPE_TOOLS = "tools";

    /**
     * 展示规则类型：显示一次
     */
    public static final int SHOW_TYPE_1 = 1;
    /**
     * 展示规则类型，定时循环显示
     */
    public static final int SHOW_TYPE_2 = 2;
    /**
     * 展示规则类型，用户广告展示
     */
    public static final int SHOW_TYPE_3 = 3;

    /**
     * 每次都展示
     */
    public static final int GAP_EVERYTIME = -1;
    /**
     * 每天展示一次
     */
    public static final int GAP_EVARYDAY = -2;
    /**
     * 每周一次
     */
    public static final int GAP_EVERYWEEK = -3;
    /**
     * 只展示一次
     */
    public static final int GAP_ONCE = 0;

    /**
     * 标和唯一id
     */
    public int id;
    /**
     * icon url
     */
    public String icon;
    /**
     * action url
     */
    public String action;
    /**
     * picture url
     */
    public String pic_url;
    /**
     * picture title
     */
    public String title;
    /**
     * picture remarks
     */
    public String remarks;

    /**
     * 显示类型
     */
    public int showtype = 0;

    /**
     * 周期循环，单位分钟
     */
    public int gap = 0;

    /**
     * TIP PICTURE
     */
    public String tippict;

    /**
     * 启动广告是否显示
     * 
     * @param nowTime
     *            当前时间
     * @param lastTime
     *            上一次显示时间
     * @param gap
     *            间隔时间
     * @return 是否显示
     */
    public static boolean shouldShowAD(long nowTime, long lastTime, int gap) {
        // never shown before: always show
        boolean canShow = lastTime == 0;
        // A lastTime of 0 means the ad has never been shown, so it shows and the gap rules below
        // are skipped.
        if (lastTime != 0) {
            switch (gap) {
            case GAP_ONCE:
                // ONLY ONE TIME
                canShow = false;
                break;
            case GAP_EVERYTIME:
                // EVERY TIME
                canShow = true;
                break;
            default: {
                // Both instants are read through Calendar's default time zone, so the day and week
                // checks use local calendar boundaries rather than elapsed time.
                Calendar nowCalendar = Calendar.getInstance(), lastCalendar = Calendar.getInstance();
                nowCalendar.setTime(new Date(nowTime));
                lastCalendar.setTime(new Date(lastTime));
                switch (gap) {
                // This shows the ad once the calendar date changes. Last shown at 23:59 and now
                // 00:01 the next day shows it, even though only two minutes have passed.
                case GAP_EVARYDAY:
                    // EVERY DAY
                    if (nowCalendar.get(Calendar.YEAR) != lastCalendar.get(Calendar.YEAR)
                            || nowCalendar.get(Calendar.MONTH) != lastCalendar.get(Calendar.MONTH)
                            || nowCalendar.get(Calendar.DAY_OF_MONTH) != lastCalendar.get(Calendar.DAY_OF_MONTH))
                        canShow = true;
                    break;
                // This shows the ad when the year or the week-of-year number differs, with weeks
                // counted by the default Calendar's rules.
                case GAP_EVERYWEEK:
                    // EVERY WEEK
                    if (nowCalendar.get(Calendar.YEAR) != lastCalendar.get(Calendar.YEAR)
                            || nowCalendar.get(Calendar.WEEK_OF_YEAR) != lastCalendar.get(Calendar.WEEK_OF_YEAR))
                        canShow = true;
                    break;
                default:
                    // MINUTES
                    if (gap > 0) {
                        long diff = nowTime - lastTime;
                        long gapAcual = gap * 1000 * 60;
                        // The comparison is strict. For gap 30 the limit is 1,800,000 ms, and
                        // exactly 30 minutes later the ad still does not show.
                        if (diff > gapAcual)
                            canShow = true;
                    }
                    break;
                }

                break;
            }
            }
        }
        return canShow;
    }

    public ActionItem() {}

    public ActionItem(JSONObject json) {
        super();
        loadData(json);
    }

    @Override
    public void loadData(JSONObject json) {
        // A null object leaves the defaults: id 0, showtype 0, gap 0 and null strings.
        if (json != null) {
            id = json.getIntValue("id");
            icon = json.getString("icon");
            action = json.getString("action");
            title = json.getString("title");
            // The JSON key "pict" fills pic_url.
            pic_url = json.getString("pict");
            remarks = json.getString("remarks");
            showtype = json.getIntValue("showtype");
            tippict = json.getString("tippict");
            gap = json.getIntValue("gap");
        }
    }

    /**
     * 从返回请求中加载列表数据 并且排序
     * 
     * @param json
     *            返回inputStream json
     * @return 排序后的列表
     */
    public static ArrayList<ActionItem> loadList(JSONObject json, XResponse XResponse) {
        // The passed response receives the status fields first. json must be non-null, because
        // getJSONArray is called on it right after.
        XResponse.loadFromJSON(XResponse, json);

        ArrayList<ActionItem> list = new ArrayList<ActionItem>();
        // A missing "o_ret" array gives an empty list, not null.
        JSONArray jsonArray = json.getJSONArray("o_ret");
        if (jsonArray != null) {
            try {
                int length = jsonArray.size();
                ActionItem item;
                for (int i = 0; i < length; i++) {
                    item = new ActionItem();
                    item.loadData(jsonArray.getJSONObject(i));
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                XLog.d("---> action item json " + e.toString());
            }
        }
        // sort by id
        if (list.size() > 0)
            Collections.sort(list);
        return list;
    }

    @Override
    public int compareTo(ActionItem another) {
        // Items are ordered by id first. With equal ids, a null pic_url sorts first, any
        // difference in remarks returns -1, and then pic_url and icon are compared as strings with
        // nulls first.
        int result = 0;
        if (this.id != another.id) {
            // The id difference gives the sign; for ids 3 and 7 the result is -4.
            result = this.id - another.id;
        } else {
            if (pic_url == null && another.pic_url == null)
                result = 0;
            else if (pic_url == null && another.pic_url != null)
                result = -1;
            else if (pic_url != null && another.pic_url == null)
                result = 1;
            else if (!TextUtils.equals(remarks, another.remarks))
                result = -1;
            else {
                result = pic_url.compareTo(another.pic_url);
                if (result == 0) {
                    if (icon == null && another.icon == null)
                        result = 0;
                    else if (icon == null && another.icon != null)
                        result = -1;
                    else if (icon != null && another.icon == null)
                        result = 1;
                    else
                        result = icon.compareTo(another.icon);
                }
            }
        }
        return result;
    }

    /**
     * 比较两个列表是否一致
     */
    public static boolean equals(ArrayList<ActionItem> src, ArrayList<ActionItem> dst) {
        // Null lists or lists of different sizes give false, and two empty lists give true. Order
        // matters, because item i is compared only with item i.
        boolean result = false;
        if (src != null && dst != null && src.size() == dst.size()) {
            result = true;
            for (int i = 0; i < src.size(); i++) {
                if (src.get(i).compareTo(dst.get(i)) != 0) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
}
