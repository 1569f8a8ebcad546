/*
 * Central store of app-wide values: server base addresses and relative interface paths, the
 * default user id, preference keys, broadcast action names, folder and file names, and two mutable
 * statics. The auth threads join NORVEVEL_SERVER_NAME with an interface path to form each request
 * address. ExtApplication uses the default user id and the Dict folder names when it prepares
 * storage on first launch. Apart from curr_LoopType and onlineUtil, every field is final.
 */
package com.norvevel.dictationpupil.en.core;

import com.norvevel.dictationpupil.en.util.ContentUpdater;

public class Constants {

	/** ###########################################################
	 *    配置Server域名\ 缺省用户\ 等
	 * #########################################################################
	 */
    public static final String SERVER_NAME = "http://kids.learnhub.example";
    /**
     * The interface paths below start with a slash and are appended directly to this base, so the
     * base must not end with one.
     */
    public static final String NORVEVEL_SERVER_NAME = "https://www.learnhub.example";
    public static final String NORVEVEL_SERVER_INTERFACE_RESET = "/index.php/user/changepwd";
    public static final String NORVEVEL_SERVER_INTERFACE_REGISTER = "/index.php/user/RegisterAndActive";
    public static final String NORVEVEL_SERVER_INTERFACE_LOGIN = "/index.php/user/CommonLogin";
    
	/**
	 * Id of the built-in placeholder user: first launch inserts a User with this id, and
	 * AuthActivity treats an activated user with this id as nobody being signed in.
	 */
	public static final Integer DEFAULT_USER_ID = 0; //缺省用户
	public static final String DEFAULT_DEVICE_TOKEN = "000000000000000";

	/** ###########################################################
	 *    PREFERENCE KEY
	 * #########################################################################
	 */
	public static final String PREF_DATA_PATH = "pref_data_path";
	
	/**
	 * These values name SharedPreferences entries, so changing one leaves data already saved under
	 * the old key unread.
	 */
	public static final String PREF_THE_DEVICE_AUDIO_RATE = "the_device_audio_rate";
	public static final String PREF_LOCAL_CONTENT_VERSION_ID = "local_content_version_id";
	public static final String PREF_AD_EXPIRE_DAY = "ad_expire_day";
	public static final String CURRENT_COURSE = "CURRENT_DICTATION_COURSE"; //默听考试课程

    public static final String PREF_LOCAL_UPD_CONTENT_LATESTID = "local_upd_content_latestid";

    public static final String PREF_NEW_VERSION_INFORMATION = "new_version_information"; // SharedPref

	public static final String CURR_BOOKID = "CURR_BOOKID";
    public static final String CURR_ALLOW_MOBILE_DATA = "CURR_ALLOW_MOBILE_DATA";

	// 所学课程
	public static final String CURR_COURSE = "CURR_COURSE";

	
	/** ###########################################################
	 *    CONSTANT VALUE
	 * #########################################################################
	 */
    //循环方式
    public static int curr_LoopType = 0;
	public static final int PREF_AUDIOTRACK_PLAY_BUFSIZE = 44100;
	/**
	 * Relative request paths, each starting with a slash.
	 */
	public static final String URL_GET_DATA_CONFIG_ALL = "/get_dict_data_config";
	public static final String URL_GET_DICT_ASSIGN_COURSE = "/get_dict_assign_books";
	public static final String URL_GET_DICT_ASSIGN_BOOKS_ALL = "/get_dict_assign_book_units";
	public static final String URL_GET_DICT_ASSIGN_BOOK_UNIT_WORDS_ALL = "/get_dict_assign_book_unit_words";
    public static final String URL_GET_UPD_CONTENT_LATESTID = "/dict_upd_content/get/latest";
	public static final String URL_GET_UPD_CONTENT_RS = "/get_dict_upd_content_rs"; //资源描述
	public static final String URL_POST_STAT_USER_UNIT = "/dict_stat_user_unit";
    /**
     * Unlike the others this path ends with a slash, so whatever follows is appended without
     * adding one.
     */
    public static final String URL_GET_DICT_USER_SCORE = "/dict_user_scores/filter/";
    public static final String URL_POST_DICT_USER_SCORE = "/dict_user_scores";
    public static final String URL_POST_DICT_FEEDBACK = "/dict_feedback";
	public static final String URL_POST_STAT_USER_WORD = "/dict_stat_user_word";
	public static final String URL_POST_STAT_DOWNLOAD = "/dict_stat_download";

	public static final String URL_GETLATEST_CONTENT_VERSION_ID = "/get_dict_versionid_and_cfgparam";
	public static final String URL_CFGPARAM = "/get_dict_cfgparam";
	public static final String URL_DOWNLOAD = "/updown/getFile";
	/**
	 * Folder names that ExtApplication.firstLaunchSetup creates under the data path.
	 */
	public static final String DICT_IMAGE_FOLDER = "DictImage";
	public static final String DICT_MP3_FOLDER = "DictMp3";
	public static final String DICT_OTHER_FOLDER = "DictOther";
	public static final String DICT_APK_FILENAME = "bbtDict-learnhub.apk";
	public static final String DICT_AD_FILENAME = "ad.png";

	//封面图片高宽比
	public static final float COAST_COURSE_IMAGE_HW_RATE = (float) 1.304;
	public static final long PROGRESS_UPDATE_INTERNAL = 1000;
	public static final long PROGRESS_UPDATE_INITIAL_INTERVAL = 100;
	
	/**
	 * Process-wide, mutable and null until assigned; both auth threads call startBackgroundSync on
	 * it after a successful sign-in.
	 */
	public static ContentUpdater onlineUtil;
	/**
	 * Action strings for broadcasts; a sender and its receivers must use the same value, and every
	 * value here is distinct.
	 */
	public static final String BROADCAST_GOT_VERSION_INFORMATION = "broadcast_got_version_information";
	public static final String BROADCAST_UPD_DICT_DATA_CONFIG = "broadcast_upd_dict_data_config";
	public static final String BROADCAST_REFRESH_CFG_FILTER_PARAM = "broadcast_refresh_cfg_filter_param";
	public static final String BROADCAST_DOWNLOADED_A_FILE = "broadcast_downloaded_a_file";
	public static final String BROADCAST_NETWORK_ERROR = "broadcast_network_err";
	public static final String BROADCAST_DONE_A_UNIT = "broadcast_done_a_unit";
	public static final String BROADCAST_REFRESH_BOOK_UNIT = "broadcast_refresh_book_unit";
	public static final String BROADCAST_REFRESH_BOOK_UNIT_WORDS = "broadcast_refresh_book_unit_words";
	//解码MP3部分
	public static final String BROADCAST_DECODE_MP3FILE = "broadcast_decoded_mp3file";

}
