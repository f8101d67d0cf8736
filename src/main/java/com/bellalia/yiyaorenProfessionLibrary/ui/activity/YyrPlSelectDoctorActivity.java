/*
 * Shows the user's doctor friends fetched by TeamNetUtils and returns the chosen doctor to the
 * caller. The showAdd flag, set by getShowAdd before the base setup runs, decides what a tap does.
 * A tap either goes to the parent's selection handling or ends the screen at once with the tapped
 * doctor as the result. The search button opens a doctor search screen, and a result from it that
 * carries "data" is passed straight back to this screen's caller.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;

import java.util.List;

public class YyrPlSelectDoctorActivity extends YyrPlSelectPeopleActivity implements AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that showAdd is set before the base setup runs and
        // before adapter.setSelect reads it. Subclasses change the mode by overriding getShowAdd.
        getShowAdd();
        super.onCreate(savedInstanceState);
        setTitle(R.string.yyr_pl_choicecustomer);
        adapter.setSelect(showAdd);
        // The static listsHorizon is cleared only when isFirstSelectPepleActivity is set;
        // otherwise earlier picks are kept.
        if(isFirstSelectPepleActivity){
            YyrPlSelectPeopleActivity.listsHorizon.clear();
        }

        TeamNetUtils.doctorListFriend(mThis, new TeamNetUtils.InterfaceGetData() {

            @Override
            public void getData(Object data) {
                if (data instanceof List) {
                    List doctors = (List) data;
                    processData(doctors, "3");
                }
            }
        });

    }


    public void getShowAdd() {
        showAdd = false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (showAdd) {
            super.onItemClick(parent, view, position, id);
        } else {
            // The clicked position is one ahead of the adapter index, so position 1 maps to
            // adapter item 0.
            BaseSearch item = adapter.getItem(position - 1);
            if (item instanceof YyrPlBasePersonData) {
                YyrPlBasePersonData doctor = (YyrPlBasePersonData) item;
                // The doctor is added before getBackData is called so that the result includes it.
                // The shared list is cleared afterwards for the next selection.
                listsHorizon.add(doctor);

                Intent intent = new Intent();
                intent.putExtra("data", getBackData());
                setResult(Activity.RESULT_OK, intent);
                finish();
                listsHorizon.clear();

            }

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.layout_search) {
            Intent intent = new Intent(this, YyrPlSearchDoctorFriendsActivity.class);
            startActivityForResult(intent, YyrPlSelectFriendOrTeamActivivity.requestCodeSelectPepple);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == YyrPlSelectFriendOrTeamActivivity.requestCodeSelectPepple) {
                if (data != null) {
                    if (data.getSerializableExtra("data") != null) {
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
            }
        }
    }
}
