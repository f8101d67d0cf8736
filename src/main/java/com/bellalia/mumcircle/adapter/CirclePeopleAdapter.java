/*
 * Lists contact entries, highlighting the search key in each name and showing a select toggle and
 * an action button according to flags the caller sets before binding. Clicks on the row, the
 * action text and the toggle are passed back by adapter position through three separate listeners,
 * and the adapter itself never changes an entry's state. It also acts as a SectionIndexer:
 * getSections rebuilds the label list and both position maps from each entry's simpinyin initial,
 * and the two lookup methods read those maps, so getSections must run before them.
 */
package com.bellalia.mumcircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.views.BaseRecycyclerViewHolder;
import com.bellalia.yiyaorenim.R;

import java.util.ArrayList;
import java.util.List;

public class CirclePeopleAdapter extends RecyclerView.Adapter implements SectionIndexer {
    Context context;

    public List<CompanyContactListEntity> peopleList;
    CirclePeopleAdapter.OnItemClick onItemClickListener;
    CirclePeopleAdapter.OnButtonCLick buttonCLick;
    CirclePeopleAdapter.OnButtonCLick radioButtonCLick;
    /**
     * Compared against Type values: INVITE shows the action text, and NOTButton hides the button
     * area after the rest of the binding has run.
     */
    int type;

    /**
     * A value of 4 shows each entry's verifyMsg in the title view; 6 shows the select toggle even
     * for entries that are not editable.
     */
    int incluceWaitVarifyAndNowMember;


    public void setType(int type){
        this.type = type;
    }

    /**
     * Set to Type.HIDEDES to hide the title view on every row.
     */
    int hideType;

    public void setHideDes(int hideType){
        this.hideType = hideType;
    }

    public void setIncludeType(int isIncluceWaitVarifyAndNowMember){
        this.incluceWaitVarifyAndNowMember = isIncluceWaitVarifyAndNowMember;
    }



    /**
     * The caller's list is kept by reference, so any change to it must be followed by a notify
     * call for the rows and the section indexes to match.
     */
    public CirclePeopleAdapter(Context context, List<CompanyContactListEntity> list) {
        this.context = context;
        peopleList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate一个layout出来
        View rootView = View.inflate(context, R.layout.circle_phonefriend_adapter, null);
        return new YyrPlPeopleViewHolder(rootView);
    }

    /**
     * Search text to highlight in names; null or empty means no highlight.
     */
    private String key;

    public void setKey(String key) {
        this.key = key;
    }


    /**
     * Int codes for the type and hideType flags; only INVITE, NOTButton and HIDEDES are checked in
     * this class.
     */
    public enum Type {
        NOTButton(1),//没有button 就传
        INVITE(2),//传递 待邀请
        HAVEButton(3),
        SELECTPEOPLE(4),
        HIDEDES(6);
        private final int value;

        private Type(int value) {
            this.value = value;
        }

