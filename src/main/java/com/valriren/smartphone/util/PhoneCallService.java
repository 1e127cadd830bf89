/*
 * Places and controls SIP audio and video calls through the engine's SIP and configuration
 * services. Outgoing calls build a SIP URI from the dialed number; makeVoiceCall returns the new
 * session id, while makeVideoCall returns only whether the call started. Most of the other methods
 * look up an existing NgnAVSession by id and throw IllegalSessionIdException when none matches,
 * then act on that session. mSessionid is plain state kept through its getter and setter.
 */
package com.valriren.smartphone.util;

import android.content.Context;
import android.content.Intent;

import com.valriren.smartphone.AudioVideoActivity;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.exception.IllegalSessionIdException;

import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.sip.NgnSipStack;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.NgnUriUtils;

public class PhoneCallService {

	
	private long mSessionid = -1;
	
	private INgnConfigurationService mConfigurationService = null;
	private INgnSipService mSipService;
	
	public static final String CALL_STATE = "call_state";//通话状态标记
	public static final String CALL_NUMBER = "call_number";//通话号码标记
	
	//通话状态
	public static final int INCOMING = 64;
	public static final int RINGING = 65;
	public static final int CONNECTED = 66;
	public static final int TERMINATED = 67;
	
	public PhoneCallService(){
		mConfigurationService = Engine.getInstance().getConfigurationService();
		mSipService = Engine.getInstance().getSipService();
	}
	
	/**
	 * 根据输入的电话号码拨打音频电话。成功则返回sessionId，失败返回-1
	 * 
	 * @param phoneNumber
	 *            输入的电话号码，不能为空或者""
	 * @return sessionId
	 */
	public long makeVoiceCall(String phoneNumber){
		// Null or empty numbers throw instead of returning -1, so callers must check the number
		// first.
		if (phoneNumber == null) {
			throw new IllegalArgumentException("phoneNumber is null!");
		}
		if ("".equals(phoneNumber)) {
			throw new IllegalArgumentException("phoneNumber is empty!");
		}
		
		// Spaces and dashes are stripped; for example, "138 1234-5678" becomes "13812345678".
		if(phoneNumber.contains(" ") || phoneNumber.contains("-")){
			phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
		}
		
		// The number is combined with the configured realm, without its scheme ("sip:host" as
		// register stores it), into a sip: URI. If no realm is set, the URI ends with "@".
		final String uriRealmSafe = mConfigurationService.getString(
				NgnConfigurationEntry.NETWORK_REALM, "").replaceFirst("^sips?:", "") ;
		final String validUri = NgnUriUtils.makeValidSipUri(String.format(
				"sip:%s@%s", phoneNumber, uriRealmSafe));
		// -1 means the number and realm could not form a valid SIP URI.
		if (validUri == null) {
			return -1;
		}
		
		NgnAVSession avSession = NgnAVSession.createOutgoingSession(mSipService.getSipStack(), NgnMediaType.Audio);
		// A failed call start also returns -1, the same as an invalid URI.
		if (!avSession.makeCall(validUri)) {
			return -1;
		}
		// The caller passes this id to acceptCall, hangUpCall and the other session methods.
		return avSession.getId();
	}


	public boolean makeVideoCall(Context context,String phoneNumber,String from){
		if (phoneNumber == null) {
			throw new IllegalArgumentException("phoneNumber is null");
		}
		if ("".equals(phoneNumber)) {
			throw new IllegalArgumentException("phoneNumber is empty");
		}
		if(phoneNumber.contains(" ") || phoneNumber.contains("-")){
			phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
		}
		
		// Unlike makeVoiceCall, the number is passed alone with no realm, so makeValidSipUri
		// decides between a sip: and a tel: URI.
		final String validUri = NgnUriUtils.makeValidSipUri(phoneNumber);
		if (validUri == null) {
			return false;
		}
		// 发起视频通话，tel:号码先尝试通过ENUM解析为sip地址
		if (validUri.startsWith("tel:")) {
			final NgnSipStack stack;
			if ((stack = mSipService.getSipStack()) != null) {

				// When the tel: URI yields no E.164 number, or the ENUM lookup finds no SIP
				// address, the call falls back to the tel: URI itself.
				final String e164 = NgnUriUtils.getValidPhoneNumber(validUri);
				String sipuri = null;
				if (e164 == null ||
						(sipuri = stack.dnsENUM("E2U+SIP", e164, mConfigurationService.getString(
								NgnConfigurationEntry.GENERAL_ENUM_DOMAIN, "e164.org"))) == null) {
					sipuri = validUri;
				}
				NgnAVSession avSession = NgnAVSession.createOutgoingSession(mSipService.getSipStack(), NgnMediaType.AudioVideo);
				// The remote party is set to the same URI that is dialed, so the resolved SIP
				// address is used when ENUM succeeds.
				avSession.setRemotePartyUri(sipuri);
				return avSession.makeCall(sipuri);
			} else {
				NgnAVSession avSession = NgnAVSession.createOutgoingSession(mSipService.getSipStack(), NgnMediaType.AudioVideo);
				avSession.setRemotePartyUri(validUri);
				return avSession.makeCall(validUri);
			}
		}
		else {
			NgnAVSession avSession = NgnAVSession.createOutgoingSession(mSipService.getSipStack(), NgnMediaType.AudioVideo);
			avSession.setRemotePartyUri(validUri);
			return avSession.makeCall(validUri);
		}
	}

