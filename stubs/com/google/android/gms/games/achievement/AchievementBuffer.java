// Stand-in for Play Games' AchievementBuffer (com.google.android.gms.games.achievement): the
// achievements of one load, as they were when loaded.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public final class AchievementBuffer {

    private List<Achievement> mAchievements;

    AchievementBuffer(List<Achievement> achievements) {
        mAchievements = new ArrayList<Achievement>(achievements);
    }

    public int getCount() {
        return mAchievements.size();
    }

    public Achievement get(int position) {
        return mAchievements.get(position);
    }

    /** Releases the buffer: it is empty afterwards. */
    public void close() {
        mAchievements = new ArrayList<Achievement>();
    }
}
