package selnotia.emoji;

/**
 * 超链文字：cs://种类.id/内容//
 */
public class CSParser {

	public static String parsePortalInfo(PortalInfo info) {
		return "cs://" + info.kind + "." + info.id + "/" + info.content + "//";
	}
}
