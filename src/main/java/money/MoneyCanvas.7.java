/*
 * Runs the select action for a set of account, transaction and settings screens drawn on one
 * canvas, with all state held in static fields. screenState picks the screen, cursorIndex is the
 * highlighted row, and editing says whether an inline list picker is open. A first select either
 * switches screens through setState, shows a prompt on detailCanvas and makes it the current
 * display, or fills itemLabels and the picker fields. A second select while editing reads the
 * chosen row from counter and writes it into an Account, Transaction or Currency taken from the
 * accounts, assets or altCategories vectors. Changes are saved through saveRecord and followed by
 * repaint.
 */
package money;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

/**
 * Every field is static, so all screens and the prompt canvas share one copy of the cursor, picker
 * and data state; handleAction reads and changes it in place.
 */
public class MoneyCanvas extends Canvas implements CommandListener {
	static final byte BYTE_LIMIT = 32;
	static final int TABLE_SIZE = 10;
	static final byte STEP = 1;
	/**
	 * Row index into the two-row label tables such as ACCOUNT_TYPES, transactionTypes2 and
	 * EXPORT_TYPES, so it must stay 0 or 1.
	 */
	static short languageIndex;
	static boolean optionEnabled = false;
	static String inputText = null;
	/**
	 * Selects the branch of handleAction; the values used here are 1, 3, 5, 6, 8, 9, 13 to 18, 20,
	 * 24, 25 and 31.
	 */
	static byte screenState;
	static int canvasWidth;
	static int selectedAccount;
	static int selectedIndex;
	static int detailCursor;
	static int groupCursor;
	/**
	 * Says which date a screen-18 edit writes: 0 is the transaction time, 1 is a currency's rate,
	 * 2 is its rateTime; any other value makes screen 18 return without acting.
	 */
	static byte dateField;
	static String[] payoutNames = new String[50];
	static int payoutCount;
	static Date date = new Date();
	static Calendar calendar = Calendar.getInstance();
	static Font font = Font.getFont(0, 0, 8);
	static DetailCanvas detailCanvas = null;
	static boolean[] columnVisible = {true, true, true, false, true, false, true, false, true, false, true, false};
	static int[] columnWidths = new int[10];
	static int[] columnX = new int[10];
	static int scrollOffset;
	static int counter;
	/**
	 * Number of labels loaded into itemLabels for the open picker; the last row is at firstItem -
	 * 1, which several screens handle specially.
	 */
	static int firstItem;
	static int visibleRows;
	static int visibleCount;
	/**
	 * Shared buffer that every picker copies its labels into, so no list can load more than 80
	 * entries.
	 */
	static String[] itemLabels = new String[80];
	static int itemIndex;
	static int itemOffset;
	static int itemTotal;
	static int itemMarked;
	static int cursorIndex;
	static boolean editing;
	static int firstVisibleItem;
	static String[] categories = new String[80];
	static int categoryCount2;
	static Vector accounts = new Vector(10);
	static String[] accountNames2 = new String[50];
	static int accountCount;
	static final String[][] ACCOUNT_TYPES = {{"Checking", "Saving", "Cash", "Credit", "Asset", "Liability"},
			{"\u652f\u7968", "\u50a8\u84c4\u5361", "\u73b0\u91d1", "\u4fe1\u7528\u5361", "\u8d44\u4ea7", "\u8d1f\u503a"}};
	/**
	 * Indexed directly by cursorIndex on screen 14, so that screen's rows must not outnumber these
	 * entries.
	 */
	static int[] colorPalette = {16777215, 13421772, 13395558, 13408614, 13421670, 16777113, 3381708, 13421823, 10053273,
			13395660, 16737996};
	static String[] categoryNames2 = new String[20];
	static byte[] categoryTypes = new byte[20];
	static int itemCount;
	static int categoryIndex;
	static final String[][] transactionTypes2 = {{"Deposit", "Withdrawal"}, {"\u5b58\u6b3e", "\u53d6\u6b3e"}};
	static String[] classNames = new String[30];
	static int classCount;
	static Vector assets = new Vector(10);
	static Vector altCategories = new Vector(10);
	static String accountId = "";
	static String ccList = "";
	static String defaultNote = "";
	static byte defaultType;
	static final String[][] EXPORT_TYPES = {{"*.qif(Quicken File Format)"}, {"*.qif(Qicken\u6587\u4ef6\u683c\u5f0f)"}};
	static boolean[] enabledItems = {true, true, true, true, true, false, false};
	static Command[] commands = null;
	long timestamp = -1L;

