package money;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MoneyCanvas extends Canvas implements CommandListener{
    static short languageIndex;
    static boolean optionFlag = false;
    static String currentTitle;
    /* Soft key texts: Ok, Cancel, Stop. */
    static String[][] BUTTON_TEXTS = new String[][]{
        new String[]{ /* English */
            "Ok",
            "Cancel",
            "Stop"
        },
        new String[]{ /* Chinese */
            "\u786E\u5B9A",
            "\u53D6\u6d88",
            "\u505C\u6b62"
        }
    };

    final static String[][] ACCOUNT_TYPES = {{
            "Checking",
            "Saving",
            "Cash",
            "Credit",
            "Asset",
            "Liability"
        }, {
            "\u652f\u7968",
            "\u50a8\u84c4\u5361",
            "\u73b0\u91d1",
            "\u4fe1\u7528\u5361",
            "\u8d44\u4ea7",
            "\u8d1f\u503a"
        }
    };

    static String[] allCategories = new String[20];
    static byte[] allCategoryTypes = new byte[20];
    static int nCategories=0;

    static String accountId = "";
    static String ccList = "";
    static String defaultNote = "";
    static byte accountType = 0;

    /**
     * True while the data is being sent; when it is cleared before the upload starts, nothing is sent.
     */
    static boolean exportWorking=false;
    static Command[] commands = null;
    static int colorMask = 255;
    static Image IMAGE_GRID;
    static Image ICON_BACKGROUND;

    /**
     * Posts the account information and the serialized data to the mail servlet.
     */
    protected void sendMail() {
        String s0 = null;
        HttpConnection conn = null;
        InputStream is = null;
        DataOutputStream dos = null;
        try {
            exportWorking = true;
            s0 = BUTTON_TEXTS[languageIndex][0];
            /* The OK soft key shows "Stop" while sending. */
            BUTTON_TEXTS[languageIndex][0] = BUTTON_TEXTS[languageIndex][2];
            this.startInput(true, (byte)0, (byte)0, PROMPT_TEXTS[languageIndex][6]);
            this.repaint();
            this.serviceRepaints();

            byte[] cMoneyBinaryStream = this.serialize();

            /** Build the account data stream. Will write it to the http connection later.*/
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            dos.writeUTF(accountId);
            dos.writeUTF(ccList);
            dos.writeUTF(defaultNote);
            dos.writeByte(accountType);
            dos.close();
            baos.flush();
            byte[] cSubBinaryStream = baos.toByteArray();

            if(!exportWorking) {
                return;
            }
            /**
             * Post to Emailing servlet.
             */
            String url = "http://203.0.113.10/servlet/handkit.MailServlet";
            this.startInput(true, (byte)0, (byte)0, PROMPT_TEXTS[languageIndex][8]);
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
            this.startInput(true, (byte)0, (byte)0, PROMPT_TEXTS[languageIndex][10]);
            this.repaint();
            this.serviceRepaints();
        } catch(IOException exc){
            BUTTON_TEXTS[languageIndex][0] = s0;
            currentTitle = exc.toString()+"\n"+PROMPT_TEXTS[languageIndex][9];
            this.startInput(true, (byte)0, (byte)0, currentTitle);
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
            BUTTON_TEXTS[languageIndex][0] = s0;
            System.gc();
        }
    }

    protected int flagOf(final String cName) {
        if(cName==null){
              return 1;
        }
        for(short nIndex=0; nIndex<nCategories-1; nIndex++) {
            if(cName.equals(allCategories[nIndex])){
                return (allCategoryTypes[nIndex]==0? 1: -1);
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
            g.setColor(0);
            g.drawRect(0,0, 17, 27);
            g.setColor(0);
            int step = 9;
            for(int y = step; y+2<28; y+=step) {
                g.drawLine(0, y, 18, y);
            }
            ICON_BACKGROUND = Image.createImage(18, 30);
            g = ICON_BACKGROUND.getGraphics();
            g.setColor(0xffffff);
            g.fillRect(0,0, 18, 30);

            /* Diamond with a double line across its middle. */
            g.setColor(colorMask);
            g.drawLine(9, 0, 18, 15);
            g.drawLine(18, 15, 9, 30);
            g.drawLine(9, 30, 0, 15);
            g.drawLine(0, 15, 9, 0);
            g.drawLine(0, 14, 18, 14);
            g.drawLine(0, 15, 18, 15);
        }
    }
    private int daysOfEveryMonth(final int year, final int month) {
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
