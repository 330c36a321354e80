/*
 * Presents instalment period choices in a grid, each cell showing a hot marker and text built from
 * the period and an amount computed from the current total. The total is held in the adapter and
 * can be changed alone with notifyDataSetChanged(long), which redraws the cells so their amounts
 * follow the new total without replacing the list. notifyDataSetChanged(List, long) replaces both.
 * The row holder is an inner class, so it reads context and totalMoney from the adapter at bind
 * time.
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavio.app.utils.UIUtil;
import com.cytavio.data.struct.MerchantPeriod;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

public class PeriodsAdapter extends BaseAdapter {

    private List<MerchantPeriod> merchantPeriods = new ArrayList<>();

    /**
     * Passed to MerchantPeriod.initMoney for each cell, so every amount shown depends on it.
     */
    private long totalMoney;
    private Context context;

    public PeriodsAdapter(Context context, List<MerchantPeriod> merchantPeriods, long totalMoney) {
        this.context = context;
        if (merchantPeriods != null) {
            // The total is taken only when a list is supplied; with a null list it stays 0.
            this.totalMoney = totalMoney;
            this.merchantPeriods.addAll(merchantPeriods);
        }
    }

    /**
     * A null list is ignored entirely, so the total is not updated either; the single-argument
     * overload changes only the total.
     */
    public synchronized void notifyDataSetChanged(List<MerchantPeriod> items, long totalMoney) {
        if (items != null) {
            this.totalMoney = totalMoney;
            this.merchantPeriods.clear();
            this.merchantPeriods.addAll(items);
            super.notifyDataSetChanged();
        }
    }

    public synchronized void notifyDataSetChanged(long totalMoney) {
        this.totalMoney = totalMoney;
        super.notifyDataSetChanged();
    }

    /**
     * Empties the list but keeps the list object, so getCount returns 0 afterwards.
     */
    public void release() {
        context = null;

        if (merchantPeriods != null) {
            merchantPeriods.clear();
        }
    }

    @Override
    public int getCount() {
        return merchantPeriods.size();
    }

    @Override
    public Object getItem(int position) {
        return merchantPeriods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        MerchantPeriod merchantPeriod;

        merchantPeriod = merchantPeriods.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = UIUtil.loadView(context, parent, R.layout.order_create_grid_item);
            holder.icon_hot = (ImageView) convertView.findViewById(R.id.icon_hot);
            holder.text_view = (TextView) convertView.findViewById(R.id.text_view);
            convertView.setTag(R.id.key_holder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.key_holder);
        }
        // The period is tagged on the cell so a click handler can tell which choice was picked.
        convertView.setTag(R.id.key_period, merchantPeriod);
        holder.initView(merchantPeriod);

        return convertView;
    }

    class ViewHolder {
        ImageView icon_hot;
        TextView text_view;

        void initView(MerchantPeriod merchantPeriod) {
            if (merchantPeriod != null) {
                // An ishot of 1 shows the marker and 0 hides it while keeping its space; any other
                // value leaves the marker as it was on a recycled cell.
                if (merchantPeriod.ishot == 1) {
                    icon_hot.setVisibility(View.VISIBLE);
                } else if (merchantPeriod.ishot == 0) {
                    icon_hot.setVisibility(View.INVISIBLE);
                }
                // The format string receives the computed amount as text first and the period
                // second.
                text_view.setText(String.format(context.getResources().getString(R.string.order_create_periods), String.valueOf(merchantPeriod.initMoney(totalMoney)), merchantPeriod.period));
            }
        }
    }
}
