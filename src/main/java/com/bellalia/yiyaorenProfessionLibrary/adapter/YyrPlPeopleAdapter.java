/*
 * Binds YyrPlBasePersonData rows into a people list, choosing for each row which of the hospital,
 * title, action button and multi-select views show. Callers set type, include type, view type,
 * search key and listeners through setters; each bind reads those fields, so a change shows on the
 * next bind. Click handlers report only a position. The static buildText helpers colour
 * case-insensitive matches of the search key, the three-argument one after cutting long names.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.YiyaorenlibraryLike;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;

import java.util.List;

/**
 * Subclasses in this package use its package-private buttonCLick field, its holder class,
 * setOnclick and buildText.
 */
public class YyrPlPeopleAdapter extends RecyclerView.Adapter {
    Context context;
    List<YyrPlBasePersonData> peopleList;
    /**
     * Matched against Type values: INVITE shows the action button row, and NOTButton hides it
     * again after all other checks.
     */
    int type;
    OnButtonCLick buttonCLick;
    OnButtonCLick radioButtonCLick;

    public void setType(int type) {
        this.type = type;
    }

    int viewType;
    /**
     * Only 4 and 6 change binding: 4 puts verifyMsg into tv_titles, and 6 shows the radio button
     * for every row whatever canedit is.
     */
    int incluceWaitVarifyAndNowMember;

    public void setIncludeType(int incluceWaitVarifyAndNowMember) {
        this.incluceWaitVarifyAndNowMember = incluceWaitVarifyAndNowMember;
    }

    /**
     * Subclasses reach this through their constructors; it sets context to the application object
     * and leaves peopleList null, so the shown subclass keeps its own list and overrides
     * getItemCount and onBindViewHolder.
     */
    public YyrPlPeopleAdapter() {
        if (context == null) {
            context = YiyaorenlibraryLike.app;
        }
    }

    public YyrPlPeopleAdapter(Context context, List<YyrPlBasePersonData> peopleList) {
        this.context = context;
        this.peopleList = peopleList;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Inflates with the adapter's own context and no parent, so XML layout params on the row root
     * are dropped.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //通过Inflater获得View
        View view = View.inflate(context, R.layout.yyr_pl_phonefriend_adapter_item, null);
        return new YyrPlPeopleViewHolder(view);
    }

    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Views are first reset to GONE and then turned on case by case, since a recycled holder
        // still shows whatever the last item set.
        YyrPlPeopleViewHolder viewHolder = ((YyrPlPeopleViewHolder) holder);
        YyrPlBasePersonData yyrPlBasePersonData = peopleList.get(position);

        // Set before the userType check; for userType "3" hospital replaces it, and for any other
        // userType the view is hidden below.
        viewHolder.tv_hospital.setText(yyrPlBasePersonData.des);
        viewHolder.btn_radio.setVisibility(View.GONE);

        viewHolder.tv_add_friend.setVisibility(View.GONE);
        viewHolder.yyr_pl_rl_button.setVisibility(View.GONE);
        if (type == Type.INVITE.getType()) {
            viewHolder.tv_add_friend.setVisibility(View.VISIBLE);
            viewHolder.yyr_pl_rl_button.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_hospital.setVisibility(View.GONE);
        // Only userType "3" passes, since a value equal to "3" cannot also equal "16".
        if (!TextUtils.equals(yyrPlBasePersonData.userType,"16") && TextUtils.equals(yyrPlBasePersonData.userType,"3")) {
            viewHolder.tv_hospital.setText(yyrPlBasePersonData.hospital);
            viewHolder.tv_hospital.setVisibility(View.VISIBLE);
        }
        if (incluceWaitVarifyAndNowMember == 4) {//新的服务人员cell
            viewHolder.tv_titles.setText(yyrPlBasePersonData.verifyMsg);
        }
        //是否是未通过的
        if (yyrPlBasePersonData.type == 2) {
            //待同意、以完成（认证结束后添加）
            viewHolder.tv_add_friend.setVisibility(View.VISIBLE);
            // Type-2 rows show the agree button whatever the adapter type, though a NOTButton
            // adapter still hides the button row further down.
            viewHolder.tv_add_friend.setText(context.getString(R.string.yyr_agree));
            viewHolder.yyr_pl_rl_button.setVisibility(View.VISIBLE);
        } else if (yyrPlBasePersonData.type == 1) {
            if (incluceWaitVarifyAndNowMember != 0) {
            }
        }

        // The radio drawable follows isSelect; the click only reports the position to
        // radioButtonCLick, so the shown selection changes only when the row is bound again.
        if (yyrPlBasePersonData.canedit == 1 || incluceWaitVarifyAndNowMember == 6) {//没有不可多选的状态值,未通过状态不能选择
            viewHolder.btn_radio.setVisibility(View.VISIBLE);
            if (yyrPlBasePersonData.isSelect) {
                viewHolder.btn_radio.setBackgroundResource(R.drawable.yyr_pl_mul_select);
            } else {
                viewHolder.btn_radio.setBackgroundResource(R.drawable.yyr_pl_mul_unselect);
            }
            // Captures the position at bind time, so the reported index stays right only until
            // items move without a rebind.
            viewHolder.btn_radio.setOnClickListener(v -> {
                if (radioButtonCLick != null) {
                    radioButtonCLick.setOnButtonClickListener(position);
                }
            });
        }

        // Checked last, so it overrides both the INVITE branch and the type-2 branch above.
        if (type == Type.NOTButton.getType()) {
            viewHolder.yyr_pl_rl_button.setVisibility(View.GONE);
        }

        viewHolder.custom_ysq_image_view.setVisibility(View.GONE);

        yyrPlBasePersonData.viewType = viewType;
        viewHolder.setView(yyrPlBasePersonData);

        // Names longer than 12 characters are cut first, then every occurrence of key is coloured.
        viewHolder.tv_name.setText(buildText(key, yyrPlBasePersonData.name, 0));

        setOnclick(viewHolder, position);
    }

