/*
 * Drives a three-level region picker in a single list: provinces, then the cities of the chosen
 * province, then that city's areas. provice_index and city_index record how deep the user has
 * gone, and getCount and getItem read the current level from them. A tap either goes one level
 * deeper or, when the item has no children, finishes the hosting Activity and sends the joined
 * names as an app event. The tree first loads from the bundled "citylist.data" asset, and setData
 * swaps it for a newly parsed one on the main thread and resets to the province level.
 */
package com.cytavio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.utils.FileUtil;
import com.cytavio.app.utils.HandlerUtils;
import com.cytavio.app.utils.UIUtil;
import com.cytavio.data.area.Area;
import com.cytavio.data.area.Province;
import com.cytavio.x2.R;

public class CitySelectAdapter extends BaseAdapter {

    private Context context;
    /**
     * -1 means no province is chosen and provinces are listed. Together with city_index it picks
     * the level: (-1,-1) provinces, (p,-1) cities of p, (p,c) areas of city c.
     */
    public int provice_index = -1;
    public int city_index = -1;
    /**
     * Volatile because setData parses on the caller's thread while the swap runs on the main
     * thread and reads happen on the main thread.
     */
    private volatile Province[] province = null;

    public CitySelectAdapter(Context context) {
        this.context = context;
        // Read and parsed on the constructing thread, so the list has data before it is first
        // shown.
        String jsonStr = FileUtil.getFromAssets(context, "citylist.data");
        province = Province.loadFromJSON(jsonStr);
    }

