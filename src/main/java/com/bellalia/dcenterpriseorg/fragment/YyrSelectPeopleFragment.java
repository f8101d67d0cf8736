/*
 * Company variant of the people picker. After the base setup it hides the search area, seeds the
 * shared picks with people passed by the caller, and clears the rows for the org set through
 * setOrgId. It adds a helper that moves one department to the end of a department list, and a
 * background task that loads contacts by user id from the local contact DAO. That task marks
 * contacts already picked and then appends them to the rows. The static hList helpers decide from
 * mode codes whether a person belongs in the horizontal strip.
 */
package com.bellalia.dcenterpriseorg.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.ProfessionPeople;
import com.bellalia.dcenterpriseorg.entity.TeamData;
import com.bellalia.dcenterpriseorg.entity.YyrPlBasePersonData;
import com.bellalia.dcenterpriseorg.utils.WeijieyaoDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YyrSelectPeopleFragment extends YyrSelectPeopleBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Intent key for a serializable ArrayList of ProfessionPeople to show as already picked.
     */
    public static final String orgdefaultSelectPeople = "orgdefaultSelectPeople";

    /**
     * Must be set through setOrgId before onViewCreated for selectTeam to see it.
     */
    public String orgId = "";

    private String pareid;
    HashMap<String, CompanyDepment.Depaments> listsTitle;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No null check here, so this layout must contain layout_search.
        fragmentView.findViewById(R.id.layout_search).setVisibility(View.GONE);

        listsTitle = new HashMap<String, CompanyDepment.Depaments>();
        // Runs after super.onViewCreated, which sets otherSelectType and addAdapter, both used by
        // initSelectData.
        initSelectData();

        selectTeam();
    }



    public void initSelectData(){
        // Null when the caller passed no extra, and then nothing is seeded.
        defaultSelectPeople = (ArrayList<ProfessionPeople>) getActivity().getIntent().getSerializableExtra(orgdefaultSelectPeople);
        if(defaultSelectPeople != null){
            for(int position = 0; position < defaultSelectPeople.size(); position++){
                ProfessionPeople professionPeople =  defaultSelectPeople.get(position);
                YyrPlBasePersonData contactListEntity = new YyrPlBasePersonData();
                contactListEntity.userType = professionPeople.userType;
                contactListEntity.headPicFileName = professionPeople.headPicFileName;
                contactListEntity.userId = professionPeople.userId;
                // Seeded people start selected and carry the current other-mode.
                contactListEntity.isSelect = true;
                contactListEntity.otherSelectType = otherSelectType;
                // The contains check keeps static picks left by an earlier instance from being
                // added twice. hListIncludeOther rejects mode 103, so under that mode no one is
                // seeded into the strip.
                if(!listsHorizon.contains(contactListEntity) && hListIncludeOther(otherSelectType)){
                    listsHorizon.add(contactListEntity);
                }
            }
            addAdapter.notifyDataSetChanged();
        }
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
    public void selectTeam() {
        // Empties the rows; a TeamData is built for orgId below.
        list.clear();

        TeamData teamData = new TeamData();
        teamData.orgId = orgId;
    }
    /**
     * Looks for a department named "未分配". If the contact DAO has no contacts for its id, the
     * department is dropped from the row list, and listDepaments comes back as it was given.
     * Otherwise the first department whose type is "3" moves to the end of listDepaments, and the
     * rows are replaced with the reordered list. Example: [A, X(type "3"), B] becomes [A, B, X].
     */
    public ArrayList<CompanyDepment.Depaments> checkUndefine(ArrayList<CompanyDepment.Depaments> listDepaments) {
        // 判断未分配是不是空的
        for (CompanyDepment.Depaments depment : listDepaments) {
            if (!TextUtils.isEmpty(depment.name) && depment.name.equals("未分配")) {
                // 从数据库获取联系人
                List<CompanyContactListEntity> contactList = WeijieyaoDataUtils.companyContactDao
                        .queryByDepID(depment.id, "");
                // 如果是空就去除
                if (contactList == null || contactList.size() == 0) {
                    list.remove(depment);
                    break;
                }
                // 如果不是空就把未分配放到末尾
                else{
                    int unDefineIndex = -1;
                    for(int i = 0; i < listDepaments.size(); i++){
                        if(!TextUtils.isEmpty(listDepaments.get(i).type) && listDepaments.get(i).type.equals("3")){
                            unDefineIndex = i;
                            break;
                        }
                    }
                    if(unDefineIndex != -1){
                        CompanyDepment companyDepment = new CompanyDepment();
                        CompanyDepment.Depaments termOfTra = new CompanyDepment.Depaments();
                        // Removing the item and then adding it back moves it to the end while the
                        // others keep their order.
                        termOfTra = listDepaments.get(unDefineIndex);
                        CompanyDepment.Depaments unDefinedDepm = listDepaments.get(listDepaments.size() - 1);
                        listDepaments.remove(unDefineIndex);
                        listDepaments.add(termOfTra);
                        list.clear();
                        list.addAll(listDepaments);
                    }
                    return listDepaments;
                }
            }
        }
        return listDepaments;
    }

    /**
     * haveDep tells whether department rows are already in the list. When false, loaded contacts
     * replace the rows; when true, they are appended after the rows.
     */
    class LoadContactsTask extends AsyncTask<List<Integer>, Void, List<CompanyContactListEntity>> {

        private boolean haveDep;

        public LoadContactsTask(boolean haveDep) {
            this.haveDep = haveDep;
        }

        @Override
        protected List<CompanyContactListEntity> doInBackground(List<Integer>... params) {
            List<CompanyContactListEntity> personList = null;
            // params[0] holds the user ids to load; this query runs off the main thread.
            personList = WeijieyaoDataUtils.companyContactDao.queryByUserIds(params[0]);

            return personList;
        }

        @Override
        protected void onPostExecute(List<CompanyContactListEntity> result) {

            if (result != null && result.size() > 0) {
                if (!haveDep) {
                    adapter.setSize(0);
                    list.clear();
                }

                // For each loaded contact, the loop looks for an equal CompanyContactListEntity
                // among the picks and stops at the first match. A default pick copies
                // defaultSelect onto the contact; any other match sets select.
                for(int i = 0; i < result.size(); i++){
                    for(int j = 0; j < listsHorizon.size(); j++){
                        BaseSearch baseSearch = listsHorizon.get(j);
                        if(baseSearch instanceof CompanyContactListEntity){
                            CompanyContactListEntity horizontalPerson = (CompanyContactListEntity) baseSearch;
                            if(result.get(i).equals(horizontalPerson)){
                                CompanyContactListEntity personTemp = result.get(i);
                                if(horizontalPerson.defaultSelect){
                                    personTemp.defaultSelect = true;
                                }else{
                                    personTemp.select = true;
                                    result.set(i, personTemp);
                                }
                                result.set(i, personTemp);
                                break;
                            }
                        }

                    }
                }

                list.addAll(result);
                adapter.notifyDataSetChanged();
            } else {
                // With a null or empty result the rows are cleared only when there are no
                // department rows to keep.
                if (!haveDep) {
                    list.clear();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Same header offset as in the base; the base handler acts only on person rows, and this
        // one looks at department rows.
        if (position - 1 < adapter.getCount()) {
            BaseSearch info = adapter.getItem(position - 1);
            if(info instanceof CompanyDepment.Depaments){
                CompanyDepment.Depaments depment = (CompanyDepment.Depaments) info;
                FragmentActivity fragmentActivity = getActivity();
                if(fragmentActivity instanceof ChoicePeopleInCompanyActivity){
                    ChoicePeopleInCompanyActivity choicePeopleInCompanyActivity = (ChoicePeopleInCompanyActivity) fragmentActivity;
                }
            }
        }
    }

    /**
     * Returns false only for codes 101 and 3, and true for every other code, including 0.
     */
    public static boolean hListIncludeSelf(int selectType) {
        if (selectType == selectTypeEnum.SELFT_SELECT_CANNOT_CANCEL_V.getSelectType() ||
                selectType == selectTypeEnum.SELFT_SELECT_CANNOT_CANCEL_V.getSelectType() ||
                selectType == selectTypeEnum.SELFT_NOTDEFAULT_SELECT.getSelectType()) {
            //本人不带圈圈的选择类型 本人不显示在群聊的横向列表中
            //本人带默认圈圈的选择就会出现默认群聊中
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false only for code 103, and true for every other code.
     */
    public static boolean hListIncludeOther(int otherSelectType) {
        if (otherSelectType == selectTypeEnum.OTHER_SELECT_CANNOT_CANCEL_V.getSelectType() ||
                otherSelectType == selectTypeEnum.OTHER_SELECT_CANNOT_CANCEL_V.getSelectType()) {
            //别人不显示在群聊的横向列表中
            //别人可以置反圈圈的选择就会出现默认群聊中
            return false;
        } else {
            return true;
        }
    }

}
