/*
 * Music tab that hosts a ViewPager of pages and, in the activity's top bar, a row of title
 * TextViews built from the same conditions. A web music library page is added when the speech
 * handler is Turing, a device file browser when Bluetooth music is enabled, and a local music page
 * always. Paging and title clicks stay in step because a title's index in headerView is the page
 * position, and currentPos marks the selected title. A connection listener, registered in
 * onCreateView and removed in onDestroyView, rebuilds both lists on status 0. mViewPager must
 * exist before onActivityCreated creates the adapter.
 */
package com.jieli.aimate.music;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jieli.aimate.R;
import com.jieli.aimate.ai.AiManager;
import com.jieli.aimate.ai.TuringSpeechAiHandler;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.music.device.FileBrowseFragment;
import com.jieli.aimate.music.local.LocalMusicFragment;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.component.Logcat;
import com.jieli.component.ui.adapters.CommonFragmentViewPageAdapter;
import com.jieli.component.utils.ValueUtil;
import com.jieli.jlAI.util.Debug;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseFragment {
    private ViewPager mViewPager;
    private CommonFragmentViewPageAdapter mAdapter;
    /**
     * Selected page index, which is also the index of the highlighted title in headerView.
     */
    private int currentPos = 0;
    /**
     * Title views in the same order as the adapter's pages, so a view's index is its page
     * position.
     */
    private final List<View> headerView = new ArrayList<>();

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPos = position;
            updateTopTvState();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = headerView.indexOf(v);
            Logcat.e(TAG, "--------------------mOnClickListener---------------" + position);
            // indexOf gives -1 for a view not in the list, and the upper bound skips titles that
            // have no matching page.
            if(position > -1 && position < mAdapter.getCount()){
                mViewPager.setCurrentItem(headerView.indexOf(v), false);
            }
        }
    };
    /**
     * Kept across rebuilds, so the same local music page instance is re-added each time.
     */
    private LocalMusicFragment localMusicFragment;
    private final BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // Only status 0 rebuilds the page list and its titles; status 1 and any other value
            // change nothing.
            if(status == 1){
                // 不做处理
            } else if(status == 0){
                // Pages are rebuilt first and titles second; each step checks the Turing handler
                // and isMusicEnable() separately.
                refreshEnableState();
                initTopItemView();
            }
        }
    };

    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        mViewPager = view.findViewById(R.id.music_view_pager);
        Debug.i(tag, "------------------onCreateView-------");
        // Registered with the view; onDestroyView removes it, so rebuilds only run while the view
        // exists.
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViewPager creates mAdapter, which refreshEnableState needs, before the titles are
        // built.
        initViewPager();
        initTopItemView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
    }

    private void initTopItemView() {
        // The container lives in the activity's layout, not this fragment's view, so it needs an
        // attached activity.
        if (getActivity() == null) return;
        LinearLayout llContainer = getActivity().findViewById(R.id.top_center_view);
        // Both the container and the list are cleared so repeated calls do not duplicate titles.
        llContainer.removeAllViews();
        headerView.clear();
        if (AiManager.getInstance().getSpeechAiHandler() instanceof TuringSpeechAiHandler) {
            headerView.add(createTitleItem(getString(R.string.music_lib)));
        }
        if (BluetoothClient.getInstance().isMusicEnable()) {
            headerView.add(createTitleItem(getString(R.string.device)));
        }
        // The mine title is always last, matching the local music page that refreshEnableState
        // always adds last. Example: Turing handler and music disabled give two titles, music
        // library at 0 and mine at 1.
        headerView.add(createTitleItem(getString(R.string.mine)));
        for (View child : headerView) {
            llContainer.addView(child);
        }
        updateTopTvState();
    }

    private View createTitleItem(String tvTitle) {
        TextView tv = new TextView(getContext());
        int padding = ValueUtil.dp2px(getContext(), 5);
        tv.setPadding(padding, 0, padding, 0);
        tv.setGravity(Gravity.CENTER);
        tv.setText(tvTitle);
        tv.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 with wrap width lets the titles share the top bar's space.
        lp.weight = 1;
        tv.setLayoutParams(lp);
        tv.setOnClickListener(mOnClickListener);
        tv.setTextSize(16);
        return tv;
    }

    private void initViewPager() {
        mAdapter = new CommonFragmentViewPageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mAdapter.notifyDataSetChanged();
        // Up to five pages on each side stay alive; with at most three pages, none is destroyed
        // when swiping.
        mViewPager.setOffscreenPageLimit(5);
        refreshEnableState();
    }

    private void updateTopTvState() {
        for (int i = 0; i < headerView.size(); i++) {
            // The cast holds because createTitleItem only makes TextViews.
            TextView tv = (TextView) headerView.get(i);
            // Only the title at currentPos gets the bottom flag drawable; 0 clears it on all the
            // others.
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0,
                    currentPos == i ? R.mipmap.ic_top_select_flag : 0);
        }
    }


    private void refreshEnableState() {
        // The adapter is emptied and refilled in the same order initTopItemView uses for the
        // titles.
        mAdapter.clean();
        if (AiManager.getInstance().getSpeechAiHandler() instanceof TuringSpeechAiHandler) {
            TuringSpeechAiHandler handler = (TuringSpeechAiHandler) AiManager.getInstance().getSpeechAiHandler();
            // The web page opens the Turing handler's resource home page.
            mAdapter.add(WebFragment.newInstance(handler.getResHomePage()));
        }
        if(BluetoothClient.getInstance().isMusicEnable()){
            mAdapter.add(FileBrowseFragment.newInstance());
        }
        if(localMusicFragment == null){
            localMusicFragment = LocalMusicFragment.newInstance();
        }
        mAdapter.add(localMusicFragment);
    }
}
