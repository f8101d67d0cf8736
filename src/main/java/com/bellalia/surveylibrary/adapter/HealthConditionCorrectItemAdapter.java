/*
 * Binds each answer option of a question to a row that shows its answer text, an optional
 * thumbnail, and a "correct answer" label on the first row only. setQuestion must be called before
 * any row is drawn, because getView reads the question's type to decide whether to prefix the text
 * with a letter from change. Tapping a thumbnail starts MultiImageViewerActivity with a
 * one-element list holding that option's first picture URL.
 */
package com.bellalia.surveylibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.surveylibrary.activity.MultiImageViewerActivity;
import com.bellalia.surveylibrary.model.Option;
import com.bellalia.surveylibrary.model.Question;
import com.example.surveylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HealthConditionCorrectItemAdapter extends BaseAdapter<Option> {
	/**
	 * Shared field that is reassigned on every getView call; the lasting per-row copy is the
	 * ViewHolder stored in each row view's tag.
	 */
	private ViewHolder holder;
	private Question question;
	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public HealthConditionCorrectItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// 判断v是否为空，如果为空就加载，反之则不加载
		if (v == null) {
			holder = new ViewHolder();
			// 加载item的xml布局文件
			v = mInflater.inflate(
					R.layout.survey_health_condition_item_item_correct, null);
			holder.tv_answer = (TextView) v.findViewById(R.id.tv_answer);
			holder.img_result = (ImageView) v.findViewById(R.id.img_result);
			holder.tv_correct = (TextView) v.findViewById(R.id.tv_correct);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The label is cleared for every other position because a recycled row view may still
		// carry the label text from when it showed position 0.
		if(position == 0){
			holder.tv_correct.setText("正确答案：");
		}else{
			holder.tv_correct.setText("");
		}

		// 对控件进行数据初始化及操作
		if (question.getType() == 1 || question.getType() == 4) {
			holder.tv_answer.setText(change(dataSet.get(position).getSeq())
					+ "." + dataSet.get(position).getName());
		} else {
			holder.tv_answer.setText(dataSet.get(position).getName());
		}
		// 下载图片
		final List<String> picUrls = dataSet.get(position).getPicUrls();
		// Visibility is set in both branches so a recycled row does not keep the previous option's
		// image state.
		if (picUrls != null && !picUrls.isEmpty()) {
			ImageLoader.getInstance().displayImage(picUrls.get(0), holder.img_result, CommonUtils.getNoRoundOptions(R.drawable.no_images));
			holder.img_result.setVisibility(View.VISIBLE);
		}else{
			holder.img_result.setVisibility(View.GONE);
		}
		// A new listener is set on each bind so a click uses the picUrls captured for this
		// position, not for a row the view showed earlier.
		holder.img_result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 查看大图
				Intent intent = new Intent(mContext, MultiImageViewerActivity.class);
				// Index 0 is the only valid start position, since the list built below holds just
				// one URL.
				intent.putExtra("position", 0);
				// The new-task flag lets startActivity work even when mContext is not an Activity
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				List<String> urls = new ArrayList<>();
				urls.add(picUrls.get(0));
				// The cast holds because urls was created as an ArrayList just above.
				intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) urls);
				mContext.startActivity(intent);
			}
		});

		// 返回v
		return v;
	}

	/**
	 * 保存数据类，常用语ListView性能的优化
	 */
	class ViewHolder {
		TextView tv_answer;
		ImageView img_result;
		TextView tv_correct;
	}

	public static int ISSINGLE;

	/**
	 * Maps the strings "1" to "26" onto the letters "A" to "Z", e.g. "12" gives "L"; any other
	 * string, such as "27" or "01", matches no case and returns an empty string.
	 */
	public String change(String string) {
		String content = "";
		switch (string) {

		case "1":
			content = "A";
			break;
		case "2":
			content = "B";
			break;
		case "3":
			content = "C";
			break;
		case "4":
			content = "D";
			break;
		case "5":
			content = "E";
			break;
		case "6":
			content = "F";
			break;
		case "7":
			content = "G";
			break;
		case "8":
			content = "H";
			break;
		case "9":
			content = "I";
			break;
		case "10":
			content = "J";
			break;
		case "11":
			content = "K";
			break;
		case "12":
			content = "L";
			break;
		case "13":
			content = "M";
			break;
		case "14":
			content = "N";
			break;
		case "15":
			content = "O";
			break;
		case "16":
			content = "P";
			break;
		case "17":
			content = "Q";
			break;
		case "18":
			content = "R";
			break;
		case "19":
			content = "S";
			break;
		case "20":
			content = "T";
			break;
		case "21":
			content = "U";
			break;
		case "22":
			content = "V";
			break;
		case "23":
			content = "W";
			break;
		case "24":
			content = "X";
			break;
		case "25":
			content = "Y";
			break;
		case "26":
			content = "Z";
			break;
		default:
			break;
		}
		return content;
	}
}
