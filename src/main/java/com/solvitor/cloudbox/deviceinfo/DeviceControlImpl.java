/*
 * Sends control commands to one sound box, chosen from the device list kept by DeviceInfoListener,
 * and turns the replies into booleans, numbers or model objects. A caller first calls getInstance
 * with a device id, which stores the matching SoundBoxState in the static curState. Every later
 * instance method targets that state, so the most recent getInstance call decides which device all
 * holders of the instance talk to. Each operation builds a command object and hands it, with
 * curState and its own DeviceData flag, to the inherited sendCommand; a response code of 200
 * counts as success. Exceptions raised while sending or parsing are caught and logged, and the
 * method returns false, -1 or null instead.
 */
package com.solvitor.cloudbox.deviceinfo;

import android.util.Log;

import com.solvitor.cloudbox.constant.DeviceData;
import com.solvitor.cloudbox.deviceinfo.command.CancelUpgradeCommand;
import com.solvitor.cloudbox.deviceinfo.command.ChannelSyncCommand;
import com.solvitor.cloudbox.deviceinfo.command.CheckUpgradeStateCommand;
import com.solvitor.cloudbox.deviceinfo.command.CloseVoiceBoxCommand;
import com.solvitor.cloudbox.deviceinfo.command.FavoriteSyncCommand;
import com.solvitor.cloudbox.deviceinfo.command.MuteCommand;
import com.solvitor.cloudbox.deviceinfo.command.NetWorkCommand;
import com.solvitor.cloudbox.deviceinfo.command.NextItemCommand;
import com.solvitor.cloudbox.deviceinfo.command.NormalPlaylistCommand;
import com.solvitor.cloudbox.deviceinfo.command.PauseCommand;
import com.solvitor.cloudbox.deviceinfo.command.PingDaoPlayCommand;
import com.solvitor.cloudbox.deviceinfo.command.PlayCommand;
import com.solvitor.cloudbox.deviceinfo.command.PlayPauseCommand;
import com.solvitor.cloudbox.deviceinfo.command.PlaybackInfoCommand;
import com.solvitor.cloudbox.deviceinfo.command.PrevItemCommand;
import com.solvitor.cloudbox.deviceinfo.command.RandomPlaylistCommand;
import com.solvitor.cloudbox.deviceinfo.command.RepeatPlaylistCommand;
import com.solvitor.cloudbox.deviceinfo.command.RepeatSingleCommand;
import com.solvitor.cloudbox.deviceinfo.command.ScanWifiCommand;
import com.solvitor.cloudbox.deviceinfo.command.ScrubCommand;
import com.solvitor.cloudbox.deviceinfo.command.SetDeviceNameCommand;
import com.solvitor.cloudbox.deviceinfo.command.SettingFmCommand;
import com.solvitor.cloudbox.deviceinfo.command.TimePowerCommand;
import com.solvitor.cloudbox.deviceinfo.command.UpgradeCommand;
import com.solvitor.cloudbox.deviceinfo.command.VolumeCommand;
import com.solvitor.cloudbox.deviceinfo.command.WifiControlCommand;
import com.solvitor.cloudbox.model.PlaybackInfo;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.solvitor.cloudbox.model.WifiInfo;

import java.util.List;

/**
 * Lazily created single instance. The device it talks to lives in the static curState, not in the
 * instance, so one object serves whichever device was selected last.
 */
public class DeviceControlImpl extends DeviceControl {
	private static final String TAG = "cloudbox_devicecontrol";
	protected String password;
    /**
     * Device targeted by every command. It is replaced on each getInstance call and shared by all
     * callers because it is static. When it is null, every command returns its failure value
     * without sending anything.
     */
    private static SoundBoxState curState=null;
	private static DeviceControlImpl instance;

	/**
	 * Creates the instance only on first use, but looks up curState again on every call. A call
	 * with a different id therefore retargets the existing instance for everyone holding it, and a
	 * null id sets curState to null.
	 */
	public static DeviceControlImpl getInstance(String deviceId) {
		if (instance == null) {
			instance = new DeviceControlImpl();
		}
		curState = getCurrentSoundBoxState(deviceId);
		return instance ;

	}

