/*
 * Shows a list of messages, each row a MessageCard built with the first message it displays and
 * refilled through updateViewData whenever the list hands it back. The adapter holds its own copy
 * of the messages, replaced as a whole by notifyDataSetChanged(List), and release clears that copy
 * and drops the context. A ViewHolder class is declared alongside with text and icon fields and a
 * mapping from read state and message type to display values.
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavio.app.component.card.MessageCard;
import com.cytavio.data.struct.Message;
import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    /**
     * A private copy; both the constructor and notifyDataSetChanged(List) copy from the caller's
     * list instead of keeping it.
     */
    private List<Message> messages = new ArrayList<Message>();
    private Context context;

    public MessageAdapter(List<Message> messages, Context context) {
        this.context = context;
        if (messages != null) {
            this.messages.addAll(messages);
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list is ignored, leaving the current messages shown.
     */
    public synchronized void notifyDataSetChanged(List<Message> messages) {
        if (messages != null) {
            this.messages.clear();
            this.messages.addAll(messages);
            super.notifyDataSetChanged();
        }
    }

    public void release() {
        context = null;
        messages.clear();
        messages = null;
    }

    private class ViewHolder {
        TextView tv_message_title;
        TextView tv_date;
        TextView tv_type;
        ImageView iv_icon;
        TextView dot;

        /**
         * A read value other than 0 marks the title as selected and hides the unread dot, while 0
         * shows the dot. Types 1 and 2 set their own label and icon; any other type leaves the
         * label and icon as they were.
         */
        void initView(Message message) {

            tv_message_title.setText(message.title);
            tv_date.setText(message.pubtime);
            tv_message_title.setSelected(message.read != 0);
            dot.setVisibility(message.read != 0 ? View.GONE : View.VISIBLE);
            switch (message.type) {
                case 1:
                    tv_type.setText(R.string.message_gz);
                    iv_icon.setBackgroundResource(R.drawable.message_gz);
                    break;
                case 2:
                    tv_type.setText(R.string.message_hd);
                    iv_icon.setBackgroundResource(R.drawable.message_hd);
                    break;
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message = messages.get(position);
        // The card takes the message at construction, and updateViewData then runs on every call,
        // including the first, so new and recycled rows share one path.
        if (convertView == null) {
            convertView = new MessageCard(context, message);
        }
        ((MessageCard) convertView).updateViewData(message);
        return convertView;
    }
}
