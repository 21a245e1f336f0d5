/*
 * Runnable that, when run, passes its state and enabled values to updateOnlineState on
 * TerminalLink.listener, cast to DelegatingAdapter.
 */
package app.reader2;

import app.adapter.DelegatingAdapter;

public final class OnlineStateTask implements Runnable {
	public final int state;
	public final boolean enabled;

	public OnlineStateTask(int state, boolean enabled) {
		this.state = state;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		((DelegatingAdapter) TerminalLink.listener).updateOnlineState(state, enabled);
	}
}
