/*
 * Builds a minimal recycler adapter whose holder is a bare TextView implementing IClickViewHolder.
 * It binds position 1 by hand and taps the row, and the listener set on the adapter must receive
 * that row's item. No RecyclerView is attached: creation and binding are called directly with a
 * plain parent.
 */
package com.bellalia.common.adapter.recycle;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shared recycler adapter sends row taps of clickable holders to the item listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CBaseRecyclerAdapterTest {

    /**
     * Implementing IClickViewHolder is what makes the adapter treat this holder's rows as
     * tappable.
     */
    static class Holder extends RecyclerView.ViewHolder implements IClickViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    static class RoomAdapter extends CBaseRecyclerAdapter<Holder, String> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(new TextView(parent.getContext()));
        }

        /**
         * This three-argument bind receives the item already looked up from the data. The
         * two-argument bind called in the test supplies it.
         */
        @Override
        public void onBindViewHolder(Holder holder, int position, String item) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    @Test
    public void tapOnAClickableRowReportsItsItem() {
        RoomAdapter adapter = new RoomAdapter();
        adapter.setData(Arrays.asList("会议室A", "会议室B"));
        final List<String> tapped = new ArrayList<>();
        // The listener receives holder, position and item, but only the item is recorded.
        OnRecyclerItemClickListener<Holder, String> listener = (holder, index, data) -> tapped.add(data);
        adapter.setOnItemClickListener(listener);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        Holder holder = adapter.onCreateViewHolder(parent, 0);
        // The two-argument bind resolves position 1 to "会议室B" and forwards to the three-argument
        // bind above.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("会议室B", ((TextView) holder.itemView).getText().toString());
        // performClick runs the click listener synchronously, so the list is filled before the
        // next line.
        holder.itemView.performClick();
        assertEquals("[会议室B]", tapped.toString());
    }
}
