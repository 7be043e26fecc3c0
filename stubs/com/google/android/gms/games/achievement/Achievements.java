// Stand-in for the games services' achievements API (a sign-in service, not served here).
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Map;
import java.util.Set;

public interface Achievements {
	PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);
	void unlock(GoogleApiClient client, String id);
	void increment(GoogleApiClient client, String id, int numSteps);
	Intent getAchievementsIntent(GoogleApiClient client);

	// 解除済みの実績IDと、実績IDごとの累計ステップ
	class LoadAchievementsResult {
		/**
		 * Plain collections here; Play Games gives an achievement buffer instead.
		 */
		public final Set<String>	unlocked;
		public final Map<String, Integer>	steps;

		public LoadAchievementsResult(Set<String> unlocked, Map<String, Integer> steps) {
			this.unlocked = unlocked;
			this.steps = steps;
		}
	}
}
