package selnotia.widget;

import selnotia.emoji.PortalInfo;

/**
 * 超链分享面板
 */
public class CSShareLayout {

	/**
	 * 提供要分享的超链
	 */
	public interface CSShareLinsenter {
		PortalInfo getPortalInfo();
	}
}
