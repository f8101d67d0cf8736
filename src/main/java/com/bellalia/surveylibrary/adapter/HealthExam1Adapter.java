/*
 * Binds the options of one exam question to rows in one of two modes. When data is set and its
 * question type is 4, each row shows a CheckBox whose checked state mirrors the Option's own
 * select flag. Otherwise each row shows a RadioButton: when answered is true the row is greyed
 * out, and when it is false only the row at selPostion is checked. setSelPostion both records the
 * chosen index and toggles that Option's select flag, so the two modes read different state.
 * Option seq values "1" to "15" become the letters A to O, and tapping a row's image opens the
 * image viewer route with that option's picture list.
 */
package com.bellalia.surveylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bellalia.router.mutual.proxy.MutualPaths;
import com.bellalia.surveylibrary.model.GetFirstQuestionData;
import com.bellalia.surveylibrary.model.Option;
import com.bellalia.surveylibrary.utils.CommonUitls;
import com.bellalia.surveylibrary.widget.MeasureTextView;
import com.example.surveylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HealthExam1Adapter extends BaseAdapter<Option> {
	private ViewHolder holder;
	private GetFirstQuestionData data;
	/**
	 * -1 means no row is chosen; in the single-choice mode getView compares each position against
	 * this value.
	 */
	private int selPostion = -1;
    /**
     * Set only by the two-argument constructor and never changed afterwards, so the read-only
     * styling lasts for the adapter's lifetime.
     */
    private boolean answered = false;  // true：题目已经回答过  false：题目没有回答

	public HealthExam1Adapter(Context context) {
		super(context);
	}
	
	

	public int getSelPostion() {
		return selPostion;
	}


	public HealthExam1Adapter(Context context, boolean answered) {
	    super(context);
        this.answered = answered;
    }

    /**
     * Stores the index and then flips that Option's select flag, e.g. calling with 2 on an
     * unselected option selects it and a second call with 2 deselects it while selPostion stays 2.
     * Any index other than -1 must be within the data set; -1 is stored and returns before the
     * data set is touched.
     */
    public void setSelPostion(int selPostion) {
		this.selPostion = selPostion;
		if(selPostion==-1){
			return;
		}
		if(getDataSet().get(selPostion).isSelect()){
			getDataSet().get(selPostion).setSelect(false);
		}else{
			getDataSet().get(selPostion).setSelect(true);
		}

	}

	public GetFirstQuestionData getData() {
		return data;
	}

	public void setData(GetFirstQuestionData data) {
		this.data = data;
	}


	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// 判断v是否为空，如果为空就加载，反之则不加载
		if (v == null) {
			holder = new ViewHolder();
			// 加载item的xml布局文件
			v = mInflater.inflate(R.layout.survey_health_exam_item1_child,
					null);
			holder.tv_item_letter = (RadioButton) v.findViewById(R.id.tv_item_letter);
			holder.tv_item_title = (MeasureTextView) v.findViewById(R.id.tv_item_title);
			holder.item_img = (ImageView) v.findViewById(R.id.item_img);
			holder.tv_item_muti = (CheckBox) v.findViewById(R.id.tv_item_muti);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// 对控件进行数据初始化及操作
        if(getData()!=null&&getData().getQuestion().getType()==4){
			holder.tv_item_muti.setVisibility(View.VISIBLE);
			holder.tv_item_letter.setVisibility(View.GONE);
			// Checked state is set in both directions because a recycled row may still hold the
			// previous option's state.
			if(dataSet.get(position).isSelect()){
				holder.tv_item_muti.setChecked(true);
			}else{
				holder.tv_item_muti.setChecked(false);
			}
			// Each seq check is independent; only "1" to "15" set a letter, e.g. "12" gives "L".
			if ("1".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("A");
			}
			if ("2".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("B");
			}
			if ("3".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("C");
			}
			if ("4".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("D");
			}
			if ("5".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("E");
			}
			if ("6".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("F");
			}
			if ("7".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("G");
			}
			if ("8".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("H");
			}
			if ("9".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("I");
			}
			if ("10".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("J");
			}
			if ("11".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("K");
			}
			if ("12".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("L");
			}
			if ("13".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("M");
			}
			if ("14".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("N");
			}
			if ("15".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_muti.setText("O");
			}
		}else{
			// 处理多选与单选UI
			holder.tv_item_muti.setVisibility(View.GONE);
			holder.tv_item_letter.setVisibility(View.VISIBLE);
			if ("1".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("A");
			}
			if ("2".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("B");
			}
			if ("3".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("C");
			}
			if ("4".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("D");
			}
			if ("5".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("E");
			}
			if ("6".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("F");
			}
			if ("7".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("G");
			}
			if ("8".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("H");
			}
			if ("9".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("I");
			}
			if ("10".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("J");
			}
			if ("11".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("K");
			}
			if ("12".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("L");
			}
			if ("13".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("M");
			}
			if ("14".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("N");
			}
			if ("15".equals(dataSet.get(position).getSeq())) {
				holder.tv_item_letter.setText("O");
			}
            // The answered styling changes only colours and backgrounds and does not touch the
            // RadioButton's checked state.
            if(answered){  // 查看题目的回答结果时
                holder.tv_item_letter.setBackgroundResource(R.drawable.translate);
                holder.tv_item_letter.setTextColor(mContext.getResources().getColor(R.color.gray_aaaaaa));
                v.setBackgroundColor(mContext.getResources().getColor(R.color.exam_bg));
                holder.tv_item_title.setTextColor(mContext.getResources().getColor(R.color.gray_aaaaaa));
            }else{
                // Exactly one row, the one at selPostion, is checked and drawn with white text;
                // with selPostion at -1 no row matches.
                if(selPostion==position){
					holder.tv_item_letter.setChecked(true);
					holder.tv_item_letter.setTextColor(mContext.getResources().getColor(R.color.white));
                }else{
					holder.tv_item_letter.setChecked(false);
					holder.tv_item_letter.setTextColor(mContext.getResources().getColor(R.color.color_3cbaff));
                }
            }
		}
		// The title is set in both modes, after the mode-specific setup.
		holder.tv_item_title.setText(dataSet.get(position).getName());

		final List<String> picUrls = dataSet.get(position).getPicUrls();
		// Only the first URL is shown as a thumbnail, and visibility is reset in both branches for
		// recycled rows.
		if (picUrls != null && !picUrls.isEmpty()) {
			ImageLoader.getInstance().displayImage(picUrls.get(0), holder.item_img,CommonUitls.getOptions());
			holder.item_img.setVisibility(View.VISIBLE);
		} else {
			holder.item_img.setVisibility(View.GONE);
		}
		holder.item_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The route takes an ArrayList, so a tap does nothing when picUrls is null or is
				// some other List type; the full list is passed and viewing starts at index 0.
				if (picUrls != null && (picUrls instanceof ArrayList)) {
					MutualPaths.MULTI_IMAGEVIEWER_ACTIVITY.create().setPosition(0).setImageUrls((ArrayList<String>) picUrls)
							.start(mContext);
				}
			}
		});
		// 返回v
		return v;
	}

	/**
	 * 保存数据类，常用语ListView性能的优化
	 */
	class ViewHolder {
		RadioButton tv_item_letter;
		CheckBox tv_item_muti;
		MeasureTextView tv_item_title;
		ImageView item_img;
	}

}