    /**
     * Both the row container and yyr_pl_item report the same item click, while tv_add_friend goes
     * to buttonCLick; subclasses call this after their own binding.
     */
    public void setOnclick(YyrPlPeopleViewHolder viewHolder, int position) {
        viewHolder.rl_doctor_friend.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.setOnItemClickListener(position);
            }
        });
        viewHolder.tv_add_friend.setOnClickListener(v -> {
            if (buttonCLick != null) {
                buttonCLick.setOnButtonClickListener(position);
            }
        });

        //子条目点击
        viewHolder.yyr_pl_item.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.setOnItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return peopleList.size();
    }

    OnItemClick onItemClickListener;

    public void setOnItemClickListener(OnItemClick onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnButtonClickListener(OnButtonCLick buttonCLick) {
        this.buttonCLick = buttonCLick;
    }

    public void setOnRadionButtonClickListener(OnButtonCLick radioButtonCLick) {
        this.radioButtonCLick = radioButtonCLick;
    }


    public interface OnItemClick {
        void setOnItemClickListener(int positon);
    }

    public interface OnButtonCLick {
        void setOnButtonClickListener(int positon);
    }

    /**
     * Views such as tv_name, btn_radio and tv_add_friend come from BaseRecycyclerViewHolder; this
     * class adds the catalog letter, item container and department lookups.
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

    public enum Type {
        NOTButton(1),
        INVITE(2),
        HAVEButton(3),
        SELECTPEOPLE(4);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getType() {
            return value;
        }
    }

    /**
     * color is the lowest start index that may be coloured, so 0 colours every match. Matches
     * never overlap because each search resumes after the previous match. For key "an" and content
     * "Banana", spans cover 1-3 and 3-5, then 6 < 5 + 2 ends the loop.
     */
    public static SpannableStringBuilder buildText(String key, String content, int color) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        // A 15-character name becomes its first 12 characters plus "..." before any search, so a
        // key crossing the cut point is not found.
        if (content.length() > 12) {
            content = content.substring(0, 12) + "...";
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return spannableStringBuilder;
        }
        String lowerContent = content.toLowerCase();
        String lowerKey = key.toLowerCase();
        if (lowerContent.contains(lowerKey)) {
            int indexOf = lowerContent.indexOf(lowerKey);
            int length = key.length();
            while (indexOf >= 0) {
                String substring = lowerContent.substring(indexOf);
                if (substring.contains(lowerKey)) {
                    // A new span is made for each match, since one span object can mark only one
                    // range.
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#4BA7F7"));
                    int indexOf2 = lowerContent.indexOf(lowerKey, indexOf);
                    indexOf = indexOf2 + length;
                    if (indexOf2 >= color) {
                        spannableStringBuilder.setSpan(redSpan, indexOf2, indexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The loop ends once lowerContent can't hold another key after the last match.
                    if (lowerContent.length() >= indexOf + length) {
                    } else {
                        return spannableStringBuilder;
                    }
                } else {
                    return spannableStringBuilder;
                }
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Keeps content whole, and max limits matching: nothing is coloured unless max > color, and
     * the loop stops when max is not above the match end plus key length plus 1. With key "an",
     * content "Banana", color 0 and max 6, only 1-3 is coloured, because 6 > 3 + 2 + 1 fails.
     * Exceptions are swallowed, and the text built so far is returned.
     */
    public static SpannableStringBuilder buildText(String key, String content, int color, int max) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        try {
            if (max > color) {
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
                    return spannableStringBuilder;
                }
                String lowerContent = content.toLowerCase();
                String lowerKey = key.toLowerCase();
                if (lowerContent.contains(lowerKey)) {
                    int indexOf = lowerContent.indexOf(lowerKey);
                    int length = key.length();
                    while (indexOf >= 0) {
                        String substring = lowerContent.substring(indexOf);
                        if (substring.contains(lowerKey)) {
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#4BA7F7"));
                            int indexOf2 = lowerContent.indexOf(lowerKey, indexOf);
                            indexOf = indexOf2 + length;
                            if (indexOf2 >= color) {
                                spannableStringBuilder.setSpan(redSpan, indexOf2, indexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            if (max > indexOf + length + 1) {
                            } else {
                                return spannableStringBuilder;
                            }
                        } else {
                            return spannableStringBuilder;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return spannableStringBuilder;
    }
}
