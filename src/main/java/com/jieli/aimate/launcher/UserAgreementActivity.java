/*
 * Shows the user agreement page in a WebView, loading the address held in a string resource. The
 * title bar is set to show only a text title and a back icon, and tapping that icon closes the
 * screen.
 */
package com.jieli.aimate.launcher;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jieli.aimate.R;
import com.jieli.aimate.ui.base.BaseActivity;

public class UserAgreementActivity extends BaseActivity {
    @BindView(R.id.top_left_view)
    ImageView topLeftView;
    @BindView(R.id.top_right_view)
    ImageView topRightView;
    @BindView(R.id.top_center_tv)
    TextView topCenterTv;
    @BindView(R.id.top_center_view)
    LinearLayout topCenterView;
    @BindView(R.id.top_center_layout)
    RelativeLayout topCenterLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        // Binding must come after setContentView so that the title-bar ids exist. It also attaches
        // the click handler that calls leftViewClick.
        ButterKnife.bind(this);
        WebView webView = findViewById(R.id.webview_user_agreement);
        webView.loadUrl(getString(R.string.user_agreement_url));
        // Hides the centre container and shows the plain text title in its place.
        topCenterView.setVisibility(View.GONE);
        topCenterTv.setVisibility(View.VISIBLE);
        topCenterTv.setText(getString(R.string.user_agreement));
        // Only the left back icon stays visible on the sides of the bar.
        topRightView.setVisibility(View.GONE);
        topLeftView.setVisibility(View.VISIBLE);
        topLeftView.setImageResource(R.mipmap.ic_back);
    }
    @OnClick(R.id.top_left_view)
    public void leftViewClick(View view){
        finish();
    }
}
