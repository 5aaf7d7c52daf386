/*
 * Holds only a callback interface with a single method.
 */
package selnotia.widget;

/**
 * 摇一摇
 */
public class ShakeSensorUtil {

	public interface ShakeLisenter {
		void shakeNow();
	}
}