        public int getType() {
            return value;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        YyrPlPeopleViewHolder viewHolder = (YyrPlPeopleViewHolder) holder;
        CompanyContactListEntity entity = peopleList.get(position);
        viewHolder.tv_hospital.setText(entity.des);

        // Holders are reused, so the toggle and the action text are reset to hidden on each bind
        // before the flags decide whether to show them again.
        viewHolder.btn_radio.setVisibility(View.GONE);

        //加好友入口隐藏了
        viewHolder.tv_friend_state.setVisibility(View.GONE);

        if(type == Type.INVITE.getType()){
            viewHolder.tv_friend_state.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_hospital.setVisibility(View.GONE);
        if (incluceWaitVarifyAndNowMember == 4) {
            viewHolder.tv_titles.setText(entity.verifyMsg);
        }


        if(hideType == Type.HIDEDES.getType()){
            viewHolder.tv_titles.setVisibility(View.GONE);
        }

        /**0 未申请，1 已申请，2 我的医生朋友**/
        if (entity.type == 2) {
            viewHolder.tv_friend_state.setVisibility(View.VISIBLE);
            viewHolder.tv_friend_state.setText(context.getString(R.string.circle_agree));
            viewHolder.yyr_pl_rl_button.setVisibility(View.VISIBLE);
        } else if (entity.type == 1) {

            if (incluceWaitVarifyAndNowMember != 1) {
            }
        }

        // The toggle reflects entity.select, but clicking it only reports the position. The
        // listener has to flip select and refresh the row before the drawable changes.
        if (entity.canedit == 1 || incluceWaitVarifyAndNowMember == 6) {
            viewHolder.btn_radio.setVisibility(View.VISIBLE);
            if (entity.select) {
                viewHolder.btn_radio.setBackgroundResource(R.drawable.org_selected);

            } else {

                viewHolder.btn_radio.setBackgroundResource(R.drawable.org_unselect);
            }
            viewHolder.btn_radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioButtonCLick != null) {
                        radioButtonCLick.setOnButtonClickListener(position);
                    }
                }
            });
        }
        // Placed after the type-2 branch, so NOTButton hides the button area even for type-2
        // entries.
        if(type == Type.NOTButton.getType()){
            viewHolder.yyr_pl_rl_button.setVisibility(View.GONE);
        }

        ImageUtils.loadNoholder(viewHolder.iv_head_icon, entity.headPicFileName, context);

        // Matching starts at index 0, so every occurrence of the key in the possibly shortened
        // name is coloured.
        viewHolder.tv_name.setText(buildText(key, entity.name, 0));
        setOnclick(viewHolder, position);


    }

    /**
     * Both the inner row and the outer item report to the item listener, and the action text
     * reports to the button listener. Positions are fixed when a row is bound, so moving items
     * without a rebind makes clicks report old indexes.
     */
    public void setOnclick(YyrPlPeopleViewHolder holder, final int position) {
        /*点击进入医生详情*/
        holder.rl_doctor_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.setOnItemClickListener(position);
                }
            }
        });
        /**
         * 好友操作
         */
        holder.tv_friend_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonCLick != null) {
                    buttonCLick.setOnButtonClickListener(position);
                }
            }
        });
        holder.yyr_pl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.setOnItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return peopleList.size();
    }


    protected List<String> list;

    /**
     * positionOfSection maps a section index to its first adapter position, and sectionOfPosition
     * maps each adapter position to its section index. Both stay null until getSections runs.
     */
    protected SparseIntArray positionOfSection;
    protected SparseIntArray sectionOfPosition;

    @Override
    public Object[] getSections() {
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        int count = getItemCount();
        list = new ArrayList<String>();
        if (count > 0) {
            // Section 0 is a fixed arrow label pointing at position 0, so letter sections start at
            // 1.
            list.add("↑");
            positionOfSection.put(0, 0);
            sectionOfPosition.put(0, 0);
            // A new section starts whenever an initial differs from the last label, so the list
            // needs to be grouped by initial. For initials Z, Z, L the labels are ↑, Z, L, with Z
            // at position 0 and L at position 2; an unsorted Z, L, Z would add a second Z.
            for (int i = 0; i < count; i++) {
                String letter = getItem(i).simpinyin;
                // Entries with no simpinyin get no entry in sectionOfPosition, so
                // SparseIntArray.get returns its default 0 and they map to the arrow section.
                if (!TextUtils.isEmpty(letter)) {
                    String section = letter.toUpperCase().charAt(0) + "";
                    int currentSection = list.size() - 1;
                    if (list.get(currentSection) != null
                            && !list.get(currentSection).equals(section)) {
                        list.add(section);
                        currentSection++;
                        positionOfSection.put(currentSection, i);
                    }
                    sectionOfPosition.put(i, currentSection);
                }
            }

        }
        return list.toArray(new String[list.size()]);
    }

    private CompanyContactListEntity getItem(int position) {
        return peopleList.get(position);
    }

    /**
     * 从0开始的
     */
    @Override
    public int getPositionForSection(int section) {
        // Sections that are not in the map also give 0, through SparseIntArray's default value.
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }

    public void setOnItemClickListener(CirclePeopleAdapter.OnItemClick listener) {
        this.onItemClickListener = listener;
    }

    public void setOnButtonClickListener(CirclePeopleAdapter.OnButtonCLick listener) {
        this.buttonCLick = listener;
    }


    public void setOnRadionButtonClickListener(CirclePeopleAdapter.OnButtonCLick listener) {
        this.radioButtonCLick = listener;
    }


    public interface OnItemClick {
        void setOnItemClickListener(int position);
    }

    public interface OnButtonCLick {
        void setOnButtonClickListener(int position);
    }


    /**
     * View fields used in binding other than these three, such as tv_name and btn_radio, come from
     * the base holder.
     */
    public class YyrPlPeopleViewHolder extends BaseRecycyclerViewHolder {
        TextView tvLetter;
        LinearLayout yyr_pl_item;
        RelativeLayout rl_depart;

        public YyrPlPeopleViewHolder(View view) {
            super(view);
            tvLetter = (TextView) view.findViewById(R.id.catalog);
            yyr_pl_item = (LinearLayout) view.findViewById(R.id.yyr_pl_item);
            rl_depart = (RelativeLayout) view.findViewById(R.id.rl_depart);
        }

    }


    /**
     * Truncates the name to 12 characters plus "...", then colours each case-insensitive match of
     * text2 that starts at or after star. For key "li" and name "Lily Li", matches at 0 and 5 give
     * spans 0–2 and 5–7, and then 7 < 7 + 2 stops the loop. Matches in the cut-off part are never
     * coloured.
     */
    public static SpannableStringBuilder buildText(String text2, String text1, int star) {
        if (TextUtils.isEmpty(text1)) {
            text1 = "";
        }
        if (text1.length() > 12) {
            text1 = text1.substring(0, 12) + "...";
        }
        SpannableStringBuilder mSpan = new SpannableStringBuilder(text1);
        if ((TextUtils.isEmpty(text1)) || (TextUtils.isEmpty(text2))) {
            return mSpan;
        }
        int len = text2.length();
        text1 = text1.toLowerCase();
        text2 = text2.toLowerCase();

        if (!text1.contains(text2)) {
            return mSpan;
        }
        int index = text1.indexOf(text2);
        ForegroundColorSpan colorSpan = null;
        while (true) {
            // index always moves forward by the key length, which is at least 1 here, so the loop
            // ends.
            if (index < 0 || !text1.substring(index).contains(text2)) {
                break;
            }
            colorSpan = new ForegroundColorSpan(Color.parseColor("#4BA7F7"));
            int start = text1.indexOf(text2, index);
            index = start + len;
            if (start >= star) {
                mSpan.setSpan(colorSpan, start, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Scanning stops once the rest can't hold another key. For "abab" with key "ab",
            // both matches are coloured, since 4 >= 2 + 2.
            if (text1.length() < index + len)
                break;
        }

        return mSpan;
    }

    /**
     * Works like the three-argument form but without truncation. It returns the plain text when
     * end is not above star. Otherwise end only decides when scanning stops, and spans are not
     * clipped to it. Any exception leaves the spans found so far.
     */
    public static SpannableStringBuilder buildText(String text2,
            String text1, int star, int end) {
        if (TextUtils.isEmpty(text1)) {
            text1 = "";
        }
        SpannableStringBuilder mSpan = new SpannableStringBuilder(text1);
        if (end <= star) {
            return mSpan;
        }
        try {
            if ((TextUtils.isEmpty(text1)) || (TextUtils.isEmpty(text2))) {
                return mSpan;
            }

            int len = text2.length();
            text1 = text1.toLowerCase();
            text2 = text2.toLowerCase();
            boolean contains = text1.contains(text2);
            if (!contains) {
                return mSpan;
            }
            int index = text1.indexOf(text2);
            ForegroundColorSpan colorSpan = null;
            while (true) {

                if (index < 0 || !text1.substring(index).contains(text2)) {
                    break;
                }

                colorSpan = new ForegroundColorSpan(Color.parseColor("#4BA7F7"));
                int start = text1.indexOf(text2, index);
                index = start + len;
                if (start >= star) {
                    mSpan.setSpan(colorSpan, start, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Scanning continues only while end is more than one past the end of the next
                // possible match. With key "ab", text "abcab" and end 10, both matches are
                // coloured.
                if (end <= index + len + 1) {
                    break;
                }
            }
        } catch (Exception e) {

        }
        return mSpan;
    }
}
