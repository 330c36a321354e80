/*
 * Compound footer layout that inflates back, forward and refresh buttons into itself. By default
 * all three clicks go to one shared handler, which picks an IWebViewFooterListener method by view
 * id. A per-button setter replaces that handler on its button, after which that button no longer
 * reaches the interface listener.
 */
package com.cytavio.app.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavio.x2.R;

public class WebViewFooter extends LinearLayout{

    private Context context;

    private View backView;
    private View forwardView;
    private View freshView;
    private IWebViewFooterListener listener;

    public interface IWebViewFooterListener {
        void onBack();

        void onForward();

        void onFresh();
    }

    public WebViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewFooter(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates with this layout as the root, so the children are attached here and the
        // returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.webview_footer_layout, this);
        backView = view.findViewById(R.id.webview_back_img);
        forwardView = view.findViewById(R.id.webview_forward_img);
        freshView = view.findViewById(R.id.webview_fresh_img);
        // defaultListener is a field initializer, which runs before any constructor body, so it is
        // already set when init runs here.
        backView.setOnClickListener(defaultListener);
        forwardView.setOnClickListener(defaultListener);
        freshView.setOnClickListener(defaultListener);
    }

    private View.OnClickListener defaultListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Clicks that arrive before setWebViewFooterListener is called are dropped.
            if(listener != null) {
                switch (v.getId()) {
                    case R.id.webview_back_img:
                        listener.onBack();
                        break;
                    case R.id.webview_fresh_img:
                        listener.onFresh();
                        break;
                    case R.id.webview_forward_img:
                        listener.onForward();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public void setBackEnable(boolean flag) {
        // A disabled view delivers no clicks, so neither handler runs for it.
        backView.setEnabled(flag);
    }

    public void setForwardEnable(boolean flag) {
        forwardView.setEnabled(flag);
    }

    public void setBackListener(View.OnClickListener backListener) {
        // Replaces the shared handler for this button only; onBack is no longer called for it.
        backView.setOnClickListener(backListener);
    }

    public void setForwardListener(View.OnClickListener forwardListener) {
        forwardView.setOnClickListener(forwardListener);
    }

    public void setFreshListener(View.OnClickListener freshListener) {
        freshView.setOnClickListener(freshListener);
    }

    public void setWebViewFooterListener(IWebViewFooterListener listener) {
        this.listener = listener;
    }
}
