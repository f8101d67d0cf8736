/*
 * Shows quiz questions as a horizontal list that snaps one page at a time, records the option
 * chosen for each question, and keeps those choices in shared preferences so an interrupted quiz
 * can resume. setData starts LoadDataTask, which reads the cached seq-to-answer map for the
 * current user and activity, marks matching options selected, hands the list to the adapter and
 * scrolls past the answered questions. Each next call appends an answer. It then either moves one
 * page on and passes a snapshot to SaveAnswerTask on HappyExecutor, or, on the last page, sets the
 * finished flag and tells the listener. setActId has to be called before setData, because the
 * cache key includes the activity id.
 */
package com.bellalia.wwhappy.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.wwhappy.adapter.HappyQuestionAdapter;
import com.bellalia.wwhappy.data.HappyActQuestionModel;
import com.bellalia.wwhappy.data.HappyAnswer;
import com.bellalia.wwhappy.utils.HappyExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 答题试卷视图
 */
public class HappyQuestionnaireView extends LinearLayout {

    private String mActId;
    /**
     * Set once the last question is answered; after that, next stops appending, so repeated calls
     * on the final page add no duplicate answers.
     */
    private boolean mIsFinishAnswerSheet;
    private NoScrollRecyclerView mRvQuestion;
    private LoadDataTask mLoadDataTask;
    private HappyQuestionAdapter mQuestionAdapter;
    /**
     * Answers in the order they arrive: one per next call, plus one for each option restored from
     * the cache. The list is shared by restoring, saving and getSelectedAnswers.
     */
    private List<HappyAnswer> mAnswerList = new ArrayList<>();
    private OnSubmitAnswerListener mListener;

    public interface OnSubmitAnswerListener {
        void onUserSubmitAnswer();
    }

    public HappyQuestionnaireView(Context context) {
        super(context);
        init();
    }

    public HappyQuestionnaireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setActId(String actId) {
        this.mActId = actId;
    }

    public void setOnSubmitAnswerListener(OnSubmitAnswerListener listener) {
        this.mListener = listener;
    }

    private void init() {
        setOrientation(VERTICAL);

        inflate(getContext(), R.layout.wwh_questionnaire_view, this);
        setBackgroundResource(R.drawable.wwh_round_white);

        mRvQuestion = (NoScrollRecyclerView) findViewById(R.id.rv);
        // A horizontal layout with PagerSnapHelper makes each question a full page that settles on
        // a single item after a scroll.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRvQuestion.setLayoutManager(manager);
        SnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(mRvQuestion);

        mQuestionAdapter = new HappyQuestionAdapter();
        mRvQuestion.setAdapter(mQuestionAdapter);
    }

    /**
     * Adds a question's score once for every option that is both selected and marked ifRight 1;
     * questions without options add nothing. Example: questions worth 5, 5 and 10, with correct
     * picks on the first and third, give 15.
     */
    public int getCorrectAnswerScore() {
        int score = 0;
        Iterator<HappyActQuestionModel> iterator = mQuestionAdapter.getData().iterator();
        while (iterator.hasNext()) {
            HappyActQuestionModel model = iterator.next();
            if (model.options == null || model.options.isEmpty()) {
                continue;
            }

            for (HappyActQuestionModel.Options op : model.options) {
                if (op.selected && op.ifRight == 1) {
                    score += model.score;
                }
            }
        }
        return score;
    }

    /**
     * When nothing has been answered yet, fills the list with one blank answer per question seq so
     * a submission still covers every question. The returned list is the field itself, so later
     * next calls change it.
     */
    public List<HappyAnswer> getSelectedAnswers() {
        if (mAnswerList.isEmpty()) {
            List<HappyActQuestionModel> datas = mQuestionAdapter.getData();
            if (datas == null || datas.isEmpty()) {
                return mAnswerList;
            }

            Iterator<HappyActQuestionModel> iterator = datas.iterator();
            while (iterator.hasNext()) {
                HappyActQuestionModel model = iterator.next();
                mAnswerList.add(new HappyAnswer(model.seq, ""));
            }
        }
        return mAnswerList;
    }

    public void setData(List<HappyActQuestionModel> datas) {
        mLoadDataTask = new LoadDataTask(datas);
        mLoadDataTask.execute();
    }

