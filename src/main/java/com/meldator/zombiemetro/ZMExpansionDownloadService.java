/*
 * Supplies the downloader library's base service with the licensing public key, the salt and the
 * alarm receiver class it requests through these overrides.
 */
package com.meldator.zombiemetro;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ZMExpansionDownloadService extends DownloaderService {
	// 라이센스키 (이 부분에 공개키 값 입력)
		public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
		public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0 };
		
	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		// The alarm receiver is named by class, so alarms set by the library reach the receiver
		// that calls back into this service.
		return ZMExpansionDownloadReceiver.class.getName();
	}

}
