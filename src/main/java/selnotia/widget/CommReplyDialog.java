/*
 * A Dialog on the new_reply layout with a title, one action button, a cancel button and a reply
 * input area. The inner widgets look up views on the outer dialog, so they only work after the
 * constructor has set the content view.
 */
package selnotia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import selnotia.jgzp.R;

/**
 * 回复对话框：标题、输入框、附带的语音，一个功能按钮和取消按钮
 */
public class CommReplyDialog extends Dialog {
	private final TextView titleView;
	private final Button sureBtn;
	private final ReplyWidget replyWidget;

	public CommReplyDialog(Context context, int theme) {
		super(context, theme);
		// This must run before the findViewById calls and before ReplyWidget is created, because
		// ReplyWidget's field initializers also call findViewById on this layout.
		setContentView(R.layout.new_reply);
		titleView = (TextView) findViewById(R.id.dialog_title);
		sureBtn = (Button) findViewById(R.id.dialog_sure_btn);
		replyWidget = new ReplyWidget();
		findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeDialog();
			}
		});
	}

	/**
	 * @param kind "post_reply" 或 "sub_reply"，两种的输入区一样
	 */
	public void setInitInfo(String kind, String audioId, long audioLen, String content) {
		// kind is not read; every kind fills the same input area.
		replyWidget.setContent(content, audioId, audioLen);
	}

	public CommReplyDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	/**
	 * 只有一个功能按钮，which 为 1
	 */
	public CommReplyDialog setButtonLisenter(int which, String text, View.OnClickListener l) {
		// which is not read; the one action button is always the one set.
		sureBtn.setText(text);
		sureBtn.setOnClickListener(l);
		return this;
	}

	public void closeDialog() {
		dismiss();
	}

	public ReplyWidget getReplyWidget() {
		return replyWidget;
	}

	/**
	 * 输入区：文字和附带的语音
	 */
	public class ReplyWidget {
		/**
		 * Inner-class fields are initialized when ReplyWidget is constructed, so the views must
		 * already be inflated by then.
		 */
		private final EditText contentView = (EditText) findViewById(R.id.edit_reply);
		private final TextView audioView = (TextView) findViewById(R.id.reply_audio_tv);
		private final ImgUploadWidget imgUploadWidget = new ImgUploadWidget();
		private String audioId;
		private long audioLen;
		private boolean showAudio = true;

		public String getText() {
			return contentView.getText().toString();
		}

		public String getAudioId() {
			return audioId;
		}

		public long getAudioLen() {
			return audioLen;
		}

		public void setContent(String text, String audioId, long audioLen) {
			contentView.setText(text);
			this.audioId = audioId;
			this.audioLen = audioLen;
			// Refreshes the audio line so it always matches the new id and length.
			showAudio();
		}

		/**
		 * 是否显示附带的语音
		 */
		public void setShowAudioUrl(boolean show, Context context) {
			showAudio = show;
			showAudio();
		}

		private void showAudio() {
			// Shown only when enabled, the id is non-null and not "0", and the length is positive;
			// for example, id "0" with 12 s stays hidden.
			boolean has = showAudio && audioId != null && !audioId.equals("0") && audioLen > 0;
			audioView.setText(has ? "语音 " + audioLen + "秒" : "");
			// GONE rather than INVISIBLE, so a hidden audio line takes no space.
			audioView.setVisibility(has ? View.VISIBLE : View.GONE);
		}

		public ImgUploadWidget getImgUploadWidget() {
			return imgUploadWidget;
		}
	}

	/**
	 * 对话框的图片区。这个对话框里没有选图，getImgUploadLayout 为 null
	 */
	public class ImgUploadWidget {

		public ImgUploadLayout getImgUploadLayout() {
			return null;
		}

		/**
		 * 重新显示对话框
		 */
		public void showUploadDialog() {
			// Calls show() on the outer dialog.
			show();
		}
	}

	/**
	 * 接收选图结果的区域
	 */
	public interface ImgUploadLayout {
		void onActivityResult(int req, int ret, Intent data);
	}
}
