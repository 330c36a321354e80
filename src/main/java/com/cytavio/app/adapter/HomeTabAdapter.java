/*
 * Binds a grid of ActionItem tiles and routes taps on them, while listening for three UI events
 * that the constructor registers with XApp's event controller and release removes. Tiles with
 * showtype 1 show an icon, title and hint. Tiles with showtype 2 show a picture from CacheManager;
 * on a cache miss the view waits in a queue until event 19998 reports its url. Actions containing
 * "instalment" go through credit checks that open a popup or call OrderEngine.checkOrder, and
 * other actions go to the link proxy.
 */
package com.cytavio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.cache.CacheManager;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.OrderEngine;
import com.cytavio.app.engine.RiskControlEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.app.fragment.MainFragment;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.utils.UIUtil;
import com.cytavio.data.struct.ActionItem;
import com.cytavio.data.struct.UserInfo;
import com.cytavio.x2.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class HomeTabAdapter extends BaseAdapter implements View.OnClickListener, UIEventListener {
    private Context context;
    private List<ActionItem> items = new ArrayList<ActionItem>();
    private Vector<CacheItem> pendingImageLoads = new Vector<CacheItem>();
    /**
     * Once cleared, every instalment tap shows a one-button popup and stops.
     */
    private boolean mCheckThrough = true;
    public HomeTabAdapter(Context mContext, List<ActionItem> data) {
        context = mContext;
        if(data != null) items.addAll(data);
        // These stay registered until release, so release must be called to detach the adapter
        // from the controller.
        XApp.self().getEventController().addUIEventListener(19998, this);
        XApp.self().getEventController().addUIEventListener(10173,this);
        XApp.self().getEventController().addUIEventListener(19900,this);
    }

    public synchronized void notifyDataSetChanged( List<ActionItem> data) {
        if(data != null) {
           items.clear();
           items.addAll(data);
           super.notifyDataSetChanged();
        }
    }

    public void release(){
        context = null;
        if(items !=  null)items.clear();
        XApp.self().getEventController().removeUIEventListener(19998, this);
        XApp.self().getEventController().removeUIEventListener(10173,this);
        XApp.self().getEventController().removeUIEventListener(19900,this);
        if(pendingImageLoads != null) pendingImageLoads.clear();
    }


    @Override
    public int getCount()  {
        return items.size();
    }

    @Override
    public Object getItem(int position)   {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ActionItem item = items.get(position);
        // The holder sits behind a SoftReference that the garbage collector may clear. In that
        // case a new holder is built from the view below, as for a new row.
        if(convertView != null){
             Object obj = convertView.getTag(R.id.key_holder);
             if(obj != null && obj instanceof SoftReference){
                 SoftReference<ViewHolder> s_holder = (SoftReference<ViewHolder>)obj;
                 holder = s_holder.get();
                 if(holder == null){
                     XLog.d("----> HomeTabAdapter SoftReference  lost");
                 }
             }
        }

        if (convertView == null) {
            convertView = UIUtil.loadView(context, parent, R.layout.main_grid_item);
        }

        if(holder == null) {
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.hint = (TextView) convertView.findViewById(R.id.hint);
            holder.img = (ImageView) convertView.findViewById(R.id.type_2);
            holder.textBlock =  convertView.findViewById(R.id.type_1);
            holder.click = convertView.findViewById(R.id.item_click);
            // Runs whenever a holder is built, so a view whose holder was lost gets the listener
            // set again on the same click view.
            holder.click.setOnClickListener(this);
        }

        holder.initView(item);
        // A fresh reference is stored on every bind, which also covers a holder that was just
        // rebuilt.
        convertView.setTag(R.id.key_holder,new SoftReference<ViewHolder>(holder));
        return convertView;
    }


    /**
     * Non-static so initView can reach the adapter's pendingImageLoads.
     */
    private class ViewHolder{
        ImageView icon;
        TextView title;
        TextView hint;
        ImageView img;
        View textBlock;
        View click;
        void initView(ActionItem item){
            if(item == null)return;
            // Clearing entries for this img before binding stops a url requested for the row's
            // previous item from being painted over the new one.
            Iterator<CacheItem> queued = pendingImageLoads.iterator();
            while(queued.hasNext()){
                if(queued.next().iv == img) queued.remove();
            }
            // Any other showtype changes neither block's visibility and only updates the click
            // tag.
            if(item.showtype  == 1){
                if (!TextUtils.isEmpty(item.icon)) {
                    ImageLoader.getInstance().displayImage(item.icon,icon, XApp.self().opt);
                }else{
                    // Cancels any load still running into this icon and clears it, so a recycled
                    // tile does not keep another item's icon.
                    ImageLoader.getInstance().cancelDisplayTask(icon);
                    icon.setImageDrawable(null);
                }
                title.setText(item.title);
                hint.setText(item.remarks);
                textBlock.setVisibility(View.VISIBLE);
                img.setVisibility(View.INVISIBLE);
            }else if(item.showtype  == 2){
                textBlock.setVisibility(View.INVISIBLE);
                img.setVisibility(View.VISIBLE);
                // On a cache miss, the view and url are queued in pendingImageLoads. The image is set
                // later, when event 19998 reports that url.
                Bitmap bit =  CacheManager.getInstance().getImage(item.pic_url);
                if(bit != null){
                    img.setImageBitmap(bit);
                }else{
                    if(!TextUtils.isEmpty(item.pic_url)){
                        XLog.d("HomeTab getImage " + item.pic_url+">"+img);
                        CacheItem ci = new CacheItem();
                        ci.iv = img;
                        ci.uri = item.pic_url;
                        // Entries are added on every miss, dropped when their view is bound again,
                        // and cleared in release.
                        pendingImageLoads.add(ci);
                    }
                }
            }
            XLog.d(item.action);
            // The item travels on the click view's tag to onClick.
            click.setTag(item);
        }
    }

    private class CacheItem{
        ImageView iv;
        String uri;
    }

    /**
     * Holds the action of the last instalment tap that passed the mCheckThrough test; it is set
     * before the user data is read.
     */
    public String action;

    @Override
    public void onClick(View v) {
        ActionItem item = (ActionItem) v.getTag();
        if (item != null && !TextUtils.isEmpty(item.action)) {
          // Only actions containing the substring "instalment" take the credit checks below.
          if(item.action.contains("instalment")){

              if(!mCheckThrough){
                  XinDialog.DialogInfo info = new XinDialog.DialogInfo();
                  info.content = "您暂未获得授信额度";
                  info.positive = "我知道了";
                  info.popType = 0;
                  IntentUtils.forward2PopupActivity(context, info);
                  return;
              }
              action = item.action;
             UserInfo userInfo = UserEngine.getInstance().getData(true);
              // A null user ends the tap with no feedback.
              if(userInfo == null)return;
              // States 0 and 4 open two-button popups (popType 1), 1 and 3 open a one-button
              // popup, and any other state goes on to the credit limit check.
              if (userInfo.facility_state == 0) {
                  XinDialog.DialogInfo info = new XinDialog.DialogInfo();
                  info.content = "请先授权信息并获得信用额度";
                  info.positive = "去授权";
                  info.negative = "取消";
                  info.popType = 1;
                  IntentUtils.forward2PopupActivity(context, info);
              } else if (userInfo.facility_state == 4) {
                  XinDialog.DialogInfo info = new XinDialog.DialogInfo();
                  info.content = "您的授信信息已过期，请更新后重试";
                  info.positive = "去更新";
                  info.negative = "取消";
                  info.popType = 1;
                  IntentUtils.forward2PopupActivity(context, info);
              } else if (userInfo.facility_state == 1 || userInfo.facility_state == 3) {
                  XinDialog.DialogInfo info = new XinDialog.DialogInfo();
                  info.content = "请先获得信用额度~";
                  info.positive = "我知道了";
                  info.popType = 0;
                  IntentUtils.forward2PopupActivity(context, info);
              } else {
                // The limit is inclusive: credit_avali 800 shows the popup, while 801 starts the
                // order check.
                if (userInfo.credit_avali <= 800) {
                    XinDialog.DialogInfo info = new XinDialog.DialogInfo();
                    info.content = "您的额度小于最小分期额度800元，敬请期待其他业务！";
                    info.positive = "我知道了";
                    info.popType = 0;
                    IntentUtils.forward2PopupActivity(context, info);
                } else {
                    checkOrderReqId = OrderEngine.getInstance().checkOrder();
                }
            }
        }else {
              IntentUtils.forward2LinkProxy(context, item.action);
          }
        }

    }


    /**
     * Holds the request id returned by the last OrderEngine.checkOrder call made in onClick; it
     * stays -1 until the first one.
     */
    public int  checkOrderReqId = -1;

    @Override
    public void handleUIEvent(Message msg) {
        switch(msg.what){
            case 10173:
                // A non-Integer payload or any value other than 0 is ignored, so this event can
                // only block the instalment path, never unblock it.
                if (msg.obj instanceof Integer) {
                    int workable = (Integer) msg.obj;
                    if (workable == 0) mCheckThrough = false;
                }
                break;
            case 19998:{
                String uri = (String)msg.obj; //pic url
                XLog.d("CACHE_EVENT_PIC_LOAD_SUCCESS "+uri);
                // The payload is the loaded url, and the bitmap is fetched again from CacheManager
                // rather than carried in the message.
                if(!TextUtils.isEmpty(uri)){
                   Iterator<CacheItem> iterator =  pendingImageLoads.iterator();
                   while(iterator.hasNext()){
                       CacheItem ci = iterator.next();
                       // Every matching entry is updated, and views set to GONE are
                       // skipped. The entry stays in pendingImageLoads either way.
                       if(TextUtils.equals(ci.uri,uri) && ci.iv.getVisibility() != View.GONE){
                           Bitmap bit =  CacheManager.getInstance().getImage(uri);
                           XLog.d("CACHE_EVENT_PIC_LOAD_SUCCESS "+uri+">"+bit+">"+ci.iv);
                           if(bit != null) ci.iv.setImageBitmap(bit);
                       }
                   }
                }
            }
            break;
            case 19900:
               // Acts only on an Integer payload equal to 1. The code comes from MainFragment's
               // static mCreditCode, not from the message.
               if (msg.obj instanceof Integer && (Integer) msg.obj == 1) {
                    handleCreditCode(MainFragment.mCreditCode);
               }
              break;
        }
    }

    /**
     * Maps a risk-control code to a toast or a page. -1 shows a retry-later toast; 0 and four
     * RiskControlEngine states log ST_ACTION_MAIN_ACTIVATE_NOW and open the finance page; two
     * states show a refusal toast; the two identity states open the identity page; anything else
     * does nothing.
     */
    public void handleCreditCode(int code) {
        switch (code) {
            case -1:
                ToastUtil.toastMsg("正在检查风控状态，请稍后重试");
                break;
            case 0:
            case RiskControlEngine.CREDIBLE:
            case RiskControlEngine.CREDIT_CHECKING:
            case RiskControlEngine.NO_CREDIT_BE_REAPPLIED:
            case RiskControlEngine.CREDIT_OVERDUE:
                StatisticManager.onAction(STConst.ST_ACTION_MAIN_ACTIVATE_NOW);
                IntentUtils.forward2Page(context, "finance");
                break;
            // 无法授信
            case RiskControlEngine.NO_CREDIT_WITH_RISK:
            case RiskControlEngine.NO_CREDIT_WITHIN_TIME:
                ToastUtil.toastMsg("无法申请授信");
                break;
            case RiskControlEngine.AUTH_NOT_REAL_IDENTITY:
            case RiskControlEngine.AUTH_NO_IDENTITY_PIC:
                //授权认证
                IntentUtils.forward2Page(context, "identity");
                break;
            default:
                break;
        }


    }
}
