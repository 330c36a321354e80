/*
 * Backs a bank-choice list in which each row shows a bank's icon, name and remarks. The adapter
 * keeps its own copy of the banks, and notifyDataSetChanged(List) replaces that copy wholesale.
 * Every icon view it inflates is recorded in iconPool so that release() can cancel its pending
 * image loads. Each row carries two tags: its holder under key_holder and the bound Bank under
 * key_bank, so code that handles the row can read the Bank straight from the view. release() nulls
 * the list and the pool, so the adapter must not be used after it.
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
import com.cytavio.app.utils.UIUtil;
import com.cytavio.data.struct.Bank;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor copies the caller's list into this one, so later changes to the caller's
     * list are not seen until notifyDataSetChanged(List) is called.
     */
    private List<Bank> banks = new ArrayList<Bank>();
    /**
     * Gains one entry only when a new row is inflated, so its size matches the number of row views
     * built.
     */
    private List<ImageView> iconPool;

    public BankAdapter(Context context, List<Bank> banks) {
        this.context = context;

        if (null != banks) {
            this.banks.addAll(banks);
        }

        iconPool = new ArrayList<ImageView>();
    }

    /**
     * A null argument is ignored and the current banks stay shown.
     */
    public synchronized void notifyDataSetChanged(List<Bank> datas) {
        if (datas != null) {
            this.banks.clear();
            this.banks.addAll(datas);
            super.notifyDataSetChanged();
        }
    }

    public void release() {
        context = null;
        banks.clear();
        banks = null;
        int size = iconPool.size();
        int i = size - 1;
        // Removing from the end means each removal takes the last element, so nothing shifts.
        while (i >= 0) {
            ImageView imv = iconPool.remove(i);
            ImageLoader.getInstance().cancelDisplayTask(imv);
            i--;
        }
        iconPool = null;
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public Object getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        Bank bank = banks.get(position);
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = UIUtil.loadView(context, parent, R.layout.choose_bank_list);
            holder.icon = (ImageView) contentView.findViewById(R.id.icon);
            iconPool.add(holder.icon);
            holder.title = (TextView) contentView.findViewById(R.id.title);
            holder.hint = (TextView) contentView.findViewById(R.id.hint);
            contentView.setTag(R.id.key_holder, holder);
        } else {
            holder = (ViewHolder) contentView.getTag(R.id.key_holder);
        }
        // Rebinding happens on every call because a reused row may have shown a different bank.
        holder.initView(bank);
        // Stored on the view itself, which lets a row click find its Bank without an index.
        contentView.setTag(R.id.key_bank, bank);
        return contentView;
    }


    private class ViewHolder {
        ImageView icon;
        TextView title;
        TextView hint;

        void initView(Bank bank) {
            if (bank == null) {
                return;
            }

            if (!TextUtils.isEmpty(bank.iconUrl)) {
                // The app-wide display options from XApp decide the loading and failure pictures.
                ImageLoader.getInstance().displayImage(bank.iconUrl, icon, XApp.self().opt);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(icon);
                icon.setImageDrawable(null);
            }

            title.setText(bank.name);
            hint.setText(bank.remarks);
        }
    }
}
