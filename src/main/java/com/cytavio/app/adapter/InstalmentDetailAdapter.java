/*
 * Binds a list of instalment details to list rows, drawing each row with one of two card views
 * chosen by a type code fixed at construction. The adapter keeps its own copy of the details, and
 * notifyDataSetChanged(List) replaces that copy before refreshing the list. getView reuses a
 * recycled card when one is passed in and refills it. Each returned row carries its detail under a
 * keyed tag, and release drops the context and the list.
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytavio.app.component.instalment.InstalmentDetailAllCard;
import com.cytavio.app.component.instalment.InstalmentDetailNPCard;
import com.cytavio.data.struct.InstalmentDetail;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

public class InstalmentDetailAdapter extends BaseAdapter {

    private int type;
    /**
     * Filled by copying from the caller's list, so later changes to that list reach the adapter
     * only through notifyDataSetChanged(List).
     */
    private List<InstalmentDetail> details = new ArrayList<>();
    private Context context;

    public InstalmentDetailAdapter(List<InstalmentDetail> details, int type, Context context) {
        this.context = context;
        this.type = type;
        if (details != null) {
            this.details.addAll(details);
        }
    }

    /**
     * A null argument is ignored and the current rows stay in place; otherwise the rows are
     * replaced as a whole before observers are told.
     */
    public synchronized void notifyDataSetChanged(List<InstalmentDetail> details) {
        if (details != null) {
            this.details.clear();
            this.details.addAll(details);
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InstalmentDetail instalmentDetail = details.get(position);
        // Type 1 builds not-yet-paid cards and type 2 full-plan cards; because the type is fixed
        // for the adapter, a recycled row was built here as the same card class it is cast to.
        switch (type) {
            // not yet paid
            case 1:
                if (convertView == null) {
                    convertView = new InstalmentDetailNPCard(context);
                }
                ((InstalmentDetailNPCard) convertView).setCardData(instalmentDetail);
                break;
            // full plan
            case 2:
                if (convertView == null) {
                    convertView = new InstalmentDetailAllCard(context);
                }
                ((InstalmentDetailAllCard) convertView).setCardData(instalmentDetail);
                break;
        }
        // Stored under a keyed tag so code that holds only the row view can get back the bound
        // detail.
        convertView.setTag(R.id.key_instalment_detail, instalmentDetail);
        return convertView;
    }

    public void release() {
        context = null;
        details.clear();
        details = null;
    }
}
