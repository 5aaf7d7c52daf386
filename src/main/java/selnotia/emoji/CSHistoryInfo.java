/*
 * Immutable pair that CSHistoryCache reads when it builds a history line.
 */
package selnotia.emoji;

/**
 * 看过的一个超链和时间（秒）
 */
public class CSHistoryInfo {
	final String portal;
	final long time;

	public CSHistoryInfo(String portal, long time) {
		this.portal = portal;
		this.time = time;
	}
}
