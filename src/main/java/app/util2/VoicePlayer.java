/*
 * Plays MP3 clips from the app's assets for a result code and a value string. getVoiceFile chooses
 * a per-language table by build flavor and locale tag, and maps a result code to either one path
 * or a '#'-joined list of parts. playVoiceSequence turns that list plus a numeric string into a
 * queue of at most five clips. It plays the first clip itself and hands the queue to
 * QueueListener, whose completion callback plays the next clip and attaches PlayNextListener;
 * PlayNextListener2 and PlayNextListener3 follow in turn. The player and currentPath fields are
 * overwritten at each step, and an isPlayVoice preference gates all playback.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import prefs.PrefsUtil;

import java.util.concurrent.ArrayBlockingQueue;

public class VoicePlayer {

	private Context context;

	public VoicePlayer(Context context) {
		super();
		this.context = context;
	}


	/**
	 * Indexed by result code: entry i is clip number i+1, so code 0 gives cnv1.mp3, and the 51
	 * entries cover codes 0 to 50. Entries 6, 9 and 35 are '#'-joined lists of 13 parts that
	 * playVoiceSequence consumes. Those parts are: a leading clip, the digit-0 clip, the clip
	 * queued before the digits of a "0." value, the digits 1 to 9, and a closing clip.
	 */
	public static final String[] cnVoices = {
			"voice/cn/cnv1.mp3","voice/cn/cnv2.mp3","voice/cn/cnv3.mp3","voice/cn/cnv4.mp3","voice/cn/cnv5.mp3","voice/cn/cnv6.mp3",
			"voice/cn/cnv7_1.mp3#voice/cn/cnv7_2_0.mp3#voice/cn/cnv7_2_0point.mp3#voice/cn/cnv7_2_1.mp3#voice/cn/cnv7_2_2.mp3#voice/cn/cnv7_2_3.mp3#voice/cn/cnv7_2_4.mp3#voice/cn/cnv7_2_5.mp3#voice/cn/cnv7_2_6.mp3#voice/cn/cnv7_2_7.mp3#voice/cn/cnv7_2_8.mp3#voice/cn/cnv7_2_9.mp3#voice/cn/cnv7_3.mp3",
			"voice/cn/cnv8.mp3","voice/cn/cnv9.mp3",
			"voice/cn/cnv10.mp3#voice/cn/cnv7_2_0.mp3#voice/cn/cnv7_2_0point.mp3#voice/cn/cnv7_2_1.mp3#voice/cn/cnv7_2_2.mp3#voice/cn/cnv7_2_3.mp3#voice/cn/cnv7_2_4.mp3#voice/cn/cnv7_2_5.mp3#voice/cn/cnv7_2_6.mp3#voice/cn/cnv7_2_7.mp3#voice/cn/cnv7_2_8.mp3#voice/cn/cnv7_2_9.mp3#voice/cn/cnv7_3.mp3",
			"voice/cn/cnv11.mp3","voice/cn/cnv12.mp3","voice/cn/cnv13.mp3","voice/cn/cnv14.mp3","voice/cn/cnv15.mp3","voice/cn/cnv16.mp3","voice/cn/cnv17.mp3","voice/cn/cnv18.mp3","voice/cn/cnv19.mp3",
			"voice/cn/cnv20.mp3","voice/cn/cnv21.mp3","voice/cn/cnv22.mp3","voice/cn/cnv23.mp3","voice/cn/cnv24.mp3","voice/cn/cnv25.mp3","voice/cn/cnv26.mp3","voice/cn/cnv27.mp3","voice/cn/cnv28.mp3","voice/cn/cnv29.mp3",
			"voice/cn/cnv30.mp3","voice/cn/cnv31.mp3","voice/cn/cnv32.mp3","voice/cn/cnv33.mp3","voice/cn/cnv34.mp3","voice/cn/cnv35.mp3",
			"voice/cn/cnv36_1.mp3#voice/cn/cnv7_2_0.mp3#voice/cn/cnv7_2_0point.mp3#voice/cn/cnv7_2_1.mp3#voice/cn/cnv7_2_2.mp3#voice/cn/cnv7_2_3.mp3#voice/cn/cnv7_2_4.mp3#voice/cn/cnv7_2_5.mp3#voice/cn/cnv7_2_6.mp3#voice/cn/cnv7_2_7.mp3#voice/cn/cnv7_2_8.mp3#voice/cn/cnv7_2_9.mp3#voice/cn/cnv36_2.mp3","voice/cn/cnv37.mp3","voice/cn/cnv38.mp3","voice/cn/cnv39.mp3","voice/cn/cnv40.mp3",
			"voice/cn/cnv41.mp3","voice/cn/cnv42.mp3","voice/cn/cnv43.mp3","voice/cn/cnv44.mp3","voice/cn/cnv45.mp3","voice/cn/cnv46.mp3","voice/cn/cnv47.mp3","voice/cn/cnv48.mp3","voice/cn/cnv49.mp3","voice/cn/cnv50.mp3","voice/cn/cnv51.mp3"
	};

	/**
	 * Uses the same 51-slot layout as cnVoices, so a result code picks the same clip number in
	 * every language.
	 */
	public static final String[] enVoices = {
			"voice/en/env1.mp3","voice/en/env2.mp3","voice/en/env3.mp3","voice/en/env4.mp3","voice/en/env5.mp3","voice/en/env6.mp3",
			"voice/en/env7_1.mp3#voice/en/env7_2_0.mp3#voice/en/env7_2_0point.mp3#voice/en/env7_2_1.mp3#voice/en/env7_2_2.mp3#voice/en/env7_2_3.mp3#voice/en/env7_2_4.mp3#voice/en/env7_2_5.mp3#voice/en/env7_2_6.mp3#voice/en/env7_2_7.mp3#voice/en/env7_2_8.mp3#voice/en/env7_2_9.mp3#voice/en/env7_3.mp3",
			"voice/en/env8.mp3","voice/en/env9.mp3",
			"voice/en/env10.mp3#voice/en/env7_2_0.mp3#voice/en/env7_2_0point.mp3#voice/en/env7_2_1.mp3#voice/en/env7_2_2.mp3#voice/en/env7_2_3.mp3#voice/en/env7_2_4.mp3#voice/en/env7_2_5.mp3#voice/en/env7_2_6.mp3#voice/en/env7_2_7.mp3#voice/en/env7_2_8.mp3#voice/en/env7_2_9.mp3#voice/en/env7_3.mp3",
			"voice/en/env11.mp3","voice/en/env12.mp3","voice/en/env13.mp3","voice/en/env14.mp3","voice/en/env15.mp3","voice/en/env16.mp3","voice/en/env17.mp3","voice/en/env18.mp3","voice/en/env19.mp3",
			"voice/en/env20.mp3","voice/en/env21.mp3","voice/en/env22.mp3","voice/en/env23.mp3","voice/en/env24.mp3","voice/en/env25.mp3","voice/en/env26.mp3","voice/en/env27.mp3","voice/en/env28.mp3","voice/en/env29.mp3",
			"voice/en/env30.mp3","voice/en/env31.mp3","voice/en/env32.mp3","voice/en/env33.mp3","voice/en/env34.mp3","voice/en/env35.mp3",
			"voice/en/env36_1.mp3#voice/en/env7_2_0.mp3#voice/en/env7_2_0point.mp3#voice/en/env7_2_1.mp3#voice/en/env7_2_2.mp3#voice/en/env7_2_3.mp3#voice/en/env7_2_4.mp3#voice/en/env7_2_5.mp3#voice/en/env7_2_6.mp3#voice/en/env7_2_7.mp3#voice/en/env7_2_8.mp3#voice/en/env7_2_9.mp3#voice/en/env36_2.mp3","voice/en/env37.mp3","voice/en/env38.mp3","voice/en/env39.mp3","voice/en/env40.mp3",
			"voice/en/env41.mp3","voice/en/env42.mp3","voice/en/env43.mp3","voice/en/env44.mp3","voice/en/env45.mp3","voice/en/env46.mp3","voice/en/env47.mp3","voice/en/env48.mp3","voice/en/env49.mp3","voice/en/env50.mp3","voice/en/env51.mp3"
	};

	/**
	 * Same layout, with files kept under voice/pt but named env, which is why getVoiceFile passes
	 * "env" as the fallback prefix.
	 */
	public static final String[] ptVoices = {
			"voice/pt/env1.mp3","voice/pt/env2.mp3","voice/pt/env3.mp3","voice/pt/env4.mp3","voice/pt/env5.mp3","voice/pt/env6.mp3",
			"voice/pt/env7_1.mp3#voice/pt/env7_2_0.mp3#voice/pt/env7_2_0point.mp3#voice/pt/env7_2_1.mp3#voice/pt/env7_2_2.mp3#voice/pt/env7_2_3.mp3#voice/pt/env7_2_4.mp3#voice/pt/env7_2_5.mp3#voice/pt/env7_2_6.mp3#voice/pt/env7_2_7.mp3#voice/pt/env7_2_8.mp3#voice/pt/env7_2_9.mp3#voice/pt/env7_3.mp3",
			"voice/pt/env8.mp3","voice/pt/env9.mp3",
			"voice/pt/env10.mp3#voice/pt/env7_2_0.mp3#voice/pt/env7_2_0point.mp3#voice/pt/env7_2_1.mp3#voice/pt/env7_2_2.mp3#voice/pt/env7_2_3.mp3#voice/pt/env7_2_4.mp3#voice/pt/env7_2_5.mp3#voice/pt/env7_2_6.mp3#voice/pt/env7_2_7.mp3#voice/pt/env7_2_8.mp3#voice/pt/env7_2_9.mp3#voice/pt/env7_3.mp3",
			"voice/pt/env11.mp3","voice/pt/env12.mp3","voice/pt/env13.mp3","voice/pt/env14.mp3","voice/pt/env15.mp3","voice/pt/env16.mp3","voice/pt/env17.mp3","voice/pt/env18.mp3","voice/pt/env19.mp3",
			"voice/pt/env20.mp3","voice/pt/env21.mp3","voice/pt/env22.mp3","voice/pt/env23.mp3","voice/pt/env24.mp3","voice/pt/env25.mp3","voice/pt/env26.mp3","voice/pt/env27.mp3","voice/pt/env28.mp3","voice/pt/env29.mp3",
			"voice/pt/env30.mp3","voice/pt/env31.mp3","voice/pt/env32.mp3","voice/pt/env33.mp3","voice/pt/env34.mp3","voice/pt/env35.mp3",
			"voice/pt/env36_1.mp3#voice/pt/env7_2_0.mp3#voice/pt/env7_2_0point.mp3#voice/pt/env7_2_1.mp3#voice/pt/env7_2_2.mp3#voice/pt/env7_2_3.mp3#voice/pt/env7_2_4.mp3#voice/pt/env7_2_5.mp3#voice/pt/env7_2_6.mp3#voice/pt/env7_2_7.mp3#voice/pt/env7_2_8.mp3#voice/pt/env7_2_9.mp3#voice/pt/env36_2.mp3","voice/pt/env37.mp3","voice/pt/env38.mp3","voice/pt/env39.mp3","voice/pt/env40.mp3",
			"voice/pt/env41.mp3","voice/pt/env42.mp3","voice/pt/env43.mp3","voice/pt/env44.mp3","voice/pt/env45.mp3","voice/pt/env46.mp3","voice/pt/env47.mp3","voice/pt/env48.mp3","voice/pt/env49.mp3","voice/pt/env50.mp3","voice/pt/env51.mp3"
	};

	/**
	 * Same layout as the Portuguese table, under voice/pl with env file names.
	 */
	public static final String[] plVoices = {
			"voice/pl/env1.mp3","voice/pl/env2.mp3","voice/pl/env3.mp3","voice/pl/env4.mp3","voice/pl/env5.mp3","voice/pl/env6.mp3",
			"voice/pl/env7_1.mp3#voice/pl/env7_2_0.mp3#voice/pl/env7_2_0point.mp3#voice/pl/env7_2_1.mp3#voice/pl/env7_2_2.mp3#voice/pl/env7_2_3.mp3#voice/pl/env7_2_4.mp3#voice/pl/env7_2_5.mp3#voice/pl/env7_2_6.mp3#voice/pl/env7_2_7.mp3#voice/pl/env7_2_8.mp3#voice/pl/env7_2_9.mp3#voice/pl/env7_3.mp3",
			"voice/pl/env8.mp3","voice/pl/env9.mp3",
			"voice/pl/env10.mp3#voice/pl/env7_2_0.mp3#voice/pl/env7_2_0point.mp3#voice/pl/env7_2_1.mp3#voice/pl/env7_2_2.mp3#voice/pl/env7_2_3.mp3#voice/pl/env7_2_4.mp3#voice/pl/env7_2_5.mp3#voice/pl/env7_2_6.mp3#voice/pl/env7_2_7.mp3#voice/pl/env7_2_8.mp3#voice/pl/env7_2_9.mp3#voice/pl/env7_3.mp3",
			"voice/pl/env11.mp3","voice/pl/env12.mp3","voice/pl/env13.mp3","voice/pl/env14.mp3","voice/pl/env15.mp3","voice/pl/env16.mp3","voice/pl/env17.mp3","voice/pl/env18.mp3","voice/pl/env19.mp3",
			"voice/pl/env20.mp3","voice/pl/env21.mp3","voice/pl/env22.mp3","voice/pl/env23.mp3","voice/pl/env24.mp3","voice/pl/env25.mp3","voice/pl/env26.mp3","voice/pl/env27.mp3","voice/pl/env28.mp3","voice/pl/env29.mp3",
			"voice/pl/env30.mp3","voice/pl/env31.mp3","voice/pl/env32.mp3","voice/pl/env33.mp3","voice/pl/env34.mp3","voice/pl/env35.mp3",
			"voice/pl/env36_1.mp3#voice/pl/env7_2_0.mp3#voice/pl/env7_2_0point.mp3#voice/pl/env7_2_1.mp3#voice/pl/env7_2_2.mp3#voice/pl/env7_2_3.mp3#voice/pl/env7_2_4.mp3#voice/pl/env7_2_5.mp3#voice/pl/env7_2_6.mp3#voice/pl/env7_2_7.mp3#voice/pl/env7_2_8.mp3#voice/pl/env7_2_9.mp3#voice/pl/env36_2.mp3","voice/pl/env37.mp3","voice/pl/env38.mp3","voice/pl/env39.mp3","voice/pl/env40.mp3",
			"voice/pl/env41.mp3","voice/pl/env42.mp3","voice/pl/env43.mp3","voice/pl/env44.mp3","voice/pl/env45.mp3","voice/pl/env46.mp3","voice/pl/env47.mp3","voice/pl/env48.mp3","voice/pl/env49.mp3","voice/pl/env50.mp3","voice/pl/env51.mp3"
	};


	/**
	 * Same layout; this table is also chosen for any Spanish flavor build, whatever the locale.
	 */
	public static final String[] esVoices = {
			"voice/es/esv1.mp3","voice/es/esv2.mp3","voice/es/esv3.mp3","voice/es/esv4.mp3","voice/es/esv5.mp3","voice/es/esv6.mp3",
			"voice/es/esv7_1.mp3#voice/es/esv7_2_0.mp3#voice/es/esv7_2_0point.mp3#voice/es/esv7_2_1.mp3#voice/es/esv7_2_2.mp3#voice/es/esv7_2_3.mp3#voice/es/esv7_2_4.mp3#voice/es/esv7_2_5.mp3#voice/es/esv7_2_6.mp3#voice/es/esv7_2_7.mp3#voice/es/esv7_2_8.mp3#voice/es/esv7_2_9.mp3#voice/es/esv7_3.mp3",
			"voice/es/esv8.mp3","voice/es/esv9.mp3",
			"voice/es/esv10.mp3#voice/es/esv7_2_0.mp3#voice/es/esv7_2_0point.mp3#voice/es/esv7_2_1.mp3#voice/es/esv7_2_2.mp3#voice/es/esv7_2_3.mp3#voice/es/esv7_2_4.mp3#voice/es/esv7_2_5.mp3#voice/es/esv7_2_6.mp3#voice/es/esv7_2_7.mp3#voice/es/esv7_2_8.mp3#voice/es/esv7_2_9.mp3#voice/es/esv7_3.mp3",
			"voice/es/esv11.mp3","voice/es/esv12.mp3","voice/es/esv13.mp3","voice/es/esv14.mp3","voice/es/esv15.mp3","voice/es/esv16.mp3","voice/es/esv17.mp3","voice/es/esv18.mp3","voice/es/esv19.mp3",
			"voice/es/esv20.mp3","voice/es/esv21.mp3","voice/es/esv22.mp3","voice/es/esv23.mp3","voice/es/esv24.mp3","voice/es/esv25.mp3","voice/es/esv26.mp3","voice/es/esv27.mp3","voice/es/esv28.mp3","voice/es/esv29.mp3",
			"voice/es/esv30.mp3","voice/es/esv31.mp3","voice/es/esv32.mp3","voice/es/esv33.mp3","voice/es/esv34.mp3","voice/es/esv35.mp3",
			"voice/es/esv36_1.mp3#voice/es/esv7_2_0.mp3#voice/es/esv7_2_0point.mp3#voice/es/esv7_2_1.mp3#voice/es/esv7_2_2.mp3#voice/es/esv7_2_3.mp3#voice/es/esv7_2_4.mp3#voice/es/esv7_2_5.mp3#voice/es/esv7_2_6.mp3#voice/es/esv7_2_7.mp3#voice/es/esv7_2_8.mp3#voice/es/esv7_2_9.mp3#voice/es/esv36_2.mp3","voice/es/esv37.mp3","voice/es/esv38.mp3","voice/es/esv39.mp3","voice/es/esv40.mp3",
			"voice/es/esv41.mp3","voice/es/esv42.mp3","voice/es/esv43.mp3","voice/es/esv44.mp3","voice/es/esv45.mp3","voice/es/esv46.mp3","voice/es/esv47.mp3","voice/es/esv48.mp3","voice/es/esv49.mp3","voice/es/esv50.mp3","voice/es/esv51.mp3"
	};


	/**
	 * Lists clip numbers, not indexes, that matchVoice may build from a name pattern when the
	 * table has no usable entry. Because matchVoice passes index+1, result code 99 is checked here
	 * as 100.
	 */
	public static boolean isSpecialCode(int resultCode) {
		boolean bool=false;
		if(resultCode==100||resultCode==101||resultCode==102
				||resultCode==90||resultCode==60
				||resultCode==81||resultCode==82||resultCode==83||resultCode==84
		) {
			bool=true;
		}
		return bool;
	}

	/**
	 * Returns a single path or a '#'-joined list for resultCode. It returns "" when the code has
	 * no clip or an exception is caught, and null for the listed regions, so callers must handle
	 * both "" and null.
	 */
	public static  String getVoiceFile(Context context,int resultCode) {
		try {
			// A null tag throws NullPointerException at the first contains call below, unless the
			// Spanish flavor returns first; the catch turns that into "".
			String lang= BaseAppCompatAct.localeTag;

			// Flavor takes priority over locale: a Spanish flavor build always uses the Spanish
			// table.
			if(FlavorUtils.isSpanishFlavor()){
				 return matchVoice(esVoices,"es","esv",resultCode);
			}

			// The tests are case-sensitive substring checks taken in order, and the first hit
			// wins. For example, any tag containing "ES" gets Spanish before the region list is
			// reached, while "en-rUS" passes the four language tests and returns null at "rUS".
			if(lang.contains("CN")){//中文
				 return matchVoice(cnVoices,"cn","cnv",resultCode);
			}else if(lang.contains("PL")){//波兰
				 return matchVoice(plVoices,"pl","env",resultCode);
			}else if(lang.contains("PT")){//葡萄牙
				 return matchVoice(ptVoices,"pt","env",resultCode);
			}else if(lang.contains("ES")){//西班牙
				 return matchVoice(esVoices,"es","esv",resultCode);
			}else if(lang.contains("RU")//俄罗斯
					||lang.contains("rAR")//阿根廷
					||lang.contains("rBO")//玻利维亚
					||lang.contains("rCL")//智利
					||lang.contains("rCO")//哥伦比亚
					||lang.contains("rCR")//哥斯达黎加
					||lang.contains("rDO")//多米尼加
					||lang.contains("rEC")//厄瓜多尔
					||lang.contains("rES")//西班牙
					||lang.contains("rGT")//危地马拉
					||lang.contains("rHN")//洪都拉斯
					||lang.contains("rMX")//墨西哥
					||lang.contains("rNI")//尼加拉瓜
					||lang.contains("rPE")//秘鲁
					||lang.contains("rPR")//波多黎各
					||lang.contains("rPY")//巴拉圭
					||lang.contains("rSV")//萨尔瓦多
					||lang.contains("rUS")//美国
					||lang.contains("rUY")//乌拉圭
					||lang.contains("rVE")//委内瑞拉
					){
				//这些地区没有语音文件
				return null;
			}else{//其余都用英语
				 // Every other tag, including an empty one, falls back to English.
				 return matchVoice(enVoices,"en","env",resultCode);
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		// Reached only after a caught exception, since every branch above returns.
		return "";
	}

	/**
	 * Returns the entry at index when it has a non-blank character. For a blank or out-of-range
	 * slot, it builds voice/<lang>/<dir><index+1>.mp3 only if index+1 is a special code, and
	 * otherwise returns "". Example: cn with index 99 is beyond the 51 entries, and 100 is
	 * special, giving voice/cn/cnv100.mp3; index 58 gives 59, which is not special, so "".
	 */
	private static  String matchVoice(String[] tempVoices,String lang,String dir, int index){
		if(index>=0 && index<tempVoices.length) {
			String codeStr = tempVoices[index];
			if(DateUtils2.hasNonBlankChar(codeStr)) {
				return tempVoices[index];
			}else {
				int resultCodeAdd=index+1;
				boolean isSpecical=isSpecialCode(resultCodeAdd);
				if(isSpecical) {
					return "voice/"+lang+"/" + dir + resultCodeAdd + ".mp3";
				}else {
					return "";
				}
			}
		}else {
			// Negative indexes land here too: -1 becomes 0, which is not special, so the result is
			// "".
			int resultCodeAdd=index+1;
			boolean isSpecical=isSpecialCode(resultCodeAdd);
			if(isSpecical) {
				return "voice/"+lang+"/" + dir + resultCodeAdd + ".mp3";
			}else {
				return "";
			}
		}
	}


	/**
	 * Created lazily on first use; it keeps the context from that first call, and later calls
	 * ignore their context argument.
	 */
	private static VoicePlayer instance=null;
	public static VoicePlayer getInstance(Context context){
		if(instance==null){
			instance = new VoicePlayer(context);
		}
		return instance;
	}

	/**
	 * Builds the clip queue as leading clip, one clip per digit, then closing clip. Digit 0 maps
	 * to tfiles[1] and digits 1 to 9 map to tfiles[d+2]. The digit mapping assumes a 13-part list
	 * from the tables, so a shorter list with a digit value throws ArrayIndexOutOfBoundsException
	 * to the caller.
	 */
	public void playVoiceSequence(Context context, String files, String resultDataStr, int resultCode) throws Exception{

		// Nothing is queued when the isPlayVoice preference is false; it defaults to true when
		// unset.
		PrefsUtil.init(context);
		boolean isPlayVoice = PrefsUtil.getBoolean("isPlayVoice", true);
		if (!isPlayVoice) {
			return;
		}

		if(DateUtils2.isBlank(files)){
			return;
		}
		// split drops trailing empty strings, so a value such as "###" yields an empty array and
		// returns just below.
		String[] tfiles = files.split("#");
		if(tfiles.length==0){//文件路径为空直接返回
			return;
		}
		// Capacity 5 fits the longest sequence built below: leading clip, three digits, closing
		// clip, or leading clip, the "0." clip, two digits, closing clip. add throws
		// IllegalStateException if a sixth is added.
		ArrayBlockingQueue<String> voices = new ArrayBlockingQueue<String>(5);
		// A "0." value must have exactly two digits after the prefix; "0.5" queues nothing and the
		// method returns at the empty check further down.
		if(!DateUtils2.isBlank(resultDataStr) && resultDataStr.startsWith("0.")){//以"0."开头的数值
			// replace removes every "0." occurrence, not only the prefix: "0.05" becomes "05",
			// which queues tfiles[1] and then tfiles[7].
			String basewd = resultDataStr.replace("0.", "");
			if(basewd.length()==2){
				// The order is leading clip, tfiles[2], the two digits, then the closing clip; for
				// example "0.35" with a 13-part list queues parts 0, 2, 5, 7 and 12.
				voices.add(tfiles[0]);
				voices.add(tfiles[2]);
				char w1 = basewd.charAt(0);
				char w2 = basewd.charAt(1);
				// Any character outside '0' to '9' matches no case and adds nothing, here and in
				// every digit switch below.
				switch (w1) {
					case '0':
						voices.add(tfiles[1]);
						break;
					case '1':
						voices.add(tfiles[3]);
						break;
					case '2':
						voices.add(tfiles[4]);
						break;
					case '3':
						voices.add(tfiles[5]);
						break;
					case '4':
						voices.add(tfiles[6]);
						break;
					case '5':
						voices.add(tfiles[7]);
						break;
					case '6':
						voices.add(tfiles[8]);
						break;
					case '7':
						voices.add(tfiles[9]);
						break;
					case '8':
						voices.add(tfiles[10]);
						break;
					case '9':
						voices.add(tfiles[11]);
						break;
				}
				switch (w2) {
					case '0':
						voices.add(tfiles[1]);
						break;
					case '1':
						voices.add(tfiles[3]);
						break;
					case '2':
						voices.add(tfiles[4]);
						break;
					case '3':
						voices.add(tfiles[5]);
						break;
					case '4':
						voices.add(tfiles[6]);
						break;
					case '5':
						voices.add(tfiles[7]);
						break;
					case '6':
						voices.add(tfiles[8]);
						break;
					case '7':
						voices.add(tfiles[9]);
						break;
					case '8':
						voices.add(tfiles[10]);
						break;
					case '9':
						voices.add(tfiles[11]);
						break;
				}
				// tfiles.length-1 is the closing clip, which is index 12 for the 13-part lists.
				voices.add(tfiles[tfiles.length-1]);

			}
		}else{
			// Every value not starting with "0.", including an empty one, begins with the leading
			// clip.
			voices.add(tfiles[0]);
			// Only code 35 has ".00" stripped, so "120.00" becomes the three digits "120". For
			// other codes "12.50" stays five characters and gets only the leading and closing
			// clips.
			if(resultCode==35){//去掉数值中的".00"
				try{
					resultDataStr=resultDataStr.replace(".00","");
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			// Values of one to three characters are read digit by digit, most significant first,
			// and any other length adds no digits. For example, "1.5" queues tfiles[3] for '1',
			// nothing for '.', and tfiles[7] for '5'. A null value that reaches this point throws
			// NullPointerException to the caller.
			if(resultDataStr.length()==3){//百位
				char b = resultDataStr.charAt(0);
				char s = resultDataStr.charAt(1);
				char g = resultDataStr.charAt(2);
				// The same digit map is used in every switch; tfiles[2] is skipped and is used
				// only by the "0." branch.
				switch (b) {
					case '0':
						voices.add(tfiles[1]);
						break;
					case '1':
						voices.add(tfiles[3]);
						break;
					case '2':
						voices.add(tfiles[4]);
						break;
					case '3':
						voices.add(tfiles[5]);
						break;
					case '4':
						voices.add(tfiles[6]);
						break;
					case '5':
						voices.add(tfiles[7]);
						break;
					case '6':
						voices.add(tfiles[8]);
						break;
					case '7':
						voices.add(tfiles[9]);
						break;
					case '8':
						voices.add(tfiles[10]);
						break;
					case '9':
						voices.add(tfiles[11]);
						break;
				}
				//十位
				switch (s) {
					case '0':
						voices.add(tfiles[1]);
						break;
					case '1':
						voices.add(tfiles[3]);
						break;
					case '2':
						voices.add(tfiles[4]);
						break;
					case '3':
						voices.add(tfiles[5]);
						break;
					case '4':
						voices.add(tfiles[6]);
						break;
					case '5':
						voices.add(tfiles[7]);
						break;
					case '6':
						voices.add(tfiles[8]);
						break;
					case '7':
						voices.add(tfiles[9]);
						break;
					case '8':
						voices.add(tfiles[10]);
						break;
					case '9':
						voices.add(tfiles[11]);
						break;
				}
				//个位
				switch (g) {
					case '0':
						voices.add(tfiles[1]);
						break;
					case '1':
						voices.add(tfiles[3]);
						break;
					case '2':
						voices.add(tfiles[4]);
						break;
					case '3':
						voices.add(tfiles[5]);
						break;
					case '4':
						voices.add(tfiles[6]);
						break;
					case '5':
						voices.add(tfiles[7]);
						break;
					case '6':
						voices.add(tfiles[8]);
						break;
					case '7':
						voices.add(tfiles[9]);
						break;
					case '8':
						voices.add(tfiles[10]);
						break;
					case '9':
						voices.add(tfiles[11]);
						break;
				}
			}else if(resultDataStr.length()==2){//十位
				char s = resultDataStr.charAt(0);
				char g = resultDataStr.charAt(1);
				//十位
				switch (s) {
					case '0':
						voices.add(tfiles[1]);
						break;
					case '1':
						voices.add(tfiles[3]);
						break;
					case '2':
						voices.add(tfiles[4]);
						break;
					case '3':
						voices.add(tfiles[5]);
						break;
					case '4':
						voices.add(tfiles[6]);
						break;
					case '5':
						voices.add(tfiles[7]);
						break;
					case '6':
						voices.add(tfiles[8]);
						break;
					case '7':
						voices.add(tfiles[9]);
						break;
					case '8':
						voices.add(tfiles[10]);
						break;
					case '9':
						voices.add(tfiles[11]);
						break;
				}
				//个位
				switch (g) {
					case '0':
						voices.add(tfiles[1]);
						break;
					case '1':
						voices.add(tfiles[3]);
						break;
					case '2':
						voices.add(tfiles[4]);
						break;
					case '3':
						voices.add(tfiles[5]);
						break;
					case '4':
						voices.add(tfiles[6]);
						break;
					case '5':
						voices.add(tfiles[7]);
						break;
					case '6':
						voices.add(tfiles[8]);
						break;
					case '7':
						voices.add(tfiles[9]);
						break;
					case '8':
						voices.add(tfiles[10]);
						break;
					case '9':
						voices.add(tfiles[11]);
						break;
				}
			}else if(resultDataStr.length()==1){//个位
				char g = resultDataStr.charAt(0);
				//个位
				switch (g) {
					case '0':
						voices.add(tfiles[1]);
						break;
					case '1':
						voices.add(tfiles[3]);
						break;
					case '2':
						voices.add(tfiles[4]);
						break;
					case '3':
						voices.add(tfiles[5]);
						break;
					case '4':
						voices.add(tfiles[6]);
						break;
					case '5':
						voices.add(tfiles[7]);
						break;
					case '6':
						voices.add(tfiles[8]);
						break;
					case '7':
						voices.add(tfiles[9]);
						break;
					case '8':
						voices.add(tfiles[10]);
						break;
					case '9':
						voices.add(tfiles[11]);
						break;
				}
			}
			voices.add(tfiles[tfiles.length-1]);
		}

		Log.e("TAG", "----->voices:"+voices);
		// Only the "0." branch with a wrong digit count can leave the queue empty here.
		if(voices.size()==0){
			return;
		}

		// The first path is removed here, so the queue handed to QueueListener holds only the
		// remaining clips.
		if(voices.size()>0){//播放这个文件
			currentPath = voices.poll();
		}

		// Returns once the first clip has started; the remaining clips play later from MediaPlayer
		// completion callbacks.
		playSingleVoice(context, currentPath, new QueueListener(this, context, voices));
	}

	/**
	 * The player currently in use; each playSingleVoice call replaces it, and stopPlayer acts on
	 * whichever one it holds.
	 */
	private MediaPlayer player;
	private CompletionListener completionListener;

	/**
	 * Invoked once a clip finishes, before the finished MediaPlayer is stopped, reset and
	 * released.
	 */
	public interface CompletionListener{
		void onCompletion(MediaPlayer player);
	}

	public void setCompletionListener(CompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	/**
	 * Stops and releases the player only while it is playing; otherwise it leaves the player
	 * alone. Inside a completion callback the clip has already finished, so this does nothing
	 * there, and playSingleVoice's callback releases that player instead.
	 */
	public void stopPlayer() {
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Path most recently taken from the queue; it is package-private so the chain listeners can
	 * set it.
	 */
	String currentPath="";
	/**
	 * Plays one asset clip on a new MediaPlayer and runs completionListener when the clip ends. It
	 * returns quietly when the preference is off or the path is blank, and prints any failure
	 * instead of throwing it.
	 */
	public void playSingleVoice(Context mContext, String filePath, CompletionListener completionListener) {
		try {
			PrefsUtil.init(mContext);
			boolean isPlayVoice = PrefsUtil.getBoolean("isPlayVoice", true);
			if (!isPlayVoice) {
				return;
			}

			if(DateUtils2.isBlank(filePath)){
				return;
			}
			Log.e("MediaPlayerBlueToothUtils", "startPlaySingleVoice filePath:" + filePath);

			// The asset is opened before the current clip is stopped. A missing path therefore
			// throws into the outer catch, leaves any playing clip running and attaches no
			// listener, which ends the chain.
			AssetFileDescriptor afd = mContext.getAssets().openFd(filePath);
			try {
				stopPlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}

			player = null;
			player = new MediaPlayer();
			// Offset and length are required because an asset descriptor points into the packaged
			// APK file rather than at a standalone file.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			try {
				// prepare runs synchronously, so start can follow straight away; a failure is only
				// printed, and the listener below is still attached.
				player.prepare();
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 播放完则停止并重置该播放器
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The chain listener runs first and may start the next clip, which reassigns
					// player. mp is still the finished player, so stopping and releasing it below
					// leaves the new clip untouched.
					try {
						if(completionListener!=null){
							completionListener.onCompletion(mp);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// This is caught separately from the listener call, so the finished player is
					// released even if the listener throws.
					try {
						mp.stop();
						mp.reset();
						mp.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
