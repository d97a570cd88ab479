package com.dalsaDex.Quran.mp3.full;

import android.app.Service;
import android.os.Binder;

/**
 * The binder that the app's services hand to the components bound to them: it gives the service
 * itself, which callers cast to its class.
 */
final class ServiceBinder extends Binder {
	private final Service service;

	ServiceBinder(Service service) {
		this.service = service;
	}

	Service getService() {
		return service;
	}
}
