/*
 * Computes a value on first request and caches it. ApplicationData.INSTANCE marks the
 * not-yet-computed state. The volatile value allows a lock-free read once set, and the initializer
 * is dropped after its single run. toString reports the uninitialized state without triggering the
 * computation.
 */
package app.result;

import androidx.lifecycle.K_2;

import app.function.Alignment;
import app.util.DialogUtils;

import java.io.Serializable;

public final class Lazy implements Serializable {
	public Alignment initializer;
	public volatile Object value;
	public final Object lock;
	
	public Lazy(K_2 initializer) {
		this.initializer = initializer;
		this.value = ApplicationData.INSTANCE;
		this.lock = this;
	}
	
	public final Object getValue() {
		Object v1 = this.value;
		
		if (v1 != ApplicationData.INSTANCE) {
			return v1;
		}

		// Checked again under the lock so the initializer runs only once
		synchronized(this.lock) {
			Object v2 = this.value;
			
			if (v2 == ApplicationData.INSTANCE) {
				Alignment initializer = this.initializer;
				DialogUtils.checkNotNull(initializer);
				
				v2 = initializer.invoke();
				this.value = v2;
				this.initializer = null;
			}
			
			return v2;
		}
	}
	
	public final String toString() {
		return this.value != ApplicationData.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
	}
}
