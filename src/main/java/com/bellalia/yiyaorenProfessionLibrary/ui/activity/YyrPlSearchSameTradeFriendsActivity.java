/*
 * Searches the user's contacts over the network and returns one chosen person to the caller.
 * Pressing search or enter calls initData, which sends a GET request. On success it replaces
 * peopleListSearch and refreshes adapterSearchSameTrade. A tap then opens that person's contact
 * detail when the caller passed a nonzero total. Otherwise it adds the person to the static
 * YyrPlSelectPeopleActivity.listsHorizon and finishes with the person as the result. Paging and
 * pull refresh are turned off, so each search shows one full response.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.model.ProfessionPeople;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlPeopleAdapter;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;

import java.util.ArrayList;
import java.util.List;

public class YyrPlSearchSameTradeFriendsActivity extends YyrPlSearchAddSameTradeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiveview_sametrade.setLoadMoreEnabled(false);
        receiveview_sametrade.setPullRefreshEnabled(false);

        findDoctorEditText.setHint(R.string.yyr_pl_inputname);

        // A missing extra gives 0, which sends taps down the select-and-return path instead of
        // opening contact details.
        total = getIntent().getIntExtra(YyrPlSelectPeopleActivity.totailKey, 0);

        findDoctorEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id reported when enter is pressed without an IME action,
                // so both ways of submitting run the same search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    // 先隐藏键盘
                    ((InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    v.getWindowToken(),
                                    0);

                    String search = findDoctorEditText.getText().toString().trim();
                    initData(search);
                    return true;
                }
                return false;
            }
        });


        adapterSearchSameTrade.setOnItemClickListener(new YyrPlPeopleAdapter.OnItemClick() {
            @Override
            public void setOnItemClickListener(int postion) {
                YyrPlBasePersonData data = peopleListSearch.get(postion);
                if (total != 0) {
                    ContactDetailActivity.startContactDetailActivity(YyrPlSearchSameTradeFriendsActivity.this,
                            data.userId);
                } else {
                    data.canedit = 1;
                    // The contains check relies on the entity's equality, so tapping a person who
                    // is already in the shared selection does not add them twice.
                    if (!YyrPlSelectPeopleActivity.listsHorizon.contains(data)) {
                        YyrPlSelectPeopleActivity.listsHorizon.add(data);
                    }
                    // The result carries the person twice: as a one-item YyrPlBasePersonData list
                    // under "item" and as a ProfessionPeople list under "data", with "change" set
                    // to true.
                    ArrayList<YyrPlBasePersonData> list1 = new ArrayList<YyrPlBasePersonData>();
                    list1.add(data);
                    Intent intent = new Intent();
                    intent.putExtra("item", list1);
                    intent.putExtra("data", getBackData(data));
                    intent.putExtra("change", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                }
            }
        });
    }


    /**
     * Written into every returned person's userType after a successful search, so all results
     * carry the same type.
     */
    String frindType = "16";

    @Override
    public void initData(final String key) {
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The token is sent under both the hyphenated and the underscored parameter name.
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("keyword", key);
        builder.putParam("friendType", UserInfoUtils.getUserType());
        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("GET")
                .setParams(builder)
                .setUrl("/health/user/friends/search");
        DcNet.with(this)
                .doAsynRequest(requestBuilder, new NormalResponseCallback<List<YyrPlBasePersonData>>() {
                    @Override
                    public void onFailure(int errorCode, String backErrMsg, String errorMessage, ResponseBean<List<YyrPlBasePersonData>> br) {
                        // On failure only the dialog closes, and the previous results stay on
                        // screen.
                        dismissDialog();
                    }

                    @Override
                    public void onSuccessful(String message, List<YyrPlBasePersonData> data) {
                        dismissDialog();
                        // The list is cleared before adding, so a null body leaves an empty list
                        // and shows the empty view for this key.
                        peopleListSearch.clear();
                        if (data != null) {
                            peopleListSearch.addAll(data);
                        }

                        if (peopleListSearch != null) {
                            for (int i = 0; i < peopleListSearch.size(); i++) {
                                peopleListSearch.get(i).userType = frindType;
                            }
                        }

                        adapterSearchSameTrade.setKey(key);
                        showEmptyView(peopleListSearch, key);
                        adapterSearchSameTrade.notifyDataSetChanged();
                        System.err.println("ssssssssss=" + message);

                    }
                });

    }

    boolean showAdd = false;

    LinearLayout bottom_bar;
    Button btn_add;

    int total;

    /**
     * Copies only the picture, id, name and phone into a new ProfessionPeople, with userType fixed
     * to "3". The returned list always holds exactly one entry.
     */
    public ArrayList<ProfessionPeople> getBackData(YyrPlBasePersonData newlists) {
        ArrayList<ProfessionPeople> list = new ArrayList<ProfessionPeople>();

        ProfessionPeople people = new ProfessionPeople();
        people.headPicFileName = newlists.headPicFileName;
        people.userId = newlists.userId;
        people.userType = "3";
        people.name = newlists.name;
        people.telephone = newlists.telephone;
        list.add(people);

        return list;
    }

    public static final String backfinish = "backfinish";
}
