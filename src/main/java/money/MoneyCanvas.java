/*
 * Holds the constants and shared static state of a bilingual money tracker canvas: screen mode
 * codes, command codes, layout metrics, packed colours, text tables and fixed-size name lists.
 * Every two-row text table is indexed first by language row, 0 for English and 1 for Chinese, then
 * by entry, so one entry index reaches matching text in either language. Many arrays run in
 * parallel by position (flags beside labels, widths beside titles, codes beside names), so adding
 * or reordering an entry in one means doing the same in its partners. Every field is static, so
 * all instances and screens share one copy.
 */
package money;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MoneyCanvas extends Canvas implements CommandListener {
	/**
	 * Mode codes run from 0 to 31 without gaps and are all distinct, so each fits in a byte such
	 * as screenState; a new mode needs 32 or above to stay unique.
	 */
	static final byte MODE_HOME = 0;
	static final byte MODE_ACCOUNT_LIST = 1;
	static final byte MODE_TRANSACTION_LIST = 2;
	static final byte MODE_ACCOUNT_EDIT = 3;
	static final byte MODE_TRANSACTION_EDIT = 4;
	static final byte MODE_CATEGORY_LIST = 5;
	static final byte MODE_CURRENCY_LIST = 6;
	static final byte MODE_CLASS_LIST = 7;
	static final byte MODE_REPORT = 8;
	static final byte MODE_PURGE = 9;
	static final byte MODE_OPTIONS = 10;
	static final byte MODE_HELP = 11;
	static final byte MODE_ABOUT = 12;
	static final byte MODE_DATE_PICKER = 13;
	static final byte MODE_COLUMNS = 14;
	static final byte MODE_LANGUAGE = 15;
	static final byte MODE_PASSWORD = 16;
	static final byte MODE_MAIL = 17;
	static final byte MODE_LOADING = 18;
	static final byte MODE_CHART = 19;
	static final byte MODE_SEARCH = 20;
	static final byte MODE_SETTINGS = 21;
	static final byte MODE_CONFIRM = 22;
	static final byte MODE_INFO = 23;
	static final byte MODE_TRIAL = 24;
	static final byte MODE_SPLASH = 25;
	static final byte MODE_TRANSFER = 26;
	static final byte MODE_FILTER = 27;
	static final byte MODE_SORT = 28;
	static final byte MODE_EXPORT = 29;
	static final byte MODE_IMPORT = 30;
	static final byte MODE_MENU = 31;
    /**
     * LINE_HEIGHT is a byte holding 32 and is separate from the int field lineHeight further down,
     * which starts at 0 until assigned.
     */
    static final byte LINE_HEIGHT = 32;
	static final int ITEM_HEIGHT = 16;
	static final int ROW_HEIGHT = 18;
	static final int MARGIN = 15;
	static final int HEADER_HEIGHT = 28;
	
    /**
     * Codes 1 to 10 are distinct except CMD_SELECT, which shares 1 with CMD_OK, so any comparison
     * against one value also matches the other.
     */
    static final int CMD_OK = 1;
    static final int CMD_CANCEL = 2;
    static final int CMD_DELETE = 3;
    static final int CMD_EDIT = 4;
    static final int CMD_NEW = 5;
    static final int CMD_SAVE = 6;
    static final int CMD_BACK = 7;
    static final int CMD_MENU = 8;
    static final int CMD_CLEAR = 9;
    static final int CMD_PURGE = 10;
    static final int CMD_SELECT = 1;
    
    static final byte TYPE_NONE = 0;
    static final byte TYPE_INCOME = 1;
    static final byte TYPE_EXPENSE = 2;
    
    static final byte STATUS_OPEN = 0;
    static final byte STATUS_CLEARED = 1;
    
    /**
     * LEVEL_ROOT, FLAG_INIT and LEVEL_TRANSACTION to LEVEL_EXTRA form one run from 0 to 4, with
     * FLAG_INIT taking the value 1.
     */
    static final byte LEVEL_ROOT = 0;
	static final byte FLAG_INIT = 1;
    static final byte LEVEL_TRANSACTION = 2;
	static final byte LEVEL_DETAIL = 3;
	static final byte LEVEL_EXTRA = 4;

    /**
     * Colours are packed 0xRRGGBB ints, the form Graphics.setColor(int) takes; COLOR_CLEAR equals
     * COLOR_BLACK and COLOR_PALE_CYAN equals COLOR_CYAN, yet each is a separate constant.
     */
    static final int COLOR_WHITE = 0xffffff;
    static final int COLOR_BLACK = 0x000000;
    static final int COLOR_RED = 0xff0000;
	static final int COLOR_CLEAR = 0x000000;
    static final int COLOR_BLUE_DARK = 0x519b9c;
    static final int COLOR_GRAY = 0x6ca96a;
    static final int COLOR_BLUE = 0xb3bd72;
    static final int COLOR_GREEN_DARK = 0x518ab6;
    static final int COLOR_CYAN = 0x99ccff;
	static final int CHECK_VALUE = 0xab9283;
    static final int COLOR_PALE_CYAN = 0x99ccff;
    static final int COLOR_PALE_GRAY = 0xfaee9e;
    static final int COLOR_SILVER = 0x89827e;
    static final String VERSION = "1.2";

	static final String[] APP_NAMES = { "Mobile Money Tracker", "Mobile Money Tracker"};
	static final String[] COMPANY_NAMES = { "Sample Soft Inc", "Sample Soft公司" };
	static final String SUPPORT_EMAIL = "info@samplesoft.example";

	static short languageIndex;
    static boolean initialized = false;
    static String savedName = null;
    static byte screenState;
    static byte[] flags = new byte[10];
	static int flagIndex;
    static int canvasWidth;
    static int canvasHeight;
    static int selectedAccount;
    static int selectedIndex;
    static int currentEntryIndex;
    static int detailCursor;
    static byte dateField;
	/**
	 * Each language row gives three strings: a short code, a country name and a language name.
	 */
	static final String[][] COUNTRY_NAMES = { {"us","USA", "English"}, {"cn", "中国大陆","简体中文"}};
	static String[] payoutNames = new String[50];
	static int payoutCount;
	/**
	 * Per language: a symbol, a currency label and a trailing edit entry, the same closing pattern
	 * CATEGORY_NAMES and CLASS_LABELS use.
	 */
	static final String[][] CURRENCY_NAMES = {{"$", "US$", "Edit Currency"}, {"$", "￥", "编辑货币"}};
	static Date date = new Date();
	static Calendar calendar = Calendar.getInstance();
    /**
     * fontHeight is read once when the class loads, so assigning a different font later leaves
     * fontHeight at the small system font's height.
     */
    static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static int fontHeight = font.getHeight();
    /**
     * graphics and detailCanvas start null and must be assigned before anything dereferences them.
     */
    static Graphics graphics = null;
    static StringBuffer textBuffer = new StringBuffer();
    static InputForm detailCanvas = null;
    static short maxRows;
    static int lineHeight;
    static int lineSpacing;
	/**
	 * Twelve labels matching the twelve columnVisible flags: entries 0 and 1 are the header and
	 * bottom bar switches, and 2 to 11 follow COLUMN_TITLES in order, so columnVisible[4] ("Show
	 * Date") pairs with COLUMN_TITLES[2] ("Date").
	 */
	static final String[][] COLUMN_LABELS = {{"Show Column Header", "Show Bottom Bar","Show Cleared", "Show Void",
		"Show Date", "Show Type", "Show Category", "Show Currency", "Show Amount", "Show Account", "Show Class", "Show Payee"},{
		"显示列名称", "显示底条", "清算状态", "禁用", "显示日期", "显示交易类型", "显示交易种类", "显示币种", "显示金额", "显示帐号",
		"显示目录", "显示交易对象"}};
    /**
     * Header, bottom bar, cleared, date, category, amount and class start on; the other five start
     * off.
     */
    static boolean[] columnVisible = {true, true, true, false, true, false, true, false, true, false, true, false};
    
	static final String[][] COLUMN_TITLES = {{"Cleared","Void", "Date", "Type", "Category", "Curr", 
		"Amount", "Account", "Class", "Payee"}, {
		"清算状态","禁用状态", "日期", "类型", "种类", "币种", "金额", "帐号", "目录", "对象/地点"}};
	/**
	 * One width per COLUMN_TITLES entry, ten in all, summing to 36: Cleared and Void take 1 each,
	 * Currency 2, Date 3, Account 4 and the rest 5.
	 */
	static int[] columnWidths2 = new int[] {1, 1, 3, 5, 5, 2, 5, 4, 5 ,5};
	/**
	 * Both arrays take their length from columnWidths2, so adding a width there resizes them; they
	 * start filled with zeros.
	 */
	static int[] columnWidths = new int[columnWidths2.length];
	static int[] columnX = new int[columnWidths2.length];

	/**
	 * Three labels per language, paired by position with the three balanceVisible flags, all on by
	 * default.
	 */
	static final String[][] BALANCE_LABELS = {{"beg bal: ", "end bal: ", "cleared: "},{"起始:", "最后:", "已清算:"}};
	static boolean[] balanceVisible = {true, true, true};

    static boolean dirty;
	static int scrollOffset;
	static int counter;
	static int firstItem;
	static int visibleRows;
	static int visibleCount;
	static long lastUpdate;
	/**
	 * itemLabels, accountNames and categories hold 80 slots, categoryNames 20, classNames 30 and
	 * payoutNames and accountNames2 50; these capacities are fixed at declaration.
	 */
	static String[] itemLabels = new String[80];
	static int itemIndex;
	static int itemOffset;
	static int itemTotal;
	static int itemMarked;
	static int cursorIndex;
	static boolean editing;
	static int firstVisibleItem;
	static int pageRows;
	static int displayCount;
	static String[] accountNames = new String[80];
	static int accountCount2;
	static int accountIndex;
	static int accountOffset;
	static int accountTotal;
	static String[] categoryNames = new String[20];
	static int categoryCount;
	static int categoryIndex2;
	static boolean editMode;
	static byte confirmMode;
    static String currentTitle;
    static byte editCursor;
	static int editLength;
	static int dateYear;
	static int dateMonth;
	/**
	 * Eleven prompts per language in matching order; string literals joined by + form one entry,
	 * so each long purge warning occupies a single index.
	 */
	static final String[][] PROMPT_TEXTS = {{" Delete this Item?", " No Item To Deal With!", " You want to delete it?",
		" This will purge the transaction. If the transaction hasn't "+
		" been marked as cleared "+
		" it will clear the transaction before purging. Sure to do this?",
		" This Action will purge all the transactions "+
		"within the conditions of this "+
		" Purger define, All those transactions "+
		" will been marked as Cleared before puging. Sure to do this?",
		" This action will purge all cleared transactions in the account.\nAre you sure you want to do this?",
		" The Report Data is constructing ...", " Connecting to internet ... ", " Sending Report Data ... ",
		" Please try it later.", " Report Data has sended ok,please check your mail box."},{
	" 删除这条信息?", " 没有项目可以操作!", " 你确定要删除吗？", " 这个操作将该交易设为 已结算 并删除该交易。你确定吗？",
	" 所有的在本条件范围内的交易将在删除前标示为 已清算，并加入初始金额中，你确定操作吗？",
	" 本操作将清除本帐号中所有 已结算 项目，你确定要操作吗？", " 报告数据组织中 ...", " 连接网络中 ...", 
	" 正在发送报告数据 ...",	" 连接网络失败, 请稍后重试.", " 发送成功，请检查您的信箱"}};
	static String[][] BUTTON_LABELS = {{"Ok", "Cancel", "Stop"}, {"确定", "取消", "停止"}};
	static final String[][] dateLabels = {{"Select Date please", "Year:", "Month:", "Date:"},
		{"请选择消费日期: ", "年份：", "月份：", "日期："}};
	static final String[][] MENU_LABELS = {{"No Item Added", "Loading...",
		"Currency Type List:", "Edit Account", "Edit TransType", "Select Columns to Display: ",
		"<unamed>", "Define Report", "Define Purge", "<undefined>"},{
		"没有细目", "正在装载...", "币种列表如下：", "编辑帐号","编辑类型", "选择显示的行：", "<未命名>", "定义报告", "定义合并", "<未定义>"}};
	static final String[][] settingLabels = {{"Language:", "PW Switch: ", "PW(Password): "},{
		"语言: ", "密码开关:", "密码字: "}};

	/**
	 * Indexes 0 and 1 give Yes and No, 2 and 3 give On and Off.
	 */
	static final String[][] YES_NO_LABELS = {{"Yes", "No", "On", "Off"},{"是","否","开","关"}};

	
	static String[] categories = new String[80];
	static int categoryCount2;
	static final String[][] CATEGORY_NAMES = {{"airfare", "car rental", "entertainment", "incidental", 
		"laundry", "lodging", "snack", "subway", "Edit Category"},{
		"飞机票","租车费", "娱乐费", "杂费", "洗衣费", "住宿费", "零食", "地铁票", "编辑类别"}};
	static final String[][] TRANSACTION_LABELS = {{
		"Date:", "Type:", "Category:", "Amount:", "Account:", "Class:", "Payee:", "Address:", "Memo:", "Cleared:", "Void:"},{
		"日期:", "类型:", "种类:", "金额:", "帐号:", "目录:", "对象/地点:", "参与人:", "备注:", "清算过:", "忽略:"}};
	/**
	 * The first six labels line up with the six strings of each DEFAULT_ACCOUNTS entry; the colour
	 * comes separately from defaultColors.
	 */
	static final String[][] ACCOUNT_LABELS = {{"Name:", "Type:","Bank:", "Account:", "Begin Balance:", "Currency:", "Color:"},{
		"名字:", "类型:","银行:", "帐号:", "开始金额:", "币种:", "颜色:"}};
	static final String[][] HELP_TEXTS = {{
" Use the direction Key to control the application."+
"Right key to go lower level function inteface,"+
"Left key to go back."+
"For more informations,visit http://www.samplesoft.example. ",
			
			" Press stick right(or Key 6) to enter transaction list interface.\n Push stick (or Key 5) to edit account.\n ",
			" Press stick right(or Key 6) to enter transaction detail, left to go back(or Key 4) to account list. "+
			"Press Key 1 to change selected item's Cleared status, Press Key 3 to change Void status. "+
			"the meaning of the bottom bar: currency:Begin Balance/End Balance/Cleared Amount."},{
			"使用本应用程序管理您的钱财，更多详情请查看我们的页面，或者联系:chris@samplesoft.example,非常感谢!",
"按6键(或者摇竿向右)进入收入支出列表。按5进入帐号编辑。",
"按6键(或者摇竿向右)进入收入支出列表。按4返回帐号列表。按1键更改清算状态, 按3键更改禁用状态。"}};

	/**
	 * ABOUT_TEXTS and TRIAL_TEXTS are flat arrays: index 0 is English and 1 Chinese, with no inner
	 * entry index.
	 */
	static final String[] ABOUT_TEXTS = {
		"Mobile Money Tracker V1.2\n"+
"Producer: Sample Soft Inc\n"+
"Author: Chris Doe\nContact: chris@samplesoft.example\nCopyright Reserved\nMore informations, visit http://www.samplesoft.example",
		"Mobile Money Tracker V1.2\n"+
"出品: Sample Soft 公司\n"+
"作者:Chris Doe。\n版权所有\n"+
"电邮： chris@samplesoft.example\n"+
"版权所有,请尊重作者劳动成果\n"+
"更多详情, 请访问 http://www.samplesoft.example"};

	static final String[] TRIAL_TEXTS = {
		"You are using a trial version.\n"+
		"This version has the same functions as the full version, "+
		"but only it limits the numbers of each record type. "+
		"if you want to buy the full-version, please visit http://www.samplesoft.example"+
		" or http://www.handango.com(search 'handmoney' in Symbian OS category), "+
		"Thanks",
		"您正在使用的是试用版!\n"+
		"试用版在功能上和正式版一样,但消费记录条数,帐号个数等做了限制。"+
		"如果您对本软件使用满意,请到http://www.samplesoft.example购买,费用为$9.99."+
		"谢谢"};
	
	static final String PAYOUT_KEY = "payout";
	/**
	 * These Vectors start at the given capacity and grow past it as elements are added, unlike the
	 * fixed String arrays.
	 */
	static Vector accounts = new Vector(10);
	static String[] accountNames2 = new String[50];
	static int accountCount;
	static final String[][] ACCOUNT_TYPES = {{"Checking", "Saving", "Cash", "Credit", "Asset", "Liability"},{
		"支票", "储蓄卡", "现金", "信用卡", "资产", "负债"}};
	static int[] colorPalette = {
		0xffffff,0xcccccc,0xcc6666,0xcc9966,0xcccc66,0xffff99,0x3399cc,0xccccff,0x996699,0xcc66cc,0xff66cc
		};
	/**
	 * Each default account is six strings: name, type digit, bank, account number, begin balance
	 * and currency symbol. The digit indexes ACCOUNT_TYPES, so the cash account's "2" gives "Cash"
	 * and a "3" gives "Credit".
	 */
	static final String[][][] DEFAULT_ACCOUNTS = {{
			{"American Express", "3","","","","$"},{"Cash", "2","","","","$"},{"Master Card", "3","","","","$"}},{
			{"现金", "2","","","","$"},{"一卡通","1","招商银行","123456","","$"},{"龙卡", "1","建设银行","123456","","$"}} };
			/**
			 * One colour per default account, in DEFAULT_ACCOUNTS order; these are entries 1, 2
			 * and 3 of colorPalette.
			 */
			static final int[] defaultColors = new int[] {0xcccccc,0xcc6666,0xcc9966};
		
	/**
	 * categoryNames2 and categoryTypes both hold 20 slots, pairing a name with a byte type at the
	 * same index.
	 */
	static String[] categoryNames2 = new String[20];
	static byte[] categoryTypes = new byte[20];
	static int itemCount;
	static int categoryIndex;
	static final String[][] transactionTypes2 = {{"Deposit", "Withdrawal"},{"存款", "取款"}};
	
	static final String[][] NAME_LABELS = {{"Name: ", "Type: "},{"名称: ", "类型: "}};
	static final String[][][] TRANSACTION_TYPE_NAMES = {
		{{"Deposit"},{"Withdrawal"},{"Check"}},{{"工资"},{"父母给的钱"},{"ATM取款"}}};
	
	/**
	 * Parallel to TRANSACTION_TYPE_NAMES and indexing transactionTypes2, so Deposit maps to 0
	 * ("Deposit") while Withdrawal and Check both map to 1 ("Withdrawal").
	 */
	static final byte[] transactionTypes = { 0, 1, 1};
	
	static String[] classNames = new String[30];
	static int classCount;
	static final String[][] CLASS_LABELS = {{"Personal", "Business", "Edit Class"},{
		"私人", "业务", "编辑目录"}};
	static Vector assets = new Vector(10);
	static Vector accountGroups = new Vector(20);
	static String[] addressNames = new String[10];
	static int activeTab;
	static Vector altCategories = new Vector(10);
	static String[] amountNames = new String[10];
	static int amountCount;
	static final String[][] REPORT_LABELS = {{"Name:", "Account:", "By:", "Period:", "Start Date:", "End Date:"},{
		"名称:", "帐号:", "方式:", "时间段:", "开始时间:", "结束时间"}};
	static final String[][] COLUMN_NAMES = {{"Category", "Class", "Payee", "Address", "Memo", "Cleared", "Void"},{
		"种类", "目录", "对象", "地点", "备注", "已清算的", "已禁用的"}};
	static final String[][] PERIOD_NAMES = {{"This Month", "This Quarter","This Year", "Last Month", "Last Quarter", "Last 30 Days",
		"Last 90 Days", "Last Year", "Custom"},{"本月份", "本季度", "本年度", "上个月份", "上个季度", "过去30天", "过去90天", "过去一年", "自定义"}};

	static final String[][] FILTER_LABELS = {{"All", "Report Failed For No Account", "Amount", "Total: ", "<Empty>", "Count",
		"Cleared", "Not Cleared", "Void", "Available"},{
		"所有", "没有帐号,无法显示", "金额", "总共: ", "<空>", "条数", "已清算", "未清算", "禁用的", "有用的"}};
	
	static final String[][] REPORT_NAMES = {{"Monthly-All-Cat"},{"本月-所有-种类"}};
	/**
	 * One row per REPORT_NAMES entry; the cast stores 0xff as -1 because Java bytes are signed.
	 */
	static final byte[][] reportFlags = {{(byte)0xff,0x00,0x00}};
			
	static final String[][] PURGE_LABELS = {{"All Cleared This Year", "This Month", "Last Month"},{
		"所有已清算的", "本月份的", "上个月的"}};

	/**
	 * One three-byte rule per PURGE_LABELS entry. The third byte matches a PERIOD_NAMES position
	 * (2 This Year, 0 This Month, 3 Last Month); the middle byte is 5, the Cleared position in
	 * COLUMN_NAMES, on the first rule and -1 on the others.
	 */
	static final byte[][] purgeRules = {{0,5,2},{0,-1,0},{0,-1,3}};
	
	/**
	 * groupVisible takes its length, ten, from menuDefaults and starts all false; groupWidths and
	 * groupX are fixed at ten zeros.
	 */
	static boolean[] menuDefaults = {true, false, true, false, true, false,true,false, false, false};
	static boolean[] groupVisible = new boolean[menuDefaults.length];
	static int[] groupWidths = new int[10];
	static int[] groupX = new int[10];

	static final String[][] MAIL_LABELS = {{"Recipients:", "CC:", "Subject:", "Save As:"},{
		"收件人:", "抄送:", "主题:", "保存为:"}};
	
	static String accountId = "";
	static String ccList = "";
	static String defaultNote = "";
	static String mailPath = "";
	static byte defaultType;

	/**
	 * A single export format entry per language.
	 */
	static final String[][] EXPORT_TYPES = {{"*.qif(Quicken File Format)"},{"*.qif(Qicken文件格式)"}};
}
