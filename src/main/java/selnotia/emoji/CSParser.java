/*
 * Rewrites text by replacing each link whose kind some processor accepts with that link's content,
 * covered by a span from getInstance. Links of unknown kinds are left as written. parsePortalInfo
 * builds the link form back from a PortalInfo.
 */
package selnotia.emoji;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 超链文字：cs://种类.id/内容//。文字里的超链显示成内容，点击交给按种类选出的 CSProcessor
 */
public class CSParser {
	/**
	 * Groups: kind, 1 to 20 characters with no dot, slash, whitespace or some punctuation; an
	 * optional signed numeric id; and content, the shortest run before //.
	 */
	private static final Pattern CS = Pattern.compile("cs://([^\\[:#!'\\s\"?\\./]{1,20})(?:\\.(-?[0-9]{1,20}))?/(.+?)//");

	/** 各种类的原型，用 getInstance 生成绑在文字上的实例 */
	private static final CSProcessor[] processors = { new CSPost(), new CSPindao(), new CSLifePindao(),
			new CSCommFunc(), new CSInnerPage() };

	static {
		CSInnerPage.initPageMap();
	}

	public static String parsePortalInfo(PortalInfo info) {
		return "cs://" + info.kind + "." + info.id + "/" + info.content + "//";
	}

	/**
	 * 把 text 里认得的超链换成内容加点击处理；没有超链时原样返回
	 */
	public static CharSequence parse(TextView tv, CharSequence text) {
		Matcher m = CS.matcher(text);
		SpannableStringBuilder sb = null;
		int end = 0;
		while (m.find()) {
			CSProcessor prototype = getProcessor(m.group(1));
			// Skipping leaves end unchanged, so the raw link is copied out along with the next
			// piece of plain text.
			if (prototype == null)
				continue;
			if (sb == null)
				sb = new SpannableStringBuilder();
			sb.append(text.subSequence(end, m.start()));
			PortalInfo info = new PortalInfo(m.group(1), m.group(2) != null ? m.group(2) : "", m.group(3));
			int start = sb.length();
			sb.append(info.content);
			sb.setSpan(prototype.getInstance(tv, info, start, sb.length()), start, sb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			end = m.end();
		}
		if (sb == null)
			return text;
		return sb.append(text.subSequence(end, text.length()));
	}

	static CSProcessor getProcessor(String kind) {
		for (CSProcessor p : processors) {
			if (p.checkKind(kind))
				return p;
		}
		return null;
	}
}
