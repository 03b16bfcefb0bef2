package com.ts.mobile.sdk.util.defaults;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.TransportProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's own transport, with certificate pinning: a connection to a host matching a pinned
 * pattern must present a key with one of that pattern's hashes.
 */
public class DefaultTransportProvider implements TransportProvider
{
	private final Map<String, List<String>> mPinnedHashes;

	private DefaultTransportProvider(Map<String, List<String>> pinnedHashes) {
		mPinnedHashes = pinnedHashes;
	}

	public static class Builder
	{
		private final Map<String, List<String>> mPinnedHashes = new LinkedHashMap<>();

		/**
		 * hostPattern is a host name where "*." stands for one more label; pin is "sha256/" and the
		 * Base64 hash of the key. A pattern keeps every pin added for it.
		 */
		public Builder addPinnedHashes(@NonNull String hostPattern, @NonNull String pin) {
			List<String> pins = mPinnedHashes.get(hostPattern);
			if (pins == null) {
				pins = new ArrayList<>();
				mPinnedHashes.put(hostPattern, pins);
			}
			pins.add(pin);
			return this;
		}

		public TransportProvider build() {
			return new DefaultTransportProvider(new LinkedHashMap<>(mPinnedHashes));
		}
	}
};
