/*
 * Copies a Google Play Games Achievement into a plain object whose fields stay readable after the
 * API object is gone. The constructor copies the id, texts and image URIs, then maps the state and
 * type codes through two switches. Standard achievements get a synthetic single step, so
 * getPercentage works the same for both types.
 */
package com.cyralix.plantnanny.object;

import android.net.Uri;

import com.google.android.gms.games.achievement.Achievement;

public class AchievementVO {
    /**
     * The switches compare Achievement.getState() and getType() against these values directly, so
     * they must keep the numbers the Games API returns.
     */
    public static final int STATE_HIDDEN = 2;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int TYPE_STANDARD = 0;
    private String achievementId;
    private int currentSteps;
    private String description;
    private String name;
    private Uri revealedImageUri;
    private int state;
    private int totalSteps;
    private Uri unlockedImageUri;
    private int type;

    public AchievementVO(final Achievement achievement) {
        setAchievementId(achievement.getAchievementId());
        setName(achievement.getName());
        setDescription(achievement.getDescription());
        setRevealedImageUri(achievement.getRevealedImageUri());
        setUnlockedImageUri(achievement.getUnlockedImageUri());

        // A state code outside 0 to 2 matches no case and leaves the field at its default 0, which
        // equals STATE_UNLOCKED.
        switch (achievement.getState()) {
            case STATE_HIDDEN: {
                setState(STATE_HIDDEN);
                break;
            }

            case STATE_REVEALED: {
                setState(STATE_REVEALED);
                break;
            }

            case STATE_UNLOCKED: {
                setState(STATE_UNLOCKED);
                break;
            }
        }

        // A type outside the two cases leaves type at 0 and both step counts at 0.
        switch (achievement.getType()) {
            case TYPE_STANDARD: {
                // Standard achievements count as a single step, done once unlocked
                type = TYPE_STANDARD;
                setCurrentSteps(getState() == STATE_UNLOCKED ? 1 : 0);
                setTotalSteps(1);
                break;
            }

            case TYPE_INCREMENTAL: {
                type = TYPE_INCREMENTAL;
                // Incremental achievements keep the server's counts, e.g. 3 of 8 steps.
                setCurrentSteps(achievement.getCurrentSteps());
                setTotalSteps(achievement.getTotalSteps());
                break;
            }
        }
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    /**
     * Float division keeps the fraction before scaling, and the int cast truncates: 3 of 8 gives
     * 0.375 * 100 = 37.5, which becomes 37. An unlocked standard achievement gives 1 of 1, which
     * is 100. With totalSteps 0, 0/0f is NaN and casts to 0.
     */
    public int getPercentage() {
        return (int)((getCurrentSteps() / (float)getTotalSteps()) * 100);
    }

    public Uri getRevealedImageUri() {
        return revealedImageUri;
    }

    public int getState() {
        return state;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getType() {
        return type;
    }

    public Uri getUnlockedImageUri() {
        return unlockedImageUri;
    }

    /**
     * Compares the mapped state, so it is true only after the constructor matched STATE_UNLOCKED
     * or setState(0) was called.
     */
    public boolean isUnlocked() {
        return state == STATE_UNLOCKED;
    }

    public void setAchievementId(final String achievementId) {
        this.achievementId = achievementId;
    }

    public void setCurrentSteps(int currentSteps) {
        this.currentSteps = currentSteps;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setRevealedImageUri(final Uri revealedImageUri) {
        this.revealedImageUri = revealedImageUri;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public void setTotalSteps(final int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public void setUnlockedImageUri(final Uri unlockedImageUri) {
        this.unlockedImageUri = unlockedImageUri;
    }
}