    /**
     * The answer is stored as text. The current position is then compared with the last adapter
     * index to decide between moving on and finishing.
     */
    public void next(int currentSeq, int answer) {
        if (!mIsFinishAnswerSheet) {
            String ans = String.valueOf(answer);
            mAnswerList.add(new HappyAnswer(currentSeq, TextUtils.isEmpty(ans) ? "1" : ans));
        }

        int currentPos = mRvQuestion.getPosition();
        int finalPos = mQuestionAdapter.getItemCount() - 1;
        if (currentPos == finalPos) {
            // 达到最后一道试题，停止答题
            mIsFinishAnswerSheet = true;

            if (mListener != null) {
                mListener.onUserSubmitAnswer();
            }
        } else {
            // 滚动到下一个
            int newPos = currentPos + 1;
            mRvQuestion.smoothScrollToPosition(newPos);
            // Only the non-final branch saves; reaching the last page hands control to the
            // listener instead.
            saveAnswer();
        }
    }

    public void saveAnswer() {
        // Copies the list so the background task iterates a snapshot while mAnswerList keeps
        // growing on the UI thread.
        List<HappyAnswer> answers = new ArrayList<>();
        answers.addAll(mAnswerList);

        HappyExecutor.getInstance().runTask(new SaveAnswerTask(getAnswerCacheKey(), answers));
    }

    private class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
        private List<HappyActQuestionModel> datas;
        private Map<Integer, String> caches;

        public LoadDataTask(List<HappyActQuestionModel> datas) {
            this.datas = datas;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // 读取缓存的答案
            caches = getAnswerCache();
            // getAnswerCache falls back to "{}", so a first visit yields an empty map and the task
            // reports that there is no cache.
            if (caches == null || caches.isEmpty()) {
                return false;
            }

            // 按缓存恢复每道题已选的选项
            Iterator<HappyActQuestionModel> iterator = datas.iterator();
            while (iterator.hasNext()) {
                HappyActQuestionModel model = iterator.next();
                int seq = model.seq;
                // Questions whose seq has no cached entry, or that have no options, keep their
                // unselected state.
                if (!caches.containsKey(seq)
                        || model.options == null
                        || model.options.isEmpty()) {
                    continue;
                }

                String value = caches.get(seq);
                for (HappyActQuestionModel.Options op :  model.options) {
                    // The cached value is an option seq written as text. The matching option is
                    // marked selected and re-added to mAnswerList so that saving and submission
                    // include it.
                    if (String.valueOf(op.seq).equals(value)) {
                        op.selected = true;
                        mAnswerList.add(new HappyAnswer(seq, TextUtils.isEmpty(value) ? "1" : value));
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean hasCache) {
            super.onPostExecute(hasCache);
            // Runs on the UI thread, so the adapter receives the list with the restored selections
            // already applied.
            mQuestionAdapter.setData(datas);

            if (hasCache) {
                // 有缓存数据，滚动到已答题的后一题
                mRvQuestion.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRvQuestion.smoothScrollToPosition(caches.size());
                    }
                }, 150);
            }
        }
    }

    private Map<Integer, String> getAnswerCache() {
        String cacheJson = SharedPreferenceUtil.getString(getContext().getApplicationContext(), getAnswerCacheKey(), "{}");
        return JSON.parseObject(cacheJson, Map.class);
    }

    private class SaveAnswerTask implements Runnable {

        private String cacheKey;
        private List<HappyAnswer> answerList;

        public SaveAnswerTask(String cacheKey, List<HappyAnswer> answerList) {
            this.cacheKey = cacheKey;
            this.answerList = answerList == null ? new ArrayList<HappyAnswer>() : answerList;
        }

        @Override
        public void run() {
            // Keyed by seq, so a later answer for the same question replaces an earlier one. For
            // example, answers (1,"2") and (2,"1") become a map from 1 to "2" and 2 to "1", which
            // is then written as JSON.
            Map<Integer, String> caches = new HashMap<>();
            Iterator<HappyAnswer> iterator = answerList.iterator();
            while (iterator.hasNext()) {
                HappyAnswer answer = iterator.next();
                caches.put(answer.getSeq(), answer.getAnswer());
            }
            String cache = JSON.toJSONString(caches);

            // Uses the application context because the task runs on an executor, independent of
            // this view.
            SharedPreferenceUtil.putString(WWHappy.getApplicationContext(), cacheKey, cache);
        }
    }

    /**
     * One cache entry per user id and activity id, so different users or activities on the same
     * device do not share answers.
     */
    private String getAnswerCacheKey() {
        return "wwhappy_answer_" + JumpHelper.method.getUserId() + "_" + mActId;
    }
}
