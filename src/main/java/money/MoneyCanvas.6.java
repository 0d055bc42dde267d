/*
 * Keeps the whole application's data and UI position in static fields (name lists with their
 * counts, Vectors of Account and Currency objects, cursors and scroll windows) and mirrors that
 * data into RMS record stores. saveRecord turns one slice of the data into a byte array with
 * DataOutputStream and writes it either to the "payout" store at a fixed record id or to an
 * account's own store. keyPressed filters out keys that come too fast, then branches on
 * screenState and on the editMode and editing flags. It moves cursors and scroll windows, and
 * deletes entries once a dialog is confirmed. Each delete updates the arrays and counts first and
 * then calls saveRecord, because saveRecord reads those counts to decide how much to write.
 * drawField paints one cell, shortening its text to fit.
 */
package money;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class MoneyCanvas extends Canvas implements CommandListener
{
    static final byte LINE_HEIGHT = 32;
    static short languageIndex;		//0=english; 1=Chinese-Simplified
    static boolean initialized = false;
    static String savedName = null;
    /**
     * Selects which branch of keyPressed handles a key; the values are grouped there into list
     * screens, detail screens and scroll-only pages.
     */
    static byte screenState;
    /**
     * Index into accounts of the account whose transactions state 2 browses and saveRecord writes
     * for a per-account store; on screen 1 it follows cursorIndex.
     */
    static int activePayout;
    static int currencyCursor;
    static int currentEntryIndex;
    static int detailCursor;

    static final String[][] COUNTRY_NAMES =
    {{ "us", "USA", "English" },
    	{ "cn", "中国大陆", "简体中文" }};

    /**
     * Only the first payoutCount entries are valid; record 2 stores that count followed by that
     * many strings.
     */
    static String[] payoutNames = new String[50];	//Record Id=2
	static int payoutCount;

	static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static Graphics graphics = null;
    static StringBuffer textBuffer = new StringBuffer();

	/**
	 * Number of transaction rows in state 2's window, used to move account.order when scrolling
	 * down.
	 */
	static short maxRows;
	/**
	 * Written to record 7 as bare booleans with no count, so its length fixes the record's layout.
	 */
	static boolean[] columnVisible =
		{ true, true, true, false, true, false, true, false, true, false, true, false };	//Record Id=7

	static int scrollOffset;
	static int counter;
	static int pageCount;
	static int cursorIndex;
	static boolean editing;
	/**
	 * Top row of the scroll window; keyPressed keeps firstVisibleItem <= cursorIndex <
	 * firstVisibleItem + pageRows on list screens, and displayCount bounds the cursor.
	 */
	static int firstVisibleItem;
	static int pageRows;
	static int displayCount;
	static String[] accountNames = new String[80];
	/**
	 * Together with optionCount, this is the choice within a dialog; every confirm branch acts
	 * only when it is 0, the first option.
	 */
	static int categoryCount;
	static int optionCount;

	/**
	 * True while a dialog is open; confirmMode tells the fire handler which kind of dialog it is,
	 * and editCursor picks the action on transaction screens.
	 */
	static boolean editMode;
	static byte confirmMode;
	static byte editCursor;
	/**
	 * Vertical position inside a dialog, kept by scrollByKey within 0..dateMonth-dateYear.
	 */
	static int editLength;
	static int dateYear;
	static int dateMonth;

    static String[] categories = new String[80];//Record Id=4
	static int categoryCount2;

	static Vector accounts = new Vector(10);				//Record Id=1
    static String[] accountNames2 = new String[50];
	static int accountCount;

	static final String[][] ACCOUNT_TYPES =
	{ { "Checking", "Saving", "Cash", "Credit", "Asset", "Liability" },
	{ "支票", "储蓄卡", "现金", "信用卡", "资产", "负债" } };

    /**
     * Parallel to categoryTypes: entry i has name categoryNames2[i] and type categoryTypes[i],
     * with itemCount entries in use.
     */
    static String[] categoryNames2 = new String[20];//Record Id=6
    static byte[] categoryTypes = new byte[20];
	static int itemCount;
	static int categoryIndex;

    static String[] classNames = new String[30];//Record Id=5
	static int classCount;

	/**
	 * Holds Currency objects saved to record 8, while altCategories feeds record 10;
	 * addressNames/activeTab and amountNames/amountCount are the name lists that screens 9 and 10
	 * delete from alongside them.
	 */
	static Vector assets = new Vector(10);//Record Id=8
	static String[] addressNames = new String[10];
	static int activeTab;
	static Vector altCategories = new Vector(10);//Record Id=10
	static String[] amountNames = new String[10];
	static int amountCount;

    static String accountId = "";					//Record Id=9
	static String filterQuery = "";
	static String autoPayAccount = "";
    static byte payoutAction;

    /**
     * Cleared when a confirmMode 0 dialog on screen 31 is accepted.
     */
    static boolean exporting = false;

	static Command[] commands = null;
	static Command[] extraCommands = null;

	/**
	 * Writes one record: for the "payout" store, recId 1 to 10 selects a global slice; for any
	 * other store name, record 1 receives the transactions of accounts[activePayout]. Any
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
						// start balance int, currency, currency index int.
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
							dos.writeInt(account.currencyIndex);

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
							target = payoutNames;
							count = payoutCount;
						}
						else if (recId == 4)
						{
							target = categories;
							count = categoryCount2;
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
						// Record 3 holds the language index, the initialized flag and savedName.
						dos.writeShort(languageIndex);
						dos.writeBoolean(initialized);
	            		dos.writeUTF(savedName);
						break;

					case 6:
						// Record 6 interleaves each name with its type byte, so name and type stay
						// matched when read back.
						rmsSize = itemCount;
						dos.writeShort(rmsSize);
						for (short index = 0; index < rmsSize; index++)
						{
							text = categoryNames2[index];
							dos.writeUTF(text);
							dos.writeByte(categoryTypes[index]);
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
							targetV = assets;
						}
						else
						{
							targetV = altCategories;
						}
						// Records 8 and 10 use the same Currency layout: symbol, three bytes, then
						// rate and rateTime as longs.
						rmsSize = targetV.size();
						dos.writeShort(rmsSize);
						recArray = null;
						Currency currency = null;
						for (short index = 0; index < rmsSize; index++)
						{
							currency = (Currency)targetV.elementAt(index);
							dos.writeUTF(currency.symbol);
							dos.writeByte(currency.decimals);
							dos.writeByte(currency.position);
							dos.writeByte(currency.spacing);
							dos.writeLong(currency.rate);
							dos.writeLong(currency.rateTime);

							currency = null;	//release memory
						}
						break;

					case 9:
						dos.writeUTF(accountId);
						dos.writeUTF(filterQuery);
						dos.writeUTF(autoPayAccount);
						dos.writeByte(payoutAction);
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
						// The data always comes from accounts[activePayout], whatever store name
						// was passed; the shown callers pass that same account's name.
						Account accountBal = (Account)accounts.elementAt(activePayout);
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
							dos.writeUTF(transaction.memo);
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
        graphics.setColor(0x000000);
        // The highlight fill is painted first so the border and text land on top of it.
        if (highlight) {
        	graphics.setColor(0x99CCFF);
        	graphics.fillRect(x, y, width, height);
        	graphics.setColor(0x000000);
        }
        // drawRect covers width+1 by height+1 pixels, so one is taken off to stay inside the cell.
        if (border) graphics.drawRect(x, y, width-1, height-1);
        if (highlight) {
        	graphics.setColor(0x000000);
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
			if (editLength > 0)
			{
				editLength--;
				repaintUp = true;
			}
		}
		else if (isDownKey(key))
		{
			if (editLength + dateYear < dateMonth)
			{
				editLength++;
				repaintUp = true;
			}
		}
		else if (isLeftKey(key))
		{
			if (categoryCount > 0)
			{
				categoryCount--;
				repaintUp = true;
			}
		}
		else if (isRightKey(key))
		{
			if (categoryCount < optionCount - 1)
			{
				categoryCount++;
				repaintUp = true;
			}
		}
		if (repaintUp) repaint();
	}
    
    //---------------------------------------------------------------------------------
	long lastEditTime = -1;
	protected void keyPressed(int key)
	{
		long time = System.currentTimeMillis();
		// ignore key presses that come less than 200 ms apart
		if (lastEditTime < 0)
		{
			lastEditTime = time;
		}
		else if (time < lastEditTime + 200)
		{
			return;
		}
		// Updated only for keys that pass. Example: presses at 0, 150 and 250 ms; 150 is dropped,
		// and 250 passes because 250 >= 0 + 200.
		lastEditTime = time;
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
					if (editMode)
					{
						if (isNavKey(key))
						{
							scrollByKey(key);
						}
						else if (isFireKey(key))
						{
							if (confirmMode == 1 && categoryCount == 0) //" delete" option
							{
								String[] targetArray = null;
								int length = 0;
								//Various types of records are stored in different array variables.
								if (screenState == 19)
								{
									targetArray = payoutNames;
									length = payoutCount - 1;
								}
								else if (screenState == 12)
								{
									targetArray = categories;
									length = categoryCount2;
								}
								else if (screenState == 1)
								{
									targetArray = accountNames2;
									length = accountCount - 1;
								}
								else if (screenState == 11)
								{
									targetArray = classNames;
									length = classCount - 1;
								}
								else if (screenState == 13)
								{
									targetArray = categoryNames2;
									length = itemCount - 1;
								}
								else if (screenState == 9)
								{
									targetArray = addressNames;
									length = activeTab - 1;
								}
								else if (screenState == 10)
								{
									targetArray = amountNames;
									length = amountCount - 1;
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
								System.arraycopy(targetArray, 0, accountNames, 0, --displayCount);
								// Each count is decremented before saveRecord, because saveRecord
								// writes exactly count entries.
								if (screenState == 19)
								{
									payoutCount--;
									saveRecord("payout", 2);
								}
								else if (screenState == 12)
								{
									categoryCount2--;
									saveRecord("payout", 4);
								}
								else if (screenState == 1)
								{
									// The Account is taken before removal so its name is still at
									// hand for deleteStore once the global list has been saved.
									Account account = (Account)accounts.elementAt(in);
									accounts.removeElementAt(in);
									accountCount--;
									activePayout = cursorIndex;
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
									// categoryTypes runs parallel to categoryNames2, whose names
									// the shift loop above already moved, so the types are shifted
									// the same way here.
									for (int index = in; index < itemCount - 1; index++)
									{
										categoryTypes[index] = categoryTypes[index + 1];
									}
									itemCount--;
									saveRecord("payout", 6);
								}
								else if (screenState == 9)
								{
									assets.removeElementAt(in);
									activeTab--;
									currencyCursor = cursorIndex;
									saveRecord("payout", 8);
								}
								else if (screenState == 10)
								{
									altCategories.removeElementAt(in);
									amountCount--;
									currencyCursor = cursorIndex;
									saveRecord("payout", 10);
								}
								System.gc();
							}
							// The dialog closes on fire whether or not anything was deleted.
							editMode = false; //Exit edit state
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
							setState(getPreviousState());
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
                        if (screenState == 1) activePayout = cursorIndex;
                        if (screenState == 9) currencyCursor = cursorIndex;
                        if (screenState == 10) currencyCursor = cursorIndex;
                        if (screenState == 13) categoryIndex = cursorIndex;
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
                        if (screenState == 1) activePayout = cursorIndex;
                        if (screenState == 9) currencyCursor = cursorIndex;
                        if (screenState == 10) currencyCursor = cursorIndex;
                        if (screenState == 13) categoryIndex = cursorIndex;
						repaint();
					}
					else if (isRightKey(key))
					{
						handleAction();
					}
					else if (isFireKey(key))
					{
						handleSelection();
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
				if (editMode)
				{
					if (isFireKey(key))
					{
						if (confirmMode == 1 && categoryCount == 0)
						{
							if (screenState == 5)
							{
								Account account = (Account)accounts.elementAt(activePayout);

								boolean result = false;
								// editCursor 0 removes the selected transaction; any other value
								// posts it.
								if (editCursor == 0) // "Delete"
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
									}
									saveRecord(account.name, 1);
									// Posting also changes the global account data, so payout
									// record 1 is written again; a delete touches only the
									// account's own store.
									if (editCursor == 1)
									{
										saveRecord("payout", 1);
									}
									setState((byte)2);
								}
							}
						}
						else if (confirmMode == 0 && screenState == 31)
						{
							exporting = false;
						}
						editMode = false; // Exit edit state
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
				// In editing mode, up/down move counter and scrollOffset together around
				// 0..pageCount-1 with wraparound, for example from 0 up to pageCount-1; any other
				// key except fire leaves editing.
				if (editing)
				{
					if (isFireKey(key))
					{
						handleAction();
					}
					else if (isUpKey(key))
					{
						if (--counter < 0)
						{
							counter = pageCount - 1;
						}
						if (--scrollOffset < 0)
						{
							scrollOffset = pageCount - 1;
						}
						repaint();
					}
					else if (isDownKey(key))
					{
						if (++counter >= pageCount)
						{
							counter = 0;
						}
						if (++scrollOffset >= pageCount)
						{
							scrollOffset = 0;
						}
						repaint();
					}
					else
					{
						editing = false;
						repaint();
					}
					break;
				}
				if (isLeftKey(key))
				{
					setState(getPreviousState());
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
					if (screenState == 16) currentEntryIndex = cursorIndex;
					if (screenState == 24) detailCursor = cursorIndex;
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
					if (screenState == 16) currentEntryIndex = cursorIndex;
					if (screenState == 24) detailCursor = cursorIndex;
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
						setState((byte)27);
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
				// activePayout must be a valid index into accounts before state 2 gets any key.
				Account account = (Account)accounts.elementAt(activePayout);

				if (editMode)
				{
					if (isFireKey(key))
					{
						if (confirmMode == 1 && categoryCount == 0)
						{
							boolean result = false;
							// Only editCursor 1 does anything here; otherwise result stays false
							// and the dialog just closes.
							if (editCursor == 1)
							{
								result = account.removePostedTransactions();
							}
							if (result)
							{
								// The list has shrunk, so the selection and the window top are
								// both reset.
								account.selectedIndex = 0;
								account.order = 0;
								saveRecord(account.name, 1);
								if (editCursor == 1)
								{
									saveRecord("payout", 1);
								}
								setState((byte)2);
							}
						}
						editMode = false; // Exit edit state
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
				if (editing)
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
					// order 3, selection moves from 4 to 3, and order becomes 2.
					if (account.selectedIndex <= account.order)
					{
						if (--account.order < 0)
						{
							account.order = 0;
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
					// Example: maxRows 6, order 0; once the selection reaches 6, order becomes 1.
					// An empty list leaves selectedIndex at -1.
					if (account.selectedIndex >= account.order + maxRows)
					{
						account.order ++;
					}
					repaint();
				}
                else if (isLeftKey(key))
				{
					setState((byte)1);
					repaint();
				}
				else if (isFireKey(key) || isRightKey(key))
				{
					// The detail screen opens only when there is a transaction to show.
					if (account.transactions.size() > 0)
					{
						setState((byte)5);
						repaint();
					}
				}
				else if (isKey1(key) || isKey3(key)) // [1] or [3]
				{
					account = (Account)accounts.elementAt(activePayout);
					if (account.transactions.size() > 0)
					{
						// Key 1 flips the cleared flag and key 3 flips the pending flag through
						// Account; nothing is saved here.
						Transaction transaction = (Transaction)account.transactions.elementAt(account.selectedIndex);
						if (isKey1(key)) // [1]
							account.setTransactionCleared(transaction, !transaction.cleared);
						else // [3]
							account.setTransactionPending(transaction, !transaction.pending);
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

			// Up/down use the same wraparound as the editing mode above; any key other than fire
			// returns to state 2.
			case 7:
			{
				if (isFireKey(key))
				{
					handleAction();
				}
				else if (isUpKey(key))
				{
					if (--counter < 0)
					{
						counter = pageCount - 1;
					}
					if (--scrollOffset < 0)
					{
						scrollOffset = pageCount - 1;
					}
					repaint();
				}
				else if (isDownKey(key))
				{
					if (++counter >= pageCount)
					{
						counter = 0;
					}
					if (++scrollOffset >= pageCount)
					{
						scrollOffset = 0;
					}
					repaint();
				}
        		else
				{
					setState((byte)2);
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
            		setState(getPreviousState());
					repaint();
				}
				else if (isRightKey(key))
				{
					// Only pages 22 and 27 have a next page (25 and 31); for the others -1 fails
					// the > 0 test, so the right key does nothing.
					byte nextState = (byte)-1;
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
						setState(nextState);
						repaint();
					}
				}
			}
			break;
		}
	}
}
