/*
 * Stand-in for the maker's mail servlet, which cannot be had: a small HTTP server on this machine
 * that takes the POST MoneyCanvas.sendMail makes, decodes it as sendMail and serialize write it,
 * and writes the mail it would send (recipients, CC, subject, and the exported data as a QIF
 * attachment) as a file into a folder. It answers 200, or 400 to a post it cannot decode.
 *
 * Run: java stubs/MailServlet.java PORT FOLDER, then start the MIDlet with
 * -Dmoney.mail.url=http://127.0.0.1:PORT/servlet/handkit.MailServlet
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MailServlet {
    static final String[] FORMATS = {"qif"};
    static int sent;

    public static void main(String[] args) throws IOException {
        final File folder = new File(args[1]);
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            int status = 200;
            try {
                String mail = decode(readAll(exchange.getRequestBody()));
                try (FileOutputStream out = new FileOutputStream(new File(folder, "mail-" + (++sent) + ".eml"))) {
                    out.write(mail.getBytes("UTF-8"));
                }
            } catch (IOException | RuntimeException e) {
                status = 400;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("mail servlet stand-in on port " + args[0]);
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** The post: int length of what follows, to, cc, subject, format byte, then the sections. */
    static String decode(byte[] post) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(post));
        if (in.readInt() != post.length - 4) {
            throw new IOException("length does not match");
        }
        String to = in.readUTF();
        String cc = in.readUTF();
        String subject = in.readUTF();
        String format = FORMATS[in.readByte()];
        String qif = qif(in);
        if (in.available() > 0) {
            throw new IOException("data after the sections");
        }
        StringBuilder mail = new StringBuilder();
        mail.append("To: ").append(to).append("\r\n");
        mail.append("Cc: ").append(cc).append("\r\n");
        mail.append("Subject: ").append(subject).append("\r\n");
        mail.append("MIME-Version: 1.0\r\n");
        mail.append("Content-Type: multipart/mixed; boundary=\"money\"\r\n\r\n");
        mail.append("--money\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
        mail.append("The exported money data is attached.\r\n");
        mail.append("--money\r\nContent-Type: application/octet-stream; charset=UTF-8\r\n");
        mail.append("Content-Disposition: attachment; filename=\"money.").append(format).append("\"\r\n\r\n");
        mail.append(qif);
        mail.append("--money--\r\n");
        return mail.toString();
    }

    /** serialize: seven section flags, then sections 0 to 4 in order where flagged. */
    static String qif(DataInputStream in) throws IOException {
        boolean[] on = new boolean[7];
        for (int i = 0; i < on.length; i++) {
            on[i] = in.readBoolean();
        }
        StringBuilder q = new StringBuilder();
        List<String[]> accounts = new ArrayList<>();
        if (on[0]) {
            for (int n = in.readShort(), i = 0; i < n; i++) {
                String name = in.readUTF();
                in.readByte();
                String bank = in.readUTF();
                String number = in.readUTF();
                int start = in.readInt();
                in.readUTF();
                in.readInt();
                accounts.add(new String[] {name, bank + " " + number, amount(start)});
            }
        }
        if (on[1]) {
            q.append("!Type:Cat\r\n");
            for (int n = in.readShort(), i = 0; i < n; i++) {
                q.append('N').append(in.readUTF()).append("\r\n^\r\n");
            }
        }
        if (on[2]) {
            q.append("!Type:Class\r\n");
            for (int n = in.readShort(), i = 0; i < n; i++) {
                q.append('N').append(in.readUTF()).append("\r\n^\r\n");
            }
        }
        if (on[3]) {
            // transaction types, as income (Deposit) or expense (Withdrawal) categories
            q.append("!Type:Cat\r\n");
            for (int n = in.readShort(), i = 0; i < n; i++) {
                q.append('N').append(in.readUTF()).append("\r\n");
                q.append(in.readByte() == 0 ? "I" : "E").append("\r\n^\r\n");
            }
        }
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy");
        for (int i = 0; i < accounts.size() && !on[4]; i++) {
            account(q, accounts.get(i), day.format(new Date()), "");
        }
        if (on[4]) {
            for (int n = in.readShort(), i = 0; i < n; i++) {
                int count = in.readShort();
                String[] a = i < accounts.size() ? accounts.get(i) : new String[] {"Account " + (i + 1), "", null};
                StringBuilder entries = new StringBuilder();
                long first = System.currentTimeMillis();
                for (int k = 0; k < count; k++) {
                    long time = in.readLong();
                    first = Math.min(first, time);
                    String type = in.readUTF();
                    String category = in.readUTF();
                    in.readUTF();
                    int value = in.readInt();
                    in.readUTF();
                    String memoClass = in.readUTF();
                    String payee = in.readUTF();
                    String address = in.readUTF();
                    String remark = in.readUTF();
                    entries.append('D').append(day.format(new Date(time))).append("\r\n");
                    entries.append('T').append(amount(value)).append("\r\n");
                    entries.append('P').append(payee).append("\r\n");
                    entries.append('A').append(address).append("\r\n");
                    entries.append('M').append(remark).append("\r\n");
                    entries.append('N').append(type).append("\r\n");
                    entries.append('L').append(category).append('/').append(memoClass).append("\r\n^\r\n");
                }
                account(q, a, day.format(new Date(first)), entries);
            }
        }
        return q.toString();
    }

    /**
     * An account: its header, its begin balance (when the accounts section was sent) as QIF's
     * Opening Balance entry, dated on its first entry, then its entries.
     */
    static void account(StringBuilder q, String[] a, String date, CharSequence entries) {
        q.append("!Account\r\nN").append(a[0]).append("\r\nD").append(a[1].trim()).append("\r\nTBank\r\n^\r\n!Type:Bank\r\n");
        if (a[2] != null) {
            q.append('D').append(date).append("\r\nT").append(a[2]).append("\r\nPOpening Balance\r\nL[").append(a[0]).append("]\r\n^\r\n");
        }
        q.append(entries);
    }

    /** Hundredths as a decimal amount: -1234 is -12.34. */
    static String amount(int hundredths) {
        int a = Math.abs(hundredths);
        return (hundredths < 0 ? "-" : "") + a / 100 + "." + (a % 100 < 10 ? "0" : "") + a % 100;
    }
}
