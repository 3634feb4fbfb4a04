/*
 * Playback states of the audio service; only Paused is defined.
 */
package qq.abc4apps.reedrummond;

public class AudioPlayback {
	public enum State {
		Paused
	}
}
