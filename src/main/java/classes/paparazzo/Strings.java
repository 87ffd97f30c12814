/*
 * Holds the game's Traditional Chinese interface text in static tables, each wrapped in an outer
 * array of length one whose index 0 carries the text. A static initializer fills the few tables
 * needed early (labels, character names, loading text), and initStrings fills the rest, so those
 * tables hold null entries until it runs. getText reads the trial-mode texts, getAboutText builds
 * the about screen from the application's descriptor properties, and copy duplicates a string
 * array.
 */
package classes.paparazzo;

public class Strings {

    /**
     * When filled, the single outer slot is replaced with a new inner array, so the preallocated
     * inner array of length one is discarded.
     */
    public static final String[][] mainMenu = new String[1][1];
    public static final String[][] labels = new String[1][1];
    public static final String[][] locationNames = new String[1][1];
    public static final String[][] shopItems = new String[1][1];
    public static final String[][] shopGoods = new String[1][1];
    public static final String[][] resultMessages = new String[1][1];
    public static final String[][] characterNames = new String[1][1];
    public static final String[][] weekdays = new String[1][1];
    public static final String[][] timeSlots = new String[1][1];
    public static final String[][] helpTopics = new String[1][1];
    public static final String[][] hints = new String[1][1];
    public static final String[][] itemNames = new String[1][1];
    public static final String[] blankText = new String[1];
    public static final String[] awardText = new String[1];
    public static final String[] nameHint = new String[1];
    public static final String[] boughtText = new String[1];
    public static final String[] cleanedText = new String[1];
    public static final String[] introStory = new String[1];
    public static final String[] thanksText = new String[1];
    public static final String[] noMoneyText = new String[1];
    public static final String[] noTimeText = new String[1];
    public static final String[] itemOwnedText = new String[1];
    /**
     * Unlike the other tables, its inner array of three is kept and filled slot by slot in
     * initStrings.
     */
    public static final String[][] statusMessages = new String[1][3];
    public static final String[] cameraOwnedText = new String[1];
    public static final String[] tipStory = new String[1];
    public static final String[] controlsHelp = new String[1];
    public static final String[] hintText = new String[1];
    public static final String[] loadingText = new String[1];
    public static final String[][] quitDialog = new String[1][1];
    public static final String[][] hintLabels = new String[1][1];
    public static final String[][] warnings = new String[1][1];
    public static final String[][] comments = new String[1][1];
    public static final String[][] reactionTexts = new String[1][1];
    public static final String[][] moreGamesPrompt = new String[1][1];
    /**
     * Four entries, read by index through getText, so valid ids run from 0 to 3.
     */
    public static final String[] trialTexts = {"試用版", "這是試用版，你只可試玩第一關。 \n 如想擁有正式版，請快按[購買]。", "試用", "購買"};

    static {
        blankText[0] = "空白";
        loadingText[0] = "請稍候...";
        characterNames[0] = new String[]{"潮偉", "星池", "冬生", "庭風", "小嬌", "大莎", "家怜", "文慧", "阿飛", "快艇"};
        labels[0] = new String[]{"確定", "取消", "返回", "退出", "音效: 開", "音效: 關", "震機: 開", "震機: 關", "菜單"};
        moreGamesPrompt[0] = new String[]{"瀏覽更多Nimbus遊戲?"};
    }

