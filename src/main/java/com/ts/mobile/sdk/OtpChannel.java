/*
 * Enumerates the delivery channels that an OtpTarget reports through its channel field, plus
 * Unknown.
 */
package com.ts.mobile.sdk;

public enum OtpChannel
{
	Sms,
	Email,
	VoiceCall,
	PushNotification,
	Unknown
};
