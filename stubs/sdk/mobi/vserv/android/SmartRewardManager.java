// Stand-in for the reward SDK's SmartRewardManager, which no registry serves: it keeps the app's listener,
// and nothing completes a reward by itself; only a caller of completeReward() (a test) does.
package mobi.vserv.android;

public final class SmartRewardManager {

	public interface SmartRewardListener {
		void onRewardComplete();
	}

	private static SmartRewardListener listener;

	public static void setSmartRewardListener(SmartRewardListener rewardListener) {
		listener = rewardListener;
	}

	public static void completeReward() {
		if (listener != null)
			listener.onRewardComplete();
	}
}
