/*
 * Shows phone contacts as list rows grouped by letter, and starts the lookup, detail-screen or
 * SMS-invite flow when a row's button is tapped. A row shows its letter header only when its
 * letter differs from the row above. The contact's status string picks the row's button and what
 * it does: "1" and "2" open the detail screen with the phone number, while "3" and any other value
 * look the user up by phone first. That lookup either opens the detail screen or asks whether to
 * send an SMS invite. The SectionIndexer part only does real work in getPositionForSection, which
 * maps a letter to a row.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseAdapter;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.ContactsInfo;
import com.bellalia.yiyaorenProfessionLibrary.response.UserInfoResponse;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSameTradeDetailInfoActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleByPhoneNumActivity;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.NetUserInfoUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.SmsNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;

public class YyrPlSelectPeopleByPhoneAdapter extends BaseAdapter<ContactsInfo> implements SectionIndexer{

    public YyrPlSelectPeopleByPhoneAdapter(Context context){
        super(context);
    }
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the row's own layout parameters from the XML root
            // are not applied against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yyr_pl_phonefriend_adapter_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            holder.tv_titles = (TextView) convertView.findViewById(R.id.tv_titles);
            holder.iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
            holder.tv_add_friend = (TextView) convertView.findViewById(R.id.tv_add_friend);
            holder.invite_text_view = (TextView)convertView.findViewById(R.id.invite_text_view);
            holder.yyr_pl_rl_button = (RelativeLayout)convertView.findViewById(R.id.yyr_pl_rl_button);
            holder.tv_hospital = (TextView)convertView.findViewById(R.id.tv_hospital);

            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, so a recycled row never shows the hospital line.
        holder.tv_hospital.setVisibility(View.GONE);
        final ContactsInfo mContent = dataSet.get(position);
        // Recycled rows keep the previous row's listener, so it is cleared first. Only statuses
        // "1", "2" and "3" set a new one, so other rows end up with no click on this area.
        holder.yyr_pl_rl_button.setOnClickListener(null);

        //只在每组的第一项显示分类首字母
        if (position == 0) {
            // The first row always starts a group, so it always shows its letter.
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(mContent.getLetter());
        } else {
            // Headers depend on list order: for letters A, A, B the headers show at rows 0 and 2
            // only. getLetter() must not be null here, because equals is called on it.
            String lastCatalog = dataSet.get(position - 1).getLetter();
            if (mContent.getLetter().equals(lastCatalog)) {
                holder.tvLetter.setVisibility(View.GONE);
            } else {
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(mContent.getLetter());
            }
        }
        holder.tv_name.setText(mContent.getName());
        holder.tv_titles.setText(mContent.getPhone());
        ImageUtils.showHeadPic(holder.iv_head_icon, mContent.getBitmap(), mContext);
        // TextUtils.equals accepts a null status, which falls through to the final else branch.
        if (TextUtils.equals(mContent.status, "1")){
            holder.tv_add_friend.setVisibility(View.GONE);
            holder.invite_text_view.setVisibility(View.VISIBLE);
            holder.invite_text_view.setText("等待验证");//验证状态，已发送验证，未验证
            holder.invite_text_view.setTextColor(getContext().getResources().getColor(R.color.gray_chat_text));
            holder.yyr_pl_rl_button.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, YyrPlSameTradeDetailInfoActivity.class);
                    intent.putExtra("telephone", mContent.getPhone());
                    mContext.startActivity(intent);
                }
            });
        }
        else if (TextUtils.equals(mContent.status, "2")){
            holder.tv_add_friend.setVisibility(View.GONE);
            holder.invite_text_view.setVisibility(View.VISIBLE);
            holder.invite_text_view.setText("已添加");//好友状态，已验证通过
            holder.invite_text_view.setTextColor(getContext().getResources().getColor(R.color.gray_chat_text));
            holder.yyr_pl_rl_button.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, YyrPlSameTradeDetailInfoActivity.class);
                    intent.putExtra("telephone", mContent.getPhone());
                    mContext.startActivity(intent);
                }
            });
        }
        else if (TextUtils.equals(mContent.status, "3")){
            holder.tv_add_friend.setVisibility(View.GONE);
            holder.invite_text_view.setVisibility(View.VISIBLE);
            holder.invite_text_view.setText("邀请");
            // The invite label's area starts the phone lookup through isOpenedClick instead of
            // opening the detail screen directly.
            holder.yyr_pl_rl_button.setOnClickListener(new isOpenedClick(holder, mContent, position));//对方没有开通
        }else{
            // Here the add button gets the listener, so yyr_pl_rl_button keeps the null listener
            // set above. The add button's listener is not cleared in the other branches, but those
            // branches hide it with GONE.
            holder.tv_add_friend.setVisibility(View.VISIBLE);
            holder.invite_text_view.setVisibility(View.GONE);
            holder.tv_add_friend.setOnClickListener(new isOpenedClick(holder, mContent, position));
        }
        return convertView;
    }

    /**
     * A new instance is made on every bind and holds that row's contact, so a tap acts on the
     * contact bound at that moment. Of its fields, onClick reads only the contact.
     */
    class isOpenedClick implements View.OnClickListener {

        private ViewHolder holder;
        private int position;
        private ContactsInfo contactsInfo;

        public isOpenedClick(ViewHolder holder, ContactsInfo contactsInfo, int position){
            this.position = position;
            this.holder = holder;
            this.contactsInfo = contactsInfo;
        }

        @Override
        public void onClick(View view) {
            addPhoneFriend(contactsInfo, holder);

        }
    }


    /**
     * Passes the contact on to addFriend. The holder is not used on this path.
     */
    public void addPhoneFriend(final ContactsInfo info, final ViewHolder holder){
            addFriend(info);
    }

    /**
     * Looks the user up by phone. A null result opens the invite dialog. A UserInfoResponse opens
     * the detail screen with both userId and telephone extras. Any other result type does nothing.
     */
    public void addFriend(final ContactsInfo info){
        NetUserInfoUtils.getUserInfoByTelePhone(info.getPhone(), new TeamNetUtils.InterfaceGetData() {
            @Override
            public void getData(Object data) {
                if (data == null){
                    showDeleteDialog(info.getPhone(), mContext);
                }else if(data instanceof UserInfoResponse){
                    UserInfoResponse response = (UserInfoResponse)data;
                    if(response == null){
                        showDeleteDialog(info.getPhone(), mContext);
                    }else{
                        Intent intent = new Intent(mContext, YyrPlSameTradeDetailInfoActivity.class);
                        intent.putExtra("userId", info.userId);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run when mContext is not an
                        // Activity. Only this path adds the flag.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("telephone", info.getPhone());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Shows a confirm dialog with the add-friend invite message. Confirming sends an invite SMS
     * request for the phone number. Cancel and outside dismissal only close the dialog. The
     * builder is created with getContext(), while the texts come from the context argument.
     */
    public void showDeleteDialog(final String phone, final Context context){
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext(), new CustomDialog.CustomClickEvent() {

            @Override
            public void onDismiss(CustomDialog dialog) {
                dialog.dismiss();
            }
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                // The progress dialog is shown and hidden only when the context is the
                // select-by-phone activity. With any other context the request still runs, but
                // without progress feedback.
                if (context instanceof YyrPlSelectPeopleByPhoneNumActivity){
                    ((YyrPlSelectPeopleByPhoneNumActivity)context).showDilog();
                }
                SmsNetUtils.sendInviteMsg(phone, new TeamNetUtils.InterfaceGetData() {
                    @Override
                    public void getData(Object data) {
                        // The progress dialog is dismissed whatever data the invite request
                        // returns, so a failed send also ends the wait.
                        if (context instanceof YyrPlSelectPeopleByPhoneNumActivity){
                            ((YyrPlSelectPeopleByPhoneNumActivity)context).dismissDialog();
                        }
                    }
                });
            }
        });
        builder.setMessage(context.getResources().getString(R.string.yyr_pl_add_friend_send_message_str));
        builder.setPositive(context.getResources().getString(R.string.sure));
        builder.setNegative(context.getResources().getString(R.string.cancel));
        builder.create().show();
    }

    /**
     * Caches a row's views in the row's tag, so recycled rows skip the findViewById calls.
     */
    public class ViewHolder{
        public TextView tvLetter;
        public TextView tv_name;
        public TextView tv_titles;
        public ImageView iv_head_icon;
        public TextView tv_add_friend;
        public TextView invite_text_view;
        public RelativeLayout yyr_pl_rl_button;
        public TextView tv_hospital;
    }




    @Override
    public Object[] getSections() {
        // No section labels are given, so a fast-scroll overlay has no letters to show.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // The section index is compared as a character code. '!' maps to the top of the list.
        if (sectionIndex == '!') {
            return 0;
        }else{
            // A linear scan finds the first row whose letter, uppercased, starts with the section
            // character, and returns that index plus one. For example, with letters "A", "B", "B",
            // section 'B' matches at i = 1 and returns 2. Null entries and null letters are
            // skipped, but an empty letter throws StringIndexOutOfBoundsException at charAt(0).
            for (int i = 0; i < getCount(); i++) {
                ContactsInfo sortModel = dataSet.get(i);
                if (sortModel != null){
                    String sortStr = sortModel.getLetter();
                    if (sortStr != null){
                        char firstChar = sortStr.toUpperCase().charAt(0);
                        if (firstChar == sectionIndex) {
                            return i + 1;
                        }
                    }

                }
            }
            // No row starts with that character, so -1 is returned.
            return -1;
        }

    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

}
