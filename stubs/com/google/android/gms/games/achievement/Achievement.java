// Stand-in for Play Games' Achievement (com.google.android.gms.games.achievement): one achievement
// of the signed-in player, defined by the stand-in's data file (achievements.json).
package com.google.android.gms.games.achievement;

import android.net.Uri;

public final class Achievement {

    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String mAchievementId;
    private final String mName;
    private final String mDescription;
    private final int mType;
    private final int mTotalSteps;
    private int mState;
    private int mCurrentSteps;

    Achievement(String achievementId, String name, String description, int type, int totalSteps) {
        mAchievementId = achievementId;
        mName = name;
        mDescription = description;
        mType = type;
        mTotalSteps = totalSteps;
        mState = STATE_REVEALED;
    }

    /** A copy holding this achievement's state at the time of the call. */
    Achievement copy() {
        Achievement copy = new Achievement(mAchievementId, mName, mDescription, mType, mTotalSteps);
        copy.mState = mState;
        copy.mCurrentSteps = mCurrentSteps;
        return copy;
    }

    void unlock() {
        mState = STATE_UNLOCKED;
        if (mType == TYPE_INCREMENTAL) {
            mCurrentSteps = mTotalSteps;
        }
    }

    /** Adds steps up to the total; reaching the total unlocks the achievement. */
    void increment(int numSteps) {
        mCurrentSteps = Math.min(mTotalSteps, mCurrentSteps + numSteps);
        if (mCurrentSteps == mTotalSteps) {
            mState = STATE_UNLOCKED;
        }
    }

    public String getAchievementId() {
        return mAchievementId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    /** The data file names no images. */
    public Uri getRevealedImageUri() {
        return null;
    }

    public Uri getUnlockedImageUri() {
        return null;
    }

    public int getState() {
        return mState;
    }

    public int getType() {
        return mType;
    }

    /** Only incremental achievements have steps. */
    public int getCurrentSteps() {
        return mCurrentSteps;
    }

    public int getTotalSteps() {
        return mTotalSteps;
    }
}
