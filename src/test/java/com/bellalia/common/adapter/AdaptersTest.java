/*
 * Exercises the list helpers on hand-built views under Robolectric. The view holder is fetched
 * twice for one root to show that it is cached as the root's tag, and then its setters change a
 * child found by id. An anonymous adapter binds its rows through the holder's inflating overload.
 * The test then checks update, row recycling, an out-of-range lookup and clearing with null.
 */
package com.bellalia.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The list helpers: a row holder that is reused with its view, and the ListView adapter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void holderIsKeptOnItsViewAndSetsChildrenById() {
        LinearLayout root = new LinearLayout(context);
        TextView name = new TextView(context);
        // A generated id lets the holder find the child by id without any layout resource.
        name.setId(View.generateViewId());
        root.addView(name);

        ViewHolder holder = ViewHolder.get(context, root);
        // The second get returns the cached holder instead of building a new one.
        assertSame(holder, ViewHolder.get(context, root));
        assertSame(holder, root.getTag());
        holder.setText(name.getId(), "会议室");
        // setVisible(false) gives GONE, while setVisibleOrInv(false) below gives INVISIBLE. The
        // two differ only in the hidden state they choose.
        holder.setVisible(name.getId(), false);
        assertEquals("会议室", name.getText().toString());
        assertEquals(View.GONE, name.getVisibility());
        holder.setVisibleOrInv(name.getId(), false);
        assertEquals(View.INVISIBLE, name.getVisibility());
        assertSame(name, holder.getView(name.getId()));
    }

    @Test
    public void adapterUpdatesItsRowsAndBindsThemThroughTheHolder() {
        CommonAdapterV2<String> adapter = new CommonAdapterV2<String>(context) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // With a null convertView this overload inflates simple_list_item_1 into parent.
                // With a recycled row it reuses the holder kept on that row.
                ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
                        android.R.layout.simple_list_item_1, position);
                holder.setText(android.R.id.text1, getItem(position));
                return holder.getConvertView();
            }
        };
        LinearLayout parent = new LinearLayout(context);
        // update replaces the rows, so getCount follows the list size, here 2.
        adapter.update(new ArrayList<>(Arrays.asList("123456", "654321")));
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, parent);
        assertEquals("123456", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // A recycled row keeps its holder and shows the new item.
        assertSame(row, adapter.getView(1, row, parent));
        // The same row object now shows item 1, so the holder rebinds the row rather than
        // inflating a new one.
        assertEquals("654321", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // A negative position yields null instead of throwing.
        assertNull(adapter.getItem(-1));

        // A null list empties the adapter rather than failing, and the count drops to 0.
        adapter.update(null);
        assertEquals(0, adapter.getCount());
    }
}
