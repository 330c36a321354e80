/*
 * Holds a private copy of a list of Instalment records for a BaseAdapter list and uses each row's
 * position as its id. The constructor and notifyDataSetChanged(List) copy entries in and ignore a
 * null list, and the view is refreshed only when a list is given.
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytavio.data.struct.Instalment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期记录
 */
public class InstalmentAdapter extends BaseAdapter {
    private List<Instalment> instalments = new ArrayList<Instalment>();
    private Context context;

    public InstalmentAdapter(List<Instalment> instalments,Context context) {
        this.context = context;
        if(instalments != null)this.instalments.addAll(instalments);
    }

    public synchronized void notifyDataSetChanged(List<Instalment> instalments) {
        if(instalments != null) {
            this.instalments.clear();
            this.instalments.addAll(instalments);
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return instalments.size();
    }

    @Override
    public Object getItem(int position) {
        return instalments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Instalment instalment = instalments.get(position);
        return convertView;
    }


    /**
     * Sets instalments to null, so the adapter cannot be queried again after this call.
     */
    public void release() {
        context = null;
        instalments.clear();
        instalments = null;
    }
}
