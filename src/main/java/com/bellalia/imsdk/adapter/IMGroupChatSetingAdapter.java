/*
 * Feeds a group settings grid with member Items, then an optional add cell and an optional delete
 * cell, capped at maxNum cells in total. getCount and getItem share the same arithmetic, so the
 * control cells take the last positions and any members past the cap are dropped.
 */
package com.bellalia.imsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseAdapter;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.entity.Item;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IMGroupChatSetingAdapter extends BaseAdapter<Item> {
	private static final String TAG=IMGroupChatSetingAdapter.class.getSimpleName();
	/**
	 * Shared sentinel cells returned by getItem; getView tells them apart by their extra value.
	 */
	private static final Item ITEM_DEL = new Item(Item.Extra.DELETE);
	private static final Item ITEM_ADD = new Item(Item.Extra.ADD);
	ViewHolder holder = null;

	private boolean showAdd;
	private boolean showDel;
	
	private String groupId = null;
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	private int sessionType = -1;
	
	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}
	
	private int maxNum = Integer.MAX_VALUE;
	public void setShowAdd(boolean showAdd) {
		this.showAdd = showAdd;
	}

	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
	}

	/*
	 * 是否显示加号和减号
	 */
	public boolean isShowAll() {
		// True when the members plus the enabled control cells fit within maxNum, that is, when
		// getCount drops nothing.
		int count = dataSet.size();
		if (showAdd) {
			count++;
		}
		if (showDel) {
			count++;
		}
		return count <= maxNum;
	}
	
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	@Override
	public int getCount() {
		int count = dataSet.size();
		if (showAdd) {
			count++;
		}
		if (showDel) {
			count++;
		}
		// For example, 10 members with both control cells and maxNum 8 gives 12, which is capped
		// to 8.
		return count > maxNum ? maxNum : count;
	}

	/*
	 * 将Item 放在最后
	 */
	@Override
	public Item getItem(int position) {
		// Positions are counted back from the capped count. With count 8 and both flags on,
		// position 7 is the delete cell; count then drops to 7, so position 6 is the add cell.
		// Positions 0 to 5 read dataSet, and members 6 to 9 are never reached.
		int count = getCount();
		int idx = position;
		if (showDel) {
			if (idx == count - 1) {
				return ITEM_DEL;
			}
			count--;
		}
		if (showAdd) {
			if (idx == count - 1) {
				return ITEM_ADD;
			}
		}
		return dataSet.get(position);
	}

	/*
	 * gridView视图对应的ViewHolder
	 */
	public class ViewHolder {
		LinearLayout im_group_chat_gridview_linear;
		ImageView im_group_chat_gridview_imageView;
		Button im_group_chat_gridview_delete_user;
		TextView im_group_chat_gridview_name;
		TextView tag;
	}

	public IMGroupChatSetingAdapter(Context context) {
		super(context);
	}

	public IMGroupChatSetingAdapter(Context context,List<Item> datas) {
		super(context, datas);
	}

	private Activity mActivity;

	public IMGroupChatSetingAdapter(Context context,Activity activity) {
		super(context);
		mActivity = activity;
	}

	private Set<String> mExpertUserIdsSet=new HashSet<>();

	/**
	 * Copies the IDs into the adapter's own set, so later changes to the caller's set are not
	 * seen; null leaves the set empty.
	 */
	public void setmExpertUserIdsSet(Set<String> mExpertUserIdsSet){
		this.mExpertUserIdsSet.clear();
		if (mExpertUserIdsSet==null){
			return;
		}
		this.mExpertUserIdsSet.addAll(mExpertUserIdsSet);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.im_group_chat_gridview, null);
			holder = new ViewHolder();
			holder.im_group_chat_gridview_linear = (LinearLayout) convertView.findViewById(R.id.im_group_chat_gridview_linear);
			holder.im_group_chat_gridview_imageView = (ImageView) convertView.findViewById(R.id.im_group_chat_gridview_imageView);
			holder.im_group_chat_gridview_delete_user = (Button) convertView.findViewById(R.id.im_group_chat_gridview_delete_user);
			holder.im_group_chat_gridview_name = (TextView) convertView.findViewById(R.id.im_group_chat_gridview_name);
			holder.tag = (TextView) convertView.findViewById(R.id.tag); // 角色标识
			// The holder is stored as the tag, so a recycled convertView skips the findViewById
			// calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Item item = getItem(position);

		// The image is set on every bind, so a recycled view shows this position's item.
		if (item.isUser) {
			GlideUtils.loadCircle(mContext,item.avatarImageUri, holder.im_group_chat_gridview_imageView);
		} else {
			if (item.extra == Item.Extra.ADD) {
				holder.im_group_chat_gridview_imageView.setImageResource(R.drawable.im_group_chat_add);
			} else if (item.extra == Item.Extra.DELETE) {
				holder.im_group_chat_gridview_imageView.setImageResource(R.drawable.im_group_chat_delete);
			}
		}

		// The button needs delete mode, the item's own flag and a userId outside the expert set.
		// It is rechecked on each bind, so a recycled view hides it when not allowed.
		boolean showDelBtn=item.isShowDelete && !mExpertUserIdsSet.contains(item.userId);

		if (isDelMode && showDelBtn) {
			holder.im_group_chat_gridview_delete_user.setVisibility(View.VISIBLE);
		} else {
			holder.im_group_chat_gridview_delete_user.setVisibility(View.GONE);
		}

		holder.im_group_chat_gridview_name.setText(item.name);
		// The name is filled in but then hidden, so each cell shows only its image and possibly
		// the delete button.
		holder.im_group_chat_gridview_name.setVisibility(View.GONE);
		return convertView;
	}

	public void onDeleteUser(Item item) {
	}

	private boolean isDelMode;

	/**
	 * Only stores the flag; the delete buttons change the next time getView runs for each cell.
	 */
	public void setDelMode(boolean isDelMode) {
		this.isDelMode = isDelMode;
	}

}
