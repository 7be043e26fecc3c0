// Stand-in for the games services' entry point (a sign-in service, not served here):
// the signed-in player's achievements are kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class Games {
	public static final String	ACHIEVEMENTS_ACTION = "com.google.android.gms.games.ACHIEVEMENTS";

	public static final com.google.android.gms.games.achievement.Achievements	Achievements = new com.google.android.gms.games.achievement.Achievements() {
		private final TreeSet<String>	m_unlocked = new TreeSet<String>();
		private final Map<String, Integer>	m_steps = new TreeMap<String, Integer>();

		public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
			return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new TreeSet<String>(m_unlocked), new TreeMap<String, Integer>(m_steps)));
		}

		// The client is ignored and progress lives only in this process, unlike Play Games, which
		// records it for the signed-in player.
		public void unlock(GoogleApiClient client, String id) {
			m_unlocked.add(id);
		}

		public void increment(GoogleApiClient client, String id, int numSteps) {
			m_steps.merge(id, numSteps, Integer::sum);
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent(ACHIEVEMENTS_ACTION);
		}
	};
}
