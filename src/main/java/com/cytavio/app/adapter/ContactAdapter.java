/*
 * Backs a contact list with a private copy of Friend records and supplies the Sortable section
 * lookups, where a section is the char code of a friend's first sort letter. getView uses those
 * lookups to show a letter header only on the first row of each section. It also ties each
 * recycled row to its Friend through view tags. Headers group correctly only when rows with the
 * same letter are adjacent.
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavio.app.utils.UIUtil;
import com.cytavio.app.utils.contact.PinyinComparator;
import com.cytavio.app.utils.contact.Sortable;
import com.cytavio.data.struct.Friend;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements Sortable {
    protected Context context;
    protected List<Friend> friends = new ArrayList<Friend>();
    private PinyinComparator mComparator = new PinyinComparator();

    public ContactAdapter(Context mContext, List<Friend> friendList) {
        context = mContext;
        if (friendList != null)
            friends.addAll(friendList);
    }

    /**
     * Sorts the given list in place and leaves the adapter's own copy alone, so sort a list before
     * passing it to the constructor or notifyDataSetChanged.
     */
    public void sortItems(List<Friend> items) {
        Collections.sort(items, mComparator);
    }

    public void notifyDataSetChanged(List<Friend> friendList) {
        if (friendList != null) {
            friends.clear();
            friends.addAll(friendList);
            super.notifyDataSetChanged();
        }
    }

    /**
     * After this, friends is null, so getCount, getItem and getView can no longer be called;
     * release only once no list view uses the adapter.
     */
    public void release() {
        context = null;
        friends.clear();
        friends = null;
    }


    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        return friends.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose uppercased first sort letter equals
        // section, or -1 if none does. getView calls it once per bound row.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = friends.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Friend friend = friends.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = UIUtil.loadView(context, parent, R.layout.choose_contact_lsit);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.letter);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.phone);
            convertView.setTag(R.id.key_holder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.key_holder);
        }
        convertView.setTag(R.id.key_friend, friend);
        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // With sort letters B, B, C on rows 0 to 2, rows 0 and 2 show the header and row 1
            // hides it with GONE so it takes no space.
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(friend.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }

        holder.initView(friend);

        return convertView;
    }

    static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView tvPhone;


        void initView(Friend friend) {
            tvTitle.setText(friend.name);
            tvPhone.setText(friend.phone);
        }
    }

}
