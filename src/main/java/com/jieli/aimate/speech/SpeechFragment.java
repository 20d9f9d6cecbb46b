/*
 * Shows speech records in a vertical list and keeps it current from RecordUtil. initRecyclerView
 * loads a first batch by asking RecordUtil for up to 15 records with the current time in
 * milliseconds, then scrolls to the bottom. Scrolling near the top asks RecordUtil for pages of
 * older records keyed by the first shown record's id, and records reported by the RecordUtil
 * listener are appended at the end. The listener is registered when the view is built and removed,
 * along with the adapter's release, when the view is destroyed.
 */
package com.jieli.aimate.speech;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.aimate.R;
import com.jieli.aimate.bean.SpeechRecord;
import com.jieli.aimate.ui.adapter.DefaultSpeechRecordAdapter;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.aimate.utils.RecordUtil;
import com.jieli.component.utils.ValueUtil;
import com.jieli.jlAI.util.IStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SpeechFragment extends BaseFragment implements IStatus {

    private RecyclerView mRecyclerView;
    private static final int DEFAULT_PAGE_SIZE = 2;

    private DefaultSpeechRecordAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speech, container, false);
        mRecyclerView = view.findViewById(R.id.speech_default_record);
        // Paired with the unregister call in onDestroyView, so new records reach this adapter only
        // while the view exists.
        RecordUtil.getInstance().registerOnDataChangeListener(onDataChangeListener);
        initRecyclerView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        RecordUtil.getInstance().unregisterOnDataChangeListener(onDataChangeListener);
        mAdapter.release();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public static SpeechFragment newInstance() {
        return new SpeechFragment();
    }

    private void initRecyclerView() {
        mAdapter = new DefaultSpeechRecordAdapter(getContext(), new ArrayList<SpeechRecord>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.view_default_empty_record);
        mAdapter.setNewData(RecordUtil.getInstance().getRecordList(Calendar.getInstance().getTimeInMillis(),15));
        // The footer is added only below, so the footer count is normally 0 here: with 15 records
        // this scrolls to position 14, the newest entry at the bottom.
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1 + mAdapter.getFooterLayoutCount());
        View footView = new View(getContext());
        // A transparent 24 dp footer leaves empty space below the last record.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ValueUtil.dp2px(getContext(), 24));
        footView.setBackgroundColor(Color.TRANSPARENT);
        footView.setLayoutParams(layoutParams);
        mAdapter.setFooterView(footView);

        mAdapter.setUpFetchEnable(true);
        // The adapter fires the up-fetch callback once binding comes within this many positions of
        // the top, and 2 is also the number of older records fetched per call.
        mAdapter.setStartUpFetchPosition(DEFAULT_PAGE_SIZE);
        mAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
                // An empty list has no first record to page back from, so nothing is fetched.
                if (mAdapter.getData().size() > 0) {
                    SpeechRecord firstRecord = mAdapter.getItem(0);
                    if (null != firstRecord) {
                        // Older records are requested relative to the id of the record now at the
                        // top.
                        List<SpeechRecord> data = RecordUtil.getInstance().getRecordList(firstRecord.getId(), DEFAULT_PAGE_SIZE);
                        mAdapter.addDataOnStart(data);

                        // stop fetching older records once nothing more comes back
                        if (null == data || data.size() < 1) {
                            mAdapter.setUpFetchEnable(false);
                        }
                    }

                }
            }
        });
    }

    //RecordUtil listener
    private final RecordUtil.OnDataChangeListener onDataChangeListener = new RecordUtil.OnDataChangeListener() {
        @Override
        public void addSpeechRecord(SpeechRecord record) {
            // Records reported by RecordUtil are appended at the bottom, below the history loaded
            // at start.
            mAdapter.addDataOnEnd(record);
        }
    };
}
