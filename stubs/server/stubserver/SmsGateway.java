// Stands in for the SMS gateway the web service sends OTPs through: each SMS goes to a file and the console.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Appends one line per SMS to the file named by system property stubserver.sms (else target/sms.log):
 * time, sender, receiving number and text, separated by tabs.
 */
public class SmsGateway {

    public static File file() {
        return new File(System.getProperty("stubserver.sms", "target/sms.log"));
    }

    public static synchronized void send(String sender, String to, String text) {
        String line = LocalDateTime.now() + "\t" + sender + "\t" + to + "\t" + text + "\n";
        System.out.println("SMS from " + sender + " to " + to + ": " + text);
        try {
            File f = file();
            if (f.getAbsoluteFile().getParentFile() != null) {
                f.getAbsoluteFile().getParentFile().mkdirs();
            }
            Files.write(f.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file(), e);
        }
    }

    /** The text of the last SMS written to the file for this number, or null. */
    public static synchronized String lastTo(String to) throws IOException {
        if (!file().exists()) {
            return null;
        }
        List<String> lines = Files.readAllLines(file().toPath(), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            String[] f = lines.get(i).split("\t", 4);
            if (f.length == 4 && f[2].equals(to)) {
                return f[3];
            }
        }
        return null;
    }
}
