/*
 * Builds an empty-state view from the listview_empty layout. The view shows a message in grey,
 * centred under a top drawable. Each method adds the view to the list's parent and registers it as
 * the list's empty view, so the list and the message swap visibility with the adapter's contents.
 * The overloads differ in the list type they accept and in whether the drawable and text are
 * defaults, given objects or a resource id. Each call inflates and adds a new view, so calling
 * twice on one list leaves two views in the parent. The list's parent must be a ViewGroup.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NoDataView {
	public static void setViewData(Context context, PullToRefreshListView lv){
		// Inflating with a null root discards the layout's root params, so MATCH_PARENT params are
		// set explicitly next.
		View emptyView = LayoutInflater.from(context).inflate(R.layout.listview_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tv = (TextView)emptyView.findViewById(R.id.tv_empty);
        tv.setTextColor(context.getResources().getColor(R.color.gray_999999));
		// Places the default no-data drawable above the text as a compound drawable.
		tv.setCompoundDrawablesWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.yyr_pl_nodata),null,null);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tv.setText(R.string.yyr_pl_no_data);
        ((ViewGroup) (lv.getParent())).addView(emptyView);
        // Registering the view as the list's empty view switches visibility between the list and
        // this view as the data changes.
        lv.setEmptyView(emptyView);
	}

	public static void setViewData(Context context, PullToRefreshListView lv, Drawable d, String msg){
	        View emptyView = LayoutInflater.from(context).inflate(R.layout.listview_empty, null);
	        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        TextView tv = (TextView)emptyView.findViewById(R.id.tv_empty);
	        tv.setTextColor(context.getResources().getColor(R.color.gray_999999));
			// The caller's drawable goes above the text, and may be null for text only.
			tv.setCompoundDrawablesWithIntrinsicBounds(null,d,null,null);
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tv.setText(msg);
	        ((ViewGroup) (lv.getParent())).addView(emptyView);
	        lv.setEmptyView(emptyView);
		}

	/**
	 * Same as setViewData with a drawable and message, but it returns the empty view so the caller
	 * can change or remove it later.
	 */
	public static View setViewDataBack(Context context, PullToRefreshListView lv, Drawable d, String msg){
	        View emptyView = LayoutInflater.from(context).inflate(R.layout.listview_empty, null);
	        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        TextView tv = (TextView)emptyView.findViewById(R.id.tv_empty);
	        tv.setTextColor(context.getResources().getColor(R.color.gray_999999));
			tv.setCompoundDrawablesWithIntrinsicBounds(null,d,null,null);
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tv.setText(msg);
	        ((ViewGroup) (lv.getParent())).addView(emptyView);
		lv.setEmptyView(emptyView);
		return emptyView;
		}

	/**
	 * Same defaults as the first overload, for a NoScrollerListView.
	 */
	public static void setViewData(Context context, NoScrollerListView lv){
		View emptyView = LayoutInflater.from(context).inflate(R.layout.listview_empty, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tv = (TextView)emptyView.findViewById(R.id.tv_empty);
		tv.setTextColor(context.getResources().getColor(R.color.gray_999999));
		tv.setCompoundDrawablesWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.yyr_pl_nodata),null,null);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tv.setText(R.string.yyr_pl_no_data);
		((ViewGroup) (lv.getParent())).addView(emptyView);
		lv.setEmptyView(emptyView);
	}


		/**
	 * 无数据情况下的界面显示
	 */
	public static void setViewData(Context context, ViewGroup lv,
			Drawable d, String msg) {
		// Accepts any ViewGroup, so the empty view is always added to the parent, but it is
		// registered only for the list types checked below.
		View emptyView = LayoutInflater.from(context).inflate(
				R.layout.listview_empty, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty);
		tv.setTextColor(context.getResources().getColor(R.color.gray_999999));
		tv.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tv.setText(msg);
		((ViewGroup) (lv.getParent()))
				.addView(emptyView);
		// The checks run in order and the first match wins; for any other ViewGroup, the empty
		// view stays in the parent without being tied to the data.
		if(lv instanceof ListView) {
			((ListView) lv).setEmptyView(emptyView);
		}else if(lv instanceof  NoScrollerListView){
			((NoScrollerListView) lv).setEmptyView(emptyView);
		}else if(lv instanceof PullToRefreshListView){
			((PullToRefreshListView) lv).setEmptyView(emptyView);
		}
	}
	
	/**
	 * 无数据情况下的界面显示
	 */
	public static void setViewData(Context context, ViewGroup lv,
								   String msg,int resId) {
		View emptyView = LayoutInflater.from(context).inflate(
				R.layout.listview_empty, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty);
		tv.setTextColor(context.getResources().getColor(R.color.gray_999999));
		// Resolves the drawable from the given resource id, so resId must name a drawable.
		tv.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(resId), null, null);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tv.setText(msg);
		((ViewGroup) (lv.getParent()))
				.addView(emptyView);
		if(lv instanceof ListView) {
			((ListView) lv).setEmptyView(emptyView);
		}else if(lv instanceof  NoScrollerListView){
			((NoScrollerListView) lv).setEmptyView(emptyView);
		}else if(lv instanceof PullToRefreshListView){
			((PullToRefreshListView) lv).setEmptyView(emptyView);
		}
	}
}
