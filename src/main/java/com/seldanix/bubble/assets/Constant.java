/*
 * Central table of asset names and lookup keys: image and atlas files, region names, Spine JSON
 * and particle paths, screen layout keys and ball type codes. Other classes reference these
 * instead of literal strings. Most members are static final. SPINE_PROPBALLS, the three
 * SPINE_SPECIAL paths and ddnaLevelDict are plain static fields that can be reassigned at run
 * time. The elements of every array can be changed even where the array reference is final.
 */
package com.seldanix.bubble.assets;

import com.seldanix.bubble.util.PythonDict;

public class Constant {
    public static final String LOADINGBG = "data.png";
    public static final String LOAD_PROCESSBG = "loadPBg";
    public static final String LOAD_PROCESSC = "loadPC";

    public static final String TEXTURE_MARK = "markprocess";
    public static final String TEXTURE_MARKBG = "markprocessBg";
    public static final String WHITE = "white.png";
    public static final String RESUMEAD_IMG = "loadadpic";
    public static final String RESUMEAD_CIRCLE = "loadadcircle";
    public static final String GUIDEARROWD = "guideArrowd";
    public static final String GUIDEMASK = "guidemask";

    // atlas name
    public static final String LOADING_ATLAS = "loading.atlas";

    public static final String COMMON_ATLAS = "common.atlas";
    public static final String GAME_ATLAS = "game.atlas";
    public static final String GAME_SPINE_ATLAS = "gameSpine.atlas";
    public static final String CUSTOM_ATLAS = "customB.atlas";

    /**
     * Indices start at 0, so BG_IMG accepts 0 to 2 and BG_PATH accepts 0 to 1. Any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] BG_IMG = {"bg1.png","bg2.png", "bg3.png"};
    public static final String[] BG_PATH = {"bg_path_head.png", "bg_path.png"};

    /**
     * Seven skin names in a fixed order. Code that picks a skin by index depends on this order and
     * on indices 0 to 6.
     */
    public static final String[] skins = {"red", "zi",
            "blue", "green", "yellow", "pink"
            , "white"};

    /**
     * Four special variants, kept apart from the five regular ball paths below.
     */
    public static final String[] SPINE_PROPBALLS_SPECIAL = {
            "spine/ballnew/ball_1a.json",
            "spine/ballnew/ball_1b.json",
            "spine/ballnew/ball_5a.json",
            "spine/ballnew/ball_5b.json"
    };

    /**
     * Unlike the neighbouring arrays, this one is not final, so the whole array can be swapped at
     * run time. The C-style brackets after the name declare the same String array type.
     */
    public static String SPINE_PROPBALLS[] = {
            "spine/ballnew/ball_1.json",
            "spine/ballnew/ball_2.json",
            "spine/ballnew/ball_3.json",
            "spine/ballnew/ball_4.json",
            "spine/ballnew/ball_5.json"
    };
    /**
     * Particle paths carry no file extension, unlike the Spine entries, which end in .json.
     */
    public static final String PARTICLE_FIREWORKS[] = {"particle/yanhua1","particle/l",
            "particle/z"};
    /**
     * A single static final declaration covers all twelve names in this list.
     */
    public static final String
            SPINECROWN_NAME = "jin",
            COMMON_SET = "set2",
            COMMON_PAUSE = "pauseannu",
            COMMON_CLOSE = "closeannu",
            PROP_SNBG = "propdnbg",
            PROP_LNBG = "propcnbg",
            PROP_LOCK = "proplock",
            PROP_LOCKBG = "proplockbg",
            PROP_ADD = "propadd",
            PROP_INFINITY = "propinfinity",
            PROP_BUYSNBG = "shortbg",
            PROP_BUYLNBG = "longbg";

    /**
     * These codes are Strings, not ints, so they must be compared with equals.
     */
    public static final String BALL_P = "1";
    public static final String BALL_G = "2";
    public static final String BALL_CB = "3";
    public static final String BALL_DB = "4";
    public static final String BALL_R = "5";
    public static final String BALL_O = "6";
    public static final String BALL_GRAY = "8";


    public static final String BALL_WOOD = "bq";  // 木头
    public static final String BALL_GHOST = "ghostp";  // 白鬼
    public static final String BALL_GHOST_DARK = "ghostpp";  // 暗鬼
    public static final String BALL_DYE = "dyeball";// 变染球
    public static final String BALL_CLOUD = "teshu5";// 云球

    public static final String BALL_ADD = "add2";
    public static final String BALL_SUB = "sub2";


    public static final String BALL_C = "teshu3";  // 彩色
    public static final String BALL_H = "teshu2";  // 花心
    public static final String BALL_Q = "teshu1";  //七彩
    public static final String BALL_I = "teshu4";
    public static final String BALL_CH = "teshu7";

    public static final String RAY_POINTBG = "dian";
    public static final String RAY_POINT = "dian1";