	/**
	 * Pattern shared by most command methods below. The guard returns the failure value when no
	 * device is selected. sendCommand is then called with this method's own DeviceData flag, and
	 * only a non-null response with code 200 counts as success. A thrown exception is logged and
	 * yields false.
	 */
	@Override
	public boolean pause() {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			DeviceResponse rsp = sendCommand(new PauseCommand(), curState,DeviceData.DATA_FLAG_1);
			if(rsp !=null && rsp.getResponseCode() == 200){
				result = true ;
			}	
		} catch (Exception e) {
			Log.e(TAG, "---> wifi  LPlayDeviceConnection pause() : " + e.toString());
		}
		return result;
	}

	@Override
	public boolean playpause() {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// Sends PlayPauseCommand with flag 2, a different command and flag from pause(); the
			// reply body is ignored.
			DeviceResponse rsp = sendCommand(new PlayPauseCommand(), curState,DeviceData.DATA_FLAG_2);
			if(rsp !=null && rsp.getResponseCode() == 200){
				result = true ;				
			}	
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>playpause() : "+e.toString());
		}
		return result;
	}

	@Override
	public boolean setVolume(int volume) {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// volume goes to VolumeCommand unchanged. No range is checked here, so any limits are
			// left to the command or the device.
			DeviceResponse rsp = sendCommand(new VolumeCommand(volume), curState,DeviceData.DATA_FLAG_3);

			if(rsp !=null && rsp.getResponseCode() == 200){
				result = true ;
			} else {
				Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
			}
		
		} catch (Exception e) {
			Log.e(TAG, "---> DeviceControlImpl==>setVolume() : "+e.toString());
		}
		return result;
	}

	@Override
	public int getVolume() {
		// -1 is the failure value. It stays when no device is selected, when the reply is not 200,
		// or when parsing throws.
		int value = -1;
		if (curState == null || curState.getDeviceid() == null) {
			return value;
		}
		try {

			// The no-argument VolumeCommand with flag 4 reads the level back, while setVolume uses
			// the one-argument form with flag 3.
			DeviceResponse rsp = sendCommand(new VolumeCommand(), curState,DeviceData.DATA_FLAG_4);

			if(rsp!=null &&rsp.getResponseCode() == 200){
				String result = rsp.getContentParameterMap().get("volume");
				Log.i(TAG, "-->DeviceControlImpl==>getVolume()  "+result);
				// For example, a "volume" entry of "35" yields 35. A missing or non-numeric entry
				// makes parseInt throw; the catch logs it and -1 is returned, because value was
				// never reassigned.
				value  = Integer.parseInt(result);
			}  else {
				Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
			}

		
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>getVolume() : "+e.toString());
		}
		return value;
	}

	@Override
	public boolean mute(boolean bmute) {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {

			// bmute is passed to MuteCommand. Only the response code is inspected, not the body.
			DeviceResponse rsp = sendCommand(new MuteCommand(bmute), curState,DeviceData.DATA_FLAG_5);

			if(rsp!=null && rsp.getResponseCode() == 200){
				result = true ;
			} 

		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>mute() : "+e.toString());
		}
		return result;
	}

	@Override
	public boolean isMute() {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {

			// No-argument MuteCommand with flag 6 reads the state, mirroring how getVolume uses
			// VolumeCommand.
			DeviceResponse rsp = sendCommand(new MuteCommand(), curState,DeviceData.DATA_FLAG_6);

			if (rsp!=null &&rsp.getResponseCode() == 200){
				String value = rsp.getContentParameterMap().get("mute");
				// parseBoolean yields true only for "true" in any letter case. A missing "mute"
				// entry or any other text reads as not muted, so false cannot tell an unmuted
				// device from an unreadable reply.
				result  = Boolean.parseBoolean(value);
			}  else {
				Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
			}

		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>isMute() : "+e.toString());
		}
		return result;
	}

	@Override
	public boolean setWifiMode(String ssid, String encryption,String key,
			int keyIndex, String authMode,String pairCipher) {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		System.out.print("scanf wifi...");
		try {
	
			// switchToClient and all six arguments go into one WifiControlCommand. The result says
			// only whether the device answered 200, not whether it later joins that network.
			DeviceResponse rsp = sendCommand( new WifiControlCommand(
					WifiControlCommand.WifiCommand.switchToClient, ssid, encryption, key,
					keyIndex, authMode,pairCipher),curState,DeviceData.DATA_FLAG_7);
			if(rsp!=null && rsp.getResponseCode() == 200){
                result = true ;
			}  else {
				Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
			}
		} catch (Exception e) {

			Log.e(TAG, "--->DeviceControlImpl==>setWifiMode() : "+e.toString());
		}
		return result;
	}
	
	@Override
	public boolean setApWifiPwd(String ssid, String authMode, String encryption, String key) {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
	
			// Uses the four-argument WifiControlCommand constructor, which takes no WifiCommand
			// mode unlike setWifiMode, and sends it with flag 29.
			DeviceResponse rsp = sendCommand( new WifiControlCommand(
					ssid, authMode, encryption,
					 key),curState,DeviceData.DATA_FLAG_29);
			if(rsp!=null && rsp.getResponseCode() == 200){
                result = true ;
			}  else {
				Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
			}
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>setWifiMode() : "+e.toString());
		}
		return result;
	}

	@Override
	public WifiInfo getWifiInfo() {
		WifiInfo wifiInfo = null;
		if (curState == null || curState.getDeviceid() == null) {
			return wifiInfo;
		}
		    try{
			// The no-argument WifiControlCommand with flag 8 reads the current Wi-Fi settings
			// back.
			DeviceResponse rsp = sendCommand(new WifiControlCommand(), curState,DeviceData.DATA_FLAG_8);
				if(rsp !=null && rsp.getResponseCode() == 200){
                    wifiInfo = new WifiInfo();
				    // Mode, SSID, EncryptionMode and Connected come from getWifiResMap, while
				    // KeyIndex is read from getContentParameterMap. The two maps are separate
				    // sources on the same response.
				    wifiInfo.setAuthMode(rsp.getWifiResMap().get("Mode"));
				    wifiInfo.setSsid(rsp.getWifiResMap().get("SSID"));
				    wifiInfo.setEncryptionMode(rsp.getWifiResMap().get("EncryptionMode"));
					// Connected is true only when the entry reads "true" in any case; an absent
					// entry gives false.
					wifiInfo.setConnected(Boolean.parseBoolean(rsp.getWifiResMap().get("Connected")));
					// Nested try, so a missing or non-numeric KeyIndex skips only that field. The
					// WifiInfo already filled in is still returned.
					try{
                        if(rsp.getContentParameterMap().get("KeyIndex") != null){
						Log.e(TAG, "--> DeviceControlImpl==>getWifiInfo()  "+rsp.getContentParameterMap().get("KeyIndex")) ;
							wifiInfo.setKeyIndex(Integer.parseInt(rsp.getContentParameterMap().get("KeyIndex")));
						}
					}catch(Exception e){
						Log.e(TAG, "--->DeviceControlImpl==>getWifiInfo() : "+e.toString());
						 e.printStackTrace();
					}
				}else {
					if(rsp != null)
						Log.e(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
				}
				    	    	
		    }catch(Exception e  ){
				Log.e(TAG, "--->DeviceControlImpl==>getWifiInfo() 111 : "+e.toString());
				 e.printStackTrace();
			}		
		return wifiInfo;
	}
	
	
	/**
	 * Returns null when the device list or deviceId is null. Otherwise it starts from a new, empty
	 * SoundBoxState and replaces it with the list entry whose id equals deviceId. The loop does
	 * not stop at a match, so with duplicate ids the last one wins. With no match, the empty
	 * object is returned instead of null, and the callers' guard then depends on that object's
	 * getDeviceid.
	 */
	private static SoundBoxState getCurrentSoundBoxState(String deviceId) {
		SoundBoxState boxState = null ;
		if (DeviceInfoListener.getDeviceList() != null && deviceId != null) {
			boxState = new SoundBoxState();
			for (int j = 0; j < DeviceInfoListener.getDeviceList().size(); j++) {
				if (DeviceInfoListener.getDeviceList().get(j).getDeviceid()
						.equals(deviceId)) {
					boxState = DeviceInfoListener.getDeviceList().get(j);
				}
			}
		}
		return boxState ;
	}


	@Override
	public boolean checkUpgrade_my(String url) {
		boolean result =  false ;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		      try{
				// url is handed to UpgradeCommand. true means only that the device accepted the
				// request with 200; progress is read through checkUpgradeState_my.
				DeviceResponse rsp = sendCommand(new UpgradeCommand(url),curState,DeviceData.DATA_FLAG_9);
					if(rsp !=null &&rsp.getResponseCode() == 200){
						result = true ;
					}  else {
						Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
					}
						
				} catch (Exception e) {
					Log.e(TAG, "---> DeviceControlImpl==>checkUpgrade_my() : "+e.toString());
				}
		return result;
	}
	

	@Override
	public int checkUpgradeState_my(SoundBoxState sndbox) {
		// Return codes: -1 when sndbox is missing, an exception occurs or the status text is
		// unrecognised; 0 for a non-200 reply; 1 to 9 for the known states mapped below.
		int iret = -1 ;
		// The guard checks the sndbox argument, but the command is sent to curState. The argument
		// only decides whether a request is made at all.
		if (sndbox == null || sndbox.getDeviceid() == null) {
			return iret;
		}
		try{	
			DeviceResponse rsp = sendCommand(new CheckUpgradeStateCommand(),curState,DeviceData.DATA_FLAG_10);
			if (rsp !=null && rsp.getResponseCode() == 200) {
				String str = rsp.getContent();
				// Keeps the text after the first colon. For example, "status: checking md5"
				// becomes " checking md5", is trimmed to "checking md5" and gives 3. With no
				// colon, indexOf returns -1, the substring starts at 0 and the whole content is
				// kept.
				str = str.substring(str.indexOf(":") + 1,str.length()); 
				Log.i(TAG, "--->AboutMeActivity 固件升级返回状态："+str);
				str=str.trim();
				// Matching is exact and case-sensitive after trimming. Several texts share a code:
				// "downloading" and "uncompressing" both give 2, and the two failure pairs give 5
				// and 7.
				if ("none".equals(str))
					iret = 1;
				else if ("downloading".equals(str) || "uncompressing".equals(str))
					iret = 2;
				else if ("checking md5".equals(str))
					iret = 3;
				else if ("flushing flash".equals(str))
					iret = 4;
				else if ("download fail".equals(str)
						|| "uncompress fail".equals(str))
					iret = 5;
				else if ("no firmware file".equals(str))
					iret = 6;
				else if ("no md5 file".equals(str)
						|| "md5 not match".equals(str))
					iret = 7;
				else if ("mtd write fail".equals(str))
					iret = 8;
				else if ("success".equals(str))
					iret = 9;
				
			}else {
				iret = 0 ;
			}
		}catch(Exception e ){
			Log.e(TAG, "--->DeviceControlImpl==>checkUpgradeState_my() : "+e.toString());
			 e.printStackTrace();
		}
		return iret;
	}

	
	@Override
	public boolean nextItem() {
		boolean result = false ;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// Argument-free command; only the code decides the result, and the new track is not
			// reported back.
			DeviceResponse rsp = sendCommand(new NextItemCommand(),curState,DeviceData.DATA_FLAG_11);
			if (rsp != null && rsp.getResponseCode() == 200) {
				result = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>nextItem() : "+e.toString());
		}
		return result;

	}

	@Override
	public boolean prevItem() {
		boolean result = false ;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// Counterpart of nextItem, with PrevItemCommand and flag 12.
			DeviceResponse rsp = sendCommand(new PrevItemCommand(),curState,DeviceData.DATA_FLAG_12);
			if (rsp != null && rsp.getResponseCode() == 200) {
				result = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>prevItem() : "+e.toString());
		}
		return result;
	}

	
	@Override
	public boolean play(String url) {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {

			// PlayCommand receives the url, with 0.0 as its second argument on every call from
			// here.
			PlayCommand pc = new PlayCommand(url, 0.0);
			
			DeviceResponse rsp = sendCommand(pc,curState,DeviceData.DATA_FLAG_13);
			Log.e(TAG, rsp.getResponseCode()+" "+rsp.getResponseMessage());

			if (rsp.getResponseCode() == 200) {
				result = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "---> DeviceControlImpl==>play() : "+e.toString());
		}
		return result;
	}

	
	@Override
	public boolean playSpecial(String providerCode, String providerName,
			String columnId, String columnName, String songList, int index,
			int playTime, String count) {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// All eight arguments go into the long PingDaoPlayCommand constructor and are sent
			// with flag 14. playDingyueSpecial uses the three-argument constructor and flag 15.
			PingDaoPlayCommand pc = new PingDaoPlayCommand(providerCode,
					providerName, columnId, columnName, songList, index, playTime,
					count);
			DeviceResponse rsp = sendCommand(pc,curState,DeviceData.DATA_FLAG_14);
			if (rsp != null && rsp.getResponseCode() == 200) {
				result = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>playSingle() : "+e.toString());
		}
		return result;
	}

	@Override
	public boolean playDingyueSpecial(String channelId, int index, int position) {

		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		System.out.println("playSingleDingyue  start......");
		try {
			// Three-argument PingDaoPlayCommand form: channel id, index and position, passed
			// unchanged.
			PingDaoPlayCommand pc = new PingDaoPlayCommand(channelId, index,
					position);
			DeviceResponse rsp = sendCommand(pc,curState,DeviceData.DATA_FLAG_15);
			if (rsp != null && rsp.getResponseCode() == 200) {
				result = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>playSingle() : "+e.toString());
		}
		return result;
	}

	@Override
	public boolean powerOff() {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		System.out.println("playSingleDingyue  start......");
		try {
			// The power methods differ only in the word given to CloseVoiceBoxCommand ("off",
			// "on", "sleep", "reboot") and in the flag sent with it.
			CloseVoiceBoxCommand pc = new CloseVoiceBoxCommand("off");
			DeviceResponse rsp = sendCommand(pc,curState,DeviceData.DATA_FLAG_16);
			if (rsp != null && rsp.getResponseCode() == 200) {
				result = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>playSingle() : "+e.toString());
		}
		return result;
	}



	@Override
	public boolean powerOn() {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		System.out.println("playSingleDingyue  start......");
		try {
			CloseVoiceBoxCommand pc = new CloseVoiceBoxCommand("on");
			// Same command class as powerOff, with "on" and flag 17.
			DeviceResponse rsp = sendCommand(pc,curState,DeviceData.DATA_FLAG_17);
			if (rsp != null && rsp.getResponseCode() ==  200) {
				result = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>playSingle() : "+e.toString());
		}
		return result;
	}



	@Override
	public boolean powerSleep() {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		System.out.println("playSingleDingyue  start......");
		try {
			CloseVoiceBoxCommand pc = new CloseVoiceBoxCommand("sleep");
			// Same command class, with "sleep" and flag 18.
			DeviceResponse rsp = sendCommand(pc,curState,DeviceData.DATA_FLAG_18);
			if (rsp != null && rsp.getResponseCode() == 200) {
				result = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>playSingle() : "+e.toString());
		}
		return result;
	}

	@Override
	public boolean rebootDevice() {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		System.out.println("playSingleDingyue  start......");
		try {
			CloseVoiceBoxCommand pc = new CloseVoiceBoxCommand("reboot");
			// Same command class, with "reboot" and flag 31 instead of the next number after 18.
			DeviceResponse rsp = sendCommand(pc,curState,DeviceData.DATA_FLAG_31);
			if (rsp != null && rsp.getResponseCode() == 200) {
				result = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>playSingle() : "+e.toString());
		}
		return result;
	}


	@Override
	public boolean cancelUpgrade() {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		System.out.println("playSingleDingyue  start......");
		try {
			// Success is read from the body, not just the code. The text is split on colons, and
			// the second piece, trimmed, must equal "Success" exactly. For example, "cancel:
			// Success" gives true but "cancel: success" gives false. A body without a colon has no
			// second piece, so the indexing throws and the catch returns false.
			CancelUpgradeCommand pc = new CancelUpgradeCommand("cancel");
			DeviceResponse rsp = sendCommand(pc,curState,DeviceData.DATA_FLAG_30);
			if (rsp != null && rsp.getResponseCode() == 200) {
				String str = rsp.getContent();
				// An empty or null body leaves result false even with code 200.
				if( str != null && !"".equals(str)){
					String[] retStr = str.split(":");
					result = "Success".equals(retStr[1].trim());
				}
			} 
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>cancelUpgrade() : "+e.toString());
		}
		return result;
	}



	@Override
	public boolean repeatSingle() {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// The four play-mode setters (repeatSingle, repeatList, randomPlayList,
			// normalPlayList) each send an argument-free command with its own flag.
			// getPlaybackInfo reads the mode back from the "playmode" entry.
			DeviceResponse rsp = sendCommand(new RepeatSingleCommand(),curState,DeviceData.DATA_FLAG_19);
			if (rsp != null && rsp.getResponseCode() == 200) {
				result = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>repeatSingle() : "+e.toString());
		}
		return result;
	}

	@Override
	public boolean repeatList() {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			DeviceResponse rsp = sendCommand(new RepeatPlaylistCommand(),curState,DeviceData.DATA_FLAG_20);
			if (rsp != null && rsp.getResponseCode() == 200) {
				result = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>repeatList() : "+e.toString());
		}
		return result;
	}

	@Override
	public boolean randomPlayList() {
		boolean result = false;
		if (curState == null ||curState.getDeviceid() == null) {
			return result;
		}
		try {
			DeviceResponse rsp = sendCommand(new RandomPlaylistCommand(),curState,DeviceData.DATA_FLAG_21);
			if (rsp != null && rsp.getResponseCode() == 200) {
				result = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>randomPlayList() : "+e.toString());
		}
		return result;
	}

	@Override
	public boolean normalPlayList() {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			DeviceResponse rsp = sendCommand(new NormalPlaylistCommand(),curState,DeviceData.DATA_FLAG_22);
			if (rsp != null && rsp.getResponseCode() == 200) {
				result = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>normalPlayList() : "+e.toString());
		}
		return result;
	}

	
	@Override
	public List<WifiInfo> ScanWifiLists() {
		// Null, not an empty list, is returned on every failure path. Callers therefore see null
		// for "no result" and whatever getScanWifi returns for a successful scan.
		List<WifiInfo> scanLists = null;
		if (curState == null || curState.getDeviceid() == null) {
			return scanLists;
		}
		try {
			ScanWifiCommand pc = new ScanWifiCommand();
			DeviceResponse rsp = sendCommand(pc,curState,DeviceData.DATA_FLAG_23);
			if (rsp != null && rsp.getResponseCode() == 200) {
				scanLists = rsp.getScanWifi();
			}

		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>ScanWifiLists() : "+e.toString());
		}
		return scanLists;
	}

	
	@Override
	public boolean setDeviceName(String name) {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// name is passed to SetDeviceNameCommand unchecked, and only a 200 reply counts as
			// success.
			DeviceResponse rsp = sendCommand(new SetDeviceNameCommand(name),curState,DeviceData.DATA_FLAG_24);

			if (rsp.getResponseCode() == 200) {
				result = true;
			}  else {
				Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
			}

		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>setDeviceName() : "+e.toString());
		}
		return result;
	}
	
      @Override
	public boolean seekPercentage(double percentage) {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// The first ScrubCommand argument is true here and false in seekSeconds. Besides the
			// flag, it is the only difference between the two methods, so it tells the command how
			// to take the second value.
			DeviceResponse rsp = sendCommand(new ScrubCommand(true, percentage),curState,DeviceData.DATA_FLAG_25);

			if (rsp.getResponseCode() == 200) {
				result = true;
			}  else {
				Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
			}

			
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>seekPercentage() : "+e.toString());
		}
		return result;
	}


	@Override
	public boolean seekSeconds(double seconds) {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// Same ScrubCommand with false as first argument and flag 26; seconds is passed
			// without range checking.
			DeviceResponse rsp = sendCommand(new ScrubCommand(false, seconds),curState,DeviceData.DATA_FLAG_26);
			if (rsp.getResponseCode() == 200) {
				result = true;
			}  else {
				Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());

			}

		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>seekSeconds() : "+e.toString());
		}
		return result;
	}
	
	@Override
	public PlaybackInfo getPlaybackInfo() {
		// Returns null when no device is selected, on a non-200 reply and on any exception, so a
		// partly filled object never reaches the caller.
		PlaybackInfo piInfo = null;
		if (curState == null || curState.getDeviceid() == null) {
			return piInfo;
		}
		// Created before the request so the parsing below can fill it field by field.
		piInfo = new PlaybackInfo();
		try {

			DeviceResponse rsp = sendCommand(new PlaybackInfoCommand(),curState,DeviceData.DATA_FLAG_27);

			if (rsp!=null &&rsp.getResponseCode() == 200) {
				String duration = rsp.getContentParameterMap().get("duration");
				// Each optional field is set only when its key is present; otherwise the
				// PlaybackInfo default remains. A present but malformed number makes parseDouble
				// throw, and the whole result becomes null.
				if(duration != null )piInfo.duration = Double.parseDouble(duration);
				String position = rsp.getContentParameterMap().get("position");
				if(position != null )piInfo.positionSeconds = Double.parseDouble(position);
				String playlist =  rsp.getContentParameterMap().get("playingList");
				if(playlist != null )piInfo.playingList = Boolean.parseBoolean(playlist);
				String percentage =  rsp.getContentParameterMap().get("percentage");
				if(percentage != null )piInfo.positionPercentage = Double.parseDouble(percentage);
				String rate =  rsp.getContentParameterMap().get("rate");
				if(rate != null )piInfo.rate = Double.parseDouble(rate);
				String readyToPlay =  rsp.getContentParameterMap().get("readyToPlay");
				if(readyToPlay != null )piInfo.readyToPlay = Boolean.parseBoolean(readyToPlay);
				String playbackBufferEmpty =  rsp.getContentParameterMap().get("playbackBufferEmpty");
				if(playbackBufferEmpty != null )piInfo.playbackBufferEmpty = Boolean.parseBoolean(playbackBufferEmpty);
				String playbackBufferFull =  rsp.getContentParameterMap().get("playbackBufferFull");
				if(playbackBufferFull != null )piInfo.playbackBufferFull = Boolean.parseBoolean(playbackBufferFull);
				String playbackLikelyToKeepUp =  rsp.getContentParameterMap().get("playbackLikelyToKeepUp");
				if(playbackLikelyToKeepUp != null )piInfo.playbackLikelyToKeepUp = Boolean.parseBoolean(playbackLikelyToKeepUp);
				String currentURl = rsp.getContentParameterMap().get("currUrl");
				// currUrl and currPlayList are copied even when absent, so they may be null.
				piInfo.currUrl = currentURl ;
				String currPlaylist = rsp.getContentParameterMap().get("currPlayList");
				piInfo.currPlayList = currPlaylist ;
				// Mode names map case-insensitively: "random" to random_list, "repeat" to
				// repeat_list and "repeat-single" to repeat_single. Any other text gives unkown,
				// and a missing entry leaves playMode untouched.
				String sMode =   rsp.getContentParameterMap().get("playmode");
				if (sMode != null) {
					if (sMode.equalsIgnoreCase("normal"))
						piInfo.playMode = PlaybackInfo.PLAYMODE.normal;
					else if (sMode.equalsIgnoreCase("random"))
						piInfo.playMode = PlaybackInfo.PLAYMODE.random_list;
					else if (sMode.equalsIgnoreCase("repeat"))
						piInfo.playMode = PlaybackInfo.PLAYMODE.repeat_list;
					else if (sMode.equalsIgnoreCase("repeat-single"))
						piInfo.playMode = PlaybackInfo.PLAYMODE.repeat_single;
					else
						piInfo.playMode = PlaybackInfo.PLAYMODE.unkown;
				}
				// Same scheme for the effect: "normal" or "fadeinnout", otherwise unkown; an
				// absent entry leaves the default.
				String sEffect =   rsp.getContentParameterMap().get("playeffect");
				if (sEffect != null) {
					if (sEffect.equalsIgnoreCase("normal"))
						piInfo.playEffect = PlaybackInfo.PLAYEFFECT.normal;
					else if (sEffect.equalsIgnoreCase("fadeinnout"))
						piInfo.playEffect = PlaybackInfo.PLAYEFFECT.fadeinnout;
					else
						piInfo.playEffect  = PlaybackInfo.PLAYEFFECT.unkown;
				}

				String volume = rsp.getContentParameterMap().get("volume");
				if(volume != null )piInfo.volume = Double.parseDouble(volume);
				String maxVolume =  rsp.getContentParameterMap().get("maxVolume");
				if(maxVolume != null )piInfo.maxVolume = Double.parseDouble(maxVolume);
				String minVolume =  rsp.getContentParameterMap().get("minVolume");
				if(minVolume != null )piInfo.minVolume = Double.parseDouble(minVolume);

				// Unlike playmode, state always gets a value: a missing entry and any unknown text
				// both fall back to NO_MEDIA_PRESENT. For example, "paused_playback" still matches
				// PAUSED_PLAYBACK because compareToIgnoreCase ignores letter case.
				String state = rsp.getContentParameterMap().get("state");
				if (state == null || state.compareToIgnoreCase("NO_MEDIA_PRESENT") == 0)
					piInfo.state = PlaybackInfo.PLAYSTATE.NO_MEDIA_PRESENT;
				else if (state.compareToIgnoreCase("TRANSITIONING") == 0)
					piInfo.state = PlaybackInfo.PLAYSTATE.TRANSITIONING;
				else if (state.compareToIgnoreCase("PAUSED_PLAYBACK") == 0)
					piInfo.state = PlaybackInfo.PLAYSTATE.PAUSED_PLAYBACK;
				else if (state.compareToIgnoreCase("PLAYING") == 0)
					piInfo.state = PlaybackInfo.PLAYSTATE.PLAYING;
				else if (state.compareToIgnoreCase("STOPPED") == 0)
					piInfo.state = PlaybackInfo.PLAYSTATE.STOPPED;
				else if (state.compareToIgnoreCase("EOS") == 0)
					piInfo.state = PlaybackInfo.PLAYSTATE.EOS;
				else
					piInfo.state = PlaybackInfo.PLAYSTATE.NO_MEDIA_PRESENT;

				// Text fields describing the playing item are copied only when present, so their
				// defaults survive when the device omits them.
				String providerCode = rsp.getContentParameterMap().get("providerCode");
				if(providerCode != null) piInfo.providerCode = providerCode ;
				String songName =  rsp.getContentParameterMap().get("songName");
				if(songName != null ) piInfo.songName = songName ;
				String picUrl = rsp.getContentParameterMap().get("picUrl");
				if( picUrl!= null ) piInfo.picUrl = picUrl  ;
				String columnId = rsp.getContentParameterMap().get("columnId");
				if( columnId != null ) piInfo.columnId = columnId ;
				String columnName = rsp.getContentParameterMap().get("columnName");
				if( columnName != null ) piInfo.columnName = columnName ;
				String songIndex = rsp.getContentParameterMap().get("index");
				if( songIndex != null ) piInfo.songIndex = songIndex ;
				String providerName = rsp.getContentParameterMap().get("providerName");
				if( providerName != null ) piInfo.providerName = providerName ;
				String channelId = rsp.getContentParameterMap().get("channelId");
				if( channelId != null ) piInfo.channelId = channelId ;
			}  else {
				if(rsp!=null)
				Log.e(TAG, "--->DeviceControlImpl==>getPlaybackInfo() : Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
				// Drops the object created above, so failure is signalled only by null.
				piInfo = null;
			}

		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>getPlaybackInfo() : "+e.toString());
			piInfo = null;
		}
		return piInfo;
	}
    

	@Override
	public boolean setChannelSync() {

		boolean result = false;
		if (curState  == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// Sends ChannelSyncCommand with flag 28; only the response code is checked.
			DeviceResponse rsp = sendCommand(new ChannelSyncCommand(),curState,DeviceData.DATA_FLAG_28);
			if (rsp.getResponseCode() == 200) {
				result = true;
			}  else {
				Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
			}

		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>setDeviceName() : "+e.toString());
		}
		return result;
	
	}

	@Override
	public boolean timePlaySync() {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// The command sent is FavoriteSyncCommand with flag 32.
			DeviceResponse rsp = sendCommand(new FavoriteSyncCommand(),curState,DeviceData.DATA_FLAG_32);
			if (rsp.getResponseCode() == 200) {
				result = true;
			}  else {
				Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
			}

			
		} catch (Exception e) {
			Log.e(TAG, "--->DeviceControlImpl==>setDeviceName() : "+e.toString());
		}
		return result;
	
	}

	public boolean timePoweroff(int minutes){
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// minutes goes to TimePowerCommand unchanged. No range or sign check is made here, so
			// zero or negative values are sent as given.
			DeviceResponse rsp = sendCommand(new TimePowerCommand(minutes),curState,DeviceData.DATA_FLAG_33);
			if (rsp.getResponseCode() == 200) {
				result = true;
			}  else {
				Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
			}

			
		} catch (Exception e) {

			Log.e(TAG, "--->DeviceControlImpl==>seekSeconds() : "+e.toString());
		}
		return result;
	
	}

	@Override
	public boolean settingFm(float fm) {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// The float frequency is passed to SettingFmCommand as is, with flag 34.
			DeviceResponse rsp = sendCommand(new SettingFmCommand(fm),curState,DeviceData.DATA_FLAG_34);

			if (rsp.getResponseCode() == 200) {
				result = true;
			}  else {
				Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
			}

		} catch (Exception e) {

			Log.e(TAG, "--->DeviceControlImpl==>seekSeconds() : "+e.toString());
		}
		return result;
	}
	
	@Override
	public boolean setIpaddr(String method, String ip, String mask, String gate, String dns) {
		boolean result = false;
		if (curState == null || curState.getDeviceid() == null) {
			return result;
		}
		try {
			// All five strings go into one NetWorkCommand with flag 35, and none of them is
			// validated here.
			DeviceResponse rsp = sendCommand(new NetWorkCommand(method, ip, mask, gate, dns),curState,DeviceData.DATA_FLAG_35);
			if (rsp.getResponseCode() == 200) {
				result = true;
			}  else {
				Log.i(TAG, "Error response: code=" + rsp.getResponseCode() + " message=" + rsp.getResponseMessage());
			}

		} catch (Exception e) {

			Log.e(TAG, "--->DeviceControlImpl==>setIpaddr() : "+e.toString());
		}
		return result;
	}



}
