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
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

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
	static final int COLOR_MENU = 0xab9283;
    static final int COLOR_PALE_CYAN = 0x99ccff;
    static final int COLOR_PALE_YELLOW = 0xfaee9e;
    static final int COLOR_SILVER = 0x89827e;
    static final String VERSION = "1.2";

	static final String[] APP_NAMES = { "Mobile Money Tracker", "Mobile Money Tracker"};
	static final String[] COMPANY_NAMES = { "Sample Soft Inc", "Sample Soft公司" };
	static final String SUPPORT_EMAIL = "info@samplesoft.example";

	static short languageIndex;
    static boolean passwordOn = false;
    static String password = null;
    static byte screenState;
    static byte[] screenStack = new byte[10];
	static int stackSize;
    static int canvasWidth;
    static int canvasHeight;
    static int selectedAccount;
    static int selectedIndex;
    static int groupIndex;
    static int groupEntryIndex;
    static byte dateField;
	/**
	 * Each language row gives three strings: a short code, a country name and a language name.
	 */
	static final String[][] COUNTRY_NAMES = { {"us","USA", "English"}, {"cn", "中国大陆","简体中文"}};
	static String[] currencyNames = new String[50];
	static int currencyCount;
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
     * graphics and inputForm start null and must be assigned before anything dereferences them.
     */
    static Graphics graphics = null;
    static StringBuffer textBuffer = new StringBuffer();
    static InputForm inputForm = null;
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
	static int[] columnWeights = new int[] {1, 1, 3, 5, 5, 2, 5, 4, 5 ,5};
	/**
	 * Both arrays take their length from columnWeights, so adding a width there resizes them; they
	 * start filled with zeros.
	 */
	static int[] columnWidths = new int[columnWeights.length];
	static int[] columnX = new int[columnWeights.length];

	/**
	 * Three labels per language, paired by position with the three balanceVisible flags, all on by
	 * default.
	 */
	static final String[][] BALANCE_LABELS = {{"beg bal: ", "end bal: ", "cleared: "},{"起始:", "最后:", "已清算:"}};
	static boolean[] balanceVisible = {true, true, true};

    static boolean menuVisible;
	static int pickerTop;
	static int pickerCursor;
	static int pickerCount;
	static int visibleRows;
	static int pickerRows;
	static long lastUpdate;
	/**
	 * pickerLabels, listItems and categoryNames hold 80 slots, dialogLines 20, classNames 30 and
	 * currencyNames and accountNames 50; these capacities are fixed at declaration.
	 */
	static String[] pickerLabels = new String[80];
	static int pickerX;
	static int pickerY;
	static int pickerWidth;
	static int pickerHeight;
	static int cursorIndex;
	static boolean pickerOpen;
	static int firstVisibleItem;
	static int pageRows;
	static int displayCount;
	static String[] listItems = new String[80];
	static int dialogX;
	static int dialogY;
	static int dialogWidth;
	static int dialogHeight;
	static String[] dialogLines = new String[20];
	static int dialogButton;
	static int dialogButtons;
	static boolean dialogVisible;
	static byte dialogType;
    static String dialogText;
    static byte dialogAction;
	static int dialogTopLine;
	static int dialogRows;
	static int dialogLineCount;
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

	
	static String[] categoryNames = new String[80];
	static int categoryCount;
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
	static String[] accountNames = new String[50];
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
	 * typeNames and typeKinds both hold 20 slots, pairing a name with a byte type at the
	 * same index.
	 */
	static String[] typeNames = new String[20];
	static byte[] typeKinds = new byte[20];
	static int typeCount;
	static int typeIndex;
	static final String[][] typeKindLabels = {{"Deposit", "Withdrawal"},{"存款", "取款"}};
	
	static final String[][] NAME_LABELS = {{"Name: ", "Type: "},{"名称: ", "类型: "}};
	static final String[][][] TRANSACTION_TYPE_NAMES = {
		{{"Deposit"},{"Withdrawal"},{"Check"}},{{"工资"},{"父母给的钱"},{"ATM取款"}}};
	
	/**
	 * Parallel to TRANSACTION_TYPE_NAMES and indexing typeKindLabels, so Deposit maps to 0
	 * ("Deposit") while Withdrawal and Check both map to 1 ("Withdrawal").
	 */
	static final byte[] defaultTypeKinds = { 0, 1, 1};
	
	static String[] classNames = new String[30];
	static int classCount;
	static final String[][] CLASS_LABELS = {{"Personal", "Business", "Edit Class"},{
		"私人", "业务", "编辑目录"}};
	static Vector reports = new Vector(10);
	static Vector groups = new Vector(20);
	static String[] reportNames = new String[10];
	static int reportCount;
	static Vector purges = new Vector(10);
	static String[] purgeNames = new String[10];
	static int purgeCount;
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
	 * groupVisible takes its length, ten, from groupDefaults and starts all false; groupWidths and
	 * groupX are fixed at ten zeros.
	 */
	static boolean[] groupDefaults = {true, false, true, false, true, false,true,false, false, false};
	static boolean[] groupVisible = new boolean[groupDefaults.length];
	static int[] groupWidths = new int[10];
	static int[] groupX = new int[10];

	static final String[][] MAIL_LABELS = {{"Recipients:", "CC:", "Subject:", "Save As:"},{
		"收件人:", "抄送:", "主题:", "保存为:"}};
	
	static String mailTo = "";
	static String mailCc = "";
	static String mailSubject = "";
	static String mailPath = "";
	static byte exportFormat;

	/**
	 * A single export format entry per language.
	 */
	static final String[][] EXPORT_TYPES = {{"*.qif(Quicken File Format)"},{"*.qif(Qicken文件格式)"}};
    static final String[][] listTitles = {{"Account Informations ","Category List","Class List","Transaction Type List","Tranasction Items List"}, {"帐号信息","种类列表","目录列表", "交易类型列表","所有的交易项目"}};
    static boolean[] enabledItems = {true, true, true, true, true, false, false};
    static final String[][] exportHelpTexts = {{"We only support EMAIL method to export data(as a attachment with Quicken File Format or other formats,see User Guide for more) from handset to  computer. So ,if you want to export the datas, your handset must have the ability to connect to Internet to send a mail. If you have understood the above statement, please select Forward from menu."
,"Step 1,select export list:","Step 2,confirm your selection:"},
{"我们目前仅仅支持 电子邮件 方法倒出数据。所以，你的手机必须事先开通连接网络功能，否则无法倒出数据。如果您已经明白，请从菜单中选择继续"
,"第一步，选择需要输出的数据.","第二步，确认您的选择:"}};
    static boolean exportWorking = false;
    final static String[][] transMenuLabels = {{"Add New Trans", "Trans Detail", "Goto Top", "Goto Bottom", "Preferences", "Purge Cleared"}, {"添加新项目", "详细信息", "到顶端", "到底端", "个性化", "合并已结算的"}};
	final static String[][] deleteLabel = {{"Delete"},{"删除"}};
    final static String[][] mainMenuLabels = {{"Setting", "Export", "About"}, {"设置", "输出", "关于"}};
    final static String[][] editMenuLabels = {{"New", "Delete", "Edit"}, {"添加", "删除", "编辑"}};
	final static String[][] selectLabel = {{"Select"}, {"选取"}}; 
    final static String[][] navLabels = {{"Forward", "Back"}, {"下一步", "返回"}};
	final static String[][] reportLabel = {{"Reports"}, {"报告"}};
    final static String[][] purgeLabels = {{"Purge Cursor", "Purge All", "Purge Item", "Email Report", "Send Now!"},{"合并选中项", "合并所有", "合并本项", "发送 Report", "立即发送"}};
	final static String[][] listLabels = {{"Transaction List", "Show Tips"}, {"记录列表", "显示提示"}};
    
    static Command[] transMenuCommands = null;
    static Command[] deleteCommands = null;
    static Command[] selectCommands = null;
    static Command[] navCommands = null;
    static Command[] editMenuCommands = null;
    static Command[] mainMenuCommands = null;
    static Command[] reportCommands = null;
    static Command[] purgeCommands = null;
    static Command[] listCommands = null;
    
    static int iconColor = 255;
    static int menuIndex;
	static int pressCount;
    static int pageHeight;
    
    static Image IMAGE_GRID;
    static Image ICON_BACKGROUND;
    
    long lastKeyTime = -1L;
    
    public MoneyCanvas() {
        super();
        
        stackSize = 0;
        screenStack[stackSize++] = FLAG_INIT;
       
        setCommandListener( this);
        
    }

    /**
     * Initializes and displays the application once.
     * 
     * Sets up display dimensions and layout values, creates the input form,
     * loads stored data, then shows either the input form or the language screen.
     */
    public void show() {
        // Guarded by MoneyMidlet.initialized, so a second call returns before any state is reset.
        if (MoneyMidlet.initialized) {
            return;
        }
        MoneyMidlet.initialized = true;

        setScreen((byte) 28);

        Display.getDisplay( MoneyMidlet.instance).setCurrent( this);
       
        // serviceRepaints blocks until the queued repaint has been painted, so the screen is drawn
        // before the setup that follows.
        repaint();
        serviceRepaints();
       
     
        // Width and height are read after setCurrent, once the canvas is the current displayable.
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        lineHeight = 16 ;
        lineSpacing = 16;
        
        languageIndex = 0;
        selectedAccount = 0;
        selectedIndex = 0;
        categoryCount = 0;
        currencyCount = 0;
        accountCount = 0;
        typeCount = 0;
        reportCount = 0;
        classCount = 0;
        menuVisible = false;
        pickerCursor = 0;
        password =  "123";
        
        // Rows are the canvas height divided by the 16-pixel line height, rounded down; for
        // example a height of 208 gives 13 rows. maxRows and pageRows start equal to this value.
        visibleRows = canvasHeight / lineHeight;
        maxRows = (short) visibleRows;
  
        pageRows = visibleRows;
        dialogX = 5;
        dialogY = 5;
        dialogWidth = canvasWidth-10;
        dialogHeight = canvasHeight - 10;     
        // The drawable height minus one 16-pixel row, divided by 16; a height of 208 gives (198 -
        // 16) / 16 = 11.
        dialogRows = (dialogHeight - 16)/(16) ;
        inputForm = new InputForm();
        
        // Runs after every default is reset, so loaded values replace them; inputForm must
        // already exist at this point.
        loadFromStore();
       
        // Sets the index back to 0 after loading, so any language index written during
        // loadFromStore is not kept here.
        languageIndex = 0;
        // If passwordOn is true after loading, prompt 7 is shown on the input form; otherwise the
        // language screen is set up with index 0.
        if (passwordOn){
        	inputForm.showPrompt((byte)7);
        	Display.getDisplay( MoneyMidlet.instance).setCurrent( inputForm);
        } else {
        	setLanguage(languageIndex);
        }
    }

    /**
     * Paints the whole canvas for the current screenState in one pass. Every screen lays rows out
     * at a fixed 16-pixel pitch, whatever the font height, and centres text vertically within each
     * row with textOffsetY.
     */
    public void render(Graphics screen) {
        graphics = screen;
        // Resetting the clip and filling white wipes the previous screen. Each case draws only its
        // own rows, so without this, pixels from the last screen would stay visible.
        screen.setClip(0, 0, canvasWidth, canvasHeight);
        screen.setColor(COLOR_WHITE);
        screen.fillRect(0, 0, canvasWidth, canvasHeight);
        screen.setFont(font);
        // Subtraction binds tighter than the shift, so this is (16 - fontHeight) / 2. For example,
        // a 12-pixel font gives 2, and a font taller than 16 gives a negative offset.
        int textOffsetY = (16 - fontHeight >> 1);
        // Half the width is the gutter for label/value screens. With a width of 176 it is 88, so
        // labels end at 83 and values start at 93.
        int centerX = canvasWidth >> 1;
        // Top of the next row on screens 2, 5 and 26. On screen 2 the optional header pushes the
        // table down by 16.
        int rowTop = 0;
        int labelX = 1;
        switch (screenState) {
            case 1: { // Accounts with their balances
                int rowY = 0;
                screen.setColor(COLOR_BLACK);
                for (int index = firstVisibleItem; index < pageRows + firstVisibleItem && index < displayCount; index++) {
                    // The highlight is filled before the text is drawn, so the text lands on top.
                    // The colour is then reset to black for the string.
                    if (index == cursorIndex) {
                        screen.setColor(COLOR_CYAN);
                        screen.fillRect(0, rowY, canvasWidth, 16);
                        screen.setColor(COLOR_BLACK);
                    }
                    // accountNames and accounts are read at the same index, which is why the two
                    // must stay parallel.
                    screen.drawString(accountNames[index], labelX, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    Account account = (Account) accounts.elementAt(index);
                    textBuffer.setLength(0);
                    // The displayed balance is total plus startBalance, prefixed with the
                    // account's currency string and built in the shared buffer.
                    textBuffer.append(account.currency).append(formatAmount(account.total + account.startBalance));
                    String text = textBuffer.toString();
                    screen.drawString(text, canvasWidth, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                    // The text width is measured so that the colour swatch can sit just left of
                    // the right-aligned balance. For example, with a width of 176 and text 40
                    // pixels wide, the swatch covers x 114 to 128 and the text starts at 136.
                    char[] chars = text.toCharArray();
                    int charsWidth = font.charsWidth(chars, 0, chars.length);
                    screen.setColor(account.color);
                    screen.fillRect(canvasWidth - charsWidth - 2 - 20, rowY + 2, 14, 12);
                    screen.setColor(COLOR_BLACK);
                    rowY += 16;
                }
                if (dialogVisible) {
                    paintDialog();
                }
                break;
            }
            case 2: { // Transactions of the selected account
                Account account = (Account) accounts.elementAt(selectedAccount);
                // The header row is filled with the account colour, and each visible column's
                // title is drawn over it at the same x and width as its data cells.
                if (columnVisible[0]) {
                    screen.setColor(account.color);
                    screen.fillRect(0, rowTop, canvasWidth, 16);
                    for (short column = 2; column < columnVisible.length; column++) {
                        if (columnVisible[column]) {
                            drawField(COLUMN_TITLES[languageIndex][column - 2], columnX[column - 2], rowTop, columnWidths[column - 2], 16, textOffsetY, true, false);
                        }
                    }
                    rowTop += 16;
                }
                // account.firstVisible is the first visible row of this table.
                int count = account.transactions.size();
                // Rows end at the smaller of the transaction count and firstVisible + maxRows. For
                // example, with 30 transactions, firstVisible 10 and maxRows 8, rows 10 to 17 are drawn.
                int endIndex = count > account.firstVisible + maxRows ? account.firstVisible + maxRows : count;
                // endIndex is below 1 only when the account has no transactions. In that case a
                // single message row replaces the table.
                if (endIndex < 1) {
                    drawField(MENU_LABELS[languageIndex][0], 0, rowTop, canvasWidth, 16, textOffsetY, false, false);
                } else {
                    for (int row = account.firstVisible; row < endIndex; row++) {
                        Transaction transaction = (Transaction) account.transactions.elementAt(row);
                        // The highlight follows account.selectedIndex, the per-account cursor, not
                        // the global cursorIndex.
                        if (row == account.selectedIndex) {
                            screen.setColor(COLOR_CYAN);
                            screen.fillRect(0, rowTop, canvasWidth, 16);
                        }
                        for (short column = 2; column < columnVisible.length; column++) {
                            if (columnVisible[column]) {
                                String text;
                                // Column numbers follow columnVisible: 2 is the cleared flag, 3
                                // void, 4 date, and 5 to 11 are text or amount fields.
                                switch (column) {
                                    case 2:
                                        if (transaction.cleared) {
                                            text = "Y";
                                        } else {
                                            text = "N";
                                        }
                                        break;
                                    case 3:
                                        if (transaction.voided) {
                                            text = "Y";
                                        } else {
                                            text = "N";
                                        }
                                        break;
                                    case 4:
                                        // MONTH is zero-based, so a March 7 time renders as "3/7".
                                        date.setTime(transaction.time);
                                        calendar.setTime(date);
                                        textBuffer.setLength(0);
                                        textBuffer.append(calendar.get(Calendar.MONTH) + 1).append("/").append(calendar.get(Calendar.DAY_OF_MONTH));
                                        text = textBuffer.toString();
                                        break;
                                    case 5:
                                        text = transaction.type;
                                        break;
                                    case 6:
                                        text = transaction.category;
                                        break;
                                    case 7:
                                        text = transaction.currency;
                                        break;
                                    case 8:
                                        text = formatAmount(transaction.amount);
                                        break;
                                    case 9:
                                        text = transaction.account;
                                        break;
                                    case 10:
                                        text = transaction.classLabel;
                                        break;
                                    case 11:
                                        text = transaction.payee;
                                        break;
                                    default:
                                        text = "None";
                                        break;
                                }
                                drawField(text, columnX[column - 2], rowTop, columnWidths[column - 2], 16, textOffsetY, false, false);
                            }
                        }
                        rowTop += 16;
                    }
                }
                // The footer is pinned to the last 16 pixels of the canvas, independent of how
                // many rows were drawn above it.
                if (columnVisible[1]) {
                    screen.setColor(account.color);
                    screen.fillRect(0, canvasHeight - 16, canvasWidth, 16);
                    textBuffer.setLength(0);
                    textBuffer.append(account.currency).append(": ");
                    // Each shown part is appended in order. Parts 0 and 1 add a "/" after their
                    // amount to separate them from the next part.
                    for (short part = 0; part < balanceVisible.length; part++) {
                        if (balanceVisible[part]) {
                            switch (part) {
                                case 0:
                                    textBuffer.append(formatAmount(account.startBalance)).append("/");
                                    break;
                                case 1:
                                    textBuffer.append(formatAmount(account.startBalance + account.total)).append("/");
                                    break;
                                case 2:
                                    textBuffer.append(formatAmount(account.clearedTotal));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    drawField(textBuffer.toString(), 0, canvasHeight - 16, canvasWidth - 1, 15, textOffsetY, true, false);
                }
                // Overlays are drawn after the table and footer so they cover them. When both
                // flags are set, the list overlay is drawn above the input box.
                if (dialogVisible) {
                    paintDialog();
                }
                if (menuVisible) {
                    paintMenu(screen);
                }
                break;
            }
            case 3: { // Settings menu
                int rowY = 0;
                screen.setColor(COLOR_BLACK);
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    // Labels are right-aligned at centerX - 5 and values left-aligned at centerX +
                    // 5, leaving a 10-pixel gutter between them.
                    screen.drawString(settingLabels[languageIndex][index], centerX - 5, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                    String text = null;
                    switch (index) {
                        case 0:
                            // Shows the name of the language currently in use, taken from the
                            // current language's own entry.
                            text = COUNTRY_NAMES[languageIndex][2];
                            break;
                        case 1:
                            if (passwordOn) {
                                text = YES_NO_LABELS[languageIndex][2];
                            } else {
                                text = YES_NO_LABELS[languageIndex][3];
                            }
                            break;
                        case 2:
                            text = maskText(password);
                            break;
                        default:
                            break;
                    }
                    if (text != null) {
                        if (index == cursorIndex) {
                            char[] chars = text.toCharArray();
                            int charsWidth = font.charsWidth(chars, 0, chars.length);
                            // An empty value measures 0 pixels, so the highlight is widened to 10
                            // to keep the cursor visible.
                            if (charsWidth == 0) {
                                charsWidth = 10;
                            }
                            screen.setColor(COLOR_CYAN);
                            screen.fillRect(centerX + 5, rowY, charsWidth, 16);
                            screen.setColor(COLOR_BLACK);
                        }
                        screen.drawString(text, centerX + 5, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        if (index == cursorIndex) {
                            screen.setColor(COLOR_BLACK);
                        }
                    }
                    rowY += 16;
                }
                if (pickerOpen) {
                    paintMenu(screen);
                }
                if (dialogVisible) {
                    paintDialog();
                }
                break;
            }
            case 4: { // Language picker (two columns)
                int rowY = 0;
                // rowY starts at 16, and each even index adds another 16 before drawing. Index 0
                // therefore lands at y 32, index 1 beside it, and index 2 at y 48.
                rowY += 16;
                screen.setColor(COLOR_BLACK);
                for (short column = 0; column < COUNTRY_NAMES.length; column++) {
                    int x;
                    // Even indices go in the left column at x 5 and odd ones in the right column
                    // at centerX + 5, giving two languages per row.
                    if (column % 2 == 0) {
                        rowY += 16;
                        x = 5;
                    } else {
                        x = centerX + 5;
                    }
                    if (cursorIndex == column) {
                        char[] chars = COUNTRY_NAMES[column][2].toCharArray();
                        int charsWidth = font.charsWidth(chars, 0, chars.length);
                        screen.setColor(COLOR_CYAN);
                        // The rounded highlight is exactly as wide as the language name, so it
                        // hugs the text.
                        screen.fillRoundRect(x, rowY, charsWidth, 16, 2, 2);
                        screen.setColor(COLOR_BLACK);
                        screen.drawString(COUNTRY_NAMES[column][2], x, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        screen.setColor(COLOR_BLACK);
                    } else {
                        screen.drawString(COUNTRY_NAMES[column][2], x, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;
            }
            case 5:   // Transaction details of an account
            case 26: { // Transaction details of a group
                String text = null;
                Transaction transaction;
                // Screen 5 shows the selected transaction of the selected account. Screen 26 shows
                // the groupEntryIndex transaction of folder groupIndex.
                if (screenState == 5) {
                    Account account = (Account) accounts.elementAt(selectedAccount);
                    transaction = (Transaction) account.transactions.elementAt(account.selectedIndex);
                } else {
                    transaction = (Transaction) ((Folder) groups.elementAt(groupIndex)).transactions.elementAt(groupEntryIndex);
                }
                screen.setColor(COLOR_BLACK);
                for (short field = 0; field < TRANSACTION_LABELS[languageIndex].length; field++) {
                    // Scrolling here skips fields before firstVisibleItem entirely, so the first
                    // shown field is drawn at the top, not at its original offset.
                    if (firstVisibleItem <= field) {
                        screen.drawString(TRANSACTION_LABELS[languageIndex][field], centerX - 5, rowTop, Graphics.TOP | Graphics.RIGHT);
                        switch (field) {
                            case 0: {
                                date.setTime(transaction.time);
                                calendar.setTime(date);
                                textBuffer.setLength(0);
                                // A March 7 time in 2020 shows as "3/7/2020".
                                textBuffer.append(calendar.get(Calendar.MONTH) + 1)
                                          .append("/").append(calendar.get(Calendar.DAY_OF_MONTH))
                                          .append("/").append(calendar.get(Calendar.YEAR));
                                text = textBuffer.toString();
                                break;
                            }
                            case 1:
                                text = transaction.type;
                                break;
                            case 2:
                                text = transaction.category;
                                break;
                            case 3: {
                                String amountText = formatAmount(transaction.amount);
                                textBuffer.setLength(0);
                                // The amount is prefixed with the transaction's own currency
                                // string, not the account's.
                                textBuffer.append(transaction.currency).append(amountText);
                                text = textBuffer.toString();
                                break;
                            }
                            case 4:
                                text = transaction.account;
                                break;
                            case 5:
                                text = transaction.classLabel;
                                break;
                            case 6:
                                text = transaction.payee;
                                break;
                            case 7:
                                text = transaction.address;
                                break;
                            case 8:
                                text = transaction.remark;
                                break;
                            case 9:
                                // The two flags go through getYesNoLabel, unlike the table
                                // screens, which show them as a bare Y or N.
                                text = getYesNoLabel(transaction.cleared);
                                break;
                            case 10:
                                text = getYesNoLabel(transaction.voided);
                                break;
                            default:
                                break;
                        }
                        if (text != null) {
                            if (cursorIndex == field) {
                                char[] chars = text.toCharArray();
                                int charsWidth = font.charsWidth(chars, 0, chars.length);
                                if (charsWidth == 0) {
                                    charsWidth = 10;
                                }
                                screen.setColor(COLOR_CYAN);
                                screen.fillRoundRect(centerX + 5, rowTop, charsWidth, 16, 2, 2);
                                screen.setColor(COLOR_BLACK);
                            }
                            screen.drawString(text, centerX + 5, rowTop + textOffsetY, Graphics.TOP | Graphics.LEFT);
                            if (cursorIndex == field) {
                                screen.setColor(COLOR_BLACK);
                            }
                        }
                        rowTop += 16;
                    }
                }
                // Both flags lead to paintMenu. If both are set, the overlay is painted twice in
                // the same pass.
                if (menuVisible) {
                    paintMenu(screen);
                }
                if (pickerOpen) {
                    paintMenu(screen);
                }
                if (dialogVisible) {
                    paintDialog();
                }
                break;
            }
            case 6: { // Column visibility switches
                int rowY = 0;
                // Two widths of 'w' give a fixed cell wide enough for the On/Off word. The same
                // width is used for every row, so the labels line up.
                int cellWidth = font.charWidth('w') * 2;
                screen.setColor(COLOR_BLACK);
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    String text;
                    // Rows index columnVisible directly, so rows 0 and 1 toggle the header and
                    // footer and rows 2 onward toggle data columns. COLUMN_LABELS follows the same
                    // order.
                    if (columnVisible[index]) {
                        text = YES_NO_LABELS[languageIndex][2];
                    } else {
                        text = YES_NO_LABELS[languageIndex][3];
                    }
                    if (index == cursorIndex) {
                        screen.setColor(COLOR_CYAN);
                        screen.fillRect(labelX, rowY, cellWidth, 16);
                        screen.setColor(COLOR_BLACK);
                    } else if (columnVisible[index]) {
                        screen.setColor(COLOR_RED);
                    }
                    screen.drawString(text, labelX, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    screen.setColor(COLOR_BLACK);
                    // The label starts after the cell plus a double margin. With labelX 1 and a
                    // 6-pixel 'w', the cell is 12 wide and the label starts at 14.
                    screen.drawString(COLUMN_LABELS[languageIndex][index], labelX * 2 + cellWidth, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    rowY += 16;
                }
                break;
            }
            case 8: { // Account edit
                int rowY = 0;
                Account account = (Account) accounts.elementAt(selectedAccount);
                screen.setColor(COLOR_BLACK);
                for (short field = 0; field < ACCOUNT_LABELS[languageIndex].length; field++) {
                    if (field >= firstVisibleItem) {
                        screen.drawString(ACCOUNT_LABELS[languageIndex][field], centerX - 5, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                        String value = null;
                        switch (field) {
                            case 0:
                                value = account.name;
                                break;
                            case 1:
                                // account.type selects the localized type name, so it must be 0 to
                                // 5.
                                value = ACCOUNT_TYPES[languageIndex][account.type];
                                break;
                            case 2:
                                value = account.bank;
                                break;
                            case 3:
                                value = account.accountNumber;
                                break;
                            case 4:
                                value = formatAmount(account.startBalance);
                                break;
                            case 5:
                                value = account.currency;
                                break;
                            default:
                                break;
                        }
                        // Field 6 shows the account's color swatch instead of text
                        if (value != null || field == 6) {
                            if (field == cursorIndex) {
                                int cellWidth;
                                // The fixed 25-pixel highlight from centerX + 5 covers the
                                // 15-pixel swatch drawn at centerX + 10, with a margin on each
                                // side.
                                if (field == 6) {
                                    cellWidth = 25;
                                } else {
                                    char[] chars = value.toCharArray();
                                    cellWidth = font.charsWidth(chars, 0, chars.length);
                                    if (cellWidth == 0) {
                                        cellWidth = 10;
                                    }
                                }
                                screen.setColor(COLOR_CYAN);
                                screen.fillRect(centerX + 5, rowY, cellWidth, 16);
                                screen.setColor(COLOR_BLACK);
                            }
                            if (field == 6) {
                                screen.setColor(account.color);
                                screen.fillRect(centerX + 10, rowY + 2, 15, 12);
                            } else {
                                screen.drawString(value, centerX + 5, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                            }
                            // The swatch leaves the account colour set, so black is restored after
                            // field 6 even when it is not under the cursor.
                            if (field == cursorIndex || field == 6) {
                                screen.setColor(COLOR_BLACK);
                            }
                        }
                        rowY += 16;
                    }
                }
                if (pickerOpen) {
                    paintMenu(screen);
                }
                break;
            }
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            // All these screens are plain single-column lists of listItems with a full-width
            // cursor bar. Only the content loaded into listItems tells them apart.
            case 19: { // Plain selection lists
                int rowY = 0;
                screen.setColor(COLOR_BLACK);
                for (int index = firstVisibleItem; index < pageRows + firstVisibleItem && index < displayCount; index++) {
                    if (index == cursorIndex) {
                        screen.setColor(COLOR_CYAN);
                        screen.fillRect(0, rowY, canvasWidth, 16);
                        screen.setColor(COLOR_BLACK);
                        screen.drawString(listItems[index], labelX, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        screen.setColor(COLOR_BLACK);
                    } else {
                        screen.drawString(listItems[index], labelX, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    rowY += 16;
                }
                if (dialogVisible) {
                    paintDialog();
                }
                break;
            }
            case 14: { // Color picker
                int rowY = 0;
                Account account = (Account) accounts.elementAt(selectedAccount);
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    // Each palette entry becomes a 30 by 16 swatch centred on the canvas.
                    screen.setColor(colorPalette[index]);
                    screen.fillRect(centerX - 15, rowY, 30, 16);
                    // The current account colour gets a small two-block mark to its right, drawn
                    // in the same palette colour because setColor is not changed first.
                    if (colorPalette[index] == account.color) {
                        screen.fillRect(centerX + 25, rowY + 5, 5, 6);
                        screen.fillRect(centerX + 30, rowY + 3, 5, 10);
                    }
                    if (index == cursorIndex) {
                        screen.setColor(COLOR_BLACK);
                        // drawRect covers width + 1 by height + 1 pixels, so 29 by 15 outlines
                        // exactly the 30 by 16 swatch.
                        screen.drawRect(centerX - 15, rowY, 29, 15);
                    }
                    rowY += 16;
                }
                break;
            }
            case 15:
            case 17: { // Report settings
                int rowY = 0;
                Currency report;
                // Screen 15 edits an entry of reports and screen 17 an entry of purges. Both
                // use the same row layout.
                if (screenState == 15) {
                    report = (Currency) reports.elementAt(selectedIndex);
                } else {
                    report = (Currency) purges.elementAt(selectedIndex);
                }
                screen.setColor(COLOR_BLACK);
                // With no accounts, only the notice is drawn and render returns at once, so
                // neither the rows nor the paintMenu overlay appear.
                if (accounts.size() <= 0) {
                    screen.drawString(FILTER_LABELS[languageIndex][1], centerX, rowY + textOffsetY, Graphics.TOP | Graphics.HCENTER);
                    return;
                }
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    screen.drawString(REPORT_LABELS[languageIndex][index], centerX - 5, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                    String text = null;
                    switch (index) {
                        case 0:
                            text = report.name;
                            break;
                        case 1:
                            // A value of -1 shows FILTER_LABELS entry 0. Any other value is used
                            // as an index into accountNames, so it must be a valid account
                            // position.
                            if (report.accountIndex == -1) {
                                text = FILTER_LABELS[languageIndex][0];
                            } else {
                                text = accountNames[report.accountIndex];
                            }
                            break;
                        case 2:
                            // A value of -1 shows FILTER_LABELS entry 0. Otherwise groupColumn
                            // indexes COLUMN_NAMES, the same lookup screen 16 uses for its first
                            // header.
                            if (report.groupColumn == -1) {
                                text = FILTER_LABELS[languageIndex][0];
                            } else {
                                text = COLUMN_NAMES[languageIndex][report.groupColumn];
                            }
                            break;
                        case 3:
                            text = PERIOD_NAMES[languageIndex][report.period];
                            break;
                        case 4:
                            // startTime and endTime are stored as millisecond values. The date
                            // picker's sources 1 to 4 load these same fields into date.
                            text = formatMillis(report.startTime);
                            break;
                        case 5:
                            text = formatMillis(report.endTime);
                            break;
                        default:
                            break;
                    }
                    if (text != null) {
                        if (index == cursorIndex) {
                            char[] chars = text.toCharArray();
                            int charsWidth = font.charsWidth(chars, 0, chars.length);
                            screen.setColor(COLOR_CYAN);
                            screen.fillRect(centerX + 5, rowY, charsWidth, 16);
                            screen.setColor(COLOR_BLACK);
                        }
                        screen.drawString(text, centerX + 5, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        if (index == cursorIndex) {
                            screen.setColor(COLOR_BLACK);
                        }
                    }
                    rowY += 16;
                }
                if (pickerOpen) {
                    paintMenu(screen);
                }
                break;
            }
            case 16: { // Report table
                int rowY = 0;
                Currency report = (Currency) reports.elementAt(selectedIndex);
                int[] widths = new int[3];
                // The columns take half, a quarter, and the remainder of the width. With a width
                // of 175 that gives 87, 43 and 45, so rounding never leaves a gap at the right
                // edge.
                widths[0] = canvasWidth * 2 / 4;
                widths[1] = canvasWidth / 4;
                widths[2] = canvasWidth - widths[0] - widths[1];
                drawField(COLUMN_NAMES[languageIndex][report.groupColumn], 0, rowY, widths[0], 16, textOffsetY, true, false);
                drawField(FILTER_LABELS[languageIndex][2], widths[0], rowY, widths[1], 16, textOffsetY, true, false);
                drawField(FILTER_LABELS[languageIndex][5], widths[0] + widths[1], rowY, widths[2], 16, textOffsetY, true, false);
                rowY += 16;
                screen.setColor(COLOR_BLACK);
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    // Report rows index groups directly, so displayCount must not exceed
                    // the number of folders.
                    Folder folder = (Folder) groups.elementAt(index);
                    if (index == cursorIndex) {
                        screen.setColor(COLOR_CYAN);
                        screen.fillRect(0, rowY, canvasWidth, 16);
                        screen.setColor(COLOR_BLACK);
                    }
                    drawField(folder.name, 0, rowY, widths[0], 16, textOffsetY, false, false);
                    drawField(formatAmount(folder.total), widths[0], rowY, widths[1], 16, textOffsetY, false, false);
                    // The third column is the number of transactions in the folder, not an amount.
                    drawField(Integer.toString(folder.transactions.size()), widths[0] + widths[1], rowY, widths[2], 16, textOffsetY, false, false);
                    rowY += 16;
                }
                textBuffer.setLength(0);
                textBuffer.append(FILTER_LABELS[languageIndex][3]).append(formatAmount(report.total));
                drawField(textBuffer.toString(), 0, canvasHeight - 16, canvasWidth, 16, textOffsetY, true, false);
                if (dialogVisible) {
                    paintDialog();
                }
                break;
            }
            case 18: { // Date picker
                int rowY = 0;
                // dateField picks the stored time to edit. For example, 0 is the selected
                // transaction's time, 1 and 2 are startTime and endTime of a reports entry, and 3 and
                // 4 the same fields of a purges entry. Any other value reuses whatever
                // date held last.
                if (dateField == 0) {
                    Account account = (Account) accounts.elementAt(selectedAccount);
                    Transaction transaction = (Transaction) account.transactions.elementAt(account.selectedIndex);
                    date.setTime(transaction.time);
                } else if (dateField == 1) {
                    Currency report = (Currency) reports.elementAt(selectedIndex);
                    date.setTime(report.startTime);
                } else if (dateField == 2) {
                    Currency report = (Currency) reports.elementAt(selectedIndex);
                    date.setTime(report.endTime);
                } else if (dateField == 3) {
                    Currency report = (Currency) purges.elementAt(selectedIndex);
                    date.setTime(report.startTime);
                } else if (dateField == 4) {
                    Currency report = (Currency) purges.elementAt(selectedIndex);
                    date.setTime(report.endTime);
                }
                calendar.setTime(date);
                String text = null;
                screen.setColor(COLOR_BLACK);
                int cellWidth = font.charWidth('w') * 4;
                for (short field = 0; field < displayCount; field++) {
                    if (firstVisibleItem <= field) {
                        // Row 0 is the title. It starts at the left edge because it has no value
                        // beside it.
                        if (field == 0) {
                            screen.drawString(dateLabels[languageIndex][field], 0, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        } else {
                            screen.drawString(dateLabels[languageIndex][field], centerX - 5, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                        }
                        switch (field) {
                            case 0:
                                // text is declared outside the loop, so it is reset here.
                                // Otherwise the title row would be skipped without clearing it,
                                // and a stale value could be redrawn.
                                text = null;
                                break;
                            case 1:
                                text = Integer.toString(calendar.get(Calendar.YEAR));
                                break;
                            case 2:
                                // MONTH is zero-based, so 1 is added for display, for example 2
                                // becomes 3.
                                text = Integer.toString(calendar.get(Calendar.MONTH) + 1);
                                break;
                            case 3:
                                text = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
                                break;
                            default:
                                break;
                        }
                        if (text != null) {
                            if (field == cursorIndex) {
                                screen.setColor(COLOR_CYAN);
                                // The highlight has a fixed width of four 'w' characters, enough
                                // for a four-digit year, so it does not change size between rows.
                                screen.fillRoundRect(centerX + 5, rowY, cellWidth, 16, 3, 3);
                                screen.setColor(COLOR_BLACK);
                            }
                            screen.drawString(text, centerX + 5, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                            if (field == cursorIndex) {
                                screen.setColor(COLOR_BLACK);
                            }
                        }
                        rowY += 16;
                    }
                }
                if (pickerOpen) {
                    paintMenu(screen);
                }
                break;
            }
            case 20: { // Category edit
                int rowY = 0;
                screen.setColor(COLOR_BLACK);
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    screen.drawString(NAME_LABELS[languageIndex][index], centerX - 5, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                    String text = null;
                    switch (index) {
                        case 0:
                            // Both rows describe the single category at typeIndex. The type
                            // row maps its stored byte through typeKindLabels.
                            text = typeNames[typeIndex];
                            break;
                        case 1:
                            text = typeKindLabels[languageIndex][typeKinds[typeIndex]];
                            break;
                        default:
                            break;
                    }
                    if (text != null) {
                        if (index == cursorIndex) {
                            char[] chars = text.toCharArray();
                            int charsWidth = font.charsWidth(chars, 0, chars.length);
                            screen.setColor(COLOR_CYAN);
                            screen.fillRect(centerX + 5, rowY, charsWidth, 16);
                            screen.setColor(COLOR_BLACK);
                        }
                        screen.drawString(text, centerX + 5, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        if (index == cursorIndex) {
                            screen.setColor(COLOR_BLACK);
                        }
                    }
                    rowY += 16;
                }
                if (pickerOpen) {
                    paintMenu(screen);
                }
                break;
            }
            case 22:
            case 29:
            case 30:
            case 32: { // Plain text lines
                int rowY = 0;
                screen.setColor(COLOR_BLACK);
                // The loop counts from 0 within the page and adds firstVisibleItem when reading,
                // so rowY and the page limit use the same counter.
                for (short index = 0; index + firstVisibleItem < displayCount && index < pageRows; index++) {
                    screen.drawString(listItems[index + firstVisibleItem], 0, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    rowY += 16;
                }
                break;
            }
            case 24: { // Transactions of a group
                int rowY = 0;
                Folder folder = (Folder) groups.elementAt(groupIndex);
                // Unlike screen 2, the header row here is always drawn. Its titles come from
                // COLUMN_TITLES at the same column index as groupX and groupWidths.
                for (short column = 0; column < groupVisible.length; column++) {
                    if (groupVisible[column]) {
                        drawField(COLUMN_TITLES[languageIndex][column], groupX[column], rowY, groupWidths[column], 16, textOffsetY, true, false);
                    }
                }
                rowY += 16;
                int count = folder.transactions.size();
                // Rows run from firstVisibleItem to endIndex. When the folder has no transactions,
                // endIndex is 0 and the single message row replaces the table.
                int endIndex = count > firstVisibleItem + pageRows ? firstVisibleItem + maxRows : count;
                if (endIndex < 1) {
                    drawField(MENU_LABELS[languageIndex][0], 0, rowY, canvasWidth, 16, textOffsetY, false, false);
                } else {
                    for (int index = firstVisibleItem; index < endIndex; index++) {
                        Transaction transaction = (Transaction) folder.transactions.elementAt(index);
                        if (index == cursorIndex) {
                            screen.setColor(COLOR_CYAN);
                            screen.fillRect(0, rowY, canvasWidth, 16);
                        }
                        for (short column = 0; column < groupVisible.length; column++) {
                            if (groupVisible[column]) {
                                String value;
                                // These column numbers are screen 2's column numbers minus 2. 0 is
                                // cleared, 1 void, 2 the month/day date, and 3 to 9 are text or
                                // amount fields.
                                switch (column) {
                                    case 0:
                                        if (transaction.cleared) { value = "Y"; } else { value = "N"; }
                                        break;
                                    case 1:
                                        if (transaction.voided) { value = "Y"; } else { value = "N"; }
                                        break;
                                    case 2:
                                        date.setTime(transaction.time);
                                        calendar.setTime(date);
                                        textBuffer.setLength(0);
                                        textBuffer.append(calendar.get(Calendar.MONTH) + 1).append("/").append(calendar.get(Calendar.DAY_OF_MONTH));
                                        value = textBuffer.toString();
                                        break;
                                    case 3:
                                        value = transaction.type;
                                        break;
                                    case 4:
                                        value = transaction.category;
                                        break;
                                    case 5:
                                        value = transaction.currency;
                                        break;
                                    case 6:
                                        value = formatAmount(transaction.amount);
                                        break;
                                    case 7:
                                        value = transaction.account;
                                        break;
                                    case 8:
                                        value = transaction.classLabel;
                                        break;
                                    case 9:
                                        value = transaction.payee;
                                        break;
                                    default:
                                        value = "None";
                                        break;
                                }
                                drawField(value, groupX[column], rowY, groupWidths[column], 16, textOffsetY, false, false);
                            }
                        }
                        rowY += 16;
                    }
                }
                if (pickerOpen) {
                    paintMenu(screen);
                }
                if (dialogVisible) {
                    paintDialog();
                }
                break;
            }
            case 25: { // Yes/No options below a title line
                int rowY = 0;
                screen.setColor(COLOR_BLACK);
                for (int index = firstVisibleItem; index < pageRows + firstVisibleItem && index < displayCount; index++) {
                    // Row 0 is a title taken from listItems[0], drawn without a checkbox cell.
                    if (index == 0) {
                        screen.drawString(listItems[0], 0, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        int cellWidth = font.charWidth('w') * 2;
                        String text;
                        // Display row index reads enabledItems[index - 1], because row 0 has no
                        // flag. For example, row 3 reads entry 2.
                        if (enabledItems[index - 1]) {
                            text = YES_NO_LABELS[languageIndex][0];
                        } else {
                            text = YES_NO_LABELS[languageIndex][1];
                        }
                        if (index == cursorIndex) {
                            screen.setColor(COLOR_CYAN);
                            screen.fillRect(labelX, rowY, cellWidth, 16);
                            screen.setColor(COLOR_BLACK);
                        } else if (enabledItems[index - 1]) {
                            screen.setColor(COLOR_RED);
                        }
                        screen.drawString(text, labelX, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        screen.setColor(COLOR_BLACK);
                        // Each option label follows its cell: it uses the same text index as the
                        // row, starting after the cell plus a double margin.
                        screen.drawString(listItems[index], cellWidth + labelX * 2, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    rowY += 16;
                }
                break;
            }
            case 27: { // Heading followed by indented lines
                int rowY = 0;
                screen.setColor(COLOR_BLACK);
                for (int index = firstVisibleItem; index < pageRows + firstVisibleItem && index < displayCount; index++) {
                    if (index == 0) {
                        // Row 0 shows a fixed heading from exportHelpTexts instead of
                        // listItems[0]. The remaining lines are indented 10 pixels under it.
                        screen.drawString(exportHelpTexts[languageIndex][2], 0, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        screen.drawString(listItems[index], 10, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    rowY += 16;
                }
                break;
            }
            case 28: { // Single message
                screen.setColor(COLOR_BLACK);
                // The message starts at half the canvas height, 20 pixels from the left.
                int rowY = canvasHeight >> 1;
                screen.drawString(MENU_LABELS[languageIndex][1], 20, rowY, Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 31: { // Mail export settings
                int rowY = 0;
                // The label column has a fixed width here instead of using centerX. Labels end at
                // x 55 and values start at x 60.
                int valueX = 60;
                screen.setColor(COLOR_BLACK);
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    screen.drawString(MAIL_LABELS[languageIndex][index], valueX - 5, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                    String text = null;
                    switch (index) {
                        case 0:
                            text = mailTo;
                            break;
                        case 1:
                            text = mailCc;
                            break;
                        case 2:
                            text = mailSubject;
                            break;
                        case 3:
                            text = EXPORT_TYPES[languageIndex][exportFormat];
                            break;
                        default:
                            break;
                    }
                    if (text != null) {
                        if (index == cursorIndex) {
                            char[] chars = text.toCharArray();
                            int charsWidth = font.charsWidth(chars, 0, chars.length);
                            if (charsWidth == 0) {
                                charsWidth = 10;
                            }
                            screen.setColor(COLOR_CYAN);
                            screen.fillRect(valueX, rowY, charsWidth, 16);
                            screen.setColor(COLOR_BLACK);
                        }
                        screen.drawString(text, valueX, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        if (index == cursorIndex) {
                            screen.setColor(COLOR_BLACK);
                        }
                    }
                    rowY += 16;
                }
                if (pickerOpen) {
                    paintMenu(screen);
                }
                if (dialogVisible) {
                    paintDialog();
                }
                break;
            }
        }
    }

    /**
     * Stores a value in one of the editable name lists.
     * Kinds 4, 8 and 9 insert the value before the last entry; kinds 14, 15 and 16
     * replace the entry at the cursor. The list is saved afterwards.
     */
    public void storeListItem(byte kind, String value) {
        if (value == null) {
            return;
        }
        String[] list;
        int listCount;
        int listId;
        // Picks the target array, its count and the id handed to saveRecord. Any other kind returns
        // without saving.
        switch (kind) {
            case 4:
            case 14:
                list = currencyNames;
                listCount = currencyCount;
                listId = 2;
                break;
            case 8:
            case 15:
                list = categoryNames;
                listCount = categoryCount;
                listId = 4;
                break;
            case 9:
            case 16:
                list = classNames;
                listCount = classCount;
                listId = 5;
                break;
            default:
                return;
        }
        switch (kind) {
            case 4:
            case 8:
            case 9:
                // One slot is always kept free, so with 50 slots at most 49 entries fit. The list
                // must already hold an entry, because index listCount - 1 is read. Example:
                // ["A","Other"] with count 2 plus "X" becomes ["A","X","Other"] with count 3.
                if (listCount + 1 < list.length) {
                    list[listCount] = list[listCount - 1];
                    list[listCount - 1] = value;
                    if (kind == 4) {
                        currencyCount++;
                    } else if (kind == 8) {
                        categoryCount++;
                    } else if (kind == 9) {
                        classCount++;
                    }
                    // Copies the first displayCount + 1 entries into the display buffer. This
                    // assumes displayCount matched the list's count before the insert.
                    System.arraycopy(list, 0, listItems, 0, ++displayCount);
                }
                break;
            case 14:
            case 15:
            case 16:
                // Overwrites in place, and in the display buffer so the new name shows.
                list[cursorIndex] = value;
                listItems[cursorIndex] = value;
                break;
            default:
                return;
        }
        // Runs even when a full list skipped the insert, with listId 2, 4 or 5 depending on the
        // list.
        saveRecord("payout", listId);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Each Command's priority serves as its action id.
        switch (command.getPriority()) {
            case 0:
                {
                    Account account = (Account) accounts.elementAt(selectedAccount);
                    // An account with more than 10 entries opens screen 32 instead. With exactly
                    // 10 entries, an 11th is still added.
                    if (account.transactions.size() > 10) {
                        setScreen((byte) 32);
                    } else {
                        Transaction entry = new Transaction(account.name);
                        // A list's first element is used only when it has more than one entry.
                        // Otherwise the text at MENU_LABELS index 9 is used.
                        entry.category = categoryCount <= 1 ? MENU_LABELS[languageIndex][9] : categoryNames[0];
                        entry.classLabel = classCount <= 1 ? MENU_LABELS[languageIndex][9] : classNames[0];
                        entry.currency = account.currency;
                        entry.type = typeCount <= 1 ? MENU_LABELS[languageIndex][9] : typeNames[0];
                        account.addTransaction(entry);
                        saveRecord(account.name, 1);
                        // Selects the new entry and scrolls one row when it falls below the
                        // window. Example: maxRows 5, firstVisible 3, new index 8; since 8 >= 8,
                        // firstVisible becomes 4.
                        account.selectedIndex = account.transactions.size() - 1;
                        if (account.selectedIndex >= account.firstVisible + maxRows) {
                            account.firstVisible++;
                        }
                    }
                    repaint();
                    break;
                }
            case 1:
                // The screen 5 view opens only when the account has entries.
                if (!((Account) accounts.elementAt(selectedAccount)).transactions.isEmpty()) {
                    setScreen((byte) 5);
                    repaint();
                }
                break;
            case 2:
                {
                    Account account = (Account) accounts.elementAt(selectedAccount);
                    account.selectedIndex = 0;
                    account.firstVisible = 0;
                    repaint();
                    break;
                }
            case 3:
                {
                    Account account = (Account) accounts.elementAt(selectedAccount);
                    if (account.transactions.size() > 0) {
                        account.selectedIndex = account.transactions.size() - 1;
                        // Puts the last entry at the top of the window.
                        account.firstVisible = account.selectedIndex;
                    }
                    repaint();
                    break;
                }
            case 4:
                setScreen((byte) 6);
                repaint();
                break;
            case 5:
                setScreen((byte) 32);
                repaint();
                break;
            case 10:
                showDialog(true, (byte) 1, (byte) 0, PROMPT_TEXTS[languageIndex][0]);
                repaint();
                break;
            case 20:
                handleAction();
                break;
            case 30:
                {
                    // Adds an item to the current list. Either nextScreen or formKind is set; if
                    // neither is, nothing happens.
                    int nextScreen = -1;
                    int formKind = -1;
                    if (screenState == 19) {
                        // Each list has a size cap (currencies 3, categories 11, classes 3, accounts
                        // 3). Going past it shows screen 32 instead.
                        if (currencyCount > 3) {
                            nextScreen = 32;
                        } else {
                            // Kinds 4, 8 and 9 match the insert kinds of storeListItem.
                            formKind = 4;
                        }
                    } else if (screenState == 12) {
                        if (categoryCount > 11) {
                            nextScreen = 32;
                        } else {
                            formKind = 8;
                        }
                    } else if (screenState == 11) {
                        if (classCount > 3) {
                            nextScreen = 32;
                        } else {
                            formKind = 9;
                        }
                    } else if (screenState == 1) {
                        if (accountCount > 3) {
                            nextScreen = 32;
                        } else {
                            // The new account is appended to accounts, but its name is placed
                            // before the last name in accountNames. selectedAccount takes that
                            // name's position, and screen 8 follows.
                            Account account = new Account();
                            account.name = MENU_LABELS[languageIndex][6];
                            accounts.addElement(account);
                            accountNames[accountCount] = accountNames[accountCount - 1];
                            accountNames[accountCount - 1] = account.name;
                            selectedAccount = accountCount - 1;
                            accountCount++;
                            saveRecord("payout", 1);
                            nextScreen = 8;
                        }
                    } else if (screenState == 9) {
                        nextScreen = 32;
                    } else if (screenState == 10) {
                        nextScreen = 32;
                    } else if (screenState == 13 && typeCount + 1 < typeNames.length) {
                        typeNames[typeCount] = typeNames[typeCount - 1];
                        typeNames[typeCount - 1] = MENU_LABELS[languageIndex][6];
                        typeKinds[typeCount] = typeKinds[typeCount - 1];
                        typeKinds[typeCount - 1] = 0;
                        typeIndex = typeCount - 1;
                        typeCount++;
                        saveRecord("payout", 6);
                        nextScreen = 20;
                    }
                    // A screen change takes precedence, and the form is skipped.
                    if (nextScreen >= 0) {
                        setScreen((byte) nextScreen);
                        repaint();
                        break;
                    }
                    if (formKind > 0) {
                        inputForm.showPrompt((byte) formKind);
                        Display.getDisplay(MoneyMidlet.instance).setCurrent(inputForm);
                    }
                    break;
                }
            case 31:
                // PROMPT_TEXTS index 1 with mode 0 for an empty list, otherwise index 2 with mode 1.
                if (displayCount < 1) {
                    showDialog(true, (byte) 0, (byte) 0, PROMPT_TEXTS[languageIndex][1]);
                } else {
                    showDialog(true, (byte) 1, (byte) 0, PROMPT_TEXTS[languageIndex][2]);
                }
                repaint();
                break;
            case 32:
                // Editing an empty list shows the same message as priority 31.
                if (displayCount < 1) {
                    showDialog(true, (byte) 0, (byte) 0, PROMPT_TEXTS[languageIndex][1]);
                    repaint();
                    break;
                }
                editSelected();
                break;
            case 40:
                setScreen((byte) 9);
                repaint();
                break;
            case 50:
                setScreen((byte) 3);
                repaint();
                break;
            case 51:
                setScreen((byte) 22);
                repaint();
                break;
            case 52:
                setScreen((byte) 30);
                repaint();
                break;
            case 60:
                showDialog(true, (byte) 1, (byte) 1, PROMPT_TEXTS[languageIndex][4]);
                repaint();
                break;
            case 61:
                setScreen((byte) 10);
                repaint();
                break;
            case 62:
                showDialog(true, (byte) 1, (byte) 1, PROMPT_TEXTS[languageIndex][3]);
                repaint();
                break;
            case 63:
                setScreen((byte) 31);
                repaint();
                break;
            case 64:
                setScreen((byte) 32);
                repaint();
                break;
            case 70:
                setScreen((byte) 2);
                repaint();
                break;
            case 71:
                // The help text is chosen by screen: index 1 for screen 1, index 2 for screen 2,
                // index 0 for all others.
                if (screenState == 1) {
                    dialogText = HELP_TEXTS[languageIndex][1];
                } else if (screenState == 2) {
                    dialogText = HELP_TEXTS[languageIndex][2];
                } else {
                    dialogText = HELP_TEXTS[languageIndex][0];
                }
                showDialog(true, (byte) 0, (byte) 0, dialogText);
                repaint();
                break;
            case 1000:
                {
                    int nextScreen = -1;
                    // Steps forward through screens 22, 25, 27 and 31. From 25 it advances only if
                    // one of the first five enabledItems is true; otherwise the screen stays as it
                    // is.
                    if (screenState == 22) {
                        nextScreen = 25;
                    } else if (screenState == 25) {
                        short item = 0;
                        while (true) {
                            if (item >= 5) {
                                break;
                            }
                            if (enabledItems[item]) {
                                nextScreen = 27;
                                break;
                            }
                            item++;
                        }
                    } else if (screenState == 27) {
                        nextScreen = 31;
                    }
                    if (nextScreen > 0) {
                        setScreen((byte) nextScreen);
                        repaint();
                    }
                    break;
                }
            case 1001:
                if (pickerOpen) {
                    handleAction();
                    break;
                }
                // Returns to the screen that previousScreen reports.
                setScreen(previousScreen());
                repaint();
                break;
            default:
                break;
        }
    }

    public final void paint(Graphics graphics) {
        try {
            // The clip is reset to the whole canvas, so render starts from a full-size area
            // whatever clip the platform passed in.
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            render(graphics);
            // White is set after drawing, so it is the colour left on this Graphics.
            graphics.setColor(COLOR_WHITE);
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the selected entry of the current list for editing.
     */
    protected void editSelected() {
        int formKind = -1;
        int nextScreen = -1;
        // Screens 19, 12 and 11 reopen the form in replace kinds 14, 15 and 16, matching
        // storeListItem. Screens 1, 13, 9 and 10 jump to the detail screens 8, 20, 15 and 17; any
        // other screen does nothing.
        if (screenState == 19) {
            formKind = 14;
        } else if (screenState == 12) {
            formKind = 15;
        } else if (screenState == 11) {
            formKind = 16;
        } else if (screenState == 1) {
            nextScreen = 8;
        } else if (screenState == 13) {
            nextScreen = 20;
        } else if (screenState == 9) {
            nextScreen = 15;
        } else if (screenState == 10) {
            nextScreen = 17;
        }
        if (formKind > 0) {
            inputForm.showPrompt((byte) formKind);
            // Pre-fills the form with the text of the selected row.
            inputForm.setInput(listItems[cursorIndex]);
            Display.getDisplay(MoneyMidlet.instance).setCurrent(inputForm);
        } else if (nextScreen > 0) {
            setScreen((byte) nextScreen);
            repaint();
        }
    }

    /**
     * Splits text into lines no wider than the given width and returns the line count.
     * For "cn" lines break at any character, otherwise at the last space.
     */
    protected int wrapText(String text, int width, String[] lines, String lang) {
        char[] chars = text.toCharArray();
        int lineWidth = 0;
        int lineCount = 0;
        int spare = 0;
        int wrapMode;
        // "cn" mode breaks before the overflowing character. Any other language breaks at the last
        // space.
        if (lang.equals("cn")) {
            wrapMode = 0;
        } else {
            wrapMode = 1;
        }
        int lineStart = 0;
        int lastSpace = 0;
        for (int pos = 0; pos < chars.length; pos++) {
            if (chars[pos] == '\n') {
                // Stops when the line start is already at the last character.
                if (lineStart >= chars.length - 1) {
                    break;
                }
                // A newline right at the line start adds no line, so blank lines are dropped.
                if (lineStart == pos) {
                    lineStart++;
                } else {
                    lines[lineCount++] = new String(chars, lineStart, pos - lineStart);
                    lineStart = pos + 1;
                    // When the lines array is full, wrapping stops and the rest of the text is
                    // lost.
                    if (lineCount >= lines.length) {
                        break;
                    }
                }
                lineWidth = 0;
            } else {
                if (chars[pos] == ' ') {
                    lastSpace = pos;
                }
                // Widths are summed per character until the total exceeds width. A total exactly
                // equal to width still fits.
                lineWidth += font.charWidth(chars[pos]);
                if (lineWidth > width) {
                    if (wrapMode == 0) {
                        // The overflowing character becomes the first character of the next line,
                        // and its width seeds the new total.
                        lines[lineCount++] = new String(chars, lineStart, pos - lineStart);
                        lineWidth = font.charWidth(chars[pos]);
                        lineStart = pos;
                    } else {
                        // With no space since the line start, the line is cut hard at the
                        // overflowing character.
                        if (lastSpace <= lineStart) {
                            lastSpace = pos;
                        }
                        // The line ends before the space, and the next line starts at that space.
                        // Example: width 30, 6 px per character, "ab cdef". At 'e' the total
                        // reaches 36, so "ab" is emitted and the new total is the width of " cde",
                        // 24. The final line is " cdef".
                        lines[lineCount++] = new String(chars, lineStart, lastSpace - lineStart);
                        lineWidth = font.charsWidth(chars, lastSpace, pos - lastSpace + 1);
                        lineStart = lastSpace;
                    }
                    if (lineCount >= lines.length) {
                        break;
                    }
                }
            }
        }
        // Adds the remaining tail if there is still room.
        if (lineStart < chars.length && lineCount < lines.length) {
            lines[lineCount++] = new String(chars, lineStart, chars.length - lineStart);
        }
        if (lineCount >= lines.length) {
            lineCount = lines.length;
        }
        // Array slots beyond the returned count keep whatever they held before.
        return lineCount;
    }

    /** Returns true when the store was just created or when loading failed. */
    protected boolean loadFromStore() {
        boolean result = false;
        RecordStore store = null;
        // One output stream is shared by every default-record write, so each write resets it
        // first; without the reset, a later record would begin with the bytes of the earlier ones.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            // Passing true creates the store if it is absent. On a new store the RMS assigns
            // record IDs 1, 2, 3 and so on in order, so writing the defaults in this fixed
            // sequence puts each one at the ID it is later read from.
            store = RecordStore.openRecordStore("payout", true);

            byte[] data = null;
            // Any failure to fetch, such as an ID that does not exist, is treated as an absent
            // record and leads to a default being written.
            try { data = store.getRecord(1); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                // A default of a single short zero stands for an empty account list.
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                result = true;
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // Example: a stored count of 2 gives accountCount 3, so slots 0 and 1 get the two
                // account names and slot 2 gets the menu label.
                accountCount = dis.readShort() + 1;
                for (short i = 0; i < accountCount - 1; ++i) {
                    // The field order per account must match the writer: UTF, byte, UTF, UTF, int,
                    // UTF, int. Reading in any other order misaligns every later field.
                    String name = dis.readUTF();
                    byte type = dis.readByte();
                    String bank = dis.readUTF();
                    String number = dis.readUTF();
                    int startBalance = dis.readInt();
                    String currency = dis.readUTF();
                    int color = dis.readInt();
                    Account account = new Account(
                            name, type, bank, number,
                            startBalance, currency, color);
                    accounts.addElement(account);
                    accountNames[i] = name;
                }
                // Runs even when the stored count is 0, which puts the label alone in slot 0.
                accountNames[accountCount - 1] =
                        MENU_LABELS[languageIndex][3];
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(2); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // Unlike record 1, no label slot is added here, so currencyCount equals the stored
                // count.
                currencyCount = dis.readShort();
                for (short i = 0; i < currencyCount; ++i) {
                    currencyNames[i] = dis.readUTF();
                }
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(3); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                // This default record stores the current in-memory values rather than zeros.
                dos.writeShort(languageIndex);
                dos.writeBoolean(passwordOn);
                dos.writeUTF(password);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                languageIndex = dis.readShort();
                passwordOn = dis.readBoolean();
                password = dis.readUTF();
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(4); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                categoryCount = dis.readShort();
                for (short i = 0; i < categoryCount; ++i) {
                    categoryNames[i] = dis.readUTF();
                }
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(5); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                classCount = dis.readShort();
                for (short i = 0; i < classCount; ++i) {
                    classNames[i] = dis.readUTF();
                }
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(6); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // Each entry is a UTF name followed by a type byte, split into the two parallel
                // arrays at the same index.
                typeCount = dis.readShort();
                for (short i = 0; i < typeCount; ++i) {
                    typeNames[i] = dis.readUTF();
                    typeKinds[i] = dis.readByte();
                }
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(7); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                // Written as one boolean per element with no count prefix, so the reader relies on
                // columnVisible.length; changing that length changes the record format.
                for (short col = 0; col < columnVisible.length; ++col) {
                    dos.writeBoolean(columnVisible[col]);
                }
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                for (short col = 0; col < columnVisible.length; ++col) {
                    columnVisible[col] = dis.readBoolean();
                }
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(8); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // Same count-plus-label scheme as record 1, with the label taken from MENU_LABELS
                // column 7.
                reportCount = dis.readShort() + 1;
                for (short i = 0; i < reportCount - 1; ++i) {
                    // Per entry: a UTF name, three bytes and two longs, passed to Currency in that
                    // order.
                    String name = dis.readUTF();
                    byte accountIndex = dis.readByte();
                    byte groupColumn = dis.readByte();
                    byte period = dis.readByte();
                    long startTime = dis.readLong();
                    long endTime = dis.readLong();
                    Currency report = new Currency(
                            name, accountIndex, groupColumn, period,
                            startTime, endTime);
                    reports.addElement(report);
                    reportNames[i] = name;
                }
                reportNames[reportCount - 1] =
                        MENU_LABELS[languageIndex][7];
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(9); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                // The defaults written here are the current field values.
                dos.writeUTF(mailTo);
                dos.writeUTF(mailCc);
                dos.writeUTF(mailSubject);
                dos.writeByte(exportFormat);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                mailTo = dis.readUTF();
                mailCc = dis.readUTF();
                mailSubject = dis.readUTF();
                exportFormat = dis.readByte();
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(10); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // Record 10 has the same Currency layout as record 8 but fills purges and
                // purgeNames, with the label from column 8.
                purgeCount = dis.readShort() + 1;
                for (short i = 0; i < purgeCount - 1; ++i) {
                    String name = dis.readUTF();
                    byte accountIndex = dis.readByte();
                    byte groupColumn = dis.readByte();
                    byte period = dis.readByte();
                    long startTime = dis.readLong();
                    long endTime = dis.readLong();
                    Currency purge = new Currency(
                            name, accountIndex, groupColumn, period,
                            startTime, endTime);
                    purges.addElement(purge);
                    purgeNames[i] = name;
                }
                purgeNames[purgeCount - 1] =
                        MENU_LABELS[languageIndex][8];
                dis = null;
                bais = null;
                data = null;
            }
        } catch (Exception ignore) {
            // An exception stops the sequence, so records after the failing one are neither read
            // nor created, and the method reports true.
            result = true;
        } finally {
            // The data streams only wrap these byte-array streams, which hold memory and nothing
            // else.
            try {
                if (baos != null) baos.close();
                baos = null;
            } catch (IOException ignore) {
            }
            try {
                if (bais != null) bais.close();
                bais = null;
            } catch (IOException ignore) {
            }
            try {
                // The store is closed even after a failure, so its open count stays balanced for
                // the next openRecordStore call.
                if (store != null) store.closeRecordStore();
            } catch (Exception ignore) {
            }
            store = null;
            System.gc();
        }
        return result;
    }

    /**
     * Reads transactions for every loaded Account. It opens the store named after each account,
     * creates record 1 with a zero count if it cannot be fetched, and otherwise adds the stored
     * transactions to the account. Returns true once every account has been tried, even if some
     * failed individually.
     */
    protected boolean loadTransactions() {
        boolean result = false;
        RecordStore store = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            store = null;
            byte[] data = null;
            int accs = accounts.size();
            for (short i = 0; i < accs; ++i) {
                Account account = (Account) accounts.elementAt(i);
                // Clearing first means a repeated call rebuilds each list instead of adding the
                // stored transactions a second time.
                account.clearTransactions();
                try {
                    // A name the RMS rejects, for example one longer than 32 characters, throws
                    // here, and the inner catch skips only that account.
                    store = RecordStore.openRecordStore(account.name, true);
                    try { data = store.getRecord(1); } catch (Exception ignore) { data = null; }
                    if (data == null) {
                        baos.reset();
                        dos.writeShort(0);
                        byte[] record = baos.toByteArray();
                        store.addRecord(record, 0, record.length);
                        data = null;
                    } else {
                        bais = new ByteArrayInputStream(data);
                        dis = new DataInputStream(bais);
                        // Record 1 of an account store holds a short count followed by that many
                        // transactions.
                        int txns = dis.readShort();
                        for (short j = 0; j < txns; ++j) {
                            // Per transaction: a long, three UTF strings, an int and five UTF
                            // strings, handed to Transaction in that order.
                            long time = dis.readLong();
                            String type = dis.readUTF();
                            String category = dis.readUTF();
                            String currency = dis.readUTF();
                            int amount = dis.readInt();
                            String accountName = dis.readUTF();
                            String classLabel = dis.readUTF();
                            String payee = dis.readUTF();
                            String address = dis.readUTF();
                            String remark = dis.readUTF();
                            Transaction txn = new Transaction(time, type, category, currency, amount, accountName, classLabel, payee, address, remark);
                            account.addTransaction(txn);
                            txn = null;
                        }
                        dis.close();
                        bais.close();
                        dis = null;
                        bais = null;
                        data = null;
                    }
                } catch (Exception ignore) {
                } finally {
                    try {
                        // Closed inside the loop, so at most one account store is open at a time.
                        if (store != null) store.closeRecordStore();
                        store = null;
                    } catch (Exception ignore) {
                    }
                }
            }
            // Reached whenever the loop ends, because per-account failures are caught inside it;
            // only an error outside the inner try, such as an element that is not an Account,
            // makes the result false.
            result = true;
        } catch (Exception ignore) {
            result = false;
        } finally {
            try {
                if (baos != null) baos.close();
                baos = null;
            } catch (IOException ignore) {
            }
            try {
                if (bais != null) bais.close();
                bais = null;
            } catch (IOException ignore) {
            }
            System.gc();
        }
        return result;
    }

    /**
     * Returns false on any failure, such as a store that does not exist or one that is still open,
     * since the RMS refuses to delete an open store.
     */
    protected boolean deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

	/**
	 * Writes one record: for the "payout" store, recId 1 to 10 selects a global slice; for any
	 * other store name, record 1 receives the transactions of accounts[selectedAccount]. Any
	 * exception is caught and dropped, so the caller gets no failure signal.
	 */
	protected void saveRecord(String rms, int recId)
	{
		RecordStore recordStore = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = null;
		// Each list case overwrites this with its real count, which is written first as a short so
		// the reader knows how many entries follow.
		int rmsSize = 1;
		try
		{
			dos = new DataOutputStream(bos);

			// Passing true creates the store if it does not exist yet.
			recordStore = RecordStore.openRecordStore(rms, true);//Open or create a Collection

			byte[] recArray;
			if (rms == "payout") //Global configuration, one record per recId
			{
				switch (recId)
				{
					case 1:// 账户
						// Record 1 layout per account: name, type byte, bank, account number,
						// start balance int, currency, colour int.
						rmsSize = accounts.size();
						dos.writeShort(rmsSize);
						recArray = null;
						Account account;
						for (short index = 0; index < rmsSize; index++)
						{
							account = (Account)accounts.elementAt(index);
							dos.writeUTF(account.name);
							dos.writeByte(account.type);
							dos.writeUTF(account.bank);
							dos.writeUTF(account.accountNumber);
							dos.writeInt(account.startBalance);
							dos.writeUTF(account.currency);
							dos.writeInt(account.color);

	            			account = null;	//release memory
						}
						break;

					case 2:
					case 4:
					case 5:

	            		recArray = null;
						String text;
						int count;
						String[] target;
						// Records 2, 4 and 5 share one layout: a short count, then that many UTF
						// strings taken from the front of the chosen array.
						if (recId == 2)
						{
							target = currencyNames;
							count = currencyCount;
						}
						else if (recId == 4)
						{
							target = categoryNames;
							count = categoryCount;
						}
						else
						{
							target = classNames;
							count = classCount;
						}
						rmsSize = count;
						dos.writeShort(rmsSize);
						for (short index = 0; index < rmsSize; index++)
						{
							text = target[index];
							dos.writeUTF(text);
						}
						break;

					case 3:// Config param
						// Record 3 holds the language index, the passwordOn flag and the password.
						dos.writeShort(languageIndex);
						dos.writeBoolean(passwordOn);
	            		dos.writeUTF(password);
						break;

					case 6:
						// Record 6 interleaves each name with its type byte, so name and type stay
						// matched when read back.
						rmsSize = typeCount;
						dos.writeShort(rmsSize);
						for (short index = 0; index < rmsSize; index++)
						{
							text = typeNames[index];
							dos.writeUTF(text);
							dos.writeByte(typeKinds[index]);
						}
						break;

					case 7:
						for (short index = 0; index < columnVisible.length; index++)
						{
							dos.writeBoolean(columnVisible[index]);
						}
						break;

					case 8:
					case 10:
	            		recArray = null;
						Vector targetV;
						if (recId == 8)
						{
							targetV = reports;
						}
						else
						{
							targetV = purges;
						}
						// Records 8 and 10 use the same Currency layout: name, three bytes, then
						// startTime and endTime as longs.
						rmsSize = targetV.size();
						dos.writeShort(rmsSize);
						recArray = null;
						Currency report = null;
						for (short index = 0; index < rmsSize; index++)
						{
							report = (Currency)targetV.elementAt(index);
							dos.writeUTF(report.name);
							dos.writeByte(report.accountIndex);
							dos.writeByte(report.groupColumn);
							dos.writeByte(report.period);
							dos.writeLong(report.startTime);
							dos.writeLong(report.endTime);

							report = null;	//release memory
						}
						break;

					case 9:
						dos.writeUTF(mailTo);
						dos.writeUTF(mailCc);
						dos.writeUTF(mailSubject);
						dos.writeByte(exportFormat);
						break;

					// Returning here skips every write, but the finally block still closes the
					// store.
					default:
						// unknown record: nothing is written
						return;
				}
			}
			else	//Private data of each account
			{
				switch (recId)
				{
					case 1:// the transactions of the current account
						// The data always comes from accounts[selectedAccount], whatever store name
						// was passed; the shown callers pass that same account's name.
						Account accountBal = (Account)accounts.elementAt(selectedAccount);
						rmsSize = accountBal.transactions.size();
						dos.writeShort(rmsSize);
						recArray = null;
    					Transaction transaction;
						for (short index = 0; index < rmsSize; index++)
						{
							transaction = (Transaction)accountBal.transactions.elementAt(index);
							dos.writeLong(transaction.time);
							dos.writeUTF(transaction.type);
							dos.writeUTF(transaction.category);
							dos.writeUTF(transaction.currency);
							dos.writeInt(transaction.amount);
							dos.writeUTF(transaction.account);
							dos.writeUTF(transaction.classLabel);
							dos.writeUTF(transaction.payee);
							dos.writeUTF(transaction.address);
							dos.writeUTF(transaction.remark);
							transaction = null;	//release memory
						}
				}
			}
			// Flushing and closing before toByteArray makes sure every buffered byte has reached
			// bos.
			bos.flush();
			dos.close();
			dos = null;

			if (rms == "payout")
			{
				byte[] data = bos.toByteArray();
				// setRecord only replaces an existing record and never creates one.
				recordStore.setRecord(recId, data, 0, data.length);
			}
			else
			{
                byte[] arraryTemp;
                try
				{
					// getRecord throws for an id that does not exist; the catch turns that into
					// null so the first save adds the record instead. In a new store addRecord
					// hands out id 1, which matches recId 1.
					arraryTemp = recordStore.getRecord(recId);
	            } catch (Exception ex) {arraryTemp = null;}
				if (arraryTemp == null)
				{
					byte[] data = bos.toByteArray();
					recordStore.addRecord(data, 0, data.length);
				}
				else
				{
					byte[] data = bos.toByteArray();
					recordStore.setRecord(recId, data, 0, data.length);
				}
			}
	        recArray = null;
		} catch (Exception ex)
		{
		} finally	//using "finally" to release memory
		{
	        // Runs after success, after the early return and after an exception alike.
	        try
			{
	            if (bos != null) bos.close();
				bos = null;	//release memory
	            dos = null;
	        } catch (IOException ex) {}
	        try
			{
	            if (recordStore != null) recordStore.closeRecordStore();
	        } catch (Exception ex) {}
	        recordStore = null;
			System.gc();	//release memory
		}
	}

    /**
     * Draws label centred horizontally at x + width/2 and length pixels below y. A null or empty
     * label draws nothing at all, including no border or highlight.
     */
    protected void drawField(String label, int x, int y, int width, int height, int length, boolean border,
                          boolean highlight)
    {
        if (label == null || label.length() == 0)
        {
            return;
        }
        graphics.setColor(COLOR_BLACK);
        // The highlight fill is painted first so the border and text land on top of it.
        if (highlight) {
        	graphics.setColor(COLOR_CYAN);
        	graphics.fillRect(x, y, width, height);
        	graphics.setColor(COLOR_BLACK);
        }
        // drawRect covers width+1 by height+1 pixels, so one is taken off to stay inside the cell.
        if (border) graphics.drawRect(x, y, width-1, height-1);
        if (highlight) {
        	graphics.setColor(COLOR_BLACK);
        }
        char[] text = label.toCharArray();
        // too wide: cut the text and end it with ".."
        if (font.charsWidth(text, 0, text.length) > width)
        {
            // Starts at the width of the two dots so the ".." suffix always fits. Example: width
            // 40, '.' 2px, every char 6px: space starts at 4, six chars reach 40, the seventh
            // would make 46, so the label becomes six chars plus "..".
            int space = font.charWidth('.') * 2;
            // textBuffer is a shared static, so it is emptied before each use.
            textBuffer.setLength(0);
            for (short index = 0; index < text.length; index++)
            {
                space += font.charWidth(text[index]);
                if (space > width) break;
                textBuffer.append(text[index]);
            }
            textBuffer.append('.').append('.');
            label = textBuffer.toString();
        }
        graphics.drawString(label, x + (width>>1), y + length, Graphics.HCENTER|Graphics.TOP);
    }
    
    //---------------------------------------------------------------------------------
	protected void scrollByKey(int key)
	{
		boolean repaintUp = false;
		if (isUpKey(key))
		{
			if (dialogTopLine > 0)
			{
				dialogTopLine--;
				repaintUp = true;
			}
		}
		else if (isDownKey(key))
		{
			if (dialogTopLine + dialogRows < dialogLineCount)
			{
				dialogTopLine++;
				repaintUp = true;
			}
		}
		else if (isLeftKey(key))
		{
			if (dialogButton > 0)
			{
				dialogButton--;
				repaintUp = true;
			}
		}
		else if (isRightKey(key))
		{
			if (dialogButton < dialogButtons - 1)
			{
				dialogButton++;
				repaintUp = true;
			}
		}
		if (repaintUp) repaint();
	}
	protected void keyPressed(int key)
	{
		long time = System.currentTimeMillis();
		// ignore key presses that come less than 200 ms apart
		if (lastKeyTime < 0)
		{
			lastKeyTime = time;
		}
		else if (time < lastKeyTime + 200)
		{
			return;
		}
		// Updated only for keys that pass. Example: presses at 0, 150 and 250 ms; 150 is dropped,
		// and 250 passes because 250 >= 0 + 200.
		lastKeyTime = time;
		switch (screenState)
		{
			// List screens; in edit mode the fire key can delete the entry at cursorIndex from the
			// array that belongs to the screen.
			case 1:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 19:
				{
					if (dialogVisible)
					{
						if (isNavKey(key))
						{
							scrollByKey(key);
						}
						else if (isFireKey(key))
						{
							if (dialogType == 1 && dialogButton == 0) //" delete" option
							{
								String[] targetArray = null;
								int length = 0;
								//Various types of records are stored in different array variables.
								if (screenState == 19)
								{
									targetArray = currencyNames;
									length = currencyCount - 1;
								}
								else if (screenState == 12)
								{
									targetArray = categoryNames;
									length = categoryCount - 1;
								}
								else if (screenState == 1)
								{
									targetArray = accountNames;
									length = accountCount - 1;
								}
								else if (screenState == 11)
								{
									targetArray = classNames;
									length = classCount - 1;
								}
								else if (screenState == 13)
								{
									targetArray = typeNames;
									length = typeCount - 1;
								}
								else if (screenState == 9)
								{
									targetArray = reportNames;
									length = reportCount - 1;
								}
								else if (screenState == 10)
								{
									targetArray = purgeNames;
									length = purgeCount - 1;
								}

								// Shifts later entries down over the deleted one. Example: with 4
								// entries and cursor 1, entries 2 and 3 move to 1 and 2.
								for (int index = cursorIndex; index < length; index++)
								{
									targetArray[index] = targetArray[index + 1];
								}
								// The deleted index is kept in in for removing the matching Vector
								// element or parallel array entry; the cursor steps back one row,
								// but not below 0.
								int in = cursorIndex;
								cursorIndex--;
								if (cursorIndex < 0) cursorIndex = 0;
								// displayCount is decremented before the copy, so the display list
								// gets exactly the remaining entries.
								System.arraycopy(targetArray, 0, listItems, 0, --displayCount);
								// Each count is decremented before saveRecord, because saveRecord
								// writes exactly count entries.
								if (screenState == 19)
								{
									currencyCount--;
									saveRecord("payout", 2);
								}
								else if (screenState == 12)
								{
									categoryCount--;
									saveRecord("payout", 4);
								}
								else if (screenState == 1)
								{
									// The Account is taken before removal so its name is still at
									// hand for deleteStore once the global list has been saved.
									Account account = (Account)accounts.elementAt(in);
									accounts.removeElementAt(in);
									accountCount--;
									selectedAccount = cursorIndex;
									saveRecord("payout", 1);
									deleteStore(account.name);
								}
								else if (screenState == 11)
								{
									classCount--;
									saveRecord("payout", 5);
								}
								else if (screenState == 13)
								{
									// typeKinds runs parallel to typeNames, whose names
									// the shift loop above already moved, so the types are shifted
									// the same way here.
									for (int index = in; index < typeCount - 1; index++)
									{
										typeKinds[index] = typeKinds[index + 1];
									}
									typeCount--;
									saveRecord("payout", 6);
								}
								else if (screenState == 9)
								{
									reports.removeElementAt(in);
									reportCount--;
									selectedIndex = cursorIndex;
									saveRecord("payout", 8);
								}
								else if (screenState == 10)
								{
									purges.removeElementAt(in);
									purgeCount--;
									selectedIndex = cursorIndex;
									saveRecord("payout", 10);
								}
								System.gc();
							}
							// The dialog closes on fire whether or not anything was deleted.
							dialogVisible = false; //Exit edit state
                            repaint();
						}
						break;
					}
					if (isLeftKey(key))
					{
                        // Screen 1 ignores the left key; every other list screen goes back one
                        // step.
                        if (screenState != 1)
						{
							setScreen(previousScreen());
                            repaint();
						}
					}
					else if (isUpKey(key))
					{
						if (cursorIndex > 0)
						{
							cursorIndex--;
						}
						// Keeps the selected row inside the visible window.
						if (cursorIndex < firstVisibleItem) firstVisibleItem = cursorIndex;
                        // Copies the selection into the index that other screens and saveRecord
                        // read.
                        if (screenState == 1) selectedAccount = cursorIndex;
                        if (screenState == 9) selectedIndex = cursorIndex;
                        if (screenState == 10) selectedIndex = cursorIndex;
                        if (screenState == 13) typeIndex = cursorIndex;
						repaint();
					}
					else if (isDownKey(key))
					{
						if (cursorIndex < displayCount - 1)
						{
							cursorIndex++;
						}
						// Scrolls by one row when the cursor passes the last visible row. Example:
						// pageRows 5, firstVisibleItem 0, cursor 5 gives firstVisibleItem 1.
						if (cursorIndex >= firstVisibleItem + pageRows)
						{
							firstVisibleItem++;
						}
                        if (screenState == 1) selectedAccount = cursorIndex;
                        if (screenState == 9) selectedIndex = cursorIndex;
                        if (screenState == 10) selectedIndex = cursorIndex;
                        if (screenState == 13) typeIndex = cursorIndex;
						repaint();
					}
					else if (isRightKey(key))
					{
						handleAction();
					}
					else if (isFireKey(key))
					{
						editSelected();
					}
				}
				break;
			case 3:
			case 5:
			case 6:
			case 8:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
	        case 24:
	        case 25:
	        case 26:
	        case 31:
			{
				if (dialogVisible)
				{
					if (isFireKey(key))
					{
						if (dialogType == 1 && dialogButton == 0)
						{
							if (screenState == 5)
							{
								Account account = (Account)accounts.elementAt(selectedAccount);

								boolean result = false;
								// dialogAction 0 removes the selected transaction; any other value
								// posts it.
								if (dialogAction == 0) // "Delete"
								{
									result = account.removeTransactionAt(account.selectedIndex);
								}
								else	//过账
								{
									result = account.postTransactionAt(account.selectedIndex);
								}
								if (result)
								{
									// Clamps the selection after a removal. Example: with 3
									// transactions and index 2 removed, the size is 2 and the
									// selection becomes 1; an emptied list leaves it at -1.
									if (account.selectedIndex >= account.transactions.size())
									{
										account.selectedIndex = account.transactions.size() - 1;
										// The window's first row stays on an entry.
										if (account.selectedIndex >= 0 && account.firstVisible > account.selectedIndex)
										{
											account.firstVisible = account.selectedIndex;
										}
									}
									saveRecord(account.name, 1);
									// Posting also changes the global account data, so payout
									// record 1 is written again; a delete touches only the
									// account's own store.
									if (dialogAction == 1)
									{
										saveRecord("payout", 1);
									}
									setScreen((byte)2);
								}
							}
						}
						else if (dialogType == 0 && screenState == 31)
						{
							exportWorking = false;
						}
						dialogVisible = false; // Exit edit state
                        repaint();
					}
					else
					{
						if (isNavKey(key))
						{
							scrollByKey(key);
						}
					}
					break;
				}
				// While the picker is open, up/down move pickerCursor and pickerTop together around
				// 0..pickerCount-1 with wraparound, for example from 0 up to pickerCount-1; any other
				// key except fire closes it.
				if (pickerOpen)
				{
					if (isFireKey(key))
					{
						handleAction();
					}
					else if (isUpKey(key))
					{
						if (--pickerCursor < 0)
						{
							pickerCursor = pickerCount - 1;
						}
						if (--pickerTop < 0)
						{
							pickerTop = pickerCount - 1;
						}
						repaint();
					}
					else if (isDownKey(key))
					{
						if (++pickerCursor >= pickerCount)
						{
							pickerCursor = 0;
						}
						if (++pickerTop >= pickerCount)
						{
							pickerTop = 0;
						}
						repaint();
					}
					else
					{
						pickerOpen = false;
						repaint();
					}
					break;
				}
				if (isLeftKey(key))
				{
					setScreen(previousScreen());
					repaint();
				}
				else if (isUpKey(key))
				{
					if (cursorIndex > 0)
					{
						cursorIndex--;
					}
					if (firstVisibleItem > cursorIndex)
					{
						firstVisibleItem = cursorIndex;
					}
					if (screenState == 16) groupIndex = cursorIndex;
					if (screenState == 24) groupEntryIndex = cursorIndex;
					repaint();
				}
				else if (isDownKey(key))
				{
					if (cursorIndex < displayCount - 1)
					{
						cursorIndex++;
					}
					if (cursorIndex >= firstVisibleItem + pageRows)
					{
						firstVisibleItem ++;
					}
					if (screenState == 16) groupIndex = cursorIndex;
					if (screenState == 24) groupEntryIndex = cursorIndex;
					repaint();
				}
				else if (isFireKey(key))
				{
					handleAction();
				}
				else if (isRightKey(key))
				{
					// The right key leads from screen 25 to 27; on every other screen it acts like
					// fire.
					if (screenState == 25)
					{
						setScreen((byte)27);
						repaint();
					}
					else
					{
						handleAction();
					}
				}
			}
			break;

			case 2:// 账户交易细节的子页面
			{
				// selectedAccount must be a valid index into accounts before state 2 gets any key.
				Account account = (Account)accounts.elementAt(selectedAccount);

				if (dialogVisible)
				{
					if (isFireKey(key))
					{
						if (dialogType == 1 && dialogButton == 0)
						{
							boolean result = false;
							// Only dialogAction 1 does anything here; otherwise result stays false
							// and the dialog just closes.
							if (dialogAction == 1)
							{
								result = account.removePostedTransactions();
							}
							if (result)
							{
								// The list has shrunk, so the selection and the window top are
								// both reset.
								account.selectedIndex = 0;
								account.firstVisible = 0;
								saveRecord(account.name, 1);
								if (dialogAction == 1)
								{
									saveRecord("payout", 1);
								}
								setScreen((byte)2);
							}
						}
						dialogVisible = false; // Exit edit state
                        repaint();
					}
					else
					{
						if (isNavKey(key))
						{
							scrollByKey(key);
						}
					}
					break;
				}
				if (pickerOpen)
				{
					break;
				}
				if (isUpKey(key))
				{
					// 如果上键按下，往上找一个
					if (--account.selectedIndex < 0)
					{
						account.selectedIndex = 0;
					}
					// The window scrolls as soon as the selection reaches the top row. Example:
					// firstVisible 3, selection moves from 4 to 3, and firstVisible becomes 2.
					if (account.selectedIndex <= account.firstVisible)
					{
						if (--account.firstVisible < 0)
						{
							account.firstVisible = 0;
						}
					}
					repaint();
				}
				else if (isDownKey(key))
				{
					// 如果下键按下，往下找一个
					if (++account.selectedIndex >= account.transactions.size())
					{
						account.selectedIndex = account.transactions.size() - 1;
					}
					// Example: maxRows 6, firstVisible 0; once the selection reaches 6, firstVisible becomes 1.
					// An empty list leaves selectedIndex at -1.
					if (account.selectedIndex >= account.firstVisible + maxRows)
					{
						account.firstVisible ++;
					}
					repaint();
				}
                else if (isLeftKey(key))
				{
					setScreen((byte)1);
					repaint();
				}
				else if (isFireKey(key) || isRightKey(key))
				{
					// The detail screen opens only when there is a transaction to show.
					if (account.transactions.size() > 0)
					{
						setScreen((byte)5);
						repaint();
					}
				}
				else if (isKey1(key) || isKey3(key)) // [1] or [3]
				{
					account = (Account)accounts.elementAt(selectedAccount);
					if (account.transactions.size() > 0)
					{
						// Key 1 flips the cleared flag and key 3 flips the void flag through
						// Account; nothing is saved here.
						Transaction transaction = (Transaction)account.transactions.elementAt(account.selectedIndex);
						if (isKey1(key)) // [1]
							account.setTransactionCleared(transaction, !transaction.cleared);
						else // [3]
							account.setTransactionVoided(transaction, !transaction.voided);
						repaint();
					}
				}
			}
			break;

			case 4:// Language selection
			{
				if (isFireKey(key))
				{
					// Applies the language under the cursor, then stores it in record 3.
					setLanguage((short)cursorIndex);
					saveRecord("payout", 3);
				}
        		else
				{
					if (isNavKey(key))
					{
						// The cursor wraps over COUNTRY_NAMES, so with two entries, up or left
						// from 0 goes to 1.
						if (isUpKey(key)||isLeftKey(key))
						{
							cursorIndex--;
							if (cursorIndex < 0)
							{
								cursorIndex = COUNTRY_NAMES.length - 1;
							}
                        } else {
							cursorIndex++;
							if (cursorIndex >= COUNTRY_NAMES.length)
							{
								cursorIndex = 0;
							}
						}
						repaint();
					}
				}
			}
			break;

			// Up/down use the same wraparound as the open picker above; any key other than fire
			// returns to state 2.
			case 7:
			{
				if (isFireKey(key))
				{
					handleAction();
				}
				else if (isUpKey(key))
				{
					if (--pickerCursor < 0)
					{
						pickerCursor = pickerCount - 1;
					}
					if (--pickerTop < 0)
					{
						pickerTop = pickerCount - 1;
					}
					repaint();
				}
				else if (isDownKey(key))
				{
					if (++pickerCursor >= pickerCount)
					{
						pickerCursor = 0;
					}
					if (++pickerTop >= pickerCount)
					{
						pickerTop = 0;
					}
					repaint();
				}
        		else
				{
					setScreen((byte)2);
					repaint();
				}
			}
			break;
			// Scroll-only pages: up/down move the window with no cursor, and down stops once the
			// last row is visible (firstVisibleItem + pageRows == displayCount).
			case 22:
			case 27:
			case 29:
			case 30:
			case 32:
			{
				if (isUpKey(key))
				{
					if (firstVisibleItem > 0)
					{
						firstVisibleItem--;
					}
					repaint();
				}
				else if (isDownKey(key))
				{
					if (firstVisibleItem + pageRows < displayCount)
					{
						firstVisibleItem++;
					}
					repaint();
				}
            	else if (isLeftKey(key))
				{
            		setScreen(previousScreen());
					repaint();
				}
				else if (isRightKey(key))
				{
					// Only pages 22 and 27 have a next page (25 and 31); for the others -1 fails
					// the > 0 test, so the right key does nothing.
					byte nextState = -1;
					switch (screenState)
					{
						case 22:
							nextState = 25;
							break;
						case 27:
							nextState = 31;
							break;
					}
					if (nextState > 0)
					{
						setScreen(nextState);
						repaint();
					}
				}
			}
			break;
		}
	}

	// Handles the select action of the current screen: switches screens,
	// opens input prompts and the list and date pickers.
	protected void handleAction() {

		String[] labels;
		String str;
		Account account;
		Transaction transaction;
		Currency report;
		char[] chs;
		short i;
		int halfWidth, j, m, k, offset;
		int chWidth, maxWidth;

		// Each case handles the first select of a row, and many also handle a second select made
		// while pickerOpen is true.
		switch (screenState) {

		// change only state
		case 1:
		case 9:
		case 13:

			// These three screens only move to a fixed next state: 1 goes to 2, 13 to 20, and 9 to
			// 16 after the group view is rebuilt.
			offset = -1;
			if (screenState == 1)
				offset = 2;
			else if (screenState == 13)
				offset = 20;
			else if (screenState == 9) {
				rebuildGroupView();
				offset = 16;
			}

			if (offset > 0) {
				setScreen((byte) offset);
				repaint();
			}
			break;

		case 3:

			// A select while a picker is open on this screen just closes it without saving
			// anything.
			if (pickerOpen) {
				pickerOpen = false;

				repaint();
			} else {
				offset = -1;
				j = -1;
				switch (cursorIndex) {

				case 0:
					j = 4;
					break;

				// toggle the option
				case 1:
					passwordOn = !passwordOn;

					// Turning the option on opens prompt 5 for input; turning it off saves right
					// away with code 3 and stays on this screen.
					if (passwordOn)
						offset = 5;

					else {
						saveRecord("payout", 3);
						repaint();
					}
					break;

				case 2:
					// Row 2 opens the same prompt as row 1, but only while the option is on.
					if (passwordOn)
						offset = 5;
					break;
				}

				// set state
				if (j > 0) {
					setScreen((byte) j);
					repaint();
				}

				// get input
				else if (offset > 0) {
					inputForm.showPrompt((byte) offset);
					Display.getDisplay(MoneyMidlet.instance)
							.setCurrent(inputForm);
				}
			}
			break;

		// record edit menu
		case 5:

			if (pickerOpen) {

				// get current record
				account = (Account) accounts.elementAt(selectedAccount);
				transaction = (Transaction) account.transactions
						.elementAt(account.selectedIndex);

				// last position
				boolean flag = false;
				// Picking the last row does not assign a label; it switches to another screen
				// instead (13, 12, 1 or 11, depending on the field).
				if (pickerCursor == pickerCount - 1)
					flag = true;

				// set transaction
				j = -1;
				boolean update = false;
				switch (cursorIndex) {

				// set type
				case 1:
					if (flag)
						j = 13;
					else if (!pickerLabels[pickerCursor].equals(transaction.type)) {
						// Switching type also resets the amount's sign from the chosen type's
						// flag, 0 giving +1 and anything else -1. For example, an amount of 500
						// or -500 and a flag of 1 become -500.
						transaction.type = pickerLabels[pickerCursor];

						// sign of the amount follows the category type
						account.setTransactionAmount(transaction,
								Math.abs(transaction.amount) * (typeKinds[pickerCursor] == 0 ? 1 : -1));
						update = true;
					}
					break;

				// set category
				case 2:
					if (flag)
						j = 12;
					else if (!pickerLabels[pickerCursor]
							.equals(transaction.category)) {
						transaction.category = pickerLabels[pickerCursor];
						update = true;
					}
					break;

				// set account
				case 4:
					if (flag)
						j = 1;
					else if (!pickerLabels[pickerCursor]
							.equals(transaction.account)) {
						transaction.account = pickerLabels[pickerCursor];
						update = true;
					}
					break;

				case 5:
					if (flag)
						j = 11;
					else if (!pickerLabels[pickerCursor].equals(transaction.classLabel)) {
						transaction.classLabel = pickerLabels[pickerCursor];
						update = true;
					}
					break;

				// cleared mark
				case 9:
					boolean b = false;
					// In these two-row pickers, row 0 means set and any other row means clear; the
					// setter's return value decides whether a save is needed.
					if (pickerCursor == 0)
						b = true;
					update = account.setTransactionCleared(transaction, b);
					break;

				// void mark
				case 10:
					b = false;
					if (pickerCursor == 0)
						b = true;
					update = account.setTransactionVoided(transaction, b);
					break;
				}

				// set state
				if (j > 0)
					setScreen((byte) j);

				// save record and exit edit state
				else {
					// save record
					if (update)
						saveRecord(account.name, 1);

					pickerOpen = false;
				}

				repaint();
			}

			// enter edit state
			else {

				// get current record
				account = (Account) accounts.elementAt(selectedAccount);
				transaction = (Transaction) account.transactions
						.elementAt(account.selectedIndex);

				offset = -1;
				j = -1;
				switch (cursorIndex) {

				// date
				case 0:
					dateField = 0;
					offset = 18;
					break;

				case 1:
				case 2:
				case 4:
				case 5:
				case 9:
				case 10:
					// Picker setup shared by several screens: the row count is capped at
					// visibleRows, the cursor starts on the middle visible row, and pickerHeight
					// allows 16 units per row.
					pickerTop = 0;
					pickerCursor = 0;
					labels = null;

					// transaction type
					if (cursorIndex == 1) {
						pickerCount = typeCount;
						labels = typeNames;
					}

					// transaction category
					else if (cursorIndex == 2) {
						pickerCount = categoryCount;
						labels = categoryNames;
					}

					// account
					else if (cursorIndex == 4) {
						pickerCount = accountCount;
						labels = accountNames;
					}

					// class
					else if (cursorIndex == 5) {
						pickerCount = classCount;
						labels = classNames;
					}

					else if (cursorIndex == 9) {
						// toggle cleared mark
						account.setTransactionCleared(transaction, transaction.cleared ? false : true);

						saveRecord(account.name, 1);
						repaint();
						return;
					}

					else if (cursorIndex == 10) {
						// toggle void mark
						account.setTransactionVoided(transaction, transaction.voided ? false : true);

						saveRecord(account.name, 1);
						repaint();
						return;
					}

					pickerRows = (visibleRows > pickerCount ? pickerCount
							: visibleRows);
					// With visibleRows 7 and 3 labels, pickerRows is 3 and pickerCursor starts at 1,
					// the middle one.
					pickerCursor = pickerRows >> 1;

					// copy data
					System.arraycopy(labels, 0, pickerLabels, 0, pickerCount);

					pickerWidth = font.charWidth('w') * 12;
					pickerX = (canvasWidth >> 1) + 5;
					pickerY = 0;

					pickerHeight = pickerRows * 16;
					// pickerY is raised when the picker would end above the highlighted row.
					// For example, cursorIndex 5, firstVisibleItem 0 and 3 rows give 48 < 96, so
					// pickerY becomes 96 - 48 = 48.
					if (pickerY + pickerHeight < (cursorIndex - firstVisibleItem + 1) * 16) {
						pickerY = (cursorIndex + 1 - firstVisibleItem)
								* 16 - pickerHeight;
					}
					pickerOpen = true;

					System.gc();
					break;

				// amount, payee, address, remark
				case 3:
				case 6:
				case 7:
				case 8:
					// j selects the prompt kind: 0 for the amount, which is prefilled as formatted
					// text, and 1 to 3 for payee, address and remark.
					j = 0;
					str = formatAmount(transaction.amount);

					// payee
					if (cursorIndex == 6) {
						j = 1;
						str = transaction.payee;
					}
					// address
					else if (cursorIndex == 7) {
						j = 2;
						str = transaction.address;
					}
					// remark
					else if (cursorIndex == 8) {
						j = 3;
						str = transaction.remark;
					}

					// The prompt is prefilled with the field's current value before inputForm
					// is shown.
					inputForm.showPrompt((byte) j);

					inputForm.setInput(str);
					Display.getDisplay(MoneyMidlet.instance)
							.setCurrent(inputForm);
					System.gc();
					break;
				}

				// set state
				if (offset > 0) {
					setScreen((byte) offset);
				}

				repaint();
			}
			break;

		// column visibility
		case 6:
			columnVisible[cursorIndex] = !columnVisible[cursorIndex];
			saveRecord("payout", 7);

			// Column widths and x positions are recomputed from the visibility flags so the next
			// paint uses the new layout.
			layoutColumns(columnVisible, columnWidths, columnX);
			// The header and the bottom bar (switches 0 and 1) each take a row.
			updateMaxRows();

			repaint();
			break;

		case 8:

			offset = -1;
			j = -1;
			switch (cursorIndex) {

			case 0:
				offset = 10;
				break;

			// account type
			case 1:
			case 5:
				if (pickerOpen) {
					// get record
					account = (Account) accounts.elementAt(selectedAccount);

					// set account type
					if (cursorIndex == 1) {
						// The picked row index is stored as the type, so it matches the order of
						// ACCOUNT_TYPES.
						account.type = (byte) pickerCursor;

						saveRecord("payout", 1);

					}

					else if (cursorIndex == 5) {
						// last item adds a new entry
						if (pickerCursor == pickerCount - 1)
							j = 19;
						else {
							account.currency = pickerLabels[pickerCursor];
							saveRecord("payout", 1);

						}
					}
					pickerOpen = false;
				} else {
					labels = null;
					// account type
					if (cursorIndex == 1) {
						labels = ACCOUNT_TYPES[languageIndex];
						pickerCount = labels.length;
					}
					else if (cursorIndex == 5) {
						labels = currencyNames;
						pickerCount = currencyCount;
					}

					// copy data
					System.arraycopy(labels, 0, pickerLabels, 0, pickerCount);

					pickerTop = 0;
					pickerRows = (visibleRows > pickerCount ? pickerCount
							: visibleRows);
					pickerCursor = pickerRows >> 1;
					// Here the picker takes half the canvas width: it starts 5 past the middle and
					// is 5 narrower than half.
					halfWidth = (canvasWidth >> 1);
					pickerX = halfWidth + 5;
					pickerWidth = halfWidth - 5;
					pickerHeight = pickerRows * 16;

					pickerY = 0;
					if (pickerY + pickerHeight < (cursorIndex
							- firstVisibleItem + 1)
							* 16) {
						pickerY = (cursorIndex + 1 - firstVisibleItem)
								* 16 - pickerHeight;
					}

					pickerOpen = true;
				}
				repaint();
				break;

			case 2:
				offset = 11;
				break;

			case 3:
				offset = 12;
				break;

			case 4:
				offset = 13;
				break;

			case 6:
				j = 14;
				break;
			}

			// set state
			if (j > 0) {
				setScreen((byte) j);
				repaint();
			}

			// get input dialog
			else if (offset > 0) {
				inputForm.showPrompt((byte) offset);

				Display.getDisplay(MoneyMidlet.instance)
						.setCurrent(inputForm);
			}
			break;

		// account color
		case 14:
			// get record and set color
			((Account) accounts.elementAt(selectedAccount)).color = colorPalette[cursorIndex];

			saveRecord("payout", 1);

			repaint();
			break;

		case 15:
		case 17:

			// Screen 15 works on the reports vector and screen 17 on purges; both use
			// selectedIndex, and they save with codes 8 and 10.
			report = null;
			offset = -1;
			j = -1;

			str = null;
			switch (cursorIndex) {

			case 0:
				if (screenState == 15)
					report = (Currency) reports.elementAt(selectedIndex);
				else
					report = (Currency) purges.elementAt(selectedIndex);
				j = 18;
				str = report.name;
				break;

			case 1:
			case 2:
			case 3:

				if (pickerOpen) {
					// get record
					if (screenState == 15)
						report = (Currency) reports.elementAt(selectedIndex);
					else {
						report = (Currency) purges
								.elementAt(selectedIndex);
					}

					if (cursorIndex == 1) {
						// On screen 15 the last row stores -1, not an index; on screen 17 every
						// row stores its index.
						if (screenState == 15
								&& pickerCursor == pickerCount - 1)
							report.accountIndex = -1;
						else
							report.accountIndex = (byte) pickerCursor;
					}
					else if (cursorIndex == 2) {
						if (screenState == 17
								&& pickerCursor == pickerCount - 1) {
							report.groupColumn = -1;
						} else
							report.groupColumn = (byte) pickerCursor;
					}
					// period and its dates
					else if (cursorIndex == 3) {
						report.period = (byte) pickerCursor;
						// Choosing a period recomputes both stored dates from the new period.
						report.startTime = computePeriodStart(report.period);
						report.endTime = computePeriodEnd(report.period);
					}

					if (screenState == 15)
						saveRecord("payout", 8);
					else
						saveRecord("payout", 10);
					pickerOpen = false;
				} else {
					if (cursorIndex == 1) {
						// Row 1 has no picker on screen 17.
						if (screenState != 15)
							return;

						pickerCount = accountCount;
						System.arraycopy(accountNames, 0, pickerLabels, 0, pickerCount);

						// The last slot, at pickerCount - 1, holds the filter label, which is the
						// row that stores -1 above.
						pickerLabels[pickerCount - 1] = FILTER_LABELS[languageIndex][0];
					} else if (cursorIndex == 2) {
						if (screenState == 17) {
							pickerCount = COLUMN_NAMES[languageIndex].length;
							// The post-increment copies the column names first, then grows the
							// count by one so the filter label fits just after them.
							System.arraycopy(COLUMN_NAMES[languageIndex], 0,
									pickerLabels, 0, pickerCount++);

							pickerLabels[pickerCount - 1] = FILTER_LABELS[languageIndex][0];
						} else {
							pickerCount = COLUMN_NAMES[languageIndex].length;
							System.arraycopy(COLUMN_NAMES[languageIndex], 0,
									pickerLabels, 0, pickerCount);
						}
					} else if (cursorIndex == 3) {
						pickerCount = PERIOD_NAMES[languageIndex].length;
						System.arraycopy(PERIOD_NAMES[languageIndex], 0,
								pickerLabels, 0, pickerCount);
					}

					pickerTop = 0;
					pickerRows = (visibleRows > pickerCount ? pickerCount
							: visibleRows);
					pickerCursor = pickerRows >> 1;
					halfWidth = (canvasWidth >> 1);
					pickerX = halfWidth + 5;
					pickerWidth = halfWidth - 5;
					pickerHeight = pickerRows * 16;

					pickerY = 0;
					if (pickerY + pickerHeight < (cursorIndex
							- firstVisibleItem + 1)
							* 16) {
						pickerY = (cursorIndex + 1 - firstVisibleItem)
								* 16 - pickerHeight;
					}

					pickerOpen = true;
				}
				repaint();
				break;

			// start date
			case 4:
				// Screens 15 and 17 use different dateField codes: 1 and 2 for a report, 3 and 4
				// for a purge definition.
				if (screenState == 15)
					dateField = 1;
				else
					dateField = 3;

				offset = 18;
				break;

			// end date
			case 5:

				if (screenState == 15)
					dateField = 2;
				else
					dateField = 4;
				offset = 18;
				break;
			}

			// get input dialog
			if (j > 0) {
				inputForm.showPrompt((byte) j);
				if (str != null)
					inputForm.setInput(str);
				Display.getDisplay(MoneyMidlet.instance)
						.setCurrent(inputForm);
			}

			// set state
			else if (offset > 0) {

				setScreen((byte) offset);
				repaint();
			}
			break;

		case 16:

			// The highlighted row is kept in groupIndex before the state changes, since
			// cursorIndex is reused on the next screen.
			groupIndex = cursorIndex;

			setScreen((byte) 24);

			repaint();
			break;

		case 25:

			// Row 0 is not a toggle; row n flips enabledItems[n - 1].
			if (cursorIndex >= 1) {

				enabledItems[cursorIndex - 1] = !enabledItems[cursorIndex - 1];
				repaint();
			}
			break;

		// date dialog
		case 18:

			Account latest = null;
			transaction = null;
			report = null;

			// transaction date
			if (dateField == 0) {
				latest = (Account) accounts.elementAt(selectedAccount);
				transaction = (Transaction) latest.transactions
						.elementAt(latest.selectedIndex);
				// The date being edited is loaded into the shared calendar first, so only the
				// year, month or day picked below changes.
				date.setTime(transaction.time);
			}

			// 1 and 2 edit a report in reports, 3 and 4 a purge definition in purges.
			else if (dateField == 1 || dateField == 3) {
				report = (Currency) (dateField == 1 ? reports : purges).elementAt(selectedIndex);
				date.setTime(report.startTime);
			}

			else if (dateField == 2 || dateField == 4) {
				report = (Currency) (dateField == 2 ? reports : purges).elementAt(selectedIndex);
				date.setTime(report.endTime);
			}

			else
				return;

			calendar.setTime(date);
			if (pickerOpen) {
				try {
					// The label text is parsed back to a number. Month labels run 1 to 12, so one
					// is subtracted for Calendar.MONTH's zero-based value.
					j = Integer.parseInt(pickerLabels[pickerCursor]);

					k = Calendar.YEAR;

					if (cursorIndex == 2) {
						k = Calendar.MONTH;
						j--;
					} else if (cursorIndex == 3)
						k = Calendar.DAY_OF_MONTH;
					// If the label does not parse, the set and the save are both skipped, but the
					// picker still closes below.
					calendar.set(k, j);

					// transaction date
					if (dateField == 0) {
						// save date
						transaction.time = calendar.getTime().getTime();
						saveRecord(latest.name, 1);
					}

					else if (dateField == 1 || dateField == 3) {
						// A date set by hand moves the currency's period to the last entry of
						// PERIOD_NAMES.
						report.period = (byte) (PERIOD_NAMES[languageIndex].length - 1);
						report.startTime = calendar.getTime().getTime();
						saveRecord("payout", dateField == 1 ? 8 : 10);
					}

					else {
						report.period = (byte) (PERIOD_NAMES[languageIndex].length - 1);
						report.endTime = calendar.getTime().getTime();
						saveRecord("payout", dateField == 2 ? 8 : 10);
					}

				} catch (Exception exception) {
				}

				pickerOpen = false;
				repaint();
			} else {
				// year
				if (cursorIndex == 1) {
					pickerCount = 5;
					// For year Y the labels run from Y-2 to Y+2, and pickerCursor 2 starts the picker
					// on Y.
					j = calendar.get(Calendar.YEAR) - 2;
					for (i = 0; i < pickerCount; i++)
						pickerLabels[i] = Integer.toString(j + i);

					pickerCursor = pickerCount >> 1;
				}
				// month
				else if (cursorIndex == 2) {
					pickerCount = 12;
					// Calendar.MONTH is zero-based, and label i is month i + 1, so the current
					// month's row is exactly its MONTH value.
					pickerCursor = calendar.get(Calendar.MONTH);
					for (i = 0; i < pickerCount; i++)
						pickerLabels[i] = Integer.toString(i + 1);
				}
				// day
				else if (cursorIndex == 3) {
					// The day list has as many entries as the loaded month, found from the year
					// and the one-based month.
					pickerCount = daysInMonth(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH) + 1);
					pickerCursor = calendar.get(Calendar.DAY_OF_MONTH) - 1;
					for (i = 0; i < pickerCount; i++)
						pickerLabels[i] = Integer.toString(i + 1);
				} else {
					return;
				}

				pickerRows = (visibleRows > pickerCount ? pickerCount : visibleRows);
				m = pickerRows >> 1;

				// Puts the current row in the middle of the picker. If that would go below zero,
				// it counts back from the end: January with 5 of 12 rows shown gives 0 - 2 = -2,
				// so the value becomes 12 + 0 - 2 = 10.
				pickerTop = pickerCursor - m;
				if (pickerTop < 0)
					pickerTop = pickerCount + pickerCursor - m;

				pickerWidth = font.charWidth('w') * 6;
				pickerX = (canvasWidth >> 1);
				pickerX += 5;

				pickerY = 0;
				pickerHeight = pickerRows * 16;

				pickerOpen = true;

				repaint();
			}
			break;

		case 31:
			if (pickerOpen) {
				switch (cursorIndex) {
				// set export type
				case 3:
					// The picked row of EXPORT_TYPES becomes exportFormat; it is not saved here.
					exportFormat = (byte) pickerCursor;

					break;
				}

				pickerOpen = false;
				repaint();
			} else {
				j = -1;
				str = null;
				switch (cursorIndex) {

				// Rows 0 to 2 open prompts 19, 20 and 21, each prefilled with the value stored in
				// the matching field.
				case 0:
					j = 19;
					str = mailTo;

					break;

				case 1:
					j = 20;
					str = mailCc;

					break;

				case 2:
					j = 21;
					str = mailSubject;

					break;

				// export file type
				case 3:
					pickerCount = EXPORT_TYPES[languageIndex].length;
					str = null;
					maxWidth = 0;

					for (i = 0; i < pickerCount; i++) {
						pickerLabels[i] = EXPORT_TYPES[languageIndex][i];
						chs = pickerLabels[i].toCharArray();
						// The widest export label sets the picker width, 5 wider than that label,
						// and the picker starts at a fixed 60.
						chWidth = font.charsWidth(chs, 0, chs.length);
						if (chWidth > maxWidth)
							maxWidth = chWidth;
						chs = null;
					}
					pickerTop = 0;
					pickerRows = (visibleRows > pickerCount ? pickerCount
							: visibleRows);
					pickerCursor = pickerRows >> 1;
					halfWidth = (canvasWidth >> 1);
					pickerX = 60;

					pickerWidth = maxWidth + 5;
					pickerHeight = pickerRows * 16;

					pickerY = 0;
					if (pickerY + pickerHeight < (cursorIndex
							- firstVisibleItem + 1)
							* 16) {
						pickerY = (cursorIndex + 1 - firstVisibleItem)
								* 16 - pickerHeight;
					}

					pickerOpen = true;

					repaint();
					break;
				}

				// get input
				if (j > 0) {
					inputForm.showPrompt((byte) j);
					inputForm.setInput(str);
					Display.getDisplay(MoneyMidlet.instance)
							.setCurrent(inputForm);
				}
			}
			break;

		case 20:

			j = -1;
			switch (cursorIndex) {
			case 0:
				j = 17;
				break;

			// category transaction type
			case 1:
				if (pickerOpen) {
					// The picked row becomes the category's type, which case 5 later uses to
					// choose the amount's sign.
					typeKinds[typeIndex] = (byte) pickerCursor;
					saveRecord("payout", 6);

					pickerOpen = false;
				} else {
					pickerCount = typeKindLabels[languageIndex].length;

					System.arraycopy(typeKindLabels[languageIndex], 0,
							pickerLabels, 0, pickerCount);

					pickerTop = 0;
					pickerRows = (visibleRows > pickerCount ? pickerCount
							: visibleRows);
					pickerCursor = pickerRows >> 1;
					halfWidth = (canvasWidth >> 1);
					pickerX = halfWidth + 5;
					pickerWidth = halfWidth - 5;
					pickerHeight = pickerRows * 16;

					pickerY = 0;
					if (pickerY + pickerHeight < (cursorIndex
							- firstVisibleItem + 1)
							* 16) {
						pickerY = (cursorIndex + 1 - firstVisibleItem)
								* 16 - pickerHeight;
					}

					pickerOpen = true;
				}
				repaint();
				break;
			}

			// get input dialog
			if (j > 0) {
				inputForm.showPrompt((byte) j);
				Display.getDisplay(MoneyMidlet.instance)
						.setCurrent(inputForm);
			}
			break;

		case 24:
			// The highlighted row is kept in groupEntryIndex before moving on to state 26.
			groupEntryIndex = cursorIndex;
			setScreen((byte) 26);
			repaint();
			break;

		default:
			break;
		}
	}

    /**
     * Swaps the command sets to the new language and seeds any list whose count is still at most
     * 1. Lists seeded earlier keep their existing labels, so only command labels and fixed tables
     * follow the switch.
     */
    protected void setLanguage(short newLanguage) {
        if (languageIndex != newLanguage) {
            languageIndex = newLanguage;
        }
        // The old commands are removed before new ones are built, so labels from two languages
        // never show together.
        removeAllCommands();
        createCommands();
        if (categoryCount <= 1) {
            // Copies the whole PAYEES row, trailing item included. setScreen later shows
            // categoryCount - 1 of them.
            categoryCount = CATEGORY_NAMES[languageIndex].length;
            for (short i = 0; i < categoryCount; i++) {
                categoryNames[i] = CATEGORY_NAMES[languageIndex][i];
            }
        }
        if (currencyCount <= 1) {
            currencyCount = CURRENCY_NAMES[languageIndex].length;
            for (short i = 0; i < currencyCount; i++) {
                currencyNames[i] = CURRENCY_NAMES[languageIndex][i];
            }
        }
        if (accountCount <= 1) {
            // Build the default accounts; the last entry is the edit item
            accountCount = DEFAULT_ACCOUNTS[languageIndex].length + 1;
            for (short i = 0; i < accountCount - 1; i++) {
                byte type = 0;
                try {
                    // Column 1 holds the account type and column 4 the opening amount. Text that
                    // fails to parse leaves the value at 0 without an error.
                    type = Byte.parseByte(DEFAULT_ACCOUNTS[languageIndex][i][1]);
                } catch (Exception ex) {}
                int amount = 0;
                try {
                    amount = Integer.parseInt(DEFAULT_ACCOUNTS[languageIndex][i][4]);
                } catch (Exception ex) {}
                Account account = new Account(DEFAULT_ACCOUNTS[languageIndex][i][0], type,
                        DEFAULT_ACCOUNTS[languageIndex][i][2], DEFAULT_ACCOUNTS[languageIndex][i][3], amount,
                        DEFAULT_ACCOUNTS[languageIndex][i][5], defaultColors[i]);
                accounts.addElement(account);
                accountNames[i] = account.name;
            }
            accountNames[accountCount - 1] = MENU_LABELS[languageIndex][3];
            // Stored at once, so the next start loads these accounts and their transactions
            // instead of seeding them again.
            saveRecord("payout", 1);
        } else {
            // Accounts already exist, so they are refreshed instead of being seeded again.
            loadTransactions();
        }
        if (typeCount <= 1) {
            // As with accounts, the count includes a trailing edit item, whose type is set to 0.
            typeCount = TRANSACTION_TYPE_NAMES[languageIndex].length + 1;
            for (short i = 0; i < typeCount - 1; i++) {
                typeNames[i] = TRANSACTION_TYPE_NAMES[languageIndex][i][0];
                typeKinds[i] = defaultTypeKinds[i];
            }
            typeNames[typeCount - 1] = MENU_LABELS[languageIndex][4];
            typeKinds[typeCount - 1] = 0;
        }
        if (reportCount <= 1) {
            reportCount = REPORT_NAMES[languageIndex].length + 1;
            for (short i = 0; i < reportCount - 1; i++) {
                Currency report = new Currency(REPORT_NAMES[languageIndex][i], reportFlags[i][0],
                        reportFlags[i][1], reportFlags[i][2]);
                reports.addElement(report);
                reportNames[i] = report.name;
            }
            reportNames[reportCount - 1] = MENU_LABELS[languageIndex][7];
        }
        if (classCount <= 1) {
            classCount = CLASS_LABELS[languageIndex].length;
            for (short i = 0; i < classCount; i++) {
                classNames[i] = CLASS_LABELS[languageIndex][i];
            }
        }
        if (purgeCount <= 1) {
            // Each default filter comes from one PURGE_LABELS title and the matching
            // purgeRules row, followed by a trailing edit label.
            purgeCount = PURGE_LABELS[languageIndex].length + 1;
            for (short i = 0; i < purgeCount - 1; i++) {
                Currency filter = new Currency(PURGE_LABELS[languageIndex][i], purgeRules[i][0],
                        purgeRules[i][1], purgeRules[i][2]);
                purges.addElement(filter);
                purgeNames[i] = filter.name;
            }
            purgeNames[purgeCount - 1] = MENU_LABELS[languageIndex][8];
        }
        if (inputForm != null) {
            inputForm.updateCommands();
        }
        updateMaxRows();
        layoutColumns(columnVisible, columnWidths, columnX);
        // Moving to the screen beneath the top of the stack unwinds one level. The target screen
        // then gets its commands from the new language.
        setScreen(previousScreen());
        repaint();
    }

    /**
     * Returns the screen one below the top of the stack, clamped to the bottom entry. For example,
     * stackSize 3 reads screenStack[1], and stackSize 0 or 1 reads screenStack[0].
     */
    protected byte previousScreen() {
        return screenStack[stackSize - 2 < 0 ? 0 : stackSize - 2];
    }

    /**
     * Moves to newScreen: a higher id is pushed, the same id does nothing, and a lower id unwinds
     * the stack. Every real change resets selection, editing and dialog state, then reinstalls the
     * commands and list rows for that screen.
     */
    protected void setScreen(byte newScreen) {
        if (newScreen <= screenState) {
            if (newScreen >= screenState) {
                return;
            }
            // Going back: unwind the stack down to the requested screen
            short i = 0;
            while (true) {
                if (i >= stackSize) {
                    break;
                }
                if (screenStack[i] == newScreen) {
                    stackSize = i + 1;
                    break;
                }
                if (screenStack[i] > newScreen) {
                    stackSize = i;
                    screenStack[stackSize++] = newScreen;
                    break;
                }
                i++;
            }
        } else {
            // A deeper screen is pushed on top with no check against the 10-entry capacity of
            // screenStack.
            screenStack[stackSize++] = newScreen;
        }
        screenState = newScreen;
        pickerCursor = 0;
        pickerTop = 0;
        cursorIndex = 0;
        menuVisible = false;
        pickerOpen = false;
        dialogVisible = false;
        firstVisibleItem = 0;
        dialogTopLine = 0;
        pageRows = visibleRows;
        // Commands are cleared first so that each case below adds only the set for its own screen.
        removeAllCommands();
        switch (screenState) {
            case 1:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 19:
                for (short i = 0; i < editMenuCommands.length; i++) {
                    addCommand(editMenuCommands[i]);
                }
                if (screenState == 19) {
                    // List screens copy count - 1 labels, which drops the trailing edit item from
                    // the selectable rows.
                    displayCount = currencyCount - 1;
                    System.arraycopy(currencyNames, 0, listItems, 0, displayCount);
                    break;
                }
                if (screenState == 12) {
                    displayCount = categoryCount - 1;
                    System.arraycopy(categoryNames, 0, listItems, 0, displayCount);
                    break;
                }
                if (screenState == 1) {
                    for (short i = 0; i < reportCommands.length; i++) {
                        addCommand(reportCommands[i]);
                    }
                    for (short i = 0; i < mainMenuCommands.length; i++) {
                        addCommand(mainMenuCommands[i]);
                    }
                    addCommand(listCommands[1]);
                    displayCount = accountCount - 1;
                    System.arraycopy(accountNames, 0, listItems, 0, displayCount);
                    // The account list reopens on the account chosen last time.
                    cursorIndex = selectedAccount;
                    break;
                }
                if (screenState == 11) {
                    displayCount = classCount - 1;
                    System.arraycopy(classNames, 0, listItems, 0, displayCount);
                    break;
                }
                if (screenState == 13) {
                    displayCount = typeCount - 1;
                    System.arraycopy(typeNames, 0, listItems, 0, displayCount);
                    // Edit and fire open the type under the cursor.
                    typeIndex = cursorIndex;
                    break;
                }
                if (screenState == 9) {
                    displayCount = reportCount - 1;
                    System.arraycopy(reportNames, 0, listItems, 0, displayCount);
                    // The clamp keeps the restored cursor inside the list when the number of
                    // reports has changed since the last visit.
                    if (selectedIndex < 0 || selectedIndex >= displayCount) {
                        selectedIndex = 0;
                    }
                    cursorIndex = selectedIndex;
                    break;
                }
                if (screenState == 10) {
                    displayCount = purgeCount - 1;
                    System.arraycopy(purgeNames, 0, listItems, 0, displayCount);
                    if (selectedIndex < 0 || selectedIndex >= displayCount) {
                        selectedIndex = 0;
                    }
                    cursorIndex = selectedIndex;
                }
                break;
            case 2:
                for (short i = 0; i < transMenuCommands.length; i++) {
                    addCommand(transMenuCommands[i]);
                }
                // Purge All opens the purge definitions (screen 10).
                addCommand(purgeCommands[1]);
                for (short i = 0; i < reportCommands.length; i++) {
                    addCommand(reportCommands[i]);
                }
                addCommand(listCommands[1]);
                break;
            case 3:
            case 6:
            case 7:
            case 8:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
            case 24:
                for (short i = 0; i < selectCommands.length; i++) {
                    addCommand(selectCommands[i]);
                }
                if (screenState == 18) {
                    displayCount = dateLabels[languageIndex].length;
                    System.arraycopy(dateLabels[languageIndex], 0, listItems, 0, displayCount);
                    // Row 0 holds the date prompt, so the cursor starts on the first editable
                    // field.
                    cursorIndex = 1;
                } else if (screenState == 3) {
                    displayCount = settingLabels[languageIndex].length;
                } else if (screenState == 8) {
                    addCommand(listCommands[0]);
                    displayCount = ACCOUNT_LABELS[languageIndex].length;
                    System.arraycopy(ACCOUNT_LABELS[languageIndex], 0, listItems, 0, displayCount);
                } else if (screenState == 7) {
                    // Starts the cursor on the middle row. For example, pickerRows 5 gives row 2.
                    pickerCursor = pickerRows >> 1;
                } else if (screenState == 6) {
                    displayCount = COLUMN_LABELS[languageIndex].length;
                    System.arraycopy(COLUMN_LABELS[languageIndex], 0, listItems, 0, displayCount);
                } else if (screenState == 14) {
                    displayCount = colorPalette.length;
                } else if (screenState == 15) {
                    displayCount = REPORT_LABELS[languageIndex].length;
                    System.arraycopy(REPORT_LABELS[languageIndex], 0, listItems, 0, displayCount);
                } else if (screenState == 16) {
                    displayCount = groups.size();
                    cursorIndex = groupIndex;
                } else if (screenState == 24) {
                    // Row count is the number of items inside the group chosen on screen 16.
                    displayCount = ((Folder) groups.elementAt(groupIndex)).transactions.size();
                } else if (screenState == 20) {
                    displayCount = NAME_LABELS[languageIndex].length;
                } else if (screenState == 17) {
                    displayCount = REPORT_LABELS[languageIndex].length;
                    // The index is checked against purges.size() instead of purgeCount, then the
                    // current account is stored into that filter, cut to a byte.
                    if (selectedIndex < 0 || selectedIndex >= purges.size()) {
                        selectedIndex = 0;
                    }
                    ((Currency) purges.elementAt(selectedIndex)).accountIndex = (byte) selectedAccount;
                }
                addCommand(navCommands[1]);
                break;
            case 5:
                for (short i = 0; i < selectCommands.length; i++) {
                    addCommand(selectCommands[i]);
                }
                for (short i = 0; i < deleteCommands.length; i++) {
                    addCommand(deleteCommands[i]);
                }
                for (short i = 0; i < reportCommands.length; i++) {
                    addCommand(reportCommands[i]);
                }
                addCommand(purgeCommands[2]);
                addCommand(navCommands[1]);
                displayCount = TRANSACTION_LABELS[languageIndex].length;
                break;
            case 22:
                addCommand(navCommands[0]);
                addCommand(navCommands[1]);
                // wrapText fills listItems with the prompt broken to the canvas width and returns
                // the line count, which becomes displayCount.
                displayCount = wrapText(exportHelpTexts[languageIndex][0], canvasWidth, listItems, COUNTRY_NAMES[languageIndex][0]);
                break;
            case 25:
                addCommand(navCommands[0]);
                addCommand(navCommands[1]);
                // The prompt sits in row 0 and the options are copied from row 1 onward. The
                // increment counts the prompt, and the cursor starts on the first option.
                listItems[0] = exportHelpTexts[languageIndex][1];
                displayCount = listTitles[languageIndex].length;
                System.arraycopy(listTitles[languageIndex], 0, listItems, 1, displayCount);
                displayCount++;
                cursorIndex = 1;
                break;
            case 26:
                addCommand(navCommands[1]);
                displayCount = TRANSACTION_LABELS[languageIndex].length;
                break;
            case 27:
                addCommand(navCommands[0]);
                addCommand(navCommands[1]);
                displayCount = 0;
                listItems[displayCount++] = exportHelpTexts[languageIndex][2];
                // Adds only the enabled options among the first five after the prompt. With the
                // default flags, all five pass and displayCount ends at 6.
                for (short i = 0; i < 5; i++) {
                    if (enabledItems[i]) {
                        listItems[displayCount++] = listTitles[languageIndex][i];
                    }
                }
                break;
            case 29:
            case 30:
            case 32:
                {
                    addCommand(navCommands[1]);
                    String message;
                    if (screenState == 30) {
                        message = ABOUT_TEXTS[languageIndex];
                    } else if (screenState == 29) {
                        message = HELP_TEXTS[languageIndex][0];
                    } else {
                        message = TRIAL_TEXTS[languageIndex];
                    }
                    displayCount = wrapText(message, canvasWidth, listItems, COUNTRY_NAMES[languageIndex][0]);
                    break;
                }
            case 31:
                addCommand(purgeCommands[4]);
                addCommand(navCommands[1]);
                displayCount = MAIL_LABELS[languageIndex].length;
                System.arraycopy(MAIL_LABELS[languageIndex], 0, listItems, 0, displayCount);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the pop-up menu in 16-pixel rows starting at pickerTop. When menuVisible is set, a
     * confirm label and a cancel label go in an extra strip below the rows.
     */
    protected void paintMenu(Graphics graphics) {
        graphics.setColor(COLOR_MENU);
        graphics.fillRect(pickerX, pickerY, pickerWidth, pickerHeight);
        graphics.setColor(COLOR_BLACK);
        if (menuVisible) {
            // With buttons shown, the border stops above the 16-pixel button strip.
            graphics.drawRect(pickerX, pickerY, pickerWidth - 1, pickerHeight - 16 - 1);
        } else {
            graphics.drawRect(pickerX, pickerY, pickerWidth - 1, pickerHeight - 1);
        }
        int textX = pickerX + 2;
        // Subtraction binds before the shift, so this is (16 - fontHeight) / 2. For example,
        // fontHeight 12 gives a 2-pixel offset.
        int textOffset = 16 - fontHeight >> 1;
        int y = pickerY;
        int row = -1;
        int index = pickerTop;
        graphics.setColor(COLOR_BLACK);
        while (true) {
            row++;
            if (row >= pickerRows) {
                break;
            }
            // Rows past the end wrap to index 0, so a menu scrolled near its end keeps drawing
            // from the start.
            if (index >= pickerLabels.length || index >= pickerCount) {
                index = 0;
            }
            String label = pickerLabels[index];
            char[] chars = label.toCharArray();
            if (font.charsWidth(chars, 0, chars.length) > pickerWidth) {
                // A label wider than the menu is cut to its first four characters plus "..".
                label = label.substring(0, 4).concat("..");
            }
            if (index == pickerCursor) {
                graphics.setColor(COLOR_CYAN);
                graphics.fillRect(pickerX, y, pickerWidth, 16);
                graphics.setColor(COLOR_BLACK);
                graphics.drawString(label, textX, y + textOffset, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(COLOR_BLACK);
            } else {
                graphics.drawString(label, textX, y + textOffset, Graphics.TOP | Graphics.LEFT);
            }
            y += 16;
            index++;
        }
        if (menuVisible) {
            graphics.drawString(BUTTON_LABELS[languageIndex][0], textX, y + textOffset, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(BUTTON_LABELS[languageIndex][1], pickerX + pickerWidth - 2, y + textOffset, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Sets up a dialog for paintDialog. Type 1 gets two buttons and every other type gets one. The
     * action code is stored alongside, and the cursor and scroll start at the top.
     */
    protected void showDialog(boolean visible, byte type, byte action, String text) {
        dialogVisible = visible;
        dialogTopLine = 0;
        dialogButton = 0;
        dialogType = type;
        if (dialogType == 1) {
            dialogButtons = 2;
        } else {
            dialogButtons = 1;
        }
        dialogAction = action;
        dialogText = text;
        // Wraps the text to dialogWidth, so dialogWidth must be set before this call. The line
        // count limits what paintDialog draws.
        dialogLineCount = wrapText(dialogText, dialogWidth, dialogLines, COUNTRY_NAMES[languageIndex][0]);
    }

    /**
     * Only screens 2 and 5 have a pop-up menu. On other screens this returns before touching any
     * menu state.
     */
    protected void openMenu() {
        String[] labels = null;
        switch (screenState) {
            case 2:
                labels = transMenuLabels[languageIndex];
                break;
            case 5:
                labels = deleteLabel[languageIndex];
                break;
            default:
                break;
        }
        if (labels == null) {
            return;
        }
        pickerCount = labels.length;
        System.arraycopy(labels, 0, pickerLabels, 0, pickerCount);
        pickerTop = 0;
        // Rows shown are the smaller of visibleRows and the item count. One extra 16-pixel row is
        // added for the button strip.
        pickerRows = visibleRows > pickerCount ? pickerCount : visibleRows;
        pickerX = 0;
        pickerWidth = canvasWidth;
        pickerHeight = pickerRows * 16 + 16;
        // Anchors the menu to the bottom edge. For example, a canvasHeight of 208 with 5 rows
        // gives height 96 and y 112.
        pickerY = canvasHeight - pickerHeight;
        // Only the menu rectangle is queued for repainting.
        repaint(pickerX, pickerY, pickerWidth, pickerHeight);
    }

    /**
     * Draws the current dialog onto graphics. It shows the wrapped lines from dialogTopLine, up
     * to dialogRows of them, and then the buttons that match dialogType.
     */
    protected void paintDialog() {
        if (!dialogVisible) {
            return;
        }
        graphics.setColor(COLOR_PALE_YELLOW);
        graphics.fillRoundRect(dialogX, dialogY, dialogWidth, dialogHeight, 2, 2);
        graphics.setColor(COLOR_BLACK);
        graphics.drawRoundRect(dialogX, dialogY, dialogWidth - 1, dialogHeight - 1, 2, 2);
        int textOffset = 16 - fontHeight >> 1;
        int halfWidth = dialogWidth >> 1;
        int quarterWidth = halfWidth >> 1;
        for (int line = dialogTopLine; line < dialogLineCount && line < dialogTopLine + dialogRows; line++) {
            graphics.drawString(dialogLines[line], dialogX + 1, dialogY + (line - dialogTopLine) * 16 + textOffset, Graphics.TOP | Graphics.LEFT);
        }
        // The button row sits 16 pixels high, with a 2-pixel margin above the bottom border.
        int buttonY = dialogY + dialogHeight - 16 - 2;
        switch (dialogType) {
            case 0:
                {
                    String label = BUTTON_LABELS[languageIndex][0];
                    char[] chars = label.toCharArray();
                    int buttonWidth = font.charsWidth(chars, 0, chars.length);
                    // The single button is at least 60 pixels wide. A 30-pixel label still gets a
                    // 60-pixel button, centred 30 pixels either side of the midpoint.
                    if (buttonWidth < 60) {
                        buttonWidth = 60;
                    }
                    graphics.setColor(COLOR_CYAN);
                    graphics.fillRoundRect(dialogX + halfWidth - (buttonWidth >> 1), buttonY, buttonWidth, 16, 2, 2);
                    graphics.setColor(COLOR_BLACK);
                    graphics.drawString(label, dialogX + halfWidth, buttonY + textOffset, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
            case 1:
                // Highlight the chosen of the two buttons
                if (dialogButton == 0) {
                    graphics.setColor(COLOR_CYAN);
                    graphics.fillRoundRect(dialogX + 3, buttonY, halfWidth - 6, 16, 2, 2);
                    graphics.setColor(COLOR_SILVER);
                    graphics.fillRoundRect(dialogX + halfWidth + 3, buttonY, halfWidth - 6, 16, 2, 2);
                } else {
                    graphics.setColor(COLOR_SILVER);
                    graphics.fillRoundRect(dialogX + 3, buttonY, halfWidth - 6, 16, 2, 2);
                    graphics.setColor(COLOR_CYAN);
                    graphics.fillRoundRect(dialogX + halfWidth + 3, buttonY, halfWidth - 6, 16, 2, 2);
                }
                graphics.setColor(COLOR_BLACK);
                graphics.drawRoundRect(dialogX + 3, buttonY, halfWidth - 6, 16, 2, 2);
                graphics.drawRoundRect(dialogX + halfWidth + 3, buttonY, halfWidth - 6, 16, 2, 2);
                graphics.setColor(COLOR_BLACK);
                // The labels are centred at one quarter and three quarters of the dialog width,
                // which is the middle of each half.
                graphics.drawString(BUTTON_LABELS[languageIndex][0], dialogX + quarterWidth, buttonY + textOffset, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(BUTTON_LABELS[languageIndex][1], dialogX + halfWidth + quarterWidth, buttonY + textOffset, Graphics.TOP | Graphics.HCENTER);
                break;
            default:
                break;
        }
    }

    /**
     * Builds each localized command group from its menu table. Each group gets its own priority
     * band: 0, 10, 20 and so on, with 1000 for navigation commands. A group with more than ten
     * entries would run into the next band.
     */
    protected void createCommands() {
        transMenuCommands = new Command[transMenuLabels[languageIndex].length];
        for (short i = 0; i < transMenuCommands.length; i++) {
            transMenuCommands[i] = new Command(transMenuLabels[languageIndex][i], Command.SCREEN, i);
        }
        deleteCommands = new Command[deleteLabel[languageIndex].length];
        for (short i = 0; i < deleteCommands.length; i++) {
            deleteCommands[i] = new Command(deleteLabel[languageIndex][i], Command.SCREEN, 10 + i);
        }
        selectCommands = new Command[selectLabel[languageIndex].length];
        for (short i = 0; i < selectCommands.length; i++) {
            selectCommands[i] = new Command(selectLabel[languageIndex][i], Command.SCREEN, 20 + i);
        }
        editMenuCommands = new Command[editMenuLabels[languageIndex].length];
        for (short i = 0; i < editMenuCommands.length; i++) {
            editMenuCommands[i] = new Command(editMenuLabels[languageIndex][i], Command.SCREEN, 30 + i);
        }
        reportCommands = new Command[reportLabel[languageIndex].length];
        for (short i = 0; i < reportCommands.length; i++) {
            reportCommands[i] = new Command(reportLabel[languageIndex][i], Command.SCREEN, 40 + i);
        }
        mainMenuCommands = new Command[mainMenuLabels[languageIndex].length];
        for (short i = 0; i < mainMenuCommands.length; i++) {
            mainMenuCommands[i] = new Command(mainMenuLabels[languageIndex][i], Command.SCREEN, 50 + i);
        }
        purgeCommands = new Command[purgeLabels[languageIndex].length];
        for (short i = 0; i < purgeCommands.length; i++) {
            purgeCommands[i] = new Command(purgeLabels[languageIndex][i], Command.SCREEN, 60 + i);
        }
        listCommands = new Command[listLabels[languageIndex].length];
        for (short i = 0; i < listCommands.length; i++) {
            listCommands[i] = new Command(listLabels[languageIndex][i], Command.SCREEN, 70 + i);
        }
        navCommands = new Command[navLabels[languageIndex].length];
        for (short i = 0; i < navCommands.length; i++) {
            navCommands[i] = new Command(navLabels[languageIndex][i], Command.SCREEN, 1000 + i);
        }
        // Requests garbage collection once the earlier Command objects are no longer referenced.
        System.gc();
    }

    /**
     * Walks every command array and removes each command from this canvas. Under MIDP, removing a
     * command that is not currently on the Displayable has no effect, so the arrays may overlap or
     * hold commands that were never added.
     */
    void removeAllCommands() {
        Command c = null;
        if (transMenuCommands != null && transMenuCommands.length > 0) {
            for (short i = 0; i < transMenuCommands.length; i++) {
                c = transMenuCommands[i];
                removeCommand(c);
            }
        }
        if (selectCommands != null && selectCommands.length > 0) {
            for (short i = 0; i < selectCommands.length; i++) {
                c = selectCommands[i];
                removeCommand(c);
            }
        }
        if (editMenuCommands != null && editMenuCommands.length > 0) {
            for (short i = 0; i < editMenuCommands.length; i++) {
                c = editMenuCommands[i];
                removeCommand(c);
            }
        }
        if (mainMenuCommands != null && mainMenuCommands.length > 0) {
            for (short i = 0; i < mainMenuCommands.length; i++) {
                c = mainMenuCommands[i];
                removeCommand(c);
            }
        }

        if (reportCommands != null && reportCommands.length > 0) {
            for (short i = 0; i < reportCommands.length; i++) {
                c = reportCommands[i];
                removeCommand(c);
            }
        }
        if (deleteCommands != null && deleteCommands.length > 0) {
            for (short i = 0; i < deleteCommands.length; i++) {
                c = deleteCommands[i];
                removeCommand(c);
            }
        }
        if (navCommands != null && navCommands.length > 0) {
            for (short i = 0; i < navCommands.length; i++) {
                c = navCommands[i];
                removeCommand(c);
            }
        }
        if (listCommands != null && listCommands.length > 0) {
            for (short i = 0; i < listCommands.length; i++) {
                c = listCommands[i];
                removeCommand(c);
            }
        }
        if (navCommands != null && navCommands.length > 0) {
            for (short i = 0; i < navCommands.length; i++) {
                c = navCommands[i];
                removeCommand(c);
            }
        }
        if (purgeCommands != null && purgeCommands.length > 0) {
            for (short i = 0; i < purgeCommands.length; i++) {
                c = purgeCommands[i];
                removeCommand(c);
            }
        }
    }

    /**
     * Formats an amount in hundredths into a string to be displayed in the
     * screen.
     *
     * @param amount the monetary amount, in hundredths, to be formatted.
     * @return a String representation of the monetary <code>amount</code>.
     */
    protected String formatAmount(int amount) {
        // The sign is written first and the amount made positive, so the division and remainder
        // below always work on a non-negative value; for example, -1205 becomes "-12.05".
        StringBuffer result = new StringBuffer();

        if (amount < 0) {
            result.append("-");
            amount = -amount;
        }

        // The whole units come from integer division by 100; 1205 / 100 gives 12.
        result.append(amount / 100).append(".");

        int fractional = amount % 100;

        // The hundredths are padded to two digits, so 5 becomes "05" and 10 stays "10", and 300
        // gives "3.00".
        if (fractional > 9) {
            result.append(fractional);
        } else {
            result.append("0").append(fractional);
        }

        return result.toString();
    }

    /**
     * Formats the given gmt time in milli-seconds to the time string in
     * current time zone.
     *
     * @param gmtTime the gmt time in milli-seconds to be formated.
     * @return the formated time string.
     */
    protected String formatMillis(long gmtTime) {
        // Writes into the shared static date and calendar, so the calendar afterwards holds
        // gmtTime and any earlier value is lost.
        date.setTime(gmtTime);
        calendar.setTime(date);

        return formatCalendar(calendar);
    }

    /**
     * Formats the given calendar into a string.
     *
     * @param cal the date and time to be formated.
     * @return a formatted string.
     **/
    protected String formatCalendar(Calendar cal) {
        // The shared buffer is cleared first because every call reuses it; the returned String is
        // built by toString, so later calls do not change an earlier result.
        textBuffer.setLength(0);

        // Calendar.MONTH is zero-based, so 1 is added; month index 2 with day 7 gives "03/07/"
        // followed by the four-digit year.
        int t = cal.get(Calendar.MONTH) + 1;

        if (t < 10) {
            textBuffer.append("0").append(t).append("/");
        } else {
            textBuffer.append(t).append("/");
        }

        t = cal.get(Calendar.DAY_OF_MONTH);

        if (t < 10) {
            textBuffer.append("0").append(t).append("/");
        } else {
            textBuffer.append(t).append("/");
        }

        textBuffer.append(cal.get(Calendar.YEAR));

        return textBuffer.toString();
    }

    /**
     * Test whether the press key event is a directional key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a directional key, false otherwise.
     */
    protected boolean isNavKey(int keyCode) {
        // A key counts as navigation if any of the four direction tests below accepts it, which
        // includes the keypad digits 2, 4, 6 and 8.
        return isUpKey(keyCode) || isDownKey(keyCode) ||
                isLeftKey(keyCode) || isRightKey(keyCode);
    }

    /**
     * Test whether the press key event is an up key or not.
     *
     * @param keyCode the key code.
     * @return true if it is an up key, false otherwise.
     */
    protected boolean isUpKey(int keyCode) {
        // getGameAction maps a device-specific key to a game action; keypad 2 is also accepted, so
        // phones without arrow keys can still move up.
        int action = getGameAction(keyCode);

        return (action == Canvas.UP || keyCode == Canvas.KEY_NUM2);
    }

    /**
     * Test whether the press key event is a down key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a down key, false otherwise.
     */
    protected boolean isDownKey(int keyCode) {
        // Keypad 8 is the numeric alternative for moving down.
        int action = getGameAction(keyCode);

        return (action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8);
    }

    /**
     * Test whether the press key event is a left key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a left key, false otherwise.
     */
    protected boolean isLeftKey(int keyCode) {
        // Keypad 4 is the numeric alternative for moving left.
        int action = getGameAction(keyCode);

        return (action == Canvas.LEFT || keyCode == Canvas.KEY_NUM4);
    }

    /**
     * Test whether the press key event is a right key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a right key, false otherwise.
     */
    protected boolean isRightKey(int keyCode) {
        // Keypad 6 is the numeric alternative for moving right.
        int action = getGameAction(keyCode);

        return (action == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6);
    }

    /**
     * Test whether the press key event is a #1 key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a #1 key, false otherwise.
     */
    protected boolean isKey1(int keyCode) {
        return (keyCode == Canvas.KEY_NUM1);
    }

    /**
     * Test whether the press key event is a #3 key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a #3 key, false otherwise.
     */
    protected boolean isKey3(int keyCode) {
        return (keyCode == Canvas.KEY_NUM3);
    }

    /**
     * Test whether the press key event is a fire key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a fire key, false otherwise.
     */
    protected boolean isFireKey(int keyCode) {
        // Keypad 5 is the numeric alternative for the select/fire action.
        int action = getGameAction(keyCode);

        return (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5);
    }

    /**
     * Formats the start or the end of the specified period into a string.
     *
     * @param periodIndex   the period index.
     * @param periodStart <code>true</code> for the start of the period,
     *                      <code>false</code> for its end.
     * @return the date string such as "MM/dd/yyyy".
     */
    protected String formatPeriod(byte periodIndex, boolean periodStart) {
        // true selects the period's start from computePeriodStart, and false selects its end from
        // computePeriodEnd; both leave the shared calendar changed, so it is reset to the
        // chosen time before formatting.
        long time = 0;

        if (periodStart) {
            time = computePeriodStart(periodIndex);
        } else {
            time = computePeriodEnd(periodIndex);
        }

        date.setTime(time);
        calendar.setTime(date);

        return formatCalendar(calendar);
    }

    /**
     * Computes the start time of a given period.
     *
     * @param periodIndex the period index, valid values are <code>0-8</code>.
     * @return the time in milli-seconds that corresponds to the start time
     * of the period.
     */
    protected long computePeriodStart(byte periodIndex) {
        long result = 0;

        // Starts from the current time, then clears hour, minute and second; HOUR is the 12-hour
        // field, so forcing AM first makes the result midnight of today.
        date.setTime(System.currentTimeMillis());
        calendar.setTime(date);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        switch (periodIndex) {
            // This month.
            case 0:
                // Start of the current month: day 1 at midnight.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                result = calendar.getTime().getTime();

                break;

            // This quarter.
            case 1:
                calendar.set(Calendar.DAY_OF_MONTH, 1);

                // Rounds the zero-based month down to the first month of its quarter; month index
                // 7 gives 6 and month index 2 gives 0.
                int t = (calendar.get(Calendar.MONTH) / 3) * 3;

                calendar.set(Calendar.MONTH, t);
                result = calendar.getTime().getTime();

                break;

            // This year.
            case 2:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                result = calendar.getTime().getTime();

                break;

            // Last month or last quarter.
            case 3:
            case 4: {
                // The day is set to 1 before the month changes, so moving from a 31st into a
                // shorter month cannot roll over into the following month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);

                int month;

                if (periodIndex == 3) {
                    month = calendar.get(Calendar.MONTH) - 1;
                } else {
                    // Steps back one quarter from the current quarter's first month; month index 1
                    // gives 0 - 3 = -3.
                    month = (calendar.get(Calendar.MONTH) / 3) * 3 - 3;
                }

                // A negative month wraps into the previous year: -1 becomes 11 (December) and -3
                // becomes 9, and the year is decremented by one.
                if (month < 0) {
                    month = 12 + month;
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                }

                calendar.set(Calendar.MONTH, month);
                result = calendar.getTime().getTime();

                break;
            }

            // The last 30 or 90 days.
            case 5:
            case 6:

                // offset is a long, so the millisecond product is computed in long arithmetic; 90
                // days is 7,776,000,000 ms, which would overflow an int.
                long offset = 30;

                if (periodIndex == 5) {
                    offset = 30;
                } else if (periodIndex == 6) {
                    offset = 90;
                }

                // Counts back 30 or 90 whole days from today's midnight rather than from the
                // current instant.
                result = calendar.getTime().getTime() - (offset * 1000 * 60 *
                        60 * 24);

                break;

            // Last year.
            case 7:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                // January 1 of the previous year at midnight.
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                result = calendar.getTime().getTime();

                break;

            // Today.
            case 8:
                // Today's midnight.
                result = calendar.getTime().getTime();

                break;
        }

        // An index outside 0 to 8 matches no case and returns 0, the start of the epoch.
        return result;
    }

    /**
     * Computes the end time of a given period: the start of the current
     * month, quarter or year for the periods <code>3, 4, 7</code>, and the
     * current time otherwise.
     *
     * @param periodIndex the period index.
     * @return the time in milli-seconds that corresponds to the end time
     * of this period.
     */
    protected long computePeriodEnd(byte periodIndex) {
        date.setTime(System.currentTimeMillis());
        calendar.setTime(date);

        // The current instant is captured before the time of day is cleared, so every period
        // except 3, 4 and 7 ends at "now".
        long result = calendar.getTime().getTime();

        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        switch (periodIndex) {
            case 3:
                // For last month, the end bound is midnight on day 1 of the current month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                result = calendar.getTime().getTime();

                break;

            case 4:
                // For last quarter, the end bound is the first day of the current quarter, using
                // the same month rounding as computePeriodStart.
                calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) / 3) *
                        3);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                result = calendar.getTime().getTime();

                break;

            case 7:
                // For last year, the end bound is January 1 of the current year.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                result = calendar.getTime().getTime();

                break;
        }

        return result;
    }

    /**
     * Updates the number of visible rows on the screen.
     */
    protected void updateMaxRows() {
        // Each of the first two columnVisible flags takes one row away from the visible rows; with
        // visibleRows 10 and both flags set, maxRows is 8. These two flags have no entry in
        // columnWeights.
        maxRows = (short) visibleRows;

        if (columnVisible[0]) {
            maxRows--;
        }

        if (columnVisible[1]) {
            maxRows--;
        }
    }

    /**
     * Distributes canvasWidth among the visible columns in proportion to
     * their relative widths.
     *
     * @param selection the visibility of each column.
     * @param widths    the array to store the width of each column.
     * @param positions the array to store the offset of each column.
     */
    protected void layoutColumns(boolean[] selection, int[] widths,
                                     int[] positions) {
        int sum = 0;
        int count = 0;

        int offset = 0;

        // The test compares references, not contents: only columnVisible itself is shifted by 2 to
        // skip its two row flags. Any other array, such as groupVisible, maps index i directly to
        // columnWeights[i] and widths[i].
        if (selection == columnVisible) {
            offset = 2;
        }

        // Sums the relative widths of the visible columns and counts them.
        for (short i = (short) offset; i < selection.length; i++) {
            if (selection[i]) {
                sum += columnWeights[i - offset];
                count++;
            }
        }

        // With no visible columns, widths and positions are returned unchanged, so they keep their
        // earlier contents.
        if (sum == 0) {
            return;
        }

        short last = 0;
        int total = 0;

        for (short i = (short) offset; i < selection.length; i++) {
            if (selection[i]) {
                // Each visible column receives canvasWidth times its relative width, divided by
                // the sum; the integer division drops remainders. With canvasWidth 101 and visible
                // weights 1, 1 and 3 (sum 5), the shares are 20, 20 and 60, for a total of 100.
                widths[i - offset] = (canvasWidth * columnWeights[i - offset]) /
                        sum;

                total += widths[i - offset];
                last = (short) (i - offset);
            } else {
                widths[i - offset] = 0;
            }
        }

        // Leftover pixels from rounding are handed out so the columns fill the width.
        if (canvasWidth > total) {
            int add = canvasWidth - total;

            // A remainder smaller than the column count goes entirely to the last visible column;
            // in the example above, add is 1, which is less than 3, so the last column becomes 61.
            if (add < count) {
                widths[last] += add;
            } else {
                // Otherwise each column with a non-zero width receives add / count. Columns whose
                // share rounded down to 0 receive nothing, and the remainder of this division is
                // not placed anywhere.
                add /= count;

                for (short i = 0; i < widths.length; i++) {
                    if (widths[i] != 0) {
                        widths[i] += add;
                    }
                }
            }
        }

        total = 0;

        // Offsets are running sums of the widths; for 20, 20 and 61 they are 0, 20 and 40. A
        // hidden column has width 0 and shares its offset with the next column.
        for (short i = 0; i < widths.length; i++) {
            positions[i] = total;
            total += widths[i];
        }
    }

    /**
     * Gets yes or no string according to a boolean flag.
     *
     * @param flag the boolean flag.
     * @return yes or no string.
     */
    protected String getYesNoLabel(boolean flag) {
        // languageIndex selects the row; row 0 holds the English labels and row 1 the Chinese
        // ones, so it must be 0 or 1.
        if (flag) {
            return YES_NO_LABELS[languageIndex][0];
        } else {
            return YES_NO_LABELS[languageIndex][1];
        }
    }

    /**
     * Rebuilds the groups of the current report from the transactions in
     * its period and account range.
     */
    protected void rebuildGroupView() {
        // The report settings at selectedIndex are cast to Currency; period is the period index,
        // startTime and endTime are the time bounds, accountIndex selects the accounts and groupColumn
        // selects the grouping field.
        Currency c = (Currency) reports.elementAt(selectedIndex);

        // When period is the Custom period, the last of the current language's PERIOD_NAMES row,
        // the stored startTime and endTime bounds (set on the date screen) are kept as they are. Any
        // other value recomputes both bounds from the current time.
        if (c.period != PERIOD_NAMES[languageIndex].length - 1) {
            c.startTime = computePeriodStart(c.period);
            c.endTime = computePeriodEnd(c.period);
        }

        // total is reset here and becomes the running total of the amounts of all matched
        // transactions that are not void.
        c.total = 0;
        groups.removeAllElements();

        int start = -1;
        int end = -1;

        // A negative accountIndex scans every account; otherwise it is the index of a single
        // account, so only that account is scanned.
        if (c.accountIndex < 0) {
            start = 0;
            end = accounts.size();
        } else {
            start = c.accountIndex;
            end = start + 1;
        }

        Account a = null;
        int len = 0;
        Transaction t = null;
        Folder fg = null;
        Hashtable table = new Hashtable(20);
        String category = null;

        for (int j = start; j < end; j++) {
            a = (Account) accounts.elementAt(j);
            len = a.transactions.size();

            for (int i = 0; i < len; i++) {
                t = (Transaction) a.transactions.elementAt(i);

                // Check whether the time is in the range.
                if ((t.time >= c.startTime) && (t.time <= c.endTime)) {
                    // groupColumn picks which transaction text becomes the grouping key; cases 5 and
                    // 6 turn the cleared and void flags into one of two labels each.
                    switch (c.groupColumn) {
                        case 0:
                            category = t.category;

                            break;

                        case 1:
                            category = t.classLabel;

                            break;

                        case 2:
                            category = t.payee;

                            break;

                        case 3:
                            category = t.address;

                            break;

                        case 4:
                            category = t.remark;

                            break;

                        case 5:
                            category = (t.cleared) ? FILTER_LABELS[languageIndex][6]
                                    : FILTER_LABELS[languageIndex][7];

                            break;

                        case 6:
                            category = (t.voided) ? FILTER_LABELS[languageIndex][8]
                                    : FILTER_LABELS[languageIndex][9];

                            break;

                        default:
                            // An unknown groupColumn returns immediately. groups has already been
                            // cleared and the column layout is not recomputed, so the report stays
                            // empty.
                            return;
                    }

                    // Transactions with a null or empty key are collected under the label at
                    // FILTER_LABELS index 4.
                    if ((category == null) || (category.length() == 0)) {
                        category = FILTER_LABELS[languageIndex][4];
                    }

                    // Groups are keyed by the key text, so equal text from different accounts
                    // merges into one Folder.
                    fg = (Folder) table.get(category);

                    if (fg == null) {
                        fg = new Folder(c.groupColumn, category);
                        table.put(category, fg);
                    }

                    fg.addTransaction(t);
                    // Like the group totals, the report total leaves void entries out.
                    if (!t.voided) {
                        c.total += t.amount;
                    }
                }
            }
        }

        // Hashtable enumeration order is not defined, so groups come out in no particular order.
        Enumeration enu = table.elements();

        while (enu.hasMoreElements()) {
            groups.addElement(enu.nextElement());
        }

        // Re-initialize the visibility of each column.
        System.arraycopy(groupDefaults, 0, groupVisible, 0, groupVisible.length);

        switch (c.groupColumn) {
            case 0:
                groupVisible[4] = false;

                break;

            case 1:
                groupVisible[8] = false;

                break;

            case 2:
                groupVisible[9] = false;

                break;
        }

        // groupVisible is not columnVisible, so the widths are computed with no offset, using
        // columnWeights[0..9].
        layoutColumns(groupVisible, groupWidths, groupX);
        table.clear();
        table = null;
        t = null;
        fg = null;
        category = null;

        c = null;
    }

    /**
     * Serializes the enabled parts of the data.
     *
     * @return the serialized data.
     */
    protected byte[] serialize() {
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;

        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);

            // A header of one boolean per section is written first, so a reader knows which
            // sections follow. Sections then appear in index order, and only indexes 0 to 4 write
            // any data.
            for (short i = 0; i < enabledItems.length; i++) {
                dos.writeBoolean(enabledItems[i]);
            }

            int len = 0;
            Account a = null;

            for (short i = 0; i < enabledItems.length; i++) {
                if (!enabledItems[i]) {
                    continue;
                }

                switch (i) {
                    case 0:

                        // Account.
                        len = accounts.size();
                        // Counts are written as shorts. writeUTF throws NullPointerException on a
                        // null string, so every written text field must be non-null.
                        dos.writeShort(len);

                        for (short j = 0; j < len; j++) {
                            a = (Account) accounts.elementAt(j);
                            dos.writeUTF(a.name);
                            dos.writeByte(a.type);
                            dos.writeUTF(a.bank);
                            dos.writeUTF(a.accountNumber);
                            dos.writeInt(a.startBalance);
                            dos.writeUTF(a.currency);
                            dos.writeInt(a.color);
                        }

                        a = null;

                        break;

                    case 1:

                        // Category.
                        len = categoryCount - 1;
                        dos.writeShort(len);

                        for (short j = 0; j < len; j++) {
                            dos.writeUTF(categoryNames[j]);
                        }

                        break;

                    case 2:

                        // Class.
                        len = classCount - 1;
                        // classCount - 1 class names are written in the same way.
                        dos.writeShort(len);

                        for (short j = 0; j < len; j++) {
                            dos.writeUTF(classNames[j]);
                        }

                        break;

                    case 3:

                        // Category2.
                        len = typeCount - 1;
                        // Each name is followed by its type byte, taken from the same index.
                        dos.writeShort(len);

                        for (short j = 0; j < len; j++) {
                            dos.writeUTF(typeNames[j]);
                            dos.writeByte(typeKinds[j]);
                        }

                        break;

                    case 4:

                        // Transactions of each account.
                        len = accounts.size();
                        // The account count is written again here, so each transaction block lines
                        // up with the account at the same position in section 0.
                        dos.writeShort(len);

                        int n = 0;
                        Transaction t = null;

                        for (short j = 0; j < len; j++) {
                            a = (Account) accounts.elementAt(j);
                            n = a.transactions.size();
                            // Each account's transaction count comes before its transactions; the
                            // cleared and void flags are not part of the record.
                            dos.writeShort(n);

                            for (short k = 0; k < n; k++) {
                                t = (Transaction) a.transactions.elementAt(k);
                                dos.writeLong(t.time);
                                dos.writeUTF(t.type);
                                dos.writeUTF(t.category);
                                dos.writeUTF(t.currency);
                                dos.writeInt(t.amount);
                                dos.writeUTF(t.account);
                                dos.writeUTF(t.classLabel);
                                dos.writeUTF(t.payee);
                                dos.writeUTF(t.address);
                                dos.writeUTF(t.remark);
                            }

                            t = null;
                        }

                        a = null;

                        break;
                }
            }

            // ByteArrayOutputStream keeps its bytes after close, so toByteArray still returns
            // everything written.
            dos.flush();
            dos.close();
            bos.flush();
            bos.close();

            return bos.toByteArray();
        } catch (IOException e) {
        } finally {
            // The finally block closes the streams again on both the success and failure paths;
            // the close errors are ignored.
            try {
                if (dos != null) {
                    dos.close();
                }

                dos = null;
            } catch (IOException e) {
            }

            try {
                if (bos != null) {
                    bos.close();
                }

                bos = null;
            } catch (IOException e) {
            }
        }

        // Reached only after an IOException, for example writeUTF on a string longer than 65535
        // encoded bytes. A successful call always returns at least the seven header bytes, so an
        // empty array means the serialization failed.
        return new byte[0];
    }

    /**
     * Posts the account information and the serialized data to the mail servlet.
     */
    protected void sendMail() {
        String okLabel = null;
        HttpConnection conn = null;
        InputStream is = null;
        DataOutputStream dos = null;
        try {
            exportWorking = true;
            okLabel = BUTTON_LABELS[languageIndex][0];
            /* The OK soft key shows "Stop" while sending. */
            BUTTON_LABELS[languageIndex][0] = BUTTON_LABELS[languageIndex][2];
            this.showDialog(true, (byte)0, (byte)0, PROMPT_TEXTS[languageIndex][6]);
            this.repaint();
            this.serviceRepaints();

            byte[] cMoneyBinaryStream = this.serialize();

            /** Build the account data stream. Will write it to the http connection later.*/
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            dos.writeUTF(mailTo);
            dos.writeUTF(mailCc);
            dos.writeUTF(mailSubject);
            dos.writeByte(exportFormat);
            dos.close();
            baos.flush();
            byte[] cSubBinaryStream = baos.toByteArray();

            if(!exportWorking) {
                return;
            }
            /**
             * Post to Emailing servlet.
             */
            // The system property money.mail.url points the post at another servlet.
            String url = System.getProperty("money.mail.url");
            if (url == null) {
                url = "http://203.0.113.10/servlet/handkit.MailServlet";
            }
            this.showDialog(true, (byte)0, (byte)0, PROMPT_TEXTS[languageIndex][8]);
            this.repaint();
            this.serviceRepaints();
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("User-Agent",
                    "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            dos = conn.openDataOutputStream();

            /**
             * 1st. write the whole stream size.
             */
            dos.writeInt(cSubBinaryStream.length + cMoneyBinaryStream.length);

            /**
             * 2nd. account information.
             */
            dos.write(cSubBinaryStream);

            /**
             * 3rd. serialized data.
             */
            dos.write(cMoneyBinaryStream);

            dos.flush();
            if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("Bad return: " + conn.getResponseCode());
            }
            exportWorking = false;
            this.showDialog(true, (byte)0, (byte)0, PROMPT_TEXTS[languageIndex][10]);
            this.repaint();
            this.serviceRepaints();
        } catch(IOException exc){
            BUTTON_LABELS[languageIndex][0] = okLabel;
            dialogText = exc.toString()+"\n"+PROMPT_TEXTS[languageIndex][9];
            this.showDialog(true, (byte)0, (byte)0, dialogText);
            this.repaint();
            this.serviceRepaints();
        } finally {
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (IOException ioEx) {
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                    dos = null;
                } catch (IOException ioEx) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                    conn = null;
                } catch (IOException ioEx) {
                }
            }
            BUTTON_LABELS[languageIndex][0] = okLabel;
            System.gc();
        }
    }

    protected int signOf(final String cName) {
        if(cName==null){
              return 1;
        }
        for(short nIndex=0; nIndex<typeCount-1; nIndex++) {
            if(cName.equals(typeNames[nIndex])){
                return (typeKinds[nIndex]==0? 1: -1);
            }
        }
        return 1;
    }
    protected String maskText(String cText) {
        int nLen = cText.length();
        char[] cRet = new char[nLen];
        for(short nIndex = 0; nIndex<nLen; nIndex++) {
        		cRet[nIndex] = '*';
        }
        return new String(cRet);
    }

    private synchronized void createIcons() {
        if(IMAGE_GRID==null || ICON_BACKGROUND==null) {
            IMAGE_GRID = Image.createImage(18, 28);
            Graphics g = IMAGE_GRID.getGraphics();
            g.setColor(0xffff00);
            g.fillRect(0,0, 18, 28);
            g.setColor(COLOR_BLACK);
            g.drawRect(0,0, 17, 27);
            g.setColor(COLOR_BLACK);
            int step = 9;
            for(int y = step; y+2<28; y+=step) {
                g.drawLine(0, y, 18, y);
            }
            ICON_BACKGROUND = Image.createImage(18, 30);
            g = ICON_BACKGROUND.getGraphics();
            g.setColor(COLOR_WHITE);
            g.fillRect(0,0, 18, 30);

            /* Diamond with a double line across its middle. */
            g.setColor(iconColor);
            g.drawLine(9, 0, 18, 15);
            g.drawLine(18, 15, 9, 30);
            g.drawLine(9, 30, 0, 15);
            g.drawLine(0, 15, 9, 0);
            g.drawLine(0, 14, 18, 14);
            g.drawLine(0, 15, 18, 15);
        }
    }
    private int daysInMonth(final int year, final int month) {
        boolean isLeapYear = false;

        //四年一润,百年不润,四百年一润; 
        if (year%400==0){
            isLeapYear = true;
        }
        else if((year%4==0)&&(year%100!=0)){
            isLeapYear = true;
        }

        if (month==2) {
             return isLeapYear ? 29 : 28;
        }
        else if (month==1||month==3||month==5||month==7||month==8||month==10||month==12) {
             return 31;
        }
        return 30;
    }
}