	/**
	 * 根据sessionId接听来电
	 * 
	 * @param sessionId
	 *            会话的sessionID
	 * @return 是否接通
	 */
	public boolean acceptCall(long sessionId) {
		// Ids come from makeVoiceCall or from incoming-call events; an unknown id throws rather
		// than returning false.
		NgnAVSession avSession = NgnAVSession.getSession(sessionId);
		if(avSession == null){
			throw new IllegalSessionIdException("错误的sessionId:" + sessionId);
		}
		return avSession.acceptCall();
	}

	public boolean hangUpCall(long sessionId) {
		// false comes from the session's own hang-up result; only a missing session throws.
		NgnAVSession avSession = NgnAVSession.getSession(sessionId);
		if(avSession == null){
			throw new IllegalSessionIdException("错误的sessionId:" + sessionId);
		}
		return avSession.hangUpCall();
	}
	
	public void acceptVideoCall(Context context, long sessionId){
		Intent intent = new Intent();
		// Opens the call screen for an incoming call; EXTRAT_RECEIVE_CALL tells it the call is
		// being received.
		intent.setClass(context, AudioVideoActivity.class);
		intent.putExtra(Constant.EXTRAT_SIP_SESSION_ID, (NgnAVSession.getSession(sessionId)).getId());
		// NEW_TASK allows starting from a non-Activity context, and SINGLE_TOP reuses the screen
		// if it is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Constant.EXTRAT_RECEIVE_CALL, true);
		context.startActivity(intent);
	}

	public NgnMediaType isAudioOrVideoCall(long sessionId) {
		NgnAVSession avSession = NgnAVSession.getSession(sessionId);
		// For sessions created here this is Audio from makeVoiceCall or AudioVideo from
		// makeVideoCall.
		return avSession.getMediaType();
	}
	
	/**
	 * 根据sessionId和需要发送的DTMF信息发送DTMF码
	 * @param sessionId
	 * @param dtmf
	 */
	public boolean sendDTMF(long sessionId, int dtmf) {
		NgnAVSession avSession = NgnAVSession.getSession(sessionId);
		if(avSession == null){
			throw new IllegalSessionIdException("错误的sessionId:" + sessionId);
		}
		// The dtmf value is passed through unchanged; NgnAVSession defines its encoding.
		return avSession.sendDTMF(dtmf);
	}
	
	/**
	 * 根据sessionId和开关状态设置扬声器开关
	 * @param sessionId
	 * @param on
	 */
	public void setSpeakerPhone(long sessionId, boolean on) {
		NgnAVSession avSession = NgnAVSession.getSession(sessionId);
		if(avSession == null){
			throw new IllegalSessionIdException("错误的sessionId:" + sessionId);
		}
		// Changes audio routing for this session only.
		avSession.setSpeakerphoneOn(on);
	}
	
	/**
	 * 根据sessionId判断扬声器是否开启
	 * @param sessionId
	 */
	public boolean isSpeakerPhoneOn(long sessionId) {
		NgnAVSession avSession = NgnAVSession.getSession(sessionId);
		if(avSession == null){
			throw new IllegalSessionIdException("错误的sessionId:" + sessionId);
		}
		return avSession.isSpeakerOn();
	}
	
	/**
	 * 设置静音状态
	 * @param sessionId
	 * @param mute
	 */
	public void setMute(long sessionId, boolean mute) {
		NgnAVSession avSession = NgnAVSession.getSession(sessionId);
		if(avSession == null){
			throw new IllegalSessionIdException("错误的sessionId:" + sessionId);
		}
		// Mutes or unmutes this session's microphone; isMicrophoneMute reads the state back.
		avSession.setMicrophoneMute(mute);
	}
	
	/**
	 * 根据sessionId判断是否静音 
	 * @param sessionId
	 */
	public boolean isMicrophoneMute(long sessionId) {
		NgnAVSession avSession = NgnAVSession.getSession(sessionId);
		if(avSession == null){
			throw new IllegalSessionIdException("错误的sessionId:" + sessionId);
		}
		return avSession.isMicrophoneMute();
	}
	

	/**
	 * Starts at -1, the same value makeVoiceCall returns on failure; only setmSessionid changes
	 * it.
	 */
	public long getmSessionid() {
		return mSessionid;
	}

	public void setmSessionid(long mSessionid) {
		this.mSessionid = mSessionid;
	}

}