	// Handles the select action of the current screen: switches screens,
	// opens input prompts and the list and date pickers.
	protected void handleAction() {

		String[] labels;
		String str;
		Account account;
		Transaction transaction;
		Currency currency;
		char[] chs;
		short i;
		int fontWidth, j, m, k, offset;
		int chWidth, maxWidth;

		// Each case handles the first select of a row, and many also handle a second select made
		// while editing is true.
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
				setState((byte) offset);
				repaint();
			}
			break;

		case 3:

			// A select while a picker is open on this screen just closes it without saving
			// anything.
			if (editing) {
				editing = false;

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
					optionEnabled = !optionEnabled;

					// Turning the option on opens prompt 5 for input; turning it off saves right
					// away with code 3 and stays on this screen.
					if (optionEnabled)
						offset = 5;

					else {
						saveRecord("payout", 3);
						repaint();
					}
					break;

				case 2:
					// Row 2 opens the same prompt as row 1, but only while the option is on.
					if (optionEnabled)
						offset = 5;
					break;
				}

				// set state
				if (j > 0) {
					setState((byte) j);
					repaint();
				}

				// get input
				else if (offset > 0) {
					detailCanvas.showPrompt((byte) offset);
					Display.getDisplay(MoneyMidlet.instance)
							.setCurrent(detailCanvas);
				}
			}
			break;

		// record edit menu
		case 5:

			if (editing) {

				// get current record
				account = (Account) accounts.elementAt(selectedAccount);
				transaction = (Transaction) account.transactions
						.elementAt(account.selectedIndex);

				// last position
				boolean flag = false;
				// Picking the last row does not assign a label; it switches to another screen
				// instead (13, 12, 1 or 11, depending on the field).
				if (counter == firstItem - 1)
					flag = true;

				// set transaction
				j = -1;
				boolean update = false;
				switch (cursorIndex) {

				// set type
				case 1:
					if (flag)
						j = 13;
					else if (!itemLabels[counter].equals(transaction.type)) {
						// Switching type also resets the amount's sign from the chosen type's
						// flag, 0 giving +1 and anything else -1. For example, an amount of 500
						// and a flag of 1 become -500.
						transaction.type = itemLabels[counter];

						// sign of the amount follows the category type
						account.setTransactionAmount(transaction,
								transaction.amount * (categoryTypes[counter] == 0 ? 1 : -1));
						update = true;
					}
					break;

				// set category
				case 2:
					if (flag)
						j = 12;
					else if (!itemLabels[counter]
							.equals(transaction.category)) {
						transaction.category = itemLabels[counter];
						update = true;
					}
					break;

				// set account
				case 4:
					if (flag)
						j = 1;
					else if (!itemLabels[counter]
							.equals(transaction.account)) {
						transaction.account = itemLabels[counter];
						update = true;
					}
					break;

				case 5:
					if (flag)
						j = 11;
					else if (!itemLabels[counter].equals(transaction.memo)) {
						transaction.memo = itemLabels[counter];
						update = true;
					}
					break;

				// cleared mark
				case 9:
					boolean b = false;
					// In these two-row pickers, row 0 means set and any other row means clear; the
					// setter's return value decides whether a save is needed.
					if (counter == 0)
						b = true;
					update = account.setTransactionCleared(transaction, b);
					break;

				// pending mark
				case 10:
					b = false;
					if (counter == 0)
						b = true;
					update = account.setTransactionPending(transaction, b);
					break;
				}

				// set state
				if (j > 0)
					setState((byte) j);

				// save record and exit edit state
				else {
					// save record
					if (update)
						saveRecord(account.name, 1);

					editing = false;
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
				case 5:
				case 9:
				case 10:
					// Picker setup shared by several screens: the row count is capped at
					// visibleRows, the cursor starts on the middle visible row, and itemMarked
					// allows 16 units per row.
					scrollOffset = 0;
					counter = 0;
					labels = null;

					// transaction type
					if (cursorIndex == 1) {
						firstItem = itemCount;
						labels = categoryNames2;
					}

					// transaction category
					else if (cursorIndex == 2) {
						firstItem = categoryCount2;
						labels = categories;
					}

					// account
					else if (cursorIndex == 4) {
						firstItem = accountCount;
						labels = accountNames2;
					}

					// class
					else if (cursorIndex == 5) {
						firstItem = classCount;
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
						// toggle pending mark
						account.setTransactionPending(transaction, transaction.pending ? false : true);

						saveRecord(account.name, 1);
						repaint();
						return;
					}

					visibleCount = (visibleRows > firstItem ? firstItem
							: visibleRows);
					// With visibleRows 7 and 3 labels, visibleCount is 3 and counter starts at 1,
					// the middle one.
					counter = visibleCount >> 1;

					// copy data
					System.arraycopy(labels, 0, itemLabels, 0, firstItem);

					itemTotal = font.charWidth('w') * 12;
					itemIndex = (canvasWidth >> 1) + 5;
					itemOffset = 0;

					itemMarked = visibleCount * 16;
					// itemOffset is raised when the picker would end above the highlighted row.
					// For example, cursorIndex 5, firstVisibleItem 0 and 3 rows give 48 < 96, so
					// itemOffset becomes 96 - 48 = 48.
					if (itemOffset + itemMarked < (cursorIndex - firstVisibleItem + 1) * 16) {
						itemOffset = (cursorIndex + 1 - firstVisibleItem)
								* 16 - itemMarked;
					}
					editing = true;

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

					// The prompt is prefilled with the field's current value before detailCanvas
					// is shown.
					detailCanvas.showPrompt((byte) j);

					detailCanvas.setInput(str);
					Display.getDisplay(MoneyMidlet.instance)
							.setCurrent(detailCanvas);
					System.gc();
					break;
				}

				// set state
				if (offset > 0) {
					setState((byte) offset);
				}

				repaint();
			}
			break;

		// column visibility
		case 6:
			columnVisible[cursorIndex] = !columnVisible[cursorIndex];

			// Column widths and x positions are recomputed from the visibility flags so the next
			// paint uses the new layout.
			distributeAmounts(columnVisible, columnWidths, columnX);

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
				if (editing) {
					// get record
					account = (Account) accounts.elementAt(selectedAccount);

					// set account type
					if (cursorIndex == 1) {
						// The picked row index is stored as the type, so it matches the order of
						// ACCOUNT_TYPES.
						account.type = (byte) counter;

						saveRecord("payout", 1);

					}

					else if (cursorIndex == 5) {
						// last item adds a new entry
						if (counter == firstItem - 1)
							j = 19;
						else {
							account.currency = itemLabels[counter];
							saveRecord("payout", 1);

						}
					}
					editing = false;
				} else {
					labels = null;
					// account type
					if (cursorIndex == 1) {
						labels = ACCOUNT_TYPES[languageIndex];
						firstItem = labels.length;
					}
					else if (cursorIndex == 5) {
						labels = payoutNames;
						firstItem = payoutCount;
					}

					// copy data
					System.arraycopy(labels, 0, itemLabels, 0, firstItem);

					scrollOffset = 0;
					visibleCount = (visibleRows > firstItem ? firstItem
							: visibleRows);
					counter = visibleCount >> 1;
					// Here the picker takes half the canvas width: it starts 5 past the middle and
					// is 5 narrower than half.
					fontWidth = (canvasWidth >> 1);
					itemIndex = fontWidth + 5;
					itemTotal = fontWidth - 5;
					itemMarked = visibleCount * 16;

					itemOffset = 0;
					if (itemOffset + itemMarked < (cursorIndex
							- firstVisibleItem + 1)
							* 16) {
						itemOffset = (cursorIndex + 1 - firstVisibleItem)
								* 16 - itemMarked;
					}

					editing = true;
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
				setState((byte) j);
				repaint();
			}

			// get input dialog
			else if (offset > 0) {
				detailCanvas.showPrompt((byte) offset);

				Display.getDisplay(MoneyMidlet.instance)
						.setCurrent(detailCanvas);
			}
			break;

		// account color
		case 14:
			// get record and set color
			((Account) accounts.elementAt(selectedAccount)).currencyIndex = colorPalette[cursorIndex];

			saveRecord("payout", 1);

			repaint();
			break;

		case 15:
		case 17:

			// Screen 15 works on the assets vector and screen 17 on altCategories; both use
			// selectedIndex, and they save with codes 8 and 10.
			currency = null;
			offset = -1;
			j = -1;

			str = null;
			switch (cursorIndex) {

			case 0:
				currency = (Currency) assets.elementAt(selectedIndex);
				j = 18;
				str = currency.symbol;
				break;

			case 1:
			case 2:
			case 3:

				if (editing) {
					// get record
					if (screenState == 15)
						currency = (Currency) assets.elementAt(selectedIndex);
					else {
						currency = (Currency) altCategories
								.elementAt(selectedIndex);
					}

					if (cursorIndex == 1) {
						// On screen 15 the last row stores -1, not an index; on screen 17 every
						// row stores its index.
						if (screenState == 15
								&& counter == firstItem - 1)
							currency.decimals = -1;
						else
							currency.decimals = (byte) counter;
					}
					else if (cursorIndex == 2) {
						if (screenState == 17
								&& counter == firstItem - 1) {
							currency.position = -1;
						} else
							currency.position = (byte) counter;
					}
					// period and its dates
					else if (cursorIndex == 3) {
						currency.spacing = (byte) counter;
						// Choosing a period recomputes both stored dates from the new spacing.
						currency.rate = computePeriodStart(currency.spacing);
						currency.rateTime = computeCurrentStart(currency.spacing);
					}

					if (screenState == 15)
						saveRecord("payout", 8);
					else
						saveRecord("payout", 10);
					editing = false;
				} else {
					if (cursorIndex == 1) {
						// Row 1 has no picker on screen 17.
						if (screenState != 15)
							return;

						firstItem = accountCount;
						System.arraycopy(accountNames2, 0, itemLabels, 0, firstItem);

						// The last slot, at firstItem - 1, holds the filter label, which is the
						// row that stores -1 above.
						itemLabels[firstItem - 1] = FILTER_LABELS[languageIndex][0];
					} else if (cursorIndex == 2) {
						if (screenState == 17) {
							firstItem = COLUMN_NAMES[languageIndex].length;
							// The post-increment copies the column names first, then grows the
							// count by one so the filter label fits just after them.
							System.arraycopy(COLUMN_NAMES[languageIndex], 0,
									itemLabels, 0, firstItem++);

							itemLabels[firstItem - 1] = FILTER_LABELS[languageIndex][0];
						} else {
							firstItem = COLUMN_NAMES[languageIndex].length;
							System.arraycopy(COLUMN_NAMES[languageIndex], 0,
									itemLabels, 0, firstItem);
						}
					} else if (cursorIndex == 3) {
						firstItem = PERIOD_NAMES[languageIndex].length;
						System.arraycopy(PERIOD_NAMES[languageIndex], 0,
								itemLabels, 0, firstItem);
					}

					scrollOffset = 0;
					visibleCount = (visibleRows > firstItem ? firstItem
							: visibleRows);
					counter = visibleCount >> 1;
					fontWidth = (canvasWidth >> 1);
					itemIndex = fontWidth + 5;
					itemTotal = fontWidth - 5;
					itemMarked = visibleCount * 16;

					itemOffset = 0;
					if (itemOffset + itemMarked < (cursorIndex
							- firstVisibleItem + 1)
							* 16) {
						itemOffset = (cursorIndex + 1 - firstVisibleItem)
								* 16 - itemMarked;
					}

					editing = true;
				}
				repaint();
				break;

			// start date
			case 4:
				// Screens 15 and 17 use different dateField codes; the date screen acts only on 0
				// to 2, so codes 3 and 4 make it return.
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
				detailCanvas.showPrompt((byte) j);
				if (str != null)
					detailCanvas.setInput(str);
				Display.getDisplay(MoneyMidlet.instance)
						.setCurrent(detailCanvas);
			}

			// set state
			else if (offset > 0) {

				setState((byte) offset);
				repaint();
			}
			break;

		case 16:

			// The highlighted row is kept in detailCursor before the state changes, since
			// cursorIndex is reused on the next screen.
			detailCursor = cursorIndex;

			setState((byte) 24);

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
			currency = null;

			// transaction date
			if (dateField == 0) {
				latest = (Account) accounts.elementAt(selectedAccount);
				transaction = (Transaction) latest.transactions
						.elementAt(latest.selectedIndex);
				// The date being edited is loaded into the shared calendar first, so only the
				// year, month or day picked below changes.
				date.setTime(transaction.time);
			}

			else if (dateField == 1) {
				currency = (Currency) assets.elementAt(selectedIndex);
				date.setTime(currency.rate);
			}

			else if (dateField == 2) {
				currency = (Currency) assets.elementAt(selectedIndex);
				date.setTime(currency.rateTime);
			}

			else
				return;

			calendar.setTime(date);
			if (editing) {
				try {
					// The label text is parsed back to a number. Month labels run 1 to 12, so one
					// is subtracted for Calendar.MONTH's zero-based value.
					j = Integer.parseInt(itemLabels[counter]);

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

					else if (dateField == 1) {
						// A date set by hand moves the currency's period to the last entry of
						// PERIOD_NAMES.
						currency.spacing = (byte) (PERIOD_NAMES[languageIndex].length - 1);
						currency.rate = calendar.getTime().getTime();
						saveRecord("payout", 8);
					}

					else if (dateField == 2) {
						currency.spacing = (byte) (PERIOD_NAMES[languageIndex].length - 1);
						currency.rateTime = calendar.getTime().getTime();
						saveRecord("payout", 8);
					}

				} catch (Exception exception) {
				}

				editing = false;
				repaint();
			} else {
				// year
				if (cursorIndex == 1) {
					firstItem = 5;
					// For year Y the labels run from Y-3 to Y+1, and counter 2 starts the picker
					// on Y-1.
					j = calendar.get(Calendar.YEAR) - 3;
					for (i = 0; i < firstItem; i++)
						itemLabels[i] = Integer.toString(j + i);

					counter = firstItem >> 1;
				}
				// month
				else if (cursorIndex == 2) {
					firstItem = 12;
					// Calendar.MONTH is zero-based, and label i is month i + 1, so the current
					// month's row is exactly its MONTH value.
					counter = calendar.get(Calendar.MONTH);
					for (i = 0; i < firstItem; i++)
						itemLabels[i] = Integer.toString(i + 1);
				}
				// day
				else if (cursorIndex == 3) {
					// The day list has as many entries as the loaded month, found from the year
					// and the one-based month.
					firstItem = daysInMonth(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH) + 1);
					counter = calendar.get(Calendar.DAY_OF_MONTH) - 1;
					for (i = 0; i < firstItem; i++)
						itemLabels[i] = Integer.toString(i + 1);
				} else {
					return;
				}

				visibleCount = (visibleRows > firstItem ? firstItem : visibleRows);
				m = visibleCount >> 1;

				// Puts the current row in the middle of the picker. If that would go below zero,
				// it counts back from the end: January with 5 of 12 rows shown gives 0 - 2 = -2,
				// so the value becomes 12 + 0 - 2 = 10.
				scrollOffset = counter - m;
				if (scrollOffset < 0)
					scrollOffset = firstItem + counter - m;

				itemTotal = font.charWidth('w') * 6;
				itemIndex = (canvasWidth >> 1);
				itemIndex += 5;

				itemOffset = 0;
				itemMarked = visibleCount * 16;

				editing = true;

				repaint();
			}
			break;

		case 31:
			if (editing) {
				switch (cursorIndex) {
				// set export type
				case 3:
					// The picked row of EXPORT_TYPES becomes defaultType; it is not saved here.
					defaultType = (byte) counter;

					break;
				}

				editing = false;
				repaint();
			} else {
				j = -1;
				str = null;
				switch (cursorIndex) {

				// Rows 0 to 2 open prompts 19, 20 and 21, each prefilled with the value stored in
				// the matching field.
				case 0:
					j = 19;
					str = accountId;

					break;

				case 1:
					j = 20;
					str = ccList;

					break;

				case 2:
					j = 21;
					str = defaultNote;

					break;

				// export file type
				case 3:
					firstItem = EXPORT_TYPES[languageIndex].length;
					str = null;
					maxWidth = 0;

					for (i = 0; i < firstItem; i++) {
						itemLabels[i] = EXPORT_TYPES[languageIndex][i];
						chs = itemLabels[i].toCharArray();
						// The widest export label sets the picker width, 5 wider than that label,
						// and the picker starts at a fixed 60.
						chWidth = font.charsWidth(chs, 0, chs.length);
						if (chWidth > maxWidth)
							maxWidth = chWidth;
						chs = null;
					}
					scrollOffset = 0;
					visibleCount = (visibleRows > firstItem ? firstItem
							: visibleRows);
					counter = visibleCount >> 1;
					fontWidth = (canvasWidth >> 1);
					itemIndex = 60;

					itemTotal = maxWidth + 5;
					itemMarked = visibleCount * 16;

					itemOffset = 0;
					if (itemOffset + itemMarked < (cursorIndex
							- firstVisibleItem + 1)
							* 16) {
						itemOffset = (cursorIndex + 1 - firstVisibleItem)
								* 16 - itemMarked;
					}

					editing = true;

					repaint();
					break;
				}

				// get input
				if (j > 0) {
					detailCanvas.showPrompt((byte) j);
					detailCanvas.setInput(str);
					Display.getDisplay(MoneyMidlet.instance)
							.setCurrent(detailCanvas);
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
				if (editing) {
					// The picked row becomes the category's type, which case 5 later uses to
					// choose the amount's sign.
					categoryTypes[categoryIndex] = (byte) counter;
					saveRecord("payout", 6);

					editing = false;
				} else {
					firstItem = transactionTypes2[languageIndex].length;

					System.arraycopy(transactionTypes2[languageIndex], 0,
							itemLabels, 0, firstItem);

					scrollOffset = 0;
					visibleCount = (visibleRows > firstItem ? firstItem
							: visibleRows);
					counter = visibleCount >> 1;
					fontWidth = (canvasWidth >> 1);
					itemIndex = fontWidth + 5;
					itemTotal = fontWidth - 5;
					itemMarked = visibleCount * 16;

					itemOffset = 0;
					if (itemOffset + itemMarked < (cursorIndex
							- firstVisibleItem + 1)
							* 16) {
						itemOffset = (cursorIndex + 1 - firstVisibleItem)
								* 16 - itemMarked;
					}

					editing = true;
				}
				repaint();
				break;
			}

			// get input dialog
			if (j > 0) {
				detailCanvas.showPrompt((byte) j);
				Display.getDisplay(MoneyMidlet.instance)
						.setCurrent(detailCanvas);
			}
			break;

		case 24:
			// The highlighted row is kept in groupCursor before moving on to state 26.
			groupCursor = cursorIndex;
			setState((byte) 26);
			repaint();
			break;

		default:
			break;
		}
	}
}
