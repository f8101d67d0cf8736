package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

/**
 * Response of the reward-availability check; reward 1 means the user may still reward.
 */
public class RewardResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int reward;

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }
    }

}