    public static final String PARTICLE_GIFT = "box";
    public static final String PARTICLE_WINSTAR = "particle/xblizi";
    public static final String PARTICLE_PROPDOWN = "particle/daoju";
    public static final String PARTICLE_MARK = "particle/jindutiao";

    public static final String SPINE_STARSG = "spine/xx_sg.json";
    public static final String SPINE_ANNU1 = "spine/anniu_1.json";
    public static final String SPINE_ANNU2 = "spine/anniu_2.json";
    public static final String SPINE_ANNU3 = "spine/anniu_3.json";
    public static final String SPINE_LOADING = "spine/loadibng.json";
    public static final String SPINE_WINGIFT2 = "spine/gift2.json";
    public static final String SPINE_DYERAY = "spine/shexian.json";
    public static final String SPINE_PROPRAY = "spine/bubble_jgxc.json";
    public static final String SPINE_PROPCOLOR_REMOVE = "spine/csxc.json";
    public static final String SPINE_PROPCROSS = "spine/bubble_hxc.json";
    public static final String SPINE_PROPSAME = "spine/tsxc.json";
    public static final String SPINE_PROPBOOM = "spine/bubble_qxc.json";
    public static final String SPINE_PROPHALO = "spine/bubble_qq.json";
    public static final String SPINE_BALLDEAL = "spine/color2.json";
    public static final String SPINE_BALLDEALSAME = "spine/tsxc_1.json";
    public static final String SPINE_CLOUDBALL = "spine/cloud.json";
    public static final String SPINE_COINSG = "spine/jinbi_sg.json";
    public static final String SPINE_CROWN_GAME = "spine/p_fk.json";
    public static final String SPINE_CROWN_SHOW = "spine/jiesuan_hg.json";
    public static final String SPINE_CROWN_WIN = "spine/jiesuan_xx.json";

    public static final String SPINE_ENCOURAGEWORDS = "spine/gulici.json";
    public static final String SPINE_SETTING = "spine/setting.json";
    public static final String SPINE_RAYBORDER = "spine/bubble_g.json";
    public static final String SPINE_HAND = "spine/hand.json";
    public static final String SPINE_WINPRO = "spine/duigou.json";
    public static final String SPINE_RATESTAR = "spine/rate.json";
    public static final String SPINE_MAX_PLAY_BUTTON="spine/anniu_new.json";
    public static final String SPINE_CUSTOMBTN = "spine/guanka.json";

    public static final String SPINE_PLAY_ON_FREE="spine/playon.json";
    public static final String SPINE_DAILYBTN = "spine/daily.json";
    public static final String SPINE_DAYSTAR = "spine/xingxing.json";
    public static final String SPINE_DAYBOX = "spine/chest.json";
    public static final String SPINE_DAYREWARD = "spine/reward.json";
    public static final String SPINE_VOICEANNU = "spine/voice.json";

    /**
     * These three paths are not final, unlike the constants around them, so they can be
     * reassigned.
     */
    public static String SPINE_SPECIAL_ICE_BROKEN = "spine/bq_sui.json";
    public static String SPINE_SPECIAL_ICE = "spine/bingqiu.json";
    public static String SPINE_SPECIAL_FOG = "spine/wu.json";
    public static final String SPINE_SPINEBALL = "spine/cq2.json";
    public static final String SPINE_ADD10HALO = "spine/guangquan.json";
    public static final String SPINE_ADD10BALLS = "spine/baoshi.json";
    public static final String SPINE_GIFT = "spine/box.json";
    /**
     * GAME_FAIL_BTN names a .atlas file inside the spine folder, not a .json skeleton.
     */
    public static final String GAME_FAIL_BTN="spine/anniu_2.atlas";
    /**
     * Layout keys are bare names with no path or extension.
     */
    public static final String PSDJSON_GAME = "gameScreen";
    public static final String PSDJSON_CUSTOM = "customScreen";
    public static final String PSDJSON_SETTING = "settingDlg";
    public static final String PSDJSON_MOREBALLS = "moreBubblesDlg";
    public static final String PSDJSON_OUTOFBUBBLE = "outOfBubbleDlg";
    public static final String PSDJSON_OUTOFBUBBLEB = "outOfBubbleDlgb";
    public static final String PSDJSON_PROPSHOP = "PropShopDlg";
    public static final String PSDJSON_READYGO = "readyGoDlg";
    public static final String PSDJSON_WIN = "winDlg";
    public static final String PSDJSON_LABELPANEL = "LabelPanel";
    public static final String PSDJSON_LOSE = "loseDlg";
    public static final String PSDJSON_RATE = "rateDlg";
    public static final String PSDJSON_AD = "adDlg";
    public static final String PSDJSON_7DAILYDLG = "7dayDlg";
    public static final String PSDJSON_GUIDEPROPDLG = "guidePropDlg";
    public static final String CUSTOM_CLOUD = "customcloud";
    public static final String SPINE_SCREEN_GUODU = "spine/guodu.json";
    /**
     * Static and mutable, starting as null. Any read before assignment sees null and must be
     * checked.
     */
    public static PythonDict ddnaLevelDict = null;



}
