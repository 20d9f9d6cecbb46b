package com.jieli.btmate.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

// open: [btmate]
public class RightMenuView extends RelativeLayout {
    BgRightMenu bgRightMenu;
    ImageButton ibtnRightMenuBtLast, ibtnRightMenuBtCenter, ibtnRightMenuBtNext, ibtnRightMenuBtMore;
    ImageButton ibtnRightMenuMusicLast, ibtnRightMenuMusicCenter, ibtnRightMenuMusicNext, ibtnRightMenuMusicMore;
    ImageButton ibtnRightMenuFmLast, ibtnRightMenuFmCenter, ibtnRightMenuFmNext, ibtnRightMenuFmMore;
    ImageButton ibtnRightMenuLineinLast, ibtnRightMenuLineinCenter, ibtnRightMenuLineinNext, ibtnRightMenuLineinMore;
    LinearLayout llRightMenuBt, llRightMenuMusic, llRightMenuFm, llRightMenuLinein;
    RelativeLayout rlRightParent;

    public RightMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onViewClicked(View view) {
    }
}
