/*
 * Adds a choice between friends and doctors on top of the friend/team picker it extends. Each of
 * two rows opens its own picker, passing the people chosen so far and waiting under
 * requestCodeSelectPepple, so the inherited onActivityResult merges or forwards what comes back.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;

/**
 *添加人（好友，同事，医生）
 */
public class YyrPlSelectDoctorOrFriendActivity extends YyrPlSelectFriendOrTeamActivivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.yyr_pl_rl_choicefriend).setOnClickListener(this);
        findViewById(R.id.yyr_pl_rl_choicedoctor).setOnClickListener(this);
        // Clearing after super.onCreate drops what the parent put in listsHorizon, including the
        // current-user entry from selectFriend, and initSelectData then refills it with only the
        // intent's preselected people.
        listsHorizon.clear();
        setTitle(R.string.yyr_pl_choicepeople);
        initSelectData();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void setContentView() {
        // Supplies this screen's layout, which must contain the two row ids looked up in onCreate.
        setContentView(R.layout.yyr_pl_selectdoctororfriend);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.yyr_pl_rl_choicefriend) {
            Intent intent = new Intent(this, YyrPlSelectFriendOrTeamActivivity.class);
            intent.putExtra(isFristSelect, false);
            intent.putExtra("peopleSelected", getBackData());//自己手动选中项
            intent.putExtra("selectSelfType"
                    , selectTypeEnum.SELFT_NOTDEFAULT_SELECT.getSelectType());//不能选中自己
            intent.putExtra("selectOtherType"
                    , selectTypeEnum.OTHER_NOTDEFAULT_SELECT.getSelectType());//不能选中默认选中项
            startActivityForResult(intent, requestCodeSelectPepple);
        } else if (id == R.id.yyr_pl_rl_choicedoctor) {
            // The doctor picker gets no selection-type rules, unlike the friend picker above.
            Intent intent = new Intent(this, YyrPlSelectDoctorMulActivity.class);
            intent.putExtra(isFristSelect, false);
            intent.putExtra("peopleSelected", getBackData());//自己手动选中项

            startActivityForResult(intent, requestCodeSelectPepple);
        } else {
            super.onClick(view);
        }
    }

}
