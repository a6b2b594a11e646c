/*
 * Mutable description of one period: id, uid, window index, duration, position in the window,
 * placeholder flag and an L1 ad state. The ad queries read that state's groups through a(index),
 * checking each group's field h against -1 before indexing its arrays. set overwrites all seven
 * fields at once. equals and hashCode cover the same seven fields.
 */
package unnamed;

public final class PeriodInfo implements S9 {
	public L1 adPlaybackState;
	public Integer id;
	public Object periodUid;
	public long durationUs, positionInWindowUs;
	public boolean isPlaceholder;
	public int windowIndex;
	public PeriodInfo() {
		adPlaybackState = L1.l;
	}
	public long getAdDurationUs(int adGroupIndex, int adIndex) {
		K1 adGroup = adPlaybackState.a(adGroupIndex);
		// When the group's h is -1, the constant -9223372036854775807L is returned and l is never
		// indexed.
		return adGroup.h != -1 ? adGroup.l[adIndex] : -9223372036854775807L;
	}
	public int getAdGroupIndexAfterPositionUs(long positionUs) {
		int index;
		L1 adPlaybackState = this.adPlaybackState;
		long durationUs = this.durationUs;
		int lastIndex = adPlaybackState.g - 1;

		// Walks back from the last group (skipping a trailing placeholder group) to the first one already reached
		for(index = lastIndex - (adPlaybackState.b(lastIndex) ? 1 : 0);
				index >= 0 && positionUs != Long.MIN_VALUE; index--) {
			K1 adGroup = adPlaybackState.a(index);
			long adGroupTimeUs = adGroup.g;
			if(adGroupTimeUs == Long.MIN_VALUE ?
				durationUs != -9223372036854775807L && (!adGroup.n || adGroup.h != -1) && positionUs >= durationUs :
				positionUs >= adGroupTimeUs)
				break;
		}
		if(index >= 0) {
			K1 adGroup = adPlaybackState.a(index);
			int adCount = adGroup.h;
			// The found group is returned only if h is -1 or some ad has state 0 or 1; otherwise
			// the result is -1.
			if(adCount == -1)
				return index;
			for(int i = 0; i < adCount; ++i)
				if(adGroup.k[i] == 0 || adGroup.k[i] == 1)
					return index;
		}
		return -1;
	}
	public long getAdGroupTimeUs(int adGroupIndex) {
		return adPlaybackState.a(adGroupIndex).g;
	}
	public int getAdState(int adGroupIndex, int adIndexInAdGroup) {
		K1 adGroup = adPlaybackState.a(adGroupIndex);
		return adGroup.h != -1 ? adGroup.k[adIndexInAdGroup] : 0;
	}
	public int getAdGroupIndexForPositionUs(long positionUs) {
		L1 adPlaybackState = this.adPlaybackState;
		long durationUs = this.durationUs;
		// Returns -1 for a position of Long.MIN_VALUE, or for a position at or beyond a known
		// duration.
		if(positionUs == Long.MIN_VALUE || durationUs != -9223372036854775807L && positionUs >= durationUs)
			return -1;
		// Scans forward from index j and stops at the first group that starts after positionUs, or
		// whose g is Long.MIN_VALUE, and that has h of -1 or a(-1) below h.
		int index = adPlaybackState.j;
		while(index < adPlaybackState.g) {
			if(adPlaybackState.a(index).g == Long.MIN_VALUE ||
				adPlaybackState.a(index).g > positionUs) {
				K1 adGroup = adPlaybackState.a(index);
				int adCount = adGroup.h;
				if(adCount == -1 || adGroup.a(-1) < adCount)
					break;
			}
			++index;
		}
		return index < adPlaybackState.g ? index : -1;
	}
	public int getFirstAdIndexToPlay(int adGroupIndex) {
		return adPlaybackState.a(adGroupIndex).a(-1);
	}
	public boolean isLastAdGroup(int adGroupIndex) {
		return adGroupIndex == adPlaybackState.g - 1 &&
			adPlaybackState.b(adGroupIndex);
	}
	public boolean isServerSideInserted(int adGroupIndex) {
		return adPlaybackState.a(adGroupIndex).n;
	}
	@Override
	public final boolean equals(Object other) {
		if(this == other) return true;
		// Requires the exact PeriodInfo class. The ad state is compared last, after all the
		// cheaper field checks.
		if(other == null || !PeriodInfo.class.equals(other.getClass())) return false;
		PeriodInfo info = (PeriodInfo) other;
		if(!E70.a(id, info.id) ||
		!E70.a(periodUid, info.periodUid) ||
		windowIndex != info.windowIndex ||
		durationUs != info.durationUs ||
		positionInWindowUs != info.positionInWindowUs ||
		isPlaceholder != info.isPlaceholder) {
			return false;
		}
		return E70.a(adPlaybackState, info.adPlaybackState);
	}
	@Override
	public final int hashCode() {
		Integer id = this.id;
		int r;
		// 217 is 7 * 31 as the seed; a null id adds 0, and then the running value is multiplied by
		// 31 (217 * 31 = 6727).
		r = 217 + (id == null ? 0 : id.hashCode());
		r = r * 31;
		Object periodUid = this.periodUid;
		r = (r + (periodUid != null ? periodUid.hashCode() : 0)) * 31 + windowIndex;
		// Each long is folded into an int by XOR-ing its upper 32 bits into its lower 32.
		r = r * 31 + (int) (durationUs ^ durationUs >>> 32);
		r = r * 31 + (int) (positionInWindowUs ^ positionInWindowUs >>> 32);
		r = r * 31 + (isPlaceholder ? 1 : 0);
		return r * 31 + adPlaybackState.hashCode();
	}
	/**
	 * Integer.toString in radix 36 gives the keys "0" through "4" for these five fields.
	 */
	public static final String FIELD_ID = Integer.toString(0, 36);
	public static final String FIELD_INDEX = Integer.toString(1, 36);
	public static final String FIELD_DURATION = Integer.toString(2, 36);
	public static final String FIELD_POSITION = Integer.toString(3, 36);
	public static final String FIELD_AD_STATE = Integer.toString(4, 36);

	public void set(Integer id, Object uid, int windowIndex, long durationUs, long positionInWindowUs, L1 adPlaybackState, boolean isPlaceholder) {
		this.id = id;
		this.periodUid = uid;
		this.windowIndex = windowIndex;
		this.durationUs = durationUs;
		this.positionInWindowUs = positionInWindowUs;
		this.adPlaybackState = adPlaybackState;
		this.isPlaceholder = isPlaceholder;
	}
}
