package com.bririlin.mobileiq.common.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mobileiq common event library (not served by any registry). Listeners are kept
 * per event name; send may come from any thread and each listener of that name gets the event on
 * the main thread.
 */
public class EventCentre {

	private final Map<String, List<EventListener>> mListeners = new HashMap<String, List<EventListener>>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public synchronized void registerEventListener(EventListener listener, String name) {
		List<EventListener> listeners = mListeners.get(name);
		if (listeners == null) {
			listeners = new ArrayList<EventListener>();
			mListeners.put(name, listeners);
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregisterEventListener(String name, EventListener listener) {
		List<EventListener> listeners = mListeners.get(name);
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	public void send(String name, Bundle bundle) {
		final Event event = new Event(name, bundle);
		final List<EventListener> listeners;
		synchronized (this) {
			List<EventListener> registered = mListeners.get(name);
			if (registered == null) {
				return;
			}
			listeners = new ArrayList<EventListener>(registered);
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (EventListener listener : listeners) {
					listener.handleEvent(event);
				}
			}
		});
	}
}
