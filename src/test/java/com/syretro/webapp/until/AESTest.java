/*
 * Checks that AES encryption of mixed Chinese and ASCII text gives uppercase hex in whole 32-digit
 * groups (16-byte blocks) that decrypt back to the same text. It then captures what AES.main
 * prints and checks how that output ends.
 */
package com.syretro.webapp.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Job 29: hex AES with a key decrypts back to the text; main prints that round trip. */
public class AESTest {

    @Test
    public void roundTrip() throws Exception {
        String hex = AES.getAESEncrypt("引导页 guide", "0123456789abcdef");
        assertTrue(hex.matches("([0-9A-F]{32})+"));
        assertEquals("引导页 guide", AES.getAESDecrypt(hex, "0123456789abcdef"));
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The captured stream encodes as UTF-8 and is read back as UTF-8, so Chinese output
        // survives the round trip. The finally block puts the console stream back even if main
        // throws.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            AES.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(buf.toString("UTF-8").trim().endsWith("mybook tank=mybook tank="));
    }
}
