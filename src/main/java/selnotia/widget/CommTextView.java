/*
 * A TextView that routes every setText through CSParser for links, then through EmojiParser for
 * emoji markers.
 */
package selnotia.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eltevio.dgc.emoji.EmojiParser;

import selnotia.emoji.CSParser;

/**
 * 帖子文字：其中的 cs:// 超链显示成可点击的文字，[fNNN] 表情文字显示成表情图片
 */
public class CommTextView extends TextView {
	private boolean bImgGoodShow = false;
	private EmojiParser emojiParser;

	public CommTextView(Context context) {
		super(context);
	}

	public CommTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImgGoodShow(boolean show) {
		bImgGoodShow = show;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null text skips parsing and reaches the superclass as null.
		CharSequence parsed = text == null ? null : CSParser.parse(this, text);
		// A new object from CSParser means links were added, so a link movement method is needed
		// for taps to reach the spans.
		if (parsed != text) {
			setMovementMethod(LinkMovementMethod.getInstance());
			type = BufferType.SPANNABLE;
		}
		// A cheap "[f" check decides whether emoji replacement runs; the parser is made once per
		// view on first need.
		if (parsed != null && parsed.toString().contains("[f")) {
			if (emojiParser == null)
				emojiParser = new EmojiParser(getContext());
			// The emoji size follows the current text size in pixels.
			parsed = emojiParser.replace(parsed, (int) getTextSize());
			type = BufferType.SPANNABLE;
		}
		super.setText(parsed, type);
	}
}
