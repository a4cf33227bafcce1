/*
 * Badge types for posts, each mapping to a drawable through getImage.
 */
package com.talmevan.medicineforum.entity;

import com.talmevan.medicineforum.R;

/**
 * 图片的枚举类型
 * <p>
 * 置顶，加精，支持，悬赏
 */
public enum IconType {
    TOP(0), ESSENCE(1), SUPPORT(2), REWARD(3), GOLD(4);

    private int type;

    private IconType(int type) {
        this.type = type;
    }

    /**
     * Each of the five constants has its own case, so the -1 default is not reached; e.g. REWARD
     * returns R.drawable.post_reward.
     */
    public int getImage() {
        int result;
        switch (this) {
            case ESSENCE:
                result = R.drawable.post_essence;
                break;
            case SUPPORT:
                result = R.drawable.post_support;
                break;
            case TOP:
                result = R.drawable.post_top;
                break;
            case REWARD:
                result = R.drawable.post_reward;
                break;
            case GOLD:
                result = R.drawable.post_gold;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }
}
