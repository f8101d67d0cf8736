/*
 * Backs a RecyclerView of app entries that mixes group headers with app tiles. getItemViewType
 * sorts each LitterAppEntity into one of four kinds from its groupWeight, group and location.
 * onCreateViewHolder picks a layout per kind, and one shared ViewHolder class looks up whichever
 * child views that layout has. onBindViewHolder fills header text for kind 1, and icon, name,
 * badge and a click handler for kinds 2 to 4. A click passes an open string built from the entry's
 * protocol and appId to ReceiverUtils.processReceive, and the subsystem IDs that decide kinds 3
 * and 4 are read once in the constructor.
 */
package com.bellalia.dcAppPlatform.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.appalatform.R;
import com.bellalia.common.media.net.CustomImagerLoader;
import com.bellalia.dcAppPlatform.app.ReceiverUtils;
import com.bellalia.dcAppPlatform.utils.BaseDataUtils;
import com.bellalia.dccommonlib.entity.LitterAppEntity;

import java.util.List;

public class AdapterLitterAppRecyleView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /**
     * Static, so it is shared by every adapter instance; each tile click overwrites it with the
     * clicked entry's id.
     */
    public static String mTestPageAppId;
    /**
     * Held as passed in, not copied; getItemCount, getItemViewType and onBindViewHolder all index
     * into it.
     */
    List<LitterAppEntity> litters;
    private LayoutInflater inflater;
    /**
     * Serves all four layouts; findViewById gives null for any ID a layout lacks, which is why
     * binding null-checks these fields before use.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_litter_image;
        public TextView tv_litter_name;
        public TextView iv_red;

        public TextView tv_qa_des;
        public ImageView circleView;
        RelativeLayout rl_itemmy_litterapp;
        public View line1;
        public View line3;
        LinearLayout ll_1;

        public ViewHolder(View View) {
            super(View);
            iv_litter_image = (ImageView) View.findViewById(R.id.iv_litter_image);
            tv_litter_name = (TextView) View.findViewById(R.id.tv_litter_name);
            iv_red = (TextView) View.findViewById(R.id.iv_red);
            tv_qa_des = (TextView) View.findViewById(R.id.tv_qa_des);
            rl_itemmy_litterapp = (RelativeLayout) View.findViewById(R.id.rl_itemmy_litterapp);
            line1 = View.findViewById(R.id.line1);
            line3 = View.findViewById(R.id.line3);
            ll_1 = (LinearLayout) View.findViewById(R.id.ll_1);
        }
    }

    public String viewType;
    String myAppId,workAppId;
    public AdapterLitterAppRecyleView(List<LitterAppEntity> litters, Context context) {
        this.litters = litters;
        inflater = LayoutInflater.from(context);
        this.context = context;
        // An empty or null lookup falls back to the literal "mine" or "work", so getItemViewType
        // never calls equals on a null myAppId.
        myAppId = BaseDataUtils.queryValueByCode("platform_subsystem_myself");
        workAppId = BaseDataUtils.queryValueByCode("platform_subsystem_work");
        if(TextUtils.isEmpty(myAppId)){
            myAppId = "mine";
        }
        workAppId = BaseDataUtils.queryValueByCode("platform_subsystem_work");
        if (TextUtils.isEmpty(workAppId)){
            workAppId = "work";
        }
    }

    /**
     * Types 2, 3 and 4 each get their own item layout; type 1, the header, and any other value
     * fall through to the group layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder v;
        if (viewType == 2) {
            View View = inflater.inflate(R.layout.adapter_work_receiview_litterapp, parent, false);

            v = new ViewHolder(View);
        }else if (viewType == 3){
            View View = inflater.inflate(R.layout.adapter_setting_litterapp, parent, false);
            v = new ViewHolder(View);
        }else if(viewType == 4){ //工作分组
            View View = inflater.inflate(R.layout.adapter_work_litterapp, parent, false);
            v = new ViewHolder(View);
        }else {
            View View = inflater.inflate(R.layout.dg_adapter_mylitterappgroup, parent, false);
            v = new ViewHolder(View);
        }

        return v;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any exception during binding is caught and dropped, so a failing row keeps whatever
        // earlier steps set, including values left from a recycled holder.
        try {
            ViewHolder myHolder = (ViewHolder) holder;
            final LitterAppEntity information = litters.get(position);
            int type = getItemViewType(position);
            // isDo marks the tile kinds 2, 3 and 4, which share the icon, name, badge and click
            // binding below; kind 1 only gets header handling.
            boolean isDo = false;

            switch (type) {
                case 1:
                    break;
                case 2:
                    isDo = true;
                    break;
                case 3:
                    isDo = true;
                    break;
                case 4:
                    isDo = true;
                    break;
                default:
                    break;
            }

            switch (type) {
                case 1:
                    if (myHolder.tv_qa_des != null) {
                        // The literal string "null" counts as an empty group, so such a header
                        // collapses instead of showing that text.
                        if(!TextUtils.isEmpty(information.group) && !information.group.equals("null")){
                            myHolder.tv_qa_des.setText("" + information.group);
                            if (myHolder.ll_1 != null) {
                                myHolder.ll_1.setVisibility(View.VISIBLE);
                                ViewGroup.LayoutParams layoutParams = myHolder.ll_1.getLayoutParams();
                                // At density 3.0, 60 dp gives 180.5, cast to 180 px; the collapsed
                                // 20 dp gives 60 px.
                                int height = dip2px(context, 60);
                                layoutParams.height = height;
                                myHolder.ll_1.setLayoutParams(layoutParams);
                            }
                        }else {
                            if (myHolder.ll_1 != null) {
                                myHolder.ll_1.setVisibility(View.GONE);
                                ViewGroup.LayoutParams layoutParams = myHolder.ll_1.getLayoutParams();
                                int height = dip2px(context, 20);
                                layoutParams.height = height;
                                myHolder.ll_1.setLayoutParams(layoutParams);
                            }
                        }
                    }
                    break;
                case 2:

                    break;
                case 3:

                default:

                    break;
            }
            if (isDo) {

                CustomImagerLoader.loadImageFillet(myHolder.iv_litter_image, information.pic,R.drawable.litterapp_defaut,23);
                if (myHolder.tv_litter_name != null){
                    myHolder.tv_litter_name.setText(information.name);
                }
                // The badge is hidden first because holders are recycled, so a row without a count
                // would otherwise keep an earlier row's badge. With redpoint 3 it shows "3"; with
                // redpoint 0 it stays hidden, though its text still becomes "0".
                if (myHolder.iv_red != null){
                    myHolder.iv_red.setVisibility(View.GONE);
                }

                if (information.redpoint > 0 && myHolder.iv_red != null){
                    myHolder.iv_red.setVisibility(View.VISIBLE);
                    myHolder.iv_red.setText(String.valueOf(information.redpoint));
                }
                if (myHolder.iv_red != null)
                    myHolder.iv_red.setText("" + information.redpoint);

                if (myHolder.rl_itemmy_litterapp != null) {

                    // A new listener replaces the old one on each bind, so a click acts on the
                    // entry bound most recently to this holder.
                    myHolder.rl_itemmy_litterapp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String openUrl = information.protocol;
                            mTestPageAppId = information.id;
                            // Protocols containing "com.bellalia." get the appId appended after the
                            // separator.
                            if (!TextUtils.isEmpty(information.protocol) && information.protocol.contains("com.bellalia.")) {
                                openUrl = information.protocol + "__!!!dachent___" + information.appId;
                            }
                            // With androidConstantParams set, the appId suffix is added whatever
                            // the protocol holds; otherwise openUrl stays the raw protocol, which
                            // may be null or empty.
                            if (information.androidConstantParams != null ) {
                                openUrl = information.protocol + "__!!!dachent___" + information.appId;
                            }
                            ReceiverUtils.processReceive(context, openUrl);
                        }
                    });
                }
            }

        } catch (Exception e) {
        }

    }
    /**
     * Rounds by adding 0.5 before the int cast: 15 dp at density 1.5 is 22.5 + 0.5 = 23.0, giving
     * 23 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public int getItemCount() {
        return litters.size();
    }

    //1.分组标题 2.一般应用 3.属于“我的”分组的应用 4.位于工作区的应用
    @Override
    public int getItemViewType(int position) {
        // Non-zero groupWeight leaves 1, the header type. A null group simply does not match
        // myAppId, so the location test still runs.
        int width = 1;

        // On a null location the exception is swallowed and the type reached so far is returned (2
        // or 3); a null entry or a bad position leaves 1.
        try {
            int algor = litters.get(position).groupWeight > 0 ? 1 : (litters.get(position).groupWeight < 0 ? -1 : 0);
            // groupWeight 为 0 的是应用项，其余为分组标题
            if (litters.get(position).groupWeight == 0) {
                width = 2;
                if(myAppId.equals(litters.get(position).group) ){
                    width = 3;
                }
                // Tested after the group check, so an entry in the myAppId group whose location
                // also equals workAppId becomes 4, not 3.
                if (litters.get(position).location.equals(workAppId)){
                    width = 4;
                }
            }
        } catch (Exception e) {
        }
        return width;
    }

}
