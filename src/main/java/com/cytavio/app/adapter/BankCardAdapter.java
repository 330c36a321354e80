/*
 * Shows the user's bank cards as list rows. Each row has a bank icon, the bank name, the card
 * number and, when the card gives a colour, a background tinted with that colour. The adapter
 * copies the cards into its own list, and notifyDataSetChanged(List) replaces them. Every inflated
 * icon view is recorded so that release() can cancel its pending loads before it nulls the
 * context, list and pool. Each row keeps its holder under key_holder and its BankCard under
 * key_bank_card, so click code can read the card from the row. The adapter must not be used after
 * release().
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.XApp;
import com.cytavio.app.utils.UIUtil;
import com.cytavio.data.struct.BankCard;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

public class BankCardAdapter extends BaseAdapter {

    private Context context;
    /**
     * Private copy filled from the constructor argument, so a null argument gives an empty list.
     */
    private List<BankCard> bankCards = new ArrayList<BankCard>();
    /**
     * Filled only at inflation and emptied only by release(). It lets image loads be cancelled on
     * views that are still on screen.
     */
    private List<ImageView> iconPool;

    public BankCardAdapter(Context context, List<BankCard> bankCards) {
        this.context = context;

        if (null != bankCards) {
            this.bankCards.addAll(bankCards);
        }

        iconPool = new ArrayList<ImageView>();
    }

    /**
     * A null list is ignored, leaving the current cards in place.
     */
    public synchronized void notifyDataSetChanged(List<BankCard> datas) {
        if (datas != null) {
            this.bankCards.clear();
            this.bankCards.addAll(datas);
            super.notifyDataSetChanged();
        }
    }

    public void release() {
        context = null;
        bankCards.clear();
        bankCards = null;
        int size = iconPool.size();
        int i = size - 1;
        // Removes from the end backward, so each removal is constant-time and no indices shift.
        while (i >= 0) {
            ImageView imv = iconPool.remove(i);
            ImageLoader.getInstance().cancelDisplayTask(imv);
            i--;
        }
        iconPool = null;
    }

    @Override
    public int getCount() {
        return bankCards.size();
    }

    @Override
    public Object getItem(int position) {
        return bankCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        // Read before the inflate branch, so an out-of-range position throws before any view is
        // built.
        BankCard bankCard = bankCards.get(position);
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = UIUtil.loadView(context, parent, R.layout.bank_card_card);
            holder.icon = (ImageView) contentView.findViewById(R.id.icon);
            // Kept for the background tint in initView.
            holder.root = (RelativeLayout) contentView.findViewById(R.id.root);
            iconPool.add(holder.icon);

            holder.tv_name = (TextView) contentView.findViewById(R.id.bank_name);
            holder.tv_cardNumber = (TextView) contentView.findViewById(R.id.bank_card_number);
            contentView.setTag(R.id.key_holder, holder);
        } else {
            holder = (ViewHolder) contentView.getTag(R.id.key_holder);
        }
        holder.initView(bankCard);
        // Set again on every bind, since a reused row now represents a different card.
        contentView.setTag(R.id.key_bank_card, bankCard);
        return contentView;
    }

    private class ViewHolder {
        ImageView icon;
        RelativeLayout root;
        TextView tv_name;
        TextView tv_cardNumber;

        void initView(BankCard bankCard) {
            if (bankCard == null) {
                return;
            }

            // With no URL any pending load for the icon is cancelled and the icon is cleared.
            if (!TextUtils.isEmpty(bankCard.iconUrl)) {
                ImageLoader.getInstance().displayImage(bankCard.iconUrl, icon, XApp.self().opt);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(icon);
                icon.setImageDrawable(null);
            }

            tv_name.setText(bankCard.bankName);
            tv_cardNumber.setText(bankCard.cardNumber);

            // A colour of 0 keeps the layout's own background. A reused row whose previous card
            // set a colour keeps that tint.
            if (0 != bankCard.bgColor) {
                // Assumes the root's background is a GradientDrawable, otherwise the cast throws;
                // the drawable is mutated first so setColor does not affect other views that use
                // the same resource.
                GradientDrawable bgShape = (GradientDrawable) root.getBackground().mutate();
                bgShape.setColor(bankCard.bgColor);
            }

        }
    }
}
