/*
 * Runs one Runnable on a new thread, then posts a second one to the main looper's Handler.
 */
package selnotia.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 先在后台线程运行 background（可以为 null），完成后在主线程运行 onUi
 */
public class BackTask {
	private final Runnable background;
	private final Runnable onUi;

	public BackTask(Runnable background, Runnable onUi) {
		this.background = background;
		this.onUi = onUi;
	}

	public void execute() {
		final Handler main = new Handler(Looper.getMainLooper());
		if (background == null) {
			main.post(onUi);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					background.run();
				} finally {
					// The finally block posts onUi even when background throws; the exception
					// still propagates on the worker thread.
					main.post(onUi);
				}
			}
		}).start();
	}
}
