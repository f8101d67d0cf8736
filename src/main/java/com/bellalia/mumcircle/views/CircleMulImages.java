/*
 * Horizontal strip of circle members. Each member is a row with an avatar, a name and a
 * circle-master badge. The constructors chain to the three-argument one, which inflates the layout
 * into this view and finds the ll_add container. setImages then rebuilds that container from the
 * list it is given.
 */
package com.bellalia.mumcircle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.view.CircleImageView;
import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.yiyaorenim.R;

import java.util.List;

public class CircleMulImages extends LinearLayout {

    Context mContext;
    private View mView;
    LinearLayout mRootView;

    public CircleMulImages(Context context) {
        this(context, null);
    }

    public CircleMulImages(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleMulImages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout as a child of this LinearLayout.
        mView = View.inflate(context, R.layout.horizonmultitextviewa, this);
        assignViews();
    }

    private void assignViews() {
        // ll_add must be a LinearLayout in the inflated layout, or the cast fails.
        mRootView = (LinearLayout) findViewById(R.id.ll_add);
    }

    public void setImages(List<CompanyContactListEntity> list){
        // Old items are cleared first, so each call replaces the strip. A null list leaves it
        // empty.
        mRootView.removeAllViews();
        if (list!=null){
            for (int i=0;i<list.size();i++){
                // Inflated with attachToRoot false so the item gets layout params. It is then
                // added to mRootView rather than to this view.
                RelativeLayout item = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.circlemember_item, this, false);
                CircleImageView iv_item=item.findViewById(R.id.iv_member);
                ImageView iv_circleMaster=item.findViewById(R.id.iv_master_lable);
                TextView tv_name=item.findViewById(R.id.tv_name);
                tv_name.setText(list.get(i).name);
                // The badge is only switched on. A non-master item keeps whatever visibility the
                // item layout gives it.
                if(list.get(i).isCircleMaster){
                    iv_circleMaster.setVisibility(VISIBLE);
                }
                // Loads the avatar from headPicFileName with no placeholder image.
                ImageUtils.loadNoholder(iv_item,list.get(i).headPicFileName,mContext);
                mRootView.addView(item);

            }
        }
    }


}
