/*
 * Main canvas of the app, holding the state that the rest of the app shares as statics: layout
 * sizes, two-language label tables and command arrays. The constructor records FLAG_INIT and
 * registers the canvas as its own command listener. show() runs once. It paints the canvas,
 * derives row counts from the screen height, resets counters, creates the InputForm and loads
 * stored data. Depending on this class's initialized flag after loading, it then opens the input
 * form prompt or the language screen.
 */
package money;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public class MoneyCanvas extends Canvas implements CommandListener {

    // Flag bits
    static final byte FLAG_INIT = 0x01;
    static final int CHECK_VALUE =	11244163;
    static short languageIndex;
    static boolean initialized = false;
  
    static String savedName = null;
    /**
     * Ten flag bytes with flagIndex as the next write slot; the constructor fills slot 0 and
     * leaves flagIndex at 1.
     */
    static byte[] flags = new byte[0x0a];
    static int flagIndex;
    static int canvasWidth;
    static int canvasHeight;
    static int selectedAccount;
    static int selectedIndex;
    static int payoutCount;
    static InputForm detailCanvas = null;
    static short maxRows;
    static int lineHeight;
    static int rowHeight;
    static boolean dirty;
    static int timeShown;
    static int visibleRows;
    static int pageRows; 
    static int accountCount2;
    static int accountIndex;
    static int accountOffset;
    static int accountTotal;
    static int dateYear;
    static int categoryCount;
    static int accountCount;
    /**
     * Label tables are indexed [languageIndex][item], with row 0 English and row 1 Chinese, so
     * both rows must keep the same item order and length.
     */
    static final String[][] ACCOUNT_TYPES = {{"Checking", "Saving", "Cash", "Credit", "Asset", "Liability"},{"支票", "储蓄卡", "现金", "信用卡", "资产", "负债"}};
    static int totalRecords;
    static int classCount;
    static int activeTab;
    static final String[][] listTitles = {{"Account Informations ","Category List","Class List","Transaction Type List","Tranasction Items List"}, {"帐号信息","种类列表","目录列表", "交易类型列表","所有的交易项目"}};
    static boolean[] optionFlags = {true, true, true, true, true, false, false};
    static final String[][] exportHelpTexts = {{"We only support EMAIL method to export data(as a attachment with Quicken File Format or other formats,see User Guide for more) from handset to  computer. So ,if you want to export the datas, your handset must have the ability to connect to Internet to send a mail. If you have understood the above statement, please select Forward from menu."
,"Step 1,select export list:","Step 2,confirm your selection:"},
{"我们目前仅仅支持 电子邮件 方法倒出数据。所以，你的手机必须事先开通连接网络功能，否则无法倒出数据。如果您已经明白，请从菜单中选择继续"
,"第一步，选择需要输出的数据.","第二步，确认您的选择:"}};
    static boolean exporting = false;
    final static String[][] transMenuLabels = {{"Add New Trans", "Trans Detail", "Goto Top", "Goto Bottom", "Preferences", "Purge Cleared"}, {"添加新项目", "详细信息", "到顶端", "到底端", "个性化", "合并已结算的"}};
	final static String[][] deleteLabel = {{"Delete"},{"删除"}};
    final static String[][] mainMenuLabels = {{"Setting", "Export", "About"}, {"设置", "输出", "关于"}};
    final static String[][] editMenuLabels = {{"New", "Delete", "Edit"}, {"添加", "删除", "编辑"}};
	final static String[][] selectLabel = {{"Select"}, {"选取"}}; 
    final static String[][] navLabels = {{"Forward", "Back"}, {"下一步", "返回"}};
	final static String[][] reportLabel = {{"Reports"}, {"报告"}};
    final static String[][] purgeLabels = {{"Purge Cursor", "Purge All", "Purge Item", "Email Report", "Send Now!"},{"合并选中项", "合并所有", "合并本项", "发送 Report", "立即发送"}};
	final static String[][] listLabels = {{"Transaction List", "Show Tips"}, {"记录列表", "显示提示"}};
    
    static Command[] mainCommands = null;
    static Command[] commands2 = null;
    static Command[] editCommands = null;
    static Command[] commands4 = null;
    static Command[] commands5 = null;
    static Command[] exportCommands = null;
    static Command[] bottomCommands = null;
    static Command[] commands8 = null;
    static Command[] commands9 = null;
    
    static int colorValue = 255;
    static int menuIndex;
	static int pressCount;
    static int pageHeight;
    
    static Image backgroundImage;
    static Image gridIcon;
    
    long lastEditTime = -1L;
    
    public MoneyCanvas() {
        super();
        
        flagIndex = 0;
        flags[flagIndex++] = FLAG_INIT;
       
        setCommandListener( this);
        
    }

    /**
     * Initializes and displays the application once.
     * 
     * Sets up display dimensions and layout values, creates the input form,
     * loads stored data, then shows either the input form or the language screen.
     */
    public void show() {
        // Guarded by MoneyMidlet.initialized rather than this class's own initialized field, so a
        // second call returns before any state is reset.
        if (MoneyMidlet.initialized) {
            return;
        }
        MoneyMidlet.initialized = true;

        setState((byte) 28);

        Display.getDisplay( MoneyMidlet.instance).setCurrent( this);
       
        // serviceRepaints blocks until the queued repaint has been painted, so the screen is drawn
        // before the setup that follows.
        repaint();
        serviceRepaints();
       
     
        // Width and height are read after setCurrent, once the canvas is the current displayable.
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        lineHeight = 16 ;
        rowHeight = 16;
        
        languageIndex = 0;
        selectedAccount = 0;
        selectedIndex = 0;
        categoryCount = 0;
        payoutCount = 0;
        accountCount = 0;
        totalRecords = 0;
        activeTab = 0;
        classCount = 0;
        dirty = false;
        timeShown = 0;
        savedName =  "123";
        
        // Rows are the canvas height divided by the 16-pixel line height, rounded down; for
        // example a height of 208 gives 13 rows. maxRows and pageRows start equal to this value.
        visibleRows = (short)(canvasHeight / (lineHeight  ) );
        maxRows = (short) (visibleRows);
  
        pageRows = visibleRows;
        accountCount2 = 5;
        accountIndex = 5;
        accountOffset = canvasWidth-10;
        accountTotal = canvasHeight - 10;     
        // The drawable height minus one 16-pixel row, divided by 16; a height of 208 gives (198 -
        // 16) / 16 = 11.
        dateYear = (accountTotal - 16)/(16) ;
        detailCanvas = new InputForm();
        
        // Runs after every default is reset, so loaded values replace them; detailCanvas must
        // already exist at this point.
        loadFromStore();
       
        // Sets the index back to 0 after loading, so any language index written during
        // loadFromStore is not kept here.
        languageIndex = (short) (0 );
        // If initialized is true after loading, prompt 7 is shown on the input form; otherwise the
        // language screen is set up with index 0.
        if (initialized){
        	detailCanvas.showPrompt((byte)7);
        	Display.getDisplay( MoneyMidlet.instance).setCurrent( detailCanvas);
        } else {
        	setLanguage((short)languageIndex);
        }
    }
}