    /**
     * Must run before any table it fills is read; until then, for example, comments[0][0] is null
     * and mainMenu[0] holds a single null entry. Calling it again rebuilds the same arrays.
     */
    public static void initStrings() {
        comments[0] = new String[]{"哈哈!", "我打你!", "不准影!", "快離開!", "謝謝!", "不要影我!", "放過我吧!", "不要吧!", "你這壞人!"};
        reactionTexts[0] = new String[]{"嘻!", "哈!", "好!", "笑笑吧!"};
        warnings[0] = new String[]{"吃東西", "睡覺", "洗澡"};
        hintLabels[0] = new String[]{"[商店]", "[家]", "['0'鍵]"};
        quitDialog[0] = new String[]{"確定退出?", "是", "否"};
        mainMenu[0] = new String[]{"繼續遊戲", "開新遊戲", "榜首", "設定", "說明", "關於"};
        locationNames[0] = new String[]{"廣場", "商店", "家", "過關", "前往"};
        shopItems[0] = new String[]{"吃漢堡飽 (增加50%體能) - 價錢: $2.5k + 15秒拍照時間", "睡覺 (回復100%體能) - 價錢: 10% 現有薪金 $50k + 20秒拍照時間", "洗澡 (清洗狗糞便) - 價錢: $1k + 4秒拍照時間"};
        shopGoods[0] = new String[]{"狗隻睡眠餅乾 - 價錢: $5k", "即棄防守雨傘 - 價錢: $1k", "2倍連環快拍相機 - 價錢: $50k", "3倍連環快拍相機 - 價錢: $300k", "高品質膠捲(一盒8張) - 價錢: $5k", "即棄鏡頭除塵器 - 價錢: $3k"};
        itemNames[0] = new String[]{"相機", "防守雨傘", "睡眠狗餅", "鏡頭除塵"};
        awardText[0] = "你被列為最佳玩家之一";
        nameHint[0] = "請輸入你的名字";
        noMoneyText[0] = "你沒有剩餘 \n 足夠的金錢!";
        noTimeText[0] = "你沒有剩餘 \n 足夠的時間!";
        resultMessages[0] = new String[]{"過關成功", "過關失敗", "你已勝出!", "遊戲結束"};
        introStory[0] = "你是著名的狗仔特工安東尼，你的任務是用鏡頭去捕捉每一個明星的私生活。快影些好照片來顯示你的技術，但要小心明星們已對你的行為越來越憤怒，要對付你的也不只是他們..." + "\n\n";
        tipStory[0] = "留意酒店窗戶，明星們會在那兒出現。時間是很重要的，在限定時間內拍最多的照。同時準確度也很重要，照片會因應人物(明星)與照片中心的距離評分，每張照片會評為0.0至0.1之間的點數，點數越多得到金錢越多。你要完成指定點數才可過關" + "\n\n";
        // Sections are separated by double line breaks, the same separator the other help texts
        // end with.
        controlsHelp[0] = "移動 / 對焦 / 選擇: 上(2)/下(8)/左(4)/右(6) 鍵" + "\n\n" + "拍照 / 執行: 中間鍵" + "\n\n" + "轉換物件: 0 鍵" + "\n\n" + "轉換地方: 右軟鍵" + "\n\n" + "狀態列" + "\n\n" + "左上方: 剩餘時間" + "\n\n" + "右上方: 賺得金錢" + "\n\n" + "左下方: 現有點數/指定點數" + "\n\n" + "右下方: 使用中物件" + "\n\n" + "物件" + "\n\n" + "膠捲: 拍照" + "\n\n" + "雨傘: 擋下跌物" + "\n\n" + "除塵器: 清洗鏡頭" + "\n\n" + "狗餅(含安眠成份): 令惡犬睡覺" + "\n\n";
        hintText[0] = "提示 #1: 小心明星擲下的物件，你可以避開或用雨傘擋下" + "\n\n" + "提示 #2: 在適當時候，你要回家恢復體力或到商店買工具，但不要逗留太久" + "\n\n" + "提示 #3: 當關數越高，除了明星外, 惡犬、黑社會及警察都會阻礙你的工作 " + "\n\n";
        thanksText[0] = "多謝 \n 光顧!";
        boughtText[0] = "我回復 \n 體力了!";
        cleanedText[0] = "我現在 \n 清潔了!";
        cameraOwnedText[0] = "不需再買 \n 這相機!";
        itemOwnedText[0] = "不需再買 \n 這物件!";
        // Slots are assigned individually, so the order 0, 2, 1 has no effect; each index must
        // stay below the inner length of three.
        statusMessages[0][0] = "你現在已 \n 恢復體力!";
        statusMessages[0][2] = "你現在已 \n 非常清潔!";
        statusMessages[0][1] = "你現在已 \n 很飽!";
        hints[0] = new String[]{"需要買 \n 新膠捲!", "需要買 \n 新雨傘!", "需要買 \n 新狗餅!", "需要買 \n 新除塵器!", "為相機 \n 升級!", "開啟雨傘!", "擲出狗餅!", "清洗鏡頭!"};
        weekdays[0] = new String[]{"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
        timeSlots[0] = new String[]{"上午9時", "下午6時", "上午12時"};
        helpTopics[0] = new String[]{"遊戲背景", "如何勝出", "如何遊戲", "提示"};
    }

    /**
     * Reads the name and version from the running MIDlet's properties, so GameScreen.midlet must
     * be set; getAppProperty returns null for an absent key, which concatenation renders as the
     * text null.
     */
    public static String getAboutText() {
        return GameScreen.midlet.getAppProperty("MIDlet-Name") + " v" + GameScreen.midlet.getAppProperty("MIDlet-Version") + "\n" + "©2005 Nimbus" + "\n" + "www.nimbus.example" + "\n";
    }

    /**
     * An id outside 0 to 3, including any negative byte, throws ArrayIndexOutOfBoundsException.
     */
    public static final String getText(final byte id) {
        return trialTexts[id];
    }

    //================================================================
    //  copy
    //================================================================
    public static final String[] copy(final String[] s) {
        // Builds a new array of the same length; an empty input gives an empty result and a null
        // input throws NullPointerException.
        int len = s.length;
        final String[] scp = new String[len];
        for (int i = 0; i < len; i++) {
            // Concatenating with an empty string turns a null element into the four-character text
            // null rather than copying the null, and new String yields a distinct object for each
            // entry.
            scp[i] = new String(s[i] + "");
        }
        return scp;
    }
}
