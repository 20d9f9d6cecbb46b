/*
 * Lists the names from the product_list string array. A tap on any row opens the connect screen
 * class that AppUtil returns and closes this one. The back icon appears only when the intent asks
 * for it.
 */
package com.jieli.aimate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.utils.AppUtil;

/**
 * The product lines to pick from; a pick leads on to the connect screen. Opened with
 * KEY_PRODUCT_SHOW_BACK true it offers a way back.
 */
public class ProductSelectActivity extends BaseActivity {
    public static final String KEY_PRODUCT_SHOW_BACK = "KEY_PRODUCT_SHOW_BACK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_select);
        // A missing extra counts as false: the top bar then gets -1 instead of the back icon,
        // though the click listener is still passed.
        boolean showBack = getIntent().getBooleanExtra(KEY_PRODUCT_SHOW_BACK, false);
        UIHelper.updateTopBar(this, getString(R.string.product_chose), showBack ? R.mipmap.ic_back : -1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, -1, null);
        ListView list = findViewById(R.id.product_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.product_list)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not used, so every row opens the same screen. finish()
                // takes this screen off the back stack, so going back from the connect screen does
                // not land here again.
                startActivity(new Intent(ProductSelectActivity.this, AppUtil.getConnectActivityClass()));
                finish();
            }
        });
    }
}
