/*
 * Shows a paged leaderboard for the activity id passed in the intent. onCreate shows a progress
 * dialog and requests page 0, and each response callback fills the views. On the first page, ranks
 * "1" to "3" go to three podium views, the caller's own rank fills a footer row, and the sponsor
 * slogan is shown. adapterMemberList strips those three ranks and appends the rest to the list
 * that backs the RecyclerView adapter. Scrolling to the last row while mHasMore is set asks for
 * the page after mPageIndex. Where appType is not 3, names and avatars come from an asynchronous
 * user-info lookup before the rows appear.
 */
package com.bellalia.wwhappy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.analysis.track.ActivityStartTimeTrack;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.glide.GlideCircleHoopTransform;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.StatusBarUtil;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.wwhappy.adapter.HappyRankAdapter;
import com.bellalia.wwhappy.bridge.StartupBridge;
import com.bellalia.wwhappy.bridge.UserInfoCallback;
import com.bellalia.wwhappy.bridge.WWHappyUserInfo;
import com.bellalia.wwhappy.data.HappyActRankResponse;
import com.bellalia.wwhappy.utils.HappyConstants;
import com.bellalia.wwhappy.widget.WWHappyBackAnimView;

import bellalia.aspectjx.track.ViewTrack;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WWHappyRankingListActivity extends BellaLiaBaseActivity implements View.OnClickListener {

    /**
     * Page number of the first request; a response for this page also refreshes the podium, the
     * footer row and the slogan.
     */
    private static final int PAGE_INDEX_INIT = 0;
    /**
     * Sent as pageSize on every request; pages are not checked against it.
     */
    private static final int PAGE_SIZE = 10;

    private ImageView ivBack;
    private TextView tvSponsor;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private HappyRankAdapter mAdapter;
    /**
     * Shared by reference with the adapter and only ever appended to, so each loaded page adds its
     * rows after the earlier ones.
     */
    private ArrayList<HappyActRankResponse.Rank> mAdapterList = new ArrayList<>();

    /**
     * Last page whose response carried data; load-more requests the page after it, and a failed
     * request leaves it unchanged.
     */
    private int mPageIndex = PAGE_INDEX_INIT;
    /**
     * Set by checkHasMoreData after a page that had rows. The scroll listener clears it as it
     * starts a load, so one scroll to the bottom causes one request.
     */
    private boolean mHasMore = false;
    private String mWWHappyId;
    /**
     * Read from the intent, default 0. The value 3 switches to score instead of amount, headPic
     * avatars and no user-info lookup.
     */
    private int appType;

    private WWHappyBackAnimView mBackAnimView;
    private View mGoldView;
    private View mSilverView;
    private View mCopperView;
    private FrameLayout mMyConvertView;
    private TextView mMySeqText;
    private ImageView mMyHeadImage;
    private TextView mMyNameText;
    private TextView mMyMoneyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityStartTimeTrack.aspectOf().onCreate(Factory.makeJP(onCreatePoint, this, this, savedInstanceState));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wwh_activity_ranking_list);
        StatusBarUtil.transparentStatusBar(this);
        mWWHappyId = getIntent().getStringExtra("wwhappy_id");
        appType = getIntent().getIntExtra("appType", 0);
        initViews();
        setListener();
        // Dismissed in the request callback, whatever the outcome.
        ProgressDialogUtil.show(mDialog);
        requestList(mPageIndex);

        BehaviorInfo info = new BehaviorInfo();
        info.setModuleName("weeksHappy");
        info.setModuleItemID(mWWHappyId);
        info.setPageStepDesc("排行榜");
        info.setPageStep("6");
        info.setEventType("ranking");
        BehaviorRecord.addEventRecord(info);

        // Reuses the same info object, so the start record carries the module, step and event
        // fields set above plus the start time.
        info.setStatValue(WWHappy.getStartTime());
        BehaviorRecord.addStartRecord(info);
    }

    @Override
    protected boolean isStatusBarCustomizeEnable() {
        return false;
    }

    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        tvSponsor = findViewById(R.id.tv_sponsor);
        tvSponsor.setVisibility(View.INVISIBLE);
        mRefreshLayout = findViewById(R.id.swipe_fresh_layout);
        // Pull-to-refresh is turned off; the layout is used only for its load-more state.
        mRefreshLayout.setRefreshEnabled(false);
        mRecyclerView = findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HappyRankAdapter(this, mAdapterList);
        mAdapter.setAppType(appType);
        mRecyclerView.setAdapter(mAdapter);

        mBackAnimView = findViewById(R.id.happy_bg_anim_view);
        // Runs until onDestroy clears it.
        mBackAnimView.startAllAnimation();
        mGoldView = findViewById(R.id.goldLayout);
        mSilverView = findViewById(R.id.silverLayout);
        mCopperView = findViewById(R.id.copperLayout);
        mMyConvertView = findViewById(R.id.my_convert_view);
        mMySeqText = findViewById(R.id.my_seqText);
        mMyHeadImage = findViewById(R.id.my_headImage);
        mMyNameText = findViewById(R.id.my_nameText);
        mMyMoneyText = findViewById(R.id.my_moneyText);
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 12 rows, a last visible position of 11 while mHasMore is true
                // starts a load. Any other scroll position, or mHasMore false, switches
                // loading-more off.
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int lastVisibleItem =  ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if(lastVisibleItem == totalItemCount - 1 && mHasMore) {
                    // Cleared before the load begins, so repeated scroll events at the bottom
                    // don't start further requests until a response re-arms it.
                    mHasMore = false;
                    mRefreshLayout.setLoadingMore(true);
                } else {
                    mRefreshLayout.setLoadingMore(false);
                }
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Always one past the last page that succeeded, so a failed page is asked for
                // again under the same number.
                requestList(mPageIndex + 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(onClickPoint, this, this, v);
        try {
            if (v.getId() == R.id.iv_back) {
                finish();
            }
        } finally {
            ViewTrack.aspectOf().onClick(point);
        }
    }

    public void requestList(final int pageIndex) {
        // True only for the initial call, where pageIndex equals mPageIndex (0 == 0). Load-more
        // passes mPageIndex + 1, so it doesn't ask for the caller's rank again.
        boolean isGetMyRanking = mPageIndex == pageIndex;
        QuiclyHttpUtils.createMap().get()
                .put("isGetMyRanking", String.valueOf(isGetMyRanking))
                .put("pageNumber", String.valueOf(pageIndex))
                .put("pageSize", String.valueOf(PAGE_SIZE))
                .put("actId", mWWHappyId)
                .request(HappyConstants.getUrlHappyRankingList(), HappyActRankResponse.class, new QuiclyHttpUtils.Callback<HappyActRankResponse>() {
                    @Override
                    public void call(boolean success, HappyActRankResponse entity, String msg) {
                        // Both indicators stop on every callback, including failures where entity
                        // is null.
                        ProgressDialogUtil.dismiss(mDialog);
                        mRefreshLayout.setLoadingMore(false);
                        // With no entity or data, nothing else changes: no page advance and no
                        // rows.
                        if (null != entity && null != entity.data ) {
                            // Committed before the first-page check, so that check tests the page
                            // of this response.
                            mPageIndex = pageIndex;
                            ArrayList<HappyActRankResponse.Rank> entityAll = entity.data.rankingList;

                            if (mPageIndex == PAGE_INDEX_INIT) {
                                // Copies headPic into avatar before setBefore3 runs, so the podium
                                // loads those images for appType 3.
                                if (appType == 3 && null != entityAll) {
                                    for (HappyActRankResponse.Rank rank : entityAll) {
                                        rank.avatar = rank.headPic;
                                    }
                                }
                                // Must run before adapterMemberList, which removes ranks 1 to 3
                                // from this same list in place; reversing the order would leave
                                // the podium empty.
                                setBefore3(entityAll);
                                setMyselfInfo(entity.data.myRank);
                                if (TextUtils.isEmpty(entity.data.slogan)) {
                                    tvSponsor.setVisibility(View.INVISIBLE);
                                } else {
                                    tvSponsor.setVisibility(View.VISIBLE);
                                    tvSponsor.setText(entity.data.slogan);
                                }
                            }

                            // The count is of the rows left after the top three are removed.
                            // Example: 10 ranks including 1 to 3 give 7 and keep load-more on,
                            // while a page holding only ranks 1 to 3 gives 0 and turns it off.
                            int dataSize = adapterMemberList(entityAll);
                            checkHasMoreData(dataSize);
                        }
                    }

                });
    }

    /**
     * Footer row for the caller: seq and score or amount come from the server, but the id, avatar
     * and name are overwritten with the local user's from JumpHelper.method. A null rank leaves
     * the footer untouched.
     */
    private void setMyselfInfo(HappyActRankResponse.Rank rank) {
        if (null == rank)
            return;
        rank.userId = JumpHelper.method.getUserId();
        rank.avatar = JumpHelper.method.getUserHeadPic();
        rank.name = JumpHelper.method.getUserName();
        mMySeqText.setText(rank.seq);
        mMyNameText.setText(rank.name);
        if (appType == 3) {
            mMyMoneyText.setText(rank.score + "");
        } else {
            mMyMoneyText.setText(rank.amount);
        }
        // Skips the image load once the activity is finishing.
        if (!isFinishing()) {
            Glide.with(this).load(rank.avatar)
                    .placeholder(R.drawable.ic_default_circle_head)
                    .error(R.drawable.ic_default_circle_head)
                    .transform(new CenterCrop(), new GlideCircleHoopTransform(this))
                    .into(mMyHeadImage);
        }
    }

    /**
     * Fills the podium in two passes. The first pass sets the crown and score of ranks "1", "2"
     * and "3". The second sets name and avatar, directly for appType 3 and otherwise after a
     * user-info lookup of every id on the page. An empty or null list changes nothing.
     */
    private void setBefore3(ArrayList<HappyActRankResponse.Rank> entityAll) {
        if (null == entityAll || entityAll.size() == 0)
            return;
        // A separate copy, because adapterMemberList removes ranks 1 to 3 from entityAll before
        // the asynchronous lookup below can answer.
        final ArrayList<HappyActRankResponse.Rank> preList = new ArrayList<>();
        final List<String> preIds = new ArrayList<>();
        int count = entityAll.size();
        HappyActRankResponse.Rank rank;
        for (int i = 0; i < count; i++) {
            rank = entityAll.get(i);
            preIds.add(rank.userId);
            preList.add(rank);
            // Ranks are matched as strings; other ranks are only collected for the lookup.
            if ("1".equals(rank.seq)) {
                setGoldInfo(mGoldView, rank, R.drawable.wwh_icon_crown_gold);
            } else if ("2".equals(rank.seq)) {
                setGoldInfo(mSilverView, rank, R.drawable.wwh_icon_crown_silvery);
            } else if ("3".equals(rank.seq)) {
                setGoldInfo(mCopperView, rank, R.drawable.wwh_icon_crown_bronze);
            }
        }

        if (appType == 3) {
            for (int i = 0; i < count; i++) {
                rank = entityAll.get(i);
                if ("1".equals(rank.seq)) {
                    setGoldInfoAvatar(mGoldView, rank);
                } else if ("2".equals(rank.seq)) {
                    setGoldInfoAvatar(mSilverView, rank);
                } else if ("3".equals(rank.seq)) {
                    setGoldInfoAvatar(mCopperView, rank);
                }
            }
            return;
        }

        StartupBridge.getInstance().getWWHappyEntry().getUserInfos(this, preIds, new UserInfoCallback() {
            @Override
            public void onUserInfoLoad(List<WWHappyUserInfo> infoList) {
                // An empty result leaves the podium slots without names or avatars, with only the
                // "N.  " text from setGoldInfo.
                if (infoList.size() == 0)
                    return;
                WWHappyUserInfo info;
                HappyActRankResponse.Rank rank;
                int sourceCount = preList.size();
                for (int i = 0; i < sourceCount; i++) {
                    rank = preList.get(i);
                    if (rank == null || TextUtils.isEmpty(rank.userId))
                        continue;
                    int targetCount = infoList.size();
                    for (int j = 0; j < targetCount; j++) {
                        info = infoList.get(j);
                        // A matched entry is removed so later ranks scan a shorter list. With a
                        // duplicate id, the next rank with that id matches the next entry for it.
                        // The break stops the loop before the shrunken list is indexed past its
                        // end.
                        if (rank.userId.equals(info.userId)) {
                            rank.avatar = info.avatar;
                            rank.name = info.name;
                            infoList.remove(j);
                            break;
                        }
                    }
                    // Runs whether or not a match was found, so unmatched ranks show the name and
                    // avatar the server sent.
                    if ("1".equals(rank.seq)) {
                        setGoldInfoAvatar(mGoldView, rank);
                    } else if ("2".equals(rank.seq)) {
                        setGoldInfoAvatar(mSilverView, rank);
                    } else if ("3".equals(rank.seq)) {
                        setGoldInfoAvatar(mCopperView, rank);
                    }
                }
            }
        });


    }

    /**
     * Makes a podium slot visible and sets its crown and score: score for appType 3, the amount
     * string otherwise. The name text holds only "N.  " until setGoldInfoAvatar adds the name.
     */
    private void setGoldInfo(View view, HappyActRankResponse.Rank rank, int drawableId) {
        view.setVisibility(View.VISIBLE);
        ImageView wearImage = view.findViewById(R.id.wearImage);
        TextView nameText = view.findViewById(R.id.nameText);
        TextView amountText = view.findViewById(R.id.amountText);
        nameText.setText(rank.seq + ".  ");
        wearImage.setImageResource(drawableId);
        if (appType == 3) {
            amountText.setText(rank.score + "");
        } else {
            amountText.setText(rank.amount);
        }

    }

    /**
     * Writes the name after the rank number and loads the avatar as a center-cropped circle, with
     * the default head image as placeholder and on error.
     */
    private void setGoldInfoAvatar(View view, HappyActRankResponse.Rank rank) {
        // The lookup or the list can answer after the user leaves; no image load then.
        if (isFinishing())
            return;
        ImageView headImage = view.findViewById(R.id.headImage);
        TextView nameText = view.findViewById(R.id.nameText);
        nameText.setText(rank.seq + ".  " + rank.name);
        Glide.with(this).load(rank.avatar)
                .placeholder(R.drawable.ic_default_circle_head)
                .error(R.drawable.ic_default_circle_head)
                .transform(new CenterCrop(), new GlideCircleHoopTransform(this))
                .into(headImage);
        view.invalidate();
    }

    /**
     * Removes ranks 1 to 3 from the list in place and collects the ids of the rest. It returns how
     * many rows remain. For appType 3 the rows are appended at once; otherwise they are appended
     * only when the lookup answers, so the count can be returned before the rows appear.
     */
    private int adapterMemberList(ArrayList<HappyActRankResponse.Rank> entityAll) {
        if (null == entityAll || entityAll.size() == 0)
            return 0;
        int count = entityAll.size();
        final List<String> preIds = new ArrayList<>();
        HappyActRankResponse.Rank member;
        for (int i = 0; i < count; i++) {
            member = entityAll.get(i);
            // Ranks are compared as strings; any other seq, null included, counts as a normal row.
            if (!"1".equals(member.seq) && !"2".equals(member.seq) && !"3".equals(member.seq)) {
                preIds.add(member.userId);
            } else {
                // Removing shifts later elements left, so i and count step back to look at the
                // same index again. Example: [1,2,3,4,5] removes three times at index 0 and ends
                // as [4,5] with count 2.
                if (entityAll.remove(member)) {
                    i--;
                    count--;
                }
            }
        }

        if (appType == 3) {
            mAdapterList.addAll(entityAll);
            mAdapter.notifyDataSetChanged();
            return entityAll.size();
        }

        // The same object as entityAll, already without the top three.
        final ArrayList<HappyActRankResponse.Rank> list = entityAll;
        StartupBridge.getInstance().getWWHappyEntry().getUserInfos(this, preIds, new UserInfoCallback() {
            @Override
            public void onUserInfoLoad(List<WWHappyUserInfo> infoList) {
                int sourceCount = list.size();
                for (int i = 0; i < sourceCount; i++) {
                    HappyActRankResponse.Rank rank = list.get(i);
                    if (TextUtils.isEmpty(rank.userId))
                        continue;
                    int targetCount = infoList.size();
                    for (int j = 0; j < targetCount; j++) {
                        WWHappyUserInfo info = infoList.get(j);
                        if (rank.userId.equals(info.userId)) {
                            rank.avatar = info.avatar;
                            rank.name = info.name;
                            infoList.remove(j);
                            break;
                        }
                    }
                }
                // Rows are appended only here, after the lookup. An empty lookup result still adds
                // them, with the names and avatars the server sent.
                mAdapterList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        });

        // The size after removal; for appType other than 3 those rows are still waiting on the
        // lookup.
        return entityAll.size();
    }

    /**
     * Zero turns load-more off, and nothing in this activity turns it back on. A positive count
     * re-arms mHasMore. Example: a final page of 4 rows still re-arms it, and the next, empty page
     * turns load-more off.
     */
    private void checkHasMoreData(int size) {
        if (size <= 0) {
            mRefreshLayout.setLoadMoreEnabled(false);
        } else {
            mHasMore = true;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStartTimeTrack.aspectOf().onDestroy(Factory.makeJP(onDestroyPoint, this, this));
        super.onDestroy();
        // Stops the animation started in initViews.
        mBackAnimView.clearAllAnimation();

        BehaviorInfo info = new BehaviorInfo();
        info.setModuleName("weeksHappy");
        info.setModuleItemID(mWWHappyId);
        info.setPageStep("6");
        info.setPageStepDesc("排行榜");
        // Same module and step as the create record, with a return event.
        info.setEventType("return");
        BehaviorRecord.addEventRecord(info);
    }

    // Join points for the tracking aspects
    private static JoinPoint.StaticPart onCreatePoint;
    private static JoinPoint.StaticPart onClickPoint;
    private static JoinPoint.StaticPart onDestroyPoint;

    /**
     * Builds the static join-point descriptors once, when the class loads. onCreate, onClick and
     * onDestroy pair them with their arguments for the tracking aspects.
     */
    private static void initPoints() {
        Factory factory = new Factory("WWHappyRankingListActivity.java", WWHappyRankingListActivity.class);
        onCreatePoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.bellalia.wwhappy.ui.WWHappyRankingListActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 76);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bellalia.wwhappy.ui.WWHappyRankingListActivity", "android.view.View", "v", "", "void"), 156);
        onDestroyPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "com.bellalia.wwhappy.ui.WWHappyRankingListActivity", "", "", "", "void"), 429);
    }
    static {
        initPoints();
    }
}
