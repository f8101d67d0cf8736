/*
 * Checks that IMGroupChatSetingAdapter gives a reused grid cell the icon of the position it is
 * reused for, not the icon of the position it was first made for.
 */
package com.bellalia.imsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bellalia.imsdk.R;
import com.bellalia.imsdk.entity.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IMGroupChatSetingAdapterTest {

    /** A cell recycled from the add cell for the delete cell, on a grid not laid out from its top, shows the delete icon. */
    @Test
    public void aRecycledCellShowsItsNewPositionsIcon() {
        Context context = RuntimeEnvironment.getApplication();
        Item member = new Item();
        member.isUser = true;
        ArrayList<Item> members = new ArrayList<>();
        members.add(member);
        // With one member and both the add and delete cells shown, position 1 is the add cell and
        // position 2 the delete cell.
        IMGroupChatSetingAdapter adapter = new IMGroupChatSetingAdapter(context, members);
        adapter.setShowAdd(true);
        adapter.setShowDel(true);
        GridView grid = new GridView(context);
        // The cell made for position 1 is passed back as convertView for position 2, as a grid
        // does when it recycles cells.
        View cell = adapter.getView(2, adapter.getView(1, null, grid), grid);
        Drawable icon = ((ImageView) cell.findViewById(R.id.im_group_chat_gridview_imageView)).getDrawable();
        assertNotNull(icon);
        // The shadow reports which resource the drawable was created from.
        assertEquals(R.drawable.im_group_chat_delete, shadowOf(icon).getCreatedFromResId());
    }
}
