/*
 * Binds a list of TopicItem rows into a RecyclerView. Each row's viewType picks both a layout and
 * a holder class: 1 is a topic row, 3 an app row, 4 a company header with an image banner, and 6 a
 * circle header bar. onBindViewHolder then fills each holder according to its class. The hosting
 * Activity, the constructor's CircleEntity and two IClick callbacks are shared by every row. The
 * add-member callback is read only when a CircleMainBar holder is built, so it has to be set
 * before the list first lays out.
 */
package com.bellalia.mumcircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.mumcircle.activity.MumCircleMemberActivity;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.mumcircle.entity.TopicItem;
import com.bellalia.mumcircle.views.CircleDetailDilog;
import com.bellalia.mumcircle.views.CircleMulImages;
import com.bellalia.yiyaorenim.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter
{
    /**
     * Held by reference. getItemCount and getItemViewType read it on every call, so any change to
     * it must be followed by a RecyclerView notify call.
     */
    List<TopicItem> list;
    /**
     * Kept as an Activity rather than a plain Context because the header's back button calls
     * finish() and the member row calls startActivity().
     */
    Activity context;
    /**
     * Used only as the extra sent to MumCircleMemberActivity. Header text comes from each item's
     * own circleEntity instead.
     */
    CircleEntity entity;
    /**
     * Read only inside the CircleMainBar constructor, never at click time.
     */
    IClick clickInstance;
    /**
     * Checked at click time, so it may be set or replaced at any point.
     */
    IClick clickTitleInstance;


    public TopicAdapter(Activity context, List<TopicItem> list,CircleEntity entity)
    {
        this.context = context;
        this.list = list;
        this.entity = entity;
    }
    /**
     * Must be called before any CircleMainBar holder is created; a listener set later never
     * reaches existing holders.
     */
    public void setClickInstance(IClick clickInstance)
    {
        this.clickInstance = clickInstance;
    }

    public void setTitleClickListener(IClick clickInstance)
    {
        this.clickTitleInstance = clickInstance;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = View.inflate(context, R.layout.circle_topicitem, null);
        RecyclerView.ViewHolder viewHolder = new TopicViewHolder(view);

        if(viewType==1) {
            view = View.inflate(context, R.layout.circle_topicitem, null);
            viewHolder = new TopicViewHolder(view);
        }else if(viewType==3) {

            view = View.inflate(context, R.layout.circle_app_item, null);
            viewHolder = new AppViewHolder(view);
        }else if(viewType==4) {

            view = View.inflate(context, R.layout.circle_companymian_viewpager, null);
            viewHolder = new CompanyInfoViewHolder(view);
        }else if(viewType==6)
        {
            view = View.inflate(context, R.layout.circle_circlemainbar, null);
            viewHolder = new CircleMainBar(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int h)
    {

            // The circleEntity may be null for a row; only the company header branch checks for
            // that.
            final TopicItem item = list.get(h);
            final CircleEntity circleEntity = item.circleEntity;
            if (holder instanceof TopicViewHolder) {
                TopicViewHolder topic = (TopicViewHolder) holder;
                // Reset to GONE first because recycled holders may still show a header from an
                // earlier row.
                topic.tv_bar_layout.setVisibility(View.GONE);
                if (item.showHeader) {
                    topic.tv_bar_layout.setVisibility(View.VISIBLE);
                }
                // The header text is set even while the bar is hidden, so a row without a header
                // simply carries invisible text.
                topic.tv_bar_layout.setText(item.headerDes);
                topic.tv_topic_title.setText(item.name);
            } else if (holder instanceof AppViewHolder) {
                AppViewHolder topic = (AppViewHolder) holder;
                topic.item_name.setText(item.name);
            } else if (holder instanceof CompanyInfoViewHolder) {
                final CompanyInfoViewHolder topic = (CompanyInfoViewHolder) holder;

                // When there is no entity, the icon and text keep whatever a recycled holder last
                // showed.
                if (circleEntity != null) {
                    // The header image is loaded from item.headerDes, not from a field of the
                    // entity.
                    ImageUtils.loadCornerTopPic(topic.iv_company_icon, item.headerDes, context);
                    topic.tv_company_name.setText(circleEntity.name);
                    topic.tv_des.setText(circleEntity.description);
                    // For example, a memberCount of 12 shows as "|12人".
                    topic.tv_num.setText("|" + circleEntity.memberCount + "人");
                }
                // The entity is stored on the view and read back at click time, so a recycled
                // holder opens the dialog for the row it was last bound to.
                topic.tv_detailstrs.setTag(circleEntity);
                topic.tv_detailstrs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CircleEntity entity = (CircleEntity) topic.tv_detailstrs.getTag();
                        CircleDetailDilog dilog = new CircleDetailDilog(context, entity);
                        dilog.show();
                    }
                });

                // The banner is rebuilt and restarted on every bind, using a fixed list of four
                // image addresses rather than data from the item.
                topic.banner.setImageLoader(new GlideImageLoader());
                List<String> list = new ArrayList<>();
                list.add("http://files.example/banner/3e1a0ea793f35d87389440f1c937fce5");
                list.add("http://files.example/banner/b7e4910c993c9219af03902c2c71ff9a");
                list.add("http://files.example/banner/ad5b787a75acd1983441a819a7ade403");
                list.add("http://files.example/banner/b5e0145040e69463686ba844c0ab047");
                topic.banner.setImages(list);
                topic.banner.setBannerAnimation(Transformer.Default);
                topic.banner.isAutoPlay(true);
                topic.banner.setBannerStyle(2);
                // A delay of 3000 ms means the auto-playing banner turns pages every three
                // seconds.
                topic.banner.setDelayTime(3000);
                topic.banner.setIndicatorGravity(6);
                topic.banner.start();

            } else if (holder instanceof CircleMainBar) {

                final CircleMainBar mainbar = (CircleMainBar) holder;
                // The header bar is filled from the item's circleEntity, with the logo loaded
                // without a placeholder.
                ImageUtils.loadNoholder(mainbar.iv_circle, circleEntity.logo, context);
                mainbar.tv_name_circle.setText(circleEntity.name);
                mainbar.tv_sampledes.setText("简介: " + circleEntity.description);
                mainbar.tv_name_master.setText("群主: " + circleEntity.leaderName);
                mainbar.rl_titlebar.setBackgroundResource(R.color.transparent_all);

                // The avatar strip and count only change when members are present. For example,
                // five members show "5名成员"; with null, a recycled holder keeps its old values.
                if(item.teamMeambers!=null) {
                    mainbar.circleimageviews.setImages(item.teamMeambers);
                    mainbar.tv_nummember.setText(item.teamMeambers.size() + "名成员");
                }
                mainbar.tv_title_save.setVisibility(View.VISIBLE);
                // The "more" button shows only its icon drawable, since its text is cleared
                // further down.
                mainbar.tv_title_save.setBackgroundResource(R.drawable.circle_icon_more);

                mainbar.tv_title_save.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The callback is looked up when tapped, so setTitleClickListener may run
                        // after binding. The button view is passed so the caller can anchor a
                        // popup to it.
                        if(clickTitleInstance!=null) {
                            clickTitleInstance.onClick(mainbar.tv_title_save);
                        }
                    }
                });
                mainbar.rl_circlle_num.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(context, MumCircleMemberActivity.class);
                        // Sends the adapter's constructor entity, not this row's circleEntity,
                        // under the key "DETAILCIRCLE".
                        intent.putExtra("DETAILCIRCLE",entity);
                        context.startActivity(intent);//所有的群成员 和 讨论者
                    }
                });

                mainbar.tv_title_save.setText("");
                mainbar.rl_back.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Back in the header bar closes the whole hosting Activity.
                        context.finish();
                    }
                });

                // The same tag pattern as the company header: the summary text opens the detail
                // dialog for the most recently bound entity.
                mainbar.tv_sampledes.setTag(circleEntity);
                mainbar.tv_sampledes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CircleEntity entity = (CircleEntity) mainbar.tv_sampledes.getTag();
                        CircleDetailDilog dilog = new CircleDetailDilog(context, entity);
                        dilog.show();
                    }
                });
            }
    }

    @Override
    public int getItemCount()
    {
        // A list with no items gives zero rows and no binding.
        return list.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The row type comes straight from the item, so it should be one of the values
        // onCreateViewHolder knows.
        return list.get(position).viewType;
    }

    /**
     * Five views are looked up, but onBindViewHolder only fills tv_bar_layout and tv_topic_title.
     */
    public class TopicViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_bar_layout;
        TextView tv_topic_title;
        TextView tv_cirlcenotreadtopic;
        TextView tv_myconcerntopic;
        TextView tv_topicdes;

        public TopicViewHolder(View view)
        {
            super(view);
            tv_bar_layout = (TextView) view.findViewById(R.id.tv_bar_layout);
            tv_topic_title = (TextView) view.findViewById(R.id.tv_topic_title);
            tv_cirlcenotreadtopic = (TextView) view.findViewById(R.id.tv_cirlcenotreadtopic);
            tv_myconcerntopic = (TextView) view.findViewById(R.id.tv_myconcerntopic);
            tv_topicdes = (TextView) view.findViewById(R.id.tv_topicdes);
        }
    }

    /**
     * Only item_name is bound; item_img is looked up but never given an image here.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder
    {
        ImageView item_img;
        TextView item_name;

        public AppViewHolder(View view)
        {
            super(view);

            item_img = (ImageView) view.findViewById(R.id.item_img);
            item_name = (TextView) view.findViewById(R.id.item_name);
        }
    }


    /**
     * The lookups assume the company header layout has all these ids; a missing banner would fail
     * when onBindViewHolder starts it.
     */
    public class CompanyInfoViewHolder extends RecyclerView.ViewHolder
    {

        Banner banner;
        TextView tv_company_name;
        ImageView iv_company_icon;
        TextView tv_num;
        TextView tv_des;
        TextView tv_detailstrs;
        RelativeLayout rl_titlebar;

        public CompanyInfoViewHolder(View view)
        {
            super(view);

            banner = (Banner) view.findViewById(R.id.banner);
            tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
            iv_company_icon = (ImageView) view.findViewById(R.id.iv_company_icon);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_des = (TextView) view.findViewById(R.id.tv_des);
            tv_detailstrs = (TextView) view.findViewById(R.id.tv_detailstrs);
            rl_titlebar = (RelativeLayout) view.findViewById(R.id.rl_titlebar);

        }
    }


    /**
     * Holds the circle header's views. Its constructor also hides the title bar divider and may
     * attach the add-member click.
     */
    public class CircleMainBar extends RecyclerView.ViewHolder
    {

        ImageView iv_addmember;
        ImageView iv_circle;
        TextView tv_name_circle;
        TextView tv_sampledes;
        TextView tv_name_master;
        CircleMulImages circleimageviews;
        TextView tv_nummember;
        RelativeLayout rl_titlebar;
        RelativeLayout rl_back;
        View line_titlebar;
        TextView tv_title_save;
        RelativeLayout rl_circlle_num;

        public CircleMainBar(View view)
        {

            super(view);
            iv_addmember = (ImageView) view.findViewById(R.id.iv_addmember);
            iv_circle = (ImageView) view.findViewById(R.id.iv_circle);
            tv_name_circle = (TextView) view.findViewById(R.id.tv_name_circle);
            tv_sampledes = (TextView) view.findViewById(R.id.tv_sampledes);
            tv_name_master = (TextView) view.findViewById(R.id.tv_name_master);
            circleimageviews = (CircleMulImages) view.findViewById(R.id.circleimageviews);
            tv_nummember = (TextView) view.findViewById(R.id.tv_nummember);
            rl_titlebar = (RelativeLayout) view.findViewById(R.id.rl_titlebar);
            rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
            line_titlebar = view.findViewById(R.id.line_titlebar);
            tv_title_save = (TextView) view.findViewById(R.id.tv_title_save);
            rl_circlle_num = (RelativeLayout) view.findViewById(R.id.rl_circlle_num);

            // The divider line under the title bar is always hidden for this header.
            line_titlebar.setVisibility(View.GONE);

            // The null check runs once, when the holder is built. If no callback is set by then,
            // the add-member icon stays without a listener for this holder's whole life.
            if (clickInstance != null) {
                iv_addmember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        clickInstance.onClick(iv_addmember);
                    }
                });
            }
        }
    }


    /**
     * The single callback type used for both the add-member icon and the title bar "more" button,
     * each of which passes its own view.
     */
    public interface IClick
    {
        void onClick(View v);
    }



    /**
     * The Banner calls displayImage once for each page. The path is whatever object was passed to
     * setImages (here a String), and Glide loads it into that page's ImageView.
     */
    public static class GlideImageLoader extends ImageLoader
    {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView)
        {

            Glide.with(context).load(path).into(imageView);

        }

    }

}
