/*
 * Mutable holder for the three parts CSParser takes from a link; id is "" when the link has none.
 */
package selnotia.emoji;

/**
 * 一个超链：种类、id、内容
 */
public class PortalInfo {
	public String kind;
	public String id;
	public String content;

	public PortalInfo(String kind, String id, String content) {
		this.kind = kind;
		this.id = id;
		this.content = content;
	}
}
