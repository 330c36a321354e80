/*
 * Text view that acts as a spinner. initSpinner picks either a drop-down popup or a dialog list,
 * and a click on the view opens the dialog or toggles the popup. Both modes read from the single
 * mList owned by the outer class, which the adapter constructor, DropDownPopup and
 * notifyDataSetChanged all fill, so each spinner holds only one data list. An item choice reaches
 * the caller as a position through OnItemClickListener, and the drop-down path also writes the
 * chosen text into the view. Popup and dialog are dismissed and released when the view leaves the
 * window.
 */
package com.cytavio.app.component;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytavio.x2.R;

import java.util.ArrayList;
import java.util.List;

public class CustomizedSpinner extends TextView implements View.OnClickListener {
    public static final int TYPE_DROP_DOWN = 0;
    public static final int TYPE_DIALOG = 1;

    private List<String> mList = new ArrayList<>();
    private AlertDialog mDialog;
    private volatile DropDownPopup mPopup;
    private SpinnerAdapter mAdapter;
    /**
     * Dialog is the default mode, but a click opens nothing until initSpinner has built mDialog or
     * mPopup.
     */
    private int mType = TYPE_DIALOG;
    private Context mContext;

    public CustomizedSpinner(Context context) {
        this(context, null);
    }

    public CustomizedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        CustomizedSpinner.this.setOnClickListener(this);
        mContext = context;
    }

    /**
     * 初始化数据列表，点击事件回调，点击后回调个点击item的position
     *
     * @param type 弹出方式
     * @param list 列表数据
     * @param listener 点击回调接口
     */
    public void initSpinner(int type, final List<String> list, final OnItemClickListener listener) {
        // A type other than the two constants is stored in mType but builds nothing, so clicks
        // then have no effect.
        mType = type;
        if (mType == TYPE_DROP_DOWN) {
            initDropDownPopup(list, listener);
        } else if (mType == TYPE_DIALOG) {
            initDialogPopup(list, listener);
        }
    }

    private void initDialogPopup(final List<String> list, final OnItemClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        mAdapter = new SpinnerAdapter(list);
        // The dialog forwards only the clicked index and does not change this view's text.
        builder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onItemClick(which);
                }
            }
        });
        mDialog = builder.create();
    }

    private void initDropDownPopup(final List<String> list, final OnItemClickListener listener) {
        // The popup is built in a posted Runnable so that getMeasuredWidth is read after the view
        // has been measured, which gives the popup the spinner's width. Until the Runnable runs,
        // mPopup is null and clicks are ignored.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mPopup = new DropDownPopup(list, CustomizedSpinner.this.getMeasuredWidth());
                mPopup.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        List<String> listContent = mPopup.getPopupList();
                        // Checks the position against the shared list. A position past its size
                        // skips both the text and the callback, but the popup is still dismissed.
                        if (listContent != null && position < listContent.size()) {
                            setText(listContent.get(position));

                            if (listener != null) {
                                listener.onItemClick(position);
                            }
                        }
                        mPopup.dismiss();
                    }
                });
            }
        }, 0);
    }

    /**
     * 外部数据改变时，刷新列表
     *
     * @param list 新增的数据列表
     * @param clear 先清空
     */
    public void notifyDataSetChanged(List<String> list, boolean clear) {
        // Takes effect only after initSpinner has created an adapter; before that, or with a null
        // list, the call is dropped. With clear set to false the items are appended, so passing
        // the same list twice duplicates its entries.
        if (mAdapter != null && list != null) {
            if (clear) {
                mList.clear();
            }
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (mType == TYPE_DROP_DOWN) {
            if (mPopup != null) {
                // Repeated clicks alternately show and hide the popup, which is anchored below
                // this view.
                if (mPopup.isShowing()) {
                    mPopup.dismiss();
                } else {
                    mPopup.showAsDropDown(this);
                }
            }
        } else if (mType == TYPE_DIALOG) {
            if (mDialog != null) {
                mDialog.show();
            }
        }
    }

    /**
     * 外部点击回调接口,点击后回调个点击item的position
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 列表弹窗实现类
     */
    private class DropDownPopup extends PopupWindow implements AdapterView.OnItemClickListener {
        private ListView mListView;
        private OnItemClickListener mOnItemClickListener;

        DropDownPopup(final List<String> list, final int widthPopup) {
            // Copies the caller's list into the shared mList, so later changes to the caller's
            // list are not seen. A null list leaves mList as it is.
            if (list != null) {
                mList.clear();
                mList.addAll(list);
            }
            initDropDownPopup(widthPopup);
        }

        /**
         * popup弹窗初始化
         */
        private void initDropDownPopup(final int widthPopup) {
            View dropDownView = LayoutInflater.from(mContext).inflate(R.layout.spinner_drop_down, null);
            setContentView(dropDownView);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            setWidth(widthPopup);

            mListView = (ListView) dropDownView.findViewById(R.id.list_view);
            // Passing mList itself makes the adapter constructor skip its copy, which keeps the
            // data just loaded.
            mAdapter = new SpinnerAdapter(mList);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }

        /**
         * 外部点击回调设置
         *
         * @param listener 点击回调接口
         */
        void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        @Override
        // popup弹窗列表点击回调
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long l) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        }

        /**
         * @return 获取数据列表
         */
        List<String> getPopupList() {
            return mList;
        }
    }

    /**
     * 列表适配类
     */
    private class SpinnerAdapter extends BaseAdapter {
        SpinnerAdapter(final List<String> list) {
            // 传入的就是mList时不能先清空，否则数据会丢失
            if (list != null && list != mList) {
                mList.clear();
                mList.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(final int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup root) {
            ViewHolder viewHolder;
            // 判断convertView是否为空，不为空则复用，为空才新建
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.spinner_drop_down_item, root, false);
                // Only dialog rows get the selector background; drop-down rows keep the layout's
                // own look.
                if (mType == TYPE_DIALOG) {
                    view.setBackgroundResource(R.drawable.selector_customized_spinner_item_bg);
                }
                viewHolder.tv = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tv.setText(mList.get(position));
            return view;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Nulling both references after dismissing leaves onClick with nothing to open until
        // initSpinner is called again.
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
