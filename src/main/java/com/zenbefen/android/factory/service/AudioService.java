package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The audio player service that VoteDetailActivity starts (extras state play/pause/playing, url) and
 * stops. Minimal: it holds only what VoteDetailActivity needs to start and stop it; playback belongs
 * to the live/VOD work.
 */
public class AudioService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
