/*
 * Holds the breadcrumb levels in two parallel lists, names and ids, which every mutator changes
 * together so that index i in both means the same level. The mutators only change the data; the
 * row of TextViews is rebuilt from it only when notifyDataSetChanged (or setAdapter or clearData)
 * runs. A click on a level is passed to the listener with that level's position, and the caller
 * then cuts the path back with addBackTask and refreshes.
 */
package com.bellalia.dcenterpriseorg.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门导航条（面包屑）：横向列出从根到当前部门的各级名称，点击某一级回到该级。
 * 每一级是一个任务 (名称, 部门 id)；位置从 0（根）开始，getCurrentPosition() 为级数。
 */
public class GuiderHListView extends HorizontalScrollView {
    private final List<String> names = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();
    private final LinearLayout container;
    private final GuiderAdapter adapter = new GuiderAdapter();
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Index of the level drawn as selected; set only by setOldPosition and read when views are
     * rebuilt.
     */
    private int oldPosition;

    public GuiderHListView(Context context) {
        this(context, null);
    }

    public GuiderHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 进入下一级
     */
    public void addTask(String name, String id) {
        // Nothing is redrawn here; call notifyDataSetChanged or setAdapter afterwards to show the
        // new level.
        names.add(name);
        ids.add(id);
    }

    /**
     * 回到 position 这一级：其后的各级被移除
     */
    public void addBackTask(int position) {
        // Keeps position + 1 levels, e.g. with four levels addBackTask(1) removes the last two and
        // leaves the root and level 1; a position at or past the last level removes nothing.
        while (names.size() > position + 1) {
            names.remove(names.size() - 1);
            ids.remove(ids.size() - 1);
        }
    }

    /**
     * 移除最后一级
     */
    public void reMoveTask() {
        if (!names.isEmpty()) {
            names.remove(names.size() - 1);
            ids.remove(ids.size() - 1);
        }
    }

    /**
     * 返回上一级时要重新加载的部门 id（倒数第二级），导航条本身由 reMoveTask 更新
     */
    public String reMoveTaskId() {
        // With ids [root, a, b] this returns a; with a single level it returns that level's id,
        // and with none it returns null.
        return ids.size() >= 2 ? ids.get(ids.size() - 2) : (ids.isEmpty() ? null : ids.get(0));
    }

    public String getBackTaskId(int position) {
        // The position must be in range, or List.get throws IndexOutOfBoundsException.
        return ids.get(position);
    }

    /**
     * 从最后一级往前数第 back 级的名称（0 为当前一级）
     */
    public String getLastDerpartName(int back) {
        // With names [root, A, B], back = 1 gives index 1 and returns "A"; any index outside the
        // list returns an empty string.
        int index = names.size() - 1 - back;
        return index >= 0 && index < names.size() ? names.get(index) : "";
    }

    public int getCurrentPosition() {
        return names.size();
    }

    public int getLastVisiblePosition() {
        // Index of the deepest level, so -1 when the list is empty.
        return names.size() - 1;
    }

    public void setOldPosition() {
        // Marks the current deepest level as selected; it takes effect at the next rebuild.
        oldPosition = names.size() - 1;
    }

    public void clearData() {
        names.clear();
        ids.clear();
        notifyDataSetChanged();
    }

    public void setAdapter() {
        notifyDataSetChanged();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // Every refresh throws away all level views and creates new ones, because getView is
        // always called without a view to reuse.
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            container.addView(adapter.getView(i, null, container));
        }
    }

    public void setSelection(final int position) {
        // Posted so the scroll runs after layout, when the children have real left positions; the
        // index is clamped to the last child, and with no children nothing scrolls.
        post(new Runnable() {
            @Override
            public void run() {
                int index = Math.min(position, container.getChildCount() - 1);
                if (index >= 0) {
                    smoothScrollTo(container.getChildAt(index).getLeft(), 0);
                }
            }
        });
    }

    private class GuiderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(getContext());
            boolean last = position == names.size() - 1;
            tv.setText(last ? names.get(position) : names.get(position) + "  >  ");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 可点击的上级为蓝色，当前一级为灰色
            tv.setTextColor(last ? Color.parseColor("#666666") : Color.parseColor("#2594ff"));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            // Only the first level gets extra left padding (twice the 8dp base), which keeps the
            // path clear of the screen edge.
            tv.setPadding(position == 0 ? pad * 2 : 0, pad, 0, pad);
            tv.setSelected(position == oldPosition);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // No AdapterView exists here, so the parent argument is null and the
                        // position is also passed as the id.
                        onItemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
            return tv;
        }
    }
}
