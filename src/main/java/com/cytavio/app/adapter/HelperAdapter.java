/*
 * Lists help entries, each with an optional icon and a text, and opens an entry's action link when
 * its row is tapped. getView binds a row and stores its HelperInfo as the view tag, which the
 * adapter's own onClick reads back to forward the action through IntentUtils. Entries are copied
 * from the caller's list, and null lists are ignored.
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.XApp;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.utils.UIUtil;
import com.cytavio.data.struct.HelperInfo;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

public class HelperAdapter  extends BaseAdapter implements View.OnClickListener {
    private  Context context;
    private List<HelperInfo> list = new ArrayList<HelperInfo>();
    public HelperAdapter(Context mContext, List<HelperInfo> data) {
        context = mContext;
        if(data != null)list.addAll(data);
    }

    public synchronized void notifyDataSetChanged( List<HelperInfo> data) {
        if(data != null) {
            list.clear();
            list.addAll(data);
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()  {
        return list.size();
    }

    @Override
    public Object getItem(int position)   {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final   HelperInfo item = list.get(position);
        if(null == convertView) {
            convertView = UIUtil.loadView(context, parent, R.layout.post_help_item);
            // The listener is attached once, when the row is created; recycled rows keep it.
            convertView.setOnClickListener(this);
        }
        setView(convertView, item);
        return convertView;
    }

    public void release(){
        context = null;
        list.clear();
    }

    private  void setView(View convertView,HelperInfo item) {
        if(convertView == null || item == null)return;
        ImageView iv = (ImageView) convertView.findViewById(R.id.help_img);
        // With an empty icon no load starts, and a recycled row keeps its previous image.
        if (!TextUtils.isEmpty(item.icon)) {
            ImageLoader.getInstance().displayImage(item.icon, iv, XApp.self().opt);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.help_txt);
        tv.setText(item.content);
       // Set on every bind, so a tap on a recycled row reports the entry it shows now.
       convertView.setTag(item);
    }

    @Override
    public void onClick(View v) {
        if(v != null) {
            HelperInfo info = (HelperInfo)v.getTag();
            if(info != null){
                // Uses the adapter's context, which release sets to null.
                IntentUtils.forward2LinkProxy(context,info.action);
            }
        }
    }
}
