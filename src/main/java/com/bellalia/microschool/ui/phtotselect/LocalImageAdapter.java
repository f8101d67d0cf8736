/*
 * Shows local images in a grid and keeps the user's selection, under either a multi-select or a
 * single-select rule. Each bound row stores its adapter position as a tag, and one adapter-wide
 * click handler reads that tag to toggle the image. After each click the listener receives the
 * current selection. Rows draw their selected state from the selection list.
 */
package com.bellalia.microschool.ui.phtotselect;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.ImageFile;

import bellalia.aspectjx.track.ViewTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LocalImageAdapter extends RecyclerView.Adapter<LocalImageAdapter.LocalImageHolder>
    implements View.OnClickListener {
  // tracking join point for onClick
  private static JoinPoint.StaticPart ajc$tjp_0 = null;

  /**
   * May be replaced by null through setImageFiles; getItemCount then reports zero.
   */
  private List<ImageFile> imageFiles = new ArrayList<>();
  /**
   * The live selection; getSelectImageFiles and the listener get this same list, not a copy.
   */
  private ArrayList<ImageFile> selectImageFiles = new ArrayList<>();
  private OnSelectChangeListener listener;

  /**
   * Used only in single-select mode, to refresh the row that lost the selection; -1 means none.
   */
  private int lastSelectPosition = -1;
  private PhotoSelectActivity.SelectType selectType;

  static {
    ajc$preClinit();
  }

  private static void ajc$preClinit() {
    Factory factory = new Factory("LocalImageAdapter.java", LocalImageAdapter.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.bellalia.microschool.ui.phtotselect.LocalImageAdapter",
            "android.view.View", "v", "", "void"), 82);
  }

  public LocalImageAdapter(PhotoSelectActivity.SelectType selectType) {
    this.selectType = selectType;
  }

  public void setListener(OnSelectChangeListener listener) {
    this.listener = listener;
  }

  @NonNull @Override
  public LocalImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    View view = LayoutInflater.from(context)
        .inflate(R.layout.adapter_image_select, parent, false);
    ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // Makes each row a square of a quarter of the screen width after 8 pixels are taken off, with
    // integer division: a 1080 px wide screen gives (1080 - 8) / 4 = 268.
    layoutParams.height = (context.getResources().getDisplayMetrics().widthPixels - 8) / 4;
    view.setLayoutParams(layoutParams);
    return new LocalImageHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull LocalImageHolder holder, int position) {
    holder.bindImage(imageFiles.get(position));
    // The click handler reads this tag to find the image, so it must be set again at every bind.
    holder.itemView.setTag(position);
    holder.itemView.setOnClickListener(this);
  }

  @Override public int getItemCount() {
    return imageFiles == null ? 0 : imageFiles.size();
  }

  public void setImageFiles(List<ImageFile> imageFiles) {
    this.imageFiles = imageFiles;
    // New data resets the single-select row, but the selection list itself is kept.
    lastSelectPosition = -1;
    notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
    try {
      Object tag = v.getTag();
      if (tag instanceof Integer) {
        // The tag is the position from the last bind, used as an index into imageFiles.
        int position = (int) tag;
        ImageFile imageFile = imageFiles.get(position);
        // A second click on a selected image removes it in every mode.
        if (selectImageFiles.contains(imageFile)) {
          selectImageFiles.remove(imageFile);
          notifyDataSetChanged();
        } else {
          if (selectType == PhotoSelectActivity.SelectType.MULTI ||
              selectType == PhotoSelectActivity.SelectType.MULTI_NOT_UPLOAD) {
            // In either multi mode the selection is capped at 9: with 9 chosen, a tenth click only
            // shows the toast.
            if (checkSelectCount()) {
              notifyDataSetChanged();
              selectImageFiles.add(imageFile);
            } else {
              ToastUtil.showToast(v.getContext(), "已选择9张图片，请先去掉一张");
            }
          } else {
            // In single-select mode the new image replaces the old selection, and the old row is
            // marked changed before the full refresh.
            selectImageFiles.clear();
            if (lastSelectPosition != -1) {
              notifyItemChanged(lastSelectPosition);
            }
            notifyDataSetChanged();
            selectImageFiles.add(imageFile);
            lastSelectPosition = position;
          }
        }
        if (listener != null) {
          // The listener is called after every tagged click, even when the cap stopped the add.
          ArrayList<ImageFile> temp = getSelectImageFiles();
          listener.onSelectChange(temp);
        }
      }
    } finally {
      ViewTrack.aspectOf().onClick(point);
    }
  }

  public ArrayList<ImageFile> getSelectImageFiles() {
    return selectImageFiles;
  }

  private boolean checkSelectCount() {
    int count = selectImageFiles == null ? 0 : selectImageFiles.size();
    // Returns true while fewer than 9 images are selected.
    if (count < 9) {
      return true;
    } else {
      return false;
    }
  }

  class LocalImageHolder extends RecyclerView.ViewHolder {

    public LocalImageHolder(@NonNull View itemView) {
      super(itemView);
    }

    public void bindImage(ImageFile imageFile) {
      ImageView imageView = itemView.findViewById(R.id.iv_source);
      // The row's selected state, not the image, shows the selection, so each bind must recheck
      // it.
      if (selectImageFiles.contains(imageFile)) {
        itemView.setSelected(true);
      } else {
        itemView.setSelected(false);
      }
      Glide.with(imageView.getContext())
          .load(Uri.fromFile(new File(imageFile.getDataUri())))
          .into(imageView);
    }
  }

  public interface OnSelectChangeListener {
    void onSelectChange(List<ImageFile> imageFiles);
  }

}