    /**
     * Parses on the calling thread and posts the swap, reset and notify to the main thread, since
     * adapter changes must reach the view on the UI thread.
     */
    public void setData(final String jsonStr) {
        XLog.d("--->setData");
        final Province[] loaded = Province.loadFromJSON(jsonStr);
        XLog.d("setData province..." + loaded);
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (CitySelectAdapter.this) {
                    province = loaded;
                    provice_index = -1;
                    city_index = -1;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Steps back one level, clearing the city first and then the province. At the top level it
     * finishes the hosting Activity when the context is one.
     */
    public void goback() {
        if (city_index >= 0) {
            city_index = -1;
            super.notifyDataSetChanged();
        } else if (provice_index >= 0) {
            provice_index = -1;
            super.notifyDataSetChanged();
        } else {
            if (this.context instanceof Activity) {
                Activity act = (Activity) this.context;
                act.finish();
            }
        }
    }

    /**
     * A tap deepens the level or completes the pick. For example, at the top level, tapping
     * position 3 sets provice_index to 3. If that province has cities they are listed next; if it
     * has none, the pick ends as "province only". Out-of-range positions are ignored.
     */
    public synchronized void onItemClick(final int position) {
        if (province == null || position < 0) {
            return;
        }
        //如果是省级事件
        if (provice_index < 0) {
            if (province.length > position) {
                provice_index = position;
                if (province[provice_index].citys == null || province[provice_index].citys.length == 0) {
                    onSelect(provice_index, -1, -1);
                } else {
                    super.notifyDataSetChanged();
                }
            }
        } else if (provice_index >= 0 && city_index < 0) {
            // Cities are already listed here, so a province without cities completes with the
            // province alone.
            if (province[provice_index] == null || province[provice_index].citys == null ||
                    province[provice_index].citys.length == 0) {
                onSelect(provice_index, -1, -1);
            } else {
                if (province[provice_index].citys.length > position) {
                    city_index = position;
                    if (province[provice_index].citys[city_index].areas == null ||
                            province[provice_index].citys[city_index].areas.length == 0) {
                        onSelect(provice_index, city_index, -1);
                    } else {
                        super.notifyDataSetChanged();
                    }
                }
            }
        } else if (provice_index >= 0 && city_index >= 0) {
            // At the area level any area tap completes the pick. A city with no areas completes
            // with province and city.
            if (province[provice_index].citys[city_index].areas == null ||
                    province[provice_index].citys[city_index].areas.length == 0) {
                onSelect(provice_index, city_index, -1);
            } else {
                if (province[provice_index].citys[city_index].areas.length > position) {
                    onSelect(provice_index, city_index, position);
                }
            }
        }
    }


    /**
     * Finishes the Activity before it builds and sends the text. An index of -1 leaves that level
     * out. For example, province "A" with city "B" and area -1 sends "A B".
     */
    private void onSelect(int provice, int city, int area) {
        if (context != null && context instanceof Activity) {
            Activity act = (Activity) context;
            act.finish();
        }
        if (provice >= 0) {
            String str = province[provice].name;
            if (city >= 0) {
                str += (" " + province[provice].citys[city].name);
            }
            if (area >= 0) {
                str += (" " + province[provice].citys[city].areas[area].name);
            }
            // The event is sent only when a province was chosen.
            XApp.sendEvent(10262, str);
        }
    }


    /**
     * Returns the number of entries at the current level. A missing cities or areas array counts
     * as zero, and a null tree gives zero rows.
     */
    private int getRealCount() {
        int size = 0;

        if (province != null) {
            //如果省级事件
            if (provice_index < 0) {
                size = province.length;
            } else if (provice_index >= 0 && city_index < 0) {
                if (province[provice_index].citys != null) {
                    size = province[provice_index].citys.length;
                }
            } else if (provice_index >= 0 && city_index >= 0) {
                if (province[provice_index].citys[city_index].areas != null) {
                    size = province[provice_index].citys[city_index].areas.length;
                }
            }
        }
        return size;
    }

    /**
     * Looks up the entry at the current level and returns null for a null tree, a negative
     * position or an out-of-range province or city.
     */
    private Object getRealObject(int position) {
        Object area = null;
        if (province != null && position >= 0) {
            //如果省级事件
            if (provice_index < 0) {
                if (province.length > position) {
                    area = province[position];
                }
            } else if (provice_index >= 0 && city_index < 0) {
                if (province[provice_index].citys != null &&
                        province[provice_index].citys.length > position) {
                    area = province[provice_index].citys[position];
                }
            } else if (provice_index >= 0 && city_index >= 0) {

                // At the area level an out-of-range position returns Integer 0 instead of null.
                area = province[provice_index].citys[city_index].areas != null &&
                        province[provice_index].citys[city_index].areas.length > position ?
                        province[provice_index].citys[city_index].areas[position] : Integer.valueOf(0);
            }
        }
        return area;
    }

    @Override
    public int getCount() {
        int ct = getRealCount();
        XLog.d("---->" + ct + "=" + provice_index + ">" + city_index);
        return ct;
    }

    @Override
    public Object getItem(int position) {
        Object obj = getRealObject(position);
        XLog.d(":::" + obj);
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        // Cast to Area because provinces, cities and areas are all shown by name through this
        // type.
        Area obj = (Area) getItem(position);

        XLog.d("---->" + position + ":" + obj.name);
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = UIUtil.loadView(context, parent, R.layout.city_select_item);
            holder.name = (TextView) contentView.findViewById(R.id.city);
        } else {
            holder = (ViewHolder) contentView.getTag(R.id.key_holder);
        }
        holder.initView(obj);
        // Set after binding on every call, so the holder is stored on both new and reused rows.
        contentView.setTag(R.id.key_holder, holder);
        XLog.d("---->" + contentView + ">" + contentView.getParent());
        return contentView;
    }

    private class ViewHolder {
        TextView name;

        void initView(Area ar) {
            // A null item or empty name leaves the row's previous text in place.
            if (ar != null && !TextUtils.isEmpty(ar.name)) {
                name.setText(ar.name);
            }
        }
    }

    public void release() {
        // Only the tree is dropped. After this, getCount returns 0 and onItemClick does nothing.
        province = null;
    }

}
