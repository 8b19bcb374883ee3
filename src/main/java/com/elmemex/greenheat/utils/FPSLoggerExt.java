/*
 * Warn-logs the frame rate when called, but only once more than one second (1000000000 ns) has
 * passed since construction or the previous log line.
 */
package com.elmemex.greenheat.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;

public class FPSLoggerExt {
	LoggerExt log = LoggerExt.getLogger();
	long startTime;

	public FPSLoggerExt() {
		startTime = TimeUtils.nanoTime();
	}

	public void log () {
		if (TimeUtils.nanoTime() - startTime > 1000000000l) {
			log.warn("FPSLogger: fps=" + Gdx.graphics.getFramesPerSecond());
			startTime = TimeUtils.nanoTime();
		}
	}

}
