// Stand-in for Play Games' achievements API (com.google.android.gms.games.achievement): the
// achievements are defined by the data file achievements.json (a classpath resource) and kept in
// memory, one set per signed-in client; load answers them, unlock and increment change them.
package com.google.android.gms.games.achievement;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Progress lives only in memory, keyed by the client object, so a new GoogleApiClient or a new
 * process starts again from the data file, where the library keeps progress on the game server.
 */
public final class Achievements {

    public interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    private static final String TAG = "Achievements";

    /**
     * The data file: {"achievements": [{"id", "name", "description", "steps"}, ...]}. An entry
     * with "steps" is incremental with that many steps; one without is standard (unlocked at once).
     */
    static final String DATA_FILE = "achievements.json";

    private final Map<GoogleApiClient, Map<String, Achievement>> mPlayers =
            new WeakHashMap<GoogleApiClient, Map<String, Achievement>>();

    /**
     * Answered at once. A client that is not connected gets STATUS_CLIENT_RECONNECT_REQUIRED and
     * no achievements.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        // forceReload is ignored, and the in-memory set is always returned, where the library
        // would fetch from the server when it is true.
        final List<Achievement> achievements = new ArrayList<Achievement>();
        final int statusCode;
        if (client.isConnected()) {
            for (Achievement achievement : achievementsOf(client).values()) {
                achievements.add(achievement.copy());
            }
            statusCode = GamesStatusCodes.STATUS_OK;
        } else {
            statusCode = GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED;
        }
        Log.i(TAG, "load: status " + statusCode + ", " + achievements.size() + " achievements");

        final AchievementBuffer buffer = new AchievementBuffer(achievements);
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public AchievementBuffer getAchievements() {
                return buffer;
            }

            @Override
            public Status getStatus() {
                return new Status(statusCode);
            }
        });
    }

    /**
     * Returns nothing, unlike the library, whose unlockImmediate gives a PendingResult with the
     * update's status, so failures here reach only the log.
     */
    public void unlockImmediate(GoogleApiClient client, String id) {
        Achievement achievement = find(client, id, "unlock");
        if (achievement != null) {
            achievement.unlock();
            Log.i(TAG, "unlocked " + id);
        }
    }

    public void incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        Achievement achievement = find(client, id, "increment");
        if (achievement != null && achievement.getType() != Achievement.TYPE_INCREMENTAL) {
            Log.w(TAG, "increment " + id + ": not an incremental achievement");
        } else if (achievement != null) {
            achievement.increment(numSteps);
            Log.i(TAG, "incremented " + id + " by " + numSteps + ": " + achievement.getCurrentSteps() + "/"
                    + achievement.getTotalSteps() + (achievement.getState() == Achievement.STATE_UNLOCKED
                    ? ", unlocked" : ""));
        }
    }

    /** Null, logged, when the client is not connected or the id is not in the data file. */
    private Achievement find(GoogleApiClient client, String id, String action) {
        if (!client.isConnected()) {
            Log.w(TAG, action + " " + id + ": not signed in");
            return null;
        }
        Achievement achievement = achievementsOf(client).get(id);
        if (achievement == null) {
            Log.w(TAG, action + " " + id + ": no such achievement");
        }
        return achievement;
    }

    private synchronized Map<String, Achievement> achievementsOf(GoogleApiClient client) {
        Map<String, Achievement> achievements = mPlayers.get(client);
        if (achievements == null) {
            achievements = readDataFile();
            mPlayers.put(client, achievements);
        }
        return achievements;
    }

    private static Map<String, Achievement> readDataFile() {
        InputStream in = Achievements.class.getClassLoader().getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IllegalStateException("missing classpath resource " + DATA_FILE);
        }
        DataFile data;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, DataFile.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }

        Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();
        for (DataFile.Entry entry : data.achievements) {
            boolean incremental = entry.steps > 0;
            achievements.put(entry.id, new Achievement(entry.id, entry.name, entry.description,
                    incremental ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD,
                    incremental ? entry.steps : 0));
        }
        return achievements;
    }

    private static final class DataFile {
        List<Entry> achievements;

        static final class Entry {
            String id;
            String name;
            String description;
            int steps;
        }
    }
}
